/*
 * Turns the public seed into a handful of int state words, some xor-ed or added with fixed
 * constants, and stirs them with each input element using shifts, rotations, bit counts and
 * multiplications that wrap on overflow, so every result depends on the seed at the moment of the
 * call. Each method starts again from seed, so calls do not affect one another. The array methods
 * treat a null array as empty and read at most the first 32 elements.
 */
package app.hash145;

import app.hash3.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt = 887291943L;
    /**
     * Every method reads seed at entry, and several steps take its low five bits as a shift or
     * rotation distance.
     */
    public int seed = 26337;

    public int[] scrambleInts(int[] values) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292435;
        int s3 = swapped ^ 0x34E30213;

        // A null array gives an empty result, and anything past index 31 is ignored, so 40 values
        // give 32 outputs.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];

            int t = s3 + (s0 - v) + (Integer.highestOneBit(s2) ^ s2);
            int m = t ^ (Integer.reverse(t) ^ s0) + (Integer.lowestOneBit(v) ^ s2);
            parts[0] = s0 * m;
            // Masking with 31 keeps the shift between 0 and 31, so v = 35 shifts by 3.
            parts[1] = s2 << (v & 31);
            parts[2] = m ^ v;
            // m is folded through the three parts in order, and each multiply by 401 wraps on
            // overflow.
            for (int j = 0; j < 3; j++) {
                m += (parts[j] + m) * 401;
            }

            int u;
            // The left side is s2 with its lowest set bit cleared. Only this branch changes s2,
            // because s0 stays equal to seed throughout this method.
            if ((Integer.lowestOneBit(s2) ^ s2) <= s0) {
                u = m - (s2 - m - (v + s0) * 807);
                s2 ^= (s2 + s2) * 13;
            } else {
                u = Integer.highestOneBit(s2) ^ s2 ^ s2 >>> (seed & 31);
            }
            // Subtraction binds tighter than xor, so u is xor-ed with the whole difference.
            s3 = u ^ (s0 >>> (seed & 31)) - (u + s2) * 561;

            out[i] = Integer.rotateLeft(s2, 2) ^ s0 ^ s3;
        }

        return out;
    }

    public int mixInt(int value) {
        int s1 = seed ^ value;
        int s2 = Integer.bitCount(s1) ^ 0x34E3030D;
        int s3 = 887292685 - (Integer.reverse(s1) ^ 0x34E3030D);
        int prod = s1 * value;
        // The low two bits of s1 * value pick the branch. Value 0 gives prod 0 and so case 0, and
        // the final else handles 3, which clears the lowest set bit of s2.
        int sel = prod & 3;
        if (sel != 0) {
            if (sel == 1) {
                s1 ^= s1 * s1 + s3 * s2;
            } else if (sel != 2) {
                s2 -= Integer.lowestOneBit(s2) ^ s2;
            } else {
                prod = (s1 + s1) * 827;
                s2 += prod;
            }
        } else {
            s2 = (s2 + s1) * 519;
            s2 += prod;
        }

        int t = s1 - ((s3 + s2) * 495 ^ s2 + s2);
        if ((s3 + s3) * 699 >= value) {
            t += seed * s2 - (Integer.highestOneBit(t) ^ s3);
            s2 += s3 - value ^ t * value;
        } else {
            s3 -= (s2 << (s3 & 31)) + Integer.rotateRight(t, seed & 31);
        }

        int k = seed;
        // Addition binds tighter than xor and the shift tighter than xor, so this is (rotated s3
        // plus product term) xor (t plus the inner xor).
        return Integer.rotateLeft(s3, 17) + (s2 * s3 - (s2 - k)) ^ t + (t ^ k ^ s2 << (t & 31));
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292670;
        int s3 = swapped ^ 0x34E302FE;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null string hashes as 0 and later contributes an empty prefix to its key.
            int h = (str == null) ? 0 : str.hashCode();

            int t = s2 + (((s2 | s2) ^ s2 & 0x3A7) - ((s3 | s2) ^ s3 & 0x2C1));
            int u = s0 + (s0 + seed + (s3 + h));
            s0 = u - ((seed + u) * 85 ^ (u + s3) * 567) + h - (t + s3);
            int rot = Integer.rotateRight(t, h & 31);
            if (Integer.rotateLeft(rot, rot & 31) < rot) {
                s2 = s0 << (seed & 31) ^ rot + s0;
                s0 = (Integer.lowestOneBit(seed) ^ s3) + (s2 - s2);
            } else {
                s2 = rot ^ (seed ^ rot) + s0 * s3;
            }

            String cleaned = (str == null ? "" : str.trim());
            // The mask leaves 0 to 31, so the suffix is one or two lowercase hex digits, and equal
            // keys are counted in first-seen order.
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(s2, 27) ^ s0 ^ s3) & 0x1F);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    public long[] accumulateLongs(int[] values) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887291990;
        int s3 = rev ^ 0x34E30056;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc carries across elements, so out[i] holds the running total after element i.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = Integer.bitCount(s2) ^ s3;
            parts[1] = Integer.reverseBytes(s3) ^ s2;
            parts[2] = s0 + v;
            for (int j = 0; j < 3; j++) {
                s2 ^= (s3 << (s3 & 31)) + ((s2 | parts[j]) ^ s2 & 0x32E);
            }
            s0 += seed ^ s0 ^ (Integer.highestOneBit(s0) ^ s0);
            for (int j = 0; j < 3; j++) {
                if (s3 * s3 != 4) {
                    s2 -= s2 - s3 ^ (Integer.reverseBytes(seed) ^ s0);
                } else {
                    s0 = (Integer.bitCount(s3) ^ s3) + seed * s2;
                }
            }
            // The signed shift copies the sign bit of s2 into the vacated high bits.
            s3 ^= s2 >> (v & 31);
            s2 -= s2 + seed + (s2 - seed);

            // The cast applies to the parenthesised int before the shift, so the high word comes
            // from that expression and the low word is s2 zero-extended.
            acc -= (long) (Integer.rotateLeft(s2, 7) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    public long foldLongs(long[] data) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292605;
        int s3 = swapped ^ 0x34E302BD;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Xor-ing the two halves folds the 64-bit value into 32 bits, as Long.hashCode does.
            int lh = (int) (v ^ v >>> 32);
            int t = s2 ^ ((s3 + seed) * 15 ^ s2 - s3);
            if (t - s0 <= lh) {
                s3 = s3 + ((s0 + t) * 833 + (s3 - lh)) + ((s0 | seed) ^ s0 & 0x109);
            } else {
                t -= s0 << (s0 & 31);
            }
            int[] parts = new int[2];
            int u = (t + s0) * 381 ^ t * s3;
            s2 = u ^ (u >>> (s0 & 31)) - (u ^ s0);
            parts[0] = s3 - s3;
            parts[1] = s3 ^ s2;
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(s3, parts[j] & 31);
                s0 = (s0 >>> (seed & 31)) + rot;
            }
        }

        // It is packed like accumulateLongs, and empty or null input gives a value fixed by seed
        // alone.
        return (long) (Integer.rotateLeft(s2, 6) - s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }
}
