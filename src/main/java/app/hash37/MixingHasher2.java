/*
 * Provides a set of deterministic scramblers that turn ints, longs, doubles, strings and arrays
 * into hashes, derived arrays, bucket maps, split strings or last-match indices. Each method
 * builds its own local state from the shared seed field, sometimes combined with a caller key. It
 * then advances that state once per input element, so the result depends on the values, on their
 * order and on seed. Inputs are capped before the loop: arrays to 32 elements, matrices to 16 by
 * 16, strings to 64 chars and stream lengths to the range 0 to 64. A null input is treated as
 * empty. No method here calls another method of this class, and all working state lives in locals,
 * so calls do not affect one another.
 */
package app.hash37;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines over ints, longs, doubles,
 * strings and arrays. Inputs are capped in length before processing.
 */
public final class MixingHasher2 {

    /**
     * Final, so it keeps the value the constructor assigns for the whole life of the object.
     */
    public final long baseKey;
    /**
     * Public and not final, and every method reads it at the start of each call, so assigning it
     * between calls changes all later results. No method in this class writes it.
     */
    public int seed;

    /**
     * Both fields get fixed values, so two instances made with this constructor give identical
     * results until seed is reassigned on one of them.
     */
    public MixingHasher2() {
        this.seed = 711325;
        this.baseKey = 299790758L;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of mat into a long. A null mat gives zero
     * rows and null rows are skipped, so neither changes the state, and cells past the caps are
     * ignored. Each row is walked from its last kept column back to its first, so a 20-column row
     * feeds columns 15 down to 0.
     */
    public long hashIntMatrix(int[][] mat) {
        int acc = seed;
        int x = Integer.bitCount(acc) ^ 0x11de72c2;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][cols - 1 - c];
                    x = (Integer.bitCount(x) ^ 0x11de72c2) + (x + 299791042) * 397 - ((seed | 0x11de72c2) ^ 0x2c0);
                    // Subtracting acc together with the constant leaves acc equal to the negated
                    // constant. The two-step loop below therefore starts from the same acc for
                    // every cell, and v reaches acc only through the first branch.
                    acc -= 299791042 + acc;
                    int k = 2;
                    // With k starting at 2, the post-decrement test runs the body twice, with k
                    // equal to 1 and then 0 inside, so the rotation amounts are 1 and 0.
                    while (k-- > 0) {
                        if (Integer.rotateLeft(acc, k & 0x1f) < k) {
                            acc ^= 599582084 - (x + v) * 819;
                        } else {
                            acc += acc * x - (x ^ x);
                        }
                    }
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^. The mixed int, (rotated constant plus
        // x) xor acc, fills the high 32 bits, and the low 32 bits are always the same constant.
        return (long) (Integer.rotateLeft(299791042, 16) + x ^ acc) << 32 ^ 299791042 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars of s, taken in order, over five counters and returns them. Each
     * char adds between 1 and 4 to exactly one counter, so for n processed chars the counters sum
     * to between n and 4n. A null or empty string returns five zeros.
     */
    public int[] bucketCountsFromString(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791241;
        int y = bits ^ 0x11de7389;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            int t = acc * seed;
            // Four rounds either fold ch into t or reshape y from x and a shift taken from t; ch
            // reaches t only through the first branch.
            for (int k = 0; k < 4; k++) {
                if (x + t <= t) {
                    t += (x ^ t) + (y + ch);
                } else {
                    y = y + x ^ x << (t & 0x1f);
                }
            }
            int rounds = 4;
            int u = t + (seed + y);
            // XORing x with itself cancels, so x becomes highestOneBit(u): zero when u is zero,
            // otherwise a single set bit. For example, u = 12 gives 8, and any negative u gives
            // Integer.MIN_VALUE.
            x ^= Integer.highestOneBit(u) ^ x;
            y += (Integer.lowestOneBit(x) ^ y) + (y >>> (y & 0x1f));
            // rounds starts at 4 and the test decrements before comparing, so the body runs four
            // times.
            do {
                int sh = y & 0x1f;
                if (y << sh >= y) {
                    y ^= (Integer.highestOneBit(u) ^ u) + Integer.rotateRight(u, sh);
                } else {
                    x += seed * x - Integer.rotateLeft(x, sh);
                }
            } while (--rounds > 0);
            acc = u + (x ^ y);
            // Clearing the sign bit keeps the index non-negative before % 5. For example, a mixed
            // value of -7 becomes 2147483641, which selects bucket 1; if y & 3 is 2, that bucket
            // grows by 3.
            buckets[((Integer.rotateLeft(x, 20) ^ acc ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 32 elements and returns the last position p where a value mixed from the
     * running state equals needle. It returns -1 when nothing matches or haystack is null or
     * empty. The test compares a derived value, not haystack[p] itself, and h starts from seed ^
     * needle, so the needle changes the whole walk as well as the target.
     */
    public int searchByReverse(int[] haystack, int needle) {
        int h = seed ^ needle;
        int rev = Integer.reverse(h);
        int x = 299791544;
        int y = rev ^ 0x11de74b8;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int lastIdx = -1;
        for (int p = 0; p < n; p++) {
            int v = haystack[p];
            int t = x + (y ^ v);
            int sh = v & 0x1f;
            h -= (h >>> sh) - (t + v);
            // sel is 0 to 3 and picks the source of y's shift amount below. 0 uses h shifted by sh
            // xor seed * t, 1 uses a rotation of h plus y, and 2 or 3 add two shifted copies of h.
            // Only the low five bits of the chosen value shift t.
            int sel = (Integer.highestOneBit(y) ^ h) & 3;
            y = (t >>> ((sel != 0
                    ? sel != 1 ? (h >> (t & 0x1f)) + (h >>> (y & 0x1f)) : Integer.rotateRight(h, h & 0x1f) + y
                    : h << sh ^ seed * t) & 0x1f)) + seed * t;
            x = t ^ (v + y ^ t - h);
            // The addition happens before the XOR with h. A later match overwrites lastIdx, so
            // repeated matches report the final one.
            if ((Integer.rotateLeft(x, 29) + y ^ h) == needle) {
                lastIdx = p;
            }
        }
        return lastIdx;
    }

    /**
     * Same contract as searchByReverse: the last position whose mixed value equals needle, or -1.
     * Here the starting y comes from the byte-reversed h, and each step runs a three-round inner
     * loop.
     */
    public int searchByReverseBytes(int[] haystack, int needle) {
        int h = seed ^ needle;
        int rev = Integer.reverseBytes(h);
        int x = 299791156;
        int y = rev ^ 0x11de7334;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int lastIdx = -1;
        for (int p = 0; p < n; p++) {
            int v = haystack[p];
            x ^= seed + y ^ y + x;
            int sh = v & 0x1f;
            int t = y ^ (y << (y & 0x1f) ^ Integer.rotateLeft(y, sh));
            int k = 3;
            // k starts at 3 and the body runs three times with k equal to 3, 2 and 1; k enters t
            // only through the second branch.
            do {
                if (Integer.rotateRight(x, seed & 0x1f) >= h) {
                    // The right side evaluates as t ^ (t & 0x1b), which is t with the 0x1b bits
                    // cleared, and x is XORed with that.
                    x ^= (t | t) ^ t & 0x1b;
                } else {
                    t += h + k - Integer.rotateLeft(x, h & 0x1f);
                }
            } while (--k > 0);
            // & binds before ^, so the test is ((x | h) ^ (x & 0x3da)) <= 30. This is a signed
            // comparison, so any negative result takes the first branch.
            if (((x | h) ^ x & 0x3da) <= 30) {
                x += (h + v) * 343;
                h ^= Integer.rotateLeft(t, sh) - (h >>> (x & 0x1f));
            } else {
                h = ((h | t) ^ h & 0x324) + h * t;
            }
            y = t + ((t ^ x) + (x ^ v)) + v * h;
            if ((Integer.rotateLeft(x, 14) - y ^ h) == needle) {
                lastIdx = p;
            }
        }
        return lastIdx;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals key, or -1.
     * The starting y uses the bit count of seed ^ key, so key shapes the state as well as the
     * target.
     */
    public int searchByBitCount(int[] arr, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int x = 299790945;
        int y = bits ^ 0x11de7261;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = y + ((x >> (h & 0x1f)) + (y - h));
            int u = t ^ (x ^ h) + (Integer.reverse(t) ^ t);
            int w;
            // If reversed h xor u equals v exactly, w mixes h and v. Otherwise u is replaced by an
            // arithmetic shift of h and w becomes x ^ v. Each element reaches z through one of
            // these two paths.
            if ((Integer.reverse(h) ^ u) == v) {
                w = (h + v) * 871;
            } else {
                u = h >> (seed & 0x1f);
                w = x ^ v;
            }
            int z = u ^ w;
            x = (h + h) * 311 ^ (Integer.reverseBytes(v) ^ z);
            y = z - ((x ^ z) + (z + x));
            // Subtraction comes before the XOR with h. Later matches replace earlier ones.
            if ((Integer.rotateLeft(x, 5) - y ^ h) == key) {
                idx = p;
            }
        }
        return idx;
    }

    /**
     * Returns n longs, where n is len clamped to 0..64: a negative len gives an empty list and len
     * 100 gives 64 entries. len also enters the starting state through seed ^ len, so a shorter
     * stream need not be a prefix of a longer one.
     */
    public List<Long> streamLongs(int len) {
        int h = seed ^ len;
        int y = Integer.reverse(h) ^ 0x11de73f3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int p = 0; p < n; p++) {
            // back counts down from n - 1 to 0, so the first list element is mixed with the
            // largest index.
            int back = n - 1 - p;
            h ^= Integer.rotateRight(y, h & 0x1f) + (Integer.reverseBytes(seed) ^ 0x11de73f3);
            for (int k = 0; k < 2; k++) {
                h = ((Integer.reverseBytes(back) ^ 0x11de73f3) + Integer.rotateRight(299791347, seed & 0x1f) + y) * 611;
            }
            for (int k = 0; k < 4; k++) {
                // Four rounds, each XORing h with the sum of its left and right rotations by 19.
                h ^= Integer.rotateLeft(h, 19) + Integer.rotateRight(h, 19);
            }
            int t = y ^ (Integer.lowestOneBit(h) ^ 0x11de73f3);
            y = t ^ (seed + t ^ t << 19);
            // The mixed int fills the high 32 bits. The low 32 bits are the same constant for
            // every element, as in hashIntMatrix.
            out.add((long) (Integer.rotateLeft(299791347, 3) ^ h ^ y) << 32 ^ 299791347 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns a new array with one mixed int per kept element (at most 32); arr is only read. acc,
     * x and y carry from element to element, so an input value can change its own output and every
     * later one.
     */
    public int[] mixIntArray(int[] arr) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299790776;
        int y = rb ^ 0x11de71b8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = x - Integer.rotateRight(acc, seed & 0x1f);
            // t ^ t is zero, so u starts equal to y.
            int u = y + (t ^ t);
            y = u - ((acc + seed) * 213 ^ u - v);
            // This is a signed comparison. When the scaled sum is at most v, acc and t are
            // remixed; otherwise y is replaced by acc squared.
            if ((t + y) * 191 <= v) {
                acc -= (y + y) * 983 ^ y * y;
                t ^= Integer.rotateRight(t, seed & 0x1f) ^ y - t;
            } else {
                y = acc * acc;
            }
            // Parses as (acc & 0xac) ^ (v | acc), which is where the element value enters acc.
            acc = acc & 0xac ^ (v | acc);
            x = t + ((y + y) * 475 + acc * y);
            res[p] = Integer.rotateLeft(x, 2) - y ^ acc;
        }
        return res;
    }

    /**
     * Mixes one int with seed in a fixed number of steps and no loop state carried between calls.
     * Equal inputs under equal seed give equal outputs.
     */
    public int mixInt(int x) {
        int h = x ^ seed;
        int bits = Integer.bitCount(h);
        int y = 299791326;
        int z = bits ^ 0x11de73de;
        Integer.lowestOneBit(299791326);
        int sh = h & 0x1f;
        for (int k = 0; k < 4; k++) {
            // Each pass sets y to y - (y - z - (z >> sh)), which simplifies to z + (z >> sh), so
            // the loop leaves y at that value. For example, z = 8 and sh = 1 give 12.
            y -= y - z - (z >> sh);
        }
        // Precedence groups this as y ^ (((h | h) ^ (h & 0x2bb)) - (h + y) * 517).
        int t = y ^ ((h | h) ^ h & 0x2bb) - (h + y) * 517;
        int u = t + (t - seed);
        int w = z + (Integer.rotateRight(z, sh) ^ seed * h);
        // Addition binds before ^, so the result is h ^ (rotation + w).
        return h ^ Integer.rotateLeft((u + u) * 969 + (seed + z), 16) + w;
    }

    /**
     * Folds the first 32 longs into one long, reading them from the last kept element back to the
     * first. A null or empty array returns a value built only from the seed-derived starting
     * state.
     */
    public long mixLongArray(long[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299790893;
        int y = rev ^ 0x11de722d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int p = 0; p < n; p++) {
            long w = arr[n - 1 - p];
            // Folds the upper half into the lower before truncating. For example, w =
            // 0x0000000100000002 gives w >>> 32 = 1, and the low int of w ^ 1 is 3.
            int m = (int) (w ^ w >>> 32);
            acc = ((acc ^ (x ^ seed ^ (y ^ acc))) + x) * 369 - (y >>> (seed & 0x1f) ^ y - y);
            // Three rounds alternate x and y, feeding m into x each time.
            for (int k = 0; k < 3; k++) {
                x = y ^ m;
                y += y - acc + (seed ^ x);
            }
            // Three rounds add m to acc again, and k enters x through the OR.
            for (int k = 0; k < 3; k++) {
                acc += m;
                x += (x | k) ^ x & 0x394 ^ (x ^ acc);
            }
            x += acc - y ^ (x + x) * 941;
        }
        // Masking x with 0xffffffffL stops sign extension from overwriting the high half. For
        // example, x = -1 contributes 4294967295 rather than -1L, which would flip all 64 bits.
        return (long) (Integer.rotateLeft(x, 5) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of s under salt, reading them from the last kept char back to the
     * first. A null or empty string returns a value that depends only on salt and seed.
     */
    public int hashStringWithSeed(String s, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int x = 299790836;
        int y = bits ^ 0x11de71f4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(n - 1 - p);
            x -= (seed + y) * 623 - (y >>> (h & 0x1f));
            h -= h - y ^ (y ^ x);
            int t = y ^ x >> (ch & 0x1f);
            // t ^ t is zero, so u starts equal to t.
            int u = t - (t ^ t);
            int rounds = 1;
            // rounds starts at 1 and the post-decrement test runs the body exactly once.
            while (rounds-- > 0) {
                h -= h ^ seed;
                u -= seed ^ x;
            }
            for (int k = 0; k < 3; k++) {
                // Parses as a conditional. If u >> (seed & 0x1f) differs from h, u is XORed with
                // (h + u) ^ ((h | ch) ^ (h & 0x16c)); otherwise it is XORed with (seed + x) * 759
                // - h * u.
                u ^= u >> (seed & 0x1f) != h ? h + u ^ ((h | ch) ^ h & 0x16c) : (seed + x) * 759 - h * u;
            }
            y = u - (Integer.reverse(ch) ^ u ^ ((h | ch) ^ h & 0x1fa));
        }
        // The rotation plus y is computed first, then XORed with h.
        return Integer.rotateLeft(x, 30) + y ^ h;
    }

    /**
     * Creates a new MixHasher5 on every call and passes x through its mixInt. It then folds that
     * result with seed, so the output depends on the value that mixer returns.
     */
    public int mixWithIntMixer(int x) {
        int mixed = new MixHasher5().mixInt(x);
        int h = seed ^ mixed;
        int y = (Integer.reverse(h) ^ 0x11de7509) + seed;
        // Subtraction binds before ^, so z is (h - constant) ^ 0xad346709.
        int z = h - 299791625 ^ 0xad346709;
        int t = h ^ (z ^ mixed) + (h << (z & 0x1f));
        // Two rounds rebuild y from u, z, t and the mixed input, each round starting from the
        // previous y.
        for (int k = 0; k < 2; k++) {
            int u = y + (z * y ^ t * mixed);
            y = u ^ ((u | z) ^ u & 0x1de) - (Integer.bitCount(z) ^ u);
        }
        return Integer.rotateLeft(z, 20) ^ t ^ y;
    }

    /**
     * Folds the first 32 longs into one long in forward order, turning each element into an int
     * with the same upper-into-lower XOR used by mixLongArray.
     */
    public long mixLongs(long[] arr) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791558;
        int y = rb ^ 0x11de74c6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int p = 0; p < n; p++) {
            long w = arr[p];
            int m = (int) (w ^ w >>> 32);
            int t = acc + acc - (x ^ seed);
            int accShift = acc & 0x1f;
            Integer.rotateRight(t, accShift);
            int mShift = m & 0x1f;
            Integer.rotateLeft(acc, mShift);
            // Four rounds, each subtracting (t | acc) ^ (t & 0x40) from t.
            for (int k = 0; k < 4; k++) {
                t -= (t | acc) ^ t & 0x40;
            }
            int u = t + (acc << (y & 0x1f) ^ ((t | t) ^ t & 0x204));
            // This is a signed comparison. The first branch folds m into acc, scaled by m and
            // mixed with a shift of acc by mShift.
            if (Integer.rotateRight(u, seed & 0x1f) > y) {
                acc -= (y ^ u - m) * m ^ acc >> mShift;
            } else {
                Integer.rotateLeft(u, accShift);
            }
            // x and y are rebuilt from u and m and carry into the next element.
            x = u - (u + u) * 59;
            y = (m + x) * 41;
        }
        // High half from the mixed int; low half is x zero-extended by the mask.
        return (long) (Integer.rotateLeft(x, 29) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns a new array of one mixed int per kept element, at most 32; arr is only read.
     */
    public int[] mixIntsToArray(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299790862;
        int y = rev ^ 0x11de720e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            // The unsigned shift uses the low five bits of x, then subtracts x ^ seed.
            y = (y >>> (x & 0x1f)) - (x ^ seed);
            int t = x - (x >>> (y & 0x1f) ^ y * acc) - acc;
            if (t - t < 13) {
                y = (acc + y) * 689 - (y - v) ^ y;
                acc = v + y;
            } else {
                acc ^= y >> (v & 0x1f);
            }
            x = t + (y + y ^ seed * t);
            // Subtraction binds before ^, so each output is (rotated x minus y) ^ acc.
            out[p] = Integer.rotateLeft(x, 3) - y ^ acc;
        }
        return out;
    }

    /**
     * Groups a derived value per element into lists keyed 0 to 10. The LinkedHashMap iterates keys
     * in the order each bucket first received a value, and buckets that received nothing are
     * absent. A null or empty array gives an empty map. Lists hold v ^ y, not the input values,
     * and duplicate inputs each add their own entry.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791566;
        int y = rev ^ 0x11de74ce;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            // A new three-slot array per element captures y, t and acc-based values before the
            // loop below uses them in order.
            int[] taps = new int[3];
            int v = arr[p];
            int t = x ^ y - v;
            y -= seed + acc;
            taps[0] = y << (acc & 0x1f);
            taps[1] = Integer.reverse(y) ^ t;
            taps[2] = acc << (t & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each round rebuilds y from acc and one tap, using the previous y's low bits as
                // the shift amount, so the three taps are chained.
                y = (acc >> (y & 0x1f)) - (taps[k] + acc);
            }
            x = t + (acc * y - (Integer.reverse(seed) ^ t));
            int u = acc + ((x | y) ^ x & 0x64);
            acc = u + ((y << (x & 0x1f)) + (seed ^ u));
            // Clearing the sign bit before % 11 keeps bucket in 0..10.
            int bucket = ((Integer.rotateLeft(x, 16) + y ^ acc) & 0x7fffffff) % 11;
            List<Integer> lst = m.get(bucket);
            // A list is created only the first time its bucket is seen; later elements for the
            // same bucket append to it.
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Folds the first 32 longs into one long, reading from the last kept element back to the
     * first.
     */
    public long foldLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791389;
        int y = bits ^ 0x11de741d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int p = 0; p < n; p++) {
            long w = arr[n - 1 - p];
            int m = (int) (w ^ w >>> 32);
            int t = y - (x + m);
            int sh = acc & 0x1f;
            x = Integer.rotateRight(t, sh) + (x & 0x3c8 ^ (m | x));
            int k = 3;
            // k starts at 3, so this runs three times with k equal to 3, 2 and 1; k enters x
            // through t + k.
            do {
                int u = x + ((x ^ t) - (acc >> sh));
                x = u ^ Integer.rotateLeft(u, u & 0x1f) + (t + k);
            } while (--k > 0);
            y = t - (x - t);
            Integer.reverseBytes(x);
            // Two rounds, each subtracting bitCount(y) ^ acc from acc.
            for (int j = 0; j < 2; j++) {
                acc -= Integer.bitCount(y) ^ acc;
            }
        }
        // Same packing as the other folds: mixed int high, x zero-extended low.
        return (long) (Integer.rotateLeft(x, 18) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds at most 16 by 16 cells of mat into a long, row by row and left to right within a row.
     * A null mat or null rows add nothing.
     */
    public long foldIntMatrix(int[][] mat) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791469;
        int y = rb ^ 0x11de746d;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    int t = ((x | v) ^ x & 0xb2) + (x - x);
                    int u = (x + seed) * 495 + (t ^ acc);
                    // The low two bits of u ^ v choose one of four ways to form h, so the formula
                    // can change from cell to cell.
                    int shape = (u ^ v) & 3;
                    int h;
                    if (shape == 0) {
                        h = u + (acc - acc);
                    } else if (shape == 1) {
                        h = u ^ (u << (u & 0x1f)) + Integer.rotateLeft(u, v & 0x1f);
                    } else if (shape == 2) {
                        h = u * v;
                    } else {
                        h = u + ((t ^ u) - (seed + u) * 383);
                    }
                    x = h ^ (t ^ v) + (acc & 0x11d ^ (acc | h));
                    int z = t ^ x;
                    // z ^ z is zero, so acc becomes z shifted left by v's low five bits. For
                    // example, v = 33 shifts by 1.
                    acc = z << (v & 0x1f) ^ (z ^ z);
                    // The additions reduce to acc - z, so y is z ^ (acc - z).
                    y = z ^ x + acc - (z + x);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 27) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals key, or -1
     * when none matches or arr is null or empty.
     */
    public int searchMixed(int[] arr, int key) {
        int h = seed ^ key;
        int rb = Integer.reverseBytes(h);
        int x = 299790836;
        int y = rb ^ 0x11de71f4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            y = y + x * x ^ ((h | x) ^ h & 0x29d) - (x - h);
            // Four rounds compare h + k with x as signed ints. The first branch sets y to x ^ v;
            // the second subtracts y ^ h from h.
            for (int k = 0; k < 4; k++) {
                if (h + k < x) {
                    y = x ^ v;
                } else {
                    h -= y ^ h;
                }
            }
            // Evaluates as (x & 0x27a) ^ (x | h).
            x = x & 0x27a ^ (x | h);
            if ((Integer.rotateLeft(x, 12) ^ h ^ y) == key) {
                idx = p;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 chars of s under seedIn, reading from the last kept char back to the
     * first. A null or empty string depends only on seedIn and seed.
     */
    public int hashStringMixed(String s, int seedIn) {
        int h = seedIn ^ seed;
        int rb = Integer.reverseBytes(h);
        int x = 299791270;
        int y = rb ^ 0x11de73a6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(n - 1 - p);
            // Three rounds rebuild x from y unless y ^ h already equals x, in which case x is
            // mixed with h and seed.
            for (int k = 0; k < 3; k++) {
                if ((y ^ h) != x) {
                    x = ((y | y) ^ y & 9) - Integer.rotateLeft(y, h & 0x1f);
                } else {
                    x += h * x ^ seed * h;
                }
            }
            int t = x + h - (ch ^ h);
            int sh = h & 0x1f;
            x += t << sh;
            // Four rounds alternate: t takes a shifted x, and x takes a value from seed and h.
            for (int k = 0; k < 4; k++) {
                t ^= x >> sh;
                x ^= (seed | h) ^ h & 0x2c3;
            }
            int u = t - seed * h;
            y = (u >> sh) - (u ^ h);
        }
        return Integer.rotateLeft(x, 5) + y ^ h;
    }

    /**
     * Returns a string of one char per processed input char, at most 64. Output position p
     * corresponds to input position n - 1 - p, so the order is reversed. Every output char lies in
     * the range 32 to 95.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791086;
        int y = bits ^ 0x11de72ee;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(n - 1 - p);
            int t = acc - (acc + y - (x + acc));
            int u = t + y;
            x -= u;
            acc = t - (u ^ (y + x) * 777);
            int w = y + ((y + ch) * 161 ^ y * x);
            for (int k = 0; k < 2; k++) {
                x = x + (x << (x & 0x1f)) ^ (w ^ w);
            }
            y = w + (acc + x);
            // The low two bits of a rotated x pick one of four updates: reset acc to ch, or one of
            // three rebuilds of y.
            int bucket = Integer.rotateRight(x, acc & 0x1f) & 3;
            if (bucket == 0) {
                // acc -= acc - ch leaves acc equal to ch.
                acc -= acc - ch;
            } else if (bucket == 1) {
                y += ((seed | y) ^ y & 0x12b) + y * x;
            } else if (bucket == 2) {
                y = (seed | x) ^ x & 0x3de;
            } else {
                y = x - y - (y - ch);
            }
            // Six low bits plus 32 give a printable ASCII char. For example, 0 maps to a space and
            // 63 maps to an underscore.
            sb.append((char) (((Integer.rotateLeft(x, 19) - y ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new long array where out[p] is the running sum of the per-element 64-bit values up
     * to p. Long overflow wraps, and a null or empty array gives an empty result.
     */
    public long[] expandToLongs(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791445;
        int y = bits ^ 0x11de7455;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int p = 0; p < n; p++) {
            // A new three-slot array per element; each slot's bit count enters y in the loop
            // below.
            int[] stripes = new int[3];
            int v = arr[p];
            stripes[0] = (acc | v) ^ acc & 0x177;
            stripes[1] = y - acc;
            stripes[2] = Integer.rotateRight(y, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                y += (seed + acc) * 929 ^ (x ^ Integer.bitCount(stripes[k]));
            }
            int sh = y & 0x1f;
            acc -= y << sh;
            int t = acc >>> sh;
            x = ((acc | v) ^ acc & 0xe6) - (Integer.reverseBytes(seed) ^ t);
            y = t + (x - v);
            // Each element's long is added to sum before being stored, so out[p] - out[p - 1]
            // recovers element p's own value, modulo 2^64.
            sum += (long) (Integer.rotateLeft(x, 2) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
            out[p] = sum;
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed steps and a four-round loop.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int y = Integer.bitCount(h) ^ 0x11de72c7;
        int z = 0x11de72c7 ^ (Integer.bitCount(x) ^ h);
        int t = h - Integer.rotateRight(y, h & 0x1f);
        // y ^ y is zero, so u starts equal to z.
        int u = z + (y ^ y);
        int w = t ^ (Integer.reverse(x) ^ y) + (t + x) * 917;
        for (int k = 0; k < 4; k++) {
            // Compares an unsigned shift of y with w as signed ints. The first branch grows y by
            // w, u and x; the second grows w instead.
            if (y >>> (y & 0x1f) <= w) {
                y += w + u - (y - x);
            } else {
                w += y + u + (y - u);
            }
        }
        return Integer.rotateLeft(u, 12) ^ w ^ y;
    }

    /**
     * Returns n longs, where n is total clamped to 0..64; negative total gives an empty list. h is
     * rebuilt from x, y and u after each element.
     */
    public List<Long> streamLongsFromSeed(int total) {
        int h = seed ^ total;
        int bits = Integer.bitCount(h);
        int x = 299791427;
        int y = bits ^ 0x11de7443;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, total));
        for (int p = 0; p < n; p++) {
            int t = h - (Integer.highestOneBit(y) ^ h);
            int u = (Integer.bitCount(seed) ^ y) - Integer.rotateLeft(t, seed & 0x1f);
            x = x * seed - (seed + y);
            int rounds = 1;
            while (rounds-- > 0) {
                y = x + x ^ u - x;
                // x -= x - u leaves x equal to u.
                x -= x - u;
            }
            int shape = x - x & 3;
            if (shape == 0) {
                u += (seed + y) * 451;
            } else if (shape == 1) {
                y = (seed + x) * 873;
            } else if (shape == 2) {
                x = u + p ^ (Integer.highestOneBit(y) ^ y);
            } else if (shape != 3) {
                y = Integer.rotateRight(u, p & 0x1f) ^ y;
            } else {
                u += y + u + (Integer.reverse(x) ^ x);
            }
            h = x ^ y ^ u;
            // High half from the rotated x, h and y; low half is x zero-extended.
            out.add((long) (Integer.rotateLeft(x, 29) ^ h ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of s into pieces, reading from the last kept char back to the first.
     * Each piece holds its chars in reversed order, and joining the pieces gives that prefix
     * reversed. Every piece has at least one char because a char is appended before any cut. Null
     * or empty input returns an empty array.
     */
    public String[] splitByHash(String s) {
        int rev = Integer.reverse(seed);
        int x = 299790844;
        int y = rev ^ 0x11de71fc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(n - 1 - p);
            int sh = x & 0x1f;
            int t = (y | x) ^ y & 0x1d4 ^ Integer.rotateRight(y, sh);
            y ^= t + ch ^ y * x;
            // The test subtracts seed from y and compares the result with the char code as signed
            // ints. The first branch rebuilds y from t, x and ch; the second only adjusts t.
            if (y - seed <= ch) {
                int u = (Integer.reverseBytes(t) ^ x) + Integer.rotateLeft(t, sh);
                y = u + (x << (ch & 0x1f) ^ (Integer.reverseBytes(x) ^ u));
            } else {
                t ^= (y | seed) ^ y & 0x2b1;
            }
            x = (y ^ ch) + (y - seed);
            cur.append(ch);
            // A piece ends after the current char when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(x, 10) + y ^ t) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any chars collected after the last cut form a final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 chars of s, in order, over six counters; each char adds 1 to 4 to one
     * counter. Null or empty input returns six zeros.
     */
    public int[] countHashBuckets(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299790847;
        int y = rb ^ 0x11de71ff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            int rounds = 1;
            while (rounds-- > 0) {
                y = y - (acc + ch - (x << (x & 0x1f))) - (x - acc - Integer.rotateRight(acc, seed & 0x1f));
            }
            int t = y + (Integer.rotateRight(x, acc & 0x1f) + Integer.rotateRight(x, x & 0x1f));
            int u = Integer.reverseBytes(seed) ^ x;
            int w = acc + t;
            x -= u ^ w * 491;
            int sh = t & 0x1f;
            // Parses as (x >>> sh) & 3, so router is 0 to 3.
            int router = x >>> sh & 3;
            if (router == 0) {
                t += (seed | t) ^ t & 0x325;
            } else if (router == 1) {
                x += t * acc;
            } else if (router == 2) {
                t += w * 317;
            } else if (router == 3) {
                acc ^= t - t ^ w;
            } else {
                t += t >>> sh;
            }
            y = t ^ seed ^ acc - x;
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            buckets[((Integer.rotateLeft(x, 5) - y ^ acc) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, in forward order, into one long.
     */
    public long foldLongsRotated(long[] arr) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791003;
        int y = rb ^ 0x11de729b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int p = 0; p < n; p++) {
            long w = arr[p];
            int m = (int) (w ^ w >>> 32);
            int t = y - m;
            // t folds the element into y. x is then recomputed from t and a rotation of acc by t's
            // low five bits.
            x = t + Integer.rotateRight(acc, t & 0x1f);
            int bucket = x - x & 3;
            if (bucket == 0) {
                acc ^= acc + acc;
            } else if (bucket == 1) {
                x -= y << (y & 0x1f) ^ y + x;
            } else if (bucket == 2) {
                acc += seed * y + (y ^ Integer.highestOneBit(m));
            } else if (bucket == 3) {
                int sh = y & 0x1f;
                x ^= (x >>> sh) + Integer.rotateRight(x, sh);
            }
            // y for the next element is acc rotated by seed's low five bits.
            y = Integer.rotateLeft(acc, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 19) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by (k + 1) /
     * (1700597132 + 1), with k in 0..127 drawn from the mixing state. The factor is positive, so
     * signs are kept, zeros stay zeros, and NaN and infinities pass through as IEEE arithmetic
     * gives.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int x = Integer.reverse(acc) ^ 0x11de71d6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int p = 0; p < n; p++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[p]);
            int t = x - (Integer.lowestOneBit(acc) ^ 0x11de71d6);
            Integer.rotateRight(acc, bits & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= acc * 299790806 + (t ^ t);
            }
            Integer.rotateLeft(t, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                if ((acc ^ 0x11de71d6) == 299790806) {
                    acc -= 231120612;
                }
            }
            // The & 0x7f mask bounds k, so the factor lies between 1 / 1700597133 and 128 /
            // 1700597133.
            out[p] = arr[p] * (((Integer.rotateLeft(299790806, 1) - 1700597132 ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) 1700597132) + 1.0);
            x = 1700597132;
        }
        return out;
    }

    /**
     * Counts keys formed from the first 32 strings, in a LinkedHashMap ordered by first
     * appearance. Each key is the trimmed string, or the empty string for null, followed by one or
     * two hex digits from the mixing state. Equal strings can land under different keys, and the
     * counts sum to the number of processed entries.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791219;
        int y = rev ^ 0x11de7373;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            String s = arr[p];
            // A null entry hashes to 0 here and contributes an empty text part to its key.
            int hash = s == null ? 0 : s.hashCode();
            int t = x ^ (y >>> (hash & 0x1f) ^ (x ^ y));
            int u = (t | hash) ^ t & 0x39f;
            acc = Integer.rotateLeft(acc, seed & 0x1f) ^ u;
            int w = t ^ y - t + Integer.rotateRight(t, acc & 0x1f);
            y = (y ^ w) + (w + seed) * 669;
            x = w - seed * y;
            if (Integer.rotateLeft(acc, x & 0x1f) == x) {
                int z = y + y * acc;
                y = z ^ (z + z) * 399;
            } else {
                acc += hash ^ x;
            }
            // The five-bit value prints as hex 0 to 1f. For example, " ab " with value 26 gives
            // the key "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 27) ^ acc ^ y) & 0x1f);
            Integer prev = m.get(key);
            int count = 1;
            // Starts at 1 for a new key, or adds 1 to the stored count.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Mixes two ints with seed. Since a0 and a1 first meet through XOR, and a0 is also used alone
     * later, swapping them generally changes the result.
     */
    public int mixPair(int a0, int a1) {
        int h = a1 ^ a0 ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x11de7241;
        int z = h * h ^ y * y;
        int t = ((y | a0) ^ y & 0x161) - ((z | y) ^ z & 0x270) ^ (y + y) * 543 + (299790913 + y);
        int u = z + (y - a0);
        // Parses as (y - u) & 3 and picks one of four single updates to y, u or t.
        int sel = y - u & 3;
        if (sel == 0) {
            y ^= seed + u;
        } else if (sel == 1) {
            u ^= a0 * t - Integer.rotateLeft(t, t & 0x1f);
        } else if (sel == 2) {
            y -= seed * t + (y >> (u & 0x1f));
        } else {
            t = Integer.rotateRight(t, seed & 0x1f);
        }
        int w;
        // bitCount(1) is 1, so this compares t with its lowest bit flipped against y, as signed
        // ints.
        if ((Integer.bitCount(1) ^ t) >= y) {
            w = u - (u ^ u ^ y - t);
        } else {
            w = u ^ t + y;
        }
        int r = w + (Integer.reverseBytes(seed) ^ w);
        // The rotation plus y is computed before the XOR with r.
        return Integer.rotateLeft(t, 22) + y ^ r;
    }

    /**
     * Returns a new array of one mixed int per kept element, at most 32, with state carried
     * between elements.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299790933;
        int y = rev ^ 0x11de7255;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = y + (y << (seed & 0x1f));
            // & binds before ^, so the left side is (acc | t) ^ (acc & 0xf6), compared with t as
            // signed ints.
            if (((acc | t) ^ acc & 0xf6) > t) {
                int u = t + acc;
                t = u * 561 + u * 917 + (v + acc);
            } else {
                x ^= t + seed ^ (t ^ x);
            }
            // (x | x) ^ (x & 0x2a5) is x with the 0x2a5 bits cleared, and that is added to x.
            x += (x | x) ^ x & 0x2a5;
            acc -= (seed + t) * 485;
            y = t ^ Integer.rotateLeft(x, x & 0x1f);
            out[p] = Integer.rotateLeft(x, 29) - y ^ acc;
        }
        return out;
    }

    /**
     * Computes one mixed int per kept element (at most 32), then sorts those values, ascending or
     * descending. The output positions therefore no longer match input positions.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791509;
        int y = rb ^ 0x11de7495;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = ((y | v) ^ y & 0x45) + Integer.rotateLeft(x, y & 0x1f);
            int u;
            if (y + t < t) {
                u = y ^ ((acc | acc) ^ acc & 0x30e) - (Integer.lowestOneBit(v) ^ t);
                acc -= (u + v) * 673 ^ acc - acc;
            } else {
                u = y ^ t * v;
            }
            acc = acc * u ^ Integer.rotateRight(t, v & 0x1f);
            y = (u ^ t >> (u & 0x1f)) - v * t;
            x = t - (Integer.highestOneBit(acc) ^ y);
            tmp[p] = Integer.rotateLeft(x, 17) ^ acc ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort. Each pass finds the smallest (or largest when descending) remaining
            // value and swaps it into slot i. At 32 elements this is 496 comparisons. The strict
            // comparison keeps the first of equal extremes, and a self-swap when best equals i
            // changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) {
                    best = j;
                }
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Hashes the first 64 chars of s under key, in forward order. A null or empty string depends
     * only on key and seed.
     */
    public int hashStringWithKey(String s,
                                 int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int x = 299791442;
        int y = bits ^ 0x11de7452;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            int step = h + h * y + (x * x - ((y | y) ^ y & 0x2b));
            // The low two bits of (x | step) ^ (x & 0x1db) pick one of four updates, two of which
            // fold ch in.
            int dir = ((x | step) ^ x & 0x1db) & 3;
            if (dir == 0) {
                x ^= seed ^ x;
            } else if (dir == 1) {
                x ^= (x + ch) * 335;
            } else if (dir == 2) {
                y ^= x + y;
            } else if (dir == 3) {
                step += (x + ch) * 359;
            } else {
                x ^= step - ch;
            }
            // This is a signed comparison. The first branch rebuilds x and y; the second folds a
            // rotation of x by ch's low bits into x.
            if (x - step > step) {
                x ^= x - ch - (y - x);
                y ^= x - x + (Integer.highestOneBit(x) ^ step);
            } else {
                x ^= ((y | step) ^ y & 0xa1) + Integer.rotateRight(x, ch & 0x1f);
            }
            // h is rebuilt from step and ch for every char, so the previous h reaches it only
            // through step.
            h = step + (Integer.reverse(ch) ^ y);
        }
        return Integer.rotateLeft(x, 22) - y ^ h;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals needle, or
     * -1.
     */
    public int searchRotated(int[] arr, int needle) {
        int h = seed ^ needle;
        int y = 0x11de73ca ^ Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            // Simplifies to h = y + (y + h) * 361, using the old h.
            h += y - h + (y + h) * 361;
            int t = y ^ h;
            y = (y ^ seed) - t;
            // Parses as (y - v) & 3 and picks which of t, y or h is updated for this element.
            int sel = y - v & 3;
            if (sel == 0) {
                t -= (t + v) * 299 + (v + h);
            } else if (sel == 1) {
                y ^= t * y;
            } else if (sel == 2) {
                h += Integer.rotateRight(y, v & 0x1f) - (v ^ t);
            } else {
                y = Integer.rotateLeft(h, seed & 0x1f);
            }
            if ((Integer.rotateLeft(t, 17) - y ^ h) == needle) {
                pos = p;
            }
        }
        return pos;
    }

    /**
     * Mixes two ints with seed; they first meet through XOR.
     */
    public int mixTwo(int k1, int k2) {
        int h = k1 ^ k2 ^ seed;
        int rev = Integer.reverse(h);
        int x = 299791323;
        int y = (rev ^ 0x11de73db) + (rev + (Integer.reverseBytes(h) ^ 0x11de73db));
        int t = h - (Integer.bitCount(seed) ^ h);
        int u = t + t ^ y;
        for (int k = 0; k < 4; k++) {
            // Four rounds rebuild u from t and a shift of t by seed's low five bits.
            u = u - (299791323 + t ^ ((t | t) ^ t & 0x111)) + t ^ t >>> (seed & 0x1f);
        }
        int w = t + (299791323 + u + (Integer.reverse(299791323) ^ u));
        int z = u + seed * w;
        int rounds = 1;
        while (rounds-- > 0) {
            // The rotation equals z when w's low five bits are zero, or for values such as 0 and
            // -1 that look the same under any rotation.
            if (Integer.rotateRight(z, w & 0x1f) == z) {
                x = x - seed ^ (Integer.reverseBytes(seed) ^ z);
            } else {
                z -= seed * z;
            }
        }
        return w ^ Integer.rotateLeft(x, 1) ^ z;
    }

    /**
     * Groups v ^ y per element into lists keyed 0 to 11 in a TreeMap, so keys come back in
     * ascending order. Empty buckets are absent, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketSortedByHash(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791110;
        int y = bits ^ 0x11de7306;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            // Parses as (acc << (seed & 0x1f)) & 3; a shift of 2 or more makes hop zero.
            int hop = acc << (seed & 0x1f) & 3;
            if (hop == 0) {
                acc -= Integer.reverseBytes(v) ^ acc;
            } else if (hop == 1) {
                y ^= acc - y;
            } else if (hop == 2) {
                acc += Integer.bitCount(acc) ^ y;
            } else {
                x = acc ^ v;
            }
            Integer.rotateRight(x, y & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two rounds. Each sets acc to x shifted right by acc's low five bits, and the
                // second round uses the first round's result.
                acc = x >> (acc & 0x1f);
            }
            // acc -= acc - x leaves acc equal to x.
            acc -= acc - x;
            y = ((acc | v) ^ acc & 0x257 ^ (x + x) * 345 - (y - ((x + y) * 209 ^ acc - seed) >> (v & 0x1f)))
                    - (x + v) * 469;
            // Clearing the sign bit before % 12 keeps bucket in 0..11.
            int bucket = ((Integer.rotateLeft(x, 1) + y ^ acc) & 0x7fffffff) % 12;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Folds the first 32 longs, read from the last kept element back to the first, into one long.
     */
    public long foldLongsAlt(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791459;
        int y = bits ^ 0x11de7463;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int p = 0; p < n; p++) {
            long w = arr[n - 1 - p];
            int m = (int) (w ^ w >>> 32);
            int t = acc ^ ((acc | seed) ^ acc & 0x254) + (y - y);
            // y + y equals y only when y is zero, so the second branch runs only then.
            if (y + y != y) {
                y -= (y + m) * 255;
                acc = t - (seed + y - Integer.rotateLeft(y, m & 0x1f));
            } else {
                acc = t >>> (seed & 0x1f);
            }
            y += (acc + m) * 911 ^ (seed + acc) * 625;
            x = (y | m) ^ y & 0x36c;
            int k = 2;
            // k starts at 2 and the body runs twice, with k equal to 1 and then 0.
            while (k-- > 0) {
                if ((y ^ k) > acc) {
                    y -= acc - x ^ acc >>> (m & 0x1f);
                } else {
                    acc ^= (x + x) * 251;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 17) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one mixed int for each of the first n positions, with n capped at 32, then sorts
     * them ascending or descending.
     */
    public int[] sortIntArray(int[] arr, boolean descending) {
        int acc = seed;
        int x = 0x11de72c9 ^ Integer.reverseBytes(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = acc - Integer.rotateLeft(acc, acc & 0x1f);
            Integer.reverseBytes(t);
            // x advances by XOR with (seed + x) * 9 once per position.
            x ^= (seed + x) * 9;
            int u = t * t;
            // Two rounds rebuild u from its own bit count, t and x.
            for (int k = 0; k < 2; k++) {
                int c = Integer.bitCount(u) ^ t;
                u = c + (c + x) * 463;
            }
            acc = t ^ u << (u & 0x1f);
            out[p] = Integer.rotateLeft(u, 3) - x ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortMixed: each pass brings the next extreme value into slot
            // i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Groups v ^ y into lists keyed 0 to 8 in a TreeMap, reading elements from the last kept one
     * back to the first. Each list holds values in that reversed order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791158;
        int y = rb ^ 0x11de7336;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int p = 0; p < n; p++) {
            int v = arr[n - 1 - p];
            int t = x - (Integer.bitCount(seed) ^ acc);
            int u = t - (t ^ t ^ Integer.rotateLeft(acc, acc & 0x1f));
            y ^= acc ^ u;
            // When acc ^ seed equals u, x is rebuilt from u, seed and acc alone; otherwise the
            // byte-reversed element enters x.
            if ((acc ^ seed) == u) {
                int w = u ^ (Integer.reverse(seed) ^ acc ^ ((u | u) ^ u & 0x1ba));
                x = ((w | y) ^ w & 0xf4) - (w & 0x185 ^ (w | w));
            } else {
                x = u + (Integer.reverseBytes(v) ^ y ^ y - seed);
            }
            // Clearing the sign bit before % 9 keeps bucket in 0..8.
            int bucket = ((Integer.rotateLeft(x, 11) ^ acc ^ y) & 0x7fffffff) % 9;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Cuts the first 64 chars of s into pieces in forward order, so joining the pieces gives that
     * prefix back. Every piece is non-empty, and null or empty input returns an empty array.
     */
    public String[] splitOnFlag(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791732;
        int y = rev ^ 0x11de7574;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            x += x >> (acc & 0x1f);
            int sh = x & 0x1f;
            int t = (x + y) * 859 ^ x >> sh;
            y += x * ch;
            // Four rounds, each XORing t with its bit reversal and x.
            for (int k = 0; k < 4; k++) {
                t ^= Integer.reverse(t) ^ x;
            }
            acc = t - (x >>> sh ^ (seed ^ t));
            cur.append(ch);
            // A piece ends after the current char when the low two bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(x, 6) - y ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars of s into pieces, reading from the last kept char back to the first.
     * Pieces therefore hold reversed text, and joining them gives the prefix reversed.
     */
    public String[] splitOnMask(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299790978;
        int y = rev ^ 0x11de7282;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(n - 1 - p);
            int t = y - (x - y);
            for (int k = 0; k < 2; k++) {
                // acc * seed equals acc, for instance, when acc is zero or seed is 1.
                if (acc * seed == acc) {
                    acc ^= ((acc | ch) ^ acc & 0x280) - (acc + ch);
                } else {
                    x -= Integer.reverseBytes(seed) ^ acc ^ acc - acc;
                }
            }
            x -= (acc << (acc & 0x1f)) - ((t | acc) ^ t & 0x15b);
            int u = t - (acc + t) * 799;
            y = u ^ (u ^ x);
            cur.append(ch);
            // A piece ends when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(x, 19) + y ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Writes one mixed int per kept element into a new array r and returns it; arr itself is only
     * read.
     */
    public int[] mixIntsInPlace(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791252;
        int y = rev ^ 0x11de7394;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = y << (seed & 0x1f);
            int lane = 2;
            // lane starts at 2 and the body runs twice, with lane equal to 2 and then 1; lane
            // enters x in the second branch.
            do {
                if (t << (t & 0x1f) > acc) {
                    acc = (acc + acc) * 97 - (t ^ t);
                } else {
                    x += (acc + lane) * 795;
                }
            } while (--lane > 0);
            int u = t ^ x - t - (seed ^ t);
            y = u * u + (u >>> (u & 0x1f));
            // y ^ y is zero, so x is 0 here and the output reduces to (-y) ^ acc.
            x = y ^ y;
            r[p] = Integer.rotateLeft(x, 16) - y ^ acc;
        }
        return r;
    }

    /**
     * Groups v ^ y into lists keyed 0 to 8 in a TreeMap, reading elements from the last kept one
     * back to the first.
     */
    public Map<Integer, List<Integer>> groupByMix(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791200;
        int y = rev ^ 0x11de7360;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int p = 0; p < n; p++) {
            int v = arr[n - 1 - p];
            // Four rounds. Each either mixes y from x, seed and acc, or reduces acc by a product
            // of y and x.
            for (int k = 0; k < 4; k++) {
                if (x >> (x & 0x1f) > acc) {
                    y ^= (x ^ y) - (seed + acc);
                } else {
                    acc -= ((acc | acc) ^ acc & 0xdb) - y * x;
                }
            }
            // Four values taken from t, x and acc are each XORed into x together with acc in the
            // loop below.
            int[] pins = new int[4];
            int t = y ^ (y + v) * 543;
            pins[0] = (seed | t) ^ t & 0x57;
            pins[1] = x >>> (v & 0x1f);
            pins[2] = x + x;
            pins[3] = acc >> (t & 0x1f);
            for (int k = 0; k < 4; k++) {
                x ^= pins[k] ^ acc;
            }
            // acc ^ acc is zero, so y becomes t.
            y = t + (acc ^ acc);
            acc ^= Integer.lowestOneBit(y) ^ x;
            int bucket = ((Integer.rotateLeft(x, 23) - y ^ acc) & 0x7fffffff) % 9;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return m;
    }

    /**
     * Mixes two ints with seed. The starting state depends on one ^ two, and one also enters on
     * its own.
     */
    public int mixPairAlt(int one, int two) {
        int h = two ^ one ^ seed;
        int rb = Integer.reverseBytes(h);
        int x = 299791265;
        int y = rb ^ 0x11de73a1;
        // This branch runs only when the reversed one, XORed with the constant, equals h exactly;
        // it then rebuilds y and x.
        if ((Integer.reverse(one) ^ 0x11de73a1) == h) {
            y += h >>> (seed & 0x1f);
            x = Integer.lowestOneBit(299791265) ^ y ^ seed * 299791265;
        } else {
            h -= y - y;
        }
        int t = (one | y) ^ y & 0x17e ^ x;
        int u = t ^ Integer.rotateRight(t, y & 0x1f);
        int w = h ^ (h << (y & 0x1f)) - h * h;
        int z = (u >>> (w & 0x1f)) + (y & 0x2cb ^ (y | 1));
        // The rotation argument is u plus a value mixed from z, w and seed, and the rotated result
        // is XORed with w and z.
        return Integer.rotateLeft(u + (((z | w) ^ z & 0x307) - (seed ^ w)), 29) ^ w ^ z;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by (k + 1) / (|y| +
     * 1), with k in 0..127 and y drawn from the state.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299790835;
        int y = rev ^ 0x11de71f3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int p = 0; p < n; p++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern as the int that feeds the
            // branches.
            int bits = (int) Double.doubleToLongBits(arr[p]);
            int t = (seed | x) ^ x & 0x31a;
            int u = ((y << (acc & 0x1f)) + (x + x) * 303) * t;
            acc = t + Integer.rotateRight(x, x & 0x1f);
            int f = (acc + acc) * 9 & 3;
            if (f == 0) {
                x -= Integer.highestOneBit(bits) ^ x;
            } else if (f == 1) {
                acc ^= (bits | u) ^ u & 0x5f;
            } else if (f == 2) {
                u -= bits + x;
            } else if (f != 3) {
                u ^= (u + u) * 139 ^ (u ^ acc);
            } else {
                x -= (acc + u) * 759;
            }
            y = u ^ acc;
            // Casting y to double before Math.abs means y = Integer.MIN_VALUE gives 2147483648.0,
            // so the divisor is always at least 1.
            res[p] = arr[p] * (((Integer.rotateLeft(x, 14) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Returns a new long array where out[p] is the XOR of all per-element 64-bit values up to p.
     * So out[p] ^ out[p - 1] recovers element p's own value.
     */
    public long[] expandToLongsAlt(int[] arr) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791159;
        int y = rb ^ 0x11de7337;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long folded = 0L;
        for (int p = 0; p < n; p++) {
            // A new four-slot array per element; all four slots feed t in order in the loop below.
            int[] w = new int[4];
            int v = arr[p];
            int t = x - (acc ^ v);
            w[0] = (seed | y) ^ y & 0x46;
            w[1] = (y | y) ^ y & 0x391;
            int sh = v & 0x1f;
            w[2] = t << sh;
            w[3] = y << sh;
            // Four rounds, each XORing t with its acc bit count plus one slot.
            for (int k = 0; k < 4; k++) {
                t ^= (Integer.bitCount(acc) ^ t) + (w[k] ^ t);
            }
            int u = t - ((y >>> sh) - (t >> (seed & 0x1f)));
            x = u + (acc ^ u ^ (v + u) * 489);
            acc = acc - (((acc | acc) ^ acc & 0x207) + (acc ^ acc)) + (x * y + (y << (seed & 0x1f)));
            folded ^= (long) (Integer.rotateLeft(x, 9) + y ^ acc) << 32 ^ x & 0xffffffffL;
            out[p] = folded;
        }
        return out;
    }

    /**
     * Combines the greatest common divisor of two positive longs derived from p1 and p2 with a
     * mixed int.
     */
    public long gcdMix(int p1, int p2) {
        int h = p1 ^ p2 ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x11de722f ^ ((seed | 0x11de722f) ^ 0x27);
        int z = 299790895 - ((Integer.reverseBytes(h) ^ h) + ((y | 0x11de722f) ^ y & 0x1e9));
        int t = h - (seed + h) * 179;
        for (int k = 0; k < 3; k++) {
            if ((z ^ y) < k) {
                t ^= t * y - ((seed | t) ^ t & 0x10a);
            } else {
                z += ((t | y) ^ t & 0x1c3) + ((seed | z) ^ z & 0x22b);
            }
        }
        int u = Integer.rotateLeft(z, seed & 0x1f) - (z ^ p1);
        int w = z - ((Integer.reverseBytes(u) ^ y) - (y - y));
        // Math.abs on the long form avoids int overflow: p1 = Integer.MIN_VALUE gives 2147483648.
        // Adding (u & 0xff) + 1 makes both operands at least 1, so the loop below ends with a
        // positive result.
        long first = Math.abs((long) p1) + (u & 0xff) + 1L;
        long second = Math.abs((long) p2) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int expression u ^ (rotated w plus y) is sign-extended to long before the XOR, so a
        // negative value flips all 32 high bits of the divisor.
        return first ^ (u ^ Integer.rotateLeft(w, 6) + y);
    }

    /**
     * Spreads the first 64 chars of s, in order, over ten counters, adding 1 to 4 to one counter
     * per char.
     */
    public int[] countCharBuckets(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791295;
        int y = bits ^ 0x11de73bf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            // The low two bits of x ^ seed pick which of acc or y takes the char or the current
            // state.
            int path = (x ^ seed) & 3;
            if (path == 0) {
                acc = x - seed - (acc ^ ch);
            } else if (path == 1) {
                y += ch * acc ^ (y ^ ch);
            } else if (path == 2) {
                y -= y * seed + seed * y;
            } else {
                acc += path != 3 ? (y << (y & 0x1f)) - (Integer.reverseBytes(x) ^ x) : y * x;
            }
            int t = acc - x;
            acc = acc ^ Integer.highestOneBit(x) ^ t;
            x += (y | y) ^ y & 0x397;
            // y ^= y + y XORs y with its doubled value.
            y ^= y + y;
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            buckets[((Integer.rotateLeft(x, 16) - y ^ acc) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps the first 64 chars of s, in order, to the same number of output chars, each in the
     * range 32 to 95.
     */
    public String scrambleStringAlt(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791503;
        int y = rb ^ 0x11de748f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            acc -= x & 0x1f0 ^ (x | acc);
            int t = (seed | y) ^ y & 0x3a2;
            int sh = ch & 0x1f;
            int u = t ^ Integer.rotateLeft(y, sh);
            int w;
            // This is a signed comparison. The first branch also resets acc from y and ch; the
            // second leaves acc alone.
            if ((y ^ u) >= u) {
                w = u + (acc >> (u & 0x1f));
                acc = ((seed | y) ^ y & 0x23d) - y * ch;
            } else {
                w = u + Integer.rotateLeft(u, sh);
            }
            x = w ^ ((w | y) ^ w & 0x2dd) - (ch + acc);
            // Same char mapping as scrambleString: six low bits plus 32.
            sb.append((char) (((Integer.rotateLeft(x, 18) ^ acc ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through one selected update and four rounds.
     */
    public int mixSingleAlt(int x) {
        int h = seed ^ x;
        int rev = Integer.reverse(h);
        int y = rev ^ 0x11de72ed;
        int z = h - (rev + (299791085 - x));
        int sh = z & 0x1f;
        int t = (0x11de72ed ^ z) - Integer.rotateLeft(y, sh) ^ 0x11de72ed;
        int u = y + (z + x) * 629 + (seed + z) * 623;
        // The low two bits of reversed u xor t choose which of z, t or u is adjusted.
        int sel = (Integer.reverse(u) ^ t) & 3;
        if (sel == 0) {
            z = (u << sh) - (z + t) * 5;
        } else if (sel == 1) {
            t = u + z ^ z >>> sh;
        } else if (sel == 2) {
            t += (x | z) ^ z & 0x22 ^ u - seed;
        } else if (sel == 3) {
            u ^= t << (x & 0x1f);
        } else {
            z = Integer.rotateLeft(z, seed & 0x1f) + (u ^ t);
        }
        // Four rounds, each XORing t with t + z and scaling u by adding (t + u) * 25.
        for (int k = 0; k < 4; k++) {
            t ^= t + z;
            u += (t + u) * 25;
        }
        return Integer.rotateLeft(t, 31) - u ^ z;
    }

    /**
     * Mixes one int with seed; x also enters the result directly through its byte reversal.
     */
    public int mixSingleB(int x) {
        int h = seed ^ x;
        int y = Integer.reverse(h) ^ 0x11de71b8;
        int z = 299790776 + (y - y + (seed ^ y));
        int t = h + (y - z - (y + x) * 573);
        int u = y ^ (Integer.highestOneBit(t) ^ t);
        // Two rounds rotate z by seed's low five bits. The u * k term is zero in the first round.
        for (int k = 0; k < 2; k++) {
            z = Integer.rotateRight(z, seed & 0x1f);
            u += Integer.reverseBytes(seed) ^ t ^ u * k;
        }
        int rot = Integer.rotateRight(u, z & 0x1f);
        // Addition binds before ^, so the last term is the rotated z plus u.
        return Integer.reverseBytes(x) ^ z ^ rot ^ t ^ Integer.rotateLeft(z, 25) + u;
    }

    /**
     * Cuts the first 64 chars of s into pieces in forward order; every piece is non-empty.
     */
    public String[] splitOnMaskB(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791732;
        int y = rev ^ 0x11de7574;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            x ^= Integer.rotateRight(y, ch & 0x1f);
            y ^= acc + ch;
            if ((y ^ y) <= 27) {
                x += acc * x ^ y * ch;
            } else {
                int rot = Integer.rotateLeft(y, seed & 0x1f);
                y = acc + seed ^ rot;
            }
            int t = (y ^ seed) - (x - seed);
            acc = t - (t + x - ((x | ch) ^ x & 0x1c5));
            sb.append(ch);
            // A piece ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(x, 5) + y ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars of s into pieces in forward order; every piece is non-empty.
     */
    public String[] splitOnMaskC(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 299791062;
        int y = rb ^ 0x11de72d6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = s.charAt(p);
            // t is 0 to 3. The value 1 matches no branch, so y and acc keep their values before x
            // is rebuilt.
            int t = (Integer.highestOneBit(ch) ^ acc) & 3;
            if (t == 0) {
                y += seed * y;
            } else if (t == 2) {
                y += x - ch;
            } else if (t == 3) {
                acc -= Integer.reverseBytes(x) ^ acc;
            }
            int u = acc * seed;
            x = u + ch - (u + y);
            y = y - (x >> (ch & 0x1f) ^ (x + y) * 771) ^ (x - seed ^ (x + acc) * 967);
            sb.append(ch);
            // A piece ends when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(x, 16) + y ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals key, or -1.
     */
    public int searchMixedB(int[] arr, int key) {
        int h = seed ^ key;
        int rb = Integer.reverseBytes(h);
        int x = 299791143;
        int y = rb ^ 0x11de7327;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            Integer.rotateRight(h, x & 0x1f);
            // Four rounds subtract a mix of h and y from x, with x's own value carried through.
            for (int k = 0; k < 4; k++) {
                x -= h - y + (h >> (h & 0x1f));
            }
            int t = h + (h << (seed & 0x1f));
            h = t ^ t - v - (Integer.lowestOneBit(t) ^ y);
            int u = x * h;
            x = u + (u + u ^ (h ^ h)) - ((y | h) ^ y & 0x39c);
            if ((Integer.rotateLeft(x, 22) ^ h ^ y) == key) {
                idx = p;
            }
        }
        return idx;
    }

    /**
     * Returns a new long array of running sums of per-element 64-bit values; overflow wraps.
     */
    public long[] expandToLongsB(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 299791092;
        int y = bits ^ 0x11de72f4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            int t = y >>> (x & 0x1f);
            int rot = Integer.rotateLeft(acc, t & 0x1f);
            x = t - (rot ^ t + seed);
            acc ^= y * v;
            // & binds before ^, and the final & 3 picks one of four updates to x or y.
            int sel = ((acc | seed) ^ acc & 0x352) & 3;
            if (sel == 0) {
                x = (x + v) * 831;
            } else if (sel == 1) {
                x += y >>> (x & 0x1f);
            } else if (sel == 2) {
                y -= Integer.lowestOneBit(v) ^ y;
            } else {
                x -= (Integer.lowestOneBit(seed) ^ x) + (seed + acc);
            }
            y -= Integer.rotateRight(y, x & 0x1f) + acc * x;
            sum += (long) (Integer.rotateLeft(x, 6) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
            out[p] = sum;
        }
        return out;
    }

    /**
     * Computes one mixed int per kept element (at most 32), then sorts the values ascending or
     * descending.
     */
    public int[] sortMixedB(int[] arr, boolean descending) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 299791668;
        int y = rev ^ 0x11de7534;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int p = 0; p < n; p++) {
            int v = arr[p];
            if ((acc + v) * 191 < v) {
                int t = Integer.rotateLeft(acc, y & 0x1f) - (acc ^ x);
                acc = (Integer.highestOneBit(t) ^ x) + ((y | x) ^ y & 0x124) + t;
            } else {
                y -= (y | x) ^ y & 0x176;
            }
            x = (x >>> (y & 0x1f)) + (y - y);
            int u = acc ^ (acc + x) * 815;
            // Four rounds compare the bit count of u, XORed with x, against k as signed ints. They
            // raise x by a seed-based value or adjust u.
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(u) ^ x) <= k) {
                    x += (seed | y) ^ y & 0x3bc;
                } else {
                    u += y - k - Integer.rotateRight(y, u & 0x1f);
                }
            }
            // The arithmetic shift copies the sign bit of u into the top bits.
            acc = u >> (seed & 0x1f);
            r[p] = Integer.rotateLeft(x, 29) ^ acc ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortMixed, working on r.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            int swap = r[i];
            r[i] = r[best];
            r[best] = swap;
        }
        return r;
    }

    /**
     * Mixes two ints with seed. p also sets the shift sh used in the final loop.
     */
    public int mixPairB(int p, int q) {
        int h = q ^ p ^ seed;
        int y = Integer.reverse(h) ^ 0x11de7261;
        int z = 299790945 + ((y | 0x11de7261) ^ y & 0x1de);
        int t = y + seed ^ (z + z) * 619;
        int u = z + (seed * t ^ ((z | seed) ^ z & 0x30f));
        int sh = p & 0x1f;
        int w = u + (h - h - (u >> sh));
        int k = 2;
        int rounds = 2;
        // Two rounds. Each doubles and scales w unless 0 equals t, in which case h is rebuilt from
        // seed.
        while (rounds-- > 0) {
            if (w - w != t) {
                w = (w + w) * 883;
            } else {
                h = Integer.reverse(seed) ^ t;
            }
        }
        // k starts at 2 and the body runs twice, with k equal to 2 and then 1.
        do {
            t -= Integer.rotateRight(h, sh);
            h += h ^ k ^ t + w;
        } while (--k > 0);
        return Integer.rotateLeft(w, 29) ^ h ^ t;
    }
}
