/*
 * Provides deterministic scrambling routines over ints, strings, int/long/byte/double arrays, a
 * 2-D int array and string-keyed maps, each driven by the public seed field. Every method builds
 * its own local mixing state from seed and fixed constants and drops it on return, so calls share
 * nothing but seed and can run in any order. mixWithHasher also depends on a Hasher. Inputs are
 * capped (32 array elements, 64 characters or list entries, 16 by 16 matrix cells) and null
 * arrays, strings and maps are treated as empty. The map routines rename keys with tags taken from
 * a state that runs across entries, so tags follow the input's iteration order.
 */
package app.hash112;

import app.hash121.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string, array and map mixing routines keyed by {@link #seed}.
 */
public final class HashMixer5 {

    /**
     * Public and mutable. Every method reads it at call time and none assigns it, so a new value
     * changes the output of every later call. The default is 377528.
     */
    public int seed = 377528;
    public final long baseKey;

    /**
     * Fixes baseKey to a constant, and seed keeps its field initializer value.
     */
    public HashMixer5() {
        baseKey = 816156744L;
    }

    /**
     * Mixes value with seed through bit reversal, four rotate-and-feedback rounds and a final
     * two-way branch. The result depends only on value and seed.
     */
    public int mixInt(int value) {
        int k = seed ^ value;
        int t = Integer.reverse(k) ^ 0x30a590b9;
        // The form (x | x) ^ x & MASK parses as x ^ (x & MASK), because & binds tighter than ^, so
        // it clears the MASK bits of x. For k = 0x1FF this gives 0x1FF ^ 0x163 = 0x09C.
        // Subtracting k >> (k & 0x1f) then shifts k by its own low five bits.
        int h = 816156857 + (((k | k) ^ k & 0x163) - (k >> (k & 0x1f)));
        // Each round rotates t by the low five bits of the current k and then changes k, so the
        // rotation amount differs from round to round.
        for (int i = 0; i < 4; i++) {
            h += Integer.rotateRight(t, k & 0x1f);
            k ^= t - k;
        }
        int p = k - ((Integer.highestOneBit(t) ^ h) + Integer.rotateRight(t, seed & 0x1f));
        int q = p - (p - value - ((t | p) ^ t & 0x2b5));
        int r;
        // Taken only when seed + h, with int wraparound, equals the original value. Otherwise the
        // else branch folds value into r.
        if (seed + h == value) {
            h += (q + q) * 603;
            r = q - (h ^ t);
        } else {
            r = q + ((value + t) * 737 ^ (Integer.reverseBytes(t) ^ h));
        }
        // Additive operators bind tighter than ^, so this is (rotateLeft(h, 31) - t) ^ r.
        return Integer.rotateLeft(h, 31) - t ^ r;
    }

    /**
     * Passes input through mixValueC of a freshly created Hasher, then mixes that result with
     * seed, so the output depends on both.
     */
    public int mixWithHasher(int input) {
        int b0 = new Hasher().mixValueC(input);
        int z = seed ^ b0;
        int id = Integer.reverseBytes(z) ^ 0x30a590c7;
        // Since id ^ id is zero, this reduces to b0 - seed - z under int wraparound.
        int h = 816156871 - (816156871 - b0 + (seed + id)) - (z - id ^ (id ^ id));
        int sum = z + id;
        // sum ^ sum is zero, so u equals id.
        int u = id ^ (sum ^ sum);
        int v = u - (u << (b0 & 0x1f));
        // Masking with 3 yields 0 to 3, and both 2 and 3 fall to the default case. Because 0x329
        // has bit 0 set and bit 1 clear, bit 0 of branch is set only when h's low bit is 1 and z's
        // is 0. Bit 1 is z's bit 1 OR h's bit 1.
        int branch = ((z | h) ^ z & 0x329) & 3;
        switch (branch) {
            case 0:
                v -= Integer.bitCount(h) ^ z;
                break;
            case 1:
                z += v * h ^ v * v;
                break;
            default:
                h ^= (h << (v & 0x1f)) + (h ^ z);
        }
        int w = h * v ^ v;
        // Parses as z ^ (rotateLeft(h, 24) + w).
        return z ^ Integer.rotateLeft(h, 24) + w;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + hex
     * tag. The tag comes from a state updated per entry, so it depends on the entry's position in
     * iteration order as well as on its key hash. A null map gives an empty map, and a null prefix
     * is treated as empty.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 816157274;
        int m = bitCount ^ 0x30a5925a;
        // LinkedHashMap keeps entries in the order the input yields them. If two generated keys
        // coincide, the later put replaces the earlier value.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h - ((m | state) ^ m & 0x310);
            int rounds = 2;
            // With rounds = 2 the do-while body runs exactly twice. The test compares wrapped sums
            // as signed ints.
            do {
                if (state + m <= m) {
                    m ^= t - kh;
                } else {
                    state -= t + m;
                }
            } while (--rounds > 0);
            int u = m ^ seed + t;
            // u >>> (u & 0x1f) shifts u right, unsigned, by its own low five bits. u = 0x23 shifts
            // by 3 and gives 0x4, while u = 0x40 shifts by 0 and stays 0x40.
            m = u >>> (u & 0x1f);
            state -= (state | m) ^ state & 0x399;
            h = t ^ state * state;
            // toHexString prints the int as unsigned hex without leading zeros, so the tag has 1
            // to 8 characters. For example, -1 gives "ffffffff".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 15) + m ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 32 mixed values, one per leading input element, sorted ascending or
     * descending. The values returned are the mixes, not the input numbers, and data itself is
     * left untouched.
     */
    public int[] sortIntArray(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157186;
        int m = reverseBytes ^ 0x30a59202;
        int size;
        if (data == null) {
            size = 0;
        } else {
            // Only the first 32 elements are read. Null data gives an empty array.
            size = Math.min(data.length, 32);
        }
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = data[i];
            m -= (m + state) * 305;
            int p = state - h * h;
            int q = h ^ Integer.reverseBytes(v);
            int r = p - (p >> (m & 0x1f));
            h = q - m * 317;
            int shift = h & 0x1f;
            // The case is chosen from h rotated by its own low five bits. State, m and h all carry
            // into the next element, so each output depends on every earlier element.
            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0:
                    m = h >>> (seed & 0x1f);
                    m -= h >> shift;
                    break;
                case 1:
                    r += m;
                    break;
                case 2:
                    m -= m * h ^ h * r;
                    break;
                case 3:
                    h ^= m * r - ((h | h) ^ h & 0x210);
                    break;
                default:
                    r += r << (r & 0x1f);
            }
            state = r + ((h + h) * 743 + (m >>> (seed & 0x1f)));
            // Parses as (rotateLeft(h, 31) + m) ^ state.
            out[i] = Integer.rotateLeft(h, 31) + m ^ state;
        }
        // simple selection sort over the output
        for (int i = 0; i < size; i++) {
            // Selection sort: for position i, finds the index of the smallest remaining value
            // (largest when descending) and swaps it in. The strict comparison keeps the first of
            // equal values. For example, {5, 1, 3} ascending becomes {1, 5, 3} after i = 0 and {1,
            // 3, 5} after i = 1.
            int idx = i;
            for (int j = i + 1; j < size; j++) {
                boolean cond = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cond) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * The tested expression reads only seed, constants and target, never the element values. So
     * the result is -1 when the expression differs from target or arr is null or empty, and
     * otherwise n - 1, the last scanned index. With five elements a match returns 4.
     */
    public int indexOfSeed(int[] arr, int target) {
        Integer.bitCount(seed ^ target);
        // At most the first 32 elements are scanned.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int high = Integer.highestOneBit(seed);
            int t = high ^ (high + 816156973) * 225 - Integer.rotateRight(high, high & 0x1f);
            if ((0 - (seed + 816156973)
                    ^ Integer.rotateLeft(816156973, 3) - (t + ((0x30a5912d ^ seed) - (t >>> (seed & 0x1f))))) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces min(64, max(0, len)) values, so a negative len gives an empty list and any len
     * above 64 gives 64 values. Because k starts from seed ^ len, len shapes every value, not only
     * the count.
     */
    public List<Long> generateLongList(int len) {
        int k = seed ^ len;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 816157474;
        int m = reverseBytes ^ 0x30a59322;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int d = h + ((m | k) ^ m & 0x1f2 ^ h << (m & 0x1f));
            int e;
            // A signed comparison of the rotated k with the loop index chooses how e is built.
            if (Integer.rotateLeft(k, seed & 0x1f) >= i) {
                e = k + i + Integer.rotateRight(k, i & 0x1f);
                d += d - d;
            } else {
                e = m - (d - d ^ (seed ^ k));
            }
            int f = k ^ (Integer.highestOneBit(k) ^ d) + d * k;
            m = e ^ (f >> (d & 0x1f) ^ (e ^ i));
            k = f * m;
            h = (d >>> (k & 0x1f)) - (k + i);
            // Shift and mask bind tighter than ^, so this is ((long) hi << 32) ^ (h &
            // 0xffffffffL), where hi = rotateLeft(h, 23) ^ k ^ m. Masking keeps h's sign from
            // spreading into the high word. For hi = 1 and h = -1 the result is
            // 0x00000001FFFFFFFF.
            list.add((long) (Integer.rotateLeft(h, 23) ^ k ^ m) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns the last index where the running mix equals target, or -1 when there is none or arr
     * is null or empty. Because k and h carry across elements, whether index i matches depends on
     * all elements before it.
     */
    public int lastIndexMix(int[] arr, int target) {
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int h = 816156858;
        int t = reverse ^ 0x30a590ba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            // Elements enter the state only here, through their low five bits used as a shift.
            // Elements that differ only above bit 4 therefore give identical results.
            k ^= t << (arr[i] & 0x1f);
            h = h + ((h | h) ^ h & 0x2b0) - (k - t) ^ k - seed;
            for (int j = 0; j < 1; j++) {
                int u = k + (t + t);
                k = u + (Integer.reverseBytes(h) ^ h ^ u - seed);
            }
            int mixed = Integer.rotateLeft(h, 26) ^ k ^ t;
            if (mixed == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Builds two positive longs from a and b, runs Euclid's algorithm on them, and XORs their
     * greatest common divisor with a mask built from a, b and seed.
     */
    public long gcdHash(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverse(k) ^ 0x30a59084;
        int h = (k + (Integer.reverseBytes(k) ^ k)) * 816156804;
        for (int i = 0; i < 3; i++) {
            t = t & 0x208 ^ (seed | t);
        }
        int d = t - a;
        int e = h - d;
        int f = d ^ (seed + 816156804) * 291;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes x at least 1, and y is |b| + 133, so the loop ends.
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + 132 + 1L;
        // Euclid's algorithm on x and y
        while (true) {
            // Each pass replaces (x, y) with (y, x mod y) and returns the previous x once the new
            // x is zero. For example, x = 12, y = 18 passes through (18, 12), (12, 6) and (6, 0),
            // and returns 6.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended before the XOR with prev, so a negative mask flips
                // all high 32 bits.
                return prev ^ (e ^ Integer.rotateLeft(816156804, 17) ^ f);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the trimmed text of the first 32 entries, but each key is that text plus a hex tag
     * from 0 to 1f taken from a running state. Equal tokens can therefore land under different
     * keys. A null entry counts as the empty token, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedTokens(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 816157382;
        int m = reverse ^ 0x30a592c6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            if (raw != null) {
                raw.hashCode();
            }
            int t = m + (state >>> (m & 0x1f));
            int u = t ^ (t >>> (t & 0x1f) ^ ((state | state) ^ state & 0x240));
            m = u + (Integer.rotateLeft(h, u & 0x1f) - state * state);
            int v = (seed | state) ^ state & 0x390;
            // Runs four times, r = 3 down to 0. The comparison with r is signed.
            for (int r = 3; r >= 0; r--) {
                if (((m | r) ^ m & 0x1ae) >= r) {
                    m = Integer.reverse(m) ^ v;
                } else {
                    m += m + m;
                }
            }
            h = v + (Integer.rotateRight(state, seed & 0x1f) ^ v + seed);
            state = (state ^ m - 1 + Integer.rotateRight(h, h & 0x1f)) - (Integer.highestOneBit(seed) ^ m);
            String trimmed = raw == null ? "" : raw.trim();
            // The one- or two-digit tag is appended directly, so token "a1" with tag 0 and token
            // "a" with tag 10 both produce "a10" and share one count.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 19) + m ^ state) & 0x1f);
            Integer cnt = map.get(key);
            // A first occurrence stores 1, and each later one adds 1.
            map.put(key, cnt == null ? 1 : cnt + 1);
        }
        return map;
    }

    /**
     * Returns running totals: out[i] is the wrapping 64-bit sum of the per-element values for
     * elements 0 through i, so out[0] is the first element's value alone.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 816157690;
        int m = bitCount ^ 0x30a593fa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = m << (state & 0x1f);
            // A signed comparison after a wrapping multiply picks whether m or h is updated for
            // this element.
            if ((seed + h) * 991 < h) {
                int shift = v & 0x1f;
                int t = m + ((h >> shift) + Integer.rotateRight(m, shift));
                m = t ^ ((h | t) ^ h & 0x201);
            } else {
                h += h >> (h & 0x1f) ^ Integer.rotateRight(m, s & 0x1f);
            }
            int[] tmp = new int[3];
            int p = h + ((m + v) * 951 - (s + s) * 889);
            int q = (p ^ m) - ((p | m) ^ m & 0x1b2);
            tmp[0] = Integer.lowestOneBit(m) ^ q;
            tmp[1] = s - v;
            tmp[2] = m + q;
            for (int j = 0; j < 3; j++) {
                // Subtracts each of the three temporaries, combined with q, from m, together with
                // s * q each time.
                m -= (tmp[j] ^ q) + s * q;
            }
            state = s - (((seed | s) ^ s & 0xf0) - (s - s));
            h = q - (v + q) * 993;
            // Same packing as elsewhere: the high word is rotateLeft(h, 1) ^ state ^ m and the low
            // word is h as unsigned. The running sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(h, 1) ^ state ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks that close wherever a
     * state-derived tag has bits 1 and 2 clear. Concatenating the chunks gives those characters
     * reversed, so "abc" yields pieces of "cba".
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157500;
        int m = reverseBytes ^ 0x30a5933c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks the first n characters backwards. For a 100-character
            // string, characters 63 down to 0 are used.
            char c = s.charAt(n - 1 - i);
            int t;
            if (((state | c) ^ state & 0xf6) == h) {
                t = (h ^ h >>> (m & 0x1f)) - seed;
            } else {
                t = h + (m + c) * 655;
            }
            int u = state ^ m << (c & 0x1f);
            int w = m << (m & 0x1f) ^ t >>> (u & 0x1f);
            m = w ^ w - t;
            state = u - (m >> (t & 0x1f));
            h = t - (Integer.lowestOneBit(m) ^ state ^ m - c);
            sb.append(c);
            // & 6 tests bits 1 and 2. When both are clear, the current chunk closes.
            if (((Integer.rotateLeft(h, 4) + m ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds the trailing partial chunk. No chunk is empty, and empty input yields an empty
        // list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines a and b with seed. k treats a and b symmetrically, while h and n also read a on its
     * own.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x30a593d4;
        int h = (0x30a593d4 ^ t - seed + (816157652 + t)) + (Integer.lowestOneBit(seed) ^ k ^ ((k | a) ^ k & 0x257));
        int n = t + (t + h - a * t);
        // h - h is zero, so this branch runs whenever h is nonzero, and the else branch runs only
        // when h is 0.
        if (h - h != h) {
            int p = seed * h;
            k = (p | n) ^ p & 0x3a6 ^ p;
        } else {
            h -= (h >>> (k & 0x1f)) + Integer.rotateRight(k, seed & 0x1f);
        }
        // The rotation amount comes from the low five bits of n.
        return Integer.rotateLeft(h - (Integer.rotateRight(k, n & 0x1f) - (h - k)), 19) ^ k ^ n;
    }

    /**
     * Mixes one int with seed through a three-way switch and two feedback rounds.
     */
    public int mixSingle(int x) {
        int k = seed ^ x;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 816157033;
        int m = reverseBytes ^ 0x30a59169 ^ k - 816157033;
        int b = k + ((k | k) ^ k & 0x397);
        // Shift binds tighter than &, so the case is (816157033 >>> (m & 0x1f)) & 3. Values 2 and
        // 3 take the default.
        switch (816157033 >>> (m & 0x1f) & 3) {
            case 0:
                m -= 816157033 >> (x & 0x1f);
                break;
            case 1:
                m += (Integer.highestOneBit(m) ^ b) + (816157033 + b) * 291;
                break;
            default:
                h = 816157033 + x - (m >> (x & 0x1f));
        }
        int u = b ^ (h ^ m ^ b >>> (m & 0x1f));
        int rounds = 2;
        // Runs twice. The first branch runs unless h * m equals m under wraparound.
        do {
            if (h * m != m) {
                h = (seed + u) * 919 ^ (u ^ u);
            } else {
                u += Integer.reverseBytes(h) ^ m;
            }
        } while (--rounds > 0);
        int w = h ^ (Integer.highestOneBit(x) ^ u) - (h << (h & 0x1f));
        return (x ^ u) + (u ^ w) ^ u ^ Integer.rotateLeft(w, 4) - m;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. n also enters k, so it affects every value, not just
     * the count.
     */
    public List<Long> hashSequence(int n) {
        int k = seed ^ n;
        int bitCount = Integer.bitCount(k);
        int h = 816156769;
        int m = bitCount ^ 0x30a59061;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Compares the byte-reversed index, XOR m, with k to pick the branch.
            if ((Integer.reverseBytes(i) ^ m) == k) {
                m = m - (h - i + (m + seed)) ^ (h << (h & 0x1f)) - seed * h;
            } else {
                h = (m | k) ^ m & 0x269;
            }
            m += (seed ^ k) + (k ^ m);
            k = k * h + Integer.rotateLeft(h, k & 0x1f);
            h = ((h + k) * 321 + (Integer.reverse(seed) ^ k) + m) * 163;
            // Packs (rotateLeft(h, 6) - m) ^ k as the high word above h as an unsigned low word.
            out.add((long) (Integer.rotateLeft(h, 6) - m ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with seedAdj ^ seed as the starting key. A null string hashes
     * like the empty string, to a value fixed by seed and seedAdj.
     */
    public int hashString(String s, int seedAdj) {
        int k = seedAdj ^ seed;
        int reverse = Integer.reverse(k);
        int h = 816157601;
        int m = reverse ^ 0x30a593a1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The case is (m >>> (seed & 0x1f)) & 3. ch is read only in cases 0 and 3, but k, m
            // and h carry forward in every case.
            switch (m >>> (seed & 0x1f) & 3) {
                case 0:
                    h = (h & 0x1da ^ (ch | h)) + (Integer.highestOneBit(m) ^ m);
                    break;
                case 1:
                    k = m >> (m & 0x1f);
                    break;
                case 2:
                    h ^= (m | m) ^ m & 0x313;
                    break;
                case 3:
                    h -= Integer.rotateLeft(m, ch & 0x1f);
                    break;
                default:
                    m -= m >> (ch & 0x1f);
            }
            k = k + (k + m) * 419 + ((h | h) ^ h & 0x303 ^ (Integer.bitCount(seed) ^ m));
            // k - k is zero, so this is m -= m ^ h.
            m -= m ^ h ^ k - k;
            int d = k + k;
            h = h - seed - d * 461 ^ (seed * m ^ d);
        }
        return Integer.rotateLeft(h, 4) - m ^ k;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each. A null matrix and null rows are skipped, and
     * extra rows or cells are ignored.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157472;
        int t = reverseBytes ^ 0x30a59320;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                state ^= ((state | state) ^ state & 0x376) - ((seed | state) ^ state & 0x3dc);
                for (int k = 0; k < 4; k++) {
                    h -= state - state;
                }
                t = h ^ h;
                // Equals h = h * (1 - v): h = 5, v = 3 gives -10. A cell of 1 sets h to 0, and
                // later cells then leave it 0.
                h -= v * h;
            }
        }
        // t here is h ^ h, which is zero once any cell is read. The packing puts rotateLeft(h, 19)
        // ^ state ^ t above h as unsigned.
        return (long) (Integer.rotateLeft(h, 19) ^ state ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 values by a state-derived factor from 1 to 128 and divides
     * by |h| + 1, so no result exceeds 128 times its input's magnitude. NaN stays NaN and zero
     * stays zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x30a592bf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Doubles that differ
            // only in sign, exponent or upper mantissa bits feed the same value here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int a = state ^ 816157375 >> (h & 0x1f);
            h ^= Integer.rotateRight(a, bits & 0x1f) + (seed + 816157375);
            int u = a + Integer.rotateRight(h, 31);
            for (int t = 0; t < 3; t++) {
                // A signed comparison of the mix with 13 selects the update on each of the three
                // passes.
                if ((0x30a592bf ^ h) >= 13) {
                    h = h * 816157375 + (h + h);
                } else {
                    h ^= 816157375 << (t & 0x1f);
                }
            }
            state = u + Integer.rotateRight(h, 31);
            // (x & 0x7f) + 1.0 lies between 1 and 128, and the divisor is at least 1. For example,
            // 2.0 with tag 3 and h = -7 gives 2.0 * 4 / 8 = 1.0. Casting to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(816157375, 20) - h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 elements one to one. State and h carry between elements, so each output
     * depends on all earlier elements as well as its own.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int h = 0x30a59422 ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = (h | state) ^ h & 0x375;
            int y = x - (Integer.rotateRight(x, seed & 0x1f) - (h >> (x & 0x1f)));
            // The low two bits of h ^ v choose the update, so the element value steers the branch.
            switch ((h ^ v) & 3) {
                case 0:
                    h -= seed + state - (state ^ y);
                    break;
                case 1:
                    h ^= (state >> (y & 0x1f)) + (y + state) * 595;
                    break;
                case 2:
                    state ^= h ^ y ^ seed + y;
                    break;
                case 3:
                    h -= h << (v & 0x1f);
                    break;
                default:
                    state -= seed ^ state;
            }
            int p = y + (h * v - (h + h));
            int q = p + p;
            state ^= q + q;
            h ^= state - seed + (p + v) * 273;
            // Parses as (rotateLeft(v + state, 5) + h) ^ state.
            out[i] = Integer.rotateLeft(v + state, 5) + h ^ state;
        }
        return out;
    }

    /**
     * Builds a 5-bucket histogram over the first 64 characters. m is never reassigned in the loop,
     * so every character adds the same weight (m & 3) + 1, between 1 and 4, and the buckets sum to
     * n times that weight.
     */
    public int[] histogramBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 816156869;
        int m = bitCount ^ 0x30a590c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            char c = s.charAt(i);
            int t = h - m;
            tmp[0] = state ^ Integer.reverseBytes(c);
            tmp[1] = Integer.reverse(c) ^ t;
            tmp[2] = (seed | t) ^ t & 0x1e7;
            for (int k = 0; k < 3; k++) {
                t += (m >>> (tmp[k] & 0x1f)) - (t << (m & 0x1f));
            }
            int u = t + (m >>> (seed & 0x1f));
            state = t - m - (t + t) + ((c + u) * 877 + (u + m));
            h = u + (state << (seed & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 5, so the index is 0 to 4 even
            // when the mix is negative.
            hist[((Integer.rotateLeft(h, 2) - m ^ state) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs into one packed 64-bit hash. Each long enters as the XOR of its two
     * halves, the same folding Long.hashCode uses.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157540;
        int m = reverseBytes ^ 0x30a59364;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Runs for t = 3, 2, 1, so t enters the mask three times.
            for (int t = 3; t > 0; t--) {
                h = h + (m + m) + ((state | t) ^ state & 0x1bc);
            }
            state ^= Integer.rotateRight(h, seed & 0x1f) ^ (state + state) * 419;
            m ^= state + seed + (int) (v ^ (v >>> 32));
            h = (m + state) * 61 - (state >>> (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 7) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Renames keys like hashMapKeysWithPrefix, but with four rounds of h and m feedback per entry,
     * driven by the key's hashCode.
     */
    public Map<String, String> hashMapKeysMixed(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 816157702;
        int m = reverse ^ 0x30a59406;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = m - (Integer.lowestOneBit(m) ^ state);
            // The key hash enters only through u, which then sets the rotation amounts in the loop
            // and the new state.
            int u = (state - ((state | seed) ^ state & 0x374 ^ h * kh)) * kh;
            m = t - (seed + h) * 363;
            for (int i = 0; i < 4; i++) {
                m ^= h + m;
                h += Integer.rotateRight(h, u & 0x1f) ^ m + m;
            }
            state = (u ^ m) - (u >>> (m & 0x1f));
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 23) ^ state ^ m);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, with salt ^ seed as the starting key.
     */
    public int hashStringWithSeed(String s, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 816157248;
        int m = bitCount ^ 0x30a59240;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Rebuilt for each character because k, h and m change. Each of the two values is
            // subtracted from h together with m.
            int[] tmp = {Integer.rotateRight(k, h & 0x1f), seed ^ m};
            for (int j = 0; j < 2; j++) {
                h -= tmp[j] + m;
            }
            int t = k - (h - ((h | k) ^ h & 0x293) ^ m);
            // t - t is zero, so k becomes t.
            k = t - (t - t);
            h = (m >> (m & 0x1f)) + (k + k) * 141;
            for (int j = 0; j < 3; j++) {
                // ch is used only here, and only its highest one bit counts. 'a' and 'b' both give
                // 0x40, so they hash the same in the same position.
                int u = m - (Integer.highestOneBit(ch) ^ k ^ ((seed | m) ^ m & 0x2c4));
                m = u + (u - k + (u - h));
            }
        }
        return Integer.rotateLeft(h, 3) - m ^ k;
    }

    /**
     * Works like countTrimmedTokens, but each raw token's hashCode is mixed in before trimming, so
     * "a" and " a" share their trimmed text yet feed different tags.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 816156995;
        int m = bitCount ^ 0x30a59143;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int th = (raw == null ? 0 : raw.hashCode());
            int rounds = 3;
            do {
                h ^= (h + th) * 473;
                state ^= (h + seed) * 841;
            } while (--rounds > 0);
            int t = m ^ seed * state - (th ^ h);
            // t ^ t is zero, so state becomes -(state + t).
            int u = t ^ t;
            state = u - (state + u + t);
            m = t ^ t + state - (t + h) ^ h;
            String trimmed = raw == null ? "" : raw.trim();
            // The tag is the low five bits of the mix in hex, one or two digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h, 5) - m ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Maps up to 32 elements one to one. The element enters only through v & 0x1f as a shift in
     * the final switch, so only its low five bits matter.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 816157613;
        int m = bitCount ^ 0x30a593ad;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = m & 0x1f;
            int t = state ^ Integer.rotateLeft(h, s);
            int rounds = 2;
            // Runs twice. lowestOneBit(rounds) is 2 on the first pass and 1 on the second.
            do {
                int p;
                int q;
                if ((t ^ h) > m) {
                    p = (m + t) * 787;
                    q = t ^ t;
                } else {
                    p = m + m;
                    q = Integer.lowestOneBit(rounds) ^ t;
                }
                h -= p ^ q;
            } while (--rounds > 0);
            h ^= t << (h & 0x1f);
            state = t >>> s ^ Integer.rotateLeft(m, seed & 0x1f);
            // Subtraction binds tighter than &, so the case is (h - m) & 3. Values 2 and 3 take
            // the default.
            switch (h - m & 3) {
                case 0:
                    h -= (state >> (v & 0x1f)) - ((h | state) ^ h & 0x1b2);
                    break;
                case 1:
                    m += Integer.rotateRight(state, h & 0x1f);
                    break;
                default:
                    m = state >>> (v & 0x1f) ^ ((seed | h) ^ h & 0x31b);
            }
            out[i] = Integer.rotateLeft(h, 5) - m ^ state;
        }
        return out;
    }

    /**
     * h is set once before the loop and never changed, so every element is divided by the same |h|
     * + 1. The factor from 1 to 128 still varies with state.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int h = 0x30a59168 ^ Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Parses as (state | h) ^ (state & 0x179).
            int mask = (state | h) ^ state & 0x179;
            Integer.rotateRight(h, bits & 0x1f);
            for (int t = 0; t < 2; t++) {
                state -= h - mask;
            }
            // h - h is zero, so this is an arithmetic right shift of state by seed's low five
            // bits.
            state = state >> (seed & 0x1f) ^ h - h;
            out[i] = arr[i] * (((Integer.rotateLeft(mask, 19) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 9-bucket histogram over the first 64 characters read backwards. Each character adds
     * a weight from 1 to 4 taken from h's low two bits.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x30a59241;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            switch (((h | h) ^ h & 0xb2) & 3) {
                case 0:
                    h >>>= seed & 0x1f;
                    break;
                case 1:
                    h -= (h ^ h) + (h - h);
                    break;
                case 2:
                    state = 816157249 - seed - (state & 0x53 ^ (state | h));
                    break;
                default:
                    h -= state + h;
            }
            int t = state ^ 0x30a59241;
            // Multiplication and subtraction bind before ^, so this is h ^ (816157249 * c -
            // 1783236042) ^ t.
            int u = h ^ 816157249 * c - 1783236042 ^ t;
            Integer.rotateRight(state, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                u ^= u * 816157249 ^ t;
            }
            state -= ((c | state) ^ state & 0x218) + (u + state) * 623;
            h = u + state + (state ^ u);
            // Clearing the sign bit before % 9 keeps the index between 0 and 8.
            hist[((Integer.rotateLeft(816157249, 21) + h ^ state) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales like scaleDoubles, but divides by |m| + 1 and draws the factor from h, m and state.
     */
    public double[] scaleDoublesByHash(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157665;
        int m = reverseBytes ^ 0x30a593e1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int t = 0; t < 4; t++) {
                // Signed test on each of four passes. Since t is 0 to 3, a negative h ^ t always
                // takes the first branch.
                if ((h ^ t) < t) {
                    h += m - seed;
                } else {
                    state += h * m + (Integer.lowestOneBit(seed) ^ h);
                }
            }
            int p = state * state + (m + state) * 685;
            state = state ^ Integer.rotateRight(m, bits & 0x1f) - (state ^ m) ^ m * p;
            // Runs for r = 1, then r = 0.
            for (int r = 1; r >= 0; r--) {
                int q = m ^ m - state + (Integer.highestOneBit(m) ^ m);
                m = q - ((p ^ q) + (q - r));
            }
            m ^= Integer.rotateRight(m, state & 0x1f);
            h = state - state ^ (Integer.highestOneBit(m) ^ m);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys by pulling each key hash into state, then running two rounds of h and state
     * feedback per entry.
     */
    public Map<String, String> hashMapKeysChained(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 816157119;
        int m = reverse ^ 0x30a591bf;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            state -= h - kh;
            h -= state - seed - (Integer.reverse(seed) ^ m);
            for (int r = 0; r < 2; r++) {
                h -= state + h - (h >>> (kh & 0x1f));
                state += m - h ^ Integer.rotateLeft(m, m & 0x1f);
            }
            // m changes only here, so after j entries it equals its start value minus j times
            // seed.
            m -= seed;
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 10) - m ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per leading input byte, up to 32. The input byte enters only through m = k
     * ^ x, and the output keeps the low 8 bits of the mix.
     */
    public byte[] xorBytes(byte[] arr, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 816157094;
        int m = bitCount ^ 0x30a591a6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            int a = m + (Integer.rotateRight(k, h & 0x1f) ^ ((m | k) ^ m & 0x22f));
            int b = a - (h * h ^ k * a);
            if ((k ^ h) < k) {
                h += (b ^ ((b | b) ^ b & 0x14e) - (h + h) * 313) + k;
            } else {
                k ^= b ^ Integer.reverseBytes(seed) ^ b + k;
            }
            Integer.highestOneBit(x);
            // x is a signed byte, so (byte) 0x80 enters as -128 and flips k's upper bits as well.
            m = k ^ x;
            out[i] = (byte) (Integer.rotateLeft(h, 20) + m ^ k);
        }
        return out;
    }

    /**
     * Byte mixer keyed by seedAdj ^ seed. k, m and h carry from byte to byte.
     */
    public byte[] mixBytes(byte[] arr, int seedAdj) {
        int k = seedAdj ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 816156908;
        int m = reverseBytes ^ 0x30a590ec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            // v is a signed byte, so k * v uses -128 to 127. v & 0x1f of a negative byte still
            // gives 0 to 31; for example, -1 gives 31.
            int a = h + ((Integer.reverse(h) ^ h) - k * v);
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(k ^ (a << (a & 0x1f)) - k * a, shift);
            k = rotated - (m - seed);
            switch ((k ^ m) & 3) {
                case 0:
                    k += (Integer.reverseBytes(a) ^ a) - Integer.rotateLeft(a, shift);
                    break;
                case 1:
                    a ^= Integer.reverseBytes(k) ^ m ^ m - k;
                    break;
                default:
                    m ^= k - k - (m - seed);
            }
            h = a - (Integer.reverse(k) ^ k);
            // Taken only when the bit reversal of h, XOR m, equals h.
            if ((Integer.reverse(h) ^ m) == h) {
                m -= Integer.reverse(seed) ^ h ^ Integer.rotateLeft(m, seed & 0x1f);
                k = k * m - k * h;
            } else {
                int t = seed ^ h;
                m += Integer.rotateLeft(h, shift) ^ t;
            }
            // The cast keeps the low 8 bits of (rotateLeft(h, 16) + m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 16) + m ^ k);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs while idx counts down from count - 1 to 0.
     */
    public List<Long> generateLongSequence(int n) {
        int k = seed ^ n;
        int bitCount = Integer.bitCount(k);
        int h = 816157499;
        int m = bitCount ^ 0x30a5933b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int t = m * h;
            // h is reset from seed ^ k for each element, so the previous h carries over only
            // through t.
            h = seed ^ k;
            int rotated = Integer.rotateRight(h, t & 0x1f);
            m = rotated ^ (h ^ seed);
            // Signed test on a wrapping product. As idx counts down, the bound shrinks toward 0.
            if (seed * k < idx) {
                int shift = idx & 0x1f;
                h -= (k ^ h) - Integer.rotateRight(h, shift);
                Integer.rotateRight(m, shift);
            }
            for (int r = 0; r < 4; r++) {
                m -= (h | m) ^ h & 0x80;
            }
            k = Integer.highestOneBit(m) ^ h;
            // Packs (rotateLeft(h, 5) - m) ^ k above h as an unsigned low word.
            out.add((long) (Integer.rotateLeft(h, 5) - m ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] arr, int salt) {
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 816156817;
        int m = reverseBytes ^ 0x30a59091;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = m + ((m + h) * 529 - (k - seed));
            // h becomes h * (1 - h) under wraparound, so 3 becomes -6.
            h -= h * h;
            m = t ^ t * h;
            // The input byte is read only here, through the low two bits of b ^ m that pick the
            // case. Bytes that differ only above bit 1 give the same output and state.
            switch ((b ^ m) & 3) {
                case 0:
                    m ^= m ^ m;
                    break;
                case 1:
                    m ^= Integer.lowestOneBit(k) ^ k ^ k >> (k & 0x1f);
                    break;
                case 2:
                    k += (Integer.reverse(seed) ^ k) + (seed ^ m);
                    break;
                case 3:
                    m ^= (Integer.lowestOneBit(h) ^ k) - (Integer.bitCount(h) ^ k);
                    break;
                default:
                    m += ((h | h) ^ h & 0x326) + (Integer.reverse(h) ^ h);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 17) - m ^ k);
        }
        return out;
    }

    /**
     * Mixes x with seed through four conditional rounds.
     */
    public int mixScalar(int x) {
        int k = seed ^ x;
        int a = Integer.bitCount(k) ^ 0x30a5905e;
        int c = k + 816156766 ^ a << (x & 0x1f);
        int b = 0x30a5905e ^ (Integer.rotateRight(816156766, seed & 0x1f) ^ ((a | x) ^ a & 0x54));
        int rounds = 4;
        do {
            // Signed test after a wrapping multiply chooses whether a or b changes.
            if ((b + c) * 719 < 3) {
                a ^= b >>> (a & 0x1f) ^ b + x;
            } else {
                b += (a | b) ^ a & 0x9a;
            }
        } while (--rounds > 0);
        // Shifts bind before ^, so this is (a >>> (a & 0x1f)) ^ a ^ (c ^ rotateLeft(b, 19)).
        return a >>> (a & 0x1f) ^ a ^ (c ^ Integer.rotateLeft(b, 19));
    }

    /**
     * Emits one character per character among the first 64, read in reverse.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 816156918;
        int m = reverse ^ 0x30a590f6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (h * state != state) {
                m += seed + m;
            } else {
                h -= h >> (seed & 0x1f) ^ h;
            }
            int t = h * m;
            state += t - m - (t - seed) + c;
            m += m + t;
            h = t ^ state << (m & 0x1f);
            // The low six bits give 0 to 63, and adding 32 yields printable ASCII 32 to 95 (space
            // to underscore).
            char cOut = (char) (((Integer.rotateLeft(h, 28) ^ state ^ m) & 0x3f) + 32);
            sb.append(cOut);
        }
        return sb.toString();
    }

    /**
     * Renames keys, but state, h and m advance per entry without reading the key. The tag
     * therefore depends only on seed and the entry's position.
     */
    public Map<String, String> hashMapKeysWithIndex(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 816157660;
        int m = reverse ^ 0x30a593dc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            state = (state + h) * 437 + Integer.rotateLeft(h, seed & 0x1f);
            int rounds = 2;
            do {
                // state ^ state is zero, so the test is 0 < m: a positive m takes the first
                // branch.
                if ((state ^ state) < m) {
                    h = m - state;
                } else {
                    h ^= (h + state) * 561;
                }
            } while (--rounds > 0);
            h -= state + seed;
            m -= (seed + m) * 673 + (h + h) * 221;
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 15) - m ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 elements one to one. State carries from element to element through the add at
     * the top of each pass.
     */
    public int[] mixIntsWithState(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 816157302;
        int m = reverse ^ 0x30a59276;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += seed + h - Integer.rotateRight(state, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                int t = h ^ h + h + (state - v);
                h = t ^ Integer.rotateLeft(state, t & 0x1f);
            }
            h = (m + m) * 541;
            int u = m - (seed + state);
            m = u ^ ((h | u) ^ h & 0x2a7);
            for (int r = 0; r < 4; r++) {
                // Compares a masked combination of m and h with 23 on each of four passes.
                if (((m | h) ^ m & 0x2b7) == 23) {
                    state ^= h - state ^ h + m;
                } else {
                    h ^= Integer.rotateLeft(state, h & 0x1f);
                }
            }
            // Parses as rotateLeft(h, 9) ^ state ^ m.
            out[i] = Integer.rotateLeft(h, 9) ^ state ^ m;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close when a tag's low three bits
     * are zero. ch only goes into the builder, so boundaries depend on seed and position alone.
     */
    public String[] splitOnHash(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157079;
        int m = reverseBytes ^ 0x30a59197;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h ^ (m + state) * 899 ^ m >>> (seed & 0x1f);
            h = t - (state * state ^ ((t | m) ^ t & 0xb1));
            // Three passes, each shifting state by h's current low five bits.
            for (int j = 0; j < 3; j++) {
                h ^= state >> (h & 0x1f);
            }
            sb.append(ch);
            // & 7 == 0 closes a chunk. A trailing remainder is added after the loop, so no chunk
            // is empty.
            if (((Integer.rotateLeft(h, 4) + m ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray fills and returns the presized array. Empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters with seedAdj ^ seed as the starting key.
     */
    public int hashStringAndInt(String s, int seedAdj) {
        int k = seedAdj ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 816157496;
        int m = reverseBytes ^ 0x30a59338;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char cc = s.charAt(i);
            int t = m ^ k;
            for (int j = 0; j < 4; j++) {
                int lo = t << (t & 0x1f);
                // lo is t shifted left by its own low five bits and is tested against k on each of
                // four passes. t stays fixed in the loop while k or m changes.
                if (lo == k) {
                    k += m ^ t;
                } else {
                    m += Integer.reverse(seed) ^ t ^ m - m;
                }
            }
            int u = t * m + (t - seed);
            k = u - k;
            // The character enters here, subtracted together with m.
            h = (u << (u & 0x1f)) - (cc + m);
            m ^= h ^ seed;
        }
        return Integer.rotateLeft(h, 26) + m ^ k;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close when a tag has bits 0 and 2
     * clear.
     */
    public List<String> splitByHash(String s) {
        int reverse = Integer.reverse(seed);
        int h = 816157365;
        int m = reverse ^ 0x30a592b5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - ch ^ Integer.rotateLeft(m, h & 0x1f);
            int rotated = Integer.rotateLeft(t, seed & 0x1f);
            h = h ^ seed ^ rotated;
            Integer.lowestOneBit(ch);
            for (int j = 0; j < 4; j++) {
                h = h * m + (m + m);
            }
            if (Integer.rotateLeft(h, seed & 0x1f) != m) {
                m -= Integer.rotateRight(t, h & 0x1f);
            } else {
                h ^= Integer.highestOneBit(m);
            }
            int u = t ^ t + seed;
            sb.append(ch);
            // & 5 tests bits 0 and 2. When both are clear, the current chunk closes.
            if (((Integer.rotateLeft(h, 17) - m ^ (u ^ h - ch + (seed ^ u))) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines a, b and seed. The loop body runs once, and a enters again through q.
     */
    public int mixPairAlt(int a, int b) {
        int k = b ^ a ^ seed;
        int h = Integer.reverse(k) ^ 0x30a59145;
        for (int i = 0; i < 1; i++) {
            int t = h - ((Integer.highestOneBit(816156997) ^ k) - Integer.rotateLeft(816156997, h & 0x1f));
            h = t ^ k - t - ((seed | t) ^ t & 0x1c4);
        }
        int p = 816156997 - h * k - (k + k + h * h);
        int q = p - a;
        int w = k ^ q;
        return Integer.rotateLeft(p, 4) + (h - q) ^ w + (h ^ w);
    }

    /**
     * Renames keys through a four-way switch per entry. The key hash is read only in case 3, so in
     * other cases the tag does not depend on the key.
     */
    public Map<String, String> hashMapKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 816157610;
        int m = reverseBytes ^ 0x30a593aa;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            m += h + state;
            state += state + state + Integer.rotateLeft(h, h & 0x1f);
            switch (((m | m) ^ m & 0x38e) & 3) {
                case 0:
                    state += (h + state) * 181 ^ (Integer.highestOneBit(seed) ^ state);
                    break;
                case 1:
                    m = h - state;
                    break;
                case 2:
                    state += ((seed | h) ^ h & 0x327) - (state ^ h);
                    break;
                case 3:
                    m = Integer.lowestOneBit(kh) ^ state;
                    break;
                default:
                    state -= (h | h) ^ h & 0x36e;
            }
            h ^= state >> (seed & 0x1f);
            // Parses as (rotateLeft(h, 27) - m) ^ state, printed as unsigned hex.
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 27) - m ^ state);
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }
}
