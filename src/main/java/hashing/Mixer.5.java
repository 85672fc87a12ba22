package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash119.IntegerMixer;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class Mixer {
    public final long salt = 29883875L;
    /**
     * Every method reads seed on each call and none writes a field. Results are therefore a
     * function of the arguments and the current seed only, and assigning seed changes all later
     * outputs.
     */
    public int seed = 985179;

    public int mixBits(int x) {
        int u = seed ^ x;
        int reversed = Integer.reverseBytes(u);
        int acc = 29884610;
        int t = reversed ^ 0x1c800c2;
        for (int i = 0; i < 3; i++) {
            acc ^= (u | t) ^ u & 0x22e;
        }
        Integer.rotateRight(u, acc & 31);
        int shift = x & 31;
        // Java uses only the low five bits of an int shift distance, so the & 31 masks used
        // throughout match the shift's own behaviour and keep distances in 0..31.
        int shifted = acc << shift;
        int mix = shifted + (x + shifted) * 721;
        int z = Integer.rotateLeft(acc, shift);
        for (int i = 0; i < 4; i++) {
            if (acc * mix < acc) z += (acc + mix) * 961;
            else acc ^= z << (seed & 31);
        }
        // + binds tighter than ^, so this returns mix ^ (rotateLeft(acc, 2) + z).
        return mix ^ Integer.rotateLeft(acc, 2) + z;
    }

    public List<Long> generateLongs(int n) {
        int u = seed ^ n;
        int reversed = Integer.reverse(u);
        int acc = 29884116;
        int k = reversed ^ 0x1c7fed4;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64. Negative n yields an empty list, and n above 64 yields 64
        // elements. n still feeds u, so n = 100 and n = 64 produce different values.
        int bound = Math.min(64, Math.max(0, n));
        for (int i = 0; i < bound; i++) {
            int t = u ^ u + k;
            for (int p = 0; p < 2; p++)  acc = (acc + k) * 773;
            int sel = (Integer.bitCount(seed) ^ acc) & 3;
            switch (sel) {
                case 0: acc = t * seed ^ (t + seed) * 307; break;
                case 1: k += acc * k - (t ^ Integer.reverseBytes(acc)); break;
                default: k = t ^ i; break;
            }
            u = acc * i;
            acc += acc >> (acc & 31);
            // Java precedence makes this ((rotateLeft(acc, 30) - k) ^ u) shifted into the high 32
            // bits, XORed with acc masked to its low 32 bits. The mask matters: without it a
            // negative acc would sign-extend and flip every high bit of the packed value.
            out.add((long) (Integer.rotateLeft(acc, 30) - k ^ u) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    public int combineBits(int a, int b) {
        int u = b ^ a ^ seed;
        int bits = Integer.bitCount(u);
        int acc = 29884140;
        int t = bits ^ 0x1c7feec;
        int v = u + (t - a ^ ((u | a) ^ u & 0x20d));
        int round = 2;
        do {
            if ((acc ^ acc) < t) acc += Integer.rotateLeft(v, acc & 31);
            else v ^= (t ^ round) + (acc >>> (t & 31));
        } while (--round > 0);
        int w = v - seed * v - (t - acc);
        int m = acc * w + (Integer.lowestOneBit(a) ^ w);
        if (w >> (m & 31) > a) {
            int lt = Integer.rotateLeft(acc, seed & 31);
            w = lt ^ ((lt | a) ^ lt & 0x24 ^ (Integer.reverse(acc) ^ m));
        } else acc ^= m;
        int r = w + (Integer.rotateRight(acc, w & 31) + (Integer.highestOneBit(a) ^ acc));
        return Integer.rotateLeft(acc, 24) ^ r ^ m;
    }

    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 29884058;
        int t = reversed ^ 0x1c7fe9a;
        // Null data is treated as empty. Only the first 32 elements are used; longer arrays are
        // truncated silently.
        int n = (data == null ? 0 : Math.min(data.length, 32));
        long[] out = new long[n];
        long sum = 0L;
        for (int x0 = 0; x0 < n; x0++) {
            int x = data[x0];
            int r = 3;
            do {
                if ((acc & 0x169 ^ (acc | seed)) != t)
                    acc -= state + acc;
                else
                    state = acc * r ^ t * seed;
            } while (--r > 0);
            acc = ((acc | state) ^ acc & 0x2e3) - (acc >> (seed & 31));
            state -= state * x + (acc ^ t);
            int w = t ^ (acc ^ acc);
            for (int k = 2; k >= 0; k--) {
                if ((state + k) * 135 != state) acc += Integer.bitCount(x) ^ acc;
                else w ^= ((state | state) ^ state & 0x83) - (Integer.bitCount(acc) ^ w);
            }
            t = w - acc * state;
            // sum is a running total, so out[x0] holds the sum of every packed value from index 0
            // through x0. Long addition wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 3) - t ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[x0] = sum;
        }
        return out;
    }

    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 29883898;
        int t = bits ^ 0x1c7fdfa;
        // A null string is treated as empty, and only the first 64 characters are read.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0. Chunks therefore come out in reverse
            // order with their characters reversed, and joining the result gives the first 64
            // characters backwards.
            char c = input.charAt(n - 1 - i);
            int sum = t + (state ^ acc);
            int w;
            if ((state + acc) * 993 != 8) {
                acc ^= (sum + state) * 313;
                w = (acc | c) ^ acc & 0x3c9;
            } else w = sum + ((Integer.reverseBytes(seed) ^ sum) + (sum + acc));
            t = w - (w + c) * 413;
            acc += Integer.reverseBytes(t) ^ acc ^ (Integer.reverse(state) ^ state);
            Integer.reverse(state);
            Integer.lowestOneBit(c);
            Integer.rotateRight(state, seed & 31);
            for (int e = 0; e < 4; e++) t ^= seed * state - Integer.rotateLeft(state, state & 31);
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 29) - t ^ state) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A chunk is only closed right after a character is appended, and the tail is only added
        // when non-empty, so no element is ever empty. Null or empty input gives an empty array.
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 29884541;
        int t = reversed ^ 0x1c8007d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as no prefix.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = acc - (t << (seed & 31) ^ ((acc | h) ^ acc & 0x1b2));
            state -= (state + seed) * 35;
            if ((u + state) * 863 > h) {
                t -= state << (u & 31);
                u ^= state - state ^ (u ^ t);
            } else state ^= (t | seed) ^ t & 0x15c;
            acc = u + ((state | seed) ^ state & 0x1f7);
            // The hex suffix depends on state carried across entries, so the same key gets a
            // different suffix at a different position in m's iteration order. If two generated
            // keys are equal, the later put replaces the earlier one. Output order follows m's
            // iteration order.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 20) + t ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 29884534;
        int t = bits ^ 0x1c80076;
        int lim2 = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[lim2];
        for (int x = 0; x < lim2; x++) {
            // Only the low 32 bits of the double's bit pattern are kept. For example, 1.0 and 2.0
            // both have all-zero low words, so they give the same low.
            int low = (int) Double.doubleToLongBits(arr[x]);
            state -= t - seed;
            int u = t + (acc - t);
            int sel = (u + u) * 179 & 3;
            switch (sel) {
                case 0: state += Integer.reverseBytes(acc) ^ acc; break;
                case 1: state -= (state ^ state) - ((acc | u) ^ acc & 0x102); break;
                case 2: state += ((state | acc) ^ state & 0xe9) + (u ^ u); break;
                default: acc ^= (Integer.highestOneBit(low) ^ state) + ((acc | state) ^ acc & 0x3be); break;
            }
            int p = state * u;
            t = u - (Integer.rotateLeft(state, low & 31) ^ p);
            acc -= (state + acc) * 507 - seed * t;
            // The multiplier is 1 to 128 and the divisor is at least 1, so no result is larger in
            // magnitude than 128 times its input. A zero input stays zero and NaN stays NaN. t is
            // cast to double before Math.abs because Math.abs(Integer.MIN_VALUE) on an int stays
            // negative, while as a double it is 2147483648.0.
            out[x] = arr[x] * (((Integer.rotateLeft(acc, 5) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int r = b ^ a ^ seed;
        int t = Integer.reverseBytes(r) ^ 0x1c7ff18;
        int u = r - (r - t);
        int p = (0x1c7ff18 | u) ^ u & 0x2f5;
        int v = t + (a ^ t ^ Integer.rotateRight(p, p & 31));
        int w = u + (p - seed);
        return Integer.lowestOneBit(v) ^ v ^ w + p ^ w ^ Integer.rotateLeft(p, 14) - v;
    }

    public int findLastMatch(int[] arr, int target) {
        int r = seed ^ target;
        int reversed = Integer.reverseBytes(r);
        int p = 29884204;
        int t = reversed ^ 0x1c7ff2c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = t + (((seed | p) ^ p & 0x129) + Integer.rotateLeft(r, p & 31));
            if (r + r >= p) {
                r ^= Integer.rotateRight(w, seed & 31) + (p + p) * 693;
                p ^= p ^ p;
            } else {
                w -= w ^ v;
            }
            for (int k = 0; k < 4; k++) {
                if (p + k <= k) {
                    r -= Integer.bitCount(seed) ^ p ^ r * v;
                } else p += Integer.rotateRight(p, seed & 31) - (p - p);
            }
            r -= (w + r) * 519;
            t = w ^ Integer.rotateLeft(p, p & 31) + ((w | r) ^ w & 0x286);
            if ((Integer.rotateLeft(p, 10) + t ^ r) == target) {
                // idx is overwritten on every match and the loop never exits early. The last
                // matching position among the first 32 elements is returned, or -1 if none match.
                // The test compares target with a value derived from the running state, not with
                // arr[i] itself.
                idx = i;
            }
        }
        return idx;
    }

    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 29884780;
        int t = reversed ^ 0x1c8016c;
        if (input == null) input = "";
        int lim = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int n3 = 0; n3 < lim; n3++) {
            char b = input.charAt(n3);
            int rr = 4;
            do {
                int u = state - (t * b - (state >> (state & 31)));
                state = u + (((u | rr) ^ u & 0x3a9) + (seed + acc) * 625);
            } while (--rr > 0);
            int low = Integer.lowestOneBit(acc) ^ t;
            t ^= state + low;
            acc = low ^ ((t | low) ^ t & 0x186);
            // The low six bits plus 0x20 give a char from 0x20 to 0x5F, i.e. space through
            // underscore. The output has exactly one char per character read, up to 64.
            sb.append((char) (((Integer.rotateLeft(acc, 27) + t ^ state) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    public int[] sortIntsOrdered(int[] arr, boolean desc) {
        int state = seed;
        int r = Integer.reverseBytes(state);
        int t = 29884315;
        r = r ^ 0x1c7ff9b;
        int p = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[p];
        for (int i = 0; i < p; i++) {
            int v = arr[i];
            int u;
            if ((t + v) * 637 < 4) {
                int rotated = Integer.rotateRight(t, t & 31);
                int shift = r & 31;
                state -= rotated - Integer.rotateLeft(r, shift);
                u = t ^ Integer.rotateLeft(r, shift);
            } else u = t - (r ^ state);
            t = (u & 0x396 ^ (u | seed)) - ((r | seed) ^ r & 0x4d) - (state + r ^ (state + seed) * 431)
                    + (Integer.reverseBytes(seed) ^ state);
            int w = r + (state - state ^ Integer.rotateRight(state, v & 31));
            int sel = (state + t) * 819 & 3;
            switch (sel) {
                case 0: state = v * w - seed * t; break;
                case 1: w ^= Integer.bitCount(v) ^ t; break;
                case 2: t = (state | state) ^ state & 0x2ac; break;
                case 3: w -= Integer.rotateRight(w, seed & 31) - (v + t) * 121; break;
                default: w = (t << (w & 31)) + (Integer.lowestOneBit(seed) ^ state); break;
            }
            r = w + (state + w);
            out[i] = Integer.rotateLeft(t, 17) - r ^ state;
        }
        // This is a selection sort over the derived values, not over the input values. desc
        // selects the largest remaining value, otherwise the smallest. At most 32 elements are
        // handled, so the quadratic cost is bounded.
        for (int i = 0; i < p; i++) {
            int minIdx = i;
            int j = i+1;
            while(true) {
                if (j >= p) {
                    break;
                }
                if (desc) {
                    if (!(out[j] > out[minIdx])) {
                        j++;
                        continue;
                    }
                } else {
                    if (!(out[j] < out[minIdx])) {
                        j++;
                        continue;
                    }
                }
                minIdx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    public int[] histogram10(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int p = 29884371;
        int t = reversed ^ 0x1c7ffd3;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int mm = 0; mm < n; mm++) {
            char c = input.charAt(n - 1 - mm);
            int u = state - (p + p ^ t - seed);
            int w = Integer.rotateRight(u, p & 31);
            p -= w + (p + seed) * 261;
            state = u ^ (t + t) * 317 - (t - t);
            if ((p + t) * 87 > state) {
                t = (t ^ (state >>> (t & 31)) - (state >> (seed & 31))) - ((p | c) ^ p & 0x1d2);
            } else {
                p ^= (t + state) * 797 ^ (Integer.reverse(c) ^ t);
            }
            t += c + t + (seed + t);
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..9. A plain % on a
            // negative int would give a negative index. For example, -1 masks to 2147483647, which
            // lands in bucket 9 after % 10 gives 7.
            int idx = ((Integer.rotateLeft(p, 21) - t ^ state) & 0x7fffffff) % 10;
            // Each character adds 1 to 4, so across n characters the bucket totals sum to between
            // n and 4n.
            buckets[idx] += (t & 3) + 1;
        }
        return buckets;
    }

    public long[] hashIntsToLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 29884813;
        int t = reversed ^ 0x1c8018d;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];
        long acc2 = 0L;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int z = 4;
            do {
                state += state - t;
                p -= p * seed + (state - t);
            } while (--z > 0);
            int u = state & 0x374 ^ (state | p);
            state = u ^ u * v + ((t | t) ^ t & 0x3a6) ^ (t + p ^ seed + p);
            for (int r = 2; r >= 0; r--) {
                p = Integer.rotateRight(p, v & 31);
                state ^= seed ^ t ^ ((t | r) ^ t & 0x256);
            }
            acc2 += (long) (Integer.rotateLeft(p, 19) + t ^ state) << 32 ^ p & 0xFFFFFFFFL;
            // As in accumulateLongs, acc2 accumulates, so each element is the wrapped sum of all
            // packed values up to and including index i.
            out[i] = acc2;
        }
        return out;
    }

    public int blend(int a, int b) {
        int u = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(u);
        int p = 29884297;
        int t = reversed ^ 0x1c7ff89;
        int v = (Integer.reverseBytes(a) ^ u) - (Integer.reverseBytes(t) ^ t) ^ u;
        for (int i = 0; i < 3; i++) {
            if ((p ^ seed) > 18) v += Integer.lowestOneBit(seed) ^ p;
            else p -= (seed ^ t) + Integer.rotateLeft(t, v & 31);
        }
        int w;
        if (v * seed == p) {
            w = t + seed;
            p -= w + p - (p + v) * 989;
        } else {
            w = t + ((v >>> (seed & 31)) + (Integer.reverse(p) ^ p));
        }
        int x = v + (w - p);
        int y = x - p ^ w + p;
        return x ^ Integer.rotateLeft(p, 18) ^ y;
    }

    public List<String> splitTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 29884074;
        int t = reversed ^ 0x1c7feaa;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards, like splitChunks, so joined tokens give the first 64 characters
            // reversed.
            char ch = input.charAt(n - 1 - i);
            state ^= Integer.rotateLeft(t, t & 31);
            p = state * state - (p + t) * 995;
            int u = t - seed * t;
            t = u - Integer.rotateLeft(u, state & 31);
            if ((state ^ state) <= 19) {
                state += Integer.reverseBytes(state) ^ p;
            } else {
                t += Integer.bitCount(t) ^ state;
            }
            int sel = p >> (seed & 31) & 3;
            switch (sel) {
                case 0: t = Integer.rotateRight(p, ch & 31) ^ p + ch; break;
                case 1: p = seed ^ p ^ p; break;
                case 2: p = (state + state) * 589 - p * seed; break;
                default: t ^= (state + t) * 499 + ((seed | state) ^ state & 0xf); break;
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(p, 2) - t ^ state) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    public int[] rankInts(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c8007e;
        int p = 29884542;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] pos = new int[n];
        for (int i = 0; i < n; i++) {
            int shift = src[i] & 31;
            int u = p - Integer.rotateRight(state, shift);
            state = (state ^ t >>> (state & 31)) - t;
            p = u - ((t >> (state & 31)) - (t >>> (t & 31)));
            t += (state + state) * 761 ^ t + p;
            int sel = Integer.rotateRight(state, seed & 31) & 3;
            switch (sel) {
                case 0: p -= (seed + state) * 485; break;
                case 1: p = (Integer.bitCount(p) ^ p) - (p << shift); break;
                case 2: state ^= Integer.bitCount(p) ^ state; break;
                default: t += (p + t) * 411 - (t - t); break;
            }
            for (int k = 0; k < 4; k++) {
                if (t - p != state) p = Integer.rotateLeft(p, seed & 31);
                else state *= p;
            }
            pos[i] = Integer.rotateLeft(p, 11) - t ^ state;
        }
        // This is the same selection sort as in sortIntsOrdered, applied to the derived values in
        // pos.
        for(int i=0;i<n;i++) {
            int minIdx = i;
            int j = i+1;
            while(true) {
                if (j >= n) {
                    break;
                }
                if (desc) {
                    if (!(pos[j] > pos[minIdx])) {
                        j++;
                        continue;
                    }
                } else {
                    if (!(pos[j] < pos[minIdx])) {
                        j++;
                        continue;
                    }
                }
                minIdx = j;
                j++;
            }
            int tmp = pos[i];
            pos[i] = pos[minIdx];
            pos[minIdx] = tmp;
        }
        return pos;
    }

    public int[] histogram8(String input) {
        int p = seed;
        int r = Integer.reverse(p);
        r = r ^ 0x1c80016;
        int acc = 29884438;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            for (int k = 2; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ r) <= k) {
                    p = (acc ^ acc) - (r - p);
                }
                else {
                    acc = (acc + p) * 225;
                }
            }
            Integer.rotateRight(p, r & 31);
            for (int k = 0; k < 2; k++) {
                r -= Integer.rotateLeft(p, p & 31);
            }
            int u = Integer.highestOneBit(ch) ^ acc;
            int w = r ^ (u ^ ((r | seed) ^ r & 0x3a1));
            r = w + ((ch | w) ^ w & 0x317);
            acc -= (seed + p) * 349;
            // The same sign-clearing mask keeps the index in 0..7.
            int idx = ((Integer.rotateLeft(acc, 15) + r ^ p) & 0x7fffffff) % 8;
            buckets[idx] += (r & 3) + 1;
        }
        return buckets;
    }

    public int mixThird(int a, int b) {
        int t = b ^ a ^ seed;
        int p = Integer.bitCount(t) ^ 0x1c7fe62;
        int q;
        int mm = 29884002 + (Integer.lowestOneBit(seed) ^ t) - (seed + t) * 797;
        if ((t - mm) <= t) {
            t += (Integer.bitCount(a) ^ p) + (p ^ mm);
            q = t - seed;
        } else q = p ^ t;
        int r = q - (t + t) * 241;
        for (int i = 0; i < 3; i++) {
            int w = (mm >>> (seed & 31)) - (Integer.lowestOneBit(t) ^ mm);
            t = w - (((seed | r) ^ r & 0x2af) + (Integer.bitCount(r) ^ w));
        }
        return t ^ r + a + a * r ^ Integer.rotateLeft(mm, 12) ^ r;
    }

    public String[] splitBlocks(String input) {
        int p = seed;
        int k = Integer.reverse(p) ^ 0x1c7ff5a;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards; the block boundary depends on the low three bits of the mixed
            // state.
            char c = input.charAt(n - 1 - i);
            int r = 4;
            do {
                if ((k ^ k) <= 29884250) p ^= (p ^ 0x1c7ff5a) - (k - c);
                else k += p + p - (p >> (seed & 31));
            } while (--r > 0);
            int q = k - ((Integer.highestOneBit(29884250) ^ 0x1c7ff5a) + (p ^ c));
            p = ((0x1c7ff5a | p) ^ 0x31a) - p * q;
            k = q - ((q + p) * 115 - Integer.rotateRight(29884250, p & 31));
            sb = sb.append(c);
            if (((Integer.rotateLeft(29884250, 27) ^ p ^ k) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    public long hashMatrix(int[][] mat) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c7fec2;
        int p = 29884098;
        int lim = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            // Null rows are skipped and rows may differ in length. Each row contributes at most 16
            // entries, read from its last kept column back to the first, and at most 16 rows are
            // read.
            if (mat[i] == null) continue;
            int lim3 = Math.min(mat[i].length, 16);
            for (int j = 0; j < lim3; j++) {
                int c = mat[i][lim3 - 1 - j];
                t += Integer.rotateLeft(p, t & 31) ^ p + state;
                int shift = t & 31;
                int u = (p >> shift) + (t >> shift);
                state ^= ((seed | state) ^ state & 0xc8) + (state >> shift);
                int w = u ^ Integer.rotateRight(u, u & 31) - (state << (seed & 31));
                for (int k = 0; k < 2; k++) {
                    if (w - w == w) {
                        state = (w >>> (seed & 31)) - Integer.rotateRight(t, shift);
                    }
                    else w = state - seed - (w << (state & 31));
                }
                Integer.reverseBytes(seed);
                for (int k = 0; k < 2; k++) {
                    state ^= w - state;
                }
                p = w ^ (state >> shift) - (state << (c & 31));
            }
        }
        // With a null or empty matrix the loops never run, so the result depends only on seed.
        return (long) (Integer.rotateLeft(p, 8) - t ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    public int[] histogram16(String input) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c800f4;
        int p = 29884660;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int kk = 0; kk < n; kk++) {
            int[] oo = new int[3];
            char ch = input.charAt(kk);
            p = (p ^ state - state) - ((state + ch) * 741 - (t ^ ch));
            int u = state ^ state << (ch & 31);
            oo[0] = u - ch;
            oo[1] = (ch + u) * 299;
            oo[2] = t << (seed & 31);
            for (int pos : oo) u += p >>> (pos & 31);
            state = u + (t >> (t & 31));
            // The sign bit is cleared before % 16, so the index is 0..15.
            int idx = ((Integer.rotateLeft(p, 12) - t ^ state) & 0x7fffffff) % 16;
            buckets[idx] += (t & 3) + 1;
        }
        return buckets;
    }

    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x1c7ff6f;
        int p = 29884271;
        int lim2 = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[lim2];
        for (int i = 0; i < lim2; i++) {
            // The case is chosen from the bit count of the low 32 bits of arr[i] mixed with p, so
            // equal inputs at different positions can take different cases.
            int sel = (Integer.bitCount((int) Double.doubleToLongBits(arr[i])) ^ p) & 3;
            switch (sel) {
                case 0: t += seed * t ^ ((p | seed) ^ p & 0x21b); break;
                case 1: state ^= (seed + t) * 945; break;
                case 2: p = t - state ^ ((t | t) ^ t & 0x3de); break;
                default: t ^= p * t; break;
            }
            int u = state + (p * state ^ t << (state & 31));
            state = u - (u ^ t);
            int shift = state & 31;
            int v = (state >>> shift) + Integer.rotateRight(p, shift);
            int w = (v + t) * 459 ^ v;
            p = w - (state << (w & 31));
            out[i] = arr[i] * (((Integer.rotateLeft(p, 15) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public double[] moves(double[] arr) {
        int t = seed;
        Integer.reverseBytes(t);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        int p = 29884344;
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int rotated = Integer.rotateLeft(p, p & 31);
            int r = rotated - bits ^ ((t | bits) ^ t & 0x326);
            p = rotated ^ seed + t;
            int v = t + Integer.rotateRight(p, r & 31);
            if ((seed ^ r) == v) {
                r ^= Integer.highestOneBit(p) ^ r;
                v = v * p ^ (p ^ p);
            } else {
                p += p - p;
            }
            t = v - (Integer.reverseBytes(v) ^ p ^ Integer.rotateRight(r, v & 31));
            out[i] = arr[i] * (((Integer.rotateLeft(p, 21) - r ^ t) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    public long hashGrid(int[][] mat) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7febc;
        int p = 29884092;
        int lim = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            // As in hashMatrix, null rows are skipped and each row is read backwards over at most
            // 16 columns.
            if (mat[i] == null) continue;
            int lim3 = Math.min(mat[i].length, 16);
            for (int j = 0; j < lim3; j++) {
                int c = mat[i][lim3 - 1 - j];
                int d = state - state;
                int u = p + (t * d ^ ((seed | p) ^ p & 0x226));
                int q = d ^ ((d | d) ^ d & 0x12b);
                int v = u + (c ^ q ^ ((t | u) ^ t & 0x2b2));
                for (int k = 0; k < 2; k++) {
                    if ((v ^ q) != k) t = t * v ^ q - q;
                    else v ^= (Integer.lowestOneBit(k) ^ t) - (Integer.reverseBytes(k) ^ v);
                }
                int w = t + q;
                p = v - (w * 613 + (t - seed));
                state = q + w;
            }
        }
        return (long) (Integer.rotateLeft(p, 24) ^ state ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    public int[] sortScrambled(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7ffea;
        int p = 29884394;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int u = state - (state + t - (seed + state) * 997);
            int w = p - u;
            switch (w & 3) {
                case 0: t += t - v; break;
                case 1: p = p + v + w; break;
                case 2: p = t >>> (p & 31); break;
                case 3: p += (t >>> (u & 31)) + (Integer.reverseBytes(v) ^ u); break;
                default: p -= t * t; break;
            }
            for (int k = 0; k < 2; k++) {
                int x = p + (t - seed);
                p = x + (Integer.lowestOneBit(u) ^ x);
            }
            state = Integer.bitCount(t) ^ t;
            t += state * state;
            out[i] = Integer.rotateLeft(p, 25) + t ^ state;
        }
        // This is a selection sort of the derived values; the input array is only read, never
        // reordered.
        for (int i = 0; i < n; i++) {
            int minIdx = i;
            int j = i + 1;
            while (true) {
                if (j >= n) {
                    break;
                }
                if (desc) {
                    if (!(out[j] > out[minIdx])) {
                        j++;
                        continue;
                    }
                } else {
                    if (!(out[j] < out[minIdx])) {
                        j++;
                        continue;
                    }
                }
                minIdx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c7fe26;
        int p = 29883942;
        int lim2 = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < lim2; i++) {
            // The first 32 elements are visited from the last kept one back to index 0.
            long v = arr[lim2 - 1 - i];
            // This folds the long into an int by XORing its two halves. For example,
            // 0x0000000100000002L gives 3.
            int lov = (int) (v ^ v >>> 32);
            p ^= (Integer.highestOneBit(seed) ^ state) + state * p;
            state ^= Integer.reverseBytes(lov);
            int u = t + (Integer.rotateRight(state, state & 31) - (Integer.reverseBytes(p) ^ state));
            int sel = ((p | p) ^ p & 0x31c) & 3;
            switch (sel) {
                case 0: p -= seed * p ^ Integer.rotateLeft(state, u & 31); break;
                case 1: u ^= u + state; break;
                case 2: state = Integer.rotateRight(u, lov & 31); break;
                default: state -= state - seed; break;
            }
            for (int r = 2; r >= 0; r--) {
                if (((state | r) ^ state & 0x224) > p) {
                    p = (u + lov) * 419;
                }
                else {
                    p = p * state - Integer.rotateRight(p, u & 31);
                }
            }
            int w = u - (state * u + (Integer.reverse(u) ^ p));
            t = w - (w * state ^ (p ^ state));
        }
        return (long) (Integer.rotateLeft(p, 22) - t ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    public String[] splitLines(String input) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7ff1d;
        int p = 29884189;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads forwards, so joining the returned pieces reproduces the first 64 characters in
            // order.
            char ch = input.charAt(i);
            int u = state - (state - ch);
            int w = p + (t - p ^ (p + p) * 159) - (u + 1) * 141;
            state = u - ((u | ch) ^ u & 0x39c) + ((t | seed) ^ t & 0x1f2);
            int r;
            if (t << (w & 31) == w) {
                t ^= ch;
                r = w + seed * state;
            }
            else r = w ^ (t + t ^ t >> (state & 31));
            p = r + ((r | r) ^ r & 0x175);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(p, 20) - t ^ state) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    public long hashRowsWide(int[][] mat) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c8013f;
        int p = 29884735;
        int lim = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            // As in hashMatrix, null rows are skipped and each row is read backwards over at most
            // 16 columns.
            if (mat[i] == null) continue;
            int lim3 = Math.min(mat[i].length, 16);
            for (int jj = 0; jj < lim3; jj++) {
                int c = mat[i][lim3 - 1 - jj];
                int u = state + ((seed ^ p) - ((state | c) ^ state & 0x2ce));
                t += Integer.rotateRight(p, u & 31);
                for (int k = 3; k >= 0; k--) {
                    if (Integer.rotateLeft(t, u & 31) > p) t ^= p * p - (p + t) * 41;
                    else u ^= (u | k) ^ u & 0x396;
                }
                int shift = t & 31;
                state = (p << shift) - Integer.rotateRight(p, p & 31);
                switch ((Integer.reverseBytes(t) ^ t) & 3) {
                    case 0: t = state >>> (state & 31) ^ t; break;
                    case 1: state = Integer.reverseBytes(p) ^ t ^ state << (seed & 31); break;
                    case 2: t -= (p >> shift) + (c ^ p); break;
                    default: t = Integer.rotateLeft(state, shift) + (state + state); break;
                }
                p ^= (t | t) ^ t & 0x179;
            }
        }
        return (long) (Integer.rotateLeft(p, 25) + t ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    public String scrambleString(String input) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c800e9;
        int p = 29884649;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            p ^= Integer.reverseBytes(c) ^ t;
            int tt = (t + p) * 385 - (t + state);
            if ((seed ^ state) < tt) {
                int v = state + ((Integer.bitCount(p) ^ tt) - (Integer.reverseBytes(c) ^ p));
                state = v - ((tt ^ v) + (v - seed));
            } else tt ^= Integer.rotateLeft(state, c & 31);
            int w = state << (state & 31) ^ tt - tt ^ tt;
            int r = w * c - (Integer.reverseBytes(w) ^ p);
            t = w - ((Integer.lowestOneBit(r) ^ r) - (c + r));
            state = r + ((Integer.lowestOneBit(seed) ^ r) + (r + 1) * 405);
            sb.append((char) (((Integer.rotateLeft(p, 27) ^ state ^ t) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    public List<Long> generateSequence(int n) {
        int r = seed ^ n;
        int q = Integer.bitCount(r);
        int p = 29884744;
        int t = q ^ 0x1c80148;
        List<Long> out = new ArrayList<>();
        // This uses the same clamp as generateLongs, so the list length is min(64, max(0, n)).
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            t -= t - t;
            for (int k = 0; k < 2; k++) {
                if (r * p > r) r = r * t + t * p;
                else r = r + p ^ ((t | p) ^ t & 0x39a);
            }
            for (int k = 0; k < 2; k++) {
                p ^= Integer.bitCount(seed) ^ p;
            }
            p = (p ^ Integer.reverse(t)) - ((t | t) ^ t & 0x27f);
            r ^= (seed | p) ^ p & 0x261;
            out.add((long) (Integer.rotateLeft(p, 17) - t ^ r) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] keys) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7fec8;
        int p = 29884104;
        int lim = (keys == null) ? 0 : Math.min(keys.length, 32);
        // TreeMap iterates bucket numbers in ascending order. Only buckets that received at least
        // one key appear, so the map can have fewer than four entries, and each list keeps input
        // order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int k = keys[i];
            int u = state - ((t ^ seed) + (p - state));
            p = (p ^ k) + Integer.rotateLeft(u, seed & 31);
            state = u - (p - seed);
            int m = 3;
            do {
                t = Integer.highestOneBit(state) ^ p;
                state = (t + m) * 487 - (p >> (state & 31));
            } while (--m > 0);
            // The sign bit is cleared before % 4, so bucket is always 0..3.
            int bucket = ((Integer.rotateLeft(p, 10) ^ state ^ t) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored element is k ^ t, not the key as given.
            list.add(k ^ t);
        }
        return map;
    }

    public int mixSum(int a, int b) {
        int r = b ^ a ^ seed;
        int t = Integer.bitCount(r) ^ 0x1c7ff1b;
        int p = 29884187;
        int w = t * 29884187;
        int v = r - (w + w);
        switch ((t ^ t) & 3) {
            case 0: v += 29884187 - t; break;
            case 1: t ^= t << (t & 31) ^ 0xd030ccd9; break;
            case 2: v ^= Integer.rotateLeft(v, a & 31); break;
            case 3: v = v + t + (Integer.reverse(seed) ^ v); break;
            default: p = seed * v + (Integer.lowestOneBit(t) ^ 0x1c7ff1b); break;
        }
        int q = v + (t - v);
        return Integer.rotateLeft(Integer.rotateLeft(p, seed & 31) + Integer.rotateLeft(t, seed & 31), 11) ^ q ^ t;
    }

    public int[] insertionSort(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c800f5;
        int p = 29884661;
        int lim = (src == null ? 0 : Math.min(src.length, 32));
        int[] arr = new int[lim];
        for (int i = 0; i < lim; i++) {
            int key = src[i];
            switch (state >> (t & 31) & 3) {
                case 0: t ^= (p + t) * 925 + (t + key) * 261; break;
                case 1: state = p ^ p; break;
                case 2: p ^= t + p ^ state * t; break;
                default: state ^= Integer.lowestOneBit(key) ^ state ^ (Integer.lowestOneBit(seed) ^ state); break;
            }
            int u = p ^ state + t + (state + p);
            int w = state + (state * t ^ t << (seed & 31));
            t -= w ^ key;
            state = w + (t - key - (Integer.reverseBytes(t) ^ t));
            p = u + ((Integer.reverseBytes(u) ^ u) - (state + key) * 599);
            if (Integer.rotateLeft(t, t & 31) < 9) {
                state = (Integer.bitCount(key) ^ p) - (t + t) * 673;
            } else {
                t += state * state;
            }
            arr[i] = Integer.rotateLeft(p, 6) + t ^ state;
        }
        // This is an insertion sort. Elements shift only while strictly greater, or strictly less
        // when desc, so equal values keep their relative order.
        int m = 1;
        while (m < lim) {
            int key = arr[m];
            int j = m - 1;
            while (j >= 0) {
                if (desc) {
                    if (!(arr[j] < key)) break;
                } else {
                    if (!(arr[j] > key)) break;
                }
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
            m++;
        }
        return arr;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int p = Integer.reverseBytes(state);
        int t = 29884528;
        p = p ^ 0x1c80070;
        int lim = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int key = (s == null ? 0 : s.hashCode());
            if ((state ^ key) >= t) {
                p += t - key;
                state += state - seed;
            } else {
                t -= (p | p) ^ p & 0x36f ^ ((t | key) ^ t & 0x1da);
            }
            int u = (state | state) ^ state & 0x11a;
            t += Integer.reverse(key) ^ state ^ u;
            state -= state - seed;
            for (int mm = 0; mm < 2; mm++) {
                 if ((state ^ state) > state) t -= (state | state) ^ state & 0x3d;
                 else p += (state >> (t & 31)) + Integer.rotateLeft(state, seed & 31);
            }
            p -= t ^ t;
            String bs = arr[i];
            // A null element is counted under the empty base, and whitespace is trimmed. The state
            // above was driven by the untrimmed hashCode, so " a" and "a" share a base but can get
            // different suffixes.
            String base = (bs == null ? "" : bs.trim());
            int suffix = ((Integer.rotateLeft(t, 23) + p ^ state) & 31);
            // suffix is 0..31, rendered as one or two lowercase hex digits, so different bases can
            // merge. For example, "a" with suffix 0x1f and "a1" with suffix 0xf both become "a1f"
            // and share one count.
            String k = base + Integer.toHexString(suffix);
            Integer cur = map.get(k);
            int n = 1;
            if (cur != null) n += cur;
            // Counts start at 1 on first sight. The LinkedHashMap keeps keys in first-seen order.
            map.put(k, n);
        }
        return map;
    }

    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c80176;
        int p = 29884790;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            t += Integer.reverseBytes(t) ^ state;
            if (t * state >= state) state += t + bits;
            else t ^= state << (state & 31);
            p = p ^ Integer.rotateRight(p, t & 31) - ((t | t) ^ t & 0x34e) ^ t >> (bits & 31);
            int idx = (Integer.rotateLeft(p, 2) - t ^ state) & 127;
            // idx is masked to 0..127, so the multiplier runs from 1 to 128, the same range as the
            // other scaling methods.
            out[i] = arr[i] * (idx + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public List<Long> generateConstants(int n) {
        int t = seed ^ n;
        int p = Integer.bitCount(t) ^ 0x1c7fe97;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64. m counts down from lim - 1 to 0 as i counts up.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int m = (lim - 1 - i);
            for (int u = 0; u < 2; u++) {
                int v = (t << 23) + (t + seed);
                t = Integer.bitCount(p) ^ v;
            }
            int w = p - ((Integer.reverse(29884055) ^ p) - (p + t) * 983);
            t -= (29884055 + w) * 353 + (t >> (m & 31));
            p = w - (w + t) * 867;
            // The low 32 bits of every element are always 29884055; only the high half varies.
            out.add((long) (Integer.rotateLeft(29884055, 27) - p ^ t) << 32 ^ 29884055 & 0xFFFFFFFFL);
        }
        return out;
    }

    public int findIndexOfMatch(int[] arr, int target) {
        int r = seed ^ target;
        int t = Integer.bitCount(r);
        t = t ^ 0x1c7fe34;
        int p = 29883956;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int q = p ^ t - p;
            for (int k = 2; k >= 0; k--) {
                if (((r | seed) ^ r & 0xfd) > 20) t = r ^ seed;
                else q += q * q ^ q * k;
            }
            int doubled = r + r;
            t ^= doubled - (r >>> (r & 31));
            int g = q ^ doubled - ((seed | r) ^ r & 0x322);
            int shift = v & 31;
            if (Integer.rotateRight(r, shift) == v) {
                t -= Integer.rotateRight(t, shift) + Integer.rotateRight(g, seed & 31);
                r -= t + v;
            } else r ^= g - v - (t ^ r);
            p = g + (Integer.rotateRight(g, seed & 31) - v * g);
            if ((Integer.rotateLeft(p, 13) + t ^ r) == target) {
                // hit is overwritten on each match, so this too returns the last matching index
                // among the first 32 elements, or -1.
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Inside this method, salt names the parameter, which shadows the field of the same name.
     */
    public int encodeInt(int salt) {
        int mixed = new IntegerMixer().mixInt(salt);
        int u = seed ^ mixed;
        int t = Integer.reverseBytes(u) ^ 0x1c80048;
        int r = u - (29884488 >> (u & 31)) - (seed + 29884488) * 59;
        int p = t - ((t >> (t & 31)) - (29884488 + r));
        int q = Integer.bitCount(mixed) ^ p;
        int k = 1;
        // k starts at 1 and is post-decremented, so the body runs exactly once.
        while (k-- > 0) {
            int shift = q & 31;
            p = q >>> shift;
            r = q - seed - (p << shift);
        }
        switch (Integer.rotateRight(q, r & 31) & 3) {
            case 0: r = (Integer.bitCount(r) ^ q) + Integer.rotateRight(p, p & 31); break;
            case 1: q = (q ^ p) + (r + p) * 667; break;
            default: r ^= (Integer.reverseBytes(r) ^ q) - Integer.rotateRight(p, seed & 31); break;
        }
        int w = r - (r >>> (mixed & 31));
        return Integer.rotateLeft(q, 27) + p ^ w;
    }

    public int[] sortWithFlags(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c7ff61;
        int p = 29884257;
        int lim = (src == null ? 0 : Math.min(src.length, 32));
        int[] a = new int[lim];
        for (int i = 0; i < lim; i++) {
            int k = src[i];
            int[] steps = {t - p, p - state};
            for (int tt = 0; tt < 2; tt++) state = steps[tt] + state - (state >>> (t & 31));
            int sel = Integer.rotateRight(state, p & 31) & 3;
            switch (sel) {
                case 0: t -= state - p; break;
                case 1: p ^= seed + state ^ state - state; break;
                case 2: p ^= ((state | k) ^ state & 0x3d4) - p * state; break;
                case 3: state -= Integer.rotateRight(state, t & 31); break;
                default: p ^= p - state; break;
            }
            int u = state - ((state << (p & 31)) - (Integer.reverse(t) ^ p));
            int w = p + (t + k) * 261;
            t ^= u - w;
            p = w ^ ((k + u) * 289 ^ t * seed);
            state = u + (Integer.reverseBytes(seed) ^ t);
            a[i] = Integer.rotateLeft(p, 25) ^ state ^ t;
        }
        // This is the same insertion sort as in insertionSort; k here is a new variable, since the
        // loop's k was scoped to the first loop.
        int k = 1;
        while (k < lim) {
            int key = a[k];
            int j = k - 1;
            while (j >= 0) {
                if (desc) {
                    if (!(a[j] < key)) break;
                } else {
                    if (!(a[j] > key)) break;
                }
                a[j+1] = a[j];
                j--;
            }
            a[j+1] = key;
            k++;
        }
        return a;
    }
}
