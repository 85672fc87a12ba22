/*
 * Runs a family of independent, deterministic integer-mixing routines. Each one seeds three
 * working words (acc, state, mix) from the seed field and fixed constants, then folds its capped
 * input through shifts, rotations, multiplies and branches. It turns the final words into a
 * result: a histogram, a bucket map, a packed 64-bit digest, prefix sums, split strings, bytes,
 * scaled doubles or a sorted array. The methods keep no state between calls and need no call
 * order, but they all read seed, so changing it changes every later result. Strings are capped at
 * 64 chars, arrays at 32 elements and matrices at 16 by 16, and null input counts as empty.
 */
package app.hash125;

import app.hash73.ScrambleMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic hash-driven transforms over strings, numbers and arrays; inputs are capped at fixed lengths. */
public final class HashEngine {

    /**
     * Public and mutable, so callers can reseed. Each method reads it at call time, so a change
     * affects only calls made after it.
     */
    public int seed = 660978;
    public final long baseKey;

    public HashEngine() {
        baseKey = 57026406L;
    }

    /**
     * Fills 10 weighted buckets, one step per char position over the first 64. Each step advances
     * the working words, picks a bucket from them and adds (mix & 3) + 1, which is 1 to 4. The
     * bucket totals therefore sum to between n and 4n.
     */
    public int[] charHistogram10(String input) {
        // Stable histogram bucketed by chars
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 57026427;
        int mix = reverseBytes ^ 0x366277b;
        // Null is handled as the empty string, which yields ten zero counts.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = acc - (mix ^ seed);
            // & binds tighter than ^, so this tests (seed | state) ^ (state & 0x2e2). State is
            // shifted right only when that value equals 3.
            if (((seed | state) ^ state & 0x2e2) == 3) {
                Integer.highestOneBit(c);
                state >>>= mix & 0x1f;
            }
            acc = t - ((Integer.reverse(t) ^ state) + (state + t) * 699);
            mix = (seed + state) * 523;
            // Clearing the sign bit keeps the % result non-negative, because a negative remainder
            // would be an invalid index. For example, 0x8000000B masks to 11, giving bucket 1.
            out[((Integer.rotateLeft(state, 16) + mix ^ acc) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another through fixed wrapping arithmetic on value and seed, using locals
     * only, so the same value and seed always give the same result.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x36629c3;
        int z = 0x36629c3 ^ (x + x) * 549;
        int rounds = 2;
        int shift;
        // With rounds = 2 the do-while body runs exactly twice. The do form also guarantees that
        // shift is assigned before the branch below reads it.
        do {
            shift = y & 0x1f;
            z = x * x + ((x >> shift) - (z + value) * 545);
        } while (--rounds > 0);
        int p = (z >> (z & 0x1f)) + (x & 0x370 ^ (x | z));
        int q;
        // The branch depends on whether p shifted right by the last shift equals y. Both paths set
        // q, but only the first also changes z.
        if (p >>> shift == y) {
            z += Integer.lowestOneBit(y) ^ p ^ y + p;
            q = seed * p;
        } else {
            q = y - p * y;
        }
        // + binds tighter than ^, so r is (rotateRight(q, z & 31) + (highestOneBit(q) ^ q)) ^ z.
        int r = Integer.rotateRight(q, z & 0x1f) + (Integer.highestOneBit(q) ^ q) ^ z;
        int s = q - (q ^ r ^ (Integer.reverseBytes(seed) ^ p));
        int t = (s >>> (s & 0x1f)) - Integer.rotateRight(r, value & 0x1f);
        return Integer.rotateLeft(r, 7) - t ^ p;
    }

    /**
     * Walks the matrix row-major over at most 16 rows and at most 16 columns per row, updating the
     * three words once per visited cell. It returns them packed into one long.
     */
    public long foldIntMatrix(int[][] m) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57027402;
        int mix = reverse ^ 0x3662b4a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped, and each row is capped on its own, so ragged matrices are
            // accepted. A shorter row just contributes fewer steps.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];
                    mix -= (state + mix) * 461;
                    int t = acc + (((seed | mix) ^ mix & 0x20c) - (Integer.reverseBytes(acc) ^ acc));
                    int rounds = 2;
                    // Runs twice per cell. Each pass doubles state, so state is multiplied by 4
                    // per cell, modulo 2^32.
                    do {
                        t -= seed * t;
                        state += state;
                    } while (--rounds > 0);
                    acc = t ^ (state + mix ^ ((mix | mix) ^ mix & 0x1f7));
                }
            }
        }
        // << binds tighter than ^ and & tighter than ^. The high 32 bits hold (rotateLeft(state,
        // 16) + mix) ^ acc, and the low 32 bits hold state zero-extended. The mask matters: with
        // state = -1 the low half is 0xFFFFFFFF, whereas an unmasked sign-extended -1 would also
        // flip every high bit.
        return (long) (Integer.rotateLeft(state, 16) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Emits one int per element of the first 32 inputs. The working words carry over between
     * elements, so out[i] depends on input[0] through input[i] as well as on seed.
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57026558;
        int mix = bitCount ^ 0x36627fe;
        // Null gives a zero-length array rather than null.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc + (state >> (v & 0x1f));
            int u = t ^ mix + t;
            state = seed + mix ^ (Integer.reverse(mix) ^ mix);
            int w = u << (state & 0x1f);
            mix -= (u + state) * 983 ^ w;
            int s = mix + u & 3;
            // + binds tighter than &, so (mix + u) & 3 selects one of the four updates.
            switch (s) {
                case 0: u += mix * u - ((u | state) ^ u & 0x3d5); break;
                case 1: u = (v + mix) * 593; break;
                case 2: state += seed + mix + w; break;
                case 3: mix ^= (seed | mix) ^ mix & 0x356; break;
                default: u -= state * state - (state - u);
            }
            int rounds = 2;
            // Runs twice. The second pass starts from the mix produced by the first.
            do {
                mix = (mix ^ state - seed + (u + state) * 645) + ((state << (state & 0x1f)) - (Integer.highestOneBit(u) ^ u));
            } while (--rounds > 0);
            acc = u - (u - mix);
            // Rotation is applied before + and the sum before ^, so this is (rotateLeft(state, 27)
            // + mix) ^ acc.
            out[i] = Integer.rotateLeft(state, 27) + mix ^ acc;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through fixed wrapping arithmetic. Swapping first
     * and second can change the result, because first is used again after the initial XOR.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x3662b1b;
        Integer.lowestOneBit(y);
        for (int k = 0; k < 2; k++) {
            x ^= x;
        }
        int p = (y + first) * 555 + x * first;
        int q = ((0x3662b1b | p) ^ 0x101) + (Integer.rotateLeft(x, x & 0x1f) + (first + p));
        int r = x ^ p ^ x;
        return r ^ Integer.rotateLeft(q + (r - seed), 3) - p;
    }

    /**
     * Digests up to 32 longs into one packed long. Each element is first folded to 32 bits, then
     * drives shift amounts and additions in the running words.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57026429;
        int mix = reverse ^ 0x366277d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // XORs the high half into the low half before truncating. For example,
            // 0x0000000100000002 gives 0x0000000100000003, whose low int is 3.
            int folded = (int) (value ^ value >>> 32);
            int t = mix - ((acc ^ acc - acc) + mix) * 235;
            int u = (t >> (folded & 0x1f)) - (Integer.reverseBytes(t) ^ state);
            acc = u ^ seed + u;
            int rounds = 2;
            // The two passes run before the three-pass loop below, which reads the resulting t.
            do {
                t ^= acc >> (seed & 0x1f);
                acc -= state * state;
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                acc += (t ^ folded) - (seed ^ state);
                state ^= Integer.rotateLeft(t, state & 0x1f);
            }
            mix = t - ((seed + state) * 455 + (acc + t) * 459);
        }
        // The high word is (rotateLeft(state, 12) + mix) ^ acc and the low word is state
        // zero-extended, in the same layout as the other matrix and array digests.
        return (long) (Integer.rotateLeft(state, 12) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Distributes up to 32 ints into buckets 0 to 10. Each element is stored XOR-masked with the
     * current mix, so the lists hold masked values rather than the inputs.
     */
    public Map<Integer, List<Integer>> groupIntoElevenBuckets(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57026866;
        int mix = bitCount ^ 0x3662932;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap keeps bucket keys in ascending order when iterated. Each list keeps its
        // elements in input order.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            acc += acc - v;
            // When the test holds, state collapses to v, because state - (state - v) equals v.
            if ((state ^ acc) < state) {
                mix -= Integer.rotateRight(acc, v & 0x1f);
                state -= state - v;
            } else {
                acc = ((mix | state) ^ mix & 0x19) - Integer.rotateRight(mix, acc & 0x1f);
            }
            int t = state ^ Integer.rotateRight(acc, v & 0x1f);
            state = t ^ mix >>> (t & 0x1f);
            // The sign bit is masked before % 11, so the key is in 0 to 10.
            int bucket = ((Integer.rotateLeft(state, 11) - mix ^ acc) & 0x7fffffff) % 11;
            // Lists are created on first use, so only buckets that received at least one element
            // appear as keys. An empty input gives an empty map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Digests up to a 16 by 16 matrix in row-major order, skipping null rows. Each cell value
     * feeds both a shift amount and the acc update.
     */
    public long digestMatrix(int[][] m) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57026731;
        int mix = reverse ^ 0x36628ab;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];
                    int t = acc - ((state << (seed & 0x1f)) - (seed + acc));
                    // k is also used as a shift count, so the first pass subtracts state << 0 and
                    // the second subtracts state << 1.
                    for (int k = 0; k < 2; k++) {
                        mix -= (state ^ t) - (state >> (v & 0x1f));
                        state -= (t >> (seed & 0x1f)) - (state << (k & 0x1f));
                    }
                    acc = t + (v + state);
                    mix ^= state - seed + mix * mix;
                }
            }
        }
        // Packs (rotateLeft(state, 29) ^ acc ^ mix) into the high 32 bits and the zero-extended
        // state into the low 32 bits.
        return (long) (Integer.rotateLeft(state, 29) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns running totals of negated per-element words. out[i] is minus the sum of the words
     * for elements 0 through i, wrapping modulo 2^64.
     */
    public long[] descendingPrefixHashes(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 57026959;
        int mix = reverseBytes ^ 0x366298f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Selects one of four updates from acc * acc & 3. Multiplication binds tighter than &.
            switch (acc * acc & 3) {
                case 0: mix -= mix - state + Integer.rotateLeft(state, seed & 0x1f); break;
                case 1: state -= (Integer.reverseBytes(state) ^ state) - ((mix | acc) ^ mix & 0x41); break;
                case 2: state ^= (state + v) * 17; break;
                case 3: acc = acc - v ^ mix + v; break;
                default: state -= acc ^ v;
            }
            int t = (acc + v) * 317;
            int u = t ^ (mix + seed) * 883;
            state = ((state | u) ^ u & 0x137) + (mix + v) - (seed ^ mix ^ u << (mix & 0x1f)) + (mix - v);
            acc = u + (u - v + ((mix | mix) ^ mix & 0x283));
            // Four passes. Each pass either rotates state down or resets mix, depending on a
            // comparison of the current acc and state.
            for (int k = 0; k < 4; k++) {
                if (((acc | state) ^ acc & 0x11e) > acc) {
                    state -= Integer.rotateRight(state, acc & 0x1f);
                } else {
                    mix = state - mix + (acc ^ acc);
                }
            }
            // Subtracting builds the running total. For example, words 5 and 7 give out = [-5,
            // -12]. Long overflow wraps without an exception.
            total -= (long) (Integer.rotateLeft(state, 13) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives adjustment bytes s and r from the inputs and seed, computes the gcd of the adjusted
     * magnitudes, and XORs that gcd with a mixed int.
     */
    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x3662827;
        for (int k = 0; k < 3; k++) {
            x = seed ^ 0x3662827;
        }
        int p = 57026599 - (x ^ x ^ ((x | 0x3662827) ^ x & 0x18a));
        int q = x ^ (p >> (seed & 0x1f)) - (x + y);
        int r = p ^ (q + y) * 417;
        int s = q ^ (y * y ^ (Integer.bitCount(r) ^ r));
        if (r + r != s) {
            int t = s + ((s >> (seed & 0x1f)) - ((r | s) ^ r & 0xd8));
            s = t - ((t | first) ^ t & 0x231 ^ r + y);
        } else {
            r -= r * first - y * r;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // (s & 0xff) + 1, which is 1 to 256, keeps both operands at least 1.
        long left = Math.abs((long) first) + (s & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0L) {
            // right starts at least 1, so the first % never divides by zero, and the remainders
            // strictly shrink until they reach 0. For example, 16 and 24 go through (24, 16), then
            // (16, 8), then (8, 0), leaving 8.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is sign-extended to long before the XOR. A negative mix value
        // therefore also flips all 32 high bits of the gcd.
        return left ^ (s ^ Integer.rotateLeft(r, 14) + y);
    }

    /**
     * Uses the same gcd-then-XOR scheme as gcdDigest, but takes the adjustments from r and state,
     * after a four-way branch on p.
     */
    public long gcdSignature(int first, int second) {
        int reverse = Integer.reverse(first ^ second ^ seed);
        int state = 57026664;
        int mix = reverse ^ 0x3662868;
        int p = (mix | mix) ^ mix & 0x181 ^ (57026664 + seed) * 251;
        int q = ((mix ^ Integer.rotateLeft(p, seed & 0x1f)) + 57026664) * 161 ^ seed * 57026664;
        // (highestOneBit(p) ^ p) & 3 is 0 to 3. Value 3 falls to default, which rewrites state
        // from q and first.
        switch ((Integer.highestOneBit(p) ^ p) & 3) {
            case 0: state = ((seed | p) ^ p & 0x1e8) + 222760; break;
            case 1: q -= seed ^ p; break;
            case 2: p ^= Integer.highestOneBit(q) ^ q; break;
            default: state = (q + first) * 669;
        }
        int r = p ^ q + p;
        // Each operand gets 1 to 256 added, so both are at least 1 and the Euclid loop below
        // terminates.
        long left = Math.abs((long) first) + (r & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // As in gcdDigest, the int term is sign-extended before it is XORed with the long gcd.
        return left ^ (r ^ Integer.rotateLeft(state, 22) + q);
    }

    /**
     * Counts keys built from up to 32 words. Each key is the trimmed word (null becomes "") plus a
     * hex suffix that depends on the word's position in the mixing sequence. The same word at
     * different positions can therefore be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57026517;
        int mix = reverse ^ 0x36627d5;
        int n = words == null ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            acc -= Integer.rotateRight(mix, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (state << (seed & 0x1f) < k) {
                    state = (acc | seed) ^ acc & 0x25c;
                } else {
                    acc = (state + mix) * 625 - (mix - mix);
                }
            }
            state += acc ^ seed;
            int t = Integer.bitCount(seed) ^ state;
            mix = t ^ seed + t - Integer.rotateLeft(state, t & 0x1f);
            // The suffix is a 5-bit value in hex, so it is "0" to "f" or "10" to "1f", one or two
            // characters.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 27) ^ acc ^ mix) & 0x1f);
            Integer p = out.get(key);
            // Missing keys start at 1. Existing keys are incremented.
            out.put(key, p == null ? 1 : p + 1);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 15, processing them from last to first. Each stored
     * entry is v XOR the current mix.
     */
    public Map<Integer, List<Integer>> groupReversedIntoSixteenBuckets(int[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57027298;
        int mix = reverse ^ 0x3662ae2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // n is already capped, so this walks the first 32 elements in reverse, not the last 32
            // of a longer array.
            int v = input[n - 1 - i];
            int[] shifts = new int[2];
            int t = (acc >> (state & 0x1f)) + (mix ^ mix);
            acc = t ^ (state ^ t);
            shifts[0] = seed + state;
            int accShift = acc & 0x1f;
            shifts[1] = state << accShift;
            for (int k = 0; k < 2; k++) {
                mix -= mix << (shifts[k] & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                int sum = acc + state;
                // Each of the two passes either overwrites mix or advances state, depending on a
                // wrapped product compared with state.
                if (sum * 779 >= state) {
                    mix = acc >>> accShift ^ sum;
                } else {
                    state += (acc + mix) * 147 + (state - seed);
                }
            }
            int u = mix ^ ((state | state) ^ state & 0x20e) + acc * state;
            mix = u ^ state + acc - (acc + u);
            // Masking the sign bit before % 16 keeps the key in 0 to 15.
            int bucket = ((Integer.rotateLeft(state, 16) + mix ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Because input is read in reverse, each bucket's list holds its elements in reverse
            // input order.
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Every char is appended to the current
     * piece, and the piece closes when bit 2 of the mixed word is clear. Concatenating the result
     * reproduces the capped prefix in order.
     */
    public String[] splitByHashMask(String s) {
        // Split where the masked hash bits are zero
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 57027317;
        int mix = reverseBytes ^ 0x3662af5;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // bitCount(acc) ^ state is masked to 0 to 3, selecting one of the four updates.
            switch ((Integer.bitCount(acc) ^ state) & 3) {
                case 0: mix -= acc + mix; break;
                case 1: acc ^= (mix << (seed & 0x1f)) + (mix - acc); break;
                case 2: acc = Integer.lowestOneBit(state) ^ state; break;
                case 3: acc += acc + acc; break;
                default: state += state ^ acc;
            }
            int[] parts = new int[3];
            acc = Integer.reverseBytes(acc) ^ mix;
            parts[0] = state ^ acc;
            parts[1] = acc + seed;
            parts[2] = mix >> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= parts[k] ^ state ^ (seed ^ mix);
            }
            // This is the only place the char enters the mixing, so the cut points depend on the
            // text itself, not just its length.
            mix = (mix + seed * mix ^ state) + (acc + c) * 533;
            cur.append(c);
            // The char is appended before the test, so no returned piece is empty.
            if (((Integer.rotateLeft(state, 15) ^ acc ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing unfinished piece. Null or empty input returns an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes value through a fresh ScrambleMixer, then mixes the scrambled result with seed
     * through fixed arithmetic and a three-way branch.
     */
    public int mixWithScrambler(int value) {
        // A new mixer is created on every call, so nothing is retained between calls here.
        int scrambled = new ScrambleMixer().mixScalar(value);
        int x = seed ^ scrambled;
        int y = Integer.reverse(x) ^ 0x3662b1a;
        int z = x + (x << 26);
        int p = 57027354 * z - (Integer.reverseBytes(scrambled) ^ z);
        Integer.rotateLeft(y, z & 0x1f);
        for (int k = 0; k < 4; k++) {
            z ^= (seed ^ z) - (p ^ p);
        }
        int q = z - (p + p);
        int r = y + ((y + scrambled) * 773 - (p ^ p));
        // (reverse(q) ^ q) & 3 is 0 to 3. Values 2 and 3 both take the default path, which
        // rewrites q instead of r.
        switch ((Integer.reverse(q) ^ q) & 3) {
            case 0: r = r + seed + (Integer.reverse(q) ^ p); break;
            case 1: r = ((q | q) ^ q & 0x92) + Integer.rotateLeft(p, p & 0x1f); break;
            default: q ^= (scrambled | r) ^ r & 0x2a5 ^ r + p;
        }
        int t = q * r - (Integer.highestOneBit(r) ^ q) ^ r;
        return q ^ Integer.rotateLeft(p, 1) - t;
    }

    /**
     * Returns running sums of per-element packed words. out[i] is the wrapped sum of the words for
     * elements 0 through i, so words 5 and 7 give [5, 12].
     */
    public long[] prefixHashes(int[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57027253;
        int mix = reverse ^ 0x3662ab5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            mix -= Integer.rotateLeft(acc, seed & 0x1f) + (Integer.highestOneBit(acc) ^ state);
            // The branch is chosen from the lowest set bit of v XOR state. For v = 0, lowestOneBit
            // is 0, so the choice comes from state alone.
            switch ((Integer.lowestOneBit(v) ^ state) & 3) {
                case 0: mix ^= mix - v - (seed ^ acc); break;
                case 1: acc -= seed ^ acc; break;
                case 2: mix -= Integer.lowestOneBit(v) ^ state; break;
                case 3: mix ^= mix + mix + (Integer.reverseBytes(seed) ^ mix); break;
                default: acc -= mix + mix;
            }
            acc -= acc - v - ((acc | acc) ^ acc & 0xbc);
            state += (mix + mix) * 331 ^ state * mix;
            // The high word is rotateLeft(state, 22) ^ acc ^ mix and the low word is state
            // zero-extended. The sum wraps modulo 2^64.
            total += (long) (Integer.rotateLeft(state, 22) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns running sums of packed words, like prefixHashes, but with each step's path chosen by
     * comparisons between acc and state.
     */
    public long[] prefixHashesBranching(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57026825;
        int mix = bitCount ^ 0x3662909;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t;
            // This comparison decides whether t and state are rebuilt from acc and mix, or t
            // simply takes the value of mix.
            if (acc << (seed & 0x1f) < state) {
                t = ((acc | mix) ^ acc & 0x4d) - (mix ^ acc);
                state = (seed + t) * 617;
            } else {
                t = mix + (mix ^ mix);
            }
            int rounds = 2;
            // Two passes. Each pass either folds a rotated state into acc or grows state,
            // depending on the reverseBytes comparison.
            do {
                if ((Integer.reverseBytes(acc) ^ acc) <= state) {
                    acc ^= Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += state * seed + Integer.rotateRight(state, seed & 0x1f);
                }
            } while (--rounds > 0);
            int u = acc - ((acc | acc) ^ acc & 0x13d);
            acc = (t >>> (u - ((t ^ u) + (state >>> (t & 0x1f))) & 0x1f)) - (state - state);
            mix = t ^ acc >> (acc & 0x1f);
            total += (long) (Integer.rotateLeft(state, 15) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor between 1/(|mix| + 1) and 128/(|mix| + 1). Because the
     * factor is positive, sign, zero, infinity and NaN carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57026945;
        int mix = reverse ^ 0x3662981;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Only the low 32 bits of the IEEE bit pattern are used, so two doubles that differ
            // only in their high bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + mix * bits;
            int u = acc + t + Integer.rotateRight(acc, t & 0x1f);
            state = t ^ ((acc | acc) ^ acc & 0x1cb) - (Integer.reverseBytes(seed) ^ u);
            acc -= Integer.bitCount(seed) ^ acc;
            mix = (u + bits) * 665;
            parts[0] = seed * acc;
            parts[1] = Integer.reverseBytes(bits) ^ state;
            parts[2] = (mix + mix) * 465;
            parts[3] = seed + acc;
            // Adds four derived parts into state in order. Each addition feeds the next, because
            // state also appears in the product.
            for (int k = 0; k < 4; k++) {
                state += parts[k] * state + ((mix | acc) ^ mix & 0x9e);
            }
            mix ^= (acc + seed) * 919 < acc ? acc - seed : acc >> (state & 0x1f);
            // For example, a value of 2.0 with masked bits 5 (factor 6.0) and mix = -3 (divisor
            // 4.0) gives 3.0. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
            // positive.
            out[i] = values[i] * (((Integer.rotateLeft(state, 3) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed word equals target, or -1 if
     * none match or the input is null or empty.
     */
    public int findLastMatch(int[] nums, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x3662a0d;
        int cap = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < cap; i++) {
            int v = nums[i];
            int p = a + ((57027085 << (seed & 0x1f)) + (57027085 + b) * 269);
            int q = b + ((seed ^ b) + (Integer.lowestOneBit(57027085) ^ 0x3662a0d));
            int s2 = p - seed > 0 ? p - ((q >>> 13) - (q + q)) : p + (p - 57027085);
            int rot = s2 & 0x1f;
            b = q * s2 - Integer.rotateRight(s2, rot) + (Integer.rotateRight(s2, rot) ^ ((s2 | s2) ^ s2 & 0x3af));
            a = s2 - (57027085 >> (v & 0x1f));
            // The loop does not stop at a match, so later matches overwrite earlier ones. Matches
            // at 2 and 5 return 5.
            if ((Integer.rotateLeft(57027085, 24) - b ^ a) == target) last = i;
        }
        return last;
    }

    /**
     * Emits one int per element of the first 32, with the working words carried over, so each
     * output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57027072;
        int mix = bitCount ^ 0x3662a00;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // * binds tighter than ^, so t is acc ^ (input[i] * acc).
            int t = acc ^ input[i] * acc;
            int u = t + (Integer.bitCount(t) ^ t ^ (state + state) * 27);
            for (int k = 0; k < 3; k++) {
                mix = (mix + seed) * 601 ^ ((u | seed) ^ u & 0x82);
                state += ((state | mix) ^ state & 0xdd) + (state >> (mix & 0x1f));
            }
            state += Integer.rotateLeft(mix, seed & 0x1f) + (Integer.bitCount(seed) ^ u);
            int w = mix - (((mix | state) ^ mix & 0x23f) + (u - state));
            for (int k = 0; k < 3; k++) {
                state = state + seed + (w + w);
                acc = Integer.highestOneBit(state) ^ w;
            }
            mix = w ^ acc - seed;
            out[i] = Integer.rotateLeft(state, 26) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed word equals target, or -1.
     * Each element enters through the update of a.
     */
    public int findLastMatchingIndex(int[] nums, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x36629ac;
        int cap = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < cap; i++) {
            int v = nums[i];
            int p = b ^ (b ^ 0x36629ac) + (b - b);
            int q = ((a | a) ^ a & 9) + (a ^ 0x36629ac);
            for (int k = 0; k < 1; k++) {
                if (114053976 == k) {
                    p ^= seed + 57026988;
                } else {
                    p += (p | k) ^ p & 0x39f ^ p - seed;
                }
            }
            a = 57026988 - v + q;
            b = p - ((seed + p) * 511 - v * a);
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(57026988, 22) ^ a ^ b) == target) last = i;
        }
        return last;
    }

    /**
     * Produces one byte per input byte (up to 32) from a keystream seeded by key ^ seed.
     */
    public byte[] keyedBytes(byte[] input, int key) {
        int a = key ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int state = 57026540;
        int mix = reverseBytes ^ 0x36627ec;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            mix ^= Integer.reverse(seed);
            int t = a - (a * state + (state ^ Integer.bitCount(mix)));
            state = seed + mix - (Integer.bitCount(t) ^ t);
            if (Integer.rotateRight(mix, seed & 0x1f) >= t) {
                a = t + (mix - state);
            } else {
                a = mix * 631;
            }
            // The cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(state, 25) ^ a ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 chars read backwards. Pieces close when bits 1 and 2 of the mixed word
     * are both clear, so joining the list gives the capped prefix reversed.
     */
    public List<String> splitChunks(String s) {
        // Split where the masked hash bits are zero
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57027208;
        int mix = bitCount ^ 0x3662a88;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The read starts at index n - 1, the last char of the capped prefix.
            char c = s.charAt(n - 1 - i);
            acc += mix - seed;
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(seed) ^ mix) > mix) state = state ^ Integer.bitCount(c) ^ ((mix | mix) ^ mix & 0x26a);
                else acc ^= ((mix | state) ^ mix & 0x304) - Integer.rotateRight(acc, state & 0x1f);
            }
            int t = mix ^ (state + mix) * 113 + state * state;
            int u = state ^ (t ^ t ^ (seed ^ acc));
            state = u - (u + acc - (t + c));
            mix = t - ((acc ^ t) + (t - c));
            cur.append(c);
            // Mask 6 tests two bits, so a cut is made only when both are zero.
            if (((Integer.rotateLeft(state, 28) ^ acc ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps one int to another. r sets the shift applied to state three times, so state can shift
     * by up to 3 × 31 bits in total.
     */
    public int foldInt(int value) {
        int x = value ^ seed;
        int reverse = Integer.reverse(x);
        int state = 57026686;
        int mix = reverse ^ 0x366287e;
        int p = mix + (Integer.lowestOneBit(mix) ^ mix);
        int q = p ^ (0x366287e ^ p);
        int r = q >>> (x & 0x1f) ^ (Integer.highestOneBit(seed) ^ q);
        for (int k = 0; k < 3; k++) {
            state >>= r & 0x1f;
        }
        return r ^ Integer.rotateLeft(state, 28) - (q - (q >> (r & 0x1f)));
    }

    /**
     * Digests up to a 16 by 16 matrix, rows top to bottom. Within each row the columns are read
     * right to left, starting from the capped width.
     */
    public long foldMatrixReversed(int[][] m) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57027058;
        int mix = bitCount ^ 0x36629f2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col stays within the capped width, so rows longer than 16
                    // contribute their first 16 entries in reverse.
                    int v = m[r][cols - 1 - col];
                    Integer.reverse(v);
                    acc = mix ^ seed ^ mix - mix ^ (mix + state) * 883;
                    int t = state ^ acc;
                    // Only t & 3 is used, so each cell takes one of the four updates. Only case 1
                    // mixes in the cell value v.
                    switch (t & 3) {
                        case 0: acc -= state + state; break;
                        case 1: mix += (v + mix) * 645; break;
                        case 2: state = (Integer.bitCount(mix) ^ acc) - Integer.rotateLeft(mix, mix & 0x1f) ^ state; break;
                        default: state -= acc >>> (seed & 0x1f) ^ t;
                    }
                    mix = (mix ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 2) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Distributes up to 32 ints into buckets 0 to 3. Each stored entry is v XOR the mix derived
     * from it.
     */
    public Map<Integer, List<Integer>> groupIntoFourBuckets(int[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57027070;
        int mix = reverse ^ 0x36629fe;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            state -= (Integer.reverseBytes(mix) ^ state) - (state + state);
            // Four rounds advance acc and state. k also enters the state update as an offset and a
            // multiplier.
            for (int k = 0; k < 4; k++) {
                acc += seed ^ acc ^ (state + seed) * 753;
                state ^= (state + k) * 329 - mix * k;
            }
            switch (Integer.rotateLeft(state, state & 0x1f) & 3) {
                case 0: Integer.rotateRight(acc, acc & 0x1f); break;
                case 1: acc ^= Integer.rotateRight(acc, seed & 0x1f); break;
                case 2: break;
                case 3: Integer.reverseBytes(seed); break;
                default: state = (seed | state) ^ state & 0xfc ^ state;
            }
            int t = state + v;
            acc = Integer.rotateLeft(acc, seed & 0x1f) ^ t;
            mix = Integer.rotateRight(acc, seed & 0x1f);
            // Masking the sign bit before % 4 keeps the key in 0 to 3.
            int bucket = ((Integer.rotateLeft(state, 9) - mix ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Fills 7 weighted buckets from up to 64 chars, read from the end of the capped prefix
     * backwards. Each char adds (state & 3) + 1 to its bucket.
     */
    public int[] charHistogram7(String input) {
        // Stable histogram bucketed by chars
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x3662810;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            state -= 57026576 - state + Integer.rotateLeft(57026576, seed & 0x1f);
            // Subtraction binds tighter than &, so the selector is (state - seed) & 3. Values 2
            // and 3 both take the default update of acc.
            switch (state - seed & 3) {
                case 0: state ^= 0x3662810 | c; break;
                case 1: state -= (seed | 0x3662810) - state * c; break;
                default: acc ^= ((0x3662810 | acc) ^ 0x10) - (state << (state & 0x1f));
            }
            acc -= Integer.rotateLeft(state, c & 0x1f) - (seed ^ 0x3662810);
            // Masking the sign bit before % 7 gives an index from 0 to 6.
            out[((Integer.rotateLeft(57026576, 21) ^ acc ^ state) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Distributes up to 32 ints into buckets 0 to 5. Each stored entry is XOR-masked with the
     * current mix.
     */
    public Map<Integer, List<Integer>> groupIntoSixBuckets(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57027011;
        int mix = bitCount ^ 0x36629c3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix ^ seed + acc;
            state += (acc ^ acc) + ((t | v) ^ t & 0x10f);
            acc = Integer.rotateRight(state, state & 0x1f);
            // The mix update depends on comparing a masked form of t with the element v.
            if (((t | t) ^ t & 0x1e2) >= v) {
                int u = t - acc * acc;
                mix = u - ((state + acc) * 39 - ((u | u) ^ u & 0x71));
            } else {
                mix = t ^ state - acc;
            }
            // Masking the sign bit before % 6 keeps the key in 0 to 5.
            int bucket = ((Integer.rotateLeft(state, 20) ^ acc ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Splits the first 64 chars read backwards, closing a piece when the low two bits of the mixed
     * word are zero. Joined pieces give the reversed prefix.
     */
    public String[] splitOnMask(String s) {
        // Split where the masked hash bits are zero
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57026515;
        int mix = reverse ^ 0x36627d3;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from n - 1 down means the first returned piece starts with the last capped
            // char.
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                acc = (acc ^ mix) + (Integer.bitCount(mix) ^ state);
            }
            int t = state - ((state + state) * 945 + Integer.rotateLeft(mix, seed & 0x1f));
            acc = (acc >>> (t & 0x1f)) + (mix ^ mix);
            mix += mix * t ^ acc * c;
            int high = Integer.highestOneBit(acc) ^ acc;
            state = Integer.rotateRight(t, mix & 0x1f) ^ high;
            cur.append(c);
            // + binds tighter than ^, so this tests ((rotateLeft(state, 20) + mix) ^ acc) & 3.
            if (((Integer.rotateLeft(state, 20) + mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a list of packed longs whose length is seedVal clamped to 0 through 64. seedVal also
     * perturbs the starting value of a.
     */
    public List<Long> generateLongSeries(int seedVal) {
        int a = seed ^ seedVal;
        int reverse = Integer.reverse(a);
        int state = 57026678;
        int mix = reverse ^ 0x3662876;
        List<Long> out = new ArrayList<Long>();
        // For example, seedVal 100 gives 64 entries, 5 gives 5, and any negative value gives an
        // empty list.
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int t = a ^ (mix ^ state);
            int u = t - (mix ^ t ^ mix * t);
            int w = u ^ Integer.rotateLeft(u, i & 0x1f) - (mix << (u & 0x1f));
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(w, w & 0x1f) != 5) mix = (seed | state) ^ state & 0x52;
                else state ^= w + mix ^ w >>> (seed & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                if ((w + mix) * 385 < w) mix = Integer.rotateRight(mix, seed & 0x1f) - (Integer.reverse(w) ^ w);
                else mix ^= Integer.rotateRight(w, k & 0x1f);
            }
            state += state - w;
            a = mix << (seed & 0x1f);
            // Each entry packs rotateLeft(state, 20) ^ a ^ mix into the high 32 bits and state
            // zero-extended into the low 32 bits.
            out.add((long) (Integer.rotateLeft(state, 20) ^ a ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a positive factor between 1/(|mix| + 1) and 128/(|mix| + 1), so
     * each output keeps its input's sign.
     */
    public double[] rescaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 57027002;
        int mix = reverseBytes ^ 0x36629ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Multiplication binds tighter than &, so the selector is (mix * acc) & 3.
            switch (mix * acc & 3) {
                case 0: mix = state - seed; break;
                case 1: mix += acc ^ mix; break;
                case 2: state ^= acc >>> (seed & 0x1f); break;
                case 3: acc -= seed ^ mix; break;
                default: mix ^= mix ^ acc;
            }
            state = (state - mix * bits + mix) * 333;
            acc += Integer.reverse(mix) ^ mix;
            for (int k = 0; k < 4; k++) {
                if (acc + acc <= mix) {
                    state += mix * state;
                } else {
                    acc ^= seed * mix;
                }
            }
            int shift = bits & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            mix = Integer.rotateRight(state, shift) ^ rotated ^ ((bits | state) ^ state & 0x118) - seed * acc;
            // The numerator factor is 1.0 to 128.0, and the divisor is at least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 22) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits one char per input char (up to 64), each with a code from 32 to 95, so the output is
     * as long as the capped input.
     */
    public String encodeChars(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57026591;
        int mix = bitCount ^ 0x366281f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int shift = state & 0x1f;
            int t = mix ^ Integer.rotateLeft(acc, shift);
            mix = t - (acc + t ^ ((state | c) ^ state & 0x76));
            for (int k = 0; k < 2; k++) {
                acc = state - acc - ((seed | state) ^ state & 0xcc);
                mix = (acc >>> shift) - (acc ^ state);
            }
            switch ((mix + seed) * 201 & 3) {
                case 0: mix = Integer.rotateRight(acc, mix & 0x1f) ^ seed + acc ^ mix; break;
                case 1: state = (mix + mix) * 823 - (state + seed) * 865; break;
                default: state -= acc >> shift ^ mix * acc;
            }
            acc = (mix >>> (seed & 0x1f)) + (state << (mix & 0x1f));
            state -= (Integer.reverse(c) ^ acc) - (acc + state) * 191;
            // Masking to 0x3f gives 0 to 63. Adding 32 maps that into the printable range from
            // space to underscore.
            int code = ((Integer.rotateLeft(state, 2) + mix ^ acc) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Fills 16 weighted buckets from up to 64 chars, read backwards, adding 1 to 4 per char.
     */
    public int[] charHistogram16(String input) {
        // Stable histogram bucketed by chars
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 57026899;
        int mix = bitCount ^ 0x3662953;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = acc - ((mix | c) ^ mix & 0x2d8);
            acc = t - (((t | t) ^ t & 0x16b) + (state << (mix & 0x1f)));
            mix += (seed | acc) ^ acc & 0x45;
            state += Integer.bitCount(acc) ^ state;
            // k counts down from 2 to 0. state is reset from the char only when seed ^ acc equals
            // the current k.
            for (int k = 2; k >= 0; k--) {
                if ((seed ^ acc) == k) {
                    state = Integer.bitCount(c) ^ acc;
                } else {
                    acc += (Integer.highestOneBit(acc) ^ mix) - Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateRight(acc, k & 0x1f) != mix ? acc * mix : acc >> (state & 0x1f) ^ state >>> (mix & 0x1f);
            }
            // Masking the sign bit before % 16 gives an index from 0 to 15.
            out[((Integer.rotateLeft(state, 10) ^ acc ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (up to 32) from words seeded by key ^ seed. Each input byte
     * feeds both a shift amount and the state update.
     */
    public byte[] xorBytesAlt(byte[] input, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int state = 57026535;
        int mix = reverse ^ 0x36627e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = mix ^ mix >> (v & 0x1f);
            mix = t - (seed + t) * 741;
            // This extra state scramble runs only when state + mix is exactly 10.
            if (state + mix == 10) {
                state ^= ((mix ^ state + v + ((mix | mix) ^ mix & 0xf7)) + state) * 831 - (Integer.bitCount(seed) ^ state);
            }
            state ^= seed + a - ((a | v) ^ a & 0x1fb);
            Integer.lowestOneBit(v);
            mix = a << (state & 0x1f);
            // The cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(state, 30) ^ a ^ mix);
        }
        return out;
    }

    /**
     * Derives one int per position (up to 32), then insertion-sorts the derived values. The order
     * is ascending unless descending is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57026493;
        int mix = reverse ^ 0x36627bd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + mix ^ state + state;
            mix = t ^ t + t + Integer.rotateLeft(t, state & 0x1f);
            int u = state + ((Integer.bitCount(state) ^ mix) + (Integer.reverse(state) ^ mix));
            state = u - (Integer.reverseBytes(mix) ^ u);
            for (int k = 2; k >= 0; k--) {
                if (acc >> (seed & 0x1f) != k) {
                    acc ^= Integer.bitCount(state) ^ acc ^ state + acc;
                } else {
                    state += acc + mix;
                }
            }
            // These derived words, not the input elements, are what the insertion sort below
            // orders.
            out[i] = Integer.rotateLeft(state, 8) - mix ^ acc;
        }
        // simple insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never moved past each other and the
            // sort is stable. Its cost is quadratic in n, which is at most 32.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Fills 10 weighted buckets from up to 64 chars in forward order. Each char enters through its
     * lowest set bit and as a multiplier in the mix update.
     */
    public int[] charBuckets10(String input) {
        int bitCount = Integer.bitCount(seed);
        int state = 57026969;
        int mix = bitCount ^ 0x3662999;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int rounds = 2;
            int t;
            do {
                t = Integer.highestOneBit(state) ^ mix ^ state + state;
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                mix += Integer.lowestOneBit(seed) ^ t;
                t += Integer.rotateLeft(state, state & 0x1f);
            }
            int u = state ^ (Integer.lowestOneBit(c) ^ mix);
            int w = mix + (u - mix - mix * t);
            state = u ^ w + w;
            mix = w + (c * w + Integer.rotateRight(t, seed & 0x1f));
            // Shift binds tighter than ^ and subtraction tighter than shift, so the index is
            // (state >>> (seed & 31)) ^ (rotateLeft(state, 18) - mix), sign-masked and then taken
            // % 10.
            out[((state >>> (seed & 0x1f) ^ Integer.rotateLeft(state, 18) - mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 matrix in row-major order, skipping null rows. Each cell enters
     * through its byte-reversed value subtracted into acc.
     */
    public long mixMatrix(int[][] m) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 57027273;
        int mix = reverse ^ 0x3662ac9;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];
                    for (int k = 0; k < 2; k++) {
                        // The test reads only seed and state, which do not change inside this
                        // loop, so both passes take the same branch.
                        if ((seed + state) * 729 == 23) {
                            acc = acc - state + (mix >> (mix & 0x1f));
                        } else {
                            mix *= mix;
                        }
                    }
                    int[] shifts = new int[2];
                    state -= mix + state;
                    shifts[0] = Integer.rotateLeft(state, acc & 0x1f);
                    shifts[1] = acc - acc;
                    for (int k = 0; k < 2; k++) {
                        int rotated = Integer.rotateLeft(acc, shifts[k] & 0x1f);
                        mix = mix ^ shifts[k] ^ rotated;
                    }
                    acc = (acc ^ (state ^ state)) - (Integer.reverseBytes(v) ^ mix);
                }
            }
        }
        // Packs (rotateLeft(state, 20) ^ acc ^ mix) into the high 32 bits and the zero-extended
        // state into the low 32 bits.
        return (long) (Integer.rotateLeft(state, 20) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps one int to another. x becomes y shifted right by seed's low five bits, and y drops by
     * the same rotated constant twice.
     */
    public int shiftInt(int value) {
        int x = seed ^ value;
        Integer.bitCount(x);
        int y = x - 57026566;
        for (int k = 0; k < 3; k++) {
            x = y >>> (seed & 0x1f);
        }
        Integer.lowestOneBit(y);
        for (int k = 0; k < 2; k++) {
            y -= Integer.rotateRight(57026566, 6);
        }
        int p = x - (x << 6);
        int q = p - value;
        return Integer.rotateLeft(p * y + q, 28) + y ^ p - q;
    }

    /**
     * Produces one byte per input byte (up to 32) from words seeded by key ^ seed. Which of the
     * four cases runs depends only on the shift taken from b.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x366296e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int[] parts = new int[2];
            b += b * a ^ 57026926 >> (seed & 0x1f);
            a ^= (57026926 + a) * 11;
            parts[0] = (b + a) * 49;
            parts[1] = Integer.highestOneBit(a) ^ b;
            for (int k = 0; k < 2; k++) {
                b = b ^ Integer.bitCount(parts[k]) ^ (0x366296e ^ a);
            }
            int shift = b & 0x1f;
            // The selector reads only a rotation of a constant by shift, so shift alone decides
            // the case. Cases 2 and the default mix in the input byte v.
            switch (Integer.rotateLeft(57026926, shift) & 3) {
                case 0: b -= b ^ 0x366296e; break;
                case 1: b += (57026926 << shift) + (b >>> (seed & 0x1f)); break;
                case 2: b ^= v ^ b ^ 0x6cc52dc; break;
                default: a ^= (v + b) * 639;
            }
            // The cast keeps the low 8 bits of (rotateLeft(const, 12) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(57026926, 12) - b ^ a);
        }
        return out;
    }

}
