package app.hash123;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and transformation of arrays and collections of primitives.
 */
public final class ArrayHasher {

    /** Initial state. */
    public int seed = 754697;

    /** Fixed value set on construction. */
    public final long tag;

    /**
     * seed keeps its field initializer. The methods below only read seed and never write a field,
     * so each result depends on seed and the arguments alone, and calls do not affect one another.
     */
    public ArrayHasher() {
        tag = 452472535L;
    }

    /**
     * Group integers, read from the end, into 11 buckets chosen by a running mix state.
     *
     * @param values collection of integers (at most 32 are used)
     * @return map 'bucket' → list of mixed integers
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int a = seed;
        int b = 452473468;
        int c = Integer.reverseBytes(a) ^ 0x1af8327c;
        // A null array counts as empty, and only the first 32 entries are read. Inputs that share
        // those entries give equal results.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The LinkedHashMap keeps buckets in order of first use. Only buckets that receive a value
        // appear, so a null or empty array returns an empty map.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads back to front within the capped range. With 40 values, n is 32, so indices 31
            // down to 0 are used and indices 32..39 are never read.
            int v = values[n - 1 - idx];
            // Since + binds tighter than ^, this reads a ^ ((b >>> s) + (a ^ v)).
            int t = a ^ (b >>> (seed & 0x1f)) + (a ^ v);
            a = t - (Integer.highestOneBit(seed) ^ t ^ (Integer.bitCount(seed) ^ t));
            // Masking with 0x1f keeps rotate and shift counts in 0..31. Java applies the same mask
            // to int shifts, so a count of 32 would act as 0, not clear the value.
            c -= Integer.rotateLeft(c, seed & 0x1f) + Integer.rotateLeft(c, a & 0x1f);
            b -= (seed + b) * 907;
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(seed) ^ b) >= b) {
                    int p = b * a;
                    c = p + p;
                } else {
                    a ^= b - seed;
                }
            }
            if ((c + seed) * 725 == v) {
                int u = a ^ Integer.bitCount(b);
                a = u ^ (u + v ^ seed + u);
            } else {
                b ^= (seed + b) * 585;
            }
            // The mask clears the sign bit before % 11. Java's % keeps the sign of the dividend,
            // so a negative value would give a bucket from -10 to -1; with the mask, buckets are
            // 0..10. Since + binds tighter than ^, this reads (rotate + c) ^ a.
            int bucket = ((Integer.rotateLeft(b, 31) + c ^ a) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ c, not v. Within a bucket, values keep the back-to-front reading order.
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Compute rolling 64-bit hashes for all prefixes of the input array.
     *
     * @param input int array (at most 32 are used)
     * @return array of cumulative hashes
     */
    public long[] prefixHashes(int[] input) {
        int a = seed;
        int b = 452472806;
        int c = Integer.reverse(a) ^ 0x1af82fe6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // h starts at zero, so out[0] is exactly the first packed value.
        long h = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            int t;
            if ((Integer.reverse(b) ^ b) == b) {
                int u = c + b * a;
                t = a - ((u ^ a) - (Integer.reverseBytes(u) ^ a));
            } else {
                t = a ^ (c * b ^ (Integer.reverseBytes(c) ^ b));
            }
            c = (b | t) ^ b & 4 ^ (Integer.highestOneBit(seed) ^ t);
            int sel = ((b | c) ^ b & 0x177) & 3;
            if (sel != 0) {
                if (sel != 1 && sel != 2) {
                    b += t - b ^ b - t;
                }
            } else {
                c -= t * t ^ (Integer.reverseBytes(seed) ^ t);
            }
            int shift = v & 0x1f;
            b += Integer.rotateLeft(c, shift);
            a = c >> shift ^ b + c;
            // Packs the mixed int into the high 32 bits and b into the low 32 bits. b is masked
            // with 0xffffffffL so its sign extension cannot disturb the high half. Shifts bind
            // tighter than &, and & binds tighter than ^. The running sum wraps silently on
            // overflow.
            h += (long) (Integer.rotateLeft(b, 25) + c ^ a) << 32 ^ b & 0xffffffffL;
            // Each slot holds the running total, so out[i] depends on elements 0..i. Changing
            // element k changes every slot from k onward.
            out[idx] = h;
        }
        return out;
    }

    /**
     * Mix double values using bit-level transformations and produce new doubles.
     *
     * @param input double array (at most 32 are used)
     * @return mixed double array
     */
    public double[] mixDoubles(double[] input) {
        int a = seed;
        int b = 452473065;
        int c = Integer.reverse(a) ^ 0x1af830e9;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mix. For 1.0
            // (0x3FF0000000000000) and for 2.0 those bits are all zero, so such values drive the
            // mix identically. doubleToLongBits also collapses every NaN to one pattern first.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int sel = (Integer.bitCount(bits) ^ b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b = b ^ Integer.lowestOneBit(a) ^ a - a;
                } else {
                    c = a + bits + (a - c);
                }
            } else {
                Integer.rotateRight(c, c & 0x1f);
                Integer.lowestOneBit(seed);
            }
            int t = c - (c ^ bits);
            c = t + (t - bits);
            b += b - bits;
            a = (b + b) * 851;
            // The multiplier is 1..128 and the divisor is at least 1. Casting c to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of leaving it negative.
            // The sign of the input is kept, zeros stay zero, and NaN and infinities pass through
            // unchanged.
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hash double values to produce custom scaled outputs.
     *
     * @param input double array (at most 32 are used)
     * @return transformed double array
     */
    public double[] hashDoubles(double[] input) {
        int a = seed;
        int b = 452472779;
        int c = Integer.bitCount(a) ^ 0x1af82fcb;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = b - (b >> (a & 0x1f));
            int rot = Integer.rotateLeft(c, c & 0x1f);
            Integer.highestOneBit(bits);
            for (int round = 0; round < 4; round++) {
                t ^= a;
            }
            if ((t ^ a) < a) {
                rot = t * t;
                a = a * rot - (t - t);
            }
            c = rot - ((rot | rot) ^ rot & 0x133);
            b = a + a - seed * a;
            // Same bounded scaling as in mixDoubles.
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 28) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scale double values by factors derived from shifted mix states.
     *
     * @param input double array (at most 32 are used)
     * @return scaled double array
     */
    public double[] shiftDoubles(double[] input) {
        int a = seed;
        int b = 452472755;
        int c = Integer.reverse(a) ^ 0x1af82fb3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int shift = bits & 0x1f;
            int t = b ^ b << shift;
            for (int k = 0; k < 3; k++) {
                if (a >>> (t & 0x1f) != c) {
                    c += (t + bits) * 703 ^ c + bits;
                } else {
                    t -= (a >> (c & 0x1f)) - c * k;
                }
            }
            int rounds = 3;
            c ^= (c + t) * 283;
            do {
                int u = c - ((t >>> (seed & 0x1f)) + Integer.rotateLeft(c, t & 0x1f));
                c = u ^ (u << (a & 0x1f)) - (seed + a);
            } while (--rounds > 0);
            b = a >> shift;
            // Same bounded scaling as in mixDoubles.
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Build a hash for a string based on seed and input key.
     *
     * @param s   input string (at most 64 characters are used)
     * @param key additional key
     * @return 32-bit hash value
     */
    public int hashString(String s, int key) {
        // A null string counts as empty. Characters past index 63 are never read, so strings
        // sharing their first 64 characters hash alike.
        int a = key ^ seed;
        int b = 452473124;
        int c = Integer.reverseBytes(a) ^ 0x1af83124;
        String str = (s == null ? "" : s);
        final int len = Math.min(str.length(), 64);
        for (int j = 0; j < len; j++) {
            char ch = str.charAt(j);
            int t = a - ch;
            int u = a - (a ^ a);
            int w = u + ((t << (u & 0x1f)) - (u >>> (t & 0x1f)));
            int x = t + (t + t < w ? (w ^ w * w) * ch : (w + t) * 489);
            int rounds = 3;
            do {
                b += x;
                a = (seed + x) * 307;
            } while (--rounds > 0);
            c = Integer.rotateLeft(b, b & 0x1f) - a * a ^ x;
        }
        return Integer.rotateLeft(b, 11) + c ^ a;
    }

    /**
     * Return the last position at which the running mix state equals the key.
     *
     * @param values array of integers (at most 32 are used)
     * @param key    numeric key to locate
     * @return index of the last match or -1
     */
    public int findIndex(int[] values, int key) {
        int a = seed ^ key;
        int b = 452473149;
        int c = Integer.reverse(a) ^ 0x1af8313d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // res is overwritten on every match, so the last matching index wins. A null array, an
        // empty array or no match returns -1.
        int res = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = c - c - (a + seed) * 205;
            if (((t | b) ^ t & 0x34f) <= t) {
                c ^= c ^ seed;
            } else {
                b += b * b + (t + c) * 897;
            }
            int u = (c + c) * 397 ^ c;
            c = u - (b - u);
            a = Integer.rotateLeft(c, c & 0x1f);
            b += Integer.highestOneBit(c) ^ b;
            if ((Integer.rotateLeft(b, 28) ^ a ^ c) == key) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Prefix map keys and append hash-derived hex codes; values become strings.
     *
     * @param map    source map
     * @param prefix identifying prefix
     * @return new map with hashed keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 452472702;
        int c = Integer.bitCount(a) ^ 0x1af82f7e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, while a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        String pfx = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" build
            // the same output key.
            String ks = String.valueOf(e.getKey());
            int kh = ks.hashCode();
            int t = c ^ (b - a ^ c + a);
            for (int s = 0; s < 3; s++) {
                if (seed + t == 5) {
                    b -= (b | t) ^ b & 0x19 ^ (t + a) * 883;
                } else {
                    t += a * t;
                }
            }
            b += t - b + (b + a) * 987;
            c = t - a * a;
            if (c * c > b) {
                a += (kh | b) ^ b & 0x55 ^ (Integer.highestOneBit(a) ^ a);
                b += seed ^ c;
            } else {
                a <<= b & 0x1f;
            }
            // Integer.toHexString treats the value as unsigned and gives 1 to 8 lowercase digits
            // without leading zeros. Two entries can build the same output key; put then stores
            // the later value at the earlier position, so the result may hold fewer entries than
            // the source. A null value becomes the string "null".
            out.put(pfx + ks + Integer.toHexString(Integer.rotateLeft(b, 22) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derive an int per input value and sort the results with an insertion sort.
     *
     * @param values     input array (at most 32 are used)
     * @param descending true for descending order, false for ascending
     * @return new sorted array
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = 452473279;
        int c = Integer.reverse(a) ^ 0x1af831bf;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The result has min(length, 32) entries, so it is shorter than the input whenever the
        // input has more than 32 values.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int t = c - (b - values[idx] - (Integer.reverseBytes(b) ^ c));
            c = t ^ (Integer.highestOneBit(seed) ^ b ^ (t ^ seed));
            int rounds = 3;
            do {
                c ^= (c + c) * 953 - (c >>> (c & 0x1f));
                b ^= b >>> (a & 0x1f);
            } while (--rounds > 0);
            a += a >> (seed & 0x1f);
            out[idx] = Integer.rotateLeft(b, 9) + c ^ a;
        }
        // Insertion sort. With at most 32 elements the quadratic cost stays small, and the strict
        // comparison never moves equal values past each other. descending = true puts the largest
        // value first.
        for (int i = 1; i < n; i++) {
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
     * Mix two integers into a single hash using xor/rotate/shift chain.
     *
     * @param x input
     * @param y second input
     * @return mixed 32-bit
     */
    public int mixPair(int x, int y) {
        int c = Integer.bitCount(y ^ x ^ seed) ^ 0x1af82f67;
        int b = 0x1af82f67 ^ 452472679 + c;
        int d = (b | x) ^ b & 0x19d ^ ((c | seed) ^ c & 0x299);
        int e = c ^ (c << (d & 0x1f) ^ ((b | b) ^ b & 0x2b3));
        int shift = x & 0x1f;
        int f = b + (e * d + (b << shift));
        // + binds tighter than &, so sel = (d + e) & 3, which is always 0..3.
        int sel = d + e & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    f = e + e + (e ^ f);
                } else {
                    f ^= f >>> shift;
                }
            } else {
                e -= Integer.rotateRight(d, seed & 0x1f) + ((x | d) ^ d & 0x56);
            }
        } else {
            e -= d ^ d;
        }
        return Integer.rotateLeft(f, 12) ^ d ^ e;
    }

    /**
     * Split a string into chunks, ending a chunk where the running hash is even.
     *
     * @param input string (at most 64 characters are used)
     * @return list of substrings
     */
    public List<String> splitByHash(String input) {
        int a = seed;
        int b = 452473512;
        int c = Integer.reverse(a) ^ 0x1af832a8;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int iter = 0; iter < len; iter++) {
            char ch = s.charAt(iter);
            int t = b - (a - c);
            int sel = (a + a) * 835 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a += seed * c + (c + a);
                } else {
                    c += (t + t) * 619;
                }
            } else {
                t -= (t + a) * 605 ^ (a ^ t);
            }
            int[] shifts = new int[3];
            int u = t ^ Integer.rotateRight(c, t & 0x1f);
            b = u - (((a | c) ^ a & 0x35f) + (Integer.reverseBytes(u) ^ u));
            int shift = b & 0x1f;
            shifts[0] = c >>> shift;
            shifts[1] = c << shift;
            shifts[2] = Integer.rotateRight(b, a & 0x1f);
            for (int si = 0; si < 3; si++) {
                c -= Integer.rotateRight(a, shifts[si] & 0x1f) - (b + a) * 329;
            }
            // The character is appended before the test, so the character that triggers a break
            // ends its own chunk. Chunks are never empty, and joined together they give the first
            // 64 characters.
            current.append(ch);
            if (((Integer.rotateLeft(b, 23) + c ^ a) & 1) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a break. A null or empty string returns an empty
        // list.
        if (current.length() > 0) {
            res.add(current.toString());
        }
        return res;
    }

    /**
     * Hash long values read from an array and combine to a single 64-bit value.
     *
     * @param arr long array (at most 32 are used)
     * @return combined long hash
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = 452473384;
        int c = Integer.reverseBytes(a) ^ 0x1af83228;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            // >>> binds tighter than ^, so the upper 32 bits are xored onto the lower 32. For
            // example, 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = a - ((b | c) ^ b & 0x8c);
            int rounds = 4;
            int shift;
            do {
                shift = t & 0x1f;
                if (Integer.rotateRight(b, shift) < 20) {
                    c += c + t ^ (b ^ c);
                } else {
                    b = (c ^ b) - (b - seed);
                }
            } while (--rounds > 0);
            b += t ^ c;
            Integer.rotateLeft(t, shift);
            a = (b + folded) * 947 ^ c - b;
            c -= Integer.rotateRight(a, b & 0x1f);
            for (int next = 2; next >= 0; next--) {
                c += c >> (folded & 0x1f);
                b ^= ((a | next) ^ a & 0x3cf) + (b ^ a);
            }
        }
        // Same high/low packing as in prefixHashes. A null or empty array returns the packing of
        // the initial state.
        return (long) (Integer.rotateLeft(b, 12) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Generate a list of pseudo-random longs deterministically based on seed and count.
     *
     * @param n requested count (capped at 64)
     * @return list of longs
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = 0x1af8327a ^ Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64, but a starts from seed ^ n using the raw n. So n = 64 and
        // n = 100 both return 64 values from different starting states, and a shorter list need
        // not be a prefix of a longer one. A negative n returns an empty list.
        final int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int t = b - seed;
            for (int round = 0; round < 2; round++) {
                b = a >> (t & 0x1f);
            }
            b ^= (b ^ t) - a * k;
            int u = a ^ (b >>> (a & 0x1f)) - (Integer.highestOneBit(seed) ^ b);
            int rounds = 3;
            do {
                if (b * rounds <= u) {
                    b += t;
                } else {
                    t = Integer.rotateRight(t, t & 0x1f) - (u ^ rounds);
                }
            } while (--rounds > 0);
            int w = Integer.reverseBytes(t) ^ u ^ (Integer.bitCount(b) ^ u);
            a = u + (Integer.rotateLeft(w, seed & 0x1f) - Integer.rotateRight(w, u & 0x1f));
            out.add((long) (Integer.rotateLeft(w, 27) - b ^ a) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Count occurrences of trimmed strings, each suffixed with a hash-derived hex digit.
     *
     * @param values array of strings (at most 32 are used)
     * @return map string→count
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = 0x1af831a9 ^ Integer.reverse(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int rot = Integer.rotateRight(b, b & 0x1f);
            a ^= Integer.rotateLeft(a, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                b = (Integer.lowestOneBit(a) ^ rot) + a * a;
            }
            b += a ^ b;
            // The suffix is masked to 0..31, so it is one or two hex digits: 9 gives "9" and 26
            // gives "1a". Null entries count under "" plus the suffix. Trimming can merge " a"
            // with "a", and "a" with suffix "1a" can meet "a1" with suffix "a".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(rot, 11) ^ a ^ b) & 0x1f);
            Integer cur = counts.get(key);
            // The first occurrence stores 1 and each repeat adds 1. Keys keep first-seen order.
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Split a string, scanned from its end, into chunks determined by hashing of characters.
     *
     * @param input source string (at most 64 characters are used)
     * @return array of substrings
     */
    public String[] splitReversed(String input) {
        int a = seed;
        int b = 452473038;
        int c = Integer.reverse(a) ^ 0x1af830ce;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int iter = 0; iter < len; iter++) {
            // Only the first 64 characters are scanned, in reverse. For a 70-character string that
            // means indices 63 down to 0, so each chunk holds its characters in reverse order.
            char ch = s.charAt(len - 1 - iter);
            int t = a + (((b | ch) ^ b & 0x58) - (a ^ c));
            for (int round = 0; round < 2; round++) {
                b += Integer.rotateRight(t, b & 0x1f);
                c ^= b + t;
            }
            a = t ^ (b + c ^ b >> (t & 0x1f));
            b ^= c * a;
            c += Integer.reverse(seed) ^ c;
            int rounds = 4;
            do {
                if (a << (seed & 0x1f) <= b) {
                    c += (c | b) ^ c & 0x354;
                } else {
                    a ^= (c ^ a) + c * c;
                }
            } while (--rounds > 0);
            current.append(ch);
            // The chunk ends when the low bit is clear.
            if ((1 & (Integer.rotateLeft(b, 1) ^ a ^ c)) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing chunk, whose characters are still in reverse order.
        if (current.length() > 0) {
            res.add(current.toString());
        }
        // A null or empty string gives a zero-length array.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Mix two ints and fold in a GCD-style reduction of their magnitudes.
     *
     * @param x first value
     * @param y second value
     * @return mixed long
     */
    public long mixPairLong(int x, int y) {
        int d = x ^ y ^ seed;
        int b = 452472549;
        int c = (Integer.reverseBytes(d) ^ 0x1af82ee5) - (Integer.reverse(x) ^ 0x1af82ee5);
        for (int round = 0; round < 3; round++) {
            int t = b + ((b | x) ^ b & 0xf2);
            b = t + ((t + c) * 199 - (c ^ c));
        }
        int e = b ^ ((c | seed) ^ c & 0xea) + (c - seed) ^ (d ^ x);
        int f = c + ((Integer.lowestOneBit(c) ^ c) - (c - d));
        for (int round = 1; round > 0; round--) {
            e ^= Integer.highestOneBit(e) ^ f;
            d ^= e - seed;
        }
        // Both values are widened to long before Math.abs, so x = Integer.MIN_VALUE gives
        // 2147483648 rather than staying negative. Adding (d & 0xff) + 1 keeps p between 1 and
        // 2147483904, so the loop below never divides by zero.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;
        // This is Euclid's loop, so it ends with the GCD of p and q. For p = 12 and q = 18 the
        // pairs run (18, 12), (12, 6), (6, 0), and prev = 6 is returned. Each remainder is smaller
        // than its divisor, so the loop always terminates.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int on the right of ^ is sign-extended to long. A negative mix therefore
                // flips all 32 upper bits of the GCD, while a non-negative one leaves them
                // unchanged.
                return prev ^ (d ^ Integer.rotateLeft(e, 18) - f);
            }
            q = prev % p;
        }
    }

    /**
     * Hash long values read in reverse and combine to a single 64-bit value.
     *
     * @param arr long array (at most 32 are used)
     * @return combined long hash
     */
    public long hashLongsReversed(long[] arr) {
        int a = seed;
        int b = 452472854;
        int c = Integer.reverseBytes(a) ^ 0x1af83016;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read back to front within the first 32, as in bucketIntegers.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = a & 0x3a0 ^ (a | a);
            b -= Integer.bitCount(folded) ^ c ^ b >> (seed & 0x1f);
            int u = t + ((Integer.highestOneBit(c) ^ c) + ((t | t) ^ t & 0x37));
            for (int round = 4; round > 0; round--) {
                c += Integer.rotateRight(b, u & 0x1f);
                b -= Integer.rotateRight(u, c & 0x1f);
            }
            c ^= (u + c) * 91 ^ (c + c) * 901;
            a = Integer.rotateRight(u, u & 0x1f) ^ b >>> (folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(b, 20) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hash a string and mix with seed and additional key material.
     *
     * @param input source string (at most 64 characters are used)
     * @param key   salt/tag
     * @return integer hash
     */
    public int hashStringFolded(String input, int key) {
        int a = key ^ seed;
        int b = 452473351;
        int c = Integer.reverse(a) ^ 0x1af83207;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            final char ch = s.charAt(i);
            int rounds = 2;
            do {
                if ((c ^ b) < b) {
                    a ^= c << (ch & 0x1f) ^ b - seed;
                } else {
                    b ^= c - seed - (a + rounds);
                }
            } while (--rounds > 0);
            int t = c + c;
            c ^= t * 115 + t;
            b ^= seed + a;
            int u = b + ch;
            a += a + b + u;
            int sel = (Integer.bitCount(ch) ^ b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        b ^= b - seed;
                    } else {
                        b = (a | c) ^ a & 0x323 ^ u * 513;
                    }
                } else {
                    b += (ch + c) * 761;
                }
            } else {
                c -= c - b;
            }
        }
        return Integer.rotateLeft(b, 28) - c ^ a;
    }

    /**
     * Compute a 64-bit hash value from two ints, folding in a GCD-style reduction.
     *
     * @param x first value
     * @param y second value
     * @return 64-bit mixed hash
     */
    public long mixLongPair(int x, int y) {
        int d = x ^ y ^ seed;
        int b = 452473491;
        int c = Integer.bitCount(d) ^ 0x1af83293;
        Integer.rotateLeft(c, c & 0x1f);
        for (int round = 0; round < 3; round++) {
            b += Integer.highestOneBit(b) ^ d;
        }
        if ((d + 1) * 527 != 1) {
            c ^= (d | c) ^ d & 0x18d;
        } else {
            d += seed * c + (b - 1);
        }
        int e = b ^ (b + x ^ c + b);
        int f = d - ((Integer.bitCount(seed) ^ c) - (e + c));
        int g = e + (c + f);
        // Same bounds as in mixPairLong: both operands are at least 1 and fit in a long even for
        // Integer.MIN_VALUE, so the Euclid loop below always ends.
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        long q = Math.abs((long) y) + (g & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(g, 4) ^ c);
            }
            q = prev % p;
        }
    }

    /**
     * Map each input value to a mixed int.
     *
     * @param values input array (at most 32 are used)
     * @return mixed values
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1af83052;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            a = (a + ((Integer.lowestOneBit(452472914) ^ 0x1af83052) - a * 452472914)) * b * v;
            for (int rest = 1; rest >= 0; rest--) {
                if ((a ^ a) < b) {
                    a ^= Integer.highestOneBit(452472914);
                } else {
                    b += Integer.rotateRight(452472914, rest & 0x1f) - ((seed | a) ^ a & 0x346);
                }
            }
            int t = b - (seed + 452472914) * 99;
            b = t + (v ^ t);
            out[idx] = Integer.rotateLeft(452472914, 15) ^ a ^ b;
        }
        return out;
    }

    /**
     * Hash a string with shift-selected mixing steps.
     *
     * @param input source string (at most 64 characters are used)
     * @param key   additional key
     * @return integer hash
     */
    public int hashStringShifted(String input, int key) {
        int a = key ^ seed;
        int b = 452473521;
        int c = Integer.reverseBytes(a) ^ 0x1af832b1;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = a & 0x1f;
            int sel = a << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        b = a >>> (ch & 0x1f) ^ a >>> (seed & 0x1f);
                    } else {
                        a = (a + c) * 701;
                    }
                } else {
                    b += Integer.rotateRight(c, shift);
                }
            } else {
                a += seed * a;
            }
            int t = a - ((b | ch) ^ b & 0x3b7);
            int u = c - c * t;
            a = t ^ ((u | t) ^ u & 0x314) + (Integer.reverse(u) ^ t);
            b -= b + b ^ u + a;
            for (int round = 0; round < 2; round++) {
                a += Integer.reverseBytes(ch) ^ u;
                b -= a ^ a;
            }
            c = u - (a + a ^ ((seed | u) ^ u & 0xc1));
        }
        return Integer.rotateLeft(b, 9) ^ a ^ c;
    }

    /**
     * Count occurrences of trimmed strings, each suffixed with a hash-derived hex digit.
     *
     * @param values array of strings (at most 32 are used)
     * @return map string→count
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int a = seed;
        int b = 452472668;
        int c = Integer.bitCount(a) ^ 0x1af82f5c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            // A null string hashes as 0 and contributes "" to its key.
            int h = (s == null) ? 0 : s.hashCode();
            int t = b ^ a >>> (seed & 0x1f);
            int u = c - (a - h + t * a) - (t - a);
            int w = u + (u * seed ^ seed * u);
            int rounds = 2;
            do {
                b = w << (seed & 0x1f);
            } while (--rounds > 0);
            c = w + (b >>> (w & 0x1f));
            int sel = b - seed & 3;
            if (sel != 0) {
                if (sel == 1) {
                    c += (h + b) * 467 - Integer.rotateLeft(c, c & 0x1f);
                } else if (sel != 2) {
                    a -= (c ^ h) + (c - seed);
                } else {
                    c += (c + c) - (b >> (c & 0x1f));
                }
            } else {
                c += (b << (c & 0x1f)) - (a << (b & 0x1f));
            }
            // Same key format as in countStrings. Only the mix behind the 0..31 suffix differs.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) - c ^ a) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Scramble input bits and combine with seed to yield final int.
     *
     * @param v input
     * @return scrambled int
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int c = Integer.bitCount(a) ^ 0x1af83063;
        int b = 452472931 - (a << (v & 0x1f));
        int d = b + b;
        int rounds = 3;
        do {
            int t = c - (Integer.lowestOneBit(v) ^ d);
            c = t + ((b + rounds) * 763 ^ (Integer.highestOneBit(rounds) ^ t));
        } while (--rounds > 0);
        int sel = 3 & d + b;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    c = v * d - Integer.rotateLeft(c, c & 0x1f);
                } else {
                    d ^= v + d;
                }
            } else {
                b += Integer.rotateLeft(d, seed & 0x1f);
            }
        } else {
            c ^= c + b;
        }
        return Integer.rotateLeft(b, 21) ^ d ^ c;
    }

    /**
     * Alternate mixing for an input int using a different set of operations.
     *
     * @param v input
     * @return scrambled int
     */
    public int mixIntAlt(int v) {
        int a = seed ^ v;
        int c = 0x1af8318a ^ Integer.bitCount(a);
        int b = a ^ c ^ (c ^ v) ^ c + a;
        int d = c ^ Integer.rotateRight(a, a & 0x1f) - Integer.rotateLeft(b, c & 0x1f);
        int e = b - (a + a) * 611;
        int f = a + (v ^ a);
        int g = Integer.rotateRight(e, 0) > e ? d - seed * f : d ^ ((seed | d) ^ d & 0x3a3) - d * e;
        return Integer.rotateLeft(e, 24) ^ f ^ g;
    }

    /**
     * Hash a string's length-bounded rounds with the seed and key.
     *
     * @param input source string (at most 64 characters are used)
     * @param key   additional key
     * @return integer hash
     */
    public int hashStringRounds(String input, int key) {
        int a = key ^ seed;
        int b = 452473382;
        int c = Integer.reverse(a) ^ 0x1af83226;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        // The characters themselves are never mixed in, so the result depends only on key, seed
        // and the capped length. For example, "ab" and "xy" hash alike.
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            a += c >>> (a & 0x1f);
            b += c ^ b ^ b - seed;
            Integer.rotateLeft(b, c & 0x1f);
            for (int inner = 0; inner < 3; inner++) {}
            c = a >> (b & 0x1f) ^ (seed ^ a);
        }
        return Integer.rotateLeft(b, 13) - c ^ a;
    }

    /**
     * Generate a list of mixed longs from the seed and requested count.
     *
     * @param n requested count (capped at 64)
     * @return list of longs
     */
    public List<Long> generateMixedLongs(int n) {
        int a = seed ^ n;
        int b = 452473485;
        int c = Integer.reverse(a) ^ 0x1af8328d;
        List<Long> out = new ArrayList<>();
        // Same clamp as in generateLongs. The raw n still enters the starting state through seed ^
        // n.
        final int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int[] parts = {Integer.bitCount(c) ^ c, (seed + b) * 295};
            for (int p = 0; p < 2; p++) {
                b = parts[p] * c - b * c;
            }
            int t = b - k + (a >> (a & 0x1f));
            int u = a - (t + k - a * b) ^ b - seed;
            c = t + (u << (t & 0x1f));
            a = u - (c - c) - (c ^ b);
            out.add((long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Map integer pair into a mixed int via seed, rotations and conditional xors.
     *
     * @param x first
     * @param y second
     * @return mixed int
     */
    public int mixIntPair(int x, int y) {
        int d = y ^ x ^ seed;
        int c = Integer.bitCount(d) ^ 0x1af83257;
        int e = 0x1af83257 ^ (Integer.reverse(x) ^ c);
        int rounds = 4;
        do {
            c += Integer.rotateLeft(e, c & 0x1f) < 24 ? c >>> (x & 0x1f)
                    : Integer.rotateLeft(e, e & 0x1f) + (c ^ c);
        } while (--rounds > 0);
        int f = c + (d - e);
        int g = e + ((seed ^ d) - (e + x));
        int h = (Integer.lowestOneBit(x) ^ g) - (Integer.reverse(d) ^ f) ^ d;
        int r;
        if ((Integer.reverseBytes(seed) ^ f) == f) {
            r = h ^ ((h | f) ^ h & 0x29);
            f ^= g >>> (r & 0x1f);
        } else {
            r = h - (g - seed + (g >>> (g & 0x1f)));
        }
        return r ^ Integer.rotateLeft(g, 22) ^ f;
    }

    /**
     * Hash a two-dimensional int array into a single 64-bit value.
     *
     * @param rows rows of ints (at most 16 rows of 16 values are used)
     * @return combined long hash
     */
    public long hashMatrix(int[][] rows) {
        int a = seed;
        int b = 452473467;
        int c = Integer.reverse(a) ^ 0x1af8327b;
        // At most 16 rows and 16 columns per row are read. A null row is skipped without touching
        // the state, so it hashes the same as an empty row. Rows may have different lengths.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = row[col];
                    int shift = v & 0x1f;
                    int t = a - (a + b ^ Integer.rotateRight(a, shift));
                    int sel = c + v & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            c = (c ^ v) + (b >>> (c & 0x1f));
                        } else {
                            Integer.lowestOneBit(v);
                        }
                    } else {
                        b -= (Integer.reverseBytes(v) ^ t) + t * b;
                    }
                    c -= v * c;
                    for (int round = 0; round < 2; round++) {
                        b = c - c + ((seed | c) ^ c & 0x12f);
                    }
                    a = (c << shift) - (c >>> (c & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 6) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Prefix map keys and append hash-derived hex codes; values become strings.
     *
     * @param map    source map
     * @param prefix identifying prefix
     * @return new map with hashed keys
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 452472565;
        int c = Integer.reverse(a) ^ 0x1af82ef5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pfx = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : map.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int kh = ks.hashCode();
            int t = c ^ (Integer.bitCount(seed) ^ c);
            // Uses the two low bits of the rotated b as a selector in 0..3.
            int sel = Integer.rotateRight(b, a & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        b ^= (b | kh) ^ b & 3;
                    } else {
                        a ^= b * b;
                    }
                } else {
                    a ^= Integer.highestOneBit(a) ^ b ^ ((a | a) ^ a & 0x2fd);
                }
            } else {
                a ^= Integer.rotateRight(a, kh & 0x1f);
            }
            for (int round = 2; round > 0; round--) {
                int shift = a & 0x1f;
                if (Integer.rotateRight(a, shift) > a) {
                    t += Integer.rotateLeft(t, shift);
                } else {
                    a += Integer.rotateLeft(b, shift);
                }
            }
            b = (b | a) ^ a & 0x144;
            c = t ^ (kh + a) * 925 + (seed ^ t);
            // Same key format and collision rule as in prefixMapKeys.
            out.put(pfx + ks + Integer.toHexString(Integer.rotateLeft(b, 13) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generate a sequence of mixed longs from the seed and requested count.
     *
     * @param n requested count (capped at 64)
     * @return list of longs
     */
    public List<Long> sequenceLongs(int n) {
        int b = 452472678;
        // The raw n enters c through seed ^ n, while the count below is clamped to 0..64.
        int c = Integer.bitCount(seed ^ n) ^ 0x1af82f66;
        List<Long> out = new ArrayList<>();
        final int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int t = c + (b - k);
            int u = (t | t) ^ t & 0xc8;
            b ^= (b + k) * 783 - (Integer.highestOneBit(u) ^ b);
            if ((u ^ t) == b) {
                u -= (u + b) * 109;
            }
            c = t + (Integer.rotateLeft(b, t & 0x1f) + b * b);
            out.add((long) (u ^ Integer.rotateLeft(b, 24) + c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scale double values by factors derived from a selector-driven mix.
     *
     * @param input double array (at most 32 are used)
     * @return scaled double array
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int b = 452473290;
        int c = Integer.reverseBytes(a) ^ 0x1af831ca;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = (a + seed) * 693 - Integer.rotateRight(c, b & 0x1f);
            int u = t + (t - c + (t + bits) * 627);
            int sel = (Integer.bitCount(b) ^ b) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u -= c + b - ((b | c) ^ b & 0xd6);
                        } else {
                            b += b + c;
                        }
                    } else {
                        b ^= c;
                    }
                } else {
                    u += c - b ^ seed + b;
                }
            } else {
                b ^= (b | c) ^ b & 0x2d9;
            }
            Integer.rotateLeft(c, seed & 0x1f);
            int shift = bits & 0x1f;
            c = Integer.rotateRight(b, shift) - (u - seed);
            int rounds = 4;
            int w;
            do {
                w = (b | bits) ^ b & 0x35e;
                c = c + b ^ (Integer.reverseBytes(c) ^ w);
            } while (--rounds > 0);
            a = c >> (seed & 0x1f) ^ Integer.rotateRight(b, shift) ^ w;
            // Same bounded scaling as in mixDoubles: a multiplier of 1..128 over a divisor of |c|
            // + 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 7) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mix an int after first passing it through {@link IntMixer2}.
     *
     * @param v input
     * @return mixed int
     */
    public int mixDerived(int v) {
        // A new IntMixer2 is created on every call, and its result stands in for v from here on.
        int base = new IntMixer2().mix(v);
        int a = seed ^ base;
        int b = 452473449;
        int c = Integer.reverseBytes(a) ^ 0x1af83269;
        if ((a ^ a) < 2) {
            a += (seed | a) ^ a & 0x105;
            b = 452473449 + ((452473449 >>> (a & 0x1f)) + ((c | 0x1af83269) ^ c & 0x1c2));
        } else {
            c = a * c - (c + a);
        }
        for (int round = 1; round > 0; round--) {
            if (c << (b & 0x1f) < b) {
                a ^= (a + a) * 341;
            } else {
                a -= seed ^ b;
            }
        }
        int d = c ^ (Integer.reverse(c) ^ c);
        int e = Integer.rotateLeft(a, seed & 0x1f) + (a >> (d & 0x1f));
        int f = (a ^ b) - (b >>> (seed & 0x1f)) + e;
        int g = f - base + (Integer.lowestOneBit(base) ^ f);
        return Integer.rotateLeft(b, 2) + f ^ g;
    }

    /**
     * Compute running 64-bit hashes for all prefixes, accumulated by subtraction.
     *
     * @param values int array (at most 32 are used)
     * @return array of cumulative hashes
     */
    public long[] runningHashes(int[] values) {
        int a = seed;
        int b = 452472562;
        int c = Integer.reverse(a) ^ 0x1af82ef2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = c - (seed + c);
            for (int rest = 3; rest >= 0; rest--) {
                if (a >>> (a & 0x1f) >= t) {
                    b = seed + a - (a ^ t);
                } else {
                    a = Integer.rotateLeft(a, rest & 0x1f);
                }
            }
            c = t ^ t + v;
            int u = a + (b - v + (v ^ c));
            int shift = b & 0x1f;
            a = u - (b - b - (u >>> shift));
            b += seed * c + Integer.rotateLeft(b, shift);
            // Same packing as in prefixHashes but subtracted from h, which starts at 0. out[0] is
            // therefore the negated first packed value.
            h -= (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[idx] = h;
        }
        return out;
    }

    /**
     * Return the last position at which the running mix state equals the key.
     *
     * @param values array of integers (at most 32 are used)
     * @param key    numeric key to locate
     * @return index of the last match or -1
     */
    public int findMatch(int[] values, int key) {
        int a = seed ^ key;
        int b = 452472730;
        int c = Integer.bitCount(a) ^ 0x1af82f9a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // As in findIndex, later matches overwrite earlier ones. Without any match the result
        // stays -1.
        int res = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = a - c * seed;
            int u = c - (seed + c);
            for (int round = 0; round < 2; round++) {
                int w = u ^ (seed ^ t);
                u = w - ((b >>> (round & 0x1f)) - (w + b) * 169);
            }
            int shift = b & 0x1f;
            c = u - (b >>> shift ^ Integer.rotateRight(u, shift));
            a = t + (Integer.rotateRight(b, v & 0x1f) ^ t - c) + (c << (seed & 0x1f));
            if ((Integer.highestOneBit(a) ^ c) == v) {
                b ^= c - c;
                c += c - a + (Integer.lowestOneBit(b) ^ a);
            } else {
                a ^= c - v + (a + a) * 773;
            }
            if ((Integer.rotateLeft(b, 4) ^ a ^ c) == key) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Produce one mixed int per input position and sort them with an insertion sort.
     *
     * @param values     input array (at most 32 are used)
     * @param descending true for descending order, false for ascending
     * @return new sorted array
     */
    public int[] sortHashed(int[] values, boolean descending) {
        int a = seed;
        int b = 452473525;
        int c = Integer.bitCount(a) ^ 0x1af832b5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = b - ((Integer.lowestOneBit(c) ^ a) - (c + c));
            if ((c ^ c) <= t) {
                a -= c * c ^ a >> (a & 0x1f);
            } else {
                a += (c | 1) ^ c & 0x31;
            }
            b = t + a * t;
            c += (Integer.lowestOneBit(a) ^ a) - (a << (c & 0x1f));
            out[idx] = Integer.rotateLeft(b, 8) + c ^ a;
        }
        // Same insertion sort as in sortInts, with the same strict comparison.
        for (int i = 1; i < n; i++) {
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
     * Scale double values by factors derived from the seed only.
     *
     * @param input double array (at most 32 are used)
     * @return scaled double array
     */
    public double[] weightDoubles(double[] input) {
        int a = seed;
        int b = 452473292;
        int c = Integer.bitCount(a) ^ 0x1af831cc;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(input[idx]);
            // The a, b and c values here never read the input, so the factors depend only on seed
            // and position. Any two arrays of the same length are scaled by the same sequence.
            c -= c + b;
            int t = b ^ Integer.rotateLeft(a, seed & 0x1f) + (b ^ b);
            b = t + (a + seed + (c - seed));
            int rounds = 4;
            do {
                if ((Integer.reverseBytes(rounds) ^ a) <= c) {
                    b ^= (a ^ b) + a * c;
                } else {
                    a += c - seed;
                }
            } while (--rounds > 0);
            for (int round = 1; round > 0; round--) {
                int u = c ^ (c ^ a);
                c = u ^ a - u;
            }
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 10) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hash a string's length with the seed and key in blocks of four parts.
     *
     * @param input source string (at most 64 characters are used)
     * @param key   additional key
     * @return integer hash
     */
    public int hashStringBlocks(String input, int key) {
        int a = key ^ seed;
        int b = 452473125;
        int c = Integer.reverseBytes(a) ^ 0x1af83125;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        // As in hashStringRounds, only the number of characters, capped at 64, reaches the state.
        // Strings of equal length hash alike for the same key.
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int[] parts = new int[4];
            int t = (Integer.lowestOneBit(b) ^ c) + (c + b);
            int u = b - b - ((c >>> (seed & 0x1f)) - (t + t) * 749);
            int shift = u & 0x1f;
            a = t + ((t << shift) - Integer.rotateRight(t, shift));
            parts[0] = a - c;
            int cShift = c & 0x1f;
            parts[1] = a >>> cShift;
            parts[2] = a >> cShift;
            parts[3] = (seed | u) ^ u & 0x174;
            for (int p = 0; p < 4; p++) {
                u -= seed + c + ((parts[p] | u) ^ u & 0x163);
            }
            int w = u - Integer.rotateRight(u, u & 0x1f);
            b = w + w + a * a;
        }
        return Integer.rotateLeft(b, 8) - c ^ a;
    }

    /**
     * Scramble an int through conditional rounds and a four-part table.
     *
     * @param v input
     * @return scrambled int
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = 452473375;
        int c = Integer.reverse(a) ^ 0x1af8321f;
        int d = a ^ (Integer.rotateLeft(c, seed & 0x1f) ^ 452473375 + v);
        int rounds = 2;
        do {
            if (d * d < d) {
                b += ((seed | b) ^ b & 0x360) + b * v;
            } else {
                d += Integer.rotateRight(d, c & 0x1f) - (Integer.highestOneBit(b) ^ c);
            }
        } while (--rounds > 0);
        int[] parts = {seed + c, b * b, Integer.lowestOneBit(b) ^ c, d - d};
        for (int p = 0; p < 4; p++) {
            b -= Integer.rotateRight(d, d & 0x1f) + parts[p] * b;
        }
        int e = d ^ (Integer.reverseBytes(b) ^ d);
        int f = b + (e ^ c);
        int g = e - (Integer.reverse(v) ^ f);
        return Integer.rotateLeft(f, 28) + c ^ g;
    }

    /**
     * Fold an int through two mixing rounds.
     *
     * @param v input
     * @return mixed int
     */
    public int foldInt(int v) {
        int a = seed ^ v;
        Integer.reverse(a);
        int b = 452472813 - (452472813 - v + (452472813 + a) * 863);
        int rounds = 2;
        int d;
        int e;
        do {
            int t = (a | b) ^ a & 0x231;
            d = t + b * seed;
            e = b + b;
            a -= (seed + d) * 579 - e;
        } while (--rounds > 0);
        int f = a - (a ^ a ^ e * 73);
        int g = f + (((f | b) ^ f & 0x14f) - (d + f) * 781);
        int h = g + (d + g ^ Integer.rotateLeft(d, v & 0x1f));
        return Integer.rotateLeft(b, 9) - (d - ((v | d) ^ d & 0x357)) ^ h;
    }

    /**
     * Combine two ints into a mixed int with a shift-selected step.
     *
     * @param x first
     * @param y second
     * @return mixed int
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int c = Integer.reverse(a) ^ 0x1af831d7;
        int d = c + (c + 452473303) * 961;
        int e = a + (((0x1af831d7 | a) ^ 0x1c4) - Integer.rotateLeft(d, a & 0x1f));
        int f = 452473303 + ((e ^ e) - (d + x));
        int g = f - (Integer.rotateRight(f, f & 0x1f) + (f + x) * 733);
        int h = g + ((g | seed) ^ g & 0x262);
        // >> binds tighter than &, so sel is the two low bits of the arithmetically shifted e,
        // always 0..3.
        int sel = e >> (h & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h ^= (e + e) * 779;
            } else {
                h = e - h;
            }
        } else {
            d -= (x | h) ^ h & 0x14d ^ d - seed;
        }
        return Integer.rotateLeft(h, 16) - d ^ e;
    }

    /**
     * Mix two ints and fold in a GCD-style reduction of their magnitudes.
     *
     * @param x first value
     * @param y second value
     * @return mixed long
     */
    public long pairGcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int c = Integer.reverse(a) ^ 0x1af8308f;
        int d = 0x1af8308f ^ ((c | 0x1af8308f) ^ c & 0x3a9) + (a >> (c & 0x1f));
        int e = c ^ d * c + (Integer.bitCount(a) ^ d);
        int sel = (Integer.reverseBytes(e) ^ e) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    d ^= (seed | d) ^ d & 0xd;
                } else {
                    a += Integer.rotateRight(d, x & 0x1f);
                }
            } else {
                e = (e + x) * 909;
            }
        } else {
            e -= d * d - seed * d;
        }
        int[] parts = {e - a, a ^ a};
        for (int part = 0; part < 2; part++) {
            d -= parts[part] + d;
        }
        int f = a - (a + x);
        // Same bounds as in mixPairLong. The ints are widened before Math.abs, and the +1 keeps
        // both operands positive for the GCD loop.
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(d, 4) - e);
            }
            q = prev % p;
        }
    }

    /**
     * Fold long values into a single 64-bit value.
     *
     * @param arr long array (at most 32 are used)
     * @return combined long hash
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = 452473404;
        int c = Integer.bitCount(a) ^ 0x1af8323c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            int folded = (int) (v ^ v >>> 32);
            for (int round = 2; round > 0; round--) {
                b ^= b - folded;
                a += c + b ^ c >> (c & 0x1f);
            }
            a += ((seed | b) ^ b & 0x298) - (c + c);
            int t = (b ^ (Integer.reverse(folded) ^ a)) - c * a;
            c ^= a * a;
            b = t ^ c - c;
        }
        // Same packing. A null or empty array yields a value fixed by seed alone.
        return (long) (Integer.rotateLeft(b, 30) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Spread an int through a three-part table and rotations.
     *
     * @param value input
     * @return mixed int
     */
    public int spreadInt(int value) {
        int[] parts = new int[3];
        int a = seed ^ value;
        int c = Integer.reverseBytes(a) ^ 0x1af83104;
        parts[0] = a - c;
        parts[1] = Integer.reverseBytes(a) ^ 0x1af83104;
        parts[2] = (452473092 + a) * 233;
        for (int p = 0; p < 3; p++) {
            a ^= Integer.rotateRight(452473092, 4) ^ parts[p] + a;
        }
        int t = a - seed;
        int shift = value & 0x1f;
        int e = (0x1af83104 ^ t + Integer.rotateRight(a, shift)) + a * a;
        int f = a + ((a >>> (seed & 0x1f)) + (c + e));
        int g = c - e + Integer.rotateLeft(c, shift);
        return Integer.rotateLeft(e, 5) ^ f ^ g;
    }

    /**
     * Split a string into substrings, ending a chunk where two hash bits are clear.
     *
     * @param input string (at most 64 characters are used)
     * @return list of parts
     */
    public List<String> splitOnBits(String input) {
        int a = seed;
        int b = 452472968;
        int c = Integer.reverse(a) ^ 0x1af83088;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int iter = 0; iter < len; iter++) {
            char ch = s.charAt(iter);
            int t = b + ((Integer.bitCount(a) ^ b) + (b - c));
            b = t ^ c >>> (seed & 0x1f) ^ Integer.bitCount(seed);
            c += a * b;
            int rounds = 2;
            do {
                b -= b - b;
                c = a >>> (c & 0x1f) ^ (Integer.reverseBytes(rounds) ^ b);
            } while (--rounds > 0);
            current.append(ch);
            // The mask 6 tests bits 1 and 2, not bit 0. A break happens when both bits are clear.
            if (((Integer.rotateLeft(b, 4) + c ^ a) & 6) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            res.add(current.toString());
        }
        return res;
    }

    /**
     * Split a string into substrings, ending a chunk where the two low hash bits are clear.
     *
     * @param input string (at most 64 characters are used)
     * @return list of substrings
     */
    public List<String> splitOnRuns(String input) {
        int a = seed;
        int b = 452473082;
        int c = Integer.reverse(a) ^ 0x1af830fa;
        String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int iter = 0; iter < len; iter++) {
            char ch = s.charAt(iter);
            int sel = c * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        c = (seed + b) * 443 - (Integer.reverse(b) ^ a);
                    } else {
                        a += (seed | c) ^ c & 0x1c2;
                    }
                } else {
                    a = a ^ a ^ Integer.rotateLeft(b, c & 0x1f);
                }
            } else {
                b += Integer.lowestOneBit(c) ^ c ^ (seed ^ c);
            }
            c += (a + ch) * 185;
            a += c + ch + (b + ch);
            int t = b - (Integer.lowestOneBit(b) ^ c);
            Integer.rotateRight(t, a & 0x1f);
            for (int round = 0; round < 2; round++) {
                a ^= Integer.reverseBytes(a) ^ a;
            }
            b = t - (Integer.lowestOneBit(a) ^ a);
            current.append(ch);
            // The chunk ends when the two low bits are both clear.
            if (((Integer.rotateLeft(b, 3) - c ^ a) & 3) == 0) {
                res.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            res.add(current.toString());
        }
        return res;
    }

    /**
     * Derive an int per input value and sort the results with an insertion sort.
     *
     * @param values     input ints (at most 32 are used)
     * @param descending true for descending order, false for ascending
     * @return sorted int array
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int b = 452473203;
        int c = Integer.bitCount(seed) ^ 0x1af83173;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            int t;
            do {
                t = c >> (b & 0x1f);
                b = t - t;
            } while (--rounds > 0);
            int u = seed ^ c ^ b;
            int w = (u >>> (v & 0x1f)) + (Integer.reverse(v) ^ u);
            for (int round = 1; round > 0; round--) {
                c = c - seed ^ (t ^ w);
                t = (w | seed) ^ w & 0x3b;
            }
            b = w - (w + c);
            out[idx] = t ^ Integer.rotateLeft(b, 2) ^ c;
        }
        // Same insertion sort as in sortInts, with the same strict comparison.
        for (int i = 1; i < n; i++) {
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
     * Group integers into 12 buckets, ordered by bucket number.
     *
     * @param values data (at most 32 are used)
     * @return map bucket→mixed values
     */
    public Map<Integer, List<Integer>> bucketSortedIntegers(int[] values) {
        int a = seed;
        int b = 452473204;
        int c = Integer.reverse(a) ^ 0x1af83174;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap returns the buckets in ascending number order, whereas bucketIntegers uses a
        // LinkedHashMap and returns them in order of first use.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t;
            if ((c ^ a) < a) {
                t = a + ((seed | a) ^ a & 0x6e);
                c += c - v;
            } else {
                t = a - a * a;
            }
            Integer.reverseBytes(b);
            Integer.lowestOneBit(b);
            for (int round = 0; round < 4; round++) {
                c += (t + c) * 769;
            }
            int u = Integer.rotateLeft(c, seed & 0x1f) ^ (Integer.reverse(seed) ^ t);
            b -= (t + t) * 421;
            c = u - ((b >> (b & 0x1f)) + t * seed);
            a = c - seed;
            // Same sign mask as bucketIntegers, giving buckets 0..11.
            int bucket = ((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ c, not v. Within a bucket, values keep input order.
            list.add(v ^ c);
        }
        return map;
    }
}
