/*
 * Turns ints, int pairs, strings, long and byte arrays and counts into scrambled values, using the
 * public seed and fixed constants. Each method starts its own local accumulators from seed, so
 * calls share no state and can run in any order, but any change to seed changes every later
 * result. Null inputs act as empty, strings are capped at 64 characters and arrays at 32 elements.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.IntHasher;

public final class HashMixer {
    /**
     * Public and mutable. Every method reads it and none writes it, so assigning a new value
     * changes all later outputs.
     */
    public int seed = 44970;
    /**
     * Set once in the constructor. None of the methods in this class read it.
     */
    public final long salt;

    public HashMixer() {
        salt = 348754571L;
    }

    /**
     * count is clamped to 0..64, so -5 yields an empty list and 100 yields 64 values. count is
     * also folded into mix, so the lists for counts 3 and 4 need not share a prefix.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int next = mix + (348755208 + mix) * 715;
            int product = seed * next;
            mix = next ^ product;
            // Shift binds tighter than ^, and & tighter than ^. The varying int fills the high 32
            // bits, and the low 32 bits of every element hold the same constant.
            out.add((long) (product ^ (Integer.rotateLeft(348755208, 30) ^ mix)) << 32 ^ 348755208 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, so joining the chunks gives
     * that prefix reversed. For "abc" the chunks join to "cba". Null or empty input gives an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755070;
        int pol = bits ^ 0x14c9947e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int twice = state + state;
            int t = pol - (state - pol - twice * 885);
            // t * state may overflow, so this branch is not a plain sign test.
            if (t * state > t) {
                t = t - (t + t) - twice * 787;
            } else {
                state -= seed ^ t;
            }
            int u = acc ^ (state ^ t);
            int cur = seed;
            pol = t - (u + cur) * 349;
            acc = u ^ (cur + state) * 349;
            state = pol - state;
            sb.append(raw);
            if (((Integer.rotateLeft(acc, 12) ^ state ^ pol) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int mixInt(int v) {
        int acc = seed ^ v;
        int rev = Integer.reverse(acc);
        int pol = 348754680;
        int mode = rev ^ 0x14c992f8;
        int state = seed;
        // seed's low five bits pick which 2-bit field of mode becomes the selector, so sel is
        // always in 0..3.
        int sel = mode >>> (state & 0x1f) & 3;
        if (sel != 0) {
            int t;
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        mode ^= acc * 348754680;
                    } else {
                        mode += (0x14c992f8 | v) ^ 0x268 ^ mode - v;
                    }
                } else {
                    t = mode - 348754680 ^ ((0x14c992f8 | v) ^ 0x90);
                    pol = 348754680 - t;
                }
            } else {
                t = Integer.rotateRight(mode, 24);
                pol = 348754680 - t;
            }
        } else {
            acc = acc & 0x6f ^ (acc | acc) ^ (state + acc) * 149;
        }
        // Masking to five bits keeps the shift count in 0..31, the range Java honours for int
        // shifts.
        int shift = mode & 0x1f;
        int shifted = acc >> shift;
        int r = Integer.rotateLeft(pol, v & 0x1f) ^ shifted;
        int w = Integer.rotateRight(mode, shift) - (mode ^ r);
        int q = r - (r + v) * 577;
        // Four rounds fold acc and v into w. q is fixed before the loop and only joins at the
        // return.
        for (int k = 0; k < 4; k++) {
            int t = w + (acc + v - ((w | q) ^ w & 0x3d));
            w = t & 0x8e ^ (seed | t);
        }
        return Integer.rotateLeft(q, 29) ^ acc ^ w;
    }

    /**
     * The result has min(length, 32) elements taken from the seed-driven state sequence, then
     * sorted. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int pol = Integer.bitCount(state) ^ 0x14c99569;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                // pol does not change inside this loop, so all three rounds take the same branch.
                // pol >>> 9 > pol holds only when pol is negative. The add branch then adds the
                // same amount three times, and three XORs with one constant equal a single XOR.
                if (pol >>> 9 > pol) {
                    state += Integer.rotateRight(348755305, pol & 0x1f) - (pol << 9);
                } else {
                    state ^= 0x29932ad2;
                }
            }
            pol ^= (pol + pol) * 443;
            int t = state - ((348755305 + state) * 833 - 1578460433);
            state = t - Integer.rotateRight(t, seed & 0x1f);
            b[i] = Integer.rotateLeft(348755305, 28) + pol ^ state;
        }
        // Selection sort: each pass finds the smallest (or largest when descending) element in
        // i..n-1 and swaps it into i. Strict comparison keeps the first of equal values. For
        // [3,1,2] ascending the passes give [1,3,2], then [1,2,3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean p = descending ? b[j] > b[best] : b[j] < b[best];
                if (p) best = j;
            }
            int tmp = b[i];
            b[i] = b[best];
            b[best] = tmp;
        }
        return b;
    }

    /**
     * Spreads the first min(length, 64) characters over 15 buckets. Each character adds a weight
     * of 1 to 4, so the bucket total lies between limit and 4 * limit.
     */
    public int[] charHistogram(String s) {
        int pol = Integer.reverse(seed) ^ 0x14c99506;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(i);
            int d = 348755206 - pol;
            int acc = d + ((348755206 >>> (seed & 0x1f)) + Integer.rotateRight(d, d & 0x1f));
            int next = pol - -790056916;
            int left = 1;
            // left starts at 1, so the body runs exactly once with k = 0.
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (pol - -1138812122 == k) {
                    acc = acc * acc - (348755206 << (acc & 0x1f));
                } else {
                    acc += next - k - acc * acc;
                }
                left = k;
            }
            if ((acc + raw) * 381 <= 26) {
                Integer.reverse(raw);
                pol = next;
            } else {
                pol = 348755206 - next ^ next;
            }
            // Clearing the sign bit makes the remainder fall in 0..14. The weight (pol & 3) + 1
            // lies in 1..4.
            h[(((pol | pol) ^ pol & 0x34f ^ Integer.rotateLeft(348755206, 7) - pol) & 0x7fffffff) % 15] += (pol & 3) + 1;
        }
        return h;
    }

    public int combineInts(int a, int b) {
        int[] parts = new int[4];
        int mix = b ^ a ^ seed;
        int rb = Integer.reverseBytes(mix);
        int acc = 348755490;
        int pol = rb ^ 0x14c99622;
        parts[0] = (pol | pol) ^ pol & 0x16f;
        parts[1] = seed ^ pol;
        parts[2] = (mix | a) ^ mix & 0x48;
        parts[3] = pol >> 2;
        // pol becomes its own value times all four parts, with int overflow wrapping.
        for (int k = 0; k < 4; k++) {
            pol *= parts[k];
        }
        int u = mix ^ pol * a;
        int w = pol + ((u + u) * 239 + ((0x14c99622 | a) ^ 0x22));
        int sel = u * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 348755490 - (sel != 2 ? Integer.rotateLeft(u, w & 0x1f) - w * a : Integer.bitCount(a) ^ u);
            } else {
                w ^= 348755490 + a;
            }
        } else {
            w -= w >> (u & 0x1f);
        }
        // Subtraction binds tighter than ^, and acc - acc is zero, so this is acc ^
        // -(lowestOneBit(a) ^ u).
        int p = acc ^ acc - acc - (Integer.lowestOneBit(a) ^ u);
        int q = u ^ Integer.rotateLeft(p, p & 0x1f);
        return Integer.rotateLeft(p, 11) - w ^ q;
    }

    /**
     * acc, pol and state carry over from element to element, so each output depends on its own
     * value and every earlier one. Changing values[0] can change every result.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348754957;
        int pol = bits ^ 0x14c9940d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + (Integer.rotateRight(acc, state & 0x1f) ^ acc * v);
            acc = acc - (v + t) * 451 ^ pol + t;
            int cur = seed;
            int u = t ^ pol + t + (t - cur);
            pol += u - acc + (pol >> (acc & 0x1f));
            state = u ^ (acc >>> (cur & 0x1f)) - ((pol | u) ^ pol & 0x39b);
            res[i] = Integer.rotateLeft(acc, 24) + pol ^ state;
        }
        return res;
    }

    /**
     * Reads the first n elements from last to first. Keys are hash buckets 0..9, which the TreeMap
     * returns in ascending order. Each list holds transformed values v ^ pol, not the originals,
     * in processing order. The lists hold n entries in all.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int rev = Integer.reverse(seed);
        int acc = 348754762;
        int pol = rev ^ 0x14c9934a;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int t = (acc | v) ^ acc & 0xe1;
            int sel = acc - v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc += pol - seed + (pol + acc);
                    } else {
                        t = (t + seed) * 707;
                    }
                } else {
                    pol += (acc + acc) * 997;
                }
            } else {
                pol -= Integer.lowestOneBit(v) ^ pol ^ ((seed | pol) ^ pol & 0x2b2);
            }
            int u = t + (Integer.reverseBytes(v) ^ acc);
            int sum = pol + v;
            int shift = v & 0x1f;
            acc += sum * 723 - (acc >> shift);
            int w = u - ((Integer.lowestOneBit(acc) ^ acc) + (u >> shift));
            pol ^= sum ^ w * w;
            int h = ((w ^ Integer.rotateLeft(acc, 3) + pol) & 0x7fffffff) % 10;
            // computeIfAbsent creates a bucket's list the first time its key appears.
            List<Integer> ls = out.computeIfAbsent(h, key -> new ArrayList<>());
            ls.add(v ^ pol);
        }
        return out;
    }

    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 348755208;
        int pol = bits ^ 0x14c99508;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mix += Integer.highestOneBit(seed) ^ mix;
            // Since c is a char in 0..65535, this holds only when c is 0 or when acc + c wraps
            // past Integer.MAX_VALUE.
            if (acc + c <= acc) {
                // pol - pol cancels, so mix grows by (seed | pol) ^ (pol & 0x26).
                mix -= pol - pol - ((seed | pol) ^ pol & 0x26);
                pol += Integer.reverse(c) ^ acc ^ (pol + mix) * 805;
            } else {
                acc ^= Integer.rotateLeft(pol, mix & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            int shift = mix & 0x1f;
            int t = acc + ((mix + acc) * 905 - Integer.rotateLeft(pol, shift));
            acc = Integer.rotateRight(t, t & 0x1f) - (mix << shift);
        }
        return Integer.rotateLeft(acc, 14) ^ mix ^ pol;
    }

    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int rb = Integer.reverseBytes(v);
        int acc = 348755336;
        int pol = rb ^ 0x14c99588;
        int left = 2;
        // Runs twice, with k = 1 and then k = 0. The test depends only on v, which does not
        // change, so both rounds take the same branch. The first branch sets pol to the same value
        // twice, and the second adds to it twice.
        while (true) {
            int k = left - 1;
            if (left <= 0) {
                break;
            }
            if ((Integer.highestOneBit(348755336) ^ 0x14c99588) >= v) {
                pol = (v | 0x14c99588) ^ v & 0x36c;
            } else {
                pol += (Integer.reverseBytes(348755336) ^ pol) - (v + 348755336);
            }
            left = k;
        }
        int t = v ^ (pol + pol) * 973;
        int u = (t + 348755336) * 553 - ((seed | 0x14c99588) ^ 0x108);
        Integer.lowestOneBit(t);
        // Two rounds fold t into acc, using acc's own low five bits as the shift.
        for (int i = 0; i < 2; i++) {
            acc ^= (t >> (acc & 0x1f)) - (Integer.lowestOneBit(t) ^ t);
        }
        int w = acc + (t - u);
        return Integer.rotateRight(w, t & 0x1f) - ((u | u) ^ u & 0x6c) ^ Integer.rotateLeft(w, 31) - u;
    }

    /**
     * Walks the first min(length, 32) slots from last to first, updating acc, pol and state in
     * each round.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755032;
        int pol = rev ^ 0x14c99458;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = acc - (state >> (seed & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc));
            int u = state + (state - seed - Integer.rotateRight(state, t & 0x1f));
            acc = t + (Integer.reverseBytes(t) ^ pol);
            state = u ^ acc + pol;
            int cur = seed;
            if ((acc + cur) * 305 != acc) {
                int w = pol - (acc ^ acc);
                pol = w - (((cur | w) ^ w & 0x297) - Integer.rotateLeft(w, state & 0x1f));
            } else {
                acc ^= pol >> (cur & 0x1f) ^ ((pol | acc) ^ pol & 0xd4);
            }
        }
        // acc is zero-extended, so the low 32 bits of the result equal acc exactly, and the mixed
        // int fills the high 32 bits.
        return (long) (Integer.rotateLeft(acc, 22) - pol ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Output length is min(length, 32). Each output byte depends on the running t, key and seed.
     */
    public byte[] scrambleBytes(byte[] a, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int t = 348754863;
        int mask = bits ^ 0x14c993af;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            t ^= (t ^ h) - ((t | t) ^ t & 0xf);
            // mask ^ mask is zero, so m reduces to mask - (h ^ mask).
            int m = mask - ((mask ^ mask) + (h ^ mask));
            int left = 3;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                int u = t + (m + t);
                t = u + (((m | k) ^ m & 0x1c) - (u << (h & 0x1f)));
                left = k;
            }
            // After the first byte, mask stays at lowestOneBit(seed) ^ h for all remaining bytes.
            mask = Integer.lowestOneBit(seed) ^ h;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 25) + mask ^ h);
        }
        return out;
    }
}
