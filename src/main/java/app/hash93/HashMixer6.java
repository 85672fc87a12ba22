/*
 * Deterministic 32-bit mixing routines keyed by the public, mutable seed. Each method starts its
 * local state from seed, often combined with its argument and fixed constants, then runs wrapping
 * add, xor, shift, rotate and multiply rounds. It turns the final state into a hash, a matching
 * index, a scaled or mixed array, text chunks, histogram bins or rewritten map keys. No method
 * assigns seed or any other field of this class, so changing seed between calls is what changes
 * results for the same arguments. Null arrays, strings and maps are handled as empty; arrays are
 * read up to 32 elements, strings up to 64 characters, matrices up to 16 by 16, and series lengths
 * are capped at 64. Most 64-bit results pack one int into the high word and a zero-extended int
 * into the low word.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing16.HashMixer7;

public final class HashMixer6 {
    public int seed = 423322;
    public final long salt;

    public HashMixer6() {
        salt = 649867904L;
    }

    /**
     * Returns a new array of at most 32 entries. Each entry is values[i] times an integer factor
     * from 1 to 128, divided by |y| + 1, so every input keeps its sign and zeros, infinities and
     * NaN carry through. Earlier inputs steer later factors through the carried state.
     */
    public double[] mixDoubles(double[] values) {
        // Bounded double mixing loop.
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 649868021;
        int y = bits ^ 0x26bc32f5;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that
            // differ only in the high word (sign, exponent, upper mantissa) feed the same lo.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateRight(x, y & 0x1f);
            int shift = s & 0x1f;
            // + binds tighter than ^, so this is x ^ (rot + (y << shift)). Java takes int shift
            // distances modulo 32, and the & 0x1f makes that explicit.
            int t = x ^ rot + (y << shift);
            int u = y + ((lo ^ t) - Integer.rotateLeft(t, shift));
            // & binds tighter than ^, so the inner term is (t | s) ^ (t & 0x291). All of this
            // arithmetic wraps on overflow.
            y = u - (((t | s) ^ t & 0x291) - (s + u));
            x = t + (t + s) * 71;
            // Runs twice. Each pass either folds x into y when the wrapped product equals y, or
            // xors s with bits of seed and x; a changed s then sets the shift for the next
            // element.
            for (int j = 0; j < 2; j++) {
                int base = seed;
                if ((x + base) * 521 == y) {
                    y = (y ^ x) + (s >>> (x & 0x1f));
                } else {
                    s ^= (base | x) ^ x & 0x2b4;
                }
            }
            // Casting y to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, which gives 2147483649.0. The factor is 1.0 when the masked bits
            // are zero and 128.0 when all seven are set.
            out[i] = values[i] * (((Integer.rotateLeft(x, 8) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Starts from another mixer's mixSeed of x combined with seed, then reduces through rotations
     * and a two-pass loop into a wrapped int with no range limit.
     */
    public int mixBits(int x) {
        int s = new HashMixer7().mixSeed(x) ^ seed;
        int y = Integer.bitCount(s) ^ 0x26bc342b;
        int z = s - (Integer.rotateRight(649868331, s & 0x1f) ^ (y + 649868331) * 909);
        // The arithmetic shift by y's own low five bits keeps y's sign, so a negative y gives a
        // negative w.
        int w = y >> (y & 0x1f);
        Integer.rotateLeft(y, z & 0x1f);
        for (int j = 0; j < 2; j++) {
            // w ^ w is zero, so each pass subtracts only z rotated by y's current low bits; the
            // second pass uses the y left by the first.
            y -= Integer.rotateRight(z, y & 0x1f) + (w ^ w);
        }
        int r = z + ((z + y) * 379 + (w >> (y & 0x1f)));
        // Precedence groups this as r ^ (rotateLeft(w, 21) + ((r | w) ^ (r & 0x263))).
        return r ^ Integer.rotateLeft(w, 21) + ((r | w) ^ r & 0x263);
    }

    /**
     * Combines input with seed and fixed constants in one pass with a single data-dependent
     * branch; input is also xored directly into the result.
     */
    public int reverseMix(int input) {
        int s = seed ^ input;
        int rb = Integer.reverseBytes(s);
        int y = rb ^ 0x26bc33b0;
        // Rearranged, z equals seed - rb with wraparound, because the constant cancels.
        int z = 649868208 - (rb + (649868208 - seed));
        int x = y + y - (z & 0x3bd ^ (z | input));
        int shift = s & 0x1f;
        int k = s ^ Integer.rotateLeft(s, shift) - Integer.rotateLeft(y, shift);
        int w;
        // Taken only when bitCount(k) ^ k equals x; otherwise w comes from y's reversed bytes
        // xored with x.
        if ((Integer.bitCount(k) ^ k) == x) {
            x += y + k;
            w = k & 0x254 ^ (seed | k);
        } else {
            w = Integer.reverseBytes(y) ^ x;
        }
        // Parsed as input ^ y ^ (rotateLeft(w ^ x, 20) - y), since - binds tighter than ^.
        return input ^ y ^ Integer.rotateLeft(w ^ x, 20) - y;
    }

    /**
     * Walks at most 32 values, carrying x, y and k from element to element, so the check at index
     * i depends on values[0..i], seed and target. idx is overwritten on each hit, giving the last
     * match; null or empty input gives -1.
     */
    public int findMatch(int[] values, int target) {
        // Returns the last index whose mixed state matches target, or -1.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int k = 649867969;
        int y = bits ^ 0x26bc32c1;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Arithmetic right shift of k by v's low five bits; bitCount then yields 0 to 32,
            // which is xored into x.
            int t = Integer.bitCount(k >> (v & 0x1f)) ^ x;
            int u = y + (y + y);
            // u is 3 * y with wraparound, and the comparison is signed.
            if (u > t) {
                y = u - (v + x);
            } else {
                y = u + (Integer.lowestOneBit(seed) ^ t);
            }
            int s = seed;
            // The product wraps, so this signed test depends on the overflowed value. For example,
            // x = 2 and s = 3 give 6 < 2, which is false.
            if (x * s < x) {
                x = (t + y) * 697;
                k = (y + y) * 615;
            } else {
                k = t - Integer.rotateRight(y, s & 0x1f);
            }
            int w = x + (Integer.highestOneBit(x) ^ y ^ x >> (k & 0x1f));
            x = w - (Integer.bitCount(w) ^ k ^ w >>> (w & 0x1f));
            // Parsed as (rotateLeft(k, 30) - y) ^ x. Scanning continues after a hit.
            if ((Integer.rotateLeft(k, 30) - y ^ x) == target) idx = i;
        }
        return idx;
    }

    // Prefixes every map key with string prefix and returns transformed map.
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Manual hash over Map<String,String> keys.
        int s = seed;
        // y is set before the null checks but used only in the loop. s and y then carry from entry
        // to entry, so each key's suffix depends on every earlier entry in iteration order.
        int y = 0x26bc32ad ^ Integer.reverseBytes(s);

        // LinkedHashMap keeps output in the input's iteration order. If two entries produce the
        // same newKey, put lets the later value replace the earlier one.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        // A null prefix becomes empty. String.valueOf turns a null key or value into the text
        // "null".
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Equivalent, with wraparound, to y - s + h + s * y.
            int x = y - (s - h - s * y);
            int shift = x & 0x1f;
            int rot = Integer.rotateRight(s, shift);
            // Only the low two bits of the rotated x pick the case, so values 2 and 3 both fall to
            // default.
            switch (Integer.rotateLeft(x, seed & 0x1f) & 3) {
                case 0: x ^= x + rot; break;
                case 1: s -= (x >> shift) + (Integer.highestOneBit(x) ^ rot); break;
                default: s += Integer.rotateLeft(rot, h & 0x1f) ^ (x ^ x); break;
            }
            y = x + (seed + x);
            // toHexString prints the value as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; a negative value prints its two's-complement form.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(rot * y, 2) - y ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns consecutive non-empty pieces that concatenate back to the first 64 characters of the
     * input; null or empty text gives an empty array.
     */
    public String[] chunkString(String input) {
        // Splits text into chunks at positions chosen by the mixed state.
        int s = seed;
        int x = 0x26BC3585 ^ Integer.reverse(s);
        int y = 649868677;
        String text = (input == null) ? "" : input;

        StringBuilder cur = new StringBuilder();
        List<String> chunks = new ArrayList<String>();

        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = x + Integer.rotateRight(x, x & 0x1f);

            // j counts down from 1 to 0, so t is compared rotated by one bit and then unrotated.
            for (int j = 2; j-- > 0; ) {
                if (Integer.rotateRight(t, j & 0x1f) >= y) {
                    y -= Integer.rotateLeft(y, ch & 0x1f) + ((t | y) ^ t & 0x77);
                } else {
                    s -= t + t ^ t - j;
                }
            }

            y ^= t << (ch & 0x1f);
            // y ^ y is zero, so x becomes the bit count of the folded t, xored with s.
            x = Integer.bitCount(t + ((t | t) ^ t & 0x50)) ^ s ^ (y ^ y);

            cur.append(ch);

            int w = Integer.rotateLeft(y, 30) ^ s ^ x;
            // A cut follows the current character whenever bit 2 of w is clear, so a chunk may be
            // a single character.
            boolean breakHere = ((w & 4) == 0);
            if (breakHere) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the tail after the last cut so no character within the cap is dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces min(64, max(0, count)) values. count also seeds x, so counts 64 and 100 both give
     * 64 elements but from different starting states; count <= 0 gives an empty list.
     */
    public List<Long> longSeries(int count) {
        // Generates longs via repeated branching and mixing.
        int x = seed ^ count;
        int y = 0x26BC35F0 ^ Integer.reverse(x);

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // Index i enters through reverseBytes(i) here and through the multiply in t, so each
            // position mixes differently.
            int u = x - y - (Integer.reverseBytes(i) ^ y);
            int t = y + (y + i) * 727;
            x = Integer.bitCount(i) ^ t;

            switch ((u + u) * 345 & 3) {
                case 0: u ^= (u + i) * 51 + (x >>> (i & 0x1f)); break;
                case 1: t += (t + i) * 235 + (t + t) * 305; break;
                default: t = u << (t & 0x1f) ^ seed + x; break;
            }

            y = t + (x * i + (t << (x & 0x1f)));

            for (int j = 1; j-- > 0; ) {
                if ((y ^ j) < y) y += u * y + (x >> (u & 0x1f));
                else y = y * u - Integer.rotateRight(x, j & 0x1f);
            }

            int hi = Integer.rotateLeft(u, 27);
            // The int is cast to long before shifting so it lands in the upper 32 bits. Masking u
            // with 0xffffffffL stops a negative u from sign-extending over that half; u = -1 gives
            // lo = 0x00000000ffffffff.
            long word = (long) (hi ^ x ^ y) << 32;
            long lo = u & 0xffffffffL;
            long g = word ^ lo;
            out.add(Long.valueOf(g));
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 columns into one long. A null matrix, or one with only
     * null or empty rows, returns a value from the starting state alone.
     */
    public long hashMatrix(int[][] matrix) {
        // Mixes each row's entries in reverse column order.
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x26BC3336;
        int y = 649868086;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row and an empty row both leave the state untouched.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Reads the first cols entries from last to first. For a row of length 20, cols is
                // 16 and c = 0 reads index 15, so entries 16 to 19 never contribute.
                int v = matrix[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    // Three rounds that stir x and y without reading v; v enters only through s
                    // and y below.
                    x -= x ^ y;
                    y += (seed + y) * 135;
                }
                s += x * x + (s + v) * 783;
                y = (y ^ Integer.rotateRight(s, x & 0x1f)) - (v ^ x);
            }
        }

        int w = Integer.rotateLeft(y, 5) - x;
        long hi = (long) (w ^ s) << 32;
        long lo = y & 0xffffffffL;
        // w ^ s fills the high word; y, masked against sign extension, fills the low word.
        return hi ^ lo;
    }

    /**
     * Returns a fresh array of min(length, 32) ints. The input is only read, and each output
     * depends on all earlier inputs through s and x.
     */
    public int[] mixArray(int[] data) {
        // Bounded int[] mixer returning new array.
        int s = seed;
        int x = 0x26BC3287 ^ Integer.reverse(s);

        int max = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = data[i];
            // x ^ x is zero, so t = -((x | v) ^ (x & 0x2bd)).
            int t = (x ^ x) - ((x | v) ^ x & 0x2bd);
            s = (s + v) * 289;
            int u = Integer.rotateRight(s, t & 0x1f) ^ ((t | x) ^ t & 0x2e6) ^ t;
            // Counting down, the last pass has j = 0, so s leaves the loop as u + u * 921, i.e. u
            // * 922 with wraparound; x is updated on both passes.
            for (int j = 2; j-- > 0; ) {
                x -= (x + x) * 445;
                s = (u >>> (j & 0x1f)) + (u + j) * 921;
            }
            // x arithmetic-shifted by seed's low five bits plus x squared, rotated by 16, then
            // xored with s and x.
            out[i] = Integer.rotateLeft((x >> (seed & 0x1f)) + x * x, 16) ^ s ^ x;
        }
        return out;
    }

    /**
     * Pieces are non-empty and concatenate to the first 64 characters; a cut follows any character
     * where bit 1 of w is clear.
     */
    public String[] chunkWords(String input) {
        // Splits text into chunks at positions chosen by the mixed state.
        int s = seed;
        int x = 649868261;
        int y = 0x26BC33E5 ^ Integer.reverse(s);
        String text = (input == null) ? "" : input;

        StringBuilder cur = new StringBuilder();
        List<String> chunks = new ArrayList<String>();

        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parsed as x ^= ((x | s) ^ (x & 0x392)) - (y + s) * 23.
            x ^= ((x | s) ^ x & 0x392) - (y + s) * 23;
            int t = s + (y + y);
            int shift = x & 0x1f;
            // Shifting x by its own low five bits leaves that many low zero bits in y.
            y = x << shift;
            int u = t ^ (x + t) * 169;
            s = u ^ Integer.rotateRight(x, shift) - ((u | u) ^ u & 0x13f);

            cur.append(ch);
            int w = Integer.rotateLeft(x, 17) ^ s ^ y;

            boolean breakHere = ((w & 2) == 0);
            if (breakHere) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a state-derived offset of 1 to 256,
     * then xors the divisor with a mix of the state. The result is generally not the plain gcd of
     * a and b.
     */
    public long gcdLong(int a, int b) {
        // Euclid's GCD over the inputs offset by the mixed state.
        int s = a ^ b ^ seed;
        int y = Integer.reverseBytes(s) ^ 0x26BC3325;
        int z = 649868069 - (s - 649868069 - (649868069 + a));

        if ((s - s) >= 1) {
            Integer.rotateLeft(y, s & 0x1f);
            Integer.reverse(z);
        } else {
            s ^= (z + s) * 905;
        }

        int d = s + s;
        int e = (d + s) * 471;
        // Parsed as s ^ lowestOneBit(a) ^ (d * a); lowestOneBit(0) is 0.
        int x = s ^ Integer.lowestOneBit(a) ^ d * a;

        // Widening to long before Math.abs avoids int overflow: a = Integer.MIN_VALUE gives
        // 2147483648. The added offset plus 1 keeps both operands positive, so g is at least 1.
        long pa = Math.abs((long) a) + (x & 0xff) + 1L;
        long pb = Math.abs((long) b) + (d & 0xff) + 1L;

        long g;
        // Each pass moves pb into pa and the remainder into pb; when the new pa is zero, tmp holds
        // the gcd. Example: (12, 18) → (18, 12) → (12, 6) → (6, 0), giving g = 6.
        while (true) {
            long tmp = pa;
            pa = pb;
            if (pa == 0) {
                g = tmp;
                break;
            }
            pb = tmp % pa;
        }

        // The int mix, parsed as x ^ (rotateLeft(d, 14) + e), is sign-extended to long, so a
        // negative mix flips all 32 high bits of g.
        return g ^ (x ^ Integer.rotateLeft(d, 14) + e);
    }

    /**
     * Adds one 64-bit term per element into a running long and stores each partial total, so
     * out[i] - out[i - 1] (with wraparound) is term i. Null or empty input gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        // Running sum of mixed 64-bit values per element.
        int s = seed;
        int x = 0x26BC3568 ^ Integer.reverseBytes(s);
        int y = 649868648;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];

        long sum = 0L;

        for (int i = 0; i < max; i++) {
            int v = values[i];

            int t = s ^ y + s + (x - y);
            for (int j = 3; j-- > 0; ) {
                // The rotation amount comes from the x just written, so the three passes chain
                // rather than repeat.
                x = Integer.rotateRight(y, x & 0x1f);
                y += t - t;
            }

            y -= x * y;
            s = t + (y + y) * 685;

            // Shift binds tighter than & and ^, and & tighter than ^, so the term is ((long)
            // ((rotateLeft(y, 4) + x) ^ s) << 32) ^ (y & 0xffffffffL). The long sum wraps
            // silently.
            sum += (long) (Integer.rotateLeft(y, 4) + x ^ s) << 32 ^ y & 0xffffffffL;

            out[i] = sum;
        }

        return out;
    }

    /**
     * Builds offsets from a branch on the reversed seed mix and a four-way switch, then runs the
     * same Euclid loop as gcdLong and xors the divisor with the final state.
     */
    public long gcdMix(int a, int b) {
        // GCD-ish mixing path with different temporaries.
        int s = a ^ b ^ seed;
        int rb = Integer.reverseBytes(s);
        int k = 649868416;
        int x = rb ^ 0x26BC3480;

        int f;
        // A signed comparison against a; the first branch also rewrites s, which feeds t below.
        if ((Integer.reverse(s) ^ x) > a) {
            f = x - (s + a) * 953;
            s -= f + f - (f - a);
        } else {
            f = x + ((0x26BC3480 | s) + 649868416);
        }

        int t = s - (f ^ s);
        int prod = 649868416 * a;
        int y = f - (t + f - prod);
        int u = y ^ t;

        // Each of the four values of u & 3 has its own case: case 0 rebuilds t, case 1 and default
        // rebuild y, and case 2 replaces k.
        switch (u & 3) {
            case 0: t = ((y | 0x26BC3480) ^ y & 0x173) + prod; break;
            case 1: {
                int w = t | 0x26BC3480;
                u = t & 0x1a3;
                y = w ^ u;
                break;
            }
            case 2: k = 0x26BC3480 ^ Integer.rotateRight(t, 0); break;
            default: {
                int w = y * y;
                y = w ^ u;
                break;
            }
        }

        int hmix = t ^ (Integer.rotateRight(k, k & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f));

        // The offsets come from the low bytes of hmix and k (0 to 255) plus 1, so both operands
        // are positive.
        long pa = Math.abs((long) a) + (hmix & 0xff) + 1L;
        long pb = Math.abs((long) b) + (k & 0xff) + 1L;

        long g;
        while (true) {
            long tmp = pa;
            pa = pb;
            if (pa == 0) {
                g = tmp;
                break;
            }
            pb = tmp % pa;
        }

        // The int expression is sign-extended before the xor, as in gcdLong.
        return g ^ (hmix ^ Integer.rotateLeft(k, 1) ^ y);
    }

    /**
     * Returns the last index whose check equals target, or -1. State carries across elements, so
     * reordering keys changes the result.
     */
    public int indexOfKey(int[] keys, int target) {
        // Like findIndex but searching for keys array.
        int x = seed ^ target;

        int y = Integer.bitCount(x);
        y ^= 0x26BC34F9;

        int k = 649868537;
        int[] arr = keys;

        int max = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < max; i++) {
            int v = arr[i];
            // The case comes from the low two bits of y rotated by x's low five bits; values 2 and
            // 3 share default.
            int branch = Integer.rotateLeft(y, x & 0x1f) & 3;
            switch (branch) {
                case 0: y -= ((x | k) ^ x & 0x30e) - ((seed | y) ^ y & 0x1c8); break;
                // Arithmetic shift, so a negative y stays negative and can reach -1.
                case 1: y >>= (y & 0x1f); break;
                // A zero v sets x to zero.
                default: x *= v; break;
            }

            int t = k + ((Integer.highestOneBit(k) ^ y) + (k + k) * 923);
            y ^= x * t - (x - y);
            x = (x + v) * 857 + (t << (v & 0x1f));
            k = (t - (((y | x) ^ y & 0x29d) + t * x) + y) * 621;

            if ((Integer.rotateLeft(k, 8) - y ^ x) == target) result = i;
        }
        return result;
    }

    /**
     * Mixes at most 32 inputs into new values, then sorts those mixed values, not the inputs:
     * ascending, or descending when desc is set. The input array is not changed.
     */
    public int[] sortInts(int[] input, boolean desc) {
        // Transform + sort (ascending or descending).
        int s = seed;
        int x = 649868051;
        int y = Integer.reverse(s) ^ 0x26BC3313;
        int max = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                // Signed comparison of bitCount(x) ^ s with 18; each of the three passes may take
                // a different branch as s and y change.
                if ((Integer.bitCount(x) ^ s) < 18) s = s * y ^ (Integer.highestOneBit(v) ^ y);
                else y -= (x ^ x) - s * x;
            }

            Integer.rotateLeft(s, x & 0x1f);

            // Parsed as (y - v) ^ (y + v).
            int t = y - v ^ y + v;
            x = t - ((t | t) ^ t & 0x1dd);
            int shift = s & 0x1f;
            int u = y - ((y >> (x & 0x1f)) - Integer.rotateLeft(y, shift));
            y = u + Integer.rotateLeft(u, v & 0x1f);

            int mix;
            // x - x is zero, so this tests whether x is positive.
            if (x - x < x) {
                y -= ((y | x) ^ y & 0x36d) - (y ^ y);
                mix = (x << shift) - (y >>> shift);
            } else {
                mix = (s | x) ^ s & 0x259;
            }
            s ^= mix;

            out[i] = Integer.rotateLeft(x, 16) ^ s ^ y;
        }

        // Sort glue.
        for (int i = 0; i < out.length; i++) {
            // Selection sort: for each i, find the extreme of out[i..] and swap it into place, at
            // most n(n-1)/2 comparisons for n up to 32. The strict comparison keeps the first of
            // equal values, and a swap with best == i changes nothing.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Same length and count handling as longSeries, with a three-round inner loop per element.
     */
    public List<Long> longSeriesB(int count) {
        // longSeries variant with different branching constants.
        int x = seed ^ count;
        int y = Integer.reverse(x) ^ 0x26BC34E1;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int shift = i & 0x1f;
            // Parsed as y ^ (rotateLeft(x, shift) + (x + 649868513)).
            int t = y ^ Integer.rotateLeft(x, shift) + (x + 649868513);
            int mix = Integer.rotateRight(x, seed & 0x1f) + Integer.rotateRight(t, shift);

            for (int k = 3; k-- > 0; ) {
                // Parsed as mix -= (mix - x) ^ (reverseBytes(x) ^ mix).
                mix -= mix - x ^ (Integer.reverseBytes(x) ^ mix);
                // Arithmetic shift of the positive constant by x's low five bits, so the amount
                // subtracted is never negative.
                x -= 649868513 >> (x & 0x1f);
            }

            int thi = Integer.reverse(mix) ^ x ^ mix + 649868513;
            int bias = (seed | 0x26BC34E1) ^ 0x81;
            y = Integer.rotateRight(649868513, thi & 0x1f) + bias;

            long hi = (long) (Integer.rotateLeft(649868513, 15) + y ^ x) << 32;
            // The low word is the fixed constant, so all elements share the same low 32 bits and
            // differ only in the high word.
            long lo = 649868513 & 0xffffffffL;
            long g = hi ^ lo;

            out.add(Long.valueOf(g));
        }
        return out;
    }

    /**
     * Same length rule as longSeries; the starting state combines seed ^ count with a fixed x.
     */
    public List<Long> longListMix(int count) {
        // longSeries variant returned as List<Long>.
        int s = seed ^ count;
        int x = 649868228;
        int y = 0x26BC33C4 ^ Integer.bitCount(s);

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = s ^ (s + y) * 507 - (y ^ y);
            // Unsigned shift by seed's low five bits: y becomes non-negative whenever that amount
            // is nonzero and is unchanged when it is zero.
            y >>>= seed & 0x1f;

            for (int w = 0; w < 3; w++) {
                // y shifted by x's low five bits, compared signed with 22; three passes may
                // alternate as t and y change.
                if ((y << (x & 0x1f)) <= 22) t -= ((t + y) * 45);
                else y ^= (t >>> (y & 0x1f)) + (Integer.lowestOneBit(t) ^ x);
            }

            s = t ^ ((y | t) ^ y & 0xa2);
            x ^= s << (x & 0x1f);

            long hi = (long) (Integer.rotateLeft(x, 7) ^ s ^ y) << 32;
            // x, zero-extended, fills the low word.
            long lo = x & 0xffffffffL;
            long g = hi ^ lo;
            out.add(Long.valueOf(g));
        }
        return out;
    }

    /**
     * Like prefixSums, but folds terms in with xor, so prefix[i] ^ prefix[i - 1] recovers term i
     * exactly and nothing can overflow.
     */
    public long[] cumulativeHash(int[] values) {
        // Cumulative hash with folding.
        int s = seed;
        int x = 0x26BC3313 ^ Integer.bitCount(s);
        int y = 649868051;

        int max = (values == null) ? 0 : Math.min(values.length, 32);

        long[] prefix = new long[max];
        long sum = 0L;

        for (int i = 0; i < max; i++) {
            int v = values[i];
            int shift = s & 0x1f;
            // The else branch runs only when v equals s rotated by its own low five bits.
            if (Integer.rotateLeft(s, shift) != v) {
                // Parsed as y ^ ((x - v) + (x - x)), which is y ^ (x - v).
                int t = y ^ x - v + (x - x);
                y = t + (Integer.rotateLeft(x, shift) + (v + t) * 17);
            } else {
                x = Integer.reverse(v) ^ s;
            }

            s += y ^ x;
            x += (seed + s) * 901 ^ y * x;

            // s, y and seed stay fixed inside this loop, so x drops by twice the same amount.
            for (int k = 0; k < 2; k++) x -= (Integer.reverseBytes(s) ^ y) - seed * s;
            y ^= (y << (s & 0x1f)) - (y ^ x);

            sum ^= (long) (Integer.rotateLeft(y, 4) + x ^ s) << 32 ^ y & 0xffffffffL;

            prefix[i] = sum;
        }
        return prefix;
    }

    /**
     * Returns a fresh array with each input multiplied by an integer factor from 1 to 128 and
     * divided by |x| + 1, so signs, zeros, infinities and NaN carry through.
     */
    public double[] scaleDoubles(double[] values) {
        // Scales each double by a factor derived from the mixed state.
        int x = 0x26BC334F ^ Integer.bitCount(seed);
        int y = 649868111;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];

        for (int i = 0; i < max; i++) {
            Double.doubleToLongBits(values[i]);

            // y ^ (reverseBytes(y) ^ y) simplifies to reverseBytes(y).
            int t = y ^ (Integer.reverseBytes(y) ^ y);
            int u = x * x ^ (seed + t) * 835;

            // Three passes of the same update, each reading the u left by the previous one.
            for (int k = 0; k < 3; k++) {
                int w = u - ((u | t) ^ u & 0x26);
                u = w + (Integer.highestOneBit(x) ^ w);
            }

            y = t + x + (x + u);

            double in = values[i];
            // Casting x to double before Math.abs keeps the divisor at least 1, even for
            // Integer.MIN_VALUE.
            out[i] = in * (((u ^ Integer.rotateLeft(y, 1) + x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    // Counts occurrences of unique strings.
    public Map<String, Integer> countStrings(String[] words) {
        // Reads at most 32 words. Each key is the trimmed word plus a one- or two-character hex
        // suffix from the low five bits of the state, so equal words count together only when
        // their suffixes match; a null word is treated as empty.
        int s = seed;
        int x = 0x26BC33FE ^ Integer.bitCount(s);
        int y = 649868286;
        String[] arr = words;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in order of first appearance.
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < m; i++) {
            if (arr[i] != null) arr[i].hashCode();
            int t = x ^ seed * x;
            x = t - ((y + t) * 613 ^ Integer.rotateRight(y, s & 0x1f));

            for (int k = 0; k < 4; k++) {
                // y -= y sets y to zero.
                if (s + x < y) y -= y;
                else y = Integer.rotateLeft(x, x & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                int base = seed;
                // Four unsigned shifts by seed's low five bits, so a nonzero amount drives x
                // toward zero.
                x >>>= base & 0x1f;
                s = (s + base) * 759 - (y - base);
            }

            s ^= x - s;

            String raw = arr[i] == null ? "" : arr[i].trim();
            String key = raw + Integer.toHexString((Integer.rotateLeft(y, 1) ^ s ^ x) & 0x1f);
            Integer prev = cnt.get(key);
            // A new key starts at 1; an existing one goes up by 1.
            cnt.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return cnt;
    }

    // Prefixes every map key with string prefix and a hash suffix.
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        // Keys become prefix, original key and a hex suffix, and values pass through
        // String.valueOf. s, x and y carry across entries, so suffixes depend on iteration order.
        int s = seed;
        int y = Integer.reverseBytes(s) ^ 0x26BC337E;
        int x = 649868158;

        // When two entries produce the same new key, the later entry's value is kept.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // Wraps on overflow; equals s - s * h + s + h.
            int t = s - (s * h - (s + h));
            y += seed ^ x;
            s = t ^ t * y;

            for (int j = 4; j-- > 0; ) {
                if ((x ^ x) <= j) x -= ((x | h) ^ x & 0x71) + y * x;
                else s = x - j;
            }

            // Parsed as (rotateLeft(x, 10) - y) ^ s, printed as unsigned lowercase hex.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 10) - y ^ s);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a mutable ArrayList rather than an array; the pieces are non-empty and concatenate
     * to the first 64 characters.
     */
    public List<String> splitLetters(String input) {
        // Splits text into chunks at positions chosen by the mixed state.
        int s = seed;
        int x = 0x26BC33E9 ^ Integer.bitCount(s);
        int y = 649868265;
        String text = (input == null) ? "" : input;

        StringBuilder cur = new StringBuilder();
        List<String> chunks = new ArrayList<String>();

        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // y ^ y is zero and + binds tighter than ^, so this is x ^= s + ch.
            x ^= y ^ y ^ s + ch;
            int t = y - s;
            int u = s + t;
            y = t - ((t | u) ^ t & 0x75);

            // Parsed as (x - seed) & 3; values 2 and 3 share default.
            int branch = x - seed & 3;
            switch (branch) {
                case 0: {
                    u -= y + x;
                    break;
                }
                case 1: {
                    u ^= (u + ch) * 579;
                    break;
                }
                default: y += Integer.reverse(x) ^ u;
            }

            s = u * y ^ x - y;

            cur.append(ch);
            int w = Integer.rotateLeft(y, 23) - x ^ s;

            // Cuts after this character when bit 1 of w is clear.
            boolean breakHere = ((w & 2) == 0);
            if (breakHere) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());

        return chunks;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 per character
     * to one of five bins, so the bins sum to between len and 4 * len. Null or empty text gives
     * five zeros.
     */
    public int[] histogram(String input) {
        // Computes 5-bin histogram over string text.
        int s = seed;
        int y = 0x26BC34BD ^ Integer.reverseBytes(s);
        int x = 649868477;
        String text = (input == null) ? "" : input;

        int len = Math.min(text.length(), 64);
        int bins = 5;
        int[] h = new int[bins];

        for (int i = 0; i < len; i++) {
            // With len capped at 64, i = 0 reads index len - 1, the last character within the cap.
            char ch = text.charAt(len - 1 - i);
            int t = s + y;
            if ((t ^ x) >= y) {
                x += Integer.rotateRight(y, ch & 0x1f);
                y ^= (x + t) * 967 - (t >> (x & 0x1f));
            } else {
                y = (t ^ ch) - (y & 0x32f ^ (y | t));
            }
            s = t ^ (Integer.lowestOneBit(t) ^ t) ^ (ch ^ y ^ y - x);
            int w = Integer.rotateLeft(x, 5) - y ^ s;
            // Clearing the sign bit keeps the index non-negative: w = -7 becomes 2147483641, which
            // is 1 modulo 5, so bin 1 gains (y & 3) + 1.
            h[(w & 0x7fffffff) % bins] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Chunks are built from the reversed first 64 characters, so each chunk reads backwards and
     * their concatenation is that prefix reversed.
     */
    public String[] chunkTokens(String text) {
        // Like chunkString but walks the text backwards.
        int s = seed;
        int y = 0x26BC34BE ^ Integer.bitCount(s);
        int x = 649868478;
        String str = (text == null) ? "" : text;

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<String>();

        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] slots = new int[2];
            char ch = str.charAt(n - 1 - i);
            int t = y | y;
            int u = s - (y & 0x289 ^ t);
            s = (u - (u ^ y) + y) * 673 ^ ((y | ch) ^ y & 0x375);
            // Rearranged, x becomes y + s - x with wraparound.
            x -= x - y - (s - x);

            slots[0] = (seed | x) ^ x & 0x125;
            slots[1] = t ^ y & 0x2cd;
            // Each pass overwrites x from s, so x leaves the loop as s - slots[1].
            for (int j = 0; j < 2; j++) {
                x = s - slots[j];
            }

            int base = seed;
            if ((s ^ base) >= y) {
                s += (y | s) ^ y & 0x261;
                y = (y + s) * 397;
            } else {
                y += base * s ^ y * ch;
            }

            cur.append(ch);
            int v = Integer.rotateLeft(x, 22) ^ s ^ y;
            // Cuts only when bits 1 and 2 of v are both clear.
            boolean cut = (v & 6) == 0;
            if (cut) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) outputs, each depending on all earlier inputs through s, x and y.
     */
    public int[] mixInts(int[] input) {
        // Mixes an int[] into another int[] deterministically.
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x26BC35E4;
        int y = 649868772;

        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = input[i];
            // Parsed as ((s + (s >> (s & 0x1f))) ^ (y - v)) - ((lowestOneBit(x) ^ x) + (y >>> (x &
            // 0x1f))).
            int t = (s + (s >> (s & 0x1f)) ^ y - v) - ((Integer.lowestOneBit(x) ^ x) + (y >>> (x & 0x1f)));
            x -= y * t;
            y -= (t | x) ^ t & 0x387 ^ (x + x) * 959;
            for (int j = 0; j < 2; j++) {
                y ^= (Integer.bitCount(v) ^ x) - ((t | x) ^ t & 0x1a9);
                // On the first pass, j = 0 makes x * j zero.
                x ^= x * j ^ (Integer.bitCount(x) ^ y);
            }
            s = t + (y >> (x & 0x1f));
            out[i] = Integer.rotateLeft(y, 11) - x ^ s;
        }
        return out;
    }

    // Returns the last index whose mixed state matches target, or -1.
    public int indexOfMatch(int[] values, int target) {
        // Same last-match rule and -1 default as findMatch, with its own update chain.
        int x = seed ^ target;
        int y = 0x26BC33E0 ^ Integer.bitCount(x);
        int k = 649868256;

        int max = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < max; i++) {
            int v = values[i];

            int t = (seed ^ y) - (k + k) * 481;
            x -= (t + t) * 373;

            for (int j = 0; j < 4; j++) {
                y = y - (x * t - (y + t) * 61) - (t ^ j);
            }

            // The loop runs once, with j = 0.
            for (int j = 1; j-- > 0; ) {
                if ((x + j) * 343 == y) t += (y | x) ^ y & 0x160;
                else y ^= (y ^ t) - (x + y) * 483;
            }

            k = Integer.rotateLeft(x, y & 0x1f) + (x ^ t) ^ t;

            // The check at index i depends on every earlier value, on seed and on target.
            if ((Integer.rotateLeft(k, 4) + y ^ x) == target) result = i;
        }
        return result;
    }

    /**
     * Mixes, then selection-sorts like sortInts: descending when the flag is true, ascending when
     * it is false.
     */
    public int[] sortIntsDesc(int[] input, boolean descending) {
        // Compact variant of int sort with different counter mapping.
        int s = seed;
        int y = Integer.reverseBytes(s) ^ 0x26BC3553;
        int x = 649868627;

        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];

        for (int i = 0; i < max; i++) {
            int v = input[i];

            Integer.rotateLeft(x, y & 0x1f);

            for (int j = 0; j < 2; j++) {
                // Both passes subtract the same seed ^ s, since neither changes inside the loop.
                x -= seed ^ s;
            }

            int t = y + ((x | y) ^ x & 0x14a);
            int u = t + (Integer.rotateLeft(t, x & 0x1f) + seed * s);
            int w = u + (x >>> (v & 0x1f) ^ (u ^ u));
            y = w ^ ((x | s) ^ x & 7 ^ w - x);
            // x -= v + x leaves x equal to -v with wraparound; v = Integer.MIN_VALUE stays itself.
            x -= v + x;

            out[i] = Integer.rotateLeft(x, 30) + y ^ s;
        }

        // Same selection sort as in sortInts.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Walks the first 64 characters forward into twelve bins, weighting each character 1 to 4.
     */
    public int[] histogramTwelve(String input) {
        // Histogram variant with 12 bins.
        int s = seed;
        int y = 0x26BC35F0 ^ Integer.reverse(s);
        int x = 649868784;
        String text = (input == null) ? "" : input;

        int len = Math.min(text.length(), 64);
        int bins = 12;
        int[] h = new int[bins];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // y - (y - ch) is just ch widened to int.
            int t = y - (y - ch);
            int base = seed;
            int u = (t ^ s) + (t ^ base) - (x - base);
            x = ((s | u) ^ s & 0x20c) - (s ^ ch);
            for (int k = 0; k < 3; k++) {
                // Compares the rotated x with 24; each of the three passes may switch branch.
                if (Integer.rotateRight(x, s & 0x1f) == 24) s += x + ch;
                else x -= (x ^ x) - (x ^ s);
            }
            y = Integer.rotateRight(u, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((x + s) * 879 < y) s ^= s >>> (seed & 0x1f);
                else y = (s + s) * 215 ^ x >>> (seed & 0x1f);
            }

            int hash = Integer.rotateLeft(x, 10) + y ^ s;
            // The sign bit is cleared before % 12, so indices run from 0 to 11.
            h[(hash & 0x7fffffff) % bins] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes one value with seed through a branch on z and fixed rounds.
     */
    public int mixScalar(int value) {
        // Mixes a single int with multiple micro-steps.
        int x = seed ^ value;
        int z = 0x26BC361C ^ Integer.reverseBytes(x);
        int y = 649868828;

        // z >> 28 equals z only for 0 and -1, so the first branch runs only for those two values.
        if ((z >> 28) == z) {
            int t = z ^ Integer.rotateLeft(649868828, z & 0x1f);
            y = 649868828 - (value + t - (t + 649868828) * 35);
        } else {
            x += z + x;
        }

        // x - x is zero, so w starts equal to y.
        int w = x - x ^ y;
        int s = seed;
        int p = x + w * s;
        Integer.highestOneBit(s);
        // p and seed don't change here, so three xors of the same value act like one.
        for (int i = 0; i < 3; i++) {
            w ^= seed + p;
        }

        int base = seed;
        // p ^ p is zero and + binds tighter than ^, so r = p ^ (p + seed).
        int r = p ^ (p ^ p) + (p + base);
        return Integer.rotateLeft(w, 1) + (r - w - (w - base)) ^ r;
    }

    /**
     * Hashes up to 64 characters with value folded into the starting state. Null text is treated
     * as empty, and texts differing only after index 63 hash the same.
     */
    public int hashText(String text, int value) {
        // Hashes the provided string along with a numeric value.
        int s = value ^ seed;
        int x = Integer.bitCount(s) ^ 0x26BC3435;
        int y = 649868341;
        String t = (text == null) ? "" : text;

        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Four intermediate words per character, each used as a rotation amount for s.
            int[] parts = new int[4];
            char ch = t.charAt(i);
            s += (y << (x & 0x1f)) - seed * s;
            y ^= s * x - (y + ch);
            x ^= (x + s) * 461;
            parts[0] = Integer.reverseBytes(s) ^ s;
            parts[1] = seed ^ s;
            parts[2] = y + x;
            parts[3] = x - s;
            for (int j = 0; j < 4; j++) {
                x += Integer.rotateLeft(s, parts[j] & 0x1f);
            }
            // Two rounds, each deriving k from the y left by the previous round.
            for (int j = 2; j-- > 0; ) {
                int k = y ^ ((seed | s) ^ s & 0x9c) + ((s | ch) ^ s & 0x33d);
                y = k + (s >>> (k & 0x1f) ^ k * s);
            }
        }

        // Parsed as (rotateLeft(y, 14) + x) ^ s.
        return Integer.rotateLeft(y, 14) + x ^ s;
    }

    /**
     * Folds at most 32 longs into one long. Each value enters only through the low five bits of
     * its folded form, used as a rotation amount in the branch test.
     */
    public long hashLongs(long[] longs) {
        // Hashes a long[] into a single long.
        int s = seed;
        int y = 0x26BC346B ^ Integer.reverse(s);
        int x = 649868395;

        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // x ^ (reverse(s) ^ x) reduces to reverse(s).
            int mix = x ^ (Integer.reverse(s) ^ x);

            // v ^ (v >>> 32) folds the high word onto the low word before the int cast; only the
            // low five bits survive the mask.
            if (Integer.rotateLeft(y, 0x1f & (int) (v ^ v >>> 32)) <= 2) {
                int t = y - ((s | y) ^ s & 0x2d);
                y = t ^ t * mix - Integer.rotateRight(s, s & 0x1f);
            } else {
                s += mix - y + (y + y) * 69;
            }

            int u = s - Integer.rotateLeft(y, s & 0x1f);
            int w = mix + y;
            int z = u + ((y ^ y) - w);
            s = z + (z >> (mix & 0x1f) ^ w);
            x = w * 863;

            // Four rounds, with j from 3 down to 0.
            for (int j = 4; j-- > 0; ) {
                s = s + Integer.rotateRight(x, y & 0x1f) ^ (y + j) * 363;
            }
        }

        // The high word comes from rotated x, y and s; the low word is x zero-extended.
        long hi = (long) (Integer.rotateLeft(x, 31) + y ^ s) << 32;
        long lo = x & 0xffffffffL;
        return hi ^ lo;
    }

    // Builds a 5-bin histogram from a string.
    public int[] histogramFive(String input) {
        // Histogram variant with 5 bins and different bit extraction.
        int s = seed;
        // Five bins, walked forward over the first 64 characters, each character weighting one bin
        // by 1 to 4.
        int y = 0x26BC3336 ^ Integer.bitCount(s);
        int x = 649868086;
        String text = (input == null) ? "" : input;

        int len = Math.min(text.length(), 64);
        int bins = 5;
        int[] h = new int[bins];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            s ^= (y + s) * 489 ^ ((y | s) ^ y & 0x8d);
            for (int j = 1; j-- > 0; ) {
                // Signed test: y + y wraps, so a large positive y can also take this branch.
                if (y + y < 3) x ^= x * y ^ y + ch;
                else y -= y - y;
            }
            y -= (x + y) * 91 - (seed ^ s);
            x -= x ^ x;
            int w = Integer.rotateLeft(x, 26) ^ s ^ y;
            // Clearing the sign bit keeps the modulo result in 0 to 4.
            h[(w & 0x7fffffff) % bins] += (y & 3) + 1;
        }
        return h;
    }

    // Mixes a single int with nested bit/arith rounds.
    public int mixValue(int value) {
        // A single-value mixer: an equality on a wrapped product picks whether w or y is rebuilt,
        // then two rounds finish.
        int x = seed ^ value;
        int z = 0x26BC34CA ^ Integer.reverseBytes(x);
        int y = 649868490;
        // Parsed as z ^ ((649868490 + z) - (bitCount(value) ^ z)).
        int w = z ^ 649868490 + z - (Integer.bitCount(value) ^ z);

        if ((x + w) * 185 == x) {
            w = Integer.rotateLeft(x, seed & 0x1f) + (value ^ 0x26BC34CA);
        } else {
            // x ^ x is zero, so y is x arithmetic-shifted by seed's low five bits.
            y = (x >> (seed & 0x1f)) + (x ^ x);
        }

        int s = seed;
        int t = x - (x - s ^ (w ^ s));
        int u = (t >> (s & 0x1f)) + t * t ^ t;

        for (int i = 2; i-- > 0; ) {
            y -= w + w;
            u += Integer.lowestOneBit(w) ^ w;
        }

        // Parsed as (u + ((w + u) * 879 + (y + w))) ^ (rotateLeft(y, 27) - w).
        return u + ((w + u) * 879 + (y + w)) ^ Integer.rotateLeft(y, 27) - w;
    }

    /**
     * Gives one character per input character, up to 64, in reversed order, each in the range 32
     * to 95 (space through underscore in ASCII).
     */
    public String transformText(String input) {
        // Maps the reversed input to printable characters derived from the mixed state.
        int s = seed;
        int y = 0x26BC3564 ^ Integer.reverseBytes(s);
        int x = 649868644;
        String text = (input == null) ? "" : input;

        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int[] tmp = new int[4];
            // s ^ s is zero, so x becomes x - s.
            x = x - s ^ (s ^ s);
            // s - (s - x) is x.
            int r = s - (s - x);
            int t = r + (y + r ^ ((y | r) ^ y & 0x381));

            tmp[0] = t * t;
            tmp[1] = x ^ y;
            tmp[2] = x * t;
            tmp[3] = Integer.highestOneBit(x) ^ x;

            for (int j = 0; j < 4; j++) {
                int rot = t - tmp[j] + (Integer.reverseBytes(t) ^ t);
                y ^= rot;
            }
            s = t - y - (x ^ x);
            for (int j = 1; j-- > 0; ) {
                int mix;
                // s + x != s holds exactly when x is nonzero.
                if (s + x != s) {
                    x = Integer.lowestOneBit(ch) ^ s;
                    mix = Integer.reverseBytes(seed) ^ s;
                } else {
                    mix = seed ^ y ^ (Integer.reverse(s) ^ s);
                }
                x += mix;
            }

            int code = Integer.rotateLeft(x, 6) ^ s ^ y;
            // Keeps six bits (0 to 63) and then adds 32. For example, 0x41 masks to 1 and becomes
            // 33, '!'.
            code &= 63;
            code += 32;

            sb.append((char) code);
        }

        return sb.toString();
    }

    /**
     * Same length rule as longSeries; count enters only through the length and y's starting value.
     */
    public List<Long> longListAlt(int count) {
        // Alternate long series generator.
        int y = seed ^ count;
        Integer.reverse(y);

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        int temp = 649868811;

        for (int i = 0; i < n; i++) {
            int p = (temp + temp) * 633 + ((y | temp) ^ y & 0x12b);
            int q = y + ((p | temp) ^ p & 0x46 ^ temp - y);

            int z = q + (Integer.rotateRight(p, i & 0x1f) - (p << (q & 0x1f)));
            for (int j = 0; j < 4; j++) {
                // p - p is zero, so the first branch runs when z is zero or negative. z is fixed
                // in this loop, so all four passes take the same branch.
                if (p - p >= z) {
                    p -= Integer.bitCount(z) ^ p ^ (temp + i) * 879;
                } else {
                    temp += p * p + (p + j) * 885;
                }
            }

            int base = seed;
            // z ^ (z ^ base) is base, so y becomes 2 * seed + 3 * temp with wraparound.
            y = (z ^ (z ^ base)) + (temp + temp + (base + temp));

            // The high word is y ^ (rotateLeft(temp, 4) + p); the low word is temp zero-extended.
            long hi = (long) (y ^ Integer.rotateLeft(temp, 4) + p) << 32;
            long lo = temp & 0xffffffffL;
            long g = hi ^ lo;
            out.add(Long.valueOf(g));
        }
        return out;
    }

    // Linear search-like match returning index.
    public int findIndex(int[] values, int target) {
        // Scans an array and returns the last index whose mixed state equals target, or -1.
        int x = seed ^ target;
        // x and y both start from seed ^ target, so the same values searched for another target
        // walk a different chain.
        int y = Integer.reverse(x) ^ 0x26BC35C7;
        int thi = 649868743;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // A four-way switch on the low two bits of y ^ thi; each case updates different state.
            switch ((y ^ thi) & 3) {
                case 0: {
                    thi -= (thi + thi) * 149 - (Integer.reverseBytes(y) ^ y);
                    break;
                }
                case 1: {
                    x += x << (v & 0x1f);
                    break;
                }
                case 2: {
                    y ^= seed ^ thi ^ x >> (x & 0x1f);
                    break;
                }
                default: thi ^= x - x + (y + y);
            }

            int t = y ^ Integer.rotateLeft(y, y & 0x1f);
            x -= (thi ^ x) + ((seed | t) ^ t & 0x46);
            y = t ^ thi << (t & 0x1f);
            thi ^= y ^ y;

            // The last hit wins; no hit leaves -1.
            if ((Integer.rotateLeft(thi, 4) ^ x ^ y) == target) result = i;
        }
        return result;
    }

    // Euclid's GCD over the inputs offset by the mixed state.
    public long gcdStep(int a, int b) {
        // Euclid-like GCD with custom seeding and micro-steps.
        int[] st = new int[3];
        // Same Euclid loop as gcdLong, with offsets taken from t7 and x.
        int s = a ^ b ^ seed;

        int y = Integer.bitCount(s) ^ 0x26BC3624;

        int t7 = s - ((0x26BC3624 ^ s) - y * a);

        st[0] = y + t7;
        st[1] = seed ^ 0x26BC3624;
        st[2] = 649868836 << (y & 0x1f);

        // Folds the three slots into y in order; the second slot depends only on seed.
        for (int q = 0; q < st.length; q++) {
            y ^= (Integer.reverseBytes(st[q]) ^ y) - (Integer.reverseBytes(seed) ^ 0x26BC3624);
        }

        int x = 649868836 + (y * 649868836 ^ 649868836 << (a & 0x1f));
        int z = y ^ (seed ^ x) - (y << (y & 0x1f));

        // z doubles each pass, so the rotations use the low five bits of z, 2z and 4z.
        for (int q = 0; q < 3; q++) {
            x -= Integer.rotateRight(x, z & 0x1f);
            z += z;
        }

        // Offsets from the low bytes of t7 and x, plus 1, keep both operands positive.
        long pa = Math.abs((long) a) + (t7 & 0xff) + 1L;
        long pb = Math.abs((long) b) + (x & 0xff) + 1L;

        long g;
        while (true) {
            long tmp = pa;
            pa = pb;
            if (pa == 0) {
                g = tmp;
                break;
            }
            pb = tmp % pa;
        }

        // g is xored with t7 ^ rotateLeft(x, 28) ^ z, sign-extended to long.
        int mix = Integer.rotateLeft(x, 28) ^ z;
        int mix2 = (t7 ^ mix);
        return g ^ mix2;
    }

    /**
     * Starts from input ^ seed, runs four add-xor rounds on y, then rotations keyed by y's low
     * five bits and by input.
     */
    public int mixRotate(int input) {
        // Mixes and rotates using bit ops and derived intermediates.
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x26BC34C4;

        for (int i = 0; i < 4; i++) {
            // Each round sets y to y ^ (649868484 + y), wrapping.
            y ^= 649868484 + y;
        }

        int r = (y & 0x1f);
        int s = x + (Integer.rotateLeft(x, r) - x * x);
        int inner = 649868484 + (Integer.rotateLeft(s, r) ^ 649868484 - input);
        // The nested rotations total (input & 0x1f) + 29 positions modulo 32; the result is parsed
        // as (… - y) ^ s.
        return Integer.rotateLeft(Integer.rotateLeft(inner, input & 0x1f), 29) - y ^ s;
    }

    /**
     * Counts the first 32 trimmed words, appending a state-derived hex suffix to each key and
     * keeping first-appearance order.
     */
    public Map<String, Integer> countWords(String[] strings) {
        // Counts occurrences of unique strings.
        int s = seed;
        int x = 0x26BC3373 ^ Integer.bitCount(s);
        int y = 649868147;
        String[] arr = strings;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < m; i++) {
            // A null word gets hash 0 and is counted under an empty base key.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            // The x and h terms cancel in pairs, so t starts equal to y.
            int t = x ^ (h ^ x ^ (y ^ h));

            for (int j = 4; j-- > 0; ) {
                // s + t is compared with 29 afresh on each of the four passes as t changes.
                if (s + t != 29) t += (t | y) ^ t & 0x14c;
                else y ^= t - s ^ t * y;
            }
            for (int j = 0; j < 4; j++) {
                y = Integer.rotateLeft(t, y & 0x1f) + t * y;
                // Four arithmetic shifts of s by its own low five bits.
                s >>= s & 0x1f;
            }

            s -= Integer.rotateLeft(t, seed & 0x1f);
            y ^= t * y;
            x = (s + s) * 123 - (y - seed);

            String raw = arr[i] == null ? "" : arr[i].trim();
            // The suffix comes from the low five bits, hex 0 to 1f.
            String key = raw + Integer.toHexString((Integer.rotateLeft(y, 23) ^ s ^ x) & 0x1f);
            Integer prev = cnt.get(key);
            cnt.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return cnt;
    }
}
