/*
 * Turns ints, longs, strings, doubles, integer grids, arrays and string maps into scrambled
 * values, 64-bit digests, token lists, histograms, counts or sorted arrays, using a set of
 * independent, deterministic mixing routines. Each routine seeds its local registers from the
 * public seed field and walks a bounded prefix of its input: 32 elements, 64 characters, or a 16
 * by 16 grid, with null treated as empty. It updates the registers once per element and builds
 * each output from a final rotate, add and xor of them. No routine writes seed or salt or keeps
 * registers between calls, so call order never matters. Each result depends only on the arguments
 * and the current seed, except that mixSeeded also goes through SeedHasher. The arithmetic relies
 * on Java's wrapping int overflow and on operator precedence: + and - bind before shifts, shifts
 * before &, and & before ^ and |.
 */
package app.hash16;

import app.hash146.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over integers, strings, arrays,
 * matrices and maps. Each routine starts from the instance seed and
 * processes at most a fixed number of input elements.
 */
public final class MixHasher {

    /**
     * Every routine reads this at call time and none writes it; because the field is public and
     * non-final, assigning it between calls changes every later output.
     */
    public int seed = 581544;
    /**
     * Assigned once in the constructor and never changed afterwards.
     */
    public final long salt;

    public MixHasher() {
        salt = 969692548L;
    }

    /**
     * Mixes a slice of integers and sorts the mixed values. Only the
     * first 32 elements are processed.
     *
     * @param data       input array of integers
     * @param descending true to sort descending, false for ascending
     * @return           sorted array of mixed integers
     */
    public int[] mixAndSortInts(int[] data, boolean descending) {
        // fold and t1 carry across loop iterations, so each mixed value depends on all earlier
        // inputs as well as its own.
        int fold = Integer.reverse(seed) ^ 0x39CC57D7;
        int t1 = 969693143;
        // Null or empty input gives a zero-length result; a 40-element array is cut to 32, and
        // elements 32 to 39 never affect the output.
        int bound = Math.min(data == null ? 0 : data.length, 32);
        int[] mixed = new int[bound];
        for (int i = 0; i < bound; i++) {
            int current = data[i];
            // Precedence makes this fold + ((t1 + fold) ^ ((fold + seed) * 103)); all int
            // arithmetic wraps on overflow.
            int table = fold + (t1 + fold ^ (fold + seed) * 103);
            // Parsed as t1 ^= (table | seed) ^ (table & 0x39E), since & binds tighter than ^.
            t1 ^= (table | seed) ^ table & 0x39E;
            int step = table + (Integer.reverseBytes(seed) ^ t1) - seed - (Integer.reverseBytes(t1) ^ t1);
            // The input element enters the state only here, through step - current; table, t1 and
            // step do not yet depend on it.
            fold = step + (step - current);
            for (int k = 0; k < 2; k++) {
                fold = fold ^ t1 - t1 ^ seed;
            }
            // Parsed as (rotateLeft(t1, 9) - fold) ^ seed; before the sort, mixed[i] still lines
            // up with data[i].
            mixed[i] = Integer.rotateLeft(t1, 9) - fold ^ seed;
        }
        // selection sort
        for (int i = 0; i < bound; i++) {
            // Each pass finds the extreme of the unsorted tail mixed[i..bound-1]: the smallest
            // when ascending, the largest when descending. For 32 values that is at most 496
            // comparisons.
            int minIndex = i;
            for (int j = i + 1; j < bound; j++) {
                // The strict comparison keeps the earliest of equal values as the pick; equal ints
                // are indistinguishable, so tie order does not affect the result.
                if (descending ? mixed[j] > mixed[minIndex] : mixed[j] < mixed[minIndex]) {
                    minIndex = j;
                }
            }
            // Swaps unconditionally; when minIndex equals i the three assignments leave the array
            // unchanged.
            int tmp = mixed[i];
            mixed[i] = mixed[minIndex];
            mixed[minIndex] = tmp;
        }
        return mixed;
    }

