/*
 * Implements a set of independent, deterministic scrambling functions over ints, longs, doubles,
 * bytes, strings, int grids and string maps, all keyed by the shared seed field. Each method
 * starts from fixed constants plus the seed, caps its input (16x16 grid cells, 32 array elements,
 * 64 characters or map entries as given), and carries local state, acc, key or mix variables from
 * one element to the next. Every output therefore depends on all earlier elements and on their
 * order. Nothing is kept between calls, so the same seed and the same input always give the same
 * result. Several results pack two 32-bit words into one long, and some are then sorted, split
 * into pieces, counted or used to relabel map keys.
 */
package app.hash29;

import app.hash61.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes and transforms data.
 */
public final class Mixer {

    /**
     * Read anew by every method on each call, often more than once per element. Because it is
     * public and not final, assigning it between calls changes the output of every method that
     * runs afterwards.
     */
    public int seed = 506717;
    public final long baseKey;

    public Mixer() {
        baseKey = 696251406L;
    }

    /**
     * Digests up to 16x16 cells of a grid into a long.
     * @param grid the grid to digest
     * @return the digest
     */
    public long digestGrid(int[][] grid) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696252377;
        int acc = reversed ^ 0x297ff7d9;
        // A null grid counts as zero rows, so the loop is skipped and the digest comes only from
        // the starting state and acc. Rows past the sixteenth are never visited.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped without changing state, acc or key. Rows may differ in length,
            // and each row is capped at 16 columns on its own.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    for (int k = 0; k < 2; k++) {
                        Integer.rotateRight(state, key & 0x1f);
                    }
                    // Addition binds tighter than xor, so this is highestOneBit(seed) ^ key ^ (key
                    // + state). The acc value from the previous cell is replaced here, and only
                    // the new value feeds the three-round loop below.
                    acc = Integer.highestOneBit(this.seed) ^ key ^ key + state;
                    for (int k = 0; k < 3; k++) {
                        // Every variable shift or rotate distance in this class is masked with &
                        // 0x1f to the range 0..31. With the default seed 506717 the mask gives
                        // 506717 & 31 = 29. The rotated value is compared as a signed int against
                        // k = 0, 1 and 2, so any rotation that sets the top bit takes the else
                        // branch.
                        if (Integer.rotateLeft(state, this.seed & 0x1f) > k) {
                            // Xor binds looser than &, so the first part groups as (key | state) ^
                            // (key & 0x22a). The difference is then subtracted from acc with
                            // 32-bit wraparound.
                            acc -= ((key | state) ^ key & 0x22a) - (acc + state);
                        } else {
                            int shift = state & 0x1f;
                            // The logical shift acc >>> shift fills with zeros and the arithmetic
                            // shift state >> shift copies the sign bit, so for negative values the
                            // two shifted terms can differ even when acc equals state.
                            state ^= (acc >>> shift) - (state >> shift);
                        }
                    }
                    state ^= acc + key - key * acc;
                }
            }
        }
        // Shifts bind tighter than xor and & binds tighter than ^, so the high 32 bits hold
        // rotateLeft(state, 6) ^ key ^ acc and the low 32 bits hold state. The mask 0xffffffffL
        // stops state's sign from spreading upward. For example, a high word of 1 and a state of
        // -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(state, 6) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two integers.
     * @param p first value
     * @param q second value
     * @return mixed value
     */
    public int mixPair(int p, int q) {
        // q is used only through mixed, while p also feeds spread, drift, the branch bodies and
        // the final weight. Swapping the two arguments therefore usually changes the result even
        // though mixed itself is symmetric.
        int mixed = q ^ p ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 696252057;
        int acc = reversed ^ 0x297ff699;
        int spread = acc - (696252057 >> (acc & 0x1f) ^ (acc ^ p));
        // With two's-complement wraparound this is always the negation of p; for example, p = 5
        // gives drift = -5.
        int drift = mixed - (mixed + p);
        int round = 0;
        int value = spread ^ 0 - (696252057 + spread) * 41;
        // Rotates a fixed constant by the low five bits of drift and keeps the bottom two bits, so
        // mode is 0, 1, 2 or 3. The chain below uses mode to choose which single variable (drift,
        // value or state) gets an extra adjustment.
        int mode = Integer.rotateLeft(696252057, drift & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        state = 0x297ff699 ^ value - seed;
                    } else {
                        value = 696252057 - value + (seed + 696252057) * 797;
                    }
                } else {
                    drift += value - seed;
                }
            } else {
                value = drift * p;
            }
        } else {
            drift = drift * seed ^ ((value | p) ^ value & 0x320);
        }
        // Runs three rounds. Each round rebuilds value from state and drift, so the result depends
        // on both the branch taken above and the starting value.
        for (; round < 3; round++) {
            value = (state ^ drift) - value * state ^ state;
        }
        int weight = (state + p) * 781;
        // Subtraction binds tighter than xor, so the rotated difference minus value is computed
        // first and drift is xored in last.
        return Integer.rotateLeft(weight - ((p + value) * 503 + (weight - weight)), 18) - value ^ drift;
    }

    /**
     * Scrambles up to 64 characters of a text, read backwards, into printable characters.
     * @param text the text to scramble
     * @return the scrambled string
     */
    public String scrambleText(String text) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251900;
        int acc = bits ^ 0x297ff5fc;
        // A null text is treated as empty, so the method returns an empty string.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 64 characters from last to first. For "abc" the order is c, b, a,
            // and for a 70-character text the indices run from 63 down to 0.
            char ch = text.charAt(limit - 1 - idx);
            acc += Integer.reverseBytes(key) ^ state;
            for (int r = 0; r < 3; r++) {
                state = ((key + key) * 183 + r) * 381 + (acc + key);
            }
            state += state ^ key;
            // The current character joins the state only here, through key. Since key, state and
            // acc all carry into the next step, each output character depends on this character
            // and on every one read before it.
            key = key - (state + key) * 291 - ((ch + acc) * 695 - state * state);
            // Masking to six bits and adding 32 keeps each output character in the range 32 to 95,
            // which is space through underscore. A masked value of 33, for example, gives 65,
            // which is 'A'. The output length always equals limit.
            builder.append((char) (((Integer.rotateLeft(state, 11) ^ key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Buckets values by a mixed hash into eight buckets.
     * @param values the values to bucket
     * @return a mapping of bucket index to mixed values
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int key = this.seed;
        int state = 0x297ff552 ^ Integer.reverseBytes(key);
        // A null array gives zero elements and an empty map. Only the first 32 values are
        // bucketed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap returns buckets in ascending index order. Only buckets that received at
        // least one value appear as keys, so the map can have fewer than eight entries.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mix = state - Integer.rotateRight(state, this.seed & 0x1f);
            int delta = mix - mix;
            // The current input value enters the running key here. Because key carries over, the
            // bucket chosen for a value depends on every value before it.
            key ^= delta - value;
            int rounds = 3;
            do {
                if (delta - delta > key) {
                    mix ^= this.seed ^ mix;
                } else {
                    int sum = mix + key;
                    mix = sum + sum * 237;
                }
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                delta >>= delta & 0x1f;
                mix -= delta ^ mix;
            }
            state = mix + (Integer.highestOneBit(mix) ^ mix);
            // Clearing the sign bit before % 8 keeps the index in 0..7. For example, a mixed value
            // of -9 becomes 2147483639, and 2147483639 % 8 is 7.
            int bucket = ((Integer.rotateLeft(delta, 31) - state ^ key) & 0x7fffffff) % 8;
            // A bucket's list is created the first time that index is chosen and then reused.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ state, using the state for this step, not the input
            // value itself. Entries within a list keep the input order.
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Mixes up to 32 bytes.
     * @param buf input bytes
     * @param salt salt
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] buf, int salt) {
        int acc = salt ^ this.seed;
        int reversed = Integer.reverse(acc);
        int state = 696251511;
        int mix = reversed ^ 0x297ff477;
        int len;
        // A null buffer gives length 0 and an empty result array. Bytes past the thirty-second are
        // dropped.
        if (buf == null) {
            len = 0;
        } else {
            len = Math.min(buf.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = buf[idx];
            int[] terms = new int[4];
            terms[0] = (mix | state) ^ mix & 0x5b;
            terms[1] = state << (mix & 0x1f);
            int key = this.seed;
            terms[2] = mix - key;
            terms[3] = key + state;
            for (int r = 0; r < 4; r++) {
                mix = acc << (state & 0x1f) ^ ((terms[r] | acc) ^ acc & 0x25e);
            }
            // The byte is sign-extended to an int before its bytes are reversed. So (byte) 0xFF
            // becomes -1, which stays -1, while a byte of 1 becomes 0x01000000.
            mix ^= Integer.reverseBytes(value);
            // The input byte changes acc here and mix above. Because both carry into the next
            // byte, each output byte depends on all earlier input bytes and on the salt.
            acc = (acc ^ (value ^ acc) - (state + acc) * 523) - ((mix | mix) ^ mix & 0x307);
            int twist = (state << (this.seed & 0x1f)) + (state ^ Integer.reverseBytes(state));
            state = acc + mix + (twist + acc) * 843 ^ twist;
            // The cast keeps only the low eight bits of the mixed int, so each input byte yields
            // exactly one output byte.
            out[idx] = (byte) (Integer.rotateLeft(state, 24) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Splits up to 64 characters of a text, read backwards, into chunks.
     * @param text input text
     * @return chunk list
     */
    public List<String> splitChunks(String text) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696252079;
        int acc = reversed ^ 0x297ff6af;
        // A null text is treated as empty, so the result is an empty list.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are taken from the first 64 in reverse order, so joining the chunks gives
            // that prefix reversed.
            char ch = text.charAt(limit - 1 - idx);
            state -= (this.seed | key) ^ key & 0x11f;
            acc += state << (ch & 0x1f);
            int rounds = 4;
            // Runs exactly four rounds. next is computed before the check, and the loop exits once
            // rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += Integer.rotateRight(state, this.seed & 0x1f);
                state -= (acc | acc) ^ acc & 0x3c1;
                rounds = next;
            }
            Integer.rotateLeft(acc, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                key -= acc - key ^ key + state;
            }
            key ^= Integer.rotateRight(acc, acc & 0x1f) ^ this.seed + key;
            builder.append(ch);
            // Masking with 5 tests bits 0 and 2 together, and the chunk closes only when both are
            // clear. For example, 0b1010 & 5 is 0, which splits, while 0b0100 & 5 is 4, which
            // keeps appending. The current character is already in the builder, so it ends the
            // closed chunk.
            if (((Integer.rotateLeft(state, 16) + acc ^ key) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last open chunk. No chunk is ever empty, because a chunk is only closed
        // right after a character has been appended.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Digests up to 32 longs into a long.
     * @param src source longs
     * @return hashed long
     */
    public long digestLongs(long[] src) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696252379;
        int acc = reversed ^ 0x297ff7db;
        int idx = 0;
        // A null array counts as length zero, so the first pass through the loop returns a digest
        // built from the starting values. Elements past 32 are ignored.
        int len = src == null ? 0 : Math.min(src.length, 32);
        while (true) {
            int rounds = 2;
            if (idx >= len) {
                // The only exit from the loop. The high word is (rotateLeft(state, 2) + acc) ^
                // key, because addition binds tighter than xor, and the low word is state masked
                // to 32 bits.
                return (long) (Integer.rotateLeft(state, 2) + acc ^ key) << 32 ^ state & 0xffffffffL;
            }
            long value = src[idx];
            // Folds the long into an int by xoring its two halves. For example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = key + (state ^ key);
            int seedCopy = this.seed;
            acc = (mix >>> (seedCopy & 0x1f)) + acc;
            int spread = mix + Integer.rotateRight(mix, seedCopy & 0x1f);
            // The folded input enters key here. key then drives the state updates below, so later
            // elements are mixed with everything before them.
            key = spread + (spread - folded);
            state -= Integer.reverse(state) ^ acc ^ ((state | acc) ^ state & 0x1c1);
            int k = 3;
            do {
                state += key * this.seed ^ state - state;
                key = state + state ^ state << (k & 0x1f);
            } while (--k > 0);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps at 32 bits, so this branch runs only when the wrapped product
                // is exactly 27. Every other case updates acc instead.
                if (state * acc == 27) {
                    key -= key >>> (folded & 0x1f);
                } else {
                    // next is 1 on the first round and 0 on the second, so key is added with
                    // weight 1 and then with weight 0.
                    acc = (acc + key) * 521 + key * next;
                }
                rounds = next;
            }
            idx++;
        }
    }

    /**
     * Mixes up to 32 integers.
     * @param rawSrc input values
     * @return mixed integers
     */
    public int[] mixInts(int[] rawSrc) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696251468;
        int acc = reversed ^ 0x297ff44c;
        int len;
        // A null array gives an empty result, and only the first 32 values are mixed.
        if (rawSrc == null) {
            len = 0;
        } else {
            len = Math.min(rawSrc.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = rawSrc[idx];
            for (int pass = 0; pass < 2; pass++) {
                // bitCount(pass) is 0 for pass 0 and 1 for pass 1. The branch is taken only when
                // that count xored with key equals state exactly.
                if ((Integer.bitCount(pass) ^ key) == state) {
                    acc ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                } else {
                    // Triples acc with wraparound; for example, 5 becomes 15.
                    acc += acc + acc;
                }
            }
            acc = (Integer.highestOneBit(acc) ^ key) - state * state;
            // The input value joins state here. Since state and acc carry into the next element,
            // out[i] depends on rawSrc[0] through rawSrc[i].
            state = (state ^ (Integer.highestOneBit(key) ^ state)) - ((acc + value) * 531 - (value ^ acc));
            // Rotating by 28 is the same as rotating right by 4.
            out[idx] = Integer.rotateLeft(state, 28) ^ key ^ acc;
        }
        return out;
    }

    /**
     * Splits up to 64 characters of a text, read backwards, into tokens.
     * @param text input text
     * @return parts array
     */
    public String[] splitTokens(String text) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696252091;
        int acc = bits ^ 0x297ff6bb;
        // A null text is treated as empty and gives an empty array.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 64 characters backwards, like splitChunks, so the tokens joined
            // together give that prefix reversed.
            char ch = text.charAt(limit - 1 - idx);
            int[] terms = new int[3];
            // The three terms below all derive from base, which combines state with key * acc and
            // the lowest set bit of acc. The loop then folds each term into acc in order.
            int base = state - (key * acc ^ (Integer.lowestOneBit(acc) ^ acc));
            terms[0] = key << (base & 0x1f);
            terms[1] = key ^ base;
            terms[2] = key - base;
            for (int r = 0; r < 3; r++) {
                int term = terms[r];
                acc = acc * term + (term + key);
            }
            int spread = acc + Integer.rotateLeft(acc, this.seed & 0x1f);
            state = base ^ (base ^ spread) + Integer.rotateRight(key, key & 0x1f);
            // The comparison is signed, so the character decides the branch only through key ^ ch
            // against spread.
            if ((key ^ ch) <= spread) {
                state ^= (spread + key) * 417 ^ state + state;
                acc = spread - (Integer.rotateLeft(state, this.seed & 0x1f) - Integer.rotateRight(spread, this.seed & 0x1f));
            } else {
                acc = spread + (key ^ spread);
            }
            builder.append(ch);
            // Only bit 0 is tested, so a token closes whenever the mixed value is even.
            // One-character tokens are possible.
            if (((Integer.rotateLeft(state, 25) + acc ^ key) & 1) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        // The list is copied into a new array of exactly its size, so the array has no trailing
        // nulls.
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Folds up to 32 longs, last first, into a long.
     * @param chunks input longs
     * @return combined long
     */
    public long foldLongs(long[] chunks) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696252258;
        int acc = reversed ^ 0x297ff762;
        int idx = 0;
        int len;
        // A null array gives an immediate result built from the starting values.
        if (chunks == null) {
            len = 0;
        } else {
            len = Math.min(chunks.length, 32);
        }
        for (; idx < len; idx++) {
            // Reads from the end of the kept range. For len 3 the indices are 2, 1, 0, and for an
            // array of 40 only indices 31 down to 0 are used.
            long value = chunks[len - 1 - idx];
            // Folds the long into an int by xoring its upper and lower halves. For example,
            // 0xFFFFFFFF00000000 gives -1.
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            int mix = (key >>> shift) - (key ^ key);
            // The shift amount comes from state before this update, and nextShift below is taken
            // from the updated state.
            state = (state ^ state >>> shift ^ mix) - (mix ^ folded);
            int nextShift = state & 0x1f;
            int spread = (mix >> nextShift) + (key ^ mix);
            key = spread * state - Integer.rotateRight(mix, spread & 0x1f) + spread;
            // mix + key wraps before the comparison, so this is not simply mix > 0. For example,
            // with key = Integer.MAX_VALUE and mix = 1 the sum becomes Integer.MIN_VALUE, which is
            // not greater than key, so the second branch runs.
            acc = mix + key > key ? key >> nextShift ^ mix - folded * key : mix + (key - state);
        }
        // Packs (rotateLeft(state, 21) - acc) ^ key into the high 32 bits and state into the low
        // 32 bits.
        return (long) (Integer.rotateLeft(state, 21) - acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps up to 32 integers to mixed values.
     * @param rawIn raw input array
     * @return output ints
     */
    public int[] mapInts(int[] rawIn) {
        int key = this.seed;
        Integer.reverse(key);
        int idx = 0;
        int len;
        // A null array gives an empty result, and only the first 32 values are mapped.
        if (rawIn == null) {
            len = 0;
        } else {
            len = Math.min(rawIn.length, 32);
        }
        int[] out = new int[len];
        int state = 696252139;
        for (; idx < len; idx++) {
            int value = rawIn[idx];
            // mix is built from state and key only. The current value reaches the output only
            // through the shift in the first branch.
            int mix = (state + state) * 241 ^ (Integer.reverse(this.seed) ^ key);
            // The test is signed, so any rotation that sets the top bit makes the value negative
            // and takes the first branch, just like small non-negative values up to 6.
            if (Integer.rotateLeft(mix, state & 0x1f) <= 6) {
                int bits = Integer.bitCount(key) ^ key;
                mix ^= Integer.rotateLeft(state, value & 0x1f) ^ bits;
                key -= key - key;
            } else {
                // state moves forward only when this branch runs, so a run of first-branch
                // elements keeps the same state.
                state = (mix + mix) * 11 + Integer.rotateRight(state, key & 0x1f);
            }
            int sum = mix + this.seed * key;
            // Subtraction binds tighter than xor, so the result is (rotateLeft(state, 16) - sum) ^
            // key.
            out[idx] = Integer.rotateLeft(state, 16) - sum ^ key;
        }
        return out;
    }

    /**
     * Mixes up to 32 integers and sorts the result.
     * @param raw input values
     * @param descending sort in descending order if true, ascending otherwise
     * @return sorted array
     */
    public int[] sortInts(int[] raw, boolean descending) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696251899;
        int acc = reversed ^ 0x297ff5fb;
        int len;
        // A null array gives an empty array. Only the first 32 values are mixed before sorting.
        if (raw == null) {
            len = 0;
        } else {
            len = Math.min(raw.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = raw[idx];
            Integer.rotateRight(state, value & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc += (acc | state) ^ acc & 0x19c;
            }
            int seedCopy = this.seed;
            int mix = acc + state * seedCopy;
            // Subtracting (mix - value) from key + mix leaves key + value with wraparound, and
            // that sum is xored into state.
            state ^= key + mix - (mix - value);
            acc = mix + ((key | seedCopy) ^ key & 0x3d1);
            key ^= Integer.reverseBytes(state) ^ acc;
            // res[i] is filled in input order. The sort below then moves values, so after it
            // res[i] no longer corresponds to raw[i].
            res[idx] = Integer.rotateLeft(state, 3) - acc ^ key;
        }
        // insertion sort
        for (int p = 1; p < len; p++) {
            int current = res[p];
            int k;
            // Shifts larger entries one place to the right when sorting ascending, and smaller
            // entries when descending. Equal values stop the scan, so ties keep their order. For
            // example, ascending [3, 1, 2] becomes [1, 3, 2] at p = 1 and [1, 2, 3] at p = 2.
            for (k = p - 1; k >= 0 && (descending ? res[k] < current : res[k] > current); k--) {
                res[k + 1] = res[k];
            }
            // The loop stops one slot before the insertion point, or at -1 when current belongs at
            // the front, so k is moved forward by one before storing.
            k++;
            res[k] = current;
        }
        return res;
    }

    /**
     * Counts up to 32 trimmed strings under mixed hex suffixes.
     * @param arr input strings
     * @return count map
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251858;
        int acc = bits ^ 0x297ff5d2;
        // A null array counts as empty and gives an empty map. Only the first 32 strings are
        // counted.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            int hash;
            // A null item hashes as 0, and below it is labelled with the empty string plus its
            // suffix.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // The item's hash enters state here. Because state, acc and key carry over, the same
            // string can get a different suffix at different positions.
            state = state - (Integer.rotateRight(state, key & 0x1f) - Integer.rotateRight(acc, this.seed & 0x1f)) + hash;
            Integer.rotateRight(acc, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                acc ^= Integer.reverseBytes(state) ^ key;
            }
            key = key * hash ^ (this.seed ^ key);
            int rounds = 2;
            do {
                if ((this.seed ^ state) >= state) {
                    acc = acc * acc ^ state - hash;
                } else {
                    state += state * key;
                }
            } while (--rounds > 0);
            String rawItem = arr[idx];
            // The label is the trimmed item plus the hex form of a five-bit value, which is "0" to
            // "1f". Different items can share a label: trimmed "a" with suffix "11" and "a1" with
            // suffix "1" both give "a11", and their counts merge.
            String label = (rawItem == null ? "" : rawItem.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 31) + acc ^ key) & 0x1f);
            Integer old = counts.get(label);
            int total = 1;
            if (old != null) {
                total = 1 + old.intValue();
            }
            // The LinkedHashMap keeps the order in which labels first appear. Putting a new total
            // for an existing label keeps its original position.
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Finds the last index whose mixed state equals the target.
     * @param arr input array
     * @param target target mixed value
     * @return last matching index or -1
     */
    public int lastIndexMatching(int[] arr, int target) {
        // The target seeds acc as well as being compared, so the same array gives a different
        // mixed sequence for each target.
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int state = 696252272;
        int mix = reversed ^ 0x297ff770;
        // A null array gives zero length, and the method returns -1. At most 32 elements are
        // examined.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int base = state - ((Integer.bitCount(seed) ^ acc) + ((mix | state) ^ mix & 0x30e));
            acc -= (acc + value) * 643 - ((seed | mix) ^ mix & 0x393);
            mix += (acc ^ value) - (mix + mix) * 441;
            int probe = base - (base + value - Integer.rotateLeft(mix, value & 0x1f));
            int shift = mix & 0x1f;
            // Compares signed ints, so a rotation that sets the top bit always takes the else
            // branch.
            if (Integer.rotateRight(probe, shift) > value) {
                state = acc - seed - (probe - acc);
                mix += value * acc;
            } else {
                state = probe + ((mix >>> (probe & 0x1f)) + Integer.rotateLeft(probe, shift));
            }
            // There is no early exit. Every index is tested, and a later match overwrites an
            // earlier one, so the last matching index is returned, or -1 if none matched.
            if ((Integer.rotateLeft(state, 21) ^ acc ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Finds the last index whose mixed state equals the signal.
     * @param more input array
     * @param signal target
     * @return last matching index or -1
     */
    public int lastIndexFor(int[] more, int signal) {
        // As in lastIndexMatching, the signal both seeds acc and is the comparison value.
        int acc = seed ^ signal;
        int bits = Integer.bitCount(acc);
        int state = 696252015;
        int mix = bits ^ 0x297ff66f;
        int len = more == null ? 0 : Math.min(more.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = more[idx];
            for (int r = 0; r < 2; r++) {
                acc += Integer.rotateRight(mix, mix & 0x1f) ^ (acc + mix) * 575;
                state += (seed | state) ^ state & 0x3ac;
            }
            int base = state - ((acc >> (mix & 0x1f)) - (acc - state));
            state = base + (mix - seed - base * acc);
            int spread;
            // state - state is 0, so this branch runs exactly when state is positive.
            if (state - state < state) {
                state ^= value ^ mix;
                spread = Integer.rotateRight(mix, acc & 0x1f) - (Integer.reverse(acc) ^ acc);
            } else {
                spread = (Integer.highestOneBit(acc) ^ mix) + (Integer.highestOneBit(acc) ^ mix);
            }
            // Shift binds tighter than xor, so state is shifted left by (mix ^ spread) & 31 before
            // being xored with the masked term.
            mix = state << ((mix ^ spread) & 0x1f) ^ ((state | state) ^ state & 0x22b);
            // Subtraction binds tighter than xor: (rotateLeft(state, 27) - mix) ^ acc is compared
            // with signal. A later match replaces an earlier one.
            if ((Integer.rotateLeft(state, 27) - mix ^ acc) == signal) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes two ints into one.
     * @param p first int
     * @param q second int
     * @return combined int
     */
    public int mixIntPair(int p, int q) {
        int mixed = q ^ p ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 696252034;
        // Groups as ((bits ^ constant) << (seed & 31)) ^ (constant * p), so p enters acc before
        // the two rounds that build state.
        int acc = (bits ^ 0x297ff682) << (seed & 0x1f) ^ 696252034 * p;
        for (int r = 0; r < 2; r++) {
            int step = state + (acc + acc) * 811;
            state = step - (Integer.reverse(seed) ^ acc ^ step - r);
        }
        int mix = acc ^ (Integer.reverseBytes(mixed) ^ acc);
        int rounds = 1;
        // With rounds starting at 1, the body runs once, with next equal to 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The comparison is signed, so any negative value from the xor takes the first branch.
            if ((Integer.reverseBytes(state) ^ mix) <= 19) {
                mix -= mix + mixed ^ state + p;
            } else {
                mix ^= Integer.rotateRight(mix, next & 0x1f);
            }
            rounds = next;
        }
        int fin = (mixed + mixed) * 939 + (Integer.reverse(state) ^ state);
        // Multiplication and addition bind tighter than xor, so this returns (p * fin) ^ (fin -
        // state) ^ (rotateLeft(state, 8) + fin).
        return p * fin ^ fin - state ^ Integer.rotateLeft(state, 8) + fin;
    }

    /**
     * Scrambles up to 64 characters of a text, read forwards, into printable characters.
     * @param text input
     * @return scrambled
     */
    public String scrambleString(String text) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251864;
        int acc = bits ^ 0x297ff5d8;
        // A null text is treated as empty, so the result is an empty string.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads forwards, unlike scrambleText, so output character i corresponds to input
            // character i.
            char ch = text.charAt(idx);
            int seedCopy = this.seed;
            key ^= state * seedCopy;
            state += seedCopy + acc ^ ((key | state) ^ key & 0xc2);
            for (int r = 0; r < 2; r++) {
                int shifted = (key << (acc & 0x1f)) + (acc >>> (this.seed & 0x1f));
                acc = shifted - ((key ^ r) + (shifted + state) * 755);
            }
            // The character enters acc only after the two mixing rounds, so it affects this output
            // character and every later step through acc.
            acc ^= ch ^ key;
            // (rotateLeft(state, 1) + acc) ^ key is masked to six bits and shifted into the
            // printable range 32 to 95.
            builder.append((char) (((Integer.rotateLeft(state, 1) + acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes an integer after passing it through {@link MixHasher6}.
     * @param value input
     * @return mixed
     */
    public int mixWithHasher(int value) {
        // A new MixHasher6 is created on every call, and its scrambleInt result is xored with the
        // seed before any other mixing.
        int mixed = new MixHasher6().scrambleInt(value) ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 696252319;
        int acc = reversed ^ 0x297ff79f;
        for (int r = 0; r < 3; r++) {
            // Both sides are signed, so the branch depends on the sign of mixed after rotation, as
            // well as on its size compared with state.
            if (Integer.rotateRight(mixed, r & 0x1f) < state) {
                state -= mixed << (state & 0x1f);
            } else {
                state ^= seed + mixed;
            }
        }
        int spread = acc ^ Integer.reverseBytes(mixed);
        int shift = mixed & 0x1f;
        Integer.rotateRight(spread, shift);
        int drift = (state ^ mixed ^ mixed << shift) - seed - Integer.rotateLeft(state, state & 0x1f);
        // Addition and subtraction bind tighter than xor, so the last term is drift + (masked term
        // - drift * mixed), and that whole sum is xored with mixed and the rotated state.
        return mixed ^ Integer.rotateLeft(state, 18) ^ drift + (((state | mixed) ^ state & 0x2a5) - drift * mixed);
    }

    /**
     * Converts up to 32 ints to cumulatively xored longs.
     * @param in source ints
     * @return longs
     */
    public long[] mixToLongs(int[] in) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696252327;
        int acc = reversed ^ 0x297ff7a7;
        int len;
        // A null array gives an empty result. Only the first 32 ints are used.
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        long[] out = new long[len];
        long folded = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = in[idx];
            int mix = key + this.seed * acc;
            for (int r = 0; r < 2; r++) {
                // lowestOneBit(r) is 0 for r = 0 and 1 for r = 1, so the two rounds compare mix
                // and mix ^ 1 against state.
                if ((Integer.lowestOneBit(r) ^ mix) > state) {
                    state += Integer.rotateLeft(mix, this.seed & 0x1f) + (state + value);
                } else {
                    acc = Integer.rotateLeft(acc, state & 0x1f);
                }
            }
            // bitCount returns a value from 0 to 32, so before the xor with mix, state holds only
            // a small count.
            state = Integer.bitCount(state - (((acc | mix) ^ acc & 0xcd) + (state - state))) ^ mix;
            key = mix ^ mix + mix;
            acc += key >> (this.seed & 0x1f);
            // folded accumulates by xor, so out[i] is the xor of the per-element words for indices
            // 0..i. If the words are a and b, out is [a, a ^ b], and out[i] ^ out[i - 1] recovers
            // element i's own word.
            folded ^= (long) (Integer.rotateLeft(state, 3) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
            out[idx] = folded;
        }
        return out;
    }

    /**
     * Renames map keys as prefix + key + mixed hex suffix.
     * @param src input map
     * @param pfx key prefix
     * @return new map with scrambled keys
     */
    public Map<String, String> hashKeys(Map<String, String> src, String pfx) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696252257;
        int acc = reversed ^ 0x297ff761;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is even examined. A null prefix is
        // treated as empty.
        if (src == null) {
            return out;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets a
            // label and a hash.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int mix = acc - Integer.rotateRight(acc, state & 0x1f);
            key -= Integer.rotateRight(mix, hash & 0x1f);
            int mode = ((key | key) ^ key & 0x38f) & 3;
            int step;
            if (mode != 0) {
                if (mode == 1) {
                    state += (state + state) * 417;
                } else if (mode == 2) {
                    state -= state - key;
                } else if (mode == 3) {
                    mix -= state * state;
                } else {
                    step = state + state;
                    state ^= step;
                }
            } else {
                step = key - mix;
                state ^= step;
            }
            int base = state - state * mix;
            acc = mix + ((key + base) * 969 ^ key + mix);
            state = base + ((hash | acc) ^ acc & 0x283);
            // The new key is prefix, then the original key, then the full 32-bit hex value without
            // leading zeros, up to eight digits; -1 becomes "ffffffff". If two entries produce the
            // same new key, the later value replaces the earlier one but keeps the first position.
            // Null values become "null".
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(state, 28) ^ key ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes two values and combines the result with their Euclidean GCD.
     * @param first first value
     * @param second second value
     * @return long hash
     */
    public long gcdMix(int first, int second) {
        int[] terms = new int[2];
        int mixed = first ^ second ^ this.seed;
        int acc = Integer.reverse(mixed) ^ 0x297ff71e;
        int state = 696252190 + mixed * 696252190;
        int key = this.seed;
        int base = mixed - (acc + key - (acc >>> (state & 0x1f)));
        int spread = state + (state + state ^ ((state | key) ^ state & 0x286));
        terms[0] = acc * acc;
        terms[1] = key * spread;
        for (int r = 0; r < 2; r++) {
            acc += Integer.reverseBytes(terms[r]) ^ spread ^ terms[r] + spread;
        }
        int offset = base + (spread - spread);
        // Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. Adding the low byte of offset plus 1 makes x at least 1, so the loop
        // never starts with a zero divisor.
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm with remainders. Starting from x = 12 and y = 18, the pairs go (18,
        // 12), (12, 6), (6, 0), and prev is 6 when x reaches zero, so 6 is the GCD that gets
        // returned.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression offset ^ (rotateLeft(spread, 31) + acc) is widened with sign
                // extension before the xor, so a negative value also flips all upper 32 bits of
                // the GCD.
                return prev ^ (offset ^ Integer.rotateLeft(spread, 31) + acc);
            }
            y = prev % x;
        }
    }

    /**
     * Combines two integers.
     * @param first first
     * @param second second
     * @return result
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x297ff6bc;
        // first enters both step and, through mixed, value. second enters only through mixed.
        int step = acc * first + (acc + 696252092);
        int value = mixed * 696252092 + (step - first - 2);
        for (int r = 0; r < 2; r++) {
            // Xor binds looser than &, so the inner part is (value | constant) ^ (value & 0x341).
            // The whole difference is subtracted from value in each of the two rounds.
            value -= ((value | 0x297ff6bc) ^ value & 0x341) - (value - 696252092);
            step -= step;
        }
        // Addition binds tighter than xor, so value is xored with the rotated constant plus the
        // difference value - step.
        return value ^ Integer.rotateLeft(696252092, 10) + (value - step);
    }

    /**
     * Labels map keys as tag + key + mixed hex suffix.
     * @param src map
     * @param tag prefix
     * @return labeled map
     */
    public Map<String, String> tagKeys(Map<String, String> src, String tag) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696252277;
        int acc = reversed ^ 0x297ff775;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null tag is treated as empty.
        if (src == null) {
            return result;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // A null key becomes "null" and is hashed that way.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds fold the key's hash into acc and mix acc back into state. Since acc
                // and state carry from entry to entry, each suffix depends on every earlier key.
                acc += (acc + hash) * 745;
                state -= Integer.rotateRight(state, state & 0x1f) ^ state * acc;
                rounds = next;
            }
            int product = acc * key;
            int base = state - (product - hash);
            acc = product + (key << (this.seed & 0x1f)) ^ key - key;
            state = base - ((key >> (acc & 0x1f)) + ((key | base) ^ key & 0x1c8));
            // The suffix is (rotateLeft(state, 22) + acc) ^ key in hex. Entries keep the source
            // map's iteration order, and a repeated generated key keeps only the last value.
            result.put(tag + name + Integer.toHexString(Integer.rotateLeft(state, 22) + acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed tokens under mixed hex suffixes.
     * @param arr token strings
     * @return frequency map with mixed keys
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251928;
        int acc = bits ^ 0x297ff618;
        // A null array gives an empty map. At most 32 tokens are counted.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = acc ^ ((key | state) ^ key & 0xb1) + (key + state);
            // A negative mix shifted right stays negative, so state can move either up or down
            // depending on mix's sign.
            state += mix >> (hash & 0x1f);
            int spread = mix ^ mix + hash;
            int seedCopy = this.seed;
            int sum = spread + key * seedCopy;
            int fin = sum + (sum >> (seedCopy & 0x1f) ^ state * state);
            acc = (seedCopy + fin) * 791 - (fin - hash);
            key ^= key;
            String rawItem = arr[idx];
            // Like countStrings, the label is the trimmed token plus a hex suffix from "0" to
            // "1f", and distinct tokens that end up with the same label share one count.
            String label = (rawItem == null ? "" : rawItem.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 3) + acc ^ key) & 0x1f);
            Integer old = freq.get(label);
            int total = 1;
            if (old != null) {
                total = 1 + old.intValue();
            }
            freq.put(label, total);
        }
        return freq;
    }

    /**
     * Scales up to 32 doubles by mixed factors.
     * @param arr input doubles
     * @return transformed doubles
     */
    public double[] mixDoubles(double[] arr) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696252390;
        int acc = reversed ^ 0x297ff7e6;
        int len;
        // A null array gives an empty result. Only the first 32 doubles are scaled.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in their high bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int mix = acc ^ (this.seed + state ^ acc + bits);
            for (int r = 0; r < 3; r++) {
                if ((this.seed + key) * 599 == mix) {
                    state = (Integer.bitCount(bits) ^ key) + ((key | bits) ^ key & 0x382);
                } else {
                    mix ^= Integer.rotateRight(state, state & 0x1f) - (state + state);
                }
            }
            int seedCopy = this.seed;
            key = (mix >>> (mix & 0x1f)) - (mix >>> (seedCopy & 0x1f));
            int spread = mix ^ state;
            state = (state << (spread & 0x1f)) - seedCopy * key;
            int rotated = Integer.rotateRight(state, bits & 0x1f);
            acc = spread - this.seed + rotated;
            // Multiplies by a factor from 1 to 128, then divides by |acc| + 1, which is at least
            // 1. For example, 2.0 with a masked value of 7 and acc = -3 gives 2.0 * 8 / 4 = 4.0.
            // NaN stays NaN, zero stays zero and infinities stay infinite. Because the
            // multiplication comes first, inputs near Double.MAX_VALUE can overflow to infinity.
            out[idx] = arr[idx] * (((Integer.rotateLeft(state, 4) ^ key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 integers.
     * @param arr input ints
     * @return mixed ints
     */
    public int[] shiftInts(int[] arr) {
        int key = this.seed;
        int state = 0x297ff7bc ^ Integer.reverse(key);
        int len;
        // A null array gives an empty result, and at most 32 values are used.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int mix = key - key;
            for (int r = 0; r < 3; r++) {
                int seedCopy = this.seed;
                // The product wraps at 32 bits before the signed comparison with key.
                if (state * seedCopy <= key) {
                    mix ^= Integer.highestOneBit(seedCopy);
                } else {
                    key ^= (mix >>> (seedCopy & 0x1f)) + (mix >> (seedCopy & 0x1f));
                }
            }
            // Shifts bind looser than subtraction, so ((lowestOneBit(state) ^ key) - (mix +
            // value)) is shifted right without sign by key & 31. The rotated whole is then added
            // to state and xored with key.
            out[idx] = Integer.rotateLeft((key + state) * 757 - ((Integer.lowestOneBit(state) ^ key) - (mix + value) >>> (key & 0x1f))
                    ^ (key ^ state), 22) + state ^ key;
        }
        return out;
    }

    /**
     * Splits up to 64 characters of a text, read forwards, into words.
     * @param txt input string
     * @return words
     */
    public String[] splitWords(String txt) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696251453;
        int acc = reversed ^ 0x297ff43d;
        // A null text is treated as empty, so the result is an empty array.
        if (txt == null) {
            txt = "";
        }
        int limit = Math.min(txt.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = txt.charAt(idx);
            int[] terms = {Integer.rotateLeft(key, key & 0x1f), state - key, Integer.rotateRight(state, this.seed & 0x1f)};
            int r = 0;
            int rounds;
            while (true) {
                // rounds is reset to 3 on every pass. It is not used in this loop but sets the
                // count for the second loop below.
                rounds = 3;
                if (r >= 3) {
                    break;
                }
                acc ^= terms[r] * key;
                r++;
            }
            int seedCopy = this.seed;
            int mix = key ^ (state ^ seedCopy) - Integer.rotateRight(acc, seedCopy & 0x1f);
            state ^= this.seed + state ^ acc >> (mix & 0x1f);
            // Runs three rounds with next equal to 2, 1 and 0, and each round subtracts next from
            // the new state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= this.seed * state;
                state += mix - next;
                rounds = next;
            }
            key = mix - (mix ^ state);
            builder.append(ch);
            // Tests bit 2 only, so a word closes when that bit of the mixed value is clear.
            // Joining the words gives back the first 64 characters in their original order.
            if (((Integer.rotateLeft(state, 17) ^ key ^ acc) & 4) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Digests up to 16x16 cells of a grid into a long, second variant.
     * @param gridIn input grid
     * @return long hash of grid
     */
    public long digestGridAlt(int[][] gridIn) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696252204;
        int acc = reversed ^ 0x297ff72c;
        // A null grid gives zero rows. Only the first 16 rows, and the first 16 columns of each
        // non-null row, are digested.
        int rows = gridIn == null ? 0 : Math.min(gridIn.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = gridIn[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Walks each row from its last kept column to column 0. For a 20-wide row, c =
                    // 0 reads column 15 and c = 15 reads column 0.
                    int value = gridIn[r][cols - 1 - c];
                    acc ^= Integer.bitCount(key) ^ state;
                    state = (state >>> (key & 0x1f)) - (acc + acc) * 601;
                    // This signed test sends every negative or small acc to the else branch, which
                    // leaves key unchanged until the update below.
                    if (acc >= 13) {
                        key -= key + value + (acc << (this.seed & 0x1f));
                    } else {
                        acc += Integer.reverse(this.seed) ^ acc;
                    }
                    // The cell value picks the rotation distance, so values that agree in their
                    // low five bits rotate state the same way; the value also feeds the first
                    // branch above.
                    key = key + acc ^ Integer.rotateLeft(state, value & 0x1f);
                }
            }
        }
        // The high word is rotateLeft(state, 18) ^ key ^ acc and the low word is state.
        return (long) (Integer.rotateLeft(state, 18) ^ key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two integers, bit-operation variant.
     * @param first first value
     * @param second second value
     * @return mixed value
     */
    public int mixPairBits(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x297ff730;
        int state = 696252208 + (696252208 + acc - ((mixed | mixed) ^ mixed & 0x175));
        int mix = acc ^ (Integer.reverseBytes(seed) ^ acc);
        // mode is 0 to 3. Modes 2 and 3 share the first inner branch, which scales state by first,
        // and mode 1 changes mix instead.
        int mode = Integer.rotateRight(mix, mix & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                state -= state * first;
            } else {
                mix -= Integer.reverseBytes(first) ^ mix ^ (Integer.lowestOneBit(mixed) ^ mix);
            }
        } else {
            state = mix - mix;
        }
        int spread = mix - mixed;
        int value = state - ((seed + mixed) * 505 - (spread + mixed));
        int rounds = 2;
        // The loop runs two rounds and then returns from inside, so no code after it is ever
        // needed.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(value, 9) ^ mixed ^ spread;
            }
            // The signed test sends negative values, and values up to 24, to the branch that
            // changes value. Otherwise spread changes.
            if ((Integer.reverse(mixed) ^ spread) <= 24) {
                value += (seed + value) * 599 ^ value - first;
            } else {
                spread ^= mixed + value;
            }
            rounds = next;
        }
    }

    /**
     * Generates up to 64 longs seeded by the input.
     * @param nIn number of longs
     * @return generated longs
     */
    public List<Long> generateLongs(int nIn) {
        // nIn both sets the count and seeds acc, so the first elements for n = 3 generally differ
        // from the first elements for n = 4.
        int acc = seed ^ nIn;
        int reversed = Integer.reverseBytes(acc);
        int state = 696252016;
        int mix = reversed ^ 0x297ff670;
        List<Long> outs = new ArrayList<>();
        // Clamps the count to 0..64; for example, -5 gives an empty list and 100 gives 64 longs.
        int limit = Math.min(64, Math.max(0, nIn));
        for (int idx = 0; idx < limit; idx++) {
            int base = acc - (state - mix);
            mix = (state + idx) * 79;
            int doubled = base + base;
            for (int r = 0; r < 4; r++) {
                // The shift distance is read from state before each assignment, so the four rounds
                // can each shift by a different amount.
                state = mix << (state & 0x1f);
            }
            int shift = idx & 0x1f;
            state -= doubled - state + (mix >> shift);
            acc = doubled ^ Integer.rotateLeft(state, shift) + ((doubled | state) ^ doubled & 0xa7);
            // The high word is (rotateLeft(state, 30) + mix) ^ acc and the low word is state. Each
            // long is boxed in the order generated.
            outs.add(Long.valueOf((long) (Integer.rotateLeft(state, 30) + mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return outs;
    }

    /**
     * Counts up to 32 trimmed strings under mixed hex suffixes.
     * @param strsIn input strings
     * @return count map
     */
    public Map<String, Integer> countStringsMixed(String[] strsIn) {
        int key = this.seed;
        int state = Integer.reverseBytes(key) ^ 0x297ff57b;
        // A null array gives an empty map, and only the first 32 strings are counted.
        int count = strsIn == null ? 0 : Math.min(strsIn.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = strsIn[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            for (int r = 0; r < 3; r++) {
                // Three rounds either fold the item's hash into state, when the masked test equals
                // key, or add seed * key.
                if (((state | 0x297ff57b) ^ state & 0x261) == key) {
                    state ^= (696251771 >>> (hash & 0x1f)) + (state - hash);
                } else {
                    state += this.seed * key;
                }
            }
            int base = state + (696251771 - state);
            int drift = key - (base * hash + Integer.rotateRight(696251771, this.seed & 0x1f));
            state = base + ((base | hash) ^ base & 0x35a);
            key = drift - (hash + state);
            String rawItem = strsIn[idx];
            // The label is the trimmed string plus a hex suffix from "0" to "1f". A null item is
            // counted under the empty string plus its suffix.
            String label = (rawItem == null ? "" : rawItem.trim())
                    + Integer.toHexString((Integer.rotateLeft(696251771, 22) - state ^ key) & 0x1f);
            Integer old = counts.get(label);
            int total = 1;
            if (old != null) {
                total = 1 + old.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by mixed factors, second variant.
     * @param dblsIn input doubles
     * @return transformed doubles
     */
    public double[] mixDoublesAlt(double[] dblsIn) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696251936;
        int acc = reversed ^ 0x297ff620;
        int len;
        // A null array gives an empty result. At most 32 doubles are scaled.
        if (dblsIn == null) {
            len = 0;
        } else {
            len = Math.min(dblsIn.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(dblsIn[idx]);
            int seedCopy = this.seed;
            acc += key ^ seedCopy;
            int mix;
            // The product wraps at 32 bits. The second branch runs only when the wrapped value
            // exactly equals state.
            if ((seedCopy + state) * 681 != state) {
                mix = key + Integer.rotateLeft(key, key & 0x1f) + Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                mix = key - (Integer.lowestOneBit(bits) ^ key);
            }
            state ^= acc ^ state ^ state + mix;
            if (((acc | mix) ^ acc & 0x1f5) == state) {
                mix = state >> (bits & 0x1f);
            } else {
                acc -= Integer.rotateRight(state, 0);
            }
            key = mix - ((acc >>> (bits & 0x1f)) + (state - state)) + this.seed * acc;
            // Same scaling rule as mixDoubles: a factor of 1 to 128 over |acc| + 1, so zeros, NaN
            // and infinities keep their kind.
            out[idx] = dblsIn[idx] * (((Integer.rotateLeft(state, 29) ^ key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Tallies up to 64 characters of a text, read backwards, into four weighted buckets.
     * @param text input text
     * @return four bucket totals
     */
    public int[] tallyText(String text) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696251877;
        int acc = reversed ^ 0x297ff5e5;
        // A null text is treated as empty and gives four zero totals.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] tally = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            int[] terms = new int[4];
            // Characters are read from the end of the 64-character prefix back to its start.
            char ch = text.charAt(limit - 1 - idx);
            // reverseBytes moves the character into the top byte; for example, 'A' (65) becomes
            // 0x41000000 before being xored with acc and key.
            int mix = (key ^ (Integer.reverseBytes(ch) ^ acc ^ key >>> (this.seed & 0x1f)))
                    - (((state | acc) ^ state & 0x8c) - (acc + state));
            terms[0] = Integer.rotateLeft(acc, acc & 0x1f);
            terms[1] = acc * state;
            terms[2] = mix + ch;
            terms[3] = (mix + acc) * 155;
            for (int r = 0; r < 4; r++) {
                acc = (terms[r] ^ state) - (acc ^ acc);
            }
            state += state * state;
            key = mix ^ (Integer.highestOneBit(this.seed) ^ acc) - (state >> (ch & 0x1f));
            for (int r = 0; r < 2; r++) {
                // The wrapped product is compared signed, so the branch can change between r = 0
                // and r = 1.
                if ((acc + r) * 383 <= acc) {
                    state -= (acc + ch) * 241 + state * state;
                } else {
                    key ^= Integer.rotateLeft(state, acc & 0x1f) ^ (this.seed + key) * 973;
                }
            }
            // Clearing the sign and taking % 4 picks bucket 0 to 3, and each character adds 1 to 4
            // to it. For a three-character text the four totals together add up to between 3 and
            // 12.
            tally[((Integer.rotateLeft(state, 27) ^ key ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return tally;
    }

    /**
     * Mixes a single integer.
     * @param value input
     * @return mixed value
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x297ff714;
        // Xor binds looser than addition and multiplication, so this is (constant + mixed) ^
        // ((seed + mixed) * 869).
        int state = 696252180 + mixed ^ (seed + mixed) * 869;
        int spread = mixed ^ state >> (acc & 0x1f) ^ acc >> (state & 0x1f);
        int drift = acc + (Integer.reverse(value) ^ acc) ^ state + state;
        int base = spread - state - drift * spread;
        // The two rotations of base differ only in their distance, one from base itself and one
        // from the input value. When the two distances are equal, the difference is 0 and fin
        // equals drift.
        int fin = drift + (Integer.rotateLeft(base, base & 0x1f) - Integer.rotateLeft(base, value & 0x1f));
        return Integer.rotateLeft(base, 16) ^ spread ^ fin;
    }

    /**
     * Marks map keys as prefix + key + mixed hex suffix.
     * @param src input map
     * @param prefix key prefix
     * @return marked map
     */
    public Map<String, String> markKeys(Map<String, String> src, String prefix) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696252025;
        int acc = bits ^ 0x297ff679;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (src == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int mix;
            // The first branch runs only when key * acc wraps to exactly acc, for instance when
            // key is 1 or acc is 0.
            if (key * acc == acc) {
                int base = acc ^ (state << (this.seed & 0x1f)) - (acc + key) * 597;
                mix = base - (state * base ^ (Integer.reverse(base) ^ key));
            } else {
                mix = acc + (Integer.bitCount(hash) ^ key ^ state * key);
            }
            state = (state ^ (Integer.reverseBytes(key) ^ mix)) - (mix + key);
            for (int r = 0; r < 2; r++) {
                int shifted = state ^ state >> (key & 0x1f);
                state = shifted ^ Integer.rotateRight(shifted, mix & 0x1f);
            }
            acc = mix ^ state * mix - Integer.rotateRight(key, this.seed & 0x1f);
            key ^= acc - hash ^ (acc ^ hash);
            // The suffix is (rotateLeft(state, 1) + acc) ^ key in hex. As in the other key
            // methods, a duplicate generated key keeps only the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 1) + acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits up to 64 characters of a text, read backwards, into segments.
     * @param text input text
     * @return segments
     */
    public String[] splitSegments(String text) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696251910;
        int acc = reversed ^ 0x297ff606;
        // A null text is treated as empty, so the result is an empty array.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int shift = acc & 0x1f;
            key ^= ((state | state) ^ state & 0x2d0) - Integer.rotateRight(state, shift);
            int mix = state ^ Integer.rotateRight(state, state & 0x1f) + (Integer.reverseBytes(this.seed) ^ state);
            acc -= Integer.rotateLeft(acc, shift);
            int seedCopy = this.seed;
            // The branch compares the shifted key with mix exactly, so the first body runs only on
            // an exact match.
            if (key << (seedCopy & 0x1f) == mix) {
                int base = acc ^ Integer.rotateRight(mix, acc & 0x1f) - (key - key);
                acc = (Integer.reverseBytes(key) ^ base) - (base + key);
            } else {
                mix += acc - seedCopy;
            }
            // The character enters state only here. state then decides the split below and feeds
            // the next character's key and mix.
            state = mix ^ acc * mix + (mix ^ ch);
            builder.append(ch);
            // Tests bit 1 only. Segments appear in reverse text order, and joining them gives the
            // reversed prefix.
            if (((Integer.rotateLeft(state, 29) + acc ^ key) & 2) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Mixes two values and combines the result with their Euclidean GCD, second variant.
     * @param first first value
     * @param second second value
     * @return long hash
     */
    public long gcdMixAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x297ff5b3;
        // The arithmetic shift keeps mixed's sign, so negative inputs bring ones into the top bits
        // before the xor.
        int state = mixed >> 19 ^ 0x297ff5a3;
        int mix = 696251827 + (0x52f ^ state - 696251827);
        int product = acc * mix;
        // rounds starts at 1, so exactly one of the two updates below runs.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (mix >> (mix & 0x1f) >= state) {
                mix -= Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                state -= Integer.rotateRight(mix, product & 0x1f);
            }
            rounds = next;
        }
        int spread = mix ^ ((product | mix) ^ product & 0x58 ^ state >> (seed & 0x1f));
        for (int r = 0; r < 3; r++) {
            spread ^= spread ^ spread;
        }
        // As in gcdMix, widening to long before Math.abs and adding a low byte plus 1 make both
        // operands at least 1, so the remainder loop always ends and returns the GCD of the
        // adjusted values.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term state ^ rotateLeft(spread, 19) ^ product is sign-extended to long
                // before being xored with the GCD.
                return prev ^ (state ^ Integer.rotateLeft(spread, 19) ^ product);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 64 characters of a text, read backwards.
     * @param text input text
     * @param salt salt
     * @return hash
     */
    public int hashText(String text, int salt) {
        // The salt is used only here, through acc. With an empty or null text, the result depends
        // on the salt only through acc's starting value.
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 696251444;
        int mix = bits ^ 0x297ff434;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first 64 characters backwards. Each character goes into base and also into
            // the inner rounds.
            char ch = text.charAt(limit - 1 - idx);
            int base = state + (acc + ch) * 627;
            state = base + (base + base - mix * acc) ^ Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 and then 0, so the first round sets mix to diff ^ diff and the second
                // round leaves diff as the new mix.
                int diff = mix - (state ^ ch);
                mix = diff ^ diff * next;
                rounds = next;
            }
            mix -= acc - state ^ (Integer.reverseBytes(acc) ^ state);
            // Xoring the lowest set bit back in clears it, so acc is mix with its lowest one bit
            // removed; for example, 12 (0b1100) becomes 8.
            acc = Integer.lowestOneBit(mix) ^ mix;
        }
        // Addition binds tighter than xor, so the result is (rotateLeft(state, 21) + mix) ^ acc.
        return Integer.rotateLeft(state, 21) + mix ^ acc;
    }

    /**
     * Counts up to 32 trimmed strings under mixed hex suffixes, third variant.
     * @param arr input strings
     * @return count map
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251745;
        int acc = bits ^ 0x297ff561;
        // A null array gives an empty map, and only the first 32 strings are counted.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = arr[idx];
            if (item != null) {
                item.hashCode();
            }
            // mode is 0 to 3. Mode 0 changes nothing, mode 1 changes state, mode 2 changes key and
            // mode 3 changes state.
            int mode = ((acc | key) ^ acc & 0x2b4) & 3;
            int total = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state ^= Integer.highestOneBit(acc) ^ key;
                    } else {
                        key ^= this.seed * key + (state - acc);
                    }
                } else {
                    state += Integer.reverse(key) ^ key;
                }
            }
            key ^= state;
            int shift = key & 0x1f;
            int base = Integer.rotateRight(key, shift) - (this.seed ^ key);
            acc = base + ((base + key) * 453 ^ key >>> (base & 0x1f));
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                state += (this.seed | key) ^ key & 0x26 ^ Integer.rotateRight(acc, shift);
            }
            String rawItem = arr[idx];
            // The label is the trimmed item plus a hex suffix from "0" to "1f". A null item is
            // labelled with the empty string plus its suffix.
            String label = (rawItem == null ? "" : rawItem.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 25) - acc ^ key) & 0x1f);
            Integer old = counts.get(label);
            if (old != null) {
                total = 1 + old.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Renames map keys as prefix + key + mixed hex suffix.
     * @param src input map
     * @param prefix key prefix
     * @return renamed map
     */
    public Map<String, String> suffixKeys(Map<String, String> src, String prefix) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696251819;
        int acc = reversed ^ 0x297ff5ab;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (src == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            acc ^= key + acc;
            int mix = state - ((state + acc) * 331 - (key - hash));
            for (int r = 0; r < 4; r++) {
                acc = mix - hash - this.seed * key;
                // The unsigned shift fills with zeros. Once key has been shifted by a nonzero
                // amount it is non-negative, and a shift amount of 0 leaves key unchanged.
                key >>>= acc & 0x1f;
            }
            state = key - acc;
            // The suffix is (rotateLeft(state, 27) + acc) ^ key in hex. Entries keep source order,
            // and a repeated new key keeps the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 27) + acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Stamps map keys as prefix + key + mixed hex suffix.
     * @param src input map
     * @param prefix key prefix
     * @return stamped map
     */
    public Map<String, String> stampKeys(Map<String, String> src, String prefix) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 696251893;
        int acc = reversed ^ 0x297ff5f5;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty.
        if (src == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            int mix;
            // The wrapped product is compared signed with the key's hash, so the key text chooses
            // how mix and key are built.
            if ((key + key) * 343 < hash) {
                mix = acc + ((key | rotated) ^ key & 0xa8 ^ ((key | key) ^ key & 0x10d));
                key ^= Integer.rotateLeft(rotated, mix & 0x1f) ^ ((this.seed | mix) ^ mix & 0x3aa);
            } else {
                mix = acc + key;
            }
            int seedCopy = this.seed;
            acc = mix + (mix ^ seedCopy ^ rotated + seedCopy);
            state = rotated - (rotated - seedCopy);
            key ^= Integer.highestOneBit(acc) ^ key;
            // The suffix is (rotateLeft(state, 6) + acc) ^ key in hex, so each new key is the
            // prefix, the original key and up to eight hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 6) + acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits up to 64 characters of a text, read forwards, into words, second variant.
     * @param txt input string
     * @return words
     */
    public String[] splitWordsAlt(String txt) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int state = 696251916;
        int acc = reversed ^ 0x297ff60c;
        // A null text is treated as empty, so the result is an empty array.
        if (txt == null) {
            txt = "";
        }
        int limit = Math.min(txt.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = txt.charAt(idx);
            Integer.rotateLeft(state, ch & 0x1f);
            int shift = key & 0x1f;
            for (int r = 0; r < 4; r++) {
                state = Integer.rotateRight(acc, shift);
            }
            int base = acc + (state ^ acc);
            int sum = base + state;
            key += sum ^ sum;
            int mix = state - (Integer.rotateRight(base, key & 0x1f) + key * base);
            // The character enters acc both through mix + ch and through its lowest set bit; for
            // example, 'A' (65) has lowest bit 1.
            acc = base - ((mix + ch) * 423 - (Integer.lowestOneBit(ch) ^ mix));
            state = mix - (Integer.lowestOneBit(ch) ^ acc ^ acc + key);
            int rounds = 1;
            // With rounds starting at 1, exactly one of the two branches below runs for each
            // character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (this.seed + key > state) {
                    key = Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    state = (state + next) * 767;
                }
                rounds = next;
            }
            builder.append(ch);
            // Tests bit 0 only, so a word closes when (rotateLeft(state, 31) + acc) ^ key is even.
            // The words keep the text's forward order.
            if (((Integer.rotateLeft(state, 31) + acc ^ key) & 1) == 0) {
                items.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            items.add(builder.toString());
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * Splits up to 64 characters of a text, read forwards, into lines.
     * @param page input text
     * @return lines
     */
    public String[] splitLines(String page) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251888;
        int acc = bits ^ 0x297ff5f0;
        // A null page is treated as empty, so the result is an empty array.
        if (page == null) {
            page = "";
        }
        int limit = Math.min(page.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = page.charAt(idx);
            // key advances before state changes, so it mixes the previous character's state with
            // the seed's shift.
            key = (key + state) * 633 + (state >>> (this.seed & 0x1f));
            int mix = state - (state - ch);
            int shift = ch & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.bitCount(acc);
            for (int r = 0; r < 4; r++) {
                mix = (Integer.reverse(this.seed) ^ acc) - Integer.rotateLeft(acc, key & 0x1f);
            }
            state = mix ^ ((mix | acc) ^ mix & 0x1e4 ^ ((key | acc) ^ key & 0x2d0));
            // The character's low five bits set the left shift of state, so characters that agree
            // in those bits shift the same way.
            acc = acc + (state >>> (acc & 0x1f)) - (state << shift);
            builder.append(ch);
            // A line closes when bits 0 and 2 of the mixed value are both clear, as in
            // splitChunks.
            if (((Integer.rotateLeft(state, 9) + acc ^ key) & 5) == 0) {
                lines.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            lines.add(builder.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Obscures up to 64 characters of a text, read forwards, into printable characters.
     * @param text input text
     * @return obscured string
     */
    public String obscureText(String text) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int state = 696251640;
        int acc = bits ^ 0x297ff4f8;
        // A null text is treated as empty, so the result is an empty string.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int rounds = 3;
            // Three rounds rebuild key from acc + state and its own low bits. The character is not
            // involved until merged below.
            do {
                int base = key & 0x3c1 ^ (key | key) ^ acc + state;
                key = base + Integer.rotateLeft(base, this.seed & 0x1f);
            } while (--rounds > 0);
            // Or-ing the character into key keeps every bit already set in key, so the character
            // only adds bits that key lacks.
            int merged = ch | key;
            state = (state ^ (key ^ acc ^ key + acc) ^ acc * acc + (key & 0x1fb ^ merged)) + (key + key + (merged ^ key & 0x361));
            int sum = acc + (acc + state - (Integer.lowestOneBit(key) ^ state));
            acc = sum - (this.seed + sum);
            for (int r = 0; r < 4; r++) {
                key += key + state;
            }
            // The six-bit value (rotateLeft(state, 31) - acc) ^ key is shifted into the printable
            // range 32 to 95, one output character per input character.
            builder.append((char) (((Integer.rotateLeft(state, 31) - acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes a single integer, second variant.
     * @param value input
     * @return mixed value
     */
    public int mixValueAlt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x297ff66e;
        int state = 696252014 * acc;
        // mode is 0 to 3, taken from acc shifted by the seed's low five bits. Modes 2 and 3 share
        // the branch that adds mixed squared to acc.
        int mode = acc >> (seed & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc += mixed * mixed;
            } else {
                state = Integer.reverse(state) ^ acc;
            }
        } else {
            state += mixed - mixed + (acc ^ acc);
        }
        int base = state ^ acc ^ acc * mixed;
        int spread = acc + (acc - mixed);
        int fin = mixed - spread - Integer.rotateLeft(base, spread & 0x1f);
        int rounds = 2;
        do {
            // fin - base wraps before this signed test, so a large positive difference that
            // overflows to negative also takes the first branch.
            if (fin - base <= 9) {
                fin -= (base + value) * 611;
            } else {
                // Triples fin with wraparound; for example, 4 becomes 12.
                fin += fin + fin;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(base, 9) ^ fin ^ spread;
    }

    /**
     * Produces up to 32 mixed integers and sorts them.
     * @param arr input values
     * @param descending sort in descending order if true, ascending otherwise
     * @return sorted array
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int key = this.seed;
        int state = Integer.bitCount(key) ^ 0x297ff572;
        int len;
        // A null array gives an empty result, and at most 32 entries are produced.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int[] terms = new int[3];
            int mix = state - (696251762 + state - (key ^ 0x297ff572));
            terms[0] = this.seed * 696251762;
            terms[1] = key * mix;
            terms[2] = Integer.rotateLeft(696251762, 18);
            for (int r = 0; r < 3; r++) {
                key ^= terms[r] * mix - (key ^ key);
            }
            int base = key - mix;
            state = mix + ((base | base) ^ base & 0x27c);
            key = base ^ ((state | 0x297ff572) ^ state & 0x2dc) - (this.seed ^ state);
            // Each entry depends on key and state carried from the earlier steps, and the sort
            // below then reorders these values.
            out[idx] = Integer.rotateLeft(696251762, 4) ^ key ^ state;
        }
        // insertion sort
        for (int j = 1; j < len; j++) {
            int current = out[j];
            int m;
            // The same insertion sort as in sortInts: ascending shifts larger entries right,
            // descending shifts smaller ones, and ties stay in place.
            for (m = j - 1; m >= 0 && (descending ? out[m] < current : out[m] > current); m--) {
                out[m + 1] = out[m];
            }
            // The scan ends one slot before where current belongs, or at -1, so m is moved forward
            // once before storing.
            m++;
            out[m] = current;
        }
        return out;
    }
}
