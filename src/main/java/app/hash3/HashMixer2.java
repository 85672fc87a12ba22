/*
 * Deterministic integer mixing over ints, longs, doubles, bytes, strings, word arrays, matrices
 * and string maps. Each public method seeds local mix, acc and key variables from the public state
 * field, sometimes combined with a seed or target argument and a method-specific constant, then
 * folds each input element through shifts, rotations, multiplications and data-dependent branches.
 * No method writes state or keeps anything between calls, so a result depends only on the
 * arguments and the value state holds when the call is made. Inputs are bounded before any work:
 * 16 rows of 16 cells, 32 array elements or 64 chars, while maps are walked in full, and null
 * inputs behave like empty ones. Many long results pack a mixed int into the high 32 bits and the
 * final acc, read unsigned, into the low 32 bits; the running variants subtract those packed
 * values into a total.
 */
package app.hash3;

import app.hash3.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bitwise-rich hasher with branches, loops, and bucketing.
 * Deterministic for the same inputs and state.
 */
public final class HashMixer2 {

    /**
     * Seed read by the methods below, both at entry and inside their rounds; it is public and
     * mutable, so assigning it between calls changes later results, while no method here assigns
     * it.
     */
    public int state = 182615;
    /**
     * Fixed at construction; each method declares its own local named key, which shadows this
     * field inside that method.
     */
    public final long key;

    public HashMixer2() {
        key = 326087405L;
    }

