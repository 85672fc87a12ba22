/*
 * Deterministic integer mixing that turns arrays, strings, maps and int grids into counts,
 * buckets, chunks, scaled values, sorted mixed values or single 32-bit and 64-bit digests. Every
 * method reads the shared public field seed and keeps all other state in locals, so a result
 * depends only on the arguments and the seed value at call time. No method writes seed, and no
 * call order is needed, but changing seed changes every later result. Each method walks its input
 * once, carries a running state from element to element, and caps how much it reads. The cap is 32
 * array elements, 64 characters, 16x16 grid cells or 64 generated values. mixIntExternal is the
 * one path that leaves this class: it first mixes through MixHasher3.
 */
package app.hash47;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash121.MixHasher3;

/**
 * Deterministic integer mixing routines over several input shapes.
 * Inputs are capped at fixed lengths (32 elements, 64 characters or 16x16 cells).
 */
public final class MixHasher2 {
    public final long baseKey = 694747185L;
    /**
     * Mutable mixing seed read by every method. The methods read it many times rather than copying
     * it once, so a write from another thread during a call can mix two seed values into one
     * result. With the initial value 81722, seed & 31 is 26, which is the shift or rotate amount
     * wherever that expression appears.
     */
    public int seed = 81722;

    /**
     * Tallies up to 32 strings under derived keys: the trimmed string (null becomes "") plus a hex
     * suffix taken from the running state h. Because h carries over from one element to the next,
     * two equal strings at different positions can get different suffixes and be counted apart.
     * The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int h = Integer.reverse(seed) ^ 694747941;
        // A null array gives an empty map. Only the first 32 elements are read.
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int sh = 0;
            if (s != null) {
                // A null element hashes as 0, so its shift amount sh & 31 is 0.
                sh = s.hashCode();
            }
            int t = h - (h >> 5);
            int rounds = 1;
            int step;
            // rounds starts at 1, so the body runs exactly once: it adds seed + 21710873 to t,
            // then left = 0 ends the loop. step is reset to 21710873 on the way, which is its
            // value entering the k loop below.
            while (true) {
                int left = rounds - 1;
                step = 21710873;
                if (rounds <= 0) {
                    break;
                }
                t = t + seed + 21710873;
                Integer.rotateLeft(694747941, left & 31);
                Integer.rotateLeft(t, t & 31);
                rounds = left;
            }
            h = t ^ (t << (sh & 31) ^ (seed ^ 694747941));
            int k = 4;
            // Four passes, k = 4 down to 1. While h + k > 1, the pass re-xors step. Otherwise it
            // subtracts a step-derived value from h, so a very negative h keeps changing.
            while (k > 0) {
                if (h + k > 1) {
                    step = (seed | 694747941) ^ 32 ^ step;
                } else {
                    h -= (step + k) * 359 ^ step >> (h & 31);
                }
                k--;
            }
            String base = strings[i];
            if (base == null) {
                base = "";
            } else {
                base = base.trim();
            }
            // Masking with 31 limits the suffix to 0..31, printed as "0" to "1f". Trace: a value
            // of 26 gives "1a", so " ab " is counted as "ab1a". Keys can coincide across inputs,
            // for example "a" with suffix "11" and "a1" with suffix "1", and such inputs share one
            // count.
            String key = base + Integer.toHexString((Integer.rotateLeft(694747941, 24) - h ^ step) & 31);
            Integer cur = out.get(key);
            // A key seen for the first time starts at 1, and each repeat adds 1.
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into buckets 0..2 and stores x ^ h rather than x. Elements are read from
     * index l - 1 down to 0, where l is the capped length. With 40 inputs this reads elements
     * 31..0, not the last 32. Each list keeps its values in processing order, and the buckets
     * appear in the order they were first created.
     */
    public Map<Integer, List<Integer>> bucketIntsBy3(int[] ints) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 694747212;
        int h = bits ^ 694747212;
        int l = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int x = ints[l - 1 - i];
            int u = acc + t + (Integer.reverse(x) ^ t);
            int v = h + (((h | x) ^ h & 37) + (u - seed));
            int w = u ^ (v ^ seed);
            int n;
            // Signed comparison. (seed + t) * 127 may wrap, which changes which branch runs. Only
            // the first branch updates t.
            if ((seed + t) * 127 >= x) {
                n = v ^ Integer.rotateLeft(v, t & 31);
                t -= (w + n) * 717;
            } else {
                n = v ^ Integer.rotateRight(w, w & 31) - (v + x);
            }
            acc = w + (t - w + Integer.rotateRight(w, w & 31));
            h = n + (acc + acc);
            // Clearing the sign bit makes % 3 return 0..2. In Java, -5 % 3 is -2, but -5 &
            // 0x7FFFFFFF is 2147483643, which is 0 mod 3.
            int b = ((Integer.rotateLeft(t, 19) ^ acc ^ h) & 0x7FFFFFFF) % 3;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            // Recovering x requires the h in effect at that step.
            lst.add(x ^ h);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one 64-bit digest. Each long is first reduced to an int
     * by xoring its two halves.
     */
    public long foldLongs(long[] ints) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747913;
        int r = bits ^ 694747913;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        for (int i = 0; i < n; i++) {
            long w = ints[i];
            // Trace: w = 0x0000000100000002L gives (w ^ 1) cast to int = 2 ^ 1 = 3.
            int x = (int) (w ^ (w >>> 32));
            acc ^= h ^ x;
            // h * h can wrap negative, and then the else branch runs even for large h.
            if (h * h >= 22) {
                int c = h - (acc << (h & 31));
                h = c ^ (seed ^ r ^ c + x);
            } else {
                acc ^= h * r - (r - r);
            }
            h += acc - x;
            r -= x * h ^ (seed ^ r);
        }
        // This parses as ((long)((rotl(h,18) + r) ^ acc) << 32) ^ (h & 0xFFFFFFFFL). The mask
        // stops a negative h from sign-extending. For example, h = -1 contributes only 0xFFFFFFFFL
        // to the low half instead of flipping all high bits.
        return (long) (Integer.rotateLeft(h, 18) + r ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scrambles up to 32 bytes with a key. The output length is min(length, 32), and a null array
     * gives an empty array. key affects only the starting h. a absorbs each m, so out[i] depends
     * on bytes 0..i.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int rev = Integer.reverse(key ^ seed);
        int a = 694747574;
        int h = rev ^ 694747574;
        int s = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[s];
        for (int i = 0; i < s; i++) {
            // bytes[i] is signed (-128..127) when promoted to int.
            int m = (bytes[i] + h) * 803 + Integer.rotateLeft(h, h & 31);
            h ^= (seed + a) * 581 ^ (Integer.reverseBytes(h) ^ h);
            Integer.reverseBytes(a);
            for (int j = 0; j < 4; j++) {
                // Four shift-adds. When m & 31 is 0, each pass doubles a, because a >>> 0 is a.
                a += a >>> (m & 31);
            }
            a ^= h - h + (h + m) * 953;
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (m ^ Integer.rotateLeft(a, 11) ^ h);
        }
        return out;
    }

