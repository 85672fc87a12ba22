/*
 * Deterministic bit-mixing routines that turn ints, int pairs, long arrays, doubles, strings, int
 * matrices and string maps into mixed numbers, arrays, strings, buckets or re-keyed maps. Each
 * method copies the public seed into locals (mostly named mix, acc and state, next to a fixed
 * starting constant), walks at most 32 array elements, 64 characters or a 16 by 16 matrix, and
 * updates those locals step by step, so later outputs depend on earlier steps. No method writes
 * seed or key, and no method keeps anything between calls, so a result depends only on the
 * arguments and the seed value at call time. Null arrays and strings are treated as empty, and
 * null maps give an empty map. Several pair methods end with a Euclid gcd folded into the result,
 * and the key-counting methods append a short hex tag to each trimmed string before counting.
 */
package app.hash106;

import app.hash100.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and collections,
 * all driven by {@link #seed}.
 */
public final class MixHasher {
    /**
     * Assigned once, in the constructor.
     */
    public final long key;
    /**
     * Public and mutable: every method reads it, so assigning a new value between calls changes
     * all later results. With the initial value 822215, seed & 0x1f is 7, which is the shift
     * amount used wherever the code shifts or rotates by seed & 0x1f.
     */
    public int seed = 822215;

    /**
     * Fixes key; seed keeps its field initializer.
     */
    public MixHasher() {
        key = 199470328L;
    }

    /**
     * Builds one mixed value per input position, then sorts those values, so the result holds
     * mixed values in order, not the inputs themselves. Output length is min(a.length, 32), and a
     * null array gives an empty result.
     */
    public int[] sortMixedInts(int[] a, boolean desc) {
        int mix = seed;
        int acc = 199470946;
        int state = Integer.bitCount(mix) ^ 0xbe3af62;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int val = a[i];
            // Arithmetic right shift never raises a non-negative value, so this branch is taken
            // for any non-negative state; a negative state moves toward -1 when shifted, so it
            // lands in the else branch unless its low five bits are zero (a shift of 0).
            if (state >> (state & 0x1f) <= state) {
                Integer.rotateRight(state ^ seed + mix, val & 0x1f);
            } else {
                // Adding state - mix to mix leaves mix equal to state, with wraparound giving the
                // same result.
                mix += state - mix;
            }
            // next is taken from acc before this step's update, and becomes the base of the new
            // acc below.
            int next = acc + mix * acc;
            state = (mix + mix) * 183;
            for (int round = 0; round < 3; round++) {
                // Integer.reverse(round) is 0 for round 0, so the test compares mix with itself
                // and the first round always updates mix; for round 1 it is the sign bit, which
                // flips the sign of mix, so a non-negative mix still takes this branch.
                if ((Integer.reverse(round) ^ mix) <= mix) {
                    mix -= (state + mix) * 827 ^ (seed ^ mix);
                } else {
                    state ^= Integer.bitCount(state);
                }
            }
            mix -= state - state;
            // The new acc subtracts mix shifted logically by seed & 0x1f (7 with the initial
            // seed), so the upper bits of mix feed acc.
            acc = next - (mix >>> (seed & 0x1f));
            // Additive operators bind tighter than ^, so this is (rotateLeft(acc, 25) - state) ^
            // mix.
            b[i] = Integer.rotateLeft(acc, 25) - state ^ mix;
        }
        // selection sort, descending when desc is set
        int nb = b.length;
        // Selection sort over at most 32 values; each pass finds the extreme of the unsorted tail
        // and swaps it to position i.
        for (int i = 0; i < nb; i++) {
            int best = i;
            for (int j = i + 1; j < nb; j++) {
                // Strict comparison keeps the first of several equal values as best; for equal
                // ints this makes no visible difference.
                boolean swap = desc ? (b[j] > b[best]) : (b[j] < b[best]);
                if (swap) best = j;
            }
            // When best equals i this swaps an element with itself, which leaves b unchanged.
            int tmp = b[i]; b[i] = b[best]; b[best] = tmp;
        }
        return b;
    }

    /**
     * Runs the argument through a fresh HashMixer5's mixBits first, then mixes the result with
     * seed in a fixed chain plus one four-way branch.
     */
    public int mixInt(int x) {
        HashMixer5 mm = new HashMixer5();
        // Every later step uses the mixBits result in place of the original x.
        x = mm.mixBits(x);
        int base = Integer.bitCount(seed ^ x) ^ 0xbe3ae19;
        int mix = seed;
        // & binds tighter than ^, so this is ((base | mix) ^ (base & 0x20f)) plus base - base,
        // which adds zero.
        int left = ((base | mix) ^ base & 0x20f) + (base - base);
        int right = base - ((0xbe3ae19 | x) ^ 0x18);
        int spread = 199470617 - ((right + x) * 883 + (mix + left) * 57);
        int out = right - (Integer.rotateRight(left, right & 0x1f) + (spread >> (seed & 0x1f)));
        for (int k = 1; k >= 0; k--) {
            // Two rounds (k = 1, then 0); out + (out + out) triples out before it is XORed with
            // left ^ k.
            out = out + (out + out) ^ (left ^ k);
        }
        // The shift binds before &, so the selector is (spread << (x & 0x1f)) & 3, which is 0 to
        // 3. When x & 0x1f is 2 or more the two low bits are shifted in as zeros, so case 0 is
        // chosen; for example x & 0x1f = 5 always gives case 0.
        switch (spread << (x & 0x1f) & 3) {
            case 0:
                left = out ^ Integer.lowestOneBit(x);
                break;
            case 1:
                left -= (seed ^ out) + ((left | out) ^ left & 0x1b3);
                break;
            case 2:
                // spread | spread is spread, so this subtracts spread with the bits of 0x14d
                // cleared.
                spread -= (spread | spread) ^ spread & 0x14d;
                break;
            case 3:
                out -= (out | out) ^ out & 0x3be ^ ((seed | out) ^ out & 0x7a);
                break;
            default:
                out ^= (left + left) * 335;
                break;
        }
        // tail folds spread (or the case-changed value) into left, so whichever case ran shapes
        // the final result.
        int tail = left + ((seed | spread) ^ spread & 0x2c7);
        // Parsed as (rotateLeft(spread, 1) - out) ^ tail.
        return Integer.rotateLeft(spread, 1) - out ^ tail;
    }

    /**
     * Counts strings by trimmed text plus a hex tag taken from the running mix, returning counts
     * in first-seen order. The same trimmed text can land under several tags at different
     * positions, and null entries count under "" plus a tag.
     */
    public Map<String, Integer> countMixedKeys(String[] a) {
        int mix = seed;
        int acc = 199471047;
        int state = Integer.reverse(mix) ^ 0xbe3afc7;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = a[i];
            // Null entries hash to 0 so the mixing can go on without a NullPointerException.
            int h = (str == null) ? 0 : str.hashCode();
            mix += Integer.lowestOneBit(state) ^ mix;
            int m;
            // acc + acc < acc holds when acc is in [-2^30, -1] or is 2^30 or more (where doubling
            // wraps negative). The starting acc 199470946 is below 2^30, so the first string takes
            // the else branch.
            if (acc + acc < acc) {
                m = state + Integer.rotateLeft(state, seed & 0x1f);
                acc = mix + m - acc * m;
            } else {
                // Only this branch reads the string hash h; parsed as state ^ ((h ^ state) - (acc
                // - state)).
                m = state ^ (h ^ state) - (acc - state);
            }
            // m and mix are combined through shifts and the product is multiplied by seed, so a
            // seed of 0 would make state 0 here.
            state = (m + ((m >>> (seed & 0x1f)) - (mix >>> (m & 0x1f)))) * seed;
            for (int k = 3; k >= 0; k--) {
                if ((acc ^ mix) <= acc) {
                    acc ^= seed + mix;
                } else {
                    mix -= (Integer.lowestOneBit(k) ^ mix) - Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            String nt = a[i] == null ? "" : a[i].trim();
            // The tag is the mixed value masked to 0..31 in hex, so it is one or two characters,
            // for example 26 becomes "1a".
            String key = nt + Integer.toHexString((Integer.rotateLeft(acc, 6) + state ^ mix) & 0x1f);
            Integer c = map.get(key);
            // First occurrence stores 1; each repeat of the same text-plus-tag key adds one.
            map.put(key, (c == null ? 1 : (c + 1)));
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters to one printable character from ' ' (32) to '_' (95),
     * so output length is min(s.length(), 64); null becomes "".
     */
    public String scrambleString(String s) {
        int mix = seed;
        int acc = 199470807;
        int state = Integer.reverse(mix) ^ 0xbe3aed7;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // t starts from the previous acc and state, so each output character depends on all
            // earlier ones.
            int t = acc * state ^ seed * acc;
            int k = 4;
            do {
                // The do-while runs four times (k = 4, 3, 2, 1), each time either growing t or
                // folding highestOneBit(k) (4, 2, 2, 1) and a shifted state into mix.
                if (state + state > t) {
                    t += (t + mix) * 287;
                } else {
                    int shifted = state << (seed & 0x1f);
                    mix = mix ^ Integer.highestOneBit(k) ^ shifted;
                }
            } while (--k > 0);
            // The character enters only here, scaled together with state.
            int scaled = (c + state) * 717;
            acc = t - t * t;
            mix = (scaled + acc) * 969 ^ scaled;
            // Masking with 0x3f gives 0..63 and adding 32 gives 32..95, so every emitted char is
            // printable ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each input position into one value, then selection-sorts those values ascending or,
     * with desc, descending; output length is min(a.length, 32).
     */
    public int[] mixAndSortInts(int[] a, boolean desc) {
        int mix = seed;
        int acc = 199470510;
        int state = Integer.reverse(mix) ^ 0xbe3adae;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // state depends only on acc, mix and seed, none of which change inside this loop.
            for (int j = 0; j < 2; j++) {
                state = (acc * mix ^ mix + seed) + seed * mix;
            }
            // state ^ state is 0, so t is mix ^ rotateRight(state, mix & 0x1f).
            int t = mix ^ Integer.rotateRight(state, mix & 0x1f) - (state ^ state);
            acc = seed + state ^ (Integer.highestOneBit(state) ^ t);
            // The low two bits of t ^ state pick one of the four paths; only case 0 reads the
            // input value val.
            switch ((t ^ state) & 3) {
                case 0:
                    state -= acc - val + t * t;
                    break;
                case 1:
                    t = t * seed + state * state;
                    break;
                case 2:
                    t += (acc | acc) ^ acc & 0x47 ^ t + t;
                    break;
                default:
                    state = t * acc - (state - state);
                    break;
            }
            // mix for the next position is built from this position's t and state.
            mix = t + t * state;
            b[i] = Integer.rotateLeft(acc, 31) - state ^ mix;
        }
        // selection sort, descending when desc is set
        int nb = b.length;
        // Same selection sort as sortMixedInts: at most 32 values, strict comparisons, swap into
        // place.
        for (int i = 0; i < nb; i++) {
            int best = i;
            for (int j = i + 1; j < nb; j++) {
                boolean swap = desc ? (b[j] > b[best]) : (b[j] < b[best]);
                if (swap) best = j;
            }
            int tmp = b[i]; b[i] = b[best]; b[best] = tmp;
        }
        return b;
    }

    /**
     * Mixes a, b and seed into two adjusted magnitudes, takes their gcd, and XORs it with a mixed
     * int.
     */
    public long combineLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = 199470465;
        int state = Integer.reverse(x) ^ 0xbe3ad81;
        // rotateLeft by 1 moves bit 31 of x into bit 0 and bit 0 into bit 1, so the case is 2 * (x
        // & 1) + (x >>> 31); for example x = 3 gives case 2.
        switch (Integer.rotateLeft(x, 1) & 3) {
            case 0:
                acc = 0xbe3ad81 ^ ((state | 0xbe3ad81) ^ state & 0x26c);
                break;
            case 1:
                acc = x * state + Integer.rotateRight(state, a & 0x1f);
                break;
            case 2:
                // The constant is shifted by state & 0x1f, so any of its bits can be pushed out.
                acc = 199470465 - (state * a + (199470465 << (state & 0x1f)));
                break;
            case 3:
                state -= (x >> 1) - Integer.rotateLeft(state, a & 0x1f);
                break;
            default:
                acc = 0xbe3ad81 ^ Integer.rotateLeft(state, state & 0x1f);
                break;
        }
        // x minus itself shifted left: when state & 0x1f is 0 the shift is zero and spread becomes
        // 0.
        int spread = x - (x << (state & 0x1f));
        int folded = (acc ^ acc * x) - (spread + spread - ((state | a) ^ state & 0x130));
        // Two rounds, k = 1 then 0; k only affects folded through (folded | k).
        for (int k = 1; k >= 0; k--) {
            spread += (spread | a) ^ spread & 0x374;
            folded += (folded | k) ^ folded & 0x2b;
        }
        int tail = state + (folded >> (seed & 0x1f) ^ ((state | folded) ^ state & 0x8d));
        // folded shifted arithmetically by its own low five bits and subtracted from itself.
        int trimmed = folded - (folded >> (folded & 0x1f));
        // The cast to long comes before Math.abs, so a = Integer.MIN_VALUE gives 2^31 instead of a
        // negative value; adding the masked byte and 1 keeps m1 between 1 and 2^31 + 256.
        long m1 = Math.abs((long) a) + (spread & 0xff) + 1L;
        // m2 is at least 1, so the first modulus is never a division by zero.
        long m2 = Math.abs((long) b) + (trimmed & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (m2 != 0) {
            long tmp = m2;
            // Trace for m1 = 12, m2 = 18: (18, 12), then (12, 6), then (6, 0), leaving m1 = 6; the
            // loop ends with m1 the gcd, at least 1.
            m2 = m1 % m2;
            m1 = tmp;
        }
        // The int on the right is (rotateLeft(trimmed, 25) - tail) XOR spread, sign-extended to
        // long, so a negative value sets all upper 32 bits of the result.
        return m1 ^ (spread ^ Integer.rotateLeft(trimmed, 25) - tail);
    }

    /**
     * Runs a fixed mixing step once per position (up to 32) and packs the final mix and state into
     * a long.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0xbe3adc3;
        // A null array skips the loop, leaving the result built from the starting mix and state.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // t is built from mix and constants only, so each step depends on how mix was left by
            // the previous one.
            int t = Integer.rotateRight(199470531, 3) ^ (mix ^ 0xbe3adc3);
            state = t ^ (mix + t ^ 0xbe3ad02);
            // When this holds, mix is reset to seed + 199470531, otherwise state grows by state -
            // seed.
            if ((state ^ 0xbe3adc3) <= 199470531) {
                Integer.rotateRight(mix, 3);
                mix = seed + 199470531;
            } else {
                state += state - seed;
            }
        }
        // << binds tighter than & and & tighter than ^, so this is ((long) mixedInt << 32) ^
        // (199470531 & 0xffffffffL): the high word comes from the mixing and the low word is that
        // constant.
        return (long) (Integer.rotateLeft(199470531, 6) - state ^ mix) << 32 ^ 199470531 & 0xffffffffL;
    }

    /**
     * Returns the last position (up to index 31) at which the running mixed value equals target,
     * or -1 if none does; a null or empty array gives -1.
     */
    public int indexOfMatch(int[] a, int target) {
        int x = seed ^ target;
        int acc = 199471229;
        int state = Integer.reverse(x) ^ 0xbe3b07d;
        // found is overwritten on every match, so later matches replace earlier ones.
        int found = -1;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds, each subtracting a rotated state from acc and then resetting x to
                // seed + acc.
                acc -= Integer.rotateRight(state, x & 0x1f);
                x = seed + acc;
            }
            x += acc + state;
            int t = state ^ seed;
            Integer.rotateRight(t, t & 0x1f);
            Integer.bitCount(acc);
            // x - x is 0, so state becomes seed - acc.
            state = x - x - (acc - seed);
            // Parsed as ((rotateLeft(acc, 2) + state) ^ x) == target.
            if ((Integer.rotateLeft(acc, 2) + state ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows and reading each row
     * from its last kept element back to the first.
     */
    public long foldIntMatrix(int[][] m) {
        int mix = seed;
        int acc = 199470375;
        int state = Integer.reverseBytes(mix) ^ 0xbe3ad27;
        final int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            // Null rows are skipped without changing any of the locals.
            if (m[i] == null) continue;
            final int row = Math.min(m[i].length, 16);
            for (int j = 0; j < row; j++) {
                // row is the kept length, so indexing from row - 1 down reads the first 16
                // elements in reverse.
                int val = m[i][row - 1 - j];
                int k = 3;
                do {
                    // Three rounds (k = 3, 2, 1); the test uses the wrapping product, so large
                    // sums can turn negative and pass.
                    if ((state + acc) * 699 <= 17) {
                        state ^= state ^ state;
                    } else {
                        acc += state >>> (state & 0x1f);
                    }
                } while (--k > 0);
                // The sign of the wrapping product acc * seed decides whether mix or state absorbs
                // this element.
                if (acc * seed > 0) {
                    mix += (state + acc) * 885;
                } else {
                    state += (mix + seed) * 309 - acc * seed;
                }
                // Parsed as state ^ (val + acc); this is where the matrix value enters.
                int t = state ^ val + acc;
                // acc - acc is 0, so this is acc += t - seed.
                acc -= acc - acc - (t - seed);
                int u = t + ((t ^ acc) - (Integer.lowestOneBit(acc) ^ t));
                state = u ^ (Integer.highestOneBit(u) ^ mix);
                mix -= Integer.rotateRight(acc, state & 0x1f) ^ (acc + acc) * 399;
            }
        }
        // The high word is rotateLeft(acc, 10) ^ mix ^ state; masking acc with 0xffffffffL drops
        // its sign extension so the low word is exactly acc's bits.
        return (long) (Integer.rotateLeft(acc, 10) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input position (up to 32) in input order, without sorting.
     */
    public int[] transformInts(int[] a) {
        int mix = seed;
        int acc = 199470331;
        int state = Integer.bitCount(mix) ^ 0xbe3acfb;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // mix loses state shifted by mix's own low five bits before the four squaring rounds
            // below.
            mix -= state << (mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix = mix * mix - (mix & 0x3d ^ (mix | state));
            }
            // The input value v enters here, XORed with state, reversed-byte mix and acc.
            int t = state - (v ^ state ^ (Integer.reverseBytes(mix) ^ acc));
            // Parsed as ((t & 0x19c) ^ (t | seed)) & 3; cases 1 and 2 change mix or acc, and 0 and
            // 3 change nothing.
            switch ((t & 0x19c ^ (t | seed)) & 3) {
                case 1:
                    mix = (mix + acc) * 71;
                    break;
                case 2:
                    acc += acc - seed;
                    break;
                default:
                    break;
            }
            // state is acc shifted left by seed & 0x1f, 7 with the initial seed, so its low bits
            // are zero.
            state = acc << (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 8) - state ^ mix;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n above 64 gives
     * 64; n also seeds x.
     */
    public List<Long> expandToLongs(int n) {
        int x = seed ^ n;
        int acc = 199471236;
        int state = Integer.reverse(x) ^ 0xbe3b084;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0 and feeds x and state.
            int back = count - 1 - i;
            int t = state - (Integer.highestOneBit(acc) ^ x ^ (acc + acc) * 323);
            acc = Integer.bitCount(seed) ^ t ^ seed + t;
            switch (x * acc & 3) {
                case 0:
                    // x ^ x is 0, so this is acc += (acc + acc) * 497.
                    acc -= (x ^ x) - (acc + acc) * 497;
                    break;
                case 1:
                    acc = t + t;
                    break;
                case 2:
                    // acc ^ acc is 0, so x grows by x - back.
                    x -= (acc ^ acc) - (x - back);
                    break;
                default:
                    acc += acc ^ t;
                    break;
            }
            state = t ^ acc - back + (x + x) * 173;
            // Packs (rotateLeft(acc, 31) + state) ^ x into the high word and acc's raw 32 bits
            // into the low word.
            out.add((long) (Integer.rotateLeft(acc, 31) + state ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a, b and seed over two rounds, then XORs the gcd of two adjusted magnitudes with a
     * mixed int.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = 199470495;
        int state = Integer.bitCount(x) ^ 0xbe3ad9f;
        int k = 2;
        // The do-while runs twice (k = 2, then 1).
        do {
            acc += x + a ^ ((acc | x) ^ acc & 0x46);
            x = x ^ state ^ state >>> (acc & 0x1f);
        } while (--k > 0);
        Integer.rotateLeft(acc, state & 0x1f);
        int high = Integer.highestOneBit(state) ^ x;
        // reverseBytes(x) ^ x is subtracted from x to give low.
        int low = x - (Integer.reverseBytes(x) ^ x);
        // Casting before Math.abs keeps Integer.MIN_VALUE positive; both magnitudes are at least
        // 1, so the gcd loop never divides by zero.
        long m1 = Math.abs((long) a) + (low & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (m2 != 0) {
            long tmp = m2;
            m2 = m1 % m2;
            m1 = tmp;
        }
        // Parsed as low ^ (rotateLeft(high, 2) + state), sign-extended before the XOR with the
        // gcd.
        return m1 ^ (low ^ Integer.rotateLeft(high, 2) + state);
    }

    /**
     * Spreads the first 64 characters, read from the last kept one back to the first, over six
     * counters; each character adds 1 to 4 to one counter, so the counters sum to between n and
     * 4n.
     */
    public int[] bucketStringChars(String s) {
        int mix = seed;
        int acc = 199470784;
        int state = Integer.bitCount(mix) ^ 0xbe3aec0;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix back to front.
            char c = s.charAt(n - 1 - i);
            int t = state - acc * mix;
            acc -= (mix ^ mix) - (Integer.bitCount(t) ^ mix);
            int u = mix ^ t;
            mix = u - (u + acc + (t - acc));
            state = t ^ acc >>> (acc & 0x1f);
            // The character enters only through this wrapping product and the branch it picks.
            if (acc * c < mix) {
                acc ^= (c | mix) ^ mix & 0x219;
                mix += (Integer.lowestOneBit(mix) ^ mix) - (seed + state);
            } else {
                mix ^= mix * mix - mix * acc;
            }
            // Clearing the sign bit makes hash non-negative, so hash % 6 is 0..5 and never a
            // negative index.
            int hash = (Integer.rotateLeft(acc, 13) ^ mix ^ state) & 0x7fffffff;
            // (state & 3) + 1 is between 1 and 4.
            buckets[hash % 6] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each input (up to 32) by a mixed factor of 1 to 128 divided by |state| + 1.
     */
    public double[] scaleDoubles(double[] a) {
        int mix = seed;
        int acc = 199471141;
        int state = Integer.reverse(mix) ^ 0xbe3b025;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            // acc, mix and state evolve only from seed and constants, so the factor sequence
            // depends on seed and position alone.
            acc -= Integer.lowestOneBit(state) ^ acc;
            int t = mix + ((acc | mix) ^ acc & 0x345 ^ (acc + mix) * 567);
            state ^= acc * state;
            int k = 3;
            // Three rounds (k = 3, 2, 1).
            do {
                acc ^= t * acc - ((seed | acc) ^ acc & 0x39);
                state -= state * state;
            } while (--k > 0);
            mix = t * state - (state + acc) * 161;
            // Three rounds; the test uses a wrapping product, so its result can flip sign.
            for (int j = 0; j < 3; j++) {
                if ((acc + seed) * 451 >= acc) {
                    mix += ((acc | state) ^ acc & 0x2a6) + (Integer.reverseBytes(state) ^ state);
                } else {
                    state = state + acc - (seed ^ mix);
                }
            }
            // The divisor is at least 1, so there is no division by zero; casting state to double
            // before Math.abs keeps Integer.MIN_VALUE positive. For a[i] = 2.0, masked bits 3 and
            // state = -7 the output is 2.0 * 4.0 / 8.0 = 1.0; NaN and infinities pass through the
            // arithmetic.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 19) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 64-bit value per input position and returns running sums, so out[i] is the wrapping
     * long sum of all values up to i.
     */
    public long[] cumulativeLongs(int[] a) {
        int mix = seed;
        int acc = 0xbe3af33 ^ Integer.bitCount(mix);
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long cum = 0;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // The two XORs with mix cancel, so t is acc ^ x.
            int t = acc ^ mix ^ (mix ^ x);
            int u = (t + mix) * 563 + (acc & 0x388 ^ (seed | acc));
            int w = t + (Integer.bitCount(mix) ^ mix ^ (mix + u) * 169) - (mix - u);
            // Two rounds; the wrapping product mix * w decides which of u or mix changes.
            for (int j = 0; j < 2; j++) {
                if (mix * w > mix) {
                    u ^= (Integer.lowestOneBit(seed) ^ mix) - (seed + w) * 859;
                } else {
                    mix ^= u * u ^ (w ^ u);
                }
            }
            acc = (mix ^ x) - (mix - w) ^ u;
            // Parsed as (w & 0xffffffffL) ^ ((long) ((rotateLeft(w, 26) + acc) ^ mix) << 32): w
            // fills the low word and the mixed value the high word before the sum.
            cum += w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 26) + acc ^ mix) << 32;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable character from 32 to 95; null becomes ""
     * and output length is min(s.length(), 64).
     */
    public String mixString(String s) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0xbe3b0b8;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int acc;
            // A char is 0..65535, so this branch holds while 199471288 - mix is at least the
            // character code.
            if (199471288 - mix >= c) {
                mix = (mix + t) * 25;
                acc = (mix + mix) * 511;
            } else {
                acc = t + mix + 398942576;
            }
            int y = t ^ acc;
            int r = Integer.rotateRight(199471288, y & 0x1f);
            int delta = y - (r ^ ((y | seed) ^ y & 0x379));
            // mix - mix is 0 and mix ^ 0 is mix, so mix grows by c + (delta + seed) * 847.
            mix = (mix ^ mix - mix) + c + (delta + seed) * 847;
            t = delta - seed * 199471288;
            // The mask and offset give 32..95; t and mix feed the next character too.
            char out = (char) (((Integer.rotateLeft(199471288, 1) - t ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters to a printable character from 32 to 95 through a
     * running mix that carries over between characters.
     */
    public String hashStringChars(String s) {
        int mix = seed;
        int acc = 199470930;
        int state = Integer.bitCount(mix) ^ 0xbe3af52;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = 2;
            // Two rounds (k = 2, then 1); reverseBytes(k) moves k into the top byte, giving
            // 0x02000000 and then 0x01000000.
            do {
                if ((Integer.reverseBytes(k) ^ acc) < mix) {
                    mix ^= (acc | state) ^ acc & 0x278;
                } else {
                    acc += Integer.rotateRight(state, mix & 0x1f);
                }
            } while (--k > 0);
            // mix - mix is 0, so t equals acc.
            int t = acc ^ mix - mix;
            int u = mix - (state - t - ((mix | state) ^ mix & 0x29c));
            mix = u - ((u << (t & 0x1f)) + ((seed | state) ^ state & 0x2a9));
            // The character enters here bit-reversed, and again in the switch selector and case 3.
            int w = t ^ (Integer.reverse(c) ^ state);
            // Parsed as ((mix | c) ^ (mix & 0x216)) & 3, giving 0 to 3.
            switch (((mix | c) ^ mix & 0x216) & 3) {
                case 0:
                    mix = (mix + w) * 815;
                    break;
                case 1:
                    state -= (mix | w) ^ mix & 0x2cc;
                    break;
                case 2:
                    w -= (state << (seed & 0x1f)) + (seed + state);
                    break;
                case 3:
                    w = (c + state) * 97;
                    break;
                default:
                    w -= (Integer.bitCount(w) ^ mix) - seed * w;
                    break;
            }
            acc = w - ((w ^ mix) + mix * mix);
            // Mask to 0..63 and offset by 32 give a printable char.
            char ch = (char) (((Integer.rotateLeft(acc, 9) ^ mix ^ state) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * key here is the parameter, which shadows the final field of the same name; the method runs a
     * fixed chain with one branch and no loops.
     */
    public int reverseMix(int key) {
        int x = seed ^ key;
        int doubled = x + x;
        int b = Integer.reverseBytes(x) + doubled;
        // Parsed as 199470631 - (((seed + b) * 511) ^ ((b | 0xbe3ae27) ^ (b & 0x11c))).
        int c = 199470631 - ((seed + b) * 511 ^ ((b | 0xbe3ae27) ^ b & 0x11c));
        int d = x + (doubled ^ ((c | key) ^ c & 0x2a2));
        // The branch either rebuilds b from key and d, or replaces d with c shifted left by b &
        // 0x1f.
        if (((c | d) ^ c & 0x3d8) > d) {
            int t = b - ((key | d) ^ d & 0x18a);
            b = t ^ c * t;
        } else {
            d = c << (b & 0x1f);
        }
        return Integer.rotateLeft(c, 17) ^ d ^ b;
    }

    /**
     * Folds up to 32 longs, in order, into one long whose high word mixes acc, mix and state and
     * whose low word is acc.
     */
    public long foldLongArray(long[] arr) {
        int mix = seed;
        int acc = 199470689;
        int state = Integer.reverse(mix) ^ 0xbe3ae61;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high 32 bits into the low 32 and keeps the low int; for v =
            // 0x0000000100000002L this gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            mix -= mix ^ state;
            int k = 2;
            // Two rounds (k = 2, then 1) feeding the folded value into acc and then acc into
            // state.
            do {
                acc -= state ^ folded;
                state ^= ((acc | k) ^ acc & 0xcc) + state * acc;
            } while (--k > 0);
            acc = state + mix;
            state -= (acc | mix) ^ acc & 0x395;
            switch ((mix ^ folded) & 3) {
                case 0:
                    state -= Integer.rotateRight(state, folded & 0x1f);
                    break;
                case 1:
                    mix = state >> (folded & 0x1f) ^ (state ^ acc) ^ mix;
                    break;
                case 2:
                    state += state + state ^ state - folded;
                    break;
                case 3:
                    // mix | mix is mix, so state becomes mix with the bits of 0x383 cleared.
                    state = (mix | mix) ^ mix & 0x383;
                    break;
                default:
                    acc ^= Integer.rotateRight(mix, state & 0x1f) ^ (folded + state) * 989;
                    break;
            }
        }
        // Masking acc with 0xffffffffL keeps its sign out of the high word.
        return (long) (Integer.rotateLeft(acc, 31) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each position into a value and insertion-sorts those values; output length is
     * min(a.length, 32).
     */
    public int[] insertionSortMixed(int[] a, boolean desc) {
        int mix = seed;
        int acc = 199470412;
        int state = Integer.bitCount(mix) ^ 0xbe3ad4c;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int t = mix - (state + mix ^ acc * acc);
            for (int j = 0; j < 2; j++) {
                acc ^= (state ^ state) + (t - state);
                // lowestOneBit(0) is 0 and lowestOneBit(1) is 1, so t ends as 1 ^ state.
                t = Integer.lowestOneBit(j) ^ state;
            }
            int d = acc + acc;
            int e = d + (((d | state) ^ d & 0x2e8) + d);
            int k = 2;
            do {
                e ^= Integer.lowestOneBit(val);
                state -= (acc | seed) ^ acc & 0x14b;
            } while (--k > 0);
            mix = e ^ (seed + e) * 965 + state * state;
            // val feeds state here through two products, and state feeds both the output and the
            // next position.
            state ^= (val + acc) * 887 ^ (mix + val) * 99;
            b[i] = Integer.rotateLeft(acc, 24) + state ^ mix;
        }
        // Insertion sort: each b[i] is held in key while larger (or, with desc, smaller) earlier
        // values shift one slot right.
        for (int i = 1; i < n; i++) {
            int key = b[i];
            int j = i - 1;
            // Strict comparison stops at equal values, so equal values keep their relative order.
            while (j >= 0 && (desc ? b[j] < key : b[j] > key)) {
                b[j + 1] = b[j];
                j--;
            }
            b[j + 1] = key;
        }
        return b;
    }

    /**
     * Copies each entry under pfx + key + a hex tag, in the input's iteration order; values go
     * through String.valueOf, so a null value becomes "null". If two entries produce the same new
     * key, the later one replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pfx) {
        int mix = seed;
        int acc = 199471250;
        int state = Integer.reverseBytes(mix) ^ 0xbe3b092;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // mix starts equal to seed, so (mix - seed) & 3 is 0 and the first entry takes case 0.
            switch (mix - seed & 3) {
                case 0:
                    state = (mix + h) * 965 - state * state;
                    break;
                case 1:
                    state ^= acc * seed ^ acc >> (seed & 0x1f);
                    break;
                case 2:
                    acc -= acc * seed;
                    break;
                default:
                    acc ^= acc + mix + ((state | state) ^ state & 0x1b8);
                    break;
            }
            int t = mix - ((acc ^ h) + (seed + mix) * 831);
            int u = acc + t;
            for (int i = 0; i < 4; i++) {
                // With u = acc + t, t + i differs from u unless acc equals i, so the else branch
                // runs only when acc is 0 to 3 and matches the round.
                if (t + i != u) {
                    state ^= state + h + seed * state;
                } else {
                    state += u - state - (t ^ u);
                }
            }
            int w = u - (u ^ seed);
            mix = t ^ (w + state) * 871 + Integer.rotateLeft(t, seed & 0x1f);
            acc = w * mix ^ seed + mix;
            // The tag is unmasked, so it is one to eight hex digits, and negative values show as
            // two's complement, -1 giving "ffffffff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 14) + state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with seed XOR extraSeed; null counts as "".
     */
    public int hashWithSeed(String s, int extraSeed) {
        int m = extraSeed ^ seed;
        int acc = 199471203;
        int state = Integer.bitCount(m) ^ 0xbe3b063;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // m absorbs state and acc from the previous character before the current one is used.
            m ^= state ^ acc ^ seed * acc;
            int d = state - c;
            int e = acc + (m + acc + d);
            // d is state - c, so state becomes c: after 'A' state is 65, and the final state is
            // the code of the last hashed character.
            state -= d;
            acc = e ^ Integer.reverseBytes(e);
            // Four additions of seed, a wrapping acc += 4 * seed.
            for (int j = 0; j < 4; j++) {
                acc += seed;
            }
        }
        return Integer.rotateLeft(acc, 8) ^ m ^ state;
    }

    /**
     * Reverses the first 64 characters and cuts them into pieces where a mixed bit is clear;
     * joining the pieces gives that reversed prefix, and no piece is empty.
     */
    public String[] splitOnBits(String s) {
        int mix = seed;
        int acc = 199470748;
        int state = Integer.reverse(mix) ^ 0xbe3ae9c;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks the kept prefix back to front.
            char c = s.charAt(n - 1 - i);
            int t = acc + acc + (state & 0xd4 ^ (state | c));
            state = t - (mix >> (t & 0x1f));
            mix = (Integer.reverseBytes(mix) ^ state) + (state - acc);
            int sq = state * state;
            switch (sq & 3) {
                case 0:
                    state += acc * acc + state * c;
                    break;
                case 1:
                    mix ^= state - c ^ state + state;
                    break;
                case 2:
                    state = (Integer.reverse(state) ^ acc) - Integer.rotateRight(state, c & 0x1f) ^ state;
                    break;
                case 3: {
                    int u = acc + state;
                    mix += u ^ u * 183;
                    break;
                }
                default:
                    acc -= sq;
                    break;
            }
            // acc ^ acc ^ state leaves acc equal to state.
            acc ^= acc ^ state;
            cur = cur.append(c);
            // A zero in bit 1 of the mixed value closes the current piece after this character.
            if (((Integer.rotateLeft(acc, 1) - state ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The characters after the last cut become the final piece; an empty input gives an empty
        // array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters with seed XOR extraSeed into one int built from acc, m and f.
     */
    public int hashSeeded(String s, int extraSeed) {
        int m = extraSeed ^ seed;
        int acc = 199470749;
        int f = Integer.reverseBytes(m) ^ 0xbe3ae9d;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The character picks the rotation of acc, and m picks its arithmetic shift.
            int g = m - (Integer.rotateRight(acc, ch & 0x1f) ^ acc >> (m & 0x1f));
            acc += seed * acc + (acc ^ g);
            // Three rounds; each sets g to f - g, so g alternates between two values tied to f.
            for (int j = 0; j < 3; j++) {
                acc += (f + acc) * 7 + ((g | g) ^ g & 0x7d);
                g = f - g;
            }
            if ((g ^ f) <= g) {
                int u = f ^ f + ch;
                f = u - (((ch | u) ^ u & 0x325) - Integer.rotateLeft(acc, g & 0x1f));
            } else {
                acc -= (acc | f) ^ acc & 0x265;
            }
            // m is rebuilt from g and f, so the next character starts from this one's outcome.
            m = g + ((f | g) ^ f & 0x20);
        }
        return Integer.rotateLeft(acc, 13) ^ m ^ f;
    }

    /**
     * Splits the first 64 characters, in order, into pieces ended where the low three bits of a
     * mixed value are zero; no piece is empty and joining them gives the prefix.
     */
    public List<String> splitWords(String s) {
        int mix = seed;
        int acc = 199470984;
        int state = Integer.reverse(mix) ^ 0xbe3af88;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (state ^ acc ^ (state + c) * 561);
            acc = acc << (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x5a);
            for (int j = 0; j < 2; j++) {
                // mix - (mix + mix) * 441 is -881 * mix, so two rounds multiply mix by 881 squared
                // with wraparound.
                mix -= (mix + mix) * 441;
            }
            state = t + (mix - t ^ mix >> (seed & 0x1f));
            // Three rounds; the test uses the wrapping square of state.
            for (int j = 0; j < 3; j++) {
                if (state * state < 2) {
                    mix = state - mix - (Integer.reverse(acc) ^ state);
                } else {
                    state -= state ^ mix;
                }
            }
            cur = cur.append(c);
            // Low three bits zero ends the current piece after this character.
            if (((Integer.rotateLeft(acc, 1) ^ mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one byte per input position (up to 32) from a running mix of seed and extra.
     */
    public byte[] transformBytes(byte[] in, int extra) {
        int m = extra ^ seed;
        int n = 0xbe3ad4d ^ Integer.reverseBytes(m);
        final int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            for (int j = 0; j < 4; j++) {
                // Four shifts by m & 0x1f: with a count of 8 all 32 bits move out and n becomes 0,
                // and with a count of 0 n is unchanged.
                n <<= m & 0x1f;
            }
            int r = Integer.reverseBytes(seed) ^ m;
            int t = m + (m >> (n & 0x1f) ^ n << (m & 0x1f));
            m = t - (n * r - (t ^ t));
            // The cast keeps the low 8 bits of (rotateLeft(r, 2) - n) ^ m.
            out[i] = (byte) (Integer.rotateLeft(r, 2) - n ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces ended where bits 0 and 2 of a mixed
     * value are both zero; no piece is empty.
     */
    public String[] splitChunks(String s) {
        int acc = 199471156;
        int state = Integer.reverseBytes(seed) ^ 0xbe3b034;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The else branch runs only when acc shifted by state & 0x1f is exactly 21.
            if (acc >>> (state & 0x1f) != 21) {
                Integer.rotateLeft(state, c & 0x1f);
                Integer.highestOneBit(state);
            } else {
                state -= seed + state ^ state + seed;
            }
            // The character enters acc here and state on the next line through highestOneBit(c).
            acc += Integer.bitCount(state) ^ acc ^ (acc ^ c);
            state += Integer.highestOneBit(c) ^ acc;
            cur = cur.append(c);
            // Parsed as rotateLeft(acc, 30) ^ (state - acc + acc * acc) ^ state, masked with 5.
            if (((Integer.rotateLeft(acc, 30) ^ state - acc + acc * acc ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through a fixed chain and a three-step fold.
     */
    public int mixThree(int x) {
        int[] parts = new int[3];
        int mixed = seed ^ x;
        // Parsed as (reverse(mixed) ^ 0xbe3addb) - (((x + 199470555) * 209) ^ 1).
        int base = (Integer.reverse(mixed) ^ 0xbe3addb) - ((x + 199470555) * 209 ^ 1);
        int rotated = Integer.rotateRight(base, mixed & 0x1f) ^ base;
        int state = mixed + (seed + mixed);
        int spread = rotated ^ rotated + state;
        int folded = spread + (state * spread ^ 199470555 - spread);
        parts[0] = Integer.highestOneBit(folded) ^ state;
        parts[1] = folded ^ seed;
        parts[2] = Integer.bitCount(seed) ^ 0xbe3addb;
        for (int i = 0; i < 3; i++) {
            // Each round adds the constant to state and XORs in the top set bit of one part and
            // folded.
            state = state + 199470555 ^ (Integer.highestOneBit(parts[i]) ^ folded);
        }
        // Parsed as state ^ (rotateLeft(199470555, 26) - folded).
        return state ^ Integer.rotateLeft(199470555, 26) - folded;
    }

    /**
     * Mixes one int with seed over two branch rounds and a final fold.
     */
    public int mixTwo(int x) {
        int a = seed ^ x;
        int d = 199470510;
        int b = Integer.bitCount(a) ^ 0xbe3adae;

        int len = 2;
        while (len > 0) {
            // The wrapping product (d + d) * 271 decides whether a loses reverse(x) ^ d or d is
            // multiplied by a.
            if ((d + d) * 271 <= b) {
                a -= Integer.reverse(x) ^ d;
            } else {
                d *= a;
            }
            len--;
        }

        int rest = b - (seed + a);
        int state = a - ((d << (a & 0x1f)) - (Integer.highestOneBit(x) ^ a));

        // Parsed as (rotateLeft(d + (d >>> s), 2) - (rest - ((a | rest) ^ (a & 0x68)))) ^ state.
        return Integer.rotateLeft(d + (d >>> (seed & 0x1f)), 2) - (rest - ((a | rest) ^ a & 0x68)) ^ state;
    }

    /**
     * Puts up to 32 values into buckets 0 to 12 chosen by a running mix; the TreeMap returns
     * buckets in ascending order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int mix = seed;
        int acc = 199470527;
        int state = Integer.reverseBytes(mix) ^ 0xbe3adbf;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc + (state << (seed & 0x1f));
            state ^= t << (state & 0x1f) ^ (mix + x) * 877;
            // One round with k = 0: the test is mix with the bits of 0x2a cleared, compared
            // against 0.
            for (int k = 0; k < 1; k++) {
                if (((mix | k) ^ mix & 0x2a) > k) {
                    mix ^= Integer.reverseBytes(t);
                } else {
                    mix += state * mix + (Integer.reverse(k) ^ t);
                }
            }
            mix += (t | state) ^ t & 0xcd;
            acc = t ^ (Integer.lowestOneBit(mix) ^ mix) - (seed + state);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 9) - state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored values are x ^ state, not the raw inputs.
            list.add(x ^ state);
        }
        return map;
    }

    /**
     * Counts strings by trimmed text plus a 0..31 hex tag, in first-seen order; null entries count
     * under "" plus a tag.
     */
    public Map<String, Integer> countKeys(String[] a) {
        int mix = seed;
        int acc = 199470640;
        int state = Integer.bitCount(mix) ^ 0xbe3ae30;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = a[i];
            int h = (str == null) ? 0 : str.hashCode();
            state ^= mix << (h & 0x1f);
            int t = acc - (Integer.lowestOneBit(h) ^ state ^ (acc ^ mix));
            mix += (state + t) * 543;
            int u = t + seed - (state ^ seed);
            // An arithmetic shift never lowers a negative value, so this holds when mix is
            // negative or zero, or when seed & 0x1f is 0; with the initial seed, a positive mix
            // fails.
            if (mix >> (seed & 0x1f) >= mix) {
                int w = u ^ (u ^ u) + (state + state) * 691;
                state -= w & 0x12 ^ (seed | w);
            } else {
                Integer.reverseBytes(u);
            }
            // state ^ (seed ^ state) is seed, so acc becomes reverseBytes(h) ^ seed and depends
            // only on this string's hash.
            acc = Integer.reverseBytes(h) ^ state ^ (seed ^ state);
            String nt = a[i] == null ? "" : a[i].trim();
            // Mask 0x1f keeps the tag to one or two hex digits.
            String key = nt + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 0x1f);
            Integer c = map.get(key);
            map.put(key, (c == null ? 1 : (c + 1)));
        }
        return map;
    }

    /**
     * Mixes a, b and seed, then XORs the gcd of two adjusted magnitudes with a mixed int.
     */
    public long pairFold(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = 199470775;
        int c = Integer.reverseBytes(x) ^ 0xbe3aeb7;
        int d = c ^ (Integer.reverse(c) ^ 0xbe3aeb7);
        int rotated = Integer.rotateLeft(199470775, x & 0x1f);
        int shift = a & 0x1f;
        int e = Integer.rotateLeft(d, shift) ^ rotated;
        int len = 4;
        // Four rounds (len = 4, 3, 2, 1); highestOneBit gives 4, 2, 2, 1.
        do {
            if ((Integer.highestOneBit(len) ^ e) > 29) {
                acc *= seed;
            } else {
                acc ^= acc * seed + (acc >>> (seed & 0x1f));
            }
        } while (--len > 0);
        int w = acc - (x >>> (e & 0x1f));
        for (int j = 0; j < 2; j++) {
            // Two rounds; each subtracts x + e + seed + e from e.
            e -= x + e + (seed + e);
        }
        // Parsed as (x << shift) ^ (w * x), with shift taken from a's low five bits.
        int out = x << shift ^ w * x;
        int tail = out + a;
        // Long casts before Math.abs keep Integer.MIN_VALUE positive; both values are at least 1.
        long m1 = Math.abs((long) a) + (out & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (m2 != 0) {
            long tmp = m2;
            m2 = m1 % m2;
            m1 = tmp;
        }
        // Parsed as out ^ (rotateLeft(tail, 21) - e), sign-extended before the XOR with the gcd.
        return m1 ^ (out ^ Integer.rotateLeft(tail, 21) - e);
    }

    /**
     * Splits the reversed first 64 characters into pieces ended where the low two bits of a mixed
     * value are zero; no piece is empty.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int acc = 199471216;
        int state = Integer.bitCount(mix) ^ 0xbe3b070;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state ^ state is 0, so state loses rotateRight(mix, mix & 0x1f) and gains mix * mix.
            state = state - ((state ^ state) + Integer.rotateRight(mix, mix & 0x1f)) + mix * mix;
            int t = (acc + c) * 885 + Integer.rotateRight(acc, seed & 0x1f);
            int k = 3;
            do {
                // Three rounds (k = 3, 2, 1); parsed as ((state | k) ^ (state & 0x31b)) < 18.
                if (((state | k) ^ state & 0x31b) < 18) {
                    t -= seed * mix + (Integer.reverse(state) ^ mix);
                } else {
                    mix += mix * t ^ (state + t) * 21;
                }
            } while (--k > 0);
            acc = t - c ^ seed + t;
            cur = cur.append(c);
            // Parsed as 3 & ((rotateLeft(acc, 8) - state) ^ mix).
            if ((3 & (Integer.rotateLeft(acc, 8) - state ^ mix)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales each input (up to 32) by a mixed factor of 1 to 128 divided by |state| + 1.
     */
    public double[] transformDoubles(double[] in) {
        int mix = seed;
        int acc = 199470526;
        int state = Integer.reverseBytes(mix) ^ 0xbe3adbe;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 and other
            // doubles with short mantissas those bits are 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Two rounds; state and mix change from acc, which is fixed during the loop.
            for (int k = 0; k < 2; k++) {
                state ^= acc + acc;
                mix -= mix ^ acc;
            }
            Integer.reverseBytes(seed);
            acc = mix ^ state ^ seed + mix;
            int t = mix - (acc >> (mix & 0x1f));
            mix = t ^ (bits + t) * 831;
            // Same formula as scaleDoubles: the divisor is at least 1, and casting to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 23) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry under prefix + key + a hex tag in the source's iteration order; null keys
     * and values become "null", and colliding new keys keep the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int mix = seed;
        int acc = 199471094;
        int state = Integer.bitCount(mix) ^ 0xbe3aff6;

        Map<String, String> result = new LinkedHashMap<>();
        if (src == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> en : src.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();

            int prod = acc * h;
            // Always 0; t below is mix - prod.
            int zero = state ^ state;
            int t = mix - (prod ^ zero);
            mix = t ^ (state - acc ^ Integer.rotateRight(t, acc & 0x1f));
            switch ((Integer.reverse(mix) ^ state) & 3) {
                case 0:
                    mix = prod + (mix + state) * 149;
                    break;
                case 1:
                    // Sets acc to 0.
                    acc = zero;
                    break;
                case 2:
                    state += Integer.rotateLeft(mix, state & 0x1f);
                    break;
                default:
                    acc ^= (Integer.bitCount(mix) ^ state) + (Integer.reverseBytes(h) ^ mix);
                    break;
            }
            // The two XORs with acc cancel, so u is reverse(mix).
            int u = acc ^ (Integer.reverse(mix) ^ acc);
            state ^= state + mix - Integer.rotateRight(state, mix & 0x1f);
            acc = u ^ ((h | state) ^ state & 0x2f3 ^ Integer.rotateLeft(state, u & 0x1f));

            // Unmasked tag: one to eight hex digits.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - state ^ mix);
            result.put(outKey, String.valueOf(en.getValue()));
        }
        return result;
    }

    /**
     * Produces one mixed int per input position (up to 32) in input order.
     */
    public int[] mixInts(int[] a) {
        int mix = seed;
        int acc = 199470985;
        int state = Integer.bitCount(mix) ^ 0xbe3af89;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int k = 0; k < 3; k++) {
                // mix - mix is 0, so t is state.
                int t = state ^ mix - mix;
                state = t + ((acc ^ t) + (Integer.bitCount(acc) ^ t));
            }
            int limit = acc - (acc + seed - (acc ^ seed)) - (seed ^ mix);
            int round = 3;
            // Three rounds, each comparing state ^ seed with limit.
            do {
                if ((state ^ seed) > limit) {
                    mix += seed * mix ^ (mix + state) * 819;
                } else {
                    mix ^= state;
                }
            } while (--round > 0);
            acc = limit - mix * state - (Integer.reverse(state) ^ mix);
            // The input enters only through Integer.bitCount(v): at the same position after the
            // same earlier inputs, 3 and 5 (two set bits each) give the same output.
            state += Integer.bitCount(v) ^ mix;
            b[i] = Integer.rotateLeft(acc, 26) + state ^ mix;
        }
        return b;
    }

    /**
     * Produces one mixed int per input position (up to 32) from a rotating mix of seed and acc.
     */
    public int[] mixIntsRotating(int[] a) {
        int mix = seed;
        Integer.reverseBytes(mix);
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int acc = 199470619;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // acc | acc is acc, so this is rotateRight(mix, acc & 0x1f) minus acc with the bits of
            // 0x261 cleared.
            mix = Integer.rotateRight(mix, acc & 0x1f) - ((acc | acc) ^ acc & 0x261);
            int t = (seed | acc) ^ acc & 0x188;
            int u = t - t * t;
            // Parsed as u - ((u - acc) ^ (acc * mix)).
            int w = u - (u - acc ^ acc * mix);
            acc = Integer.rotateRight(acc, w & 0x1f) ^ (acc + acc) * 589;
            switch ((w ^ w) & 3) {
                case 0:
                    acc += acc - seed - (Integer.reverse(acc) ^ acc);
                    break;
                case 1:
                    acc ^= acc ^ acc;
                    break;
                case 2:
                    acc ^= acc - v + mix * acc;
                    break;
                case 3:
                    mix -= (v | acc) ^ acc & 0x2e6 ^ (seed + acc) * 31;
                    break;
                default:
                    mix += Integer.rotateLeft(w, v & 0x1f);
                    break;
            }
            // Parsed as (rotateLeft(acc, 19) + w) ^ mix.
            out[i] = Integer.rotateLeft(acc, 19) + w ^ mix;
        }
        return out;
    }

    /**
     * Mixes a, b and seed in a fixed chain, then XORs the gcd of two adjusted magnitudes with a
     * mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int state = Integer.bitCount(x) ^ 0xbe3aeeb;
        // state - state is 0, so low is (x & 0x99) ^ (x | a).
        int low = state - state + (x & 0x99 ^ (x | a));
        int spread = Integer.rotateRight(state, seed & 0x1f) - (199470827 + seed) * 477;
        int top = Integer.highestOneBit(low) ^ state ^ low;
        int folded = spread + (top ^ a);
        int tail = state - (folded + folded) * 581;
        int result;
        if (seed + top == 5) {
            int sum = top + tail;
            // sum * 63 + sum is 64 * sum, so result is top - 64 * sum with wraparound.
            result = top - (sum * 63 + sum);
        } else {
            result = tail - 1;
        }

        // Long casts before Math.abs keep Integer.MIN_VALUE positive; both values are at least 1.
        long g1 = Math.abs((long) a) + (result & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (g2 != 0) {
            long tmp = g2;
            g2 = g1 % g2;
            g1 = tmp;
        }
        // Parsed as (rotateLeft(folded, 30) + tail) ^ result, sign-extended before the XOR with
        // the gcd.
        return g1 ^ (Integer.rotateLeft(folded, 30) + tail ^ result);
    }

    /**
     * Picks one of four derivations of r1 from a, b and seed, then XORs the gcd of two adjusted
     * magnitudes with a mixed int.
     */
    public long modMix(int a, int b) {
        int x = a ^ b ^ seed;
        int state = Integer.reverse(x) ^ 0xbe3ae9d;
        int prod = state * x;
        int base = 0xbe3ae9d ^ prod;
        int r1;
        // Multiplication binds before &, so the case is ((x + state) * 183) & 3.
        switch ((x + state) * 183 & 3) {
            case 0:
                r1 = x + ((base | a) ^ base & 0x288 ^ Integer.rotateLeft(x, base & 0x1f));
                break;
            case 1: {
                int d = (seed + base) * 815;
                r1 = x - d;
                break;
            }
            case 2:
                r1 = x ^ prod;
                break;
            case 3: {
                int d = (seed | state) ^ state & 0x37c;
                r1 = x - d;
                break;
            }
            default:
                r1 = x + (base << (a & 0x1f));
                break;
        }
        int r2 = r1 + (((r1 | a) ^ r1 & 0x336) + (seed + r1));
        // r2 - r2 is 0, so r3 is base - ((base | r2) ^ (base & 0x2fc)).
        int r3 = base - ((base | r2) ^ base & 0x2fc ^ r2 - r2);
        long m1 = Math.abs((long) a) + (r2 & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (r3 & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (m2 != 0) {
            long tmp = m2;
            m2 = m1 % m2;
            m1 = tmp;
        }
        // Parsed as r2 ^ (rotateLeft(r3, 4) + state).
        return m1 ^ (r2 ^ Integer.rotateLeft(r3, 4) + state);
    }

    /**
     * Puts up to 32 values into buckets 0 to 3; the LinkedHashMap keeps buckets in first-use order
     * and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupBuckets(int[] in) {
        int mix = seed;
        int acc = 199471288;
        int state = Integer.reverse(mix) ^ 0xbe3b0b8;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds; the input enters only through Integer.bitCount(v).
                acc += Integer.bitCount(v) ^ acc;
                state = state * state - (state >> (seed & 0x1f));
            }
            Integer.reverseBytes(state);
            Integer.lowestOneBit(mix);
            Integer.lowestOneBit(seed);
            Integer.reverse(state);
            for (int k = 0; k < 4; k++) {
                int t = Integer.highestOneBit(seed) ^ state;
                acc = Integer.rotateRight(acc, state & 0x1f) ^ t;
            }
            // u is built from the acc of the rotation loop before acc is replaced on the next line
            // but one.
            int u = mix + (acc & 0x5e ^ (acc | state));
            Integer.highestOneBit(state);
            acc = state - seed;
            // u - u is 0, so mix is u ^ (acc with the bits of 0xe7 cleared).
            mix = u ^ u - u + ((acc | acc) ^ acc & 0xe7);
            // Clearing the sign bit keeps the bucket in 0..3.
            int b = ((Integer.rotateLeft(acc, 20) + state ^ mix) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(b, lst);
            }
            // Stored values are v ^ state.
            lst.add(v ^ state);
        }
        return map;
    }

    /**
     * Counts strings by trimmed text plus a 0..31 hex tag, in first-seen order.
     */
    public Map<String, Integer> countKeysShifted(String[] a) {
        int mix = seed;
        int acc = 199470875;
        int state = Integer.reverseBytes(mix) ^ 0xbe3af1b;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = a[i];
            // The string hash is used only as a rotation amount, so only its low five bits affect
            // the mixing.
            int rotated = Integer.rotateLeft(state, (str == null ? 0 : str.hashCode()) & 0x1f);
            int[] parts = new int[2];
            int t = state + (rotated - ((acc | seed) ^ acc & 0xb4));
            parts[0] = (seed + mix) * 951;
            parts[1] = mix ^ acc;
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateRight(acc, t & 0x1f) ^ parts[j] * acc;
            }
            int k = 4;
            // Four rounds (k = 4..1); t ^ t is 0, so acc gains acc - seed each time.
            do {
                acc += acc - seed ^ (t ^ t);
                mix -= mix * acc + Integer.rotateRight(t, seed & 0x1f);
            } while (--k > 0);
            // acc loses itself shifted left by its own low five bits.
            acc -= acc << (acc & 0x1f);
            state = t - Integer.rotateRight(t, seed & 0x1f) - (seed * mix + Integer.rotateLeft(acc, acc & 0x1f));
            String nt = a[i] == null ? "" : a[i].trim();
            String key = nt + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ mix ^ state) & 0x1f);
            Integer c = map.get(key);
            map.put(key, (c == null ? 1 : (c + 1)));
        }
        return map;
    }

    /**
     * Puts up to 32 values into buckets 0 to 11 in a TreeMap, so buckets come out ascending and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] in) {
        int mix = seed;
        int acc = 199470767;
        int state = Integer.bitCount(mix) ^ 0xbe3aeaf;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t;
            // The case is (seed + acc) & 3; cases 2 and 3 both take the default, which multiplies
            // mix by v.
            switch (seed + acc & 3) {
                case 0:
                    t = acc ^ mix << (state & 0x1f);
                    break;
                case 1:
                    t = acc + (acc - acc + Integer.rotateRight(mix, state & 0x1f));
                    break;
                default:
                    t = acc ^ mix * v;
                    break;
            }
            // state - state is 0 and 0 ^ (t + mix) is t + mix, so mix becomes 2 * mix + t.
            mix += state - state ^ t + mix;
            state += state ^ v;
            int u = seed * mix - (t & 0x2be ^ (t | v));
            for (int j = 0; j < 2; j++) {
                int w = u * state;
                // Two rounds comparing the wrapping product u * state with state.
                if (w < state) {
                    state += Integer.rotateLeft(state, mix & 0x1f) - w;
                } else {
                    u -= (mix | mix) ^ mix & 0x191;
                }
            }
            acc = mix - u + (Integer.reverseBytes(u) ^ mix) ^ u;
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ state);
        }
        return map;
    }

    /**
     * Picks one of four updates of x, y or z, then XORs the gcd of two adjusted magnitudes with a
     * mixed int.
     */
    public long gcdMixRotate(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 199470378;
        int z = Integer.reverseBytes(x) ^ 0xbe3ad2a;
        // Only the low two bits of x and of the constant decide the low two bits of the product,
        // and so the case.
        switch (x * 199470378 & 3) {
            case 0:
                x ^= z - x ^ x - 199470378;
                break;
            case 1:
                y = 199470378 + (z << (x & 0x1f));
                break;
            case 2:
                z = Integer.rotateRight(z, x & 0x1f);
                z += (x | 0xbe3ad2a) ^ x & 0x3e1;
                break;
            case 3:
                z += 199470378 + x + (z ^ a);
                break;
            default:
                y = z;
                break;
        }
        // Parsed as z + (x + z) - ((y | x) ^ (y & 0x3ca)).
        int w = z + (x + z) - ((y | x) ^ y & 0x3ca);
        for (int k = 0; k < 2; k++) {
            x -= Integer.rotateLeft(w, seed & 0x1f) ^ (seed ^ w);
        }
        int t = w ^ x * x;
        long g1 = Math.abs((long) a) + (x & 0xff) + 1L;
        // y stays at 199470378 unless case 1 runs, so g2 often uses the constant's low byte.
        long g2 = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (g2 != 0) {
            long tmp = g2;
            g2 = g1 % g2;
            g1 = tmp;
        }
        // x, the rotated y and t are XORed, then sign-extended before the XOR with the gcd.
        return g1 ^ (x ^ Integer.rotateLeft(y, 20) ^ t);
    }

    /**
     * Mixes one int with seed by summing three derived parts.
     */
    public int mixFour(int x) {
        int[] t = new int[3];
        int a = seed ^ x;
        Integer.bitCount(a);
        int base = 199470723 - a;
        // a ^ a is 0, so c is base - (base - x), which is x.
        int c = base + ((a ^ a) - (base - x));
        int sum = 199470723 + (199470723 >>> (c & 0x1f));
        t[0] = Integer.reverse(seed) ^ c;
        t[1] = Integer.rotateRight(sum, x & 0x1f);
        t[2] = (seed | c) ^ c & 0x14b;
        // Adds all three parts to sum, which already holds the constant plus its shifted copy.
        for (int i = 0; i < 3; i++) sum += t[i];
        // Parsed as (x + sum) ^ (rotateLeft(sum, 26) - c).
        return x + sum ^ Integer.rotateLeft(sum, 26) - c;
    }

    /**
     * Counts strings by trimmed text plus a 0..31 hex tag, in first-seen order.
     */
    public Map<String, Integer> countKeysMixed(String[] a) {
        int mix = seed;
        int acc = 199470638;
        int state = Integer.reverseBytes(mix) ^ 0xbe3ae2e;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int h = (s == null) ? 0 : s.hashCode();
            // state grows by seed at every position, so the same string gives different tags at
            // different positions.
            state += seed;
            mix ^= acc ^ Integer.reverseBytes(h) ^ ((mix | state) ^ mix & 0x116);
            // acc is mix shifted by the hash's low five bits.
            acc = mix << (h & 0x1f);
            if ((seed + mix) * 941 < 6) {
                state ^= (acc + mix) * 437;
                acc -= mix;
            } else {
                mix += acc + acc + (h + state) * 661;
            }
            // Two rounds multiplying state by mix; a mix of 0 sets state to 0.
            for (int g = 0; g < 2; g++) {
                state *= mix;
                acc += (Integer.highestOneBit(state) ^ acc) + Integer.rotateRight(state, mix & 0x1f);
            }
            String nt = a[i] == null ? "" : a[i].trim();
            String key = nt + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ mix ^ state) & 0x1f);
            Integer c2 = map.get(key);
            map.put(key, (c2 == null ? 1 : (c2 + 1)));
        }
        return map;
    }

    /**
     * Hashes the first 64 characters with seed XOR seedMix into one int.
     */
    public int hashStringSeed(String s, int seedMix) {
        int x = seedMix ^ seed;
        int acc = 199470588;
        int state = Integer.reverseBytes(x) ^ 0xbe3adfc;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            char c0 = s.charAt(j);
            int t = acc - seed - (state - c0);
            // t ^ (t ^ x) is x, so state equals x at the start of each character.
            state = t ^ (t ^ x);
            int k = 3;
            // Three rounds (k = 3, 2, 1) feeding the character into x and state into acc.
            do {
                x ^= state - c0;
                acc -= (state >> (state & 0x1f)) + (acc ^ k);
            } while (--k > 0);
            // Four rounds; the wrapping product state * acc picks which pair is XORed into acc.
            for (int r = 0; r < 4; r++) {
                int left;
                int right;
                if (state * acc >= acc) {
                    left = acc ^ state;
                    right = state >> (acc & 0x1f);
                } else {
                    left = (x | acc) ^ x & 0x6e;
                    right = seed + acc;
                }
                acc ^= left - right;
            }
            acc -= Integer.lowestOneBit(state) ^ acc;
        }
        return Integer.rotateLeft(acc, 28) - state ^ x;
    }

    /**
     * Counts strings by trimmed text plus a 0..31 hex tag, in first-seen order.
     */
    public Map<String, Integer> countKeysAlt(String[] a) {
        int mix = seed;
        int acc = 199470522;
        int state = Integer.reverseBytes(mix) ^ 0xbe3adba;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = a[i];
            int h = (str == null) ? 0 : str.hashCode();
            int t = acc ^ (state ^ mix) ^ ((mix | h) ^ mix & 0x112);
            // t - (h + t) is -h, so acc is the negated hash: h = 5 gives acc = -5.
            acc = t - (h + t);
            if (((acc | mix) ^ acc & 0x30f) <= mix) {
                mix -= Integer.rotateRight(acc, mix & 0x1f);
            } else {
                mix += Integer.rotateRight(state, acc & 0x1f);
            }
            // With acc = -h, state grows by the hash.
            state -= acc;
            String nt = a[i] == null ? "" : a[i].trim();
            String key = nt + Integer.toHexString((Integer.rotateLeft(acc, 4) - state ^ mix) & 0x1f);
            Integer c2 = map.get(key);
            map.put(key, (c2 == null ? 1 : (c2 + 1)));
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, in row and column order, skipping null rows, into one
     * long.
     */
    public long foldMatrixLong(int[][] m) {
        int mix = seed;
        int acc = 199471264;
        int state = Integer.bitCount(mix) ^ 0xbe3b0a0;
        final int b = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < b; i++) {
            if (m[i] == null) continue;
            final int n = Math.min(m[i].length, 16);
            for (int j = 0; j < n; j++) {
                int v = m[i][j];
                int t = (acc + mix) * 137;
                acc = t + (t + state) * 793;
                Integer.reverse(v);
                // Four rounds XORing mix, acc, seed and state into acc.
                for (int k = 0; k < 4; k++) {
                    acc ^= (mix | acc) ^ mix & 0x2d7 ^ seed + state;
                }
                for (int k = 0; k < 2; k++) {
                    mix += mix >> (acc & 0x1f);
                    state ^= (seed + acc) * 769 - (Integer.lowestOneBit(state) ^ acc);
                }
                // The matrix value enters here, through (v | state) ^ (state & 0x247).
                state = state + ((v | state) ^ state & 0x247 ^ (state ^ acc)) - (seed + mix);
            }
        }
        // High word is (rotateLeft(acc, 27) - state) ^ mix; the low word is acc's raw bits.
        return (long) (Integer.rotateLeft(acc, 27) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits one printable character from 32 to 95 for each of the first 64 characters, walking
     * them back to front.
     */
    public String mixStringReverse(String s) {
        int mix = seed;
        int acc = 199470809;
        int state = Integer.reverseBytes(mix) ^ 0xbe3aed9;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char raw = s.charAt(n - 1 - i);
            int tmp = Integer.rotateRight(state, mix & 0x1f) + (state & 0x53 ^ (state | acc));
            // tmp ^ tmp is 0, so state becomes tmp + (mix ^ highestOneBit(mix)).
            state = tmp + (mix ^ Integer.highestOneBit(mix) ^ (tmp ^ tmp));
            for (int z = 2; z >= 0; z--) {
                if (acc + z >= acc) {
                    Integer.reverse(raw);
                }
            }
            int u = state * seed;
            mix = u * u + (state + seed) * 205;
            // acc + (mix - acc) is mix.
            int w = acc + (mix - acc);
            acc = w - (((seed | mix) ^ mix & 0x214) + (w ^ w));
            // Mask to 0..63 plus 32 gives a printable char.
            char out = (char) (((Integer.rotateLeft(acc, 27) + state ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Copies each entry under pfx + key + a hex tag, in iteration order; null keys and values
     * become "null", and colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapKeysMix(Map<String, String> in, String pfx) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0xbe3b0c0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        int u = 199471296;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int sum = u + mix;
            // u - u is 0, so state loses (u + mix) * 807.
            state += u - u - sum * 807;
            int t;
            if ((Integer.bitCount(seed) ^ state) < state) {
                mix ^= sum;
                t = (seed + mix) * 567;
            } else {
                t = (state | mix) ^ state & 0xad ^ (state + mix) * 207;
            }
            int diff = mix - t;
            // Clears diff's top set bit: diff = 11 (binary 1011) gives 8 ^ 11 = 3.
            u = Integer.highestOneBit(diff) ^ diff;
            mix = Integer.rotateRight(u, diff & 0x1f);
            // Unmasked tag: one to eight hex digits.
            String hash = Integer.toHexString(Integer.rotateLeft(u, 29) + state ^ mix);
            String newKey = pfx + k + hash;
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies each entry under pfx + key + a hex tag built from a running mix with k0; null keys
     * and values become "null".
     */
    public Map<String, String> prefixMapKeysRotate(Map<String, String> in, String pfx) {
        int mix = seed;
        int acc = 199470495;
        int k0 = Integer.reverse(mix) ^ 0xbe3ad9f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = mix - Integer.rotateRight(mix, k0 & 0x1f);
            mix = t + (seed * k0 ^ (Integer.reverseBytes(k0) ^ t));
            switch ((k0 + k0) * 655 & 3) {
                case 0:
                    acc = (mix + k0) * 645;
                    break;
                case 1:
                    acc += k0 - hash + (hash + acc);
                    break;
                case 2:
                    mix ^= Integer.bitCount(hash) ^ mix ^ acc + k0;
                    break;
                case 3:
                    mix += Integer.rotateLeft(k0, hash & 0x1f) + acc * acc;
                    break;
                default:
                    k0 = mix - hash;
                    break;
            }
            int sum = k0 + mix;
            // Parsed as reverseBytes(mix) ^ sum ^ (seed + mix), added to acc.
            acc += Integer.reverseBytes(mix) ^ sum ^ seed + mix;
            // k0 for the next entry is sum minus ((sum | mix) ^ (sum & 0x30e)).
            k0 = sum - ((sum | mix) ^ sum & 0x30e);
            // Unmasked tag from rotateLeft(acc, 2) ^ mix ^ k0.
            String outKey = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ mix ^ k0);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }
}
