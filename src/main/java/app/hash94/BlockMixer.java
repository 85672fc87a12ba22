/*
 * Provides a set of independent integer mixing routines that turn numbers, arrays, strings and
 * maps into scrambled ints, longs, byte arrays, rescaled doubles, string pieces, buckets and
 * counts. Each method builds its working state, mostly named h, k and s, from the public seed
 * field, sometimes XORed with a caller value. It then updates that state once per element using
 * wrapping 32-bit arithmetic, shifts, rotations and bit counts. Arrays stop after 32 elements and
 * strings after 64 characters, and a null array, string or map is treated as empty. The only state
 * shared between calls is the seed field, which no method assigns, so calls need no particular
 * order; scrambleInt also routes its argument through MixHasher4 first.
 */
package app.hash94;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hashing13.MixHasher4;

/**
 * Collection of integer mixing routines over numbers, arrays, strings and maps.
 * Array and string inputs are capped at 32 elements or 64 characters.
 */
public final class BlockMixer {

    /**
     * Each method reads this field when it is called, so assigning it changes every later result.
     * Several methods take a parameter also named seed that shadows this field, and those methods
     * reach the field as this.seed.
     */
    public int seed = 235606;
    public final long key = 353824747L;

    // Mixes up to 32 bytes with the given salt
    public byte[] mixBytes(byte[] input, int length) {
        // The length argument only salts the starting hash. How many bytes are processed depends
        // on the input array alone.
        int h = length ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 353824938;
        int s = reversed ^ 0x1516f0aa;
        // v is the output length, min(input.length, 32), or 0 for null. A 40-byte input therefore
        // yields 32 output bytes, and bytes 32 to 39 never affect the result.
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[v];

        for (int i = 0; i < v; i++) {
            byte b = input[i];
            int x = h + (h ^ k);
            // ^ binds more loosely than +, -, * and &, and shift counts are masked to 0..31, as
            // Java does for int shifts anyway. A negative byte such as -1 gives b & 0x1f = 31, so
            // k is shifted left by 31.
            s = (s ^ (h ^ s ^ s >>> (h & 0x1f)) ^ Integer.lowestOneBit(k)) - (k << (b & 0x1f));
            k += Integer.bitCount(x) ^ x ^ Integer.rotateLeft(k, x & 0x1f);
            // The branch is chosen per byte from the running state. When (k + x) * 625 differs
            // from s, x absorbs the byte and s is rebuilt from the reversed seed and x; otherwise
            // only k is remixed.
            if ((k + x) * 625 != s) {
                x += k - b ^ (x ^ seed);
                s = Integer.reverse(seed) ^ x;
            } else {
                k ^= (seed | x) ^ x & 0x2ef ^ x * k;
            }

            // Four rounds fold the byte into x and spread x into s. The round index j is added in
            // each round, so every round subtracts a different amount.
            for (int j = 0; j < 4; j++) {
                x ^= k + b;
                s -= (x ^ s) + (s + j);
            }

            // h carries this byte's state into the next iteration, so each output byte depends on
            // the earlier input bytes as well as the current one.
            h = x + (k + k + (k >> (seed & 0x1f)));
            // Evaluates as (rotateLeft(k, 25) + s) ^ h, and the byte cast keeps only the low 8
            // bits of that int.
            out[i] = (byte) (Integer.rotateLeft(k, 25) + s ^ h);
        }
        return out;
    }

    // Scrambles a value after passing it through MixHasher4
    public int scrambleInt(int n) {
        // A fresh MixHasher4 is created on every call. From here on n enters only through its
        // mixValue result, so this method's output follows that class's mapping of n.
        int hashed = new MixHasher4().mixValue(n);
        int h = seed ^ hashed;
        int k = Integer.reverseBytes(h) ^ 0x1516f3aa;

        // The rotation distance seed & 0x1f is fixed for a given seed, so the same bits of h move
        // the same way on every call.
        int s = 353825706 + (h + 353825706 ^ Integer.rotateLeft(h, seed & 0x1f));
        int t = k ^ Integer.rotateLeft(s, seed & 0x1f) - (h + s) * 319;

        // & binds tighter than ^, so the test compares ((t | h) ^ (t & 0x300)) with t as signed
        // ints. The branch either reshifts t from s or rebuilds h from the top set bit of t XOR s.
        if (((t | h) ^ t & 0x300) < t) {
            t = s >> ((t ^ (t + s) * 767) & 0x1f);
        } else {
            h = Integer.highestOneBit(t) ^ s;
        }

        int x = s + (h + hashed ^ (h ^ t));
        // Two rounds run here. In each, x absorbs h rotated by the low five bits of hashed, and
        // then h drops by t shifted by h's own low five bits plus h ^ i, so the second round sees
        // the changed h.
        for (int i = 0; i < 2; i++) {
            x += Integer.rotateLeft(h, hashed & 0x1f);
            h -= (t << (h & 0x1f)) + (h ^ i);
        }

        int y = t + Integer.rotateRight(x, t & 0x1f);
        // Evaluates as (rotateLeft(x, 16) + y) ^ h.
        return Integer.rotateLeft(x, 16) + y ^ h;
    }

    // Combines two integers into one
    public int combineInts(int a, int b) {
        // The inputs and the seed are XORed together first, so swapping a and b leaves x
        // unchanged. The result still depends on argument order, because a alone sets the shift
        // and enters m and case 0.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1516f06c;
        int rotated = Integer.rotateLeft(353824876, seed & 0x1f);
        int shift = a & 0x1f;
        int z = x + (rotated - (y >> shift));
        int w = Integer.rotateLeft(z, seed & 0x1f) - (z << (seed & 0x1f));
        int m = z ^ (z ^ a) - (Integer.lowestOneBit(y) ^ y);
        // & 3 yields 0..3 even for a negative product. Cases 0 and 1 act directly, while values 2
        // and 3 both take the default, which adds w shifted by the a-derived amount to m.
        switch (m * seed & 3) {
            case 0: y -= a * m - (seed + w) * 613; break;
            case 1: w -= (seed + w) * 553; break;
            default: m += w << shift;
        }
        int p = m + (Integer.rotateLeft(m, shift) - m * w);
        int q = p ^ y ^ w;
        // The return expression groups as (rotateLeft(q - (rotateRight(p, y & 0x1f) + (y ^ q)), 3)
        // - y) ^ p.
        return Integer.rotateLeft(q - (Integer.rotateRight(p, y & 0x1f) + (y ^ q)), 3) - y ^ p;
    }

    // Folds up to 32 longs, last to first, into one long
    public long foldLongs(long[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 353825102;
        int s = bitCount ^ 0x1516f14e;
        int v = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < v; i++) {
            // Elements are read from the last kept index down to 0. With 40 elements, only indices
            // 0..31 are used, visited as 31, 30, ..., 0.
            long n = data[v - 1 - i];
            // n ^ n >>> 32 puts the XOR of the long's high and low halves into its low 32 bits,
            // and the int cast keeps exactly those bits, so every bit of the long reaches h.
            h ^= Integer.reverseBytes((int) (n ^ n >>> 32)) ^ k;
            int x = k ^ (h >>> (k & 0x1f) ^ Integer.rotateLeft(k, h & 0x1f));
            int y;
            // h + seed is computed before & 3, giving 0..3; values 2 and 3 share the default
            // branch.
            switch (h + seed & 3) {
                case 0: y = x - ((s | s) ^ s & 0x23e); break;
                case 1: y = x + ((seed | h) ^ h & 0x228 ^ (s ^ seed)); break;
                default: y = (x + h) * 281 ^ h + h;
            }
            k = y ^ y - h;
        }
        // Groups as ((long)((rotateLeft(k, 23) - s) ^ h) << 32) ^ (k & 0xffffffffL), so the first
        // int fills the high half and k fills the low half. The mask stops a negative k from
        // sign-extending: k = -1 contributes 0x00000000FFFFFFFF rather than 64 one bits. An empty
        // or null array returns this value for the starting state.
        return (long) (Integer.rotateLeft(k, 23) - s ^ h) << 32 ^ k & 0xffffffffL;
    }

