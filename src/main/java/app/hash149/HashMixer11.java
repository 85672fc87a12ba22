/*
 * Deterministic, seed-driven integer scrambling, offered in several shapes: single ints in and
 * out, arrays mapped to arrays, arrays bucketed into maps by a remainder, string maps whose keys
 * gain a hex suffix, and strings hashed, scrambled or split. Each routine builds its working
 * values from the public seed field and fixed constants, then stirs them with xor, add, multiply,
 * shift and rotate steps. In the looping routines those values carry from one element to the next,
 * so each output depends on everything read before it. Collection inputs are capped (32 elements,
 * 64 characters, 16 by 16 matrix cells) and null is treated as empty. Apart from seed, nothing
 * persists between calls, so the methods need no call order.
 */
package app.hash149;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Public and mutable, and read at call time by the routines, so reassigning it changes every
     * later result. Where seed & 0x1f is used as a shift or rotate amount, only its low five bits
     * count.
     */
    public int seed = 181858;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer.
     */
    public HashMixer11() {
        baseKey = 88441120L;
    }

    /**
     * Folds v into seed, then builds c in one of two ways depending on a signed comparison, and
     * adjusts either h or d by a second comparison before combining. In the return, the + and -
     * terms bind tighter than ^, so it reads h ^ (X - (h - v)) ^ (rotl - f).
     */
    public int mix(int v) {
        int h = seed ^ v;
        int a = 0x54582da ^ Integer.reverseBytes(h);
        int b = h ^ h ^ a * h;
        int c;
        // The shift binds tighter than <, so h is shifted by 0..31 bits (b & 0x1f) and the result
        // is compared with a as signed ints.
        if (h << (b & 0x1f) < a) {
            a = Integer.lowestOneBit(h) ^ b;
            c = (Integer.highestOneBit(a) ^ h) + Integer.rotateLeft(h, v & 0x1f);
        } else {
            c = a ^ b;
        }
        int d = a ^ c;
        if (b - b >= d) {
            h -= seed ^ d ^ d >> (v & 0x1f);
        } else {
            d ^= seed * d - b;
        }
        int e = b - (b - v + ((b | b) ^ b & 0x165));
        int f = v ^ e ^ d;
        return h ^ ((d | d) ^ d & 0x30d) - (h - v) ^ Integer.rotateLeft(seed * e ^ e, 1) - f;
    }

    /**
     * Produces one long per input element, up to 32. Each element's value is fed through running
     * state h, m and s, and the words built from that state are XORed into acc. Each r[i] is
     * therefore the accumulated XOR over elements 0..i.
     */
    public long[] mixToLongs(int[] a) {
        int h = seed;
        int m = 88441907;
        int s = Integer.bitCount(h) ^ 0x5458433;
        // Null gives an empty result, and longer arrays are cut: a 40-element input yields 32
        // longs and ignores indices 32..39.
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = s + (((h | h) ^ h & 0x172) + (h >>> (seed & 0x1f)));
            s = t - ((t << (t & 0x1f)) - Integer.rotateRight(t, seed & 0x1f));
            // The low two bits of m ^ s choose the update. Cases 0 and 2 leave m and s as they
            // are.
            switch ((m ^ s) & 3) {
                case 0: break;
                case 1: m -= (h & 0x3a4 ^ (h | v)) - (s + m); break;
                case 2: break;
                case 3: s -= (s << (m & 0x1f)) - (s >>> (seed & 0x1f)); break;
                default: s ^= m * m;
            }
            int b = s * v;
            // Signed comparison, so any negative s ^ m takes the else branch.
            if ((s ^ m) >= 10) {
                h = seed ^ s ^ (Integer.reverse(v) ^ s);
                s -= Integer.highestOneBit(seed) ^ h ^ (Integer.lowestOneBit(seed) ^ s);
            } else {
                h = b ^ Integer.reverseBytes(s);
            }
            // Shift binds tighter than ^ and & tighter than ^. The high 32 bits therefore come
            // from (rotateLeft(m,21) + s) ^ h, and the low 32 bits from m, zero-extended.
            acc ^= (long) (Integer.rotateLeft(m, 21) + s ^ h) << 32 ^ m & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Buckets up to 32 elements into a LinkedHashMap keyed 0..10, with keys in the order they
     * first appear. The stored values are v ^ s, not the original elements.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] a) {
        int h = seed;
        int m = 88441609;
        int s = Integer.bitCount(h) ^ 0x5458309;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from the end of the capped range: with 40 elements, n is 32 and indices 31
            // down to 0 are visited, so 32..39 are never read.
            int v = a[n - 1 - i];
            m += s * v + (h + v);
            s -= ((m | seed) ^ m & 0x2da) + (h << (seed & 0x1f));
            Integer.bitCount(h);
            Integer.lowestOneBit(h);
            int u = m + m;
            for (int j = 0; j < 4; j++) {
                s = s << (m & 0x1f) ^ u * 59;
            }
            h ^= (s + s) * 517;
            // Clearing the sign bit keeps the remainder non-negative. For example, -5 masks to
            // 2147483643, which gives 8 mod 11; plain -5 % 11 would be -5.
            int mod = ((Integer.rotateLeft(m, 21) - s ^ h) & 0x7fffffff) % 11;
            // computeIfAbsent creates a bucket's list on its first hit, and later elements with
            // the same remainder append in visiting order.
            g.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ s);
        }
        return g;
    }

    /**
     * Derives y by an unsigned shift of a constant by h's low five bits, then picks one of two
     * final adjustments by comparing a masked combination of t and u with v.
     */
    public int scramble(int v) {
        int h = seed ^ v;
        int s = Integer.reverse(h) ^ 0x54584a4;
        int y = 88442020 >>> (h & 0x1f);
        int x = s ^ y * h;
        int w = h - (y ^ h);
        int u = x - (Integer.lowestOneBit(y) ^ x);
        int t = y ^ (u + v) * 607;
        // Because & binds tighter than ^, the left side is (t | u) ^ (t & 0xac).
        if (((t | u) ^ t & 0xac) != v) {
            w ^= u * u - (v + w) * 31;
            t -= (w | u) ^ w & 0x75;
        } else {
            u += Integer.rotateRight(w, w & 0x1f);
        }
        // Parsed as (rotateLeft(t, 2) + u) ^ w.
        return Integer.rotateLeft(t, 2) + u ^ w;
    }

    /**
     * Chooses between changing a and c or changing b by comparing a ^ b with 23, then combines d,
     * e and c through a rotate by 18.
     */
    public int twist(int v) {
        int h = seed ^ v;
        int a = Integer.reverse(h) ^ 0x5458229;
        int b = 88441385 - v ^ (h + v) * 347;
        int c = h + (((a | b) ^ a & 0x1f9) + (h + seed) * 957);
        // Signed comparison: any negative a ^ b counts as below 23 and takes this branch.
        if ((a ^ b) < 23) {
            a ^= (c ^ seed) + (c ^ a);
            c -= a - v;
        } else {
            b -= (c | v) ^ c & 0x2f0;
        }
        int d = a + c * seed;
        int e = b - (c * v ^ seed * c);
        // The rotated term is computed first, then d is added, and the sum is XORed with c.
        return Integer.rotateLeft(e ^ c - c - (Integer.highestOneBit(v) ^ e), 18) + d ^ c;
    }

    /**
     * Hashes at most the first 64 characters, starting from z ^ seed. h, b and c carry from each
     * character to the next, so both the order and the content of the characters matter.
     */
    public int hashStringWithSeed(String s, int z) {
        int h = z ^ seed;
        int c = 88441453;
        int b = Integer.reverseBytes(h) ^ 0x545826d;
        // With null or empty input the loop is skipped, and the result depends only on z and seed.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Both entries are taken from h and b before the inner loop starts changing h, so the
            // two rounds use the same starting snapshot.
            int[] mixes = {seed + h, b + h};
            for (int j = 0; j < 2; j++) {
                h ^= h - b + (b - mixes[j]);
            }
            int d = b ^ (c + h) * 835 - (Integer.reverseBytes(b) ^ b);
            int e = c ^ (Integer.reverse(h) ^ h ^ (Integer.highestOneBit(c) ^ d));
            b = d & 0x314 ^ (ch | d);
            int f = b ^ h;
            // Since f is b ^ h, this holds exactly when b is zero.
            if (f == h) {
                c = e + Integer.rotateLeft(b, h & 0x1f);
                h += h + c;
            } else {
                c = e ^ seed + h + f;
            }
        }
        // Parsed as (rotateLeft(c, 25) + b) ^ h.
        return Integer.rotateLeft(c, 25) + b ^ h;
    }

    /**
     * Builds c either from f or from b * d, depending on whether d is zero, then runs x through
     * four reverse-and-add rounds before the final combination.
     */
    public int fold(int v) {
        int h = seed ^ v;
        int b = Integer.reverse(h) ^ 0x545826a;
        int d = 88441450 * h;
        int f = h + (seed + d);
        int c;
        // (d ^ b) equals b only when d is zero. For example, when v equals seed, h is 0 and so d
        // is 0.
        if ((d ^ b) == b) {
            c = f + (d + v ^ f - b);
            b -= Integer.reverseBytes(c) ^ d ^ ((seed | b) ^ b & 0xee);
        } else {
            c = b * d;
        }
        int x = d + (b + d) * 235;
        Integer.lowestOneBit(v);
        // Four rounds; each one adds (reverse(c) ^ x) to x, with x taken before the addition.
        for (int i = 0; i < 4; i++) {
            x += Integer.reverse(c) ^ x;
        }
        int y = c - (x ^ x);
        // Subtraction binds tighter than ^, so this is (rotateLeft(x,19) - b) ^ (y - (b ^ y)).
        return Integer.rotateLeft(x, 19) - b ^ y - (b ^ y);
    }

    /**
     * Like the other mod-11 grouping, but it walks the elements forwards and uses a TreeMap, so
     * bucket keys iterate in ascending order from 0 to 10.
     */
    public Map<Integer, List<Integer>> groupByModEleven2(int[] a) {
        int h = seed;
        int m = 88441963;
        int s = Integer.reverse(h) ^ 0x545846b;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // A fresh four-entry schedule per element, filled from the current m, s and t. Each
            // entry plus s is subtracted from t in turn.
            int[] sch = new int[4];
            int v = a[i];
            int w = h + ((h ^ h) + (h ^ v));
            m ^= w << (w & 0x1f);
            int t = Integer.bitCount(m) ^ m;
            sch[0] = (s + m) * 149;
            sch[1] = Integer.lowestOneBit(t) ^ s;
            sch[2] = (m | v) ^ m & 0x344;
            sch[3] = (m | m) ^ m & 0x14;
            for (int j = 0; j < 4; j++) {
                t -= sch[j] + s;
            }
            h = t + (((t | t) ^ t & 9) - (s + v) * 191);
            // The sign bit is masked off before % 11, so keys stay in 0..10.
            int mod = ((Integer.rotateLeft(m, 28) ^ h ^ s) & 0x7fffffff) % 11;
            g.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ s);
        }
        return g;
    }

    /**
     * Copies the map, appending a hex tag to each key that depends on that key's hashCode and on
     * every key visited before it. Keys are visited in the source map's iteration order, so
     * reordering the entries changes the tags.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> m, String prefix) {
        int h = seed;
        int b = 88442009;
        int a = Integer.reverse(h) ^ 0x5458499;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix acts as "".
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : m.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed like any other
            // string.
            String key = String.valueOf(ent.getKey());
            int k = key.hashCode();
            int c = (b << (h & 0x1f)) - (b + a) * 75;
            int e = a - ((h + seed) * 541 + (a - k));
            b = c + ((e << (c & 0x1f)) + c * k);
            int dd = h ^ Integer.rotateRight(h, seed & 0x1f);
            a = e + (e << (b & 0x1f));
            int i = 1;
            // i starts at 1, so the post-decrement test lets the body run exactly once.
            while (i-- > 0) {
                dd = (b + k) * 437 - ((dd | a) ^ a & 0x69);
                a -= dd - b;
            }
            h = dd - ((dd + dd) * 651 ^ Integer.rotateLeft(a, dd & 0x1f));
            // toHexString writes lowercase digits with no leading zeros, giving one to eight
            // characters. If two new keys collide, put keeps the later value. Values are stored
            // via String.valueOf, so a null value becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 7) ^ h ^ a), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Same key-tagging shape as prefixKeysWithHash, with a different mixing chain. h is rebuilt
     * for each entry from a and the key's hashCode, while b carries across entries.
     */
    public Map<String, String> tagKeysWithHash(Map<String, String> m, String prefix) {
        int h = seed;
        int b = 88441405;
        int a = Integer.bitCount(h) ^ 0x545823d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : m.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int k = key.hashCode();
            b -= h ^ h + a + (seed + b) ^ a;
            int c = a + a;
            h = c ^ (k * c ^ (c + c) * 945);
            Integer.rotateRight(b, b & 0x1f);
            Integer.reverse(a);
            // Three rounds, each adding (h + a) * 453 to h.
            for (int i = 0; i < 3; i++) {
                h += (h + a) * 453;
            }
            // Parsed as (rotateLeft(b, 24) + a) ^ h, rendered in lowercase hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 24) + a ^ h), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix drawn from
     * running state. Equal strings therefore merge only when their suffixes also agree. Keys keep
     * first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int b = Integer.reverse(h) ^ 0x545816f;
        int d = 88441199;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes 0 in place of a hash code, and it becomes the empty text
            // in its key.
            int k = b - (d - (s == null ? 0 : s.hashCode()));
            int e = d + (Integer.rotateLeft(d, h & 0x1f) + (k + d) * 49);
            // The low two bits of k * h choose how e or h is altered. Case 1 changes h, and the
            // other cases change e.
            switch (k * h & 3) {
                case 0: {
                    int low = Integer.lowestOneBit(seed) ^ e;
                    e = Integer.rotateRight(h, e & 0x1f) + low;
                    break;
                }
                case 1:
                    h ^= k >>> (seed & 0x1f);
                    break;
                case 2:
                    e -= e + h;
                    break;
                case 3:
                    e -= Integer.rotateLeft(e, seed & 0x1f);
                    break;
                default:
                    break;
            }
            // b and d are rebuilt here and carried into the next element, so each suffix depends
            // on every earlier string.
            b = seed + h ^ (h + e) * 899;
            d = (Integer.reverse(e) ^ h) - seed * h;
            String s2 = arr[i];
            // Masking with 0x1f gives 0..31, so the suffix is "0" to "f" or "10" to "1f". For
            // example, " ab " with suffix value 26 becomes "ab1a".
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(d, 15) + b ^ h) & 0x1f);
            // The first occurrence stores 1, and each repeat stores the previous count plus one.
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Returns one int per input element, up to 32. h and b carry forward, so each output depends
     * on all earlier elements.
     */
    public int[] mixInts(int[] a) {
        int h = seed;
        int b = 0x54584f2 ^ Integer.bitCount(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int c = (h + b) * 995;
            h ^= (Integer.reverse(x) ^ c) + (seed + h);
            int d = c + (h + h ^ (c + c) * 823);
            int e = d + (h - x - (d + h) * 791);
            int f = e - (b + e) * 165;
            int out2 = (x | f) ^ f & 0x269 ^ (b ^ h);
            // Uses the h already updated for this element. The new b feeds both this output and
            // the next iteration.
            b += b * h;
            // Parsed as (rotateLeft(out2, 25) + b) ^ h.
            out[i] = Integer.rotateLeft(out2, 25) + b ^ h;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns, row by row, into one long. Jagged rows are fine
     * because each row is capped by its own length.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x545823e;
        int c = 88441406;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = mat[r];
            // Null rows are skipped without touching h, b or c.
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int i = 0; i < m; i++) {
                int v = mat[r][i];
                c -= Integer.rotateLeft(c, c & 0x1f);
                h = b + v + (h + ((b | h) ^ b & 0xa9) ^ c);
                int k = 3;
                // k starts at 3, so the post-decrement loop runs three times.
                while (k-- > 0) {
                    h ^= (seed ^ b) + (b ^ h);
                    c -= c * h;
                }
                // >>> binds tighter than &, so this is (c >>> (seed & 0x1f)) & 3. The default
                // branch handles the value 3.
                switch (3 & c >>> (seed & 0x1f)) {
                    case 0:
                        c += b + h - (c + b);
                        break;
                    case 1:
                        b += v * c;
                        break;
                    case 2:
                        h = (h ^ seed) + ((c | c) ^ c & 0x98);
                        break;
                    default:
                        b = (c ^ h) - (b - h);
                }
            }
        }
        // High word is (rotateLeft(c,12) + b) ^ h; low word is c, zero-extended.
        return (long) (Integer.rotateLeft(c, 12) + b ^ h) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Another key-tagging copy: the hex suffix comes from chained state over the key hashCodes,
     * taken in source-map order. A null map gives an empty result, and null keys or values become
     * "null".
     */
    public Map<String, String> digestEntries(Map<String, String> m, String prefix) {
        int h = seed;
        int c = Integer.reverse(h) ^ 0x54582ef;
        int d = 88441583;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : m.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int k = key.hashCode();
            int e = d - ((h >>> (d & 0x1f)) + (Integer.highestOneBit(c) ^ h));
            int f = e - k - (Integer.lowestOneBit(e) ^ h);
            h ^= f * k;
            int g = h - c ^ f - (((seed | f) ^ f & 0x13e) + h);
            // >> is an arithmetic shift by the key hash's low five bits, so a negative c fills
            // with ones.
            d = g ^ (c >> (k & 0x1f) ^ h - g);
            // Formatted by toHexString, so negative values print as eight lowercase hex digits.
            int hex = Integer.rotateLeft(d, 9) - c ^ h;
            out.put(prefix + key + Integer.toHexString(hex), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Passes v through another class's mixInt first, then derives b, d and k from the result and
     * seed and runs a four-pass adjustment. A new instance of that class is constructed on every
     * call.
     */
    public int checksum(int v) {
        v = new app.hash33.HashMixer11().mixInt(v);
        int h = seed ^ v;
        int b = (Integer.bitCount(h) ^ 0x54583d4) + (Integer.highestOneBit(v) ^ 0x54583d4);
        int d = h - (88441812 + b ^ (0x54583d4 ^ Integer.lowestOneBit(88441812)));
        int k = b >>> (seed & 0x1f);
        int n = 4;
        // The do-while runs with n equal to 4, 3, 2 and 1: four passes, with n used only in the
        // else branch.
        do {
            if ((k + b) * 109 > k) {
                d ^= k - k;
            } else {
                b -= (d + n) * 15;
            }
        } while (--n > 0);
        // (d - d) is zero, so res is rotateLeft(k, 11) - b.
        int res = Integer.rotateLeft(k, 11) - (b - (d - d));
        return res ^ (d ^ k - d);
    }

    /**
     * Scales each of up to 32 doubles by (scale + 1) / (|b| + 1), where scale and b come from
     * running state mixed with the element's bit pattern.
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x5458318;
        int c = 88441624;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern. For 1.0, which is
            // 0x3FF0000000000000, that gives 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int s = 4;
            // Four rounds, with s counting 4, 3, 2, 1.
            do {
                int t = c ^ Integer.rotateRight(b, b & 0x1f) + (c + c) * 257;
                c = t + ((b + s) * 269 ^ (t ^ b));
            } while (--s > 0);
            for (int i2 = 0; i2 < 4; i2++) {
                if (Integer.rotateRight(b, c & 0x1f) == h) {
                    c -= b + h;
                } else {
                    b -= (c << (b & 0x1f)) + (h - h);
                }
            }
            h ^= h ^ c ^ (b + h) * 797;
            int e = c + (h + b);
            int f = e + (bits + h ^ e * b);
            c = f ^ (f << (h & 0x1f) ^ seed + f);
            // Masking to 0x7f limits scale to 0..127, so the multiplier is 1..128.
            double scale = (Integer.rotateLeft(c, 11) - b ^ h) & 0x7f;
            // At least 1, so the division never divides by zero. Casting to double first avoids
            // overflow when b is Integer.MIN_VALUE.
            double denom = Math.abs((double) b) + 1.0;
            // For example, a[i] = 2.0, scale = 3 and b = -1 give 2 * 4 / 2 = 4.0. The factor is
            // positive, so the sign is kept and NaN stays NaN.
            out[i] = a[i] * (scale + 1.0) / denom;
        }
        return out;
    }

    /**
     * Like mixToLongs, but each packed word is subtracted from acc, so out[i] reflects elements
     * 0..i.
     */
    public long[] accumulateLongs(int[] a) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x54581e6;
        int c = 88441318;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            c = (c + b) * 445;
            b = seed + c + Integer.rotateRight(h, x & 0x1f);
            int j = 2;
            // j counts 2 down, so the body sees j = 1 and then j = 0, and t is compared against
            // each.
            while (j-- > 0) {
                int t = c ^ b;
                if (t != j) {
                    h ^= (b | c) ^ b & 0x3d6;
                } else {
                    c -= t;
                }
            }
            for (int k = 0; k < 4; k++) {
                b ^= (h + c) * 133 - (h + x) * 533;
                c += h * h - (c << (seed & 0x1f));
            }
            h -= ((b | b) ^ b & 0x18f) + ((c | b) ^ c & 0x21d);
            // High word is (rotateLeft(c,9) - b) ^ h; low word is c, zero-extended.
            acc -= (long) (Integer.rotateLeft(c, 9) - b ^ h) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 32 elements from the end of the capped range and buckets them by a remainder mod
     * 12 in a TreeMap. Keys 0..11 iterate in ascending order, and the stored values are v ^ c.
     */
    public Map<Integer, List<Integer>> groupSortedByMod(int[] a) {
        int h = seed;
        int c = Integer.bitCount(h) ^ 0x54584af;
        int b = 88442031;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int t = c - (h + v) * 117;
            c = (t & 0x304 ^ (t | h) ^ (Integer.reverseBytes(seed) ^ b)) - (Integer.reverse(h) ^ b) + h ^ h * b;
            int j = 4;
            while (j-- > 0) {
                b -= h - b ^ seed + c;
                c ^= ((b | c) ^ b & 0x126) + Integer.rotateLeft(h, c & 0x1f);
            }
            b = c >> (b & 0x1f);
            // The sign bit is masked off, so the remainder lies in 0..11.
            int mod = ((Integer.rotateLeft(b, 10) + c ^ h) & 0x7fffffff) % 12;
            g.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ c);
        }
        return g;
    }

    /**
     * Spreads at most 64 characters over seven counters, with the state carried from character to
     * character choosing each slot.
     */
    public int[] countChars(String s) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x545836d;
        int c = 88441709;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // The result always has seven slots, all zero for null or empty input.
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = b - (b - ch);
            int y = h + ((x ^ ch) + Integer.rotateRight(x, c & 0x1f));
            c += c - ch - (Integer.lowestOneBit(x) ^ c);
            if ((Integer.bitCount(c) ^ x) <= y) {
                y = y - (Integer.lowestOneBit(seed) ^ c ^ (y ^ x))
                        - (Integer.rotateLeft(x, c & 0x1f) - ((c | c) ^ c & 0xbe));
            } else {
                x ^= x ^ y ^ (y ^ y);
            }
            h = y ^ ((ch | c) ^ c & 0x3ba);
            for (int i2 = 0; i2 < 3; i2++) {
                if ((Integer.highestOneBit(h) ^ c) <= i2) {
                    x -= h ^ x;
                } else {
                    h ^= c - h;
                }
            }
            b = x - x * h;
            // Each character adds 1..4 to one slot, so a 10-character string makes the slots total
            // between 10 and 40.
            counts[((Integer.rotateLeft(c, 28) - b ^ h) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Starts from z ^ seed and runs one round per character position, up to 64. The rounds mix
     * only h, c and d, so the result depends on z, seed and the capped length.
     */
    public int hashCharsWithSeed(String s, int z) {
        int h = z ^ seed;
        int d = Integer.bitCount(h) ^ 0x545844b;
        int c = 88441931;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int e = d ^ Integer.lowestOneBit(c + (c + d));
            c = (Integer.lowestOneBit(h) ^ h) - (e + e) * 253;
            d = e ^ h;
            h -= Integer.rotateLeft(c, seed & 0x1f);
            // Runs twice, with j equal to 1 and then 0 inside the body.
            for (int j = 2; j-- > 0; ) {
                if (h + h == j) {
                    c -= Integer.rotateRight(c, seed & 0x1f) + Integer.rotateRight(d, c & 0x1f);
                } else {
                    c -= h + seed + (Integer.reverseBytes(seed) ^ h);
                }
            }
        }
        // Parsed as (rotateLeft(c, 5) + d) ^ h.
        return Integer.rotateLeft(c, 5) + d ^ h;
    }

    /**
     * Buckets up to 32 elements into a LinkedHashMap keyed 0..8. b and d carry across elements,
     * while h is recomputed from them for each element.
     */
    public Map<Integer, List<Integer>> groupByModNine(int[] a) {
        int b = Integer.bitCount(seed) ^ 0x54583e3;
        int d = 88441827;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int sq = b * b;
            int h = b - ((seed | d) ^ d & 0x1e4);
            int j = 2;
            // Two passes, with j = 1 and then 0.
            while (j-- > 0) {
                if (sq << (seed & 0x1f) == h) {
                    sq += (seed | h) ^ h & 0x336 ^ (sq ^ v);
                } else {
                    d ^= (sq | j) ^ sq & 0x160 ^ (Integer.bitCount(sq) ^ h);
                }
            }
            int e = h + Integer.rotateRight(h, h & 0x1f);
            int f = sq - (d + d ^ e + sq);
            b = e - (f + e);
            // The sign bit is masked before % 9, so keys are 0..8.
            int mod = ((f ^ Integer.rotateLeft(d, 22) - b) & 0x7fffffff) % 9;
            g.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ b);
        }
        return g;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, starting from z ^ seed. h, b and c carry
     * forward, so equal input bytes can map to different outputs.
     */
    public byte[] transformBytes(byte[] in, int z) {
        int h = z ^ seed;
        int b = Integer.reverseBytes(h) ^ 0x54581d6;
        int c = 88441302;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // v is sign-extended wherever it is used as an int: byte -1 acts as -1, and v & 0x1f
            // gives 31.
            byte v = in[i];
            int t = b + (Integer.bitCount(h) ^ c);
            b = t - (Integer.rotateRight(c, t & 0x1f) - (c + c));
            int e = c ^ (b + b) * 157;
            // Cases 0 and 1 are explicit, and remainders 2 and 3 share the default.
            switch ((Integer.highestOneBit(seed) ^ e) & 0x3) {
                case 0:
                    h = Integer.rotateRight(e, v & 0x1f) - ((h | e) ^ e & 0x243);
                    break;
                case 1:
                    b = Integer.rotateLeft(e, v & 0x1f);
                    break;
                default:
                    b += e - seed;
            }
            int f = Integer.reverseBytes(seed) ^ h;
            c = f - (seed * f - v * b);
            // The narrowing cast keeps the low 8 bits of (rotateLeft(c,13) + b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(c, 13) + b ^ h);
        }
        return out;
    }

    /**
     * Buckets up to 32 elements, read from the end of the capped range, into a LinkedHashMap keyed
     * 0..7, storing v ^ b.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] a) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x54583b8;
        int d = 88441784;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int e = h - (b + d);
            int f = b + (seed + b) * 123;
            int t = f ^ (Integer.reverse(e) ^ f);
            b = t + (t >>> (v & 0x1f) ^ (d ^ e));
            // Two passes, j = 0 then 1. Each compares (d + j) * 451 with b to decide whether d or
            // b changes.
            for (int j = 0; j < 2; j++) {
                if ((d + j) * 451 != b) {
                    d = d - b ^ seed + b;
                } else {
                    b = e * j;
                }
            }
            h = e ^ d * b + ((d | v) ^ d & 0x2f8);
            // The sign bit is masked off, so keys are 0..7.
            int mod = ((Integer.rotateLeft(d, 14) ^ h ^ b) & 0x7fffffff) % 8;
            g.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ b);
        }
        return g;
    }

    /**
     * Straight-line mixing with no branches or loops: b from h's bit count, c from constants
     * shifted and rotated by seed and h, then d, e and f.
     */
    public int avalancheInt(int v) {
        int h = seed ^ v;
        int b = Integer.bitCount(h) ^ 0x54583e4;
        int c = 88441828 - ((88441828 << (seed & 0x1f)) + (h + ((b + 88441828) * 803 ^ 0x44db2310) - 88441828));
        int d = (c | b) ^ c & 0x28d;
        int e = d + ((d ^ v) + (seed ^ c));
        int f = c - (b * e - Integer.rotateLeft(e, b & 0x1f));
        // Parsed as (rotateLeft(..., 25) - b) ^ e.
        return Integer.rotateLeft(f + (Integer.reverseBytes(v) ^ f), 25) - b ^ e;
    }

    /**
     * Recomputes a value for each of up to 32 positions from running state, which starts at seed ^
     * target2 and takes in each element, and compares it with target2.
     */
    public int findIndex(int[] a, int target2) {
        int h = seed ^ target2;
        int b = Integer.bitCount(h) ^ 0x5458263;
        int c = 88441443;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int ansIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h = Integer.rotateLeft(h, b & 0x1f);
            int j = 2;
            // The do-while runs with j = 2 and then j = 1.
            do {
                if (h - j < j) {
                    b ^= Integer.rotateRight(h, b & 0x1f);
                } else {
                    c += seed ^ h;
                }
            } while (--j > 0);
            int e = (Integer.lowestOneBit(v) ^ c) - ((h | h) ^ h & 0x35d);
            c = Integer.rotateLeft(c + (c ^ v), v & 0x1f);
            b = e + ((v | c) ^ c & 0x2a5);
            for (int j2 = 0; j2 < 2; j2++) {
                int t = b + (h + c) * 941;
                b = t + (t >> (j2 & 0x1f) ^ ((h | t) ^ h & 0x1b4));
            }
            int val = Integer.rotateLeft(c, 16) ^ h ^ b;
            // No early exit, so a later match overwrites an earlier one: the result is the last
            // matching index, or -1 if none matches.
            if (val == target2) {
                ansIdx = i;
            }
        }
        return ansIdx;
    }

    /**
     * Folds up to 32 longs into one long, carrying h, b and e across elements.
     */
    public long foldLongs(long[] a) {
        int h = seed;
        int e = Integer.reverseBytes(h) ^ 0x5458134;
        int b = 88441140;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // XORs the high and low halves: 0x0000000100000002 folds to 3.
            int x = (int) (v ^ v >>> 32);
            int low = Integer.lowestOneBit(e) ^ b;
            int f = low ^ (b ^ seed) ^ e;
            int c = b + Integer.rotateRight(h, seed & 0x1f);
            h ^= (h | c) ^ h & 0x9f ^ (c + c) * 747;
            int j = 3;
            do {
                h ^= (c + f) * 79;
                c = h - c - Integer.rotateLeft(h, f & 0x1f);
            } while (--j > 0);
            b = h ^ c ^ c;
            int g = (b >> (seed & 0x1f)) + (b << (seed & 0x1f));
            // g - b differs from g exactly when b is nonzero.
            if (g - b != g) {
                b += g;
                e = b + g ^ g;
            } else {
                e = g - ((g + g) * 851 + (x ^ g));
            }
        }
        // High word is rotateLeft(b,14) ^ h ^ e; low word is b, zero-extended.
        return (long) (Integer.rotateLeft(b, 14) ^ h ^ e) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Emits one character per input character, up to 64, each taken from state carried from all
     * earlier characters.
     */
    public String scrambleString(String s) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x54581ed;
        int d = 88441325;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int j = 3;
            // Three passes. Which branch runs depends on a signed comparison of h * b with h.
            while (j-- > 0) {
                if (h * b >= h) {
                    b = d + d + (h >>> (seed & 0x1f));
                } else {
                    h -= Integer.bitCount(seed) ^ b ^ d + b;
                }
            }
            h += b - ch ^ (Integer.lowestOneBit(h) ^ h);
            d -= d - b ^ (d + h) * 565;
            Integer.rotateLeft(h, ch & 0x1f);
            Integer.rotateLeft(b, b & 0x1f);
            // Multiplies h by d four times, wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                h *= d;
            }
            b = d * h - (d - ch + (h + d) * 905);
            // Six low bits plus 32 give 32..95, so every output character lies between space and
            // underscore in ASCII.
            int c = ((Integer.rotateLeft(d, 11) ^ h ^ b) & 0x3f) + 32;
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Single-value finisher. e goes through four rounds that use only itself and seed, so e
     * depends on seed alone, while d takes its starting value from h.
     */
    public int finish(int v) {
        int h = v ^ seed;
        int e = 88441727;
        int b = (Integer.reverseBytes(h) ^ 0x545837f) + 176883454;
        int d = b + (Integer.rotateLeft(b, h & 0x1f) + (h << 31)) ^ 88441727 + h - ((seed | 0x545837f) ^ 0x102);
        int n = 4;
        while (n-- > 0) {
            e = e & 0x1a2 ^ (e | seed);
            d ^= (seed + d) * 719;
        }
        // Parsed as h ^ (rotateLeft(e, 17) + d).
        return h ^ Integer.rotateLeft(e, 17) + d;
    }

    /**
     * Walks at most 16 rows by 16 columns, visiting each row from its last capped index back to
     * its first, and carries h and c across cells.
     */
    public long hashMatrixLong(int[][] mat) {
        int h = seed;
        int c = Integer.reverse(h) ^ 0x5458454;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = mat[r];
            // Null rows are skipped without changing h or c.
            if (row == null) {
                continue;
            }
            int m2 = Math.min(row.length, 16);
            for (int i = 0; i < m2; i++) {
                int v = mat[r][m2 - 1 - i];
                // A fresh four-entry schedule for each cell, built from the current b and e.
                int[] sch = new int[4];
                int b = (h | seed) ^ h & 0xc9;
                int e = h - ((h | b) ^ h & 0xf ^ 88441940 - seed);
                sch[0] = (0x5458454 | b) ^ 4;
                sch[1] = e - seed;
                sch[2] = (88441940 + b) * 197;
                sch[3] = (b + b) * 163;
                // Four passes, one per schedule entry, each updating b from that entry and b's
                // current value.
                for (int j = 0; j < 4; j++) {
                    b -= (sch[j] + b) * 703 - 1398426744;
                }
                c = (e ^ 0x5458454) + Integer.rotateLeft(88441940, 20) ^ b;
                h = e - (c - c);
            }
        }
        int z = Integer.rotateLeft(88441940, 9);
        // The high word is z ^ h ^ c. & binds before ^, so the low word is the same constant's
        // bits on every call.
        return (long) (z ^ h ^ c) << 32 ^ 88441940 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int by XORing its
     * halves, then mixed into h, b and c.
     */
    public long mixLongArray(long[] a) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x5458152;
        int c = 88441170;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // For example, 0x0000000100000002 becomes 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));
            // Four passes. The signed comparison with c decides between subtracting c * x from h
            // and replacing h.
            for (int j = 0; j < 4; j++) {
                if (((b | j) ^ b & 0x3d6) >= c) {
                    h -= c * x;
                } else {
                    h = Integer.rotateRight(c, h & 0x1f) ^ (b ^ j);
                }
            }
            int k = 2;
            // Two passes of updates to b and h.
            while (k-- > 0) {
                b += Integer.bitCount(h) ^ h;
                h += b - seed - (h >> (b & 0x1f));
            }
            h ^= b * seed;
            int e = b - (h - c);
            c = c + (h - e) + ((h | e) ^ h & 0x16c);
            b = e ^ seed * c;
        }
        // High word is rotateLeft(c,29) ^ h ^ b; low word is c, zero-extended.
        return (long) (Integer.rotateLeft(c, 29) ^ h ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1..128 divided by |b| + 1, with b and c
     * carried from element to element.
     */
    public double[] weighDoubles(double[] a) {
        int h = seed;
        int b = Integer.reverse(h) ^ 0x545816e;
        int c = 88441198;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            // All three offsets are taken before the loop below changes b.
            int[] offs = {Integer.rotateRight(h, seed & 0x1f), c >> (b & 0x1f), b ^ c};
            for (int o : offs) {
                b -= Integer.reverse(o) ^ c;
            }
            // A shift amount of 0..31 taken from the low bits of the double's pattern; for 1.0 it
            // is 0.
            int sh = bits & 0x1f;
            int e = b + (Integer.rotateLeft(b, sh) + (c >> sh));
            int f = e | h;
            c ^= e & 0x11d ^ f;
            b = e - (f ^ h & 0x19f ^ seed + c);
            int j = 4;
            // Four rounds, each shifting b right without sign by sh.
            do {
                h -= b >>> sh;
                b = (b ^ h) + (c + h) * 245;
            } while (--j > 0);
            h = Integer.highestOneBit(b) ^ c;
            // Masking to 0x7f and adding 1 gives 1..128.
            double factor = ((Integer.rotateLeft(c, 4) ^ h ^ b) & 0x7f) + 1.0;
            out[i] = a[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per input position, up to 32, from h, b and c carried between positions.
     */
    public int[] mixIntArray(int[] a) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x5458342;
        int c = 88441666;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h ^= c + c + (b - c);
            int j = 4;
            // Four passes, j = 4..1, where highestOneBit(j) takes the values 4, 2, 2, 1.
            do {
                c = c - (Integer.reverseBytes(seed) ^ b)
                        ^ ((seed | h) ^ h & 0x37) + (Integer.highestOneBit(j) ^ h);
            } while (--j > 0);
            int e = c ^ (Integer.bitCount(b) ^ h);
            c = e + (h - e);
            // Combined with XOR only, so operator order does not matter here.
            out[i] = Integer.rotateLeft(c, 7) ^ h ^ b;
        }
        return out;
    }

    /**
     * Despite the name, it appends the hex tag to each key and copies the value via
     * String.valueOf. It visits entries in source order and carries h, b and d between entries.
     */
    public Map<String, String> tagValues(Map<String, String> m, String prefix) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x5458197;
        int d = 88441239;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> ent : m.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int k = key.hashCode();
            int e = d ^ b - b + Integer.rotateLeft(h, seed & 0x1f);
            h ^= Integer.reverse(seed) ^ b;
            // Signed comparison between h ^ k and b.
            if ((h ^ k) <= b) {
                b = Integer.rotateRight(e, e & 0x1f) + (e ^ e);
            } else {
                h -= (b | h) ^ b & 0xcd;
            }
            b -= b << (h & 0x1f);
            d = b - k ^ Integer.rotateLeft(b, b & 0x1f);
            // Three rounds rebuilding b from d, h and seed.
            for (int i = 0; i < 3; i++) {
                b = b ^ (Integer.lowestOneBit(seed) ^ d) ^ ((d | h) ^ d & 0xed) - (d - h);
            }
            // Parsed as (rotateLeft(d, 29) - b) ^ h, then printed as lowercase hex.
            int hex = Integer.rotateLeft(d, 29) - b ^ h;
            out.put(prefix + key + Integer.toHexString(hex), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Byte-to-byte mapping like transformBytes, but the switch picks which state word to change
     * before the shared updates.
     */
    public byte[] transformBytesAlt(byte[] in, int z) {
        int h = z ^ seed;
        int b = 88441868;
        int c = Integer.reverse(h) ^ 0x545840c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // The branch depends on seed and h. h is rebuilt after every byte, so the chosen case
            // can change from byte to byte.
            switch ((Integer.reverseBytes(seed) ^ h) & 0x3) {
                case 0:
                    c = c & 0x1e8 ^ (c | v) ^ (Integer.reverseBytes(v) ^ b);
                    break;
                case 1:
                    b ^= (seed + c) * 329;
                    break;
                case 2:
                    c ^= h ^ v;
                    break;
                case 3:
                    b += (b ^ v) + (seed ^ c);
                    break;
                default:
                    h -= b ^ b;
            }
            int t = (h + b ^ (Integer.highestOneBit(seed) ^ c)) - ((c | c) ^ c & 0x200);
            // v is sign-extended, so a byte of -2 multiplies b by -2 before the addition.
            b += v * b;
            c -= (seed + c) * 477 - (c + t) * 853;
            h = t - (t + c) * 751;
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(b, 11) - c ^ h);
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is the requested count limited to 0..64.
     */
    public List<Long> generateLongs(int n) {
        // The raw n, before clamping, seeds h, so a request for 100 gives 64 values that differ
        // from a request for 64.
        int h = seed ^ n;
        int b = 88441207;
        int c = Integer.reverse(h) ^ 0x5458177;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list; 100 gives 64.
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            // Runs from n - 1 down to 0 and is folded into c through Integer.reverse.
            int prev = n - 1 - i;
            h -= (seed + c) * 325 + (b ^ c);
            int j = 3;
            // Three passes, with b and c feeding each other.
            do {
                b = c + h;
                c += b * h;
            } while (--j > 0);
            for (int k = 0; k < 2; k++) {
                c = seed * b ^ (Integer.bitCount(k) ^ b);
            }
            c -= Integer.reverse(prev) ^ b;
            // High word is (rotateLeft(b,20) - c) ^ h; low word is b, zero-extended.
            out.add((long) (Integer.rotateLeft(b, 20) - c ^ h) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces. Where each piece ends is
     * decided by a state bit computed after each character.
     */
    public String[] splitString(String s) {
        int h = seed;
        int c = Integer.reverseBytes(h) ^ 0x54583b2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (h ^ ch) + (c + 88441778);
            c += (seed | 0x54583b2) ^ 0x2b2;
            for (int j = 0; j < 2; j++) {
                c = t * ch ^ 88441778 - t;
                t ^= (Integer.lowestOneBit(t) ^ 0x54583b2) + c * 88441778;
            }
            h = t + (t + ch);
            cur.append(ch);
            // Keeps only bit 1, so val is either 0 or 2.
            int val = (Integer.rotateLeft(88441778, 12) - c ^ h) & 2;
            // A zero bit closes the current piece after this character, so every piece is at least
            // one character long.
            if (val == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing characters become the last piece. Joined in order, the pieces reproduce the
        // first 64 characters, and null or empty input gives a zero-length array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes at most 64 characters, starting from z ^ seed and reading them from last to first.
     */
    public int hashStringAlt(String s, int z) {
        int h = z ^ seed;
        int b = Integer.reverseBytes(h) ^ 0x545843d;
        int c = 88441917;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // With a 70-character string, n is 64 and indices 63 down to 0 are read.
            char ch = s.charAt(n - 1 - i);
            b = Integer.rotateRight(c, h & 0x1f);
            c += Integer.rotateRight(h, ch & 0x1f);
            h += c >>> (c & 0x1f) ^ (c ^ h);
            int j = 3;
            // Three passes, each stirring b and then h.
            do {
                b ^= (Integer.reverse(c) ^ h) + ((b | h) ^ b & 0xd6);
                h += (h | h) ^ h & 0x127;
            } while (--j > 0);
        }
        int val = h ^ b;
        val = val ^ Integer.rotateLeft(c, 2);
        return val;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 taken from carried state h, divided by
     * |d| + 1.
     */
    public double[] weighDoublesAlt(double[] a) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] offs = new int[3];
            int bits = (int) Double.doubleToLongBits(a[i]);
            // Built from h carried from the previous element and from seed, so outputs depend on
            // position and on earlier elements.
            int y = h + 88442034 * seed;
            int d = (seed | 0x54584b2) ^ 0x90;
            offs[0] = 0x54584b2 | bits;
            offs[1] = Integer.bitCount(bits) ^ d;
            offs[2] = (y | 0x54584b2) ^ y & 0x29d;
            // Each of the three offsets sets an unsigned shift of a constant that is added into y.
            for (int o : offs) {
                y += y + 88442034 + (88442034 >>> (o & 0x1f));
            }
            h = y + ((88442034 >>> (y & 0x1f)) + (Integer.reverseBytes(y) ^ y));
            double factor = ((Integer.rotateLeft(88442034, 26) - d ^ h) & 0x7f) + 1.0;
            // d comes only from seed and a constant, so every element in a call is divided by the
            // same value.
            double denom = Math.abs((double) d) + 1.0;
            out[i] = a[i] * factor / denom;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor in 1..128 divided by |c| + 1, with h, b and
     * c carried across positions.
     */
    public double[] scaleWeights(double[] a) {
        int h = seed;
        int c = Integer.bitCount(h) ^ 0x545835d;
        int b = 88441693;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            int t = c + (seed * b + (c ^ b));
            b += h;
            c = t + (b - h);
            int j = 4;
            // Four rounds that alternately update h and c.
            do {
                h += c ^ seed ^ ((c | b) ^ c & 0x2dc);
                c += h + b;
            } while (--j > 0);
            h += seed + h;
            double scale = ((Integer.rotateLeft(b, 11) + c ^ h) & 0x7f) + 1.0;
            double denom = Math.abs((double) c) + 1.0;
            // The factor is positive and the denominator at least 1, so each output keeps its
            // input's sign and NaN stays NaN.
            out[i] = a[i] * scale / denom;
        }
        return out;
    }
}