    /**
     * Digests up to 16x16 cells of a matrix, row by row, into a long.
     */
    public long digestMatrix(int[][] rows) {
        // mix, acc and key carry from cell to cell and nothing depends on the row index, so the
        // digest is that of the cells in row-major order: [[1,2],[3]] and [[1],[2,3]] digest the
        // same.
        int mix = this.state;
        int seed = Integer.reverseBytes(mix);
        int acc = 326088254;
        int key = seed ^ 0x136fb63e;
        // A null matrix gives zero rows, so the result comes from the seeded values alone; rows
        // past the sixteenth are never read.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped without touching mix, acc or key, and only the first 16 cells
            // of a longer row are read.
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int value = rows[row][col];
                    // Arithmetic shift by the cell's low five bits, so shifted keeps acc's sign; a
                    // cell of 33 shifts by 1.
                    int shifted = acc >> (value & 0x1f);
                    int rotated = Integer.rotateLeft((key ^ acc) + (mix + value) * 705, this.state & 0x1f);
                    // The branch is the low two bits of rotated squared; an even rotated gives 0,
                    // e.g. 6 * 6 = 36 and 36 & 3 = 0, which runs the acc update in the else arm.
                    int branch = rotated * rotated & 3;
                    if (branch != 0) {
                        int product;
                        int other;
                        if (branch != 1) {
                            if (branch == 2) {
                                rotated ^= Integer.highestOneBit(this.state) ^ shifted;
                            } else if (branch != 3) {
                                int current = this.state;
                                shifted -= (shifted + current) * 461 - (shifted >>> (current & 0x1f));
                            } else {
                                product = shifted * rotated;
                                other = Integer.lowestOneBit(acc) ^ rotated;
                                shifted ^= product ^ other;
                            }
                        } else {
                            // Multiplies shifted by rotated and folds that, together with rotated
                            // turned left by shifted's low five bits, back into shifted.
                            product = shifted * rotated;
                            other = Integer.rotateLeft(rotated, shifted & 0x1f);
                            shifted ^= product ^ other;
                        }
                    } else {
                        // & binds tighter than ^, so the bracket is (rotated | acc) ^ (rotated &
                        // 0x341), from which state * acc is then taken away.
                        acc -= ((rotated | acc) ^ rotated & 0x341) - this.state * acc;
                    }
                    // shifted ^ shifted is zero, so adjusted equals shifted, and mix becomes
                    // shifted minus rotated.
                    int adjusted = shifted + (shifted ^ shifted);
                    mix = adjusted - rotated;
                    // Signed comparison: reverse(state) is fixed for the call, so the branch
                    // depends on how mix compares after the XOR, and negative results take the
                    // else arm.
                    if ((Integer.reverse(this.state) ^ mix) > 10) {
                        mix ^= (value + mix) * 273;
                        key = adjusted - (mix + acc) * 811;
                    } else {
                        key = adjusted ^ (Integer.reverseBytes(mix) ^ acc ^ (Integer.highestOneBit(acc) ^ adjusted));
                    }
                }
            }
        }
        // Shifts bind tighter than & and & tighter than ^, so this is ((long)((rotl(acc,28) + key)
        // ^ mix) << 32) ^ (acc & 0xffffffffL); the mask strips the sign extension of acc, leaving
        // the mixed int in the high half and acc unsigned in the low half.
        return (long) (Integer.rotateLeft(acc, 28) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints, then folds them through a Euclid-style remainder loop.
     */
    public long mixPairGcd(int first, int second) {
        // Both inputs meet state by XOR here, while first is also used alone later for a rotation
        // and for x, so swapping the arguments can change the result.
        int seed = first ^ second ^ state;
        int reversed = Integer.reverse(seed);
        int acc = 326087790;
        int key = reversed ^ 0x136fb46e;
        int base = seed - key * 326087790;
        int round = 0;
        for (int pass = 0; pass < 2; pass++) {
            // acc - acc is zero, so this tests whether key is positive; the else arm may change
            // key on the first pass, so the two passes can take different arms.
            if (acc - acc < key) {
                acc ^= Integer.rotateRight(acc, first & 0x1f) + key * key;
            } else {
                key += (acc + acc) * 457;
            }
        }
        int twice = base + base;
        int mixed = twice + (twice * key - (key ^ twice));
        int product = key * acc;
        // round starts at 0 from above, so acc takes this multiply-and-subtract step exactly
        // twice.
        for (; round < 2; round++) {
            acc -= (state + acc) * 711;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: -2147483648
        // becomes 2147483648; adding 1 to 256 keeps x and y at least 1, so the first remainder
        // never divides by zero.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Subtraction binds tighter than ^, so the gcd is XORed with mixed and with
                // rotl(acc, 15) - product.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 15) - product);
            }
            y = previous % x;
        }
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchByShift(int[] values, int target) {
        // The target is folded into the seed, so the same values searched for different targets
        // walk different mixing sequences.
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 326088127;
        int key = bits ^ 0x136fb5bf;
        // Null arrays give a count of zero and so a result of -1; only the first 32 values are
        // examined.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = key & 0x1f;
            // Arithmetic before ^, so this reads mix ^ (mix + mix + (acc << shift)) ^ (key *
            // value).
            mix = mix ^ mix + mix + (acc << shift) ^ key * value;
            int shiftedKey = key + (acc >>> shift);
            // Signed comparison that can wrap: a large mix minus a negative acc may overflow and
            // flip which arm runs.
            if (mix - acc < value) {
                key = shiftedKey ^ (acc >> (state & 0x1f)) + (shiftedKey >> (shiftedKey & 0x1f));
                mix += acc - key;
            } else {
                key = Integer.reverse(acc) ^ mix ^ acc + acc;
            }
            // Addition before &, so the branch is (mix + key) & 3.
            int branch = mix + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= value + key + Integer.rotateLeft(key, acc & 0x1f);
                } else {
                    mix = key * key - (acc >> (value & 0x1f));
                }
            } else {
                mix = Integer.rotateLeft(key, mix & 0x1f);
            }
            // Every match overwrites found, so the last matching index wins; because mix, acc and
            // key carry forward, whether index i matches depends on all values up to i.
            if ((Integer.rotateLeft(acc, 30) - key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Digests up to 32 longs, last to first, into a long.
     */
    public long digestLongs(long[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326088313;
        // bitCount gives 0 to 32, so key differs from the constant only in its low six bits.
        int key = bits ^ 0x136fb679;
        int index = 0;
        int count;
        // A null array is treated as empty, and the digest then packs only the seeded acc, key and
        // mix.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads the capped range backwards: with 40 values, index 0 reads values[31] and the
            // last pass reads values[0], while values[32..39] are never read.
            long value = values[count - 1 - index];
            // XOR of the two halves; 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int current = this.state;
            // & binds tighter than ^, so the last term is (acc | current) ^ (acc & 0x2d1).
            int step = acc ^ (Integer.rotateRight(key, current & 0x1f) ^ ((acc | current) ^ acc & 0x2d1));
            int rounds = 2;
            // Two passes, with next equal to 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With next 1 this holds unless mix is Integer.MIN_VALUE, where mix - 1 wraps;
                // with next 0 it compares mix < mix and fails, so usually step changes on the
                // first pass and key on the second.
                if (mix - next < mix) {
                    step += key * folded ^ (key + mix) * 643;
                } else {
                    key += (mix ^ next) + (mix + step) * 353;
                }
                rounds = next;
            }
            // step ^ (step ^ key) equals key, so acc becomes key plus key - folded plus (folded +
            // mix) * 449.
            acc = (step ^ (step ^ key)) + (key - folded + (folded + mix) * 449);
            key += (acc + mix) * 187;
        }
        // Same packing as the matrix digest: mixed int high, acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 19) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces mixed ints, one per input, and selection-sorts them.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087526;
        int key = reversed ^ 0x136fb366;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Output length equals the capped count; a null array gives an empty array.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.state;
            int flipped = Integer.reverse(current) ^ mix;
            int shiftSource = this.state;
            // Shift before ^, so nextKey is key ^ flipped ^ (key << (state & 0x1f)).
            int nextKey = key ^ (flipped ^ key << (shiftSource & 0x1f));
            int step = acc - (mix + current + (acc + acc) * 869) ^ (nextKey + mix) * 615;
            acc = step + (Integer.rotateRight(step, shiftSource & 0x1f) ^ mix * mix);
            key = nextKey + Integer.rotateRight(mix, this.state & 0x1f);
            // Subtraction before ^: the entry is (rotl(acc, 27) - key) ^ mix.
            result[index] = Integer.rotateLeft(acc, 27) - key ^ mix;
        }
        int next;
        // Selection sort: each pass finds the extreme of result[start..count-1] and swaps it into
        // start, and next holds start + 1 as the loop step; [3,1,2] ascending goes to [1,3,2],
        // then [1,2,3].
        for (; start < count; start = next) {
            int probe;
            next = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                // Strict comparison keeps the earliest of equal extremes; when best stays start
                // the swap writes the same value back.
                if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scales each double by a factor derived from its bits.
     */
    public double[] transformDoubles(double[] values) {
        int mix = this.state;
        int seed = Integer.reverseBytes(mix);
        int acc = 326087815;
        int key = seed ^ 0x136fb487;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Same length as the capped input, so trailing values past 32 are dropped.
        double[] result = new double[count];
        for (; index < count; index++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are all zero,
            // so the later rotation is by 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Wrapping product compared signed against next, which is 1 on the first pass and
                // 0 on the second.
                if ((acc + mix) * 765 < next) {
                    int current = this.state;
                    mix -= current + mix ^ (key ^ current);
                } else {
                    // & binds tighter than ^: ((mix | acc) ^ (mix & 0x132)) ^ ((acc + key) * 349)
                    // is added to key.
                    key += (mix | acc) ^ mix & 0x132 ^ (acc + key) * 349;
                }
                rounds = next;
            }
            int step = acc - (this.state + acc) * 679;
            int rotated = Integer.rotateLeft(step, bits & 0x1f);
            key = rotated + (rotated >>> (mix & 0x1f));
            acc = step ^ (Integer.reverseBytes(mix) ^ mix ^ ((this.state | mix) ^ mix & 0x38e));
            // The numerator factor is 1 to 128 and the divisor |key| + 1 is at least 1, taken as a
            // double so Integer.MIN_VALUE cannot overflow; the scale is positive, so sign, zero,
            // NaN and infinity pass through.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 7) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchByBits(int[] values, int target) {
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 326087656;
        int key = bits ^ 0x136fb3e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Addition before ^, so combined is key ^ (key + acc).
            int combined = key ^ key + acc;
            // combined - combined is zero, so the inner bracket is mix * mix and the step is
            // (combined ^ mix * mix) + (acc + mix).
            int step = (combined ^ (combined - combined ^ mix * mix)) + (acc + mix);
            // highestOneBit of a negative step is Integer.MIN_VALUE, flipping acc's sign bit; a
            // zero step leaves acc unchanged.
            acc ^= Integer.highestOneBit(step);
            key = step + (acc + acc);
            for (int round = 0; round < 3; round++) {
                // Three rounds; mix - acc >= mix is a wrapping signed test choosing between the
                // two subtrahends.
                key -= mix - acc >= mix ? (Integer.lowestOneBit(state) ^ acc) - (acc >>> (acc & 0x1f)) : acc << (acc & 0x1f);
            }
            // The last index whose mixed value equals target is kept; the running state makes each
            // test depend on the earlier values.
            if ((Integer.rotateLeft(acc, 26) + key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last to first, into a long.
     */
    public long foldLongsReversed(long[] values) {
        int mix = this.state;
        int seed = Integer.reverseBytes(mix);
        int acc = 326087454;
        int key = seed ^ 0x136fb31e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads the capped range last to first, like digestLongs.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            // Shift and + before -, so mix becomes (rotated << (rotated & 0x1f)) + (rotated + acc)
            // - key * folded.
            mix = (rotated << (rotated & 0x1f)) + (rotated + acc) - key * folded;
            // One pass with next 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key -= (acc + folded) * 673;
                acc -= key ^ mix;
                rounds = next;
            }
            acc -= Integer.rotateLeft(acc, key & 0x1f);
            // Subtraction before ^: key is XORed with rotr(acc, state & 0x1f) minus mix shifted
            // right by its own low five bits.
            key ^= Integer.rotateRight(acc, this.state & 0x1f) - (mix >>> (mix & 0x1f));
        }
        // Packs the mixed int high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 23) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars of a string with a seed.
     */
    public int hashString(String text, int seed) {
        int mix = seed ^ state;
        int reordered = Integer.reverseBytes(mix);
        int acc = 326087980;
        int key = reordered ^ 0x136fb52c;
        // A null text hashes exactly like the empty string, returning a value from the seed and
        // state alone.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count, so two strings sharing those 64 chars hash the same for
        // the same seed.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int shifted = mix - (acc << (state & 0x1f));
            // Signed comparison of shifted with its bytes reversed and XORed with acc picks the
            // branch.
            if ((Integer.reverseBytes(shifted) ^ acc) < shifted) {
                int shift = key & 0x1f;
                acc ^= key >>> shift ^ (state ^ acc);
                mix = shifted + (Integer.rotateLeft(key, shift) + (key + acc));
            } else {
                mix = Integer.highestOneBit(shifted) ^ acc;
            }
            // Four rounds compare reverse(acc) ^ acc against the round number 0 to 3, so a small
            // or negative value takes the key update.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(acc) ^ acc) <= round) {
                    key += (state + acc) * 641;
                } else {
                    acc -= (mix + round) * 573;
                }
            }
            // Multiplication before ^: key loses key ^ ch ^ (state * mix).
            key -= key ^ ch ^ state * mix;
            // ch widens to int, so acc takes ch * acc plus mix with its lowest set bit cleared.
            acc ^= (Integer.lowestOneBit(mix) ^ mix) + ch * acc;
        }
        return Integer.rotateLeft(acc, 24) ^ mix ^ key;
    }

    /**
     * Mixes a single integer into another integer.
     */
    public int mixInt(int value) {
        int mix = state ^ value;
        // Additions bind tighter than ^, so the last term is mix + mix; the constant's byte
        // reversal is fixed for every call.
        int folded = Integer.reverse(mix) ^ 0x136fb680 ^ (Integer.reverseBytes(326088320) ^ mix) ^ mix + mix;
        int acc = (0x136fb680 ^ (Integer.highestOneBit(folded) ^ mix ^ mix * value)) + ((mix << (folded & 0x1f)) + (value + mix) * 327);
        // acc - (state + acc) is -state, so base equals mix - state; with state 0, base is the
        // input value.
        int base = mix + (acc - (state + acc));
        int spread = Integer.rotateRight(folded, acc & 0x1f) ^ folded * folded ^ folded;
        int rounds = 2;
        // The do-while runs with rounds 2 and then 1, so acc is updated twice.
        do {
            int doubled = base + base;
            // Parsed as (acc + 4 * base) ^ ((spread + rounds) * 931), with rounds 2 and then 1.
            acc = acc + (doubled + doubled) ^ (spread + rounds) * 931;
        } while (--rounds > 0);
        // Subtraction before ^: base ^ (rotl(acc, 29) - spread).
        return base ^ Integer.rotateLeft(acc, 29) - spread;
    }

    /**
     * Combines two ints into a long, ending in a Euclid-style remainder loop.
     */
    public long combinePair(int first, int second) {
        int seed = first ^ second ^ this.state;
        // bitCount gives 0 to 32, so only the low six bits of the constant can change.
        int bits = Integer.bitCount(seed) ^ 0x136fb3c3;
        int mix = this.state;
        // Subtraction before ^: key is bits - (constant ^ first ^ (326087619 - mix)).
        int key = bits - (0x136fb3c3 ^ first ^ 326087619 - mix);
        int step = seed + mix * key;
        // ^ binds looser than >>>, so acc adds (step >>> (step & 0x1f)) ^ 0x26df678 to step.
        int acc = step + (step >>> (step & 0x1f) ^ 0x26df678);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // acc >>> 3 is never negative, so a negative key always takes the rotate arm.
            if (acc >>> 3 > key) {
                acc += Integer.rotateLeft(acc, key & 0x1f);
            } else {
                key ^= acc + key;
            }
            rounds = next;
        }
        int finalKey = key + ((this.state | 0x136fb3c3) ^ 0xc1 ^ (0x136fb3c3 ^ key));
        int finalAcc = acc + ((acc | acc) ^ acc & 0x1e2 ^ Integer.rotateLeft(acc, 3));
        // As in mixPairGcd, widening before abs avoids overflow and both offsets keep x and y at
        // least 1; y always adds 196 to |second|.
        long x = Math.abs((long) first) + (finalAcc & 0xff) + 1L;
        long y = Math.abs((long) second) + 195 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Euclid leaves the gcd of the two offsets in previous, which is then XORed with
                // finalAcc, the rotated constant and finalKey.
                return previous ^ (finalAcc ^ Integer.rotateLeft(326087619, 1) ^ finalKey);
            }
            y = previous % x;
        }
    }

    /**
     * Produces up to 32 mixed bytes, one per input byte.
     */
    public byte[] mixByteArray(byte[] bytes, int seed) {
        int mix = seed ^ state;
        int key = Integer.bitCount(mix) ^ 0x136fb33e;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        // Same length as the capped input; a null array gives an empty array.
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = bytes[index];
            // key is always a left rotation of the constant, by five bits taken from key ^
            // rotl(mix, key).
            key = Integer.rotateLeft(326087486, (key ^ Integer.rotateLeft(mix, key & 0x1f)) & 0x1f);
            // mix - mix is zero and + binds tighter than ^, so this is mix ^= key + 326087486.
            mix ^= mix - mix ^ key + 326087486;
            for (int round = 0; round < 2; round++) {
                // Two rounds, each rebuilding mix from key and the previous mix, with (key | mix)
                // ^ (key & 0x247) as the second term.
                mix = Integer.rotateLeft(key, mix & 0x1f) + ((key | mix) ^ key & 0x247);
            }
            int rounds = 4;
            // Four passes: key drops by 4 * 558088964 in wrapping arithmetic, and each mix += mix
            // << 30 multiplies mix by 2^30 + 1 modulo 2^32.
            do {
                key -= 558088964;
                mix += mix << 30;
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(326087486, 15) ^ mix ^ key);
        }
        return result;
    }

    /**
     * Scrambles a single integer.
     */
    public int scrambleInt(int value) {
        int mix = state ^ value;
        int reordered = Integer.reverseBytes(mix);
        int acc = 326087421;
        int key = reordered ^ 0x136fb2fd;
        // Shift and + before ^: the last subtrahend is (value + 326087421) ^ (326087421 << (state
        // & 0x1f)).
        int spread = (key + key) * 499 + (Integer.reverse(mix) ^ key) - (value + 326087421 ^ 326087421 << (state & 0x1f));
        int offset = key - (Integer.reverseBytes(key) ^ spread);
        Integer.highestOneBit(326087421);
        // Four rounds, each rotating offset and spread right by acc's current low five bits and
        // adding their XOR to acc.
        for (int round = 0; round < 4; round++) {
            int shift = acc & 0x1f;
            int rotated = Integer.rotateRight(offset, shift);
            acc += Integer.rotateRight(spread, shift) ^ rotated;
        }
        // Parsed as (rotl(spread - offset, 23) + offset) ^ spread.
        return Integer.rotateLeft(spread - offset, 23) + offset ^ spread;
    }

    /**
     * Counts up to 64 chars, last to first, into 15 buckets.
     */
    public int[] histogramReversed(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087851;
        int key = bits ^ 0x136fb4ab;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Fifteen counters, all zero for null or empty text.
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            // Walks the first 64 chars backwards: with "abc", 'c' is mixed first.
            char ch = text.charAt(length - 1 - index);
            // acc ^ (reverseBytes(acc) ^ acc) cancels to reverseBytes(acc).
            int step = acc ^ (Integer.reverseBytes(acc) ^ acc);
            int round = 0;
            int rounds;
            // Four passes; rounds is set to 4 on every entry, so after the break it holds 4 and
            // the next loop runs with next 3, 2, 1, 0.
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                int sum = mix + (mix + key);
                mix = (sum + sum) * 433 + (sum + step);
                round++;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= Integer.rotateLeft(step, step & 0x1f) + Integer.rotateLeft(step, this.state & 0x1f);
                // Parsed as mix += (mix + key) - (key ^ next).
                mix += mix + key - (key ^ next);
                rounds = next;
            }
            acc = step ^ Integer.rotateRight(key, key & 0x1f);
            key += (ch + mix) * 445 ^ this.state * key;
            // The mask clears the sign, so the index is 0 to 14, and each char adds 1 to 4, so the
            // counters sum to between the char count and four times it.
            buckets[((Integer.rotateLeft(acc, 23) + key ^ mix) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to 64 chars, read last to first, into pieces at mixed boundaries.
     */
    public String[] bucketize(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087644;
        int key = reversed ^ 0x136fb3dc;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are split; longer text loses its tail before reversal.
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads backwards, so the pieces hold the reversed text: for "abc" the joined pieces
            // always read "cba".
            char ch = text.charAt(length - 1 - index);
            int current = this.state;
            int step = key ^ (acc + current) * 159 - (Integer.reverse(current) ^ key);
            // Clearing mix's highest set bit leaves its low two bits unless that bit is bit 0 or
            // 1; mix = 6 gives 6 ^ 4 = 2, and branch 2 changes nothing.
            int branch = (Integer.highestOneBit(mix) ^ mix) & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= mix * mix;
                    }
                } else {
                    mix ^= (step ^ ch) - (mix + ch) * 9;
                }
            } else {
                mix += (acc + mix) * 843;
            }
            // (mix - acc) + (acc - state) simplifies to mix - state.
            key = mix - acc + (acc - this.state);
            acc -= Integer.lowestOneBit(key) ^ mix ^ (this.state + mix) * 637;
            // One pass with next 0: reverse(0) is 0, so the last term becomes mix + mix * 433,
            // i.e. mix * 434.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc ^ Integer.rotateLeft(acc, mix & 0x1f) + (this.state + acc) ^ (Integer.reverse(next) ^ mix) + (mix + next) * 433;
                rounds = next;
            }
            // reverse moves the char's bits into the top sixteen, so the char mostly affects mix's
            // high half.
            mix -= Integer.reverse(ch) ^ acc;
            builder.append(ch);
            // A piece ends when the low two bits of the mixed value are zero; the current char
            // stays in the closed piece.
            if (((Integer.rotateLeft(acc, 10) + key ^ mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so no piece is empty and null or empty text gives an empty
        // array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps up to 64 chars to printable chars in the range 32..95.
     */
    public String splitBuckets(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087423;
        int key = bits ^ 0x136fb2ff;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // merged ORs the char into mix, setting bits but never clearing them.
            int merged = mix | ch;
            // & binds tighter than ^, so key is XORed with ((mix & 0x1ec) ^ merged) + (key >>>
            // (state & 0x1f)).
            int step = key ^ (mix & 0x1ec ^ merged) + (key >>> (this.state & 0x1f));
            for (int round = 0; round < 4; round++) {
                // acc ^ acc and mix ^ mix are zero, so each round adds acc + round and the four
                // rounds add 4 * acc + 6 to step.
                step = (step ^ (acc ^ acc)) - ((mix ^ mix) - (acc + round));
            }
            // Parsed as step - ((merged ^ (mix & 0x329)) ^ (acc ^ step)).
            int next = step - (merged ^ mix & 0x329 ^ (acc ^ step));
            mix *= acc;
            acc ^= Integer.rotateLeft(next, ch & 0x1f);
            key = next - ((acc + next) * 423 + (acc + mix) * 421);
            // Six bits plus 32 give 32 to 95: 0 becomes a space and 63 an underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 15) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups mixed values into 7 buckets, keeping insertion order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326088237;
        int key = reversed ^ 0x136fb62d;
        // Null arrays give an empty map; only 32 values are grouped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Multiplication before ^: mix ^ (acc * key).
            int step = mix ^ acc * key;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // step | step is step, so key becomes (step ^ (step & 0x2e8)) + step + acc, i.e.
                // step with bits 0x2e8 cleared plus step + acc.
                key = ((step | step) ^ step & 0x2e8) + (step + acc);
                // acc ^ (acc & 0x222) is acc with bits 0x222 cleared, subtracted on each of the
                // two passes.
                step -= (acc | acc) ^ acc & 0x222;
                rounds = next;
            }
            int spread = step + (step + step) * 949;
            // Parsed as acc += (spread + value) ^ ((spread + acc) * 679).
            acc += spread + value ^ (spread + acc) * 679;
            int mixed = spread ^ (key * 407 ^ Integer.rotateRight(key, this.state & 0x1f));
            int current = this.state;
            int diff = key - (mixed ^ current);
            key = diff & 0x395 ^ (diff | current) ^ ((mixed | current) ^ mixed & 0x155);
            mix = mixed ^ current + key;
            // Clearing the sign bit before % 7 keeps the bucket in 0 to 6.
            int bucket = ((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7fffffff) % 7;
            // Lists are created on first use, so only buckets that received values appear, in
            // order of first use.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ key using the key just updated, not the raw input.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Generates up to 64 deterministic long digests.
     */
    public List<Long> generateLongList(int count) {
        // count feeds the seed, so lists of 70 and 64 requested items both hold 64 entries but
        // differ.
        int mix = this.state ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 326087678;
        int key = reversed ^ 0x136fb3fe;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int current = this.state;
            int step = acc - (key ^ mix ^ key - current);
            int spread = step - step * key;
            mix -= key + mix + (key << (spread & 0x1f));
            int shift = key & 0x1f;
            // Shift before &, so the branch is (spread >> shift) & 3.
            int branch = spread >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread -= (Integer.highestOneBit(key) ^ spread) + (key >> shift);
                    } else {
                        // key ^ key is zero, so mix becomes -(current * spread).
                        mix = (key ^ key) - current * spread;
                    }
                } else {
                    // Parsed as spread += (spread >>> (current & 0x1f)) ^ (key - spread).
                    spread += spread >>> (current & 0x1f) ^ key - spread;
                }
            } else {
                key -= key >>> (mix & 0x1f);
            }
            acc = spread ^ ((mix | key) ^ mix & 0x1b5);
            key ^= acc + mix ^ Integer.rotateLeft(mix, this.state & 0x1f);
            // Each entry packs the mixed int high and acc unsigned low, and the variables carry to
            // the next entry.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchByBranch(int[] values, int target) {
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 326088295;
        int key = bits ^ 0x136fb667;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as (key >>> (acc & 0x1f)) ^ (mix ^ value).
            int step = key >>> (acc & 0x1f) ^ (mix ^ value);
            int spread = (mix + step) * 223 + (step ^ value);
            // Addition before &: (state + step) & 3.
            int branch = state + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key = ((key | spread) ^ key & 0xc) - (key + key) * 671;
                    } else {
                        // key | key is key, so this adds key with bits 0x85 cleared.
                        spread += (key | key) ^ key & 0x85;
                    }
                } else {
                    spread ^= Integer.rotateRight(spread, spread & 0x1f);
                }
            } else {
                spread = key + key;
            }
            // key ^ key is zero, so mix becomes spread + step.
            mix = spread + step ^ (key ^ key);
            // Parsed as step - ((step << (value & 0x1f)) ^ ((step | value) ^ (step & 0x194))).
            acc = step - (step << (value & 0x1f) ^ ((step | value) ^ step & 0x194));
            // A later match replaces an earlier one; -1 is returned for null, empty or matchless
            // input.
            if ((Integer.rotateLeft(acc, 30) + key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, first to last, into a long.
     */
    public long foldLongArray(long[] values) {
        int mix = this.state;
        int seed = Integer.reverseBytes(mix);
        int acc = 326088044;
        int key = seed ^ 0x136fb56c;
        // Unlike foldLongs, values are read first to last.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                // Parsed as key ^ ((key - mix) + rotr(acc, folded & 0x1f)).
                int step = key ^ key - mix + Integer.rotateRight(acc, folded & 0x1f);
                // step ^ (reverse(step) ^ step) cancels to reverse(step), so each of the three
                // rounds sets key to the bit reversal of step.
                key = step ^ (Integer.reverse(step) ^ step);
            }
            // acc - (acc - folded) is folded, so base is the folded value.
            int base = acc - (acc - folded);
            acc = base - (base >> (base & 0x1f) ^ mix - this.state);
            mix -= (mix + key) * 247;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Holds only when mix is zero; otherwise key becomes acc ^ mix, and since neither
                // changes in that arm, every pass sets the same key.
                if (mix + acc == acc) {
                    acc += key + mix;
                } else {
                    key = acc ^ mix;
                }
                rounds = next;
            }
        }
        // Packs the mixed int high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 21) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 32 scrambled bytes, one per input byte.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.state;
        int key = 0x136fb312 ^ Integer.bitCount(mix);
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = bytes[index];
            // A byte widens with its sign, but the mask keeps the low five bits: byte -1 rotates
            // by 31.
            int rotated = Integer.rotateRight(key, current & 0x1f);
            // Clearing the top set bit of rotated and XORing with key gives a signed value; 10 or
            // less selects the state-based update.
            if ((Integer.highestOneBit(rotated) ^ key) <= 10) {
                int currentState = this.state;
                rotated -= key ^ currentState;
                key ^= Integer.reverse(currentState) ^ mix;
            } else {
                key += rotated + current;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((rotated + key) * 771 != 24) {
                    // rotated - rotated is zero, so this sets key to mix + mix.
                    key = mix + mix ^ rotated - rotated;
                } else {
                    key -= Integer.rotateLeft(mix, key & 0x1f);
                }
                rounds = next;
            }
            int sum = current + key;
            // Parsed as rotl((sum * 105) ^ (rotated + (sum - (rotated >> (key & 0x1f)))), 25) ^
            // mix ^ key, keeping the low eight bits.
            result[index] = (byte) (Integer.rotateLeft(sum * 105 ^ rotated + (sum - (rotated >> (key & 0x1f))), 25) ^ mix
                    ^ key);
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last to first, into a long.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326088036;
        int key = reversed ^ 0x136fb564;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads the capped range backwards.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as key ^ ((mix >> (acc & 0x1f)) + (highestOneBit(acc) ^ key)).
            int step = key ^ (mix >> (acc & 0x1f)) + (Integer.highestOneBit(acc) ^ key);
            acc ^= mix + folded;
            int spread = (Integer.bitCount(mix) ^ mix) + (step >> (folded & 0x1f));
            // Parsed as spread - ((spread | acc) ^ (spread & 0x3d)).
            int masked = spread - ((spread | acc) ^ spread & 0x3d);
            key = masked - (Integer.rotateLeft(mix, mix & 0x1f) ^ folded * masked);
            // Three rounds add (key + state) * 347 minus (state | acc) ^ (acc & 0x181) to key.
            for (int round = 0; round < 3; round++) {
                int current = this.state;
                key += (key + current) * 347 - ((current | acc) ^ acc & 0x181);
            }
        }
        // Packs the mixed int high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 17) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed words tagged with a mixed hex suffix.
     */
    public Map<String, Integer> tagCounts(String[] words) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087658;
        int key = reversed ^ 0x136fb3ea;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            if (word != null) {
                word.hashCode();
            }
            int step = mix ^ Integer.rotateRight(acc, key & 0x1f);
            // & binds tighter than ^: ((key | acc) ^ (key & 0x25c)) is compared with acc.
            if (((key | acc) ^ key & 0x25c) != acc) {
                key = (acc + acc) * acc + (Integer.reverseBytes(this.state) ^ step);
            } else {
                step = this.state + key;
            }
            mix = step - (Integer.rotateLeft(key, this.state & 0x1f) - Integer.rotateRight(acc, acc & 0x1f));
            // Three rounds: acc doubles and adds mix, then mix becomes key shifted right by mix's
            // old low five bits.
            for (int round = 0; round < 3; round++) {
                acc += acc + mix;
                mix = key >> (mix & 0x1f);
            }
            int current = this.state;
            acc = (acc - current ^ key * key) - ((current | key) ^ key & 0x1a ^ ((mix | key) ^ mix & 0x27f));
            String original = words[index];
            // The suffix is five mixed bits in hex, "0" to "1f"; " cat " with suffix 10 becomes
            // "cata", and a null word uses the empty string.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - key ^ mix) & 0x1f);
            // Equal tags share one counter, and the map keeps the order in which each tag first
            // appeared.
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Copies a map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326088178;
        int key = reversed ^ 0x136fb5f2;
        // Built before the null check, so a null map gives an empty, modifiable map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then prefixed and suffixed
            // like any other.
            String name = String.valueOf(entry.getKey());
            int current = this.state;
            int step = acc + (mix ^ acc ^ (acc + current) * 63);
            mix = (step + current) * 805;
            key += key + step;
            acc = step ^ key;
            // Shift before the comparison: (acc >> (acc & 0x1f)) is tested against key.
            if (acc >> (acc & 0x1f) != key) {
                mix += Integer.highestOneBit(current) ^ mix;
                key += (this.state ^ key) - (acc + mix) * 483;
            } else {
                acc += (acc + mix) * 867 - (current + acc);
            }
            // toHexString gives one to eight unsigned digits; if two entries produce the same new
            // key, the later value replaces the earlier and the entry keeps its first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces mixed ints, one per input, and insertion-sorts them.
     */
    public int[] sortIntsByInsertion(int[] values, boolean descending) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087690;
        int key = bits ^ 0x136fb40a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Same length as the capped input; null input gives an empty array.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = key - (acc - this.state);
            for (int round = 0; round < 2; round++) {
                mix ^= acc + step - ((step | acc) ^ step & 0x252);
            }
            // Parsed as acc + mix + ((mix & 0xd5) ^ (mix | acc)).
            int spread = acc + mix + (mix & 0xd5 ^ (mix | acc));
            // Taken only when spread exceeds acc by exactly state in wrapping arithmetic;
            // otherwise acc gains highestOneBit(spread) ^ acc.
            if (spread - this.state == acc) {
                int shift = value & 0x1f;
                int shifted = spread >>> shift;
                spread = shifted - (Integer.rotateRight(shifted, shift) ^ acc - shifted);
            } else {
                acc += acc ^ acc ^ (Integer.highestOneBit(spread) ^ acc);
            }
            mix = (spread | step) ^ spread & 0x3e;
            // Parsed as (acc >> (acc & 0x1f)) ^ ((value + mix) * 37).
            key = acc >> (acc & 0x1f) ^ (value + mix) * 37;
            result[index] = Integer.rotateLeft(acc, 5) - key ^ mix;
        }
        // Insertion sort: each pivot shifts larger entries (smaller when descending) one slot
        // right; [3,1,2] ascending becomes [1,3,2], then [1,2,3].
        for (int index = 1; index < count; index++) {
            int pivot = result[index];
            int probe;
            // Strict comparison stops at equal values, so equal entries never move past each
            // other.
            for (probe = index - 1; probe >= 0 && (descending ? result[probe] < pivot : result[probe] > pivot); probe--) {
                result[probe + 1] = result[probe];
            }
            probe++;
            result[probe] = pivot;
        }
        return result;
    }

    /**
     * Copies a map, prefixing each key and appending a hex suffix mixed from the key's hash.
     */
    public Map<String, String> rekeyMapByHash(Map<String, String> map, String prefix) {
        int mix = this.state;
        int acc = 0x136fb364 ^ Integer.bitCount(mix);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's String.hashCode feeds the mixing; a null key hashes as the string "null".
            int hash = name.hashCode();
            Integer.lowestOneBit(mix);
            int merged = mix | hash;
            // Parsed as ((mix & 0x1f4) ^ merged) - (reverseBytes(acc) ^ mix).
            int step = (mix & 0x1f4 ^ merged) - (Integer.reverseBytes(acc) ^ mix);
            // Multiplication before &: ((state + step) * 891) & 3.
            int branch = (this.state + step) * 891 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step = mix & 0x373 ^ merged;
                    } else {
                        // mix ^ mix cancels, so this sets mix to highestOneBit(acc).
                        mix ^= Integer.highestOneBit(acc) ^ mix;
                    }
                } else {
                    acc -= step * hash - (mix - acc);
                }
            } else {
                acc = mix & 0x30c ^ merged;
            }
            // Parsed as (step >>> (acc & 0x1f)) - (mix - acc).
            int offset = (step >>> (acc & 0x1f)) - (mix - acc);
            mix = Integer.rotateRight(step, hash & 0x1f) + ((step | step) ^ step & 0x3d9);
            int masked = (this.state | step) ^ step & 0x179;
            int combined = step | mix;
            acc = masked - (step & 0x3b7 ^ combined) ^ offset;
            // The rotated operand is step ^ ((acc ^ (acc & 0x15c)) - (combined ^ (step & 0x211)));
            // the suffix is that rotation minus acc, XORed with mix, in hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(step ^ ((acc | acc) ^ acc & 0x15c) - (combined ^ step & 0x211), 20)
                    - acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 64 chars, first to last, into 15 buckets.
     */
    public int[] histogram(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087889;
        int key = bits ^ 0x136fb4d1;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are counted.
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            acc += mix >> (acc & 0x1f);
            mix -= (this.state + mix) * 43 - (acc >> (key & 0x1f));
            // Parsed as (key - (reverse(ch) ^ mix)) ^ (ch ^ mix).
            key = key - (Integer.reverse(ch) ^ mix) ^ (ch ^ mix);
            for (int round = 0; round < 2; round++) {
                key -= mix - acc;
                // Parsed as mix ^= rotr(acc, key & 0x1f) ^ (mix - round).
                mix ^= Integer.rotateRight(acc, key & 0x1f) ^ mix - round;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.state;
                // Four passes with next 3 down to 0; the wrapping product is compared signed.
                if ((mix + current) * 545 <= next) {
                    // mix | mix is mix, so mix loses itself with bits 0x2df cleared, keeping only
                    // those bits.
                    mix -= (mix | mix) ^ mix & 0x2df;
                } else {
                    acc ^= (mix ^ next) + (current + acc) * 113;
                }
                rounds = next;
            }
            // Bucket index 0 to 14 from the sign-cleared mixed value; each char adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 20) + key ^ mix) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a single integer into another integer.
     */
    public int mixScalar(int value) {
        int mix = state ^ value;
        // Parsed as reverseBytes(mix) ^ 0x136fb3f4 ^ ((326087668 - mix) ^ (mix * value)).
        int acc = Integer.reverseBytes(mix) ^ 0x136fb3f4 ^ (326087668 - mix ^ mix * value);
        int product = 326087668 * acc;
        int spread = mix + (Integer.rotateLeft(product, acc & 0x1f) ^ Integer.rotateRight(acc, product & 0x1f));
        int offset = product - ((Integer.reverseBytes(spread) ^ product) + (acc >>> (value & 0x1f)));
        // Three passes with next 2, 1, 0; the value is returned once rounds reaches zero.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(offset, 18) - acc ^ spread;
            }
            // Wrapping product compared signed with next; when it is smaller acc gains
            // lowestOneBit(offset) ^ acc, otherwise spread loses reverse(state) ^ spread.
            if (spread * offset < next) {
                acc += Integer.lowestOneBit(offset) ^ acc;
            } else {
                spread -= Integer.reverse(state) ^ spread;
            }
            rounds = next;
        }
    }

    /**
     * Folds up to 32 longs into a long using two derived shift amounts per value.
     */
    public long foldLongsWithTable(long[] values) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326088025;
        int key = reversed ^ 0x136fb559;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // A new pair of shift sources for each value: key rotated by mix, and mix rotated by
            // the folded value.
            int[] shifts = new int[2];
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            shifts[0] = Integer.rotateRight(key, mix & 0x1f);
            int shift = folded & 0x1f;
            shifts[1] = Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 2; round++) {
                // Two rounds subtract acc shifted left by each source's low five bits.
                mix -= acc << (shifts[round] & 0x1f);
            }
            // & binds tighter than ^: (mix | folded) ^ (mix & 0x1a7).
            key = (mix | folded) ^ mix & 0x1a7;
            mix -= (mix + folded) * 431;
            // Shift before &; branches 2 and 3 both take the first arm.
            int branch = mix >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = ((folded | mix) ^ mix & 0x381) - (mix - acc);
                } else {
                    acc += acc * acc + (this.state + acc) * 315;
                }
            } else {
                acc ^= acc << (key & 0x1f) ^ Integer.rotateRight(key, this.state & 0x1f);
            }
        }
        // Packs the mixed int high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 27) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one printable char (32..95) per input char, up to 64.
     */
    public String encodeString(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087635;
        int key = reversed ^ 0x136fb3d3;
        if (text == null) {
            text = "";
        }
        // Output has one char per input char up to 64; null text gives the empty string.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            // acc - (acc - mix + r) simplifies to mix - rotr(mix, acc & 0x1f).
            int step = acc - (acc - mix + Integer.rotateRight(mix, acc & 0x1f));
            int outerRounds = 2;
            int innerRounds = 2;
            int doubled;
            // Runs twice; doubled keeps its last value, which acc uses after the loop.
            do {
                doubled = key + key;
                step += doubled * 579 ^ (mix ^ key);
                mix += Integer.rotateRight(step, mix & 0x1f);
            } while (--innerRounds > 0);
            acc = doubled * 985;
            // Two passes updating key from acc and mix.
            while (true) {
                int next = outerRounds - 1;
                if (outerRounds <= 0) {
                    break;
                }
                key = (key + acc) * 541 - (mix >> (acc & 0x1f)) - (this.state * mix ^ acc - mix);
                outerRounds = next;
            }
            // Parsed as (key & 0x232) ^ (key | acc) ^ (mix * key).
            key = key & 0x232 ^ (key | acc) ^ mix * key;
            // Six mixed bits plus 32 keep each output char in 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 1) + key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits up to 64 chars into pieces at mixed boundaries.
     */
    public List<String> splitString(String text) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // acc lives outside the loop and carries across chars, while key is rebuilt from state and
        // acc for each char.
        int acc = 326087796;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int key = Integer.reverse(this.state) ^ acc;
            // The char's low five bits set every shift in this pass: 'a' (97) gives 1.
            int shift = ch & 0x1f;
            int step = acc ^ (Integer.rotateRight(mix, shift) ^ mix + ch);
            int current = this.state;
            acc = step ^ ((current + mix) * 923 ^ step - current);
            mix += (acc | mix) ^ acc & 0x132;
            int rounds = 3;
            // Three passes, each removing from key its unsigned shift by the char's bits and then
            // subtracting key * mix from mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key -= key >>> shift;
                mix -= key * mix;
                rounds = next;
            }
            int latest = this.state;
            // & binds tighter than ^: the branch is 3 & ((key | latest) ^ (key & 0x13d)).
            int branch = 3 & ((key | latest) ^ key & 0x13d);
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        // Parsed as (key << (latest & 0x1f)) + (key ^ (key & 0x3e2)).
                        delta = (key << (latest & 0x1f)) + ((key | key) ^ key & 0x3e2);
                    } else {
                        mix ^= acc;
                        delta = key >> (latest & 0x1f);
                    }
                    mix ^= delta;
                } else {
                    acc += latest + acc;
                }
            } else {
                key += latest + acc;
            }
            builder.append(ch);
            // A piece ends whenever bit 2 of the mixed value is clear, so the pieces joined give
            // back the first 64 chars.
            if (((Integer.rotateLeft(acc, 11) ^ mix ^ key) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail, so no piece is empty and empty text gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Copies a map, prefixing each key and appending a hex suffix mixed from the key's hash.
     */
    public Map<String, String> rekeyMapByRotation(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087612;
        int key = reversed ^ 0x136fb3bc;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Parsed as (acc + (acc - hash + rotl(acc, mix & 0x1f))) ^ ((mix | key) ^ (mix &
            // 0xf8)).
            acc = acc + (acc - hash + Integer.rotateLeft(acc, mix & 0x1f)) ^ ((mix | key) ^ mix & 0xf8);
            // Parsed as key -= mix ^ key.
            key -= mix ^ key;
            int branch = mix - mix & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    key ^= (key | key) ^ key & 0x4f;
                } else if (branch == 2) {
                    mix = (mix + key) * 973;
                } else {
                    delta = hash ^ acc;
                    key += delta;
                }
            } else {
                // Mixes the accumulated acc with mix into key before the suffix is taken.
                delta = acc ^ mix;
                key += delta;
            }
            // The suffix is (rotl(acc, 22) - key) ^ mix in unsigned hex; a later entry with the
            // same new key replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Digests up to 16x16 cells of a matrix, each row read last to first, into a long.
     */
    public long digestMatrixReversed(int[][] rows) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326088294;
        int key = reversed ^ 0x136fb666;
        // Null matrices and null rows are skipped as in digestMatrix, with the same 16 by 16
        // bound.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // Reads each capped row backwards: a 20-cell row yields cells 15 down to 0.
                    int value = rows[row][cellCount - 1 - col];
                    int rounds = 1;
                    // One pass with next 0, so mix * next > next compares 0 > 0 and key always
                    // drops by reverseBytes(key) ^ mix.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        key -= mix * next > next ? (mix ^ acc) - (mix - mix) : Integer.reverseBytes(key) ^ mix;
                        rounds = next;
                    }
                    // Parsed as (mix ^ rotr(key, mix & 0x1f) ^ (state + acc)) - rotr(key, value &
                    // 0x1f).
                    mix = (mix ^ Integer.rotateRight(key, mix & 0x1f) ^ this.state + acc) - Integer.rotateRight(key, value & 0x1f);
                    acc += value ^ key;
                    // key += key + key triples key in wrapping arithmetic.
                    key += key + key;
                }
            }
        }
        // Packs rotl(acc, 1) ^ mix ^ key high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 1) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces running (subtracted) long digests, one per input.
     */
    public long[] runningDigests(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087534;
        int key = bits ^ 0x136fb36e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // Running total; each entry is the negated wrapping sum of the packed values so far.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ (acc + key) * 967;
            int product = mix * key;
            // Parsed as step - (mix - step + product).
            acc = step - (mix - step + product);
            for (int round = 0; round < 2; round++) {
                acc ^= product;
            }
            // Arithmetic shift of mix by the value's low five bits.
            int shifted = mix >> (value & 0x1f);
            int current = this.state;
            // Parsed as shifted ^ ((acc * current) + (current ^ shifted)).
            mix = shifted ^ acc * current + (current ^ shifted);
            // Subtracts the packed long, wrapping on overflow, and stores the new total.
            total -= (long) (Integer.rotateLeft(acc, 15) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Mixes an integer that was first passed through a {@link MixHasher}.
     */
    public int mixIntChained(int value) {
        // A fresh MixHasher is built on every call and its mixInt output seeds everything below.
        int hashed = new MixHasher().mixInt(value);
        int mix = this.state ^ hashed;
        int reordered = Integer.reverseBytes(mix);
        int key = reordered ^ 0x136fb45e;
        // 326087774 - 326087754 is 20, so acc starts at reordered + 20.
        int acc = 326087774 - (326087754 - reordered);
        for (int round = 0; round < 3; round++) {
            // mix does not change inside this loop, so all three rounds take the same arm.
            if ((Integer.highestOneBit(mix) ^ mix) <= 4) {
                int current = this.state;
                acc ^= (acc ^ current) + Integer.rotateLeft(acc, current & 0x1f);
            } else {
                key += (acc + mix) * 177 - (mix >>> (acc & 0x1f));
            }
        }
        int current = this.state;
        // Multiplication before &: ((mix + current) * 905) & 3.
        int branch = (mix + current) * 905 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key ^= ((acc | hashed) ^ acc & 0x282) + mix * acc;
                    } else {
                        mix += mix * hashed;
                    }
                } else {
                    acc = (mix | key) ^ mix & 0x3df;
                }
            } else {
                acc = (acc ^ hashed) + mix * hashed;
            }
        } else {
            acc += mix >>> (hashed & 0x1f);
        }
        // spread is 2 * acc + current + mix.
        int spread = acc + acc + (current + mix);
        int step = key + ((hashed + spread) * 35 ^ mix >>> (mix & 0x1f));
        // Parsed as step + (bitCount(step) ^ step).
        int result = step + (Integer.bitCount(step) ^ step);
        return Integer.rotateLeft(spread, 3) ^ mix ^ result;
    }

    /**
     * Counts trimmed words tagged with a hex suffix mixed from each word's hash.
     */
    public Map<String, Integer> tagCountsByHash(String[] words) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087686;
        int key = reversed ^ 0x136fb406;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // Null words hash as 0, the same as the empty string.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // Parsed as key - ((reverse(hash) ^ key) ^ (key << (state & 0x1f))).
            int step = key - (Integer.reverse(hash) ^ key ^ key << (this.state & 0x1f));
            int next;
            // mix | mix is mix, so the left side is mix with bits 0x2b cleared, compared signed
            // with hash.
            if (((mix | mix) ^ mix & 0x2b) > hash) {
                next = (step + acc) * 403;
                // mix ^ mix is zero, so mix drops by acc + hash.
                mix -= acc + hash - (mix ^ mix);
            } else {
                // step ^ step is zero, so next is step ^ (mix + hash).
                next = step ^ mix + hash - (step ^ step);
            }
            key = next + (acc + hash) * 265;
            // A word hashing to 0, such as "" or null, sets acc to 0.
            acc = mix * hash;
            String original = words[index];
            // Same tagging as tagCounts: trimmed word plus a hex suffix "0" to "1f".
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - key ^ mix) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Counts trimmed words tagged with a hex suffix mixed from each word's hash.
     */
    public Map<String, Integer> tagCountsByShift(String[] words) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087871;
        int key = reversed ^ 0x136fb4bf;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // Parsed as key - (((key | hash) ^ (key & 0x134)) ^ (key ^ hash)).
            int step = key - ((key | hash) ^ key & 0x134 ^ (key ^ hash));
            // Parsed as acc += (acc + acc) ^ (mix >>> (acc & 0x1f)).
            acc += acc + acc ^ mix >>> (acc & 0x1f);
            // Four rounds; each compares step ^ mix with 30 and rebuilds mix from acc or from step
            // shifted right by the round number.
            for (int round = 0; round < 4; round++) {
                if ((step ^ mix) > 30) {
                    mix = (acc + acc) * 751 ^ acc - this.state;
                } else {
                    mix = (step >> (round & 0x1f)) - (mix + mix) * 429;
                }
            }
            // Parsed as mix += (mix << (hash & 0x1f)) - (acc - step).
            mix += (mix << (hash & 0x1f)) - (acc - step);
            key = step ^ hash + mix;
            String original = words[index];
            // Same tagging as tagCounts, with rotation 2.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - key ^ mix) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Generates up to 64 long digests whose low half is always the same constant.
     */
    public List<Long> generateLongListFixed(int count) {
        int mix = state ^ count;
        int key = Integer.bitCount(mix) ^ 0x136fb62d;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64 like generateLongList, with count also in the seed.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // & binds tighter than ^ only inside the bracket; the branch is (0x136fb62d ^ mix) &
            // 3.
            int branch = (0x136fb62d ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (key + index) * 867;
                } else {
                    // Parsed as mix ^= mix - 326088237.
                    mix ^= mix - 326088237;
                }
            } else {
                key ^= mix * 326088237;
            }
            int rounds = 2;
            do {
                if (state * key != key) {
                    mix ^= Integer.rotateLeft(key, 13);
                } else {
                    key = (key | mix) ^ mix & 0x203;
                }
            } while (--rounds > 0);
            // mix ^ mix cancels, so mix is set to 0x136fb62d here and enters the next element with
            // that value.
            mix ^= 0x136fb62d ^ mix;
            // Parsed as (key - (state ^ key ^ (mix >> (key & 0x1f)))) * mix.
            key = (key - (state ^ key ^ mix >> (key & 0x1f))) * mix;
            // The low half is the constant masked unsigned and the high half is (rotated constant
            // + key) ^ mix.
            list.add(Long.valueOf((long) (Integer.rotateLeft(326088237, 10) + key ^ mix) << 32 ^ 326088237 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 64 chars of a string, last to first, with a seed.
     */
    public int hashStringReversed(String text, int seed) {
        int mix = seed ^ this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087799;
        int key = bits ^ 0x136fb477;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are hashed, read last to first.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // A fresh pair each char: state's bytes reversed and XORed with mix, then acc merged
            // with the char.
            int[] parts = new int[2];
            char ch = text.charAt(length - 1 - index);
            // The char widens to int, so step is key - acc * ch.
            int step = key - acc * ch;
            parts[0] = Integer.reverseBytes(this.state) ^ mix;
            // Parsed as (acc | ch) ^ (acc & 0xf3).
            parts[1] = (acc | ch) ^ acc & 0xf3;
            for (int round = 0; round < 2; round++) {
                // Two rounds, first with parts[0] and then with parts[1].
                acc += (Integer.reverseBytes(parts[round]) ^ step) - (Integer.reverse(acc) ^ step);
            }
            // Parsed as 2 * mix + ((step | mix) ^ (mix & 0x17)).
            int spread = mix + mix + ((step | mix) ^ mix & 0x17);
            // Addition before ^: mix ^ (ch + spread).
            int merged = mix ^ ch + spread;
            int current = this.state;
            mix = merged + (acc + current - (acc + merged) * 819);
            // With state & 0x1f zero the shift is by 0 and key becomes 0.
            key = spread - (spread << (current & 0x1f));
        }
        // Parsed as (rotl(acc, 15) - key) ^ mix.
        return Integer.rotateLeft(acc, 15) - key ^ mix;
    }

    /**
     * Produces running (subtracted) long digests, one per input.
     */
    public long[] runningDigestsByShift(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326087804;
        int key = bits ^ 0x136fb47c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int current = this.state;
            key += acc >>> (current & 0x1f);
            mix ^= value;
            // Parsed as acc += (acc + key) ^ (current * mix).
            acc += acc + key ^ current * mix;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of the two passes subtracts mix with bits 0x153 cleared.
                key -= (mix | mix) ^ mix & 0x153;
                acc -= acc + acc;
                rounds = next;
            }
            // Subtracts the packed long into the running total, wrapping on overflow.
            total -= (long) (Integer.rotateLeft(acc, 7) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Splits up to 64 chars, read last to first, into pieces at mixed boundaries.
     */
    public String[] splitReversed(String text) {
        int mix = this.state;
        Integer.reverse(mix);
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are split, read last to first.
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // acc is rebuilt from mix and state for each char; only mix carries across chars.
            int acc = (mix >>> (mix & 0x1f)) + Integer.rotateRight(mix, this.state & 0x1f);
            // Parsed as (acc | ch) ^ (acc & 0x199).
            int merged = (acc | ch) ^ acc & 0x199;
            // Shift before &: (merged >> (ch & 0x1f)) & 3.
            int branch = merged >> (ch & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc += mix + ch + (mix ^ merged);
                    } else if (branch == 3) {
                        mix = (mix + merged) * 525 ^ (merged ^ acc);
                    } else {
                        delta = (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
                        acc -= delta;
                    }
                } else {
                    // acc is set to merged ^ mix and then loses mix shifted left by state's low
                    // five bits.
                    acc = merged ^ mix;
                    delta = mix << (this.state & 0x1f);
                    acc -= delta;
                }
            } else {
                // Only this arm replaces merged before it feeds mix and the split test.
                merged = (mix + acc) * 825;
            }
            int current = this.state;
            // Parsed as mix += reverse(current) ^ merged ^ (merged * current).
            mix += Integer.reverse(current) ^ merged ^ merged * current;
            builder.append(ch);
            // A piece ends when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(merged, 28) ^ mix ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail, so joined pieces give the reversed first 64 chars and empty text gives an
        // empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatchByRounds(int[] values, int target) {
        int mix = state ^ target;
        int reordered = Integer.reverseBytes(mix);
        int acc = 326088227;
        int key = reordered ^ 0x136fb623;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step starts from the previous key and state for each value.
            int step = key ^ state;
            for (int round = 0; round < 3; round++) {
                // Three rounds with a signed, wrapping test; one arm scrambles step, the other
                // folds step into acc.
                if (step + mix < acc) {
                    step ^= Integer.reverseBytes(step) ^ acc ^ step >>> (mix & 0x1f);
                } else {
                    acc ^= (step + acc) * 529 + (step << (mix & 0x1f));
                }
            }
            // step | step is step, so mix gains step with bits 0x2bb cleared.
            mix += (step | step) ^ step & 0x2bb;
            int sum = mix + acc;
            // Parsed as step - ((acc - state) ^ sum).
            int diff = step - (acc - state ^ sum);
            // Parsed as (diff & 0x10d) ^ (diff | mix) ^ (sum * 115).
            key = diff & 0x10d ^ (diff | mix) ^ sum * 115;
            // The last matching index is kept, so a match at the final index replaces all earlier
            // ones.
            if ((Integer.rotateLeft(acc, 29) - key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces running (subtracted) long digests, one per input.
     */
    public long[] runningDigestsByBranch(int[] values) {
        int mix = this.state;
        int reordered = Integer.reverseBytes(mix);
        int acc = 326087877;
        int key = reordered ^ 0x136fb4c5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The branch is the low two bits of mix ^ value, so an even value XORed with mix keeps
            // mix's parity.
            int branch = (mix ^ value) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += (acc >> (mix & 0x1f)) + (this.state ^ acc);
                    } else {
                        key ^= Integer.rotateRight(acc, value & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    // key - key is zero, so acc += (acc + value) * 545.
                    acc -= key - key - (acc + value) * 545;
                }
            } else {
                // mix loses itself with bits 0x2a5 cleared from mix | acc's XOR, parsed as (mix |
                // acc) ^ (mix & 0x2a5).
                mix -= (mix | acc) ^ mix & 0x2a5;
            }
            // Parsed as (acc ^ (acc & 0x234)) + mix * mix.
            int spread = ((acc | acc) ^ acc & 0x234) + mix * mix;
            mix = Integer.reverse(value) ^ acc ^ spread;
            // Parsed as acc -= ((value + key) * 285) ^ (key >> (acc & 0x1f)).
            acc -= (value + key) * 285 ^ key >> (acc & 0x1f);
            // Subtracts the packed long into the running total, wrapping on overflow.
            total -= (long) (Integer.rotateLeft(acc, 25) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Produces up to 32 mixed ints, one per input.
     */
    public int[] mixIntArray(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 326088096;
        int key = bits ^ 0x136fb5a0;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            // Parsed as mix - ((key << shift) - (reverse(key) ^ key)).
            int step = mix - ((key << shift) - (Integer.reverse(key) ^ key));
            int branch = (Integer.reverseBytes(acc) ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Parsed as key += (acc >>> shift) ^ ((acc | key) ^ (acc & 0x5a)).
                    key += acc >>> shift ^ ((acc | key) ^ acc & 0x5a);
                } else {
                    step = this.state ^ acc;
                }
            } else {
                acc -= step * value;
            }
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit: acc = 6 gives 6 + 4 = 10.
            int lowMixed = acc + (Integer.lowestOneBit(acc) ^ acc);
            mix = ((this.state | key) ^ key & 0x1a3) - (step + lowMixed) * 863;
            int highMixed = lowMixed - (Integer.highestOneBit(key) ^ mix);
            int next;
            // Clearing mix's top set bit gives a value compared signed with key; the first arm
            // also multiplies key by next.
            if ((Integer.highestOneBit(mix) ^ mix) >= key) {
                // Parsed as highMixed - ((value | highMixed) ^ (highMixed & 0x110) ^ (highMixed >>
                // (highMixed & 0x1f))).
                next = highMixed - ((value | highMixed) ^ highMixed & 0x110 ^ highMixed >> (highMixed & 0x1f));
                key *= next;
            } else {
                next = (highMixed << (mix & 0x1f)) - highMixed * mix;
            }
            // acc is 2 * next + (state + key) * 747.
            acc = next + next + (this.state + key) * 747;
            // Parsed as (rotl(acc, 6) - key) ^ mix.
            result[index] = Integer.rotateLeft(acc, 6) - key ^ mix;
        }
        return result;
    }

    /**
     * Produces up to 32 transformed bytes, one per input byte.
     */
    public byte[] transformBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.state;
        int reversed = Integer.reverse(mix);
        int acc = 326087760;
        int key = reversed ^ 0x136fb450;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = bytes[index];
            // The byte widens with its sign, so byte -1 lowers step by 1.
            int step = mix + current + (this.state ^ acc);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes; step does not change here, so key gets the same value on each pass
                // unless step ^ acc is 16.
                if ((step ^ acc) != 16) {
                    // Parsed as (step ^ (step & 0x35e)) + (state ^ acc).
                    key = ((step | step) ^ step & 0x35e) + (this.state ^ acc);
                } else {
                    acc += step ^ next;
                }
                rounds = next;
            }
            int currentState = this.state;
            key += acc >> (currentState & 0x1f);
            int shift = current & 0x1f;
            // Parsed as step ^ ((acc >>> shift) + (acc + acc) * 605).
            mix = step ^ (acc >>> shift) + (acc + acc) * 605;
            // mix - mix is zero, so a nonzero byte takes the first arm and a zero byte the second.
            if (mix - mix != current) {
                acc = (key >>> (currentState & 0x1f)) + (mix ^ key);
            } else {
                acc = key - mix ^ Integer.rotateLeft(key, shift);
            }
            // The cast keeps the low eight bits of (rotl(acc, 19) ^ mix ^ key).
            result[index] = (byte) (Integer.rotateLeft(acc, 19) ^ mix ^ key);
        }
        return result;
    }

    /**
     * Mixes two ints into one int.
     */
    public int mix(int first, int second) {
        int mixed = second ^ first ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x136fb685;
        // Parsed as 326088325 + ((326088325 * key) ^ (key ^ first)).
        int acc = 326088325 + (326088325 * key ^ (key ^ first));
        int step;
        // Clearing all but the lowest set bit of acc and XORing with key selects the branch when
        // the result is not 3.
        if ((Integer.lowestOneBit(acc) ^ key) != 3) {
            // Parsed as acc ^ ((mixed ^ acc) + (key << (first & 0x1f))).
            step = acc ^ (mixed ^ acc) + (key << (first & 0x1f));
        } else {
            step = acc - ((state + acc) * 677 - (key ^ acc));
        }
        // Parsed as step + ((mixed ^ (mixed & 0x1b6)) + (key ^ step)).
        int spread = step + (((mixed | mixed) ^ mixed & 0x1b6) + (key ^ step));
        int shiftSource = state ^ mixed;
        int rounds = 2;
        // Two passes; each rebuilds mixed from spread and shiftSource alone, so the second pass,
        // with next 0, leaves (spread >> (shiftSource & 0x1f)) ^ spread.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parsed as (rotl(spread, 6) + shiftSource) ^ mixed.
                return Integer.rotateLeft(spread, 6) + shiftSource ^ mixed;
            }
            Integer.reverseBytes(mixed);
            mixed = spread >> (shiftSource & 0x1f) ^ spread >>> (next & 0x1f);
            rounds = next;
        }
    }

    /**
     * Produces up to 32 encoded bytes, one per input byte.
     */
    public byte[] encodeBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.state;
        int reordered = Integer.reverseBytes(mix);
        int acc = 326087463;
        int key = reordered ^ 0x136fb327;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = bytes[index];
            mix ^= acc - acc;
            // Parsed as key - ((key ^ mix) + (mix + mix) * 535).
            int step = key - ((key ^ mix) + (mix + mix) * 535);
            acc = (mix >> (this.state & 0x1f)) - (Integer.reverse(mix) ^ step);
            int next;
            // Signed, wrapping comparison of step - acc with acc chooses how next is built.
            if (step - acc >= acc) {
                int currentState = this.state;
                // Parsed as (step >>> s) ^ ((mix | current) ^ (mix & 0x2ca)), where current is the
                // sign-extended byte.
                next = step >>> (currentState & 0x1f) ^ ((mix | current) ^ mix & 0x2ca);
                acc -= Integer.rotateLeft(next, currentState & 0x1f) ^ acc * current;
            } else {
                next = step - (acc >>> (mix & 0x1f));
            }
            // Parsed as next ^ ((state + acc) * 389).
            key = next ^ (this.state + acc) * 389;
            int rounds = 3;
            // Three passes with remaining 2, 1, 0; each either rotates mix by the byte's low five
            // bits or multiplies acc by mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - remaining > mix) {
                    mix = Integer.rotateLeft(mix, current & 0x1f);
                } else {
                    acc *= mix;
                }
                rounds = remaining;
            }
            // The low eight bits of (rotl(acc, 25) - key) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 25) - key ^ mix);
        }
        return result;
    }

    /**
     * Copies a map, prefixing each key and appending a hex suffix mixed from the key's hash.
     */
    public Map<String, String> rekeyMapByBranch(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reordered = Integer.reverseBytes(mix);
        int acc = 326087671;
        int key = reordered ^ 0x136fb3f7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Parsed as key += (acc | hash) ^ (acc & 0x9b).
            key += (acc | hash) ^ acc & 0x9b;
            int current = this.state;
            acc -= key - hash + (mix ^ current);
            // mix - (mix - key) is key, so mix is set equal to key.
            mix -= mix - key;
            // Addition before &: (key + hash) & 3.
            int branch = key + hash & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= (Integer.highestOneBit(key) ^ key) - ((acc | acc) ^ acc & 0xbc);
                        } else {
                            key ^= (Integer.bitCount(hash) ^ acc) + (key ^ mix);
                        }
                    } else {
                        // Parsed as mix += mix - hash + mix * mix.
                        mix += mix - hash + mix * mix;
                    }
                } else {
                    // Parsed as (key + acc) ^ (current * acc).
                    key = key + acc ^ current * acc;
                }
            } else {
                acc = mix + key;
            }
            // Suffix is (rotl(acc, 13) - key) ^ mix in unsigned hex; a repeated new key keeps the
            // last value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Blends two ints into one int.
     */
    public int blendPair(int first, int second) {
        int seed = second ^ first ^ state;
        Integer.reverseBytes(seed);
        // Parsed as seed - (326087426 + first + 326087426 * first).
        int acc = seed - (326087426 + first + 326087426 * first);
        int sum = state + acc;
        // sum ^ sum cancels, leaving 326087426 - (acc - sum), and acc - sum is -state, so key is
        // (326087426 + state) ^ (acc with bits 0x7e cleared).
        int key = 326087426 - (sum ^ sum ^ acc - sum) ^ ((acc | acc) ^ acc & 0x7e);
        int rounds = 1;
        // One pass with next 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Signed test of acc against key; one arm grows acc, the other grows sum by a rotation
            // of itself by 0.
            if (acc - next <= key) {
                acc += (state ^ sum) + (acc + first);
            } else {
                sum += (state ^ acc) + Integer.rotateRight(sum, next & 0x1f);
            }
            rounds = next;
        }
        // Parsed as acc - ((key >> (first & 0x1f)) ^ (state ^ sum)).
        int result = acc - (key >> (first & 0x1f) ^ (state ^ sum));
        // Parsed as (rotl(key, 4) - sum) ^ result.
        return Integer.rotateLeft(key, 4) - sum ^ result;
    }
}
