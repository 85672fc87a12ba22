/*
 * Mixes the public seed with each method's arguments through chains of rotations, XORs and
 * multiplications, producing chunk lists, hashes, counts, sequences, buckets or scaled values. The
 * methods never call one another, and every one of them reads seed while none writes it, so
 * reassigning seed changes every later result. Inputs are capped: 64 chars for strings, 32
 * elements for arrays, 64 entries for longSequence. Null strings act as empty, and null arrays
 * give empty results or -1.
 */
package app.hash38;

import app.hash51.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by {@link #seed}.
 */
public final class Mixer {

    public int seed = 694841;
    public final long baseKey = 657787291L;

    /**
     * Walks the capped string from its last character to its first and appends each one to a
     * buffer, closing a chunk whenever the low three bits of checksum are zero; for "abc" the
     * chunks joined together read "cba".
     */
    public List<String> splitChunks(String input) {
        int b = seed;
        int m = 657787968;
        int mask = Integer.reverse(b) ^ 0x27350c40;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < limit; k++) {
            char c = input.charAt(limit - 1 - k);

            if ((m ^ b) != c) {
                m = m ^ (seed ^ m) - (mask >>> (c & 0x1f)) ^ mask * b;
            } else {
                mask = (b | b) ^ b & 0x371 ^ b * m;
            }

            int t = b - b * m;
            m -= mask - mask + (t + m);
            mask += ((t | seed) ^ t & 0x273) + seed * mask;
            b = t ^ (mask ^ c);

            sb.append(c);

            int checksum = Integer.rotateLeft(m, 8) + mask ^ b;
            // Split points depend on both seed and content, so the same text can split differently
            // under another seed.
            if ((checksum & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes the tail so every visited character lands in some chunk; no chunk is ever empty,
        // because the buffer always holds the character just appended when a chunk is added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds the capped string, last character first, into state, a and b, starting from key XOR
     * seed; an empty or null string skips the loop and returns a value from the starting values
     * alone.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int a = 657787587;
        int b = Integer.reverse(state) ^ 0x27350ac3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            b = b + (a & 0x146 ^ (a | b) ^ ((b | state) ^ b & 0x123)) + state * b;
            a = state + c;
            int shift = c & 0x1f;
            state ^= ((b | c) ^ b & 0x32c) - Integer.rotateLeft(a, shift);
            Integer.rotateLeft(a, shift);
            Integer.bitCount(b);

            // Because state ^ state is zero, each pass sets state to a, so after this loop state
            // equals a.
            for (int k = 0; k < 4; k++) {
                state += a - state + (state ^ state);
            }
        }

        return Integer.rotateLeft(a, 8) - b ^ state;
    }

    /**
     * Scrambles x, y and seed into mix, b and c, then runs Euclid's algorithm on |x| and |y|, each
     * raised by a low byte of the mix plus one, and XORs the gcd with mixed bits.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int a = 0x27350a5f ^ Integer.reverseBytes(m);
        int p = a * x;
        int b;
        if ((m + p) * 227 != 23) {
            b = p + Integer.rotateRight(p, seed & 0x1f);
            a += (a + b) * 813 ^ (seed ^ m);
        } else {
            b = p ^ ((a | a) ^ a & 0x190);
        }

        int c = a - ((b + m) * 593 - (a + a));
        // Neither b nor m changes inside this loop, so the same branch runs all three times; three
        // XORs with b * b leave c XORed once.
        for (int i = 0; i < 3; i++) {
            if (((b | m) ^ b & 0x3cf) > 10) {
                m -= m ^ m;
            } else {
                c ^= b * b;
            }
        }

        int mix = m + (c >> (seed & 0x1f)) + (c + b) * 911;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 keeps both operands at least 1, so the loop below starts with nonzero gy.
        long gx = Math.abs((long) x) + (mix & 0xff) + 1L;
        long gy = Math.abs((long) y) + (b & 0xff) + 1L;

        // Euclid's remainder loop; for gx = 6 and gy = 4 it runs 6,4 then 4,2 then 2,0, leaving gx
        // = 2.
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // Addition binds tighter than XOR, so this is gx ^ (mix ^ (rotateLeft(b, 20) + c)), with
        // the int part sign-extended to long.
        return gx ^ (mix ^ Integer.rotateLeft(b, 20) + c);
    }

    /**
     * Counts up to 32 trimmed strings, each tagged with a hex suffix taken from evolving state;
     * the LinkedHashMap keeps first-seen order, and equal tags add up through merge.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int m = 657787934;
        int key = Integer.reverse(seed) ^ 0x27350c1e;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            int a = key ^ hv ^ (m ^ hv);
            // Only the low two bits are kept, so branch is 0 to 3 and the final else handles 3.
            int branch = (Integer.bitCount(hv) ^ m) & 3;

            if (branch == 0) {
                key += m - m ^ a << (key & 0x1f);
            } else if (branch == 1) {
                m -= seed ^ key ^ m - seed;
            } else if (branch == 2) {
                a ^= (m + hv) * 895;
            } else {
                m += (Integer.lowestOneBit(seed) ^ key) + (Integer.bitCount(a) ^ a);
            }

            int b = a - (a >>> (a & 0x1f));
            m -= Integer.rotateLeft(key, seed & 0x1f) - (Integer.bitCount(m) ^ m);
            for (int r = 1; r > 0; r--) {
                key -= Integer.rotateRight(b, b & 0x1f) - (b + hv);
                b -= b + key - (m + b);
            }

            // A null element becomes "" but still gets a suffix and a count.
            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(m, 17) ^ b ^ key;
            // The suffix is "0" through "1f"; with idx & 0x1f = 26, " ab " becomes "ab1a", so
            // equal strings at different positions can land under different tags.
            String tag = base + Integer.toHexString(idx & 0x1f);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Emits one long per step for count clamped to 0..64, so a negative count gives an empty list
     * and 100 gives 64 entries.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int s2 = 657788163;
        int m = Integer.bitCount(a) ^ 0x27350d03;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int value = n - 1 - i;
            int t = a + ((s2 >> (seed & 0x1f)) + (Integer.bitCount(seed) ^ m));
            int u = (m + seed) * 99;
            // u ^ u is zero, so this branch runs exactly when t is negative.
            if ((u ^ u) > t) {
                u += (t + s2) * 385;
                s2 -= Integer.rotateRight(t, u & 0x1f) - (u + u);
            } else {
                s2 = u - t ^ (Integer.reverseBytes(seed) ^ u);
            }

            int v = u ^ ((t + s2) * 489 ^ Integer.rotateRight(s2, value & 0x1f));
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                v += Integer.rotateLeft(v, t & 0x1f) == next ? Integer.bitCount(t) ^ v : (v + next) * 893 + t * t;
            }

            a = (Integer.bitCount(v) ^ v) - (t & 0x160 ^ (t | t));
            m = v + ((value + a) * 27 ^ (seed + a) * 65);

            // The high 32 bits are rotateLeft(s2, 7) ^ a ^ m and the low 32 bits are s2 read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(s2, 7) ^ a ^ m) << 32 ^ s2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Adds 1 to 4 into one of 15 buckets per character, in forward order, so the bucket total lies
     * between limit and 4 * limit.
     */
    public int[] charBuckets(String s) {
        int b = seed;
        int m = Integer.bitCount(b) ^ 0x27350bed;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[15];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 3; k++) {
                b += 657787885 - b ^ b >> 13;
                m ^= b >> (seed & 0x1f);
            }
            b -= 657787885 + b + (0x27350bed ^ c);

            int t1 = m - ((m + m) * 517 + (c ^ b));
            int t2 = t1 - (seed * 657787885 - ((t1 | t1) ^ t1 & 0x178));
            m = t2 + (b + t2 + (Integer.lowestOneBit(657787885) ^ b));

            // Clearing the sign bit keeps the index in 0..14.
            buckets[((Integer.rotateLeft(657787885, 2) ^ b ^ m) & 0x7fffffff) % 15] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 values by a factor of 1 to 128 and divides by |m| + 1, which is
     * at least 1, so signs, zeros and NaN carry over.
     */
    public double[] scaleDoubles(double[] arr) {
        int b = seed;
        int t = 657788170;
        int m = Integer.reverseBytes(b) ^ 0x27350d0a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int k = 3;
            do {
                m ^= Integer.reverse(bits);
                b += Integer.highestOneBit(k) ^ b;
            } while (--k > 0);

            int shift = b & 0x1f;
            t = m - t - (m >>> shift);
            m = b >>> shift ^ Integer.rotateLeft(b, bits & 0x1f) + Integer.rotateLeft(t, t & 0x1f);

            // If the masked value is 5 and m is -3, the factor is 6 / 4, so 2.0 becomes 3.0.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 8) - m ^ b) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public int mixSingle(int key) {
        int h = key ^ seed;
        int c = 657787698;
        int a = Integer.reverseBytes(h) ^ 0x27350b32;

        int acc = a - ((seed | a) ^ a & 0x399);
        for (int i = 2; i > 0; i--) {
            acc -= (c | h) ^ c & 0x14e;
            c ^= (h + acc) * 973;
        }

        int t = c + ((acc ^ seed) + ((c | seed) ^ c & 0x35a));

        // Subtraction binds tighter than &, so branch is (acc - t) & 3, in 0..3.
        int branch = acc - t & 3;
        if (branch == 0) {
            acc ^= Integer.rotateRight(t, h & 0x1f);
        } else if (branch == 1) {
            acc += (t + acc) * 685 ^ (Integer.lowestOneBit(h) ^ t);
        } else if (branch == 2) {
            t -= t ^ acc;
        } else if (branch == 3) {
            t ^= (t >>> (h & 0x1f)) - Integer.rotateLeft(t, seed & 0x1f);
        } else {
            t = Integer.rotateLeft(h, h & 0x1f);
        }
        // Evaluates as h ^ (rotateLeft(t, 6) - acc).
        return h ^ Integer.rotateLeft(t, 6) - acc;
    }

    /**
     * Shares the scheme of gcdMix: scrambled mix2 and x2 lift |a| and |b| by a low byte plus one
     * before Euclid's loop, so both operands stay positive.
     */
    public long gcdPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int m = 657788057;
        int t = Integer.reverseBytes(mix) ^ 0x27350c99;
        int x = mix ^ (t >> (a & 0x1f)) + (t << (t & 0x1f));
        if (t != x) {
            t += t * x;
        } else {
            m = 657788057 - (Integer.reverseBytes(1) ^ 0x27350c99 ^ 657788057 * t);
        }

        int branch = m - seed & 3;
        if (branch == 0) {
            m = t + seed;
        } else if (branch == 1) {
            t ^= m + x ^ x >> (t & 0x1f);
        } else if (branch == 2) {
            m += (Integer.lowestOneBit(t) ^ t) - (seed + m);
        } else {
            t += m ^ m;
        }

        int x3 = t - (t + x) * 71;
        int x2 = m + Integer.rotateLeft(m, seed & 0x1f);
        int y = x + (Integer.highestOneBit(x2) ^ x ^ (x ^ x3));
        int mix2 = y ^ (x2 ^ y) + (x3 << (y & 0x1f));

        long gx = Math.abs((long) a) + (mix2 & 0xff) + 1L;
        long gy = Math.abs((long) b) + (x2 & 0xff) + 1L;
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }

        // Evaluates as gx ^ (mix2 ^ (rotateLeft(x2, 20) - x3)).
        return gx ^ (mix2 ^ Integer.rotateLeft(x2, 20) - x3);
    }

    /**
     * Never compares nums[i] with target directly; it matches a value derived from the running
     * state, and returns -1 for null or empty input or when nothing matches.
     */
    public int findLastIndex(int[] nums, int target) {
        int h = seed ^ target;
        int m = 657788098;
        int k = Integer.reverseBytes(h) ^ 0x27350cc2;
        int size = (nums == null ? 0 : Math.min(nums.length, 32));
        int last = -1;

        for (int i = 0; i < size; i++) {
            int v = nums[i];

            int d = h - v;
            int t = (k + d) * 559 - Integer.rotateLeft(d, d & 0x1f);
            int merged = m | v;
            h = d + (m & 0x164 ^ merged);

            // Masking with 3 limits branch to 0..3.
            int branch = (t + v) * 905 & 3;
            if (branch == 0) {
                t ^= ((t | t) ^ t & 0x220) + Integer.rotateRight(t, h & 0x1f);
            } else if (branch == 1) {
                t -= (Integer.highestOneBit(h) ^ m) - ((m | m) ^ m & 0x39c);
            } else if (branch == 2) {
                h ^= t;
            } else if (branch == 3) {
                h -= h + t;
            } else {
                h -= (Integer.bitCount(h) ^ t) - (merged ^ m & 0x35e);
            }

            m += (h + t) * 165 - Integer.rotateRight(h, v & 0x1f);
            k = t ^ (Integer.highestOneBit(m) ^ h);

            // Later matches overwrite earlier ones, so the highest matching index wins.
            if ((Integer.rotateLeft(m, 24) - k ^ h) == target) {
                last = i;
            }
        }
        return last;
    }
}
