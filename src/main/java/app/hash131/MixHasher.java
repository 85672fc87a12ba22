/*
 * Deterministic integer mixing over strings, int, long, byte and double arrays, an int matrix and
 * string maps. Each method keeps a few int registers that it stirs once per element and then folds
 * into its output. Every method starts from the public seed field plus fixed constants and never
 * writes seed, so changing seed changes the results of all of them. Inputs are clipped: strings to
 * 64 chars, arrays to 32 elements, the matrix to 16 by 16, and counts to 0..64. Null strings,
 * arrays and maps act like empty ones. The results come out as hashes, packed longs, bucket maps,
 * histograms, string splits or match indexes.
 */
package app.hash131;

import app.hash31.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fixed bit-mixing transforms over strings, numbers, arrays and maps.
 */
public final class MixHasher {
    /**
     * Mixed into every method's starting state. It is public and mutable, so a change here alters
     * all later outputs, and two instances agree only while their seeds match.
     */
    public int seed = 993030;
    public final long salt;

    public MixHasher() {
        salt = 329368283L;
    }

    /**
     * Hashes up to the first 64 chars of key, read last to first, under the XOR of the argument
     * seed and the field seed. A null key hashes like the empty string and returns the mix of the
     * untouched start state. The seed parameter shadows the field, so this.seed is needed below to
     * reach the field.
     */
    public int hashWithSeed(String key, int seed) {
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329368566;
        int b = bitCount ^ 0x13a1c3f6;
        if (key == null) key = "";
        // Only the first 64 chars count: for a key of length 100, n is 64, i = 0 reads charAt(63)
        // and i = 63 reads charAt(0).
        int n = Math.min(key.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = key.charAt(n - 1 - i);
            int t = b + ((b + a) * 89 - (a + h));
            h ^= (h + t) * 523 ^ a * t;
            b = t + (Integer.reverse(this.seed) ^ t ^ h * c);
            // op is the low five bits of h, so the shift stays in 0..31; the two bits then taken
            // from h >>> op pick one of the arms 0 to 3.
            int op = h & 31;
            switch ((h >>> op) & 3) {
                case 0 -> a = h >>> (c & 31);
                case 1 -> a -= (h | h) ^ h & 0x4A;
                case 2 -> b = b - c ^ a - c;
                case 3 -> a += b >> (a & 31);
                default -> a ^= h - this.seed ^ Integer.rotateLeft(h, op);
            }
            // Runs after whichever arm ran, so b and seed feed a on every char.
            a += b - this.seed;
        }
        // Subtraction binds tighter than XOR, so the result is (rotateLeft(a, 14) - b) ^ h.
        return Integer.rotateLeft(a, 14) - b ^ h;
    }

