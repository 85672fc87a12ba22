/*
 * MixHasher4 is a set of deterministic mixing routines that turn ints, longs, doubles, strings,
 * arrays and maps into hashes, scrambled copies, bucket groupings, chunk splits or index lookups.
 * Each method builds local state from the instance field seed and fixed constants. It folds input
 * elements in one at a time using rotations, shifts, byte and bit reversals and wrapping int
 * multiplication, then derives its result from the final state. No method writes seed or keeps
 * state between calls, so a result depends only on the arguments and the current seed. Inputs are
 * capped at 32 array elements, 64 characters, 16x16 matrix cells or 64 generated items, and null
 * arrays and strings act as empty.
 */
package app.hash32;

import app.hash60.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All arithmetic wraps silently on int overflow, so no method throws on large inputs. Mixing steps
 * exist only to scramble state and keep no numeric meaning.
 */
public final class MixHasher4 {

    /**
     * Read by every method, both to seed the initial state and inside most rounds. It is public
     * and mutable, so assigning it changes every later result of this instance; 151411 & 31 is 19,
     * the rotate or shift amount used wherever the default seed is masked with 31.
     */
    public int seed = 151411;
    public final long baseKey = 678792501L;

    public MixHasher4() {
    }

    /**
     * Hashes one int. It takes a first value from MixHasher3.mixValue, keys it with seed and
     * builds h1 and h2 from it. It then applies one of three adjustments, chosen by two low bits,
     * and combines the state words into the result.
     */
    public int mixInt(int value) {
        // Call into the sibling MixHasher3's mix value routine.
        int delta = (new MixHasher3()).mixValue(value);

        // keyed carries both the caller's value (via delta) and seed, and is reused in the mode
        // choice and in the final combine.
        int keyed = seed ^ delta;
        int h1 = Integer.reverseBytes(keyed) ^ 0x28758d84;
        int h2 = 678792580 + ((678792580 + keyed) * 587 ^ (Integer.highestOneBit(678792580) ^ h1));

        int mix = h2 - (Integer.rotateLeft(h1, h2 & 31) + (delta + h1));

        int z1 = Integer.rotateLeft(h1, seed & 31) ^ ((mix | seed) ^ mix & 0xc2);
        // mode is masked to 0..3. Mode 0 alters z1, mode 1 subtracts a bit-reversed term from mix,
        // and modes 2 and 3 share the `mix += seed ^ mix` branch.
        int mode = (Integer.lowestOneBit(z1) ^ keyed) & 3;

        if (mode != 0) {
            if (mode != 1) {
                mix += seed ^ mix;
            } else {
                mix -= Integer.reverse(mix) ^ keyed;
            }
        } else {
            z1 = z1 * seed ^ (z1 ^ seed);
        }

        // The shift binds tighter than XOR, so only keyed is shifted. With the default seed it is
        // shifted right arithmetically by 19, keeping its sign bit.
        int z2 = z1 ^ keyed >> (seed & 31);
        // Subtraction binds before XOR, so this is keyed ^ (rotateLeft(mix, 3) - z2).
        return keyed ^ Integer.rotateLeft(mix, 3) - z2;
    }

    /**
     * Assigns up to 32 values to buckets 0..13. The TreeMap lists buckets in ascending order and
     * omits empty ones. Each stored value is x ^ salt at that step, not x itself, and within a
     * bucket values appear in the order visited, that is from the end of the array.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int hash = 678792901;
        int salt = Integer.reverseBytes(state) ^ 0x28758ec5;

        // Elements past index 31 are ignored. A null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> by = new TreeMap<>();

        // Walks the input back to front.
        for (int i = 0; i < n; i++) {
            // For n = 3 this reads indices 2, 1, 0 in turn.
            int x = arr[n - 1 - i];

            // salt, hash and state evolve across iterations, so an element's bucket depends on
            // every element visited before it.
            salt ^= state * hash + Integer.rotateRight(state, x & 31);
            if (state + state != 1) {
                hash -= salt * salt - (Integer.reverseBytes(hash) ^ state);
            } else {
                salt -= salt + 1;
            }

            // Two fixed rounds; each one feeds hash into both state and salt.
            for (int r = 0; r < 2; r++) {
                state -= state ^ hash;
                salt += hash - salt;
            }

            hash -= (salt | hash) ^ salt & 0x3dc;
            int shifted = state - (hash - hash - Integer.rotateLeft(state, seed & 31));
            state = shifted - (Integer.lowestOneBit(x) ^ shifted);

            // Masking with 0x7fffffff clears the sign bit so % 14 gives 0..13. For example, a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(hash, 27) ^ state ^ salt) & 0x7fffffff) % 14;
            by.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(x ^ salt);
        }

        return by;
    }

    /**
     * Runs a keyed state machine over up to 32 elements and returns the index of the last element
     * whose derived word equals key, or -1. The state starts from seed ^ key, so the same array
     * can match at different positions for different keys.
     */
    public int findIndex(int[] arr, int key) {
        int mixed = seed ^ key;
        int hash = 678792767;
        int salt = Integer.reverse(mixed) ^ 0x28758e3f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int step = ((seed | mixed) ^ mixed & 0x17) + Integer.rotateRight(hash, mixed & 31);
            // x ^ step equals x only when step is 0, so the first branch runs for every nonzero
            // step.
            if ((hash ^ step) != hash) {
                step -= step >> (hash & 31);
                salt = step * x ^ salt;
            } else {
                salt += seed * step;
            }

            int rot = step & 31;
            int[] parts = {Integer.rotateRight(step, rot), Integer.rotateRight(step, rot), (salt | hash) ^ salt & 0x37};
            for (int j = 0; j < 3; j++) {
                step = Integer.reverse(parts[j]) ^ salt;
            }

            // base, mixed and hash all carry into the next element, so a match at index i depends
            // on arr[0..i].
            int base = hash - seed * salt;
            mixed = (base ^ base ^ (Integer.reverseBytes(x) ^ salt)) + step;
            int t = base ^ mixed - x;
            hash = t + (Integer.rotateRight(salt, seed & 31) + ((t | t) ^ t & 0x56));

            // A later match overwrites best, so the highest matching index wins.
            if ((Integer.rotateLeft(hash, 7) ^ mixed ^ salt) == key) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int in a new array of the same capped length.
     * state carries over between elements, so out[i] depends on src[0..i] and not on src[i] alone.
     */
    public int[] transformInts(int[] src) {
        int state = seed;
        // t2 is fixed for the whole call; it depends only on the bit count of seed.
        int t2 = 0x28758e07 ^ Integer.bitCount(state);

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];
            int u = state + seed;
            int s = (u + u) * 615 ^ (u ^ t2);

            int rot;
            int r = 4;
            // The do-while body runs exactly four times, for r = 4, 3, 2, 1.
            do {
                rot = t2 & 31;
                if (Integer.rotateRight(t2, rot) == u) {
                    u -= t2 - seed ^ s * u;
                } else {
                    u ^= Integer.lowestOneBit(u);
                }
            } while (--r > 0);

            int w = u + (u ^ t2);
            // & binds first and - before ^, giving (w | t2) ^ (t2 & 0x82) ^ (w - x). This is the
            // only place x enters the state.
            state = (w | t2) ^ t2 & 0x82 ^ w - x;

            int left = 1;
            // With left starting at 1 the body runs once, and inside it left is already 0.
            // highestOneBit(0) is 0, so the test reduces to a signed s < t2.
            while (left-- > 0) {
                if ((Integer.highestOneBit(left) ^ s) < t2) {
                    s ^= s >>> rot;
                } else {
                    state ^= state + s + Integer.rotateRight(state, rot);
                }
            }

            // Evaluates as (rotateLeft(s, 27) - t2) ^ state.
            out[i] = Integer.rotateLeft(s, 27) - t2 ^ state;
        }

