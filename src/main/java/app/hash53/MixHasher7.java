/*
 * Provides independent seeded mixing routines. They turn ints, longs, bytes, strings, arrays,
 * matrices and maps into scrambled ints and longs, printable strings, chunk lists, histograms,
 * bucket maps, running totals and index lookups. Each method copies the public seed and a few
 * constants into local int state, folds each input element into that state with shifts, rotations,
 * wrapping multiplications and xors, and builds its output from the per-step or final state. No
 * method assigns an instance field, so calls do not affect one another and may run in any order;
 * only the seed value at call time changes results. Inputs are clamped (arrays to 32, matrices to
 * 16x16, strings to 64 characters, sequence lengths to 64) and anything past the cap is ignored.
 */
package app.hash53;

import app.hash139.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines. Inputs are capped: arrays at 32 elements,
 * matrices at 16x16 and strings at 64 characters.
 */
public final class MixHasher7 {

    /**
     * Assigned once by the constructor and fixed for the life of the instance.
     */
    public final long baseKey;
    /**
     * Public and mutable. The methods read it at call time, so two instances with equal seeds give
     * equal outputs for equal inputs, and assigning a new value changes the results of later
     * calls.
     */
    public int seed = 394313;

    /**
     * Only baseKey is set here; seed keeps its field initializer value.
     */
    public MixHasher7() {
        baseKey = 778592158L;
    }