    /**
     * Builds a 5-slot histogram from up to 64 characters, read last-to-first within the capped
     * prefix. Each character adds 1..4 ((t & 3) + 1) to one slot, so the slots sum to between l
     * and 4l. A 10-character string sums to 10..40, and null or "" leaves all zeros.
     */
    public int[] hashHistogram(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 694747360;
        int t = rev ^ 694747360;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int u = t + acc ^ (seed ^ h);
            int d = acc - (acc + h);
            t = u ^ (u + c) * 17 - (u + d);
            // Four rounds. The rotate amounts come from the character (c & 31) and from d, so
            // characters that share their low 5 bits rotate alike.
            for (int j = 0; j < 4; j++) {
                t ^= Integer.rotateLeft(h, c & 31) - Integer.rotateLeft(t, d & 31);
                h -= t ^ j ^ Integer.rotateRight(h, seed & 31);
            }
            int v = d - (((d | t) ^ d & 876) - (t - h));
            acc = v ^ Integer.rotateLeft(t, seed & 31) + seed * v;
            out[((Integer.rotateLeft(h, 27) + t ^ acc) & 0x7FFFFFFF) % 5] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first. extra is combined with seed once at the start
     * through k.
     */
    public int hashStringSeeded(String s, int extra) {
        int k = extra ^ seed;
        int rev = Integer.reverse(k);
        int h = 694747396;
        int t = rev ^ 694747396;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int u = h & 894 ^ (h | h) ^ t * seed;
            int v = u + k * (u + c);
            h = seed + v + (v >>> (v & 31));
            // Signed test, so any negative rotation of k takes the first branch. Only that branch
            // advances t and k.
            if (Integer.rotateLeft(k, t & 31) < 31) {
                t = t & 812 ^ (t | h) ^ (seed ^ k);
                k += (k + h) * 659;
            } else {
                h = (Integer.highestOneBit(h) ^ k) - (h - t);
            }
        }
        // Parses as (rotl(h,7) - t) ^ k.
        return Integer.rotateLeft(h, 7) - t ^ k;
    }