    /**
     * Maps each of the first 64 chars, taken in reverse order, to one output char. The result has
     * the same length as the clipped input and is empty for a null or empty s.
     */
    public String mixToAsciiString(String s) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368694;
        int b = reverse ^ 0x13a1c476;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h ^= (this.seed + a) * 775;
            int t = b + a * a;
            Integer.rotateRight(h, a & 31);
            a = (t ^ t) * h;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(h, t & 31) != t) {
                    a ^= (a + a) * 219 + (h >>> (this.seed & 31));
                } else {
                    t -= h - a;
                }
            }
            b = t - (t - c - (a + a) * 211);
            // Masking with 63 gives 0..63, and adding 32 moves that to 32..95, the printable run
            // from space to underscore. For example, a mixed value of 65 gives 65 & 63 = 1, which
            // becomes char 33, '!'.
            sb.append((char) (((Integer.rotateLeft(a, 18) + b ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Sorts up to 32 ints, visited from the last kept element back to the first, into at most 15
     * lists keyed 0..14. The LinkedHashMap keeps keys in the order they first appear, and each
     * list holds the element XOR the running b, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketIntsByKey(int[] data) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368916;
        int b = reverseBytes ^ 0x13a1c554;
        // A null array gives n = 0 and an empty map; longer arrays lose everything past index 31.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            a += (b ^ h) + (a + b) * 517;
            int t = b ^ (Integer.rotateLeft(a, this.seed & 31) ^ (Integer.highestOneBit(a) ^ b));
            for (int j = 0; j < 3; j++) {
                int shift = a & 31;
                if (Integer.rotateLeft(a, shift) == a) {
                    a = Integer.rotateLeft(h, shift);
                } else {
                    t -= Integer.rotateRight(h, shift) ^ h - h;
                }
            }
            b = t + ((a ^ this.seed) + ((a | h) ^ a & 0x273))
                    + (Integer.reverseBytes(this.seed) ^ a ^ ((a | x) ^ a & 0x23C));
            // Clearing the sign bit before % keeps the key in 0..14. A mixed value of -5 becomes
            // 2147483643, and 2147483643 % 15 = 3.
            int bucket = ((Integer.rotateLeft(a, 12) - b ^ h) & 0x7fffffff) % 15;
            // The list is created on the first use of a key, so later elements with the same key
            // append to it.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(x ^ b);
        }
        return m;
    }

    /**
     * Cuts the first 64 chars, read in reverse, into pieces. Each char is appended first, and the
     * piece closes when the two low bits of the mix are zero, so no piece is empty. For "ab" the
     * result is either {"b", "a"} or {"ba"}.
     */
    public String[] splitStringByHash(String s) {
        int h = this.seed;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 329368890;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h + h;
            for (int j = 0; j < 2; j++) {
                t -= (a ^ this.seed) - (this.seed + t);
                h -= t ^ j;
            }
            // Precedence makes this a ^ (a >>> (c & 31)) ^ c, so each char feeds the state that
            // decides the next cut.
            a = a ^ a >>> (c & 31) ^ c;
            cur.append(c);
            int bits = (Integer.rotateLeft(a, 15) ^ h ^ (t ^ t >> (h & 31))) & 3;
            if (bits == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no cut closed; empty input yields an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Works like mixToAsciiString but reads the first 64 chars front to back, running three rounds
     * on h per char before the char is folded in.
     */
    public String mixStringChars(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368851;
        int b = reverseBytes ^ 0x13a1c513;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Runs three times with the same a and b, so only h changes between rounds.
                h = ((Integer.reverseBytes(h) ^ b) + (h >>> (a & 31)) + this.seed) * 915;
            }
            b ^= Integer.bitCount(h);
            int t = a + this.seed - (this.seed + h);
            h += t - h ^ Integer.rotateRight(t, c & 31);
            a = t - ((c + h) * 701 ^ h * h);
            // Output chars again fall in 32..95, through & 63 plus 32.
            sb.append((char) (((Integer.rotateLeft(a, 30) + b ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int with seed through a fixed sequence of steps, so the same x and seed
     * always yield the same result.
     */
    public int mixInt(int x) {
        int h = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368358;
        int b = reverseBytes ^ 0x13a1c326;
        int shifted = 329368358 << (this.seed & 31);
        int xShift = x & 31;
        // Precedence makes z = h ^ (shifted - rotateLeft(b, xShift)).
        int z = h ^ shifted - Integer.rotateLeft(b, xShift);
        // The body runs once, with left = 1 and next = 0. lowestOneBit(0) is 0, so the test
        // compares a with z.
        for (int left = 1; left > 0; left--) {
            int next = left - 1;
            if ((Integer.lowestOneBit(next) ^ a) > z) {
                a -= (b | x) ^ b & 0x326;
            } else {
                b -= Integer.rotateRight(z, z & 31);
            }
        }
        // weights supplies three rotation amounts. Each pass of the loop below overwrites z from a
        // and w1 alone, so the z that reaches f comes from weights[2].
        int[] weights = new int[3];
        int zShift = z & 31;
        int p1 = b + (a << zShift) ^ this.seed + a;
        int w1 = p1 - Integer.rotateLeft(p1, zShift);
        weights[0] = z ^ w1;
        weights[1] = Integer.bitCount(this.seed) ^ a;
        weights[2] = w1 >>> xShift;
        for (int t : weights) {
            z = Integer.rotateRight(a, t & 31) - ((a | w1) ^ a & 0x3BF);
        }
        int f = z - (Integer.rotateRight(w1, w1 & 31) + (x ^ z));
        // Parses as (rotateLeft(a, 30) + w1) ^ f.
        return Integer.rotateLeft(a, 30) + w1 ^ f;
    }

    /**
     * Returns one mixed int per element for the first 32 elements, in input order. h, a and b
     * carry from element to element, so each output also depends on the earlier elements.
     */
    public int[] mixIntArray(int[] arr) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368584;
        int b = reverseBytes ^ 0x13a1c408;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 4; j++) {
                a ^= a + h ^ (a ^ a);
            }
            // Shift binds tighter than XOR, so t = b ^ (h << (x & 31)).
            int t = b ^ h << (x & 31);
            if (Integer.rotateRight(h, h & 31) != t) {
                h -= (Integer.highestOneBit(x) ^ h) - (Integer.highestOneBit(a) ^ a);
                t ^= a + h;
            } else {
                h -= a * a - (h + x) * 97;
            }
            int u = this.seed ^ t ^ (Integer.lowestOneBit(x) ^ t);
            b = t + ((t | h) ^ t & 0x33);
            a = u - u * b;
            // Read off after a, b and h are updated, so out[i] reflects element i.
            out[i] = Integer.rotateLeft(a, 19) ^ h ^ b;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to an int by XORing its high
     * and low halves; for example, 0x0000000100000002 folds to 1 ^ 2 = 3.
     */
    public long foldLongArray(long[] arr) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329369187;
        int b = reverseBytes ^ 0x13a1c663;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ (v >>> 32));
            a ^= Integer.rotateLeft(h, folded & 31) ^ Integer.rotateLeft(h, b & 31);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(h, this.seed & 31) <= 31) {
                    b = b ^ b ^ b + a;
                } else {
                    h ^= h - b;
                }
            }
            b -= (folded + h) * 405;
            h = a - h;
        }
        // Packs two ints into a long. The high 32 bits are (rotateLeft(a, 26) - b) ^ h, and the
        // low 32 bits are a, masked as unsigned so its sign does not spill upward. With a high
        // part of 1 and a = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(a, 26) - b ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Combines two ints with seed. a and b first meet symmetrically through b ^ a, and then a
     * enters again on its own; two bits of a product choose the branch.
     */
    public int mixIntPair(int a, int b) {
        int m = Integer.bitCount(b ^ a ^ this.seed) ^ 0x13a1c4f8;
        // The shift amount is masked to 0..31. Precedence makes it ((m | a) ^ (m & 0x5C)) & 31.
        int k = (m >> (((m | a) ^ m & 0x5C) & 31)) - 329368688;
        int p = 329368824 * k;
        int h = 329368824 - (p + p);
        int q = m - ((m | this.seed) ^ m & 0x370);
        // Multiplication binds before &, so the selector is ((h + seed) * 427) & 3; values 2 and 3
        // both take the default arm.
        switch ((h + this.seed) * 427 & 3) {
            case 0 -> k -= Integer.bitCount(k) ^ k ^ h - q;
            case 1 -> h -= Integer.rotateRight(h, this.seed & 31);
            default -> h = h - q + a * k;
        }
        return Integer.rotateLeft(h, 19) - q ^ k;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed offset of 1 to 256, and XORs
     * the gcd with a mixed int.
     */
    public long mixedGcd(int a, int b) {
        int h = a ^ b ^ this.seed;
        int r = Integer.reverse(h) ^ 0x13a1c369;
        int p = h & 0x356 ^ (h | 0x13a1c369) ^ r * h;
        int q = 0x13a1c369 ^ (p >> (this.seed & 31) ^ (Integer.highestOneBit(329368425) ^ 0x13a1c369));
        for (int i = 0; i < 2; i++) {
            if ((q ^ r) == q) {
                q += (r | a) ^ r & 0x2D;
            } else {
                r += this.seed ^ q;
            }
        }
        int w = q + (Integer.rotateRight(r, r & 31) - (this.seed + q) * 221);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. The +1
        // keeps both operands at least 1, so bi starts nonzero and the modulo never divides by
        // zero.
        long ai = Math.abs((long) a) + (p & 0xff) + 1L;
        long bi = Math.abs((long) b) + (w & 0xff) + 1L;
        // Remainder loop: starting from ai = 12 and bi = 18 it passes through (18, 12), (12, 6)
        // and (6, 0), which leaves the gcd 6 in ai.
        while (bi != 0) {
            long tmp = ai % bi;
            ai = bi;
            bi = tmp;
        }
        // The right operand p ^ (rotateLeft(w, 16) - r) is an int, sign-extended to long before
        // the XOR, so a negative value flips all upper 32 bits of the gcd.
        return ai ^ (p ^ Integer.rotateLeft(w, 16) - r);
    }

    /**
     * Produces a list of packed longs whose size is the clamped length. The length is also XORed
     * into the start state, and j counts down from n - 1 to 0, so each element depends on the
     * total count as well as its position.
     */
    public List<Long> generateLongSequence(int length) {
        int h = this.seed ^ length;
        int bitCount = Integer.bitCount(h);
        int c = 329368614;
        int b = bitCount ^ 0x13a1c426;
        List<Long> out = new ArrayList<>();
        // Clamping: a length of -3 gives 0 elements and a length of 100 gives 64.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            b ^= c * b;
            for (int k = 0; k < 3; k++) {
                h += c * h;
                b -= h * h;
            }
            if (b >> (c & 31) != b) {
                b += Integer.reverseBytes(c) ^ h ^ b - j;
                c = this.seed ^ b;
            } else {
                h ^= b * h ^ (c ^ b);
            }
            int d = h + (Integer.bitCount(this.seed) ^ b ^ h + this.seed);
            c += (this.seed + c) * 397;
            h = d ^ c - j - (d - b);
            // High half is (rotateLeft(c, 13) - b) ^ h and low half is c as unsigned, the same
            // packing as the other long results.
            long v = (long) (Integer.rotateLeft(c, 13) - b ^ h) << 32 ^ c & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes under the XOR of the argument seed and the
     * field seed. a, c and h carry over from byte to byte.
     */
    public byte[] mixBytes(byte[] b, int seed) {
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329369091;
        int c = bitCount ^ 0x13a1c603;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // x is a signed byte, so byte values 128..255 act as -128..-1 when widened in x + u.
            byte x = b[i];
            int t = c + (h >>> (h & 31));
            a = (a + h) * 481 + (h + h);
            int shift = a & 31;
            int u = h + (h ^ a ^ Integer.rotateRight(a, shift));
            if ((u + t) * 799 >= u) {
                a -= (x + u) * 661;
                u ^= Integer.rotateLeft(u, t & 31) ^ (Integer.highestOneBit(this.seed) ^ u);
            } else {
                t -= t << shift;
            }
            c = t + (t - t ^ u + u);
            // Four rounds with next going 3, 2, 1, 0, so Integer.bitCount(next) feeds 2, 1, 1, 0
            // into u.
            for (int left = 4; left > 0; left--) {
                int next = left - 1;
                c ^= Integer.rotateRight(a, c & 31);
                u += Integer.bitCount(next) ^ u;
            }
            h = u ^ c - u + (c + c);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 27) - c ^ h);
        }
        return out;
    }

    /**
     * Same contract as generateLongSequence with a different schedule: n is clamped to 0..64 and
     * XORed into h, and j runs from m - 1 down to 0.
     */
    public List<Long> generateMixedLongs(int n) {
        int h = this.seed ^ n;
        int reverse = Integer.reverse(h);
        int a = 329368736;
        int b = reverse ^ 0x13a1c4a0;
        List<Long> res = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int j = m - 1 - i;
            int t = b - a * j;
            int shift = t & 31;
            a += a << shift;
            // t >> shift is an arithmetic shift, so a negative t gives a negative step. The three
            // additions add 3 * step to h.
            int step = t >> shift;
            for (int k = 0; k < 3; k++) {
                h += step;
            }
            if (t >> (j & 31) == j) {
                h ^= (h + h) * 497 + (Integer.reverse(this.seed) ^ t);
                t += t - a - j * h;
            } else {
                a ^= (t | a) ^ t & 0x2CD;
            }
            h += Integer.rotateLeft(h, a & 31);
            b = t - (h - a);
            // Packs (rotateLeft(a, 29) + b) ^ h into the high half and a, unsigned, into the low
            // half.
            res.add((long) (Integer.rotateLeft(a, 29) + b ^ h) << 32 ^ a & 0xffffffffL);
        }
        return res;
    }

    /**
     * Yields 0..64 packed longs, clamped from n, with n also XORed into the start state.
     */
    public List<Long> generateHashedLongs(int n) {
        int h = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368805;
        int b = reverseBytes ^ 0x13a1c4e5;
        List<Long> res = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int j = m - 1 - i;
            int t = h + (b + b + (b ^ a));
            // b is cleared at this point each round, so b's value from the previous element
            // reaches this element only through t.
            b -= b;
            // reverseBytes(j) ^ a, masked to two bits, picks the case, so both the countdown j and
            // the state a steer the branch.
            switch ((Integer.reverseBytes(j) ^ a) & 3) {
                case 0:
                    a -= (a ^ t) + (t + j);
                    break;
                case 1:
                    a -= Integer.highestOneBit(t) ^ b ^ t * j;
                    break;
                case 2:
                    a = (t >> (j & 31)) + (Integer.lowestOneBit(this.seed) ^ t);
                    break;
                case 3:
                    t ^= (Integer.bitCount(j) ^ t) - ((this.seed | b) ^ b & 0x371);
                    break;
                default:
                    b = (b + b) * 415 + (this.seed + t) * 767;
            }
            a -= Integer.rotateLeft(t, b & 31);
            if (t * t == b) {
                b = b - b ^ (a ^ b) ^ b;
                t = Integer.bitCount(this.seed) ^ b;
            } else {
                a ^= a * a + (j + t) * 327;
            }
            h = t - ((b + t) * 279 - (b - t));
            // High half is (rotateLeft(a, 14) - b) ^ h and low half is a as unsigned.
            long val = (long) (Integer.rotateLeft(a, 14) - b ^ h) << 32 ^ a & 0xffffffffL;
            res.add(val);
        }
        return res;
    }

    /**
     * Mixes x with seed using three weights, each of which subtracts a rotation of mixer from z; z
     * accumulates across all three.
     */
    public int mixIntTriplet(int x) {
        int[] w = new int[3];
        int h = this.seed ^ x;
        int y = Integer.bitCount(h) ^ 0x13a1c4ac;
        // The shift count uses only the low five bits of x, so x = 33 shifts y by 1.
        int mixer = 329368748 - (y << (x & 31));
        int yy = y | y;
        int z = h ^ (y & 0x1CB ^ yy) - (y ^ h);
        w[0] = z ^ this.seed;
        w[1] = y * mixer;
        w[2] = (this.seed + y) * 855;
        for (int t : w) {
            z -= Integer.rotateLeft(mixer, t & 31);
        }
        int q = yy ^ y & 0x369 ^ y;
        int r = z + (Integer.lowestOneBit(q) ^ mixer);
        // Parses as r ^ (rotateLeft(q << (r & 31), 31) + q).
        return r ^ Integer.rotateLeft(q << (r & 31), 31) + q;
    }

    /**
     * Fills 12 counters in one step per char of the first 64. Each step adds 1 to 4 to one
     * counter, so for a 10-char string the counters sum to between 10 and 40.
     */
    public int[] countHashBucketsTwelve(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int m = 329369175;
        int a = bitCount ^ 0x13a1c657;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h + (((m | this.seed) ^ m & 0x3DE) + (this.seed + m) * 279);
            m ^= (a ^ a) + (Integer.reverseBytes(m) ^ t);
            for (int j = 0; j < 2; j++) {
                a ^= (m + a) * 211;
                m = ((t | j) ^ t & 0x10B) - (m + a) * 657;
            }
            h = t ^ t + m;
            int mix = (Integer.rotateLeft(m, 8) ^ h ^ a) & 0x7fffffff;
            // mix already has its sign bit cleared, so mix % 12 is in 0..11.
            buckets[mix % 12] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars front to back and closes a piece when bit 0 of the mix is zero.
     * Joining the returned pieces gives back the clipped input in order, and no piece is empty.
     */
    public List<String> splitStringToList(String s) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368832;
        int b = reverse ^ 0x13a1c500;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a - Integer.rotateLeft(h, h & 31);
            int u = h + h * t;
            int v = b - (b << (b & 31));
            int w;
            // Either branch leaves w set, and h then becomes u ^ w.
            if (v - u > u) {
                v = t >>> (this.seed & 31);
                u = (u | v) ^ v & 0x32E;
                w = v + c;
            } else {
                w = (this.seed + t) * 605;
            }
            h = u ^ w;
            for (int j = 0; j < 4; j++) {
                if (t + t == v) {
                    v -= v ^ h;
                } else {
                    t = Integer.rotateLeft(t, h & 31) + (t ^ Integer.reverseBytes(h));
                }
            }
            b = v - (Integer.rotateLeft(v, t & 31) + (t - v));
            a = t - (t - this.seed - (Integer.lowestOneBit(c) ^ h));
            cur.append(c);
            // Only bit 0 of (rotateLeft(a, 8) + b) ^ h decides the cut.
            int mix = (Integer.rotateLeft(a, 8) + b ^ h) & 0x1;
            if (mix == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose mixed value equals
     * target. It returns -1 when none match or when arr is null or empty. target also goes into h,
     * so it shapes the values compared against it.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int b = Integer.reverseBytes(h) ^ 0x13a1c324;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int a = h + (Integer.rotateRight(329368356, h & 31) ^ 0x13a1c224);
            if ((a + a) * 603 > 329368356) {
                a ^= Integer.lowestOneBit(x) ^ 0x13a1c324 ^ 329368356 + b;
            } else {
                b ^= a - this.seed;
            }
            int u = a ^ (Integer.bitCount(b) ^ 0x13a1c324) - (329368356 - b);
            b -= 329368356 * u;
            int rotated = Integer.rotateLeft(u, x & 31);
            h = (rotated ^ rotated) + Integer.rotateLeft(rotated, this.seed & 31);
            // Compares (rotateLeft(329368356, 25) - b) ^ h with target; a later hit overwrites
            // lastIdx.
            if ((Integer.rotateLeft(329368356, 25) - b ^ h) == target) lastIdx = i;
        }
        return lastIdx;
    }

    /**
     * Maps the first 64 chars, front to back, to chars in 32..95, one per input char.
     */
    public String mixStringToText(String s) {
        int h = this.seed;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int a = 329368454;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateLeft(a, a & 31);
            int t = h * rotated + (a ^ c);
            int u = (t + rotated) * 971 - Integer.rotateLeft(t, h & 31) ^ t;
            int v = (h ^ rotated) + (Integer.bitCount(this.seed) ^ h) ^ rotated;
            a = u + h;
            // Precedence makes this h ^ (rotateLeft(a, 25) + v), which is then masked to six bits
            // and shifted by 32.
            sb.append((char) (((h ^ Integer.rotateLeft(a, 25) + v) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Works like bucketIntsByKey but with keys 0..5. It visits the first 32 elements from last to
     * first and stores x ^ b rather than x.
     */
    public Map<Integer, List<Integer>> groupIntsByModSix(int[] arr) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368831;
        int b = reverse ^ 0x13a1c4ff;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            a ^= b - b;
            int shift = a & 31;
            b = h + b ^ Integer.rotateLeft(a, shift) ^ b;
            h = Integer.rotateLeft(a, shift);
            for (int j = 0; j < 2; j++) {
                if (a - this.seed != a) {
                    b -= h * a;
                } else {
                    a -= h << (b & 31);
                }
            }
            // With the sign bit cleared, a mix of 13 gives key 13 % 6 = 1.
            int mix = ((Integer.rotateLeft(a, 19) ^ h ^ b) & 0x7fffffff) % 6;
            List<Integer> lst = m.get(mix);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(mix, lst);
            }
            lst.add(x ^ b);
        }
        return m;
    }

    /**
     * Maps up to 32 bytes to output bytes under key ^ seed, running an inner do-while per byte.
     */
    public byte[] mixBytesWithKey(byte[] b, int key) {
        int h = key ^ this.seed;
        Integer.reverseBytes(h);
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        int a = 329369103;
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            a -= (a | a) ^ a & 0x2D8;
            int t;
            int rounds = 4;
            // rounds starts at 4 and the test pre-decrements, so the body runs exactly four times,
            // with rounds at 4, 3, 2 and 1.
            do {
                t = a - h ^ (a + a) * 821;
                h = Integer.rotateRight(t, t & 31);
            } while (--rounds > 0);
            h = (a | t) ^ a & 0x37E ^ h + (a ^ a);
            int res = h ^ Integer.rotateLeft(a, 28) - t;
            // Keeps the low 8 bits of res.
            out[i] = (byte) res;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the mixed state: the value times
     * 1..128, divided by |b| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368380;
        int b = reverse ^ 0x13a1c33c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the raw IEEE bit pattern; its low five bits later pick
            // a rotation amount for b.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = b - (b * b ^ (Integer.reverse(h) ^ a));
            int u = t + (h + this.seed) + (h - this.seed);
            if ((Integer.reverseBytes(u) ^ a) == 0) {
                a ^= (a ^ this.seed) - (u << (this.seed & 31));
            } else {
                h ^= Integer.reverse(this.seed) ^ u;
            }
            b = u - (h >> (a & 31) ^ h - h) ^ Integer.rotateRight(a, lo & 31);
            int mix = Integer.rotateLeft(a, 22) ^ h ^ b;
            // The divisor is at least 1, so it is never zero. For example, 2.0 with mix & 0x7F = 3
            // and b = -7 gives 2.0 * 4 / 8 = 1.0. NaN and infinite inputs stay NaN or infinite
            // under IEEE arithmetic, and 0.0 stays 0.0.
            out[i] = arr[i] * ((mix & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under the key prefix + original key + hex
     * suffix, keeping the value and following m's own iteration order. A null m gives an empty
     * map, and a null prefix acts as empty.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> m, String prefix) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368774;
        int b = reverse ^ 0x13a1c4c6;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so k.hashCode() below
            // never sees null.
            String k = String.valueOf(en.getKey());
            String v = String.valueOf(en.getValue());
            int hv = k.hashCode();
            // a, b and h carry from entry to entry, so each suffix depends on every entry visited
            // before it and on m's iteration order.
            for (int left = 2; left > 0; left--) {
                int next = left - 1;
                b += b << (hv & 31);
                a -= h - b ^ (b ^ next);
            }
            a -= a >>> (this.seed & 31);
            for (int i = 0; i < 3; i++) {
                if (b * this.seed == b) {
                    h += (b + hv) * 457;
                } else {
                    a -= h * this.seed + a * a;
                }
            }
            b -= (b + h) * 891;
            h -= a ^ a ^ (this.seed + a) * 85;
            int mix = Integer.rotateLeft(a, 29) - b ^ h;
            // Integer.toHexString prints the value as unsigned without leading zeros, in 1 to 8
            // hex digits. If two entries build the same key, put keeps the later value.
            out.put(prefix + k + Integer.toHexString(mix), v);
        }
        return out;
    }

    /**
     * Has the same shape as mixedGcd: the gcd of |a| and |b|, each raised by 1 to 256, XORed with
     * a mixed int.
     */
    public long combineIntsToLong(int a, int b) {
        int h = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int r = 329368841;
        int q = reverseBytes ^ 0x13a1c509;
        // Shift binds before &, so sel takes the two low bits of h << (a & 31). Any shift of 2 or
        // more makes those bits zero and picks case 0.
        int sel = (h << (a & 31)) & 3;
        switch (sel) {
            case 0:
                r = Integer.lowestOneBit(q);
                break;
            case 1:
                q = Integer.highestOneBit(329368841) ^ h;
                q += Integer.rotateRight(329368841, 9);
                break;
            case 2:
                q += Integer.rotateRight(h, h & 31);
                break;
            default:
                h -= q * q;
        }
        int t = r * r - (q ^ Integer.reverse(q));
        int u = h - (r + t);
        int v = r * u;
        int w = t - ((t >> (u & 31)) + v * a);
        int z = u ^ Integer.rotateLeft(u, v & 31);
        if (v - v >= 30) {
            v = z + (Integer.lowestOneBit(w) ^ v);
        } else {
            int p = w ^ z;
            w = p + p;
        }
        // The same widening and +1 as in mixedGcd keep both operands at least 1, so the loop below
        // ends with their gcd in ai.
        long ai = Math.abs((long) a) + (z & 0xff) + 1L;
        long bi = Math.abs((long) b) + (v & 0xff) + 1L;
        while (bi != 0) {
            long tmp = ai % bi;
            ai = bi;
            bi = tmp;
        }
        // Parses as z ^ (rotateLeft(v, 24) + w); this int is sign-extended to long before it is
        // XORed with the gcd.
        return ai ^ (z ^ Integer.rotateLeft(v, 24) + w);
    }

    /**
     * Groups up to 32 ints, in input order, under keys 0..2. A TreeMap returns the keys in
     * ascending order no matter which key appears first.
     */
    public Map<Integer, List<Integer>> groupIntsByModThree(int[] arr) {
        int h = this.seed;
        Integer.reverseBytes(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h -= (this.seed + h) * 465;
            // t is built only from literals, so it is the same for every element; the variation
            // per element comes from h and x.
            int t = Integer.rotateLeft(329368327, 7) + 17001784;
            // Shift binds tighter than XOR, so the literal is shifted by x & 31 and then XORed
            // with the other two terms.
            int mixed = Integer.reverse(t ^ t * 93) ^ h ^ 329368327 << (x & 31);
            int mix = (Integer.rotateLeft(329368327, 5) + mixed ^ h) & 0x7fffffff;
            int b = mix % 3;
            List<Integer> lst = m.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(b, lst);
            }
            // Stores x ^ mixed, not x.
            lst.add(x ^ mixed);
        }
        return m;
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row, in row-major order, stepping the state
     * once per cell. It then packs the result like the other long folds.
     */
    public long foldMatrixToLong(int[][] mat) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329369108;
        int b = bitCount ^ 0x13a1c614;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // Null rows are skipped without advancing the state. Rows may differ in length, and
            // each is clipped to 16 on its own.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int x = mat[i][j];
                int t = b - (b ^ h);
                int u = t - (Integer.bitCount(h) ^ t);
                int v = a ^ (u * u ^ (this.seed ^ u));
                b = u - (u + u);
                a = (v | b) ^ v & 0x343 ^ Integer.rotateRight(v, v & 31) ^ v;
                for (int k = 0; k < 3; k++) {
                    if ((Integer.highestOneBit(a) ^ a) < a) {
                        a ^= a * b + (a + a) * 673;
                    } else {
                        h += b >>> (h & 31);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 26) - b ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Same contract as hashMapKeysWithPrefix with a different per-entry step: a new LinkedHashMap
     * whose keys are prefix + key + hex, values kept, and null map or prefix handled the same way.
     */
    public Map<String, String> mixMapKeysWithPrefix(Map<String, String> m, String prefix) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368674;
        int b = reverseBytes ^ 0x13a1c462;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            String v = String.valueOf(en.getValue());
            int hv = k.hashCode();
            int t = b ^ Integer.rotateRight(h, h & 31);
            a += (t | this.seed) ^ t & 0x23F;
            int u = t - ((this.seed + h) * 563 ^ (Integer.bitCount(h) ^ t));
            h -= (h + h) * 617;
            // The extra subtraction from h is skipped only when h - hv equals 6.
            if (h - hv != 6) {
                int w = u + (u ^ a ^ Integer.rotateRight(a, this.seed & 31));
                h -= (w + w) * 77;
            } else {
                Integer.lowestOneBit(hv);
            }
            b = h - this.seed;
            // The suffix is the hex of (rotateLeft(a, 18) - b) ^ h.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 18) - b ^ h), v);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 chars, closing a piece when the low three bits of the mix are
     * all zero. Pieces are non-empty and rejoin into the reversed clipped input.
     */
    public String[] splitStringByMask(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int maskLocal = 329368635;
        int b = bitCount ^ 0x13a1c43b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ Integer.rotateLeft(b, maskLocal & 31);
            b = t ^ ((h | t) ^ h & 0x2C7);
            maskLocal += maskLocal >>> (this.seed & 31) ^ (h + h) * 357;
            for (int left = 2; left > 0; left--) {
                int next = left - 1;
                // The ternary subtracts maskLocal - b - (b >>> (seed & 31)) when h + maskLocal,
                // with int wraparound, is below maskLocal; otherwise it subtracts b ^ next.
                h -= h + maskLocal < maskLocal ? maskLocal - b - (b >>> (this.seed & 31)) : b ^ next;
            }
            cur.append(ch);
            int bits = (Integer.rotateLeft(maskLocal, 14) + b ^ h) & 7;
            if (bits == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Uses the same 12-counter scheme as countHashBucketsTwelve with its own steps. Each of the
     * first 64 positions adds 1 to 4 to one counter.
     */
    public int[] histogramOfString(String s) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368550;
        int b = reverse ^ 0x13a1c3e6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = a + (b - h);
            b -= this.seed * b;
            for (int j = 0; j < 2; j++) {
                // Parses as b ^= ((h + h) != 3 ? b + t : (Integer.bitCount(h) ^ h)).
                b ^= h + h != 3 ? b + t : Integer.bitCount(h) ^ h;
            }
            a = (b + b) * 667 ^ h * b - Integer.rotateLeft(t, b & 31);
            int mix = Integer.rotateLeft(a, 4) - b ^ h;
            // Clearing the sign bit keeps the index in 0..11.
            buckets[(mix & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed. a and b first meet symmetrically in h, and then a alone enters r
     * and the result.
     */
    public int mixIntPairAlt(int a, int b) {
        int h = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int r = 329368306;
        int q = reverseBytes ^ 0x13a1c2f2;
        if ((h ^ q) <= h) {
            int sq = q * q ^ 0x13a1c2f2;
            r = ((this.seed | q) ^ q & 0x309) - (sq ^ a) + sq;
        } else {
            q = q - q - (h + a);
        }
        int mixed = r - q ^ Integer.rotateRight(r, this.seed & 31);
        // Parses as (rotateLeft(a * r ^ (q + r) * 629 ^ r, 26) + q) ^ mixed.
        return Integer.rotateLeft(a * r ^ (q + r) * 629 ^ r, 26) + q ^ mixed;
    }

    /**
     * Turns up to 32 ints into a running total. Each step packs a mixed pair into a long and
     * subtracts it from acc, and out[i] is acc after element i, so out[0] is minus the first
     * packed value.
     */
    public long[] accumulateLongArray(int[] arr) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329368356;
        int b = bitCount ^ 0x13a1c324;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h + ((b + a) * 365 ^ (this.seed + h) * 511);
            for (int j = 0; j < 2; j++) {
                b = Integer.rotateLeft(b, x & 31) - (t + a) - t;
            }
            // Two bits of (x + b) * 913 choose the case; the value 3 goes to default.
            switch ((x + b) * 913 & 3) {
                case 0:
                    b *= b;
                    break;
                case 1:
                    t += Integer.rotateRight(a, t & 31);
                    break;
                case 2:
                    t += this.seed * a ^ ((a | a) ^ a & 0x2A8);
                    break;
                default:
                    a += a >>> (t & 31) ^ ((this.seed | a) ^ a & 0x113);
            }
            b ^= Integer.rotateLeft(t, a & 31);
            int u = a >> (t & 31) ^ a;
            h = Integer.rotateRight(u, this.seed & 31);
            a = (u << (u & 31)) - ((b | b) ^ b & 0x197);
            // The long subtraction wraps on overflow without error, so acc is effectively modulo
            // 2^64.
            acc -= (long) (Integer.rotateLeft(a, 5) - b ^ h) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 chars front to back. A piece closes when bits 0 and 2 of the mix are both
     * zero, so pieces are non-empty and rejoin into the clipped input.
     */
    public List<String> splitStringIntoChunks(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329368900;
        int b = bitCount ^ 0x13a1c544;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + ((Integer.reverseBytes(b) ^ b) - (a ^ h));
            int u = b + ((t | ch) ^ t & 0xA9);
            int v = h + (t * t ^ Integer.rotateRight(t, this.seed & 31));
            b = u ^ u - this.seed;
            int w = v ^ (Integer.bitCount(this.seed) ^ b) - Integer.rotateLeft(t, b & 31);
            h = w ^ Integer.rotateRight(t, w & 31) - (w - t);
            for (int j = 0; j < 2; j++) {
                b -= (t + t) * 221 ^ (h ^ h);
                h -= this.seed ^ b;
            }
            a = t + (b * t - (b + ch) * 75);
            cur.append(ch);
            int mix = Integer.rotateLeft(a, 23) - b ^ h;
            // mix & 5 tests bits 0 and 2 together: a mix of 10 (binary 1010) cuts, while a mix of
            // 4 does not.
            if (((mix & 5) == 0)) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes one int with seed in straight-line steps after three rounds on b.
     */
    public int mixIntValue(int x) {
        int h = this.seed ^ x;
        int b = Integer.reverseBytes(h) ^ 0x13a1c540;
        for (int i = 0; i < 3; i++) {
            b ^= (h + 329368896) * 761;
        }
        int r = 329368896 + (h - x) + (h * this.seed ^ b + this.seed);
        int u = (this.seed ^ r) - (h - b) + (r + r) * 531;
        // Parses as (u + (r + u)) ^ (rotateLeft(r, 26) + b).
        return u + (r + u) ^ Integer.rotateLeft(r, 26) + b;
    }

    /**
     * Starts from MixingHasher's mixHash of x, using a new MixingHasher built on every call. That
     * value is XORed with seed and byte-reversed, then run through a fixed mix.
     */
    public int mixIntWithHelper(int x) {
        int h = Integer.reverseBytes(new MixingHasher().mixHash(x) ^ this.seed);
        int a = h ^ 0x13a1c399;
        int c = (a | a) ^ a & 0x2D6 ^ h;
        int t = 329368473 + (h - (c + this.seed) * 921);
        int d = (t | t) ^ t & 0x312 ^ this.seed + t ^ t;
        for (int i = 0; i < 2; i++) {
            a = c ^ c;
        }
        // Four rounds; comparing c ^ i with a picks, in each round, whether c grows by an OR-mix
        // or shrinks by a sum.
        for (int i = 0; i < 4; i++) {
            if ((c ^ i) <= a) {
                c += (c | d) ^ c & 0x2F3;
            } else {
                c -= this.seed + a ^ d + c;
            }
        }
        return Integer.rotateLeft(d, 19) - a ^ c;
    }

    /**
     * Produces one output per element for the first 32 elements. h and a carry over, so out[i]
     * also depends on earlier elements.
     */
    public int[] mixIntArrayShifted(int[] arr) {
        int reverse = Integer.reverse(this.seed);
        int a = 329369261;
        int h = reverse ^ 0x13a1c6ad;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = a & 31;
            Integer.rotateRight(a, shift);
            // Precedence gives h ^ a ^ ((a << (seed & 31)) + rotateRight(h, x & 31)).
            int t = h ^ a ^ (a << (this.seed & 31)) + Integer.rotateRight(h, x & 31);
            int u = h ^ h;
            for (int j = 0; j < 3; j++) {
                // shift was taken from a before a is updated below, so all three additions use the
                // same amount.
                t += h >>> shift;
            }
            h += h * t ^ u;
            a -= a + t;
            out[i] = t ^ Integer.rotateLeft(a, 19) + h;
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into new ints and returns them sorted, ascending by default or
     * descending when desc is true; arr itself is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368531;
        int b = reverse ^ 0x13a1c3d3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a - ((h + x) * 93 ^ b - a) - (this.seed ^ b);
            for (int k = 0; k < 3; k++) {
                int shift = b & 31;
                if (b >> shift != 27) {
                    h -= b + b;
                } else {
                    b ^= b + t + (t >> shift);
                }
            }
            a = t ^ this.seed + b;
            int u = b - (Integer.reverseBytes(h) ^ a ^ a + x);
            b = u - (Integer.reverseBytes(x) ^ u);
            out[i] = Integer.rotateLeft(a, 7) ^ h ^ b;
        }
        // Insertion sort: each key moves left past strictly greater values, or strictly smaller
        // ones for desc. Ascending {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}. It makes at
        // most 496 comparisons for 32 elements.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? (out[j] < key) : (out[j] > key);
                if (cond) {
                    out[j + 1] = out[j];
                    j--;
                } else break;
            }
            // j stops one left of the key's slot, or at -1 when key becomes the first element.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Fills six counters from the reversed first 64 chars, each step adding 1 to 4 to one counter.
     */
    public int[] histogramSixBuckets(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368424;
        int b = reverseBytes ^ 0x13a1c368;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sel = Integer.lowestOneBit(this.seed) ^ b;
            // sel & 3 picks the case, and 3 falls to default.
            switch (sel & 3) {
                case 0:
                    b ^= a - this.seed - ((h | h) ^ h & 0x151);
                    break;
                case 1:
                    h = (h + h) * 171 ^ (a ^ a);
                    break;
                case 2:
                    b += b - h + (Integer.highestOneBit(a) ^ b);
                    break;
                default:
                    b ^= (h | c) ^ h & 0x6F;
            }
            a += a - this.seed + (Integer.highestOneBit(a) ^ a);
            int t = h - ((Integer.lowestOneBit(c) ^ b) - (b - a));
            int u = c * a;
            b = u - ((t ^ u) + (u - a));
            h = t ^ b + b;
            // Three rounds, with next taking 2, 1 and 0.
            for (int left = 3; left > 0; left--) {
                int next = left - 1;
                if ((h + next) * 997 == h) {
                    h = (b + a) * 663;
                } else {
                    b ^= Integer.highestOneBit(next) ^ h;
                }
            }
            // Clearing the sign bit keeps the index in 0..5 before (b & 3) + 1 is added.
            buckets[((Integer.rotateLeft(a, 7) + b ^ h) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to output bytes under seed ^ this.seed. Each input byte x is multiplied
     * into c four times before the output byte is read.
     */
    public byte[] scrambleBytes(byte[] b, int seed) {
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329369028;
        int c = bitCount ^ 0x13a1c5c4;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            int t = a + Integer.rotateRight(c, h & 31);
            a = t + (t ^ t);
            for (int j = 0; j < 4; j++) {
                // c -= c * x equals c * (1 - x) in wrapping int arithmetic, so x = 1 makes c zero
                // and x = 0 leaves c unchanged.
                c -= c * x;
                Integer.reverse(a);
            }
            h = (a | x) ^ a & 0x1FB ^ ((a | a) ^ a & 0x13C);
            // Keeps the low 8 bits of (rotateLeft(a, 16) + c) ^ h.
            out[i] = (byte) (Integer.rotateLeft(a, 16) + c ^ h);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 chars, cutting after a char whenever bit 2 of the mix is clear.
     */
    public List<String> splitStringByBits(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368577;
        int b = reverseBytes ^ 0x13a1c401;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = this.seed * a;
            int shift = b & 31;
            int u = h + (t - Integer.rotateRight(h, shift));
            // Two bits of the rotated u choose one of three updates; values 2 and 3 share the last
            // one.
            int tmpSel = Integer.rotateLeft(u, a & 31) & 3;
            if (tmpSel == 0) u ^= a + b;
            else if (tmpSel == 1) a += Integer.rotateLeft(u, c & 31);
            else
                b = b * u ^ Integer.rotateRight(u, shift);
            h = u + (a + b) * 985;
            b ^= a * c + a * b;
            cur.append(c);
            // & 4 isolates bit 2, so bits is either 0 or 4.
            int bits = (Integer.rotateLeft(a, 18) + b ^ h) & 4;
            if (bits == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same contract as hashMapKeysWithPrefix, with another per-entry mixer and the suffix taken
     * from a, b and h.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int a = 329368491;
        int b = reverse ^ 0x13a1c3ab;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            String v = String.valueOf(en.getValue());
            int hv = k.hashCode();
            // Multiplication binds before &, so the selector is (a * a) & 3.
            switch (a * a & 3) {
                case 0:
                    b += (a ^ hv) + (b >>> (a & 31));
                    break;
                case 1:
                    h += (h + a) * 327;
                    break;
                case 2:
                    h -= b + h + (this.seed + b) * 341;
                    break;
                case 3:
                    b = b >> (b & 31) ^ Integer.rotateRight(a, this.seed & 31);
                    break;
                default:
                    a ^= (a ^ a) - (b >> (h & 31));
            }
            int t = Integer.highestOneBit(a) ^ b;
            int shift = h & 31;
            b ^= t - (b << shift);
            int u = ((b | a) ^ b & 0x51) - (a + b);
            a = u + u + Integer.rotateLeft(h, shift);
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(a) ^ b) == b) {
                    a += Integer.lowestOneBit(hv) ^ h;
                } else {
                    h -= h << (b & 31);
                }
            }
            h ^= Integer.highestOneBit(b) ^ b ^ (Integer.lowestOneBit(h) ^ b);
            // The suffix is the unsigned hex of rotateLeft(a, 9) ^ h ^ b; a repeated key keeps the
            // later value.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(a, 9) ^ h ^ b);
            out.put(key, v);
        }
        return out;
    }

    /**
     * Fills sixteen counters from the reversed first 64 chars, each step adding 1 to 4 to one
     * counter.
     */
    public int[] histogramSixteenBuckets(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329368803;
        int b = bitCount ^ 0x13a1c4e3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if ((b + h) * 891 >= a) {
                a -= b + c ^ Integer.rotateRight(h, a & 31);
                h -= (b ^ a) + (this.seed + a) * 121;
            } else {
                b -= this.seed + a;
            }
            a = a & 0x13D ^ (a | h) ^ Integer.rotateRight(h, b & 31);
            b = b + ((b | b) ^ b & 0xC6) ^ Integer.rotateLeft(h, h & 31) - (h - c);
            for (int j = 0; j < 2; j++) {
                if ((b + h) * 359 == b) {
                    b += a >>> (a & 31);
                } else {
                    h -= Integer.lowestOneBit(this.seed) ^ b;
                }
            }
            // Clearing the sign bit keeps the index in 0..15.
            buckets[((Integer.rotateLeft(a, 7) + b ^ h) & 0x7fffffff) % 16] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose mix equals target, since a later hit
     * overwrites found; it returns -1 if none match.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int bitCount = Integer.bitCount(h);
        int a = 329368830;
        int b = bitCount ^ 0x13a1c4fe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a + Integer.rotateLeft(a, x & 31);
            int u = b ^ Integer.rotateRight(b, h & 31) + Integer.rotateLeft(b, b & 31);
            a = t ^ (t + t) * 343 + h * t;
            int w = u + (a - u);
            b = w ^ (this.seed ^ w);
            // Parses as (rotateLeft(a, 22) + b) ^ h.
            int m = Integer.rotateLeft(a, 22) + b ^ h;
            if (m == target) found = i;
        }
        return found;
    }

    /**
     * Scales the first 32 doubles the same way as scaleDoubles: the value times 1..128, divided by
     * |b| + 1, with a different state update.
     */
    public double[] transformDoubles(double[] arr) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368911;
        int b = reverseBytes ^ 0x13a1c54f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are kept, and from them only the highest set
            // bit enters h.
            int lh = (int) Double.doubleToLongBits(arr[i]);
            b ^= (b + b) * 547;
            for (int j = 0; j < 2; j++) {
                b ^= b - this.seed;
            }
            h -= (Integer.highestOneBit(lh) ^ a) - ((this.seed | b) ^ b & 0x35E);
            a += b >> (a & 31);
            int res = Integer.rotateLeft(a, 23) - b ^ h;
            // The divisor is at least 1, so it is never zero; 0.0, NaN and infinite inputs keep
            // their kind.
            out[i] = arr[i] * ((res & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 chars, cutting after a char whenever bit 1 of the mix is clear.
     */
    public String[] splitStringByParity(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368950;
        int b = reverseBytes ^ 0x13a1c576;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per char; each slot feeds its lowest set bit into b.
            int[] w = new int[3];
            char ch = s.charAt(n - 1 - i);
            b -= Integer.lowestOneBit(ch) ^ h;
            int t = h - (Integer.rotateRight(b, b & 31) ^ Integer.rotateRight(h, this.seed & 31));
            a ^= a - ch;
            w[0] = b >> (this.seed & 31);
            w[1] = t - t;
            w[2] = b * ch;
            // lowestOneBit(0) is 0, so a zero slot subtracts only a from b.
            for (int v : w) b -= Integer.lowestOneBit(v) ^ a;
            h = t + (((b | ch) ^ b & 0x193) - t * ch);
            for (int left = 2; left > 0; left--) {
                int next = left - 1;
                if (a >>> (this.seed & 31) < a) {
                    h = ((b | a) ^ b & 0x6E) - (h + ch) * 113;
                } else {
                    h = a + next;
                }
            }
            cur.append(ch);
            // & 2 isolates bit 1, so bits is either 0 or 2.
            int bits = (Integer.rotateLeft(a, 9) - b ^ h) & 2;
            if (bits == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the reversed first 64 chars, cutting when the two low bits of the mix are zero;
     * pieces are non-empty.
     */
    public String[] splitStringByThreshold(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368671;
        int b = reverseBytes ^ 0x13a1c45f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = a - ((a | b) ^ a & 0xCC);
            int u = b - (h - t);
            a = t ^ t - u - (t ^ c);
            int v = u ^ Integer.rotateRight(a, c & 31);
            int w;
            // h - v < h is evaluated in wrapping int arithmetic and picks how w is built.
            if (h - v < h) {
                w = v ^ (a + h) * 711 + (a + v) * 481;
                a += h - a;
            } else {
                w = v - (a + h) * 879;
            }
            b = w ^ (h ^ c);
            cur.append(c);
            // The test takes the low two bits of (rotateLeft(a, 26) - b) ^ h.
            int mask = (Integer.rotateLeft(a, 26) - b ^ h) & 3;
            if (mask == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int n with seed through two fixed branch choices and then straight-line steps.
     */
    public int mixIntSequence(int n) {
        int h = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 329368871;
        int b = reverseBytes ^ 0x13a1c527;
        if (Integer.rotateLeft(b, this.seed & 31) > 24)
            h += Integer.rotateRight(329368871, 7);
        else
            a = 329368871 - b - (b >>> 7);
        int d;
        if (b >>> (h & 31) != 31) {
            d = b - (Integer.bitCount(b) ^ h);
            a -= a - n;
        } else {
            d = b ^ b - this.seed - (a << (this.seed & 31));
        }
        // Uses only the low five bits of n, so n = 37 shifts and rotates by 5.
        int shift = n & 31;
        int e = d ^ Integer.rotateLeft(d, shift) + (a + n);
        int f = h + (e - a);
        // Parses as (rotateLeft(a ^ ((a ^ n) + ((n | e) ^ (e & 0x396))), 17) + e) ^ (f + (f - f +
        // (e << shift))).
        return Integer.rotateLeft(a ^ (a ^ n) + ((n | e) ^ e & 0x396), 17) + e ^ f + (f - f + (e << shift));
    }

    /**
     * Same contract as hashMapKeysWithPrefix; here the key's hashCode goes straight into t and w
     * for each entry.
     */
    public Map<String, String> prefixMapKeysWithHex(Map<String, String> m, String prefix) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int a = 329368865;
        int b = bitCount ^ 0x13a1c521;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            String v = String.valueOf(en.getValue());
            int hv = k.hashCode();
            int t = (h + b) * 785 + (a + hv) * 279;
            a += a * t;
            int u = (b ^ (t + t) * 693 - (a ^ a)) + (Integer.lowestOneBit(a) ^ t);
            b = u + ((u | a) ^ u & 0x10A);
            int w = a - this.seed - t * hv;
            h = a + w + w;
            // The suffix is the unsigned hex of (rotateLeft(a, 23) - b) ^ h.
            String hexStr = Integer.toHexString(Integer.rotateLeft(a, 23) - b ^ h);
            String key = prefix + k + hexStr;
            out.put(key, v);
        }
        return out;
    }

}
