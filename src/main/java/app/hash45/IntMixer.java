/*
 * Deterministic mixing of ints, longs, strings, byte arrays, int matrices and doubles, keyed on
 * the public seed field. Each method reads seed but none writes it, so results change only when
 * seed or the arguments change. The methods share no other state and need no call order. Null
 * inputs count as empty. Arrays are cut to 32 elements, strings to 64 characters and matrices to
 * 16 by 16 before any work, and all int and long arithmetic wraps silently on overflow. The
 * results are search indexes (the last hit, or -1), transformed arrays, chunked strings, bucket
 * maps, histograms and single digests.
 */
package app.hash45;

import app.hash97.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input is capped to a fixed
 * number of elements or characters before it is processed.
 */
public final class IntMixer {
    /**
     * Key material read by every method below; it is public and mutable, so assigning it between
     * calls changes every later result.
     */
    public int seed = 897731;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its initializer, so two fresh instances give
     * identical results for identical arguments.
     */
    public IntMixer() {
        baseKey = 780539561L;
    }

    /**
     * Walks at most the first 32 elements, threading state through mix and base, and records i
     * whenever the derived value equals val. Later hits overwrite earlier ones, so the last
     * matching position is returned; a null or empty array, or no hit, returns -1.
     */
    public int findMatchIndex(int[] arr, int val) {
        int mix = seed ^ val;
        Integer.reverseBytes(mix);
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int base = 780539820;
        int matchIdx = -1;
        for (int i = 0; i < cap; i++) {
            int t = arr[i];
            // The mask binds after the subtraction, so sel is (base - t) & 3; only values 2 and 3
            // rotate mix here.
            int sel = base - t & 3;
            if (sel != 0 && sel != 1) {
                mix ^= Integer.rotateLeft(mix, t & 0x1f);
            }
            int step = base - (base + seed) * 831;
            int fold = mix - step + Integer.rotateLeft(mix, seed & 0x1f);
            // Because ^ binds looser than + and -, the new base is (step + (...)) ^ (fold - mix -
            // (fold + fold) * 301).
            base = step + ((Integer.bitCount(t) ^ step) - Integer.rotateLeft(mix, t & 0x1f)) ^ fold - mix - (fold + fold) * 301;
            int next = fold + ((Integer.reverse(t) ^ base) + seed * fold);
            mix ^= next * t - t * base;
            // The test uses base and mix after this element's update, so element i is judged on
            // state that already includes it.
            if ((Integer.rotateLeft(base, 28) - next ^ mix) == val) {
                matchIdx = i;
            }
        }
        return matchIdx;
    }

