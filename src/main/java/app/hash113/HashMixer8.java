/*
 * Mixes integers, strings, arrays, maps and grids into derived outputs using integer bit mixing
 * driven by the seed field. These outputs are bucket counts, sorted derived ints, text chunks,
 * tagged map keys, scaled doubles, packed longs and match indices. Each method builds its own
 * local state from seed, sometimes XORed with an argument, plus fixed constants, then updates that
 * state once per element of a capped input prefix. Strings are capped at 64 chars, arrays at 32
 * elements, and grids at 16 by 16. No method writes seed or keeps state between calls, so changing
 * seed changes every later result. A null input is treated as empty: no elements, or an empty map
 * or list.
 */
package app.hash113;

import app.hash62.KeyedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are capped in length and never modified.
 */
public final class HashMixer8 {
    public final long baseKey = 64800770L;
    /**
     * Starting state read by every method here; none of them assigns it.
     */
    public int seed = 654564;

    /**
     * Spreads up to 64 characters over five counters: each character adds an amount from 1 to 4 to
     * one counter chosen from the mixed state. The counters therefore sum to between n and 4n for
     * n characters read, and a null or empty string returns all zeros.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int i = Integer.reverse(state) ^ 0x3dcc9eb;
        int j = 64801259;
        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);
        int[] out = new int[5];
        for (int k = 0; k < limit; k++) {
            char ch = src.charAt(k);
            if ((Integer.reverseBytes(i) ^ state) == j) {
                state = (state ^ ((i | state) ^ i & 6) ^ Integer.reverseBytes(j)) + (i + ch) * 87;
            } else {
                // Runs only when the byte-reversed i XOR state misses j, so which of j or state
                // moves depends on the state carried from earlier characters.
                j -= (seed | state) ^ state & 0x3d1 ^ Integer.rotateLeft(state, j & 31);
            }
            int r = 0;
            // The post-increment test lets the body run exactly twice, with r at 0 and then 1.
            while (r++ < 2) {
                if (Integer.rotateLeft(i, j & 31) > state) {
                    j -= j >>> (seed & 31) ^ (state ^ state);
                } else {
                    state = i >>> (state & 31);
                }
            }
            // State is rebuilt here from i and the low five bits of the character, so the branch
            // updates above affect later characters only through j.
            state = i >> (ch & 31);
            j += (state ^ i) - (state + i);
            i ^= ch ^ state;
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder lies in 0 to 4;
            // a mixed value of -7 becomes 2147483641, which lands in bucket 1.
            out[((Integer.rotateLeft(j, 12) - i ^ state) & Integer.MAX_VALUE) % 5] += (i & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one mixed int per element of the first 32, then sorts those derived values, not the
     * inputs, by selection sort in the requested direction.
     */
    public int[] selectSortInts(int[] src, boolean descending) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcc9a4;
        int k = 64801188;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[limit];
        for (int s = 0; s < limit; s++) {
            int e = src[s];
            int kShift = k & 31;
            int v = i + ((k >> (j & 31)) + Integer.rotateRight(j, kShift));
            int vShift = v & 31;
            j ^= k << vShift ^ k >> vShift;
            // Compares the rotated state with the raw element, so the element's size picks which
            // of k or j is advanced.
            if (Integer.rotateLeft(j, kShift) <= e) {
                k += v << kShift;
                v -= k + k;
            } else {
                j = j * k + (Integer.reverseBytes(v) ^ k);
            }
            k ^= v - v - Integer.rotateLeft(v, j & 31);
            // Three rounds; in the multiply branch a zero element drives k to zero.
            for (int t = 0; t < 3; t++) {
                if (Integer.rotateRight(v, k & 31) > t) {
                    k *= e;
                } else {
                    k += v * v ^ k - v;
                }
            }
            i = v ^ ((seed | k) ^ k & 0x3a9);
            out[s] = Integer.rotateLeft(k, 10) + i ^ j;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to
        // position p. For [3,1,2] ascending, pass 0 swaps 1 forward to give [1,3,2], and pass 1
        // swaps 2 forward to give [1,2,3].
        for (int p = 0; p < limit; p++) {
            int m = p;
            for (int q = p + 1; q < limit; q++) {
                // Strict comparisons keep the first of several equal extremes, so a tie swaps
                // nothing.
                if (descending ? out[q] > out[m] : out[q] < out[m]) m = q;
            }
            int tmp = out[p];
            out[p] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is that
     * prefix. After each character is appended, a bit of the mixed state decides whether the chunk
     * ends there.
     */
    public List<String> splitChunks(String input) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcca4c;
        int k = 64801356;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char ch = src.charAt(p);
            int base = seed;
            int m0 = i ^ (i >> (k & 31)) - ((i | base) ^ i & 0x38);
            int m = m0 + (k - (m0 ^ base));
            int next;
            // Since k XOR m equals k only when m is zero, this branch runs only when the mixed
            // value cancels out.
            if ((k ^ m) == k) {
                j -= k * j - (base ^ j);
                next = k + ((Integer.lowestOneBit(ch) ^ k) + (m >>> (seed & 31)));
            } else {
                next = k ^ ((j | j) ^ j & 0x2b1) + (k + m) * 855;
            }
            // The low five bits of next serve as the rotation distance for this step.
            int q = next & 31;
            int mixed = m + (next * m - Integer.rotateRight(j, q));
            j ^= Integer.rotateRight(mixed, q);
            k = next - (mixed + j) * 375;
            i = mixed ^ Integer.rotateLeft(mixed, seed & 31) - ((j | ch) ^ j & 0x322);
            cur.append(ch);
            // A chunk closes whenever bit 1 of the combined value is clear, so chunk lengths vary
            // with seed and the characters seen so far.
            boolean boundary = ((Integer.rotateLeft(k, 15) ^ j ^ i) & 2) == 0;
            if (boundary) {
                res.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes characters after the last boundary so none are dropped; an empty input yields an
        // empty list.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals t, or -1
     * if none matches; t also seeds j, so the target shapes the mixing.
     */
    public int lastMatchIndex(int[] arr, int t) {
        int j = seed ^ t;
        int i = Integer.reverseBytes(j) ^ 0x3dcc964;
        int k = 64801124;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int besti = -1;
        for (int s = 0; s < n; s++) {
            int x = arr[s];
            Integer.reverse(x);
            int kShift = k & 31;
            Integer.rotateLeft(j, kShift);
            for (int y = 0; y < 4; y++) {
                // Four identical additions: j grows by four times the masked value.
                j += (seed | k) ^ k & 0x155;
            }
            int mixed = i + k * k;
            int folded = mixed ^ ((seed | j) ^ j & 0x47 ^ Integer.rotateLeft(k, mixed & 31));
            int doubled = k + k;
            i = folded - doubled * 807;
            int candidate = j + ((x | i) ^ i & 0x102);
            // With 32-bit wraparound this holds for i from 1 to 2^30-1 and for i from -2^31 to
            // -2^30-1. For example, i = 2^30 doubles to -2^31 and fails, while i = -2^31 doubles
            // to 0 and passes.
            if (i + i > i) {
                k = k + i + doubled;
                j = Integer.rotateLeft(i, seed & 31);
            } else {
                j = Integer.rotateRight(candidate, kShift);
            }
            k ^= (seed + k) * 839;
            // Later matches overwrite besti, which is why the last matching index is returned.
            if ((Integer.rotateLeft(k, 24) ^ j ^ i) == t) besti = s;
        }
        return besti;
    }

    /**
     * Returns running totals: entry t holds the accumulator after subtracting a 64-bit value mixed
     * from the first t+1 elements, so the array has one entry per element read.
     */
    public long[] cumulativeLongs(int[] src) {
        int i = seed;
        int k = Integer.reverse(i) ^ 0x3dcc927;
        int k2 = 64801063;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int t = 0; t < n; t++) {
            int z0 = src[t];
            int step = k2 + k * z0;
            k2 = step ^ (step ^ k);
            // Leaves i equal to the current element.
            i -= i - z0;
            int add = 1;
            // The post-decrement test runs the body once, with add already 0 inside it.
            while (add-- > 0) {
                k2 += z0;
                k -= k - add;
            }
            // Shift binds tighter than XOR and AND tighter than XOR. The long is therefore the
            // mixed int in the high 32 bits, XORed with k2 read as unsigned in the low 32 bits,
            // and the subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(k2, 12) ^ i ^ k) << 32 ^ k2 & 0xFFFFFFFFL;
            out[t] = acc;
        }
        return out;
    }

    /**
     * Counts strings under keys made from the trimmed string plus a hex suffix from 0 to 1f,
     * keeping first-insertion order. Because the suffix depends on position, equal strings can
     * land under different keys.
     */
    public Map<String, Integer> countKeyedStrings(String[] in) {
        int j = seed;
        int i = Integer.reverseBytes(j) ^ 0x3dcc972;
        int k = 64801138;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int s = 0; s < limit; s++) {
            // A null element hashes as 0 and contributes an empty prefix to its key.
            int h = in[s] == null ? 0 : in[s].hashCode();
            int mixed = (Integer.highestOneBit(i) ^ k) - Integer.rotateRight(k, i & 31) + (j - h);
            int base = seed;
            j -= (i + base) * 525;
            k = mixed ^ (i ^ h) - (mixed + j);
            int m = k * h + (i & 0x32e ^ (i | base));
            if (((m | k) ^ m & 0x17e) >= h) {
                k = (m >> (k & 31)) + j * m ^ k;
                i = m + (h * k + (base + m));
            } else {
                i = m + (((k | k) ^ k & 0x49) - (base + j) * 949);
            }
            // A masked value of 26 turns " ab " into "ab1a". Prefixes and suffixes can collide:
            // "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String key = (in[s] == null ? "" : in[s].trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) + i ^ j) & 31);
            Integer prev = out.get(key);
            // A new key starts at 1, and a repeated key increments the count already stored.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Derives one value per element from the first 32, folding the element into both branches,
     * then selection-sorts the derived values.
     */
    public int[] selectSortIntsAlt(int[] src, boolean descending) {
        int j = seed;
        int i = Integer.reverseBytes(j) ^ 0x3dcc922;
        int k = 64801058;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = src[p];
            j -= ((j | k) ^ j & 0x236) + (i + i) * 541;
            int mixed;
            if (j >>> (seed & 31) <= k) {
                mixed = (Integer.reverse(k) ^ j) + (i >>> (seed & 31));
                k ^= j * v;
            } else {
                mixed = (i | i) ^ i & 0x391 ^ i;
            }
            int folded = mixed ^ v ^ mixed;
            // Multiplication binds before the mask, so sel is the low two bits of (seed+k)*601.
            // Value 0 takes the XOR form, 1 the subtraction form, and 2 or 3 the multiply form.
            int sel = (seed + k) * 601 & 3;
            if (sel != 0) {
                i = folded - (sel != 1 ? (k + folded) * 825 : (j ^ k) - (j >>> (folded & 31)));
            } else {
                i = folded ^ j + j;
            }
            k += j + k;
            out[p] = Integer.rotateLeft(k, 25) + i ^ j;
        }
        // Same selection sort as in selectSortInts: ties keep their first occurrence in place.
        for (int p = 0; p < n; p++) {
            int m = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[m] : out[q] < out[m]) m = q;
            }
            int tmp = out[p];
            out[p] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through one branch, four rounds and a final rotation, and has no
     * loop over input data.
     */
    public int mixValue(int value) {
        int j = seed ^ value; int i = Integer.reverseBytes(j) ^ 0x3dccb66;
        int k;
        // Compares a rotation of the fixed constant with seed XOR value; only the first branch
        // also alters j.
        if (Integer.rotateRight(64801638, seed & 31) > j) {
            k = 64801638 - ((j | i) ^ j & 0xdd);
            j -= (k >>> (seed & 31)) + (Integer.bitCount(j) ^ i);
        } else {
            k = Integer.reverseBytes(i) ^ j;
        }
        int lead = i - (j >>> (i & 31));
        Integer.bitCount(seed);
        // Four rounds, each subtracting a multiple of lead plus k and a term from the bit-reversed
        // k.
        for (int p = 0; p < 4; p++) {
            lead -= (lead + k) * 419 + (Integer.reverse(k) ^ lead);
        }
        int m = j + (j << (lead & 31));
        int t = k ^ Integer.rotateLeft(m, k & 31) - ((seed | m) ^ m & 0x173);
        return m ^ Integer.rotateLeft(t ^ t * m, 3) - lead;
    }

    /**
     * Fills one derived value per input position, for at most 32, then selection-sorts them with
     * the same tie rule as the other sort methods.
     */
    public int[] selectSortIntsRev(int[] src, boolean descending) {
        int j = seed;
        int i = Integer.reverseBytes(j) ^ 0x3dccaf4, k = 64801524;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int thr = src[p];
            int mixed = j ^ (j ^ j);
            // Three rounds; on each, the test against k picks an XOR update or a
            // rotate-and-subtract update of i.
            for (int q = 0; q < 3; q++) {
                if (i + mixed >= k) {
                    i ^= i - seed - (Integer.reverse(k) ^ k);
                } else {
                    i -= Integer.rotateLeft(i, seed & 31);
                }
            }
            k += mixed + mixed - (k >>> (i & 31));
            j = mixed - (mixed << (seed & 31));
            int rot = Integer.rotateLeft(k, 1);
            out[p] = rot - i ^ j;
        }
        for (int p = 0; p < n; p++) {
            int m = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[m] : out[q] < out[m]) m = q;
            }
            int tmp = out[p];
            out[p] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Combines value and seed into one int via a bit count, three shift rounds and a final
     * rotation.
     */
    public int dalbeTia(int value) {
        int j = seed ^ value; int k = 0x3dccaeb ^ Integer.bitCount(j);
        for (int pass = 1; pass > 0; pass--) {
        }
        int acc = j + (value + k ^ seed + k);
        // Doubling makes this even, so the shift distance doubled & 31 below is an even number
        // from 0 to 30.
        int doubled = k + k;
        Integer.lowestOneBit(acc);
        for (int q = 0; q < 3; q++) {
            // Each round adds acc shifted left by that fixed even distance; with distance 0 acc
            // doubles three times.
            acc -= (k ^ k) - (acc << (doubled & 31));
        }
        int rot = Integer.rotateLeft(doubled, 21);
        return rot - k ^ acc;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, then divides by |salt|+1.
     * Both numbers come from state mixed with the low bits of each value's IEEE-754 pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int base = 64801112;
        int salt = Integer.bitCount(state) ^ 0x3dcc958;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = input[i];
            // The int cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(x);
            int shift = state & 31;
            if (Integer.rotateLeft(base, shift) < salt) {
                base ^= salt >> shift ^ ((salt | salt) ^ salt & 0x267);
                state ^= Integer.lowestOneBit(salt) ^ salt ^ Integer.rotateRight(salt, bits & 31);
            } else {
                salt -= Integer.rotateRight(base, salt & 31) + ((base | salt) ^ base & 0x39b);
            }
            int mixed = base ^ (state ^ salt);
            salt += (mixed | salt) ^ mixed & 0x24d ^ (Integer.reverseBytes(bits) ^ salt);
            int shift2 = state & 31;
            int sel = mixed >>> shift2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt ^= Integer.rotateRight(mixed, shift2) - (Integer.lowestOneBit(mixed) ^ mixed);
                } else {
                    mixed = Integer.lowestOneBit(state) ^ state ^ seed * state;
                }
            } else {
                mixed += salt - seed;
            }
            base = mixed - (bits + state) * 637;
            // The mask gives 0 to 127, so the multiplier is 1 to 128, and casting salt to double
            // before abs keeps -2^31 positive. With mask 63 and salt -3, x becomes x*64/4 = 16x;
            // zero, NaN and infinities keep their kind.
            out[i] = x * (((Integer.rotateLeft(base, 29) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals t, or -1.
     * Earlier matches are overwritten, and t is folded into the starting state.
     */
    public int findIndexOf(int[] arr, int t) {
        int j = seed ^ t;
        int i = Integer.reverse(j) ^ 0x3dccaf5;
        int k = 64801525;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int besti = -1;
        for (int s = 0; s < n; s++) {
            int v = arr[s];
            int d = j - (i ^ v);
            int w;
            // Multiplication can wrap, so this small-threshold test may pass for large k+i as well
            // as small ones.
            if ((k + i) * 413 < 14) {
                w = i - (i * k - (seed ^ d));
                d ^= d >> (v & 31);
            } else {
                w = i ^ i + seed + (Integer.reverseBytes(seed) ^ d);
            }
            int f = d ^ (k << (d & 31) ^ (d ^ v));
            i = w - (w - seed ^ (f + seed) * 733);
            k = i + f;
            int g = v ^ k;
            j = f ^ (g ^ g);
            // Rotation binds before XOR; the comparison is on the full 32-bit value.
            if ((Integer.rotateLeft(k, 9) ^ j ^ i) == t) besti = s;
        }
        return besti;
    }

    /**
     * Counts trimmed strings under keys suffixed with a 5-bit hex value, in insertion order. The
     * suffix comes from state carried across earlier elements and the current string's hash.
     */
    public Map<String, Integer> countHashedKeys(String[] in) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcc939;
        int k = 64801081;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int w = 0; w < n; w++) {
            String s = in[w];
            int h = s == null ? 0 : s.hashCode();
            // Four rounds, with rotation distances 3, 2, 1 and 0.
            for (int u = 3; u >= 0; u--) {
                if (Integer.rotateRight(k, u & 31) > j) {
                    j ^= i + k;
                } else {
                    j -= ((k | i) ^ k & 0x17b) - ((seed | j) ^ j & 0x1f3);
                }
            }
            int p = j - i - ((k | j) ^ j & 0x55);
            j = Integer.rotateRight(j, seed & 31) ^ j >>> (p & 31);
            k = ((p + i) * 569 ^ p) + ((Integer.highestOneBit(h) ^ i) + (i + j) * 735);
            // Depends only on i and seed, not on the current string.
            i = i & 0x3b5 ^ (seed | i);
            // The suffix is 0 to 1f; null elements give an empty prefix.
            String key = (in[w] == null ? "" : in[w].trim()) + Integer.toHexString((Integer.rotateLeft(k, 28) + i ^ j) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through a squared term and four rounds of a
     * difference accumulator.
     */
    public int combineInts(int a, int b) {
        int j = b ^ a ^ seed;
        int k = (Integer.reverse(j) ^ 0x3dccab7) - Integer.rotateRight(j, 23);
        int rounds = 4;
        int base;
        int sq;
        // Each of the four passes recomputes sq from the same k and seed, so after the loop sq is
        // k*k minus k shifted right by seed & 31.
        do {
            int kk = k * k;
            base = seed;
            sq = kk - (k >>> (base & 31));
        } while (--rounds > 0);
        int diff = 64801463 - a;
        int salt = 0x3dccab7 ^ (base + 64801463) * 731;
        int mix = salt - ((salt + salt) * 23 - (diff - a));
        // Mix is reassigned from diff at the start of every round, so only the last round's value
        // reaches the result.
        for (int index = 0; index < 4; index++) {
            mix = (diff + diff) * 221;
            diff += (mix ^ index) + (sq >> (index & 31));
        }
        // Addition binds before XOR: the result is rotl(mix,16) XOR sq XOR (2*diff + sq).
        return Integer.rotateLeft(mix, 16) ^ sq ^ diff + (diff + sq);
    }

    /**
     * Like charBuckets but with seven counters: each of up to 64 characters adds 1 to 4 to one
     * counter picked from the mixed state, and a null string gives all zeros.
     */
    public int[] charBuckets7(String s) {
        int state = seed;
        int i = Integer.reverse(state) ^ 0x3dccae2;
        int k = 64801506;
        String in = s == null ? "" : s;
        int limit = 64;
        int n = Math.min(in.length(), limit);
        int[] counts = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int t;
            // Holds only when k shifted by its own low five bits equals the character code, so the
            // first branch depends on the carried k.
            if (k >> (k & 31) == ch) {
                state -= ((seed | k) ^ k & 0x367) - (i + state);
                t = (k >>> (i & 31)) - ((i | ch) ^ i & 0x1d);
            } else {
                t = k * i;
            }
            int w = state ^ t;
            int u = (i ^ i) - (k - k);
            k ^= Integer.reverseBytes(ch);
            state = (w + u) * 487 ^ seed * w ^ (Integer.reverse(ch) ^ k);
            i = u - (u - ch - (state - k));
            // Clearing the sign bit before % 7 keeps the index in 0 to 6.
            int index = ((Integer.rotateLeft(k, 26) - i ^ state) & Integer.MAX_VALUE) % 7;
            int inc = (i & 3) + 1;
            counts[index] += inc;
        }
        return counts;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix from 0 to 1f, in first-insertion order;
     * the state feeding the suffix carries from one element to the next.
     */
    public Map<String, Integer> tallyKeys(String[] in) {
        int j = seed;
        int i = Integer.reverseBytes(j) ^ 0x3dcca96;
        int k = 64801430;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String s = in[idx];
            int h = s == null ? 0 : s.hashCode();
            int r = 1;
            // The body runs once, and r is already 0 inside it, so the shift distance there is 0.
            while (r-- > 0) {
                j += (i + k) * 273 ^ k * j;
                k = k + k - (k << (r & 31));
            }
            j ^= k - j;
            k += i * h - (k + h);
            // Both rotations take their distance from the low five bits of the new k and of the
            // hash.
            i = Integer.rotateLeft(i, k & 31) - Integer.rotateLeft(k, h & 31);
            String key = (in[idx] == null ? "" : in[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 1) - i ^ j) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty tokens, ending a token when bit 1
     * of the mixed value is clear. It returns them as an array that is empty for null or empty
     * input.
     */
    public String[] splitTokens(String s) {
        int j = seed;
        int i = Integer.bitCount(j) ^ 0x3dcc87a;
        int k = 64800890;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = src.charAt(idx);
            int shift = ch & 31;
            int m = k - (k ^ k) + Integer.rotateLeft(j, shift);
            Integer.rotateRight(m, shift);
            for (int u = 0; u < 3; u++) {
                m -= i - i + (j - i);
            }
            j += i - seed - (Integer.lowestOneBit(j) ^ m);
            int round = 4;
            // Four passes with round at 4, 3, 2 and 1; i accumulates a seed-and-m term on each
            // pass.
            do {
                int base = seed;
                i += base ^ m ^ (m + base) * 651;
                // XORing j with itself leaves j equal to the lowest set bit of round, so after the
                // final pass with round 1, j is 1.
                j ^= Integer.lowestOneBit(round) ^ j;
            } while (--round > 0);
            k = m - (i + i);
            cur.append(ch);
            int res4 = (Integer.rotateLeft(k, 3) - i ^ j);
            if (((res4 & 2) == 0)) {
                res.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps trailing characters after the last boundary as a final token.
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Derives one value per element of the first 32, then insertion-sorts the derived values in
     * place in the requested direction.
     */
    public int[] insertionSortInts(int[] newCol, boolean descending) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcc987;
        int k = 64801159;
        int limit = newCol == null ? 0 : Math.min(newCol.length, 32);
        int[] buf = new int[limit];

        for (int t = 0; t < limit; t++) {
            int val = newCol[t];
            int kShift = k & 31;
            j += Integer.rotateLeft(k, kShift) ^ (seed + k) * 657;
            Integer.rotateRight(j, kShift);
            int vShift = val & 31;
            Integer.rotateLeft(i, vShift);
            for (int u = 0; u < 4; u++) {
                k += j >>> (i & 31);
            }
            int y = k + (k * i + (i ^ i));
            k = y + (seed * y - Integer.rotateRight(y, j & 31));
            i ^= (i + j) * 151 + Integer.rotateLeft(i, vShift);
            int rot = Integer.rotateLeft(k, 9);
            buf[t] = rot + i ^ j;
        }
        // Insertion sort: each key shifts larger, or smaller when descending, predecessors right
        // by one slot. For [3,1,2] ascending: key 1 moves 3 right, giving [1,3,2]; key 2 moves 3
        // right and stops at 1, giving [1,2,3].
        for (int p = 1; p < limit; p++) {
            int key = buf[p];
            int q = p - 1;
            while (q >= 0) {
                boolean cond;
                if (descending) cond = buf[q] < key; else cond = buf[q] > key;
                // Stopping on equal values leaves equal keys in their original order, so the sort
                // is stable.
                if (!cond) break;
                buf[q + 1] = buf[q];
                q--;
            }
            buf[q + 1] = key;
        }
        return buf;
    }

    /**
     * Mixes one int with seed into three values p, q and r, applies one of four updates picked by
     * two bits, and folds them into the result.
     */
    public int foldValue(int value) {
        int j = seed ^ value;
        int k = Integer.bitCount(j) ^ 0x3dcca8f;
        int m = j * j + (k ^ k) ^ (k << (value & 31)) + 64801423 * j;
        int p = k - m - (m + seed) * 787;
        int q = m - (Integer.rotateLeft(p, seed & 31) ^ m >> (seed & 31));
        int r = Integer.rotateRight(k, seed & 31) - ((p | value) ^ p & 0x27);
        // Sel lies in 0 to 3: 0 updates r by addition, 1 subtracts from q, 2 adds to q, and 3
        // subtracts from r.
        int sel = (q ^ p) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        r = (r ^ seed) + (q + q) * 783;
                    } else {
                        r -= r + p ^ p * p;
                    }
                } else {
                    q += (q | q) ^ q & 0x144 ^ r - seed;
                }
            } else {
                q -= r << (r & 31) ^ q - p;
            }
        } else {
            r += Integer.highestOneBit(value) ^ r ^ (seed + q) * 945;
        }
        return Integer.rotateLeft(q, 19) + r ^ p;
    }

    /**
     * Counts trimmed strings under keys with a 5-bit hex suffix, in insertion order. Each string's
     * hash drives a branch and four tap-driven rounds of state that carries across elements.
     */
    public Map<String, Integer> countMixedKeys(String[] in) {
        int j = seed;
        int i = Integer.bitCount(j) ^ 0x3dcc9ff;
        int k = 64801279;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int s = 0; s < n; s++) {
            int h = in[s] == null ? 0 : in[s].hashCode();
            int mixed = i + (Integer.lowestOneBit(h) ^ j) + (j + h);
            int base = seed;
            // Unsigned shift makes the left side non-negative, so any negative hash sends the
            // element to the else branch.
            if (j >>> (base & 31) < h) {
                j -= mixed << (h & 31) ^ k + k;
                mixed -= base + j ^ (j + j) * 629;
            } else {
                k -= (mixed + mixed) * 683 ^ (j ^ h);
            }
            // The four taps are fixed before the rounds start; each round shifts k right by a
            // different tap's low five bits.
            int[] taps = {(mixed | j) ^ mixed & 0x323, k + h, Integer.highestOneBit(k) ^ j, j + mixed};
            for (int t = 0; t < 4; t++) {
                mixed = ((mixed | j) ^ j & 0x1ba) - (k >>> (taps[t] & 31));
            }
            i = mixed - ((Integer.bitCount(h) ^ mixed) + k * k);
            j -= (h + i) * 539 ^ ((k | j) ^ k & 0x18e);
            String key = (in[s] == null ? "" : in[s].trim()) + Integer.toHexString((Integer.rotateLeft(k, 2) - i ^ j) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Copies a map into a new insertion-ordered map, renaming each key to prefix + key + a hex tag
     * mixed from the key's hash and earlier entries. Values are copied as strings.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int j = seed;
        int i = Integer.bitCount(j) ^ 0x3dccbc9;
        int k = 64801737;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            k ^= j ^ k;
            int shift = h & 31;
            int m = i - (i >> shift);
            j ^= seed ^ j ^ m + m;
            // Runs once, replacing j with seed XOR m and k with its square, which discards the j
            // and k values set just above.
            for (int pass = 0; pass < 1; pass++) {
                j = seed ^ m;
                k = j * j;
            }
            // Sel 0 rebuilds k, 1 changes j, 2 changes k, and 3 changes neither.
            int sel = m >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        k -= (j + k) * 717 + (j + j);
                    } else if (sel != 3) {
                        j ^= (j >>> (m & 31)) ^ (k * k);
                    }
                } else {
                    j ^= (j * j) ^ (seed ^ j);
                }
            } else {
                k = m + seed ^ k;
            }
            int t = (k | seed) ^ k & 0x152;
            i = (seed + t) * 807 - Integer.rotateRight(k, shift) ^ t;
            // The tag is the unmasked int in hex, so it has 1 to 8 digits, and a negative value
            // such as -1 becomes "ffffffff". Keys that coincide overwrite earlier entries, and
            // null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 28) - i ^ j), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, each from state carried through the previous
     * steps.
     */
    public List<Long> longSequence(int count) {
        int j = seed ^ count;
        int k = 64801438;
        int i = Integer.bitCount(j) ^ 0x3dcca9e;
        List<Long> out = new ArrayList<>();
        // A count of 70 yields 64 entries and -5 yields none. Count also enters j, so 64 and 70
        // give different sequences of the same length.
        int n = Math.min(64, Math.max(0, count));
        for (int p = 0; p < n; p++) {
            // Counts down from n-1 to 0 and feeds the mixing as a position term.
            int rev = n - 1 - p;
            int t;
            if (Integer.rotateLeft(j, k & 31) > i) {
                t = (seed + j) * 547;
                j += (k + k) * 285;
            } else {
                t = (i | j) ^ j & 0x2c1;
            }
            int u = t + (j - t + (k - t));
            i = u - (j + u ^ ((u | rev) ^ u & 0x36a));
            int w = k + (Integer.lowestOneBit(seed) ^ i);
            j += j * i - Integer.rotateRight(i, rev & 31);
            k = w ^ ((i | j) ^ i & 0xae) - (w - rev);
            // High 32 bits come from the combined int and low 32 from k as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 10) ^ j ^ i) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 6 chosen by mixed state. Each stored entry is the
     * element XORed with the current i, not the element itself; buckets appear in the order first
     * used.
     */
    public Map<Integer, List<Integer>> groupInts(int[] src) {
        int j = seed;
        int i = Integer.bitCount(j) ^ 0x3dccb3f;
        int k = 64801599;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int s = 0; s < n; s++) {
            int x = src[s];
            // Sel 0 adds the element to j and XORs in i squared, 1 folds j with its own shift, 2
            // sets j to k, and 3 rebuilds k.
            int sel = Integer.rotateRight(k, i & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k = (k >> (k & 31)) + (k ^ k);
                        } else {
                            k = (k & 0xb1 ^ (k | k)) + (Integer.highestOneBit(j) ^ j);
                        }
                    } else {
                        j -= j - k;
                    }
                } else {
                    j ^= j >>> (j & 31);
                }
            } else {
                j += x;
                j ^= i * i;
            }
            int scaled = (k + x) * 95;
            // Overwrites j, so the branch result above reaches it only through the rotation
            // distance j & 31.
            j = Integer.rotateLeft(i, j & 31) ^ scaled;
            Integer.rotateRight(j, seed & 31);
            k = ((seed | j) ^ j & 0x332) + (i - x);
            // The product can wrap, so this branch choice is not monotonic in j+i.
            if ((j + i) * 975 <= x) {
                int m = i ^ (j + x) * 957 - (i + k);
                i = m + ((m ^ j) + (Integer.lowestOneBit(x) ^ j));
            } else {
                i -= j << (j & 31);
            }
            // Clearing the sign bit keeps the bucket in 0 to 6.
            int bucket = ((Integer.rotateLeft(k, 17) ^ j ^ i) & Integer.MAX_VALUE) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ i));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 over |salt|+1, where salt is
     * derived from state mixed with the low five bits of each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int salt = Integer.reverse(state) ^ 0x3dcc8ee;
        int base = 64801006;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = input[i];
            int shift = (int) Double.doubleToLongBits(x) & 31;
            int mixed = salt ^ Integer.rotateRight(salt, shift);
            // Shifting before masking means that whenever base & 31 is 2 or more, the low two bits
            // are zero and sel is 0.
            int sel = mixed << (base & 31) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    base -= (state + mixed) * 399 + ((base | mixed) ^ base & 0x69);
                } else if (sel == 2) {
                    state += Integer.rotateRight(mixed, seed & 31);
                } else if (sel == 3) {
                    state -= Integer.bitCount(state) ^ state;
                } else {
                    base ^= state >> shift;
                }
            } else {
                base ^= mixed + state;
            }
            salt = mixed - Integer.rotateRight(state, mixed & 31);
            int folded = Integer.reverse(salt) ^ state;
            base = (Integer.bitCount(base) ^ state) + folded;
            // Same bounds as scaleDoubles: the multiplier is 1 to 128 and the divisor is at least
            // 1.
            out[i] = x * (((Integer.rotateLeft(base, 8) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Visits up to 32 elements from last to first and appends each, XORed with the current i, to
     * one of 14 buckets listed in order of first use.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] src) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcc9ee;
        int k = 64801262;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int s = 0; s < n; s++) {
            // For a 40-element array n is 32, so this reads indices 31 down to 0.
            int x = src[n - 1 - s];
            int m = i - Integer.rotateRight(i, k & 31);
            for (int t = 0; t < 4; t++) {
                m = Integer.rotateLeft(j, seed & 31);
            }
            j += k * m;
            i = m - (k + j + (m + j));
            k = i - i - Integer.rotateLeft(k, i & 31) - j;
            // The sign bit is cleared, so the bucket is 0 to 13.
            int bucket = ((Integer.rotateLeft(k, 28) + i ^ j) & Integer.MAX_VALUE) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ i));
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of a grid into one packed long, skipping null rows. Rows
     * shorter than 16 contribute only their own cells.
     */
    public long hashGrid(int[][] grid) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcc984;
        int k = 64801156;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    j = i - i - ((j + (Integer.rotateRight(i, k & 31) - Integer.rotateLeft(j, seed & 31)) | k)
                            ^ k & 0x306);
                    k = (i | k) ^ i & 0x50 ^ cell * i;
                    for (int t = 0; t < 4; t++) {
                        // Four rounds; each XORs j with a rotation of k, or with k XOR i when j
                        // equals its lowest set bit XOR i.
                        j ^= (Integer.lowestOneBit(j) ^ i) != j ? Integer.rotateLeft(k, i & 31) : k ^ i;
                    }
                }
            }
        }
        // Packs the combined int in the high half and k as unsigned in the low half; an empty grid
        // returns a value built from the starting state alone.
        return (long) (Integer.rotateLeft(k, 17) ^ j ^ i) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints, visited last to first, into buckets 0 to 3 stored in a TreeMap, so
     * keys iterate in ascending bucket order. Each entry is the element XORed with i.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] src) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dccbba;
        int k = 64801722;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int s = 0; s < n; s++) {
            int x = src[n - 1 - s];
            int m = (k + k) * 537 ^ Integer.rotateLeft(k, x & 31);
            int sq = i * i;
            int p = m + (((i | seed) ^ i & 0x244) + sq);
            int q = p + (p - i);
            if ((q ^ q) <= 3) {
                i -= (q + x) * 449;
            } else {
                j = (j ^ Integer.lowestOneBit(seed)) - sq;
            }
            for (int round = 2; round >= 0; round--) {
                // Three rounds with round 2, 1, 0; the masked form of j against round picks
                // whether i or q changes.
                if (((j | round) ^ j & 0xec) < round) {
                    i -= Integer.rotateRight(i, i & 31);
                } else {
                    q ^= i ^ q;
                }
            }
            k = q + (Integer.reverse(x) ^ j);
            int bucket = ((Integer.rotateLeft(k, 20) ^ j ^ i) & Integer.MAX_VALUE) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(x ^ i));
        }
        return out;
    }

    /**
     * Combines the output of KeyedHasher.mixValue with seed through a byte-reversed key, a
     * rotation and two conditional rounds.
     */
    public int chainValue(int value) {
        // A new KeyedHasher is created for every call, and its mixValue result is the starting
        // point.
        int j = new KeyedHasher().mixValue(value) ^ seed;
        int k = 0x3dcc9c8 ^ Integer.reverseBytes(j);
        int rot = Integer.rotateLeft(k, 8);
        int m0 = k * rot - (rot + j);
        int m = m0 ^ ((m0 | m0) ^ m0 & 0x35d ^ m0 * rot);
        // Two rounds; each either shrinks rot by a masked term or sets m to twice rot.
        for (int p = 0; p < 2; p++) {
            if ((j ^ m) <= rot) {
                rot -= (m | rot) ^ m & 0x274;
            } else {
                m = rot + rot;
            }
        }
        return j ^ Integer.rotateLeft(rot, 17) ^ m;
    }

    /**
     * Like hashGrid but reads each row's capped prefix right to left and packs k into the low
     * half.
     */
    public long hashGridReversed(int[][] grid) {
        int j = seed;
        int i = Integer.reverse(j) ^ 0x3dcc9a4;
        int k = 64801188;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The cap applies first: for a 20-wide row this reads indices 15 down to 0,
                    // never 16 to 19.
                    int m = k - ((grid[r][cols - 1 - c] | i) ^ i & 0x15f);
                    i ^= (m | m) ^ m & 0x27;
                    for (int t = 0; t < 3; t++) {
                        m += (seed ^ i) - (i >> (m & 31));
                    }
                    k = m + Integer.rotateRight(j, i & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 22) + i ^ j) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by 1 to 128 over |salt|+1; state changes over three
     * rounds and a four-way branch per element.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int state = seed;
        int salt = Integer.bitCount(state) ^ 0x3dcca22;
        int base = 64801314;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = input[i];
            int bits = (int) Double.doubleToLongBits(x);
            int mixed = base ^ state + salt - (Integer.bitCount(base) ^ base);
            for (int round = 0; round < 3; round++) {
                int key = seed;
                // Salt and key do not change inside these rounds, so all three take the same
                // branch.
                if (salt - key != 11) {
                    state += (state ^ key) - (salt >>> (key & 31));
                } else {
                    mixed -= state * state;
                }
            }
            int folded = ((salt | mixed) ^ salt & 0x316) + (salt ^ seed);
            base = mixed - (Integer.reverse(state) ^ mixed);
            salt = folded - (folded + state) * 373;
            // Sel 0 adds to base, 1 subtracts from base, 2 subtracts a rotation of base from
            // state, and 3 rescales salt.
            int sel = (salt ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            base = state * state + (salt - base);
                        } else {
                            salt = (salt + seed) * 861;
                        }
                    } else {
                        state -= Integer.rotateRight(base, seed & 31);
                    }
                } else {
                    base -= Integer.lowestOneBit(bits) ^ salt ^ (Integer.lowestOneBit(bits) ^ salt);
                }
            } else {
                base += state - bits + state * base;
            }
            out[i] = x * (((Integer.rotateLeft(base, 1) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with a mix of the derived values q, m and
     * r.
     */
    public long gcdMix(int a, int b) {
        int j = a ^ b ^ seed;
        int k = Integer.bitCount(j) ^ 0x3dccb7f;
        int m = 0x3dccb7f ^ ((0x3dccb7f | seed) ^ 0x5e) - (64801663 - seed);
        int p = k + (((j | j) ^ j & 0x191) - Integer.rotateRight(m, j & 31));
        int q;
        if ((j + a) * 107 < j) {
            m ^= (m + seed) * 973;
            q = j ^ (seed ^ m);
        } else {
            int shift = p & 31;
            q = (p >> shift) + (m >> shift);
        }
        int r = p - ((m + m) * 73 - (q + m) * 373);
        // Widening to long before abs keeps -2^31 positive. Adding up to 255 plus 1 makes both
        // operands at least 1, so the loop never starts from zero.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            // When the divisor reaches zero, prev holds the gcd. For x=13 and y=19, the pairs run
            // 19/13, 13/6, 6/1, 1/0, so prev is 1.
            if (x == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(m, 26) ^ r);
            }
            y = prev % x;
        }
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text into non-empty chunks, closing a
     * chunk when bits 1 and 2 of the mixed value are both clear.
     */
    public List<String> splitChunksReversed(String input) {
        int j = seed;
        int i = Integer.bitCount(j) ^ 0x3dccb68;
        int k = 64801640;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int p = 0; p < n; p++) {
            // n is capped before indexing, so a 70-char input contributes characters 63 down to 0.
            char ch = src.charAt(n - 1 - p);
            if (((j | ch) ^ j & 0x215) > ch) {
                i = k >> (k & 31);
                j -= ((i | i) ^ i & 0x184) - ((k | j) ^ k & 0x2ad);
            } else {
                k += (i | k) ^ i & 0x27c ^ seed * k;
            }
            int m = i + (j ^ ch);
            int q = k - (j - ch ^ k * j);
            i = m - (q + m) * 463 ^ seed + q;
            k = (q + j) * 283 ^ j - j;
            cur.append(ch);
            // Masking with 6 needs two zero bits, so boundaries come less often than in
            // splitChunks, which tests one bit.
            if (((Integer.rotateLeft(k, 30) - i ^ j) & 6) == 0) {
                res.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Counts trimmed strings under keys with a 5-bit hex suffix in insertion order. k is reset at
     * the start of each element, so a string's key depends only on that string and seed.
     */
    public Map<String, Integer> countFoldedKeys(String[] in) {
        Integer.reverse(seed);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int k = 64801170;
        for (int s = 0; s < n; s++) {
            int h = in[s] == null ? 0 : in[s].hashCode();
            int round = 2;
            // Passes with round 2 then 1 each set k to round, leaving k at 1 before each string is
            // mixed.
            do {
                k -= k - round;
            } while (--round > 0);
            int[] taps = new int[3];
            int m = (k + h) * 577;
            int rot = Integer.rotateLeft(m, seed & 31);
            int q = rot + (m + seed - h * k);
            taps[0] = k - seed;
            taps[1] = (q + q) * 335;
            taps[2] = q - m;
            // Three rounds, each subtracting m+q and adding back a masked term built from one tap.
            for (int t = 0; t < 3; t++) {
                k -= m + q - ((taps[t] | k) ^ k & 0x3a3);
            }
            String key = (in[s] == null ? "" : in[s].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 15) ^ m ^ q) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
