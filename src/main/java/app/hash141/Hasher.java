/*
 * Scrambling routines over strings, int and long arrays, doubles, matrices and string maps, all
 * driven by the shared int field state. Each method starts local accumulators from state plus
 * fixed seeds and walks a capped prefix of its input: 64 characters, 32 elements or a 16 by 16
 * corner. It updates those accumulators with wrapping int arithmetic, rotations and bit tests. The
 * accumulators then shape the result: chunk lists, selection- or insertion-sorted arrays,
 * histograms, TreeMap buckets, renamed LinkedHashMap keys, running long accumulators or packed
 * 64-bit hashes. No method writes state or its arguments, so calls need no particular order.
 */
package app.hash141;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {
    public final long salt = 193443970L;
    /**
     * Read by every method and never assigned in this class; each call copies it into locals, so
     * changing this public field changes all later results for the same input.
     */
    public int state = 135940;

    /**
     * Cuts the first 64 characters of s, in order, into consecutive non-empty chunks, closing a
     * chunk after a character whenever the mixed test value has bits 0 and 2 clear. Joining the
     * chunks gives that prefix back; null or empty input yields an empty array.
     */
    public String[] splitWords(String s) {
        int mix = state;
        Integer.reverseBytes(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int h = 193444899;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateRight(h, state & 0x1f);
            int g = h - (Integer.rotateRight(rot, rot & 0x1f) - ((rot | mix) ^ rot & 0x9b));
            int t = rot + (Integer.lowestOneBit(state) ^ mix);
            // & binds tighter than ^, so the test is (t | g) ^ (t & 0x1b9) against t; the extra
            // update of t runs only when they differ.
            if (((t | g) ^ t & 0x1b9) != t) {
                int u = t + (Integer.rotateLeft(mix, t & 0x1f) - (g ^ t));
                t = u ^ mix - mix + (u >> (state & 0x1f));
            }
            h = mix ^ t;
            sb.append(c);
            // Mask 5 checks bits 0 and 2: a value ending in binary 1010 has both clear and closes
            // the chunk, one ending in 0001 keeps it open.
            if (((Integer.rotateLeft(h, 3) + t ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing partial chunk; every chunk is closed right after an append, so no
        // empty string is ever added.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to the first 32 longs into int accumulators and packs them into one long; null or
     * empty input skips the loop and returns the packing of starting values that depend only on
     * state.
     */
    public long hashLongs(long[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 193444781;
        int k = bits ^ 0xb87bbad;
        int m = (xs == null ? 0 : Math.min(xs.length, 32));
        for (int i = 0; i < m; i++) {
            long v = xs[i];
            // Folds high and low halves: v = 0x0000000100000002 gives 1 ^ 2 = 3, and its low five
            // bits, 3, become the shift applied to mix and q below.
            int folded = (int) (v ^ v >>> 32);
            int p = h + (Integer.bitCount(h) ^ mix);
            mix += (mix + k) * 41;
            int q;
            if (k + k != 25) {
                q = p ^ p * p;
                mix += Integer.rotateRight(q, state & 0x1f);
            } else {
                q = p + ((Integer.highestOneBit(folded) ^ p) - (k + p) * 341);
            }
            int[] parts = new int[4];
            int shift = folded & 0x1f;
            parts[0] = mix >> shift;
            parts[1] = q >>> shift;
            parts[2] = state ^ k;
            parts[3] = Integer.reverseBytes(mix) ^ q;
            for (int r = 0; r < 4; r++) {
                q += (q >> (q & 0x1f)) + Integer.rotateLeft(mix, parts[r] & 0x1f);
            }
            int sh = q >> (q & 0x1f);
            h = sh ^ sh - sh;
        }
        // Packs two words: the cast int shifted by 32 fills the high half and h & 0xffffffffL the
        // low half, so a negative h such as -1 sets only the low 32 bits instead of sign-extending
        // over the high ones.
        return (long) (Integer.rotateLeft(h, 31) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives up to 32 mixed ints, one per input position, then orders them ascending, or
     * descending when desc is true; xs is only read and null yields an empty array.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444084;
        int k = rev ^ 0xb87b8f4;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            k += mix - k;
            int cur = state;
            int p = h + (cur + h ^ mix * cur);
            int q = mix + ((k | p) ^ k & 0x2fc);
            h = p + (q + q);
            int r = 3;
            // The body runs three times (r = 3, 2, 1); each pass recomputes mix from the same h
            // and k, with r changing only the k - r term.
            do {
                mix = state * h + h * h + (k - r ^ ((k | h) ^ k & 0x28d));
            } while (--r > 0);
            out[i] = Integer.rotateLeft(h, 24) - k ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Scans out[i..n-1] for the extreme value; strict comparison keeps the earliest of
            // equal values, and with n at most 32 the whole sort makes at most 496 comparisons.
            int best = i;
            int p = i + 1;
            while (p < n) {
                boolean better = desc ? (out[p] > out[best]) : (out[p] < out[best]);
                if (better) best = p;
                p++;
            }
            // Swaps only when a better element was found, fixing position i; ascending on {3,1,2},
            // i = 0 gives {1,3,2} and i = 1 gives {1,2,3}.
            if (best != i) {
                int t = out[i];
                out[i] = out[best];
                out[best] = t;
            }
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 10 buckets; each character adds a
     * weight of 1 to 4, so the counts sum to between n and 4n, e.g. 10 to 40 for ten characters.
     */
    public int[] charBuckets(String s) {
        int mix = state;
        int rb = Integer.reverseBytes(mix);
        int h = 193444146;
        int k = rb ^ 0xb87b932;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateLeft(k, mix & 0x1f);
            for (int r = 0; r < 4; r++) {
                k ^= mix >>> (k & 0x1f);
            }
            k = k + (mix ^ c) + (h - c);
            for (int r = 0; r < 2; r++) {
                mix -= (h + k) * 495 != k ? (k | mix) ^ k & 0x35d : Integer.rotateLeft(k, state & 0x1f);
            }
            h -= h + k;
            int cur = state;
            mix = (mix >>> (cur & 0x1f)) - (cur + h);
            // Clearing the sign bit before % keeps the index in 0..9: -7 becomes 2147483641, and
            // 2147483641 % 10 = 1.
            hist[((Integer.rotateLeft(h, 5) - k ^ mix) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Combines a, b and state into one int; a and b enter h symmetrically through XOR, but a also
     * appears alone in (a + w) * 721, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ state;
        int t = 0xb87ba4b ^ Integer.bitCount(h);
        Integer.lowestOneBit(h);
        int r = 4;
        int z;
        do {
            // Runs four times; each pass subtracts h shifted left by its own low five bits, so an
            // h of zero stays zero.
            h -= h << (h & 0x1f);
            z = t - t;
        } while (--r > 0);
        int w = t ^ (state + z) * 263 - Integer.rotateLeft(z, a & 0x1f);
        return (a + w) * 721 - (h + w) * w ^ Integer.rotateLeft(z, 23) - w;
    }

    /**
     * Same shape as sortInts with a different mixing chain: min(length, 32) derived values,
     * selection-sorted, and an empty array for null.
     */
    public int[] sortHashed(int[] xs, boolean desc) {
        int mix = state;
        int rb = Integer.reverseBytes(mix);
        int h = 193444127;
        int k = rb ^ 0xb87b91f;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int p = h ^ (h >> (mix & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
            int cur = state;
            int q = p - (mix - mix + p * cur);
            mix -= (q + mix) * 93 ^ (cur ^ mix);
            // Picks how h is reseeded from the wrapped product q * k; a product that overflows to
            // a negative value also takes the first arm.
            if (q * k <= 12) {
                h = Integer.bitCount(mix) ^ k;
            } else {
                h = q - (k - k ^ (q + k) * 339);
            }
            out[i] = Integer.rotateLeft(h, 21) - k ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            int p = i + 1;
            while (p < n) {
                boolean better = desc ? (out[p] > out[best]) : (out[p] < out[best]);
                if (better) best = p;
                p++;
            }
            if (best != i) {
                int t = out[i];
                out[i] = out[best];
                out[best] = t;
            }
        }
        return out;
    }

    /**
     * Scrambles a, b and state, then XORs in the gcd of offset magnitudes of a and b; the offsets
     * keep both operands positive, so Euclid's loop always ends with a result of at least 1.
     */
    public long hashPair(int a, int b) {
        int h = a ^ b ^ state;
        int t = (Integer.reverseBytes(h) ^ 0xb87b8de) + (0xb87b8de ^ h ^ Integer.rotateRight(h, state & 0x1f))
                - (state + h - (193444062 - h));
        int shift = a & 0x1f;
        Integer.rotateLeft(h, shift);
        for (int i = 0; i < 4; i++) {
            h -= 193444062 >> (state & 0x1f);
        }
        int acc = Integer.rotateRight(t, shift) + (h >>> (state & 0x1f));
        // Three rounds; h is overwritten from acc each round, so only the last round's h survives,
        // while acc grows by the same amount every round.
        for (int i = 0; i < 3; i++) {
            h = (acc ^ a) - Integer.rotateLeft(acc, shift);
            int cur = state;
            acc += 193444062 + cur + (Integer.lowestOneBit(cur) ^ 0xb87b8de);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // offset makes ax between |a| + 1 and |a| + 256.
        long ax = Math.abs((long) a) + (h & 0xff) + 1L;
        // by is always |b| + 223, never zero, so the first modulo is defined. Example: ax = 12, by
        // = 8 gives 12 % 8 = 4, then 8 % 4 = 0, ending with ax = 4.
        long by = Math.abs((long) b) + 222 + 1L;
        // Euclid's gcd
        while (by != 0) {
            long tmp = ax % by;
            ax = by;
            by = tmp;
        }
        // The right-hand int is sign-extended to long before the XOR, so a negative value flips
        // the high 32 bits of the gcd as well.
        return ax ^ (h ^ Integer.rotateLeft(193444062, 28) - acc);
    }

    /**
     * Reads the first 64 characters backwards and closes a segment when bit 2 of the mixed value
     * is clear, so concatenating the list gives the reversed prefix, e.g. pieces of "cba" for
     * "abc"; empty input returns an empty list.
     */
    public List<String> splitSegments(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444779;
        int k = rev ^ 0xb87bbab;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int hb = Integer.highestOneBit(k) ^ k;
            int cur = state;
            k += hb - (h << (cur & 0x1f));
            // sel is the low two bits of (mix | cur) ^ (mix & 0x265); values 2 and 3 both take the
            // arm that sets m to zero.
            int sel = ((mix | cur) ^ mix & 0x265) & 3;
            int m;
            if (sel != 0) {
                if (sel != 1) {
                    m = h ^ h;
                } else {
                    m = mix + h;
                }
            } else {
                m = mix - (Integer.highestOneBit(c) ^ k);
            }
            h -= m * c - (m + k);
            // Two rounds; each compares (k | m) ^ (k & 0x12f) with m to choose a shift-and-rotate
            // word or a bit-count word, then XORs it into m.
            for (int r = 2; r > 0; r--) {
                int w;
                if (((k | m) ^ k & 0x12f) == m) {
                    int sh = m & 0x1f;
                    w = h >>> sh ^ Integer.rotateLeft(h, sh);
                } else {
                    w = (Integer.bitCount(state) ^ m) + (k << (h & 0x1f));
                }
                m ^= w;
            }
            int cur2 = state;
            mix = m - (h >> (cur2 & 0x1f) ^ (h ^ cur2));
            sb.append(c);
            // Mask 4 checks bit 2 alone: a value ending in binary 011 closes the segment, one
            // ending in 100 keeps it open.
            if (((Integer.rotateLeft(h, 17) ^ mix ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a fresh array of up to 32 mixed values, one per source element in order, then
     * selection-sorts it; src is only read.
     */
    public int[] sortCopy(int[] src, boolean desc) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444004;
        int k = rev ^ 0xb87b8a4;
        int n = (src == null ? 0 : Math.min(src.length, 32));
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int p = h + (mix >> (state & 0x1f) ^ ((mix | mix) ^ mix & 0x2df));
            int rounds = 2;
            do {
                int cur = state;
                // Tests (p | cur) ^ (p & 0x81) against p; the first arm adds the element to mix,
                // the second remixes mix with p and state. Two rounds run.
                if (((p | cur) ^ p & 0x81) >= p) {
                    mix += v;
                } else {
                    mix += mix - p + cur * p;
                }
            } while (--rounds > 0);
            // mix - (mix - v) equals v under wrapping arithmetic, so the rotation distance is v &
            // 31; v = 37 rotates k right by 5.
            h = p ^ Integer.rotateRight(k, mix - (mix - v) & 0x1f) + (state + k) * 661;
            mix = Integer.bitCount(k) ^ h;
            r[i] = Integer.rotateLeft(h, 19) + k ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean cond = desc ? (r[j] > r[best]) : (r[j] < r[best]);
                if (cond) best = j;
                j++;
            }
            if (best != i) {
                int t = r[i];
                r[i] = r[best];
                r[best] = t;
            }
        }
        return r;
    }

    /**
     * Scrambles a with state into one int; every product and sum wraps on overflow.
     */
    public int mixInt(int a) {
        int x = state ^ a;
        int h = Integer.reverse(x) ^ 0xb87bb1a;
        for (int i = 2; i > 0; i--) {
            // x - x is zero, so the test is 0 >= h; each pass recomputes h from x and a alone, so
            // the second pass's arm depends only on the sign of the first pass's result.
            if (x - x >= h) {
                h = ((0xb87bb1a | x) ^ 0x218) - (193444634 + a) * 625;
            } else {
                h = 0xb87bb1a ^ x;
            }
        }
        int p = 193444634 - (h - a + (x - x));
        int q = x ^ h * x;
        // Four rounds: h drops by p + q each time while q is remixed from its own double, so each
        // round subtracts a different amount.
        for (int i = 0; i < 4; i++) {
            h -= p + q;
            q ^= (q + q) * 489;
        }
        return Integer.rotateLeft(p - (a + q) * 207, 2) ^ q ^ h;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly jagged matrix into one packed long; null rows
     * are skipped and each row is capped at 16 columns on its own.
     */
    public long hashMatrix(int[][] m) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444491;
        int k = rev ^ 0xb87ba8b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int p = h - (mix + k ^ (h + h) * 379);
                    Integer.rotateLeft(k, state & 0x1f);
                    for (int r = 0; r < 2; r++) {
                        mix -= p + k;
                    }
                    h = p + (p ^ k);
                    int q = mix + (h + h ^ mix >>> (k & 0x1f));
                    mix = q ^ Integer.rotateRight(h, state & 0x1f) + (q ^ h);
                }
            }
        }
        // Same packing as hashLongs; a null or empty matrix returns the packing of the starting
        // values.
        return (long) (Integer.rotateLeft(h, 20) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters backwards and closes a chunk when bit 2 of rotateLeft(h, 10) ^
     * mix ^ k is clear; the returned array joins back into the reversed prefix.
     */
    public String[] splitByMask(String s) {
        int mix = state;
        int rb = Integer.reverseBytes(mix);
        int h = 193444863;
        int k = rb ^ 0xb87bbff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = 3;
            int cur;
            do {
                cur = state;
                k += k - cur - (mix & 0x229 ^ (mix | cur));
                mix = h ^ r;
            } while (--r > 0);
            int p = (mix - (cur + h) | h) ^ h & 0x168;
            int q = p + (Integer.reverse(p) ^ h);
            int cur2 = state;
            mix = q - (h + cur2 - (h - cur2));
            // - and * bind tighter than ^, so this is (h - h) ^ (h * mix), which sets h to h *
            // mix.
            h = h - h ^ h * mix;
            for (int t = 1; t >= 0; t--) {
                if (h + t == k) {
                    mix -= Integer.rotateRight(k, k & 0x1f) ^ mix * h;
                } else {
                    mix += (k | h) ^ k & 0x1f ^ h >>> (t & 0x1f);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) ^ mix ^ k) & 4) == 0) {
                toks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Places up to 32 inputs in buckets keyed 0 to 4; the TreeMap keeps keys ascending, only
     * buckets that receive a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int mix = state;
        int h = Integer.bitCount(mix) ^ 0xb87ba90;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int p = h - Integer.rotateRight(193444496, state & 0x1f);
            h = p >>> (v & 0x1f) ^ (p + p) * 431;
            int y = mix - (Integer.highestOneBit(state) ^ mix);
            for (int t = 0; t < 2; t++) {
                if (h - 193444496 < y) {
                    y ^= (h + y) * 793 + Integer.rotateRight(193444496, y & 0x1f);
                } else {
                    h ^= y * 193444496;
                }
            }
            mix = y - ((y ^ 0xb87ba90) + (state + h) * 51);
            // Clearing the sign bit before % 5 keeps the key in 0..4; a mixed value of 12 gives
            // bucket 2.
            int bucket = ((Integer.rotateLeft(193444496, 9) ^ mix ^ h) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores v XORed with the same h that helped pick the bucket, not v itself.
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Mixes a, b and state; the low two bits of highestOneBit(state) ^ p pick one of four
     * adjustments to p, q or base before the final combination.
     */
    public int mixWithSeed(int a, int b) {
        int h = b ^ a ^ state;
        int bits = Integer.bitCount(h);
        int base = 193444216;
        int k = bits ^ 0xb87b978;
        for (int i = 0; i < 3; i++) {
            h -= 386888432 - (k >> (state & 0x1f));
        }
        int p = h + k - (k ^ k);
        int q = k + (k << (k & 0x1f));
        int sel = (Integer.highestOneBit(state) ^ p) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    q += (state + q) * 277 + (q >> 24);
                } else {
                    base = 193444216 - ((p | a) ^ p & 0x27d ^ state * q);
                }
            } else {
                q ^= Integer.bitCount(p) ^ p;
            }
        } else {
            p ^= q - p;
        }
        // base ^ base is zero and - binds tighter than ^, so w is q ^ -(base >> (base & 31)).
        int w = q ^ (base ^ base) - (base >> (base & 0x1f));
        return w - a ^ p ^ Integer.rotateLeft(base, 18) + w;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap under the key prefix + key + hex suffix,
     * with String.valueOf turning a null key or value into "null". Order follows in's iteration
     * order, and null in yields an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int mix = state;
        int seed = Integer.bitCount(mix) ^ 0xb87b914;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int cur = state;
            // mix and seed carry across entries, so each suffix depends on the entry's position in
            // iteration order.
            mix += mix ^ cur;
            int hh = seed - (cur ^ mix);
            seed = Integer.rotateLeft(hh, hh & 0x1f) + Integer.rotateLeft(hh, 20);
            for (int i = 3; i >= 0; i--) {
                mix -= seed >>> (mix & 0x1f);
                seed = seed * 193444116 ^ seed + i;
            }
            // Integer.toHexString gives lowercase hex without leading zeros: 255 gives "ff", -1
            // gives "ffffffff". If two renamed keys coincide, put replaces the value but keeps the
            // first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(193444116, 16) ^ mix ^ seed),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same renaming as hashMapKeys, but the suffix chain also folds in each key's String.hashCode
     * through q, w and g.
     */
    public Map<String, String> hashMapKeysByCode(Map<String, String> in, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 193444694;
        int g = bits ^ 0xb87bb56;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int[] parts = new int[3];
            int rot = Integer.rotateLeft(mix, h & 0x1f);
            parts[0] = h + rot;
            parts[1] = Integer.rotateLeft(rot, g & 0x1f);
            parts[2] = Integer.rotateLeft(g, rot & 0x1f);
            for (int i = 0; i < 3; i++) {
                h += Integer.rotateLeft(h, state & 0x1f) + parts[i] * h;
            }
            int p = Integer.rotateLeft(rot, state & 0x1f) + g * state;
            int q = rot ^ Integer.rotateLeft(h, p & 0x1f) - (rot + code);
            int w;
            // Compares h shifted right by its low five bits with q; the first arm also lowers h,
            // the second builds w from p and the key code alone.
            if (h >> (h & 0x1f) <= q) {
                int dq = q + q;
                h -= dq * 353;
                w = p - (dq * 829 - p * h);
            } else {
                w = p + (p - code);
            }
            mix = q ^ (h ^ w ^ h * h);
            g = mix ^ code ^ (state + w) * 673 ^ w;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 12) - g ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs a through a new HashMixer11's mix, XORs the result with state, then scrambles it; base
     * takes part both in the t - q test and in choosing one of three final arms.
     */
    public int mixDerived(int a) {
        int base = new HashMixer11().mix(a);
        int x = state ^ base;
        int t = Integer.bitCount(x) ^ 0xb87b8f4;
        int cur = state;
        int p = 193444084 + (x + cur) * 743;
        int q = x - (x ^ cur ^ x - p);
        // Only an exact match of t - q with base takes the rotate-and-XOR arm; otherwise t alone
        // is remixed with p.
        if (t - q == base) {
            p += Integer.rotateLeft(t, cur & 0x1f);
            q ^= (Integer.reverseBytes(p) ^ p) - ((q | q) ^ q & 0x31e);
        } else {
            t = t - p + (p + p) * 963;
        }
        int cur2 = state;
        int w = t * cur2;
        // The low two bits of (p + base) * 421 select the arm; values 2 and 3 share the XOR update
        // of p.
        int sel = (p + base) * 421 & 3;
        if (sel != 0) {
            if (sel != 1) {
                p ^= (q >> (base & 0x1f)) - (p + w);
            } else {
                w += w ^ w;
            }
        } else {
            p += Integer.rotateLeft(q, cur2 & 0x1f);
        }
        return Integer.rotateLeft(p, 3) + w ^ q;
    }

    /**
     * Builds up to 32 mixed values, then orders them by insertion sort, ascending or descending by
     * desc; xs is only read and null yields an empty array.
     */
    public int[] insertionSort(int[] xs, boolean desc) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444434;
        int k = rev ^ 0xb87ba52;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int kk = k | k;
            h += k & 0x29d ^ kk;
            int r = 2;
            do {
                h -= (mix | k) ^ mix & 0xd0;
                mix -= Integer.rotateRight(h, mix & 0x1f);
            } while (--r > 0);
            int[] parts = new int[3];
            mix -= kk ^ k & 0x6a;
            parts[0] = h ^ k;
            int shift = v & 0x1f;
            parts[1] = mix << shift;
            parts[2] = Integer.rotateLeft(mix, mix & 0x1f);
            for (int t = 0; t < 3; t++) {
                mix = parts[t] + h ^ h >>> (h & 0x1f);
            }
            k -= h << shift;
            a[i] = Integer.rotateLeft(h, 21) - k ^ mix;
        }
        // Values greater than key (smaller when desc) shift one place right; strict comparison
        // stops at equal values. Ascending {5,2,4}: key 2 gives {2,5,4}, key 4 gives {2,4,5}.
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Scrambles a with state through a bit reversal, a rotation and lowest-set-bit terms into one
     * int, wrapping on overflow.
     */
    public int mixUnary(int a) {
        int x = a ^ state;
        int b = Integer.reverse(x) ^ 0xb87bbdd;
        int h = b + (Integer.rotateRight(b, 29) - (x - x));
        for (int i = 3; i > 0; i--) {
            if ((Integer.lowestOneBit(193444829) ^ h) > 193444829) {
                Integer.lowestOneBit(193444829);
            }
        }
        int z = (Integer.lowestOneBit(state) ^ h) + 386889658;
        int low = Integer.lowestOneBit(h) ^ 0xb87bbdd;
        return z ^ Integer.rotateLeft(0xb87bbdd ^ Integer.lowestOneBit(z) ^ low, 23) + h;
    }

    /**
     * Like hashPair: scrambles x, y and state, offsets both magnitudes by 1 to 256, and XORs their
     * gcd with a mixed int.
     */
    public long hashGcd(int x, int y) {
        int v = x ^ y ^ state;
        int t = Integer.reverse(v) ^ 0xb87b8e3;
        // v * v == v holds under wrapping arithmetic only for v = 0 or 1, since v(v - 1) must be a
        // multiple of 2^32; every other v takes the else arm.
        if (v * v == v) {
            v ^= Integer.rotateRight(v, v & 0x1f);
        } else {
            t += 193444067 + t;
        }
        // (v | v) is v and & binds tighter than ^, so the subtracted value is v with bits 0, 1 and
        // 8 cleared.
        int hi = 1811757118 - ((v | v) ^ v & 0x103);
        int lo = v ^ Integer.rotateRight(hi, state & 0x1f);
        int cur = state;
        int w = hi + (lo + cur - (Integer.reverseBytes(cur) ^ lo));
        // Long arithmetic handles Integer.MIN_VALUE; a and b are at least 1. Example: x = 4 with
        // offset 8 gives 12, y = 6 with offset 2 gives 8, and the gcd is 4.
        long a = Math.abs((long) x) + (lo & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's gcd
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (lo ^ Integer.rotateLeft(w, 19) - t);
    }

    /**
     * Third gcd-based hash, starting from the byte-reversed x ^ y ^ state XORed with a fixed word;
     * two passes lower acc by v shifted by its own low bits.
     */
    public long hashGcdBytes(int x, int y) {
        int v = Integer.reverseBytes(x ^ y ^ state) ^ 0x3380c021;
        int acc = 193444711;
        int r = 2;
        int p;
        do {
            p = v - x - Integer.rotateRight(v, x & 0x1f);
            acc -= v >>> (v & 0x1f);
        } while (--r > 0);
        int q = v ^ ((acc | p) ^ acc & 0x2b3) + (v ^ acc);
        int w = acc - (p ^ acc);
        // Offsets (p & 0xff) + 1 and (w & 0xff) + 1 keep both operands at least 1, so the modulo
        // never divides by zero.
        long a = Math.abs((long) x) + (p & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's gcd
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // - binds tighter than ^, so the mixed term is p ^ (rotateLeft(w, 13) - q), sign-extended
        // to long before the XOR.
        return a ^ (p ^ Integer.rotateLeft(w, 13) - q);
    }

    /**
     * Emits one long per input, up to 32, each a running XOR of all packed values so far; out[0]
     * is the first packed value.
     */
    public long[] hashToLongs(int[] xs) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444788;
        int k = rev ^ 0xb87bbb4;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int p = k + mix;
            for (int t = 0; t < 1; t++) {
                if (p << (p & 0x1f) > p) {
                    mix -= Integer.reverseBytes(mix) ^ h ^ (h + h) * 919;
                } else {
                    mix += h ^ h;
                }
            }
            int q = p ^ h - h;
            int r = 4;
            do {
                // Four rounds (r = 4 down to 1) each compare the masked mix with the round number
                // and update either h or q.
                if (((mix | mix) ^ mix & 0x2cf) == r) {
                    h -= ((h | q) ^ h & 0x2e9) - Integer.rotateRight(q, mix & 0x1f);
                } else {
                    int hh = h | h;
                    q += (h & 0x2ac ^ hh) - (hh ^ h & 0xdc);
                }
            } while (--r > 0);
            k = q + (q * mix + (h >> (h & 0x1f))) ^ (mix + h) * 177 + (mix ^ h);
            // XOR-accumulates the packed value, so out[i] depends on every earlier element, and
            // equal packed values on two steps cancel out.
            acc ^= (long) (Integer.rotateLeft(h, 28) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to one printable character each, so the
     * output has the prefix's length with positions reversed.
     */
    public String scrambleString(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 193444529;
        int k = bits ^ 0xb87bab1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = k ^ (k + c) * 499;
            int sel = (p ^ p) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int cur = state;
                        p = p << (cur & 0x1f) ^ h << (cur & 0x1f);
                    } else {
                        mix -= ((state | mix) ^ mix & 0x2df) + ((h | c) ^ h & 0xcb);
                    }
                } else {
                    h ^= Integer.bitCount(mix) ^ mix ^ mix << (h & 0x1f);
                }
            } else {
                p = p * h + (Integer.reverse(c) ^ h);
            }
            k = mix - c + (p + state);
            // Runs once with q = 0; rotating by 0 leaves k as is, so any k below 16, negative ones
            // included, resets k to zero.
            for (int q = 0; q >= 0; q--) {
                if (Integer.rotateRight(k, q & 0x1f) < 16) {
                    k = mix ^ mix;
                } else {
                    k ^= ((k | q) ^ k & 0xae) + (h - q);
                }
            }
            mix ^= h * k;
            // (x & 0x3f) + 32 lies in 32..95, from space to underscore; x & 0x3f = 33 gives 'A'
            // (65).
            sb.append((char) (((Integer.rotateLeft(h, 16) - k ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1
     * when none matches or xs is null; the loop never stops early, so later matches overwrite
     * earlier ones.
     */
    public int indexOfMatch(int[] xs, int target) {
        int s = state ^ target;
        int rb = Integer.reverseBytes(s);
        int h = 193444032;
        int g = rb ^ 0xb87b8c0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = xs[i];
            for (int k = 0; k < 2; k++) {
                int p = h + ((g + g) * 343 ^ (g + h) * 65);
                h = p + (p + p) * 981;
            }
            h -= (g ^ h) - (h - g);
            s += h + s - Integer.rotateLeft(h, s & 0x1f);
            for (int q = 2; q > 0; q--) {
                Integer.rotateRight(s, t & 0x1f);
            }
            g = (h + h) * 535 - (h >>> (state & 0x1f));
            // + binds tighter than ^, so the value compared with target is (rotateLeft(h, 30) + g)
            // ^ s.
            if ((Integer.rotateLeft(h, 30) + g ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Like hashToLongs but accumulates by subtraction: each packed value is taken from acc with
     * wrapping long arithmetic, and out[i] holds acc after element i.
     */
    public long[] mixToLongs(int[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 193444779;
        int k = bits ^ 0xb87bbab;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            Integer.rotateLeft(k, mix & 0x1f);
            int cur = state;
            int p = (mix | cur) ^ mix & 0x2a6;
            mix ^= Integer.rotateLeft(p, cur & 0x1f);
            // Compares reverse(h) ^ p with p to choose either a remix of mix with k taken from a
            // rotation, or k = p - h * v, which brings in the element.
            if ((Integer.reverse(h) ^ p) <= p) {
                mix -= ((h | mix) ^ h & 0x277) + ((state | mix) ^ mix & 0x25a);
                k = Integer.rotateRight(mix, p & 0x1f);
            } else {
                k = p - h * v;
            }
            int[] parts = new int[4];
            parts[0] = h >>> (h & 0x1f);
            int shift = v & 0x1f;
            parts[1] = h << shift;
            parts[2] = state ^ k;
            parts[3] = mix >>> shift;
            for (int t = 0; t < 4; t++) {
                h ^= (k >> (parts[t] & 0x1f)) - (k + mix) * 177;
            }
            acc -= (long) (Integer.rotateLeft(h, 1) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor of 1 to 128, then divides by |k| + 1, which
     * is at least 1. NaN stays NaN, infinities keep their sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = state;
        int rb = Integer.reverseBytes(mix);
        int h = 193444932;
        int k = rb ^ 0xb87bc44;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix; 2.0 has all those
            // bits clear, so p = 0.
            int p = (int) Double.doubleToLongBits(xs[i]);
            if ((Integer.lowestOneBit(k) ^ h) == h) {
                mix -= Integer.rotateRight(mix, k & 0x1f);
                h += ((h | p) ^ h & 0x246) + mix * h;
            } else {
                k -= mix - k - (k + h);
            }
            mix += h >>> (h & 0x1f) ^ mix + mix;
            for (int t = 1; t >= 0; t--) {
                if ((Integer.highestOneBit(h) ^ k) <= 11) {
                    h += Integer.rotateRight(k, state & 0x1f) - (h - h);
                } else {
                    h ^= (h << (mix & 0x1f)) + (k >>> (t & 0x1f));
                }
            }
            int q = h - Integer.rotateRight(mix, p & 0x1f);
            int z = q - k + (Integer.highestOneBit(q) ^ mix);
            int cur = state;
            h = k >>> (cur & 0x1f) ^ (p ^ mix) ^ (z ^ ((z | cur) ^ z & 0x221));
            // Example: xs[i] = 2.0, masked value 4 and k = 3 give 2.0 * 5 / 4 = 2.5; taking the
            // absolute value as a double avoids int overflow at Integer.MIN_VALUE.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 31) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling rule as scaleDoubles, a factor of 1 to 128 over |k| + 1, driven by a different
     * chain over the low 32 bits of each value.
     */
    public double[] rescaleDoubles(double[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 193444069;
        int k = bits ^ 0xb87b8e5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(xs[i]);
            int p = mix + (mix - low) ^ (Integer.reverse(low) ^ k ^ h << (k & 0x1f));
            int r = 3;
            do {
                int z = p ^ p;
                int cur = state;
                k -= z ^ (h + cur) * 739;
                h += Integer.lowestOneBit(cur) ^ k;
            } while (--r > 0);
            mix = p + (k << (p & 0x1f));
            for (int t = 0; t < 3; t++) {
                h ^= ((mix | mix) ^ mix & 0x21b) - (state + k);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(h, 12) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int in input order, unsorted; h, mix and k carry
     * over, so each output depends on all earlier elements.
     */
    public int[] mixInts(int[] xs) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444879;
        int k = rev ^ 0xb87bc0f;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int v = xs[i];
            h -= k >> (v & 0x1f) ^ mix * h;
            int p = mix ^ mix + k;
            mix = p - ((p + v) * 653 - ((k | v) ^ k & 0x329));
            pair[0] = k + h;
            pair[1] = (h | k) ^ h & 3;
            for (int t = 0; t < 2; t++) {
                mix = Integer.bitCount(pair[t]) ^ k ^ state + h;
            }
            int q;
            // When state + k, wrapping included, is at most 24, mix is replaced by a rotation of k
            // plus h - v; otherwise q is the product mix * h.
            if (state + k <= 24) {
                mix = Integer.rotateLeft(k, k & 0x1f) + (h - v);
                q = (v | mix) ^ mix & 0x24d;
            } else {
                q = mix * h;
            }
            k += q;
            out[i] = Integer.rotateLeft(h, 31) - k ^ mix;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from "0" to
     * "1f"; a null token uses an empty base, first-seen order is kept, and keys that coincide
     * share one count.
     */
    public Map<String, Integer> countHashed(String[] toks) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int h = 193444490;
        int k = bits ^ 0xb87ba8a;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            if (t != null) {
                t.hashCode();
            }
            mix = (mix << (h & 0x1f)) + (state ^ k);
            int p = (h + k) * 297;
            int r = 4;
            do {
                k = (k - ((mix | k) ^ mix & 0x134) + mix) * 315 ^ (Integer.highestOneBit(mix) ^ p);
            } while (--r > 0);
            h = k >> (k & 0x1f);
            k -= h - mix ^ h << (state & 0x1f);
            for (int z = 0; z < 3; z++) {
                if (Integer.rotateRight(mix, state & 0x1f) != 13) {
                    k ^= k << (state & 0x1f);
                } else {
                    h -= (h | z) ^ h & 0x1bc;
                }
            }
            // The suffix is the mixed value & 0x1f in hex: 26 gives "1a", so the token " ab "
            // becomes "ab1a".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + k ^ mix) & 0x1f);
            Integer c = cnt.get(key);
            cnt.put(key, (c == null ? 1 : (c + 1)));
        }
        return cnt;
    }

    /**
     * Scrambles a with state; whether h - p, wrapping included, is at least 6 decides whether base
     * or p is adjusted before the final combination.
     */
    public int mixShift(int a) {
        int x = state ^ a;
        int bits = Integer.bitCount(x);
        int base = 193444290;
        int h = (bits ^ 0xb87b9c2) + (x + x);
        Integer.bitCount(state);
        for (int i = 0; i < 2; i++) {
            h ^= (x << 2) + (x - x);
        }
        int p = x + Integer.rotateLeft(193444290, state & 0x1f);
        if (h - p >= 6) {
            base = 193444290 + (p >> (a & 0x1f));
        } else {
            p -= Integer.rotateRight(193444290, h & 0x1f) ^ (p ^ a);
        }
        int w = (a | base) ^ base & 0xa7;
        return p ^ Integer.rotateLeft(base, 29) - w;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 13 buckets with a weight of 1 to 4
     * each, so the counts sum to between n and 4n.
     */
    public int[] charHistogram13(String s) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int h = 193444778;
        int k = rev ^ 0xb87bbaa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = h - ((k << (mix & 0x1f)) + (k ^ mix));
            mix = (mix | p) ^ p & 0x37b;
            int q = p ^ (state ^ mix);
            k ^= Integer.rotateLeft(q, q & 0x1f) + (k + c) * 351;
            // The low two bits of the wrapped product k * c choose which of mix, k or q is
            // adjusted before h is recomputed.
            int sel = k * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            q += state + mix;
                        } else {
                            mix ^= (k ^ k) - (k + q);
                        }
                    } else {
                        k -= mix - c;
                    }
                } else {
                    q = (state | mix) ^ mix & 0x10f;
                }
            } else {
                mix = Integer.rotateRight(q, mix & 0x1f) + (k - state);
            }
            h = q + (((k | q) ^ k & 0x283) - (Integer.reverseBytes(mix) ^ q));
            // Masking off the sign bit keeps the index in 0..12; a masked value of 27 gives 27 %
            // 13 = 1.
            out[((Integer.rotateLeft(h, 13) - k ^ mix) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Emits up to 32 longs as a running XOR; each step packs q into the low word and rotateLeft(q,
     * 29) ^ mix ^ h into the high word.
     */
    public long[] cumulativeHash(int[] xs) {
        int mix = state;
        int h = 0xb87b986 ^ Integer.bitCount(mix);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int p = (mix ^ mix) - (h + state) * 821;
            int r = 4;
            do {
                p ^= p << (r & 0x1f);
            } while (--r > 0);
            h = p - v;
            int q = p - (h >>> (h & 0x1f));
            // & and << bind tighter than ^, so q masked to unsigned fills the low 32 bits and
            // cannot sign-extend into the high word set by the shifted cast.
            s ^= q & 0xffffffffL ^ (long) (Integer.rotateLeft(q, 29) ^ mix ^ h) << 32;
            out[i] = s;
        }
        return out;
    }
}
