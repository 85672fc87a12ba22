/*
 * Turns ints, longs, strings, arrays, matrices and maps into deterministic mixed outputs using
 * seeded bit-mixing loops keyed on the mutable seed field. Each public method starts its own local
 * state from fixed constants and a transform of seed, folds each input element into that state in
 * turn, and emits hashes, sorted arrays, search indices, chunk lists, tagged map keys or generated
 * sequences. Array, string and count inputs are capped at 32 elements, 64 characters, 16 by 16
 * matrix cells or 64 generated items. No method writes a field, so a result depends only on the
 * arguments and the current seed, and calls may come in any order. Null arrays, strings and maps
 * are read as empty, and all int arithmetic wraps on overflow without error.
 */
package app.hash109;

import app.hash34.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over arrays, strings and maps.
 */
public final class MixHasher4 {

    /**
     * Read by every method as the key of its mixing. It is public and mutable, so assigning it
     * between calls changes all later outputs. The hashString methods also take their own seed
     * argument and combine it with this field through XOR.
     */
    public int seed = 827300;
    /**
     * Set once per instance by the constructor; the methods below compute their results without
     * reading it.
     */
    public final long tag;

    /**
     * Assigns only tag; seed keeps its field initializer, so every new instance starts with the
     * same seed and gives the same outputs for the same inputs until seed is reassigned.
     */
    public MixHasher4() {
        tag = 552998810L;
    }

