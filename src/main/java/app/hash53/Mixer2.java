/*
 * Turns many kinds of input into deterministic scrambled outputs: int, long, double and byte
 * arrays, strings, string-keyed maps, int matrices, int pairs and a requested length. Each method
 * starts its own local registers (usually state, acc and mix) from the public seed field and a
 * constant. It feeds input elements through those registers one at a time and builds outputs from
 * rotations, XORs and wrapping products of them. No method writes a field, so calls do not affect
 * each other and may run in any order, but changing seed changes every later result. Most inputs
 * are capped (32 array elements, 64 characters, 16 by 16 matrix cells, 64 sequence items), and
 * null arrays, strings and maps count as empty. Several methods then reorder the derived values,
 * file them into buckets, cut strings into chunks, rename map keys or search for a position whose
 * derived value equals a target.
 */
package app.hash53;

import app.hash92.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2 {

    /**
     * Every method reads seed to start its registers and often again inside its loops; because the
     * field is public and not final, assigning it changes all later outputs, while no method here
     * assigns it.
     */
    public int seed = 923616;
    public final long key = 236623312L;

    /**
     * Returns one mixed int for each of the first 32 elements. Each output depends on its element
     * and, through state, acc and mix, on every earlier element, so reordering the input changes
     * later outputs; a null array gives an empty array.
     */
    public int[] mixInts(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623318;
        int mix = bitCount ^ 0xe1a95d6;
        int max = 32;
        // Elements past index 31 are ignored, e.g. a 40-element array yields a 32-element result.
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Additive operators bind tighter than ^, so this reads (state + acc) ^ (mix - (acc ^
            // mix)); the same precedence governs the other mixed expressions in the class, and int
            // overflow wraps silently throughout.
            int t = state + acc ^ mix - (acc ^ mix);
            state = (Integer.highestOneBit(t) ^ t) + x * acc;
            for (int round = 3; round >= 0; round--) {
                // The rotate distance seed & 0x1f stays fixed for the whole call, so the four
                // rounds differ only through the round counter they compare against and add in.
                acc ^= Integer.rotateLeft(state, seed & 0x1f) >= round ? (seed + t) * 157 : (t + round) * 85;
            }
            mix = (seed | acc) ^ acc & 0xc3;
            // Precedence gives (rotateLeft(acc, 25) + mix) ^ state, taken after this element's
            // updates to all three registers.
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }

        return out;
    }

    /**
     * Folds at most 32 longs into one long whose value depends on element order; null or empty
     * input returns the packed starting registers alone.
     */
    public long digestLongs(long[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623649;
        int mix = bitCount ^ 0xe1a9721;
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // Folds each long to 32 bits by XORing its high and low halves, e.g.
            // 0x0000000100000002L gives 3, and a long with equal halves such as
            // 0x0000000500000005L gives 0.
            int folded = (int) (v ^ v >>> 32);
            // Reads as ((state | folded) ^ (state & 0x1c8)) <= folded, a signed comparison that
            // picks between updating acc and state or only resetting mix.
            if (((state | folded) ^ state & 0x1c8) <= folded) {
                acc += (state + folded) * 155 + Integer.rotateRight(mix, mix & 0x1f);
                state -= (acc + state) * 435;
            } else {
                mix = acc - seed;
            }
            int scaled = (seed + acc) * 581;
            int diff = acc - acc;
            state ^= scaled + diff;
            int u = mix ^ diff;
            acc = acc + (Integer.bitCount(acc) ^ acc) + (u + u) * 41;
            mix = u - folded * acc;
        }

        // The parenthesized int is sign-extended to long and shifted into the high 32 bits, and
        // acc masked with 0xffffffffL fills the low 32 bits; shift binds tighter than &, which
        // binds tighter than ^, so the halves never overlap.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces whose concatenation
     * equals that prefix; where the cuts fall depends on seed and on the characters seen so far,
     * and null or empty s gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623573;
        int mix = bitCount ^ 0xe1a96d5;
        int max = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), max);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state - (acc >> (mix & 0x1f));
            acc -= acc + mix;
            state = t - (mix + c) * 595;
            for (int round = 0; round < 4; round++) {
                mix -= acc - state;
                state += mix - mix - (state ^ state);
            }
            sb.append(c);

            // A chunk closes after the current character when bits 0 and 2 of the mixed value are
            // both clear (mask 5); e.g. a value ending in binary 010 closes it, one ending in 001
            // does not.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                // A new builder starts the next chunk, so it holds none of the characters already
                // stored.
                sb = new StringBuilder();
            }
        }

        // Characters after the last cut form the final chunk; the length check keeps an empty
        // trailing string out of the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix, the original key and a hex tag derived
     * from the key's hashCode and the entries handled before it, each paired with its value.
     * Entries follow kv's iteration order; a null kv gives an empty map and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> kv, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623917;
        int mix = bitCount ^ 0xe1a982d;

        Map<String, String> m = new LinkedHashMap<>();
        if (kv == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : kv.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is tagged like
            // any other; values receive the same treatment when stored.
            String k = String.valueOf(e.getKey());

            int kh = k.hashCode();
            Integer.rotateLeft(acc, state & 0x1f);
            int shifted = acc << (seed & 0x1f);
            // shifted uses a distance taken from seed, so the three-round loop below starts from a
            // state recomputed from acc for each entry.
            state = seed * shifted ^ shifted;
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(acc) ^ acc) < state) {
                    state -= acc ^ kh ^ (state + state) * 549;
                } else {
                    acc -= Integer.reverseBytes(mix) ^ acc;
                }
            }
            // acc carries into the next entry, which is why the same key gets a different tag
            // depending on what came before it.
            acc ^= mix + mix;

            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // e.g. 255 gives ff and -1 gives ffffffff, so the tag is 1 to 8 characters.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state);

            // If two entries produce the same key2, put keeps only the later value, so the result
            // can have fewer entries than kv.
            m.put(key2, String.valueOf(e.getValue()));
        }

        return m;
    }

    /**
     * Maps one int to another from x and seed alone; both the if and the switch choose their arm
     * from intermediate values, so nearby inputs can take different paths.
     */
    public int scramble(int x) {
        int y = x ^ seed;
        int p = (Integer.reverse(y) ^ 0xe1a996c) - ((y | y) ^ y & 0x25b);
        // An int shift uses only the low five bits of its distance, which the mask makes explicit;
        // q is p shifted right without sign fill.
        int q = p >>> (y & 0x1f);
        int w = p + (Integer.lowestOneBit(seed) ^ q);
        int r;
        // Reads ((q | C) ^ (q & 0xa4)) <= w as a signed test; the first branch also feeds r back
        // into w.
        if (((q | 0xe1a996c) ^ q & 0xa4) <= w) {
            r = 236624236 + (Integer.lowestOneBit(x) ^ 0xe1a996c);
            w += seed ^ r;
        } else {
            r = 0xe1a996c ^ (w * w ^ ((w | q) ^ w & 0x30a));
        }

        // Precedence gives (r >>> (r & 0x1f)) & 3, so r chooses its own shift: r = 36 has low bits
        // 4, 36 >>> 4 is 2, giving case 2, while r = -1 shifts by 31 to 1, giving case 1.
        switch (r >>> (r & 0x1f) & 3) {
            case 0:
                q -= (Integer.highestOneBit(seed) ^ r) - (r + w) * 137;
                break;
            case 1:
                q -= (x + q) * 943;
                break;
            case 2:
                r += Integer.rotateLeft(w, q & 0x1f);
                break;
            default:
                w ^= r << (seed & 0x1f);
        }
        // Combines the three registers after whichever switch arm ran; rotateLeft(r, 7) is taken
        // after case 2 may have changed r.
        return Integer.rotateLeft(r, 7) ^ q ^ w;
    }

    /**
     * Derives one mixed int for each of the first 32 elements, then insertion-sorts the derived
     * values, not the inputs, ascending unless desc is true; a null array gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] arr = new int[n];

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623747;
        int mix = bitCount ^ 0xe1a9783;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int p = acc + ((state ^ mix) + state * seed);
            int q;

            // mix * x wraps on overflow and the test is signed, so a large product may count as
            // negative and take the else branch.
            if (mix * x >= 26) {
                q = state - ((state | p) ^ state & 0x15e);
                mix ^= (mix | x) ^ mix & 0x29d;
            } else {
                q = state - p ^ state * state;
            }

            // The low two bits select the arm: 0 and 1 have their own cases and both 2 and 3 share
            // the default.
            switch (((mix | seed) ^ mix & 0xf3) & 3) {
                case 0:
                    mix ^= (mix | seed) ^ mix & 0x9b;
                    break;
                case 1:
                    q += mix;
                    break;
                default:
                    mix += q * seed + (p + q);
            }

            int w = (p ^ seed) + (q >> (seed & 0x1f));
            state = w - ((Integer.lowestOneBit(x) ^ w) + mix * p);
            acc = p ^ (state ^ p) - Integer.rotateRight(state, p & 0x1f);
            mix = state * x;

            // Each stored value is (rotateLeft(acc, 5) + mix) ^ state, computed before any
            // sorting.
            arr[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }

        // Insertion sort: each key moves left past every larger element (smaller when desc), so
        // after step i the first i + 1 slots are in order; ascending [5, 3, 4] becomes [3, 5, 4]
        // and then [3, 4, 5].
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons stop the shift at the first element that is already in order,
                // so equal values are never moved past each other.
                boolean swap = desc ? (arr[j] < key) : (arr[j] > key);
                if (!swap) break;
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Packs a long from the same two-word layout as digestLongs, running one round of updates per
     * element for at most 32 elements, with its own starting constants and steps.
     */
    public long digestLongsAlt(long[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623683;
        int mix = bitCount ^ 0xe1a9743;

        for (int i = 0; i < n; i++) {
            long v = xs[i];

            // Precedence gives mix -= ((seed | acc) ^ (acc & 0x338)) + 2 * state.
            mix -= ((seed | acc) ^ acc & 0x338) + (state + state);
            int t = state ^ (Integer.lowestOneBit(acc) ^ acc);
            for (int round = 0; round < 2; round++) {
                if ((t ^ acc) != round) {
                    acc ^= t >>> (acc & 0x1f);
                } else {
                    acc += acc * acc;
                }
            }
            state = t ^ mix ^ acc - seed;
        }

        // High word is (rotateLeft(acc, 7) + mix) ^ state and low word is acc read as unsigned,
        // joined as in digestLongs.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to the first 16 rows of m, and in each row up to its first 16 columns, into one
     * long; rows may differ in length.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236623784;
        int mix = reverseBytes ^ 0xe1a97a8;

        int rowsMax = 16;
        int colsMax = 16;
        int rows = m == null ? 0 : Math.min(m.length, rowsMax);

        for (int i = 0; i < rows; i++) {
            // A null row changes no register, but it still counts toward the 16-row limit.
            if (m[i] == null) continue;
            // Each row is capped on its own, so a ragged matrix with rows of length 3 and 20
            // contributes 3 and 16 values.
            int cols = Math.min(m[i].length, colsMax);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                mix -= state * mix + (Integer.lowestOneBit(v) ^ mix);
                for (int round = 0; round < 3; round++) {
                    acc -= Integer.rotateRight(state, state & 0x1f) ^ (acc ^ mix);
                    state ^= state << (round & 0x1f);
                }
                // Reads state + ((state | v) ^ (state & 0x1dd)); this is where the cell value
                // first shapes the carried state.
                int t = state + ((state | v) ^ state & 0x1dd);
                acc -= t >>> (v & 0x1f);
                state = t + (seed + mix) * 327;
            }
        }

        // Same packing as the other digests: mixed int in the high word, acc as unsigned in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales each of the first 32 doubles: out[i] = xs[i] * k / (|mix| + 1) with k between 1 and
     * 128, so each output keeps its input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] mixDoubles(double[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        double[] out = new double[n];

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623361;
        int mix = bitCount ^ 0xe1a9601;

        for (int i = 0; i < n; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE bit pattern; 1.0 and 2.0 both
            // have a zero low word, so they give the same bits.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            int t = acc - seed * state;
            // Rotation by mix's low bits can yield a negative int, which passes the signed <= 17
            // test.
            if (Integer.rotateLeft(t, mix & 0x1f) <= 17) {
                state += state - t;
                mix -= mix * t;
            } else {
                t ^= mix + mix;
            }
            int shift = mix & 0x1f;
            acc = t - (Integer.rotateLeft(state, shift) ^ (state ^ state));
            int u = state >> shift ^ (Integer.lowestOneBit(state) ^ state);
            for (int round = 2; round >= 0; round--) {
                if ((mix ^ mix) >= round) {
                    u += mix;
                } else {
                    acc ^= (mix ^ acc) - (acc - mix);
                }
            }
            mix ^= (u + u) * 219;
            state = u ^ (mix >>> (bits & 0x1f)) - acc * acc;

            // The masked term plus 1.0 lies in 1..128. Converting mix to double before Math.abs
            // matters: as an int Math.abs(Integer.MIN_VALUE) stays negative, as a double it
            // becomes 2147483648.0, so the divisor is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as prefixKeysHashed, a new LinkedHashMap in kv's order with "null" for null
     * keys and values and an empty prefix for null, but the tag comes from a different mix of each
     * key's hashCode with the carried registers.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> kv, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236624119;
        int mix = reverseBytes ^ 0xe1a98f7;

        Map<String, String> m = new LinkedHashMap<>();
        if (kv == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            for (int j = 0; j < 4; j++) {
                if ((mix ^ mix) == 27) mix = mix ^ kh ^ (Integer.bitCount(state) ^ acc);
                else state += acc * state ^ Integer.rotateRight(mix, j & 0x1f);
            }

            // Folds the key's hashCode into mix and multiplies by 31 with wrapping, before the
            // branch below reads it.
            mix = (mix - (state + mix) + kh) * 31;

            // highestOneBit(acc) ^ acc clears acc's top set bit, e.g. 0b1011 gives 0b0011; the
            // first branch runs only when that equals the key's hashCode exactly.
            if ((Integer.highestOneBit(acc) ^ acc) == kh) {
                int t = state + kh;
                mix = mix + kh ^ t * 143;
                state -= t * 287;
            } else {
                acc -= state * state;
            }

            state ^= Integer.reverseBytes(kh) ^ mix;

            // The tag is rendered as unsigned hex as in prefixKeysHashed, and a repeated key2
            // keeps the later value.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state);
            m.put(key2, String.valueOf(e.getValue()));
        }

        return m;
    }

    /**
     * Returns a running total for each of the first 32 positions: out[i] is the wrapping sum of
     * the terms for positions 0 through i.
     */
    public long[] mixToLongs(int[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        long[] out = new long[n];

        int state = seed;
        Integer.reverse(state);
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // t restarts from seed * state at each position, and state then carries into the next
            // one.
            int t = seed * state;
            state ^= (state | state) ^ state & 0x330;
            for (int round = 0; round < 4; round++) {
                int u = t ^ (seed ^ state) + (state + state);
                // Precedence gives ((u + state) * 363) ^ (u >>> 19), an unsigned shift with no
                // sign fill.
                t = (u + state) * 363 ^ u >>> 19;
            }

            // The int is sign-extended and then shifted left 32, which pushes the extension bits
            // out; the low word of every term is the same masked constant, so only the high word
            // varies.
            sum += (long) (state ^ Integer.rotateLeft(236624115, 20) - t) << 32 ^ 236624115 & 0xffffffffL;
            // Storing sum rather than the single term makes each entry depend on all earlier ones.
            out[i] = sum;
        }

        return out;
    }

    /**
     * Maps x to an int from x and seed alone: an opening combine, four wrapping multiply rounds on
     * z and two coupled rounds on r and w before the final mix.
     */
    public int hashInt(int x) {
        int z = seed ^ x;
        int p = Integer.reverse(z) ^ 0xe1a97dc ^ z >>> (x & 0x1f);
        int q = p ^ (p ^ x) - (Integer.highestOneBit(x) ^ 0xe1a97dc);
        int w = 236623836 + ((Integer.highestOneBit(seed) ^ q) + Integer.rotateLeft(236623836, 28));
        int r = q + (w - z);
        Integer.rotateLeft(z, r & 0x1f);
        Integer.reverseBytes(x);

        for (int i = 0; i < 4; i++) {
            // Each round adds seed and then multiplies by 721 with wrapping, so four rounds nest
            // the add and multiply four deep modulo 2^32.
            z = (z + seed) * 721;
        }

        for (int i = 0; i < 2; i++) {
            // r reads the current w in each round, while w's own update reads z and seed but not
            // r.
            r -= (r + w) * 451 + (z - w);
            w -= Integer.rotateRight(z, seed & 0x1f) ^ (w + seed) * 39;
        }

        int t = r - (((z | seed) ^ z & 0x2e0) - (Integer.highestOneBit(z) ^ w));
        // Precedence gives (rotateLeft(w, 12) - t) ^ z.
        return Integer.rotateLeft(w, 12) - t ^ z;
    }

    /**
     * Scans the first 32 elements, updating h and x at each position, and returns the last index
     * whose derived value equals target; with no match, or a null or empty array, it returns -1.
     */
    public int indexOfMatch(int[] xs, int target) {
        int h = seed ^ target;
        int x = Integer.reverse(h) ^ 0xe1a99a6;

        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            for (int k = 2; k > 0; k--) {
                // h - seed wraps, and the signed comparison with k chooses between the two h
                // updates.
                if (h - seed < k) {
                    h ^= 236624294 + h;
                } else {
                    h -= h - 236624294 + h * x;
                }
            }

            int t = x ^ Integer.rotateRight(x, x & 0x1f);
            Integer.reverse(seed);
            Integer.rotateRight(h, v & 0x1f);
            Integer.reverseBytes(seed);

            for (int i2 = 0; i2 < 3; i2++) {
                h ^= (h + 236624294) * 295;
            }

            int u = t + (h + t) * 925;
            // The element value v enters here, through x, which carries into every later position.
            x = u - ((v ^ u) + (seed + 236624294) * 135);

            // idx is overwritten on each match instead of returning, so the last match wins;
            // matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(236624294, 7) - x ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Like sortInts: one derived value per element (at most 32), insertion-sorted ascending unless
     * desc is true; only the derivation steps differ.
     */
    public int[] sortIntsAlt(int[] xs, boolean desc) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] out = new int[n];

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236624120;
        int mix = bitCount ^ 0xe1a98f8;

        for (int ii = 0; ii < n; ii++) {
            int val = xs[ii];

            int t = mix | acc;
            if ((mix & 0xf0 ^ t) >= 5) {
                mix += acc * state + (seed + acc);
                state ^= mix * state;
            } else {
                acc += Integer.rotateLeft(mix, acc & 0x1f) + (t ^ acc & 0x3c4);
            }
            int u = state - ((state | state) ^ state & 0x124);
            // mix += mix + mix triples mix with wrapping, e.g. 5 becomes 15.
            mix += mix + mix;
            state = u - ((mix + u) * 393 ^ (acc ^ u));
            // The element val enters acc here through the wrapping product val * mix.
            acc ^= (Integer.highestOneBit(mix) ^ acc) - val * mix;
            if (((mix | 1) ^ mix & 0x39c) < state) {
                state -= (mix + acc) * 875 + (state + mix) * 661;
            } else {
                acc += state;
            }

            out[ii] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }

        // Same insertion sort as sortInts, with strict comparisons stopping each key at the first
        // element already in order.
        for (int i2 = 1; i2 < n; i2++) {
            int key = out[i2];
            int j = i2 - 1;
            while (j >= 0) {
                boolean cond;
                if (desc) cond = out[j] < key;
                else cond = out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Files the first n elements, read from last to first, into buckets 0 to 3 and stores each
     * element XORed with mix, not the element itself. Buckets appear in order of first use and
     * empty buckets are absent, so the lists together hold exactly n values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236624287;
        int mix = reverseBytes ^ 0xe1a999f;

        for (int i = 0; i < n; i++) {
            // n - 1 - i reads the capped prefix backwards: for a 40-element array n is 32 and
            // elements 31 down to 0 are read, never 32 to 39.
            int v = xs[n - 1 - i];

            int t = state - ((mix + mix) * 523 ^ state - state);
            int u = mix + t;
            // Cases 0 and 1 have their own arms and 2 and 3 share the default, which shifts mix
            // right unsigned by seed's low five bits.
            switch (u & 3) {
                case 0:
                    t += u;
                    break;
                case 1:
                    t ^= Integer.rotateRight(acc, seed & 0x1f);
                    break;
                default:
                    mix >>>= seed & 0x1f;
            }
            int w = mix + ((acc | mix) ^ acc & 0xd8);
            state = t ^ ((seed | w) ^ w & 0x2cb);
            mix = w * acc ^ (acc ^ state);
            // The loop body runs once, with round 0.
            for (int round = 0; round < 1; round++) {
                mix ^= acc ^ Integer.reverseBytes(seed);
                acc = (state + round) * 141;
            }
            acc ^= acc >> (acc & 0x1f);

            // Clearing the sign bit before % 4 keeps the key in 0..3; a negative operand would
            // give a negative remainder, e.g. -5 % 4 is -1.
            int idx = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 4;

            // computeIfAbsent creates a bucket's list on its first hit, and later hits append to
            // that list.
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Same search contract as indexOfMatch: the last index among the first 32 whose derived value
     * equals target, else -1, with h and x starting from target and seed.
     */
    public int findIndex(int[] xs, int target) {
        int h = seed ^ target;
        int x = Integer.bitCount(h) ^ 0xe1a994f;

        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            for (int k = 3; k > 0; k--) {
                int t = h + x;
                // t * 469 wraps on overflow, so the signed comparison with k can flip for large t.
                if (t * 469 >= k) {
                    h -= 236624207 << (x & 0x1f) ^ x >> 15;
                } else {
                    x += h - 236624207 + t;
                }
            }

            x += (h << (seed & 0x1f)) - (h + 236624207);
            h -= x + h + (x - h);

            // Each match overwrites idx, so the last one is returned.
            if ((Integer.rotateLeft(236624207, 14) - x ^ h) == target) idx = i;
        }

        return idx;
    }

    /**
     * Same contract as prefixKeysHashed: a new LinkedHashMap in kv's order, "null" text for null
     * keys and values, and an empty prefix for null; only the tag derivation differs.
     */
    public Map<String, String> prefixKeysTwo(Map<String, String> kv, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623403;
        int mix = bitCount ^ 0xe1a962b;

        Map<String, String> m = new LinkedHashMap<>();
        if (kv == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc - (acc + mix);

            for (int j = 0; j < 4; j++) {
                // state is rotated by a distance from mix's low five bits, and mix changes after
                // each addition, so each step's distance depends on the one before.
                mix += Integer.rotateRight(state, mix & 0x1f);
            }

            int rr = Integer.rotateLeft(t ^ mix * mix + (t ^ state), state & 0x1f);
            // The key's hashCode enters only here, as the rotate distance kh & 0x1f, so keys whose
            // hashCodes share their low five bits rotate state alike.
            acc = rr - (Integer.rotateRight(state, kh & 0x1f) ^ (Integer.reverseBytes(mix) ^ rr));
            state -= mix * acc - ((seed | state) ^ state & 0xfa);

            // Precedence gives (rotateLeft(acc, 11) - mix) ^ state, printed as unsigned hex.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - mix ^ state);
            m.put(key2, String.valueOf(e.getValue()));
        }

        return m;
    }

    /**
     * Folds up to 16 rows by 16 columns of m into state, skipping null rows; only the high 32 bits
     * of the result depend on m and seed, as the low 32 bits are a fixed constant.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);

        int fold = reverse ^ 0xe1a9959;

        int rowsMax = 16;
        int colsMax = 16;

        int rows = m == null ? 0 : Math.min(m.length, rowsMax);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, colsMax);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int t = state - (236624217 - fold ^ reverse);
                for (int k = 0; k < 3; k++) {
                    // Three wrapping additions of the same constant, the same as adding three
                    // times it.
                    t += 236624192;
                }
                // Each cell enters through its lowest set bit and its byte-reversed value, both
                // combined with fold, which stays fixed for the call.
                state = (t ^ (t >>> (fold & 0x1f) ^ (Integer.lowestOneBit(v) ^ 0xe1a9959)))
                        - ((Integer.reverseBytes(v) ^ fold) + (fold + fold) * 395);
            }
        }

        return (long) (Integer.rotateLeft(236624217, 14) ^ state ^ fold) << 32 ^ 236624217 & 0xffffffffL;
    }

    /**
     * Derives one value for each of the first 32 elements and selection-sorts the derived values,
     * ascending unless desc is true.
     */
    public int[] selectionSortInts(int[] xs, boolean desc) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] out = new int[n];

        int state = seed;
        int acc = 0xe1a9662 ^ Integer.reverseBytes(state);

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            Integer.reverseBytes(state);
            int t = (acc + acc) * 283 + ((state | x) ^ state & 0x57);
            acc -= Integer.rotateLeft(t, x & 0x1f);
            state = state - (state - t) ^ x + t;
            int u = t - Integer.rotateLeft(t, acc & 0x1f);

            out[i] = Integer.rotateLeft((seed | state) ^ state & 0x77 ^ u >> (state & 0x1f) ^ u, 15) + acc ^ state;
        }

        // Selection sort: pass i finds the smallest remaining value (largest when desc) and swaps
        // it into slot i; ascending [4, 1, 3] becomes [1, 4, 3] after pass 0 and [1, 3, 4] after
        // pass 1.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // A strict comparison keeps the first of several equal candidates as m.
                boolean better = desc ? (out[j] > out[m]) : (out[j] < out[m]);
                if (better) m = j;
            }
            // When m equals i the swap writes the same value back and leaves the array as it was.
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }

        return out;
    }

    /**
     * Combines two ints and seed into one int. i and j first enter as j ^ i, so swapping them
     * changes the result only through the later steps that read i alone.
     */
    public int mixPair(int i, int j) {
        int s = (j ^ i) ^ seed;

        int b = Integer.reverse(s) ^ 0xe1a96ec;
        int c = b ^ s;

        // c & 3 is always in 0..3, so one of the four numbered cases is taken.
        switch (c & 3) {
            case 0:
                b -= s - b;
                break;
            case 1:
                b -= (seed | b) ^ b & 0x21e;
                break;
            case 2:
                s += (Integer.reverseBytes(i) ^ b) + c;
                break;
            case 3:
                b = s << (b & 0x1f) ^ s - seed;
                break;
            default:
                b += ((seed | s) ^ s & 0x275) + s * s;
        }

        int t = 0xe1a96ec ^ (seed ^ b);

        for (int k = 0; k < 4; k++) {
            // seed * s wraps, and its signed comparison with k decides whether t or s is updated
            // this round.
            if (seed * s <= k) {
                t ^= ((s | i) ^ s & 0x290) - (t + s) * 711;
            } else {
                s ^= b * b;
            }
        }

        int temp = b - s + (b ^ t) ^ t;
        // Precedence gives rotateLeft(temp, 31) ^ s ^ (b - (temp ^ s)).
        return Integer.rotateLeft(temp, 31) ^ s ^ b - (temp ^ s);
    }

    /**
     * Weighted counts over 13 buckets for the first 64 characters. Each character adds 1 to 4 to
     * one bucket, so the totals sum to between n and 4n, and null or empty s gives all zeros.
     */
    public int[] histogramChars(String s) {
        int max = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), max);

        int[] hist = new int[13];

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236623715;
        int mix = reverseBytes ^ 0xe1a9763;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state -= (acc ^ seed) + (mix ^ c);
            acc = acc - ((state + state) * 89 + (c ^ acc)) - (mix << (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                acc = acc - ((mix << (acc & 0x1f)) - (Integer.reverse(acc) ^ acc)) ^ mix - mix + (seed + state) * 771;
            }
            mix -= state >>> (acc & 0x1f);
            for (int j = 2; j >= 0; j--) {
                if ((state + j) * 321 == mix) {
                    acc -= (Integer.highestOneBit(state) ^ state) + Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    acc ^= mix << (state & 0x1f) ^ mix + acc;
                }
            }

            // Clearing the sign bit keeps the index in 0..12; e.g. -1 becomes 2147483647, whose
            // remainder mod 13 is 10, and the weight (mix & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Same search contract as indexOfMatch: the last of the first 32 positions whose derived value
     * equals target, or -1.
     */
    public int indexOfHash(int[] xs, int target) {
        int h = seed ^ target;
        int x = 0xe1a984f ^ Integer.reverseBytes(h);

        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int t = (seed | h) ^ h & 0x1c4 ^ x * h ^ ((h | x) ^ h & 0x2a7 ^ Integer.rotateLeft(x, h & 0x1f));
            x -= Integer.rotateRight(t, t & 0x1f);

            h -= (t | t) ^ t & 0x345 ^ t - t;

            for (int k = 4; k > 0; k--) {
                // (t + x) * 701 wraps, and its signed comparison with the countdown k picks a
                // multiply step or an XOR step for h.
                if ((t + x) * 701 <= k) {
                    h += h * x;
                } else {
                    h ^= (t ^ x) + Integer.rotateLeft(h, k & 0x1f);
                }
            }

            // idx is overwritten at each match, so the last match is returned.
            if ((Integer.rotateLeft(t, 1) ^ h ^ x) == target) idx = i;
        }

        return idx;
    }

    /**
     * Produces min(64, max(0, len)) longs, so a negative len gives an empty list and one above 64
     * gives 64; len also seeds h, so different lengths start from different states, not only
     * different counts.
     */
    public List<Long> hashSequence(int len) {
        int h = seed ^ len;
        int reverse = Integer.reverse(h);
        int acc = 236624114;
        int x = reverse ^ 0xe1a98f2;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int t;
            // acc * h wraps, so this signed test compares a possibly overflowed product with acc.
            if (acc * h <= acc) {
                h = (acc | seed) ^ acc & 0xf4;
                t = acc + ((seed ^ h) + (acc + h));
            } else {
                t = acc ^ ((acc | h) ^ acc & 0x2ce);
            }

            int u = h ^ (Integer.reverse(t) ^ h ^ (seed ^ h));
            int w = Integer.rotateLeft(u, x & 0x1f) ^ t >>> (u & 0x1f);
            int z = t + ((t + x) * 963 + ((x | x) ^ x & 0x313));
            h = w ^ (x ^ i ^ (w ^ z));
            // acc and h both carry into the next item, so each item depends on all earlier ones
            // and on its index i.
            acc = z - ((x ^ h) - (h + i));

            // Packs (rotateLeft(acc, 6) - x) ^ h into the high word and acc as unsigned into the
            // low word.
            out.add((long) (Integer.rotateLeft(acc, 6) - x ^ h) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Passes x through finalizeInt on a fresh HashMixer13 for each call, then mixes the returned
     * value with seed; the final step also multiplies by that returned value, not by the argument.
     */
    public int mixInt(int x) {
        HashMixer13 mixer = new HashMixer13();
        x = mixer.finalizeInt(x);

        int z = seed ^ x;
        int reverseBytes = Integer.reverseBytes(z);
        int a = 236624111;
        int b = reverseBytes ^ 0xe1a98ef;

        // Rotating the constant right by z's low five bits and comparing, signed, with the
        // constant chooses between updating z and updating a.
        if (Integer.rotateRight(236624111, z & 0x1f) >= 236624111) {
            z = z + (236624111 + b - (z ^ 0xe1a98ef)) - (b - 236624111 ^ (seed ^ b));
        } else {
            a = 236624111 + (z - z - b * z);
        }

        int w = a ^ (Integer.reverseBytes(seed) ^ z);
        for (int k = 0; k < 4; k++) {
            z += (w | w) ^ w & 0x205;
            w -= z ^ z;
        }

        int t = ((z | w) ^ w & 0x3cf) - (w + w) ^ b;
        // Precedence gives (t * t) ^ (rotateLeft(w, 1) - (((t + t) * 929) ^ (t * x))).
        return t * t ^ Integer.rotateLeft(w, 1) - ((t + t) * 929 ^ t * x);
    }

    /**
     * Files the first n elements, read from last to first, into buckets 0 to 4 held in a TreeMap,
     * so keys iterate in ascending order; each stored value is the element XORed with the current
     * mix.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        Map<Integer, List<Integer>> tree = new TreeMap<>();

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236624270;
        int mix = bitCount ^ 0xe1a998e;

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t = acc ^ (state ^ v);
            int shift = state & 0x1f;
            acc = t ^ Integer.rotateLeft(t, shift);
            int u = mix + (acc * mix ^ acc << shift);

            // The product is formed before masking with 3, and each value 0 to 3 has an arm, with
            // default handling 3.
            switch ((acc + u) * 495 & 3) {
                case 0:
                    u = (acc << (seed & 0x1f)) - (seed + state) * 733;
                    break;
                case 1:
                    acc ^= acc + v + state * u;
                    break;
                case 2:
                    acc = Integer.rotateLeft(state, shift);
                    break;
                default:
                    acc += state - v - (seed + u);
                    break;
            }

            mix = Integer.bitCount(u) ^ state;
            for (int j = 0; j < 4; j++) {
                mix ^= (acc | acc) ^ acc & 0x306;
            }

            // Clearing the sign bit before % 5 keeps every key in 0..4.
            int idx = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 5;

            tree.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ mix);
        }

        return tree;
    }

    /**
     * Derives one value for each of the first 32 elements and selection-sorts the derived values,
     * ascending unless desc is true.
     */
    public int[] sortIntsBy(int[] xs, boolean desc) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] out = new int[n];

        int state = seed;
        int acc = 0xe1a9963 ^ Integer.reverse(state);

        for (int i = 0; i < n; i++) {
            int val = xs[i];
            int twice = state + state;
            int t = twice * 721 + (Integer.highestOneBit(seed) ^ state);
            int u;

            // A signed test on a wrapping sum: it holds for val <= 0 unless the sum wraps, and val
            // = 1 with t = Integer.MAX_VALUE wraps to Integer.MIN_VALUE and passes too.
            if (val + t <= t) {
                t -= t ^ acc;
                u = state ^ (t - seed ^ ((t | acc) ^ t & 0xc7));
            } else {
                u = state ^ acc ^ twice;
            }

            state = u + (t + u) * 621;

            out[i] = Integer.rotateLeft(t * acc - (acc + t) * 581 ^ t, 21) + acc ^ state;
        }

        // Same selection sort as selectionSortInts; a strict comparison keeps the first of equal
        // candidates.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[m]) : (out[j] < out[m]);
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }

        return out;
    }

    /**
     * Same search contract as indexOfMatch: the last of the first 32 positions whose derived value
     * equals target, or -1.
     */
    public int findIndexAlt(int[] xs, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int acc = 236623797;
        int x = reverse ^ 0xe1a97b5;

        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            // h * h wraps and may go negative, so this signed test can pass even when h is large.
            if (h * h < x) {
                x ^= (acc | acc) ^ acc & 0x2a9 ^ (acc + acc) * 219;
                h += ((seed | x) ^ x & 0x14f) - (acc - h);
            } else {
                acc += Integer.rotateRight(acc, h & 0x1f);
            }

            int t = x ^ (Integer.rotateLeft(acc, h & 0x1f) ^ acc - acc);
            h ^= Integer.reverse(seed) ^ t ^ h + t;
            // Precedence gives (acc + v) ^ (t >> (v & 0x1f)); v enters both as an addend and as a
            // shift distance.
            acc = acc + v ^ t >> (v & 0x1f);
            x = t + (h - acc ^ seed * t);

            // idx is overwritten on each match, so the last one is returned.
            if ((Integer.rotateLeft(acc, 4) + x ^ h) == target) idx = i;
        }

        return idx;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces as splitChunks does, but a
     * piece closes when bit 2 of the mixed value is clear, and the pieces come back as an array.
     */
    public String[] splitStrings(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236623629;
        int mix = reverse ^ 0xe1a970d;

        int max = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), max);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = acc ^ (acc + mix) * 193;
            int shift = state & 0x1f;

            for (int k = 4; k > 0; k--) {
                mix ^= Integer.rotateLeft(mix, shift);
                t = (Integer.bitCount(k) ^ t) - (t + seed);
            }

            state -= Integer.rotateLeft(mix, shift);
            mix ^= mix ^ state ^ ((seed | state) ^ state & 0x332);
            acc = t ^ t * t;
            cur.append(c);

            // Mask 4 tests bit 2 alone; e.g. a mixed value of 3 closes the piece, 4 does not.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The final piece is added only if non-empty, so no element of the array is an empty
        // string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the greatest common divisor of two positive magnitudes derived from i and j, XORed
     * with a mixed int that is sign-extended to long.
     */
    public long combinePair(int i, int j) {
        int x = i ^ j ^ seed;
        int b = Integer.bitCount(x) ^ 0xe1a9869;
        int c = b + (Integer.rotateRight(b, seed & 0x1f) + Integer.rotateLeft(b, 9));
        int d = (c | x) ^ x & 0x36f ^ c - c;
        Integer.reverseBytes(i);

        for (int k = 0; k < 3; k++) {
            x = d ^ d;
        }

        int e = d ^ (x ^ d) + Integer.rotateRight(236623977, 9);

        // Widening to long before Math.abs matters: as an int Math.abs(Integer.MIN_VALUE) stays
        // negative, as a long it is 2147483648. Adding at least 1 keeps aa and bb positive, so the
        // loop below ends.
        long aa = Math.abs((long) i) + (x & 0xff) + 1L;
        long bb = Math.abs((long) j) + 105 + 1L;

        // Euclid's algorithm on the two derived magnitudes
        while (bb != 0) {
            // Euclid's step; e.g. aa = 10, bb = 110 gives aa = 110, bb = 10, then aa = 10, bb = 0,
            // so the result is 10.
            long t2 = aa % bb;
            aa = bb;
            bb = t2;
        }

        // The right side is an int, sign-extended before the XOR, so a negative value flips all
        // upper 32 bits of the gcd.
        return aa ^ (x ^ Integer.rotateLeft(236623977, 22) - e);
    }

    /**
     * Weighted counts over 15 buckets for the first 64 characters, read from the last of them back
     * to the first; each character adds 1 to 4, and null or empty s gives all zeros.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236623687;
        int mix = reverseBytes ^ 0xe1a9747;

        int max = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), max);

        int[] hist = new int[15];

        for (int i = 0; i < n; i++) {
            // For "abc" the loop sees c, b, a; for a 70-character string it starts at index 63 and
            // characters 64 to 69 are never read.
            char ch = s.charAt(n - 1 - i);

            // seed + state wraps, so this signed test can fail even when seed is positive.
            if (seed + state >= state) {
                state += Integer.bitCount(ch) ^ state ^ acc + state;
                mix ^= acc - seed - acc * mix;
            } else {
                state ^= state + mix;
            }

            int t = acc + ((acc >> (mix & 0x1f)) - (mix + acc) * 585);

            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(mix, k & 0x1f) < state) {
                    state -= Integer.reverse(t) ^ t ^ Integer.rotateRight(state, t & 0x1f);
                } else {
                    t += seed + state ^ (mix ^ state);
                }
            }

            int prev = mix ^ ch;
            mix ^= mix * state;
            acc = prev << (state & 0x1f);

            // Clearing the sign bit keeps the index in 0..14; the weight (mix & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Greatest common divisor as in combinePair, but both magnitudes take a low byte from the
     * mixed values: aa = |i| + (f & 0xff) + 1 and bb = |j| + (c & 0xff) + 1, so each is at least
     * 1.
     */
    public long combinePairAlt(int i, int j) {
        int x = i ^ j ^ seed;
        int bitCount = Integer.bitCount(x);
        int b = (bitCount ^ 0xe1a9993) + bitCount;
        int c = 236624275 - (x - b ^ x * i) - ((x ^ x) + b * x);
        int d = x - (Integer.reverseBytes(x) ^ b) + (c + c) * 585;
        int e = Integer.rotateLeft(d, b & 0x1f) ^ (Integer.reverseBytes(d) ^ c) ^ b;
        int f = d - ((d & 0x397 ^ d) + c);

        for (int k = 2; k >= 0; k--) {
            if (f - f == k) {
                f = Integer.bitCount(seed) ^ c ^ c + i;
            } else {
                c ^= (c ^ seed) - (c - seed);
            }
        }

        // E.g. i = -9 with f & 0xff equal to 0 gives aa = 10; widening before Math.abs keeps
        // Integer.MIN_VALUE positive here as in combinePair.
        long aa = Math.abs((long) i) + (f & 0xff) + 1L;
        long bb = Math.abs((long) j) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (bb != 0) {
            long t2 = aa % bb;
            aa = bb;
            bb = t2;
        }
        // The int on the right is sign-extended to long before the XOR, as in combinePair.
        return aa ^ (f ^ Integer.rotateLeft(c, 26) + e);
    }

    /**
     * Combines i, j and seed into one int; i also enters the final expression on its own, so
     * swapping i and j can change the result.
     */
    public int mixPairInt(int i, int j) {
        int x = (j ^ i) ^ seed;
        int b = Integer.bitCount(x) ^ 0xe1a9700;
        int c = 236623616 - ((x | b) ^ x & 0x290 ^ ((b | b) ^ b & 0x36b));

        for (int k = 0; k < 2; k++) {
            int z = x + b;

            // z > b compares the wrapping sum x + b with b, choosing whether c or b shrinks this
            // round.
            if (z > b) c -= z;
            else b -= Integer.rotateRight(c, seed & 0x1f) + (x - k);
        }

        int w = c + (x + b + b * c);

        for (int k = 3; k > 0; k--) {
            // (x ^ w) == w holds only when x is zero, so for any other x each of the three rounds
            // takes the else branch.
            if ((x ^ w) == w) w = (seed ^ x) - (b + b) * 557;
            else w = Integer.rotateLeft(b, seed & 0x1f);
        }

        int t = b + (w * w ^ (Integer.bitCount(x) ^ w));

        // Precedence gives (rotateLeft(i + t + ((seed | t) ^ (t & 0x34)), 26) - t) ^ x.
        return Integer.rotateLeft(i + t + ((seed | t) ^ t & 0x34), 26) - t ^ x;
    }

    /**
     * Walks up to 16 rows by 16 columns, skipping null rows, updating state and mix once per cell
     * visited; only the high 32 bits of the result vary, as the low 32 bits are a fixed constant.
     */
    public long digestNested(int[][] m) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xe1a96df;

        int rowsMax = 16;
        int colsMax = 16;

        int rows = m == null ? 0 : Math.min(m.length, rowsMax);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, colsMax);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = state - (Integer.lowestOneBit(seed) ^ 0xe1a96df);
                int u = t - (Integer.reverseBytes(mix) ^ t ^ t << (t & 0x1f));
                int w = u + ((u | 0xe1a96df) ^ u & 0x28d);

                for (int k = 0; k < 4; k++) {
                    mix = mix & 0x197 ^ (mix | 0xe1a96df) ^ (Integer.reverse(seed) ^ mix);
                }

                // state is recomputed from w here and then overwritten by each round of the loop
                // below.
                state = w ^ (Integer.reverseBytes(seed) ^ mix ^ (w + 236623583) * 43);

                for (int k = 0; k < 4; k++) {
                    state = ((seed | mix) ^ mix & 0x25c ^ 236623583 >> (mix & 0x1f)) + (mix + 236623583) * 441;
                }
            }
        }

        // High word is (rotateLeft(C, 31) + mix) ^ state for the fixed constant C, and the low
        // word is C itself.
        return (long) (Integer.rotateLeft(236623583, 31) + mix ^ state) << 32 ^ 236623583 & 0xffffffffL;
    }

    /**
     * Maps x to an int from x and seed alone, with three rounds on a and b before the final
     * combine.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0xe1a98a8;

        for (int i = 0; i < 3; i++) {
            a -= (236624040 >>> (seed & 0x1f)) - ((a | 0xe1a98a8) ^ a & 0x35a);
            b ^= 236624040 * a;
        }

        int sum = a + x;
        int e = sum * 655 + (b ^ seed) + sum * 493;

        int r;
        // a ^ a is zero, so the first branch runs only when a is zero after the rounds; every
        // other a takes the else branch.
        if ((a ^ a) == a) {
            int t = a - e - (Integer.highestOneBit(a) ^ a) ^ 0xe1a98a8;
            r = t + (((t | a) ^ t & 0xe7) + Integer.rotateRight(a, seed & 0x1f));
        } else {
            r = Integer.reverseBytes(x) ^ a ^ 0xe1a98a8;
        }

        // Precedence gives (rotateLeft(r ^ (a ^ (a & 0x136)), 14) - e) ^ a.
        return Integer.rotateLeft(r ^ ((a | a) ^ a & 0x136), 14) - e ^ a;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, driven by key, seed and the bytes
     * before it; each output keeps only the low 8 bits of the mixed int.
     */
    public byte[] mixBytes(byte[] xs, int key) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        byte[] out = new byte[n];

        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int b = 236624088;
        int a = bitCount ^ 0xe1a98d8;

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int, e.g. (byte) 0xF0 becomes -16, so bytes of 0x80 and
            // above feed negative values into the arithmetic.
            int v = xs[i];
            int t = a ^ a ^ b - v;

            for (int j = 1; j >= 0; j--) {
                if (b * b < b) {
                    t ^= b * v + (Integer.lowestOneBit(v) ^ x);
                } else {
                    b -= Integer.reverse(j) ^ x;
                }
            }

            b ^= (Integer.bitCount(seed) ^ x) + (b + b);
            a = t ^ (t + b) * 369;
            int sum = a + b;
            // Multiplying by 311 and masking with 3 leaves 0..3; cases 0 to 2 are listed and 3
            // falls to the default.
            int sel = sum * 311 & 3;

            switch (sel) {
                case 0:
                    b = b & 0x142 ^ (b | x) ^ seed * b;
                    break;
                case 1:
                    a += Integer.bitCount(seed) ^ a;
                    break;
                case 2:
                    x += v ^ x;
                    break;
                default:
                    a -= sel != 3 ? a >>> (x & 0x1f) ^ sum : a - a;
            }

            // Narrowing to byte keeps the low 8 bits, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(b, 31) - a ^ x);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, len)) longs, so a negative len gives an empty list; len also seeds
     * x, so different lengths start from different states.
     */
    public List<Long> sequenceLongs(int len) {
        int x = seed ^ len;
        int reverseBytes = Integer.reverseBytes(x);
        int a = 236623973;
        int b = reverseBytes ^ 0xe1a9865;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int t = b ^ ((x | a) ^ x & 0x2a) + Integer.rotateRight(a, b & 0x1f);
            b = t - (((seed | t) ^ t & 0x3ad) - (a ^ x));
            a ^= x - b;
            Integer.reverse(a);

            for (int k = 0; k < 3; k++) {
                // An arithmetic right shift by x's low five bits, then a wrapping subtract of 1570
                // * a; x stays fixed across these rounds.
                a = (a >> (x & 0x1f)) - (a + a) * 785;
            }

            // Packs (rotateLeft(a, 22) - b) ^ x into the high word and a as unsigned into the low
            // word.
            out.add((long) (Integer.rotateLeft(a, 22) - b ^ x) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns of m, skipping null rows and capping each row on its own,
     * and packs the registers into one long.
     */
    public long digestMatrixTwo(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623508;
        int mix = bitCount ^ 0xe1a9694;

        int rowsMax = 16;
        int colsMax = 16;

        int rows = m == null ? 0 : Math.min(m.length, rowsMax);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, colsMax);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int t = acc - (mix ^ acc);
                int shift = t & 0x1f;
                int u = (t + (Integer.rotateLeft(mix, shift) - Integer.rotateRight(mix, shift)) ^ mix)
                        + ((state | state) ^ state & 0x3de);
                mix += u * mix ^ (Integer.reverseBytes(seed) ^ state);
                // The cell value v acts only as a shift distance here, and >> fills with ones when
                // mix is negative.
                acc = u ^ mix >> (v & 0x1f);

                for (int k = 0; k < 3; k++) {
                    if ((acc ^ seed) == 22) {
                        state -= state ^ acc;
                    } else {
                        state ^= Integer.rotateRight(mix, seed & 0x1f);
                    }
                }
            }
        }

        // High word is rotateLeft(acc, 20) ^ state ^ mix and the low word is acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales each of the first 32 doubles by a factor in 1..128 over |mix| + 1, as mixDoubles
     * does, so sign, zero and NaN carry through; only the register updates differ.
     */
    public double[] mixDoubleArray(double[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        double[] out = new double[n];

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236623749;
        int mix = bitCount ^ 0xe1a9785;

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the element's bit pattern are kept, so doubles that differ
            // only in their high word give the same bits.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            mix = mix * acc + Integer.rotateRight(mix, acc & 0x1f);

            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(mix, k & 0x1f) > acc) {
                    acc += (seed ^ mix) + Integer.rotateRight(state, acc & 0x1f);
                } else {
                    state += (state + k) * 255;
                }
            }

            int t = mix - seed;
            state = (state + seed) * 305;

            // Compares the wrapping product state * seed with those low bits; only exact equality
            // takes the else branch.
            if (state * seed != bits) {
                mix = (mix + bits) * 743 ^ t >> (t & 0x1f);
                state -= (seed + mix) * 121 ^ mix >> (bits & 0x1f);
            } else {
                t ^= state * t ^ (bits + t) * 363;
            }

            acc = t ^ (Integer.reverseBytes(mix) ^ t) - ((seed | state) ^ state & 0x1a4);

            // The divisor converts mix to double before Math.abs, which keeps it at least 1 even
            // for Integer.MIN_VALUE.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Folds at most 32 longs, each reduced to 32 bits by XORing its halves, into one long with acc
     * as unsigned in the low word.
     */
    public long digestLongArray(long[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236624034;
        int mix = bitCount ^ 0xe1a98a2;

        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int folded = (int) (v ^ v >>> 32);
            // state - state is zero, so state becomes -(lowestOneBit(acc) ^ mix) and does not
            // depend on its old value.
            state = state - state - (Integer.lowestOneBit(acc) ^ mix);

            for (int k = 0; k < 1; k++) {
                int shift = state & 0x1f;
                // An unsigned right shift changes any nonzero value by a distance of 1 or more, so
                // this branch is skipped only when shift is 0 or state is 0.
                if (state >>> shift != state) {
                    int accShift = acc & 0x1f;
                    mix ^= Integer.rotateLeft(mix, accShift) - (mix >>> accShift);
                } else {
                    state ^= mix << shift;
                }
            }

            int t = acc ^ acc * state;
            int u = state - folded;
            for (int k = 0; k < 4; k++) {
                t += state * mix;
            }

            acc = (state ^ t) + (t + folded) * 997 ^ u;
            // Clears acc's top set bit, e.g. 0b1011 gives 0b0011, and acc = 0 gives 0.
            mix = Integer.highestOneBit(acc) ^ acc;
        }

        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, len)) longs with len also seeding x; v counts down from n - 1 to 0
     * as i goes up.
     */
    public List<Long> sequenceLongsAlt(int len) {
        int x = seed ^ len;
        int reverse = Integer.reverse(x);
        int a = 236624113;
        int b = reverse ^ 0xe1a98f1;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = x + (b >> (seed & 0x1f));
            b += (t | seed) ^ t & 0x370;

            if (t * t >= a) {
                b += (seed + t) * 683;
                t ^= (a | b) ^ a & 0x13b;
            } else {
                a -= b * b;
            }

            // v is 0 on the last iteration, which makes a zero there, so in a non-empty list the
            // last element's low 32 bits are always 0.
            a *= v;
            int rotated = Integer.rotateLeft(b, t & 0x1f);
            x = rotated + (b * a - (rotated + rotated) * 933);

            // Packs (rotateLeft(a, 14) - b) ^ x into the high word and a as unsigned into the low
            // word.
            out.add((long) (Integer.rotateLeft(a, 14) - b ^ x) << 32 ^ a & 0xffffffffL);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of s with key and seed into one int; null or empty s skips
     * the loop, so the result then comes from key and seed alone.
     */
    public int hashStringInt(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int z = 236623790;
        int b = bitCount ^ 0xe1a97ae;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // x is rebuilt from b and z at each character, so the starting key ^ seed value is
            // used only before the first character and in an empty-string result.
            x = ((b | z) ^ b & 0x3d) - Integer.rotateLeft(z, z & 0x1f);
            b -= ch + x;

            for (int j = 0; j < 4; j++) {
                b += (z >>> (b & 0x1f)) - ((z | z) ^ z & 0x105);
            }
            z ^= ((x | z) ^ x & 0x2ca) - ((x | b) ^ x & 0x168);
        }

        // Precedence gives (rotateLeft(z, 4) - b) ^ x.
        return Integer.rotateLeft(z, 4) - b ^ x;
    }

    /**
     * The order follows desc alone, ascending when false and descending when true; one value is
     * derived per element (at most 32) and then selection-sorted as in selectionSortInts.
     */
    public int[] sortIntsDesc(int[] xs, boolean desc) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] out = new int[n];

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236623452;
        int mix = reverseBytes ^ 0xe1a965c;

        for (int i = 0; i < n; i++) {
            int val = xs[i];

            int t = (state & 0x182 ^ (state | mix)) - ((seed | acc) ^ acc & 0x3d0);
            int u = acc + (((acc | acc) ^ acc & 0xd8) - Integer.rotateLeft(acc, acc & 0x1f));

            // (t + seed) * 781 wraps, so a signed comparison decides whether acc takes the element
            // value or is rebuilt from u and t.
            if ((t + seed) * 781 > 29) {
                acc = (val + mix) * 115;
            } else {
                acc = u ^ t + seed;
            }

            mix += t + acc;
            state = t ^ acc - seed + seed * mix;

            out[i] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }

        // Same selection sort as selectionSortInts.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[m]) : (out[j] < out[m]);
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }

        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a factor in 1..128 over |mix| + 1, as mixDoubles
     * does, so sign, zero and NaN carry through.
     */
    public double[] mixDoublesAlt(double[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        double[] out = new double[n];

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236623497;
        int mix = reverseBytes ^ 0xe1a9689;

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);

            int t = acc + ((seed + mix) * 169 + (state + acc));
            mix += ((state | t) ^ state & 0x1fe) - ((mix | state) ^ mix & 0xfa);

            // The low two bits pick one of the four numbered cases; case 0 also reads the
            // element's bits as a rotate distance.
            switch ((Integer.lowestOneBit(t) ^ state) & 3) {
                case 0:
                    state += (Integer.highestOneBit(t) ^ t) - Integer.rotateLeft(t, bits & 0x1f);
                    break;
                case 1:
                    mix -= t * t ^ Integer.rotateRight(t, mix & 0x1f);
                    break;
                case 2:
                    mix = (t + state) * 963;
                    break;
                case 3:
                    mix *= mix;
                    break;
                default:
                    mix -= (bits + mix) * 463;
                    break;
            }

            acc = (mix | mix) ^ mix & 0x11c;
            int u = state ^ (mix >>> (seed & 0x1f) ^ (state ^ acc));
            state = u - (acc - u);

            // mix is converted to double before Math.abs, so the divisor is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements; v enters each step only in the
     * final update of mix, which feeds this output and every later step.
     */
    public int[] mixIntsAlt(int[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        int[] out = new int[n];

        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236623619;
        int mix = reverse ^ 0xe1a9703;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            for (int k = 0; k < 2; k++) {
                mix -= (mix + k) * 661 == k ? ((seed | state) ^ state & 0x3d2) - (state ^ state) : acc >>> (state & 0x1f);
            }

            int t = acc + (acc + mix + (acc ^ mix));
            acc = t + mix + t * mix;
            state = seed ^ mix;
            int u = mix + (Integer.bitCount(acc) ^ acc);

            for (int k = 4; k > 0; k--) {
                u -= ((acc | state) ^ acc & 0x29) >= 2 ? u - acc
                        : (Integer.reverseBytes(k) ^ u) + (Integer.highestOneBit(u) ^ u);
            }

            // The element value v enters the registers only here, through mix.
            mix = u + ((u ^ v) - (u - v));

            // Precedence gives (rotateLeft(acc, 22) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }

        return out;
    }

    /**
     * Files the first n elements, read from last to first, into buckets 0 to 15 in a TreeMap with
     * ascending keys; each stored value is the element XORed with mix.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] xs) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        Map<Integer, List<Integer>> tree = new TreeMap<>();

        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236624126;
        int mix = reverse ^ 0xe1a98fe;

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];

            Integer.bitCount(mix);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                state += Integer.rotateRight(acc, mix & 0x1f);
            }

            int shift = mix & 0x1f;
            int t = acc + (state >>> shift);
            // v sets the rotate distance here, so the element shapes acc through u.
            int u = t - Integer.rotateRight(t, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                u = (u >>> (state & 0x1f)) - state * state;
            }
            acc = u + (state >> shift ^ ((seed | state) ^ state & 0x359));

            // Clearing the sign bit before % 16 keeps each key in 0..15.
            int idx = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 16;

            tree.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ mix);
        }

        return tree;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, driven by key, seed and the earlier
     * bytes, keeping the low 8 bits of each mixed int.
     */
    public byte[] mixBytesAlt(byte[] xs, int key) {
        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);
        byte[] out = new byte[n];

        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int b = 236623471;
        int a = reverse ^ 0xe1a966f;

        for (int i = 0; i < n; i++) {
            int val = xs[i];

            int t = a ^ (x * a ^ Integer.rotateRight(x, a & 0x1f));

            for (int k = 0; k < 4; k++) {
                t -= Integer.rotateLeft(b, b & 0x1f) - Integer.rotateLeft(t, t & 0x1f);
                b -= b - t + (x ^ b);
            }

            for (int k = 0; k < 3; k++) {
                if (((seed | x) ^ x & 0xf5) > x) {
                    t += t + b;
                } else {
                    b -= t - b;
                }
            }

            // x, b and a all carry to the next byte, so each output depends on every byte before
            // it.
            a = t + (Integer.rotateRight(x, b & 0x1f) - x * t);
            b ^= x + x;
            x += Integer.rotateRight(b, b & 0x1f);

            // Narrowing to byte keeps the low 8 bits of rotateLeft(b, 25) ^ x ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 25) ^ x ^ a);
        }

        return out;
    }

    /**
     * Files the first n elements, in forward order, into buckets 0 to 12 held in a TreeMap with
     * ascending keys; each stored value is the element XORed with mix.
     */
    public Map<Integer, List<Integer>> groupByBucketMod13(int[] xs) {
        int bitCount = Integer.bitCount(seed);
        int acc = 236623965;
        int mix = bitCount ^ 0xe1a985d;

        int max = 32;
        int n = xs == null ? 0 : Math.min(xs.length, max);

        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            mix += Integer.rotateLeft(mix, acc & 0x1f);
            Integer.bitCount(seed);
            int twice = mix + mix;

            for (int k = 1; k >= 0; k--) {
                // (mix + twice) * 481 wraps, so the signed comparison with mix can go either way
                // for large values.
                if ((mix + twice) * 481 >= mix) {
                    acc -= ((seed | twice) ^ twice & 0x237) + (acc - twice);
                } else {
                    mix = Integer.highestOneBit(k) ^ acc;
                }
            }

            // Precedence gives (twice ^ (rotateLeft(acc, 1) - mix)) & 0x7fffffff, and % 13 then
            // yields 0..12.
            int bucket = ((twice ^ Integer.rotateLeft(acc, 1) - mix) & 0x7fffffff) % 13;

            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }

        return out;
    }
}
