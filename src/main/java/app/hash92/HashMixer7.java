/*
 * Derives deterministic pseudo-random outputs (packed longs, mixed and sorted int arrays, chunked
 * or encoded strings, keyed counts and bucket maps) from each method's arguments and the
 * instance's seed. Each method runs chains of 32-bit add, multiply, xor, shift and rotate steps,
 * all of which wrap on overflow. Every method only reads seed and keeps its mixing state in
 * locals, so calls may come in any order without affecting one another. Inputs are capped before
 * mixing: arrays at 32 elements, a matrix at 16 by 16, and strings and sizes at 64. A null array,
 * string, map or prefix is treated as empty. mixInt additionally runs its argument through a fresh
 * HashMixer5 before its own mixing.
 */
package app.hash92;

import app.hash142.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method starts its local state from seed, so reassigning the public seed between calls
 * changes every later result.
 */
public final class HashMixer7 {
    /**
     * Read by every method, often both at the start and inside loops; the constructor sets it, but
     * nothing here stops callers from reassigning it.
     */
    public int seed;
    public final long constant;

    /**
     * Every new instance starts from the same seed, so fresh instances agree with each other for
     * identical arguments to any method that depends only on seed and its arguments.
     */
    public HashMixer7() {
        this.seed = 840467;
        this.constant = 248868720L;
    }

