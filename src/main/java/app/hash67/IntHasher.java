/*
 * Derives deterministic int, long, byte, double, string and collection results by mixing each
 * input with the public seed field. Each method keeps its mixing state in locals and no method
 * writes seed, so apart from deriveValue, which also calls a separately built hashing12.IntHasher,
 * a result depends only on the arguments and the seed at call time, and calls can come in any
 * order. Inputs are bounded first: null arrays, strings and maps give empty results, arrays are
 * cut to 32 elements, matrices to 16 rows by 16 columns, and strings to 64 chars. Requested counts
 * are clamped to 0..64. Many methods finish by packing a mixed 32-bit word into the high half of a
 * long and the h word, zero-extended, into the low half.
 */
package app.hash67;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays, keyed by {@link #seed}.
 * Array and string inputs are truncated to a fixed maximum length.
 */
public final class IntHasher {

    /**
     * Public and mutable: methods read it at call time, so assigning a new value changes every
     * later result but not results already returned.
     */
    public int seed = 948382;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public IntHasher() {
        salt = 303970185L;
    }

    /**
     * Returns min(64, max(0, input)) packed longs, so a negative input gives an empty list and
     * input 100 gives 64 entries. Input also feeds x through seed ^ input, so the requested length
     * and the generated values are tied together.
     */
    public List<Long> mixLongs(int input) {
        int x = seed ^ input;
        int bits = Integer.bitCount(x);
        int h = 303970830;
        int y = bits ^ 0x121e3a0e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, input));
        for (int i = 0; i < n; i++) {
            int m = h << (h & 0x1f) ^ (y + h) * 967;
            int u = y - (Integer.rotateLeft(m, seed & 0x1f) - (y + m));
            int t = u + (u << (x & 0x1f));
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateLeft(t, t & 0x1f);
                x = x & 0xbc ^ (x | x);
            }
            Integer.highestOneBit(seed);
            Integer.rotateLeft(t, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                t = (seed | x) ^ x & 0x3ab;
            }
            h = m ^ (t ^ Integer.bitCount(m));
            y = x * x;
            // The int expression is widened and shifted into the high 32 bits, and h & 0xffffffffL
            // zero-extends h into the low 32 bits. For example, h = -1 contributes
            // 0x00000000ffffffff rather than a sign-extended all-ones long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 26) ^ x ^ y) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32, in input order. Each output also depends on every
     * earlier element, because x, y and h carry over from one iteration to the next.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970621;
        int y = reversed ^ 0x121e393d;
        // A null array counts as empty and longer arrays are cut to 32, so out.length is always
        // between 0 and 32.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h - x - (h >> (y & 0x1f)) + x;
            int t = h * x - x * m;
            y = m << (x & 0x1f) ^ ((seed | t) ^ t & 0x22b) ^ m;
            h = t - (Integer.lowestOneBit(v) ^ t);
            x ^= x - y - ((x | x) ^ x & 0x1d1);
            out[i] = Integer.rotateLeft(h, 22) - y ^ x;
        }
        return out;
    }

    /**
     * Returns one int per element, up to 32, each computed from x, y and h carried over from the
     * previous iteration.
     */
    public int[] foldInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970998;
        int y = reversed ^ 0x121e3ab6;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = x - ((x | h) ^ x & 0x15b);
            h = y + m ^ (Integer.highestOneBit(m) ^ m) + (h >> (m & 0x1f));
            // shift is taken once from the new h and reused for both the left shift into t and the
            // rotate in the else branch, so both use the same amount.
            int shift = h & 0x1f;
            int t = m << shift;
            y -= ((h | y) ^ h & 0x110) + t;
            // When m is 0 both sides are 0, so the else branch runs. Most other m values make the
            // products differ and take the first branch.
            if ((m + m) * 755 != m) {
                x = m - (t + (m ^ h));
                h ^= ((y | h) ^ y & 0x282) - seed * x;
            } else {
                x = m + (Integer.rotateRight(y, shift) - (h + h) * 601);
            }
            out[i] = Integer.rotateLeft(h, 29) + y ^ x;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one packed long. An empty or null array skips the loop and returns
     * the packing of the starting x, y and h.
     */
    public long foldLongs(long[] longs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970314;
        int y = reversed ^ 0x121e380a;
        int len = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[i];
            int m = x + (((x | y) ^ x & 0x311) - x * h);
            // l ^ l >>> 32 folds the high half onto the low half before the int cast, so both
            // halves reach t. For example, l = 1L << 32 folds to 1.
            int t = m + (Integer.highestOneBit((int) (l ^ l >>> 32)) ^ m);
            y = t * t + (y ^ m);
            int k = 2;
            // The do-while runs with k = 2 and then k = 1, two passes. On each pass, comparing h
            // >>> k with k decides whether t or h is updated.
            do {
                if (h >>> (k & 0x1f) <= k) {
                    t = (t + y) * 397 ^ (h ^ h);
                } else {
                    h += Integer.rotateLeft(y, seed & 0x1f) + ((h | y) ^ h & 0x31a);
                }
            } while (--k > 0);
            // Holds except for values whose square wraps to 4, such as 2 and -2, which take the
            // rotate-only path.
            if (h * h != 4) {
                int r = Integer.reverse(h) ^ h;
                x = t ^ (r ^ h * seed);
                y = seed * h;
            } else {
                x = t + Integer.rotateRight(t, t & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 15) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Argument order matters: x mixes a and b symmetrically, but a alone also feeds h, the branch
     * test, a rotate amount and the final term. So combinePair(a, b) and combinePair(b, a)
     * generally differ.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x121e3b07;
        int h = 303971079 + ((seed + 303971079) * 305 ^ y + a);
        int k = x ^ ((x | h) ^ x & 0x1f2) + (Integer.highestOneBit(x) ^ x);
        if (h * a >= k) {
            int d = (y ^ Integer.reverse(a)) - (h + k);
            y = Integer.rotateRight(d, a & 0x1f) - (d ^ d);
        } else {
            h ^= (h << (a & 0x1f)) + ((seed | k) ^ k & 0x10c);
        }
        int m = k ^ Integer.rotateRight(y, seed & 0x1f) + (Integer.bitCount(seed) ^ y);
        // The branch test is re-evaluated on each of the three rounds, so h and m values updated
        // in one round steer the next.
        for (int r = 0; r < 3; r++) {
            if ((h ^ h) < h) {
                y += h + y + (Integer.bitCount(a) ^ h);
            } else {
                m -= h ^ m;
            }
        }
        int t = h - m * a;
        return Integer.rotateLeft(t + ((a + m) * 605 - (seed ^ t)), 1) + y ^ m;
    }

    public int scrambleValue(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x121e390a;
        int m = y ^ (y + value) * 915 + (y >>> (seed & 0x1f));
        int h = 303970570 - Integer.rotateLeft(x, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            x += h - seed + (m >>> (seed & 0x1f));
            m -= x - x - (m >> (x & 0x1f));
        }
        // sel keeps only the low two bits, so it is 0..3. For example, m = 6 gives (6 ^ (6 &
        // 0xf4)) & 3 = (6 ^ 4) & 3 = 2.
        int sel = ((m | m) ^ m & 0xf4) & 3;
        if (sel == 0) {
            h ^= (value + h) * 137 ^ (Integer.reverseBytes(m) ^ x);
        } else if (sel == 1) {
            x = Integer.rotateLeft(h, x & 0x1f);
        } else if (sel == 2) {
            h -= m ^ x;
        } else if (sel == 3) {
            x ^= m - x;
        } else {
            x -= Integer.rotateRight(x, x & 0x1f);
        }
        int t = x - (h - seed);
        int u = Integer.bitCount(t) ^ h ^ h;
        return Integer.rotateLeft(u, 19) - (m - ((t + seed) * 75 - (m >>> (seed & 0x1f)))) ^ t;
    }

    /**
     * Counts up to 32 keys after rewriting each one to its trimmed text plus a hex suffix of 0 to
     * 1f from the mixed state. A null key contributes an empty stem.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970431;
        int y = reversed ^ 0x121e387f;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            // A null key hashes as 0, so no method is called on null here or when building the
            // stem.
            int hc = (k == null) ? 0 : k.hashCode();
            int m = h ^ ((x | h) ^ x & 0x18e) + (h >> (h & 0x1f));
            if (m - 1 >= y) {
                x += m >> (seed & 0x1f);
            } else {
                y = Integer.bitCount(x) ^ m;
            }
            h = hc * y - (y - x);
            x = h - x;
            for (int r = 3; r >= 0; r--) {
                if (h >> (y & 0x1f) > x) {
                    y ^= seed + x ^ (x + y) * 185;
                } else {
                    h ^= Integer.reverse(r) ^ x ^ Integer.rotateRight(x, h & 0x1f);
                }
            }
            // Masking with 0x1f leaves 0..31, so the suffix has one or two digits: 10 becomes "a"
            // and 31 becomes "1f". Because the length varies, stem "a" with suffix 17 and stem
            // "a1" with suffix 1 both give "a11" and share one count.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + y ^ x) & 0x1f);
            Integer old = counts.get(key);
            // LinkedHashMap keeps keys in the order each first appears. A repeated rewritten key
            // increments its existing count instead of adding an entry.
            counts.put(key, old == null ? Integer.valueOf(1) : Integer.valueOf(old.intValue() + 1));
        }
        return counts;
    }

    /**
     * Builds a new insertion-ordered map and only reads the input. The input's iteration order
     * sets both the output order and how the mixing state evolves, so the same entries in another
     * order get different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 303970984;
        int y = bits ^ 0x121e3aa8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, while a null prefix is treated as the empty string.
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a real
            // string. Values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            y += y ^ x;
            int m = h ^ x << (hk & 0x1f);
            int t = m ^ (y ^ y) + (Integer.lowestOneBit(x) ^ m);
            for (int k = 2; k > 0; k--) {
                x ^= (Integer.reverseBytes(seed) ^ y) < k ? y * x + Integer.rotateLeft(y, x & 0x1f)
                        : ((seed | x) ^ x & 0x254) - x * x;
            }
            int u = t - (t - y ^ x + t);
            h = u >>> (u & 0x1f);
            // The new key is prefix, then the original key, then the full int in hex (one to eight
            // digits). If two entries produce the same joined key, put keeps the later value.
            String joined = p + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ x ^ y);
            out.put(joined, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per element, not a reordering of the input. The element value v enters
     * the state only in the sel == 1 branch.
     */
    public int[] shuffleInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970417;
        int y = reversed ^ 0x121e3871;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rounds = 3;
            // Only the low two bits survive, giving 0..3 to pick one of the numbered branches.
            int sel = ((h | h) ^ h & 0x2c7) & 3;
            if (sel == 0) {
                h -= Integer.rotateLeft(x, y & 0x1f);
            } else if (sel == 1) {
                x -= (y << (y & 0x1f)) + (y ^ v);
            } else if (sel == 2) {
                h = Integer.bitCount(seed) ^ h ^ h;
            } else if (sel == 3) {
                x += (seed ^ h) + Integer.rotateLeft(x, h & 0x1f);
            } else {
                int r = Integer.rotateRight(h, h & 0x1f);
                x ^= Integer.highestOneBit(y) ^ x ^ r;
            }
            x += (x >> (x & 0x1f)) - (Integer.reverse(x) ^ h);
            int s;
            do {
                s = seed;
            } while (--rounds > 0);
            y = Integer.rotateRight(h, s & 0x1f);
            out[i] = Integer.rotateLeft(h, 1) - y ^ x;
        }
        return out;
    }

    /**
     * Each output is the input times (k + 1) / (|y| + 1), where k is a 7-bit value 0..127 from the
     * mixed state. For example, k = 63 and y = 3 give values[i] * 64 / 4. The factor is always
     * positive, so signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970642;
        int y = reversed ^ 0x121e3952;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the raw long bits to int keeps only the low 32 bits of the double's
            // representation, which supply the shift amount bs.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int hs = h & 0x1f;
            int m = y - (((y | x) ^ y & 0x3ad) - (h >>> hs));
            int t = m ^ m >>> hs;
            int bs = bits & 0x1f;
            y = t - (t << bs);
            x += y ^ x;
            h -= Integer.rotateLeft(h, bs) ^ h + h;
            if (((y | h) ^ y & 0xbf) != y) {
                y = (y + (x << (h & 0x1f)) + seed) * 641 - Integer.rotateLeft(h, bs);
            } else {
                h = (y | x) ^ y & 0x385;
            }
            // Math.abs runs after the cast to double, so y = Integer.MIN_VALUE gives 2147483648.0
            // instead of the int overflow that int abs would produce.
            out[i] = values[i] * (((Integer.rotateLeft(h, 16) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values and then sorts them in place. The array returned holds those
     * mixed values, not the inputs, in ascending order, or descending order when the flag is set.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303971153;
        int y = reversed ^ 0x121e3b51;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // sel values 2 and 3 both fall through to the last branch.
            int sel = ((y | seed) ^ y & 0x292) & 3;
            if (sel == 0) {
                y += h ^ Integer.highestOneBit(v);
            } else if (sel == 1) {
                x = y - seed + (h >> (seed & 0x1f));
            } else {
                y += h ^ Integer.reverse(x) ^ (y + v) * 9;
            }
            int m = seed ^ x ^ ((y | v) ^ y & 0x1f0);
            if ((x + y) * 747 > y) {
                int d = (x + x) * 995;
                y = d - (Integer.reverseBytes(d) ^ x);
            } else {
                x ^= x * x;
            }
            h = m + y * y;
            a[i] = Integer.rotateLeft(h, 21) + y ^ x;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons stop shifting at equal elements, so equal values keep their
                // generated order and the sort is stable. Ascending on [3, 1, 2] first moves 1
                // before 3, then places 2 between them, giving [1, 2, 3].
                boolean cmp = descending ? (a[j] < key) : (a[j] > key);
                if (!cmp) break;
                a[j + 1] = a[j];
                j--;
            }
            // j ends one below the insertion slot, or at -1 when key belongs at the front.
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * out[i] is the XOR of packed words 0 through i. So out[0] is the first word, out[1] ^ out[0]
     * recovers the second, and an empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303971003;
        int y = reversed ^ 0x121e3abb;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m;
            if ((Integer.reverse(y) ^ y) <= x) {
                y += x ^ h;
                m = h ^ (h + v) * 753;
            } else {
                m = h - (x << (h & 0x1f));
            }
            int t = m ^ ((seed + m) * 447 ^ y - seed);
            h = t - ((y | t) ^ y & 0x202);
            x = x - (v * t + (x ^ y)) + ((h << (y & 0x1f)) - (y << (h & 0x1f)));
            // Reads the low two bits of the wrapped product h * y to pick among four updates.
            int sel = h * y & 3;
            if (sel == 0) {
                h ^= Integer.bitCount(x) ^ h ^ ((h | y) ^ h & 0x2d);
            } else if (sel == 1) {
                y ^= (Integer.highestOneBit(y) ^ y) - h * h;
            } else if (sel == 2) {
                h ^= (y + x) * 819 - (y ^ y);
            } else {
                x = y * y + (x + y) * 267;
            }
            // Same packing as elsewhere: mixed word in the high half, h zero-extended in the low
            // half, then folded into the running acc.
            acc ^= (long) (Integer.rotateLeft(h, 16) - y ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars, treating null as empty. seedValue is XORed with seed, so
     * the same text hashes differently under different seedValue, and an empty string returns the
     * mix of the starting state alone.
     */
    public int hashString(String value, int seedValue) {
        int x = seedValue ^ seed;
        int bits = Integer.bitCount(x);
        int h = 303970208;
        int y = bits ^ 0x121e37a0;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (h * h >= y) {
                h += y + h - Integer.rotateRight(y, c & 0x1f);
                x -= x * x;
            } else {
                y += Integer.reverseBytes(h) ^ x;
            }
            int m = x - ((x | seed) ^ x & 0x3e);
            int t = y ^ ((h | m) ^ h & 0x2b8);
            x = m + (Integer.lowestOneBit(seed) ^ h ^ ((t | seed) ^ t & 0x2bf));
            for (int k = 0; k < 2; k++) {
                // With a non-negative seed this holds unless x + seed wraps past
                // Integer.MAX_VALUE. For example, the default seed 948382 with x =
                // Integer.MAX_VALUE wraps negative and takes the else branch.
                if (seed + x >= x) {
                    x += h * c;
                } else {
                    t -= x + h;
                }
            }
            h *= x;
            y = t + (((x | t) ^ x & 0x7b) - Integer.rotateRight(t, c & 0x1f));
        }
        return Integer.rotateLeft(h, 24) ^ x ^ y;
    }

    /**
     * Each output byte is the low 8 bits of the mixed int. The input byte enters sign-extended, so
     * 0x80 multiplies y as -128.
     */
    public byte[] maskBytes(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970987;
        int y = reversed ^ 0x121e3aab;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // k is derived before h and x are updated in this iteration, so it reflects the state
            // left by the previous byte.
            int k = (y + (values[i] * y ^ Integer.rotateLeft(x, y & 0x1f)) + h) * 769;
            for (int j = 0; j < 1; j++) {
                h += x - h - (h << (x & 0x1f));
                int t = Integer.reverse(h) ^ x;
                x = Integer.rotateRight(x, seed & 0x1f) + t;
            }
            if (((x | x) ^ x & 0x39f) >= k) {
                k -= k ^ k;
            } else {
                x = x * h - (x ^ x);
            }
            x -= k >>> (seed & 0x1f);
            y = k - (k - h);
            out[i] = (byte) (Integer.rotateLeft(h, 26) + y ^ x);
        }
        return out;
    }

    /**
     * Generates up to 32 mixed values, one per input, and sorts them with the same stable
     * insertion sort as insertionSortInts. The values themselves are returned, not positions in
     * the input.
     */
    public int[] indexOf(int[] values, boolean descending) {
        int h = Integer.reverseBytes(seed) ^ 0x121e37ed;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // t depends only on seed and the carried h, not on the current element.
            int t = seed * 303970285 ^ 303970285 - h;
            if (303970285 - t > 25) {
                int u = h ^ h + h - t * t;
                h = u + (Integer.rotateRight(t, 13) - u * u);
            }
            // The unsigned shift fills with zeros, so r is the top 19 bits of h as a value in
            // 0..524287.
            int r = h >>> 13;
            h += v * r ^ (r + r) * 991;
            out[i] = Integer.rotateLeft(303970285, 20) ^ r ^ h;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cmp = descending ? (out[j] < key) : (out[j] > key);
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed steps and a single branch, with no loop.
     */
    public int spreadBits(int input) {
        int x = seed ^ input;
        int y = Integer.bitCount(x) ^ 0x121e3877;
        int m = x ^ x >>> (x & 0x1f);
        int t = y + (y - 303970423);
        int h = t + (303970423 * input ^ 303970423 >>> (t & 0x1f));
        int k = 303970423 - (h + input);
        int r;
        // input = 1 makes both sides equal and always takes the first branch. input = 0 takes it
        // only when k <= 0.
        if (k * input >= k) {
            r = m ^ (h + h) * 729 - seed * k;
            h = k + input;
        } else {
            r = m ^ seed;
        }
        return Integer.rotateRight(h, input & 0x1f) ^ (r & 0x1ba ^ (r | r)) ^ Integer.rotateLeft(k, 2) + h;
    }

    /**
     * Reads the first 64 chars from last to first, so joining the chunks gives the truncated text
     * reversed; "abc" yields pieces of "cba". A chunk closes whenever the low three bits of the
     * mixed word are zero, and the remainder becomes the last chunk, so no chunk is empty and
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970318;
        int y = reversed ^ 0x121e380e;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes from the end of the truncated prefix, not the whole string, so a 100-char
            // input starts at index 63.
            char c = s.charAt(len - 1 - i);
            int m = y + (h ^ h ^ ((y | x) ^ y & 0x11e));
            for (int k = 0; k < 3; k++) {
                int shift = x & 0x1f;
                if (h << shift > 4) {
                    h ^= Integer.rotateRight(x, shift) + Integer.rotateRight(h, seed & 0x1f);
                } else {
                    x += Integer.rotateRight(h, shift);
                }
            }
            Integer.highestOneBit(c);
            for (int k = 0; k < 3; k++) {
                h += Integer.rotateLeft(x, x & 0x1f) + Integer.rotateRight(m, seed & 0x1f);
            }
            h -= x >>> (seed & 0x1f);
            y = m - (m ^ m ^ m * h);
            int t = x ^ (h ^ h);
            x = t + (seed * y ^ Integer.rotateRight(t, h & 0x1f));
            cur.append(c);
            // Precedence groups this as rotateLeft(h, 7) - y, XORed with x, and then tested on its
            // low three bits.
            if ((7 & (Integer.rotateLeft(h, 7) - y ^ x)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * value and seedValue enter only through their XOR with seed, so swapping them gives the same
     * result, and transformBytesInt(a, b) equals transformBytesInt(a ^ b, 0).
     */
    public int transformBytesInt(int value, int seedValue) {
        int x = value ^ seedValue ^ seed;
        Integer.reverse(x);
        for (int i = 0; i < 4; i++) {}
        int h = 303971019 - (x >> (x & 0x1f));
        int m = h >> (seed & 0x1f) ^ ((h | h) ^ h & 0x358);
        return x ^ Integer.rotateLeft(h, 16) + m;
    }

    public byte[] scrambleBytes(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970265;
        int y = reversed ^ 0x121e37d9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            x ^= y ^ y ^ (y + h) * 101;
            int m = (y + seed) * 719 + (x + h);
            int shift = x & 0x1f;
            // Uses an amount taken from the freshly updated x. Java int shifts use only the low
            // five bits, which the 0x1f mask states outright.
            h <<= shift;
            // b is compared as a signed byte, so input bytes 0x80 to 0xff act as -128 to -1 here.
            if (Integer.rotateRight(h, seed & 0x1f) > b) {
                m = m - (Integer.bitCount(x) ^ h) + (x >>> shift);
            } else {
                h += Integer.rotateRight(m, b & 0x1f) ^ ((m | x) ^ m & 0x1e2);
            }
            int t = m - ((m | h) ^ m & 0x264);
            y = t - (x + t - x * x);
            out[i] = (byte) (Integer.rotateLeft(h, 20) - y ^ x);
        }
        return out;
    }

    /**
     * Scales each value by the same positive (k + 1) / (|y| + 1) form as scaleDoubles, with k in
     * 0..127, drawn from a different mixing sequence.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 303970806;
        int y = bits ^ 0x121e39f6;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            y ^= (y ^ x) + (y << (seed & 0x1f));
            int m = h - (y - y);
            x ^= (x + y) * 677 ^ x * seed;
            // low is the low 32 bits of the double's bit pattern. Only an exact match with seed +
            // x takes the else branch.
            if (seed + x != low) {
                m = Integer.reverseBytes(x) ^ y;
            } else {
                x += Integer.lowestOneBit(y) ^ m ^ ((x | x) ^ x & 0xa0);
            }
            h = m ^ y;
            out[i] = values[i] * (((Integer.rotateLeft(h, 2) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public int foldValue(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int h = 303970423;
        int y = reversed ^ 0x121e3877;
        // The low two bits of y ^ seed pick one of four starting adjustments.
        int sel = (y ^ seed) & 3;
        if (sel == 0) {
            h = 607940846 - seed;
        } else if (sel == 1) {
            y += Integer.reverse(x) ^ x;
        } else if (sel == 2) {
            h = 0x121e3877 ^ Integer.rotateLeft(y, seed & 0x1f);
        } else if (sel == 3) {
            x -= seed * y - (y + 303970423) * 421;
        } else {
            y ^= (Integer.lowestOneBit(y) ^ 0x121e3877) + (303970423 - x);
        }
        int m = h + (y - h + (Integer.reverse(seed) ^ y));
        int k = 4;
        // The do-while runs with k = 4, 3, 2 and 1, so the unsigned shift of m uses a different
        // amount on each of the four passes.
        do {
            x -= y << (x & 0x1f);
            m += (m >>> (k & 0x1f)) + (Integer.reverseBytes(m) ^ y);
        } while (--k > 0);
        int t = value + x;
        int u = m + t * 437;
        return Integer.rotateLeft(u ^ (Integer.bitCount(u) ^ x) - t * 779, 15) + y ^ x;
    }

    /**
     * Each output byte depends on its input byte only through the rotate amount b & 0x1f, and on
     * every earlier byte through the carried x, y and h.
     */
    public byte[] encodeBytes(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970676;
        int y = reversed ^ 0x121e3974;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int m = y ^ (x << (x & 0x1f)) + ((h | x) ^ h & 0x21);
            int t = x + (Integer.rotateRight(x, b & 0x1f) - (h - x));
            h -= Integer.reverse(seed) ^ m;
            x = t + (t - m + (t + m) * 455);
            y = m + (h ^ x);
            out[i] = (byte) (Integer.rotateLeft(h, 24) + y ^ x);
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with seedValue XORed into seed, treating null as empty. Each char
     * enters only as the shift amount c & 0x1f in the h update.
     */
    public int hashText(String value, int seedValue) {
        int x = seedValue ^ seed;
        int bits = Integer.bitCount(x);
        int h = 303970316;
        int y = bits ^ 0x121e380c;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                y -= seed * h;
            }
            int rounds = 2;
            // Two passes, with rounds = 2 and then 1. rounds also enters the branch test.
            do {
                if ((h + rounds) * 317 < 23) {
                    h += ((y | y) ^ y & 0x230) + (h << (c & 0x1f));
                } else {
                    y -= Integer.rotateRight(x, h & 0x1f) ^ (y + y) * 833;
                }
            } while (--rounds > 0);
            int m = Integer.highestOneBit(seed) ^ h ^ (seed ^ y);
            x = m + (Integer.reverse(h) ^ y ^ h + m);
            y = (y + h) * 775;
        }
        return Integer.rotateLeft(h, 22) ^ x ^ y;
    }

    /**
     * Returns 16 bins. Each processed char adds 1 to 4 to one bin, so the bins sum to between len
     * and 4 * len; a 10-char string totals 10 to 40.
     */
    public int[] charHistogram(String value) {
        int reversed = Integer.reverse(seed);
        int h = 303970836;
        int y = reversed ^ 0x121e3a14;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int r = 2; r >= 0; r--) {
                h += seed + h + (Integer.reverse(r) ^ y);
            }
            int m = y * c ^ y + c;
            int shift = c & 0x1f;
            int t = m + (h ^ m ^ y << shift);
            y ^= y * h - Integer.rotateRight(y, shift);
            // Clearing the sign bit before % 16 keeps the index non-negative. A mixed value of -1
            // becomes 0x7fffffff and lands in bin 15.
            counts[((Integer.rotateLeft(h, 23) + y ^ t) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Only the first 16 rows and the first 16 columns of each row are read. A null row is skipped
     * without touching the state, so it hashes the same as an empty row.
     */
    public long hashMatrix(int[][] rows) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970663;
        int y = reversed ^ 0x121e3967;
        int len = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    if (((y | v) ^ y & 0x24f) >= y) {
                        h = x * (x - x);
                    }
                    int m = Integer.reverse(seed) ^ x;
                    int t = h - (m ^ (h + seed) * 801);
                    int u = t - x - (Integer.reverse(seed) ^ x);
                    int w = u + Integer.rotateRight(u, seed & 0x1f);
                    int r = t ^ Integer.reverse(t);
                    y = w ^ (r ^ w + seed);
                    h = x - seed - (y >>> (v & 0x1f));
                }
            }
        }
        // Packs rotateLeft(h, 20) ^ x ^ y into the high half and h, zero-extended, into the low
        // half. An empty matrix packs the starting values.
        return (long) (Integer.rotateLeft(h, 20) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Each output byte is the low 8 bits of the mixed word. The signed input byte b is added into
     * both y and h, so 0xff contributes -1.
     */
    public byte[] mixBytes(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int bits = Integer.bitCount(x);
        int h = 303970608;
        int y = bits ^ 0x121e3930;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int m = y + (x + x) * 921;
            y = m ^ h + b - (h - m);
            int t = x - (h - y ^ y << (x & 0x1f));
            int u = h - (((seed | y) ^ y & 0x2de) >= y ? (h + t) * 73 : ((h | t) ^ h & 0x172) - y * t);
            x = t ^ (Integer.bitCount(u) ^ t);
            h = u + (b + u ^ (x + x) * 393);
            out[i] = (byte) (Integer.rotateLeft(h, 8) - y ^ x);
        }
        return out;
    }

    /**
     * Reads chars front to back, so joining the pieces reproduces the first 64 chars. The mask 5
     * closes a piece when bits 0 and 2 of the mixed word are both clear, and a final partial piece
     * is kept.
     */
    public String[] splitToArray(String value) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x121e3a95;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                h ^= Integer.rotateRight(303970965, 21);
            }
            int m = h - ((Integer.highestOneBit(h) ^ 0x121e3a95) + ((0x121e3a95 | c) ^ 5))
                    ^ (Integer.lowestOneBit(seed) ^ 0x121e3a95);
            h = (m ^ m) - 303970965;
            cur.append(c);
            if (((Integer.rotateLeft(303970965, 6) - h ^ x) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // The array is sized to the list, so its length equals the number of pieces and is 0 for
        // empty input.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses a and b only through a ^ b ^ seed, so mergePair(a, b) equals mergePair(b, a) and
     * mergePair(a ^ b, 0). For example, (5, 3) and (6, 0) match because 5 ^ 3 = 6.
     */
    public int mergePair(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 303970306;
        int y = bits ^ 0x121e3802;
        int m = ((x | x) ^ x & 0x2ec) + (303970306 + x) * 145 ^ y - 303970306 - (y - seed);
        int shift = x & 0x1f;
        // Rotating m by a data-dependent amount before taking the low two bits lets higher bits of
        // m choose the branch.
        int sel = Integer.rotateLeft(m, shift) & 3;
        if (sel == 0) {
            m = (m + seed) * 345;
        } else if (sel == 1) {
            x -= 303970306 * m;
        } else if (sel == 2) {
            x += 303970306 >> shift;
        } else if (sel == 3) {
            m += x * x;
        } else {
            int d = x + x;
            h = 303970306 + (d * 625 - d * 761);
        }
        int t = x ^ x + m;
        for (int k = 0; k < 3; k++) {
            if ((Integer.bitCount(seed) ^ m) > h) {
                h -= (seed | h) ^ h & 7;
            } else {
                h = ((h | h) ^ h & 0x162) - (h ^ m);
            }
        }
        return t ^ Integer.rotateLeft(h, 2) ^ t >> (h & 0x1f);
    }

    /**
     * Walks values from last to first and puts v ^ y into a list keyed 0..11. Map keys appear in
     * the order of their first placement, and each list holds entries in processing order, which
     * is reversed relative to the input.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970902;
        int y = reversed ^ 0x121e3a56;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            x ^= x ^ h;
            for (int k = 0; k < 1; k++) {
                h -= h;
                y -= Integer.reverseBytes(h) ^ y ^ (Integer.reverseBytes(seed) ^ y);
            }
            for (int k = 0; k < 2; k++) {
                h ^= h - h;
            }
            int m = y - Integer.rotateLeft(y, v & 0x1f);
            y = m + (seed + x - (Integer.reverse(x) ^ m));
            // Clearing the sign bit before % 12 keeps the key in 0..11.
            int key = ((Integer.rotateLeft(h, 24) ^ x ^ y) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Counts up to 32 keys rewritten as trimmed text plus a 0 to 1f hex suffix. It follows the
     * same rules as countHashedKeys, including a null key hashing as 0 with an empty stem, but
     * uses a different mixing sequence.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303971048;
        int y = reversed ^ 0x121e3ae8;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int hc = (k == null) ? 0 : k.hashCode();
            int m = x ^ (Integer.lowestOneBit(x) ^ h) + (h >> (h & 0x1f));
            int t = h + ((h | hc) ^ h & 0x344);
            for (int r = 0; r < 4; r++) {
                // The branch is re-evaluated on each of the four rounds using the wrapped product,
                // so overflow of (y + y) * 591 can flip it.
                if ((y + y) * 591 > 17) {
                    m -= y - hc ^ t - seed;
                } else {
                    m ^= t + m - (t + t) * 593;
                }
            }
            h = t - (Integer.lowestOneBit(m) ^ y);
            if (((h | m) ^ h & 0x30c) > hc) {
                y -= m - h + (h >> (hc & 0x1f));
                h ^= (m | y) ^ m & 0x39a;
            } else {
                y -= h - m + (hc + h) * 103;
            }
            x = m + ((Integer.bitCount(y) ^ h) + (Integer.reverse(m) ^ m));
            // Two-digit suffixes can make different stems collide into one key, in the same way as
            // described for countHashedKeys.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(h, 30) + y ^ x) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? Integer.valueOf(1) : Integer.valueOf(old.intValue() + 1));
        }
        return counts;
    }

    /**
     * Hashes up to 64 chars with seedValue XORed into seed, treating null as empty. An empty
     * string returns rotateLeft(h, 20) ^ x ^ y of the starting state.
     */
    public int digestString(String value, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970721;
        int y = reversed ^ 0x121e39a1;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int m = (x ^ h) - (seed + h);
            for (int k = 0; k < 1; k++) {
                h = (y >> (c & 0x1f)) + (y + c);
                m = m + seed + ((m | m) ^ m & 0x355);
            }
            h = h - (c ^ y) - (m << (m & 0x1f)) ^ (y ^ m);
            x = m - ((Integer.bitCount(seed) ^ m) - ((h | y) ^ h & 0x3d3));
        }
        return Integer.rotateLeft(h, 20) ^ x ^ y;
    }

    /**
     * Emits exactly one char per processed input char, at most 64, in reverse order of the input.
     */
    public String encodeString(String value) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970882;
        int y = reversed ^ 0x121e3a42;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int d = h - y;
            x -= Integer.rotateRight(d, d & 0x1f);
            y = d + ((x ^ h) + (seed + x));
            int m = Integer.reverseBytes(h) ^ x;
            int t = h - (m - (x >>> (seed & 0x1f)));
            // Only an exact XOR difference of 8 takes this branch. Otherwise t is rebuilt from y
            // and the current char.
            if ((y ^ t) == 8) {
                int u = (t | seed) ^ t & 0x3c8;
                y = u - (u ^ t);
            } else {
                t = y * c;
            }
            h = t ^ (c + t ^ ((t | y) ^ t & 0x12c));
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 11) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Each output byte is the low 8 bits of the mixed word. The signed input byte feeds h inside
     * the loop and y after it.
     */
    public byte[] twistBytes(byte[] values, int seedValue) {
        int x = seedValue ^ seed;
        int reversed = Integer.reverse(x);
        int h = 303970800;
        int y = reversed ^ 0x121e39f0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int m = y - ((x >> (seed & 0x1f)) + (x - h));
            int k = 3;
            // Three passes with k = 3, 2 and 1, and k is subtracted into x on each pass.
            do {
                h -= m * h - ((x | b) ^ x & 0x2d1);
                x -= m + k - (Integer.bitCount(x) ^ x);
            } while (--k > 0);
            int t;
            if ((h + seed) * 377 < 5) {
                t = x + ((m + b) * 513 + seed * h);
                m += (m + m) * 535 - (Integer.lowestOneBit(m) ^ m);
            } else {
                t = x - (Integer.lowestOneBit(seed) ^ h);
            }
            y = m ^ (h - b ^ t >>> (seed & 0x1f));
            x = t ^ (y ^ h) + (y ^ t);
            out[i] = (byte) (Integer.rotateLeft(h, 27) + y ^ x);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count also seeds x, so asking for 5 and asking
     * for 6 give different first elements, not a shared prefix.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int h = 303970271;
        int y = reversed ^ 0x121e37df;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                x += Integer.rotateLeft(h, y & 0x1f) ^ y - x;
                h += x * x ^ seed * y;
            }
            x = x << (x & 0x1f) ^ y + h;
            int m = y ^ h - y;
            y = m * h + (m >> (i & 0x1f));
            h = (h + y) * 717;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 15) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * A new hashing12.IntHasher is built on every call, so base comes from that class's freshly
     * constructed state.
     */
    public int deriveValue(int value) {
        // The only use of value: everything below is derived from base and seed.
        int base = new hashing12.IntHasher().mixInt(value);
        int x = seed ^ base;
        int y = Integer.reverseBytes(x) ^ 0x121e3904;
        int h = y + (Integer.highestOneBit(x) ^ y ^ Integer.rotateRight(x, seed & 0x1f));
        int m = 303970564 + x - (Integer.reverse(base) ^ x);
        int t = m + (Integer.rotateRight(m, x & 0x1f) ^ m + m);
        if (x >> (t & 0x1f) != 19) {
            int r = Integer.rotateRight(h, seed & 0x1f);
            h = r + (seed + x + (base ^ r));
        } else {
            t += Integer.lowestOneBit(x) ^ t;
        }
        int[] parts = new int[3];
        int u = h - (x + t + seed * t);
        parts[0] = u - t;
        parts[1] = Integer.rotateLeft(u, t & 0x1f);
        parts[2] = (x + x) * 157;
        for (int k = 0; k < 3; k++) {
            x = (t >> (parts[k] & 0x1f)) + (u << (u & 0x1f));
        }
        return (x ^ u) - seed * u ^ u ^ (x ^ Integer.rotateLeft(t, 13));
    }

    /**
     * Scales each value by the positive (k + 1) / (|y| + 1) form used in scaleDoubles, with k in
     * 0..127. The low 32 bits of each double choose the branch through sel.
     */
    public double[] normalizeDoubles(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 303970710;
        int y = bits ^ 0x121e3996;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            int m = x - (h ^ x ^ Integer.rotateLeft(x, seed & 0x1f));
            int t = y - (((h | h) ^ h & 0x1b0) + (y >>> (m & 0x1f)));
            int sel = (h ^ low) & 3;
            if (sel == 0) {
                m -= Integer.highestOneBit(h) ^ m;
            } else if (sel == 1) {
                h ^= m * h;
            } else if (sel == 2) {
                h -= (Integer.highestOneBit(low) ^ t) + ((t | t) ^ t & 0x2b3);
            } else if (sel == 3) {
                h ^= (t | h) ^ t & 0x27a;
            } else {
                m ^= (seed + m) * 171 - (t + m);
            }
            h += m ^ h ^ (Integer.lowestOneBit(seed) ^ h);
            int u = m ^ t >>> (t & 0x1f);
            y = t - (Integer.lowestOneBit(low) ^ u ^ h + h);
            x = u - (Integer.reverseBytes(h) ^ u);
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last to the first, so [a, b] and [b, a] generally hash
     * differently.
     */
    public long foldLongsReversed(long[] longs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970436;
        int y = reversed ^ 0x121e3884;
        int len = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[len - 1 - i];
            // Folds the high half onto the low half before the int cast. For example, 1L << 32
            // folds to 1.
            int folded = (int) (l ^ l >>> 32);
            y ^= (Integer.reverse(x) ^ y) + (x + h);
            int m = x - (Integer.rotateLeft(y, seed & 0x1f) + (x - x));
            // Four passes with r = 3 down to 0. The branch test reads only h, and r enters only
            // the second update.
            for (int r = 3; r >= 0; r--) {
                if (((h | h) ^ h & 0x3b9) >= h) {
                    h -= m - seed ^ h * folded;
                } else {
                    h += Integer.rotateLeft(m, y & 0x1f) + (m + r) * 555;
                }
            }
            x = m + (h << (m & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 10) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count seeds x and also sets the countdown rev.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int y = 0x121e3a65 ^ Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0, so the last element sees rev = 0.
            int rev = n - 1 - i;
            int m = (x | rev) ^ x & 0x30b ^ y - y;
            int t = x + ((x | seed) ^ x & 0x17d);
            int u = m - (t >>> (m & 0x1f));
            x = t + ((seed + y) * 97 - Integer.rotateRight(u, y & 0x1f));
            y ^= (y + u) * 177 - (y + rev) * 795;
            for (int k = 0; k < 4; k++) {
                int w = y ^ y + x + (x + rev) * 75;
                y = w + (Integer.lowestOneBit(w) ^ w ^ u - k);
            }
            // This packing puts u, zero-extended, in the low half and the rotate-and-XOR word in
            // the high half.
            out.add(Long.valueOf(u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 27) ^ x ^ y) << 32));
        }
        return out;
    }

    /**
     * Eight bins filled from the last char to the first. Each char adds 1 to 4, so the total lies
     * between len and 4 * len.
     */
    public int[] charBuckets(String value) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970473;
        int y = reversed ^ 0x121e38a9;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            if ((Integer.reverseBytes(y) ^ h) != 10) {
                h += y + y - (x + c) * 315;
                x -= Integer.bitCount(seed) ^ h;
            } else {
                y += (y ^ seed) - (y - seed);
            }
            int m = Integer.rotateLeft(h, seed & 0x1f) - (y + x) * 583;
            x *= h;
            y = (Integer.lowestOneBit(seed) ^ m) + (Integer.highestOneBit(c) ^ h) + m;
            counts[((Integer.rotateLeft(h, 14) ^ x ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks values from last to first and puts v ^ h into lists keyed 0..3, in first-placement
     * order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x121e3b1f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int m = (x | h) ^ h & 0x32b ^ 0x121e3a1f;
            int r = Integer.rotateLeft(m, m & 0x1f);
            int t = 1156271553 + r * r;
            // Subtracting the negative constant adds it with int wraparound.
            h = r - -1699350389;
            x = (t ^ Integer.reverse(t)) - (seed + 303971103);
            int key = ((Integer.rotateLeft(303971103, 25) + h ^ x) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    /**
     * Like accumulateLongs, out[i] is the running XOR of packed words 0 through i, so neighbouring
     * outputs XOR to a single word.
     */
    public long[] chainLongs(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970793;
        int y = reversed ^ 0x121e39e9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            y = y * y ^ h * v;
            h = h - (Integer.rotateLeft(x, seed & 0x1f) ^ x >> (x & 0x1f)) + y;
            int sel = x - seed & 3;
            if (sel == 0) {
                y -= h ^ v ^ (Integer.bitCount(h) ^ y);
            } else if (sel == 1) {
                h = (Integer.highestOneBit(x) ^ y) + (seed + y) * 979;
            } else {
                x = x - x - seed * h;
            }
            // The sign of x picks which term is subtracted, so one element can move x along two
            // different paths.
            x -= x >= 0 ? ((v | x) ^ x & 0x39a) + (h >>> (x & 0x1f)) : h + y + x;
            acc ^= (long) (Integer.rotateLeft(h, 14) + y ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Ten bins filled from the last char to the first. Each char adds (h & 3) + 1, so 1 to 4.
     */
    public int[] charTally(String value) {
        int x = seed;
        int h = 0x121e395e ^ Integer.bitCount(x);
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int m = x * seed;
            x -= x * x;
            h -= x + seed ^ x - c;
            if ((m ^ x) == h) {
                h ^= c + h;
            } else {
                x = (h << (h & 0x1f)) + Integer.rotateLeft(x, seed & 0x1f);
            }
            // Clearing the sign bit before % 10 keeps the bin index in 0..9.
            counts[((Integer.rotateLeft(m, 1) ^ x ^ h) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as prefixMapKeys: null map gives an empty map, null prefix counts as empty,
     * null keys and values become "null", and colliding joined keys keep the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 303970571;
        int y = reversed ^ 0x121e390b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            for (int k = 0; k < 2; k++) {
                y ^= y >> (h & 0x1f);
            }
            h = (y + hk) * 419;
            int m = y + (h - x ^ h >>> (y & 0x1f));
            x += (h ^ x) - Integer.rotateRight(m, m & 0x1f);
            int t = m - (hk ^ x ^ seed + x);
            y = t ^ ((h | t) ^ h & 0x24);
            int rounds = 3;
            // Three passes with rounds = 3, 2 and 1, each mixing seed and h into x and then
            // multiplying h by y.
            do {
                x ^= (seed + h) * 685;
                h *= y;
            } while (--rounds > 0);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 22) ^ x ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Rows are read first to last and columns last to first within each row. A 20-column row reads
     * indexes 15 down to 0 because cols is capped at 16 first.
     */
    public long hashMatrixReversed(int[][] rows) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 303970698;
        int y = reversed ^ 0x121e398a;
        int len = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[cols - 1 - j];
                    int r = Integer.rotateRight(x, seed & 0x1f);
                    int shift = v & 0x1f;
                    int m = (y ^ x) + Integer.rotateLeft(r, shift);
                    // Only the low two bits count; 2 and 3 share the final branch.
                    int sel = ((y | y) ^ y & 0x4b) & 3;
                    if (sel == 0) {
                        m = (y + x) * 543;
                    } else if (sel == 1) {
                        x ^= x >> (y & 0x1f);
                    } else {
                        m ^= y >>> shift ^ Integer.rotateLeft(m, shift);
                    }
                    y -= x ^ x ^ ((x | x) ^ x & 0x2eb);
                    h = m + x + (Integer.reverse(v) ^ x) ^ m;
                    if ((Integer.bitCount(v) ^ h) >= v) {
                        int t = h - ((x + y) * 939 + (h << (h & 0x1f)));
                        h = t + ((y >> (y & 0x1f)) - (t >>> (seed & 0x1f)));
                    } else {
                        x = (x | y) ^ y & 0x209 ^ h >>> shift;
                    }
                    x -= Integer.bitCount(y) ^ x;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 19) - y ^ x) << 32 ^ h & 0xffffffffL;
    }
}
