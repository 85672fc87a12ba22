/*
 * Derives deterministic integers, longs, byte arrays, doubles and string-keyed maps from its
 * inputs and from the public mutable seed, using 32-bit int arithmetic that wraps silently on
 * overflow. Every method reads seed fresh on each call and keeps all other state in locals, so
 * calls may come in any order, and a result depends only on the arguments and the seed at that
 * moment. Inputs are capped: strings at 64 chars, arrays and token lists at 32, matrices at 16 by
 * 16, and counts at 0..64. A null input is treated as empty. Methods that return longs pack two
 * ints, one shifted into the high word and one zero-extended into the low word. mixWithHelper is
 * the only method that calls outside the class, passing its argument through Hasher2.mixInt first.
 */
package app.hash8;

import app.hash108.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing functions over strings, arrays and maps.
 */
public final class HashMixer8 {
    /**
     * Every method reads this on each call, so assigning a new value changes all later outputs,
     * and the same inputs give equal results only while the seed is the same.
     */
    public int seed = 289749;
    public final long baseKey;

    public HashMixer8() {
        baseKey = 485061028L;
    }

    /**
     * Folds at most the first 64 chars of text, front to back, into the three running words x, h
     * and h2, starting from salt ^ seed. A null text acts as "", so the loop is skipped and the
     * result depends only on salt and seed.
     */
    public int mixString(String text, int salt) {
        int x = salt ^ this.seed;
        int reversed = Integer.reverse(x);
        int h = 485061044;
        int h2 = reversed ^ 0x1ce971b4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            char c = text.charAt(i);
            // Because & binds tighter than ^, this is ((seed | x) ^ (x & 0x3f)) minus ((h2 | c) ^
            // (h2 & 0x325)), and the difference is subtracted from h.
            int rot = h - (((this.seed | x) ^ x & 0x3f) - ((h2 | c) ^ h2 & 0x325));
            // Only the low five bits of the char choose the rotation, so chars that differ by a
            // multiple of 32 rotate by the same amount.
            steps[0] = Integer.rotateRight(rot, c & 0x1f);
            steps[1] = x + x;
            // The two steps were both computed before the loop, so the second subtracts the
            // doubled x from before the first step, not the updated x.
            for (int k = 0; k < 2; k++) {
                x = x - steps[k] + (h2 >> (this.seed & 0x1f));
            }
            x -= rot * h2 - (x + x) * 709;
            h2 += (rot + h2) * 225 + Integer.rotateLeft(h2, h2 & 0x1f);
            // h2 - h2 is always 0, so the branches below reduce to h = h2 ^ s, h = x + h2, h = x,
            // or h = -h2, because bitCount(0) and rotateLeft(0, ..) are both 0.
            int zero = h2 - h2;
            int s = this.seed;
            // pick one of four update rules from the low bits
            int sel = x - s & 3;
            // sel is (x - s) & 3, because subtraction binds tighter than &, so it is always 0..3.
            // For example, x = 5 and s = 2 give 3, which takes the last branch.
            if (sel == 0) {
                h = zero + (h2 ^ s);
            } else if (sel == 1) {
                h = zero + ((zero ^ x) + (zero ^ h2));
            } else if (sel == 2) {
                h = x - zero;
            } else {
                h = zero - ((Integer.bitCount(zero) ^ h2) - Integer.rotateLeft(zero, x & 0x1f));
            }
        }

