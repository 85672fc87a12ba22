/*
 * Scrambles ints, byte arrays, strings, int matrices, string maps and token arrays into mixed
 * ints, packed longs, arrays, printable strings, token lists, counts or bucket maps, all keyed by
 * the public seed field. Each method keeps its own local state words, started from seed and fixed
 * constants. The array, string and map methods thread that state from one element to the next, so
 * an element's result depends on its position and not only on its own value. No method writes seed
 * or shares any other field, so calls can come in any order. Given the same seed and the same
 * input, in the same iteration order, each method returns the same result, except that mixExternal
 * also depends on what Hasher.mixValue returns. Inputs are capped at 32 elements, 64 chars or 16
 * by 16 cells, and null arrays, strings and maps are treated as empty rather than throwing.
 */
package app.hash34;

import app.hash8.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers driven by {@link #seed}.
 */
public final class HashMixer6 {

    /**
     * Public and mutable: every method reads it when called, so changing it between calls changes
     * every later result; no method here assigns it.
     */
    public int seed = 293869;
    public final long tag;

    /**
     * Sets tag to the same constant for every instance; nothing else in the constructor depends on
     * seed.
     */
    public HashMixer6() {
        tag = 563475558L;
    }

    /**
     * Mixes one int with seed; value enters through s = seed ^ value and through k, which reduces
     * to value - (s + value) * 453 once the constant cancels.
     */
    public int mixInt(int value) {
        int s = seed ^ value;
        int r = Integer.reverse(s) ^ 0x2195f7a3;
        int k = 563476387 - (563476387 - value) - (s + value) * 453;
        int base = seed;
        int u = (r ^ (base + r ^ (r ^ base))) >> (s & 0x1f);
        int k2 = s + ((Integer.reverse(s) ^ s) - (s - value));
        // keep is always lowestOneBit(seed), because u ^ (x ^ u) is x, and keep + (k - keep) is k
        // under wrapping arithmetic, so u leaves the loop equal to k.
        for (int i = 0; i < 3; i++) {
            int keep = u ^ (Integer.lowestOneBit(seed) ^ u);
            u = keep + (k - keep);
        }
        return Integer.rotateLeft(k, 26) ^ k2 ^ u;
    }

    /**
     * Returns a new array of min(src.length, 32) bytes, and an empty one for null src, so bytes
     * past the 32nd are ignored. k and r carry from byte to byte and start from salt ^ seed, so
     * out[i] depends on salt and on earlier bytes; it is not a fixed per-byte substitution.
     */
    public byte[] mixBytes(byte[] src, int salt) {
        int k = salt ^ seed;
        int r = Integer.bitCount(k) ^ 0x2195f713;
        byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = src[i];
            int base = seed;
            int t = r ^ (r ^ base) + (r >>> (k & 0x1f));
            int u = k + (0x2195f713 ^ k ^ k >>> (t & 0x1f));
            // Only the low five bits of the input byte choose the shift. Bytes that differ only
            // above bit 4 shift u by the same amount, but they still differ later through b in the
            // k update.
            int shift = b & 0x1f;
            int v = u ^ u >> shift;
            int w = t ^ base * t;
            // & binds tighter than ^, so the test is ((w | C) ^ (w & 0x28e)) <= w, a signed
            // comparison; the branch taken decides how r is rebuilt for the next byte.
            if (((w | 0x2195f713) ^ w & 0x28e) <= w) {
                int z = Integer.rotateLeft(w, 19) + Integer.rotateRight(0x2195f713, v & 0x1f);
                r = z + ((seed + z) * 389 - (v ^ b));
            } else {
                r = w - (Integer.rotateLeft(0x2195f713, shift) - (0x2195f713 ^ w));
            }
            k = v - ((b | r) ^ r & 0x352);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(0x2195f713, 18) ^ k ^ r);
        }
        return out;
    }

    /**
     * Produces one character per input char for at most the first 64 chars, and the empty string
     * for null. Because s, r and st evolve across positions, the same char at two positions
     * usually maps to different output chars.
     */
    public String mixString(String in) {
        int s = seed;
        int r = (Integer.reverse(s) ^ 0x2195f717);
        int st = 0x2195f717;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            r -= (s ^ s);
            // Four values taken from st and s before the inner loop; the loop folds each into st
            // together with r in index order, so st changes between the additions.
            int[] csv = new int[]{
                    (seed + st) * 831,
                    s - st,
                    st << (st & 31),
                    st * s
            };
            for (int j = 0; j < 4; j++) {
                st += ((st | r) ^ st & 0x326) + (r - csv[j]);
            }
            // Signed comparison against the char code, which is 0 to 65535: any negative rotation
            // of s takes the first branch whatever the char is.
            if (Integer.rotateLeft(s, s & 31) <= c) {
                int sh = r & 31;
                s -= (s >> sh) - (c + r);
                st ^= Integer.rotateLeft(r, sh);
            } else {
                r = r + (Integer.lowestOneBit(st) ^ r);
            }
            int q = (s + s) * 745;
            s = Integer.rotateLeft(s, r & 31) + q;
            st += (Integer.lowestOneBit(r) ^ s) - (s + st) * 595;
            // Masking to six bits and adding 32 keeps each output char in 32..95; for example, a
            // masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(st, 4) - r ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each and skips null rows; extra rows and columns
     * are ignored, and a null matrix hashes like an empty one from the initial state.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 563475804;
        int y = bits ^ 0x2195f55c;
        int maxR = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < maxR; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int maxC = Math.min(row.length, 16);

            for (int j = 0; j < maxC; j++) {
                // Reads each row from its last kept column back to the first. With maxC = 3, j =
                // 0, 1, 2 reads columns 2, 1, 0.
                int v = m[i][maxC - 1 - j];
                int w = acc + (x * v + (y + v) * 605);
                y -= (w + x) * 651;
                x += w ^ w ^ (x + y) * 87;
                for (int k = 0; k < 2; k++) {
                    x = w - seed + (w ^ v);
                    y = w - k;
                }
                acc = w - ((seed ^ x) + (y + x) * 391);
            }
        }
        // Shift binds tighter than ^ and &, so the high 32 bits hold (rotateLeft(acc, 19) - y) ^ x
        // and the low 32 bits hold acc. Masking with 0xFFFFFFFFL stops a negative acc, such as -1,
        // from sign-extending over the high word.
        return (long) (Integer.rotateLeft(acc, 19) - y ^ x) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, with keys prefix +
     * String.valueOf(key) + a hex suffix and values String.valueOf(value), so null keys and values
     * appear as "null". A null map gives an empty map and a null prefix counts as empty. The
     * suffix comes only from s, st and d, which carry over between entries and never read the key,
     * so it depends on the entry's position rather than its text. If two generated keys are equal,
     * the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int st = 563475935;
        int d = Integer.reverse(s) ^ 0x2195f5df;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = s - ((st + s) * 69 - Integer.rotateLeft(s, seed & 31));
            for (int i = 0; i < 2; i++) {
                // Signed comparison after an arithmetic shift by seed's low five bits; the branch
                // is chosen twice per entry from the same h, but st differs between the passes.
                if ((h >> (seed & 31)) <= d) {
                    st -= d * st;
                } else {
                    st += Integer.rotateLeft(st, h & 31) ^ (Integer.lowestOneBit(h) ^ st);
                }
            }
            int q = (h ^ st) < 1 ? (Integer.lowestOneBit(seed) ^ h) + (st + d) * 577
                    : ((d | d) ^ d & 0xd7) - (d + d) ^ st;
            s = (h + d) * 351;
            int z = q - (s * d ^ (Integer.reverseBytes(d) ^ d));
            st = d >>> (z & 31) ^ d * z ^ z;
            // Integer.toHexString writes lowercase hex without leading zeros, so 31 gives "1f" and
            // any negative value gives eight digits.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(st, 6) ^ s ^ d);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns min(in.length, 32) longs, and an empty array for null. Each out[i] is acc after
     * XOR-ing in a new 64-bit word, so out[0] is the first word and out[1] is out[0] XOR the
     * second.
     */
    public long[] mixLongs(int[] in) {
        int s = seed;
        int st = 563475887;
        int r = Integer.bitCount(s) ^ 0x2195f5af;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(seed) ^ st) < 7) {
                    s -= s + s;
                } else {
                    st += r - seed - ((st | st) ^ st & 0x2D);
                }
            }
            st -= r * s;
            s ^= st * s + (r - r);
            int w = st >>> (st & 31);
            r = w - (Integer.lowestOneBit(w) ^ st ^ st + st);
            // Packs (rotateLeft(st, 6) - r) ^ s into the high word and st into the low word; the
            // mask stops sign extension from reaching the high half.
            acc ^= (long) (Integer.rotateLeft(st, 6) - r ^ s) << 32 ^ st & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Follows the same plan as prefixKeys, but the key's String.hashCode feeds r, the shift that
     * picks the switch case, and case 0. As a result the suffix depends on the key text as well as
     * on its position, and a null key hashes as the string "null".
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int st = 563475642;
        int r = Integer.reverseBytes(s) ^ 0x2195f4ba;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            String keyStr = String.valueOf(en.getKey());
            int t = keyStr.hashCode();

            for (int round = 0; round < 1; round++) {
                r = r * s + (r - st);
                st = s << (s & 31);
            }

            int q = r ^ (Integer.reverseBytes(s) ^ s) + ((st | s) ^ s & 0x2FE);
            st = Integer.reverse(q) ^ s;
            int base = seed;
            r = q + s * base + (s - t);
            s += st ^ s;
            // >>> binds tighter than &, so km is the two bits of st selected by the hash's low
            // five bits, a value from 0 to 3.
            int km = st >>> (t & 31) & 3;
            switch (km) {
                case 0:
                    s += t + r - (r ^ r);
                    break;
                case 1:
                    st -= base + r;
                    break;
                case 2:
                    s = r - base;
                    break;
                case 3:
                    s ^= Integer.highestOneBit(s);
                    break;
                default:
                    st = st & 0xec ^ (st | base) ^ r + s;
                    break;
            }
            // The suffix is (rotateLeft(st, 2) + r) ^ s in lowercase hex with no leading zeros.
            String nk = p + keyStr + Integer.toHexString(Integer.rotateLeft(st, 2) + r ^ s);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 16 rows and 16 columns, skips null rows, and updates s, r and k once per cell.
     * The result packs (rotateLeft(r, 13) + k) ^ s into the high word and r into the low word.
     */
    public long hashPairs(int[][] pairs) {
        int s = seed;
        int r = 563475684;
        int k = Integer.reverse(s) ^ 0x2195f4e4;
        int lim1 = (pairs == null) ? 0 : Math.min(pairs.length, 16);

        for (int i = 0; i < lim1; i++) {
            int[] row = pairs[i];
            if (row == null) continue;
            int lim2 = Math.min(row.length, 16);
            for (int j = 0; j < lim2; j++) {
                int a = pairs[i][j];
                s = Integer.reverse(k) ^ r;
                int w = k + (k - s);
                k = w + (Integer.rotateRight(s, w & 31) + seed * r);
                // Signed comparison: any negative left side takes the else branch.
                if ((Integer.highestOneBit(r) ^ s) >= 20) {
                    r -= (k >> (k & 31)) - (k ^ s);
                    k = (s + r) * 173 - Integer.rotateRight(k, seed & 31);
                } else {
                    s -= r - seed ^ (s ^ r);
                }
                r -= s << (k & 31);
                // Three fixed passes, with t = 3, 2, 1, each feeding the new s into k.
                for (int t = 3; t > 0; t--) {
                    s -= (r + s) * 709;
                    k += s >> (k & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(r, 13) + k ^ s) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then sorts those mixed values rather than
     * the inputs; null gives an empty array. State carries between elements, so reordering the
     * input changes the values themselves and not just their order.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int s = seed;
        int t = 563476217;
        int r = Integer.reverseBytes(s) ^ 0x2195f6f9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] x = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            s = (s & 0x54 ^ (seed | s)) + (r - v);
            int b = r + (Integer.highestOneBit(v) ^ t ^ ((seed | t) ^ t & 0x2BF));
            int w;
            // b - v < v is a signed test on wrapped ints, so overflow in b - v can flip it.
            if (b - v < v) {
                b ^= Integer.rotateRight(s, t & 31);
                w = (s + v) * 43 + (t + s);
            } else {
                w = t + v ^ t;
            }
            t = w - ((s | b) ^ s & 0x254);
            // * binds tighter than &, so pick is the low two bits of t * s; the default arm takes
            // the value 3.
            int pick = t * s & 3;
            switch (pick) {
                case 0:
                    t = s - t ^ t;
                    break;
                case 1:
                    b += Integer.rotateLeft(s, seed & 31);
                    break;
                case 2:
                    t += ((s | t) ^ s & 0x3B2) - ((v | t) ^ t & 0x14C);
                    break;
                default:
                    b += s - v;
                    break;
            }
            r = b ^ b - t;
            // Stores (rotateLeft(t, 5) ^ s) ^ r, which the sort below reorders.
            x[i] = Integer.rotateLeft(t, 5) ^ s ^ r;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int iIdx = 0; iIdx < n; iIdx++) {
            int idx = iIdx;
            for (int jIdx = iIdx + 1; jIdx < n; jIdx++) {
                // Strict comparison keeps the earliest of equal values as the pick. Ascending over
                // [5, 2, 9, 2] gives [2, 5, 9, 2], then [2, 2, 9, 5], then [2, 2, 5, 9]. With n at
                // most 32, the scan makes at most 496 comparisons.
                if (descending ? (x[jIdx] > x[idx]) : (x[jIdx] < x[idx])) idx = jIdx;
            }
            int f = x[iIdx];
            x[iIdx] = x[idx];
            x[idx] = f;
        }
        return x;
    }

    /**
     * Returns one mixed int for each of at most 32 inputs. v drives st through u - u * v and sets
     * the rotation sh, and s, st and r carry on to the next element.
     */
    public int[] mixInts(int[] in) {
        int s = seed;
        int st = 563475978;
        int r = Integer.bitCount(s) ^ 0x2195f60a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] y = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = s + (st - st - ((s | r) ^ s & 0x240));
            int u = st - (r - r);

            for (int k = 0; k < 2; k++) {
                if (t * t == r) {
                    u = Integer.reverseBytes(t) ^ t;
                } else {
                    r -= (r | t) ^ r & 0x38F;
                }
            }

            st = u - u * v;
            int sh = v & 31;
            r -= Integer.rotateLeft(t, sh);
            s = t - ((t + st) * 997 - (st + st));
            // road is the low two bits of reverseBytes(r) ^ r; cases 0 and 1 are explicit and the
            // default arm handles 2 and 3.
            int road = (Integer.reverseBytes(r) ^ r) & 3;

            switch (road) {
                case 0:
                    r -= r >>> (seed & 31) ^ st - st;
                    break;
                case 1:
                    st ^= (s >>> (seed & 31)) + (Integer.bitCount(v) ^ st);
                    break;
                default:
                    st += Integer.rotateRight(s, sh) + (s ^ s);
                    break;
            }
            // Combines rotateLeft(st, 18), s and r by XOR.
            y[i] = Integer.rotateLeft(st, 18) ^ s ^ r;
        }
        return y;
    }

    /**
     * The four updates in the inner loop read only carried state, so they depend on earlier
     * elements. The current v enters afterwards, through the rotation sh and the switch selector.
     */
    public int[] scrambleInts(int[] in) {
        int s = seed;
        int u = 563476516;
        int r = Integer.bitCount(s) ^ 0x2195f824;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int t = 0; t < 4; t++) {
                u ^= s >>> (r & 31);
                r -= s - seed - (s >> (u & 31));
            }

            int w = u - (Integer.reverseBytes(u) ^ r);
            int z = r ^ s - w;
            int sh = v & 31;
            r = z - (Integer.rotateLeft(s, sh) ^ z + z);

            // + binds tighter than &, so kind is (v + w) & 3.
            int kind = v + w & 3;
            switch (kind) {
                case 0:
                    r += (r ^ r) + w * w;
                    break;
                case 1:
                    r = seed + w;
                    r += w >> sh;
                    break;
                case 2:
                    w ^= seed;
                    break;
                case 3:
                    r -= ((w | s) ^ w & 0x1be) + ((seed | r) ^ r & 0x319);
                    break;
                default:
                    w -= w - seed;
            }
            u = w ^ Integer.rotateRight(w, w & 31);
            // By precedence this is (rotateLeft(u, 27) + r) ^ s.
            out[i] = Integer.rotateLeft(u, 27) + r ^ s;
        }
        return out;
    }


    /**
     * Cuts the first 64 chars into consecutive tokens. Every char lands in exactly one token, in
     * order, so joining the tokens gives back the truncated input, and no token is empty. A null
     * or empty string gives an empty list.
     */
    public List<String> splitTokens(String in) {
        int s = seed;
        int st = 563476435;
        int r = Integer.bitCount(s) ^ 0x2195f7d3;
        String u = (in == null) ? "" : in;
        int n = Math.min(u.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = u.charAt(i);
            // The char code enters t here and st below, so where tokens end depends on the text as
            // well as on seed.
            int t = st ^ Integer.rotateRight(s, seed & 31) - (st + c) * 275;
            for (int j = 0; j < 3; j++) {
                int base = seed;
                s ^= (s + base) * 997;
                t = (t >>> (base & 31)) - ((s | j) ^ s & 0x125);
            }
            s -= (t ^ Integer.bitCount(r)) - (seed + s);
            st = (s + c) * 977 - (r >>> (r & 31));

            for (int k = 0; k < 3; k++) {
                r += st + s;
                s ^= r * s ^ (s + s) * 47;
            }

            sb.append(c);
            int kept = Integer.rotateLeft(st, 21) - r ^ s;
            // A token ends after this char when bits 1 and 2 of kept are both clear.
            if ((kept & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial token; the length check keeps an empty token out of the
        // list.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Returns a running accumulator for each of at most 32 ints, and an empty array for null. Each
     * out[i] is out[i - 1] minus a new 64-bit word, and the subtraction wraps modulo 2^64.
     */
    public long[] digestInts(int[] xs) {
        int st = 563476271;
        int r = Integer.bitCount(seed) ^ 0x2195f72f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int p = r * st;
            int q = r + p;
            for (int j = 0; j < 4; j++) {
                q = Integer.reverse(seed) ^ st;
            }
            int w = p - (Integer.reverseBytes(q) ^ p);
            r = q ^ (Integer.reverseBytes(st) ^ q) - Integer.rotateLeft(q, q & 31);
            st ^= Integer.highestOneBit(st) ^ r ^ Integer.rotateLeft(r, r & 31);
            // + binds tighter than ^, so the high word is w ^ (rotateLeft(st, 18) + r) and the low
            // word is st, masked to avoid sign extension.
            acc -= (long) (w ^ Integer.rotateLeft(st, 18) + r) << 32 ^ st & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Mixes one int with seed; x enters only through s = x ^ seed.
     */
    public int mixSeed(int x) {
        int s = x ^ seed;
        int r = Integer.reverse(s) ^ 0x2195f83c;
        int k = 563476540 - (r ^ r);
        int m = k - (k + s - (s << (k & 31))) - (s + r);

        // Runs exactly once, with i = 1, so m * (i - 1) is zero and m becomes rotateRight(r, s &
        // 31).
        for (int i = 1; i > 0; i--) {
            r -= seed * s ^ s - r;
            m = m * (i - 1) ^ Integer.rotateRight(r, s & 31);
        }

        // By precedence this is (s - r) ^ (rotateLeft(m, 12) + r).
        return s - r ^ Integer.rotateLeft(m, 12) + r;
    }

    /**
     * Mixes one int with seed through k = seed ^ n and the byte-reversed a.
     */
    public int mixValue(int n) {
        int k = seed ^ n;
        int a = Integer.reverseBytes(k) ^ 0x2195f607;
        int st = 563475975 + (a >>> (a & 31));
        int w = (a | k) ^ k & 0x221;
        Integer.lowestOneBit(k);
        Integer.rotateLeft(k, n & 31);
        for (int m = 0; m < 4; m++) {
            // w ^ (x ^ w) is x, so each pass leaves w equal to the lowest set bit of k, or 0 when
            // k is 0.
            w ^= Integer.lowestOneBit(k) ^ w;
        }
        int t = st - (k - st - (st + st) * 269);
        // When the test holds, the left operand reduces to highestOneBit(w), because t ^ t is
        // zero; otherwise k * t is used. The chosen value is rotated by 26, then w is added and k
        // is XORed in.
        return Integer.rotateLeft(((t | 1) ^ t & 0x2d7) <= t ? Integer.highestOneBit(w) ^ t ^ t : k * t, 26)
                + w ^ k;
    }

    /**
     * Counts up to 32 tokens under derived keys. Each key is the trimmed token, or "" for null,
     * followed by one or two hex digits from a 5-bit state value; for example, " ab " with value
     * 10 becomes "aba". The suffix follows the untrimmed token's hashCode and the state carried
     * from earlier tokens, so equal tokens can land under different keys. Distinct tokens can also
     * share a key: "a" with suffix "11" and "a1" with suffix "1" both give "a11".
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int s = seed;
        int r = Integer.bitCount(s) ^ 0x2195f824;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int l = (toks[i] == null) ? 0 : toks[i].hashCode();
            int v = s - ((0x2195f824 >>> (seed & 31)) - (r + s) * 287);
            int w = r * r;
            for (int k = 0; k < 3; k++) {
                int z = v ^ 35217282 + (seed ^ w);
                v = z - (0x2195f824 + z ^ Integer.rotateLeft(w, w & 31));
            }
            int t = v + l * v;
            int base = seed;
            s = t + ((t + t) * 669 ^ (w ^ base));
            r = w - ((Integer.highestOneBit(base) ^ s) + (s ^ 0x2195f824));
            String key = ((toks[i] == null) ? "" : toks[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(0x2195f824, 10) - r ^ s) & 0x1f);
            // The first occurrence stores 1 and each later one stores the previous count plus 1;
            // the LinkedHashMap keeps keys in first-seen order.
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
     * Reads the first min(length, 64) chars from the last back to the first, so a longer string is
     * cut before it is reversed. For a 70-char input, output position 0 comes from char 63. Each
     * output char is 32 plus a 6-bit value, in 32..95.
     */
    public String reverseMix(String in) {
        int st = 563476017;
        int r = Integer.reverseBytes(seed) ^ 0x2195f631;
        String u = (in == null) ? "" : in;
        int n = Math.min(u.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = u.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {}

            int t = (seed | r) ^ r & 0x347;
            r ^= r - st ^ (Integer.highestOneBit(st) ^ r);

            // & binds tighter than ^, so the test is ((t | c) ^ (t & 0x124)) >= st, a signed
            // comparison.
            if (((t | c) ^ t & 0x124) >= st) {
                st ^= (c + t) * 283 ^ (Integer.reverse(seed) ^ r);
                t = (t & 0x359 ^ (t | st)) + (Integer.highestOneBit(st) ^ r);
            } else {
                r ^= (st >>> (r & 31)) - Integer.rotateLeft(r, c & 31);
            }
            int comp = Integer.rotateLeft(st, 24) + r;
            int ascii = 32 + ((comp ^ t) & 0x3F);
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * Works like splitTokens, but over the first 64 chars taken in reverse, so the tokens hold
     * reversed text. Joining them gives the reversed truncated input, and no token is empty.
     */
    public List<String> splitReversed(String in) {
        int s = seed;
        int y = 563475629;
        int r = Integer.reverseBytes(s) ^ 0x2195f4ad;
        String q = (in == null) ? "" : in;
        int n = Math.min(q.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char a = q.charAt(n - 1 - i);
            int t = s ^ (y >>> (a & 31)) - (y + s) * 551;
            // The char code is subtracted straight into y, which feeds both the branch test and
            // the split test.
            y -= a;
            int u = t ^ ((r | y) ^ r & 0x28a) + ((r | t) ^ r & 0x2ef);
            if (u - y < 15) {
                u ^= (u | r) ^ u & 0x2d7;
                r += u - a + (seed ^ y);
            } else {
                r -= r - u;
            }
            int w = u ^ (Integer.bitCount(r) ^ u);
            s = w + w;
            sb.append(a);

            int sel = Integer.rotateLeft(y, 5) ^ s ^ r;
            // A token ends after this char when the low three bits of sel are all clear.
            if ((sel & 7) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Groups up to 32 inputs into buckets 0 to 11. Each stored entry is v ^ r, with r as updated
     * for that element, not the raw input. The LinkedHashMap keeps buckets in the order they were
     * first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int st = 563475829;
        int r = Integer.reverse(seed) ^ 0x2195f575;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rot = Integer.rotateLeft(r, seed & 31);
            r += rot ^ st ^ (r ^ v);
            Integer.rotateLeft(rot, rot & 31);
            for (int k = 0; k < 2; k++) {
                st += st + rot;
            }
            // Clearing the sign bit before % 12 keeps the bucket non-negative; for example, a
            // masked value of 29 gives bucket 5.
            int bucket = ((rot ^ Integer.rotateLeft(st, 25) + r) & 0x7fffffff) % 12;

            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ r);
        }

        return buckets;
    }


    /**
     * Recomputes a mixed value at each position from state started at seed ^ target and compares
     * it with target. foundIndex is overwritten on every hit, so the largest matching index among
     * the first 32 is returned. The result is -1 when nothing matches and for null or empty input.
     */
    public int indexOfMatch(int[] xs, int target) {
        int s = seed ^ target;
        int y = 563476437;
        int r = Integer.reverseBytes(s) ^ 0x2195f7d5;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int j = 0; j < 4; j++) {
                // Checks the same condition on each of the four passes; r changes only in the
                // first branch.
                if ((Integer.reverse(seed) ^ r) == 13) {
                    r -= y + r + ((seed | r) ^ r & 0x22E);
                } else {
                    s = y + j;
                }
            }

            int base = seed;
            int w = s + (y - base);
            y ^= (w + r) * 821 - Integer.rotateLeft(w, base & 31);
            s = (seed + r) * 501 - Integer.rotateRight(r, (w ^ ((w | w) ^ w & 0x311)) & 31);
            r ^= y >>> (seed & 31);

            int outv = Integer.rotateLeft(y, 28) + r ^ s;
            if (outv == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * Same search pattern as indexOfMatch, with different state updates; match keeps the last
     * index whose mixed value equals target, or -1.
     */
    public int lastIndexOfMatch(int[] xs, int target) {
        int s = seed ^ target;
        int y = 563476069;
        int r = Integer.reverseBytes(s) ^ 0x2195f665;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Signed comparison of a rotation of r with r itself; the branch decides whether y is
            // rebuilt or r is XORed in.
            if (Integer.rotateLeft(r, s & 31) > r) {
                y -= Integer.rotateLeft(y, seed & 31) - (r - seed);
                r ^= Integer.lowestOneBit(y);
            } else {
                y ^= r ^ y;
            }

            for (int j = 3; j > 0; j--) {
                // (y + j) * 637 wraps on overflow before it is compared with 23.
                if (((y + j) * 637) != 23) {
                    y ^= Integer.rotateLeft(r, s & 31);
                } else {
                    s += Integer.rotateLeft(y, s & 31);
                }
            }
            Integer.highestOneBit(r);
            int w = seed + s + (y - s);
            r = w - (Integer.rotateLeft(y, s & 31) - (s + w));

            int outv = (Integer.rotateLeft(y, 21) - r ^ s);
            if (outv == target) match = i;
        }
        return match;
    }

    /**
     * Works as a running accumulator like digestInts: out[i] holds acc after element i's word is
     * subtracted, with wrapping modulo 2^64.
     */
    public long[] digestSums(int[] xs) {
        int s = seed;
        int y = 563476289;
        int r = Integer.bitCount(s) ^ 0x2195f741;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] outv = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            y = Integer.rotateLeft(s, y & 31) - (y ^ r);

            // * binds tighter than &, so op is the low two bits of (r + s) * 833, and the four
            // cases cover 0 to 3.
            int op = (r + s) * 833 & 3;
            switch (op) {
                case 0:
                    r ^= Integer.rotateRight(r, seed & 31) + ((seed | y) ^ y & 0x187);
                    break;
                case 1:
                    y ^= (v + s) * 339 - (s >> (y & 31));
                    break;
                case 2:
                    y += v * y;
                    break;
                case 3:
                    s ^= y;
                    break;
                default:
                    r += (y + r) * 311 ^ (v + s) * 521;
                    break;
            }
            int w = r - y * s;
            for (int k = 0; k < 2; k++) {
                s -= y;
            }
            r = w - seed;
            // The high word is (rotateLeft(y, 10) - r) ^ s and the low word is y, masked so a
            // negative y does not sign-extend.
            acc -= (long) (Integer.rotateLeft(y, 10) - r ^ s) << 32 ^ y & 0xFFFFFFFFL;
            outv[i] = acc;
        }
        return outv;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces returned as an array.
     * Joining the pieces gives the reversed truncated input, and no piece is empty.
     */
    public String[] splitWords(String in) {
        int s = seed;
        int z = 563475918;
        int r = Integer.reverseBytes(s) ^ 0x2195f5ce;
        String line = (in == null) ? "" : in;
        int n = Math.min(line.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char a = line.charAt(n - 1 - i);
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(s, s & 31) > z) {
                    z += (s ^ a) - (z - r);
                } else {
                    r -= (r + (j - 1)) * 843 ^ r - r;
                }
            }

            int t = z + (z + s ^ s - z);
            int u = t ^ (t - r ^ (Integer.reverse(a) ^ t));
            s ^= seed * r + Integer.rotateRight(r, r & 31);
            for (int k = 3; k > 0; k--) {
                // Signed test on the wrapped product s * u; the three passes can take different
                // branches as r changes.
                if (s * u <= r) {
                    r = (s + u) * 925 + Integer.rotateRight(r, r & 31);
                } else {
                    r += (r + s) * 425;
                }
            }
            r -= Integer.highestOneBit(r) ^ s;
            z = u ^ ((u | u) ^ u & 0x18c);

            sb.append(a);
            int chk = (Integer.rotateLeft(z, 14) ^ s ^ r);
            // While bit 2 of chk is set, the char stays in the current piece; a piece ends after a
            // char where that bit is clear.
            if ((chk & 4) != 0) continue;
            words.add(sb.toString());
            sb = new StringBuilder();
        }

        if (sb.length() > 0) words.add(sb.toString());
        // toArray with a correctly sized array fills and returns that array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Uses the same splitting scheme as splitWords, but in forward order, and ends a chunk only
     * when the low three bits of chk are all clear.
     */
    public String[] splitChunks(String in) {
        int s = seed;
        int y = 563475694;
        int r = Integer.reverseBytes(s) ^ 0x2195f4ee;
        String z = (in == null) ? "" : in;
        int n = Math.min(z.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char a = z.charAt(i);
            // r is multiplied by the char code, so a NUL char (code 0) sets r to 0.
            r = r * a;
            int t = (s + seed) * 289;
            for (int j = 2; j > 0; j--) {
                if ((r ^ j) != 22) {
                    t ^= (y + a) * 83 ^ Integer.rotateRight(r, a & 31);
                } else {
                    r += t + j ^ (t + r) * 487;
                }
            }

            int u;
            // Exact-equality test between a rotation of r and y; the branch decides whether r is
            // multiplied by the char again.
            if (Integer.rotateRight(r, y & 31) == y) {
                u = y + r ^ seed * t;
                r ^= r * a;
            } else {
                u = y - (t ^ a);
            }

            int base = seed;
            s = ((t ^ (u ^ base) - (r - t)) + base) * 305 - u * base;
            y = u - ((Integer.lowestOneBit(base) ^ s) - (s - r));

            sb.append(a);
            int chk = (Integer.rotateLeft(y, 13) ^ s ^ r);
            if ((chk & 7) != 0) continue;
            chunks.add(sb.toString());
            sb = new StringBuilder();
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Spreads the first 64 chars over four slots. Each char adds (r & 3) + 1, which is 1 to 4, to
     * one slot, so the slot totals sum to between n and 4n, for example 2 to 8 for "ab". A null or
     * empty string gives four zeros.
     */
    public int[] countChars(String in) {
        int s = seed;
        int y = 563475937;
        int r = Integer.bitCount(s) ^ 0x2195f5e1;
        String z = (in == null) ? "" : in;
        int n = Math.min(z.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char a = z.charAt(i);
            y -= r;
            int sh = a & 31;
            r += (r + a) * 911 + (r << sh);
            int dy = y + y;
            s = dy * 89 + (s ^ Integer.lowestOneBit(seed));
            if ((r + s) * 113 <= y) {
                s += y >>> sh ^ (Integer.highestOneBit(y) ^ s);
                y -= r - seed + (r + y);
            } else {
                r = dy * 767 + Integer.rotateRight(r, s & 31);
            }
            // Clearing the sign bit before % 4 keeps the slot in 0..3.
            int slot = ((Integer.rotateLeft(y, 28) ^ s ^ r) & 0x7FFFFFFF) % 4;
            buckets[slot] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Follows the same plan as sortMixed: derive one mixed int for each of the first 32 inputs
     * from the input and carried state, then selection-sort the derived values.
     */
    public int[] sortSeeded(int[] in, boolean descending) {
        int s = seed;
        int r = 0x2195f81f;
        r ^= Integer.bitCount(s);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Holds two fresh values per element; the loop below uses the low five bits of each as
            // a rotation amount for r.
            int[] k = new int[2];
            int a = in[i];
            int zz = Integer.rotateLeft(r, r & 31);
            int base = seed;
            int col = s ^ (r << (base & 31) ^ ((s | s) ^ s & 0x34E));
            r -= col - base + (a + zz) * 785;
            k[0] = (zz + r) * 611;
            k[1] = zz + col;

            for (int idx = 0; idx < 2; idx++) {
                r ^= Integer.rotateRight(zz, k[idx] & 31) - (zz ^ zz);
            }
            s = col + (r + col);
            // By precedence this is (rotateLeft(zz, 8) + r) ^ s.
            out[i] = Integer.rotateLeft(zz, 8) + r ^ s;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int iIdx = 0; iIdx < n; iIdx++) {
            int idx = iIdx;
            for (int jIdx = iIdx + 1; jIdx < n; jIdx++) {
                // Uses the same strict comparison as sortMixed, so the earliest of equal values is
                // picked first.
                if (descending ? (out[jIdx] > out[idx]) : (out[jIdx] < out[idx])) idx = jIdx;
            }
            int f = out[iIdx];
            out[iIdx] = out[idx];
            out[idx] = f;
        }
        return out;
    }

    /**
     * Returns one mixed int for each of at most 32 inputs, with s, y and r carried forward to the
     * next element.
     */
    public int[] mixIntsBoost(int[] in) {
        int s = seed;
        int y = 563475833;
        int r = Integer.reverseBytes(s) ^ 0x2195f579;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] y2 = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // sel is (r + y) & 3. A value of 0 takes the rotation form, 1 uses y * v + 2y, and 2
            // or 3 use the masked form.
            int sel = r + y & 3;
            int t;
            if (sel != 0) {
                t = r + (sel != 1 ? s + y - ((r | v) ^ r & 0x74) : y * v + (y + y));
            } else {
                t = r ^ (Integer.rotateRight(r, y & 31) ^ Integer.rotateLeft(s, v & 31));
            }
            // Signed comparison between a rotation of s and t itself.
            if (Integer.rotateRight(s, t & 31) < t) {
                y ^= (s | s) ^ s & 0x376;
                t += (seed | y) ^ y & 0x3B3;
            } else {
                y -= (y | v) ^ y & 0x61 ^ y >> (v & 31);
            }

            int w = s - (t * y - s * s);
            s = (w ^ Integer.rotateRight(w, v & 31)) - (y << (t & 31));
            r = Integer.rotateLeft(y, y & 31);
            // By precedence this is (rotateLeft(y, 24) - r) ^ s.
            y2[i] = Integer.rotateLeft(y, 24) - r ^ s;
        }
        return y2;
    }

    /**
     * Groups up to 32 inputs into buckets 0 to 3 keyed in a TreeMap, so iteration runs in
     * ascending bucket order whatever the order of first use. Each entry stores v ^ y, using y as
     * updated for that element.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] xs) {
        int s = seed;
        int r = 563475888;
        int y = Integer.reverse(s) ^ 0x2195f5b0;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            y -= (s + y) * 429 - (Integer.highestOneBit(seed) ^ r);
            for (int k = 0; k < 4; k++) {
                y ^= s - y ^ (Integer.lowestOneBit(y) ^ r);
                r += (s + s) * 819 ^ (Integer.bitCount(seed) ^ y);
            }
            int w = r + (y + r) * 493;
            int hb = Integer.highestOneBit(w) ^ y;
            int base = seed;
            r = w - base ^ hb;
            // (s >>> 1) <= s holds exactly when s is non-negative, since an unsigned shift of a
            // negative s gives a large positive value.
            if ((s >>> 1) <= s) {
                r ^= Integer.bitCount(base) ^ s;
            } else {
                s -= Integer.rotateRight(s, y & 31) + (y - seed);
            }
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(r, 30) - y ^ s) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string, or "" for null, plus a hex
     * suffix of at most two digits. The suffix follows carried state and the untrimmed hashCode,
     * so equal strings can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int r = 0x2195f703 ^ Integer.reverse(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = (arr[i] == null) ? 0 : arr[i].hashCode();
            int y = Integer.rotateLeft(r, s & 31) ^ s << (r & 31);
            int t = y ^ (y + s) * 513 - Integer.rotateLeft(s, seed & 31);
            Integer.rotateRight(t, v & 31);
            for (int k = 0; k < 4; k++) {
                t ^= s * s;
            }
            int freq;
            // Signed test on the wrapped product v * s; a null string has v = 0, so it tests 0 <=
            // 9 and takes the first branch.
            if ((v * s) <= 9) {
                int mix = (t + s) * 507 ^ (s ^ t) ^ t;
                int bits = Integer.bitCount(mix);
                freq = mix - (bits ^ mix);
            } else {
                freq = s >>> (seed & 31);
            }

            int posTweak = freq & 0x13C ^ (freq | freq) ^ r;
            r ^= r * s;
            String key = ((arr[i] == null) ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(posTweak, 8) - r ^ s) & 0x1f);
            Integer prev = m.get(key);
            // Stores 1 on first sight and the previous count plus 1 afterwards, in first-seen key
            // order.
            m.put(key, prev == null ? 0 + 1 : prev + 1);
        }
        return m;
    }

    /**
     * Returns min(data.length, 32) bytes, and an empty array for null. r starts as salt ^ seed,
     * and z, y and r carry across positions. Each byte is the low eight bits of (rotateLeft(z, 2)
     * + y) ^ r.
     */
    public byte[] mixBytesSeeded(byte[] data, int salt) {
        int r = salt ^ seed;
        int z = 563475650;
        int y = Integer.bitCount(r) ^ 0x2195f4c2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            for (int k = 0; k < 1; k++) {
                // y + r wraps on overflow before this signed comparison.
                if (y + r >= z) {
                    y ^= Integer.rotateRight(y, y & 31);
                } else {
                    r ^= (seed | z) ^ z & 0x1C9;
                }
            }

            int t = r + (seed ^ r);
            for (int k = 0; k < 2; k++) {
                z ^= (y | y) ^ y & 0xAB;
            }
            int d = z + z;
            y = d * d ^ (Integer.reverse(seed) ^ d);
            z = d - t * y;
            r = t ^ Integer.rotateLeft(z, t & 31) + (t - seed);
            out[i] = (byte) (Integer.rotateLeft(z, 2) + y ^ r);
        }
        return out;
    }

    /**
     * Creates a new Hasher on each call and mixes its mixValue(x) result with seed. x enters only
     * through that result, so the output depends on Hasher as well as on seed.
     */
    public int mixExternal(int x) {
        int n = new Hasher().mixValue(x);
        int r = seed ^ n;
        int st = 563475887;
        int k = Integer.reverse(r) ^ 0x2195f5af;
        // The constant plus r can overflow and wrap, which can flip this signed comparison.
        if (563475887 + r < n) {
            r = (r + k) * 433 ^ (Integer.reverseBytes(seed) ^ 0x2195f5af);
            Integer.reverse(n);
        } else {
            st = 563475887 - (Integer.rotateRight(k, r & 31) + (r >> (k & 31)));
        }
        int t = st - ((r ^ n) + r * st);
        int rot = Integer.rotateRight(t, r & 31);
        int u = r - (r ^ t);
        int w = u - (u - seed);
        int z = (n | rot) ^ rot & 0x52 ^ rot * w ^ t;
        for (int j = 0; j < 2; j++) {
            z += (seed + w) * 943;
        }
        // By precedence this is (rotateLeft(z, 19) - rot) ^ w.
        return Integer.rotateLeft(z, 19) - rot ^ w;
    }

    /**
     * Walks the first n inputs from index n - 1 down to 0 and sorts them into buckets 0 to 6. The
     * LinkedHashMap orders buckets by first use in that reversed walk, and each entry holds v ^ r,
     * with r from the same step.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] xs) {
        int s = seed;
        int y = 563475627;
        int r = Integer.reverseBytes(s) ^ 0x2195f4ab;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            s = (r ^ y) + (s ^ Integer.reverse(r));
            y = s ^ y + (Integer.rotateLeft(s, y & 31) - (Integer.reverse(y) ^ s));
            int w = (Integer.bitCount(v) ^ y) - (y - v);
            // op is (s * v) & 3; cases 0 to 2 are explicit and the default arm handles 3.
            int op = s * v & 3;
            switch (op) {
                case 0:
                    y = w - y + (w + v);
                    break;
                case 1:
                    s -= s + s + (y - seed);
                    break;
                case 2:
                    w = ((seed | s) ^ s & 0x279) - (Integer.lowestOneBit(y) ^ y);
                    break;
                default:
                    y ^= seed ^ s ^ y - y;
                    break;
            }
            r = w ^ w >>> (w & 31);
            // Clearing the sign bit before % 7 keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(y, 4) ^ s ^ r) & 0x7fffffff) % 7;

            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ r);
        }
        return map;
    }
}
