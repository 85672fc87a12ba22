/*
 * Deterministic mixing routines keyed by the instance field seed. Most methods start a few local
 * ints from seed and fixed constants, then walk the input one element at a time. Each element is
 * folded into that running state, and the method emits either a value per element or one final
 * value. No method assigns a field, so for a given seed a call's result depends only on its
 * arguments (and, for mixWithDigest, on MixDigest). Calls therefore need no particular order.
 * Inputs are capped at 64 characters, 32 array elements, 16 by 16 grid cells or 64 generated
 * longs, and null inputs are treated as empty.
 */
package app.hash139;

import app.hash5.MixDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Local state is rebuilt on every call, so the only state carried between calls is the seed value;
 * callers sharing one instance see each other's changes to seed.
 */
public final class ChecksumEngine {
    public final long baseKey;
    /**
     * Every keyed method reads this value at call time, and many read it again inside their loops.
     * Assigning a new seed changes all later outputs, including text encodings, bucket choices and
     * hex key suffixes.
     */
    public int seed = 311349;

    public ChecksumEngine() {
        baseKey = 793844903L;
    }

    /**
     * Produces one character per processed input character, at most 64. Because each output char
     * is (mixed & 0x3f) + 32, every character lies in 32..95: a masked value of 0 gives a space
     * and 63 gives an underscore.
     */
    public String scrambleText(String s) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int p = 793845529;
        int q = reverse ^ 0x2f511f19;
        // Null becomes the empty string, so the loop is skipped and an empty result is returned.
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are consumed from the end of the capped prefix backwards; for "abc", the
            // first step reads 'c'.
            char ch = s.charAt(n - 1 - idx);
            Integer.rotateLeft(q, this.seed & 0x1f);
            int shift = ch & 0x1f;
            Integer.rotateLeft(key, shift);
            // Runs exactly four times, each time adding key shifted by the low five bits of seed
            // into q.
            for (int round = 0; round < 4; round++) {
                q += key << (this.seed & 0x1f);
            }
            // q ^ q is zero and * binds tighter than ^, so t is simply q - p * key with wrapping
            // arithmetic.
            int t = q - (p * key ^ (q ^ q));
            int u = key | ch;
            p += (key & 0x2cd ^ u) - (Integer.reverse(t) ^ p);
            int w = t - ((t >>> shift) + (p ^ p));
            q = w + (this.seed + w ^ Integer.rotateRight(w, key & 0x1f));
            // Java gives & higher precedence than ^, so this reads p ^ (p & 0x15a) before the
            // final & 3 picks one of the branches below.
            int mode = ((p | p) ^ p & 0x15a) & 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    p -= (key & 0x23b ^ u) - (p + q);
                } else if (mode == 2) {
                    key += (q | p) ^ q & 0x25b;
                } else {
                    delta = ch * key ^ this.seed * q;
                    q += delta;
                }
            } else {
                delta = (p + p) * 245 + (p ^ q);
                q += delta;
            }
            b.append((char) (((Integer.rotateLeft(p, 7) - q ^ key) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Builds a 5-slot histogram from up to 64 characters read front to back. Each character adds a
     * weight of 1..4, namely (q & 3) + 1, to one slot, so the total of the array is between n and
     * 4n. A null or empty string gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int p = 793845284;
        int q = reverseBytes ^ 0x2f511e24;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] arr = new int[5];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // + binds tighter than ^, so this is q ^ (q + key).
            int t = q ^ q + key;
            int round = 3;
            // Runs three rounds; next takes the values 2, 1 and 0, and the 0 is used in the last
            // round's arithmetic before the loop exits.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateLeft(t, key & 0x1f) > t) {
                    p -= ((p | key) ^ p & 0x3d1) + key * t;
                } else {
                    p += (Integer.reverse(key) ^ key) + (key ^ next);
                }
                round = next;
            }
            key = Integer.rotateRight(key, ch & 0x1f) ^ p + p;
            q = t - (key + p) * 637;
            // Clearing the sign bit keeps the operand of % non-negative, so the index is always
            // 0..4.
            arr[((Integer.rotateLeft(p, 21) - q ^ key) & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return arr;
    }

    /**
     * Maps up to 32 ints to a running 64-bit sum. out[i] is the wrapping sum of the per-element
     * values for indices 0..i, so each entry depends on every earlier element as well as the
     * current one.
     */
    public long[] cumulativeHashes(int[] a) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int p = 793845587;
        int q = reverseBytes ^ 0x2f511f53;
        int idx = 0;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = a[idx];
            int base = this.seed;
            p = ((p + q) * 275 ^ ((key | base) ^ key & 0x32f)) - ((key + v) * 669 + ((key | key) ^ key & 0x3af));
            key -= key * v + (q >>> (base & 0x1f));
            // The multiplication wraps, so the sign of q * v, not its true product, decides the
            // branch.
            if (q * v >= v) {
                int t = key - base + (p ^ key);
                q = t + (((key | p) ^ key & 0x22a) - ((key | t) ^ key & 0x2b7));
            } else {
                key = q ^ q;
            }
            // Executes once per element; round goes 1 then 0 and exits.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                p -= q * p - (p >>> (this.seed & 0x1f));
                q ^= q ^ q;
                round = next;
            }
            // The expression parses as ((long) high << 32) ^ (p & 0xffffffffL). The high word is
            // the mixed int, whose sign extension is shifted out, and the low word is p taken
            // unsigned.
            acc += (long) (Integer.rotateLeft(p, 8) + q ^ key) << 32 ^ p & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * The returned array holds values derived from the inputs, not the inputs themselves. Each
     * element is first mixed through running state into b, and b is then sorted. At most 32
     * elements are taken; null gives an empty array.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int key = this.seed;
        int p = Integer.reverse(key) ^ 0x2f512016;
        int start = 0;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] b = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // Integer.rotateLeft(793845782, 22) is a constant, evaluated again on each pass.
            int x = p - ((a[idx] | p) ^ p & 0x219 ^ Integer.rotateLeft(793845782, 22));
            key = Integer.rotateLeft(key, x & 0x1f) - (x ^ 0x2f512016);
            if (key << (key & 0x1f) > 1) {
                x = Integer.rotateLeft(x, x & 0x1f);
            } else {
                key ^= x - 1;
            }
            int t = (x | x) ^ x & 0x2d1;
            int u = Integer.rotateRight(x, this.seed & 0x1f) ^ t;
            p = u - (u * 793845782 ^ 0x572ad944);
            b[idx] = Integer.rotateLeft(793845782, 5) ^ key ^ p;
        }
        // selection sort
        int next;
        // Selection sort: each pass finds the extreme element of b[start..n-1] and swaps it into
        // b[start]. For ascending order, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The
        // comparison is strict, so among equal values the first one found is kept.
        for (; start < n; start = next) {
            int m;
            // next is start + 1; m begins one past start because position start is already the
            // current candidate k.
            next = m = start + 1;
            int k = start;
            for (; m < n; m++) {
                if (descending ? b[m] > b[k] : b[m] < b[k]) {
                    k = m;
                }
            }
            int t = b[start];
            b[start] = b[k];
            b[k] = t;
        }
        return b;
    }

    /**
     * Produces one int per input element, at most 32. Both x and y carry over between elements, so
     * each output depends on all earlier inputs. y starts from the bit count of seed, not from
     * seed itself.
     */
    public int[] transformInts(int[] v) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 793845866;
        int y = bitCount ^ 0x2f51206a;
        int idx = 0;
        int n;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        int[] r = new int[n];
        for (; idx < n; idx++) {
            int e = v[idx];
            int shift = x & 0x1f;
            int t = y + ((x << shift) + (y + x) * 491);
            int u = ((x | x) ^ x & 0x31a) + (t + t) * 65;
            y = (t + u) * 231 + (e ^ x);
            // The product wraps on overflow, so the branch depends on the 32-bit result rather
            // than the mathematical product.
            if (u * y > u) {
                int rotateRight = Integer.rotateRight(x, shift);
                int base = this.seed;
                x ^= rotateRight ^ y + base;
                u = ((y | x) ^ y & 0x3dc) - (u >> (base & 0x1f));
            } else {
                y += (y | y) ^ y & 0x7a ^ y + u;
            }
            r[idx] = Integer.rotateLeft(x, 2) - y ^ u;
        }
        return r;
    }

    /**
     * Splits the reversed first 64 characters into pieces. Joining the returned pieces gives that
     * reversed prefix; for "abc" they join to "cba". A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int p = Integer.reverseBytes(seed) ^ 0x2f511e06;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int shift = ch & 0x1f;
            p -= p >>> shift;
            int t = seed ^ p;
            int rot = Integer.rotateLeft(p, t & 0x1f);
            int u = (t + ch) * 367 - (rot >>> shift);
            int w;
            if (rot - ch <= rot) {
                rot = rot * rot - (rot & 0x42 ^ (rot | u));
                w = rot ^ p ^ (u ^ p);
            } else {
                w = (p + ch) * 257;
            }
            int z = u + w;
            // The character is appended before the split test, so every closed chunk holds at
            // least one character.
            cur.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(rot, 29) + p ^ z) & 6) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so the list never contains an empty string.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Counts up to 32 strings under altered keys. Each key is the trimmed string, with null
     * treated as empty, followed by a hex suffix of a value in 0..31, which is one or two hex
     * digits. The suffix depends on running state, so equal strings at different positions can be
     * counted under different keys. The LinkedHashMap keeps keys in the order they are first seen.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int p = 793845281;
        int q = bitCount ^ 0x2f511e21;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = arr[idx];
            int h;
            if (t == null) {
                h = 0;
            } else {
                // The hash is taken from the untrimmed string, so surrounding spaces change the
                // state even though the key text is trimmed.
                h = t.hashCode();
            }
            p ^= q - q - key * q;
            int u = q + (p - q);
            int base = this.seed;
            int w = key + ((p + base) * 569 - key * h);
            q = u - ((p + base) * 79 - u * w);
            // Masking with 3 limits mode to 0..3, so one of the nested branches always runs.
            int mode = (h ^ q) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            q = p >> (w & 0x1f);
                        } else {
                            p = q * q ^ q << (q & 0x1f);
                        }
                    } else {
                        w -= p * q ^ p * p;
                    }
                } else {
                    w += base * p + (p - w);
                }
            } else {
                w ^= Integer.reverse(base) ^ q;
            }
            key = w - (this.seed ^ q);
            String raw = arr[idx];
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 6) ^ key ^ q) & 0x1f);
            // When the key is already present its count is incremented; put on an existing key
            // does not move it in iteration order.
            Integer cur = m.get(k);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            m.put(k, count);
        }
        return m;
    }

    /**
     * Produces one int per element, at most 32, with key, x and y carried across elements.
     */
    public int[] mixInts(int[] a) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int x = 793845074;
        int y = bitCount ^ 0x2f511d52;
        int idx = 0;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] r = new int[n];
        for (; idx < n; idx++) {
            int e = a[idx];
            x = x - (key - y - (key + y) * 391) + (((key | e) ^ key & 0x25f) - (key + key));
            // Integer.highestOneBit returns 0 for an input of 0 and Integer.MIN_VALUE for any
            // negative input, so the sign of e influences this test.
            if ((Integer.highestOneBit(e) ^ y) < y) {
                int t = key - (key - x + Integer.rotateLeft(y, key & 0x1f));
                key = t ^ (e ^ y ^ Integer.rotateRight(t, this.seed & 0x1f));
            } else {
                int t = Integer.reverseBytes(e) ^ y;
                x = x ^ this.seed ^ t;
            }
            key -= Integer.rotateRight(x, this.seed & 0x1f);
            // Four rounds; next takes the values 3, 2, 1 and 0 and feeds into key.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                x += Integer.rotateRight(key, y & 0x1f);
                key -= key ^ next ^ (Integer.reverse(key) ^ y);
                round = next;
            }
            r[idx] = Integer.rotateLeft(x, 10) - y ^ key;
        }
        return r;
    }

    /**
     * Encodes the reversed first 64 characters into one printable character each, in 32..95,
     * following the same output scheme as scrambleText but with different mixing.
     */
    public String hashText(String s) {
        int key = this.seed;
        Integer.bitCount(key);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int p = 793845781;
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            key ^= (key | p) ^ key & 0xe9;
            // p ^ p is zero, so t starts each character at 0.
            int t = p ^ p;
            p = ((p | key) ^ key & 0x139) - ((this.seed + key) * 647 - ((ch | t) ^ t & 0x2d4));
            // Runs exactly once per character.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(p, t & 0x1f) <= 21) {
                    t ^= t * t;
                } else {
                    key -= (this.seed + p) * 299;
                }
                round = next;
            }
            // Integer.highestOneBit(seed) is fixed for the call; it is 0 when seed is 0.
            int u = (key + p) * 837 - (t ^ Integer.highestOneBit(this.seed));
            sb.append((char) (((Integer.rotateLeft(p, 1) - u ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per element, at most 32. t, s and key all persist across elements, so later
     * outputs depend on earlier inputs.
     */
    public int[] foldInts(int[] a) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int t = 793845608;
        int s = reverseBytes ^ 0x2f511f68;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] acc = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = a[idx];
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // The sum wraps, so a large t and key can make this test false.
                if (t + key >= 17) {
                    int rotateRight = Integer.rotateRight(t, this.seed & 0x1f);
                    s = s ^ Integer.bitCount(t) ^ rotateRight;
                } else {
                    key ^= Integer.rotateRight(s, key & 0x1f);
                }
                round = next;
            }
            int u = s + (Integer.bitCount(t) ^ t ^ (t ^ s));
            key = u * u;
            s = ((key | key) ^ key & 0x30b) + (key - this.seed);
            // Three fixed passes; each pass either shifts t by a key-derived amount or adjusts
            // key, depending on a rotation comparison.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(key, t & 0x1f) != t) {
                    t -= (key + key) * 847;
                } else {
                    key -= this.seed * t;
                }
            }
            acc[idx] = Integer.rotateLeft(t, 16) - s ^ key;
        }
        return acc;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly jagged matrix into one long. Null rows are
     * skipped without touching the state, and each row is read from its last capped column back to
     * its first. A null or empty matrix returns a value derived from seed alone.
     */
    public long hashMatrix(int[][] m) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int r = 793845478;
        int c = reverse ^ 0x2f511ee6;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // m[i] is the same array as row, so this reads row[cols - 1 - j].
                    int e = m[i][cols - 1 - j];
                    c ^= r - c;
                    // The expression parses as (r - r) ^ (key - c), so r becomes key - c.
                    r = r - r ^ key - c;
                    int t = key - (key >> (e & 0x1f) ^ c >> (r & 0x1f));
                    key = t - ((r ^ r) - (r ^ t));
                    for (int k = 0; k < 2; k++) {
                        c = (c & 0x3df ^ (c | r)) + (key << (c & 0x1f));
                        key += r >>> (key & 0x1f);
                    }
                }
            }
        }
        // The high word is the mixed int and the low word is r taken unsigned, combined as in
        // cumulativeHashes.
        return (long) (Integer.rotateLeft(r, 11) + c ^ key) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Has the same key and counting scheme as countStrings, with a different state update choosing
     * the hex suffix.
     */
    public Map<String,Integer> countHashedStrings(String[] arr) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int q = 793844963;
        int r = reverse ^ 0x2f511ce3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = arr[idx];
            int h;
            if (t == null) {
                h = 0;
            } else {
                h = t.hashCode();
            }
            int sum = r + key;
            int s;
            // With wrapping addition r + key equals r exactly when key is 0.
            if (sum == r) {
                q = key << (this.seed & 0x1f) ^ sum;
                s = r - h + ((q | q) ^ q & 0x196);
            } else {
                // s becomes 0 here.
                s = r ^ r;
            }
            int u = key ^ s;
            int base = this.seed;
            r = (r >>> (base & 0x1f)) + (u ^ q);
            key = u + ((u + base) * 307 + (u + q));
            q = q - h ^ (base + r) * 623;
            String raw = arr[idx];
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(q, 16) - r ^ key) & 0x1f);
            Integer cur = m.get(k);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            m.put(k, count);
        }
        return m;
    }

    /**
     * Generates exactly clamp(n, 0, 64) longs, so a negative n gives an empty list and 100 gives
     * 64. n is also xored into the starting key, so the sequence for n = 5 is not simply a prefix
     * of the sequence for n = 6.
     */
    public List<Long> expandToLongs(int n) {
        int k = seed ^ n;
        int reverseBytes = Integer.reverseBytes(k);
        int e = 793845362;
        int f = reverseBytes ^ 0x2f511e72;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rev counts down from count - 1 to 0 and takes part in the mixing.
            int rev = count - 1 - i;
            int t = ((seed | f) ^ f & 0x96) - Integer.rotateRight(e + (e ^ k), k & 0x1f);
            int round = 3;
            // The do-while runs three times: round goes 3, 2, 1 and stops when --round reaches 0.
            do {
                if (k - f < t) {
                    f += (t + f) * 19 ^ (f ^ rev);
                } else {
                    k -= (k | t) ^ k & 0x336;
                }
            } while (--round > 0);
            e = t ^ rev + f;
            // With wrapping arithmetic this sets k equal to e.
            k += e - k;
            out.add(Long.valueOf((long) (Integer.rotateLeft(e, 29) ^ k ^ f) << 32 ^ e & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..9. The TreeMap iterates in ascending bucket order,
     * only buckets that receive a value are present, and each list keeps input order. The stored
     * values are v ^ q, not the original inputs.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] a) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int p = 793845185;
        int q = bitCount ^ 0x2f511dc1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = key ^ p;
            int u = q ^ v;
            p += t - p ^ u;
            if (p << (q & 0x1f) < 10) {
                q -= (this.seed + p) * 989 ^ u >> (u & 0x1f);
                t = u;
            } else {
                q -= q * q;
            }
            key = t + (t + v);
            int bkt = ((Integer.rotateLeft(p, 25) + q ^ key) & 0x7fffffff) % 10;
            List<Integer> lst = m.get(bkt);
            // A bucket's list is created on first use and reused after that.
            if (lst == null) { lst = new ArrayList<>(); m.put(bkt, lst); }
            lst.add(Integer.valueOf(v ^ q));
        }
        return m;
    }

    /**
     * Builds a 13-slot histogram over up to 64 characters read front to back. Each character adds
     * a weight of 1..4 to one slot.
     */
    public int[] histogramText(String s) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int p = 793845049;
        int q = reverse ^ 0x2f511d39;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] h = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = q + (key - ch);
            key += (p + t) * 485 ^ ((t | key) ^ t & 0x181);
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (((p | key) ^ p & 0x320) >= p) {
                    p ^= Integer.bitCount(t) ^ key;
                } else {
                    t ^= p - key;
                }
                round = next;
            }
            // The t terms cancel, so q becomes the bit count of ch; for 'a' (0x61), q is 3.
            q = t ^ (Integer.bitCount(ch) ^ t);
            if (q >> (ch & 0x1f) != p) {
                int rotateLeft = Integer.rotateLeft(key, this.seed & 0x1f);
                p = rotateLeft - (this.seed + rotateLeft) * 583;
            } else {
                q ^= (q ^ ch) - (Integer.reverse(ch) ^ key);
            }
            // Clearing the sign bit keeps the % 13 result in 0..12.
            h[((Integer.rotateLeft(p, 20) ^ key ^ q) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return h;
    }

    /**
     * Combines two ints and seed in a fixed number of steps, with no loop; swapping x and y
     * changes the result, because x is also used on its own in later steps.
     */
    public int mixPair(int x, int y) {
        int c = y ^ x ^ this.seed;
        int d = Integer.reverseBytes(c) ^ 0x2f511ee8;
        int e = c + ((0x2f511ee8 | d) ^ 0x280);
        int key = this.seed;
        int f = d ^ e - x;
        int g = 0x2f511ee8 ^ e * key ^ e + key;
        if ((g ^ g) > 9) {
            e ^= g ^ key;
            g -= (key + e) * 749 + (e >> (f & 0x1f));
        } else {
            f += g << (x & 0x1f);
        }
        // The rotation by 30 and the final xors with e and f spread the intermediate sum across
        // all 32 bits.
        return Integer.rotateLeft(g + ((x + g) * 297 + Integer.rotateRight(f, f & 0x1f)), 30) ^ e ^ f;
    }

    /**
     * Hashes at most 16 rows by 16 columns, read in row-major order, into one long. Null rows are
     * skipped and shorter rows contribute only their own cells.
     */
    public long checksumGrid(int[][] g) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 793845179;
        int j = reverseBytes ^ 0x2f511dbb;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = g[r][c];
                    // j ^ j is zero, so each pass rotates j right by h & 0x1f, and the two passes
                    // together rotate it by twice that amount, modulo 32.
                    for (int k = 0; k < 2; k++) {
                        j = Integer.rotateRight(j, h & 0x1f) ^ (j ^ j);
                    }
                    int t = j - ((key << (this.seed & 0x1f)) + Integer.rotateRight(j, j & 0x1f));
                    j = t + (this.seed * key - (t - key));
                    key -= h - v;
                    // The xor differs from key exactly when the bit count of j is non-zero, that
                    // is when j is not 0.
                    if ((Integer.bitCount(j) ^ key) != key) {
                        key = (j | j) ^ j & 0x3a;
                    } else {
                        h = Integer.reverseBytes(j) ^ j;
                    }
                }
            }
        }
        // The low word of the result is h taken unsigned.
        return (long) (Integer.rotateLeft(h, 25) - j ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one int per element, at most 32. Before each element's update, key is first
     * adjusted by a mode taken from the reversed bytes of seed and the current key.
     */
    public int[] deriveInts(int[] v) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int a = 793845088;
        int b = reverse ^ 0x2f511d60;
        int i = 0;
        int n;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int e = v[i];
            // Mode 3 leaves key unchanged; modes 0, 1 and 2 each alter it in their own way.
            int mode = (Integer.reverseBytes(this.seed) ^ key) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            key ^= (a & 0x394 ^ (a | key)) + Integer.rotateLeft(key, key & 0x1f);
                        }
                    } else {
                        key = b >>> (e & 0x1f);
                    }
                } else {
                    key -= a ^ Integer.reverse(e) ^ key - b;
                }
            } else {
                key += a * b ^ Integer.rotateRight(a, key & 0x1f);
            }
            int base = this.seed;
            int t = b + (b - base ^ (key + key) * 757);
            a = base + key;
            int u = (a | e) ^ a & 0x251;
            key = u - u * u;
            // >> is an arithmetic shift, so a negative t stays negative.
            b = t >> (key & 0x1f);
            out[i] = Integer.rotateLeft(a, 25) ^ key ^ b;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the running state. That state never
     * reads the input values, so y[i] = x[i] * c_i, where c_i depends only on seed and the
     * position i. The numerator factor lies in 1..128 and the divisor is |q| + 1, which is at
     * least 1, so there is no division by zero. NaN and infinity pass through the multiplication
     * unchanged in kind.
     */
    public double[] scaleDoubles(double[] x) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int p = 793845728;
        int q = bitCount ^ 0x2f511fe0;
        int i = 0;
        int n;
        if (x == null) {
            n = 0;
        } else {
            n = Math.min(x.length, 32);
        }
        double[] y = new double[n];
        for (; i < n; i++) {
            Double.doubleToLongBits(x[i]);
            int t = (q ^ key - q - (key ^ key)) + (((this.seed | key) ^ key & 0x2d) + ((key | p) ^ key & 0x342));
            p = (t << (key & 0x1f)) - (p - p);
            int round = 3;
            // Three passes, as in the do-while of expandToLongs.
            do {
                if ((t ^ key) == key) {
                    t = p + key;
                } else {
                    t -= (p | p) ^ p & 0x3a4;
                }
            } while (--round > 0);
            q = t ^ (p + key) * 915;
            y[i] = x[i] * (((Integer.rotateLeft(p, 30) - q ^ key) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return y;
    }

    /**
     * Encodes the reversed first 64 characters into printable characters in 32..95, one output per
     * input character.
     */
    public String encodeText(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int p = 793844967;
        int q = bitCount ^ 0x2f511ce7;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int base = this.seed;
            int t;
            // This branch runs only when key - seed equals p under wrapping arithmetic.
            if (key - base == p) {
                int rotateRight = Integer.rotateRight(q, base & 0x1f);
                p += Integer.rotateLeft(q, ch & 0x1f) ^ rotateRight;
                t = q * key ^ (p ^ p);
            } else {
                t = q - ((p | base) ^ p & 0xfe);
            }
            q = t ^ ((p | key) ^ key & 0x267);
            int shift = key & 0x1f;
            p = q << shift;
            // diff is zero, so key grows by p rotated left by shift.
            int diff = q - q;
            key += Integer.rotateLeft(p, shift) ^ diff;
            sb.append((char) (((Integer.rotateLeft(p, 29) - q ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A new MixDigest is created on every call, and its mix result for x is folded with seed.
     */
    public int mixWithDigest(int x) {
        int digest = new MixDigest().mix(x);
        int t = seed ^ digest;
        int u = Integer.bitCount(t) ^ 0x2f512002;
        // Executes once.
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if (Integer.rotateLeft(u, seed & 0x1f) != 793845762) {
                t ^= u ^ digest;
            } else {
                u += 0x2f512002 | t;
            }
            round = next;
        }
        int w = t ^ (u + digest) * 793 - t * t;
        int z = w - (w - seed);
        int offset = -1258631490 - Integer.rotateLeft(793845762, 2);
        return z ^ Integer.rotateLeft(793845762, 17) ^ offset;
    }

    /**
     * Groups up to 32 values into buckets 0..4, reading the array from its last capped element
     * backwards. Lists follow that reversed order, and the stored values are v ^ q.
     */
    public Map<Integer,List<Integer>> groupReversed(int[] a) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int p = 793845567;
        int q = bitCount ^ 0x2f511f3f;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int shift = key & 0x1f;
            int t = q + (q >> shift);
            p ^= key - p - (t << shift);
            int u = t + ((key | v) ^ key & 0x11e ^ Integer.rotateRight(t, t & 0x1f)) - ((p + key) * 167 + (this.seed + key));
            Integer.bitCount(key);
            // Two fixed rounds of multiplying p with seed and key.
            for (int round = 0; round < 2; round++) {
                p = (p + this.seed) * 271 ^ key * p;
            }
            q = u + (u - this.seed - (p ^ u));
            int bkt = ((Integer.rotateLeft(p, 21) ^ key ^ q) & 0x7fffffff) % 5;
            List<Integer> lst = m.get(bkt);
            if (lst == null) { lst = new ArrayList<>(); m.put(bkt, lst); }
            lst.add(Integer.valueOf(v ^ q));
        }
        return m;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, with salt xored into seed as the
     * starting key. Different salts therefore give different outputs for the same data.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int p = 793845472;
        int q = bitCount ^ 0x2f511ee0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // When used in int arithmetic, v is sign-extended, so byte 0xFF acts as -1.
            byte v = data[i];
            q ^= Integer.rotateLeft(k, seed & 0x1f) ^ (q + v) * 795;
            int t = p - (q - p) - (k >>> (q & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (k >> (t & 0x1f) < q) {
                    k -= (q + t) * 243;
                } else {
                    k = (Integer.bitCount(seed) ^ q) + (q + q) * 931;
                }
            }
            p = t ^ (v ^ k ^ k - v);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 10) - q ^ k);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters front to back into printable characters in 32..95, one per
     * input character.
     */
    public String encodeForward(String s) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int p = 793844926;
        int q = reverseBytes ^ 0x2f511cbe;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            Integer.rotateLeft(key, ch & 0x1f);
            // Two passes that xor p with a masked form of itself; & binds before ^.
            for (int round = 0; round < 2; round++) {
                p ^= (p | p) ^ p & 0xf2;
            }
            p = (p ^ (key * q ^ (p ^ ch))) - (key + ch);
            if ((Integer.reverse(q) ^ key) > p) {
                key -= (this.seed + key) * 53;
                q = q + ch ^ (Integer.highestOneBit(ch) ^ p);
            } else {
                p -= (this.seed + key) * 553 + (p ^ p);
            }
            q = (q ^ p << (key & 0x1f) ^ Integer.highestOneBit(key)) - (key * p - Integer.rotateRight(p, this.seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(p, 26) + q ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first 64 characters into chunks and returns them as an array. A chunk
     * closes when bit 2 of the mixed value is zero. Every chunk is non-empty, and a null or empty
     * input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int key = this.seed;
        int p = 0x2f511de1 ^ Integer.reverse(key);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int base = this.seed;
            int prod = key * base;
            int t = (p ^ key + p) - ((Integer.bitCount(base) ^ prod) - Integer.rotateRight(key, ch & 0x1f));
            int current = this.seed;
            p = t ^ key - current;
            // Modes 2 and 3 both take the first branch and change p; mode 1 changes key; mode 0
            // recomputes prod.
            int mode = ((p | key) ^ p & 0x319) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    p += p - prod;
                } else {
                    key -= prod * key;
                }
            } else {
                prod = key - current + (key + current);
            }
            key = key ^ current ^ (p + key) * 479;
            cur.append(ch);
            if (((Integer.rotateLeft(prod, 13) - p ^ key) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        // Copies the raw list into a correctly sized String array.
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Produces one int per element, at most 32, with p, q and key carried across elements.
     */
    public int[] shiftInts(int[] a) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int p = 793845421;
        int q = reverse ^ 0x2f511ead;
        int i = 0;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] r = new int[n];
        for (; i < n; i++) {
            int v = a[i];
            int t = q - Integer.rotateLeft(key, this.seed & 0x1f);
            int u = t + (t ^ key);
            if (key * u >= key) {
                q = u + (p >>> (p & 0x1f));
                p += key - p + (key - v);
            } else {
                q = key >> (u & 0x1f) ^ (this.seed ^ p);
            }
            // key toggles the highest set bit of seed on every element; when seed is 0 this leaves
            // key unchanged.
            key ^= Integer.highestOneBit(this.seed);
            r[i] = Integer.rotateLeft(p, 1) ^ key ^ q;
        }
        return r;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but here each value's bit pattern feeds the
     * state. Equal inputs at different positions can therefore get different factors, and earlier
     * values affect later ones.
     */
    public double[] normalizeDoubles(double[] x) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int p = 793845527;
        int q = bitCount ^ 0x2f511f17;
        int n;
        if (x == null) {
            n = 0;
        } else {
            n = Math.min(x.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(x[i]);
            int shift = bits & 0x1f;
            // Four fixed rounds that adjust q using its highest bit and seed + p.
            for (int round = 0; round < 4; round++) {
                q -= (Integer.highestOneBit(q) ^ q) + (this.seed + p);
            }
            int t = q + ((key | key) ^ key & 0x188);
            int u = key - (Integer.rotateRight(key, shift) + (key >>> (p & 0x1f)));
            q = t + (Integer.rotateLeft(t, u & 0x1f) - (Integer.lowestOneBit(bits) ^ u));
            p ^= (Integer.reverse(u) ^ p) - (Integer.highestOneBit(q) ^ q);
            key = u - (p ^ p);
            out[i] = x[i] * (((Integer.rotateLeft(p, 3) - q ^ key) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..14, kept in ascending key order by the TreeMap. The
     * stored values are e ^ q.
     */
    public Map<Integer,List<Integer>> groupByRemainder(int[] v) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int p = 793845424;
        int q = reverse ^ 0x2f511eb0;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int e = v[i];
            int t = q + (Integer.rotateLeft(key, e & 0x1f) + (p - key));
            int u;
            if (key >>> (t & 0x1f) >= key) {
                p = (p + key) * 327 ^ (key + t) * 893;
                u = p + t;
            } else {
                u = key ^ (Integer.bitCount(p) ^ key ^ (Integer.highestOneBit(e) ^ key));
            }
            // round is at most 3, so round & 0x1f is just round.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(u, round & 0x1f) <= round) {
                    u += this.seed + t + (u ^ u);
                } else {
                    p = (this.seed | u) ^ u & 0x214;
                }
            }
            key = u + ((u | t) ^ u & 0x200);
            q = t + (key ^ e ^ p - this.seed);
            int bkt = ((Integer.rotateLeft(p, 19) + q ^ key) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(bkt);
            if (lst == null) { lst = new ArrayList<>(); out.put(bkt, lst); }
            lst.add(Integer.valueOf(e ^ q));
        }
        return out;
    }

    /**
     * Produces running values over up to 32 ints. Here the running value is combined by xor rather
     * than addition, so out[i] is the xor of the per-element 64-bit values for indices 0..i.
     */
    public long[] accumulateLongs(int[] v) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int p = 793845741;
        int q = reverseBytes ^ 0x2f511fed;
        int i = 0;
        int n;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; i < n; i++) {
            int e = v[i];
            int base = this.seed;
            int t = key + ((p | base) ^ p & 0xa5);
            p -= (p ^ t) + (q ^ t);
            int shift = e & 0x1f;
            int u = q - (q ^ p ^ q >> shift);
            // & binds before ^ and |, and the final & 3 keeps mode in 0..3.
            int mode = ((t | base) ^ t & 0x3dc) & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        t += base;
                    } else if (mode == 3) {
                        p -= Integer.reverse(e) ^ u;
                    } else {
                        delta = p * u + (base + t) * 159;
                        u ^= delta;
                    }
                } else {
                    delta = Integer.rotateRight(u, p & 0x1f) + (p >> (t & 0x1f));
                    u ^= delta;
                }
            } else {
                t += (p + t) * 551 ^ (Integer.bitCount(base) ^ t);
            }
            key = t ^ (u + u) * 567 - (u - u);
            q = u + ((u | p) ^ u & 0x21e ^ key << shift);
            acc ^= (long) (Integer.rotateLeft(p, 14) - q ^ key) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks, closing one whenever the low
     * two bits of the mixed value are zero.
     */
    public List<String> chunkText(String s) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int p = 793845664;
        int q = reverseBytes ^ 0x2f511fa0;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // A fresh two-slot array is allocated for every character; both slots feed the update
            // of u.
            int[] parts = new int[2];
            int base = this.seed;
            int t = (p >> (base & 0x1f)) + (key ^ q);
            int u = q ^ q + base - ((t | key) ^ t & 0xa5);
            int w = (key + key) * 937 - t * key;
            int z = key ^ base * u;
            int shift = w & 0x1f;
            parts[0] = z >>> shift;
            parts[1] = w - z;
            for (int j = 0; j < 2; j++) {
                int rotateRight = Integer.rotateRight(w, shift);
                u = (u & 0x159 ^ (parts[j] | u)) + rotateRight;
            }
            q = u + ((u | ch) ^ u & 0x1a0);
            p = q - z + (q + z) * 345;
            key = z - (p ^ p);
            sb.append(ch);
            if (((Integer.rotateLeft(p, 25) - q ^ key) & 3) == 0) { res.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Hashes the first 64 characters front to back into one int. The caller's key is xored with
     * seed, so the same string gives different results for different keys. An empty or null string
     * returns a value from the starting state alone.
     */
    public int hashWithSeed(String s, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int p = 793845674;
        int q = bitCount ^ 0x2f511faa;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = q - ((k >>> (ch & 0x1f)) + (q + ch) * 413);
            int u = p + t;
            int w = k + (t + t);
            int shift = u & 0x1f;
            int z = t ^ Integer.rotateLeft(u, shift);
            // The subtraction wraps, so a very negative w also takes this branch.
            if (w - ch < 13) {
                q = z - Integer.rotateRight(z, w & 0x1f);
                w += w ^ q;
            } else {
                q = z - (ch + z) * 65;
            }
            k = w ^ (w << (w & 0x1f)) + (u << (seed & 0x1f));
            p = u - (q << shift);
        }
        return Integer.rotateLeft(p, 18) - q ^ k;
    }

    /**
     * Hashes the first 64 characters from the end backwards into one int, mixing the caller's key
     * with seed. The return sits inside the loop and fires once every character has been consumed.
     */
    public int hashStringWithSeed(String s, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int p = 793845073;
        int q = reverseBytes ^ 0x2f511d51;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (true) {
            // The inner round counter is reset to 4 for each character.
            int round = 4;
            if (i >= n) {
                return Integer.rotateLeft(p, 4) ^ k ^ q;
            }
            char ch = s.charAt(n - 1 - i);
            k = k + (p - q ^ p >> (k & 0x1f)) + (q + q) * 455;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                q -= q * ch + (seed + q);
                p ^= (q | p) ^ q & 0x311;
                round = next;
            }
            if ((p ^ q) < ch) {
                k = k + (Integer.highestOneBit(q) ^ k ^ Integer.rotateLeft(p, ch & 0x1f))
                        + (Integer.rotateLeft(p, q & 0x1f) + q * p);
            } else {
                q -= Integer.rotateRight(q, p & 0x1f);
            }
            q = (q & 0x2a0 ^ (q | p)) + (k * k ^ (k + p) * 519);
            i++;
        }
    }

    /**
     * Mixes one int through four fixed rounds and returns when the counter reaches zero.
     */
    public int mixValue(int x) {
        int k = seed ^ x;
        int reverse = Integer.reverse(k);
        int t = reverse ^ 0x2f511fc2;
        int s = k - (reverse ^ Integer.rotateRight(793845698, x & 0x1f));
        int g = 793845698 + x * 793845698;
        int round = 4;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                // s - s ^ g parses as (s - s) ^ g, which is g, so the first operand is g rotated
                // left by 16.
                return Integer.rotateLeft(s - s ^ g, 16) - t ^ s;
            }
            s += (s + t) * 53;
            t = (t + g) * 153;
            round = next;
        }
    }

    /**
     * Folds up to 32 longs front to back into one long. Each long is first reduced to 32 bits by
     * xoring its upper and lower halves.
     */
    public long foldLongs(long[] arr) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int p = 793845822;
        int q = reverseBytes ^ 0x2f51203e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // For v = 0x0000000100000002, folded is 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            q = (q ^ q - q + Integer.rotateLeft(key, this.seed & 0x1f)) + ((key + folded) * 401 ^ p << (folded & 0x1f));
            key = key ^ (key >>> (q & 0x1f)) + (p + key) ^ (Integer.highestOneBit(p) ^ p ^ p + q);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                q -= p ^ folded;
                key = key - q - (p + p) * 231;
                round = next;
            }
            // + binds tighter than &, so mode is (key + key) & 3.
            int mode = key + key & 3;
            if (mode != 0) {
                if (mode != 1) {
                    q += (this.seed ^ key) + ((key | p) ^ key & 0x21d);
                } else {
                    q ^= q + p;
                }
            } else {
                p -= Integer.reverse(folded) ^ q;
            }
        }
        return (long) (Integer.rotateLeft(p, 25) ^ key ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, from the last capped element back to the first, into one long. Each
     * value contributes only through the bit count of its folded 32-bit form. Longs whose folded
     * forms have the same number of set bits therefore leave identical state.
     */
    public long foldLongArray(long[] arr) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int p = 793845363;
        int q = reverse ^ 0x2f511e73;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            p += key * q - (Integer.bitCount(q) ^ p);
            int t = key ^ ((p + p) * 417 ^ q >>> (p & 0x1f));
            // Four fixed rounds; q is not changed inside the loop.
            for (int round = 0; round < 4; round++) {
                t = t ^ (this.seed + q) * 229 ^ Integer.rotateRight(q, q & 0x1f);
            }
            key = p - t ^ Integer.bitCount(folded);
        }
        return (long) (Integer.rotateLeft(p, 26) - q ^ key) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through straight-line steps and one mode choice, with no loop.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x2f511ff5;
        int c = b - (Integer.lowestOneBit(a) ^ b);
        // d is a constant, computed again on each call.
        int d = 793845749 + Integer.rotateRight(793845749, 21);
        int e = a ^ d - a + (c >>> (d & 0x1f));
        int f = e ^ seed + e - (d ^ e);
        // The rotation amount comes from x, so mode depends on both x and seed.
        int mode = Integer.rotateLeft(f, x & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                d = Integer.rotateRight(c, seed & 0x1f);
            } else {
                d -= Integer.rotateRight(c, seed & 0x1f);
            }
        } else {
            int prod = d * x;
            c += prod - prod;
        }
        int g = x ^ f;
        int h = c + g;
        if (((d | f) ^ d & 0x392) >= d) {
            d ^= (Integer.reverseBytes(f) ^ d) - Integer.rotateLeft(d, d & 0x1f);
            h -= g - ((f | d) ^ f & 0x270);
        } else {
            f ^= (seed + h) * 889 - (Integer.lowestOneBit(d) ^ h);
        }
        return Integer.rotateLeft(d, 1) - h ^ f;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a one- or two-digit hex
     * suffix in 0..31. This follows the scheme of countStrings, with different state updates
     * choosing the suffix.
     */
    public Map<String,Integer> countHexKeys(String[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int r = 793845076;
        int s = bitCount ^ 0x2f511d54;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int h;
            if (item == null) {
                h = 0;
            } else {
                h = item.hashCode();
            }
            int t = s + s * s;
            key += key - this.seed - Integer.rotateLeft(t, r & 0x1f);
            int base = this.seed;
            r = r ^ (r ^ base ^ (r + r) * 419) ^ (base + key) * 17;
            // The comparison is on wrapped int values; when it holds, key is reset to twice t.
            if (key - h <= r) {
                key = t + t;
            }
            s = (key ^ h) + (r + key);
            String raw = arr[i];
            String cleanKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(r, 31) + s ^ key));
            Integer cur = m.get(cleanKey);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            m.put(cleanKey, count);
        }
        return m;
    }

    /**
     * Does not look for target among the inputs. For each index it derives a value from running
     * state and compares that value with target. The last index whose derived value matches is
     * returned, since later matches overwrite earlier ones; if none match, or the array is null or
     * empty, the result is -1.
     */
    public int findIndex(int[] a, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 793845200;
        int z = bitCount ^ 0x2f511dd0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = x ^ (z ^ z);
            x = t ^ v * t;
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (z * y < z) {
                    x += Integer.rotateLeft(x, x & 0x1f);
                } else {
                    y ^= y * next + (z - next);
                }
                round = next;
            }
            y += Integer.rotateRight(z, seed & 0x1f) + (z + y) * 845;
            // found is overwritten on every match, so the loop keeps scanning after the first hit.
            if ((Integer.rotateLeft(y, 17) ^ x ^ z) == target) {
                found = i;
            }
        }
        return found;
    }

}