        // Parsed as (rotateLeft(h, 1) + h2) ^ x, since + binds tighter than ^.
        return Integer.rotateLeft(h, 1) + h2 ^ x;
    }

    /**
     * Returns an array of values derived from each arr[i] together with the running s and h2, not
     * the input values themselves, and then sorts them. Its length is min(arr.length, 32), and the
     * caller's array is only read.
     */
    public int[] sortedCopy(int[] arr, boolean desc) {
        int s = this.seed;
        int h2 = Integer.reverseBytes(s) ^ 0x1ce97520;
        // A null arr gives n = 0 and an empty result array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int l = v & 0x1f;
            // The signed comparison chooses whether h2 is remixed or s absorbs a rotation of the
            // constant. The rotation distance comes from the low five bits of the element.
            if (Integer.rotateRight(485061920, l) < h2) {
                int mixed = h2 ^ (Integer.reverse(485061920) ^ h2);
                h2 = mixed - s * mixed;
            } else {
                s ^= (this.seed + s) * 683 + Integer.rotateLeft(485061920, l);
            }

            s ^= s + v - (this.seed + 485061920);
            int mix = h2 + 485061920 + (485061920 >>> (h2 & 0x1f)) - Integer.rotateLeft(s, s & 0x1f);
            h2 = mix + (mix - 485061920) - ((s | v) ^ s & 0x141);
            // Parsed as (rotateLeft(485061920, 13) - h2) ^ s, so each stored value depends on
            // every earlier element through s and h2.
            a[i] = Integer.rotateLeft(485061920, 13) - h2 ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // j tracks the extreme element of the unsorted tail, the largest when desc is set and
            // otherwise the smallest. The comparison is strict, so on ties the earliest index
            // stays chosen.
            int j = i;
            for (int k = i + 1; k < n; k++) {
                if (desc ? a[k] > a[j] : a[k] < a[j]) {
                    j = k;
                }
            }
            // The swap runs even when j == i, which leaves the array unchanged in that case.
            int tmp = a[i];
            a[i] = a[j];
            a[j] = tmp;
        }
        return a;
    }

    /**
     * Counts into three buckets: each of at most 64 chars adds 1..4 to one bucket, so the bucket
     * sum always equals the sum of ((delta & 3) + 1) over the chars.
     */
    public int[] charHistogram3(String text) {
        int s = this.seed;
        Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[3];
        int h = 485061491;

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // h does not change inside this loop, so s is XORed three times with the same value,
            // which has the same effect as a single XOR.
            for (int r = 3; r > 0; r--) {
                s ^= (h + h) * 829;
                Integer.rotateRight(h, r & 0x1f);
            }
            int delta = c + h;
            h ^= (this.seed + delta) * 119;
            // Clearing the sign bit keeps % 3 in 0..2. For example, delta & 3 == 2 adds 3 to the
            // chosen bucket.
            hist[((Integer.rotateLeft(h, 4) + delta ^ s) & 0x7fffffff) % 3] += (delta & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list. i
     * stays equal to seed ^ count for the whole call, and only h and l carry from one element to
     * the next.
     */
    public List<Long> generateLongs(int count) {
        int i = this.seed ^ count;
        int h = 0x1ce97429 ^ Integer.bitCount(i);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < n; idx++) {
            int l = h - i;
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds tests this again with the updated h, so either branch
                // may run in any round.
                if ((Integer.highestOneBit(i) ^ h) >= i) {
                    // Parsed as h += (i | l) ^ (i & 0x13c).
                    h += (i | l) ^ i & 0x13c;
                } else {
                    l -= h - l + (l >>> (h & 0x1f));
                }
            }

            Integer.reverseBytes(i);
            h = Integer.rotateLeft(l, seed & 0x1f) - (i >> (i & 0x1f));
            // The cast widens the high word before the shift. Masking l with 0xffffffffL
            // zero-extends it, so a negative l cannot set bits in the high half.
            out.add((long) (Integer.rotateLeft(l, 13) + h ^ i) << 32 ^ l & 0xffffffffL);
        }

        return out;
    }

    /**
     * Copies each entry under a new key made of prefix, the original key, and a hex suffix. Values
     * pass through String.valueOf, so a null key or value becomes "null". h and h2 carry across
     * entries, so a key's suffix depends on its position and on the keys before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int reversed = Integer.reverseBytes(this.seed);
        int h = 485061056;
        int h2 = reversed ^ 0x1ce971c0;
        // LinkedHashMap keeps the input's iteration order. If two entries produce the same
        // composed key, the later put overwrites the earlier one.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = (h2 + h2) * 849;
            int t = h2 - (h * m + (h2 + h));
            // j runs 1 and then 0. h * h wraps, so the first test holds when the product is zero
            // or has overflowed negative, and the second only when it is negative.
            for (int j = 1; j >= 0; j--) {
                if (h * h < j) {
                    h += h << (m & 0x1f);
                } else {
                    t = Integer.reverse(m) ^ h ^ (m ^ j);
                }
            }
            int s = this.seed;
            h2 = t + ((kh + m) * 891 ^ t * s);
            // This test compares (s + h) * 257 with h using wrapping multiplication. Which branch
            // runs decides whether m or h2 absorbs this entry's mix.
            if ((s + h) * 257 == h) {
                m = h2 - (m - (Integer.lowestOneBit(m) ^ h ^ Integer.rotateLeft(h2, h & 0x1f)))
                        ^ ((h | h2) ^ h & 0x2fe);
            } else {
                h2 ^= Integer.lowestOneBit(m) ^ h;
            }
            // Integer.toHexString writes the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1..8 characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) ^ m ^ h2),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Walks at most 64 chars from last to first. The output has the same length, and output char k
     * comes from input char n - 1 - k.
     */
    public String scrambleString(String text) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 485061158;
        int h2 = reversed ^ 0x1ce97226;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            int t = s + (s + c);
            // Under wrapping arithmetic t - (t - h2) always equals h2, so x is simply h2 here.
            int x = t - (t - h2);
            int g = h + (h << (x & 0x1f));
            int base = this.seed;
            // x | x is x, so this is (x & 0x308) ^ x ^ ((x | base) ^ (x & 0x100)).
            s = x & 0x308 ^ (x | x) ^ ((x | base) ^ x & 0x100);
            int d = s ^ c;
            // d & 3 chooses one of four updates: a new s, a new h2, an XOR into s, or an XOR into
            // g. s ^ s in the third branch is always 0.
            int sel = d & 3;
            if (sel == 0) {
                s = h2 * g ^ d;
            } else if (sel == 1) {
                h2 = ((h2 | c) ^ h2 & 0xf0) - Integer.rotateLeft(h2, h2 & 0x1f);
            } else if (sel == 2) {
                s ^= (base | g) ^ g & 0x101 ^ (s ^ s);
            } else {
                g ^= Integer.reverse(s) ^ h2;
            }
            // This loop runs exactly once, with r = 0, so the test is just s >= 16.
            for (int r = 0; r < 1; r++) {
                if (s - r >= 16) {
                    h2 = g - c;
                } else {
                    s -= g >>> (g & 0x1f);
                }
            }
            // g carries the branch result into h, which feeds the next char and the output
            // character.
            h = g ^ c * h2;
            // map into printable characters 32..95
            sb.append((char) (((Integer.rotateLeft(h, 8) ^ s ^ h2) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes at most 16 rows by 16 columns. Null rows are skipped, and each row uses its own
     * length, so jagged arrays are accepted.
     */
    public long hashMatrix(int[][] m) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int hv = 485061316;
        int hh = reversed ^ 0x1ce972c4;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int base = this.seed;
                // hv is reset from hh and the seed at every cell, so earlier cells reach later
                // ones only through hh and s.
                hv = hh ^ base;
                int t = (hh * s ^ s >>> (hv & 0x1f)) - (hv * hv + (s >>> (base & 0x1f)));
                int w = t ^ t - v + (t - s);
                // w + w == w holds only when w is 0, since doubling equals the value mod 2^32 only
                // for zero. In that case hv is unchanged and hh becomes hv.
                if (w + w == w) {
                    hv -= s - s;
                    hh = w + (hv - w);
                } else {
                    hh = w - ((Integer.lowestOneBit(v) ^ s) - Integer.rotateLeft(hv, s & 0x1f));
                }
                // Four rounds of hv = 2 * (hv * hh) + s, all wrapping.
                for (int k = 0; k < 4; k++) {
                    int p = hv * hh;
                    hv = p + (s + p);
                }
                int base2 = this.seed;
                s -= ((s | base2) ^ s & 0x39d) - (base2 + hh) * 771;
            }
        }

        // High word (rotateLeft(hv, 12) - hh) ^ s, low word hv zero-extended.
        return (long) (Integer.rotateLeft(hv, 12) - hh ^ s) << 32 ^ hv & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, n)) longs. y is set once and never reassigned, so the shift amount s =
     * y & 0x1f is the same for every element.
     */
    public List<Long> sequenceLongs(int n) {
        int x = this.seed ^ n;
        int reversed = Integer.reverse(x);
        int z = 485061042;
        int y = reversed ^ 0x1ce971b2;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // Parsed as (m - 1 - i) & 0x1f, so u counts down. For m = 3 it takes the values 2, 1,
            // 0.
            int u = m - 1 - i & 0x1f;
            int w = z - (x << u);
            int s = y & 0x1f;
            x = y * x - Integer.rotateLeft(x, s);
            for (int k = 0; k < 2; k++) {
                w -= y << (x & 0x1f) ^ Integer.rotateLeft(w, u);
                x -= w >> s;
            }
            // Parsed as w - (highestOneBit(x) ^ x ^ (x >> s)).
            z = w - (Integer.highestOneBit(x) ^ x ^ x >> s);
            for (int k = 0; k < 2; k++) {
                x ^= Integer.rotateLeft(x, z & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(z, 7) + y ^ x) << 32 ^ z & 0xffffffffL);
        }

        return out;
    }

    /**
     * k runs 1 and then 0. In the last pass h * 0 is 0, so that branch always runs and resets m.
     * After the loop m is therefore (485061532 + v) * 903 + rotateLeft(485061532, 28), whatever
     * the first pass did.
     */
    public int mixInt(int v) {
        int m = this.seed ^ v;
        int h = Integer.bitCount(m) ^ 0x1ce9739c;
        for (int k = 1; k >= 0; k--) {
            int term;
            if (h * k <= 12) {
                m = (485061532 + v) * 903;
                term = Integer.rotateLeft(485061532, 28);
            } else {
                term = 485061532 * m - h * m;
            }
            m += term;
        }
        int x = 485061532 + (h << (m & 0x1f));
        // The low two bits of the wrapping product m * x choose one of the four adjustments, so
        // every case is reachable.
        int sel = m * x & 3;
        switch (sel) {
            case 0: {
                m += ((h | v) ^ h & 0x330) + (Integer.reverseBytes(this.seed) ^ x);
                break;
            }
            case 1: {
                x -= this.seed + h;
                break;
            }
            case 2: {
                x -= Integer.highestOneBit(h) ^ x ^ ((m | v) ^ m & 0x5e);
                break;
            }
            case 3: {
                x *= v;
                break;
            }
        }

        // x - x is 0, so t = m - v * m. In the next line t - t is 0, so y = t - (t ^ h).
        int t = m + (x - x - v * m);
        int y = t - ((t ^ h) - (t - t));
        return Integer.rotateLeft(x, 2) ^ y ^ h;
    }

    /**
     * Each long is folded to an int by XORing its high and low halves, and at most 32 elements are
     * read. s, h and h2 carry from element to element.
     */
    public long hashLongs(long[] arr) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 485061886;
        int h2 = reversed ^ 0x1ce974fe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = h - Integer.rotateLeft(s, this.seed & 0x1f);
            int u = t + ((s | s) ^ s & 0xb7 ^ Integer.rotateRight(t, t & 0x1f));
            s -= (u + u) * 353;
            int w = u + ((s | h2) ^ s & 3);
            int z = w + (((int) (v ^ v >>> 32) | h2) ^ h2 & 0xf1 ^ (Integer.lowestOneBit(h2) ^ w));
            if (s + 1 < h2) {
                // z ^ z is 0, so this branch sets h to z + (s - z), which is just s.
                h = z + ((z ^ z) + (s - z));
            } else {
                // Parsed as z ^ (z - seed - z * z).
                h = z ^ z - this.seed - z * z;
            }
        }

        return (long) (Integer.rotateLeft(h, 16) ^ s ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Each element is folded to 32 bits as in hashLongs. Which branch of the switch runs depends
     * on bitCount(seed) ^ h, so it changes as h evolves.
     */
    public long mixLongArray(long[] arr) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 485061517;
        int h2 = reversed ^ 0x1ce9738d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int x = (int) (v ^ v >>> 32);
            int sel = (Integer.bitCount(this.seed) ^ h) & 3;
            switch (sel) {
                case 0: {
                    int base = this.seed;
                    s -= h2 << (base & 0x1f) ^ h2 >>> (base & 0x1f);
                    break;
                }
                case 1: {
                    // h2 | h2 is h2, so this is ((h2 & 0x30d) ^ h2) + ((seed | h) ^ (h & 0x3c2)).
                    h2 = (h2 & 0x30d ^ (h2 | h2)) + ((this.seed | h) ^ h & 0x3c2);
                    break;
                }
                case 2: {
                    s ^= (s + s) * 777;
                    break;
                }
                case 3: {
                    h2 -= Integer.rotateRight(h2, s & 0x1f);
                    break;
                }
            }

            int t = s + (s - x ^ (s + h) * 389);
            // k runs 2, 1, 0. The test uses the wrapping product t * h, so it is re-evaluated with
            // the updated h in each pass.
            for (int k = 2; k >= 0; k--) {
                if (t * h < h) {
                    h -= (t + t) * 969 - (h << (h & 0x1f));
                } else {
                    h2 ^= (this.seed ^ h) - (h + k);
                }
            }

            // This simplifies to h = t - (t ^ h).
            h -= h - t + (t ^ h);
            s = t - Integer.rotateRight(h, t & 0x1f) ^ (Integer.reverseBytes(x) ^ h);
            h2 ^= Integer.rotateLeft(s, s & 0x1f);
        }

        return (long) (Integer.rotateLeft(h, 2) ^ s ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Nine-bucket histogram over at most 64 chars read last to first. Each char adds (h & 3) + 1,
     * so 1..4, to one bucket.
     */
    public int[] charHistogram9(String text) {
        int s = this.seed;
        int h = Integer.reverse(s) ^ 0x1ce97502;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] hist = new int[9];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int a = h + (485061890 - Integer.rotateRight(h, this.seed & 0x1f));
            int base = this.seed;
            int b = (485061890 + base) * 35 + (s & 0x198 ^ (s | a));

            // Parsed as ((a | base) ^ (a & 0x3cb)) != 9. The second branch runs only for that
            // single exact value.
            if (((a | base) ^ a & 0x3cb) != 9) {
                int t = b + b * c;
                b = t - (t ^ c ^ (Integer.highestOneBit(485061890) ^ t));
            } else {
                a = c * 485061890 - (b >>> (base & 0x1f));
            }

            int v = b + (b >>> 2);
            h = a - v - (a ^ a);
            s = v - (this.seed + v) * 265;
            // Masking to non-negative keeps the index in 0..8.
            hist[((Integer.rotateLeft(485061890, 13) ^ s ^ h) & 0x7fffffff) % 9] += (h & 3) + 1;
        }

        return hist;
    }

    /**
     * Like prefixMapKeys, but with its own mixing: s, h and h2 all carry across entries. A key's
     * hex suffix therefore depends on the earlier keys, and equal composed keys overwrite one
     * another in the LinkedHashMap.
     */
    public Map<String, String> digestMapKeys(Map<String, String> in, String prefix) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 485061244;
        int h2 = reversed ^ 0x1ce9727c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // r runs 3, 2, 1. When the test fails, h is replaced by h2 ^ r, so the last failing
            // pass decides h.
            for (int r = 3; r > 0; r--) {
                if (h2 - h <= s) {
                    s += Integer.reverseBytes(s) ^ s;
                } else {
                    h = h2 ^ r;
                }
            }

            int t = s - (((s | h2) ^ s & 0x3ae) - (h - h2));
            int t3 = h2 ^ (h2 >> (h & 0x1f) ^ (Integer.bitCount(this.seed) ^ t));
            for (int m = 0; m < 4; m++) {
                // Parsed as t3 -= ((t | t3) ^ (t & 0xf8)) - ((t | kh) ^ (t & 0x1ec)). The key's
                // hashCode enters the mix here and in the h2 update below.
                t3 -= ((t | t3) ^ t & 0xf8) - ((t | kh) ^ t & 0x1ec);
                t ^= t + m;
            }

            h2 = t3 + ((t + h) * 893 ^ h * kh);
            // s is rebuilt from h and the key hash, so the next entry starts from a value that
            // depends on this key.
            s = Integer.rotateRight(h, kh & 0x1f);
            String hex = Integer.toHexString(Integer.rotateLeft(h, 6) + h2 ^ s);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * out[i] is a running sum of the packed values for elements 0..i. The long additions wrap
     * silently, and out has min(length, 32) entries, or none for a null array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h2 = 485061854;
        int h = reversed ^ 0x1ce974de;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // h stays fixed in this loop while h2 is XORed three times with rotateRight(h, h &
            // 0x1f), which nets to a single XOR. s keeps only the value computed in the final
            // pass.
            for (int k = 0; k < 3; k++) {
                s = (this.seed | h2) ^ h2 & 0x166;
                h2 ^= Integer.rotateRight(h, h & 0x1f);
            }

            int base = this.seed;
            int r = (h2 * h ^ (h + base) * 985) - (s ^ h) - (((s | v) ^ s & 0x310) - s * s);
            // r is shifted left by its own low five bits before the signed comparison with the
            // element.
            if (r << (r & 0x1f) > v) {
                h ^= r + s;
                r += (v + r) * 869 ^ Integer.rotateRight(r, base & 0x1f);
            } else {
                s += s - h;
            }

            s += s - s;
            h2 = r & 0xca ^ (this.seed | r);
            sum += (long) (Integer.rotateLeft(h2, 20) + h ^ s) << 32 ^ h2 & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Reads at most 64 chars in reverse order and mixes them into acc, h and i, starting from salt
     * ^ seed and a bit count of it.
     */
    public int foldString(String text, int salt) {
        int i = salt ^ seed;
        int bits = Integer.bitCount(i);
        int acc = 485061079;
        int h = bits ^ 0x1ce971d7;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int k = 0; k < n; k++) {
            char c = text.charAt((n - 1) - k);
            h += (acc + h) * 793;
            int left = i + ((Integer.reverse(c) ^ h) + (h >>> (i & 0x1f)));
            acc -= (Integer.reverse(c) ^ acc) - h * acc;
            int mix = left ^ Integer.rotateLeft(left, left & 0x1f);
            // Two rounds, each rotating mix into h and then remixing mix with the seed.
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateLeft(mix, this.seed & 0x1f);
                mix -= (mix + mix) * 443 - (seed ^ mix);
            }

            // Parsed as mix ^ (mix - seed).
            i = mix ^ mix - this.seed;
        }

        // Parsed as (rotateLeft(acc, 30) + h) ^ i.
        return Integer.rotateLeft(acc, 30) + h ^ i;
    }

    /**
     * The inner loop runs once per element, so y gains one rotation of x, and z then gains y ^ x.
     */
    public List<Long> sequenceLongs2(int n) {
        int x = this.seed ^ n;
        int reversed = Integer.reverse(x);
        int z = 485061158;
        int y = reversed ^ 0x1ce97226;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            for (int k = 0; k < 1; k++) {
                y += Integer.rotateRight(x, i & 0x1f);
                z += y ^ x;
            }

            int v = y + y ^ x * x - (z + x) * 259 ^ (Integer.highestOneBit(this.seed) ^ y);
            // v - v is 0, so w equals v.
            int w = v + (v - v);
            x = w ^ i;
            // Parsed as (w + x) ^ (y - x).
            z = w + x ^ y - x;
            y += x;
            out.add((long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xffffffffL);
        }

        return out;
    }

    /**
     * Counts at most 32 tokens under composed keys: the trimmed token, or "" for null, followed by
     * one hex value 0..1f. Equal tokens at different positions can therefore land under different
     * keys, because the suffix depends on the running state.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h2 = 485061489;
        int h = reversed ^ 0x1ce97371;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int th = t == null ? 0 : t.hashCode();
            // h2 ^ h2 & 0x189 is h2 ^ (h2 & 0x189). The sum is multiplied by 39 with wrapping.
            h2 = (h2 + (((h2 | h2) ^ h2 & 0x189) - (Integer.highestOneBit(s) ^ h2)) + s) * 39;
            h *= s;
            if (Integer.rotateRight(h, this.seed & 0x1f) >= h2) {
                s -= (th | h) ^ h & 0x162;
                h2 += (s + s) * 559 + (Integer.reverse(s) ^ h2);
            } else {
                s += this.seed ^ h;
            }
            // j runs 1 and then 0. h - h in the first branch is always 0.
            for (int j = 1; j >= 0; j--) {
                if ((s ^ j) == h) {
                    h2 -= (s >> (h2 & 0x1f)) - (h - h);
                } else {
                    s += h + h - Integer.rotateLeft(h, this.seed & 0x1f);
                }
            }

            String key = (toks[i] == null ? "" : toks[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 10) ^ s ^ h) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1. LinkedHashMap
            // keeps keys in first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Produces min(in.length, 32) bytes, or an empty array for null, from salt ^ seed and the
     * running words a, b and m.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int m = salt ^ this.seed;
        int reversed = Integer.reverse(m);
        int b = 485061799;
        int a = reversed ^ 0x1ce974a7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = in[i];
            int s = this.seed;
            // Parsed as ((a | s) ^ (a & 0x2d)) != m.
            if (((a | s) ^ a & 0x2d) != m) {
                m = (a | s) ^ a & 0x124;
            } else {
                b += (m | a) ^ m & 0x254;
            }
            // Four rounds that feed a rotation of a into b, then multiply a by (1 - b) with
            // wrapping.
            for (int k = 0; k < 4; k++) {
                b += Integer.rotateLeft(a, b & 0x1f) + ((b | b) ^ b & 0x375);
                a -= b * a;
            }

            int base = this.seed;
            int t = m + (m * base + (m >>> (b & 0x1f)));
            int u = b ^ ((b | base) ^ b & 0x3c8) - (a ^ a);
            b = u ^ (Integer.reverse(base) ^ u ^ a + t);
            m = t ^ Integer.rotateLeft(b, this.seed & 0x1f) + a * t;
            // The byte cast keeps only the low 8 bits of (rotateLeft(b, 23) - a) ^ m.
            out[i] = (byte) (Integer.rotateLeft(b, 23) - a ^ m);
        }

        return out;
    }

    /**
     * k counts down from m - 1 to 0. The low two bits of x * x choose the branch, and sel values 2
     * and 3 both take the last one.
     */
    public List<Long> sequenceLongs3(int n) {
        int x = this.seed ^ n;
        int bits = Integer.bitCount(x);
        int z = 485061669;
        int y = bits ^ 0x1ce97425;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int k = m - 1 - i;
            int w = y + (x << (z & 0x1f) ^ (z + y) * 983);
            int sel = x * x & 3;
            if (sel == 0) {
                x += w - this.seed;
            } else if (sel == 1) {
                w ^= k * w;
            } else {
                z += z - k ^ (w ^ x);
            }
            // w - w is 0, so this is z -= 2 * z, which negates z. For example, z = 5 becomes -5.
            z -= z + z ^ w - w;
            // Under wrapping arithmetic w - (w - x) equals x, so y becomes x.
            y = w - (w - x);
            out.add((long) (Integer.rotateLeft(z, 31) + y ^ x) << 32 ^ z & 0xffffffffL);
        }

        return out;
    }

    /**
     * A single pass with no per-element loop. x = seed ^ v, and h comes from the bit-reversed x.
     */
    public int mixInt2(int v) {
        int x = this.seed ^ v;
        int h = Integer.reverse(x) ^ 0x1ce971de;
        int s = this.seed;
        int t = h + (h >> (s & 0x1f));
        int u = t + ((s | t) ^ t & 0x2da);
        int h2 = 485061086 - (Integer.rotateLeft(485061086, u & 0x1f) + (u + 485061086) * 837);
        // k runs 1 and then 0, and in the second pass u * k is 0, so h2 ends as (w + w) * 7.
        for (int k = 1; k >= 0; k--) {
            int w = h2 - ((h2 + x) * 185 - h2 * u);
            h2 = (w + w) * 7 ^ u * k;
        }

        int r = h2 + (h2 ^ x);
        Integer.rotateLeft(u, x & 0x1f);
        // r and x are fixed here, so u gains the same amount twice.
        for (int i = 0; i < 2; i++) {
            u += ((this.seed | x) ^ x & 0xb3) - (r + x);
        }

        return Integer.rotateRight(r, v & 0x1f) ^ (x ^ Integer.reverseBytes(r)) ^ Integer.rotateLeft(r, 14) ^ u;
    }

    /**
     * Scans at most 32 positions and returns the last index whose derived value equals v, because
     * a later match overwrites idx. It returns -1 for a null or empty array, or when nothing
     * matches.
     */
    public int findMatchIndex(int[] arr, int v) {
        int h = seed ^ v;
        Integer.reverse(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int h2 = 485061833;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int y = arr[i];
            int x = h2 + h;
            int t;
            // The wrapping product h * x is compared with h2 to choose how t is formed.
            if (h * x >= h2) {
                x = Integer.rotateLeft(x, x & 0x1f);
                t = h + (seed * h + (h2 >>> (h & 0x1f)));
            } else {
                t = h ^ (h2 ^ x) - Integer.rotateLeft(h2, h2 & 0x1f);
            }

            h = t ^ seed * x;
            // k runs 3, 2, 1. Each pass rebuilds h2 from h, using the previous h2's low bits as
            // the rotation distance.
            for (int k = 3; k > 0; k--) {
                h2 = Integer.rotateLeft(h, h2 & 0x1f) - (x - k);
            }
            // h2 - h2 is 0, so this is (h2 | h) ^ (h2 & 0x2c0).
            h2 = ((h2 | h) ^ h2 & 0x2c0) - (h2 - h2);

            if ((h ^ Integer.rotateLeft(h2, 4) - x) == v) idx = i;
        }

        return idx;
    }

    /**
     * out[i] is the XOR of the packed values for elements 0..i, so XORing out[i - 1] with out[i]
     * recovers element i's packed value.
     */
    public long[] cumulativeLongs2(int[] arr) {
        int reversed = Integer.reverseBytes(this.seed);
        int h2 = 485062019;
        int y = reversed ^ 0x1ce97583;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // XOR with lowestOneBit clears the lowest set bit. For example, h2 = 12 (binary 1100)
            // gives x = 8, and h2 = 0 gives 0.
            int x = Integer.lowestOneBit(h2) ^ h2;
            int p = h2 * x;
            int s = this.seed;
            y += (p >> (s & 0x1f)) - (x ^ s);
            h2 = p + (x + p);
            if (Integer.rotateLeft(h2, s & 0x1f) > v) {
                x = x + Integer.rotateLeft(h2, h2 & 0x1f) ^ h2 >> (v & 0x1f);
            } else {
                int base = this.seed;
                h2 += (y + base) * 67 - (y - base);
            }

            // Two rounds, each multiplying y by (1 + seed) and folding the top bits of x and y
            // into x.
            for (int k = 0; k < 2; k++) {
                y += this.seed * y;
                x = x ^ Integer.highestOneBit(x) ^ (Integer.highestOneBit(y) ^ h2);
            }

            acc ^= (long) (Integer.rotateLeft(h2, 4) ^ x ^ y) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * A new Hasher2 is created on every call, and its mixInt result replaces val for the rest of
     * the mixing.
     */
    public int mixWithHelper(int val) {
        Hasher2 h2 = new Hasher2();
        int i = h2.mixInt(val);
        int x = this.seed ^ i;
        int h = Integer.reverse(x) ^ 0x1ce97429;
        int s = this.seed;
        int t = 485061673 - s ^ x * h;
        int u = x + ((t + s) * 165 - (s + h) * 311);
        // Each of the three shifts uses the same distance d = t & 0x1f, so h moves left by 3 * d
        // in total. When 3 * d is at least 32, for example d = 11, every bit is shifted out and h
        // becomes 0.
        for (int j = 0; j < 3; j++) h <<= t & 0x1f;
        int w = t ^ u * h + (h >>> (i & 0x1f));
        // Parsed as (lowestOneBit(seed) ^ u) > 30. The first branch sets u to 0, and the other
        // adds (u + h) ^ u to w.
        if ((Integer.lowestOneBit(this.seed) ^ u) > 30) u -= u;
        else w += u + h ^ u;
        return Integer.rotateLeft(w + (Integer.bitCount(this.seed) ^ w), 22) - h ^ u;
    }

    /**
     * Runs one round per char, up to 64 rounds, starting from salt ^ seed.
     */
    public int foldStringKey(String text, int salt) {
        int y = salt ^ this.seed;
        int x = Integer.reverseBytes(y) ^ 0x1ce97491;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int[] steps = new int[4];
            int s = this.seed;
            steps[0] = x * s;
            steps[1] = x ^ 0x1ce97491;
            steps[2] = s + y;
            steps[3] = Integer.bitCount(485061777) ^ 0x1ce97491;
            // Each pass overwrites y without reading it, and x - x is 0, so after the loop y
            // equals reverseBytes(steps[3]) ^ x.
            for (int k = 0; k < 4; k++) {
                y = x - x ^ (Integer.reverseBytes(steps[k]) ^ x);
            }

            // x is XORed with the same constant three times, which nets to one XOR. y takes a
            // different step in each pass.
            for (int j = 2; j >= 0; j--) {
                x ^= 0x1ce97491;
                y -= 485061777 - j ^ ((0x1ce97491 | y) ^ 0x10);
            }

            int base = this.seed;
            int t = x - (y ^ base);
            int u = t ^ (t * t ^ y * 485061777);
            // u ^ (base ^ u) always equals base, so x becomes the seed at the end of every round.
            x = u ^ (base ^ u);
        }

        return Integer.rotateLeft(485061777, 18) - x ^ y;
    }

    /**
     * Reads at most 16 rows by 16 columns, taking each row's columns from right to left. Null rows
     * are skipped.
     */
    public long hashMatrix2(int[][] m) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int hh = 485061642;
        int hv = bits ^ 0x1ce9740a;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][(cols - 1) - j];
                // Parsed as s - (s ^ v). The rotated value's low two bits choose how hh, k or hv
                // are updated.
                int k = s - (s ^ v);
                switch (Integer.rotateRight(k, hv & 0x1f) & 3) {
                    case 0: {
                        hh ^= k + v ^ (hh + v) * 285;
                        break;
                    }
                    case 1: {
                        k -= hv ^ k;
                        break;
                    }
                    case 2: {
                        hv += hv + hh;
                        break;
                    }
                    default: {
                        hv ^= (hh | v) ^ hh & 0x14c;
                        break;
                    }
                }
                // Parsed as k ^ (k >> (hv & 0x1f)), an arithmetic shift that copies the sign bit.
                int w = k ^ k >> (hv & 0x1f);
                hv = (w + v) * 653;
                // s collects the cell's mix and carries it into the next cell and the final pack.
                s = w ^ (v * w ^ ((hv | hh) ^ hv & 0x306));
            }
        }

        return (long) (Integer.rotateLeft(hh, 28) - hv ^ s) << 32 ^ hh & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, n)) longs. h2 absorbs a rotation of x before each element is formed.
     */
    public List<Long> sequenceLongs4(int n) {
        int x = this.seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h2 = 485061033;
        int y = reversed ^ 0x1ce971a9;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            h2 ^= Integer.rotateRight(x, x & 0x1f);
            int z = y ^ Integer.reverse(x);
            // Parsed as (x * z) ^ z ^ ((z - h2) - ((z | z) ^ (z & 0x322))).
            int w = x * z ^ z ^ z - h2 - ((z | z) ^ z & 0x322);
            x = (w & 0x2f8 ^ (w | i)) + Integer.rotateRight(h2, w & 0x1f);
            y = z - Integer.rotateLeft(h2, x & 0x1f);
            out.add((long) (Integer.rotateLeft(h2, 5) + y ^ x) << 32 ^ h2 & 0xffffffffL);
        }

        return out;
    }

    /**
     * As in sortedCopy, the array holds derived values rather than the inputs, has min(length, 32)
     * entries, and is then sorted.
     */
    public int[] sortedCopy2(int[] arr, boolean desc) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int h = 485061618;
        int h2 = bits ^ 0x1ce973f2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int l = v & 0x1f;
            int a = h - (s >> l) + (s + s);
            // a ^ a is 0, so h2 becomes -rotateRight(h2, l).
            h2 = (a ^ a) - Integer.rotateRight(h2, l);
            if ((Integer.lowestOneBit(h2) ^ s) >= 9) {
                int t = s + h2;
                a += t * 691;
                s = t + (h2 >> (this.seed & 0x1f));
            } else {
                h2 += a + a;
            }

            for (int k = 0; k < 3; k++) {
                // The test holds when adding h2 makes the sum smaller, as a negative h2 without
                // overflow does, or when the addition wraps.
                if (a + h2 < a) {
                    a -= (a + v) * 585;
                } else {
                    h2 ^= (Integer.bitCount(h2) ^ s) - (a >>> (this.seed & 0x1f));
                }
            }

            h = a - s * h2;
            s -= h2 ^ h2;
            out[i] = Integer.rotateLeft(h, 30) ^ s ^ h2;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort. The strict comparisons never move an element past an equal one, so
            // equal values keep their relative order.
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so swapping them gives the same result, and combineInts(a,
     * a) depends only on the seed.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = 0x1ce973cc ^ Integer.bitCount(x);
        int z = 448 - (y + x);
        // x - x is 0, so t = y ^ ((z + x) * 89).
        int t = y ^ (z + x) * 89 ^ x - x;
        // t - (t - z) is z, so res = x ^ (rotateLeft(z, 8) - z).
        int res = x ^ Integer.rotateLeft(z, 8) - (t - (t - z));
        return res;
    }

    /**
     * Scales each of at most 32 values by a derived factor in 1..128, divided by |y| + 1. Zero
     * stays zero, and NaN and infinities propagate through the multiply.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = this.seed;
        int y = Integer.bitCount(s) ^ 0x1ce9749a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the raw IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int q;
            if (y * 485061786 > 22) {
                // y ^ (y ^ s) is s, so q takes the current s in this branch.
                q = y ^ (y ^ s);
                s += this.seed * 485061786 + ((q | s) ^ q & 0x40);
            } else {
                q = y ^ (485061786 << (this.seed & 0x1f)) - (Integer.reverse(y) ^ y);
            }
            s += Integer.bitCount(this.seed) ^ s;
            y = q ^ bits + 485061786 + Integer.rotateLeft(q, 26);

            Integer.reverse(s);
            // Four rounds of s ^= 485061786 * s with wrapping multiplication.
            for (int k = 0; k < 4; k++) {
                s ^= 485061786 * s;
            }
            // y is converted to double before Math.abs, so Integer.MIN_VALUE yields a positive
            // divisor. The divisor is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(485061786, 29) ^ s ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Builds the same kind of prefixed keys as the other map methods: s and h carry across
     * entries, values go through String.valueOf, and later equal keys overwrite earlier ones.
     */
    public Map<String, String> digestMapKeys2(Map<String, String> in, String prefix) {
        int s = this.seed;
        int h = 0x1ce971f0 ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = s + kh;
            for (int j = 0; j < 2; j++) {
                s = s & 0x2eb ^ (this.seed | s);
            }

            int h2 = h + this.seed * s;
            // s ^ (lowestOneBit(t) ^ s) leaves s = lowestOneBit(t). For example, t = 12 gives 4,
            // and t = 0 gives 0.
            s ^= Integer.lowestOneBit(t) ^ s;
            int u = t ^ (Integer.reverse(t) ^ t) - (t ^ kh);
            // u, s and kh do not change in this loop, so the test has the same outcome in all four
            // passes. Either the shift is added four times, or the same XOR is applied four times.
            for (int j = 0; j < 4; j++) {
                int base = this.seed;
                if (((u | base) ^ u & 0x1dd) >= s) {
                    h2 += s >>> (kh & 0x1f);
                } else {
                    h2 ^= (base + u) * 277;
                }
            }

            // Parsed as h2 ^ ((seed + h2) ^ ((h2 + h2) * 623)). This becomes the h for the next
            // entry.
            h = h2 ^ (this.seed + h2 ^ (h2 + h2) * 623);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(u, 12) ^ s ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * A single pass with no loop. i = seed ^ v, and h2 comes from its byte-reversed form.
     */
    public int mixInt3(int v) {
        int i = this.seed ^ v;
        int reversed = Integer.reverseBytes(i);
        int h = 485061530;
        int h2 = reversed ^ 0x1ce9739a;
        int t = i + ((485061530 >> (h2 & 0x1f)) - (h2 - v));
        // The test compares the seed's top bit XORed with t against 29. One branch rewrites h, the
        // other rewrites t.
        if ((Integer.highestOneBit(this.seed) ^ t) <= 29) {
            h = (Integer.lowestOneBit(h) ^ t) + (t ^ h2);
        } else {
            t = (t ^ this.seed) + (t ^ h);
        }
        int u = t + ((h >>> (this.seed & 0x1f)) - (Integer.reverse(h) ^ h2));
        int s = this.seed;
        int p = h ^ s;
        int q = h2 + (s + h2);
        int r = q + (Integer.rotateRight(q, p & 0x1f) - (u + u) * 75);
        return Integer.rotateLeft(p, 16) ^ u ^ r;
    }

    /**
     * Unlike foldString, this reads chars front to back. It still stops after 64.
     */
    public int foldStringAlt(String text, int salt) {
        int i = salt ^ seed;
        int h = Integer.bitCount(i) ^ 0x1ce97575;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            int[] steps = new int[3];
            char c = text.charAt(k);
            i = (485062005 + c) * 689
                    - ((i ^ (Integer.lowestOneBit(485062005) ^ i) - (Integer.reverse(this.seed) ^ i)) + h) * 237;
            int a = h - ((i | 0x1ce97575) ^ i & 0x2ce);
            steps[0] = (a + i) * 645;
            int l = c & 0x1f;
            steps[1] = Integer.rotateLeft(a, l);
            steps[2] = 485062005 + i;
            // Each pass overwrites i without reading it, so after the loop i is (steps[2] + a) ^
            // ((seed | 0x1ce97575) ^ 0x170).
            for (int m = 0; m < 3; m++) {
                i = steps[m] + a ^ ((this.seed | 0x1ce97575) ^ 0x170);
            }

            // Parsed as (rotateLeft(a, l) - (a ^ c)) ^ a, where l is the char's low five bits.
            int r = Integer.rotateLeft(a, l) - (a ^ c) ^ a;
            h = r + ((c + r) * 787 - ((0x1ce97575 | i) ^ 0x105));
        }

        return Integer.rotateLeft(485062005, 2) + h ^ i;
    }

    /**
     * Groups at most 32 elements into buckets 0..5 held in a TreeMap, so keys iterate in ascending
     * order and only non-empty buckets appear. Elements are read last to first, so each list holds
     * them in reverse input order, and each stored value is v ^ k, not v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int h = 485061213;
        int k = reversed ^ 0x1ce9725d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int kk;
            // h + k >= k fails when the wrapping sum is below k, that is when h is negative and
            // does not wrap, or when the addition overflows.
            if (h + k >= k) {
                s ^= s - k;
                kk = this.seed * h + s * v;
            } else {
                kk = k ^ Integer.highestOneBit(h);
            }

            k = kk - (Integer.bitCount(kk) ^ kk);
            // This collapses to s = lowestOneBit(h) ^ bitCount(seed) ^ s.
            s ^= Integer.lowestOneBit(h) ^ s ^ (Integer.bitCount(this.seed) ^ s);
            int base = this.seed;
            h += base ^ k ^ h * base;
            // Clearing the sign bit keeps % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(h, 17) - k ^ s) & 0x7fffffff) % 6;
            List<Integer> g = out.get(bucket);
            // A bucket's list is created on first use and reused for later elements in the same
            // bucket.
            if (g == null) {
                g = new ArrayList<>();
                out.put(bucket, g);
            }

            g.add(v ^ k);
        }

        return out;
    }
}