    /**
     * Generate a sequence of pseudo-random longs; the index also gives the length (at most 64).
     */
    public List<Long> sequenceLongs(int index) {
        // mix ties the index to the seed, so the same index under another seed yields a different
        // sequence; the index is both a mixing input and the requested length.
        int mix = seed ^ index;
        int tag = 778592465;
        int state = Integer.reverse(mix) ^ 0x2e6860d1;
        List<Long> seq = new ArrayList<Long>();
        // Clamps the length to 0..64: index -5 gives an empty list, index 10 gives ten values and
        // index 100 gives 64.
        int lim = Math.min(64, Math.max(0, index));
        for (int v = 0; v < lim; v++) {
            // mix is not reassigned inside this loop, so every step uses the same shift amount,
            // 0..31, taken from its low five bits.
            int shift = mix & 0x1f;
            // The right shift is arithmetic, so a negative tag fills with ones from the left.
            int t = tag + ((tag >> shift) - Integer.rotateRight(state, shift));
            // state - (t + state) wraps to -t, so the new state is the negation of t; for example
            // t = 5 leaves state = -5.
            state -= t + state;
            int u = t - t * state;
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(u);
                u = mix - mix;
            }
            tag = u - ((state + state) * 517 - state * u);
            // Addition binds tighter than xor, so the rotated tag and state are summed before mix
            // is xored in.
            int combined = Integer.rotateLeft(tag, 11) + state ^ mix;
            // Packs combined into the high 32 bits and tag into the low 32. The 0xFFFFFFFFL mask
            // stops sign extension: for tag = -1 the low half becomes 0xFFFFFFFF and the high half
            // stays combined, whereas an unmasked (long) -1 would flip every bit of combined.
            seq.add(((long) combined) << 32 ^ (tag & 0xFFFFFFFFL));
        }
        return seq;
    }

    /**
     * Mix an integer array and return the mixed values sorted.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        // s, p and q carry over from element to element, so each output depends on every earlier
        // element as well as on its own value.
        int s = seed;
        int p = 778592892;
        int q = Integer.reverseBytes(s) ^ 0x2e68627c;
        // A null array gives length 0 and an empty result. Longer arrays contribute only their
        // first 32 elements, and the output has exactly n entries.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int r = 3;
            // The do-while runs exactly three times (r = 3, 2, 1). Because & binds tighter than ^
            // and ^ tighter than |, the test reads ((s | p) ^ (s & 0x2d8)) != r.
            do {
                q ^= ((s | p) ^ s & 0x2d8) != r ? (s | val) ^ s & 0x1b2 ^ (p ^ p) : (q + r) * 553;
            } while (--r > 0);
            // The right-hand side is evaluated with the old s. The shift binds tighter than ^,
            // giving ((p + q) * 119) ^ (q << (s & 0x1f)).
            s += (p + q) * 119 ^ q << (s & 0x1f);
            int w = p + (q + q ^ s - q);
            // Four passes; each pass replaces either q or s, depending on a signed comparison with
            // the current s.
            for (int j = 0; j < 4; j++) {
                if (((q | j) ^ q & 0x6c) < s) {
                    q = Integer.lowestOneBit(s) ^ s;
                } else {
                    s = (s | w) ^ w & 0x38 ^ w >>> (j & 0x1f);
                }
            }
            int mixed = w - ((val | w) ^ w & 0xa7);
            // The rotation amount comes from the seed field, not from the evolving s, so it is the
            // same for every element of one call.
            p = mixed + Integer.rotateLeft(mixed, seed & 0x1f);
            // out[i] holds the mixed value of arr[i] only until the sort below reorders it, so
            // output positions do not track input positions.
            out[i] = Integer.rotateLeft(p, 15) ^ s ^ q;
        }
        // simple selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparisons are strict, so among equal values the first one found stays
                // best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * GCD-based mixing fold.
     */
    public long gcdMix(int a, int b) {
        // h folds both operands and the seed together; it seeds k, la and pr below.
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2e686022;
        // The logical shift takes its count from the low five bits of a, so a = 33 shifts h by 1.
        int la = h - (h >>> (a & 0x1f));
        int s = seed;
        int pr = 0x2e686022 ^ s ^ (la + s) * 625;
        // Two passes with idx = 2 and 1, so the test compares against 1 and then 0.
        for (int idx = 2; idx > 0; idx--) {
            if (((la | pr) ^ la & 0x3a9) <= idx - 1) {
                k += la * k;
            } else {
                pr = (Integer.reverse(idx - 1) ^ la) - (k >>> (seed & 0x1f));
            }
        }
        int acc = k - (pr - k + (Integer.highestOneBit(pr) ^ la));
        for (int round = 0; round < 2; round++) {
            // The product acc * la wraps on overflow, so its sign, and with it the branch taken,
            // can differ from the sign of the mathematical product.
            if (acc * la < pr) {
                acc ^= acc + a + acc * pr;
            } else {
                acc += Integer.rotateLeft(acc, la & 0x1f) - (seed + pr);
            }
        }
        int dist = la ^ (pr * a ^ (Integer.bitCount(pr) ^ acc));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs(-2147483648L) is
        // 2147483648. Adding a byte-sized value and 1 makes ua and ub at least 1, e.g. a = 0 with
        // dist & 0xff = 5 gives ua = 6.
        long ua = Math.abs((long) a) + (dist & 0xff) + 1L;
        long ub = Math.abs((long) b) + (pr & 0xff) + 1L;
        long acc_g = ua, ch_g = ub;
        long rem_g;
        // Euclid's algorithm. For ua = 12 and ub = 18 the pairs go (12,18), (18,12), (12,6),
        // (6,0), leaving 6. Both operands are at least 1, so no modulo by zero occurs and the
        // result lies between 1 and min(ua, ub).
        while (ch_g != 0) { rem_g = acc_g % ch_g; acc_g = ch_g; ch_g = rem_g; }
        long gcdV = acc_g;
        // The int expression is dist ^ (rotateLeft(pr, 29) - acc), sign-extended to long before
        // the xor. gcdV stays below 2^32, so the upper 32 bits of the result are all zeros or all
        // ones depending on the sign of that int.
        return gcdV ^ (dist ^ Integer.rotateLeft(pr, 29) - acc);
    }

    /**
     * Compute a mixed int from two inputs.
     */
    public int mixPair(int x, int y) {
        int[] scratch = new int[3];
        int mixed = y ^ x ^ seed;
        int stateA = Integer.bitCount(mixed) ^ 0x2e686360;
        // The leading constant is added to the first parenthesized difference before the xor.
        // (stateA | stateA) ^ (stateA & 0xec) is evaluated as written, and (mixed + x) is then
        // subtracted from it.
        int stateB = 778593120 + ((mixed ^ 0x2e686360) - (mixed ^ x)) ^ ((stateA | stateA) ^ stateA & 0xec) - (mixed + x);
        int rotated = Integer.rotateRight(stateB, mixed & 0x1f);
        // The left shift uses the seed's low five bits, so its amount is fixed for a given seed.
        int acc = mixed << (seed & 0x1f) ^ rotated;
        scratch[0] = acc << (stateB & 0x1f);
        scratch[1] = Integer.highestOneBit(x) ^ stateB;
        scratch[2] = Integer.reverse(x) ^ stateB;
        for (int i = 0; i < 3; i++) {
            stateB = Integer.rotateLeft(stateA, scratch[i] & 0x1f);
        }
        // Addition binds tighter than xor: (rotateLeft(stateB, 19) + stateA) ^ acc.
        return Integer.rotateLeft(stateB, 19) + stateA ^ acc;
    }

    /**
     * Map the reversed text (at most 64 chars) to printable characters.
     */
    public String digestString(String text) {
        int s = seed;
        int u = 778592862;
        int v = Integer.reverse(s) ^ 0x2e68625e;
        // A null text is treated as empty and yields an empty string.
        String src = (text == null) ? "" : text;
        // Only the first 64 characters are kept, and they are walked from index safeLen - 1 down
        // to 0. A 100-character text is read as characters 63, 62, ..., 0, not as its last 64
        // characters.
        int safeLen = Math.min(src.length(), 64);
        StringBuilder strBld = new StringBuilder();
        for (int pos = 0; pos < safeLen; pos++) {
            char ch = src.charAt(safeLen - 1 - pos);
            // The selector is the low two bits of reverse(u) ^ u, so one of the four updates runs
            // per character, and u drives which state word changes.
            switch ((Integer.reverse(u) ^ u) & 3) {
                case 0: s ^= (seed + u) * 155; break;
                case 1: s -= v * v; break;
                case 2: v -= u * u - (s << (u & 0x1f)); break;
                case 3: v += Integer.rotateLeft(s, ch & 0x1f); break;
                default: u = s + v; break;
            }
            // Precedence gives u - ((u ^ s) + ((u | ch) ^ (ch-free u & 0x235))), i.e. ch only
            // enters through the u | ch term.
            int w = u - ((u ^ s) + ((u | ch) ^ u & 0x235));
            int x = s - ((ch | s) ^ s & 0x121);
            int y = x ^ (v ^ x);
            s = y ^ (y ^ y);
            u = (w ^ Integer.reverseBytes(seed)) - ((s | v) ^ s & 0x4e);
            // Masking to six bits and adding 32 yields codes 32..95, ASCII space through
            // underscore, so the output has one printable character per processed input character.
            strBld.append((char) (((Integer.rotateLeft(u, 2) + v ^ s) & 0x3f) + 32));
        }
        return strBld.toString();
    }

    /**
     * Fold a long array (both halves of each value) into a hash value.
     */
    public long hashLongs(long[] longs) {
        int s = seed;
        int t = 778592201;
        int u = Integer.reverseBytes(s) ^ 0x2e685fc9;
        // A null array processes nothing, so the result then depends only on the seed and the
        // constants.
        int safeN = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int v = 0; v < safeN; v++) {
            long val = longs[v];
            // Folds the two halves of the long by xor: 0x0000000100000001L folds to 0, the same lo
            // as 0L.
            int lo = (int) (val ^ (val >>> 32));
            int shift = lo & 0x1f;
            // The shift amount comes from the element's folded value, so the data steers how far t
            // and u move.
            int mixed = u + ((t << shift) - Integer.rotateLeft(u, shift));
            // The product wraps on overflow, and the signed comparison with t picks between
            // updating s and updating t.
            if ((t + mixed) * 505 <= t) {
                s = (s ^ (Integer.highestOneBit(seed) ^ s)) + ((t | t) ^ t & 0x22c ^ mixed << (t & 0x1f));
            } else {
                t ^= s - seed - (t ^ mixed);
            }
            int w = s + (t + s);
            u = mixed - (w - seed);
            // w's lowest set bit xored with t is compared with w, choosing whether u absorbs w.
            if ((Integer.lowestOneBit(w) ^ t) == w) {
                int prod = u * w;
                t -= prod - prod;
            } else {
                u += w;
            }
            // s carries this element's byte-reversed fold into the next round; e.g. lo =
            // 0x01020304 enters as 0x04030201.
            s = w ^ (Integer.reverseBytes(lo) ^ w);
        }
        // The high half is (rotateLeft(t, 13) - u) ^ s and the low half is t, masked so its sign
        // does not spill into the high half.
        return ((long) (Integer.rotateLeft(t, 13) - u ^ s)) << 32 ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Mix an int through a small pipeline.
     */
    public int mixInt(int x) {
        // The three pipe entries supply, through their low five bits, the rotation of zz in each
        // pass below.
        int[] pipe = new int[3];
        int y = seed ^ x;
        int rev = Integer.reverse(y) ^ 0x2e68634d;
        // Subtraction binds tighter than xor, so zz = y ^ (y - 778593101).
        int zz = y ^ y - 778593101;
        // Likewise w = rev ^ (zz - rev).
        int w = rev ^ zz - rev;
        int acc = 778593101 - (w - zz);
        int rr = (w + x) * 133;
        // acc's low five bits give a shift of 0..31 that both rotates rr and rotates acc.
        int shift = acc & 0x1f;
        pipe[0] = Integer.rotateRight(rr, shift);
        pipe[1] = zz * zz;
        pipe[2] = Integer.rotateLeft(acc, shift);
        // acc is reduced three times by zz rotated right by the amounts taken from pipe[0],
        // pipe[1] and pipe[2].
        for (int i = 0; i < 3; i++) {
            acc -= Integer.rotateRight(zz, pipe[i] & 0x1f);
        }
        // Evaluated as (rotateLeft(acc, 9) - rr) ^ zz.
        return Integer.rotateLeft(acc, 9) - rr ^ zz;
    }

    /**
     * Hash a 2D array and return the combined hash.
     */
    public long hashMatrix(int[][] mat) {
        int s = seed;
        int t = 778592280;
        int u = Integer.reverseBytes(s) ^ 0x2e686018;
        // A null matrix has no rows. Rows are visited top to bottom and cells left to right, each
        // row capped at 16 columns, so jagged rows of different lengths are allowed.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            // Skipping a null row leaves the state untouched, so a null row and an empty row hash
            // the same.
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = mat[r][c];
                // acc is rebuilt for each cell from t and the seed, so it starts each cell from
                // the previous cell's t.
                int acc = t - (seed + t);
                for (int i = 1; i > 0; i--) {
                    // For non-negative u the arithmetic shift never yields a larger value, so only
                    // a negative u takes the first branch; e.g. u = -8 has shift 24 and -8 >> 24 =
                    // -1, which is greater.
                    if (u >> (u & 0x1f) > u) {
                        s -= acc ^ val;
                    } else {
                        s ^= (s | u) ^ s & 0x24b;
                    }
                }
                // Two passes with j = 0 and 1, so u is rotated right by 0 and then by 1 in the
                // subtracted term.
                for (int j = 0; j < 2; j++) {
                    acc += Integer.rotateLeft(acc, val & 0x1f);
                    s -= (Integer.highestOneBit(acc) ^ s) - Integer.rotateRight(u, j & 0x1f);
                }
                // Parses as ((u - (s >> (u & 0x1f))) + acc) ^ (val ^ acc).
                u = u - (s >> (u & 0x1f)) + acc ^ (val ^ acc);
                t = acc + (u + acc - acc * u);
            }
        }
        // The high half is rotateLeft(t, 13) ^ s ^ u and the low half is t, masked.
        return ((long) (Integer.rotateLeft(t, 13) ^ s ^ u)) << 32 ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Hash a long array in reverse order.
     */
    public long hashLongsReversed(long[] longs) {
        int s = seed;
        int t = 778592914;
        int u = Integer.reverseBytes(s) ^ 0x2e686292;
        // Clamping happens before reversal, so a 40-element array is processed from index 31 down
        // to 0, i.e. the first 32 elements backwards, not the last 32.
        int safeN = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < safeN; idx++) {
            long val = longs[safeN - 1 - idx];
            // Same half-folding as hashLongs: the two 32-bit halves are xored into one int.
            int lo = (int) (val ^ (val >>> 32));
            int extra = s + ((u + u) * 219 + Integer.rotateRight(t, seed & 0x1f));
            t ^= t;
            int mid = extra ^ (Integer.highestOneBit(seed) ^ u ^ (Integer.reverseBytes(u) ^ u));
            int w = mid + (u * mid ^ t - seed);
            int r = 4;
            int shift;
            // Four passes (r = 4..1); each recomputes shift from t and compares the rotated t with
            // the pass counter.
            do {
                shift = t & 0x1f;
                if (Integer.rotateLeft(t, shift) != r) {
                    int rv = Integer.reverse(lo) ^ t;
                    u = u + seed ^ rv;
                } else {
                    u += u * t + Integer.rotateLeft(t, u & 0x1f);
                }
            } while (--r > 0);
            for (int i = 0; i < 3; i++) {
                int x = u ^ w;
                // The comparison is signed, so any negative u ^ w takes the second branch.
                if (x > 16) {
                    u = Integer.bitCount(w) ^ w ^ x;
                } else {
                    u -= Integer.rotateLeft(w, w & 0x1f) + (u - i);
                }
            }
            // shift still holds the value from the last do-while pass.
            s = Integer.rotateRight(t, shift);
        }
        // The high half is rotateLeft(t, 7) ^ s ^ u and the low half is t, masked.
        return ((long) (Integer.rotateLeft(t, 7) ^ s ^ u)) << 32 ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Mix an int array through a pattern-based pipeline.
     */
    public int[] mixArray(int[] arr) {
        int s = seed;
        int t = 778592911;
        int u = Integer.reverse(s) ^ 0x2e68628f;
        // A null array yields an empty result. Otherwise there is one output per input in input
        // order, each depending on all earlier elements through s, t and u.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int sOr = s | s;
            // Parses as ((s & 0x13c) ^ sOr) & 3, a value 0..3. The default branch handles 3 and
            // updates t from val's lowest set bit.
            switch ((s & 0x13c ^ sOr) & 3) {
                case 0: u += sOr ^ s & 0x1e1; break;
                case 1: s ^= (t + t) * 333; break;
                case 2: s ^= u ^ s; break;
                default: t ^= Integer.lowestOneBit(val) ^ t; break;
            }
            // Four passes; s - seed can wrap, so the signed test against 10 may pick either branch
            // for large values.
            for (int j = 4; j > 0; j--) {
                if (s - seed < 10) {
                    s = t ^ t;
                } else {
                    t = (s + s) * 721 - Integer.rotateRight(s, u & 0x1f);
                }
            }
            t ^= s + t;
            // Parses as (s - ((s | s) ^ (s & 0x9d)) - val) ^ (seed + u); this is where the element
            // value enters s.
            s = s - ((s | s) ^ s & 0x9d) - val ^ seed + u;
            int w = u - (s - u + (val + u) * 813);
            u = w ^ (t ^ w);
            // The output is taken after all three state words have absorbed this element.
            result[i] = Integer.rotateLeft(t, 9) ^ s ^ u;
        }
        return result;
    }

    /**
     * Mix a single int with an alternative pipeline.
     */
    public int mixValue(int x) {
        // The input and seed are combined and bit-reversed before any mixing.
        int rev = Integer.reverse(seed ^ x);
        int acc = 778593132;
        int tmp = rev ^ 0x2e68636c;
        Integer.rotateLeft(tmp, 12);
        int x2 = Integer.lowestOneBit(778593132) ^ tmp;
        // The left operand is the constant shifted right by the seed's low five bits, and the
        // branch depends on whether it equals tmp.
        if (778593132 >>> (seed & 0x1f) != tmp) {
            x2 ^= Integer.rotateRight(778593132, x2 & 0x1f) - (tmp + x) * 581;
            acc = 778593132 - x2 ^ (seed ^ 0x2e68636c);
        } else {
            tmp = tmp * x2 + 778593060;
        }
        // The do-while runs twice; both acc and x2 are updated from tmp and x on each pass.
        int r = 2;
        do {
            acc ^= (tmp + x) * 515 + (acc + x2);
            x2 -= tmp << (x2 & 0x1f);
        } while (--r > 0);
        int sh = x2 ^ Integer.rotateRight(tmp, x & 0x1f);
        // Evaluated as acc - ((highestOneBit(x) ^ acc) + (reverseBytes(acc) ^ acc)).
        int w = acc - ((Integer.highestOneBit(x) ^ acc) + (Integer.reverseBytes(acc) ^ acc));
        // Addition binds tighter than xor: (rotateLeft(..., 29) + tmp) ^ sh.
        return Integer.rotateLeft(w - (Integer.highestOneBit(seed) ^ w), 29) + tmp ^ sh;
    }

    /**
     * Copy a map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String pfx) {
        int s = seed;
        int t = 778593110;
        int u = Integer.reverse(s) ^ 0x2e686356;
        // The result is a new LinkedHashMap that follows src's iteration order. src itself is not
        // modified, and a null src yields an empty map.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (src == null) return result;
        // A null prefix is treated as empty.
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then used as a key
            // like any other.
            String key = String.valueOf(entry.getKey());
            // The key's hash feeds state that carries across entries, so the same key gets a
            // different suffix when different entries precede it.
            int h = key.hashCode();
            int z = t + (s * u + (t + h));
            t = z + Integer.rotateLeft(z, seed & 0x1f);
            int base = seed;
            int w = s - (u * t - ((u | base) ^ u & 0x161));
            u ^= base;
            // The product wraps, so the signed comparison can go either way for large values.
            if (t * u <= u) {
                int mk = (w + t) * 5 ^ Integer.rotateLeft(u, h & 0x1f);
                s = mk + ((mk + mk) * 423 + ((h | u) ^ u & 0x1fd));
            } else {
                s = (u ^ u) - (h ^ t);
            }
            // The new key is prefix, then key, then the mixed int as unsigned lowercase hex of 1
            // to 8 digits ("0" for zero). Keys such as "a" with suffix "1f" and "a1" with suffix
            // "f" both become "a1f"; the later put then replaces the earlier value, and the result
            // has fewer entries than src.
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 19) - u ^ s);
            // Null values also become the text "null".
            result.put(k2, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mix an int by its bit count plus xor with seed.
     */
    public int mixBits(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed);
        int tag = 778592201;
        int state = bits ^ 0x2e685fc9;
        int acc;
        // The product wraps before the signed comparison with x.
        if ((state + 778592201) * 107 > x) {
            acc = state - (778592201 + mixed);
            tag = Integer.reverse(778592201) ^ acc;
        } else {
            acc = state + (state * mixed + (state - seed));
        }
        // Parses as tag ^ (seed ^ acc ^ (tag - x)).
        int folded = tag ^ (seed ^ acc ^ tag - x);
        int shift = mixed & 0x1f;
        // Parses as acc - (((x + mixed) * 929) ^ (mixed << shift)).
        int step = acc - ((x + mixed) * 929 ^ mixed << shift);
        int result = step + (step << (step & 0x1f));
        // Two passes, each adding result - mixed minus result rotated right by the fixed shift.
        for (int i = 0; i < 2; i++) {
            result += result - mixed - Integer.rotateRight(result, shift);
        }
        // Evaluated as (rotateLeft(folded, 7) - result) ^ mixed.
        return Integer.rotateLeft(folded, 7) - result ^ mixed;
    }

    /**
     * Hash a 2D array with reverse column traversal.
     */
    public long hashMatrixReverse(int[][] mat) {
        int s = seed;
        int t = 778593058;
        int u = Integer.reverse(s) ^ 0x2e686322;
        // Same clamps as hashMatrix: at most 16 rows and 16 columns per row, with null rows
        // skipped.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Within the first 16 columns the cells are read right to left; a 20-column row
                // visits columns 15 down to 0. Rows are still taken top to bottom.
                int val = mat[r][cols - 1 - c];
                int iter = 2;
                // Two passes (iter = 2, 1). The first branch folds val into s; the other only
                // advances t.
                do {
                    if ((t + s) * 643 != s) {
                        s = (s + val) * 765 - (seed + t);
                    } else {
                        t = (t + iter) * 49;
                    }
                } while (--iter > 0);
                int extra = t + t * s;
                // u is rebuilt from s for each cell, so its previous value does not carry into the
                // next cell.
                u = s + s;
                Integer.bitCount(seed);
                // Three passes, each adding u shifted right by the low five bits of the current
                // extra.
                for (int step = 0; step < 3; step++) {
                    extra += u >>> (extra & 0x1f);
                }
                int mk = extra + (u - u + ((u | u) ^ u & 0x125));
                // t absorbs val through the (val | s) term and feeds the next cell.
                t = mk - (((val | s) ^ s & 0x310) - (u << (mk & 0x1f)));
            }
        }
        // The high half is rotateLeft(t, 6) ^ s ^ u and the low half is t, masked.
        return ((long) (Integer.rotateLeft(t, 6) ^ s ^ u)) << 32 ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Alternative sequence-of-longs generator using different tag evolution.
     */
    public List<Long> sequenceLongsAlt(int index) {
        // Unlike sequenceLongs, mix is reassigned every step, so later elements also depend on it.
        int mix = seed ^ index;
        int tag = 778592636;
        int state = Integer.reverse(mix) ^ 0x2e68617c;
        List<Long> seq = new ArrayList<Long>();
        // Same clamp: at most 64 values and none for a negative index.
        int lim = Math.min(64, Math.max(0, index));
        for (int v = 0; v < lim; v++) {
            int t = tag - Integer.rotateLeft(state, tag & 0x1f);
            // Two passes, each either doubling state or xoring it with a mix-based term.
            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(seed) ^ t) <= state) {
                    state += state;
                } else {
                    state ^= mix - mix ^ state + mix;
                }
            }
            int w = mix + (state + state) * 509;
            tag = t + (state ^ w ^ (w ^ v));
            mix = w - ((Integer.reverse(seed) ^ w) - (Integer.lowestOneBit(seed) ^ tag));
            // highestOneBit(v) is zero only when v is 0, so the first step (v = 0) takes the else
            // branch and every later step takes the first branch.
            if ((Integer.highestOneBit(v) ^ tag) != tag) {
                int sum = tag + state;
                mix = sum + (state ^ tag ^ (state ^ sum));
            } else {
                state ^= (tag + mix) * 831 - (state + tag) * 445;
            }
            // combined forms the high half and tag the low half of each emitted long.
            int combined = Integer.rotateLeft(tag, 30) ^ mix ^ state;
            seq.add(((long) combined) << 32 ^ (tag & 0xFFFFFFFFL));
        }
        return seq;
    }

    /**
     * Split a string into chunks at positions chosen by the mixed state.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int t = 778592631;
        int u = Integer.reverseBytes(s) ^ 0x2e686177;
        String src = (text == null) ? "" : text;
        // Only the first 64 characters are kept, read in forward order.
        int safeLen = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < safeLen; pos++) {
            char ch = src.charAt(pos);
            // Signed comparison on a wrapping difference decides whether t is mixed or s is
            // doubled.
            if (t - s <= s) t ^= Integer.rotateLeft(u, seed & 0x1f) ^ s * t;
            else s += s;
            int w = u - ((u ^ ch) - (Integer.lowestOneBit(seed) ^ s));
            int base = seed;
            u = w ^ t + base;
            int x = s - (((s | u) ^ s & 0x14) + (s + base));
            int y = (x + base) * 941 - (x & 0x146 ^ (x | t));
            s = (y + t) * 813 - y * y;
            int p;
            int q;
            // Picks the p and q pair that is subtracted and xored into t.
            if (s - base > t) {
                p = u >>> (u & 0x1f);
                q = (t | t) ^ t & 0x1fc;
            } else {
                p = u + u;
                q = s >> 1;
            }
            t ^= p - q;
            // Each character is appended before the split test, so every chunk is non-empty and
            // the chunks concatenate back to the processed prefix.
            cur.append(ch);
            // The chunk closes after this character when bit 2 of (rotateLeft(t, 21) - u) ^ s is
            // zero.
            if (((Integer.rotateLeft(t, 21) - u ^ s) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is added only if non-empty, so null or empty input gives an empty
        // array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hash a char string and mix with an external int.
     */
    public int hashText(String text, int externalMix) {
        // The caller's value and the seed together form the starting state, so the same text
        // hashes differently per externalMix.
        int t = externalMix ^ seed;
        int tag = 778592980;
        int u = Integer.reverse(t) ^ 0x2e6862d4;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        for (int pos = 0; pos < safeLen; pos++) {
            char ch = src.charAt(pos);
            int delta;
            // The rotated t is compared, signed, with the character code 0..65535, so any negative
            // rotation takes the first branch.
            if (Integer.rotateRight(t, t & 0x1f) < ch) {
                tag += (t ^ tag) - (tag + u);
                delta = ((t | t) ^ t & 0x88) - (tag >>> (seed & 0x1f));
            } else {
                delta = (seed + t) * 201;
            }
            int sum = tag + delta;
            int mk = u ^ ch ^ sum - ch;
            int s = seed;
            int extra = sum + (sum + s - (s ^ sum));
            u = mk - (Integer.highestOneBit(mk) ^ extra ^ t + t);
            int shifted = extra - (t << (u & 0x1f));
            // The unsigned shift binds tighter than xor: t ^ (u >>> (shifted & 0x1f)).
            int mixed = t ^ u >>> (shifted & 0x1f);
            t = mixed + (shifted + mixed) * 493;
            tag = shifted ^ ((t | u) ^ t & 0x28a);
        }
        // Evaluated as (rotateLeft(tag, 17) - u) ^ t.
        return Integer.rotateLeft(tag, 17) - u ^ t;
    }

    /**
     * Return the last index whose mixed value matches the target, or -1.
     */
    public int findIndexAlt(int[] arr, int target) {
        // The target is folded into the starting state, so the values compared below depend on the
        // target itself.
        int t = seed ^ target;
        int u = 778592281;
        int sat = Integer.bitCount(t) ^ 0x2e686019;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when the array is null, empty, or has no match.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int b2 = sat - (u >>> (seed & 0x1f));
            int mixed = (Integer.highestOneBit(val) ^ t) - b2 * u;
            // u becomes a small value in 0..32 derived from mixed's bit count.
            u = Integer.bitCount(mixed) ^ u ^ u;
            sat = mixed + (t - u + (mixed - t));
            // Four passes; highestOneBit(inner - 1) takes the values 2, 2, 1, 0 for inner = 4, 3,
            // 2, 1.
            for (int inner = 4; inner > 0; inner--) {
                if ((Integer.highestOneBit(inner - 1) ^ sat) == u) {
                    u ^= Integer.reverse(u) ^ u;
                } else {
                    sat -= sat * t;
                }
            }
            // There is no early exit: state keeps evolving, and a later match overwrites found, so
            // the last matching index is returned.
            if ((Integer.rotateLeft(u, 29) + sat ^ t) == target) found = i;
        }
        return found;
    }

    /**
     * Running difference of mixed longs over an int array.
     */
    public long[] runningSums(int[] arr) {
        int t = 778592885;
        int u = Integer.reverseBytes(seed) ^ 0x2e686275;
        // A null array yields an empty result; otherwise one entry per element, up to 32.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] result = new long[n];
        long cursor = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // extra uses t and u from before this element's updates.
            int extra = (t + u) * 541 + (u * u + Integer.rotateLeft(t, u & 0x1f));
            t -= Integer.rotateLeft(t, val & 0x1f) ^ ((u | u) ^ u & 0x159);
            u = u + (u - t + (t - seed)) + t + Integer.rotateRight(t, 1);
            // The high half is rotateLeft(t, 5) ^ extra ^ u and the low half is t, masked.
            long withExtra = ((long) (Integer.rotateLeft(t, 5) ^ extra ^ u)) << 32 ^ (t & 0xFFFFFFFFL);
            // cursor starts at 0 and subtracts each packed value, with long wraparound, so packed
            // values 3 and 5 give -3 and then -8.
            cursor -= withExtra;
            result[i] = cursor;
        }
        return result;
    }

    /**
     * Distribute mixed values over three buckets.
     */
    public Map<Integer, List<Integer>> bucketByModThree(int[] values) {
        int s = seed;
        int t = 778592933;
        int u = Integer.reverseBytes(s) ^ 0x2e6862a5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys ascending. A bucket appears only once it receives a value,
        // so the map can have fewer than three keys, and null or empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Parses as ((seed + s) * 735) & 3, a value 0..3; the default branch handles 3.
            switch ((seed + s) * 735 & 3) {
                case 0: s = s + val - Integer.rotateRight(t, s & 0x1f); break;
                case 1: t ^= u ^ t; break;
                case 2: u = t * s; break;
                default: s += Integer.rotateRight(s, s & 0x1f); break;
            }
            int rotated = Integer.rotateRight(u, t & 0x1f);
            int bucketKey = rotated + Integer.rotateRight(rotated, seed & 0x1f);
            // The comparison is signed, so a negative u ^ val also takes the first branch.
            if ((u ^ val) < 5) {
                bucketKey += s * s;
            } else {
                int base = seed;
                s = (bucketKey << (base & 0x1f)) - (Integer.reverseBytes(base) ^ bucketKey);
            }
            u = seed ^ s;
            t = bucketKey + (bucketKey + s) * 595;
            // Clearing the sign bit keeps the remainder in 0..2; without it, Java gives -7 % 3 =
            // -1.
            int routed = (Integer.rotateLeft(t, 30) ^ s ^ u) & 0x7FFFFFFF;
            int bucket = routed % 3;
            List<Integer> bl = buckets.get(bucket);
            if (bl == null) { bl = new ArrayList<Integer>(); buckets.put(bucket, bl); }
            // The stored value is val ^ u, not val. Within a bucket, entries keep input order.
            bl.add(val ^ u);
        }
        return buckets;
    }

    /**
     * Count trimmed strings, each suffixed with a mixed hex digit.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int s = seed;
        int t = 778592897;
        int u = Integer.reverse(s) ^ 0x2e686281;
        // A null array yields an empty map; only the first 32 strings are counted.
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = strings[i];
            // A null entry hashes as 0 and is stored as the empty string plus a suffix.
            int h = (str == null) ? 0 : str.hashCode();
            int w = u - u ^ t;
            Integer.reverseBytes(h);
            u = Integer.lowestOneBit(seed) ^ s;
            t = w + (Integer.rotateLeft(s, u & 0x1f) + (s >>> (w & 0x1f)));
            s = Integer.rotateRight(u, s & 0x1f) + (t - t);
            // trim removes leading and trailing characters up to and including space.
            String trimmed = (str == null) ? "" : str.trim();
            // Masking gives 0..31, so the suffix is "0" through "1f", one or two hex digits. Equal
            // trimmed strings are counted together only when they receive the same suffix.
            String stored = trimmed + Integer.toHexString((Integer.rotateLeft(t, 3) - u ^ s) & 0x1f);
            Integer cur = freq.get(stored);
            // The first sighting stores 1 and later ones increment. LinkedHashMap keeps
            // first-insertion order.
            freq.put(stored, (cur == null) ? 1 : cur + 1);
        }
        return freq;
    }

    /**
     * Mix using a pipeline that starts from a helper mixer.
     */
    public int mixUsingHelper(int x) {
        // A new HashMixer4 is created on every call, and its mixSeeded result starts this
        // pipeline, so the output also depends on that class.
        HashMixer4 helper = new HashMixer4();
        int t = helper.mixSeeded(x);
        int g = seed ^ t;
        int tag = 778592450;
        int rev = Integer.reverse(g) ^ 0x2e6860c2;
        int sum = g + (778592450 - t);
        int res;
        // Signed comparison; any negative sum ^ t takes the first branch.
        if ((sum ^ t) <= 11) {
            tag = 0x2e6860c2 ^ sum + t;
            res = rev << (tag & 0x1f);
        } else {
            res = 778592450 + sum + sum;
        }
        // Addition and subtraction bind tighter than xor, so the rotated sum has rev subtracted
        // before it is xored with res ^ (rev ^ res).
        return res ^ (rev ^ res) ^ Integer.rotateLeft(tag + ((res | tag) ^ res & 0x237 ^ (tag ^ rev)), 27) - rev;
    }

    /**
     * Build a 16-bucket histogram from string hashing.
     */
    public int[] histogramSixteen(String text) {
        int s = seed;
        int t = 778592254;
        int u = Integer.reverseBytes(s) ^ 0x2e685ffe;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        // Sixteen counters starting at zero; an empty or null text returns all zeros.
        int[] buckets = new int[16];
        for (int i = 0; i < safeLen; i++) {
            // Characters come from the kept prefix in reverse, as in digestString.
            int v = s - (src.charAt(safeLen - 1 - i) ^ s);
            // Four passes; the unsigned shift is evaluated before ==. The second branch shifts t
            // by j - 1 = 3, 2, 1, 0.
            for (int j = 4; j > 0; j--) {
                if (t >>> (seed & 0x1f) == u) {
                    v -= Integer.reverse(t) ^ u;
                } else {
                    v += t >>> ((j - 1) & 0x1f);
                }
            }
            // Four passes; v is rotated by its own low five bits and t advances by the same step
            // each pass.
            for (int j = 0; j < 4; j++) {
                v = Integer.rotateRight(v, v & 0x1f);
                t += (seed + u) * 945;
            }
            int w = v + (u + t);
            t = (t ^ (w + u) * 429) + (seed + w);
            s = w ^ ((u | w) ^ u & 0x3d2) + (w - u);
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            int idx = ((Integer.rotateLeft(t, 16) ^ s ^ u) & 0x7FFFFFFF) % 16;
            // Each character adds 1 to 4, so 10 characters give a total count between 10 and 40.
            buckets[idx] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mix two inputs via an alternative path with loops.
     */
    public int mixPairAlt(int x, int y) {
        int mix = y ^ x ^ seed;
        int tag = 778592923;
        int state = Integer.reverseBytes(mix) ^ 0x2e68629b;
        // ua combines mix with the byte-reversed state and a multiple of mix plus the constant.
        int ua = mix + ((state ^ mix) + (mix + 778592923) * 783);
        // A single pass (i = 1).
        for (int i = 1; i > 0; i--) {
            tag -= Integer.reverse(seed) ^ tag ^ ua * tag;
            ua = (Integer.reverseBytes(ua) ^ state) + (seed + state);
        }
        int acc;
        // Parses as (tag + state) & 3, a value 0..3; the default branch handles 3.
        switch (tag + state & 3) {
            case 0: tag -= tag; break;
            case 1: acc = Integer.rotateLeft(tag, tag & 0x1f) + (ua ^ state); ua += acc; break;
            case 2: tag += seed * tag - (state >>> (x & 0x1f)); break;
            default: acc = (Integer.bitCount(x) ^ ua) - (ua >>> (tag & 0x1f)); ua += acc; break;
        }
        int w = tag - (state - tag);
        int v = state + (((state | ua) ^ state & 0xd2) - (ua - x));
        int z = w ^ (v >> (ua & 0x1f)) - (Integer.lowestOneBit(x) ^ w);
        // Parses as (((x + v) * 355) + rotateRight(z, z & 0x1f)) ^ v ^ (ua ^ rotateLeft(z, 6)).
        return (x + v) * 355 + Integer.rotateRight(z, z & 0x1f) ^ v ^ (ua ^ Integer.rotateLeft(z, 6));
    }

    /**
     * Distribute mixed values, taken in reverse order, over six buckets.
     */
    public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
        int s = seed;
        int t = 778592684;
        int u = Integer.reverse(s) ^ 0x2e6861ac;
        // A null array yields an empty map; at most 32 values are used.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx2 = 0; idx2 < n; idx2++) {
            // Reads the first n values backwards, from index n - 1 down to 0.
            int val = values[n - 1 - idx2];
            int w = s + (u ^ t);
            s = w - (t - seed ^ w << (w & 0x1f));
            // Four passes (k = 4..1); each either subtracts 2 * s from u or updates u in place,
            // based on a wrapping signed comparison with t.
            for (int k = 4; k > 0; k--) {
                if ((u + k) * 13 <= t) u -= s + s;
                else u ^= u;
            }
            // Three passes; the first branch folds val into s.
            for (int k = 3; k > 0; k--) {
                if (((s | t) ^ s & 0x195) >= u) s -= s + u + (t ^ val);
                else s ^= Integer.highestOneBit(seed) ^ s ^ t * t;
            }
            t -= seed + s + (s ^ t);
            // Masking before % 6 keeps the slot in 0..5.
            int routed = (Integer.rotateLeft(t, 6) ^ s ^ u) & 0x7FFFFFFF;
            int slot = routed % 6;
            List<Integer> bl = buckets.get(slot);
            if (bl == null) { bl = new ArrayList<Integer>(); buckets.put(slot, bl); }
            // Stores val ^ u, with the u from after this element's updates.
            bl.add(val ^ u);
        }
        return buckets;
    }

    /**
     * Running sum of mixed longs over an int array.
     */
    public long[] runningTotals(int[] values) {
        int s = seed;
        int t = 778592437;
        int u = Integer.bitCount(s) ^ 0x2e6860b5;
        // A null array yields an empty result; at most 32 totals.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] totals = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Four passes; the shift amount comes from the seed, so it is fixed for the call.
            for (int k = 0; k < 4; k++) {
                s = s + (u << (seed & 0x1f)) ^ u - u;
            }
            // The unsigned shift binds tighter than xor: highestOneBit(val) ^ s ^ (t >>> (val &
            // 0x1f)).
            u -= Integer.highestOneBit(val) ^ s ^ t >>> (val & 0x1f);
            int doubled = s + s;
            // Three passes, each recomputing t from doubled, t and s.
            for (int k = 0; k < 3; k++) {
                t = doubled * 435 - (t & 0x165 ^ (t | s));
            }
            s = Integer.rotateLeft(u, t & 0x1f);
            t += (s | u) ^ s & 0x3e2 ^ u << (u & 0x1f);
            int routed = Integer.rotateLeft(t, 7) + u ^ s;
            // run adds each packed value with long wraparound, so totals[i] is the sum of the
            // first i + 1 packed values; packed values 3 and 5 give 3 and then 8.
            run += (((long) routed) << 32) ^ (t & 0xFFFFFFFFL);
            totals[i] = run;
        }
        return totals;
    }

    /**
     * Map the reversed text (at most 64 chars) to printable characters.
     */
    public String encodeText(String text) {
        int s = seed;
        int t = 778592352;
        int u = Integer.bitCount(s) ^ 0x2e686060;
        String src = (text == null) ? "" : text;
        // Only the first 64 characters are kept, read from the last kept index down to 0.
        int safeLen = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < safeLen; i++) {
            char ch = src.charAt(safeLen - 1 - i);
            Integer.reverse(t);
            // Three passes, each adding (u | t) ^ (u & 0x3af) to u.
            for (int j = 0; j < 3; j++) {
                u += (u | t) ^ u & 0x3af;
            }
            s = (s << (seed & 0x1f)) + (u + t);
            // The character's low five bits choose how far u is shifted.
            t -= (u >>> (ch & 0x1f)) - ((u | t) ^ u & 0x4b);
            u += Integer.reverse(t) ^ s ^ (u ^ s);
            // Masking to six bits plus 32 gives printable codes 32..95.
            sb.append((char) (((Integer.rotateLeft(t, 3) ^ s ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Build a 6-bucket histogram from string hashing.
     */
    public int[] histogramSix(String text) {
        int s = seed;
        int t = 778592345;
        int u = Integer.reverse(s) ^ 0x2e686059;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < safeLen; i++) {
            // Characters are read in forward order, unlike the other histograms.
            char ch = src.charAt(i);
            int base = seed;
            int v = s + (u - base);
            // Wrapping signed comparison; the first branch changes u, the other changes v.
            if (v + t <= u) {
                u ^= t + u - (base + u) * 961;
            } else {
                v += v >> (t & 0x1f);
            }
            int rep = 3;
            // Three passes, each multiplying u by v and adding u rotated by the seed's low five
            // bits.
            do {
                u = u * v + Integer.rotateLeft(u, seed & 0x1f);
                Integer.rotateRight(v, seed & 0x1f);
            } while (--rep > 0);
            // ch is widened to int, so its code multiplies u directly.
            int prod = u * ch;
            t = prod - (((prod | prod) ^ prod & 0x2bb) + (Integer.bitCount(ch) ^ u)) + v;
            s = v + (Integer.rotateLeft(u, ch & 0x1f) ^ ((t | u) ^ t & 0x354));
            int idx = (Integer.rotateLeft(t, 21) + u ^ s) & 0x7FFFFFFF;
            // The sign bit is cleared above, so the slot lies in 0..5.
            int bucket = idx % 6;
            // Each character adds 1 to 4 to the chosen bucket.
            buckets[bucket] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Return the last index whose mixed value matches the target, or -1.
     */
    public int findIndexSimple(int[] values, int target) {
        int t = seed ^ target;
        int u = 778592380;
        int sat = Integer.bitCount(t) ^ 0x2e68607c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Two passes (rep = 2, 1); sat | (rep - 1) sets bit 0 on the first pass only.
            for (int rep = 2; rep > 0; rep--) {
                if (((sat | (rep - 1)) ^ sat & 0x2da) > 16) {
                    t ^= (t + val) * 879 - Integer.rotateLeft(sat, u & 0x1f);
                } else {
                    u -= sat >>> (t & 0x1f);
                }
            }
            int w = t ^ (Integer.reverseBytes(seed) ^ u);
            // Wrapping signed test on u + val.
            if (u + val >= 24) {
                sat = (w - sat ^ u + sat) + u + (Integer.highestOneBit(w) ^ u);
            } else {
                w += seed ^ w;
            }
            t = w ^ ((w | w) ^ w & 0x1c9);
            sat -= ((u | u) ^ u & 0xcc) + val * t;
            u -= t * u;
            // Compares (rotateLeft(u, 1) - sat) ^ t with the target; a later match overwrites
            // found.
            if ((Integer.rotateLeft(u, 1) - sat ^ t) == target) found = i;
        }
        return found;
    }

    /**
     * Map the reversed text (at most 64 chars) to printable characters.
     */
    public String encodeTextAlt(String text) {
        int s = seed;
        int t = 778592171;
        int u = Integer.bitCount(s) ^ 0x2e685fab;
        String src = (text == null) ? "" : text;
        // Only the first 64 characters are kept, processed in reverse.
        int safeLen = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < safeLen; i++) {
            char ch = src.charAt(safeLen - 1 - i);
            // Parses as s + ((seed * s) ^ (t >>> (ch & 0x1f))).
            int w = s + (seed * s ^ t >>> (ch & 0x1f));
            int x = w - ((w + w) * 503 + t * u);
            int rep = 4;
            // Four passes (rep = 4..1), each comparing the rotated u with the pass counter.
            do {
                if (Integer.rotateRight(u, t & 0x1f) >= rep) {
                    t ^= t + x - (x + ch) * 617;
                } else {
                    t = (t ^ x) - (t + t);
                }
            } while (--rep > 0);
            s = x + (u - seed);
            // Parses as (s | t) ^ (s & 0xda).
            u = (s | t) ^ s & 0xda;
            // One printable character in 32..95 per processed character.
            sb.append((char) (((Integer.rotateLeft(t, 1) ^ s ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hash a 2D array with a different round structure.
     */
    public long hashMatrixAlt(int[][] mat) {
        int s = seed;
        int t = 778592172;
        int u = Integer.reverse(s) ^ 0x2e685fac;
        // Same 16x16 clamp and null-row skip as the other matrix hashes.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = mat[r][c];
                int w = t - ((seed | t) ^ t & 0x3b2 ^ (u ^ val));
                Integer.reverse(s);
                // u does not change inside this loop, so both passes use the same shift.
                for (int k = 0; k < 2; k++) {
                    int shift = u & 0x1f;
                    s += Integer.rotateLeft(s, shift) ^ u >> shift;
                }
                int rounds = 3;
                int base;
                // Three passes. base holds the seed, so u grows by itself shifted right by the
                // seed's low five bits, and s grows by u * seed.
                do {
                    base = seed;
                    u += u >>> (base & 0x1f);
                    s += u * base;
                } while (--rounds > 0);
                int x = w + (s ^ u);
                t = s + x ^ x;
                // Parses as s - (bitCount(val) ^ s ^ (base + t)); base still holds the seed here.
                s -= Integer.bitCount(val) ^ s ^ base + t;
                u += seed + t;
            }
        }
        // The high half is rotateLeft(t, 9) ^ s ^ u and the low half is t, masked.
        return ((long) (Integer.rotateLeft(t, 9) ^ s ^ u)) << 32 ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Split a string into chunks using a bit mask.
     */
    public String[] splitWords(String text) {
        int s = seed;
        int t = 778592965;
        int u = Integer.bitCount(s) ^ 0x2e6862c5;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        // A raw List, so the cast at the return is needed.
        List parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < safeLen; i++) {
            char ch = src.charAt(i);
            int st = u - (((seed | t) ^ t & 0x2af) + t * ch);
            // The character code is added straight into s.
            s += ch;
            int w = t + ch;
            // Wrapping signed comparison of t + ch with st.
            if (w <= st) {
                s = Integer.rotateRight(st, s & 0x1f);
                st -= (t >> (s & 0x1f)) + w;
            } else {
                t -= w * 177;
            }
            t += Integer.rotateRight(t, s & 0x1f);
            // A single pass (rep = 1), so rep - 1 is 0.
            for (int rep = 1; rep > 0; rep--) {
                int step;
                if (st << (st & 0x1f) == t) {
                    step = (seed + t) * 561;
                } else {
                    t = Integer.rotateRight(s, seed & 0x1f);
                    step = s + (rep - 1);
                }
                t += step;
            }
            u = (st | t) ^ t & 0x3c9;
            cur.append(ch);
            // The chunk closes when bits 1 and 2 of (rotateLeft(t, 5) + u) ^ s are both zero.
            if (((Integer.rotateLeft(t, 5) + u ^ s) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last chunk; empty or null input gives an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray fills and returns the given String[] sized to the list.
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /**
     * Split the reversed string into chunks and return them as a list.
     */
    public List<String> splitWordList(String text) {
        int s = seed;
        int t = 778592466;
        int u = Integer.reverseBytes(s) ^ 0x2e6860d2;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < safeLen; i++) {
            // Characters are appended in reverse, so concatenating the chunks gives the kept
            // prefix reversed: "abc" yields chunks that join to "cba".
            char ch = src.charAt(safeLen - 1 - i);
            int v = s - ch;
            int w = v ^ v;
            int quirk = t - ((w + ch) * 443 - ((seed | u) ^ u & 0x37));
            if (w * ch != w) {
                int x = u - ((quirk ^ w) - (w << (u & 0x1f)));
                u = Integer.rotateLeft(x, x & 0x1f) ^ (w + quirk) * 535;
            } else {
                w += Integer.rotateLeft(u, w & 0x1f) + (w >>> (quirk & 0x1f));
            }
            int y = quirk ^ Integer.rotateLeft(u, w & 0x1f);
            // Four passes; the shift is re-read from u each pass because the first branch changes
            // u.
            for (int rep = 0; rep < 4; rep++) {
                int shift = u & 0x1f;
                if (Integer.rotateRight(w, shift) < 21) u += u + w;
                else y = (u >>> shift) + (y ^ u);
            }
            s = w + ((w | w) ^ w & 0x189);
            t = y + (((u | s) ^ u & 0xe0) - (y ^ y));
            cur.append(ch);
            // Split when bits 1 and 2 of (rotateLeft(t, 8) - u) ^ s are zero.
            if (((Integer.rotateLeft(t, 8) - u ^ s) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Returns the ArrayList built here; the caller may modify it.
        return parts;
    }

    /**
     * Running sum of mixed longs over an int array, alternative rounds.
     */
    public long[] runningTotalsAlt(int[] values) {
        int s = seed;
        int t = 778593149;
        int u = Integer.reverseBytes(s) ^ 0x2e68637d;
        // A null array yields an empty result; at most 32 totals.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] totals = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int wide = t + (s >>> (s & 0x1f));
            // Three passes; s absorbs val on each pass, and wide grows by itself shifted left by
            // u's low five bits.
            for (int k = 3; k > 0; k--) {
                s = ((s | u) ^ u & 0x340) + (s + val);
                wide += wide << (u & 0x1f);
            }
            u += wide - s;
            // Parses as s ^ ((bitCount(wide) ^ u) + (s + s) * 267).
            int routed = s ^ (Integer.bitCount(wide) ^ u) + (s + s) * 267;
            int base = seed;
            int step;
            // Wrapping signed comparison that decides whether u is updated and which step is used.
            if (((u | base) ^ u & 0x233) < routed) {
                u += (u + routed) * 807;
                step = (wide << (base & 0x1f)) - (wide ^ wide);
            } else {
                step = Integer.bitCount(val) ^ u;
            }
            int mixed = routed ^ step;
            t = wide - (seed ^ wide ^ (Integer.lowestOneBit(mixed) ^ wide));
            // Parses as mixed ^ (mixed >>> (t & 0x1f)).
            s = mixed ^ mixed >>> (t & 0x1f);
            // Running long sum of the packed values, wrapping on overflow.
            run += (((long) (Integer.rotateLeft(t, 5) ^ s ^ u)) << 32) ^ (t & 0xFFFFFFFFL);
            totals[i] = run;
        }
        return totals;
    }

    /**
     * Distribute mixed values over six buckets using a different path.
     */
    public Map<Integer, List<Integer>> bucketByModSixAlt(int[] values) {
        int s = seed;
        int t = 778592666;
        int u = Integer.reverse(s) ^ 0x2e68619a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx2 = 0; idx2 < n; idx2++) {
            int val = values[idx2];
            int st = u + ((u | s) ^ u & 0xed);
            // The wrapping signed test on (st + st) * 41 selects one of two expressions. Its
            // result is then xored with s shifted right by the seed's low five bits.
            u = ((st + st) * 41 > 20
                ? st - (st ^ st)
                : st + (st + t ^ Integer.rotateRight(st, t & 0x1f)))
                ^ s >>> (seed & 0x1f);
            // Parses as t ^ (u >> (val & 0x1f)), an arithmetic shift steered by the element.
            int w = t ^ u >> (val & 0x1f);
            // Four passes (k = 4..1); s and w feed each other, with k - 1 = 3..0 mixed into w.
            for (int k = 4; k > 0; k--) {
                s += w ^ s ^ (Integer.reverseBytes(w) ^ w);
                w ^= s + (k - 1);
            }
            t = w ^ (w + w ^ (seed + w) * 773);
            // The sign bit is cleared so the % 6 below yields 0..5.
            int routed = (Integer.rotateLeft(t, 23) ^ s ^ u) & 0x7FFFFFFF;
            int slot = routed % 6;
            List<Integer> bl = buckets.get(slot);
            if (bl == null) { bl = new ArrayList<Integer>(); buckets.put(slot, bl); }
            // Stores val ^ u; entries keep input order within each slot.
            bl.add(val ^ u);
        }
        return buckets;
    }

    /**
     * Hash the reversed string mixed with a salt.
     */
    public int hashTextWithSeed(String text, int salt) {
        // The salt and the seed form the starting state, so one text gives different hashes per
        // salt.
        int t = salt ^ seed;
        int tag = 778592585;
        int u = Integer.reverseBytes(t) ^ 0x2e686149;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        for (int i = 0; i < safeLen; i++) {
            // Characters come from the first 64 in reverse order.
            char ch = src.charAt(safeLen - 1 - i);
            int s = seed;
            int w = u + (u + s) * 327;
            t ^= (w + t) * 95;
            u = w + (Integer.rotateLeft(w, s & 0x1f) ^ (w ^ t));
            // Parses as (tag + (ch + u)) ^ (0 - (u - t)), i.e. the sum is xored with t - u.
            tag = tag + (ch + u) ^ 0 - (u - t);
        }
        // Evaluated as (rotateLeft(tag, 26) - u) ^ t.
        return Integer.rotateLeft(tag, 26) - u ^ t;
    }

    /**
     * Return the last index whose mixed value matches the target, or -1.
     */
    public int findIndexMixed(int[] values, int target) {
        int t = seed ^ target;
        int seq = 778593004;
        int u = Integer.reverse(t) ^ 0x2e6862ec;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot pipeline per element, filled from val, t, u and w.
            int[] pipeline = new int[4];
            int val = values[i];
            t -= (seq | seq) ^ seq & 0xc7;
            u -= u - u;
            int w = seq - (seq ^ val);
            pipeline[0] = Integer.reverseBytes(val) ^ w;
            pipeline[1] = t - u;
            pipeline[2] = t - seed;
            pipeline[3] = u ^ val;
            // Four passes, each xoring u with (pipeline[k] + t) ^ (highestOneBit(w) ^ t).
            for (int k = 0; k < 4; k++) {
                u ^= pipeline[k] + t ^ (Integer.highestOneBit(w) ^ t);
            }
            seq = w + (u - w);
            switch ((seq ^ seq) & 3) {
                case 0: u = (val ^ u) + (u - seed); break;
                case 1: seq += u ^ u ^ Integer.rotateLeft(t, seed & 0x1f); break;
                case 2: seq = (val + u) * 927; break;
                case 3: t -= t - t ^ (seed ^ seq); break;
                default: t ^= val + t ^ (Integer.reverse(seq) ^ u); break;
            }
            // A later match overwrites found, so the last matching index, or -1, is returned.
            if ((Integer.rotateLeft(seq, 2) - u ^ t) == target) found = i;
        }
        return found;
    }

    /**
     * Return the last index whose mixed value matches the target, or -1.
     */
    public int findIndexVariant(int[] values, int target) {
        int t = seed ^ target;
        int tag = 778592799;
        int sat = Integer.bitCount(t) ^ 0x2e68621f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Clears tag's highest set bit: 0b1011 becomes 0b0011, and a negative tag loses its
            // sign bit.
            int w = tag ^ Integer.highestOneBit(tag);
            int next;
            // Wrapping signed test of seed + w against the element value.
            if (seed + w >= val) {
                int x = sat + (t + t ^ sat << (t & 0x1f));
                next = x + (t * x + (t >> (val & 0x1f)));
            } else {
                next = sat + (Integer.highestOneBit(val) ^ w);
            }
            tag = w ^ (Integer.lowestOneBit(seed) ^ w);
            sat = next - ((tag | next) ^ tag & 0x136);
            // A later match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(tag, 23) + sat ^ t) == target) found = i;
        }
        return found;
    }

    /**
     * Mix up to 32 bytes with a salt.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int t = salt ^ seed;
        int tag = 778592162;
        int u = Integer.bitCount(t) ^ 0x2e685fa2;
        // A null array yields an empty result; at most 32 bytes, one output byte per input byte.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int s = seed;
            tag ^= tag - tag ^ (t + s) * 915;
            int w = t + ((tag | u) ^ tag & 0x240);
            int x = w - (s + w) * 891;
            // value is sign-extended to int, so byte 0x80 enters as -128 (0xFFFFFF80).
            u -= x - x ^ (Integer.reverseBytes(value) ^ x);
            // Four passes, each xoring tag with (u ^ u ^ (x ^ tag)).
            for (int k = 0; k < 4; k++) {
                tag ^= u ^ u ^ (x ^ tag);
            }
            t = x ^ (Integer.reverse(value) ^ x);
            // u is unchanged inside this loop, so tag gets the same value each pass while t
            // accumulates four rotated and shifted terms.
            for (int k = 0; k < 4; k++) {
                tag = Integer.rotateRight(u, u & 0x1f);
                int base = seed;
                t += Integer.rotateLeft(tag, base & 0x1f) ^ t << (base & 0x1f);
            }
            // The cast keeps only the low eight bits of (rotateLeft(tag, 21) + u) ^ t.
            out[i] = (byte) (Integer.rotateLeft(tag, 21) + u ^ t);
        }
        return out;
    }

    /**
     * Mix a single int by its bit count.
     */
    public int mixSingle(int x) {
        // x enters only through this bit count (0..32). With seed 0, inputs 1 and 2 each have one
        // set bit and give the same result.
        int bits = Integer.bitCount(x ^ seed);
        int acc = 778592636;
        int tag = bits ^ 0x2e68617c;
        int diff = tag - seed;
        int rotated = Integer.rotateLeft(778592636, tag & 0x1f);
        int prod = diff * 778592636;
        int state = tag ^ rotated + prod;
        // The case is chosen by the low two bits of the square of state.
        switch (state * state & 3) {
            case 0: acc = 0x2e68617c ^ (seed * state ^ prod); break;
            case 1: acc = 778592636 + ((Integer.reverseBytes(seed) ^ diff) - (Integer.bitCount(seed) ^ 0x2e68617c)); break;
            case 2: state -= (state >> 28) + ((diff | diff) ^ diff & 0x3aa); break;
            default: state ^= Integer.lowestOneBit(seed) ^ state ^ ((diff | seed) ^ diff & 0x3ce); break;
        }
        // Parses as diff ^ (((acc | acc) ^ (acc & 0x2e8)) + (state >>> (diff & 0x1f))) ^
        // (rotateLeft(acc, 21) - state).
        return diff ^ ((acc | acc) ^ acc & 0x2e8) + (state >>> (diff & 0x1f)) ^ Integer.rotateLeft(acc, 21) - state;
    }

    /**
     * Count trimmed strings, each suffixed with a mixed hex digit, alternative rounds.
     */
    public Map<String, Integer> countStringsAlt(String[] strings) {
        int s = seed;
        int t = 778592913;
        int u = Integer.reverse(s) ^ 0x2e686291;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = strings[i];
            // A null entry hashes as 0 and is stored as the empty string plus a suffix.
            int h = (str == null) ? 0 : str.hashCode();
            if (s - s < t) {
                u -= (seed ^ s) + ((s | t) ^ s & 0x188);
            } else {
                s ^= u - 1;
            }
            s ^= Integer.rotateLeft(u, t & 0x1f);
            // The string's hash enters the state here, so the suffix depends on the string and on
            // the strings before it.
            int w = t ^ s - s ^ (h ^ u);
            t = w ^ Integer.rotateLeft(u, s & 0x1f) + seed * w;
            Integer.bitCount(u);
            // Three passes, each xoring t with bitCount(seed) ^ u.
            for (int k = 0; k < 3; k++) {
                t ^= Integer.bitCount(seed) ^ u;
            }
            String trimmed = (str == null) ? "" : str.trim();
            // The suffix is u-mixed t masked to 0..31, written as one or two hex digits.
            String stored = trimmed + Integer.toHexString((Integer.rotateLeft(t, 18) + u ^ s) & 0x1f);
            Integer cur = freq.get(stored);
            // The first occurrence stores 1 and repeats increment; insertion order is kept.
            freq.put(stored, (cur == null) ? 1 : cur + 1);
        }
        return freq;
    }

    /**
     * Build an 11-bucket histogram from string hashing.
     */
    public int[] histogramEleven(String text) {
        int s = seed;
        int t = 778593071;
        int u = Integer.bitCount(s) ^ 0x2e68632f;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        // Eleven counters starting at zero.
        int[] buckets = new int[11];
        for (int i = 0; i < safeLen; i++) {
            char ch = src.charAt(i);
            int w = Integer.bitCount(t) ^ u;
            int sum = u + w;
            int v = s + (Integer.rotateLeft(u, seed & 0x1f) + sum);
            int doubled = v + v;
            // The product wraps; the branch updates either v or u.
            if (doubled * 735 != 21) {
                int shift = u & 0x1f;
                v = v - ((u >> shift) - ((w | ch) ^ w & 0x86)) + (sum + Integer.rotateRight(u, shift));
            } else {
                u += u - seed ^ doubled;
            }
            t = w ^ v + u + (v + v);
            // ch enters u here, together with a multiple of seed + u.
            u -= v - ch + (seed + u) * 457;
            s = v - (t - v ^ Integer.rotateRight(t, u & 0x1f));
            // Clearing the sign bit keeps the index in 0..10.
            int idx = ((Integer.rotateLeft(t, 17) - u ^ s) & 0x7FFFFFFF) % 11;
            // Each character adds 1 to 4.
            buckets[idx] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Build a 7-bucket histogram from string hashing.
     */
    public int[] histogramSeven(String text) {
        int s = seed;
        int t = 778593063;
        int u = Integer.reverse(s) ^ 0x2e686327;
        String src = (text == null) ? "" : text;
        int safeLen = Math.min(src.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < safeLen; i++) {
            char ch = src.charAt(i);
            // Parses as (s ^ ((s + ch) * 365)) + (((u | ch) ^ (u & 0x155)) - (ch + u)).
            int v = (s ^ (s + ch) * 365) + (((u | ch) ^ u & 0x155) - (ch + u));
            // Two passes. The last has k - 1 = 0, so t leaves the loop equal to v * 901 with
            // wraparound, while u absorbs both passes.
            for (int k = 2; k > 0; k--) {
                u -= t - t - (t & 0x334 ^ (t | t));
                t = (v + (k - 1)) * 901;
            }
            u ^= u;
            t -= v + u - (seed ^ t);
            s = u + t;
            // Index 0..6 from the masked value.
            int idx = ((Integer.rotateLeft(t, 12) ^ s ^ u) & 0x7FFFFFFF) % 7;
            buckets[idx] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mix up to 32 bytes with a salt, alternative rounds.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int t = salt ^ seed;
        int tag = 778592517;
        int u = Integer.reverseBytes(t) ^ 0x2e686105;
        // A null array yields an empty result; at most 32 bytes.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int w = (tag ^ (u - u ^ (Integer.reverseBytes(t) ^ tag))) - (t << (u & 0x1f));
            // Parses as w ^ (w >>> (seed & 0x1f)).
            int x = w ^ w >>> (seed & 0x1f);
            // t is shifted by its own low five bits, unsigned.
            int y = t >>> (t & 0x1f);
            tag = x + ((y | x) ^ y & 0x1e2);
            Integer.rotateRight(u, value & 0x1f);
            // Two passes, so y grows by 2 * (seed + tag) with wraparound.
            for (int k = 0; k < 2; k++) {
                y += seed + tag;
            }
            // value is sign-extended; for a negative byte highestOneBit gives 0x80000000.
            t = y ^ ((value + u) * 691 ^ (Integer.highestOneBit(value) ^ u));
            u += (tag ^ t) - (tag - seed);
            // The cast keeps the low eight bits of (rotateLeft(tag, 10) - u) ^ t.
            out[i] = (byte) (Integer.rotateLeft(tag, 10) - u ^ t);
        }
        return out;
    }
}
