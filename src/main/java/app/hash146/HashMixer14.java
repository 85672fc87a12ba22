/*
 * Computes deterministic 32- and 64-bit mixes, weighted bucket histograms, chunk splits, keyed
 * maps and sorted derived arrays from ints, longs, doubles, bytes, strings, int matrices and
 * string maps. Each public method runs its own local rounds of XOR, rotate, shift and wrapping
 * multiply. The only field any method reads is seed, and none of them writes it, so calls can come
 * in any order; with seed unchanged, every method except mixWithScrambler, which also depends on
 * ArrayMixer.scramble, returns the same output for the same input. Null arrays, strings and maps
 * count as empty, and inputs are capped: array arguments at 32 elements, strings at 64 characters,
 * matrices at 16 rows of 16 columns. Long results pack two 32-bit words: the high word is a fold
 * of the final state and the low word is one state variable, zero-extended.
 */
package app.hash146;

import app.hash23.ArrayMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer14 {
    /**
     * Read by every method and written by none, so changing it between calls changes every later
     * result; it is public and not final, so any holder of the instance can change it.
     */
    public int seed = 641321;
    public final long baseKey;

    /**
     * The constructor only fixes baseKey; seed keeps its declared starting value.
     */
    public HashMixer14() {
        baseKey = 698479728L;
    }

    /**
     * a and b first meet by XOR with seed, so swapping them leaves x unchanged, but a is used
     * again on its own further down, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x29A1_F54F;
        for (int i = 3; i > 0; i--) {
            // The square is a wrapping int product, so the test compares only the low 32 bits of h
            // * h; whichever branch runs, the loop always makes three rounds.
            if (h * h != 698479951) {
                h = Integer.rotateLeft(x, h & 31);
            } else {
                h += (h ^ x) + (h - 698479951);
            }
        }
        int r = h - (Integer.rotateRight(698479951, x & 31) + (x + 698479951));
        int p = r * x ^ (698479951 + a) * 771;
        // Java binds + and - tighter than shifts, shifts tighter than &, & tighter than ^, and ^
        // tighter than |, so a - b ^ c means (a - b) ^ c and x ^ y & m means x ^ (y & m); every
        // mixed expression in this class reads this way.
        return Integer.rotateLeft(p - (x + p - Integer.rotateRight(r, r & 31)) ^ r, 4) ^ x ^ r;
    }

    /**
     * Builds a seven-bucket weighted histogram of up to the first 64 characters; each character
     * adds 1 to 4 to one bucket picked from the running state, so the bucket total lies between
     * limit and 4 * limit, and null or empty input gives seven zeros.
     */
    public int[] charBuckets(String in) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x29A1_F61B;
        int acc = 698480155;
        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = x ^ x >>> (x & 31);
            // t ^ t is always zero, so acc just loses its own rotation by its low five bits.
            acc += (t ^ t) - Integer.rotateLeft(acc, acc & 31);
            h -= t - c;
            x = t + Integer.rotateRight(t, c & 31);
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(h, x & 31) <= acc) {
                    x += Integer.bitCount(acc) ^ h;
                } else {
                    h = h - (j - 1) - (seed ^ x);
                }
            }
            // Clearing the sign bit before % 7 keeps the index in 0..6; Java's remainder of a
            // negative int is negative and would index outside the array.
            int idx = ((Integer.rotateLeft(acc, 25) - x ^ h) & 0x7FFF_FFFF) % 7;
            // x & 3 ranges over 0..3, so the weight is 1..4; for example, x ending in binary 10
            // adds 3.
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long, reading the capped prefix from index n - 1 down to 0
     * (for n = 3: indices 2, 1, 0); each value is first cut to 32 bits, and a null or empty array
     * returns the fold of the initial state.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F5C7;
        int t = 698480071;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XOR with the unsigned upper half keeps bits from both halves in the 32-bit value,
            // the same reduction Long.hashCode uses.
            int lo = (int) (v ^ (v >>> 32));

            if (h * h == acc) {
                h = h - (((acc | h) ^ acc & 0x1D4) - h * t) - (t ^ t);
            }

            int mix = acc + acc;
            // mix - mix is zero, so diff adds nothing to the sums and XORs that use it.
            int diff = mix - mix;
            h += Integer.reverse(acc) ^ diff;

            for (int j = 0; j < 4; j++) {
                h = diff - acc - (h + diff);
            }

            // With diff zero and lo cancelling itself, z reduces to acc ^ lo; this is where each
            // input reaches t.
            int z = diff ^ lo ^ lo ^ (acc ^ lo);
            t = z - (acc >> (z & 31));
        }

        // Masking t with 0xFFFF_FFFFL zero-extends it; without the mask, a negative t would
        // sign-extend and set all 32 high bits through the XOR.
        return ((long) (Integer.rotateLeft(t, 24) - acc ^ h) << 32) ^ (t & 0xFFFF_FFFFL);
    }

    /**
     * Derives one int per input position, then sorts those derived values with a selection sort,
     * ascending or descending; the result holds derived values, not the inputs, and has
     * min(length, 32) elements.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int acc = Integer.reverse(seed) ^ 0x29A1_F6FA;
        int x = 698480378;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // h is rebuilt from acc and x each round, and neither of those reads v, so the input
            // affects the output only through the shift that forms r.
            int h = acc * acc;

            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(x, x & 31) > 24) {
                    h ^= acc + acc ^ h - acc;
                } else {
                    h += x - h;
                }
            }

            // (acc | x) ^ acc & 0x2D7 parses as (acc | x) ^ (acc & 0x2D7).
            acc -= ((acc | x) ^ acc & 0x2D7) - (Integer.lowestOneBit(x) ^ h);
            // XOR with lowestOneBit clears acc's lowest set bit before two bits are taken: mode 0
            // grows acc, mode 1 adds acc into x, and modes 2 and 3 rebuild x from seed | h.
            int mode = (Integer.lowestOneBit(acc) ^ acc) & 3;

            if (mode != 0) {
                int t;
                if (mode != 1) {
                    x = seed | h;
                    t = h & 0x2E3;
                } else {
                    t = x + acc;
                }
                x ^= t;
            } else {
                acc += Integer.highestOneBit(seed) ^ acc;
            }

            // Only v & 31 is used, so at a given position two inputs that agree in their low five
            // bits give the same output; for v = 33 the shift is 1.
            int r = h - (h >> (v & 31));
            out[i] = Integer.rotateLeft(x, 23) - acc ^ r;
        }

        // Selection sort over at most 32 values: each pass finds the extreme of the unsorted tail
        // and swaps it into position i; the strict comparison keeps the first of equal candidates
        // as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Descending picks the larger value and ascending the smaller, so derived values
                // 5, -2, 9 sorted ascending become -2, 5, 9.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in reading order, ending a
     * piece after a character when a state-derived value has bits 1 and 2 clear; joining the
     * pieces restores that prefix, and null or empty input yields an empty array.
     */
    public String[] splitChunks(String in) {
        int h = seed;
        int x = 0x29A1_F7A6 ^ Integer.reverse(h);
        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int p = h * h;
            int t;

            // x * seed wraps, so the branch follows the low 32 bits of the product rather than its
            // true value.
            if (x * seed >= 12) {
                p += (p | c) ^ p & 0x26B;
                t = x ^ p >>> (seed & 31);
            } else {
                t = x + (p ^ p ^ Integer.rotateLeft(h, h & 31));
            }

            x = t + (h >> (seed & 31));
            h += x >> (h & 31);

            cur.append(c);
            // Masking with 6 tests two bits, so a cut happens only when both are zero.
            int k = ((Integer.rotateLeft(p, 17) - x ^ h) & 6) == 0 ? 1 : 0;

            if (k != 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing piece has no cut after it and is added here, so no character is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last position among the first 32 elements whose derived value equals target, or
     * -1 when none matches or the array is null; later matches overwrite idx, so matches at 2 and
     * 5 give 5.
     */
    public int indexOfMatch(int[] arr, int target) {
        // target seeds h, so the derived sequence differs for each target and one scan cannot
        // serve several targets.
        int h = seed ^ target;
        int acc = Integer.reverse(h) ^ 0x29A1_F59D;
        int y = 698480029;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two bits of the state choose one of four updates; op 3 is the only one that changes
            // y.
            int op = (Integer.bitCount(acc) ^ h) & 3;

            if (op == 1) {
                acc = h ^ v;
                acc ^= Integer.rotateRight(h, y & 31);
            } else if (op == 2) {
                int t = (y + acc) * 159 ^ ((acc | y) ^ acc & 0x196);
                acc ^= t;
            } else if (op == 0) {
                acc ^= acc * h + (acc + h) * 17;
            } else {
                y += (acc | y) ^ acc & 0x33E;
            }

            int u = acc + ((acc | v) ^ acc & 0xAC);
            // >> is arithmetic, so a negative h shifts in ones from the left.
            h ^= h >> (seed & 31);
            acc = u ^ u * u + (u - v);

            // The comparison uses the state after v was mixed in, so v decides whether its own
            // position matches.
            if ((Integer.rotateLeft(y, 19) - acc ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int with seed through fixed rounds; for x = 0 the starting value v is just seed.
     */
    public int scramble(int x) {
        int v = x ^ seed;
        int h = Integer.bitCount(v) ^ 0x29A1_F795;
        int acc = 698480533;

        // Counting down from 1 runs this body once with i = 1, so the terms multiplied by i - 1 or
        // added as i - 1 are zero.
        for (int i = 1; i > 0; i--) {
            acc = acc + ((h >>> (v & 31)) + ((acc | acc) ^ acc & 0x121)) + (v * (i - 1) ^ h + (i - 1));
        }

        int r = acc - ((acc | v) ^ acc & 0x2B4 ^ (h ^ h));
        int b = r + (r - seed);

        for (int i = 0; i < 2; i++) {
            // h - (h - b) is b, so after this loop h equals b, whatever it held before.
            h -= h - b;
        }

        // By precedence this is v ^ (rotateLeft(...) - h).
        return v ^ Integer.rotateLeft(b + (seed * b ^ Integer.rotateRight(v, v & 31)), 4) - h;
    }

    /**
     * Returns min(64, max(0, start)) packed longs, so start 5 gives five, 100 gives 64, and zero
     * or negative gives an empty list; start also enters the state through h.
     */
    public List<Long> longSequence(int start) {
        int h = seed ^ start;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F4B5;
        int s = 698479797;
        List<Long> out = new ArrayList<>();

        int lim = Math.min(64, Math.max(0, start));
        for (int i = 0; i < lim; i++) {
            // c, c2 and c3 are all taken from s before the loop below changes s, and each loop
            // step adds tmpA[j] * h to s in index order.
            int c = (s + s) * 971;
            int c2 = Integer.rotateLeft(h, seed & 31);
            int c3 = seed ^ s;

            int[] tmpA = new int[]{c, c2, c3};
            for (int j = 0; j < 3; j++) {
                s += tmpA[j] * h;
            }

            acc = acc + (acc * acc ^ (acc ^ i)) - ((s >>> (s & 31)) - (h + s) * 329);
            h = acc ^ i;

            int out1 = Integer.rotateLeft(s, 24) - acc ^ h;
            // Each element joins a high word from the mixed state with s, zero-extended, as the
            // low word.
            out.add(((long) out1 << 32) ^ (s & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters after reversing them: characters are taken from position
     * limit - 1 down to 0, so pieces hold text backwards, and with a cut after every character
     * "abc" would give "c", "b", "a"; text past 64 characters is never read.
     */
    public String[] splitReversed(String in) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x29A1_F792;
        int x = 698480530;

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            for (int j = 1; j > 0; j--) {
                // The sum wraps, so this signed test is not the same as x >= 0.
                if (h + x >= h) {
                    acc += Integer.reverse(x) ^ acc;
                } else {
                    x ^= x >>> (seed & 31);
                }
            }

            int v1 = ((h & 0x26D ^ (h | acc)) - (acc - acc) + x) * 685 ^ x * x;
            x ^= acc;
            h = v1 + Integer.rotateLeft(acc, c & 31);

            cur.append(c);

            int v2 = Integer.rotateLeft(x, 30) ^ h ^ acc;
            // A cut follows each character for which v2 is even.
            int k = (v2 & 1) == 0 ? 1 : 0;

            if (k != 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces and returns them as a
     * list; a piece ends after a character when bits 1 and 2 of a state value are zero, and any
     * leftover piece is appended at the end.
     */
    public List<String> chunkList(String in) {
        int h = seed;
        int x = Integer.reverse(h) ^ 0x29A1_F660;
        int acc = 698480224;
        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = h + Integer.rotateLeft(h, x & 31) + Integer.rotateLeft(acc, seed & 31);
            x += t & 0x122 ^ (seed | t) ^ x - acc;

            // (acc | acc) is acc, so h becomes acc with the bits in 0x46 cleared.
            h = (acc | acc) ^ acc & 0x46;

            // The test compares a wrapped product with j - 1, which runs 2, 1, 0.
            for (int j = 3; j > 0; j--) {
                if (h * acc >= j - 1) {
                    x = (acc + acc) * 131;
                } else {
                    acc = seed * x;
                }
            }

            acc += acc ^ c;

            // shifts[0] is zero, so the first round rotates h by nothing.
            int[] shifts = {h - h, (h + h) * 91};
            for (int j = 0; j < 2; j++) {
                h += Integer.reverseBytes(h) ^ x ^ Integer.rotateLeft(h, shifts[j] & 31);
            }

            cur.append(c);
            int k = ((Integer.rotateLeft(acc, 1) ^ h ^ x) & 6) == 0 ? 1 : 0;

            if (k != 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int with seed; for in equal to seed, v is zero.
     */
    public int mixInt(int in) {
        int v = seed ^ in;
        int h = Integer.reverse(v) ^ 0x29A1_F5A0;
        int s = 698480032 + ((v + seed) * 861 - Integer.rotateRight(h, seed & 31));
        int w = v ^ s;

        for (int i = 0; i < 2; i++) {
            // At i = 0 both sides are zero, so the first round always takes the add branch; at i =
            // 1 it does so only when v is 1, for example when in = seed ^ 1.
            if (v * i == i) {
                w += Integer.rotateLeft(s, v & 31) - (v + v) * 63;
            } else {
                // << uses only the low five bits of its count, so w << (w & 31) equals w << w.
                w -= w << (w & 31) ^ (seed ^ s);
            }
        }

        // in is used again here directly, not only through v.
        int t = (w ^ w * w + (v - w)) - in * s;
        int r = v + ((seed ^ t) - Integer.rotateRight(v, s & 31));

        return Integer.rotateLeft(s, 8) - t ^ r;
    }

    /**
     * Builds a new insertion-ordered map whose keys are the prefix, the original key and a hex
     * suffix from the running state, and whose values are the originals as text; a null map gives
     * an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x29A1_F611;
        int x = 698480145;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints as that text.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // The state keeps running across entries, so each key's suffix depends on every entry
            // before it in iteration order.
            for (int j = 0; j < 3; j++) {
                acc -= (Integer.lowestOneBit(x) ^ x) - (acc + x) * 619;
                x ^= Integer.highestOneBit(acc) ^ h ^ (acc + acc) * 51;
            }

            int t = (x ^ ((kh | acc) ^ acc & 0x1AC)) + ((seed | acc) ^ acc & 0x248);
            h -= Integer.rotateLeft(h, acc & 31);
            // t - t is zero, so x takes t.
            x = t + (t - t);

            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 digits long.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(x, 1) + acc ^ h);
            // A null value becomes "null"; if two generated keys collide, put keeps the later
            // value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts strings after trimming them and appending a hex suffix from the running state,
     * keeping first-seen order; because the suffix can differ by position, equal inputs may be
     * counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x29A1_F69F;
        int s = 698480287;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = in[i];
            // A null element hashes as 0, and its text part below is empty.
            int hs = v == null ? 0 : v.hashCode();
            Integer.highestOneBit(hs);
            int sh = h & 31;

            for (int j = 0; j < 3; j++) {
                acc -= s * h + (h >> (s & 31));
            }

            acc = acc - (acc - hs) - (s >> sh);
            h ^= Integer.reverse(h);
            s -= acc >> (hs & 31);

            String vtxt = ((in[i] == null) ? "" : in[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 1) + acc ^ h) & 31);

            Integer prev = m.get(vtxt);
            // A new key starts at 1, and each repeat adds one.
            m.put(vtxt, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Produces one int for each of the first 32 positions from a state stepped once per position.
     */
    public int[] mixArray(int[] in) {
        int h = seed;
        Integer.bitCount(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int s = 698480030;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int x = h - s ^ seed + s;
            h ^= (x << (h & 31)) - Integer.rotateRight(x, x & 31);
            s = s * seed + (s + s) * 503;

            // Masking with 3 picks one of four cases from a mix of x and seed.
            int pick = ((x | seed) ^ x & 0x217) & 3;

            switch (pick) {
                case 0:
                    h += (seed + x) * 423;
                    break;
                case 1:
                    s = x ^ seed ^ s;
                    break;
                case 2:
                    h -= seed * x + ((x | h) ^ x & 0x17A);
                    break;
                case 3:
                    x += x - x - (Integer.reverseBytes(s) ^ s);
                    break;
                default:
                    x -= ((s | x) ^ s & 0x1AE) + (h >> (seed & 31));
                    break;
            }

            // The output is h ^ (rotateLeft(s, 22) - x), taken after this round's case.
            out[i] = h ^ Integer.rotateLeft(s, 22) - x;
        }
        return out;
    }

    /**
     * Rescales each of up to 32 doubles by a factor in 1..128 divided by |z| + 1; both come from
     * the low 32 bits of the value's IEEE bit pattern and from seed.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        Integer.reverse(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern, so the sign, the
            // exponent and the upper mantissa bits never enter the mixing.
            int low = (int) Double.doubleToLongBits(in[i]);
            int base = Integer.reverseBytes(698479746) ^ 0x29A1_F482;
            int masked = 0x29A1_F482 | low;
            int x = base - (masked ^ 2);

            if ((Integer.reverse(low) ^ x) <= low) {
                x = x ^ h * h ^ ((h | 0x29A1_F482) ^ h & 0x2E3) + (masked ^ 2);
            } else {
                h += x * 698479746;
            }

            for (int j = 4; j > 0; j--) {
                int t = x + (h - h - Integer.rotateLeft(698479746, 2));
                x = t - (Integer.highestOneBit(seed) ^ t ^ (Integer.reverseBytes(h) ^ t));
            }

            int z = (h >>> (x + (x * 698479746 ^ 0x190C_1204) & 31)) + (698479746 + h) * 341
                    - (low ^ 0x29A1_F482 ^ (seed ^ 0x29A1_F482));

            // & 127 gives 0..127, so scale runs from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(698479746, 16) - z ^ h) & 127) + 1.0;
            // denom is at least 1.0, so the division never divides by zero; z is widened to double
            // first, so even Integer.MIN_VALUE gives a positive magnitude.
            double denom = Math.abs((double) z) + 1.0;
            // scale and denom are positive, so the sign is kept, NaN stays NaN and infinities stay
            // infinite; for in = 1.5, scale 4 and z = 3, out is 1.5 * 4 / 4 = 1.5.
            out[i] = (in[i] * scale) / denom;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a three-round loop and a shift-XOR pass.
     */
    public int hashTwist(int in) {
        int x = in ^ seed;
        int acc = Integer.reverseBytes(x) ^ 0x29A1_F67C;

        for (int i = 3; i > 0; i--) {
            // At i = 1 both sides are zero, so the last round always takes the else branch; the
            // first two rounds depend on acc.
            if (acc * (i - 1) != i - 1) {
                x -= (0x29A1_F67C | acc) ^ 0x60;
            } else {
                acc += (0x29A1_F67C ^ acc) + (x - seed);
            }
        }

        int sq = acc * acc;
        Integer.rotateLeft(acc, acc & 31);

        for (int i = 0; i < 2; i++) {
            // The shift count comes from sq, which stays fixed, so both passes shift by the same
            // amount.
            acc ^= acc << (sq & 31);
        }

        int r = x ^ sq;
        // r ^ r is zero; the rest parses as ((r + r) * 423) ^ rotateLeft(sq, 3) ^ (acc - r).
        return (r + r) * 423 ^ (r ^ r) ^ Integer.rotateLeft(sq, 3) ^ acc - r;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into a packed long, reading each row from its
     * last capped column back to the first; null rows are skipped, and rows may differ in length.
     */
    public long foldMatrix(int[][] mat) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x29A1_F591;
        int x = 698480017;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Indexing with cols - 1 - c walks the capped row right to left, so for a row of
                // 20 values only indices 15 down to 0 are read.
                int v = mat[r][cols - 1 - c];
                int d = h - (acc << (acc & 31));
                acc = Integer.rotateLeft(x, seed & 31);
                int y = x + (d >>> (acc & 31) ^ (acc + x) * 979);

                // v reaches the state only as the shift count v & 31 in this test.
                if (acc >>> (v & 31) != 28) {
                    x = y + (Integer.highestOneBit(seed) ^ d);
                    acc = x << (x & 31);
                } else {
                    x = y + (y >> (seed & 31));
                }

                h = d + (Integer.reverseBytes(x) ^ acc);

                // Four rounds feed x back into itself while acc and h stay fixed.
                for (int k = 4; k > 0; k--) {
                    int t = x - (acc - x - h * acc);
                    x = t - (seed * acc ^ ((t | seed) ^ t & 0x2B8));
                }
            }
        }

        return ((long) (Integer.rotateLeft(x, 19) ^ h ^ acc) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Builds keys the same way as prefixKeys: the prefix, the original key and a hex suffix, with
     * values converted by String.valueOf, insertion order kept, and an empty map for null input.
     */
    public Map<String, String> mixMatrixLong(Map<String, String> in, String prefix) {
        int acc = Integer.bitCount(seed) ^ 0x29A1_F6D0;
        int h = 698480336;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();

            for (int i = 1; i > 0; i--) {
                if (h - h < i - 1) {
                    acc = (h + acc) * 461 - (acc ^ Integer.reverse(kh));
                } else {
                    Integer.highestOneBit(seed);
                }
            }

            // The key hash enters through the rotation kh & 31 and then through t.
            int t = Integer.rotateLeft(h, kh & 31) + ((acc | acc) ^ acc & 0x45) ^ Integer.reverse(seed);
            if ((Integer.bitCount(h) ^ acc) != h) {
                t -= acc ^ t ^ h + acc;
            }

            // With the initial seed 641321, seed & 31 is 9, so h has its low nine bits clear after
            // this shift.
            h = t << (seed & 31);
            acc = seed ^ h;
            String nk = p + kk + Integer.toHexString(Integer.rotateLeft(h, 18) - acc ^ t);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 by 16 into a packed long, walking each row left to right; null
     * rows are skipped.
     */
    public long foldMatrixRows(int[][] mat) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x29A1_F58B;
        int x = 698480011;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                // h is rebuilt from acc, seed and x at each cell rather than carried over.
                h = (acc ^ seed) - ((x | seed) ^ x & 0xC3);
                acc -= Integer.rotateLeft(acc, seed & 31) + (acc - acc);
                x += (h ^ h) + x * h;

                for (int k = 4; k > 0; k--) {
                    // Four rounds; acc changes in the first branch and h in the second, while x
                    // stays fixed.
                    if (h * x != acc) {
                        acc ^= ((h | x) ^ h & 0x3D4) + ((seed | x) ^ x & 0xC);
                    } else {
                        int t = acc + h;
                        h += t ^ t * 139;
                    }
                }
            }
        }

        return ((long) (Integer.rotateLeft(x, 23) - acc ^ h) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals val, or -1;
     * val also seeds h, as target does in indexOfMatch.
     */
    public int findIndex(int[] arr, int val) {
        int h = seed ^ val;
        int acc = 0x29A1_F54D ^ Integer.reverse(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // h ^ h is zero, so diff adds nothing below.
            int diff = h ^ h;
            int p = diff - ((acc | h) ^ acc & 0x2B0);
            int sh = p & 31;
            acc += (p >>> sh) - (h ^ p);
            h ^= h + h + diff;

            for (int j = 2; j > 0; j--) {
                int t = h ^ (Integer.rotateRight(acc, seed & 31) ^ h * p);
                h = t + (t ^ (j - 1));
            }

            // When the rotation of h matches acc, p is cleared, the h update subtracts zero, and
            // the output is built with p = 0.
            if (Integer.rotateLeft(h, sh) == acc) {
                p ^= p;
                h -= (p >>> (v & 31)) + ((p | p) ^ p & 0x183);
            } else {
                acc -= Integer.lowestOneBit(h) ^ h;
            }

            int out = Integer.rotateLeft(p, 10) + acc ^ h;
            // Later matches overwrite idx.
            if (out == val) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f, keeping first-seen order, as countStrings
     * does but with a different state update.
     */
    public Map<String, Integer> countTrimmed(String[] in) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x29A1_F69D;
        int x = 698480285;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = in[i];
            int hs = v == null ? 0 : v.hashCode();

            // The highest set bit of acc XOR h picks one of four updates by its low two bits.
            int opIdx = (Integer.highestOneBit(acc) ^ h) & 3;
            if (opIdx == 1) {
                acc -= (h ^ hs) + (Integer.lowestOneBit(acc) ^ h);
            } else if (opIdx == 2) {
                x -= (h >>> (x & 31)) - (Integer.highestOneBit(hs) ^ h);
            } else if (opIdx == 0) {
                h -= Integer.rotateLeft(x, h & 31) + (x ^ h);
            } else {
                h += acc - seed ^ (acc + acc) * 125;
            }

            int t = acc + (x + h + Integer.rotateRight(h, h & 31));
            acc = t + (Integer.lowestOneBit(hs) ^ t);
            // Parses as (x | acc) ^ (acc & 0x287) ^ ((x | h) ^ (x & 0x19E)).
            x = (x | acc) ^ acc & 0x287 ^ ((x | h) ^ x & 0x19E);

            String vtxt = (in[i] == null ? "" : in[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 25) + acc ^ h) & 31);

            Integer prev = m.get(vtxt);
            m.put(vtxt, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Combines two ints with seed; swapping them keeps x but not the later terms, since a is used
     * on its own.
     */
    public int combineHash(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = bits ^ 0x29A1_F7F5;
        int y;

        // Signed comparison against a, so the branch depends on a's sign as well as on the mixed
        // bits.
        if ((Integer.bitCount(h) ^ x) > a) {
            h ^= bits;
            y = x ^ a ^ (Integer.reverse(x) ^ 0x29A1_F7F5);
        } else {
            // << uses a & 31, so a = 33 shifts by 1.
            y = (698480629 << (a & 31)) - (h + a) * 13;
        }

        int m = x ^ y;
        // m - m is zero, so u equals m.
        int u = m - (m - m);
        int sh = u & 31;
        int d = 698480629 - (Integer.rotateLeft(u, sh) + Integer.rotateRight(h, sh));
        int e = d ^ (d ^ a) + (Integer.reverseBytes(u) ^ h);
        int p = e * a;
        int q = p + (h >> (a & 31) ^ (seed ^ p));

        return Integer.rotateLeft(e, 20) + h ^ q;
    }

    /**
     * Returns running sums of up to 32 packed words: out[i] is the sum of the first i + 1 words,
     * wrapping in 64-bit arithmetic, and out has the capped input's length.
     */
    public long[] cumulativeLongs(int[] in) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F4C7;
        int s = 698479815;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        long[] out = new long[n];
        long run = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // XOR of acc with its byte-reversed form, masked to two bits, picks one of four
            // updates.
            int op = (Integer.reverseBytes(acc) ^ acc) & 3;

            if (op == 1) {
                Integer.lowestOneBit(s);
            } else if (op == 2) {
                s = h ^ seed;
            } else if (op == 0) {
                s = s + acc ^ s;
            } else if (op == 3) {
                acc += h * s ^ s - seed;
            } else {
                s += acc << (h & 31);
            }

            // The input enters only as a rotation amount, so v and v + 32 at the same position
            // give the same word.
            int sh = v & 31;
            int mix = Integer.highestOneBit(acc) ^ s;
            acc ^= Integer.rotateLeft(acc, sh) ^ (mix ^ s);
            h = Integer.rotateRight(s, s & 31) + mix;

            // With words 5 and 7, out would hold 5 and 12.
            run += ((long) (Integer.rotateLeft(s, 8) - acc ^ h) << 32) ^ (s & 0xFFFF_FFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Like foldLongs: reads up to 32 longs from the last capped index down, cuts each to 32 bits,
     * and returns a packed long with x as the low word.
     */
    public long foldLongsAlt(long[] in) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F797;
        int x = 698480535;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            acc = acc - ((h + acc) * 251 ^ Integer.rotateLeft(h, h & 31)) - (h + x) * 501 ^ seed + x;

            int top = Integer.highestOneBit(lo) ^ x;
            h += top + ((acc | seed) ^ acc & 0x399);

            // x + x wraps, so this tests doubled x modulo 2^32 against lo.
            if (x + x == lo) {
                acc = h + h + Integer.rotateLeft(x, seed & 31);
            } else {
                x ^= x - lo - (h + lo) * 339;
            }

            x -= acc - lo;

            // Two rounds, with k = 0 and then 1; h ^ h is zero, so x loses h + k each round.
            for (int k = 0; k < 2; k++) {
                acc -= x + x + ((acc | h) ^ acc & 0x35F);
                x -= h + k + (h ^ h);
            }
        }

        return ((long) (Integer.rotateLeft(x, 2) ^ h ^ acc) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Returns XOR prefix folds of up to 32 packed words: out[i] = out[i - 1] ^ word_i, so words w0
     * and w1 give w0 and w0 ^ w1, and XORing adjacent outputs recovers each word.
     */
    public long[] accumulateLongs(int[] in) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x29A1_F78F;
        int x = 698480527;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        long[] out = new long[n];
        long s = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int c = (x ^ (h << (seed & 31)) - ((acc | seed) ^ acc & 0x1A8)) - (Integer.highestOneBit(seed) ^ h);
            acc -= seed + acc ^ c * c;
            // The input enters here through c - v, and again below as a shift count.
            x = c - v;

            for (int k = 3; k > 0; k--) {
                // Three rounds; each takes its rotation amount from the x of the round before.
                x = Integer.rotateRight(acc, (x ^ h >> (seed & 31)) & 31) + (h + acc);
            }

            h += (x >>> (x & 31)) + (x >>> (v & 31));

            s ^= ((long) (Integer.rotateLeft(x, 26) + acc ^ h) << 32) ^ (x & 0xFFFF_FFFFL);
            out[i] = s;
        }
        return out;
    }

    public int mixPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int c = (x | x) ^ x & 0x385;
        int h = x + x - (c - c);
        int y = x ^ h - x - (x >> (a & 31));

        for (int i = 2; i > 0; i--) {
            if ((c + y) * 549 <= h) {
                y -= y - a;
            } else {
                c = Integer.rotateLeft(y, (i - 1) & 31) ^ (y ^ y);
            }
        }

        return Integer.rotateLeft(c, 1) + h ^ y;
    }

    /**
     * Returns running differences from zero: each packed word is subtracted from s, so out[i] is
     * minus the sum of the first i + 1 words, wrapping in 64 bits.
     */
    public long[] subtractLongs(int[] in) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x29A1_F7FB;
        int acc = 698480635;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        long[] out = new long[n];
        long s = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int j = 0; j < 3; j++) {
                // x is fixed during this loop, so the else branch runs only in the round where j
                // equals x - 26, which needs x between 26 and 28.
                if (x - j != 26) {
                    h = ((h | acc) ^ acc & 0x63) + (seed ^ h);
                } else {
                    acc ^= (acc | h) ^ 0x34B;
                }
            }

            int y = x - (x >> (v & 31));
            int t = y + ((h + y) * 645 ^ Integer.rotateRight(acc, y & 31));
            x = t - (h >> (t & 31));

            int val = Integer.rotateLeft(acc, 3) - x ^ h;
            // The low word here is acc, not x.
            s -= ((long) val << 32) ^ (acc & 0xFFFF_FFFFL);

            out[i] = s;
        }
        return out;
    }

    /**
     * Builds a 13-bucket histogram of up to 64 characters; acc is set once and never updated in
     * the loop, so every character adds the same weight (acc & 3) + 1, and the totals sum to limit
     * times that weight, for example 30 for ten characters at weight 3.
     */
    public int[] stringHistogram(String in) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x29A1_F62C;
        int x = 698480172;

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // The product wraps, so the first branch runs only when the low 32 bits of x * h equal
            // 10.
            if (x * h == 10) {
                int mixed = h ^ (x & 0x21B ^ (x | h));
                h = mixed ^ Integer.rotateLeft(mixed, c & 31);
            } else {
                Integer.rotateLeft(x, h & 31);
                Integer.reverseBytes(x);
            }

            int t = h >>> (h & 31);
            x = t - (h + t) * 747;
            h = h & 0x1E7 ^ (h | x);

            int idx = Integer.rotateLeft(x, 11) ^ h ^ acc;

            // Clearing the sign bit keeps the index in 0..12.
            buckets[(idx & 0x7FFF_FFFF) % 13] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps up to 32 bytes to new bytes from a state started by key ^ seed; the output length
     * equals the capped input length.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int x = Integer.reverse(key ^ seed) ^ 0x29A1_F779;
        int acc = 698480505;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int h = x - (x ^ acc ^ ((x | x) ^ x & 0x2E6));
            // b is sign-extended to int before the mask, so b = -1 gives a shift of 31.
            int sh = b & 31;
            int t = h << sh ^ h * acc;
            int r = t - (h >> (t & 31) ^ acc - b);

            // acc is rotated three times while r loses h each round, so r ends 3 * h lower, with
            // wraparound.
            for (int j = 0; j < 3; j++) {
                acc -= Integer.rotateRight(acc, h & 31) ^ Integer.rotateLeft(acc, seed & 31);
                r -= h;
            }

            x = h + (h >>> (h & 31));

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (r ^ Integer.rotateRight(r, sh) - (x - b) ^ Integer.rotateLeft(acc, 5) ^ x);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, start)) packed longs, as longSequence does, with x as the low word of
     * each.
     */
    public List<Long> longList(int start) {
        int h = seed ^ start;
        int acc = Integer.bitCount(h) ^ 0x29A1_F7E0;
        int x = 698480608;

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, start));

        for (int i = 0; i < lim; i++) {
            // The wrapped product seed * x is compared with the position i.
            if (seed * x < i) {
                x = acc - h;
            } else {
                acc -= acc + x;
            }

            int z = (Integer.bitCount(h) ^ h) - (x + acc);
            // z is fixed here, so the four additions grow h by 4 * (seed ^ z), with wraparound.
            for (int j = 0; j < 4; j++) {
                h += seed ^ z;
            }

            int sh = z & 31;
            int r1 = h ^ (z - h ^ Integer.rotateRight(h, sh));
            x = Integer.rotateRight(acc, sh) + ((seed | z) ^ z & 0x1F4) ^ z;
            h = r1 ^ (Integer.highestOneBit(acc) ^ x);

            int out32 = Integer.rotateLeft(x, 15) ^ h ^ acc;
            long out64 = ((long) out32 << 32) ^ (x & 0xFFFF_FFFFL);

            out.add(out64);
        }

        return out;
    }

    /**
     * Passes the input through a fresh ArrayMixer's scramble and mixes that result with seed, so
     * the outcome also depends on that class.
     */
    public int mixWithScrambler(int in) {
        ArrayMixer mx = new ArrayMixer();
        int p = mx.scramble(in);

        int x = seed ^ p;
        Integer.bitCount(x);
        // x - x is zero, so h starts as the constant rotated by seed & 31.
        int h = x - x + Integer.rotateLeft(698479788, seed & 31);
        int sum = h + x;
        int c = sum * 167;
        int d;

        // Compares the rotated h with h itself as signed ints.
        if (Integer.rotateLeft(h, seed & 31) >= h) {
            c = h ^ Integer.reverseBytes(p);
            d = x + sum * 989;
        } else {
            d = x - (h ^ c ^ (seed ^ x));
        }

        for (int i = 0; i < 4; i++) {
            // Integer.bitCount(i) gives 0, 1, 1, 2 for i = 0..3, so each round subtracts a
            // slightly different term.
            h = h + (h + h ^ seed + d) - (Integer.bitCount(i) ^ d ^ d - c);
        }

        int r = d + ((seed | h) ^ h & 0x2D5 ^ Integer.rotateLeft(h, d & 31));

        return Integer.rotateLeft(h, 2) - c ^ r;
    }

    /**
     * Returns one byte for each of the first 32 positions, from a state started by key ^ seed and
     * stepped by four rounds per position; each byte keeps only the low eight bits of the final
     * mix.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int h = key ^ seed;
        int x = Integer.reverse(h) ^ 0x29A1_F561;
        int acc = 698479969;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            h ^= Integer.rotateLeft(x, x & 31);

            for (int j = 4; j > 0; j--) {
                // Four rounds; the first branch changes h and the second changes x.
                if (Integer.rotateRight(acc, seed & 31) < x) {
                    h ^= Integer.rotateLeft(h, acc & 31) + (x - acc);
                } else {
                    x -= Integer.rotateLeft(h, seed & 31) ^ (Integer.lowestOneBit(acc) ^ x);
                }
            }

            x -= acc - x ^ (x ^ seed);
            // acc follows x, so the next position starts from this position's x.
            acc = x + seed;

            out[i] = (byte) (Integer.rotateLeft(acc, 18) ^ h ^ x);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, reading from position limit - 1 down to 0, with salt folded into
     * the starting state; a null or empty string returns the fold of the initial state.
     */
    public int hashString(String in, int salt) {
        int h = salt ^ seed;
        int x = Integer.bitCount(h) ^ 0x29A1_F503;
        int acc = 698479875;

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int mix;
            // c lies in 0..65535 while the product wraps over the full int range, so this branch
            // runs only when the wrapped product lands exactly on c's value.
            if ((h + seed) * 861 == c) {
                mix = acc - (((h | h) ^ h & 0x2D) + (h + c));
                h += (seed | mix) ^ mix & 0xB5;
            } else {
                mix = Integer.reverseBytes(x) ^ x;
            }

            x ^= (seed + x) * 471 - (x >> (x & 31));
            int m = mix ^ (mix + x ^ (Integer.highestOneBit(c) ^ mix));

            for (int j = 0; j < 2; j++) {
                int t = (x + c) * 651;
                // t ^ t is zero, so x becomes (m + t) * 669, and each round restarts from x + c.
                x = t ^ t ^ (m + t) * 669;
            }

            acc = m ^ (h - m ^ (seed + h) * 487);
            // bitCount adds a value in 0..32.
            h ^= Integer.bitCount(x) ^ acc;
        }

        return Integer.rotateLeft(acc, 11) + x ^ h;
    }

    /**
     * Folds a matrix of up to 16 by 16 cells, read row by row and left to right, into a packed
     * long; null rows are skipped.
     */
    public long foldMatrixAlt(int[][] mat) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x29A1_F660;
        int x = 698480224;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = h + (mat[r][c] ^ h ^ (Integer.bitCount(acc) ^ h));
                int tm = x - Integer.rotateLeft(x, x & 31);
                int d = tm - tm - (acc ^ acc);
                h = v ^ d - d + (d - acc);
                x = d - Integer.rotateRight(d, d & 31);

                // Two bits choose one of four updates to acc, h or x.
                int selIdx = ((x | h) ^ x & 0x3BE) & 3;
                if (selIdx == 1) {
                    acc += h ^ h ^ ((seed | x) ^ x & 0xFF);
                } else if (selIdx == 3) {
                    h ^= seed;
                } else if (selIdx == 2) {
                    x = h * acc;
                } else if (selIdx == 0) {
                    x = Integer.rotateRight(x, h & 31);
                } else {
                    x = (h ^ acc) + Integer.rotateRight(x, h & 31);
                }
            }
        }

        return ((long) (Integer.rotateLeft(x, 5) - acc ^ h) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Offsets |a| and |b| by 1..256, takes their greatest common divisor by repeated remainders,
     * and XORs it with a mixed int; the offsets make both operands at least 1, so the loop ends.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F57D;

        for (int i = 0; i < 2; i++) {
            h ^= Integer.bitCount(acc) ^ 0x29A1_F57D ^ (acc + h) * 787;
            acc ^= (seed | h) ^ h & 0x3B3;
        }

        int t = acc + a;
        int u = h - (Integer.reverse(h) ^ t);
        int c = 0x29A1_F57D ^ t - a - t * u;
        int x = u - (c ^ a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648; x &
        // 0xFF adds 0..255 and the extra 1 rules out zero.
        long absX = Math.abs((long) a) + (x & 0xFF) + 1L;
        long absY = Math.abs((long) b) + (c & 0xFF) + 1L;

        // Euclid's algorithm on the offset magnitudes
        while (true) {
            // For operands 13 and 19 the pairs run (19, 13), (13, 6), (6, 1), (1, 0), and prev is
            // 1 when absX becomes zero.
            long prev = absX;
            absX = absY;
            if (absX == 0L) {
                // The int mix is sign-extended when XORed with the long, so a negative mix also
                // flips all 32 high bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(c, 1) ^ t);
            }
            absY = prev % absX;
        }
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f, keeping first-seen order; equal strings
     * may be counted under different suffixes because the state moves with each element.
     */
    public Map<String, Integer> countHexKeys(String[] in) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F6FD;
        int x = 698480381;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = in[i];
            int hs = v == null ? 0 : v.hashCode();

            // h starts as seed, so with a non-zero seed the first element's h comes from its
            // byte-reversed hash; while h stays non-zero, every element takes that branch.
            h = (h != 0) ? (Integer.reverseBytes(hs) ^ acc) : ((seed | acc) ^ acc & 0x152 ^ x);

            int y = acc - (Integer.reverseBytes(h) ^ h);

            // y + seed wraps; the first branch runs only when it equals exactly 2.
            if (y + seed == 2) {
                h -= (x + x) * 813;
                x = (y << (h & 31)) + (seed ^ y);
            } else {
                y -= y - h + (Integer.bitCount(x) ^ y);
            }

            int t = y + ((h >>> (hs & 31)) - (h + h));
            acc = t + ((t + t) * 107 - Integer.rotateLeft(h, seed & 31));

            x -= Integer.reverseBytes(h) ^ acc ^ Integer.rotateLeft(x, x & 31);

            String txt = ((in[i] == null) ? "" : in[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 28) ^ h ^ acc) & 31);

            Integer prev = m.get(txt);
            m.put(txt, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Mixes one int with seed through three subtract rounds and a final fold.
     */
    public int hashTwistAlt(int in) {
        int h = seed ^ in;
        int acc = 0x29A1_F7EF ^ Integer.reverseBytes(h);
        int x = acc - in;

        for (int t = 3; t > 0; t--) {
            x -= x ^ in;
            acc -= Integer.rotateLeft(x, x & 31);
        }

        // Parses as rotateLeft(...) ^ h ^ (acc + (h >> (seed & 31)) - x * x); inside the rotation,
        // seed * x ^ h << (seed & 31) means (seed * x) ^ (h << (seed & 31)).
        return Integer.rotateLeft(x - (seed * x ^ h << (seed & 31)), 11) ^ h ^ acc + (h >> (seed & 31)) - x * x;
    }

    /**
     * Builds a seven-bucket histogram of up to 64 characters, each character adding a weight of
     * 1..4 taken from its mixed value v.
     */
    public int[] modHistogram(String in) {
        int h = seed;
        Integer.bitCount(h);

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[7];
        int x = 698480259;

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // c is widened to int, so c ^ x uses the full 32-bit x.
            int v = ((c ^ x) + h) * 327 - ((x | h) ^ x & 0x231);

            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(h) ^ v) == j) {
                    // v XOR (its lowest set bit XOR v) leaves only that bit, so v becomes its own
                    // lowest set bit, or zero if v was zero.
                    v ^= Integer.lowestOneBit(v) ^ v;
                } else {
                    x -= Integer.rotateLeft(x, x & 31);
                }
            }

            x = x - v ^ ((seed | v) ^ v & 0x38);

            // The sign bit is cleared so that % 7 gives 0..6.
            int idx = ((Integer.rotateLeft(x, 9) ^ h ^ v) & 0x7FFF_FFFF) % 7;
            buckets[idx] += (v & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters after reversing them, so pieces hold text backwards; a piece
     * ends after each character for which the mixed value is even.
     */
    public String[] splitAlt(String in) {
        int h = seed;
        Integer.reverse(h);

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 698480464;

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int t = (Integer.reverseBytes(h) ^ h) - (h + x);

            for (int j = 3; j > 0; j--) {
                // Three rounds; the first branch changes t using c, and the second changes h.
                if ((t + x) * 237 <= x) {
                    t ^= (h + c) * 405;
                } else {
                    h += x * x - Integer.rotateRight(h, t & 31);
                }
            }

            x = h ^ t ^ ((h | h) ^ h & 0x25E);
            cur.append(c);

            int k = ((Integer.rotateLeft(x, 3) + t ^ h) & 1) == 0 ? 1 : 0;

            if (k != 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters, read from the last capped position back to the first, with salt
     * folded into h.
     */
    public int hashStringSeeded(String in, int salt) {
        int h = salt ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x29A1_F4AB;
        int x = 698479787;

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int t = x ^ Integer.rotateRight(acc, h & 31) + (Integer.lowestOneBit(c) ^ x);
            x = t ^ ((acc | acc) ^ acc & 0x250) + acc * t;

            // Values 2 and 3 both go to the final branch.
            int r = (acc ^ h) & 3;
            if (r == 1) {
                h -= x >>> (c & 31);
            } else if (r == 0) {
                h += (h | acc) ^ h & 0x3B4;
            } else {
                x -= Integer.rotateRight(x, acc & 31) - (acc + h);
            }

            acc += seed * x;

            for (int j = 4; j > 0; j--) {
                // The ternary picks either the squared term or a rotation of acc, and the chosen
                // value is XORed into x four times in a row, with x changing each round.
                x ^= (Integer.highestOneBit(seed) ^ acc) >= x ? x * x + (acc - x) : Integer.rotateRight(acc, x & 31);
            }

            h ^= (c | h) ^ h & 0x2DD ^ acc - x;
        }

        return Integer.rotateLeft(x, 13) ^ h ^ acc;
    }

    /**
     * Groups up to 32 inputs, read from last to first, into at most 15 lists keyed 0..14; the map
     * keeps buckets in order of first use, and each list keeps read order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] in) {
        int h = seed;
        // acc is set here and never reassigned in the loop, so each stored value is v ^ acc with
        // the same acc, and XOR with that acc restores the input.
        int acc = Integer.reverse(h) ^ 0x29A1_F4FB;
        int x = 698479867;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> mm = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            int t = x ^ acc + x;
            Integer.rotateLeft(t, seed & 31);
            for (int j = 3; j > 0; j--) {
                t -= seed ^ h;
            }

            int u = h + (t + h + (t + t) * 893);
            x = t + (Integer.rotateRight(u, seed & 31) ^ ((u | seed) ^ u & 0x1AE));

            if (((u | seed) ^ u & 0x9C) != 1) {
                h = u + (seed ^ x);
            } else {
                h = u ^ (u + 1) * 99;
            }

            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int bucket = ((Integer.rotateLeft(x, 6) - acc ^ h) & 0x7FFF_FFFF) % 15;

            List<Integer> lst = mm.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                mm.put(bucket, lst);
            }
            lst.add(v ^ acc);
        }

        return mm;
    }

    /**
     * Combines two ints with seed; a is used beyond the first XOR, so argument order can matter.
     */
    public int twistPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverse(x) ^ 0x29A1_F611;
        int m = h ^ ((h | 0x29A1_F611) ^ h & 0x46 ^ ((x | a) ^ x & 0x17B));
        int y = m + ((m + 698480145) * 665 + (0x29A1_F611 ^ x));

        for (int j = 2; j > 0; j--) {
            // The constant is odd, so its lowest set bit is 1, and 1 ^ y is y - 1 for odd y and y
            // + 1 for even y; the first branch therefore runs for odd y and the second for even y.
            if ((Integer.lowestOneBit(698480145) ^ y) <= y) {
                y ^= Integer.rotateRight(698480145, y & 31) ^ (y ^ 0x29A1_F611);
            } else {
                x += (j + 698480144) * 231 + seed * y;
            }
        }

        int z = (x ^ x + a - ((x | y) ^ x & 0x28A)) * y ^ Integer.rotateLeft(698480145, y & 31);
        return y ^ (698480145 + a) * 595 - Integer.rotateLeft(z, a & 31) ^ (z ^ Integer.rotateLeft(698480145, 7));
    }

    public int roundHash(int in) {
        int h = seed ^ in;
        int acc = Integer.reverse(h) ^ 0x29A1_F4C9;
        // acc cancels out, so x starts as -698479817, with int wraparound, for any input.
        int x = acc - (698479817 + acc);

        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(h, 9) < h) {
                h ^= seed ^ x;
            } else {
                x ^= ((x | x) ^ x & 0xB5) + x * h;
            }
        }

        // The constant cancels out, so d is -in, and Integer.MIN_VALUE maps to itself.
        int d = 698479817 - (in + 698479817);
        // By precedence this is (x + d) ^ d.
        int y = x + d ^ d;

        for (int j = 3; j > 0; j--) {
            if ((seed + x) * 669 <= h) {
                y += Integer.reverseBytes(y) ^ x;
            } else {
                y ^= (h + x) * 843 ^ x - j;
            }
        }

        return Integer.rotateLeft(y, 17) - x ^ h;
    }

    /**
     * Builds a nine-bucket histogram of up to 64 characters; acc is fixed before the loop, so each
     * character adds the same weight (acc & 3) + 1 to the bucket its state selects.
     */
    public int[] spreadChars(String in) {
        int h = seed;
        int acc = 0x29A1_F786 ^ Integer.bitCount(h);

        String s = in == null ? "" : in;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int x = h ^ acc;
            int y = x + (x >>> (h & 31));
            int v = c ^ (y ^ ((acc + c) * 413 ^ ((h | y) ^ h & 0x306)));

            for (int j = 0; j < 4; j++) {
                v = acc >>> (h & 31) ^ h >> (seed & 31);
                h = v << (v & 31);
            }

            // The sign bit is cleared so that % 9 gives 0..8.
            int idx = ((Integer.rotateLeft(v, 12) + acc ^ h) & 0x7FFF_FFFF) % 9;
            buckets[idx] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Groups up to 32 inputs, read in order, into lists keyed 0..15; the TreeMap iterates keys in
     * ascending order, and each list keeps read order.
     */
    public Map<Integer, List<Integer>> groupTree(int[] in) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x29A1_F4ED;
        int x = 698479853;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> mm = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The low two bits of the wrapped product h * seed pick one of four updates.
            int op = h * seed & 3;
            if (op == 2) {
                h ^= acc >>> (v & 31);
            } else if (op == 1) {
                acc = (x + x) - x * x;
            } else if (op == 0) {
                acc = ((x | h) ^ x & 0x2C3) - x * v;
            } else {
                h += (acc | h) ^ acc & 0x1A1 ^ x - acc;
            }

            int t = acc + (x >> (x & 31));
            x += x * v - seed * h;
            acc = t ^ (Integer.reverse(t) ^ t) - (x + t);

            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(x, seed & 31) <= j - 1) {
                    acc += h >> (h & 31);
                } else {
                    h = acc - (j - 1) + (seed + x);
                }
            }

            h -= (x + x) * 719 - acc * v;

            int bucket = ((Integer.rotateLeft(x, 7) ^ h ^ acc) & 0x7FFF_FFFF) % 16;

            List<Integer> lst = mm.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                mm.put(bucket, lst);
            }
            // Unlike groupByModulo, acc changes with every element, so each stored value is XORed
            // with a different acc.
            lst.add(v ^ acc);
        }

        return mm;
    }

    /**
     * Offsets |a| and |b| by 1..256, runs the same remainder loop as gcdLong, and XORs the
     * resulting divisor with a mixed int.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x29A1_F777;
        int t = (x ^ Integer.highestOneBit(x)) - (seed + h);

        // The rotation amount comes from t, and two bits of the result pick one of four
        // adjustments.
        int c = Integer.rotateRight(698480503, t & 31) & 3;
        if (c == 1) {
            h ^= (seed ^ t) + (t - 698480503);
        } else if (c == 2) {
            int m = 0x29A1_F777 | h;
            t += (m ^ 0x161) - (m ^ 0x131);
        } else if (c == 0) {
            // h -= h leaves h at zero.
            h -= h;
        } else {
            h -= (Integer.lowestOneBit(a) ^ t) - (698480503 + t);
        }

        int[] vals = new int[2];
        int sq = h * h;
        vals[0] = seed ^ h;
        vals[1] = (sq + a) * 927;
        // vals is filled before the loop, so both rounds use the h and sq from before it.
        for (int k = 0; k < 2; k++) {
            t ^= vals[k] * sq + (sq - t);
        }

        int d = h - (h + h);
        int r = Integer.rotateRight(t, sq & 31) - (t >>> (a & 31));
        int y = (Integer.lowestOneBit(d) ^ d) - ((sq | d) ^ sq & 0x53) ^ r;

        long absA = Math.abs((long) a) + (y & 0xFF) + 1L;
        // Both offsets keep the operands at least 1, so the remainder loop starts from non-zero
        // values and ends.
        long absB = Math.abs((long) b) + (sq & 0xFF) + 1L;

        // Euclid's algorithm on the offset magnitudes
        while (true) {
            long prev = absA;
            absA = absB;
            if (absA == 0L) {
                // Parses as prev ^ (y ^ (rotateLeft(sq, 28) + d)), with the int part sign-extended
                // to long.
                return prev ^ (y ^ Integer.rotateLeft(sq, 28) + d);
            }
            absB = prev % absA;
        }
    }

    /**
     * Derives one int for each of the first 32 positions, then sorts those values by insertion
     * sort, ascending or descending.
     */
    public int[] sortInsertion(int[] in, boolean descending) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x29A1_F5F6;
        int x = 698480118;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            if (((acc | x) ^ acc & 0x31A) == h) {
                acc ^= x * x ^ (h ^ h);
            } else {
                h ^= x + h ^ acc;
            }

            int tmp = x + (x + h) * 689;
            int mag = (acc ^ h) - (acc ^ seed);

            acc = mag ^ (tmp ^ (tmp ^ seed) + (tmp + seed)) + mag;
            x = Integer.reverse(acc) ^ acc;
            out[i] = Integer.rotateLeft(x, 7) ^ h ^ acc;
        }

        // Each key moves left past elements that should follow it; the strict comparison stops at
        // equal values, so equal values keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Descending shifts smaller elements right and ascending shifts larger ones, so
                // derived values 3, 1, 2 sorted ascending become 1, 2, 3.
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * After the first XOR only x, seed and values derived from them are used, so foldPair(a, b)
     * equals foldPair(b, a).
     */
    public int foldPair(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int h = (seed ^ x) - Integer.rotateLeft(x, x & 31);
        int k = h - Integer.rotateRight(h, seed & 31);
        int t = Integer.highestOneBit(seed) ^ k;
        int q = t - (k >>> (seed & 31)) ^ 0x29A1_F52A;
        int y = x + (seed * k + (Integer.reverseBytes(k) ^ x));

        // Two rounds; q is updated with the k just changed in the same round.
        for (int j = 2; j > 0; j--) {
            k -= Integer.rotateRight(q, seed & 31);
            q -= (y + q) * 375 + (k + q);
        }

        return y ^ Integer.rotateLeft(q, 2) + k;
    }
}
