/*
 * Turns strings, int, long, double and byte arrays, 2-D int grids, string maps and token arrays
 * into derived values through fixed wrapping integer mixing steps that start from the mutable seed
 * field. Each method copies seed into local state and walks its capped input once in a fixed
 * order, updating that state per element. It then either emits one value per element, packs the
 * final state into a long, or uses the state to choose chunk boundaries, key suffixes, buckets or
 * matching indices. No method writes seed or any other field, so calls are independent and may
 * come in any order, but results change whenever seed is reassigned. The long-array methods chain
 * each output to the previous one by addition or XOR.
 */
package app.hash44;

import app.hash80.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are capped (64 characters, 32 elements, 16x16 grids) before mixing.
 */
public final class MixHasher3 {
    /**
     * Public and mutable, and every method reads it at call time, so reassigning it changes all
     * later outputs; it serves both as starting state and as a term inside the loops.
     */
    public int seed = 285016;
    /**
     * Set once by the constructor; xorBytes and cipherBytes take a parameter of the same name,
     * which shadows this field inside them.
     */
    public final long key;

    /**
     * Only assigns key; seed keeps its field initializer, so every new instance starts with the
     * same seed.
     */
    public MixHasher3() {
        key = 862420308L;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, visiting them last to first, so the
     * chunks come out reversed: for "abc" the visit order is c, b, a and the joined chunks spell
     * "cba". A chunk closes when bits 0 and 2 of the test value are both zero. Null or empty text
     * yields an empty array.
     */
    public String[] chunkText(String text) {
        int r = seed;
        // The state depends on seed only through its popcount, so seeds with the same number of
        // set bits start from the same state here.
        int state = 0x33677e7a ^ Integer.bitCount(r);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // n - 1 - pos walks backwards through the capped prefix, not from the end of the whole
            // string: for a 100-character text the first character read is index 63.
            char c = text.charAt(n - 1 - pos);
            Integer.rotateLeft(state, c & 0x1f);
            for (int k = 0; k < 2; k++) {
                r = (r + state) * 225;
            }
            // & binds tighter than ^, so the last term is (r | c) ^ (r & 0x1f1); the current
            // character enters r here and again inside the following loop.
            r ^= Integer.reverseBytes(state) ^ state ^ ((r | c) ^ r & 0x1f1);
            int mark = (Integer.lowestOneBit(seed) ^ state) + seed * state;
            for (int k = 4; k > 0; k--) {
                int add = (r >>> (r & 0x1f)) + (state ^ c);
                r = add - (add - state);
            }
            cur.append(c);
            // The character is appended before the test, so every emitted chunk holds at least one
            // character.
            if (((Integer.rotateLeft(mark, 17) - state ^ r) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail so no character in the prefix is lost; if the test never fires, the
        // whole reversed prefix is a single chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one long per element of the first 32 ints, and each output is the previous output plus
     * the newly packed value. Every out[i] therefore depends on all earlier elements, and a change
     * at index 0 alters every output. Sums wrap silently on long overflow.
     */
    public long[] mixLongs(int[] src) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int state = 862421247;
        int mix = bitCount ^ 0x336780ff;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = src[idx];
            // + binds tighter than ^, so this reads state ^ ((r << shift) + (reverse(r) ^ state));
            // the element's low five bits choose the shift.
            int add = state ^ (r << (x & 0x1f)) + (Integer.reverse(r) ^ state);
            state = mix * seed ^ add;
            for (int k = 0; k < 2; k++) {
                r += state;
            }
            int shift = r & 0x1f;
            int rot = Integer.rotateRight(r, shift) ^ Integer.rotateRight(r, seed & 0x1f);
            // Parses as (r - seed) & 3, giving 0 to 3; 0 and 1 have their own branches, and both 2
            // and 3 take the last one.
            int m = r - seed & 3;
            if (m == 0) {
                state *= rot;
            } else if (m == 1) {
                r ^= state ^ x;
            } else {
                r += (rot << shift) + (Integer.lowestOneBit(r) ^ rot);
            }
            mix = (state + rot) * 253 ^ r >> (rot & 0x1f) ^ rot;
            // The rotated expression fills the high 32 bits and state, masked to unsigned, fills
            // the low 32. For example, a high part of 1 with state -1 packs to 0x1FFFFFFFF before
            // it is added to last.
            last += (long) (Integer.rotateLeft(state, 6) - mix ^ r) << 32 ^ state & 0xffffffffL;
            out[idx] = last;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are pre + original key + a hex suffix from a state chain
     * advanced once per entry, keeping the input's iteration order. The suffix depends on
     * position, so the same entries iterated in another order get different keys, and colliding
     * generated keys keep the later value. A null map returns an empty map, a null prefix acts as
     * "", and null keys or values become the text "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String pre) {
        int r = seed;
        int reverse = Integer.reverse(r);
        int h = 862420740;
        int state = reverse ^ 0x33677f04;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 2; i++) {
                state ^= r ^ h;
            }
            h -= state ^ r;
            r = (r ^ (Integer.highestOneBit(state) ^ r ^ (Integer.bitCount(seed) ^ h))) - (h + h) * 309;
            for (int j = 2; j > 0; j--) {
                r ^= (Integer.bitCount(state) ^ state) < 5 ? (h >>> (h & 0x1f)) + r * h : Integer.rotateRight(r, state & 0x1f);
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so
            // suffixes are 1 to 8 characters long.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 26) ^ r ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with a different state update: p, then the key, then a hex
     * suffix built from h, r and state after this entry's step.
     */
    public Map<String, String> hashKeys(Map<String, String> data, String p) {
        int r = seed;
        int reverse = Integer.reverse(r);
        int h = 862421080;
        int state = reverse ^ 0x33678058;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Subtraction binds first, then &, then ^, so the added term is (state | r) ^ (state &
            // 0x261) ^ (state - seed).
            int mix = state + ((state | r) ^ state & 0x261 ^ state - seed);
            for (int i = 0; i < 2; i++) {
                mix = mix + (mix - mix) - ((h | i) ^ h & 0x10);
            }
            state = mix ^ Integer.rotateRight(r, seed & 0x1f);
            r = Integer.lowestOneBit(r) ^ state ^ h * r;
            h ^= (Integer.highestOneBit(r) ^ state) + (h ^ r);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 29) ^ r ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by abs(state) +
     * 1; both are positive, so zero stays zero, NaN stays NaN, and signs and infinities carry
     * through. Only the low 32 bits of each value's IEEE bit pattern feed the state, so values
     * that differ only in their high bits update the state identically.
     */
    public double[] scaleDoubles(double[] values) {
        int r = seed;
        int reverseBytes = Integer.reverseBytes(r);
        int h = 862421232;
        int state = reverseBytes ^ 0x336780f0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The int cast keeps the low 32 bits of the bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            state -= h + state;
            if (Integer.rotateLeft(h, h & 0x1f) <= r) {
                h ^= r - r - (h + state);
            } else {
                state <<= seed & 0x1f;
            }
            int s = ((seed | state) ^ state & 0x2f8) + (Integer.lowestOneBit(h) ^ state);
            h = (h + s) * 621;
            state += h - state - (state >>> (h & 0x1f));
            r = h - low;
            // Casting state to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is always at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 21) ^ r ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * A pure function of x and seed with no loop over input; the sign of x ^ seed decides which of
     * base or partA is adjusted before the pieces are folded into the result.
     */
    public int foldInt(int x) {
        int base = x ^ seed;
        int partA = Integer.reverseBytes(base) ^ 0x33678070;
        int partB = 0x33678070 ^ 862421104 * base - (base + base);
        // bitCount(0) is 0, so this test is simply base >= 0.
        if ((Integer.bitCount(0) ^ base) >= 0) {
            base -= ((partA | base) ^ partA & 0x21c) - (seed + base) * 885;
        } else {
            partA -= partA ^ partA;
        }
        // Under wrapping arithmetic this reduces to partA + (partB >>> (base & 0x1f)).
        int mid = base - (base - partA - (partB >>> (base & 0x1f)));
        int t = partB ^ ((mid | partA) ^ mid & 0x29d) + (mid + partB);
        int acc = t - (t + mid) * 107;
        Integer.rotateRight(partA, acc & 0x1f);
        for (int i = 0; i < 4; i++) {
            acc += mid ^ acc;
        }
        return mid ^ Integer.rotateLeft(acc, 10) - partA;
    }

    /**
     * Emits one byte per input byte, for at most 32; the key parameter is combined with seed, so
     * the same data under another key or seed gives other bytes. Each output is the low eight bits
     * of an int mix of z, h and k.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int z = 862420512;
        int h = reverseBytes ^ 0x33677e20;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int comb = z - (z - k - (seed ^ k));
            h <<= h & 0x1f;
            for (int j = 4; j > 0; j--) {
                if ((seed ^ k) < comb) {
                    comb = comb ^ Integer.highestOneBit(k) ^ (h ^ k);
                } else {
                    k ^= (h ^ k) + Integer.rotateRight(k, j & 0x1f);
                }
            }
            // b is a signed byte widened to int, so bytes 0x80 to 0xFF enter as -128 to -1.
            z = k * b;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 20) - h ^ k);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output, with r, z and k carried from one element to
     * the next; the element itself enters only through the first branch of the inner loop, via h.
     */
    public int[] transformInts(int[] values) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int z = 862421287;
        int k = bitCount ^ 0x33678127;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = k << (r & 0x1f);
            r = h - r;
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverse(seed) ^ h) <= h) {
                    h += (z + v) * 777;
                } else {
                    r -= Integer.reverse(j) ^ z;
                }
            }
            k = h - (z - z + Integer.rotateLeft(h, seed & 0x1f));
            for (int j = 1; j >= 0; j--) {
                // j counts 1 then 0, so r is compared with 13 in the first round and with 12 in
                // the second.
                if (r - j == 12) {
                    z ^= r + z;
                } else {
                    z = k * j;
                }
            }
            out[i] = Integer.rotateLeft(z, 30) ^ r ^ k;
        }
        return out;
    }

    /**
     * Mixes ai, bi and seed into p, q and tail, then runs Euclid's algorithm on two positive longs
     * built from the input magnitudes, and returns their gcd XORed with a mix of p, q and tail.
     */
    public long euclidMix(int ai, int bi) {
        int z = ai ^ bi ^ seed;
        int reverseBytes = Integer.reverseBytes(z);
        int g = 862420541;
        int r = reverseBytes ^ 0x33677e3d;
        for (int i = 0; i < 4; i++) {
            g += r ^ r;
            r = seed * z + (z + z);
        }
        int p = (r | seed) ^ r & 0x1e2 ^ ((r | ai) ^ r & 0x83) ^ ((r | seed) ^ r & 0x1f9) + (z & 0x1da ^ (z | r));
        int q = g + (r * p + ((r | g) ^ r & 0x26f));
        int sh = ai & 0x1f;
        int sq = p * p + (r >>> sh);
        int tail = sq >> sh ^ p - ai ^ sq;
        // Math.abs on the long keeps Integer.MIN_VALUE positive (2147483648), and adding (p &
        // 0xff) + 1 makes both operands at least 1, so the loop starts with no zero operand.
        long a = Math.abs((long) ai) + (p & 0xff) + 1L;
        long b = Math.abs((long) bi) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two mixed magnitudes
        while (true) {
            // Trace for a = 12, b = 8: prev 12, a 8, b 4; then prev 8, a 4, b 0; then prev 4, a 0,
            // so 4 is returned after mixing. Remainders shrink strictly, so the loop always ends.
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int part is sign-extended to long, so a negative mix value flips all upper
                // 32 bits of the gcd.
                return prev ^ (p ^ Integer.rotateLeft(q, 8) - tail);
            }
            b = prev % a;
        }
    }