    /**
     * Combines both arguments with seed into x, builds key and z from bit counts and rotations,
     * folds three derived values into z, then runs four rounds of feedback between x and folded.
     * The shift distance comes from the low five bits of a, so a and b are not interchangeable.
     */
    public int mixIntPair(int a, int b) {
        int[] tmp = new int[3];
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2e86178c;
        int shift = a & 0x1f;
        int z = y + Integer.rotateRight(y, shift);
        int w = 780539788 + (a ^ x ^ z * seed);
        int v = w * z + (z >> (w & 0x1f)) ^ w;
        int key = v - ((v + seed) * 233 ^ z - x);
        tmp[0] = z * z;
        tmp[1] = Integer.lowestOneBit(seed) ^ z;
        tmp[2] = Integer.rotateLeft(z, z & 0x1f);
        // Each of the three tmp entries adds (tmp[i] + key) * 215 into z, so z ends up depending
        // on its own square, its rotation and seed's lowest set bit.
        for (int i = 0; i < 3; i++) {
            z += (tmp[i] + key) * 215 ^ x - x;
        }
        int folded = z ^ (Integer.highestOneBit(z) ^ key) + (Integer.reverseBytes(x) ^ x);
        // Four rounds; each round rewrites x from the current folded and then recomputes folded
        // from the new x, so the rounds cannot be reordered.
        for (int round = 4; round > 0; round--) {
            x ^= Integer.rotateLeft(folded, folded & 0x1f) - (x << shift);
            folded = x - seed;
        }
        return Integer.rotateLeft(key, 16) - folded ^ x;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks. Each character goes into the
     * current chunk, and the chunk closes when the low two bits of a state value are zero. Joining
     * the returned list gives back those characters in order. No chunk is empty, and null or empty
     * input gives an empty list.
     */
    public java.util.List<String> splitChunks(String s) {
        int st = 780540090;
        int acc = Integer.reverseBytes(seed) ^ 0x2E86_18BA;
        if (s == null) s = "";
        int N = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = s.charAt(i);
            int j = 4;
            // The do-while runs exactly four times, for j = 4, 3, 2, 1, before the character is
            // folded in.
            do {
                if (seed >> (j & 0x1f) != st) {
                    acc += Integer.highestOneBit(seed) ^ st;
                } else {
                    int sum = st + acc;
                    st ^= sum ^ sum;
                }
            } while (--j > 0);
            int t = Integer.rotateRight(seed, seed & 0x1f) + (acc - c);
            st = t - t * seed;
            int u = acc + (((acc | seed) ^ acc & 0x239) - ((seed | st) ^ st & 0x1b0));
            acc = u + (seed * u - u * u);
            cur.append(c);
            // The boundary test runs after the character is appended, so a closed chunk always
            // ends with the current character.
            if (((Integer.rotateLeft(st, 15) - acc ^ seed) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no boundary closed; without it the tail of s would
        // be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as findMatchIndex with different mixing: the last index among the first 32
     * whose derived value equals target, or -1.
     */
    public int findMixedIndex(int[] nums, int target) {
        int ctrl = seed ^ target;
        int prod = 780539808;
        int acc2 = Integer.bitCount(ctrl) ^ 0x2E86_17A0;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int j = 0; j < lim; j++) {
            int x = nums[j];
            acc2 ^= (Integer.bitCount(prod) ^ prod) - (Integer.highestOneBit(acc2) ^ prod);
            // The two low bits pick one of four updates; the pick depends on state built from all
            // earlier elements, so each element's treatment depends on its position.
            int which = ((acc2 ^ prod) & 0x3);
            switch (which) {
                case 0: acc2 = prod - ctrl; acc2 += ctrl ^ ctrl; break;
                case 1: acc2 += ((acc2 | acc2) ^ acc2 & 0x2c7) + prod * acc2; break;
                case 2: ctrl -= (Integer.lowestOneBit(x) ^ prod) - (ctrl + ctrl); break;
                case 3: ctrl = Integer.rotateLeft(ctrl, seed & 31); break;
                default: acc2 ^= ctrl ^ ctrl ^ ctrl - ctrl;
            }
            int t = prod - ctrl + (Integer.bitCount(x) ^ ctrl);
            prod = t + (t * seed - (t + t) * 675);
            int u = ctrl - (acc2 * x - (x + acc2) * 135);
            int v = u + (Integer.bitCount(seed) ^ u);
            int w = v - (v + acc2);
            ctrl = w + (((w | acc2) ^ w & 0x3a7) + Integer.rotateLeft(prod, prod & 31));
            // Compares after the full update for element j; later matches replace earlier ones.
            if ((Integer.rotateLeft(prod, 15) ^ ctrl ^ acc2) == target) found = j;
        }
        return found;
    }

    /**
     * Maps each of the first 32 inputs to one output. t and u carry over between elements, so
     * out[i] depends on in[0] through in[i], and the same value at two positions usually gives two
     * different outputs.
     */
    public int[] transformInts(int[] in) {
        int u = 780540407;
        int t = Integer.bitCount(seed) ^ 0x2E86_19F7;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int e = in[i];
            int diff = t - u;
            int mixed = diff - ((Integer.reverse(seed) ^ diff) + (t ^ e));
            // A signed comparison picks the branch; only the taken branch changes t before the
            // shared update that follows.
            if (Integer.rotateLeft(seed, mixed & 0x1f) < t) {
                t ^= Integer.highestOneBit(seed);
                u = mixed + mixed + Integer.rotateLeft(t, t & 0x1f);
            } else {
                u = mixed + t + (mixed ^ Integer.bitCount(e));
            }
            // Precedence makes this t -= (e + t) ^ rotateRight(t, e & 31).
            t -= e + t ^ Integer.rotateRight(t, e & 0x1f);
            out[i] = Integer.rotateLeft(u, 1) + t ^ seed;
        }
        return out;
    }

    /**
     * Derives one mixed value per input (up to 32) and then sorts those derived values, not the
     * inputs. With derived values [3, 1, 2], dir false gives [1, 2, 3] and dir true gives [3, 2,
     * 1].
     */
    public int[] sortInts(int[] in, boolean dir) {
        int sweep = seed;
        int idx = 0x2E86_177F ^ Integer.reverseBytes(sweep);
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int cur = in[i];
            idx = (idx ^ Integer.reverseBytes(seed)) + (sweep + cur);
            // The unsigned shift fills with zeros, so mixed is nonnegative before the two feedback
            // passes.
            int mixed = idx >>> (seed & 31);
            for (int p = 0; p < 2; p++) {
                idx ^= mixed - idx;
                mixed += sweep * mixed - Integer.rotateRight(sweep, idx & 31);
            }
            int sel = (seed ^ idx) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    sweep -= mixed >>> (idx & 31) ^ (idx + idx) * 139;
                } else {
                    idx = idx >>> (sweep & 31) ^ (Integer.reverse(cur) ^ idx);
                }
            } else {
                mixed = sweep ^ cur;
            }
            out[i] = Integer.rotateLeft(mixed, 3) - idx ^ sweep;
        }
        // insertion sort, descending when dir is true
        for (int i = 1; i < out.length; i++) {
            int key = out[i]; int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order.
            while (j >= 0 && (dir ? (out[j] < key) : (out[j] > key))) { out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed: it derives a, b and c, then runs three passes that either reduce a
     * or fold a into c, depending on a signed comparison against b. a changes inside the loop, so
     * different passes can take different branches.
     */
    public int mixOnce(int x) {
        int v = seed ^ x;
        int a = Integer.bitCount(v) ^ 0x2E86_1A53;
        a = a ^ (a ^ a) - (a - v);
        int b = v ^ (a - seed);
        int c = 780540499 - (Integer.rotateRight(780540499, (seed & 31)) + (a << 19));
        for (int i = 0; i < 3; i++) {
            if (((a | a) ^ a & 0x69) >= b) {
                a -= Integer.rotateRight(b, (a & 31)) + ((a | x) ^ a & 0x12e);
            } else {
                c ^= (c + a) * 237 - (b - a);
            }
        }
        int d = b - (Integer.bitCount(x) ^ b);
        // Evaluated as (a * d) ^ d ^ (rotateLeft(c, 4) - a).
        return a * d ^ d ^ Integer.rotateLeft(c, 4) - a;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5 of a TreeMap, so bucket keys iterate in ascending
     * order. Only buckets that receive a value appear. Each list stores v ^ q, not v, in input
     * order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] arr) {
        int z = seed;
        int g = 780540275;
        int q = Integer.reverse(z) ^ 0x2E86_1973;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> M = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = g - g * g;
            int u = t ^ (t + v) * 553 - (q ^ t);
            // The product can overflow to a negative number, and the branch follows the wrapped
            // signed value.
            if ((z + seed) * 551 < 10) {
                q += q * u;
                u ^= (q >> (z & 31)) + (q - u);
            } else {
                z += (u + v) * 17;
            }
            g = u ^ (u - q != z ? (q >> (seed & 31)) - (z ^ u) : z * q);
            int w = q ^ ((q | z) ^ q & 0x2c3) - Integer.rotateRight(g, z & 31);
            q = w & 0x38b ^ (w | seed);
            z = seed + q;
            // Clearing the sign bit keeps the modulo nonnegative. For a raw value of -7, the mask
            // gives 2147483641, and 2147483641 % 6 is 1; without the mask, -7 % 6 would be -1, a
            // bucket that could never match the intended range.
            int key = (Integer.rotateLeft(g, 27) + q ^ z) & 0x7FFFFFFF;
            int bucket = key % 6;
            java.util.List<Integer> lst = M.get(bucket);
            if (lst == null) { lst = new java.util.ArrayList<>(); M.put(bucket, lst); }
            lst.add(v ^ q);
        }
        return M;
    }

