/*
 * Scrambles ints, strings, arrays, doubles and maps through independent routines, each keyed by
 * the seed field. No method writes a field, and no method calls another method of this class. Each
 * method's result depends only on its arguments and seed, apart from mixBits, which also calls
 * MixHasher4. Inputs are capped: strings at their first 64 chars, arrays at 32 elements, sequence
 * counts at 64 and matrices at 16 by 16. Null strings, arrays and maps are treated as empty. Most
 * routines carry two or three int registers through a loop and end by packing them into the
 * result.
 */
package app.hash139;

import app.hash95.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {

    public final long salt = 53_727_475L;
    /**
     * Mutable key read by every method, so changing it changes every later output. Where it sets a
     * rotate or shift amount, only seed & 31 counts; with the initial 479_024 that amount is 16.
     */
    public int seed = 479_024;

    /**
     * Hashes one int: the value goes through MixHasher4.mixInt, is XORed with seed, and then only
     * its set-bit count survives, so any two values whose mixed results share that count give the
     * same final int.
     */
    public int mixBits(int value) {
        int a = value;
        int b = new MixHasher4().mixInt(a);
        // bitCount gives 0..32, so e is small before the constant is XORed in.
        int e = Integer.bitCount(b ^ seed);
        int f = e ^ 0x333d409;
        // Each of the three rounds XORs f with its own byte-reversed form, so each round depends
        // on the previous one.
        for (int i = 0; i < 3; i++) {
            f ^= (Integer.reverseBytes(f) ^ 0x333d409);
        }
        int r = Integer.rotateLeft(f, 9);
        int s = 53_728_265 + r;
        // XORing s with its highest set bit clears that bit. For s = 12 (0b1100) highestOneBit is
        // 8 and h is 4; for a negative s the sign bit is cleared.
        int h = Integer.highestOneBit(s) ^ s;
        // In Java, & binds tighter than ^, so (r | s) ^ r & 0xF3 means (r | s) ^ (r & 0xF3). The h
        // shift uses seed & 0x1F, which is 16 for the initial seed.
        return r ^ (s - ((r | s) ^ r & 0xF3) - (h >> (seed & 0x1F)) ^ Integer.rotateLeft(h, 12));
    }

    /**
     * Returns min(64, max(0, n)) longs, so n <= 0 gives an empty list and n = 100 gives 64. Each
     * element comes from registers x, y and z that carry over from the previous element.
     */
    public List<Long> buildLongSequence(int n) {
        int x = seed ^ n;
        int y = 53_727_818;
        int z = Integer.reverse(x) ^ 0x333d24a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Parsed as z ^ (x - y), because subtraction binds tighter than XOR.
            int t = z ^ x - y;
            for (int k = 0; k < 2; k++) {
                // Tests (t | k) ^ (t & 0x3A4) against 4. The first branch changes t and the second
                // changes y, so the two rounds can take different paths.
                if (((t | k) ^ t & 0x3A4) != 4) {
                    t -= y - t;
                } else {
                    y ^= (Integer.lowestOneBit(y) ^ t) - Integer.rotateRight(y, y & 31);
                }
            }
            int rot = y & 31;
            int u = t + (Integer.rotateLeft(t, rot) + (Integer.bitCount(t) ^ t)) - x;
            z = u ^ (y >> rot) - ((u | y) ^ u & 0xAB);
            // Widening the int to long sign-extends it, but the shift by 32 below discards those
            // extension bits.
            long w = (Integer.rotateLeft(y, 12) ^ x ^ z);
            // Masking with 0xFFFF_FFFFL keeps y unsigned: y = -1 gives 4294967295 rather than -1,
            // so the XOR below cannot disturb the high half. The high word holds w's low 32 bits
            // and the low word holds y.
            long low = y & 0xFFFF_FFFFL;
            out.add((w << 32) ^ low);
        }
        return out;
    }

    /**
     * Folds n with seed in three mixing rounds, then branches on the low two bits of e + n before
     * the final rotation.
     */
    public int foldValue(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x333d28b;
        int c = 53_727_883 - ((Integer.reverseBytes(seed) ^ 0x333d28b) - (0x333d28b ^ a));
        for (int i = 0; i < 3; i++) {
            // Parsed as ((b + n) * 869) ^ (seed + a), so a's update also feeds on its own old
            // value.
            a ^= (b + n) * 869 ^ seed + a;
            b *= a;
        }
        int d = a ^ a * n + (c + b) * 839;
        int e = b - ((Integer.highestOneBit(d) ^ c) - (d + b) * 125);
        // 3 & (e + n) is always in 0..3, even for negative sums. Case 0 sets e to 0 (e - e and d -
        // d both vanish), case 1 rewrites d, and values 2 and 3 go to default.
        switch (3 & e + n) {
            case 0: {
                e = e - e + (d - d);
                break;
            }
            case 1: {
                d = (d & 0x3B ^ (d | e)) - (c - n);
                break;
            }
            default: {
                e -= e * c - (d ^ n);
                break;
            }
        }
        // + binds tighter than ^, so the rotated term plus e is computed first and XORed with d
        // last.
        return Integer.rotateLeft(c - (c * d ^ d - e) - (d - n), 28) + e ^ d;
    }

    /**
     * Returns a new array as long as the first 32 bytes of in, or an empty array when in is null.
     * Register a starts from n and seed and is updated from each input byte, so every output byte
     * depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] in, int n) {
        int a = Integer.reverse(n ^ seed) ^ 0x333d2d9;
        int b = 53_727_961;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Assigning a byte to an int sign-extends it, so 0xFF arrives as -1, not 255.
            int bVal = in[i];
            int rot = a & 31;
            int t = Integer.rotateLeft(a, rot);
            // The low two bits of t + b choose the step. Values 0 and 1 leave t as rotated, 2
            // subtracts a second rotation, and 3 advances b instead.
            switch (t + b & 3) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    t = Integer.rotateRight(t, rot) - Integer.rotateRight(a, t & 31);
                    break;
                case 3:
                    b = b + (b >>> rot);
                    break;
            }
            // result is discarded
            Integer.reverseBytes(seed);
            int u = t ^ bVal;
            a = (u + bVal) * 557 ^ u >> (t & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 6) ^ t ^ a);
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long. A null array skips the loop and returns the packed
     * starting registers.
     */
    public long digestLongs(long[] vals) {
        int c = seed;
        int a = Integer.reverse(c) ^ 0x333d1b2;
        int b = 53_727_666;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            // Folds the long to an int by XORing its halves: 0x00000001_00000002 gives 1 ^ 2 = 3.
            int v = (int) (vals[i] ^ (vals[i] >>> 32));
            int s = b + v;
            // (s | s) ^ s & 0x302 equals s with bits 0x302 cleared; for s = 0x3FF it gives 0x0FD.
            int t = (c - b + ((s | s) ^ s & 0x302) + v) * 505;
            for (int k = 0; k < 3; k++) {
                // Compares against b, which the else branch itself changes, so later rounds can
                // switch branches.
                if (((t | s) ^ t & 0x369) >= b) {
                    t ^= Integer.reverse(v) ^ s;
                } else {
                    b += t - b ^ seed * b;
                }
            }
            a = t + b;
            c = t - (Integer.highestOneBit(v) ^ a);
        }
        // The high word mixes the final a, b and c; the low word below is b alone, masked so that
        // it stays unsigned.
        long high = (long) (Integer.rotateLeft(b, 1) + a ^ c) << 32;
        long low = b & 0xFFFF_FFFFL;
        return high ^ low;
    }

    /**
     * Breaks text into pieces whose boundaries come from the mixing state, not from the
     * characters. The pieces are built from the text read backwards, so they come out reversed.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int a = seed;
        a = Integer.reverseBytes(a);
        a ^= 0x333d3af;
        int b = 53_728_175;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the first limit chars from last to first: for a 100-char text it reads indexes
            // 63 down to 0, so "abc" is consumed as 'c', 'b', 'a'.
            char ch = src.charAt(limit - 1 - i);

            if (((state | a) ^ state & 0x3C) > b) {
                b = (b ^ ((a | a) ^ a & 0x4A)) - (seed + state);
            } else {
                state += (b | b) ^ b & 0x2CB ^ (b ^ ch);
            }

            // t reduces to Integer.reverseBytes(b), since the two XORs with a cancel; the next
            // line then sets a to t - (t - b), which is b under two's-complement wrap.
            int t = a ^ (Integer.reverseBytes(b) ^ a);
            a = t - (t - b);
            switch (((a | b) ^ a & 0x3DE) & 3) {
                case 0:
                    state = Integer.rotateRight(a, state & 31);
                    state ^= a ^ b;
                    break;
                case 1:
                    state ^= state - ch;
                    break;
                default:
                    a = Integer.rotateRight(a, state & 31) ^ a + ch;
                    break;
            }

            // u equals b, because state - state is 0; b then becomes u + a - seed.
            int u = b + (state - state);
            int v = Integer.reverse(u) ^ a;
            state -= v + u * seed;
            b = u + (a - seed + (state ^ state));

            chunk.append(ch);
            int term = Integer.rotateLeft(b, 25) + a ^ state;
            // A chunk is closed when bits 1 and 2 of term are both clear. Each character is
            // appended first, so no chunk is empty.
            if ((term & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Keeps the trailing characters that never reached a boundary; null or empty text yields
        // an empty array.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }

        return chunks.toArray(new String[0]);
    }

    /**
     * Counts up to 32 items under derived keys: each key is the trimmed item plus a
     * mixing-dependent suffix. Equal items can therefore land under different keys, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int x = Integer.bitCount(seed);
        x ^= 0x333d47b;
        int y = 53_728_379;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null item hashes as 0 and contributes "" to its key.
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            int p = Integer.highestOneBit(h) ^ x;
            y ^= y * y;
            for (int k = 0; k < 4; k++) {
                if (x + p != 28) {
                    y += x - y - ((p | h) ^ p & 0x1C9);
                } else {
                    x -= (p + y) * 251;
                }
            }
            x = (Integer.highestOneBit(h) ^ p) - (x + p);
            // The & 31 limits the suffix to one or two hex digits, "0" to "1f"; 26 becomes "1a".
            // Only the key text carries the trim; the hash above uses the untrimmed item.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 20) - x ^ p) & 31);
            Integer c = out.get(key);
            // The first occurrence of a key stores 1, and each repeat adds one.
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; x and y carry across elements, so each element
     * depends on all earlier ones.
     */
    public List<Long> expandLongs(int n) {
        int x = Integer.reverseBytes(seed ^ n) ^ 0x333d36c;
        int y = 53_728_108;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0 and feeds into x, so with n = 3 the values used are
            // 2, 1, 0.
            int reverseIdx = limit - 1 - i;
            int[] parts = new int[2];
            int tmp = Integer.rotateRight(x, seed & 31);
            int c = (y ^ seed) + ((tmp | seed) ^ tmp & 0xB1);

            parts[0] = c + c;
            // An arithmetic shift by seed & 31 (16 for the initial seed) that keeps tmp's sign.
            parts[1] = tmp >> (seed & 31);

            for (int j = 0; j < 2; j++) {
                // Both parts are applied in turn, each scaled by the y left by the previous step.
                y -= parts[j] * y - ((seed | c) ^ c & 0x304);
            }
            y -= tmp ^ c;
            x = (seed ^ c) - (tmp - reverseIdx);

            long lo = y & 0xFFFF_FFFFL;
            // High word is rotated y mixed with c and x; the low word above is y, masked unsigned.
            long hi = (long) (Integer.rotateLeft(y, 16) ^ c ^ x) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Returns each of the first 32 values times an integer factor from 1 to 128, divided by |x| +
     * 1. The denominator is at least 1, so a zero register never divides by zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x333d358;
        int y = 53_728_088;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = x ^ (y ^ x ^ x - y);
            x = t ^ y + t - t * state;
            if (state >>> (y & 31) <= y) {
                y += x - y - (y << (x & 31));
                state ^= (y + y) * 31 - ((seed | state) ^ state & 0x194);
            } else {
                // Both terms are zero, so this branch leaves y unchanged.
                y -= (x ^ x) + (y - y);
            }
            int u = state ^ state >>> (seed & 31);
            // w is -b (u - (b + u)), so state is next set from the input bits alone, with no carry
            // from earlier values.
            int w = u - (b + u);
            state = (w + w) * 953;
            for (int j = 0; j < 3; j++) {
                x ^= y ^ state;
                y ^= (state + y) * 207;
            }
            // The factor is ((...) & 127) + 1.0, in 1..128. NaN input stays NaN, and infinity
            // stays infinite because the factor is positive and the divisor finite.
            out[i] = values[i] * (((Integer.rotateLeft(y, 19) - x ^ state) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text in order, starting from n ^ seed. Null text skips the loop
     * and hashes only the starting registers.
     */
    public int hashString(String text, int n) {
        int k = n ^ seed;
        int x = Integer.reverse(k) ^ 0x333d34d;
        int y = 53_728_077;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            x = Integer.rotateLeft(x, seed & 31) - x * y;
            int m;
            if (k - y < k) {
                m = (x | y) ^ x & 0xE5;
            } else {
                int rot = k & 31;
                int term = (y + y) * 57;
                m = k + (Integer.rotateLeft(y, rot) ^ term);
            }
            // A fresh three-slot array per char; each slot feeds one of the three y updates below.
            int[] arr = new int[3];
            int q = m & 0x1EE ^ (m | c) ^ m * m;
            arr[0] = Integer.rotateRight(y, q & 31);
            arr[1] = q - y;
            arr[2] = c + y;
            for (int j = 0; j < 3; j++) {
                // & binds before ^, which binds before the outer subtraction, so each round
                // subtracts (q ^ x) minus the masked term.
                y -= (q ^ x) - ((arr[j] | q) ^ q & 0xC3);
            }
            int r = q - ((x | y) ^ x & 0x299);
            k = r - Integer.rotateLeft(y, r & 31);
        }
        // Combines the rotated y with the final k and x.
        return Integer.rotateLeft(y, 12) ^ k ^ x;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, but the registers carry over between elements,
     * so each factor depends on every earlier input's low 32 bits.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x333d11d;
        int y = 53_727_517;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // k runs 3, 2, 1, and each round either lowers y or raises state.
            for (int k = 3; k > 0; k--) {
                if (x + k <= state) {
                    y -= x ^ bits ^ ((x | x) ^ x & 0xA4);
                } else {
                    state += Integer.rotateLeft(x, state & 31);
                }
            }
            for (int k = 0; k < 2; k++) {
                // x + x > k is evaluated with int wrap, so a large positive x can double to a
                // negative value and take the else branch.
                if (x + x > k) {
                    y = (y | state) ^ state & 0x2A2 ^ Integer.rotateRight(state, x & 31);
                } else {
                    x += state + k - ((seed | x) ^ x & 0x2F1);
                }
            }
            int t = y + (state & 0xB0 ^ (seed | state));
            y = t + (Integer.rotateLeft(t, bits & 31) - (seed + x) * 649);
            state = y * x;
            // Factor in 1..128 over |x| + 1, the same output form as scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(y, 25) - x ^ state) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs from registers b, c and d.
     */
    public List<Long> generateLongs(int n) {
        int b = seed ^ n;
        int c = Integer.bitCount(b) ^ 0x333d464;
        int d = 53_728_356;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int reverseIdx = limit - 1 - i;
            d -= (seed | c) ^ c & 0x63 ^ (d ^ seed);
            for (int k = 0; k < 2; k++) {
                if ((b ^ d) > d) {
                    // Shifts b right by reverseIdx & 31, so the amount follows the countdown and
                    // wraps past 31.
                    d = (b >>> (reverseIdx & 31)) - (Integer.lowestOneBit(d) ^ c);
                } else {
                    b -= ((d | d) ^ d & 0x148) - Integer.rotateRight(b, d & 31);
                }
            }
            // result is discarded
            Integer.reverseBytes(seed);
            c += (c - d);
            // On the last element reverseIdx is 0, which makes b zero before it is packed.
            b = d * reverseIdx;
            // High word is rotated d minus c, XORed with b; the low word below is d, masked so
            // that it stays unsigned.
            long high = (long) (Integer.rotateLeft(d, 27) - c ^ b) << 32;
            long low = d & 0xFFFF_FFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Mixes two ints with seed: x starts as a ^ b ^ seed, and a is used again as a rotate amount.
     */
    public int mixPair(int a, int b) {
        int x = b;
        x = x ^ a ^ seed;
        int z = 53_728_077;
        int w = Integer.bitCount(x) ^ 0x333d34d ^ (z + x) * 803;
        w += w ^ x;
        // Subtracting the negative literal adds 1391065815 under int wrap.
        w += w - x - -1391065815;
        for (int i = 0; i < 3; i++) {
            // XORing x with bitCount(w) leaves x unchanged only when bitCount(w) is 0, so this
            // branch needs w == 0.
            if ((Integer.bitCount(w) ^ x) == x) {
                x ^= (x + z);
            } else {
                z ^= (z * i);
            }
        }
        for (int j = 0; j < 2; j++) {
            if (w + x > x) {
                // Rotates by a & 31, taking the amount from the original argument, not from a
                // register.
                x ^= Integer.rotateRight(w, a & 31);
            } else {
                w += (x | w) ^ (x & 0x172);
            }
        }
        return Integer.rotateLeft(z, 13) ^ x ^ w;
    }

    /**
     * Scans up to 32 elements and returns the last index i whose derived value equals n, or -1.
     * The comparison is against a mixed value, not arr[i] itself.
     */
    public int indexOfMatch(int[] arr, int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a);
        int c = 53_727_651;
        b ^= 0x333d1a3;
        int idx = -1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            int t = arr[i];
            int r = Integer.rotateRight(b, c & 31);
            b = Integer.rotateRight(b, a & 31) ^ r;
            c ^= t * a ^ ((b | a) ^ b & 0x2A6);
            a -= (Integer.highestOneBit(b) ^ a) + (seed + b) * 755;
            for (int k = 4; k > 0; k--) {
                a ^= (Integer.lowestOneBit(seed) ^ a) != c ? (b + c) * 341
                        : Integer.rotateRight(b, c & 31) - ((a | k) ^ a & 0x67);
            }
            for (int k = 0; k < 3; k++) {
                if (((c | seed) ^ c & 0x378) <= b) {
                    a ^= c;
                } else {
                    a ^= (b >> (b & 31)) - (seed + b) * 305;
                }
            }
            // idx is overwritten on each later match, so the last matching index wins.
            if ((Integer.rotateLeft(c, 31) - b ^ a) == n) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; the switch on y * y & 3 picks one extra update per
     * element.
     */
    public List<Long> buildLongList(int n) {
        int x = seed ^ n;
        int y = 53_727_643;
        int z = Integer.bitCount(x) ^ 0x333d19b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            x ^= Integer.rotateLeft(x, y & 31);
            int p = y ^ Integer.rotateLeft(z, seed & 31);
            // Each round assigns the same expression without reading x, so x ends as p with bits
            // 0x1F6 cleared.
            for (int k = 0; k < 3; k++) {
                x = (p | p) ^ p & 0x1F6;
            }
            y = p ^ (z + x) * 935;
            z += (z + seed) * 25 + ((x | i) ^ x & 0x397);
            switch (3 & y * y) {
                case 0:
                    y = z - z ^ z << (seed & 31);
                    break;
                case 1:
                    x = y ^ i;
                    break;
                case 2:
                    x += (z << (seed & 31)) + ((z | i) ^ z & 0x1BA);
                    break;
                default:
                    y += z - i ^ (x + z) * 337;
                    break;
            }
            // High word is rotated y minus z, XORed with x; the low word is y, masked so that it
            // stays unsigned.
            long high = (long) (Integer.rotateLeft(y, 17) - z ^ x) << 32;
            long low = y & 0xFFFF_FFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text, read from last to first, starting from n ^ seed.
     */
    public int hashWithSeed(String text, int n) {
        int x = seed;
        x = x ^ n;
        int y = 53_728_017;
        int z = Integer.reverse(x) ^ 0x333d311;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int m = y * x + c;
            // When the test holds, x and m both change; otherwise only z shrinks by its own
            // unsigned shift.
            if (x - seed < m) {
                x ^= m >>> (seed & 31);
                m ^= z;
            } else {
                z -= z >>> (seed & 31);
            }
            // m - m is 0, so t equals m.
            int t = m ^ m - m;
            y = t - (z + t) * 75;
        }
        return Integer.rotateLeft(y, 26) ^ x ^ z;
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces at state-driven boundaries; the
     * pieces joined give back that prefix.
     */
    public String[] splitWords(String text) {
        int x = seed;
        x = Integer.reverseBytes(x);
        x ^= 0x333d145;
        int y = 53_727_557;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // The condition reads only seed and y, and y is fixed within the loop, so all four
                // rounds take the same branch.
                if ((seed + y) * 427 != y) {
                    x -= seed * x;
                } else {
                    x += (seed + k) * 357 ^ (Integer.lowestOneBit(seed) ^ y);
                }
            }
            int t = y - (y >> (x & 31) ^ y + seed);
            y = t ^ ((t | seed) ^ seed & 0x348) - ((seed | t) ^ t & 0x355);
            x = (Integer.reverseBytes(seed) ^ seed) - (y >>> (seed & 31));
            sb.append(c);
            // A piece closes when the low three bits of the mixed value are zero; trailing
            // characters are added after the loop.
            if (((Integer.rotateLeft(y, 17) ^ seed ^ x) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Copies a map into a new LinkedHashMap with rewritten keys: prefix, original key and the hex
     * of a mixed int. A null src gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int x = seed;
        x = Integer.reverseBytes(x);
        x ^= 0x333d2d0;
        int y = 53_727_952;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = x ^ Integer.rotateLeft(y, y & 31) ^ (Integer.lowestOneBit(seed) ^ state);
            x = t ^ seed ^ (t + y) * 759;
            state -= x - seed;
            // Runs once; the branch either adjusts x or mixes y.
            for (int j = 0; j < 1; j++) {
                if (x + seed == state) {
                    x += Integer.highestOneBit(state) ^ state;
                } else {
                    y ^= seed * y - (x >>> (state & 31));
                }
            }
            // The suffix is a full unsigned hex int, up to 8 digits. If two entries produce the
            // same newKey, the later one overwrites the earlier.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(y, 19) - x ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into reversed pieces at state-driven boundaries,
     * in the same way as splitChunks.
     */
    public String[] splitOnMarks(String text) {
        int state = seed;
        int x = seed;
        x = Integer.reverseBytes(x);
        x ^= 0x333d1a0;
        int y = 53_727_648;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            x ^= (x + c) * 827 - (x ^ x);
            int t = y + (Integer.rotateRight(y, seed & 31) - (x - seed));
            for (int k = 0; k < 4; k++) {
                int sh = state & 31;
                // Shifting t left by state & 31 can change its sign, so the branch depends on bits
                // shifted into the sign.
                if (t << sh <= x) {
                    x += Integer.rotateRight(state, sh);
                } else {
                    t ^= state ^ x;
                }
            }

            // The rotation of state equals 9 only for specific state and x pairs; the other path
            // updates state from c and t.
            if (Integer.rotateLeft(state, x & 31) == 9) {
                x = x ^ (x * x ^ x - t) ^ Integer.rotateRight(t, c & 31) - (state - state);
            } else {
                state -= state - c + (t >>> (c & 31));
            }
            state ^= (x | x) ^ x & 0x133;
            int u = x + c;
            y = u ^ u + c;
            sb.append(c);
            // A piece closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(y, 1) - x ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed, branching on the low two bits of (0x333d4d5 ^ a) and then on the
     * difference c - q.
     */
    public int mixSingle(int n) {
        int a = seed ^ n;
        int c = 53_728_469;
        int m = Integer.bitCount(a) ^ 0x333d4d5;
        // Masking with 3 gives 0..3, and each value has its own case.
        switch ((0x333d4d5 ^ a) & 3) {
            case 0:
                c = 53_728_469 - (Integer.lowestOneBit(a) ^ a);
                break;
            case 1:
                m = (Integer.highestOneBit(m) ^ a) + (m + m) * 89;
                break;
            case 2:
                m ^= (seed + a) * 621;
                break;
            case 3:
                m ^= m - a ^ a * a;
                break;
            default:
                a ^= (a ^ seed) + (seed + 53_728_469);
                break;
        }
        int p = a + ((m + c) * 379 + (a + m) * 67);
        int s = p & 31;
        int q = m + (Integer.rotateLeft(p, s) + (p - n));
        int d;
        if ((c - q) < 15) {
            c = p + q;
            // d is zero on this path, so r equals p.
            d = c - c;
        } else {
            d = (q >> s) + (seed + c);
        }
        int r = p - d;
        return Integer.rotateLeft(c + (c >>> (c & 31)), 17) - q ^ r;
    }

    /**
     * Counts up to 32 items under keys of trimmed item plus a mixing-dependent suffix, in the same
     * way as countTokens.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x333d2ce;
        int y = 53_727_950;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            int t = y & 0x328 ^ (y | state);
            // x * x wraps, so the square can come out negative and take the else branch.
            if (x * x >= 7) {
                state += Integer.reverse(t) ^ x;
                y = t + (state << (seed & 31));
            } else {
                y = t - (Integer.reverse(t) ^ t);
            }
            x = x ^ state >> (h & 31) ^ (Integer.lowestOneBit(h) ^ state);
            // Suffix in "0".."1f"; the count logic below matches countTokens.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 16) + x ^ state) & 31);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Digests at most 16 rows and 16 columns into a long. Null rows are skipped, and jagged rows
     * are fine because each row's width is read on its own.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x333d19d;
        int y = 53_727_645;
        int ii = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < ii; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int jj = Math.min(row.length, 16);
            for (int j = 0; j < jj; j++) {
                // Reads each row's first jj entries from right to left: jj = 3 reads columns 2, 1,
                // 0.
                int v = m[i][(jj - 1 - j)];
                int z = state + Integer.rotateRight(x, state & 31);
                // result is discarded
                Integer.reverse(v);
                y = (x | seed) ^ x & 0xFE ^ z * seed;
                state = z ^ (z + v) * 31;
                x ^= (x + y) * 429;
                // Parsed as (y << (seed & 31)) & 3. With a shift of 2 or more the low bits are
                // zero, so only case 0 runs; with the initial seed the shift is 16.
                switch (y << (seed & 31) & 3) {
                    case 0:
                        state -= Integer.rotateLeft(y, state & 31) - (v ^ y);
                        break;
                    case 1:
                        y -= seed * y;
                        break;
                    default:
                        x -= state - y ^ (x ^ state);
                        break;
                }
            }
        }
        // The low word is y, masked unsigned; the high word mixes rotated y, x and state.
        long lo = y & 0xFFFF_FFFFL;
        long hi = (long) (Integer.rotateLeft(y, 26) - x ^ state) << 32;
        return hi ^ lo;
    }

    /**
     * Scales up to 32 values. Each factor comes only from seed and position, because the value's
     * bits are not fed into the registers; the value only multiplies the factor.
     */
    public double[] weighDoubles(double[] vals) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x333d475;
        int c = 53_728_373;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // result is discarded
            Double.doubleToLongBits(vals[i]);
            int t = c ^ state * c;
            int u = t ^ Integer.rotateRight(a, t & 31);
            state ^= a + u;
            c = u + (a ^ state ^ u >>> (u & 31));
            // |c| + 1 is at least 1, so the division never divides by zero.
            double den = Math.abs((double) c) + 1.0;
            int idx = i;
            double num = vals[idx] * (((Integer.rotateLeft(c, 28) + c ^ state) & 127) + 1.0);
            out[idx] = num / den;
            // The next element starts from this c.
            a = c;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals n, or -1 if none
     * matches or data is null.
     */
    public int findIndexOf(int[] data, int n) {
        int k = seed ^ n;
        int x = Integer.bitCount(k);
        x ^= 0x333d407;
        int y = 53_728_263;
        int outIdx = -1;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                // x * y wraps, so the comparison can flip for large registers.
                if ((x * y) >= x) {
                    y -= k - x;
                } else {
                    x += Integer.rotateLeft(x, k & 31);
                }
            }
            int t = x + ((v + k) * 301 ^ (x ^ k));
            k ^= k + t - (k + y) * 855;
            int u = t + (k - seed);
            x = u ^ k + u;
            y -= Integer.highestOneBit(seed) ^ y;
            // outIdx is overwritten on each match, so later matches replace earlier ones.
            if ((Integer.rotateLeft(y, 27) - x ^ k) == n) {
                outIdx = i;
            }
        }
        return outIdx;
    }

    /**
     * Counts up to 32 items under trimmed-item-plus-suffix keys; the branch depends on whether the
     * item hash is zero.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x333d47e;
        int y = 53_728_382;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            for (int k = 0; k < 1; k++) {
                state ^= y ^ y;
                y -= x + x - ((y | y) ^ y & 0x1E1);
            }
            int t = y >>> (seed & 31);
            int p = x ^ Integer.highestOneBit(y) ^ t;
            // (p ^ h) != p holds exactly when h is non-zero, so null items, empty strings and
            // other items with hash 0 take the else branch.
            if ((p ^ h) != p) {
                y -= Integer.reverse(h) ^ y ^ state + h;
                state ^= Integer.rotateRight(state, seed & 31) - ((state | y) ^ state & 0x349);
            } else {
                state -= (p + state) * 593 ^ (state + h) * 941;
            }
            int d = y - state;
            int r = Integer.rotateLeft(y, seed & 31) ^ d;
            y = r ^ r + r;
            x = p - (h * state + (y ^ state));
            // Suffix in "0".."1f"; duplicates of a key add to its count.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 9) - x ^ state) & 31);
            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Like prefixKeys, but with tag in front and a suffix mixed from the key's hashCode. A null
     * map gives an empty map; null keys and values become "null".
     */
    public Map<String, String> tagEntries(Map<String, String> in, String tag) {
        int x = seed;
        x = Integer.bitCount(x) ^ 0x333d309;
        int y = 53_728_009;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two rounds that read only x, y and seed, so the key does not affect them.
            for (int r = 0; r < 2; r++) {
                int w = y + (x + seed) * 215;
                y = w ^ (Integer.reverse(w) ^ x);
            }
            if ((y ^ seed) > seed) {
                int w = x + ((y | seed) ^ y & 0x1A4);
                x = w ^ seed * w;
            } else {
                // Shifts y left by h & 31, tying this branch to the key's hash.
                y -= y << (h & 31) ^ Integer.rotateRight(seed, y & 31);
            }
            int u = y * seed;
            x ^= Integer.rotateRight(seed, x & 31) ^ ((seed | seed) ^ seed & 0x3A5);
            y = u - x ^ (Integer.reverse(h) ^ u);
            // Full hex suffix; a repeated newKey replaces the earlier entry.
            String newKey = t + k + Integer.toHexString(Integer.rotateLeft(y, 23) - x ^ seed);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text, read backwards, starting from n ^ seed.
     */
    public int hashChars(String text, int n) {
        int x = seed;
        x = x ^ n;
        int y = 53_728_410;
        int z = Integer.reverseBytes(x) ^ 0x333d49a;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int m;
            if (z - ch == z) {
                x -= (z >>> (seed & 31)) + x * y;
                m = z ^ Integer.highestOneBit(ch);
            } else {
                m = z << (x & 31);
            }
            int d = x - m;
            int e = (d | y) ^ d & 0x36D;
            int rot = Integer.rotateRight(d, e & 31);
            // e - e is zero, so y gains only the reversed char mixed with e and rot.
            y = y + (e - e) + (Integer.reverse(ch) ^ e ^ rot);
            z = e + (Integer.highestOneBit(y) ^ d);
            x = d ^ (Integer.lowestOneBit(z) ^ d ^ (seed ^ y));
        }
        return Integer.rotateLeft(y, 16) ^ x ^ z;
    }

    /**
     * Mixes one int with seed in four rounds on a, then combines the result with q and m.
     */
    public int mixOnce(int value) {
        int a = value;
        a = seed ^ a;
        int b = Integer.reverseBytes(a) ^ 0x333d166;
        // Equals 53_727_590 * (1 - value) under int wrap: value = 1 gives 0.
        int c = 53_727_590 - 53_727_590 * value;
        int d = b ^ ((c | a) ^ c & 0x1B7) + (c + seed);
        int m = d + (a ^ d);
        int q = (a ^ seed) - (a - value ^ a - seed);
        for (int i = 0; i < 4; i++) {
            // Each round subtracts 0 when a - m >= a, leaving a unchanged; otherwise it subtracts
            // a * a.
            a -= a - m >= a ? a - a : a * a;
        }
        return Integer.rotateLeft(q, 4) - m ^ a;
    }

    /**
     * Mixes one int with seed through two rounds on a, then a switch on the low two bits of s2 -
     * value.
     */
    public int mixTwice(int value) {
        int x = seed ^ value;
        int a = Integer.bitCount(x) ^ 0x333d22f;
        int c = x - (53_727_791 + value - x * 53_727_791);
        // k is 1 on the first round and 0 on the second; it feeds q only in the else branch.
        for (int k = 1; k >= 0; k--) {
            int p;
            int q;
            if (a + a < a) {
                p = (0x333d22f | c) ^ 0x20;
                q = (c + a) * 25;
            } else {
                p = Integer.rotateRight(c, a & 31);
                q = a + k;
            }
            a -= p ^ q;
        }
        int s1 = a + c;
        int s2 = 0x333d22f ^ s1 - Integer.rotateRight(53_727_791, c & 31);
        switch (s2 - value & 3) {
            case 0:
                c -= Integer.rotateRight(c, a & 31);
                break;
            case 1:
                c ^= (seed + a) * 719 + (s2 - a);
                break;
            case 2:
                c ^= s1;
                break;
            default:
                // a - a is 0, so a becomes a ^ (s2 * a).
                a ^= a - a ^ s2 * a;
                break;
        }
        int s3 = a - Integer.rotateLeft(s2, s2 & 31);
        return Integer.rotateLeft(s2, 31) ^ c ^ s3;
    }

    /**
     * Produces a string as long as the first 64 chars of text. Each output char comes from the
     * mixing, not copied, and chars are consumed from last to first.
     */
    public String scrambleString(String text) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x333d3fd;
        int b = 53_728_253;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            b += b << (a & 31) ^ (seed + b) * 367;
            for (int k = 0; k < 3; k++) {
                state += (a + seed) * 225 ^ b - c;
                a -= (a + state) * 495 - (a + b);
            }
            state ^= (state >> (seed & 31)) - c * state;
            a += (b + b) * 61 ^ a + state;
            int code = Integer.rotateLeft(b, 20) - a ^ state;
            // (code & 63) + 32 gives 32..95, so every output char is in the printable range from
            // space to underscore.
            int ch = ((code & 63) + 32);
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 chars of text in order, starting from n ^ seed.
     */
    public int hashWithLength(String text, int n) {
        int x = seed;
        x = x ^ n;
        int y = 53_727_686;
        int z = Integer.reverse(x) ^ 0x333d1c6;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // Runs once per char.
            for (int k = 0; k < 1; k++) {
                x = x + (x + c + y * c) ^ (z + y) * 21;
            }
            int p = x + ((y | x) ^ y & 0x20A);
            int q = p + (Integer.rotateRight(y, p & 31) - (y + c) * 779);
            y ^= y - c;
            // ^ binds looser than + and -, so this is q - ((q - y) ^ (q + q)).
            int r = q - (q - y ^ q + q);
            x = r - (r * r + Integer.rotateLeft(r, c & 31));
        }
        return Integer.rotateLeft(y, 2) - z ^ x;
    }

    /**
     * Fills an array of the first 32 inputs' derived values and sorts it. The result holds mixed
     * values, not the input numbers; null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x333d4b7;
        int b = 53_728_439;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state += (state + state) * 947;
            int t = b ^ ((state + v) * 845 ^ Integer.rotateRight(state, a & 31));
            switch ((a + seed) & 3) {
                case 0:
                    a = t + seed;
                    break;
                case 1:
                    a ^= seed + t;
                    break;
                case 2:
                    t ^= a >>> (t & 31);
                    break;
                default:
                    state -= (a | seed) ^ a & 0x21D;
                    break;
            }
            b = t + (t >> (a & 31));
            a -= (a | v) ^ a & 0x3B1 ^ state * b;
            out[i] = Integer.rotateLeft(b, 12) - a ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Uses strict comparison, so equal values keep their order. With n at most 32 the
            // quadratic cost stays small.
            while (j >= 0 && (desc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into reversed pieces and returns them as a list.
     */
    public List<String> splitList(String text) {
        int x = seed;
        x = Integer.reverse(x) ^ 0x333d37c;
        int y = 53_728_124;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int t = y ^ seed * seed;
            if (x + c > seed) {
                int u = t ^ (seed ^ t);
                t = u & 0xE5 ^ (u | x);
            } else {
                x = (t + x) * 769 - (x >>> (seed & 31));
            }
            x = x - (x - seed - (Integer.bitCount(seed) ^ x)) - ((seed ^ seed) + (seed ^ t));
            y = t + (x ^ x) - ((seed + seed) * 273 ^ (x + seed) * 49);
            sb.append(c);
            // A piece closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(y, 31) + x ^ seed) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces a string with one char in 32..95 for each of the first 64 chars of text, reading
     * forward.
     */
    public String scrambleText(String text) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x333d275;
        int b = 53_727_861;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = b - b * c;
            int u = t - ((t + t) * 773 ^ (a + state) * 73);
            for (int k = 0; k < 3; k++) {
                // a is updated three times per char and each new a is added into state.
                a -= (Integer.reverse(a) ^ a) + (a - c);
                state += a;
            }
            a += (a + u) * 91 + (Integer.bitCount(u) ^ state);
            b = (seed | a) ^ a & 0x211;
            switch (3 & (Integer.highestOneBit(state) ^ a)) {
                case 0:
                    b ^= (c | a) ^ a & 0x111 ^ a * a;
                    break;
                case 1:
                    a ^= state;
                    break;
                default:
                    a += ((state | b) ^ state & 0xD7) - c * state;
                    break;
            }
            int code = Integer.rotateLeft(b, 11) + a ^ state;
            // Maps code to 32..95, in the same way as scrambleString.
            int ch = ((code & 63) + 32);
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Scales up to 32 values by factors in 1..128 over |c| + 1. The value's bits are not mixed in,
     * so the factors depend only on seed and position.
     */
    public double[] weighRatio(double[] values) {
        int state = seed;
        int c = Integer.reverseBytes(state) ^ 0x333d2f0;
        int b = 53_727_984;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // result is discarded
            Double.doubleToLongBits(values[i]);
            int inlineVal = state + b;
            // j runs 3 down to 0; each round adds inlineVal ^ j, so all four rounds change c.
            for (int j = 3; j >= 0; j--) {
                c = c + ((inlineVal | c) ^ inlineVal & 0x301) + (inlineVal ^ j);
            }
            int t = Integer.bitCount(c) ^ b;
            int rot = c & 31;
            b ^= t ^ Integer.rotateRight(c, rot);
            // Parsed as inlineVal ^ (b - inlineVal).
            state = inlineVal ^ b - inlineVal;
            c = c ^ b ^ Integer.rotateLeft(state, rot);

            double den = Math.abs((double) c) + 1.0;
            double num = values[i] * (((Integer.rotateLeft(b, 24) + c ^ state) & 127) + 1.0);
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Scales up to 32 values; the low 32 bits of each value feed c, so unlike weighRatio the
     * factors depend on the input.
     */
    public double[] weighTwice(double[] values) {
        int state = seed;
        int c = Integer.reverseBytes(state) ^ 0x333d286;
        int b = 53_727_878;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) (Double.doubleToLongBits(values[(i)]));
            int t = c - (c + v ^ (Integer.bitCount(c) ^ state));
            b += Integer.lowestOneBit(t) ^ state;
            c = t ^ (Integer.reverseBytes(seed) ^ state);
            for (int j = 0; j < 4; j++) {
                if ((c ^ state) >= j) {
                    c ^= state * v - (seed + c);
                } else {
                    // XORing c with itself sets it to zero.
                    c ^= c;
                }
            }
            for (int j = 0; j < 1; j++) {
                // Runs once, raising state or lowering b.
                if (c - seed <= b) {
                    state = (state + c) * 385;
                } else {
                    b -= (state | j) ^ state & 0x30F;
                }
            }
            double den = Math.abs((double) c) + 1.0;
            double num = values[i] * (((Integer.rotateLeft(b, 12) - c ^ state) & 127) + 1.0);
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed ints, element by element; registers carry across, so each
     * output depends on all earlier inputs.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x333d38f;
        int b = 53_728_143;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = state - (b - state);
            int q = a - (b - seed ^ (b ^ v));
            a = q ^ p - v + (b + q);
            b -= (a + p) * 673 + (p + p) * 611;
            for (int j = 0; j < 4; j++) {
                int r = p + b;
                // r * 159 wraps, so the test holds only for particular r and b pairs; otherwise a
                // is adjusted instead.
                if (r * 159 == b) {
                    p = r * 143 ^ r;
                } else {
                    a += ((a | seed) ^ a & 0x1EA) - Integer.rotateRight(p, seed & 31);
                }
            }
            state = Integer.rotateLeft(p, a & 31);
            out[i] = Integer.rotateLeft(b, 14) - a ^ state;
        }
        return out;
    }

    /**
     * Derives up to 32 mixed values from the inputs and insertion-sorts them, in the same way as
     * sortInts.
     */
    public int[] sortIntsOrdered(int[] in, boolean desc) {
        int state = seed;
        int c = Integer.bitCount(state) ^ 0x333d157;
        int b = 53_727_575;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Parsed as (c << (c & 31)) & 3: shifts of 2 or more leave 0, so the outcome depends
            // on c's low bits and its shift.
            switch (c << (c & 31) & 3) {
                case 0:
                    c += state >>> (b & 31) ^ c - seed;
                    break;
                case 1:
                    c += c - c - Integer.rotateRight(c, v & 31);
                    break;
                case 2:
                    state += c + v - (c >>> (b & 31));
                    break;
                default:
                    c -= Integer.reverse(seed) ^ b;
                    break;
            }
            b = b + (Integer.reverse(b) ^ b) ^ Integer.rotateRight(c, state & 31);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(state) ^ state) <= 26) {
                    // result is discarded
                    Integer.reverse(v);
                }
            }
            state ^= Integer.rotateLeft(state, seed & 31);
            c = (b | b) ^ b & 0x2E4;
            out[i] = Integer.rotateLeft(b, 1) + c ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in their order.
            while (j >= 0 && (desc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns a running total: each slot holds the accumulator after subtracting that element's
     * packed long. If the packed values were 5 and 7, out would be [-5, -12].
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int c = Integer.bitCount(state) ^ 0x333d4d8;
        int b = 53_728_472;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = c - (((b | c) ^ b & 0x373) + (b ^ c));
            b -= (b >> (seed & 31)) + (v + p) * 761;
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateLeft(p, p & 31) + (Integer.reverse(state) ^ p);
                b += Integer.reverse(seed) ^ state;
            }
            c = b + state + (state ^ b);
            long hi = (long) (Integer.rotateLeft(b, 28) + c ^ state) << 32;
            long lo = b & 0xFFFF_FFFFL;
            // The long subtraction wraps silently on overflow.
            acc -= (hi ^ lo);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into reversed pieces; a piece closes when bit 0
     * of the mixed value is clear.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x333d1d4;
        int y = 53_727_700;
        String s = (text == null) ? "" : text;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            state = y - (((x | x) ^ x & 0x398) - (state ^ y)) + (seed + x) * 607;
            // result is discarded
            Integer.rotateRight(state, c & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds XOR state with its own rotation by seed & 31 (16 for the initial
                // seed).
                state ^= Integer.rotateRight(state, seed & 31);
            }
            x ^= x * state;
            y ^= Integer.lowestOneBit(x);
            for (int j = 0; j < 4; j++) {
                x += ((state | c) ^ state & 0x90) + (x ^ y);
                state -= seed ^ state ^ y - j;
            }
            sb.append(c);
            // Only bit 0 decides the split, so boundaries come often; trailing characters are
            // added after the loop.
            if (((Integer.rotateLeft(y, 23) - x ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }
}
