/*
 * Deterministic integer scrambling keyed by a mutable seed. It covers single-value mixers, array,
 * string and double transforms, grid and long-array hashes, seeded bucketing into maps, and two
 * Euclid-based combiners. Each method builds its running state in locals, starting from seed and a
 * fixed constant. The array and string methods push each element through shifts, rotations,
 * multiplies and branch selectors, so an element's output can depend on the elements before it. No
 * method writes a field, so calls may come in any order and a result depends only on seed and the
 * arguments (and, for hashInt, on ChecksumMixer2.finalizeInt). Inputs are capped at 32 array
 * elements, 16×16 grid cells, or 64 chars or generated items, and null inputs act as empty.
 */
package app.hash30;

import app.hash112.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, hashing and bucketing routines.
 */
public final class HashMixer3 {

    /**
     * Every method reads this as its starting key, and most also use it inside the mixing steps;
     * it is public and not final, so changing it between calls changes every later output.
     */
    public int seed = 632230;
    public final long epoch;

    public HashMixer3() {
        epoch = 758490741L;
    }

    /**
     * x starts as a ^ b ^ seed, and y and r follow from x alone, so swapping a and b leaves them
     * unchanged; the result still differs through the a-only terms: rot's rotation count, blended
     * and Integer.reverse(a).
     */
    public int mix(int a, int b) {
        int x = b ^ a ^ seed;
        int r = Integer.reverseBytes(x) ^ 0x2d35a788;
        int t = 758491016;
        int y = x ^ ((758491016 + x) * 63 ^ (Integer.lowestOneBit(seed) ^ 0x2d35a788));
        int rot = r - (r - r ^ Integer.rotateRight(r, a & 0x1f));

        // The shift binds before & 3, so m is two bits of the constant chosen by seed's low five
        // bits and lies in 0..3; the default case therefore handles m == 3 and leaves t at its
        // initial value.
        int m = 758491016 >>> (seed & 0x1f) & 3;
        switch (m) {
            case 0:
                t = (758491016 + rot) * 693 ^ (Integer.bitCount(758491016) ^ rot);
                break;
            case 1:
                t = 758491016 - y;
                break;
            case 2:
                t = 758491016 - (y >> (y & 0x1f));
                break;
            default:
                rot -= (rot << (rot & 0x1f)) + (758491016 - rot);
        }

        // & binds before ^, so t & 0x12d is XORed with (t | a) before the subtraction; the return
        // is a pure XOR of four words, so their order there does not matter.
        int blended = ((t | a) ^ t & 0x12d) - (Integer.reverse(a) ^ rot);
        return y ^ blended ^ Integer.rotateLeft(t, 30) ^ rot;
    }