    // Scrambles a single integer
    public int spinInt(int n) {
        int h = seed ^ n;
        int k = Integer.reverseBytes(h) ^ 0x1516f2bf;
        // Four-way choice on (bitCount(h) ^ h) & 3. Each case updates only one of h or k, so the
        // other keeps its starting value going into the loop.
        switch ((Integer.bitCount(h) ^ h) & 3) {
            case 0: h ^= k * k + (k + k) * 749; break;
            case 1: k -= (h ^ seed) + (seed + k); break;
            case 2: h += (h ^ k) - 707650942; break;
            default: k += h * h ^ ((k | n) ^ k & 0x150);
        }
        // s mixes the byte-reversed input with the post-switch h, so n reaches s both directly and
        // through h.
        int s = 353825471 + (Integer.reverseBytes(n) ^ h);
        // Three rounds run here. k stays fixed while s drops by k arithmetically shifted by a
        // seed-fixed amount, and h is XORed with the current k ^ s each time.
        for (int i = 0; i < 3; i++) {
            h ^= k ^ s;
            s -= k >> (seed & 0x1f);
        }
        int t = s + (Integer.bitCount(seed) ^ h);
        int mixed = Integer.rotateLeft(h, seed & 0x1f) ^ k << (seed & 0x1f);
        // n & 0x1f sets how far h is shifted left before the 26-bit rotation. Inside the rotation
        // argument, + and - bind before ^. The rotated value plus k is then XORed with mixed.
        return Integer.rotateLeft(h << (n & 0x1f) ^ t + ((t >>> (seed & 0x1f)) - (t ^ n)) + k, 26) + k ^ mixed;
    }

    // Maps each of up to 32 integers to a mixed value
    public int[] transformInts(int[] input) {
        // Inputs enter only as rotation distances (val & 0x1f). Arrays that agree in their low
        // five bits at every position, such as {3} and {35}, therefore produce equal outputs.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 353825520;
        int s = bitCount ^ 0x1516f2f0;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[v];
        for (int i = 0; i < v; i++) {
            int val = input[i];
            // Four rounds of s ^= k * s stir s with the current k before each element.
            for (int j = 0; j < 4; j++) s ^= k * s;
            int rotated = Integer.rotateRight(s, k & 0x1f);
            Integer.reverse(k);
            k = Integer.reverse(h) ^ h ^ Integer.rotateLeft(rotated, val & 0x1f);
            // s absorbs twice the new k, which carries this element's effect into the next one.
            s = rotated + (k + k);
            out[i] = Integer.rotateLeft(k, 25) ^ h ^ s;
        }
        return out;
    }

