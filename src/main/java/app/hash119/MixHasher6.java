/*
 * Seeded, deterministic integer mixing routines that turn ints, strings, arrays, grids, longs,
 * doubles, bytes and maps into hashes, mixed values, buckets, chunks, counts or sorted hash lists.
 * Each method starts a few local registers from seed and fixed constants and advances them once
 * per element, so an output depends on every earlier element as well as the current one. The only
 * state the methods share is the seed field, which they read but never write, so calls can run in
 * any order. Most array and string inputs are capped in length before the loop; elements past the
 * cap never affect the result. One method first runs its input through MixHasher from another
 * package.
 */
package app.hash119;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions keyed by {@link #seed}. Array and string
 * inputs are truncated to a fixed maximum length before mixing.
 */
public final class MixHasher6 {
    /**
     * Read by every method and written by none, so equal inputs give equal outputs only while this
     * value is unchanged; with the starting value, seed & 0x1f is 28, the shift or rotate amount
     * many steps below use.
     */
    public int seed = 925436;
    public final long salt = 40_003_393L;

    /**
     * Returns the index of the last element, among at most the first 32, whose mixed value equals
     * target, or -1 when none does or nums is null or empty. Because state, mix and acc carry over
     * between elements, whether index i matches also depends on every element before it.
     */
    public int findMatchIndex(int[] nums, int target) {
        int mix = seed ^ target;
        int acc = 40004029;
        int state = Integer.reverseBytes(mix) ^ 0x26269bd;
        // A null array gives limit 0, so the loop is skipped and -1 is returned.
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int ans = -1;

        for (int i = 0; i < limit; i++) {
            int k = nums[i];

            // Parses as state - (reverseBytes(seed) ^ mix ^ ((mix | k) ^ (mix & 0x264))), since &
            // binds tighter than ^.
            int step = state - (Integer.reverseBytes(seed) ^ mix ^ ((mix | k) ^ mix & 0x264));
            // Parses as mix ^ (step >> (seed & 0x1f)) ^ (seed + acc): the shift and the addition
            // happen before either xor.
            mix = mix ^ step >> (seed & 0x1f) ^ seed + acc;

            int t = 3;
            // The post-decrement test runs the body three times, with t at 2, 1 and 0 inside.
            while (t-- > 0) {
                int u = Integer.rotateLeft(step, seed & 0x1f) + (step + mix);
                // Equals u - 1006u, which is -1005u in wrapping int arithmetic; for u = 2 this
                // gives -2010.
                step = u - (u + u) * 503;
            }

            // Equals acc = 592 * acc + 591 * mix, with overflow wrapping silently.
            acc += (acc + mix) * 591;
            int folded = step ^ acc * k;
            // A signed comparison on values that may have wrapped, so either branch can follow
            // from large inputs.
            if (acc + folded <= k) {
                acc -= folded + mix;
                // Simplifies to k + (highestOneBit(k) ^ acc), because the two folded terms cancel.
                state = folded - (folded - k - (Integer.highestOneBit(k) ^ acc));
            } else {
                state = folded + Integer.rotateRight(folded, seed & 0x1f);
            }

            // the last index whose mixed value equals the target wins
            if ((Integer.rotateLeft(acc, 27) - state ^ mix) == target) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Counts the trimmed words among at most the first 32 under keys made of the word plus a short
     * hex suffix. The suffix comes from the mixing state, which carries over between words, so the
     * same word at different positions can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int acc = 40003780;
        int mix = Integer.reverseBytes(state) ^ 0x26268c4;

        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String word = words[i];
            // A null word mixes as code 0 and, further down, keys as the empty string plus its
            // suffix.
            int code = (word == null) ? 0 : word.hashCode();

            // mix and state do not change inside this loop, so it subtracts the same shifted value
            // four times.
            for (int t = 0; t < 4; t++) {
                acc -= mix >> (state & 0x1f);
            }
            mix = (mix >>> (seed & 0x1f)) - (Integer.highestOneBit(code) ^ acc);

            for (int t = 0; t < 3; t++) {
                // Parses as ((state | acc) ^ (state & 0x209)) != t, checked against t = 0, 1 and 2
                // in turn.
                if (((state | acc) ^ state & 0x209) != t) {
                    state -= mix ^ acc;
                } else {
                    acc ^= mix * acc;
                }
            }

            // acc is reassigned from mix and seed alone, and state on the next line from acc,
            // code, seed and mix.
            acc = mix ^ seed;
            state = (acc ^ code) + (acc >> (code & 0x1f)) ^ Integer.rotateRight(acc, acc & 0x1f) + (seed ^ mix);

            String w = words[i];
            String base = (w == null) ? "" : w.trim();
            // The masked value is 0 to 31, so the suffix is one or two lowercase hex digits; word
            // " cat " with value 26 gives key "cat1a". Keys can coincide across words: "a1" with
            // suffix 0 and "a" with suffix 10 both give "a10" and are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);

            Integer prev = map.get(key);
            // A key seen for the first time starts at 1; later hits add 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }

        // The LinkedHashMap keeps keys in the order each was first seen.
        return map;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes of a and b, xored with a
     * seeded 32-bit mix of both.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2626a5e;
        Integer.lowestOneBit(a);
        Integer.highestOneBit(mixed);
        for (int t = 0; t < 4; t++) {}

        int v = bits ^ (mixed + mixed) * 225;
        // Parses as ((v | seed) ^ (v & 0x6d)) & 3, giving a case from 0 to 3; case 3 goes to the
        // default arm.
        int branch = ((v | seed) ^ v & 0x6d) & 3;

        switch (branch) {
            case 0 -> mixed -= v << (v & 0x1f);
            case 1 -> v ^= seed * mixed;
            case 2 -> mixed += Integer.rotateLeft(40004190, v & 0x1f) ^ 0x4c4d4bc;
            default -> v = mixed * 40004190 - v * 40004190;
        }

        // Additive operators bind tighter than ^, and (v - v) is zero, so tail is 0x2626a5e ^
        // (40004190 - v).
        int tail = 0x2626a5e ^ 40004190 - v + (v - v);
        int spread = v - (tail + tail);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1
        // plus a byte makes x and y at least 1, so the first modulo never divides by zero. With a
        // = 0, b = 0 and adjustments 3 and 5, x = 4 and y = 6 reduce to 2.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (y != 0L) {
            long t2 = x % y;
            x = y;
            y = t2;
        }

        // The int mix is sign-extended before the xor, so a negative mix sets all high 32 bits of
        // the result.
        return x ^ (mixed ^ Integer.rotateLeft(tail, 27) ^ spread);
    }

    /**
     * Places a mixed copy of each of at most 32 elements, k ^ mix rather than k, into one of 16
     * buckets chosen by the mixing state.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] nums) {
        int acc = 40003583;
        int mix = Integer.reverseBytes(seed) ^ 0x26267ff;

        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int k = nums[i];

            // product uses mix from before this element's update on the next line.
            int product = seed * mix;
            int t = acc + (product - Integer.rotateLeft(mix, acc & 0x1f));
            mix = (mix ^ (product ^ Integer.rotateLeft(t, k & 0x1f)) ^ Integer.reverseBytes(seed)) - t * t;
            // Parses as t ^ (seed << (mix & 0x1f)).
            int q = t ^ seed << (mix & 0x1f);

            for (int r = 0; r < 3; r++) {
                int shift = q & 0x1f;
                // Tests whether q equals seed shifted left by q's own low five bits.
                if (seed << shift == q) {
                    // (mix ^ mix) is zero, so this subtracts q << (mix & 0x1f) from mix.
                    mix += (mix ^ mix) - (q << (mix & 0x1f));
                } else {
                    mix -= seed + r + Integer.rotateRight(mix, shift);
                }
            }

            acc = q ^ Integer.bitCount(seed) ^ mix * k;

            // Clearing the sign bit before % keeps the bucket in 0 to 15; a mixed value of -5
            // becomes 2147483643, which gives bucket 11.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ seed ^ mix) & 0x7fffffff) % 16;

            // A bucket's list is created on its first use, and buckets appear in the map in
            // first-use order.
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ mix);
        }

        return groups;
    }

    /**
     * Hashes at most the first 64 characters, walking them from last to first, so "abc" is mixed
     * as c, b, a; a null string hashes like the empty one and returns the mix of the starting
     * registers alone.
     */
    public int hashString(String s, int x) {
        int mix = x ^ seed;
        int acc = 40004326;
        int state = Integer.reverse(mix) ^ 0x2626ae6;

        String str = (s == null) ? "" : s;

        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            // Parses as ((state | ch) ^ (state & 0xe3)) & 3; values 2 and 3 both take the default
            // arm.
            int z = ((state | ch) ^ state & 0xe3) & 3;
            switch (z) {
                // Parses as (acc | ch) ^ (acc & 0x18a) ^ (state << (seed & 0x1f)).
                case 0 -> acc += (acc | ch) ^ acc & 0x18a ^ state << (seed & 0x1f);
                case 1 -> mix ^= Integer.rotateRight(state, ch & 0x1f);
                default -> state -= (seed + acc) * 829;
            }

            // Parses as state ^ (2 * (mix ^ seed)).
            int t = state ^ (mix ^ seed) + (mix ^ seed);
            mix += (acc | t) ^ acc & 0x39b;
            // Expands to 2t + mix - (seed ^ mix), using the mix just updated.
            state = t - ((seed ^ mix) - (mix + t));

            int r = 2;
            while (r-- > 0) {
                // Runs twice per character, so each character's code is added to mix two times
                // along with the acc mixing.
                mix = (mix ^ acc) - (mix - ch);
                state ^= acc - state;
            }
        }

        // Parses as (rotateLeft(acc, 8) + state) ^ mix.
        return Integer.rotateLeft(acc, 8) + state ^ mix;
    }

    /**
     * Same bucketing scheme with 12 buckets: at most 32 elements, each stored as k ^ mix in the
     * bucket its mixing state selects.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] nums) {
        int state = seed;
        int acc = 40003954;
        int mix = Integer.reverseBytes(state) ^ 0x2626972;

        int lim = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            int k = nums[i];

            // Parses as acc ^= (acc | state) ^ (acc & 0x1cb).
            acc ^= (acc | state) ^ acc & 0x1cb;
            for (int r = 0; r < 2; r++) {
                // Parses as (acc + r) ^ (acc * mix - ((state & 0x380) ^ (state | k))); the second
                // pass reads the state the first pass wrote.
                state = acc + r ^ acc * mix - (state & 0x380 ^ (state | k));
            }

            int t = mix + (state - acc + (acc >>> (acc & 0x1f)));
            state ^= ((t | state) ^ t & 0x318) - (seed + t) * 209;
            mix = t - (Integer.highestOneBit(k) ^ acc);

            int rounds = 3;
            // The do-while body runs three times, rotating state by 3, 2 and then 1.
            do {
                acc -= (state + k) * 849;
                state -= Integer.rotateRight(state, rounds & 0x1f);
            } while (--rounds > 0);

            // The sign bit is cleared before %, so the bucket is 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 12;

            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ mix);
        }

        return map;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n above 64 gives
     * 64. mix starts from the unclamped n, so n = 64 and n = 100 give lists of equal length but
     * different values.
     */
    public List<Long> mixLongs(int n) {
        int mix = seed ^ n;
        int acc = 40003797;
        int state = Integer.reverse(mix) ^ 0x26268d5;

        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int y = state + i;
            mix ^= y * 551 ^ acc - state;
            int x = acc + (acc * i - y);

            // Parses as (x * seed) & 3, so the four arms cover every case.
            switch (x * seed & 3) {
                case 0 -> {
                    x -= state;
                    acc = x ^ (mix + i);
                }
                case 1 -> acc = x + x;
                // (state - state) is zero, so acc becomes x.
                case 2 -> acc = x ^ (state - state);
                default -> acc = x + (seed + mix);
            }

            // Four rounds feeding state and acc into each other; the round counter t enters acc
            // through the xor.
            for (int t = 0; t < 4; t++) {
                state += acc * mix;
                acc ^= (mix + state) * 505 ^ (acc ^ t);
            }

            state = mix + acc;

            // Parses as ((long) high << 32) ^ (acc & 0xffffffffL); masking after the widening
            // keeps acc's sign bits out of the high word, so acc = -1 contributes
            // 0x00000000ffffffff.
            out.add((long) (Integer.rotateLeft(acc, 5) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes one int with seed through bit counts, repeated multiply-adds and a branch chosen from
     * the mixed value.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix) ^ 0x262684a;
        // Equals 2 * bits + x.
        int t = bits + (bits + x);
        int c = t - (0x262684a ^ t);
        Integer.rotateRight(c, x & 0x1f);
        int v = c + c;

        // seed and v do not change inside the loop, so this adds 4 * seed * v to mix.
        for (int r = 0; r < 4; r++) {
            mix += seed * v;
        }

        int branch = (mix + mix) * 611 & 3;
        switch (branch) {
            case 0 -> c ^= v ^ v;
            case 1 -> v += (x + mix) * 205 - ((seed | c) ^ c & 0x379);
            default -> mix ^= branch != 2 ? c - c - ((mix | mix) ^ mix & 0x3e1) : mix - mix;
        }

        // Parses as (rotateLeft(v, 3) - c) ^ mix.
        return Integer.rotateLeft(v, 3) - c ^ mix;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, row by row; null rows are skipped and each
     * row uses its own length, so ragged grids are accepted. The result packs a mixed high word
     * with acc as the low word.
     */
    public long hash2dInts(int[][] grid) {
        int acc = 40003429;
        int mix = Integer.reverse(seed) ^ 0x2626765;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int cell = grid[r][col];

                // The unsigned shift by the cell's low five bits leaves zeros at the top of acc,
                // unlike the signed shifts elsewhere.
                acc = acc + (acc >>> (cell & 0x1f)) - ((seed + mix) * 17 + (mix - cell));
                // Parses as mix -= cell ^ mix ^ ((acc | mix) ^ (acc & 0x14d)).
                mix -= cell ^ mix ^ ((acc | mix) ^ acc & 0x14d);

                // The loop assigns acc rather than adding to it; inside the body t counts 3, 2, 1,
                // 0, so the last assignment shifts by zero and acc leaves each cell equal to mix.
                int t = 4;
                while (t-- > 0) acc = mix << (t & 0x1f);
            }
        }

        // Same packing as elsewhere: mixed high int shifted up, acc's unsigned 32 bits as the low
        // word.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix, cutting after a character whenever the mixing state says so. A null or empty string
     * gives an empty list.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int acc = 40003861;
        int mix = Integer.reverse(state) ^ 0x2626915;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);

            // Parses as ((mix | state) ^ (mix & 0xa5)) & 3.
            switch (((mix | state) ^ mix & 0xa5) & 3) {
                case 0 -> acc += ((seed | state) ^ state & 0x3a7) - (acc - state);
                case 1 -> mix += (Integer.reverseBytes(mix) ^ acc) - Integer.rotateRight(acc, mix & 0x1f);
                case 2 -> acc += (acc - state) - ((mix | ch) ^ mix & 0x16);
                case 3 -> {
                    mix -= acc;
                    // Runs after the subtraction above, so the square is of the already reduced
                    // acc.
                    mix += acc * acc;
                }
                default -> state += (state >>> (mix & 0x1f)) - (acc << (acc & 0x1f));
            }

            // Rotates state by acc's low five bits before subtracting acc - seed.
            state ^= Integer.rotateRight(state, acc & 0x1f) - (acc - seed);

            int t = 4;
            while (t-- > 0) {
                // Parses as mix ^= (state | mix) ^ (state & 0x49); inside the loop t takes 3, 2,
                // 1, 0.
                mix ^= (state | mix) ^ state & 0x49;
                acc -= (acc ^ t) - acc * mix;
            }

            int shift = state & 0x1f;
            int shifted = acc + (acc >> shift);
            mix = mix + (mix - ch) + (Integer.bitCount(seed) ^ shifted);
            // shift is reused from state's low bits, so acc is shifted by the same amount in both
            // places.
            acc = shifted ^ (shifted >> shift ^ (seed + shifted) * 973);

            sb.append(ch);
            // The current character is appended before the test, so every piece holds at least one
            // character; a cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The trailing remainder is kept only when non-empty, so the list never contains an empty
        // string; "hello" with cuts after the second and fourth characters gives "he", "ll", "o".
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of the grid, reading each row from its last capped cell
     * back to its first; t is fixed from seed for the whole call.
     */
    public long hashMatrixAlt(int[][] grid) {
        int state = seed;
        int v = 40004174;
        int t = Integer.bitCount(state) ^ 0x2626a4e;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int c = grid[r][cols - 1 - i];

                // Parses as highestOneBit(c) ^ (v * t - v * c) ^ ((seed + v) * 419).
                int old = Integer.highestOneBit(c) ^ v * t - v * c ^ (seed + v) * 419;
                // The first part reduces to 2 * old - v, from which ((t | v) ^ (t & 0x2a8)) is
                // then subtracted.
                state = old - (old + v - (old + old)) - ((t | v) ^ t & 0x2a8);
                // Parses as v -= (2 * state) ^ (t * state).
                v -= state + state ^ t * state;
            }
        }

        return (long) (Integer.rotateLeft(v, 24) + t ^ state) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs whose high words come from mix, which carries across
     * entries, and a reversed countdown of the position.
     */
    public List<Long> mixLongSeq(int n) {
        int mix = seed ^ n;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();

        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            Integer.rotateLeft(40003660, mix & 0x1f);
            // Bit-reverses the countdown total - 1 - i, so the first entry uses the largest count.
            int r = Integer.reverse(total - 1 - i) ^ mix;

            for (int j = 0; j < 2; j++) {
                // Parses as r -= (mix | r) ^ (mix & 0x34b) ^ (lowestOneBit(seed) ^ 0x262684c).
                r -= (mix | r) ^ mix & 0x34b ^ (Integer.lowestOneBit(seed) ^ 0x262684c);
            }

            int shifted = r - (Integer.reverseBytes(seed) ^ 0x262684c);

            int j2 = 2;
            while (j2-- > 0) {
                // The added term is zero, so t2 is a copy of mix.
                int t2 = mix + (mix - mix);
                mix = t2 ^ (shifted << (seed & 0x1f) ^ t2 + shifted);
            }

            // The low word is the constant 40003660 masked to 32 bits, so every entry has the same
            // low half and only the high half varies.
            out.add((long) (shifted ^ (Integer.rotateLeft(40003660, 8) ^ mix)) << 32 ^ 40003660 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Derives one hash per element from at most 32 elements and returns those hashes sorted, not
     * the input values; the input array is not written.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int b = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[b];

        int acc = 40003736;
        for (int i = 0; i < b; i++) {
            int k = nums[i];

            int zero = acc - acc;
            state += (acc ^ zero) + ((state | k) ^ state & 0x37);
            int s = zero + zero;
            // With s still zero this equals acc << (k & 0x1f).
            int t = acc - (acc - s - (acc << (k & 0x1f)));

            for (int j = 0; j < 2; j++) {
                // Parses as ((s | j) ^ (s & 0x391)) < s, a signed comparison.
                if (((s | j) ^ s & 0x391) < s) {
                    s = (Integer.reverse(k) ^ t) + (Integer.reverse(s) ^ state);
                } else {
                    t ^= Integer.reverse(t) ^ s;
                }
            }

            // s ^ (s & 0x1ec) clears bits 0x1ec of s, so the test asks whether s with those bits
            // cleared is at least 8.
            if (((s | s) ^ s & 0x1ec) >= 8) {
                s ^= (s + seed) * 367;
                // An arithmetic shift, so a negative state stays negative.
                state >>= seed & 0x1f;
            } else {
                t ^= s - k;
            }

            acc = (state >>> (seed & 0x1f)) - (state << (t & 0x1f));
            out[i] = Integer.rotateLeft(acc, 5) - s ^ state;
        }

        // selection sort
        for (int i = 0; i < b; i++) {
            int pick = i;
            for (int j = i + 1; j < b; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters from first to last, mixed with x and seed; each
     * character drives a branch, the rotate and shift amounts, and four rounds of mixing.
     */
    public int hashStringSeeded(String s, int x) {
        int mix = x ^ seed;
        int acc = 40004224;
        int t = Integer.bitCount(mix) ^ 0x2626a80;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);

            // Parses as (acc + seed) & 3; values 2 and 3 both take the default arm.
            switch (acc + seed & 3) {
                case 0 -> t += (acc ^ Integer.highestOneBit(t)) - ((t | ch) ^ t & 0xe7);
                case 1 -> Integer.reverseBytes(seed);
                default -> t ^= (Integer.highestOneBit(ch) ^ acc) - (acc + t);
            }

            int r = t & 0x1f;
            // (t ^ t) is zero, so acc is rebuilt from t and the bit count of ch alone: (538 * t) ^
            // bitCount(ch).
            acc = (t ^ t) + ((t + t) * 269 ^ Integer.bitCount(ch));
            mix = Integer.rotateRight(acc, r);

            int charShift = ch & 0x1f;
            // Parses as t -= (mix << charShift) ^ (mix + ch).
            t -= mix << charShift ^ mix + ch;

            int tt = 4;
            // The do-while body runs four times, with tt at 4, 3, 2 and 1.
            do {
                int u = mix - (t << charShift);
                // Parses as u + ((u << (acc & 0x1f)) ^ (acc * u)).
                mix = u + (u << (acc & 0x1f) ^ acc * u);
            } while (--tt > 0);
        }

        return Integer.rotateLeft(acc, 1) + t ^ mix;
    }

    /**
     * Splits the first 64 characters into pieces read from last to first, so the pieces hold
     * reversed text; "abc" cut once after the first processed character gives "c" then "ba". The
     * pieces joined give the reversed prefix, and none is empty.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int acc = 40003565;
        int mix = Integer.bitCount(state) ^ 0x26267ed;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);

            // Parses as state ^ ((mix + seed) ^ (mix << (mix & 0x1f))).
            int t = state ^ (mix + seed ^ mix << (mix & 0x1f));
            mix -= mix >>> (seed & 0x1f);
            int u = t ^ (acc - seed ^ t >> (seed & 0x1f));

            int jb = 3;
            while (jb-- > 0) {
                // Compared against jb, which is 2, 1 and 0 on the three passes.
                if (((acc | seed) ^ acc & 0x1d9) > jb) {
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc -= seed + mix - Integer.rotateRight(acc, u & 0x1f);
                }
            }

            // state is rebuilt from acc and the character alone, discarding its earlier value.
            state = (acc + ch) * 265;
            sb.append(ch);

            // Cuts after the current character when the two low bits of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces min(64, max(0, n)) longs from registers that carry across entries, packing a mixed
     * high word with t as the low word.
     */
    public List<Long> mixLongsAlt(int n) {
        int mix = seed ^ n;
        int t = 40003542;
        int s = Integer.reverse(mix) ^ 0x26267d6;

        List<Long> result = new ArrayList<>();

        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int a = t ^ mix;
            int u = a - ((s >>> (s & 0x1f)) - (mix ^ a));
            mix += (u + u) * 375;

            // t is rebuilt from s alone each step, so its earlier value only reaches later entries
            // through mix and s.
            t = Integer.lowestOneBit(seed) ^ s;

            for (int jb = 0; jb < 3; jb++) {
                mix += (seed + mix) * 437 ^ (s ^ seed);
            }

            for (int jb = 0; jb < 2; jb++) {
                // Parses as ((mix | seed) ^ (mix & 0x3d7)) >= s, a signed test; the true branch
                // multiplies mix by seed.
                if (((mix | seed) ^ mix & 0x3d7) >= s) mix *= seed;
                else mix = mix - t - (mix ^ t);
            }

            s ^= mix ^ t;

            result.add((long) (Integer.rotateLeft(t, 24) - s ^ mix) << 32 ^ t & 0xffffffffL);
        }

        return result;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes of a and b, xored with a mix
     * of seed-derived values.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int y = Integer.bitCount(mixed) ^ 0x262684d;

        // Equals (mixed ^ y) - 2 * mixed.
        int c = (mixed ^ y) - (mixed + mixed);
        // Parses as (c * c + (c ^ 0x262684d)) ^ 0x262684d.
        int t = c * c + (c ^ 0x262684d) ^ 0x262684d;
        int u = t - Integer.rotateRight(y, t & 0x1f);
        int x = u - (u + y) * 735 - (c ^ y);
        // Parses as y ^ (x + y).
        int s = y ^ x + y;

        long first = Math.abs((long) a) + (c & 0xff) + 1L;
        // As in mixPair, both operands are at least 1; with a = -12, b = 18 and adjustments 3 and
        // 5, the pair 16 and 24 reduces through 8 to a divisor of 8.
        long second = Math.abs((long) b) + (x & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }

        return first ^ (Integer.rotateLeft(x, 31) ^ c ^ s);
    }

    /**
     * Scales each of at most 32 values by a factor from 1 to 128 and divides by |t| + 1, where t
     * is fixed by seed for the whole call, so every element shares one divisor.
     */
    public double[] scaleDoublesF(double[] arr) {
        int state = seed;
        int s = 40004329;
        int t = Integer.reverseBytes(state) ^ 0x2626ae9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the value's bit pattern are mixed; doubles differing only in
            // their high bits, such as sign or exponent, give the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int c = (Integer.highestOneBit(s) ^ t) + (state ^ Integer.lowestOneBit(seed));
            int d = s + (s + seed);
            state = c + ((Integer.reverse(seed) ^ d) - (c << (bits & 0x1f)));
            s = t - bits ^ (d + seed) * 37;

            // An exact equality test on wrapped products, so which branch runs depends on exact
            // bit values.
            if ((t + s) * 913 == bits) {
                int e = s - bits ^ state + s;
                s = e + (((e | e) ^ e & 0x39c) + (e + state));
            } else {
                state ^= s + s + state * t;
            }

            // The body runs once with u already 0, so state gains t - 63 * t, which is -62 * t.
            int u = 1;
            while (u-- > 0) {
                s -= state - bits;
                state += t - u - (t + u) * 63;
            }

            // The mask makes the factor 1 to 128, and t is cast before Math.abs so
            // Integer.MIN_VALUE gives 2147483649; the divisor is at least 1. With arr[i] = 2.0,
            // factor 5 and t = -3 the output is 2.0 * 5 / 4 = 2.5. NaN and infinite inputs carry
            // through the multiplication.
            out[i] = arr[i] * (((Integer.rotateLeft(s, 31) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Maps at most 32 ints to mixed ints of the same count, each depending on all earlier elements
     * through state, s and t.
     */
    public int[] mixInts(int[] nums) {
        int state = seed;
        int s = 40003572;
        int t = Integer.reverse(state) ^ 0x26267f4;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int y = nums[i];

            // Parses as ((state | seed) ^ (state & 0x343)) >= 27; one branch updates t and the
            // other s.
            if (((state | seed) ^ state & 0x343) >= 27) t += t * s - ((state | y) ^ state & 0x1a);
            else s -= ((t | s) ^ t & 0x394) + state * s;

            // Parses as t -= (state ^ y) + seed * s.
            t -= (state ^ y) + seed * s;

            // Rotates t by its own low five bits.
            state = Integer.rotateRight(t, t & 0x1f);
            out[i] = Integer.rotateLeft(s, 16) ^ state ^ t;
        }

        return out;
    }

    /**
     * Maps at most 32 bytes to mixed bytes, keyed by x and seed, each depending on earlier bytes.
     */
    public byte[] mixBytes(byte[] arr, int x) {
        int mix = x ^ seed;
        int y = 40003407;
        int t = Integer.reverse(mix) ^ 0x262674f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // k is sign-extended when used in int arithmetic, so the byte 0xFF counts as -1.
            byte k = arr[i];

            int shift = t & 0x1f;
            // The signed and unsigned shifts of y differ only when y is negative.
            int v = (y >> shift) - (mix + (y >>> shift) + t) * 375;
            mix = (v ^ t + v) - k;
            // (mix ^ mix) is zero, so t becomes y + seed.
            t = y + seed + (mix ^ mix);

            // Parses as (y + t) & 3; value 3 takes the default arm.
            switch (y + t & 3) {
                case 0 -> mix -= seed * y;
                case 1 -> t ^= k + mix;
                case 2 -> mix += y * mix + ((y | y) ^ y & 0x349);
                default -> y ^= ((t | y) ^ t & 0x1a6) - (Integer.reverse(seed) ^ t);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 30) ^ mix ^ t);
        }

        return out;
    }

    /**
     * Returns the last index, among at most the first 32 elements, whose mixed value equals
     * target, or -1; registers carry across elements, so a match depends on the elements before
     * it.
     */
    public int findMatchIndexAlt(int[] nums, int target) {
        int mix = seed ^ target;
        int acc = 40003584;
        int state = Integer.reverse(mix) ^ 0x2626800;

        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int ans = -1;

        for (int i = 0; i < limit; i++) {
            int k = nums[i];

            // Parses as state ^ (mix << (seed & 0x1f)).
            int c = state ^ mix << (seed & 0x1f);
            Integer.highestOneBit(c);
            Integer.rotateRight(c, seed & 0x1f);

            // Three rounds, each xoring c with c - mix.
            for (int j = 0; j < 3; j++) c ^= c - mix;

            // The two c terms cancel, so u equals the lowest set bit of acc, or 0 when acc is 0.
            int u = c ^ (Integer.lowestOneBit(acc) ^ c);
            int t = mix ^ u - seed;
            state = u ^ acc + t;

            // Parses as 3 & ((t | seed) ^ (t & 0x14b)); values 2 and 3 take the default arm.
            int mod = 3 & ((t | seed) ^ t & 0x14b);

            switch (mod) {
                case 0 -> acc -= state >> (seed & 0x1f);
                case 1 -> t += (acc | state) ^ acc & 0x62 ^ ((state | seed) ^ state & 0xe2);
                default -> {
                    acc = (t + t) * 201;
                    acc -= k ^ state;
                }
            }

            // An unsigned shift and a rotate by t's low five bits feed the new mix.
            mix = t + ((t >>> (seed & 0x1f)) - Integer.rotateRight(state, t & 0x1f));

            // the last index whose mixed value equals the target wins
            if ((Integer.rotateLeft(acc, 6) + state ^ mix) == target) ans = i;
        }

        return ans;
    }

    /**
     * Hashes at most the first 32 longs, walking them from index n - 1 back to 0; each long is
     * folded to an int before mixing.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int L = 40003864;
        int v = Integer.bitCount(state) ^ 0x2626918;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];

            // Xors the high and low halves; the long 0x0000000500000003 folds to 6.
            int fold = (int) (val ^ (val >>> 32));

            // (L | L) ^ (L & 0x2b8) clears bits 0x2b8 of L before it is subtracted.
            state += (Integer.reverseBytes(v) ^ state) - ((L | L) ^ L & 0x2b8);

            int sh = state & 0x1f;
            int tmp = v - (state >>> sh);
            v = tmp ^ (tmp * fold);

            // Parses as (L - fold) ^ (L >> (fold & 0x1f)).
            L = L - fold ^ L >> (fold & 0x1f);
            if ((Integer.lowestOneBit(L) ^ v) >= 23) {
                // v - v is zero, so v becomes -(L << sh).
                v = v - v - (L << sh);
            } else {
                L = v << (v & 0x1f);
            }
        }

        long hi = (long) (Integer.rotateLeft(L, 23) ^ state ^ v) << 32;
        long lo = L & 0xFFFF_FFFFL;
        // The high word carries the mix of L, state and v; the low word is L's unsigned 32 bits.
        return hi ^ lo;
    }

    /**
     * Produces min(64, max(0, n)) longs driven by a countdown mm and the carried registers mix and
     * c.
     */
    public List<Long> mixLongRange(int n) {
        int mix = seed ^ n;
        Integer.reverse(mix);

        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        int c = 40004389;
        for (int i = 0; i < total; i++) {
            int mm = total - 1 - i;
            int h = c - seed;

            // Parses as ((mix | mm) ^ (mix & 0x2f8)) > mm, comparing against the countdown.
            if (((mix | mm) ^ mix & 0x2f8) > mm) {
                h -= mix * h - (mix ^ c);
                // Parses as (c + mix) ^ (reverse(mix) ^ h).
                c = c + mix ^ (Integer.reverse(mix) ^ h);
            } else {
                // (mix - mix) is zero, so this xors mix with c >>> (seed & 0x1f).
                mix ^= c >>> (seed & 0x1f) ^ mix - mix;
            }

            // Parses as c ^ ((mm ^ h) - (c >> (mix & 0x1f))).
            int x = c ^ (mm ^ h) - (c >> (mix & 0x1f));

            int rounds = 3;
            do {
                // A signed test on a wrapped product, run three times by the do-while.
                if (mix * x < x) {
                    x -= mix << (x & 0x1f);
                } else {
                    x ^= h - mix;
                }
            } while (--rounds > 0);

            c = x - ((x | h) ^ x & 0x172);

            // (h - h) is zero, so the high word is (2 * c) ^ (rotateLeft(c, 27) ^ mix), and the
            // low word is c.
            out.add((long) (c + c + (h - h) ^ (Integer.rotateLeft(c, 27) ^ mix)) << 32 ^ c & 0xffffffffL);
        }

        return out;
    }

    /**
     * Places at most 32 elements, each stored as k ^ s2, into 16 buckets chosen by a different
     * mixing schedule from groupByMod16.
     */
    public Map<Integer, List<Integer>> groupByMod16Mixed(int[] nums) {
        int state = seed;
        Integer.reverseBytes(state);

        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        int s3 = 40003881;
        for (int i = 0; i < limit; i++) {
            int k = nums[i];

            state -= Integer.rotateLeft(s3, state & 0x1f);
            int shift = s3 & 0x1f;
            // The unsigned shift of state uses s3's low five bits, and the same shift is reused in
            // the loop below.
            int s2 = (state >>> shift) - (s3 - state) - ((state + state) * 631 + (Integer.highestOneBit(seed) ^ s3));

            for (int r = 0; r < 3; r++) {
                // A signed test of the shifted s2 against the pass counter r (0, 1, 2).
                if (s2 << shift <= r) {
                    state ^= s2 >> (k & 0x1f);
                } else {
                    state = (state + seed) * 337;
                }
            }

            // Parses as s3 += (s3 | s2) ^ (s3 & 7) ^ (s3 ^ state).
            s3 += (s3 | s2) ^ s3 & 7 ^ (s3 ^ state);

            switch (Integer.rotateLeft(s2, k & 0x1f) & 3) {
                case 0 -> s2 ^= Integer.bitCount(state) ^ state;
                // Equals s2 * (1 - k); with k = 3, s2 becomes -2 * s2.
                case 1 -> s2 -= s2 * k;
                case 2 -> s2 += s3 * s2 ^ ((s3 | s3) ^ s3 & 8);
                default -> s3 ^= s3 ^ s3;
            }

            // The sign bit is cleared before %, so the bucket is 0 to 15.
            int bucket = ((Integer.rotateLeft(s3, 26) ^ state ^ s2) & 0x7fffffff) % 16;

            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ s2);
        }

        return groups;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells, row by row and left to right, skipping null
     * rows; each cell picks one of four updates from c - k.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int c = 40003805;
        int a = Integer.bitCount(state) ^ 0x26268dd;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int k = grid[r][j];

                // reverseBytes(k) puts the cell's low byte into the top of the subtracted term.
                int t = c - (((seed | state) ^ state & 0x184) + (Integer.reverseBytes(k) ^ a));
                int u = (t + t) * 379 - Integer.rotateLeft(state, a & 0x1f);

                // Each pass sets a to 2a - 2u + seed, with u fixed, three times.
                for (int z = 0; z < 3; z++) {
                    a -= u - seed - (a - u);
                }

                // Parses as (u & 0x13f) ^ (u | k) ^ (reverseBytes(state) ^ state).
                c = u & 0x13f ^ (u | k) ^ (Integer.reverseBytes(state) ^ state);

                switch (c - k & 3) {
                    // The xor cancels the old state, so state becomes c.
                    case 0 -> state ^= c ^ state;
                    case 1 -> a = state * state;
                    case 2 -> a -= Integer.rotateLeft(a, state & 0x1f) - (a >>> (seed & 0x1f));
                    // Parses as c ^= (c | a) ^ (c & 0x381).
                    default -> c ^= (c | a) ^ c & 0x381;
                }
            }
        }

        return (long) (Integer.rotateLeft(c, 14) ^ state ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation is that prefix;
     * none is empty, and a null string gives an empty list.
     */
    public List<String> chunkStringAlt(String s) {
        int state = seed;
        int c = 40004223;
        int y = Integer.reverse(state) ^ 0x2626a7f;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            // A fresh scratch array for each character holds the three terms folded into y below.
            int[] tmp = new int[3];
            char ch = str.charAt(i);

            tmp[0] = y * ch;
            tmp[1] = seed * state;
            tmp[2] = Integer.rotateLeft(state, c & 0x1f);

            // Parses as rotateLeft(state, y & 0x1f) ^ (state - tmp[j]); each pass rotates by the y
            // the previous pass produced.
            for (int j = 0; j < 3; j++) y = Integer.rotateLeft(state, y & 0x1f) ^ state - tmp[j];

            // Parses as y ^= (y - seed) + ((c | ch) ^ (c & 0x156)).
            y ^= y - seed + ((c | ch) ^ c & 0x156);

            int v = state - (y ^ state);
            // A signed comparison, so a shift that sets the sign bit makes the test false.
            if (c << (v & 0x1f) > 23) {
                v <<= y & 0x1f;
                y ^= c ^ c;
            } else {
                c -= y - v;
            }

            state = v + y + seed * y;
            sb.append(ch);

            // The mask 5 checks bits 0 and 2 only: a value of 2 cuts the piece, a value of 4 does
            // not.
            if (((Integer.rotateLeft(c, 9) - y ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies each entry into a new map under the key prefix + old key + a hex suffix from carried
     * mixing state, so suffixes depend on the source map's iteration order. Keys and values go
     * through String.valueOf, so null ones become "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int c = 40003734;
        int h = Integer.bitCount(seed) ^ 0x2626896;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix counts as empty.
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = java.lang.String.valueOf(e.getKey());
            int km = k.hashCode();

            // Reduces to -seed, so h on the next line depends only on seed.
            int t = h - (seed + h);
            h = (t + seed) * 515 + (t & 0x3ab ^ (t | seed));
            c ^= km + seed + seed * h;

            int q = 2;
            // Runs twice: h takes seed + c, then c drops by seed with bits 0x360 cleared.
            while (q-- > 0) {
                h = seed + c;
                c -= (seed | seed) ^ seed & 0x360;
            }

            // toHexString writes the int as unsigned hex of 1 to 8 digits. When two entries
            // produce the same new key, put keeps the later value.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(c, 11) + h ^ seed);
            out.put(newKey, java.lang.String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes at most 32 ints into per-element 64-bit hashes and returns their running xor.
     */
    public long[] hashToLongs(int[] nums) {
        int state = seed;
        int h = 40003662;
        int c = Integer.reverse(state) ^ 0x262684e;

        int lim = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[lim];

        long acc = 0L;

        for (int i = 0; i < lim; i++) {
            int k = nums[i];

            c += h + state;
            int t = h + ((Integer.highestOneBit(seed) ^ h) + (Integer.lowestOneBit(c) ^ h));

            // An exact equality test on wrapped arithmetic; otherwise c is reset from seed and
            // state.
            if ((state + c) * 905 == c) {
                t += Integer.reverse(seed) ^ c ^ t * c;
                state += c + t;
            } else {
                c = Integer.highestOneBit(seed) ^ state;
            }

            // Parses as state -= ((t | state) ^ (t & 0x334)) + (2 * state) * 161.
            state -= ((t | state) ^ t & 0x334) + (state + state) * 161;
            // The t terms cancel, so h equals (c - k) ^ c; c = 8 and k = 1 give 7 ^ 8 = 15.
            h = t ^ (c - k ^ (t ^ c));

            // each slot holds the running xor of all hashes so far
            acc ^= (long) (Integer.rotateLeft(h, 28) - c ^ state) << 32 ^ h & 0xffffffffL;
            // Slot i holds the xor of the hashes of elements 0 through i, so it changes whenever
            // any of them changes.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes at most the first 32 longs in order, folding each to an int; c stays fixed for the
     * whole call.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int h = 40004260;
        int c = Integer.reverse(state) ^ 0x2626aa4;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v3 = arr[i];
            int fold = (int) (v3 ^ (v3 >>> 32));

            int t = h - (state * c - (c + state) * 593);
            for (int j = 0; j < 3; j++) {
                // Parses as t ^ state ^ (t << (c & 0x1f)), repeated three times.
                t = t ^ state ^ t << (c & 0x1f);
            }

            // Parses as t ^ (rotateLeft(state, seed & 0x1f) + rotateRight(t, fold & 0x1f)).
            int u = t ^ Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateRight(t, fold & 0x1f);
            // Parses as (((u & 0x2d0) ^ (u | state)) + (state + seed)) ^ reverse(seed).
            h = (u & 0x2d0 ^ (u | state)) + (state + seed) ^ Integer.reverse(seed);
            state -= fold * c;
        }

        long hi = (long) (Integer.rotateLeft(h, 3) - c ^ state) << 32;
        long lo = h & 0xFFFF_FFFFL;
        // The high word mixes h, c and state; the low word is h's unsigned 32 bits.
        return hi ^ lo;
    }

    /**
     * Maps at most 32 bytes to mixed bytes keyed by x and seed; registers L and v carry from each
     * byte into the next.
     */
    public byte[] mixBytesSeeded(byte[] arr, int x) {
        int L = 40004021;
        int v = Integer.reverseBytes(x ^ seed) ^ 0x26269b5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bb = arr[i];

            // Parses as v - ((L | v) ^ (L & 0xcd)).
            int z = v - ((L | v) ^ L & 0xcd);
            // The byte is sign-extended before L is added.
            int y = seed * z - (bb + L) * 481;

            int q = 1;
            while (q-- > 0) {
                if (L * q < 5) {
                    L += L - y + (seed + y) * 599;
                } else {
                    int rotated = Integer.rotateRight(z, seed & 0x1f);
                    L = L + seed ^ rotated;
                }
            }

            // Parses as ((z | L) ^ (z & 0x1c2)) & 3; values 2 and 3 take the default arm.
            switch (((z | L) ^ z & 0x1c2) & 3) {
                case 0 -> z -= z >>> (y & 0x1f);
                case 1 -> L -= (seed + z) * 595;
                default -> z = Integer.rotateLeft(z, z & 0x1f);
            }

            L += (y >> (z & 0x1f)) + ((y | L) ^ y & 0x14a);
            // Expands to z - (seed ^ z) + y * z.
            v = z - ((seed ^ z) - y * z);

            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(L, 19) ^ y ^ v);
        }

        return out;
    }

    /**
     * Scales each of at most 32 values by a factor from 1 to 128 and divides by |z| + 1, where z
     * changes with every element.
     */
    public double[] scaleDoublesA(double[] arr) {
        int a = 40004297;
        int z = Integer.bitCount(seed) ^ 0x2626ac9;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int rotated = Integer.rotateLeft(z, a & 0x1f);
            // Expands to 2 * z - a - (seed + rotated) * 349, using the rotation of the old z.
            z += z - a - (seed + rotated) * 349;
            a ^= bits ^ z ^ ((rotated | a) ^ rotated & 0x1b6);

            for (int j = 0; j < 2; j++) {
                // Two passes, each shifting rotated by a's current low five bits.
                a ^= (rotated << (a & 0x1f)) - (a - z);
            }

            // The factor is 1 to 128 and the divisor at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 23) ^ rotated ^ z) & 0x7f) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of at most 32 values by a factor from 1 to 128, with bits of each value folded
     * into state.
     */
    public double[] scaleDoublesB(double[] arr) {
        int state = seed;
        int variant = Integer.reverse(state) ^ 0x26268ee;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            state += (int) Double.doubleToLongBits(arr[i]) + 40003822;

            // Three passes, each subtracting reverse(variant) ^ state from state.
            for (int k = 0; k < 3; k++) {
                state -= Integer.reverse(variant) ^ state;
            }

            int x = variant + Integer.rotateRight(state, 14);
            // (x ^ x) is zero, so variant is set to 960118084 before every scaling, the first
            // included; every divisor is 960118085, and 1.0 with factor 128 gives about 1.33e-7.
            variant = (x ^ x) + 960118084;

            out[i] = arr[i] * (((Integer.rotateLeft(40003822, 20) + variant ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) variant) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, with z0 as each entry's low word and the entry index i
     * entering z0 directly.
     */
    public List<Long> mixLongsB(int n) {
        int mix = seed ^ n;
        int z0 = 40003538;
        int y = Integer.bitCount(mix) ^ 0x26267d2;

        List<Long> result = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int t = z0 ^ Integer.bitCount(z0) ^ (Integer.reverseBytes(mix) ^ mix);
            mix ^= (mix + t) * 225;

            // Simplifies to y = y + seed - t.
            y -= y - seed - (y - t);

            int k = 3;
            while (k-- > 0) {
                // Three rounds in which t and mix each feed the other's update.
                t -= Integer.rotateRight(mix, t & 0x1f);
                mix += y + t;
            }

            // Parses as t - ((mix | y) ^ (mix & 4) ^ (y - i)).
            z0 = t - ((mix | y) ^ mix & 4 ^ y - i);
            result.add((long) (Integer.rotateLeft(z0, 6) + y ^ mix) << 32 ^ z0 & 0xffffffffL);
        }

        return result;
    }

    /**
     * Hashes at most the first 32 longs, walking them from last to first and folding each to an
     * int.
     */
    public long hashLongArrayB(long[] arr) {
        int state = seed;
        int t = 40004275;
        int y = Integer.bitCount(state) ^ 0x2626ab3;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v3 = arr[lim - 1 - i];
            int fold = (int) (v3 ^ (v3 >>> 32));

            // Parses as ((y + t) * 197) ^ ((seed | y) ^ (y & 0x39e)).
            int v = (y + t) * 197 ^ ((seed | y) ^ y & 0x39e);
            y = v - (state * v - (state ^ v));

            int next;
            // A wraparound test: true for y >= 0 unless t + y overflows, so t = Integer.MAX_VALUE
            // with y = 1 takes the else branch.
            if (t + y >= t) {
                next = t - (state + y) * 727;
                state ^= Integer.rotateLeft(state, fold & 0x1f);
            } else {
                next = Integer.rotateRight(y, fold & 0x1f);
            }

            // Parses as next + (state - seed + (state + y) * 987).
            t = next + (state - seed + (state + y) * 987);
        }

        return (long) (Integer.rotateLeft(t, 28) - y ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes at most 32 ints into per-element 64-bit hashes and returns running totals in which
     * each hash is subtracted.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int a = 0x26269a9 ^ Integer.reverse(state);

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];

        long acc = 0L;

        for (int i = 0; i < lim; i++) {
            int third = arr[i];

            int y = Integer.highestOneBit(state) ^ a;

            int j = 2;
            // Two rounds, with j at 1 and then 0 inside the body.
            while (j-- > 0) {
                int u = a + Integer.rotateRight(a, seed & 0x1f);
                // Parses as u - ((u + j) ^ (y + j)).
                a = u - (u + j ^ y + j);
            }

            // Parses as y ^ ((state >> (seed & 0x1f)) ^ (y + third)).
            int x = y ^ (state >> (seed & 0x1f) ^ y + third);
            // Expands to x - state * x + (state + third) * 427.
            int hash = x - (state * x - (state + third) * 427);
            int rotated = Integer.rotateRight(hash, third & 0x1f);
            a ^= rotated - ((state | seed) ^ state & 0x394);
            state += hash * hash - (seed + state);

            // each slot holds the running difference of all hashes so far
            acc -= hash & 0xffffffffL ^ (long) (Integer.rotateLeft(hash, 25) + a ^ state) << 32;

            // The subtracted term parses as (hash & 0xffffffffL) ^ ((long) high << 32), so hash
            // fills the low word; slot i is zero minus the terms for elements 0 through i, with
            // wraparound.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of at most 32 values by a factor from 1 to 128, with the low bits of each value
     * choosing y's rotation; the divisor is |y| + 1.
     */
    public double[] scaleDoublesC(double[] arr) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x2626a24;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            int h = state ^ Integer.rotateLeft(y, (int) Double.doubleToLongBits(arr[i]) & 0x1f);
            // Adds (y ^ h) plus h rotated by seed's low bits, then subtracts h - 40004132.
            y = y + ((y ^ h) + Integer.rotateRight(h, seed & 0x1f)) - (h - 40004132);
            // Parses as h + (rotateRight(h, h & 0x1f) ^ (40004132 >>> (y & 0x1f))).
            state = h + (Integer.rotateRight(h, h & 0x1f) ^ 40004132 >>> (y & 0x1f));

            int t = 2;
            // Two passes with t at 1 and then 0, compared signed against reverse(state) ^ y.
            while (t-- > 0) {
                if ((Integer.reverse(state) ^ y) >= t) {
                    state += Integer.bitCount(seed) ^ state;
                } else {
                    y = (y + t) * 913;
                }
            }

            out[i] = arr[i] * (((Integer.rotateLeft(40004132, 4) - y ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Returns a mix of x and seed after one round per character, up to 64.
     */
    public int hashStringMixed(String s, int x) {
        int mix = x ^ seed;
        int b = 40003781;
        int y = Integer.reverseBytes(mix) ^ 0x26268c5;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        // No step in this loop reads a character's value, so strings of equal capped length give
        // equal results for the same x and seed.
        for (int i = 0; i < lim; i++) {
            str.charAt(lim - 1 - i);

            int t = mix - (mix - b + (mix >>> (seed & 0x1f)));
            // (b | b) ^ (b & 0x3c1) is b with bits 0x3c1 cleared, subtracted from y.
            int u = y - ((b | b) ^ b & 0x3c1);
            b ^= seed * b;

            for (int j = 0; j < 2; j++) {
                // Parses as (u >> (u & 0x1f)) > u, a signed test repeated twice.
                if (u >> (u & 0x1f) > u) u ^= u + t + (t + t) * 717;
                else u = t - b - (Integer.reverse(seed) ^ t);
            }

            // mix and y are rebuilt from t, u and b each round, so the earlier mix reaches them
            // only through t.
            mix = t ^ Integer.rotateRight(u, seed & 0x1f);
            y = u + (b >> (seed & 0x1f));
        }

        return Integer.rotateLeft(b, 23) + y ^ mix;
    }

    /**
     * Maps at most 32 ints to mixed ints, with each element's low five bits choosing shifts and
     * rotations.
     */
    public int[] mixIntsAlt(int[] arr) {
        int state = seed;
        int y = 40004299;
        int b = Integer.reverse(state) ^ 0x2626acb;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int k = arr[i];

            // b ^= state + b mixes b with its own sum with state.
            b ^= state + b;
            int t = b + y;
            // Simplifies to state - 120 * t - (seed ^ b).
            state = state + t * 507 - ((seed ^ b) + t * 627);

            int shift = k & 0x1f;
            // The rotation by k's low five bits chooses which of the four updates runs.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0 -> state += state - seed;
                case 1 -> b -= (b >> shift) ^ (state * y);
                case 2 -> b -= ((y | k) ^ y & 0x169) ^ (b + k);
                default -> b ^= Integer.highestOneBit(seed) ^ b;
            }

            int[] bag = new int[2];
            // Parses as (y & 0xad) ^ (y | k) ^ ((seed + state) * 949).
            y = y & 0xad ^ (y | k) ^ (seed + state) * 949;
            bag[0] = state ^ b;
            bag[1] = Integer.lowestOneBit(k) ^ y;

            // Each bag element's low five bits set a right shift and a left shift of b, and both
            // results are subtracted from state.
            for (int j = 0; j < 2; j++) {
                int st = bag[j];
                state -= (b >> (st & 0x1f)) + (b << (st & 0x1f));
            }

            out[i] = Integer.rotateLeft(y, 12) + b ^ state;
        }

        return out;
    }

    /**
     * Mixes MixHasher's hashInt value for x with seed; the result depends on x only through that
     * value. A new MixHasher is made on each call.
     */
    public int mixPrehashed(int x) {
        int hashed = new MixHasher().hashInt(x);
        int mix = seed ^ hashed;
        int acc = Integer.reverseBytes(mix) ^ 0x26269fa;
        // The mix terms cancel, so t starts as 0x26269fa.
        int t = mix ^ (0x26269fa ^ mix);
        Integer.highestOneBit(hashed);

        for (int r = 0; r < 4; r++) {
            acc = ((acc | 0x26269fa) ^ 0x1c8) - (Integer.highestOneBit(t) ^ t);
        }

        // Parses as acc - ((acc * acc) ^ (acc + t)).
        int u = acc - (acc * acc ^ acc + t);

        int rounds = 2;
        // Two rounds, each multiplying t by (1 - seed) before u is reduced.
        while (rounds-- > 0) {
            t -= seed * t;
            u -= (t | 0x26269fa) ^ t & 0x201;
        }

        int v = t + ((t >>> (seed & 0x1f)) + (u ^ hashed));
        // Parses as (rotateLeft(40004090 + (u + hashed + hashed * v), 16) + u) ^ v.
        return Integer.rotateLeft(40004090 + (u + hashed + hashed * v), 16) + u ^ v;
    }

    /**
     * Scales each of at most 32 values by a factor from 1 to 128 and divides by |mix| + 1 for the
     * mix at that element.
     */
    public double[] scaleDoublesD(double[] arr) {
        int state = seed;
        int acc = 40004250;
        int mix = Integer.reverseBytes(state) ^ 0x2626a9a;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // Parses as state - ((mix ^ acc) - rotateRight(state, mix & 0x1f)).
            int t = state - ((mix ^ acc) - Integer.rotateRight(state, mix & 0x1f));
            int u = t - (mix << (seed & 0x1f)) + seed * mix;

            int rounds = 2;
            do {
                if ((u ^ u) == 24) {
                    acc <<= bits & 0x1f;
                } else {
                    u -= (seed + acc) * 883;
                }
            } while (--rounds > 0);

            // state is rebuilt from u and seed, discarding its earlier value.
            state = u * seed;
            // Two passes, each adding lowestOneBit(state) ^ mix to mix.
            for (int j = 0; j < 2; j++) {
                mix += Integer.lowestOneBit(state) ^ mix;
            }

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence of shifts, multiplies and xors, with no
     * loop.
     */
    public int mixIntSimple(int x) {
        int mix = seed ^ x;
        int y = Integer.reverseBytes(mix) ^ 0x2626a51;

        // Equals mix - 40004177 - x.
        int x1 = mix - (40004177 + x);
        // Parses as 40004177 + ((y >>> (seed & 0x1f)) ^ (x1 >>> 17)).
        int x2 = 40004177 + (y >>> (seed & 0x1f) ^ x1 >>> 17);

        int z = y + (x1 >> (y & 0x1f)) + x1;
        // Parses as x1 ^ (z + x).
        int z2 = x1 ^ z + x;

        // (x2 - x2) is zero, so st is z2 - ((z | z2) ^ (z & 0x82)).
        int st = z2 - (((z | z2) ^ z & 0x82) + (x2 - x2));
        // Parses as x2 ^ ((st - z) + (st - x)).
        int p = x2 ^ st - z + (st - x);
        int q = st + ((p << (x & 0x1f)) - x * p);

        // Parses as rotateLeft(p, 15) ^ q ^ (z - ((p | q) ^ (p & 0xf5))).
        return Integer.rotateLeft(p, 15) ^ q ^ z - ((p | q) ^ p & 0xf5);
    }

    /**
     * Hashes at most the first 64 characters in order, mixed with x and seed.
     */
    public int hashStringFolded(String s, int x) {
        int mix = x ^ seed;
        int b = 40003662;
        int y = Integer.reverseBytes(mix) ^ 0x262684e;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);

            // Each character's low five bits choose how far y is shifted.
            int v = b - (y >>> (ch & 0x1f));
            y ^= v ^ v;

            // Parses as mix - (((v & 0xdd) ^ (v | y)) - ((mix | seed) ^ (mix & 0x363))).
            int t = mix - ((v & 0xdd ^ (v | y)) - ((mix | seed) ^ mix & 0x363));
            b = y ^ ch;
            // Parses as t ^ (t >> (y & 0x1f)) ^ (b - seed).
            mix = t ^ t >> (y & 0x1f) ^ b - seed;
        }

        return Integer.rotateLeft(b, 10) - y ^ mix;
    }

    /**
     * Mixes one int with seed in a few fixed steps.
     */
    public int mixIntPair(int x) {
        int mix = seed ^ x;
        int y = Integer.reverse(mix) ^ 0x2626a22;

        // Subtracting mix with bits 0x188 cleared leaves x1 equal to mix & 0x188; mix = 0x1ff
        // gives 0x188.
        int x1 = mix - ((mix | mix) ^ mix & 0x188);
        // Parses as (x1 * (x + 1)) ^ (40004130 + y).
        int x2 = x1 + x * x1 ^ 40004130 + y;
        int x3 = seed ^ y;

        // Parses as x2 ^ (rotateLeft(x3, 18) + (y - (x3 * x2 - (x2 + y)))).
        return x2 ^ Integer.rotateLeft(x3, 18) + (y - (x3 * x2 - (x2 + y)));
    }

    /**
     * Places at most 32 elements, read from last to first and stored as k ^ b, into 7 buckets; the
     * TreeMap keeps bucket keys in ascending order rather than first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] arr) {
        int state = seed;
        int b = 0x2626a6f ^ Integer.bitCount(state);

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < lim; i++) {
            int k = arr[lim - 1 - i];

            int y = (Integer.reverseBytes(b) ^ b) - (b >> (k & 0x1f));

            int j = 4;
            do {
                if (b - j != b) {
                    y ^= Integer.highestOneBit(seed) ^ state;
                } else {
                    b ^= (Integer.bitCount(j) ^ state) - (b - seed);
                }
            } while (--j > 0);

            // A signed test of highestOneBit(seed) ^ b against state.
            if ((Integer.highestOneBit(seed) ^ b) <= state) {
                int mixed = b - state * k;
                // Parses as mixed ^ ((2 * mixed) ^ (y - mixed)).
                b = mixed ^ (mixed + mixed ^ y - mixed);
            } else {
                state += state << (b & 0x1f);
            }

            state ^= b;
            int w = y - Integer.rotateRight(b, y & 0x1f);

            // Clearing the sign bit before % keeps the bucket in 0 to 6; a mixed value of -1
            // becomes 2147483647, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(w ^ w - k + ((state | w) ^ state & 0x174), 24) + b ^ state) & 0x7fffffff) % 7;
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ b);
        }

        return groups;
    }

    /**
     * Scales each of at most 32 values by a factor from 1 to 128 and divides by |b| + 1 for the b
     * at that element.
     */
    public double[] scaleDoublesE(double[] arr) {
        int state = seed;
        int y = 40003425;
        int b = Integer.reverse(state) ^ 0x2626761;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            int fold = (int) Double.doubleToLongBits(arr[i]);

            // Parses as y - ((y * seed) ^ ((state | fold) ^ (state & 0x142))).
            int p = y - (y * seed ^ ((state | fold) ^ state & 0x142));
            Integer.rotateRight(p, seed & 0x1f);

            // b is fixed during these four passes, but each pass shifts it by state's current low
            // five bits.
            for (int t2 = 0; t2 < 4; t2++) {
                state ^= b >>> (state & 0x1f);
            }

            b = state * p;
            // Parses as p ^ ((b >> (fold & 0x1f)) - b).
            y = p ^ (b >> (fold & 0x1f)) - b;

            out[i] = arr[i] * (((Integer.rotateLeft(y, 3) - b ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Derives one hash per element from at most 32 elements and returns the hashes sorted,
     * ascending or descending; the input array is not written.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int y = 40004366;
        int z = Integer.bitCount(state) ^ 0x2626b0e;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int k = arr[i];

            // Parses as y ^ ((reverse(y) ^ state) - (lowestOneBit(seed) ^ z)).
            int b = y ^ (Integer.reverse(y) ^ state) - (Integer.lowestOneBit(seed) ^ z);

            switch (Integer.rotateLeft(z, k & 0x1f) & 3) {
                // Parses as (z & 0x2d0) ^ (seed | z).
                case 0 -> z = z & 0x2d0 ^ (seed | z);
                case 1 -> b = (b & 0xa ^ (b | k)) + seed * b;
                default -> b -= b ^ z;
            }

            state ^= (Integer.lowestOneBit(z) ^ state) - Integer.rotateLeft(state, state & 0x1f);

            int shift = state & 0x1f;
            int st = b + Integer.rotateLeft(state, shift);
            // A signed test, so a rotation that sets the sign bit makes it false.
            if (Integer.rotateLeft(z, shift) > 11) {
                state ^= st - seed;
                y = st + (Integer.rotateRight(st, z & 0x1f) + ((k | z) ^ z & 0x14f));
            } else {
                y = st ^ (st + state) * 185;
            }

            out[i] = Integer.rotateLeft(y, 30) + z ^ state;
        }

        // Insertion sort: each key moves left past strictly larger values, or strictly smaller
        // ones when descending, so equal hashes keep their order; [5, 2, 4] ascending becomes [2,
        // 5, 4] and then [2, 4, 5].
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldShift = descending ? (out[j] < key) : (out[j] > key);
                if (!shouldShift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Encodes at most the first 64 characters as a string of the same length, one output character
     * per input character, each depending on all earlier ones.
     */
    public String encodeChars(String s) {
        int state = seed;
        int x = 40004357;
        int y = Integer.bitCount(state) ^ 0x2626b05;

        String str = (s == null) ? "" : s;
        int lim = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);

            int tmp = state + ((x | y) ^ x & 0x350);
            int t = tmp - (((y | seed) ^ y & 0x346) - tmp * seed);
            // Both halves cancel, so state enters the switch as zero for every character.
            state = t - t ^ (x ^ x);

            // Parses as (y >>> (ch & 0x1f)) & 3.
            switch (y >>> (ch & 0x1f) & 3) {
                case 0 -> x -= y + state + y * state;
                case 1 -> state ^= (state | y) ^ state & 0x24d;
                case 2 -> x -= Integer.rotateRight(state, state & 0x1f) - (x + y);
                // The char is widened to int, so reverseBytes moves its low byte into the top
                // byte.
                case 3 -> state ^= (state ^ ch) + (Integer.reverseBytes(ch) ^ state);
                default -> x += seed + x;
            }

            int[] arr = new int[4];
            y -= (Integer.lowestOneBit(seed) ^ y) - (state + x) * 175;
            arr[0] = Integer.rotateRight(state, x & 0x1f);
            arr[1] = state << (state & 0x1f);
            arr[2] = y ^ y;
            arr[3] = ch ^ state;

            // Each pass overwrites state, so afterwards state equals (arr[3] + x) * 577.
            for (int kk = 0; kk < 4; kk++) state = (arr[kk] + x) * 577;

            // printable range starting at ' '
            char out = (char) (((Integer.rotateLeft(x, 8) + y ^ state) & 0x3f) + 32);
            // The mask gives 0 to 63, so each output character is ' ' (32) through '_' (95).
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Counts the trimmed words among at most the first 32 under keys of the word plus a one- or
     * two-digit hex suffix from the mixing state; a null word keys as the empty string plus its
     * suffix.
     */
    public Map<String, Integer> countStringsHashed(String[] words) {
        int state = seed;
        int y = 40004340;
        int b = Integer.bitCount(state) ^ 0x2626af4;

        int lim = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            int hh = (words[i] == null) ? 0 : words[i].hashCode();

            b = Integer.rotateLeft(b, state & 0x1f) ^ seed * state;
            int h1 = y - (state ^ Integer.bitCount(hh) ^ b - state);
            // The inner xors cancel and a rotation by zero returns h1, so y is zero after each
            // word.
            y = h1 - (h1 ^ h1 ^ Integer.rotateLeft(h1, 0));
            state = (b >>> (hh & 0x1f)) + (y - seed);

            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 30) ^ state ^ b) & 0x1f);
            // merge stores 1 for a new key and adds 1 otherwise; keys stay in first-seen order.
            map.merge(key, 1, Integer::sum);
        }

        return map;
    }

    /**
     * Places at most 32 elements, read from last to first and stored as k ^ x, into 8 buckets in
     * first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] arr) {
        int state = seed;
        int y = 40003855;
        int x = Integer.bitCount(state) ^ 0x262690f;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            int k = arr[lim - 1 - i];

            // Parses as ((x | y) ^ (x & 0x344)) & 3; value 3 takes the default arm.
            switch (((x | y) ^ x & 0x344) & 3) {
                // Parses as x ^= (x - k) + (x + y) * 341.
                case 0 -> x ^= x - k + (x + y) * 341;
                case 1 -> state ^= state + x;
                case 2 -> state -= y ^ x;
                default -> y -= Integer.lowestOneBit(state) ^ state;
            }

            int z = (y + k) * 671;
            int t = y + seed ^ z;
            // Equals -941 * t in wrapping arithmetic.
            y = t - (t + t) * 471;
            x += state - seed;

            // With the sign bit cleared, % 8 keeps the low three bits of the mixed value.
            int bucket = ((Integer.rotateLeft(y, 12) ^ state ^ x) & 0x7fffffff) % 8;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(k ^ x);
        }

        return map;
    }

    /**
     * Maps at most 32 bytes to mixed bytes keyed by x and seed, with b, y and mix carried from
     * byte to byte.
     */
    public byte[] mixBytesAlt(byte[] arr, int x) {
        int mix = x ^ seed;
        int b = 40003483;
        int y = Integer.bitCount(mix) ^ 0x262679b;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte k = arr[i];

            // Simplifies to b = -y.
            b -= y + b;
            mix ^= mix + b - (y >>> (y & 0x1f));

            // Parses as (b | k) ^ (b & 0x359), with k sign-extended.
            int h = (b | k) ^ b & 0x359;
            // A signed comparison of b rotated by seed's low bits with b itself.
            if (Integer.rotateLeft(b, seed & 0x1f) > b) {
                b = Integer.bitCount(seed) ^ mix;
            } else {
                h += h ^ b;
            }

            y = h + (((h | mix) ^ h & 0xc0) + (h + mix) * 467);

            // Parses as (rotateLeft(b, 21) + y) ^ mix; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 21) + y ^ mix);
        }

        return out;
    }
}