    /**
     * Copies a map, giving each key the prefix and a hex suffix drawn from a running state. The
     * suffix depends on the input's iteration order, so equal maps with different orders get
     * different keys. A null map gives an empty map, and a null prefix becomes "". String.valueOf
     * turns null keys and values into "null". If two derived keys coincide, the later entry
     * overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int t = seed;
        Integer.reverse(t);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int h = 694748029;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int base = (h + h) * 117;
            int mix = base - (((t | base) ^ t & 44) - (t >> (seed & 31)));
            // t - kh may wrap, which changes the branch.
            if ((t - kh) < 18) {
                mix -= mix + mix - Integer.rotateRight(mix, kh & 31);
                h = mix + mix + (h + seed);
            } else {
                h += h + mix ^ mix + t;
            }
            t += (mix << (kh & 31)) + mix * mix;
            int tail = (Integer.reverseBytes(mix) ^ h) - seed * h;
            // toHexString prints the unsigned value in 1 to 8 digits. For example, -1 becomes
            // "ffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) + tail ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by ((mix & 127) + 1) / (|t| + 1). The multiplier is 1..128 and the
     * divisor is at least 1, so a result is at most 128 times its input in magnitude. NaN and
     * infinities stay NaN and infinities, and zero stays zero.
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747495;
        int t = bits ^ 694747495;
        int l = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            int[] buf = new int[4];
            // Only the low 32 bits of the bit pattern feed the mix. For 1.0 and 2.0 these bits are
            // all zero, so both give k = 0.
            int k = (int) Double.doubleToLongBits(in[i]);
            int u = h - (Integer.bitCount(acc) ^ acc);
            h = u ^ (Integer.reverseBytes(seed) ^ u) - (k ^ t);
            buf[0] = h >>> (h & 31);
            buf[1] = h + seed;
            buf[2] = seed * t;
            buf[3] = (t + acc) * 641;
            for (int j = 0; j < 4; j++) {
                acc = (buf[j] + t) * 785;
            }
            t -= seed + h ^ acc * t;
            // Casting t to double before abs gives 2147483648.0 for Integer.MIN_VALUE, where the
            // int abs would stay negative.
            out[i] = in[i] * (((Integer.rotateLeft(h, 26) - t ^ acc) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, read last to first, into buckets 0..12 and stores x ^ t. The buckets
     * appear in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketIntsBy13(int[] ints) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747919;
        int t = bits ^ 694747919;
        int l = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int x = ints[l - 1 - i];
            int u = t + (h + acc);
            int v = u + ((seed + u) * 475 + (h >> (x & 31)));
            h += h * v;
            int k = 4;
            // Runs four times: --k tests 3, 2, 1 and then 0.
            do {
                v ^= v * h;
                h -= acc >> (seed & 31);
            } while (--k > 0);
            t = v + ((acc | seed) ^ acc & 676 ^ acc + seed);
            // + binds tighter than ^, so this equals seed + acc: acc grows by seed for each
            // element. With seed 81722, acc goes 81722, 163444, 245166, and so on, wrapping on
            // overflow.
            acc = acc ^ acc ^ seed + acc;
            // The sign mask keeps the bucket in 0..12 (see bucketIntsBy3).
            int s = ((Integer.rotateLeft(h, 19) + t ^ acc) & 0x7FFFFFFF) % 13;
            List<Integer> lst = out.get(s);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(s, lst);
            }
            lst.add(x ^ t);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, read last to first, into chunks. A chunk closes after a character
     * when bits 1 and 2 of the mix are both 0. Joining the pieces gives the capped prefix
     * reversed; "abc" could come back as ["cb", "a"]. A null or empty string gives an empty array.
     */
    public String[] splitHashed(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747844;
        int t = bits ^ 694747844;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            acc = acc + acc + acc * acc;
            t = Integer.rotateLeft(t, t & 31) ^ h >>> (acc & 31);
            int u = h + (t - t - (acc + h) * 683);
            int v = Integer.bitCount(u) ^ acc ^ u;
            for (int j = 0; j < 3; j++) {
                // acc ^ acc is 0, so every pass takes the first branch, adding acc + v to t three
                // times.
                if ((acc ^ acc) <= 8) {
                    t += acc + v;
                } else {
                    acc += acc << (v & 31);
                }
            }
            h = v - (v + c) * 839;
            int rounds = 1;
            // rounds starts at 1, so this body runs once.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t += seed + t ^ t >>> (seed & 31);
                acc = Integer.bitCount(acc) ^ t ^ ((t | left) ^ t & 857);
                rounds = left;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 13) ^ acc ^ t) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing chunk that was never closed. An empty builder is never added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints, then selection-sorts the mixed values. The result is the sorted mix,
     * not the inputs sorted. Sorting [5, -2, 9] gives [-2, 5, 9], and with desc gives [9, 5, -2].
     */
    public int[] sortInts(int[] in, boolean desc) {
        int a = seed;
        int bits = Integer.bitCount(a);
        bits ^= 694748124;
        int t = 694748124;
        int c = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int k = in[i];
            Integer.reverseBytes(a);
            for (int r = 0; r < 4; r++) {
                // Each pass sets a to seed + t.
                a = seed + t;
            }
            int u = t ^ (Integer.reverse(seed) ^ t);
            a ^= k + a;
            int v = Integer.reverse(u) ^ u;
            int w = u + u;
            bits += v + w;
            t = u ^ w * 25;
            out[i] = Integer.rotateLeft(t, 2) ^ a ^ bits;
        }
        // Selection sort. Each position i takes the smallest (or, with desc, the largest) value
        // from i onward. When best == i, the swap leaves the array as it is. The method takes
        // O(c^2) compares.
        for (int i = 0; i < c; i++) {
            int j = i + 1;
            int best = i;
            while (j < c) {
                if (desc) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] is a running 64-bit sum of the per-element packed values, wrapping on overflow.
     * Therefore out[i] - out[i-1] recovers element i's contribution modulo 2^64.
     */
    public long[] mixToLongs(int[] ints) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 694748181;
        int t = rev ^ 694748181;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int x = ints[i];
            int u = t - (h - state);
            t = u ^ x * u + (h ^ u);
            parts[0] = (h + seed) * 623;
            parts[1] = t - t;
            parts[2] = Integer.bitCount(seed) ^ t;
            parts[3] = (seed + h) * 67;
            for (int k = 0; k < 4; k++) {
                h -= (Integer.reverseBytes(h) ^ t) - (Integer.reverse(parts[k]) ^ t);
            }
            int v = h + (h + state - (state >>> (state & 31)));
            // v ^ v is 0, so h becomes v.
            h = v ^ (v ^ v);
            state = seed + h;
            // Packs the high half from the mix and the masked h into the low half (see foldLongs).
            acc += (long) (Integer.rotateLeft(h, 14) ^ state ^ t) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, first to last, with seedIn combined with seed. The character
     * enters only through t at the end of each step, and the return value reads t, so the last
     * character still counts.
     */
    public int digestString(String s, int seedIn) {
        int t = seedIn ^ seed;
        int rb = Integer.reverseBytes(t);
        int h = 694748070;
        int r = rb ^ 694748070;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int u = Integer.bitCount(h) ^ h;
            // u and t are fixed inside the loop, so h ends as the result of whichever branch (u ^
            // t) <= 7 picks.
            for (int j = 0; j < 3; j++) {
                if ((u ^ t) <= 7) {
                    h = Integer.rotateRight(u, seed & 31);
                } else {
                    h = t << (t & 31);
                }
            }
            int v = Integer.reverseBytes(h) ^ u;
            int sq = h * h;
            r = u - (v ^ sq);
            for (int j = 0; j < 2; j++) {
                r ^= (seed | h) ^ h & 812 ^ Integer.rotateRight(r, r & 31);
            }
            h = (t + t) * 927 ^ sq;
            int w = t - (h << (seed & 31));
            int rot = Integer.rotateRight(r, w & 31);
            t = w - seed + rot + c;
        }
        return Integer.rotateLeft(h, 27) ^ t ^ r;
    }

    /**
     * Cuts up to 64 characters, first to last, into chunks. A chunk closes when bits 1 and 2 of
     * the mix are 0. Joining the pieces gives back the capped prefix in its original order.
     */
    public String[] splitMixed(String s) {
        int t = seed;
        int h = 694747375 ^ Integer.reverseBytes(t);
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int u = t - (t ^ seed);
            int w = Integer.highestOneBit(seed) ^ u;
            h ^= u * w + (Integer.highestOneBit(w) ^ w);
            t = u * u - (u ^ h);
            int sh = ch & 31;
            for (int j = 0; j < 4; j++) {
                w += (h + h) * 455 ^ ((seed | h) ^ h & 904);
            }
            // & 3 limits pick to 0..3, so it matches one of the four numbered cases.
            int pick = (Integer.lowestOneBit(h) ^ h) & 3;
            switch (pick) {
                case 0 -> w += Integer.rotateRight(t, sh) + (w + h) * 91;
                case 1 -> w -= (t | h) ^ t & 548;
                case 2 -> h += (w | t) ^ w & 439 ^ h << (w & 31);
                case 3 -> w ^= (w + t) * 55;
                default -> t = (Integer.reverse(seed) ^ w) - (h ^ h);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(w, 27) - h ^ t) & 6) == 0) {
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
     * Folds up to 32 longs, in order, into a 64-bit digest. Each long is folded to an int as in
     * foldLongs.
     */
    public long foldLongsAlt(long[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747908;
        int t = bits ^ 694747908;
        int l = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < l; i++) {
            long w = in[i];
            int x = (int) (w ^ (w >>> 32));
            int u = h - (t ^ t ^ (Integer.bitCount(h) ^ acc));
            int j = 2;
            // Two passes. Each pass recomputes t from u and a shift, then subtracts t * u from
            // acc.
            while (j > 0) {
                j--;
                t = u >> (t & 31);
                acc -= t * u;
            }
            int sh = x & 31;
            int v = acc << sh ^ t >> (acc & 31);
            acc -= t << sh;
            for (int k = 0; k < 2; k++) {
                acc -= (v + t) * 241;
            }
            h = v ^ acc >> (t & 31);
            t = Integer.rotateRight(h, seed & 31);
        }
        return (long) (Integer.rotateLeft(h, 4) - t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed. rounds is 1, so the loop runs its body once and returns on the
     * second check.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int h = Integer.reverseBytes(t) ^ 694747472;
        int u = t - (t << (x & 31));
        int k = 694747472 ^ Integer.reverse(u);
        int v = u + (h * h - (x ^ k));
        // pick is in 0..3. Values 0, 1 and 2 have cases, and 3 takes the default.
        int pick = Integer.rotateRight(h, h & 31) & 3;
        int rounds = 1;
        switch (pick) {
            case 0 -> v += k - seed;
            case 1 -> h = (h + v) * 71 + (k << (v & 31));
            case 2 -> h -= v - h + (seed + v) * 239;
            default -> v -= k * h;
        }
        int m = v >>> (k & 31) ^ h;
        int r = k + (m + v) * 107;
        while (true) {
            int left = rounds - 1;
            if (rounds <= 0) {
                return v ^ Integer.rotateLeft(r, 7) - m;
            }
            r = v * m - (r ^ m);
            // left is 0 here, and Integer.lowestOneBit(0) is 0.
            m += Integer.rotateLeft(v, m & 31) + (Integer.lowestOneBit(left) ^ v);
            rounds = left;
        }
    }

    /**
     * Copies a map in the same way as prefixMapKeys, with a different chain. Keys get the prefix
     * and a hex suffix that depends on iteration order. A null map gives an empty map, a null
     * prefix becomes "", and a later entry overwrites a coinciding earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h = 694747580;
        int m0 = rb ^ 694747580;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int u = m0 ^ h << (kh & 31);
            int v = h - (acc ^ acc ^ ((u | acc) ^ u & 905));
            acc = (acc >>> (seed & 31)) + (acc - u);
            m0 = (acc | kh) ^ acc & 582 ^ acc - v;
            h = (v ^ (acc ^ v)) - (kh ^ m0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 17) - m0 ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the same ranges as scaleDoubles: a multiplier of 1..128 and a
     * divisor of at least 1. acc carries from one element to the next.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int l = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            int k = (int) Double.doubleToLongBits(in[i]);
            int j = 2;
            int sh;
            int u;
            // Two passes. With starting acc A and C = 694747483, the first pass builds u from A
            // and sets acc to A + C - 2. The second builds u from that value and leaves acc at A +
            // 2C - 3.
            do {
                sh = k & 31;
                u = (acc << 27) + Integer.rotateLeft(acc, sh);
                acc += 694747483 - j;
            } while (--j > 0);
            int v = u ^ acc;
            int t = v - (acc * seed - ((v | v) ^ v & 642)) - (694747483 >> sh);
            acc = (t << (seed & 31)) - (Integer.highestOneBit(694747483) ^ t);
            out[i] = in[i] * (((Integer.rotateLeft(694747483, 10) ^ acc ^ t) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, read last to first, into chunks. A chunk closes whenever the low
     * bit of the mix is 0, so chunks tend to be short.
     */
    public String[] splitByHash(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 694747947;
        int t = rev ^ 694747947;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            // When k is 0, t >>> 0 equals t, so that pass always takes the else branch: u = 0 and
            // v = h << (h & 31). When k is 1, the first branch runs unless t is 0.
            for (int k = 1; k >= 0; k--) {
                int u;
                int v;
                if (t >>> (k & 31) != t) {
                    u = seed + t;
                    v = t - h;
                } else {
                    u = h ^ h;
                    v = h << (h & 31);
                }
                t += u + v;
            }
            int w = h * acc - (h ^ seed);
            h = Integer.rotateLeft(acc, w & 31) - (Integer.highestOneBit(acc) ^ w) + w;
            acc += h >> (acc & 31);
            t = t + (t - h) + (Integer.bitCount(seed) ^ acc);
            cur.append(c);
            if (((Integer.rotateLeft(h, 13) - t ^ acc) & 1) == 0) {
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
     * Scales up to 32 doubles with the same ranges as scaleDoubles, using a four-way choice on t *
     * h & 3.
     */
    public double[] scaleDoublesBeta(double[] in) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 694747957;
        int t = rev ^ 694747957;
        int l = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            int k = (int) Double.doubleToLongBits(in[i]);
            int u;
            // h * 859 may wrap, so the sign test does not follow the sign of h.
            if (h * 859 >= 0) {
                u = h + ((h | k) ^ h & 282);
            } else {
                u = h ^ acc + acc;
            }
            h = u + (u + acc) - (acc * acc - (t ^ acc));
            int pick = t * h & 3;
            switch (pick) {
                case 0 -> h = Integer.reverseBytes(acc) ^ acc;
                case 1 -> h -= Integer.rotateRight(t, seed & 31);
                case 2 -> h = acc - h;
                default -> t = h * h;
            }
            int v = acc - ((k | t) ^ t & 463);
            acc = v - v * v;
            out[i] = in[i] * (((Integer.rotateLeft(h, 31) + t ^ acc) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, first to last, into chunks. A chunk closes when bit 2 of the mix
     * is 0.
     */
    public String[] splitByFlag(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747265;
        int t = bits ^ 694747265;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char x = s.charAt(i);
            int m = t >> (seed & 31);
            // This parses as acc ^ (acc & 351), which equals acc with the bits of 351 cleared.
            h ^= (acc | acc) ^ acc & 351;
            int u;
            if (h + h <= m) {
                u = (acc ^ seed) + m * h;
            } else {
                u = acc + ((acc ^ h) + (seed + acc));
            }
            int v = u ^ h + u;
            int j = 3;
            while (j > 0) {
                int w = h + m;
                // w == m exactly when h is 0.
                if (w == m) {
                    m += h - m ^ Integer.rotateRight(v, m & 31);
                } else {
                    m -= w * 987 + Integer.rotateRight(v, j & 31);
                }
                j--;
            }
            t = m - (((m | x) ^ m & 749) - Integer.rotateRight(v, x & 31));
            acc = (v + seed) * 667;
            cur.append(x);
            if (((Integer.rotateLeft(h, 15) ^ acc ^ t) & 4) == 0) {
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
     * Digests up to 16 rows of up to 16 cells each. Rows may differ in length, and null rows are
     * skipped. Within a row, cells are read from index c - 1 down to 0, where c is the capped row
     * length. A null or empty grid returns the packed starting state.
     */
    public long digest2D(int[][] grid) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h = 694748112;
        int t = rb ^ 694748112;
        int r = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int k = grid[i][c - 1 - j];
                h = acc >>> (acc & 31) ^ acc + t;
                int m = seed * acc & 3;
                // Only cases 2 and 3 (the default) xor the cell k into acc. When seed * acc & 3 is
                // 0 or 1, the cell leaves no direct trace.
                switch (m) {
                    case 0:
                        h -= acc >> (t & 31);
                        break;
                    case 1:
                        h = acc - h + (h - t);
                        break;
                    default:
                        acc ^= k;
                }
                acc ^= Integer.rotateRight(h, acc & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ acc ^ t) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Runs x through a fresh MixHasher3, then mixes that result with seed here.
     */
    public int mixIntExternal(int x) {
        MixHasher3 mixer = new MixHasher3();
        int t = mixer.mixIntWithConst(x);
        t ^= seed;
        t = Integer.reverse(t);
        t ^= 694747643;
        int h = 694747643 << (t & 31);
        int m = 694747643 ^ seed * t + Integer.rotateLeft(h, 27);
        int r = t + (h - m);
        int k = 4;
        while (k > 0) {
            // Four passes. The ternary compares seed * h with m, signed, and that product may
            // wrap.
            r -= seed * h >= m ? h - r - (m + r) * 201 : Integer.rotateLeft(m, h & 31);
            k--;
        }
        return r ^ (Integer.rotateLeft(m, 30) ^ h);
    }

    /**
     * Generates min(max(count, 0), 64) values. A count of -3 gives an empty list, and 100 gives 64
     * values. t starts from the unclamped count, so counts of 64 and 100 give different sequences
     * of the same length. Each value depends on the state left by the one before.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int rev = Integer.reverse(t);
        int h = 694747234;
        int m = rev ^ 694747234;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        int idx = 0;
        while (idx < n) {
            int u = t ^ m + h;
            int pick = Integer.rotateRight(u, m & 31) & 3;
            int v;
            switch (pick) {
                case 0:
                    v = u + m;
                    h ^= v;
                    break;
                case 1:
                    v = m - h - (h + h);
                    h ^= v;
                    break;
                default:
                    m += u << (h & 31);
            }
            m -= h << (idx & 31);
            int w = u - Integer.rotateLeft(h, seed & 31);
            h ^= Integer.reverse(m) ^ h;
            // Arithmetic shift, so a negative m stays negative and takes the first branch.
            if (m >> (h & 31) != 28) {
                t = w * h - (Integer.reverse(seed) ^ m);
                m = (m | h) ^ h & 23;
            } else {
                t = w + (m - h);
            }
            // Packed like foldLongs: the high half comes from the mix, and the low half is h
            // masked to avoid sign extension.
            out.add((long) (Integer.rotateLeft(h, 3) + m ^ t) << 32 ^ h & 0xFFFFFFFFL);
            idx++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read last to first, into a 64-bit digest.
     */
    public long foldLongsBeta(long[] in) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 694748078;
        int t = rev ^ 694748078;
        int l = (in == null) ? 0 : Math.min(in.length, 32);
        for (int r = 0; r < l; r++) {
            long w = in[l - 1 - r];
            int u = h - (Integer.reverse(seed) ^ h);
            // Only the low 5 bits of the folded long are used, as a rotate amount.
            int sh = (int) (w ^ (w >>> 32)) & 31;
            int v = u + ((t ^ t) - Integer.rotateRight(t, sh));
            acc = (acc - ((v | v) ^ v & 515) + t) * 799;
            h = v - Integer.rotateLeft(t, sh);
            Integer.rotateLeft(acc, t & 31);
            // Each pass sets h from t and seed alone, so h ends as t * t ^ (seed ^ t).
            for (int k = 0; k < 4; k++) {
                h = t * t ^ (seed ^ t);
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + t ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 64 characters, read last to first, to an equally long string. Each output
     * character is (mix & 63) + 32, so it lies in the range from space (32) to underscore (95). A
     * 70-character input gives 64 output characters.
     */
    public String transformString(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 694747388;
        int t = rev ^ 694747388;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int m = t ^ c;
            int sel = m & 3;
            switch (sel) {
                case 0:
                    h -= m - (t << (seed & 31));
                    break;
                case 1:
                    // When sel is 1, h is left unchanged.
                    break;
                default:
                    h -= acc ^ Integer.reverse(h);
            }
            int sh1 = t << (c & 31);
            for (int j = 0; j < 3; j++) {
                sh1 = (sh1 ^ Integer.reverse(sh1)) - (Integer.bitCount(h) ^ t);
            }
            h ^= t + h;
            int d = t + t;
            int e = d * 829;
            acc = e - (d * 107 ^ Integer.rotateLeft(h, e & 31));
            out.append((char) (((Integer.rotateLeft(h, 3) - t ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Sorts up to 32 ints, read last to first, into buckets 0..13 and stores x ^ t. It uses the
     * same sign mask as bucketIntsBy3.
     */
    public Map<Integer, List<Integer>> bucketIntsBy14(int[] ints) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int key = 694747289;
        int t = bits ^ 694747289;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = ints[n - 1 - i];
            int u = t + (Integer.rotateLeft(t, seed & 31) + (t ^ key));
            t = u - (acc ^ u);
            // Four rounds. The shift amount q & 31 is 0, 1, 2 and 3.
            for (int q = 0; q < 4; q++) {
                int r = t + (((key | x) ^ key & 924) - (acc - acc));
                t = r + (r * acc + (r << (q & 31)));
            }
            int v = acc - (t ^ key);
            key += key >> (seed & 31);
            acc = v + (seed ^ v);
            int idx = ((Integer.rotateLeft(key, 19) ^ acc ^ t) & 0x7FFFFFFF) % 14;
            List<Integer> lst = out.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }
            lst.add(x ^ t);
        }
        return out;
    }

    /**
     * Produces output in the same form as transformString: last to first, one character in 32..95
     * per input character.
     */
    public String transformStringAlt(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h = 694748063;
        int t = rev ^ 694748063;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int u = acc + ((t << (h & 31)) + (h << (seed & 31)));
            int k = 4;
            while (k > 0) {
                int cmp = h ^ t;
                // The first branch runs only when h ^ t happens to equal u. Otherwise t absorbs
                // seed * u - cmp.
                if (cmp == u) {
                    h -= (t + t) * 767 + (t + u);
                } else {
                    t += seed * u - cmp;
                }
                k--;
            }
            Integer.reverse(h);
            h = seed + u;
            int v = t + u;
            for (int j = 0; j < 4; j++) {
                h -= v;
            }
            acc = u - ((u ^ c) + (t >>> (c & 31)));
            out.append((char) (((Integer.rotateLeft(h, 8) + t ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 ints into an array of the same length. State carries forward, so out[i]
     * depends on nums[0..i].
     */
    public int[] mixInts(int[] nums) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h = 694747601;
        int t = rb ^ 694747601;
        int l = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int x = nums[i];
            t += (acc + t) * 547;
            int u = h ^ Integer.highestOneBit(h);
            h = u ^ t + seed;
            int k = h * t;
            if (k == acc) {
                int v = h - (Integer.highestOneBit(acc) ^ t);
                h = v - (v - seed - Integer.rotateLeft(t, x & 31));
            } else {
                acc ^= (seed + acc) * 959 + k;
            }
            int j = 3;
            while (j > 0) {
                j--;
                // j has already been decremented, so it takes the values 2, 1 and 0. A negative
                // left-hand side takes the else branch.
                if (((seed | h) ^ h & 109) >= j) {
                    t ^= (t | acc) ^ t & 577;
                } else {
                    h += Integer.rotateLeft(acc, acc & 31) - h * h;
                }
            }
            int w = Integer.rotateRight(acc, x & 31) ^ (acc + x) * 215;
            acc = w ^ (w >>> (t & 31)) - w * t;
            out[i] = Integer.rotateLeft(h, 6) - t ^ acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, then insertion-sorts the mixed values. Strict comparisons keep equal
     * values in their mixed order. For mixed values [3, 1, 2], the result is [1, 2, 3], and with
     * desc it is [3, 2, 1].
     */
    public int[] sortIntsInsertion(int[] nums, boolean desc) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h = 694748133;
        int t = rb ^ 694748133;
        int l = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int x = nums[i];
            int m = h ^ (Integer.reverseBytes(t) ^ h);
            int sh = acc & 31;
            int u = m + Integer.rotateRight(t, sh);
            int v = u ^ ((u | acc) ^ u & 453);
            h = v - (v - x);
            if (Integer.rotateRight(h, sh) <= t) {
                int rot = Integer.rotateLeft(acc, h & 31);
                t = rot ^ (Integer.reverseBytes(acc) ^ rot ^ ((seed | acc) ^ acc & 366));
            } else {
                acc = (acc ^ Integer.lowestOneBit(acc)) + ((t | h) ^ t & 219);
            }
            t ^= (Integer.reverse(t) ^ acc) - ((x | t) ^ t & 335);
            out[i] = Integer.rotateLeft(h, 21) ^ acc ^ t;
        }
        for (int i = 1; i < l; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger values (or, with desc, smaller values) one slot right until key's
            // place is found. key is written at j + 1 after the loop.
            while (j >= 0) {
                if (desc) {
                    if (out[j] < key) {
                        out[j + 1] = out[j];
                        j--;
                        continue;
                    } else {
                        break;
                    }
                } else {
                    if (out[j] > key) {
                        out[j + 1] = out[j];
                        j--;
                        continue;
                    } else {
                        break;
                    }
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Tallies up to 32 trimmed strings (null becomes "") under keys that end in a hex score from 0
     * to 1f. It follows the rules of tallyStrings: keys depend on position, keys can coincide, and
     * the map keeps first-seen order.
     */
    public Map<String, Integer> tallyTrimmed(String[] strings) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747793;
        int t = bits ^ 694747793;
        int l = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = strings[i];
            int hash = 0;
            if (s != null) {
                hash = s.hashCode();
            }
            h ^= acc - seed;
            int rounds = 3;
            int sel = h * h & 3;
            switch (sel) {
                case 0 -> acc = seed + t - (Integer.highestOneBit(hash) ^ t);
                // Arithmetic shift, so a negative t stays negative.
                case 1 -> t >>= acc & 31;
                case 2 -> h += seed + acc;
                case 3 -> t -= ((h | hash) ^ h & 423) - (hash ^ acc);
                default -> t = acc ^ acc;
            }
            int u = t - (h + t) * 763;
            // Runs three times, because --rounds tests 2, 1 and then 0.
            do {
                acc = acc + (acc >>> (seed & 31)) ^ h - u;
            } while (--rounds > 0);
            t = u ^ (Integer.reverseBytes(seed) ^ u) - (h - seed);
            String trimmed = (s == null) ? "" : s.trim();
            int score = (Integer.rotateLeft(h, 1) + t ^ acc) & 31;
            String tk = trimmed + Integer.toHexString(score);
            Integer prev = out.get(tk);
            int val = (prev == null) ? 1 : (prev + 1);
            out.put(tk, val);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the same ranges as scaleDoubles. Like there, only the low 32
     * bits of each value's bit pattern feed the mix.
     */
    public double[] scaleDoublesGamma(double[] nums) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 694747637;
        int t = bits ^ 694747637;
        int l = (nums == null) ? 0 : Math.min(nums.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            int x = (int) Double.doubleToLongBits(nums[i]);
            for (int j = 0; j < 3; j++) {
                // Unsigned shift. With seed 81722 it shifts by 26, so the test asks whether the
                // top six bits of acc are 27 or more. If seed & 31 is 0, no shift happens and a
                // negative acc compares as negative.
                if (acc >>> (seed & 31) >= 27) {
                    acc -= Integer.reverse(seed) ^ t;
                } else {
                    h ^= acc + seed - (seed ^ h);
                }
            }
            int sh = x & 31;
            int u = t - (acc >> sh);
            int v = u ^ (seed + u) * 447;
            t = v + (v << sh ^ ((h | h) ^ h & 72));
            acc = acc + t - Integer.rotateLeft(t, acc & 31);
            h = h ^ Integer.reverse(seed) ^ Integer.rotateLeft(acc, t & 31);
            out[i] = nums[i] * (((Integer.rotateLeft(h, 4) ^ acc ^ t) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }
}