    // Produces up to 64 longs derived from n
    public List<Long> expandToLongs(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int k = 353825258;
        int s = bitCount ^ 0x1516f1ea;
        List<Long> out = new ArrayList<>();
        // The list length is n clamped to 0..64: n = 5 gives 5 longs, n = 100 gives 64, and any n
        // <= 0 gives an empty list. h still starts from seed ^ n using the unclamped n.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int x = s - (h * seed - (h + k) * 839);
            int y = x ^ (Integer.highestOneBit(seed) ^ x) - (x >> (k & 0x1f));
            s = y - ((k >> (y & 0x1f)) - k * k);
            k -= Integer.highestOneBit(seed) ^ h;
            for (int j = 0; j < 3; j++) {
                s ^= (h + s) * 527;
                h ^= Integer.reverseBytes(j) ^ h;
            }
            // Each long packs (rotateLeft(k, 29) ^ h ^ s) into the high 32 bits and k, masked so
            // it stays unsigned, into the low 32 bits. The value is boxed into a Long as it is
            // added.
            out.add((long) (Integer.rotateLeft(k, 29) ^ h ^ s) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    // Hashes up to 64 characters, last to first
    public int hashString(String input, int seed) {
        // The parameter seed shadows the field, so the instance seed is read as this.seed. Passing
        // the same value as the field makes h start at 0.
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int k = 353825297;
        int s = reversed ^ 0x1516f211;
        // A null string is hashed as empty, which returns the starting state folded by the final
        // expression. Characters past index 63 are ignored, and the kept ones are read from index
        // count - 1 down to 0.
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = input.charAt(count - 1 - i);
            int pre;
            // (h ^ this.seed) == h holds exactly when this.seed is 0, so the choice is fixed per
            // instance. A zero seed sends every character through the first branch, and any other
            // seed sends every character through the second.
            if ((h ^ this.seed) == h) {
                s ^= s - k;
                pre = this.seed + s;
            } else {
                pre = Integer.reverse(k) ^ k;
            }
            h ^= h - pre;
            // & binds before ^, so v = pre - ((h | c) ^ (h & 0x28a)).
            int v = pre - ((h | c) ^ h & 0x28a);
            k = (s ^ s) + (c + v) + v;
            s = (s ^ h) - (k - this.seed);
        }
        // Evaluates as (rotateLeft(k, 14) - s) ^ h.
        return Integer.rotateLeft(k, 14) - s ^ h;
    }

    // Rescales each of up to 32 doubles by a hash-derived factor
    public double[] weighDoubles(double[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int s = 353825070;
        int k = reversed ^ 0x1516f12e;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[v];
        for (int i = 0; i < v; i++) {
            // Only the low 32 bits of the element's bit pattern reach the state, through s and
            // then k.
            int input_bits = (int) Double.doubleToLongBits(input[i]);
            // & binds before ^, so x = k - (((k | h) ^ (k & 0x285)) ^ ((s | k) ^ (s & 0x33e))).
            int x = k - ((k | h) ^ k & 0x285 ^ ((s | k) ^ s & 0x33e));
            for (int j = 0; j < 3; j++) h = Integer.rotateRight(h, h & 0x1f) + (h >> (x & 0x1f));
            h = ((s | x) ^ s & 0x39a) + (Integer.bitCount(x) ^ x);
            s -= x << (s & 0x1f) ^ (h ^ input_bits);
            // k becomes the input bits plus s, times 255, and that value sets the divisor below.
            k = (input_bits + s) * 255;
            // With k = 0 and a masked value of 127, the element is multiplied by 128. A |k| near
            // 2^31 shrinks it toward zero.
            out[i] = input[i] * (((Integer.rotateLeft(s, 7) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Maps each of up to 32 integers through a chained state
    public int[] chainInts(int[] input) {
        int s = seed;
        // s starts at the seed and k at the seed's reversed bytes, and both change on every
        // element. v starts from a constant and changes only by adding its own logical shift by
        // seed & 0x1f.
        int k = 0x1516f07d ^ Integer.reverseBytes(s);
        int v = 353824893;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int n = input[i];
            s -= Integer.rotateLeft(k, k & 0x1f);
            for (int j = 2; j > 0; j--) {
                // Two rounds run, with j = 2 then j = 1. When rotating k by seed & 0x1f does not
                // make it smaller, k rises by seed ^ k; otherwise it drops by reverse(s) ^ k ^ (v
                // + (j - 1)).
                k = Integer.rotateLeft(k, seed & 0x1f) >= k
                    ? k + (seed ^ k)
                    : k - (Integer.reverse(s) ^ k ^ v + (j - 1));
            }
            v += v >>> (seed & 0x1f);
            // & binds before ^, so k = ((seed | s) ^ (s & 0x374)) + (s << (seed & 0x1f)).
            k = ((seed | s) ^ s & 0x374) + (s << (seed & 0x1f));
            // Evaluates as (rotateLeft(v, 6) - k) ^ s.
            out[i] = Integer.rotateLeft(v, 6) - k ^ s;
        }
        return out;
    }

    // Hashes up to 64 characters, first to last
    public int hashStringSeeded(String input, int seed) {
        // Seeds its state the same way as hashString but reads characters from first to last, so a
        // string and its reverse generally hash differently.
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int k = 353825723;
        int s = reversed ^ 0x1516f3bb;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        for (int i = 0; i < count; i++) {
            char n = input.charAt(i);
            int pre = s - (s - h ^ (k + s) * 517);
            // pre - n is taken before & 3, giving 0..3. Cases 0 to 2 update pre or k, and the
            // default lowers h.
            switch (pre - n & 3) {
                case 0: pre -= h >>> (n & 0x1f); break;
                case 1: k -= k - k - (this.seed ^ h); break;
                case 2: k += pre + k; break;
                default: h -= k + pre;
            }
            // When k - this.seed >= pre, s takes a multiplied mix of pre, k and h; otherwise s is
            // just 2 * pre.
            if (k - this.seed >= pre) {
                s = pre + ((Integer.reverseBytes(pre) ^ k) + (h + pre) * 837);
            } else {
                s = pre + pre;
            }
            int x = (h + s) * 607;
            // The logical shift uses the field seed's low five bits, so its distance is constant
            // for a given instance.
            h = x - (x >>> (this.seed & 0x1f));
        }
        return Integer.rotateLeft(k, 23) - s ^ h;
    }

    // Hashes up to 64 characters, last to first
    public int mixString(String input, int seed) {
        // Reads characters from last to first. Two calls that differ only in the seed argument
        // differ in their starting h.
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int k = 353825659;
        int s = bitCount ^ 0x1516f37b;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        for (int i = 0; i < count; i++) {
            int[] temp = new int[2];
            char n = input.charAt(count - 1 - i);
            int shift = h & 0x1f;
            int x = s + ((h << shift) + ((k | s) ^ k & 0x142));
            int y = x ^ (Integer.rotateLeft(h, shift) ^ ((x | x) ^ x & 8));
            int charShift = n & 0x1f;
            // s = y ^ (y >> charShift), an arithmetic shift set by the character's low five bits.
            // Characters 32 apart shift alike: 'a' (97) and 'A' (65) both shift by 1.
            s = y ^ y >> charShift;
            temp[0] = Integer.rotateLeft(s, charShift);
            temp[1] = s ^ s;
            // & binds before ^, so each step XORs k with (temp[j] | h) ^ (h & 0x36f). The
            // resulting k then feeds x for the next character.
            for (int j = 0; j < 2; j++) k ^= (h ^ h) + ((temp[j] | h) ^ h & 0x36f);
        }
        return Integer.rotateLeft(k, 25) + s ^ h;
    }

    // Splits up to 64 characters into pieces at hash-chosen points
    public List<String> splitOnParity(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 353825036;
        int k = reversed ^ 0x1516f10c;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Each character is appended before the split test, so no piece is empty. Joining the
        // pieces gives back the first count characters in order: "abc" can come back as ["ab",
        // "c"] or ["abc"], but never with a character lost.
        for (int i = 0; i < count; i++) {
            char n = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                // h * v wraps on overflow, so the >= h test is decided by the wrapped product
                // rather than by the signs of the operands alone.
                if (h * v >= h) {
                    k -= k * n ^ k + k;
                } else {
                    h = (v >>> (j & 0x1f)) + Integer.rotateLeft(v, k & 0x1f);
                }
            }
            for (int j = 0; j < 2; j++) v -= (seed | k) ^ k & 0x12;
            h += Integer.reverseBytes(seed) ^ k;
            v = v + ((k ^ k) + k * n) + ((k | n) ^ k & 0x28d);
            current.append(n);
            // A piece ends after this character when bit 0 of (rotateLeft(v, 29) + k) ^ h is 0.
            if (((Integer.rotateLeft(v, 29) + k ^ h) & 1) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever follows the last split point becomes the final piece. Empty or null input
        // returns an empty list.
        if (current.length() > 0) results.add(current.toString());
        return results;
    }

    // Rescales each of up to 32 doubles by a hash-derived factor
    public double[] rescaleDoubles(double[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int s = 353824834;
        int k = reversed ^ 0x1516f042;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[v];
        for (int i = 0; i < v; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values whose
            // low mantissa bits are all zero, such as 1.0 and 2.0, therefore contribute 0 here.
            int input_bits = (int) Double.doubleToLongBits(input[i]);
            h -= Integer.rotateRight(s, k & 0x1f) - (k - seed);
            int x = k - Integer.rotateRight(k, h & 0x1f);
            switch ((x + x) * 163 & 3) {
                case 0: x = h - input_bits; break;
                case 1: h += x + h - (seed + h); break;
                case 2: x = s - s - (x + s) * 503; break;
                default: s += (Integer.lowestOneBit(x) ^ s) - (Integer.reverse(h) ^ h);
            }
            for (int j = 0; j < 2; j++) h ^= (h + h) * 665 - (h ^ h);
            int y = (Integer.reverseBytes(input_bits) ^ h) - Integer.rotateLeft(h, x & 0x1f);
            k = y * s - s * s ^ y;
            // The numerator ((rotateLeft(s, 15) ^ h ^ k) & 0x7f) + 1 lies in 1..128. The divisor
            // |k| + 1 is computed in double, so k = Integer.MIN_VALUE gives 2147483649 without
            // overflow. The factor is positive, so signs and zeros are kept and NaN stays NaN. The
            // multiplication runs before the division, so an input near Double.MAX_VALUE can
            // become infinite.
            out[i] = input[i] * (((Integer.rotateLeft(s, 15) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Splits up to 64 characters into pieces at hash-chosen points
    public List<String> splitRuns(String input) {
        int h = seed;
        int k = 353825588 ^ Integer.bitCount(h);
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char n = input.charAt(i);
            int x = h ^ ((h + k) * 31 ^ 353825588 - h);
            for (int j = 0; j < 3; j++) {
                if (seed + k == 3) {
                    k += (Integer.highestOneBit(n) ^ k) + (353825588 << (n & 0x1f));
                } else {
                    x -= x - x;
                }
            }
            h = x + ((Integer.reverse(n) ^ 0x1516f334) - (k + x) * 283) - (k + k);
            current.append(n);
            if (((Integer.rotateLeft(353825588, 5) ^ h ^ k) & 3) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) results.add(current.toString());
        return results;
    }

    // Mixes up to 32 bytes with the given seed
    public byte[] rollBytes(byte[] input, int seed) {
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int k = 353825245;
        int s = bitCount ^ 0x1516f1dd;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[v];
        for (int i = 0; i < v; i++) {
            byte b = input[i];
            h += s << (h & 0x1f);
            // & binds before ^, so the switch value is ((k | s) ^ (k & 0x4e)) & 3, in 0..3. Cases
            // 0 and 1 rebuild k, case 2 changes s, and the default sets h to k * b, which is 0 for
            // a zero byte.
            switch (((k | s) ^ k & 0x4e) & 3) {
                case 0: k ^= k + b ^ (h + b) * 955; break;
                case 1: k = Integer.rotateLeft(h, h & 0x1f); break;
                case 2: s += (h ^ h) + (s >> (k & 0x1f)); break;
                default: h = k * b;
            }
            // b & 0x1f sets the right rotation of k. A byte of -128 gives 0 here, so k is not
            // rotated.
            int x = k + (Integer.rotateRight(k, b & 0x1f) - (k + k) * 465);
            s -= (s | h) ^ s & 0x10c ^ (h ^ h);
            // k = x - (x << (h & 0x1f)). When h & 0x1f is 0 this is x - x, so k becomes 0.
            k = x - (x << (h & 0x1f));
            // Evaluates as (rotateLeft(k, 2) + s) ^ h, truncated to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(k, 2) + s ^ h);
        }
        return out;
    }

    // Produces one byte per input byte (up to 32) from the seeded state
    public byte[] spreadBytes(byte[] input, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int k = 353825098;
        int s = reversed ^ 0x1516f14a;
        // The output length follows the input: at most 32 bytes, and empty for null. Each position
        // advances h, k and s exactly once.
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[v];
        for (int i = 0; i < v; i++) {
            byte b = input[i];
            int x = h & 0x1f;
            Integer.rotateRight(k, x);
            // t = s + h is used twice: once times 487 to start y, and once times 397 inside the
            // single round.
            int t = s + h;
            int y = t * 487;
            // The loop body runs exactly once. & binds before ^, so y = ((y - (h ^ h ^ t * 397)) |
            // s) ^ (s & 0x15a).
            for (int j = 1; j > 0; j--) y = (y - (h ^ h ^ t * 397) | s) ^ s & 0x15a;
            k = y - this.seed * s;
            int z = Integer.reverseBytes(h) ^ s;
            // x was taken from h's low five bits before this change. h loses its own right
            // rotation by x, XORed with z.
            h -= Integer.rotateRight(h, x) ^ z;
            out[i] = (byte) (Integer.rotateLeft(k, 26) ^ h ^ s);
        }
        return out;
    }

    // Maps each of up to 32 integers to a mixed value
    public int[] reduceInts(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353824764;
        int k = bitCount ^ 0x1516effc;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[v];
        for (int i = 0; i < v; i++) {
            int n = input[i];
            // Three rounds run, with j = 3, 2 and 1. h absorbs s rotated by the element's low five
            // bits, and s drops by k arithmetically shifted by k's own low five bits.
            for (int j = 3; j > 0; j--) {
                h += Integer.rotateLeft(s, n & 0x1f) ^ Integer.rotateRight(k, this.seed & 0x1f);
                s -= k >> (k & 0x1f);
            }
            int x = h + ((s + n) * 425 ^ ((s | s) ^ s & 0x3a2));
            // seed here is the field, since this method has no parameter of that name. s is
            // rebuilt from x and n, so the earlier s survives only through x.
            s = (seed + x) * 977 - (x + n) * 685;
            // A bit count is at most 32, so bitCount(s) ^ s differs from s only in its low six
            // bits.
            h = Integer.bitCount(s) ^ s;
            out[i] = Integer.rotateLeft(s, 27) + k ^ h;
        }
        return out;
    }

    // Mixes up to 32 bytes with the given seed
    public byte[] cascadeBytes(byte[] input, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int k = 353825133;
        int s = reversed ^ 0x1516f16d;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[v];
        for (int i = 0; i < v; i++) {
            byte b = input[i];
            // x depends only on h and the field seed: ((h + seed) * 243) ^ ((h + seed) * 861),
            // since multiplication binds before ^.
            int x = (h + this.seed) * 243 ^ (h + this.seed) * 861;
            int y;
            // Compares (s ^ b) with k as signed ints. b is sign-extended, so a negative byte flips
            // the high 24 bits of s in this test.
            if ((s ^ b) > k) {
                y = (k ^ s >>> (this.seed & 0x1f)) + (s + x) * 407;
            } else {
                // reverseBytes moves the sign-extended byte's low byte to the top, so b = 1 gives
                // 0x01000000 before the XOR with s.
                y = Integer.reverseBytes(b) ^ s;
            }
            h = x - (Integer.rotateLeft(y, y & 0x1f) + Integer.rotateRight(s, x & 0x1f));
            k = y - (((h | y) ^ h & 0x292) + (s + h));
            // The shift binds tighter than ^, so s ^ (s << (this.seed & 0x1f)) is formed first,
            // and then k's self-rotation is subtracted.
            s = (s ^ s << (this.seed & 0x1f)) - Integer.rotateRight(k, k & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(k, 24) + s ^ h);
        }
        return out;
    }

    // Copies the map, turning each key into prefix + key + hex hash
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353825654;
        int k = bitCount ^ 0x1516f376;
        // A LinkedHashMap keeps the output entries in the input map's iteration order. A null map
        // returns this empty map, not null.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the same conversion applies to
            // values when they are stored.
            String key = String.valueOf(e.getKey());
            // The key's String hashCode enters k through Integer.reverse. The suffix also depends
            // on the state chained from earlier entries, so it depends on the entry's position.
            int hash = key.hashCode();
            int[] temp = new int[2];
            h ^= Integer.highestOneBit(seed) ^ h;
            int x = k ^ h - k;
            temp[0] = (x + seed) * 899;
            temp[1] = h - seed;
            for (int j = 0; j < 2; j++) x += Integer.rotateRight(x, temp[j] & 0x1f);
            k = x + (Integer.reverse(hash) ^ x);
            s -= s * s + (k - seed);
            // toHexString gives lowercase hex with no leading zeros, one to eight digits.
            // Concatenation can make two entries produce the same output key, for example key "a"
            // with suffix "1f" and key "a1" with suffix "f". The later put then replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s, 10) - k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Groups mixed values of up to 32 integers into nine buckets
    public Map<Integer, List<Integer>> bucketByMod9(int[] input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int s = 353825158;
        int k = reversed ^ 0x1516f186;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap returns buckets in ascending key order, and only buckets that received at
        // least one value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < v; i++) {
            // Elements are taken from the last kept index back to 0, so each bucket list holds its
            // values in reverse input order.
            int n = input[v - 1 - i];
            for (int j = 2; j > 0; j--) {
                int rest = j - 1;
                // Two rounds run. h is remixed unless k * s equals j - 1 (1 in the first round, 0
                // in the second), in which case k is lowered instead.
                if (k * s != rest) {
                    h ^= (Integer.reverseBytes(h) ^ s) - (k >> (k & 0x1f));
                } else {
                    k -= (h + rest) * 75 + Integer.rotateRight(k, rest & 0x1f);
                }
            }
            int x = k + k + (seed + k);
            h = x - (Integer.reverseBytes(s) ^ x);
            int y = k ^ ((h | n) ^ h & 0x85) + (Integer.bitCount(n) ^ h);
            for (int j = 0; j < 2; j++) {
                if (h - s < h) {
                    s -= (seed | h) ^ h & 0x2a2;
                } else {
                    s += (y + y) * 879;
                }
            }
            int z = y + ((seed | h) ^ h & 0x1d9);
            k = z + (Integer.rotateRight(z, s & 0x1f) - (h - h));
            // Masking with 0x7fffffff clears the sign before % 9, so the key is always 0..8.
            // Unmasked, -7 % 9 would give -7; masked, -7 becomes 2147483641, and 2147483641 % 9 =
            // 4.
            int bucket = ((Integer.rotateLeft(s, 19) ^ h ^ k) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            // The stored value is n ^ k using this element's final k, not n itself.
            list.add(n ^ k);
        }
        return out;
    }

    // Counts up to 64 characters into thirteen hash buckets
    public int[] histogramMod13(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int s = 353824852;
        int k = reversed ^ 0x1516f054;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        // The array always has 13 slots, and empty or null input leaves all of them at 0.
        int[] out = new int[13];
        for (int i = 0; i < count; i++) {
            char n = input.charAt(count - 1 - i);
            int x = (h ^ n) - (seed ^ s);
            for (int j = 0; j < 2; j++) {
                // When x - this.seed equals s, k grows by s shifted by x's low five bits.
                // Otherwise x becomes 2 * x + this.seed.
                if (x - this.seed == s) k += s >>> (x & 0x1f);
                else x += this.seed + x;
            }
            s *= k;
            int y = x ^ n + s + (Integer.reverse(x) ^ x);
            h = y + (y ^ y);
            // The slot is ((rotateLeft(s, 25) + k) ^ h), made non-negative and taken mod 13, so it
            // is 0..12. Each character adds (k & 3) + 1, between 1 and 4, so the slot totals sum
            // to between count and 4 * count.
            out[((Integer.rotateLeft(s, 25) + k ^ h) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return out;
    }

    // Copies the map, turning each key into prefix + key + hex hash
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int h = seed;
        int k = 0x1516f17e ^ Integer.reverse(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes "null" here, just as null values do when stored.
            String key = String.valueOf(e.getKey());
            int x = Integer.reverseBytes(h) ^ h;
            int y = x + (k + seed) * 877;
            int z = y ^ k - y;
            // h changes on every entry, so the hex suffix depends on the entry's position in the
            // map's iteration order.
            h ^= (seed + z) * 767;
            for (int j = 2; j > 0; j--) {
                int low = Integer.lowestOneBit(seed) ^ z;
                // Two rounds run, and low is recomputed from the current z in each.
                z = z - (low + k * seed) - (Integer.rotateLeft(k, seed & 0x1f) + k * k);
            }
            // When two entries produce the same output key, the later value replaces the earlier
            // one, while the LinkedHashMap keeps the position where that key first appeared.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 9) ^ h ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running XOR of per-element longs for up to 32 integers
    public long[] cumulativeLongs(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353825555;
        int k = bitCount ^ 0x1516f313;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[v];
        // current accumulates by XOR, so out[i] is the XOR of the per-element longs for indices
        // 0..i, and out[i] ^ out[i - 1] recovers the long added at i.
        long current = 0;
        for (int i = 0; i < v; i++) {
            int n = input[i];
            int x = k ^ (h + k) * 779;
            // & binds before ^, so h ^= (n | s) ^ (s & 0x36f).
            h ^= (n | s) ^ s & 0x36f;
            int y = h * x;
            s += y;
            // (h + x) * 995 & 3 gives 0..3, and values 2 and 3 share the default.
            switch ((h + x) * 995 & 3) {
                case 0: h -= s >>> (s & 0x1f); break;
                case 1: h ^= s + h + (s << (h & 0x1f)); break;
                default: s ^= y;
            }
            // Four rounds run, in which s adds its own right rotation by h & 0x1f. h does not
            // change inside the loop, so the distance is the same each round.
            for (int j = 0; j < 4; j++) s += Integer.rotateRight(s, h & 0x1f);
            k = x + (s + x + Integer.rotateRight(h, s & 0x1f));
            // The high half holds (rotateLeft(s, 20) - k) ^ h, and the low half holds s masked to
            // stay unsigned.
            current ^= (long) (Integer.rotateLeft(s, 20) - k ^ h) << 32 ^ s & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    // Returns the last index whose state hash equals target, or -1
    public int indexOfMatch(int[] input, int target) {
        // target both seeds h and is compared with each position's hash, so the same input can
        // match for one target and not for another.
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 353824867;
        int k = bitCount ^ 0x1516f063;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        // res is overwritten on each match, so the last matching index among the first 32 wins.
        // Null input, empty input or no match leaves -1.
        int res = -1;
        for (int i = 0; i < v; i++) {
            int n = input[i];
            Integer.rotateLeft(k, h & 0x1f);
            // Each element is used only through its low five bits, as the shift in s += s <<
            // n_mod.
            int n_mod = n & 0x1f;
            // k and h are fixed during these four rounds, so s drops by 4 * ((k + k) * 331 + (h +
            // k) * 25) in wrapping arithmetic.
            for (int j = 0; j < 4; j++) s -= (k + k) * 331 + (h + k) * 25;
            int x = h ^ ((seed | k) ^ k & 0x222);
            k -= (k + s) * 399;
            s += s << n_mod;
            h = x - (k + x) * 805;
            // A position matches when (rotateLeft(s, 26) - k) ^ h equals target.
            if ((Integer.rotateLeft(s, 26) - k ^ h) == target) res = i;
        }
        return res;
    }

    // Splits up to 64 characters into pieces at hash-chosen points
    public List<String> splitSegments(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int s = 353825290;
        int k = reversed ^ 0x1516f20a;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char n = input.charAt(i);
            // s * h & 3 gives 0..3. Case 0 remixes h, cases 1 and 2 rebuild s from h, and the
            // default rebuilds s from k rotated by s's low five bits.
            switch (s * h & 3) {
                case 0: h ^= Integer.reverseBytes(h) ^ s ^ ((k | k) ^ k & 0x2be); break;
                case 1: s ^= Integer.bitCount(h) ^ h; break;
                case 2: s = (s + s) * 719 - (Integer.bitCount(n) ^ h); break;
                default: s = Integer.rotateLeft(k, s & 0x1f) + (h - n);
            }
            s = s + (Integer.reverse(s) ^ s) + (k - k - (k + n));
            // s ^ (seed ^ s) equals seed, so k ends up as a bit count in 0..32 XORed with seed.
            k = Integer.bitCount(k + (k * h - ((k | k) ^ k & 0x32d))
                    - (h ^ n ^ (Integer.highestOneBit(h) ^ h))) ^ s ^ (seed ^ s);
            current.append(n);
            // A piece ends after this character when bit 0 of rotateLeft(s, 20) ^ h ^ k is 0.
            if (((Integer.rotateLeft(s, 20) ^ h ^ k) & 1) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) results.add(current.toString());
        return results;
    }

    // Counts trimmed strings (up to 32) tagged with a hex hash digit
    public Map<String, Integer> countTagged(String[] input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int s = 353824994;
        int k = reversed ^ 0x1516f0e2;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < v; i++) {
            String str = input[i];
            // A null element hashes as 0 and contributes an empty string to its tag instead of
            // throwing.
            int hash = (str == null) ? 0 : str.hashCode();
            s ^= (seed + s) * 787;
            int shift = hash & 0x1f;
            int count = 1;
            // Rotating s right by the string hash's low five bits selects one of four updates.
            // Case 1 leaves h and s as they are.
            switch (Integer.rotateRight(s, shift) & 3) {
                case 0: s -= k - seed; break;
                case 1: break;
                case 2: h ^= seed * h; break;
                default: h -= (s ^ hash) - (s >> (s & 0x1f));
            }
            k = h * s ^ s >>> shift;
            // The tag is the trimmed string followed by Integer.toHexString of a value in 0..31,
            // so one or two lowercase hex digits from "0" to "1f". " a " and "a" share a tag only
            // when their suffixes agree.
            String tag = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(s, 3) + k ^ h) & 0x1f);
            Integer existing = out.get(tag);
            // Repeated tags count upward from 1, and the LinkedHashMap keeps the position where a
            // tag first appeared.
            if (existing != null) count = 1 + existing;
            out.put(tag, count);
        }
        return out;
    }

    // Rescales each of up to 32 doubles by a hash-derived factor
    public double[] scaleDoubles(double[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int s = 353825037;
        int k = reversed ^ 0x1516f10d;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[v];
        for (int i = 0; i < v; i++) {
            Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 3; j++) {
                // Three rounds run over h. s does not change here, so the added term seed * s - (s
                // >> (s & 0x1f)) is the same in each round.
                h = (h ^ (h * h ^ (k + seed) * 437)) + (seed * s - (s >> (s & 0x1f)));
            }
            int x = h + k;
            h += x - x;
            for (int j = 1; j > 0; j--) {
                // This single round either raises h by k ^ h or replaces s with h rotated by k's
                // low five bits.
                if (s >> (h & 0x1f) <= k) {
                    h += k ^ h;
                } else {
                    s = Integer.rotateLeft(h, k & 0x1f);
                }
            }
            k -= ((k | s) ^ k & 0x3ce) + (h << (k & 0x1f));
            int y = seed + s;
            s = (s ^ Integer.bitCount(k)) + y;
            // The factor is (masked value + 1) / (|k| + 1). With k = -1 and a masked value of 3,
            // the element is multiplied by 4 / 2 = 2.
            out[i] = input[i] * (((Integer.rotateLeft(s, 2) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Folds up to 32 longs into one long
    public long combineLongs(long[] data) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int s = 353824806;
        int k = reversed ^ 0x1516f026;
        int v = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < v; i++) {
            long n = data[i];
            int x = s - ((h + s) * 729 - (h ^ k));
            // & binds before ^, so y = (h & 0x13d) ^ (h | h) ^ ((h | k) ^ (h & 0x195)), built from
            // h and k only.
            int y = h & 0x13d ^ (h | h) ^ ((h | k) ^ h & 0x195);
            int z;
            // k * x is the wrapped product, so a large factor can turn it negative and select the
            // second branch.
            if (k * x > k) {
                k ^= k ^ seed ^ (y ^ k);
                z = x + (Integer.rotateLeft(y, seed & 0x1f) ^ (k ^ k));
            } else {
                z = x - (Integer.lowestOneBit(seed) ^ k ^ Integer.rotateLeft(x, x & 0x1f));
            }
            h = y - ((y | k) ^ y & 0x3a0);
            s = z + ((Integer.bitCount(k) ^ h) - ((z | z) ^ z & 0x139));
        }
        // The high half holds rotateLeft(s, 15) ^ h ^ k, and the low half holds s masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(s, 15) ^ h ^ k) << 32 ^ s & 0xffffffffL;
    }

    // Maps up to 32 integers and sorts the result (descending if requested)
    public int[] transformSorted(int[] input, boolean descending) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x1516f003;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[v];
        for (int i = 0; i < v; i++) {
            int[] temp = new int[4];
            int n = input[i];
            int x = h + (0x1516f003 ^ h);
            // h = x - x * n, which is x * (1 - n) in wrapping arithmetic, so n = 1 makes h 0
            // before the four rounds.
            h = x - x * n;
            k ^= (Integer.reverse(k) ^ 0x1516f003) - (k >> 3);
            temp[0] = Integer.reverseBytes(seed) ^ 0x1516f003;
            temp[1] = 353824771 >>> (n & 0x1f);
            temp[2] = (h | seed) ^ h & 0x192;
            temp[3] = Integer.rotateLeft(h, seed & 0x1f);
            // k is fixed inside this loop, so the rotated constant is the same in all four rounds,
            // and only temp[j] varies.
            for (int j = 0; j < 4; j++) {
                h ^= (temp[j] + k) * 277 ^ Integer.rotateLeft(353824771, k & 0x1f);
            }
            out[i] = Integer.rotateLeft(353824771, 12) ^ h ^ k;
        }
        // insertion sort
        for (int i = 1; i < v; i++) {
            // Insertion sort over at most 32 values, so it makes at most 496 element shifts. It
            // runs after all values are mixed, so sorting never affects the mixing.
            int value = out[i];
            int j;
            // With descending false, larger values shift right, giving ascending order; with true,
            // smaller values shift right. For example {3, 1, 2} becomes {1, 2, 3} or {3, 2, 1}.
            for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = value;
        }
        return out;
    }

    // Splits up to 64 characters into pieces at hash-chosen points
    public List<String> splitPieces(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353824974;
        int k = bitCount ^ 0x1516f0ce;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char n = input.charAt(i);
            int shift = n & 0x1f;
            // Apart from being appended, the character enters the state only through its low five
            // bits as a shift distance, so characters whose codes differ by a multiple of 32 mix
            // identically.
            int x = s + ((s << shift) - ((k | k) ^ k & 0x399));
            // Three rounds run, each lowering x by (k + h) * 863 and then reworking k from h, j
            // and the new x.
            for (int j = 0; j < 3; j++) {
                x -= (k + h) * 863;
                k -= h - j + (k - x);
            }
            s = x - (h >>> shift);
            k ^= k >>> (s & 0x1f);
            // When (h + seed) * 57 differs from k, both k and h are rebuilt; otherwise only s
            // absorbs k.
            if ((h + seed) * 57 != k) {
                k += (k ^ seed) - (s << (h & 0x1f));
                h = Integer.rotateLeft(s, seed & 0x1f) ^ s >>> (k & 0x1f);
            } else {
                s ^= k;
            }
            current.append(n);
            // A piece ends after this character when bit 0 of (rotateLeft(s, 29) - k) ^ h is 0.
            if (((Integer.rotateLeft(s, 29) - k ^ h) & 1) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) results.add(current.toString());
        return results;
    }

    // Counts up to 64 characters into eight hash buckets
    public int[] histogramMod8(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int s = 353825058;
        int k = reversed ^ 0x1516f122;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < count; i++) {
            char n = input.charAt(count - 1 - i);
            int[] temp = new int[2];
            int x = s + s;
            h ^= x * 439 + (k ^ s);
            temp[0] = x * 9;
            temp[1] = Integer.rotateLeft(k, s & 0x1f);
            for (int j = 0; j < 2; j++) k = temp[j] + s;
            // Groups as s ^ k ^ (n + s).
            int y = s ^ k ^ n + s;
            s = y - (y - y + ((h | h) ^ h & 0x303));
            // % 8 of a non-negative value equals its low three bits, so the slot is bits 0 to 2 of
            // the mixed value. Each character adds between 1 and 4.
            out[((Integer.rotateLeft(s, 17) ^ h ^ k) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return out;
    }

    // Scrambles a single integer
    public int tweakInt(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int k = 353825738;
        // The bit-count term is shifted left by 10, so its low ten bits are zero, and x's low ten
        // bits come only from h and the subtracted term.
        int x = h + ((bitCount ^ 0x1516f3ca) << 10) - (0x1516f3ca ^ seed);
        int y = x ^ 0x1516f3ca;
        // y * n < n is decided on the wrapped product. For n = 0 the test is 0 < 0, which is
        // false, so k is set from x.
        if (y * n < n) {
            int z = y - (y - seed + (y >>> (y & 0x1f)));
            y = z + (z * seed ^ ((seed | z) ^ z & 0x382));
        } else {
            k = Integer.rotateLeft(x, 10);
        }
        // Evaluates as (rotateLeft(k, 9) + y) ^ x.
        return Integer.rotateLeft(k, 9) + y ^ x;
    }

    // Folds up to 32 longs, last to first, into one long
    public long digestLongs(long[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353825674;
        int k = bitCount ^ 0x1516f38a;
        int v = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < v; i++) {
            // Elements are read from the last kept index down to 0.
            long n = data[v - 1 - i];
            // The folded long is multiplied by k, so when k is 0 the element's value drops out of
            // x for that step.
            int x = k - ((int) (n ^ n >>> 32) * k ^ (seed + h) * 429);
            // Four rounds run, with j = 4 down to 1. Each round's h feeds the next round's s
            // through y and h - seed.
            for (int j = 4; j > 0; j--) {
                int y = x + h;
                s -= y + (h - seed);
                h = (x + j) * 807 + (seed + s) * 903;
            }
            h ^= Integer.reverse(x);
            k = s >> (s & 0x1f) ^ x;
        }
        // The high half holds rotateLeft(s, 26) ^ h ^ k, and the low half holds s masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(s, 26) ^ h ^ k) << 32 ^ s & 0xffffffffL;
    }

    // Returns the last index whose state hash equals target, or -1
    public int searchIndex(int[] input, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int s = 353825619;
        int k = reversed ^ 0x1516f353;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        int res = -1;
        for (int i = 0; i < v; i++) {
            int n = input[i];
            int shift = n & 0x1f;
            int x = h - ((s >> shift) - ((h | h) ^ h & 0x393));
            s = (s + x) * 715 ^ (k + k) * 671;
            h = x + (s + k + ((x | x) ^ x & 0x4b)) + (s - n ^ s >>> shift);
            int y;
            // k - k is 0, so this test is 0 > k, which is true only when k is negative.
            if (k - k > k) {
                y = k ^ seed + k + (h - h);
                s -= y + h ^ ((s | y) ^ s & 0x174);
            } else {
                y = k - Integer.rotateLeft(k, seed & 0x1f);
            }
            k = y - ((seed | h) ^ h & 0x19d) + (s >>> (s & 0x1f));
            // A match on a later index overwrites res, so the last matching index is returned.
            if ((Integer.rotateLeft(s, 19) ^ h ^ k) == target) res = i;
        }
        return res;
    }

    // Mixes the GCD of the two offset magnitudes with a hash of a and b
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.bitCount(x) ^ 0x1516f32b;
        int y = x + (x ^ k);
        int z = y + (k ^ y);
        int p = z - (Integer.rotateRight(z, seed & 0x1f) - k * z);
        int q = 353825579 - Integer.rotateRight(353825579, k & 0x1f);
        int r = (k ^ q - k) + p * seed;
        // The branch tests whether (p + r) * 931 wraps to exactly q. If it does, r is rebuilt from
        // q; otherwise p absorbs q shifted by q's low five bits.
        if ((p + r) * 931 == q) {
            r = q * seed + (seed ^ q);
        } else {
            p += q << (q & 0x1f);
        }
        // Casting to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648).
        // Adding (p & 0xff) + 1 makes both operands at least 1.
        long first = Math.abs((long) a) + (p & 0xff) + 1L;
        long second = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with first = 12 and second = 18: the pairs go (18, 12), (12, 6), (6, 0), and
            // previous is then 6, the GCD. Remainders strictly shrink, so the loop always ends.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // also flips all 32 high bits of the GCD.
                return previous ^ (p ^ Integer.rotateLeft(q, 19) ^ r);
            }
            second = previous % first;
        }
    }

    // Running XOR of per-element longs for up to 32 integers
    public long[] accumulateLongs(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353825171;
        int k = bitCount ^ 0x1516f193;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[v];
        long current = 0L;
        for (int i = 0; i < v; i++) {
            int n = input[i];
            // Four rounds run, in which either s drops or h is remixed, chosen by comparing the
            // wrapped (s + k) * 297 with h.
            for (int j = 0; j < 4; j++) {
                int x = s + k;
                if (x * 297 <= h) {
                    s -= x * 231 + Integer.rotateRight(k, s & 0x1f);
                } else {
                    h ^= (Integer.reverseBytes(seed) ^ k) + (k - j);
                }
            }
            // (h ^ s) < 1 takes the first branch for zero and for every negative value.
            if ((h ^ s) < 1) {
                s ^= (k | s) ^ k & 0x12d;
            } else {
                k++;
                // Groups as (k * 411) ^ (h + h), applied after the increment.
                k = k * 411 ^ h + h;
            }
            s -= k * seed;
            int y = h + (h >>> (seed & 0x1f));
            h = y ^ s - y;
            // The per-element long puts rotateLeft(s, 26) ^ h ^ k in the high half and s masked to
            // stay unsigned in the low half before it is XORed into current.
            current ^= (long) (Integer.rotateLeft(s, 26) ^ h ^ k) << 32 ^ s & 0xffffffffL;
            out[i] = current;
        }
        return out;
    }

    // Folds up to 32 longs into one long
    public long reduceLongs(long[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353824938;
        int k = bitCount ^ 0x1516f0aa;
        int v = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < v; i++) {
            long n = data[i];
            // k is multiplied by 511 on every element, using only the previous k and h.
            k = (k + h) * 511;
            // The folded long sets only the shift distance, the low five bits of (h + folded) *
            // 165, so h becomes k logically shifted right by 0 to 31 bits.
            h = k >>> ((h + (int) (n ^ n >>> 32)) * 165 & 0x1f);
            for (int j = 0; j < 2; j++) {
                s ^= Integer.rotateLeft(h, k & 0x1f) + (h >> (seed & 0x1f));
            }
        }
        // The high half holds (rotateLeft(s, 15) + k) ^ h, and the low half holds s masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(s, 15) + k ^ h) << 32 ^ s & 0xffffffffL;
    }

    // Scrambles a single integer
    public int twistInt(int n) {
        int h = seed ^ n;
        int k = Integer.reverse(h) ^ 0x1516f099;
        // s starts from a constant rotated by h's low five bits, minus k plus that constant again.
        int s = 353824921 + (Integer.rotateLeft(353824921, h & 0x1f) - (k - 353824921));
        Integer.highestOneBit(seed);
        for (int i = 0; i < 3; i++) h ^= k * k;
        int x = k | h;
        // & binds before ^, so the switch value is ((k & 0x35e) ^ x) & 3, in 0..3.
        switch ((k & 0x35e ^ x) & 3) {
            case 0: h -= k & 0x21f ^ x; break;
            case 1: k ^= s + n ^ (seed + h) * 205; break;
            case 2:
                Integer.rotateLeft(k, n & 0x1f);
                Integer.reverse(n);
                break;
            case 3:
                Integer.rotateRight(s, k & 0x1f);
                break;
            default:
                h ^= (h | h) ^ h & 0xff ^ Integer.rotateRight(k, k & 0x1f);
        }
        // k is rotated by seed & 0x1f, n * k is subtracted, the result is rotated by 24, and then
        // it is XORed with h and k.
        return Integer.rotateLeft(Integer.rotateLeft(k, seed & 0x1f) - n * k, 24) ^ h ^ k;
    }

    // Copies the map, turning each key into prefix + key + hex hash
    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int s = 353825553;
        int k = reversed ^ 0x1516f311;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int x = h * seed;
            // Two rounds run, each growing s by x * s and lowering k by reverse(k) ^ s.
            for (int j = 0; j < 2; j++) {
                s += x * s;
                k -= Integer.reverse(k) ^ s;
            }
            Integer.bitCount(s);
            for (int j = 0; j < 2; j++) x ^= s - seed;
            int y = x ^ (s & 0x1bc ^ (s | x));
            h = y >>> (y & 0x1f) ^ y - y;
            // The key's text enters the suffix only here, through the low five bits of its hash as
            // a right rotation of h.
            s = Integer.rotateRight(h, hash & 0x1f);
            // Output keys that coincide overwrite earlier values, while keeping the first key's
            // position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s, 24) + k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Splits up to 64 characters, read last to first, at hash-chosen points
    public String[] splitReversed(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int s = 353824999;
        int k = reversed ^ 0x1516f0e7;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Characters are read last to first and appended in that order, so pieces hold
            // reversed text. "abc" is walked as 'c', 'b', 'a' and could come back as ["cb", "a"].
            char n = input.charAt(count - 1 - i);
            int x = s + (s + k) * 677;
            for (int j = 4; j > 0; j--) {
                int rest = j - 1;
                // (x + seed) * 761 is the wrapped product, so the comparison with x can go either
                // way for large values.
                if ((x + seed) * 761 >= x) {
                    x -= (seed ^ h) - (Integer.reverse(h) ^ h);
                } else {
                    h += (h + rest) * 295 ^ Integer.rotateRight(x, k & 0x1f);
                }
            }
            s = x - seed * k;
            k -= s - h;
            current.append(n);
            // This method tests bit 2 (value 4) of the mixed value, so a piece ends when that bit
            // is 0.
            if (((Integer.rotateLeft(s, 29) ^ h ^ k) & 4) == 0) {
                results.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) results.add(current.toString());
        // The pieces are copied into a new array of exact size, so empty or null input gives a
        // zero-length array.
        return results.toArray(new String[results.size()]);
    }

    // Folds up to 32 longs into one long
    public long compressLongs(long[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 353824807;
        int k = bitCount ^ 0x1516f027;
        int v = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < v; i++) {
            long n = data[i];
            // Folds the long's high and low halves into one int with XOR.
            int folded = (int) (n ^ n >>> 32);
            int x = h + ((s + h) * 777 + Integer.rotateRight(h, h & 0x1f));
            switch (x * x & 3) {
                case 0: x ^= (seed | x) ^ x & 0x17b ^ s * k; break;
                case 1: x -= k ^ x; break;
                case 2: k -= (x | k) ^ x & 0xc3; break;
                default: x += seed ^ s;
            }
            // y = k - rotateRight(k, k & 0x1f), and s then grows by twice y.
            int y = k - Integer.rotateRight(k, k & 0x1f);
            s += y + y;
            h = x ^ (x + x) * 939;
            // & binds before ^, so folded enters as (folded | h) ^ (h & 0x2c2) and reaches the
            // state through k on each element.
            k = y + ((folded | h) ^ h & 0x2c2 ^ (s ^ s));
        }
        return (long) (Integer.rotateLeft(s, 21) ^ h ^ k) << 32 ^ s & 0xffffffffL;
    }

    // Returns the last index whose state hash equals target, or -1
    public int locateIndex(int[] input, int target) {
        int h = seed ^ target;
        int k = Integer.reverseBytes(h) ^ 0x1516f0d4;
        // Only the first 32 elements are examined; null or empty input returns -1.
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int n = input[i];
            for (int j = 2; j > 0; j--) {
                if (k - k > 353824980) {
                    int x = seed ^ k;
                    h = (Integer.highestOneBit(h) ^ k) + x;
                } else {
                    k -= 353824980 - k;
                }
            }
            if ((k ^ k) < 353824980) {
                k -= k ^ n;
            }
            h = Integer.bitCount(k) ^ k ^ k;
            // A position matches when (rotateLeft(constant, 2) + k) ^ h equals target, and res
            // keeps the last match.
            if ((Integer.rotateLeft(353824980, 2) + k ^ h) == target) res = i;
        }
        return res;
    }

    // Returns the last index whose state hash equals target, or -1
    public int findIndex(int[] input, int target) {
        int h = seed ^ target;
        int k = 0x1516f14a ^ Integer.bitCount(h);
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int n = input[i];
            // r holds k rotated by the seed-fixed distance, and the switch and the later branch
            // adjust it before it is compared.
            int r = Integer.rotateLeft(k, seed & 0x1f);
            int x = k ^ Integer.rotateLeft(k, n & 0x1f);
            // (x + h) & 3 gives 0..3, and values 2 and 3 share the default, which adjusts r
            // instead of x.
            switch (x + h & 3) {
                case 0: x += seed ^ h ^ r - seed; break;
                case 1: x = r - h; break;
                default: r += (r >> (seed & 0x1f)) - (x - seed);
            }
            k = x + (x >>> (h & 0x1f));
            // Without wrapping, h - n >= h holds exactly when n <= 0, but wrapping near the int
            // limits can flip the result.
            if (h - n >= h) {
                int y = r - (Integer.highestOneBit(n) ^ r);
                int z = h | y;
                r = y + ((h & 0x182 ^ z) + (z ^ y & 0x1be));
            } else {
                h ^= n ^ k;
            }
            // A position matches when (rotateLeft(r, 26) + k) ^ h equals target, and the last
            // match wins.
            if ((Integer.rotateLeft(r, 26) + k ^ h) == target) res = i;
        }
        return res;
    }

    // Mixes the GCD of the two offset magnitudes with a hash of a and b
    public long gcdBlend(int a, int b) {
        int x = a ^ b ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x1516f379;
        int shift = a & 0x1f;
        // s = c - (c << shift), where shift is a's low five bits, so a = 0 gives s = 0.
        int s = 353825657 - (353825657 << shift);
        // lowestOneBit(s) ^ s clears s's lowest set bit, and the result is compared with 3 as a
        // signed int; s = 0 stays 0 and takes the else branch.
        if ((Integer.lowestOneBit(s) ^ s) >= 3) {
            k += k + x;
            x -= k >>> shift ^ x >> (x & 0x1f);
        } else {
            s += k * x;
        }
        int p = x - (x << (s & 0x1f) ^ (s + k) * 441);
        int y = s ^ (s ^ p);
        int q = y - (Integer.reverseBytes(y) ^ k);
        int r = k + (k - seed ^ ((k | q) ^ k & 0x1d));
        if ((q + seed) * 481 <= q) {
            r -= (seed | r) ^ r & 9;
        } else {
            q -= ((seed | q) ^ q & 0x125) + r * r;
        }
        // As in gcdMix, the long casts keep Integer.MIN_VALUE positive, and both operands start at
        // 1 or more.
        long first = Math.abs((long) a) + (p & 0xff) + 1L;
        long second = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Groups as p ^ (rotateLeft(q, 15) + r), and that int is sign-extended to long
                // before the XOR with the GCD.
                return previous ^ (p ^ Integer.rotateLeft(q, 15) + r);
            }
            second = previous % first;
        }
    }

    // Derives an integer from the given seed
    public int derive(int seed) {
        // The parameter seed shadows the field. If the argument equals this.seed, h is 0.
        int h = seed ^ this.seed;
        int k = Integer.bitCount(h) ^ 0x1516f186;
        int[] salts = new int[3];
        salts[0] = k ^ seed;
        salts[1] = (k + this.seed) * 121;
        salts[2] = this.seed ^ 0x1516f186;
        // Each salt lowers k by (salts[i] * h) ^ (k - h). With h = 0, the first step subtracts k
        // from itself, and k stays 0 through the remaining steps.
        for (int i = 0; i < 3; i++) k -= salts[i] * h ^ k - h;
        int x = 353825158 * seed ^ (h + k) * 151;
        int y = h - (Integer.reverse(seed) ^ h ^ (k + k) * 701);
        // Groups as y ^ (rotateLeft(x, 1) + (seed ^ y ^ ((x + k) * 947) ^ k)), using the argument
        // seed rather than the field.
        return y ^ Integer.rotateLeft(x, 1) + (seed ^ y ^ (x + k) * 947 ^ k);
    }

    // Groups mixed values of up to 32 integers into six buckets
    public Map<Integer, List<Integer>> groupByMod6(int[] input) {
        int h = seed;
        int k = 0x1516f038 ^ Integer.reverseBytes(h);
        int s = 353824824;
        int v = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < v; i++) {
            // Elements are taken from the last kept index back to 0, so each list holds its values
            // in reverse input order.
            int n = input[v - 1 - i];
            int x = h + (h - k - (h + s) * 701);
            Integer.rotateLeft(x, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                x -= (Integer.highestOneBit(s) ^ k) - ((x | k) ^ x & 0x3a7);
            }
            h = x + ((seed | x) ^ x & 0xc4);
            int y = s + (Integer.reverse(h) ^ k);
            int z;
            // bitCount(seed) is at most 32, so XORing it changes only h's low six bits, and the
            // test compares h with that altered copy.
            if ((Integer.bitCount(seed) ^ h) >= h) {
                h ^= (y | h) ^ y & 0x334;
                z = seed * h + (Integer.lowestOneBit(y) ^ k);
            } else {
                z = (y + h) * 885;
            }
            s = y + z;
            // The masked value is non-negative, so % 6 gives keys 0..5; the TreeMap lists only
            // keys that were used, in ascending order.
            int key = ((Integer.rotateLeft(s, 2) - k ^ h) & 0x7fffffff) % 6;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<>(); out.put(key, list); }
            // The stored value is n ^ k, not n itself.
            list.add(n ^ k);
        }
        return out;
    }
}