    /**
     * Produces one mixed int for each of the first 32 positions from the mix state as it stands
     * after that position, then returns those mixed values sorted, not the input values. A null or
     * empty array returns an empty array of length 0.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 552998941;
        int mix = reversed ^ 0x20f6181d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int current = this.seed;
            mix -= state * current - (state ^ state);
            // Additive operators bind tighter than >>>, so the whole sum is shifted unsigned by
            // the seed's low five bits before the salt term is subtracted; & binds tighter than ^,
            // so the subtrahend is (salt | salt) ^ (salt & 0xd4).
            int step = (mix + current + (state - state) >>> (current & 0x1f)) - ((salt | salt) ^ salt & 0xd4);
            int round = 4;
            // Runs four passes with round going 4, 3, 2, 1; the branch test compares against the
            // current round, so the chosen branch can change from pass to pass as mix moves.
            do {
                if ((Integer.lowestOneBit(step) ^ mix) >= round) {
                    mix -= (salt | step) ^ salt & 0x2f1;
                } else {
                    mix = (salt + step) * 553 + (mix + salt) * 473;
                }
            } while (--round > 0);
            state = Integer.lowestOneBit(this.seed) ^ salt;
            // Subtraction binds tighter than ^, so this is (rotated state - mix) ^ salt.
            out[i] = Integer.rotateLeft(state, 27) - mix ^ salt;
        }
        // Insertion sort: each key shifts larger elements (smaller ones when descending) one slot
        // right until it finds its place. The comparison is strict, so equal values stop the scan
        // and duplicates keep their order. Ascending on {5, 2, 9}: 2 moves ahead of 5 to give {2,
        // 5, 9}, then 9 stays put.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes a string keyed by both the seed argument and the seed field, folding characters one
     * at a time into state, acc and mix. A null or empty string skips the loop, so the result
     * comes from the starting values alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int mix = seed ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int state = 552998986;
        int acc = swapped ^ 0x20f6184a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // The prefix is cut before it is reversed: for a 100-character string only indices 0
            // to 63 are read, in the order 63, 62, ..., 0.
            char c = s.charAt(len - 1 - i);
            int next = state - ((state | acc) ^ state & 0x1bf ^ mix + acc);
            acc ^= Integer.bitCount(c) ^ mix;
            state = next ^ Integer.rotateLeft(next, next & 0x1f);
            // Four passes that each subtract a term built from mix and acc from state. acc flips
            // by mix on every pass, so the state term alternates between two values.
            for (int r = 0; r < 4; r++) {
                state -= ((mix | acc) ^ mix & 0x16d) + mix * mix;
                acc ^= mix;
            }
            // The test is true when state is zero, when a negative state does not wrap below
            // Integer.MIN_VALUE, or when a positive state wraps past Integer.MAX_VALUE. The true
            // branch rebuilds state, and the other branch reseeds mix from the field and acc.
            if (mix + state <= mix) {
                int tmp = state + ((this.seed + state) * 289 - (Integer.bitCount(state) ^ state));
                state = tmp ^ ((acc | mix) ^ acc & 0x1a8) + (acc + tmp) * 407;
            } else {
                mix = ((this.seed | acc) ^ acc & 0x1dd) + (mix ^ state);
            }
        }
        // Addition binds tighter than ^, so the rotated state is added to acc before the XOR with
        // mix.
        return Integer.rotateLeft(state, 22) + acc ^ mix;
    }

    /**
     * Folds up to 32 longs, last element first, into a 64-bit hash. A null or empty array returns
     * a value built only from the starting state, salt and mix.
     */
    public long hashLongs(long[] arr) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 552999227;
        int mix = swapped ^ 0x20f6193b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long x = arr[len - 1 - i];
            // This is the same fold as Long.hashCode. For example, 0x0000000100000002L folds to 1
            // ^ 2 = 3, so any longs whose two halves XOR to the same int enter the state
            // identically.
            int folded = (int) (x ^ x >>> 32);
            int current = this.seed;
            int next = state + (state + current - ((state | current) ^ state & 0x3d3));
            salt -= current ^ mix;
            int step = next ^ Integer.lowestOneBit(next);
            int combined;
            // The rotation uses the seed's low five bits. The usual branch adds the folded element
            // straight to step, and the other combines both through masked ORs with mix.
            if (Integer.rotateLeft(salt, this.seed & 0x1f) != mix) {
                salt -= mix - mix;
                combined = folded + step;
            } else {
                combined = ((folded | mix) ^ mix & 0xa9) + ((step | mix) ^ step & 0x2f1);
            }
            state = step ^ combined;
        }
        // The high word is built from the rotated state, salt and mix. The low word is state
        // masked with 0xffffffffL so its sign bit is not extended into the high half. Because <<
        // and & bind tighter than ^, the XOR joins two non-overlapping halves and works like OR.
        return (long) (Integer.rotateLeft(state, 27) ^ salt ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose running mixed value equals target, or -1 if
     * none does or the array is null or empty. The loop never stops early, so a later match
     * overwrites an earlier one. Because state and acc carry over, the value tested at index i
     * depends on all earlier elements as well as on arr[i].
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int mix = this.seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 552999159;
        int acc = reversed ^ 0x20f618f7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int current = this.seed;
            int next = state + (state >>> (current & 0x1f) ^ (acc ^ current)) ^ (acc ^ acc);
            int sum = acc + (Integer.reverse(v) ^ next);
            acc = sum - (next - v ^ (this.seed + sum) * 747);
            state = next + (Integer.bitCount(mix) ^ next);
            // mix is not changed inside this loop, so the test gives the same answer on both
            // passes and the same branch runs twice.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(mix, this.seed & 0x1f) <= 2) {
                    acc -= Integer.rotateLeft(mix, this.seed & 0x1f) - state * acc;
                } else {
                    state -= acc ^ mix;
                }
            }
            // target enters twice: it is mixed into the starting mix, and the final value is
            // compared against it.
            if ((Integer.rotateLeft(state, 28) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 4 and returns each bucket's stored values in input
     * order. The stored value is v ^ state, not v. The LinkedHashMap lists buckets in the order
     * they first receive a value, and buckets that get nothing are absent.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] input) {
        int salt = seed;
        int state = Integer.reverseBytes(salt) ^ 0x20f617e1;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int acc = salt ^ salt + state;
            // Three passes fold v and the current state into acc. state stays fixed during these
            // passes and changes only afterwards.
            for (int r = 0; r < 3; r++) {
                int next = acc - (((state | 0x20f617e1) ^ state & 0x38f) + (552998881 + v));
                acc = next + ((state | next) ^ state & 0x1a4);
            }
            salt = acc ^ state * acc;
            state += Integer.highestOneBit(state) ^ salt;
            // Masking with 0x7fffffff clears the sign bit so % 5 cannot be negative. A raw value
            // of -7 becomes 2147483641, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(552998881, 15) - state ^ salt) & 0x7fffffff) % 5;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ state);
        }
        return map;
    }

    /**
     * Derives one mixed int per input from a running salt, state and mix that absorb each element,
     * then returns the mixed values in ascending or descending order. A null or empty array
     * returns an empty array.
     */
    public int[] scrambleAndSortInts(int[] input, boolean descending) {
        int salt = this.seed;
        int bits = Integer.bitCount(salt);
        int state = 552999138;
        int mix = bits ^ 0x20f618e2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Both factors are read before the loop, so the second one uses the state from before
            // the first multiply-subtract, not the state after it.
            int[] factors = {Integer.rotateRight(salt, salt & 0x1f), Integer.highestOneBit(state) ^ state};
            for (int k = 0; k < 2; k++) {
                state -= factors[k] * state;
            }
            int current = this.seed;
            salt += mix - current + (mix ^ mix);
            state ^= salt << (current & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The test depends on salt, and the false branch rewrites salt, so the two passes
                // can take different branches.
                if ((Integer.reverseBytes(salt) ^ salt) == salt) {
                    state = state & 0x36b ^ (state | state);
                } else {
                    salt = (state + k) * 39 - (Integer.bitCount(mix) ^ mix);
                }
            }
            // The element enters here twice, once byte-reversed and once directly, both XORed with
            // the updated salt.
            int sum = mix + (Integer.reverseBytes(v) ^ salt);
            mix = sum + ((sum ^ sum) + (v ^ salt));
            out[i] = Integer.rotateLeft(state, 13) - mix ^ salt;
        }
        // Same stable insertion sort as in mixAndSortInts, with descending flipping the strict
        // comparison.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The scan
     * continues after a match, so the final match wins.
     */
    public int indexOfHashMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int state = 552999195;
        int acc = bits ^ 0x20f6191b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step;
            // The product wraps on overflow. Only the true branch reads the element v, so on a
            // position that takes the false branch the element has no effect on the state.
            if (acc * mix < mix) {
                acc -= v * acc;
                step = mix + mix;
            } else {
                step = (mix ^ mix) + (mix - state);
            }
            int diff = state - step;
            state = (diff ^ (seed + diff) * 393) - ((mix >> (mix & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f));
            // Four passes; acc is rotated right by 0, 1, 2 and 3 bits in turn, and mix absorbs acc
            // before each rotation.
            for (int k = 0; k < 4; k++) {
                mix -= (acc + acc) * 83 + Integer.rotateLeft(mix, seed & 0x1f);
                acc = Integer.rotateRight(acc, k & 0x1f);
            }
            acc = Integer.rotateRight(mix, seed & 0x1f);
            if ((Integer.rotateLeft(state, 4) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive chunks, so joining the
     * chunks gives that reversed prefix: "abc" is chunked as "cba". A null or empty string gives
     * an empty list, and no chunk is ever empty.
     */
    public List<String> splitIntoChunks(String s) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 552999146;
        int mix = reversed ^ 0x20f618ea;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shifted = salt << (state & 0x1f);
            mix += (mix | shifted) ^ mix & 0x2e5;
            salt = shifted + (mix + state - (shifted + mix) * 839);
            // The usual branch folds the character into mix through multiplication; only when salt
            // + mix equals state exactly does the character go into state instead.
            if (salt + mix != state) {
                mix -= mix * c - ((mix | state) ^ mix & 0x19b);
                salt += (state | salt) ^ state & 0x38a;
            } else {
                state ^= (state | c) ^ state & 0x29;
            }
            for (int k = 0; k < 3; k++) {
                salt -= mix - mix;
                mix += this.seed * salt;
            }
            cur.append(c);
            // A chunk closes after the current character whenever bit 1 of the mixed value is
            // clear.
            if (((Integer.rotateLeft(state, 21) - mix ^ salt) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps the trailing characters that followed the last boundary; the length check stops an
        // empty string from being added when a boundary fell on the final character.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input map's iteration order. Each new key is
     * prefix + key + a hex tag from the running state, and each value goes through String.valueOf.
     * Null keys and values become the text "null", a null map gives an empty map, and a null
     * prefix acts as empty. If two entries produce the same new key, the later one replaces the
     * earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 552999630;
        int mix = reversed ^ 0x20f61ace;
        Map<String, String> r = new LinkedHashMap<>();
        if (in == null) return r;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int sum = state + (state + mix);
            // The key's hashCode reaches state only when salt > mix; otherwise the term is built
            // from sum and salt alone.
            state = sum - (salt > mix ? h + salt : (sum ^ 1) + (salt >> (sum & 0x1f)));
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(salt) ^ mix) <= state) {
                    mix ^= (salt ^ salt) + Integer.rotateLeft(state, state & 0x1f);
                } else {
                    int current = this.seed;
                    mix += (mix ^ current) + current * salt;
                }
            }
            mix = (Integer.lowestOneBit(salt) ^ state) - (Integer.highestOneBit(salt) ^ salt);
            // Integer.toHexString prints the tag unsigned in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters, for example "ff" for 255 and "ffffffff" for -1.
            r.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 1) ^ salt ^ mix), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Chunks the first 64 characters in their original order and returns them as an array. Joining
     * the array gives exactly that prefix. A null or empty string gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 552998886;
        int mix = reversed ^ 0x20f617e6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.lowestOneBit(c);
            // Four passes adding (state + state) * 819 to mix. state does not change during them.
            for (int k = 0; k < 4; k++) {
                mix += (state + state) * 819 ^ mix - mix;
            }
            int next = salt ^ Integer.rotateLeft(mix, c & 0x1f) - (state - salt);
            int current = this.seed;
            mix += mix + mix ^ mix >>> (current & 0x1f);
            state -= next + c - (next + state);
            salt = next + (Integer.rotateRight(mix, current & 0x1f) ^ (state + c) * 621);
            // Two passes with round 2 then 1. Each pass shifts state by salt's low five bits and
            // adds round into mix.
            int round = 2;
            do {
                state ^= (state << (salt & 0x1f)) + (mix - salt);
                mix = mix + round + (salt - state);
            } while (--round > 0);
            buf.append(c);
            // A boundary falls after the current character when bits 0 and 2 of the mixed value
            // are both clear.
            if (((Integer.rotateLeft(state, 27) ^ salt ^ mix) & 5) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows, visiting rows top to bottom and each row's first 16 cells from right
     * to left. Null rows are skipped without touching the state, and rows may have different
     * lengths. A null matrix returns the starting-state value.
     */
    public long hashMatrix(int[][] m) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 552999472;
        int mix = swapped ^ 0x20f61a30;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped before reversing: a row of 20 cells gives cols 16, so indices 15
                // down to 0 are read and 16 to 19 are ignored.
                int v = m[i][cols - 1 - j];
                int next = state + (salt - salt);
                state = next + (next ^ mix ^ (Integer.lowestOneBit(this.seed) ^ salt));
                int sum = mix + ((state | salt) ^ state & 0x12);
                mix = sum ^ sum - v - (salt ^ state);
                for (int k = 0; k < 2; k++) {
                    if (mix - mix != mix) {
                        mix -= state - mix;
                    } else {
                        salt = salt & 0x6a ^ (this.seed | salt);
                    }
                }
                // salt is updated once per cell after the inner passes, so the next cell starts
                // from a salt that has absorbed this cell's state.
                salt ^= salt - state;
            }
        }
        // Packs two 32-bit halves as in hashLongs: the high word from the rotated state, mix and
        // salt, and the low word from state masked unsigned.
        return (long) (Integer.rotateLeft(state, 14) + mix ^ salt) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters, read last to first, like splitIntoChunks but with its own
     * state updates. A boundary falls where bits 1 and 2 of the mixed value are both clear, and
     * joining the chunks gives the reversed prefix.
     */
    public List<String> splitChunksByMix(String s) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 552999029;
        int mix = bits ^ 0x20f61875;
        if (s == null) s = "";
        int ln = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char c = s.charAt(ln - 1 - i);
            int current = this.seed;
            // One long expression folds the character in through both the OR with salt and the
            // product mix * c; all terms wrap on overflow.
            state = state - (mix - state) + (mix + current) * 389 - ((salt | c) ^ salt & 0x293 ^ (mix ^ salt)) + (mix * c + (current ^ salt));
            int round = 2;
            do {
                int latest = this.seed;
                // Two passes with round 2 then 1. When state ^ seed exceeds round, salt grows by
                // seed + salt; otherwise mix absorbs state.
                if ((state ^ latest) > round) {
                    salt += latest + salt;
                } else {
                    mix ^= state - mix;
                }
            } while (--round > 0);
            salt ^= (salt | c) ^ salt & 0x10b;
            b.append(c);
            if (((Integer.rotateLeft(state, 8) - mix ^ salt) & 6) == 0) {
                res.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Returns the last index among the first 32 whose running mixed value equals target, or -1
     * when none matches or the array is null.
     */
    public int findLastMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int state = 552999167;
        int acc = swapped ^ 0x20f618ff;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            // Addition binds tighter than &, so the selector is (state + state) & 3.
            int selector = state + state & 3;
            switch (selector) {
                case 0 -> state ^= Integer.rotateLeft(acc, seed & 0x1f) + (mix << (seed & 0x1f));
                case 1 -> state -= (acc ^ mix) - (state + mix);
                default -> acc ^= acc - seed + (Integer.bitCount(n) ^ acc);
            }
            // acc is shifted left by the element's low five bits, so only those bits of n choose
            // the shift, while n itself also multiplies next on the following line.
            int next = state + (acc << (n & 0x1f) ^ (state + state) * 315);
            int shifted = mix >> (acc & 0x1f);
            state = next ^ (n * next ^ mix - next) ^ ((acc | mix) ^ acc & 0x36c) ^ seed ^ shifted;
            acc ^= Integer.highestOneBit(mix) ^ mix;
            if ((Integer.rotateLeft(state, 28) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(64, max(0, n)) packed longs: a negative n gives an empty list, and n = 100 gives
     * 64 items. n also enters the starting mix, so it affects the values as well as the count.
     */
    public List<Long> generateLongSequence(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int state = 552998913;
        int acc = bits ^ 0x20f61801;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            mix = mix - (acc + state) + (acc ^ state);
            int shift = state & 0x1f;
            int diff = (mix << shift) - (acc << shift);
            state = acc + acc - (diff + mix) ^ diff;
            // Only while acc is above 1 does mix take the extra term, which adds the loop index i.
            if (acc > 1) {
                mix ^= (state + mix) * 393 + (mix + i);
            }
            acc = Integer.rotateLeft(state, mix & 0x1f);
            // The high word is (rotated state + acc) ^ mix, and the low word is state masked
            // unsigned, as in the other packed-long outputs.
            out.add((long) (Integer.rotateLeft(state, 16) + acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a single int with the seed in a fixed number of steps, with no input loop. The same x
     * and seed give the same result on every call.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int acc = Integer.reverse(mix) ^ 0x20f619f2;
        int state = mix ^ mix - acc;
        int offset = 552999410 + (x ^ 0x20f619f2);
        // Three passes; each multiplies the sum of state and acc by 885 and XORs it back into
        // state, with acc held fixed.
        for (int i = 0; i < 3; i++) {
            state ^= (state + acc) * 885;
        }
        int result = offset - ((seed + acc) * 47 ^ Integer.rotateRight(acc, acc & 0x1f));
        int round = 2;
        // Two passes with round 2 then 1. The test shifts state arithmetically by acc's low five
        // bits, so a negative state stays negative and takes the acc branch.
        do {
            if (state >> (acc & 0x1f) < round) {
                acc -= (seed | result) ^ result & 0x213;
            } else {
                state -= (result | round) ^ result & 0x2c1 ^ (acc + state) * 779;
            }
        } while (--round > 0);
        return Integer.rotateLeft(result, 30) ^ state ^ acc;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag. The tag comes
     * from state carried across positions, including earlier strings' hash codes, so it is not a
     * function of the string alone. A null element counts under an empty string plus its tag.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 552999332;
        int mix = bits ^ 0x20f619a4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> c = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = arr[i];
            // The factors are read before the loop, so all three use salt and the starting state
            // of this element, even though state changes between multiplications.
            int[] factors = {((item == null ? 0 : item.hashCode()) | state) ^ state & 0x107, salt - salt, (this.seed | salt) ^ salt & 0x3d};
            for (int k = 0; k < 3; k++) {
                state -= factors[k] * state;
            }
            for (int k = 0; k < 3; k++) {
                mix -= salt;
                int doubled = salt + salt;
                state ^= doubled * 491 ^ doubled * 151;
            }
            mix += Integer.rotateRight(state, salt & 0x1f);
            state -= Integer.rotateRight(state, state & 0x1f) - (state + mix) * 415;
            salt ^= (state | state) ^ state & 0x157;
            // The tag is the low five bits of the mix, 0 to 31, printed as "0" to "1f". For
            // example, tag 26 turns " ab " into "ab1a" after trimming.
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) ^ salt ^ mix) & 0x1f);
            // getOrDefault starts a new key at 0 before the increment, so its first occurrence
            // stores 1.
            c.put(key, c.getOrDefault(key, 0) + 1);
        }
        return c;
    }

    /**
     * Derives one mixed int per input, then orders the mixed values with a selection sort. A null
     * or empty array gives an empty array.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 552999128;
        int mix = reversed ^ 0x20f618d8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Subtraction binds tighter than &, so op is (state - salt) & 3. Case 0 is the only
            // one that reads the element, using its low five bits as a shift.
            int op = state - salt & 3;
            switch (op) {
                case 0: salt ^= mix << (v & 0x1f); break;
                case 1: mix ^= salt - this.seed; break;
                case 2: salt = salt + mix ^ Integer.rotateLeft(salt, state & 0x1f); break;
                case 3: mix -= salt; mix ^= this.seed * salt; break;
                default: salt ^= Integer.rotateLeft(state, state & 0x1f) + (salt << (mix & 0x1f));
            }
            int diff = mix - (state - mix);
            int folded = (Integer.bitCount(state) ^ diff) - (diff & 0x160 ^ (diff | diff));
            state = (Integer.reverse(folded) ^ folded) - (folded + salt) * 189;
            mix = folded ^ ((salt | folded) ^ salt & 0x150) - (Integer.reverse(state) ^ salt);
            out[i] = Integer.rotateLeft(state, 24) ^ salt ^ mix;
        }
        // Selection sort: for each i it finds the smallest value at or after i (the largest when
        // descending) and swaps it into position i. The strict comparison keeps the first of equal
        // candidates as best.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * First passes x through a newly created MixHasher3's mixInt, then mixes that result with this
     * object's seed. A new MixHasher3 is built on every call.
     */
    public int mixWithHasher(int x) {
        int inner = new MixHasher3().mixInt(x);
        int mix = seed ^ inner;
        int acc = Integer.reverseBytes(mix) ^ 0x20f61abb;
        int base = acc - (mix * acc + 552999611 * mix);
        int round = 3;
        int result;
        // base does not change inside the loop, so result keeps the value computed with round
        // equal to 1, while mix is updated on all three passes.
        do {
            mix += (mix | mix) ^ mix & 0x274;
            result = (seed ^ base) - (base + round) * 403;
        } while (--round > 0);
        // & binds tighter than ^ and + tighter than ^, so the terms combine as (inner | result) ^
        // (result & 0x1b4) ^ mix ^ rotated result ^ (base ^ (mix + mix)).
        return (inner | result) ^ result & 0x1b4 ^ mix ^ Integer.rotateLeft(result, 1) ^ (base ^ mix + mix);
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals t, or -1 when none
     * matches or v is null.
     */
    public int findIndexOfMixed(int[] v, int t) {
        int mix = seed ^ t;
        int reversed = Integer.reverse(mix);
        int state = 552998857;
        int acc = reversed ^ 0x20f617c9;
        int limit = v == null ? 0 : Math.min(v.length, 32);
        int bi = -1;
        for (int i = 0; i < limit; i++) {
            int n = v[i];
            for (int k = 0; k < 1; k++) {
                if (acc * acc > state) {
                    state = state >>> (mix & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    acc = (seed ^ state) + (state ^ mix);
                }
            }
            // The three factors are set from the mix and next values of this element, then each is
            // folded into acc in turn through a masked OR with mix.
            int[] factors = new int[3];
            mix -= (state ^ acc) + (state - mix);
            int next = state ^ (mix + state) * 965;
            factors[0] = acc * mix;
            factors[1] = Integer.rotateRight(next, next & 0x1f);
            factors[2] = (acc + acc) * 549;
            for (int k = 0; k < 3; k++) {
                acc ^= (factors[k] | mix) ^ mix & 0x4c;
            }
            state = next - Integer.rotateRight(next, mix & 0x1f);
            acc += acc * mix;
            // The comparison runs for every element and never breaks, so bi ends at the last
            // matching index.
            if ((Integer.rotateLeft(state, 9) ^ mix ^ acc) == t) bi = i;
        }
        return bi;
    }

    /**
     * Builds tagged keys as prefixMapKeys does, but the key text never enters the state. The tag
     * sequence therefore depends only on the seed and on each entry's position in iteration order.
     * Null handling and overwriting of equal new keys are the same.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int state = 552999144;
        int mix = reversed ^ 0x20f618e8;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            salt ^= mix - state;
            mix *= state;
            // Four passes; mix XORs with double the salt, and state drops by mix shifted unsigned
            // by state's own low five bits.
            for (int i = 0; i < 4; i++) {
                mix ^= salt + salt;
                state -= mix >>> (state & 0x1f);
            }
            state -= (this.seed ^ mix) + (salt - mix);
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 5) - mix ^ salt), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, read last to first, keyed by the seed argument XORed with
     * the seed field. A null or empty string returns the starting-value result.
     */
    public int hashStringMixed(String s, int seed) {
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int state = 552999001;
        int acc = reversed ^ 0x20f61859;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Three passes choosing between two state updates by comparing acc shifted left by
            // state's low five bits with state. state changes on each pass, so the choice can
            // change too.
            for (int k = 0; k < 3; k++) {
                if (acc << (state & 0x1f) < state) {
                    state ^= acc * state ^ ((acc | state) ^ acc & 0x184);
                } else {
                    state -= state * state;
                }
            }
            int next = state ^ (state ^ state ^ (mix ^ c));
            // Selector 0 rewrites acc, selector 1 subtracts mix ^ acc from mix, and selectors 2
            // and 3 subtract the character's lowest set bit XORed with next.
            int selector = (acc + c) * 491 & 3;
            if (selector != 0) {
                mix -= selector != 1 ? Integer.lowestOneBit(c) ^ next : mix ^ acc;
            } else {
                acc -= acc - mix + (mix + next);
            }
            int shift = c & 0x1f;
            state = next - (next >>> shift);
            mix -= acc - mix;
            acc += Integer.rotateRight(mix, shift);
        }
        return Integer.rotateLeft(state, 18) - acc ^ mix;
    }

    /**
     * Emits one printable character for each of the first 64 characters, reading the input last to
     * first, so the output has exactly min(length, 64) characters and a null string gives "". Each
     * output character is six bits of the mixed value plus 32, so it lies between ' ' (32) and '_'
     * (95).
     */
    public String encodeAsciiText(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int state = 552998826;
        int mix = bits ^ 0x20f617aa;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int next = state + ((this.seed | state) ^ state & 0x351);
            int sum = a + Integer.rotateRight(mix, next & 0x1f);
            a = sum - (sum * mix - (next - this.seed));
            state = next ^ mix - mix + (Integer.reverseBytes(next) ^ mix);
            // The character steers the state only through this comparison; it does not otherwise
            // enter the arithmetic.
            if (mix - a < c) {
                mix -= (this.seed ^ state) - (state ^ mix);
                state = mix + mix;
            } else {
                a += (a + mix) * 645;
            }
            for (int k = 0; k < 4; k++) {
                a = a - state - Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x16a);
            }
            // For example, six mixed bits of 33 give 33 + 32 = 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(state, 30) - mix ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a five-bit hex tag from the running
     * state. The key's hashCode enters through next, and the state carries over, so equal strings
     * at different positions can get different tags.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int salt = seed;
        int swapped = Integer.reverseBytes(salt);
        int state = 552999572;
        int mix = swapped ^ 0x20f61a94;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = arr[i];
            int k = item == null ? 0 : item.hashCode();
            // Four passes in which salt and mix each absorb the other and state. state itself is
            // fixed during them.
            for (int j = 0; j < 4; j++) {
                int current = this.seed;
                salt ^= state * state ^ (mix ^ current);
                mix ^= salt * state ^ ((current | salt) ^ salt & 0x12d);
            }
            int next = salt - (state - (k + state) * 195) - (mix + mix);
            salt ^= next + next + (Integer.reverseBytes(this.seed) ^ mix);
            state = next + (salt >> (salt & 0x1f) ^ salt - mix);
            for (int j = 0; j < 3; j++) {
                if ((state ^ state) > state) {
                    state += (Integer.reverseBytes(salt) ^ salt) + Integer.rotateLeft(salt, mix & 0x1f);
                } else {
                    state ^= (salt + salt) * 799;
                }
            }
            String str = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) - mix ^ salt) & 0x1f);
            // The count for a key goes up by one on each occurrence, starting from 1.
            counts.put(str, counts.getOrDefault(str, 0) + 1);
        }
        return counts;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a five-bit hex tag. Only the hashCode
     * of each element and the carried salt and state shape the tag, and a null element hashes as 0
     * and trims to "".
     */
    public Map<String, Integer> countKeyedStrings(String[] in) {
        int salt = seed;
        int state = 0x20f61825 ^ Integer.bitCount(salt);
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = in[i] == null ? 0 : in[i].hashCode();
            int base = state - salt - (state ^ h);
            int combined = base | h;
            // & binds tighter than ^, so the selector is ((base & 0x1b3) ^ combined) & 3. The
            // cases either reshape base or update salt or state before the shared salt step.
            int selector = (base & 0x1b3 ^ combined) & 3;
            switch (selector) {
                case 0: base = (base & 0xe5 ^ combined) + (salt - h); break;
                case 1: salt ^= salt + salt - (salt << (base & 0x1f)); break;
                case 2: state = (base + h) * 477 ^ Integer.rotateRight(salt, h & 0x1f); break;
                case 3: base = (salt + salt) * 437; break;
                default: salt ^= (state << (h & 0x1f)) + (Integer.reverseBytes(salt) ^ state);
            }
            salt ^= (h + salt) * 373;
            // Four passes shifting salt left by base's low five bits. base is fixed during them,
            // so each pass applies the same shift.
            for (int j = 0; j < 4; j++) {
                salt = (salt << (base & 0x1f)) + (base ^ salt);
            }
            String key = (in[i] == null ? "" : in[i].trim())
                    + Integer.toHexString((Integer.rotateLeft((base + base) * 973 ^ salt - state ^ base, 7) - state ^ salt) & 0x1f);
            res.put(key, res.containsKey(key) ? res.get(key) + 1 : 1);
        }
        return res;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one character between ' ' (32)
     * and '_' (95) using six bits of the mixed value plus 32. The output length equals the capped
     * input length.
     */
    public String toPrintableText(String s) {
        int a = seed;
        int state = Integer.reverseBytes(a) ^ 0x20f617a3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state += (Integer.reverseBytes(a) ^ state) - (this.seed + 552998819) * 185;
            if (a + 552998819 >= 22) {
                a = a - (((a | state) ^ a & 0x374) + (state + a) * 505) + state;
            } else {
                state += Integer.rotateLeft(state, a & 0x1f);
            }
            // The character enters here, scaled by 807 together with a and a fixed offset; the
            // product wraps on overflow.
            a = (a + 552998819 + c) * 807 - 1364044150;
            sb.append((char) (((Integer.rotateLeft(552998819, 11) ^ a ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a five-bit hex tag from salt, state
     * and mix, which carry across elements. The element's hashCode reaches the tag only through
     * the second factor.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] in) {
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int state = 552999162;
        int mix = bits ^ 0x20f618fa;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = in[i] == null ? 0 : in[i].hashCode();
            salt ^= (Integer.reverseBytes(state) ^ mix) + salt * state;
            // Four passes with remaining going 3, 2, 1, 0. Only when the rotated state equals
            // remaining does salt absorb the narrower mask of mix.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int left;
                int right;
                if (Integer.rotateLeft(state, mix & 0x1f) == remaining) {
                    left = mix | mix;
                    right = mix & 0x12a;
                } else {
                    left = this.seed | mix;
                    right = mix & 0x351;
                }
                salt += left ^ right;
            }
            int[] factors = new int[3];
            mix = mix + (salt - state + (salt ^ salt)) - (((this.seed | state) ^ state & 0x238) + salt * salt);
            factors[0] = Integer.rotateRight(mix, state & 0x1f);
            factors[1] = h ^ mix;
            factors[2] = state * mix;
            for (int k = 0; k < 3; k++) {
                salt += Integer.highestOneBit(mix) ^ mix ^ Integer.rotateLeft(salt, factors[k] & 0x1f);
            }
            // Subtraction binds tighter than ^, so the right side is (state - state) ^ ((mix +
            // salt) * 47).
            state -= state - state ^ (mix + salt) * 47;
            String str = ((in[i] == null) ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 18) ^ salt ^ mix) & 0x1f);
            m.put(str, m.containsKey(str) ? m.get(str) + 1 : 1);
        }
        return m;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, so a negative n gives an empty list. n also seeds
     * c, so it affects the values as well as the count.
     */
    public List<Long> generateLongList(int n) {
        int c = seed ^ n;
        int bits = Integer.bitCount(c);
        int t = 552999277;
        int acc = bits ^ 0x20f6196d;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int next = acc + (Integer.reverseBytes(acc) ^ c);
            t += Integer.highestOneBit(t) ^ next;
            int z = next ^ Integer.rotateRight(t, next & 0x1f) + (Integer.bitCount(i) ^ next);
            c += ((c | t) ^ c & 0x139) - (Integer.reverse(t) ^ c);
            // When the test holds, z is replaced by t shifted by the index and t is rewritten.
            // Otherwise c is shifted left by the index's low five bits, so from index 32 on the
            // shift repeats from 0.
            if (((t | t) ^ t & 0x23c) >= t) {
                z = t >> (i & 0x1f);
                t ^= c - t ^ (Integer.highestOneBit(seed) ^ t);
            } else {
                c <<= i & 0x1f;
            }
            acc = z - (seed ^ t);
            out.add((long) (Integer.rotateLeft(t, 28) + acc ^ c) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Despite its name, this method rewrites keys, not values: each key becomes prefix + key + hex
     * tag, and each value only goes through String.valueOf. mix never changes and the key text
     * never enters the state, so tags depend only on the seed and on the entry's position.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int p = seed;
        int bits = Integer.bitCount(p);
        int state = 552999487;
        int mix = bits ^ 0x20f61a3f;
        Map<String, String> z = new LinkedHashMap<>();
        if (in == null) return z;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            for (int k = 0; k < 2; k++) {
                int current = this.seed;
                // Two passes; p absorbs state shifted arithmetically by the seed's low five bits,
                // and mix, which stays constant throughout.
                p = (p ^ state >> (current & 0x1f)) - (mix - current);
            }
            int current = this.seed;
            int next = state - ((p | mix) ^ p & 0x4c ^ (mix ^ current));
            p += next >>> (mix & 0x1f);
            state = next ^ (Integer.reverseBytes(current) ^ p);
            z.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(state, 26) + mix ^ p), String.valueOf(e.getValue()));
        }
        return z;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 12, storing v ^ state rather than v. Buckets appear in
     * the order they first receive a value, and values within a bucket keep input order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod13(int[] arr) {
        int s = seed;
        int state = 0x20f61980 ^ Integer.reverseBytes(s);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] factors = new int[3];
            int v = arr[i];
            int base = (s | state) ^ s & 0x298;
            int next = state ^ state - v;
            s = (s & 0x7a ^ (s | s)) - (next << (next & 0x1f));
            state = (next + base) * 227;
            factors[0] = state - base;
            int current = this.seed;
            factors[1] = state >>> (current & 0x1f);
            factors[2] = base - current;
            // Three passes, each rotating base by one of the three factors; factors[1] is state
            // shifted unsigned by the seed's low five bits.
            for (int j = 0; j < 3; j++) {
                base += Integer.rotateRight(s, this.seed & 0x1f) - Integer.rotateRight(base, factors[j] & 0x1f);
            }
            int val = v ^ state;
            // Masking with 0x7fffffff keeps the value non-negative before % 13, so keys range from
            // 0 to 12.
            int key = ((Integer.rotateLeft(Integer.rotateLeft(s, state & 0x1f) + val, 7) - state ^ s) & 0x7fffffff) % 13;
            res.computeIfAbsent(key, k -> new ArrayList<>()).add(val);
        }
        return res;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by an integer factor
     * from 1 to 128 and divided by |mix| + 1. The input array is only read. NaN stays NaN and
     * infinities stay infinite, because the factor is positive and the divisor is finite and at
     * least 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int s5 = seed;
        int swapped = Integer.reverseBytes(s5);
        int state = 552999442;
        int mix = swapped ^ 0x20f61a12;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int step = state - (mix + s5 ^ (Integer.lowestOneBit(this.seed) ^ mix));
            s5 ^= Integer.rotateRight(mix, 0) <= s5 ? ((this.seed | step) ^ step & 0xe7) + (Integer.reverse(s5) ^ mix) : s5 - step;
            mix += step + mix;
            if ((s5 ^ s5) < 13) {
                mix = (mix ^ mix) - (s5 >> (step & 0x1f));
                s5 ^= s5 << (s5 & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            }
            state = Integer.rotateLeft(s5, this.seed & 0x1f);
            // Math.abs runs after widening to double, so a mix of Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor. Example: seven mixed bits of 5 give
            // factor 6, and mix 2 gives divisor 3, so 1.5 becomes 3.0.
            res[i] = arr[i] * (((Integer.rotateLeft(state, 21) - mix ^ s5) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, read last to first, from h, st2 and mix. The seed argument
     * reaches the loop only through the starting mix, while h is scaled by the seed field on each
     * character.
     */
    public int hashStringRounds(String s, int seed) {
        int mix = seed ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 552998994;
        int st2 = swapped ^ 0x20f61852;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int scaled = h * this.seed;
            int squared = st2 * st2;
            int combined = scaled ^ squared;
            int next = combined - Integer.rotateLeft(mix, combined & 0x1f);
            int folded = mix ^ (squared ^ ((mix | st2) ^ mix & 0x93));
            if (Integer.rotateRight(folded, 0) == folded) {
                next += next - c;
            } else {
                folded -= st2 - Integer.rotateLeft(folded, folded & 0x1f);
            }
            h = next + Integer.rotateRight(st2, folded & 0x1f);
            // Two passes; st2 does not change during them, so h and folded each get the same
            // masked term added or subtracted twice.
            for (int r = 0; r < 2; r++) {
                h += (st2 | folded) ^ st2 & 0x39a;
                folded -= (st2 | st2) ^ st2 & 0xee;
            }
            // folded, h and st2 feed the next character's mix, so every character affects all
            // later ones.
            mix = folded ^ h - this.seed + (h + st2) * 801;
        }
        return Integer.rotateLeft(h, 12) ^ mix ^ st2;
    }

    /**
     * Folds up to 32 longs, last element first, using the same high-low XOR fold as hashLongs,
     * into a packed 64-bit hash. A null or empty array returns the starting-state value.
     */
    public long hashLongsReversed(long[] in) {
        int p = seed;
        int swapped = Integer.reverseBytes(p);
        int state = 552998958;
        int mix = swapped ^ 0x20f6182e;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long d = in[len - 1 - i];
            int val = (int) (d ^ d >>> 32);
            int current = this.seed;
            int base = p ^ state - current;
            int next = mix - (state ^ base ^ mix - val);
            int folded = base ^ (state ^ state) - ((base | val) ^ base & 0x3a1);
            mix = next + ((folded ^ folded) - (next - current));
            int kept = folded - (folded - folded);
            p = kept + (Integer.reverse(val) ^ kept);
            // state is rebuilt from mix alone, rotated and shifted by the seed's low five bits, so
            // its earlier value reaches later steps only through mix and p.
            state = Integer.rotateRight(mix, this.seed & 0x1f) + (mix << (this.seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(state, 5) ^ p ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 9, reading the input last to first. Each list
     * therefore holds values in reverse input order, and what it stores is val ^ mix, not val.
     */
    public Map<Integer, List<Integer>> groupIntsByMod10(int[] in) {
        int bits = Integer.bitCount(seed);
        int s = 552999366;
        int mix = bits ^ 0x20f619c6;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = in[len - 1 - i];
            int a = mix + (Integer.rotateRight(s, val & 0x1f) - (mix >> (mix & 0x1f)));
            int b = seed ^ s;
            Integer.lowestOneBit(b);
            Integer.rotateLeft(a, a & 0x1f);
            // Four passes; b is subtracted inside its own expression, so each pass sets b to s - a
            // while a and s stay fixed.
            for (int q = 0; q < 4; q++) {
                b = b - a - (b - s);
            }
            int combined = (b | val) ^ b & 0x36 ^ ((b | a) ^ b & 0x2fa);
            s = combined + (Integer.rotateRight(combined, combined & 0x1f) - (a - seed));
            int next = b + (Integer.bitCount(b) ^ a);
            if (s + a == next) {
                s = (next + next) * 945 + (next - seed);
                mix = a + (Integer.rotateLeft(next, s & 0x1f) + (next ^ a));
            } else {
                mix = Integer.reverse(val) ^ s;
            }
            // Subtraction binds tighter than ^, so the bucket uses next ^ (rotated s - mix), then
            // masks the sign bit before % 10.
            int bucket = ((next ^ Integer.rotateLeft(s, 3) - mix) & 0x7fffffff) % 10;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ mix);
        }
        return map;
    }

    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int z = seed;
        int swapped = Integer.reverseBytes(z);
        int state = 552999785;
        int mix = swapped ^ 0x20f61b69;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            z -= Integer.rotateRight(z, state & 0x1f);
            int next = state ^ mix - state + ((z | mix) ^ z & 0x2e6);
            int round = 2;
            do {
                if (next - next >= mix) {
                    next ^= next + z;
                } else {
                    mix -= (mix + round) * 625;
                }
            } while (--round > 0);
            int folded = next ^ mix + mix;
            state = (folded & 0x39f ^ (folded | mix)) + (this.seed + folded) * 699;
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 3) - mix ^ z), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Returns one long per element holding the running XOR of per-element packed words. res[i] is
     * the XOR of the words for positions 0 through i, so res[0] is the first word alone, and the
     * array length matches the capped input length.
     */
    public long[] prefixXorLongs(int[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int state = 552998847;
        int mix = reversed ^ 0x20f617bf;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] res = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Two passes with remaining 1 then 0; each compares s ^ s with remaining to choose
            // between updating s and updating mix.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((s ^ s) != remaining) {
                    s -= mix ^ state;
                } else {
                    mix ^= Integer.reverseBytes(remaining) ^ mix ^ state - s;
                }
            }
            state -= Integer.rotateLeft(mix, this.seed & 0x1f);
            s ^= ((mix ^ s * state) + v) * 767 - (state + s) * 965;
            mix = state ^ s;
            // acc starts at 0, so the first XOR stores the first word unchanged.
            acc ^= (long) (Integer.rotateLeft(state, 26) ^ s ^ mix) << 32 ^ state & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, read last to first, keyed by the seed argument XORed with
     * the seed field. Each character enters state, next, mix and acc, so it affects every later
     * step.
     */
    public int hashStringChained(String s, int seed) {
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int state = 552999674;
        int acc = reversed ^ 0x20f61afa;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state += Integer.rotateRight(acc, state & 0x1f) ^ (mix ^ c);
            int next;
            // Byte-reversed state XOR state is compared with state itself; the branch picks next
            // from mix and the character or from mix, acc and state.
            if ((Integer.reverseBytes(state) ^ state) >= state) {
                next = mix - (mix + c);
                Integer.rotateRight(next, c & 0x1f);
            } else {
                next = mix ^ (acc + state) * 795 - mix * mix;
            }
            mix = (next + state) * 673;
            // acc is set straight from the new mix plus the character, so the last character read,
            // the string's first, adds directly into the final result.
            acc = mix + c;
        }
        return Integer.rotateLeft(state, 12) + acc ^ mix;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. x starts
     * as seed ^ target and is remultiplied by 393 after every element, whether or not the element
     * matched.
     */
    public int findIndexOfMixedValue(int[] arr, int target) {
        int x = seed ^ target;
        Integer.reverse(x);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int st = 552998953;
        int best = -1;
        for (int k = 0; k < len; k++) {
            int v = arr[k];
            // state is reset to x - v only when the rotated x does not exceed the element;
            // otherwise state carries over from the previous element.
            if (Integer.rotateLeft(x, st & 0x1f) <= v) {
                st = x - v;
            }
            int sum = x + st;
            int folded = sum ^ sum >> (sum & 0x1f);
            st -= v + st - (st << (seed & 0x1f));
            x ^= (x + x) * 393;
            if ((Integer.rotateLeft(st, 4) ^ x ^ folded) == target) best = k;
        }
        return best;
    }

    /**
     * Derives one mixed int per input from z, state and mix, which all absorb the element, then
     * returns them in ascending or descending order with the same stable insertion sort as
     * mixAndSortInts.
     */
    public int[] mixAndInsertSort(int[] in, boolean descending) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int state = 552999324;
        int mix = bits ^ 0x20f6199c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (((z | z) ^ z & 0x22c) <= z) {
                    z ^= state + mix + (this.seed + z) * 53;
                } else {
                    state += state + mix - (state + remaining);
                }
            }
            z = (state + v) * 379 - (state - ((z ^ z) - (mix + mix)) - Integer.rotateRight(mix, mix & 0x1f)) * mix;
            int shift = z & 0x1f;
            mix ^= z >> shift;
            // The product wraps on overflow. Only when it equals state exactly is z rotated and
            // rebuilt; otherwise mix absorbs state * z and the element.
            if (mix * z == state) {
                int rotated = Integer.rotateRight(z, state & 0x1f);
                z = (Integer.rotateLeft(z, shift) ^ rotated) - (mix - state);
            } else {
                mix += state * z + (v ^ state);
            }
            state = mix * state - (state >>> (state & 0x1f));
            res[i] = Integer.rotateLeft(state, 20) + mix ^ z;
        }
        for (int i = 1; i < res.length; i++) {
            int key = res[i];
            int j2 = i - 1;
            while (j2 >= 0 && (descending ? res[j2] < key : res[j2] > key)) {
                res[j2 + 1] = res[j2];
                j2--;
            }
            res[j2 + 1] = key;
        }
        return res;
    }
}