    /**
     * Walks the first 64 characters from last to first and adds 1 to 4, namely (n & 3) + 1, to one
     * of 16 bins per character. For "ab", 'b' is mixed first and the bins sum to between 2 and 8.
     * Null or empty input returns all zeros.
     */
    public int[] histogramOfWords(String s) {
        int h = seed;
        int p = 780540409;
        int n = Integer.bitCount(h) ^ 0x2E86_19F9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = p + (Integer.reverse(seed) ^ p ^ h + seed);
            h = h + (seed + n) - Integer.rotateLeft(n, t & 31);
            p = t - ((c ^ h) + Integer.rotateLeft(h, h & 31)) + n;
            int k = 3;
            // Three passes, for k = 3, 2, 1; each overwrites h from p, so only the last pass's
            // branch decides h.
            do {
                if ((p + p) * 477 < 8) {
                    h = (p >>> (n & 31)) + (h - seed);
                } else {
                    h = ((seed | n) ^ n & 0x16a) + (p - k);
                }
            } while (--k > 0);
            // The test h * seed <= h uses the wrapped product, so either branch can run on any
            // pass.
            for (int j = 0; j < 4; j++) {
                if (h * seed <= h) {
                    p = h - p;
                } else {
                    n = n << (p & 31) ^ (Integer.bitCount(seed) ^ p);
                }
            }
            // Masking before the modulo keeps idx in 0..15.
            int idx = ((Integer.rotateLeft(p, 10) ^ h ^ n) & 0x7FFFFFFF) % bins.length;
            bins[idx] = bins[idx] + ((n & 3) + 1);
        }
        return bins;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * running state. The LinkedHashMap keeps first-seen order and the counts sum to the number of
     * tokens read. A null token counts as an empty string with hash 0.
     */
    public java.util.Map<String, Integer> countTokens(String[] toks) {
        int h = 780539847;
        int g = Integer.bitCount(seed) ^ 0x2E86_17C7;
        int lim = toks == null ? 0 : Math.min(toks.length, 32);
        java.util.Map<String, Integer> M = new java.util.LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String t = toks[i];
            int hc = t == null ? 0 : t.hashCode();
            int u = g + h * seed;
            h ^= ((seed | h) ^ h & 0x275) + (seed ^ h);
            g = u ^ Integer.rotateRight(u, hc & 31);
            for (int k = 0; k < 4; k++) {
                if ((seed + h) * 313 == h) {
                    g ^= g << (g & 31);
                } else {
                    h -= seed + seed ^ (h + g) * 559;
                }
            }
            for (int k = 0; k < 4; k++) h -= (g | g) ^ g & 0x31b;
            // The suffix is five bits, so it is "0" to "1f". Because it depends on running state,
            // one token can land under several keys, and trimmed "ab" with suffix 10 gives "aba",
            // the same key as trimmed "ab" followed by "a" for a different token.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) ^ seed ^ g) & 0x1F);
            Integer c = M.get(key);
            M.put(key, (c == null ? 0 : c) + 1);
        }
        return M;
    }

    /**
     * Produces one byte per input byte, up to 32. State q, r and m starts from k and seed and
     * carries from byte to byte, so each output byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] buf, int k) {
        int q = k ^ seed;
        int m = 780540328;
        int r = Integer.reverse(q) ^ 0x2E86_19A8;
        int len = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = buf[i];
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(seed) ^ q) < m) {
                    q += m * r;
                } else {
                    q ^= q << (r & 31);
                }
            }
            int t = q + r;
            int n = 4;
            // Four passes, for n = 4, 3, 2, 1; the else branch rotates q by a different distance
            // on each pass.
            do {
                if (r + r == t) {
                    r ^= (Integer.reverse(t) ^ t) + Integer.rotateLeft(t, t & 31);
                } else {
                    q ^= Integer.rotateRight(q, n & 31);
                }
            } while (--n > 0);
            m = t + (t - q - (t + r) * 125);
            r ^= q - seed;
            q ^= Integer.rotateLeft(m, r & 31) - v * m;
            // The cast keeps only the low eight bits of the int: for example 0x1234 becomes 0x34.
            out[i] = (byte)(Integer.rotateLeft(m, 27) ^ q ^ r);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. r carries across positions, so each output
     * depends on the bytes before it.
     */
    public byte[] xorBytes(byte[] buf, int k) {
        int a = k ^ seed;
        int r = 780539733;
        int g = Integer.bitCount(a) ^ 0x2E86_1755;
        int len = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = buf[i];
            Integer.rotateRight(g, r & 31);
            for (int t = 0; t < 2; t++) a -= a << (t & 31);
            int m = a << (seed & 31);
            // b is a signed byte and is sign-extended before lowestOneBit: byte -1 becomes int -1,
            // whose lowest set bit is 1.
            g = m & 0x390 ^ (m | a) ^ (Integer.lowestOneBit(b) ^ m);
            for (int t = 0; t < 2; t++) {
                r *= r;
                g -= (a ^ a) - (a << (a & 31));
            }
            // b sign-extends in b * g, so bytes at or above 0x80 enter as negative ints.
            r ^= b * g + (g + r) * 963;
            out[i] = (byte)(Integer.rotateLeft(r, 16) + g ^ a);
        }
        return out;
    }

    /**
     * Builds a running long total over up to 32 ints; out[i] is the total after element i, so each
     * entry includes the effect of every earlier one.
     */
    public long[] accumulateLongs(int[] nums) {
        int s = seed;
        int u = 0x2E86_19C3 ^ Integer.reverse(s);
        long acc = 0;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int mixed = s * u ^ (Integer.reverse(seed) ^ u);
            int base = u + (mixed - s ^ u >> (seed & 31));
            if (seed * base == s) {
                int tmp = mixed ^ (s ^ mixed) - (Integer.reverseBytes(base) ^ mixed);
                mixed = (tmp + tmp) * 483 - (tmp + base);
            } else {
                s = mixed >> (mixed & 31);
            }
            int low = base + (Integer.lowestOneBit(mixed) ^ base);
            int sum = low + (Integer.rotateRight(mixed, s & 31) + (Integer.reverse(s) ^ low));
            u = seed * s - (s - sum);
            // The high half is the mixed int shifted up 32 bits; mixed is masked with 0xffffffffL
            // first, so a negative mixed such as -1 adds only 0x00000000FFFFFFFF and does not flip
            // the upper bits through sign extension.
            acc -= (long) (Integer.rotateLeft(mixed, 23) ^ s ^ u) << 32 ^ mixed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like histogramOfWords but with 8 bins and different mixing: the first 64 characters are read
     * from last to first, and each adds (g & 3) + 1 to one bin.
     */
    public int[] histogramOfChars(String s) {
        int h = seed;
        int p = 780540347;
        int g = Integer.reverseBytes(h) ^ 0x2E86_19BB;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h ^ (g + h) * 375 + (g ^ g);
            for (int k = 0; k < 2; k++) {
                if ((g + k) * 965 < t) {
                    p = (p + p) * 861 + (g - p);
                } else {
                    g ^= ((t | p) ^ t & 0x11a) + (p - p);
                }
            }
            p = (p + t) * 391 - seed * t;
            g -= t ^ t;
            h = Integer.rotateRight(t, c & 31) + seed * p;
            // The low two bits select the update, so all four cases are reachable.
            switch ((Integer.reverseBytes(g) ^ h) & 3) {
                case 0: g = g * c + (Integer.reverseBytes(h) ^ h); break;
                case 1: p -= (h | h) ^ h & 0x1a1 ^ ((h | p) ^ h & 0x22a); break;
                case 2: p -= c * p - (p - seed); break;
                case 3: h = (seed + g) * 227; break;
                default: g -= (g + p) * 983;
            }
            int idx = ((Integer.rotateLeft(p, 10) - g ^ h) & 0x7FFFFFFF) % bins.length;
            bins[idx] = bins[idx] + ((g & 3) + 1);
        }
        return bins;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int by xoring its
     * halves, and the final high and low words come from the state ints.
     */
    public long digestLongs(long[] arr) {
        int y = seed;
        int w = 780539767;
        int g = Integer.bitCount(y) ^ 0x2E86_1777;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long L = arr[i];
            // Xoring the halves keeps both in play: 0x0000000500000003 folds to 5 ^ 3 = 6.
            int mix = (int)(L ^ (L >>> 32));
            int t = g ^ g;
            Integer.highestOneBit(mix);
            for (int k = 0; k < 2; k++) {
                t = g - t ^ Integer.rotateLeft(w, g & 31);
            }
            g = t << (g & 31);
            for (int k = 0; k < 2; k++) {
                t = Integer.rotateLeft(w, seed & 31);
                w -= seed * t;
            }
            y = mix * t ^ g * mix ^ t;
        }
        // The high word is rotateLeft(w, 6) ^ y ^ g; the low word is w, masked so its sign does
        // not spill into the high word.
        return (long) (Integer.rotateLeft(w, 6) ^ y ^ g) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, with the same half-xor reduction per element as
     * digestLongs but a different update.
     */
    public long foldLongs(long[] arr) {
        int t = seed;
        int p = 780540196;
        int q = Integer.reverseBytes(t) ^ 0x2E86_1924;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long l = arr[i];
            t -= ((int) (l ^ l >>> 32) ^ q) + (t + t);
            int u = p + (q - p);
            q -= q * u;
            // Multiplies t by seed four times in a row, so this step equals t times seed to the
            // fourth power, modulo 2^32.
            for (int j = 0; j < 4; j++) t = t * seed;
            p = (u + seed) * 475;
        }
        return (long) (Integer.rotateLeft(p, 22) ^ t ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * The parameter seed shadows the field; h starts from the parameter xored with this.seed, and
     * every other seed reference uses the field explicitly. Reads at most 64 characters, and null
     * counts as empty.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ this.seed;
        int a = Integer.reverseBytes(h) ^ 0x2E86_185E;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = a - h;
            // The rotation distance is the low five bits of the character, so characters differing
            // only above bit 4 rotate by the same amount.
            int u = h - (Integer.rotateRight(780539998, c & 31) + (t ^ 0x2e86185e));
            if (t >>> 30 < u) {
                t = t - (u >> (this.seed & 31)) ^ (c ^ 0x2e86185e);
            } else {
                u -= ((0x2e86185e | t) ^ 0x4c) + (c ^ 0x2e86185e);
            }
            for (int j = 0; j < 2; j++) {
                t = t - ((t | t) ^ t & 0x18b ^ (0x2e86185e ^ t))
                        + (Integer.rotateRight(u, 30) + (780539998 + j));
            }
            a = t + (u * t ^ (Integer.bitCount(u) ^ 0x2e86185e));
            h = 780539998 - this.seed;
        }
        // Evaluated as (rotateLeft(780539998, 30) + a) ^ h.
        return Integer.rotateLeft(780539998, 30) + a ^ h;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. Each piece holds
     * characters in reversed order, so joining the array gives the prefix reversed: for "abc", the
     * pieces join to "cba". No piece is empty, and null input gives an empty array.
     */
    public String[] splitWords(String s) {
        int n = seed;
        int p = 780539707;
        int h = Integer.reverse(n) ^ 0x2E86_173B;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // Four passes, for k = 3 down to 0; (p ^ k) <= p is a signed test, so the branch
            // varies with p's low bits and sign.
            for (int k = 3; k >= 0; k--) {
                if ((p ^ k) <= p) {
                    h -= seed * h;
                } else {
                    p ^= n;
                }
            }
            int sh = p & 31;
            int t = h ^ h << sh;
            int u = n + ((p ^ seed) + (n ^ p));
            int sel = ((u | t) ^ u & 0x194) & 3;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = u - u;
                    right = t - seed;
                } else {
                    left = p * p;
                    right = Integer.reverseBytes(seed) ^ u;
                }
                p += left ^ right;
            } else {
                u -= Integer.rotateRight(p, sh) + ((t | p) ^ t & 0x83);
            }
            h = t + (Integer.rotateRight(p, ch & 31) + (t ^ t));
            n = u ^ u << (p & 31);
            cur.append(ch);
            // A piece closes when bit 2 of the state value is clear; the test follows the append,
            // so the current character ends the piece.
            if (((Integer.rotateLeft(p, 14) + h ^ n) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized exactly to the list, so toArray fills and returns it.
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 for none,
     * null or empty input.
     */
    public int findIndexOfValue(int[] nums, int target) {
        int x = seed ^ target;
        int a = 780539735;
        int r = Integer.reverseBytes(x) ^ 0x2E86_1757;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int v = nums[i];
            a ^= (Integer.lowestOneBit(a) ^ x) + (Integer.reverseBytes(seed) ^ r);
            if (x - r > 0) {
                a ^= (v | a) ^ a & 0x238 ^ r - seed;
            } else {
                x ^= a * x ^ Integer.rotateRight(r, seed & 31);
            }
            // Two identical subtraction passes; r >>> uses an unsigned shift, so the subtracted
            // term never sign-extends.
            for (int j = 0; j < 2; j++) a -= (seed + x) * 933 - (r >>> (x & 31));
            int t = (a + a) * 59;
            x = t - (t + a);
            if ((Integer.rotateLeft(a, 27) ^ x ^ r) == target) found = i;
        }
        return found;
    }

    /**
     * Digests up to 16 rows of up to 16 values each and skips null rows. Within each row the first
     * c entries are read right to left: a 20-element row is read from index 15 down to 0.
     */
    public long digestMatrix(int[][] mat) {
        int x = seed;
        int a = Integer.bitCount(x) ^ 0x2E86_17C8;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][c - 1 - j];
                x += Integer.rotateRight(780539848, 8);
                int t = a & 0x1a9 ^ (a | 0x2e8617c8);
                a = (t ^ seed + t + ((0x2e8617c8 | t) ^ 0x140)) * x;
                // Four passes; the signed test on seed * a picks between changing a and changing
                // x, and a changes inside the loop.
                for (int z = 0; z < 4; z++) {
                    if (seed * a > 21) a ^= Integer.rotateLeft(780539848, x & 31) ^ 780539848 - v;
                    else x -= a >>> (a & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(780539848, 20) - a ^ x) << 32 ^ 780539848 & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0 to 15, reading from the last capped element back to the
     * first: with 40 elements, indices 31 down to 0 are used. The LinkedHashMap orders buckets by
     * first use, and lists store v ^ m.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHashLinked(int[] arr) {
        int n = seed;
        int p = 780540488;
        int m = Integer.reverseBytes(n) ^ 0x2E86_1A48;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> mp = new java.util.LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int v = arr[lim - 1 - i];
            int rot = Integer.rotateLeft(m, m & 31);
            int t = n + (rot - (m + seed));
            if ((m + m) * 929 <= m) {
                n = t - ((t | seed) ^ t & 0x13f);
            } else {
                n = t + p ^ ((t | p) ^ t & 0x197);
            }
            // sel == 2 takes the inner branch; any other nonzero value, which can only be 3, takes
            // the else.
            int sel = (p ^ n) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        p = p & 0x2e2 ^ (p | seed);
                    } else {
                        n += n ^ m;
                    }
                } else {
                    n += (m + p) * 661;
                }
            } else {
                n = (m + v) * 631 + (n ^ seed);
            }
            p = p + (n - seed) + (n + v);
            m -= (m | p) ^ m & 0x151 ^ ((n | p) ^ n & 0x299);
            // The sign mask keeps the value nonnegative, so key % 16 is in 0..15.
            int key = (Integer.rotateLeft(p, 29) + m ^ n) & 0x7FFFFFFF;
            int b = key % 16;
            java.util.List<Integer> lst = mp.get(b);
            if (lst == null) { lst = new java.util.ArrayList<>(); mp.put(b, lst); }
            lst.add(v ^ m);
        }
        return mp;
    }

    /**
     * Emits between 0 and 64 longs: k is clamped to that range, so a negative k yields an empty
     * list and k = 100 yields 64 items. For k = 3, back runs 2, 1, 0.
     */
    public java.util.List<Long> generateLongsAlt(int k) {
        int p = 780540165;
        int y = Integer.bitCount(seed ^ k) ^ 0x2E86_1905;
        java.util.List<Long> ret = new java.util.ArrayList<>();
        int cap = Math.min(64, Math.max(0, k));
        for (int i = 0; i < cap; i++) {
            int back = cap - 1 - i;
            int t = p >>> (seed & 31);
            int z = p ^ (Integer.reverse(seed) ^ y ^ t * 337);
            int w = y + Integer.rotateLeft(z, back & 31);
            int sel = (z + t) * 67 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w -= w + z;
                } else {
                    w ^= (z >> (z & 31)) - (z + z);
                }
            } else {
                t ^= Integer.reverseBytes(z) ^ t ^ Integer.rotateLeft(t, t & 31);
            }
            y = w ^ (t * w ^ (seed + w) * 337);
            p = z ^ t + y;
            // High word mixes p, t, y and back; low word is p, masked to avoid sign extension.
            long piece = (long) (Integer.rotateLeft(p, 20) ^ t - back * t ^ y) << 32 ^ p & 0xffffffffL;
            ret.add(piece);
        }
        return ret;
    }

    /**
     * Also emits min(64, max(0, k)) longs; each uses the loop index j and state carried from the
     * previous item, so the sequence for a given k and seed is fixed.
     */
    public java.util.List<Long> generateLongs(int k) {
        int s = seed ^ k;
        int v = 780539592;
        int g = Integer.reverseBytes(s) ^ 0x2E86_16C8;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int lim = Math.min(64, Math.max(0, k));
        for (int j = 0; j < lim; j++) {
            int t = s + (g + j - v - v * v);
            g = t - v;
            // Four passes each xor t into v and rebuild g from v, so v accumulates t four times,
            // which xors to t an even number of times.
            for (int i = 0; i < 4; i++) { v ^= t; g = v - seed - (Integer.reverse(t) ^ v); }
            s = g - g;
            v = Integer.rotateLeft(v, (seed & 31)) - (seed + g) * 773;
            long val = (long) (Integer.rotateLeft(v, 30) + g ^ s) << 32 ^ v & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single branch on m, two masking passes and a final
     * combination of q, f and m.
     */
    public int foldInt(int x) {
        int v = seed ^ x;
        int st = 780540182;
        int acc = Integer.reverseBytes(v) ^ 0x2e861916;
        int m = v ^ v - acc + (acc - v);
        // Whether m is compared with itself minus its lowest set bit depends on its sign, so the
        // branch picks between shifting m into st and scaling m.
        if ((Integer.lowestOneBit(m) ^ m) <= m) {
            st = m >> (seed & 31);
        } else {
            m += (m + m) * 277;
        }
        int f = (m << (st & 31)) + (st & 0x3c1 ^ (st | st));
        for (int k = 1; k >= 0; k--) {
            m -= (m | k) ^ m & 0x239;
        }
        int p = m * x;
        int q = p - (p ^ f ^ ((f | m) ^ f & 0xb9));
        return Integer.rotateLeft(q, 27) - f ^ m + ((q + m) * 321 + (x + q));
    }

    /**
     * Produces one byte per input byte, up to 32, from state q, r and m that starts from k and
     * seed and carries across positions; each byte keeps the low eight bits of the combined value.
     */
    public byte[] diffuseBytes(byte[] buf, int k) {
        int q = k ^ seed;
        int m = 780540410;
        int r = Integer.reverseBytes(q) ^ 0x2e8619fa;
        int len = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = buf[i];
            int t = r + (seed + m) * 789;
            int u = t ^ (t ^ q);
            // Three passes, for j = 2, 1, 0; the signed comparison against 10 decides whether u
            // grows or is xored.
            for (int j = 2; j >= 0; j--) {
                if ((q ^ j) > 10) {
                    u += seed + m;
                } else {
                    u ^= (m | j) ^ m & 0x248;
                }
            }
            int w = m - (m + q ^ u * m);
            Integer.bitCount(v);
            Integer.rotateRight(u, w & 31);
            for (int j = 0; j < 3; j++) {
                u += (seed + q) * 405 - (q - w);
            }
            m = (Integer.highestOneBit(q) ^ u) + ((u | u) ^ u & 0x45);
            r = u - (seed + q) * 707;
            out[i] = (byte) (Integer.rotateLeft(m, 29) + r ^ q);
        }
        return out;
    }

    /**
     * Feeds x through HashMixer2.mixInt on a new instance each call, xors the result with seed,
     * and derives t, acc, m and g from it before three feedback passes and a four-part fold.
     */
    public int chainMix(int x) {
        int v = new HashMixer2().mixInt(x) ^ seed;
        int g = Integer.bitCount(v) ^ 0x2e8616b0;
        int t = v - (780539568 - g + Integer.rotateLeft(v, v & 31)) - Integer.rotateRight(g, g & 31);
        int acc = 780539568 - (780539568 * t - (t << (t & 31)));
        int m = t ^ (Integer.bitCount(t) ^ g ^ (seed + t) * 487);
        for (int k = 2; k >= 0; k--) {
            g ^= ((m | m) ^ m & 0x97) - (m ^ Integer.lowestOneBit(seed));
            // With k = 0 on the last pass, acc * k is zero and m becomes 0 ^ (g + acc).
            m = acc * k ^ g + acc;
        }
        int[] parts = {m - acc, g * g, g - m, m & 0xc6 ^ (seed | m)};
        for (int k = 0; k < 4; k++) {
            // Each part is added and then multiplied by 609, so the order of the parts changes the
            // result.
            acc = (acc + parts[k]) * 609;
        }
        return g - acc ^ Integer.rotateLeft(acc, 25) + g;
    }

    /**
     * Digests up to 16 by 16 entries in row-major order, left to right, skipping null rows, and
     * packs the final h, g and x into one long.
     */
    public long foldMatrix(int[][] mat) {
        int x = seed;
        int h = 780540409;
        int g = Integer.bitCount(x) ^ 0x2e8619f9;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                int t = seed + h - x * g;
                h -= (v + h) * 733;
                x = t ^ g ^ t;
                int k = 3;
                // Three passes, for k = 3, 2, 1; h - seed < k is a signed test on wrapped values.
                do {
                    if (h - seed < k) {
                        g ^= g - seed;
                    } else {
                        x ^= (g ^ h) + ((x | k) ^ x & 0x262);
                    }
                } while (--k > 0);
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - g ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one to one; s and p carry across elements, so out[i] depends on every
     * input up to i.
     */
    public int[] chainInts(int[] in) {
        int s = seed;
        int p = 780540025;
        int g = Integer.bitCount(s) ^ 0x2e861879;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int t = s - (Integer.bitCount(s) ^ s ^ (Integer.reverse(s) ^ s));
            g += t - t;
            int u = p ^ (t ^ g) - p * g;
            s = t ^ g - v - (t + u);
            p = u ^ v * s;
            out[i] = Integer.rotateLeft(p, 23) ^ s ^ g;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0 to 4 of a TreeMap, in ascending key order; lists keep
     * input order and store v ^ g.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntoFive(int[] arr) {
        int z = seed;
        int p = 780539867;
        int g = Integer.bitCount(z) ^ 0x2e8617db;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> M = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            p -= (Integer.highestOneBit(v) ^ p) + p * p;
            int t = z + p * p;
            int k = 2;
            do {
                int sh = t & 31;
                // Two passes, for k = 2, 1; g is multiplied only when the rotated t exactly equals
                // k.
                if (Integer.rotateRight(t, sh) == k) {
                    g *= t;
                } else {
                    p = g >>> sh ^ (t ^ t);
                }
            } while (--k > 0);
            int u = t - (p >> (g & 31));
            z = u + (seed + u ^ u << (seed & 31));
            for (int j = 0; j < 2; j++) {
                p = p - seed ^ Integer.rotateLeft(g, seed & 31);
                z += z + p + (z - seed);
            }
            // The sign mask keeps the modulo result in 0..4.
            int bucket = ((Integer.rotateLeft(p, 20) ^ z ^ g) & 0x7FFFFFFF) % 5;
            java.util.List<Integer> lst = M.get(bucket);
            if (lst == null) { lst = new java.util.ArrayList<>(); M.put(bucket, lst); }
            lst.add(v ^ g);
        }
        return M;
    }

    /**
     * Hashes at most 64 characters, starting from k xored with seed. Each character feeds two
     * derived parts into t, and then h, g and p are updated; null counts as empty.
     */
    public int hashChars(String s, int k) {
        int h = k ^ seed;
        int p = 780539655;
        int g = Integer.bitCount(h) ^ 0x2e861707;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            char c = s.charAt(i);
            int t = p - ((h | g) ^ h & 0x337);
            int u = h + c;
            parts[0] = u + c;
            parts[1] = u * c;
            for (int j = 0; j < 2; j++) {
                t -= parts[j];
            }
            // u - g < u is evaluated on wrapped ints, so it can hold even when g is negative.
            if (u - g < u) {
                int w = u - ((t | c) ^ t & 0x3d1);
                h = w ^ (w ^ c);
            } else {
                h = u + (Integer.highestOneBit(u) ^ u);
            }
            g -= Integer.rotateLeft(t, g & 31) + ((c | t) ^ t & 0x1db);
            p = t ^ (g ^ h);
        }
        return Integer.rotateLeft(p, 14) ^ h ^ g;
    }

    /**
     * Mixes one int with seed: two low bits of g * t choose one of four adjustments, followed by
     * four rounds that update t.
     */
    public int scrambleInt(int value) {
        int v = seed ^ value;
        int p = 780540319;
        int g = Integer.reverseBytes(v) ^ 0x2e86199f;
        int t = v - v * v;
        int sel = g * t & 3;
        if (sel != 0) {
            if (sel != 1) {
                int left;
                int right;
                if (sel != 2) {
                    left = 780540319 * value;
                    right = g >> (seed & 31);
                } else {
                    left = Integer.bitCount(g) ^ 0x2e86199f;
                    right = 780540319 + g;
                }
                g -= left - right;
            } else {
                // t >> 31 is 0 for nonnegative t and -1 for negative t, so p becomes 780540319 or
                // 780540320.
                p = 780540319 - (t >> 31);
            }
        } else {
            t = 780540319 - value;
        }
        // The comparison (t ^ p) <= 5 is signed; t changes each round, so the branch can differ
        // between rounds.
        for (int k = 0; k < 4; k++) {
            if ((t ^ p) <= 5) {
                t -= (p + value) * 535;
            } else {
                t ^= p - g + (t + g) * 397;
            }
        }
        int w = t - (value * p + (g + seed) * 39);
        return Integer.rotateLeft(p, 23) ^ w ^ g + (((w | w) ^ w & 0x1d7) + (w - seed));
    }

    /**
     * Scales up to 32 doubles. Each output is the input times a factor in 1 to 128, then divided
     * by |g| + 1, which is at least 1, so the sign is kept, zeros stay zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] ds) {
        int h = seed;
        int p = 780540374;
        int g = Integer.reverse(h) ^ 0x2e8619d6;
        int n = ds == null ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of the IEEE bit pattern; for 1.0, 0x3FF0000000000000, that
            // is 0.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            g ^= g - g;
            int t = p - (Integer.rotateLeft(g, g & 31) - (h + g));
            p = t + (t - t - (t - g));
            h += Integer.rotateLeft(h, h & 31);
            for (int k = 0; k < 3; k++) {
                int u = p + k;
                if (u <= h) {
                    h += (seed | h) ^ h & 0x32a ^ Integer.rotateRight(p, bits & 31);
                } else {
                    h ^= u * 419 + (p - seed);
                }
            }
            // g is widened to double before Math.abs, so even Integer.MIN_VALUE yields a positive
            // divisor.
            out[i] = ds[i] * (((Integer.rotateLeft(p, 14) - g ^ h) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }
}
