/*
 * Deterministic bit-mixing routines that turn int, long, double and byte arrays, strings, string
 * maps, int pairs and int matrices into scrambled numbers, printable strings, chunk lists, sorted
 * arrays, bucket maps and histograms, all driven by the public seed field. Each method builds its
 * own local int state from seed, sometimes with a key or argument, and advances it in rounds,
 * usually one per input element or generated value, using wrapping int arithmetic. Outputs come
 * from that running state, so an earlier round can change every later output of the same call. No
 * method writes seed or any other field, so calls do not affect one another and may run in any
 * order, but changing seed between calls changes later results. Arrays are read up to 32 elements,
 * strings up to 64 characters, generated lists hold at most 64 values and matrices are read up to
 * 16 by 16; null arrays, strings and maps act as empty ones.
 */
package app.hash45;

import app.hash112.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class HashMixer13 {

    /**
     * Public and mutable: every method reads it at call time and none assigns it, so a caller that
     * sets it changes the results of all later calls on this instance.
     */
    public int seed = 896923;
    /**
     * Final and set once by the constructor, so it stays the same for the life of the instance.
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so every new instance
     * starts from the same state.
     */
    public HashMixer13() {
        baseKey = 99140248L;
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the running mix; the result has
     * the capped length and is empty for null input.
     */
    public double[] mixDoubles(double[] in) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140368;
        int b = rev ^ 0x5e8c310;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that
            // differ only in their high bits feed the same g.
            int g = (int) Double.doubleToLongBits(in[i]);
            // & binds tighter than ^, so the inner term reads (seed | a) ^ (a & 0xf9); g & 0x1f
            // keeps the rotate distance in 0..31.
            int t = b - (((seed | a) ^ a & 0xf9) - Integer.rotateRight(b, g & 0x1f));
            b = t ^ Integer.rotateLeft(t, c & 0x1f) - (seed + c);

            // The post-decrement test runs the body twice, with k = 1 and then k = 0, so a | k
            // sees a different k on each pass.
            for (int k = 2; k-- > 0;) {
                c = b + g - (Integer.reverseBytes(g) ^ b);
                a = a & 0x197 ^ (a | k);
            }
            int u = c ^ g * c + (a + c) * 229;
            c = u - b ^ Integer.rotateRight(u, b & 0x1f);

            // The multiplier ((...) & 0x7f) + 1 lies in 1..128 and the divisor |b| + 1 is at least
            // 1, so it is never zero. b becomes a double before abs, so Integer.MIN_VALUE gives
            // 2147483649 rather than a negative number. Example: a mask of 9 with b = -4 gives
            // in[i] * 10 / 5, twice the input. NaN stays NaN and infinities stay infinite.
            out[i] = in[i] * (((Integer.rotateLeft(c, 26) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * key is xored with seed before any round, so the same bytes under two keys start from
     * different states; a, c and d carry over from one byte to the next.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int a = key ^ seed;
        int rev = Integer.reverse(a);
        int c = 99140621;
        int d = rev ^ 0x5e8c40d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF enters the mix as -1, not 255.
            int v = in[i];
            // Four passes with k = 3, 2, 1, 0; seed * d wraps before the signed comparison with a.
            for (int k = 4; k-- > 0;) {
                if (seed * d >= a) {
                    a ^= d + v - (Integer.lowestOneBit(a) ^ c);
                } else {
                    d ^= c ^ k;
                }
            }

            int t = a ^ (a + d) * 621;
            // sh is read from d before d is updated, and both unsigned shifts that follow use this
            // same distance.
            int sh = d & 0x1f;
            int u = t + ((t >>> sh) + (c + c) * 983);
            d += (u >>> sh) - (u ^ u);
            c += (u ^ seed) + Integer.rotateRight(d, seed & 0x1f);
            a = u + c * d;

            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(d) ^ c) == 14) {
                    d = Integer.reverse(v) ^ c ^ ((a | c) ^ a & 0x17e);
                } else {
                    d += (seed ^ d) - ((d | d) ^ d & 0x102);
                }
            }

            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 1) ^ a ^ d);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; each piece holds
     * characters in that reversed order, so joining the pieces gives the reverse of the first 64
     * characters. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99141126;
        int b = rev ^ 0x5e8c606;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards: for "abc", x takes 'c', then 'b', then 'a'.
            char x = s.charAt(n - 1 - i);
            // Integer.reverse moves the char's 16 bits into the top half of the int before the
            // xor.
            int t = c + ((Integer.reverse(x) ^ b) - (b ^ c));
            c = (t ^ seed) + a * b;
            int d = b + ((Integer.lowestOneBit(seed) ^ b) + (Integer.reverseBytes(seed) ^ a));
            a ^= a * c + (c + a) * 851;

            int k = 3;
            // The test comes after each pass, so the body runs three times, with k = 3, 2 and 1.
            do {
                a = a * a * d;
            } while (--k > 0);

            b = a * a + (c + x);

            sb.append(x);

            // The current character is already appended, so a piece closes with at least one
            // character whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(c, 12) - b ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last break would otherwise be dropped; this flush keeps the joined
        // pieces equal to the reversed input.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the first 64 characters in forward order with its own constants and a two-bit break
     * test, returning a List; joining the pieces gives back the first 64 characters unchanged.
     */
    public List<String> chunkString(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140971;
        int b = rev ^ 0x5e8c56b;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            // Minus binds tighter than &, so mode is (b - x) & 3, always 0..3; modes 2 and 3 both
            // go to default.
            int mode = b - x & 3;

            switch (mode) {
                case 0:
                    c = (c + a) * 193 ^ Integer.rotateRight(a, a & 0x1f);
                    break;
                case 1:
                    a += Integer.rotateLeft(c, b & 0x1f);
                    break;
                default:
                    c -= (b + c) * 391 + (b ^ x);
                    break;
            }

            // Applied after every branch, so all three modes go through the same multiply-by-625
            // step before a is rebuilt.
            c ^= (seed + c) * 625;

            for (int k = 0; k < 4; k++) {
                a = (c ^ x) - (b >>> (c & 0x1f));
            }

            int t = a - ((a ^ c) - (Integer.lowestOneBit(x) ^ a));
            a = t - Integer.rotateRight(t, t & 0x1f);

            sb.append(x);

            // + binds tighter than ^, so the test is ((rotl(c, 17) + b) ^ a) & 3; a piece ends
            // only when both low bits are zero.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 3) == 0) {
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
     * Produces one long per input int as a running sum: out[i] is the wrapping sum of the packed
     * values of rounds 0..i, so each entry depends on every earlier element and on the input
     * order.
     */
    public long[] mixIntsToLongs(int[] ints) {
        int a = seed;
        // a starts as seed, but b starts from the count of one bits in seed rather than seed's
        // bits themselves.
        int bits = Integer.bitCount(a);
        int c = 99140801;
        int b = bits ^ 0x5e8c4c1;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];

        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];

            b += c - a - (a - b);
            // >>> binds tighter than ^, so t is (a >>> (seed & 0x1f)) ^ a.
            int t = a >>> (seed & 0x1f) ^ a;
            c = t + (t >>> (b & 0x1f));
            // The input value enters the state here, through u, which then feeds both b's passes
            // and the new a.
            int u = a - (v ^ b);
            Integer.rotateLeft(c, seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                b += Integer.reverse(c) ^ u;
            }

            a = u ^ ((c | b) ^ c & 0x380);

            // Precedence makes the term (c & 0xffffffffL) ^ ((long) X << 32): the mask stops c's
            // sign from reaching the high half, which holds X. Example: c = -1 and X = 1 pack to
            // 0x00000001FFFFFFFF. The running sum wraps on long overflow.
            last += c & 0xffffffffL ^ (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32;
            out[i] = last;
        }
        return out;
    }

    /**
     * Emits exactly min(64, max(0, len)) longs, so a negative len gives an empty list. len is also
     * xored into the start state, so changing it changes the starting values, not only the count.
     */
    public List<Long> generateLongs(int len) {
        int a = seed ^ len;
        int rev = Integer.reverseBytes(a);
        int c = 99140333;
        int b = rev ^ 0x5e8c2ed;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            c -= (a + a) * 109 + (c ^ a);

            int k = 2;
            // Two passes, k = 2 then 1, so c's arithmetic shift distance is 2 on the first pass
            // and 1 on the second.
            do {
                c ^= Integer.rotateRight(a, a & 0x1f);
                a ^= c >> (k & 0x1f);
            } while (--k > 0);

            // lowestOneBit(0) is 0, so at i = 0 the mode is just b & 3; for i = 6 lowestOneBit
            // gives 2.
            int mode = (Integer.lowestOneBit(i) ^ b) & 3;
            switch (mode) {
                case 0:
                    a = (b | b) ^ b & 0x2df;
                    break;
                case 1:
                    a -= (b ^ b) - ((b | i) ^ b & 0x30c);
                    break;
                case 2:
                    a -= c >>> (b & 0x1f);
                    break;
                case 3:
                    c = seed ^ b;
                    break;
                default:
                    c += Integer.rotateLeft(c, i & 0x1f) ^ (b ^ i);
                    break;
            }

            a ^= b - b;
            b ^= b ^ c;

            // The high half is (rotl(c, 7) + b) ^ a and the low half is c's unsigned bits; the
            // shift leaves the low 32 bits zero and the mask clears c's high bits, so the halves
            // never overlap.
            out.add((long) (Integer.rotateLeft(c, 7) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same count rule as generateLongs: at most 64 values and none for a negative len, with len
     * xored into the start state.
     */
    public List<Long> generateLongsAlt(int len) {
        int a = seed ^ len;
        int bits = Integer.bitCount(a);
        int c = 99140946;
        int b = bits ^ 0x5e8c552;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0, so both the round index and its distance from the end
            // feed the mix.
            int j = n - 1 - i;
            // + binds tighter than ^, so this subtracts (c + c) ^ (b + b) from a.
            a -= c + c ^ b + b;

            int d = b + seed;
            // & binds tighter than ^, so mode is ((d | seed) ^ (d & 0xc9)) & 3, always 0..3.
            int mode = ((d | seed) ^ d & 0xc9) & 3;
            switch (mode) {
                case 0:
                    a -= d + seed;
                    break;
                case 1:
                    d ^= a - seed;
                    break;
                case 2:
                    b = d - a + (d + d);
                    break;
                default:
                    b ^= d - j + (a << (a & 0x1f));
                    break;
            }

            int t = Integer.rotateRight(a, seed & 0x1f) ^ d;
            // >> is arithmetic, so a negative product keeps its sign as it shifts by a's low five
            // bits.
            int u = a * j - ((t * b ^ (b ^ t)) >> (a & 0x1f));
            if (b - seed != a) {
                c = a - j;
                a += Integer.highestOneBit(c) ^ b;
            } else {
                c = u + ((a ^ b) + (Integer.bitCount(seed) ^ u));
            }

            // High half from (rotl(c, 26) - b) ^ a, low half from c's unsigned bits, packed as in
            // generateLongs.
            out.add((long) (Integer.rotateLeft(c, 26) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; null or empty input returns a value that
     * depends on seed alone.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140559;
        int b = bits ^ 0x5e8c3cf;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Xoring the high half into the low half before the cast lets both halves count: for v
            // = 0x0000000500000003, v ^ v >>> 32 ends in 0x00000006, so h is 6.
            int h = (int) (v ^ v >>> 32);

            b -= b * h;
            int s = seed;
            // c - s may wrap, and the comparison with b is signed.
            if (c - s <= b) {
                int t = a ^ ((c | h) ^ c & 0x179) - ((a | h) ^ a & 0x1c5);
                a = t + b * t;
            } else {
                a -= b * a + (a + h);
            }
            c = c + (s + a) - Integer.rotateLeft(a, b & 0x1f) ^ h;

            // The post-decrement test runs the body once, with k = 0.
            for (int k = 1; k-- > 0;) {
                a = a - ((c + c) * 659 + (b >>> (a & 0x1f))) - (b + k) * 691;
            }
        }

        // Packs (rotl(c, 1) - b) ^ a into the high half and c's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(c, 1) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, taken from the end, to one output character, so the
     * result has the capped length and null gives an empty string.
     */
    public String hashToString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x5e8c675;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            // The character's low five bits choose how far the constant is shifted right, which is
            // the only place x enters the state.
            a = a + (b + a - (a >> (seed & 0x1f))) - ((Integer.lowestOneBit(b) ^ b) - (99141237 >>> (x & 0x1f)));

            // b ^ (b ^ a) cancels b, so b2 starts equal to the new a.
            int b2 = b ^ (b ^ a);
            int k = 3;
            do {
                // Three passes, k = 3, 2, 1; Integer.reverse puts k's bits at the top of the int,
                // and the comparison with 20 is signed.
                if ((Integer.reverse(k) ^ a) >= 20) {
                    a += (a | a) ^ a & 0x1d8;
                } else {
                    b2 ^= 99141237 + a + (b2 - 99141237);
                }
            } while (--k > 0);

            b = b2 ^ Integer.rotateLeft(a, a & 0x1f);

            // & 0x3f gives 0..63 and + 32 moves it to 32..95, so every output character is
            // printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(99141237, 25) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Chunks the first 64 characters, read from last to first, like splitChunks but with its own
     * mixing and a test on bit 2; null gives an empty array.
     */
    public String[] splitChunksMasked(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140510;
        int b = rev ^ 0x5e8c39e;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);

            int d;
            // a + x wraps, so a large negative a takes the else branch even for a high character.
            if (a + x > 3) {
                c ^= (a + c) * 707 - (b ^ b);
                d = b + (c - seed);
            } else {
                d = b - (c - c);
            }

            c += (c ^ a) + (d + x);
            // & binds tighter than ^: t is (d | x) ^ (d & 0xa8).
            int t = (d | x) ^ d & 0xa8;
            a ^= t + a * seed;
            int u = (d ^ d + c) - (c ^ seed);
            b = u ^ (c + a) * 813 - ((u | x) ^ u & 0x341);

            sb.append(x);

            // A piece ends when bit 2 (value 4) of the mixed value is clear.
            if (((Integer.rotateLeft(c, 9) ^ a ^ b) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the characters after the last break so the joined pieces keep every character
        // read.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads up to 32 ints, read from the end, into eight buckets. Each stored value is v ^ b,
     * using b after this element's mixing, not v itself. The TreeMap keeps bucket keys ascending
     * and holds only buckets that received at least one value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] ints) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140382;
        int b = bits ^ 0x5e8c31e;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[n - 1 - i];

            // & binds tighter than ^: c is xored with (b | a) ^ (b & 0x1dd).
            c ^= (b | a) ^ b & 0x1dd;
            int d = a - (Integer.highestOneBit(seed) ^ a);

            // mode is 0..3; mode 3 takes the default branch.
            int mode = (d ^ b) & 3;
            switch (mode) {
                case 0:
                    b ^= b >>> (c & 0x1f);
                    break;
                case 1:
                    c -= (c + d) * 467;
                    break;
                case 2:
                    c = b - v ^ (seed ^ d);
                    break;
                default:
                    c += (c + d) * 635 ^ d >> (seed & 0x1f);
                    break;
            }

            a = d - Integer.rotateRight(b, v & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so % 8 gives 0..7; without it a negative
            // value would give a negative key. Example: -1 masks to 2147483647, and 2147483647 % 8
            // is 7.
            int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7fffffff) % 8;

            // Creates a bucket's list on first use; later values in the same bucket append in the
            // order they are read.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(v ^ b);
        }
        return m;
    }

    /**
     * Like mixBytes: key xored with seed seeds the state, which carries from byte to byte, and
     * output keeps the capped input length.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int a = key ^ seed;
        int rev = Integer.reverse(a);
        int c = 99140925;
        int d = rev ^ 0x5e8c53d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Sign-extended, so 0x80 enters as -128.
            int v = in[i];

            d -= c * d + (c ^ c);
            c -= a >> (d & 0x1f);
            for (int k = 0; k < 4; k++) {
                c += Integer.highestOneBit(seed) ^ d;
                a ^= (c >> (seed & 0x1f)) + (a - k);
            }

            for (int k = 2; k-- > 0;) {
                // bitCount gives 0..32, but the xor with d can be any int, so either branch can
                // run; two passes with k = 1 and 0.
                if ((Integer.bitCount(c) ^ d) < 16) {
                    c = (a ^ d) - (Integer.reverseBytes(seed) ^ a);
                } else {
                    c ^= a + c - (seed + a);
                }
            }

            // The current byte enters the state here: a is rebuilt from d, v and c and carries
            // into the next round.
            a = d + v + (v + c) * 989;

            // Only the low 8 bits of the mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ a ^ d);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive longs built from |x| and |y| plus small
     * offsets, xored with a 32-bit mix of x, y and seed.
     */
    public long gcdCombine(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x5e8c631;

        int c;
        // & binds tighter than ^, so the test is ((b | a) ^ (b & 0x18e)) < x, a signed comparison.
        if (((b | a) ^ b & 0x18e) < x) {
            int t = seed + 99141169;
            c = t ^ ((t | b) ^ t & 0x269) - (99141169 - b);
        } else {
            c = a + ((a | x) ^ a & 0x19d);
        }

        // + binds tighter than ^, and (99141169 + c) * 331 wraps before it is added.
        int d = 0x5e8c631 ^ ((0x5e8c631 | b) ^ 0x230) + (99141169 + c) * 331;

        // * binds tighter than &, so mode is ((b + c) * 775) & 3; modes 2 and 3 leave b and d as
        // they are.
        int mode = (b + c) * 775 & 3;
        switch (mode) {
            case 0:
                d += Integer.rotateRight(c, x & 0x1f);
                break;
            case 1:
                b += b * d - (d - b);
                break;
            default:
                break;
        }

        int e = b + d;
        // Working in long gives Math.abs of Integer.MIN_VALUE as 2147483648 instead of a negative
        // int. Adding (e & 0xff) + 1 makes each operand at least 1, so gcdOut starts non-zero.
        // Example: x = 0 with e & 0xff = 5 gives gcdIn = 6.
        long gcdIn = Math.abs((long) x) + (e & 0xff) + 1L;
        long gcdOut = Math.abs((long) y) + (d & 0xff) + 1L;

        // Euclid's algorithm: with 12 and 18, t = 12 gives (18, 12), t = 6 gives (12, 6), t = 0
        // gives (6, 0), and gcdIn ends at 6.
        while (gcdOut != 0) {
            long t = gcdIn % gcdOut;
            gcdIn = gcdOut;
            gcdOut = t;
        }

        // The int mix is sign-extended to long before the xor, so a negative mix flips all 32 high
        // bits of the divisor.
        return gcdIn ^ (e ^ Integer.rotateLeft(d, 14) ^ b);
    }

    /**
     * Folds up to 32 longs, read from the end, in one round each, and packs the final state into a
     * long.
     */
    public long foldLongsAlt(long[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140405;
        int b = bits ^ 0x5e8c335;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            // >>> binds tighter than &, so mode is (a >>> (c & 0x1f)) & 3, always 0..3.
            int mode = a >>> (c & 0x1f) & 3;
            switch (mode) {
                case 0:
                    b += Integer.reverse(b) ^ c;
                    break;
                case 1:
                    a ^= Integer.rotateLeft(b, b & 0x1f) + (c << (a & 0x1f));
                    break;
                case 2:
                    c = a - b;
                    break;
                case 3:
                    c ^= ((c | c) ^ c & 0x6a) - (c + a);
                    break;
                default:
                    b += b << (seed & 0x1f);
                    break;
            }

            // + binds tighter than ^ inside, so the added term is b - a + ((c & 0x1a5) ^ (seed |
            // c)).
            a ^= b - a + (c & 0x1a5 ^ (seed | c));

            // t is (a | b) ^ (a & 0x376), and t's own low five bits set the rotate distance on the
            // next line.
            int t = (a | b) ^ a & 0x376;
            b -= Integer.rotateLeft(t, t & 0x1f);
            c = t + (b >> (b & 0x1f) ^ ((a | b) ^ a & 0x310));
        }

        // Packs rotl(c, 28) ^ a ^ b into the high half and c's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(c, 28) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix, with
     * the value turned into text by String.valueOf. A null map gives an empty map and a null
     * prefix counts as empty. The suffix comes from mix state advanced once per entry, so it
     * follows the entry's position in the map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140836;
        int b = bits ^ 0x5e8c4e4;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same call on the value
            // does the same for a null value.
            String key = String.valueOf(e.getKey());

            // d starts from c, which holds the previous entry's result, so the state chains from
            // entry to entry.
            int d = c + seed * a;
            for (int i = 0; i < 4; i++) {
                // Four passes; each rotates a by its own low five bits before subtracting.
                a -= d + d + Integer.rotateRight(a, a & 0x1f);
                d = d ^ b ^ (Integer.reverseBytes(seed) ^ b);
            }

            c = d - (seed ^ d);
            b += Integer.reverse(a) ^ c;

            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix has 1 to 8 characters; -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(c, 3) - b ^ a);

            String mapped = prefix + key + hex;
            // If two entries produce the same new key, the later value replaces the earlier one
            // but keeps the earlier position, since re-inserting a key does not change
            // LinkedHashMap order.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds one mixed int per input element and returns those mixed values sorted, not the
     * inputs; desc selects descending order and null gives an empty array.
     */
    public int[] selectSortInts(int[] ints, boolean desc) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140289;
        int b = rev ^ 0x5e8c2c1;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // Signed comparison of b rotated by c's low five bits against c picks which of a, c or
            // b is updated.
            if (Integer.rotateLeft(b, c & 0x1f) > c) {
                a += (c + a) * 737;
                c += a * c;
            } else {
                b ^= ((a | v) ^ a & 0xed) - (a << (b & 0x1f));
            }

            // The input v enters here, scaled by b, before the output for this slot is drawn.
            c = c - ((c ^ a) + (a >>> (seed & 0x1f))) + v * b;
            b -= Integer.reverseBytes(b) ^ b;

            out[i] = Integer.rotateLeft(c, 18) + b ^ a;
        }

        // Selection sort: for each slot i it finds the smallest, or with desc the largest, of
        // out[i..n-1] and swaps it into i. Strict comparison keeps the first of equal values.
        // Example ascending on {5, 2, 9}: slot 0 swaps in 2 giving {2, 5, 9}, and slots 1 and 2
        // stay.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            // When best is still i the swap writes the same value back, so no check is needed.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) longs; a negative count gives an empty list, and count is xored
     * into the starting state.
     */
    public List<Long> generateHashes(int count) {
        int a = seed ^ count;
        int rev = Integer.reverse(a);
        int c = 99140661;
        int b = rev ^ 0x5e8c435;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int k = 4;
            do {
                // Four passes, k = 4..1; b * a wraps before the signed comparison with 25.
                if (b * a < 25) {
                    b ^= (seed | c) ^ c & 0x23b ^ c >> (c & 0x1f);
                } else {
                    c += a + b;
                }
            } while (--k > 0);

            c += a - seed ^ c - b;
            // i runs up to 63, so & 0x1f wraps indexes 32 and above back to rotate distances
            // 0..31.
            int sh = i & 0x1f;
            int d = a - (((a | i) ^ a & 0x1dc) - Integer.rotateLeft(b, sh));

            // lowestOneBit(seed) is the same in every round, so the mode changes only as b
            // changes.
            int mode = (Integer.lowestOneBit(seed) ^ b) & 3;
            switch (mode) {
                case 0:
                    b ^= (c | i) ^ c & 0x1e6 ^ (c + i) * 683;
                    break;
                case 1:
                    b ^= d * b - ((c | d) ^ c & 0x2d5);
                    break;
                case 2:
                    c -= i;
                    break;
                default:
                    d ^= mode != 3 ? Integer.rotateLeft(c, b & 0x1f) : (seed + b) * 111 ^ d << (b & 0x1f);
                    break;
            }

            // The new a mixes d, the product seed * c and c rotated by the round index.
            a = d - (seed * c - Integer.rotateRight(c, sh));

            // High half from rotl(c, 27) ^ a ^ b, low half from c's unsigned bits.
            out.add((long) (Integer.rotateLeft(c, 27) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Second variant: mixes each input into one int and returns the mixed values selection-sorted,
     * ascending or with desc descending.
     */
    public int[] selectSortIntsB(int[] ints, boolean desc) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99141162;
        int b = bits ^ 0x5e8c62a;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // Four passes, k = 4..1; k enters b both through c | k and through (c + k) * 305.
            int k = 4;
            do {
                c ^= (c | seed) ^ c & 0x3d1;
                b += (c | k) ^ c & 0x12f ^ (c + k) * 305;
            } while (--k > 0);

            // & binds tighter than ^: mode is ((c | seed) ^ (c & 0x17a)) & 3; modes 2 and 3 take
            // the default.
            int mode = ((c | seed) ^ c & 0x17a) & 3;
            switch (mode) {
                case 0:
                    c ^= b - seed;
                    break;
                case 1:
                    b ^= Integer.bitCount(b) ^ c;
                    break;
                default:
                    b += c - b;
                    break;
            }

            // v enters a through (c | v) ^ (c & 0x113) and b through (c + v) * 997.
            a -= (c | v) ^ c & 0x113;
            b += (c + v) * 997;

            int t = (c | b) ^ b & 0x38f;
            int u = (v + b) * 23;
            int w = t - (u + (b ^ seed));
            c = (w & 0x24 ^ (w | w)) - (seed + b);

            out[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }

        // Same selection sort as selectSortInts, with strict comparison so the first of equal
        // values is kept.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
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
     * Hashes the first 64 characters, last to first, into one int; other is xored with seed to
     * form the start state.
     */
    public int hashStringSeeded(String s, int other) {
        int a = other ^ seed;
        int bits = Integer.bitCount(a);
        int c = 99140579;
        int b = bits ^ 0x5e8c3e3;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);

            // c << (c & 0x1f) shifts c by its own low five bits; the >> keeps c's sign.
            int t = b - ((c >> (seed & 0x1f)) - (c << (c & 0x1f)));
            int z = c ^ c;
            int u = a + (z - (c << (seed & 0x1f)));
            int w = u + c;
            // w * 929 - w is w * 928, with wrapping.
            a = u - (w * 929 - w);
            // The character enters b here as a multiplier on t.
            b = t + t * x;

            // * binds tighter than &, so the case is ((a + c) * 37) & 3, always 0..3; case 3 takes
            // the default.
            switch ((a + c) * 37 & 3) {
                case 0:
                    a += (x | c) ^ c & 0x46 ^ (c + c) * 923;
                    break;
                case 1:
                    a ^= z - ((c | b) ^ c & 0xe8);
                    break;
                case 2:
                    b += b * b ^ (Integer.lowestOneBit(seed) ^ c);
                    break;
                default:
                    c -= (b | b) ^ b & 0x1da;
                    break;
            }
        }

        // Minus binds tighter than ^, so the result is (rotl(c, 14) - b) ^ a.
        return Integer.rotateLeft(c, 14) - b ^ a;
    }

    /**
     * Same map rules as prefixKeys: insertion order kept, String.valueOf on keys and values, empty
     * result for a null map, and a suffix from state advanced once per entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140434;
        int b = rev ^ 0x5e8c352;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            // Both entries are computed before the loop, so both passes use the a from the start
            // of this entry even though the loop changes a.
            int[] hv = {(b | a) ^ b & 0x19b, a * a};
            for (int i = 0; i < 2; i++) {
                a ^= (hv[i] | b) ^ b & 0x2a0 ^ (Integer.reverse(seed) ^ b);
            }

            int t = c - (b - a);
            b ^= Integer.rotateLeft(a, a & 0x1f);
            c = t ^ seed;
            a -= Integer.rotateRight(c, seed & 0x1f) ^ ((a | b) ^ a & 0x3a8);

            for (int i = 0; i < 2; i++) {
                // b ^ seed is compared signed against i, which is 0 on the first pass and 1 on the
                // second.
                if ((b ^ seed) <= i) {
                    a += c;
                } else {
                    b ^= Integer.reverse(seed) ^ c ^ a * a;
                }
            }

            // Unsigned hex with no leading zeros, 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(c, 3) ^ a ^ b);

            String mapped = prefix + key + hex;
            // A repeated mapped key keeps its first position and takes the later value.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int; there is no per-element loop, so the same x and seed
     * always give the same result.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int rev = Integer.reverseBytes(a);
        int c = 99140661;
        int b = rev ^ 0x5e8c435;

        // d combines a with seed, the constant and a's byte reversal xored with b.
        int d = a ^ (seed ^ 0x5e8c435 ^ (Integer.reverseBytes(a) ^ b));
        int e = d - (b * 99140661 + (Integer.reverse(d) ^ 0x5e8c435));
        // >>> binds tighter than ^ and + tighter than ^, so f is (99140661 >>> (seed & 0x1f)) ^ (e
        // + ((x | e) ^ (e & 0x5e))).
        int f = 99140661 >>> (seed & 0x1f) ^ e + ((x | e) ^ e & 0x5e);

        int k = 4;
        do {
            // f does not change inside the loop, so the same branch runs on all four passes;
            // rotateRight by f's own low five bits is compared signed with 1.
            if (Integer.rotateRight(f, f & 0x1f) >= 1) {
                b -= (b + c) * 113;
            } else {
                c = Integer.bitCount(k) ^ b;
            }
        } while (--k > 0);

        // + binds tighter than ^, so the result is (f + ((hob(c) ^ b) - (f - seed))) ^ (rotl(c, 1)
        // + b).
        return f + ((Integer.highestOneBit(c) ^ b) - (f - seed)) ^ Integer.rotateLeft(c, 1) + b;
    }

    public int mixIntWithHelper(int x) {
        // A new ChecksumMixer is built on every call. The result depends on its mixValue as well as
        // on seed.
        ChecksumMixer h = new ChecksumMixer();
        // p's value and its low five bits both steer the mix that follows.
        int p = h.mixValue(x);
        int a = seed ^ p;
        int b = Integer.reverse(a) ^ 0x5e8c2e1;
        // + binds tighter than ^, so c is 0x5e8c2e1 ^ (99140321 + a).
        int c = 0x5e8c2e1 ^ 99140321 + a;
        // >> is arithmetic and its distance is p's low five bits.
        int d = a - (c >> (p & 0x1f));
        int e = c + c;

        Integer.reverse(b);
        for (int i = 0; i < 3; i++) {
        }

        // f subtracts d rotated by its own low five bits.
        int f = (Integer.reverseBytes(seed) ^ e) - Integer.rotateRight(d, d & 0x1f);
        // Minus binds tighter than ^, so the result is d ^ (rotl(e, 7) - f).
        return d ^ Integer.rotateLeft(e, 7) - f;
    }

    /**
     * x and y enter through a = y ^ x ^ seed, but x is also used on its own afterwards, so the
     * argument order matters to the computation.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x5e8c2bf;
        // c is the constant plus b rotated by seed's low five bits.
        int c = 99140287 + Integer.rotateLeft(b, seed & 0x1f);

        // >> binds tighter than &, so mode is (c >> (b & 0x1f)) & 3; modes 2 and 3 take the
        // default.
        int mode = c >> (b & 0x1f) & 3;
        switch (mode) {
            case 0:
                b ^= Integer.reverseBytes(b) ^ a;
                break;
            case 1:
                c -= (c | x) ^ c & 0x3b1;
                break;
            default:
                c += b * c + (c - x);
                break;
        }

        // + binds tighter than ^, so d is a ^ ((lob(x) ^ a) + (c ^ x)).
        int d = a ^ (Integer.lowestOneBit(x) ^ a) + (c ^ x);
        int e = b + (((x | c) ^ c & 0xf) + (seed ^ b));

        // Result is rotl(c, 19) ^ d ^ e.
        return Integer.rotateLeft(c, 19) ^ d ^ e;
    }

    /**
     * Turns the first 64 characters, in forward order, into as many printable characters; null
     * gives an empty string.
     */
    public String scrambleString(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140722;
        int b = rev ^ 0x5e8c472;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int d = c ^ Integer.rotateLeft(b, a & 0x1f);
            // t depends only on b and seed, and feeds a, all four d passes and c.
            int t = b + (b - seed);
            // The character enters the state here, through a.
            a += x ^ t;
            Integer.bitCount(d);

            for (int k = 0; k < 4; k++) {
                // + and - bind tighter than ^, so each pass sets d to (d * a) ^ (d ^ t).
                d = d * a ^ (d ^ t);
            }

            c = d - ((Integer.highestOneBit(seed) ^ d) + t * d);
            b = (seed + c) * 869;

            // & 0x3f then + 32 gives a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Chunks the first 64 characters in forward order; only c carries state, starting from the
     * byte-reversed seed.
     */
    public String[] splitByMask(String s) {
        int c = Integer.reverseBytes(seed) ^ 0x5e8c45d;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);

            // | binds inside its parentheses and + after the xor, so d is ((0x5e8c45d | x) ^ 0x4d)
            // + c * c.
            int d = ((0x5e8c45d | x) ^ 0x4d) + c * c;
            int k = 3;
            // Three passes, k = 3, 2, 1; the else branch runs only when c - 99140701 equals d
            // exactly.
            do {
                if (c - 99140701 != d) {
                    c -= (d + c) * 901 + (c + c) * 667;
                } else {
                    d += Integer.rotateRight(d, k & 0x1f);
                }
            } while (--k > 0);

            sb.append(x);

            // & 6 keeps bits 1 and 2, so a piece ends only when both are clear.
            int mask = (Integer.rotateLeft(99140701, 28) - c ^ (d ^ ((c | 0x5e8c45d) ^ c & 0x2c9))) & 6;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the characters after the last break.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds one mixed int per input and returns the mixed values insertion-sorted, ascending or
     * with desc descending.
     */
    public int[] insertionSortInts(int[] ints, boolean desc) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140617;
        int b = rev ^ 0x5e8c409;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int t = c - (Integer.bitCount(a) ^ b);
            int sh = b & 0x1f;
            c = t + Integer.rotateLeft(b, sh);
            // The case is rotl(c, sh) & 3; modes 2 and 3 take the default.
            switch (Integer.rotateLeft(c, sh) & 3) {
                case 0:
                    a ^= b >>> (a & 0x1f);
                    break;
                case 1:
                    a -= b * c - (a - b);
                    break;
                default:
                    int as = a & 0x1f;
                    // Both terms shift left by a's low five bits before the difference is taken.
                    c = (c << as) - (b << as);
                    break;
            }
            // b folds in c rotated by the sh read before this round's updates.
            b ^= Integer.rotateLeft(c, sh);

            for (int k = 0; k < 2; k++) {
                b -= c ^ c ^ (Integer.lowestOneBit(b) ^ c);
            }

            // Output for this slot is rotl(c, 13) ^ a ^ b.
            out[i] = Integer.rotateLeft(c, 13) ^ a ^ b;
        }

        // Insertion sort: out[i] is held in keyVal while larger, or with desc smaller, earlier
        // entries shift one slot right; it then drops into the gap. Strict comparison leaves equal
        // values in their first order. Example ascending on {3, 1, 2}: i = 1 gives {1, 3, 2}, i =
        // 2 gives {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int j = i - 1;
            int keyVal = out[i];
            while (j >= 0 && (desc ? (out[j] < keyVal) : (out[j] > keyVal))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each value's folded bits pick the shift
     * distance for b.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140326;
        int b = rev ^ 0x5e8c2e6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Xors the high half into the low half so both halves reach h.
            int h = (int) (v ^ v >>> 32);
            int[] pack = new int[3];
            // c is rebuilt from a and b each round rather than updated from its old value.
            c = (a << (b & 0x1f)) - a * a;
            pack[0] = c * b;
            pack[1] = c ^ b;
            pack[2] = Integer.highestOneBit(b) ^ a;
            for (int k = 0; k < 3; k++) {
                Integer.reverseBytes(a);
                int item = pack[k];
            }
            // >>> with distance h & 0x1f: the folded input decides how far a is shifted.
            b = a >>> (h & 0x1f);
            // Two passes, k = 1 then 0. With k = 0 the test is a < 0; with k = 1 it is a + 1 < 1,
            // true for a <= 0 and for Integer.MAX_VALUE, where a + 1 wraps.
            for (int k = 2; k-- > 0;) {
                if (a + k < k) {
                    b ^= seed + a;
                } else {
                    b = c - b;
                }
            }
        }

        // Packs rotl(c, 1) ^ a ^ b into the high half and c's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int; x is also used alone for a shift and in mode 1 and 2,
     * so argument order matters to the computation.
     */
    public int combineIntsAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x5e8c4fb;
        // & binds tighter than ^: the inner term is (a | 0x5e8c45d) ^ (a & 0x28f), xored with the
        // constant rotated by seed's low five bits.
        int c = 0x5e8c4fb ^ (Integer.rotateRight(99140859, seed & 0x1f) ^ ((a | 0x5e8c4fb) ^ a & 0x28f));
        int sh = b & 0x1f;
        // >> binds tighter than ^, so d is a ^ (b >> sh), with b shifted by its own low five bits.
        int d = a ^ b >> sh;
        int e = (b >>> (x & 0x1f)) - (c << sh);
        int f = ((e | seed) ^ e & 0x206) - (d ^ d) ^ e;

        // mode is ((d | f) ^ (d & 0xb2)) & 3, always 0..3.
        int mode = ((d | f) ^ d & 0xb2) & 3;
        switch (mode) {
            case 0:
                d += seed + f;
                break;
            case 1:
                d += (x ^ d) + (b - b);
                break;
            case 2:
                b = f * f ^ x + f;
                break;
            case 3:
                d += (b + f) * 541;
                break;
            default:
                d -= Integer.highestOneBit(d) ^ b;
                break;
        }
        // Minus and plus bind tighter than ^, so the result is (rotl(b, b & 0x1f) - (hob(d) ^ d))
        // ^ d ^ (rotl(f, 12) + b).
        return Integer.rotateLeft(b, b & 0x1f) - (Integer.highestOneBit(d) ^ d) ^ d
                ^ Integer.rotateLeft(f, 12) + b;
    }

    /**
     * Produces one long per input as a running difference: out[i] is minus the wrapping sum of the
     * packed values of rounds 0..i.
     */
    public long[] mixIntsToLongsAlt(int[] ints) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140482;
        int b = bits ^ 0x5e8c382;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            b += (c >>> (a & 0x1f)) + (b - seed);

            for (int k = 3; k-- > 0;) {
                // Three passes, k = 2, 1, 0; reverseBytes moves k into the top byte, so k = 1
                // becomes 0x01000000, and the comparison with 10 is signed.
                if ((Integer.reverseBytes(k) ^ c) > 10) {
                    c ^= (seed + a) * 509 + (c - b);
                } else {
                    b *= c;
                }
            }

            a = c - seed ^ (c ^ Integer.reverse(c));
            // The input v enters c here, scaled by 263 after adding b.
            c = (b + v) * 263;

            // a << (a & 0x1f) shifts a by its own low five bits before the comparison.
            if (a << (a & 0x1f) != b) {
                c += v + c;
            } else {
                b = b - c - (b - seed);
            }

            // Packs (rotl(c, 1) - b) ^ a with c's unsigned bits and subtracts it from the
            // accumulator, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(c, 1) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same map rules as prefixKeys, but the suffix also mixes in the key's hashCode, so it depends
     * on the key text as well as the entry's position.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140459;
        int b = bits ^ 0x5e8c36b;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key is already text, so a null key hashes as the string "null".
            int h = key.hashCode();

            int d = b - (c >>> (a & 0x1f));
            for (int k = 3; k-- > 0;) {
                // Three passes, k = 2, 1, 0; the signed arithmetic shift of a is compared with k.
                if (a >> (c & 0x1f) <= k) {
                    c += (seed + d) * 793;
                } else {
                    a ^= c << (a & 0x1f);
                }
            }

            c = c - (a - a) - (d ^ h ^ Integer.rotateLeft(a, seed & 0x1f));
            // Rotating a by the hash's low five bits and comparing with 20 picks which of d or c
            // is updated.
            if (Integer.rotateLeft(a, h & 0x1f) <= 20) {
                int t = d ^ c << (a & 0x1f);
                d = t ^ (t ^ seed) + (seed + t);
            } else {
                c ^= Integer.rotateRight(d, seed & 0x1f) + (a ^ d);
            }

            int u = d + c;
            a += u;
            b = d ^ u * 541 + a * c;

            // Unsigned hex of rotl(c, 28) ^ a ^ b, 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(c, 28) ^ a ^ b);

            String mapped = prefix + key + hex;
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like gcdCombine: gcd of two positive longs built from |x| and |y| with small offsets, xored
     * with a 32-bit mix.
     */
    public long gcdCombineAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int bits = Integer.bitCount(a);
        int c = 99140482;
        int d = (bits ^ 0x5e8c382) - (seed ^ 0x5e8c382);

        // Three passes, k = 3, 2, 1; unless seed ^ c equals d, c is xored with d times the pass
        // number.
        int k = 3;
        do {
            if ((seed ^ c) == d) {
                a += Integer.highestOneBit(c) ^ a;
            } else {
                c ^= d * k;
            }
        } while (--k > 0);

        int sh = d & 0x1f;
        int r = Integer.rotateRight(a, sh);
        // Minus binds tighter than ^, so e is (d - d) ^ rotateRight(c, sh), which equals the
        // rotated c.
        int e = d - d ^ Integer.rotateRight(c, sh);

        // + binds tighter than &, so the case is (r + seed) & 3, always 0..3.
        switch (r + seed & 3) {
            case 0:
                r -= (e | r) ^ e & 0x4e;
                break;
            case 1:
                r -= seed + e;
                break;
            case 2:
                e += c - seed - Integer.rotateRight(e, e & 0x1f);
                break;
            case 3:
                e += c * x + (Integer.reverse(e) ^ e);
                break;
            default:
                r += e ^ seed ^ (Integer.reverse(seed) ^ c);
                break;
        }

        // As in gcdCombine, long arithmetic and the + 1 keep both operands at least 1, with
        // offsets taken from r and c.
        long gcdIn = Math.abs((long) x) + (r & 0xff) + 1L;
        long gcdOut = Math.abs((long) y) + (c & 0xff) + 1L;

        while (gcdOut != 0) {
            long t = gcdIn % gcdOut;
            gcdIn = gcdOut;
            gcdOut = t;
        }

        // + binds tighter than ^, so the xor term is r ^ (rotl(c, 30) + e), sign-extended to long.
        return gcdIn ^ (r ^ Integer.rotateLeft(c, 30) + e);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from the mix;
     * null elements count as the empty string. Equal strings can land under different keys when
     * their tags differ, and the counts over all keys add up to the number of elements read. Keys
     * stay in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140871;
        int b = bits ^ 0x5e8c507;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and becomes the empty base later.
            int h = (s == null) ? 0 : s.hashCode();

            b ^= Integer.reverseBytes(b) ^ a;
            int d = c - ((Integer.lowestOneBit(seed) ^ a) - (Integer.highestOneBit(a) ^ c));
            // Three passes, each scaling (d + a) by 119 into a and folding b into d.
            for (int j = 0; j < 3; j++) {
                a -= (d + a) * 119;
                d ^= d - b;
            }

            Integer.rotateLeft(a, b & 0x1f);
            for (int k = 0; k < 4; k++) {
                d = seed * a;
            }
            // The string's hash picks how far b is shifted, so the text reaches the tag through c.
            c = d - (((seed | b) ^ b & 0x1a4) + (b >>> (h & 0x1f)));

            String base = (arr[i] == null) ? "" : arr[i].trim();
            // & 0x1f gives 0..31, printed as "0" to "1f", so a tag is one or two hex characters.
            // Example: base "ab" with bits2 = 26 gives key "ab1a".
            int bits2 = (Integer.rotateLeft(c, 14) + b ^ a) & 0x1f;

            String key = base + Integer.toHexString(bits2);
            Integer prev = counts.get(key);
            // First sighting stores 1; each repeat adds 1 to the stored count.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over 12 bins; each character adds 1 to 4 to one bin, so the
     * bins sum to between n and 4n. Null or empty input gives twelve zeros.
     */
    public int[] histogram(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140343;
        int b = bits ^ 0x5e8c2f7;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);

            c += (Integer.reverse(a) ^ c) - (c ^ b);
            int t = b + Integer.rotateRight(c, c & 0x1f);

            int u;
            // lowestOneBit(c) ^ c clears c's lowest set bit, e.g. c = 12 gives 8, before the
            // signed comparison with a.
            if ((Integer.lowestOneBit(c) ^ c) <= a) {
                // The character enters the state only on this branch, through a.
                a += t - x + (t + a) * 787;
                u = t * a + (c ^ a);
            } else {
                u = (Integer.lowestOneBit(t) ^ a) - Integer.rotateRight(t, seed & 0x1f);
            }

            int w = a - u + c;
            b = t - ((seed | c) ^ c & 0x2f6 ^ (Integer.reverseBytes(t) ^ w));
            a = w ^ Integer.rotateLeft(b, w & 0x1f);

            int h = (Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7fffffff;
            // h is non-negative after masking, so h % 12 is 0..11, and (b & 3) + 1 is 1..4.
            bins[h % 12] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Chunks the first 64 characters, read from last to first, into a list; joining the pieces
     * gives the reversed input, and null gives an empty list.
     */
    public List<String> histogramAlt(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99141160;
        int b = rev ^ 0x5e8c628;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            int k = 3;
            do {
                // a + k >= a is false only when adding k wraps past Integer.MAX_VALUE, that is
                // when a > Integer.MAX_VALUE - k; k runs 3, 2, 1.
                if (a + k >= a) {
                    a ^= seed * b;
                } else {
                    int sh = c & 0x1f;
                    b -= Integer.rotateRight(a, sh) - (b << sh);
                }
            } while (--k > 0);
            c = (c - (Integer.highestOneBit(seed) ^ b) ^ b >>> (b & 0x1f)) + (b ^ b);

            sb.append(x);

            // & 5 keeps bits 0 and 2; both must be clear to end a piece.
            int chk = (Integer.rotateLeft(c, 13) ^ a ^ b) & 5;
            if (chk == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the characters after the last break.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes each of up to 32 ints into one output int; b, c and d carry from element to element.
     */
    public int[] mixIntArray(int[] arr) {
        int rev = Integer.reverseBytes(seed);
        int c = 99140745;
        int b = rev ^ 0x5e8c489;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = b * c;
            int d = t - ((c >>> (seed & 0x1f)) - (t - seed));
            int u = Integer.reverse(seed) ^ b;
            // The input's low five bits set the rotate distance for b and the shift for mode.
            int sh = v & 0x1f;
            c -= u - Integer.rotateRight(b, sh);
            // >> binds tighter than &, so mode is (d >> sh) & 3, always 0..3.
            int mode = d >> sh & 3;

            switch (mode) {
                case 0:
                    c -= (seed | d) ^ d & 0x39b;
                    break;
                case 1:
                    d ^= b - c;
                    break;
                case 2:
                    d += c ^ b;
                    break;
                default:
                    b += mode != 3 ? c - seed : Integer.lowestOneBit(b) ^ d;
                    break;
            }

            // Output is rotl(c, 12) ^ d ^ b.
            out[i] = Integer.rotateLeft(c, 12) ^ d ^ b;
        }
        return out;
    }

    /**
     * Same gcd-then-xor pattern as gcdCombine on x and y, with its own mix.
     */
    public long hashStringMix(int x, int y) {
        int a = x ^ y ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140428;
        int b = rev ^ 0x5e8c34c;

        // k runs 3..0; cond <= a always holds for k = 0 and for k > 0 only when a + k wraps past
        // Integer.MAX_VALUE.
        for (int k = 4; k-- > 0;) {
            int cond = a + k;
            if (cond <= a) {
                b -= a + x + (seed + a) * 883;
            } else {
                c += cond * 369;
            }
        }

        // & binds tighter than ^, so d is (c & 0x333) ^ (c | a) ^ (lob(c) ^ c).
        int d = c & 0x333 ^ (c | a) ^ (Integer.lowestOneBit(c) ^ c);
        int e = a ^ (b ^ a) + b * a;
        int f = b + (Integer.rotateLeft(b, d & 0x1f) ^ (seed + e) * 629);

        // As in gcdCombine, long arithmetic and the + 1 keep both operands at least 1.
        long gcdIn = Math.abs((long) x) + (e & 0xff) + 1L;
        long gcdOut = Math.abs((long) y) + (d & 0xff) + 1L;

        while (gcdOut != 0) {
            long t = gcdIn % gcdOut;
            gcdIn = gcdOut;
            gcdOut = t;
        }

        // Minus binds tighter than ^, so the xor term is e ^ (rotl(d, 27) - f), sign-extended to
        // long.
        return gcdIn ^ (e ^ Integer.rotateLeft(d, 27) - f);
    }

    /**
     * Scales up to 32 doubles by a mix-derived factor, with the same bounds as mixDoubles:
     * multiplier 1..128 over a divisor of at least 1.
     */
    public double[] mixDoublesAlt(double[] in) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99140797;
        int b = bits ^ 0x5e8c4bd;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] trips = new int[2];
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int g = (int) Double.doubleToLongBits(in[i]);
            int sh = a & 0x1f;
            int t = (c ^ b) + (a >>> sh);
            // Minus binds tighter than ^, so u is (t - (t * t - t * b)) ^ (hob(b) ^ b ^ ((a | b) ^
            // (a & 0x27))).
            int u = t - (t * t - t * b) ^ (Integer.highestOneBit(b) ^ b ^ ((a | b) ^ a & 0x27));
            int d = Integer.rotateLeft(b, u & 0x1f) ^ (g ^ u);

            trips[0] = b ^ b;
            trips[1] = d >>> sh;
            for (int k = 0; k < 2; k++) {
                a ^= b - b + (Integer.lowestOneBit(trips[k]) ^ a);
            }
            // c is rebuilt from d alone: d + 2d * 657.
            c = d + (d + d) * 657;

            // Same formula as mixDoubles; the double cast before abs keeps the divisor positive
            // for Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(c, 28) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Runs one round per character, up to 64, from a start state of key xored with seed, and
     * returns one int.
     */
    public int hashStringMixInt(String s, int key) {
        int a = key ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140768;
        int b = rev ^ 0x5e8c4a0;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // & binds tighter than ^, so c becomes (c | b) ^ (c & 0x3ce) ^ c.
            c = (c | b) ^ c & 0x3ce ^ c;
            Integer.rotateRight(b, b & 0x1f);
            a = (c | b) ^ c & 0x1c ^ Integer.reverse(seed);

            // The case is (reverse(b) ^ c) & 3; modes 2 and 3 take the default.
            switch ((Integer.reverse(b) ^ c) & 3) {
                case 0:
                    c -= (c >> (c & 0x1f)) + (b - a);
                    break;
                case 1:
                    b = (Integer.highestOneBit(b) ^ a) + (c ^ a);
                    break;
                default:
                    b = c >> (seed & 0x1f) ^ c - a;
                    break;
            }

            Integer.bitCount(c);
            for (int k = 0; k < 2; k++) {
                c += (a + b) * 569;
            }
        }
        // Minus binds tighter than ^: the result is (rotl(c, 9) - b) ^ a.
        return Integer.rotateLeft(c, 9) - b ^ a;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a 5-bit hex tag, in first-seen order; null
     * elements count as the empty string.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int c = 99140298;

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int t;
            // seed + c wraps before being compared with a.
            if (seed + c != a) {
                t = c - (a + a + (a >> (a & 0x1f)));
            } else {
                t = c ^ a << (c & 0x1f);
            }
            c = t + ((a | t) ^ a & 0x2e6);

            Integer.highestOneBit(h);
            for (int k = 0; k < 3; k++) {
            }

            int u = c << (seed & 0x1f);
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // + binds tighter than ^ and the outer parentheses apply & 0x1f, so the tag is (a ^
            // (rotl(c, 10) + u)) & 0x1f, one or two hex characters.
            String key = base + Integer.toHexString((a ^ Integer.rotateLeft(c, 10) + u) & 0x1f);
            Integer prev = counts.get(key);
            // Adds 1 to the key's count, starting at 1.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Turns the first 64 characters, in forward order, into as many characters in 32..95; only a
     * and c carry state.
     */
    public String scrambleStringAlt(String s) {
        int a = seed;
        Integer.reverse(a);

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        int c = 99140801;
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int t = c | a;
            // & binds tighter than ^ and +, so u is ((c & 0x330) ^ t) + (t ^ (a & 0x182)).
            int u = (c & 0x330 ^ t) + (t ^ a & 0x182);
            int w = u - ((Integer.lowestOneBit(x) ^ c) + (a + u));
            int d = w - ((Integer.reverse(x) ^ w) - ((a | w) ^ a & 0x2b3));

            // seed * d wraps before the signed comparison with a.
            if (seed * d > a) {
                a += (c + d) * 643;
                c += Integer.rotateLeft(d, a & 0x1f);
            } else {
                d -= a * x - (x ^ c);
            }

            // & 0x3f then + 32 keeps the character in 32..95.
            sb.append((char) (((Integer.rotateLeft(c, 20) - d ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in forward order into one int, starting from key xored with
     * seed.
     */
    public int hashStringSeededAlt(String s, int key) {
        int a = key ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 99141043;
        int b = rev ^ 0x5e8c5b3;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int t = b ^ ((a | c) ^ a & 0x371);
            int u = c - c * t;
            int d = t - (t - t);
            int e;
            // & binds tighter than ^, so the test is ((d | x) ^ (d & 0x25)) == d.
            if (((d | x) ^ d & 0x25) == d) {
                d = d + a + ((u | u) ^ u & 0x1bb);
                e = u - (d + d);
            } else {
                e = u ^ (a >>> (seed & 0x1f)) - Integer.rotateLeft(a, u & 0x1f);
            }
            // The character enters b through (d + x) * 15 and c through the rotate by x's low five
            // bits.
            b = d + (d + x) * 15;
            c = e + (Integer.rotateLeft(e, x & 0x1f) - (a - a));
        }
        // + binds tighter than ^: the result is (rotl(c, 11) + b) ^ a.
        return Integer.rotateLeft(c, 11) + b ^ a;
    }

    /**
     * Folds up to 32 longs, last to first, into one long, with three conditional passes and a
     * four-way update per element.
     */
    public long foldLongsB(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99141161;
        int b = rev ^ 0x5e8c629;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Xors the high half into the low half so both halves of v reach h.
            int h = (int) (v ^ v >>> 32);

            for (int k = 0; k < 3; k++) {
                // Three passes, k = 0, 1, 2; (a + k) * 727 wraps before the signed comparison with
                // 4.
                if ((a + k) * 727 < 4) {
                    c ^= c ^ h ^ b - b;
                } else {
                    b ^= Integer.reverseBytes(k) ^ c ^ a + a;
                }
            }

            int t = c - b;
            int u = a + ((Integer.lowestOneBit(b) ^ c) + t);
            a = (u ^ (b + u) * 887 - (Integer.reverse(c) ^ b)) * c - h ^ t;

            // * binds tighter than &, so the case is 3 & ((a + seed) * 183), always 0..3; case 3
            // takes the default.
            switch (3 & (a + seed) * 183) {
                case 0:
                    a ^= (c << (seed & 0x1f)) - (b + c);
                    break;
                case 1:
                    c -= c * c ^ (c ^ c);
                    break;
                case 2:
                    b = (c | a) ^ c & 0xe;
                    break;
                default:
                    c += ((h | c) ^ c & 0x79) - (c + c) * 667;
                    break;
            }
        }

        // Packs (rotl(c, 14) + b) ^ a into the high half and c's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into one int, with a fixed four-pass update of c.
     */
    public int mixIntSimple(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x5e8c46a;
        int c = b - 99140714;
        int d = a - (c * a + c * x);

        for (int k = 0; k < 4; k++) {
            // & binds tighter than ^: each pass adds (b | c) ^ (b & 0x3d1) to c.
            c += (b | c) ^ b & 0x3d1;
        }

        int e = c ^ ((d | c) ^ d & 0x371);
        // + and - bind tighter than ^, so the result is (x + e) ^ (b - seed) ^ d ^ rotl(e, 1) ^ b.
        return x + e ^ b - seed ^ d ^ Integer.rotateLeft(e, 1) ^ b;
    }

    /**
     * Scales up to 32 doubles by a factor from the running mix, with the same 1..128 multiplier
     * and positive divisor as mixDoubles.
     */
    public double[] mixDoublesB(double[] in) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99141015;
        int b = rev ^ 0x5e8c597;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);

            switch (b - b & 3) {
                case 2:
                    a ^= Integer.rotateRight(c, seed & 0x1f) + Integer.rotateLeft(c, c & 0x1f);
                    break;
                case 1:
                    c -= b ^ a;
                    break;
                case 0:
                    a -= b * a - (c - c);
                    break;
                default:
                    break;
            }
            // b is reset to c * a each round, so its old value reaches the new state only through
            // the branch before.
            b = c * a;
            a ^= (seed | c) ^ c & 0x394;
            c = c & 0x13 ^ (c | b);

            for (int k = 0; k < 4; k++) {
                // Four passes; the branch depends on c - seed being exactly 18.
                if (c - seed == 18) {
                    b += c - b;
                } else {
                    c += b - c;
                }
            }

            // Same scaling formula as mixDoubles, drawing the multiplier from rotl(c, 8) - b,
            // xored with a.
            out[i] = in[i] * (((Integer.rotateLeft(c, 8) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds a possibly jagged int matrix, at most 16 rows by 16 columns, into one long; null rows
     * are skipped and each row is read right to left.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140680;
        int b = rev ^ 0x5e8c448;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int k = 0; k < cols; k++) {
                    // cols - 1 - k walks the kept columns right to left; for a 20-element row only
                    // indexes 15 down to 0 are read.
                    int v = m[r][cols - 1 - k];
                    int round = 4;
                    // Four rounds, each folding (a + seed) * 957 into b and b into c.
                    do {
                        b ^= (a + seed) * 957;
                        c = c & 0x20 ^ (c | b);
                    } while (--round > 0);
                    int t = a - (a - seed);
                    b = (b + a + (a ^ seed) + c) * 257;
                    // The value enters a here as (t & 0x2e1) ^ (v | t), which the next element's
                    // rounds then mix.
                    a = t & 0x2e1 ^ (v | t);
                }
            }
        }

        // Packs rotl(c, 15) ^ a ^ b into the high half and c's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Spreads up to 32 ints, in forward order, into four buckets held in ascending key order; each
     * stored value is v ^ b with b after this element's mixing.
     */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140378;
        int b = rev ^ 0x5e8c31a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int loop = 1;
            // loop starts at 1, so the body runs exactly once.
            while (loop-- > 0) {
                if (Integer.rotateLeft(c, c & 0x1f) < 21) {
                    c = (b + seed) * 313 - (c & 0x369 ^ (seed | c));
                } else {
                    a -= (Integer.reverse(a) ^ a) + (a ^ c);
                }
            }

            a += (b | a) ^ b & 0x1d6;
            int d = b + (Integer.reverse(a) ^ a ^ (seed + a) * 505);
            int sh = d & 0x1f;
            c = Integer.rotateRight(c, sh) ^ d >> sh;

            // d + seed == d holds only when seed is 0.
            if (d + seed == d) {
                b = d ^ (d ^ c) ^ ((c | a) ^ c & 0x53) - (c - a);
            } else {
                b = d - (Integer.reverse(seed) ^ c ^ Integer.rotateLeft(a, a & 0x1f));
            }

            // Masking clears the sign bit so h % 4 is 0..3.
            int h = (Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7fffffff;
            int bucket = h % 4;
            int val = v ^ b;

            // Creates a bucket's list on first use; values append in read order.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(val);
        }
        return map;
    }

    /**
     * Builds one mixed int per input and returns the mixed values insertion-sorted, ascending or
     * with desc descending.
     */
    public int[] sortIntsStable(int[] ints, boolean desc) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140398;
        int b = rev ^ 0x5e8c32e;

        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            int d = a ^ c * seed;
            int t = b >> (seed & 0x1f);
            // Two passes, j = 2 then 1; j also sets d's rotate distance.
            int j = 2;
            do {
                t ^= (b + v) * 439 + (seed + d);
                d = d & 0x3e4 ^ (d | j) ^ Integer.rotateLeft(t, j & 0x1f);
            } while (--j > 0);

            // Minus binds tighter than &, so the case is (d - seed) & 3, always 0..3.
            switch (d - seed & 3) {
                case 0:
                    Integer.rotateLeft(b, t & 0x1f);
                    break;
                case 1:
                    d += (t >>> (v & 0x1f)) + Integer.rotateRight(b, seed & 0x1f);
                    break;
                case 2:
                    b ^= Integer.rotateRight(b, b & 0x1f) ^ d - b;
                    break;
                default:
                    d += seed * b - (b << (v & 0x1f));
                    break;
            }

            a = d + ((b | d) ^ b & 0x336);
            // c is rebuilt from seed's byte reversal and the new a.
            c = Integer.reverseBytes(seed) ^ a;

            out[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }

        // Insertion sort as in insertionSortInts: strict comparison moves only strictly larger, or
        // with desc strictly smaller, values, so equal values keep their first order.
        for (int i = 1; i < n; i++) {
            int j = i - 1;
            int key = out[i];
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters, read from last to first, into a list; joining the pieces
     * gives the reversed input, and a piece ends when bit 1 of the mix is clear.
     */
    public List<String> chunkStringB(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99141155;
        int b = bits ^ 0x5e8c623;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] ops = new int[2];
            char x = s.charAt(n - 1 - i);

            // & binds tighter than ^: d is a - ((a | a) ^ (a & 0x257)) - (c + x) * 955.
            int d = a - ((a | a) ^ a & 0x257) - (c + x) * 955;
            b += Integer.rotateLeft(d, c & 0x1f);
            ops[0] = d >> (x & 0x1f);
            ops[1] = c + d;
            // Subtracts ops[0] + d and then ops[1] + d from c; ops was filled before the loop from
            // the same c.
            for (int k = 0; k < 2; k++) {
                c -= ops[k] + d;
            }
            int sh = d & 0x1f;
            c ^= d >> sh;

            // & binds tighter than ^, so the left side is (c | d) ^ (c & 0x1c7), compared signed
            // with the character.
            if (((c | d) ^ c & 0x1c7) > x) {
                c += d + x - (b + x);
                d ^= c >> (seed & 0x1f);
            } else {
                b -= Integer.rotateLeft(c, sh);
            }

            a = d - Integer.rotateLeft(d, d & 0x1f);
            sb.append(x);

            // Minus binds tighter than ^: the test is on bit 1 of (rotl(c, 22) - b) ^ a.
            if (((Integer.rotateLeft(c, 22) - b ^ a) & 2) == 0) {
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
     * Scales up to 32 doubles by a mix-derived factor, with the same 1..128 multiplier and
     * positive divisor as mixDoubles.
     */
    public double[] mixDoublesC(double[] in) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99140701;
        int b = rev ^ 0x5e8c45d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int g = (int) Double.doubleToLongBits(in[i]);

            a += (c + c) * 235 - (a + seed);
            int d = b >>> (seed & 0x1f);

            int k = 3;
            do {
                // Three passes; b - a wraps before the signed comparison with a.
                if (b - a <= a) {
                    a += (seed + b) * 379 - (d - g);
                } else {
                    d = d + a - ((seed | a) ^ a & 0x2f1);
                }
            } while (--k > 0);

            // The four values are taken from c and a before the loop that subtracts them, so each
            // pass uses this round's snapshot.
            int[] loop = new int[4];
            c = d + (b + d + (d - seed)) ^ (b ^ a);
            loop[0] = c * c;
            loop[1] = seed * c;
            loop[2] = c - a;
            loop[3] = Integer.reverseBytes(a) ^ b;

            for (int j = 0; j < 4; j++) {
                c -= loop[j] ^ b;
            }

            b += a + a + (seed + c) * 57;

            // Same scaling formula, drawing the multiplier from (rotl(c, 21) - b) ^ a.
            out[i] = in[i] * (((Integer.rotateLeft(c, 21) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of up to 32 ints into one output int; b and c carry from element to element.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int rev = Integer.reverseBytes(seed);
        int c = 99141181;
        int b = rev ^ 0x5e8c63d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = b ^ (b + b) * 57 - Integer.rotateLeft(b, v & 0x1f);
            int d = c + v;
            int e = t + seed * t;

            int ka = 1;
            // ka starts at 1, so the body runs once.
            while (ka-- > 0) {
                d -= d + c - (c ^ v);
                e += Integer.reverseBytes(e) ^ d ^ c >>> (seed & 0x1f);
            }

            c -= seed + c;
            // lowestOneBit(e) ^ d is compared with e to pick which way b and d are rebuilt.
            if ((Integer.lowestOneBit(e) ^ d) != e) {
                b = (c ^ seed) - (e ^ Integer.reverseBytes(seed));
                d += ((d | b) ^ d & 0x25a) + (d + b) * 287;
            } else {
                b = ((e | c) ^ c & 0x288) + Integer.rotateRight(d, seed & 0x1f);
            }

            // + binds tighter than ^: output is (rotl(c, 30) + b) ^ d.
            out[i] = Integer.rotateLeft(c, 30) + b ^ d;
        }
        return out;
    }

    /**
     * Spreads up to 32 ints, in forward order, into five buckets held in ascending key order; each
     * stored value is v ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsB(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99141139;
        int b = bits ^ 0x5e8c613;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = v & 0x1f;

            Integer.bitCount(b - v + Integer.rotateRight(c, sh));
            c = (b >> (b & 0x1f)) + Integer.rotateRight(a, seed & 0x1f);

            // b >>> sh is negative only when sh is 0 and b is negative; any other shift makes it
            // non-negative before the signed comparison with 5.
            if (b >>> sh <= 5) {
                b = b - ((c | b) ^ c & 0x374) + (a >>> sh);
            } else {
                a -= Integer.rotateLeft(c, sh);
            }

            // The four values are built from a, b, c and v before the loop, so every pass sees
            // this snapshot while c changes.
            int[] arr2 = {(a + b) * 595, Integer.highestOneBit(c) ^ a, a - a, (a | v) ^ a & 0x23a};
            for (int j = 0; j < 4; j++) {
                c += (Integer.bitCount(arr2[j]) ^ a) + ((seed | a) ^ a & 0x3c6);
            }

            // Masking clears the sign bit, so % 5 gives a bucket in 0..4.
            int bucket = ((Integer.rotateLeft(c, 1) + b ^ a) & 0x7fffffff) % 5;
            int val = v ^ b;

            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(val);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles by a mix-derived factor, with the same 1..128 multiplier and
     * positive divisor as mixDoubles.
     */
    public double[] mixDoublesD(double[] in) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 99141069;
        int b = rev ^ 0x5e8c5cd;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] loop = new int[2];
            int g = (int) Double.doubleToLongBits(in[i]);
            // Both values are read from c before the loop changes it.
            loop[0] = c + g;
            loop[1] = c * a;

            for (int j = 0; j < 2; j++) {
                c += (b ^ a) - ((loop[j] | a) ^ a & 0x331);
            }

            b = b + (c + c ^ ((a | c) ^ a & 0x10)) ^ (a ^ c) + Integer.rotateLeft(a, c & 0x1f);
            // The low five bits of the double's pattern decide how far b is shifted into c.
            c ^= b << (g & 0x1f);

            for (int j = 0; j < 2; j++) {
                c = c + (Integer.reverseBytes(seed) ^ c ^ (a + b) * 737) - Integer.rotateLeft(b, seed & 0x1f);
            }

            // Same scaling formula, drawing the multiplier from rotl(c, 13) ^ a ^ b.
            out[i] = in[i] * (((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, last to first, over 16 bins; each character adds 1 to 4 to
     * one bin, so the bins sum to between n and 4n.
     */
    public int[] histogramInts(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 99141172;
        int b = bits ^ 0x5e8c634;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);

            for (int k = 3; k-- > 0;) {
                // lowestOneBit(b) ^ b clears b's lowest set bit; for b = 12 that is 8, compared
                // with c.
                if ((Integer.lowestOneBit(b) ^ b) == c) {
                    b -= b * a;
                } else {
                    c = c & 0x2ec ^ (c | c);
                }
            }

            // t is a - (x + a), which equals -x with wrapping.
            int t = a - (x + a);
            a = t + ((b | t) ^ b & 0x10 ^ t - seed);
            for (int j = 0; j < 3; j++) {
                a += Integer.rotateRight(a, b & 0x1f);
            }
            b = b - c + (c >> (seed & 0x1f));

            // Masking clears the sign bit so % 16 gives 0..15.
            int bucket = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7fffffff) % 16;
            int inc = (b & 3) + 1;
            bins[bucket] = bins[bucket] + inc;
        }
        return bins;
    }

    /**
     * Spreads up to 32 ints, in forward order, into nine buckets; the LinkedHashMap keeps bucket
     * keys in the order each bucket was first used.
     */
    public Map<Integer, List<Integer>> bucketIntsC(int[] arr) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 99140701;
        int b = rev ^ 0x5e8c45d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int d = a + (b - seed + (b + a));
            b = (b | c) ^ c & 0x1a2;

            for (int k = 0; k < 3; k++) {
                // Three passes, each adding d to b and scaling by 299.
                b = (b + d) * 299;
            }

            int e = Integer.rotateLeft(c, c & 0x1f) + Integer.rotateRight(c, b & 0x1f);

            // Four passes, k = 3..0; c and e each change every pass, so each addition sees the
            // other's latest value.
            for (int k = 4; k-- > 0;) {
                c += seed + e;
                e += (b + b) * 705;
            }

            a = (e ^ c) + (e + b) - (((b | v) ^ b & 0x194) - (b ^ c));

            // Masking clears the sign bit so % 9 gives 0..8.
            int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7fffffff) % 9;

            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }

            // The stored value is v xored with this round's b, not v itself.
            int stored = v ^ b;
            lst.add(stored);
        }
        return map;
    }
}
