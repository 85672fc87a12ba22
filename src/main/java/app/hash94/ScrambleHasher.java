/*
 * Deterministic scrambling routines that turn ints, strings, arrays and maps into mixed ints,
 * packed longs, transformed arrays, histograms, buckets and string splits. Each method seeds its
 * own local registers (named p, q, v, h and similar) from the seed field and fixed constants,
 * updates them once per input element, and derives every output from them. No method writes a
 * field, so calls can run in any order and each result depends only on the arguments and the
 * current seed. Inputs are capped: strings at 64 characters, most arrays at 32 elements, grids at
 * 16 by 16, series at 64 entries. Null strings, arrays and maps are treated as empty.
 */
package app.hash94;

import app.hash125.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable, and every method reads it at call time, so changing it between calls
     * changes all later results. No method here assigns it.
     */
    public int seed = 663_700;
    public final long tag;

    public ScrambleHasher() {
        tag = 585_585_964L;
    }

    /**
     * Starts from MixHasher5's mixInt of the value XORed with seed, folds three lanes into an
     * accumulator, then combines rotations and products of the intermediates. The result depends
     * on value, seed and what MixHasher5 returns for value. All arithmetic wraps silently on int
     * overflow.
     */
    public int mixInt(int value) {
        int[] lanes = new int[3];
        int h = new MixHasher5().mixInt(value) ^ seed;
        int acc = 585_586_616;
        // The low five bits of key later pick the right-rotation distance of h on the combining
        // step.
        int key = Integer.reverse(h) ^ 0x22e757b8;
        lanes[0] = Integer.highestOneBit(h) ^ 0x22e757b8;
        // Lanes 1 and 2 hold the same value, but acc changes between the passes that read them, so
        // each pass still contributes something different.
        lanes[2] = lanes[1] = h + 585_586_616;
        for (int i = 0; i < 3; i++) {
            // acc appears on both sides, so each pass builds on the previous one: acc becomes acc
            // XOR (seed + acc - (lane XOR key)).
            acc ^= seed + acc - (lanes[i] ^ key);
        }

        // Java binds & tighter than ^, so the bracket is ((acc & 35) ^ (seed | acc)) ^
        // rotateRight(h, key & 31), and that whole value is added to h.
        int r = h + (acc & 35 ^ (seed | acc) ^ Integer.rotateRight(h, key & 31));
        int d = key + key;
        // d + d is four times key, so the product is key * 2836 modulo 2^32.
        int mixed = r - ((d + d) * 709 - (Integer.bitCount(r) ^ r));
        int tail = key + seed * mixed;

        // Minus binds tighter than ^, so this returns mixed XOR (rotateLeft(d, 23) - tail).
        return mixed ^ Integer.rotateLeft(d, 23) - tail;
    }

    /**
     * Reads at most the first 16 rows and, in each row, at most its first 16 columns, walking each
     * row from right to left. Jagged rows work because every row uses its own length. A null grid
     * runs no steps, and the result then comes from the initial registers alone.
     */
    public long hashGrid(int[][] grid) {
        int v = seed;
        int p = 585_586_944;
        int q = Integer.reverse(v) ^ 0x22e75900;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without touching p, q or v, so it has the same effect as
            // leaving the row out.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads backward from the last kept column. For a row of length 20, columns 15
                // down to 0 are read and columns 16 to 19 never are.
                int x = grid[i][cols - 1 - j];
                q ^= ((q | v) ^ q & 313) - Integer.rotateRight(p, seed & 31);
                for (int k = 0; k < 4; k++) {
                    // Four rounds per cell, each taking one of two branches. The shift in the
                    // first branch uses only the low five bits of the cell, so x = 37 shifts v by
                    // 5. The expression parses as (p * q) ^ (v << (x & 31)).
                    if ((p + k) * 79 <= q) {
                        p = p * q ^ v << (x & 31);
                    } else {
                        q -= p << (q & 31);
                    }
                }

                int t = p + (p - x);
                v = Integer.rotateLeft(q, seed & 31);
                p = t ^ t * v;
            }
        }

        // The upper 32 bits are (rotateLeft(p, 28) + q) ^ v and the lower 32 bits are p. The
        // 0xffff_ffffL mask stops p's sign from spreading into the upper half: p = -1 gives a low
        // word of 0xffffffff instead of all 64 bits set.
        return ((long) (Integer.rotateLeft(p, 28) + q ^ v) << 32) ^ (p & 0xffff_ffffL);
    }

    /**
     * Appends the first 64 characters in order to a running chunk and closes the chunk whenever a
     * state-derived probe has its low two bits clear. Joining the returned pieces gives back the
     * first min(length, 64) characters of s. No piece is ever empty, and a null or empty string
     * yields an empty array.
     */
    public String[] splitChunks(String s) {
        int v = seed;
        int p = 585_586_195;
        int q = Integer.reverseBytes(v) ^ 0x22e75613;
        if (s == null) {
            s = "";
        }

        // Characters past index 63 are dropped and never reach any chunk.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = v + (p - q - Integer.rotateLeft(v, seed & 31));
            int u = (p + t) * 613;
            int w = t - (Integer.lowestOneBit(p) ^ p ^ u - t);
            q = u - (Integer.rotateLeft(w, u & 31) - Integer.rotateLeft(u, w & 31));
            v = w - (w * p ^ ((q | q) ^ q & 576));

            // Two passes with k = 2 and then k = 1, so p drops by 3 per character while q is
            // remixed twice.
            for (int k = 2; k > 0; k--) {
                q = (q & 689 ^ (seed | q)) + (v + seed);
                p -= k;
            }

            cur.append(c);
            // Parses as (rotateLeft(p, 13) + q) ^ v. A mask of 3 closes a chunk when both bit 0
            // and bit 1 are zero.
            int probe = Integer.rotateLeft(p, 13) + q ^ v;
            if ((probe & 3) == 0) {
                // The split happens after c is appended, so the triggering character ends its
                // chunk rather than starting the next one.
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Adds the leftover tail only when it is non-empty, which is why the array never holds an
        // empty string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters from last to first. For a 100-character string, indices 63
     * down to 0 are read and 64 to 99 are ignored. seedSalt XOR seed starts h, and the bit count
     * of that value seeds q.
     */
    public int hashStringSeeded(String s, int seedSalt) {
        int h = seedSalt ^ seed;
        int p = 585_586_663;
        int q = Integer.bitCount(h) ^ 0x22e757e7;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // A new lane array is made for each character, so no lane value carries over from the
            // previous step.
            int[] lanes = new int[4];
            char c = s.charAt(n - 1 - i);
            int t = h ^ (Integer.reverseBytes(q) ^ q);
            p = t + t;
            int u = t + ((seed + p) * 589 - (t - p));
            lanes[0] = Integer.reverse(p) ^ q;
            // An unsigned shift by p & 31. When those bits are zero the lane is p unchanged.
            lanes[1] = p >>> (p & 31);
            lanes[2] = Integer.rotateLeft(p, seed & 31);
            lanes[3] = (u + c) * 431;
            for (int k = 0; k < 4; k++) {
                p ^= ((u | q) ^ u & 279) - (lanes[k] + u) * 301;
            }

            int k = 1;
            // k-- is a post-decrement, so the test 1 > 0 passes once, the body runs with k already
            // 0, and the next test fails. (q + k) therefore equals q.
            while (k-- > 0) {
                q += ((u | q) ^ u & 357) - q * q;
                u ^= (q + k) * 649 ^ Integer.rotateRight(q, p & 31);
            }

            int w = u ^ seed;
            // w ^ w is zero, so h becomes w + ((c | w) ^ (w & 782)), and c enters h only here.
            h = w + ((c | w) ^ w & 782 ^ (w ^ w));
        }

        // Parses as (rotateLeft(p, 30) + q) ^ h.
        return Integer.rotateLeft(p, 30) + q ^ h;
    }

    /**
     * Builds each key from the trimmed token plus a state-derived hex suffix and counts repeats.
     * LinkedHashMap keeps keys in first-seen order, and at most 32 tokens are read. A null token
     * contributes hash code 0 and an empty key stem.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int v = seed;
        int p = 585_586_209;
        int q = Integer.reverseBytes(v) ^ 0x22e75621;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // Uses the untrimmed token's hashCode, so " a" and "a" mix the state differently even
            // though both share the key stem "a".
            int code = token == null ? 0 : token.hashCode();
            if (Integer.rotateRight(v, seed & 31) >= v) {
                q += (q >> (code & 31)) - ((q | v) ^ q & 976);
            } else {
                v -= q >> (v & 31);
            }

            int t = p - q;
            int u = v - (t + (q - seed));
            v = u - (p - p + (u ^ seed));
            q = v ^ p;
            p ^= (q + code) * 25 ^ ((v | v) ^ v & 281);
            Integer.rotateLeft(q, code & 31);
            Integer.lowestOneBit(v);

            for (int k = 0; k < 4; k++) {
                p += seed + v;
            }

            String key = token == null ? "" : token.trim();
            // The suffix is a value from 0 to 31 printed as hex ("0" to "1f"). A token " ab " with
            // suffix value 26 becomes key "ab1a". The suffix follows the evolving state, so two
            // equal tokens can land under different keys.
            key = key + Integer.toHexString((Integer.rotateLeft(p, 4) - q ^ v) & 31);
            Integer old = counts.get(key);
            // A missing key starts at 1. Otherwise the stored count goes up by one.
            counts.put(key, old == null ? 1 : old + 1);
        }

        return counts;
    }

    /**
     * Clamps count to 0..64, so a negative count gives an empty list and 100 gives 64 entries. The
     * count is also XORed into the starting h, so the first element already depends on count.
     */
    public List<Long> generateLongSeries(int count) {
        int h = seed ^ count;
        int p = 585_586_875;
        int q = Integer.bitCount(h) ^ 0x22e758bb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0, and its bit count feeds u.
            int t = n - 1 - i;
            q ^= (h >>> (seed & 31)) - (q - h);
            // q ^ q is zero, so u is h - (p ^ (highestOneBit(p) ^ q) ^ bitCount(t)).
            int u = h - ((q ^ q) + (p ^ (Integer.highestOneBit(p) ^ q) ^ Integer.bitCount(t)));
            p = (q ^ seed) - u * seed;
            int k = 3;
            // Post-decrement gives three passes, with k = 2, 1 and 0 inside the body.
            while (k-- > 0) {
                q -= q ^ t;
                p += Integer.rotateLeft(q, p & 31) ^ (q ^ k);
            }

            // q - q is zero, so h becomes -seed * q, wrapping on overflow.
            h = q - q - seed * q;
            // Same packing as hashGrid: the upper word is (rotateLeft(p, 2) - q) ^ h and the lower
            // word is p without sign extension.
            out.add(((long) (Integer.rotateLeft(p, 2) - q ^ h) << 32) ^ (p & 0xffff_ffffL));
        }

        return out;
    }

    /**
     * Maps up to the first 32 elements to an array of the same capped length. q is set once before
     * the loop and v is recomputed from q and x on each step, so out[i] depends only on input[i]
     * and seed, not on earlier elements.
     */
    public int[] transformArray(int[] input) {
        int v = seed;
        int q = Integer.reverseBytes(v) ^ 0x22e755c8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = v + (((q | v) ^ q & 385) - q * 585_586_120);
            int u = t + (t * t + (t << (seed & 31)));

            for (int k = 4; k > 0; k--) {
                u ^= u * q != q ? (u + q) * 863 ^ seed + q : (u + q) * 223 - (Integer.lowestOneBit(q) ^ u);
            }

            v = Integer.rotateRight(q, q & 31) + (x + 585_586_120);
            // Output is a fixed rotated constant XOR v XOR q, where v = rotateRight(q, q & 31) + x
            // + 585_586_120.
            out[i] = Integer.rotateLeft(585_586_120, 27) ^ v ^ q;
        }

        return out;
    }

    /**
     * Same 0..64 clamp as generateLongSeries, but the state starts from the bit-reversed h and
     * uses a different update schedule.
     */
    public List<Long> generateLongSeriesAlt(int count) {
        int h = seed ^ count;
        int p = 585_586_646;
        int q = Integer.reverse(h) ^ 0x22e757d6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = p + (q + q) * 583;
            // Minus binds tighter than ^, so u = h ^ (rotateRight(t, h & 31) - rotateLeft(h, q &
            // 31)).
            int u = h ^ Integer.rotateRight(t, h & 31) - Integer.rotateLeft(h, q & 31);
            // Left shift by u & 31, so the low bits of the new q are zero. With u & 31 = 4, the
            // low four bits are cleared.
            q = t << (u & 31);

            for (int k = 2; k > 0; k--) {
                // Two passes, and the branch taken can differ between them because the first
                // branch changes u and the second changes t.
                if ((u ^ q) <= q) {
                    u ^= t - seed ^ (t ^ i);
                } else {
                    t = seed + u;
                }
            }

            p = t - (q + i) * 11;
            h = u << (p & 31) ^ Integer.rotateRight(u, seed & 31);

            for (int k = 4; k > 0; k--) {
                p = p - q + (q ^ seed);
                h -= p - seed;
            }

            // Same 64-bit packing, with p rotated by 17 for the upper word.
            out.add(((long) (Integer.rotateLeft(p, 17) + q ^ h) << 32) ^ (p & 0xffff_ffffL));
        }

        return out;
    }

    /**
     * Reads up to 32 elements from last to first and files each one, masked by the current q,
     * under a state-derived key from 0 to 15. Buckets appear only when first used and keep
     * first-use order. Within a bucket, values follow processing order, which is reverse array
     * order.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int[] arr) {
        int v = seed;
        int p = 585_586_232;
        int q = Integer.reverseBytes(v) ^ 0x22e75638;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = p - ((v + v) * 627 ^ v >>> (v & 31));
            if ((Integer.highestOneBit(t) ^ q) > t) {
                t ^= (q + q) * 803;
            } else {
                q += (Integer.lowestOneBit(q) ^ q) - Integer.rotateRight(q, t & 31);
            }
            // q - q is zero, so p simply takes t.
            p = t + (q - q);
            v ^= v + seed - Integer.rotateLeft(v, seed & 31);
            // Clearing the sign bit keeps the remainder in 0..15. Without it a negative value
            // gives a negative index, since -5 % 16 is -5 in Java.
            int idx = ((Integer.rotateLeft(p, 9) - q ^ v) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }

            // The stored value is x ^ q at this step, not the raw element.
            list.add(x ^ q);
        }

        return buckets;
    }

    /**
     * Reads up to 32 elements in order, files x ^ q under keys 0..11, and returns a TreeMap, so
     * keys come back in ascending order whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] arr) {
        int v = seed;
        int p = 585_586_699;
        int q = Integer.bitCount(v) ^ 0x22e7580b;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parses as q += (v * x) ^ (v >>> (v & 31)), so the element enters the state through q
            // before the bucket is chosen.
            q += v * x ^ v >>> (v & 31);
            int t = v ^ v + p;
            int u = t + ((t + p) * 941 - (q >> (p & 31)));
            v = u + (u + q);
            if (Integer.rotateLeft(v, seed & 31) != 1) {
                v = (v >>> (seed & 31)) - (Integer.bitCount(v) ^ q);
            } else {
                p ^= p * p;
            }

            // The sign bit is cleared before % 12 so the index stays in 0..11.
            int idx = ((Integer.rotateLeft(p, 11) + q ^ v) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }

            list.add(x ^ q);
        }

        return buckets;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 16 bins. Each character adds
     * a weight of (q & 3) + 1, from 1 to 4, so the bin total lies between n and 4n for n
     * characters read.
     */
    public int[] charHistogram16(String s) {
        int v = seed;
        int p = 585_586_007;
        int q = Integer.bitCount(v) ^ 0x22e75557;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = q - (q + seed) * 963;
            // Equals q = -t.
            q = t - (t + t);
            // Branch on the wrapped sum p + q. The first branch folds the character code into p by
            // multiplication.
            if (p + q > 29) {
                p -= p * c;
            } else {
                q += (p | p) ^ p & 698;
            }
            p += c + p - (seed ^ v);
            int idx = ((Integer.rotateLeft(p, 24) + q ^ v) & 0x7fffffff) % 16;
            hist[idx] += (q & 3) + 1;
        }

        return hist;
    }

    /**
     * Mixes two ints with seed. x also enters d on its own, so swapping the arguments is not
     * assumed to give the same result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x22e755b7;
        int c = 585_586_103 - ((a + b) * 685 + (585_586_103 - a));
        int d = a - (x ^ c);
        b -= Integer.rotateLeft(b, c & 31);

        for (int k = 4; k > 0; k--) {
            // d and seed do not change inside this loop, so the same branch runs on all four
            // passes.
            if (((d | seed) ^ d & 203) == 6) {
                b ^= Integer.rotateRight(b, seed & 31);
            } else {
                c -= (b >> (c & 31)) + ((d | d) ^ d & 508);
            }
        }

        // The selector is masked to 0..3, so one of the four numbered cases is the one taken.
        switch (((b | c) ^ b & 133) & 3) {
            case 0:
                b -= b ^ b;
                break;
            case 1:
                d -= (b + b) * 549;
                break;
            case 2:
                c = c + seed + (c + c);
                break;
            case 3:
                c -= (c + d) * 483;
                break;
            default:
                d = (d & 36 ^ (d | b)) + c * b;
        }

        // Parses as (rotateLeft(c, 17) + b) ^ d.
        return Integer.rotateLeft(c, 17) + b ^ d;
    }

    /**
     * Returns the mixed values in sorted order, not the inputs. Each out[i] depends on all earlier
     * elements through p, q and v, so reordering the input changes the values themselves, not only
     * their positions.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int v = seed;
        int p = 585_586_346;
        int q = Integer.bitCount(v) ^ 0x22e756aa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = v ^ ((p | q) ^ p & 417);
            p += x;
            int c = (Integer.reverse(seed) ^ p) - t * p;

            for (int k = 2; k > 0; k--) {
                int rotated = Integer.rotateRight(q, seed & 31);
                p = (p << (seed & 31) ^ rotated) * q;
            }

            Integer.rotateRight(q, seed & 31);

            for (int k = 0; k < 3; k++) {
                p += (seed ^ q) + (q + c);
            }

            q += c - seed - Integer.rotateRight(c, p & 31);
            v = c ^ x + q;
            out[i] = Integer.rotateLeft(p, 10) + q ^ v;
        }

        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            // swap holds the index of the best value seen so far. Strict comparison keeps the
            // earliest of equal values, and with n at most 32 the scan makes at most 496
            // comparisons.
            int swap = i;

            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[swap] : out[j] < out[swap];
                if (better) {
                    swap = j;
                }
            }

            // Swaps even when swap equals i, which leaves the array unchanged for that position.
            int tmp = out[i];
            out[i] = out[swap];
            out[swap] = tmp;
        }

        return out;
    }

    /**
     * Six-bin histogram over the first 64 characters read from last to first, each adding a weight
     * from 1 to 4.
     */
    public int[] charHistogram6(String s) {
        int v = seed;
        int p = 585_586_820;
        int q = Integer.reverse(v) ^ 0x22e75884;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int k = 3; k > 0; k--) {
                // Three rounds, each recomputing p from v and q before v is remixed with it.
                p = (v + q) * 571;
                v ^= Integer.rotateRight(v, p & 31) - (p + q);
            }

            q -= p ^ (Integer.reverse(c) ^ p) - (p << (q & 31));
            p = (v + q) * 295 + (Integer.reverseBytes(q) ^ v);

            // Masked to 0..3, so the default branch handles selector value 3.
            switch (3 & Integer.rotateRight(v, v & 31)) {
                case 0:
                    p += p ^ q ^ (q ^ v);
                    break;
                case 1:
                    v += (v ^ q) + ((c | p) ^ p & 431);
                    break;
                case 2:
                    v ^= ((c | p) ^ p & 988) + seed * q;
                    break;
                default:
                    p = v - c;
                    p += Integer.reverseBytes(v) ^ q;
            }

            // The sign bit is cleared so % 6 yields 0..5.
            int idx = ((Integer.rotateLeft(p, 30) ^ v ^ q) & 0x7fffffff) % 6;
            hist[idx] += (q & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed 64-bit values. The long
     * addition wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int v = seed;
        int p = 585_586_097;
        int q = Integer.reverseBytes(v) ^ 0x22e755b1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            for (int k = 0; k < 3; k++) {
                p -= p >>> (p & 31);
                // Same as v = 2v + p.
                v += v + p;
            }

            q -= Integer.rotateLeft(p, seed & 31);
            int t = v + Integer.rotateRight(p, p & 31);

            // Masked to 0..3, so one of the four numbered cases runs.
            switch (((t | p) ^ t & 879) & 3) {
                case 0:
                    p = (p + p) * 447 - (p + q) * 717;
                    break;
                case 1:
                    p += (Integer.reverseBytes(p) ^ t) - (x + q);
                    break;
                case 2:
                    t += Integer.rotateRight(q, seed & 31);
                    break;
                case 3:
                    q -= seed + t;
                    break;
                default:
                    q -= t * q + (t + t) * 279;
            }

            v = t - ((t | q) ^ t & 475);
            // Adds the packed value whose upper word is rotateLeft(p, 11) ^ v ^ q and whose lower
            // word is p without sign extension.
            sum += ((long) (Integer.rotateLeft(p, 11) ^ v ^ q) << 32) ^ (p & 0xffff_ffffL);
            out[i] = sum;
        }

        return out;
    }

    /**
     * Produces one output character per input character, up to 64. Each output is (value & 63) +
     * 32, so it falls in the printable range from space (masked 0) to underscore (masked 63).
     */
    public String encodeChars(String s) {
        int p = 585_586_649;
        int q = Integer.reverse(seed) ^ 0x22e757d9;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // q ^ q is zero, so t = p ^ ((q | p) ^ (q & 131)).
            int t = p ^ ((q | p) ^ q & 131) - (q ^ q);
            int u = ((q | q) ^ q & 175) + (q >> (c & 31));
            // t - t is zero, so this leaves q unchanged. q still changes the output through u and
            // t.
            q -= t - t;
            int w = Integer.reverse(t) ^ u;
            int m = w ^ t + seed ^ u;
            p = t ^ ((m | seed) ^ m & 95);
            // Minus binds tighter than ^, so the masked value is m ^ (rotateLeft(p, 14) - q).
            char enc = (char) (((m ^ Integer.rotateLeft(p, 14) - q) & 63) + 32);
            out.append(enc);
        }

        return out.toString();
    }

    /**
     * Ten-bin histogram over the first 64 characters read from last to first, each adding a weight
     * from 1 to 4.
     */
    public int[] charHistogram10(String s) {
        int v = seed;
        int p = 585_586_504;
        int q = Integer.bitCount(v) ^ 0x22e75748;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int k = 3; k > 0; k--) {
                p = p + ((q ^ p) + (p - q)) + (v ^ k);
            }

            int t = q - (q + v) - (Integer.reverseBytes(v) ^ p);
            int u = p ^ c + t;

            int k = 4;
            // Four passes with k = 3, 2, 1 and 0 inside the body. The comparison uses wrapped
            // subtraction.
            while (k-- > 0) {
                if (u - t >= v) {
                    v += u - seed;
                } else {
                    v -= (u | k) ^ u & 850;
                }
            }

            p = u ^ (u + v) * 593;
            q = Integer.rotateLeft(t, t & 31) + (p + p);
            // The sign bit is cleared so % 10 yields 0..9.
            int idx = ((Integer.rotateLeft(p, 12) ^ v ^ q) & 0x7fffffff) % 10;
            hist[idx] += (q & 3) + 1;
        }

        return hist;
    }

    /**
     * Digests up to 64 characters from last to first. seedSalt XOR seed starts h, and its bit
     * count seeds q.
     */
    public int digestString(String s, int seedSalt) {
        int h = seedSalt ^ seed;
        int p = 585_586_319;
        int q = Integer.bitCount(h) ^ 0x22e7568f;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Both passes assign the same product p * h.
            for (int k = 2; k > 0; k--) {
                q = p * h;
            }

            int t = h + (q ^ seed) - (ch + p);

            int k = 1;
            // The body runs once with k = 0, so q * k adds nothing to t.
            while (k-- > 0) {
                p ^= t >>> (seed & 31);
                t += q * k;
            }

            // An unsigned shift by q & 31. For example, q & 31 = 31 keeps only t's top bit.
            h = t >>> (q & 31);
        }

        return Integer.rotateLeft(p, 12) - q ^ h;
    }

    /**
     * Reads the first 64 characters from last to first, so each returned piece holds its
     * characters reversed relative to s. A piece closes when bits 1 and 2 of the probe are both
     * zero. Pieces are never empty.
     */
    public String[] splitWords(String s) {
        int v = seed;
        int p = 585_586_584;
        int q = Integer.reverseBytes(v) ^ 0x22e75798;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            p += (v >>> (q & 31)) - (p << (v & 31));

            switch (((q | q) ^ q & 466) & 3) {
                case 0:
                    v -= seed ^ v;
                    break;
                case 1:
                    v = Integer.reverse(p) ^ p;
                    break;
                case 2:
                    p = Integer.lowestOneBit(v) ^ v;
                    break;
                default:
                    v -= Integer.rotateLeft(v, seed & 31);
            }

            // lowestOneBit of the character code: 'a' (97) gives 1 and 'b' (98) gives 2.
            int t = v ^ Integer.lowestOneBit(c);
            v = t - ((t + p) * 209 - ((seed | q) ^ q & 686));
            cur.append(c);
            int probe = Integer.rotateLeft(p, 5) + q ^ v;
            // Mask 6 tests bits 1 and 2, so bit 0 of the probe has no effect on splitting.
            if ((probe & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one character per input character, up to 64, reading forward. Each output is in
     * 32..95 and is also XORed with the source character.
     */
    public String scrambleString(String s) {
        int v = seed;
        int p = 585_586_788;
        int q = Integer.reverse(v) ^ 0x22e75864;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = q + (v - c);
            q = t - ((v << (t & 31)) + (p << (seed & 31)));
            p = p + (q << (v & 31)) + seed * v;
            v += Integer.bitCount(q) ^ p;

            // The selector mixes the byte-reversed seed with p, masked to 0..3.
            switch ((Integer.reverseBytes(seed) ^ p) & 3) {
                case 0:
                    q -= q * q + (v + v) * 653;
                    break;
                case 1:
                    p ^= p ^ p;
                    break;
                case 2:
                    v -= v + q + seed * q;
                    break;
                case 3:
                    v = (v ^ p) + (seed ^ q);
                    break;
                default:
                    v -= seed * p;
            }

            for (int k = 0; k < 4; k++) {
                // When p - q equals q the first branch flips v by seed. Otherwise q is remixed
                // using the pass number k.
                if (p - q == q) {
                    v ^= seed;
                } else {
                    q += ((q | k) ^ q & 440) - q * k;
                }
            }

            // Parses as ((rotateLeft(p, 18) + q) ^ v ^ c), masked to six bits and moved into the
            // printable range.
            out.append((char) (((Integer.rotateLeft(p, 18) + q ^ v ^ c) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Folds up to 64 characters in order. q starts from the bit-reversed seedSalt XOR seed.
     */
    public int foldString(String s, int seedSalt) {
        int h = seedSalt ^ seed;
        int p = 585_586_501;
        int q = Integer.reverse(h) ^ 0x22e75745;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // p - p is zero, so h is reset to seed ^ p at each character. After the first
            // character, seedSalt reaches later steps only through q.
            h = (seed ^ p) + (p - p);

            for (int k = 2; k > 0; k--) {
                int shift = q & 31;
                // Two passes: the first branch rewrites p, and the second sets h from a left
                // rotation of q by the same distance.
                if (Integer.rotateRight(q, shift) <= q) {
                    p -= p * q - ((p | p) ^ p & 97);
                } else {
                    h = Integer.rotateLeft(q, shift);
                }
            }

            int t = q + (Integer.rotateLeft(q, p & 31) + (p + q) * 91);
            q = (Integer.rotateRight(p, c & 31) ^ t) - (h - p);
        }

        // For an empty string the loop never runs and this returns rotateLeft(p, 14) ^ (seedSalt ^
        // seed) ^ q from the initial values.
        return Integer.rotateLeft(p, 14) ^ h ^ q;
    }

    /**
     * Maps up to 32 elements to an array of the same capped length. The registers carry over
     * between elements, so each output depends on the elements before it.
     */
    public int[] transformInts(int[] arr) {
        int v = seed;
        int p = 585_586_621;
        int q = Integer.reverse(v) ^ 0x22e757bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            p = q << (p & 31);
            // + binds tighter than &, so the rotation distance is (v + (q + q) * 405) & 31. p - p
            // adds zero.
            v = Integer.rotateRight(p, v + (q + q) * 405 & 31) + (p - p);

            switch (v * v & 3) {
                case 0:
                    p -= (p >>> (v & 31)) - (q ^ v);
                    break;
                case 1:
                    v += (seed | p) ^ p & 162 ^ x + v;
                    break;
                case 2:
                    break;
                default:
                    p += Integer.rotateRight(v, seed & 31);
            }

            // t is zero, so the next line rotates v by zero and adds p >>> (seed & 31).
            int t = p ^ p;
            q = t + (Integer.rotateLeft(v, t & 31) + (p >>> (seed & 31)));
            out[i] = Integer.rotateLeft(p, 11) - q ^ v;
        }

        return out;
    }

    /**
     * Computes up to 32 mixed values from the registers and sorts them with the same selection
     * sort as sortInts.
     */
    public int[] sortCopy(int[] arr, boolean descending) {
        int v = seed;
        int q = Integer.reverse(v) ^ 0x22e7585e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parses as (q - (0x22e7585e ^ seed)) ^ (v << (v & 31)).
            int t = q - (0x22e7585e ^ seed) ^ v << (v & 31);
            q = t - seed * t;
            v ^= (Integer.reverse(x) ^ q) + (Integer.lowestOneBit(585_586_782) ^ q);
            Integer.reverseBytes(seed);
            Integer.rotateRight(v, v & 31);
            Integer.lowestOneBit(585_586_782);

            for (int k = 0; k < 3; k++) {
                v -= v - seed;
            }

            out[i] = Integer.rotateLeft(585_586_782, 5) ^ v ^ q;
        }

        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            int swap = i;

            for (int j = i + 1; j < n; j++) {
                // A strict comparison keeps the first of equal values where it is, and descending
                // chooses the larger value.
                boolean ok = descending ? out[j] > out[swap] : out[j] < out[swap];
                if (ok) {
                    swap = j;
                }
            }

            int tmp = out[i];
            out[i] = out[swap];
            out[swap] = tmp;
        }

        return out;
    }

    /**
     * Mixes one int with seed through a two-way branch and a chain of products.
     */
    public int finalizeInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x22e75577;
        int c;
        // a + a wraps. With a = 0x40000000 the sum is Integer.MIN_VALUE, which is less than every
        // other b.
        if (a + a < b) {
            b -= (0x22e75577 | a) ^ 2;
            c = Integer.rotateLeft(a, b & 31) - (a + b) * 917;
        } else {
            // An arithmetic shift of a positive constant, so the term is never negative.
            c = (585_586_039 >> (seed & 31)) + 585_586_039 * a;
        }

        int d = 585_586_039 - c ^ (Integer.lowestOneBit(value) ^ a);
        int e = a + ((d + b) * 541 - (Integer.lowestOneBit(b) ^ d));
        int f = (Integer.lowestOneBit(value) ^ b) + (e - seed);

        for (int k = 0; k < 3; k++) {
            // (e | e) is e, so each pass does e += e ^ (e & 305).
            e += (e | e) ^ e & 305;
        }

        return f ^ (e ^ Integer.rotateLeft(d, 9));
    }

    /**
     * Scans up to 32 elements and returns the index of the last step whose probe equals
     * targetHash, or -1 if none does. Because found is overwritten, a later match replaces an
     * earlier one. A null or empty array returns -1.
     */
    public int indexOfHash(int[] arr, int targetHash) {
        int h = seed ^ targetHash;
        int q = 0x22e758b5 ^ Integer.bitCount(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = q * q;
            switch (t + t & 3) {
                case 0:
                    t -= Integer.rotateRight(t, seed & 31) + t;
                    break;
                case 1:
                    h += (h + x) * 499 - (h ^ t);
                    break;
                case 2:
                    t = (t + seed) * 899;
                    t -= (q + h) * 745;
                    break;
                default:
                    h -= (t << (h & 31)) + seed * h;
            }

            int shift = t & 31;
            // Parses as q ^ ((t >>> shift) - (seed + t)).
            int u = q ^ (t >>> shift) - (seed + t);
            q = Integer.rotateRight(u, shift) + (x + u) * 657;

            for (int k = 0; k < 3; k++) {
                h += (h | t) ^ h & 910 ^ h * t;
            }

            // The probe is (rotateLeft(t, 22) + q) ^ h. The element values affect it only through
            // the evolving state.
            int probe = Integer.rotateLeft(t, 22) + q ^ h;
            if (probe == targetHash) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Copies entries into a LinkedHashMap in source iteration order, renaming each key to prefix +
     * key + hex suffix. The suffix depends on the state built from earlier keys, so the same map
     * iterated in another order can get different keys. A null src returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int v = seed;
        int p = 585_586_000;
        int q = Integer.bitCount(v) ^ 0x22e75550;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null". The value on the put below is converted
            // the same way.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = p ^ (Integer.lowestOneBit(p) ^ v);
            int u = q - (v ^ q ^ (Integer.reverse(v) ^ q));
            v ^= Integer.highestOneBit(u);
            p = Integer.rotateRight(t, k & 31);
            int mix = ((u + u) * 261 ^ (t + v) * 557) - (v << (p & 31));
            q = mix - (k * p ^ (p + mix) * 611);
            // toHexString prints negative ints as eight hex digits of two's complement, so -1
            // gives "ffffffff". If two entries produce the same new key, the later put replaces
            // the earlier value.
            String prefixed = prefix + key + Integer.toHexString(Integer.rotateLeft(p, 26) + q ^ v);
            out.put(prefixed, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |q| + 1. NaN stays
     * NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] input) {
        int p = 585_586_108;
        int q = Integer.reverseBytes(seed) ^ 0x22e755bc;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // Keeps only the low 32 bits of the double's bit pattern for mixing.
            int x = (int) bits;
            // Selector values 0 and 1 leave q as it is, and values 2 and 3 go to the default
            // update.
            switch (q * q & 3) {
                case 0:
                    break;
                case 1:
                    break;
                default:
                    q += Integer.rotateRight(q, q & 31) - (Integer.reverse(q) ^ p);
            }

            int t = Integer.bitCount(x) ^ q;
            int rotated = Integer.rotateRight(p, (Integer.highestOneBit(x) ^ q ^ t) & 31);
            p += Integer.bitCount(seed) ^ rotated;
            // & 127 gives 0..127, so scale lies in 1.0..128.0.
            double scale = ((rotated ^ Integer.rotateLeft(p, 1) ^ q) & 127) + 1.0D;
            // q is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the
            // divisor stays at least 1.
            out[i] = input[i] * scale / (Math.abs((double) q) + 1.0D);
        }

        return out;
    }

    /**
     * Three-bin histogram over the first 64 characters read in order, each adding a weight from 1
     * to 4.
     */
    public int[] charHistogram3(String s) {
        int v = seed;
        int p = 585_586_094;
        int q = Integer.bitCount(v) ^ 0x22e755ae;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[3];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 2; k++) {
                q -= (v | p) ^ p & 335;
                v = (q | p) ^ q & 851;
            }

            // Masked to 0..3, so the default branch handles value 3.
            switch ((p + c) * 921 & 3) {
                case 0:
                    v -= (v ^ q) - (Integer.reverseBytes(seed) ^ q);
                    break;
                case 1:
                    v = q + q;
                    break;
                case 2:
                    q ^= seed * v;
                    break;
                default:
                    p += (seed | q) ^ q & 992 ^ (p + seed) * 675;
            }

            int t = p - (v - v);
            int u = v - ((Integer.bitCount(seed) ^ q) + v * c);
            v = u - (c * u - (t - q));
            p = t + v * q;
            // The sign bit is cleared so % 3 yields 0..2.
            int idx = ((Integer.rotateLeft(p, 9) - q ^ v) & 0x7fffffff) % 3;
            hist[idx] += (q & 3) + 1;
        }

        return hist;
    }

    /**
     * Mixes one int with seed. The branch depends on whether the wrapped product seed *
     * 585_586_761 equals value.
     */
    public int twistInt(int value) {
        int a = seed ^ value;
        Integer.reverseBytes(a);
        int c = seed & 31;
        int p = 585_586_761;
        int rotated = Integer.rotateRight(585_586_761, c);
        int d;
        if (seed * 585_586_761 != value) {
            d = rotated ^ rotated >>> (a & 31);
            // a ^ (a ^ value) equals value, so on this path a becomes the raw value and seed no
            // longer affects it.
            a ^= a ^ value;
        } else {
            d = rotated ^ Integer.rotateLeft(rotated, a & 31);
        }

        int e = a - ((a + value) * 317 + (585_586_761 - a));
        int f = d - (e >>> (d & 31));

        // The selector is the wrapped product f * value masked to 0..3. The default branch handles
        // 3 and is the only one that changes p.
        switch (f * value & 3) {
            case 0:
                f -= e ^ f;
                break;
            case 1:
                f += Integer.rotateLeft(e, 9);
                break;
            case 2:
                e -= Integer.rotateLeft(585_586_761, e & 31);
                break;
            default:
                p = Integer.rotateRight(585_586_761, 9) - (585_586_761 + value) * 725;
        }

        // Minus binds tighter than ^, so this is ((p >> (e & 31)) - (p ^ f)) ^ e ^ rotateLeft(p,
        // 19) ^ f.
        return (p >> (e & 31)) - (p ^ f) ^ e ^ Integer.rotateLeft(p, 19) ^ f;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever bit 1 of the
     * probe is zero. Pieces hold characters reversed relative to s and are never empty.
     */
    public String[] splitOnMask(String s) {
        int v = seed;
        int p = 585_586_809;
        int q = Integer.reverse(v) ^ 0x22e75879;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            p += Integer.rotateRight(p, v & 31);
            int t = v >>> (p & 31) ^ ((seed | q) ^ q & 961);

            for (int k = 2; k > 0; k--) {
                // Compares t shifted right unsigned against itself. For non-negative t the shifted
                // value is at most t, so the branch depends on the shift distance and the sign of
                // t.
                if (t >>> (q & 31) < t) {
                    p = (p >> (p & 31)) + p * q;
                } else {
                    p = t << (k & 31);
                }
            }

            int u = q ^ ((t | t) ^ t & 319);
            q = u - (p - u + (p - t));
            v = t + (t + p + Integer.rotateLeft(t, seed & 31));
            cur.append(c);
            int probe = Integer.rotateLeft(p, 25) - q ^ v;
            if ((probe & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sixteen-bin histogram over the first 64 characters read in order, with weights from 1 to 4
     * taken from q.
     */
    public int[] charHistogram16Alt(String s) {
        int v = seed;
        int p = 585_586_774;
        int q = Integer.bitCount(v) ^ 0x22e75856;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = p ^ q + p;
            // The product wraps, so a large v + t can turn negative and pick the second branch.
            if ((v + t) * 659 > v) {
                t = v - seed;
                v ^= (t + v) * 727 + ((v | q) ^ v & 699);
            } else {
                q = ((q | v) ^ v & 514) + q * v;
            }

            for (int k = 3; k > 0; k--) {
                if ((Integer.bitCount(v) ^ t) != t) {
                    t -= q - c;
                } else {
                    q = q & 172 ^ (q | t);
                }
            }

            p = t - (q - q - (Integer.lowestOneBit(v) ^ q));
            v = (v + p) * 55 + (c + q);
            int idx = ((Integer.rotateLeft(p, 5) + q ^ v) & 0x7fffffff) % 16;
            hist[idx] += (q & 3) + 1;
        }

        return hist;
    }

    /**
     * Folds up to 32 longs into one packed 64-bit result. An empty or null array returns the
     * packing of the initial registers.
     */
    public long foldLongs(long[] arr) {
        int v = seed;
        int p = 585_586_766;
        int q = Integer.reverse(v) ^ 0x22e7584e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // XORs the high word into the low word: val = 0x0000000100000002 gives 1 ^ 2 = 3.
            int lo = (int) (val ^ val >>> 32);
            int t = ((v | p) ^ v & 108) - (p ^ p) + q;

            for (int k = 4; k > 0; k--) {
                // For k from 1 to 4, p + k < k holds when p is negative, or when p + k wraps past
                // Integer.MAX_VALUE. For example, p = -1 and k = 4 gives 3 < 4.
                if (p + k < k) {
                    v ^= Integer.rotateLeft(t, seed & 31);
                } else {
                    p ^= ((seed | p) ^ p & 280) + (t + p) * 27;
                }
            }

            q = t + (p ^ p);

            for (int k = 0; k < 3; k++) {
                if (q * v < p) {
                    q ^= (seed + q) * 861;
                } else {
                    p ^= p ^ p;
                }
            }

            int u = v ^ (q + lo ^ Integer.rotateRight(q, q & 31));
            v = u + (u - lo ^ q << (lo & 31));
        }

        return ((long) (Integer.rotateLeft(p, 24) ^ v ^ q) << 32) ^ (p & 0xffff_ffffL);
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever the probe is
     * even. Pieces hold characters reversed relative to s and are never empty.
     */
    public String[] splitOnParity(String s) {
        int v = seed;
        int p = 585_586_569;
        int q = Integer.bitCount(v) ^ 0x22e75789;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = p ^ q * q + (Integer.reverseBytes(seed) ^ v);
            p = t + (q ^ t);
            // The product wraps, and the branch chosen sends the update to either p or q.
            if ((v + c) * 289 < c) {
                p = v >> (v & 31) ^ p;
            } else {
                q += v - seed;
            }

            int u = p ^ p;
            // u is zero, so this reduces to v = -c: 'a' gives v = -97.
            v = u ^ u - c + (u - u);
            cur.append(c);
            int probe = Integer.rotateLeft(p, 2) - q ^ v;
            if ((probe & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Fourteen-bin histogram over the first 64 characters read from last to first. Unlike the
     * other histograms, the weight (p & 3) + 1 comes from p.
     */
    public int[] charHistogram14(String s) {
        int v = seed;
        int p = 0x22e75563 ^ Integer.reverseBytes(v);
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = p + Integer.rotateLeft(v, v & 31);
            int d = t ^ (t * seed ^ ((v | seed) ^ v & 844));
            // d ^ d is zero, so w starts as v ^ seed.
            int w = (v ^ seed) - (d ^ d);
            if (((w | v) ^ w & 54) == w) {
                v = (v ^ ((v | c) ^ v & 671) + (v >>> (c & 31))) - (seed + d);
            } else {
                w += (d + v) * 215 + (w + v);
            }

            int rotated = Integer.rotateRight(w, d & 31);
            int m = rotated - ((d | seed) ^ d & 227) ^ w;
            p = d + ((seed + v) * 857 - (Integer.highestOneBit(m) ^ d));

            for (int k = 0; k < 3; k++) {
                // p, m and seed are fixed inside this loop, so all three passes assign the same
                // value.
                v = Integer.rotateLeft(p, m & 31) ^ (seed ^ p);
            }

            // The sign bit is cleared so % 14 yields 0..13.
            int idx = ((Integer.rotateLeft(m, 27) - p ^ v) & 0x7fffffff) % 14;
            hist[idx] += (p & 3) + 1;
        }

        return hist;
    }

    /**
     * Hashes up to 64 characters in order. seedSalt XOR seed starts h, and each character enters
     * through its bit count and a product with w.
     */
    public int hashStringMix(String s, int seedSalt) {
        int h = seedSalt ^ seed;
        int p = 585_586_139;
        int q = Integer.bitCount(h) ^ 0x22e755db;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Equals 3q + (bitCount(c) ^ h).
            int t = q + (q + q + (Integer.bitCount(c) ^ h));
            int u = h + t;
            int w = p + (t - p - u);
            // t ^ t is zero, so p = w - c * w.
            p = w - (c * w ^ (t ^ t));
            h += u * 927 + ((t | p) ^ t & 123);
            q = t + (p + h) * 93;
            Integer.bitCount(h);
            Integer.highestOneBit(seed);

            for (int k = 0; k < 2; k++) {
                p += h * h - ((h | q) ^ h & 625);
            }
        }

        return Integer.rotateLeft(p, 18) ^ h ^ q;
    }

    /**
     * Mixes two ints with seed. x alone sets the shift distance and the byte-reversal term, so
     * argument order matters.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x22e75864;
        int c;
        // The product wraps, and the first branch runs only when it equals exactly 17.
        if (585_586_788 * seed == 17) {
            c = a + ((b | x) ^ b & 418);
            b = b + b ^ (Integer.reverseBytes(585_586_788) ^ 0x22e75864);
        } else {
            c = a ^ (seed + b) * 29;
        }

        int d = b + ((b | b) ^ b & 404 ^ (b + b) * 697);
        int shift = x & 31;
        int e = 585_586_788 - (c >>> shift);
        int f = c ^ (c ^ e) - (c + c);

        // Masked to 0..3, so one of the four numbered cases runs.
        switch (((e | f) ^ e & 544) & 3) {
            case 0:
                f ^= Integer.reverseBytes(x);
                break;
            case 1:
                f ^= d - f - (d << shift);
                break;
            case 2:
                f += seed * f;
                break;
            case 3:
                f -= (f | d) ^ f & 575;
                break;
            default:
                d += (e ^ f) - (e << (f & 31));
        }

        int g = f - ((seed | d) ^ d & 522);
        return Integer.rotateLeft(e, 20) + d ^ g;
    }

    /**
     * Twelve-bin histogram over the first 64 characters read in order, each adding a weight from 1
     * to 4.
     */
    public int[] charHistogram12(String s) {
        int v = seed;
        int p = 585_586_570;
        int q = Integer.bitCount(v) ^ 0x22e7578a;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = v - (q - seed ^ q >>> (v & 31));
            // Minus binds tighter than &, so the selector is (p - seed) & 3 and the default covers
            // values 2 and 3.
            switch (p - seed & 3) {
                case 0:
                    q += t + q - (p ^ p);
                    break;
                case 1:
                    q ^= (p + q) * 269 - (seed + p) * 107;
                    break;
                default:
                    p += q + t ^ t << (t & 31);
            }

            int u = t ^ c ^ p << (t & 31);

            for (int k = 2; k > 0; k--) {
                // Simplifies to q = -p, and p does not change inside this loop, so both passes
                // leave q equal to -p.
                q -= q + q + (p - q);
                u -= Integer.rotateRight(p, seed & 31);
            }

            p += Integer.rotateLeft(u, seed & 31);
            v = u - (q + u) * 115;
            // The sign bit is cleared so % 12 yields 0..11.
            int idx = ((Integer.rotateLeft(p, 20) - q ^ v) & 0x7fffffff) % 12;
            hist[idx] += (q & 3) + 1;
        }

        return hist;
    }
}