        return out;
    }

    /**
     * Hashes up to 16x16 entries, visiting each row back to front, then packs
     * the two state words into one long.
     */
    public long hashMatrix(int[][] m) {
        // state, a and b persist across all rows, so the order of rows and of cells within a row
        // affects the hash.
        int state = seed;
        int a = 678793446;
        int b = Integer.bitCount(state) ^ 0x287590e6;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            // Null rows are skipped and change no state, so a null row and a missing row hash the
            // same.
            if (m[i] == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, so ragged rows are fine.
            int cols = Math.min(m[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];

                int t = b ^ a + x - (Integer.bitCount(a) ^ b);
                int u = state + (((a | a) ^ a & 0x39b) + (a >>> (seed & 31)));
                // The shift applies before & 3, so mode is 0..3. Mode 1 adjusts a, mode 3 adjusts
                // t, and mode 0 folds x into t.
                int mode = u << (t & 31) & 3;
                if (mode != 0) {
                    if (mode == 1) {
                        a += u - t - (Integer.reverseBytes(u) ^ t);
                    } else if (mode == 2) {
                        a -= a - a;
                    } else if (mode == 3) {
                        int rot = u & 31;
                        t -= Integer.rotateRight(a, rot) + (a >>> rot);
                    } else {
                        t ^= (t | seed) ^ t & 0x1c;
                    }
                } else {
                    t ^= u + x;
                }

                // (x + u) * 535 is computed in wrapping int arithmetic before the XOR with the
                // rotated t.
                int v = t - ((x + u) * 535 ^ Integer.rotateRight(t, seed & 31));
                state = u ^ ((seed | v) ^ v & 0x26d);
                b = v + (a >> (state & 31));
            }
        }

        // The high 32 bits are (rotateLeft(a, 17) + b) ^ state and the low 32 bits are a. Masking
        // with 0xffffffffL stops sign extension: if a were -1, a plain widen would flip every high
        // bit, but the mask gives just 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(a, 17) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a positive state-derived ratio. The output keeps its
     * input's sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int t = 678793215;
        int u = Integer.reverse(state) ^ 0x28758fff;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(src[i]);

            if ((seed + state) * 773 == 13) {
                t += t * t;
            } else {
                u -= Integer.rotateLeft(t, state & 31) ^ state + state;
            }

            // t, u and state carry across elements, so the ratio used for src[i] depends on the
            // position i, not on the values.
            int z1 = state + t;
            int w = u ^ (Integer.bitCount(seed) ^ z1);
            t ^= t + w - (w + w) * 231;
            u = w ^ t - seed + (z1 - z1);
            state = t << (u & 31);

            // The multiplier is 1..128 (seven masked bits plus 1.0) and the divisor is |u| + 1 ≥
            // 1. The result's magnitude is therefore at most 128 times the input; for example u =
            // 0 with all seven bits set gives src[i] * 128. u is widened to double before abs, so
            // Integer.MIN_VALUE gives 2147483649.0 rather than a negative value.
            out[i] = src[i] * (((Integer.rotateLeft(t, 22) ^ state ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * First derives one hashed int per input (up to 32), then sorts those hashes. The returned
     * array holds sorted hashes, not the caller's values, and src is not modified.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        int t = 678793339;
        int t1 = Integer.reverseBytes(state) ^ 0x2875907b;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = src[i];

            // When the condition holds, state is rebuilt from t1 and t; otherwise the previous
            // state carries forward.
            if ((Integer.lowestOneBit(x) ^ t1) != x) {
                int rot = Integer.rotateRight(t1, seed & 31);
                state = rot + (t + rot);
            }

            int prod = state * x - state * state;
            int z = prod << (prod & 31);
            t = z ^ ((z | t1) ^ z & 0x35b ^ Integer.rotateRight(state, z & 31));
            t1 += (t >> (state & 31)) + (t1 ^ x);

            // + binds before &, so mode is (state + seed) & 3. Mode 3 takes the first arm of the
            // ternary and mode 2 takes t - state.
            int mode = state + seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t1 ^= mode != 2 ? (state ^ x) + (t1 >>> (t1 & 31)) : t - state;
                } else {
                    t -= t1 * t1;
                }
            } else {
                state ^= Integer.highestOneBit(seed);
            }

            // This update ties state to x, so identical inputs at different positions usually hash
            // differently.
            state += (x + state) * 789;
            out[i] = Integer.rotateLeft(t, 18) - t1 ^ state;
        }

        // Selection sort in place.
        for (int i = 0; i < n; i++) {
            int p = i;
            for (int q = i + 1; q < n; q++) {
                if (descending ? (out[q] > out[p]) : (out[q] < out[p])) {
                    p = q;
                }
            }
            int tmp = out[i];
            out[i] = out[p];
            out[p] = tmp;
        }

        return out;
    }

    /**
     * Same contract as findIndex: returns the last index among the first 32 whose derived word
     * equals key, or -1, using a different mixing schedule seeded from seed ^ key.
     */
    public int indexOfMatch(int[] arr, int key) {
        int mixed = seed ^ key;
        int t2 = 678792506;
        int t1 = Integer.bitCount(mixed) ^ 0x28758d3a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // t2 advances from seed alone and never from the data, so its sequence is the same for
            // every input array.
            t2 = (t2 + seed) * 979 - Integer.rotateLeft(t2, seed & 31);
            int d = mixed - ((t2 ^ seed) + (t2 ^ seed));
            t1 += (d | d) ^ d & 0x288;
            // In the usual branch, bit-reversed x and d enter mixed, carrying this element into
            // all later comparisons.
            mixed = d ^ ((seed + t1) * 13 != 1 ? Integer.reverse(x) ^ d : t1 - t1 + (t1 ^ t2));

            for (int r = 0; r < 3; r++) {
                // t2 does not change inside this loop, so all three rounds take the same branch.
                if (t2 - seed < 12) {
                    t1 -= (mixed | x) ^ mixed & 0xd;
                } else {
                    t1 += t2 >> (seed & 31) ^ (t2 + t1) * 673;
                }
            }

            if ((Integer.rotateLeft(t2, 21) ^ mixed ^ t1) == key) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Folds up to 32 longs, from last to first, into one 64-bit hash packed like hashMatrix's,
     * with t1 as the low word.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int t1 = 678792928;
        int t2 = Integer.bitCount(state) ^ 0x28758ee0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            t1 *= state;
            // v ^ v >>> 32 folds the two halves before the int cast. For v = 0x0000000100000002
            // the folded value is 1 ^ 2 = 3.
            t2 = (t2 ^ state - seed) + ((int) (v ^ v >>> 32) * t1 ^ Integer.rotateRight(state, seed & 31));

            // Three rounds per element. In the usual branch state loses rotated copies of itself
            // with rotate counts 0, 1 and 2.
            for (int r = 0; r < 3; r++) {
                if ((t1 + t2) * 627 == r) {
                    t2 -= ((t1 | state) ^ t1 & 0x10) + (t1 - t1);
                } else {
                    state -= Integer.rotateLeft(state, r & 31);
                }
            }
        }

        // High word (rotateLeft(t1, 10) + t2) ^ state; low word t1, masked so it does not
        // sign-extend into the high word.
        return (long) (Integer.rotateLeft(t1, 10) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Builds a 13-slot histogram over up to 64 characters, read from the end. Each character adds
     * a weight of 1..4, taken from t1's low bits, rather than 1, so the slot total lies between n
     * and 4n; an empty or null string gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int t1 = Integer.reverseBytes(state) ^ 0x287590f9;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] c = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = t1 ^ state;
            t1 = t + ((t ^ ch) + (t >> (state & 31)));

            int w;
            // When this branch runs, t1 is rebuilt from seed and w reduces to state.
            if (1357586930 == state) {
                w = state ^ (state ^ state);
                t1 = seed ^ 0x287590f9;
            } else {
                w = (state + ch) * 471 ^ 0xa5b31231;
            }
            state = w ^ (678793465 + t1) * 329;
            Integer.lowestOneBit(seed);

            // An odd number of XORs with one constant equals a single XOR, so t1 ends up XORed
            // with it once per character.
            for (int r = 0; r < 3; r++) {
                t1 ^= 0x287590f9;
            }

            // The sign bit is cleared before % 13, so the slot index is always 0..12.
            c[((Integer.rotateLeft(678793465, 23) + t1 ^ state) & 0x7fffffff) % 13] += (t1 & 3) + 1;
        }

        return c;
    }

    /**
     * Hashes one int through fixed steps plus a four-pass loop. No state outlives the call.
     */
    public int scramble(int x0) {
        int mixed = seed ^ x0;
        int t2 = Integer.bitCount(mixed) ^ 0x28758d63;
        int t3 = 678792547 + (mixed - t2);
        int t4 = t2 >>> (t3 & 31);
        int s = x0 ^ mixed ^ mixed;
        int s2 = t4 + ((t4 + s) * 845 ^ Integer.rotateLeft(t4, t4 & 31));

        int left = 4;
        // Runs four times with left equal to 3, 2, 1 and 0 inside the body. Each pass adds to s or
        // mixes s2, depending on a signed comparison of t3 with its rotation.
        while (left-- > 0) {
            if (Integer.rotateRight(t3, left & 31) < t3) {
                s += t3 >>> (seed & 31);
            } else {
                s2 ^= ((s2 | s) ^ s2 & 0x17) + (seed + t3) * 275;
            }
        }

        return s ^ Integer.rotateLeft(t3, 5) ^ s2;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at state-chosen boundaries. Joining the
     * pieces in order gives back those characters exactly. No piece is empty, because a cut
     * happens only after appending, and a null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int t = 678792911;
        int k = Integer.reverse(state) ^ 0x28758ecf;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> chunk = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // The boundary state never reads c, so cut positions depend only on seed and on the
            // character index, not on the text.
            int d = state - (k + state);
            int p = d + (t + d) * 121;
            t = k << (k & 31);
            Integer.rotateRight(p, p & 31);
            for (int r = 0; r < 3; r++) {
                k -= Integer.rotateLeft(t, k & 31);
            }
            state = p - (t + p);

            cur.append(c);

            // Masking with 5 tests bits 0 and 2; a cut is made after this character only when both
            // are clear.
            if (((Integer.rotateLeft(t, 4) ^ state ^ k) & 5) == 0) {
                chunk.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the tail that ended without a boundary.
        if (cur.length() > 0) {
            chunk.add(cur.toString());
        }

        return chunk.toArray(new String[chunk.size()]);
    }

    /**
     * Counts up to 32 strings, keyed by trimmed text (null becomes "") plus a state-driven hex
     * suffix. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x28758ddd;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> c = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = arr[i];
            if (v != null) {
                v.hashCode();
            }

            // The state here never reads v, so the suffix depends only on the position i and seed,
            // not on the text.
            int u = t ^ ((t | 0x28758ddd) ^ t & 0x348);
            int w = state + (678792669 * u + ((0x28758ddd | u) ^ 0x101));
            t = u - 178204872;
            Integer.rotateRight(w, seed & 31);

            for (int r = 0; r < 3; r++) {
                w += w - t ^ (seed ^ w);
            }

            state = w ^ Integer.rotateRight(t, t & 31) + (u - 856997541);

            // The masked value is 0..31, so the suffix is "0" through "1f", one or two hex digits.
            String key = ((v == null) ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(678792669, 4) - t ^ state) & 0x1f);

            // Starts a new key at 1 and otherwise increments it.
            Integer cur = c.get(key);
            c.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return c;
    }

    /**
     * Combines two ints with seed into one int without loops. Note that x1 and x2 enter only
     * through x1 ^ x2 ^ seed and through x1's low five bits as a shift count.
     */
    public int combine(int x1, int x2) {
        int mixed = x2 ^ x1 ^ seed;
        int r = Integer.reverse(mixed) ^ 0x28758e78;
        int t = mixed - (Integer.highestOneBit(mixed) ^ 0x28758e78);
        int u = t + (r - seed - (Integer.reverse(t) ^ 0x28758e78));
        int w = u ^ (0x28758e78 ^ u) - (u << (x1 & 31));
        int o = w | w;

        // & binds before ^ and + before ^, so this XORs w & 0x388, o, a rotated constant and r +
        // ((w & 0x273) ^ o).
        return w & 0x388 ^ o ^ Integer.rotateLeft(678792824, 2) ^ r + (w & 0x273 ^ o);
    }

    /**
     * Produces one output character per input character, from the first 64 characters read in
     * reverse. Each output character lies between ' ' (32) and '_' (95), so the result is
     * printable ASCII with the same capped length.
     */
    public String scrambleString(String s) {
        int t2 = seed;
        int k = 678793291;
        int t1 = Integer.reverseBytes(t2) ^ 0x2875904b;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Three rounds stir t2 and t1 before the character is mixed in.
            for (int r = 0; r < 3; r++) {
                t2 -= t1 << (t2 & 31) ^ (seed + k) * 333;
                t1 ^= t1 + r - (t1 ^ k);
            }

            // ch first enters the state here, through t1 and then k.
            t1 = (t2 ^ ch) - Integer.rotateLeft(t2, seed & 31);
            k = (t2 ^ k ^ k) - ((t2 ^ t1) + Integer.rotateLeft(t1, ch & 31));

            if ((t1 ^ t1) < t1) {
                t2 -= Integer.rotateLeft(t1, t1 & 31);
                t1 ^= (t1 + t1) * 419 + (Integer.lowestOneBit(ch) ^ t2);
            } else {
                k -= ch + k ^ t1 >> (t2 & 31);
            }

            int sum = t2 + k;
            // sum - sum is zero, so t2 is 0 when the next character's rounds begin; only t1 and k
            // carry over.
            t2 = sum - sum;

            // Six masked bits plus 32 give the range 32..95.
            out.append((char) (((Integer.rotateLeft(k, 10) - t1 ^ t2) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Copies src into a new insertion-ordered map. Each key becomes prefix + key + a hex suffix
     * from running state, and each value becomes its String.valueOf form. src is not modified.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int t = 678793161;
        int k = Integer.reverse(state) ^ 0x28758fc9;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as "".
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The state chain follows src's iteration order, so for a HashMap source the suffixes
            // can change if that order changes.
            state += (seed + state) * 369;
            t ^= Integer.lowestOneBit(k) ^ k;

            int r = 2;
            // Runs twice, each time folding the key's hash h into state.
            do {
                state = (state & 0x25c ^ (state | h)) + k * t;
                k ^= Integer.rotateLeft(t, t & 31);
            } while (--r > 0);

            k -= (h + k) * 491 ^ Integer.rotateLeft(state, k & 31);

            String outKey = prefix
                    + key
                    + Integer.toHexString(Integer.rotateLeft(t, 26) + k ^ state);

            // If two source entries produce the same outKey, the later put replaces the earlier
            // value.
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives one 64-bit word per input (up to 32) and returns running XORs of those words. out[0]
     * is the first word, and a single word is recovered as out[i] ^ out[i - 1].
     */
    public long[] cumulativeHashes(int[] nums) {
        int state = seed;
        int p = 678793340;
        int t2 = Integer.reverseBytes(state) ^ 0x2875907c;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int z = nums[i];

            int u = t2 + (seed ^ t2);
            int b = u + (p >>> (u & 31));
            int w = b ^ b * state;
            p ^= Integer.rotateRight(p, p & 31) ^ w - state;
            // rot is the only use of z, so only an input's low five bits affect the result.
            int rot = z & 31;

            // seed + p stays fixed inside the loop, so the four rounds add 4 * (seed + p) * 189,
            // modulo 2^32.
            for (int r = 0; r < 4; r++) {
                state += (seed + p) * 189;
            }

            t2 = w - (Integer.rotateLeft(w, rot) ^ w - state);

            // Each entry accumulates all previous ones.
            acc ^= (long) (Integer.rotateLeft(p, 24) ^ state ^ t2) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like countTrimmed, but the suffix state reads each string's hashCode (0 for null). Keys
     * therefore depend on the raw, untrimmed text and on every earlier element.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int k = seed;
        int t = 678793267;
        int t1 = Integer.reverseBytes(k) ^ 0x28759033;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> c = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int x = (v == null) ? 0 : v.hashCode();

            int r = 2;
            // Runs twice per element; k and t feed each other.
            do {
                k += t1 ^ t ^ t1 * k;
                t -= seed + k - Integer.rotateLeft(k, t & 31);
            } while (--r > 0);

            for (int j = 0; j < 3; j++) {
                t1 += Integer.lowestOneBit(t1) ^ t;
                k ^= (k ^ t1) + (t << (t & 31));
            }

            t = (t ^ seed) - (t1 >> (k & 31));
            // The hash x enters here, through t1 and then k, after the fixed rounds.
            t1 += k * x;
            k = k - (seed + k) * 829 ^ x * t1;

            // The suffix is 0..31 in hex, "0" through "1f".
            String key = ((v == null) ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 23) - t1 ^ k) & 0x1f);

            Integer cur = c.get(key);
            c.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return c;
    }

    /**
     * Generates a list of min(64, max(0, seedVal)) longs from seed ^ seedVal. A negative or zero
     * seedVal gives an empty list, and 100 gives 64 entries.
     */
    public List<Long> generateLongs(int seedVal) {
        int t = seed ^ seedVal;
        int t2 = 678792616;
        int k = Integer.reverseBytes(t) ^ 0x28758da8;

        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < m; i++) {
            // z counts down from m - 1 to 0 and is mixed into t2 and k, so equal states at
            // different positions still diverge.
            int z = m - 1 - i;

            t2 ^= (k + k) * 589 ^ k << (t2 & 31);

            int r = 2;
            // The do-while body runs twice.
            do {
                t = (t ^ (t2 + t2) * 385) - (k - t2);
            } while (--r > 0);

            // parts is built from values taken before the loop, so it is not affected by t2's
            // changes inside the loop.
            int[] parts = {t + k, k << (k & 31), t2 + z};
            for (int j = 0; j < 3; j++) {
                t2 -= k - parts[j] - (Integer.bitCount(t) ^ t);
            }

            t ^= (t2 + seed) * 667 ^ ((t | k) ^ t & 0x276);
            k += z * t2 ^ ((seed | k) ^ k & 0x1c5);

            // Packs (rotateLeft(t2, 5) - k) ^ t into the high word and t2 into the low word.
            out.add((long) (Integer.rotateLeft(t2, 5) - k ^ t) << 32 ^ t2 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns a scrambled copy of up to 32 bytes keyed by extra and seed; src is not modified.
     * Java bytes are signed, so b ranges from -128 to 127 and negative bytes sign-extend when
     * mixed as ints.
     */
    public byte[] scrambleBytes(byte[] src, int extra) {
        int t1 = extra ^ seed;
        int t2 = 678793186;
        int k = Integer.bitCount(t1) ^ 0x28758fe2;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = src[i];

            int rot = k & 31;
            int[] shifts = {Integer.rotateRight(t2, seed & 31), (t1 | b) ^ t1 & 0x282, t1 << rot, k - b};
            for (int j = 0; j < 4; j++) {
                // Each of the four unsigned shifts uses one of the shifts entries as its count, so
                // t2 only loses bits here and can reach 0.
                t2 >>>= shifts[j] & 31;
            }

            int d = t2 - (t2 + t2);
            int e = t1 - Integer.rotateLeft(k, rot);
            t1 = e + (Integer.reverseBytes(seed) ^ e);

            // A signed comparison chooses whether to stir t1 or grow d.
            if (d + b <= t1) {
                t1 ^= Integer.rotateRight(t1, rot) ^ k >>> (t1 & 31);
                k ^= d ^ d;
            } else {
                d += d - t1;
            }

            k -= k + d;
            t2 = d - (k << (b & 31) ^ d - d);

            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t2, 9) + k ^ t1);
        }

        return out;
    }

    /**
     * Folds up to 64 characters, read from last to first, into one int, starting from seedVal ^
     * seed.
     */
    public int foldChars(String s, int seedVal) {
        int t1 = seedVal ^ seed;
        int t2 = 678793322;
        int t = Integer.reverse(t1) ^ 0x2875906a;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int d = t - (t2 ^ seed);
            t1 = t1 - ((t | seed) ^ t & 0x1a9) ^ (d >> (seed & 31) ^ d - d);
            t = d + (Integer.highestOneBit(t2) ^ t1 ^ ((t1 | d) ^ t1 & 0x19a));

            // * binds before &, so mode is the low two bits of (c + t) * 135. Mode 0 changes t1,
            // mode 1 XORs into t1, mode 2 changes t2 and mode 3 changes t.
            int mode = (c + t) * 135 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t += Integer.highestOneBit(t1) ^ t2;
                        } else {
                            t = t ^ Integer.bitCount(t) ^ (t1 + t1) * 237;
                        }
                    } else {
                        t2 ^= Integer.rotateLeft(t2, t & 31) + ((t1 | t) ^ t1 & 0x20a);
                    }
                } else {
                    t1 ^= t >>> (t2 & 31) ^ t1 >> (t & 31);
                }
            } else {
                t1 ^= t1 >> (t1 & 31);
            }

            // An arithmetic shift, so a negative t keeps t2 negative.
            t2 = t >> (t2 & 31);
        }

        return Integer.rotateLeft(t2, 14) - t ^ t1;
    }

    /**
     * Hashes one int seedVal with seed through fixed steps; the branch on k + k versus s2 picks
     * one of two ways to form u.
     */
    public int finalizeHash(int seedVal) {
        int t = seed ^ seedVal;
        int t1 = Integer.bitCount(t) ^ 0x28758e2e;
        int s = t + (Integer.rotateRight(t1, seed & 31) - (t1 >>> (seedVal & 31)));
        int k = t1 ^ t1 - seedVal;
        int s2 = s - (k >>> (k & 31));

        int u;
        if (k + k != s2) {
            int w = (s2 + s2) * 255 ^ Integer.rotateLeft(k, seed & 31);
            u = w + ((seed + s2) * 169 + Integer.rotateRight(k, w & 31));
        } else {
            u = 678792750 - (k - seedVal);
        }

        int v = k - ((Integer.highestOneBit(u) ^ s2) + (Integer.lowestOneBit(seedVal) ^ s2));
        // Evaluates as (rotateLeft(u, 15) + v) ^ s2.
        return Integer.rotateLeft(u, 15) + v ^ s2;
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text at state-chosen boundaries.
     * Joining the pieces gives the reversed prefix; for example "abc" with no cut gives ["cba"].
     * No piece is empty, and null input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int t = 678792810;
        int t1 = Integer.reverse(state) ^ 0x28758e6a;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // Walks the input back to front.
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Two rounds per character; c's low five bits set the shift count for state.
            for (int j = 0; j < 2; j++) {
                t ^= state >>> (c & 31);
                t1 ^= (t | state) ^ t & 0x205;
            }

            int rot = t1 & 31;
            Integer.rotateLeft(t, rot);
            state = t - seed;
            int u = t1 + (t1 >>> rot ^ state - c);

            // Masked to 0..3. Mode 1 folds u into t, mode 2 rebuilds u, mode 3 rebuilds state and
            // mode 0 reduces u.
            int mode = ((t | c) ^ t & 0x196) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    t ^= u;
                } else if (mode == 2) {
                    u = Integer.rotateLeft(t, seed & 31) - Integer.rotateLeft(t, c & 31);
                } else if (mode == 3) {
                    state = Integer.rotateRight(u, t & 31) ^ t + t ^ state;
                } else {
                    int w = u + state;
                    u -= w;
                }
            } else {
                u -= Integer.rotateRight(t, u & 31);
            }

            int v = u ^ Integer.rotateRight(t, state & 31);
            t1 = v - (v - v ^ state - state);

            cur.append(c);

            // A cut follows this character when the low three bits of the test value are zero.
            if (((Integer.rotateLeft(t, 18) + t1 ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Hashes up to 16x16 cells in row-major order, reading each row front to back, unlike
     * hashMatrix. Null rows are skipped, and the three state words are packed like hashMatrix's.
     */
    public long hashNested(int[][] m) {
        int state = seed;
        int r = 678793350;
        int q = Integer.reverseBytes(state) ^ 0x28759086;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }

            int cols = Math.min(m[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                Integer.bitCount(state);
                Integer.rotateRight(r, state & 31);

                // Four rounds that each add a left-shifted copy of r to itself, with the shift
                // amount taken from r.
                for (int k = 0; k < 4; k++) {
                    r += r << (r & 31);
                }

                int t = (r ^ (q - seed ^ q + state)) - (seed + q) * 907;
                // mode is (q * t) & 3. Mode 0 updates q, mode 1 XORs into t, and modes 2 and 3
                // replace t with q - t.
                int mode = q * t & 3;
                if (mode != 0) {
                    if (mode != 1) {
                        t = q - t;
                    } else {
                        t ^= Integer.bitCount(q) ^ state;
                    }
                } else {
                    q ^= (q | state) ^ q & 0xa6;
                }

                // This is where the cell value would affect r, but the shown expression reads only
                // t and q.
                r = t - (t * q + (Integer.bitCount(q) ^ q));
                state ^= Integer.highestOneBit(r) ^ r;
            }
        }

        // High word (rotateLeft(r, 14) - q) ^ state; low word r, masked.
        return (long) (Integer.rotateLeft(r, 14) - q ^ state) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals key, or -1. Its state
     * starts from key ^ seed, and each element enters via v in the update rounds and in t1.
     */
    public int searchValue(int[] arr, int key) {
        int t1 = key ^ seed;
        int t = 678792830;
        int q = Integer.reverse(t1) ^ 0x28758e7e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // A signed comparison: either t1 doubles, or t absorbs t1.
            if (q > t) {
                t1 += t1;
            } else {
                t += (t1 & 0xba ^ t1) + (t + t1);
            }

            int p = t & 0x2f9 ^ (t | t1);
            int d = t1 + (t1 - q);
            int w = d ^ (d ^ p ^ d - seed);

            int r = 2;
            // The do-while body runs twice, mixing v into w and w into p.
            do {
                w -= (w ^ v) - ((w | p) ^ w & 0x1fb);
                p -= (w ^ q) + Integer.rotateRight(p, p & 31);
            } while (--r > 0);

            t = p - (q >> (seed & 31));
            // v * q wraps in int arithmetic, so large values never throw.
            t1 = Integer.rotateRight(t, seed & 31) ^ v * q;

            if ((Integer.rotateLeft(t, 10) ^ t1 ^ q) == key) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Splits the first 64 characters, read front to back, at boundaries where bit 2 of the test
     * value is clear. Joining the pieces gives the input prefix, no piece is empty, and null gives
     * an empty array.
     */
    public String[] splitByMask(String s) {
        int q = seed;
        int t = 678792786;
        int t1 = Integer.reverseBytes(q) ^ 0x28758e52;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // All four rotation sources are taken before the loop, so changes to t1 inside the
            // loop do not affect the counts.
            int[] rots = new int[]{
                    seed ^ t,
                    Integer.rotateLeft(q, t & 31),
                    t1 + t1,
                    (q | q) ^ q & 0x2dd
            };

            for (int k = 0; k < 4; k++) {
                t1 ^= Integer.rotateLeft(t, rots[k] & 31) + (q ^ t);
            }

            if (((q | 1) ^ q & 0x131) < q) {
                q = seed + t1;
            } else {
                t1 -= (Integer.bitCount(t) ^ t1) + Integer.rotateRight(q, q & 31);
            }

            // c enters the state only here, so boundaries depend on the text.
            int d = t1 ^ t1 - t1 - (q + c);
            int u = t ^ ((q | seed) ^ q & 0x94);
            t1 = d ^ (u + q) * 823 - q * u;
            t = u + (u - seed + (seed + u));

            cur.append(c);

            if (((Integer.rotateLeft(t, 5) ^ q ^ t1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 whose derived word equals key, or -1, with state
     * seeded from seed ^ key through reverseBytes.
     */
    public int matchPosition(int[] arr, int key) {
        int mixed = seed ^ key;
        int t2 = 678793228;
        int t3 = Integer.reverseBytes(mixed) ^ 0x2875900c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int u = t2 ^ (mixed + x) * 889 + (t3 + seed) * 755;
            // A signed comparison of the wrapped product with u chooses whether x is folded into
            // t3 and u.
            if (mixed * u < u) {
                t3 -= u - x;
                u += mixed ^ seed ^ t3 + u;
            } else {
                t3 -= Integer.rotateLeft(t3, t3 & 31);
            }

            int w = u + ((mixed >> (mixed & 31)) + (Integer.reverseBytes(mixed) ^ u));
            Integer.rotateLeft(mixed, seed & 31);

            // The three rounds apply the same t3 + w each time, so mixed ends up XORed with it
            // once.
            for (int j = 0; j < 3; j++) {
                mixed ^= t3 + w;
            }

            mixed -= Integer.rotateLeft(mixed, seed & 31);
            t2 = w ^ (x + t3) * 39 - Integer.rotateLeft(w, t3 & 31);

            // - binds before ^, giving (rotateLeft(t2, 14) - t3) ^ mixed.
            if ((Integer.rotateLeft(t2, 14) - t3 ^ mixed) == key) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Hashes up to 64 characters, read front to back, starting from seedVal ^ seed. Each character
     * enters through u and t2, which then feed mixed.
     */
    public int hashString(String s, int seedVal) {
        int mixed = seedVal ^ seed;
        int t2 = 678792655;
        int t3 = Integer.reverseBytes(mixed) ^ 0x28758dcf;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.bitCount(mixed);

            // Three multiply-subtract rounds driven by t2. The t3 ^ t3 term is zero, so t3 does
            // not enter here.
            for (int j = 0; j < 3; j++) {
                mixed -= mixed * t2 - (t3 ^ t3);
            }

            for (int j = 0; j < 2; j++) {
                mixed ^= Integer.reverse(mixed) ^ mixed ^ (Integer.bitCount(t2) ^ t3);
                t3 -= (t3 | mixed) ^ t3 & 0x48;
            }

            int u = t2 + (t3 + t3 - (t2 + c) * 519);
            int w = mixed ^ (mixed + mixed) * 603;
            t2 = u + (c + w - (u + u));
            mixed = w + ((Integer.reverseBytes(w) ^ w) + (t2 + w));
        }

        // Evaluates as (rotateLeft(t2, 16) + t3) ^ mixed.
        return Integer.rotateLeft(t2, 16) + t3 ^ mixed;
    }

    /**
     * Scales up to 32 doubles by a positive ratio, like scaleDoubles. The difference is that each
     * input's bit pattern feeds the state, so the ratio depends on the values as well as the
     * position.
     */
    public double[] weightDoubles(double[] src) {
        int state = seed;
        int t = 678793084;
        int t1 = Integer.bitCount(state) ^ 0x28758f7c;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 these bits are
            // all zero.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int u = t + (state ^ Integer.bitCount(seed));
            int w = (t1 << (bits & 31)) + (bits + t1) * 727;

            state = w ^ (w + w ^ (u ^ seed));
            t = u - (u + u ^ u - seed);
            t1 ^= t1 - seed + (t1 << (t1 & 31));

            int r = 3;
            // The do-while body runs three times, for r = 3, 2, 1.
            do {
                int p = t1 * t;
                t1 = p - (t >> (r & 31) ^ ((p | r) ^ p & 0x18a));
            } while (--r > 0);

            // The multiplier is 1..128 and the divisor is |t1| + 1 ≥ 1, computed in double so
            // Integer.MIN_VALUE stays positive.
            out[i] = src[i] * (((Integer.rotateLeft(t, 20) ^ state ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }

        return out;
    }

    /**
     * Hashes one int by building four words from value, seed and base, then folding each into
     * mixed with a multiply by base.
     */
    public int blendInt(int value) {
        int[] parts = new int[4];
        int mixed = seed ^ value;
        // The shift count is mixed & 31, so only the low five bits of seed ^ value choose it.
        int base = (Integer.reverse(mixed) ^ 0x28758df3) + (678792691 << (mixed & 31) ^ ((seed | 0x28758df3) ^ 0x1c0));

        parts[0] = Integer.bitCount(value) ^ 0x28758df3;
        parts[1] = seed + base;
        parts[2] = Integer.rotateRight(base, base & 31);
        parts[3] = (mixed | base) ^ mixed & 0x29;

        for (int j = 0; j < 4; j++) {
            mixed += ((0x28758df3 | mixed) ^ 0x1d3) + parts[j] * base;
        }

        int t = mixed + (Integer.reverse(678792691) ^ 0x28758df3);
        return Integer.rotateLeft(678792691, 28) - (base + (678792691 + base)) ^ t;
    }

    /**
     * Takes the gcd of two adjusted positive longs and XORs it with a seed-derived int. Each
     * operand is |x| (as a long) plus an offset of 0..255 plus 1, so both are at least 1.
     */
    public long gcdHash(int x1, int x2) {
        int mixed = x1 ^ x2 ^ seed;
        int t3 = 678792912;
        int t4 = ((Integer.reverseBytes(mixed) ^ 0x28758ed0 | mixed) ^ mixed & 0xf0) + (mixed ^ x1);
        int t5 = mixed ^ Integer.lowestOneBit(seed) ^ (mixed + t4) * 211;
        int t6 = t4 ^ t5 >> (x1 & 31);

        int left = 3;
        // Runs three times with left equal to 2, 1, 0 inside the body; t5 roughly doubles each
        // time.
        while (left-- > 0) {
            t3 -= seed * t6;
            t5 += t5 + left;
        }

        int t8 = t6 ^ Integer.reverseBytes(t6);
        // Widening before abs means Integer.MIN_VALUE becomes 2147483648 rather than staying
        // negative, so first stays positive.
        long first = Math.abs((long) x1) + (t5 & 0xff) + 1L;
        long second = Math.abs((long) x2) + (t3 & 0xff) + 1L;

        // Euclid's algorithm.
        while (second != 0L) {
            // For first = 12 and second = 18: rest 12 gives (18, 12), rest 6 gives (12, 6), rest 0
            // gives (6, 0), so the gcd is 6.
            long rest = first % second;
            first = second;
            second = rest;
        }

        // + binds before ^, so the int t5 ^ (rotateLeft(t3, 18) + t8) is sign-extended to long
        // before the XOR; a negative value flips all 32 high bits of the gcd.
        return first ^ (t5 ^ Integer.rotateLeft(t3, 18) + t8);
    }

    /**
     * Same shape as gcdHash: the offsets come from mixed and t7 after three mixing rounds, and the
     * result is the gcd XORed with a sign-extended int.
     */
    public long gcdMix(int x1, int x2) {
        int mixed = x1 ^ x2 ^ seed;
        int t3 = Integer.bitCount(mixed) ^ 0x28758f29;
        int t4 = 0x28758f29 ^ Integer.rotateRight(mixed, 9);
        int t5 = t4 ^ t4 - t3;
        int t6 = t3 ^ mixed << (seed & 31);
        int t7 = t5 ^ (mixed << (t5 & 31)) + ((t5 | mixed) ^ t5 & 0x386);

        int left = 3;
        // Three rounds; the rotate-right count for t7 is left, that is 2, 1, 0.
        while (left-- > 0) {
            t6 += seed * mixed - Integer.rotateRight(t6, t6 & 31);
            mixed += Integer.rotateRight(t7, left & 31) - Integer.rotateLeft(t7, t7 & 31);
        }

        int t9 = (t6 + seed) * 351 - (mixed ^ x1);
        // Each operand is at least 1, so the loop below ends and the gcd is at least 1.
        long first = Math.abs((long) x1) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) x2) + (t7 & 0xff) + 1L;

        // Euclid's algorithm.
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }

        return first ^ (mixed ^ Integer.rotateLeft(t7, 31) + t9);
    }

    /**
     * Generates min(64, max(0, count)) longs from seed ^ count; a non-positive count gives an
     * empty list.
     */
    public List<Long> deriveLongs(int count) {
        int mixed = seed ^ count;
        int t2 = 678793096;
        int t3 = Integer.bitCount(mixed) ^ 0x28758f88;

        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));

        for (int i = 0; i < m; i++) {
            // m - 1 - i counts down to 0, so each position adds a different offset.
            int u = t2 - (m - 1 - i + mixed + Integer.rotateRight(mixed, t2 & 31));
            int w = mixed - ((u ^ u) - (u - mixed));

            // Three rounds of w = d + t3 * d, with d = w - t3.
            for (int j = 0; j < 3; j++) {
                int d = w - t3;
                w = d + t3 * d;
            }

            // t3 is multiplied by seed once per item, so with an even seed its low bits become
            // zero after enough items.
            t3 *= seed;
            mixed = w - u;
            t2 = u + t3 * mixed;

            // High word (rotateLeft(t2, 19) ^ mixed) ^ t3; low word t2, masked against sign
            // extension.
            out.add((long) (Integer.rotateLeft(t2, 19) ^ mixed ^ t3) << 32 ^ t2 & 0xffffffffL);
        }

        return out;
    }
}
