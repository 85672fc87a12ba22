/*
 * Seeded bit-mixing routines that turn ints, longs, strings, byte arrays, string maps and int
 * grids into derived numbers, strings, splits, buckets or sorted arrays. Each method copies the
 * public field seed into local state on entry, reads it again during mixing, and never assigns it,
 * so results depend only on the arguments and the current seed, and calls do not affect one
 * another. Inputs are capped (32 array elements, 64 chars, 16 rows by 16 columns, at most 64
 * generated values), and a null input is treated as empty. Several pair methods return a gcd of
 * adjusted operand magnitudes XORed with a mixed noise word.
 */
package app.hash104;

import app.hash42.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer3 {
    /**
     * Public and mutable, so changing it between calls changes every later result of every method;
     * no method here writes it.
     */
    public int seed = 857260;
    public final long salt;

    public Mixer3() {
        salt = 654422866L;
    }

    /**
     * Returns gcd(|x| + (folded & 0xFF) + 1, |y| + (mixed & 0xFF) + 1) XOR noise, where folded,
     * mixed and noise come from mixing x ^ y ^ seed.
     */
    public long mixPair(int x, int y) {
        int m = x ^ y ^ seed;
        int a1 = Integer.reverse(m);
        int b0 = 654423367;
        int s0 = a1 ^ 0x2701B547;
        // Takes the low two bits of a mix of m, giving one of four paths. With op 0, b0 keeps its
        // initial constant and s0 is not changed.
        int op = (Integer.reverse(s0) ^ m) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    b0 = 0x2701B547 ^ Integer.rotateRight(654423367, s0 & 31);
                } else {
                    s0 -= m - seed - (654423367 + m) * 175;
                }
            } else {
                b0 = (654423367 + m) * 493 + m * s0;
            }
        }
        int t1 = b0 - (s0 - s0);
        int t2 = m ^ ((t1 | t1) ^ t1 & 0x23B);
        // Two rounds feed t1 and s0 into each other, so both depend on the branch taken above.
        for (int i = 0; i < 2; i++) {
            t1 ^= (s0 + t2) * 503 - (s0 ^ s0);
            s0 += t2 - t1 ^ t2 * t2;
        }
        int mixed = t1 - (t2 + s0 ^ ((s0 | t1) ^ s0 & 0x21D));
        int t3 = t2 - (t2 + t2) * 627;
        int folded = t3 - (Integer.rotateLeft(t3, s0 & 31) - (s0 - s0));

        long p = (long) x;
        long q = (long) y;
        // Each operand is widened to long before Math.abs, so x = Integer.MIN_VALUE gives
        // 2147483648 instead of overflowing. The + 1 keeps both operands at least 1, so the loop
        // below starts with a nonzero divisor and the gcd is at least 1.
        long part = Math.abs(p) + (long) (folded & 0xFF) + 1L;
        long part2 = Math.abs(q) + (long) (mixed & 0xFF) + 1L;

        // Euclid's algorithm
        while (part2 != 0) {
            // For example, part 12 and part2 18 give (18, 12), then (12, 6), then (6, 0), so the
            // gcd is 6.
            long tr = part % part2;
            part = part2;
            part2 = tr;
        }
        long gcd = part;
        int noise = folded ^ Integer.rotateLeft(mixed, 13) ^ s0;
        // noise is sign-extended to long, so a negative noise also inverts the upper 32 bits of
        // the gcd.
        return gcd ^ (long) noise;
    }

    /**
     * Builds up to 32 derived values, one per input, and insertion-sorts them. The output never
     * holds the inputs themselves. Each xs[i] enters only through Integer.highestOneBit, so inputs
     * with the same top set bit at the same position give the same value.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 654423756;
        int a0 = reversed ^ 0x2701B6CC;
        // A null array gives an empty result, and only the first 32 elements are read.
        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[L];

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            int a1 = acc + (key ^ acc);
            // Three rounds update key and a1. a1 is recomputed for each element from acc and key,
            // and key carries over to the next element.
            for (int r = 0; r < 3; r++) {
                key -= Integer.rotateLeft(a0, a0 & 31) + (a1 >>> (a1 & 31));
                a1 -= Integer.rotateLeft(a0, seed & 31) - ((a1 | a1) ^ a1 & 0xC8);
            }
            acc = key + seed;
            Integer.highestOneBit(v);
            int k0 = seed ^ key;
            a0 = k0 - ((Integer.highestOneBit(v) ^ k0) + (Integer.bitCount(seed) ^ k0));
            res[i] = Integer.rotateLeft(acc, 25) + a0 ^ key;
        }

        // insertion sort
        for (int i = 1; i < res.length; i++) {
            int vv = res[i];
            int j = i - 1;
            // The strict comparison leaves equal values where they are, so the sort is stable. For
            // example, {3, 1, 2} ascending becomes {1, 3, 2} and then {1, 2, 3}.
            while (j >= 0 && (descending ? res[j] < vv : res[j] > vv)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = vv;
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by (scale + 1) / (|state| + 1), with scale in 0..127.
     * The state carried from earlier elements and the low 32 bits of each value's IEEE bits decide
     * the factors.
     */
    public double[] scaleDoubles(double[] xs) {
        int base = seed;
        int s0 = Integer.reverseBytes(base);
        int accB = 654423016;
        int state = s0 ^ 0x2701B3E8;
        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] res = new double[L];

        for (int i = 0; i < L; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            // Only the low 32 bits of the raw IEEE 754 bits take part in the mixing, so values
            // that differ only in sign, exponent or the upper mantissa bits get the same loBits.
            int loBits = (int) bits;

            int code = state + (accB + state);
            int sel = code ^ code;
            int sel2 = sel & 3;
            if (sel2 == 0) {
                base ^= (base + accB) * 867 + sel;
            } else if (sel2 == 1) {
                base += base + accB;
            } else {
                accB ^= code - loBits + (base >> (base & 31));
            }

            // Mixes seed into the test. The branch either merges loBits into accB and base, or
            // only folds accB into code.
            if (((seed | code) ^ code & 0x310) < 12) {
                accB = (accB & 0x124 ^ (accB | code)) + base * loBits;
                base = Integer.highestOneBit(loBits) ^ code;
            } else {
                code ^= code + accB;
            }

            int t3 = accB + accB;
            state = code + ((code ^ loBits) + t3 * 717);
            base ^= base ^ accB;
            accB -= (loBits ^ state) - t3 * 149;

            int scale = (Integer.rotateLeft(accB, 14) ^ base ^ state) & 0x7F;
            // The denominator is at least 1, so there is no division by zero. state is converted
            // to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0. For example, 2.0
            // with scale 3 and state -7 gives 2 * 4 / 8 = 1.0. NaN and infinite inputs pass
            // through as NaN or infinite.
            res[i] = xs[i] * (scale + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return res;
    }

    /**
     * Copies m into a LinkedHashMap in m's iteration order. Each new key is prefix + key + a hex
     * suffix that depends on the entry's position, because key, acc and a0 carry over between
     * entries. If two new keys are equal, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 654423451;
        int c1 = reversed ^ 0x2701B59B;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as "".
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // produce an output entry.
            String k = String.valueOf(e.getKey());

            int a0 = acc - acc;
            key = key - key * a0 - (a0 >> (seed & 31));
            // Two rounds mix key with a constant taken from c1. key keeps its value for the next
            // entry.
            for (int i = 0; i < 2; i++) {
                a0 -= (key + key) * 885 - (seed + a0) * 627;
                key += Integer.reverseBytes(c1) ^ a0;
            }
            acc = (seed ^ c1) - (a0 - (key ^ seed) + c1) * 231;

            // Integer.toHexString reads the int as unsigned and drops leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits. For example, -1 gives "ffffffff" and 255 gives "ff".
            String part = k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ key ^ c1);
            out.put(p + part, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same output shape as prefixKeysHashed, but the suffix comes from acc, mix and a local seed0
     * that changes with each entry. The same key therefore gets a different suffix at a different
     * position in m.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int seed0 = seed;
        int reversed = Integer.reverse(seed0);
        int acc = 654422896;
        int mix = reversed ^ 0x2701B370;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());

            int tmp = acc + (Integer.rotateLeft(acc, acc & 31) - (mix - mix));
            int scaled = (seed + tmp) * 329;
            mix = (scaled + tmp) * 781 ^ Integer.rotateLeft(scaled, scaled & 31);
            acc = tmp + (Integer.rotateRight(seed0, seed0 & 31) ^ seed0 << (tmp & 31));
            // seed0 is a local copy, so updating it here leaves the field seed unchanged.
            seed0 ^= acc - seed0;

            String nk = key + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ seed0);
            out.put(pfx + nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Appends a hex suffix to each key, in m's iteration order. The suffix comes from base, acc
     * and a0, which evolve from entry to entry. The output key is prefix + key + suffix.
     */
    public Map<String, String> keyHashes(Map<String, String> m, String prefix) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int acc = 654422893;
        int a0 = reversed ^ 0x2701B36D;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());

            base += acc ^ acc;
            acc = Integer.rotateLeft(base, a0 & 31);
            // The test holds only when (base + acc) * 81 wraps to exactly 30. Otherwise acc is
            // mixed with a0.
            if ((base + acc) * 81 == 30) {
                base = acc ^ a0;
            } else {
                acc -= Integer.rotateRight(a0, acc & 31) ^ (a0 + acc) * 499;
            }

            // This local salt hides the field salt inside this method. It is the hex suffix text,
            // not the field.
            String salt = Integer.toHexString(Integer.rotateLeft(acc, 4) + a0 ^ base);
            out.put(pfx + kk + salt, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive chunks. Joining the chunks gives back that prefix
     * exactly. A chunk ends after a char whenever the low two bits of cut are zero, and the cut
     * depends on every char so far.
     */
    public String[] splitChunks(String s) {
        int w1 = seed;
        int count = Integer.bitCount(w1);
        int h0 = 654422976;
        int h1 = count ^ 0x2701B3C0;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);

            int t = w1 - ((h1 << (w1 & 31)) - h1 * ch);
            // t * h0 & 3 is always in 0..3, so the default branch handles value 3. Each branch
            // changes h0, h1 or t differently.
            switch (t * h0 & 3) {
                case 0: h0 ^= (h1 ^ t) + Integer.rotateRight(h0, h0 & 31); break;
                case 1: h1 = h1 & 0x2B1 ^ (h1 | t); break;
                case 2: h0 -= t * h1 + (h1 - h0); break;
                default: t += (t >> (ch & 31)) - (h1 ^ ch);
            }

            h1 ^= (seed + h0) * 333;
            int shifted = t << (h1 & 31);
            // Two rounds. h0 is rotated by h1 unless h0 is zero, in which case shifted is mixed
            // instead.
            for (int r = 0; r < 2; r++) {
                if (h1 + h0 == h1) {
                    shifted += h1 * shifted ^ (Integer.reverseBytes(h0) ^ h0);
                } else {
                    h0 ^= Integer.rotateRight(h1, r & 31);
                }
            }
            int shift = ch & 31;
            w1 = shifted + (Integer.rotateRight(h0, shift) + (h1 >>> shift));

            // A char is appended before the cut test, so no chunk is empty. The char that triggers
            // a cut ends its chunk.
            cur.append(ch);
            int cut = Integer.rotateLeft(h0, 29) - h1 ^ w1;
            if ((cut & 3) == 0) {
                tmp.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the final partial chunk. An empty or null string gives an empty array.
        if (cur.length() > 0) tmp.add(cur.toString());
        return tmp.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to a derived int. m, buf and acc carry over, so each output
     * depends on every earlier input as well as its own.
     */
    public int[] transformInts(int[] xs) {
        int m = seed;
        int count = Integer.bitCount(m);
        int acc = 654422963;
        int buf = count ^ 0x2701B3B3;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[L];

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            buf += buf - acc ^ Integer.rotateLeft(m, v & 31);
            int t2 = (acc ^ buf >>> (seed & 31)) - (((buf | m) ^ buf & 0x269) + (m - buf));
            m = Integer.rotateLeft(buf, seed & 31) - t2 * v;

            // Compares t2 * seed with the updated m as signed ints, after wrapping. Which side
            // wins decides whether m is mixed again with v.
            if (t2 * seed <= m) {
                m ^= v + buf ^ (m + v) * 721;
                acc = t2 - (m - t2);
            } else {
                acc = t2 ^ (seed + t2) * 697;
            }

            Integer.rotateRight(m, buf & 31);
            // Four rounds fold m * m into acc.
            for (int t = 0; t < 4; t++) {
                acc = ((acc | buf) ^ buf & 0x3D4) + m * m;
            }

            out[i] = Integer.rotateLeft(acc, 7) + buf ^ m;
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1. target also seeds the state through m, so the same array can match at different
     * places for different targets.
     */
    public int findLastIndex(int[] xs, int target) {
        int m = seed ^ target;
        int q = Integer.reverseBytes(m) ^ 0x2701B3D9;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;

        for (int i = 0; i < L; i++) {
            int x = xs[i];
            int t = q - (q ^ x ^ q << (seed & 31));
            m = m + 654423001 ^ m * t;

            // Two rounds. Each one mixes either m or t, depending on a signed comparison with a
            // fixed constant.
            for (int r = 0; r < 2; r++) {
                if ((Integer.reverseBytes(m) ^ t) <= 654423001) {
                    m ^= m + t - (t >>> (t & 31));
                } else {
                    t += 0x2701B3D9 ^ m;
                }
            }
            q = t ^ ((x + 654423001) * 501 ^ t - 654423001);

            // idx is overwritten on every match, so the last matching position is returned.
            if ((Integer.rotateLeft(654423001, 31) - q ^ m) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 64 chars to one char in 0x20..0x5F, from space to '_'. The output has
     * exactly min(length, 64) chars, and each output char depends on all earlier input chars
     * through k, g and h.
     */
    public String scrambleString(String s) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int h = 654423169;
        int g = reversed ^ 0x2701B481;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int step = k + Integer.rotateRight(h, seed & 31);
            k = (step + g) * 503 ^ (step + c) * 325;
            int mid = h - ((h ^ c) - (g + k));
            // Counts r down from 2 to 1, giving two rounds.
            for (int r = 2; r > 0; r--) {
                g = k - c;
                k ^= (mid + g) * 389 + (mid ^ k);
            }

            switch ((g - k) & 3) {
                case 0: k -= mid ^ c ^ (k ^ k); break;
                case 1: k -= (Integer.reverse(g) ^ g) + Integer.rotateLeft(g, k & 31); break;
                case 2: g += k * k; break;
                case 3: k -= Integer.lowestOneBit(g) ^ mid; break;
                default: g = mid + k ^ g;
            }

            h = mid * g ^ k * g;
            // Masking to 6 bits gives 0..63, so 0x20 + o stays within the printable ASCII range.
            int o = (Integer.rotateLeft(h, 13) ^ k ^ g) & 63;
            out.append((char) (0x20 + o));
        }

        return out.toString();
    }

    /**
     * Reads up to 32 longs from last to first. It folds each one to an int by XORing its halves
     * and packs the result into one long.
     */
    public long foldLongs(long[] xs) {
        int w = seed;
        int s = Integer.reverseBytes(w) ^ 0x2701B4A6;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < L; i++) {
            long v = xs[L - 1 - i];
            // For example, v = 0x0000000100000002 gives lo = 2 ^ 1 = 3.
            int lo = (int) (v ^ (v >>> 32));
            int a = (0x2701B4A6 ^ lo) - (lo ^ s);
            Integer.rotateLeft(s, a & 31);
            Integer.bitCount(a);
            Integer.reverse(654423206);

            for (int r = 0; r < 4; r++) a ^= seed ^ s;
            // w is recomputed from a, s and seed for each element, so the element processed last,
            // xs[0], decides it.
            w = (a + 654423206) * 535 + ((seed | s) ^ s & 0x37A) ^ a;
        }

        // Shift binds tighter than ^, and & binds tighter than ^. The high word is (rotateLeft +
        // s) ^ w, and the low word is the constant masked to 32 bits, so it is the same for every
        // input.
        return (long) (Integer.rotateLeft(654423206, 17) + s ^ w) << 32
                ^ 654423206 & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, n)) longs, so a negative or zero n gives an empty list. n is also
     * XORed into the starting state, so the list for n = 3 is not a prefix of the list for n = 4.
     */
    public List<Long> sequenceLongs(int n) {
        int s = seed ^ n;
        int reversed = Integer.reverse(s);
        int accA = 654423681;
        int seed0 = reversed ^ 0x2701B681;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int back = len - 1 - i;
            seed0 = seed0 + ((seed | seed0) ^ seed0 & 0xA6) - (Integer.reverse(accA) ^ accA) ^ s;

            int mixed;
            // An unsigned shift by a nonzero amount changes s unless s is 0. A shift of 0 always
            // leaves s equal, which takes the else branch.
            if (s >>> (seed0 & 31) != s) {
                mixed = accA ^ (Integer.reverse(seed) ^ accA);
                seed0 ^= (seed | mixed) ^ mixed & 0xFB;
            } else {
                mixed = (accA + s) * 593;
            }

            int next = mixed & 31;
            switch (s << next & 3) {
                case 0: seed0 += s ^ seed0 ^ (Integer.reverse(seed) ^ mixed); break;
                case 1: s += s - back; break;
                case 2: seed0 -= Integer.rotateLeft(s, next); break;
                case 3: s += Integer.reverse(back) ^ seed0; break;
                default: mixed += seed0 + seed0;
            }

            accA = mixed ^ s - back;

            // The & 0xFFFFFFFFL mask stops the low int from sign-extending. For example, accA = -1
            // gives low bits 0x00000000FFFFFFFF, and the upper word is not changed.
            out.add((long) (Integer.rotateLeft(accA, 23) - seed0 ^ s) << 32
                    ^ accA & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes one int with seed. One of four updates is chosen by the low two bits of a mix of x and
     * b0, which covers every case.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int reversed = Integer.reverseBytes(k);
        int acc = 654423820;
        int b0 = (reversed ^ 0x2701B70C) - ((0x2701B70C | x) ^ 0x300);

        switch (((x | b0) ^ b0 & 0x1DC) & 3) {
            case 0: acc = 654423820 + seed; break;
            case 1: k *= b0; break;
            case 2: acc = 654423820 + (b0 >>> 12); break;
            case 3: k ^= (seed + 654423820) * 177; break;
        }

        int m1 = Integer.reverseBytes(k) ^ k;
        int mix = k + k * m1;

        for (int i = 0; i < 2; i++) {
            acc = (mix | m1) ^ mix & 0x342;
        }
        return m1 ^ (mix ^ Integer.rotateLeft(acc, 11));
    }

    /**
     * Digests up to 16 rows and 16 columns per row, from the first row and element on. Null rows
     * are skipped and rows may differ in length. h, g and k carry across cells, so the result
     * depends on cell order.
     */
    public long hashMatrix(int[][] mat) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int h = 654422972;
        int g = reversed ^ 0x2701B3BC;

        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int C = Math.min(row.length, 16);

            for (int i = 0; i < C; i++) {
                int v = mat[r][i];
                Integer.reverseBytes(v);
                // Three rounds of h = 2h + k give h = 8h + 7k, with wrapping.
                for (int t = 0; t < 3; t++) h += h + k;

                int base = g - (k + g);
                int u0 = base + ((k | base) ^ k & 0x1BB);

                switch (((k | h) ^ k & 0x1D7) & 3) {
                    case 0: u0 ^= u0 >> (h & 31); break;
                    case 1: h = ((u0 | h) ^ u0 & 0x2BE) - (h ^ seed); break;
                    case 2: u0 ^= ((k | v) ^ k & 0x179) + ((h | u0) ^ h & 0x34E); break;
                    default: u0 ^= u0 >>> (v & 31); break;
                }

                h ^= (v | u0) ^ u0 & 0x284;
                g = u0 ^ k << (k & 31);
            }
        }

        // The high word is (rotateLeft(h) + g) ^ k. The low word is h, zero-extended.
        return (long) (Integer.rotateLeft(h, 19) + g ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 chars with x and seed. Each char updates w once, after two updates of g
     * and k.
     */
    public int hashString(String s, int x) {
        int k = x ^ seed;
        int reversed = Integer.reverseBytes(k);
        int g = 654423494;
        int w = reversed ^ 0x2701B5C6;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int q = 2;
            // q-- > 0 with q = 2 runs the body twice. k is recomputed from its own bit count each
            // time, so its earlier value survives only through that count.
            while (q-- > 0) {
                g += ((g | w) ^ g & 0x16B) - (Integer.reverseBytes(g) ^ w);
                k = Integer.bitCount(k) ^ w;
            }
            w = (w + ((k | g) ^ k & 0x248) ^ g - ch ^ Integer.bitCount(ch)) + (k - seed);
        }

        return Integer.rotateLeft(g, 17) + w ^ k;
    }

    /**
     * Returns running sums. out[i] holds the total of the packed longs from elements 0..i, and
     * long overflow wraps silently.
     */
    public long[] prefixLongs(int[] xs) {
        int d = seed;
        int reversed = Integer.reverseBytes(d);
        int b = 654423730;
        int c = reversed ^ 0x2701B6B2;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[L];
        long pref = 0L;

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            b = c * b - (b - d) + v;
            int t = ((b | b) ^ b & 0x2F8) + (c ^ Integer.reverse(seed));
            int u = t + (b - t);
            c = u - (Integer.rotateLeft(u, seed & 31) + (Integer.reverse(seed) ^ d));
            // The loop with q = 1 runs its body exactly once.
            for (int q = 1; q-- > 0; ) d = b << (seed & 31);

            pref += (long) (Integer.rotateLeft(b, 1) + c ^ d) << 32
                    ^ b & 0xFFFFFFFFL;
            out[i] = pref;
        }

        return out;
    }

    /**
     * Reads up to 32 longs from last to first, folding each to an int by XORing its halves. b, c
     * and d are mixed, and b and c are packed into the result.
     */
    public long reduceLongs(long[] xs) {
        int d = seed;
        int reversed = Integer.reverseBytes(d);
        int b = 654423857;
        int c = reversed ^ 0x2701B731;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < L; i++) {
            long v = xs[L - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int a = d ^ ((c | b) ^ c & 0x3A8);
            c ^= Integer.rotateLeft(b, b & 31);
            switch ((Integer.bitCount(a) ^ c) & 3) {
                case 0: c += seed ^ c; break;
                case 1: c = c - seed ^ c << (a & 31); break;
                default: b += c >>> (31 & lo) ^ ((c | b) ^ c & 0x225);
            }

            d = a - Integer.rotateRight(b, a & 31);

            // Runs once. It picks between two updates of d by a signed comparison that can wrap.
            for (int q = 1; q-- > 0; ) {
                if (d - c < b) {
                    d ^= Integer.highestOneBit(seed) ^ b;
                } else {
                    d += c * c;
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 31) + c ^ d) << 32
                ^ b & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars into non-empty consecutive chunks that join back to that prefix. A
     * chunk ends after a char when bits 0 and 2 of the cut word are both zero.
     */
    public List<String> splitByRuns(String s) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int h = 654423031;
        int g = reversed ^ 0x2701B3F7;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);

            // Three rounds. Since g - g is zero, k becomes seed - k and back again, ending as seed
            // - k, while g grows by 3 * seed * h in total.
            for (int r = 3; r-- > 0; ) {
                k = g - g - (k - seed);
                g += seed * h;
            }

            int t1 = ((seed | k) ^ k & 0x13C) + (g + g);
            for (int r = 0; r < 2; r++) g -= Integer.rotateRight(k, g & 31) ^ (seed + t1) * 797;

            int t2 = g + (((k | t1) ^ k & 0x17C) + g * k);
            g = t2 ^ (Integer.bitCount(t1) ^ t2) - Integer.rotateRight(k, t2 & 31);

            int t3 = t1 + (k + t1 + (g + ch));
            h = t3 + (g * k ^ (t3 + k) * 661);
            cur.append(ch);

            if (((Integer.rotateLeft(h, 24) - g ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps the first 32 bytes to the same number of output bytes. Each byte is sign-extended into
     * c, so 0xFF becomes -1. x, q and h carry over, so each output byte depends on all earlier
     * input bytes.
     */
    public byte[] scrambleBytes(byte[] bs, int extra) {
        int x = extra ^ seed;
        int reversed = Integer.reverse(x);
        int q = 654423463;
        int h = reversed ^ 0x2701B5A7;

        int L = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[L];

        for (int i = 0; i < L; i++) {
            int[] tmp = new int[3];
            int c = bs[i];

            int v = ((x | h) ^ h & 0x14A ^ (h + c) * 901) + Integer.rotateLeft(h, q & 31) - (q - seed);

            tmp[0] = v + q;
            tmp[1] = (q + c) * 203;
            tmp[2] = q - h;

            // Folds the three derived words from tmp into v, in order.
            for (int j = 0; j < 3; j++) {
                int t = tmp[j];
                v ^= (h ^ t) - (Integer.reverse(t) ^ q);
            }

            x = v + (v - h);
            q += (q | c) ^ q & 0x3C4 ^ x - seed;

            if (h * q == h) {
                int u = q + (((x | seed) ^ x & 0x90) - ((q | c) ^ q & 0xCB));
                q = u - (u - c + c * u);
            } else {
                h += q - h - (Integer.reverse(seed) ^ h);
            }

            // The cast to byte keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(q, 11) ^ x ^ h);
        }

        return out;
    }

    /**
     * Reads up to 32 longs from last to first, folding the halves of each into b. The result packs
     * c and b.
     */
    public long accumulateLongs(long[] xs) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int c = 654423834;
        int b = reversed ^ 0x2701B71A;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < L; i++) {
            long v = xs[L - 1 - i];

            int rotated = Integer.rotateRight(k, k & 31);
            b -= rotated + (k + seed) ^ (int) (v ^ (v >>> 32));
            k += c - b + (k - seed);

            // Runs exactly once. It either shrinks k or changes b, depending on a signed
            // comparison.
            for (int r = 1; r-- > 0; ) {
                if (Integer.rotateLeft(k, seed & 31) <= b) {
                    k -= Integer.lowestOneBit(b) ^ b ^ b + b;
                } else {
                    b += (c ^ c) - ((c | k) ^ c & 0x17D);
                }
            }

            int t = c - (seed * c + (b + b));
            c = t - (k ^ t);
        }

        return (long) (Integer.rotateLeft(c, 21) + b ^ k) << 32
                ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns running differences. out[i] is acc after subtracting i + 1 packed values, each built
     * from h and k. An element affects h and k only through its low five bits, as the shift amount
     * k >> (v & 31).
     */
    public long[] deltaLongs(int[] xs) {
        int k = seed;
        int h = Integer.bitCount(k) ^ 0x2701B4EE;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[L];
        long acc = 0L;

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            // The body runs with r = 2, 1 and 0. In the else branch, r = 0 sets h to zero.
            for (int r = 3; r-- > 0; ) {
                if (k + seed < 654423278) {
                    k = (k + seed) * 313 + (seed + h) * 979;
                } else {
                    h = k * r;
                }
            }
            k = Integer.rotateRight(h, k & 31);
            int t = h ^ (654423278 << (seed & 31)) + (k >> (v & 31));
            h = t - (987623084 + (Integer.reverse(t) ^ 0x2701B4EE));
            acc -= (long) (Integer.rotateLeft(654423278, 16) - h ^ k) << 32 ^ 654423278 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns gcd(|a| + (g & 0xFF) + 1, |b| + 88) XOR (g ^ (constant - x)). The second operand
     * always adds 87 + 1. For example, b = 0 makes the second operand 88.
     */
    public long combinePair(int a, int b) {
        int k = a ^ b ^ seed;
        int h = Integer.bitCount(k) ^ 0x2701B457;
        int g = k - ((k >> (k & 31)) + (seed + 654423127) * 207);
        int q = 2;
        // The do-while with q = 2 runs twice.
        do {
            if ((g ^ 0x2701B457) < h) h = h - Integer.rotateLeft(g, g & 31);
            else h = Integer.bitCount(h) ^ g;
        } while (--q > 0);

        int x = h + g * h;
        g = g + ((Integer.lowestOneBit(x) ^ 0x2701B457) - (g * x));

        long u = Math.abs((long) a) + (long) (g & 0xFF) + 1L;
        long v = Math.abs((long) b) + (long) (87 & 0xFF) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        long gcd = u;

        return gcd ^ (long) (g ^ Integer.rotateLeft(654423127, 30) - x);
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows. k is rotated by seed to pick one of four
     * updates per cell, and k ^= seed + k keeps the choice changing.
     */
    public long gridDigest(int[][] mat) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int t = 654423481;
        int h = reversed ^ 0x2701B5B9;

        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int C = Math.min(row.length, 16);

            for (int i = 0; i < C; i++) {
                int v = mat[r][i];
                int w = h ^ t + v;

                t -= (Integer.lowestOneBit(v) ^ k) + (k + v) * 87;
                switch (Integer.rotateRight(k, seed & 31) & 3) {
                    case 0: w -= (Integer.lowestOneBit(seed) ^ w) - (t + w); break;
                    case 1: k -= v ^ t ^ t + t; break;
                    case 2: t = k - w ^ seed + k; break;
                    default: k ^= w >> (seed & 31); break;
                }
                h = w ^ (k + seed) * 831 - k * k;
                k ^= seed + k;
            }
        }

        return (long) (Integer.rotateLeft(t, 30) - h ^ k) << 32
                ^ t & 0xFFFFFFFFL;
    }

    /**
     * Sorts each of the first 32 inputs into a bucket keyed 0..9 by a hash that is made
     * non-negative before % 10. Each bucket stores h0 ^ v, not v. The map's key order is the order
     * in which buckets first appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        int tmp = seed;
        int reversed = Integer.reverse(tmp);
        int q = 654423318;
        int h0 = reversed ^ 0x2701B516;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            int base = h0 + (q - seed);

            for (int r = 4; r-- > 0; ) {
                // The comparison reads (seed + tmp) != 27. Four rounds update tmp.
                tmp -= seed + tmp != 27
                        ? tmp - tmp - tmp * v
                        : (Integer.reverseBytes(r) ^ q) + Integer.rotateLeft(tmp, r & 31);
            }

            q -= (q ^ q) + (q + v) * 33;
            int rotated = Integer.rotateLeft(q, seed & 31);
            int prod = base * q;
            tmp += rotated ^ prod;
            h0 = base ^ tmp - seed - prod;

            int hv = (Integer.rotateLeft(q, 28) ^ tmp ^ h0) & Integer.MAX_VALUE;
            // Masking with Integer.MAX_VALUE clears the sign bit, so hv % 10 is never negative.
            int key = hv % 10;

            List<Integer> arr = buckets.get(key);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(key, arr);
            }
            arr.add(h0 ^ v);
        }

        return buckets;
    }

    /**
     * Splits the first 64 chars into chunks, cutting after a char whenever bit 1 of lim is zero.
     */
    public List<String> splitOnMask(String s) {
        int base = seed;
        int h0 = 0x2701B50A ^ Integer.reverseBytes(base);

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            if (((h0 + seed) * 813 & 3) == 1) h0 -= Integer.highestOneBit(seed) ^ h0;

            int sum = base + seed;
            Integer.rotateRight(h0, seed & 31);
            Integer.rotateLeft(sum, seed & 31);
            // base does not change in the loop, so sum and h0 = -2 * sum are the same on every
            // pass. lim is therefore the same for every char, and the result is either one chunk
            // per char or one chunk for the whole prefix.
            h0 = base - sum - (base + sum);

            cur.append(ch);
            int lim = Integer.rotateLeft(sum, 25) + h0 ^ base;
            if ((lim & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int. acc and h carry over between elements.
     */
    public int[] xorPrefixInts(int[] xs) {
        int acc = seed;
        int h = 0x2701B597 ^ Integer.reverseBytes(acc);

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[L];

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            int spin = Integer.lowestOneBit(v) ^ h;
            acc = acc ^ ((h | v) ^ h & 0x3AD) ^ spin >>> (spin & 31);

            // The first branch sets h to zero, and 0 >> 0 = 0 is at most 16. Once taken, this
            // branch is taken for every later element.
            if (h >> (h & 31) <= 16) {
                h ^= h ^ h ^ (acc ^ acc);
                spin = (acc + h) * 919 ^ seed + h;
            } else {
                acc = spin + spin + (spin - acc);
            }

            out[i] = Integer.rotateLeft(spin, 23) - h ^ acc;
        }

        return out;
    }

    /**
     * Returns the position of the last element among the first 32 whose derived value z equals
     * target, or -1. Later matches overwrite pos. target seeds m, so the derived values depend on
     * target.
     */
    public int findIndex(int[] xs, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int q = 654423543;
        int h = reversed ^ 0x2701B5F7;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int pos = -1;

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            int k = h ^ Integer.reverse(q);

            int base;
            // k < 1 picks a masked form of q; otherwise q is rotated left by one.
            if (k < 1) base = q - ((q | q) ^ q & 0x36E);
            else base = Integer.rotateLeft(q, 1) ^ (q ^ q);

            m += Integer.reverse(m) ^ m;
            q = base + ((Integer.highestOneBit(seed) ^ base) + (Integer.reverseBytes(base) ^ base));
            h = (q + v) * 925 + (m >> (v & 31));

            for (int r = 1; r-- > 0; ) {
                if (h >> (h & 31) >= q) {
                    h -= (q ^ seed) + (h << (seed & 31));
                } else {
                    m ^= ((m | r) ^ m & 0x3A2) + (Integer.highestOneBit(h) ^ h);
                }
            }

            int z = Integer.rotateLeft(q, 21) - h ^ m;
            if (z == target) pos = i;
        }

        return pos;
    }

    /**
     * Builds a 15-bin histogram over the first 64 chars, read from last to first. Each char adds 1
     * to 4 to one bin, so the bin total is between L and 4L. An empty or null string leaves all
     * bins zero.
     */
    public int[] histogram15(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2701B42B;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        int[] bins = new int[15];

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int t = acc + 654423083 - Integer.rotateRight(654423083, 11) - (ch ^ state);
            int mask = state ^ 0x2701B42B;

            for (int k = 0; k < 4; k++) t ^= mask;
            state += seed ^ 0x2701B42B ^ t * state;
            acc = t ^ (t ^ state) - 1211252590;

            // The 0x7FFFFFFF mask makes the value non-negative, so % 15 gives a valid bin index
            // 0..14.
            int key = ((Integer.rotateLeft(654423083, 13) - acc ^ state) & 0x7FFFFFFF) % 15;
            bins[key] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Reads the first 64 chars from last to first, so the chunks hold the prefix reversed, and
     * joining them gives the reversed prefix. A cut happens when bits 0 and 2 of the cut word are
     * both zero.
     */
    public List<String> splitByBits(String s) {
        int count = Integer.bitCount(seed);
        int acc = 654422902;
        int mask = count ^ 0x2701B376;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            acc = acc & 0x1D7 ^ (acc | acc);
            mask += acc >>> (seed & 31);
            int mixed = seed ^ mask;
            int shift = mixed & 31;

            Integer.rotateRight(mixed, shift);
            for (int r = 0; r < 4; r++) acc = (mask + mask) * 373;
            int mix = mixed ^ (acc >> shift ^ (mask + acc) * 675);

            // Runs once with r = 0, and mask ^ mask is zero, so the else branch updates mask.
            for (int r = 1; r-- > 0; ) {
                if ((mask ^ mask) != r) mix ^= mix * mask;
                else mask -= mask + mix - ((seed | mask) ^ mask & 0x114);
            }

            cur.append(ch);
            int cut = (Integer.rotateLeft(acc, 4) - mask ^ mix) & 5;
            if (cut == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars from last to first, together with x and seed. Each char changes k,
     * h and accB, and four more rounds follow.
     */
    public int mixThree(String s, int x) {
        int k = x ^ seed;
        int reversed = Integer.reverse(k);
        int accB = 654423693;
        int h = reversed ^ 0x2701B68D;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);

            int either = k | accB;
            Integer.rotateRight(h + ((k & 0x1B1 ^ either) - (seed ^ k)), accB & 31);
            for (int r = 0; r < 3; r++) {}
            k -= accB & 0x383 ^ either;

            int d = accB + k - Integer.rotateRight(accB, ch & 31) ^ accB;
            h = k >> (d & 31);
            accB = d ^ h - k;

            for (int r = 0; r < 4; r++) {
                h ^= Integer.reverseBytes(k);
                k = accB >>> (k & 31);
            }
        }

        return Integer.rotateLeft(accB, 26) - h ^ k;
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows. Four derived words per cell are subtracted
     * from h after XOR with z, and then k and g are updated from h.
     */
    public long digestGrid(int[][] mat) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int g = 654422890;
        int h = reversed ^ 0x2701B36A;

        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int C = Math.min(row.length, 16);

            for (int i = 0; i < C; i++) {
                int[] parts = new int[4];
                int v = mat[r][i];
                h += h - h ^ k - v;
                int z = k + ((h + g) * 185 - (Integer.reverse(h) ^ h));

                parts[0] = z * g;
                parts[1] = seed + g;
                parts[2] = Integer.rotateLeft(g, v & 31);
                parts[3] = h + h;

                for (int j = 0; j < 4; j++) h -= parts[j] ^ z;
                k = h + h + ((seed ^ z) - (z + g));
                g -= Integer.rotateRight(h, k & 31) - (v ^ k);
            }
        }

        return (long) (Integer.rotateLeft(g, 27) - h ^ k) << 32
                ^ g & 0xFFFFFFFFL;
    }

    /**
     * Reads up to 32 longs from last to first. The bit count of each folded value, XORed with b,
     * picks one of four updates.
     */
    public long foldLongSeq(long[] xs) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 654423862;
        int c = reversed ^ 0x2701B736;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < L; i++) {
            long v = xs[L - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int t = b ^ b + a + ((b | b) ^ b & 0x2C8);
            a += Integer.reverseBytes(a) ^ c ^ (Integer.reverseBytes(t) ^ t);
            c ^= a ^ lo;
            b = t + ((Integer.reverse(lo) ^ c) + seed * a);

            switch ((Integer.bitCount(lo) ^ b) & 3) {
                case 0: a -= (b + c) * 753; break;
                case 1: c = (c ^ lo) - (a - b); break;
                case 2: c ^= seed; break;
                default: a ^= Integer.lowestOneBit(seed) ^ c; break;
            }
        }

        return (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32
                ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns gcd(|a| + (k & 0xFF) + 1, |b| + (t & 0xFF) + 1) XOR a mix of k, t and spread. Both
     * operands are at least 1, so the loop ends.
     */
    public long combineSeeds(int a, int b) {
        int k = a ^ b ^ seed;
        int seedA = Integer.reverseBytes(k) ^ 0x2701B6EB;
        int seedB = 0x2701B6EB ^ Integer.rotateLeft(k, seed & 31);

        int r = 3;
        int shift;
        // Runs three times. shift keeps its value from the last pass and is used again for spread.
        do {
            shift = seedA & 31;
            seedB = seedA >> (seedB - ((seedA + seedB) * 37 - Integer.rotateLeft(seedA, shift)) & 31);
        } while (--r > 0);

        int t = seedB - (Integer.lowestOneBit(seed) ^ k);
        int spread = seedA + t - Integer.rotateRight(t, shift);
        for (int q = 0; q < 3; q++) {
            k += Integer.rotateRight(t, seed & 31);
        }

        long u = Math.abs((long) a) + (long) (k & 0xFF) + 1L;
        long v = Math.abs((long) b) + (long) (t & 0xFF) + 1L;
        while (v != 0) {
            long tt = u % v;
            u = v;
            v = tt;
        }
        long g = u;
        return g ^ (long) (k ^ Integer.rotateLeft(t, 27) - spread);
    }

    /**
     * Counts labels for the first 32 strings, in order of first appearance. A label is the trimmed
     * string, or "" for null, followed by one or two hex digits for a value in 0..31. Equal labels
     * add up their counts.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int k = 654422940;
        int seedB = reversed ^ 0x2701B39C;

        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < L; i++) {
            String key = arr[i];
            // The hash code is taken from the untrimmed string, so " a" and "a" feed different
            // values into the state.
            int kk = (key == null) ? 0 : key.hashCode();

            for (int q = 3; q-- > 0; ) {
                h += h ^ k;
                // XORing seedB with itself sets it to zero, so seedB is zero after this loop.
                seedB ^= seedB;
            }

            int[] parts = new int[2];
            int f = k ^ (Integer.lowestOneBit(k) ^ k);
            h -= f + kk;
            parts[0] = f + seedB;
            parts[1] = Integer.highestOneBit(h) ^ h;
            for (int j = 0; j < 2; j++) f ^= (parts[j] + h) * 855;

            k = (f ^ (seed ^ seedB ^ ((f | seedB) ^ f & 0x3BA))) - ((kk + h) * 997 - (h - h));

            String lab = ((arr[i] == null) ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 3) - seedB ^ h) & 31);
            int prev = out.getOrDefault(lab, 0);
            out.put(lab, prev + 1);
        }

        return out;
    }

    /**
     * Returns gcd(|a| + (mixed & 0xFF) + 1, |b| + (t6 & 0xFF) + 1) XOR (mixed ^ (rotateLeft(t6, 9)
     * + h)).
     */
    public long mixPairTwo(int a, int b) {
        int seedB = a ^ b ^ seed;
        int h = Integer.reverse(seedB) ^ 0x2701B3E4;
        int t1 = 654423012 + (h >> 4);
        // The test (t1 ^ seedB) < 1 picks between two starting values. seedB * h is then added to
        // either one.
        int k = ((t1 ^ seedB) < 1 ? t1 + (seedB + a - t1 * a) : h + 1) + seedB * h;
        int t6 = k ^ ((k + seedB) * 235 ^ (k ^ a));
        int mixed = seedB + (seedB + h ^ (Integer.bitCount(t6) ^ t6));

        long p = (long) a;
        long q = (long) b;
        long part = Math.abs(p) + (long) (mixed & 0xFF) + 1L;
        long partB = Math.abs(q) + (long) (t6 & 0xFF) + 1L;
        while (partB != 0) {
            long tr = part % partB;
            part = partB;
            partB = tr;
        }
        long gcd = part;

        return gcd ^ (long) (mixed ^ Integer.rotateLeft(t6, 9) + h);
    }

    /**
     * Reads up to 32 longs from last to first. Only the high word of the result depends on the
     * input, and the low word is the constant masked to 32 bits.
     */
    public long foldWithShift(long[] xs) {
        int seedA = seed;
        int seedB = Integer.reverse(seedA) ^ 0x2701B3B4;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < L; i++) {
            long v = xs[L - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            int[] parts = new int[3];
            int t = seedA ^ ((0x2701B3B4 | seedA) ^ 0x390) + (654422964 - seedB);
            parts[0] = seedB * 654422964;
            parts[1] = (t + seedB) * 359;
            parts[2] = t ^ seedB;

            for (int j = 0; j < 3; j++) seedB ^= (parts[j] | t) ^ t & 0x239;

            int key = 4;
            // Runs with key = 4, 3, 2 and 1. Each pass changes seedB unless rotateLeft(seedB, 20)
            // equals key.
            do {
                if (Integer.rotateLeft(seedB, 20) != key) {
                    seedB ^= Integer.rotateRight(654422964, t & 31) + (0x2701B3B4 ^ lo);
                } else {
                    t = seedB * 654422964 + (t & 0x144 ^ (t | t));
                }
            } while (--key > 0);

            seedA = t - lo + (seedB & 0x358 ^ (seedB | 0x2701B3B4));
            seedB = (Integer.highestOneBit(seedA) ^ 0x2701B3B4) - (654422964 >> (lo & 31));
        }

        return (long) (Integer.rotateLeft(654422964, 21) ^ seedA ^ seedB) << 32
                ^ 654422964 & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 chars from last to first, so joining the chunks gives the reversed
     * prefix. A chunk is closed when bits 0 and 2 of cut are both zero.
     */
    public List<String> splitOnShift(String s) {
        int g0 = seed;
        int reversed = Integer.reverseBytes(g0);
        int k = 654423450;
        int h0 = reversed ^ 0x2701B59A;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            if (k >> (k & 31) > h0) {
                k ^= g0 - k;
                g0 -= (k + g0) * 307;
            } else {
                h0 += h0 >> (seed & 31);
            }

            int shift = ch & 31;
            int t = k + (k << shift);

            for (int j = 2; j-- > 0; ) {
                int tmp = Integer.rotateLeft(t, g0 & 31) ^ ((seed | h0) ^ h0 & 0x90);
                t = tmp ^ Integer.rotateLeft(g0, tmp & 31);
            }

            int r = Integer.rotateRight(h0, shift) ^ h0;
            g0 = t + t + (t - t);
            h0 = r - (g0 + r) * 343;
            k = Integer.bitCount(ch) ^ g0;

            cur.append(ch);
            int cut = Integer.rotateLeft(k, 12) - h0 ^ g0;
            if ((cut & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives up to 32 ints from the inputs and carried state, then selection-sorts them in place.
     * Unlike insertion sort, selection sort swaps, but equal ints cannot be told apart, so the
     * result is the same.
     */
    public int[] selectSort(int[] xs, boolean descending) {
        int m = seed;
        int count = Integer.bitCount(m);
        int acc = 654423188;
        int head = count ^ 0x2701B494;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[L];

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            int buf = head ^ (Integer.reverseBytes(v) ^ head);

            for (int t = 0; t < 2; t++) {
                int probe = acc + buf;
                // Two passes. acc grows unless probe * 131 wraps to exactly the pass index.
                if (probe * 131 != t) acc += (m + m) * 465;
                else buf += probe;
            }

            int mixed = buf ^ ((m | v) ^ m & 0x309 ^ seed + buf);
            int folded = acc - ((Integer.reverse(v) ^ mixed) + m * v);

            Integer.bitCount(seed);
            for (int t = 0; t < 3; t++) folded = (folded + mixed) * 965 ^ ((seed | mixed) ^ mixed & 0x187);

            head = mixed + (v + m - ((m | folded) ^ m & 0x12D));

            acc = folded ^ m;
            int packed = Integer.rotateLeft(acc, 9) - head ^ m;
            out[i] = packed;
        }

        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Only a strictly better value moves best, so the first of several equal extremes
                // is kept.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Starts from the value HashMixer2.mixThree returns for x, using a new HashMixer2 on every
     * call, and mixes it with seed through a four-way choice and two conditional rounds.
     */
    public int mixViaHelper(int x) {
        int base = new HashMixer2().mixThree(x);
        int s = seed ^ base;
        int h0 = Integer.bitCount(s) ^ 0x2701B3E9;
        int h = h0 ^ ((h0 | h0) ^ h0 & 0xA9);

        int g;
        switch ((base ^ h) & 3) {
            case 0: g = 654423017 * seed; break;
            case 1: g = Integer.rotateLeft(h, 9); break;
            case 2: g = h + s; break;
            default: g = 654423017 - (Integer.lowestOneBit(654423017) ^ 0x2701B3E9);
        }

        for (int k = 0; k < 2; k++) {
            if ((g ^ s) > k) h -= Integer.rotateRight(h, s & 31);
            else s -= h;
        }

        int t = h + Integer.rotateLeft(h, seed & 31);
        int u = Integer.rotateRight(t, s & 31) ^ s;
        int r = Integer.reverseBytes(g) ^ u ^ t;
        return u ^ Integer.rotateLeft(g, 3) ^ r;
    }

    /**
     * Maps the first 32 bytes to the same number of output bytes. x stays fixed for the whole
     * call, while pad and h carry over between bytes.
     */
    public byte[] xorBytes(byte[] bs, int extra) {
        int x = extra ^ seed;
        int reversed = Integer.reverse(x);
        int pad = 654423564;
        int h = reversed ^ 0x2701B60C;

        int L = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[L];

        for (int i = 0; i < L; i++) {
            int c = bs[i];
            for (int j = 0; j < 4; j++) {
                int d;
                int e;
                // The test depends on int wrapping. For example, x = 1 and pad = Integer.MAX_VALUE
                // wrap to Integer.MIN_VALUE, which takes the else branch.
                if (x + pad >= pad) {
                    d = (x | seed) ^ x & 0x2F2;
                    e = seed ^ h;
                } else {
                    d = x + x;
                    e = pad ^ Integer.highestOneBit(pad);
                }
                pad = d + e;
            }

            int t = pad - (x + seed) * 9;
            h = Integer.rotateLeft(h, seed & 31) + (t + seed);
            pad = t + ((seed ^ h) - (c ^ x));

            out[i] = (byte) (Integer.rotateLeft(pad, 22) + h ^ x);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from base, a and b, which carry over. back counts
     * down to 0, and its bit count helps pick one of four updates.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int base = seed ^ n;
        int reversed = Integer.reverse(base);
        int a = 654423372;
        int b = reversed ^ 0x2701B54C;

        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));

        for (int i = 0; i < L; i++) {
            int back = L - 1 - i;
            int c = base ^ Integer.rotateLeft(base, b & 31) + b * b;
            int d = b - a * c;

            switch ((Integer.bitCount(back) ^ a) & 3) {
                case 0: c -= seed ^ c ^ (a + d) * 695; break;
                case 1: a += (c + a) * 629 + (c + c); break;
                case 2: d -= ((seed | c) ^ c & 0x193) - ((c | d) ^ c & 0x77); break;
                default: d ^= d ^ d;
            }

            for (int j = 0; j < 3; j++) {
                // Since a - a is zero, a becomes d >>> (seed & 31). d is then multiplied by 1 - a.
                a = a - a ^ d >>> (seed & 31);
                d -= a * d;
            }

            base = c ^ c ^ c - a;
            b = d - (a ^ a) - (base + base) * 105;

            out.add((long) (Integer.rotateLeft(a, 26) ^ base ^ b) << 32
                    ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Derives up to 32 ints from the inputs and state that carries over, then insertion-sorts
     * them. Equal values keep their order.
     */
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int m = seed;
        int seedA = Integer.reverseBytes(m);
        int acc = 654423178;
        int h = seedA ^ 0x2701B48A;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[L];

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            h -= (seed ^ m) + (acc + v);
            int t = acc ^ h * acc ^ v + m;

            if (((h | 1) ^ h & 0x35C) <= t) acc = t - ((m | h) ^ m & 0x29F ^ (t + m) * 239);
            else acc = t + ((t << (t & 31)) + ((t | h) ^ t & 0x317));

            out[i] = Integer.rotateLeft(acc, 30) + h ^ m;
        }

        for (int i = 1; i < out.length; i++) {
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
     * Maps the first 32 bytes to the same number of output bytes. x, h and lim carry over, and
     * each output is the low byte of a mix of the three.
     */
    public byte[] mixBytes(byte[] bs, int extra) {
        int x = extra ^ seed;
        int reversed = Integer.reverse(x);
        int lim = 654423801;
        int h = reversed ^ 0x2701B6F9;

        int L = (bs == null) ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[L];

        for (int i = 0; i < L; i++) {
            int c = bs[i];

            int pad = x - (Integer.rotateRight(x, seed & 31) ^ x * seed);
            h += Integer.rotateRight(h, seed & 31) - (pad + pad) * 267;

            lim ^= (h | c) ^ h & 0x9F;
            int k = 4;
            // Four passes. h is recomputed from pad and lim unless h * h equals the pass counter.
            do {
                if (h * h == k) {
                    h ^= ((h | c) ^ h & 0x24A) + (Integer.lowestOneBit(c) ^ lim);
                } else {
                    h = (pad << (seed & 31)) + (h & 0xA3 ^ (h | lim));
                }
            } while (--k > 0);
            x = pad + (h + h) * 417;

            int mix = Integer.rotateLeft(lim, 20) ^ x ^ h;
            out[i] = (byte) mix;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs. The starting state uses the bit count of seed ^
     * n.
     */
    public List<Long> sequenceFromSeed(int n) {
        int k = seed ^ n;
        int count = Integer.bitCount(k);
        int a = 654423571;
        int b = count ^ 0x2701B613;

        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));

        for (int i = 0; i < L; i++) {
            int rotated = Integer.rotateLeft(a, k & 31);
            int either = a | a;
            int t = b ^ rotated + (a & 0x1BF ^ either);
            int u = t - (Integer.bitCount(t) ^ a);
            k ^= a * seed + (a ^ k);
            b = u - (u - seed ^ (u ^ k));
            a = a & 0x27C ^ either;

            for (int r = 3; r-- > 0; ) {
                k ^= k - a;
                a = Integer.rotateLeft(k, k & 31) ^ b + r;
            }

            out.add((long) (Integer.rotateLeft(a, 26) ^ k ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars from last to first, adding each char to h before mixing. Four
     * derived words per char are folded into m.
     */
    public int digestString(String s, int x) {
        int m = x ^ seed;
        int reversed = Integer.reverseBytes(m);
        int h = 654423495;
        int a = reversed ^ 0x2701B5C7;

        if (s == null) s = "";
        int L = Math.min(s.length(), 64);

        for (int i = 0; i < L; i++) {
            h += s.charAt(L - 1 - i);
            int[] parts = new int[4];
            m = a << (h & 31);
            h ^= m * a;
            a += h + m - Integer.rotateRight(a, seed & 31);
            parts[0] = h + h;
            parts[1] = a - seed;
            parts[2] = m << (m & 31);
            parts[3] = a - a;

            for (int j = 0; j < 4; j++) {
                m = m - a ^ parts[j] * a;
            }
        }
        return Integer.rotateLeft(h, 17) + a ^ m;
    }

    /**
     * Places each of the first 32 inputs into a bucket keyed 0..2 and stores v ^ head. The TreeMap
     * returns buckets in ascending key order, whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] xs) {
        int s = seed;
        int count = Integer.bitCount(s);
        int acc = 654422932;
        int head = count ^ 0x2701B394;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < L; i++) {
            int v = xs[i];
            int r = acc & 31;

            int temp = s ^ Integer.rotateRight(s, r) - (s ^ v);
            int mix = head ^ ((acc | temp) ^ acc & 0x86) - Integer.rotateRight(temp, head & 31);
            int shift = temp & 31;
            if (temp >> shift != temp) {
                mix = mix - ((seed | mix) ^ mix & 0x11F) + (acc - v);
            } else {
                temp += acc << shift;
            }

            int t1 = acc + temp;
            // t1 & 3 is always in 0..3, so the four cases cover every value.
            switch (t1 & 3) {
                case 0: acc -= t1; break;
                case 1: temp -= mix - temp; break;
                case 2: acc ^= acc + acc; break;
                case 3: temp ^= (acc >> r) - temp * mix; break;
                default: mix = mix + temp + (temp >>> (v & 31));
            }

            s = temp - (((mix | temp) ^ mix & 0x1A6) + (acc ^ temp));
            head = mix - (Integer.rotateRight(acc, acc & 31) + ((seed | acc) ^ acc & 0x119));

            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int lim = ((Integer.rotateLeft(acc, 3) ^ s ^ head) & Integer.MAX_VALUE) % 3;
            List<Integer> box = buckets.get(lim);
            if (box == null) {
                box = new ArrayList<>();
                buckets.put(lim, box);
            }
            box.add(v ^ head);
        }

        return buckets;
    }

    /**
     * Maps each of the first 32 ints to a derived int. s, hash and head carry over, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] xs) {
        int s = seed;
        int count = Integer.bitCount(s);
        int hash = 654423759;
        int head = count ^ 0x2701B6CF;

        int L = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[L];

        for (int i = 0; i < L; i++) {
            int v = xs[i];

            int tail = head + (((seed | s) ^ s & 0x302) - (Integer.bitCount(hash) ^ s));
            int lead = s ^ v;

            for (int q = 4; q-- > 0; ) {
                tail += (lead + tail) * 697 - (Integer.reverseBytes(tail) ^ hash);
                hash ^= (lead ^ tail) + (hash + q);
            }

            int checked = tail - hash;
            // Two rounds. hash changes only when seed * hash equals lead; otherwise lead is mixed
            // with checked.
            for (int r = 2; r-- > 0; ) {
                if (seed * hash == lead) hash += hash + checked - Integer.rotateLeft(hash, lead & 31);
                else lead += (lead >>> (lead & 31)) - (lead + checked) * 947;
            }

            s = lead + (seed + hash);
            head = (hash + v) * 507 - (checked & 0x12D ^ (v | checked));
            out[i] = Integer.rotateLeft(hash, 7) ^ s ^ head;
        }

        return out;
    }
}
