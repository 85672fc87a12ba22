/*
 * Turns ints, longs, doubles, bytes, strings, arrays and maps into mixed hash values, bucket
 * counts, groupings, scrambled text or chunk lists, all computed the same way for the same input.
 * Each method starts a few local int registers (s, q, t and others) from the seed field and fixed
 * constants. It folds each input element into them in order, and builds its output from a final
 * rotate-and-xor of those registers. No method writes object state, so results depend only on
 * seed, the arguments and, for wrapAndMix, IntMixer2. Most inputs are capped (32 elements, 64
 * chars, a 16 by 16 grid), and a null input is treated as empty.
 */
package app.hash9;

import hashing14.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * A small, mix-first utility.
 */
public final class MixHasher2 {
    public final long stamp;
    /**
     * Every method reads seed at call time, so assigning this public field between calls changes
     * all later results, while equal seed and arguments reproduce the same output.
     */
    public int seed = 16854;

    public MixHasher2() {
        stamp = 298410949L;
    }

    /**
     * Produces a long per input integer (caps input length to 32).
     */
    public long[] hashLongs(int[] input) {
        // Output element i is the running accumulator after folding input[0..i], so each value
        // depends on every earlier input; only the first 32 elements are read and a null array
        // yields an empty array.
        int s = seed;
        int q = Integer.reverseBytes(s) ^ 0x11c96616;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];

            int u = s + (s * x + (q ^ x));
            int v = q - ((u ^ q) - (q - x));
            int w;
            // Because int subtraction wraps, v - x equals v exactly when x is zero, so only zero
            // inputs take this branch, where w ends as 0; any nonzero x derives w from v instead.
            if (v - x == v) {
                u ^= v >> (seed & 0x1f);
                w = u - u;
            } else {
                w = (298411542 + v) * 587;
            }

            int m = v + w;
            s = u ^ (m + x) * 829 + (u ^ m);

            for (int j = 0; j < 3; j++) {
                if (m - j < 4) {
                    s -= (Integer.lowestOneBit(298411542) ^ 0x11c96616) + (m ^ x);
                } else {
                    m ^= Integer.rotateLeft(298411542, s & 0x1f) + s * j;
                }
            }

            // From here on q is rebuilt from seed alone, so only the first element sees the
            // reversed-byte start value of q.
            q = Integer.bitCount(seed) ^ 0x11c96616;
            // Precedence makes this (hi << 32) ^ (constant & 0xffffffffL), so the subtracted
            // word's low half is the same for every element and the subtraction from acc wraps in
            // long arithmetic.
            acc -= (long) (Integer.rotateLeft(298411542, 13) - q ^ s) << 32 ^ 298411542 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of the first 32 inputs to one int, left to right, with s, q and t carried between
     * elements so every output depends on all earlier inputs; null gives an empty array.
     */
    public int[] mixInts(int[] input) {
        int s = seed;
        int q = 298411790;
        int t = Integer.bitCount(s) ^ 0x11c9670e;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // The first branch runs unless (s + x) * 445 wraps to exactly q; the else branch flips
            // only the lowest set bit of x in q, and nothing when x is 0.
            if ((s + x) * 445 != q) {
                s ^= (q + q) * 505 - t * t;
                q -= (seed | t) ^ t & 0x25e;
            } else {
                q ^= Integer.lowestOneBit(x);
            }
            int u = t + s;
            int v = s ^ (s + q) * 949 + seed * u;
            int shift = q & 0x1f;
            t = u ^ Integer.rotateRight(u, shift) - Integer.rotateLeft(q, v & 0x1f);

            for (int j = 0; j < 3; j++) {
                // The unsigned shift makes the left side non-negative for any nonzero shift, so
                // the test passes only when the remaining high bits of q are below 5; with seed &
                // 0x1f of 0 there is no shift and any negative q passes too.
                if (q >>> (seed & 0x1f) < 5) {
                    t += t << shift ^ (q ^ x);
                } else {
                    t ^= v >> (t & 0x1f);
                }
            }

            s = v - (v << (x & 0x1f) ^ t + t);
            // x reaches the output only through the updated s, q and t, not directly.
            out[i] = Integer.rotateLeft(q, 16) ^ s ^ t;
        }