    // 1) List<Long> generateLongs(int)
    public List<Long> generateLongs(int size) {
        // The requested size is mixed into the starting state, so size 3 and size 5 start from
        // different n, and the shorter list is not simply a prefix of the longer one.
        int n = seed ^ size;
        int bitCount = Integer.bitCount(n);
        int basis = 248869716;
        int t = bitCount ^ 0xed57354;
        List<Long> out = new ArrayList<Long>();
        // Size is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int or = n | n;
            int s = seed;
            // Java binds & before ^ and ^ before |, so n & 0x3c0 ^ or means (n & 0x3c0) ^ or; keep
            // that grouping when editing any of these expressions.
            int mixed = t - ((n & 0x3c0 ^ or) - ((basis | s) ^ basis & 0x31a)) + (or ^ n & 0xa5);
            int next;
            // The difference wraps, so this branch runs whenever the 32-bit result of n - basis is
            // below 8, including every negative result.
            if (n - basis < 8) {
                n ^= (mixed >>> (n & 0x1f)) + (s + n) * 611;
                next = mixed - (Integer.highestOneBit(n) ^ mixed);
            } else {
                next = mixed ^ (basis + n ^ Integer.rotateRight(n, n & 0x1f));
            }
            t = next - ((Integer.lowestOneBit(i) ^ next) + (seed + n));
            int d = n - basis * t;
            Integer.rotateRight(basis, basis & 0x1f);
            // Each round computes basis = basis * (1 + t), so after four rounds basis has been
            // multiplied by (1 + t) to the fourth power, modulo 2^32.
            for (int r = 0; r < 4; r++) {
                basis += basis * t;
            }
            n = d - ((Integer.lowestOneBit(basis) ^ d) + t * d);
            // Shift binds tighter than &, and & tighter than ^, so each entry packs two words: the
            // high half is rotateLeft(basis, 14) ^ n ^ t, and the low half is basis read unsigned
            // through the 0xffffffffL mask.
            out.add(Long.valueOf((long) (Integer.rotateLeft(basis, 14) ^ n ^ t) << 32 ^ basis & 0xffffffffL));
        }
        return out;
    }

    // 2) int[] sortInts(int[], boolean)
    public int[] sortInts(int[] arr, boolean desc) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int n = 248869236;
        int m = reverse ^ 0xed57174;
        // At most the first 32 elements are used; a null array gives an empty result without ever
        // reading arr.
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        int value = 0;
        while (value < out.length) {
            int v = arr[value];
            int el = (n ^ (Integer.bitCount(n) ^ n) + (m + n) * 241) + m ^ (Integer.bitCount(seed) ^ m);
            switch (s + s & 3) {
                case 0: {
                    el += (el ^ el) - m * s;
                    break;
                }
                case 1: {
                    el ^= s << (el & 0x1f) ^ (s + v) * 283;
                    break;
                }
                default: {
                    s -= (seed + el) * 649 ^ (Integer.reverse(s) ^ el);
                    break;
                }
            }
            n = el - ((seed | s) ^ s & 0x23c ^ (s + el) * 685);
            int rounds = 3;
            while (rounds > 0) {
                --rounds;
                if ((n ^ rounds) <= 2) {
                    s ^= (n | v) ^ n & 0x141;
                } else {
                    m ^= m;
                }
            }
            // The stored value mixes the element with running state, so the returned array holds
            // derived values in sorted order, not a sorted copy of arr.
            out[value] = Integer.rotateLeft(n, 12) - m ^ s;
            ++value;
        }
        // Insertion sort: each out[i] is lifted out and larger predecessors (smaller ones when
        // desc) shift right until its slot is found. For example, [3,1,2] ascending becomes
        // [1,3,2] and then [1,2,3]. The strict comparison stops at equal values, so ties keep
        // their order.
        int i = 1;
        while (i < out.length) {
            n = out[i];
            m = i - 1;
            while (m >= 0) {
                if (!(desc ? out[m] < n : out[m] > n)) break;
                out[m + 1] = out[m];
                --m;
            }
            out[m + 1] = n;
            ++i;
        }
        return out;
    }

    // 3) long[] cumulativeLongs(int[])
    public long[] cumulativeLongs(int[] arr) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int m = 248869526;
        int k = bitCount ^ 0xed57296;
        // Null or empty input returns an empty array, and longer input is cut to 32 elements.
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long total = 0L;
        int i = 0;
        while (i < out.length) {
            int v = arr[i];
            m -= m >> (m & 0x1f);
            n = Integer.rotateRight(m, n & 0x1f);
            int t = k ^ n * k;
            int x = 0;
            while (x < 2) {
                if (m + x == n) {
                    m ^= ((n | t) ^ n & 0x31) + (n ^ t);
                } else {
                    m += seed + m;
                }
                ++x;
            }
            // The element enters here and again through k on the next step, so each output depends
            // on every earlier element as well as the current one.
            int d = t - (t - v + Integer.rotateRight(m, v & 0x1f));
            k = d - (d * m - ((v | m) ^ m & 0x278));
            // The packed word (high half rotateLeft(m,5) - k ^ n, low half m unsigned) is added to
            // a running total that wraps silently past Long.MAX_VALUE. out[i] is the sum of the
            // words for elements 0..i, and out[0] is the first word alone.
            total += (long) (Integer.rotateLeft(m, 5) - k ^ n) << 32 ^ m & 0xffffffffL;
            out[i] = total;
            ++i;
        }
        return out;
    }

    // 4) Map<String,Integer> countStrings(String[])
    public Map<String, Integer> countStrings(String[] arr) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int m = 248869395;
        int t = bitCount ^ 0xed57213;
        // Caps at 32 strings; a null array yields an empty map.
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < total) {
            // A null element hashes as 0 and is keyed from the empty string. After trim, null, ""
            // and whitespace-only strings therefore share one base key before the suffix is added.
            int code = arr[i] == null ? 0 : arr[i].hashCode();
            n = Integer.rotateLeft(n, code & 0x1f);
            int shift = t & 0x1f;
            // >> binds before &, so the selector is (t >> shift) & 3, a value 0..3 that picks one
            // of the four updates.
            switch (t >> shift & 3) {
                case 0: {
                    t = (Integer.reverse(code) ^ n) - (seed + n);
                    break;
                }
                case 1: {
                    t += Integer.rotateRight(t, n & 0x1f) ^ (Integer.highestOneBit(m) ^ n);
                    break;
                }
                case 2: {
                    n = n & 0x87 ^ (n | t);
                    break;
                }
                default: {
                    m -= n << shift ^ t + n;
                }
            }
            int d = m + Integer.rotateLeft(t, n & 0x1f);
            t -= t >> (d & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
            m = d + code + d * d;
            // The suffix is Integer.toHexString of a value in 0..31, so it is one or two lowercase
            // hex digits ("0" to "1f"). Because the suffix comes from running state, equal strings
            // at different positions may be counted under different keys.
            String key = (arr[i] == null ? "" : arr[i]).trim() + Integer.toHexString((Integer.rotateLeft(m, 19) ^ n ^ t) & 0x1f);
            // A key's count starts at 1 when first seen. The LinkedHashMap keeps keys in
            // first-insertion order, and re-putting an existing key updates its count without
            // moving it.
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
            ++i;
        }
        return map;
    }

    // 5) int mixInt(int)
    public int mixInt(int x) {
        // The argument first goes through a new HashMixer5's mixInt; everything below works on
        // that result t rather than on x directly.
        int t = new HashMixer5().mixInt(x);
        int n = seed ^ t;
        int m = Integer.reverseBytes(n) ^ 0xed57235;
        int k = 0xed57235 ^ (m ^ t);
        // Signed comparison; when the branch is skipped, n stays seed ^ t.
        if (m > n) {
            n = n & 0xc1 ^ (n | m) ^ k >> (k & 0x1f);
        }
        int d = m ^ ((seed | k) ^ k & 0x8d) + (k + k) * 951;
        int rotated = Integer.rotateLeft(d, n & 0x1f);
        // Subtraction binds before ^, so the result is n ^ (rotateLeft(..., 7) - (t ^ n)).
        return n ^ Integer.rotateLeft(d ^ Integer.bitCount(n) ^ rotated ^ k, 7) - (t ^ n);
    }

    // 6) int scrambleInt(int)
    public int scrambleInt(int x) {
        int n = seed ^ x;
        int reverseBytes = Integer.reverseBytes(n);
        int t = 248869187;
        int m = (reverseBytes ^ 0xed57143) + (Integer.bitCount(n) ^ n ^ (Integer.bitCount(n) ^ 0xed57143))
                + (248869187 + n);
        // The product wraps modulo 2^32, so the test reads the wrapped signed value; a large m can
        // still land at or below 30.
        if (248869187 * m <= 30) {
            m ^= n ^ x;
            t = 248869187 - ((x | m) ^ m & 0x64);
        } else {
            n -= Integer.rotateRight(n, n & 0x1f);
        }
        int k = m - ((m + m) * 695 - (seed + m));
        // Returns (rotateLeft(t, 23) - k) ^ n; t keeps its starting constant unless the first
        // branch ran.
        return Integer.rotateLeft(t, 23) - k ^ n;
    }

    // 7) String[] splitChunks(String)
    public String[] splitChunks(String text) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int m = 248869302;
        int dk = bitCount ^ 0xed571b6;
        // Null is treated as the empty string, which produces an empty array.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split and the rest are dropped, so the chunks
        // concatenate to text.substring(0, min(length, 64)).
        int total = Math.min(text.length(), 64);
        ArrayList<String> outList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            char ch = text.charAt(i);
            int[] parts = new int[3];
            n = (n ^ dk) - Integer.rotateLeft(n, n & 0x1f);
            parts[0] = n - dk;
            parts[1] = (n + dk) * 473;
            parts[2] = Integer.bitCount(seed) ^ n;
            for (int j = 0; j < 3; j++) {
                m += (Integer.bitCount(parts[j]) ^ m) - dk * n;
            }
            dk -= Integer.highestOneBit(m) ^ m;
            m -= dk << (m & 0x1f) ^ (Integer.reverse(seed) ^ m);
            sb.append(ch);
            // A chunk closes right after the current character when the low two bits of the mix
            // are both zero, so no chunk is empty. For example, if the test passes at i = 2 and i
            // = 4 on "abcdef", the chunks are "abc", "de" and then "f".
            if (((Integer.rotateLeft(m, 1) ^ n ^ dk) & 3) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
            ++i;
        }
        // Flushes the trailing characters that did not end on a cut.
        if (sb.length() > 0) {
            outList.add(sb.toString());
        }
        return outList.toArray(new String[outList.size()]);
    }

    // 8) int hashString(String,int)
    public int hashString(String s, int x) {
        // The caller's x is xored with seed to form the start state, so changing x changes the
        // starting n for the same string.
        int n = x ^ seed;
        int reverse = Integer.reverse(n);
        int m = 248868948;
        int k = reverse ^ 0xed57054;
        if (s == null) {
            s = "";
        }
        // Characters past the 64th never affect the hash; a null or empty string returns the value
        // built from the start state alone.
        int sTotal = Math.min(s.length(), 64);
        int j = 0;
        while (j < sTotal) {
            char ch = s.charAt(j);
            // A char occupies at most 16 bits, so Integer.reverse(ch) has its low 16 bits zero,
            // and this selector equals n & 3.
            switch ((Integer.reverse(ch) ^ n) & 3) {
                case 0: {
                    k += Integer.reverseBytes(ch) ^ m;
                    break;
                }
                case 1: {
                    k ^= (k | ch) ^ k & 0x2aa;
                    break;
                }
                case 2: {
                    k -= Integer.reverse(n) ^ n;
                    break;
                }
                case 3: {
                    m = m - n + (n - seed);
                    break;
                }
                default: {
                    m -= k << (ch & 0x1f);
                }
            }
            int d = k - (m - n);
            m -= n ^ n;
            // d >>> (m & 0x1f) is an unsigned shift by 0..31 bits, which fills with zeros even
            // when d is negative.
            k = ((d ^ (m + d ^ d >>> (m & 0x1f))) + m) * 707;
            n = n ^ k ^ (Integer.bitCount(n) ^ m);
            for (int r = 0; r < 2; r++) {
                k = m - ch;
                n += Integer.rotateLeft(m, n & 0x1f);
            }
            ++j;
        }
        return Integer.rotateLeft(m, 21) ^ n ^ k;
    }

    // 9) String scrambleText(String)
    public String scrambleText(String text) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int m = 248868861;
        int k = bitCount ^ 0xed56ffd;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are encoded; null counts as empty.
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            char ch = text.charAt(i);
            int d = m & 0x199 ^ (m | k) ^ (k + k) * 551;
            // The input character enters through d | ch and ch + k, and the updated m, n and k
            // carry it into every later output character.
            int e = k ^ ((d | ch) ^ d & 0x22c) - (ch + k);
            m = d + (((d | e) ^ d & 0xca) + Integer.rotateLeft(e, e & 0x1f));
            n ^= (e | m) ^ e & 0x1c3;
            k = e + (seed ^ n);
            // (x & 0x3f) + 32 maps each step to a character from space (32) to underscore (95);
            // for example, a masked value of 33 yields 'A' (65).
            sb.append((char) (((Integer.rotateLeft(m, 4) - k ^ n) & 0x3f) + 32));
            ++i;
        }
        // The result has exactly min(length, 64) characters.
        return sb.toString();
    }

    // 10) Map<Integer,List<Integer>> groupByModulo(int[])
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int m = 248869168;
        int k = bitCount ^ 0xed57130;
        // Caps at 32 values; null yields an empty map.
        int total = values == null ? 0 : Math.min(values.length, 32);
        LinkedHashMap<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < total) {
            int v = values[i];
            int s = seed;
            int d = n + ((k | s) ^ k & 0x24e);
            n = d ^ (d << (s & 0x1f)) + (d - d);
            int e = k + (n << (s & 0x1f) ^ k + m);
            m -= e ^ e;
            for (int r = 0; r < 2; r++) {
                e -= e - seed + (n - n);
            }
            k = e - ((n >> (v & 0x1f)) + ((m | m) ^ m & 0xe4));
            // The 0x7fffffff mask clears the sign bit before % 9, so the bucket key is 0..8. For
            // example, a mix of -1 becomes 2147483647, and 2147483647 % 9 is 1.
            int b = ((Integer.rotateLeft(m, 6) + k ^ n) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            // Each list stores v ^ k, not v. Buckets appear in the order they are first used, and
            // each list keeps input order.
            list.add(Integer.valueOf(v ^ k));
            ++i;
        }
        return buckets;
    }

    // 11) Map<String,String> prefixMapKeys(Map<String,String>,String)
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int n = 248869406;
        int t = reverseBytes ^ 0xed5721e;
        // The output follows the input map's iteration order, except where generated keys collide.
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so an entry with a null key is still
            // emitted.
            String key = String.valueOf(entry.getKey());
            int sum = k + n;
            t = (t ^ Integer.reverseBytes(t)) + sum * sum;
            k = n * t;
            int i = 4;
            while (i > 0) {
                --i;
                if (((n | n) ^ n & 0x2b9) < 8) {
                    k = (k >> (t & 0x1f)) - (n - k);
                } else {
                    k = (k & 0x35 ^ (k | n)) - Integer.rotateRight(n, i & 0x1f);
                }
            }
            // (k ^ t) != k holds exactly when t is nonzero, so the else branch runs only for t ==
            // 0.
            if ((k ^ t) != k) {
                n = seed ^ k;
            } else {
                n += Integer.rotateRight(t, t & 0x1f) - t * k;
            }
            // The new key is prefix, original key and the hex of a state-derived int (one to eight
            // lowercase digits); values go through String.valueOf, so a null value becomes "null".
            // If two entries generate the same key, the later value replaces the earlier one in
            // its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(n, 9) - t ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // 12) List<String> reverseChunks(String)
    public List<String> reverseChunks(String text) {
        // Only k carries state between characters; m is recomputed from seed and k at each step.
        int k = Integer.reverseBytes(seed) ^ 0xed56faf;
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        ArrayList<String> outList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Characters are read from index total-1 down to 0, so the chunks concatenate to the
            // reverse of the first 64 characters; for example, "abc" with no cuts gives ["cba"].
            char ch = text.charAt(total - 1 - i);
            int m = -1043014074 + seed * k;
            k ^= 0xed56ca4 ^ k + 248868783;
            sb.append(ch);
            // A chunk ends when bit 1 of the mix is clear. m was computed before k's update, so
            // both the old and the new k feed this test.
            if (((Integer.rotateLeft(248868783, 1) ^ m ^ k) & 2) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
            ++i;
        }
        if (sb.length() > 0) {
            outList.add(sb.toString());
        }
        return outList;
    }

    // 13) int[] mixAndSort(int[],boolean)
    public int[] mixAndSort(int[] arr, boolean desc) {
        int n = seed;
        Integer.reverse(n);
        // Caps at 32 elements; null gives an empty array.
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        int k = 248869001;
        int j = 0;
        while (j < out.length) {
            int v = arr[j];
            int t = k * k;
            switch (t & 3) {
                case 0: {
                    t += t + k;
                    break;
                }
                case 1: {
                    t -= (t + v) * 513;
                    break;
                }
                case 2: {
                    n ^= (n + k) * 209;
                    break;
                }
                case 3: {
                    t += k * t ^ ((n | n) ^ n & 0x38f);
                    break;
                }
                default: {
                    n ^= n + t;
                }
            }
            for (int r = 0; r < 2; r++) {
                // Two identical rounds each fold v into t using t's latest value.
                t = (t ^ Integer.rotateLeft(t, k & 0x1f) + (t + v) * 211 ^ k) + (seed + k);
            }
            n ^= (n ^ k) + v * k;
            int d = t - (k + t) * 351;
            // k becomes n squared, modulo 2^32, so the next element's step starts from this
            // element's mix.
            k = n * n;
            // As in sortInts, the array holds derived values, and these are sorted below rather
            // than the inputs.
            out[j] = Integer.rotateLeft(k, 6) + d ^ n;
            ++j;
        }
        // The same insertion sort as sortInts: ascending unless desc, with ties left in place.
        int i = 1;
        while (i < out.length) {
            int key = out[i];
            int m = i - 1;
            while (m >= 0) {
                if (!(desc ? out[m] < key : out[m] > key)) break;
                out[m + 1] = out[m];
                --m;
            }
            out[m + 1] = key;
            ++i;
        }
        return out;
    }

    // 14) int lastIndexMatching(int[],int)
    public int lastIndexMatching(int[] arr, int target) {
        // target both seeds the state and is the value compared against, so changing target
        // changes every derived value, not just the test.
        int n = seed ^ target;
        int reverseBytes = Integer.reverseBytes(n);
        int m = 248869643;
        int t = reverseBytes ^ 0xed5730b;
        // A null array yields -1.
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        int i = 0;
        while (i < total) {
            int v = arr[i];
            t += (n + n) * 167 - n * t;
            Integer.rotateRight(m, seed & 0x1f);
            int p = 0;
            while (p < 2) {
                t = (t + n) * 407 + (Integer.reverseBytes(t) ^ t);
                ++p;
            }
            Integer.lowestOneBit(t);
            Integer.lowestOneBit(seed);
            int w = 3;
            while (w > 0) {
                t += seed + t;
                --w;
            }
            n = Integer.rotateLeft(m, t & 0x1f);
            m ^= Integer.rotateRight(m, m & 0x1f) + ((v | t) ^ t & 0x378);
            // The test compares a derived value with target, not arr[i] itself. result is
            // overwritten on each hit, so the last matching index within the first 32 wins, and -1
            // means no hit.
            if ((Integer.rotateLeft(m, 10) ^ n ^ t) == target) {
                result = i;
            }
            ++i;
        }
        return result;
    }

    // 15) long hashMatrix(int[][])
    public long hashMatrix(int[][] m) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int k = 248869526;
        int t = bitCount ^ 0xed57296;
        // At most 16 rows and 16 columns per row are read. Rows may differ in length, and null
        // rows are skipped without touching the state.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int i = 0;
        while (i < rows) {
            int[] arr = m[i];
            if (arr != null) {
                int cols = Math.min(arr.length, 16);
                int j = 0;
                while (j < cols) {
                    int v = m[i][j];
                    // (t >> (v & 0x1f)) & 3 picks the update from two bits of t, at a position
                    // chosen by the element's low five bits.
                    switch (t >> (v & 0x1f) & 3) {
                        case 0: {
                            n ^= Integer.reverse(n) ^ n ^ Integer.rotateLeft(t, n & 0x1f);
                            break;
                        }
                        case 1: {
                            t ^= (k | t) ^ k & 0x3d4 ^ t << (k & 0x1f);
                            break;
                        }
                        case 2: {
                            k ^= ((k | t) ^ k & 0x3b5) + v * k;
                            break;
                        }
                        case 3: {
                            k += n + t;
                            break;
                        }
                        default: {
                            n -= n - k;
                        }
                    }
                    int s = seed;
                    t -= (n + s) * 301;
                    k ^= t >>> (s & 0x1f);
                    n -= k - k;
                    ++j;
                }
            }
            ++i;
        }
        // Packs the final state as rotateLeft(k, 4) ^ n ^ t in the high half and k unsigned in the
        // low half. A null or empty matrix returns the packing of the start state.
        return (long) (Integer.rotateLeft(k, 4) ^ n ^ t) << 32 ^ k & 0xffffffffL;
    }

    // 16) int foldInt(int)
    public int foldInt(int x) {
        // x enters at the start through n and again in the return through x * n.
        int n = seed ^ x;
        int bitCount = Integer.bitCount(n);
        int q = 248869613;
        int k = bitCount ^ 0xed572ed;
        int d = k * seed ^ ((k | n) ^ k & 0x1af);
        int e = d - ((0xed572ed | d) ^ 0x2a5);
        int f = e - (Integer.highestOneBit(e) ^ n ^ 0x5df9ef69);
        int i = 0;
        while (i < 2) {
            // The shift binds before the comparison, so the test is (q >> (q & 0x1f)) > i, an
            // arithmetic shift that keeps q's sign.
            if (q >> (q & 0x1f) > i) {
                q -= n * n ^ ((n | n) ^ n & 0x232);
            } else {
                f = f + f ^ (n + q) * 155;
            }
            ++i;
        }
        // Returns (rotateLeft(q + x * n, 12) - f) ^ n, with the product wrapping modulo 2^32.
        return Integer.rotateLeft(q + x * n, 12) - f ^ n;
    }

    // 17) int hashStringSeeded(String,int)
    public int hashStringSeeded(String s, int seed16) {
        // The caller's seed16 is xored with the instance seed to form the start state.
        int n = seed16 ^ seed;
        int reverseBytes = Integer.reverseBytes(n);
        int m = 248869137;
        int t = reverseBytes ^ 0xed57111;
        if (s == null) {
            s = "";
        }
        int total = Math.min(s.length(), 64);
        int j = 0;
        while (j < total) {
            // Walks the first 64 characters from last to first; characters beyond index 63 never
            // enter the hash.
            char ch = s.charAt(total - 1 - j);
            m = (m + ch) * 245 - (Integer.highestOneBit(ch) ^ t);
            int d = Integer.bitCount(seed) ^ m;
            int shift = ch & 0x1f;
            t -= d ^ n << shift;
            // The selector is two bits of m, at a position that depends only on the seed's low
            // five bits.
            switch (Integer.rotateRight(m, seed & 0x1f) & 3) {
                case 0: {
                    n ^= m ^ t;
                    break;
                }
                case 1: {
                    m -= Integer.rotateRight(t, seed & 0x1f);
                    break;
                }
                case 2: {
                    m += (m + m) * 241 + ((seed | t) ^ t & 0x58);
                    break;
                }
                default: {
                    n = t << shift;
                }
            }
            n = (Integer.bitCount(n) ^ m) - Integer.rotateRight(n, n & 0x1f);
            ++j;
        }
        // Returns (rotateLeft(m, 23) + t) ^ n.
        return Integer.rotateLeft(m, 23) + t ^ n;
    }

    // 18) List<String> splitOnPattern(String)
    public List<String> splitOnPattern(String text) {
        int n = seed;
        int k = Integer.bitCount(n) ^ 0xed57222;
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        ArrayList<String> outList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            char ch = text.charAt(i);
            int j = 0;
            // Three fixed rounds stir n and k before the character is mixed in.
            while (j < 3) {
                n -= n ^ k;
                k += 248869410 + n;
                ++j;
            }
            // The character enters both as a shift count (its low five bits) and as a value.
            k ^= (n << (ch & 0x1f)) + (n - ch);
            n = n - ((k | 0xed57222) ^ k & 0xe7 ^ (n ^ 0xed57222)) + (k + ch) * 87;
            j = 3;
            while (j > 0) {
                if (j + 248869409 < 248869410) {
                    k ^= k + 248869410;
                } else {
                    n ^= (248869410 << (seed & 0x1f)) + (n - k);
                }
                --j;
            }
            sb.append(ch);
            // A chunk closes when bit 1 of the mix is zero. Characters are taken in forward order,
            // so the chunks concatenate back to the first 64 characters.
            if (((Integer.rotateLeft(248869410, 10) ^ n ^ k) & 2) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
            ++i;
        }
        if (sb.length() > 0) {
            outList.add(sb.toString());
        }
        return outList;
    }

    // 19) Map<String,Integer> countKeyOccurrences(String[])
    public Map<String, Integer> countKeyOccurrences(String[] arr) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int m = 248869160;
        int k = reverseBytes ^ 0xed57128;
        // Caps at 32 strings; null yields an empty map.
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < total) {
            // Null elements hash to 0 and use the empty base key, as in countStrings.
            int h = arr[i] == null ? 0 : arr[i].hashCode();
            int shift = k & 0x1f;
            int d = n - ((m + k) * 157 + Integer.rotateRight(m, shift));
            m -= d + d ^ k << (m & 0x1f);
            int r = 3;
            // This do-while runs its body for r = 3, 2 and 1, three times in all.
            do {
                if ((Integer.bitCount(seed) ^ d) <= r) {
                    d += Integer.rotateRight(k, shift);
                } else {
                    m -= seed ^ k;
                }
            } while (--r > 0);
            int s = seed;
            // m >>> (s & 0x1f) equals m only when the seed's low five bits are zero or m is 0;
            // otherwise the first branch runs.
            if (m >>> (s & 0x1f) != m) {
                k = ((m | d) ^ m & 0x82) - (m + h);
                m = s * d - (d + d) * 753;
            } else {
                k += k - h;
            }
            n = d - ((m ^ h) + (Integer.lowestOneBit(h) ^ k));
            int code = Integer.rotateLeft(m, 8) - k ^ n;
            // The key is the trimmed element plus one or two hex digits from code & 0x1f; counting
            // works as in countStrings.
            String key = (arr[i] == null ? "" : arr[i]).trim() + Integer.toHexString(code & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
            ++i;
        }
        return map;
    }

    // 20) int[] bucketCounts(String)
    public int[] bucketCounts(String text) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int q = 248869472;
        int n = reverseBytes ^ 0xed57260;
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        // Four buckets, all zero for null or empty text.
        int[] buckets = new int[4];
        int i = 0;
        while (i < total) {
            char ch = text.charAt(i);
            int m = n ^ q - q - (k >> (k & 0x1f));
            int j = 2;
            // The body runs for j = 2 and j = 1.
            do {
                if ((Integer.reverseBytes(k) ^ q) != j) {
                    m -= (q ^ k) - (Integer.reverseBytes(seed) ^ k);
                } else {
                    m = m & 0x1e8 ^ (m | m);
                }
            } while (--j > 0);
            n = m ^ (seed + m) * 533;
            int d = ch ^ q;
            k -= d;
            q -= d ^ k - k;
            int r = 4;
            while (r > 0) {
                --r;
                // On the last round r is 0, so k * r != r reads 0 != 0 and fails; the q update
                // therefore runs at least once for every character.
                if (k * r != r) {
                    k -= Integer.rotateLeft(n, k & 0x1f);
                } else {
                    q -= ((seed | q) ^ q & 0x36d) + (k << (n & 0x1f));
                }
            }
            // The sign bit is cleared before % 4, so b is 0..3.
            int b = ((Integer.rotateLeft(q, 14) - n ^ k) & 0x7fffffff) % 4;
            // Each character adds 1 to 4 to one bucket, so the totals sum to between min(length,
            // 64) and four times that; for example, 10 characters give a sum of 10 to 40.
            buckets[b] += (n & 3) + 1;
            ++i;
        }
        return buckets;
    }

    // 21) String encodeText(String)
    public String encodeText(String text) {
        int n = seed;
        int k = 0xed56f7b ^ Integer.bitCount(n);
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            text.charAt(total - 1 - i);
            int s = seed;
            int d = k + s;
            int e = k ^ ((s | d) ^ d & 0x306 ^ (d + k) * 351);
            int f = n * n ^ ((d | d) ^ d & 0x21e) ^ d;
            k = e + Integer.rotateLeft(e, f & 0x1f);
            int j = 3;
            // The body runs for j = 3, 2 and 1.
            do {
                if (k * n < j) {
                    k = (n << (seed & 0x1f)) - ((k | n) ^ n & 0x1fa);
                } else {
                    f = k - k;
                }
            } while (--j > 0);
            // Each output character lies in 32..95, as in scrambleText, and the result has
            // min(length, 64) characters.
            sb.append((char) (((Integer.rotateLeft(f, 21) - k ^ n) & 0x3f) + 32));
            ++i;
        }
        return sb.toString();
    }

    // 22) int[] mixArray(int[])
    public int[] mixArray(int[] arr) {
        int n = seed;
        int m = Integer.reverseBytes(n) ^ 0xed57298;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[total];
        int i = 0;
        while (i < total) {
            int v = arr[i];
            // Three words derived from seed and k are folded into k before the element is used.
            int[] bucket = new int[3];
            int s = seed;
            int k = m + ((m | s) ^ m & 0x380);
            bucket[0] = 248869528 * s;
            bucket[1] = k ^ s;
            bucket[2] = s + k;
            int j = 0;
            while (j < 3) {
                k ^= (bucket[j] | 0xed57298) ^ 0x10;
                ++j;
            }
            // Precedence gives k ^ (248869528 - v); the element enters only here.
            int d = k ^ 248869528 - v;
            int s2 = seed;
            // m carries into the next element's k, chaining the outputs.
            m = d - ((248869528 << (s2 & 0x1f)) + (d - s2));
            out[i] = Integer.rotateLeft(248869528, 14) ^ n ^ m;
            ++i;
        }
        return out;
    }

    // 23) int[] selectionSort(int[],boolean)
    public int[] selectionSort(int[] arr, boolean desc) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int m = 248869050;
        int k = reverseBytes ^ 0xed570ba;
        // Caps at 32 elements; null gives an empty array.
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[total];
        int i = 0;
        while (i < total) {
            int v = arr[i];
            int shift = n & 0x1f;
            m ^= k >>> shift ^ (Integer.highestOneBit(n) ^ m);
            int j = 4;
            while (j > 0) {
                k += Integer.rotateLeft(m, shift) + (k ^ n);
                --j;
            }
            n -= n + k;
            k += m + m + (k - k);
            out[i] = Integer.rotateLeft(m, 2) + k ^ n;
            ++i;
        }
        // Selection sort: each pass finds the smallest value in out[i2..] (largest when desc) and
        // swaps it into i2. For example, [3,1,2] ascending becomes [1,3,2] and then [1,2,3]. The
        // strict comparison keeps the first of equal values as best.
        int i2 = 0;
        while (i2 < total) {
            int best = i2;
            int j2 = i2 + 1;
            while (j2 < total) {
                if (desc ? out[j2] > out[best] : out[j2] < out[best]) {
                    best = j2;
                }
                ++j2;
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
            ++i2;
        }
        return out;
    }

    // 24) List<String> splitOnMask(String)
    public List<String> splitOnMask(String text) {
        int n = seed;
        int k = 0xed57241 ^ Integer.reverse(n);
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        ArrayList<String> outList = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Reads from the end backward, so the chunks concatenate to the reverse of the first
            // 64 characters.
            char ch = text.charAt(total - 1 - i);
            for (int j = 0; j < 3; j++) {
            }
            int v = ((n | ch) ^ n & 0x1eb) + (Integer.reverseBytes(n) ^ n);
            int d = k ^ k - v;
            k = d + ((n ^ ch) + (d + d) * 777);
            sb.append(ch);
            // Mask 5 tests bits 0 and 2, and a cut happens only when both are clear.
            if (((Integer.rotateLeft(v, 7) - k ^ n) & 5) == 0) {
                outList.add(sb.toString());
                sb = new StringBuilder();
            }
            ++i;
        }
        if (sb.length() > 0) {
            outList.add(sb.toString());
        }
        return outList;
    }

    // 25) List<Long> expandLongs(int)
    public List<Long> expandLongs(int size) {
        // As in generateLongs, size is part of the start state, and the entry count is size
        // clamped to 0..64.
        int n = seed ^ size;
        int reverse = Integer.reverse(n);
        int basis = 248868902;
        int t = reverse ^ 0xed57026;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            // t * t wraps, so the square can be negative, and the comparison is on the wrapped
            // signed value.
            if (t * t < n) {
                n = t ^ basis ^ Integer.rotateLeft(basis, seed & 0x1f);
                basis = ((t | t) ^ t & 0x13b) - (Integer.reverse(i) ^ t);
            } else {
                n ^= Integer.bitCount(basis) ^ basis ^ n * i;
            }
            t -= n * t - (n ^ t);
            basis = basis + seed - (t - i);
            // Same packing as generateLongs: high half rotateLeft(basis, 14) ^ n ^ t, low half
            // basis unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(basis, 14) ^ n ^ t) << 32 ^ basis & 0xffffffffL));
        }
        return out;
    }

    // 26) long foldLongs(long[])
    public long foldLongs(long[] arr) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int k = 248869116;
        int m = reverseBytes ^ 0xed570fc;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < total) {
            long v = arr[i];
            int d = k + m * k;
            // (int)(v ^ v >>> 32) xors the two 32-bit halves of the long, so both halves reach the
            // state; for example, 0x0000000100000002 folds to 3.
            int e = n - ((int) (v ^ v >>> 32) + m + m * n);
            k = d ^ (d + m ^ ((seed | e) ^ e & 0x2a8));
            int j = 0;
            while (j < 2) {
                e += Integer.rotateRight(e, e & 0x1f) - Integer.rotateLeft(e, seed & 0x1f);
                ++j;
            }
            n = e - (e - seed - ((m | k) ^ m & 0x327));
            ++i;
        }
        // Packs (rotateLeft(k, 28) + m) ^ n high and k unsigned low; a null or empty array packs
        // the start state.
        return (long) (Integer.rotateLeft(k, 28) + m ^ n) << 32 ^ k & 0xffffffffL;
    }

    // 27) String encodeReversed(String)
    public String encodeReversed(String text) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int m = 248869627;
        int k = bitCount ^ 0xed572fb;
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Characters are read last to first.
            char ch = text.charAt(total - 1 - i);
            m ^= Integer.reverse(m) ^ m;
            int d = k + ((k | m) ^ k & 0x27d);
            int e = n ^ ch;
            int f = d + ((d ^ n) + e) + ch;
            k = f + f - (m + ch) * 849;
            // The selector groups as (n + m) & 3.
            switch (n + m & 3) {
                case 0: {
                    n ^= e;
                    break;
                }
                case 1: {
                    m -= (k + m) * 925;
                    break;
                }
                case 2: {
                    k ^= (ch ^ m) + ((k | n) ^ k & 0x2c0);
                    break;
                }
                default: {
                    k -= Integer.rotateLeft(n, m & 0x1f) + (n - ch);
                }
            }
            // Each output character lies in 32..95; the result has min(length, 64) characters.
            sb.append((char) (((Integer.rotateLeft(m, 20) - k ^ n) & 0x3f) + 32));
            ++i;
        }
        return sb.toString();
    }

    // 28) int[] transformInts(int[])
    public int[] transformInts(int[] arr) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int m = 248868730;
        int k = reverseBytes ^ 0xed56f7a;
        // The output length is min(length, 32); null gives an empty array.
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[total];
        int i = 0;
        while (i < total) {
            int v = arr[i];
            int d = m ^ k;
            int e = Integer.reverse(n) ^ d;
            int t = Integer.rotateLeft(n, n & 0x1f) ^ e;
            m = d ^ ((t + k) * 447 ^ seed * d);
            int j = 0;
            while (j < 3) {
                if (m - j == 18) {
                    m = seed * t - Integer.rotateLeft(k, k & 0x1f);
                } else {
                    k += (Integer.highestOneBit(t) ^ t) - (t ^ k);
                }
                ++j;
            }
            n = t - ((m >>> (k & 0x1f)) - (m + m) * 563);
            // out[i] is (rotateLeft(m, 28) - k) ^ n, and m, k and n carry into the next step.
            out[i] = Integer.rotateLeft(m, 28) - k ^ n;
            ++i;
        }
        return out;
    }

    // 29) long foldLongsAlt(long[])
    public long foldLongsAlt(long[] arr) {
        int n = seed;
        int reverse = Integer.reverse(n);
        int m = 248869242;
        int k = reverse ^ 0xed5717a;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        int i = 0;
        while (i < total) {
            long v = arr[i];
            // Folds the long's two 32-bit halves together by xor, as in foldLongs.
            int vi = (int) (v ^ v >>> 32);
            int d = k + Integer.rotateLeft(n, k & 0x1f);
            k = (Integer.reverse(m) ^ n) - (d - vi);
            int p = 2;
            int s;
            int t;
            // A do-while body always runs at least once, which is what lets s and t be read after
            // the loop under Java's definite-assignment rules; here it runs twice, for p = 2 and p
            // = 1.
            do {
                s = seed;
                t = n - s ^ (k ^ s);
            } while (--p > 0);
            n = ((k | vi) ^ k & 0xd9) - t * t;
            m = (t | vi) ^ t & 0x1a3 ^ t;
            // Precedence gives (s * n) & 3.
            switch (s * n & 3) {
                case 0: {
                    m -= n * n - (n + n) * 333;
                    break;
                }
                case 1: {
                    m ^= (n + vi) * 779 + (Integer.lowestOneBit(vi) ^ k);
                    break;
                }
                default: {
                    k = m + n ^ k * m;
                }
            }
            ++i;
        }
        // Packs (rotateLeft(m, 14) + k) ^ n high and m unsigned low; null or empty input packs the
        // start state.
        return (long) (Integer.rotateLeft(m, 14) + k ^ n) << 32 ^ m & 0xffffffffL;
    }

    // 30) Map<String,String> prefixMapKeysHashed(Map<String,String>,String)
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int m = 248869076;
        int n = reverseBytes ^ 0xed570d4;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String prefix2 = String.valueOf(e.getKey());
            // The key's String.hashCode (taken from "null" for a null key) feeds k and m, so the
            // suffix depends on the key text as well as on earlier entries.
            int keyHash = prefix2.hashCode();
            int d = n ^ (m >> (k & 0x1f)) - (n + n) * 551;
            k += (k - keyHash - (seed + k) * 869 + d) * 509;
            m = k - keyHash;
            int i = 4;
            while (i > 0) {
                int s = seed;
                if (k + s == m) {
                    m = m + keyHash - ((s | d) ^ d & 0x298);
                } else {
                    k ^= (k + d) * 113 - Integer.rotateRight(k, k & 0x1f);
                }
                --i;
            }
            if (Integer.rotateLeft(k, seed & 0x1f) == 17) {
                int s = seed;
                n = d - (m + s);
                k = n >>> (s & 0x1f) ^ m * n;
            } else {
                n = d - (Integer.reverse(keyHash) ^ m);
            }
            // The new key is prefix, original key and the hex of (rotateLeft(m, 4) + n) ^ k; a
            // duplicate generated key overwrites the earlier value in its first position.
            String full = prefix + prefix2 + Integer.toHexString(Integer.rotateLeft(m, 4) + n ^ k);
            out.put(full, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 31) Map<String,String> prefixMapKeysMixed(Map<String,String>,String)
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int m = 248869406;
        int n = reverse ^ 0xed5721e;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String prefix2 = String.valueOf(e.getKey());
            int keyHash = prefix2.hashCode();
            // Subtraction binds before &, so sel = (k - keyHash) & 3. A value of 0 updates n, 1
            // adds m * n + (n >>> (seed & 0x1f)) to k, and 2 or 3 add lowestOneBit(k) ^ m.
            int sel = k - keyHash & 3;
            if (sel != 0) {
                k += sel != 1 ? Integer.lowestOneBit(k) ^ m : m * n + (n >>> (seed & 0x1f));
            } else {
                n ^= k + n;
            }
            int d = n ^ n + m;
            for (int j = 0; j < 4; j++) {
                // A signed test on the wrapped difference, checked for j = 0 to 3.
                if (m - j >= 25) {
                    int s = seed;
                    k = k + s - (s + m) * 27;
                } else {
                    k ^= (k | k) ^ k & 0x191;
                }
            }
            k += seed + k + (m - keyHash);
            int f = m + (d ^ d);
            m = f ^ f + k;
            n = Integer.highestOneBit(d) ^ k;
            // The new key is prefix, original key and the hex of (rotateLeft(m, 17) - n) ^ k;
            // values go through String.valueOf.
            String full = prefix + prefix2 + Integer.toHexString(Integer.rotateLeft(m, 17) - n ^ k);
            out.put(full, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 32) Map<Integer,List<Integer>> groupIntsByModulo(int[])
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] arr) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int m = 248868728;
        int k = reverseBytes ^ 0xed56f78;
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        // Unlike groupByModulo's LinkedHashMap, a TreeMap returns buckets in ascending key order
        // whatever order they were first used in.
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < total) {
            int v = arr[i];
            m ^= Integer.highestOneBit(m) ^ m;
            int j = 3;
            do {
                if (m - m <= n) {
                    n ^= k >> (n & 0x1f);
                } else {
                    k -= k - j - Integer.rotateLeft(k, n & 0x1f);
                }
            } while (--j > 0);
            int d = Integer.rotateRight(k, n & 0x1f) + Integer.rotateRight(m, k & 0x1f);
            int s = seed;
            if (d + s != m) {
                m = (k ^ k) + k * v;
                n = m - s - Integer.rotateRight(d, s & 0x1f);
            } else {
                n = d + ((k | k) ^ k & 0x31a ^ (k ^ d));
            }
            k = (k + (seed ^ n) + m) * 931;
            // The sign bit is cleared before % 11, so keys are 0..10.
            int b = ((Integer.rotateLeft(m, 29) - k ^ n) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            // Stores v ^ k, using this step's final k.
            list.add(Integer.valueOf(v ^ k));
            ++i;
        }
        return buckets;
    }

    // 33) byte[] xorBytes(byte[],int)
    public byte[] xorBytes(byte[] input, int k) {
        // The k argument is xored with seed to form the start state.
        int n = k ^ seed;
        int reverse = Integer.reverse(n);
        int m = 248869337;
        int t = reverse ^ 0xed571d9;
        // At most 32 bytes are produced; null input returns an empty array.
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        int i = 0;
        while (i < out.length) {
            byte b = input[i];
            int d = (n + n) * 619 + (m + n) * 443 + n - t * seed;
            m = Integer.rotateLeft(d, n & 0x1f) - ((n | d) ^ n & 0x17c);
            int j = 0;
            while (j < 4) {
                // Checked four times; n changes whenever the test passes, so later rounds see the
                // new n.
                if ((n + n) * 363 != m) {
                    n -= seed + n;
                }
                ++j;
            }
            int e = (n ^ m) - Integer.rotateLeft(n, n & 0x1f);
            t = e + (e - n ^ Integer.rotateLeft(e, e & 0x1f));
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 8) + t ^ n);
            ++i;
        }
        return out;
    }

    // 34) double[] scaleDoubles(double[])
    public double[] scaleDoubles(double[] arr) {
        int n = seed;
        Integer.reverse(n);
        int total = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[total];
        int m = 248868733;
        int i = 0;
        while (i < total) {
            // The int cast keeps only the low 32 bits of the double's IEEE 754 bit pattern, and
            // these choose the rotation of m.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int k = n * m + ((seed | m) ^ m & 0x218);
            n = Integer.rotateLeft(m, bits & 0x1f);
            m -= ((m | n) ^ m & 0x314) + ((m | k) ^ m & 0x35f);
            int j = 0;
            while (j < 4) {
                k = (k ^ (k >>> (m & 0x1f)) + ((seed | k) ^ k & 0x3d6)) + (m - m + (m ^ m));
                ++j;
            }
            // The multiplier ((x & 0x7f) + 1) lies in 1..128, and the divisor |k| + 1 is at least
            // 1; k is widened to double before abs, so Integer.MIN_VALUE gives 2147483648.0. The
            // factor is positive, so outputs keep their input's sign, zero stays zero, and NaN or
            // infinity pass through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 5) + k ^ n) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
            ++i;
        }
        return out;
    }
}
