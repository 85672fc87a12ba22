package app.hash93;

import app.hash12.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing functions driven by {@link #state}.
 */
public final class Mixer {
    /**
     * Every method reads this value and none assigns it, so calls do not affect each other.
     * Changing it changes every later result.
     */
    public int state = 826532;
    public final long key;

    public Mixer() {
        key = 344345267L;
    }

    public int scramble(int x) {
        int m = state ^ x;
        int g = Integer.bitCount(m) ^ 0x14864e50;
        // Subtraction binds tighter than XOR, so this is 0x14864e50 ^ (m - x).
        int t = 0x14864e50 ^ m - x;
        int u = t - ((Integer.lowestOneBit(t) ^ g) + Integer.rotateLeft(m, state & 0x1f));
        int r;
        // int multiplication wraps, so the branch depends on the overflowed product, not on the
        // sign of u + m.
        if ((u + m) * 209 > u) {
            r = u + (Integer.rotateLeft(m, x & 0x1f) + (Integer.lowestOneBit(g) ^ u));
            g -= state * m;
        } else {
            r = u + (state * g - (g ^ u));
        }
        int[] arr = new int[4];
        int d = m - (r - state + (r + r));
        arr[0] = r >> (g & 0x1f);
        arr[1] = (g + g) * 255;
        arr[2] = d - d;
        arr[3] = x ^ r;
        for (int k = 0; k < 4; k++) {
            // & binds tighter than ^, so only bits of 0x9c taken from g are XORed back in.
            g -= (arr[k] | g) ^ g & 0x9c;
        }
        return Integer.rotateLeft(r, 6) ^ d ^ g;
    }

    public String hashToString(String input) {
        int bitCount = Integer.bitCount(state);
        int h = 344345573;
        int g = bitCount ^ 0x14864be5;
        if (input == null) { input = ""; }
        // Input is truncated to 64 chars, and null becomes "", giving an empty result.
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            h ^= h << (h & 0x1f);
            int sh = h & 0x1f;
            int m = (h << sh) + (g & 0x19c ^ (g | g));
            int r = m & 0x1f;
            Integer.rotateRight(m, r);
            int s = state;
            int d = m >>> r ^ m - h;
            // The two low bits pick one of cases 0 through 3.
            switch ((m ^ s) & 3) {
                case 0 -> h ^= m ^ c ^ Integer.rotateRight(d, d & 0x1f);
                case 1 -> h ^= (Integer.reverse(h) ^ d) + Integer.rotateLeft(m, sh);
                case 2 -> m = d * h;
                case 3 -> m ^= m * d + (h + d) * 687;
                default -> m += Integer.reverseBytes(s) ^ h;
            }
            g = m - (d - m - (h << (c & 0x1f)));
            // Every output char is in 32..95, space through underscore. For example a low-6-bit
            // value of 0 gives ' ' and 63 gives '_'. The output has one char per input char, up to
            // 64.
            out.append((char) (((d ^ Integer.rotateLeft(h, 22) ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, in order, into one long whose low word is the final h. Null or empty
     * input returns the fold of the seed values alone.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345419;
        int g = reverse ^ 0x14864b4b;
        // A null array is treated like an empty one. At most 32 elements are read, so anything
        // past index 31 never affects the result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds both halves of the long into one int, the same way Long.hashCode does. For
            // example 0x0000000100000002L gives 1 ^ 2 = 3, so values whose halves XOR equal
            // collide here.
            int value = (int) (v ^ v >>> 32);
            h -= Integer.rotateLeft(s, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (g >> (h & 0x1f) != k) {
                    g += s >>> (state & 0x1f);
                } else {
                    s = s & 0x135 ^ (s | s) ^ Integer.rotateRight(h, g & 0x1f);
                }
            }
            int m = g ^ (g + h ^ (s ^ value));
            int d = m + m - (h - s);
            s = (s + h) * 393;
            g = d - ((s + h) * 491 - (d >> (state & 0x1f)));
            for (int r = 3; r >= 0; r--) {
                if (((h | h) ^ h & 0x32d) <= r) {
                    s ^= s << (value & 0x1f);
                } else {
                    h -= s >> (h & 0x1f);
                }
            }
        }
        // Precedence packs the result as (high << 32) ^ (h & 0xffffffffL). Shift binds tighter
        // than &, and & tighter than ^. The mask stops h from sign-extending into the upper word,
        // so the low 32 bits are exactly h.
        return (long) (Integer.rotateLeft(h, 30) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    public int findIndex(int[] items, int target) {
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int h = 344345985;
        int g = reverse ^ 0x14864d81;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            m ^= (h >>> (m & 0x1f)) - (m + h) * 35;
            int s = state;
            int d = h ^ (h - g ^ h - s);
            switch (g - m & 3) {
                case 0 -> m ^= g << (g & 0x1f) ^ (g ^ m);
                case 1 -> d ^= (g + m) * 341 - (g + d) * 189;
                case 2 -> m -= v * g;
                default -> d ^= s * m;
            }
            for (int r = 1; r >= 0; r--) {
                if ((Integer.reverseBytes(r) ^ m) >= g) {
                    d -= g ^ g;
                } else {
                    g = d ^ r;
                }
            }
            int t = d + m;
            int base = state;
            int u = t ^ t + base - (Integer.highestOneBit(base) ^ t);
            h = u - ((u + m) * 11 + (g >> (state & 0x1f)));
            if ((Integer.rotateLeft(h, 10) ^ m ^ g) == target) {
                // This keeps overwriting, so the last matching index wins rather than the first.
                // It returns -1 when nothing matches or the array is null or empty.
                best = i;
            }
        }
        return best;
    }

    public int combine(int x, int y) {
        int g = Integer.bitCount(y ^ x ^ state) ^ 0x14864c0a;
        int h = state * g - g * 344345610;
        int u = 344345610 - (g + x);
        if (u + x >= g) {
            int p = x * g;
            h = p * g + p;
        } else {
            u ^= Integer.rotateRight(u, u & 0x1f);
        }
        int r = g - ((state + g) * 261 + ((h | g) ^ h & 0x13e));
        return Integer.rotateLeft(u, 17) + r ^ h;
    }

    public long gcdMix(int x, int y) {
        int g = x ^ y ^ state;
        int h = Integer.reverse(g) ^ 0x14864d03;
        switch (((g | x) ^ g & 0x3da) & 3) {
            case 0 -> g += 688691718 - (h >> (state & 0x1f));
            case 1 -> g -= (state + g) * 809;
            case 2 -> h = (h << (h & 0x1f)) + 776916489;
            case 3 -> g ^= 344345859 - x + (h + g) * 79;
            default -> {
                g ^= Integer.highestOneBit(x);
                g -= h - 344345859;
            }
        }
        int u = h - (g + 344345859);
        int e = g + (344345859 << (g & 0x1f));
        int w = u + ((344345859 + e) * 177 + (Integer.reverse(u) ^ u));
        int f = 344345859 - (e >> (e & 0x1f));
        // Math.abs is taken on the long, not the int, so x = Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. Adding (e & 0xff) + 1 keeps p in 1..2147483904, so p is
        // never zero and never overflows a long.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        // q gets the same bound, 1..2147483904, so the first p % q can never divide by zero.
        long q = Math.abs((long) y) + (f & 0xff) + 1L;
        // This is Euclid's algorithm, so p ends as gcd of the two offset operands. With e & 0xff =
        // 3 and f & 0xff = 5, inputs 12 and 18 give p = 16 and q = 24, so p ends as 8. The loop
        // always ends because q strictly shrinks toward zero.
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The gcd is at least 1 and fits in 32 bits, so its bits overlap only the low half of the
        // mixed int, which is sign-extended to long before the XOR.
        return p ^ (e ^ Integer.rotateLeft(f, 9) + w);
    }

    /**
     * Same shape as foldLongs, but elements are visited from the last of the first n back to index
     * 0. Reversing the array therefore changes the result.
     */
    public long foldLongsReverse(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345681;
        int g = reverse ^ 0x14864c51;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        for (int i = 0; i < n; i++) {
            // Indexes from n - 1, so with more than 32 elements the walk starts at index 31, not
            // at the true end of the array.
            long v = values[n - 1 - i];
            int value = (int) (v ^ v >>> 32);
            int m = s ^ h;
            int sh = m & 0x1f;
            int d = h - (m >>> sh);
            for (int k = 0; k < 2; k++) {
                if (d - m <= g) {
                    d -= Integer.rotateLeft(g, d & 0x1f) - (state + m) * 615;
                } else {
                    d ^= m + k - (m - k);
                }
            }
            int e = Integer.lowestOneBit(state) ^ d;
            g = e ^ Integer.rotateRight(e, sh) ^ (value ^ d) - (Integer.reverseBytes(m) ^ m);
            h = d ^ ((g | 1) ^ g & 0x3b5) + m;
            s = m + (state * g + g * g);
        }
        return (long) (Integer.rotateLeft(h, 30) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    public long gcdHash(int x, int y) {
        int g = x ^ y ^ state;
        int bitCount = Integer.bitCount(g);
        int h = 344345593;
        int u = bitCount ^ 0x14864bf9;
        for (int r = 0; r < 1; r++) {
            h = (h ^ g << (x & 0x1f)) - ((g | u) ^ g & 0x114);
        }
        int d = u ^ h - h;
        int m = g ^ (Integer.lowestOneBit(d) ^ d);
        int e = (m + m) * 189;
        int k = 3;
        do {
            d ^= (d >> (h & 0x1f)) + (e ^ d);
            e = d - d;
        } while (--k > 0);
        // Both operands are kept at 1 or more by the same abs-on-long plus one offset used in
        // gcdMix, so the Euclid loop below needs no zero check.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (e ^ Integer.rotateLeft(h, 12) + d);
    }

    public List<String> splitChunks(String input) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344346031;
        int g = reverse ^ 0x14864daf;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int m = h + ((s + s) * 943 ^ h * g);
            g -= s ^ Integer.reverse(m);
            int base = state;
            int d = g + g;
            s = d * 681;
            h = m - (m + m - (s + m) * 439);
            switch (s - s & 3) {
                case 0 -> g -= g >>> (c & 0x1f);
                case 1 -> s += Integer.rotateRight(s, h & 0x1f);
                case 2 -> s -= Integer.rotateRight(g, h & 0x1f) + d;
                default -> g -= s - base;
            }
            sb.append(c);
            // A chunk is closed whenever bit 1 of the mix is clear. The characters were read back
            // to front, so the chunks together spell the reversed first 64 chars.
            if (((Integer.rotateLeft(h, 31) + g ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so no character is dropped. Empty input gives an
        // empty list.
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    public int hashStringSeeded(String input, int seed) {
        int m = seed ^ state;
        int bitCount = Integer.bitCount(m);
        int h = 344345405;
        int g = bitCount ^ 0x14864b3d;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int k = 0; k < 2; k++) {
                h -= g - m - Integer.rotateLeft(g, m & 0x1f);
                m -= state * g + (m + m);
            }
            for (int k = 0; k < 2; k++) {
                m ^= ((m | m) ^ m & 0x22f) - (g - g);
                g ^= g << (state & 0x1f);
            }
            g += c ^ m;
            int t = m * h ^ (Integer.highestOneBit(state) ^ h);
            m = t - h - (t << (state & 0x1f));
        }
        return Integer.rotateLeft(h, 16) ^ m ^ g;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345908;
        int g = reverse ^ 0x14864d34;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        // Buckets appear in the order they are first hit, and items are visited from the end of
        // the first n backwards.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            for (int k = 0; k < 2; k++) {
                if (h >> (g & 0x1f) > s) {
                    g += s + g;
                } else {
                    s ^= g;
                }
            }
            int base = state;
            int m = g ^ (h + v) * 127 - (h >>> (base & 0x1f));
            int sh = v & 0x1f;
            int d = m ^ m >> sh;
            g = d * d ^ s + base;
            h = h - h - (s << (base & 0x1f));
            if (g * g == g) {
                s -= Integer.rotateLeft(h, base & 0x1f);
                h += (s << sh) - Integer.rotateLeft(h, state & 0x1f);
            } else {
                s += Integer.lowestOneBit(h) ^ s ^ g * s;
            }
            // Masking with 0x7fffffff before % 8 keeps the bucket in 0..7. A negative left operand
            // would give a negative remainder.
            int bucket = ((Integer.rotateLeft(h, 19) ^ s ^ g) & 0x7fffffff) % 8;
            // Stores v ^ g rather than v, so the original item can only be recovered with the g
            // from this step. LinkedHashMap keeps buckets in first-use order.
            out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    public long[] accumulateLongs(int[] items) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345958;
        int g = reverseBytes ^ 0x14864d66;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int m = g + g * v;
            int base = state;
            h -= m - base;
            int d = m + base * s;
            g = d + (d - v ^ (h ^ s));
            for (int r = 3; r >= 0; r--) {
                if (h - r >= h) {
                    g = Integer.rotateLeft(g, s & 0x1f) ^ h * s;
                } else {
                    s += h >> (g & 0x1f);
                }
            }
            // Subtraction wraps in long arithmetic. out[i] holds the running total after i + 1
            // steps, so out[n-1] reflects every element.
            acc -= (long) (Integer.rotateLeft(h, 25) - g ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public double[] scaleDoubles(double[] items) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345848;
        int g = reverse ^ 0x14864cf8;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE encoding are kept. For 1.0, whose encoding is
            // 0x3FF0000000000000, these bits are 0, so doubles that differ only in the high word
            // mix the same way.
            int bits = (int) Double.doubleToLongBits(items[i]);
            for (int k = 0; k < 4; k++) {
                h = h + (s + g) * 493 - state;
            }
            int m = state * h;
            int sh = s & 0x1f;
            int d = h + (m - Integer.rotateRight(s, sh));
            int e = d ^ d >> (g & 0x1f);
            int f = g ^ s + bits + (g - bits);
            for (int k = 0; k < 4; k++) {
                f ^= Integer.rotateLeft(f, f & 0x1f);
            }
            g = f - (e & 0x204 ^ (e | e) ^ Integer.rotateLeft(s, sh));
            h = Integer.lowestOneBit(bits) ^ g;
            // The multiplier is 1..128 and the divisor |g| + 1 is at least 1, so there is never a
            // division by zero. With both parts at their minimum, the output equals the input. g
            // is widened to double before abs, so Integer.MIN_VALUE does not overflow. NaN and
            // infinities pass through the arithmetic.
            out[i] = items[i] * (((Integer.rotateLeft(h, 14) ^ s ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    public byte[] mixBytes(byte[] bytes, int seed) {
        int m = seed ^ state;
        int reverse = Integer.reverse(m);
        int h = 344345382;
        int g = reverse ^ 0x14864b26;
        int n;
        if (bytes == null) { n = 0; } else { n = Math.min(bytes.length, 32); }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = bytes[i];
            int s = state;
            int d = h - (g ^ h ^ ((m | s) ^ m & 0x20d));
            Integer.rotateLeft(m, s & 0x1f);
            int base = state;
            g = (d + base) * 429;
            int sh = m & 0x1f;
            h = d ^ (m >>> sh ^ ((d | g) ^ d & 0xe6));
            if ((g ^ h) >= 0) {
                m -= Integer.rotateRight(m, sh);
            } else {
                m ^= (base + h) * 835;
            }
            Integer.reverseBytes(h);
            Integer.lowestOneBit(current);
            for (int k = 0; k < 2; k++) {
                h -= g * h - Integer.rotateRight(m, state & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int. The output length matches the
            // input, capped at 32.
            out[i] = (byte) (Integer.rotateLeft(h, 29) + g ^ m);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByHash(int[] items) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345702;
        int g = bitCount ^ 0x14864c66;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int m = h + (s + h ^ (Integer.reverse(g) ^ s));
            s = (Integer.reverse(state) ^ m) - (m + m) * 795;
            for (int k = 0; k < 2; k++) {
                if (((s | g) ^ s & 0x72) < g) {
                    m = (s + s) * 435;
                } else {
                    s = s * m ^ m - s;
                }
            }
            h = m + (m ^ m);
            g ^= g;
            // The sign mask keeps the bucket in 0..8 before the item goes into that bucket's list.
            int bucket = ((Integer.rotateLeft(h, 2) + g ^ s) & 0x7fffffff) % 9;
            out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    public int mixString(String input, int seed) {
        int m = seed ^ state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 344346161;
        int g = reverseBytes ^ 0x14864e31;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int s = state;
            g = m - s - (g + c);
            int u = h - s ^ g - h ^ h;
            int d = u - ((u | u) ^ u & 0x1ed);
            int k = 4;
            do {
                d ^= (g + d) * 895 - (d >> (g & 0x1f));
                m ^= ((m | d) ^ m & 9) + (g + k);
            } while (--k > 0);
            h = (d >>> (state & 0x1f)) + d;
        }
        return Integer.rotateLeft(h, 1) ^ m ^ g;
    }

    public List<Long> buildLongList(int size) {
        int m = state ^ size;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 344345319;
        int g = reverseBytes ^ 0x14864ae7;
        List<Long> out = new ArrayList<>();
        // Size is clamped to 0..64, so a negative size gives an empty list. v counts down from n -
        // 1 to 0.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                if ((g + k) * 449 <= m) {
                    h ^= Integer.highestOneBit(v);
                } else {
                    h += state + g;
                }
            }
            int s = state;
            int d = h - (m + g + ((h | s) ^ h & 0xa3));
            int e;
            if ((d + g) * 903 >= d) {
                e = m + (g - v);
                d ^= g + e ^ d >>> (g & 0x1f);
            } else {
                e = g << (d & 0x1f);
            }
            h = d - Integer.rotateLeft(e, s & 0x1f);
            m = e + ((Integer.lowestOneBit(h) ^ h) - (Integer.bitCount(state) ^ e));
            out.add((long) (Integer.rotateLeft(h, 16) ^ m ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public int[] histogramMod13(String input) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345548;
        int g = reverse ^ 0x14864bcc;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        // Always has 13 bins, even for null or empty input, which gives all zeros.
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int m = state ^ g;
            int d = Integer.highestOneBit(g) ^ h ^ m;
            if ((s ^ s) < d) {
                int rotateRight = Integer.rotateRight(d, h & 0x1f);
                h = (h ^ Integer.lowestOneBit(state)) + rotateRight;
                s = d - d + ((c | d) ^ d & 0x1f6);
            } else {
                d = (d + c) * 673 - h * h;
            }
            g = d - Integer.rotateLeft(s, s & 0x1f);
            int k = 2;
            do {
                if (state + s == g) {
                    g ^= h + s;
                } else {
                    h ^= (s + s) * 625 ^ g + g;
                }
            } while (--k > 0);
            h ^= h - h + (g ^ h);
            // The index is in 0..12 after clearing the sign bit. Each character adds (g & 3) + 1,
            // which is 1..4, so the counts sum to between n and 4n.
            out[((Integer.rotateLeft(h, 28) ^ s ^ g) & 0x7fffffff) % 13] += (g & 3) + 1;
        }
        return out;
    }

    public int[] selectionSort(int[] items, boolean descending) {
        int s = state;
        Integer.reverse(s);
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        // The output length is min(items.length, 32), and the array is filled with mixed values
        // before sorting.
        int[] out = new int[n];
        int h = 344345915;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int m = s + v;
            int d = s ^ v ^ m * 919;
            int e = h + (s >>> (d & 0x1f) ^ s >>> (h & 0x1f));
            for (int k = 0; k < 4; k++) {
                int sh = e & 0x1f;
                if (Integer.rotateRight(d, sh) == e) {
                    e = s << sh ^ ((s | s) ^ s & 0x328);
                } else {
                    d -= state ^ s ^ (Integer.highestOneBit(e) ^ d);
                }
            }
            int f = m + (d ^ v);
            switch (f << (f & 0x1f) & 3) {
                case 0 -> d -= state + d - (d + f) * 763;
                case 1 -> f += (state + d) * 627;
                default -> s += Integer.lowestOneBit(state) ^ f;
            }
            h = f - (Integer.reverse(state) ^ d);
            int t = d - state * s;
            out[i] = Integer.rotateLeft(h, 13) - t ^ s;
        }
        // Plain selection sort on the mixed values, ascending or descending. Ties keep no
        // particular order, which does not matter for ints. It costs O(n²) but n is at most 32.
        for (int si = 0; si < n - 1; si++) { int mi = si; for (int sj = si + 1; sj < n; sj++) { boolean swap; if (descending) swap = out[sj] > out[mi]; else swap = out[sj] < out[mi]; if (swap) mi = sj; } if (mi != si) { int tmp = out[si]; out[si] = out[mi]; out[mi] = tmp; } }
        return out;
    }

    public int[] insertionSort(int[] items, boolean descending) {
        int s = state;
        Integer.reverse(s);
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        int[] out = new int[n];
        int h = 344345395;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int m = s << (state & 0x1f) ^ Integer.rotateLeft(h, v & 0x1f);
            int d = m - Integer.rotateRight(m, h & 0x1f);
            for (int r = 0; r < 1; r++) {
                if ((state ^ d) < 19) {
                    h += (Integer.highestOneBit(d) ^ s) - Integer.rotateRight(h, state & 0x1f);
                } else {
                    d = h + r;
                }
            }
            s -= s ^ v ^ s + d;
            int e = d - (state + s) * 363;
            out[i] = Integer.rotateLeft(h, 22) ^ s ^ e;
        }
        // Insertion sort. It stops shifting at the first element that is not out of order, so
        // equal values keep their relative order.
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean shift; if (descending) shift = out[j] < key; else shift = out[j] > key; if (!shift) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    public Map<String, Integer> countOccurrences(String[] items) {
        int s = state;
        Integer.reverse(s);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 344346162;
        for (int i = 0; i < n; i++) {
            String entry = items[i];
            // A null entry hashes as 0 here and is named "" below, rather than throwing.
            int hash = entry == null ? 0 : entry.hashCode();
            int sh = s & 0x1f;
            int m = h >> sh;
            for (int k = 0; k < 2; k++) {
                h += m >> (h & 0x1f) <= 13 ? h - m : Integer.rotateLeft(s, state & 0x1f);
            }
            int d = m + Integer.rotateLeft(h, sh);
            h ^= s << (d & 0x1f);
            int e = ((s | h) ^ s & 0x3e2) + s * h ^ d;
            if (((state | e) ^ e & 0x3ba) > e) {
                int twice = s + s;
                h = h + twice * 429 ^ twice + (e - s);
            } else {
                e ^= Integer.rotateRight(e, hash & 0x1f) + (e - s);
            }
            String raw = items[i];
            // The key is the trimmed entry (null becomes "") plus the hex form of a 5-bit value,
            // one or two digits in "0".."1f". For example "a" with suffix value 0x1a becomes
            // "a1a". The suffix depends on the running h, e and s, so equal entries can be counted
            // under different keys.
            String name = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - e ^ s) & 0x1f);
            // The first sighting stores 1 and later sightings add 1, so every stored count is at
            // least 1.
            Integer count = out.get(name);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    public long foldMatrix(int[][] matrix) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345763;
        int g = reverse ^ 0x14864ca3;
        // At most 16 rows and 16 columns are read. Null rows are skipped rather than throwing.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    // Each row is walked from column n - 1 down to 0.
                    int v = matrix[i][n - 1 - j];
                    int m = g + (h + h + h * g);
                    s -= m >>> (v & 0x1f);
                    h = ((m | s) ^ m & 0x136) - Integer.rotateRight(s, m & 0x1f);
                    g = m + (h + m);
                    for (int k = 0; k < 4; k++) {
                        if (s + g <= k) {
                            s ^= (state | h) ^ h & 0xe1;
                        } else {
                            g ^= h - g - (g - h);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    public int indexOfMatch(int[] items, int target) {
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int h = 344345451;
        int g = reverse ^ 0x14864b6b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int[] va = {m - state, Integer.reverse(m) ^ g, g ^ h};
            for (int j = 0; j < 3; j++) {
                g += (state | h) ^ h & 0x2da ^ (va[j] + m) * 375;
            }
            int sh = v & 0x1f;
            int d = (h + (Integer.rotateLeft(g, sh) + (m << sh))) * m;
            h = (g + v) * 855;
            int e = d - d * g;
            m = e - (Integer.reverse(v) ^ e);
            // Also returns the last match, scanning every element.
            if ((Integer.rotateLeft(h, 21) - g ^ m) == target) { best = i; }
        }
        return best;
    }

    public long mixMatrix(int[][] matrix) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345289;
        int g = bitCount ^ 0x14864ac9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    // Reads the row back to front, as foldMatrix does, so column order matters.
                    int m = s ^ (matrix[i][n - 1 - j] + h ^ h >>> (s & 0x1f)) ^ h * h;
                    int base = state;
                    h = g + base;
                    switch (g + g & 3) {
                        case 0 -> h = (h + m) * 251;
                        case 1 -> h += (h + h) * 159;
                        case 2 -> g ^= (m >> (h & 0x1f)) + (m + m) * 37;
                        case 3 -> h ^= h ^ m;
                        default -> g += (m + base) * 493 - m * base;
                    }
                    int d = m - Integer.rotateRight(h, base & 0x1f);
                    int cur = state;
                    s = h * cur - (d & 0x335 ^ (cur | d));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    public int findHashIndex(int[] keys, int target) {
        int m = state ^ target;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 344345758;
        int g = reverseBytes ^ 0x14864c9e;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            if ((keys[i] + h) * 45 != g) {
                m *= m;
                g ^= h - m - m * m;
            } else {
                h = (g ^ g) - (h ^ m);
            }
            int d = m - Integer.rotateLeft(h, m & 0x1f);
            int s = state;
            int e = d - ((d + g) * 223 + g * s) - (h + s - (Integer.reverseBytes(s) ^ h));
            m = ((Integer.lowestOneBit(h) ^ e) >= h ? e ^ h + e : e + (state + g ^ ((h | e) ^ h & 0x145))) - g;
            // The last matching position is kept, and the scan always runs through all n keys
            // without stopping early.
            if ((Integer.rotateLeft(h, 7) - g ^ m) == target) { found = i; }
        }
        return found;
    }

    public int searchIndex(int[] keys, int target) {
        int reverse = Integer.reverse(state ^ target);
        int h = 344345665;
        int g = reverse ^ 0x14864c41;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            int m = h ^ h - h;
            int rotateLeft = Integer.rotateLeft(g, g & 0x1f);
            h = m - ((rotateLeft | m) ^ rotateLeft & 0x187);
            int r = 4;
            do {
                g += rotateLeft ^ h;
                h ^= g + rotateLeft;
            } while (--r > 0);
            if (g - rotateLeft >= 30) {
                int turned = Integer.rotateLeft(g, state & 0x1f);
                rotateLeft = turned ^ ((state | h) ^ h & 0x3d2) + (turned + g) * 761;
            } else {
                int sh = rotateLeft & 0x1f;
                h = (g >> sh) - (g << sh);
            }
            // Records the last i whose mixed value equals target. At most 32 keys are examined.
            if ((rotateLeft ^ Integer.rotateLeft(h, 20) - g) == target) { found = i; }
        }
        return found;
    }

    public String mixToString(String input) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344346145;
        int g = bitCount ^ 0x14864e21;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(h, g & 0x1f) >= k) {
                    h ^= state * s;
                } else {
                    g = (g >>> (k & 0x1f)) + (s - state);
                }
            }
            h -= Integer.rotateRight(s + (Integer.rotateRight(s, state & 0x1f) - (Integer.bitCount(g) ^ h)), g & 0x1f);
            s = h * g;
            out.append((char) (((Integer.rotateLeft(h, 8) ^ s ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long gcdCombine(int x, int y) {
        int g = x ^ y ^ state;
        int reverseBytes = Integer.reverseBytes(g);
        int h = 0x14864b44 ^ reverseBytes;
        int u = g - (g * x + reverseBytes);
        int m = (u + h) * 241 ^ ((h | h) ^ h & 0xf3);
        Integer.rotateLeft(h, x & 0x1f);
        for (int k = 0; k < 4; k++) {
            h = h + m ^ ((u | m) ^ u & 0xfa);
        }
        int d = m - Integer.rotateRight(m, m & 0x1f);
        int e = h ^ d + u;
        int f = e ^ ((e | u) ^ e & 0x14b) + (e - u);
        // The offsets come from u and d, so the gcd depends on state as well as on x and y. Equal
        // x and y still give p = q, and the loop ends after one step.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (u ^ Integer.rotateLeft(d, 16) + f);
    }

    public List<String> splitWords(String input) {
        int s = state;
        int g = Integer.bitCount(s) ^ 0x14864cd8;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            g ^= Integer.rotateLeft(s, state & 0x1f) + 344345792;
            int k = 2;
            do {
                s = (s - ((0x14864cd8 | g) ^ 0x80) + g) * 969;
            } while (--k > 0);
            int m = s - (s - c - (g ^ s));
            s = m + ((Integer.reverseBytes(m) ^ g) - (344345816 - c));
            for (int t = 0; t < 4; t++) {
                s -= g - c;
                g -= ((g | t) ^ g & 0x93) + Integer.rotateRight(344345816, s & 0x1f);
            }
            sb.append(c);
            // The chunks concatenate back to exactly the first 64 input chars, in order.
            if (((Integer.rotateLeft(344345816, 25) ^ s ^ g) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    public String encodeString(String input) {
        int s = state;
        int g = Integer.bitCount(s) ^ 0x14864b1e;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int m = s ^ ((input.charAt(i) | g) ^ g & 0xf7);
            for (int k = 0; k < 2; k++) {
                m ^= g - m ^ ((m | g) ^ m & 0x2f6);
            }
            s = m + (((state | m) ^ m & 0x301) - Integer.rotateLeft(m, g & 0x1f)) ^ g - g;
            out.append((char) (((Integer.rotateLeft(344345374, 13) ^ s ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long hashLongs(long[] values) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345448;
        int g = bitCount ^ 0x14864b68;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int m = h ^ (h + h) * 239;
            int d = s - (s << (g & 0x1f));
            g += Integer.rotateRight(g, state & 0x1f) + g * g;
            int e = (d + g) * 915;
            s = e + (m * e + (m + m));
            int f = m - (Integer.rotateLeft(g, g & 0x1f) - g * g);
            h = f + (state + f) * 499;
        }
        return (long) (Integer.rotateLeft(h, 4) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    public int scrambleInt(int x) {
        // A new hasher is created on every call, so nothing is shared between calls.
        ScrambleHasher h = new ScrambleHasher();
        int mixed = h.mixP(x);
        int m = state ^ mixed;
        int g = Integer.reverseBytes(m) ^ 0x14864bb5;
        int s = state;
        int u = 344345525 - (m + 344345525 + (344345525 >>> (s & 0x1f)));
        int d = m ^ m >> (u & 0x1f);
        int e = u << (g & 0x1f);
        switch (e - u & 3) {
            case 0 -> u += d + d + (u - u);
            case 1 -> e += d ^ d ^ (u ^ s);
            default -> d -= mixed + d;
        }
        int f = d + ((e ^ d) - (e - s));
        return Integer.rotateLeft(u * u, 11) + e ^ f;
    }

    public int locateMatch(int[] items, int target) {
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int h = 344345774;
        int g = reverse ^ 0x14864cae;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            Integer.highestOneBit(g);
            int d = (m + v) * 579;
            m -= Integer.rotateLeft(h, m & 0x1f);
            if (d >>> (m & 0x1f) > d) {
                h = h + d * h - ((d | d) ^ d & 0xb5);
            } else {
                d = (m | m) ^ m & 0x324;
            }
            g = d - ((v ^ h) + (d + m));
            // Records the last match, and -1 is returned if none is found.
            if ((Integer.rotateLeft(h, 22) - g ^ m) == target) { best = i; }
        }
        return best;
    }

    public String mixStringChars(String input) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int h = 344345580;
        int g = bitCount ^ 0x14864bec;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int m = s ^ h + c + (h >> (s & 0x1f));
            switch (m << (c & 0x1f) & 3) {
                case 0 -> h = g + m;
                case 1 -> g ^= state * h;
                case 2 -> h = (h + state) * 721;
                case 3 -> h ^= (Integer.reverse(h) ^ h) - (h - g);
                default -> g += Integer.rotateLeft(h, m & 0x1f);
            }
            s = m ^ (Integer.reverseBytes(h) ^ m);
            int rotateRight = Integer.rotateRight(h + (Integer.bitCount(h) ^ g), state & 0x1f);
            h = rotateRight - (state ^ rotateRight);
            out.append((char) (((Integer.rotateLeft(h, 30) - g ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixPair(int x, int y) {
        int g = y ^ x ^ state;
        int bitCount = Integer.bitCount(g);
        int h = bitCount ^ 0x14864d2d;
        int u = g + (344345901 - state ^ h * g);
        int m = bitCount ^ 0x14864d2d;
        int d = m + (h + h - (Integer.highestOneBit(x) ^ m));
        for (int k = 0; k < 3; k++) {
            h ^= d;
            d = (d + h) * 287;
        }
        int e = u - ((h | u) ^ h & 0x378 ^ (state ^ d));
        return Integer.rotateLeft(d, 30) ^ e ^ h;
    }

    public long gcdFold(int x, int y) {
        int g = x ^ y ^ state;
        int h = Integer.reverseBytes(g) ^ 0x14864ae4;
        int u = h ^ Integer.rotateLeft(g, g & 0x1f) - 344345316 * h;
        int m = 344345316 - g * x;
        int s = state;
        switch (m << (s & 0x1f) & 3) {
            case 0 -> {
                int sh = m & 0x1f;
                m = Integer.rotateLeft(u, sh) + (g >> sh);
            }
            case 1 -> u -= Integer.rotateLeft(m, s & 0x1f);
            case 2 -> m -= (s ^ u) + (Integer.reverse(m) ^ u);
            default -> g = Integer.lowestOneBit(x) ^ m ^ u * m;
        }
        int base = state;
        if (g + base != x) {
            m += (u >>> (x & 0x1f)) - Integer.rotateRight(g, u & 0x1f);
            u ^= u >>> (m & 0x1f) ^ (g ^ m);
        } else {
            g ^= (base + g) * 997 ^ (u + u) * 537;
        }
        int d = u - ((Integer.lowestOneBit(state) ^ g) + (g + g)) - (m - g ^ state * m);
        int e = g ^ d - g;
        // Here the second offset comes from m after the switch and if-branch, so reordering those
        // steps changes which numbers the gcd is taken of.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (m & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (e ^ Integer.rotateLeft(m, 22) + d);
    }

    public int[] sortInts(int[] items, boolean descending) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344346133;
        int g = reverseBytes ^ 0x14864e15;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int c = items[i];
            int[] va = new int[4];
            va[0] = g - state;
            va[1] = h - h;
            va[2] = Integer.rotateRight(s, h & 0x1f);
            int sh = g & 0x1f;
            va[3] = h >>> sh;
            for (int j = 0; j < 4; j++) {
                int w = va[j];
                s ^= ((h | w) ^ h & 0x3e3) - (s << (w & 0x1f));
            }
            int d = h ^ ((g | g) ^ g & 0x97 ^ (h ^ h));
            if (((d | s) ^ d & 0x269) != s) {
                d -= s << (state & 0x1f);
                g = Integer.rotateLeft(d, sh);
            } else {
                s += c * s ^ s + d;
            }
            h = d ^ (d >> (s & 0x1f)) - (d + g);
            s ^= Integer.reverse(g) ^ h;
            out[i] = Integer.rotateLeft(h, 10) ^ s ^ g;
        }
        // The same insertion sort as insertionSort, applied to this method's own mixed values. The
        // output holds mixed values, not the input items.
        for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0) { boolean shift; if (descending) shift = out[j] < key; else shift = out[j] > key; if (!shift) break; out[j + 1] = out[j]; j--; } out[j + 1] = key; }
        return out;
    }

    public List<Long> buildLongSeq(int size) {
        int m = state ^ size;
        int bitCount = Integer.bitCount(m);
        int h = 344345545;
        int g = bitCount ^ 0x14864bc9;
        List<Long> out = new ArrayList<>();
        // The same 0..64 clamp as buildLongList. Each element packs a high word with the low 32
        // bits of h.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            switch ((h ^ g) & 3) {
                case 0 -> m ^= g - h;
                case 1 -> g = Integer.reverse(v) ^ m;
                case 2 -> m -= v ^ h ^ m * m;
                default -> m += (state | h) ^ h & 0x10a;
            }
            g += Integer.rotateLeft(g, h & 0x1f);
            int d = h + (state + h);
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateLeft(m, m & 0x1f) == 24) {
                    m -= (d | m) ^ d & 0x391;
                } else {
                    g ^= d ^ r;
                }
            }
            h = d + (g * g - (d - g));
            out.add((long) (Integer.rotateLeft(h, 28) - g ^ m) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public long gcdLong(int x, int y) {
        int g = x ^ y ^ state;
        int h = Integer.reverseBytes(g) ^ 0x14864ba9;
        int u = g + ((344345513 + h) * 177 + ((g | g) ^ g & 0x385));
        int m = 344345513 - ((h ^ u) - 344345249);
        int d = Integer.rotateLeft(u, state & 0x1f) ^ (u ^ m);
        for (int k = 0; k < 4; k++) {
            d ^= Integer.lowestOneBit(m) ^ d ^ m - m;
        }
        int e = u + ((d | x) ^ d & 0x5a);
        // The operands are formed as in the other gcd methods, so they are always at least 1.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (m & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (e ^ Integer.rotateLeft(m, 30) - d);
    }

    public byte[] mixBytesSeeded(byte[] bytes, int seed) {
        int reverseBytes = Integer.reverseBytes(seed ^ state);
        int h = 344345634;
        int g = reverseBytes ^ 0x14864c22;
        int n;
        if (bytes == null) { n = 0; } else { n = Math.min(bytes.length, 32); }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] va = new int[3];
            byte c = bytes[i];
            int m = h - h + Integer.rotateRight(h, h & 0x1f);
            int d = m ^ m - c + ((g | g) ^ g & 0x26);
            // c is a signed byte, so values 0x80..0xff enter the product as negative numbers.
            h = h * c + (g - g);
            int s = state;
            int e = d + h ^ h - s;
            int f = d ^ (h ^ e);
            int w = f ^ ((f | f) ^ f & 0x12c);
            va[0] = w + c;
            va[1] = h + w;
            va[2] = (s + h) * 489;
            for (int j = 0; j < 3; j++) {
                e -= va[j] + h;
            }
            g = e ^ c;
            // Only the low 8 bits survive the cast, so higher bits of the mix influence later
            // bytes only through h and g.
            out[i] = (byte) (Integer.rotateLeft(h, 30) ^ w ^ g);
        }
        return out;
    }

    public int rotatePair(int x, int y) {
        int g = y ^ x ^ state;
        int h = Integer.reverseBytes(g) ^ 0x14864c77;
        int u;
        if (g * h < h) {
            u = 344345719 - Integer.rotateLeft(344345719, x & 0x1f);
            h ^= (g ^ u) - (state + u) * 669;
        } else {
            // The shift applies first: 0x14864c77 ^ state ^ (h << 23).
            u = 0x14864c77 ^ state ^ h << 23;
        }
        // Reads as (u >>> (x & 0x1f)) ^ (rotateLeft(u, 28) - h), because - binds tighter than ^.
        return u >>> (x & 0x1f) ^ Integer.rotateLeft(u, 28) - h;
    }

    public int[] histogramMod9(String input) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345407;
        int g = reverseBytes ^ 0x14864b3f;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int r = 1; r >= 0; r--) {
                if (g + r < h) {
                    s = h << (g & 0x1f);
                } else {
                    h += g ^ r;
                }
            }
            int m = s ^ (h ^ g) + (g + s);
            int d = m - ((state | m) ^ m & 0x55);
            h += Integer.bitCount(d) ^ d;
            s = d + (d + d) * 703;
            // Nine bins. Each of the first 64 characters adds 1..4 to one bin, so a 10-character
            // input totals 10..40.
            out[((Integer.rotateLeft(h, 13) + g ^ s) & 0x7fffffff) % 9] += (g & 3) + 1;
        }
        return out;
    }

    public long[] prefixLongs(int[] values) {
        int bitCount = Integer.bitCount(state);
        int h = 344345525;
        int g = bitCount ^ 0x14864bb5;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        long[] out = new long[n];
        long p = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = Integer.rotateLeft(g, h & 0x1f) - (h + g) + (Integer.lowestOneBit(h) ^ g);
            g ^= (h >> (v & 0x1f)) + h * h;
            h -= m - h;
            // A running XOR, so each out[i] combines every earlier step, and a later element never
            // changes earlier entries.
            p ^= (long) (m ^ g ^ Integer.rotateLeft(h, 17) ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = p;
        }
        return out;
    }

    public String mixReverse(String input) {
        int bitCount = Integer.bitCount(state);
        int h = 344345277;
        int g = bitCount ^ 0x14864abd;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            g = (g + g) * 985;
            int rotateRight = Integer.rotateRight(h, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                int s = state;
                if ((g + s) * 797 < rotateRight) {
                    h = Integer.bitCount(c) ^ rotateRight;
                } else {
                    h += ((s | g) ^ g & 0x313) - (h + rotateRight);
                }
            }
            int d = rotateRight + g;
            if (d >= h) {
                h -= (g << (c & 0x1f)) - (Integer.highestOneBit(g) ^ h);
                rotateRight -= (c + g) * 409 - d;
            } else {
                h -= Integer.rotateLeft(rotateRight, h & 0x1f) ^ g * rotateRight;
            }
            out.append((char) (((Integer.rotateLeft(h, 3) ^ rotateRight ^ g) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String[] splitTokens(String input) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345922;
        int g = reverseBytes ^ 0x14864d42;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // sel 1 and 2 leave g and s untouched. Only 0 and 3 change them before h is
            // recomputed.
            int sel = (g ^ c) & 3;
            if (sel == 0) {
                g += h * h;
            } else if (sel != 1 && sel != 2) {
                s += Integer.rotateRight(g, c & 0x1f) ^ s + g;
            }
            int rotateLeft = Integer.rotateLeft(g, state & 0x1f);
            int base = state;
            h = rotateLeft - (s + base) * 805 ^ (s << (base & 0x1f) ^ (s ^ s));
            for (int t = 0; t < 2; t++) {
                g += Integer.rotateLeft(h, c & 0x1f);
                h = s << (h & 0x1f) ^ (Integer.lowestOneBit(state) ^ s);
            }
            int cur = state;
            s -= h * h + (s ^ cur);
            g = Integer.rotateRight(g, cur & 0x1f);
            sb.append(c);
            // A split happens after the current char, so no token is empty.
            if (((Integer.rotateLeft(h, 20) ^ s ^ g) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        // Returns the chunks as an array in the order they were produced.
        return out.toArray(new String[out.size()]);
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = state;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty result before the prefix is examined. A null prefix is then
        // treated as "".
        if (input == null) { return out; }
        if (prefix == null) { prefix = ""; }
        int h = 344346171;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = h * kh - (h - state);
            Integer.reverseBytes(m);
            // Each row reads at most its first 16 entries.
            Integer.bitCount(kh);
            for (int j = 0; j < 2; j++) {
                m = h - state ^ (s + h) * 415;
            }
            s = s - (m + m) ^ (state ^ h);
            for (int r = 3; r >= 0; r--) {
                if (((m | r) ^ m & 0x291) > s) {
                    h += m ^ h;
                } else {
                    h -= s >>> (h & 0x1f) ^ Integer.rotateLeft(m, state & 0x1f);
                }
            }
            // String.valueOf turns a null key or value into "null". Two entries producing the same
            // key leave only the later value, and entries are written in the input map's iteration
            // order.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 5) + m ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] items) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345571;
        int g = reverseBytes ^ 0x14864be3;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        // TreeMap makes the buckets iterate in ascending key order, 0..12, regardless of the order
        // they were filled.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int m = s + (s + v);
            int d = h ^ Integer.highestOneBit(m);
            for (int r = 1; r >= 0; r--) {
                if (g + d == r) {
                    g = g * d ^ Integer.rotateRight(m, g & 0x1f);
                } else {
                    g ^= (g << (m & 0x1f)) + (d - m);
                }
            }
            int e = d - v + g * g;
            int f;
            if ((Integer.reverse(e) ^ m) <= v) {
                e += (e ^ g) - (g + g);
                f = g ^ g;
            } else {
                f = g + v - Integer.rotateRight(e, e & 0x1f);
            }
            h = e - f;
            s = (state + g) * 127 - ((m ^ (g + m) * 499) + h);
            // Bucket index in 0..12. The sign bit is cleared first so % cannot return a negative
            // index.
            int bk = ((Integer.rotateLeft(h, 22) - g ^ s) & 0x7fffffff) % 13;
            out.computeIfAbsent(bk, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }

    public long foldLongPairs(long[] values) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 344345271;
        int g = reverseBytes ^ 0x14864ab7;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int value = (int) (v ^ v >>> 32);
            int base = state;
            g = ((s | h) ^ s & 0x216) + (h + base);
            h = (h + g) * 523 + base * h;
            for (int r = 3; r >= 0; r--) {
                if (((s | s) ^ s & 0x17a) <= r) {
                    g = Integer.reverseBytes(value) ^ s;
                } else {
                    g += h ^ h;
                }
            }
            s -= (Integer.reverse(h) ^ h) - (g >>> (value & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 6) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    public double[] mixDoubles(double[] values) {
        int s = state;
        Integer.reverse(s);
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        double[] out = new double[n];
        int h = 344345628;
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's bit pattern, as scaleDoubles does.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = Integer.bitCount(bits) ^ h;
            int k = 2;
            do {
                h = h + s + (s + bits);
                s ^= h + h;
            } while (--k > 0);
            int d = h ^ s + h + (bits ^ h);
            h = d - ((s | m) ^ s & 0x1c2 ^ d * s);
            // The divisor |m| + 1 is at least 1. m depends only on the bit count and the running
            // h, not on the input's sign.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) - m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public long foldLongArray(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345456;
        int g = reverse ^ 0x14864b70;
        int n;
        if (values == null) { n = 0; } else { n = Math.min(values.length, 32); }
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int value = (int) (v ^ v >>> 32);
            int m = g - (s * value + (Integer.lowestOneBit(h) ^ g));
            int d = h + (((s | value) ^ s & 0x330) + (s - value));
            int base = state;
            h = d ^ (d ^ m ^ (d + base) * 939);
            int sh = h & 0x1f;
            switch (h >>> sh & 3) {
                case 0 -> m += (s | m) ^ s & 0x211 ^ (base + h) * 813;
                case 1 -> s += Integer.rotateRight(s, sh) ^ h << sh;
                case 2 -> h += (m ^ h) + (m >>> sh);
                case 3 -> s += Integer.rotateLeft(s, base & 0x1f);
                default -> h += m * s - (m - h);
            }
            if (((state | m) ^ m & 0x20) != m) {
                m ^= s + value + (Integer.lowestOneBit(s) ^ m);
                h -= value;
            } else {
                s ^= s * h;
            }
            int e = m - (h * s ^ (s ^ s));
            g = e - (e - value - (Integer.highestOneBit(h) ^ h));
        }
        return (long) (Integer.rotateLeft(h, 5) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> bucketByMod13(int[] items) {
        int s = state;
        int reverse = Integer.reverse(s);
        int h = 344345803;
        int g = reverse ^ 0x14864ccb;
        int n;
        if (items == null) { n = 0; } else { n = Math.min(items.length, 32); }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int m = h + (s - g ^ (g ^ h));
            h = m + (m + s) * 153;
            int d;
            if (h << (v & 0x1f) > 19) {
                d = g + ((s >>> (g & 0x1f)) - (g ^ h)) ^ Integer.rotateLeft(s, h & 0x1f);
            } else {
                d = g + (state * h - (s + g) * 307);
            }
            g = d - Integer.rotateRight(s, d & 0x1f);
            // Bucket index in 0..12, and the items are visited in reverse of their array order.
            int bk = ((Integer.rotateLeft(h, 7) ^ s ^ g) & 0x7fffffff) % 13;
            out.computeIfAbsent(bk, kk -> new ArrayList<>()).add(v ^ g);
        }
        return out;
    }
}
