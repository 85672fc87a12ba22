/*
 * Turns integers, strings, arrays, grids and string maps into deterministic hashes, scrambled
 * copies, split pieces, bucket maps and histograms. Every method reads the public seed field into
 * a local s and runs its own mixing loop: a few int registers are updated once per element and
 * carried forward, so each output depends on the seed, on the element and on everything processed
 * before it in that call. No method assigns the seed field, so results change only when a caller
 * sets it between calls. Inputs are capped: strings at 64 chars, arrays at 32 elements, grids at
 * 16 rows by 16 cells. Maps are not capped.
 */
package app.hash143;

import app.hash50.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer, string and collection mixing helpers driven by {@link #seed}. */
public final class MixHasher {
    /**
     * Each method copies this into s on entry, and many read it again inside their loops. Setting
     * a different value changes every later result; nothing here writes it.
     */
    public int seed = 738637;
    public final long salt = 876507628;

    /**
     * Cuts the first 64 characters into consecutive pieces, in input order. A piece closes right
     * after the character just appended, so no piece is empty, and joining the list gives back the
     * truncated input. Null and empty input both give an empty list.
     */
    public List<String> splitHashed(String input) {
        int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e74a9;
        int h2 = 876508329; if (input == null) input = ""; int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char c = input.charAt(i);
            // The new h2 is built from the previous h2 and from s, which the prior character
            // changed, so each cut decision depends on every earlier character.
            int a = (h2 ^ h2 - h2 + (Integer.highestOneBit(this.seed) ^ s)) + (s + s);
            h2 = a - ((a ^ a) + (Integer.reverseBytes(s) ^ s));
            int b = h1 + (s ^ h2 ^ h1 - this.seed);
            s = (h2 >> (h2 & 0x1f) ^ (Integer.highestOneBit(b) ^ h2)) + (b ^ c);
            // When h2 sits less than 23 above the seed (wrapped int subtraction), s is reset from
            // h2's bit reversal. Otherwise the character and b are folded into h2 instead.
            if (h2 - this.seed < 23) { s = Integer.reverse(h2) ^ h2; } else { h2 ^= b + c - ((this.seed | b) ^ b & 0x8a); }
            h1 = b + h2 + (h2 >> (this.seed & 0x1f));
            cur.append(c);
            // The cut test requires the low three bits of the mix to be zero. The precedence here
            // is ((rotl(h2,4) ^ s ^ h1) & 7) == 0.
            if (((Integer.rotateLeft(h2, 4) ^ s ^ h1) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); } }
        // Flushes the trailing piece only when it is non-empty, so an input that ends exactly on a
        // cut adds no empty string.
        if (cur.length() > 0) parts.add(cur.toString()); return parts;
    }

    /**
     * Returns per-element mixed values sorted ascending, or descending when the flag is set. The
     * values come from the running state, not the inputs themselves. Null input gives a
     * zero-length array, and at most 32 elements are produced.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7247; int h2 = 876507719; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = values[i]; int a = s - (s + s); int b = h2 + (Integer.rotateRight(a, h2 & 0x1f) + (h2 + a));
            // t is a 0..31 shift taken from h1, and it is reused below by the three-round rotate
            // loop.
            h1 += (b ^ a) - (Integer.lowestOneBit(v) ^ a); int t = h1 & 0x1f; s = a ^ (b << t ^ b * b); h2 = b + (h1 - h1);
            Integer.lowestOneBit(v); Integer.reverseBytes(s);
            for (int w = 0; w < 3; w++) { h2 ^= h1 - s - Integer.rotateRight(h1, t); }
            // Precedence makes this (rotl(h2,19) + h1) ^ s, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(h2, 19) + h1 ^ s; }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) { if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; } int tmp = out[i]; out[i] = out[best]; out[best] = tmp; } return out;
    }

    /**
     * Counts tokens under derived keys. Each key is the trimmed token, or "" for null, followed by
     * a hex suffix from "0" to "1f". Equal keys add to one count. The LinkedHashMap keeps keys in
     * the order they first appear. Example: " ab " with suffix value 17 becomes key "ab11".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = this.seed; int h1 = Integer.reverse(s) ^ 0x343e729c; int h2 = 876507804; int n = tokens == null ? 0 : Math.min(tokens.length, 32); Map<String, Integer> m = new LinkedHashMap<>();
        // A null token contributes hash 0 to the mixing and the empty string to the key.
        for (int i = 0; i < n; i++) { String tok = tokens[i]; int b = tok == null ? 0 : tok.hashCode();
            // sh, the token hash's low five bits, is the shift used on s in the next line.
            int a = h2 ^ ((h1 + h1) * 97 ^ (Integer.highestOneBit(this.seed) ^ h1)); int sh = b & 0x1f;
            h2 = a + (h1 * a + (s << sh)) + (h1 - b + (s >>> sh)); h1 -= Integer.highestOneBit(s) ^ h2;
            // When s shifted right by the seed's low five bits is at most 11, h2 and s are mixed
            // with the token hash. Otherwise s is remixed from h1 and the seed alone.
            if (s >>> (this.seed & 0x1f) <= 11) { h2 ^= h2 * s - Integer.rotateRight(h2, this.seed & 0x1f); s += Integer.reverseBytes(b) ^ s; } else { s ^= (s + s) * 255 ^ h1 - this.seed; }
            // Masking with 0x1f limits the suffix to 32 values, so different tokens can share a
            // key only if their trimmed text and suffix both match.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 30) - h1 ^ s) & 0x1f); m.put(key, m.getOrDefault(key, 0) + 1); } return m;
    }

    /**
     * Folds a grid into one long. Rows are visited top to bottom and each row's first 16 cells are
     * read right to left. Null rows are skipped without touching the state, and rows may differ in
     * length. Null or empty grids return the packed initial state.
     */
    public long digest2d(int[][] grid) {
        int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e732f; int h2 = 876507951; int R = grid == null ? 0 : Math.min(grid.length, 16);
        // C - 1 - c2 walks column indices from C-1 down to 0. A row of length 20 is read from
        // index 15 down to 0.
        for (int r = 0; r < R; r++) { int[] row = grid[r]; if (row == null) continue; int C = Math.min(row.length, 16); for (int c2 = 0; c2 < C; c2++) { int cell = grid[r][C - 1 - c2]; h2 ^= (h1 | h2) ^ h1 & 0x35a;
                // Four rounds per cell feed the cell into h1 repeatedly. h2 grows from a doubled
                // copy of itself with wrapping multiplication.
                for (int t = 0; t < 4; t++) { h1 ^= (h1 ^ cell) + (s + s) * 141; int d = h2 + h2; h2 += d * 361 + d * 931; }
                int a = s - (s >>> (h1 & 0x1f)); int b = a ^ ((h1 | a) ^ h1 & 0x67) + (h1 ^ h2); s = b + ((h2 ^ b) + (h1 + h2)); h1 ^= (h1 | h1) ^ h1 & 0x2a8; }
        }
        // Shift binds tighter than ^, and & tighter than ^. So the high word is the final mix and
        // the low word is h2. Masking h2 as an unsigned long stops its sign bit from filling the
        // upper 32 bits.
        return (long) (Integer.rotateLeft(h2, 16) ^ s ^ h1) << 32 ^ h2 & 0xffffffffL; }

    /**
     * Copies m into a new LinkedHashMap whose keys are prefix + key + a hex suffix. Keys and
     * values go through String.valueOf, so null becomes "null". The state carries from entry to
     * entry, so suffixes depend on m's iteration order. A null map returns an empty map; a null
     * prefix becomes "". If two derived keys coincide, the later entry's value replaces the
     * earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) { int s = this.seed; int h1 = 0x343e7487 ^ Integer.reverseBytes(s); Map<String, String> out = new LinkedHashMap<>(); if (m == null) return out; if (prefix == null) prefix = ""; for (Map.Entry<String, String> e : m.entrySet()) { String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            // s absorbs the key's hashCode. z depends on h1, which the previous entry left, which
            // chains the entries together.
            int zero = s - s; int a = zero ^ (Integer.reverse(this.seed) ^ h1 ^ zero - this.seed); s ^= s - kh; int z = h1 - (kh ^ h1);
            // Three rounds fold z's bit count into a and then rebuild s from a and z. The
            // post-decrement runs the body exactly three times.
            int k2 = 3; while (k2-- > 0) { a ^= s ^ Integer.bitCount(z); s = a * z ^ (Integer.highestOneBit(z) ^ a); }
            // The do-while runs four times. The branch tests whether an arithmetic shift of z by
            // its own low bits returns z unchanged, which is true for a zero shift among other
            // cases.
            int q = 4; do { if (z >> (z & 0x1f) == z) { z += z * a + (z ^ s); } else { z ^= (a ^ z) - (z >> (s & 0x1f)); } } while (--q > 0);
            h1 = z + Integer.rotateLeft(s, s & 0x1f);
            // The suffix is the full 32-bit mix in unsigned hex, one to eight characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 18) ^ s ^ h1), String.valueOf(e.getValue())); }
        return out; }

    /**
     * First passes x through IntHasher.scrambleIntAlt on a fresh IntHasher, then mixes that value
     * v with the seed through fixed constants. The result depends on x only through v.
     */
    public int mixInt(int x) { int s = this.seed; int v = new IntHasher().scrambleIntAlt(x); int m = s ^ v; int a = Integer.reverseBytes(m) ^ 0x343e749c; int b = 876508316;
        int c = (Integer.bitCount(s) ^ 0x343e749c) + (m ^ (a + 876508316) * 119 ^ a); int d = (0x343e749c ^ c) + (s ^ 0x343e749c) ^ c; int e = d ^ (Integer.bitCount(v) ^ d) - a * v;
        // Three rounds fold e, rotated by a's low five bits, into b.
        for (int k = 0; k < 3; k++) { b += (b | a) ^ b & 0x2de ^ Integer.rotateRight(e, a & 0x1f); }
        // When e rotated right by v's low bits equals a, a absorbs v + b and f is built from e and
        // b. Otherwise f is simply a rotated left by those bits.
        int r = v & 0x1f; int f; if (Integer.rotateRight(e, r) == a) { a ^= v + b; f = e + (((e | b) ^ e & 0x3cf) + (Integer.highestOneBit(e) ^ e)); } else { f = Integer.rotateLeft(a, r); }
        return Integer.rotateLeft(Integer.rotateLeft(a, b & 0x1f) ^ b, 22) ^ f ^ a; }

    /**
     * Builds a re-keyed copy of m like prefixMapKeys, with a different mixing chain. Null maps and
     * prefixes are handled the same way, and String.valueOf turns null keys and values into
     * "null".
     */
    public Map<String, String> mapKeysHashed(Map<String, String> m, String prefix) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e7517; int h2 = 876508439; Map<String, String> out = new LinkedHashMap<>(); if (m == null) return out; if (prefix == null) prefix = ""; for (Map.Entry<String, String> e : m.entrySet()) { String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            int t = s - ((h1 + h1) * 77 + (h2 << (this.seed & 0x1f))); int u = h2 + Integer.rotateRight(t, t & 0x1f);
            // All three iterations take the same branch, because the condition does not change
            // inside the loop.
            for (int i = 0; i < 3; i++) { if ((u ^ u) <= 17) { h1 += this.seed * u; } else { h1 = (t ^ u) - (this.seed + t); } }
            h2 = u ^ ((h1 | u) ^ h1 & 0x399);
            // The low two bits of the key hash XOR h1 select one of four updates. Only case 2
            // changes h1 and only the default case changes t.
            switch ((kh ^ h1) & 3) { case 0: h2 ^= h1 >> (h1 & 0x1f); break; case 1: h2 = Integer.bitCount(this.seed) ^ h1; break; case 2: h1 -= (this.seed + t) * 337; break; default: t ^= (h2 + t) * 567 ^ t >>> (this.seed & 0x1f); }
            s = t + (h1 - h1); h1 ^= h1 * h1;
            // The suffix is rotl(h2,1) + h1, then XOR s, written in unsigned hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 1) + h1 ^ s), String.valueOf(e.getValue())); }
        return out; }

    /**
     * Returns one long per element, up to 32. Each entry is the running total after subtracting
     * every element's 64-bit word so far, so out[i] depends on elements 0..i. out[0] is the
     * negated first word, and long arithmetic wraps silently.
     */
    public long[] runningHashes(int[] values) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e7357; int h2 = 876507991; int n = values == null ? 0 : Math.min(values.length, 32); long[] out = new long[n]; long acc = 0; for (int i = 0; i < n; i++) { int v = values[i];
            int k = h1 - ((h1 + h2) * 321 + (Integer.reverse(s) ^ s)); int t = s ^ this.seed + h2 - (k + s) * 663;
            // v enters twice: through the OR into h2 and as the rotation amount for s.
            h2 ^= ((h2 | v) ^ h2 & 0x1b4) + (Integer.highestOneBit(k) ^ k); s = t - this.seed + Integer.rotateRight(h2, v & 0x1f);
            h1 = k + ((k ^ this.seed) + ((s | h2) ^ s & 0x2f1));
            // v * s & 3 selects the update. In case 0 h2 is left unchanged.
            switch (v * s & 3) { case 0: h2 += s - s; break; case 1: s += (s ^ this.seed) + (h1 + h1) * 799; break; case 2: h1 = Integer.rotateLeft(s, s & 0x1f); break; case 3: h2 = Integer.rotateRight(h2, this.seed & 0x1f); break; default: h2 += (h1 + h1) * 529 + (s ^ h2);
            }
            // The word packs (rotl(h2,2) + h1) ^ s into the high half and h2, masked as unsigned,
            // into the low half. The total is then reduced by that word.
            acc -= (long) (Integer.rotateLeft(h2, 2) + h1 ^ s) << 32 ^ h2 & 0xffffffffL; out[i] = acc; } return out; }

    /**
     * Fills out with up to 32 values taken from the running state, then sorts them with the
     * insertion sort on the next line. Null input gives a zero-length array.
     */
    public int[] insertionSort(int[] values, boolean descending) { int s = this.seed; int h2 = 876507654; int h1 = Integer.bitCount(s) ^ 0x343e7206; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; for (int r = 0; r < 4; r++) { s ^= s; h1 ^= (h2 ^ s) + Integer.rotateRight(h1, h2 & 0x1f); } h1 = ((h1 | s) ^ h1 & 0xc) - (h1 - s); h2 = (s >>> (h1 & 0x1f)) - (h1 >>> (h2 - ((h2 | h2) ^ h2 & 0x2e2) & 0x1f)); out[i] = Integer.rotateLeft(h2, 18) + h1 ^ s; } // simple insertion sort
        // Strict comparisons mean equal entries are never shifted past each other, so the sort is
        // stable. For ascending order, [5,3,5] becomes [3,5,5] with the two 5s keeping their
        // relative order.
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out; }

    /**
     * Hashes the first 64 characters from last to first. The seed argument is XORed with the
     * field, so an argument equal to the field starts h1 at 0. Null is hashed like the empty
     * string, and empty input returns the mix of the initial registers.
     */
    public int hashString(String input, int seed) { int h1 = seed ^ this.seed; int h2 = 876508093; int h3 = Integer.reverse(h1) ^ 0x343e73bd; if (input == null) input = ""; int n = Math.min(input.length(), 64); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int a = (h1 + h3) * 305; h3 = h3 ^ h1 ^ h1 << (h1 & 0x1f); for (int k = 0; k < 3; k++) { if (h1 + k == a) { h1 += h3 * h3 ^ a >>> (h3 & 0x1f); } else { h3 -= Integer.rotateRight(h3, this.seed & 0x1f); } }

        // The test b + b >= b depends on wrapping, so either branch can run. The new h1 subtracts
        // the field seed and h3 * h2 from d.
        int b = h1 * c ^ h1 + h1; h2 = (c ^ b) - ((b | b) ^ b & 0x36e) ^ a; int d; if (b + b >= b) { d = b ^ h3 ^ h2 >> (0x1f & this.seed); h3 += d - d; } else { d = b - b * h3; } h1 = d - (this.seed + d + h3 * h2); }
        // + does not appear here, so the result is a plain XOR of rotl(h2,31), h1 and h3.
        return Integer.rotateLeft(h2, 31) ^ h1 ^ h3; }

    /**
     * Groups up to 32 values, processed from last to first, into buckets 0..8. The TreeMap keeps
     * keys ascending and creates each bucket's list on first use. Each stored entry is v ^ h1, not
     * v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e74ac; int h2 = 876508332; int n = values == null ? 0 : Math.min(values.length, 32); Map<Integer, List<Integer>> m = new TreeMap<>(); for (int i = 0; i < n; i++) { int v = values[n - 1 - i]; h1 ^= (h2 + h1) * 165 + (h2 & 0x2cd ^ (h2 | v)); for (int k = 3; k >= 0; k--) { Integer.reverse(this.seed); h1 += h1 + h1 ^ s * k; } h2 = h1 - this.seed; s += h1 << (h1 & 0x1f); int bucket = ((Integer.rotateLeft(h2, 26) + h1 ^ s) & 0x7fffffff) % 9; m.computeIfAbsent(bucket, _k -> new ArrayList<>()).add(v ^ h1);
        }
        return m; }

    /**
     * Straight-line mix of x with the seed. x enters a, b and the shift amount for d. The four
     * rounds repeatedly subtract d's top bit XOR c from c.
     */
    public int mixValue(int x) { int s = this.seed; int a = s ^ x; int b = Integer.reverseBytes(a) ^ 0x343e756d ^ (a + x) * 619; int c = (a + (a + a) + 876508525) * 197; int d = 876508525 + (b >> (x & 0x1f)); c -= Integer.bitCount(c) ^ d; for (int k = 0; k < 4; k++) { c -= Integer.highestOneBit(d) ^ c; } return Integer.rotateLeft(d, 5) + b ^ c; }

    /**
     * Scales each of up to 32 doubles. The mix uses only the low 32 bits of the value's IEEE bit
     * pattern. Each output is the input times a factor from 1 to 128, divided by |h1| + 1, so zero
     * stays zero (sign kept) and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) { int s = this.seed; int h1 = Integer.reverse(s) ^ 0x343e7447; int h2 = 876508231; int n = values == null ? 0 : Math.min(values.length, 32); double[] out = new double[n]; for (int i = 0; i < n; i++) { long bits = Double.doubleToLongBits(values[i]); int v = (int) bits; for (int t = 2; t >= 0; t--) { if (Integer.rotateRight(h1, s & 0x1f) != h2) { s -= (Integer.reverseBytes(s) ^ h2) + Integer.rotateLeft(h1, h2 & 0x1f); } else { h2 ^= s + t; }
        }
        // The equality test with v rarely holds. When it fails, s is shifted left by its own low
        // five bits.
        int sh = v & 0x1f; int b = h1 - (Integer.rotateLeft(s, sh) ^ Integer.rotateLeft(h1, this.seed & 0x1f)); if ((this.seed + s) * 645 == v) { h2 = (h2 ^ (s >>> sh) + ((b | h2) ^ b & 0x33a)) - (b ^ v); } else { s <<= s & 0x1f; }
        // Taking abs after converting to double avoids Math.abs(Integer.MIN_VALUE) staying
        // negative. That case gives 2147483649 as the divisor.
        h2 ^= s + h2 - (h2 << sh); h1 = Integer.reverseBytes(v) ^ s ^ ((h2 | h2) ^ h2 & 0x2da); out[i] = values[i] * (((Integer.rotateLeft(h2, 22) + h1 ^ s) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out; }

    /**
     * Groups up to 32 values into buckets 0..12 of a TreeMap in ascending key order. The bucket
     * index comes from the running state alone, and each element's value enters only the stored
     * entry v ^ h1.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e74d6; int n = values == null ? 0 : Math.min(values.length, 32); Map<Integer, List<Integer>> m = new TreeMap<>(); for (int i = 0; i < n; i++) { int v = values[i]; int a = h1 + (h1 * 876508374 - (this.seed + 876508374) * 485) - ((s << 22) + (876508374 + s) * 687); int t = 3; do { Integer.lowestOneBit(s); s = Integer.rotateRight(a, this.seed & 0x1f);
        } while (--t > 0);
        // s is rotated by the seed's low bits a second time after the loop's last assignment.
        s = Integer.rotateRight(s, this.seed & 0x1f); h1 = a ^ ((0x343e74d6 | a) ^ 0xd4) + a * a;
        // The mask clears the sign bit so % 13 yields 0..12.
        int bucket = ((Integer.rotateLeft(876508374, 4) - h1 ^ s) & 0x7fffffff) % 13; m.computeIfAbsent(bucket, _i -> new ArrayList<>()).add(v ^ h1);
        }
        return m; }

    /**
     * Produces one output byte per input byte, up to 32. The seed argument is XORed with the field
     * to start acc. Input bytes are sign-extended to -128..127 before mixing, and the final cast
     * keeps only the low eight bits.
     */
    public byte[] scrambleBytes(byte[] data, int seed) { int s = this.seed; int acc = seed ^ s; Integer.reverseBytes(acc); int n = data == null ? 0 : Math.min(data.length, 32); byte[] out = new byte[n]; int h2 = 876508419; for (int i = 0; i < n; i++) { int b = data[i]; int t = h2 + s + (acc - b); int u; if (acc >> (h2 & 0x1f) <= b) { u = h2 - s * t; t += acc; } else { u = h2 + Integer.rotateRight(acc, b & 0x1f); } acc = u * u; int w = u - (acc - b + (u - acc)); for (int k = 0; k < 4; k++) { if ((Integer.reverseBytes(s) ^ acc) != k) { acc += s * w; } else { t -= s ^ t; } }
        // h2 carries into the next byte, so each output byte depends on all earlier input bytes.
        h2 = w ^ (acc << (s & 0x1f) ^ (acc + w) * 443); out[i] = (byte) (Integer.rotateLeft(h2, 24) ^ acc ^ t);
        }
        return out; }

    /**
     * Re-keys m like prefixMapKeys but with its own chain. Keys become sep + key + a hex suffix, a
     * null sep becomes "", and values go through String.valueOf.
     */
    public Map<String, String> hashMapEntries(Map<String, String> m, String sep) { int s = this.seed; int h1 = Integer.reverse(s) ^ 0x343e758e; int h2 = 876508558; Map<String, String> out = new LinkedHashMap<>(); if (m == null) return out; if (sep == null) sep = ""; for (Map.Entry<String, String> e : m.entrySet()) { String k = String.valueOf(e.getKey()); int kh = k.hashCode();
            // h1 >>> n < h1 holds only for a positive h1 and a non-zero shift. The key hash then
            // enters h2. Otherwise only s is changed.
            if (h1 >>> (s & 0x1f) < h1) { h1 -= h2 >>> (this.seed & 0x1f) ^ Integer.rotateRight(h2, h1 & 0x1f); h2 -= (h1 + kh) * 467; } else { s ^= (h2 | h2) ^ h2 & 0x29b; }
            // The selector t * 989 & 3 picks an update for s. In case 1 s is left unchanged.
            int t = h1 + kh; switch (t * 989 & 3) { case 0: s += s * s; break; case 1: break; case 2: s -= (Integer.reverse(this.seed) ^ h2) - ((s | s) ^ s & 0x203); break; default: s ^= h1 * h2 + t; }
            h1 = (s ^ this.seed) - ((kh | s) ^ s & 0x16e); h2 = h2 + ((Integer.reverse(this.seed) ^ h1) + (Integer.highestOneBit(this.seed) ^ s)) + (Integer.rotateRight(h1, s & 0x1f) + ((this.seed | h1) ^ h1 & 0x24f));
            out.put(sep + k + Integer.toHexString(Integer.rotateLeft(h2, 8) + h1 ^ s), String.valueOf(e.getValue())); }
        return out; }

    /**
     * Returns running totals like runningHashes, with a different per-element word. Each out[i] is
     * the total after subtracting the words for elements 0..i.
     */
    public long[] cumulativeHashes(int[] values) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7250; int h2 = 876507728; int n = values == null ? 0 : Math.min(values.length, 32); long[] out = new long[n]; long acc = 0; for (int i = 0; i < n; i++) { int v = values[i]; int t = h2 + s; for (int k = 3; k >= 0; k--) { t += Integer.reverseBytes(this.seed) ^ t; h1 += ((s | s) ^ s & 0x76) - ((t | k) ^ t & 0x363); } h2 = t - (h1 >> (t & 0x1f) ^ h1 + this.seed) + (s ^ this.seed ^ v) + (((s | this.seed) ^ s & 0x24a) - (s ^ s)); for (int k = 0; k < 3; k++) { s += h2 * h2; } acc -= (long) (Integer.rotateLeft(h2, 1) ^ s ^ h1) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc; } return out; }

    /**
     * Hashes up to 64 characters in input order, with the seed argument XORed with the field. Null
     * is hashed like the empty string.
     */
    public int hashStringMixed(String input, int seed) { int s = this.seed; int h1 = seed ^ s; int h3 = Integer.reverse(h1) ^ 0x343e730b; int h2 = 876507915; if (input == null) input = ""; int n = Math.min(input.length(), 64); for (int i = 0; i < n; i++) { char c = input.charAt(i); int k = h3 ^ h2 - h2; for (int t = 0; t < 2; t++) { Integer.rotateRight(h1, s & 0x1f); Integer.rotateLeft(k, h1 & 0x1f); }

        // Only when h1 - s >= k does h1 absorb a, rotated by the character's low five bits.
        int a = h1 * s - (k >>> (k & 0x1f)); if (h1 - s >= k) { h1 ^= Integer.rotateLeft(a, c & 0x1f); }

        // h3 rotates h2 by the character's low bits, so a character enters h3 on every step.
        int b = (a | c) ^ a & 0x268 ^ a; h2 = Integer.reverse(s) ^ b ^ b; h3 = (Integer.reverse(h2) ^ h1) + Integer.rotateLeft(h2, c & 0x1f); }
        return Integer.rotateLeft(h2, 2) ^ h1 ^ h3; }

    /**
     * Hashes up to 64 characters from last to first. Each character enters h3 through a rotation
     * amount, and h2 through c ^ h1.
     */
    public int hashStringReverse(String input, int seed) { int s = this.seed; int h1 = seed ^ s; int h2 = 876508556; int h3 = Integer.bitCount(h1) ^ 0x343e758c; if (input == null) input = ""; int n = Math.min(input.length(), 64); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int t = h2 - (Integer.rotateRight(h2, s & 0x1f) ^ h2 * h1); if ((h3 ^ s) <= h1) { t = (t + s) * 987; } else { h3 -= h1 * h3 - Integer.rotateRight(t, c & 0x1f); } h1 = (Integer.reverseBytes(s) ^ h3) + (Integer.highestOneBit(t) ^ h3); h2 = Integer.rotateLeft(t, t & 0x1f) - (c ^ h1) ^ (h3 ^ h3); }
        // Returns (rotl(h2,30) - h3) ^ h1.
        return Integer.rotateLeft(h2, 30) - h3 ^ h1; }

    /**
     * Walks the grid like digest2d, with the same 16 by 16 caps, null-row skipping and reversed
     * columns. Each cell enters only as Integer.lowestOneBit(cell), so 12 and 4 contribute the
     * same value 4, and 0 contributes 0. The high word is (rotl(h2,20) + h1) ^ s.
     */
    public long digest2dAlt(int[][] grid) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e731f; int h2 = 876507935; int R = grid == null ? 0 : Math.min(grid.length, 16); for (int r = 0; r < R; r++) { int[] row = grid[r]; if (row == null) continue; int C = Math.min(row.length, 16); for (int c2 = 0; c2 < C; c2++) { int cell = grid[r][C - 1 - c2]; int a; if ((h1 ^ h1) == s) { h2 = h1 << (h1 & 0x1f); a = h1 + (h1 * s ^ s + h1); } else { a = h1 ^ (this.seed + h1) * 497 - (h1 + s); } int b = a ^ h2 + s; h1 = b + (this.seed ^ b) ^ (s ^ s) + (Integer.lowestOneBit(cell) ^ s); }
        } return (long) (Integer.rotateLeft(h2, 20) + h1 ^ s) << 32 ^ h2 & 0xffffffffL; }

    /**
     * Encodes up to 64 characters, last to first, so output char 0 belongs to the last input char.
     * Each output char is 32 plus six mixed bits, which keeps it between space and underscore.
     * Null gives "".
     */
    public String encodeString(String input) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e7402; int h2 = 876508162; if (input == null) input = ""; int n = Math.min(input.length(), 64); StringBuilder sb = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int sh = c & 0x1f; h2 += h1 >> sh; h1 ^= h1 >>> (h1 & 0x1f); int a = s ^ c + h2; int sel = Integer.rotateLeft(h2, sh) & 3; if (sel != 0) { h2 ^= sel != 1 ? Integer.lowestOneBit(h2) : a + a; } else { h1 ^= a ^ a; } if (a + a < 2) { s = a ^ h2 + a; } else { s = a - (h1 >>> (this.seed & 0x1f)); }
            // Six low bits of value 33 give 33 + 32 = 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h2, 5) - h1 ^ s) & 0x3f) + 32)); }
        return sb.toString(); }

    /**
     * Chooses one of three updates from two low bits of a mix of b. Values 2 and 3 share the last
     * branch.
     */
    public int mixIntAlt(int x) { int s = this.seed; int a = x ^ s; int b = Integer.reverse(a) ^ 0x343e7356; int sel = ((b | 0x343e7356) ^ b & 0x3b6) & 3; if (sel == 0) { b ^= 876507990 - a; } else if (sel == 1) { b += (Integer.lowestOneBit(876507990) ^ a) + (b >> 22); } else { a += (s | a) ^ a & 0xa5 ^ a + s; }
        // Each of the four rounds either pulls d toward a or XORs a with constants, depending on d
        // shifted by the seed's low bits.
        int d = b ^ (a + 876507990) * 189 ^ Integer.rotateRight(a, 22); for (int i = 0; i < 4; i++) { if (d << (s & 0x1f) < 29) { d -= d - a - (s ^ 0x343e7356); } else { a ^= Integer.highestOneBit(s) ^ 0x343e7356 ^ (a ^ 0x343e7356); } }
        int e = d ^ (d ^ s) - (Integer.reverse(s) ^ a); return a ^ Integer.rotateLeft(876507990, 23) ^ e; }

    /**
     * Splits up to 64 characters in input order. A piece closes after a character when bit 1 of
     * the mix is clear. Null and empty input give an empty list.
     */
    public List<String> splitStringHashed(String input) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7210; int h2 = 876507664; if (input == null) input = ""; int n = Math.min(input.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(i); int k = h1 - (Integer.reverse(h2) ^ h1); int a = k ^ ((k | h2) ^ k & 0x134); switch (Integer.rotateLeft(s, h2 & 0x1f) & 3) { case 0: h2 ^= (a ^ c) + (a - a); break; case 1: s = a - h2 - ((s | a) ^ a & 0x2dd); break; default: h2 = (Integer.lowestOneBit(s) ^ a) + ((s | s) ^ s & 0x8e); }
            int t = s + h2; int u = h2 - a ^ t * 407; int w = u - (u >> (s & 0x1f)); for (int q = 0; q < 4; q++) { w ^= (w | h2) ^ w & 0x2b5; }
            // h1 is refreshed from w and t before the test, so the cut reflects the current
            // character's state.
            h1 = w + t; cur.append(c); if (((Integer.rotateLeft(h2, 24) - h1 ^ s) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString()); return parts; }

    /**
     * Returns the index of the last element whose running hash equals target, or -1 when none
     * match or the input is null or empty. Later matches overwrite earlier ones.
     */
    public int indexOfHash(int[] values, int target) { int s = this.seed; int h1 = s ^ target; int h2 = Integer.bitCount(h1) ^ 0x343e7425; int h3 = 876508197; int n = values == null ? 0 : Math.min(values.length, 32); int idx = -1; for (int i = 0; i < n; i++) { int v = values[i]; int a = h1 + (h3 + h1) * 297; int b = h3 - ((a + a) * 433 + (Integer.reverse(a) ^ h2)); h3 = b - (b - h2 - s * a); int m = ((a | h3) ^ h3 & 0x222) + ((h2 | v) ^ h2 & 0xcb); switch (v + h2 & 3) { case 0: h2 += Integer.rotateRight(h3, m & 0x1f) - (m ^ h3); break; case 1: h3 ^= h2 * h2; break; case 2: m += h3 >> (h2 & 0x1f); break; default: m -= m << (h2 & 0x1f); }
            // h1 is derived from m after the switch, so a case 2 or default update to m carries
            // forward.
            h1 = m ^ m - h2;
            // The comparison uses hh built from h3, h1 and h2, and these depend on the elements at
            // and before i.
            int hh = (Integer.rotateLeft(h3, 16) ^ h1 ^ h2); if (hh == target) idx = i; }
        return idx; }

    /**
     * Counts trimmed tokens under keys with a hex suffix from "0" to "1f", like countTokens, with
     * its own mixing chain. A null token uses hash 0 and the empty string.
     */
    public Map<String, Integer> countStrings(String[] tokens) { int s = this.seed; Integer.bitCount(s); int n = tokens == null ? 0 : Math.min(tokens.length, 32); Map<String, Integer> m = new LinkedHashMap<>(); int h1 = 876507777; for (int i = 0; i < n; i++) { String tk = tokens[i]; int b = tk == null ? 0 : tk.hashCode(); int a = h1 ^ h1 * h1; int h2 = a ^ ((s | a) ^ s & 0x375); int x = Integer.rotateLeft(h2, b & 0x1f); s += h2 << (this.seed & 0x1f); for (int k = 3; k >= 0; k--) { int d = s - ((this.seed | s) ^ s & 0x131); s = d ^ d - k; }
            int e = h2 ^ x - b; h1 = e - ((Integer.highestOneBit(this.seed) ^ e) - (x - s));
            // The suffix keeps only five bits of (rotl(h1,8) + x) ^ s.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 8) + x ^ s) & 0x1f);
            // getOrDefault starts a new key at 0, so its first appearance stores 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m; }

    /**
     * Returns the last index whose running hash equals the seed argument, or -1.
     */
    public int findMatchIndex(int[] values, int seed) { int s = this.seed; int h1 = s ^ seed; int h2 = 876508217; int h3 = Integer.reverseBytes(h1) ^ 0x343e7439; int n = values == null ? 0 : Math.min(values.length, 32); int idx = -1; for (int i = 0; i < n; i++) { int v = values[i];
            for (int k = 0; k < 3; k++) { h3 += Integer.reverse(s) ^ h1; }
            // v enters only as a shift amount, through its low five bits, so values 3 and 35
            // affect the state identically.
            int t = h2 ^ (h1 ^ h1) - (s ^ h1); h3 -= h3 ^ t; h2 = t * h1 + ((h3 >>> (v & 0x1f)) - ((h3 | h3) ^ h3 & 0x331));
            // Computed as (rotl(h2,28) + h3) ^ h1 before comparing.
            int hh = Integer.rotateLeft(h2, 28) + h3 ^ h1; if (hh == seed) idx = i; }
        return idx; }

    /**
     * Mixes two ints with the seed. a and b are XORed together first, but a also enters through h4
     * and the switch's rotation amount, so the arguments are not interchangeable in the formula.
     * Switch values 2 and 3 share the default, which rewrites h1.
     */
    public int mixPair(int a, int b) { int s = this.seed; int h1 = b ^ a ^ s; int h3 = 876508476; int h4 = h1 | a; int h2 = Integer.reverse(h1) ^ 0x343e753c ^ (h1 & 0xc6 ^ h4); switch (Integer.rotateRight(h2, a & 0x1f) & 3) { case 0: h3 = 876508476 + h1 ^ (876508476 + h2) * 739; break; case 1: h3 = 876508476 - (h1 - h2); break; default: h1 = h1 & 0x233 ^ h4 ^ h2 - h2; } int c = (h2 + h1) * 845 ^ h3; int d = h2 ^ (s + h2) * 123 + (Integer.reverse(c) ^ h1); return Integer.rotateLeft(c, 18) + d ^ h1 + (c + h1 ^ c * d); }

    /**
     * Returns the last index where (rotl(h2,3) + h3) ^ h1 equals target, or -1 if none.
     */
    public int findIndexAlt(int[] values, int target) { int s = this.seed; int h1 = s ^ target; int h2 = 876507872; int h3 = Integer.reverseBytes(h1) ^ 0x343e72e0; int n = values == null ? 0 : Math.min(values.length, 32); int idx = -1; for (int i = 0; i < n; i++) { int v = values[i]; int a = h3 - ((h2 | s) ^ h2 & 0x10a); h1 = (h1 ^ a) + (s ^ h2); h3 = a - (h1 - v); switch (h3 - v & 3) { case 0: h1 ^= Integer.bitCount(h3) ^ h1 ^ Integer.rotateRight(h3, h3 & 0x1f); break; case 1: h2 ^= h3 * h3; break; case 2: h1 -= h3 * h2 ^ h3 + h3; break; case 3: h1 ^= h1 >>> (h1 & 0x1f); break; default: h3 ^= h1 - h1 + (h1 - h3); }
            if ((Integer.rotateLeft(h2, 3) + h3 ^ h1) == target) idx = i; }
        return idx; }

    /**
     * Scales each double by a factor from 1 to 128 divided by |h1| + 1, like scaleDoubles, with a
     * different chain. Only the low 32 bits of each value's bit pattern feed the mix.
     */
    public double[] scaleDoublesAlt(double[] values) { int s = this.seed; int h1 = 0x343e75c7 ^ Integer.reverse(s); int h2 = 876508615; int n = values == null ? 0 : Math.min(values.length, 32); double[] out = new double[n]; for (int i = 0; i < n; i++) { int v = (int) Double.doubleToLongBits(values[i]); int a; if (h1 + h2 <= 5) { h1 ^= h2 - h1; a = (this.seed + h2) * 263 + h2 * h1; } else { a = s - ((Integer.bitCount(this.seed) ^ h2) - (h1 ^ v)); } h2 += (h1 + h2) * 443; int b = a ^ ((h1 + a) * 493 ^ a * v);
            switch (h2 + v & 3) { case 0: h2 = (h2 + this.seed) * 477 ^ h1 * b; break; case 1: h2 ^= Integer.rotateRight(h2, b & 0x1f) + ((v | h1) ^ h1 & 0x229); break; case 2: h1 += b >>> (v & 0x1f); break; case 3: b ^= (this.seed | b) ^ b & 0x109; break; default: h2 -= b - h1; }
            h1 = (h1 + h1) * 273 - Integer.rotateLeft(h2, h2 & 0x1f); s = b + (Integer.bitCount(this.seed) ^ b);
            // The double cast before abs keeps the divisor positive even when h1 is
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(h2, 3) - h1 ^ s) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0); }
        return out; }

    /**
     * Splits up to 64 characters reading from last to first, so each piece holds characters in
     * reverse order. With no cuts, "abc" becomes ["cba"]. A cut needs bits 0 and 2 of the mix
     * clear.
     */
    public List<String> splitAlt(String input) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e73bf; int h2 = 876508095; if (input == null) input = ""; int n = Math.min(input.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int a = h2 + ((this.seed + h2) * 843 - (h2 >>> (h1 & 0x1f))) + ((s + h1) * 971 + (h1 >>> (c & 0x1f))); h1 ^= Integer.bitCount(a); h2 = a ^ h1 + h1; for (int k = 0; k < 3; k++) { int z = h1 * h2; if (z != k) { h1 ^= (h2 >> (this.seed & 0x1f)) - Integer.rotateLeft(s, h1 & 0x1f); } else { h2 -= z ^ (s ^ h2); } } for (int k = 0; k < 4; k++) { if (Integer.rotateRight(h2, s & 0x1f) >= h1) { h2 ^= (s | h2) ^ s & 0x81; } else { h2 = h2 & 0x2da ^ (h2 | h1); } } cur.append(c); if (((Integer.rotateLeft(h2, 31) ^ s ^ h1) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); } }
        if (cur.length() > 0) parts.add(cur.toString()); return parts; }

    /**
     * Encodes up to 64 characters in input order into characters from 32 to 95. The character
     * enters b only through its low five bits as a shift amount.
     */
    public String encodeAlt(String input) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e7460; int h2 = 876508256; if (input == null) input = ""; int n = Math.min(input.length(), 64); StringBuilder sb = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(i); int a = h2 + (s + h2); int b = h1 << (c & 0x1f) ^ a + a; int q = 4; do { int d = a >>> (a & 0x1f); s = d - (b ^ b ^ (d ^ b)); } while (--q > 0); h2 = Integer.rotateRight(a, this.seed & 0x1f); int t = s * s; Integer.rotateLeft(t, h2 & 0x1f); for (int k = 0; k < 2; k++) { h2 -= (h2 >>> (t & 0x1f)) - s * t; } h1 = t + (t >> (this.seed & 0x1f)); sb.append((char) (((Integer.rotateLeft(h2, 10) ^ s ^ h1) & 0x3f) + 32));
        }
        return sb.toString(); }

    /**
     * Splits up to 64 characters from last to first, like splitAlt, and returns an array. A cut
     * needs bits 1 and 2 clear. Null input gives an empty array.
     */
    public String[] splitToArray(String input) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e740f; int h2 = 876508175; if (input == null) input = ""; int n = Math.min(input.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int a = h2 + (h2 + s); int b = a - (h1 << (a & 0x1f)); h2 = b - ((b | b) ^ b & 0x1b9); for (int k = 0; k < 2; k++) { if (((h2 | s) ^ h2 & 0x127) > k) { s -= s ^ c; } else { s = Integer.rotateLeft(h2, k & 0x1f); } } int x = Integer.rotateRight(s, h1 & 0x1f); switch ((x + this.seed) * 389 & 3) { case 0: x -= h2 - h1; break; case 1: x -= h1 << (h2 & 0x1f); break; case 2: h1 -= (x | c) ^ x & 0x11; break; default: x += (h2 >> (h2 & 0x1f)) - (x << (c & 0x1f)); } s = x - (this.seed + x) * 885; cur.append(c); if (((Integer.rotateLeft(h2, 26) ^ s ^ h1) & 6) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString()); return parts.toArray(new String[parts.size()]); }

    /**
     * Adds a weight from 1 to 4, taken from h1's low two bits, to one of 10 buckets per character,
     * reading last to first. For n characters the bucket total lies between n and 4n, and it is 0
     * for null or empty input.
     */
    public int[] histogram10(String input) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e720f; int h2 = 876507663; if (input == null) input = ""; int n = Math.min(input.length(), 64); int[] buckets = new int[10]; for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int t = s - ((s ^ c) - (h2 + s) * 357); s = t ^ (t >> (t & 0x1f)) + (h1 >>> (this.seed & 0x1f)); for (int k = 1; k >= 0; k--) { if (h1 * h2 >= h1) h1 ^= (Integer.bitCount(s) ^ h2) - (this.seed ^ s); else h2 -= Integer.rotateRight(h2, h2 & 0x1f) - (s - k); }
            switch (h2 * h1 & 3) { case 0: s ^= (this.seed | h1) ^ h1 & 0x315; break; case 1: { int d = h1 >> (this.seed & 0x1f); h1 -= Integer.rotateLeft(s, c & 0x1f) ^ d; break; } case 2: h2 -= s - h2; break; default: { int d = c ^ h2; h2 ^= d ^ d; } }
            // The mask makes the index non-negative before % 10.
            h1 ^= s - this.seed - Integer.rotateRight(s, h1 & 0x1f); int idx = (Integer.rotateLeft(h2, 22) - h1 ^ s) & 0x7fffffff; buckets[idx % 10] += (h1 & 3) + 1; }
        return buckets; }

    /**
     * Counts tokens under trimmed-token keys with a five-bit hex suffix, like countTokens. Four
     * rounds run before each token's hash enters the state.
     */
    public Map<String, Integer> countStringsAlt(String[] tokens) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e75bd; int h2 = 876508605; int n = tokens == null ? 0 : Math.min(tokens.length, 32); Map<String, Integer> m = new LinkedHashMap<>(); for (int i = 0; i < n; i++) { String tk = tokens[i]; int b = tk == null ? 0 : tk.hashCode(); for (int k = 0; k < 4; k++) { if ((Integer.lowestOneBit(h2) ^ s) >= 25) { h1 += (h2 >>> (h2 & 0x1f)) + ((this.seed | h1) ^ h1 & 0x322); } else { h1 ^= Integer.reverse(this.seed) ^ h1; } }
            int a = (Integer.reverseBytes(h1) ^ h1) + (h1 + h2) * 437; int d = s - Integer.rotateRight(s, a & 0x1f); h1 = a - (((h2 | d) ^ h2 & 0xae) - (d << (b & 0x1f))); s = d - ((Integer.lowestOneBit(h2) ^ h1) + b * d); h2 ^= (h1 << (h1 & 0x1f)) - ((h2 | h2) ^ h2 & 0x68);
            // A null token contributes the empty string before the suffix.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 2) ^ s ^ h1) & 0x1f); m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m; }

    /**
     * Produces one mixed int per input, up to 32. v enters through the case 3 rotation and through
     * its bit reversal in s. (h2 - seed) & 3 takes the subtraction first.
     */
    public int[] mixArray(int[] values) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7326; int h2 = 876507942; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; int a = s - (((s | this.seed) ^ s & 0x1b5) + ((h1 | h2) ^ h1 & 0x1eb)); h1 ^= (this.seed | a) ^ a & 0x317; int t = a ^ h1 - a; for (int k = 0; k < 3; k++) { if ((h1 + this.seed) * 789 <= h1) { h2 = h2 - h2 - (h2 - this.seed); } else { h1 -= t + t; } } switch (h2 - this.seed & 3) { case 0: h1 += this.seed + t ^ h1 + h2; break; case 1: t = t & 0x20 ^ (this.seed | t); break; case 2: h2 = t << (t & 0x1f); break; case 3: t -= Integer.rotateRight(h2, v & 0x1f); break; default: t -= Integer.rotateLeft(h1, h2 & 0x1f); break; } s = t + (Integer.reverse(v) ^ h1 ^ (Integer.highestOneBit(h2) ^ h1)); out[i] = Integer.rotateLeft(h2, 23) - h1 ^ s;
        }
        return out; }

    /**
     * Splits up to 64 characters from last to first, cutting when bit 0 of the mix is clear.
     */
    public List<String> splitAltTwo(String input) { int s = this.seed; int h1 = 0x343e741e ^ Integer.reverse(s); if (input == null) input = ""; int n = Math.min(input.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int q = 4; int t; do { h1 += s * h1 - Integer.rotateRight(s, h1 & 0x1f); t = s - q - (s ^ this.seed); } while (--q > 0); switch ((t + s) * 551 & 3) { case 0: h1 -= s - h1 ^ (s ^ c); break; case 1: break; default: Integer.reverseBytes(this.seed); }
            // s takes h1 + c, so the character reaches the cut test through s.
            s = h1 + c; int u = h1 >>> (this.seed & 0x1f); cur.append(c); if (((Integer.rotateLeft((u ^ u - s) - (this.seed + h1), 18) - h1 ^ s) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString()); return parts; }

    /**
     * Scales each double like scaleDoubles. The two-pass do-while multiplies h1 by h2 twice before
     * the divisor is taken.
     */
    public double[] scaleDoublesB(double[] values) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e75cf; int h2 = 876508623; int n = values == null ? 0 : Math.min(values.length, 32); double[] out = new double[n]; for (int i = 0; i < n; i++) { int v = (int) Double.doubleToLongBits(values[i]); int sh = h2 & 0x1f; int a = h1 * h1; if (v * h1 >= h1) { a -= Integer.rotateRight(a, s & 0x1f); Integer.rotateLeft(a, sh); }
            h1 = h2 * a; int q = 2; do { h1 *= h2; h2 = (a | a) ^ a & 0x21b; } while (--q > 0);
            // The factor is ((b ^ (rotl(h2,16) - h1)) & 0x7f) + 1, because - binds tighter than ^.
            int b = (a + s) * 989; out[i] = values[i] * (((b ^ Integer.rotateLeft(h2, 16) - h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0); }
        return out; }

    /**
     * Adds a weight from 1 to 4 to one of six buckets per character, reading in input order. h1 is
     * rebuilt from the character's bit count and the seed on each step.
     */
    public int[] histogram6(String input) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7571; if (input == null) input = ""; int n = Math.min(input.length(), 64); int[] buckets = new int[6]; for (int i = 0; i < n; i++) { char c = input.charAt(i); int a = (h1 | 0x343e7571) ^ 0x141; for (int k = 0; k < 3; k++) { if ((a ^ 0x343e7571) == 876508529) { a ^= Integer.rotateRight(a, c & 0x1f); } else { s = this.seed * 876508529; } }
            // The mask clears the sign bit so % 6 gives 0..5.
            h1 = Integer.bitCount(c) ^ 0x343e7571 ^ this.seed * 876508529; int idx = ((Integer.rotateLeft(876508529, 19) - h1 ^ s) & 0x7fffffff) % 6; buckets[idx] += (h1 & 3) + 1; }
        return buckets; }

    /**
     * Returns the last index whose hash equals the seed argument, or -1. Three intermediate values
     * are folded into h1 before the comparison.
     */
    public int findIndexB(int[] values, int seed) { int s = this.seed; int h1 = s ^ seed; int h2 = 876507683; int h3 = Integer.reverseBytes(h1) ^ 0x343e7223; int n = values == null ? 0 : Math.min(values.length, 32); int idx = -1; for (int i = 0; i < n; i++) { int v = values[i]; int a; if (s + h1 <= v) { h1 += Integer.rotateLeft(h3, h2 & 0x1f); a = h2 + (Integer.reverse(v) ^ h3); } else { a = h1 >> (h2 & 0x1f) ^ h3 * h1; } int[] mix = new int[3]; h2 = a + (v ^ a); h1 = s * h1 + (h1 ^ Integer.bitCount(h3)); mix[0] = (h3 | h1) ^ h3 & 0x337; mix[1] = (h1 | h2) ^ h1 & 0x195; mix[2] = h3 + h1; for (int k = 0; k < 3; k++) { h1 ^= Integer.rotateLeft(h2, h1 & 0x1f) ^ mix[k] + h2; } h3 = h2 & 0x264 ^ (h2 | h3);
            int hh = (Integer.rotateLeft(h2, 27) ^ h1 ^ h3); if (hh == seed) idx = i; }
        return idx; }

    /**
     * Produces one mixed int per input, up to 32. v enters h2, h1 and the three rounds that update
     * s.
     */
    public int[] mixArrayB(int[] values) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e742c; int h2 = 876508204; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; s = (h1 + h1) * 185 + (s ^ this.seed); h2 -= h1 - h1 - (h2 + v);
            int a = h1 + ((h2 ^ s) - (Integer.reverse(s) ^ s)); h1 = a ^ a * v - Integer.rotateLeft(a, s & 0x1f); for (int k = 0; k < 3; k++) { s += s - v + h2 * s; h2 += this.seed + s; }
            out[i] = Integer.rotateLeft(h2, 23) - h1 ^ s;
        }
        return out; }

    /**
     * Returns up to 32 mixed values sorted by the selection sort below. h1 = s * v ties each
     * output to its input.
     */
    public int[] sortIntsB(int[] values, boolean descending) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e725c; int h2 = 876507740; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; int t = h2 - (s - h1); for (int k = 0; k < 4; k++) { if ((h1 ^ this.seed) > t) t += (t >>> (h1 & 0x1f)) - (this.seed + h1); else s -= h1 * t; } int b = t ^ Integer.reverse(s); for (int kk = 0; kk < 1; kk++) { if ((s ^ this.seed) <= kk) s -= this.seed * s; else b -= h1 * h1 ^ s + s; }
            h1 = s * v;
            h2 = h1 - (b - Integer.rotateLeft(h1, s & 0x1f));
            out[i] = Integer.rotateLeft(h2, 27) + h1 ^ s;
        }
        // Selection sort swaps across distances, so equal values may change relative order. That
        // has no visible effect on plain ints.
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) { if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out; }

    /**
     * Adds a weight from 1 to 4 to one of four buckets per character, in input order. h2 becomes s
     * shifted by the character's low five bits.
     */
    public int[] histogram4(String input) { int s = this.seed; int h1 = Integer.reverse(s) ^ 0x343e742b; int h2 = 876508203; if (input == null) input = ""; int n = Math.min(input.length(), 64); int[] b = new int[4]; for (int i = 0; i < n; i++) { char c = input.charAt(i); int a = h2 - (h2 ^ c); int t = a ^ Integer.rotateRight(h1, a & 0x1f); h1 = h1 + s + (s ^ s); Integer.bitCount(t); h2 = s >>> (c & 0x1f); int idx = ((Integer.rotateLeft(h2, 18) ^ s ^ h1) & 0x7fffffff) % 4; b[idx] += (h1 & 3) + 1; }
        return b; }

    /**
     * Produces one mixed int per input. h1 is rebuilt from h2 * h2 for each element, so only s and
     * h2 carry over between elements.
     */
    public int[] mixArrayC(int[] values) { int s = this.seed; Integer.reverse(s); int h2 = 876508309; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; int h1 = h2 * h2; for (int k = 0; k < 2; k++) { if ((Integer.reverseBytes(h1) ^ h2) <= 17) { h2 -= h2 - h1 ^ Integer.rotateLeft(s, v & 0x1f); } else { h1 ^= (h1 ^ h2) - ((h2 | s) ^ h2 & 0x300); } } s -= (v | h1) ^ h1 & 0x27 ^ (h2 ^ s); for (int k = 0; k < 1; k++) { if ((h1 + this.seed) * 557 <= k) { h2 += (this.seed + h2) * 155; } else { h2 ^= (this.seed + h1) * 155 - (h1 - s); } } h2 = Integer.reverseBytes(h2) ^ h1 ^ Integer.rotateRight(s, this.seed & 0x1f); out[i] = Integer.rotateLeft(h2, 27) ^ s ^ h1;
        }
        return out; }

    /**
     * Produces one output byte per input byte, up to 32, with k XORed with the seed to start m.
     * The cast keeps the low eight bits of (rotl(acc2,4) + acc) ^ m.
     */
    public byte[] scrambleBytesB(byte[] data, int k) { int s = this.seed; int m = k ^ s; int acc = Integer.bitCount(m) ^ 0x343e72c6; int n = data == null ? 0 : Math.min(data.length, 32); byte[] out = new byte[n]; int acc2 = 876507846; for (int i = 0; i < n; i++) { int b = data[i]; int acc3 = acc2 ^ s + acc; if (Integer.rotateLeft(m, acc & 0x1f) < acc3) { m = Integer.reverseBytes(b) ^ acc; } else { m -= m ^ acc; } int z = (acc3 + m) * 71 ^ ((acc3 | b) ^ acc3 & 0x2f4); if (Integer.rotateRight(m, z & 0x1f) > acc) acc2 = z + Integer.rotateLeft(z, s & 0x1f); else acc2 = z + (acc - acc - Integer.rotateRight(acc, s & 0x1f)); acc = (acc2 ^ acc2) >>> (b & 0x1f); out[i] = (byte) (Integer.rotateLeft(acc2, 4) + acc ^ m); }
        return out; }

    /**
     * Produces one mixed int per input. The first branch's test compares 0 with h2, so h2 decides
     * which formula sets a.
     */
    public int[] mixArrayD(int[] values) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7355; int h2 = 876507989; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; int a; if ((h1 ^ h1) != h2) { a = h2 - (h1 ^ v); h1 -= ((h1 | v) ^ h1 & 0x2ec) - (s + s); } else { a = h2 - Integer.rotateLeft(h2, h2 & 0x1f); } for (int k = 0; k < 2; k++) { int d = a + v ^ ((h1 | a) ^ h1 & 0xdd); a = d - ((s | d) ^ s & 0x177); } h2 = a ^ (v * a ^ Integer.rotateRight(s, a & 0x1f)); s -= s >>> (this.seed & 0x1f); h1 += h2 >>> (h1 & 0x1f); out[i] = Integer.rotateLeft(h2, 15) ^ s ^ h1; }
        return out; }

    /**
     * Encodes up to 64 characters from last to first into characters from 32 to 95. The character
     * enters h2 through (c + s) * 991.
     */
    public String encodeAltTwo(String input) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7216; int h2 = 876507670; if (input == null) input = ""; int n = Math.min(input.length(), 64); StringBuilder sb = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); s += (s >>> (h2 & 0x1f)) - (h2 ^ h1); int a = (h1 ^ h1) - (s + this.seed) * 625; int b = s * s - ((a ^ ((h1 | a) ^ h1 & 0x9d)) + h1) * 575; if (((s | this.seed) ^ s & 0x56) <= s) { b -= (h1 ^ s) - (h1 - this.seed); s += (b | h1) ^ b & 0x18a ^ b + h1; } else { h1 += (s ^ s) - ((b | b) ^ b & 0x32e); } h2 = h1 - this.seed - (c + s) * 991 ^ b;

        // Six masked bits plus 32 give a value from 32 to 95. A value of 1 becomes '!'.
        int out = ((Integer.rotateLeft(h2, 3) - h1 ^ s) & 0x3F); sb.append((char) (32 + out));
        }
        return sb.toString(); }

    /**
     * Produces one mixed int per input. v enters only through t, once as a shift amount and once
     * added directly.
     */
    public int[] mixArrayE(int[] values) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e73f0; int h2 = 876508144; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; for (int k = 0; k < 2; k++) { int a = h2 ^ ((h1 | h2) ^ h1 & 0xbb ^ Integer.rotateRight(h1, s & 0x1f)); h2 = a ^ a + s + a * h1; }
            for (int k = 0; k < 3; k++) { s = h2 << (h2 & 0x1f); }
            int t = (h1 ^ this.seed) - (s >>> (v & 0x1f)) - (s + h2); h1 = Integer.rotateLeft(h2, t & 0x1f) + (v + t); out[i] = Integer.rotateLeft(h2, 19) - h1 ^ s;
        }
        return out; }

    /**
     * Splits up to 64 characters from last to first, cutting when bits 1 and 2 of the mix are
     * clear. No character enters s or h1, so cut positions depend only on the seed and the
     * position.
     */
    public String[] splitToArrayB(String input) { int s = this.seed; int h1 = Integer.bitCount(s) ^ 0x343e7492; if (input == null) input = ""; int n = Math.min(input.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder(); for (int i = 0; i < n; i++) { char c = input.charAt(n - 1 - i); int h2 = s - (Integer.reverse(876508306) ^ 0x343e7492); for (int k = 0; k < 4; k++) { h1 -= h2 >>> 18; h2 -= h1 - k; } s = h2 - (h2 + this.seed - Integer.rotateLeft(h1, this.seed & 0x1f)); h1 -= Integer.rotateRight(s, 18);
            cur.append(c); if (((Integer.rotateLeft(876508306, 9) ^ s ^ h1) & 6) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString()); return parts.toArray(new String[parts.size()]); }

    /**
     * Hashes up to 32 longs from last to first. Long.hashCode folds each value's high and low
     * halves into one int.
     */
    public long hashLongs(long[] values) { int s = this.seed; int h1 = Integer.reverse(s) ^ 0x343e721f; int h2 = 876507679; int n = values == null ? 0 : Math.min(values.length, 32); for (int i = 0; i < n; i++) { long v = values[n - 1 - i]; int a = s + (h2 * s ^ s + s); h2 += (h1 + h1) * 993 + Long.hashCode(v); s = a ^ a - a; for (int k = 0; k < 4; k++) { if ((h1 + h2) * 41 >= h2) s += s ^ s; else { s = h2 - this.seed; } } }
        // Packs (rotl(h2,29) - h1) ^ s into the high word and h2, unsigned, into the low word.
        return (long) (Integer.rotateLeft(h2, 29) - h1 ^ s) << 32 ^ h2 & 0xffffffffL; }

    /**
     * Hashes up to 64 characters in input order, with the seed argument XORed with the field. The
     * character enters a and the OR feeding h1.
     */
    public int hashStringAlt(String input, int seed) { int s = this.seed; int h1 = seed ^ s; int h2 = 876507747; int h3 = Integer.reverse(h1) ^ 0x343e7263; if (input == null) input = ""; int n = Math.min(input.length(), 64); for (int i = 0; i < n; i++) { char c = input.charAt(i); int t = h1 ^ h3 * h1; for (int k = 0; k < 3; k++) { if (t - t > t) h3 -= t - c - (h3 - t); else h2 += h2 << (h3 & 0x1f) ^ h3 + h3;
            }
            int a = t * c - (h2 << (t & 0x1f)); h2 = a + (a + s); h1 = t + ((c | h2) ^ h2 & 0x195); int d = h2 + h2; h3 = (h3 ^ d + d * 115) * s ^ h2 * h1;
        }
        return Integer.rotateLeft(h2, 10) + h3 ^ h1; }

    /**
     * Produces one mixed int per input. The branch taken when (t + h2) * 805 differs from v mixes
     * v into h2; the other branch rotates s by v's low bits.
     */
    public int[] mixArrayF(int[] values) { int s = this.seed; int h1 = Integer.reverseBytes(s) ^ 0x343e7586; int h2 = 876508550; int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n]; for (int i = 0; i < n; i++) { int v = values[i]; int t = h1 ^ s + this.seed; if ((t + h2) * 805 != v) { h2 += v * t - (this.seed ^ s); int r = Integer.rotateLeft(t, t & 0x1f); s = Integer.rotateRight(t, s & 0x1f) ^ r; } else { s += Integer.rotateLeft(s, v & 0x1f); } int d = h2 - s; h1 = t - (d + (t >> (this.seed & 0x1f))); h2 = (s ^ s) * h1 ^ this.seed + h1;
            // Precedence makes this (rotl(h2,5) - h1) ^ s.
            out[i] = Integer.rotateLeft(h2, 5) - h1 ^ s;
        }
        return out; }
}
