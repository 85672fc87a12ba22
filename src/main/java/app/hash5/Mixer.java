/*
 * Provides seed-keyed scrambling routines that turn ints, int pairs, strings, arrays, matrices and
 * string maps into hashes, encoded strings, chunk lists, buckets, label counts or sorted derived
 * values. Each method keeps its own local int state, starts it from the field seed and fixed
 * constants, then folds each input element into that state with shifts, rotations, bit reversals
 * and wrapping multiplication. Inputs are capped at 16, 32 or 64 items, and null arrays, strings
 * and maps act as empty. No method modifies its arguments or calls another method of the class, so
 * calls can come in any order; the only shared state is seed.
 */
package app.hash5;

import hashing14.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class Mixer {
    /**
     * The methods read this at call time and none of them assigns it, so a new value affects only
     * later calls.
     */
    public int seed = 234515;
    public final long key = 317024648L;

    /**
     * Scrambles x with seed. v starts as x ^ seed and u is derived from v's byte-reversed form. A
     * four-round loop feeds rotations of u into v while t accumulates shifted copies of itself. A
     * signed comparison then picks one of two adjustments before the three words are merged.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int t = 317025623;
        int u = (Integer.reverseBytes(v) ^ 0x12e56d57) + (Integer.reverse(317025623) ^ 0x12e56d57);
        int r = 4;
        // The post-decrement test runs the body four times, with r equal to 3, 2, 1 and 0 inside
        // it, so in the last round v * r adds nothing to t.
        while (r-- > 0) {
            v ^= Integer.rotateLeft(u, t & 31);
            // Shift binds tighter than xor, so this adds (t << (v & 31)) ^ (v * r) to t. Java also
            // takes int shift distances modulo 32.
            t += t << (v & 31) ^ v * r;
        }
        // This is a signed comparison: a negative v ^ x is below any non-negative u.
        if ((v ^ x) < u) {
            v -= u >>> (u & 31);
            u *= u;
        } else {
            t ^= v << (seed & 31);
        }
        int w = t - ((x + u) * 563 + ((u | v) ^ u & 0x84));
        // Subtraction binds tighter than xor, so the result is (rotateLeft(seed ^ u ^ w, 17) - u)
        // ^ v.
        return Integer.rotateLeft(seed ^ u ^ w, 17) - u ^ v;
    }

    /**
     * Derives two positive magnitudes from a and b plus low bytes of mixed state, takes their
     * greatest common divisor, and xors it with a final mix. h, r and k go through a three-round
     * loop. Four words in kv are then folded into k before s is formed.
     */
    public long gcdHashPair(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverse(h) ^ 0x12e569a4;
        int k = 0x12e569a4 ^ (Integer.rotateLeft(317024676, 4) ^ h + a);
        int i = 3;
        while (i-- > 0) {
            // This holds when h is zero, because h * seed is then zero as well. Otherwise h is
            // stirred by a rotation of itself.
            if (h * seed == h) {
                r -= Integer.lowestOneBit(seed) ^ h ^ r - r;
            } else {
                h += Integer.rotateRight(h, k & 31) - (h ^ r);
            }
        }
        // The four words are fixed from t, a, k and h before the fold below. Later changes to k
        // inside that loop do not alter the array.
        int[] kv = new int[4];
        int t = (Integer.highestOneBit(seed) ^ h) - (k >> (r & 31));
        kv[0] = t ^ a;
        kv[1] = (k | a) ^ k & 0x135;
        kv[2] = (k + k) * 557;
        kv[3] = (t | h) ^ t & 0x1aa;
        int j = 0;
        while (j < 4) {
            k += ((kv[j] | h) ^ h & 0x3cb) - (Integer.reverseBytes(k) ^ h);
            j++;
        }
        int m = h + ((k + k) * 643 ^ (Integer.lowestOneBit(h) ^ h));
        int s = m ^ (m + k ^ m - seed);
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE from staying negative.
        // Adding a low byte plus one makes both operands at least 1, so the loop ends with a
        // positive divisor. Example: a = 4, b = 6, s & 0xff = 1 and k & 0xff = 3 give x = 6 and y
        // = 10, and the loop leaves 2.
        long x = Math.abs((long)a) + (s & 0xff) + 1L;
        long y = Math.abs((long)b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Precedence evaluates rotateLeft(k, 9) - t first, then xors it with s. That int is
        // sign-extended to long before it is xored with the gcd.
        return x ^ (s ^ Integer.rotateLeft(k, 9) - t);
    }

    /**
     * Assigns up to 32 values to buckets 0 to 13. Each entry stored is the value xored with the
     * running seedHash, not the raw value. w and seedHash carry from element to element, so a
     * bucket also depends on the elements processed before it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int w = seed;
        int seedHash = Integer.reverseBytes(w) ^ 0x12e56b2a;
        // Only the first 32 entries are used, and a null array gives an empty map.
        int size = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < size) {
            // Reads the capped range backwards. A five-element array is visited as indices 4, 3,
            // 2, 1, 0, and a 40-element array starts at index 31.
            int v = vals[size - 1 - i];
            int h = w - (w >>> (w & 31) ^ (seed + w) * 951);
            int passes = 0;
            while (passes < 2) {
                if (634050132 == passes) {
                    h ^= ((seed | seedHash) ^ seedHash & 0x382) - (317025066 << (h & 31));
                } else {
                    h += (seedHash + 317025066) * 283;
                }
                passes++;
            }
            // k depends only on seed. The element reaches the state only through its low five bits
            // in sh, so values that differ only above bit 4 steer the state alike.
            int k = (seed | 0x12e56b2a) ^ 0x302;
            int sh = v & 31;
            int roundA = h ^ k + Integer.rotateLeft(317025066, sh);
            w = roundA ^ roundA - seed;
            seedHash = w + w ^ Integer.rotateLeft(317025066, sh);
            // Clearing the sign bit makes the operand non-negative, so the remainder is always 0
            // to 13. For example, a mixed value of -5 becomes 2147483643, which leaves 11.
            int bucket = ((Integer.rotateLeft(317025066, 23) + seedHash ^ w) & 0x7fffffff) % 14;
            // A bucket's list is created on its first hit, so the map holds no empty lists. As a
            // LinkedHashMap, it iterates buckets in order of first appearance.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ seedHash);
            i++;
        }
        return map;
    }

    /**
     * Folds x into one int. v, u, w and m are derived from x and seed. A two-round loop then
     * adjusts t or u depending on a signed comparison, and three words in p are subtracted into t
     * before the final merge.
     */
    public int foldInt(int x) {
        int v = seed ^ x;
        int t = 317025188;
        int u = Integer.reverse(v) ^ 0x12e56ba4;
        int w = v ^ u >> (v & 31);
        int m = w + ((u | w) ^ u & 0x2d6 ^ (Integer.highestOneBit(x) ^ u));
        int i = 2;
        // The do-while runs with i = 2 and then i = 1, and the pre-decrement test stops it after
        // the second pass.
        do {
            if (Integer.rotateLeft(t, i & 31) <= u) {
                t += m >> (x & 31);
            } else {
                u ^= ((m | m) ^ m & 0x251) - (m + u) * 259;
            }
        } while (--i > 0);
        // The three words are taken from u, t and x before the fold below starts changing t.
        int[] p = new int[3];
        p[0] = (u + seed) * 219;
        p[1] = Integer.lowestOneBit(seed) ^ t;
        p[2] = x ^ u;
        int q = 0;
        while (q < 3) {
            t += (t >> (seed & 31)) - (Integer.reverse(p[q]) ^ u);
            q++;
        }
        // Additive operators bind before xor, so this is ((m - t) ^ u) ^ (m ^ rotateLeft(...)).
        // The rotated operand is ((t | t) ^ (t & 0x34e)) ^ (t - seed).
        return m - t ^ u ^ (m ^ Integer.rotateLeft((t | t) ^ t & 0x34e ^ t - seed, 15));
    }

    /**
     * Cuts the first 64 characters of s, taken last to first, into chunks whose boundaries come
     * from state driven by seed and the characters. Joining the returned pieces in order gives
     * that reversed text. No piece is empty, because a piece is closed only right after a
     * character is appended and the tail is kept only when non-empty.
     */
    public String[] splitChunks(String s) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56d15;
        int u = 317025557;
        String str = (s == null) ? "" : s;
        // Longer strings are truncated, and null is treated as the empty string, which yields an
        // empty array.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < len) {
            // For example, "abc" arrives as c, b, a.
            char c = str.charAt(len - 1 - i);
            v ^= (seed | t) ^ t & 0x269 ^ (t + u) * 275;
            t += (u + u) * 419 + (Integer.reverseBytes(t) ^ v);
            u ^= (u ^ seed) - (u >>> (seed & 31));
            // The sum can wrap to a negative value, which falls into the else branch.
            if (t + c > 26) {
                t += v + c;
                u ^= u + seed + (v - seed);
            } else {
                v += (seed + u) * 665;
            }
            // append returns the same builder, so cur still refers to the same object.
            cur = cur.append(c);
            int mix = Integer.rotateLeft(u, 5) + t ^ v;
            // A chunk closes when the low three bits of mix are zero: mix = 24 closes one, mix =
            // 13 does not.
            if ((mix & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Keeps the characters after the last cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows and 16 columns of m into one long. Null rows are skipped, and rows may
     * differ in length. Each cell runs a two-step update of h, a rotation, and one of four
     * mode-dependent updates, after which v is stirred.
     */
    public long hashMatrix(int[][] m) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x12e56b96;
        int s = 317025174;
        // A null matrix hashes no cells, so the result comes from the starting state alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int val = m[r][c];
                    int i = 0;
                    while (i < 2) {
                        int p;
                        int q;
                        // This test depends only on seed and s, not on the cell or on i.
                        if ((Integer.reverseBytes(seed) ^ s) > 9) {
                            p = v - seed;
                            q = v * s;
                        } else {
                            p = (s + h) * 335;
                            q = v << (i & 31);
                        }
                        h -= p ^ q;
                        i++;
                    }
                    int w = h ^ ((h | seed) ^ h & 0xd2 ^ (h + v) * 187);
                    h = w ^ Integer.rotateRight(w, seed & 31);
                    // mode takes bits 0 and 1 of the rotated v, so it is 0 to 3.
                    int mode = Integer.rotateRight(v, s & 31) & 3;
                    if (mode == 0) {
                        v -= h * s;
                    } else if (mode == 1) {
                        h ^= s >>> (val & 31);
                    } else if (mode == 2) {
                        s ^= Integer.lowestOneBit(h) ^ v ^ Integer.rotateLeft(v, seed & 31);
                    } else if (mode == 3) {
                        h -= Integer.rotateRight(h, h & 31) ^ (Integer.reverse(h) ^ v);
                    } else {
                        v -= Integer.bitCount(val) ^ v ^ v + h;
                    }
                    // Parsed as v += (s + v) ^ (v >> (s & 31)).
                    v += s + v ^ v >> (s & 31);
                    c++;
                }
            }
            r++;
        }
        // The high half holds rotateLeft(s, 27) ^ v ^ h and the low half holds s. Masking s with
        // 0xffffffffL stops its sign from filling the upper 32 bits: s = -1 contributes
        // 0x00000000ffffffff, not -1L.
        return (long) (Integer.rotateLeft(s, 27) ^ v ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters of input, read last to first, into a string of the same
     * length whose characters lie between ' ' and '_'. Each character updates v, t and u, and a
     * two-bit mode picks one of four further updates. The output character comes from the low six
     * bits of a mix.
     */
    public String encodeText(String input) {
        int v = seed;
        int t = 317025528;
        int u = Integer.reverse(v) ^ 0x12e56cf8;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder outp = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = str.charAt(len - 1 - i);
            int w = v - Integer.rotateRight(u, v & 31);
            v = w ^ (w ^ u) + (t ^ w);
            // This is true when t * u wraps to u, for example when u is zero.
            if (t * u == u) {
                t -= Integer.reverse(ch) ^ v ^ v << (ch & 31);
            } else {
                v ^= (u | u) ^ u & 0x367;
            }
            t ^= v ^ u;
            // Multiplication binds tighter than &, so mode is the low two bits of t * ch.
            int mode = t * ch & 3;
            if (mode == 0) {
                v += (Integer.reverseBytes(v) ^ v) - (t >> (t & 31));
            } else if (mode == 1) {
                u ^= u << (ch & 31);
            } else if (mode == 2) {
                u += (v >> (v & 31)) - ((u | t) ^ u & 0xc3);
            } else {
                v = (v + u) * 175 ^ t - t;
            }
            int code = (Integer.rotateLeft(t, 9) - u ^ v);
            // Six bits give 0 to 63, which shift to codes 32 to 95. Low bits 33, for example,
            // produce 'A'.
            char out = (char)((code & 0x3f) + 32);
            outp.append(out);
            i++;
        }
        return outp.toString();
    }

    /**
     * Produces one long per input element, at most 32. out[i] is the running sum of the packed
     * per-element words for elements 0 through i. Addition on acc wraps silently: packed words 5
     * and 7 give [5, 12], and very large words roll over.
     */
    public long[] prefixHashes(int[] arr) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e56c4d;
        int u = 317025357;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        int i = 0;
        while (i < len) {
            int x = arr[i];
            if (Integer.rotateRight(t, t & 31) != 1) {
                // Xoring v back into itself leaves v equal to lowestOneBit(t), which is the lowest
                // set bit of t, or zero.
                v ^= Integer.lowestOneBit(t) ^ v;
            } else {
                t += ((v | u) ^ v & 0xe) - u;
            }
            int dx = u + x;
            int sh = x & 31;
            int rx = Integer.rotateRight(u - (dx * 955 - dx), sh);
            u = Integer.rotateRight(v, seed & 31) - (rx + v);
            int c = 1;
            // Runs once: c is tested at 1 and then becomes 0.
            while (c-- > 0) {
                int bits = Integer.bitCount(v) ^ u;
                u ^= bits - ((v | seed) ^ v & 0x19);
                t ^= seed + v;
            }
            int w = t - (t + seed + (u >> sh));
            t = w ^ (Integer.bitCount(x) ^ v ^ w - seed);
            // The high half is rotateLeft(u, 9) ^ v ^ t, and the low half is u without sign
            // extension.
            acc += (long) (Integer.rotateLeft(u, 9) ^ v ^ t) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Copies m into a new LinkedHashMap, renaming each key to prefix + key + a hex suffix. The
     * suffix is mixed from the key's hashCode and from state carried across entries. Values are
     * copied as strings, and the input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e56bb8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix is replaced by the empty string.
        if (m == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null. Values are treated the same way.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int u = v - (0x12e56bb8 ^ v ^ t + v) ^ Integer.lowestOneBit(317025208);
            int i = 0;
            while (i < 3) {
                if (((u | u) ^ u & 0x23d) >= t) {
                    t -= (t | hk) ^ t & 0x15d;
                } else {
                    u = (Integer.bitCount(seed) ^ t) - (t + t);
                }
                i++;
            }
            int j = 3;
            // Runs three times, and each pass replaces t with the constant rotated by t's own low
            // five bits.
            do {
                t = Integer.rotateRight(317025208, t & 31);
            } while (--j > 0);
            // v is rebuilt from the current key's hash alone. t still carries over from earlier
            // entries, so the suffix also depends on the keys before this one.
            v = 317025208 * hk;
            // Example: prefix "p", key "id" and a mixed value of 31 give "pid1f". toHexString
            // prints a negative int as eight hex digits of its two's complement.
            String composed = pref + k + Integer.toHexString(Integer.rotateLeft(317025208, 28) - t ^ v);
            // If two composed keys coincide, put keeps the later value, and the key keeps its
            // first position in iteration order.
            out.put(composed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles x in three stages. Two signed comparisons each choose between two updates of u, t,
     * v or q. The final merge rotates by x's low five bits, so the rotation amount changes with
     * the input.
     */
    public int mixRound(int x) {
        int v = x ^ seed;
        int t = Integer.reverse(v) ^ 0x12e56bbd;
        int u = 317025213 + (t >> 29);
        if ((Integer.bitCount(x) ^ v) <= v) {
            u = Integer.rotateRight(t, seed & 31);
            t ^= Integer.rotateLeft(v, seed & 31);
        } else {
            v -= v >>> (t & 31) ^ (v ^ v);
        }
        // u - u is zero, so w equals u here.
        int w = u + (u - u);
        int s = w + v;
        int q = t - s;
        if ((Integer.highestOneBit(w) ^ q) <= v) {
            q = s - seed * v;
        } else {
            v ^= w + q;
        }
        int p = (seed + v) * 615;
        int sh = x & 31;
        int m = w ^ (p ^ Integer.rotateLeft(v, sh));
        int r = q - (Integer.rotateLeft(v, seed & 31) + Integer.rotateLeft(m, sh));
        // Parsed as (rotateLeft(m, 3) ^ v) ^ r.
        return Integer.rotateLeft(m, 3) ^ v ^ r;
    }

    /**
     * Renames keys as prefixKeys does, but by a different mixing path. u is derived from the
     * running v and two rounds update t or u. v is then rebuilt from the key's hash and t before
     * the hex suffix is formed.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e56abc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result. Null keys and values become "null" through
        // String.valueOf.
        if (m == null) return out;
        String pref = (p == null) ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int u = v - (v >>> 28 ^ v - 317024956);
            int i = 0;
            // Two rounds. t carries across entries, so each key's suffix also depends on the keys
            // before it.
            while (i < 2) {
                if (((t | seed) ^ t & 0x3d7) != t) {
                    t = t * u + (u + t) * 377;
                } else {
                    u -= seed * 317024956;
                }
                i++;
            }
            v = ((0x12e56abc | hk) ^ 0x3c) - (t + t);
            String keyOut = pref + k + Integer.toHexString(Integer.rotateLeft(317024956, 9) - t ^ v);
            // If two composed keys coincide, the later value is kept.
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts labels built from each of the first 32 strings. A label is the trimmed text plus a
     * hex digest of state that mixes the string's hashCode with everything seen before. Because
     * the suffix depends on position as well as content, equal strings at different positions may
     * get different labels, while equal labels are counted together.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56a8d;
        int u = 317024909;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < len) {
            String s = arr[i];
            // A null string contributes hash 0 here and, below, the empty text.
            int h = (s == null ? 0 : s.hashCode());
            v += (t ^ v) + (u ^ h);
            u = t - u - v;
            t -= u ^ h;
            int m = (u + u) * 437 & 3;
            if (m == 0) {
                u = t - this.seed;
            } else if (m == 1) {
                v -= (Integer.highestOneBit(h) ^ u) - ((h | t) ^ t & 0x390);
            } else if (m == 2) {
                u += u + t;
            } else {
                u ^= Integer.lowestOneBit(u) ^ t;
            }
            // The suffix is 0 to 0x1f, printed as one or two hex digits. For example, " ab " with
            // suffix value 26 becomes "ab1a".
            String label = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 10) ^ v ^ t) & 0x1f);
            Integer cnt = counts.get(label);
            // The LinkedHashMap keeps labels in order of first occurrence, and a repeated label
            // adds one to its count.
            counts.put(label, (cnt == null) ? 1 : cnt + 1);
            i++;
        }
        return counts;
    }

    /**
     * Gcd-based pair hash. k is chosen by two bits of a's byte-reversed form, and t is refined in
     * a four-round loop. The gcd of two derived magnitudes is then xored with a mix of h, k and t.
     */
    public long gcdHashPairAlt(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverse(h);
        int hOr = h | h;
        int r0 = h & 0xd1 ^ hOr;
        int k = 317024719;
        // With wrapping arithmetic, r0 + (C - r0) equals C, so r takes the constant whatever h is.
        int r = r0 + (317024719 - r0);
        // s is 0 to 3. For s = 0 none of the branches runs, and k keeps its starting constant.
        int s = (Integer.reverseBytes(a) ^ 0x12e569cf) & 3;
        if (s != 0) {
            if (s == 1) {
                k = 317024719 - (hOr ^ h & 0x219);
            } else if (s == 2) {
                k = 317024719 - (((0x12e569cf | r) ^ 0x102) + Integer.rotateLeft(h, seed & 31));
            } else if (s == 3) {
                k = seed + 634049438;
            } else {
                h ^= h + 317024719 - Integer.rotateLeft(317024719, h & 31);
            }
        }
        int u = Integer.rotateRight(k, k & 31);
        int v = h & 31;
        int t = u - (h >>> v) + Integer.rotateLeft(k, v);
        int i = 0;
        // Four rounds with i = 0 to 3. The test compares bitCount(i) ^ t with h exactly.
        while (i < 4) {
            if ((Integer.bitCount(i) ^ t) == h) {
                h += ((k | a) ^ k & 0x2bf) + ((seed | k) ^ k & 0x1c8);
            } else {
                t += k + h;
            }
            i++;
        }
        // Both magnitudes are at least 1, and Math.abs on long handles Integer.MIN_VALUE.
        long x = Math.abs((long)a) + (h & 0xff) + 1L;
        long y = Math.abs((long)b) + (k & 0xff) + 1L;
        while (y != 0) {
            long tt = x % y;
            x = y;
            y = tt;
        }
        // Parsed as x ^ (h ^ (rotateLeft(k, 8) + t)), with the int widened by sign extension.
        return x ^ (h ^ Integer.rotateLeft(k, 8) + t);
    }

    /**
     * Scrambles x. A signed comparison of t + t with u picks one of two setups. The low two bits
     * of v - u then select one of four updates before the final merge.
     */
    public int mixRoundAlt(int x) {
        int v = x ^ seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56b8f;
        int u = 317025167 - t * v;
        if (t + t >= u) {
            u -= t ^ u;
            t = (v << (seed & 31)) - ((u | v) ^ u & 0x367);
        } else {
            v ^= (seed | t) ^ t & 0x299 ^ t - t;
        }
        // Subtraction binds tighter than &, so m is (v - u) & 3, which is 0 to 3.
        int m = v - u & 3;
        if (m == 0) {
            t += v + u;
        } else if (m == 1) {
            t = seed ^ v ^ u * u;
        } else if (m == 2) {
            v = (v ^ seed) + ((x | t) ^ t & 0x32);
        } else {
            v += Integer.reverse(x) ^ u;
        }
        int w = Integer.lowestOneBit(seed) ^ v ^ (seed + u) * 505 ^ u;
        int q = Integer.bitCount(t) ^ w;
        // Parsed as (rotateLeft(w, 5) - t) ^ q.
        return Integer.rotateLeft(w, 5) - t ^ q;
    }

    /**
     * Combines two ints with seed. b enters only through v = b ^ a ^ seed, while a is used again
     * on its own in p, in a shift and in a rotation, so the two arguments play different roles.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int t = Integer.reverse(v) ^ 0x12e56b4e;
        int sh = t & 31;
        int u = Integer.rotateLeft(317025102, sh) + ((0x12e56b4e | t) ^ t & 0x383);
        int p = u ^ a;
        int q = v ^ p;
        int r;
        // A signed comparison of p and q picks the branch. One branch updates t and builds r from
        // t, u and a; the other builds r from q and u.
        if (p > q) {
            t += t ^ u ^ u >> (a & 31);
            r = (t ^ u) + (t ^ a);
        } else {
            r = q ^ (u << sh ^ u * a);
        }
        int w = t - (Integer.rotateRight(u, a & 31) - (u ^ u));
        // Parsed as (rotateLeft(u ^ p, 25) - w) ^ r.
        return Integer.rotateLeft(u ^ p, 25) - w ^ r;
    }

    /**
     * Encodes the first 64 characters of input, in forward order, into an equal-length string of
     * characters between ' ' and '_'. t is recomputed from each character and the previous state.
     * The low two bits of k * ch choose one of four updates.
     */
    public String encodeString(String input) {
        int v = seed;
        int t = 0x12e56a77 ^ Integer.reverseBytes(v);
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder outp = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            int w = t - (v ^ ch);
            int q = w ^ (seed + w) * 609;
            Integer.highestOneBit(ch);
            // This is an arithmetic shift by q's low five bits, so a negative q stays negative.
            int k = q >> (q & 31);
            t = Integer.bitCount(seed) ^ k;
            // Parsed as (k * ch) & 3, which gives 0 to 3.
            int mode = k * ch & 3;
            if (mode == 0) {
                int sh = k & 31;
                t ^= Integer.rotateRight(v, sh) - Integer.rotateLeft(t, sh);
            } else if (mode == 1) {
                k = (ch ^ k) - (k ^ t);
            } else if (mode == 2) {
                v = (t >>> (k & 31)) + Integer.rotateLeft(v, ch & 31);
            } else {
                t = (seed | v) ^ v & 0x60;
            }
            // Parsed as ((rotateLeft(k, 2) - t) ^ v) & 0x3f.
            int code = (Integer.rotateLeft(k, 2) - t ^ v) & 0x3f;
            char out = (char)(code + 32);
            outp.append(out);
            i++;
        }
        return outp.toString();
    }

    /**
     * Gcd-based pair hash with no loop before the Euclid step. k adds h squared, and r is adjusted
     * when seed + h does not exceed h. w, t and s are then derived in a fixed sequence, and the
     * gcd is mixed with s, t and r.
     */
    public long gcdHashTriple(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverse(h) ^ 0x12e56b82;
        int k = 317025154;
        k += h * h;
        // Under wrapping arithmetic this is not the same as testing seed <= 0, because the result
        // also depends on whether seed + h overflows.
        if (seed + h <= h) r -= Integer.bitCount(0) ^ r ^ r * 277;
        int sh = k & 31;
        int w = seed * r;
        if (w * w != 15) {
            int q = w + ((k | k) ^ k & 0xc6);
            w = (q << (q & 31)) - Integer.rotateRight(q, sh);
        } else {
            r += k >>> sh ^ w * r;
        }
        int t = (k + seed) * 341 - (w + a);
        int s = t ^ w ^ (w ^ r);
        // Both gcd operands are at least 1, so the loop ends with a positive value.
        long x = Math.abs((long)a) + (s & 0xff) + 1L;
        long y = Math.abs((long)b) + (t & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // The int mix is sign-extended before it is xored with the gcd.
        return x ^ (s ^ Integer.rotateLeft(t, 18) ^ r);
    }

    /**
     * Encodes the first 64 characters, in forward order, into characters between ' ' and '_'. Each
     * character gets a three-round inner loop and a mode taken from (t ^ w) & 3.
     */
    public String encodeTextAlt(String input) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e56d0e;
        int u = 317025550;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder outp = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            int w = u - ((t | ch) ^ t & 0xf7);
            // Parsed as ((v + (v + w)) << (seed & 31)) ^ (w ^ seed), since + binds before << and
            // << binds before ^.
            v = v + (v + w) << (seed & 31) ^ (w ^ seed);
            int k = 0;
            // Three rounds with k = 0, 1 and 2. k only changes which low bits are or-ed into w for
            // the test.
            while (k < 3) {
                if (((w | k) ^ w & 0x1ad) == w) {
                    v -= seed ^ w;
                } else {
                    t += (w + v) * 405;
                }
                k++;
            }
            int mode = (t ^ w) & 3;
            if (mode == 0) {
                v -= w + v;
            } else if (mode == 1) {
                w = ch * t - (v << (t & 31));
            } else if (mode == 2) {
                t ^= Integer.rotateRight(w, ch & 31) ^ v + v;
            } else {
                w -= w - v - (t >> (ch & 31));
            }
            // t ^ t is zero, so u becomes w + seed.
            int z = t ^ t;
            u = w + seed + z;
            int code = (Integer.rotateLeft(u, 6) + t ^ v) & 0x3f;
            char out = (char)(code + 32);
            outp.append(out);
            i++;
        }
        return outp.toString();
    }

    /**
     * Counts labels of trimmed text plus a five-bit hex suffix for the first 32 strings. The state
     * update differs from countTrimmed: a two-round loop on t and v, after which u, v and t are
     * rebuilt from the hash.
     */
    public Map<String, Integer> countHashed(String[] arr) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e56ae6;
        int u = 317024998;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < len) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            int k = 2;
            // Runs twice, with k = 2 and then k = 1.
            do {
                if (t >> (k & 31) < u) {
                    v += seed * u + (t + h);
                } else {
                    t ^= v ^ t ^ seed + t;
                }
            } while (--k > 0);
            int w = v - (u - h + (seed ^ u));
            int q;
            if ((t + w) * 145 != t) {
                q = u - (((h | t) ^ t & 0x1c7) - ((u | t) ^ u & 0xa2)) ^ w;
            } else {
                q = u - ((u + t) * 643 - ((u | u) ^ u & 0xfb));
            }
            u = q - (t + t ^ (q + q) * 133);
            v = w - (((w | t) ^ w & 0x388) - (u >>> (u & 31)));
            t += u + u;
            // code is 0 to 31, so the suffix runs from "0" to "1f".
            int code = (Integer.rotateLeft(u, 11) ^ v ^ t) & 0x1f;
            String label = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(code);
            Integer cnt = counts.get(label);
            // A repeated label increases its count, and order follows first occurrence.
            counts.put(label, (cnt == null) ? 1 : cnt + 1);
            i++;
        }
        return counts;
    }

    /**
     * Multiplies each of the first 32 values by a factor derived from the running state and the
     * value's low 32 bits. The factor is (m + 1) / (|t| + 1) with m in 0 to 127, so each input
     * keeps its sign, zeros stay zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] src) {
        int v = seed;
        int t = Integer.reverse(v) ^ 0x12e56c53;
        int u = 317025363;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            double d = src[i];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their upper bits look alike here.
            int bits = (int) Double.doubleToLongBits(d);
            int k = 3;
            // Three rounds with k = 3, 2 and 1. The signed test picks whether v or u changes.
            do {
                if (((v | t) ^ v & 0x72) > u) {
                    v ^= (t ^ v) - (t + bits) * 387;
                } else {
                    u += v * k;
                }
            } while (--k > 0);
            t = t + seed - t * seed;
            int t2 = 1;
            while (t2-- > 0) {
                v -= (v ^ t) + (t ^ u);
                t += u - seed - (t >>> (t & 31));
            }
            int w = u - u - Integer.rotateRight(u, u & 31);
            u = Integer.rotateRight(v, t & 31) ^ w;
            // Example: d = 2.0, low seven bits 3 and t = -9 give 2.0 * 4 / 10 = 0.8. Converting t
            // to double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = d * (((Integer.rotateLeft(u, 7) - t ^ v) & 0x7f) + 1.0) / (Math.abs((double)t) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces, cutting after a character
     * whenever bit 1 of the mix is clear. The pieces join back into the reversed text, and none is
     * empty.
     */
    public List<String> splitWords(String s) {
        int v = seed;
        int t = Integer.reverse(v) ^ 0x12e56a12;
        int u = 317024786;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = str.charAt(len - 1 - i);
            int w = v - (u + c + Integer.rotateRight(u, v & 31));
            u = u + w * t ^ ((t | seed) ^ t & 0x197 ^ w >> (w & 31));
            v = w ^ ((u | w) ^ u & 0x39) - (t + c) * 905 ^ seed * t;
            // (u | u) is u, so mode is the low two bits of u ^ (u & 0xa8), which is 0 to 3.
            int mode = ((u | u) ^ u & 0xa8) & 3;
            if (mode == 0) {
                u = u - u + (v ^ c);
            } else if (mode == 1) {
                t = v + u;
            } else if (mode == 2) {
                t -= v - c;
            } else if (mode == 3) {
                t -= v * v;
            } else {
                t += Integer.rotateLeft(v, u & 31);
            }
            Integer.highestOneBit(c);
            int k = 0;
            // Four rounds of v ^= v - seed after the mode update.
            while (k < 4) {
                v ^= v - seed;
                k++;
            }
            curr = curr.append(c);
            int mix = (Integer.rotateLeft(u, 26) + t ^ v);
            // Example: mix = 5 (binary 101) has bit 1 clear and closes a piece; mix = 6 does not.
            if ((mix & 2) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
            i++;
        }
        if (curr.length() > 0) out.add(curr.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into an equal-length string of
     * characters between ' ' and '_'. The shift amount sh comes from each character's low five
     * bits.
     */
    public String hashChars(String s) {
        int v = seed;
        int t = Integer.reverse(v) ^ 0x12e56d6d;
        int u = 317025645;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder outp = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = str.charAt(len - 1 - i);
            int sh = ch & 31;
            int w = v * u ^ v << sh;
            int q = u + ch;
            t ^= (u ^ ch) + q;
            int p = w ^ (Integer.reverseBytes(seed) ^ w);
            if (t + t == 5) {
                int r = (p >>> (seed & 31)) + (Integer.reverseBytes(t) ^ t);
                v = r - ((u | t) ^ u & 0x258 ^ (Integer.bitCount(u) ^ r));
            } else {
                v = p ^ ((seed | p) ^ p & 0x123 ^ q);
            }
            // mode is the low two bits of lowestOneBit(t) ^ u, so it is 0 to 3.
            int mode = (Integer.lowestOneBit(t) ^ u) & 3;
            if (mode == 0) {
                v = (t >>> sh) + (v + v) * 531;
            } else if (mode == 1) {
                t -= (t >> (u & 31)) - (Integer.bitCount(ch) ^ v);
            } else if (mode == 2) {
                u -= ch ^ v ^ (t ^ t);
            } else if (mode == 3) {
                t += t - v - (ch ^ v);
            } else {
                v -= v >> (v & 31);
            }
            // Parsed as ((rotateLeft(u, 14) - t) ^ v) & 0x3f.
            int code = (Integer.rotateLeft(u, 14) - t ^ v) & 0x3f;
            char out = (char)(code + 32);
            outp.append(out);
            i++;
        }
        return outp.toString();
    }

    /**
     * Hashes up to 16 by 16 cells of m into one long, skipping null rows. Each cell sets tmp from
     * u and the value, and a two-bit mode updates tmp or t. q, v, p and u are then rebuilt, so the
     * value also feeds u directly.
     */
    public long hashMatrixAlt(int[][] m) {
        int v = seed;
        int t = Integer.reverse(v) ^ 0x12e569ad;
        int u = 317024685;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int val = m[r][c];
                    // v - v is zero, so tmp starts as u ^ val.
                    int tmp = (u ^ val) + (v - v);
                    int mm = ((u | tmp) ^ u & 0x5d) & 3;
                    if (mm == 0) {
                        tmp -= t - seed + (u + t);
                    } else if (mm == 1) {
                        t -= tmp + tmp + t * tmp;
                    } else if (mm == 2) {
                        t = Integer.reverseBytes(u) ^ u ^ t;
                    } else {
                        t = Integer.rotateLeft(t, tmp & 31) ^ Integer.rotateLeft(u, val & 31);
                    }
                    int q = (Integer.bitCount(seed) ^ t) - (tmp + t);
                    v = tmp + (q - seed);
                    int p = q ^ (seed ^ v) - ((t | t) ^ t & 0x84);
                    u = p * p - (val ^ t) ^ p;
                    c++;
                }
            }
            r++;
        }
        long res = (long) (Integer.rotateLeft(u, 1) - t ^ v) << 32;
        // The high half is (rotateLeft(u, 1) - t) ^ v and the low half is u without sign
        // extension. An empty or null matrix packs the initial state.
        return res ^ (u & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, taken last to first, into tokens that end wherever the mix
     * is even. The tokens join to that reversed text, none is empty, and null input yields an
     * empty array.
     */
    public String[] splitTokens(String s) {
        int t = Integer.bitCount(seed) ^ 0x12e56d53;
        int u = 317025619;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = str.charAt(len - 1 - i);
            int w = (t ^ c) + (t - t * u);
            int k = 1;
            // Runs once: k is tested at 1 and becomes 0.
            while (k-- > 0) {
                u ^= (u + t) * 805 + (Integer.highestOneBit(c) ^ u);
                w += t + t;
            }
            // t changes only here, so it alternates between its starting value and that value
            // xored with seed.
            t ^= seed;
            curr = curr.append(c);
            int mix = Integer.rotateLeft(u, 6) - t ^ w - (u + w);
            // Example: mix = 6 closes a token after this character; mix = 7 does not.
            if ((mix & 1) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
            i++;
        }
        if (curr.length() > 0) out.add(curr.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters of s, in forward order, under a caller-chosen seed. The
     * parameter seed shadows the field, so the field is reached through this.seed, and h starts
     * from the two xored together.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ this.seed;
        int v = Integer.reverseBytes(h) ^ 0x12e56b01;
        int k = 317025025;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int i = 0;
        while (i < len) {
            char c = str.charAt(i);
            int w = v - (k << (k & 31));
            int t = 0;
            // Three rounds, each applying one of two updates of k chosen by a signed comparison of
            // k - h with w.
            while (t < 3) {
                if (k - h <= w) {
                    k += w + k - (k + k);
                } else {
                    k ^= (h ^ h) - (w + h) * 555;
                }
                t++;
            }
            if ((h ^ k) < c) {
                w = w + (h - c - (Integer.bitCount(h) ^ k)) + (c + k) * 861;
            } else {
                h -= w >> (k & 31);
            }
            v = w - (Integer.lowestOneBit(w) ^ h) ^ h - k;
            // An arithmetic shift by v's low five bits keeps h's sign: h = -8 shifted by 2 becomes
            // -2.
            h >>= v & 31;
            i++;
        }
        // An empty string returns a mix of the starting h, v and k alone.
        return Integer.rotateLeft(k, 12) ^ h ^ v;
    }

    /**
     * Folds the first 32 longs, visited last to first, into one packed long. Each element enters
     * through its 32-bit fold into u, and t and v are stirred in fixed rounds.
     */
    public long foldLongs(long[] src) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e56c67;
        int u = 317025383;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int i = 0;
        while (i < len) {
            long n = src[len - 1 - i];
            v += v - t;
            // The shift binds before the xor, so the cast yields the low half xored with the high
            // half: 0x0000000100000002 gives 1 ^ 2 = 3.
            u = (u ^ v) + (((int) (n ^ n >>> 32) | v) ^ v & 0x177);
            t = (t + seed) * 265 ^ ((seed | u) ^ u & 0x1e7);
            int k = 0;
            while (k < 3) {
                u += (v >> (v & 31)) - (u ^ v);
                k++;
            }
            int j = 2;
            do {
                // v ^ v is zero, so this tests v <= 0.
                if ((v ^ v) >= v) {
                    t ^= (u | t) ^ u & 0xb7;
                } else {
                    v += t >>> (j & 31);
                }
            } while (--j > 0);
            i++;
        }
        long tmp = (long) (Integer.rotateLeft(u, 29) - t ^ v) << 32;
        // The low half is u, masked against sign extension. An empty array packs the starting
        // state.
        return tmp ^ (u & 0xffffffffL);
    }

    /**
     * First passes x through MixHasher.mixSeedInt on a new instance. It then mixes that value with
     * seed through two rounds and a test that picks one of two endings.
     */
    public int mixViaHelper(int x) {
        int m = new MixHasher().mixSeedInt(x);
        int v = seed ^ m;
        int t = 317024742;
        int u = (Integer.reverse(v) ^ 0x12e569e6) * m + 317024742 * m;
        int k = 0;
        while (k < 2) {
            // t -= t - u sets t to u.
            t -= t - u;
            v = Integer.rotateLeft(u, v & 31) ^ u * t;
            k++;
        }
        int w = u + v ^ (seed ^ v);
        int q = Integer.bitCount(w) ^ v;
        if (((w | m) ^ w & 0xa7) == v) {
            q -= Integer.rotateRight(v, v & 31);
            w ^= Integer.rotateLeft(v, m & 31);
        } else {
            v = (v >> (q & 31)) - (v ^ Integer.bitCount(w));
        }
        // Parsed as (rotateLeft(q, 24) ^ v) ^ w.
        return Integer.rotateLeft(q, 24) ^ v ^ w;
    }

    /**
     * Returns the last position among the first 32 elements at which a mixed value equals target.
     * It returns -1 when nothing matches or the array is empty or null. The comparison is against
     * state derived from each element and from the elements before it, not against the element
     * itself.
     */
    public int findIndex(int[] array, int target) {
        int h = seed ^ target;
        int t = Integer.reverseBytes(h) ^ 0x12e56b2c;
        int u = 317025068;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int idx = -1;
        int i = 0;
        while (i < len) {
            int val = array[i];
            int w = (h & 0x287 ^ (h | u)) - ((t | u) ^ t & 0x16d);
            int q = w ^ t * t - (w - t);
            int p = q ^ (q >> (u & 31) ^ q << (val & 31));
            int k = 3;
            // Three rounds with k = 3, 2 and 1, so the multiplier in p * k changes each round.
            do {
                int r = u + (u + u) * 245;
                u = r - (r * t + p * k);
            } while (--k > 0);
            h = p - (u - t ^ (Integer.reverse(seed) ^ u)) + (val + t ^ ((u | val) ^ u & 0x356));
            // A later match overwrites an earlier one, which makes the result the last match.
            if ((Integer.rotateLeft(u, 4) ^ h ^ t) == target) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Like prefixHashes, but out[i] is the xor of the packed words for elements 0 to i rather than
     * their sum, so there is no carry: packed words 5 and 7 give [5, 2].
     */
    public long[] prefixHashesAlt(int[] arr) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e569dc;
        int u = 317024732;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        int i = 0;
        while (i < len) {
            int x0 = arr[i];
            int j = 2;
            // Two rounds with j = 2 and j = 1, and v is replaced from t each time.
            do {
                u ^= v * t ^ (v ^ seed);
                v = t * t + ((t | seed) ^ t & 0x27e);
            } while (--j > 0);
            int sh = x0 & 31;
            int w = ((t | seed) ^ t & 0x17) + Integer.rotateLeft(t, sh) + (v >> sh);
            v += (u ^ u) - u * v;
            u += w + seed;
            int k = 3;
            // Three rounds. Each adds a shifted copy of v plus v - x0, so the element feeds v
            // here.
            while (k-- > 0) {
                v += (v << (u & 31)) + (v - x0);
                Integer.reverseBytes(k);
            }
            // v - v is zero, so the packing below and the next element both use t = 0.
            t = v - v;
            acc ^= (long) (Integer.rotateLeft(u, 20) + t ^ v) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Gcd-based pair hash. Three words in kv are folded into r, and k and t are derived from r, h
     * and their low five bits. A two-bit mode then adjusts t, h or k before the Euclid step.
     */
    public long gcdHashQuad(int a, int b) {
        int[] kv = new int[3];
        int h = a ^ b ^ seed;
        int r = Integer.bitCount(h) ^ 0x12e56c78;
        kv[0] = r >> (seed & 31);
        kv[1] = r * 317025400;
        kv[2] = r - a;
        int s = 0;
        while (s < 3) {
            r -= Integer.rotateRight(317025400, kv[s] & 31) ^ ((seed | r) ^ r & 0x16a);
            s++;
        }
        int k = r + (seed ^ r);
        int hs = h & 31;
        int ks = k & 31;
        int t = 317025400 - (317025400 >> hs ^ Integer.rotateLeft(h, ks)) - ((h ^ k) - (k >>> hs));
        // mode is the low two bits of h ^ t, so it is 0 to 3.
        int mode = (h ^ t) & 3;
        if (mode == 0) {
            t += k >>> (t & 31);
        } else if (mode == 1) {
            t += h - a - (k + k) * 619;
        } else if (mode == 2) {
            h -= k + a;
        } else if (mode == 3) {
            k = (Integer.reverse(seed) ^ h) + ((seed | h) ^ h & 0x316);
        } else {
            t = k << ks;
        }
        // Both operands are at least 1, so the gcd is positive. Math.abs on long covers
        // Integer.MIN_VALUE.
        long xx = Math.abs((long)a) + (h & 0xff) + 1L;
        long yy = Math.abs((long)b) + (t & 0xff) + 1L;
        while (yy != 0) {
            long tt = xx % yy;
            xx = yy;
            yy = tt;
        }
        // Parsed as xx ^ (h ^ (rotateLeft(t, 11) + k)).
        return xx ^ (h ^ Integer.rotateLeft(t, 11) + k);
    }

    /**
     * Generates min(64, n) packed longs, or none for a negative n. a, b and c carry from one entry
     * to the next, so each entry depends on all earlier ones.
     */
    public List<Long> bucketLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x12e56a80;
        int c = 317024896;
        List<Long> out = new ArrayList<Long>();
        // Example: n = -3 gives an empty list, n = 5 gives five entries and n = 100 gives 64.
        int len = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < len) {
            // idx counts down from len - 1 to 0, so the first entry uses the largest index.
            int idx = len - 1 - i;
            int sh = idx & 31;
            int w = c ^ (a >>> sh ^ Integer.rotateLeft(c, seed & 31));
            if (((w | 1) ^ w & 0x3b6) != 1) {
                b += b - idx;
            } else {
                w = a - seed;
            }
            // The four words are taken after b is updated and are folded into w in order.
            int[] p = new int[4];
            b ^= a * idx ^ (b + w) * 799;
            p[0] = Integer.rotateLeft(b, sh);
            p[1] = Integer.highestOneBit(idx) ^ w;
            p[2] = a ^ seed;
            p[3] = seed + a;
            int j = 0;
            while (j < 4) {
                w ^= (p[j] + b) * 215 - (b ^ a);
                j++;
            }
            int q = a - ((a + b) * 901 + (w & 0x23a ^ (w | w)));
            c = q ^ b;
            a = q & 0x3a6 ^ (seed | q);
            // The high half is (rotateLeft(c, 11) + b) ^ a, and the low half is c without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL));
            i++;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same position. u and v carry between
     * elements, so each output also depends on the inputs before it.
     */
    public int[] transformInts(int[] src) {
        int v = seed;
        Integer.reverse(v);
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        int u = 317024784;
        int i = 0;
        while (i < len) {
            int n = src[i];
            int sh = n & 31;
            int p = v << (v & 31) ^ Integer.rotateRight(v, sh);
            int q = v + ((v << sh) - (Integer.reverseBytes(n) ^ v));
            int w = u + n;
            int r;
            // A signed comparison of w * 479 with q, where the product may wrap.
            if (w * 479 <= q) {
                r = p + w;
                int rl = Integer.rotateLeft(q, sh);
                u = Integer.rotateLeft(q, u & 31) ^ rl;
            } else {
                r = p ^ p >>> (q & 31);
            }
            int m = r + q * q;
            int z = q + (Integer.reverseBytes(q) ^ q);
            u ^= u - n;
            int y = z + (z ^ seed ^ (z ^ m));
            v = y + ((seed + m) * 765 ^ y - y);
            // Parsed as (rotateLeft(u, 15) - m) ^ v.
            out[i] = Integer.rotateLeft(u, 15) - m ^ v;
            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order. A piece closes after a character when bits
     * 1 and 2 of the mix are both clear. The pieces join back into that prefix, and none is empty.
     */
    public List<String> splitChunksAlt(String s) {
        int v = seed;
        Integer.reverse(v);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        int t = 317024982;
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            int w = t + t;
            int q = (v + w) * 607 ^ (Integer.highestOneBit(ch) ^ w);
            int m = q ^ (t >> (q & 31)) - (seed ^ t);
            v = m + (m + ch - (w ^ m));
            int r;
            // Compares w ^ t with the character code. When they differ, w and r are derived from t
            // and v; otherwise r comes from t and ch alone.
            if ((w ^ t) != ch) {
                w += (t << (v & 31)) - (Integer.bitCount(t) ^ w);
                r = w + w + t * v;
            } else {
                r = (t | ch) ^ t & 0x3ab;
            }
            t ^= r;
            curr = curr.append(ch);
            int mix = Integer.rotateLeft(t, 13) - w ^ v;
            // Example: mix = 9 (binary 1001) closes a piece; mix = 4 does not.
            if ((mix & 6) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
            i++;
        }
        if (curr.length() > 0) out.add(curr.toString());
        return out;
    }

    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        Integer.reverse(a);
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list and n above 64 gives 64 entries. For n = 3 the entries
        // are computed for idx 2, 1, 0 in that order.
        int len = Math.min(64, Math.max(0, n));
        int c = 317025297;
        int i = 0;
        while (i < len) {
            int idx = len - 1 - i;
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) {
            }
            int z = c ^ c;
            int rr = Integer.rotateRight(z, idx & 31);
            c = z - z - (Integer.reverse(idx) ^ rr);
            int w = z - z * z;
            a = rr - ((w >> (rr & 31)) + ((w | w) ^ w & 0x30f));
            // The high half is a ^ (rotateLeft(c, 25) - w), and the low half is c masked against
            // sign extension.
            out.add(Long.valueOf((long) (a ^ Integer.rotateLeft(c, 25) - w) << 32 ^ c & 0xffffffffL));
            i++;
        }
        return out;
    }

    /**
     * Derives one int from each of the first 32 values, with state carried between elements. It
     * then sorts those derived ints, not the inputs, ascending or descending. The returned array
     * has the capped length, and values is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int vv = seed;
        int tt = Integer.bitCount(vv) ^ 0x12e56bd0;
        int uu = 317025232;
        int ln = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[ln];
        int i = 0;
        while (i < ln) {
            int x = values[i];
            int w = tt + vv * uu;
            // mode is 0 to 3, from the low two bits of (vv | uu) ^ (vv & 0x2ef).
            int mode = ((vv | uu) ^ vv & 0x2ef) & 3;
            if (mode == 0) {
                uu += (uu + w) * 553 ^ Integer.rotateLeft(w, w & 31);
            } else if (mode == 1) {
                uu -= (vv + w) * 79 ^ uu >> (seed & 31);
            } else if (mode == 2) {
                w += Integer.rotateRight(uu, w & 31);
            } else if (mode == 3) {
                w -= uu ^ x;
            }
            tt = uu & 0x20 ^ (uu | w);
            int q = tt + tt;
            uu += uu ^ uu;
            vv = q + ((tt | seed) ^ tt & 0x3cf) - ((x + uu) * 261 ^ seed * tt);
            out[i] = Integer.rotateLeft(uu, 12) + tt ^ vv;
            i++;
        }
        // selection sort, largest first when descending
        int a = 0;
        while (a < ln) {
            int best = a;
            int b = a + 1;
            while (b < ln) {
                // Example, ascending: [3, 1, 2] takes 1 for slot 0, then 2 for slot 1, giving [1,
                // 2, 3]. Descending picks the largest remaining value each pass.
                if (descending ? out[b] > out[best] : out[b] < out[best]) {
                    best = b;
                }
                b++;
            }
            // The swap also runs when best equals a, which leaves the array unchanged.
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 elements at which rotateLeft(c, 2) ^ a ^ b
     * equals target, or -1. The element value enters only through the shift in the a update, and
     * a, b and c carry between positions.
     */
    public int findLastIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x12e56a70;
        int c = 317024880;
        int ln = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        int i = 0;
        while (i < ln) {
            int v = arr[i];
            int w = b + b;
            c = c * b ^ w;
            int j = 0;
            // Three rounds with j = 0, 1 and 2. Each xors w into c and c + j into a.
            while (j < 3) {
                c ^= w;
                a ^= c + j;
                j++;
            }
            b -= ((b | b) ^ b & 0x2c3) - seed * c;
            a -= (b >> (v & 31)) + (Integer.highestOneBit(b) ^ c);
            if ((Integer.rotateLeft(c, 2) ^ a ^ b) == target) {
                last = i;
            }
            i++;
        }
        return last;
    }

    /**
     * Gcd-based pair hash. k2 and r2 are derived from a, h and a bit count, and a four-round loop
     * recomputes k and adjusts k2. m, p and s then feed the Euclid operands and the final mix.
     */
    public long gcdHashQuint(int a, int b) {
        int h = a ^ b ^ seed;
        int k = 317025317;
        int r = Integer.bitCount(h) ^ 0x12e56c25;
        int k2 = r - (317025317 << (a & 31) ^ r * 317025317);
        // k2 ^ k2 is zero, so r2 is h minus the constant.
        int r2 = h - (k2 ^ k2 ^ 0xdbe13d59);
        int j = 0;
        // k is recomputed from r2 and k2 each round, so only the last round's value survives,
        // while k2 changes every round.
        while (j < 4) {
            k = (Integer.highestOneBit(seed) ^ r2) + (Integer.reverseBytes(r2) ^ k2);
            k2 -= Integer.lowestOneBit(j) ^ k2;
            j++;
        }
        int m = k ^ (Integer.bitCount(k) ^ k);
        int p = r2 - (((m | seed) ^ m & 0x36c) + ((seed | k2) ^ k2 & 0xc1));
        int s = p ^ (Integer.bitCount(k2) ^ p) - (Integer.reverseBytes(p) ^ p);
        // Both operands are at least 1. The gcd is then xored with s, rotateLeft(m, 7) and k2.
        long xx = Math.abs((long)a) + (s & 0xff) + 1L;
        long yy = Math.abs((long)b) + (m & 0xff) + 1L;
        while (yy != 0) {
            long tt = xx % yy;
            xx = yy;
            yy = tt;
        }
        return xx ^ (s ^ Integer.rotateLeft(m, 7) ^ k2);
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|t| + 1) with m in 0 to 127. Signs are
     * kept, and zero, infinity and NaN come out as zero, infinity and NaN.
     */
    public double[] scaleDoublesAlt(double[] src) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56a96;
        int u = 317024918;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            double d = src[i];
            // Four words from u, v, the value's low bits, seed and t. Each rotates u by a
            // different amount in the loop below.
            int[] k = new int[4];
            int bits = (int) Double.doubleToLongBits(d);
            k[0] = u - v;
            k[1] = v >> (bits & 31);
            k[2] = seed + t;
            k[3] = v ^ v;
            int j = 0;
            while (j < 4) {
                u = Integer.rotateRight(v, u & 31) - Integer.rotateLeft(u, k[j] & 31);
                j++;
            }
            int w = t - (bits + t) * 993;
            u = w + w;
            // Multiplication binds before &, so mode is the low two bits of (w + u) * 35, which is
            // 0 to 3.
            int mode = (w + u) * 35 & 3;
            int r;
            if (mode == 0) {
                r = w + (Integer.rotateRight(w, u & 31) - (w + v) * 341);
            } else if (mode == 1) {
                r = w - seed * w;
            } else if (mode == 2) {
                r = v + v;
            } else if (mode == 3) {
                r = w - (seed ^ u);
            } else {
                r = w ^ Integer.reverse(u);
            }
            t = (r | u) ^ u & 0x251;
            // Dividing by |t| + 1 in double keeps the denominator at least 1 even for t =
            // Integer.MIN_VALUE.
            out[i] = d * (((Integer.rotateLeft(u, 23) + t ^ v) & 0x7f) + 1.0) / (Math.abs((double)t) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read last to first, into buckets 0 to 3 of a TreeMap, so buckets
     * iterate in ascending order. Each stored entry is the value xored with the current t, and t,
     * u and v carry from one value to the next.
     */
    public Map<Integer, List<Integer>> groupTree(int[] vals) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56d00;
        int u = 317025536;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int val = vals[n - 1 - i];
            int sh = u & 31;
            int w = t - (t >>> sh);
            t = (w ^ seed) + (w >> sh);
            v = (v ^ Integer.reverseBytes(seed)) + (u - t);
            int j = 4;
            // Four rounds, with j running from 4 down to 1.
            do {
                if (((u | v) ^ u & 0x1a8) >= t) {
                    t = v ^ t;
                } else {
                    u ^= Integer.rotateLeft(t, t & 31) + v * u;
                }
            } while (--j > 0);
            // The sign bit is cleared before % 4, so b is 0 to 3. For example, a mix of -1 gives
            // 2147483647 % 4 = 3.
            int b = ((Integer.rotateLeft(u, 15) - t ^ v) & 0x7fffffff) % 4;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(b, list);
            }
            list.add(val ^ t);
            i++;
        }
        return map;
    }

    /**
     * Counts labels of trimmed text plus a five-bit hex suffix for the first 32 strings. The
     * suffix comes from t, u and w, which mix each string's hashCode with state from earlier
     * strings.
     */
    public Map<String, Integer> countTrimmedAlt(String[] arr) {
        int t = Integer.reverseBytes(seed) ^ 0x12e56afb;
        int u = 317025019;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            Integer.lowestOneBit(t);
            int w = (t ^ h) + (t + seed);
            // mode is taken from t rotated by seed's low five bits, so it is 0 to 3.
            int mode = Integer.rotateRight(t, seed & 31) & 3;
            if (mode == 0) {
                w += (u | u) ^ u & 0x248;
            } else if (mode == 1) {
                t += w - u + seed * t;
            } else if (mode == 2) {
                t ^= t * t;
            } else {
                t -= seed + u ^ (t + t) * 339;
            }
            int k = 0;
            // Each of the three rounds sets u to t + w, so the loop leaves u = t + w.
            while (k < 3) {
                Integer.highestOneBit(h);
                u = t + w;
                k++;
            }
            t += t ^ u;
            String label = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 27) ^ w ^ t) & 0x1f);
            Integer c = map.get(label);
            // A repeated label adds one, and the LinkedHashMap keeps first-seen order.
            map.put(label, (c == null) ? 1 : c + 1);
            i++;
        }
        return map;
    }

    /**
     * Produces min(64, n) packed longs, none for negative n, carrying v, t and u across entries.
     * The loop index i enters through t and, in one branch, through u.
     */
    public List<Long> longSequenceAlt(int n) {
        int v = seed ^ n;
        int t = Integer.reverse(v) ^ 0x12e56b7b;
        int u = 317025147;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < len) {
            int k = 0;
            while (k < 4) {
                // v - (v - t) equals t under wrapping arithmetic, so w is t in every round.
                int w = v - (v - t);
                v = w ^ (Integer.rotateLeft(w, t & 31) ^ t * t);
                k++;
            }
            int p = u ^ Integer.rotateLeft(v, seed & 31);
            int q = p | v;
            u = p - ((p & 0x220 ^ q) - (q ^ p & 0x27f));
            // The arithmetic shift of t is compared with exactly 17.
            if (t >> (u & 31) != 17) {
                v -= (Integer.bitCount(u) ^ v) - (v ^ t);
                t += (t + t) * 887 ^ t - v;
            } else {
                u ^= u ^ i ^ Integer.rotateRight(t, seed & 31);
            }
            t += t - i;
            // The high half is (rotateLeft(u, 6) - t) ^ v, and the low half is u without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 6) - t ^ v) << 32 ^ u & 0xffffffffL));
            i++;
        }
        return out;
    }

    /**
     * Single-pass mix of x. u comes from a constant and its rotation by v's low bits, and t comes
     * from seed and u. The result xors v with a rotated combination of u, t and v.
     */
    public int mixRoundThird(int x) {
        int v = x ^ seed;
        Integer.reverse(v);
        int u = 317024706 - Integer.rotateLeft(317024706, v & 31);
        int t = (seed | u) ^ u & 0xb7;
        return v ^ Integer.rotateLeft((u ^ (u - u ^ u + u)) + t - (v - t), 19) - t;
    }

    /**
     * Counts labels for the first 32 strings. The hex suffix comes only from seed and the states
     * u, v and w, which evolve per position and not from the string. Strings at the same position
     * therefore get the same suffix whatever their content, and equal labels are counted together.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int v = seed;
        Integer.reverse(v);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int u = 317025351;
        int i = 0;
        while (i < n) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int w = u + seed;
            // A signed test that depends on whether seed + u exceeds u, including when the sum
            // wraps.
            if (seed + u > u) {
                v -= v << (w & 31);
            } else {
                w -= u ^ v;
            }
            u = (w + v) * 461;
            v = v - ((Integer.highestOneBit(w) ^ u) + ((u | v) ^ u & 0x2d4))
                    + ((seed | u) ^ u & 0x133 ^ ((w | u) ^ w & 0x87));
            // Example: " x " with suffix value 5 becomes "x5", and a null entry gives just the
            // suffix.
            String label = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 21) - w ^ v) & 0x1f);
            Integer c = map.get(label);
            map.put(label, (c == null) ? 1 : c + 1);
            i++;
        }
        return map;
    }

    /**
     * Folds the first 32 longs, in forward order, into one packed long. Each long enters through
     * hi, the xor of its two 32-bit halves.
     */
    public long foldLongsAlt(long[] src) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56cd6;
        int u = 317025494;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int i = 0;
        while (i < len) {
            long acc = src[i];
            int hi = (int) (acc ^ acc >>> 32);
            t = (t + u) * 775 - (u ^ v);
            int w = v - (u + t);
            int a = 0;
            // Four rounds, each subtracting from u a term built from seed, t and w.
            while (a < 4) {
                u -= ((seed | t) ^ t & 0x36d) - (w + t);
                a++;
            }
            v = w ^ Integer.lowestOneBit(hi) ^ (hi + t) * 817;
            i++;
        }
        long tmp = (long) (Integer.rotateLeft(u, 19) + t ^ v) << 32;
        // The low half is u, masked against sign extension. An empty or null array packs the
        // starting state.
        return tmp ^ (u & 0xffffffffL);
    }

    /**
     * Derives one int per input, for the first 32, with carried state, then selection-sorts the
     * derived values ascending or descending. The inputs themselves are not returned.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int vv = seed;
        int t = Integer.reverseBytes(vv) ^ 0x12e56a91;
        int u = 317024913;
        int ln = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[ln];
        int i = 0;
        while (i < ln) {
            int x = values[i];
            int w = u - (Integer.rotateLeft(t, vv & 31) - (u + t));
            int k = 1;
            // Runs once with k tested at 1, so k is 0 inside the body and highestOneBit(k) is 0.
            while (k-- > 0) {
                vv += (w + vv) * 765 ^ t + x;
                w -= (Integer.highestOneBit(k) ^ vv) - (w + w) * 207;
            }
            // t -= x * t sets t to t * (1 - x) in wrapping arithmetic, so x = 1 makes t zero.
            t -= x * t;
            u = w - (t >>> (seed & 31));
            out[i] = Integer.rotateLeft(u, 15) + t ^ vv;
            i++;
        }
        int a = 0;
        while (a < ln) {
            int best = a;
            int b = a + 1;
            while (b < ln) {
                // Strict comparisons keep the earliest extreme as best among equal values.
                if (descending ? out[b] > out[best] : out[b] < out[best]) {
                    best = b;
                }
                b++;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Derives one int per input and sorts them, as sortIntsAlt does, but with a different
     * derivation. The low two bits of vv * tt select one of four updates before tt and vv are
     * rebuilt.
     */
    public int[] sortIntsThird(int[] values, boolean descending) {
        int vv = seed;
        int tt = Integer.bitCount(vv) ^ 0x12e56bb4;
        int uu = 317025204;
        int ln = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[ln];
        int i = 0;
        while (i < ln) {
            int x = values[i];
            int mode = vv * tt & 3;
            if (mode == 0) {
                vv ^= (Integer.reverse(x) ^ uu) + ((tt | uu) ^ tt & 0x2a2);
            } else if (mode == 1) {
                tt -= Integer.reverseBytes(vv) ^ vv;
            } else if (mode == 2) {
                vv = Integer.rotateLeft(tt, seed & 31) - seed * tt;
            } else {
                uu ^= seed ^ uu ^ tt + tt;
            }
            int w = tt + (uu + tt) * 939;
            int q = (vv + uu) * 479;
            tt = w + (q + w) * 171;
            Integer.reverse(uu);
            int k = 0;
            // Two rounds, each subtracting uu rotated by its own low five bits from tt.
            while (k < 2) {
                tt -= Integer.rotateLeft(uu, uu & 31);
                k++;
            }
            vv = q - (Integer.rotateRight(tt, seed & 31) + (tt >>> (q & 31)));
            out[i] = Integer.rotateLeft(uu, 14) ^ vv ^ tt;
            i++;
        }
        int a = 0;
        while (a < ln) {
            int best = a;
            int b = a + 1;
            while (b < ln) {
                // Selection sort: after pass a, out[a] holds the a-th smallest value, or the a-th
                // largest when descending.
                if (descending ? out[b] > out[best] : out[b] < out[best]) {
                    best = b;
                }
                b++;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Gcd-based pair hash. k starts as -a, and the low two bits of (seed + r) * 763 choose one
     * adjustment. w, m and p are derived before two rounds refine w.
     */
    public long gcdHashSextet(int a, int b) {
        int h = a ^ b ^ seed;
        int r = (Integer.reverseBytes(h) ^ 0x12e56a1e);
        int k = 317024798;
        // k - (k + a) is -a under wrapping arithmetic, so the constant cancels. a =
        // Integer.MIN_VALUE gives itself.
        k = (k - (k + a));
        int s = (seed + r) * 763 & 3;
        if (s == 0) {
            h -= (Integer.reverseBytes(k) ^ h) - (r ^ h);
        } else if (s == 1) {
            k ^= h * a;
        } else if (s == 2) {
            h += Integer.rotateRight(h, r & 31) ^ (seed ^ r);
        } else if (s == 3) {
            r -= k;
        } else {
            h -= r + h;
        }
        int w = h ^ (h + k) * 93 - (h ^ k);
        int m = r - w * r;
        int p = k ^ w - k;
        Integer.rotateLeft(p, seed & 31);
        int i = 0;
        while (i < 2) {
            w -= Integer.reverseBytes(w) ^ m ^ w << (seed & 31);
            i++;
        }
        // Both operands are at least 1, so the loop yields a positive divisor.
        long x = Math.abs((long)a) + (w & 0xff) + 1L;
        long y = Math.abs((long)b) + (p & 0xff) + 1L;
        while (y != 0) {
            long tt = x % y;
            x = y;
            y = tt;
        }
        // Parsed as x ^ (w ^ (rotateLeft(p, 15) - m)).
        return x ^ (w ^ Integer.rotateLeft(p, 15) - m);
    }

    /**
     * Encodes the first 64 characters, in forward order, into an equal-length string of characters
     * between ' ' and '_'. z starts at zero for each character and becomes non-zero only on the
     * else branch of the signed test.
     */
    public String encodeCharsAlt(String input) {
        int t = Integer.reverseBytes(seed) ^ 0x12e56c83;
        int u = 317025411;
        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder outp = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            int w = t - (t >>> (t & 31) ^ (u + seed) * 49);
            int z = w - w;
            if (((seed | w) ^ w & 0x1f9) >= u) {
                w = (w + u) * 759;
                u += z + ch;
            } else {
                z ^= u * w + (w + ch) * 197;
            }
            int k = 3;
            // Three rounds. Each also resets w to z ^ (z & 0x20c), so w after the loop depends
            // only on z.
            while (k-- > 0) {
                u ^= (seed + z) * 91 - (z - ch);
                w = (z | z) ^ z & 0x20c;
            }
            int q = Integer.lowestOneBit(ch) ^ u;
            u -= q ^ u << (seed & 31);
            t = w - ((u + ch) * 805 - (w + w) * 301) - ((seed + u) * 785 - (z << (ch & 31)));
            // Parsed as ((rotateLeft(u, 7) + t) ^ z) & 0x3f.
            int code = (Integer.rotateLeft(u, 7) + t ^ z) & 0x3f;
            char out = (char)(code + 32);
            outp.append(out);
            i++;
        }
        return outp.toString();
    }

    /**
     * Derives one int per input with carried state and returns them selection-sorted. The
     * three-round loop shifts vv by the input's low five bits.
     */
    public int[] sortIntsFourth(int[] values, boolean descending) {
        int vv = seed;
        int tt = Integer.reverseBytes(vv) ^ 0x12e56a69;
        int uu = 317024873;
        int ln = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[ln];
        int i = 0;
        while (i < ln) {
            int x = values[i];
            int k = 3;
            int sh;
            do {
                // sh is the same in all three rounds and is reused below for uu >>> sh.
                sh = x & 31;
                vv += tt * uu - (vv << sh);
                uu -= uu + vv - (tt + uu) * 637;
            } while (--k > 0);
            int w = tt - (tt - seed ^ (Integer.reverse(vv) ^ uu));
            vv -= vv ^ vv;
            int q = w - ((uu >>> sh) + Integer.rotateRight(uu, w & 31));
            Integer.rotateRight(vv, seed & 31);
            int j = 0;
            // Two rounds of uu = (uu & 0x227) ^ (seed | uu).
            while (j < 2) {
                uu = uu & 0x227 ^ (seed | uu);
                j++;
            }
            tt = q - ((q | uu) ^ q & 0x23e ^ seed + vv);
            out[i] = Integer.rotateLeft(uu, 18) + tt ^ vv;
            i++;
        }
        int a = 0;
        while (a < ln) {
            int best = a;
            int b = a + 1;
            while (b < ln) {
                if (descending ? out[b] > out[best] : out[b] < out[best]) {
                    best = b;
                }
                b++;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, into tokens. A token ends after a
     * character when bits 0 and 2 of the mix are both clear. The tokens join to that reversed
     * text, and none is empty.
     */
    public String[] splitTokensAlt(String s) {
        int t = Integer.bitCount(seed) ^ 0x12e56b40;
        int u = 317025088;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = str.charAt(len - 1 - i);
            int w = (u ^ u + c - (Integer.reverse(seed) ^ t)) + (Integer.lowestOneBit(seed) ^ t);
            int q = w + ((Integer.reverse(w) ^ w) - (w & 0x26f ^ w));
            u = q - (seed * t ^ (Integer.reverse(q) ^ q));
            int z = t - t ^ (u ^ seed);
            t = t ^ c ^ u - c;
            // A signed test: t - c below 16 includes every negative difference.
            if (t - c < 16) {
                u += Integer.rotateRight(t, seed & 31) - (u >>> (t & 31));
                z = z - z ^ Integer.rotateLeft(u, u & 31);
            } else {
                t += Integer.rotateRight(t, u & 31);
            }
            curr = curr.append(c);
            int mix = Integer.rotateLeft(u, 27) ^ z ^ t;
            // Example: mix = 2 (binary 010) ends a token; mix = 4 does not.
            if ((mix & 5) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
            i++;
        }
        if (curr.length() > 0) out.add(curr.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output byte for each of the first 32 input positions, starting from seedVal
     * xored with seed. h, t and u evolve from position to position.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x12e56ca1;
        int u = 317025441;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = data[i];
            int sh = t & 31;
            int w = u + Integer.rotateLeft(h, sh);
            int j = 0;
            // Two rounds, with sh fixed for both as t's low five bits.
            while (j < 2) {
                w += (t >>> sh) + (w - t);
                j++;
            }
            u = w ^ (Integer.reverseBytes(seed) ^ t) + (t - w);
            h = (Integer.bitCount(t) ^ u) + seed * t + (h - seed - (h - seed));
            // The cast keeps the low eight bits, so a mix of 0x1ff becomes the byte -1.
            out[i] = (byte) (Integer.rotateLeft(u, 26) + t ^ h);
            i++;
        }
        return out;
    }

    /**
     * Produces min(64, n) packed longs, none for negative n. idx runs down from len - 1 to 0 and
     * supplies both a comparison bound and the final rotation amount.
     */
    public List<Long> longSequenceThird(int n) {
        int v = seed ^ n;
        int t = Integer.reverse(v) ^ 0x12e56a67;
        int u = 317024871;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < len) {
            int idx = len - 1 - i;
            int w;
            // A signed comparison with idx, so negative left-hand values take the else branch.
            if (((v | u) ^ v & 0x325) >= idx) {
                v ^= Integer.reverseBytes(seed);
                w = ((v | t) ^ v & 0x2a8) + Integer.rotateRight(u, u & 31);
            } else {
                w = Integer.reverseBytes(t) ^ t ^ u;
            }
            u = v - idx + (seed ^ v) ^ w;
            int k = 4;
            // Four rounds with k = 3, 2, 1 and 0 inside the body, each adding k to u.
            while (k-- > 0) {
                v -= (Integer.highestOneBit(seed) ^ u) + Integer.rotateRight(u, u & 31);
                u += k;
            }
            v = Integer.rotateLeft(v ^ Integer.lowestOneBit(v) ^ Integer.rotateLeft(u, t & 31), idx & 31)
                    - (t << (seed & 31));
            // The high half is rotateLeft(u, 18) ^ v ^ t, and the low half is u without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 18) ^ v ^ t) << 32 ^ u & 0xffffffffL));
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|t| + 1), with m in 0 to 127. The low 32
     * bits of each value's bit pattern drive u and t, and signs and zeros are preserved.
     */
    public double[] scaleDoublesThird(double[] src) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56caf;
        int u = 317025455;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            double d = src[i];
            int bits = (int) Double.doubleToLongBits(d);
            int w = v ^ ((t | v) ^ t & 0xb3) - (Integer.bitCount(v) ^ v);
            u -= u ^ bits;
            v = w - (t ^ w);
            Integer.bitCount(t);
            Integer.bitCount(v);
            int k = 0;
            // Three rounds, each subtracting t rotated by u's low bits from u.
            while (k < 3) {
                u -= Integer.rotateRight(t, u & 31);
                k++;
            }
            // Parsed as (((t ^ (...)) + bits) * 417) ^ (v << (bits & 31)).
            t = ((t ^ (t << (u & 31) ^ u - t)) + bits) * 417 ^ v << (bits & 31);
            out[i] = d * (((Integer.rotateLeft(u, 21) - t ^ v) & 0x7f) + 1.0) / (Math.abs((double)t) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|t| + 1), with u, t and v updated once per
     * position.
     */
    public double[] scaleDoublesFourth(double[] src) {
        int v = seed;
        int t = Integer.reverseBytes(v) ^ 0x12e56c2d;
        int u = 317025325;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            double d = src[i];
            Double.doubleToLongBits(d);
            u ^= seed + u;
            int k = 2;
            // Two rounds, each adding v rotated by u's low bits to t and multiplying by u.
            while (k-- > 0) {
                t = (t + Integer.rotateLeft(v, u & 31)) * u;
            }
            int w = seed * t;
            int q = u * u;
            int p = t + (w ^ q);
            t = p + (u * p + q);
            // Example: d = -3.0, low seven bits 1 and t = 5 give -3.0 * 2 / 6 = -1.0.
            out[i] = d * (((Integer.rotateLeft(u, 1) + t ^ v) & 0x7f) + 1.0) / (Math.abs((double)t) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scatters the first 64 characters over 13 counters. Each character adds 1 to 4, taken from
     * t's low two bits, to the counter chosen by a mix, so the counters sum to between len and 4 *
     * len, and an empty string leaves all zeros.
     */
    public int[] charHistogram(String s) {
        int v = seed;
        int t = Integer.bitCount(v) ^ 0x12e569c7;
        int u = 317024711;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[13];
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            t ^= u + ch;
            int w;
            if ((t ^ t) == 14) {
                u -= v * v + t * t;
                w = t - u ^ u * t;
            } else {
                w = ch + t ^ u - v;
            }
            int q = u - w;
            u = (q ^ q + q - Integer.rotateLeft(v, q & 31)) - (seed + t) * 25;
            // The sign bit is cleared before % 13, so idx is 0 to 12. For example, a mix of -1
            // gives 2147483647 % 13 = 10.
            int idx = ((Integer.rotateLeft(u, 16) - t ^ v) & 0x7fffffff) % 13;
            // (t & 3) + 1 is 1 to 4, so t = 6 adds 3.
            counts[idx] += (t & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * As in prefixHashes, out[i] is the wrapping sum of the packed words for elements 0 to i, with
     * at most 32 entries.
     */
    public long[] prefixHashesThird(int[] arr) {
        int v = seed;
        int t = Integer.reverse(v) ^ 0x12e56a46;
        int u = 317024838;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        int i = 0;
        while (i < len) {
            int x0 = arr[i];
            int w = v - (Integer.bitCount(u) ^ u);
            int j = 0;
            // Two rounds, each setting w from t and u and adding 69 times t + u to u.
            while (j < 2) {
                int q = t + u;
                w = q - (u - seed);
                u += q * 69;
                j++;
            }
            v = w ^ (w ^ u) - (t >>> (u & 31));
            t -= seed + v;
            int k = 2;
            // Two rounds. The signed test on reverse(v) ^ v picks whether u or t changes.
            while (k-- > 0) {
                if ((Integer.reverse(v) ^ v) > v) {
                    u ^= (v + u) * 163;
                } else {
                    t ^= Integer.highestOneBit(v);
                }
            }
            // The high half is (rotateLeft(u, 3) - t) ^ v, and the low half is u without sign
            // extension.
            acc += (long) (Integer.rotateLeft(u, 3) - t ^ v) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }
}
