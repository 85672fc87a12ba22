/*
 * Provides a family of seeded, deterministic mixing routines that turn strings, int and long
 * arrays, byte arrays, doubles, int grids and string maps into an int hash, a packed long,
 * printable text, tallies, hash buckets, running totals or split pieces. Every method starts local
 * words such as acc, mix, state or carry from the seed field, fixed constants and any salt or
 * argument, then updates them with rotations, shifts, XORs and wrapping int arithmetic. Array,
 * string and grid inputs are capped at 16, 32 or 64 items; maps are read in full. No method writes
 * a field, so calls are independent, can run in any order, and equal seed and input always give
 * equal output. mixWithHelper also passes its argument through MixHasher.shiftMix first.
 */
package app.hash62;

import app.hash86.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer8:
 * A utility that mixes values using various hashing techniques.
 * Produces different but deterministic results for similar inputs.
 */
public final class HashMixer8 {

    // Seed value used as a base for all hashing operations
    public int seed = 521846;
    /**
     * Set once by the constructor and final afterwards; unlike seed it cannot be reassigned later.
     */
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its initializer value until a caller reassigns the public
     * field, and every method reads seed when called, so a new value changes all later outputs.
     */
    public HashMixer8() {
        baseKey = 811033654L;
    }

    // Count trimmed strings, each tagged with a mixed hex suffix.
    public Map<String, Integer> tallyStrings(String[] items) {
        // Each mix starts from seed, with mix derived from the byte-reversed seed, so two
        // instances with the same seed produce identical keys for the same items.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811033756;
        int mix = reversed ^ 0x3057649c;
        // A null array yields an empty map; only the first 32 items are read, and later items
        // never appear in the tally.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            // A null item hashes as 0 and later becomes the empty string plus a suffix, so it is
            // counted rather than rejected.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Only the low five bits of the item's hash enter these three rounds, as the rotate
            // count; the full hash is added into mix and state just below.
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(acc, hash & 0x1f) + state * mix;
                state = (acc << (state & 0x1f)) + acc * acc;
            }
            // Parsed as ((mix ^ (((mix | state) ^ (mix & 0x187)) + mix * mix)) + hash) * 935,
            // because + and & bind tighter than ^.
            mix = ((mix ^ ((mix | state) ^ mix & 0x187) + mix * mix) + hash) * 935;
            state ^= state - hash;
            String raw = items[idx];
            // The suffix is a five-bit value from 0 to 31 written in hex, one or two characters:
            // 26 gives "1a", so the item "apple " becomes the key "apple1a". Because acc, mix and
            // state carry over from earlier items, the same string at two positions can get
            // different suffixes and be tallied under separate keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x1f);
            // A missing key starts at 1, an existing one is incremented; LinkedHashMap keeps keys
            // in first-seen order, and a repeated key keeps its first position.
            Integer previous = tally.get(key);
            int newCount = 1;
            if (previous != null) {
                newCount = 1 + previous.intValue();
            }
            tally.put(key, newCount);
        }
        return tally;
    }

    // Encode each character into a printable mixed character.
    public String encodeChars(String text) {
        // State begins at seed and mix at the byte-reversed seed; the output depends only on seed
        // and text.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034557;
        int mix = reversed ^ 0x305767bd;
        // Null text is treated as empty and yields an empty string; at most the first 64
        // characters are encoded, one output character each.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Parsed as mix -= ((mix | ch) ^ (mix & 0x13c)), since & binds tighter than ^.
            mix -= (mix | ch) ^ mix & 0x13c;
            int round = 2;
            // The body runs twice, comparing against round 2 and then 1, before the decrement
            // reaches 0 and ends the loop.
            do {
                if (((acc | mix) ^ acc & 0x94) == round) {
                    mix ^= Integer.reverseBytes(mix) ^ mix;
                } else {
                    state -= Integer.bitCount(state) ^ mix;
                }
            } while (--round > 0);
            acc = mix + mix;
            // Parsed as state ^ (acc - seed).
            int t = state ^ acc - this.seed;
            state = t - ((t + t) * 525 - (Integer.reverseBytes(ch) ^ acc));
            // Masking to six bits gives 0 to 63, and adding 32 maps that into printable ASCII from
            // space (32) to underscore (95); for example 33 becomes 65, the letter A.
            out.append((char) (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mix values from a 2D integer matrix.
    public long mixNested(int[][] grid) {
        // State starts at seed and mix at the bit-reversed seed, then every cell updates acc,
        // state and mix in turn.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 811034109;
        int mix = reversed ^ 0x305765fd;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may
        // differ in length, so a ragged grid is accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    // Cells are read right to left within each row: for the row {1, 2, 3}, value
                    // takes 3, then 2, then 1.
                    int value = grid[rowIdx][cols - 1 - colIdx];
                    acc = (state + value) * 317 - (Integer.reverse(state) ^ state) + (mix - value);
                    for (int round = 0; round < 2; round++) {
                        int seedCopy = this.seed;
                        // Without wraparound this holds whenever seed is zero or positive; when
                        // acc - seed overflows the int range the comparison can flip and the else
                        // branch runs.
                        if (acc - seedCopy <= acc) {
                            acc += mix * mix - (seedCopy + mix) * 615;
                        } else {
                            acc = state * round - (acc + seedCopy);
                        }
                    }
                    // The byte-reversed cell value lowers state, which feeds the next cell's acc.
                    state -= Integer.reverseBytes(value) ^ mix;
                }
            }
        }
        // Shifts and & bind tighter than ^, so the high 32 bits hold rotateLeft(acc, 15) ^ state ^
        // mix and the low 32 bits hold acc read as unsigned. Masking with 0xffffffffL stops a
        // negative acc such as -1 from sign-extending into the high word; that half becomes
        // 0x00000000ffffffff. A null or empty grid returns the packing of the starting words.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Mix two ints into one.
    public int mixPair(int first, int second) {
        // first, second and seed are XORed together, so swapping the arguments gives the same
        // starting state; first is also used on its own below, so the result can still depend on
        // argument order.
        int state = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811033971;
        int mix = reversed ^ 0x30576573;
        // Compares mix - state, with int wraparound, against first; one branch lowers mix by a
        // seed-dependent right shift of the constant, the other rebuilds acc from state and seed.
        if (mix - state >= first) {
            mix -= 811033971 >>> (seed & 0x1f);
        } else {
            acc = 811033971 - (811033971 + state - seed * state);
        }
        // Parsed as mix ^ (rotateLeft(state, state & 0x1f) - (acc + state)); subtraction binds
        // tighter than ^.
        int t = mix ^ Integer.rotateLeft(state, state & 0x1f) - (acc + state);
        // Since int arithmetic is modular, this is exactly 2 * state + t.
        int u = acc - (acc - state - (t + state));
        // Four rounds feed t and first into state and state back into u's rotation; seed's low
        // five bits set the left shift of u, so a seed whose low five bits are 0 leaves u
        // unshifted.
        for (int round = 0; round < 4; round++) {
            state += (t + first) * 49 + (u << (seed & 0x1f));
            u = Integer.rotateRight(u, state & 0x1f) + t * t;
        }
        int tail = (Integer.reverse(t) ^ u) + ((first | t) ^ t & 0x3c1);
        // Parsed as (rotateLeft(u, 26) - t) ^ tail.
        return Integer.rotateLeft(u, 26) - t ^ tail;
    }

    // Mix a list of longs into a combined result.
    public long mixLongs(long[] values) {
        // mix starts from the bit count of seed rather than a reversal, so seeds with the same
        // number of set bits share the starting mix.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034575;
        int mix = bits ^ 0x305767cf;
        int count;
        // A null array gives count 0, so the loop is skipped and only the starting acc, state and
        // mix are packed.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Values are consumed from the last of the first 32 back to the first.
            long value = values[count - 1 - idx];
            // Folds the 64-bit value into 32 bits by XORing its halves; 0x0000000100000002L gives
            // 3, and 0 and 0x0000000500000005L both fold to 0.
            int folded = (int) (value ^ value >>> 32);
            // Parsed as acc - ((state | mix) ^ (state & 0x3a1)).
            int t = acc - ((state | mix) ^ state & 0x3a1);
            int u = state - ((Integer.highestOneBit(t) ^ t) + Integer.rotateRight(state, this.seed & 0x1f));
            int w = u + (u + folded);
            acc = t ^ mix;
            int seedCopy = this.seed;
            // The left side is (mix | seed) ^ (mix & 7); the folded value picks the branch through
            // this comparison.
            if (((mix | seedCopy) ^ mix & 7) > folded) {
                acc += acc * acc;
                state = (seedCopy + mix) * 885;
            } else {
                // acc ^ acc is always 0, so this branch sets state to w.
                state = w - (acc ^ acc);
            }
            // Three derived words are each multiplied by acc and added into mix, in array order.
            int[] parts = {Integer.bitCount(folded) ^ acc, Integer.rotateRight(state, acc & 0x1f), state >> (state & 0x1f)};
            for (int part = 0; part < 3; part++) {
                mix += parts[part] * acc;
            }
        }
        // Same packing as mixNested: high word rotateLeft(acc, 14) ^ state ^ mix, low word acc
        // read as unsigned.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Group elements into buckets based on hash values.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // State starts at seed and mix at the bit-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 811034275;
        int mix = reversed ^ 0x305766a3;
        // Only the first 32 values are bucketed; a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket numbers in ascending order, whatever order the buckets were
        // first filled in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as state ^ (rotateLeft(mix, mix & 0x1f) + rotateRight(mix, seed & 0x1f)).
            int t = state ^ Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(mix, this.seed & 0x1f);
            int u = mix ^ t * t;
            // Neither this test nor any update of t, u, mix, acc or state reads value, so the
            // sequence of chosen buckets is set by seed and position alone; value only shapes what
            // is stored.
            if (u - t <= acc) {
                int shift = t & 0x1f;
                acc -= Integer.rotateRight(acc, shift);
                t += (acc >>> shift) + (acc >>> (this.seed & 0x1f));
            } else {
                u += u;
            }
            mix = u ^ (t ^ (acc << (acc & 0x1f) ^ acc >>> (t & 0x1f))) * acc;
            int round = 4;
            while (round-- > 0) {
                acc ^= mix;
            }
            state = this.seed + mix;
            // Clearing the sign bit makes the remainder non-negative, so bucket is 0 to 12; an
            // all-ones word gives 0x7fffffff % 13 = 10.
            int bucket = ((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 13;
            // Lists are created on first use, so only buckets that receive a value appear as keys.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores value XOR the current mix rather than value itself; XORing with that same mix
            // again would give value back.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Generate a sequence of numbers from a base count.
    public List<Long> generateSequence(int count) {
        // count is XORed into the starting mix, so lists for different counts can differ from
        // their first element instead of one being a prefix of the other.
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 811033854;
        int carry = bits ^ 0x305764fe;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 through 64: a negative count yields an empty list and 100 yields 64
        // elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Parsed as carry + (acc - mix - ((acc | acc) ^ (acc & 0x59))).
            int t = carry + (acc - mix - ((acc | acc) ^ acc & 0x59));
            mix -= (acc ^ idx) + (mix + mix) * 731;
            int seedCopy = this.seed;
            // Parsed as t ^ ((t << (seed & 0x1f)) ^ (t - seed)).
            carry = t ^ (t << (seedCopy & 0x1f) ^ t - seedCopy);
            acc ^= (acc << (seedCopy & 0x1f)) - (carry ^ acc);
            for (int round = 0; round < 2; round++) {
                // carry * mix wraps on overflow; the product is compared with the current round, 0
                // and then 1.
                if (carry * mix != round) {
                    acc -= Integer.reverse(this.seed) ^ carry ^ mix * idx;
                } else {
                    acc += carry + acc ^ carry + round;
                }
            }
            // Same packing as mixNested, with high word (rotateLeft(acc, 10) + carry) ^ mix and
            // low word acc read as unsigned; one element per index.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) + carry ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Compute a hash from a string using a provided seed.
    public int hashWithSeed(String text, int salt) {
        // salt and seed are combined by XOR, so salt 0 leaves mix equal to seed; carry comes from
        // the bit count of that combination.
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 811033760;
        int carry = bits ^ 0x305764a0;
        // Null text hashes like the empty string, returning a value built from the starting acc,
        // carry and mix; only the first 64 characters count.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int[] parts = new int[4];
            // mix >> (mix & 0x1f) is an arithmetic shift, so a negative mix stays negative.
            int t = Integer.rotateLeft(mix, acc & 0x1f) + (mix >> (mix & 0x1f));
            // acc advances by (seed + carry) * 525 per character, wrapping on overflow.
            acc += (seed + carry) * 525;
            int shift = carry & 0x1f;
            parts[0] = carry >>> shift;
            parts[1] = t & 0x2d2 ^ (t | t);
            parts[2] = Integer.rotateRight(acc, shift);
            parts[3] = acc - acc;
            for (int part = 0; part < 4; part++) {
                int unused = parts[part];
            }
            // Parsed as (seed ^ acc) - (highestOneBit(acc) ^ acc); the right term is acc with its
            // top set bit cleared, so 0b1011 becomes 0b0011.
            mix = (seed ^ acc) - (Integer.highestOneBit(acc) ^ acc);
            int round = 3;
            while (round-- > 0) {
                // carry is not reassigned anywhere in this method, so this test has the same
                // outcome for every round and character of a call.
                if ((seed ^ carry) <= 20) {
                    // The character enters here as a shift amount taken from its low five bits:
                    // 'a' (97) shifts carry left by 1.
                    mix = carry << (ch & 0x1f);
                } else {
                    acc = Integer.rotateLeft(acc, mix & 0x1f) + (seed + mix);
                }
            }
        }
        // Parsed as (rotateLeft(acc, 1) - carry) ^ mix.
        return Integer.rotateLeft(acc, 1) - carry ^ mix;
    }

    // Fold a 2D integer matrix, row by row, into a long.
    public long foldGrid(int[][] grid) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034445;
        int mix = reversed ^ 0x3057674d;
        // Up to 16 rows by 16 columns, read row by row and left to right; null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    int value = grid[rowIdx][colIdx];
                    // Parsed as mix ^ ((mix - mix) + (mix - state)), which is mix ^ (mix - state).
                    int t = mix ^ mix - mix + (mix - state);
                    // The cell value is XORed in here; t >> (state & 0x1f) is arithmetic, so it
                    // keeps t's sign.
                    int u = t ^ (value ^ t ^ t >> (state & 0x1f));
                    // highestOneBit(state) ^ state is state with its top set bit cleared, before
                    // the rest is combined.
                    int w = state - (Integer.highestOneBit(state) ^ state ^ state - this.seed);
                    // Triples acc for every cell, with int wraparound: 5 becomes 15, then 45.
                    acc += acc + acc;
                    // Parsed as w ^ (((w | 1) ^ (w & 0x2fa)) - (w + w)).
                    state = w ^ ((w | 1) ^ w & 0x2fa) - (w + w);
                    mix = u - ((state + acc) * 807 ^ (acc ^ state));
                }
            }
        }
        // Same packing as mixNested, with high word (rotateLeft(acc, 1) + mix) ^ state.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Mix up to 32 bytes with a salt.
    public byte[] mixBytes(byte[] data, int salt) {
        // mix is salt XOR seed; carry is built from its bit count.
        int mix = salt ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 811034404;
        int carry = bits ^ 0x30576724;
        int count;
        // A null array returns an empty array; longer input is cut to its first 32 bytes, and the
        // output has exactly as many bytes as were read.
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // A Java byte is signed, so 0xFF arrives here as -1 and is sign-extended wherever it
            // is used as an int.
            byte current = data[idx];
            int shift = acc & 0x1f;
            Integer.rotateRight(mix, shift);
            // Each of the four rounds reads the previous mix, so the rounds compound rather than
            // repeat one value.
            for (int round = 0; round < 4; round++) {
                mix = (carry + acc) * 107 - (mix + acc) * 397;
            }
            // Parsed as ((acc | acc) ^ (acc & 0x2e4)) > mix; acc | acc is acc.
            if (((acc | acc) ^ acc & 0x2e4) > mix) {
                // Arithmetic shift of carry by acc's low five bits, taken before acc changes
                // below.
                mix = carry >> shift;
                carry ^= this.seed + acc;
            } else {
                acc += (carry ^ mix) - (this.seed + acc);
            }
            // carry ^ carry cancels, so carry becomes the current byte sign-extended: 0x80 becomes
            // -128.
            carry ^= carry ^ current;
            int seedCopy = this.seed;
            // A zero input byte sets acc to 0 here.
            acc = (acc - acc * seedCopy) * current;
            mix += (acc ^ acc) - ((seedCopy | acc) ^ acc & 0x2e5);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) ^ mix ^ carry);
        }
        return out;
    }

    // Mix a single int.
    public int mixInt(int value) {
        int[] parts = new int[4];
        // The result depends only on seed and value; no loop over input is involved.
        int mix = seed ^ value;
        int rev = Integer.reverse(mix) ^ 0x30576594;
        int t = mix - ((rev ^ value) - (rev - value)) - (rev - 811034004);
        int u = t + rev;
        parts[0] = u;
        // Parsed as constant ^ ((u * 35) ^ ((seed | t) ^ (t & 0x350))).
        int acc = 0x30576594 ^ (u * 35 ^ ((seed | t) ^ t & 0x350));
        parts[1] = Integer.reverse(value) ^ acc;
        parts[2] = rev - rev;
        parts[3] = Integer.reverseBytes(rev) ^ t;
        // Each pass subtracts one part from acc and XORs the difference back into acc, applying
        // the four parts in array order.
        for (int part = 0; part < 4; part++) {
            acc ^= acc - parts[part];
        }
        // Parsed as (t + t) & 3; for t = 3 this is 6 & 3 = 2, which takes the branch that
        // subtracts from acc.
        int branch = t + t & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                acc -= ((seed | t) ^ t & 0x335) - u;
            } else {
                delta = value * acc - (rev << (rev & 0x1f));
                t ^= delta;
            }
        } else {
            delta = t * rev ^ t - acc;
            t ^= delta;
        }
        // Parsed as (rotateLeft(acc, 2) - rev) ^ t.
        return Integer.rotateLeft(acc, 2) - rev ^ t;
    }

    // Perform a seeded transformation on an integer array.
    public int[] transformInts(int[] values) {
        // state starts at seed and is carried from each element to the next.
        int state = this.seed;
        Integer.bitCount(state);
        int idx = 0;
        int count;
        // A null array returns an empty array; at most 32 values are transformed, one output per
        // input index.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 811034163;
        for (; idx < count; idx++) {
            int value = values[idx];
            // Compares bitCount(value) ^ state with value; only the else branch changes state.
            if ((Integer.bitCount(value) ^ state) <= value) {
                Integer.bitCount(state);
            } else {
                state -= acc - state;
            }
            // Equals state * (1 + acc), with wraparound.
            int t = state + state * acc;
            int diff = acc - value;
            // Parsed as t - (diff ^ t ^ (diff * diff)).
            state = t - (diff ^ t ^ diff * diff);
            // Parsed as (acc * acc) & 3; for acc = 3 this is 9 & 3 = 1, which rebuilds acc from
            // acc + state.
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += value * state;
                } else {
                    acc = (acc + state) * 377;
                }
            } else {
                acc += this.seed ^ acc;
            }
            // lowestOneBit(diff) ^ diff is diff with its lowest set bit cleared, so 12 (0b1100)
            // becomes 8.
            acc = acc - this.seed * state - (((diff | state) ^ diff & 0x28e) - (Integer.lowestOneBit(diff) ^ diff));
            // Parsed as (rotateLeft(acc, 16) + diff) ^ state.
            out[idx] = Integer.rotateLeft(acc, 16) + diff ^ state;
        }
        return out;
    }

    // Hash strings and count occurrences in a map.
    public Map<String, Integer> countStrings(String[] items) {
        // State starts at seed and mix at the bit-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 811033831;
        int mix = reversed ^ 0x305764e7;
        // A null array yields an empty map; only the first 32 items are tallied.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int round = 2;
            // Runs twice; the test acc + state >= state holds when acc is non-negative and the sum
            // does not wrap.
            do {
                if (acc + state >= state) {
                    state += mix << (acc & 0x1f);
                } else {
                    state ^= acc + acc + (acc + mix);
                }
            } while (--round > 0);
            // highestOneBit(hash) keeps only the hash's top set bit, 0 for a null item and
            // Integer.MIN_VALUE for a negative hash, before it is compared through mix.
            if ((Integer.highestOneBit(hash) ^ mix) == 19) {
                int seedCopy = this.seed;
                acc ^= acc + seedCopy + (seedCopy + acc);
                mix += Integer.lowestOneBit(mix) ^ state;
            } else {
                state = Integer.bitCount(this.seed) ^ acc;
            }
            // The item's hash enters the running words here, scaled by 593 with wraparound.
            int t = state + ((hash + acc) * 593 - (mix ^ state));
            // Parsed as acc -= (seed + t) ^ (acc - mix).
            acc -= this.seed + t ^ acc - mix;
            state = t - ((acc + mix) * 713 + (t - mix));
            mix ^= acc << (state & 0x1f);
            String raw = items[idx];
            // Same key form as tallyStrings: the trimmed text plus a hex suffix from 0 to 1f;
            // because the words depend on position, equal strings may land under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            Integer previous = tally.get(key);
            int newCount = 1;
            if (previous != null) {
                newCount = 1 + previous.intValue();
            }
            tally.put(key, newCount);
        }
        return tally;
    }

    // Group ints, read backwards, into 16 buckets.
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        // No state word here; mix starts from the bit count of seed.
        int bits = Integer.bitCount(this.seed);
        int acc = 811034283;
        int mix = bits ^ 0x305766ab;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            // Reads the first 32 values from last to first.
            int value = values[count - 1 - idx];
            // Parsed as (acc + acc) ^ (mix + value).
            int t = acc + acc ^ mix + value;
            int seedCopy = this.seed;
            // acc ^ (acc ^ seed) cancels to seed, so u starts each element equal to seed.
            int u = acc ^ (acc ^ seedCopy);
            // Parsed as ((u | value) ^ (u & 0x136)) & 3, giving 0 to 3; each of the four values
            // has its own update below.
            int branch = ((u | value) ^ u & 0x136) & 3;
            int round = 2;
            int delta;
            if (branch != 0) {
                int gain;
                int loss;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = Integer.highestOneBit(t) ^ u;
                        t += delta;
                    } else {
                        gain = seedCopy * t;
                        loss = u ^ u;
                        u += gain - loss;
                    }
                } else {
                    gain = (u + u) * 469;
                    loss = Integer.rotateRight(t, t & 0x1f);
                    u += gain - loss;
                }
            } else {
                delta = t - seedCopy;
                t += delta;
            }
            acc = u + Integer.rotateRight(mix, u & 0x1f);
            // Two rounds; while mix * t, with wraparound, is at least 18, mix is reset from t and
            // value, otherwise it grows by a seed-dependent amount.
            while (round-- > 0) {
                if (mix * t >= 18) {
                    mix = t - value;
                } else {
                    mix += (this.seed ^ t) + (t + t);
                }
            }
            // After clearing the sign bit, % 16 keeps the low four bits, so buckets run 0 to 15;
            // 0x7fffffff goes to 15.
            int bucket = ((t ^ (mix - t ^ Integer.rotateLeft(acc, value & 0x1f)) ^ Integer.rotateLeft(acc, 12) + mix) & 0x7fffffff)
                    % 16;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores value XOR the current mix rather than value itself.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Group ints, read backwards, into 13 buckets kept in insertion order.
    public Map<Integer, List<Integer>> bucketInOrder(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034531;
        int mix = bits ^ 0x305767a3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order each was first used: if the first value lands
        // in bucket 7 and the next in bucket 2, iteration gives 7 then 2.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; idx < count; idx++) {
            // Reads the first 32 values from last to first.
            int value = values[count - 1 - idx];
            // The value's low five bits set the arithmetic shift of state and, below, the rotation
            // of t.
            int shift = value & 0x1f;
            int t = acc ^ state >> shift;
            // Parsed as (state | t) ^ (t & 0x1c0) ^ (t >>> (mix & 0x1f)).
            state = (state | t) ^ t & 0x1c0 ^ t >>> (mix & 0x1f);
            mix -= Integer.rotateLeft(mix, t & 0x1f) + (t + t) * 699;
            acc = (t ^ (mix + state) * 201 - Integer.rotateLeft(t, shift)) + Integer.rotateLeft(mix, mix & 0x1f);
            int round = 4;
            // Four rounds, each combining acc with the value's bit count and mix, and with seed
            // through the OR.
            do {
                int u = acc ^ (Integer.bitCount(value) ^ mix);
                acc = u & 0x375 ^ (this.seed | u);
            } while (--round > 0);
            // Clearing the sign bit keeps the bucket between 0 and 12.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Count occurrences of hashed strings with mixed keys.
    public Map<String, Integer> countHashedStrings(String[] items) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034548;
        int mix = bits ^ 0x305767b4;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // mix and acc move before the item is read, so each position gets a different starting
            // mix even for equal strings.
            mix -= (mix ^ acc) - state * acc;
            acc -= this.seed;
            int round = 4;
            int shift;
            // Runs four times; shift is declared outside the loop because its final value, hash &
            // 0x1f, is reused in the else branch below.
            do {
                shift = hash & 0x1f;
                acc += Integer.rotateRight(mix, shift);
                mix -= Integer.rotateLeft(acc, this.seed & 0x1f);
            } while (--round > 0);
            int stateShift = state & 0x1f;
            // Unsigned shift of state by its own low five bits, compared as a signed int with acc.
            if (state >>> stateShift >= acc) {
                int seedCopy = this.seed;
                mix += mix * seedCopy;
                state ^= (acc >>> stateShift) - (seedCopy ^ state);
            } else {
                acc += mix << shift ^ (mix + mix) * 221;
            }
            int t = state - (mix << (mix & 0x1f));
            // Parsed as t ^ ((bitCount(seed) ^ t) + (hash ^ acc)).
            state = t ^ (Integer.bitCount(this.seed) ^ t) + (hash ^ acc);
            String raw = items[idx];
            // Suffix from 0 to 1f in hex after the trimmed string; a null item contributes only
            // the suffix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
            Integer previous = tally.get(key);
            int newCount = 1;
            if (previous != null) {
                newCount = 1 + previous.intValue();
            }
            tally.put(key, newCount);
        }
        return tally;
    }

    // Scramble up to 32 bytes with a salt.
    public byte[] scrambleBytes(byte[] data, int salt) {
        // mix is salt XOR seed; carry is built from its bit count.
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 811034100;
        int carry = bits ^ 0x305765f4;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            // Parsed as mix - (mix + carry) * 641, wrapping on overflow.
            int t = mix - (mix + carry) * 641;
            // Four rounds alternate updates of t and carry, each feeding the other.
            for (int round = 0; round < 4; round++) {
                t -= ((carry | acc) ^ carry & 0x221) - (seed ^ t);
                carry += (t + carry) * 867;
            }
            int u = t - (acc + t) * 675;
            // highestOneBit of the sign-extended byte: 5 gives 4, 0 gives 0, and any negative byte
            // gives Integer.MIN_VALUE, so all negative input bytes contribute the same value at
            // this step.
            acc = (acc >> (acc & 0x1f)) - (Integer.highestOneBit(current) ^ u);
            // Parsed as u ^ ((acc >> (carry & 0x1f)) + ((seed | u) ^ (u & 0x2f8))).
            mix = u ^ (acc >> (carry & 0x1f)) + ((seed | u) ^ u & 0x2f8);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 11) + carry) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 11) + carry ^ mix);
        }
        return out;
    }

    // Build a six-slot histogram from the characters, read backwards.
    public int[] histogramOfChars(String text) {
        // State starts at seed and mix at the bit-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 811034297;
        int mix = reversed ^ 0x305766b9;
        // Null text is treated as empty and returns six zeros; only the first 64 characters are
        // read.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first 64 characters from last to first.
            char ch = text.charAt(limit - 1 - idx);
            int shift = state & 0x1f;
            // The character is added to state and scaled by 991 before joining mix and the rotated
            // acc.
            int t = mix ^ ((state + ch) * 991 ^ Integer.rotateRight(acc, shift));
            int u = acc - ((this.seed | state) ^ state & 0x3c9);
            int w = u - (state >> shift ^ u * t);
            mix = t - (Integer.lowestOneBit(ch) ^ w);
            int seedCopy = this.seed;
            // w shifted left by seed's low five bits is compared with 12 to choose between two
            // ways of rebuilding acc and mix.
            if (w << (seedCopy & 0x1f) != 12) {
                acc = mix + mix;
                mix = (mix + acc) * 597 + (acc >> (ch & 0x1f));
            } else {
                int charShift = ch & 0x1f;
                acc = w + ((w >>> charShift) - (mix >>> charShift));
            }
            Integer.reverseBytes(seedCopy);
            for (int round = 0; round < 4; round++) {
                state = (this.seed + acc) * 919;
            }
            // Adds 1 to 4, from mix's low two bits, to one of six slots picked by the masked word
            // mod 6, so the slots sum to between limit and 4 * limit: 10 characters give a total
            // from 10 to 40.
            hist[((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return hist;
    }

    // Split a string, read backwards, into words guided by position-based hashes.
    public String[] splitWords(String text) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034453;
        int mix = bits ^ 0x30576755;
        if (text == null) {
            text = "";
        }
        // Null is treated as empty and yields an empty array; only the first 64 characters take
        // part.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first 64 characters from last to first, so each piece holds characters in
            // reverse order: for "abc" they arrive as 'c', 'b', 'a'.
            char ch = text.charAt(limit - 1 - idx);
            // Parsed as state - (rotateLeft(mix, acc & 0x1f) + (acc + mix) * 435).
            int t = state - (Integer.rotateLeft(mix, acc & 0x1f) + (acc + mix) * 435);
            int shift = t & 0x1f;
            Integer.rotateLeft(t, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc = (Integer.lowestOneBit(mix) ^ mix) + (t >> shift);
            }
            // Parsed as t ^ (bitCount(seed) ^ mix).
            int u = t ^ (Integer.bitCount(this.seed) ^ mix);
            // Parsed as u ^ ((mix * mix) - (u * mix)).
            state = u ^ mix * mix - u * mix;
            int seedCopy = this.seed;
            // Parsed as mix += ((seed | mix) ^ (mix & 0x72)) ^ (acc ^ seed).
            mix += (seedCopy | mix) ^ mix & 0x72 ^ (acc ^ seedCopy);
            for (int round = 0; round < 4; round++) {
                // Four rounds; when state rotated by acc's low bits is at least the round number,
                // acc is rotated and gains mix with its lowest set bit cleared, otherwise state
                // absorbs mix.
                if (Integer.rotateRight(state, acc & 0x1f) >= round) {
                    int low = Integer.lowestOneBit(mix) ^ mix;
                    acc = Integer.rotateLeft(acc, mix & 0x1f) + low;
                } else {
                    state += (mix | round) ^ mix & 0x3d4;
                }
            }
            // The character is appended before the split test, so a cut closes a piece after this
            // character and no piece is ever empty.
            current = current.append(ch);
            // A piece closes when bits 1 and 2 of the mixed word are both zero; for "abc" a cut
            // after 'b' gives "cb" and then "a".
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece, so joining all pieces gives the first
        // 64 characters reversed.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Group ints, read backwards, into 9 buckets.
    public Map<Integer, List<Integer>> bucketIntoNine(int[] values) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034382;
        int mix = reversed ^ 0x3057670e;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            // Reads the first 32 values from last to first.
            int value = values[count - 1 - idx];
            // Parsed as state + ((acc + acc) - (acc + state) * 581).
            int t = state + (acc + acc - (acc + state) * 581);
            // Parsed as acc - ((acc | value) ^ (acc & 0x25c) ^ (mix + mix)).
            int u = acc - ((acc | value) ^ acc & 0x25c ^ mix + mix);
            int round = 3;
            // Three rounds with round 2, 1, 0 in the body; a rotated u of at least 9 shifts mix
            // right arithmetically, otherwise u drops by mix rotated by the round.
            while (round-- > 0) {
                if (Integer.rotateLeft(u, this.seed & 0x1f) >= 9) {
                    mix >>= mix & 0x1f;
                } else {
                    u -= Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            state = t + (t ^ value);
            int w = u - (this.seed ^ u);
            acc = w + Integer.rotateLeft(mix, w & 0x1f);
            // Clearing the sign bit then taking % 9 gives buckets 0 to 8; 0x7fffffff lands in
            // bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores value XOR the current mix rather than value itself.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Encode characters of a text into printable mixed characters.
    public String encodeText(String text) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034503;
        int mix = bits ^ 0x30576787;
        // Null text is treated as empty; at most the first 64 characters are encoded, one output
        // character each.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int[] parts = new int[3];
            // Parsed as acc ^ (((ch | mix) ^ (mix & 0x154)) + (state + mix) * 685).
            int t = acc ^ ((text.charAt(idx) | mix) ^ mix & 0x154) + (state + mix) * 685;
            // The repeated t terms cancel, leaving highestOneBit(state) ^ mix ^ t.
            int u = t ^ (Integer.highestOneBit(state) ^ t ^ (mix ^ t));
            // state is never reassigned in this method, so it stays equal to seed for the whole
            // call.
            acc = u + (Integer.reverse(state) ^ u);
            parts[0] = state >> (this.seed & 0x1f);
            parts[1] = state + state;
            parts[2] = state >>> (acc & 0x1f);
            // The three parts are merged into mix in array order, each through acc and the mask.
            for (int part = 0; part < 3; part++) {
                mix -= (parts[part] | acc) ^ acc & 0x15b;
            }
            // Same printable range as encodeChars, 32 to 95.
            out.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Running sum of mixed values as longs.
    public long[] runningSums(int[] values) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034096;
        int mix = bits ^ 0x305765f0;
        int count;
        // A null array returns an empty array; at most 32 running totals are produced.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedCopy = this.seed;
            // Parsed as mix + ((acc | seed) ^ (acc & 0xfb)).
            int t = mix + ((acc | seedCopy) ^ acc & 0xfb);
            int u;
            // With wraparound, t - seed can exceed acc even when t is small; the branch decides
            // how u is formed and whether acc shrinks.
            if (t - seedCopy > acc) {
                u = t - (state & 0x8b ^ (state | acc) ^ acc - seedCopy);
                acc -= seedCopy + state;
            } else {
                u = t ^ (acc ^ state) + (t - t);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds; the value's low five bits set the arithmetic shift of state.
                acc += (state >> (value & 0x1f)) + ((acc | value) ^ acc & 0x211);
                u -= (acc + round) * 459;
            }
            // Parsed as (u + (reverseBytes(u) ^ state)) ^ rotateLeft(state, value & 0x1f).
            mix = u + (Integer.reverseBytes(u) ^ state) ^ Integer.rotateLeft(state, value & 0x1f);
            // Adds the packed long (high word from acc, state and mix, low word acc read as
            // unsigned) to a total that wraps on long overflow; if the mixed longs were 5 and 7,
            // out would be {5, 12}.
            total += (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Split a string into contiguous chunks based on mixed masks.
    public List<String> splitChunks(String text) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034469;
        int mix = reversed ^ 0x30576765;
        // Null text is treated as empty and gives an empty list; only the first 64 characters are
        // split.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads characters in forward order, so joining the chunks gives the first 64
            // characters unchanged.
            char ch = text.charAt(idx);
            // Parsed as mix + ((state | acc) ^ (acc & 0x3ce) ^ (mix >>> (state & 0x1f))).
            int t = mix + ((state | acc) ^ acc & 0x3ce ^ mix >>> (state & 0x1f));
            // The character enters here, subtracted from t together with acc scaled by 309.
            state = t - ch - (acc + acc) * 309;
            acc -= Integer.bitCount(t) ^ state;
            int round = 3;
            // The body runs with round 3, 2, 1 and rebuilds mix from acc alone each time, so the
            // mix left for the split test is the one from round 1.
            do {
                mix = (acc >>> (this.seed & 0x1f)) + (acc + round ^ acc + acc);
            } while (--round > 0);
            // Appended before the test, so every closed chunk has at least one character.
            chunk = chunk.append(ch);
            // A chunk closes when bit 2 of the mixed word is zero.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    // Copy a map, giving each key a prefix and a mixed hex suffix.
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034367;
        int mix = bits ^ 0x305766ff;
        Map<String, String> tagged = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (entries == null) {
            return tagged;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Iterates in the source map's own order, which the LinkedHashMap result keeps.
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so it hashes and tags
            // like that string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Parsed as mix += ((mix | hash) ^ (mix & 0xf9)) ^ (mix ^ mix), and the last term is
            // 0.
            mix += (mix | hash) ^ mix & 0xf9 ^ (mix ^ mix);
            Integer.rotateRight(state, state & 0x1f);
            // Three rounds each subtract from mix a blend of itself, state and acc rotated by
            // mix's low bits.
            for (int round = 0; round < 3; round++) {
                mix -= mix ^ state ^ Integer.rotateLeft(acc, mix & 0x1f);
            }
            int shift = mix & 0x1f;
            // The key's hash enters state here, as a left shift by its low five bits.
            state -= Integer.rotateRight(state, shift) - (state << (hash & 0x1f));
            acc = (Integer.rotateLeft(state, shift) ^ mix >> (state & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ mix);
            // The suffix is the full 32-bit value in hex without padding, one to eight characters:
            // prefix "p_", key "a" and value 0x3f2 give "p_a3f2". If two entries produce the same
            // tagged key, the later value replaces the earlier one while the key keeps its first
            // position.
            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return tagged;
    }

    // Shuffle up to 32 bytes with a salt.
    public byte[] shuffleBytes(byte[] data, int salt) {
        // mix is salt XOR seed.
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 811034109;
        // carry starts from the byte-reversed mix.
        int carry = reversed ^ 0x305765fd;
        int idx = 0;
        int count;
        // A null array returns an empty array; at most 32 bytes are shuffled, one output byte
        // each.
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte current = data[idx];
            // Parsed as acc ^ (acc * carry).
            int t = acc ^ acc * carry;
            int round = 2;
            do {
                // (seed + t) * 177 wraps on overflow, so either branch can run whatever the seed.
                if ((seed + t) * 177 > 17) {
                    // The input byte's low five bits set the rotation of carry; a negative byte is
                    // sign-extended first, so -1 rotates by 31.
                    mix ^= (carry + carry) * 985 ^ Integer.rotateLeft(carry, current & 0x1f);
                } else {
                    t += carry * carry;
                }
            } while (--round > 0);
            // Parsed as (mix + carry) * 417 - ((mix & 0x1c8) ^ (mix | t)).
            mix = (mix + carry) * 417 - (mix & 0x1c8 ^ (mix | t));
            acc = t ^ seed * mix;
            int u;
            // Chooses how u is formed; the first branch also adds carry * acc to mix and shifts
            // acc by the byte's low five bits.
            if (Integer.rotateRight(mix, acc & 0x1f) <= carry) {
                mix += carry * acc;
                u = acc >>> (current & 0x1f);
            } else {
                u = acc - mix - (acc - acc);
            }
            // u ^ u cancels, so carry takes the value of mix.
            carry = mix ^ u ^ u;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 15) - carry) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 15) - carry ^ mix);
        }
        return out;
    }

    // Index of the last value whose mixed hash equals the target, or -1.
    public int lastMatchIndex(int[] values, int target) {
        // target enters the starting mix, so checking the same array against different targets
        // runs through different mixed values.
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 811033814;
        int carry = reversed ^ 0x305764d6;
        // Only the first 32 values are checked; a null or empty array returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix += seed + acc;
            int t = (Integer.lowestOneBit(acc) ^ carry) + (mix - carry);
            // Parsed as (lowestOneBit(acc) ^ t) & 3, giving 0 to 3.
            int branch = (Integer.lowestOneBit(acc) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = t + mix - (acc ^ Integer.lowestOneBit(acc));
                        } else {
                            t ^= Integer.rotateRight(t, seed & 0x1f) - (t + acc) * 231;
                        }
                    } else {
                        mix += Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    acc ^= value + acc;
                }
            } else {
                acc = mix - value ^ (acc + t) * 427;
            }
            // Parsed as t + (t ^ mix) + (lowestOneBit(acc) ^ acc).
            int u = t + (t ^ mix) + (Integer.lowestOneBit(acc) ^ acc);
            // Parsed as (((seed | acc) ^ (acc & 0xfd)) - (mix << (mix & 0x1f))) ^ u.
            carry = ((seed | acc) ^ acc & 0xfd) - (mix << (mix & 0x1f)) ^ u;
            // The loop does not stop on a match; each later match overwrites found, so the last
            // matching index is returned: if indices 2 and 5 both match, the result is 5.
            if ((Integer.rotateLeft(acc, 9) ^ mix ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Split a string, read backwards, into chunks based on mixed masks.
    public List<String> splitReversedChunks(String text) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811033865;
        int mix = reversed ^ 0x30576509;
        // Null text is treated as empty and gives an empty list; only the first 64 characters are
        // split.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first 64 characters from last to first, so chunks hold characters in
            // reverse order.
            char ch = text.charAt(limit - 1 - idx);
            int round = 1;
            // round-- > 0 runs the body once, with round 0 inside.
            while (round-- > 0) {
                // Parsed as ((mix | round) ^ (mix & 0xb5)) <= 7.
                if (((mix | round) ^ mix & 0xb5) <= 7) {
                    mix -= mix - ch ^ mix - state;
                } else {
                    state = state - mix ^ Integer.rotateLeft(mix, acc & 0x1f);
                }
            }
            // Parsed as (mix * acc) ^ (acc + mix).
            int t = mix * acc ^ acc + mix;
            // Parsed as t ^ ((t + t) + (state ^ 1)).
            mix = t ^ t + t + (state ^ 1);
            int u = (mix ^ acc) - (acc + this.seed);
            // highestOneBit(mix) is 0 when mix is 0, otherwise a single bit (Integer.MIN_VALUE for
            // negative mix), so state flips at most one bit.
            state ^= Integer.highestOneBit(mix);
            acc = u - (mix >>> (ch & 0x1f) ^ (state ^ u));
            chunk = chunk.append(ch);
            // A chunk closes when the low bit of the mixed word is zero; the character was
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    // Blend up to 32 bytes with a salt.
    public byte[] blendBytes(byte[] data, int salt) {
        // mix is salt XOR seed; carry is built from its bit count.
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 811033755;
        int carry = bits ^ 0x3057649b;
        int count;
        // A null array returns an empty array; at most 32 bytes are blended, one output byte each.
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            // Parsed as mix ^ ((acc ^ acc) + (carry ^ mix)); acc ^ acc is 0, so t comes out equal
            // to carry.
            int t = mix ^ (acc ^ acc) + (carry ^ mix);
            // Parsed as carry -= (t & 0x6b) ^ (current | t); the sign-extended input byte enters
            // here.
            carry -= t & 0x6b ^ (current | t);
            int u = acc + carry;
            // Parsed as u - (Integer.reverse(carry) ^ u).
            int w = u - (Integer.reverse(carry) ^ u);
            // Three rounds; the shift is recomputed from carry each round because the else branch
            // changes carry.
            for (int round = 0; round < 3; round++) {
                int shift = carry & 0x1f;
                if (w >>> shift < carry) {
                    acc -= (carry >>> shift) + (acc + acc) * 135;
                } else {
                    carry ^= carry >> (w & 0x1f);
                }
            }
            // Equals 2 * w - acc, with int wraparound.
            mix = w - (acc - w);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 18) - carry) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 18) - carry ^ mix);
        }
        return out;
    }

    // Running XOR of mixed values as longs.
    public long[] runningXor(int[] values) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034430;
        int mix = reversed ^ 0x3057673e;
        int idx = 0;
        int count;
        // A null array returns an empty array; at most 32 running values are produced.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // state + state wraps, so a large positive state can test below 6; the first branch
            // moves state shifted by the value's low bits into acc, the second rebuilds state from
            // value and mix.
            if (state + state < 6) {
                acc = state << (value & 0x1f);
            } else {
                state = (value + mix) * 383;
            }
            int t = mix * state;
            // Parsed as (t & 0x50) ^ (t | state).
            mix = t & 0x50 ^ (t | state);
            int u = acc << (state & 0x1f);
            state = u * mix + Integer.rotateRight(acc, mix & 0x1f);
            // XORs the packed long into the running total; if the mixed longs were 5 and 3, out
            // would be {5, 6}, with no carry between bits as in runningSums.
            total ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Digest a 2D integer matrix, each row read backwards, into a long.
    public long digestGrid(int[][] grid) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034227;
        int mix = bits ^ 0x30576673;
        // At most 16 rows and 16 columns per row; null rows are skipped and ragged rows are
        // accepted.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    // Rows are taken in order, but each row is read right to left.
                    int value = grid[rowIdx][cols - 1 - colIdx];
                    int round = 2;
                    // Two rounds that grow acc by acc * state and fold acc back into state.
                    while (round-- > 0) {
                        acc += acc * state;
                        state += (Integer.lowestOneBit(mix) ^ acc) + (acc + state) * 535;
                    }
                    int t = (state + value) * 797 - (acc + value) * 825;
                    // t - mix differs from t exactly when mix is non-zero, so the else branch runs
                    // only while mix is 0.
                    if (t - mix != t) {
                        acc -= (mix + t) * 577;
                        // Parsed as t = mix - value - (t * seed).
                        t = mix - value - t * this.seed;
                    } else {
                        acc ^= (t + mix) * 45 - (acc >>> (t & 0x1f));
                    }
                    // Parsed as t - ((value | t) ^ (t & 0x1bd)).
                    int u = t - ((value | t) ^ t & 0x1bd);
                    // Parsed as u ^ ((bitCount(seed) ^ u) - rotateLeft(acc, u & 0x1f)).
                    state = u ^ (Integer.bitCount(this.seed) ^ u) - Integer.rotateLeft(acc, u & 0x1f);
                }
            }
        }
        // Same packing as mixNested, with high word rotateLeft(acc, 28) ^ state ^ mix.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Split a string, read backwards, into segments based on mixed masks.
    public String[] splitSegments(String text) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811033864;
        int mix = bits ^ 0x30576508;
        // Null text is treated as empty and yields an empty array; only the first 64 characters
        // are split.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first 64 characters from last to first, so segments hold characters in
            // reverse order.
            char ch = text.charAt(limit - 1 - idx);
            // Parsed as state - ((mix + acc) ^ (state >>> (seed & 0x1f))).
            int t = state - (mix + acc ^ state >>> (this.seed & 0x1f));
            int round = 3;
            while (round-- > 0) {
                // acc ^ acc is 0 and round is 2, 1, 0 in the body, so the first two passes
                // multiply t by mix and the last pass updates mix.
                if ((acc ^ acc) < round) {
                    t = t * mix ^ (mix ^ acc);
                } else {
                    mix ^= (mix | acc) ^ mix & 0x127 ^ acc + acc;
                }
            }
            // mix is overwritten here, so the mix update from the previous loop only sets this
            // shift amount.
            mix = t >>> (mix & 0x1f);
            int pass = 2;
            // Runs twice; the first branch doubles acc + t, the second replaces t with acc rotated
            // by its own low bits.
            do {
                if (((this.seed | t) ^ t & 0x3b4) >= acc) {
                    int sum = acc + t;
                    acc = sum + sum;
                } else {
                    t = Integer.rotateLeft(acc, acc & 0x1f);
                }
            } while (--pass > 0);
            acc ^= (t + mix) * 273;
            state = t ^ Integer.rotateLeft(t, t & 0x1f);
            segment = segment.append(ch);
            // A segment closes when bit 1 of the mixed word is zero; the character was appended
            // first, so no segment is empty.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 2) == 0) {
                parts.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Characters after the last cut form a final segment.
        if (segment.length() > 0) {
            parts.add(segment.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Transform a list of doubles using seeded logic.
    public double[] scaleDoubles(double[] values) {
        // State starts at seed and mix at the bit-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 811034422;
        int mix = reversed ^ 0x30576736;
        int idx = 0;
        int count;
        // A null array returns an empty array; at most 32 values are scaled.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Keeps only the low 32 bits of the IEEE 754 encoding, so values that differ only in
            // their high bits, such as 1.0 and 2.0 whose low 32 bits are all zero, give the same
            // bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Parsed as (mix + (acc - bits)) ^ ((acc >>> (state & 0x1f)) - (bits + acc) * 503).
            mix = mix + (acc - bits) ^ (acc >>> (state & 0x1f)) - (bits + acc) * 503;
            int round = 3;
            while (round-- > 0) {
                // Parsed as acc ^ (state * mix + (state + mix) * 79) ^ rotateRight(mix, seed &
                // 0x1f).
                acc = acc ^ state * mix + (state + mix) * 79 ^ Integer.rotateRight(mix, this.seed & 0x1f);
            }
            state ^= Integer.rotateLeft(acc, this.seed & 0x1f) ^ (acc + state) * 745;
            // The factor (masked word + 1) runs from 1 to 128 and the divisor |mix| + 1 is at
            // least 1; casting mix to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0. With value 2.0, factor 4 and mix -1 the output is 2.0 * 4 / 2 = 4.0.
            // NaN stays NaN, infinities keep their sign and zero stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Fold two ints into a single long, mixing with seed.
    public long combineLongs(int first, int second) {
        // first, second and seed are combined by XOR, so the starting t is the same when the
        // arguments are swapped; left and right below are still built from each argument
        // separately.
        int t = first ^ second ^ seed;
        Integer.reverseBytes(t);
        int highBit = Integer.highestOneBit(seed);
        int acc = 811034555;
        // Parsed as (t + t) * 691 - (t ^ first) + ((highBit ^ constant) + (constant + t)).
        int mix = (t + t) * 691 - (t ^ first) + ((highBit ^ 0x305767bb) + (811034555 + t));
        // Parsed as t - ((mix | t) ^ (mix & 0x30f)).
        int carry = t - ((mix | t) ^ mix & 0x30f);
        int round = 1;
        // round-- > 0 runs the body once.
        while (round-- > 0) {
            // Equal only when rotating acc by carry's low bits lands exactly on carry.
            if (Integer.rotateLeft(acc, carry & 0x1f) != carry) {
                mix += mix << (seed & 0x1f) ^ ((acc | mix) ^ acc & 0x255);
            } else {
                acc -= acc >> (seed & 0x1f) ^ carry >> (mix & 0x1f);
            }
        }
        int pass = 3;
        // Runs three times; mix ^= mix ^ carry sets mix to carry, while carry grows by acc shifted
        // by carry's low bits.
        do {
            mix ^= mix ^ carry;
            carry += acc << (carry & 0x1f);
        } while (--pass > 0);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding 1 plus the low byte of carry or acc makes both operands at
        // least 1. For first 0 and a low carry byte of 5, left is 6.
        long left = Math.abs((long) first) + (carry & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Each pass shifts the pair down one step: previous keeps the old left, left takes
            // right, and right becomes previous % left. For left 12 and right 8 the pairs go (8,
            // 4), then (4, 0), and 4 is returned mixed with the other words. The remainder is
            // always smaller than the divisor, so the loop ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the greatest common divisor; the right operand is carry ^
                // (rotateLeft(acc, 23) + mix), an int sign-extended to long, so a negative value
                // sets all 32 high bits.
                return previous ^ (carry ^ Integer.rotateLeft(acc, 23) + mix);
            }
            right = previous % left;
        }
    }

    // Group ints into 11 buckets.
    public Map<Integer, List<Integer>> bucketIntoEleven(int[] values) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811033982;
        int mix = reversed ^ 0x3057657e;
        // A null array yields an empty map; only the first 32 values are bucketed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] parts = new int[2];
            int seedCopy = this.seed;
            // Parsed as acc + (state ^ seed ^ (acc ^ mix)).
            int t = acc + (state ^ seedCopy ^ (acc ^ mix));
            // Parsed as mix ^ seed ^ (state >> (value & 0x1f)); the value's low five bits set the
            // arithmetic shift.
            mix = mix ^ seedCopy ^ state >> (value & 0x1f);
            parts[0] = (t | t) ^ t & 0x2cd;
            int shift = t & 0x1f;
            parts[1] = state >> shift;
            // Both parts are folded into state in order, each also adding t rotated by the same
            // shift.
            for (int part = 0; part < 2; part++) {
                state += (parts[part] + state) * 717 + Integer.rotateLeft(t, shift);
            }
            int u = state + (t ^ value);
            // Parsed as t - ((mix - u) ^ (u * value)).
            acc = t - (mix - u ^ u * value);
            int round = 1;
            // round-- > 0 runs the body once.
            while (round-- > 0) {
                mix -= u + mix;
                // lowestOneBit(u) ^ u is u without its lowest set bit, and XORing that back into u
                // leaves only that bit: 12 becomes 4, and 0 stays 0.
                u ^= Integer.lowestOneBit(u) ^ u;
            }
            // Parsed as u ^ ((acc + acc) - (mix - acc)).
            state = u ^ acc + acc - (mix - acc);
            // Clearing the sign bit then taking % 11 gives buckets 0 to 10; 0x7fffffff lands in
            // bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    // Generate up to 64 mixed longs from a count.
    public List<Long> generateLongs(int count) {
        // count is XORed into the starting mix, so lists for different counts can differ from
        // their first element.
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 811034003;
        int carry = bits ^ 0x30576593;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 through 64: a negative count yields an empty list and 100 yields 64
        // elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Parsed as carry - (carry ^ (carry & 0xd9)); the subtracted part is carry with the
            // 0xd9 bits cleared, so t equals carry & 0xd9, and carry 0xff gives 0xd9.
            int t = carry - ((carry | carry) ^ carry & 0xd9);
            // mix rotated by the index picks a value from 0 to 3; values 2 and 3 share the first
            // branch.
            int branch = Integer.rotateLeft(mix, idx & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = t + idx ^ mix - t;
                } else {
                    // t ^= t ^ idx leaves t equal to idx.
                    t ^= t ^ idx;
                }
            } else {
                acc = Integer.rotateLeft(mix, acc & 0x1f) + (mix - idx);
            }
            int product = acc * mix;
            int seedCopy = this.seed;
            // Parsed as product - (((mix | seed) ^ (mix & 0x335)) + (t + mix) * 181).
            acc = product - (((mix | seedCopy) ^ mix & 0x335) + (t + mix) * 181);
            // Parsed as t - ((t << (acc & 0x1f)) + (seed + acc) * 561).
            carry = t - ((t << (acc & 0x1f)) + (seedCopy + acc) * 561);
            // Same packing as mixNested, with high word (rotateLeft(acc, 29) + carry) ^ mix and
            // low word acc read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) + carry ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Cumulative XOR of mixed values as longs.
    public long[] cumulativeMix(int[] values) {
        // State starts at seed and mix at the bit-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 811033867;
        int mix = reversed ^ 0x3057650b;
        int count;
        // A null array returns an empty array; at most 32 running values are produced.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parsed as mix - (((mix | state) ^ (mix & 0x48)) - (mix ^ state)).
            int t = mix - (((mix | state) ^ mix & 0x48) - (mix ^ state));
            int seedCopy = this.seed;
            // state ^ state cancels, so state is reset to seed for every element.
            state ^= state ^ seedCopy;
            // When state ^ acc reaches t, t absorbs state * acc; otherwise acc restarts from t
            // plus seed.
            if ((state ^ acc) >= t) {
                t += state * acc - (t + acc);
            } else {
                acc = t + seedCopy;
            }
            int[] parts = new int[2];
            // Parsed as acc ^ (reverseBytes(seed) ^ t).
            acc ^= Integer.reverseBytes(seedCopy) ^ t;
            parts[0] = state + acc;
            parts[1] = state + t;
            for (int part = 0; part < 2; part++) {
                // The lowest set bit of each sum, XORed with acc, is folded into t in array order.
                t ^= Integer.lowestOneBit(parts[part]) ^ acc;
            }
            // state - state is 0, so mix takes the value of t.
            mix = t + (state - state);
            // XORs the packed long (high word from acc, state and mix, low word acc read as
            // unsigned) into the running value; if the mixed longs were 5 and 3, out would be {5,
            // 6}.
            running ^= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    // Cumulative XOR of values mixed with the seed.
    public long[] cumulativeXor(int[] values) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811033681;
        int mix = bits ^ 0x30576451;
        int idx = 0;
        int count;
        // A null array returns an empty array; at most 32 running values are produced.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int seedCopy = this.seed;
            // Parsed as (state + (state * seed + ((mix | state) ^ (mix & 0x10)))) ^ ((acc ^ acc) -
            // (acc - seed)), where acc ^ acc is 0.
            state = state + (state * seedCopy + ((mix | state) ^ mix & 0x10)) ^ (acc ^ acc) - (acc - seedCopy);
            // Integer.reverse moves acc's bit 0 to bit 31, so the result is negative exactly when
            // acc's lowest bit differs from mix's sign bit: acc 1 with mix 5 gives 0x80000005,
            // which is negative.
            if ((Integer.reverse(acc) ^ mix) < 0) {
                mix ^= mix - this.seed + ((acc | mix) ^ acc & 0x24c);
            } else {
                state += (acc << (state & 0x1f)) - (mix & 0x1de ^ mix);
            }
            // acc becomes acc * (1 + seed), with wraparound.
            acc += this.seed * acc;
            // Same packing as mixNested with high word rotateLeft(acc, 12) ^ state ^ mix, XORed
            // into the running value.
            running ^= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    // Copy a map, giving each key a prefix and a mixed hex suffix.
    public Map<String, String> relabelKeys(Map<String, String> entries, String prefix) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034282;
        int mix = reversed ^ 0x305766aa;
        Map<String, String> tagged = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (entries == null) {
            return tagged;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Iterates in the source map's order; null keys and values become the text "null".
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // round-- > 0 runs the body once, with round 0 inside.
            int round = 1;
            while (round-- > 0) {
                int t = state - (Integer.lowestOneBit(this.seed) ^ state);
                state = t - (mix + mix ^ (Integer.reverseBytes(round) ^ t));
            }
            // Parsed as state - ((state ^ hash) - rotateRight(mix, acc & 0x1f)); the key's hash
            // enters here.
            int u = state - ((state ^ hash) - Integer.rotateRight(mix, acc & 0x1f));
            int w = acc - (Integer.reverseBytes(this.seed) ^ mix);
            // Parsed as (w >> (w & 0x1f)) - (u ^ mix).
            int diff = (w >> (w & 0x1f)) - (u ^ mix);
            acc = w - ((Integer.reverse(w) ^ mix) - (diff + w) * 547);
            // Parsed as diff ^ ((hash + diff) * 853).
            state = diff ^ (hash + diff) * 853;
            // Full unpadded hex suffix of (rotateLeft(acc, 26) - mix) ^ state, one to eight
            // characters; clashing tagged keys keep the later value in the first key's position.
            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return tagged;
    }

    // Fold a list of longs into a combined result.
    public long foldLongs(long[] values) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811033670;
        int mix = reversed ^ 0x30576446;
        // A null array gives count 0, so only the starting words are packed; at most 32 values are
        // folded, in forward order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the 64-bit value into 32 bits by XORing its halves; 0x0000000100000002L gives
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int round = 4;
            // Four rounds; the test shifts mix arithmetically by its own low five bits, so a
            // negative mix always stays below 4 and takes the first branch.
            while (round-- > 0) {
                if (mix >> (mix & 0x1f) < 4) {
                    mix += mix ^ acc;
                } else {
                    mix -= Integer.rotateRight(mix, state & 0x1f);
                }
            }
            // Only the bit count of the folded value is used, so folded values 1 and 2 have the
            // same effect.
            int t = Integer.bitCount(folded) ^ state;
            acc = Integer.rotateRight(acc, mix & 0x1f) ^ t;
            // Parsed as state + ((state * mix) ^ (state + state)).
            int u = state + (state * mix ^ state + state);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            Integer.rotateRight(acc, u & 0x1f);
            for (int pass = 0; pass < 4; pass++) {
                // Parsed as mix -= (u + u) - (reverseBytes(acc) ^ u), applied four times.
                mix -= u + u - (Integer.reverseBytes(acc) ^ u);
            }
            // u ^ (u ^ mix) cancels to mix, so state takes the new mix.
            state = u ^ (u ^ mix);
        }
        // Same packing as mixNested, with high word rotateLeft(acc, 23) ^ state ^ mix.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Split a string, read backwards, into groups based on mixed masks.
    public List<String> splitReversedGroups(String text) {
        // State starts at seed and mix at the byte-reversed seed.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 811034369;
        int mix = reversed ^ 0x30576701;
        // Null text is treated as empty and gives an empty list; only the first 64 characters are
        // grouped.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder group = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first 64 characters from last to first, so groups hold characters in
            // reverse order.
            char ch = text.charAt(limit - 1 - idx);
            int seedCopy = this.seed;
            // Parsed as (mix + state) * 149 - (acc ^ seed).
            mix = (mix + state) * 149 - (acc ^ seedCopy);
            Integer.highestOneBit(seedCopy);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each adding (seed + acc) * 939 to acc with wraparound.
                acc += (this.seed + acc) * 939;
            }
            // The character enters here, added to mix before scaling by 215.
            state = (mix + ch) * 215;
            int t = acc + (Integer.rotateRight(acc, ch & 0x1f) - (state + acc) * 689) - (state + mix) * 41;
            int pass = 2;
            do {
                // Parsed as (mix ^ ((t - ch) + (mix >> (mix & 0x1f)))) << (seed & 0x1f); the final
                // shift clears as many low bits of mix as seed's low five bits say.
                mix = (mix ^ t - ch + (mix >> (mix & 0x1f))) << (this.seed & 0x1f);
            } while (--pass > 0);
            acc = t - (state - t);
            group = group.append(ch);
            // A group closes when the low two bits of the mixed word are both zero; the character
            // was appended first, so no group is empty.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 3) == 0) {
                out.add(group.toString());
                group = new StringBuilder();
            }
        }
        // Characters after the last cut form a final group.
        if (group.length() > 0) {
            out.add(group.toString());
        }
        return out;
    }

    // Compute a hash from a string, read backwards, using a provided seed.
    public int hashReversed(String text, int salt) {
        // mix is salt XOR seed; carry is built from its bit count.
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 811033666;
        int carry = bits ^ 0x30576442;
        // Null text hashes like the empty string; only the first 64 characters count.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Walks the first 64 characters from last to first.
            char ch = text.charAt(limit - 1 - idx);
            int round = 3;
            while (round-- > 0) {
                // Three rounds; unless acc + carry, with wraparound, equals 4, carry is XORed with
                // mix and the round number 2, 1, 0.
                if (acc + carry == 4) {
                    mix -= carry + carry ^ ((acc | mix) ^ acc & 0x59);
                } else {
                    carry ^= mix ^ round;
                }
            }
            // The character enters acc here through carry * ch.
            acc -= carry * ch;
            for (int pass = 0; pass < 4; pass++) {
                // Four passes; mix -= mix - carry sets mix to carry, while the else branch mixes
                // acc * carry in.
                if ((Integer.lowestOneBit(acc) ^ carry) != pass) {
                    mix -= mix - carry;
                } else {
                    mix ^= (mix >>> (mix & 0x1f)) + acc * carry;
                }
            }
            // Parsed as ((carry >> (mix & 0x1f)) ^ (bitCount(acc) ^ acc)) + (ch + mix).
            carry = (carry >> (mix & 0x1f) ^ (Integer.bitCount(acc) ^ acc)) + (ch + mix);
            mix ^= acc * mix;
        }
        // Parsed as (rotateLeft(acc, 23) + carry) ^ mix.
        return Integer.rotateLeft(acc, 23) + carry ^ mix;
    }

    // Mix ints and sort the results.
    public int[] sortInts(int[] values, boolean descending) {
        // mix starts from the bit count of seed.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 811034478;
        int mix = bits ^ 0x3057676e;
        int count;
        // A null array returns an empty array; at most 32 values are mixed and sorted.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mix ^ value equals value exactly when mix is 0.
            if ((mix ^ value) == value) {
                state ^= ((mix | state) ^ mix & 0x2c9) - (state + acc);
                acc += state + value ^ (Integer.highestOneBit(mix) ^ state);
            } else {
                mix ^= (mix | mix) ^ mix & 0x3c5;
            }
            // Parsed as (mix ^ (((state | value) ^ (state & 0x355)) - ((state | mix) ^ (state &
            // 0x98)))) - acc * acc.
            int t = (mix ^ ((state | value) ^ state & 0x355) - ((state | mix) ^ state & 0x98)) - acc * acc;
            // reverse(t) ^ t is mirror-symmetric: its bit i always equals its bit 31 - i.
            int u = state ^ (Integer.reverse(t) ^ t);
            state = u - (u + value) * 977;
            int seedCopy = this.seed;
            // Parsed as ((state | seed) ^ (state & 0x396)) & 3; values 2 and 3 share the first
            // branch.
            int branch = ((state | seedCopy) ^ state & 0x396) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = acc + t + Integer.rotateRight(t, seedCopy & 0x1f);
                } else {
                    int sum = acc + state;
                    t ^= sum * 283 ^ sum * 293;
                }
            } else {
                t += acc * value + value * state;
            }
            // Parsed as t - ((acc | t) ^ (acc & 0x229)).
            mix = t - ((acc | t) ^ acc & 0x229);
            // Mixed values are stored in input order first; out is then sorted in place.
            out[idx] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // Insertion sort
        for (int k = 1; k < count; k++) {
            // Each key is moved left past every larger element, or every smaller one when
            // descending; equal elements are not passed, so their order is kept. With count at
            // most 32 the quadratic cost stays small.
            int key = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of where key belongs, so j is stepped back up:
            // inserting 1 after {3} moves 3 right, leaves j at -1, and stores 1 at index 0.
            j++;
            out[j] = key;
        }
        // Returns the mixed values, not the inputs: if the mixed values were 3, 1, 2, the result
        // is {1, 2, 3} ascending or {3, 2, 1} descending.
        return out;
    }

    // Mix an int after passing it through MixHasher.
    public int mixWithHelper(int value) {
        // A new MixHasher is made on every call. The result depends on its shiftMix of value as well
        // as on seed.
        int hashed = new MixHasher().shiftMix(value);
        // The helper's result and seed are combined by XOR before any further mixing.
        int t = seed ^ hashed;
        int acc = Integer.reverse(t) ^ 0x30576561;
        Integer.rotateRight(t, seed & 0x1f);
        int carry = 811033953 + acc;
        int round = 1;
        while (round-- > 0) {
            // Holds when acc is positive and the subtraction does not wrap; then carry is rebuilt
            // from hashed, otherwise acc grows by (constant + acc) * 775.
            if (carry - acc < carry) {
                carry = 811033953 + hashed;
            } else {
                acc += (811033953 + acc) * 775;
            }
        }
        // Parsed as acc ^ constant ^ (carry - seed) ^ (rotateLeft(constant, 23) + acc), since +
        // and - bind tighter than ^.
        return acc ^ 0x30576561 ^ carry - seed ^ Integer.rotateLeft(811033953, 23) + acc;
    }
}