    /**
     * Splits the input string into tokens, reading characters from the
     * end of the string. Characters are mixed into the hash state and
     * a token ends whenever the state passes a bit test. Only the first
     * 64 characters are considered.
     *
     * @param input source string to split
     * @return array of string tokens
     */
    public String[] chunkString(String input) {
        // state, acc and fold are local to the call, so token boundaries never depend on earlier
        // calls.
        int state = seed;
        int acc = 969692586;
        int fold = Integer.bitCount(state) ^ 0x39CC55AA;
        // Only the first 64 characters count: for a 70-character string, indices 63 down to 0 are
        // read and 64 to 69 are ignored.
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // Reads the prefix backwards, so the tokens hold reversed text: for input "abc" their
            // concatenation is "cba".
            char ch = input.charAt(bound - 1 - i);
            fold ^= (seed + acc) * 709;
            int step = acc - state * ch;
            for (int b = 0; b < 2; b++) {
                int shift = step & 31;
                // The first branch runs when rotating step right by its own low five bits gives
                // exactly b (0 on the first pass, 1 on the second); otherwise fold is rebuilt from
                // state and step.
                if (Integer.rotateRight(step, shift) == b) {
                    state += (seed + step) * 587;
                } else {
                    fold = Integer.rotateRight(state, b & 31) ^ Integer.rotateLeft(step, shift);
                }
            }
            int next = step + fold * step;
            // Compares the wrapped product with state; because of overflow the branch depends on
            // bit patterns rather than on magnitude.
            if ((state + next) * 79 <= state) {
                next ^= next + fold;
                state = fold - fold;
            } else {
                state += next + fold;
            }
            // Parsed as next ^ ((next ^ ch) - (state + next)); the character feeds acc here and
            // through step, so split points depend on the text itself.
            acc = next ^ (next ^ ch) - (state + next);
            // The character is appended before the boundary test, so it always lands in the token
            // being closed and no token is ever empty.
            sb.append(ch);
            // Parsed as ((rotateLeft(acc, 16) + fold) ^ state) & 4; a clear bit 2 closes the
            // current token.
            if (((Integer.rotateLeft(acc, 16) + fold ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial token, so the tokens together always cover all bound
        // characters; null or empty input gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scrambles bytes by mixing each byte into evolving registers
     * seeded from the instance seed and the given salt. Only the first
     * 32 bytes are processed.
     *
     * @param data  input byte array
     * @param salt2 additional salt mixed into the hash state
     * @return scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int salt2) {
        // salt2 is xored into the starting state, so it shifts the registers that every later byte
        // is mixed with.
        int state = salt2 ^ seed;
        int t = 969693386;
        int acc = Integer.bitCount(state) ^ 0x39CC58CA;
        int bound = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[bound];
        for (int i = 0; i < bound; i++) {
            // Bytes are signed: 0x80 arrives as -128 and sign-extends when widened to int in the
            // arithmetic below.
            byte v = data[i];
            for (int k = 3; k > 0; k--) {
                // Parsed as t ^= (t | acc) ^ (t & 0x279).
                t ^= (t | acc) ^ t & 0x279;
                // The unsigned shift distance k runs 3, 2, 1 over the three rounds.
                state = (state >>> (k & 31)) + (t ^ t);
            }
            int mix = t ^ Integer.rotateLeft(t, state & 31);
            int spread = (acc + state) * 163 + (acc & 0x2A3 ^ (acc | mix));
            for (int k = 0; k < 2; k++) {
                state ^= (state + spread) * 341;
                mix = state + k;
            }
            // Parsed as mix ^ (state + state + (highestOneBit(v) ^ state)); for v = -128 the
            // widened value has its top bit set, so highestOneBit gives 0x80000000.
            t = mix ^ state + state + (Integer.highestOneBit(v) ^ state);
            acc = spread - (t + v + (Integer.bitCount(v) ^ state));
            // Parsed as (rotateLeft(t, 18) + acc) ^ state; the (byte) cast keeps only the low 8
            // bits, so each output is in -128..127.
            out[i] = (byte) (Integer.rotateLeft(t, 18) + acc ^ state);
        }
        return out;
    }

    /**
     * Computes a digest of a two dimensional integer matrix. Each row
     * is read from its last column to its first. Only the first 16
     * rows and columns are considered; null rows are skipped.
     *
     * @param grid input matrix
     * @return long digest
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int digest = 969693003;
        int fold = Integer.reverseBytes(state) ^ 0x39CC574B;
        // A null grid gives zero rows, and the digest is then built from the initial registers
        // alone.
        int iBound = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < iBound; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching any register, so {null, r} digests like {r}.
            // Null rows still use up one of the 16 row slots, so a row at index 16 is never read.
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each one is clipped to its own first 16 columns.
            int jBound = Math.min(row.length, 16);
            for (int j = 0; j < jBound; j++) {
                // Reads columns jBound-1 down to 0: a 20-element row is read at indices 15 to 0,
                // and 16 to 19 are ignored.
                int v = grid[i][jBound - 1 - j];
                for (int rep = 0; rep < 4; rep++) {
                    // Parsed as ((digest | fold) ^ (digest & 0x318)) <= 8; the test is signed, so
                    // any result with the top bit set also takes the first branch.
                    if (((digest | fold) ^ digest & 0x318) <= 8) {
                        digest ^= fold + digest ^ (fold + fold) * 233;
                    } else {
                        state -= fold >> (state & 31) ^ (Integer.lowestOneBit(state) ^ digest);
                    }
                }
                // The cell value enters only here, as a rotate distance, so only its low five bits
                // matter: cells 3 and 35 rotate fold by the same amount.
                int spin = fold + (Integer.rotateLeft(fold, state & 31) ^ Integer.rotateRight(fold, v & 31));
                state += spin + spin - ((spin | fold) ^ spin & 0x155);
                for (int k = 0; k < 3; k++) {
                    // state and fold feed each other three times; each multiply uses the fold left
                    // by the previous shift.
                    state *= fold;
                    fold = state << (fold & 31);
                }
                // digest is rebuilt from scratch for every cell; earlier cells reach it only
                // through state and spin.
                digest = (Integer.bitCount(seed) ^ state) - spin * seed;
            }
        }
        // The upper word is rotateLeft(digest, 6) ^ state ^ fold; digest is masked to 32 bits for
        // the lower word, so a negative digest does not sign-extend into the upper half.
        long hi = (long) (Integer.rotateLeft(digest, 6) ^ state ^ fold) << 32;
        long lo = digest & 0xFFFFFFFFL;
        // hi has zero low bits and lo has zero high bits, so the xor simply concatenates the two
        // words.
        return hi ^ lo;
    }

    /**
     * Mixes an array of integers and then sorts the mixed values. This
     * method is similar to {@link #mixAndSortInts(int[], boolean)} but
     * uses a different mixing function. Only the first 32 entries are
     * processed.
     *
     * @param input array of integers
     * @param descending true to sort descending, false for ascending
     * @return mixed and sorted array
     */
    public int[] mixSortedInts(int[] input, boolean descending) {
        // The registers are local and restart from seed on every call.
        int state = seed;
        int acc = 969692697;
        int fold = Integer.reverseBytes(state) ^ 0x39CC5619;
        int bound = Math.min(input == null ? 0 : input.length, 32);
        int[] vals = new int[bound];
        for (int i = 0; i < bound; i++) {
            int v = input[i];
            // Parsed as acc ^ ((fold + v) * 239 + (fold << (state & 31))), since + binds before ^.
            int spread = acc ^ (fold + v) * 239 + (fold << (state & 31));
            // Subtracts fold * v from fold: v = 0 leaves fold unchanged, and v = 1 makes it 0.
            fold -= fold * v;
            for (int k = 0; k < 3; k++) {
                // v contributes here only as a rotate distance, so only its low five bits matter
                // at this step.
                fold -= Integer.rotateLeft(state, v & 31) ^ (spread + state) * 193;
                state += Integer.rotateLeft(fold, spread & 31);
            }
            state ^= Integer.rotateLeft(state, spread & 31) ^ (spread ^ v);
            // Both unsigned shifts use seed's low five bits, a distance fixed for the whole call;
            // for the initial seed 581544 it is 8.
            acc = (v ^ fold) - (spread >>> (seed & 31)) - ((fold >>> (seed & 31)) + (seed + state));
            // Parsed as (rotateLeft(acc, 21) - fold) ^ state, stored at the input's position
            // before sorting.
            vals[i] = Integer.rotateLeft(acc, 21) - fold ^ state;
        }
        // selection sort
        for (int i = 0; i < bound; i++) {
            // Same in-place selection sort as mixAndSortInts, ascending or descending by the flag.
            int minIdx = i;
            for (int j = i + 1; j < bound; j++) {
                if (descending ? vals[j] > vals[minIdx] : vals[j] < vals[minIdx]) {
                    minIdx = j;
                }
            }
            int tmp = vals[i];
            vals[i] = vals[minIdx];
            vals[minIdx] = tmp;
        }
        return vals;
    }

    /**
     * Splits the input string into tokens, reading characters from the
     * start. A token ends whenever the mixed state passes a bit test.
     * Only the first 64 characters are considered.
     *
     * @param input source string
     * @return list of tokens
     */
    public List<String> splitWords(String input) {
        int state = seed;
        // acc starts from the seed's bit count, so seeds with the same number of set bits share
        // this starting acc, although state still differs.
        int acc = 0x39CC57D7 ^ Integer.bitCount(state);
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bound; k++) {
            // Reads forward, so joining the returned tokens reproduces the first bound characters
            // in order.
            char c = input.charAt(k);
            int rotated = Integer.rotateRight(acc, state & 31);
            // >> is an arithmetic shift, so a negative state fills the vacated high bits with
            // ones.
            state = acc + c - (state >> (rotated & 31));
            int mixed = rotated ^ (state >> (state & 31) ^ (Integer.bitCount(0) ^ state));
            int step = mixed + ((state << (c & 31)) + (mixed + state));
            acc = acc - (step + step) - (step + c);
            sb.append(c);
            // A token closes when the low three bits of rotateLeft(step, 27) ^ state ^ acc are all
            // zero.
            if (((Integer.rotateLeft(step, 27) ^ state ^ acc) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remainder so no character is dropped; null or empty input returns an empty
        // list.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Folds a string into a single mixed integer. The state is
     * initialised from the seed and the given value and updated once
     * per character position, for at most 64 characters.
     *
     * @param input string whose length drives the folding
     * @param post value mixed into the initial state
     * @return folded integer
     */
    public int foldString(String input, int post) {
        // post and seed are xored, so post equal to seed starts t at 0.
        int t = post ^ seed;
        int state = 969693356;
        int acc = Integer.bitCount(t) ^ 0x39CC58AC;
        // The character read on the next line is discarded, so only bound matters: strings of
        // equal length, or any two of 64 or more characters, fold to the same value.
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        for (int i = 0; i < bound; i++) {
            input.charAt(bound - 1 - i);
            // Parsed as acc ^ (state >> (state & 31)), an arithmetic shift.
            int mix = acc ^ state >> (state & 31);
            state ^= mix - state;
            for (int k = 0; k < 2; k++) {
                mix += (seed + state) * 843 - (state + mix);
            }
            int next = t + (mix - seed);
            acc = (mix ^ mix + state + Integer.rotateRight(next, state & 31)) + next;
            // Taken only when next ^ state equals exactly 28; otherwise t is rebuilt from next,
            // seed, state and acc.
            if ((next ^ state) == 28) {
                t = next * state + (state - seed);
                state = (state ^ state) - ((acc | acc) ^ acc & 0x148);
            } else {
                t = next - ((seed + state) * 537 + (state ^ acc));
            }
        }
        // Rotates state by 29 and xors it with t and acc into one int.
        return Integer.rotateLeft(state, 29) ^ t ^ acc;
    }

    /**
     * Distributes mixed values into 16 buckets chosen by the hash
     * state. Only the first 32 elements are processed.
     *
     * @param values input array of integers
     * @return map of bucket indices to lists of mixed values
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int state = seed;
        int h2 = 969692671;
        int h1 = Integer.reverse(state) ^ 0x39CC55FF;
        // A null or empty array leaves the TreeMap empty.
        int bound = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order, and only buckets that received at least
        // one value are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < bound; i++) {
            int v = values[i];
            // Parsed as (state - h2) & 3, giving 0 to 3; values 2 and 3 both take the default
            // branch.
            int sel = state - h2 & 3;
            switch (sel) {
                case 0:
                    h1 ^= h2 - h2;
                    break;
                case 1:
                    h2 ^= Integer.rotateLeft(h1, v & 31);
                    break;
                default:
                    state += (state ^ h2) - (state - v);
                    break;
            }
            h1 ^= (h2 + h2) * 745 ^ state + state;
            int spread = h2 + (h2 - state);
            h2 = spread - h1 * spread;
            state = state + ((h1 | spread) ^ h1 & 0x1DA) + ((seed ^ h1) + Integer.rotateLeft(h1, h1 & 31));
            // Clearing the sign bit keeps % 16 in 0..15: an all-ones mixed value gives 2147483647
            // % 16 = 15.
            int bIndex = ((Integer.rotateLeft(h2, 30) ^ state ^ h1) & 0x7FFFFFFF) % 16;
            // Creates a bucket list the first time an index is seen.
            List<Integer> bucket = buckets.get(bIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bIndex, bucket);
            }
            // Stores the input xored with the current h1, not the bucket hash; within a bucket,
            // values keep their input order.
            bucket.add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Transforms the input array of integers using a non linear
     * mixing scheme. Each element is combined with state values and
     * folded a fixed number of times. Only the first 32 elements are
     * processed.
     *
     * @param arr input array
     * @return transformed array
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int h = 969693004;
        int base = Integer.reverse(state) ^ 0x39CC574C;
        int bound = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int val = arr[i];
            // Parsed as h - ((base - h) ^ rotateRight(h, h & 31)).
            int mix = h - (base - h ^ Integer.rotateRight(h, h & 31));
            base = Integer.rotateRight(base - ((seed + mix) * 7 ^ (Integer.highestOneBit(state) ^ base)), mix & 31);
            // A signed comparison of wrapped values decides whether val enters base and mix here,
            // or state is instead multiplied by base.
            if (mix - base >= state) {
                base += base + state ^ base - val;
                mix ^= ((base | state) ^ base & 0x122) - mix * val;
            } else {
                state += state * base;
            }
            for (int k = 0; k < 3; k++) {
                // base - base is 0, so this tests state <= 0; state does not change inside the
                // loop, so all three rounds take the same branch.
                if (base - base >= state) {
                    mix -= (base | state) ^ base & 0x97;
                } else {
                    base += (state | base) ^ state & 0x1F7;
                }
            }
            // Parsed as mix ^ (rotateRight(state, val & 31) + ((base | state) ^ (base & 0x2DB))).
            h = mix ^ Integer.rotateRight(state, val & 31) + ((base | state) ^ base & 0x2DB);
            out[i] = Integer.rotateLeft(h, 29) ^ state ^ base;
        }
        return out;
    }

    /**
     * Combines two integers by mixing them into fold registers, then
     * passing the fold result through further folding operations.
     *
     * @param a first integer
     * @param b second integer
     * @return folded result
     */
    public int mixPair(int a, int b) {
        // Holds four derived values whose low five bits become shift distances in the loop below.
        int[] comp = new int[4];
        // a, b and seed are xored, so swapped arguments start from the same cap; a alone also
        // enters comp[3], so swapping them can change the result.
        int cap = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(cap) ^ 0x39CC55BB;
        int h3 = 969692603 + (h2 + 969692603) * 35;
        comp[0] = Integer.rotateRight(cap, h3 & 31);
        comp[1] = Integer.rotateRight(cap, seed & 31);
        comp[2] = seed * h2;
        comp[3] = a ^ h3;
        for (int i = 0; i < 4; i++) {
            // Adds h2 shifted right (unsigned) by each entry's low five bits; a distance of 0 adds
            // h2 unchanged.
            cap += h2 >>> (comp[i] & 31);
        }
        int shift = h3 + (h2 ^ h3);
        return Integer.rotateLeft(Integer.rotateLeft(h2, shift & 31) ^ shift, 26) ^ cap ^ h2;
    }

    /**
     * Mixes a single integer using a few multiplications and shifts.
     *
     * @param v input integer
     * @return mixed integer
     */
    public int mixInt(int v) {
        int nums = seed ^ v;
        int h = 969692961;
        int result = Integer.bitCount(nums) ^ 0x39CC5721;
        // Built only from result and seed, so h2 depends on the input only through the bit count
        // of seed ^ v.
        int h2 = result - (Integer.rotateRight(result, result & 31) + Integer.rotateRight(result, seed & 31));
        int diff = nums - Integer.rotateLeft(969692961, seed & 31);
        int state = seed;
        int mixed;
        // Signed comparison of wrapped values; the first branch also replaces h, which changes the
        // final rotate and tail.
        if ((h2 + state) * 247 < diff) {
            h = 969692961 + (h2 + h2 ^ 969692961 + v);
            mixed = (state + h2) * 587;
        } else {
            // Parsed as diff - ((diff >>> (v & 31)) + h2 * v).
            mixed = diff - ((diff >>> (v & 31)) + h2 * v);
        }
        int folded;
        // Taken only when mixed is exactly h2 + 1.
        if (h2 + 1 == mixed) {
            // Parsed as (((v | h) ^ (h & 0x37A)) + (mixed << (h & 31))) ^ mixed.
            folded = ((v | h) ^ h & 0x37A) + (mixed << (h & 31)) ^ mixed;
        } else {
            folded = mixed - ((Integer.reverse(h2) ^ h) - (Integer.reverseBytes(h2) ^ h2));
        }
        int tail = h2 * h ^ h2;
        // Parsed as folded ^ (rotateLeft(h, 26) - tail).
        return folded ^ Integer.rotateLeft(h, 26) - tail;
    }

    /**
     * Computes a two dimensional matrix digest. Unlike
     * {@link #digestMatrix(int[][])} this variant reads each row from
     * its first column and mixes the cell value into the state before
     * updating other registers. Only the first 16 rows and columns are
     * considered; null rows are skipped.
     *
     * @param grid input matrix
     * @return long digest
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int acc = 969692813;
        int fold = Integer.reverse(state) ^ 0x39CC568D;
        // A null grid gives zero rows; null rows below are skipped without touching the registers.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Unlike digestMatrix, columns are read from 0 upward, and the cell enters acc
                // directly through its byte-reversed form.
                int w = grid[i][j];
                acc ^= Integer.reverseBytes(w);
                for (int k = 4; k > 0; k--) {
                    // Four rounds, with k running 4, 3, 2, 1; each round either adds into state or
                    // overwrites acc with state ^ k.
                    if (Integer.rotateLeft(state, fold & 31) < fold) {
                        state += acc - w ^ fold + acc;
                    } else {
                        acc = state ^ k;
                    }
                }
                int mix = (state + acc) * 673;
                for (int k = 1; k >= 0; k--) {
                    // Compares the signed, wrapped product with k, which is 1 on the first pass
                    // and 0 on the second.
                    if ((fold + k) * 855 >= k) {
                        fold += fold + w - (mix ^ w);
                    } else {
                        mix ^= Integer.rotateLeft(mix, mix & 31) + ((fold | k) ^ fold & 0x3A2);
                    }
                }
                // state is rebuilt from mix and w alone; its previous value reaches later cells
                // only through mix.
                state = mix - ((mix + w) * 421 + (w ^ mix));
            }
        }
        // The upper word mixes acc, fold and state; the lower word is acc masked to 32 bits, which
        // prevents sign extension.
        long hi = (long) (Integer.rotateLeft(acc, 30) + fold ^ state) << 32;
        long lo = acc & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Digests an array of longs, read from the last element backwards.
     * Each long is folded to an int, then combined with state values.
     * Only the first 32 longs are processed.
     *
     * @param longs input longs
     * @return digest of the long sequence
     */
    public long digestLongs(long[] longs) {
        int state = seed;
        int h2 = 969692765;
        int h1 = Integer.reverse(state) ^ 0x39CC565D;
        int bound = Math.min(longs == null ? 0 : longs.length, 32);
        for (int i = 0; i < bound; i++) {
            // Reads the first bound longs from last to first: for 40 longs, indices 31 down to 0.
            long v = longs[bound - 1 - i];
            // Folds the two halves: v = 0x0000000100000002 gives 1 ^ 2 = 3, and 0 and
            // 0x0000000500000005 both fold to 0.
            int lo = (int) (v ^ (v >>> 32));
            // Parsed as state + (h1 * h1), with wrapping multiplication.
            int sq = state + h1 * h1;
            int sum = h1 + sq;
            int mix = h2 + (sum * 141 ^ sum * 5);
            state = sq ^ (Integer.reverseBytes(lo) ^ h1);
            h2 = mix + (mix ^ lo);
            h1 ^= Integer.lowestOneBit(h2);
            // An exact comparison; only on equality is h1 scaled instead of h2 growing by lo + h2.
            if (Integer.rotateLeft(state, h2 & 31) != h1) {
                h2 += lo + h2;
            } else {
                h1 = (h1 + h2) * 919;
            }
            for (int k = 1; k >= 0; k--) {
                // Signed test of the wrapped product h2 * h1 against k, which runs 1 then 0.
                if (h2 * h1 <= k) {
                    state -= ((seed | state) ^ state & 0x2B5) + Integer.rotateRight(h1, h1 & 31);
                } else {
                    // state ^ state cancels, so this sets state to h2.
                    state ^= state ^ h2;
                }
            }
        }
        // Combines the registers into the upper word, with h2 masked as the lower word.
        long hLong = (long) (Integer.rotateLeft(h2, 5) - h1 ^ state) << 32;
        long lLong = h2 & 0xFFFFFFFFL;
        return hLong ^ lLong;
    }

    /**
     * Scales an array of doubles by a factor derived from mixed
     * integer state. The low bits of each double's bit pattern are
     * folded into the state. Each value is multiplied by a factor
     * between 1 and 128 and divided by one more than the absolute
     * value of a state register. Only the first 32 values are
     * processed.
     *
     * @param values input doubles
     * @return scaled doubles
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h2 = 969692622;
        int h1 = Integer.bitCount(state) ^ 0x39CC55CE;
        int bound = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[bound];
        for (int i = 0; i < bound; i++) {
            // doubleToLongBits maps every NaN to one canonical pattern, so all NaN inputs mix
            // alike.
            long bits = Double.doubleToLongBits(values[i]);
            // Keeps only the low 32 bits: 1.0 (0x3FF0000000000000) and 2.0 (0x4000000000000000)
            // both give lo32 = 0.
            int lo32 = (int) bits;
            Integer.rotateRight(h2, h2 & 31);
            Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                h1 ^= Integer.rotateLeft(h2, seed & 31) + (seed + h2) * 479;
            }
            int sum = state + h2;
            int spread = h1 + sum * 677;
            int mixed = spread ^ ((state | state) ^ state & 0x144 ^ ((spread | seed) ^ spread & 0x1E4));
            // branch is 0 to 3; values 2 and 3 leave h2 unchanged.
            int branch = sum & 3;
            if (branch == 0) {
                h2 -= Integer.rotateLeft(h2, seed & 31);
            } else if (branch == 1) {
                h2 += mixed - state;
            }
            state = h2 * mixed;
            // lo32 reaches the registers only here, through h1, so it affects this element's scale
            // and denominator and all later elements.
            h1 = mixed + ((mixed ^ mixed) + (lo32 + mixed) * 427);
            // The low seven bits plus one give a factor from 1 to 128; masked bits of 0x7F yield
            // 128.0.
            double scale = ((Integer.rotateLeft(h2, 11) ^ state ^ h1) & 0x7F) + 1.0;
            // Casting to double before Math.abs makes Integer.MIN_VALUE 2147483648.0, so the
            // denominator is always at least 1 and never zero.
            double denom = Math.abs((double) h1) + 1.0;
            // Example: value 10.0 with scale 3.0 and h1 = -4 gives 10.0 * 3.0 / 5.0 = 6.0; NaN and
            // infinities pass through the arithmetic.
            out[i] = (values[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Produces a map with modified keys. Each key is hashed and the
     * new key is the prefix, the key and a hex suffix from the hash
     * state. Keys and values are converted with String.valueOf. A null
     * prefix is treated as empty and a null map results in an empty
     * map.
     *
     * @param map original map
     * @param prefix prefix to prepend to transformed keys
     * @return map with transformed keys
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 969693086;
        int fold = Integer.bitCount(state) ^ 0x39CC579E;
        // LinkedHashMap keeps the built keys in the order the source map's entrySet yields them.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before the prefix is examined.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String key = String.valueOf(entry.getKey());
            // hashCode is the only way the key's content reaches the registers; because the
            // registers carry across entries, each suffix also depends on entry order.
            int hash = key.hashCode();
            int spread = state + (Integer.highestOneBit(fold) ^ fold);
            state = spread ^ (Integer.lowestOneBit(spread) ^ acc) + (spread + hash) * 121;
            acc -= fold ^ state;
            for (int k = 0; k < 4; k++) {
                // Signed comparison of wrapped values; each of the four rounds applies one of the
                // two updates.
                if ((state + state) * 87 >= acc) {
                    fold += fold >>> (hash & 31);
                } else {
                    acc ^= (seed | fold) ^ fold & 0x139 ^ Integer.rotateLeft(acc, state & 31);
                }
            }
            int next = fold - (((acc | state) ^ acc & 0x17A) - (seed + state));
            fold = next + (state ^ next);
            // toHexString prints the unsigned value in lowercase with no leading zeros, 1 to 8
            // digits; -1 becomes ffffffff. The argument parses as (rotateLeft(acc, 13) + fold) ^
            // state.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + fold ^ state);
            // If two built keys coincide, the entry keeps its first position and the later value
            // replaces the earlier one; null values become "null".
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Converts the input string into a printable string of the same
     * length (at most 64). The hash state is mixed with each character
     * and used to generate a character in the range 32 to 95.
     *
     * @param input string to hash
     * @return printable hashed representation
     */
    public String toPrintable(String input) {
        int state = seed;
        int acc = 969692896;
        int fold = Integer.reverse(state) ^ 0x39CC56E0;
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(i);
            // Parsed as acc ^ ((state + state) * 41 - (acc - state)).
            int base = acc ^ (state + state) * 41 - (acc - state);
            for (int k = 1; k > 0; k--) {
                // The char widens to int ('A' as 65) and enters both through reverseBytes and
                // through fold * ch.
                int step = fold - ((Integer.reverseBytes(ch) ^ base) - fold * ch);
                fold = step + (base + base ^ state + step);
            }
            // lowestOneBit gives 0 or a single power of two, so state flips at most one bit here.
            state ^= Integer.lowestOneBit(fold);
            int sh = fold & 31;
            int mix = base - (Integer.rotateLeft(base, sh) ^ base * state);
            switch (mix - mix & 3) {
                case 0:
                    mix -= state + mix;
                    break;
                case 1:
                    state ^= (state >> (state & 31)) - Integer.rotateLeft(state, ch & 31);
                    break;
                case 2:
                    mix -= (state << sh) - (mix >>> sh);
                    break;
                default:
                    fold += (mix ^ fold) + ch * state;
            }
            acc = mix + (fold + state);
            // The low six bits plus 32 give 32..95: masked 0 is a space, 33 is 'A' and 63 is '_'.
            // The output has exactly bound characters.
            sb.append((char) (((Integer.rotateLeft(acc, 21) - fold ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates a list of longs from the seed and the given count.
     * Each long is derived from a series of mixed integers. The count
     * is clamped to the range 0 to 64.
     *
     * @param seedCount number of longs to generate
     * @return list of generated longs
     */
    public List<Long> generateLongs(int seedCount) {
        // The count is xored into the starting state, so it affects every generated value, not
        // only how many are produced.
        int t = seed ^ seedCount;
        int acc = 969693354;
        int a = Integer.reverse(t) ^ 0x39CC58AA;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: -5 gives an empty list and 100 gives 64 elements.
        int iBound = Math.min(64, Math.max(0, seedCount));
        for (int i = 0; i < iBound; i++) {
            // val counts down from iBound - 1 to 0; a count of 4 gives 3, 2, 1, 0.
            int val = iBound - 1 - i;
            // Parsed as ((t & 0x226) ^ (t | a)) - (a - val) + ((acc + acc) * 801 + (a ^ a)).
            int mix = (t & 0x226 ^ (t | a)) - (a - val) + ((acc + acc) * 801 + (a ^ a));
            a += acc - val;
            int next = mix - Integer.rotateLeft(a, seed & 31);
            acc ^= a + next;
            t = next ^ next - acc + acc;
            // The upper word mixes acc, a and t; the lower word is acc masked so a negative acc
            // does not sign-extend.
            long hi = (long) (Integer.rotateLeft(acc, 22) - a ^ t) << 32;
            long lo = acc & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Mixes an integer using both the {@link SeedHasher} and the
     * internal seed. The SeedHasher first produces an intermediate
     * value which is then folded into this class's state.
     *
     * @param x integer input
     * @return mixed integer
     */
    public int mixSeeded(int x) {
        // A new SeedHasher is created on every call; its mixInt result is the only path from x
        // into the arithmetic below.
        SeedHasher sh = new SeedHasher();
        int peerValue = sh.mixInt(x);
        int base = seed ^ peerValue;
        int reversed = Integer.reverse(base);
        int acc = (reversed ^ 0x39CC57B6) + reversed;
        // Parsed as 969693110 - (((peerValue | 0x39CC57B6) ^ 4) ^ (acc ^ 0x39CC57B6)).
        int tmp = 969693110 - ((peerValue | 0x39CC57B6) ^ 4 ^ (acc ^ 0x39CC57B6));
        // Parsed as (base - tmp - (base - seed)) ^ tmp.
        int mixed = base - tmp - (base - seed) ^ tmp;
        int rotated = Integer.rotateRight(mixed, mixed & 31);
        // Precedence gives rotateLeft(...) ^ rotated ^ (acc - (acc ^ acc)); acc ^ acc is 0, so the
        // last term is acc.
        return Integer.rotateLeft(mixed + ((mixed | 1) ^ mixed & 0x2F8), 25) ^ rotated ^ acc - (acc ^ acc);
    }

    /**
     * Computes running sums of mixed values. Each input element is
     * mixed into a long that is added to the previous sum. Only the
     * first 32 entries are processed.
     *
     * @param values input array
     * @return array of running sums
     */
    public long[] prefixSums(int[] values) {
        int s0 = Integer.bitCount(seed) ^ 0x39CC56D5;
        int s1 = 969692885;
        int bound = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[bound];
        // acc is a long that wraps on overflow; out[i] holds the sum of the first i + 1 mixed
        // longs.
        long acc = 0L;
        for (int i = 0; i < bound; i++) {
            int v = values[i];
            // Parsed as s1 = s1 + (s1 ^ v ^ rotateLeft(s0, s0 & 31)).
            s1 += s1 ^ v ^ Integer.rotateLeft(s0, s0 & 31);
            int dbl = s1 + s1;
            // Equals 2*s1 + 28*s1 = 30 * s1 in wrapping arithmetic: s1 = 1 gives 30.
            int mix = dbl + (dbl + dbl) * 7;
            // Parsed as ((v + s0) * 693) & 3; 2 and 3 share the final branch.
            int sel = (v + s0) * 693 & 3;
            if (sel == 0) {
                s0 ^= (Integer.reverse(s1) ^ s0) + (Integer.lowestOneBit(seed) ^ s0);
            } else if (sel == 1) {
                mix += (mix + mix) * 751 ^ (mix ^ s1);
            } else {
                s1 += mix - mix;
            }
            s0 -= Integer.reverse(s1) ^ s0;
            // Parsed as ((long)x << 32) ^ (s1 & 0xFFFFFFFFL); the mask stops a negative s1 from
            // setting the upper 32 bits.
            acc += (long) (Integer.rotateLeft(s1, 1) ^ mix ^ s0) << 32 ^ s1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes an array of integers using two accumulators. A branching
     * condition determines how the result of each element is derived.
     * Only the first 32 elements are processed. Null is treated as an
     * empty array.
     *
     * @param values input array of integers
     * @return mixed integer array
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int h2 = 969693436;
        int h1 = Integer.bitCount(state) ^ 0x39CC58FC;
        int bound = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int val = values[i];
            int rounds = 2;
            int square;
            // The do-while runs its body exactly twice, with rounds going 2 then 1; square keeps
            // the value from the second pass.
            do {
                h1 += Integer.reverseBytes(seed) ^ h2;
                square = h2 * h2;
                state -= (state + h1) * 549 ^ square;
            } while (--rounds > 0);
            int mix = state - (state ^ state ^ ((state | h2) ^ state & 0x1DD)) + ((h2 | h1) ^ h2 & 5);
            // Parsed as ((h1 + h1) * 641) ^ ((h1 + val) * 297).
            int val2 = (h1 + h1) * 641 ^ (h1 + val) * 297;
            int next;
            // Taken unless (mix + val) * 599 equals val2 exactly; only this branch feeds val into
            // h2.
            if ((mix + val) * 599 != val2) {
                next = val2 ^ square + Integer.rotateRight(mix, h2 & 31);
                h2 += next - val ^ (Integer.reverse(mix) ^ mix);
            } else {
                next = val2 + ((h2 >>> (h2 & 31)) + (val2 << (seed & 31)));
            }
            h1 = next + ((mix | h2) ^ mix & 0x1C);
            // mix - (mix - seed) is seed in wrapping arithmetic, so state starts every element
            // from seed.
            state = mix - (mix - seed);
            // Parsed as (rotateLeft(h2, 24) - h1) ^ state.
            out[i] = Integer.rotateLeft(h2, 24) - h1 ^ state;
        }
        return out;
    }

    /**
     * Hashes an array of longs, read from the last element backwards.
     * Only the first 32 longs are processed.
     *
     * @param longs array of longs
     * @return digest representing the longs
     */
    public long digestLongArray(long[] longs) {
        int state = seed;
        int h2 = 969693503;
        int h1 = Integer.reverseBytes(state) ^ 0x39CC593F;
        int bound = Math.min(longs == null ? 0 : longs.length, 32);
        for (int i = 0; i < bound; i++) {
            // Reads the first bound longs from the last toward the first, as digestLongs does.
            long v = longs[bound - 1 - i];
            int spread = h1 + ((h1 | h2) ^ h1 & 0x3B5);
            // Parsed as ((int)(v ^ (v >>> 32)) | h2) ^ (h2 & 0x9C); >>> binds before ^, so both
            // halves are folded first.
            int val = ((int) (v ^ v >>> 32) | h2) ^ h2 & 0x9C;
            for (int k = 0; k < 3; k++) {
                // The added term does not change inside the loop, so val gains it exactly three
                // times.
                val += (seed | h2) ^ h2 & 0x30E;
            }
            h1 = spread - h2 + (spread >> (seed & 31));
            state = (val ^ ((h2 | spread) ^ h2 & 0xC5)) + h1;
            for (int k = 2; k > 0; k--) {
                h2 += ((h1 | h2) ^ h1 & 0x58) - ((h2 | state) ^ h2 & 0x1A6);
                // k runs 2 then 1, so state loses 2 and then 1 on top of the squared h2.
                state = state - k + h2 * h2;
            }
        }
        // The upper word mixes h2, h1 and state; the lower word is h2 masked to 32 bits.
        long hi = (long) (Integer.rotateLeft(h2, 23) + h1 ^ state) << 32;
        long lo = h2 & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Mixes each integer into a series of registers and outputs a
     * rotated combination of them. Only the first 32 elements are
     * processed.
     *
     * @param values input array
     * @return array of mixed integers
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int h2 = 969693460;
        int h1 = Integer.reverseBytes(state) ^ 0x39CC5914;
        int bound = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int val = values[i];
            int mix = h2 + ((h1 | state) ^ state & 0x5B);
            // A wrapping product of seed, state and mix; when it equals state, the subtraction and
            // the bit-count mix are skipped.
            int product = seed * state * mix;
            if (product != state) {
                state -= product;
                // bitCount(val) is 0 to 32, so here val contributes only its number of set bits;
                // its full value enters in the loop below.
                mix ^= Integer.bitCount(val) ^ state;
            }
            for (int k = 0; k < 2; k++) {
                // With val = 0, h1 becomes 0 and mix becomes state on both passes.
                h1 = mix * val;
                mix = h1 ^ state;
            }
            h2 = state + (mix - (state * state ^ (mix + mix) * 801));
            // Parsed as (rotateLeft(h2, 27) - h1) ^ state.
            out[i] = Integer.rotateLeft(h2, 27) - h1 ^ state;
        }
        return out;
    }

    /**
     * Mixes an integer using a sequence of bitwise operations. The
     * intermediate hash values are combined with a fold value computed
     * from the seed and input.
     *
     * @param value integer input
     * @return mixed integer
     */
    public int mixScalar(int value) {
        int base = seed ^ value;
        int rev = Integer.reverse(base) ^ 0x39CC57AF;
        int tmp = base - (969693103 + value);
        int mixed;
        // Holds for every value except the one equal to 0x39CC57AF ^ 969693103.
        if ((0x39CC57AF ^ value) != 969693103) {
            // Parsed as rev - (((tmp + tmp) * 407) ^ (tmp * rev)).
            int step = rev - ((tmp + tmp) * 407 ^ tmp * rev);
            mixed = step + (((value | step) ^ step & 0x24C) - (seed + 969693103) * 943);
        } else {
            // Parsed as rev - ((969693103 - value) ^ (tmp >>> (tmp & 31))).
            mixed = rev - (969693103 - value ^ tmp >>> (tmp & 31));
        }
        int spread = (969693103 + tmp) * 827 - (Integer.highestOneBit(seed) ^ 0x39CC57AF) ^ mixed;
        int low = Integer.lowestOneBit(spread) ^ spread ^ 969693103 * tmp ^ 0x39CC57AF;
        // Parsed as tmp ^ (rotateLeft(low, 10) - ((spread * low) ^ (spread + low))).
        return tmp ^ Integer.rotateLeft(low, 10) - (spread * low ^ spread + low);
    }

    /**
     * Combines two integers using fold operations. The inputs are
     * mixed into state variables that are then folded and combined
     * with the seed.
     *
     * @param a first integer
     * @param b second integer
     * @return combined integer value
     */
    public int combine(int a, int b) {
        // h starts from a xor that does not change when a and b are swapped; a enters on its own
        // in sel, spread and the branch test.
        int h = b ^ a ^ seed;
        int acc = 969693223;
        int base = Integer.reverse(h) ^ 0x39CC5827;
        int state = seed;
        // Parsed as h - ((((0x39CC5827 | state) ^ 2)) + ((0x39CC5827 | a) ^ 6)).
        int sel = h - (((0x39CC5827 | state) ^ 2) + ((0x39CC5827 | a) ^ 6));
        int spread = base + ((sel + a) * 419 ^ base * state);
        int mixed;
        // The shift binds before ==, so this tests (spread >> (a & 31)) == a; only this branch
        // replaces acc.
        if (spread >> (a & 31) == a) {
            mixed = Integer.rotateLeft(spread, sel & 31) ^ spread * sel ^ spread;
            acc = (0x39CC5827 ^ mixed) + ((mixed | sel) ^ mixed & 0x232);
        } else {
            mixed = (0x39CC5827 ^ state) - ((spread | spread) ^ spread & 0x139) + spread;
        }
        // sel - sel is 0 and binds before ^, so sq is acc * acc.
        int sq = sel - sel ^ acc * acc;
        // Parsed as mixed ^ ((sq + (sq + acc)) ^ rotateLeft(acc, 7)).
        return mixed ^ (sq + (sq + acc) ^ Integer.rotateLeft(acc, 7));
    }

    /**
     * Digests a two dimensional integer matrix by rows. Like
     * {@link #digestMatrix(int[][])} each row is read from its last
     * column to its first, but a different mixing scheme is used. Only
     * the first 16 rows and columns are considered; null rows are
     * skipped.
     *
     * @param grid input matrix
     * @return long digest
     */
    public long digestMatrixRows(int[][] grid) {
        int state = seed;
        int t1 = 969692683;
        int base = Integer.reverse(state) ^ 0x39CC560B;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads columns cols-1 down to 0, clipped to 16 per row.
                int val = grid[i][cols - 1 - j];
                // Equals base * (t1 + base) in wrapping arithmetic.
                int prod = t1 * base + base * base;
                // prod cancels, so t1 becomes -val: val = 5 gives -5, and Integer.MIN_VALUE stays
                // Integer.MIN_VALUE.
                t1 = prod - (prod + val);
                for (int k = 0; k < 3; k++) {
                    int rot = Integer.rotateLeft(t1, seed & 31);
                    // A signed comparison of rotated t1 with base decides whether base or state
                    // moves; the rotate distance is fixed by seed.
                    if (rot < base) {
                        base += Integer.rotateRight(t1, t1 & 31) - (state - t1);
                    } else {
                        state += Integer.rotateLeft(state, state & 31);
                    }
                }
                // lowestOneBit(val) is 0 or a single power of two; it is xored with t1 and
                // subtracted from base.
                base -= Integer.lowestOneBit(val) ^ t1;
            }
        }
        // Parsed as ((long)((rotateLeft(t1, 15) - base) ^ state) << 32) ^ (t1 & 0xFFFFFFFFL).
        return (long) (Integer.rotateLeft(t1, 15) - base ^ state) << 32 ^ (t1 & 0xFFFFFFFFL);
    }

    /**
     * Scrambles an integer by applying a series of shifts and
     * multiplications. Each iteration alters state variables and the
     * final value is produced by combining these states.
     *
     * @param x input integer
     * @return scrambled integer
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int salt2 = 969693070;
        // x enters twice: through state's bit reversal and through 969693070 * x.
        int salt1 = (Integer.reverse(state) ^ 0x39CC578E) + 969693070 * x;
        // Integer.reverse(i) puts i's bits at the top; i = 1 gives 0x80000000.
        for (int i = 0; i < 4; i++) {
            salt2 -= state ^ x ^ Integer.rotateRight(salt1, seed & 31);
            state -= (Integer.reverse(i) ^ salt2) - state * salt1;
        }
        // Shifts left by state's own low five bits; when those bits are zero, tmp equals state.
        int tmp = state << (state & 31);
        int mix = state - (tmp + tmp) ^ Integer.rotateRight(tmp, salt1 & 31);
        // Parsed as (mix & 0x260) ^ (seed | mix) ^ (mix - salt1).
        int folded = mix & 0x260 ^ (seed | mix) ^ mix - salt1;
        return Integer.rotateLeft(tmp, 8) ^ folded ^ salt1;
    }

    /**
     * Scales an array of doubles using a non linear scaling. The low
     * bits of each double's bit pattern are folded into registers
     * seeded from the instance seed. Each value is multiplied by a
     * factor between 1 and 128 and divided by one more than the
     * absolute value of a register. Only the first 32 values are
     * processed.
     *
     * @param values input doubles
     * @return scaled doubles
     */
    public double[] scaleDoubleArray(double[] values) {
        int state = seed;
        int h2 = 969692800;
        int h1 = Integer.reverse(state) ^ 0x39CC5680;
        int bound = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[bound];
        for (int i = 0; i < bound; i++) {
            long w = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the bit pattern are mixed in.
            int lw = (int) w;
            int spread = state + (Integer.reverseBytes(h1) ^ state);
            int z = h1 ^ (h2 ^ lw);
            state = spread + ((z << (spread & 31)) - (h2 + z) * 75);
            // Parsed as (state << (lw & 31)) & 3, which selects among the four numbered cases.
            switch (state << (lw & 31) & 3) {
                case 0:
                    state += state - h2;
                    break;
                case 1:
                    h2 ^= (lw + h2) * 591;
                    break;
                case 2:
                    h2 = h2 - seed ^ h2 - lw;
                    break;
                case 3:
                    state -= lw + z;
                    break;
                default:
                    h2 -= (lw + z) * 291 ^ ((state | lw) ^ state & 0x179);
            }
            // Signed test: any negative lowestOneBit(seed) ^ h2 also counts as below 20.
            if ((Integer.lowestOneBit(seed) ^ h2) < 20) {
                h1 = z + ((z << (seed & 31)) + ((seed | z) ^ z & 0x10B));
                Integer.highestOneBit(h2);
            } else {
                h1 = z ^ Integer.rotateRight(state, z & 31) + ((state | z) ^ state & 0x293);
            }
            // h2 ends every element as state - seed.
            h2 = state - seed;
            // Scale is the masked value plus one, 1 to 128; the denominator is |h1| + 1 taken in
            // double, so it is never zero.
            double scale = ((Integer.rotateLeft(h2, 3) + h1 ^ state) & 0x7F) + 1.0;
            double denom = Math.abs((double) h1) + 1.0;
            out[i] = (values[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Mixes two integers together using a small folding pipeline.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed result
     */
    public int pairMix(int a, int b) {
        int cap = b ^ a ^ seed;
        int h2 = 0x39CC583C ^ Integer.reverseBytes(cap);
        int h3 = h2 - (Integer.highestOneBit(cap) ^ h2);
        // Parsed as (cap >>> (h3 & 31)) & 3; values 2 and 3 share the default case.
        switch (cap >>> (h3 & 31) & 3) {
            case 0:
                h3 ^= h2 - seed;
                break;
            case 1:
                // Parsed as cap -= (h3 * h3) + (seed + cap).
                cap -= h3 * h3 + (seed + cap);
                break;
            default:
                // Only this case uses a on its own; cases 0 and 1 give the same result for (a, b)
                // and (b, a), since a and b otherwise appear only in cap.
                h3 = cap - a;
        }
        int diff = cap - h3;
        // Parsed as ((cap + diff) * 741) ^ rotateLeft(diff, 1).
        int mixed = (cap + diff) * 741 ^ Integer.rotateLeft(diff, 1);
        int mask = diff ^ mixed * mixed;
        int rotated = Integer.rotateRight(h3, mask & 31) ^ Integer.rotateLeft(mask, seed & 31);
        int tail = mask + (Integer.rotateLeft(mixed, seed & 31) - (mask - mixed));
        // Parsed as mixed ^ (rotateLeft(rotated, 6) - tail).
        return mixed ^ Integer.rotateLeft(rotated, 6) - tail;
    }

    /**
     * Computes a digest over a sequence of longs. Each long is folded
     * to an int and processed by a small state machine. Only the first
     * 32 longs are processed. The final output is a 64 bit digest.
     *
     * @param longs input longs
     * @return digest
     */
    public long digestLongSeq(long[] longs) {
        int state = seed;
        int h2 = 969693044;
        int h1 = Integer.reverse(state) ^ 0x39CC5774;
        int bound = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < bound; i++) {
            // Unlike digestLongs, reads forward from index 0.
            long l = longs[i];
            // Folds the upper half into the lower by xor.
            int lo = (int) (l ^ (l >>> 32));
            int tmp = h1 - (state << (seed & 31));
            for (int k = 0; k < 3; k++) {
                // state and h2 do not change inside the loop, so tmp always ends as (state + h2) *
                // 9.
                tmp = (state + h2) * 9;
            }
            h1 = tmp + (h2 - state);
            // Parsed as ((h1 | state) ^ (h1 & 0x2D0)) & 3, so one of cases 0 to 3 runs.
            int branch = ((h1 | state) ^ h1 & 0x2D0) & 3;
            switch (branch) {
                case 0:
                    h2 -= (h1 | h2) ^ h1 & 0x10;
                    break;
                case 1:
                    h1 += seed ^ state;
                    break;
                case 2:
                    // lo reaches the registers only in this case.
                    state ^= h1 + lo - (h1 >> (lo & 31));
                    break;
                case 3:
                    state += h1;
                    break;
                default:
                    h2 ^= (h2 | h2) ^ h2 & 0x75;
            }
            // If seed's low five bits are 0, the shift distance is 0 and state becomes 0; the
            // initial seed 581544 gives distance 8.
            state -= state >>> (seed & 31);
        }
        // Combines the registers into the upper word, with h2 masked as the lower word.
        return (long) (Integer.rotateLeft(h2, 5) - h1 ^ state) << 32 ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Finds the index of the mixed value matching a key. The initial
     * hash is derived from this object's seed and the given key.
     * The array is then scanned and an internal accumulation is run
     * for each value. The last index where the computed value matches
     * the key is returned. Null arrays return -1.
     *
     * @param arr array of integers to search
     * @param key value to find after mixing
     * @return index of matching element or -1
     */
    public int indexOfMatch(int[] arr, int key) {
        // a starts from seed ^ key, so the whole sequence of computed values depends on the key
        // searched for.
        int a = seed ^ key;
        int h = 969692924;
        int b = Integer.bitCount(a) ^ 0x39CC56FC;
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < bound; i++) {
            int val = arr[i];
            if ((h ^ h) <= 0) {
                // Parsed as h -= (h + val - (b - h)).
                h -= h + val - (b - h);
            } else {
                b -= a;
            }
            int rev = b - (Integer.reverse(val) ^ b);
            a += a << (a & 31) ^ (a + h) * 747;
            b = rev - (val + rev) * 589;
            h += ((seed | b) ^ b & 0x15) + (b << (h & 31));
            for (int k = 0; k < 4; k++) {
                b ^= h - seed - (a + a) * 919;
            }
            // Parsed as (rotateLeft(h, 3) + b) ^ a; the registers advance for every element
            // whether or not it matches.
            int calc = Integer.rotateLeft(h, 3) + b ^ a;
            // idx is overwritten on each match, so the last matching index wins; no match, or a
            // null or empty array, leaves -1, and indices past 31 are never examined.
            if (calc == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes a string and encodes it as a printable ASCII string of the
     * same length (at most 64). The hashing process mixes the seed with
     * each character and uses the accumulated state to produce a
     * character in the range 32 to 95.
     *
     * @param input string to hash
     * @return printable hashed string
     */
    public String hashToPrintable(String input) {
        int b = 969693247;
        int a = Integer.reverseBytes(seed) ^ 0x39CC583F;
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // The character enters only here, as the shift distance for a, so only its low five
            // bits matter: 'A' (65) and 'a' (97) both shift by 1.
            int mix = b - (seed * b - (a << (input.charAt(i) & 31)));
            int step = mix - seed + (seed << (mix & 31));
            for (int k = 0; k < 4; k++) {
                // Parsed as step -= seed - a - (reverse(seed) ^ a); a is updated after each round,
                // so every round uses the new a.
                step -= seed - a - (Integer.reverse(seed) ^ a);
                a -= step * step;
            }
            Integer.bitCount(a);
            Integer.reverseBytes(seed);
            b = step - (a - a + (seed >> (step & 31)));
            for (int k = 0; k < 4; k++) {
                // Parsed as b * seed + ((a | b) ^ (a & 0x37D)).
                b = b * seed + ((a | b) ^ a & 0x37D);
            }
            // The low six bits plus 32 give a character from 32 to 95, one per input character.
            sb.append((char) (((Integer.rotateLeft(b, 31) + a ^ seed) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Chunks a string, read from the end, into pieces defined by a
     * simple predicate. State registers are updated for each character.
     * When the predicate holds the current accumulated string is pushed
     * to the output list. Only the first 64 characters are considered.
     *
     * @param input raw input string
     * @return list of strings where each element contains a chunk of
     *         characters defined by internal computations
     */
    public List<String> chunkBySeparator(String input) {
        int state = seed;
        int t = 969692854;
        int s = Integer.bitCount(state) ^ 0x39CC56B6;
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // Reads the first bound characters backwards, so each chunk holds reversed text.
            char ch = input.charAt(bound - 1 - i);
            // Parsed as s -= (state ^ s ^ (state * ch)).
            s -= state ^ s ^ state * ch;
            // Parsed as (state + s) & 3, so each of the four values picks its own case.
            switch (state + s & 3) {
                case 0:
                    state -= Integer.rotateLeft(t, seed & 31);
                    break;
                case 1:
                    s -= t >> (ch & 31) ^ (t + state) * 485;
                    break;
                case 2:
                    t = t + seed + (t + seed) * 463;
                    break;
                default:
                    s -= (seed + t) * 251 - ((s | s) ^ s & 0x294);
            }
            int next = state + (t - s - (t + t));
            state = next - ((next + ch) * 443 - (s - ch));
            cur.append(ch);
            // Bit 2 of the mixed value decides the cut; when it is clear, the current chunk,
            // including ch, is emitted.
            int check = (Integer.rotateLeft(t, 28) ^ state ^ s) & 4;
            if (check == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; null or empty input yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Computes running sums of longs derived from integer input. Each
     * intermediate state is mixed using bitwise operations and the
     * resulting long is added to the previous sum. Only the first 32
     * entries are processed.
     *
     * @param values input array of integers
     * @return cumulative long sequence
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int bound = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[bound];
        int b = 969693209;
        // Running total that wraps on overflow; out[i] is the sum of the first i + 1 mixed longs.
        long acc = 0L;
        for (int i = 0; i < bound; i++) {
            int v = values[i];
            // Parsed as ((b | state) ^ (b & 0x2AC)) + (state - b).
            int spread = ((b | state) ^ b & 0x2AC) + (state - b);
            int grown = spread + (b + spread) * 911;
            int a = (b + state) * 189 + (b << (seed & 31));
            int mix = state + grown ^ grown;
            // Taken unless the masked value is exactly 12; only this branch mixes v into state
            // here.
            if (((a | state) ^ a & 0x337) != 12) {
                b = a + (mix + mix) * 535;
                state ^= (mix | v) ^ mix & 0x17A;
            } else {
                b = (a + seed) * 679 + (a + seed) * 715;
            }
            // One of four cases runs; case 2 leaves b alone but changes mix, which feeds state and
            // acc below.
            switch (((mix | b) ^ mix & 0x7E) & 3) {
                case 0:
                    // v appears here as an unsigned shift distance, so only its low five bits
                    // matter in this case.
                    b = (state & 0x37B ^ (state | seed)) + (mix >>> (v & 31));
                    break;
                case 1:
                    b = Integer.rotateLeft(state, b & 31) ^ b;
                    break;
                case 2:
                    mix ^= state;
                    break;
                case 3:
                    Integer.rotateRight(b, state & 31);
                    break;
            }
            // b ^ b is 0 and * binds first, so state becomes b * mix.
            state = b ^ b ^ b * mix;
            // Parsed as ((long)(state ^ (rotateLeft(b, 17) + mix)) << 32) ^ (b & 0xFFFFFFFFL),
            // added to the running total.
            acc += (long) (state ^ Integer.rotateLeft(b, 17) + mix) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the input string into chunks using a fold check derived
     * from the seed. Characters are appended to a buffer until the
     * check is satisfied. The resulting list of substrings is returned
     * in order. Only the first 64 characters are considered.
     *
     * @param input string to chunk
     * @return list of chunked strings
     */
    public List<String> chunkByHash(String input) {
        int state = seed;
        int a = 0x39CC5821 ^ Integer.reverse(state);
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // Reads forward, so joining the chunks reproduces the first bound characters.
            char ch = input.charAt(i);
            int rotated = Integer.rotateRight(state, seed & 31);
            // Parsed as state ^ (((a | rotated) ^ (a & 0x394)) - rotateLeft(state, seed & 31)).
            int b = state ^ ((a | rotated) ^ a & 0x394) - Integer.rotateLeft(state, seed & 31);
            for (int k = 0; k < 4; k++) {
                // A signed comparison decides each of the four rounds; the first branch uses ch's
                // low five bits as an unsigned shift.
                if ((Integer.reverseBytes(b) ^ rotated) <= rotated) {
                    rotated = rotated >>> (ch & 31) ^ ((seed | b) ^ b & 0x150);
                } else {
                    b -= rotated * b + (b ^ rotated);
                }
            }
            // Selects by the low two bits of reverseBytes(seed) ^ b; values 2 and 3 reset rotated
            // to 0.
            switch ((Integer.reverseBytes(seed) ^ b) & 3) {
                case 0:
                    rotated ^= Integer.reverseBytes(a);
                    break;
                case 1:
                    a = (a >>> (b & 31)) + a * a ^ a;
                    break;
                default:
                    rotated -= rotated;
            }
            // state is rebuilt from a and seed alone.
            state = ((a | seed) ^ a & 0x11D) - (a - seed);
            cur.append(ch);
            // Parsed as ((rotateLeft(rotated ^ (a * rotated), 30) - a) ^ state) & 2; a clear bit 1
            // closes the chunk.
            int check = (Integer.rotateLeft(rotated ^ a * rotated, 30) - a ^ state) & 2;
            if (check == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the remainder so every read character ends up in some chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales a sequence of doubles using mixed state. Each value is
     * multiplied by a factor between 1 and 128 and divided by one more
     * than the absolute value of a state register. Null inputs produce
     * an empty array. Only the first 32 values are processed.
     *
     * @param values input array of doubles
     * @return scaled double array
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x39CC55F4;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[bound];
        for (int i = 0; i < bound; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            // Uses only the low 32 bits of the bit pattern.
            int v = (int) raw;
            int mix = a - ((Integer.bitCount(v) ^ b) + Integer.rotateLeft(969692660, seed & 31));
            // Taken only when mix equals its bit reversal xored with b; otherwise b absorbs v
            // through a shift.
            if ((Integer.reverse(mix) ^ b) == mix) {
                mix = (mix ^ b * b) - ((seed | b) ^ b & 0x381);
            } else {
                b -= b << (v & 31) ^ (b + b) * 187;
            }
            a = mix ^ (mix ^ b ^ (Integer.lowestOneBit(v) ^ 0x39CC55F4));
            b += Integer.bitCount(v) ^ a;
            // Scale is 1 to 128, derived from a constant rotate, b and a.
            double scale = ((Integer.rotateLeft(969692660, 3) - b ^ a) & 0x7F) + 1.0;
            // Taking the absolute value in double keeps the denominator at least 1 even for
            // Integer.MIN_VALUE.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = (values[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Alternative integer mixing operation using a different series
     * of bitwise rotations and shifts.
     *
     * @param value input integer
     * @return transformed integer
     */
    public int mixIntAlt(int value) {
        int base = seed ^ value;
        int a = Integer.reverseBytes(base) ^ 0x39CC577E;
        // The shift binds before ^, so this is base ^ (969693054 << (base & 31)).
        int t = base ^ 969693054 << (base & 31);
        int b = 969693054 * seed ^ (t + t) * 313;
        for (int k = 3; k > 0; k--) {
            // Signed test of a wrapped product; highestOneBit(t) ^ t is t with its top set bit
            // cleared, so t = 0b1011 gives 0b0011.
            if ((b + b) * 199 > 4) {
                b ^= Integer.highestOneBit(t) ^ t;
            } else {
                t ^= ((t | k) ^ t & 0x37E) + (seed + b) * 747;
            }
        }
        int sq = t * t + (t & 0xBB ^ (t | b));
        // The low two bits of a rotated by its own low five bits; each value 0 to 3 has its own
        // branch.
        int sel = Integer.rotateLeft(a, a & 31) & 3;
        if (sel == 0) {
            int delta = a - sq + ((b | b) ^ b & 0x2BB);
            sq += delta;
        } else if (sel == 1) {
            int delta = Integer.rotateRight(sq, sq & 31);
            sq += delta;
        } else if (sel == 2) {
            b += b - seed;
        } else {
            a = b + value;
        }
        // Parsed as (rotateLeft(b, 11) + a) ^ sq.
        return Integer.rotateLeft(b, 11) + a ^ sq;
    }

    /**
     * Computes a histogram over five buckets for the input string,
     * read from the end. The hash registers are mixed with each
     * character, which then adds a weight of 1 to 4 to the bucket it
     * falls into. Only the first 64 characters are considered.
     *
     * @param input string to histogram
     * @return histogram as int array
     */
    public int[] charHistogram(String input) {
        int a = Integer.reverseBytes(seed) ^ 0x39CC57FE;
        int size = input == null ? 0 : Math.min(input.length(), 64);
        // Five counters start at 0; a null or empty string returns them all still 0.
        int[] hist = new int[5];
        for (int i = 0; i < size; i++) {
            // Reads the first size characters from the last toward the first.
            char ch = input.charAt(size - 1 - i);
            int b = a + (0x39CC57FE ^ seed);
            // The final ^ binds last, so the character enters as 969693182 * ch xored onto the
            // whole difference.
            int mix = b - (b >>> (seed & 31)) - (836937852 - Integer.rotateRight(seed, 30)) ^ 969693182 * ch;
            if (mix - ch != seed) {
                // In this branch a is reset to a fixed value, dropping its history.
                a = Integer.highestOneBit(969693182) ^ 0x39CC57FE;
            } else {
                a = mix - (969693182 - seed);
            }
            // ch & 31 is the left shift distance of the constant added to a.
            a += 969693182 << (ch & 31);
            // Clearing the sign keeps % 5 in 0..4; an all-ones value gives 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(969693182, 7) ^ seed ^ a) & 0x7FFFFFFF) % 5;
            // Adds 1 to 4 from a's low two bits, so the counters total between size and 4 * size.
            hist[bucket] += (a & 3) + 1;
        }
        return hist;
    }

    /**
     * Generates a list of longs derived from the seed combined with
     * the integer argument. Each long is produced by mixing integers
     * using bitwise operations in a loop. The count is clamped to the
     * range 0 to 64.
     *
     * @param count number of longs to create
     * @return list of generated longs
     */
    public List<Long> generateLongsAlt(int count) {
        int a0 = Integer.reverseBytes(seed ^ count) ^ 0x39CC57EF;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, as in generateLongs.
        int iBound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iBound; i++) {
            // v counts down from iBound - 1 to 0.
            int v = iBound - 1 - i;
            // Parsed as (lowestOneBit(a0) ^ a0 ^ (969693167 - a0)) + 969693167.
            int x = (Integer.lowestOneBit(a0) ^ a0 ^ 969693167 - a0) + 969693167;
            a0 ^= seed + x - ((0x39CC57EF | v) ^ 0x2E);
            int spread = x + (Integer.reverseBytes(v) ^ x);
            for (int k = 1; k >= 0; k--) {
                // spread + spread equals spread only when spread is 0, so the else branch runs
                // only for a zero spread.
                if (spread + spread != spread) {
                    a0 ^= 969693167 * v;
                } else {
                    spread = (spread >> (k & 31)) + (seed + a0);
                }
            }
            // Parsed as ((long)((rotateLeft(969693167, 14) + a0) ^ spread) << 32) ^ (969693167 &
            // 0xFFFFFFFFL).
            out.add((long) (Integer.rotateLeft(969693167, 14) + a0 ^ spread) << 32 ^ 969693167 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Another integer mixing variant that uses the bit count of the
     * seeded input value. The final result is returned as an integer.
     *
     * @param value integer input
     * @return mixed integer
     */
    public int mixIntC(int value) {
        int a = seed ^ value;
        int acc = 969692596;
        int b = Integer.bitCount(a) ^ 0x39CC55B4;
        // Each register is rotated by its own low five bits before the subtraction.
        int b0 = Integer.rotateLeft(a, a & 31) - Integer.rotateRight(b, b & 31);
        int b1 = a + ((a + 969692596) * 117 ^ b0 + 969692596);
        // b1 - b1 is 0 and - binds before ^, so mix is b1 + (b0 - value).
        int mix = b1 + (b0 - value ^ b1 - b1);
        // The low two bits of highestOneBit(b0) ^ mix pick one of four branches.
        int branch = (Integer.highestOneBit(b0) ^ mix) & 3;
        if (branch == 0) {
            mix += ((mix | 0x39CC55B4) ^ mix & 0x118) - mix * b0;
        } else if (branch == 1) {
            mix = seed + b0 - 611252592;
        } else if (branch == 2) {
            acc = mix - mix ^ (seed ^ 0x39CC55B4);
        } else {
            acc = 0x39CC55B4 ^ b0 - 969692596;
        }
        // Parsed as (rotateLeft((value | b0) ^ (b0 & 0x86) ^ acc, 10) - b0) ^ mix.
        return Integer.rotateLeft((value | b0) ^ b0 & 0x86 ^ acc, 10) - b0 ^ mix;
    }

    /**
     * Counts characters in 13 slots across the input string. The
     * internal hash state updates with every character, which then
     * adds a weight of 1 to 4 to the slot it falls into. Only the first
     * 64 characters are considered.
     *
     * @param input string to examine
     * @return slot counts array
     */
    public int[] charSlotCounts(String input) {
        int a = seed;
        Integer.reverseBytes(a);
        int bound = Math.min(input == null ? 0 : input.length(), 64);
        // Thirteen counters start at 0; only indices produced by % 13 below are touched.
        int[] slots = new int[13];
        int b = 969693542;
        for (int i = 0; i < bound; i++) {
            char ch = input.charAt(i);
            // Parsed as (a * ch) ^ (lowestOneBit(seed) ^ b).
            int mix = a * ch ^ (Integer.lowestOneBit(seed) ^ b);
            b ^= (seed + mix) * 781;
            for (int k = 0; k < 2; k++) {
                // seed and b do not change in the loop, so mix gains seed ^ b twice.
                mix += seed ^ b;
            }
            int sh = ch & 31;
            // mix cancels against itself, so a becomes ch ^ rotateRight(mix, ch & 31).
            a = mix ^ (mix ^ ch ^ Integer.rotateRight(mix, sh));
            int weight;
            // Compares the signed, wrapped b * b with the char code.
            if (b * b > ch) {
                b ^= b - seed;
                weight = (b << sh) + (seed + b) * 723;
            } else {
                weight = b ^ Integer.highestOneBit(ch);
            }
            // Clearing the sign keeps % 13 in 0..12; an all-ones value gives 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(b, 23) + weight ^ a) & 0x7FFFFFFF) % 13;
            // Adds 1 to 4 from weight's low two bits.
            slots[bucket] += (weight & 3) + 1;
        }
        return slots;
    }

    /**
     * Alternate method for locating a matching element inside an
     * array. It uses different mix operations and also the current
     * seed to compute a target value. The index of the last matching
     * element is returned or -1 if no match is found.
     *
     * @param arr integer array
     * @param key key used in comparison
     * @return index of matching element or -1
     */
    public int indexOfMatchAlt(int[] arr, int key) {
        int a = seed ^ key;
        int ltr = 969693530;
        int b = Integer.reverseBytes(a) ^ 0x39CC595A;
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < bound; i++) {
            int v = arr[i];
            // Parsed as (ltr + v) & 3; ltr changes here only for values 2 and 3.
            int branch = ltr + v & 3;
            if (branch != 0 && branch != 1) {
                ltr += ltr + a - (a ^ b);
            }
            // A fresh three-slot array per element holds values that are added into ltr below.
            int[] arrVals = new int[3];
            // Parsed as (b & 0x1CE) ^ (b | v).
            b = b & 0x1CE ^ (b | v);
            int sh = v & 31;
            int mix = ltr - (ltr >>> sh ^ ltr);
            a = mix - b ^ (seed + mix) * 233;
            int sh2 = a & 31;
            ltr = mix + (Integer.rotateLeft(b, sh2) + Integer.rotateRight(a, sh2));
            arrVals[0] = a - b;
            arrVals[1] = a >>> sh;
            arrVals[2] = Integer.rotateRight(a, ltr & 31);
            for (int k = 0; k < arrVals.length; k++) {
                // ltr ^ ltr is 0, so each round adds arrVals[k] + b to ltr.
                ltr -= (ltr ^ ltr) - (arrVals[k] + b);
            }
            int check = Integer.rotateLeft(ltr, 30) + b ^ a;
            // The last matching index wins; no match, or a null or empty array, returns -1.
            if (check == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts keys built from each trimmed string (null as empty) plus a
     * hex suffix from the mixed hash state. Only the first 32 strings
     * are processed.
     *
     * @param list array of strings
     * @return frequency map of the built keys
     */
    public Map<String, Integer> countStrings(String[] list) {
        int state = seed;
        int b = 969693040;
        int a = Integer.bitCount(state) ^ 0x39CC5770;
        int bound = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            String s = list[i];
            // A null entry hashes as 0, and both null and "" produce an empty key body.
            int hash = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                a = Integer.rotateLeft(b, seed & 31);
                // Parsed as state += state * b + ((state | state) ^ (state & 0x52)).
                state += state * b + ((state | state) ^ state & 0x52);
            }
            int mix = state ^ ((seed | b) ^ b & 0x10);
            b ^= Integer.reverseBytes(a);
            state = mix + a;
            a ^= (Integer.highestOneBit(state) ^ state) - (hash ^ b);
            // & 0x1F limits the suffix to 0..31, printed as "0" to "1f"; because its length
            // varies, different inputs can build the same key, e.g. "a" with suffix 1f and "a1"
            // with suffix f both give "a1f".
            String key = (list[i] == null ? "" : list[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) + a ^ state) & 0x1F);
            // Get, increment and put; LinkedHashMap keeps keys in the order they were first built.
            Integer count = map.get(key);
            if (count == null) {
                count = 1;
            } else {
                count++;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Finds the last index whose mixed value equals the key, using a
     * mix/accumulate scheme. Returns -1 when nothing matches.
     *
     * @param arr array of integers
     * @param key target key
     * @return index of matching element or -1
     */
    public int findIndex(int[] arr, int key) {
        int a = seed ^ key;
        int acc = 969693335;
        int b = Integer.reverseBytes(a) ^ 0x39CC5897;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int sh = acc & 31;
            // Parsed as b ^ (((acc + a) * 567) - (a >>> sh)).
            int ltr = b ^ (acc + a) * 567 - (a >>> sh);
            int mix;
            // Parsed as ((acc | val) ^ (acc & 0x236)) > acc, a signed comparison; acc changes only
            // in this branch, so it keeps its start value until the branch is taken.
            if (((acc | val) ^ acc & 0x236) > acc) {
                mix = ltr ^ ltr * a;
                acc += (acc << sh) + Integer.rotateRight(mix, sh);
            } else {
                mix = ltr + (val ^ acc);
            }
            b = mix + ((Integer.lowestOneBit(seed) ^ mix) - (a + a));
            a += (acc | b) ^ acc & 0xFE;
            // Parsed as (rotateLeft(acc, 1) + b) ^ a; later matches overwrite pos, so the last one
            // is returned.
            int check = Integer.rotateLeft(acc, 1) + b ^ a;
            if (check == key) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Yet another routine for scaling doubles. This version mixes
     * integer state with the bit pattern of each double before
     * computing a scale and normalizing. The results are stored in a
     * new double array and returned.
     *
     * @param values input doubles
     * @return scaled doubles using alternate ratios
     */
    public double[] scaleDoublesB(double[] values) {
        int a = seed;
        Integer.reverse(a);
        int bound = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[bound];
        int h = 969693179;
        for (int i = 0; i < bound; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the bit pattern are used.
            int v = (int) raw;
            // h evolves from itself and seed only, so each element's scale depends on its position
            // and its own low word, not on earlier values.
            h ^= h + seed;
            Integer.rotateRight(a, seed & 31);
            for (int k = 0; k < 4; k++) {
            }
            a = h + h;
            int denomInt = (v + h);
            // Wrapping multiply; |denomInt| + 1, taken in double, becomes the divisor.
            denomInt *= 0x3CF;
            // Parsed as ((rotateLeft(h, 29) + denomInt) ^ a) & 0x7F, plus one, giving 1 to 128.
            double scale = ((Integer.rotateLeft(h, 29) + denomInt ^ a) & 0x7F) + 1.0;
            double denom = Math.abs((double) denomInt) + 1.0;
            out[i] = (values[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Third variant of the double scaling algorithm. This method
     * mixes integers and selectively branches to adjust the mixing
     * state of the hashing computation. A scale is computed from the
     * mixed value and applied to each element.
     *
     * @param values input doubles
     * @return scaled result array
     */
    public double[] scaleDoublesC(double[] values) {
        int a = seed;
        int h = 969693438;
        int b = Integer.bitCount(a) ^ 0x39CC58FE;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[bound];
        for (int i = 0; i < bound; i++) {
            long raw = Double.doubleToLongBits(values[i]);
            int v = (int) raw;
            // Parsed as ((a + a) * 7) - (h ^ reverse(b)).
            int mix = (a + a) * 7 - (h ^ Integer.reverse(b));
            for (int k = 0; k < 2; k++) {
                // Signed test of the wrapped product mix * seed against a.
                if (mix * seed <= a) {
                    mix = (Integer.bitCount(seed) ^ b) - (a >> (a & 31));
                } else {
                    a = b - b + (a + b) * 181;
                }
            }
            for (int k = 2; k >= 0; k--) {
                if ((seed ^ mix) != a) {
                    a -= b - b;
                } else {
                    mix = a ^ Integer.lowestOneBit(k);
                }
            }
            // Parsed as b ^ (a - b).
            int spread = b ^ a - b;
            b = spread + Integer.rotateRight(spread, a & 31) + Integer.rotateRight(mix, seed & 31);
            // The input's low word enters here, through h, which also starts the next element's
            // mix.
            h = mix - (b ^ v);
            // Scale is 1 to 128; dividing by |b| + 1 in double never divides by zero.
            double scale = ((Integer.rotateLeft(h, 29) - b ^ a) & 0x7F) + 1.0;
            double denom = Math.abs((double) b) + 1.0;
            out[i] = (values[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Mixes the contents of an integer array and then sorts the
     * mixed values. The sort order is descending if requested. Only
     * the first 32 entries are processed. Null arrays are treated as
     * empty.
     *
     * @param arr input array
     * @param desc true for descending sort order
     * @return sorted mixed array
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        int a = seed;
        int state = 969692842;
        int b = Integer.reverse(a) ^ 0x39CC56AA;
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int val = arr[i];
            // Parsed as b + (b * b + ((b | a) ^ (b & 0x264))).
            int mix = b + (b * b + ((b | a) ^ b & 0x264));
            a -= (mix + val) * 357;
            // An exact equality test; the else branch rebuilds a from mix and seed.
            if (Integer.rotateLeft(state, mix & 31) == mix) {
                mix += (state + state) * 811 - (state ^ val);
            } else {
                a = (a + mix) * 159 + (seed ^ mix);
            }
            // state is rebuilt from the bit-reversed input and mix.
            state = Integer.reverse(val) ^ mix;
            // The low five bits of each entry become the arithmetic shift distances for a in the
            // loop.
            int[] shifts = new int[2];
            shifts[0] = (mix + a) * 355;
            shifts[1] = mix ^ val;
            for (int k = 0; k < shifts.length; k++) {
                // Parsed as mix -= (a >> (shifts[k] & 31)) ^ (bitCount(mix) ^ state).
                mix -= a >> (shifts[k] & 31) ^ (Integer.bitCount(mix) ^ state);
            }
            b = mix - (Integer.rotateRight(a, val & 31) - a * state);
            // Stored at the input's position before the sort.
            out[i] = Integer.rotateLeft(state, 14) ^ a ^ b;
        }
        // Insertion sort
        for (int i = 1; i < bound; i++) {
            // Moves earlier values that are larger (or smaller, when desc) one slot right until
            // key's place is found; the strict comparison stops at equal values, and 32 values
            // need at most 496 moves.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes two integers with an alternative folding path. The
     * internal state registers are updated in a different order to
     * {@link #mixPair(int,int)} and the final value is mixed with
     * intermediate shifts.
     *
     * @param a first integer
     * @param b second integer
     * @return combined integer
     */
    public int mixPairAlt(int a, int b) {
        int base = b ^ a ^ seed;
        int s0 = Integer.reverse(base) ^ 0x39CC57D2;
        int sh = a & 31;
        // Parsed as base ^ (base >> sh), an arithmetic shift by a's low five bits.
        int s1 = base ^ base >> sh;
        // s0 cancels itself, so spread = 969693138 - (seed + s1) * 761.
        int spread = 969693138 - (s0 ^ s0 ^ (seed + s1) * 761);
        // s1 - s1 is 0, so s2 adds nothing where it is used.
        int s2 = s1 - s1;
        int shifted = (spread >>> sh) + s2;
        int sh2 = s1 & 31;
        int mixed = shifted >> sh2;
        // A signed comparison; the else branch doubles s1 and adds a.
        if (mixed - shifted <= s1) {
            mixed = mixed + (Integer.rotateLeft(s1, sh) + Integer.rotateRight(mixed, sh2)) - (s1 - shifted - s2);
        } else {
            s1 += a + s1;
        }
        Integer.rotateLeft(shifted, seed & 31);
        for (int k = 0; k < 4; k++) {
            // Parsed as mixed ^= (s1 + mixed + (shifted - seed)), with each round using the new
            // mixed.
            mixed ^= s1 + mixed + (shifted - seed);
        }
        // Parsed as (rotateLeft(mixed, 1) + shifted) ^ s1.
        return Integer.rotateLeft(mixed, 1) + shifted ^ s1;
    }

    /**
     * Mixes two integers into register state, then runs Euclid's
     * algorithm on their absolute values, each offset by mixed bits
     * plus one, and folds the resulting gcd with the registers.
     *
     * @param a first integer
     * @param b second integer
     * @return computed mixing result
     */
    public long gcdMix(int a, int b) {
        int base = a ^ b ^ seed;
        int s1 = 969693397;
        int s0 = Integer.bitCount(base) ^ 0x39CC58D5;
        int s2;
        // A signed comparison of the wrapped product with base.
        if ((base + a) * 411 >= base) {
            s1 = 0x39CC58D5 ^ 0 - (969693397 >> (seed & 31));
            s2 = base ^ (base ^ s0) + s1 * s0;
        } else {
            s2 = seed * s0;
        }
        int dbl = s2 + s2;
        // Parsed as (dbl * 341) & 3; 2 and 3 share the last branch.
        int sel = dbl * 341 & 3;
        if (sel == 0) {
            s0 = s0 ^ Integer.reverseBytes(seed) ^ dbl * 293;
        } else if (sel == 1) {
            s1 -= ((s0 | seed) ^ s0 & 0x16D) + ((seed | s2) ^ s2 & 0x143);
        } else {
            s0 ^= Integer.highestOneBit(s1) ^ s0;
        }
        int mixed = s1 + (s1 * a - (s1 + s0) * 93);
        int spread = mixed ^ (mixed + s0) * 239;
        int wide = s0 ^ ((s0 | s2) ^ s0 & 0xE2 ^ s2 * s2);
        int diff = s2 - (wide ^ spread);
        int tail = wide - wide * diff;
        // Widening before Math.abs makes |Integer.MIN_VALUE| = 2147483648 representable, and
        // adding 0..255 plus 1 keeps m and n at least 1, so the loop never divides by zero.
        long m = Math.abs((long) a) + (diff & 0xFF) + 1L;
        long n = Math.abs((long) b) + (spread & 0xFF) + 1L;
        // Euclid: with m = 5 and n = 7, the pairs go (7,5), (5,2), (2,1), (1,0), leaving m = 1,
        // the gcd.
        while (n != 0) {
            long rem = m % n;
            m = n;
            n = rem;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value sets
        // all upper 32 bits of the result.
        return m ^ (diff ^ Integer.rotateLeft(spread, 1) ^ tail);
    }

    /**
     * Mixes the elements of an integer array and sorts the mixed
     * values with an insertion sort. Only the first 32 elements are
     * considered. Optionally sorts in descending order.
     *
     * @param arr input array
     * @param desc whether to sort descending
     * @return sorted mixed array
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int a = seed;
        Integer.reverseBytes(a);
        int bound = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[bound];
        int base = 969692711;
        for (int i = 0; i < bound; i++) {
            int v = arr[i];
            int rev = Integer.reverse(base) ^ a;
            // a ^ a is 0, so mix starts each element equal to a.
            int mix = a ^ (a ^ a);
            base = base + base - (seed + rev);
            for (int k = 0; k < 3; k++) {
                // Compares base ^ rev with the round number k, 0 to 2.
                if ((base ^ rev) != k) {
                    mix = mix * mix ^ (base + rev) * 643;
                } else {
                    rev += base * mix;
                }
            }
            for (int k = 0; k < 4; k++) {
                // Under wrapping arithmetic this leaves rev equal to base on every round.
                rev -= rev + seed - (seed + base);
                mix -= (rev | base) ^ rev & 0x29D;
            }
            // Parsed as mix + ((v + base) * 33 - 0), so the input enters a scaled by 33.
            a = mix + ((v + base) * 33 - (base - base));
            // Stored at the input's position before the insertion sort.
            out[i] = Integer.rotateLeft(base, 28) ^ a ^ rev;
        }
        // Insertion sort
        for (int i = 1; i < bound; i++) {
            // Same insertion sort as in sortMixedInts, ascending unless desc is true.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