        return out;
    }

    /**
     * Folds at most a 16 by 16 corner of the grid into one long, reading each row right to left;
     * null rows are skipped and shorter rows contribute only the cells they have.
     */
    public long checksum2d(int[][] grid) {
        int s = seed;
        int q = 298411089;
        int t = Integer.reverse(s) ^ 0x11c96451;

        int n0 = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < n0; y++) {
            int[] row = grid[y];
            if (row == null) continue;
            int n1 = Math.min(row.length, 16);
            for (int x = 0; x < n1; x++) {
                // For a row of length 20, n1 is 16, so columns 15 down to 0 are read and columns
                // 16 to 19 are never touched.
                int v = t - (Integer.reverse(grid[y][n1 - 1 - x]) ^ t ^ Integer.rotateLeft(s, seed & 0x1f));
                t = v - ((Integer.highestOneBit(seed) ^ v) + (s + v) * 923);
                s = t * t;
                // The post-decrement runs before each body, so k takes the values 2, 1 and 0.
                for (int k = 3; k-- > 0; ) {
                    if (((s | k) ^ s & 0x3c3) == 8) {
                        q += s + q;
                    } else {
                        s = Integer.rotateRight(q, seed & 0x1f);
                    }
                }
            }
        }

        // High 32 bits hold rotateLeft(q, 24) ^ s ^ t and the low 32 bits hold q as unsigned; a
        // null or empty grid returns this packing of the start registers.
        return (long) (Integer.rotateLeft(q, 24) ^ s ^ t) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix from the
     * running state, so equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int s = seed;
        int q = 298410957;
        int t = Integer.bitCount(s) ^ 0x11c963cd;

        int s0 = (strings == null) ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < s0; i++) {
            String str = strings[i];
            // A null element hashes as 0 and later uses an empty base, so null, empty and
            // all-blank strings share the same base text.
            int h = (str == null) ? 0 : str.hashCode();

            s ^= s * t ^ s >>> (s & 0x1f);

            for (int j = 0; j < 2; j++) q = (q ^ (q + q) * 61) + (s >>> (t & 0x1f));

            int u = q & 0x26f ^ (q | s);
            int v = u - ((s << (u & 0x1f)) + seed * t);
            q = v ^ (Integer.rotateRight(s, h & 0x1f) ^ (Integer.highestOneBit(v) ^ v))
                    ^ (t - t ^ (t + t) * 695);
            // The suffix is masked to 5 bits, so toHexString yields one or two lowercase digits,
            // e.g. 26 becomes "1a".
            String sig = ((str == null) ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(q, 26) + t ^ s) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key is bumped from its
            // stored count, so a third hit stores 3.
            Integer big = counts.get(sig);
            counts.put(sig, big == null ? 1 : big + 1);
        }

        return counts;
    }

    /**
     * Produces one printable char per input char for the first 64 chars, emitted in reverse input
     * order, so output length is min(length, 64); null reads as empty and returns an empty string.
     */
    public String scrambleString(String input) {
        int q = 298411390;
        int t = Integer.bitCount(seed) ^ 0x11c9657e;

        String text = (input == null) ? "" : input;

        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Position n - 1 is read first, so the first output char comes from the last capped
            // input char.
            char ch = text.charAt(n - 1 - i);

            int u = (q + ch ^ ch) + ((ch | q) ^ q & 0x2f6);
            q ^= Integer.highestOneBit(seed) ^ u;

            for (int i1 = 0; i1 < 4; i1++) {
                t = Integer.reverse(t) ^ q;
                q += (t | q) ^ t & 0xd5 ^ u - t;
            }

            // Masking to 6 bits and adding 32 keeps every char in 32..95, e.g. a masked 33 gives
            // 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(q, 31) ^ u ^ t) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Spreads the first 64 chars over three buckets and returns weighted totals rather than plain
     * tallies; null or empty input returns {0, 0, 0}.
     */
    public int[] bucketCounts3(String input) {
        int s = seed;
        int q = 298411561;
        int t = Integer.reverse(s) ^ 0x11c96629;

        String text = (input == null) ? "" : input;

        int n = Math.min(text.length(), 64);

        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int u = t ^ q - s;
            t = u ^ u * q - (q + u);
            if (t - seed >= s) {
                int v = t ^ t * ch + ((q | ch) ^ q & 0xc7);
                t = v + (s + q ^ v - ch);
            } else {
                q -= s * seed;
            }
            Integer.bitCount(t);
            s = Integer.rotateRight(q, t & 0x1f);
            q -= ((ch | q) ^ q & 0x14b) + (q + q) * 725;

            // Clearing the sign bit keeps the remainder non-negative, so the index is 0, 1 or 2; a
            // masked value of 10 selects bucket 1.
            int bucket = ((Integer.rotateLeft(q, 10) ^ s ^ t) & 0x7fffffff) % buckets.length;
            // Each char adds 1 to 4 from the low two bits of t, so bucket totals sum to between n
            // and 4n; t & 3 of 2 adds 3.
            buckets[bucket] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * out[i] is the xor of one packed long per element for elements 0..i; the first 32 inputs are
     * read and null gives an empty array.
     */
    public long[] cumulativeHash(int[] input) {
        int s = seed;
        int q = 298411562;
        int t = Integer.reverseBytes(s) ^ 0x11c9662a;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        long cumulative = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int mix = s & 0x1f;

            int u = q + (Integer.rotateRight(q, mix) + (s - s)) ^ ((s | s) ^ s & 0x11e);

            for (int j = 0; j < 2; j++) {
                if ((u + u) * 893 != 27) u -= u + x - (t - t);
                else u = u + s ^ t - seed;
            }

            q = t - (u - seed * t) ^ t + s;
            t ^= Integer.rotateLeft(q, mix);

            // Xor accumulation means two equal packed words cancel; the high half carries
            // (rotateLeft(q, 3) - t) ^ s and the low half q as unsigned.
            cumulative ^= (long) (Integer.rotateLeft(q, 3) - t ^ s) << 32 ^ q & 0xffffffffL;

            out[i] = cumulative;
        }

        return out;
    }

    /**
     * Produces one int per element of the first 32 inputs, left to right, from registers carried
     * between iterations; null gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int q = 298411193;
        int t = Integer.reverseBytes(s) ^ 0x11c964b9;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int mix = input[i];

            Integer.reverse(seed);

            for (int j = 0; j < 3; j++) t = (Integer.lowestOneBit(seed) ^ q) - q * s;

            int h = (q ^ seed) + (s ^ q);

            // The two low bits of t + seed choose the case; 2 and 3 both fall to default, the only
            // case that updates q.
            switch ((t + seed) & 3) {
                case 0:
                    h ^= t + q;
                    break;
                case 1:
                    h ^= (h + t) * 723 + (q ^ q);
                    break;
                default:
                    q += h - q ^ (seed ^ q);
            }

            // The two h terms cancel, so s becomes 0 or the single lowest set bit of q.
            s = Integer.lowestOneBit(q) ^ h ^ h;
            t = (t ^ (Integer.bitCount(s) ^ s)) + (((seed | q) ^ q & 8) - (Integer.highestOneBit(q) ^ s));

            out[i] = Integer.rotateLeft(q, 24) ^ s ^ t;
        }

        return out;
    }

    /**
     * Combines two ints into one; t is symmetric in left and right, but later steps use left
     * alone, so argument order affects the result.
     */
    public int combinePair(int left, int right) {
        int t = right ^ left ^ seed;
        int q = Integer.bitCount(t) ^ 0x11c96642;
        Integer.lowestOneBit(seed);
        Integer.rotateRight(t, q & 0x1f);
        // The loop reads only q and constants, so q's final value is fixed by the bit count of t.
        for (int i = 0; i < 4; i++) q ^= (q + 298411586) * 123 ^ Integer.rotateRight(298411586, 2);

        int s = t - (Integer.rotateRight(q, seed & 0x1f) ^ ((seed | t) ^ t & 0x2dd));
        int alt = s & 0x1aa ^ (s | left) ^ 298411586 - s;

        // Precedence gives (left | alt) ^ (alt & 0x163) ^ (rotateLeft(constant, 16) + alt).
        return (left | alt) ^ alt & 0x163 ^ Integer.rotateLeft(298411586, 16) + alt;
    }

    /**
     * Builds min(max(amount, 0), 64) longs, so a negative amount gives an empty list and 100 gives
     * 64; amount also starts t, so different amounts give different sequences.
     */
    public List<Long> generateLongs(int amount) {
        int t = seed ^ amount;
        int q = 298411628;
        int s = Integer.reverse(t) ^ 0x11c9666c;

        List<Long> output = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, amount));

        for (int i = 0; i < n; i++) {
            // A fresh two-slot array each iteration feeds two derived values into t in a fixed
            // order.
            int[] parts = new int[2];

            int u = t - (q - t + (s >> (q & 0x1f)));
            t = u ^ (Integer.reverseBytes(seed) ^ q ^ Integer.rotateRight(u, s & 0x1f));

            parts[0] = t + q;
            parts[1] = Integer.rotateRight(t, seed & 0x1f);

            for (int j = 0; j < parts.length; j++)
                t += (parts[j] | q) ^ q & 0x1c1;

            q += (q | t) ^ q & 0x1bb;

            // High half is (rotateLeft(q, 5) + s) ^ t and low half is q as unsigned; s keeps its
            // start value for the whole loop.
            long value = (long) (Integer.rotateLeft(q, 5) + s ^ t) << 32 ^ q & 0xffffffffL;
            output.add(value);
        }
        return output;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from the last capped element back to
     * index 0; null or empty input returns the packing of the start registers.
     */
    public long foldLongs(long[] input) {
        int s = seed;
        int q = 298411013;
        int t = Integer.reverse(s) ^ 0x11c96405;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long x = input[n - 1 - i];
            // Each long is reduced to 32 bits by xoring its halves, e.g. 0x0000000100000002L gives
            // 3.
            int h = (int) (x ^ (x >>> 32));

            q = Integer.rotateRight(q, q & 0x1f) ^ (q ^ s);

            for (int j = 0; j < 4; j++) {
                s ^= Integer.rotateRight(t, h & 0x1f);
                t -= Integer.reverse(q) ^ t ^ (Integer.reverseBytes(q) ^ t);
            }

            t ^= (seed + q) * 79 + (Integer.reverse(t) ^ q);
            s = (s + t) * 19;

            // Runs exactly once with i1 = 0, so highestOneBit(i1) contributes 0.
            for (int i1 = 0; i1 < 1; i1++) {
                s -= s + h;
                t -= q ^ i1 ^ (Integer.highestOneBit(i1) ^ s);
            }
        }

        return (long) (Integer.rotateLeft(q, 19) + t ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Groups the first 32 inputs, read last to first, under keys 0..9; each list stores x ^ t
     * using the already updated t, not x itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int s = seed;
        int q = 298410966;
        int t = Integer.reverse(s) ^ 0x11c963d6;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[n - 1 - i];

            int u = s + (t - x);
            int v;

            // u + t is a wrapping signed sum, so very large operands can test at or below 14.
            if (u + t > 14) {
                t ^= (t | u) ^ t & 0x36 ^ q + t;
                v = q ^ seed * t;
            } else {
                v = Integer.rotateRight(t, q & 0x1f);
            }

            q = v + (Integer.lowestOneBit(v) ^ v);
            s = u << (t & 0x1f) ^ t >> (seed & 0x1f);
            int sq = q * q;
            t = sq - ((q + sq) * 561 ^ q - s);

            // Masking then % 10 yields a key from 0 to 9, and keys appear in the map in first-use
            // order.
            int key = ((Integer.rotateLeft(q, 22) + t ^ s) & 0x7fffffff) % 10;
            // computeIfAbsent creates a list only when a key is first used, so the map never holds
            // an empty list.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(x ^ t);
        }

        return buckets;
    }

    /**
     * Mixes one int with seed into one int in a fixed number of steps; x enters through s, again
     * through t, u and v, and through the final branch test.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        Integer.reverseBytes(s);

        int q = (Integer.reverseBytes(s) ^ 0x11c965fd) - (s - 298411517);
        int t = s + (s * s - (298411517 - x));
        int u = (q | x) ^ q & 0xbf;
        int v = q ^ (u >>> (x & 0x1f)) - Integer.rotateRight(q, q & 0x1f);
        for (int i = 0; i < 1; i++) {
            t -= Integer.bitCount(v) ^ u;
            v ^= Integer.rotateLeft(u, i & 0x1f);
        }

        int w;
        // A signed compare on wrapped values picks the branch; the first also rebuilds v from w,
        // the second keeps v as computed above.
        if (t - v < u) {
            w = u - ((Integer.bitCount(u) ^ u) - u * t);
            v = Integer.rotateRight(w, v & 0x1f) ^ w + w;
        } else {
            w = u - (Integer.highestOneBit(x) ^ t);
        }

        // Precedence gives (rotateLeft(w, 24) + v) ^ t.
        return Integer.rotateLeft(w, 24) + v ^ t;
    }

    /**
     * Mixes each of the first 32 ints left to right with s, q and t carried over; null gives an
     * empty array.
     */
    public int[] mixIntArray(int[] input) {
        int s = seed;
        int q = 298411102;
        int t = Integer.bitCount(s) ^ 0x11c9645e;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];

            int u = s - (q + (t * x + (s ^ s)));
            q = u ^ (t + u) * 693;
            // The product wraps before the compare; an x of 0 gives 0, so zero inputs always take
            // the else branch.
            if (s * x > 13) {
                int v = q << (t & 0x1f) ^ s - x;
                t = v + (((s | q) ^ s & 0x54) - ((s | v) ^ s & 0x2c));
            } else {
                q += (x ^ t) - (q + s);
            }
            t += seed ^ t;
            for (int i1 = 3; i1 > 0; i1--) {
                if (q * q >= q) {
                    t ^= (s | s) ^ s & 0x77;
                } else {
                    q = s + i1;
                }
            }

            // The output combines q rotated by 31 with s and t; x itself is never xored in
            // directly.
            out[i] = Integer.rotateLeft(q, 31) ^ s ^ t;
        }

        return out;
    }

    /**
     * out[i] is the xor of packed words for elements 0..i, each built from registers updated by
     * that element.
     */
    public long[] accumulateLongs(int[] input) {
        int s = seed;
        int q = 298411551;
        int t = Integer.reverse(s) ^ 0x11c9661f;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        long total = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int mix = t - ((s + s) * 879 ^ seed * q);

            // (q ^ q) is 0, so this tests x != 0: nonzero inputs rebuild s from mix, and a zero
            // input changes q instead.
            if ((q ^ q) != x) s = Integer.rotateRight(mix, x & 0x1f) ^ q + mix - (mix + mix);
            else q += q ^ x ^ q >> (q & 0x1f);

            q ^= x ^ q ^ (s + s) * 475;
            t = mix + (((seed | q) ^ q & 0x309) + (Integer.reverse(q) ^ s));

            // High half (rotateLeft(q, 26) + t) ^ s, low half q as unsigned, xored into total.
            total ^= (long) (Integer.rotateLeft(q, 26) + t ^ s) << 32 ^ q & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Each element adds one packed mixed long to a wrapping long total rather than adding the raw
     * input, so out[i] is the sum of those words for elements 0..i.
     */
    public long[] prefixSums(int[] input) {
        int s = seed;
        int q = 298411237;
        int t = Integer.reverse(s) ^ 0x11c964e5;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        long total = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int shift = t & 0x1f;

            // q * x wraps; an x of 0 leaves q as q >>> shift, and an x of 1 adds that value to q.
            q = q * x + (q >>> shift);
            int u = t + ((s + q) * 649 + (t << shift));
            t = (u ^ (u - x ^ Integer.rotateLeft(q, x & 0x1f))) + ((seed | q) ^ q & 0x68);
            // The if/else is the loop body; each of the four passes either xors t or adds to q,
            // depending on a signed compare that shifts as t and q change.
            for (int p = 0; p < 4; p++) if (Integer.rotateRight(s, seed & 0x1f) <= t) {
                t ^= (s + x) * 279 + (Integer.reverse(t) ^ q);
            } else {
                q += seed ^ t;
            }
            // Low half is q unsigned and high half the mixed int; the += wraps on long overflow.
            total += q & 0xffffffffL ^ (long) (Integer.rotateLeft(q, 19) ^ s ^ t) << 32;
            out[i] = total;
        }

        return out;
    }

    /**
     * Derives w, u and m from a, b and seed, takes the gcd of |a| and |b| each raised by a low mix
     * byte plus one, and xors that gcd with the mix.
     */
    public long combineLongs(int a, int b) {
        int t = a ^ b ^ seed;
        int q = Integer.bitCount(t) ^ 0x11c9673c;
        int s = seed;
        int u = (t + s) * 321 + (298411836 + a) * 947;
        int v = q - (q << (t & 0x1f));
        int w = t - ((v + s) * 141 - (u + t));
        int m = v ^ (Integer.reverseBytes(s) ^ w) - ((w | a) ^ w & 0x2f5);

        for (int i = 0; i < 1; i++) {
            int r = u - (m + seed - (Integer.lowestOneBit(seed) ^ u));
            u = r ^ (m * i ^ r + r);
        }

        for (int i = 0; i < 4; i++) {
            // (w ^ m) differs from m exactly when w is nonzero, so a zero w makes the pass rebuild
            // u instead.
            if ((w ^ m) != m) {
                w ^= Integer.highestOneBit(u) ^ w ^ (Integer.reverse(u) ^ u);
            } else {
                u = Integer.rotateLeft(m, seed & 0x1f) - Integer.rotateRight(w, m & 0x1f);
            }
        }

        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648, and the + 1 makes
        // both operands at least 1, so the loop ends with a positive gcd.
        long va = Math.abs((long) a) + (w & 0xff) + 1L;
        long vb = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm
        while (vb != 0) {
            // Worked: va 6 and vb 10 step through (10, 6), (6, 4), (4, 2) and (2, 0), leaving gcd
            // 2 in va.
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }

        // The int mix is sign-extended before the xor, so a negative mix sets all upper 32 bits of
        // the result.
        return va ^ (w ^ Integer.rotateLeft(u, 15) ^ m);
    }

    /**
     * Splits the first 64 chars into consecutive chunks, closing one after a char whenever bit 1
     * of the mixed word is clear; the chunks join back into the capped prefix and null or empty
     * input gives an empty list.
     */
    public List<String> chunkStrings(String str) {
        int s = seed;
        int q = 298411042;
        int t = Integer.reverse(s) ^ 0x11c96422;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int u = s - ((seed | q) ^ q & 0x16e);
            int shift = ch & 0x1f;
            int v = t + Integer.rotateRight(t, shift);

            for (int j = 0; j < 4; j++) {
                q = Integer.rotateLeft(q, shift);
                u += ((seed | q) ^ q & 0x39f) + ((u | v) ^ u & 0x32c);
            }

            t = v + ((Integer.reverse(v) ^ q) - (v ^ v));
            s = u ^ (t - seed ^ u + seed);
            q += seed;

            // The char is appended before the test, so each chunk ends with the char that caused
            // the split and no chunk is empty.
            sb.append(ch);
            if ((2 & (Integer.rotateLeft(q, 2) ^ s ^ t)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; without it, chars after the last split would be
        // dropped.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Returns the capped prefix as an array of non-empty pieces in order, closing a piece when
     * bits 1 and 2 of the mixed word are both zero.
     */
    public String[] splitChunks(String str) {
        int s = seed;
        int q = 298411880;
        int t = Integer.reverseBytes(s) ^ 0x11c96768;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            int u = q - (s + q);
            Integer.bitCount(ch);
            // Each pass assigns u from t alone, so u leaves the loop as reverseBytes(t) ^ t
            // whatever it held before.
            for (int j = 0; j < 4; j++) u = Integer.reverseBytes(t) ^ t;
            int v = t ^ s * u;
            for (int i1 = 3; i1 >= 0; i1--) {
                v ^= s * s;
                u = v + i1;
            }

            q = u ^ v << (u & 0x1f);
            // v - (v - s) equals s under wrapping arithmetic, so t takes the value of s.
            t = v - (v - s);
            sb.append(ch);

            if (((Integer.rotateLeft(q, 3) ^ s ^ t) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the capped prefix read back to front, so the pieces hold reversed text; for "abc"
     * they always concatenate to "cba".
     */
    public String[] splitByHash(String str) {
        int s = seed;
        Integer.reverseBytes(s);

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int q = 298411827;

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            // t is rebuilt from s and q for each char rather than carried over.
            int t = s >>> (ch & 0x1f) ^ (seed + q) * 981;
            if (((q | q) ^ q & 0x196) == s) {
                q ^= seed * q;
            } else {
                t += Integer.rotateRight(q, t & 0x1f);
            }
            int u = s - (s - q) - (((q | t) ^ q & 0x12c) - q * t);
            s = u ^ u >> (u & 0x1f);

            sb.append(ch);

            // A piece closes when the two low bits of the mixed word are both zero.
            if (((Integer.rotateLeft(q, 1) - t ^ s) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 chars, last to first, with seed2 xored into seed, so a seed2 equal to
     * seed starts t at 0; null or empty input returns the mix of the start registers.
     */
    public int hashStringSeeded(String str, int seed2) {
        int t = seed2 ^ seed;
        int q = 298411763;
        int s = Integer.reverse(t) ^ 0x11c966f3;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            t ^= q * t + (q + t);
            int u = s - (ch + s);
            int v = q - Integer.rotateLeft(t, seed & 0x1f);

            for (int j = 1; j >= 0; j--) {
                // For a nonzero shift this holds exactly when u <= 0, since an arithmetic right
                // shift moves values toward zero; with seed & 0x1f of 0 it always holds.
                if (u >> (seed & 0x1f) >= u) {
                    v = (t | u) ^ t & 0x182;
                } else {
                    u += u - t - (t + j) * 425;
                }
            }

            s = u + v;
            q = v + (Integer.reverse(v) ^ s);
        }

        return Integer.rotateLeft(q, 13) ^ t ^ s;
    }

    /**
     * Mixes one int with seed; the loop leaves q as its start constant times t times t, with
     * wrapping.
     */
    public int mixSingle(int x) {
        int t = seed ^ x;
        int q = 298411806;
        int s = Integer.reverse(t) ^ 0x11c9671e;

        for (int i = 0; i < 2; i++) q *= t;
        int u = ((q | q) ^ q & 0x1eb) + (s ^ s);
        int v = q + ((u ^ s) + Integer.rotateRight(s, x & 0x1f));

        int w;
        // x + v == v exactly when x is 0, so only a zero input takes this branch and also adjusts
        // s.
        if (x + v == v) {
            s -= (seed | s) ^ s & 0xe0 ^ Integer.rotateRight(s, u & 0x1f);
            w = (v + v) * 775;
        } else {
            w = (v + seed) * 655;
        }

        return Integer.rotateLeft(w, 29) + s ^ u;
    }

    /**
     * Mixes the first 32 inputs and then sorts the results, so positions in out no longer match
     * positions in input; descending puts the largest value first.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int s = seed;
        int q = 298411224;
        int t = Integer.reverseBytes(s) ^ 0x11c964d8;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];

            // The last pass has j = 0, so s leaves this loop as 0 and only q carries the loop's
            // mixing forward.
            for (int j = 3; j >= 0; j--) {
                q ^= t * seed + (t - seed);
                s = t * j;
            }

            q += Integer.rotateLeft(s, seed & 0x1f);
            Integer.reverseBytes(s);
            t = seed * q ^ (x + s) * 305;

            out[i] = Integer.rotateLeft(q, 20) ^ s ^ t;
        }

        // selection sort in the requested order
        for (int i = 0; i < out.length; i++) {
            // Selection sort over at most 32 ints using signed comparison; the strict test keeps
            // the first of equal values as best, and each pass swaps one element into place,
            // possibly with itself.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }
    /**
     * Mixes one int with seed; x enters through t and again at the u update inside the second
     * loop.
     */
    public int mixDigest(int x) {
        int t = seed ^ x;
        int q = 298411197;
        int s = Integer.reverseBytes(t) ^ 0x11c964bd;

        for (int i = 3; i >= 0; i--) {
            // (s + i) == s only when i is 0, so the three earlier passes rebuild q and the last
            // pass updates t.
            if ((s + i) == s) t ^= t - seed;
            else {
                q = ((t | i) ^ t & 0x2b) - (q ^ q);
            }
        }

        int u = q - ((q + s) * 377 - (t + s) * 463);

        int v = t + Integer.rotateRight(t, seed & 0x1f);

        for (int i = 2; i > 0; i--) {
            s += Integer.rotateRight(s, seed & 0x1f) ^ ((u | x) ^ u & 0x18e);
            u += (u + s) * 885 - ((s | i) ^ s & 0x378);
        }

        // Precedence gives ((v << (s & 0x1f)) + 0) ^ (rotateLeft(u, 8) - s).
        return (v << (s & 0x1f)) + (v - v) ^ Integer.rotateLeft(u, 8) - s;
    }

    /**
     * Mixes one int with seed; x enters through t and again in the single-pass loop that updates
     * q.
     */
    public int mixIntAlt(int x) {
        int t = seed ^ x;
        int rev = Integer.reverse(t);
        int q = 298411018;
        int s = (rev ^ 0x11c9640a) + (rev + (t ^ 0x11c9640a));
        int u = t - (t + 298411018 - Integer.rotateRight(s, t & 0x1f));

        for (int i = 0; i < 3; i++) {
            s -= Integer.rotateRight(u, q & 0x1f);
            q ^= u + s + (Integer.reverse(q) ^ q);
        }

        int v = q - q + ((s | u) ^ u & 0x236);

        // Runs once, with i = 1.
        for (int i = 1; i > 0; i--) {
            q -= u - x ^ (seed ^ u);
            u = Integer.highestOneBit(q) ^ q;
        }

        int w = v + (u ^ v ^ Integer.rotateRight(q, v & 0x1f));
        return Integer.rotateLeft((Integer.bitCount(u) ^ q) + seed * u ^ q, 12) ^ u ^ w;
    }

    /**
     * Splits the capped prefix front to back, closing a piece after a char when bits 1 and 2 of
     * the mixed word are zero; null gives an empty array.
     */
    public String[] splitOnMarks(String str) {
        int s = seed;
        int q = 298411475;
        int t = Integer.reverseBytes(s) ^ 0x11c965d3;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            int u = q - (t ^ t);
            s ^= (u + u) * 527 + ((s | u) ^ s & 0x2b2);
            int v;
            // ch uses at most 16 bits, so it cannot change the sign of u; a negative u always
            // takes the else branch.
            if ((u ^ ch) >= 9) {
                s = s * t ^ (t + s) * 105;
                u = t - seed;
                v = s + s;
            } else {
                v = s ^ t;
            }
            int w = u + v;
            t = (t + w) * 711 ^ s << (ch & 0x1f);
            int shift = t & 0x1f;
            // The two rotations are identical and cancel, so m equals w.
            int m = w - (Integer.rotateRight(s, shift) - Integer.rotateRight(s, shift));
            q = m + (m + m + s * t);

            for (int j = 3; j > 0; j--) s -= (q + t) * 83;

            sb.append(ch);

            if (((Integer.rotateLeft(q, 17) ^ s ^ t) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Seven-bucket weighted count over the capped prefix read back to front; each char adds 1 to 4
     * to one bucket, so totals sum to between n and 4n.
     */
    public int[] bucketCounts7(String str) {
        int s = seed;
        int q = 298411718;
        int t = Integer.bitCount(s) ^ 0x11c966c6;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            int u = (t + s) * 703 + (q ^ Integer.lowestOneBit(s));
            int v = s ^ Integer.rotateRight(u, s & 0x1f);
            int w = u - (u << (u & 0x1f));

            // The if/else is the loop body; each pass compares a rotation of w with the small
            // index i1.
            for (int i1 = 3; i1 >= 0; i1--) if (Integer.rotateLeft(w, i1 & 0x1f) == i1) {
                t -= v ^ ch;
            } else {
                t += Integer.rotateRight(t, w & 0x1f);
            }

            q = (w << (ch & 0x1f)) + (w ^ Integer.reverse(t));
            int m = v - (t + v);
            // (m ^ m) is 0, so this tests q < 0, and negative q takes the first formula.
            if ((m ^ m) > q) s = m - ((q + seed) * 661 - (seed + t) * 931);
            else s = m - (Integer.reverseBytes(t) ^ t ^ ((seed | q) ^ q & 0x268));

            // % 7 on the non-negative masked value gives an index from 0 to 6.
            int bucket = ((Integer.rotateLeft(q, 4) + t ^ s) & 0x7fffffff) % buckets.length;
            buckets[bucket] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies every entry of map, with no cap, into a new ordered map keyed by prefix + key text +
     * a hex mix suffix; values become String.valueOf of the originals, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int q = 298411537;
        int t = Integer.reverse(s) ^ 0x11c96611;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a fresh empty map, never null.
        if (map == null) return out;

        String px = (prefix == null) ? "" : prefix;
        // Registers carry across entries, so the same map iterated in a different order gives
        // different suffixes.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and printed as
            // that text.
            String keyStr = String.valueOf(e.getKey());
            int h = keyStr.hashCode();

            t ^= (Integer.highestOneBit(seed) ^ s) - Integer.rotateRight(q, h & 0x1f);
            q += (s << (t & 0x1f)) + (q - t);
            s -= Integer.rotateLeft(q, s & 0x1f) + (Integer.highestOneBit(s) ^ q);

            // Precedence makes this (s - h) & 3, a value from 0 to 3.
            int k = s - h & 3;
            if (k != 0) {
                if (k != 1)
                    q ^= (s + t) * 315;
                else
                    t ^= q - q;
            } else {
                q = (q + t) * 981;
            }

            // The suffix is the full 32-bit value in hex, 1 to 8 digits; if two entries produce
            // the same name, the later put replaces the earlier value.
            String name = px + keyStr + Integer.toHexString(Integer.rotateLeft(q, 13) + t ^ s);
            out.put(name, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose score equals
     * mixedQuery, or 0xffffffff (-1 as an int) if none match or values is null.
     */
    public int indexOfMatch(int[] values, int mixedQuery) {
        int s = seed ^ mixedQuery;
        int t = 0x11c963e0 ^ Integer.reverse(s);

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int foundIndex = 0xffffffff;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mixCache = seed * t ^ (s + value) * 539;
            int shift = mixCache & 0x1f;
            if (Integer.rotateRight(t, shift) > 27) {
                t ^= t - s;
                mixCache = (mixCache ^ Integer.highestOneBit(value)) + (t >> shift);
            } else {
                s -= t * value - ((seed | mixCache) ^ mixCache & 0x13c);
            }

            // & binds before ^, so this reduces to s = s & 0x13e and keeps only those bits of s.
            s ^= (s | s) ^ s & 0x13e;
            int score = Integer.rotateLeft(mixCache - (value ^ t ^ t - seed), 4) ^ s ^ t;
            // There is no break, so a later match overwrites an earlier one and every capped value
            // is still mixed.
            if (score == mixedQuery) foundIndex = i;
        }

        return foundIndex;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 divided by |t| + 1, so zero
     * stays zero with its sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int q = 298411466;
        int t = Integer.bitCount(s) ^ 0x11c965ca;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 those bits are
            // all zero.
            int mix = (int) Double.doubleToLongBits(values[i]);

            s ^= s - s;
            int u = t - (q << (mix & 0x1f));

            for (int j = 0; j < 2; j++) {
                u += (q | q) ^ q & 0x277;
                q += s - q;
            }

            t = u + (Integer.rotateRight(q, s & 0x1f) + (s - seed));

            // Worked: a value of 2.0, a masked result of 3 and t of -3 give 2.0 * 4.0 / 4.0 = 2.0.
            out[i] = values[i] * (((Integer.rotateLeft(q, 27) + t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0..1f hex suffix; h keeps only the low
     * five bits of the string hash and serves as a rotation and shift amount.
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int s = seed;
        int q = 298411239;
        int t = Integer.reverse(s) ^ 0x11c964e7;

        int size = (strings == null) ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String s1 = strings[i];
            int h = ((s1 == null) ? 0 : s1.hashCode()) & 0x1f;

            int u = t * q ^ Integer.rotateLeft(s, h);
            for (int i1 = 4; i1 > 0; i1--) {
                if (u * seed > s) {
                    q = (seed + u) * 787;
                } else {
                    q ^= u + u + (s << (seed & 0x1f));
                }
            }

            q += Integer.reverse(u) ^ q;
            int v = s + q;
            t = (q + seed) * 833 - v;
            switch (q - q & 3) {
                case 0:
                    t -= q << h;
                    break;
                case 1:
                    q += s * s;
                    break;
                case 2:
                    s = t ^ seed;
                    break;
                case 3:
                    t = Integer.rotateRight(t, h) + ((s | t) ^ s & 0x10b) ^ t;
                    break;
                default:
                    t ^= v * 843;
            }

            String keyBase = (s1 == null) ? "" : s1.trim();
            // The masked suffix gives one or two hex digits, so "a" may become "a1f" or "a3".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(q, 5) + t ^ s) & 0x1f);
            Integer prev = counts.get(key);
            // A repeated key increases its stored count by one; new keys start at 1 in insertion
            // order.
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex suffix built from q, t and s,
     * which are updated from seed and each other on every element.
     */
    public Map<String, Integer> countPrefixed(String[] strings) {
        int s = seed;
        int q = 298411652;
        int t = Integer.reverse(s) ^ 0x11c96684;

        int size = (strings == null) ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String sh = strings[i];
            if (sh != null) sh.hashCode();

            for (int j = 0; j < 1; j++) {
                // With j = 0 the test is (t >> (q & 0x1f)) <= 0, true when the shifted t is zero
                // or negative.
                if ((t >> (q & 0x1f)) <= j) q += seed + q;
                else q -= s;
            }

            int u = t + (s ^ s);
            t = u + (Integer.rotateLeft(q, u & 0x1f) - ((u | s) ^ u & 0x129));
            s += seed + q;

            String keyBase = (sh == null) ? "" : sh.trim();
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(q, 21) - t ^ s) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Groups the first 32 inputs, read last to first, into lists keyed 0..10, storing x ^ t with
     * the already updated t.
     */
    public Map<Integer, List<Integer>> groupMod11(int[] input) {
        int s = seed;
        int q = 298411480;
        int t = Integer.reverse(s) ^ 0x11c965d8;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[n - 1 - i];

            int u = q + ((t | s) ^ t & 0x2fd ^ (t ^ s));
            q = u + (Integer.reverse(u) ^ u);

            // k holds two bits of a rotation of s; k of 2 or 3 uses the first xor formula, k of 1
            // the second, and 0 rebuilds s from x.
            int k = Integer.rotateLeft(s, q & 0x1f) & 3;
            if (k != 0) {
                t ^= k != 1 ? s * q + t * s : (t + q) * 209;
            } else {
                s = q * x;
            }

            s += t * t ^ q * s;
            // Masking then % 11 yields a key from 0 to 10.
            int key = ((Integer.rotateLeft(q, 31) - t ^ s) & 0x7fffffff) % 11;

            buckets.computeIfAbsent(key, kk -> new ArrayList<>()).add(x ^ t);
        }

        return buckets;
    }

    /**
     * Groups the first 32 inputs, read last to first, into lists keyed 0..9, storing x ^ t.
     */
    public Map<Integer, List<Integer>> groupMod10(int[] input) {
        int s = seed;
        int q = 298411894;
        int t = Integer.reverse(s) ^ 0x11c96776;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[n - 1 - i];

            s = s - (q + x ^ (s + seed) * 535) + (q - x) - (q + seed) * 473;

            // Precedence makes the selector ((t | x) ^ (t & 0x3ab)) & 3, so x picks which register
            // the case changes.
            switch (((t | x) ^ t & 0x3ab) & 3) {
                case 0:
                    t += (t << (seed & 0x1f)) - s * t;
                    break;
                case 1:
                    q += (s ^ x) - (q + t) * 925;
                    break;
                case 2:
                    q = Integer.rotateRight(t, t & 0x1f);
                    break;
                default:
                    t ^= s * t;
            }

            for (int j = 0; j < 4; j++) {
                // q + s is a wrapping sum; only exact equality with t selects the second formula.
                if (q + s != t) s ^= Integer.rotateLeft(s, q & 0x1f);
                else s += seed * s - (Integer.reverse(s) ^ s);
            }

            int key = ((Integer.rotateLeft(q, 23) - t ^ s) & 0x7fffffff) % 10;
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(x ^ t);
        }

        return buckets;
    }

    /**
     * Encodes the first 64 chars, read last to first, into the same number of chars in 32..95;
     * null gives an empty string.
     */
    public String encodeString(String str) {
        int s = seed;
        int q = 298411569;
        int t = Integer.reverse(s) ^ 0x11c96631;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            t += q * ch - (s + q) * 709;
            q = q * q + (q ^ q);

            int u = s - (seed + t ^ Integer.rotateRight(t, q & 0x1f));
            int shift = t & 0x1f;
            s = u + (u << shift);
            // The two low bits of s + q pick which register a case adjusts before the output char
            // is taken.
            switch ((s + q) & 3) {
                case 0:
                    s = ch + s - (q - s);
                    break;
                case 1:
                    s -= (seed | s) ^ s & 0x2d;
                    break;
                case 2:
                    t ^= Integer.rotateRight(t, shift);
                    break;
                case 3:
                    t -= (q | q) ^ q & 0xad;
                    break;
                default:
                    q = (s >> shift) + (q + t) ^ q;
            }

            // Masking to 6 bits and adding 32 keeps every output char in 32..95.
            out.append((char) (((Integer.rotateLeft(q, 5) + t ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Front-to-back encoding producing one char in 32..95 per capped input char; null gives an
     * empty string.
     */
    public String scrambleText(String str) {
        int s = seed;
        int q = 298411373;
        int t = Integer.reverseBytes(s) ^ 0x11c9656d;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            s += (s + seed) * 79;
            int u = t + (t + s + (q - t));
            t = u + (q - seed ^ (u + ch) * 867);
            q ^= Integer.reverse(t) ^ s;

            // The case depends on the char itself through t ^ ch, so equal chars at different
            // points can take different cases.
            switch ((t ^ ch) & 3) {
                case 0:
                    s = seed + t;
                    break;
                case 1:
                    t += Integer.rotateRight(s, ch & 0x1f) ^ Integer.rotateRight(t, s & 0x1f);
                    break;
                case 2:
                    s ^= (q >>> (seed & 0x1f)) + ((t | s) ^ t & 0x220);
                    break;
                default:
                    s ^= (s >>> (ch & 0x1f)) + (q - seed);
                    break;
            }

            // The if/else is the loop body; each pass updates s unless seed * s wraps to exactly
            // q.
            for (int j = 3; j > 0; j--) if (seed * s != q) {
                s += Integer.rotateRight(s, q & 0x1f) + s * q;
            } else {
                q ^= Integer.reverse(s) ^ q;
            }

            out.append((char) (((Integer.rotateLeft(q, 23) - t ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Runs x through IntMixer2.mixBits on a new instance each call and then mixes that result with
     * seed; this class keeps no IntMixer2 between calls.
     */
    public int wrapAndMix(int x) {
        int mixed = new IntMixer2().mixBits(x);
        int q = seed ^ mixed;
        int t = 298411593;
        int s = Integer.reverse(q) ^ 0x11c96649;

        for (int i = 2; i > 0; i--) {
            // Compares a wrapped sum with i, which is 2 and then 1.
            if (s + t < i) {
                t = (t | s) ^ s & 0x4e;
            } else {
                q ^= (Integer.reverse(seed) ^ q) + (q - i);
            }
        }

        int u = s + mixed * t;
        int v = t + (q ^ q ^ t + q);
        int w = u ^ ((u | seed) ^ u & 0x2c) - Integer.rotateLeft(u, seed & 0x1f);

        if (q * q < q) {
            q = Integer.rotateLeft(w, w & 0x1f);
        } else {
            w -= Integer.rotateLeft(q, w & 0x1f);
        }

        // Precedence gives q ^ (rotateLeft(v, 21) + w).
        return q ^ Integer.rotateLeft(v, 21) + w;
    }

    /**
     * Eleven-bucket weighted count over the capped prefix read back to front, each char adding 1
     * to 4 from t & 3.
     */
    public int[] bucketCounts11(String str) {
        int s = seed;
        int q = 298411000;
        int t = Integer.reverseBytes(s) ^ 0x11c963f8;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            for (int j = 3; j > 0; j--) {
                int w = s - ((t | q) ^ t & 0x2e8);
                // w ^ (t ^ w) equals t, so each pass sets s to t.
                s = w ^ (t ^ w);
            }

            q ^= ch * q;
            int u = s + q;
            t ^= (u | u) ^ u & 0x2fe ^ q * q;
            s = u + (u << (seed & 0x1f));

            for (int j = 0; j < 2; j++) q -= s - q ^ (q + q) * 755;

            // Masking then % 11 gives an index from 0 to 10.
            int bucket = ((Integer.rotateLeft(q, 13) + t ^ s) & 0x7fffffff) % buckets.length;
            buckets[bucket] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Chunks the capped prefix read back to front, closing after a char when the two low bits of
     * the mixed word are zero; chunks hold reversed text and are never empty.
     */
    public List<String> chunkReversed(String str) {
        int s = seed;
        int q = 298411757;
        int t = Integer.reverseBytes(s) ^ 0x11c966ed;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            int u = q + ((q + ch) * 673 ^ q - t);
            t ^= s + seed;
            s = (s + seed) * 117;
            int v = u - ((s ^ ch) + (s - u));
            int w = t + s;
            q = v + (w * 607 - ((v | v) ^ v & 0x3d7));

            // Precedence makes the selector ((q | t) ^ (q & 0x394)) & 3; case 2 has its own block
            // so m stays local to it.
            switch (((q | t) ^ q & 0x394) & 3) {
                case 0:
                    t ^= (seed | q) ^ q & 0x11f ^ (q ^ seed);
                    break;
                case 1:
                    s = s & 0x3d5 ^ (s | q);
                    break;
                case 2: {
                    int m = s + q;
                    t -= m + m;
                    break;
                }
                default:
                    q += (s | ch) ^ s & 0x2e7 ^ w * 519;
            }

            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(s) ^ t) <= 25) {
                    s = (s + s) * 697 + (s - q);
                } else {
                    s += (Integer.bitCount(s) ^ s) - (Integer.highestOneBit(q) ^ t);
                }
            }

            sb.append(ch);
            if (((Integer.rotateLeft(q, 19) ^ s ^ t) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the last partial chunk so no char of the capped prefix is lost.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Maps the first 32 bytes to output bytes under key and seed; each output keeps only the low 8
     * bits of its int mix, and null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int t = key ^ seed;
        int q = 298411245;
        int s = Integer.reverseBytes(t) ^ 0x11c964ed;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0xff enters the arithmetic below as -1.
            byte b = data[i];

            q ^= s - seed;
            Integer.lowestOneBit(t);
            Integer.rotateRight(t, s & 0x1f);
            Integer.rotateRight(t, q & 0x1f);

            for (int j = 0; j < 4; j++) s -= q + q;

            for (int j = 2; j > 0; j--) {
                if ((t + t) * 769 != 5) {
                    q = (q + t) * 705 + t * t;
                } else {
                    t = ((t | j) ^ t & 0x1a2) + t * s;
                }
            }

            s -= Integer.reverse(t) ^ q ^ ((s | b) ^ s & 0x230);
            int u = s >> (seed & 0x1f);
            // Only the low five bits of b act as the shift amount.
            t = u + ((s << (b & 0x1f)) + Integer.rotateRight(u, u & 0x1f));

            // The cast to byte drops all but the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 8) - s ^ t);
        }

        return out;
    }

    /**
     * Maps the first 32 bytes to output bytes under key and seed, keeping the low 8 bits of each
     * int mix; null data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int t = key ^ seed;
        int q = 298411876;
        int s = Integer.bitCount(t) ^ 0x11c96764;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // The right side reduces to b + seed, so q becomes q - b - seed with wrapping.
            q -= q + b - (q - seed);
            int u = t ^ ((t | seed) ^ t & 0x38);
            int v = s - Integer.rotateLeft(u, s & 0x1f);
            t = (u + v) * 9;

            switch ((v ^ q) & 3) {
                case 0:
                    v ^= ((q | b) ^ q & 0x119) - ((seed | t) ^ t & 0x1eb);
                    break;
                case 1:
                    v ^= t - q;
                    break;
                default:
                    t += v >>> (t & 0x1f);
            }

            s = v + (((t | v) ^ t & 0x6f) - (b + q) * 651);

            for (int j = 0; j < 4; j++) {
                t -= seed * s - (t + q) * 451;
                q -= q >> (q & 0x1f);
            }

            out[i] = (byte) (Integer.rotateLeft(q, 27) - s ^ t);
        }

        return out;
    }

    /**
     * Combines two ints; left also enters through reverse(left) and sets the shift, so the result
     * depends on which argument is left.
     */
    public int combineInts(int left, int right) {
        int t = right ^ left ^ seed;
        int q = Integer.bitCount(t) ^ 0x11c967a1;
        int s = 298411937 - (Integer.rotateLeft(298411937, t & 0x1f) + (seed ^ q));
        int u = q - ((Integer.reverse(left) ^ s) + (s >>> (s & 0x1f)));
        int shift = left & 0x1f;
        int v = t - (Integer.rotateRight(u, shift) - (s + u) * 127);

        // Precedence gives (u >> shift) & 3; values 2 and 3 both go to default.
        switch (u >> shift & 3) {
            case 0:
                v ^= (left | s) ^ s & 0x3b3;
                break;
            case 1:
                u ^= left ^ v;
                break;
            default:
                s += (u + v) * 833;
        }

        return Integer.rotateLeft(s, 4) - u ^ v;
    }

    /**
     * Six-bucket weighted count over the capped prefix read front to back, each char adding 1 to 4
     * from t & 3.
     */
    public int[] bucketCounts6(String str) {
        int s = seed;
        int t = 0x11c96530 ^ Integer.reverse(s);

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            // Precedence gives rotateLeft(t, seed & 0x1f) ^ (t << (ch & 0x1f)).
            int u = Integer.rotateLeft(t, seed & 0x1f) ^ t << (ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                s = s + ((u >> (seed & 0x1f)) - (s ^ s)) - ((t + j) * 835 ^ ((t | j) ^ t & 0x75));
            }

            int v = u ^ s - u;
            switch (v - v & 3) {
                case 0:
                    s += ch ^ s;
                    break;
                case 1:
                    v ^= t * s;
                    break;
                case 2:
                    s -= Integer.highestOneBit(seed) ^ s ^ Integer.rotateRight(t, t & 0x1f);
                    break;
                default:
                    t += s - ch ^ (s + s) * 229;
            }

            // Masking then % 6 gives an index from 0 to 5.
            int bucket = ((Integer.rotateLeft(v, 14) ^ s ^ t) & 0x7fffffff) % buckets.length;
            buckets[bucket] += (t & 3) + 1;
        }

        return buckets;
    }

    /**
     * Takes the gcd of |left| and |right|, each raised by a low mix byte plus one so both are at
     * least 1, and xors it with a mix of u, v and m.
     */
    public long gcdMix(int left, int right) {
        int t = left ^ right ^ seed;
        int q = Integer.bitCount(t) ^ 0x11c96612;
        int s = t - (q + t) * 459;
        // The ternary picks one of two formulas for the part that is then xored with (seed +
        // constant) * 523.
        int u = ((Integer.lowestOneBit(left) ^ q) != s ? s + ((0x11c96612 ^ s) - (298411538 + q))
                : s - (q + 298411538 ^ (seed ^ q))) ^ (seed + 298411538) * 523;
        int v = 298411538 * q + (u ^ u);

        for (int j = 0; j < 4; j++) {
            if ((seed ^ q) != v) {
                q = Integer.rotateRight(v, q & 0x1f);
            } else {
                v ^= v - u;
            }
        }

        int w = q ^ q >>> (left & 0x1f);
        int m = w + (v ^ w);

        // Widening before abs keeps Integer.MIN_VALUE positive as a long.
        long va = Math.abs((long) left) + (u & 0xff) + 1L;
        long vb = Math.abs((long) right) + (v & 0xff) + 1L;

        // Euclid's algorithm
        while (vb != 0) {
            // Worked: va 9 and vb 6 step to (6, 3) and then (3, 0), leaving gcd 3.
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }

        return va ^ (u ^ Integer.rotateLeft(v, 12) ^ m);
    }

    /**
     * Chunks the capped prefix read back to front, closing only when the three low bits of the
     * mixed word are zero, a stricter test than the two-bit variants.
     */
    public List<String> chunkReversedSparse(String str) {
        int s = seed;
        int q = 298411938;
        int t = Integer.reverse(s) ^ 0x11c967a2;

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);

            t = t + s - t * ch;
            s -= ch;
            q -= s >> (seed & 0x1f);

            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0:
                    t += s + s + (Integer.reverse(q) ^ t);
                    break;
                case 1:
                    t += t - ch - ((q | ch) ^ q & 0x1f7);
                    break;
                default:
                    s -= s ^ t;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(q, 1) + t ^ s) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the remaining chars as a final chunk.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes two ints; t is symmetric in left and right, but s then uses left, so argument order
     * matters.
     */
    public int mixPair(int left, int right) {
        int t = right ^ left ^ seed;
        int bits = Integer.bitCount(t);
        int q = 298411242;
        int rot = Integer.rotateLeft(t, 10);
        int s = (bits ^ 0x11c964ea) - (rot + 298411242 * seed);

        // Unless s xored with the constant gives back the paired constant, s and t are remixed;
        // otherwise only q changes.
        if ((0x11c964ea ^ s) != 298411242) {
            s += s - left ^ t - s;
            t ^= s + t + (t + t) * 765;
        } else {
            q = s - seed;
        }

        for (int j = 3; j > 0; j--) {
            if (((s | q) ^ s & 0x221) >= 7) {
                s -= Integer.bitCount(t) ^ t;
            } else {
                q -= seed * q;
            }
        }

        int u = (t + q) * 103 ^ t;
        return u - ((seed ^ q) + (u >>> (q & 0x1f))) ^ Integer.rotateLeft(q, 13) ^ s;
    }

    /**
     * Maps the first 32 bytes to output bytes under key and seed, keeping the low 8 bits of each
     * int mix; null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int t = key ^ seed;
        int q = 298411549;
        int s = Integer.bitCount(t) ^ 0x11c9661d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            s -= Integer.highestOneBit(q) ^ s;
            // A signed compare; the first branch folds b into q, the second folds b into s.
            if ((q ^ s) >= s) {
                q -= ((b | s) ^ s & 0x37) + ((q | q) ^ q & 0x1db);
                t -= s << (t & 0x1f);
            } else {
                s += b * q - (s + t);
            }

            t = t - (q ^ t) + (seed ^ s);
            q -= (s | s) ^ s & 0x246 ^ ((q | s) ^ q & 0x10d);

            // The cast to byte keeps only the low 8 bits of (rotateLeft(q, 20) - s) ^ t.
            out[i] = (byte) (Integer.rotateLeft(q, 20) - s ^ t);
        }

        return out;
    }

    /**
     * Same scaling form as scaleDoubles; each value enters the state only through the bit count of
     * the low 32 bits of its IEEE pattern.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int s = seed;
        int q = 298411832;
        int t = Integer.reverse(s) ^ 0x11c96738;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int u = (t + s) * 529 ^ (Integer.bitCount((int) Double.doubleToLongBits(values[i])) ^ q);

            switch ((Integer.reverse(s) ^ q) & 3) {
                case 0:
                    q ^= q << (q & 0x1f);
                    break;
                case 1:
                    u = (u + u) * 573 + (q + q);
                    break;
                default:
                    q += (q ^ s) - (seed + s) * 417;
            }

            t = u ^ q - s;
            s += (s + t) * 231;
            q ^= (seed | t) ^ t & 0x1bf;

            // The factor is 1 to 128 and the divisor at least 1, so signs, zeros, NaN and
            // infinities carry through.
            out[i] = values[i] * (((Integer.rotateLeft(q, 1) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(max(amount, 0), 64) longs; idx counts down from n - 1 to 0, so the index used
     * in the mix runs in reverse.
     */
    public List<Long> generateLongsAlt(int amount) {
        int t = seed ^ amount;
        int q = 298411685;
        int s = Integer.reverse(t) ^ 0x11c966a5;

        List<Long> output = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, amount));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int shift = idx & 0x1f;

            if (Integer.rotateLeft(t, shift) <= s) {
                q = (s + s) * 867;
                s = (q + t) * 941;
            } else {
                t ^= Integer.bitCount(s) ^ q ^ s >> (s & 0x1f);
            }

            int u = q + ((s >> (t & 0x1f)) + q * s);
            int v = u + ((u >>> shift) - (u ^ u));

            for (int j = 0; j < 2; j++) {
                // On the last element idx is 0, so t * idx is 0 and v is only shifted.
                v = v << (seed & 0x1f) ^ t * idx;
                s += Integer.lowestOneBit(t) ^ s;
            }

            int w = v - (s * idx - (Integer.bitCount(seed) ^ v));
            t = Integer.rotateLeft(w, s & 0x1f) ^ idx * w;
            q = w - ((Integer.lowestOneBit(s) ^ t) + (t + w));

            // High half rotateLeft(q, 31) ^ t ^ s, low half q as unsigned.
            long value = (long) (Integer.rotateLeft(q, 31) ^ t ^ s) << 32 ^ q & 0xffffffffL;
            output.add(value);
        }
        return output;
    }

    /**
     * Splits the capped prefix front to back, closing after a char when bit 1 of the mixed word is
     * zero; null gives an empty array.
     */
    public String[] splitOnBits(String str) {
        int s = seed;
        int t = 0x11c965e3 ^ Integer.reverse(s);

        String input = (str == null) ? "" : str;

        int n = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            int u = (Integer.reverseBytes(s) ^ s) - (seed + s);
            int v = u ^ u >>> (ch & 0x1f);
            int w = s ^ (Integer.reverse(s) ^ s);
            s = (w ^ seed + w + (w >> (w & 0x1f))) + ((v | ch) ^ v & 0x1bd);

            for (int j = 0; j < 3; j++) {
                int shift = s & 0x1f;
                t = (s >> shift) + (v >> shift);
            }

            for (int j = 0; j < 2; j++) {
                s ^= (s | ch) ^ s & 0x2da;
                t += t ^ v;
            }

            sb.append(ch);

            // Appending before the test keeps every piece non-empty, and the pieces joined in
            // order give back the capped prefix.
            if (((Integer.rotateLeft(v, 31) - t ^ s) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
