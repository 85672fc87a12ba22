/*
 * Deterministic seeded scramblers that turn strings, int, byte and double arrays, int matrices and
 * maps into derived values. Each method reads up to a fixed cap of input elements and threads a
 * few local int registers (such as s, x, y, z) through rounds of shifts, rotations, xors and
 * wrapping multiplications. It then emits one output per element, or packs its final state into
 * one result. Every method reads the public seed field at call time and none writes it, so
 * reassigning seed changes all later results. All other working state is local, so calls do not
 * affect each other and may run in any order. Some methods add a last step on the mixed values:
 * sorting, bucketing, cutting into segments, counting or a Euclidean gcd.
 */
package app.hash116;

import app.hash31.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over strings, byte, int and double arrays, int matrices and maps.
 * Inputs are capped in length; null inputs are treated as empty.
 */
public final class HashMixer2 {

    /**
     * Public and mutable. Every method reads it, often again inside loops to get a shift amount
     * through seed & 0x1f. Reassigning it while a call runs on another thread can therefore mix
     * old and new values within one result.
     */
    public int seed = 824708;
    public final long salt;

    public HashMixer2() {
        salt = 968257910L;
    }

    /**
     * Visits the first 64 characters from last to first (index len - 1 - i), so the segments come
     * out in reverse. If every character triggered a cut, "abc" would give {"c", "b", "a"}. Each
     * character is appended before the cut test and the leftover is added only when non-empty. No
     * segment is empty, and joining the result gives the capped input reversed. Null or empty
     * input returns an empty array.
     */
    public String[] splitMixed(String input) {
        String safe = (input == null) ? "" : input;
        int len = Math.min(safe.length(), 64);
        int s = seed;
        int reversed = Integer.reverse(s);
        int y = 968258064;
        int x = reversed ^ 0x39b67210;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char c = safe.charAt(len - 1 - i);
            y ^= (s - Integer.rotateRight(s, s & 0x1f)) * x;
            int t = seed + y;
            for (int k = 0; k < 3; k = k + 1) {
                // t ^ t is 0, so m is x plus x shifted left by the low five bits of seed.
                int m = x + ((x << (seed & 0x1f)) + (t ^ t));
                x = m + (m ^ t ^ ((m | m) ^ m & 0xb4));
            }
            s = t + (seed + x) * 961;
            cur.append(c);
            // cut a segment whenever the mixed state has bit 1 clear
            if (((Integer.rotateLeft(y, 4) - x ^ s) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * The output has one byte per input byte, up to 32. Extra bytes are ignored and null gives an
     * empty array. s and y carry across iterations, so each output byte depends on every earlier
     * input byte as well as its own.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int swapped = Integer.reverseBytes(s);
        int y = 968258075;
        int x = swapped ^ 0x39b6721b;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i = i + 1) {
            byte b = input[i];
            int[] steps = new int[2];
            // x ^ (x ^ s) equals s, so this step simply sets x to s.
            x ^= x ^ s;
            int shifted = y << (y & 0x1f);
            steps[0] = (s + x) * 669;
            steps[1] = shifted - s;
            for (int k = 0; k < 2; k = k + 1) {
                s ^= steps[k] + x;
            }
            // The byte b is sign-extended when added, so values 0x80 to 0xFF contribute negative
            // amounts; for example, 0xFF adds -1.
            y = (shifted >>> (seed & 0x1f)) + (b + shifted);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 14) ^ s ^ x);
        }
        return out;
    }

    /**
     * The returned array does not hold the input values. Each slot first gets a value mixed from
     * the running state, and the array is then insertion-sorted. The element v enters the state
     * only in the t * t < s branch. With desc set, the largest value comes first. The length is
     * min(arr.length, 32), or 0 for null.
     */
    public int[] insertionSortMixed(int[] arr, boolean desc) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int y = 968258350;
        int x = reversed ^ 0x39b6732e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = arr[i];
            s ^= y * y;
            int t = y ^ s >>> (y & 0x1f);
            // This is a signed comparison on a product that can wrap past Integer.MAX_VALUE.
            if (t * t < s) {
                s += Integer.lowestOneBit(seed) ^ t;
                x = x * v ^ t * x;
            } else {
                x -= (seed | t) ^ t & 0x295;
            }
            y = t ^ ((t | s) ^ t & 0x1e8);
            res[i] = Integer.rotateLeft(y, 13) ^ s ^ x;
        }
        // Standard insertion sort on the mixed values. Ascending on {3, 1, 2}: at i = 1, 3 shifts
        // right to give {1, 3, 2}; at i = 2, 3 shifts again to give {1, 2, 3}. The strict
        // comparisons stop shifting at an equal key.
        for (int i = 1; i < n; i = i + 1) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = desc ? (res[j] < key) : (res[j] > key);
                if (!swap) {
                    break;
                }
                res[j + 1] = res[j];
                j = j - 1;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the first i + 1 per-step values.
     * Each step packs a mix of the registers into the high 32 bits and y into the low 32. The
     * length is min(data.length, 32), or 0 for null.
     */
    public long[] accumulateLongs(int[] data) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int y = 968258243;
        int x = bits ^ 0x39b672c3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i = i + 1) {
            int v = data[i];
            x -= (x + y) * 625 - (y + s) * 645;
            int t = s - ((s | seed) ^ s & 0xb4);
            y += t - seed ^ Integer.rotateLeft(t, x & 0x1f);
            Integer.reverseBytes(x);
            for (int k = 0; k < 4; k = k + 1) {
                t = x - y;
            }
            s = t - ((t | y) ^ t & 0x168);
            // Shifts bind tighter than ^, and & binds tighter than ^, so this adds (mix << 32) ^
            // (y & 0xffffffffL). The mask keeps y's sign from filling the high half; y = -1
            // contributes 0xffffffff, not all 64 bits set.
            acc += (long) (Integer.rotateLeft(y, 2) + x ^ s) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * a and b enter only through s = a ^ b ^ seed, so the result depends only on a ^ b. mixPair(5,
     * 3) equals mixPair(3, 5) and also mixPair(6, 0), since all three pairs xor to 6.
     */
    public int mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.reverseBytes(s) ^ 0x39b67307;
        int y = 968258311 - (x ^ s);
        for (int k = 0; k < 3; k = k + 1) {
            // Because & binds before ^, the left side is x with bits 0x1e9 cleared. x does not
            // change inside the loop, so only y's changes can flip the branch between rounds.
            if (((x | x) ^ x & 0x1e9) <= y) {
                y ^= (x + y) * 131;
            } else {
                s -= Integer.rotateRight(s, seed & 0x1f);
            }
        }
        int h = y >> (y & 0x1f);
        int g = x + (Integer.rotateLeft(h, seed & 0x1f) ^ x >> (x & 0x1f));
        return h ^ Integer.rotateLeft(y, 13) - g;
    }

    /**
     * Mixes each element v into a temporary array, then selection-sorts that array in place,
     * descending when desc is set. Unlike the insertion sort above, v feeds every step through t,
     * y and the rotation amount v & 0x1f.
     */
    public int[] selectionSortMixed(int[] arr, boolean desc) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int y = 968258203;
        int x = reversed ^ 0x39b6729b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        int idx = 0;
        while (idx < n) {
            int v = arr[idx];
            x = x + (Integer.highestOneBit(seed) ^ y) - (s - y);
            for (int k = 0; k < 4; k = k + 1) {
                if ((y ^ x) < y) {
                    s ^= s - x ^ x >> (x & 0x1f);
                } else {
                    y += (y ^ k) + (Integer.highestOneBit(x) ^ s);
                }
            }
            int t = (x | s) ^ x & 0x1c6;
            y = t - (x - t - (t + v));
            for (int k = 0; k < 2; k = k + 1) {
                y ^= Integer.rotateLeft(y, v & 0x1f);
                x += (x + s) * 59;
            }
            s ^= (x | x) ^ x & 0x27a;
            tmp[idx] = Integer.rotateLeft(y, 15) + x ^ s;
            idx = idx + 1;
        }
        int a = 0;
        while (a < n) {
            int best = a;
            for (int i = a + 1; i < n; i = i + 1) {
                // The strict comparison keeps the earliest of equal values as best. When best
                // stays equal to a, the swap below is a harmless self-swap.
                boolean better = desc ? (tmp[i] > tmp[best]) : (tmp[i] < tmp[best]);
                if (better) {
                    best = i;
                }
            }
            int t = tmp[a];
            tmp[a] = tmp[best];
            tmp[best] = t;
            a = a + 1;
        }
        return tmp;
    }

    /**
     * Derives the mix values high, x and m from a, b and seed. It then offsets |a| and |b| by low
     * bytes of that state plus 1, so both operands are at least 1. It returns their gcd xored with
     * a final mix.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ seed;
        Integer.bitCount(s);
        int high = Integer.highestOneBit(s);
        // Integer.highestOneBit(s) ^ high is 0, so t reduces to Integer.reverse(seed) ^ s.
        int t = (Integer.highestOneBit(s) ^ high) + (Integer.reverse(seed) ^ s);
        int x = t ^ t << (seed & 0x1f);
        for (int k = 0; k < 3; k = k + 1) {
            x -= (x ^ a) + (s >>> (a & 0x1f));
            high += (high + x) * 35;
        }
        int m = s + (((high | x) ^ high & 0x20e) + (Integer.reverse(seed) ^ high))
                - (Integer.reverseBytes(high) ^ x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of wrapping. For example, a = 12 with m & 0xff = 3 gives ga = 16.
        long ga = Math.abs((long) a) + (m & 0xff) + 1L;
        long gb = Math.abs((long) b) + (high & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (gb != 0L) {
            // Euclid's algorithm. Both operands start positive, so the remainder stays
            // non-negative. With ga = 16 and gb = 24 it steps (24, 16), then (16, 8), then (8, 0),
            // leaving the gcd 8 in ga.
            long r = ga % gb;
            ga = gb;
            gb = r;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix sets the high 32
        // bits of the result.
        return ga ^ (m ^ Integer.rotateLeft(high, 31) - x);
    }

    /**
     * value is first pre-mixed by a fresh MixHasher5. The result depends on that pre-mix and on
     * seed, and it goes through a branch, four folded parts and a final combination.
     */
    public int mixInt(int value) {
        int pre = new MixHasher5().mixInt(value);
        int s = seed ^ pre;
        int swapped = Integer.reverseBytes(s);
        int y = 968257920;
        int x = swapped ^ 0x39b67180;
        // y is replaced only when the byte-reversed state is exactly 5; otherwise s absorbs a
        // multiple of x.
        if (swapped == 5) {
            y = 0xc6498c00 ^ s << (pre & 0x1f);
        } else {
            s ^= (968257920 + x) * 39;
        }
        int[] parts = new int[4];
        int t = y - (Integer.lowestOneBit(x) ^ x);
        parts[0] = Integer.reverseBytes(x) ^ s;
        parts[1] = x ^ pre;
        parts[2] = Integer.rotateRight(t, seed & 0x1f);
        parts[3] = Integer.reverse(pre) ^ s;
        // Each pass rebuilds t from s, the previous t (used as a rotation count) and one part. The
        // parts are folded in order 0 to 3, and reordering them would change the result.
        for (int k = 0; k < 4; k = k + 1) {
            t = Integer.rotateRight(s, t & 0x1f) ^ (Integer.reverseBytes(parts[k]) ^ s);
        }
        int u = s - ((Integer.bitCount(t) ^ t) - (pre + x));
        int v = t - (u * x ^ (t + seed) * 517);
        int w = x + (Integer.highestOneBit(seed) ^ x);
        return Integer.rotateLeft(v, 23) - w ^ u - (x * seed + v * v);
    }

    /**
     * Straight-line mix of x with seed and one data-dependent branch; there is no loop and no
     * input cap.
     */
    public int mixOne(int x) {
        int s = seed ^ x;
        int y = Integer.bitCount(s) ^ 0x39b67315;
        int t = s - (y << (s & 0x1f)) - (((y | x) ^ y & 0x299) - (y + x) * 313);
        int u = 0x39b67315 ^ (t << (y & 0x1f)) - (y + y) * 473;
        // Java uses only the low five bits of a shift count, and & 0x1f makes that explicit. The
        // comparison with x is signed.
        if (t << (u & 0x1f) >= x) {
            t = Integer.lowestOneBit(u) ^ u ^ (u ^ t);
        } else {
            y -= Integer.lowestOneBit(t) ^ u;
        }
        return Integer.rotateLeft(u, 21) ^ t ^ y;
    }

    /**
     * Maps each of the first 32 elements to one int. s, x and y carry across elements, so out[i]
     * depends on every earlier element. Null gives an empty array.
     */
    public int[] mixArray(int[] input) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 968258180;
        int x = swapped ^ 0x39b67284;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i = i + 1) {
            int val = input[i];
            for (int r = 0; r < 4; r = r + 1) {
                // The else branch runs only when the wrapped product equals s, for example when s
                // and y are both 0.
                if ((s + y) * 441 != s) {
                    y ^= x + s ^ ((x | s) ^ x & 0x124);
                } else {
                    x ^= x + x ^ s << (s & 0x1f);
                }
            }
            int t = s + (s >> (y & 0x1f));
            y -= (t >>> (x & 0x1f)) - (y + x) * 139;
            s = t ^ (seed + x) * 409 + Integer.rotateLeft(y, val & 0x1f);
            // The selector is the low two bits of x xored with its byte-reversal. Values 2 and 3
            // both take the default branch.
            switch ((Integer.reverseBytes(x) ^ x) & 3) {
                case 0:
                    x -= Integer.rotateRight(y, y & 0x1f) - (val ^ x);
                    break;
                case 1:
                    x += (x + x) * 367;
                    break;
                default:
                    s ^= y + s ^ s >>> (s & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(y, 16) ^ s ^ x;
        }
        return out;
    }

    /**
     * Scans at most 16 rows and 16 cells per row, skipping null rows, and folds every cell into s,
     * y and x. The 64-bit result packs the final state, so a null or empty matrix returns a value
     * fixed by seed alone.
     */
    public long hashMatrix(int[][] mat) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int y = 968258441;
        int x = reversed ^ 0x39b67389;
        int n1 = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < n1; r = r + 1) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int n2 = Math.min(row.length, 16);
            for (int c = 0; c < n2; c = c + 1) {
                int me = mat[r][c];
                int t = (s + y) * 649;
                for (int k = 0; k < 4; k = k + 1) {
                    s ^= seed ^ t;
                    y += (s | s) ^ s & 0x1e0;
                }
                int u = t - (t >> (t & 0x1f) ^ (Integer.reverseBytes(t) ^ y));
                s += Integer.highestOneBit(me) ^ u;
                y += y * y ^ s * me;
                // (y ^ me) & 3 is always between 0 and 3, so the default branch is never reached.
                switch ((y ^ me) & 3) {
                    case 0:
                        u = y >>> (y & 0x1f) ^ Integer.rotateLeft(u, me & 0x1f);
                        break;
                    case 1:
                        y += Integer.rotateLeft(y, me & 0x1f) ^ ((u | u) ^ u & 0x1c8);
                        break;
                    case 2:
                        s ^= (u + me) * 563 + (s - me);
                        break;
                    case 3:
                        y = (y | u) ^ y & 0x388;
                        break;
                    default:
                        s ^= (y ^ seed) - (s << (seed & 0x1f));
                        break;
                }
                x = Integer.rotateRight(y, seed & 0x1f) ^ u;
            }
        }
        // The high 32 bits hold the combined mix and the low 32 bits hold y, masked so it is taken
        // as unsigned.
        return (long) (Integer.rotateLeft(y, 12) - x ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Per byte, runs four conditional rounds (r from 4 down to 1), then a second branch, and emits
     * the low byte of the result. Input beyond 32 bytes is ignored. In this method k is a working
     * register, not a loop counter.
     */
    public byte[] mixBytesKeyed(byte[] input, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverse(s);
        int y = 968258680;
        int k = reversed ^ 0x39b67478;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[m];
        int i = 0;
        while (i < m) {
            byte b = input[i];
            for (int r = 4; r > 0; r = r - 1) {
                if (y + r <= s) {
                    s -= (k ^ b) - ((s | y) ^ s & 0x281);
                } else {
                    k = Integer.reverseBytes(seed) ^ y;
                }
            }
            s = y - s + (s & 0x392 ^ (s | y));
            int x = (y + y) * 813 - Integer.rotateRight(s, seed & 0x1f);
            // Integer.reverseBytes(0) is 0, so this is a plain signed comparison of x with k.
            if ((Integer.reverseBytes(0) ^ x) < k) {
                s += k - x - Integer.rotateLeft(s, x & 0x1f);
            } else {
                k += k + k ^ (seed + s) * 585;
            }
            int rotated = Integer.rotateRight(x, k & 0x1f);
            y = x & 0x115 ^ (seed | x) ^ rotated;
            out[i] = (byte) (Integer.rotateLeft(y, 31) - k ^ s);
            i = i + 1;
        }
        return out;
    }

    /**
     * Follows the same gcd-then-xor pattern as gcdMix. Here a is offset by its low byte of y plus
     * 1, while b always gets the constant offset 31.
     */
    public long gcdHash(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.reverse(s) ^ 0x39b6751e;
        int y = s + ((Integer.highestOneBit(a) ^ s) + (x << (a & 0x1f))) - (x - x);
        int z = x - ((Integer.reverse(a) ^ x) - (y + a) * 855);
        for (int k = 0; k < 4; k = k + 1) {
        }
        long ga = Math.abs((long) a) + (y & 0xff) + 1L;
        // For example, b = -9 gives gb = 9 + 30 + 1 = 40.
        long gb = Math.abs((long) b) + 30 + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (y ^ Integer.rotateLeft(968258846, 30) - z);
    }

    /**
     * Returns 15 counters. Each of the first 64 characters, visited last to first, adds 1 to 4 to
     * one bucket chosen by the mixed state. The bucket total is therefore between n and 4n.
     */
    public int[] charHistogram(String s) {
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int x = seed;
        int y = 0x39b6731a ^ Integer.bitCount(x);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i = i + 1) {
            char c = str.charAt(n - 1 - i);
            int t = (seed + y) * 775 + (y >>> (y & 0x1f));
            int u = y ^ (t << (t & 0x1f)) - ((c | y) ^ y & 0x2bf);
            for (int r = 0; r < 3; r = r + 1) {
                t ^= (x | u) ^ x & 0xe2;
                x += Integer.reverseBytes(x) ^ u;
            }
            y = u - ((t ^ t) - seed * t);
            // Clearing the sign bit keeps idx non-negative, so idx % 15 falls in 0 to 14. A
            // negative remainder would index outside the array.
            int idx = (Integer.rotateLeft(t, 18) ^ x ^ y) & 0x7FFFFFFF;
            buckets[idx % 15] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last position i among the first 32 elements where a value mixed from the running
     * state equals target, or -1 if none does. The state is seeded from seed ^ target. The test
     * never compares target with arr[i], so the result is not a plain search for target in arr.
     */
    public int indexOfMixed(int[] arr, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverse(s);
        int y = 968258799;
        int x = reversed ^ 0x39b674ef;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i = i + 1) {
            int v = arr[i];
            for (int r = 0; r < 2; r = r + 1) {
                y -= (Integer.highestOneBit(x) ^ x) - (Integer.lowestOneBit(seed) ^ x);
                int mirrored = Integer.reverse(s) ^ s;
                x = Integer.rotateLeft(x, s & 0x1f) ^ mirrored;
            }
            x -= Integer.rotateRight(x, y & 0x1f);
            y = (y ^ y + y + (Integer.bitCount(seed) ^ s)) - (x - x + (x - seed));
            // s changes only here, by doubling. After 32 doublings its starting bits have all
            // shifted out, so for the last of 32 elements s is 0.
            s += s;
            // A later match overwrites result, so the last matching position wins.
            if ((Integer.rotateLeft(y, 6) + x ^ s) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Same shape as selectionSortMixed with a different register schedule: each element is mixed
     * into out[i], then out is selection-sorted in place, descending when desc is set.
     */
    public int[] selectionSortSeeded(int[] arr, boolean desc) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int y = 968258378;
        int x = bits ^ 0x39b6734a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = arr[i];
            int t = y + ((x << (y & 0x1f)) - (Integer.reverseBytes(x) ^ s));
            // Signed test on a product that can wrap, so large x + s can land on either side.
            if ((x + s) * 9 >= 11) {
                y = (t + (t * t ^ Integer.rotateLeft(x, t & 0x1f)) + x) * 881;
            } else {
                y = t - (t - v ^ x - seed);
            }
            s = s ^ ((y | s) ^ y & 0x152 ^ (y + v) * 69) ^ y - v;
            // y * x & 3 parses as (y * x) & 3; values 2 and 3 share the default branch.
            switch (y * x & 3) {
                case 0:
                    x = (y | s) ^ y & 0x17c;
                    break;
                case 1:
                    y -= (s | x) ^ s & 0x114;
                    break;
                default:
                    y = x - y ^ (x ^ s);
                    break;
            }
            out[i] = Integer.rotateLeft(y, 18) - x ^ s;
        }
        for (int a = 0; a < n; a = a + 1) {
            int best = a;
            int b = a + 1;
            while (b < n) {
                boolean swap = desc ? (out[b] > out[best]) : (out[b] < out[best]);
                if (swap) {
                    best = b;
                }
                b = b + 1;
            }
            int t = out[a];
            out[a] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Builds one printable character per input character, visiting the first 64 from last to
     * first. The output length always equals the capped input length, and null gives "".
     */
    public String mixString(String s) {
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 968258335;
        int z = swapped ^ 0x39b6731f;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            int[] parts = new int[3];
            char c = src.charAt(n - 1 - i);
            parts[0] = Integer.rotateRight(x, y & 0x1f);
            parts[1] = Integer.rotateLeft(y, seed & 0x1f);
            parts[2] = (x + c) * 277;
            for (int k = 0; k < 3; k = k + 1) {
                int part = parts[k];
            }
            y = Integer.rotateRight(y, seed & 0x1f) ^ y;
            for (int k = 4; k > 0; k = k - 1) {
                // Rounds run from k = 4 down to 1. Integer.reverse(k) moves k's bits to the top of
                // the word; for example, reverse(1) is 0x80000000.
                y -= ((y | y) ^ y & 0x182) - ((y | z) ^ y & 0x39e ^ Integer.reverse(k));
            }
            x = (Integer.reverseBytes(seed) ^ z) + (y - z);
            // printable output: 64 characters starting at ' '
            sb.append((char) (((Integer.rotateLeft(y, 11) ^ x ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 cells in each of up to 16 rows, skipping null rows, into h, x and y. It packs
     * them into a long the same way as hashMatrix. With no cells, the result comes from seed
     * alone.
     */
    public long hashRows(int[][] rows) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int y = 968258359;
        int x = swapped ^ 0x39b67337;
        int n1 = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n1; r = r + 1) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int n2 = Math.min(row.length, 16);
            for (int c = 0; c < n2; c = c + 1) {
                int[] steps = new int[2];
                int me = rows[r][c];
                // + and - bind tighter than ^, so the right side is (h - seed) ^ (h + seed).
                h -= h - seed ^ h + seed;
                y = h * x;
                int t = x - ((y >> (seed & 0x1f)) - Integer.rotateLeft(h, y & 0x1f));
                x = (Integer.reverse(seed) ^ t) + t * seed;
                steps[0] = Integer.rotateLeft(y, h & 0x1f);
                // | and & bind before ^, so this is (me | h) ^ (h & 8).
                steps[1] = (me | h) ^ h & 8;
                for (int k = 0; k < 2; k = k + 1) {
                    y += Integer.rotateRight(y, steps[k] & 0x1f);
                }
                for (int k = 0; k < 3; k = k + 1) {
                    int sh = h & 0x1f;
                    // x is overwritten on each of the three passes, so only the last pass's value
                    // survives. h, however, accumulates across all three.
                    x = Integer.rotateLeft(y, sh) - (y << (seed & 0x1f));
                    h += Integer.rotateLeft(h, sh);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 19) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces min(seedVal, 64) longs, or an empty list for zero or negative seedVal. steps counts
     * down from len - 1 to 0 and is folded into s; seedVal = 3 gives steps 2, 1, 0. Each element
     * therefore also depends on how many elements remain.
     */
    public List<Long> mixSequence(int seedVal) {
        int s = seed ^ seedVal;
        int swapped = Integer.reverseBytes(s);
        int y = 968258379;
        int x = swapped ^ 0x39b6734b;
        List<Long> out = new ArrayList<Long>();
        int len = (seedVal < 0) ? 0 : Math.min(64, seedVal);
        for (int i = 0; i < len; i = i + 1) {
            int steps = len - 1 - i;
            if ((x ^ y) == 0) {
                Integer.highestOneBit(s);
            } else {
                y ^= Integer.rotateRight(y, x & 0x1f);
            }
            int t = y ^ seed;
            // t * y & 3 is (t * y) & 3; values 2 and 3 both take the default branch.
            switch (t * y & 3) {
                case 0:
                    y -= t + y;
                    break;
                case 1:
                    s += (t | seed) ^ t & 0x40 ^ t >>> (seed & 0x1f);
                    break;
                default:
                    y += t ^ s;
                    break;
            }
            x = (Integer.highestOneBit(seed) ^ s ^ Integer.rotateLeft(t, seed & 0x1f)) + t;
            s -= (steps | s) ^ s & 0x388;
            // Same packing as the matrix hashes: the mix goes in the high 32 bits and y, unsigned,
            // in the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 24) + x ^ s) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Per byte, applies four masking rounds to t, updates y and s, then runs four conditional
     * rounds on x. The output keeps one low byte per input byte, up to 32.
     */
    public byte[] mixBytesRound(byte[] input, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int y = 968258301;
        int x = bits ^ 0x39b672fd;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i = i + 1) {
            byte b = input[i];
            int t = s - (y - x + (x + seed));
            Integer.reverse(seed);
            Integer.rotateRight(y, b & 0x1f);
            for (int r = 0; r < 4; r = r + 1) {
                t = (t | x) ^ x & 0x331;
            }
            y += seed + y + y * x;
            s = t ^ (Integer.lowestOneBit(t) ^ x);
            for (int p = 4; p > 0; p = p - 1) {
                // p runs from 4 down to 1. The second branch runs only when rotating s by the low
                // five bits of seed gives exactly p.
                if (Integer.rotateLeft(s, seed & 0x1f) != p) {
                    x -= x * s - (y - seed);
                } else {
                    x += Integer.highestOneBit(x) ^ x;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(y, 18) + x ^ s);
        }
        return out;
    }

    public int mixScalar(int a) {
        int s = seed ^ a;
        int x = Integer.reverseBytes(s) ^ 0x39b672f5;
        int y = Integer.lowestOneBit(a) ^ x ^ 968258293 << (x & 0x1f) ^ 0x39b672f5;
        for (int i = 0; i < 4; i = i + 1) {
            // y + (s - y) is s, so this sets y to s before s is updated.
            y += s - y;
            s += y * x ^ (Integer.lowestOneBit(y) ^ y);
        }
        // s ^ (s ^ s) is s, and (x | x) ^ x & 0xd5 is x with bits 0xd5 cleared.
        int z = (s ^ (s ^ s)) + (Integer.reverse(y) ^ y) + ((x | x) ^ x & 0xd5);
        return Integer.rotateLeft(y, 29) - x ^ z;
    }

    /**
     * Per byte, chooses one of two ways to form u from s, seed and x. It then runs three rounds
     * that fold in the sign-extended input byte b and emits the low byte of the mix. s and y carry
     * across bytes.
     */
    public byte[] mixByteStream(byte[] input, int salt) {
        int s = salt ^ seed;
        int swapped = Integer.reverseBytes(s);
        int y = 968258327;
        int x = swapped ^ 0x39b67317;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte b = input[i];
            int low = Integer.lowestOneBit(s) ^ x;
            int t = y ^ low + (s + seed);
            int u;
            // For example, s = 10 and seed = 3 give 7 <= 10 and take the first branch. The
            // subtraction can wrap, so the branch is not simply the sign of seed.
            if (s - seed <= s) {
                int w = t + ((Integer.reverseBytes(s) ^ s) + (Integer.bitCount(s) ^ x));
                u = w ^ (Integer.rotateRight(x, seed & 0x1f) ^ s * w);
            } else {
                u = t - (t + s);
            }
            int v = s + ((u + seed) * 337 + (u + seed) * 529);
            y = Integer.bitCount(v) ^ x;
            for (int k = 0; k < 3; k = k + 1) {
                // y * b uses b as a signed value from -128 to 127.
                v -= y * b - (v + v);
                y -= v + v;
            }
            s = v ^ y >>> (seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(y, 8) - x ^ s);
        }
        return out;
    }

    /**
     * Like charHistogram but with 13 buckets, and each character adds to one bucket picked by the
     * mixed state. Here salt is a local working register.
     */
    public int[] charBuckets(String input) {
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 968258256;
        int salt = reversed ^ 0x39b672d0;
        int[] hist = new int[13];
        for (int i = 0; i < len; i = i + 1) {
            char c = s.charAt(len - 1 - i);
            int m;
            // The low two bits of the wrapped product select the branch; values 2 and 3 take the
            // default.
            switch ((y + x) * 971 & 3) {
                case 0:
                    m = y ^ c + y;
                    break;
                case 1:
                    m = y - (salt + y - (salt + salt) * 845);
                    break;
                default:
                    m = y + ((x >>> (seed & 0x1f)) + (y << (y & 0x1f)));
                    break;
            }
            salt -= (salt | salt) ^ salt & 0x26e;
            y = (m ^ (x - x ^ ((x | m) ^ x & 0x56))) - (Integer.bitCount(x) ^ x);
            int bkt = ((Integer.rotateLeft(y, 4) - salt ^ x) & 0x7FFFFFFF) % 13;
            // Step 669 clears bits 0x26e, including bit 1, and salt changes nowhere else. So (salt
            // & 3) + 1 is 1 or 2, and every character adds the same amount.
            hist[bkt] += (salt & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows, and packs y, x and s into a long. A null or
     * empty grid gives a value fixed by seed alone.
     */
    public long hashGrid(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int y = 968258400;
        int x = reversed ^ 0x39b67360;
        int n1 = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n1; r = r + 1) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int n2 = Math.min(row.length, 16);
            for (int c = 0; c < n2; c = c + 1) {
                int v = grid[r][c];
                // s is rebuilt from y and the cell on each step, so its earlier value never
                // carries into the next cell.
                s = y - v;
                for (int j = 2; j > 0; j = j - 1) {
                    if (((x | j) ^ x & 0x2c1) <= y) {
                        y += y - s;
                    } else {
                        s ^= x * y ^ Integer.rotateLeft(y, y & 0x1f);
                    }
                }
                int t = x + Integer.rotateLeft(y, v & 0x1f);
                y = y & 0x32d ^ (y | t);
                x = t + ((v | y) ^ y & 0x2d7);
            }
        }
        return (long) (Integer.rotateLeft(y, 8) - x ^ s) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns a new insertion-ordered map, visiting entries in the input map's own iteration
     * order. Each key becomes prefix + key + a hex suffix from the mixed state. The state carries
     * across entries, so a key's suffix depends on the keys before it. A null map gives an empty
     * map and a null prefix counts as "". String.valueOf turns null keys and values into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 968258001;
        int z = bits ^ 0x39b671d1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = z ^ x - kh;
            for (int i = 0; i < 2; i = i + 1) {
                int t = w + ((w + w) * 381 + ((y | kh) ^ y & 0x18));
                w = t - (((y | seed) ^ y & 0xe4) - (x + seed) * 79);
            }
            // y is altered here only when the wrapped product is exactly 16.
            if ((x + y) * 685 == 16) {
                y ^= (y << (seed & 0x1f)) - y * w;
            }
            x -= x >>> (y & 0x1f);
            int t = (w + x) * 917 ^ Integer.rotateLeft(w, w & 0x1f);
            y = t ^ t >>> (t & 0x1f);
            z = w ^ ((w | x) ^ w & 0x241);
            // toHexString gives the unsigned hex form without leading zeros, 1 to 8 characters. If
            // two entries produce the same output key, the later value replaces the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 19) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in forward order, into a list. A cut follows a character when
     * bits 1 and 2 of the mix are both 0. Segments are never empty, and joining them gives the
     * capped input.
     */
    public List<String> splitList(String input) {
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 968258145;
        int z = reversed ^ 0x39b67261;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char c = s.charAt(i);
            int sq = x * x;
            if (sq >= z) {
                y = z - c - Integer.rotateRight(x, x & 0x1f);
            } else {
                x = x + seed + sq;
            }
            int t = y + (((x | z) ^ x & 0x398) + (z ^ x));
            z -= (t + x) * 145 ^ x >> (z & 0x1f);
            for (int k = 0; k < 2; k = k + 1) {
                t += x - seed - Integer.rotateLeft(t, x & 0x1f);
            }
            y = t - (x - seed);
            cur.append(c);
            boolean cut = ((Integer.rotateLeft(y, 26) - z ^ x) & 6) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int mixRound(int a) {
        int s = seed ^ a;
        int bits = Integer.bitCount(s);
        int y = 968257944;
        int x = bits ^ 0x39b67198;
        // The branch is chosen by bits 24 and 25 of x, brought down by the rotation.
        switch (Integer.rotateRight(x, 24) & 3) {
            case 0:
                s += x + x;
                break;
            case 1:
                s ^= (x + s) * 997;
                break;
            case 2:
                s = Integer.rotateRight(s, seed & 0x1f) + (x ^ a);
                break;
            default:
                y = 968257944 + (seed ^ s);
                break;
        }
        // s ^ (seed ^ s) equals seed, so t is seed whichever case ran above.
        int t = s ^ (seed ^ s);
        int u = t ^ x * t - (t ^ a);
        int w = x + Integer.rotateLeft(x, x & 0x1f);
        int v = u ^ (w ^ Integer.lowestOneBit(w)) + ((u | u) ^ u & 0x10);
        int rotated = Integer.rotateLeft(v, a & 0x1f);
        return v ^ Integer.rotateLeft(y, 8) + rotated;
    }

    /**
     * Builds one printable character per input character, over the first 64 in forward order. x, y
     * and z carry across characters, so each output character depends on all earlier input
     * characters.
     */
    public String mixText(String input) {
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 968258278;
        int z = reversed ^ 0x39b672e6;
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char c = s.charAt(i);
            int t = z + (y >>> (z & 0x1f) ^ x << (seed & 0x1f));
            // The left side is t with bits 0x163 cleared; the else branch runs only when that
            // equals 11.
            if (((t | t) ^ t & 0x163) != 11) {
                y += Integer.rotateLeft(y, x & 0x1f) ^ (t ^ c);
                x = t << (t & 0x1f);
            } else {
                t = x ^ seed ^ seed * y;
            }
            x -= y + t ^ (seed ^ y);
            int sh = y & 0x1f;
            switch (Integer.rotateRight(x, sh) & 3) {
                case 0:
                    x ^= (t ^ y) + (y + x) * 449;
                    break;
                case 1:
                    x -= c * y + (t + t);
                    break;
                default:
                    Integer.lowestOneBit(c);
                    break;
            }
            int dbl = y + y;
            z = Integer.rotateRight(x, sh) + dbl;
            y = z + z - (z + x);
            // Masking to 0x3f and adding 32 keeps each character between ' ' (32) and '_' (95).
            res.append((char) (((Integer.rotateLeft(y, 1) + z ^ x) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Mixes a, b and seed through four rounds and one branch into y, m, u and v. It returns the
     * gcd of |a| and |b| offset by low bytes of v and y, xored with a final mix.
     */
    public long gcdLong(int a, int b) {
        int s = a ^ b ^ seed;
        int reversed = Integer.reverse(s);
        int y = 968258541;
        int m = ((reversed ^ 0x39b673ed) - ((s | 0x39b673ed) ^ s & 0x205)) * seed;
        for (int i = 0; i < 4; i = i + 1) {
            int t = (s >>> (a & 0x1f)) + (y ^ Integer.reverseBytes(seed));
            y = t - (m * s - m * t);
        }
        int prod = y * m;
        if (prod < s) {
            s = (y << (m & 0x1f)) + prod;
            m += m;
        } else {
            y -= s * y + (y - s);
        }
        int u = m - (m - seed + (seed + m) * 783);
        int v = s - (y + y ^ u + y);
        // Each offset is at least 1, so both operands are positive. For example, a = 0 with v &
        // 0xff = 4 gives ga = 5.
        long ga = Math.abs((long) a) + (v & 0xff) + 1L;
        long gb = Math.abs((long) b) + (y & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (v ^ Integer.rotateLeft(y, 22) ^ u);
    }

    /**
     * Returns each of the first 32 values multiplied by an integer factor from 1 to 128 and
     * divided by |x| + 1. Zero stays zero with its sign, NaN stays NaN and infinities keep their
     * sign. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int y = 968258904;
        int x = swapped ^ 0x39b67558;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            // low 32 bits of the value's IEEE representation
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = y - ((Integer.reverse(seed) ^ x) + (x + s)) + (x - x);
            int w = s ^ bits;
            y = t ^ w + w;
            for (int k = 0; k < 4; k = k + 1) {
                int q = y + s * x;
                y = s << (q & 0x1f) ^ (Integer.reverse(s) ^ q);
            }
            int[] parts = {bits * x, y - x};
            for (int k = 0; k < 2; k = k + 1) {
                s ^= y - parts[k] ^ seed * y;
            }
            // x is cast to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). x is never reassigned in the loop, so every element
            // shares the divisor |x| + 1 fixed by seed.
            out[i] = input[i] * (((Integer.rotateLeft(y, 1) ^ s ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Like splitMixed, visits the first 64 characters last to first and returns reversed,
     * non-empty segments. Here a cut follows a character when bits 0 and 2 of q are both 0.
     */
    public String[] splitTokens(String input) {
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 968258349;
        int z = reversed ^ 0x39b6732d;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char c = s.charAt(len - 1 - i);
            int t = x ^ ((y | seed) ^ y & 0x24d) + (y + seed) * 705;
            int u = t - (((t | z) ^ t & 0x30e) - ((seed | t) ^ t & 0x1c8));
            int dbl = z + z;
            int w = u - ((u + z) * 585 ^ dbl);
            x = w ^ Integer.rotateRight(w, y & 0x1f);
            z += dbl;
            y = (y + x) * 169;
            cur.append(c);
            int q = Integer.rotateLeft(y, 7) ^ x ^ z;
            if ((q & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public byte[] mixBytesSeeded(byte[] input, int salt) {
        int s = salt ^ seed;
        int x = 0x39b67193 ^ Integer.bitCount(s);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte b = input[i];
            int t = x - s;
            // x - x is 0, and nothing else in the loop changes x. So x is 0 from here on, and the
            // next byte starts with t = -s.
            x -= x;
            // >>= is an arithmetic shift, so s keeps its sign.
            s >>= t & 0x1f;
            for (int k = 0; k < 3; k = k + 1) {
                if (s - x >= x) {
                    t = (x + s) * 981 ^ x * b;
                } else {
                    s -= Integer.reverseBytes(x) ^ x;
                }
            }
            // t ^ t is 0, so z and z + z are 0.
            int z = t ^ t;
            out[i] = (byte) (Integer.rotateLeft(t - (z + z), 6) ^ s ^ x);
        }
        return out;
    }

    /**
     * Builds one printable character per input character, over the first 64 in forward order. The
     * input character sets x directly through x = z ^ c.
     */
    public String mixChars(String input) {
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 968258498;
        int z = bits ^ 0x39b673c2;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char c = s.charAt(i);
            int t = y + (Integer.reverseBytes(seed) ^ x ^ (Integer.highestOneBit(x) ^ z));
            // (t - z) & 3 is always between 0 and 3, so the default branch is never reached.
            switch (t - z & 3) {
                case 0:
                    z ^= (t ^ z) + (x + z) * 889;
                    break;
                case 1:
                    z = x * c;
                    break;
                case 2:
                    x ^= (z | z) ^ z & 0x27a;
                    break;
                case 3:
                    z = (t + t) * 923 + (x << (seed & 0x1f));
                    break;
                default:
                    z += t >>> (x & 0x1f);
                    break;
            }
            Integer.rotateRight(x, c & 0x1f);
            x = z ^ c;
            y = (x << (seed & 0x1f)) - x;
            out.append((char) (((Integer.rotateLeft(y, 23) ^ x ^ z) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixValue(int x) {
        int s = seed ^ x;
        int bits = Integer.bitCount(s);
        int y = 968258293;
        int z = bits ^ 0x39b672f5;
        int t = s ^ (Integer.reverse(seed) ^ s ^ z + z);
        Integer.reverseBytes(z);
        for (int i = 0; i < 2; i = i + 1) {
            y = z - y + (z - seed);
        }
        int u = y - (Integer.rotateLeft(y, z & 0x1f) + Integer.rotateLeft(t, y & 0x1f));
        // r runs 1 then 0, so the second pass shifts u left by 0, which leaves it unchanged.
        for (int r = 1; r >= 0; r = r - 1) {
            z += Integer.rotateLeft(u, seed & 0x1f);
            u -= Integer.rotateLeft(u, z & 0x1f) ^ u << (r & 0x1f);
        }
        int v = z - ((z | u) ^ z & 0x1a5);
        int w = t - (x ^ v);
        return w ^ Integer.rotateLeft(u, 18) - (u * u ^ (w + u) * 741 ^ v);
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix from "0" to "1f" taken from the
     * mixed state. Equal strings at different positions can therefore land under different keys.
     * Null entries hash as 0 and use an empty base. Keys keep first-seen order, and only the first
     * 32 entries are read.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int y = 968258088;
        int x = reversed ^ 0x39b67228;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i = i + 1) {
            String str = input[i];
            int h = str == null ? 0 : str.hashCode();
            int t = s ^ x + seed ^ (h ^ y) - (y ^ y);
            y = (x ^ seed) + (t + seed);
            s = t + (Integer.reverseBytes(seed) ^ y ^ x);
            Integer.bitCount(x);
            for (int k = 0; k < 4; k = k + 1) {
                s += seed * y ^ s << (s & 0x1f);
            }
            x += y * y;
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 8) - x ^ s) & 0x1f);
            Integer c = counts.get(key);
            // An absent key starts at 1; a repeated key increments its existing count.
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

}
