/*
 * Computes integer mixes, keyed string hashes, 64-bit folds, rekeyed maps, chunked strings,
 * histograms, and sorted or bucketed arrays, each by running a chain of local int variables over
 * bounded input. Every method starts its chain from the public seed field and fixed constants. No
 * method assigns any field, so calls can come in any order and do not affect one another. Arrays
 * are cut to their first 32 elements, strings to 64 characters and matrices to 16 by 16, and null
 * input counts as empty. mixIntSeeded is the only method that calls Mixer, and it does so before
 * its own mixing.
 */
package app.hash47;

import app.hash71.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing and hashing routines. Inputs are bounded: arrays are read up to
 * 32 elements (matrices up to 16 x 16) and strings up to 64 characters.
 */
public final class MixHasher5 {

    /**
     * Every method reads seed and none assigns it. Because the field is public and not final,
     * outside code can change it, and every later result then changes too.
     */
    public int seed = 983546;
    public final long salt;

    /**
     * Only fills salt. seed keeps its field initializer, so every fresh instance starts from the
     * same seed.
     */
    public MixHasher5() {
        salt = 977044632L;
    }

    /**
     * Scrambles a, b and seed into h, state and shift. It then takes the greatest common divisor
     * of two positive values built from |a| and |b| and XORs that with a final mix.
     */
    public long mixLongPair(int a, int b) {
        int k = a ^ b ^ seed;
        int spread = Integer.reverseBytes(k) ^ 0x3A3C84EF;
        int h = 977044719 - a;
        Integer.bitCount(seed);
        for (int i = 0; i < 4; i++) {
            // Four identical additions leave h at its start value plus four times k shifted by the
            // low five bits of seed, with int overflow wrapping.
            h += k << (seed & 31);
        }

        // The two XORs with spread cancel, so shift is Integer.highestOneBit(h). That is a single
        // set bit, 0 when h is 0, or Integer.MIN_VALUE when h is negative.
        int shift = spread ^ (Integer.highestOneBit(h) ^ spread);
        // & binds tighter than ^, so this is k ^ ((h | shift) ^ (h & 0x1DD)).
        int state = k ^ ((h | shift) ^ h & 0x1DD);

        // The body runs once. By then loop has been post-decremented to 0, so rr + loop is just
        // rr.
        int loop = 1;
        while (loop-- > 0) {
            int rr = state - Integer.rotateLeft(state, shift & 31);
            state = rr ^ (Integer.reverseBytes(h) ^ h) - (rr + loop);
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 makes both operands at least 1, so the modulo below never divides by zero. For a =
        // -5 and state & 255 = 3, va is 9.
        long va = Math.abs((long) a) + (state & 255) + 1L;
        long vb = Math.abs((long) b) + (h & 255) + 1L;

        // Euclid's algorithm
        while (vb != 0L) {
            long t = va % vb;
            va = vb;
            vb = t;
        }
        // The int on the right is sign-extended to long, so a negative mix flips all 32 high bits
        // of the gcd. Subtraction binds tighter than ^, giving state ^ (rotateLeft(h, 9) - shift).
        return va ^ (state ^ Integer.rotateLeft(h, 9) - shift);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces, ending a piece after any
     * character whose mix has bits 1 and 2 clear. Joining the pieces gives that prefix back, and
     * null or empty input gives an empty array.
     */
    public String[] splitHashedChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 977044853;
        int k = reversed ^ 0x3A3C8575;

        String s = input == null ? "" : input;
        int n = s.length();
        if (n > 64) n = 64;

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Only the low five bits of the character pick the rotation. Characters that differ
            // above bit 4 still differ later, because c itself enters state and k.
            int r = state + Integer.rotateRight(h, c & 31);

            for (int j = 0; j < 4; j++) {
                // lowestOneBit(h) ^ h is h with its lowest set bit cleared, and the comparison
                // with k is signed.
                if ((Integer.lowestOneBit(h) ^ h) >= k) {
                    h = k + r;
                } else {
                    h ^= seed * h;
                }
            }

            state = r + ((h ^ c) - (k + h) * 843);
            k ^= (state ^ h) + state * c;
            sb.append(c);

            // & 6 keeps bits 1 and 2, so a piece ends when both are 0. The fresh StringBuilder
            // starts the next piece empty.
            if (((Integer.rotateLeft(h, 7) ^ state ^ k) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps characters left after the last cut but never adds an empty piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry into a LinkedHashMap under prefix + original key + a hex suffix. The
     * suffix comes from a running mix of String.hashCode values, so it depends on every key before
     * it in the source map's iteration order.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 977044835;
        int h = reversed ^ 0x3A3C8563;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map, and a null prefix acts as an empty one.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text null instead
            // of throwing.
            String k0 = String.valueOf(e.getKey());
            int hash = k0.hashCode();

            int t = (h ^ seed) + (state + seed) * 533;
            acc -= hash;

            int sh = t & 31;
            // Precedence makes this h + ((t - hash) ^ (h << sh)).
            int part = h + (t - hash ^ h << sh);
            int blend = part - ((part + 1) * 37 - (t + 1) * 517) - Integer.rotateRight(acc, sh);
            h = blend + (blend << sh ^ acc * acc);
            state = ((acc | t) ^ acc & 0x10D) - h * h;

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // one to eight digits: -1 gives ffffffff and 255 gives ff. If two entries build the
            // same key string, the later put replaces the earlier value.
            out.put(p + k0 + Integer.toHexString(Integer.rotateLeft(acc, 25) - h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs by a mixed int, then orders the results with a
     * selection sort. Each result also depends on earlier inputs through state and acc, and the
     * returned values are not the inputs.
     */
    public int[] mixAndSortInts(int[] data, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 977045298;
        int h = reversed ^ 0x3A3C8732;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int sh = (acc ^ seed) - (h - state);
            int m = state - (h >>> (state & 31) ^ (Integer.reverse(h) ^ h));
            int k = sh - (m >> (v & 31));
            state = m - (h >> (k & 31)) ^ Integer.reverseBytes(k);
            acc = k ^ state + state - (k ^ h);

            // Subtraction binds tighter than ^, so this is (rotateLeft(acc, 11) - h) ^ state.
            out[i] = Integer.rotateLeft(acc, 11) - h ^ state;
        }

        // Selection sort: each pass finds the winning index in the unsorted tail and swaps it into
        // place, at most 496 comparisons for 32 values. With asc true the larger value wins, so
        // for [3, 1, 2] asc true gives [3, 2, 1] and asc false gives [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (asc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as mixAndSortInts: a per-element mix of the first 32 inputs, then the same
     * selection sort. Here the input enters only through the signed comparison that picks one of
     * two state updates.
     */
    public int[] mixAndSortIntsAlt(int[] data, boolean asc) {
        int state = seed;
        int count = Integer.bitCount(state);
        int k = 977044925;
        int h = count ^ 0x3A3C85BD;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];

            // k ^ k cancels, so each pass sets k to Integer.reverse(seed), which stays the same
            // throughout the call.
            k ^= Integer.reverse(seed) ^ k;
            h += h >>> (state & 31);
            int m = state ^ h >>> (seed & 31);

            // Four passes each add k ^ seed to both h and m, four times that value in all, with
            // wrap-around.
            for (int j = 0; j < 4; j++) {
                h += k ^ seed;
                m += seed ^ k;
            }

            // The product wraps on overflow, so its sign need not match that of k + h. An input v
            // at or above it selects the first update.
            if ((k + h) * 235 <= v) {
                h = (m | k) ^ m & 0xF;
                state = m - (Integer.rotateLeft(k, seed & 31) ^ k << (seed & 31));
            } else {
                state = m - k ^ h - seed;
            }

            out[i] = Integer.rotateLeft(k, 25) ^ state ^ h;
        }

        // Same selection sort as mixAndSortInts, with asc true placing the largest value first.
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (asc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (f + 1) / (|k| + 1), where f is 0..127 and comes
     * from a chain over their bit patterns. The sign of each value is kept, 0 stays 0, NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045084;
        int k = reversed ^ 0x3A3C865C;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = data[i];
            // Casting the long bit pattern to int keeps only its low 32 bits. For values such as
            // 1.0 or 0.5 those bits are all 0, so such values feed the chain the same bits value.
            int bits = (int) Double.doubleToLongBits(d);

            for (int r = 0; r < 2; r++) {
                k += (k + k) * 245 ^ (state + seed) * 913;
                h ^= seed * h + (Integer.lowestOneBit(state) ^ state);
            }

            int sh = bits & 31;
            int rot = state + Integer.rotateLeft(h, sh);
            h = h & 0x1BA ^ (h | rot) ^ k - seed;
            state = (rot + bits) * 55 ^ ((bits | k) ^ k & 0x3BB);

            if (Integer.rotateLeft(h, sh) != state) {
                h = h * k + (state - h);
                state = k * h + Integer.rotateLeft(state, state & 31);
            } else {
                k ^= k - h;
            }

            // The & 127 mask plus 1.0 gives a multiplier from 1 to 128, and |k| + 1.0 is at least
            // 1, so there is no division by zero. For f = 63 and k = -3, 2.0 becomes 2.0 * 64 / 4
            // = 32.0.
            out[i] = d * (((Integer.rotateLeft(h, 19) - k ^ state) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles, with a multiplier from 1 to 128 over
     * |k| + 1. It uses its own chain, which branches on two bits of t + state.
     */
    public double[] mapDoubles(double[] data) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045343;
        int k = count ^ 0x3A3C875F;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double d = data[i];
            int bits = (int) Double.doubleToLongBits(d);

            int t = h + (h ^ state ^ state * h);
            // + binds tighter than &, so pick is (t + state) & 3, in 0..3. When pick is 2 no
            // branch runs, and t and k pass through unchanged.
            int pick = t + state & 3;

            if (pick == 0) {
                t = Integer.rotateRight(t, t & 31);
            } else if (pick == 1) {
                k -= state >> (seed & 31);
            } else if (pick == 3) {
                t -= k * t;
            } else if (pick != 2) {
                k -= Integer.bitCount(k) ^ t;
            }

            h = t + ((k | bits) ^ k & 0x147);
            state = (k | h) ^ k & 0x172;

            int r = 4;
            // Runs four times, r going 4, 3, 2, 1, because the test decrements before comparing.
            // An else pass sets h from state and r.
            do {
                if (((h | state) ^ h & 0x2F6) < 6) {
                    h ^= k + k;
                } else {
                    h = state + r;
                }
            } while (--r > 0);

            out[i] = d * (((Integer.rotateLeft(h, 10) - k ^ state) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds a LinkedHashMap in source order whose keys are prefix + key + a hex suffix. h, k and
     * state carry from entry to entry, so reordering the source map changes the suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045410;
        int k = reversed ^ 0x3A3C87A2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();

            // Compares a wrapped sum with the key's hashCode as signed ints.
            if (h + state > hash) {
                k = k + (Integer.lowestOneBit(seed) ^ k) + (((state | h) ^ state & 0x31A) + ((state | hash) ^ state & 0x285));
            } else {
                h += h - hash;
            }

            int sh = h & 31;
            // The shift binds before &, so left is (k << sh) & 3, in 0..3.
            int left = k << sh & 3;
            if (left == 0) {
                k += k ^ k;
            } else if (left == 1) {
                k = (k + seed) * 115;
                k -= state * state;
            } else if (left == 2) {
                k += h >>> sh ^ (k ^ state);
            } else if (left == 3) {
                k -= h + hash;
            } else {
                state += state >> (k & 31);
            }

            // The two state terms cancel, leaving h as the top set bit of state XOR the lowest set
            // bit of hash. Each of these is 0 when its source is 0.
            h = Integer.highestOneBit(state) ^ state ^ (Integer.lowestOneBit(hash) ^ state);
            k -= (Integer.highestOneBit(k) ^ k) - (Integer.reverse(state) ^ k);
            state ^= seed ^ h;

            String mapped = p + key + Integer.toHexString(Integer.rotateLeft(h, 9) - k ^ state);
            out.put(mapped, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one 64-bit value. The high half is a final mix of h, state and
     * k, and the low half is h.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045174;
        int k = count ^ 0x3A3C86B6;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XOR of the two halves folds the long to 32 bits, as Long.hashCode does. For v =
            // 0x0000000100000002, x is 3.
            int x = (int) (v ^ v >>> 32);

            if ((h & 0xD3 ^ (seed | h)) != 15) {
                h = state - (k >> (x & 31)) - x;
            } else {
                // k ^ k is 0, so this branch clears h.
                h = k ^ k;
            }

            state = (Integer.bitCount(h) ^ k) - (x + k);
            int t = k - (Integer.rotateRight(state, k & 31) - ((seed | h) ^ h & 0x3DA));

            for (int r = 0; r < 2; r++) {
                int sh = state & 31;
                t = state ^ h ^ state << sh;
                h += h >> sh ^ state << (h & 31);
            }

            // The t terms cancel, so k becomes the lowest set bit of h, or 0 when h is 0.
            k = t ^ (Integer.lowestOneBit(h) ^ t ^ (t ^ t));
        }
        // Precedence gives ((long) X << 32) ^ (h & 0xFFFFFFFFL). Masking h as a long keeps a
        // negative h out of the high word, so X = 1 and h = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 8) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes x with seed through one of four branches, then two conditional passes and a final
     * fold.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int reversed = Integer.reverse(key);
        int h = 977044797;
        int k = reversed ^ 0x3A3C853D;

        // seed ^ key is x itself, so pick is x & 3. For example, x = 6 takes the third branch.
        int pick = (seed ^ key) & 3;
        if (pick == 0) {
            k += (Integer.reverseBytes(key) ^ key) - (k << (k & 31));
        } else if (pick == 1) {
            k += k + key ^ (k + 977044797) * 441;
        } else if (pick == 2) {
            h = 977044797 + (((0x3A3C853D | k) ^ 0x1C) + (Integer.reverse(key) ^ 0x3A3C853D));
        } else {
            h = (key | x) ^ key & 0x182;
        }

        int t = h + (Integer.lowestOneBit(key) ^ k);
        int m = key - ((key | key) ^ key & 0x12D ^ (seed ^ k));
        for (int j = 0; j < 2; j++) {
            // The product wraps, so the signed test against j (0, then 1) can go either way.
            if ((m + t) * 101 > j) {
                k ^= Integer.rotateLeft(t, k & 31);
            } else {
                t ^= m * k;
            }
        }

        int folded = t ^ Integer.reverseBytes(seed);
        int spread = folded >>> (k & 31) ^ folded - k;
        int tail = m + (Integer.highestOneBit(x) ^ spread);
        // Precedence gives (rotateLeft(folded, 31) + spread) ^ tail.
        return Integer.rotateLeft(folded, 31) + spread ^ tail;
    }

    /**
     * Hashes the first 64 characters from the last back to the first, keyed by base ^ seed. Two
     * strings that share those 64 characters hash the same whatever follows.
     */
    public int hashStringSeeded(String s, int base) {
        int key = base ^ seed;
        int count = Integer.bitCount(key);
        int h = 977044838;
        int k = count ^ 0x3A3C8566;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        int i = 0;
        while (i < n) {
            // n - 1 - i walks from index n - 1 down to 0, so for abc the order is c, b, a.
            char c = in.charAt(n - 1 - i);

            // (seed + k) * 641 wraps on overflow, so the comparison with k can go either way for
            // any sign.
            if ((seed + k) * 641 > k) {
                int rot = Integer.rotateLeft(k, k & 31);
                h = rot ^ rot - c;
            } else {
                k ^= key - c - (h + c) * 515;
            }

            int step = key + (key + h + k * h);
            k += Integer.rotateLeft(step, seed & 31) + step * step;
            int rest = h - Integer.rotateLeft(k, k & 31);

            int j = 0;
            while (j < 2) {
                // For j = 0 this is false. For j = 1 it holds only when k is Integer.MIN_VALUE,
                // where k - 1 wraps to Integer.MAX_VALUE; every other case takes the else branch.
                if ((k - j) > k) {
                    k ^= (step ^ rest) + (Integer.highestOneBit(c) ^ step);
                } else {
                    k = Integer.rotateRight(rest, rest & 31) + (k + j) * 483;
                }
                j++;
            }

            // c is widened to int, so reverseBytes moves its low byte into bits 24..31. For c =
            // 'A' (0x41) it gives 0x41000000.
            h = rest + (k + step + (Integer.reverseBytes(c) ^ step));
            key = step ^ (step ^ h) - ((k | step) ^ k & 0x324);

            i++;
        }

        return Integer.rotateLeft(h, 13) + k ^ key;
    }

    /**
     * Folds the first 32 longs, from the last back to the first, into a 64-bit value packed like
     * hashLongs, with rotateLeft(h, 23) + k ^ state as the high half.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977044807;
        int k = count ^ 0x3A3C8547;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // The element enters here as a shift distance of 0 to 31, taken from the low five bits
            // of its folded halves.
            int t = state ^ (Integer.lowestOneBit(state) ^ h) + (state << ((int) (v ^ v >>> 32) & 31));

            for (int j = 0; j < 4; j++) {
                // Four passes each shift k left by h & 31 and add h * h. h does not change inside
                // this loop.
                k = (k << (h & 31)) + h * h;
            }

            int m = k ^ k - t + (h + k) * 113;
            state = t - (m - h + (seed + t) * 107);
            k = m + Integer.rotateRight(m, h & 31);

            for (int j = 0; j < 2; j++) {
                int q = k + (state + state) * 435;
                k = q ^ (q + j) * 15;
            }

            h -= ((state | h) ^ state & 0x42) + (state ^ h);
        }

        return (long) (Integer.rotateLeft(h, 23) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Single-pass mix of x and seed, with one branch on a wrapped product.
     */
    public int scrambleInt(int x) {
        int key = seed ^ x;
        int count = Integer.bitCount(key);
        int h = 977045031;
        int k = count ^ 0x3A3C8627;

        int diff = key - Integer.rotateRight(k, k & 31);
        int spread = diff ^ diff + diff - 977045031 * x;
        int mid = k - ((spread | k) ^ spread & 0x2B5);
        // spread ^ spread is 0, so rest starts equal to spread.
        int rest = spread - (spread ^ spread);

        // mid * x wraps, so the test depends only on the low 32 bits of the product.
        if ((mid * x) > 977045031) {
            mid -= (mid ^ 0x3A3C8627) - (977045031 - x);
            h = mid & 0x3B1 ^ (mid | rest);
        } else {
            rest = mid ^ Integer.lowestOneBit(mid);
        }

        // Precedence: rotateLeft(rest, seed & 31) ^ (mid + h) ^ (rotateLeft(h, 5) - mid).
        return Integer.rotateLeft(rest, seed & 31) ^ mid + h ^ Integer.rotateLeft(h, 5) - mid;
    }

    /**
     * Sorts the first 32 inputs into up to three buckets keyed 0, 1 and 2, storing each value
     * XORed with the running k rather than the value itself. The TreeMap returns buckets in
     * ascending key order and holds only non-empty ones, and each bucket keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045548;
        int k = reversed ^ 0x3A3C882C;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = h + ((k + seed) * 575 - (h >>> (state & 31)));
            int d = t - state;

            // t - d equals state exactly, wrap-around included, so this tests state < t.
            if (t - d < t) {
                int m = (state + seed) * 685 - state * v;
                t = m + ((m | state) ^ m & 0x82);
            } else {
                state -= (t ^ d) - (t + d);
            }

            h = t - ((seed ^ t) + (Integer.bitCount(v) ^ d));
            k = d - (d + v);

            // Masking with 0x7FFFFFFF clears the sign bit, so % 3 gives 0, 1 or 2. A mix of -1
            // becomes 2147483647, which goes to bucket 1.
            int key = ((Integer.rotateLeft(h, 12) + k ^ state) & 0x7FFFFFFF) % 3;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            // The stored value is v ^ k with the k just computed. XORing it with that same k would
            // give v back, but k is not returned.
            bucket.add(v ^ k);
        }
        return groups;
    }

    /**
     * Produces one output character per input character for the first 64, reading the input from
     * its end. The output is as long as that prefix and empty for null input.
     */
    public String encodeString(String s) {
        int state = seed;
        Integer.reverseBytes(state);

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        StringBuilder out = new StringBuilder();
        int h = 977045479;

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            int j = 3;
            // k needs no initializer, because the do body always runs before k is read.
            int k;
            // Runs three times, j going 3, 2, 1, each time XORing state + c into h.
            do {
                h ^= state + c;
                k = (state | h) ^ state & 0xE4;
            } while (--j > 0);

            state -= (h + h) * 461;
            int t = ((h | k) ^ h & 0x70) + (k ^ state) - Integer.rotateRight(state, h & 31);
            h += c + h + (t + state);

            // maps each character into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 25) ^ state ^ t) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 bytes to a new byte from a chain started at base ^ seed. h and k
     * carry across bytes, so each output byte depends on every earlier input byte.
     */
    public byte[] xorBytes(byte[] data, int base) {
        int k = base ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x3A3C872B;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            for (int j = 0; j < 4; j++) {
                k = (k ^ (977045291 >>> (h & 31) ^ Integer.rotateRight(977045291, seed & 31))) + (h << (seed & 31));
            }

            k = (k - k * 977045291 ^ 0x3A3C872B) - (b + 977045291) * 971;
            // b is a signed byte widened to int, so a negative byte sets all high bits of
            // 0x3A3C872B | b before the XOR.
            h = h ^ ((0x3A3C872B | b) ^ 0x229) ^ seed * k;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(977045291, 22) ^ k ^ h);
        }
        return out;
    }

    /**
     * Mixes x with seed: a signed comparison of key >> 2 picks one of two branches, then two
     * shift-and-add rounds on d and a final fold.
     */
    public int finalizeInt(int x) {
        int key = seed ^ x;
        int spread = Integer.reverse(key) ^ 0x3A3C86E2;
        int rot = 2;

        int branch;
        // >> is arithmetic, so a negative key stays negative and always takes the first branch.
        if (key >> 2 < 977045218) {
            spread += 977045218 >>> (x & 31);
            branch = (0x3A3C86E2 | x) ^ 0x3A3C8680;
        } else {
            branch = 977045218 + ((Integer.reverse(x) ^ key) + Integer.rotateRight(spread, 2));
        }

        int mixed = key ^ (spread - seed ^ (key ^ spread));
        int diff = mixed - branch - (spread ^ Integer.reverse(x));
        int state = seed;
        int d = diff - ((diff ^ state) + state * branch);

        // Two passes: rot is 2, then 1, so d is shifted left by 2 and then by 1.
        do {
            int next = d + (d - x);
            d = next ^ next << (rot & 31);
        } while (--rot > 0);

        int tail = d + (Integer.reverseBytes(x) ^ d);
        return Integer.rotateLeft(branch, 26) + tail ^ (mixed ^ d * d);
    }

    /**
     * Counts the first 64 characters, read from the end, into ten bins. Each character adds 1 to 4
     * to one bin, so the total lies between n and 4n, and all bins stay 0 for null or empty input.
     */
    public int[] histogramChars10(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977044886;
        int k = reversed ^ 0x3A3C8596;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            int pick = (h ^ state) & 3;
            if (pick == 0) {
                h ^= k >>> (state & 31);
            } else if (pick == 1) {
                h += seed * k;
            } else if (pick == 2) {
                state += Integer.rotateLeft(k, c & 31);
            } else {
                // k - k is 0, so h loses k + h and ends as -k.
                h -= k - k + (k + h);
            }

            int m = k >>> (h & 31) ^ (h ^ k);

            if (Integer.rotateLeft(m, state & 31) < h) {
                int t = Integer.reverseBytes(state) ^ state;
                h = t - (seed * t - (Integer.bitCount(state) ^ t));
            } else {
                state = (h + h) * 101 + (m ^ c);
            }

            state += Integer.bitCount(c) ^ m;
            k = m ^ Integer.rotateRight(m, state & 31) + (seed + m) * 897;

            // Clearing the sign bit before % 10 keeps idx in 0..9.
            int idx = ((Integer.rotateLeft(h, 18) + k ^ state) & 0x7FFFFFFF) % 10;
            // (k & 3) + 1 adds between 1 and 4. For k = 6 it adds 3.
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Four-bin counterpart of histogramChars10 with its own chain: the same reverse scan and the
     * same weight of 1 to 4 per character.
     */
    public int[] histogramChars4(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977044913;
        int k = reversed ^ 0x3A3C85B1;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        int[] hist = new int[4];

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            for (int j = 0; j < 2; j++) {
                state ^= (h ^ seed) + (Integer.reverse(seed) ^ k);
            }

            Integer.rotateRight(state, c & 31);
            h = k ^ state;
            state ^= ((c | k) ^ k & 0x37C) - (state << (state & 31));

            // Clearing the sign bit before % 4 keeps idx in 0..3.
            int idx = ((Integer.rotateLeft(h, 22) - k ^ state) & 0x7FFFFFFF) % 4;
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of the first 32 bytes to one output byte through a chain keyed by base ^ seed. h,
     * k and key carry across bytes.
     */
    public byte[] mixBytes(byte[] data, int base) {
        int key = base ^ seed;
        int count = Integer.bitCount(key);
        int h = 977045354;
        int k = count ^ 0x3A3C876A;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // Only the low five bits of the signed byte choose the shift; b = -1 gives 31.
            int sh = b & 31;
            int t = key + ((k >>> sh) + ((h | h) ^ h & 0x211));
            // Subtraction binds before &, so pick is (t - h) & 3.
            int pick = t - h & 3;
            int j = 2;

            if (pick == 0) {
                t ^= (t + h) * 831;
            } else if (pick == 1) {
                h -= (b + t) * 197 ^ k << sh;
            } else if (pick == 2) {
                t = t * k ^ k << (k & 31);
            } else {
                t ^= (t + t) * 53 - (b + k);
            }

            // Runs twice, j going 2 then 1. seed ^ t is the same in both passes, because neither
            // branch changes t.
            do {
                if ((seed ^ t) != 11) {
                    k = k - t + (t << (k & 31));
                } else {
                    k -= (Integer.bitCount(h) ^ h) - seed * h;
                }
            } while (--j > 0);

            h = (h ^ Integer.highestOneBit(h)) - (k - t);
            key = t ^ (h >> (k & 31)) + (h >> (h & 31));
            k -= h ^ k;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 3) ^ key ^ k);
        }
        return out;
    }

    /**
     * Returns running differences: out[i] is 0 minus the packed 64-bit mixes of elements 0 through
     * i, with long wrap-around. So out[0] is the negated first mix.
     */
    public long[] mixToLongs(int[] data) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045535;
        int k = count ^ 0x3A3C881F;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // * binds before &, so pick is (seed * h) & 3. Values 2 and 3 leave k alone before the
            // common update below.
            int pick = seed * h & 3;
            if (pick == 0) {
                int rot = Integer.rotateRight(k, h & 31);
                k = seed + h ^ rot;
            } else if (pick == 1) {
                k += state ^ h ^ h - h;
            }

            k += (k + h) * 931 ^ k >> (v & 31);
            h += h - seed - (Integer.lowestOneBit(k) ^ h);
            state = (h + h) * 471;

            for (int m = 0; m < 3; m++) {
                h = state + state ^ (k + state) * 267;
            }

            // The packed value is built like in hashLongs, with high half rotateLeft(h, 17) - k ^
            // state and low half h, and is then subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 17) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the first 32 inputs into ints and insertion-sorts the results.
     */
    public int[] sortIntsOrdered(int[] data, boolean asc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 977045156;
        int k = reversed ^ 0x3A3C86A4;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = h - (k ^ v ^ k + k);
            k ^= state;

            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(state, v & 31);
                state = t + t ^ (Integer.highestOneBit(j) ^ k);
            }

            state = seed * k ^ t + v;
            h = Integer.reverseBytes(v) ^ state;

            out[i] = Integer.rotateLeft(h, 4) - k ^ state;
        }

        // Insertion sort: key moves left past every element for which swap is true. With asc true
        // that means each smaller element, so [1, 3] becomes [3, 1]. An equal value stops the
        // shift.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = asc ? out[j] < key : out[j] > key;
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes the first 32 longs, from last to first, into a long packed like hashLongs.
     */
    public long hashLongTail(long[] data) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977044918;
        int k = count ^ 0x3A3C85B6;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ v >>> 32);

            int t = state + ((h + x) * 801 - (Integer.lowestOneBit(state) ^ h));
            int s = t & 31;
            int rot = Integer.rotateRight(k, s) - Integer.rotateRight(t, s);
            int m = rot + Integer.rotateRight(h, rot & 31);

            h += Integer.lowestOneBit(x) ^ m;
            state = m + k - Integer.rotateRight(m, x & 31) + m;

            // h + h wraps, so this is false only when h is 3 or -2147483645, whose doubles both
            // come to 6.
            if ((h + h) != 6) {
                k = (((h | seed) ^ h & 0x225 ^ h + state) >>> (seed & 31)) - (h - h);
            } else {
                k += x ^ h ^ state + x;
            }
        }

        return (long) (Integer.rotateLeft(h, 21) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Places v ^ k for each of the first 32 inputs into up to eight TreeMap bins keyed 0..7. Bins
     * come back in ascending key order, and empty bins are left out.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045412;
        int k = reversed ^ 0x3A3C87A4;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        Map<Integer, List<Integer>> bins = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = h + (k * h ^ (h + h) * 729);
            int both = state | state;
            // both equals state, and 0xA0 has no bits below bit 2, so pick is state & 3. Values 2
            // and 3 both take the last branch.
            int pick = (state & 0xA0 ^ both) & 3;

            if (pick == 0) {
                k = (k + seed) * 837;
            } else if (pick == 1) {
                k += seed + k ^ Integer.rotateRight(state, t & 31);
            } else {
                k ^= (k + v) * 749;
            }

            h = t + k * k;
            int m = state ^ (both ^ state & 0xCB) + k * h;
            state = m - (m * k + ((seed | m) ^ m & 0x37B));

            // Clearing the sign bit before % 8 gives 0..7, the low three bits of the mix.
            int idx = ((Integer.rotateLeft(h, 12) + k ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> list = bins.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                bins.put(idx, list);
            }
            list.add(v ^ k);
        }

        return bins;
    }

    /**
     * Runs over at most 16 rows and 16 columns per row, skipping null rows and taking short rows
     * at their own length. It then packs a final mix and h into a long.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977044826;
        int k = count ^ 0x3A3C855A;

        int rows = mat == null ? 0 : mat.length;
        if (rows > 16) rows = 16;

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int cols = row.length;
            if (cols > 16) cols = 16;

            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];

                h += seed + h ^ (state ^ seed);

                int r = 4;
                do {
                    // k - r < k holds for r from 1 to 4 unless k is within r of Integer.MIN_VALUE,
                    // where the subtraction wraps.
                    if ((k - r) < k) {
                        k -= (seed + state) * 135 + (k + state);
                    } else {
                        h ^= h - h;
                    }
                } while (--r > 0);

                // >> is arithmetic, so state keeps the sign of h.
                state = h >> (h & 31);
            }
        }

        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, ending one after any character whose
     * mix has bit 2 clear, and returns them as a list. Concatenating the list gives that prefix
     * back.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977044669;
        int k = count ^ 0x3A3C84BD;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int v = h + Integer.rotateLeft(state, state & 31);

            // The & 3 mask keeps t in 0..3.
            int t = ((state | k) ^ state & 0x293) & 3;
            if (t == 0) {
                v -= v * state - (k + k);
            } else if (t == 1) {
                k += k - k;
            } else if (t == 2) {
                k += (state + v) * 385;
            } else if (t == 3) {
                v += v - k;
            } else {
                state -= k - c;
            }

            for (int r = 0; r < 3; r++) {
                v += v - c;
                state = (state + k) * 117 + (k - seed);
            }

            h = v ^ (k + c) * 851 - (v - k);
            int sh = k & 31;
            state ^= Integer.rotateLeft(k, sh) + (k & 0x89 ^ (k | k));
            k = (h >> sh) - (state ^ state);

            sb.append(c);
            // & 4 tests bit 2 of the mix. The fresh StringBuilder starts the next piece.
            if (((Integer.rotateLeft(h, 30) + k ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * out[i] is the wrapping long sum of the packed mixes of elements 0 through i, so each entry
     * adds one mix to the entry before it.
     */
    public long[] cumulativeLongs(int[] data) {
        int reversed = Integer.reverse(seed);
        int h = 977045486;
        int k = reversed ^ 0x3A3C87EE;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int rot = Integer.rotateLeft(k, k & 31);
            int t = rot - ((Integer.reverseBytes(h) ^ rot) - ((seed | k) ^ k & 0x180));

            int j = 3;
            // j-- > 0 runs the body with j = 2, 1, 0. At j = 0, k * j != j compares 0 with 0, so
            // that pass takes the else branch.
            while (j-- > 0) {
                if (k * j != j) {
                    k -= Integer.lowestOneBit(t) ^ h;
                } else {
                    t = ((k | k) ^ k & 0x3B9) - t * seed;
                }
            }

            h = (h ^ t + v) - (k >>> (v & 31));

            // Packed like hashLongs, with high half rotateLeft(h, 4) - k ^ t and low half h.
            acc += (long) (Integer.rotateLeft(h, 4) - k ^ t) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, keyed by sdr ^ seed. k stays fixed for
     * the whole call, while h and m change once per character.
     */
    public int hashStringWithSeed(String s, int sdr) {
        int k = sdr ^ seed;
        int reversed = Integer.reverse(k);
        int h = 977044820;
        int m = reversed ^ 0x3A3C8554;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        int i = 0;
        while (i < n) {
            char c = in.charAt(n - 1 - i);

            int t = m - (Integer.rotateLeft(m, seed & 31) ^ ((k | k) ^ k & 0x26A));
            int mid = h - (((h | t) ^ h & 0x40) - (h >>> (t & 31)));
            int low = t - (t >>> (seed & 31));

            // low * low wraps, so it can be negative, and the comparison is signed.
            if (low * low > k) {
                Integer.rotateLeft(low, c & 31);
                int sh = k & 31;
                h = mid - (Integer.rotateRight(mid, sh) - (mid >> sh));
            } else {
                h = mid - (mid << (k & 31));
            }

            m = (k + h) * 997;

            i++;
        }

        return Integer.rotateLeft(h, 23) ^ k ^ m;
    }

    /**
     * Mixes a, b and seed into h and m, then XORs gcd(|a| + (h & 255) + 1, |b| + 185) with a final
     * mix.
     */
    public long mixIntPair(int a, int b) {
        int s = a ^ b ^ seed;
        Integer.reverseBytes(s);

        int t = s ^ 977044664 >> (s & 31);
        int k = (t | 0x3A3C84B8) ^ t & 0x195;
        int h = t - (t ^ t) - (Integer.highestOneBit(977044664) ^ k);
        int m = k + (h >>> (k & 31));

        int i = 0;
        while (i < 3) {
            if (seed + h <= i) {
                h += Integer.bitCount(977044664) ^ m ^ seed + m;
            } else {
                m += m >>> (h & 31) ^ 0xD8DB5BF0;
            }

            i++;
        }

        long va = Math.abs((long) a) + (h & 255) + 1L;
        // vb is |b| + 185, so it is at least 185. With a = b = 0 and h & 255 = 9, the pairs go
        // (10, 185), (185, 10), (10, 5), (5, 0), giving a gcd of 5.
        long vb = Math.abs((long) b) + 184 + 1L;

        // Euclid's algorithm
        while (vb != 0L) {
            long tm = va % vb;
            va = vb;
            vb = tm;
        }

        // The int on the right is sign-extended before the XOR with the long gcd.
        return va ^ (h ^ Integer.rotateLeft(977044664, 31) - m);
    }

    /**
     * out[i] is the XOR of the packed mixes of elements 0 through i. XORing out[i - 1] with out[i]
     * gives the mix of element i alone.
     */
    public long[] prefixLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045075;
        int k = reversed ^ 0x3A3C8653;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        long[] out = new long[n];
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = state + (state >> (h & 31));
            int sh = t & 31;
            state = t + (Integer.rotateRight(k, sh) + (h << sh));
            k ^= k ^ k;

            // Runs once, with r already 0 inside, so state becomes h * 803.
            int r = 1;
            while (r-- > 0) {
                h = h & 7 ^ (h | v) ^ (Integer.highestOneBit(state) ^ k);
                state = (h + r) * 803;
            }

            run ^= (long) (Integer.rotateLeft(h, 1) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;

            out[i] = run;
        }
        return out;
    }

    /**
     * Mixes the first 32 inputs with a four-way branch on two bits of a rotated state. It then
     * sorts with the same selection sort as mixAndSortInts, largest first when asc is true.
     */
    public int[] sortIntsAlt(int[] data, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045141;
        int k = reversed ^ 0x3A3C8695;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int sh = Integer.rotateRight(state, seed & 31);
            // b is 0..3, one case for each value of the two low bits.
            int b = sh & 3;
            if (b == 0) {
                h ^= Integer.reverse(state);
            } else if (b == 1) {
                state ^= state - h ^ k >>> (v & 31);
            } else if (b == 2) {
                state ^= h + h;
            } else if (b == 3) {
                h += (state | k) ^ state & 0x2CB;
            } else {
                state -= ((state | k) ^ state & 0x9E) + h * v;
            }

            int t = h & 0x184 ^ (h | k);
            int m = k ^ (seed + k) * 37 - (t >>> (state & 31));

            int j = 3;
            // Runs with j = 2, 1, 0.
            while (j-- > 0) {
                if ((m ^ j) != 12) {
                    m ^= Integer.highestOneBit(seed) ^ state;
                } else {
                    state = m - state - (state << (m & 31));
                }
            }

            state -= m + m;
            h = t + ((Integer.reverseBytes(t) ^ t) + (m >>> (t & 31)));
            k = m - (h >> (v & 31));

            out[i] = Integer.rotateLeft(h, 15) + k ^ state;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (asc) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Rekeys into a LinkedHashMap as prefix + key + hex suffix, keeping source order and writing
     * null keys and values as the text null. h, k and state carry between entries.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045485;
        int k = count ^ 0x3A3C87ED;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int hash = k0.hashCode();

            state -= seed + k;

            int r = 2;
            // Runs twice, r going 2 then 1.
            do {
                if (Integer.rotateRight(k, k & 31) == state) {
                    h ^= k - seed;
                } else {
                    state = Integer.rotateRight(k, state & 31) ^ h + k;
                }
            } while (--r > 0);

            int t = k ^ (Integer.reverseBytes(hash) ^ h) - (h - seed);
            k = t ^ state - t;
            h = state + t + (Integer.lowestOneBit(state) ^ k);

            String mapped = p + k0 + Integer.toHexString(Integer.rotateLeft(h, 11) + k ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rekeys like rekeyMapWithPrefix. h and k carry across entries, while the two-slot array m and
     * the value w are rebuilt for each entry.
     */
    public Map<String, String> rekeyMapIterated(Map<String, String> map, String prefix) {
        int reversed = Integer.reverse(seed);
        int h = 977044650;
        int k = reversed ^ 0x3A3C84AA;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] m = new int[2];
            String k0 = String.valueOf(e.getKey());
            int hash = k0.hashCode();

            int w = k - (k + seed) * 647;
            int t = h - (h + hash) ^ hash + k;
            h = t + t * t;

            m[0] = (k + k) * 737;
            m[1] = (seed | h) ^ h & 0x32A;

            // Each pass overwrites h, so the pass with m[1] sets the h that is kept.
            for (int j = 0; j < 2; j++) {
                h = (Integer.reverseBytes(k) ^ w) + ((m[j] | k) ^ k & 0x187);
            }

            int r = 2;
            // Runs twice. w grows by (k + seed) * 969 each time, and k is updated in between.
            while (r-- > 0) {
                w += (k + seed) * 969;
                k -= seed ^ k ^ (k ^ w);
            }

            String mapped = p + k0 + Integer.toHexString(Integer.rotateLeft(h, 15) ^ w ^ k);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the gcd pattern of mixLongPair, with both offsets taken from the mix: va gets folded
     * & 255 and vb gets h & 255.
     */
    public long mixIntPairAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int reversed = Integer.reverse(s);
        int h = 977044759;
        int k = reversed ^ 0x3A3C8517;

        int t = s ^ (s + a) * 947 ^ (seed * 977044759 ^ 977044759 >> (k & 31));
        int m = Integer.rotateLeft(t, 23) - (t ^ 0x3A3C8517);

        // * binds before &, so u is (m * k) & 3, in 0..3.
        int u = m * k & 3;
        if (u == 0) {
            m += (m | 0x3A3C8517) ^ m & 0x2E1;
        } else if (u == 1) {
            m ^= Integer.rotateLeft(m, a & 31) + (m ^ k);
        } else if (u == 2) {
            h = 977044759 - (m - a);
        } else if (u == 3) {
            k += seed * m;
        } else {
            k -= ((m | m) ^ m & 0x1AE) - (m ^ m);
        }

        Integer.reverseBytes(h);

        int i = 0;
        while (i < 3) {
            h -= Integer.rotateRight(k, m & 31);
            i++;
        }

        int sh = k & 31;
        int folded = m - (h >>> sh) ^ (k + a) * 697 + Integer.rotateRight(h, sh);

        // Both gcd operands are at least 1, so the modulo below never divides by zero.
        long va = Math.abs((long) a) + (folded & 255) + 1L;
        long vb = Math.abs((long) b) + (h & 255) + 1L;

        // Euclid's algorithm
        while (vb != 0L) {
            long tm = va % vb;
            va = vb;
            vb = tm;
        }

        return va ^ (folded ^ Integer.rotateLeft(h, 30) + k);
    }

    /**
     * Folds the first 32 longs, from last to first, into a packed long. Each element enters
     * through its folded 32-bit value x.
     */
    public long foldLongsMix(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 977045408;
        int k = reversed ^ 0x3A3C87A0;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ v >>> 32);

            int j = 0;
            while (j < 4) {
                int t = k >>> (h & 31) ^ k * k;
                state = t + (Integer.rotateRight(h, t & 31) ^ k + j);
                j++;
            }

            int m = state - (h - state + (k ^ h));
            state = m + (m >> (seed & 31));

            // & binds after >>, so pick is (h >> (seed & 31)) & 3.
            int pick = h >> (seed & 31) & 3;
            if (pick == 0) {
                state ^= Integer.bitCount(h) ^ state;
            } else if (pick == 1) {
                h = (h ^ state) - (h ^ Integer.reverseBytes(state));
            } else if (pick == 2) {
                state += (seed + h) * 677 - (h >> (h & 31));
            } else {
                k = (h ^ state) - (h - h);
            }

            int d = k - (Integer.reverse(x) ^ h);
            h = (h + d) * 31;
            k = d - (Integer.bitCount(h) ^ d);
        }

        // Packed like hashLongs, with high half rotateLeft(h, 26) - k ^ state and low half h.
        return (long) (Integer.rotateLeft(h, 26) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Runs x through a new Mixer's mixValue first. It then mixes that result t with seed through a
     * three-way branch on u ^ state and a final fold.
     */
    public int mixIntSeeded(int x) {
        int t = new Mixer().mixValue(x);
        int k = seed ^ t;
        int reversed = Integer.reverseBytes(k);
        int h = 977044642;
        int m = reversed ^ 0x3A3C84A2;
        int state = seed;
        int u = k + (m ^ state);

        // pick is 0..3, and values 2 and 3 both take the else branch.
        int pick = (u ^ state) & 3;
        if (pick == 0) {
            u = 977044642 * m;
        } else if (pick == 1) {
            u -= state + m + (m << (u & 31));
        } else {
            h = 977044642 + (u - t);
        }

        int mix = m + (Integer.rotateLeft(h, m & 31) - h * seed);
        return Integer.rotateLeft((mix | t) ^ mix & 0x52 ^ (mix + t) * 793, 14) + (mix + ((t | u) ^ u & 0x15C)) ^ u;
    }

    /**
     * Scans the first 32 elements, mixing each with target and seed, and returns the last index
     * whose mix equals target, or -1 when none does or the array is null or empty. t, k and m
     * carry between elements, so this is not a plain search for target.
     */
    public int findIndex(int[] data, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int t = 977044837;
        int m = reversed ^ 0x3A3C8565;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int outIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // k + k equals k only when k is 0.
            if ((k + k) != k) {
                k += Integer.rotateRight(t, seed & 31);
                t ^= (Integer.reverse(m) ^ m) + (seed + m);
            } else {
                m += (k + v) * 305 ^ seed + k;
            }

            int sh = (t ^ (Integer.lowestOneBit(seed) ^ k)) << (v & 31);
            int w = sh + ((k | seed) ^ k & 0x16D);
            t = w - (seed * k + w * m);

            int j = 0;
            while (j < 4) {
                // The signed comparison of seed + k with j chooses between the two updates on each
                // of the four passes.
                if (seed + k >= j) {
                    t ^= Integer.bitCount(t) ^ k ^ k * t;
                } else {
                    k -= m >>> (t & 31);
                }
                j++;
            }

            // A later match overwrites an earlier one.
            if ((Integer.rotateLeft(t, 3) + m ^ k) == target) outIndex = i;
        }
        return outIndex;
    }

    /**
     * Maps each of the first 32 inputs to one output int through a chain in which k carries from
     * element to element.
     */
    public int[] transformInts(int[] data) {
        int k = seed;
        Integer.bitCount(k);

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = (977044800 - seed ^ ((k | 0x3A3C8540) ^ k & 0x360)) - 977044800;
            int u = t & 0x80 ^ (t | k);
            k = k - (k ^ k ^ u * k) - ((v ^ u) + (u ^ 0x3A3C8540));

            for (int j = 0; j < 2; j++) {
                k ^= ((k | u) ^ k & 0x3E1) - ((k | k) ^ k & 0x245);
            }

            int w = u + (u << (seed & 31) ^ 977044800 + u);
            // The rotated constant is the same for every element, so only k and w vary the output.
            out[i] = Integer.rotateLeft(977044800, 17) ^ k ^ w;
        }
        return out;
    }

    /**
     * Thirteen-bin reverse-scan histogram over the first 64 characters. Each character adds 1 to 4
     * to one bin.
     */
    public int[] histogramChars13(String s) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045602;
        int k = count ^ 0x3A3C8862;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        int[] hist = new int[13];

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            int t = (seed | h) ^ h & 0x44;
            int sh = k & 31;
            state ^= t ^ Integer.rotateLeft(state, sh);
            int m = Integer.rotateRight(k, sh) - (Integer.bitCount(k) ^ h);

            for (int j = 0; j < 4; j++) {
                h -= (state | c) ^ state & 0x127 ^ (h ^ state);
                m = (Integer.reverse(m) ^ h) - (m ^ j);
            }

            int d = m - (m + h ^ (m ^ h));
            int twice = d + d;
            // twice ^ twice is 0, so k becomes Integer.reverse(h).
            k = Integer.reverse(h) ^ twice ^ twice;

            // % 13 on the non-negative value gives 0..12.
            int idx = ((Integer.rotateLeft(h, 4) ^ state ^ k) & 0x7FFFFFFF) % 13;
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text, and
     * concatenating the pieces gives that prefix reversed. A piece ends when bit 0 of the mix is
     * clear.
     */
    public String[] splitHashedChunksReversed(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045079;
        int k = reversed ^ 0x3A3C8657;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            if (k << (seed & 31) >= c) {
                k = h + c - (Integer.lowestOneBit(state) ^ state);
                h ^= k * h - (k + state);
            } else {
                state ^= state >> (c & 31);
            }

            int r = 2;
            // Runs twice, with r equal to 1 and then 0 inside the body.
            while (r-- > 0) {
                if (k - r == h) {
                    h -= seed;
                } else {
                    state *= h;
                }
            }

            k += Integer.rotateRight(state, seed & 31);
            h += h << (c & 31);
            state += ((k | c) ^ k & 0x95) + (state ^ c);

            sb.append(c);
            if (((Integer.rotateLeft(h, 12) - k ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes x and seed through four additive rounds on h and k, then four rounds on t, and folds
     * t, m and k.
     */
    public int diffuseInt(int x) {
        int k = seed ^ x;
        int h = Integer.reverseBytes(k) ^ 0x3A3C87AE;

        for (int i = 0; i < 4; i++) {
            h ^= (977045422 + h) * 239;
            // 977045422 * i wraps, and at i = 0 that term is 0.
            k += 977045422 * i - ((k | 0x3A3C87AE) ^ k & 0x63);
        }

        int r = 4;
        int state = seed;
        int t = (0x3A3C87AE ^ (0x3A3C87AE ^ state) - (Integer.highestOneBit(state) ^ 0x3A3C87AE)) + (k - k);
        // m is 0 and is never assigned again. So below, sh is 0, the rotation leaves t as it is,
        // and the test becomes t != 24.
        int m = h ^ h;

        // Runs four times, r going 4, 3, 2, 1.
        do {
            int sh = m & 31;
            int d;
            if (t << sh != 24) {
                t = Integer.rotateRight(t, sh);
                d = (m + x) * 403;
            } else {
                d = m ^ r ^ (m + k) * 497;
            }
            t ^= d;
        } while (--r > 0);

        return Integer.rotateLeft(t, 17) - m ^ k;
    }

    /**
     * Hashes the first 64 characters from last to first, keyed by base ^ seed. key, h and k all
     * carry between characters.
     */
    public int hashStringKeyed(String s, int base) {
        int key = base ^ seed;
        int reversed = Integer.reverseBytes(key);
        int h = 977044998;
        int k = reversed ^ 0x3A3C8606;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            int prod = k * h;
            int twice = prod + prod;
            int sum = h + twice;
            h = sum - (twice + sum ^ ((twice | sum) ^ twice & 0x118));

            // twice - seed wraps while c is 0..65535, so the first branch runs only when that
            // difference lands exactly on the character code.
            if (twice - seed == c) {
                h -= seed ^ key ^ twice >>> (h & 31);
                key += Integer.reverse(twice) ^ twice;
            } else {
                // key * key wraps, and the subtraction keeps only the low 32 bits.
                key -= key * key;
            }

            k = twice ^ Integer.rotateRight(twice, seed & 31) + c * h;
        }

        return Integer.rotateLeft(h, 19) ^ key ^ k;
    }

    /**
     * Mixes a, b and seed with three conditional passes and returns rotateLeft(h, 19) ^ s ^ k. s,
     * t, k and m are symmetric in a and b, so swapping them changes the start of h only through a.
     */
    public int foldIntPair(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x3A3C851B;
        int k = t - (Integer.reverse(t) ^ 0x3A3C851B ^ s - seed);
        int m = 977044763 - (Integer.lowestOneBit(s) ^ k);
        int h = ((a | m) ^ m & 7) - (m - k) ^ m;

        for (int i = 0; i < 3; i++) {
            // h, k and s can change between passes, so the comparison is redone each time.
            if (Integer.rotateRight(k, seed & 31) != h) {
                s ^= seed + k - (h - s);
            } else {
                k -= k + h;
            }
        }

        return Integer.rotateLeft(h, 19) ^ s ^ k;
    }

    /**
     * Bins v ^ k for the first 32 inputs, taken from last to first, into up to eight bins keyed
     * 0..7. The LinkedHashMap keeps bins in the order they were first used, not by key, unlike the
     * TreeMap in bucketIntsMod8.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045429;
        int k = reversed ^ 0x3A3C87B5;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            int hs = h & 31;
            int vs = v & 31;
            Integer.rotateLeft(state, vs);

            for (int j = 0; j < 3; j++) {
                // Each pass sets state to 2 * state + seed, wrapping, so after three passes it is
                // 8 * state + 7 * seed.
                state += seed + state;
            }

            int t = state - (seed ^ state);
            // A rotation equals its input only for some bit patterns, for example when hs is 0 or
            // k is 0 or -1. Every other k takes the else branch.
            if (Integer.rotateLeft(k, hs) == k) {
                h = (h + t ^ h) - (t - v);
            } else {
                t = h + v + k * v;
            }

            int sum = h + t;
            state = t + (sum + v);
            k = Integer.rotateRight(h, vs) - sum * h;
            h += state + k + ((state | v) ^ state & 0x160);

            // Clearing the sign bit before % 8 keeps idx in 0..7.
            int idx = ((Integer.rotateLeft(h, 2) - k ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> list = bins.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                bins.put(idx, list);
            }
            list.add(v ^ k);
        }
        return bins;
    }

    /**
     * Hashes the first 64 characters in their own order, keyed by base ^ seed. key, h and k carry
     * between characters.
     */
    public int hashStringForward(String s, int base) {
        int key = base ^ seed;
        int reversed = Integer.reverse(key);
        int h = 977045166;
        int k = reversed ^ 0x3A3C86AE;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);

            int t = k + (h - seed);
            int m = h ^ (seed ^ t);
            int rot = Integer.rotateRight(key, key & 31);
            k = t + (rot ^ (t ^ seed));

            int pick = k - k & 3;
            if (pick == 0) {
                k += (key + key) * 993;
            } else if (pick == 1) {
                int turned = Integer.rotateLeft(m, seed & 31);
                m ^= (key + seed) * 119 ^ turned;
            } else if (pick == 2) {
                m ^= k - c + (key ^ m);
            }

            key = k - m;
            // & binds tighter than ^, so this is m ^ ((k | m) ^ (k & 0x20B)).
            h = m ^ ((k | m) ^ k & 0x20B);

            for (int j = 0; j < 4; j++) {
                k += h ^ h;
            }
        }

        return Integer.rotateLeft(h, 9) ^ key ^ k;
    }

    /**
     * Maps each of the first 32 inputs to one int. h, k and state carry from element to element,
     * so each output depends on every earlier input.
     */
    public int[] transformIntsAlt(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 977044753;
        int k = reversed ^ 0x3A3C8511;

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            if (h - seed == k) {
                h = (h | state) ^ state & 0x15D;
            } else {
                h = state - h ^ state + state;
            }

            int m = state + (k - state);
            int t = h - k * h;

            // Four passes each shift k right arithmetically by t & 31 and add (k + v) * 163, while
            // t gains a rotation of m.
            for (int j = 0; j < 4; j++) {
                int sh = t & 31;
                k = (k >> sh) + (k + v) * 163;
                t += Integer.rotateRight(m, sh);
            }

            k ^= m - v + (t ^ t);
            state = (k ^ m) - (m & 0x3BA ^ (m | t));
            h = t + ((state | t) ^ state & 0xEC);

            out[i] = Integer.rotateLeft(h, 24) + k ^ state;
        }
        return out;
    }

    /**
     * Ten-bin histogram like histogramChars10, but reading the first 64 characters in order.
     */
    public int[] histogramCharsForward10(String s) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045035;
        int k = count ^ 0x3A3C862B;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);

            state ^= h;
            int t = k ^ ((h | h) ^ h & 0x195);
            int m = h ^ (Integer.lowestOneBit(state) ^ state);

            for (int j = 0; j < 4; j++) {
                // (t + m) * 57 wraps, so the signed comparison with m can go either way.
                if ((t + m) * 57 <= m) {
                    state = m + c;
                } else {
                    t = m - j;
                }
            }

            k = t - (c + state + (Integer.highestOneBit(state) ^ m));
            h = m + Integer.rotateRight(k, state & 31);

            for (int r = 0; r < 3; r++) {
                if (h - k != k) {
                    h = (state ^ state) - (Integer.bitCount(h) ^ state);
                } else {
                    k -= Integer.rotateRight(state, seed & 31);
                }
            }

            // % 10 on the masked value gives 0..9.
            int idx = ((Integer.rotateLeft(h, 17) ^ state ^ k) & 0x7FFFFFFF) % 10;
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Same running XOR as prefixLongs with a different chain: out[i] ^ out[i - 1] recovers the
     * packed mix of element i.
     */
    public long[] xorPrefixLongs(int[] data) {
        int state = seed;
        Integer.bitCount(state);

        int n = data == null ? 0 : data.length;
        if (n > 32) n = 32;

        long[] out = new long[n];
        int h = 977045091;
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = state ^ h ^ state * h;
            int m = h ^ Integer.bitCount(v);

            m += m + v + (state ^ m);
            state = t * m;

            h = m ^ state - v - ((m | m) ^ m & 0x222);

            run ^= (long) (Integer.rotateLeft(h, 26) - t ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Walks up to 16 rows in order and up to 16 columns of each from right to left, skipping null
     * rows. It then packs a final mix and h into a long.
     */
    public long hashMatrixReversed(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 977045018;
        int k = reversed ^ 0x3A3C861A;

        int rows = mat == null ? 0 : mat.length;
        if (rows > 16) rows = 16;

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int cols = row.length;
            if (cols > 16) cols = 16;

            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reads the row backwards within its first 16 entries. For a
                // 20-element row it starts at index 15.
                int v = mat[i][cols - 1 - j];

                for (int r = 0; r < 4; r++) {
                    k -= (h >> (h & 31)) + (seed + k);
                }

                // rotateRight yields a signed int, so any negative rotation also passes this test.
                if (Integer.rotateRight(h, seed & 31) <= 31) {
                    int t = state - ((k + h) * 751 - (k + v) * 965);
                    state = t - (t ^ v);
                } else {
                    h = (seed + state) * 441;
                }

                int m = k ^ (k ^ state);
                int sum = state + (m - state);
                state = sum ^ sum * sum - (v + m) * 19;
                k = m - (seed + m);
            }
        }

        return (long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list.
     * Values are generated for idx from n - 1 down to 0, and count also enters key, so a different
     * count changes every value.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int h = 977045324;
        int k = bits ^ 0x3A3C874C;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;

            // lowestOneBit(0) is 0, so the last pass, with idx 0, leaves key as it is.
            key ^= Integer.lowestOneBit(idx);
            int t = h + (key - idx - (k >>> (idx & 31)));
            k ^= k + t;
            h = t ^ key * t - (key - t);

            // idx is 0..63, so the first branch runs only when seed + h lands exactly on it.
            if (seed + h == idx) {
                int m = key + k + ((h | idx) ^ h & 0x365);
                key = m - ((idx | m) ^ m & 0xD1 ^ k - m);
            } else {
                h = idx + k;
            }

            // Packed like hashLongs: high half rotateLeft(h, 12) ^ key ^ k, low half h without
            // sign extension.
            out.add((long) (Integer.rotateLeft(h, 12) ^ key ^ k) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Reverse-scan splitter like splitHashedChunksReversed, with its own chain. A piece ends when
     * bit 0 of rotateLeft(h, 14) ^ state ^ k is clear.
     */
    public String[] splitHashedChunksAlt(String s) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 977045534;
        int k = count ^ 0x3A3C881E;

        String in = s == null ? "" : s;
        int n = in.length();
        if (n > 64) n = 64;

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            int t = k - (((state | c) ^ state & 0x357) + (h + state));
            h ^= state;
            state -= ((state | t) ^ state & 0x2CF) + (h - t);
            k = t - (((t | h) ^ t & 0x2D4) + (Integer.bitCount(seed) ^ state));

            for (int r = 0; r < 2; r++) {
                int m = h + ((h | state) ^ h & 0x36E);
                h = m - ((state + k) * 225 ^ state >>> (m & 31));
            }

            sb.append(c);
            if (((Integer.rotateLeft(h, 14) ^ state ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished piece, if there is one, so no characters are lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
