/*
 * Deterministic per-call transformations that turn ints, longs, doubles, strings, string arrays
 * and string maps into mixed numbers, sorted mixed arrays, tagged maps, split pieces or a found
 * index. Each method seeds its own local working words (such as state, mix and acc) from the seed
 * field and a method-specific constant. The looping methods then walk their input one element at a
 * time, feeding each element and the previous words into the next round, and build the result from
 * the per-step or final words. No method writes a field, so calls share only seed and need no
 * particular order, though changing seed between calls changes later results. Null inputs are
 * treated as empty, array walks stop at 32 elements, string walks at 64 characters and generated
 * sequences at 64 entries.
 */
package app.hash92;

import app.hash89.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over numbers, arrays, strings and maps.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer10 {
    public final long key = 361158222L;
    /**
     * Public and mutable: every method reads it at call time and several reread it inside their
     * loops instead of caching it, so all outputs follow its current value; no method here assigns
     * it.
     */
    public int seed = 983665;

    /**
     * Returns one double per input (at most 32), each value multiplied by an integer factor from 1
     * to 128 and divided by |acc| + 1, both taken from the mixing chain; zeros, NaN and infinities
     * therefore stay zero, NaN and infinite, and finite values keep their sign.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int mix = 361158799;
        int acc = Integer.reverseBytes(state) ^ 0x1586d88f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int index = 0; index < len; index++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; for values such as 1.0, 0.5
            // or 0.0 these bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int low = Integer.highestOneBit(mix) ^ mix;
            int seedNow = seed;
            acc ^= low ^ state << (seedNow & 0x1f);
            int next;
            // (bits ^ state) == state holds exactly when bits is 0, so inputs whose low pattern
            // bits are zero, like 1.0, take this branch and the rest take the other.
            if ((bits ^ state) == state) {
                mix += mix + seedNow - (acc + acc) * 189;
                next = mix - seedNow;
            } else {
                next = state + ((acc ^ state) + (state - seedNow));
            }
            mix ^= ((mix | seedNow) ^ mix & 0x39f) - (next + acc);
            state = next - (next >> (seedNow & 0x1f));
            // acc is widened to double before Math.abs, so acc == Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor, and the divisor is at least 1.0; the
            // masked term plus 1.0 lies in 1..128.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters to a string of the same length, one output character per input
     * character, so strings that share their first 64 characters give the same result; null maps
     * like the empty string.
     */
    public String mixString(String input) {
        int state = seed;
        int mix = 361158979;
        int acc = Integer.reverseBytes(state) ^ 0x1586d943;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            // Precedence makes this ((state | mix) ^ (state & 0xf1)) < acc; only this branch feeds
            // c into state directly, the other branch only stirs mix.
            if (((state | mix) ^ state & 0xf1) < acc) {
                int t = state + ((mix | mix) ^ mix & 0x27d ^ mix + acc);
                state = t ^ ((acc | c) ^ acc & 0x2ae) - (t ^ acc);
            } else {
                mix ^= state + acc;
            }
            int[] parts = new int[3];
            // acc - acc is zero, so u is simply seed - state, computed with wraparound.
            int u = acc - acc - (state - seed);
            // c enters here through its highest set bit, e.g. 'A' (65) contributes 64.
            acc = u - (Integer.rotateLeft(state, u & 0x1f) + (Integer.highestOneBit(c) ^ state))
                    - ((mix ^ state) - ((seed | state) ^ state & 0x158));
            parts[0] = acc * state;
            parts[1] = Integer.lowestOneBit(acc) ^ mix;
            parts[2] = Integer.rotateRight(acc, state & 0x1f);
            // The parts are folded in order 0, 1, 2 and each step uses the state left by the
            // previous one, so the fold order matters.
            for (int k = 0; k < 3; k++) {
                state ^= (parts[k] + state) * 921;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 32 values from last to first and files each into one of ten buckets; map
     * keys appear in the order buckets are first hit on that backward walk, and each list holds x
     * ^ acc rather than the input value. Empty or null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int mix = 361159121;
        int acc = Integer.reverseBytes(state) ^ 0x1586d9d1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int x = values[len - 1 - index];
            int t = acc - (Integer.lowestOneBit(x) ^ state);
            int u = t - ((t | t) ^ t & 0x2fb ^ state * mix);
            state ^= (Integer.highestOneBit(mix) ^ mix) - Integer.rotateLeft(state, u & 0x1f);
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1; rounds feeds the rotate distance, and each
            // pass uses the u left by the one before.
            do {
                u = Integer.rotateLeft(mix, u & 0x1f);
                mix ^= u + state ^ Integer.rotateLeft(u, rounds & 0x1f);
            } while (--rounds > 0);
            // Only the low five bits of x set the shift, so x = 3 and x = 35 shift by the same
            // amount here.
            acc = mix << (x & 0x1f);
            mix = acc + acc ^ ((state | state) ^ state & 0x2f);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9: a raw -1 becomes
            // 2147483647, which is bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x7fffffff) % 10;
            List<Integer> group = map.get(bucket);
            // A bucket list is created on first use and then shared by every later value that
            // lands in the same bucket.
            if (group == null) { group = new ArrayList<>(); map.put(bucket, group); }
            group.add(x ^ acc);
        }
        return map;
    }

    /**
     * Folds up to 32 longs, taken from the last of that prefix back to the first, into one long;
     * an empty or null array returns a value built from the starting words alone, which depend
     * only on seed.
     */
    public long foldLongs(long[] in) {
        int state = seed;
        int mix = 361158420;
        int acc = Integer.reverse(state) ^ 0x1586d714;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int index = 0; index < len; index++) {
            long lv = in[len - 1 - index];
            // Folds the 64-bit value to 32 bits by xoring its halves: 0x0000000100000002 gives 1 ^
            // 2 = 3.
            int m = (int) (lv ^ lv >>> 32);
            acc -= (acc ^ mix) - (state >> (state & 0x1f));
            int t = state ^ acc - state;
            mix ^= mix * t;
            // mix and t are fixed inside this loop, so the four passes add (mix + t) * 885 four
            // times, the same as adding 4 * (mix + t) * 885 with int wraparound.
            for (int k = 0; k < 4; k++) {
                acc += (mix + t) * 885;
            }
            int u = t - (Integer.rotateLeft(acc, m & 0x1f) + ((seed | acc) ^ acc & 0x1c8));
            int w = Integer.reverseBytes(u) ^ acc;
            state = u ^ seed ^ w;
        }
        // Java binds << before & and & before ^, so the cast-and-shifted expression fills the high
        // 32 bits while mix masked with 0xffffffffL, zero-extended so its sign cannot spill
        // upward, fills the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one int per input (first 32), in input order; each output mixes the element with the
     * mix and acc left by earlier elements, so it depends on all of them.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mix = 361158238;
        int acc = Integer.reverse(state) ^ 0x1586d65e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int v = values[index];
            // state is not reassigned in this loop, so next stays seed + 1, which wraps to
            // Integer.MIN_VALUE when seed is Integer.MAX_VALUE.
            int next = state + 1;
            int rotated;
            // With next fixed, the branch choice changes only as mix changes; the first branch
            // rotates by the low five bits of v.
            if (next > mix) {
                rotated = Integer.rotateLeft(state, v & 0x1f);
            } else {
                rotated = acc - next * 851;
            }
            int sum = mix + v;
            int seedNow = seed;
            int t = rotated ^ sum - (rotated + seedNow);
            int u = t ^ Integer.rotateRight(mix, seedNow & 0x1f) + (state + t) ^ mix ^ state >> (state & 0x1f);
            // u ^ u is zero, so acc becomes u + seed + mix.
            acc = u + (seed + mix + (u ^ u));
            mix ^= state - v + (state + state) * 253;
            // Read as (rotateLeft(mix, 22) + acc) ^ state, since + binds tighter than ^.
            out[index] = Integer.rotateLeft(mix, 22) + acc ^ state;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag and
     * whose values are the source values as text; a null source gives an empty map and a null key
     * or value becomes "null". Each tag depends on every entry before it, so the same contents in
     * another iteration order can produce other keys, and if two built keys coincide the later put
     * replaces the earlier value.
     */
    public Map<String, String> hashMapValuesWithPrefix(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = 361158934;
        int acc = Integer.bitCount(state) ^ 0x1586d916;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc ^ mix * mix;
            int u = t - seed + (t - h);
            // Runs four times with r = 3, 2, 1, 0; the first branch is taken only when 2 * state,
            // with wraparound, equals r.
            for (int r = 4; r-- > 0; ) {
                if (state + state == r) {
                    t = state + u;
                } else {
                    state -= t - r - (seed ^ u);
                }
            }
            state -= ((u | t) ^ u & 0x3a1) + Integer.rotateRight(t, seed & 0x1f);
            // Chooses between two formulas for mix by comparing u with its rotation by the low
            // five bits of t.
            if (Integer.rotateRight(u, t & 0x1f) >= u) {
                mix = u - (t - h - t * state);
            } else {
                mix = ((u | 1) ^ u & 0x210) + (state << (u & 0x1f));
            }
            acc = t - (seed + state) * 569;
            // Integer.toHexString gives 1 to 8 lowercase digits and treats negative values as
            // unsigned, so no minus sign appears in the key.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 29) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs; n still enters through bits = seed ^ n, so n = 64 and n =
     * 100 both give 64 entries from different starting words, while any n <= 0 gives an empty
     * list.
     */
    public List<Long> longSequence(int n) {
        int bits = seed ^ n;
        int acc = 0x1586d9bb ^ Integer.bitCount(bits);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // rev counts down from count - 1 to 0, so on the last entry t = acc * 0 = 0.
            int rev = count - 1 - index;
            int t = acc * rev;
            // t ^ t is zero, so u is acc plus t shifted right unsigned by the low five bits of
            // bits.
            int u = acc + ((t >>> (bits & 0x1f)) - (t ^ t));
            acc = u ^ t - u;
            int seedNow = seed;
            // t ^ (t ^ seedNow) reduces to seedNow, so w equals seed on every step.
            int w = t ^ (t ^ seedNow);
            if (((acc | seedNow) ^ acc & 0x2c7) <= w) {
                bits = acc >>> (seedNow & 0x1f);
                acc ^= Integer.rotateRight(w, seedNow & 0x1f);
            } else {
                bits ^= Integer.reverseBytes(rev) ^ w;
            }
            // The low 32 bits hold w zero-extended and the high 32 bits the mixed word, joined by
            // xor of non-overlapping halves.
            out.add(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 15) ^ bits ^ acc) << 32);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, visiting them from the 64th (or last) back to the
     * first, under a caller-chosen sdx xored with seed; null hashes like the empty string.
     */
    public int hashStringWithSeed(String s, int sdx) {
        // sdx = 0 starts from seed itself, and sdx = seed starts from zero.
        int state = sdx ^ seed;
        int mix = 361159007;
        int acc = Integer.reverseBytes(state) ^ 0x1586d95f;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = str.charAt(len - 1 - index);
            int t;
            int u;
            // Compares acc - state, with wraparound, against the char value 0..65535 to choose how
            // t and u are formed.
            if (acc - state <= c) {
                mix = mix & 0x190 ^ (mix | acc);
                t = acc - mix;
                u = Integer.bitCount(state) ^ mix;
            } else {
                t = acc - c;
                u = state - acc;
            }
            int w = mix - (t - u);
            // Reads as acc -= (acc | c) ^ (acc & 0x70).
            acc -= (acc | c) ^ acc & 0x70;
            state += c ^ state ^ (Integer.lowestOneBit(acc) ^ w);
            // The same five-bit shift drives both the rotate and the arithmetic shift on the next
            // line.
            int shift = state & 0x1f;
            mix = w - (Integer.rotateRight(w, shift) ^ acc >> shift);
        }
        // For an empty string no loop runs and the result comes from the starting words alone,
        // fixed by sdx and seed.
        return Integer.rotateLeft(mix, 23) + acc ^ state;
    }

    /**
     * Derives w, u and mix from a, b and seed, builds two positive longs from |a| and |b|, and
     * returns their greatest common divisor xored with a mix of w, mix and u.
     */
    public long mixIntPair(int a, int b) {
        int bits = a ^ b ^ seed;
        int mix = 361158785;
        int acc = Integer.reverseBytes(bits) ^ 0x1586d881;
        int state = seed;
        int t = (bits ^ bits) + ((acc | state) ^ acc & 0x33f);
        int u = acc ^ (acc ^ t) + 361158785 * acc;
        int w = t + (t + a) * 481 ^ u * 361158785 - ((u | a) ^ u & 0x1c4);
        int sel = u * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    w += (0x1586d881 ^ u) - (Integer.reverseBytes(361158785) ^ w);
                }
            } else {
                w -= (state | w) ^ w & 0x3a6 ^ Integer.rotateRight(361158785, a & 0x1f);
            }
        } else {
            mix = 361158785 + 361158785 * a;
        }
        // a is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative; adding the low byte of w plus 1 makes la at least 1.
        long la = Math.abs((long) a) + (w & 0xff) + 1L;
        // Likewise lb is at least 1, built from |b| and the low byte of mix, so the loop below
        // ends.
        long lb = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (la, lb) into (lb, la % lb): for la = 12, lb = 18 the pairs run (18,
            // 12), (12, 6), (6, 0), and tmp holds 6 when la reaches 0.
            long tmp = la;
            la = lb;
            if (la == 0L) {
                // The int expression is sign-extended when xored with the long gcd, so a negative
                // value flips all upper 32 bits of the result.
                return tmp ^ (w ^ Integer.rotateLeft(mix, 21) ^ u);
            }
            lb = tmp % la;
        }
    }

    /**
     * Mixes each of the first 32 inputs into a new int and returns those mixed values sorted, not
     * the inputs; descending picks the order, and empty or null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int mix = 361159184;
        int acc = Integer.reverseBytes(state) ^ 0x1586da10;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int v = arr[index];
            int t = acc - (state ^ acc);
            int u = t ^ (state + t ^ ((state | v) ^ state & 0xfc));
            int w;
            // state is shifted by its own low five bits before the compare, so state = 1 gives 2
            // and takes the else branch, and shifts can turn the value negative.
            if (state << (state & 0x1f) >= 11) {
                state ^= seed ^ u;
                w = state - v + (state << (mix & 0x1f));
            } else {
                w = (mix | mix) ^ mix & 0x256 ^ ((state | mix) ^ state & 0x214);
            }
            int diff = state - w;
            acc = u ^ ((seed | mix) ^ mix & 0x61);
            // Two rounds; the second sees the mix written by the first, and round enters only
            // through z | round.
            for (int round = 0; round < 2; round++) {
                int seedNow = seed;
                int z = mix * seedNow + ((seedNow | diff) ^ diff & 0x4a);
                mix = (z & 0x2d1 ^ (z | round)) + acc * acc;
            }
            state = diff ^ Integer.bitCount(seed);
            mix ^= acc >> (seed & 0x1f);
            out[index] = Integer.rotateLeft(mix, 1) - acc ^ state;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j;
            // Strict comparisons stop the shift at equal values, so ties keep their relative order
            // and the sort is stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the gap left after shifting larger (or, when descending, smaller) elements
            // right; it is 0 when v goes to the front.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns one mixed int per input (first 32), in order; each output also depends on every
     * earlier element through acc and mix.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int mix = 361158763;
        int acc = Integer.bitCount(state) ^ 0x1586d86b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int v = arr[index];
            // t is recomputed from state, mix and seed only, so v does not enter it.
            int t = state - (state ^ mix ^ mix - state) ^ (seed * mix ^ (Integer.highestOneBit(mix) ^ mix));
            // Taken only when ((acc | t) ^ (acc & 5)) equals the input exactly; every other input
            // xors acc with acc - t instead.
            if (((acc | t) ^ acc & 5) == v) {
                acc ^= Integer.rotateRight(acc, v & 0x1f);
                // mix ^ mix is zero, so mix becomes acc shifted left by the low five bits of seed.
                mix = (mix ^ mix) + (acc << (seed & 0x1f));
            } else {
                acc ^= acc - t;
            }
            mix = mix - (acc - t ^ ((acc | acc) ^ acc & 0x337)) ^ acc - v;
            // state is the square of mix with int wraparound, and it feeds the next element's t.
            state = mix * mix;
            out[index] = Integer.rotateLeft(mix, 8) + acc ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs whose starting acc comes from seed ^ n, so any n of 64 or
     * more gives 64 entries that still differ with n.
     */
    public List<Long> generateLongs(int n) {
        int mix = 361158736;
        int acc = Integer.reverseBytes(seed ^ n) ^ 0x1586d850;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int t = acc >>> (mix & 0x1f);
            // Three rounds with round = 2, 1, 0 inside the body; index enters each round through
            // (mix + index) * 815.
            for (int round = 3; round-- > 0; ) {
                int u = acc ^ (mix + index) * 815;
                acc = u - (t ^ mix ^ (Integer.reverseBytes(u) ^ u));
            }
            // acc + t is a wrapping sum, so two large positive words can overflow to a negative
            // and take this branch.
            if (acc + t < 10) {
                mix ^= ((mix | mix) ^ mix & 0x26f) + (t >>> (index & 0x1f));
                t += (acc >> (t & 0x1f)) - (mix - t);
            } else {
                acc += Integer.reverseBytes(seed) ^ acc;
            }
            int w = (acc | mix) ^ acc & 0x283;
            acc = acc ^ Integer.reverseBytes(seed) ^ w;
            mix += acc - index ^ (Integer.reverse(index) ^ acc);
            // High half from t xored with the rotated mix minus acc, low half from mix
            // zero-extended.
            out.add((long) (t ^ Integer.rotateLeft(mix, 26) - acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks the first 32 values backward and files each under bucket 0..4, keys in first-hit
     * order, storing x ^ acc instead of x.
     */
    public Map<Integer, List<Integer>> groupIntsByModFive(int[] arr) {
        int state = seed;
        int mix = 361159072;
        int acc = Integer.bitCount(state) ^ 0x1586d9a0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int x = arr[len - 1 - index];
            int t = state + (Integer.rotateLeft(acc, acc & 0x1f) + ((acc | mix) ^ acc & 0x114));
            int seedNow = seed;
            mix += (t | seedNow) ^ t & 0x5a ^ acc * x;
            int u = acc - mix + (seedNow + mix) * 441;
            // Four rounds with round = 3, 2, 1, 0; each either folds t + u into mix or grows t by
            // seed + u, depending on t rotated by u's low five bits.
            for (int round = 4; round-- > 0; ) {
                if (Integer.rotateLeft(t, u & 0x1f) <= round) {
                    mix ^= t + u;
                } else {
                    t += seed + u;
                }
            }
            acc = Integer.rotateRight(t, u & 0x1f) - (Integer.bitCount(u) ^ t);
            state = t ^ (seed ^ acc);
            // Masking the sign bit before % 5 keeps the bucket in 0..4; a raw -1 becomes
            // 2147483647, which is bucket 2.
            int bucket = ((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x7fffffff) % 5;
            List<Integer> group = map.get(bucket);
            if (group == null) { group = new ArrayList<>(); map.put(bucket, group); }
            // The stored value is x ^ acc, so x can be recovered only with this step's acc.
            group.add(x ^ acc);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; each piece is a
     * reversed run, so joining all pieces gives that prefix reversed, e.g. "abc" pieces join to
     * "cba". Empty or null input gives an empty array.
     */
    public String[] splitString(String input) {
        int state = seed;
        int mix = 361158922;
        int acc = Integer.bitCount(state) ^ 0x1586d90a;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(len - 1 - index);
            int t = state + Integer.rotateLeft(mix, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= ((mix | mix) ^ mix & 0xfe) - Integer.rotateLeft(t, t & 0x1f);
            }
            int u = acc ^ Integer.lowestOneBit(c);
            int rotated = Integer.rotateRight(t, seed & 0x1f);
            state = rotated + Integer.rotateRight(u, rotated & 0x1f);
            acc = u + (u ^ c);
            sb.append(c);
            // A piece ends after c when the two low bits of the mixed word are zero; the check
            // follows the append, so no piece is empty.
            if (((Integer.rotateLeft(mix, 5) + acc ^ state) & 3) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing run that no split closed.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Counts the first 32 elements under a key of the trimmed string plus a hex tag from 0 to 1f;
     * null elements count as the empty string. The tag follows the running chain, so one string at
     * two positions can land under different keys and different strings can share one: "a1" with
     * tag 0 and "a" with tag 10 both give "a10".
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int mix = 361159176;
        int acc = Integer.reverse(state) ^ 0x1586da08;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String s = arr[index];
            int h = s == null ? 0 : s.hashCode();
            // Two rounds with round = 1, 0; the comparison uses seed * acc with wraparound.
            for (int round = 2; round-- > 0; ) {
                if (seed * acc < round) {
                    mix ^= mix * mix;
                } else {
                    acc -= (mix >>> (mix & 0x1f)) - (acc + round);
                }
            }
            mix ^= (state ^ state) + (acc ^ mix);
            state = state - h ^ acc >> (mix & 0x1f);
            acc -= Integer.bitCount(acc) ^ state ^ (seed + acc) * 683;
            // Masking with 0x1f limits the tag to one or two hex digits, "0" to "1f".
            String tagged = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x1f);
            Integer count = map.get(tagged);
            // A first sighting stores 1, later ones add 1 to the stored count.
            map.put(tagged, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Returns running totals: out[i] is the sum of the per-step 64-bit words for steps 0..i, with
     * long overflow wrapping; the output length matches the first 32 elements.
     */
    public long[] prefixSumLongs(int[] arr) {
        int state = seed;
        int mix = 361158867;
        int acc = Integer.reverse(state) ^ 0x1586d8d3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int index = 0; index < len; index++) {
            int x = arr[index];
            int t = mix - acc * state;
            // Two rounds; acc is rewritten from the same t each time, while state chains through
            // both.
            for (int round = 2; round-- > 0; ) {
                acc = t << (seed & 0x1f);
                state = t - state + (Integer.lowestOneBit(state) ^ acc);
            }
            int u = t ^ Integer.rotateLeft(t, seed & 0x1f);
            int seedNow = seed;
            state -= u - seedNow;
            acc += seedNow + acc;
            mix = Integer.rotateLeft(u, state & 0x1f) - (acc ^ state);
            // Each step's word puts the mixed expression in the high half and mix, zero-extended,
            // in the low half before it is added to total.
            total += (long) (Integer.rotateLeft(mix, 20) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns running totals built by subtraction: out[i] is minus the wrapped sum of the per-step
     * words for steps 0..i, so out[0] is the negated first word.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int mix = 361158436;
        int acc = Integer.reverseBytes(state) ^ 0x1586d724;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int index = 0; index < len; index++) {
            int x = arr[index];
            int seedNow = seed;
            int t = mix ^ (acc ^ mix) - (state - seedNow);
            int sel = t * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += seedNow * t + (acc >>> (acc & 0x1f));
                } else {
                    t = state & 0x190 ^ (state | t);
                }
            } else {
                Integer.rotateLeft(t, seedNow & 0x1f);
            }
            acc = t * state;
            // x enters only here, through its low five bits as a rotate distance, and through x +
            // acc on the next line.
            int u = Integer.rotateLeft(acc, x & 0x1f) ^ (acc + state) * 367;
            mix = u + (u * acc - (x + acc));
            total -= (long) (Integer.rotateLeft(mix, 29) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backward, into reversed runs; a run ends when bits 0
     * and 2 of the tested word are both zero, which is what & 5 checks.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int mix = 361158518;
        int acc = Integer.bitCount(state) ^ 0x1586d776;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(len - 1 - index);
            int t = mix ^ (mix >> (mix & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f));
            state = state - mix * acc + (acc >> (seed & 0x1f));
            Integer.rotateLeft(state, c & 0x1f);
            for (int k = 0; k < 2; k++) {
                state = Integer.reverse(t) ^ acc;
            }
            // mix folds the new state and t together; it feeds the split test and the next
            // character's t.
            mix = t - (acc * acc ^ (state ^ t));
            sb.append(c);
            if (((Integer.rotateLeft(mix, 26) - acc ^ state) & 5) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read backward, into reversed runs that end when the two low
     * bits of the tested word are zero.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int mix = 361158826;
        int acc = Integer.bitCount(state) ^ 0x1586d8aa;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(len - 1 - index);
            // mix ^ acc ^ mix collapses to acc, so this copies acc into mix.
            mix ^= acc ^ mix;
            // state ^ state is zero, so the middle term is mix * state.
            state = state - (mix * state - (state ^ state)) ^ ((acc | c) ^ acc & 0xe6);
            // Four rounds; acc picks up c only when reverseBytes(seed) ^ mix equals the round
            // number, otherwise it is multiplied by seed.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverseBytes(seed) ^ mix) == round) {
                    acc ^= acc * c;
                } else {
                    acc *= seed;
                }
            }
            int t = acc - Integer.rotateLeft(acc, mix & 0x1f);
            acc = t + (mix * t + ((state | state) ^ state & 0x266));
            for (int k = 0; k < 2; k++) {
                // Two passes, each subtracting mix arithmetically shifted by its own low five
                // bits.
                mix -= mix >> (mix & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(mix, 6) + acc ^ state) & 3) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived word equals target, or
     * -1 if none does; the loop keeps going after a match, so a later match replaces an earlier
     * one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int bits = seed ^ target;
        int mix = 361159124;
        int acc = Integer.reverseBytes(bits) ^ 0x1586d9d4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int x = arr[index];
            int seedNow = seed;
            int t = mix - ((bits << (mix & 0x1f)) + (acc ^ seedNow));
            // The ternary picks a formula by whether acc exceeds 1, so acc values 1, 0 and every
            // negative value use the second.
            int u = bits ^ (acc > 1 ? (bits | acc) ^ bits & 0x309 ^ Integer.rotateRight(bits, seedNow & 0x1f)
                    : (Integer.bitCount(seedNow) ^ acc) - (acc >>> 1));
            int w = acc * u;
            int z = w + u;
            // u is shifted right unsigned by a distance masked to five bits, so mix drops between
            // 0 and 31 high bits each step.
            mix = u >>> (t + ((t >> (x & 0x1f)) + z) & 0x1f);
            acc = w - (Integer.reverse(x) ^ mix ^ z * 435);
            bits = u ^ (Integer.lowestOneBit(seed) ^ mix);
            if ((Integer.rotateLeft(mix, 16) ^ bits ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Combines two ints without loops; first and second meet seed in bits, but first also enters
     * alone in several later terms while second does not.
     */
    public int combineInts(int first, int second) {
        int bits = second ^ first ^ seed;
        int t = Integer.bitCount(bits) ^ 0x1586d9f4 ^ Integer.lowestOneBit(first) ^ bits * first;
        int u = bits - (361159156 + first - (Integer.reverseBytes(t) ^ bits));
        int w;
        // Branches on whether t, shifted right unsigned by u's low five bits, is above 10.
        if (t >>> (u & 0x1f) > 10) {
            t ^= u << 20;
            w = 361159156 - (((t | 0x1586d9f4) ^ t & 0x55) + (Integer.bitCount(t) ^ t));
        } else {
            w = 0x1586d9f4 ^ u ^ Integer.rotateRight(t, first & 0x1f);
        }
        return Integer.rotateLeft(w - (Integer.rotateRight(w, first & 0x1f) - (t + t) * 339), 24) - t ^ u;
    }

    /**
     * Splits the first 64 characters, read backward, into reversed runs that end when bits 0 and 2
     * of the tested word are both zero.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int mix = 361158617;
        int acc = Integer.reverse(state) ^ 0x1586d7d9;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(len - 1 - index);
            int sel = state - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = seed + state + Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    Integer.rotateRight(mix, state & 0x1f);
                }
            }
            int shift = c & 0x1f;
            Integer.rotateLeft(state, shift);
            // acc - acc is zero, so mix is 0 here for every character and the split test below
            // reduces to ((acc ^ state) & 5) == 0.
            mix = acc - acc;
            int round = 2;
            int t;
            // The body runs twice, for round = 2 then 1, and t keeps only the second result.
            do {
                t = (state >> (state & 0x1f)) + ((mix | round) ^ mix & 0x1d2);
            } while (--round > 0);
            // With mix at 0, acc becomes just t.
            acc = mix << shift ^ t;
            sb.append(c);
            if (((Integer.rotateLeft(mix, 30) + acc ^ state) & 5) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Counts the first 32 elements under the trimmed string plus a 0..1f hex tag from this
     * method's own chain; null elements count as the empty string.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int mix = 361158337;
        int acc = Integer.reverseBytes(seed) ^ 0x1586d6c1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            String s = arr[index];
            int h = s == null ? 0 : s.hashCode();
            int t = acc ^ h;
            // sel combines mix's top set bit with t, so the branch depends on both the string hash
            // and the chain so far.
            int sel = (Integer.highestOneBit(mix) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= mix - seed + (t >>> (h & 0x1f));
                } else {
                    acc ^= Integer.lowestOneBit(seed) ^ t ^ ((t | mix) ^ t & 0x193);
                }
            } else {
                // This branch changes only t, leaving mix and acc for the later steps.
                t = (t + acc) * 377;
            }
            acc ^= mix ^ h;
            // mix - mix is zero, so u = mix - (acc + h).
            int u = mix - (acc + h + (mix - mix));
            for (int k = 0; k < 2; k++) {
                // Two rounds; acc is rebuilt from the fixed u and the previous acc, while t grows
                // by u rotated by its own low bits.
                acc = (Integer.lowestOneBit(u) ^ u) - (acc + acc) * 245;
                t += Integer.rotateLeft(u, u & 0x1f);
            }
            mix = u ^ (h + t) * 841;
            String tagged = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 7) - acc ^ t) & 0x1f);
            Integer count = map.get(tagged);
            map.put(tagged, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Mixes two ints without loops into one int; the branch is chosen by sel, which depends only
     * on the low five bits of first.
     */
    public int blendInts(int first, int second) {
        int bits = second ^ first ^ seed;
        int mix = 361158684;
        int acc = Integer.reverse(bits) ^ 0x1586d81c;
        int sel = Integer.rotateLeft(361158684, first & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    bits ^= sel != 3 ? Integer.reverseBytes(bits) ^ bits ^ (361158684 + first) * 545 : seed ^ 0x1586d81c;
                } else {
                    acc = (bits | first) ^ bits & 0x138;
                }
            } else {
                acc -= (bits | 0x1586d81c) ^ bits & 0x29f ^ (acc ^ acc);
            }
        } else {
            mix = 0x1586d81c ^ 361158684 * bits;
        }
        int[] parts = new int[3];
        // t = mix - 2 * mix * 965, with int wraparound.
        int t = mix - (mix + mix) * 965;
        // (bits | bits) is bits, so u is (bits & 0xe5) ^ bits, which is bits with bits 0, 2, 5, 6
        // and 7 cleared.
        int u = bits & 0xe5 ^ (bits | bits);
        parts[0] = (t + first) * 565;
        parts[1] = u ^ t;
        parts[2] = first ^ u;
        // Folds the three parts in order into t; each step also shifts u by the current t.
        for (int k = 0; k < 3; k++) {
            t -= (Integer.highestOneBit(parts[k]) ^ acc) - (u >>> (t & 0x1f));
        }
        return ((acc | u + (Integer.reverseBytes(acc) ^ u ^ acc - seed)) ^ acc & 0x4f) - (t >> (t & 0x1f))
                ^ Integer.rotateLeft(t, 5) + acc;
    }

    /**
     * Returns one int per input (first 32), in order; each output depends on all earlier elements
     * through state, mix and acc.
     */
    public int[] scrambleIntArray(int[] values) {
        int state = seed;
        int mix = 361158670;
        int acc = Integer.bitCount(state) ^ 0x1586d80e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int v = values[index];
            // Four rounds; round enters only through its bit count, which is 0, 1, 1, 2 for rounds
            // 0..3.
            for (int round = 0; round < 4; round++) {
                acc = acc + (mix + v) + ((Integer.bitCount(round) ^ state) - ((seed | state) ^ state & 0x98));
            }
            mix = (state + state) * 33 ^ state - acc;
            state += Integer.rotateLeft(mix, state & 0x1f);
            // sel picks an adjustment from the low two bits of mix ^ state.
            int sel = (mix ^ state) & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    state -= (mix + acc) * 109 + ((seed | acc) ^ acc & 0x94);
                } else if (sel == 2) {
                    acc -= acc ^ acc;
                } else if (sel != 3) {
                    mix = acc ^ v;
                } else {
                    step = seed * mix + Integer.rotateLeft(mix, mix & 0x1f);
                    mix += step;
                }
            } else {
                step = (v + mix) * 17;
                mix += step;
            }
            // mix ^ mix is zero, so acc is xored with bitCount(seed) ^ state.
            acc ^= (mix ^ mix) + (Integer.bitCount(seed) ^ state);
            out[index] = Integer.rotateLeft(mix, 23) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed, without loops beyond two fixed parts.
     */
    public int mixInt(int value) {
        int[] parts = new int[2];
        int mix = 361158858;
        int acc = Integer.reverse(seed ^ value) ^ 0x1586d8ca;
        int t = acc * 361158858 + (Integer.reverse(value) ^ 0x1586d8ca);
        parts[0] = Integer.bitCount(acc) ^ t;
        parts[1] = t ^ 0x1586d8ca;
        // Two rounds xoring in parts[0] then parts[1]; t and acc stay fixed.
        for (int k = 0; k < 2; k++) {
            mix ^= t * acc ^ (parts[k] ^ mix);
        }
        int u = acc + value + (t - acc) - (mix + t + (t - seed));
        // value ^ mix ^ mix is just value, so the result is (rotateLeft(value, 12) + u) ^ t.
        return Integer.rotateLeft(value ^ mix ^ mix, 12) + u ^ t;
    }

    /**
     * Folds the first 32 longs in their original order, each reduced to 32 bits by xoring its
     * halves, and packs the final words into one long.
     */
    public long foldLongsForward(long[] in) {
        int state = seed;
        int mix = 361158812;
        int acc = Integer.reverse(state) ^ 0x1586d89c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int index = 0; index < len; index++) {
            long lv = in[index];
            int m = (int) (lv ^ lv >>> 32);
            int t = mix ^ (acc - acc ^ mix >>> (state & 0x1f));
            Integer.reverseBytes(state);
            int u = Integer.bitCount(seed) ^ t;
            // sel is the low two bits of t + u; the input reaches the chain through m only on the
            // sel 1 path, where acc loses u rotated by m's low five bits.
            int sel = t + u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u ^= u;
                        } else {
                            acc += t * acc + (acc ^ u);
                        }
                    } else {
                        u -= acc * u;
                    }
                } else {
                    acc -= Integer.rotateLeft(u, 0x1f & m);
                }
            } else {
                acc ^= t - seed;
            }
            int w;
            // Chooses w by comparing u, rotated by t's low five bits, with acc as signed ints.
            if (Integer.rotateLeft(u, t & 0x1f) <= acc) {
                u += seed * u;
                t = Integer.rotateLeft(acc, acc & 0x1f);
                w = (u + u) * 769;
            } else {
                int z = u + t;
                w = z * 417 ^ z * 881;
            }
            mix = t - w;
            int seedNow = seed;
            state = u - (seedNow + acc ^ u * seedNow);
        }
        // High half from the rotated mix plus acc xored with state, low half mix zero-extended;
        // empty input packs the starting words.
        return (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies source into a new insertion-ordered map keyed by prefix + key + hex tag; a null
     * source gives an empty map, and null keys or values become "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1586d741;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // rotated is taken before state is squared below, so it reflects the state left by the
            // previous entry.
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            int round = 3;
            // Three squaring rounds of state minus a constant, with int wraparound.
            do {
                int t = state - 1251135498;
                state = t * t;
            } while (--round > 0);
            int seedNow = seed;
            // Subtracting a negative constant adds its magnitude.
            mix = rotated - -1224065407;
            // The key's hash enters only here, through h * mix.
            state = state + 361158465 * seedNow ^ h * mix + Integer.rotateRight(mix, seedNow & 0x1f);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(361158465, 15) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1;
     * bits starts as seed ^ target, so the target also steers the mixing.
     */
    public int findMatchIndex(int[] arr, int target) {
        int bits = seed ^ target;
        int mix = 361159160;
        int acc = Integer.reverse(bits) ^ 0x1586d9f8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int x = arr[index];
            int t = acc - (acc - seed ^ ((acc | bits) ^ acc & 0x300));
            int round = 3;
            do {
                // Three rounds (round 3, 2, 1); each either resets t from seed and mix or adds t -
                // seed into bits.
                if ((mix ^ round) > bits) {
                    t = (seed + mix) * 675;
                } else {
                    bits += t - seed;
                }
            } while (--round > 0);
            acc = t ^ Integer.reverseBytes(seed);
            mix = Integer.rotateLeft(mix, acc & 0x1f) - (seed ^ acc);
            int u = bits - (mix ^ mix);
            bits = u ^ Integer.reverseBytes(u);
            int seedNow = seed;
            // The low two bits of bits ^ seed pick the adjustment; when sel is 0, x enters through
            // x * acc.
            int sel = (bits ^ seedNow) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            bits += Integer.lowestOneBit(x) ^ mix ^ ((mix | bits) ^ mix & 0xd2);
                        } else {
                            bits -= (bits + acc) * 105;
                        }
                    } else {
                        acc = acc * mix - ((mix | seedNow) ^ mix & 0xfa);
                    }
                } else {
                    bits ^= (seedNow + mix) * 261 - (Integer.highestOneBit(mix) ^ acc);
                }
            } else {
                acc += x * acc - (bits >> (bits & 0x1f));
            }
            if ((Integer.rotateLeft(mix, 26) - acc ^ bits) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in their original order, so joining the pieces gives that
     * prefix back; a piece ends when the three low bits of the tested word are zero.
     */
    public String[] splitPieces(String input) {
        int state = seed;
        int mix = 361158406;
        int acc = Integer.bitCount(state) ^ 0x1586d706;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            // 2 * state, with wraparound, compared against mix decides whether c changes acc or
            // state is stirred instead.
            if (state + state > mix) {
                acc -= Integer.reverseBytes(c) ^ acc;
            } else {
                state ^= (mix ^ 1) - (acc + 1) * 871;
            }
            int seedNow = seed;
            int t = state - ((acc ^ seedNow) + (mix + c) * 135) + (acc ^ c);
            // << binds tighter than &, so sel is (mix << (t & 0x1f)) & 3; any shift of 2 or more
            // clears both low bits, e.g. t & 0x1f = 5 gives sel 0.
            int sel = mix << (t & 0x1f) & 3;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= mix ^ mix;
                    } else {
                        acc = Integer.rotateRight(t, acc & 0x1f);
                    }
                } else {
                    step = acc + mix + ((mix | c) ^ mix & 0x1b8);
                    mix += step;
                }
            } else {
                mix = mix & 0x2b9 ^ (mix | seedNow);
                step = seedNow + acc;
                mix += step;
            }
            // (acc | acc) is acc, so this adds (acc with bits 0, 1, 2 and 8 cleared) + mix * c.
            mix += ((acc | acc) ^ acc & 0x107) + mix * c;
            state = t - ((t >>> (c & 0x1f)) - (t ^ c));
            sb.append(c);
            if (((Integer.rotateLeft(mix, 19) + acc ^ state) & 7) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Copies source into a new insertion-ordered map under prefix + key + hex tag; a null source
     * gives an empty map and null keys or values become "null".
     */
    public Map<String, String> renameKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = 361158763;
        int acc = Integer.bitCount(state) ^ 0x1586d86b;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix + (state >>> (mix & 0x1f));
            acc ^= (state ^ h) - (Integer.reverse(h) ^ acc);
            // sel is the low two bits of state * acc; 0 and 1 change state, 2 and 3 change acc.
            int sel = state * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= (Integer.reverse(h) ^ acc) + Integer.rotateLeft(acc, t & 0x1f);
                } else {
                    state -= t * acc;
                }
            } else {
                state += seed ^ acc;
            }
            Integer.lowestOneBit(t ^ (h ^ state) - (acc - state));
            // mix is rebuilt from seed and acc alone for each entry.
            mix = seed ^ acc;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 27) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order and returns the mutable ArrayList itself; joining
     * its pieces gives that prefix, and a piece ends when the three low bits of the tested word
     * are zero.
     */
    public List<String> splitToList(String input) {
        int state = seed;
        int mix = 361158244;
        int acc = Integer.bitCount(state) ^ 0x1586d664;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int seedNow = seed;
            int t = mix + ((state >> (seedNow & 0x1f)) + seedNow * mix);
            // Two rounds folding acc and seed into t.
            for (int k = 0; k < 2; k++) {
                t ^= (t + acc) * 291 + (seed + t);
            }
            int u = Integer.rotateLeft(state, acc & 0x1f) - t * c;
            int round = 4;
            // Four rounds (round 4, 3, 2, 1); when state rotated by seed's low bits differs from
            // the round number, seed is added to state.
            do {
                int w;
                if (Integer.rotateRight(state, seed & 0x1f) != round) {
                    int seedAgain = seed;
                    state += seedAgain;
                    w = Integer.lowestOneBit(seedAgain) ^ acc;
                } else {
                    w = acc - state;
                }
                state ^= w;
            } while (--round > 0);
            // u carries c, through t * c, into mix.
            mix = (acc ^ state) - (u - state) ^ u;
            sb.append(c);
            if (((Integer.rotateLeft(mix, 10) + acc ^ state) & 7) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Mixes each of the first 32 inputs into a new int, then selection-sorts those mixed values
     * ascending or descending; the inputs themselves are not returned.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 361159127;
        int acc = Integer.reverse(state) ^ 0x1586d9d7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int v = values[index];
            int sel = (Integer.bitCount(seed) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = Integer.rotateRight(state, seed & 0x1f);
                        } else {
                            mix = acc ^ state;
                        }
                    } else {
                        Integer.highestOneBit(v);
                    }
                } else {
                    mix += ((acc | mix) ^ mix & 0x2aa) - Integer.rotateRight(state, v & 0x1f);
                }
            } else {
                Integer.bitCount(v);
            }
            int doubled = state + state;
            // doubled * mix is compared with doubled using wrapping arithmetic, so when doubled is
            // 0 this is 0 <= 0 and the first formula is used.
            if (doubled * mix <= doubled) {
                acc = ((doubled + doubled) * 873 + mix) * 535;
            } else {
                acc = doubled + (doubled + doubled) * 35;
            }
            int sq = mix * mix;
            // sq - sq is zero, so t equals mix.
            int t = mix + (sq - sq);
            mix = t - ((t >>> (acc & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f));
            out[index] = Integer.rotateLeft(mix, 24) - acc ^ state;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of equal extremes as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs even when best == i, which leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from bits = seed ^ n and an acc derived from it; n <= 0
     * gives an empty list.
     */
    public List<Long> buildLongSequence(int n) {
        int bits = seed ^ n;
        int mix = 361158496;
        int acc = Integer.reverse(bits) ^ 0x1586d760;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // rev runs from count - 1 down to 0 and enters through mix * rev and the u sum.
            int rev = count - 1 - index;
            int t = bits - acc ^ ((acc | bits) ^ acc & 0xe4);
            int round = 4;
            do {
                if (bits - bits > round) {
                    t = Integer.rotateRight(mix, t & 0x1f) + mix * rev;
                } else {
                    mix -= Integer.rotateLeft(t, t & 0x1f) - Integer.rotateRight(mix, bits & 0x1f);
                }
            } while (--round > 0);
            // Two rounds with r = 1 then 0.
            for (int r = 2; r-- > 0; ) {
                if (((mix | mix) ^ mix & 0x2de) >= 15) {
                    mix -= (seed ^ mix) + Integer.rotateLeft(t, bits & 0x1f);
                } else {
                    bits ^= t * r;
                }
            }
            int u = mix + (rev + mix - (t - bits));
            int seedNow = seed;
            bits ^= (u + seedNow) * 285;
            mix = u - ((seedNow + bits) * 105 - (bits << (t & 0x1f)));
            acc = (t + bits) * 393;
            // Packs the rotated mix xored with bits and acc into the high half and mix,
            // zero-extended, into the low half.
            out.add((long) (Integer.rotateLeft(mix, 2) ^ bits ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1
     * when none does.
     */
    public int locateMatch(int[] arr, int target) {
        int bits = seed ^ target;
        int mix = 361158811;
        int acc = Integer.reverseBytes(bits) ^ 0x1586d89b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int x = arr[index];
            // Two rounds that each stir mix one of two ways, chosen by comparing ((bits | acc) ^
            // (bits & 0x2cd)) with acc.
            for (int k = 0; k < 2; k++) {
                mix ^= ((bits | acc) ^ bits & 0x2cd) > acc ? (seed + mix) * 233
                        : (Integer.reverse(bits) ^ mix) - Integer.rotateRight(mix, bits & 0x1f);
            }
            int t = acc + Integer.rotateLeft(acc, mix & 0x1f);
            // Precedence makes this ((bits | x) ^ (bits & 0x65)) != bits; only the first branch
            // feeds x into mix.
            if (((bits | x) ^ bits & 0x65) != bits) {
                mix = mix - (mix << (t & 0x1f)) + (x + bits ^ bits << (bits & 0x1f));
            } else {
                int seedNow = seed;
                t = (t >> (seedNow & 0x1f)) - (bits >> (seedNow & 0x1f));
            }
            acc = t - (Integer.rotateRight(t, t & 0x1f) + mix * t);
            bits -= (Integer.lowestOneBit(bits) ^ bits) - ((mix | mix) ^ mix & 0x365);
            int seedNow = seed;
            // acc - acc is zero, so mix grows by (bits - seed) ^ ((acc | seed) ^ (acc & 0x321)).
            mix = mix + (acc - acc) + (bits - seedNow ^ ((acc | seedNow) ^ acc & 0x321));
            if ((Integer.rotateLeft(mix, 22) - acc ^ bits) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds a new insertion-ordered map under prefix + original key + a hex tag from this
     * method's chain; a null source gives an empty map and values are copied as String.valueOf
     * text.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = 361159127;
        int acc = Integer.reverseBytes(state) ^ 0x1586d9d7;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix + state;
            int u = acc ^ t * 799;
            acc = u + (u + mix - (mix + h));
            // shift, the low five bits of the key hash, is reused at the sel 0 step below.
            int shift = h & 0x1f;
            if (Integer.rotateLeft(state, shift) >= mix) {
                state += t ^ (Integer.highestOneBit(h) ^ mix);
                acc -= (mix + acc) * 661 ^ mix << (acc & 0x1f);
            } else {
                mix ^= mix >>> (acc & 0x1f);
            }
            mix += state ^ mix;
            // The low two bits of state + acc choose which word is adjusted once more before the
            // tag is formed.
            int sel = state + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= mix << (mix & 0x1f);
                    } else {
                        acc += (h + acc) * 33 + (Integer.lowestOneBit(acc) ^ state);
                    }
                } else {
                    mix += (acc ^ mix) - (Integer.reverseBytes(h) ^ state);
                }
            } else {
                acc -= acc - mix ^ acc >>> shift;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 13) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input position (first 32), each derived from the running state,
     * mix and acc.
     */
    public int[] remixInts(int[] values) {
        int state = seed;
        int mix = 361158286;
        int acc = Integer.bitCount(state) ^ 0x1586d68e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int v = values[index];
            // Two rounds with r = 1 then 0; r reaches mix only through state | r.
            for (int r = 2; r-- > 0; ) {
                acc += (seed + state) * 431;
                mix ^= (state | r) ^ state & 0x10a;
            }
            state -= (mix + ((state | state) ^ state & 0x203) + acc) * 59 + ((state | acc) ^ state & 0x144);
            // seed + acc is summed before the xors, since + binds tighter than ^.
            mix = Integer.reverseBytes(seed) ^ state ^ seed + acc;
            out[index] = Integer.rotateLeft(mix, 5) - acc ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order; pieces keep their order and end when the three low
     * bits of the tested word are zero.
     */
    public String[] splitByMarks(String input) {
        int state = seed;
        int mix = 0x1586d949 ^ Integer.reverse(state);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            int t = state + c;
            int u = t * 97;
            int w;
            // u is shifted by its own low five bits and compared with the char; e.g. c = 0 with
            // state 0 gives u = 0, which equals c and takes the second branch.
            if (u << (u & 0x1f) != c) {
                state = Integer.highestOneBit(mix) ^ mix;
                w = Integer.bitCount(mix) ^ state;
            } else {
                w = (t * 901 ^ state * u) + u;
            }
            state ^= Integer.bitCount(mix);
            mix += (w | w) ^ w & 0x7d ^ seed * state;
            sb.append(c);
            // The split test mixes w, state and mix, since this method keeps no acc word.
            if (((Integer.rotateLeft(w, 17) ^ state ^ mix) & 7) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Copies source into a new insertion-ordered map under prefix + key + hex tag, running four
     * rounds over state and acc per entry before mix is updated.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = 361158324;
        int acc = Integer.bitCount(state) ^ 0x1586d6b4;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four rounds; the key hash enters through the rotate distance h & 0x1f.
            for (int r = 4; r-- > 0; ) {
                state ^= Integer.rotateRight(state, h & 0x1f) + mix * mix;
                acc -= mix - seed + (mix << (acc & 0x1f));
            }
            int t = acc - (Integer.reverse(seed) ^ state);
            // mix - mix * seed is mix * (1 - seed), so seed = 1 makes mix equal to state.
            mix = state + mix - mix * seed;
            state ^= (mix | state) ^ mix & 0x1df;
            acc = t + (state + t);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 18) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1;
     * bits starts as seed ^ target.
     */
    public int searchMatch(int[] arr, int target) {
        int bits = seed ^ target;
        int mix = 361159037;
        int acc = Integer.bitCount(bits) ^ 0x1586d97d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int x = arr[index];
            int seedNow = seed;
            int doubled = bits + bits;
            int t = (mix & 0x1cc ^ (mix | seedNow)) - doubled;
            acc += (seedNow + acc) * 389;
            mix = t ^ (bits + t) * 965 + ((acc | acc) ^ acc & 0x1e0);
            // bits + bits equals bits under int arithmetic only when bits is 0, so the first
            // branch runs only for a zero bits word.
            if (doubled == bits) {
                int u = bits + (mix + acc) * 235;
                mix = mix * mix - (u & 0x18b ^ (mix | u));
            } else {
                acc = mix - mix - (acc & 0x2c8 ^ (acc | x));
            }
            bits = acc - mix + (acc ^ mix);
            // Three rounds, each adding x to bits again, so across the loop bits grows by 3 * x
            // with wraparound.
            for (int r = 3; r-- > 0; ) {
                bits += x;
                acc = Integer.rotateLeft(acc, acc & 0x1f) - (bits + bits);
            }
            if ((Integer.rotateLeft(mix, 14) - acc ^ bits) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in order and returns the ArrayList directly; a piece ends
     * when bit 1 of the tested word is zero.
     */
    public List<String> chunkToList(String input) {
        int state = seed;
        int mix = 361158957;
        int acc = Integer.reverse(state) ^ 0x1586d92d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = s.charAt(index);
            state = (state + seed) * 745 - (mix - acc);
            int sel = (acc + acc) * 243 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= acc + c ^ (Integer.lowestOneBit(c) ^ mix);
                    } else {
                        mix -= acc - c;
                    }
                } else {
                    mix ^= mix ^ c;
                }
            } else {
                mix = state - mix;
            }
            int t = mix ^ mix * state;
            int round = 2;
            // Two passes; each adds seed ^ t to acc and adds t, rotated by acc's new low bits,
            // into state.
            do {
                acc += seed ^ t;
                state += Integer.rotateRight(t, acc & 0x1f);
            } while (--round > 0);
            // Integer.lowestOneBit(acc) ^ acc clears the lowest set bit: acc = 12 gives 8, and acc
            // = 0 stays 0.
            int u = Integer.lowestOneBit(acc) ^ acc;
            mix = u + (u + u) * 515;
            acc += (mix | acc) ^ mix & 0x227;
            sb.append(c);
            if (((Integer.rotateLeft(mix, 23) - acc ^ state) & 2) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Mixes two ints without branches; first and second meet seed in bits, and first enters again
     * in the final term.
     */
    public int scrambleInts(int first, int second) {
        int bits = second ^ first ^ seed;
        int acc = Integer.reverse(bits) ^ 0x1586d9ee;
        int shift = acc & 0x1f;
        int t = 361159150 - (Integer.rotateLeft(bits, shift) ^ (bits + 361159150) * 817);
        int u = bits * bits + ((t | t) ^ t & 0x1ed);
        // Two rounds over fixed acc, u and shift, so only t carries from one round to the next.
        for (int k = 0; k < 2; k++) {
            t = t - ((acc + u) * 307 - (acc - seed)) ^ acc * u + (acc >>> shift);
        }
        return u ^ Integer.rotateLeft(t + t * acc, 29) + (u - first ^ acc);
    }

    /**
     * Passes value through HashMixer12.scramble on a new instance each call, then mixes that
     * result with seed; every later step uses only that result and seed, so values that scramble
     * alike give the same output.
     */
    public int chainMix(int value) {
        int base = new HashMixer12().scramble(value);
        int bits = seed ^ base;
        int acc = Integer.reverseBytes(bits) ^ 0x1586d804;
        // >> binds tighter than ^, so t is bits ^ (constant >> (bits & 0x1f)).
        int t = bits ^ 361158660 >> (bits & 0x1f);
        int round = 3;
        // Three passes; acc grows by the same constant times base each time, while t chains
        // through acc.
        do {
            acc += 361158660 * base;
            t += (acc + t) * 765 - (seed + t) * 619;
        } while (--round > 0);
        int u = (0x1586d804 ^ (Integer.lowestOneBit(acc) ^ acc)) - (Integer.reverseBytes(base) ^ acc);
        return base + u + (t + (u << (seed & 0x1f)) - acc) ^ Integer.rotateLeft(u, 6) ^ acc;
    }
}
