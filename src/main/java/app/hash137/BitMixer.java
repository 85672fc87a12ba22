/*
 * Turns ints, strings, byte and double arrays, int matrices, string arrays and maps into seeded
 * derived values: mixed bytes, scrambled strings, packed longs, bucket maps, histograms, match
 * indexes and sorted derived arrays. Each method starts from the public seed, plus its key, count
 * or arguments where it takes them, and keeps a few local ints (mostly h, a and b). For each input
 * element, it stirs them with rotations, shifts, multiplications and xors, then reads its output
 * from their final or per-step values. No method writes a field. Calls therefore share no state
 * and may run in any order, but each result depends on the value seed holds at the time of the
 * call. Inputs are capped at 32 array elements, 64 characters, 16×16 matrix cells and counts
 * clamped to 0..64, and a null input becomes empty.
 */
package app.hash137;

import app.hash122.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded bit-mixing helpers over ints, strings and arrays.
public final class BitMixer {

    /**
     * Assigned once, by the only constructor, and never changed afterwards.
     */
    public final long salt;
    /**
     * Public and mutable. Every method reads it, so assigning a new value changes the output of
     * all later calls, while earlier results stay as they were.
     */
    public int seed = 752520;

    public BitMixer() {
        salt = 867038381L;
    }

    /**
     * Carries d, c and b from byte to byte, so each output byte depends on the key, the seed and
     * every input byte up to its position. A null input gives an empty array, and input past 32
     * bytes is ignored.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int d = key ^ seed; int c = 867039265;
        int b = Integer.reverse(d) ^ 0x33adf821;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            d ^= d * d - (b - c);
            int dd = d + d;
            // Masking to five bits gives a rotation distance of 0..31 even for negative bytes; for
            // example, v = -1 gives r = 31.
            int r = v & 31;
            int t = dd - Integer.rotateRight(b, r);
            // The low two bits choose the branch. Values 2 and 3 both go to the default, which
            // rotates t by the seed's low five bits.
            switch ((c + t) * 407 & 3) {
                case 0: d += (d + v) * 189; break;
                case 1: c += dd * 277 + (Integer.reverse(c) ^ d); break;
                default: t ^= Integer.rotateRight(t, seed & 31); break;
            }
            c += (v + t) * 205 ^ ((t | c) ^ t & 0x42);
            b = t ^ (c >>> r ^ Integer.rotateRight(d, c & 31));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ d ^ b);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation equals that
     * prefix. Each piece holds at least one character, because a piece is only closed right after
     * a character is appended. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf7fc;
        int b = 867039228;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a ^= h * seed - Integer.rotateRight(h, seed & 31);
            int x = b << (h & 31) ^ h - c;
            for (int j = 3; j > 0; j--) {
                // Runs three times with shift distances 3, 2 and 1, either lowering a or folding a
                // into x, depending on how a compares with its own shifted value.
                if (a >> (j & 31) >= a) a -= Integer.lowestOneBit(seed) ^ b;
                else x = (x + a) * 891 ^ b - b;
            }
            b -= seed * x - Integer.rotateLeft(a, b & 31);
            int y = x + (b >> (seed & 31));
            switch (a >> (seed & 31) & 3) {
                case 0: y ^= Integer.rotateRight(a, a & 31); break;
                case 1: y = b - y ^ (b ^ b); break;
                case 2: b -= Integer.lowestOneBit(y) ^ y; break;
                case 3: b ^= ((b | c) ^ b & 0x231) - y * c; break;
                default: y = (y ^ b) + ((a | y) ^ a & 0x275); break;
            }
            // The new h feeds the next character's a and x updates, chaining each split decision
            // to every earlier character.
            h = y - ((y + y) * 445 ^ y + b);
            cur.append(c);
            // a chunk ends wherever the mixed state's low bit is clear
            if (((Integer.rotateLeft(b, 1) ^ h ^ a) & 1) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last split point as a final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list. Each
     * element is packed from state carried over from the previous one.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count; Integer.reverseBytes(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int b = 867039127;
        for (int i = 0; i < n; i++) {
            // Counts down from n-1 to 0; for count = 3, k takes 2, 1, 0.
            int k = n - 1 - i;
            int t = a - b ^ (seed ^ a) ^ b + b;
            for (int j = 4; j > 0; j--) {
                b += t + t - a * a; t ^= seed + t;
            }
            int u = t + ((k + a) * 601 + (Integer.bitCount(seed) ^ a));
            b = Integer.rotateLeft(u, (b ^ t >>> (t & 31)) & 31);
            // The upper 32 bits come from rotateLeft(b,3)^a^u and the lower 32 from b. The mask
            // stops sign extension; for example, b = -1 contributes 0x00000000FFFFFFFF instead of
            // -1L, which would flip every upper bit.
            out.add(((long) (Integer.rotateLeft(b, 3) ^ a ^ u) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns one value per input element, up to 32. Each value is the input multiplied by a
     * state-derived factor and divided by another, so zero stays zero, and NaN or infinite inputs
     * stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] in) {
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf586;
        int b = 867038598;
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the double's raw bit pattern feed the mixing.
            int x = (int) Double.doubleToLongBits(in[i]);
            int p = b - (a >> (seed & 31));
            int q = a + ((Integer.bitCount(a) ^ a) + ((h | a) ^ h & 0x39D)) + (Integer.reverseBytes(h) ^ h);
            b = p + ((q + q) * 133 - (p + h) * 363);
            for (int j = 3; j > 0; j--) {
                h = h + (h + x) + (b + b) * 199;
            }
            int r = b * h;
            a = q ^ (h + h ^ r);
            switch (a - x & 3) {
                case 0: h += r + h * h; break;
                case 1: b -= a + h - (Integer.lowestOneBit(x) ^ h); break;
                case 2: a = x + b + b * b; break;
                case 3: b += Integer.reverseBytes(b) ^ a ^ (b ^ a); break;
                default: h += a - h; break;
            }
            // The masked term is 0..127, so the multiplier is 1..128. Converting a to double
            // before Math.abs keeps the divisor positive even for Integer.MIN_VALUE. For example,
            // in = 2.0 with a mask value of 5 and a = -3 gives 2.0 × 6 / 4 = 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(b, 24) ^ h ^ a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last to the first and adds to one of 11 counters per
     * character. A null or empty string leaves all counters at zero.
     */
    public int[] charHistogram(String s) {
        int h = seed; int a = Integer.reverseBytes(h) ^ 0x33adf4b1;
        int b = 867038385;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h -= h ^ a;
            int t = b - (Integer.reverse(c) ^ h ^ b - h);
            if ((a + 1) * 537 == 1) a = (a & 0x377 ^ (a | t)) - Integer.rotateRight(h, t & 31);
            else t ^= Integer.highestOneBit(a) ^ t;
            b = t - a * a;
            // Clearing the sign bit before % 11 keeps the bucket index in 0..10.
            int v = ((Integer.rotateLeft(b, 6) ^ h ^ a) & 0x7FFFFFFF) % 11;
            // Each character adds between 1 and 4, so the counters sum to between n and 4n.
            out[v] += (a & 3) + 1;
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Rows may differ in length, null rows are
     * skipped, and a null or empty matrix returns the packed initial state.
     */
    public long hashMatrix(int[][] m) {
        int h = seed; int a = Integer.reverseBytes(h) ^ 0x33adf727;
        int b = 867039015;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int x = m[i][j];
                // a ^ a is zero, so w[0] is always zero, and the first shift in the loop below
                // uses distance 0.
                int z = a ^ a;
                h ^= b + b + z;
                int y = b + (b - b ^ b << (b & 31));
                // In 32-bit arithmetic a + x equals x only when a is zero, whatever x is, so this
                // branch depends on a alone.
                if (a + x == x) { y = (y ^ Integer.rotateRight(y, h & 31)) + h; }
                else { h = Integer.rotateRight(a, a & 31); }
                int[] w = new int[3];
                w[0] = z;
                b = y + ((a << (seed & 31)) - h * y) - ((a >> (x & 31)) - (h ^ a));
                w[1] = b - h;
                w[2] = a + a;
                for (int k = 0; k < 3; k++) {
                    // Each of the three words supplies a shift distance from its low five bits.
                    h += b << (w[k] & 31);
                }
            }
        }
        // Packs rotateLeft(b,27)^h^a into the high half and b, zero-extended, into the low half.
        return ((long) (Integer.rotateLeft(b, 27) ^ h ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Scans up to 32 elements and overwrites found on each hit, so it returns the last matching
     * position, or -1 when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] arr, int key) {
        int h = seed ^ key; int a = 867039202;
        int b = Integer.reverse(h) ^ 0x33adf7e2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int r = b & 31;
            for (int k = 0; k < 4; k++) {
                // Four rounds that depend only on h, b and the seed, not on the current element.
                h -= (b << (seed & 31)) + Integer.rotateLeft(h, h & 31);
            }
            int t = a - (x + a) * 961;
            a = t + ((t >> r) - ((t | b) ^ t & 0x15D));
            h ^= h * b ^ a << (seed & 31);
            // The element affects the comparison only through a, which was updated from x just
            // above.
            if ((Integer.rotateLeft(a, 29) + b ^ h) == key) found = i;
        }
        return found;
    }

    /**
     * Clamps count to 0..64 and emits one packed long per step, carrying h, a and b across steps.
     */
    public List<Long> buildLongList(int count) {
        int h = seed ^ count; int b = Integer.bitCount(h) ^ 0x33adf6b8;
        int a = 867038904;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = a - ((a | h) ^ a & 0x2c1);
            int q = b - ((p | b) ^ p & 0xbb);
            // p >> s equals p when s is zero, or when p is 0 or -1 for any s, because an
            // arithmetic shift keeps those values unchanged.
            if (p >> (seed & 31) == p) { h += h - i; q += h - i ^ (Integer.bitCount(h) ^ p); }
            else { p = h << (p & 31); }
            b = q + (h ^ p);
            // For i = 0, highestOneBit returns 0, so the first t is just p ^ b.
            int t = p ^ (Integer.highestOneBit(i) ^ b);
            a = t + h * t;
            Integer.reverseBytes(h);
            Integer.rotateLeft(b, a & 31);
            for (int j = 0; j < 2; j++) {
                h = ((h | b) ^ b & 0x28) + (b + b) * 445;
            }
            // Packs (rotateLeft(a,31) - b) ^ h into the high half and a, zero-extended, into the
            // low half.
            out.add(((long) (Integer.rotateLeft(a, 31) - b ^ h) << 32) ^ (a & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same traversal limits as hashMatrix: up to 16 rows and 16 columns, with null rows skipped.
     * The two branches at the end of each cell update either a or h, depending on a signed
     * comparison.
     */
    public long digestMatrix(int[][] m) {
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf835;
        int b = 867039285;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int x = m[i][j];
                // Uses h from the previous cell, so the cells' order changes the digest.
                int p = a + (h * h - (h >>> (seed & 31)));
                for (int z = 3; z > 0; z--) {
                    h -= (p | h) ^ p & 0x2c8;
                    p ^= Integer.rotateRight(h, b & 31);
                }
                int q = p ^ h;
                b += q;
                int t = p - (q + (p + p) * 675);
                int sh = h & 31;
                a = t - (h >>> sh ^ h << (t & 31));
                if ((h ^ b) > a) {
                    a = a - (Integer.rotateRight(b, x & 31) + Integer.rotateLeft(h, seed & 31)) - ((h << sh) + x * b);
                } else {
                    // a ^ a is zero, so this sets h to seed ^ a.
                    h = (seed ^ a) - (a ^ a);
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 10) + a ^ h) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Feeds x through a fresh HashMixer14 and mixes the rotateMix result with the seed over four
     * rounds. Nothing is kept between calls.
     */
    public int mixInt(int x) {
        HashMixer14 hc = new HashMixer14();
        int r = hc.rotateMix(x);
        int t = seed ^ r; int b = Integer.reverseBytes(t) ^ 0x33adf55a;
        int a = 867038554;
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds updates a from b, then b from the new a, so the two values
            // stay interleaved.
            a += (b + r) * 903 - ((seed | t) ^ t & 0x3C9);
            b -= (Integer.bitCount(i) ^ b) - (a + t) * 219;
        }
        int h = seed;
        int p = t + (b * t - (t + h));
        int q = p - (b - a ^ p + b);
        if ((b ^ h) != a) {
            int u = b ^ a + a - (b + a) * 835;
            b = u - (u ^ h);
        } else {
            q ^= Integer.reverse(q) ^ q ^ a - r;
        }
        int w = Integer.rotateLeft(a, r & 31) ^ (b + seed) * 319;
        // + binds tighter than ^, so this is q ^ (rotateLeft(a,6) + w); a + (a - a) is simply a.
        return q ^ Integer.rotateLeft(a + (a - a), 6) + w;
    }

    /**
     * Mixes the two ints with the seed, then runs a gcd on two positive values built from them,
     * and xors the gcd with leftover state.
     */
    public long euclidMix(int x, int y) {
        int h = x ^ y ^ seed;
        int a = Integer.reverse(h) ^ 0x33adf7ca;
        int b = 867039178;
        for (int i = 3; i > 0; i--) {
            // Three rounds with i = 3, 2, 1; the signed comparison of a ^ h against i picks which
            // value changes.
            if ((a ^ h) > i) b ^= Integer.rotateRight(h, x & 31) - h * h;
            else h = (a | i) ^ a & 0x37a ^ Integer.rotateRight(a, seed & 31);
        }
        switch (3 & (Integer.lowestOneBit(a) ^ h)) {
            case 0: a ^= (b << (b & 31)) - (h >>> (a & 31)); break;
            case 1: a ^= Integer.rotateLeft(a, seed & 31) ^ seed + b; break;
            default: h += b - x - (a + x); break;
        }
        int p = h - (b ^ seed);
        int sh = x & 31;
        int q = (a ^ seed) - (b << sh);
        int u = p - q ^ p >>> (seed & 31);
        int v = u & 0x383 ^ (u | b);
        int w = b ^ (v ^ v) + Integer.rotateRight(v, sh);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative number. Adding (v & 0xff) + 1 keeps A at 1 or more, so neither operand is zero.
        long A = Math.abs((long) x) + (v & 0xff) + 1L;
        long B = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (B != 0) { long tmp = A % B; A = B; B = tmp; }
        // The int on the right is sign-extended to long before the xor, so a negative value sets
        // all upper bits of the result.
        return A ^ (v ^ Integer.rotateLeft(w, 26) + q);
    }

    /**
     * Same shape as scaleDoubles: each output is the input times 1..128 divided by |a|+1, with up
     * to 32 elements.
     */
    public double[] mixDoubles(double[] in) {
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf703;
        int b = 867038979;
        for (int i = 0; i < out.length; i++) {
            int c = (int) Double.doubleToLongBits(in[i]);
            a = Integer.rotateLeft(a ^ b, h & 31);
            for (int j = 0; j < 2; j++) {
                h = h - (b + c) * 977 + a * a;
            }
            // The loop body runs once with j = 1, so the shift distance j - 1 is 0.
            for (int j = 1; j > 0; j--) {
                int t = Integer.bitCount(c) ^ h;
                b = t - (t >> (j - 1 & 31) ^ a << (a & 31));
            }
            h ^= (c + b) * 425;
            out[i] = in[i] * (((Integer.rotateLeft(b, 5) ^ h ^ a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Keyed byte mixing: the key and the seed start h, each byte drives the shift distance r, and
     * up to 32 output bytes are produced.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int h = key ^ seed; int a = Integer.bitCount(h) ^ 0x33adf55f;
        int b = 867038559;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            int r = v & 31;
            int t = (a << r) + (b - h);
            if (t - a <= t) { int g = h - (h << (a & 31)); h = ((g | g) ^ g & 0x44) - Integer.rotateRight(g, r); }
            else { a -= h * v; }
            a -= t + h ^ a + h;
            switch (t + t & 3) {
                case 0: h ^= t * h; break;
                case 1: a ^= (a ^ v) - (Integer.lowestOneBit(h) ^ t); break;
                case 2: a ^= Integer.rotateRight(h, h & 31); break;
                case 3: break;
                default: h = (h + seed) * 387; break;
            }
            // & binds tighter than ^, so this is (a | v) ^ (a & 0x3b4).
            b = (a | v) ^ a & 0x3b4;
            out[i] = (byte) (Integer.rotateLeft(b, 21) - a ^ h);
        }
        return out;
    }

    /**
     * Clamps count to 0..64. Every element's low 32 bits are the same constant, and only the high
     * half varies, through h and a.
     */
    public List<Long> spreadLongs(int count) {
        int h = seed ^ count; int a = Integer.reverseBytes(h) ^ 0x33adf6e4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Counts down, so the last element uses k = 0.
            int k = n - 1 - i;
            int b = a + (a - 867038948);
            int c = h - (h + b + (0x33adf6e4 ^ b));
            for (int j = 2; j > 0; j--) {
                // When b & 31 is 0, the rotation returns the constant unchanged, so the comparison
                // fails and c is set to 0.
                if (Integer.rotateLeft(867038948, b & 31) != 867038948) b -= (0x33adf6e4 ^ b) + b * k;
                else c = 0;
            }
            h = c - ((b | 0x33adf6e4) ^ b & 0x37e ^ b * b);
            a = Integer.reverse(b) ^ 0x33adf6e4;
            out.add(((long) (Integer.rotateLeft(867038948, 14) - a ^ h) << 32) ^ (867038948 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters in reverse order and emits one character per input character.
     * Each output character is 32 plus a 6-bit value, so it lies between space and underscore.
     */
    public String scrambleString(String s) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf878;
        int b = 867039352;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h += b * h + (a + a);
            for (int j = 3; j > 0; j--) {
                // The conditional applies to the whole addend: a grows by either a shifted copy of
                // itself or the byte-reversed seed mixed with a.
                a += b - seed <= 11 ? a << (h & 31) : Integer.reverseBytes(seed) ^ a ^ a * j;
            }
            int t = a - (b - c);
            b += Integer.lowestOneBit(seed) ^ b;
            a = (h >>> (c & 31)) - (h >>> (t & 31)) - ((h | h) ^ h & 0x3BB);
            int ch = (Integer.rotateLeft(b, 10) - a ^ h) & 0x3F;
            // ch is 0..63, so the appended character is in 32..95.
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 elements under keys 0..10. The TreeMap keeps keys in ascending order, and
     * only keys that received at least one value appear. Each stored value is x ^ a with the
     * updated a, not x itself, and a list keeps its values in input order.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] arr) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf85d;
        int b = 867039325;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The branch comes from b + seed, not from x, so the element only enters the state
            // after this step.
            switch (b + seed & 3) {
                case 0: b += h + x; break;
                case 1: h ^= (Integer.lowestOneBit(b) ^ h) - h * a; break;
                case 2: h -= h + x ^ h * b; break;
                default: a += (a >>> (seed & 31)) + (Integer.highestOneBit(a) ^ b); break;
            }
            int t = a - (a + x - (h - h));
            a = t ^ (Integer.highestOneBit(x) ^ t);
            b -= b * x ^ (b ^ h);
            // Masking the sign bit keeps % 11 non-negative, so mod is always a valid bucket key in
            // 0..10.
            int mod = ((Integer.rotateLeft(b, 12) + a ^ h) & 0x7FFFFFFF) % 11;
            List<Integer> g = out.get(mod);
            if (g == null) { g = new ArrayList<>(); out.put(mod, g); }
            g.add(x ^ a);
        }
        return out;
    }

    /**
     * Four rounds fold p, q and the seed together. The branch inside runs whenever h - i, compared
     * as signed ints, exceeds the current a.
     */
    public int combine(int p, int q) {
        int h = p ^ q ^ seed;
        int a = Integer.bitCount(h) ^ 0x33adf711;
        int b = (a + 867038993) * 175 - (867038993 << (a & 31));
        for (int i = 0; i < 4; i++) {
            int t;
            if (h - i > a) { a = Integer.reverse(h) ^ h; t = b + b; }
            else t = a + h;
            a ^= t;
        }
        int c = b + (a >> (h & 31));
        int d = a ^ Integer.rotateLeft(c, seed & 31);
        // Evaluates as h ^ (rotateLeft(c,31) + d).
        return h ^ Integer.rotateLeft(c, 31) + d;
    }

    /**
     * Like bucketByModEleven, but it reads the array from its last element back to its first and
     * uses keys 0..14. Values are stored as x ^ a, in processing order.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] arr) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf862;
        int b = 867039330;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            for (int k = 4; k > 0; k--) {
                // The rotation distance comes from a itself, so this only matches k in special
                // cases; otherwise, a is multiplied into by b.
                if (Integer.rotateLeft(a, a & 31) == k) b += Integer.rotateRight(h, b & 31) - Integer.rotateLeft(h, x & 31);
                else a -= a * b;
            }
            b ^= b - h;
            a ^= (a + b) * 265;
            h -= a - x;
            for (int k = 1; k >= 0; k--) {
                // Two rounds with k = 1, then k = 0; the mask of b picks which of b and h changes.
                if (((b | k) ^ b & 0x2B4) <= h) b ^= (b + b) * 703;
                else h -= Integer.highestOneBit(a) ^ a ^ Integer.rotateLeft(b, b & 31);
            }
            int mod = ((Integer.rotateLeft(b, 30) - a ^ h) & 0x7FFFFFFF) % 15;
            List<Integer> g = out.get(mod);
            if (g == null) { g = new ArrayList<>(); out.put(mod, g); }
            g.add(x ^ a);
        }
        return out;
    }

    /**
     * Forward version of the string scramblers: one output character per input character, up to
     * 64, each in 32..95.
     */
    public String scrambleText(String s) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf4c3;
        int b = 867038403;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Evaluates as a ^ (a - c), so the character enters through the subtraction.
            int t = a ^ a - c;
            // (seed | b) ^ (b & 0x2E), then the low two bits select one of four updates.
            switch (((seed | b) ^ b & 0x2E) & 3) {
                case 0: h ^= (h + h) * 813 + (h ^ t); break;
                case 1: t += Integer.bitCount(b) ^ t ^ (Integer.highestOneBit(t) ^ b); break;
                case 2: t -= Integer.reverseBytes(t) ^ t; break;
                default: b -= t + c ^ t >> (h & 31); break;
            }
            int u = b - (t ^ t);
            a = (t + seed) * 659 ^ u * seed;
            int v = (a ^ h) + (u + h) * 611;
            b = (Integer.rotateLeft(v, seed & 31) ^ c + h) + v;
            int ch = (Integer.rotateLeft(b, 27) - a ^ h) & 0x3F;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Straight mixing of one key with the seed, with no input loop; the same key and seed always
     * give the same result.
     */
    public int mixOne(int key) {
        int h = seed ^ key; int a = Integer.reverseBytes(h) ^ 0x33adf4d8;
        int b = 867038424 - (a - key + Integer.rotateRight(a, h & 31));
        for (int i = 3; i > 0; i--) {
            // Three rounds; the shift of b by a's low five bits decides whether h is folded again.
            if ((b >>> (a & 31)) != 3) h ^= (Integer.highestOneBit(h) ^ b) + (Integer.bitCount(seed) ^ h);
            else b -= h - h;
        }
        int c = b - (Integer.reverse(h) ^ h ^ (a + b) * 615);
        int d = Integer.rotateRight(a, h & 31) - (c + h) ^ a;
        // Evaluates as h ^ (rotateLeft(c,20) + d).
        return h ^ Integer.rotateLeft(c, 20) + d;
    }

    /**
     * Another keyed byte encoder with up to 32 output bytes. Each byte's value sets the rotation
     * of h in the usual branch, and a and b carry state to the next byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed; int a = Integer.reverseBytes(h) ^ 0x33adf5c8;
        int b = 867038664;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            for (int j = 2; j > 0; j--) {
                if ((h ^ b) < 13) b -= Integer.rotateRight(h, a & 31) + seed * a;
                else a ^= b - j;
            }
            int t = (a ^ (b + seed) * 133 - (a ^ v) ^ b) + (seed + h);
            a = t + ((Integer.reverse(v) ^ b) - (t - t));
            int u = b + ((h ^ h) + (a >> (a & 31)));
            // The rare branch runs only when (h | a) ^ (h & 0x3A5) is exactly 18; otherwise b is
            // simply h rotated by the byte.
            if (((h | a) ^ h & 0x3A5) == 18) {
                a += Integer.bitCount(seed) ^ u;
                b = u + (a ^ a);
            } else {
                b = Integer.rotateLeft(h, v & 31);
            }
            // The cast keeps the low 8 bits of (rotateLeft(b,10) - a) ^ h.
            out[i] = (byte) (Integer.rotateLeft(b, 10) - a ^ h);
        }
        return out;
    }

    /**
     * A straight-line finaliser: one comparison picks how d is formed, and the input x enters
     * again at the end through its bit reversal.
     */
    public int finalizeInt(int x) {
        int h = seed ^ x; int t = 0x33adf79e ^ Integer.reverseBytes(h);
        int a = Integer.reverse(h);
        int b = h ^ Integer.rotateLeft(a, t & 31) + (Integer.lowestOneBit(seed) ^ t);
        int c = b - (t - t ^ ((b | b) ^ b & 0x319));
        int d;
        // Holds when xoring in c leaves a unchanged or larger as a signed int, for example when c
        // is zero.
        if ((a ^ c) >= a) {
            d = c ^ t + c - (Integer.reverseBytes(a) ^ t);
            a ^= (a | x) ^ a & 0x2FC;
        } else {
            d = c + ((t | t) ^ t & 0x93);
        }
        int y = a - ((d | x) ^ d & 0x21C);
        // Several operators combine here; * and + bind before ^, so the products and the sum are
        // computed first and then xored together.
        return d ^ t * d - (Integer.reverse(x) ^ t) ^ Integer.rotateLeft(y, 20) + t;
    }

    /**
     * Mixes p, q and the seed over three rounds. It then builds a two-element array from d and c,
     * folds both into c, and combines the result with b, d and p.
     */
    public int foldPair(int p, int q) {
        int h = q ^ p ^ seed; int a = Integer.bitCount(h) ^ 0x33adf617;
        int b = 867038743;
        for (int j = 0; j < 3; j++) {
            // Compares a masked value against b on each of the three rounds; a changes unless they
            // are equal.
            if (((h | 0x33adf617) ^ h & 0x324) != b) a ^= (Integer.bitCount(b) ^ 0x33adf617) - Integer.rotateRight(h, a & 31);
            else h ^= b - j + (b + a);
        }
        int[] pair = new int[2];
        int c = a - ((Integer.reverse(b) ^ a) - (a >>> (seed & 31)));
        int d = h + ((a | p) ^ a & 0x2E9) + (c ^ c);
        pair[0] = d >> (c & 31);
        pair[1] = c - p;
        // Each of the two words gives a rotation of d and an addend for c, in array order.
        for (int w : pair) c ^= Integer.rotateLeft(d, w & 31) ^ c + w;
        return Integer.rotateLeft(b, 18) ^ d ^ (c + p) * 331;
    }

    /**
     * Counts keys built from each string, trimmed, with null treated as "", followed by one or two
     * hex digits. The suffix value lies in 0..31, so the keys end in "0" through "1f". Equal keys
     * accumulate counts, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf7db;
        int b = 867039195;
        if (arr == null) arr = new String[0];
        int n = Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String z = arr[i];
            if (z != null) z.hashCode();
            int cnt = 1;
            for (int j = 1; j > 0; j--) {
                h = h - Integer.rotateRight(h, h & 31) ^ (b >> (b & 31)) - (b + b);
            }
            int d = b ^ (h ^ b) + (b >> (b & 31));
            // a ^ a is zero, so this tests 0 >= a, meaning a is zero or negative.
            if ((a ^ a) >= a) {
                a = (a ^ a * seed) - (Integer.reverse(seed) ^ h);
            } else {
                a = h * d ^ d << (h & 31);
            }
            b = d + (a + a);
            h ^= b * h;
            // Both key parts depend on the string's position through h, a and b, so the same
            // string at two positions can produce different keys.
            String r = (z == null ? "" : z.trim()) + Integer.toHexString((Integer.rotateLeft(b, 22) ^ h ^ a) & 31);
            Integer prev = out.get(r);
            // A repeated key stores one more than its earlier count; a new key starts at 1.
            if (prev != null) cnt = 1 + prev;
            out.put(r, cnt);
        }
        return out;
    }

    /**
     * Same key scheme as countTrimmedHashes: the trimmed string, or "" for null, plus a hex suffix
     * in 0..31, with counts kept in insertion order. The state here is driven only by h, a, b and
     * the seed.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int h = seed, a = 867038404;
        int b = 0x33adf4c4 ^ Integer.reverseBytes(seed);
        if (arr == null) arr = new String[0];
        int n = Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            int t = h + a * h;
            int u;
            if (t >= 0) {
                // t - (t - seed) equals seed even when the subtraction wraps, so this branch
                // resets t to the seed.
                t -= t - seed;
                u = b - ((t ^ t) + ((0x33adf4c4 | b) ^ 0x80));
            } else {
                u = b + b * a;
            }
            b = u + Integer.rotateLeft(t, u & 31);
            h = t - ((a + b) * 233 + (a + t) * 701) ^ Integer.reverseBytes(seed);
            String r = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 9) ^ h ^ b) & 31);
            Integer cur = out.get(r);
            // A missing key counts as 0, so the first occurrence stores 1.
            out.put(r, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Builds two positive longs from |p| and |q| plus a mixed byte each, takes their gcd, and xors
     * it with leftover state. For example, p = 4 with h & 255 = 3 gives A = 8.
     */
    public long gcdLong(int p, int q) {
        int h = p ^ q ^ seed, a = Integer.reverseBytes(h) ^ 0x33adf769;
        int b = a - ((a + 867039081) * 873 ^ 867039081 + h);
        int c;
        if (((b | p) ^ b & 0x248) != p) {
            h = b + p;
            c = 867039081 + ((Integer.highestOneBit(seed) ^ b) + seed * b);
        } else {
            c = h * h;
        }
        int s = c ^ ((c | p) ^ c & 9) - (c >> (b & 31));
        int t = b - ((Integer.reverseBytes(h) ^ b) + ((b | b) ^ b & 0x399));
        // Widening before Math.abs keeps the value positive for Integer.MIN_VALUE, and the + 1
        // keeps A above zero.
        long A = Math.abs((long) p) + (h & 255) + 1;
        long B = Math.abs((long) q) + (s & 255) + 1;
        // Euclid's loop ends when B reaches 0, with A holding the gcd; both starts are at least 1,
        // so the result is at least 1.
        while (B != 0) { long tmp = A % B; A = B; B = tmp; }
        return A ^ (h ^ Integer.rotateLeft(s, 29) - t);
    }

    /**
     * Digests up to 16 rows of up to 16 values, skipping null rows. Each row is read from its last
     * column to its first, so reversing a row changes the digest.
     */
    public long digestRows(int[][] m1) {
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf7a9;
        int b = 867039145;
        int r = m1 == null ? 0 : Math.min(m1.length, 16);
        for (int i = 0; i < r; i++) {
            if (m1[i] == null) continue;
            int c = Math.min(m1[i].length, 16);
            for (int j = 0; j < c; j++) {
                int x = m1[i][c - 1 - j];
                for (int k = 2; k > 0; k--) {
                    // Runs twice, folding the element's lowest set bit, h and the byte-reversed h
                    // into b.
                    b = b + (b - b ^ (Integer.lowestOneBit(x) ^ h)) ^ (Integer.reverseBytes(h) ^ a);
                }
                int t = b - (Integer.rotateLeft(b, a & 31) + (h + b));
                a ^= Integer.rotateRight(h, x & 31);
                b = t + (Integer.rotateLeft(h, t & 31) ^ a - t);
            }
        }
        // Packs (rotateLeft(b,28) + a) ^ h into the high half and b, zero-extended, into the low
        // half.
        return ((long) (Integer.rotateLeft(b, 28) + a ^ h) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Emits one character in 32..95 per character of the first 64. Each emitted character comes
     * from the running h, a and b, so the output depends on the seed and the length.
     */
    public String scrambleLabel(String s) {
        int h = seed; int a = Integer.reverseBytes(h) ^ 0x33adf670;
        int b = 867038832;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h + (b * h - (Integer.highestOneBit(b) ^ a));
            // Compares a unsigned-shifted by b's low bits against t; when they are equal, b is
            // rebuilt from t instead.
            if (a >>> (b & 31) != t) {
                int u = t ^ (b ^ seed) + (a + t);
                t = u ^ ((u | b) ^ u & 0x67) - seed * a;
            } else {
                b = Integer.highestOneBit(t) ^ t;
            }
            b -= (t | t) ^ t & 0x1D4 ^ (b + a) * 443;
            int w = (b + b) * 787;
            h = Integer.rotateRight(t, t & 31) ^ w;
            int ch = (Integer.rotateLeft(b, 6) ^ h ^ a) & 0x3F;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Computes one derived int per input position, up to 32, then sorts those derived values. The
     * returned array is new, and its length is the capped input length.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf7b4;
        int b = 867039156;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int c = b ^ (b + b) * 845;
            int d = a ^ Integer.reverseBytes(h);
            for (int j = 4; j > 0; j--) {
                c += (Integer.bitCount(seed) ^ c) - (d ^ h);
                d += Integer.rotateRight(c, d & 31);
            }
            // h - h is zero, so a restarts at zero for every element.
            a = h - h;
            b = d - c - (((a | h) ^ a & 0x138) - (seed ^ h));
            work[i] = Integer.rotateLeft(b, 13) + a ^ h;
        }
        // selection sort; true puts the largest values first
        for (int i = 0; i + 1 < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? (work[k] > work[best]) : (work[k] < work[best])) best = k;
            }
            int t = work[i]; work[i] = work[best]; work[best] = t;
        }
        return work;
    }

    /**
     * Same two-phase shape as sortInts: up to 32 derived ints, then a selection sort in the
     * requested direction.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf779;
        int b = 867039097;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            a = a - h ^ (Integer.bitCount(b) ^ h);
            int r = x & 31;
            // x's low five bits set the shift of b, and its highest set bit later enters b.
            int c = h + (b >> r);
            for (int j = 0; j < 3; j++) {
                if ((seed + a) * 463 <= c) c ^= c ^ c;
                else a ^= a ^ c;
            }
            b = Integer.highestOneBit(x) ^ a;
            Integer.rotateRight(c, r);
            for (int j = 0; j < 2; j++) {
                b = (seed + a) * 173;
            }
            h = c - (c << (a & 31) ^ seed + a);
            // Evaluates as (rotateLeft(b,21) + a) ^ h.
            work[i] = Integer.rotateLeft(b, 21) + a ^ h;
        }
        // Same selection sort as in sortInts; n ≤ 32 keeps the quadratic cost small.
        for (int i = 0; i + 1 < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? (work[k] > work[best]) : (work[k] < work[best])) best = k;
            }
            int t = work[i]; work[i] = work[best]; work[best] = t;
        }
        return work;
    }

    /**
     * Walks the string backwards, adding 1..4 to one of four counters per character. The masked %
     * 4 keeps the index in 0..3.
     */
    public int[] countCharBuckets(String s) {
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf836;
        int b = 867039286;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = a + ((h | a) ^ h & 0x394) ^ h + c - (Integer.reverse(h) ^ h);
            b -= seed;
            a = t ^ h + h + (c ^ b);
            for (int j = 4; j > 0; j--) {
                // Four rounds; whether h or a moves depends on a signed comparison of a masked h
                // against a.
                if (((h | h) ^ h & 0x264) > a) h = (h + a) * 883 ^ b - seed;
                else a += (a + a) * 625;
            }
            out[((Integer.rotateLeft(b, 21) + a ^ h) & 0x7FFFFFFF) % 4] += (a & 3) + 1;
        }
        return out;
    }

    /**
     * Forward scrambler with one output character in 32..95 per input character. The input
     * character affects b, the branch and h.
     */
    public String scrambleChars(String s) {
        int h = seed; int a = Integer.reverseBytes(h) ^ 0x33adf5bb;
        int b = 867038651;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if (b + a <= h) {
                t = b + (a >> (seed & 31));
                a += t + t - ((seed | t) ^ t & 0x100);
            } else {
                t = b + ((b << (a & 31)) - (seed + a) * 235);
            }
            b = t + (t + c - Integer.rotateRight(h, seed & 31));
            int r = b & 31;
            int u = h + (h >> r);
            a = ((b | b) ^ b & 0x195) + (a + seed) * 255;
            // The low two bits of (u + a) * 537 choose between updating a, updating u, or the
            // default shift-and-add of a.
            switch ((u + a) * 537 & 3) {
                case 0: a = (a + c) * 211 - ((u | seed) ^ u & 0x15B); break;
                case 1: u -= Integer.lowestOneBit(c) ^ b ^ ((u | u) ^ u & 0x2E8); break;
                default: a = a >> r ^ u + u; break;
            }
            h = u - c * a;
            int ch = (Integer.rotateLeft(b, 18) + a ^ h) & 0x3F;
            sb.append((char) (ch + 32));
        }
        return sb.toString();
    }

    /**
     * Keyed byte encoder: four branch rounds on a, b and h, then each byte is folded into b, with
     * up to 32 output bytes.
     */
    public byte[] encodeKeyed(byte[] data, int key) {
        int h = key ^ seed; int a = Integer.reverse(h) ^ 0x33adf774;
        int b = 867039092;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(a, j & 31) > b) b -= b - a - (h + b);
                else h = b ^ a;
            }
            a = ((h + b) * 293 ^ h) + ((h | h) ^ h & 0x5E);
            // The byte enters only here, through b, and b carries it into every later byte.
            b -= (v + a) * 403;
            out[i] = (byte) (Integer.rotateLeft(b, 29) ^ h ^ a);
        }
        return out;
    }

    /**
     * Like sortInts, but each derived value depends on the element x through its bits, rotations
     * and byte reversal. The derived values are then selection-sorted.
     */
    public int[] sortTransformed(int[] arr, boolean descending) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf774;
        int b = 867039092;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int s = h + (b >>> (a & 31) ^ h + x);
            int c = b + (s - s + Integer.rotateLeft(s, s & 31));
            int d;
            // The branch is chosen by comparing x's bit count, xored with a, against s.
            if ((Integer.bitCount(x) ^ a) != s) {
                s -= Integer.rotateRight(a, c & 31) - (s ^ s);
                d = a - (Integer.rotateRight(c, x & 31) - c * s);
            } else {
                d = a ^ (a + s) * 301;
            }
            a = d ^ (s ^ c) + (d ^ d);
            // Runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                a += a + s ^ (c + x) * 989;
                s -= Integer.rotateLeft(s, c & 31) + (seed + s) * 353;
            }
            h = s ^ s >>> (a & 31);
            b = c - ((Integer.reverseBytes(x) ^ h) - (a - a));
            work[i] = Integer.rotateLeft(b, 28) + a ^ h;
        }
        // Same selection sort as in sortInts; equal values may end up in any relative order.
        for (int i = 0; i + 1 < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? (work[k] > work[best]) : (work[k] < work[best])) best = k;
            }
            int t = work[i]; work[i] = work[best]; work[best] = t;
        }
        return work;
    }

    /**
     * Clamps count to 0..64, and each element depends on i through the rotations and xors. For
     * example, count = 70 gives 64 elements.
     */
    public List<Long> streamLongs(int count) {
        int h = seed ^ count; int a = Integer.reverseBytes(h) ^ 0x33adf754;
        int b = 867039060;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 3; k > 0; k--) {
                h ^= Integer.rotateLeft(b, i & 31) + (a ^ seed);
                b += h ^ a ^ (h ^ b);
            }
            int c = b + ((b | b) ^ b & 0xE9) + seed;
            int t = c ^ c + i;
            a = a + (h ^ i) ^ seed * h;
            // The branch compares the byte-reversed h, xored with a, against a as signed ints.
            if ((Integer.reverseBytes(h) ^ a) < a) b = h * i + (h + a);
            else b = Integer.rotateLeft(t, seed & 31);
            out.add(((long) (Integer.rotateLeft(b, 27) - a ^ h) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array returns the packed initial
     * state.
     */
    public long foldLongs(long[] in) {
        int h = seed; int a = Integer.reverseBytes(h) ^ 0x33adf5f2;
        int b = 867038706;
        if (in == null) in = new long[0];
        int n = Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // Xors the high half into the low half; for example, 0x0000000100000002 gives x = 3.
            int x = (int) (v ^ (v >>> 32));
            Integer.lowestOneBit(a);
            for (int j = 3; j > 0; j--) {
                b ^= (Integer.lowestOneBit(h) ^ b) + (Integer.bitCount(h) ^ h);
            }
            int t = h + a ^ (Integer.reverseBytes(x) ^ b);
            a += t * t;
            h = (a >> (x & 31)) - (seed + a) * 405;
        }
        // Shift binds tighter than ^, so the high half is (rotateLeft(b,10) - a) ^ h, and the low
        // half is b, zero-extended.
        return (long) (Integer.rotateLeft(b, 10) - a ^ h) << 32 ^ (b & 4294967295L);
    }

    /**
     * Copies the map in its own iteration order. Each key becomes p + key + a hex suffix from the
     * running state, and each value becomes String.valueOf of the original. A null key or value
     * becomes "null", and a null prefix becomes "". If two entries produce the same new key, the
     * later one replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int h = seed; int a = Integer.reverse(h) ^ 0x33adf4cf;
        int b = 867038415;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            // The key's hashCode enters h below, so the suffix depends on the key text and on
            // every earlier entry.
            int c = k.hashCode();
            for (int j = 2; j > 0; j--) {
                h ^= (a + b) * 33 - (a ^ h);
            }
            b += (h | b) ^ h & 0x5B;
            h = (h + ((c ^ h) + (h >>> (b & 31))) | b) ^ b & 0x251 ^ b << (seed & 31);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 6) + a ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles: input times 1..128, divided by |a|+1, for up to 32
     * elements.
     */
    public double[] transformDoubles(double[] in) {
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        int h = seed; int a = Integer.reverseBytes(h) ^ 0x33adf54b;
        int b = 867038539;
        for (int i = 0; i < out.length; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            int t = b ^ Integer.highestOneBit(x);
            // Four rounds with j = 3, 2, 1, 0. When j = 1, t * j < t is false, so that round
            // always adds h * a to t.
            for (int j = 3; j >= 0; j--) {
                if (t * j < t) a ^= h ^ t;
                else t += h * a;
            }
            h ^= x + h ^ (Integer.bitCount(seed) ^ t);
            b = t - (a - seed);
            out[i] = in[i] * (((Integer.rotateLeft(b, 5) ^ h ^ a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed value equals key, or -1
     * when none does. The element enters only through its low five bits, as a shift distance.
     */
    public int indexOfMatch(int[] arr, int key) {
        int k = seed ^ key;
        int b = 0x33adf62e ^ Integer.reverseBytes(k);
        int n = arr == null ? 0 : Math.min(arr.length, 32), found = -1;
        for (int i = 0; i < n; i++) {
            int s = arr[i] & 31, t = k >>> s;
            // b ^ b is zero, so this adds nothing to b.
            b += b ^ b;
            int m = (t | t) ^ t & 0x53;
            for (int j = 3; j > 0; j--) {
                b ^= m - b; t ^= m - b - (seed + t);
            }
            // Shifting t back by the same distance s and xoring m carries this element into the
            // state for the next one.
            k = t << s ^ m;
            if ((Integer.rotateLeft(t, 9) ^ k ^ b) == key) found = i;
        }
        return found;
    }

    /**
     * Clamps count to 0..64; i enters through its lowest and highest set bits. For i = 0, both are
     * 0.
     */
    public List<Long> streamChunks(int count) {
        int a = seed ^ count; Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int h = 867038984;
        for (int i = 0; i < n; i++) {
            int g = h ^ (Integer.lowestOneBit(i) ^ h) - ((h | h) ^ h & 0x339);
            int t = (g + a) * 369 - (a - seed);
            h = g + (Integer.rotateLeft(t, a & 31) + ((seed | g) ^ g & 0xA));
            switch ((Integer.highestOneBit(a) ^ h) & 3) {
                case 0: h -= Integer.highestOneBit(i) ^ a; break;
                case 1: t -= (seed + h) * 27 + (Integer.bitCount(t) ^ h); break;
                case 2: t ^= seed + h; break;
                default: t ^= (a ^ a) + (a - i); break;
            }
            // Packs a ^ (rotateLeft(h,9) - t) into the high half and h, zero-extended, into the
            // low half.
            out.add(((long) (a ^ Integer.rotateLeft(h, 9) - t) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the string backwards into 10 counters, adding 1..4 per character. Clearing the sign
     * bit before % 10 keeps the index in 0..9.
     */
    public int[] charBuckets(String s) {
        int h = seed; int a = Integer.bitCount(h) ^ 0x33adf5d3;
        int b = 867038675;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // b - b - (seed + b) is -(seed + b), which is then xored into b.
            b ^= b - b - (seed + b);
            if (h * b <= a) {
                b = a ^ h;
                Integer.rotateRight(h, b & 31);
            }
            // a takes the character here, through h - c.
            a = h - c;
            int v = ((Integer.rotateLeft(b, 23) ^ h ^ a) & 0x7FFFFFFF) % 10;
            out[v] += (a & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last matching position among the first 32 elements, or -1. Each element changes
     * a and b through its low five bits and its value, and those changes carry into the next
     * element's checks.
     */
    public int findMatchIndex(int[] arr, int key) {
        int h = seed ^ key; int b = Integer.reverseBytes(h) ^ 0x33adf4e3;
        int a = 867038435;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h = Integer.rotateRight(a, h & 31) + (b - a);
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateLeft(a, k - 1 & 31) >= a) {
                    b = Integer.lowestOneBit(seed) ^ a ^ (seed ^ a);
                } else {
                    a = Integer.rotateRight(h, b & 31);
                }
            }
            int t = seed + h;
            int r = x & 31;
            a += h << r;
            b = t - (x ^ h);
            // Two rounds that rotate b by x's low five bits and then fold b into a.
            for (int k = 0; k < 2; k++) {
                b = b + seed ^ Integer.rotateRight(b, r);
                a ^= (a + b) * 257 ^ a >>> (seed & 31);
            }
            if ((Integer.rotateLeft(a, 11) - b ^ h) == key) found = i;
        }
        return found;
    }
}
