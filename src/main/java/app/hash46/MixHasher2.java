/*
 * Deterministic mixers that turn ints, int pairs, longs, doubles, bytes, strings, 2-D int arrays
 * and string maps into hashes, packed 64-bit folds, rescaled copies, chunk lists, bucket tallies
 * and re-keyed or counted maps. The methods are independent of one another: each copies the public
 * seed field and a literal into local running words (mostly h, acc, s, idx or mix). For sequence
 * inputs it updates those words per element, so later outputs depend on earlier elements. Apart
 * from seed it reads no instance state; mixWithSeed also first passes its input through
 * ChecksumMixer2. Array inputs are read up to 32 elements, strings up to 64 characters and
 * matrices up to 16 by 16, and null inputs are handled like empty ones.
 */
package app.hash46;

import app.hash48.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * hash 计算
 * Pure hash-only utility class.
 */
public final class MixHasher2 {

    /**
     * Starting state read by every method below; no method writes it, but it is public and
     * mutable, so a caller that changes it changes the output of later calls for the same input.
     */
    public int seed = 146829;
    public final long mixKey;

    /**
     * seed takes its value from the field initializer, so each new instance starts from the same
     * seed.
     */
    public MixHasher2() {
        mixKey = 997807340L;
    }

    // scales each double by a factor derived from its bit pattern
    public double[] mixDoubles(double[] input) {
        // s is derived once from the bit-reversed seed and is not reassigned in the loop, so the
        // divisor on the output line is the same for every element.
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 997808328;
        int s = reverse ^ 0x3b7958c8;
        int len = input == null ? 0 : Math.min(input.length, 32);

        double[] out = new double[len];
        for (int t = 0; t < len; t++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their high word give the same v.
            int v = (int) Double.doubleToLongBits(input[t]);
            int x = acc ^ (acc ^ v) - (acc - v);
            // lowestOneBit(0) is 0 and x ^ ((x & 0x3e0) ^ x) reduces to x & 0x3e0, so y = x - (x &
            // 0x3e0); for x = 0x3ff, y = 0x1f.
            int y = x - (Integer.lowestOneBit(0) ^ x ^ (x & 0x3e0 ^ x));
            int seedX = seed;
            int idx = h + v;
            acc = y - seedX - idx * 351;
            // + binds tighter than &, so this is (acc + seed) & 3, a value 0..3 that picks the
            // update below.
            int bucket = acc + seedX & 3;
            if (bucket != 0) {
                if (bucket != 1) {
                    acc ^= Integer.rotateRight(acc, v & 0x1f) ^ idx * 603;
                } else {
                    h += Integer.rotateLeft(acc, seedX & 0x1f) + (h + h) * 45;
                }
            } else {
                h ^= ((v | h) ^ h & 0x320) - (s - h);
            }
            int g = h + Integer.rotateLeft(h, h & 0x1f);
            h = g ^ acc + g;
            // The multiplier lies in 1..128 and the divisor |s| + 1 is at least 1, so each output
            // keeps its input's sign; zero stays zero and NaN stays NaN. s is widened to double
            // before Math.abs, so Integer.MIN_VALUE does not stay negative.
            out[t] = input[t] * (((Integer.rotateLeft(acc, 14) + s ^ h) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    // prefix map keys and append a hash suffix
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // h, acc and s carry across entries, so a key's suffix depends on every entry iterated
        // before it; a different input order gives different suffixes.
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 997808175;
        int s = reverse ^ 0x3b79582f;
        // LinkedHashMap keeps output entries in the input map's iteration order; a null input
        // returns it empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode cannot throw; null values
            // become "null" the same way on the put.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Subtraction binds tighter than &, so branch is (s - kh) & 3; for s - kh = 6 it is 2
            // and acc is updated.
            int branch = s - kh & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += ((acc | acc) ^ acc & 0x3b3) + (acc >>> (kh & 0x1f));
                    } else {
                        acc ^= (s + h) * 677;
                    }
                } else {
                    s ^= h - kh + s * s;
                }
            } else {
                acc += Integer.reverseBytes(kh) ^ acc;
            }
            int g = h + ((Integer.lowestOneBit(s) ^ h) + Integer.rotateRight(acc, s & 0x1f));
            h = g + ((g ^ kh) - (g - g));
            if ((h ^ s) > h) {
                acc = acc - (acc + h) ^ kh + s - (Integer.lowestOneBit(h) ^ h);
            } else {
                h = s << (kh & 0x1f);
            }
            acc += (acc ^ acc) + (Integer.bitCount(s) ^ h);
            // toHexString prints the int unsigned, as 1 to 8 hex digits (-1 gives "ffffffff"). If
            // two entries produce the same final key, the later put replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) + s ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // split a string into chunks where the running hash hits zero mod 4
    public String[] splitChunkArray(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 997807789;
        int s = bitCount ^ 0x3b7956ad;
        if (input == null) {
            input = "";
        }
        // Characters past the 64th are dropped, so joining the returned chunks gives the first
        // min(length, 64) characters; a null or empty string gives an empty array.
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = s & 0x1f;
            acc -= Integer.rotateRight(h, t) ^ ((s | s) ^ s & 0x3db);
            Integer.rotateRight(acc, t);
            for (int r = 0; r < 3; r++) {
                h = s * h - (s << (h & 0x1f));
            }
            // (acc | acc) is acc, so s becomes acc with the bits of 0x2de cleared; for acc =
            // 0x3ff, s = 0x121.
            s = (acc | acc) ^ acc & 0x2de;
            h -= ((h | acc) ^ h & 0x10a) - (acc - acc);
            // The character is appended before the test, so it ends its chunk: with a boundary
            // after the second character, "abc" splits into "ab" and "c".
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ h ^ s) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; each chunk gets at least one character, so no
        // element is empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // hash string with a seeded variant
    public int hashStringSeeded(String key, int start) {
        // start is folded into mix with seed, so one key hashed with different start values
        // follows different paths; a null key hashes like the empty string.
        int mix = start ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 997808110;
        int s = bitCount ^ 0x3b7957ee;
        if (key == null) {
            key = "";
        }
        int len = Math.min(key.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = key.charAt(i);
            // + binds tighter than ^, so k = acc ^ (seed + mix).
            int k = acc ^ seed + mix;
            for (int r = 0; r < 4; r++) {
                // s ^ s is zero, so the true branch resets k to 0; the signed test can flip when
                // mix + k wraps.
                if (mix + k >= r) {
                    k = s ^ s;
                } else {
                    k += (mix + r) * 93 - (k ^ r);
                }
            }
            int d = s - (ch + k);
            int e = mix ^ ((k | d) ^ k & 0x1cd);
            int f = k + (k ^ e);
            acc = f ^ Integer.rotateLeft(f, d & 0x1f);
            s = d - (e - acc);
            mix = e + (e * e + (e - 1));
        }
        // An empty key skips the loop and returns this combination of the initial words.
        return Integer.rotateLeft(acc, 3) ^ mix ^ s;
    }

    // last index whose mixed hash equals the target
    public int lastMatchIndex(int[] values, int target) {
        // target feeds both the starting state and the comparison below.
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807708;
        int s = reverseBytes ^ 0x3b79565c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int foundAt = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int[] pick = new int[4];
            h ^= h >>> (seed & 0x1f);
            int j = acc - (s + acc);
            pick[0] = Integer.bitCount(s) ^ h;
            pick[1] = (j | s) ^ j & 0x2cc;
            int seedX = seed;
            // & binds tighter than ^: (h & 0x1ab) ^ (h | seed).
            pick[2] = h & 0x1ab ^ (h | seedX);
            pick[3] = s >> (seedX & 0x1f);
            for (int k = 0; k < 4; k++) {
                h ^= (pick[k] + h) * 869;
            }
            // Runs once: loop starts at 1 and stops after one decrement.
            for (int loop = 1; loop > 0; loop--) {
                h -= j - s;
                s -= j * h;
            }
            acc = j + (s & 0x38e ^ (s | s));
            s = h - v + (h >>> (v & 0x1f));
            // The scan continues after a hit, so foundAt ends as the last matching index; each
            // index's mixed value also depends on all earlier elements.
            if ((Integer.rotateLeft(acc, 31) + s ^ h) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    // bucket counts mod 11, reading the string backwards
    public int[] bucketCountsMod11(String input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 997808095;
        int s = bitCount ^ 0x3b7957df;
        if (input == null) {
            input = "";
        }
        // Reads the capped range backwards: for "abc" the order is 'c', 'b', 'a'; for longer
        // strings, characters 63 down to 0.
        int len = Math.min(input.length(), 64);
        int[] res = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            h = Integer.rotateRight(h, s & 0x1f) ^ ch;
            for (int r = 0; r < 4; r++) {
                acc = Integer.reverse(acc) + h;
            }
            h ^= acc;
            acc -= s;
            // The 0x7fffffff mask makes the value non-negative before % 11, so the index is 0..10;
            // -1 masks to 2147483647, which is 1 mod 11. Each character adds a weight of 1 to 4
            // from the low two bits of s.
            res[((Integer.rotateLeft(acc, 16) ^ h ^ s) & 0x7fffffff) % 11] += (s & 3) + 1;
        }
        return res;
    }

    // last index whose mixed hash equals the target, second variant
    public int matchIndexMixed(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int idx = 997807910;
        int run = reverse ^ 0x3b795726;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as ((seed | mix) ^ (mix & 0x3b)) & 3, choosing one of three updates.
            int b1 = ((seed | mix) ^ mix & 0x3b) & 3;
            if (b1 != 0) {
                if (b1 != 1) {
                    idx ^= (idx + v) * 261;
                } else {
                    mix ^= idx << (run & 0x1f) ^ ((idx | idx) ^ idx & 0x31);
                }
            } else {
                run ^= idx ^ idx;
            }

            idx -= (v + mix) * 265 ^ ((mix | idx) ^ mix & 0x230);
            int yy = run ^ ((mix | idx) ^ mix & 0x11) + (Integer.highestOneBit(mix) ^ idx);
            run = yy - (Integer.reverseBytes(idx) ^ yy ^ yy * yy);
            mix = mix - (mix * mix + (idx + mix) * 229) + ((seed | idx) ^ idx & 0x263);
            // The loop does not stop at a hit, so res ends as the last matching index or -1.
            if ((Integer.rotateLeft(idx, 13) ^ mix ^ run) == target) {
                res = i;
            }
        }
        return res;
    }

    // count trimmed keys with a hash suffix mod 32
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int idx = 997807791;
        int s = reverse ^ 0x3b7956af;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s0 = arr[i];
            // Null elements hash as 0 and get the empty base below, so they are counted under the
            // suffix alone.
            int hc = s0 == null ? 0 : s0.hashCode();
            h += idx * hc;
            s -= idx - seed - Integer.rotateRight(s, s & 0x1f);
            int ava = idx + s * idx;
            int w = h + h;
            int by = w & 3;
            if (by != 0) {
                if (by != 1) {
                    if (by != 2) {
                        if (by != 3) {
                            ava ^= ava ^ hc ^ Integer.rotateRight(ava, ava & 0x1f);
                        } else {
                            h -= Integer.bitCount(ava) ^ ava;
                        }
                    } else {
                        s -= seed + h + Integer.rotateRight(ava, h & 0x1f);
                    }
                } else {
                    s += (ava ^ h) + w * 387;
                }
            } else {
                s = (s | ava) ^ ava & 0x3cf;
            }
            idx = ava + (h >> (s & 0x1f));
            // Signed comparison of h rotated by seed's low five bits against hc.
            if (Integer.rotateLeft(h, seed & 0x1f) >= hc) {
                int shift = h & 0x1f;
                s ^= (s << shift) - (s >> shift);
                idx -= Integer.rotateLeft(h, idx & 0x1f);
            } else {
                h ^= Integer.bitCount(seed) ^ h;
            }
            // The base is trimmed but hc came from the untrimmed string, so " ab" and "ab" share a
            // base yet can get different suffixes.
            String base = arr[i] == null ? "" : arr[i].trim();
            // The suffix is "0" to "1f"; since its width varies, base "a" with "11" and base "a1"
            // with "1" both read "a11" and are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(idx, 23) - s ^ h) & 0x1f);

            Integer cur = freq.get(key);
            // A key's count starts at 1 and grows by one per repeat; keys stay in first-seen
            // order.
            freq.put(key, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    // big hash of two ints, finished with a gcd-style loop
    public long pairHashLong(int a, int b) {
        int[] parts = new int[4];
        int mix = a ^ b ^ seed;
        int s = Integer.reverse(mix) ^ 0x3b795774;
        int t = 0x3b795774 ^ mix << (seed & 0x1f);
        parts[0] = Integer.highestOneBit(a) ^ mix;
        parts[1] = Integer.rotateLeft(mix, t & 0x1f);
        parts[2] = mix + s;
        parts[3] = t - mix;
        for (int k = 0; k < 4; k++) {
            s = Integer.rotateLeft(s, parts[k] & 0x1f);
        }
        for (int k = 0; k < 4; k++) {
            // >>> binds tighter than <, so the test is (s >>> (s & 0x1f)) < k, signed.
            if (s >>> (s & 0x1f) < k) {
                s -= (t + s) * 551 + Integer.rotateLeft(t, t & 0x1f);
            } else {
                t ^= Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.reverse(s) ^ s);
            }
        }
        int g = s + ((t | a) ^ t & 0x246);
        int r = g - (t - g ^ mix + t);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648, and the +1 makes x and
        // y at least 1, so the Euclid loop ends.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: for x = 12, y = 8 the pairs go (8, 4) then (4, 0), so prev is 4, the
        // gcd, when x reaches 0.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int tail mix ^ (rotateLeft(t, 17) + r) is sign-extended to long before it is
                // xored with the gcd.
                return prev ^ (mix ^ Integer.rotateLeft(t, 17) + r);
            }
            y = prev % x;
        }
    }

    // single int mixing
    public int mixInt(int x) {
        int mix = seed ^ x;
        int s = Integer.reverse(mix) ^ 0x3b795522 ^ mix * mix;
        int h = seed;
        // Low two bits of mix ^ seed pick how t is built: 0 takes the last expression, 1 adds
        // (0x3b795522 | s) ^ 2 to mix, 2 and 3 add the masked term plus 997807394 - x.
        int branch = (mix ^ h) & 3;
        int t = branch != 0 ? mix + (branch != 1 ? ((h | s) ^ s & 0x1b2) + (997807394 - x) : (0x3b795522 | s) ^ 2)
                : mix ^ (s + x) * 67 - (Integer.reverse(s) ^ s);
        int u = s + (s ^ x);
        int v = t ^ u * 997807394 - (0x3b795522 ^ Integer.bitCount(seed));
        // reverseBytes(0) is 0, so w = u ^ (u + (x ^ u)).
        int w = u ^ (Integer.reverseBytes(0) ^ u) + (x ^ u);
        int acc = 0;
        for (int k = 0; k < 4; k++) {
            acc ^= (seed + v) * 921;
            // w - (v - w) is 2w - v, so each round doubles w and subtracts v.
            w -= v - w;
        }
        // - binds tighter than ^: v ^ (rotateLeft(acc, 28) - w).
        return v ^ Integer.rotateLeft(acc, 28) - w;
    }

    // mixed copy, insertion-sorted (descending when the flag is set)
    public int[] sortedCopy(int[] arr, boolean descending) {
        int h = seed;
        int idx = Integer.reverseBytes(h) ^ 0x3b79580d;
        // out holds mixed values, not the input values, and the sort orders those mixed values.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mix = h ^ Integer.reverseBytes(seed);
            int seedX = seed;
            int k = mix - (idx + seedX);
            // With wrapping addition this holds for a negative v that does not overflow and for a
            // positive v that does.
            if (idx + v < idx) {
                k -= 1486024873;
                idx += (k ^ 0x3b79580d) + (997808141 - seedX);
            } else {
                idx = (Integer.highestOneBit(k) ^ k) - (idx ^ Integer.bitCount(k));
            }
            Integer.rotateLeft(k, k & 0x1f);
            // Parsed as ((v + 997808141) >>> 13) ^ rotateLeft(997808141, 13), so h depends only on
            // the current element.
            h = v + 997808141 >>> 13 ^ Integer.rotateLeft(997808141, 13);
            out[i] = Integer.rotateLeft(997808141, 20) ^ h ^ idx;
        }
        // Stable insertion sort, quadratic but bounded by 32 elements. Ascending on {3, 1, 2}
        // gives {1, 2, 3}, descending gives {3, 2, 1}; the strict comparison stops at equal
        // values, so they keep their order.
        for (int ii = 1; ii < len; ii++) {
            int key = out[ii];
            int k = ii - 1;
            while (k >= 0 && (descending ? (out[k] < key) : (out[k] > key))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    // repeated mixing rounds for int
    public int mixRounds(int x) {
        int mix = seed ^ x;
        int s = Integer.bitCount(mix) ^ 0x3b7957d4;
        int shift = x & 0x1f;
        // shift is the low five bits of x and is reused by the rotations in the branches below.
        int h = 997808084 + Integer.rotateRight(s, shift);
        int branch = (h + h) * 207 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    h -= (s + h) * 707;
                } else if (branch != 3) {
                    s ^= (mix + mix) * 175;
                } else {
                    h ^= Integer.rotateLeft(mix, shift) + h * mix;
                }
            } else {
                h ^= h - s ^ seed * mix;
            }
        } else {
            h -= Integer.rotateRight(mix, shift);
        }

        int acc = mix + Integer.rotateLeft(mix, seed & 0x1f);
        // Four rounds comparing ((s | h) ^ (s & 7)) with acc.
        for (int loop = 4; loop > 0; loop--) {
            if (((s | h) ^ s & 7) != acc) {
                acc ^= s * h;
            } else {
                h ^= h >> (acc & 0x1f);
            }
        }
        // Parsed as (rotateLeft(h, 5) + (s - (h + acc) * 783)) ^ acc.
        return Integer.rotateLeft(h, 5) + (s - (h + acc) * 783) ^ acc;
    }

    // count trimmed keys with a hash suffix mod 32
    public Map<String, Integer> countKeyHashes(String[] keys) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807995;
        int s = reverseBytes ^ 0x3b79577b;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String k0 = keys[i];
            int hc = k0 == null ? 0 : k0.hashCode();
            // - binds tighter than ^: p = acc ^ ((h << (hc & 0x1f)) - (s + s)).
            int p = acc ^ (h << (hc & 0x1f)) - (s + s);
            int w = ((p | hc) ^ p & 0x30c) - seed * p;
            acc = p - ((Integer.highestOneBit(h) ^ h) + (Integer.reverse(hc) ^ p));
            // Two passes, step 1 then 0, testing the wrapped product h * w.
            for (int step = 1; step >= 0; step--) {
                if (h * w != step) {
                    h += (h | hc) ^ h & 0x2d7;
                } else {
                    w ^= Integer.reverse(step) ^ acc;
                }
            }
            // w and w - 1 share no factor, so w * w == w in int arithmetic holds only for w = 0 or
            // 1.
            if (w * w == w) {
                acc ^= acc - hc;
            } else {
                h -= (seed + acc) * 257 - ((w | acc) ^ w & 0xeb);
            }
            s = w + hc * w;
            // Same key layout as countTrimmedKeys: trimmed base, empty for null, plus a "0".."1f"
            // suffix.
            String base = keys[i] == null ? "" : keys[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 27) - s ^ h) & 0x1f);
            Integer cur = freq.get(key);
            freq.put(key, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    // cumulative longs from ints
    public long[] cumulativeLongs(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 997807965;
        int idx = reverseBytes ^ 0x3b79575d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // out[i] is the running sum of the packed values for elements 0..i; long addition wraps on
        // overflow.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                // seed and idx are fixed inside this loop, so the same branch runs all three
                // rounds.
                if ((seed ^ idx) <= idx) {
                    t ^= h & 0x366 ^ (h | v) ^ (t + v) * 199;
                } else {
                    h -= (t ^ h) + t * t;
                }
            }
            idx += idx + v - (v ^ t);
            h = (h ^ idx * h) >>> (idx & 0x1f);
            // Parsed as ((long)(mix) << 32) ^ (t & 0xffffffffL): the high word is the mix and the
            // low word is t unsigned; the mask keeps a negative t from sign-extending into the
            // high word.
            acc += (long) (Integer.rotateLeft(t, 28) ^ h ^ idx) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // mix each byte with a running state
    public byte[] xorBytes(byte[] data, int start) {
        int h = start ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 997807715;
        int s = reverse ^ 0x3b795663;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int loop = 0; loop < 2; loop++) {
                // Signed test of h shifted by its own low five bits against s; the true branch
                // reloads h from acc plus the signed byte.
                if (h << (h & 0x1f) <= s) {
                    h = acc + b;
                } else {
                    acc -= (acc + acc) * 961;
                }
            }
            // The words are fixed before the loop and acc does not change in it, so afterwards s
            // equals words[3] * acc, that is (h ^ s) * acc with the earlier s.
            int[] words = {(s | s) ^ s & 0x117, s + b, (acc | h) ^ acc & 0x3b2, h ^ s};
            for (int w = 0; w < 4; w++) {
                s = words[w] * acc;
            }
            h = s - acc + (s - b);
            int g = s - (acc + acc);
            s = g ^ h - h - ((g | g) ^ g & 0x158);
            // The byte cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ h ^ s);
        }
        return out;
    }

    // group mixed ints into 11 hash buckets
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int h = seed;
        int idx = 0x3b7955f4 ^ Integer.bitCount(h);
        int len = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket numbers ascending; only buckets that receive an element appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int val = h << (idx & 0x1f);
            for (int r = 0; r < 2; r++) {
                idx = (idx ^ (val ^ h)) - (h + val);
            }
            int k = h ^ (Integer.reverseBytes(seed) ^ idx) - (val >>> (h & 0x1f));
            for (int r = 0; r < 3; r++) {
                k -= Integer.rotateLeft(idx, k & 0x1f);
            }
            h = ((idx | k) ^ idx & 0x25f) - (k >> (idx & 0x1f));
            // Mask then % 11 gives 0..10; a mixed value of 25 lands in bucket 3.
            int bucket = ((Integer.rotateLeft(val, 3) ^ h ^ idx) & 0x7fffffff) % 11;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // Stores v ^ idx, not v; each list keeps arrival order.
            bucketList.add(Integer.valueOf(v ^ idx));
        }
        return buckets;
    }

    // mixing with precomputed seed part
    public int mixWithSeed(int x) {
        // A new ChecksumMixer2 is built per call, and its mixValue result for x is what the rest
        // of the mixer works from.
        ChecksumMixer2 values = new ChecksumMixer2();
        int mixx = values.mixValue(x);
        int h = seed ^ mixx;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807560;
        int s = reverseBytes ^ 0x3b7955c8;
        int t = h + 997807560 * h - 997807560 * mixx;
        int u = s - ((s | mixx) ^ s & 0x2d0 ^ s + mixx);
        for (int k = 0; k < 4; k++) {
            // For a positive seed, seed + u > u is false only when the sum overflows, that is for
            // u > Integer.MAX_VALUE - seed.
            if (seed + u > u) {
                acc += t * acc;
            } else {
                t -= Integer.rotateRight(t, u & 0x1f) + u * k;
            }
        }
        // Four passes with next 3 down to 0; for next = 0 the test is 0 > acc.
        for (int next = 3; next >= 0; next--) {
            if (u * next > acc) {
                acc += (t + mixx) * 115 - Integer.rotateLeft(t, u & 0x1f);
            } else {
                u ^= u + t ^ ((acc | t) ^ acc & 0x149);
            }
        }
        return Integer.rotateLeft(u * acc ^ acc, 2) ^ t ^ u;
    }

    // fold up to 16x16 matrix into a 64-bit value
    public long foldMatrixLong(int[][] matrix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997808159;
        int s = reverseBytes ^ 0x3b79581f;
        // At most 16 rows and 16 columns per row; null rows are skipped and jagged rows use their
        // own length. A null or empty matrix returns the packed initial state.
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = matrix[i][j];
                    int g = (h ^ acc * s - (h + v) * 85) + (acc & 0x2c0 ^ (acc | v) ^ acc * acc);
                    acc = g + g;
                    for (int r = 0; r < 2; r++) {
                        acc -= g + v;
                        s ^= s + r + (g ^ acc);
                    }
                    for (int next = 3; next >= 0; next--) {
                        // Wrapping product; holds for g = 1 or acc = 0, among other cases.
                        if (g * acc == acc) {
                            g ^= acc - v;
                        } else {
                            s ^= g * next;
                        }
                    }
                    h = g ^ ((v | acc) ^ acc & 0xca) + (s ^ acc);
                }
            }
        }
        // High word is the final mix, low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 29) ^ h ^ s) << 32 ^ acc & 0xffffffffL;
    }

    // mix each byte with a running state
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        int h = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997808276;
        int s = reverseBytes ^ 0x3b795894;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Runs once.
            for (int loop = 1; loop > 0; loop--) {
                // Signed test: true for h in 0..2^30 - 1 and for h below -2^30, where the doubling
                // wraps positive; -2^30 itself doubles to Integer.MIN_VALUE and fails.
                if (h + h >= h) {
                    h ^= Integer.reverseBytes(seed) ^ acc ^ ((h | b) ^ h & 0x84);
                } else {
                    h += acc - h + (s >>> (acc & 0x1f));
                }
            }
            h += h * h;
            int g = s - (acc >> (s & 0x1f));
            for (int r = 0; r < 4; r++) {
                h += Integer.rotateLeft(g, h & 0x1f);
                acc -= acc ^ r;
            }
            s = g ^ acc * acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 30) - s ^ h);
        }
        return out;
    }

    // 64-bit hash of an int pair
    public long mixPairWide(int u, int w) {
        int mix = u ^ w ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 997808257;
        int idx = reverseBytes ^ 0x3b795881;
        int loop = 3;
        // Runs three times: loop is decremented to 2 and 1, which continue, then to 0, which stops
        // it.
        do {
            idx += (acc | u) ^ acc & 0x23f ^ idx * mix;
            acc -= acc ^ idx;
        } while (--loop > 0);
        int[] parts = new int[4];
        int p = idx + (idx + mix) * 365 - u;
        int h = seed;
        int q = mix ^ p - h - (h + acc);
        int r = acc - (q ^ p);
        int t = r + (r >>> (u & 0x1f));
        parts[0] = p * q;
        // t - t is 0, so for k = 1 the loop below subtracts just p from q.
        parts[1] = t - t;
        parts[2] = p ^ t;
        parts[3] = (q | q) ^ q & 0x169;
        for (int k = 0; k < 4; k++) {
            int part = parts[k];
            q -= (p ^ part) + part * t;
        }
        // Same Euclid tail as pairHashLong; both start at 1 or more, so prev ends as gcd(x, y).
        long x = Math.abs((long) u) + (q & 0xff) + 1L;
        long y = Math.abs((long) w) + (t & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as gcd ^ (q ^ (rotateLeft(t, 20) - p)), the int part sign-extended to
                // long.
                return prev ^ (q ^ Integer.rotateLeft(t, 20) - p);
            }
            y = prev % x;
        }
    }

    // count trimmed keys with a hash suffix mod 32
    public Map<String, Integer> countTrimmedKeysSeeded(String[] keys) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807484;
        int s = reverseBytes ^ 0x3b79557c;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String k0 = keys[i];
            int hc = k0 == null ? 0 : k0.hashCode();
            int g = acc + ((h | hc) ^ h & 0x113);
            acc = g + ((g | h) ^ g & 0x9e);
            int x = h ^ Integer.lowestOneBit(seed);
            // Parsed as (s - acc) ^ (x + s).
            s = s - acc ^ x + s;
            int y = x ^ ((hc | x) ^ x & 0x255);
            int z = y - (s + y) * 389;
            h = z + (z + s) * 441;
            String base = keys[i] == null ? "" : keys[i].trim();
            // Trimmed base plus a 1- or 2-digit suffix can merge distinct inputs under one key, as
            // in the other counting methods.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ h ^ s) & 0x1f);

            Integer cur = freq.get(key);
            freq.put(key, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    // long fold from long array, read backwards
    public long foldLongs(long[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997808301;
        int s = reverseBytes ^ 0x3b7958ad;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Reads the first min(length, 32) values from last to first.
            long v = values[len - 1 - i];
            // Xors the two halves, the formula Long.hashCode uses; 0x100000001L folds to 1 ^ 1 =
            // 0.
            int k = (int) (v ^ v >>> 32);
            int g = (s & 0xa6 ^ (s | s)) - (h ^ acc);
            acc += (acc | seed) ^ acc & 0x364;
            int half = g >> 1;
            h = Integer.rotateRight(acc, seed & 0x1f) - (half ^ g) ^ half;
            int e;
            // The product wraps before the signed comparison with 27.
            if (acc * g >= 27) {
                h += (g + acc) * 831 + h * acc;
                e = g - (h >> (k & 0x1f));
            } else {
                e = seed * h;
            }
            int f = (h | acc) ^ h & 0x2d;
            s = e - (f - (h - seed)) ^ seed + h;
        }
        // An empty array returns the packed initial state; acc fills the low word unsigned.
        return (long) (Integer.rotateLeft(acc, 19) + s ^ h) << 32 ^ acc & 0xffffffffL;
    }

    // long fold alternative loop
    public long foldLongsAlt(long[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 997807812;
        int s = bitCount ^ 0x3b7956c4;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int k = (int) (v ^ v >>> 32);
            s += h;
            // h -= h zeroes h, so each element starts with h = 0 while s carries its old value
            // from the line above.
            h -= h;
            // With h zero this compares seed * 435 with acc.
            if ((h + seed) * 435 != acc) {
                s ^= h - seed + acc * s;
            } else {
                h = (h + acc) * 515 ^ seed + acc;
            }
            acc -= s - acc ^ (k + s) * 817;
            // Runs twice.
            int loop = 2;
            do {
                h += h ^ s;
                acc += acc - s - (acc >>> (h & 0x1f));
            } while (--loop > 0);
        }
        return (long) (Integer.rotateLeft(acc, 12) + s ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits a string into chunks wherever the running hash has bits 0 and 2 clear.
     * @param input the input string to split
     * @return list of chunks
     */
    public List<String> splitTokens(String input) {
        int h = seed;
        Integer.reverseBytes(h);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char cc = input.charAt(i);
            // sel is rebuilt from h per character; only branch 1 replaces it before the boundary
            // test.
            int sel = (0x3b795534 | h) ^ 0x130;
            h += Integer.lowestOneBit(sel) ^ 0x3b795534 ^ h - cc;
            // Parsed as ((h | 0x3b795534) ^ (h & 0x89)) & 3; branch 0 leaves h and sel unchanged.
            int branch = ((h | 0x3b795534) ^ h & 0x89) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += Integer.bitCount(h) ^ 0x3b795534;
                    } else {
                        h = (h + sel) * 889;
                    }
                } else {
                    sel = Integer.rotateRight(997807412, sel & 0x1f);
                }
            }
            sb.append(cc);
            // & 5 tests bits 0 and 2; when both are clear this character ends the chunk.
            if (((Integer.rotateLeft(997807412, 17) + sel ^ h) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // A null or empty input yields an empty list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /** Maps a string, read backwards, into a safe-range string.
     @param s the input string
     @return ASCII string in range 32..95
     */
    public String scrambleChars(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997808289;
        int mix = reverseBytes ^ 0x3b7958a1;
        if (s == null) {
            s = "";
        }
        // The result has one output character per input character, min(length, 64) in all.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Output position i comes from input position limit - 1 - i.
            char ch = s.charAt(limit - 1 - i);
            int g = (h & 0x28b ^ (h | acc)) - ((mix | acc) ^ mix & 0x81);
            mix -= Integer.rotateLeft(acc, g & 0x1f) + ((acc | ch) ^ acc & 0x23b);
            for (int loop = 1; loop > 0; loop--) {
                if (g << (seed & 0x1f) >= acc) {
                    acc = Integer.reverseBytes(ch) ^ mix;
                } else {
                    acc += (Integer.reverse(mix) ^ acc) + (g - seed);
                }
            }
            h = g - ((acc | g) ^ acc & 0x1a9);
            acc ^= mix ^ mix;
            // Six low bits plus 32 give 32..95: 0 maps to ' ' and 0x3f to '_', so no lowercase
            // letters appear.
            sb.append((char) (((Integer.rotateLeft(acc, 24) ^ h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // hash string read backwards with a seeded variant
    public int hashStringReverse(String key, int start) {
        int mix = start ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 997807611;
        int s = reverseBytes ^ 0x3b7955fb;
        if (key == null) {
            key = "";
        }
        int len = Math.min(key.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = key.charAt(len - 1 - i);
            // ch cancels in (s - ch) - (mix - ch), so g = acc + (s - mix) - (mix + mix) * 265 in
            // wrapping arithmetic; the character enters later.
            int g = acc + (s - ch - (mix - ch)) - (mix + mix) * 265;
            for (int loop = 2; loop > 0; loop--) {
                g += (g + mix) * 795;
                // mix - mix is 0, so this subtracts highestOneBit(seed) ^ s.
                mix -= Integer.highestOneBit(seed) ^ s ^ mix - mix;
            }
            mix += mix + s - mix * s;
            int e = g + mix;
            // e * 797 wraps before the signed comparison with 21.
            if (e * 797 > 21) {
                s ^= (g + ch) * 543 ^ s >>> (seed & 0x1f);
                mix = mix + mix - (g ^ seed);
            } else {
                g += e;
            }
            // The shift comes from the character's low five bits; 'a' (97) shifts s right by 1.
            s = (s >>> (ch & 0x1f)) + g * s;
            acc = (Integer.lowestOneBit(mix) ^ mix) + (seed + mix);
        }
        return Integer.rotateLeft(acc, 26) ^ mix ^ s;
    }

    // single int folding
    public int foldInt(int x) {
        // x reaches mix only through s.
        int s = Integer.reverse(seed ^ x) ^ 0x3b79588f;
        int mix = Integer.reverse(seed) ^ s;
        int shift = x & 0x1f;
        int h = mix - ((mix + mix) * 769 - Integer.rotateLeft(997808271, shift));
        for (int r = 0; r < 2; r++) {
            int or = s | h;
            // Parsed as ((s & 0x2dd) ^ (s | h)) >= s, signed.
            if ((s & 0x2dd ^ or) >= s) {
                h = (Integer.highestOneBit(997808271) ^ 0x3b79588f) + Integer.rotateLeft(h, h & 0x1f);
            } else {
                s = s & 0xc3 ^ or;
            }
        }
        int top = Integer.highestOneBit(h) ^ s;
        // Unless x is 1, 2 or 3, highestOneBit(x) has zero low bits, so the branch is s & 3.
        int branch = (Integer.highestOneBit(x) ^ s) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Branch 3 takes the first expression, branch 2 the second.
                h += branch != 2 ? (x | s) ^ s & 0xce ^ s >>> shift : (Integer.lowestOneBit(x) ^ h) - (seed + s);
            } else {
                s -= seed * h;
            }
        } else {
            s = h - s ^ s << (s & 0x1f);
        }
        return Integer.rotateLeft(top, 27) ^ h ^ s;
    }

    // hash of an int pair
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int s = Integer.bitCount(mix) ^ 0x3b79571c;
        int h = seed;
        // Parsed as ((s + ((s | mix) ^ (s & 0xfb))) << (mix & 0x1f)) ^ (997807900 * h).
        int t = s + ((s | mix) ^ s & 0xfb) << (mix & 0x1f) ^ 997807900 * h;
        int g = 997807900 - ((mix + x) * 977 - Integer.rotateLeft(mix, h & 0x1f));
        int u = g ^ (g + mix) * 699 + (g + x);
        // Arithmetic shift of u by seed's low five bits; the low two bits then pick the branch.
        int branch = u >> (seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = t * t - (mix << (t & 0x1f));
            } else {
                u += mix ^ t;
            }
        } else {
            t -= (mix + mix) * 953 - (Integer.bitCount(mix) ^ t);
        }
        for (int next = 3; next >= 0; next--) {
            mix ^= Integer.reverse(mix) ^ u ^ Integer.rotateLeft(mix, x & 0x1f);
            // Doubles u and adds the round number, 3 down to 0.
            u += u + next;
        }
        return mix - seed + (Integer.highestOneBit(t) ^ u) ^ mix ^ Integer.rotateLeft(u, 17) + t;
    }

    // maps a string into characters in range 32..95
    public String scrambleCharsForward(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 997807448;
        int mix = reverse ^ 0x3b795558;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                // acc is fixed in this loop; each round either rotates acc into h or rebuilds mix
                // from h.
                if ((Integer.reverse(acc) ^ acc) > mix) {
                    h ^= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    int g = Integer.reverseBytes(acc) ^ h;
                    mix = Integer.rotateLeft(h, mix & 0x1f) ^ g;
                }
            }
            int[] words = {acc - ch, mix + h, (h + h) * 865, seed * h};
            for (int r = 0; r < 4; r++) {
                // Parsed as (h * acc) ^ ((words[r] + h) * 557), added to mix.
                mix += h * acc ^ (words[r] + h) * 557;
            }
            int g = mix - (Integer.bitCount(mix) ^ mix);
            acc += Integer.rotateRight(acc, seed & 0x1f);
            int e = Integer.bitCount(acc) ^ acc;
            mix = Integer.rotateLeft(g, acc & 0x1f) ^ e;
            // Same 32..95 mapping as scrambleChars, in forward order.
            sb.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // mixes each int with a running state
    public int[] mixInts(int[] arr) {
        int h = seed;
        int idx = Integer.reverse(h) ^ 0x3b79587a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k = h + (seed + 997808250 - h * h);
            int g = idx - (k << (k & 0x1f));
            // Runs once, with next = 0.
            for (int next = 0; next >= 0; next--) {
                // k + g wraps before the signed comparison with 25.
                if (k + g < 25) {
                    g -= Integer.rotateLeft(997808250, v & 0x1f);
                } else {
                    g = (g ^ next) + (Integer.highestOneBit(997808250) ^ k);
                }
            }
            int e = g + (997808250 >>> (g & 0x1f) ^ Integer.rotateRight(997808250, seed & 0x1f));
            h = k - (seed + e);
            idx = e + (e + h + ((e | h) ^ e & 0x35f));
            out[i] = Integer.rotateLeft(997808250, 17) ^ h ^ idx;
        }
        return out;
    }

    // single int mixing in cascaded rounds
    public int mixIntCascade(int x) {
        int mix = seed ^ x;
        int s = 0x3b795799 ^ Integer.bitCount(mix);
        int g = s + mix ^ (seed ^ mix);
        int h = s - (g << (mix & 0x1f));
        // mix drops by seed each round, so after this loop it equals (seed ^ x) - 3 * seed in
        // wrapping arithmetic.
        for (int r = 0; r < 3; r++) {
            h += (h + h) * 341 ^ h + mix;
            mix -= seed;
        }
        for (int loop = 3; loop > 0; loop--) {
            // g is fixed from above, so only h and mix drive this choice.
            if (h << (g & 0x1f) <= mix) {
                mix = (mix & 0x101 ^ (mix | h)) - (h + x);
            } else {
                h ^= mix * h ^ (Integer.lowestOneBit(seed) ^ mix);
            }
        }
        return mix ^ Integer.rotateLeft(g - (mix - h ^ Integer.rotateRight(h, mix & 0x1f)), 13)
                + ((h | h) ^ h & 0x162);
    }

    // hash of an int pair without loops
    public int combinePair(int x, int y) {
        int mix = y ^ x ^ seed;
        int s = Integer.reverseBytes(mix) ^ 0x3b795720;
        int t;
        // Signed comparison; the true branch also replaces mix with t - x.
        if ((Integer.reverse(mix) ^ mix) > s) {
            // s ^ s is 0, so t is lowestOneBit(seed), which is 1 for an odd seed such as 146829.
            t = Integer.lowestOneBit(seed) ^ s ^ s;
            mix = t - x;
        } else {
            t = s + ((Integer.bitCount(x) ^ 0x3b795720) + (997807904 >> (x & 0x1f)));
        }
        int d = mix - x;
        int h = seed;
        int u = d + (t ^ h);
        int w = 997807904 + (mix ^ 0x3b795720);
        int z = u - x;
        return z ^ Integer.rotateLeft(w - (z - w ^ (Integer.reverse(h) ^ w)), 27) - u;
    }

    // prefix map keys and append a hash suffix, second variant
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int reverse = Integer.reverse(seed);
        int acc = 997807510;
        int s = reverse ^ 0x3b795596;
        // Same null handling and ordering as prefixMapKeys.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int g = (acc + kh) * 763;
            int t = (s << (seed & 0x1f)) + (Integer.highestOneBit(s) ^ g);
            int u = g - kh;
            int loop = 3;
            int top;
            int h;
            // h is reset to seed in each of the three passes, so afterwards h equals seed and top
            // holds the last pass's value.
            do {
                top = Integer.highestOneBit(kh) ^ u;
                h = seed;
                u = (u + h) * 171 + (top + u) * 325;
            } while (--loop > 0);
            s = u ^ h * t;
            acc = t - (Integer.bitCount(s) ^ top ^ top - t);
            // Unsigned hex suffix of 1 to 8 digits; an identical final key from a later entry
            // overwrites the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + s ^ top),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // split a string into chunks wherever the running hash has bits 1 and 2 clear
    public List<String> splitTokensAlt(String input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997808241;
        int s = reverseBytes ^ 0x3b795871;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Parsed as acc ^ (rotateLeft(h, h & 0x1f) + (h >>> (ch & 0x1f))).
            int g = acc ^ Integer.rotateLeft(h, h & 0x1f) + (h >>> (ch & 0x1f));
            int loop = 3;
            do {
                // g is fixed across the three passes; (g + h) * 127 wraps.
                if ((g + h) * 127 >= 24) {
                    h += Integer.lowestOneBit(g) ^ s;
                } else {
                    h -= ((h | s) ^ h & 0x1ca) + Integer.rotateLeft(g, s & 0x1f);
                }
            } while (--loop > 0);
            int u = g - (h - ch);
            for (int next = 0; next >= 0; next--) {
                // Single pass; the ternary compares ((s | seed) ^ (s & 0x16a)) with s.
                s ^= ((s | seed) ^ s & 0x16a) <= s ? (seed | u) ^ u & 0x20c ^ u - ch : (s + next) * 503;
            }
            h ^= Integer.lowestOneBit(s) ^ s;
            acc = u - Integer.rotateRight(u, s & 0x1f);
            sb.append(ch);
            // & 6 tests bits 1 and 2: a mixed value of 9 (1001) ends a chunk, 10 (1010) does not.
            if (((Integer.rotateLeft(acc, 25) ^ h ^ s) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // single int scrambling
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int s = Integer.reverse(mix) ^ 0x3b795688;
        // mix ^ mix is 0, so t is 0x3b795688 for every x.
        int t = 0x3b795688 ^ (mix ^ mix);
        for (int r = 0; r < 3; r++) {
            // Each round xors mix with (t + t) * 3 and subtracts s - r, for r = 0, 1, 2.
            mix = (mix ^ (t + t) * 3) - (s - r);
        }
        int g = s + (t * s ^ t - mix);
        int u = t ^ (g + mix) * 607;
        Integer.reverseBytes(mix);
        for (int r = 0; r < 3; r++) {
            g += seed ^ g;
        }
        return Integer.rotateLeft(u - (x + g - (g + u) * 107), 17) - g ^ mix;
    }

    // running difference of longs built from ints
    public long[] cumulativeLongsSubtract(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807379;
        int s = reverseBytes ^ 0x3b795513;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // Each element subtracts its packed value, so out[i] is minus the sum of packed values for
        // elements 0..i, wrapping on overflow.
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int branch = (s + acc) * 669 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h += acc - acc ^ ((s | h) ^ s & 0x2f8);
                        } else {
                            s += (seed + acc) * 953 + (acc - h);
                        }
                    } else {
                        Integer.highestOneBit(acc);
                        Integer.rotateLeft(acc, s & 0x1f);
                    }
                } else {
                    s = (s + h) * 669 + (h ^ v);
                }
            } else {
                h ^= acc * h;
            }
            // Unsigned shift by h's own low five bits; acc is non-negative unless that count is 0.
            acc = h >>> (h & 0x1f);
            h = (seed + acc) * 33 - (h ^ Integer.highestOneBit(acc));
            s += (seed + acc) * 227 + (s + h);
            // Packing as in cumulativeLongs: mix in the high word, acc unsigned in the low word.
            total -= (long) (Integer.rotateLeft(acc, 3) + s ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // fold up to 16x16 matrix into a 64-bit value, rows read backwards
    public long foldMatrixLongReversed(int[][] matrix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 997807854;
        int s = reverse ^ 0x3b7956ee;
        // Same limits as foldMatrixLong: 16 rows, 16 columns, null rows skipped.
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    // Reads right to left within the capped width: for a 20-element row, columns
                    // 15 down to 0 are used.
                    int v = matrix[i][n - 1 - j];
                    for (int r = 0; r < 4; r++) {
                        acc = acc + ((Integer.highestOneBit(s) ^ s) + (Integer.bitCount(s) ^ acc)) - (h + r);
                    }
                    int g = h - ((h + acc) * 257 ^ (Integer.reverseBytes(s) ^ s));
                    s -= (seed + g) * 819 + (g + acc);
                    h = g ^ (s >> (v & 0x1f)) - (s + s);
                    for (int next = 3; next >= 0; next--) {
                        // Parsed as ((acc | s) ^ (acc & 0x22e)) == h.
                        if (((acc | s) ^ acc & 0x22e) == h) {
                            s += (acc ^ v) + seed * h;
                        } else {
                            acc = (s | next) ^ s & 0x3d2;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ h ^ s) << 32 ^ acc & 0xffffffffL;
    }

    // count trimmed keys with a hash suffix mod 32
    public Map<String, Integer> countTrimmedKeysRotated(String[] keys) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 997808071;
        int s = bitCount ^ 0x3b7957c7;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k0 = keys[i];
            int hc = k0 == null ? 0 : k0.hashCode();
            acc -= Integer.rotateRight(h, seed & 0x1f);
            h -= (h + s) * 271 + (h >>> (hc & 0x1f));
            s = Integer.rotateLeft(s, seed & 0x1f) ^ ((seed | h) ^ h & 3);
            for (int loop = 3; loop > 0; loop--) {
                // lowestOneBit(acc) is 0 only when acc is 0.
                int g = s ^ Integer.lowestOneBit(acc);
                s = g + (Integer.rotateRight(h, g & 0x1f) ^ (h + g) * 537);
            }
            String base = keys[i] == null ? "" : keys[i].trim();
            // Trimmed base plus "0".."1f"; inputs producing the same text are counted together.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ h ^ s) & 0x1f);
            Integer cur = freq.get(key);
            freq.put(key, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    // mix each byte with a running state
    public byte[] mixBytes(byte[] data, int seedIn) {
        int h = seedIn ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 997808166;
        int s = reverse ^ 0x3b795826;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is signed, so bytes 0x80..0xff enter as -128..-1.
            int g = s - (((s | b) ^ s & 0x10a) + (h + acc) * 587);
            h = Integer.rotateLeft(g, b & 0x1f);
            int e;
            // Holds exactly when acc is 0 in wrapping arithmetic.
            if (g - acc == g) {
                acc -= acc >> (h & 0x1f);
                e = acc >>> (acc & 0x1f) ^ acc * g;
            } else {
                e = ((h | g) ^ h & 0xec) + (acc ^ h);
            }
            acc -= e;
            s = g - (Integer.rotateRight(g, seed & 0x1f) ^ ((seed | acc) ^ acc & 0x254));
            // Parsed as (rotateLeft(acc, 6) - s) ^ h, then cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - s ^ h);
        }
        return out;
    }

    // single int folding in rounds
    public int foldIntRounds(int x) {
        int mix = x ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 997807920;
        int s = bitCount ^ 0x3b795730;
        for (int loop = 3; loop > 0; loop--) {
            // Rotation counts come from seed and from s as it changes each round.
            acc ^= Integer.rotateLeft(s, seed & 0x1f) + Integer.rotateRight(mix, s & 0x1f);
            s = ((mix | acc) ^ mix & 0x3d9) - (Integer.reverse(s) ^ mix);
        }
        int g = mix - ((mix + mix) * 329 ^ s - seed);
        int u = s ^ acc + s;
        return g - (Integer.lowestOneBit(g) ^ u) ^ Integer.rotateLeft(acc, 31) - u;
    }

    // bucket counts mod 10, reading the string backwards
    public int[] bucketCountsMod10(String input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807895;
        int s = reverseBytes ^ 0x3b795717;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] res = new int[10];
        for (int i = 0; i < len; i++) {
            // Backwards over the first 64 characters, as in bucketCountsMod11.
            char ch = input.charAt(len - 1 - i);
            acc = (acc ^ (Integer.bitCount(h) ^ acc)) - (((s | h) ^ s & 0x319) - ch * s);
            h ^= acc ^ s;
            for (int loop = 3; loop > 0; loop--) {
                // Doubles s and subtracts h.
                s += s - h;
                acc = Integer.rotateLeft(acc, s & 0x1f) ^ s << (seed & 0x1f);
            }
            // Mask then % 10 gives 0..9; 2147483647 lands in bucket 7. Each weight is 1..4, so the
            // array sums to between len and 4 * len.
            res[((Integer.rotateLeft(acc, 19) ^ h ^ s) & 0x7fffffff) % 10] += (s & 3) + 1;
        }
        return res;
    }

    // mixes each int with a running state, second variant
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int acc = 997808266;
        int s = reverse ^ 0x3b79588a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int loop = 2; loop > 0; loop--) {
                h ^= h - h;
                // h does not change in this loop, so s is multiplied by h twice.
                s *= h;
            }
            int g = h - ((s ^ s) + acc * v);
            int e;
            // The true branch shifts acc right, unsigned, by s's low five bits before e uses it.
            if (s >>> (g & 0x1f) > acc) {
                acc >>>= s & 0x1f;
                e = g + ((Integer.reverseBytes(v) ^ s) + (seed ^ acc));
            } else {
                e = g ^ (Integer.highestOneBit(g) ^ s);
            }
            int f = e ^ (Integer.highestOneBit(s) ^ e);
            int w = s ^ f * v;
            h = f + ((Integer.highestOneBit(v) ^ f) + ((w | f) ^ w & 0x15e));
            s = w + (acc << (h & 0x1f));
            // Each output depends on earlier elements through h, s and acc.
            out[i] = Integer.rotateLeft(acc, 2) ^ h ^ s;
        }
        return out;
    }

    // maps a string into characters in range 32..95, second variant
    public String encodeChars(String input) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997808046;
        int s = reverseBytes ^ 0x3b7957ae;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // s is not reassigned in this loop, so shift is the same for every character.
            int shift = s & 0x1f;
            int g = acc - ((h ^ ch) + Integer.rotateLeft(acc, shift));
            int e = g - (Integer.lowestOneBit(ch) ^ h ^ (h ^ g));
            int f = h ^ h * s + Integer.rotateLeft(e, shift);
            for (int next = 1; next >= 0; next--) {
                if ((f + next) * 581 != 23) {
                    // f ^ (f ^ e) is e, so this sets f to e.
                    f ^= f ^ e;
                } else {
                    e += e - f;
                }
            }
            // acc becomes s - ch; the earlier acc reaches later characters only through g, e and
            // f.
            acc = s - ch;
            h = f + (acc - ch);
            // Six low bits plus 32 give 32..95, as in the other string encoders.
            sb.append((char) (((Integer.rotateLeft(acc, 24) + s ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // mix each byte with a running state, four inner rounds
    public byte[] foldBytes(byte[] data, int seedIn) {
        int h = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 997807843;
        int s = reverseBytes ^ 0x3b7956e3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Parsed as h - ((h >> (b & 0x1f)) ^ (h << (seed & 0x1f))).
            int g = h - (h >> (b & 0x1f) ^ h << (seed & 0x1f));
            s -= g + b;
            int loop = 4;
            do {
                // Signed test with wraparound, so it is not the same as acc <= 0; the loop runs
                // four times.
                if (s - acc >= s) {
                    s ^= seed * acc;
                } else {
                    s += Integer.rotateRight(s, acc & 0x1f) ^ ((s | g) ^ s & 0x2d1);
                }
            } while (--loop > 0);
            h = g ^ (s ^ acc);
            int e = acc + (acc + acc - (s + h) * 271);
            acc = e - ((b + e) * 223 ^ (s + b) * 625);
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + s ^ h);
        }
        return out;
    }

    // hash of an int pair in two short rounds
    public int mixPairRounds(int x, int y) {
        int mix = x ^ y ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 997807375;
        int s = reverse ^ 0x3b79550f;
        for (int r = 0; r < 2; r++) {
            int g = mix - (mix + s);
            mix = g ^ (g ^ s) + (997807375 - g);
        }
        int u = mix + (997807116 - (s >>> (s & 0x1f)));
        for (int r = 0; r < 2; r++) {
            // u ^ u is 0, so each round sets acc to acc * s; after two rounds acc is 997807375 * s
            // * s, wrapping.
            acc = acc * s + (u ^ u);
        }
        int top = Integer.highestOneBit(s) ^ acc;
        return u + (acc - s - (s >>> (acc & 0x1f))) ^ Integer.rotateLeft(acc, 9) ^ top;
    }

    // scales each double by a factor derived from its bit pattern, second variant
    public double[] scaleDoubles(double[] input) {
        int acc = Integer.bitCount(seed) ^ 0x3b7955f4;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            // (acc | acc) ^ (acc & 0x2e4) is acc with those bits cleared, so xoring it into acc
            // leaves acc & 0x2e4.
            acc ^= (acc | acc) ^ acc & 0x2e4;
            Integer.bitCount(acc);
            Integer.reverseBytes(997807604);
            for (int loop = 1; loop > 0; loop--) {
                // Runs once.
                acc *= v;
            }
            int h = seed;
            // Multiplier 1..128 over |acc| + 1, which is at least 1 because acc is widened to
            // double before Math.abs; the output keeps the input's sign.
            out[i] = input[i] * (((Integer.rotateLeft(997807604, 23) + acc
                    ^ (997807604 + h) * 171 - (h + acc) * 627 - (acc >>> 20)) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }
}
