/*
 * Provides deterministic scrambling routines that turn ints, longs, doubles, bytes, strings,
 * arrays, int grids and string maps into mixed outputs: transformed arrays, digests, bucket maps,
 * counts, split pieces and tagged keys. Each method builds its own local state (names such as mix,
 * h, k or x) from the seed field, often combined with an argument and a fixed constant. It then
 * folds the input elements into that state one at a time, so every output depends on all earlier
 * elements. Array inputs are capped at 32 elements, strings at 64 characters and grids at 16 by 16
 * cells, and null inputs are treated as empty. Apart from reading seed, no method keeps anything
 * between calls, so the same arguments and seed always give the same result. mixSingleInt also
 * passes its argument through MixHasher5.mixInt before its own mixing.
 */
package app.hash115;

import app.hash131.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stateless apart from the seed field, so one instance can serve many calls; the methods neither
 * call nor depend on each other.
 */
public final class IntHasher {

    /**
     * Public and mutable, and read by every method as a starting value; changing it between calls
     * changes every result, including map keys and split points.
     */
    public int seed = 849340;
    public final long salt = 927694431L;

    /**
     * Returns one mixed int per input element, for at most the first 32 elements, and then sorts
     * those mixed values. After sorting, out[i] no longer lines up with vals[i]. If mixed values
     * are needed in input order, take them before the sort.
     */
    public int[] transformIntsSorted(int[] vals, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927694680;
        int k = reversed ^ 0x374b7f58;
        int n;
        // A null array yields an empty result instead of an exception; the same guard pattern
        // recurs throughout the class.
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        int[] out = new int[n];
        // k, h and mix carry over from one element to the next, so swapping two inputs changes
        // every later output, not just the two swapped positions.
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            int t = k + (mix + k) * 673;
            // With wraparound, t - (t - h) equals h, so this step leaves k holding the current h.
            k = t - (t - h);
            // The branch choice depends only on the running state, not on value; value enters
            // later, through h in the taken branch and through acc.
            if ((Integer.reverse(h) ^ h) >= k) {
                int u = h ^ (h << (k & 0x1f)) - (h - mix);
                h = u ^ u + value + (k - value);
            } else {
                k ^= k >>> (seed & 0x1f);
            }
            // acc starts from mix and then loses h ^ round three times, for rounds 0, 1 and 2.
            int acc = mix + (Integer.highestOneBit(k) ^ h ^ Integer.rotateRight(k, h & 0x1f));
            for (int round = 0; round < 3; round++) {
                k = (k ^ Integer.reverse(seed)) + (seed + h);
                acc -= h ^ round;
            }
            int w = acc - (h >> (acc & 0x1f));
            mix = w - ((seed ^ k) + (Integer.reverseBytes(w) ^ w));
            // The output packs rotated h, k and mix; because + binds tighter than ^, this is
            // (rotl(h,28) + k) ^ mix.
            out[idx] = Integer.rotateLeft(h, 28) + k ^ mix;
        }
        // selection sort, descending or ascending
        for (int pos = 0; pos < n; pos++) {
            // Selection sort is quadratic, which is acceptable because n is at most 32. The strict
            // comparisons keep the first of equal values as best. Trace, ascending, {5,1,3}: pos 0
            // picks index 1 and gives {1,5,3}; pos 1 picks index 2 and gives {1,3,5}.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                // The descending flag only flips the comparison, so both orders share the same
                // swap logic.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Produces a string of exactly n characters, where n = min(length, 64), with every character
     * in the range 32..95.
     */
    public String scrambleText(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927695088;
        int k = swapped ^ 0x374b80f0;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used. For a 100-character string, reading starts at
        // index 63, not at the last character.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        // characters are read back to front
        for (int idx = 0; idx < n; idx++) {
            // The index n-1-idx walks the capped prefix from its end; idx 0 reads s.charAt(n-1).
            char c = s.charAt(n - 1 - idx);
            int t = mix - (mix - seed - (k + c) * 947);
            mix = t ^ ((t + h) * 925 ^ t - h);
            Integer.rotateRight(mix, c & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += Integer.reverse(seed) ^ mix;
            }
            int w = (mix + seed) * 629 + (h & 0x2ed ^ (h | k));
            // Decides whether the state is mixed into mix and k or whether only w is reworked;
            // either way w goes on to update h.
            if ((seed + mix) * 619 <= w) {
                mix += Integer.highestOneBit(w) ^ k ^ k - mix;
                k += (mix | k) ^ mix & 0x366;
            } else {
                w -= Integer.rotateRight(w, w & 0x1f) ^ k * k;
            }
            // Subtracting the character feeds it into k, so the same character at another position
            // produces a different output.
            k -= c;
            // The resulting h feeds the emitted character. The mask 0x3f gives 0..63, and adding
            // 32 gives 32..95; for example, 0 becomes a space and 63 becomes an underscore.
            h = w - (w + mix - (c + k) * 721);
            // printable character in 32..95
            sb.append((char) (((Integer.rotateLeft(h, 12) + k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Puts each of the first 32 values, taken last to first, into one of 13 buckets chosen from
     * the running state, not from the value alone. Each value is stored as value ^ k, not as the
     * raw value. Only buckets that receive something appear in the map.
     */
    public Map<Integer, List<Integer>> groupIntsByHashBucket(int[] vals) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927694670;
        int k = reversed ^ 0x374b7f4e;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        // bucket map (TreeMap => sorted keys)
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // The reverse walk means the last element is mixed first and lands first in its bucket
            // list.
            int value = vals[n - 1 - idx];
            int[] parts = new int[2];
            // With wraparound, h - (k + h) equals -k, so h becomes the negation of k.
            h -= k + h;
            int t = (mix | h) ^ mix & 0x188;
            parts[0] = h ^ mix;
            parts[1] = Integer.rotateLeft(mix, t & 0x1f);
            for (int p = 0; p < 2; p++) {
                mix = (parts[p] + t) * 313 - (mix + seed);
            }
            k = t ^ t + value;
            // Masking off the sign bit makes the remainder non-negative. For example, a masked
            // result of 27 gives bucket 27 % 13 = 1.
            int bucket = ((Integer.rotateLeft(h, 6) ^ mix ^ k) & 0x7fffffff) % 13;
            // Creates each bucket list lazily, on first use, so no bucket is left with an empty
            // list.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // k was just rebuilt from value, so the stored number depends on both the value and
            // the state before it.
            lst.add(value ^ k);
        }
        return m;
    }

    /**
     * Returns running totals: out[i] is the sum of the 64-bit terms for elements 0..i, and the sum
     * wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] vals) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927695005;
        int k = bits ^ 0x374b809d;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        long[] out = new long[n];
        // The total starts at zero, so out[0] is just the first element's term.
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            // Because - binds tighter than ^, h ^ h - seed is h ^ (h - seed).
            h = (h ^ h - seed) - (Integer.bitCount(k) ^ k);
            Integer.reverseBytes(k);
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateRight(k, k & 0x1f);
            }
            mix ^= (value ^ h) - Integer.rotateRight(k, mix & 0x1f);
            // Builds a 64-bit term whose upper 32 bits come from the rotate expression and whose
            // lower 32 bits are h taken as unsigned; ^ joins the two halves because << and & bind
            // tighter than ^.
            acc += (long) (Integer.rotateLeft(h, 24) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none matches or the input is null or empty. Target also seeds the state, so
     * the same array can match at different indices for different targets.
     */
    public int findIndexOfMixed(int[] vals, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int h = 927694845;
        int k = reversed ^ 0x374b7ffd;
        // vals is only indexed when n > 0, so a null array is never dereferenced.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // last matching index wins
        int res = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            int rounds = 3;
            do {
                h ^= (k + x) * 749;
                // x ^ (x ^ h) cancels x, so each pass sets x to the h just computed.
                x ^= x ^ h;
            } while (--rounds > 0);
            h -= x * k - (h + x);
            // k - k is 0, so this branch runs only when k is negative.
            if (k - k > k) {
                k = (h << (k & 0x1f)) - (h - h);
            } else {
                h += (x << (k & 0x1f)) - (seed + x);
            }
            int t = x ^ (k * h ^ Integer.rotateRight(x, seed & 0x1f));
            int shift = value & 0x1f;
            k = t >> shift;
            int scaled = seed * h;
            x = (Integer.rotateRight(h, shift) ^ h + k) + scaled;
            // The comparison runs for every element, and the scan does not stop early; a later
            // match overwrites res.
            if ((Integer.rotateLeft(h, 25) - k ^ x) == target) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Counts strings under composite keys: the trimmed text plus a lowercase hex tag from 0 to 1f
     * taken from the running state. Equal texts at different positions may get different tags and
     * so be counted apart. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countTrimmedStrings(String[] in) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694811;
        int k = swapped ^ 0x374b7fdb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            int x;
            // A null entry hashes as 0 and is counted under an empty text plus its tag.
            if (s == null) {
                x = 0;
            } else {
                x = s.hashCode();
            }
            // Updates mix from h and k before this string's hash is used, so the tag also reflects
            // the strings before it.
            mix += Integer.highestOneBit(h) ^ mix ^ k * h;
            Integer.bitCount(seed);
            for (int round = 0; round < 3; round++) {
                h += k >>> (seed & 0x1f);
            }
            h -= Integer.reverse(x) ^ k;
            k ^= (k + mix) * 455 + (mix + mix) * 723;
            int rounds = 2;
            do {
                h = Integer.rotateRight(h ^ h + x, mix & 0x1f);
            } while (--rounds > 0);
            // trimmed text plus a hex tag
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) ^ mix ^ k) & 0x1f);
            // Increments the count for a key seen before and otherwise starts at 1. For example, a
            // text tagged 1a twice gives "text1a" -> 2.
            Integer prev = m.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Hashes the first 64 characters of s into one int, mixed with both extraSeed and seed. A null
     * or empty string skips the loop and returns a value built only from the starting state.
     */
    public int hashStringWithSeed(String s, int extraSeed) {
        int x = extraSeed ^ seed;
        int bits = Integer.bitCount(x);
        int h = 927694466;
        int k = bits ^ 0x374b7e82;
        if (s == null) {
            s = "";
        }
        // Characters past 64 are ignored, so strings that share their first 64 characters hash the
        // same.
        int e = Math.min(s.length(), 64);
        for (int idx = 0; idx < e; idx++) {
            char c = s.charAt(idx);
            int rounds = 2;
            do {
                // Runs twice per character, choosing between updating x and updating h.
                if (x + x != h) {
                    x ^= x - seed ^ h - h;
                } else {
                    h ^= Integer.lowestOneBit(rounds) ^ k ^ (seed + k) * 843;
                }
            } while (--rounds > 0);
            int t = k ^ (k >> (x & 0x1f) ^ k + x);
            int w;
            // Any negative rotation also satisfies <= 8, so this branch covers negatives as well
            // as small non-negative values.
            if (Integer.rotateLeft(t, c & 0x1f) <= 8) {
                w = (t + t) * 459 + t * t;
                h ^= t;
            } else {
                w = x + (seed + x) * 807;
            }
            int sum = w + h;
            x = sum ^ sum * 303;
            k = h >>> (t & 0x1f);
        }
        // Because + binds tighter than ^, the result is (rotl(h,6) + k) ^ x.
        return Integer.rotateLeft(h, 6) + k ^ x;
    }

    /**
     * Mixes one int: first through MixHasher5.mixInt on a fresh instance, then with seed, then
     * through four rounds of bit work.
     */
    public int mixSingleInt(int x) {
        // A new MixHasher5 is created on every call.
        int v = new MixHasher5().mixInt(x) ^ seed;
        int k = Integer.reverse(v) ^ 0x374b822e;
        int t = (Integer.reverse(v) ^ k) - (v ^ seed);
        for (int rounds = 4; rounds > 0; rounds--) {
            int next = rounds - 1;
            // Clears k's lowest set bit each round, up to four bits in all. For example, 0b1011
            // goes to 0b1010, then 0b1000, then 0, and 0 stays 0.
            k ^= Integer.lowestOneBit(k);
            t ^= (Integer.lowestOneBit(next) ^ t) + ((t | 0x374b822e) ^ t & 0x25d);
        }
        int w = k + (k * k + Integer.rotateRight(927695406, 14));
        // The final value combines t with the mixed k in w and with constant terms; only t and w
        // carry the input.
        return Integer.rotateLeft(Integer.rotateRight(927695406, 14) - (Integer.lowestOneBit(927695406) ^ t), 31) ^ t
                ^ w;
    }

    /**
     * Groups the first 32 values, taken last to first, into buckets 0..12. The remainder is taken
     * from the mixed state, not from the value itself, so equal values need not share a bucket.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder13(int[] vals) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694485;
        int k = swapped ^ 0x374b7e95;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        // bucket by remainder mod 13 (sorted TreeMap)
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // A reverse walk over the capped prefix: the element at n-1 is mixed first.
            int value = vals[n - 1 - idx];
            int t = mix - (mix >>> (mix & 0x1f) ^ h >>> (h & 0x1f));
            k = (k + value) * 527;
            int zero = k ^ k;
            int branch = zero & 3;
            int w;
            if (branch != 0) {
                if (branch != 1) {
                    w = h + ((k >>> (k & 0x1f)) - k * t);
                } else {
                    w = h - value;
                }
            } else {
                w = (h & 0x5f ^ (h | t)) - k * t;
            }
            int u = t ^ Integer.rotateRight(w, k & 0x1f);
            int shift = value & 0x1f;
            h = w ^ (w << shift) - w * k;
            mix = u - k ^ k >> shift;
            Integer.lowestOneBit(h);
            for (int round = 0; round < 3; round++) {
                h += zero;
            }
            // The sign bit is cleared before % 13, so the bucket key is always between 0 and 12.
            int bucket = ((Integer.rotateLeft(h, 6) - k ^ mix) & 0x7fffffff) % 13;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Stores value ^ k, where k has just absorbed value, rather than the value itself.
            lst.add(value ^ k);
        }
        return m;
    }

    /**
     * Returns one mixed int per element of the first 32, in input order; each output depends on
     * all earlier elements through k, h and mix.
     */
    public int[] mixIntsWithState(int[] in) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694795;
        int k = swapped ^ 0x374b7fcb;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            // k takes in both mix and a rotation of h before this element's value is used.
            k ^= (k + mix) * 33 - Integer.rotateLeft(h, k & 0x1f);
            int t = mix ^ k - h;
            // The low two bits of h shifted by seed's low five bits choose among three paths: 0,
            // 1, or 2 and 3 together.
            int branch = h >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = Integer.rotateLeft(k, h & 0x1f);
                } else {
                    h ^= Integer.rotateRight(k, k & 0x1f) ^ (Integer.highestOneBit(seed) ^ h);
                }
            } else {
                t ^= Integer.bitCount(value) ^ k;
            }
            mix = t + (Integer.bitCount(t) ^ k);
            int w = h ^ ((h | h) ^ h & 0x10f);
            h = (value ^ w) - (w & 0x28 ^ (seed | w));
            // Because ^ is associative, the output is rotl(h,13) ^ mix ^ k.
            out[idx] = Integer.rotateLeft(h, 13) ^ mix ^ k;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, row by row and left to right, into one long. Null
     * rows are skipped without changing state, so a null row and an empty row digest the same.
     */
    public long digestGridRows(int[][] g) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927694978;
        int k = reversed ^ 0x374b8082;
        // Extra rows beyond 16 and extra cells beyond 16 per row are ignored.
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            // Rows may have different lengths; each row's own length caps its column loop.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = row[col];
                    int t = ((k | h) ^ k & 0x140) + ((h | h) ^ h & 0x111);
                    // The cell value only chooses the branch here, through a signed comparison
                    // with the mixed state.
                    if (((t | h) ^ t & 0xdd) <= v) {
                        h ^= t + k;
                        mix = t - ((h | seed) ^ h & 0x291);
                    } else {
                        mix = (t | k) ^ t & 0x150 ^ t;
                    }
                    h += k * k;
                }
            }
        }
        // The upper 32 bits come from h, k and mix, and the lower 32 bits are h taken as unsigned.
        return (long) (Integer.rotateLeft(h, 25) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, from state seeded by both
     * extraSeed and seed.
     */
    public byte[] xorBytesWithKey(byte[] in, int extraSeed) {
        int x = extraSeed ^ seed;
        int reversed = Integer.reverse(x);
        int h = 927695120;
        int k = reversed ^ 0x374b8110;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Each input byte reaches the state only through its low five bits, used as a shift
            // amount; for example, bytes 0x01 and 0x21 shift by the same amount.
            k ^= k * k - (h >>> (in[idx] & 0x1f));
            int t = h + (k + k);
            h = t - ((t + x) * 53 + (t + t) * 313);
            for (int round = 0; round < 3; round++) {
                // The comparison runs on wrapped int arithmetic, so it depends on overflow and not
                // only on the sign of h.
                if (x - h <= x) {
                    h -= k - k + x * k;
                } else {
                    k -= seed ^ k;
                }
            }
            x += Integer.rotateRight(x, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                int shift = h & 0x1f;
                k = Integer.rotateRight(h, shift);
                x = Integer.rotateLeft(x, shift) - (h >>> (k & 0x1f));
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h, 25) - k ^ x);
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes, each depending on its input byte and on all earlier ones
     * through k and h.
     */
    public byte[] scrambleBytesWithKey(byte[] in, int extraSeed) {
        int x = extraSeed ^ seed;
        int bits = Integer.bitCount(x);
        int h = 927695066;
        int k = bits ^ 0x374b80da;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            for (int round = 0; round < 2; round++) {
                h -= k >>> (k & 0x1f);
            }
            int t = Integer.rotateLeft(x, h & 0x1f) ^ ((k | k) ^ k & 0x193);
            // t ^ t is 0, so w reduces to (k + k) * 847.
            int w = (k + k) * 847 ^ (t ^ t);
            for (int round = 0; round < 4; round++) {
                // Because of overflow, x * w < x can hold or fail for either sign of w; the test
                // is repeated four times while t changes.
                if (x * w < x) {
                    t ^= (Integer.bitCount(x) ^ w) - (x + x);
                } else {
                    t = (seed ^ w) + (Integer.lowestOneBit(x) ^ x);
                }
            }
            // b is a signed byte, from -128 to 127, so bytes with the high bit set enter the
            // product as negative values.
            k = w - (b * x + x * w);
            h = t + (k >> (seed & 0x1f) ^ ((t | x) ^ t & 0x161));
            out[idx] = (byte) (Integer.rotateLeft(h, 10) ^ x ^ k);
        }
        return out;
    }

    /**
     * Forward walk over the first 32 values into buckets 0..6, stored as value ^ k in a sorted
     * TreeMap.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder7(int[] vals) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927695275;
        int k = swapped ^ 0x374b81ab;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Unlike the other bucket methods, this one reads values front to back.
            int value = vals[idx];
            h ^= Integer.reverseBytes(h) ^ k;
            for (int round = 0; round < 4; round++) {
                mix -= (k | mix) ^ k & 0x2d ^ mix * h;
                h ^= k - mix;
            }
            if (k * h <= mix) {
                k = mix - seed - (k + k) * 213;
                Integer.highestOneBit(mix);
            } else {
                h = (mix + k) * 185 - ((mix | k) ^ k & 0x6d);
            }
            int rotated = Integer.rotateRight(h, h & 0x1f);
            mix = rotated - ((k ^ seed) - Integer.rotateRight(k, seed & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..6; for example, a masked value of 20
            // gives 6.
            int bucket = ((Integer.rotateLeft(h, 26) + k ^ mix) & 0x7fffffff) % 7;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(value ^ k);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. A cut follows any character after which the state's bit 1 is clear.
     */
    public List<String> splitByMask(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927695319;
        int k = bits ^ 0x374b81d7;
        if (s == null) {
            s = "";
        }
        // A null or empty string gives an empty list.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            mix = (h << (k & 0x1f)) - (mix + seed);
            int t = h - (h << (c & 0x1f));
            for (int round = 0; round < 3; round++) {
                k -= t * c;
                mix ^= Integer.rotateRight(mix, seed & 0x1f) - (Integer.reverse(t) ^ t);
            }
            h = t - Integer.rotateLeft(t, t & 0x1f) ^ seed;
            k += mix ^ mix;
            // The character is added before the cut test, so a piece ends with the character that
            // triggered the cut; for "abc" cut after 'b', the result is ["ab","c"].
            sb.append(c);
            // cut a part where the mixed state has bit 1 clear
            if (((Integer.rotateLeft(h, 1) - k ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing characters not closed by a cut, and adds no empty piece when the last
        // character triggered one.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the running state: the multiplier is in
     * 1..128 and the divisor is |k|+1.
     */
    public double[] scaleDoublesByHash(double[] in) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927694781;
        int k = bits ^ 0x374b7fbd;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for example, 1.0 has low 32
            // bits of 0.
            int low = (int) Double.doubleToLongBits(in[idx]);
            Integer.highestOneBit(k);
            Integer.rotateRight(h, h & 0x1f);
            int t = mix ^ mix + seed;
            mix = t ^ (h * low ^ t >> (t & 0x1f));
            k = (mix + mix) * 765;
            // The multiplier is (masked + 1.0), which is between 1 and 128. The divisor is at
            // least 1, because k is widened to double before Math.abs, so Integer.MIN_VALUE
            // becomes 2147483648.0 and stays positive. For example, input 8.0 with multiplier 1
            // and k = -3 gives 8.0 / 4.0 = 2.0. NaN and infinite inputs stay NaN or infinite.
            h = seed + mix;
            // scaled with denominator
            out[idx] = in[idx] * (((Integer.rotateLeft(h, 31) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 grid into one long, taking rows forward and each row's cells from
     * its last capped column back to the first.
     */
    public long digestGridColumns(int[][] g) {
        // rows forward, cells of each row back to front
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927695292;
        int k = bits ^ 0x374b81bc;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // The index cols-1-col reverses within the capped row length; for a 20-cell
                    // row, reading starts at cell 15.
                    int v = row[cols - 1 - col];
                    int t = k - (mix >>> (mix & 0x1f));
                    k = (h | t) ^ h & 0x3df ^ t;
                    int rounds = 3;
                    // Runs three times with rounds equal to 3, 2 and 1, and each pass uses rounds
                    // inside the update.
                    do {
                        mix = mix - ((Integer.bitCount(seed) ^ h) - (k << (mix & 0x1f)))
                                - (((h | rounds) ^ h & 0x380) - (k - rounds));
                    } while (--rounds > 0);
                    h ^= k * mix + (h + h) * 229;
                    mix += (h + v) * 333 + v * mix;
                }
            }
        }
        // Packs (rotl(h,16) + k) ^ mix into the upper 32 bits and h, as unsigned, into the lower
        // 32 bits.
        return (long) (Integer.rotateLeft(h, 16) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f,
     * with keys kept in order of first appearance.
     */
    public Map<String, Integer> countStringOccurrences(String[] in) {
        int mix = seed;
        Integer.bitCount(mix);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int h = 927694925;
        for (int idx = 0; idx < n; idx++) {
            String s = in[idx];
            int x;
            if (s == null) {
                x = 0;
            } else {
                x = s.hashCode();
            }
            int t = mix ^ h;
            int rounds = 2;
            do {
                // The loop body runs twice, with rounds equal to 2 and then 1, and each pass
                // updates either h or mix.
                if ((Integer.bitCount(seed) ^ h) <= rounds) {
                    h ^= (seed + h) * 951 - (h >> (x & 0x1f));
                } else {
                    mix = Integer.rotateLeft(h, mix & 0x1f) + (t - rounds);
                }
            } while (--rounds > 0);
            int u = mix ^ (mix * t ^ (h ^ mix));
            mix = u + (((u | h) ^ u & 0x25d) + (x + u));
            // token string: trimmed text plus a hex tag
            String tok = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) - t ^ mix) & 0x1f);
            Integer p = m.get(tok);
            int count = 1;
            if (p != null) {
                count = 1 + p.intValue();
            }
            m.put(tok, count);
        }
        return m;
    }

    /**
     * Encodes the first 64 characters, read back to front, into a string of the same length with
     * characters in 32..95.
     */
    public String encodeText(String in) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694818;
        int k = swapped ^ 0x374b7fe2;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // As in the other reversed walks, reading starts at n-1, so only the capped prefix is
            // reversed.
            char c = in.charAt(n - 1 - idx);
            h = k << (mix & 0x1f) ^ h ^ c;
            int t = Integer.lowestOneBit(seed) ^ k;
            // The loop body runs exactly once per character.
            for (int round = 0; round < 1; round++) {
                h += h ^ h ^ ((h | k) ^ h & 0x185);
                k ^= (k | h) ^ k & 0x13a;
            }
            k ^= h >>> (t & 0x1f);
            mix = t + ((seed ^ k) + (t + h));
            // Masking with 0x3f and adding 32 gives a character from ' ' (32) to '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 5) - k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry of the map, with no 32-entry cap, under a new key made of prefix, the
     * original key and a hex tag. Entries are visited in the input map's iteration order, and the
     * output keeps that order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927695217;
        int k = reversed ^ 0x374b8171;
        Map<String, String> out2 = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (in == null) {
            return out2;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key hashes and
            // prints as that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 3;
            do {
                k += (h >> (mix & 0x1f)) + (Integer.reverse(mix) ^ mix);
                h += Integer.highestOneBit(k) ^ k;
            } while (--rounds > 0);
            mix += (k + mix) * 207;
            int t = Integer.reverseBytes(hash) ^ mix;
            h = t - (Integer.highestOneBit(t) ^ t);
            // The tag is the full 32-bit hex of the mixed value, from 1 to 8 lowercase digits; for
            // example, -1 becomes "ffffffff".
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) + k ^ mix);
            // If two entries produce the same composed key, the later put replaces the earlier
            // value; null values are stored as the text "null".
            out2.put(outKey, String.valueOf(entry.getValue()));
        }
        return out2;
    }

    /**
     * Computes the greatest common divisor of |first| and |second|, each offset by a state-derived
     * amount from 1 to 256, and returns it XORed with a mixed value.
     */
    public long gcdWithMix(int first, int second) {
        int x = first ^ second ^ seed;
        int bits = Integer.bitCount(x);
        int h = 927695269;
        int k = bits ^ 0x374b81a5;
        int mix = seed;
        // Because - binds tighter than &, this is (927695269 - mix) & 3, a value from 0 to 3.
        int branch = 927695269 - mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        h = Integer.rotateRight(x, 5);
                    } else {
                        h = (k + mix) * 833;
                        h ^= k >> (mix & 0x1f);
                    }
                } else {
                    h ^= 0 - (k + x);
                }
            } else {
                k = 927695269 << (k & 0x1f) ^ (Integer.highestOneBit(k) ^ k);
            }
        } else {
            h = 927695269 + Integer.rotateRight(k, mix & 0x1f);
        }
        for (int round = 0; round < 3; round++) {
            x += h - k;
        }
        int t = k - ((k + x) * 563 ^ h << (seed & 0x1f));
        int u = t - ((t | h) ^ t & 0x68 ^ Integer.rotateRight(x, t & 0x1f));
        int w = u & 0x30c ^ (u | x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both operands positive, so the loop below ends.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with left=12 and right=18: right becomes 12, then 6, then 0. When left reaches
            // 0, prev holds 6, and 6 is returned, XORed with the mixed value.
            long prev = left;
            left = right;
            if (left == 0L) {
                // Leaves the loop once the divisor reaches zero; prev then holds the greatest
                // common divisor.
                return prev ^ (x ^ Integer.rotateLeft(h, 12) - w);
            }
            right = prev % left;
        }
    }

    /**
     * Digests the first 32 longs into one long, processing them in array order.
     */
    public long digestLongs(long[] vals) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694821;
        int k = swapped ^ 0x374b7fe5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = vals[idx];
            int t = mix ^ mix << (seed & 0x1f);
            // Each long is folded to 32 bits by XORing its halves, and only the low five bits of
            // the fold reach the state, as a shift amount.
            int shifted = h >> ((int) (value ^ value >>> 32) & 0x1f);
            k -= k << (t & 0x1f) ^ shifted - t;
            mix = t + ((t | seed) ^ t & 0xce);
            h = mix * shifted + (Integer.bitCount(shifted) ^ mix);
            int rounds = 2;
            do {
                mix ^= (Integer.lowestOneBit(k) ^ k) - (k >>> (seed & 0x1f));
                h ^= mix - rounds;
            } while (--rounds > 0);
        }
        // The upper 32 bits are (rotl(h,29) + k) ^ mix, and the lower 32 bits are h as unsigned.
        return (long) (Integer.rotateLeft(h, 29) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies every entry under the key prefix + key + hex tag, in the input's iteration order. A
     * null map gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x374b8073;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int[] steps = new int[2];
            // mix moves forward once per entry, so the same key gives a different tag at a
            // different position.
            mix += 927694963;
            int t = h ^ (mix - h ^ (h ^ mix));
            int u = t - (t + t);
            steps[0] = u - mix;
            steps[1] = 1769;
            for (int p = 0; p < 2; p++) {
                mix = mix - u - (steps[p] + u);
            }
            h = u + (mix - hash ^ mix >>> (seed & 0x1f));
            // The tag is the hex of the full 32-bit mixed value; the value is stored through
            // String.valueOf, so null becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(927694963, 8) + h ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |first| and |second|, each offset by 1 to 256, using
     * state built from both arguments and seed, then XORs the result with a mixed value.
     */
    public long gcdWithSeed(int first, int second) {
        int x = first ^ second ^ seed;
        Integer.reverseBytes(x);
        int h = x + (x << 2 ^ 0xdd2e038);
        int k = Integer.lowestOneBit(first) ^ h;
        for (int round = 0; round < 3; round++) {
            if ((k ^ 0x374b80e2) != 927695074) {
                h -= h + h ^ 927695074 + h;
            } else {
                h ^= 0 - (Integer.highestOneBit(h) ^ h);
            }
        }
        Integer.rotateLeft(k, seed & 0x1f);
        for (int round = 0; round < 2; round++) {
            h = 927695074 - h;
        }
        int w = 927695074 + h;
        // Widening to long keeps Integer.MIN_VALUE positive, and the +1 makes both operands at
        // least 1, so Euclid's loop ends.
        long left = Math.abs((long) first) + (h & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(w, 11) + k);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps; the only branch chooses whether t or u
     * is reworked.
     */
    public int mixWithSeed(int value) {
        int x = seed ^ value;
        int k = Integer.reverseBytes(x) ^ 0x374b7ebb;
        int t = k ^ (927694523 + value ^ ((k | value) ^ k & 0x3be));
        int mix = seed;
        int u = x - t * mix;
        int w = ((0x374b7ebb ^ (mix ^ 0x374b7ebb) + ((0x374b7ebb | t) ^ 0x2a3)) + u) * 325
                ^ (Integer.highestOneBit(u) ^ t);
        // The test compares (seed | u) ^ (u & 0x220) with u; because & binds tighter than ^, the
        // mask applies only to u.
        if (((seed | u) ^ u & 0x220) > u) {
            int v = t ^ Integer.rotateLeft(t, u & 0x1f);
            t = v + (Integer.rotateRight(w, w & 0x1f) ^ w - v);
        } else {
            u = Integer.highestOneBit(t) ^ t;
        }
        int r = t - Integer.rotateRight(u, value & 0x1f);
        // The result joins rotated w, u and r with XOR.
        return Integer.rotateLeft(w, 1) ^ u ^ r;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces. Each piece holds
     * characters in reversed order, and joining the pieces gives the reversed prefix.
     */
    public List<String> splitReversedByMask(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927694732;
        int k = bits ^ 0x374b7f8c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // For "abc", the characters are taken as 'c', 'b', 'a'.
            char c = s.charAt(n - 1 - idx);
            int t = mix - (h - c);
            if ((t + h) * 97 >= k) {
                Integer.rotateLeft(t + (h * c - (Integer.reverse(seed) ^ h)), h & 0x1f);
            } else {
                h ^= h - h;
            }
            int doubled = k + k;
            mix = h + k - (Integer.rotateLeft(doubled, seed & 0x1f) ^ ((k | doubled) ^ k & 0x73));
            sb.append(c);
            // A cut happens when bit 2 of the mixed value is clear, and the current character
            // stays in the closed piece.
            if (((Integer.rotateLeft(doubled, 22) + k ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            // h carries doubled into the next character's step, so every cut decision depends on
            // all the characters before it.
            h = doubled;
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Digests up to a 16 by 16 grid, taking rows forward and each row's cells from the last capped
     * column back.
     */
    public long digestGridBackward(int[][] g) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694689;
        int k = swapped ^ 0x374b7f61;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // The cell value enters only through mix = w + v * w, and the next cell's
                    // steps then pick it up.
                    int v = row[cols - 1 - col];
                    for (int round = 0; round < 2; round++) {
                        h -= (k | h) ^ k & 0x16b;
                    }
                    h -= ((h | k) ^ h & 0x33e) - (h + mix);
                    int t = mix + ((Integer.reverseBytes(seed) ^ mix) - k * mix) + Integer.rotateRight(h, h & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        t = t - h + (k + h) * 925;
                        int rotated = Integer.rotateRight(t, t & 0x1f);
                        k = Integer.rotateRight(k, k & 0x1f) + rotated;
                    }
                    int w = (h | k) ^ h & 0xa7;
                    mix = w + v * w;
                }
            }
        }
        // Packs (rotl(h,29) - k) ^ mix into the upper 32 bits and h, as unsigned, into the lower
        // 32 bits.
        return (long) (Integer.rotateLeft(h, 29) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds each of the first 32 longs to 32 bits and mixes them in array order into one long.
     */
    public long foldLongs(long[] vals) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927695023;
        int k = swapped ^ 0x374b80af;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = vals[idx];
            // XORing the two halves makes the fold depend on all 64 bits; for example,
            // 0x0000000100000001 folds to 0.
            int folded = (int) (value ^ value >>> 32);
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                h = h - k + ((seed | h) ^ h & 0x162);
                k += k - k + (mix ^ next);
            }
            h -= Integer.highestOneBit(folded) ^ k ^ mix * k;
            int t = mix - (h * k - (k + folded) * 943);
            mix = t + (t - folded ^ k + h);
        }
        return (long) (Integer.rotateLeft(h, 4) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests up to a 16 by 16 grid, taking cells back to front within each row. Only the upper 32
     * bits of the result vary with the grid.
     */
    public long digestGridFixed(int[][] g) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x374b7ebf;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = row[cols - 1 - col];
                    int t = Integer.rotateRight(mix, 31) ^ ((0x374b7ebf | v) ^ 0x84);
                    // Wraparound reduces this to mix - t.
                    h = t - t - (t - mix);
                    // mix ^ mix is 0, so this branch runs only when h is negative.
                    if ((mix ^ mix) > h) {
                        int u = h - 927694527 * v;
                        h = u + (((mix | u) ^ mix & 0x1ba) + (mix >>> (v & 0x1f)));
                    } else {
                        mix += h * mix;
                    }
                    int branch = Integer.rotateRight(h, mix & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix += v + 927694527 ^ Integer.rotateLeft(h, h & 0x1f);
                        } else {
                            h += (927694527 << (seed & 0x1f)) + (Integer.highestOneBit(927694527) ^ mix);
                        }
                    } else {
                        mix ^= mix - h;
                    }
                    mix ^= h * 927694527 ^ h >>> 31;
                }
            }
        }
        // The lower 32 bits are the fixed constant masked to 32 bits; h and mix reach only the
        // upper half.
        return (long) (Integer.rotateLeft(927694527, 12) + h ^ mix) << 32 ^ 927694527 & 0xffffffffL;
    }

    /**
     * Produces up to 32 output bytes, each depending on its input byte and on x, h and k carried
     * over from earlier bytes.
     */
    public byte[] encodeBytesWithKey(byte[] in, int extraSeed) {
        int x = extraSeed ^ seed;
        int reversed = Integer.reverse(x);
        int h = 927695214;
        int k = reversed ^ 0x374b816e;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            // mix is reset to seed for every byte, so only k and seed choose the branch below.
            int mix = seed;
            // Shifting left fills the low bits with zeros, so when seed's low five bits are 2 or
            // more, branch is 0.
            int branch = k << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            h += (mix + h) * 271 ^ h - k;
                        } else {
                            h ^= h + b;
                        }
                    } else {
                        h ^= mix ^ x;
                    }
                } else {
                    h -= Integer.rotateRight(x, mix & 0x1f) + (k + h);
                }
            } else {
                k += x - k + (k ^ x);
            }
            int t = x ^ (x + k) * 503 - b * x;
            int u = h + (Integer.bitCount(t) ^ h);
            h = u ^ Integer.rotateLeft(t, k & 0x1f) - (Integer.reverseBytes(k) ^ u);
            x = t ^ h - t;
            // The cast keeps only the low 8 bits of the mixed result.
            out[idx] = (byte) (Integer.rotateLeft(h, 10) ^ x ^ k);
        }
        return out;
    }

    /**
     * Returns one mixed int per element of the first 32. Each value reaches the state only through
     * its low five bits, used as a shift, so values that differ only above bit 4 mix the same.
     */
    public int[] mixIntsFixed(int[] in) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x374b814b;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            h -= Integer.rotateLeft(927695179, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // value & 0x1f picks the shift amount; for example, values 3 and 35 both shift by
                // 3.
                h ^= 927695179 >> (value & 0x1f);
                mix = 927695179 >> (mix & 0x1f) ^ 927695179 - seed;
            }
            int t = mix ^ ((h | seed) ^ h & 0x245);
            mix = t + (Integer.highestOneBit(seed) ^ 0x374b814b ^ t >> 11) - 1855390358;
            out[idx] = Integer.rotateLeft(927695179, 5) ^ mix ^ h;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, cutting when the low two
     * bits of the mixed value are zero, and returns them as an array.
     */
    public String[] splitToArray(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927694602;
        int k = bits ^ 0x374b7f0a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t;
            if (mix + mix >= 9) {
                mix = Integer.bitCount(c) ^ h;
                t = Integer.highestOneBit(k) ^ k;
            } else {
                t = (h >> (k & 0x1f)) + mix * h;
            }
            mix ^= t;
            k -= Integer.rotateRight(k, k & 0x1f);
            int w = h - (mix + h) * 375 + (Integer.lowestOneBit(c) ^ k) - (mix + mix);
            Integer.rotateLeft(w, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                w ^= k;
            }
            h = w ^ Integer.reverseBytes(seed);
            sb.append(c);
            // The current character is already in the piece, so a cut closes the piece right after
            // it.
            if (((Integer.rotateLeft(h, 4) - k ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns an empty array for a null or empty string.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests the first 32 longs, starting with the last one, into one long.
     */
    public long digestLongsReversed(long[] vals) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927695084;
        int k = swapped ^ 0x374b80ec;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Reverse walk: vals[n-1] is processed first.
            long value = vals[n - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = k ^ k >>> (k & 0x1f);
            int u = h ^ (Integer.reverseBytes(folded) ^ t) + (t + t) * 583;
            h = u + (Integer.reverse(folded) ^ u);
            for (int round = 0; round < 4; round++) {
                if (((h | seed) ^ h & 0x5a) >= round) {
                    h += t ^ folded;
                } else {
                    t -= (Integer.bitCount(seed) ^ h) + (h ^ t);
                }
            }
            k = t + (((seed | t) ^ t & 0x13c) - (Integer.reverseBytes(t) ^ mix));
        }
        return (long) (Integer.rotateLeft(h, 11) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read back to front, into characters in 32..95. After the
     * first character, h comes from seed alone, so each later output depends on its own character
     * and on seed.
     */
    public String encodeTextFixed(String s) {
        int h = Integer.reverseBytes(seed) ^ 0x374b7f89;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = ((0x374b7f89 | c) ^ 0x201) - (h ^ 0x374b7f89 ^ Integer.rotateRight(927694729, 9));
            int mix = seed;
            // mix equals seed here, so h is rebuilt the same way for every character.
            h = mix * 927694729 ^ (927694729 + mix) * 983;
            int w = t + ((c ^ h) + (Integer.reverseBytes(h) ^ 0x374b7f89));
            for (int round = 0; round < 4; round++) {
                int u = (h << (seed & 0x1f)) + (h ^ Integer.lowestOneBit(927694729));
                h = (u << (u & 0x1f)) + u;
            }
            sb.append((char) (((Integer.rotateLeft(927694729, 11) - h ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the first 32 longs, each folded to 32 bits, into one long in array order.
     */
    public long mixLongs(long[] vals) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927694539;
        int k = reversed ^ 0x374b7ecb;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = vals[idx];
            int folded = (int) (value ^ value >>> 32);
            h -= Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 4;
            do {
                if (mix >> (rounds & 0x1f) <= mix) {
                    mix = (mix | k) ^ k & 0x15c ^ k * h;
                } else {
                    k += ((k | k) ^ k & 0x185) - (mix + mix);
                }
            } while (--rounds > 0);
            int t = mix ^ ((seed | h) ^ h & 0x14b) - mix * k;
            int sum = h + folded;
            int u = t ^ ((t + h) * 623 ^ sum);
            int w = u - (Integer.rotateRight(h, k & 0x1f) + u * h);
            mix = w + (k >>> (folded & 0x1f) ^ (Integer.reverse(seed) ^ w));
            // Three paths based on h rotated by seed's low five bits: 0 changes k using the fold,
            // 1 changes k alone, and 2 or 3 changes h.
            int branch = Integer.rotateRight(h, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h += h >>> (mix & 0x1f);
                } else {
                    k -= (seed | k) ^ k & 0x146;
                }
            } else {
                k -= sum * 645 + Integer.rotateLeft(k, mix & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 25) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(max(count,0),64) longs, so a negative count gives an empty list. Only the
     * upper 32 bits of each long vary; the lower 32 come from the fixed constant.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int k = Integer.reverse(x) ^ 0x374b81a0;
        List<Long> out = new ArrayList<>();
        // For example, count 100 gives 64 entries and count -5 gives none.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int pos = n - 1 - idx;
            int t = x - ((927695264 >>> (seed & 0x1f)) - (k + x));
            int u = (t & 0x242 ^ (t | 0x374b81a0)) - (Integer.reverse(pos) ^ k) ^ k;
            int mix = seed;
            x = 927695264 + mix ^ 927695264 - mix;
            int branch = (Integer.highestOneBit(mix) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u ^= (x >> (seed & 0x1f)) - (Integer.reverse(x) ^ u);
                } else {
                    x += (x + 927695264) * 849 - u * 927695264;
                }
            } else {
                u ^= pos + 927695264;
            }
            for (int round = 0; round < 4; round++) {
                x = x - 984798784 ^ seed * u;
            }
            k = u - seed;
            // Upper 32 bits are rotl(constant,23) ^ x ^ k; the lower 32 are the constant masked to
            // unsigned.
            out.add((long) (Integer.rotateLeft(927695264, 23) ^ x ^ k) << 32 ^ 927695264 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived multiplier from 1 to 128 divided by
     * |k|+1.
     */
    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927695329;
        int k = reversed ^ 0x374b81e1;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(in[idx]);
            int t = k - Integer.rotateLeft(h, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                h += t ^ h;
                t = Integer.rotateRight(t, mix & 0x1f) ^ (t ^ h);
            }
            mix -= mix + h;
            k = t - ((mix ^ h) + (t >>> (seed & 0x1f)));
            // The state does not use the input's bits, so each factor depends only on position and
            // seed; zero, NaN and infinities pass through the multiply and divide.
            out[idx] = in[idx] * (((Integer.rotateLeft(h, 10) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting when the lowest
     * bit of the mixed value is zero.
     */
    public List<String> splitByLowBit(String s) {
        int mix = seed;
        int h = 0x374b7eaf ^ Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            mix = h + seed - (((mix | mix) ^ mix & 0x124) + (mix >>> (c & 0x1f)) + (h + h - h * c)) * seed;
            int t = Integer.lowestOneBit(h) ^ h;
            int shift = h & 0x1f;
            int w = t - (mix >>> shift);
            if ((Integer.reverse(h) ^ h) < 3) {
                h ^= (h >> shift) - Integer.rotateLeft(h, seed & 0x1f);
                mix -= h * h ^ mix * h;
            } else {
                w += seed * h - w * w;
            }
            sb.append(c);
            // Only bit 0 decides the cut, and the current character ends the closed piece.
            if (((Integer.rotateLeft(w, 4) ^ mix ^ h) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns one mixed int per element of the first 32, in input order, without sorting.
     */
    public int[] transformInts(int[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927694673;
        int k = reversed ^ 0x374b7f51;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            Integer.rotateRight(mix, k & 0x1f);
            for (int round = 0; round < 3; round++) {
                k ^= mix << (mix & 0x1f);
            }
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (k - next == 1) {
                    k += mix << (seed & 0x1f);
                } else {
                    h += mix - next;
                }
            }
            int doubled = h + h;
            int t = doubled ^ doubled * value + (mix ^ h);
            int u = h ^ mix - t;
            k = t + Integer.rotateLeft(u, seed & 0x1f);
            h = u ^ value * mix;
            // Because + binds tighter than ^, this is (rotl(h,21) + k) ^ mix.
            out[idx] = Integer.rotateLeft(h, 21) + k ^ mix;
        }
        return out;
    }

    /**
     * Generates up to 64 longs, none for a negative count; idx feeds the state, so each position
     * produces a different value.
     */
    public List<Long> generateLongsSeeded(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int h = 927694998;
        int k = reversed ^ 0x374b8096;
        List<Long> out = new ArrayList<>();
        // Clamps count into 0..64 before the loop.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            if ((k ^ h) > x) {
                k -= h + x + (x + idx) * 595;
            } else {
                h ^= k >>> (x & 0x1f);
            }
            int t = (seed | h) ^ h & 0x34b;
            int shift = h & 0x1f;
            x ^= t + Integer.rotateLeft(k, shift);
            k += (k ^ idx) + (seed ^ k);
            int w = h - ((k | idx) ^ k & 0x2f6 ^ k >> shift) + (Integer.bitCount(idx) ^ k);
            h = w - w * w;
            out.add((long) (Integer.rotateLeft(h, 29) ^ x ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed steps and four additive rounds on w.
     */
    public int mixIntFixed(int value) {
        int x = value ^ seed;
        int k = Integer.reverse(x) ^ 0x374b7fa7;
        int t = x - ((x ^ 0x374b7fa7) - (k >>> (k & 0x1f)));
        int w = 927694759 - (k ^ t);
        for (int round = 0; round < 4; round++) {
            w += seed ^ t ^ k * seed;
        }
        return t + (Integer.rotateRight(t, w & 0x1f) ^ (Integer.bitCount(t) ^ w)) ^ Integer.rotateLeft(w, 10) - k;
    }

    /**
     * Combines two ints with seed into one int; first also feeds t directly, so swapping the
     * arguments usually changes the result.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int bits = Integer.bitCount(x);
        int h = 927694869;
        int k = bits ^ 0x374b8015;
        int mask = 0x374b8015 | k;
        for (int round = 0; round < 3; round++) {
            x += x >>> 21 ^ 927694869 + k;
        }
        // The low two bits of bitCount(x) ^ k choose how k or h is adjusted before the final
        // combination.
        int branch = (Integer.bitCount(x) ^ k) & 3;
        if (branch != 0) {
            if (branch != 1) {
                k -= (x ^ first) + (mask ^ 4);
            } else {
                k += bits ^ k + 927694869;
            }
        } else {
            h = k & 0x35 ^ (k | x);
        }
        int t = (first ^ x) - (x ^ Integer.lowestOneBit(seed));
        int u = k - (seed + t);
        int w = u >> (u & 0x1f);
        return t ^ Integer.rotateLeft(h, 29) ^ u + (w ^ w);
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces, cutting when the
     * low three bits of the mixed value are zero. It returns them as an array.
     */
    public String[] splitReversedToArray(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 927694625;
        int k = swapped ^ 0x374b7f21;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reading starts at index n-1, so each piece holds characters in reversed order.
            char c = s.charAt(n - 1 - idx);
            k -= (h + c) * 465 - (Integer.reverseBytes(seed) ^ mix);
            int t = h - (mix * mix + k * c);
            int branch = ((mix | t) ^ mix & 0x232) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (Integer.reverseBytes(mix) ^ k) - mix * k;
                } else {
                    Integer.reverse(t);
                }
            } else {
                mix -= (mix + mix) * 231;
            }
            h = Integer.rotateLeft(k, k & 0x1f);
            mix = mix ^ Integer.lowestOneBit(k) ^ mix >>> (mix & 0x1f);
            int rounds = 2;
            do {
                int u = mix ^ k << (h & 0x1f);
                mix = u ^ (k - seed ^ (u ^ h));
            } while (--rounds > 0);
            sb.append(c);
            // A cut needs three low zero bits, so pieces tend to be longer than in the one- and
            // two-bit splitters.
            if (((Integer.rotateLeft(h, 11) - k ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running differences: out[i] is zero minus the sum of the 64-bit terms for elements
     * 0..i, wrapping on overflow.
     */
    public long[] accumulateNegatedLongs(int[] vals) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 927694912;
        int k = bits ^ 0x374b8040;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            int[] terms = {mix - h, k * mix, h * h, (h + k) * 511};
            for (int p = 0; p < 4; p++) {
                int term = terms[p];
            }
            // Because + binds tighter than ^, this is (rotr + (rotr - ...) + mix) ^ (k << (value &
            // 31)); value enters only through its low five bits as a shift.
            h = Integer.rotateRight(mix, seed & 0x1f)
                    + (Integer.rotateRight(mix, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ k)) + mix
                    ^ k << (value & 0x1f);
            // Subtracts a term whose upper half comes from h, k and mix and whose lower half is h
            // as unsigned.
            acc -= (long) (Integer.rotateLeft(h, 15) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1 if
     * there is none; target also seeds the state.
     */
    public int findIndexOfHashed(int[] vals, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int h = 927695122;
        int k = swapped ^ 0x374b8112;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // last matching index wins
        int res = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            int t = k - (Integer.rotateRight(k, seed & 0x1f) ^ Integer.rotateLeft(k, seed & 0x1f));
            int shift = value & 0x1f;
            int u = t - (x >> shift);
            if (x + h > h) {
                int w = u - (h * u ^ (seed ^ h));
                u = w >> shift ^ w >> (w & 0x1f);
            } else {
                h += u ^ h;
            }
            h += (Integer.bitCount(value) ^ u) + (u + seed);
            int xShift = x & 0x1f;
            int d = (h ^ x) - (h >>> xShift);
            k = d - (d - d);
            if (x >> xShift < x) {
                x = (x << (k & 0x1f)) - (k << shift);
            } else {
                x = x ^ x & 0xd6 ^ (Integer.reverseBytes(0) ^ h);
            }
            // Every element is checked, and a later match replaces res.
            if ((Integer.rotateLeft(h, 11) - k ^ x) == target) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |k|+1, where the state
     * takes in each input's low 32 bits.
     */
    public double[] scaleDoublesByBits(double[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 927694641;
        int k = reversed ^ 0x374b7f31;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE pattern; for example, 1.0 and 2.0
            // both give 0.
            int low = (int) Double.doubleToLongBits(in[idx]);
            Integer.bitCount(h - (mix * low - (k + low)));
            for (int round = 0; round < 3; round++) {}
            h = (mix | low) ^ mix & 0x33;
            int t = mix ^ h - low;
            if ((t + t) * 615 != h) {
                k = low * k + (k ^ Integer.reverseBytes(h));
                h = Integer.rotateRight(k, t & 0x1f);
            } else {
                t -= Integer.rotateRight(h, low & 0x1f);
            }
            mix = t - (t + h) * 639;
            // The numerator factor is 1..128 and the divisor is at least 1, because k is widened
            // before Math.abs; for example, a mask result of 7 and k = 1 give in * 8.0 / 2.0.
            out[idx] = in[idx] * (((Integer.rotateLeft(h, 15) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
