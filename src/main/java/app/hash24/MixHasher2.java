/*
 * Scrambles ints, doubles, bytes, strings, maps and matrices with fixed integer mixing recipes.
 * Each method starts its own local state (h, m, x and similar) from the seed field, advances that
 * state element by element, and turns it into outputs, bucket indexes, chunk breaks, map-key tags
 * or match positions. Methods share no state other than seed and keep nothing between calls, so
 * they can be called in any order. Null arrays, strings, maps and matrices are treated as empty,
 * and null matrix rows are skipped. mixWithHelper also passes its argument through a new
 * ScrambleHasher before mixing.
 */
package app.hash24;

import app.hash26.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}; every input is
 * capped to a small number of elements or characters before it is processed.
 */
public final class MixHasher2 {
    /**
     * Public and mutable, and every method reads it at call time, so changing it between calls
     * changes later results. mixString, mixBytes, hashStringSeeded, foldString and maskBytes XOR
     * it with their seed0 argument, so passing seed0 = 0 starts them from seed alone.
     */
    public int seed = 783055;
    public final long salt = 944853215L;

    /**
     * Returns one mixed int per element for at most the first 32 elements: a 40-element array
     * gives 32 outputs and null gives an empty array. x and m carry over from one element to the
     * next, so an output can depend on earlier elements as well as the current one.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int x = 944853232;
        int m = Integer.reverse(h) ^ 944853232;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Only the highest set bit of v enters here, so 5 and 6 (both giving 4) produce the
            // same mix.
            int mix = m - (Integer.highestOneBit(v) ^ m);
            int step = mix + (mix - seed ^ ((x | x) ^ x & 434));
            int next = step + (Integer.rotateLeft(step, step & 31) + (Integer.reverseBytes(seed) ^ x));
            // This is wrapping int arithmetic, so the product can overflow and change sign. The
            // test therefore picks a branch from bit patterns rather than comparing magnitudes.
            if ((x + h) * 767 <= h) {
                x ^= x * next;
                next ^= Integer.rotateLeft(x, seed & 31) - ((v | x) ^ x & 144);
            } else {
                // This branch updates x from x alone.
                x += Integer.rotateLeft(x, x & 31);
            }
            // next cancels out of this XOR, so m becomes just the population count of x, a value
            // from 0 to 32.
            m = next ^ (Integer.bitCount(x) ^ next);
            out[i] = Integer.rotateLeft(x, 10) - m ^ h;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the running int state t, which is
     * advanced with the low half of each value's bit pattern.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int t = 944853447 ^ Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and 2.0 both
            // have zero there, so bits is 0 for each and t gains nothing from them here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            tmp[0] = Integer.bitCount(bits) ^ h;
            tmp[1] = seed ^ t;
            tmp[2] = Integer.reverse(h) ^ t;
            int twice = tmp[3] = h + h;
            for (int k = 0; k < 4; k++) {
                int entry = tmp[k];
            }
            // h ^ h is 0. The loop below subtracts twice three times, so acc ends at -6·h in
            // wrapping arithmetic: -4698330 with the default seed.
            int acc = h ^ h;
            t += bits * h;
            for (int j = 0; j < 3; j++) {
                acc -= twice;
                t = (t + h) * 857;
            }
            // The numerator is the low 7 bits plus one, so 1 to 128. The denominator |t| + 1 is at
            // least 1, so there is no division by zero, the output keeps the input's sign, and 0.0
            // stays 0.0. Casting t to double before abs makes Integer.MIN_VALUE give 2147483648.0.
            out[i] = arr[i] * (((Integer.rotateLeft((t + acc) * 753 ^ acc, 12) ^ h ^ t) & 127) + 1.0)
                / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, in forward order, starting from seed0 XOR seed. A
     * null or empty string skips the loop and returns a value built from the initial h, m and x
     * only.
     */
    public int mixString(String s, int seed0) {
        int h = seed0 ^ seed;
        int m = Integer.reverseBytes(h) ^ 944854200;
        int x = 944854200;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(i);
            Integer.rotateRight(h, m & 31);
            for (int k = 0; k < 3; k++) {
                m ^= (h | m) ^ h & 180;
            }
            int shift = h & 31;
            // Here a character contributes only ch & 31, as a shift amount. 'A' (65) and 'a' (97)
            // therefore both shift h by 1. Characters also enter through mode 2 below.
            m += (m << shift) + (h << (ch & 31));
            int mix = x + (Integer.rotateRight(x, shift) ^ h >>> (m & 31));
            h -= (m + mix) * 233;
            // The low two bits of mix * h choose one of the four update rules for this character.
            int mode = mix * h & 3;
            if (mode == 0) {
                h -= m + m + (mix - m);
            } else if (mode == 1) {
                h ^= ((mix | h) ^ mix & 619) + ((seed | h) ^ h & 87);
            } else if (mode == 2) {
                h ^= (ch | mix) ^ mix & 966;
            } else if (mode == 3) {
                // Mode 3 changes mix instead of h. That change still reaches the state because x
                // is rebuilt from mix on the next step.
                mix ^= (m | h) ^ m & 367;
            } else {
                mix -= (Integer.lowestOneBit(ch) ^ h) - m * mix;
            }
            // m ^ m is 0, so x becomes mix plus h shifted right by seed & 31. With the default
            // seed that shift is 15.
            x = mix + ((m ^ m) + (h >>> (seed & 31)));
        }
        // Precedence makes this (rotateLeft(x, 11) + m) ^ h.
        return Integer.rotateLeft(x, 11) + m ^ h;
    }

    /**
     * Combines two ints without a loop. a and b enter together through h, but a enters a second
     * time through x = h + a, so the two arguments play different roles.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 944853554;
        int x = h + a;
        // (m | m) is m, so the second term is m ^ (m & 614), which is m with the bits of 614
        // cleared.
        int mix = m - (((seed | m) ^ m & 317) - ((m | m) ^ m & 614));
        // Precedence makes this (mix - constant) ^ constant, using the same constant in both
        // places.
        int folded = mix - 944853554 ^ 944853554;
        // As above, (folded | folded) ^ folded & 513 reduces to folded with the bits of 513
        // cleared.
        int reduced = mix - (((folded | folded) ^ folded & 513) + (Integer.reverseBytes(mix) ^ folded));
        int sum = x + (folded + x) + Integer.rotateLeft(folded, seed & 31);
        return Integer.rotateLeft(folded, 14) - reduced ^ (sum ^ ((reduced | sum) ^ reduced & 931));
    }

    /**
     * Copies entries into a new map that keeps insertion order. Each key becomes prefix + key + a
     * hex tag taken from the running state and the key's hashCode. A null map returns an empty map
     * and a null prefix acts as empty. No element cap applies here, so every entry is visited, in
     * the input map's iteration order.
     */
    public Map<String, String> hashEntries(Map<String, String> in, String prefix) {
        int h = seed;
        int x = 944853883;
        int m = Integer.reverse(h) ^ 944853883;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key hashes the same as the
            // literal key "null". Values go through the same call, so a null value is stored as
            // "null".
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // Precedence makes this (h + x) & 3. Only sel 0 and sel 3 change x; sel 1 and 2 leave
            // it as it is.
            int sel = h + x & 3;
            if (sel != 0) {
                if (sel != 1 && sel != 2) {
                    x = h * seed ^ x;
                }
            } else {
                // x ^ x cancels, leaving x + m, so this line sets x to -m.
                x -= x ^ x ^ x + m;
            }
            int sum = x + hk;
            int step = m + x;
            h = ((x | sum * 25 + sum - (x * hk + ((m | hk) ^ m & 319)) - m * x) ^ x & 192) - step;
            m += step;
            // >>> is an unsigned shift, so for any x the shifted value is never negative and is
            // compared as a non-negative int.
            if (x >>> (x & 31) <= 22) {
                int base = seed;
                // h cancels inside the expression, so diff is m - 2·seed.
                int diff = h - (h + base - (m - base));
                h = diff ^ m + diff;
            } else {
                m = (x | hk) ^ x & 989;
            }
            // toHexString prints the unsigned two's-complement form with no leading zeros: -1
            // becomes "ffffffff" and 10 becomes "a". If two renamed keys collide, the later value
            // replaces the earlier one, and the map keeps the earlier key's position.
            String hex = Integer.toHexString(Integer.rotateLeft(x, 6) - m ^ h);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, starting from seed0 XOR seed.
     */
    public byte[] mixBytes(byte[] arr, int seed0) {
        int h = seed0 ^ seed;
        int m = Integer.bitCount(h) ^ 944853547;
        int x = 944853547;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // b is sign-extended, so the byte 0x80 enters as -128 and a becomes 2h + 128.
            int a = h + (h - b);
            // h is replaced here from m and b. The previous h survives only through a.
            h = (m | b) ^ m & 776;
            int mix = x + ((a >>> (x & 31)) + (a + m)) ^ (h ^ m);
            // The low two bits of a rotated mix select the path. sel 2 and 3 leave h and m as they
            // are.
            int sel = Integer.rotateRight(mix, mix & 31) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h = h >>> (m & 31) ^ m - b;
                }
            } else {
                m ^= Integer.rotateLeft(mix, m & 31) + (mix + h);
            }
            x = (seed ^ h);
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) ((Integer.rotateLeft(x, 1) - m) ^ h);
        }
        return out;
    }

    /**
     * Folds at most a 16 by 16 block from the top-left of a possibly jagged matrix into one long.
     * Rows are walked in order and null rows are skipped. A null or empty matrix returns a long
     * built from the initial state alone.
     */
    public long hashMatrix(int[][] m0) {
        int h = seed;
        int x = 944853356;
        int prev = Integer.reverse(h) ^ 944853356;
        int rows = m0 == null ? 0 : Math.min(m0.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m0[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks each row from right to left. For a 20-wide row, cols is 16,
                // so j = 0 reads index 15 and cells 16 to 19 are never read.
                int v = m0[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    if (Integer.rotateLeft(prev, (k & 31)) < k) {
                        h ^= x << (v & 31);
                    } else {
                        // prev - prev is 0, so this line is x ^= prev + x.
                        x ^= prev - prev ^ prev + x;
                    }
                }
                x += (h ^ v) - (h + h);
                // v cancels inside the sum, leaving prev ^ (prev + h).
                int mm = prev ^ prev + v + (h - v);
                int masked = mm & 727 ^ (mm | h);
                // x - x is 0, so h grows by masked + v.
                h += x - x + (masked + v);
                prev = masked + Integer.rotateLeft(x, masked & 31);
                if (h >>> (seed & 31) <= prev) {
                    prev ^= h;
                    x -= prev;
                } else {
                    h += Integer.rotateRight(prev, v & 31);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(x, 17) + prev) ^ h. The low 32 bits hold x, masked so
        // that it is not sign-extended: x = -1 gives 0xFFFFFFFF there, not all ones.
        return (long) (Integer.rotateLeft(x, 17) + prev ^ h) << 32 ^ x & 4294967295L;
    }


    /**
     * Combines two ints with fixed-length loops, so the cost is the same for every input.
     */
    public int combineInts(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.reverse(h) ^ 944853490;
        // seed cancels out of m - seed + (h + seed), so x is the constant XORed with m + h.
        int x = 944853490 ^ m - seed + (h + seed);
        int a2 = a ^ x ^ h;

        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            m ^= x * seed ^ a2 << (a2 & 31);
            x = x + m - seed;
        }
        for (int k = 0; k < 4; k++) {
            if ((Integer.reverse(k) ^ m) > m) {
                // XOR with a2 cancels the old value, so a2 becomes reverseBytes(seed) outright.
                a2 ^= Integer.reverseBytes(seed) ^ a2;
            } else {
                // For k = 0 the test compares m with itself and fails, so this line runs m ^= m -
                // 0 and sets m to 0 before k = 1.
                m ^= m - k;
            }
        }
        int tail = m + (Integer.reverseBytes(a2) ^ m);
        return a2 ^ Integer.rotateLeft(x, 16) ^ tail;
    }

    /**
     * Fills up to 32 slots with a running total. out[i] is acc after adding the packed word for
     * step i, so out[i] - out[i-1] is that step's word in wrapping long arithmetic.
     */
    public long[] mixIntsToLongs(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 944853415;
        int x = 944853415;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = x + (Integer.reverse(x) ^ h);
            int sel = Integer.rotateRight(rot, rot & 31) & 3;
            int left;
            int right;
            if (sel != 0) {
                if (sel == 1) {
                    m = m - seed + ((h | m) ^ h & 228);
                } else if (sel == 2) {
                    h ^= (m | h) ^ m & 445;
                } else {
                    left = (h + m) * 249;
                    right = (h + h) * 939;
                    rot = left ^ right;
                }
            } else {
                left = (h | m) ^ h & 255;
                // h ^ h is 0, so in this branch rot is just left.
                right = h ^ h;
                rot = left ^ right;
            }
            // >> is the signed shift, so a negative h fills with one bits from the left.
            x = (h >> (m & 31)) + (h ^ rot);
            int fold = (m | x) ^ m & 949 ^ x + m;
            h = (fold + m) * 823 ^ ((seed | m) ^ m & 819);
            m -= x - m ^ (m + h) * 709;
            // The high 32 bits come from rotateLeft(x, 6) ^ h ^ m and the low 32 bits from x
            // without sign extension. The whole packed value is added to acc.
            acc += (long) (Integer.rotateLeft(x, 6) ^ h ^ m) << 32 ^ x & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns 10 weighted counters, one step for each of at most 64 characters. Each step adds 1
     * to 4 to a single counter, so the counters sum to between n and 4n for n steps.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int x = 944853869;
        int m = Integer.bitCount(h) ^ 944853869;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            s2.charAt(n - 1 - i);
            int mix = x - Integer.rotateRight(m, h & 31);
            // mix - (mix + mix) is -mix in wrapping arithmetic.
            x = mix - (mix + mix);
            m ^= x ^ h ^ ((m | h) ^ m & 602);
            for (int k = 0; k < 4; k++) {
                int base = seed;
                m ^= x << (x & 31) ^ (h ^ base);
                h ^= Integer.rotateLeft(h, base & 31);
            }
            int rot = Integer.rotateLeft(x, x & 31);
            h = rot ^ ((x | rot) ^ x & 139 ^ rot >>> (rot & 31));

            // Clearing the sign bit keeps the index in 0..9. For example, -7 masks to 2147483641,
            // which gives index 1.
            int idx = ((Integer.rotateLeft(x, 30) + m ^ h) & 2147483647) % 10;

            // (m & 3) + 1 gives a weight from 1 to 4. With m & 3 = 2 the counter grows by 3.
            counts[idx] = (counts[idx] + ((m & 3) + 1));
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the state, with a denominator of |v| +
     * 1 that is never below 1.
     */
    public double[] normalizeDoubles(double[] arr) {
        int h = seed;
        Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int x = 944853985;
        for (int i = 0; i < n; i++) {
            int ds = (int) Double.doubleToLongBits(arr[i]);
            int shift = h & 31;
            int base = seed;
            // On the first element h still equals seed, so diff is 0.
            int diff = h - base;
            int tmp = (x >>> shift) + (diff << shift ^ h >> (base & 31));
            // Precedence makes this h ^ (h & 363) ^ ((h + tmp) * 621), with & before ^ and *
            // before both.
            h -= (h | h) ^ h & 363 ^ (h + tmp) * 621;
            int v = ds + h - (tmp + tmp);
            out[i] = arr[i] * (((Integer.rotateLeft(diff, 20) + v ^ h) & 127) + 1.0) / (Math.abs((double) v) + 1.0);
            // x carries this element's diff into the next element's tmp. For the second element x
            // is therefore 0.
            x = diff;
        }
        return out;
    }

    /**
     * Spreads weighted counts over 12 buckets, reading at most the first 64 characters from last
     * to first.
     */
    public int[] charBuckets(String s) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 944853576;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(n - 1 - i);
            int mix = h + (Integer.reverseBytes(944853576) ^ m);
            // This sum wraps, so a large positive m can make the test false.
            if (m + 944853576 > 944853576) {
                int step = mix + ((944853576 << (mix & 31)) + 1409141696);
                m = step & 657 ^ (step | ch);
            } else {
                m -= ((944853576 | m) ^ 520) - ((mix | m) ^ m & 279);
            }
            Integer.reverse(944853576);
            // h is set to the same constant on every character, so from the second character on,
            // mix varies only with m.
            h = Integer.rotateLeft(944853576, 8);

            // Both rotated terms are fixed values here, so the bucket chosen depends only on m.
            int idx = ((Integer.rotateLeft(944853576, 22) ^ h ^ m) & 2147483647) % 12;

            buckets[idx] = (buckets[idx] + ((m & 3) + 1));
        }
        return buckets;
    }

    /**
     * Scans at most 32 elements and returns the last index whose derived hash equals target. It
     * returns -1 when none matches, including for null or empty input. target also seeds h, so
     * every hash depends on it.
     */
    public int findLastMatch(int[] arr, int target) {
        int h = seed ^ target;
        int m = Integer.reverse(h) ^ 944853316;
        int x = 944853316;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int ch = arr[i];
            x -= (h + h) * 943;
            // Shift binds looser than +, so the whole sum is shifted by ch & 31. An element of 32
            // shifts the same as 0.
            int mix = h + Integer.rotateRight(x, seed & 31) << (ch & 31);
            int base = seed;
            h = mix * mix + (mix & 374 ^ (mix | base));
            // The low two bits pick the case. Values 2 and 3 both take the default.
            switch (m >> (x & 31) & 3) {
                case 0:
                    h += (x | h) ^ x & 599;
                    break;
                case 1:
                    h = Integer.rotateRight(h, base & 31);
                    break;
                default:
                    x += m ^ x;
                    break;
            }
            int hashed = Integer.rotateLeft(x, 28) ^ h ^ m;
            // A later match overwrites an earlier one, which is why the last matching index is
            // kept.
            if (hashed == target) last = i;
        }
        return last;
    }

    /**
     * Folds at most the first 32 longs into one long, visiting them from the last to the first.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int m = Integer.reverse(h) ^ 944854027;
        int x = 944854027;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // A long only picks a shift amount here: its two halves are XORed and 5 bits are kept.
            // 1L and 1L << 32 both give 1.
            h += m << ((int) (lv ^ lv >>> 32) & 31);
            // h - h is 0, so the bracket is reverse(h) ^ h.
            x = (Integer.reverse(h) ^ h ^ h - h) + Integer.rotateLeft(h, h & 31);
            for (int k = 0; k < 2; k++) {
                x += Integer.rotateRight(h, (x & 31));
            }
            // The loop runs once with k = 0, so x - k below is just x, and x ^ x in the other
            // branch is 0.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(x, seed & 31) <= m) {
                    h -= Integer.rotateRight(h, seed & 31) + (x ^ x);
                } else {
                    h += x - k - Integer.rotateLeft(m, m & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 6) ^ h ^ m) << 32 ^ x & 4294967295L;
    }

    /**
     * Builds up to 32 derived values from the state and the inputs, then sorts those derived
     * values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        int m = Integer.reverse(h) ^ 944853255;
        int x = 944853255;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix;
            if ((m + h) * 557 < v) {
                mix = x + (m - h);
                h += (m ^ h) - Integer.rotateLeft(mix, h & 31);
            } else {
                mix = x - (m - v - (x >> (seed & 31)));
            }
            int step = m - (h * h ^ (Integer.lowestOneBit(m) ^ mix));
            for (int k = 0; k < 4; k++) {
                // With the default seed, which is odd, lowestOneBit(seed) is 1.
                if ((Integer.lowestOneBit(seed) ^ h) != mix) {
                    h -= h ^ mix;
                } else {
                    mix += Integer.reverse(step) ^ mix ^ step >>> (step & 31);
                }
            }
            x = mix + (Integer.rotateLeft(step, v & 31) + (seed + mix));
            m = (Integer.bitCount(step) ^ x) - (step + seed) * 131;
            out[i] = Integer.rotateLeft(x, 23) ^ h ^ m;
        }
        // Insertion sort over the derived values. For example, [5, 3, 9] becomes [3, 5, 9]
        // ascending and [9, 5, 3] descending.
        for (int j = 1; j < out.length; j++) {
            int keyVal = out[j], t = j - 1;
            // The comparisons are strict, so equal values are never moved past each other and keep
            // their relative order.
            while (t >= 0 && (descending ? out[t] < keyVal : out[t] > keyVal)) {
                out[t + 1] = out[t--];
            }
            out[t + 1] = keyVal;
        }
        return out;
    }

    /**
     * Puts at most 32 elements into buckets 0 to 4. The map is ordered by the first use of each
     * bucket, and buckets never chosen are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 944853582;
        int x = 944853582;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = m + (x + x - ((h | m) ^ h & 890));
            x ^= (h | h) ^ h & 55;
            m = mix ^ mix * x - (Integer.reverseBytes(seed) ^ mix);
            // The low two bits choose the case, so values 2 and 3 both take the default branch.
            switch (m >>> (h & 31) & 3) {
                case 0:
                    h *= x;
                    break;
                case 1:
                    m += Integer.rotateRight(x, (m & 31));
                    break;
                default:
                    h ^= (seed ^ x) + (h << (x & 31));
                    break;
            }
            h = (h ^ (x * h ^ seed * x)) * x + ((m | x) ^ m & 501);
            // Clearing the sign bit keeps the remainder, and so the bucket, in 0..4.
            int idx = ((Integer.rotateLeft(x, 7) ^ h ^ m) & 2147483647) % 5;
            List<Integer> g = groups.get(idx);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(idx, g);
            }
            // The list stores the element XORed with this step's m, not the element itself, in
            // input order.
            g.add(v ^ m);
        }
        return groups;
    }

    /**
     * Scrambles one int with a fixed number of steps.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        // With the default seed the shift is 15.
        int m = (Integer.bitCount(h) ^ 944853389) - (h << (seed & 31));
        int prod = 944853389 * m;
        int twice = prod + prod;
        int x = m * twice - (twice ^ v);
        for (int i = 0; i < 2; i++) {
            int base = seed;
            int mix = h + (m - base - Integer.rotateLeft(h, base & 31));
            h = mix - ((mix | x) ^ mix & 735);
        }

        // (h | h) ^ h & 856 is h with the bits of 856 cleared. 856 has its two low bits clear, so
        // the case is just h & 3.
        switch (((h | h) ^ h & 856) & 3) {
            case 0:
                // XOR with h cancels, so case 0 sets h to v.
                h ^= h ^ v;
                break;
            case 1:
                h ^= seed * h;
                break;
            case 2:
                m -= h * v + seed * x;
                break;
            case 3:
                m -= h >>> (v & 31);
                break;
            default:
                h ^= Integer.reverse(m) ^ h;
                break;
        }
        // >>> shifts in zeros, so a shift of 0 makes tail 0.
        int tail = h - (h >>> (v & 31));
        return Integer.rotateLeft(x, 22) ^ tail ^ m;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the state, with a denominator of |m| +
     * 1.
     */
    public double[] weightDoubles(double[] arr) {
        int h = seed;
        int x = 944853679;
        int m = Integer.reverse(h) ^ 944853679;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int ds = (int) Double.doubleToLongBits(arr[i]);
            int base = seed;
            m += x * base;
            // x ^ x is 0, so mix is h ^ (m * seed).
            int mix = h ^ m * base + (x ^ x);
            int step = mix - (mix ^ m);
            // Wrapping multiplication, so the comparison follows bit patterns after overflow.
            if ((x + ds) * 9 >= step) {
                x = Integer.rotateLeft(x, x & 31) ^ x;
                m = x >>> (x & 31);
            } else {
                x = step ^ base;
            }
            h = step + (Integer.rotateLeft(step, ds & 31) ^ ((m | m) ^ m & 149));
            // The numerator factor is 1 to 128 and the denominator is at least 1, so a zero input
            // gives zero.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 23) + m ^ h) & 127) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length and values depend on n0 and seed.
     */
    public List<Long> expandToLongs(int n0) {
        int h = seed ^ n0;
        int m = 944854137 ^ Integer.reverse(h);
        List<Long> out = new ArrayList<Long>();
        // n0 is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int either = m | h;
            int mix = (m & 731 ^ either) + (either ^ h & 371);
            int square = h * h;
            // This branch runs only when h * h, with wraparound, equals the countdown index rev.
            if (square == rev) {
                mix -= (Integer.reverseBytes(h) ^ m) + (m >>> (rev & 31));
                h = mix - rev + square;
            } else {
                m ^= m + mix ^ h * rev;
            }
            h ^= (h + mix) * 681 - (m + m);
            int rounds = 4;
            // The do-while runs exactly four times, because --rounds reaches 0 after the fourth
            // pass.
            do {
                h = h + (mix - m ^ mix * rev) + (mix + mix);
            } while (--rounds > 0);
            // The high word is (rotateLeft(mix, 20) + m) ^ h and the low word is mix without sign
            // extension.
            out.add((long) (Integer.rotateLeft(mix, 20) + m ^ h) << 32 ^ mix & 4294967295L);
        }
        return out;
    }

    /**
     * Produces one byte per input position, for at most 32 positions, from state x, which starts
     * at a fixed constant and is rebuilt each step.
     */
    public byte[] rotateBytes(byte[] arr, int seed0) {
        Integer.bitCount(seed0 ^ seed);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int x = 944853571;
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int[] parts = new int[3];
            int twice = x + x;
            // XOR with the highest set bit clears that bit. x = 6 gives 2.
            int low = Integer.highestOneBit(x) ^ x;
            parts[0] = twice >>> (twice & 31);
            parts[1] = low + low;
            parts[2] = Integer.rotateLeft(x, seed & 31);
            // Each pass overwrites x, so after the loop x equals low - parts[2].
            for (int k = 0; k < 3; k++) {
                x = low - parts[k];
            }
            x -= x * x;
            int mix = Integer.rotateLeft(twice, low & 31) + x * x;
            // Precedence makes this twice ^ (rotateLeft(x, 19) - (mix - 2·mix·371)). The cast then
            // keeps the low 8 bits.
            out[i] = (byte) (twice ^ Integer.rotateLeft(x, 19) - (mix - (mix + mix) * 371));
        }
        return out;
    }

    /**
     * Combines two ints. As in mixPair, a enters both through h and through x.
     */
    public int combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.reverse(h) ^ 944853329;
        int x = h + a;
        // Precedence makes this m ^ (x * 727 - (bitCount(h) ^ constant)).
        int mix = m ^ x * 727 - (Integer.bitCount(h) ^ 944853329);
        Integer.rotateRight(944853329, seed & 31);
        // The subtracted term does not change between passes, so the loop takes four times that
        // term off mix.
        for (int i = 0; i < 4; i++) {
            mix -= (944853329 | h) ^ 257;
        }
        int step = 944853329 + (h - a - (h + 944853329) * 757);
        // The multiplication wraps, so this branch is chosen by bit pattern rather than by
        // magnitude.
        if ((h + step) * 617 >= h) {
            h = (h ^ (h << (mix & 31) ^ ((h | a) ^ h & 172))) + (a + mix);
        } else {
            step -= x * 777 - (Integer.reverseBytes(h) ^ step);
        }
        int tail = mix - Integer.rotateRight(mix, mix & 31);
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(step, 31) ^ h ^ tail;
    }

    /**
     * Hashes at most the first 64 characters in forward order, starting from seed0 XOR seed.
     */
    public int hashStringSeeded(String s, int seed0) {
        int h = seed0 ^ seed;
        int m = Integer.reverseBytes(h) ^ 944853770;
        int x = 944853770;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            // This is the only place the characters enter the state.
            h ^= s2.charAt(i);
            int mix = x - (h ^ x ^ (Integer.highestOneBit(m) ^ x));
            int shift = m & 31;
            int rot = Integer.rotateRight(m, shift);
            // Both rotations are rotateRight(m, shift), so they cancel and step starts equal to
            // mix.
            int step = mix ^ (Integer.rotateRight(m, shift) ^ rot);
            for (int k = 0; k < 4; k++) {
                m -= h ^ m;
            }
            m += (seed + h) * 273;
            for (int k = 0; k < 4; k++) {
                int base = seed;
                m += (h | base) ^ h & 516;
                // h does not change inside this loop, so step loses rotateLeft(h, seed & 31) four
                // times.
                step -= Integer.rotateLeft(h, base & 31);
            }
            x = step + ((h ^ step) + (m << (seed & 31)));
            h -= Integer.rotateRight(h, h & 31) + (h ^ x);
        }
        // Precedence makes this (rotateLeft(x, 10) + m) ^ h.
        return Integer.rotateLeft(x, 10) + m ^ h;
    }

    /**
     * Folds at most a 16 by 16 top-left block into a long, reading each row right to left and
     * skipping null rows, in the same way as hashMatrix.
     */
    public long foldMatrix(int[][] m0) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 944853692;
        int x = 944853692;
        int rows = m0 == null ? 0 : Math.min(m0.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m0[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // With a 20-wide row, j = 0 reads index 15.
                int v = m0[i][cols - 1 - j];
                int mix = h - (seed ^ m ^ h * h);
                int rounds = 4;
                do {
                    int base = seed;
                    // rounds counts down 4, 3, 2, 1, so the else branch runs only when x * seed
                    // equals the current count.
                    if (x * base != rounds) {
                        m -= m >> (mix & 31);
                    } else {
                        x -= Integer.reverseBytes(base) ^ m ^ m - x;
                    }
                } while (--rounds > 0);
                // The parts are taken once from mix and m as they are now, before the loop below
                // changes m.
                int[] parts = {Integer.rotateLeft(mix, m & 31), (m + mix) * 819, (mix + mix) * 837,
                        m ^ Integer.reverseBytes(mix)};
                for (int k = 0; k < 4; k++) {
                    m += (parts[k] + m) * 637;
                }
                int step = (mix >>> (m & 31)) + ((x | m) ^ x & 557);
                // This is the only line where the cell value v enters the state.
                m += x - v - x * step;
                x ^= Integer.highestOneBit(x) ^ m;
                // Precedence makes this step ^ (x - m).
                h = step ^ x - m;
            }
        }
        return (long) (Integer.rotateLeft(x, 4) - m ^ h) << 32 ^ x & 4294967295L;
    }

    /**
     * Scrambles one int with straight-line arithmetic and one short loop.
     */
    public int scrambleValue(int v) {
        int h = seed ^ v;
        int m = Integer.reverseBytes(h) ^ 944854095;
        int x = 944854095 - (m << (h & 31));
        // XOR with the highest set bit clears it, so m = 6 contributes 2 here.
        int low = h - (Integer.highestOneBit(m) ^ m);
        int mix = x + (x ^ v ^ Integer.rotateLeft(low, x & 31));
        for (int i = 0; i < 3; i++) {
            int base = seed;
            // Precedence makes this mix -= (seed + mix) ^ (m ^ seed).
            mix -= base + mix ^ (m ^ base);
            low ^= mix ^ mix;
        }
        int step = low - (m - seed + Integer.rotateLeft(mix, m & 31));
        // The term m << (v & 31) shifts by the low five bits of v, so v = 33 shifts by 1.
        return Integer.rotateLeft(mix + (m << (v & 31) ^ Integer.rotateLeft(step, seed & 31)), 15) + m ^ step;
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f.
     * The tag comes from the state at that position, so equal strings can be counted under
     * different keys. A null entry counts under "" plus its tag.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 944853585;
        int x = 944853585;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hashv = s == null ? 0 : s.hashCode();
            int mixv = h - (x + m);
            int shift = m & 31;
            // Precedence makes this m += (x >>> shift) ^ rotateRight(x, shift).
            m += x >>> shift ^ Integer.rotateRight(x, shift);

            for (int j = 0; j < 2; j++) {
                if ((m + x) * 279 <= x) {
                    x ^= (m ^ hashv) + (Integer.reverse(m) ^ mixv);
                } else {
                    m = (x >>> (m & 31)) - (Integer.rotateLeft(m, seed & 31));
                }
            }
            int[] parts = new int[3];
            h = (mixv + x) * 377;
            int base = seed;
            parts[0] = h * base;
            parts[1] = Integer.reverse(base) ^ x;
            parts[2] = Integer.reverse(seed) ^ x;
            for (int k = 0; k < 3; k++) {
                // XOR with m cancels, so each pass sets m to lowestOneBit(parts[k]). The loop
                // leaves m as the lowest set bit of parts[2], which is a power of two or 0.
                m ^= Integer.lowestOneBit(parts[k]) ^ m;
            }
            String keyBase = (s == null) ? "" : s.trim();
            // The tag is 0 to 31 in hex: 26 gives "1a" and 5 gives "5".
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(x, 8) ^ h ^ m) & 31);
            Integer c = counts.get(key);
            // The first time a key is seen it gets 1; later uses of the same key add 1.
            counts.put(key, (c == null) ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor, with a denominator of |m| +
     * 1.
     */
    public double[] shiftDoubles(double[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int h = seed;
        int x = 944853771;
        int m = Integer.reverseBytes(h) ^ 944853771;
        for (int i = 0; i < n; i++) {
            int ds = (int) Double.doubleToLongBits(arr[i]);
            int mix = Integer.rotateRight(x, h & 31) - (m & 459 ^ (m | ds));
            int step = x - ((x | ds) ^ x & 483);
            m = (seed ^ h) - mix * h;
            for (int p = 0; p < 1; p++) {
                // Precedence makes the left side m with the bits of 722 cleared.
                if (((m | m) ^ m & 722) < m) {
                    step += seed ^ h;
                } else {
                    // h ^ (h & 719) XORed into h leaves only h & 719.
                    h ^= (h | h) ^ h & 719;
                }
            }
            h ^= m;
            x = step ^ ((seed | h) ^ h & 265 ^ m + m);
            // The numerator factor is 1 to 128 and the denominator is never below 1.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 17) - m ^ h) & 127) + 1.0)
                / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles in the same way, with a denominator of |m| + 1.
     */
    public double[] tiltDoubles(double[] arr) {
        int h = seed;
        int x = 944854002;
        int m = Integer.reverseBytes(h) ^ 944854002;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int ds = (int) Double.doubleToLongBits(arr[i]);
            if (x * m < h) {
                // XOR with x cancels, so x becomes the highest set bit of h, or 0 when h is 0.
                x ^= Integer.highestOneBit(h) ^ x;
                Integer.highestOneBit(m);
            }
            int mix = (seed ^ h) - (x ^ h);
            int step = mix - ((x + h) * 925 ^ Integer.rotateRight(x, mix & 31)) + x;
            for (int i1 = 0; i1 < 4; i1++) {
                // Precedence makes this h -= ((x + h) * 431) ^ (x >>> (seed & 31)). x does not
                // change during these four passes.
                h -= (x + h) * 431 ^ x >>> (seed & 31);
            }
            x -= step;
            m = ((x | ds) ^ x & 112) + (seed ^ x);
            // The numerator factor is 1 to 128 and the denominator is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 16) ^ h ^ m) & 127) + 1.0)
                / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters into chunks, visiting them from last to first. Each
     * chunk therefore holds reversed text: "abc" is read as c, b, a, and a break after b gives
     * ["cb", "a"].
     */
    public List<String> chunkString(String strnull) {
        int h = seed;
        int x = 944853824;
        int m = Integer.reverse(h) ^ 944853824;
        String s = strnull == null ? "" : strnull;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // m - m is 0, so the trailing term adds nothing.
            int mix = x + ((x ^ m) - (Integer.highestOneBit(ch) ^ x)) - m * m - (m - m);
            int k = 3;
            do {
                m += Integer.lowestOneBit(ch) ^ h;
                mix -= m - k ^ (Integer.reverse(mix) ^ h);
            } while (--k > 0);
            h -= ((m | mix) ^ m & 128) + (Integer.reverseBytes(seed) ^ m);
            x = mix & 16 ^ (mix | mix) ^ m - ch;
            cur.append(ch);
            // A chunk closes when the low 3 bits of the mixed value are 0. Each chunk holds at
            // least one character, so no empty chunk is added.
            if (((Integer.rotateLeft(x, 9) + m ^ h) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail. An empty string returns an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Passes value through a new ScrambleHasher's mixInt and then mixes that result with seed, so
     * the output depends on whatever that helper returns.
     */
    public int mixWithHelper(int value) {
        int helped = new ScrambleHasher().mixInt(value);
        int h = seed ^ helped;
        int m = Integer.bitCount(h) ^ 944853873;
        int t = 944853873 + ((944853873 + m) * 213 + (h >>> 17)) + seed;

        // Runs for i = 1 and then i = 0. For i = 0, rotateLeft(h, 0) equals h, so the test fails
        // and the else branch runs.
        for (int i = 1; i >= 0; i--) {
            if (Integer.rotateLeft(h, (i & 31)) > h) {
                t += (h + h) * 463 ^ m >>> (t & 31);
            } else {
                h += h * h + (t << (seed & 31));
            }
        }
        int shift = helped & 31;
        int mix = t ^ (m >>> shift) + ((h | m) ^ h & 628);
        int step = m ^ m * m + (h >>> shift);
        int fold = mix - ((mix >> (h & 31)) + (step + h));
        int res = fold + (h >>> (step & 31) ^ fold * step);
        int tail = step - ((Integer.bitCount(helped) ^ h) - ((res | h) ^ res & 533));
        // Precedence makes this (rotateLeft(res, 13) - tail) ^ h.
        return Integer.rotateLeft(res, 13) - tail ^ h;
    }

    /**
     * Scrambles one int with a single branch and no loop.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        Integer.bitCount(h);
        Integer.lowestOneBit(seed);
        // Precedence makes this (h + h) ^ (reverseBytes(h) ^ h).
        int mix = h + h ^ (Integer.reverseBytes(h) ^ h);
        int rot = Integer.rotateRight(mix, v & 31);
        int x = 944854179;
        if (rot <= 944854179) {
            // step cancels on the next line, so mix becomes the negated constant whatever step is.
            int step = mix ^ seed + h;
            mix = step - (944854179 + step);
        } else {
            x = 944854179 - (Integer.highestOneBit(944854179) ^ mix);
        }
        int fold = h ^ (mix >> (mix & 31) ^ (x + x) * 823);
        int rotl = Integer.rotateLeft(mix, fold & 31);
        // The whole sum is rotated, then rotl is added, then the result is XORed with fold.
        return Integer.rotateLeft(((v | fold) ^ fold & 74) + (Integer.reverse(seed) ^ fold), 6) + rotl ^ fold;
    }

    /**
     * Splits at most the first 64 characters into reversed chunks, like chunkString. Here a chunk
     * closes when the low 2 bits of the mixed value are 0.
     */
    public List<String> splitByMask(String s0) {
        int h = seed;
        int x = 944854001;
        int m = Integer.reverse(h) ^ 944854001;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                int folded = m + h ^ (Integer.lowestOneBit(x) ^ m);
                m = folded ^ (Integer.rotateLeft(x, seed & 31) ^ folded >>> (seed & 31));
            }
            int mix = h - (((h | m) ^ h & 184) + (h + m) * 713);
            int step = mix + ((mix + x) * 775 - ((x | ch) ^ x & 361));
            for (int j = 0; j < 2; j++) {
                // (m | m) ^ m & 507 is m with the bits of 507 cleared.
                x -= (m | m) ^ m & 507;
                m -= step + m - x * m;
            }
            h = step ^ seed + step;
            cur.append(ch);
            // The leftover characters after the last break are added as a final chunk below.
            if (((Integer.rotateLeft(x, 27) - m ^ h) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Hashes at most the first 64 characters, read from last to first, starting from seed0 XOR
     * seed.
     */
    public int foldString(String s, int seed0) {
        int h = seed0 ^ seed;
        int m = Integer.reverse(h) ^ 944854016;
        int x = 944854016;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(n - 1 - i);
            m -= (m | ch) ^ m & 251 ^ ((x | h) ^ x & 428);
            int mix = x - (x + x) * 785;
            // mix - mix is 0, so x becomes mix + m * h.
            x = mix + (m * h ^ mix - mix);
            int step = h + ((Integer.lowestOneBit(h) ^ x) + (h + ch) * 319);
            int other;
            // Clearing the lowest set bit makes m smaller except when m is 0 or Integer.MIN_VALUE,
            // so only those two values take this branch.
            if ((Integer.lowestOneBit(m) ^ m) >= m) {
                x ^= m + x ^ Integer.rotateLeft(x, seed & 31);
                other = ch + step;
            } else {
                other = m ^ x ^ x >> (m & 31);
            }
            h = step - other - (x + x);
        }
        return Integer.rotateLeft(x, 27) - m ^ h;
    }

    /**
     * Puts at most 32 elements into six buckets ordered by first use, each element stored XORed
     * with that step's m.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 944853474;
        int x = 944853474;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] parts = {m << (m & 31), m + h, (x + m) * 859};
            for (int k = 0; k < 3; k++) {
                x += (Integer.bitCount(m) ^ h) + (Integer.lowestOneBit(parts[k]) ^ h);
            }
            x -= x * x;
            // h ^ h is 0, so mix is m ^ x.
            int mix = m ^ x ^ (h ^ h);
            // mix cancels in the sum, so h is XORed with 2·x.
            h ^= x + mix + (x - mix);
            m = mix - (mix - mix + (x + h));
            // Clearing the sign bit keeps the bucket in 0..5.
            int idx = ((Integer.rotateLeft(x, 8) + m ^ h) & 2147483647) % 6;
            List<Integer> g = groups.get(idx);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(idx, g);
            }
            g.add(v ^ m);
        }
        return groups;
    }

    /**
     * Splits at most the first 64 characters into reversed chunks. A chunk closes when the low 3
     * bits of the mixed value are 0.
     */
    public List<String> chunkWords(String s) {
        int h = seed;
        int x = 944853345;
        int m = Integer.reverse(h) ^ 944853345;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(n - 1 - i);
            m -= h - ch;
            int base = seed;
            // Precedence makes this x - ((x - h) ^ (h + seed)).
            int mix = x - (x - h ^ h + base);
            int step;
            if ((Integer.reverse(base) ^ m) >= m) {
                step = h - (Integer.reverseBytes(h) ^ h);
                mix ^= Integer.rotateLeft(step, ch & 31) - (mix + ch) * 417;
            } else {
                step = h ^ seed * mix;
            }
            x = mix ^ step - mix;
            h = step - Integer.rotateRight(step, seed & 31);

            cur.append(ch);
            // The leftover characters are added as a final chunk after the loop.
            if (((Integer.rotateLeft(x, 5) - m ^ h) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Returns four weighted counters from at most the first 64 characters read in forward order.
     * Each character adds 1 to 4 to one counter.
     */
    public int[] countByHash(String s) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 944853322;
        int x = 944853322;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(i);
            int mix = (m + h) * 537;
            h = h - (mix ^ x) + (Integer.rotateLeft(mix, ch & 31) ^ x << (seed & 31));
            int step = mix - (Integer.reverseBytes(mix) ^ x ^ seed + mix);
            // Runs for j = 1 and then j = 0, so the else branch mixes in step + 1 and then step.
            for (int j = 1; j >= 0; j--) {
                if (((x | h) ^ x & 881) > x) {
                    x += Integer.rotateRight(step, h & 31) ^ (h + h) * 455;
                } else {
                    // h - h is 0, so this line XORs h with -(step + j) * 629.
                    h ^= h - h - (step + j) * 629;
                }
            }
            m = step + (Integer.lowestOneBit(h) ^ x);
            // Masking with 2147483647 keeps the index in 0..3 even when the mixed value is
            // negative.
            counts[((Integer.rotateLeft(x, 2) + m ^ h) & 2147483647) % 4] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Renames keys as prefix + key + hex tag into an insertion-ordered map, with the same null
     * handling as hashEntries. The tag here comes from the state alone, not from the key's
     * contents.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int x = 944853768;
        int m = Integer.reverse(h) ^ 944853768;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int i = 0; i < 3; i++) {
                // x - (x - m) is m, so every pass sets x to m.
                x -= x - m;
            }
            int mix = x - (seed + x ^ h * x) + (h >> (m & 31));
            int step = m ^ (Integer.reverseBytes(h) ^ h);
            // Cases 1 and 3 leave h and step as they are.
            switch ((step ^ mix) & 3) {
                case 0:
                    h ^= (h + h) * 469;
                    break;
                case 1:
                    break;
                case 2:
                    h = mix + seed;
                    break;
                case 3:
                    break;
                default:
                    step = step ^ h ^ h - mix;
            }
            x = h >>> (step & 31);
            m = step ^ Integer.rotateLeft(step, h & 31);
            // If two renamed keys are equal, the later value replaces the earlier one.
            String hex = Integer.toHexString(Integer.rotateLeft(x, 31) ^ h ^ m);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with a single four-way choice.
     */
    public int mixValue(int v) {
        int in = seed ^ v;
        int x = Integer.reverse(in) ^ 944854036;
        int a = 944854036 - (Integer.rotateRight(944854036, in & 31) - ((x | in) ^ x & 609));
        int base = seed;
        // Whenever seed & 31 is 2 or more, the shift clears the low two bits and switchCase is 0.
        // With the default seed the shift is 15.
        int switchCase = x << (base & 31) & 3;
        if (switchCase == 0) {
            // Precedence makes this a -= (a ^ x) ^ (x + a).
            a -= a ^ x ^ x + a;
        } else if (switchCase == 1) {
            a += Integer.reverse(a) ^ a;
        } else if (switchCase == 2) {
            a = a & 638 ^ (a | in);
            a += x - base;
        } else {
            x += (Integer.lowestOneBit(base) ^ x) - in * v;
        }
        int keyTerm = x ^ (in + v) * 117;
        return Integer.rotateLeft(a + (v + a) * 111, 31) + keyTerm ^ in;
    }

    /**
     * Returns the last index among at most 32 elements whose derived hash equals target, or -1
     * when none matches. target also seeds h.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int x = Integer.reverseBytes(h) ^ 944853920;
        int m = 944853920;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int ch = arr[i];
            int shift = x & 31;
            // (x | x) ^ x & 590 is x with the bits of 590 cleared.
            int t = h ^ (Integer.rotateLeft(x, shift) ^ Integer.rotateRight(x, ch & 31)) ^ ((x | x) ^ x & 590);
            // The low two bits of x * ch choose the case. Value 3 takes the default.
            switch (x * ch & 3) {
                case 0:
                    m ^= t << shift;
                    break;
                case 1:
                    t ^= (m + x) * 7 - (t + ch);
                    break;
                case 2:
                    m += x + m ^ ((t | x) ^ t & 336);
                    break;
                default:
                    x -= (m + t) * 417;
                    break;
            }
            int step = t - ch * m;
            h = step - (m * step + (x >>> (m & 31)));
            for (int j = 1; j >= 0; j--) {
                h = h + (((h | x) ^ h & 280) - (m + x)) ^ (x + j) * 331;
            }
            x = seed ^ m;
            int hashed = Integer.rotateLeft(m, 6) ^ h ^ x;
            // A later match overwrites an earlier one, so the last matching index is returned.
            if (hashed == target) last = i;
        }
        return last;
    }

    /**
     * Returns the last index i among at most 32 elements whose derived value equals target, or -1
     * when none does.
     */
    public int findMinIndex(int[] arr, int target) {
        int h = seed ^ target;
        int x = Integer.reverse(h) ^ 944854167;
        int m = 944854167;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int ch = arr[i];
            int base = seed;
            int mixed;
            if (((x | base) ^ x & 249) >= ch) {
                h += (h ^ m) - (m + h);
                // m cancels, so mixed is -ch minus m with the bits of 806 cleared.
                mixed = m - (ch + m + ((m | m) ^ m & 806));
            } else {
                mixed = Integer.rotateLeft(x, x & 31) ^ base + x;
            }
            int delta = mixed - (Integer.rotateLeft(h, seed & 31) - (mixed + h));
            int shifted = h ^ x >>> (h & 31);
            m = delta ^ seed * shifted - (x ^ x);
            h = (shifted + m) * 647;
            for (int j = 0; j < 2; j++) {
                m = (h >> (m & 31)) + Integer.rotateRight(x, x & 31);
            }
            // Precedence makes the test (rotateLeft(m, 4) - x) ^ h == target.
            if ((Integer.rotateLeft(m, 4) - x ^ h) == target) res = i;
        }
        return res;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, starting from seed0 XOR seed.
     */
    public byte[] maskBytes(byte[] arr, int seed0) {
        int h = seed0 ^ seed;
        Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            for (int k = 0; k < 1; k++) {
                // When the shift runs, h drops below 2048, because an unsigned shift by 21 leaves
                // 11 bits.
                if (944853909 - h != h) {
                    h >>>= 21;
                }
            }
            // Only b & 31 is used as a rotation amount, so bytes that differ by 32 rotate alike.
            int mix = Integer.rotateRight(h, b & 31) ^ h >> 21;
            int base = seed;
            int m = mix ^ ((944853909 | mix) ^ 897) - ((mix | base) ^ mix & 389);
            h = 944853909 - (h - 944853909 * base) - (944853909 * base ^ base * m);
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (m ^ (Integer.rotateLeft(944853909, 15) ^ h));
        }
        return out;
    }

}
