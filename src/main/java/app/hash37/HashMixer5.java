/*
 * Turns ints, strings, int, byte and double arrays, matrices and string maps into scrambled
 * results: mixed ints and longs, transformed or sorted int arrays, keys with a hex suffix or
 * counts per key, hash buckets, histograms and text cut into pieces. Each method does this by
 * running a few local int registers through XORs, rotations, shifts and wrapping multiplications.
 * Every method starts those registers from the public seed field, sometimes combined with an
 * argument, and none writes seed, so the same seed and arguments give the same result. A null
 * array, map or string is read as empty. Most arrays are capped at 32 elements, a matrix at 16 by
 * 16 and text at 64 characters. Only mixWithScrambler calls out, taking its first pass from
 * HashMixer7.hashIntAlt.
 */
package app.hash37;

import app.hash65.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Read at the start of every method and inside many steps; it is public and not final, so
     * callers can set it between calls and change every later result.
     */
    public int seed = 583966;
    public final long baseKey;

    public HashMixer5() {
        baseKey = 985505497L;
    }

    /**
     * a and b first meet as b ^ a ^ seed, which ignores their order, but a enters again in w
     * through y * a, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        // bitCount gives a value from 0 to 32, which is XORed with the constant before it feeds y.
        int bits = Integer.bitCount(x) ^ 0x3abda10a;
        // Precedence reads this as ((bits * C) ^ ((bits + x) * 303)) | K, because ^ binds tighter
        // than |. That value is subtracted from x >> 10, an arithmetic shift that keeps the sign
        // of x.
        int y = (x >> 10) - (bits * 985506058 ^ (bits + x) * 303 | 0x3abda10a);
        // The rotation distance is the low five bits of x, 0 to 31, which is the only part
        // rotateLeft uses anyway.
        int z = 985506058 - Integer.rotateLeft(x, x & 0x1f);
        for (int j = 0; j < 4; j++) {
            x ^= (seed + y) * 395;
        }
        int w = Integer.reverseBytes(seed) ^ x ^ y * a;
        // Subtraction binds tighter than XOR, so the result is x ^ (rotateLeft(z, 26) - w), all in
        // wrapping 32-bit arithmetic.
        return x ^ Integer.rotateLeft(z, 26) - w;
    }

    /**
     * Counts up to the first 32 strings under keys built from the trimmed string plus one hex
     * suffix. The suffix comes from the mixing state at that position, so equal strings at
     * different positions can land under different keys. The LinkedHashMap keeps keys in the order
     * they were first seen.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 985506111;
        int g = bitCount ^ 0x3abda13f;
        // A null array gives d = 0 and an empty map; a longer array is read only up to index 31.
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            String s = arr[i];
            // A null element adds hash 0 here and is keyed as empty text later.
            int s32 = (s == null) ? 0 : s.hashCode();
            k ^= h * seed + (h ^ g);
            // Unsigned shift of h by its own low five bits, then & 3, picks 0 to 3, and values 2
            // and 3 both take the first inner branch. Example: h = 6 shifts by 6 to 0, so branch 0
            // folds the string hash into h.
            int branch = h >>> (h & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= g - seed - (Integer.reverse(seed) ^ k);
                } else {
                    g ^= (s32 ^ h) + (Integer.bitCount(seed) ^ h);
                }
            } else {
                // In this branch s32 goes into h; branch 1 folds it into g instead, and branches 2
                // and 3 do not use it at this step.
                h += s32 * k ^ g * h;
            }
            // >> is arithmetic, so a negative bitCount(h) ^ k keeps its sign when it is shifted by
            // the low five bits of k.
            int t = (k + k) * 679 - ((Integer.bitCount(h) ^ k) >> (k & 0x1f));
            h = t - ((t >> (t & 0x1f)) - (t + g));
            int r = 3;
            // The post-decrement runs the body three times, with r = 2, 1 and 0, and that r is the
            // value compared inside.
            while (r-- > 0) {
                // Precedence makes this (g | seed) ^ (g & 0x1f9), compared with the pass number.
                if (((g | seed) ^ g & 0x1f9) == r) {
                    k ^= Integer.rotateLeft(g, seed & 0x1f);
                } else {
                    g += h * g;
                }
            }
            // The mask keeps five bits, so the suffix is 0 to 1f in lowercase hex with no padding:
            // 10 gives "a" and 26 gives "1a", so " ab " with 26 becomes "ab1a". Because suffixes
            // differ in length, "ab" + "1a" and "ab1" + "a" both form "ab1a" and share one count.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) ^ h ^ g) & 0x1f);
            Integer prev = out.get(key);
            // The first time a key is seen it stores 1; each repeat adds one to the stored count.
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Walks up to 32 positions, evolving q, p and ref from seed and target. Returns the last
     * position whose derived value equals target, or -1 when none matches or vals is null or
     * empty.
     */
    public int findLastMatch(int[] vals, int target) {
        int q = seed ^ target;
        int reverse = Integer.reverse(q);
        int ref = 985505532;
        int p = reverse ^ 0x3abd9efc;
        int s = vals == null ? 0 : Math.min(vals.length, 32);
        int last = -1;
        for (int i = 0; i < s; i++) {
            int t = vals[i];
            int shift = q & 0x1f;
            int u = p - Integer.rotateLeft(q, shift);
            int w;
            // The product equals q, for example when q is 0 or ref is 1, and that switches w to u
            // * u. Otherwise w = ref ^ (ref + q), since + binds tighter than ^.
            if (ref * q != q) {
                w = ref ^ ref + q;
            } else {
                w = u * u;
            }
            // Reuses the shift taken from the low five bits of q before q is updated on the next
            // line.
            int v = u - (Integer.rotateLeft(u, w & 0x1f) + (q << shift));
            q ^= (v + seed) * 199 + (w - seed);
            ref = w - ((Integer.reverse(seed) ^ v) + (seed + v));
            p = v ^ (q + v) * 685;
            int k = 4;
            do {
                // Four passes, with k = 4, 3, 2 and 1, because the decrement is tested only after
                // each body.
                if ((Integer.reverseBytes(p) ^ p) == k) {
                    // Precedence reads this as (q - q) ^ (p * q), which is p * q.
                    q = q - q ^ p * q;
                } else {
                    // ref -= ref - q leaves ref equal to q.
                    ref -= ref - q;
                }
            } while (--k > 0);
            // Each later match overwrites last, so the highest matching index wins.
            if ((Integer.rotateLeft(ref, 28) ^ q ^ p) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Builds one printable character per position for the first 64 characters, evolving k, m and
     * step from seed; null text gives "".
     */
    public String scrambleText(String text) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int step = 985506362;
        int m = reverseBytes ^ 0x3abda23a;
        String s = (text == null) ? "" : text;
        // Caps the output length: a 100-character input gives 64 characters.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // Reads as k ^ (m ^ (m & 0x25c) ^ (k * step)), because & binds tighter than ^ and m |
            // m is m.
            int mixed = k ^ ((m | m) ^ m & 0x25c ^ k * step);
            int shift = step & 0x1f;
            int z;
            // Arithmetic shift of step by its own low five bits, compared signed with mixed; the
            // branch taken also grows step by a rotation of itself.
            if (step >> shift >= mixed) {
                z = mixed - (mixed + step);
                step += Integer.rotateLeft(step, shift);
            } else {
                z = step >>> (seed & 0x1f);
            }
            // Parses as step += (m - step) ^ (seed ^ m).
            step += m - step ^ (seed ^ m);
            int t = 4;
            // Four passes, with t = 4 down to 1. Each subtracts delta from step, and the else
            // branch rotates step first and uses z + t.
            do {
                int delta;
                if ((m ^ z) > 27) {
                    delta = (Integer.reverseBytes(seed) ^ z) + (m << (step & 0x1f));
                } else {
                    step = Integer.rotateRight(step, m & 0x1f);
                    delta = z + t;
                }
                step -= delta;
            } while (--t > 0);
            // step ^ step is zero, so y is z + m.
            int y = z + m - (step ^ step);
            int y2 = y + (m << (y & 0x1f) ^ (Integer.bitCount(y) ^ y));
            k = y2 + ((y2 | step) ^ y2 & 0x8b);
            // The low six bits plus 32 keep each character between 32 and 95, space through
            // underscore; bits 0x21 give 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(step, 23) ^ k ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds up to 32 values, one per input position, from a register chain driven by seed, then
     * insertion-sorts them. The input is only read and a new array is returned.
     */
    public int[] sortInsertion(int[] arr, boolean descending) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int k = 985506223;
        int g = reverse ^ 0x3abda1af;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int u = h + (k * h + h * g);
            int v = k + (Integer.rotateRight(k, g & 0x1f) ^ u + k);
            // Subtracts (g | seed) ^ (g & 0x39d) and (seed | u) ^ (u & 0x33e) from v, then adds
            // reverseBytes(1) ^ g; reverseBytes(1) is 0x01000000.
            k = v - (((g | seed) ^ g & 0x39d) + ((seed | u) ^ u & 0x33e)) + (Integer.reverseBytes(1) ^ g);
            int steps = 2;
            while (steps-- > 0) {
                // k - k is 0, so the test is whether u is non-negative.
                if (k - k <= u) {
                    u ^= (seed + u) * 833 - k * u;
                } else {
                    g ^= k + steps;
                }
            }
            h = k - k;
            // Parses as (rotateLeft(k, 6) + g) ^ h.
            out[i] = Integer.rotateLeft(k, 6) + g ^ h;
        }
        // Insertion sort: each key moves strictly larger earlier values one slot right (strictly
        // smaller when descending), so equal values keep their order. Example descending on [3, 9,
        // 5]: 9 moves ahead of 3, then 5 goes between them, giving [9, 5, 3].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets 0 to 12 chosen from the evolving state, storing v ^ g
     * rather than v. The TreeMap returns the buckets in ascending order and holds only buckets
     * that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 985506237;
        int g = reverseBytes ^ 0x3abda1bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as k ^ (((k + g) * 823) - rotateRight(k, k & 0x1f)).
            int w = k ^ (k + g) * 823 - Integer.rotateRight(k, k & 0x1f);
            for (int r = 0; r < 3; r++) {
                // (seed | h) ^ (h & 0xb) is compared with w; on a match h becomes w ^ g.
                if (((seed | h) ^ h & 0xb) == w) {
                    h = w ^ g;
                } else {
                    h ^= w - w;
                }
            }
            for (int r = 0; r < 4; r++) {
                // Four passes, each folding the highest set bit of seed and an unsigned shift of w
                // into h.
                h ^= (Integer.highestOneBit(seed) ^ h) + (w >>> (h & 0x1f));
            }
            int x = Integer.reverse(g) ^ w;
            int shift = h & 0x1f;
            g = x + Integer.rotateRight(h, shift);
            k = Integer.rotateRight(w, shift) + (g + h) * 953;
            // Clearing the sign bit keeps the remainder non-negative: a masked value of 100 gives
            // 100 % 13 = 9.
            int bucket = ((Integer.rotateLeft(k, 18) ^ h ^ g) & 0x7fffffff) % 13;
            List<Integer> lst = out.get(bucket);
            // A list is created only when its bucket gets its first value, so every list in the
            // map is non-empty.
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // g was updated just above, so the stored value uses this position's g.
            lst.add(v ^ g);
        }
        return out;
    }

    /**
     * Same counting scheme as countHashedStrings: trimmed text plus a five-bit hex suffix from the
     * state at that position, counts in first-seen order, at most 32 elements.
     */
    public Map<String, Integer> countHashedTokens(String[] arr) {
        int hVal = seed;
        int reverse = Integer.reverse(hVal);
        int kVal = 985506447;
        int mVal = reverse ^ 0x3abda28f;
        int sVal = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < sVal; i++) {
            String t = arr[i];
            // The element hash enters here, multiplied by kVal and XORed with mVal squared; a null
            // element adds 0.
            int mixed = kVal * (t == null ? 0 : t.hashCode()) ^ mVal * mVal;
            // mixed | mixed is mixed and hVal - hVal is 0, so kVal = mixed + (mixed ^ (mixed &
            // 0x62)).
            kVal = mixed + (((mixed | mixed) ^ mixed & 0x62) - (hVal - hVal));
            hVal -= hVal * kVal;
            mVal = Integer.rotateRight(hVal, mVal & 0x1f) + Integer.rotateRight(kVal, hVal & 0x1f);
            int pr = 4;
            // Four passes, with pr = 3, 2, 1 and 0; pr & 0x1f equals pr.
            while (pr-- > 0) {
                if (Integer.rotateRight(kVal, pr & 0x1f) >= mVal) {
                    kVal ^= mVal + kVal + (Integer.reverseBytes(seed) ^ kVal);
                } else {
                    mVal += ((seed | hVal) ^ hVal & 0xd5) + (hVal + kVal) * 653;
                }
            }
            String norm = (t == null) ? "" : t.trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(kVal, 6) + mVal ^ hVal) & 0x1f);
            String key = norm + suffix;
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Returns 0 to 64 longs generated from seed and size alone. size also goes into s1, so calls
     * with different sizes start from different states.
     */
    public List<Long> generateLongs(int size) {
        int s1 = seed ^ size;
        int bitCount = Integer.bitCount(s1);
        int z = 985505947;
        int p = bitCount ^ 0x3abda09b;
        List<Long> out = new ArrayList<>();
        // Clamps the count: -5 gives an empty list, 10 gives 10 and 100 gives 64.
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            p += Integer.rotateRight(p, seed & 0x1f);
            // The rotation distance i & 0x1f cycles through 0 to 31 as i grows.
            s1 -= Integer.rotateLeft(z, i & 0x1f);
            // z ^ z is 0 and p | p is p, so z becomes (z ^ s1) - (seed ^ s1) + (p ^ (p & 0x23)).
            z = (z ^ (z ^ z) ^ s1) - (seed ^ s1) + ((p | p) ^ p & 0x23);
            for (int k = 0; k < 4; k++) {
                // p + p can overflow and wrap negative, which changes the branch taken.
                if (p + p < s1) {
                    p ^= s1 >>> (z & 0x1f) ^ (s1 ^ z);
                } else {
                    z -= s1 << (seed & 0x1f);
                }
            }
            if (z - seed != 27) {
                int t = z ^ ((seed + p) * 131 ^ z - i);
                z = t ^ Integer.rotateRight(p, t & 0x1f);
            } else {
                s1 += s1 * s1;
            }
            // Packs two halves: ((rotateLeft(z, 7) + p) ^ s1) is shifted into the high 32 bits and
            // XORed with z. The & 0xffffffffL zero-extends z, so a negative z does not fill the
            // high half with ones.
            out.add((long) (Integer.rotateLeft(z, 7) + p ^ s1) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one value per element for up to 32 elements, with the element entering through qc, t
     * and q, then selection-sorts those values in a new array.
     */
    public int[] sortSelection(int[] arr, boolean descending) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int z = 985506089;
        int qc = bitCount ^ 0x3abda129;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // qc doubles, then adds the element plus (seed + q) * 489.
            qc += qc + val + (seed + q) * 489;
            // z - z is 0, so t = z + ((z | val) ^ (z & 0x247)).
            int t = z + (((z | val) ^ z & 0x247) + (z - z));
            // Clears the lowest set bit of qc, then keeps two bits: qc = 6 (binary 110) gives 6 ^
            // 2 = 4, and 4 & 3 = 0. Cases 1 and 2 leave t unchanged.
            int ph = (Integer.lowestOneBit(qc) ^ qc) & 3;
            if (ph == 0) {
                int u = seed + qc;
                t -= Integer.bitCount(q) ^ qc ^ u;
            } else if (ph == 3) {
                t = (t + qc) * 471;
            }
            q = t ^ val;
            z = t ^ q * q;
            // Parses as (rotateLeft(z, 13) - qc) ^ q.
            v[i] = Integer.rotateLeft(z, 13) - qc ^ q;
        }
        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) and swaps it into position i. Example ascending on [4, 1, 3]: pass 0 gives
        // [1, 4, 3] and pass 1 gives [1, 3, 4]. The swaps can reorder equal values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as best.
                if (descending ? v[j] > v[best] : v[j] < v[best]) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = v[i];
                v[i] = v[best];
                v[best] = tmp;
            }
        }
        return v;
    }

    /**
     * Maps each of up to 32 ints to a new int in a new array. w and p carry from one element to
     * the next, so each output also depends on the elements before it.
     */
    public int[] transformInts(int[] arr) {
        int w = seed;
        int p = 0x3abda140 ^ Integer.reverse(w);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = arr[i];
            // The element b is added to r, after (w | p) ^ (w & 0x18b) minus (seed + w) * 41.
            int r = ((w | p) ^ w & 0x18b) - (seed + w) * 41 + b;
            int g = 3;
            // Three passes of w -= p * w followed by p *= w; if p is 0 on entry, w is untouched
            // and p stays 0.
            while (g-- > 0) {
                w -= p * w;
                p *= w;
            }
            w ^= Integer.rotateRight(r, w & 0x1f) - (seed + r);
            // Parses as (p & 0x250) ^ (p | w) ^ (b * p), so the element enters p here as well.
            p = p & 0x250 ^ (p | w) ^ b * p;
            Integer.lowestOneBit(r);
            Integer.reverseBytes(w);
            // Three passes, each rotating w right by the low five bits of seed and subtracting
            // seed + r.
            for (int k = 0; k < 3; k++) {
                w = Integer.rotateRight(w, seed & 0x1f) - (seed + r);
            }
            // Parses as (rotateLeft(r, 20) + p) ^ w.
            out[i] = Integer.rotateLeft(r, 20) + p ^ w;
        }
        return out;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, renaming each key to prefix +
     * key + a hex suffix taken from state carried across entries. Values are stored through
     * String.valueOf, so a null value becomes "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int w = seed;
        int k = Integer.reverseBytes(w) ^ 0x3abda0ce;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null src returns an empty map before prefix is looked at.
        if (src == null) return dst;
        // A null prefix acts as no prefix.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // A null key becomes the text "null" and is hashed as that text.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // In wrapping arithmetic w - (w - k) is k, so base equals k.
            int base = w - (w - k);
            Integer.reverseBytes(k);
            Integer.lowestOneBit(h);
            for (int i = 0; i < 3; i++) {
                // Subtracts the same constant three times for each entry.
                k -= 1971011996;
            }
            int sum = k + (985505998 * h - Integer.rotateRight(base, seed & 0x1f));
            w = base + h + (sum ^ base);
            k = sum - (w - seed + (sum - h));
            // toHexString gives 1 to 8 lowercase digits with no padding, and a negative value
            // shows as 8 digits of its two's complement. Because suffix lengths differ, two source
            // keys can build the same output key, and then the later entry's value replaces the
            // earlier one.
            String suffix = Integer.toHexString(Integer.rotateLeft(985505998, 12) + k ^ w);
            dst.put(prefix + key + suffix, String.valueOf(e.getValue()));
        }
        return dst;
    }

    public int mixSingle(int x) {
        Integer.bitCount(x ^ seed);
        int d = seed * 985505888;
        int y = d + 985505888;
        int loops = 3;
        while (loops-- > 0) {
            // Precedence gives y ^ y ^ (d + C), and y ^ y is 0, so each pass adds d plus the
            // constant to y.
            y += y ^ y ^ d + 985505888;
            // Then d -= (y - d) + the constant, using the y just updated.
            d -= y - d + 985505888;
        }
        // Parses as y ^ (rotateLeft(constant, 18) - d).
        return y ^ Integer.rotateLeft(985505888, 18) - d;
    }

    /**
     * x goes into k together with d and seed, and enters again through z = constant - x and
     * bitCount(x); d enters only through k.
     */
    public int mixOffset(int x, int d) {
        int k = Integer.reverseBytes(d ^ x ^ seed) ^ 0x3abda09e;
        int z = 985505950 - x;
        // z ^ z ^ z + z parses as 0 ^ (z + z), so the last term is 2z.
        int g = (0x3abda09e ^ (k + 985505950) * 419) - (Integer.bitCount(x) ^ k) - (z ^ z ^ z + z);
        int r;
        // Chooses between two forms of r with a signed comparison of wrapped values.
        if ((z + k) * 957 < g) {
            // Parses as k - (rotateRight(z, k & 0x1f) ^ (k << (z & 0x1f))).
            r = k - (Integer.rotateRight(z, k & 0x1f) ^ k << (z & 0x1f));
        } else {
            r = z ^ Integer.reverse(g);
        }
        int w = seed;
        // r appears twice in the XOR chain and cancels, leaving seed ^ (r * g) ^ (rotateLeft(g,
        // 15) ^ (z ^ (r - seed))).
        return w ^ r ^ r * g ^ r ^ (Integer.rotateLeft(g, 15) ^ (z ^ r - w));
    }

    /**
     * Same layout as sortInsertion, but the element takes part in each derived value through q;
     * the values are then insertion-sorted.
     */
    public int[] sortCopyInsertion(int[] arr, boolean descending) {
        int q = seed;
        int bitCount = Integer.bitCount(q);
        int z = 985506441;
        int w = bitCount ^ 0x3abda289;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = arr[i];
            // w >> (w & 0x1f) is an arithmetic shift of w by its own low five bits.
            int u = z + ((Integer.reverseBytes(seed) ^ w) - (w >> (w & 0x1f)));
            int t = 2;
            // Two passes, with t = 1 then 0. With t = 0, u * t is 0, so the test becomes 0 >= w.
            while (t-- > 0) {
                if (u * t >= w) {
                    w -= Integer.rotateRight(w, u & 0x1f) ^ (u ^ u);
                } else {
                    // Parses as w ^= (w + q) - ((q | t) ^ (q & 0x235)).
                    w ^= w + q - ((q | t) ^ q & 0x235);
                }
            }
            // The element b is subtracted here, the only place it enters.
            q = w - b + ((w | u) ^ w & 0xf3);
            // (w * u) & 3 gives one of the four cases handled below.
            int branch = w * u & 3;
            if (branch == 0) {
                u ^= (w + u) * 629;
            } else if (branch == 1) {
                u -= (w << (q & 0x1f)) - (w >>> (w & 0x1f));
            } else if (branch == 2) {
                w += Integer.rotateLeft(w, seed & 0x1f);
            } else {
                u += (Integer.highestOneBit(seed) ^ q) - q * u;
            }
            z = u - q * w;
            // Parses as (rotateLeft(z, 17) - w) ^ q.
            out[i] = Integer.rotateLeft(z, 17) - w ^ q;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each position to a new int, with w, p and z carried across positions into a new array
     * of up to 32 values.
     */
    public int[] transformArray(int[] arr) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int z = 985506199;
        int p = reverseBytes ^ 0x3abda197;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int b = arr[i];
            // (w + p) & 3 picks one of four updates.
            int t = w + p & 3;
            if (t == 0) {
                p = Integer.rotateRight(z, p & 0x1f);
            } else if (t == 1) {
                w = seed * p;
            } else if (t == 2) {
                p -= Integer.rotateLeft(p, w & 0x1f);
            } else {
                // w ^ reverseBytes(w) ^ w leaves w = reverseBytes(w).
                w ^= Integer.reverseBytes(w) ^ w;
            }
            int u = z - (Integer.rotateLeft(w, p & 0x1f) ^ p * w);
            int v = u + ((w + seed) * 411 - (w >> (seed & 0x1f)));
            // The left shift by the low five bits of w drops p's top bits; a distance of 0 leaves
            // p as it is.
            p <<= w & 0x1f;
            for (int j = 0; j < 3; j++) {
                // Parses as v += (lowestOneBit(p) ^ p) + (w - p), that is p with its lowest set
                // bit cleared, plus w - p; the same amount is added three times.
                v += (Integer.lowestOneBit(p) ^ p) + (w - p);
            }
            // v - v is 0 and p | p is p, so z = v + (p ^ (p & 0x1a7)).
            z = v + ((p | p) ^ p & 0x1a7 ^ v - v);
            // Parses as (w | z) ^ (z & 0x319) ^ (w ^ z).
            w = (w | z) ^ z & 0x319 ^ (w ^ z);
            out[i] = Integer.rotateLeft(z, 19) - p ^ w;
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets 0 to 12, storing x ^ u. This LinkedHashMap lists buckets
     * in the order each was first used, not by number.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int t = seed;
        int bitCount = Integer.bitCount(t);
        int v = 985506219;
        int u = bitCount ^ 0x3abda1ab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // p is fixed from v and u before t changes on the next line.
            int p = v + u;
            // Parses as ((t ^ (((v + t) * 643) + 2u)) + (p ^ (p * 703))) ^ v ^ ((seed | u) ^ (u &
            // 0x268)).
            t = (t ^ (v + t) * 643 + (u + u)) + (p ^ p * 703) ^ v ^ ((seed | u) ^ u & 0x268);
            int q = t & 0x1f;
            // Rotates v by q, the low five bits of t, then compares it signed with t.
            if (Integer.rotateRight(v, q) <= t) {
                v = (v ^ v - v) + (Integer.rotateLeft(u, q) ^ (u + t) * 721);
            } else {
                // The only path where the element x changes the state, through its lowest set bit.
                t ^= Integer.lowestOneBit(x) ^ u;
            }
            // ((rotateLeft(v, 29) - u) ^ t) is masked non-negative, then taken % 13.
            int bucket = ((Integer.rotateLeft(v, 29) - u ^ t) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ u);
        }
        return buckets;
    }

    /**
     * Builds p and q from a, b and seed, then makes two positive longs from |a| and |b| plus the
     * low byte of p or q plus 1. It takes their greatest common divisor and XORs it with a further
     * mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int y = 985505851;
        int z = reverse ^ 0x3abda03b ^ Integer.rotateRight(x, x & 0x1f);
        int k = 4;
        do {
            // Four passes, comparing lowestOneBit(seed) ^ z with z.
            if ((Integer.lowestOneBit(seed) ^ z) < z) {
                // Parses as x += (x << (a & 0x1f)) ^ rotateRight(y, y & 0x1f).
                x += x << (a & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
            } else {
                y ^= y - x;
            }
        } while (--k > 0);
        k = 2;
        // Two passes, with k = 1 then 0; (y + k) * 3 can wrap negative.
        while (k-- > 0) {
            if ((y + k) * 3 > x) {
                z = z * x - (z ^ y);
            } else {
                x ^= x + y - Integer.rotateLeft(z, x & 0x1f);
            }
        }
        int p = x - (y >>> (z & 0x1f) ^ x << (a & 0x1f));
        int q = y - (z - seed);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, so |-2147483648|
        // becomes 2147483648. Adding a byte from p and then 1 makes m at least 1.
        long m = Math.abs((long) a) + (p & 0xff) + 1L;
        // g is also at least 1, so the loop below runs at least once and never divides by zero.
        long g = Math.abs((long) b) + (q & 0xff) + 1L;
        // greatest common divisor of m and g
        while (g != 0L) {
            // Worked run with m = 12 and g = 18: the remainders 12, 6 and 0 leave m = 6.
            long rem = m % g;
            m = g;
            g = rem;
        }
        // The int (p ^ (rotateLeft(q, 25) - z)) is sign-extended to long before the XOR, so a
        // negative value flips the high 32 bits of the divisor.
        return m ^ (p ^ Integer.rotateLeft(q, 25) - z);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces, cutting after a character
     * whenever bits 1 and 2 of the state are both clear. Joining the pieces gives back those
     * characters, no piece is empty, and empty or null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 985506362;
        int g = bitCount ^ 0x3abda23a;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int r = 2;
            while (r-- > 0) {
                // Twice for each character, the character enters g as (g - ch) ^ (k ^ ch).
                g = g - ch ^ (k ^ ch);
                h += h ^ g;
            }
            // The shift distances come from the low five bits of ch and of g; this parses as k ^
            // ((g << (ch & 0x1f)) + (g << (g & 0x1f))).
            int t = k ^ (g << (ch & 0x1f)) + (g << (g & 0x1f));
            g ^= Integer.reverse(t) ^ h;
            int u = t ^ h * 865 + (g - g);
            int v = u - (h * ch + Integer.rotateLeft(u, u & 0x1f));
            // h ^ h is 0, so h -= v >>> (g & 0x1f).
            h -= v >>> (g & 0x1f) ^ (h ^ h);
            k = v - (h - g + (h - v));
            cur.append(ch);
            // & 6 tests bits 1 and 2: a state ending in binary 001 cuts, one ending in 010 does
            // not.
            if (((Integer.rotateLeft(k, 2) + g ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same cutting scheme in forward order, returning a List; a cut follows each character where
     * bit 1 of the mixed state is clear.
     */
    public List<String> splitWordsHashed(String text) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int w = 985506315;
        int l = reverse ^ 0x3abda20b;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = l + ((w + w) * 17 + l * l);
            // Subtracts highestOneBit(w) ^ k ^ (k << (t & 0x1f)) from t.
            int u = t - (Integer.highestOneBit(w) ^ k ^ k << (t & 0x1f));
            int p = 2;
            // Two passes, with p = 2 then 1.
            do {
                if (Integer.rotateRight(w, w & 0x1f) != u) {
                    u ^= w + u + (u << (k & 0x1f));
                } else {
                    w -= k ^ w;
                }
            } while (--p > 0);
            // bitCount (0 to 32) XOR k, then & 3, gives 0 to 3, and cases 2 and 3 share the
            // default branch.
            int branch = (Integer.bitCount(u) ^ k) & 3;
            switch (branch) {
                case 0:
                    w = (seed | k) ^ k & 0x27c;
                    break;
                case 1:
                    w += u ^ ch ^ Integer.rotateLeft(u, k & 0x1f);
                    break;
                default:
                    k ^= u >>> (seed & 0x1f) ^ w + w;
                    break;
            }
            Integer.rotateLeft(k, w & 0x1f);
            l = u ^ u;
            w = Integer.reverseBytes(seed) ^ k;
            sb.append(ch);
            // Parses as ((rotateLeft(w, 28) + l) ^ k) & 2; zero means a cut.
            if (((Integer.rotateLeft(w, 28) + l ^ k) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int mixWithScrambler(int x) {
        int seasoned = new HashMixer7().hashIntAlt(x);
        int h = seed ^ seasoned;
        int z = Integer.reverseBytes(h) ^ 0x3abda05d;
        int w;
        if (z * h >= 985505885) {
            w = 985505885 - (0x3abda05d ^ seasoned);
            z = (Integer.lowestOneBit(w) ^ h) + (h - w);
        } else {
            w = 0x3abda05d ^ (z + seasoned) * 829;
        }
        int j = (w - (h + (Integer.rotateLeft(w, seed & 0x1f) - (h - z))) ^ w - seed)
                - (seasoned ^ z ^ Integer.rotateLeft(z, z & 0x1f));
        int k = 4;
        while (k-- > 0) {
            j = (j + w) * 97;
            z -= seed + w - (w + z);
        }
        return Integer.rotateLeft(w, 6) + z ^ j;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so joining the
     * pieces gives those characters reversed: "abc" is read as 'c', 'b', 'a'. For longer text,
     * characters 63 down to 0 are read, not the last 64.
     */
    public String[] splitReversedChunks(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int w = 985506297;
        int y = reverse ^ 0x3abda1f9;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The three step values are set before the loop that uses them, and steps[0] takes in
            // the character.
            int[] steps = new int[3];
            char ch = s.charAt(limit - 1 - i);
            steps[0] = (x + ch) * 773;
            steps[1] = w >>> (seed & 0x1f);
            steps[2] = (seed + w) * 623;
            for (int j = 0; j < 3; j++) {
                int q = steps[j];
                // Subtracts (x >> (q & 0x1f)) + ((q | y) ^ (y & 0x256)) from w.
                w -= (x >> (q & 0x1f)) + ((q | y) ^ y & 0x256);
            }
            // Parses as w ^ ((seed * w) ^ (reverse(ch) ^ w)); reversing the 32 bits of ch moves
            // the character's bits to the top.
            int t = w ^ (seed * w ^ (Integer.reverse(ch) ^ w));
            int shift = t & 0x1f;
            if (Integer.rotateRight(t, shift) > x) {
                // x >>> shift fills with zeros, unlike the signed shifts elsewhere.
                t += x - y - (x >>> shift);
                y = x * t - Integer.rotateRight(x, t & 0x1f);
            } else {
                x += Integer.rotateRight(y, ch & 0x1f);
            }
            x = (x ^ (t ^ ch)) - (t >>> (y & 0x1f));
            w = t ^ (seed + t) * 865 - (y - ch);
            cur.append(ch);
            // Cuts when bit 1 of ((rotateLeft(w, 15) + y) ^ x) is clear.
            if (((Integer.rotateLeft(w, 15) + y ^ x) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks up to 32 elements from the last to the first, putting x ^ k into buckets 0 to 5. The
     * TreeMap orders the buckets by number, and within a bucket values appear in reverse input
     * order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 985506469;
        int k = reverseBytes ^ 0x3abda2a5;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < d; i++) {
            // d - 1 - i starts at index d - 1, the last element of the capped range.
            int x = arr[d - 1 - i];
            int j = 4;
            // Four passes, with j = 4 down to 1, and the shift s >>> j uses j itself.
            do {
                int t = h - ((k ^ s) - (s >>> (s & 0x1f)));
                h = t >> (t & 0x1f) ^ s >>> (j & 0x1f);
            } while (--j > 0);
            int u = (k - s * s) * s;
            for (int r = 0; r < 3; r++) {
                // Adds (s | h) ^ (s & 0x313) to h.
                h += (s | h) ^ s & 0x313;
                s -= s - h + Integer.rotateRight(h, u & 0x1f);
            }
            s = s * s - (s & 0x30b ^ (s | h));
            k = u - ((seed + h) * 147 + (s + h));
            // The mask and then % 6 keep the bucket between 0 and 5.
            int b = ((Integer.rotateLeft(s, 30) - k ^ h) & 0x7fffffff) % 6;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            lst.add(x ^ k);
        }
        return buckets;
    }

    /**
     * Derives one value per element, with the element entering m, then insertion-sorts those
     * values in a new array.
     */
    public int[] sortIntsBy(int[] arr, boolean descending) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int v = 985505723;
        int u = reverseBytes ^ 0x3abd9fbb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The element x enters through t + x; this parses as ((u & 0x21f) ^ (u | seed) ^ (t +
            // seed)) - (t - seed - (t + x)).
            int m = (u & 0x21f ^ (u | seed) ^ t + seed) - (t - seed - (t + x));
            // Takes the first branch when rotating t by the low bits of v gives something other
            // than v.
            if (Integer.rotateRight(t, v & 0x1f) != v) {
                u = m * t ^ ((v | t) ^ v & 0x29c);
                v -= (u + v) * 209;
            } else {
                u = m + (x + v);
            }
            v -= t - t;
            int r = 2;
            // Two passes, with r = 2 then 1.
            do {
                u += t - seed;
                t -= (u + t) * 415;
            } while (--r > 0);
            // Parses as (rotateLeft(v, 31) + u) ^ t; rotating left by 31 is the same as rotating
            // right by 1.
            out[i] = Integer.rotateLeft(v, 31) + u ^ t;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and cuts after a character when bits 1 and 2 of
     * the state are clear; joining the pieces gives the reversed characters.
     */
    public String[] chunkString(String text) {
        int t = seed;
        int bitCount = Integer.bitCount(t);
        int w = 985505920;
        int u = bitCount ^ 0x3abda080;
        String s = (text == null) ? "" : text;
        int dim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < dim; i++) {
            char ch = s.charAt(dim - 1 - i);
            // t is only ever a rotation of seed, turned by the low five bits of seed once per
            // character.
            t = Integer.rotateRight(t, seed & 0x1f);
            int m = u - ((w + ch) * 991 - (u ^ seed));
            w -= Integer.rotateRight(t, seed & 0x1f);
            int p = m ^ (m << (ch & 0x1f)) + (m + t);
            for (int y = 0; y < 2; y++) {
                // Two passes, each subtracting ((t | w) ^ (t & 0x2d)) + ((p | ch) ^ (p & 0x86))
                // and then p - t.
                w = w - (((t | w) ^ t & 0x2d) + ((p | ch) ^ p & 0x86)) - (p - t);
            }
            u = p + (t + p);
            cur.append(ch);
            // Cuts when both bits selected by & 6 are clear.
            if (((Integer.rotateLeft(w, 23) ^ t ^ u) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Renames each key to prefix + key + a full hex suffix, in src's iteration order, and stores
     * values through String.valueOf. s, g and h carry across entries, so a key's suffix depends on
     * the entries before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 985506473;
        int g = bitCount ^ 0x3abda2a9;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String baseK = String.valueOf(e.getKey());
            // The key hash enters tmp and mixed, and is added into h again further down.
            int kh = baseK.hashCode();
            int tmp = s + ((h | kh) ^ h & 0x2d7);
            int mixed = tmp - (g + kh + ((g | tmp) ^ g & 0x1d4));
            g ^= (h ^ g) - (h ^ seed);
            s = mixed + Integer.rotateRight(g, seed & 0x1f);
            Integer.rotateLeft(h, g & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four passes, each adding h arithmetic-shifted by the low five bits of seed.
                h += h >> (seed & 0x1f);
            }
            // The key hash enters again here, so the suffix reflects kh both through s and through
            // h.
            h += (kh + g) * 217;
            String suffix = Integer.toHexString(Integer.rotateLeft(s, 9) ^ h ^ g);
            out.put(prefix + baseK + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * bestIndex is overwritten at each match, so this returns the last matching position among the
     * first 32, or -1.
     */
    public int findIndexOf(int[] arr, int target) {
        int q = seed ^ target;
        int reverse = Integer.reverse(q);
        int s = 985506289;
        int t = reverse ^ 0x3abda1f1;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < d; i++) {
            int val = arr[i];
            int u = t + (t - q);
            int w = (q | u) ^ u & 0x2f0;
            // The element val enters through (val | s) ^ (s & 0x271).
            t = u + (seed * w + ((val | s) ^ s & 0x271));
            q = w - (t + t - Integer.rotateRight(w, s & 0x1f));
            s = s + t ^ Integer.rotateLeft(t, q & 0x1f);
            int loop = 2;
            do {
                // Parses as t -= ((s + s) * 441 == t) ? q >>> (seed & 0x1f) : (((t + q) * 207) ^
                // ((s + q) * 195)); there are two passes.
                t -= (s + s) * 441 == t ? q >>> (seed & 0x1f) : (t + q) * 207 ^ (s + q) * 195;
            } while (--loop > 0);
            // Compares ((rotateLeft(s, 24) + t) ^ q) with target.
            if ((Integer.rotateLeft(s, 24) + t ^ q) == target) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Follows the descending flag like the other sorts: it derives a value per element, then
     * insertion-sorts.
     */
    public int[] sortAscending(int[] arr, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s2 = 985505648;
        int z2 = bitCount ^ 0x3abd9f70;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // parts is created again for each element.
            int[] parts = new int[3];
            int val = arr[i];
            // The low five bits of the element set the rotation of s2.
            int t = (z2 & 0xa2 ^ (seed | z2)) + Integer.rotateLeft(s2, val & 0x1f);
            // s2 += s2 + s2 triples s2, with wrap-around.
            s2 += s2 + s2;
            parts[0] = Integer.rotateLeft(t, seed & 0x1f);
            parts[1] = t * seed;
            parts[2] = seed + h;
            for (int j = 0; j < 3; j++) {
                // Each pass subtracts parts[j] + h + a rotation of t from t.
                t -= parts[j] + h + Integer.rotateLeft(t, seed & 0x1f);
            }
            z2 = t ^ (s2 + val) * 39 - (s2 + seed) * 839;
            // (z2 - seed) & 3; values 2 and 3 both use the last branch.
            int r = z2 - seed & 3;
            if (r == 0) {
                z2 += (s2 | h) ^ s2 & 0x1fa;
            } else if (r == 1) {
                s2 -= val * s2;
            } else {
                s2 = z2 * h - (h + h);
            }
            // XORs rotateLeft(s2, 30), h and z2.
            out[i] = Integer.rotateLeft(s2, 30) ^ h ^ z2;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * a and b enter only as a ^ b ^ seed, so mixTwo(a, b) equals mixTwo(b, a) and depends on a and
     * b only through a ^ b.
     */
    public int mixTwo(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x) ^ 0x3abda057;
        // x - x is 0, so q = 0x3abda057 ^ ((r | x) ^ (r & 0x288)).
        int q = (0x3abda057 ^ ((r | x) ^ r & 0x288)) + (x - x);
        int w = x - (q + seed);
        int v = (r - ((r ^ w) + (seed + q)) ^ Integer.rotateLeft(w, q & 0x1f)) + (q - q)
                + ((seed | q) ^ q & 0x11d);
        Integer.rotateRight(q, w & 0x1f);
        // Two passes of q -= v * w.
        for (int loop = 0; loop < 2; loop++) {
            q -= v * w;
        }
        // Parses as w ^ (rotateLeft(q, 2) - v).
        return w ^ Integer.rotateLeft(q, 2) - v;
    }

    /**
     * x enters through h = seed ^ x, through shiftX and through w.
     */
    public int mixQuad(int x) {
        int[] m = new int[4];
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int b = 985506418;
        int g = reverse ^ 0x3abda272;
        // shiftH is used for m[0] and again near the end.
        int shiftH = h & 0x1f;
        m[0] = Integer.rotateRight(h, shiftH);
        // Parses as (seed | h) ^ (h & 0x3bf).
        m[1] = (seed | h) ^ h & 0x3bf;
        int shiftX = x & 0x1f;
        m[2] = Integer.rotateLeft(g, shiftX);
        m[3] = 985506418 * g;
        for (int k = 0; k < 4; k++) {
            b = (g | h) ^ g & 0x12b ^ (m[k] + g) * 535;
        }
        int p = 4;
        while (p-- > 0) {
            int t = Integer.reverse(h) ^ g;
            b = (t ^ ((g | seed) ^ g & 0x142)) + (seed + h);
        }
        // In wrapping arithmetic b - (R + (b + h)) is -(R + h), where R is rotateRight(h, shiftH).
        int u = b - (Integer.rotateRight(h, shiftH) + (b + h));
        int w = g - (x + u ^ seed * u);
        int z = w + ((u + u) * 769 ^ w << (w & 0x1f));
        // Parses as (rotateLeft(u - rotateLeft(z, shiftX), 6) + z) ^ h.
        return Integer.rotateLeft(u - Integer.rotateLeft(z, shiftX), 6) + z ^ h;
    }

    /**
     * Reads the first 64 characters last to first and cuts after a character when bit 0 of the
     * state is clear.
     */
    public String[] chunkChars(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 985506358;
        int b = reverseBytes ^ 0x3abda236;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // XORs (b + a) * 125 into b.
            b ^= (b + a) * 125;
            int rotated = Integer.rotateLeft(b, seed & 0x1f);
            int shift = c & 0x1f;
            int t = k ^ (rotated ^ Integer.rotateRight(k, shift));
            k = t - (b >> (t & 0x1f)) ^ c;
            int r = 1;
            // Runs once, with r = 0 inside the body, because the decrement happens before the
            // body.
            while (r-- > 0) {
                // With r = 0 the test is seed + k < 0, which holds when the wrapped sum is
                // negative.
                if (seed + k < r) {
                    b ^= Integer.rotateLeft(a, shift);
                } else {
                    a -= a - a ^ k * r;
                }
            }
            for (int j2 = 0; j2 < 2; j2++) {
                // Two passes; rotates a by its own low five bits and compares the result, signed,
                // with 31.
                if (Integer.rotateLeft(a, a & 0x1f) > 31) {
                    // Parses as (highestOneBit(b) ^ a) - (a ^ (a & 0x304)).
                    b = (Integer.highestOneBit(b) ^ a) - ((a | a) ^ a & 0x304);
                } else {
                    // The shift b >>> j2 uses j2 = 0, then 1.
                    a += (a ^ k) + (b >>> (j2 & 0x1f));
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(k, 12) ^ a ^ b) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same counting scheme as countHashedStrings over up to 32 strings, keyed by trimmed text plus
     * a five-bit hex suffix, in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 985506348;
        int b = reverseBytes ^ 0x3abda22c;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            String t = arr[i];
            int u;
            // A null element counts as hash 0 and is keyed as empty text.
            if (t == null) {
                u = 0;
            } else {
                u = t.hashCode();
            }
            int p = k - (a + u);
            int w = b + ((b + a) * 929 ^ (b ^ a));
            for (int q = 0; q < 3; q++) {
                // Three passes of a -= a ^ p, each followed by an update of w.
                a -= a ^ p;
                w -= ((w | w) ^ w & 0x27) - Integer.rotateRight(a, w & 0x1f);
            }
            b = w - (p + w) * 399;
            a += a * p + (p + a) * 641;
            // bitCount(u) adds the string hash's count of set bits, 0 to 32, XORed with p.
            k = (p + a) * 481 + (p ^ Integer.bitCount(u));
            int risk = 2;
            do {
                // Compares b << (a & 0x1f) with risk, which is 2 then 1.
                if (b << (a & 0x1f) < risk) {
                    k += k >>> (seed & 0x1f);
                } else {
                    b ^= Integer.highestOneBit(b) ^ k;
                }
            } while (--risk > 0);
            String norm = (t == null) ? "" : t.trim();
            // Parses as (rotateLeft(k, 18) ^ a ^ b) & 0x1f.
            String suffix = Integer.toHexString((Integer.rotateLeft(k, 18) ^ a ^ b) & 0x1f);
            String key = norm + suffix;
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Produces one byte per input byte, up to 32. The argument k only seeds a; a, b and j then
     * evolve across positions.
     */
    public byte[] xorBytes(byte[] arr, int k) {
        int a = k ^ seed;
        int reverse = Integer.reverse(a);
        int j = 985506202;
        int b = reverse ^ 0x3abda19a;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[d];
        for (int i = 0; i < d; i++) {
            // A byte sign-extends in int arithmetic, so byte -1 adds as -1, not 255.
            byte v = arr[i];
            j -= j;
            Integer.rotateRight(j, b & 0x1f);
            for (int q = 0; q < 2; q++) {
                j ^= j << (j & 0x1f);
            }
            int t = a - ((j + a) * 475 + (a + v));
            int u;
            if ((j + seed) * 483 != j) {
                b += Integer.rotateLeft(t, seed & 0x1f);
                u = t - (seed + j);
            } else {
                u = t + (v + t ^ j * t);
            }
            // Parses as b ^= b ^ j ^ (b >>> (u & 0x1f)); the leading b cancels, leaving b = j ^ (b
            // >>> (u & 0x1f)).
            b ^= b ^ j ^ b >>> (u & 0x1f);
            // Parses as u ^ ((u << (j & 0x1f)) ^ (b + b)).
            a = u ^ (u << (j & 0x1f) ^ b + b);
            // The cast keeps the low 8 bits of (rotateLeft(j, 28) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(j, 28) - b ^ a);
        }
        return out;
    }

    /**
     * Maps each element to a new int in a new array of up to 32 values, with u and k carried
     * across positions.
     */
    public int[] copyTransform(int[] arr) {
        int u = seed;
        int k = 0x3abda23d ^ Integer.bitCount(u);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // ((u | k) ^ (u & 0x76)) & 3 gives 0 to 3; 0 skips every update.
            int z = ((u | k) ^ u & 0x76) & 3;
            if (z != 0) {
                if (z == 1) {
                    // The element v enters k here.
                    k += u - v + (Integer.lowestOneBit(k) ^ u);
                } else if (z == 2) {
                    Integer.rotateRight(u, k & 0x1f);
                } else if (z == 3) {
                    // Parses as u ^= (u | v) ^ (u & 0x262).
                    u ^= (u | v) ^ u & 0x262;
                } else {
                    k -= seed + u;
                }
            }
            int t = k + k;
            int p = t * 435;
            int q = p + (t ^ Integer.rotateLeft(k, p & 0x1f));
            int m = q + (Integer.reverse(k) ^ q);
            // u ^ u is 0, so u -= rotateRight(u, k & 0x1f).
            u -= u ^ u ^ Integer.rotateRight(u, k & 0x1f);
            for (int w = 0; w < 4; w++) {
                k ^= m - v;
                // After the four passes u is k ^ 3, from the last pass.
                u = k ^ w;
            }
            // The element enters k again, together with m.
            k ^= v + m;
            // XORs rotateLeft(m, 13), u and k.
            copy[i] = Integer.rotateLeft(m, 13) ^ u ^ k;
        }
        return copy;
    }

    /**
     * Same counting scheme over up to 32 strings, with the hex suffix taken from w, m and z.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int z = seed;
        int reverse = Integer.reverse(z);
        int w = 985506215;
        int m = reverse ^ 0x3abda1a7;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            String t = arr[i];
            int c = (t == null) ? 0 : t.hashCode();
            // q is built from w and m before z and w change.
            int q = w + (m + w) * 715;
            // Parses as z ^= (q * z) - ((q + q) * 375).
            z ^= q * z - (q + q) * 375;
            // Parses as w = q ^ (q >>> (seed & 0x1f)).
            w = q ^ q >>> (seed & 0x1f);
            // (seed * z) & 3 gives one of 0 to 3.
            switch (seed * z & 3) {
                case 0:
                    // Shifts m left by its own low five bits.
                    m <<= m & 0x1f;
                    break;
                case 1:
                    w += m >> (w & 0x1f);
                    break;
                case 2:
                    w += (w << (w & 0x1f)) + (Integer.reverse(z) ^ m);
                    break;
                case 3:
                    // Parses as (c | w) ^ (w & 0x102); this case is where the element hash c
                    // enters the state.
                    w += (c | w) ^ w & 0x102;
                    break;
                default:
                    m = w + z;
                    break;
            }
            // Parses as ((rotateLeft(w, 7) - m) ^ z) & 0x1f.
            String suffix = Integer.toHexString((Integer.rotateLeft(w, 7) - m ^ z) & 0x1f);
            String key = ((t == null) ? "" : t.trim()) + suffix;
            Integer p = acc.get(key);
            acc.put(key, p == null ? 1 : p + 1);
        }
        return acc;
    }

    /**
     * Returns the last position, among the first 32, whose derived value equals target, or -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int s = seed ^ target;
        int z = Integer.reverse(s) ^ 0x3abda0dc;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < d; i++) {
            int v = arr[i];
            // Parses as s ^ (highestOneBit(s) ^ 0xd8).
            int t = s ^ (Integer.highestOneBit(s) ^ 0xd8);
            // The element v enters z here.
            z -= v ^ 0x3abda0dc;
            s = t + (Integer.rotateRight(z, 28) - (t + t)) - (((z | 0x3abda0dc) ^ z & 0x33a) - (z - 985506012));
            int loop = 2;
            // Two passes, with loop = 1 then 0, so the constant is added shifted left by 1, then
            // unshifted.
            while (loop-- > 0) {
                z += s * 985506012;
                s += 985506012 << (loop & 0x1f);
            }
            // Compares (rotateLeft(constant, 27) - z) ^ s with target.
            if ((Integer.rotateLeft(985506012, 27) - z ^ s) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns, where rows may differ in length, into a long.
     * The high half is (rotateLeft(c, 11) + b) ^ a and the low half is c. A null or empty matrix
     * gives the value of the starting state alone.
     */
    public long checksumMatrix(int[][] mat) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 985505558;
        int b = reverseBytes ^ 0x3abd9f16;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row is skipped before its length or cells are read.
            if (row == null) continue;
            // Each row is capped on its own: a row of 20 cells contributes 16 and a row of 3
            // contributes 3.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int t = c + (c + seed + (a - c));
                // (t - b) & 3; values 2 and 3 share the last branch.
                int branch = t - b & 3;
                if (branch == 0) {
                    b -= (b >> (seed & 0x1f)) + (a ^ t);
                } else if (branch == 1) {
                    b ^= (a | b) ^ b & 0xdc;
                } else {
                    t += (a | t) ^ t & 0x2fe ^ (Integer.highestOneBit(t) ^ a);
                }
                b += Integer.rotateLeft(b, seed & 0x1f);
                int u = b * b - (t - seed) ^ t;
                a = b - u - (Integer.bitCount(b) ^ u);
                c = u + (((u | seed) ^ u & 0x2d3) - (Integer.lowestOneBit(seed) ^ a));
            }
        }
        // Same packing as generateLongs: the high-half int is shifted left 32 and XORed with c
        // zero-extended.
        return (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Tallies up to 64 characters, read last to first, into six buckets. Each character adds 1 to
     * 4 to one bucket, so for 10 characters the total of all buckets is between 10 and 40; empty
     * text gives six zeros.
     */
    public int[] histogramChars(String text) {
        int u = seed;
        int v = Integer.reverseBytes(u) ^ 0x3abd9fa0;
        String line = (text == null) ? "" : text;
        int dim = Math.min(line.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < dim; i++) {
            char ch = line.charAt(dim - 1 - i);
            // Parses as u += (constant | u) ^ 0x280.
            u += (0x3abd9fa0 | u) ^ 0x280;
            if ((Integer.reverseBytes(u) ^ u) < 985505696) {
                // The character enters u through this branch, ORed into the constant; in the other
                // branch it enters v.
                int t = 0x3abd9fa0 | ch;
                u = (t ^ 0x2a0) + (t ^ 0x3abd9d00);
            } else {
                v -= ((seed | v) ^ v & 0x31c) - ((ch | 0x3abd9fa0) ^ 0x100);
            }
            v = (985505696 >> (v & 0x1f)) + (seed + u) * 105;
            // The masked value taken % 6 picks the bucket, and (v & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(985505696, 24) - v ^ u) & 0x7fffffff) % 6] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same renaming scheme as prefixMapKeys: prefix + key + a full hex suffix from state carried
     * across entries, in src's iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int k = 985506125;
        int g = reverse ^ 0x3abda14d;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = Integer.reverseBytes(h) ^ k;
            // The lowest set bit of the key hash enters u.
            int u = g + (k + g - (h + k)) + (Integer.lowestOneBit(hash) ^ t);
            g = u + (u + t ^ (k ^ t));
            // g ^ g is 0, so this branch runs when g is positive.
            if ((g ^ g) < g) {
                k += (hash | g) ^ g & 0x20c ^ (Integer.reverse(k) ^ t);
                h = t ^ (t + g) * 501 - (Integer.reverse(t) ^ g);
            } else {
                h = t - (seed + g) * 17;
            }
            // toHexString here is unpadded, 1 to 8 digits, so different keys can collide as in
            // prefixMapKeys.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 13) ^ h ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and cuts after a character when bit 1 of the
     * state is clear, returning a List.
     */
    public List<String> splitReversedTokens(String text) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 985505991;
        int g = reverseBytes ^ 0x3abda0c7;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Rotating by 0 returns k unchanged, so the test is k < 17.
            if (Integer.rotateRight(k, 0) < 17) {
                g -= (h | g) ^ h & 0x2d0;
            } else {
                h += k + h - (seed + g) * 449;
            }
            int r = 3;
            while (r-- > 0) {
                // True when r is 0, or when k + r wraps past Integer.MAX_VALUE.
                if (k + r <= k) {
                    g = h - h;
                } else {
                    // Parses as (seed | h) ^ (h & 0x182).
                    k = (seed | h) ^ h & 0x182;
                }
            }
            // Unsigned shift of h by the low five bits of g.
            h >>>= g & 0x1f;
            k = h * g - (g ^ seed);
            g = (k + k) * 737;
            sb.append(ch);
            // Cuts when bit 1 of ((rotateLeft(k, 3) - g) ^ h) is clear.
            if (((Integer.rotateLeft(k, 3) - g ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one value per element, with the element entering g, then selection-sorts the values
     * into a new array.
     */
    public int[] sortBySelection(int[] arr, boolean descending) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int k = 985505978;
        int g = reverse ^ 0x3abda0ba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // A signed comparison of the wrapped product g * h with g.
            if (g * h >= g) {
                // The element v enters g here.
                g -= v * k;
                // k & 0x308 ^ (k | k) parses as (k & 0x308) ^ k.
                t = h + (k & 0x308 ^ (k | k));
            } else {
                t = h + ((Integer.reverseBytes(g) ^ g) - (k - g));
            }
            k = t * g;
            int rotated = Integer.rotateRight(t, k & 0x1f);
            int r = 4;
            // Four passes, with r = 3, 2, 1 and 0.
            while (r-- > 0) {
                if (rotated - seed >= r) {
                    rotated = k * t ^ (seed + k) * 73;
                } else {
                    rotated += (rotated + r) * 805;
                }
            }
            g = rotated + ((Integer.bitCount(rotated) ^ t) + (rotated >> (rotated & 0x1f)));
            h = t - (g + g) * 301 ^ (g ^ k);
            out[i] = Integer.rotateLeft(k, 20) + g ^ h;
        }
        // Same selection sort as sortSelection, swapping only when a better value lies later in
        // the array.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Maps each element to a new int in a new array of up to 32 values, with h, k and g carried
     * across positions.
     */
    public int[] transformValues(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int k = 985505563;
        int g = reverse ^ 0x3abd9f1b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t = 3h, with wrap-around.
            int t = h + (h + h);
            // t - t is 0, so g -= k * g.
            g -= k * g + (t - t);
            // The element enters k byte-reversed.
            k -= (Integer.reverseBytes(v) ^ g) + (g + t);
            int u;
            if ((k ^ k) != 27) {
                // Unsigned shift of k by the element's low five bits.
                u = t + (k >>> (v & 0x1f));
            } else {
                u = t - (Integer.reverse(k) ^ g ^ (g & 0x7c ^ g));
            }
            int r = 4;
            // Four passes, each adding bitCount(seed) ^ k to u and then g to k.
            do {
                u += Integer.bitCount(seed) ^ k;
                k += g;
            } while (--r > 0);
            // g ^ g is 0, so h = u - (seed ^ u).
            h = u - (seed ^ u ^ (g ^ g));
            out[i] = Integer.rotateLeft(k, 25) + g ^ h;
        }
        return out;
    }

    /**
     * Same counting scheme, with a hex suffix from k and h over up to 32 strings.
     */
    public Map<String, Integer> countKeyedStrings(String[] arr) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x3abd9f02;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            // (h & 0x3d8) ^ h is h with those bits cleared, and clearing bits below the sign bit
            // always lowers a two's-complement value. So the test holds exactly when h has none of
            // those bits set.
            if ((h & 0x3d8 ^ h) >= h) {
                h ^= h + k - (seed + 985505538) * 217;
            }
            int rotated = Integer.rotateRight(k, k & 0x1f);
            int t = h + (rotated + (985505538 + seed) * 65);
            int u = t + (t + seed) * 827;
            // Parses as k ^ (constant - code - rotateRight(u, seed & 0x1f)).
            int w = k ^ 985505538 - code - Integer.rotateRight(u, seed & 0x1f);
            // 0x3abd9f02 & 0x1f is 2, so w is shifted right by 2.
            k = w - (w >>> (0x3abd9f02 & 0x1f));
            h = u + (985505538 << (seed & 0x1f));
            // The suffix is ((rotateLeft(constant, 28) - k) ^ h) & 0x1f.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(985505538, 28) - k ^ h) & 0x1f);
            Integer prev = acc.get(key);
            acc.put(key, prev == null ? 1 : prev + 1);
        }
        return acc;
    }

    /**
     * Reads the first 64 characters last to first and cuts after a character when bit 2 of the
     * state is clear.
     */
    public List<String> splitReversedWords(String text) {
        int h = seed;
        Integer.reverseBytes(h);
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int k = 985506200;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = seed + k;
            int branch = k - k & 3;
            if (branch != 0) {
                // A nested ternary: branch 1 adds rotateRight(t, k & 0x1f) - k * k, and any other
                // non-zero branch adds (t + k) ^ (h ^ t).
                t += branch != 1 ? t + k ^ (h ^ t) : Integer.rotateRight(t, k & 0x1f) - k * k;
            } else {
                // The character enters h here.
                h -= t * ch - (k >> (ch & 0x1f));
            }
            int u = t + k * k;
            int w = Integer.reverse(seed) ^ u;
            int shift = ch & 0x1f;
            h ^= w ^ Integer.rotateRight(k, shift);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                // Two passes of u = u ^ reverseBytes(u) ^ (u >> (h & 0x1f)).
                u = u ^ Integer.reverseBytes(u) ^ u >> (h & 0x1f);
            }
            int z = k * ch ^ Integer.rotateRight(k, shift) ^ u;
            // k = h * ch carries this character into the next position.
            k = h * ch;
            sb.append(ch);
            // Cuts when bit 2 of z ^ rotateLeft(k, 5) ^ h is clear.
            if (((z ^ (Integer.rotateLeft(k, 5) ^ h)) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Fills nine buckets from up to 64 positions; each position adds 1 to 4, so the bucket total
     * lies between the position count and four times it.
     */
    public int[] histogramReversed(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int k = 985505600;
        int g = bitCount ^ 0x3abd9f40;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int t = k - (Integer.reverseBytes(h) ^ g);
            int r = 2;
            do {
                // (h + h) * 887 == h holds for example when h is 0, and then h ^= highestOneBit(0)
                // ^ g sets h to g.
                if ((h + h) * 887 == h) {
                    h ^= Integer.highestOneBit(h) ^ g;
                } else {
                    // Parses as g ^= (g * r) ^ (g >> (seed & 0x1f)).
                    g ^= g * r ^ g >> (seed & 0x1f);
                }
            } while (--r > 0);
            Integer.rotateRight(g, g & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each pass sets h to (seed | t) ^ (t & 0x374).
                h = (seed | t) ^ t & 0x374;
            }
            // t ^ h - h parses as t ^ 0, so k = t.
            k = t ^ h - h;
            h -= g * g + (h + h) * 763;
            g ^= h >>> (k & 0x1f);
            // The bucket is a masked value % 9, and (g & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(k, 30) - g ^ h) & 0x7fffffff) % 9] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: each position subtracts a packed long term from acc and stores acc.
     * out[i] is therefore the negated sum of the first i + 1 terms, wrapping on long overflow;
     * null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 0x3abd9fb9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(985505721);
            for (int j = 0; j < 4; j++) {
                // Sets m to k - seed on each of the four passes.
                m = k - seed;
            }
            int r = 4;
            do {
                // Four passes comparing a rotation of k with the constant.
                if (Integer.rotateRight(k, seed & 0x1f) < 985505721) {
                    int tmp = k * m;
                    k ^= tmp ^ tmp;
                } else {
                    k = 985505721 - seed;
                }
            } while (--r > 0);
            int t = k - (m + m - (m - seed));
            // The element's highest set bit enters m.
            m = m - (Integer.highestOneBit(v) ^ m) - ((Integer.highestOneBit(seed) ^ 0x3abd9fb9) + (seed + t));
            k = t ^ 0 - ((m | 0x3abd9fb9) ^ m & 0x2ed);
            // Parses as ((long) (rotateLeft(constant, 18) ^ m ^ k) << 32) ^ (constant &
            // 0xffffffffL), so the low half of each term is the constant.
            acc -= (long) (Integer.rotateLeft(985505721, 18) ^ m ^ k) << 32 ^ 985505721 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32; the argument k only seeds t.
     */
    public byte[] mixBytes(byte[] arr, int k) {
        int t = k ^ seed;
        int bitCount = Integer.bitCount(t);
        int q = 985506043;
        int u = bitCount ^ 0x3abda0fb;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[d];
        for (int i = 0; i < d; i++) {
            byte val = arr[i];
            int c = t - q;
            // c + t == c holds exactly when t is 0.
            if (c + t == c) {
                c -= Integer.bitCount(t) ^ t ^ ((seed | c) ^ c & 0xec);
                u += c * c + ((t | u) ^ t & 0xd5);
            } else {
                t ^= (seed + c) * 283 + u * c;
            }
            int w = t + (Integer.rotateRight(t, c & 0x1f) ^ u << (seed & 0x1f)) + (c - c + (u - c));
            q = c ^ ((c | u) ^ c & 0x389 ^ ((u | w) ^ u & 0x3af));
            // val sign-extends; this parses as w - ((u - val) ^ (q << (w & 0x1f))).
            t = w - (u - val ^ q << (w & 0x1f));
            // The cast keeps the low 8 bits of (rotateLeft(q, 11) + u) ^ t.
            out[i] = (byte) (Integer.rotateLeft(q, 11) + u ^ t);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128, divided by |k| + 1, where k is
     * mixed from the low 32 raw bits of the value. Factor and divisor are both positive, so each
     * input keeps its sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 985505587;
        int k = reverseBytes ^ 0x3abd9f33;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 encoding, which are
            // mantissa bits.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int loops = 3;
            do {
                int t = h + ((k | h) ^ k & 0x1e0);
                h = t ^ ((m | k) ^ m & 0x285 ^ t >> (k & 0x1f));
            } while (--loops > 0);
            m -= h >>> (m & 0x1f);
            h += (h >>> (m & 0x1f)) + (h >>> (h & 0x1f));
            int q = h - m + ((Integer.highestOneBit(k) ^ h) - ((h | v) ^ h & 0x267)) * seed;
            k = q ^ v + q;
            // Example: arr[i] = 2.0 with masked value 3 and k = -1 gives 2.0 * 4 / 2 = 4.0.
            // Converting k to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 30) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int h = seed;
        int k = 0x3abda066 ^ Integer.reverseBytes(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int loops = 4;
            int t;
            do {
                // Parses as t = (h ^ (h & 0xa1)) + h, since h | h is h.
                t = ((h | h) ^ h & 0xa1) + h;
            } while (--loops > 0);
            // Compares h ^ k with the low 32 bits of the value; on a mismatch h takes in k and v.
            if ((h ^ k) == v) {
                Integer.rotateRight(t, k & 0x1f);
            } else {
                h ^= k - h - (k + v);
            }
            int q = v + t;
            k = t * t ^ (Integer.reverse(h) ^ h) ^ q;
            // Same factor and divisor formula as scaleDoubles, with t, h and k from this method.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 25) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and cuts after a character when the low two bits
     * of the state are clear.
     */
    public List<String> splitTokens(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int b = 985506125;
        int a = bitCount ^ 0x3abda14d;
        String text = (s == null) ? "" : s;
        int dim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < dim; i++) {
            char ch = text.charAt(dim - 1 - i);
            int shift = ch & 0x1f;
            // The character's low five bits set the rotation and shift distance.
            b ^= Integer.rotateRight(b, shift);
            int t = a ^ (b >>> shift) + ((a | z) ^ a & 0x37b);
            z += (Integer.reverse(t) ^ z) - (Integer.reverse(seed) ^ t);
            int u = t + ((t | seed) ^ t & 0x235);
            a = u ^ ((seed + b) * 899 ^ (u + u) * 469);
            cur.append(ch);
            // Cuts when (rotateLeft(b, 23) ^ z ^ a) & 3 is zero.
            if (((Integer.rotateLeft(b, 23) ^ z ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

}