    /**
     * Scans at most 32 elements and returns the last index whose mixed value equals target,
     * because idx is overwritten on each hit; it returns -1 when nothing matches or a is null or
     * empty. Elements are never compared with target directly: each one feeds the state, so a
     * match also depends on every earlier element.
     */
    public int findIndex(int[] a, int target) {
        int x = seed ^ target;
        int h = Integer.reverse(x) ^ 0x33677d8e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per element holds the terms added into g below.
            int[] parts = new int[2];
            int v = a[i];
            int g = h - Integer.rotateLeft(h, v & 0x1f);
            parts[0] = 0x33677d8e ^ v;
            parts[1] = g ^ g;
            for (int k = 0; k < 2; k++) {
                g = g + parts[k] - Integer.rotateLeft(862420366, 14);
            }
            int comb = g >> (x & 0x1f);
            for (int q = 0; q < 3; q++) {
                int y = 862420366 + comb;
                // y * 109 wraps on overflow, so this branch can fire for large y as well as small
                // y.
                if (y * 109 < 23) {
                    comb ^= Integer.rotateRight(862420366, x & 0x1f);
                } else {
                    x = y * 395;
                }
            }
            x += (x + comb) * 283;
            h = comb + (v * 862420366 + (x ^ 0x33677d8e));
            // A later match replaces an earlier one.
            if ((Integer.rotateLeft(862420366, 23) ^ x ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns sorted mixed values, not the inputs: each of the first 32 elements is transformed
     * with state carried forward, and the results are then ordered by selection sort, ascending
     * unless descending is true. The input array is only read, and null gives an empty array.
     */
    public int[] sortCopy(int[] values, boolean descending) {
        int r = seed;
        int reverse = Integer.reverse(r);
        int h = 862420492;
        int pivot = reverse ^ 0x33677e0c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            pivot -= (r | h) ^ h & 0x1cf ^ h << (r & 0x1f);
            r = pivot ^ v;
            for (int q = 1; q >= 0; q--) {
                pivot ^= r << (r & 0x1f) ^ ((r | h) ^ r & 0x32c);
                r -= (r | q) ^ r & 0x19d;
            }
            h = pivot - h;
            out[idx] = Integer.rotateLeft(h, 23) ^ r ^ pivot;
        }
        // selection sort of the mixed values
        int i = 0;
        while (i < n) {
            // Each pass finds the extreme of the unsorted tail and swaps it to position i; for
            // example, {5, 1, 3} ascending becomes {1, 5, 3} and then {1, 3, 5}.
            int best = i;
            int j = i + 1;
            while (j < n) {
                // The comparison is strict, so best stays at the first of equal extremes, and a
                // tie with out[i] swaps it with itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, row by row, into one long; null rows are skipped and
     * jagged rows use their own lengths, so a null row and an empty row affect the result in the
     * same way.
     */
    public long hash2dInts(int[][] grid) {
        int p = seed;
        int bitCount = Integer.bitCount(p);
        int q = 862421067;
        int w = bitCount ^ 0x3367804b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int mix = p - q - ((w | q) ^ q & 0x36c);
                for (int k = 0; k < 4; k++) {
                    // q * p wraps; when the test holds, p ^ (p ^ v) sets p to the element value.
                    if (q * p < p) {
                        p ^= p ^ v;
                    } else {
                        mix += seed + q;
                    }
                }
                int[] parts = new int[4];
                p = q + v + ((mix >> (seed & 0x1f)) - seed);
                int sh = mix & 0x1f;
                parts[0] = Integer.rotateLeft(p, sh);
                parts[1] = v ^ p;
                parts[2] = (q + p) * 133;
                parts[3] = q * mix;
                // Each of the four parts is folded into q in order, and q feeds both halves of the
                // result.
                for (int k = 0; k < 4; k++) {
                    q ^= (parts[k] + q) * 85;
                }
                w = Integer.rotateRight(mix, sh) ^ mix;
            }
        }
        // (rotateLeft(q, 8) - w) ^ p forms the high half, and q & 0xffffffffL is the unsigned low
        // half, so q can be read back from the low 32 bits.
        return (long) (Integer.rotateLeft(q, 8) - w ^ p) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Same contract as findIndex with its own state mixing: returns the last position among the
     * first 32 whose mixed value equals target, or -1.
     */
    public int findLastIndex(int[] a, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int r = 862420803;
        int v = reverse ^ 0x33677f43;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int e = a[i];
            int sh = e & 0x1f;
            v ^= (r >> sh) - (x >>> (x & 0x1f));
            for (int t = 2; t >= 0; t--) {
                // bitCount(t) is 1, 1 and 0 for t = 2, 1 and 0, so the test asks whether r equals
                // 30, 30 and then 31.
                if ((Integer.bitCount(t) ^ r) == 31) {
                    x ^= v;
                } else {
                    x -= r << (x & 0x1f);
                }
            }
            r += Integer.rotateLeft(v, v & 0x1f) + ((x | r) ^ x & 0x33a);
            // Takes the low two bits of the byte-reversed element XOR x, so sel is 0 to 3 and
            // picks one of four updates.
            int sel = (Integer.reverseBytes(e) ^ x) & 3;
            if (sel == 0) {
                v -= (x ^ v) + v * v;
            } else if (sel == 1) {
                v += ((r | r) ^ r & 0x28) + (x ^ r);
            } else if (sel == 2) {
                v ^= (Integer.reverseBytes(v) ^ v) + r * v;
            } else if (sel == 3) {
                x ^= Integer.rotateLeft(r, sh);
            } else {
                r -= (r | r) ^ r & 0x2c ^ v + r;
            }
            x += Integer.highestOneBit(x) ^ v;
            if ((Integer.rotateLeft(r, 4) ^ x ^ v) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same shape as scaleDoubles: the output is the value times a factor from 1 to 128 over abs(r)
     * + 1, so sign, zero, NaN and infinity carry through; the low 32 bits of each value steer r, z
     * and h.
     */
    public double[] mixDoubles(double[] values) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int h = 862421073;
        int r = reverseBytes ^ 0x33678051;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            // Parses as ((r | h) ^ (r & 0x3c4)) & 3.
            int sel = ((r | h) ^ r & 0x3c4) & 3;
            if (sel == 0) {
                r += (z ^ h) - ((r | r) ^ r & 0x2b7);
            } else if (sel == 1) {
                r ^= (r + low) * 689;
            } else {
                z ^= (h + low) * 775 ^ seed * z;
            }
            int comb = r ^ (Integer.reverseBytes(r) ^ z);
            h ^= comb - low - (Integer.lowestOneBit(seed) ^ z);
            r = comb - (((h | comb) ^ h & 0xa5) + (seed ^ z));
            z -= low ^ r;
            out[i] = values[i] * (((Integer.rotateLeft(h, 16) ^ z ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks in reading order, ending a chunk when the low
     * three bits of the test value are zero. Joining the chunks gives back that prefix, so a
     * 70-character string loses its last 6 characters.
     */
    public String[] chunkTokens(String s) {
        int p = seed;
        int z = 0x33677ec5 ^ Integer.bitCount(p);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = p ^ (z ^ z);
            int sh = mix >> (mix & 0x1f);
            int w = sh ^ sh * ch;
            // Parses as (seed + mix) & 3, so loc is 0 to 3 and 3 takes the final branch.
            int loc = seed + mix & 3;
            if (loc == 0) {
                w += Integer.rotateRight(w, w & 0x1f);
            } else if (loc == 1) {
                w ^= w + w;
            } else if (loc == 2) {
                w ^= (w + z) * 493;
            } else {
                mix -= w * z;
            }
            p = mix - (mix ^ z);
            cur.append(ch);
            if (((Integer.rotateLeft(w, 27) ^ p ^ z) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same last-match contract as findIndex: up to 32 elements are scanned, later hits replace
     * earlier ones, and -1 means none matched.
     */
    public int locateIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int r = 862420336;
        int v = reverseBytes ^ 0x33677d70;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // The only place the element enters: it is XORed with x and a seed-rotated r and
            // subtracted from r.
            r -= values[i] ^ x ^ Integer.rotateLeft(r, seed & 0x1f);
            int t = v + (v - seed);
            // Sets x to 2x - seed; for example, x 5 with seed 3 becomes 7.
            x += x - seed;
            for (int k = 3; k > 0; k--) {
                if (((t | k) ^ t & 0x279) < x) {
                    r = (x | x) ^ x & 0x320;
                } else {
                    t += x + x;
                }
            }
            v = t + r * t;
            if ((Integer.rotateLeft(r, 8) ^ x ^ v) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one output per element for the first 32; r, z and s carry over, and the element
     * sets the rotation of t and multiplies r when z is recomputed.
     */
    public int[] rotateInts(int[] xs) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int z = 862420387;
        int s = bitCount ^ 0x33677da3;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int k = 0; k < 2; k++) {
                if (r + z >= z) {
                    s ^= ((z | r) ^ z & 0x51) + Integer.rotateRight(s, z & 0x1f);
                } else {
                    z -= seed * r - (Integer.highestOneBit(z) ^ z);
                }
            }
            int t = z - (s - r - (r + z));
            s ^= Integer.rotateLeft(t, x & 0x1f);
            int g = t + (s ^ t);
            // An equality test on rotated g; when it holds, both r and s are reworked before z is
            // set.
            if (Integer.rotateLeft(g, seed & 0x1f) == r) {
                r ^= (s ^ s) - (r << (g & 0x1f));
                s -= (g + r) * 431 + (s + s) * 41;
            } else {
                g ^= s - seed;
            }
            z = g - (x * r ^ (r ^ r));
            out[i] = Integer.rotateLeft(z, 10) - s ^ r;
        }
        return out;
    }

    /**
     * Passes value through a new IntHasher's mixValue, then mixes the result with seed through
     * fixed arithmetic and a three-part fold; value reaches the result only through hashed.
     */
    public int mixViaIntHasher(int value) {
        IntHasher ih = new IntHasher();
        int hashed = ih.mixValue(value);
        int k = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(k);
        int r = 862421022;
        int g = reverseBytes ^ 0x3367801e;
        k = (k + k) * 815 + (g - seed);
        r += g - k - (Integer.lowestOneBit(k) ^ r);
        int[] parts = new int[3];
        int comb = g + (k ^ r);
        int s = r ^ (Integer.bitCount(seed) ^ r) - (comb + k) * 849;
        int m = s + comb;
        int h = s - (m ^ m * 139);
        int t = h + (h - comb);
        parts[0] = (hashed | t) ^ t & 0x3a5;
        parts[1] = Integer.rotateLeft(comb, seed & 0x1f);
        parts[2] = seed + k;
        for (int i = 0; i < 3; i++) {
            int part = parts[i];
            comb ^= Integer.reverseBytes(part) ^ comb ^ (k + part) * 607;
        }
        return Integer.rotateLeft(t, 18) + comb ^ k;
    }

    /**
     * Hashes up to the first 64 characters, visited last to first, starting from seedIn XOR seed;
     * a null or empty string skips the loop, so the result comes from the starting state alone.
     */
    public int hashString(String s, int seedIn) {
        int r = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(r);
        int z = 862420611;
        int h = reverseBytes ^ 0x33677e83;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = z - ((h + seed) * 573 + (z << (z & 0x1f)));
            int comb = base ^ base * base;
            Integer.rotateRight(h, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // (r | r) is r, so h becomes r with bits 0x25 cleared; for example, r = 0x27 gives
                // h = 0x02.
                h = (r | r) ^ r & 0x25;
            }
            int tail = h - comb + (r << (comb & 0x1f));
            r = tail + (seed + tail) * 301;
            // The character enters z here as comb * c, and enters r through w in the loop below.
            z = comb - (r + h - comb * c);
            for (int j = 0; j < 3; j++) {
                int w = r ^ (h ^ c);
                r = w + (w >>> (seed & 0x1f));
            }
        }
        return Integer.rotateLeft(z, 14) ^ r ^ h;
    }

    /**
     * A straight-line mix of x and seed: two rounds update h and k, and x also sets a rotation
     * amount, with no branches anywhere.
     */
    public int mixSingle(int x) {
        int r = seed ^ x;
        int reverseBytes = Integer.reverseBytes(r);
        int k = 862420903;
        int h = reverseBytes ^ 0x33677fa7;
        int t = r - (seed + h + (h ^ x));
        for (int i = 0; i < 2; i++) {
            h ^= k ^ x ^ Integer.rotateRight(k, seed & 0x1f);
            k ^= t - seed;
        }
        int comb = k ^ (h + t ^ Integer.rotateLeft(t, x & 0x1f));
        int d = t - Integer.rotateLeft(comb, h & 0x1f);
        int sig = x * comb ^ h;
        // comb - sig is evaluated before the XOR chain around it.
        return sig ^ (d ^ (sig ^ d ^ comb - sig) ^ Integer.rotateLeft(comb, 7));
    }

    /**
     * Emits one byte per input byte, for up to 32; the key parameter XOR seed starts r, and each
     * output is the low 8 bits of a mix of q, st and r, all of which carry to the next byte.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int r = key ^ seed;
        int reverseBytes = Integer.reverseBytes(r);
        int q = 862420734;
        int st = reverseBytes ^ 0x33677efe;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte b = data[i];
            int mix = (r + st) * 43 - (st - st);
            // Two rounds, each changing st by one of two rules chosen by a wrapping product
            // compared with mix.
            for (int j = 2; j > 0; j--) {
                if ((mix + st) * 761 > mix) {
                    st -= st ^ q;
                } else {
                    st ^= Integer.reverse(st) ^ st ^ q * st;
                }
            }
            // The signed byte enters only here; * binds before + and +, before ^, so this reads
            // mix ^ ((b * mix) + rotateRight(q, ...)).
            r = mix ^ b * mix + Integer.rotateRight(q, q & 0x1f);
            q ^= ((q | q) ^ q & 0x24) - (q ^ q);
            if (Integer.rotateRight(r, st & 0x1f) < q) {
                int t = r + ((r | r) ^ r & 0x1dc);
                r = t - (seed * st ^ (t ^ q));
            } else {
                q ^= r - q;
            }
            out[i] = (byte) (Integer.rotateLeft(q, 26) + st ^ r);
        }
        return out;
    }

    /**
     * Like mixLongs, each output is a running sum of packed values, so out[i] - out[i - 1] (with
     * long wraparound) recovers the packed value for element i.
     */
    public long[] accumulateLongs(int[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int w = 862420838;
        int v = bitCount ^ 0x33677f66;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            for (int q = 0; q < 4; q++) {
                w ^= x >>> (x & 0x1f);
                v -= (x + w) * 145;
            }
            int inc = x ^ (seed ^ x) + Integer.rotateRight(x, x & 0x1f);
            v -= (w << (w & 0x1f)) + (v + v) * 363 + inc + (Integer.reverseBytes(e) ^ v);
            w = inc + inc;
            // The element enters x here, after having entered v above through reverseBytes(e).
            x = inc ^ (e + inc) * 885;
            for (int j = 0; j < 2; j++) {
                w -= w >> (x & 0x1f);
            }
            acc += (long) (Integer.rotateLeft(w, 31) - v ^ x) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, starting from seed2 XOR seed; null behaves like
     * "".
     */
    public int hashSeeded(String s, int seed2) {
        int k = seed2 ^ seed;
        int bitCount = Integer.bitCount(k);
        int z = 862421094;
        int h = bitCount ^ 0x33678066;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int mix = z & 0x290 ^ (s.charAt(n - 1 - i) | z) ^ (h + k) * 563;
            z = mix - (k * mix + (k + mix)) ^ ((k | h) ^ k & 0x40);
            int t = k ^ (Integer.reverse(seed) ^ k ^ k - h);
            for (int j = 0; j < 2; j++) {
                // reverseBytes(h) ^ h equals h only when reverseBytes(h) is zero, that is when h
                // is zero, so a nonzero h always takes the first branch.
                if ((Integer.reverseBytes(h) ^ h) != h) {
                    h += ((z | t) ^ z & 0x2f6) + (z - h);
                } else {
                    z -= h >> (h & 0x1f);
                }
            }
            k = t + h * h;
        }
        return Integer.rotateLeft(z, 26) - h ^ k;
    }

    /**
     * Each output XORs the newly packed value into the previous output, so out[0] is the first
     * packed value and out[i] ^ out[i - 1] recovers element i's packed value.
     */
    public long[] runningLongs(int[] values) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int r = 862420559;
        int z = reverse ^ 0x33677e4f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = k + (r ^ v);
            r += (Integer.bitCount(sum) ^ sum) - ((z | sum) ^ z & 0x350);
            // Only exact equality of r + seed with the element takes the branch that squares z
            // into itself.
            if (r + seed != v) {
                r += (r << (seed & 0x1f)) - (z - r);
                sum = Integer.rotateRight(sum, r & 0x1f) - ((r | r) ^ r & 0x3b1);
            } else {
                z += z * z;
            }
            z += (z | r) ^ z & 0x2f2;
            k = sum - (z - z + (Integer.reverseBytes(sum) ^ sum));
            // r ends as (z + v) * 593 - (z - seed), which is the element's main path into r.
            for (int m = 4; m > 0; m--) {
                r = (z + v) * 593 - (z - seed);
            }
            last ^= (long) (Integer.rotateLeft(r, 5) - z ^ k) << 32 ^ r & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row right to left; null rows are
     * skipped, and h forms the low word of the result.
     */
    public long hashGrid(int[][] g) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int h = 862420812;
        int z = bitCount ^ 0x33677f4c;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last kept column back to index 0, so for a 20-wide
                // row indices 15 down to 0 are read.
                int v = g[i][cols - 1 - j];
                r = Integer.lowestOneBit(h) ^ h ^ v;
                int t = h * r - r;
                z = t ^ (r ^ r) + (t - seed);
                int d = r - h;
                h = d - (Integer.rotateLeft(r, r & 0x1f) + Integer.rotateRight(d, z & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 18) ^ r ^ z) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long; the low word is h, and each long enters only as
     * the XOR of its two halves.
     */
    public long mixLongArray(long[] values) {
        int r = seed;
        int reverseBytes = Integer.reverseBytes(r);
        int h = 862420965;
        int z = reverseBytes ^ 0x33677fe5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int sh = z & 0x1f;
            int rol = Integer.rotateLeft(r, sh);
            // (int) (v ^ (v >>> 32)) XORs the two 32-bit halves; for example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int t = h ^ rol + (r + seed) * 635 ^ (int) (v ^ (v >>> 32));
            // Parses as (t + r) & 3; 0 and 1 have their own branches, and 2 or 3 shift z.
            int sel = t + r & 3;
            if (sel == 0) {
                t += (seed + t) * 3;
            } else if (sel == 1) {
                r += Integer.highestOneBit(seed) ^ z;
            } else {
                z ^= z << sh;
            }
            z += r + z;
            int g = t - (seed ^ r);
            h = g ^ ((r | r) ^ r & 0x138) + (g + z) * 275;
            r += z * h ^ (Integer.reverseBytes(r) ^ r);
        }
        return (long) (Integer.rotateLeft(h, 24) ^ r ^ z) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Sizes the output to min(length, 32) and fills it one element at a time, with r and z carried
     * across. Each element enters only as a rotation amount, so only its low five bits matter.
     */
    public int[] transformArray(int[] values) {
        int r = seed;
        int z = 0x33677e55 ^ Integer.reverseBytes(r);
        int[] out = new int[(values == null) ? 0 : Math.min(values.length, 32)];
        int i = 0;
        for (; i < out.length; i++) {
            int x = values[i];
            int acc = Integer.lowestOneBit(seed) ^ r;
            for (int j = 0; j < 3; j++) {
                // (z ^ z) is 0, so the test is 0 < z.
                r ^= (z ^ z) < z ? Integer.bitCount(z) : seed * z ^ z - r;
            }
            int d = r - seed;
            int tweak = acc - (Integer.rotateLeft(z, x & 0x1f) ^ d);
            for (int j = 2; j > 0; j--) {
                int w = z ^ ((r | tweak) ^ r & 0x12a);
                z = w ^ w - seed;
            }
            out[i] = Integer.rotateLeft((tweak + z) * 797, 16) + z ^ r;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, k)) packed longs, so k = -5 gives an empty list and k = 100 gives
     * 64; k also seeds v, so different counts give different sequences.
     */
    public List<Long> expandLongs(int k) {
        int v = seed ^ k;
        int bitCount = Integer.bitCount(v);
        int x = 862421028;
        int w = bitCount ^ 0x33678024;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, k));
        for (int i = 0; i < lim; i++) {
            int t = w - (Integer.highestOneBit(i) ^ v);
            w = t + ((x | t) ^ x & 0x33d);
            int sum = w + x;
            v += x + seed ^ sum;
            // x - seed != x holds exactly when seed is nonzero.
            if (x - seed != x) {
                w += (w >>> (seed & 0x1f)) + sum;
            } else {
                x -= w;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) + w ^ v) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps the first 32 elements to mixed ints, then sorts them by insertion sort, ascending
     * unless descending is set; each element contributes only its low five bits, as a rotation,
     * and its lowest set bit.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int r = seed;
        int q = Integer.reverse(r) ^ 0x33677e8c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as ((q | r) ^ (q & 0x387)) & 3, so select is 0 to 3.
            int select = ((q | r) ^ q & 0x387) & 3;
            if (select == 0) {
                r = q >> (seed & 0x1f);
            } else if (select == 1) {
                r -= q - 862420620;
            } else if (select == 2) {
                q = (862420620 + seed) * 347 - (862420620 - seed);
            } else if (select == 3) {
                q -= 33782520;
            } else {
                r -= 862420612;
            }
            int t = (r & 0x36f ^ (r | seed)) - (seed ^ 0x33677e8c);
            q = Integer.rotateLeft(q, v & 0x1f) ^ t >> 12;
            r = (t & 0x15b ^ (t | q)) + (Integer.lowestOneBit(v) ^ t);
            Integer.lowestOneBit(q);
            for (int j = 0; j < 4; j++) {
                q += seed + r;
            }
            out[i] = Integer.rotateLeft(862420620, 7) + q ^ r;
        }
        // Larger values (or smaller ones when descending) shift one slot right, and the strict
        // comparison leaves equal values in place; for example, {3, 1, 2} becomes {1, 3, 2} and
        // then {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * idx is replaced on every hit, so the result is the last of the first 32 positions whose
     * mixed value equals target, or -1.
     */
    public int firstMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int r = 862420964;
        int v = bitCount ^ 0x33677fe4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            for (int loop = 4; loop > 0; loop--) {
                // Four rounds; each uses one of two rules, chosen by whether r ^ v equals 2.
                if ((r ^ v) == 2) {
                    r ^= x << (r & 0x1f);
                } else {
                    v = v >> (x & 0x1f) ^ seed + r;
                }
            }
            int t = r - ((Integer.reverseBytes(r) ^ r) - (r - seed));
            for (int q = 0; q < 1; q++) {
                v ^= x + v;
                t -= v ^ q ^ (t + q) * 401;
            }
            v += (v + x) * 409 - (t >>> (t & 0x1f));
            r = t - Integer.rotateLeft(t, v & 0x1f);
            if ((Integer.rotateLeft(r, 17) ^ x ^ v) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 16 by 16 cells row by row into a long, skipping null rows; r is the low word of
     * the result.
     */
    public long hashNested(int[][] m) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 862420358;
        int t = reverseBytes ^ 0x33677d86;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int mlen = Math.min(row.length, 16);
            for (int j = 0; j < mlen; j++) {
                int v = m[i][j];
                for (int q = 0; q < 3; q++) {
                    // reverse(q) is 0 for q = 0, 1 << 31 (negative) for q = 1 and 1 << 30 for q =
                    // 2, so each round compares t against a different XOR.
                    if ((Integer.reverse(q) ^ t) < 6) {
                        t ^= (r | t) ^ r & 0x1d7;
                    } else {
                        t += Integer.rotateRight(r, seed & 0x1f) ^ Integer.rotateRight(r, t & 0x1f);
                    }
                }
                for (int w = 3; w >= 0; w--) {
                    t += Integer.rotateLeft(r, r & 0x1f);
                    r ^= s << (w & 0x1f) ^ s >> (s & 0x1f);
                }
                r -= s + r - r * r;
                // The cell value enters only here, subtracted inside the new t.
                t = t + (t - v + (seed + t)) + (Integer.bitCount(s) ^ r);
            }
        }
        return (long) (Integer.rotateLeft(r, 3) ^ s ^ t) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Same output form as prefixKeys: salt + key + hex suffix, in insertion order, with later
     * collisions overwriting earlier ones; here the key's String hashCode also steers the suffix.
     */
    public Map<String, String> hashKeysSalted(Map<String, String> m, String salt) {
        int rs = seed;
        int bitCount = Integer.bitCount(rs);
        int h = 862420953;
        int k = bitCount ^ 0x33677fd9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            // Only the low five bits of key.hashCode() are used, as the shift applied to rs.
            int t = k - ((rs << (key.hashCode() & 0x1f)) - (Integer.reverse(seed) ^ h));
            Integer.reverse(seed);
            Integer.highestOneBit(seed);
            for (int i = 0; i < 4; i++) {
                rs -= (t | rs) ^ t & 0xdf ^ (seed ^ h);
            }
            k = t - Integer.rotateLeft(h, t & 0x1f);
            // Three rounds, each either replacing rs or scaling k, chosen by a signed comparison
            // of shifted k with k.
            for (int repeat = 3; repeat > 0; repeat--) {
                if (k << (rs & 0x1f) > k) {
                    rs = k - rs;
                } else {
                    k += seed * k;
                }
            }
            h *= rs;
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(h, 10) ^ rs ^ k), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Counts derived keys over the first 32 tokens. Each key is the trimmed token, or "" for null,
     * plus a hex suffix from 0 to 1f taken from state advanced once per token, so one token can
     * fall under up to 32 different keys. The counts add up to the number of tokens read, and keys
     * keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int r = seed;
        int k = Integer.bitCount(r) ^ 0x3367804d;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            k += r - seed + Integer.rotateRight(r, k & 0x1f);
            int g = Integer.reverseBytes(k) ^ 0x3367804d;
            r = g ^ k - g - (Integer.highestOneBit(862421069) ^ k);
            for (int slot = 2; slot >= 0; slot--) {
                int left;
                int right;
                if (Integer.rotateRight(r, slot & 0x1f) < slot) {
                    left = k ^ r;
                    right = k * r;
                } else {
                    left = Integer.lowestOneBit(862421069) ^ 0x3367804d;
                    right = (r + slot) * 385;
                }
                k ^= left - right;
            }
            // toHexString of a 5-bit value gives "0" to "f" or "10" to "1f"; for example, " ab "
            // with suffix value 26 becomes "ab1a".
            String keyName = (t == null ? "" : t.trim())
                    + Integer.toHexString((Integer.rotateLeft(862421069, 30) - k ^ r) & 0x1f);
            Integer prev = out.get(keyName);
            // A first occurrence stores 1 and each repeat adds one; autoboxing converts between
            // int and Integer.
            out.put(keyName, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Produces XOR-chained outputs like runningLongs; each packed value's low word is r.
     */
    public long[] cumulativeLongs(int[] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int r = 862421236;
        int t = reverse ^ 0x336780f4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long check = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = t ^ t;
            t = z + (((z | v) ^ z & 0x151) + (z >>> (v & 0x1f))) - (s ^ s);
            s -= (seed + s) * 719;
            int sh = t & 0x1f;
            // Parses as r + (rotateLeft(s, sh) ^ (t - seed)).
            int g = r + (Integer.rotateLeft(s, sh) ^ t - seed);
            r = g + (t << sh <= t ? Integer.rotateLeft(g, g & 0x1f) - (s - g) : t - t);
            check ^= (long) (Integer.rotateLeft(r, 1) ^ s ^ t) << 32 ^ r & 0xffffffffL;
            out[i] = check;
        }
        return out;
    }

    /**
     * Visits the first 32 elements from last to first and puts them into buckets 0 to 13. The
     * stored entries are v ^ r, not the raw values, each list keeps visiting order, and buckets
     * appear in the map in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 862420736;
        int r = reverse ^ 0x33677f00;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int rot = r + Integer.rotateLeft(s, r & 0x1f);
            s = t * v;
            t ^= v;
            int loc = rot - t & 3;
            if (loc == 0) {
                s += s * t;
            } else if (loc == 1) {
                s -= (rot + t) * 907;
            } else {
                rot = (Integer.reverse(t) ^ s) + (s + s);
            }
            r = rot ^ (Integer.highestOneBit(v) ^ t);
            // Masking the sign bit keeps the remainder non-negative; for example, -1 becomes
            // 2147483647, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(t, 27) + r ^ s) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ r));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs; n also feeds the starting k, so each length has its
     * own sequence rather than a prefix of a longer one.
     */
    public List<Long> sequenceLongs(int n) {
        int k = seed ^ n;
        int bitCount = Integer.bitCount(k);
        int h = 862420694;
        int s = bitCount ^ 0x33677ed6;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int t = h ^ (s << (k & 0x1f) ^ h * s);
            h = t + ((seed | t) ^ t & 0x208);
            for (int i2 = 2; i2 >= 0; i2--) {
                // Three rounds, each either bumping k or resetting s from h and the round index.
                if (Integer.rotateRight(s, h & 0x1f) > 16) {
                    k += (s >> (k & 0x1f)) - ((s | s) ^ s & 0x30f);
                } else {
                    s = (h + i2) * 761;
                }
            }
            s -= Integer.rotateLeft(s, k & 0x1f);
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                s += h * s;
            }
            k ^= k - seed - ((h | s) ^ h & 0x117);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) ^ k ^ s) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order, closing a chunk when the low two bits of
     * the test value are zero, and returns a List; null or empty input gives an empty list.
     */
    public List<String> chunkList(String s) {
        int p = seed;
        int q = 0x33677d97 ^ Integer.reverse(p);
        if (s == null) s = "";
        int total = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = s.charAt(i);
            p ^= (q + p) * 341;
            // With wrapping arithmetic this is seed + ch.
            int mix = seed + p - (p - ch);
            for (int i2 = 2; i2 > 0; i2--) {
                q -= q ^ q ^ mix * ch;
                mix += mix << (seed & 0x1f) ^ (p ^ p);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 28) ^ p ^ q) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same chunking contract over the first 64 characters, ending a chunk when bits 1 and 2 of the
     * test value are zero; each character drives q, z and the branch choice in the inner loop.
     */
    public List<String> chunkByMask(String s) {
        int q = seed;
        int z = 0x33677edf ^ Integer.reverse(q);
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int l = 0; l < count; l++) {
            char c = s.charAt(l);
            // q ^ (q ^ c) is c, so q becomes z - c.
            q = z - (q ^ (q ^ c));
            int k = q + z + (seed + q);
            z ^= z - c;
            int h = k + (k ^ z);
            for (int i = 3; i > 0; i--) {
                h ^= ((q | z) ^ q & 0x308) >= z ? q ^ c ^ Integer.rotateRight(z, c & 0x1f)
                        : (q << (seed & 0x1f)) - (q >> (z & 0x1f));
            }
            acc.append(c);
            if (((Integer.rotateLeft(h, 12) + z ^ q) & 6) == 0) {
                result.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) result.add(acc.toString());
        return result;
    }

    /**
     * A straight-line mix of x and seed; sel, taken from a rotated w, chooses how r or sq is
     * adjusted before the final combine.
     */
    public int mixInt(int x) {
        int r = seed ^ x;
        int g = Integer.bitCount(r) ^ 0x336780eb ^ (0x336780eb ^ x);
        int h = 862421227 - ((g ^ 0x336780eb) - ((r | g) ^ r & 0x158));
        int t = g + (Integer.rotateLeft(h, r & 0x1f) - r * h);
        int sq = t + t * t;
        int w = h - (Integer.rotateRight(h, x & 0x1f) ^ Integer.rotateLeft(sq, seed & 0x1f));
        int sh = w & 0x1f;
        // & 3 gives 0 to 3, and 2 and 3 share the last branch.
        int sel = Integer.rotateLeft(w, sh) & 3;
        if (sel == 0) {
            r += (r + r) * 655 ^ r * sq;
        } else if (sel == 1) {
            sq -= w + r ^ r * sq;
        } else {
            r = Integer.rotateLeft(r, sh) - (r + w);
        }
        return ((r | r) ^ r & 0x2f0) + ((w | w) ^ w & 0x181) ^ r ^ Integer.rotateLeft(w, 2) + sq;
    }

    /**
     * Mixes x, y and seed; r is symmetric in x and y, but h also uses x, so mixPair(a, b) and
     * mixPair(b, a) can differ.
     */
    public int mixPair(int x, int y) {
        int r = y ^ x ^ seed;
        int g = Integer.reverse(r) ^ 0x33677e03;
        int h = 862420483 - (x + r) * 767;
        int t = g ^ g ^ h - r;
        int acc = h + (Integer.reverse(r) ^ r);
        // Three rounds feed acc back through r, with the round index XORed in.
        for (int k = 0; k < 3; k++) {
            acc += (r >>> (acc & 0x1f)) + (t + acc);
            r = (acc ^ k) - (r ^ Integer.bitCount(t));
        }
        return t ^ (r ^ Integer.rotateLeft(acc, 19));
    }

    /**
     * Produces one output per element for up to 32, with r, z and h carried across; the element
     * enters only as w & 0x1f in the branch taken when z * r equals 6.
     */
    public int[] weaveInts(int[] arr) {
        int r = seed;
        int reverse = Integer.reverse(r);
        int h = 862421063;
        int z = reverse ^ 0x33678047;
        int[] out = new int[(arr == null) ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int w = arr[i];
            for (int i2 = 3; i2 >= 0; i2--) {
                // h + seed != h holds exactly when seed is nonzero, so with seed 0 the else branch
                // runs in all four rounds.
                if (h + seed != h) {
                    z = (seed + h) * 737;
                } else {
                    r += h + i2;
                }
            }
            r = (r + h) * 559 + seed * z;
            z = z ^ Integer.bitCount(r) ^ r >> (z & 0x1f);
            int t;
            if (z * r == 6) {
                int g = h + Integer.rotateLeft(r, w & 0x1f);
                t = g ^ z - g;
            } else {
                t = h + (Integer.bitCount(z) ^ r);
            }
            h = t - (z >> (t & 0x1f) ^ ((seed | t) ^ t & 0x2d9));
            out[i] = Integer.rotateLeft(h, 18) - z ^ r;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells row by row into a long, skipping null rows. q = (acc - w) & 3
     * picks the step: 1 resets p and skips the w update, while 0 and 2 or 3 add different steps to
     * w.
     */
    public long weave2dInts(int[][] g) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int acc = 862420944;
        int p = bitCount ^ 0x33677fd0;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][j];
                int s = acc + ((w << (p & 0x1f)) + (acc ^ v));
                int t;
                if ((Integer.bitCount(w) ^ s) > v) {
                    t = s * v + w * w + (w >> (v & 0x1f));
                } else {
                    t = s ^ w - p + (seed ^ s);
                }
                int m = (w ^ Integer.bitCount(p)) - (Integer.bitCount(p) ^ t);
                acc = (Integer.highestOneBit(v) ^ m) - Integer.rotateLeft(t, t & 0x1f);
                p = m ^ acc;
                w = seed ^ p;
                int q = acc - w & 3;
                int step;
                if (q != 0) {
                    if (q == 1) {
                        p = (w + w) * 517;
                        // continue moves straight to the next cell, so w keeps its value from seed
                        // ^ p.
                        continue;
                    }
                    step = w - p;
                } else {
                    step = p + acc ^ p >> (acc & 0x1f);
                }
                w += step;
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) + p ^ w) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells row by row into a long, skipping null rows; r forms the low word
     * of the result.
     */
    public long hash2dLong(int[][] grid) {
        int t = seed;
        int reverse = Integer.reverse(t);
        int r = 862421077;
        int s = reverse ^ 0x33678055;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // >>> makes the left side non-negative, and it is compared with signed t.
                if (s >>> (seed & 0x1f) > t) {
                    int k = r + (s + v);
                    r = k ^ k - v - ((v | s) ^ s & 0x1cc);
                } else {
                    t ^= r + v - (Integer.bitCount(v) ^ s);
                }
                int mix = s ^ (Integer.reverse(seed) ^ s);
                for (int q = 2; q > 0; q--) {
                    t ^= mix;
                    mix -= r ^ t;
                }
                s = seed + r;
            }
        }
        return (long) (Integer.rotateLeft(r, 28) ^ t ^ s) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Same key-counting contract as countTokens, but each token's String hashCode (0 for null)
     * feeds h and the rotation used for r, so the suffix depends on token text as well as
     * position.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int r = seed;
        int reverseBytes = Integer.reverseBytes(r);
        int h = 862420411;
        int k = reverseBytes ^ 0x33677dbb;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = (t == null) ? 0 : t.hashCode();
            h = (h ^ seed) + ((k | code) ^ k & 0x9d);
            int w = r - (Integer.rotateRight(h, k & 0x1f) ^ r - r);
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(w, j & 0x1f) < k) {
                    k += (k + h) * 123 - ((seed | h) ^ h & 0x40);
                } else {
                    w -= h + j - ((k | h) ^ k & 0x35c);
                }
            }
            r = w + (Integer.rotateLeft(h, code & 0x1f) + seed * w);
            String keyName = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) - k ^ r) & 0x1f);
            Integer prev = out.get(keyName);
            out.put(keyName, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Same key-counting contract again; here the token's hashCode (0 for null) enters r first and
     * flows into h and k.
     */
    public Map<String, Integer> countTokensMixed(String[] tokens) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int h = 862420376;
        int k = bitCount ^ 0x33677d98;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            r -= h - (t == null ? 0 : t.hashCode()) + (k - h);
            h ^= r - k;
            for (int j = 4; j > 0; j--) {
                h -= seed + k;
                r -= (k >> (j & 0x1f)) - (k ^ j);
            }
            for (int j = 0; j < 2; j++) {
                int w = r + seed + (k & 0x25f ^ (k | k));
                k = ((w | w) ^ w & 0x349) + (seed + r) ^ w;
            }
            k ^= (h << (h & 0x1f)) - (h + k) * 503;
            String keyName = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) - k ^ r) & 0x1f);
            Integer prev = out.get(keyName);
            out.put(keyName, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Produces one output per element for up to 32; sel = (t - v) & 3 picks the update, and the
     * low five bits of v set the rotation that produces z.
     */
    public int[] scrambleInts(int[] values) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int z = 862420555;
        int s = bitCount ^ 0x33677e4b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int sh = z & 0x1f;
            Integer.rotateRight(z, sh);
            for (int q = 0; q < 2; q++) {
                r += (z >> sh) - ((seed | z) ^ z & 0x159);
            }
            int t = r ^ (r ^ z);
            int sel = t - v & 3;
            if (sel == 0) {
                z -= s + t;
            } else if (sel == 1) {
                t -= s << (v & 0x1f);
            } else {
                // For sel 3, z is XORed with s * v; for sel 2, with a masked mix of s and seed.
                z ^= sel != 2 ? s * v : (seed | s) ^ s & 0x301;
            }
            Integer.reverse(z);
            z = Integer.rotateRight(t, v & 0x1f);
            s += (s | t) ^ s & 0x2b6;
            r = t - ((z ^ t) + (s - s));
            out[idx] = Integer.rotateLeft(z, 20) ^ r ^ s;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long; each long is reduced to the XOR of its two halves
     * at the end of its step.
     */
    public long foldLongs(long[] values) {
        int r = seed;
        int reverse = Integer.reverse(r);
        int h = 862420466;
        int z = reverse ^ 0x33677df2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int sh = h & 0x1f;
            z -= Integer.rotateLeft(z, sh);
            for (int k = 0; k < 4; k++) {
                z ^= (seed + z) * 957;
            }
            // (h ^ seed) & 3 yields 0 to 3 and selects one of four updates to r, z or h.
            int sel = (h ^ seed) & 3;
            if (sel == 0) {
                r = Integer.rotateLeft(z, sh) + (r ^ r);
            } else if (sel == 1) {
                z -= seed + z;
            } else if (sel == 2) {
                h -= Integer.rotateRight(z, sh) ^ r << (seed & 0x1f);
            } else if (sel == 3) {
                h = (h + z) * 927;
            } else {
                h -= (h + z) * 687;
            }
            h = Integer.reverse((h + h + Integer.rotateLeft(h, z & 0x1f)) * r) ^ r ^ (int) (v ^ (v >>> 32));
        }
        return (long) (Integer.rotateLeft(h, 14) + z ^ r) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces XOR-chained outputs like runningLongs, with h in the low word of each packed value;
     * the element enters z through the selected update.
     */
    public long[] chainLongs(int[] values) {
        int r = seed;
        int reverseBytes = Integer.reverseBytes(r);
        int h = 862420452;
        int z = reverseBytes ^ 0x33677de4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h ^= z + z;
            int sel = h - h & 3;
            if (sel == 0) {
                z ^= (h + r) * 937 - (z + v);
            } else if (sel == 1) {
                z ^= (h | h) ^ h & 0x352;
            } else {
                z -= h >> (v & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                Integer.reverseBytes(v);
                r = z - h + (h + k) * 485;
            }
            // Subtraction binds before ^, so this is (r - (...)) ^ (h - seed - (bitCount(h) ^ z)).
            r = r - (((h | r) ^ h & 0xe6) + (z + h) * 413) ^ h - seed - (Integer.bitCount(h) ^ z);
            last ^= (long) (Integer.rotateLeft(h, 31) + z ^ r) << 32 ^ h & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }
}
