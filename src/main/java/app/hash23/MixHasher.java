/*
 * Derives hashes, per-element transforms, bucket maps, string chunks and packed-long sequences by
 * mixing 32-bit integers with the instance's seed field. Each public method stands alone. It
 * starts a few local int accumulators from seed, a fixed constant and sometimes a second argument.
 * It then walks a bounded prefix of its input (at most 32 array items, 16 by 16 matrix cells, 64
 * characters or 64 generated items), updating them with rotations, reversals, shifts, multiplies
 * and xors, and folds them into its result. No method writes seed or any other field, so calls
 * need no order, and repeated calls with equal seed and arguments give equal results (remix also
 * depends on HashMixer3). Int arithmetic wraps silently on overflow.
 */
package app.hash23;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 混入器哈希工具类
 * 特点：多种混入算法、字符串支持、数组支持
 */
public final class MixHasher {
    /**
     * Read by the methods below as their key. It is public and not final, so assigning it changes
     * every later result. prefixKeys copies it into a local named seed that shadows this field.
     */
    public int seed = 860457;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every new instance starts from the same
     * seed.
     */
    public MixHasher() {
        salt = 816752932L;
    }

    /**
     * Returns one double for each of the first 32 elements; a null array gives an empty result.
     * Each element is scaled by (m + 1) / (|h0| + 1), where m is a 7-bit value from the running
     * state, so the numerator is 1 to 128 and the divisor is at least 1. Example: value 2.0 with m
     * = 3 and h0 = -5 gives 2.0 * 4 / 6, about 1.333. Zero stays zero and NaN stays NaN.
     */
    public double[] mixDoubles(double[] values) {
        int nonce = this.seed;
        int um = Integer.reverseBytes(nonce);
        int h1 = 816753016;
        int h0 = um ^ 0x30AEA978;
        int k = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; k < limit; k++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, dropping the word that
            // holds the sign, the exponent and the high mantissa bits, so doubles that differ only
            // there feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int mixed = h0 - ((nonce | bits) ^ nonce & 0x37F);
            // The branch either rekeys nonce from h1 or rotates mixed by its own low bits; a
            // changed nonce alters the shift counts for every later element.
            if ((nonce + h1) * 441 <= mixed) {
                int folded = Integer.bitCount(nonce) ^ nonce;
                nonce = Integer.rotateRight(h1, nonce & 0x1F) ^ folded;
            } else {
                mixed += Integer.rotateRight(mixed, mixed & 0x1F);
            }
            int shifted = mixed ^ h1 >> (nonce & 0x1F);
            int sum = h1 + (nonce + bits ^ (Integer.reverse(nonce) ^ shifted));
            h1 = sum - Integer.rotateLeft(sum, this.seed & 0x1F);
            h0 = (h1 + bits) * 889 + (shifted ^ bits) - ((this.seed ^ nonce) - (nonce + h1) * 733);
            // Casting h0 to double before Math.abs keeps the divisor positive: Math.abs of int
            // Integer.MIN_VALUE stays negative, while the double form gives 2147483648.0.
            out[k] = values[k] * (((Integer.rotateLeft(h1, 8) ^ nonce ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h0) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns of a jagged int matrix into a long. Null rows are
     * skipped and contribute nothing, and each row is read from its last kept column back to
     * column 0. A null or empty matrix returns the packed initial state.
     */
    public long hashMatrix(int[][] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 816753326;
        int mix = bitCount ^ 0x30AEAAAE;
        int maxLines = values == null ? 0 : Math.min(values.length, 16);

        for (int lineIndex = 0; lineIndex < maxLines; lineIndex++) {
            int[] line = values[lineIndex];
            if (line != null) {
                int maxColumns = Math.min(line.length, 16);
                for (int columnIndex = 0; columnIndex < maxColumns; columnIndex++) {
                    // Columns are read in reverse order. With a 20-wide row, maxColumns is 16 and
                    // columnIndex 0 reads column 15, so columns 16 to 19 are never read.
                    int value = values[lineIndex][maxColumns - 1 - columnIndex];
                    int product = (acc + value) * 373 - value * mix;
                    state = Integer.rotateLeft(mix, product & 0x1F) ^ product;
                    // Three rounds compare state, shifted right by 0, 1 and 2, against acc, and
                    // either pull mix toward state or xor acc and the round number into it.
                    for (int j = 0; j < 3; j++) {
                        if (state >> (j & 0x1F) > acc) {
                            mix -= mix - state;
                        } else {
                            mix ^= acc ^ j;
                        }
                    }
                    acc = state * mix ^ mix << (state & 0x1F);
                    state = this.seed * acc;
                    mix ^= mix << (acc & 0x1F);
                }
            }
        }
        // Packs two ints. The high word is (rotateLeft(acc, 9) + mix) ^ state, and the low word is
        // acc masked with 0xFFFFFFFFL so its sign does not spread upward. Example: acc = -1 gives
        // a low word of 0xFFFFFFFF rather than all 64 bits set.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns count packed longs, with count clamped to 0 through 64, so a negative count gives an
     * empty list and 100 gives 64 entries. count is also mixed into the start state before
     * clamping, so counts 64 and 100 give lists of equal length but different values, and a
     * shorter list need not be a prefix of a longer one.
     */
    public List<Long> sequenceFolded(int count) {
        int mix = this.seed ^ count;
        int acc = 0x30AEAAC2 ^ Integer.reverse(mix);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = mix - (acc - index - (mix + index));
            int bits = Integer.bitCount(index) ^ step;
            // Addition binds tighter than xor, so step is xored with the sum of its shifted self
            // and bits rotated by the seed's low five bits.
            int shifted = step ^ (step << (bits & 0x1F)) + Integer.rotateLeft(bits, this.seed & 0x1F);
            int high = Integer.highestOneBit(shifted) ^ acc;
            // Four rounds of acc ^= acc * high. high is fixed during the rounds and only acc
            // changes.
            for (int j = 0; j < 4; j++) {
                acc ^= acc * high;
            }
            mix = shifted ^ this.seed * shifted - (acc >> (index & 0x1F));
            // The high word is (rotateLeft(high, 9) - acc) ^ mix, and the low word is high as an
            // unsigned 32-bit value.
            result.add((long) (Integer.rotateLeft(high, 9) - acc ^ mix) << 32 ^ high & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Combines two ints with the seed into one int. left and right first meet only through xor,
     * but left is used again on its own when folded is computed, so mixPair(a, b) and mixPair(b,
     * a) can differ.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 816753220;
        int mix = bitCount ^ 0x30AEAA44;
        Integer.rotateLeft(816753220, 4);
        // mix does not change in these three rounds. Each round only rotates acc by its own low
        // five bits and xors mix into it.
        for (int j = 0; j < 3; j++) {
            acc = acc ^ mix ^ Integer.rotateRight(mix, acc & 0x1F);
        }
        int step = mix ^ (mixed + acc) * 167;
        // The acc - acc term is zero and the remaining xors cancel acc, so spread works out to
        // Integer.highestOneBit(acc): a single set bit, or 0 when acc is 0.
        int spread = acc ^ acc - acc + (Integer.highestOneBit(acc) ^ acc);
        int folded = step - ((left + step) * 613 ^ spread * spread);
        int result = mixed - (Integer.rotateLeft(spread, mixed & 0x1F) ^ (Integer.reverse(mixed) ^ folded));
        // Precedence gives rotateLeft(result, spread & 0x1F) + result * folded, xored with
        // rotateLeft(spread, 20) + folded.
        return Integer.rotateLeft(result, spread & 0x1F) + result * folded ^ Integer.rotateLeft(spread, 20) + folded;
    }

    /**
     * Hashes the first 64 characters of text, read forward, together with seed ^ seedShift. A null
     * text counts as empty. An empty text returns a value built from the starting state alone, so
     * it still varies with seed and seedShift. Characters past index 63 have no effect.
     */
    public int hashString(String text, int seedShift) {
        int mix = seedShift ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 816753452;
        int state = reverseBytes ^ 0x30AEAB2C;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int square = mix * mix;
            Integer.rotateRight(state, acc & 0x1F);
            // Three xor rounds fold mix, shifted by the seed's low five bits, into state before
            // the character is used.
            for (int j = 0; j < 3; j++) {
                state ^= (mix >>> (this.seed & 0x1F)) + (mix ^ state);
            }
            int step;
            // The test is whether acc shifted left by state's low bits equals state. Both paths
            // set step; only the first also adds to state.
            if (acc << (state & 0x1F) != state) {
                step = acc - state - (mix + state);
                state += square ^ (this.seed ^ step);
            } else {
                step = acc - ((state + state) * 275 + (mix ^ state));
            }
            // The character enters the hash only here, xored with state and subtracted from a
            // rotation of step.
            acc = step ^ Integer.rotateLeft(step, state & 0x1F) - (c ^ state);
            int rotated = mix ^ Integer.rotateRight(state, acc & 0x1F);
            int shifted = rotated + (state >> (rotated & 0x1F));
            mix = shifted + ((acc + state) * 163 - Integer.rotateLeft(state, shifted & 0x1F));
            state ^= (mix ^ state) + (mix >> (this.seed & 0x1F));
        }
        // The result is (rotateLeft(acc, 28) - state) ^ mix, because subtraction binds tighter
        // than xor.
        return Integer.rotateLeft(acc, 28) - state ^ mix;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14, keyed by a running hash. The TreeMap returns
     * buckets in ascending key order and holds only buckets that received a value, and each list
     * keeps input order. Each stored entry is sample ^ hashB, using hashB after that sample's
     * update, not the sample itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int seedA = this.seed;
        int hashA = Integer.reverse(seedA);
        int accum = 816753689;
        int hashB = hashA ^ 0x30AEAC19;
        int maxItems = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int valueIndex = 0; valueIndex < maxItems; valueIndex++) {
            int sample = values[valueIndex];
            int innerHash = accum ^ this.seed + seedA;
            // Two rounds run with round at 1 and then 0. The masked value is compared with the
            // round number, so the two rounds can take different branches.
            for (int round = 1; round >= 0; round--) {
                if (((seedA | hashB) ^ seedA & 0x266) != round) {
                    seedA ^= seedA >>> (hashB & 0x1F);
                } else {
                    // innerHash is xored with itself here, so it becomes exactly
                    // Integer.highestOneBit(hashB).
                    innerHash ^= Integer.highestOneBit(hashB) ^ innerHash;
                }
            }
            // The & 3 keeps branch in 0 to 3. Value 3 matches none of the tests and leaves
            // innerHash and hashB unchanged.
            int branch = ((hashB | innerHash) ^ hashB & 0x1C1) & 3;
            if (branch == 0) {
                innerHash += hashB - this.seed;
            } else if (branch == 1) {
                hashB -= Integer.rotateLeft(hashB, seedA & 0x1F);
            } else if (branch == 2) {
                innerHash += Integer.reverse(innerHash) ^ innerHash;
            }
            hashB = (innerHash ^ this.seed) - (hashB + innerHash) * 297;
            seedA = this.seed + innerHash + innerHash * sample;
            accum = innerHash - (hashB * innerHash + (seedA + sample) * 731);
            // Masking with 0x7FFFFFFF makes the value non-negative before % 15, so the key is 0 to
            // 14. Example: a hash of -1 masks to 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(accum, 22) + hashB ^ seedA) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(sample ^ hashB);
        }
        return buckets;
    }

    /**
     * Maps the first 32 ints to an array of equal length; null gives an empty array. ph, q and pi2
     * carry over from one element to the next, so each output depends on every earlier sample as
     * well as its own, and changing one input changes every output after it.
     */
    public int[] transformInts(int[] values) {
        int ph = this.seed;
        int pi1 = Integer.reverse(ph);
        int q = 816753869;
        int pi2 = pi1 ^ 0x30AEACCD;
        int maxItems;
        if (values == null) {
            maxItems = 0;
        } else {
            maxItems = Math.min(values.length, 32);
        }
        int[] transformed = new int[maxItems];
        for (int i2 = 0; i2 < maxItems; i2++) {
            int sample = values[i2];
            for (int w = 0; w < 2; w++) {
                // The sample enters only here. Twice per element, q gains ((ph | sample) ^ (ph &
                // 0x381)) minus a rotation of pi2, and pi2 loses its own square.
                q += ((ph | sample) ^ ph & 0x381) - Integer.rotateRight(pi2, ph & 0x1F);
                pi2 -= pi2 * pi2;
            }
            int v = ph ^ (Integer.reverseBytes(q) ^ ph);
            for (int w = 0; w < 4; w++) {
                v = pi2 - q;
            }
            q -= (pi2 | v) ^ pi2 & 0x36C;
            ph = v ^ (Integer.lowestOneBit(pi2) ^ q);
            pi2 -= Integer.rotateLeft(q, this.seed & 0x1F);
            // Each output is rotateLeft(q, 22) ^ ph ^ pi2, taken after this element's updates.
            transformed[i2] = Integer.rotateLeft(q, 22) ^ ph ^ pi2;
        }
        return transformed;
    }

    /**
     * Hashes the first 64 characters of text, read forward, with seed ^ seedShift into an int;
     * null counts as empty. mix is written at the end of each step before it is ever read, so for
     * non-empty text seedShift reaches the result only through the bit count that starts state.
     * Two seedShift values for which seed ^ seedShift has the same number of set bits give equal
     * results.
     */
    public int digestString(String text, int seedShift) {
        int mix = seedShift ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 816753101;
        int state = bitCount ^ 0x30AEA9CD;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int sum = state + this.seed;
            // branch is 0 to 3 from the low two bits; values 2 and 3 both take the last path.
            int branch = (Integer.highestOneBit(this.seed) ^ sum) & 3;
            int step;
            if (branch == 0) {
                step = acc ^ state;
            } else if (branch == 1) {
                step = (state ^ c) - (sum - c);
            } else {
                step = acc + (this.seed * state - (Integer.bitCount(c) ^ acc));
            }
            // Compares the byte-reversed state, xored with sum, against the character code. State
            // is rebuilt here only when they match; otherwise sum is rebuilt.
            if ((Integer.reverseBytes(state) ^ sum) != c) {
                // The two state terms cancel, leaving c ^ Integer.lowestOneBit(c), the character
                // with its lowest set bit cleared. Example: 'a' (0x61) gives 0x60.
                sum = (state * state ^ sum) + (c ^ state ^ (Integer.lowestOneBit(c) ^ state));
            } else {
                state = ((this.seed | step) ^ step & 0x3D3) - Integer.rotateLeft(sum, sum & 0x1F);
            }
            acc = (step ^ this.seed) + (state * sum ^ state + this.seed);
            state = state * state - Integer.rotateLeft(state, this.seed & 0x1F);
            mix = sum - ((state | acc) ^ state & 0x7B);
        }
        return Integer.rotateLeft(acc, 29) + state ^ mix;
    }

    /**
     * Produces count packed longs, with count clamped to 0 through 64. count also seeds mix, so
     * different counts give different sequences even where clamping gives equal lengths.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 816753111;
        int state = bitCount ^ 0x30AEA9D7;
        List<Long> outputs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = acc - (acc >>> (index & 0x1F) ^ this.seed * state);
            // The test is signed, so every negative step also takes the first path.
            if (step < 6) {
                step ^= state;
            } else {
                step ^= (state >>> (state & 0x1F)) + this.seed * step;
            }
            int current = this.seed;
            int folded = mix + (mix + state ^ state * current);
            int shift = folded & 0x1F;
            mix = folded + (folded << shift ^ step >> shift);
            int sum = state + (current + step);
            // A signed comparison of a masked mix of sum and mix against 8 chooses between
            // rebuilding state from step and sum or setting it from mix and the index.
            if (((sum | mix) ^ sum & 0x151) <= 8) {
                step ^= step - sum - (Integer.reverse(sum) ^ step);
                state = sum ^ ((step + index) * 269 ^ (step ^ sum));
            } else {
                state = mix + index + (step ^ step);
            }
            // The mix terms cancel, so acc ends each round equal to step, and the low word of the
            // output is that step as an unsigned 32-bit value.
            acc = step - (mix - mix);
            outputs.add((long) (Integer.rotateLeft(acc, 13) - state ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return outputs;
    }

    /**
     * Builds one packed long per index, with count clamped to 0 through 64, from three carried
     * ints: twist, seedVal and mix. The low word of each entry is twist, and the high word is
     * (rotateLeft(twist, 16) + mix) ^ seedVal.
     */
    public List<Long> sequenceSums(int count) {
        int seedVal = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(seedVal);
        int twist = 816753257;
        int mix = reverseBytes ^ 0x30AEAA69;
        List<Long> result = new ArrayList<>();
        int baseLevel = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < baseLevel; idx++) {
            twist -= Integer.rotateRight(seedVal, this.seed & 0x1F) + (mix >> (twist & 0x1F));
            // Or-ing seedVal with itself gives seedVal, so shift is seedVal plus seedVal with bits
            // 1 to 3 cleared. Example: seedVal 15 gives 15 ^ 14 = 1, so shift is 16.
            int shift = seedVal + ((seedVal | seedVal) ^ seedVal & 0xE);
            // Branches 2 and 3 share the final path.
            int branch = (this.seed ^ shift) & 3;
            int step;
            if (branch == 0) {
                step = mix + (shift - idx);
            } else if (branch == 1) {
                step = mix + (shift - mix + (shift ^ idx));
            } else {
                step = mix ^ shift - mix + (twist - idx);
            }
            seedVal = shift - (((step | step) ^ step & 0xE7) - Integer.rotateLeft(shift, step & 0x1F));
            // The seedVal ^ seedVal term is zero, so at idx 0 mix is just step.
            mix = step + (seedVal * idx + (seedVal ^ seedVal));
            result.add((long) (Integer.rotateLeft(twist, 16) + mix ^ seedVal) << 32 ^ twist & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Hashes up to the first 32 longs into a packed long, visiting them from the last kept element
     * back to index 0. A null or empty array returns the packed start state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 816753750;
        int mix = reverse ^ 0x30AEAC56;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // With 40 elements, count is 32, so index 0 reads element 31 and elements 32 to 39 are
            // ignored.
            long value = values[count - 1 - index];
            for (int round = 0; round < 3; round++) {
                // In three rounds, acc absorbs a mix of state and mix, then state becomes mix *
                // seed. mix is fixed during the rounds, so rounds two and three see the same
                // state.
                acc ^= ((state | mix) ^ state & 0x1B8) + state * this.seed;
                state = mix * this.seed;
            }
            int step = (acc ^ mix) + mix * state;
            int rotateRight = Integer.rotateRight(acc, acc & 0x1F);
            // Each long is folded to 32 bits by xoring its high half into its low half. Example:
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            mix = this.seed + step ^ rotateRight ^ (int) (value ^ value >>> 32);
            // step - (step + step) is -step, with int wraparound.
            state = step - (step + step);
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes a jagged matrix of at most 16 by 16 cells into a packed long. Each row is read left
     * to right, unlike hashMatrix, and null rows are skipped.
     */
    public long hashMatrixDirect(int[][] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 816753720;
        int mix = reverseBytes ^ 0x30AEAC38;
        int maxLines = values == null ? 0 : Math.min(values.length, 16);
        for (int lineIndex = 0; lineIndex < maxLines; lineIndex++) {
            int[] line = values[lineIndex];
            if (line != null) {
                int maxColumns = Math.min(line.length, 16);
                for (int columnIndex = 0; columnIndex < maxColumns; columnIndex++) {
                    int value = values[lineIndex][columnIndex];
                    Integer.rotateRight(mix, this.seed & 0x1F);
                    // state is rebuilt for each cell from mix and seed alone, so the previous
                    // cell's state does not carry into this one.
                    state = Integer.rotateRight(mix, this.seed & 0x1F) + Integer.rotateLeft(mix, mix & 0x1F);
                    // branch is 0 to 3: 0 folds state with acc, 1 sets state to 0, 2 squares acc,
                    // and 3 xors a multiple of state into acc.
                    int branch = ((this.seed | state) ^ state & 0x2D8) & 3;
                    if (branch == 0) {
                        state -= Integer.rotateRight(state, state & 0x1F) + state * acc;
                    } else if (branch == 1) {
                        state = mix ^ mix;
                    } else if (branch == 2) {
                        acc *= acc;
                    } else {
                        acc ^= (state + state) * 529;
                    }
                    // The state terms cancel, so each cell's value is simply added to mix. It
                    // reaches state and acc only through mix in later cells.
                    mix += state - state + value;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 bytes, one per input position; a null array gives an empty result. h0 and
     * h1 start from seedSalt ^ seed and carry across positions.
     */
    public byte[] scrambleBytes(byte[] values, int seedSalt) {
        int reverse = Integer.reverse(seedSalt ^ this.seed);
        int h0 = 816753027;
        int h1 = reverse ^ 0x30AEA983;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = values[i];
            int nonce = this.seed;
            int step = (h0 + nonce) * 173;
            // & 3 gives 0 to 3 even when the product is negative, unlike % 4: -5 & 3 is 3, while
            // -5 % 4 is -1. Exactly one of the four modes runs.
            int mode = h0 * nonce & 3;
            if (mode == 0) {
                h0 -= h0 << (h0 & 0x1F);
            } else if (mode == 1) {
                step += Integer.rotateRight(h1, h1 & 0x1F);
            } else if (mode == 2) {
                h1 -= (step + nonce) * 717 + ((nonce | step) ^ step & 0x1D0);
            } else {
                step += h0 - h1;
            }
            h1 += Integer.rotateLeft(step, h1 & 0x1F) ^ h1 * step;
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) ((step + h1) * 709 ^ step ^ Integer.rotateLeft(h0, 20) ^ h1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text with seed ^ seedShift, from index 63 (or the last
     * index if shorter) back to 0. Characters past the first 64 are never read. Null counts as
     * empty.
     */
    public int mixString(String text, int seedShift) {
        int mix = seedShift ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 816753315;
        int state = reverse ^ 0x30AEAAA3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            int folded = Integer.reverse(acc) ^ state;
            int sum = state + mix;
            int step = folded ^ sum * 951;
            // 字符混入
            int op = sum & 3;
            if (op == 0) {
                state ^= sum * 147 - (step ^ c);
            } else if (op == 1) {
                mix += Integer.rotateRight(mix, step & 0x1F);
            } else {
                state += mix ^ state ^ ((step | step) ^ step & 0x280);
            }
            mix ^= step + step ^ (state + step) * 167;
            int spread = step ^ (step << (mix & 0x1F) ^ step - state);
            // Two rounds feed spread and the round number j into state.
            for (int j = 0; j < 2; j++) {
                int doubled = state ^ spread + spread;
                state = doubled + ((spread ^ doubled) + (doubled ^ j));
            }
            Integer.lowestOneBit(state);
            Integer.reverseBytes(this.seed);
            // & binds tighter than ^, so this is (state | c) ^ (state & 0x12C) ^ (state | mix) ^
            // (state & 0x237).
            acc = (state | c) ^ state & 0x12C ^ ((state | mix) ^ state & 0x237);
        }
        return Integer.rotateLeft(acc, 30) - state ^ mix;
    }

    /**
     * Splits the first 64 characters of text, taken in reverse order, into chunks whose boundaries
     * come from a running hash. Joining the chunks gives those characters reversed, so for "abc"
     * they join to "cba". No chunk is empty, and a null or empty text gives an empty array.
     */
    public String[] groupStrings(String text) {
        int state = this.seed;
        int seedBytes = Integer.reverseBytes(state);
        int mix = 816753437;
        int xor = seedBytes ^ 0x30AEAB1D;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char glyph = text.charAt(len - 1 - i);
            // Each character first enters xor, which then feeds step, state and mix.
            xor = (xor + glyph) * 769;
            int step = mix - (state - mix + ((state | mix) ^ state & 0x2A1));
            for (int round = 0; round < 3; round++) {
                xor += step - step;
                step += Integer.reverseBytes(xor) ^ step ^ (xor ^ step);
            }
            int shifted = step ^ (step << (state & 0x1F)) + (state ^ this.seed);
            int diff = state - (xor + this.seed);
            state = diff + (diff * this.seed + (xor + diff));
            mix = shifted - ((state + shifted) * 337 + (this.seed + state) * 689);
            current.append(glyph);
            // A chunk closes when the low two bits of the hash are both zero. The character is
            // appended before the test, so it ends the chunk.
            if (((Integer.rotateLeft(mix, 26) + xor ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to the first 32 keys after turning each into its trimmed text plus a hex suffix
     * from a running hash. The LinkedHashMap keeps keys in first-seen order. The suffix depends on
     * state carried from earlier keys, so equal raw keys can land on different entries, and
     * different keys can meet: "a1" with suffix 1 and "a" with suffix 17 both give "a11".
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int remA = this.seed;
        int bref = Integer.bitCount(remA);
        int remB = 816753515;
        int remCandidate = bref ^ 0x30AEAB6B;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String text = keys[idx];
            int slice;
            // A null key hashes as 0 and later counts as the empty string.
            if (text == null) {
                slice = 0;
            } else {
                slice = text.hashCode();
            }
            int step = remA + (remB - remB);
            if (remCandidate >> (remCandidate & 0x1F) != step) {
                remB -= (remCandidate >> (slice & 0x1F)) - ((remB | remB) ^ remB & 0xC1);
            } else {
                step -= (this.seed ^ remB) - ((remB | step) ^ remB & 0x3B5);
            }
            remA = step ^ (Integer.reverseBytes(slice) ^ remCandidate ^ (remCandidate ^ step));
            remB = (remB ^ (Integer.rotateLeft(remB, remA & 0x1F) ^ (remB ^ remA))) + slice * remA;
            Integer.rotateLeft(remA, remB & 0x1F);
            for (int round = 0; round < 4; round++) {
                remA ^= (Integer.reverseBytes(remCandidate) ^ remA) - ((remB | remA) ^ remB & 0xF4);
            }
            remCandidate += remCandidate * remCandidate - (Integer.highestOneBit(remB) ^ remB);
            String raw = keys[idx];
            String normalized = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(remB, 6) ^ remA ^ remCandidate) & 0x1F);
            Integer previous = counts.get(normalized);
            // A first occurrence stores 1; each repeat of the same normalized key adds 1 to the
            // stored count.
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(normalized, total);
        }
        return counts;
    }

    /**
     * Derives an int from value after passing it through the mixValue of a new HashMixer3
     * instance. The seed is then xored in, and fixed arithmetic follows with no loop over data.
     */
    public int remix(int value) {
        int mixed = new HashMixer3().mixValue(value);
        int mix = this.seed ^ mixed;
        int acc = (Integer.bitCount(mix) ^ 0x30AEABC9) - (mix << (mixed & 0x1F) ^ (816753609 + mixed) * 427);
        int state = mix ^ (mix << (mix & 0x1F)) + ((mix | mix) ^ mix & 0x87);
        Integer.reverseBytes(acc);
        for (int round = 0; round < 2; round++) {
            state ^= (Integer.reverseBytes(acc) ^ 0x30AEABC9) - (816753609 + acc);
        }
        int step = 816753609 - (1484923857 - (0x30AEABC9 ^ state)) - (mixed + acc) * 631;
        // This is step - (((seed + state) * 597) ^ (step >> low bits of state)), rotated left by
        // 16 so its 16-bit halves swap, then xored with state and acc.
        return Integer.rotateLeft(step - ((this.seed + state) * 597 ^ step >> (state & 0x1F)), 16) ^ state ^ acc;
    }

    /**
     * Spreads the first 64 characters, read forward, over six counters. k is never reassigned in
     * the loop, so every character adds the same weight, (k & 3) + 1 from 1 to 4, fixed by the
     * seed, and the counters total length times that weight. Example: 10 characters with weight 3
     * total 30. Null text returns six zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int leftShift = Integer.reverseBytes(state);
        int q = 816753120;
        int k = leftShift ^ 0x30AEA9E0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];

        for (int idx = 0; idx < limit; idx++) {
            char glyph = text.charAt(idx);
            int pivot = state - (((state | this.seed) ^ state & 0x269) - (Integer.highestOneBit(this.seed) ^ q));
            int innerHash = (pivot ^ pivot - k) - q ^ this.seed + q;
            // Four rounds run with inner going from 3 down to 0. Each round q absorbs the
            // character and innerHash is rotated by k's low bits.
            for (int inner = 3; inner >= 0; inner--) {
                q += (Integer.reverse(q) ^ q) + (k ^ glyph);
                innerHash = Integer.rotateRight(innerHash, k & 0x1F) ^ k + inner;
            }
            state = innerHash + (k + innerHash);
            // Masking to a non-negative value before % 6 keeps the index in 0 to 5. A hash of -1
            // masks to 2147483647, which lands in counter 1.
            buckets[((Integer.rotateLeft(q, 12) - k ^ state) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14 like bucketByHash, but uses a LinkedHashMap, so
     * buckets appear in the order they first receive a value. hashB is never reassigned in the
     * loop, so every entry is sample ^ hashB with one seed-fixed hashB, and xoring an entry with
     * it gives the sample back.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int seedA = this.seed;
        int hashA = Integer.reverse(seedA);
        int accum = 816753089;
        int hashB = hashA ^ 0x30AEA9C1;
        int maxLoop = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int valueIndex = 0; valueIndex < maxLoop; valueIndex++) {
            int sample = values[valueIndex];
            int[] pathStages = new int[3];
            // The three shift sources are taken from seedA before the loop below changes it.
            pathStages[0] = Integer.rotateRight(accum, seedA & 0x1F);
            pathStages[1] = seedA - this.seed;
            pathStages[2] = (this.seed + seedA) * 473;
            for (int stageIndex = 0; stageIndex < 3; stageIndex++) {
                seedA ^= seedA >>> (pathStages[stageIndex] & 0x1F);
            }
            int base = accum ^ (accum ^ accum);
            // base equals accum because the inner xor is zero. The sample enters the bucket hash
            // only through this line.
            accum = base - (seedA - base) + (hashB - sample - (seedA >> (sample & 0x1F)));
            int bucket = ((Integer.rotateLeft(accum, 18) + hashB ^ seedA) & 0x7FFFFFFF) % 15;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(sample ^ hashB);
        }
        return buckets;
    }

    /**
     * Returns count packed longs, with count clamped to 0 through 64. count is also mixed into
     * mem0, so it changes the values as well as the length.
     */
    public List<Long> sequenceChained(int count) {
        int mem0 = this.seed ^ count;
        int h0 = Integer.reverseBytes(mem0);
        int h1 = 816753794;
        int h2 = h0 ^ 0x30AEAC82;
        List<Long> chain = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            // chainVal runs down from cnt - 1 to 0 while i runs up.
            int chainVal = cnt - 1 - i;
            int step = h2 - (h1 * this.seed - (Integer.reverse(this.seed) ^ h1));
            int next;
            // Only when mem0 + step equals h1 exactly does the first formula run; otherwise next
            // subtracts step and chainVal from mem0.
            if (mem0 + step == h1) {
                next = mem0 + (h1 << (this.seed & 0x1F)) ^ (step + step) * 301;
            } else {
                next = mem0 - (step + chainVal);
            }
            h2 = step - (next + h1 - (next >> (chainVal & 0x1F)));
            mem0 = next + (next ^ next);
            // Four rounds alternate h2 and mem0 updates, each feeding the other.
            for (int d = 0; d < 4; d++) {
                h2 ^= mem0 + h2 ^ h2 - chainVal;
                mem0 = (Integer.reverseBytes(this.seed) ^ h2) - (mem0 + h1) * 973;
            }
            int product = this.seed * mem0;
            h1 = Integer.rotateLeft(h1, h1 & 0x1F) + product;
            // The high word is (rotateLeft(h1, 30) + h2) ^ mem0, and the low word is h1 unsigned.
            chain.add((long) (Integer.rotateLeft(h1, 30) + h2 ^ mem0) << 32 ^ h1 & 0xFFFFFFFFL);
        }
        return chain;
    }

    /**
     * Maps the first 64 characters of text, from the last of them back to index 0, to the same
     * number of output characters. Each output character is a 6-bit value plus 32, so it lies
     * between ' ' (32) and '_' (95). Null text gives an empty string.
     */
    public String scrambleString(String text) {
        int nonce = this.seed;
        int reverseBytes = Integer.reverseBytes(nonce);
        int x = 816753910;
        int y = reverseBytes ^ 0x30AEACF6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            int[] stages = new int[2];
            // The two nonce terms cancel, so x simply drops by the character code.
            x -= nonce ^ nonce ^ c;
            int folded = Integer.reverse(this.seed) ^ x;
            stages[0] = y * x;
            stages[1] = this.seed ^ folded;
            for (int j = 0; j < 2; j++) {
                y ^= stages[j] * x - (x ^ folded);
            }
            // This reduces to nonce = x.
            nonce = folded - (folded - x);
            builder.append((char) (((Integer.rotateLeft(x, 17) - y ^ nonce) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the greatest common divisor of two offset operands, xored with a mask from the
     * mixing. Each operand is the argument's absolute value as a long plus a seed-dependent 1 to
     * 256, so both are at least 1 and the loop ends. Taking Math.abs on the long avoids int
     * overflow: Integer.MIN_VALUE becomes 2147483648.
     */
    public long combineGcd(int left, int right) {
        int mix = left ^ right ^ this.seed;
        int hash = (Integer.bitCount(mix) ^ 0x30AEA9E0)
                - (Integer.rotateLeft(816753120, this.seed & 0x1F) + (Integer.lowestOneBit(this.seed) ^ mix));
        int nonce = this.seed;
        int mixer = 0x30AEA9E0 ^ ((816753120 + nonce) * 59 ^ (mix ^ 0x30AEA9E0));
        int spread = ((mix | mixer) ^ mix & 0x306) + Integer.rotateRight(mix, nonce & 0x1F);
        int folded = hash - (hash >>> (mixer & 0x1F) ^ spread * hash);
        int extra = spread + ((this.seed | mixer) ^ mixer & 0x24);
        for (int i = 0; i < 3; i++) {
            mixer -= extra + mixer;
        }
        long leftVal = Math.abs((long) left) + (extra & 0xFF) + 1L;
        long rightVal = Math.abs((long) right) + (mixer & 0xFF) + 1L;
        // 欧几里得算法求最大公约数
        while (true) {
            // Each pass shifts the pair and takes the remainder, and the divisor is returned once
            // the new second value is 0. Example: 12 and 18 step through (18, 12), (12, 6) and (6,
            // 0), and 6 xored with the mask is returned.
            long temp = leftVal;
            leftVal = rightVal;
            if (leftVal == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask also
                // flips all 32 high bits of the divisor.
                return temp ^ (Integer.rotateLeft(mixer, 23) ^ extra ^ folded);
            }
            rightVal = temp % leftVal;
        }
    }

    /**
     * Hashes a jagged matrix of at most 16 by 16 cells into a packed long whose low word is ah2.
     * Each row is read right to left, and null rows are skipped.
     */
    public long hashMatrixWide(int[][] values) {
        int ah1 = this.seed;
        int bh1 = Integer.bitCount(ah1);
        int ah2 = 816753457;
        int bh2 = bh1 ^ 0x30AEAB31;
        int maxLines = values == null ? 0 : Math.min(values.length, 16);

        for (int lineIndex = 0; lineIndex < maxLines; lineIndex++) {
            int[] line = values[lineIndex];
            if (line != null) {
                int maxColumns = Math.min(line.length, 16);
                for (int columnIndex = 0; columnIndex < maxColumns; columnIndex++) {
                    int value = values[lineIndex][maxColumns - 1 - columnIndex];
                    // The cell value enters here through its lowest set bit, later as the shift
                    // count for bh2, and in the last bucket path.
                    int sum = ah2 + bh2 - (Integer.lowestOneBit(value) ^ bh2);
                    int diff = ah2 - (sum + ah2);
                    ah1 = sum - (diff ^ sum);
                    // round runs 1 then 0. Integer.lowestOneBit gives 1 and 0 for these, so only
                    // the first round xors 1 into the subtracted bh2.
                    for (int round = 1; round >= 0; round--) {
                        bh2 = bh2 << (bh2 & 0x1F) ^ (ah1 ^ diff);
                        ah1 -= Integer.lowestOneBit(round) ^ bh2;
                    }
                    ah2 = diff ^ (bh2 >>> (value & 0x1F) ^ diff << (this.seed & 0x1F));
                    // + binds tighter than &, so this is (ah2 + seed) & 3. Buckets 2 and 3 share
                    // the last path.
                    int bucket = ah2 + this.seed & 3;
                    if (bucket == 0) {
                        ah2 -= Integer.bitCount(this.seed) ^ bh2;
                    } else if (bucket == 1) {
                        ah1 += Integer.rotateRight(bh2, this.seed & 0x1F) + (ah1 << (bh2 & 0x1F));
                    } else {
                        bh2 += value + ah2 ^ ah2 - bh2;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(ah2, 14) - bh2 ^ ah1) << 32 ^ ah2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, from the last of them back to index 0, with seed ^ seedShift
     * into an int. Null counts as empty.
     */
    public int foldString(String text, int seedShift) {
        int mix = seedShift ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 816753526;
        int state = reverseBytes ^ 0x30AEAB76;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int rotated = Integer.rotateLeft(acc + (Integer.lowestOneBit(mix) ^ mix), c & 0x1F);
            for (int round = 0; round < 4; round++) {
                // Neither seed nor state changes within these four rounds, so all four take the
                // same branch.
                if (this.seed * state != 27) {
                    rotated = mix + c - (rotated - rotated);
                } else {
                    mix ^= Integer.bitCount(mix) ^ rotated;
                }
            }
            acc = rotated ^ mix + mix;
            // state is updated only from itself and mix.
            state -= (state + mix) * 817;
        }
        return Integer.rotateLeft(acc, 24) - state ^ mix;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix + key + hex tag, and the value is String.valueOf(value), so a null key or value
     * becomes "null". A null input returns an empty map, and a null prefix counts as empty. The
     * tag depends on state carried from earlier entries, and when two new keys coincide the later
     * entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // This local copy of the seed field has the same name; the unqualified seed in the loop
        // refers to it.
        int seed = this.seed;
        int hash = Integer.reverse(seed);
        int tag = 816753155;
        int rev = hash ^ 0x30AEAA03;
        Map<String, String> pairs = new LinkedHashMap<>();
        if (input == null) {
            return pairs;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int w = rev - tag * tag;
            for (int round = 0; round < 3; round++) {
                // The test uses the carried tag, so it can change between entries but not between
                // the rounds of one entry.
                if (tag * this.seed < seed) {
                    w -= ((tag | w) ^ tag & 0x2C9) + (seed - seed);
                } else {
                    w ^= this.seed + seed;
                }
            }
            int rotateRight = Integer.rotateRight(seed, w & 0x1F);
            for (int i = 0; i < 4; i++) {
                int diff = tag - (Integer.reverse(this.seed) ^ rotateRight);
                tag = diff + (diff ^ i);
            }
            rev = rotateRight + (Integer.bitCount(code) ^ seed);
            // Subtraction binds tighter than xor, giving (rotateLeft(tag, 31) - rev) ^ seed,
            // written as unsigned hex.
            String entry = prefix + key + Integer.toHexString(Integer.rotateLeft(tag, 31) - rev ^ seed);
            pairs.put(entry, String.valueOf(e.getValue()));
        }
        return pairs;
    }

    /**
     * Derives an int from value and seed with no loop. value both starts the state and decides,
     * through a signed comparison, whether step2 or step1 is replaced.
     */
    public int mixSingle(int value) {
        int round1 = this.seed ^ value;
        int step1 = Integer.reverse(round1) ^ 0x30AEAC3D;
        int step2 = round1 ^ (816753725 + round1 ^ 816753725 >>> (step1 & 0x1F));
        if ((step2 ^ step1) > value) {
            // The whole shift count is masked by & 0x1F, so the constant is shifted right by 0 to
            // 31 places.
            step2 = 816753725 >>> (step2 + ((step2 | step1) ^ step2 & 0x3CF ^ 0x65585286) & 0x1F);
        } else {
            step1 = 1993213577;
        }
        int step3 = (Integer.reverseBytes(this.seed) ^ step1 ^ step1)
                - ((step2 + 816753725) * 577 - Integer.rotateRight(816753725, step2 & 0x1F));
        // The result is step2 ^ (rotateLeft(constant, 24) + step3).
        return step2 ^ Integer.rotateLeft(816753725, 24) + step3;
    }

    /**
     * Splits the first 64 characters of text, in forward order, into chunks cut by a running hash,
     * so joining the chunks gives that prefix back unchanged. Chunks are never empty, and null or
     * empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 816753510;
        int mix = reverse ^ 0x30AEAB66;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int base = state - (Integer.reverseBytes(mix) ^ mix);
            int step = acc + (Integer.highestOneBit(c) ^ mix) - (this.seed ^ mix);
            int shift = base & 0x1F;
            // A signed comparison of step, shifted by base's low five bits, against the character
            // code.
            if (step << shift > c) {
                int trimmed = base - (step ^ step);
                state = trimmed + ((trimmed | mix) ^ trimmed & 0x10D);
            } else {
                state = base ^ (mix >>> shift ^ (step ^ base));
            }
            // When state + seed exceeds 8 (signed), state is changed; otherwise mix is.
            if (state + this.seed > 8) {
                state ^= Integer.highestOneBit(this.seed) ^ mix ^ step - mix;
            } else {
                mix -= (this.seed + mix) * 83 ^ step + this.seed;
            }
            acc = (Integer.reverse(step - step * step) ^ state) + (state + state);
            current.append(c);
            // The cut comes after the character is appended, when the hash's lowest bit is 0.
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns one byte per input position for up to 32 bytes, with acc, hash and mixer carried
     * between positions. Null gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int seedShift) {
        int mixer = seedShift ^ this.seed;
        int reverse = Integer.reverse(mixer);
        int acc = 816753326;
        int hash = reverse ^ 0x30AEAAAE;
        int byteCount;
        if (values == null) {
            byteCount = 0;
        } else {
            byteCount = Math.min(values.length, 32);
        }
        byte[] transformed = new byte[byteCount];

        for (int i = 0; i < byteCount; i++) {
            byte value = values[i];
            acc -= acc + hash ^ hash - hash;
            // The byte is sign-extended to int here. (byte) 0x80 becomes 0xFFFFFF80, so hash |
            // value sets the top 24 bits for any negative byte.
            hash -= (hash | value) ^ hash & 0xC0;
            int sum = mixer - ((hash | mixer) ^ hash & 0x119);
            Integer.reverseBytes(hash);
            int rotation = hash & 0x1F;
            // Four rounds of acc ^= sum * acc, with sum fixed.
            for (int j = 0; j < 4; j++) {
                acc ^= sum * acc;
            }
            int folded = sum ^ sum - this.seed;
            acc ^= Integer.rotateLeft(folded, rotation) ^ ((hash | acc) ^ hash & 0x27D);
            folded ^= Integer.rotateRight(acc, rotation);
            mixer = folded + (((acc | folded) ^ acc & 0x44) - (value ^ hash));
            // The cast keeps the low 8 bits of the mix.
            transformed[i] = (byte) (Integer.rotateLeft(acc, 7) ^ mixer ^ hash);
        }
        return transformed;
    }

    /**
     * Combines two ints with the seed. The first mix is a symmetric xor, but value1 is used again
     * on its own in the final step, so swapping the arguments can change the result.
     */
    public int mixIntPair(int value1, int value2) {
        int combined = value2 ^ value1 ^ this.seed;
        int mixer = Integer.bitCount(combined) ^ 0x30AEA97E;
        int nonce = this.seed;
        int hash = 816753022 - (816753022 * nonce - (816753022 << (nonce & 0x1F)));
        // branch is 0 to 3 from a rotation of hash; path 2 changes combined rather than hash.
        int branch = Integer.rotateRight(hash, combined & 0x1F) & 3;
        if (branch == 0) {
            hash ^= (this.seed + combined) * 655;
        } else if (branch == 1) {
            hash = (this.seed | combined) ^ combined & 0x293;
            hash += Integer.rotateLeft(combined, mixer & 0x1F);
        } else if (branch == 2) {
            combined ^= combined * mixer;
        } else {
            hash += (hash + hash) * 535;
        }
        int result = mixer + ((this.seed + hash) * 989 - (combined + combined)) ^ hash + hash;
        // Precedence groups this as rotateLeft(hash, 1) ^ (combined + (hash >>> s) + (value1 +
        // combined) * 899) ^ result, where s is the low five bits of combined.
        return Integer.rotateLeft(hash, 1) ^ combined + ((hash >>> (combined & 0x1F)) + (value1 + combined) * 899) ^ result;
    }

    /**
     * Hashes the first 64 characters, read forward, with seed ^ seedShift into an int. Null counts
     * as empty.
     */
    public int churnString(String text, int seedShift) {
        int mix = seedShift ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 816753014;
        int state = reverse ^ 0x30AEA976;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int nonce = this.seed;
            // Four rounds each compare state ^ seed with mix (signed) and update mix one of two
            // ways. state is fixed during these rounds.
            for (int round = 0; round < 4; round++) {
                if ((state ^ nonce) < mix) {
                    mix = (mix + state) * 467 ^ (mix ^ acc);
                } else {
                    mix += state + state ^ mix * nonce;
                }
            }
            int step = acc + (mix - nonce - (state >> (c & 0x1F)));
            state -= (state | mix) ^ state & 0x2DE ^ ((mix | mix) ^ mix & 0x387);
            mix += state * step + ((state | mix) ^ state & 0x347);
            // acc is rebuilt from step and the character only; its previous value reaches it only
            // through step.
            acc = step ^ ((c | step) ^ step & 0x3AE);
        }
        return Integer.rotateLeft(acc, 25) ^ mix ^ state;
    }

    /**
     * Fills an array of up to 32 ints from a running state carried across positions, then sorts it
     * ascending, or descending when descending is true. Null input gives an empty array.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = this.seed;
        int mix = 0x30AEAB2C ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int sample = values[index];
            int[] stages = new int[3];
            int step = ((state | mix) ^ state & 0x22) + Integer.rotateLeft(state, mix & 0x1F);
            state = state + (Integer.rotateRight(mix, this.seed & 0x1F) ^ mix * state) + Integer.rotateRight(mix, step & 0x1F);
            mix ^= step >>> (this.seed & 0x1F);
            stages[0] = step << (this.seed & 0x1F);
            stages[1] = (step + mix) * 845;
            stages[2] = state * step;
            for (int stage = 0; stage < 3; stage++) {
                step -= Integer.reverse(stages[stage]) ^ step;
            }
            for (int round = 0; round < 4; round++) {
                if ((step + step) * 571 != step) {
                    mix ^= state + step - (mix << (mix & 0x1F));
                } else {
                    state ^= (state + state) * 485;
                }
            }
            out[index] = Integer.rotateLeft(step, 3) - mix ^ state;
        }
        // 插入排序：descending 为 true 时降序，否则升序
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            // Insertion sort: larger entries (smaller ones when descending) shift right one place
            // until current fits, and equal values never move past each other. Example, ascending
            // [3, 1, 2]: 1 moves to the front, giving [1, 3, 2], then 2 moves before 3, giving [1,
            // 2, 3].
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot left of the insertion point, so pos is moved forward by one.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does or values is null. The comparison is against a hash built from each sample and carried
     * state, not against the sample itself.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = this.seed ^ target;
        int key = Integer.reverseBytes(mix);
        int z = 816753075;
        int scratch = key ^ 0x30AEA9B3;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < total; idx++) {
            int sample = values[idx];
            for (int s = 0; s < 2; s++) {
                // Two rounds shift z right by a count taken from mix's own shifted bits.
                mix = z >>> (mix >>> (mix & 0x1F) & 0x1F);
            }
            int doubled = mix + mix;
            int step = scratch + (doubled * 285 ^ (Integer.reverseBytes(z) ^ z));
            int folded = step - (((sample | step) ^ step & 0x2C1) + (Integer.bitCount(mix) ^ z));
            for (int r = 0; r < 2; r++) {
                if ((mix + this.seed) * 793 < mix) {
                    z -= (this.seed + folded) * 765 ^ (mix ^ z);
                } else {
                    folded += doubled;
                }
            }
            scratch = folded + (Integer.rotateLeft(mix, folded & 0x1F) - (mix + folded));
            z *= scratch;
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(z, 3) - scratch ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Groups up to the first 32 values, visited from the last of them back to index 0, into
     * buckets 0 to 11 in a TreeMap, so keys come out ascending. Each list holds sample ^ beta,
     * using beta after that sample's update, in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int crypt = this.seed;
        int neg = Integer.reverseBytes(crypt);
        int alpha = 816753070;
        int beta = neg ^ 0x30AEA9AE;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> classes = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int sample = values[count - 1 - i];
            int gate = beta - Integer.rotateRight(alpha, this.seed & 0x1F);
            // A signed comparison after an arithmetic right shift of gate by alpha's low bits.
            if (gate >> (alpha & 0x1F) > 27) {
                crypt ^= Integer.rotateLeft(crypt, sample & 0x1F);
            } else {
                alpha -= (gate | crypt) ^ gate & 0x138 ^ ((crypt | alpha) ^ crypt & 0x4C);
            }
            int mixed = crypt + gate ^ Integer.rotateLeft(gate, gate & 0x1F);
            alpha ^= (alpha | alpha) ^ alpha & 0x124 ^ gate * alpha;
            if ((mixed + this.seed) * 919 != gate) {
                mixed = mixed ^ (mixed - sample ^ ((alpha | alpha) ^ alpha & 0x72))
                        ^ Integer.rotateRight(gate, this.seed & 0x1F) + Integer.rotateRight(gate, sample & 0x1F);
            } else {
                gate += alpha + sample ^ ((mixed | gate) ^ mixed & 0x2BD);
            }
            beta = gate + (alpha - mixed ^ mixed - mixed);
            crypt = mixed ^ ((beta | mixed) ^ beta & 0xDC);

            // Masking to a non-negative value before % 12 keeps the key in 0 to 11. -1 masks to
            // 2147483647, which gives 7.
            int bucket = ((Integer.rotateLeft(alpha, 4) + beta ^ crypt) & 0x7FFFFFFF) % 12;
            List<Integer> bin = classes.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                classes.put(bucket, bin);
            }
            bin.add(sample ^ beta);
        }
        return classes;
    }

    /**
     * Turns the first 64 characters of text, read forward, into the same number of characters
     * between ' ' (32) and '_' (95), each a 6-bit hash plus 32. state starts at the seed and acc
     * at a constant, and both carry across characters.
     */
    public String encodeString(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 816753924;
        for (int index = 0; index < length; index++) {
            int[] stages = new int[3];
            char c = text.charAt(index);
            int product = acc * state;
            stages[0] = (product + c) * 949;
            stages[1] = Integer.highestOneBit(this.seed) ^ acc;
            stages[2] = Integer.reverseBytes(acc) ^ state;
            // Three rounds xor rotations of state into acc, with counts from the three stage
            // values above.
            for (int stage = 0; stage < 3; stage++) {
                acc ^= Integer.rotateLeft(state, stages[stage] & 0x1F);
            }
            int shifted = acc >>> ((state ^ Integer.rotateLeft(product, c & 0x1F)) & 0x1F);
            int mixed = shifted ^ product ^ (acc ^ product) ^ product;
            state = shifted ^ ((acc | mixed) ^ acc & 0x6A);
            // Rounds run from 2 down to 0, and round enters state through the subtracted term.
            for (int round = 2; round >= 0; round--) {
                mixed ^= Integer.reverseBytes(this.seed) ^ mixed ^ (state ^ acc);
                state ^= (this.seed + mixed) * 89 - (mixed - round);
            }
            builder.append((char) (((mixed ^ (Integer.rotateLeft(acc, 14) ^ state)) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns up to 32 longs, each the running total after that many steps. total starts at 0, and
     * each step subtracts a packed 64-bit value, wrapping on long overflow. Null input gives an
     * empty array.
     */
    public long[] runningSums(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 816753198;
        int mix = bitCount ^ 0x30AEAA2E;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int sample = values[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds of state += seed ^ state.
                state += this.seed ^ state;
            }
            int step = mix - (Integer.reverseBytes(state) ^ acc);
            mix = step ^ ((step | acc) ^ step & 0x101);
            acc += (state + mix) * 863 ^ (Integer.highestOneBit(this.seed) ^ mix);
            // & binds tighter than ^, so the subtracted value is the high word (rotateLeft(acc,
            // 21) ^ state ^ mix) shifted up and xored with acc as the unsigned low word.
            total -= (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Derives an int from value and seed through four conditional rounds and a final fold.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x30AEA9FC;
        // A positive constant shifted right, unsigned, by 0 to 31 places, so shifted is never
        // negative.
        int shifted = 816753148 >>> (this.seed & 0x1F);
        for (int round = 0; round < 4; round++) {
            // Each round adds shifted squared minus (acc ^ mixed). When mixed squared equals acc,
            // it adds mixed rotated by acc's low bits instead.
            acc += mixed * mixed != acc ? shifted * shifted - (acc ^ mixed) : Integer.rotateRight(mixed, acc & 0x1F);
        }
        int step = mixed + (mixed * shifted ^ (Integer.bitCount(this.seed) ^ acc));
        int folded = shifted ^ ((acc | shifted) ^ acc & 0x234);
        int rotateLeft = Integer.rotateLeft(step, step & 0x1F);
        int spread = Integer.rotateLeft(folded, acc & 0x1F) ^ rotateLeft;
        return step ^ Integer.rotateLeft(folded, 30) ^ spread;
    }

    /**
     * Like combineGcd, returns the greatest common divisor of |left| and |right| as longs, each
     * offset by a seed-dependent 1 to 256 (from extra for left and from acc for right), xored with
     * a mask.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 816753400;
        int mix = bitCount ^ 0x30AEAAF8;
        int step;
        if ((0x30AEAAF8 ^ mixed) >= mix) {
            step = mixed - (mix + 816753400);
        } else {
            step = mixed ^ (mix + 816753400) * 759;
        }
        int spread = step + ((step + step) * 487 - (step >> (mix & 0x1F)));
        for (int round = 0; round < 4; round++) {
            // The test depends only on spread and seed, neither of which changes in this loop, so
            // all four rounds take the same path.
            if (((spread | this.seed) ^ spread & 0x1E) > 8) {
                mix ^= Integer.rotateRight(acc, spread & 0x1F) - (mix - left);
            } else {
                acc = mix ^ this.seed;
            }
        }
        int folded = spread + (mix ^ spread ^ (Integer.lowestOneBit(this.seed) ^ acc)) + acc ^ mix;
        int sum = acc + folded;
        int extra = sum + ((Integer.lowestOneBit(folded) ^ folded) + (acc + sum) * 617);
        long leftVal = Math.abs((long) left) + (extra & 0xFF) + 1L;
        long rightVal = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // 欧几里得算法求最大公约数
        while (true) {
            long temp = leftVal;
            leftVal = rightVal;
            if (leftVal == 0L) {
                // The int mask is widened with sign extension before the xor with the long
                // divisor.
                return temp ^ (extra ^ Integer.rotateLeft(acc, 1) + folded);
            }
            rightVal = temp % leftVal;
        }
    }

    /**
     * Derives an int from value and seed with two short fixed loops and no loop over data.
     */
    public int foldInt(int value) {
        int mixed = this.seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x30AEA9B1;
        int acc = 0x30AEA9B1 ^ ((mixed | mix) ^ mixed & 0x22) - (816753073 >>> (mixed & 0x1F));
        int step = mixed - (mix * mixed + (Integer.bitCount(mix) ^ mix));
        int spread = mix - (value ^ step ^ step * step);
        int state = step + (this.seed + acc);
        // round runs from 3 down to 0 and is part of the test, and state can change in the first
        // path, so rounds can take different paths.
        for (int round = 3; round >= 0; round--) {
            if ((state + round) * 379 <= 1) {
                state -= Integer.rotateLeft(spread, spread & 0x1F);
            } else {
                acc -= (spread | round) ^ spread & 0x26F;
            }
        }
        for (int round = 0; round < 3; round++) {
            spread ^= (spread | this.seed) ^ spread & 0x255 ^ acc - this.seed;
            // Each round xors state with itself shifted left by the seed's low five bits.
            state ^= state << (this.seed & 0x1F);
        }
        return Integer.rotateLeft(acc + ((this.seed | state) ^ state & 0x22A), 19) - spread ^ state;
    }

    /**
     * Distributes the first 64 characters, from the last of them back to index 0, over 11
     * counters. Each character adds (h1 & 3) + 1, from 1 to 4, where h1 changes per character.
     * Null text gives eleven zeros.
     */
    public int[] histogramChars(String text) {
        int seed0 = this.seed;
        int seed1 = Integer.reverse(seed0);
        int h0 = 816753927;
        int h1 = seed1 ^ 0x30AEAD07;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] histo = new int[11];
        for (int i = 0; i < len; i++) {
            char glyph = text.charAt(len - 1 - i);
            // Shift binds tighter than xor: seed0 >> (the glyph's low five bits) is xored with
            // seed0 after clearing the bits in 0x369, and with h1.
            h1 = seed0 >> (glyph & 0x1F) ^ ((seed0 | seed0) ^ seed0 & 0x369) ^ h1;
            h0 ^= Integer.rotateLeft(h1, this.seed & 0x1F);
            int mixed = Integer.reverseBytes(glyph) ^ h0;
            if ((Integer.reverse(glyph) ^ h0) < h0) {
                h1 -= Integer.reverse(mixed) ^ mixed;
                seed0 = mixed - (Integer.rotateLeft(mixed, mixed & 0x1F) + this.seed * h0);
            } else {
                seed0 = mixed + (h1 - h0 - (h1 + mixed) * 509);
            }
            // A hash of -1 masks to 2147483647, which lands in counter 1.
            histo[((Integer.rotateLeft(h0, 13) - h1 ^ seed0) & 0x7FFFFFFF) % 11] += (h1 & 3) + 1;
        }
        return histo;
    }

    /**
     * Like mixDoubles, scales each of up to 32 doubles by (m + 1) / (|mix| + 1), where m is a
     * 7-bit value. The numerator is 1 to 128 and the divisor at least 1, and casting mix to double
     * before Math.abs keeps Integer.MIN_VALUE positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 816753392;
        int mix = reverseBytes ^ 0x30AEAAF0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // branch is 0 to 3 from the low two bits of state ^ seed.
            int branch = (state ^ this.seed) & 3;
            if (branch == 0) {
                acc -= mix + mix - (this.seed ^ acc);
            } else if (branch == 1) {
                Integer.rotateLeft(mix, bits & 0x1F);
            } else if (branch == 2) {
                mix ^= state ^ Integer.highestOneBit(mix) ^ state - acc;
            } else if (branch == 3) {
                mix ^= state + acc;
            } else {
                acc -= acc + bits + Integer.rotateLeft(mix, bits & 0x1F);
            }
            mix ^= acc + acc ^ (Integer.lowestOneBit(bits) ^ acc);
            state = mix - acc;
            int folded = acc ^ (Integer.reverse(this.seed) ^ acc) ^ (mix + state) * 663;
            acc = folded + (folded ^ folded ^ Integer.rotateLeft(folded, folded & 0x1F));
            out[index] = values[index] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Derives an int from value and seed. value is used at several points, not only through seed ^
     * value.
     */
    public int twistInt(int value) {
        int mixed = this.seed ^ value;
        int acc = (Integer.bitCount(mixed) ^ 0x30AEA9A3) - ((816753059 + value) * 311 + (0x30AEA9A3 ^ value));
        int highestOneBit = Integer.highestOneBit(816753059);
        int step = mixed ^ (highestOneBit >> (highestOneBit & 0x1F) ^ mixed * value);
        int folded = step - (step * acc + (step ^ highestOneBit));
        int spread = acc ^ folded * value + (folded ^ value);
        for (int round = 0; round < 3; round++) {
            highestOneBit ^= Integer.rotateRight(highestOneBit, value & 0x1F);
            folded ^= this.seed * highestOneBit ^ folded << (this.seed & 0x1F);
        }
        int doubled = folded + folded;
        // folded + folded equals folded only when folded is 0, since 2x - x = x modulo 2^32, so
        // the second formula runs only then.
        int result = doubled != folded
                ? spread + ((value + highestOneBit) * 63 - (spread ^ spread))
                : spread - ((highestOneBit >> 1) - doubled);
        return Integer.rotateLeft(highestOneBit, 22) + result ^ folded;
    }
}
