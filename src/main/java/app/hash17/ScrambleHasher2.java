/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, byte arrays, int grids
 * and string maps into hashes, re-encoded copies, bucket maps, split pieces or match indexes.
 * Every method starts from the instance field seed, sometimes combined with a caller value, and
 * folds each input element into a few int accumulators, so equal inputs and an equal seed always
 * give equal output. Null inputs are treated as empty, and inputs are cut to a fixed size: arrays
 * to 32 elements, strings to 64 chars, grids to 16 rows of 16 columns. Methods keep their working
 * state in locals and only read the shared seed, so calls can come in any order; only mixInt
 * reaches outside the class, through Scrambler.
 */
package app.hash17;

import app.hash46.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer, string and collection mixing routines keyed by {@link #seed}. */
public final class ScrambleHasher2 {
    /**
     * Public and mutable; each method reads it at call time, so changing it between calls changes
     * every later result.
     */
    public int seed = 184626;
    /**
     * Set once in the constructor.
     */
    public final long key;

    public ScrambleHasher2() {
        this.key = 460992298L;
    }

    /**
     * Takes the first 32 values, advances a running state per element and drops each value, xored
     * with the current acc, into one of twelve buckets numbered 0 to 11. A TreeMap returns buckets
     * in ascending order, and buckets that receive nothing are absent, so null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 460993130;
        int acc = reversed ^ 0x1b7a326a;
        // Null counts as zero elements, and at most 32 values are read, so a longer array gives
        // the same map as its first 32.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int step = acc + ((acc ^ hash) - (hash + hash));
            hash += (hash ^ hash) - ((step | state) ^ step & 0x22b);
            acc = state + state ^ step;
            int sum = hash + acc;
            int spread = hash + hash + sum * 373;
            // The low two bits choose one of four updates: 0 folds spread into hash, 1 and 3
            // subtract different deltas from hash, and 2 adds to acc.
            int mode = (Integer.highestOneBit(hash) ^ acc) & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        acc += sum * 859;
                    } else {
                        delta = (this.seed + hash) * 67;
                        hash -= delta;
                    }
                } else {
                    delta = sum * 221 + (Integer.reverseBytes(this.seed) ^ hash);
                    hash -= delta;
                }
            } else {
                hash ^= (hash | spread) ^ hash & 0x1ea;
            }
            // state depends on the branch just taken, so the bucket of each later element depends
            // on every earlier one.
            state = spread - ((Integer.reverse(hash) ^ hash) - this.seed * acc);
            // Masking off the sign bit before % 12 keeps the index in 0..11, because Java's
            // remainder keeps the sign, for example -5 % 12 is -5.
            int bucket = ((Integer.rotateLeft(hash, 27) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is v ^ acc, not the raw value, so a caller can only recover v by
            // repeating the same acc sequence.
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Hashes up to 64 chars with a caller seed xored into the field seed, so the same text gives
     * different hashes under different seeds. Characters are read from index count-1 down to 0;
     * for a 100-char string count is 64 and indexes 63 to 0 are read, so characters past the 64th
     * never matter.
     */
    public int hashStringSeeded(String text, int seed) {
        int acc = seed ^ this.seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 460992675;
        int mix = reversed ^ 0x1b7a30a3;
        // Null text hashes the same as the empty string: the loop is skipped and only the starting
        // values reach the return.
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            // Precedence groups this as hash ^ (hash & 0x2d2), which is hash with bits 0x2d2
            // cleared.
            acc -= (hash | hash) ^ hash & 0x2d2;
            hash += hash - this.seed;
            // acc ^ acc is zero, so the test compares mix ^ hash against the char code; the rare
            // match shifts hash, otherwise acc is rotated by the char's low five bits.
            if ((mix + (acc ^ acc) ^ hash) == ch) {
                hash = (hash >> (acc & 0x1f)) - (Integer.reverse(acc) ^ acc);
            } else {
                acc += Integer.rotateRight(acc, ch & 0x1f) - (acc ^ hash);
            }
            int fold = acc - acc ^ (hash ^ ch);
            // The last pass has round 0 and multiplies the first term by zero, so fold leaves the
            // loop equal to (hash | seed) ^ (hash & 0x144).
            for (int round = 3; round >= 0; round--) {
                int base = this.seed;
                fold = (fold - ((hash + acc) * 961 ^ acc - base)) * round ^ ((hash | base) ^ hash & 0x144);
            }
            // Carries the char into mix, which feeds the comparison for the next char; the acc ^
            // acc term is zero.
            mix = fold & 0x2f0 ^ (ch | fold) ^ (acc ^ acc);
        }
        return Integer.rotateLeft(hash, 27) - mix ^ acc;
    }

    /**
     * Passes the value through a fresh Scrambler's mixInt, then mixes that result with seed
     * through one round of multiply and xor.
     */
    public int mixInt(int value) {
        Scrambler scrambler = new Scrambler();
        int base = scrambler.mixInt(value);
        int acc = base ^ this.seed;
        int sum = 0x1b7a2f7e ^ Integer.bitCount(acc);
        // Groups as acc ^ (acc & 0x262), which is acc with bits 0x262 cleared.
        int mix = (acc | acc) ^ acc & 0x262;
        for (int round = 0; round < 1; round++) {
            mix ^= acc * mix;
            int t = mix ^ acc;
            sum += t + t;
        }
        // mix - mix is zero, so folded is acc - seed * sum.
        int folded = acc - (mix - mix + this.seed * sum);
        return folded ^ Integer.rotateLeft(mix, 23) + (sum ^ (folded + folded) * 745);
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output is exactly as long as the
     * cut text. Each output char is a six-bit value plus 32, so it lies in the range 32 to 95
     * (space to underscore), and it depends on the current char and on everything before it
     * through hash and state.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x1b7a327a;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int acc = hash - this.seed * hash;
            // Four rounds of multiply and subtract that tie acc and state to the value hash
            // carried over from the previous char.
            for (int round = 0; round < 4; round++) {
                acc += acc * state;
                state -= acc + 460993146;
            }
            hash = acc - ((state << 26) + (460993146 << (state & 0x1f)));
            // The current char enters state here, just before the output char is taken, so
            // changing one input char changes its own output char and all later ones.
            state ^= (this.seed ^ 0x1b7a327a) - (ch + 460993146) * 275;
            // Masking with 0x3f keeps 0..63, and adding 32 lifts that into the printable range
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(460993146, 26) + hash ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs into one long. Each element only supplies a rotation amount of 0 to
     * 31, so two longs with the same folded low five bits affect the result the same way.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x1b7a3271;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            Integer.rotateLeft(460993137, 17);
            // Folds the high word onto the low word, then keeps five bits; for v = 0x100000003L
            // the halves xor to 2, so shift is 2.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            int rotate = Integer.rotateRight(460993137, shift);
            // Groups as state ^ (state & 0x6e) == state, which holds only when state has none of
            // bits 0x6e set.
            if (((state | state) ^ state & 0x6e) == state) {
                hash = Integer.rotateRight(460993137, shift);
                state -= (hash + 460993137) * 693 - Integer.rotateRight(460993137, this.seed & 0x1f);
            } else {
                hash = rotate + Integer.rotateRight(rotate, state & 0x1f);
            }
        }
        // Precedence makes this (high << 32) ^ (constant & 0xffffffffL): the low 32 bits are
        // always the same constant and only the high 32 bits carry the hash.
        return (long) (Integer.rotateLeft(460993137, 3) - hash ^ state) << 32 ^ 460993137 & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows of 16 columns in row-major order; null rows are skipped and add
     * nothing, and cells past the limits are ignored. The long result holds hash in its low 32
     * bits and a mix of hash, state and acc in its high 32 bits.
     */
    public long hashIntMatrix(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 460992863;
        int acc = reversed ^ 0x1b7a315f;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = grid[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = grid[r][c];
                    // Each cell's low five bits set how far state is rotated into hash, so the
                    // value enters the hash as a rotation as well as through acc below.
                    hash += hash - this.seed ^ Integer.rotateLeft(state, v & 0x1f);
                    acc = acc ^ Integer.bitCount(this.seed) ^ ((v | state) ^ state & 0x219);
                    int shifted = state ^ acc << (state & 0x1f);
                    state = shifted + (hash * shifted ^ ((hash | hash) ^ hash & 0x14d));
                    // The mode comes from hash rotated by the seed's low five bits, so different
                    // seeds take different branches for the same grid.
                    int mode = Integer.rotateRight(hash, this.seed & 0x1f) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                hash ^= (hash + hash) * 511 + (Integer.bitCount(this.seed) ^ state);
                            } else {
                                state ^= (this.seed + hash) * 493 ^ hash * acc;
                            }
                        } else {
                            acc += Integer.rotateRight(acc, acc & 0x1f) - (Integer.reverseBytes(state) ^ hash);
                        }
                    } else {
                        // acc ^ acc is zero, so mode 0 leaves hash unchanged for this cell.
                        hash += acc ^ acc;
                    }
                }
            }
        }
        // Masking hash with 0xffffffffL stops sign extension from flipping the high word when hash
        // is negative.
        return (long) (Integer.rotateLeft(hash, 1) ^ state ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Scrambles a single int with seed: two shift-and-multiply rounds, then two rounds that grow
     * result and spread, joined by xor and a rotation.
     */
    public int scrambleInt(int value) {
        int acc = value ^ this.seed;
        int hash = 0x1b7a2fd5 ^ Integer.reverseBytes(acc);
        int rounds = 2;
        int rotate;
        // The do-while runs twice, with rounds going 2 then 1, and rotate keeps only the second
        // pass's value.
        do {
            // Shifts left by acc's low five bits, so low bits of hash become zero; with acc & 0x1f
            // = 4 the low four bits are cleared.
            hash <<= acc & 0x1f;
            rotate = acc * hash + Integer.rotateRight(hash, hash & 0x1f);
        } while (--rounds > 0);
        int base = this.seed;
        int diff = hash - (rotate >> (base & 0x1f));
        int spread = diff - (diff ^ base);
        // Groups as (acc - (acc - rotate)) ^ (rotate - base), which equals rotate ^ (rotate -
        // seed).
        int result = acc - (acc - rotate) ^ rotate - base;
        for (int round = 0; round < 2; round++) {
            result += this.seed + spread + (Integer.reverseBytes(rotate) ^ spread);
            int current = this.seed;
            spread ^= (spread + current) * 347 + (spread - current);
        }
        return result ^ Integer.rotateLeft(rotate, 17) + spread;
    }

    /**
     * Returns a new array as long as the first 32 input bytes, each output byte built from hash,
     * mix and acc after that byte has been mixed in. The key is xored with seed, so the same data
     * gives different bytes under a different key; null or empty data gives an empty array.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 460992518;
        int mix = reversed ^ 0x1b7a3006;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            hash -= mix - acc;
            int product = (hash + b) * 563;
            int spread = product + (hash + hash + (this.seed ^ product));
            for (int round = 0; round < 4; round++) {
                int left;
                int right;
                // highestOneBit(round) is 0, 1, 2 and 2 across the four passes; in the first pass
                // the test reduces to mix <= mix, so it always takes the first branch.
                if ((Integer.highestOneBit(round) ^ mix) <= mix) {
                    left = hash ^ mix;
                    right = (mix + b) * 937;
                } else {
                    left = (mix | spread) ^ mix & 0x8e;
                    right = spread + spread;
                }
                mix ^= left - right;
            }
            // Picks how acc is rebuilt from spread; the result is the only way the current byte
            // reaches acc.
            if (Integer.rotateRight(hash, this.seed & 0x1f) != 1) {
                acc = spread + (spread << (this.seed & 0x1f));
            } else {
                acc = spread ^ (Integer.reverse(spread) ^ spread);
            }
            // The cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(hash, 31) - mix ^ acc);
        }
        return result;
    }

    /**
     * Mixes each of the first 32 values into running state and returns the index of the last
     * element whose derived value equals target, or -1 when none does. Because target also seeds
     * acc, the check is not a plain equality search.
     */
    public int indexOfMixed(int[] arr, int target) {
        int acc = this.seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int hash = 460992323;
        int mix = reversed ^ 0x1b7a2f43;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // Overwritten on every match, so a later match replaces an earlier one.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            mix -= (mix | hash) ^ mix & 0x2af ^ (hash + v) * 693;
            int diff = hash - this.seed;
            // Modes 2 and 3 share the first branch, so there are three different updates.
            int mode = diff & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix += (Integer.highestOneBit(mix) ^ mix) + (mix + acc) * 647;
                } else {
                    mix -= acc + hash;
                }
            } else {
                hash += hash ^ v;
            }
            // Three passes with round 2, 1, 0; the last pass shifts acc by zero, so hash ends as
            // acc ^ ((mix | acc) ^ (mix & 0x127)).
            for (int round = 2; round >= 0; round--) {
                mix -= Integer.reverse(hash) ^ acc ^ acc * acc;
                hash = acc << (round & 0x1f) ^ ((mix | acc) ^ mix & 0x127);
            }
            acc ^= Integer.rotateRight(acc, v & 0x1f);
            hash += hash << (acc & 0x1f);
            // The comparison uses state that includes this element and every earlier one, so
            // reordering the array changes which index matches.
            if ((Integer.rotateLeft(hash, 4) - mix ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes two ints with seed, then xors the greatest common divisor of two positive longs built
     * from them into the mixed bits.
     */
    public long mixPairLong(int left, int right) {
        int acc = left ^ right ^ this.seed;
        Integer.bitCount(acc);
        int reversed = Integer.reverse(this.seed);
        int hash = 460992938;
        int mask = 1001030884 - (reversed ^ 0x1b7a31aa);
        // A signed comparison: rotating can move the sign bit, so the branch depends on both the
        // rotation and the sign of acc.
        if (Integer.rotateLeft(acc, this.seed & 0x1f) < acc) {
            int t = (mask + acc) * 821 - 460992938 * acc;
            hash = t - (mask ^ t);
        } else {
            acc += mask >> (acc & 0x1f);
        }
        int spread = hash - (hash + left) * 63;
        int rounds = 3;
        // The loop runs three times, each pass either changing mask or adding acc with bits 0x136
        // cleared back into acc.
        do {
            if (acc - spread >= mask) {
                mask ^= (Integer.highestOneBit(left) ^ mask) - (acc >>> (this.seed & 0x1f));
            } else {
                acc += (acc | acc) ^ acc & 0x136;
            }
        } while (--rounds > 0);
        int folded = acc ^ acc * spread + Integer.rotateLeft(acc, mask & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding at
        // least 1 keeps both operands at least 1, so the loop below ends.
        long ra = Math.abs((long) left) + (folded & 0xff) + 1L;
        long rb = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm: with ra = 5 and rb = 8 it steps (8, 5), (5, 3), (3, 2), (2, 1), (1,
        // 0) and leaves ra = 1, the gcd.
        while (rb != 0L) {
            long t = ra % rb;
            ra = rb;
            rb = t;
        }
        // The int expression is widened with sign extension, so a negative mix sets all high 32
        // bits of the xor.
        return ra ^ (folded ^ Integer.rotateLeft(spread, 12) ^ mask);
    }

    /**
     * Returns a new array of up to 32 values, each input multiplied by an integer factor from 1 to
     * 128 and divided by |acc| + 1. Zero stays zero, and NaN and infinities follow IEEE
     * arithmetic; a null array gives an empty result.
     */
    public double[] scaleDoubles(double[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460993239;
        int acc = bitCount ^ 0x1b7a32d7;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so two doubles that share
            // those bits steer the mixing the same way.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int base = this.seed;
            int step = acc - (hash - base + ((state | state) ^ state & 0x10a));
            int next = hash + (hash - state - (Integer.reverseBytes(base) ^ state));
            int shifted = next << (next & 0x1f);
            // step - step is zero, so rotate is just shifted rotated by state's low five bits.
            int rotate = Integer.rotateLeft(shifted, state & 0x1f) - (step - step);
            int delta;
            if (state - shifted <= shifted) {
                shifted += rotate - this.seed;
                delta = shifted - state + (state + bits);
            } else {
                delta = rotate * bits;
            }
            hash = shifted - delta;
            // Groups as (rotate + rotate) ^ rotate, replacing acc with a value built from rotate
            // alone.
            acc = rotate + rotate ^ rotate;
            for (int round = 2; round >= 0; round--) {
                if ((state ^ hash) != round) {
                    int rotation = Integer.rotateLeft(acc, this.seed & 0x1f);
                    acc = Integer.rotateLeft(acc, bits & 0x1f) ^ rotation;
                } else {
                    hash -= round;
                }
            }
            // Casting acc to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and adding 1.0 keeps the divisor at least 1.
            result[i] = data[i] * (((Integer.rotateLeft(hash, 10) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Counts the first 64 chars into three slots, each char adding 1 to 4 to one slot, so the slot
     * total lies between count and 4 * count. Null or empty text gives {0, 0, 0}.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 460993253;
        int acc = reversed ^ 0x1b7a32e5;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            state ^= Integer.rotateRight(state, ch & 0x1f);
            int product = (acc + hash) * 653;
            acc = product + (hash + state ^ product - product) ^ ((ch + hash) * 357 ^ state + ch);
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                // Each pass sets acc to 2 * acc - state, since acc + acc - (acc + state) is acc -
                // state.
                acc += acc + acc - (acc + state);
            }
            hash -= Integer.rotateLeft(hash, hash & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            // The sign bit is masked off so % 3 picks slot 0, 1 or 2, and (acc & 3) + 1 sets the
            // weight from 1 to 4.
            hist[((Integer.rotateLeft(hash, 26) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Groups up to 32 values into buckets 0..7, reading them from the last index down to the
     * first. The LinkedHashMap keeps buckets in the order they are first created, and entries
     * within a bucket appear in that reversed read order, each stored xored with acc.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992778;
        int acc = bitCount ^ 0x1b7a310a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            // Arithmetic shift by hash's low five bits; a shift of 0 subtracts state from itself
            // and sets state to zero.
            state -= state >> (hash & 0x1f);
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                // A signed comparison, so any negative acc ^ seed takes the first branch.
                if ((acc ^ base) < 19) {
                    acc += hash - state - (hash << (state & 0x1f));
                } else {
                    hash ^= Integer.rotateLeft(acc, base & 0x1f);
                }
            }
            hash = hash + ((hash ^ state) - (hash << (hash & 0x1f))) ^ (state + acc) * 947;
            // Masking the sign bit before % 8 keeps bucket indexes in 0..7.
            int bucket = ((Integer.rotateLeft(hash, 25) ^ state ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Like indexOfMixed, returns the index of the last element whose derived value equals target,
     * or -1 when none does, over at most 32 elements.
     */
    public int lastIndexOfMixed(int[] arr, int target) {
        int acc = this.seed ^ target;
        int reversed = Integer.reverse(acc);
        int hash = 460992834;
        int mix = reversed ^ 0x1b7a3142;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int folded = acc ^ (hash ^ v ^ (acc + v) * 337);
            int shift = v & 0x1f;
            // Groups as (folded & 0x99) ^ folded ^ rotateRight(mix, shift), so folded enters with
            // bits 0x99 cleared, and the whole value is then rotated left by v's low five bits.
            acc = Integer.rotateLeft(folded & 0x99 ^ (folded | folded) ^ Integer.rotateRight(mix, shift), shift);
            for (int round = 0; round < 1; round++) {
                // acc ^ acc is zero, so mix is unchanged; the single pass doubles hash and
                // subtracts seed.
                mix += acc ^ acc;
                hash += hash - this.seed;
            }
            // hash ^ (mix ^ hash) is mix, so hash simply takes mix's value here.
            hash ^= mix ^ hash;
            if ((Integer.rotateLeft(hash, 12) + mix ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with each key rewritten as
     * prefix, the old key and a hex suffix from the running state. Null keys and values become the
     * text "null", a null prefix counts as empty, and a null map gives an empty result; if two
     * built keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(this.seed);
        int hash = 460992406;
        int acc = reversed ^ 0x1b7a2f96;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Groups as acc ^ (acc + acc) before multiplying by hash.
            int product = (acc ^ acc + acc) * hash;
            int mask = (this.seed | product) ^ product & 0x31d;
            for (int round = 0; round < 4; round++) {
                int delta;
                // Chooses between two deltas per pass; mask grows by four deltas before it sets
                // the next hash.
                if (hash * hash == mask) {
                    int base = this.seed;
                    delta = base + mask ^ hash * base;
                } else {
                    delta = (this.seed + hash) * 403 + (hash ^ hash);
                }
                mask += delta;
            }
            int base = this.seed;
            hash = mask + base;
            int square = product + product * product;
            acc = product - base - (square + hash) * 479;
            // The suffix depends on each earlier entry through hash and acc, so the same key gets
            // a different suffix at a different position.
            result.put(prefix + k + Integer.toHexString(square ^ Integer.rotateLeft(hash, 27) + acc),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to a 16 by 16 grid in row-major order, skipping null rows, into a long whose low
     * 32 bits are hash and whose high 32 bits mix hash, state and acc.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992998;
        int acc = bitCount ^ 0x1b7a31e6;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = grid[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = grid[r][c];
                    int shifted = acc ^ hash << (acc & 0x1f);
                    // highestOneBit keeps only the top set bit of the cell, and gives
                    // Integer.MIN_VALUE for any negative cell.
                    int diff = state - (Integer.highestOneBit(v) ^ state);
                    state = diff * diff;
                    int base = this.seed;
                    // An unsigned shift against a signed comparison: a negative cell is below any
                    // non-negative shifted value, so it always takes the first branch.
                    if (shifted >>> (base & 0x1f) >= v) {
                        acc = shifted + ((v ^ state) + (state ^ shifted));
                        state += hash >>> (state & 0x1f);
                    } else {
                        acc = shifted - (hash >> (v & 0x1f) ^ base + hash);
                    }
                    // Runs once, folding state into hash and then hash back into acc.
                    for (int round = 0; round < 1; round++) {
                        hash += ((state | hash) ^ state & 0x149) + (this.seed + state) * 155;
                        acc ^= (acc + hash) * 437 - Integer.rotateLeft(acc, acc & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 3) ^ state ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces whose concatenation is exactly
     * that prefix. A piece ends after a char whenever the low two bits of a derived value are both
     * zero; null or empty text gives an empty array.
     */
    public String[] splitWordsMixed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992560;
        int acc = bitCount ^ 0x1b7a3030;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 1; round++) {
                // Compares acc with itself shifted by seed's low five bits, which holds when that
                // shift is 0 or acc is 0.
                if (acc << (this.seed & 0x1f) == acc) {
                    hash = Integer.rotateLeft(hash, ch & 0x1f);
                } else {
                    state ^= hash + acc ^ state + state;
                }
            }
            // Groups as acc ^ ((acc | hash) ^ (acc & 0x378)), which sets acc to (acc | hash) ^
            // (acc & 0x378).
            acc ^= (acc | hash) ^ acc & 0x378;
            int diff = state - ((hash ^ state) - (Integer.bitCount(state) ^ hash));
            state = diff - (hash - diff);
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 29) ^ state ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars after the last cut as a final piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a hex suffix of 0 to
     * 1f. The suffix depends on all earlier strings, so equal strings can land under different
     * keys; null strings are trimmed as empty and hash as 0.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992722;
        int acc = bitCount ^ 0x1b7a30d2;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            // String.hashCode drives the mixing, so strings with equal hash codes steer the state
            // identically, though their keys still differ.
            int code = s == null ? 0 : s.hashCode();
            int mix = (Integer.reverse(acc) ^ state) + (state ^ code);
            acc ^= (Integer.lowestOneBit(code) ^ mix) + (hash << (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                hash = hash * mix + Integer.rotateLeft(hash, acc & 0x1f);
            }
            state = mix - (Integer.rotateRight(mix, code & 0x1f) - Integer.rotateLeft(mix, acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                int t = state ^ hash - base;
                state = t ^ (base + t) * 279 - Integer.rotateRight(hash, round & 0x1f);
            }
            String raw = arr[i];
            // Masking with 0x1f gives a one or two character hex suffix, from "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 6) - acc ^ state) & 0x1f);
            // Starts a new key at 1 and otherwise adds 1 to the stored count; the LinkedHashMap
            // keeps keys in first-seen order.
            Integer cur = counts.get(key);
            int next = 1;
            if (cur != null) {
                next = 1 + cur.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Like prefixMapKeys, builds a new ordered map with each key rewritten as prefix, key and a
     * hex suffix, here mixing in the key's String.hashCode. Null handling and collision behaviour
     * follow the same put rules.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 460992503;
        int acc = reversed ^ 0x1b7a2ff7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int product = state + acc * hash;
            int mix = hash - (product - ((acc + acc) * 917 ^ product * product));
            state = mix + ((hash ^ mix) - (Integer.bitCount(mix) ^ mix));
            hash = Integer.rotateLeft(state, this.seed & 0x1f) + (kh + state);
            for (int round = 0; round < 4; round++) {
                // state ^ state is zero, so state stays the same in all four passes and only acc
                // changes.
                state += state ^ state;
                acc -= (hash << (hash & 0x1f)) + (state >>> (state & 0x1f));
            }
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(hash, 29) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 chars read backwards, so output char i comes from input char count-1-i;
     * each output char is in 32..95 and the output has count chars.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 460992700;
        int acc = reversed ^ 0x1b7a30bc;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int w = (hash ^ ch) + ((hash >> (acc & 0x1f)) + (Integer.reverseBytes(this.seed) ^ acc));
            acc -= w - this.seed;
            hash = w - (w * state ^ state + w);
            int rounds = 2;
            // Runs twice; each pass rebuilds acc from the state and hash set for this char.
            do {
                acc = (acc ^ state - hash) - ((Integer.highestOneBit(hash) ^ state) - (state + state) * 85);
            } while (--rounds > 0);
            sb.append((char) (((Integer.rotateLeft(hash, 27) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 chars with a caller seed, reading from the last char of the cut text back to
     * the first. Each char chooses one of four updates and one of two ways to rebuild mix, so the
     * result depends on char order as well as content.
     */
    public int foldStringHash(String text, int seed) {
        int acc = seed ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int hash = 460993036;
        int mix = bitCount ^ 0x1b7a320c;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int rotate = hash + Integer.rotateLeft(hash, ch & 0x1f);
            int shifted = mix ^ Integer.highestOneBit(this.seed) ^ acc << (rotate & 0x1f);
            int spread = rotate + (rotate >> (shifted & 0x1f));
            hash = spread + (spread + shifted) * 757;
            acc = shifted >> (acc & 0x1f) ^ acc + ch;
            // Masking with 3 gives 0..3; mode 0 takes the outer else, and 1, 2 and 3 each have
            // their own branch.
            int mode = (hash ^ ch) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    hash -= shifted * shifted + (hash + ch);
                } else if (mode == 2) {
                    // Mode 2 changes only shifted, which then feeds the acc and mix update below
                    // rather than hash.
                    shifted += Integer.rotateRight(shifted, acc & 0x1f);
                } else if (mode == 3) {
                    hash += (Integer.lowestOneBit(ch) ^ acc) + (shifted ^ acc);
                } else {
                    hash = this.seed;
                    hash = shifted >>> (hash & 0x1f);
                }
            } else {
                hash = shifted >>> (hash & 0x1f);
            }
            // Chooses how mix is rebuilt for the next char; the usual path also adds to acc.
            if (Integer.rotateLeft(shifted, hash & 0x1f) != acc) {
                acc += Integer.bitCount(shifted) ^ hash;
                mix = shifted + (this.seed + shifted);
            } else {
                mix = shifted ^ ch * shifted + (this.seed + hash);
            }
        }
        return Integer.rotateLeft(hash, 22) ^ acc ^ mix;
    }

    /**
     * Hashes up to 64 chars in reading order with a caller seed, using a four-way branch on hash
     * and four compare-driven rounds per char.
     */
    public int mixStringSeeded(String text, int seed) {
        int acc = seed ^ this.seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 460993013;
        int mix = reversed ^ 0x1b7a31f5;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int diff = mix - Integer.rotateLeft(mix, hash & 0x1f);
            int mode = Integer.rotateLeft(hash, diff & 0x1f) & 3;
            // Mode 3 matches no branch, so that char changes neither hash nor acc here.
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        acc += hash >>> (acc & 0x1f);
                    }
                } else {
                    hash = acc & 0x16e ^ (this.seed | acc);
                }
            } else {
                acc -= Integer.reverse(diff) ^ acc;
            }
            mix = Integer.rotateRight(acc, this.seed & 0x1f);
            int spread = ((hash | ch) ^ hash & 0x2b3) - (hash - acc);
            acc += acc * mix;
            hash = spread + (spread ^ acc);
            for (int round = 0; round < 4; round++) {
                // The product can wrap around, so the signed comparison may flip for large values.
                if ((acc + mix) * 909 < hash) {
                    acc -= this.seed + mix ^ ((acc | ch) ^ acc & 0x380);
                } else {
                    hash -= acc - this.seed;
                }
            }
        }
        return Integer.rotateLeft(hash, 4) + mix ^ acc;
    }

    /**
     * Encodes each of the first 64 chars into one char in 32..95, with output length equal to the
     * cut length.
     */
    public String encodeLetters(String text) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x1b7a3286;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int base = this.seed;
            int acc = hash - ((0x1b7a3286 | base) + 921986316) - ((base | 0x1b7a3286) ^ 0x86);
            for (int round = 0; round < 3; round++) {
                // round only takes 0, 1 and 2, so this never equals the constant and each pass
                // adds state * ch, leaving acc increased by 3 * state * ch.
                if (2021500044 != round) {
                    acc += state * ch;
                } else {
                    acc = (460993158 + round) * 625;
                }
            }
            int mix = acc - (460993158 + state);
            Integer.rotateRight(460993158, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four arithmetic shifts by state's low five bits; with shift 8 mix moves right by
                // 32 bits in all, leaving 0 or -1 depending on its sign.
                mix >>= state & 0x1f;
            }
            hash = mix ^ ((ch + 460993158) * 619 ^ mix - ch);
            // The unsigned shift by hash's low bits is xored with seed times a constant, so state
            // restarts from seed's product on each char.
            state = state >>> (hash & 0x1f) ^ this.seed * 460993158;
            sb.append((char) (((Integer.rotateLeft(460993158, 8) - hash ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed, then xors the gcd of two positive longs built from a, b and the
     * mixed bits into the result.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ this.seed;
        int mask = Integer.reverseBytes(acc) ^ 0x1b7a31d1;
        int hash = acc - (((0x1b7a31d1 | acc) ^ 0x190) - (mask >>> 17));
        int spread = ((460992977 - (460992977 - this.seed) | mask) ^ mask & 0x3d9) - ((mask | a) ^ mask & 0x30f);
        int tail = mask - (Integer.highestOneBit(a) ^ mask);
        // spread does not change in the loop, so both passes compute the same rotate, and hash
        // ends as the round 0 value: rotate with bits 0x35f cleared.
        for (int round = 1; round >= 0; round--) {
            int rotate = Integer.rotateRight(spread, spread & 0x1f);
            hash = rotate & 0x35f ^ (rotate | round);
        }
        // Casting to long before Math.abs and adding at least 1 keeps both operands positive, so
        // the Euclid loop ends with a gcd of at least 1.
        long ra = Math.abs((long) a) + (hash & 0xff) + 1L;
        long rb = Math.abs((long) b) + (spread & 0xff) + 1L;
        while (rb != 0L) {
            long tt = ra % rb;
            ra = rb;
            rb = tt;
        }
        return ra ^ (hash ^ Integer.rotateLeft(spread, 30) + tail);
    }

    /**
     * Hashes a grid of up to 16 by 16 cells, visiting rows top to bottom but each row's cells from
     * right to left; null rows are skipped.
     */
    public long hashGridChain(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 460992543;
        int acc = reversed ^ 0x1b7a301f;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = grid[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // Reads the row from its last kept column backwards, and state enters through
                    // the product acc * state.
                    int mix = hash + ((grid[r][colCount - 1 - c] | hash) ^ hash & 0x120 ^ acc * state);
                    acc = (mix + acc) * 335 ^ mix - acc;
                    for (int round = 0; round < 2; round++) {
                        // state - state is zero, so each pass xors mix with mix shifted right by
                        // state's low five bits.
                        mix ^= (mix >> (state & 0x1f)) + (state - state);
                    }
                    int rounds = 3;
                    // Runs three times with rounds 3, 2 and 1, which also set how far state is
                    // rotated in the else branch.
                    do {
                        if (this.seed + acc <= state) {
                            mix += Integer.rotateRight(mix, acc & 0x1f);
                        } else {
                            mix -= mix + rounds + Integer.rotateRight(state, rounds & 0x1f);
                        }
                    } while (--rounds > 0);
                    hash = mix ^ (this.seed + mix) * 775 - acc * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 25) + acc ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 bytes, each made from the key-seeded state after that input
     * byte has been mixed into mix and acc.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int acc = key ^ this.seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 460993179;
        int mix = reversed ^ 0x1b7a329b;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte bt = data[i];
            mix += (mix | bt) ^ mix & 0x120 ^ hash - this.seed;
            for (int round = 0; round < 4; round++) {
                // Unless mix + hash is exactly 29, each pass sets hash to hash ^ (seed + hash).
                if (mix + hash == 29) {
                    mix += Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    hash ^= this.seed + hash;
                }
            }
            acc = acc ^ this.seed * acc ^ ((bt | hash) ^ hash & 0x26a) - (mix ^ hash);
            // Only the low eight bits of the mixed int reach the output byte.
            result[i] = (byte) (Integer.rotateLeft(hash, 5) + mix ^ acc);
        }
        return result;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1. acc starts from the bit count of seed ^ target, so targets with the same bit count start
     * the same way.
     */
    public int findMatchIndex(int[] arr, int target) {
        int bitCount = Integer.bitCount(this.seed ^ target);
        int hash = 460993206;
        int acc = bitCount ^ 0x1b7a32b6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int mixed = arr[i] + acc ^ this.seed * hash;
            int diff = mixed - (hash + mixed);
            acc += (hash + diff) * 469;
            for (int round = 0; round < 3; round++) {
                // For round 0 the test is hash >= 0; for later rounds it compares the rotated hash
                // with 1 or 2.
                if (Integer.rotateLeft(hash, round & 0x1f) >= round) {
                    hash += acc << (hash & 0x1f) ^ (this.seed + diff) * 913;
                } else {
                    diff += Integer.rotateRight(diff, hash & 0x1f) + (hash + hash);
                }
            }
            Integer.bitCount(acc);
            // Each pass sets acc to 2 * hash - acc, so three passes leave acc = 2 * hash - acc,
            // counting the first value.
            for (int round = 0; round < 3; round++) {
                acc += hash - acc - (acc - hash);
            }
            hash -= this.seed * hash + (diff >> (acc & 0x1f));
            // Groups as diff ^ (rotateLeft(hash, 1) + acc) before comparing with target.
            if ((diff ^ Integer.rotateLeft(hash, 1) + acc) == target) found = i;
        }
        return found;
    }

    /**
     * Splits the first 64 chars, read from the end backwards, into non-empty pieces; each piece
     * holds its chars in reversed order, so joining all pieces gives the cut text reversed. A
     * piece ends when bits 1 and 2 of a derived value are both zero.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            // acc restarts from state and the current char on every char, so history carries
            // forward only through state.
            int acc = state - (state + ch) * 969;
            for (int round = 0; round < 3; round++) {
                acc ^= (0x1b7a31e1 | acc) ^ 0x80 ^ this.seed + 460992993;
            }
            // Depends only on seed, so mask is the same for every char.
            int mask = this.seed ^ 0x1b7a31e1;
            state = acc + Integer.rotateRight(mask, ch & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(460992993, 1) - mask ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints with seed, then xors the gcd of two positive longs built from left, right and
     * the mixed bits into the result.
     */
    public long mixLongPair(int left, int right) {
        int acc = left ^ right ^ this.seed;
        int mix = Integer.bitCount(acc) ^ 0x1b7a320a;
        int hash = acc + 460993034;
        // acc + constant equals 18 only for one acc value; every other input rebuilds hash from
        // mix and t.
        if (hash != 18) {
            int base = this.seed;
            int t = 460993034 - (((0x1b7a320a | base) ^ 0x200) + Integer.rotateRight(acc, base & 0x1f));
            hash = mix * t + t;
        }
        int spread = acc + (Integer.rotateLeft(acc, this.seed & 0x1f) + hash * mix);
        int fold = (mix & 0xe7 ^ (mix | spread)) + (spread ^ left);
        int combined = spread ^ (spread + hash ^ fold - fold);
        int high = fold + (Integer.highestOneBit(hash) ^ fold);
        int tail = combined * hash + (hash - high) ^ hash;
        // The long cast before Math.abs and the added 1 keep both operands at least 1, so the gcd
        // loop ends.
        long ra = Math.abs((long) left) + (combined & 0xff) + 1L;
        long rb = Math.abs((long) right) + (tail & 0xff) + 1L;
        while (rb != 0L) {
            long tt = ra % rb;
            ra = rb;
            rb = tt;
        }
        return ra ^ (combined ^ Integer.rotateLeft(tail, 6) - high);
    }

    /**
     * Combines two ints with seed into one int through a single mixing round and three xor passes.
     */
    public int mixIntPair(int left, int right) {
        int acc = right ^ left ^ this.seed;
        int mix = Integer.reverseBytes(acc) ^ 0x1b7a3030;
        int hash = 0x1b7a3030 ^ acc * 460992560;
        for (int round = 0; round < 1; round++) {
            acc = acc ^ (mix + acc) * 819 ^ hash * mix;
        }
        int rotate = hash - (hash << (hash & 0x1f) ^ hash - left);
        int base = this.seed;
        int output = acc + (mix - (mix ^ base) + base) * 315;
        for (int round = 0; round < 3; round++) {
            rotate ^= Integer.reverseBytes(left) ^ output ^ (rotate ^ rotate);
            // output ^ output cancels, so each pass sets output to bitCount(round), giving 0, 1
            // and 1; output is 1 when the loop ends.
            output ^= Integer.bitCount(round) ^ output;
        }
        // With output 1 this is (1 - left - seed) ^ (1 ^ rotateLeft(rotate, 23)).
        return output - left - this.seed * output ^ (output ^ Integer.rotateLeft(rotate, 23));
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1 when none does.
     */
    public int findLastMatch(int[] arr, int target) {
        int acc = this.seed ^ target;
        int reversed = Integer.reverse(acc);
        int hash = 460993205;
        int mix = reversed ^ 0x1b7a32b5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            hash -= (Integer.bitCount(acc) ^ hash) + (mix - v);
            int shift = v & 0x1f;
            int diff = acc - (acc >>> shift);
            acc = diff - (hash + diff) * 455;
            int cnt = 3;
            // Groups as (acc >>> (acc & 0x1f)) & 3, the two bits just above the shift amount.
            int mode = acc >>> (acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        hash -= hash - hash + (Integer.bitCount(acc) ^ hash);
                    } else {
                        mix ^= mix << (this.seed & 0x1f);
                    }
                } else {
                    acc ^= hash - mix + Integer.rotateRight(mix, shift);
                }
            } else {
                hash += Integer.rotateRight(acc, mix & 0x1f);
            }
            // Three passes that either rotate acc by mix's low five bits or subtract a
            // byte-reversed mix from it.
            do {
                if (acc >>> (acc & 0x1f) <= hash) {
                    acc = Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc -= Integer.reverseBytes(acc) ^ hash ^ hash - mix;
                }
            } while (--cnt > 0);
            if ((Integer.rotateLeft(hash, 23) ^ acc ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes up to a 16 by 16 grid, each row read right to left, into a long with hash in the low
     * 32 bits.
     */
    public long hashGridReversed(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 460992512;
        int acc = reversed ^ 0x1b7a3000;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = grid[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = grid[r][colCount - 1 - c];
                    int mix = hash + (hash >> (this.seed & 0x1f));
                    int rounds = 3;
                    int shift;
                    // Runs three times; shift keeps the last pass's value and sets the rotation
                    // used in the state loop below.
                    do {
                        mix -= state >> (this.seed & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
                        shift = mix & 0x1f;
                        acc -= Integer.rotateRight(acc, shift);
                    } while (--rounds > 0);
                    int base = this.seed;
                    state = mix * base + ((base | acc) ^ acc & 0x1ed);
                    for (int round = 0; round < 4; round++) {
                        state ^= Integer.rotateRight(mix, shift) - (mix + acc) * 553;
                    }
                    // acc - acc is zero, so hash becomes mix ^ v ^ state.
                    hash = mix ^ (v ^ state ^ acc - acc);
                    acc = (acc ^ (Integer.bitCount(this.seed) ^ state)) + (state * state ^ hash - state);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 17) + acc ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one output int, so the result has the same length as the
     * cut input and each slot depends on earlier values only through the running state.
     */
    public int[] rotateInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992759;
        int acc = bitCount ^ 0x1b7a30f7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int diff = state - ((acc | acc) ^ acc & 0x66);
            hash += (hash | diff) ^ hash & 0x203;
            // A signed comparison after possible wrap-around: v = Integer.MAX_VALUE with diff = 1
            // gives Integer.MIN_VALUE, which is below v, so the second branch runs.
            if (diff + v >= v) {
                acc += diff + acc;
                state = diff + Integer.rotateRight(hash, this.seed & 0x1f);
            } else {
                state = diff - (diff >> (diff & 0x1f) ^ ((diff | diff) ^ diff & 0x302));
            }
            acc ^= acc - state ^ hash - this.seed;
            result[i] = Integer.rotateLeft(hash, 22) - acc ^ state;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, in reading order, into non-empty pieces that concatenate back to
     * that prefix; a piece ends whenever bit 1 of a derived value is zero.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        Integer.reverse(state);
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int hash = 460992772;
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int square = hash * hash;
            int w = state + (hash ^ ch);
            int base = this.seed;
            hash -= hash << (base & 0x1f) ^ (w + ch) * 315;
            // The test is ((w | hash) ^ (w & 0x22e)) >= square, a signed comparison against hash
            // squared with wrap-around.
            if (((w | hash) ^ w & 0x22e) >= square) {
                hash = hash ^ (base ^ square) - (Integer.highestOneBit(hash) ^ square) ^ (w + square) * 227 - (square << (w & 0x1f));
            }
            // An arithmetic shift, so a negative hash keeps state negative.
            state = hash >> (this.seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 27) ^ state ^ square) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like splitChunks, reads the first 64 chars from the end, groups them into non-empty pieces
     * in that reversed order and returns them as a mutable ArrayList; a piece ends when bits 0 and
     * 2 of a derived value are both zero.
     */
    public List<String> splitWordList(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992442;
        int acc = bitCount ^ 0x1b7a2fba;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int prev = hash + (Integer.lowestOneBit(this.seed) ^ hash);
            Integer.bitCount(state);
            Integer.reverseBytes(prev);
            for (int round = 0; round < 4; round++) {
                state -= acc >> (this.seed & 0x1f);
            }
            int rounds = 4;
            do {
                // state ^ (state ^ (state & 0x26f)) leaves state = state & 0x26f, so after the
                // first pass state keeps only those bits.
                state ^= (state | state) ^ state & 0x26f;
                // Subtracts acc ^ rounds, using rounds 4, 3, 2 and 1 in turn.
                acc -= acc ^ rounds;
            } while (--rounds > 0);
            int base = this.seed;
            hash = prev + (state + base) * 29;
            state = state - (hash - base ^ Integer.rotateRight(hash, ch & 0x1f)) ^ hash * hash;
            sb.append(ch);
            if (((Integer.rotateLeft(hash, 3) ^ state ^ acc) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Encodes each of the first 64 chars into one char in 32..95, with output length equal to the
     * cut length.
     */
    public String encodeShort(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992762;
        int acc = bitCount ^ 0x1b7a30fa;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            // reverseBytes moves the char's low byte into bits 24..31 and its high byte into bits
            // 16..23 before mixing.
            int prev = hash ^ (Integer.reverseBytes(ch) ^ acc);
            int diff = state - (Integer.bitCount(state) ^ state);
            state = diff ^ Integer.rotateRight(prev, diff & 0x1f);
            // prev ^ (highestOneBit(prev) ^ prev) is highestOneBit(prev), so hash keeps only
            // prev's top set bit before the rounds below.
            hash = prev ^ (Integer.highestOneBit(prev) ^ prev);
            acc += (ch | acc) ^ acc & 0x312 ^ (state ^ acc);
            for (int round = 0; round < 3; round++) {
                acc -= (acc | state) ^ acc & 0x36e;
                hash += hash + acc ^ Integer.rotateRight(state, acc & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(hash, 2) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes each of the first 64 chars into one char in 32..95, mixing the char into t before
     * folding it into state.
     */
    public String encodeMixed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460993263;
        int acc = bitCount ^ 0x1b7a32ef;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int t = hash - (text.charAt(i) + acc) * 279;
            int reversed = Integer.reverse(acc) ^ state;
            int fold = Integer.reverseBytes(t) ^ state ^ reversed;
            state = (state + fold) * 599 - fold * fold;
            for (int round = 0; round < 4; round++) {
                // An arithmetic shift compared with the round number, so negative state usually
                // takes the first branch.
                if (state >> (acc & 0x1f) <= round) {
                    state -= (Integer.lowestOneBit(acc) ^ state) + state * state;
                } else {
                    fold -= fold >> (state & 0x1f);
                }
            }
            int tail = fold - (((this.seed | acc) ^ acc & 0x260) + Integer.rotateLeft(state, state & 0x1f));
            hash = tail ^ tail * tail;
            sb.append((char) (((Integer.rotateLeft(hash, 15) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed. hash is built from constants only and never changes, so the loop
     * subtracts the same amount four times: acc drops by 4 * (highestOneBit(hash) ^ 0x1b7a3096).
     */
    public int mixWord(int value) {
        int acc = Integer.reverse(this.seed ^ value) ^ 0x1b7a3096;
        int hash = Integer.reverse(460992662) ^ 0x1b7a3096;
        Integer.highestOneBit(this.seed);
        Integer.rotateRight(460992662, acc & 0x1f);
        for (int round = 0; round < 4; round++) {
            acc -= Integer.highestOneBit(hash) ^ 0x1b7a3096;
        }
        return Integer.rotateLeft(460992662, 27) ^ hash + (value ^ 0x1b7a3096 ^ (acc + hash) * 621) - (acc + acc) * 147 ^ acc;
    }

    /**
     * Like prefixMapKeys, builds a new ordered map with each key rewritten as prefix, key and a
     * hex suffix, here using String.hashCode and a state that is rotated by seed's low five bits
     * after each entry.
     */
    public Map<String, String> prefixValueKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int hash = Integer.reverse(state) ^ 0x1b7a30b1;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mix = hash ^ ((state + hash) * 997 ^ 0xdbd);
            hash = mix ^ (Integer.lowestOneBit(state) ^ state) - ((kh | mix) ^ mix & 0xa0);
            state = Integer.rotateLeft(state, this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Compares after a subtraction that can wrap; without wrap-around it holds exactly
                // when hash is positive.
                if (460992689 - hash < 460992689) {
                    hash ^= (state | state) ^ state & 0x2b1;
                } else {
                    state += (hash + hash) * 653;
                }
            }
            result.put(prefix + k + Integer.toHexString(Integer.rotateLeft(460992689, 25) - hash ^ state),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to one output int, with a four-way branch on hash deciding
     * how state and hash change before the value is folded in.
     */
    public int[] foldInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 460992454;
        int acc = reversed ^ 0x1b7a2fc6;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int mode = (Integer.bitCount(hash) ^ hash) & 3;
            int rounds = 2;
            // Mode 1 matches no branch and leaves hash and state unchanged for this element.
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            hash -= (state >>> (state & 0x1f)) - acc * state;
                        }
                    } else {
                        state ^= hash;
                    }
                }
            } else {
                hash -= acc & 0x192 ^ (acc | hash) ^ state - state;
            }
            int shift = hash & 0x1f;
            state += Integer.rotateRight(hash, shift) ^ v;
            Integer.rotateRight(state, shift);
            do {
                Integer.rotateLeft(state, rounds & 0x1f);
            } while (--rounds > 0);
            // acc is rebuilt from seed and state alone, so its previous value does not carry into
            // the next element.
            acc = Integer.reverse(this.seed) ^ state;
            result[i] = Integer.rotateLeft(hash, 18) + acc ^ state;
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to one output int, choosing one of two ways to update state
     * and acc by a signed comparison with sum.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 460992768;
        int acc = bitCount ^ 0x1b7a3100;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int sum = state + (hash + state);
            int diff = hash - (acc * sum ^ hash >> (hash & 0x1f));
            int transform = diff ^ diff - this.seed;
            hash = Integer.rotateLeft(sum, transform & 0x1f) + transform * v;
            if ((hash ^ v) < sum) {
                // sum - sum is zero, so state becomes sum ^ (sum - seed).
                state = sum ^ sum - this.seed + (sum - sum);
                acc += v + hash ^ hash >>> (state & 0x1f);
            } else {
                state = sum ^ acc * hash;
            }
            result[i] = Integer.rotateLeft(hash, 18) - acc ^ state;
        }
        return result;
    }
}
