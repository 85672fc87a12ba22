/*
 * Runs a family of independent seeded mixers: each method starts local registers from the public
 * seed, sometimes XORed with an argument, steps them once per kept input element, and folds them
 * into its result, such as chunk lists, buckets, counts, printable strings, last-match indexes,
 * arrays or 32/64-bit values. No method assigns seed or stores anything in fields, so seed is the
 * only state that calls share. Strings, arrays and matrices are truncated first, so content past
 * the caps never reaches a result. Bucket and count slots come from a sign-masked mixed value
 * taken modulo the slot count.
 */
package app.hash28;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash145.MixHasher2;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 * Inputs are capped at 64 chars, 32 elements or a 16x16 matrix.
 */
public final class MixHasher4 {
    /**
     * Public and mutable. Every method folds it into its starting registers, so assigning a new
     * value changes the output of every method from the next call on.
     */
    public int seed = 25709;
    /**
     * Final and set only by the constructor below, so every instance carries the same salt.
     */
    public final long salt;

    public MixHasher4() {
        salt = 225889414L;
    }

    // Split text into chunks based on a mixed mask, returning chunk list.
    public List<String> splitChunks(String input) {
        // Character values never enter the registers here, so for a given seed the cut positions
        // depend only on how far into the text each character sits.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889831;
        int mix = reversed ^ 0xd76ce27;

        // A null input is read as the empty string, so the loop never runs and an empty list is
        // returned.
        String value = input == null ? "" : input;
        // Only the first 64 characters are considered. Anything after them is dropped rather than
        // appended to the last chunk.
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int k = 3;
            // The do-while runs with k = 3, 2, 1, giving three passes; the first pass runs before
            // k is tested.
            do {
                if ((mix + k) * 627 <= 11) {
                    acc = state * state - (acc + seed);
                } else {
                    mix += (state + k) * 161 + mix * mix;
                }
            } while (--k > 0);
            // Parses as (seed + mix) ^ (mix ^ seed), because + binds tighter than ^.
            state += seed + mix ^ (mix ^ seed);
            acc -= state + state + (state ^ acc);
            int r = 3;
            // The post-decrement in the test gives passes with r = 2, 1 and 0.
            while (r-- > 0) {
                if (mix + r == state) {
                    acc ^= (acc + acc) * 609;
                } else {
                    state -= Integer.reverseBytes(mix) ^ state;
                }
            }
            mix = mix - ((state + seed) * 681 + ((seed | state) ^ state & 0xbb)) + (acc ^ state ^ state - state);
            // The character is appended before the cut test, so a cut closes the chunk just after
            // it and no chunk is ever empty.
            sb.append(ch);

            // Closes the chunk when bit 2 of ((rotateLeft(acc, 9) + mix) ^ state) is clear.
            // Example: for "abc" with cuts after 'a' and after 'c', the result is ["a", "bc"].
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes a tail that ended without a cut, so the joined chunks always equal the kept
        // prefix.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    // Bucket ints by mod 8 and return map of buckets to lists.
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] input) {
        int state = seed;
        int acc = 0xd76cfca ^ Integer.reverse(state);

        // A null or empty array gives n = 0 and an empty map. Longer arrays are read only up to
        // index 31.
        int n = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket first received a value, not in
        // numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = input[i];
            // Parses as (acc | val) ^ (acc & 0x102), because & binds tighter than ^.
            int t = (acc | val) ^ acc & 0x102;
            int mix = t - (t + val ^ (Integer.highestOneBit(seed) ^ state));
            if (((state | val) ^ state & 0x347) <= mix) {
                acc -= (Integer.reverseBytes(mix) ^ acc) + ((acc | state) ^ acc & 0x377);
                state ^= seed * acc;
            } else {
                mix ^= state - seed - (state - state);
            }

            for (int k = 0; k < 2; k++) {
                // mix - mix is 0, so this tests state > 0. The test is re-evaluated on the second
                // pass because the first arm can change the sign of state.
                if (mix - mix < state) {
                    state ^= (state + acc) * 479;
                } else {
                    acc += acc * seed + seed * acc;
                }
            }

            int mixed = mix ^ state * seed;
            acc += mixed * acc - Integer.rotateLeft(state, seed & 0x1f);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7. A negative dividend would
            // give a remainder as low as -7.
            int bucket = ((Integer.rotateLeft(mixed, 25) + acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored entry is val XOR acc, using acc as already updated for this element, so
            // the lists hold masked values rather than the raw inputs.
            list.add(val ^ acc);
        }
        return out;
    }

    // Split text into chunks by mask, but process input in reverse order.
    public String[] splitChunksReversed(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225890220;
        int mix = reversed ^ 0xd76cfac;

        // A null input is read as empty, which gives a zero-length array.
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the kept prefix backwards from index limit - 1 down to 0. The 64-char cap
            // therefore applies before the reversal, and chunk text comes out reversed. Example:
            // "abcd" with no cuts gives ["dcba"].
            char ch = value.charAt((limit - 1) - i);
            // Parses as (acc + (seed ^ mix)) ^ (state ^ state ^ ((state | ch) ^ (state & 0x31d))).
            // The character enters here and again in the mix update below.
            int t = acc + (seed ^ mix) ^ (state ^ state ^ ((state | ch) ^ state & 0x31d));
            int j = 2;
            // Two passes, with j = 2 and then j = 1.
            do {
                if ((Integer.lowestOneBit(j) ^ mix) > j) {
                    state = seed + t;
                } else {
                    state += state ^ j ^ state - state;
                }
            } while (--j > 0);
            acc = t + ((state | state) ^ state & 0x1df);
            mix -= (acc + mix) * 433 - (state - ch);
            state = ((state | acc) ^ acc & 0x37d) + (mix + acc);
            sb.append(ch);
            // A cut needs all three low bits of ((rotateLeft(acc, 15) + mix) ^ state) to be zero,
            // a stricter test than the single-bit masks in the other splitters.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Copies the list into an array of exactly its size.
        return out.toArray(new String[out.size()]);
    }

    // Generate up to 64 mixed longs; the input gives both the count and the start state.
    public List<Long> generateLongs(int input) {
        // The input plays two roles: it is XORed into the start state here and used as the output
        // count below.
        int state = seed ^ input;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889879;
        int mix = reversed ^ 0xd76ce57;

        List<Long> out = new ArrayList<Long>();
        // Negative input clamps to zero and yields an empty list; values above 64 clamp to 64.
        // Example: 5 gives five longs, 100 gives 64.
        int limit = Math.min(64, Math.max(0, input));

        for (int i = 0; i < limit; i++) {
            state -= (Integer.bitCount(mix) ^ acc) + (mix + acc) * 533;
            mix ^= (state + mix) * 931;
            // work[0] is acc - acc, which is 0, so its highestOneBit is 0 and the first inner pass
            // adds just state to mix. The second pass uses seed ^ acc.
            int[] work = new int[] { acc - acc, seed ^ acc };
            for (int k = 0; k < 2; k++) {
                mix += Integer.highestOneBit(work[k]) ^ state;
            }
            acc -= Integer.rotateLeft(mix, acc & 0x1f);
            // The high word is rotateLeft(acc, 22) ^ state ^ mix shifted up by 32. The low word is
            // acc masked with 0xffffffffL, so its sign extension cannot flip the high word.
            // Precedence runs << then & then ^.
            out.add((long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // Produce one printable char per input char (up to 64); the chars themselves are not mixed in.
    public String encodeText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225890059;
        int mix = reversed ^ 0xd76cf0b;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            state ^= mix - acc;
            acc -= mix + acc;
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(j) ^ state) == acc) {
                    acc = (seed + mix) * 339;
                } else {
                    mix ^= state - state;
                }
            }
            int[] vars = new int[2];
            int product = state * acc;
            // (product | product) ^ product & 0x41 reduces to product with bits 0x41 cleared, so t
            // = product + ((acc + acc) ^ that).
            int t = product + (acc + acc ^ ((product | product) ^ product & 0x41));
            vars[0] = Integer.highestOneBit(t) ^ state;
            vars[1] = (seed | state) ^ state & 0xb7;
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateLeft(state, t & 0x1f) ^ (vars[j] + acc) * 873;
            }
            // Unsigned shift of acc by its own low five bits. When those bits are 0, mix equals
            // acc.
            mix = acc >>> (acc & 0x1f);
            // The low six bits of the mixed value plus 32 give codes 32..95, the printable ASCII
            // range from space to underscore. One char is produced per kept input char.
            sb.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Split text into chunks based on a different bit mask and reversal.
    public String[] splitByMask(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889976;
        int mix = reversed ^ 0xd76ceb8;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks the kept prefix from its last character to its first, so chunk text comes out
            // reversed.
            char ch = value.charAt((limit - 1) - i);
            mix ^= (seed | state) ^ state & 0xef ^ (Integer.reverseBytes(mix) ^ mix);
            // highestOneBit(ch) keeps only the character's top set bit, so 'a' and 'b' (both 0x40)
            // contribute the same value here. The full character enters at the state update below.
            int t = state ^ (Integer.highestOneBit(ch) ^ mix);
            int u = t ^ (Integer.highestOneBit(t) ^ t) + (t + mix) * 365;
            // u - (u - u + u * ch) reduces to u * (1 - ch) under int wraparound. Example: ch = 'a'
            // (97) gives state = u * -96.
            state = u - (u - u + u * ch);
            int k = 4;
            // Four passes, with k = 4 down to 1.
            do {
                if ((Integer.highestOneBit(acc) ^ state) >= k) {
                    acc = seed * mix;
                } else {
                    mix ^= state >> (state & 0x1f) ^ (seed ^ state);
                }
            } while (--k > 0);
            int r = 2;
            // Passes with r = 1 and then r = 0, each compared against mix rotated by the low five
            // bits of state.
            while (r-- > 0) {
                if (Integer.rotateLeft(mix, state & 0x1f) == r) {
                    mix += mix + ch;
                } else {
                    mix = Integer.rotateLeft(mix, acc & 0x1f);
                }
            }

            sb.append(ch);
            // A cut happens when the low three bits of ((rotateLeft(acc, 11) - mix) ^ state) are
            // all zero.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Produce a printable string as long as the input (up to 64 chars); the chars themselves are not mixed in.
    public String hashText(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xd76ceb4;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two passes. Each adds acc shifted right unsigned by the low five bits of state,
                // XORed with acc rotated by its own low five bits.
                state += acc >>> (state & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            // Subtraction binds tighter than ^, so t = state ^ ((reverseBytes(225889972) ^ acc) -
            // rotateLeft(state, state & 0x1f)).
            int t = state ^ (Integer.reverseBytes(225889972) ^ acc) - Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The test reads only t, which the loop never changes, so all three passes take
                // the same arm. The first arm reduces to acc with bits 0xdf cleared, so repeating
                // it changes nothing more. The second arm squares acc and subtracts acc + seed,
                // three times.
                acc = (Integer.highestOneBit(225889972) ^ t) > 21 ? ((acc | acc) ^ acc & 0xdf) + (acc ^ acc)
                        : acc * acc - (acc + seed);
            }
            state = t - (225889972 + acc);
            acc -= 2094411408;
            // The low six bits plus 32 keep each output char in 32..95, one per kept input char.
            sb.append((char) (((Integer.rotateLeft(225889972, 29) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mix index values and return the last index whose hash matches the target, or -1.
    public int findIndexMixed(int[] values, int target) {
        // target is folded into the start state as well as compared at the end, so the per-element
        // hash of a value depends on which target is being searched for.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 225890392;
        int mix = reversed ^ 0xd76d058;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when values is null, is empty, or has no matching element.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = acc - state * val;
            // (state ^ t) != state holds exactly when t != 0.
            if ((state ^ t) != state) {
                t -= val + mix - (t - seed);
                mix = (state + mix) * 703 - (mix >>> (state & 0x1f));
            } else {
                mix = (t >>> (t & 0x1f)) + (mix - state);
            }

            int work = t - Integer.rotateRight(t, t & 0x1f);
            // Three passes. Each re-tests (mix ^ state) >= work because state changes in either
            // arm.
            for (int k = 0; k < 3; k++) {
                if ((mix ^ state) >= work) {
                    state += (work ^ mix) + (work + work) * 291;
                } else {
                    state ^= seed * state - ((state | mix) ^ state & 0x333);
                }
            }
            // work - (work - mix) equals mix under wraparound, so acc takes the value of mix here.
            acc = work - (work - mix);
            state -= (state + acc) * 957;

            // Later matches overwrite earlier ones and the loop never exits early, so the last
            // matching index within the first 32 wins.
            if ((Integer.rotateLeft(acc, 17) - mix ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Mix matrix values and fold into a 64-bit result.
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225890183;
        int mix = reversed ^ 0xd76cf87;

        // A null matrix means zero rows. Rows past the sixteenth are ignored.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching any register.
            if (row != null) {
                // The column cap is applied per row, so jagged rows use each row's own length, up
                // to 16.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row right to left, so c = 0 takes the last kept column. Example:
                    // the row {1, 2, 3} is visited as 3, 2, 1.
                    int val = matrix[r][(cols - 1) - c];
                    int t = state * mix;
                    // t ^ (reverseBytes(seed) ^ t) collapses to reverseBytes(seed), so state is
                    // set to that value at every cell.
                    state = t ^ (Integer.reverseBytes(seed) ^ t);
                    Integer.rotateLeft(acc, mix & 0x1f);
                    // Three passes, each folding seed, the top bit of acc and state into acc.
                    for (int k = 0; k < 3; k++) {
                        acc -= Integer.reverseBytes(seed) ^ acc ^ (Integer.highestOneBit(acc) ^ state);
                    }
                    // Three passes. The first arm fires only when state squared equals acc;
                    // otherwise mix gains acc rotated right by the low five bits of mix.
                    for (int k = 0; k < 3; k++) {
                        if (state * state == acc) {
                            mix = state + acc;
                        } else {
                            mix += Integer.rotateRight(acc, mix & 0x1f);
                        }
                    }
                    // The cell value enters only here, through (val | acc) ^ (acc & 0xd0).
                    acc += (val | acc) ^ acc & 0xd0;
                    // mix -= mix - seed leaves mix equal to seed after every cell.
                    mix -= mix - seed;
                }
            }
        }
        // For a null or all-null matrix the fold uses the initial registers, so a fixed seed gives
        // a fixed result.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Hash string with a caller-provided seed.
    public int hashStringWithSeed(String input, int saltInput) {
        int state = saltInput ^ seed;
        int acc = Integer.reverse(state) ^ 0xd76ccc8;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // base is recomputed per character as a constant plus the char code.
            int base = 225889480 + ch;
            int t = acc + base * 951;
            int u;
            // Arithmetic shift of t by the low five bits of seed. The sign is kept, so a negative
            // t never takes this arm.
            if (t >> (seed & 0x1f) >= 225889480) {
                t = Integer.rotateRight(225889480, t & 0x1f);
                u = 225889480 - seed;
            } else {
                u = ((seed | t) ^ t & 0x13f) + (Integer.highestOneBit(225889480) ^ state);
            }
            int v = t + u;
            int w = v + ((state ^ v) + (0xd76ccc8 ^ state));
            int x = w - (Integer.bitCount(seed) ^ w);
            // The character enters acc a second time here, through (ch + x) * 363.
            acc = x - (ch + x) * 363;
            int j = 3;
            do {
                // The test reads only seed and constants, so every pass for every character takes
                // the same arm. Either acc is reset to base or state is recomputed from acc, never
                // both.
                if ((seed ^ 0xd76ccc8) <= 225889480) {
                    acc = base;
                } else {
                    state = (acc | 0xd76ccc8) ^ acc & 0x7e;
                }
            } while (--j > 0);
        }

        // Parses as (rotateLeft(225889480, 11) - acc) ^ state.
        return Integer.rotateLeft(225889480, 11) - acc ^ state;
    }

    // Count trimmed strings tagged with a mixed hex suffix and return a map of key -> counts.
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xd76ce03;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String str = values[i];
            // Null elements hash to 0 and later become the empty key text.
            int h = str == null ? 0 : str.hashCode();
            if (((state | state) ^ state & 0x3d9) == 21) {
                state -= Integer.rotateLeft(acc, h & 0x1f);
            }
            // Built only from constants, so t is the same for every element.
            int t = Integer.rotateRight(225889795, 3) - Integer.rotateLeft(28236224, 0) ^ 0x1aed9c0;
            // acc is reassigned here, not accumulated, from t, state and the element's hashCode.
            acc = t - ((state >> (t & 0x1f)) + (state - h));

            String k = values[i];
            // The key is the trimmed text (null becomes "") plus a lower-case hex string from "0"
            // to "1f". Example: " ab " with a suffix value of 26 becomes "ab1a".
            String key = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(225889795, 21) + acc ^ state) & 0x1f);

            Integer existing = out.get(key);
            // A repeated key increments its count. LinkedHashMap keeps keys in the order they were
            // first seen.
            out.put(key, existing == null ? 1 : (existing + 1));
        }

        return out;
    }

    // Build a rolling hash array of the input's length and return cumulative longs.
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 225889558;
        int mix = reversed ^ 0xd76cd16;

        int n = input == null ? 0 : Math.min(input.length, 32);
        // One output slot per kept element. A null input gives a zero-length array.
        long[] out = new long[n];
        long rolling = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Parses as state -= lowestOneBit(seed) ^ mix ^ (acc - seed).
            state -= Integer.lowestOneBit(seed) ^ mix ^ acc - seed;
            int t = mix + acc;
            int u = t + state * t;
            // (u | u) ^ u & 0x2ca is u with bits 0x2ca cleared, and u ^ u adds 0.
            acc += ((u | u) ^ u & 0x2ca) + (u ^ u);

            int passes = 2;
            // Two passes, with passes = 1 and then 0 inside the body.
            while (passes-- > 0) {
                u += (acc | acc) ^ acc & 0x29f;
                acc += (seed + acc) * 105;
            }
            mix = u - ((acc >>> (state & 0x1f)) - (acc << (u & 0x1f)));
            // rolling accumulates by XOR, so out[i] is the XOR of every per-element fold up to i,
            // and out[i] ^ out[i - 1] recovers the fold of element i. Example: folds f0 and f1
            // give out = {f0, f0 ^ f1}.
            rolling ^= (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    // Prefix each key and append a mixed hex suffix; values become strings.
    public Map<String, String> hashKeysWithPrefix(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 225890174;
        int mix = bits ^ 0xd76cf7e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new, empty map. Otherwise entries are processed in the input's
        // entrySet order.
        if (input == null) {
            return out;
        }

        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int combined = state | mix;
            // & 3 limits t to 0..3, so exactly one of the four arms runs.
            int t = (state & 0x220 ^ combined) & 3;
            if (t == 0) {
                mix += mix >>> (state & 0x1f);
            } else if (t == 1) {
                state -= (combined ^ state & 0x9c) + Integer.rotateLeft(mix, acc & 0x1f);
            } else if (t == 2) {
                state += (mix | mix) ^ mix & 0x360 ^ acc << (acc & 0x1f);
            } else {
                acc = state + mix;
            }

            int u = (state ^ (acc * mix ^ acc - mix)) - (mix - mix - (acc + mix) * 899);
            // The key's hashCode enters only through this product with mix.
            int product = h * mix;
            acc = Integer.lowestOneBit(mix) ^ mix ^ product;
            mix ^= (u ^ mix) - ((seed | mix) ^ mix & 0x11d);
            int v = u + acc - (mix ^ 1);
            state = v + (mix >>> (v & 0x1f));

            // The suffix is the full 32-bit mixed value in lower-case hex without padding, 1 to 8
            // digits. Registers carry over between entries, so a key's suffix also depends on the
            // entries before it.
            String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) + mix ^ state);
            // A null value becomes "null". If two entries produce the same new key, the later one
            // overwrites the earlier.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Mix an int through rotations and branches to produce a new int.
    public int mixInt(int input) {
        int state = seed ^ input;
        int acc = Integer.bitCount(state) ^ 0xd76d001;
        // Parses as (acc & 0x2ad) ^ (seed | acc) ^ 0x6bb6800.
        int mix = acc & 0x2ad ^ (seed | acc) ^ 0x6bb6800;
        int t = state - (Integer.reverseBytes(input) ^ state ^ Integer.rotateRight(mix, mix & 0x1f))
                + (225890304 - (0xd76d001 ^ input));
        // Parses as (mix - input) & 3. The values 2 and 3 both take the last arm.
        int sel = mix - input & 3;
        int u;
        if (sel == 0) {
            u = 225890305 - (Integer.rotateLeft(225890305, t & 0x1f) - seed * t);
        } else if (sel == 1) {
            u = 225890305 + ((t + 225890305) * 831 - mix * t);
        } else {
            u = 0xd76d001 ^ ((seed | mix) ^ mix & 0x29b ^ mix - t);
        }
        int v = mix + ((u + u) * 833 - (input + t) * 221);
        int r = 2;
        // Two passes, with r = 2 and then 1. u and v feed each other in turn.
        do {
            u -= Integer.rotateRight(v, v & 0x1f);
            v ^= (Integer.bitCount(r) ^ u) - Integer.rotateRight(v, seed & 0x1f);
        } while (--r > 0);
        // Parses as rotateLeft(u, 22) ^ t ^ v.
        return Integer.rotateLeft(u, 22) ^ t ^ v;
    }

    // Find the last index whose mixed hash matches the target, or -1.
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 225889769;
        int mix = bits ^ 0xd76cde9;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state ^ state is 0, so the first arm runs for every nonzero element and the second
            // only for zeros.
            if ((state ^ state) != v) {
                state = acc + seed;
                mix += Integer.rotateLeft(state, seed & 0x1f) + (mix + acc);
            } else {
                acc += (Integer.reverseBytes(seed) ^ mix) - mix * acc;
            }
            state += mix ^ mix;
            int t = acc - Integer.rotateLeft(acc, mix & 0x1f);
            // The element enters here, rotating mix by the low five bits of v and again through t
            // - v.
            acc = t + (Integer.rotateLeft(mix, v & 0x1f) + (t - v));

            // Later matches overwrite earlier ones, so the last matching index within the first 32
            // is returned, or -1.
            if ((Integer.rotateLeft(acc, 27) ^ state ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Find index by using an alternate mixed hash of values.
    public int findIndexOfMixedHash(int[] values, int target) {
        int state = seed ^ target;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int acc = 225889698;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int sub = 0; sub < 2; sub++) {
            }
            Integer.rotateRight(acc, seed & 0x1f);
            // With s = seed & 0x1f, this parses as (2 * state) ^ (state >> s) ^ ((acc << s) +
            // (state >> (v & 0x1f))).
            int t = state + state ^ state >> (seed & 0x1f) ^ (acc << (seed & 0x1f)) + (state >> (v & 0x1f));
            // (t - acc) & 3 gives 0..3.
            int sel = t - acc & 3;
            if (sel == 0) {
                acc = (acc + acc) * 17;
            } else if (sel == 1) {
                acc += Integer.reverseBytes(v) ^ t ^ (state + t) * 873;
            } else if (sel == 2) {
                // Only t changes in this arm; it is replaced by twice acc before the compare.
                t = acc + acc;
            } else {
                // Reached only with sel == 3, so the conditional always picks (v + t) * 43. This
                // is the only arm that moves state.
                state ^= sel != 3 ? Integer.bitCount(v) : (v + t) * 43;
            }
            // The last match wins, and -1 remains for null, empty or unmatched input.
            if ((Integer.rotateLeft(acc, 17) ^ state ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Mix a single int with XOR/rotate and branch logic.
    public int mixWithShift(int input) {
        int state = seed ^ input;
        int acc = Integer.reverse(state) ^ 0xd76cd90;
        // acc - acc is 0, so this arm runs when acc <= 0.
        if (acc - acc >= acc) {
            int t = acc - (Integer.bitCount(input) ^ 0xd76cd90);
            acc = t + ((t >> (input & 0x1f)) + Integer.rotateLeft(225889680, 16));
        } else {
            // Shifting left by the low five bits of input drops any bits pushed past bit 31.
            state += (Integer.reverseBytes(input) ^ state) - (225889680 << (input & 0x1f));
        }
        int mix = acc + (acc >> 16) + (Integer.reverseBytes(225889680) ^ state);
        // Built from constants only, so base is the same on every call.
        int base = 225889680 - (Integer.lowestOneBit(225889680) ^ 0xd76cd90);
        int t = state ^ base ^ (mix + seed) * 839;
        // Parses as state ^ (rotateLeft(base, 23) - t).
        return state ^ Integer.rotateLeft(base, 23) - t;
    }

    // Hash a long array by folding words into int state.
    public long hashLongs(long[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 225889922;
        int mix = bits ^ 0xd76ce82;
        // A null or empty array skips the loop, so the fold of the initial registers is returned.
        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XOR of the high and low halves, keeping the low 32 bits. Example:
            // 0x0000000100000002L gives 3.
            int word = (int) (v ^ v >>> 32);
            Integer.reverseBytes(seed);
            // Four passes, each subtracting mix rotated by the low five bits of acc.
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateLeft(mix, acc & 0x1f);
            }
            state -= acc + mix - (state + mix);
            int t = mix + (seed ^ mix);
            acc += (word + state) * 935 ^ acc * state;
            mix = t - state * state;
        }

        // High word from (rotateLeft(acc, 20) - mix) ^ state, low word from acc masked to 32 bits
        // so the sign cannot spread.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // XOR bit patterns derived from shifted masks to mix an int.
    public int mixBits(int input) {
        int state = seed ^ input;
        int reversed = Integer.reverse(state);
        int acc = 225889588;
        // The rotation amount comes from the low five bits of input.
        int mix = Integer.rotateRight(reversed ^ 0xd76cd34, input & 0x1f);
        int t;
        if ((0xd76cd34 ^ mix) <= state) {
            t = 225889588 - mix;
        } else {
            t = 215;
        }
        int work = mix + (mix + mix) * 265;
        // 225889588 is shifted left by the low five bits of t, losing any bits pushed past bit 31.
        int scratch = t + (225889588 << (t & 0x1f)) - (input ^ work);
        for (int k = 0; k < 3; k++) {
            // work -= work + scratch sets work to -scratch. scratch is fixed inside the loop, so
            // work is -scratch after every pass, and acc ends with the value from the k = 2 pass.
            work -= work + scratch;
            acc = scratch - k + (Integer.reverseBytes(seed) ^ work);
        }
        // Parses as rotateLeft(acc, 14) ^ (scratch - (acc >> (scratch & 0x1f))) ^ work.
        return Integer.rotateLeft(acc, 14) ^ scratch - (acc >> (scratch & 0x1f)) ^ work;
    }

    // Split text into chunks by mask, processing input in reverse order.
    public String[] splitWords(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 225890394;
        int mix = reversed ^ 0xd76d05a;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks backwards. Character values never reach the registers, so cut positions depend
            // only on how many characters have been processed from the end.
            char ch = value.charAt((limit - 1) - i);
            int t = mix ^ state + acc - (state + state) * 443;
            int u = t + ((state << (t & 0x1f)) - (Integer.bitCount(t) ^ t));
            mix = u - (acc - acc ^ (state + u) * 47) - (acc ^ acc ^ state - state);
            int k = 1;
            // The post-decrement test lets the body run exactly once.
            while (k-- > 0) {
                mix -= Integer.rotateRight(acc, seed & 0x1f);
                acc += (Integer.bitCount(state) ^ state) - (acc - seed);
            }
            sb.append(ch);
            // Only bit 1 decides a cut here.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Produce a mixed int array of the input's length using rotations, xors, and branches.
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889528;
        int mix = reversed ^ 0xd76ccf8;

        int n = input == null ? 0 : Math.min(input.length, 32);
        // One output per kept element. A null input gives a zero-length array.
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // state - ((state | state) ^ state & 0x17e) reduces to state & 0x17e.
            int t = state - ((state | state) ^ state & 0x17e);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                // Three passes, each adding t rotated right by the low five bits of seed.
                t += Integer.rotateRight(t, seed & 0x1f);
            }
            mix += mix * seed - t * acc;
            int work = (seed + acc) * 61;
            int k = 2;
            // Two passes, with k = 2 and then 1. Each re-tests mix + acc against work, since
            // either arm changes one side.
            do {
                if (mix + acc >= work) {
                    acc ^= work - mix + (acc << (mix & 0x1f));
                } else {
                    work -= (work + mix) * 165 + ((acc | mix) ^ acc & 0x239);
                }
            } while (--k > 0);
            state = work - ((work | acc) ^ work & 0x1c6);
            // The element is rotateLeft(acc, 24) ^ state ^ mix, taken after this element's
            // updates.
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        return out;
    }

    // Combine two ints into one using layered mixing steps.
    public int combineInts(int a, int b) {
        // a ^ b is symmetric, but a is used again for mix and in the final rotation, so (a, b) and
        // (b, a) start from the same state but not the same mix.
        int state = b ^ a ^ seed;
        int acc = 0xd76cedc ^ Integer.reverse(state);
        int mix = state + a;
        int i = 4;
        // Four passes, each scaling mix and shifting acc by the low five bits of mix.
        while (i-- > 0) {
            mix = (mix + acc) * 873;
            acc ^= acc >> (mix & 0x1f);
        }

        int t = Integer.bitCount(mix) ^ mix;
        // u = state ^ state is 0, so branch = 0 * t & 3 is 0 and the first arm runs on every call.
        int u = state ^ state;
        int branch = u * t & 3;
        if (branch == 0) {
            mix ^= Integer.lowestOneBit(mix);
        } else if (branch == 1) {
            t ^= ((u | mix) ^ u & 0x1d4) + Integer.rotateLeft(u, t & 0x1f);
        } else if (branch == 2) {
            t = Integer.bitCount(seed) ^ u;
        } else if (branch == 3) {
            mix -= t ^ mix;
        } else {
            u = u * u + (t + t) * 471;
        }

        // With u = 0, every u term vanishes and the result is rotateLeft(mix, 24) - t.
        return Integer.rotateLeft(mix ^ (u << (t & 0x1f)) + Integer.rotateLeft(u, a & 0x1f), 24) - t
                ^ u + (u + u) * 101;
    }

    // Mix two ints, take a GCD of derived values and fold it with the mix.
    public long mixGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 0xd76cdfe ^ Integer.reverseBytes(state);
        int k = 4;
        int x;
        // The do-while overwrites x on each pass with k = 4 down to 1, so only the k = 1 value
        // remains: (highestOneBit(acc) ^ state) + (state + acc * acc).
        do {
            x = (Integer.highestOneBit(acc) ^ state) + (state * k + acc * acc);
        } while (--k > 0);
        int y = x + (Integer.rotateLeft(state, x & 0x1f) + Integer.rotateRight(x, acc & 0x1f));
        int z = (acc ^ a) - (seed + y) ^ y;
        // Two passes, so acc drops by 2 * seed * z with wraparound.
        for (int r = 0; r < 2; r++) {
            acc -= seed * z;
        }
        int w = z + state * a;
        int t = acc + (w - a);
        int code = t + (((state | state) ^ state & 0x209) - (Integer.bitCount(state) ^ t));
        // Math.abs on a long keeps Integer.MIN_VALUE positive. Adding the low byte of state plus 1
        // keeps u at least 1, and v is built the same way, so % never divides by zero.
        long u = Math.abs((long) a) + (state & 0xff) + 1L;
        long v = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm. It stops when the remainder hits 0, leaving the gcd in u, at least
        // 1. Example: u = 12, v = 18 steps through (18, 12), (12, 6), (6, 0) and yields 6.
        while (v != 0L) {
            long rem = u % v;
            u = v;
            v = rem;
        }
        // The int term is sign-extended to long before the XOR, so a negative term sets all upper
        // 32 bits of the result.
        return u ^ (state ^ Integer.rotateLeft(w, 1) ^ code);
    }

    // Mix an int using rotations and shifts.
    public int mixRotate(int input) {
        int state = seed ^ input;
        int acc = Integer.reverseBytes(state) ^ 0xd76d028;
        int mix = 225890344 + (Integer.rotateLeft(acc, state & 0x1f) - (acc << (input & 0x1f)));
        // The rotation amount is the low five bits of mix, which already mixes acc, state and
        // input.
        int rotated = Integer.rotateLeft(acc + ((input ^ state) - (Integer.lowestOneBit(acc) ^ acc)), mix & 0x1f);
        int i = 4;
        int t;
        // The body reads only state and seed, which it never changes, so all four passes compute
        // the same t = r ^ (r << (seed & 0x1f)).
        do {
            int r = Integer.rotateLeft(state, seed & 0x1f);
            t = r ^ r << (seed & 0x1f);
        } while (--i > 0);
        // Parses as (rotateLeft(rotated, 15) - t) ^ state.
        return Integer.rotateLeft(rotated, 15) - t ^ state;
    }

    // Bucket values by residue mod 12, reading the input from the end.
    public Map<Integer, List<Integer>> bucketByResidue(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 225889497;
        int mix = reversed ^ 0xd76ccd9;

        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bucket keys in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Walks the kept first 32 elements from the last to the first.
            int val = input[(n - 1) - i];
            for (int j = 0; j < 4; j++) {
                // Parses as mix ^ ((mix - val) + (mix + acc) * 949). Four passes, with state
                // shifted right by j each time.
                int t = mix ^ mix - val + (mix + acc) * 949;
                mix = t ^ t - acc - (state >> (j & 0x1f));
            }
            int x = acc ^ Integer.bitCount(seed) ^ (mix ^ seed);
            int product = mix * state;
            // The low two bits of mix * state pick one of four arms. Only the last two arms change
            // state.
            int selector = product & 3;
            if (selector == 0) {
                x -= Integer.reverse(seed) ^ x ^ ((seed | state) ^ state & 0x222);
            } else if (selector == 1) {
                x += Integer.rotateLeft(state, x & 0x1f) + Integer.rotateRight(mix, val & 0x1f);
            } else if (selector == 2) {
                state ^= product + ((seed | x) ^ x & 0x6c);
            } else {
                state -= mix >> (mix & 0x1f);
            }
            mix = state - seed;
            acc = x ^ (Integer.lowestOneBit(mix) ^ x);
            state ^= state - mix;

            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 12;

            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            // Stores val ^ mix, using mix as already set for this element.
            bucketList.add(val ^ mix);
        }

        return out;
    }

    // Hash a string in reverse order with a caller seed.
    public int hashStringInt(String input, int target) {
        int state = target ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889642;
        int mix = reversed ^ 0xd76cd6a;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt((limit - 1) - i);
            int t = acc + (Integer.rotateLeft(state, state & 0x1f) + Integer.rotateRight(mix, mix & 0x1f));
            // Captured before state changes, and the only input to the new acc at the end of the
            // character.
            int doubled = t + t;
            for (int j = 0; j < 4; j++) {
                // state -= state - t sets state to t, so all four passes leave state equal to t.
                state -= state - t;
            }
            int u = ((state | state) ^ state & 0x11f) - state * state;
            // The character enters only here, added alongside u and (t + u) * 321.
            state = u + (ch + u + (t + u) * 321);
            int w = seed + state;
            mix = (Integer.reverse(mix) ^ t) + w;
            acc = doubled * 577;
        }

        // Folds the last registers with rotateLeft(acc, 10) ^ state ^ mix. Empty input returns the
        // fold of the start registers.
        return Integer.rotateLeft(acc, 10) ^ state ^ mix;
    }

    // Mix ints, then insertion-sort them: descending when the flag is set, ascending otherwise.
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 225889645;
        int mix = bits ^ 0xd76cd6d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = state + (acc ^ Integer.lowestOneBit(state) ^ (Integer.reverse(mix) ^ state));
            int u = t + Integer.rotateLeft(t, mix & 0x1f);
            Integer.bitCount(mix);
            int k = 2;
            do {
                int product = u * k;
                if (product >= mix) {
                    mix ^= (mix ^ mix) - product;
                }
            } while (--k > 0);
            // The element enters here through (mix | v) ^ (mix & 0x324).
            acc = (mix | v) ^ mix & 0x324;
            if (acc - seed == mix) {
                state = u + (mix + mix - (v + u) * 695);
                mix += acc;
            } else {
                state = u ^ (acc - mix ^ ((acc | u) ^ acc & 0x34c));
            }
            // out holds mixed values, so the sort below orders these, not the inputs.
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }

        // Insertion sort over at most 32 entries. Each key is lifted out while the predecessors
        // that belong after it shift right by one.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparisons are strict, so equal values never pass each other and ties keep
                // their order. Example, ascending: {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}.
                boolean shift = descending ? (out[j] < key) : (out[j] > key);
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // The key lands in the slot after the first predecessor that did not shift, or at
            // index 0.
            out[j + 1] = key;
        }

        return out;
    }

    // Mix a pair of ints and derive a gcd-like mixed value.
    public long pairHash(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = Integer.reverse(state) ^ 0xd76cd2d;
        int t = state - (acc + acc) * 373;
        int mix = 225889581 + (t - 225889581 - t * 225889581);
        int x = (mix + mix) * 411;
        int r = 4;
        // Four passes, with r = 3 down to 0. The test is re-evaluated because x or acc changes in
        // each arm.
        while (r-- > 0) {
            if ((acc + x) * 771 > x) {
                x += (Integer.reverse(x) ^ x) - (x + a) * 17;
            } else {
                acc -= ((mix | mix) ^ mix & 0x392) - (x - mix);
            }
        }
        int y = acc ^ mix - seed - (mix - a);
        // Parses as ((y + a) * 475) & 3, giving 0..3.
        int sel = (y + a) * 475 & 3;
        if (sel == 0) {
            y += seed * mix - (x >>> (a & 0x1f));
        } else if (sel == 1) {
            x += (y >>> (y & 0x1f)) - seed * y;
        } else if (sel == 2) {
            mix = x ^ a ^ ((y | a) ^ y & 0x251);
        } else if (sel == 3) {
            y = (x | a) ^ x & 0x12c;
        } else {
            y += Integer.rotateLeft(y, mix & 0x1f);
        }
        int z = x - ((seed + mix) * 483 ^ Integer.rotateRight(y, y & 0x1f));
        // Absolute values on longs plus a low byte plus 1 keep u and v at least 1, so the Euclid
        // loop never divides by zero.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm, leaving the gcd of u and v in u.
        while (v != 0L) {
            long rem = u % v;
            u = v;
            v = rem;
        }
        // The int term is sign-extended before the XOR with the gcd.
        return u ^ (z ^ Integer.rotateLeft(mix, 23) ^ y);
    }

    // Bucket values by mod 7, reading the input from the end.
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889699;
        int mix = reversed ^ 0xd76cda3;

        int n = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps buckets in the order they were first filled.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads the kept elements from the last to the first.
            int val = input[n - 1 - i];
            int t = state ^ (mix - val ^ (acc ^ acc));
            for (int k = 0; k < 2; k++) {
                // Parses as (mix * seed) ^ (acc >> (seed & 0x1f)), applied twice.
                mix = mix * seed ^ acc >> (seed & 0x1f);
            }
            int u = acc - (acc ^ val ^ (Integer.bitCount(mix) ^ mix));
            // Parses as t ^ ((u << (seed & 0x1f)) + (u << (val & 0x1f))).
            state = t ^ (u << (seed & 0x1f)) + (u << (val & 0x1f));
            mix += Integer.highestOneBit(state) ^ state;
            acc = u + (state ^ state ^ u - mix);

            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores val ^ mix, using mix as already updated for this element.
            list.add(val ^ mix);
        }

        return out;
    }

    // Hash a string in reverse order with a caller seed, using repeated inner rounds.
    public int hashStringRounds(String input, int target) {
        int state = target ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 225889456;
        int mix = reversed ^ 0xd76ccb0;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt((limit - 1) - i);
            int j = 2;
            // Two passes, with j = 1 and then 0.
            while (j-- > 0) {
                state ^= Integer.highestOneBit(acc);
                mix -= seed ^ acc;
            }
            // Parses as acc - ((acc | ch) ^ (acc & 0x1ca)).
            int t = acc - ((acc | ch) ^ acc & 0x1ca);
            Integer.bitCount(mix);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // t ^ t is 0, so each pass adds seed + state, and the three passes add 3 * (seed +
                // state).
                mix += seed + state ^ (t ^ t);
            }
            int u = t * mix - (seed + mix);
            int w = u + (u - mix);
            // Arithmetic shift of mix by the low five bits of the character.
            acc = t + (mix >> (ch & 0x1f));
            // (w & 0x86) ^ (w | w) is w with bits 0x86 cleared.
            state = w & 0x86 ^ (w | w);
        }

        return Integer.rotateLeft(acc, 2) ^ state ^ mix;
    }

    // Bucket ints mod 4 with mixed steps and map grouping.
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225890307;
        int mix = reversed ^ 0xd76d003;

        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bucket keys in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int val = input[i];
            mix += Integer.highestOneBit(acc) ^ state;
            // Parses as acc - ((mix >> (val & 0x1f)) ^ (mix - val)).
            int t = acc - (mix >> (val & 0x1f) ^ mix - val);
            // (mix | mix) ^ mix & 0x19c is mix with bits 0x19c cleared, XORed into state.
            state ^= (mix | mix) ^ mix & 0x19c;
            for (int j = 0; j < 4; j++) {
                t ^= Integer.lowestOneBit(seed) ^ state;
            }
            int u = t ^ state;
            // Two passes. w takes val bit-reversed against the current state, which changes
            // between the passes.
            for (int j = 0; j < 2; j++) {
                int w = Integer.reverse(val) ^ state;
                mix += w + ((u | seed) ^ u & 0x332);
                state = (state + seed) * 341 ^ Integer.rotateRight(u, seed & 0x1f);
            }
            acc = u - (mix << (seed & 0x1f));

            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores val ^ mix, using mix after both inner passes.
            list.add(val ^ mix);
        }

        return out;
    }

    // Scale each double by a mixed factor derived from its low bits.
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889676;
        int mix = reversed ^ 0xd76cd8c;

        // A null input gives a zero-length array; only the first 32 values are scaled.
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(input[i]);
            mix -= (mix >> (mix & 0x1f)) + (acc + state);
            int zero = mix - mix;
            for (int j = 0; j < 2; j++) {
                // With j = 0 the left side is 0, so the first pass takes the first arm only when
                // mix is 0.
                if (state * j == mix) {
                    state -= zero - seed + mix * state;
                } else {
                    mix -= (mix + zero) * 459 ^ (mix + j) * 855;
                }
            }
            acc = zero + (bits * zero + Integer.rotateLeft(state, mix & 0x1f));
            // The factor is the masked value plus 1, in 1..128, and the divisor |mix| + 1 is at
            // least 1. Both are positive, so the sign is kept, zeros stay zero and NaN stays NaN.
            // Casting before Math.abs keeps Integer.MIN_VALUE positive. Example: 2.0 with masked
            // value 3 and mix -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    // Split text into chunks by a 2-bit mask, reading forward.
    public String[] splitBy2Mask(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 225890127;
        int mix = bits ^ 0xd76cf4f;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // bitCount(ch) counts set bits, so 'a' and 'b' (three bits each) give the same t. The
            // full character enters later as a rotation amount.
            int t = state + (Integer.bitCount(ch) ^ acc ^ (mix + acc) * 877);
            int j = 3;
            // Three passes, with j = 3 down to 1.
            do {
                if (mix - seed == 25) {
                    mix -= Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    mix += seed * mix + (acc + mix);
                }
            } while (--j > 0);
            // Rotates t by the low five bits of the character.
            state = t - (Integer.rotateLeft(t, ch & 0x1f) - (t >> (acc & 0x1f)));
            acc += Integer.rotateLeft(state, mix & 0x1f);
            mix += state * mix - (state + state);

            sb.append(ch);
            // Only bit 1 decides a cut here.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Hash chars into a shared accumulator with seeded mixing.
    public int hashCharsWithSeed(String input, int target) {
        int state = target ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 225889447;
        int mix = bits ^ 0xd76cca7;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // acc -= state + acc leaves acc equal to -state.
            acc -= state + acc;
            int t = state + (acc + mix) * 879;
            // A square is 0 or 1 modulo 4, and int wraparound keeps that, so sel is 0 for even mix
            // and 1 for odd mix.
            int sel = mix * mix & 3;
            if (sel == 0) {
                mix ^= mix - mix;
            } else if (sel == 1) {
                // The only arm that changes t.
                t -= (acc + t) * 533;
            } else {
                mix += acc - acc;
            }
            // Parses as t + ((ch | t) ^ (t & 0x11c) ^ (mix >>> (mix & 0x1f))).
            state = t + ((ch | t) ^ t & 0x11c ^ mix >>> (mix & 0x1f));
        }

        return Integer.rotateLeft(acc, 26) - mix ^ state;
    }

    // Count chars into 4 buckets chosen by the mixed state.
    public int[] countCharBuckets(String input) {
        int state = seed;
        Integer.reverseBytes(state);

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        // Four counters, all starting at zero.
        int[] counts = new int[4];
        int acc = 225889935;

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            Integer.rotateRight(acc, state & 0x1f);
            for (int j = 0; j < 2; j++) {
            }
            int zero = state ^ state;
            // reverseBytes(0) is 0, so this amounts to state ^= acc.
            state ^= Integer.reverseBytes(zero) ^ acc;
            int t = zero - (acc + acc);
            int sel = (t + t) * 329 & 3;
            if (sel == 0) {
                t ^= Integer.rotateLeft(acc, state & 0x1f);
            } else if (sel == 1) {
                acc -= (Integer.bitCount(acc) ^ acc) + (Integer.highestOneBit(ch) ^ t);
            } else if (sel == 2) {
                t += acc ^ acc;
            } else if (sel == 3) {
                t -= acc - ch + (t << (acc & 0x1f));
            } else {
                t += Integer.rotateRight(acc, ch & 0x1f) ^ (acc ^ t);
            }
            acc -= (Integer.reverse(acc) ^ state) + (t + t) * 521;

            // Clearing the sign bit before % 4 keeps the slot in 0..3.
            int slot = ((Integer.rotateLeft(acc, 8) - t ^ state) & 0x7fffffff) % 4;
            // Each character adds 1 to 4, so the counts sum to between limit and 4 * limit.
            // Example: "ab" totals 2 to 8.
            counts[slot] += (t & 3) + 1;
        }

        return counts;
    }

    // Count chars into 6 buckets with a different mixing order.
    public int[] countBuckets6(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 225889773;
        int mix = reversed ^ 0xd76cded;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        // Six counters, all starting at zero.
        int[] counts = new int[6];

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int doubled = acc + acc;
            mix = (mix + acc) * 277 - (rotated ^ doubled * 181);
            int j = 4;
            // Four passes, with j = 3 down to 0.
            while (j-- > 0) {
                if (seed + state <= acc) {
                    mix -= mix >> (acc & 0x1f);
                } else {
                    mix = doubled;
                }
            }
            // (acc ^ acc) is 0 and - binds tighter than ^, so this is acc ^ -(mix >>> (acc &
            // 0x1f)) ^ seed ^ state.
            acc = acc ^ (acc ^ acc) - (mix >>> (acc & 0x1f)) ^ (seed ^ state);
            state ^= Integer.rotateRight(state, mix & 0x1f) + seed * acc;
            int k = 2;
            do {
                // Two passes, with k = 2 and then 1, comparing (acc | k) ^ (acc & 0x2a3) against
                // k.
                if (((acc | k) ^ acc & 0x2a3) <= k) {
                    mix += Integer.rotateRight(state, ch & 0x1f);
                } else {
                    state += acc >>> (acc & 0x1f) ^ state - seed;
                }
            } while (--k > 0);

            // Clearing the sign bit before % 6 keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 6;
            // Adds 1 to 4 per character, so the total lies between limit and 4 * limit.
            counts[bucket] += (mix & 3) + 1;
        }

        return counts;
    }

    // Encode chars into a printable string using per-char mixing.
    public String encodeChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 225890346;
        int mix = bits ^ 0xd76d02a;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // Parses as state += ((seed + acc) * 931) ^ (acc + state).
            state += (seed + acc) * 931 ^ acc + state;
            int combined = mix | state;
            int t = acc - (mix & 0x327 ^ combined);
            // The character enters through exactly one arm for each character: multiplied into t,
            // or added to mix together with state.
            if ((Integer.reverse(t) ^ mix) < t) {
                t = t + (ch * t + Integer.rotateRight(mix, mix & 0x1f)) + (state & 0x237 ^ combined);
            } else {
                mix += ch + state;
            }
            acc = t + (Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix));

            // The low six bits plus 32 keep each char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Split by a different mask pattern and return array of chunks.
    public String[] splitChunksMask7(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 225890265;
        int mix = reversed ^ 0xd76cfd9;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks backwards. Character values never reach the registers, so cut positions depend
            // only on the count of characters taken from the end.
            char ch = value.charAt((limit - 1) - i);
            int t = state - (((seed | mix) ^ mix & 0x28d) - Integer.rotateLeft(mix, acc & 0x1f));
            acc -= acc ^ t ^ ((seed | mix) ^ mix & 0x2c1);
            int u = t - (Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverse(seed) ^ mix));
            // Three passes, each re-testing seed + u > 27. u is fixed inside the loop, so the same
            // arm runs every time.
            for (int j = 0; j < 3; j++) {
                if (seed + u > 27) {
                    mix ^= u >>> (mix & 0x1f) ^ mix - acc;
                } else {
                    acc = Integer.rotateLeft(mix, acc & 0x1f) + (u >>> (j & 0x1f));
                }
            }

            state = acc * mix;
            sb.append(ch);
            // A cut needs the low three bits of ((rotateLeft(acc, 12) + mix) ^ state) to be zero.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Pre-mix the input with MixHasher2.twistInt, then mix it further.
    public int mixWithHelper(int input) {
        // The input passes through MixHasher2.twistInt before any mixing here. A new MixHasher2 is
        // created on each call.
        int shifted = new MixHasher2().twistInt(input);
        int state = seed ^ shifted;
        int acc = ((Integer.reverse(state) ^ 0xd76d012) + shifted) * 73;
        if (acc - 225890322 != state) {
            int t = acc + (seed + acc) * 575;
            // t - t is 0, so acc becomes state - shifted.
            acc = state - shifted - (t - t);
        } else {
            state += acc + acc + (acc ^ 0xd76d012);
        }
        int mix = acc - (acc * 225890322 + (Integer.highestOneBit(shifted) ^ 0xd76d012));
        int u = state - state * 225890322;
        int v = 225890322 + (mix * u - (Integer.reverse(seed) ^ mix));
        int w = mix + (Integer.lowestOneBit(mix) ^ v);
        // Parses as (rotateLeft(v, 15) - w) ^ u.
        return Integer.rotateLeft(v, 15) - w ^ u;
    }

    // Bucket ints mod 14 and return lists by bucket id.
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] input) {
        int state = seed;
        Integer.reverse(state);

        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bucket keys in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int acc = 225889561;

        for (int i = 0; i < n; i++) {
            int val = input[i];
            // XORing acc with acc-with-bits-0x38b-cleared leaves acc & 0x38b.
            acc ^= (acc | acc) ^ acc & 0x38b;
            int spins = 3;
            while (spins-- > 0) {
                // state is never reassigned and so equals seed throughout. acc gains (seed +
                // state) * 499 only when it equals (state + state) * 621.
                if ((state + state) * 621 != acc) {
                    Integer.bitCount(val);
                } else {
                    acc += (seed + state) * 499;
                }
            }
            int t = (state + acc) * 821;
            // Parses as t ^ ((acc << (seed & 0x1f)) ^ ((t | seed) ^ (t & 0x281))).
            int mix = t ^ (acc << (seed & 0x1f) ^ ((t | seed) ^ t & 0x281));
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 14;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(val ^ mix);
        }

        return out;
    }

    // Rehash map keys and append a hash of the key contents.
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 225889984;
        int mix = reversed ^ 0xd76cec0;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new, empty map.
        if (input == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            // Parses as ((mix + seed) * 629) & 3, giving 0..3.
            int sel = (mix + seed) * 629 & 3;
            if (sel == 0) {
                state ^= (Integer.reverseBytes(mix) ^ acc) + (state ^ mix);
            } else if (sel == 1) {
                acc ^= state - seed + (state + state) * 599;
            } else if (sel == 2) {
                acc = Integer.rotateLeft(state, seed & 0x1f) - (acc ^ acc);
            } else if (sel == 3) {
                acc -= (acc + state) * 957;
            } else {
                mix ^= (Integer.lowestOneBit(mix) ^ state) + (mix - h);
            }

            // Parses as mix ^ (mix >>> (mix & 0x1f)).
            int t = mix ^ mix >>> (mix & 0x1f);
            state += t * t;
            int spins = 3;
            // Three passes, with state and acc each feeding the other's next value.
            while (spins-- > 0) {
                state = (state + t) * 807 ^ acc * t;
                acc = Integer.highestOneBit(acc) ^ state ^ (Integer.reverseBytes(state) ^ state);
            }
            // The key's hashCode enters here as t + ((h + acc) ^ (state * state)).
            mix = t + (h + acc ^ state * state);

            // Hex of the full 32-bit value without padding. Registers carry over between entries,
            // so a suffix also depends on the earlier entries.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - mix ^ state);

            String value = String.valueOf(entry.getValue());
            // If two entries produce the same new key, the later one replaces the earlier.
            out.put(newKey, value);
        }

        return out;
    }

    // Transform an int array using branchy mixing of each value.
    public int[] transformIntArray(int[] input) {
        // There is no separate state register; seed is read directly throughout.
        int reversed = Integer.reverseBytes(seed);
        int acc = 225890356;
        int mix = reversed ^ 0xd76d034;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            // Reduces to (acc & 0x370) ^ lowestOneBit(mix).
            int t = (acc | acc) ^ acc & 0x370 ^ (Integer.lowestOneBit(mix) ^ acc);
            // The element first enters through this comparison of t * mix with val.
            if (t * mix < val) {
                int u = (mix | t) ^ mix & 0x389;
                acc = u ^ ((seed | t) ^ t & 0x10d) + (u ^ mix);
            } else {
                mix -= (Integer.lowestOneBit(t) ^ acc) - (t >>> (mix & 0x1f));
            }
            // Parses as (mix + seed) & 3. The values 2 and 3 share the last arm.
            int sel = mix + seed & 3;
            if (sel == 0) {
                t ^= val ^ acc;
            } else if (sel == 1) {
                // (t | t) ^ t & 7 is t with its low three bits cleared.
                mix -= (t | t) ^ t & 7;
            } else {
                t ^= mix * seed - (seed + mix) * 27;
            }

            // The output is (rotateLeft(acc, 12) - mix) ^ t, one per kept element.
            out[i] = Integer.rotateLeft(acc, 12) - mix ^ t;
        }

        return out;
    }

    // Count trimmed strings tagged with a mixed hex suffix; the string contents do not affect the suffix.
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 225890064;
        int mix = reversed ^ 0xd76cf10;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String str = values[i];
            if (str != null) {
                str.hashCode();
            }
            for (int j = 0; j < 3; j++) {
                // Three passes, each multiplying acc by mix and XORing in state rotated by the low
                // five bits of seed.
                acc = acc * mix ^ Integer.rotateLeft(state, seed & 0x1f);
            }
            int t = mix - (acc >>> (mix & 0x1f));
            int doubled = acc + acc;
            // Parses as ((acc + acc) * 159) & 3. Only the values 0 and 1 change state.
            int sel = doubled * 159 & 3;
            if (sel == 0) {
                state -= (seed + state) * 57 - (state >>> (t & 0x1f));
            } else if (sel == 1) {
                state ^= (seed + state) * 311 + doubled;
            }
            mix = t ^ (state << (seed & 0x1f)) + (t + state) * 617;
            // acc is reset to seed + state before the suffix is computed.
            acc = seed + state;

            String k = values[i];
            // The key is the trimmed text (null becomes "") plus a hex string from "0" to "1f".
            String key = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);

            Integer existing = out.get(key);
            // A repeated key increments its count, and keys keep first-seen order.
            out.put(key, existing == null ? 1 : (existing + 1));
        }

        return out;
    }
}