    /**
     * Assigns each of the first 32 values to key 0, 1 or 2 from the running state and stores v ^ l
     * rather than v. The TreeMap iterates keys in ascending order and holds only keys that
     * received a value; a null or empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] values) {
        int h = seed;
        int k = 758491272;
        int l = Integer.reverse(h) ^ 0x2d35a888;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[i];

            // Four rounds per value; the first branch is taken only when seed ^ k happens to equal
            // the round number 0..3.
            for (int j = 0; j < 4; j++) {
                if ((seed ^ k) == j) {
                    h ^= h >> (v & 0x1f) ^ l * h;
                } else {
                    k -= (h >>> (k & 0x1f)) + (Integer.bitCount(l) ^ k);
                }
            }

            int mixed = h ^ (k ^ v) + (k ^ l);
            int next;
            // A shift count of 0 always gives k << 0 == k, so when mixed's low five bits are zero
            // the else branch sets next = k * k and l is left alone.
            if (k << (mixed & 0x1f) != k) {
                next = mixed - (k + k + (mixed ^ v));
                l ^= k * next ^ next - seed;
            } else {
                next = k * k;
            }

            l -= k ^ l;
            int sum = next + (k - seed);
            k += Integer.highestOneBit(sum) ^ l;
            h = sum - (k - seed);

            // Clearing the sign bit keeps res non-negative, so res % 3 is always 0, 1 or 2; Java's
            // % keeps the dividend's sign, so -7 % 3 would be -1.
            int res = (Integer.rotateLeft(k, 27) - l ^ h) & Integer.MAX_VALUE;
            int idx = res % 3;

            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // l already holds this iteration's updates, so the mask applied to v changes from
            // element to element.
            bucket.add(v ^ l);
        }

        return buckets;
    }

    /**
     * Same bucketing scheme with keys 0..3; each stored entry is v ^ magic, where magic is
     * recomputed for every value.
     */
    public Map<Integer, List<Integer>> bucketByModulo4Ordered(int[] values) {
        int state = seed;
        int counter = 758491047;
        int magic = Integer.reverseBytes(state) ^ 0x2d35a7a7;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        // buckets keep the order in which they are first filled
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            int v = values[i];
            // magic ^ magic cancels, so this step amounts to state ^= state * seed.
            state ^= magic ^ magic ^ state * seed;
            int rot = magic - Integer.rotateLeft(state, seed & 0x1f);

            for (int idx = 2; idx > 0; --idx) {
                // Two rounds with idx = 2, then 1; the product may wrap, and the comparison uses
                // the wrapped 32-bit value.
                if ((state + rot) * 777 > state) {
                    state -= (Integer.reverseBytes(rot) ^ rot) + (state << (rot & 0x1f));
                } else {
                    state += ((seed | rot) ^ rot & 0x36c) - (rot - idx);
                }
            }

            int selector = (state + seed) * 507 ^ (counter ^ state);
            // Up to this point v has not touched the state; it enters through either branch, via
            // selector in the first or via the shift count in the second.
            if (counter * seed == selector) {
                counter -= seed;
                selector = ((selector | v) ^ selector & 0xdd) - (state >> (counter & 0x1f));
            } else {
                counter += selector << (v & 0x1f) ^ counter - state;
            }

            int computed = counter - state ^ selector;
            magic = computed - ((Integer.lowestOneBit(v) ^ computed) - Integer.rotateLeft(computed, counter & 0x1f));
            // The mask keeps mod non-negative, so mod % 4 lies in 0..3; for example, mod = 10
            // gives bucket 2.
            int mod = (Integer.rotateLeft(counter, 18) - magic ^ state) & Integer.MAX_VALUE;

            int bucket = mod % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ magic);
        }

        return buckets;
    }

    /**
     * Pre-mixes value through ChecksumMixer2.finalizeInt, combines the result with seed, and then
     * runs one branch and four multiply-XOR rounds.
     */
    public int hashInt(int value) {
        int local = new ChecksumMixer2().finalizeInt(value);
        int combined = seed ^ local;
        int base = Integer.reverse(combined) ^ 0x2d35a7f9;

        int scale = 758491129;
        // shift comes from the finalized value rather than from value itself; it is reused both
        // for branch selection and for the later unsigned shift.
        int shift = local & 0x1f;

        // With scale's starting value, shift 0 gives selector 1, shift 1 gives 2, and any shift of
        // 2 or more pushes zeros into the two low bits, giving case 0; selectors 2 and 3 fall to
        // default.
        switch ((scale << shift) & 3) {
            case 0:
                base -= (combined >> shift) - (Integer.highestOneBit(seed) ^ 0x2d35a7f9);
                break;
            case 1:
                combined -= (seed | base) ^ base & 0xb0;
                break;
            default:
                scale = (Integer.bitCount(seed) ^ base) - (combined >> 25);
                break;
        }

        // >>> binds before ^, so scale gains (combined * combined) ^ (scale >>> (seed & 0x1f)).
        scale += (combined * combined ^ scale >>> (seed & 0x1f));
        base += ((scale >>> shift) + (Integer.highestOneBit(combined) ^ base));

        for (int i = 0; i < 4; i++) {
            base ^= (scale + base) * 197;
            combined ^= ((base | scale) ^ (base & 0x58)) - (scale * combined);
        }

        combined -= (scale + scale ^ (Integer.reverse(scale) ^ combined));
        // Addition binds before XOR, so the result is (rotateLeft(scale, 30) + base) ^ combined.
        return Integer.rotateLeft(scale, 30) + base ^ combined;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order. Short rows contribute fewer
     * cells, so jagged arrays work. The result packs a mixed word into the high 32 bits and k into
     * the low 32 bits.
     */
    public long hashGrid(int[][] grid) {
        int h = seed;
        int k = 758491615;
        int l = Integer.reverse(h) ^ 0x2d35a9df;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row leaves h, k and l untouched, so the grid hashes as if that row were
            // removed, provided no row beyond the 16th moves into range.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];

                h = l + k ^ (l + l) * 15 ^ h;
                for (int s = 3; s > 0; --s) {
                    // s counts 3, 2, 1; each pass either folds cell into l or mixes h and seed
                    // into it, chosen by a bit mix of l compared with s.
                    if (((l | s) ^ (l & 0x30)) < s) {
                        l -= h - cell;
                    } else {
                        l ^= (h & 0x3a5 ^ (h | seed)) - (seed ^ l);
                    }
                }

                int[] pair = new int[2];
                int diff = l - (k - l);
                int doubled = k + (k - seed);
                k = doubled ^ (doubled + h) * 201 + (seed + h);
                pair[0] = k * h;
                pair[1] = diff >>> (k & 0x1f);
                for (int p = 0; p < 2; p++) {
                    diff -= k - pair[p] ^ seed + h;
                }
                l = diff - (Integer.bitCount(cell) ^ h);
            }
        }

        // The int is sign-extended to long and then shifted left 32, which drops the extension; k
        // & 0xffffffffL keeps k's sign from spreading into the high half.
        return (long) (Integer.rotateLeft(k, 2) - l ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Produces min(max(n, 0), 64) values, so a negative n gives an empty list and n = 100 gives
     * 64. n also seeds key, so the list for n = 3 need not be a prefix of the list for n = 4.
     */
    public List<Long> generateLongs(int n) {
        int key = seed ^ n;
        int link = Integer.reverse(key) ^ 0x2d35a726;
        int idx = 758490918;
        List<Long> generated = new ArrayList<>();
        int range = Math.min(64, Math.max(0, n));

        for (int i = 0; i < range; i++) {
            int step = idx - seed;
            // At i = 0 the selector is 0; after that it is the two low bits of idx * i.
            int selector = idx * i & 3;
            switch (selector) {
                case 0:
                    step += (seed ^ link) + Integer.rotateLeft(idx, link & 0x1f);
                    break;
                case 1:
                    link = (idx | i) ^ idx & 0x79;
                    break;
                case 2:
                    link = (link + idx) * 539;
                    break;
                default:
                    step ^= selector != 3 ? link ^ link ^ Integer.rotateLeft(idx, link & 0x1f) : step - idx - (link - i);
                    break;
            }

            int rotated = idx + Integer.rotateRight(step, i & 0x1f);
            idx = rotated ^ (rotated + link) * 519 - (link >> (link & 0x1f)) ^ (step + link) * 459;

            // Each entry packs (rotateLeft(idx, 26) + link) ^ step into the high word and idx's
            // unsigned bits into the low word, using the idx just updated.
            generated.add((long) (Integer.rotateLeft(idx, 26) + link ^ step) << 32 ^ idx & 0xffffffffL);
        }

        return generated;
    }

    /**
     * out[i] is the XOR of the packed words for elements 0..i, so for words w0, w1, w2 the array
     * is w0, w0 ^ w1, w0 ^ w1 ^ w2.
     */
    public long[] cumulativeHashes(int[] values) {
        int h = seed;
        int s = 758490866;
        int p = Integer.reverse(h) ^ 0x2d35a6f2;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The value enters through s, scaled by the running h, and the loop below then spreads
            // it into p and h.
            s -= h * v;
            p = (p ^ p * seed) + (s - seed);

            for (int k = 2; k > 0; --k) {
                p ^= s * v;
                h -= p ^ h;
            }

            for (int j = 0; j < 2; j++) {
                h -= p ^ p;
            }

            long val = (long) (Integer.rotateLeft(s, 29) - p ^ h) << 32 ^ s & 0xffffffffL;
            acc = acc ^ val;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Folds each long to 32 bits by XORing its halves, then mixes the result into h, t and mix;
     * only the first 32 elements count.
     */
    public long hashLongs(long[] data) {
        int h = seed;
        int mix = 758491325;
        int t = Integer.bitCount(h) ^ 0x2d35a8bd;
        int count = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < count; i++) {
            long element = data[i];
            // For example, 0x0000000100000002L folds to 1 ^ 2 = 3.
            int x = (int) (element ^ (element >>> 32));
            int step = mix + (t * h + (Integer.lowestOneBit(h) ^ t));
            t -= Integer.lowestOneBit(h) ^ step ^ (t ^ h);
            int shift = t & 0x1f;
            // This parses as (step << shift) & 3, so any shift of 2 or more gives selector 0.
            int selector = step << shift & 3;

            if (selector == 0) {
                h += h - t - (step + t) * 609;
            } else if (selector == 1) {
                t -= step * t;
            } else if (selector == 2) {
                t ^= h >>> (x & 0x1f);
            } else if (selector == 3) {
                int xShift = x & 0x1f;
                h -= step << xShift ^ Integer.rotateLeft(h, xShift);
            } else {
                step = Integer.rotateLeft(h, shift) + (h - x);
            }

            int combined = step + ((h ^ t) + (x + t) * 589);
            mix = combined << (h & 0x1f) ^ (seed + h) * 493;
        }

        // High word is (rotateLeft(mix, 2) + t) ^ h; low word is mix's unsigned bits.
        return (long) (Integer.rotateLeft(mix, 2) + t ^ h) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Output i depends on ints[i] and, through k, mix and localEpoch, on every earlier element, so
     * editing one element can change it and all later outputs.
     */
    public int[] mixInts(int[] ints) {
        int localEpoch = seed, k = Integer.bitCount(localEpoch) ^ 0x2d35a6d2;
        int mix = 758490834;
        int count = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] results = new int[count];

        for (int i = 0; i < count; i++) {
            int v = ints[i];

            k += localEpoch - k ^ Integer.rotateRight(mix, k & 0x1f);
            // mix - mix is 0 and binds before ^, so spread is localEpoch ^ Integer.reverse(v) ^
            // mix.
            int spread = localEpoch ^ (Integer.reverse(v) ^ mix ^ mix - mix);
            int shift = v & 0x1f;
            mix += Integer.rotateLeft(spread, shift);

            int p = (Integer.highestOneBit(k) ^ k) - (spread + seed) * 703;
            // The body runs once; k -= k - p leaves k equal to p in wrapping arithmetic.
            for (int j = 1; j > 0; --j) {
                mix = (mix | p) ^ (p & 0xf4);
                k -= k - p;
            }

            // (v + p) & 3 is always 0..3, so the default handles 3.
            switch ((v + p) & 3) {
                case 0:
                    p ^= (seed + mix) * 599 - Integer.rotateRight(k, shift);
                    break;
                case 1:
                    p += ((seed | mix) ^ (mix & 0x2cd)) - (mix >> (p & 0x1f));
                    break;
                case 2:
                    mix += mix - p;
                    break;
                default:
                    p = ((mix | p) ^ (mix & 0x46)) - (seed * mix);
            }

            localEpoch = Integer.rotateLeft(p, mix & 0x1f) ^ p;
            // + binds before ^: the output is (rotateLeft(mix, 10) + k) ^ localEpoch.
            results[i] = Integer.rotateLeft(mix, 10) + k ^ localEpoch;
        }

        return results;
    }

    /**
     * Derives acc, base and step from a, b and seed, runs Euclid on |a| and |b| each raised by a
     * value in 1..256, and XORs the gcd with a mixed word.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x) ^ 0x2d35a982;
        int base = 758491522 - Integer.rotateRight(x, x & 0x1f);
        int acc = x - (Integer.lowestOneBit(r ^ (base + r) * 231 + (x + base)) ^ x);
        int step = base * a ^ base - acc;
        Integer.lowestOneBit(acc);
        for (int i = 0; i < 2; i++) {
            acc = acc + step + ((base | step) ^ base & 0x3d1);
        }

        // Euclid's algorithm on the offset magnitudes of both inputs
        long first = Math.abs((long) a) + (acc & 0xff) + 1L;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and the +1 offsets make both operands at least 1, so no % by zero
        // occurs.
        long second = Math.abs((long) b) + (base & 0xff) + 1L;
        // Trace with first = 12 and second = 8: the pair becomes (8, 4), then (4, 0); on the next
        // pass first is 0, so prev = 4, the gcd, is used.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The right side is acc ^ (rotateLeft(base, 4) - step), an int that is
                // sign-extended to long, so a negative word flips all upper 32 bits of the gcd.
                return prev ^ (acc ^ Integer.rotateLeft(base, 4) - step);
            }
            second = prev % first;
        }
    }

    /**
     * Reads the first min(length, 64) chars from last to first and cuts them into pieces wherever
     * the state test passes. Joining the list gives that prefix reversed, so "abc" always joins to
     * "cba". Null acts as "" and yields an empty list, and no piece is ever empty.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int k = 758491082;
        int m = Integer.reverse(state) ^ 0x2d35a7ca;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int p = 0; p < min; p++) {
            char ch = s.charAt(min - 1 - p);
            // & binds before ^, so the added term is state ^ (state & 0x2d2).
            k += (k ^ state) + ((state | state) ^ state & 0x2d2);
            int t = state ^ m - seed;
            // An arithmetic shift followed by & 3 gives 0..3; selectors 2 and 3 share the last
            // branch.
            int selector = t >> (seed & 0x1f) & 3;
            if (selector == 0) {
                t ^= k * t;
            } else if (selector == 1) {
                k ^= m * m;
            } else {
                t ^= (t + ch) * 207;
            }
            Integer.lowestOneBit(ch);
            // Three arithmetic right shifts by seed's low five bits: k is unchanged when those
            // bits are 0, and otherwise it moves toward 0 or -1 depending on its sign.
            for (int j = 0; j < 3; j++) {
                k >>= seed & 0x1f;
            }
            state = t ^ Integer.rotateRight(t, ch & 0x1f);
            builder.append(ch);
            // The char is appended before the test, so a cut ends the current piece with it.
            if (((Integer.rotateLeft(k, 7) + m ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Multiplies each value by a factor in 1..128 and divides by |m| + 1. m is fixed for the call
     * by seed, so the divisor is at least 1 and the same for every element. Zero stays zero, and
     * NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int k = 758491121;
        int m = Integer.reverseBytes(state) ^ 0x2d35a7f1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign,
            // exponent and upper mantissa bits never reach state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (state + m) * 765 ^ ((k | k) ^ k & 0x135);
            int[] pair = new int[2];
            int twice = m + m;
            pair[0] = twice * 789;
            pair[1] = (seed + k) * 157;
            for (int j = 0; j < 2; j++) {
                k += k - pair[j];
            }
            int rotated = k + Integer.rotateLeft(m, t & 0x1f);
            // In wrapping int arithmetic, rotated - (rotated - m) equals m, so k leaves this line
            // equal to m.
            k = rotated - (rotated - m);
            state = t - ((bits | rotated) ^ rotated & 0x193 ^ (t + m) * 893) + ((m << (k & 0x1f)) + twice * 537);
            // Example: a masked value of 5 gives factor 6.0, so input 2.0 with m = 2 yields 2.0 *
            // 6.0 / 3.0 = 4.0; Math.abs on the double avoids int overflow at Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(k, 9) ^ state ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * out[i] is the XOR of all packed words up to i. Neither state nor k reads v, so changing one
     * input changes only that index's word, and through acc every later entry by the same XOR
     * difference.
     */
    public long[] chainedHashes(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int k = 758491690;
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            int t = k >>> shift ^ state >>> (seed & 0x1f);
            int round = 1;
            // The body runs once, with round already decremented to 0 inside it.
            while (round-- > 0) {
                if (k + round < t) {
                    t -= t - seed;
                } else {
                    t += Integer.rotateLeft(state, shift);
                }
            }
            k ^= (t | state) ^ t & 0x1ec;
            acc ^= (long) (state ^ Integer.rotateLeft(k, 7) - (t ^ k * t + (state - v))) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Same reversed-prefix chunking as splitReversed, with its own state update; a cut needs bits
     * 1 and 2 of the test word clear, while bit 0 is ignored.
     */
    public List<String> chunkReversed(String s) {
        int state = seed;
        int k = 758491482;
        int m = Integer.reverse(state) ^ 0x2d35a95a;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int p = 0; p < min; p++) {
            char ch = s.charAt(min - 1 - p);
            int selector = Integer.rotateRight(m, ch & 0x1f) & 3;
            if (selector == 0) {
                state += (state + k) * 411 + (Integer.highestOneBit(ch) ^ k);
            } else if (selector == 1) {
                m -= (m >> (seed & 0x1f)) + (k ^ k);
            } else {
                state += state << (seed & 0x1f);
            }
            int t = state ^ (m ^ ch);
            // Four rounds pass t into k and k back into t, with ch entering each round.
            for (int j = 4; j > 0; --j) {
                t -= (k + t) * 651 - (k - ch);
                k += (t + t) * 887;
            }
            int u = k - (m + ch) * 571;
            m ^= m >> (m & 0x1f);
            state = t + m ^ (Integer.reverseBytes(m) ^ u);
            k = ((u | state) ^ state & 0x383) - (state + m) * 977;
            builder.append(ch);
            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(k, 10) + m ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes each value into a word and then sorts those words, so the output is a sorted array of
     * derived words, not a reordering of the inputs.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int k = 758491570;
        int m = Integer.bitCount(state) ^ 0x2d35a9b2;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            state ^= (seed + state) * 39;
            for (int j = 2; j > 0; --j) {
                // Each pass sets k to seed + state, so k no longer depends on its old value.
                Integer.rotateLeft(state, state & 0x1f);
                k = seed + state;
            }
            int sum = k + (m * k - (Integer.reverseBytes(state) ^ m));
            int folded = sum ^ sum * state - (seed + sum);
            m += Integer.rotateLeft(folded, v & 0x1f) - (seed + state) * 711;
            k = folded + ((state | folded) ^ state & 0xc0);
            out[idx] = Integer.rotateLeft(k, 30) + m ^ state;
        }

        // selection sort, largest first when descending
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal values as best; ascending on
                // {3, 1, 2}, pass 0 gives {1, 3, 2} and pass 1 gives {1, 2, 3}.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best == pos the swap changes nothing; with at most 32 elements, the quadratic
            // scan stays small.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns 11 counters; each of the first 64 chars adds a weight of 1 to 4 to one slot, so the
     * slots sum to between the char count and four times it, e.g. 2..8 for "ab". Null or empty
     * gives all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int k = 758491601;
        int m = Integer.reverseBytes(state) ^ 0x2d35a9d1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[11];

        for (int p = 0; p < min; p++) {
            char ch = s.charAt(p);
            int t = k - m * m;
            state += t + m + Integer.rotateRight(t, seed & 0x1f);
            if (Integer.rotateLeft(t, 1) < 1) {
                t += Integer.rotateRight(m, m & 0x1f) ^ (t + ch) * 199;
            } else {
                m += t;
            }
            int round = 1;
            // The body runs once, with round already 0, so the rotation there is by 0.
            while (round-- > 0) {
                int u = state * seed + (seed + t) * 591;
                state = u + (Integer.rotateRight(u, round & 0x1f) - (seed + m) * 773);
            }
            m -= (ch + state) * 861;
            k = (Integer.reverse(seed) ^ m) + (state - seed);
            // The index is masked non-negative and taken mod 11, giving 0..10 to match the array
            // length; the weight is (m & 3) + 1.
            counts[((Integer.rotateLeft(k, 4) - m ^ state) & 0x7fffffff) % 11] += (m & 3) + 1;
        }

        return counts;
    }

    /**
     * Forward-order chunking of the first 64 chars into non-empty pieces whose concatenation is
     * that prefix; a cut needs bit 1 of the test word clear. Null acts as "" and yields an empty
     * array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int k = 758491370;
        int m = Integer.bitCount(state) ^ 0x2d35a8ea;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int p = 0; p < min; p++) {
            char ch = s.charAt(p);
            // This compares the wrapped product; when it matches, state is rebuilt from k and m,
            // and otherwise m absorbs state, k and seed.
            if (m * ch == state) {
                int u = state ^ k + m;
                state = u - (seed + u);
            } else {
                m ^= state ^ k ^ seed * k;
            }
            int t = k ^ (m ^ ch);
            int w = t ^ (state * m ^ (t + m) * 33);
            int folded = w ^ (Integer.lowestOneBit(ch) ^ w) - (m - w);
            k = folded ^ folded * m;
            state += (Integer.lowestOneBit(state) ^ k) + (state << (state & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(k, 13) - m ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The list is copied into a fresh array sized exactly to the piece count.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same scheme as gcdCombine: derive s, hi and lo, run Euclid on |a| and |b| each raised by
     * 1..256, then XOR the gcd with a mixed word.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int s = 758491635;
        int y = Integer.bitCount(x) ^ 0x2d35a9f3;
        Integer.reverseBytes(a);
        Integer.rotateLeft(x, seed & 0x1f);

        for (int i = 0; i < 4; i++) {
            s ^= y ^ y;
        }

        int step = y - seed + (x - (y + seed) * 573) * s;
        for (int t = 0; t < 3; t++) {
            if (y - s > s) {
                y = y - step + (step + s) * 665 ^ y;
            } else {
                s = y + t + (step - seed);
            }
        }

        int lo = (y | s) ^ y & 0x352 ^ y;
        int hi = (s + step) * 21 ^ (Integer.lowestOneBit(seed) ^ s) ^ step;
        // Euclid's algorithm on the offset magnitudes of both inputs
        long aVal = (Math.abs((long) a)) + (hi & 0xff) + 1;
        // As in gcdCombine, both operands are at least 1 and |Integer.MIN_VALUE| fits because the
        // value is widened first.
        long bVal = (Math.abs((long) b)) + (s & 0xff) + 1;

        long r;
        // Trace with aVal = 9 and bVal = 6: the pair goes (6, 3), then (3, 0), and r = 3.
        while (true) {
            long c = aVal;
            aVal = bVal;
            if (aVal == 0) {
                r = c;
                break;
            }
            bVal = c % aVal;
        }

        // The int word is sign-extended to long, so when it is negative the gcd's upper 32 bits
        // are all flipped.
        return r ^ ((long) (lo ^ (hi ^ Integer.rotateLeft(s, 13))));
    }

    /**
     * Returns min(max(n, 0), 64) longs; n also seeds s, so lists for different n need not share a
     * prefix.
     */
    public List<Long> generateSequence(int n) {
        List<Long> seq = new ArrayList<>();
        int s = seed ^ n;
        int acc = 758490897;
        int m = Integer.bitCount(s) ^ 0x2d35a711;
        int bound = Math.min(64, Math.max(0, n));

        for (int i = 0; i < bound; i++) {
            for (int j = 4; j > 0; --j) {
                if (((seed | acc) ^ (acc & 0x3bf)) >= acc) {
                    // s appears on both sides of the XOR and cancels, so s becomes
                    // Integer.reverse(i) ^ acc ^ i.
                    s ^= Integer.reverse(i) ^ s ^ (acc ^ i);
                } else {
                    acc -= (acc * s);
                }
            }

            int t = s - (s << (seed & 0x1f));
            int u;
            // This is a signed comparison, so any negative bit mix takes the first branch.
            if ((Integer.lowestOneBit(acc) ^ t) <= 11) {
                // m ^= t ^ m sets m to t.
                m ^= t ^ m;
                u = t ^ (m ^ acc) + acc * acc;
            } else {
                u = t - (((t | t) ^ t & 0x29f) - (Integer.reverseBytes(acc) ^ m));
            }

            s = m + m - (Integer.reverseBytes(u) ^ m);
            acc ^= s - m;
            // High word is (rotateLeft(acc, 1) - m) ^ s; low word is acc's unsigned bits.
            seq.add((long) (Integer.rotateLeft(acc, 1) - m ^ s) << 32 ^ acc & 0xffffffffL);
        }

        return seq;
    }

    /**
     * Maps each element to a word that depends on it and, through k, l and state, on all earlier
     * elements.
     */
    public int[] mixArray(int[] ints) {
        int state = seed;
        int l = 758491396;
        int k = Integer.bitCount(state) ^ 0x2d35a904;
        int count = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] res = new int[count];

        for (int i = 0; i < count; i++) {
            int v = ints[i];
            k += Integer.highestOneBit(v) ^ l;
            int t = l - (seed * k - (l ^ k));

            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(k) ^ state) < k) {
                    k -= (t + state) * 29 - state * t;
                } else {
                    k ^= t + state ^ (Integer.lowestOneBit(j) ^ k);
                }
            }

            // Signed comparison of v with k - seed, where the subtraction may wrap.
            if (k - seed >= v) {
                int folded = state ^ (k + t ^ (k + v) * 721);
                state = folded - ((t >>> (seed & 0x1f)) + Integer.rotateLeft(folded, v & 0x1f));
            } else {
                k += (k ^ seed) - (k ^ t);
            }

            l = t ^ (t ^ seed) - (state << (seed & 0x1f));
            res[i] = Integer.rotateLeft(l, 26) ^ state ^ k;
        }

        return res;
    }

    /**
     * Because a = seed ^ x, the switch value (a ^ x) & 3 equals seed & 3, so the branch depends
     * only on seed; cases 0 and 1 leave a unchanged.
     */
    public int scramble(int x) {
        int a = seed ^ x;
        int c = Integer.bitCount(a) ^ 0x2d35a917;

        switch ((a ^ x) & 3) {
            case 1:
                Integer.reverseBytes(758491415);
                break;
            case 2:
                a = (a ^ Integer.lowestOneBit(a)) + (a - 758491415);
                break;
            case 3:
                a = Integer.highestOneBit(c) ^ c;
                break;
        }

        int b = 758491415 - a;
        int d = b + b;
        int key = 0x2d35a917 ^ seed;

        for (int i = 0; i < 2; i++) {
            // The same loop test runs twice; a changes only in the first branch and d only in the
            // second.
            if ((a ^ seed) >= 18) {
                a -= a >> (seed & 0x1f) ^ (key ^ seed);
            } else {
                d = ((d | key) ^ d & 0x20b) - Integer.rotateLeft(key, d & 0x1f);
            }
        }

        // The rotation and subtraction are computed before the final ^ a.
        return Integer.rotateLeft(key - ((x + key) * 441 - ((a | key) ^ a & 0x267)), 10) - d ^ a;
    }

    /**
     * result[i] is the running 64-bit sum of packed words for elements 0..i; the long total wraps
     * silently on overflow, as Java long addition does.
     */
    public long[] cumulativeSums(int[] ints) {
        int h = seed;
        int y = 758491011;
        int m = Integer.reverseBytes(h) ^ 0x2d35a783;
        int count = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] result = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = ints[i];
            y -= (h | h) ^ h & 0x25f;
            m = Integer.rotateRight(m, v & 0x1f) + ((seed | h) ^ h & 0x8c);
            h = ((h | m) ^ m & 0x371) + (y + y);

            for (int j = 4; j > 0; --j) {
                // The branch compares m, arithmetically shifted by h's low five bits, with 26.
                if (m >> (h & 0x1f) == 26) {
                    h = y - h + (m ^ v);
                } else {
                    h ^= h << (seed & 0x1f) ^ h * h;
                }
            }

            for (int k = 0; k < 3; k++) {
                if (m - y == k) {
                    m += seed * y + (m + y);
                } else {
                    m ^= (m + m) * 313;
                }
            }

            // These words are added rather than XORed, so a carry out of the low half can change
            // the high half.
            total += (long) (Integer.rotateLeft(y, 5) ^ h ^ m) << 32 ^ y & 0xffffffffL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Like scaleDoubles, but the divisor |xor| + 1 is recomputed for each element from the running
     * state; bits again holds only the low 32 bits of each double.
     */
    public double[] transformDoubles(double[] doubles) {
        int u = seed;
        int v = 758490744;
        int xor = Integer.bitCount(u) ^ 0x2d35a678;
        int count = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            double d = doubles[i];
            int bits = (int) Double.doubleToLongBits(d);
            int low;
            int high;
            if ((u + u) * 839 >= v) {
                v += Integer.rotateRight(xor, xor & 0x1f);
                low = u - u;
                high = v - seed;
            } else {
                low = u >>> (bits & 0x1f);
                high = u << (u & 0x1f);
            }
            v -= low + high;
            int w = u + (u + bits) * 17;

            for (int k = 1; k > 0; --k) {
                int shift = w & 0x1f;
                xor = (xor + w) * 459 + Integer.rotateLeft(w, shift);
                v = w << shift;
            }

            xor ^= v * xor - (v >> (bits & 0x1f));
            u = w + v;
            // Factor in 1..128 over a divisor of at least 1; NaN and infinite inputs propagate as
            // in scaleDoubles.
            out[i] = d * (((Integer.rotateLeft(v, 15) ^ u ^ xor) & 0x7f) + 1.0) / (Math.abs((double) xor) + 1.0);
        }

        return out;
    }

    /**
     * Single-int mixer: one branch comparing a rotated constant with a, then a four-way branch
     * chosen from t.
     */
    public int reduceValue(int val) {
        int b = seed ^ val;
        int rb = Integer.reverseBytes(b) ^ 0x2d35a7d7 ^ (b + b) * 435;
        int a = b + (758491095 * val ^ Integer.rotateRight(b, seed & 0x1f)) - (rb ^ 0x2d35a7d7);
        int base = 758491095 - (Integer.highestOneBit(seed) ^ 0x2d35a7d7);
        int m;
        if (Integer.rotateLeft(base, seed & 0x1f) < a) {
            m = (rb ^ rb) + (base + a);
            rb = (m | m) ^ m & 0x46 ^ a * m;
        } else {
            m = base ^ (rb ^ rb) - ((rb | rb) ^ rb & 0xbb);
        }

        int shift = val & 0x1f;
        int rotated = Integer.rotateRight(a, shift);
        int t = a + (rotated ^ m * seed);
        int tShift = t & 0x1f;
        // This parses as (t >> (t & 0x1f)) & 3, which lies in 0..3.
        int selector = t >> tShift & 3;

        if (selector == 0) {
            rb += Integer.reverse(rb) ^ t;
        } else if (selector == 1) {
            rb ^= Integer.lowestOneBit(rb) ^ rb;
        } else if (selector == 2) {
            t -= ((t | m) ^ t & 0x12b) - (rb << shift);
        } else if (selector == 3) {
            m ^= rb - seed - t * m;
        } else {
            m -= rb << tShift;
        }

        return Integer.rotateLeft(m, 29) + rb ^ t;
    }

    /**
     * Row-major over at most 16×16 cells, with null rows skipped; packs (rotateLeft(d, 29) + mix)
     * ^ s into the high word and d into the low word.
     */
    public long hashGridAlt(int[][] grid) {
        int s = seed;
        int d = 758491292;
        int mix = Integer.bitCount(s) ^ 0x2d35a89c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];

                for (int k = 0; k < 2; k++) {
                }

                int p = ((s | val) ^ s & 0x37b) - (s + mix) * 217;
                // Four rounds; p gains Integer.reverse(p) ^ p each time, and mix loses its top set
                // bit and absorbs s and t.
                for (int t = 0; t < 4; t++) {
                    p += Integer.reverse(p) ^ p;
                    mix = mix ^ Integer.highestOneBit(mix) ^ ((s | t) ^ s & 0x3bb);
                }

                // s is rebuilt from seed and mix, so the previous s carries into later cells only
                // through p and mix.
                s = (seed | mix) ^ mix & 0x3b5;
                int q = (mix + val) * 825 ^ (Integer.lowestOneBit(p) ^ p);
                mix = q - ((q << (seed & 0x1f)) - (Integer.bitCount(seed) ^ q));
                d = (p << (s & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f) + p;
            }
        }

        return (long) (Integer.rotateLeft(d, 29) + mix ^ s) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Processes the first 32 values from last to first, so each bucket lists its entries in
     * reverse input order. Keys are 0..8 in a TreeMap, and each stored entry is num ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(int[] values) {
        int s = seed;
        int m = 758491203;
        int mix = Integer.bitCount(s) ^ 0x2d35a843;
        int need = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < need; i++) {
            // For need = 3 this reads indexes 2, 1, 0.
            int num = values[need - 1 - i];
            for (int p = 0; p < 4; p++) {
                mix += m ^ mix;
                m ^= s + s ^ m - s;
            }
            s = s + mix ^ s + s;
            int left = m - (Integer.bitCount(m) ^ m);
            int right = Integer.bitCount(num) ^ s;
            int shift = mix & 0x1f;
            int folded = left ^ right - Integer.rotateLeft(mix, shift);
            mix += (folded + num) * 761 + Integer.rotateLeft(folded, shift);
            m = folded - (folded - mix - (s - seed));
            // The first branch runs unless the wrapped product seed * mix equals 17.
            if (seed * mix != 17) {
                int rotated = Integer.rotateLeft(m, num & 0x1f);
                s = rotated ^ rotated - num;
            } else {
                mix ^= (mix + s) * 553;
            }

            // Masking keeps bucket non-negative, so bucket % 9 is 0..8; for example, 20 gives 2.
            int bucket = (Integer.rotateLeft(m, 1) + mix ^ s) & Integer.MAX_VALUE;
            int res = bucket % 9;

            List<Integer> list = map.get(res);
            if (list == null) {
                list = new ArrayList<>();
                map.put(res, list);
            }
            list.add(num ^ mix);
        }
        return map;
    }

    /**
     * Single-int mixer; the branch below picks one of two formulas for n, and m and s follow from
     * n, k and h.
     */
    public int offsetMix(int x) {
        int h = seed ^ x;
        int k = Integer.reverse(h) ^ 0x2d35a9e8;
        int n;

        // h ^ x equals seed because h = seed ^ x, so this branch depends only on seed, not on x.
        if ((h ^ x) <= 758491624) {
            // k << (k & 0x1f) is computed before the XOR with the rotated k.
            n = 758491624 + (Integer.rotateRight(k, h & 0x1f) ^ k << (k & 0x1f));
            k ^= Integer.highestOneBit(n) ^ k;
        } else {
            n = 758491624 + (Integer.rotateRight(k, k & 0x1f) - (h << (seed & 0x1f)));
        }

        int m = k ^ h + n + (n + k) * 591;
        int s = ((m | x) ^ m & 0x185) + (Integer.highestOneBit(h) ^ n);

        // The rotation and subtraction are computed before the final ^ s.
        return Integer.rotateLeft(n + (s - m), 7) - (m + ((m >> (s & 0x1f)) - (x + s))) ^ s;
    }

    /**
     * Emits one char per input char for the first 64, so the output length is min(length, 64), and
     * every output char lies in ' ' (32) to '_' (95).
     */
    public String encodeChars(String input) {
        int off = seed;
        int lengthVal = 758491510;
        int mask = Integer.reverseBytes(off) ^ 0x2d35a976;

        String str = (input == null) ? "" : input;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            // This parses as (lengthVal ^ (off + seed)) - mask * mask.
            lengthVal = (lengthVal ^ off + seed) - mask * mask;
            off ^= (mask + c) * 773 - (lengthVal ^ lengthVal);
            mask += (mask | seed) ^ mask & 0x33d;
            int shift = lengthVal & 0x1f;
            // An unsigned shift followed by & 3 gives 0..3.
            int selector = off >>> shift & 3;

            if (selector == 0) {
                mask ^= (mask + lengthVal) * 53 - Integer.rotateRight(lengthVal, shift);
            } else if (selector == 1) {
                off += (Integer.highestOneBit(c) ^ mask) + (mask + off);
            } else if (selector == 2) {
                mask -= (mask | seed) ^ mask & 0x208;
            } else if (selector == 3) {
                lengthVal = mask - c;
            } else {
                mask = mask & 0x42 ^ (c | mask);
            }

            // Masking with 0x3f gives 0..63 and adding 32 shifts it to 32..95; for example, 0
            // becomes ' ' and 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(lengthVal, 3) + mask ^ off) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Starts from h = seed ^ value and a byte-reversed t, runs two branch rounds on t, then folds
     * t, h and value together.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int t = Integer.reverseBytes(h) ^ 0x2d35a9e0;
        int comp = 758491616;

        for (int i = 0; i < 2; i++) {
            if ((t ^ h) <= t) {
                t += ((0x2d35a9e0 | value) ^ 0x100) + 699713216;
            } else {
                t ^= comp << (i & 0x1f) ^ comp + i;
            }
        }

        int bits = Integer.bitCount(seed) ^ t;
        int diff = t - (h - value + seed * h);
        int folded = diff - (Integer.reverse(diff) ^ diff);
        // Three words are XORed, so their order does not matter.
        return Integer.rotateLeft(bits, 1) ^ h ^ folded;
    }

    /**
     * Outputs one byte per input byte for the first 32; wave is folded into the starting x, so the
     * same bytes under different wave values start from different states.
     */
    public byte[] mixBytes(byte[] bytes, int wave) {
        int x = wave ^ seed;
        int acc = 758491230;
        int k = Integer.bitCount(x) ^ 0x2d35a85e;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[count];

        for (int i = 0; i < count; i++) {
            // byte is signed in Java, so v is -128..127 in the comparison below; 0xFF reads as -1.
            byte v = bytes[i];
            int start = acc - (k + k);
            int p = start ^ (x ^ start);

            int inner = x + ((k | k) ^ (k & 0x153));
            for (int m = 3; m > 0; --m) {
                p = (inner ^ k) - (inner >> (inner & 0x1f));
            }

            if (p - v >= v) {
                k = k + inner ^ ((p | p) ^ p & 0x333);
                p ^= inner - v;
            } else {
                k = inner - seed;
            }

            acc = p ^ (seed + inner) * 111 - (k ^ inner);
            x = inner ^ inner - k;
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(acc, 17) + k ^ x);
        }

        return result;
    }

    /**
     * Walks at most 16 rows, reading each row's first min(length, 16) cells from right to left;
     * null rows are skipped.
     */
    public long hashRows(int[][] grid) {
        int t = seed;
        int a = 758491295;
        int mix = Integer.bitCount(t) ^ 0x2d35a89f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r = r + 1) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of length 20 this reads indexes 15 down to 0, never the cells past 15.
                int val = grid[r][cols - 1 - c];
                int b = t + (a - mix);

                for (int j = 3; j > 0; --j) {
                    if ((seed ^ a) <= a) {
                        a ^= mix * val;
                    } else {
                        mix += a ^ a;
                    }
                }

                int e;
                if ((Integer.lowestOneBit(seed) ^ b) <= val) {
                    // (mix & 0x170) ^ mix clears the bits of mix inside 0x170.
                    mix = mix & 0x170 ^ (mix | mix);
                    e = a + mix + (b & 0x287 ^ (seed | b));
                } else {
                    e = Integer.rotateRight(b, a & 0x1f) - (b - b);
                }

                a = e + mix;
                mix ^= (seed | e) ^ e & 0x17b ^ a + mix;
                t = e - (mix - e);
            }
        }

        // High word is (rotateLeft(a, 11) + mix) ^ t; low word is a's unsigned bits.
        return (long) (Integer.rotateLeft(a, 11) + mix ^ t) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose derived word equals target, not the first, and
     * -1 when none does or the array is null or empty; elements are never compared with target
     * directly.
     */
    public int indexOfMatch(int[] values, int target) {
        int s = seed ^ target;
        int t = 758491437;
        int l = Integer.bitCount(s) ^ 0x2d35a92d;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int pos = -1;

        for (int i = 0; i < size; i++) {
            int num = values[i];

            int u = t ^ (seed * t ^ (Integer.bitCount(l) ^ t));
            // (s ^ l) & 3 lies in 0..3; selector 0 leaves u and l unchanged.
            int selector = (s ^ l) & 3;
            if (selector == 0) {
                Integer.rotateLeft(u, u & 0x1f);
            } else if (selector == 1) {
                l -= s ^ num;
            } else if (selector == 2) {
                l += Integer.rotateLeft(u, l & 0x1f);
            } else if (selector == 3) {
                l = u - s ^ l;
            } else {
                u = u - s - (s ^ u);
            }

            s = l + num - (Integer.reverseBytes(num) ^ l);
            t = u ^ l * seed - (seed + l) * 921;

            // The full rotation and XOR are computed before the == test, and a later match
            // overwrites pos.
            if ((Integer.rotateLeft(t, 21) ^ s ^ l) == target) {
                pos = i;
            }
        }

        return pos;
    }
}
