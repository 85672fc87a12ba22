/*
 * Bundles deterministic hash mixers for ints, strings, int arrays, byte arrays and small matrices,
 * and every result depends on the public seed field. Each method copies seed into a few local int
 * accumulators and walks its input once in a fixed direction, folding each element in with
 * wrapping arithmetic. It then emits a single hash, bin counts, split pieces, packed longs or
 * per-element values. No method writes any field, so calls are independent of each other except
 * through seed. Null inputs behave like empty ones, and over-long inputs are cut to 32 elements,
 * 64 characters or 16x16 cells. mixWithScrambler is the only method that calls into HashMixer3.
 */
package app.hash54;

import app.hash141.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing, bucketing and splitting functions keyed by {@link #seed}.
 * Inputs are capped in length (32 array elements, 64 characters, 16x16 matrices).
 */
public final class HashMixer13 {

    /**
     * Starting point of every computation here. The field is public and writable, so changing it
     * changes every later output of this instance, while two instances with equal seeds give equal
     * results.
     */
    public int seed = 894280;
    public final long salt = 214350813L;

    /**
     * Builds a new insertion-ordered map keyed by prefix + original key + a hex suffix from a
     * running mix, with values converted to strings. A null map gives an empty map and a null
     * prefix acts as the empty prefix. t carries over from one entry to the next, so a key's
     * suffix depends on its position in the source map's iteration order. If two generated keys
     * coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x0CC6BF65;
        int t = 214351717;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing, and the same
            // happens to a null value below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mixed = t ^ ((seed | t) ^ (t & 0xAC));
            t = ((mixed & 0x13B) ^ (mixed | mixed) ^ (Integer.bitCount(h) ^ s) ^ Integer.reverseBytes(s)) + s + (s + h) * 67;
            // Only the low five bits of the key's hashCode set the rotation, which covers the full
            // 0..31 range a 32-bit rotate uses.
            int[] arr = {h - seed, Integer.rotateRight(h, kh & 31)};
            for (int i = 0; i < arr.length; i++) {
                t -= (s * h) ^ (s - arr[i]);
            }
            s ^= s ^ s;
            // The + binds tighter than ^, so the rotated t plus h is XORed with s before
            // formatting. toHexString prints the unsigned form, so -1 becomes "ffffffff".
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(t, 29) + h ^ s);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x with seed through one of four branches picked by the low two bits of brId, then
     * rotates and XORs. All arithmetic wraps silently, so every int, including negatives and
     * extremes, is valid input.
     */
    public int mixInt(int x) {
        int m = seed ^ x;
        int st = ((Integer.reverse(m) ^ 0x0CC6BE9D) - (m - x) + m) * 559;
        int brId = (m + 214351517) * 217;
        // brId & 3 is always 0..3, so brId = 6 selects case 2. Cases 1 and 2 change m while case 0
        // and the default change st, so the branch decides which term of the return is altered.
        switch (brId & 3) {
            case 0:
                st = (Integer.bitCount(214351517) ^ m) - st * x;
                break;
            case 1: {
                int mask = m & 203;
                m ^= (seed | m) ^ mask;
                break;
            }
            case 2: {
                int mask = st & 0x287;
                m ^= (seed | st) ^ mask;
                break;
            }
            default:
                st -= (st | st) ^ st & 236 ^ (seed + st) * 345;
                break;
        }
        // Precedence makes this (rotateLeft(...) - st) ^ m.
        return Integer.rotateLeft(m - seed - (x ^ m), 4) - st ^ m;
    }

    /**
     * Emits min(64, max(0, n)) packed longs, so n <= 0 gives an empty list and n = 100 gives 64
     * entries. v starts from the unclamped n, so n = 64 and n = 100 give different sequences of
     * the same length.
     */
    public List<Long> expandToLongs(int n) {
        int v = seed ^ n;
        int w = Integer.bitCount(v) ^ 0x0CC6BE67;
        int acc = 214351463;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit-1 to 0, which mixes each entry's distance from the end
            // into v.
            int rev = limit - 1 - i;
            int mix = w + ((w + w) * 523 - (acc - v));
            int[] arr = {v * v, mix * mix};
            for (int j = 0; j < arr.length; j++) {
                acc -= Integer.rotateLeft(acc, arr[j] & 31);
            }
            v = (v + acc) * 521 ^ (mix ^ rev) ^ (mix + mix) * 973;
            int folded = acc ^ (acc ^ seed);
            w = mix - seed * folded;
            acc = folded - (w - v + rev * w);
            // hi is an int sign-extended to long. Shifting it left by 32 keeps only its low 32
            // bits, now in the top half.
            long hi = Integer.rotateLeft(acc, 26) + w ^ v;
            // The mask zero-extends acc into the bottom half; acc = -1 gives lo = 4294967295, not
            // -1.
            long lo = acc & 0xFFFFFFFFL;
            // Each element depends on every earlier iteration through acc, v and w, so the list is
            // a chained sequence, not independent values.
            out.add(Long.valueOf((hi << 32) ^ lo));
        }
        return out;
    }

    /**
     * Returns a new array with one byte per input byte, for at most the first 32 bytes. A null
     * source gives an empty array, and x only shapes the starting key k.
     */
    public byte[] transformBytes(byte[] src, int x) {
        byte[] data = src == null ? new byte[0] : src;
        int n = Math.min(data.length, 32);
        int k = x ^ seed;
        int st = Integer.reverseBytes(k) ^ 0x0CC6BCCE;
        int acc = 214351054;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = st ^ k * st + (seed ^ st);
            int d = mix + (mix ^ acc);
            // The condition is re-evaluated in each of the three rounds because the taken branch
            // changes k or acc, which can flip the next test.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(acc, k & 31) <= k) {
                    k += (acc + d) * 297;
                } else {
                    acc = d + d ^ (k + k) * 785;
                }
            }
            // b is a signed byte, so b & 31 takes its low five bits as the shift amount; byte -1
            // gives 31.
            int sh = b & 31;
            st = d + Integer.rotateRight(acc, sh);
            for (int j = 2; j > 0; j--) {
                if ((seed + k) == k) {
                    st += (st + b) * 195 ^ acc >>> sh;
                } else {
                    k -= st * k ^ Integer.rotateRight(acc, acc & 31);
                }
            }
            // The cast keeps only the low eight bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + st ^ k);
        }
        return out;
    }

    /**
     * Straight-line mix of s with seed with no loops or branches, so its cost is constant for any
     * input.
     */
    public int mixSeed(int s) {
        int v = seed ^ s;
        int bits = Integer.bitCount(v) ^ 0x0CC6BDCC;
        int w = v - ((s | 0x0CC6BDCC) ^ 0x108 ^ Integer.rotateRight(214351308, s & 31));
        int u = 214351308 - (w - 214351308);
        int r = (bits ^ bits) + ((w + w) * 309 + (u & 945 ^ (u | seed)) - w);
        // Precedence: the - binds before ^, so bits minus the bracketed difference is the last
        // term XORed in.
        return Integer.rotateLeft(r, 12) ^ w ^ bits - ((bits >> (seed & 31)) - (r - seed));
    }

    /**
     * Scatters the first 64 characters of s into six bins, adding a weight of 1 to 4 per
     * character, so the bins total between n and 4n. Null or empty input gives all zeros.
     */
    public int[] histogram6(String s) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 0x0CC6BE2D;
        int acc = 214351405;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int base = m - (m + seed) * 655;
            int shifted = c + base;
            int t = acc ^ shifted * 453 + shifted * 449;
            int odd = base ^ 1;
            int w = odd ^ odd * odd + (k - odd);
            // The branch picks whether k absorbs t or w is shifted; w & 31 keeps the shift within
            // 0..31.
            if (k * w >= w) {
                t -= k + w ^ w * w;
                k += t + t;
            } else {
                w <<= w & 31;
            }
            acc = t - (Integer.rotateRight(w, seed & 31) + (k ^ seed));
            m = (w ^ ((w | acc) ^ w & 0x27B)) + (Integer.reverse(seed) ^ k);
            // Masking with 0x7FFFFFFF clears the sign bit so % 6 is never negative. A mix of -1
            // becomes 2147483647, which lands in bin 1.
            int idx = ((Integer.rotateLeft(acc, 23) + k ^ m) & 0x7FFFFFFF) % 6;
            // The weight is (k & 3) + 1, so k = 6 adds 3 to the chosen bin.
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Same binning scheme with three buckets, but it reads characters from index n-1 down to 0.
     * Only the first 64 characters count, and the last of them is mixed first.
     */
    public int[] histogram3(String s) {
        int m = seed;
        int k = Integer.bitCount(m) ^ 0x0CC6BD10;
        int t = 214351120;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int add = m + (m - c ^ k - m);
            int sh = c & 31;
            int tmp = t - (t * c ^ t >>> sh);
            int mix = tmp - ((k ^ tmp) - (add - tmp));
            t = mix + (k + mix) * 399;
            m = add ^ (Integer.lowestOneBit(k) ^ t) - (k << sh);
            for (int j = 0; j < 4; j++) {
                t -= (Integer.highestOneBit(t) ^ t) - ((k | c) ^ k & 0x106);
                // The >> is an arithmetic shift, so a negative m keeps its sign bit while being
                // folded back in.
                m = ((m | t) ^ t & 0x37F) + (m >> (seed & 31));
            }
            // Clearing the sign bit before % 3 keeps the index in 0..2.
            int idx = ((Integer.rotateLeft(t, 26) ^ m ^ k) & 0x7FFFFFFF) % 3;
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters backwards, appending each to the buffer and closing a chunk
     * whenever bit 2 of the mix is clear. Pieces therefore hold characters in reverse order, and
     * for "abc" they join to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int m = seed;
        int acc = Integer.reverseBytes(m) ^ 0x0CC6BED9;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = acc - (m + c) * 161;
            m ^= seed * m;
            if ((Integer.highestOneBit(214351577) ^ 0x0CC6BED9) != 9) {
                m = m + (t ^ 0x0CC6BED9) - 1198816146;
            } else {
                t += Integer.lowestOneBit(seed) ^ t;
            }
            // The & binds before ^, so this is (t | m) XOR (m & 0x214).
            int mixed = (t | m) ^ m & 0x214;
            acc = mixed ^ (mixed + 214351577 ^ (Integer.lowestOneBit(c) ^ m));
            buf.append(c);
            if (((Integer.rotateLeft(214351577, 20) ^ m ^ acc) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so no character is lost. A cut happens only right after
        // an append, so no piece is ever empty.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Walks the first 64 characters forwards and cuts when the low two bits of the mix are zero.
     * Joining the returned pieces reproduces that prefix of s, and empty input gives a zero-length
     * array.
     */
    public String[] splitWords(String s) {
        int m = seed;
        int k = Integer.bitCount(m) ^ 0x0CC6BF56;
        int acc = 214351702;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = m - (Integer.lowestOneBit(k) ^ m);
            if ((Integer.highestOneBit(seed) ^ k) > k) {
                // The << binds before ^, and the shift amount acc & 31 stays within 0..31.
                k = t * acc ^ t << (acc & 31);
            } else {
                t += seed;
            }
            m = t + (k - acc ^ (Integer.reverse(acc) ^ acc));
            acc = m + k - (acc + m);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 4) + k ^ m) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // Passing an array sized to the list makes toArray return exactly that many elements.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one running 64-bit total per position, for at most the first 32 positions. Each
     * entry adds one packed value to the previous total, and sums wrap on overflow without error.
     */
    public long[] cumulativeLongs(int[] v) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x0CC6BC26;
        int acc = 214350886;
        int[] in = v == null ? new int[0] : v;
        int n = Math.min(in.length, 32);
        long[] out = new long[n];
        long prefix = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int mix = k + ((acc ^ h) - ((k | h) ^ k & 0x1B9));
            for (int j = 4; j > 0; j--) {
                // The >>> shift fills with zeros, and acc & 31 bounds the shift.
                acc ^= h >>> (acc & 31);
                mix += (h + j) * 959 - (h - h);
            }
            acc = acc - ((mix ^ acc) + (mix ^ mix)) + (mix + mix);
            for (int r = 2; r > 0; r--) {
                if ((mix ^ mix) == mix) {
                    mix += ((h | acc) ^ h & 0x1FD) - seed * mix;
                } else {
                    acc += acc;
                }
            }
            k = mix ^ Integer.rotateRight(mix, seed & 31);
            long hi = Integer.rotateLeft(acc, 7) - k ^ h;
            long lo = acc & 0xFFFFFFFFL;
            // prefix persists across iterations, so out[i] is the sum of all packed values up to
            // i.
            prefix += (hi << 32) ^ lo;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Reads at most the first 32 values from last to first and assigns each to a bucket 0..15,
     * storing x ^ k rather than x. Map keys appear in the order buckets are first used, and
     * buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x0CC6BC12;
        int acc = 214350866;
        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = in[n - 1 - i];
            acc += Integer.rotateRight(h, x & 31);
            int mix = k ^ ((acc + acc) * 253 ^ (k ^ x));
            for (int r = 2; r > 0; r--) {
                // acc * mix wraps, so the test compares the wrapped product.
                if (acc * mix <= 20) {
                    acc ^= h >> (acc & 31);
                } else {
                    h *= h;
                }
            }
            k = mix - ((acc | h) ^ acc & 0x43);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.highestOneBit(k) ^ h;
            }
            // Clearing the sign bit before % 16 keeps bucket numbers in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 20) - k ^ h) & 0x7FFFFFFF) % 16;
            List<Integer> lst = m.get(bucket);
            // Lists are created on first use, so every key present maps to a non-empty list.
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(bucket, lst);
            }
            lst.add(x ^ k);
        }
        return m;
    }

    /**
     * Mixes a and b with seed. a also appears on its own in kOr and a * mix, while b enters only
     * through m.
     */
    public int combine(int a, int b) {
        int m = a ^ b ^ seed;
        int k = Integer.reverse(m) ^ 0x0CC6BC9B;
        int acc = 214351003;
        int sel1 = m & 31;
        // The rotation uses m & 31, and & 3 maps the result to one of the four cases.
        int idx1 = Integer.rotateLeft(acc, sel1) & 3;
        switch (idx1) {
            case 0:
                acc = 214351003 - ((m >> sel1) + 428702006);
                break;
            case 1:
                k -= m ^ k;
                break;
            case 2:
                k += k >>> (seed & 31);
                break;
            default:
                k = k & 0x269 ^ (k | m) ^ m - m;
                break;
        }
        int t = m ^ (seed + acc) * 877;
        int high = Integer.highestOneBit(k) ^ acc;
        int kOr = k | a;
        int mix = t - (high ^ (k & 0x3D7 ^ kOr)) + ((acc >> (seed & 31)) + ((k | acc) ^ k & 0x3DA));
        // Precedence makes the tail (rotateLeft(...) + k) ^ mix.
        return Integer.rotateLeft(acc + (seed + k) * 263 ^ (k & 0x102 ^ kOr) + a * mix, 27) + k ^ mix;
    }

    /**
     * Computes a value per position for the first 32 positions and returns the last position whose
     * value equals target, or -1 if none matches. Scanning continues past a match, and a null
     * array gives -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int m = seed ^ target;
        int k = Integer.reverse(m) ^ 0x0CC6BC5C;
        int acc = 214350940;
        int[] in = arr == null ? new int[0] : arr;
        int limit = Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int x = in[i];
            int t = m + (m ^ seed);
            int u = acc + ((k << (seed & 31)) + (t ^ acc));
            k -= (u | t) ^ u & 0x300;
            Integer.highestOneBit(u);
            Integer.rotateLeft(t, seed & 31);
            for (int j = 0; j < 3; j++) {
                t ^= k - t ^ Integer.rotateLeft(t, u & 31);
            }
            acc = u - ((u + u) * 877 - k * k);
            m = t + Integer.rotateRight(k, seed & 31);
            int h2 = Integer.rotateLeft(acc, 7) ^ m ^ k;
            // found is overwritten by later matches, so the highest matching index wins.
            if (h2 == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Emits one character per input character of the first 64, reading them backwards. Each output
     * code lies in 32..95, so a masked 0 gives ' ' and 63 gives '_'.
     */
    public String scrambleString(String s) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 0x0CC6BF59;
        int acc = 214351705;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = m + m ^ (k + seed) * 429;
            int u = t - (t ^ acc);
            m = u ^ ((acc | acc) ^ acc & 0x305 ^ (u ^ u));
            if ((acc ^ acc) > m) {
                k = k - acc * acc + (seed + acc) * 759;
            } else {
                acc = (k + k) * 941 + ((seed | k) ^ k & 0x78);
            }
            // Only c & 31 of each character is used, as the shift amount applied to m.
            k = k + (Integer.rotateLeft(k, acc & 31) + (m << (c & 31))) ^ ((acc | acc) ^ acc & 0xFD);
            // The & 63 limits the mix to 0..63 before the +32 offset.
            int val = ((Integer.rotateLeft(acc, 23) - k ^ m) & 63) + 32;
            sb.append((char) val);
        }
        return sb.toString();
    }

    /**
     * Returns running 64-bit totals of one packed value per element, for the first 32 elements,
     * wrapping on overflow.
     */
    public long[] foldLongs(int[] in) {
        int m = seed;
        int k = Integer.reverse(m) ^ 0x0CC6BDCE;
        int acc = 214351310;
        int[] arr = in == null ? new int[0] : in;
        int n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc64 = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 3; j++) {
                // (k + m) * 755 wraps, and the branch is re-tested in each of the three rounds.
                if ((k + m) * 755 >= k) {
                    m = (acc + acc) * 961;
                } else {
                    k += k ^ k;
                }
            }
            int t = k - (acc ^ k);
            int u = acc ^ x + acc + (t + t);
            int sh = u & 31;
            k = t ^ Integer.rotateRight(m, sh);
            acc = u + (u << (seed & 31) ^ Integer.rotateRight(k, sh));
            m = seed + k;
            long hi = Integer.rotateLeft(acc, 20) - k ^ m;
            long lo = acc & 0xFFFFFFFFL;
            acc64 += (hi << 32) ^ lo;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * mod is only XORed with seed to form k. The result is not reduced modulo mod and can be
     * negative. Only the first 64 characters are hashed.
     */
    public int hashString(String s, int mod) {
        int k = mod ^ seed;
        int st = Integer.reverseBytes(k) ^ 0x0CC6BD46;
        int acc = 214351174;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = st ^ (st + acc) * 61 + (Integer.bitCount(seed) ^ acc);
            int u = t + (Integer.bitCount(t) ^ acc ^ acc + t);
            // Precedence: u is XORed with the sum (acc >> (k & 31)) + (acc ^ u).
            int w = u ^ (acc >> (k & 31)) + (acc ^ u);
            acc -= w - acc;
            int[] arr = {(c + k) * 789, (w | acc) ^ w & 0x29B};
            for (int j = 0; j < arr.length; j++) {
                // Each element contributes only its low five bits as an arithmetic shift of k.
                w += k >> (arr[j] & 31);
            }
            st = w ^ ((acc | w) ^ acc & 0xCE ^ (Integer.bitCount(k) ^ acc));
        }
        return Integer.rotateLeft(acc, 18) - st ^ k;
    }

    /**
     * Bins the first 64 characters, read forwards, into twelve bins with a weight of 1 to 4 each.
     * Null or empty input gives all zeros.
     */
    public int[] histogram12(String s) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 0x0CC6BEC1;
        int acc = 214351553;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if ((Integer.highestOneBit(1) ^ acc) != 21) {
                m ^= m + acc ^ k + m;
            } else {
                k ^= acc ^ m;
            }
            int t = k + (acc - acc);
            acc = (c + t) * 787;
            k = t ^ m + t + (m ^ t);
            m -= Integer.rotateLeft(acc, m & 31) - m * k;
            // Clearing the sign bit keeps the index in 0..11.
            int idx = ((Integer.rotateLeft(acc, 8) + k ^ m) & 0x7FFFFFFF) % 12;
            bins[idx] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds at most 16 rows by 16 columns in row-major order into one long. A null matrix or a
     * null row is skipped, and short or jagged rows contribute only the cells they have. An empty
     * matrix hashes just the seed-derived start state.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x0CC6BF54;
        int acc = 214351700;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                acc ^= (k + acc) * 289;
                k = Integer.rotateRight(acc, k & 31);
                // With j taking 2, 1 and 0, each pass subtracts a value one larger than the pass
                // before.
                for (int j = 2; j >= 0; j--) {
                    acc = acc + acc + Integer.rotateLeft(acc, v & 31) - (h - j);
                }
                h -= k + acc ^ (Integer.bitCount(acc) ^ acc);
            }
        }
        long hi = Integer.rotateLeft(acc, 6) + k ^ h;
        long lo = acc & 0xFFFFFFFFL;
        // hi's low 32 bits form the top half and acc's bits, zero-extended, form the bottom half.
        return (hi << 32) ^ lo;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so mixPair(a, b) equals mixPair(b, a), and pairs
     * with equal XOR match. For example, (1, 2) and (0, 3) both give v = 3 ^ seed.
     */
    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int w = Integer.reverse(v) ^ 0x0CC6BF6C;
        int acc = (0x0CC6BF6C | w) ^ 0x6BF6C30C ^ w;
        int sum = acc + v;
        // The low two bits of sum * 209 pick the case.
        int br = sum * 209 & 3;
        switch (br) {
            case 0:
                acc ^= w * w ^ seed * v;
                break;
            case 1:
                w = (v + v) * 827;
                break;
            case 2:
                w += acc ^ v ^ (seed + w) * 731;
                break;
            case 3:
                v = Integer.rotateRight(v, v & 31) ^ sum * 429;
                break;
            default:
                acc = Integer.rotateLeft(acc, w & 31);
                break;
        }
        return v - ((v + v) * 985 ^ Integer.rotateRight(acc, v & 31)) ^ Integer.rotateLeft(acc, 8) ^ w;
    }

    /**
     * Hashes the first 64 characters forwards, with extra entering only through the starting m.
     * Only c & 31 of each character is used, so 'A' (65) and 'a' (97) affect the state the same
     * way at a given position.
     */
    public int hashStringWithSeed(String s, int extra) {
        int m = extra ^ seed;
        int k = Integer.reverse(m) ^ 0x0CC6BCC9;
        int acc = 214351049;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            acc = acc + (m >>> (seed & 31)) ^ ((m | m) ^ m & 0x142);
            k -= Integer.rotateLeft(k, acc & 31) + k * acc;
            m = (m ^ (seed + m) * 557) + (k + acc) * 683
                    + (Integer.rotateRight(acc, c & 31) - Integer.rotateLeft(acc, k & 31));
        }
        return Integer.rotateLeft(acc, 18) + k ^ m;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. The index i feeds into t and into the rotation of w,
     * so entries differ even when other state repeats.
     */
    public List<Long> sequenceLongs(int n) {
        int v = seed ^ n;
        int w = Integer.bitCount(v) ^ 0x0CC6BC04;
        int acc = 214350852;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Precedence: (v + i) is XORed with (w - v).
            int t = v + i ^ w - v;
            int u = acc - ((Integer.reverseBytes(seed) ^ t) + w);
            int dbl = w + w;
            int[] arr = {dbl * 571, w * w};
            for (int j = 0; j < arr.length; j++) {
                t = (t + t) * 55 - (t & 0x3D3 ^ (arr[j] | t));
            }
            acc = (u + (dbl - (seed + t)) ^ w - i - Integer.rotateRight(w, i & 31)) - t * t;
            v = (w + i) * 423 + (w + acc) * 433;
            w ^= acc - seed + ((w | w) ^ w & 0x3CF);
            long hi = Integer.rotateLeft(acc, 8) + w ^ v;
            long lo = acc & 0xFFFFFFFFL;
            out.add(Long.valueOf((hi << 32) ^ lo));
        }
        return out;
    }

    /**
     * Constant-time mix of x with seed. x is used both through v and directly in w - x.
     */
    public int mixOne(int x) {
        int v = seed ^ x;
        int w = Integer.reverseBytes(v) ^ 0x0CC6BE35;
        int u = 428702826
                - ((v ^ Integer.rotateRight(214351413, w & 31)) + (w - x - 1085360391) - (214351413 + w) * 513);
        for (int i = 0; i < 2; i++) {
        }
        int d = w - u;
        // The + binds before ^, so w + ((d | w) ^ (d & 0x2EE)) is the last operand.
        return Integer.rotateLeft(u, 4) ^ d ^ w + ((d | w) ^ d & 0x2EE);
    }

    /**
     * Walks the first 64 characters forwards and cuts when the low three bits of the mix are zero.
     * Joining the pieces reproduces that prefix.
     */
    public List<String> splitChunksByMask(String s) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 0x0CC6BD8F;
        int acc = 214351247;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Precedence: acc ^ (acc * k) is ORed with m, then XORed with m & 0x198, then reduced
            // by m - c.
            acc = ((acc ^ acc * k | m) ^ m & 0x198) - (m - c);
            m ^= (m ^ acc) + (m - seed);
            for (int j = 0; j < 3; j++) {
                m ^= Integer.rotateLeft(k, k & 31);
            }
            k = ((acc | c) ^ acc & 0x20F) - Integer.rotateLeft(k, acc & 31);
            sb.append(c);
            boolean cut = ((Integer.rotateLeft(acc, 14) + k ^ m) & 0x07) == 0;
            if (cut) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findIndex(int[] arr, int target) {
        int m = seed ^ target;
        int k = Integer.bitCount(m) ^ 0x0CC6BD70;
        int acc = 214351216;
        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // The two bits give 0..3; values 2 and 3 both take the default branch.
            switch ((acc >>> (m & 31)) & 3) {
                case 0:
                    k = (k ^ m) + (m ^ m);
                    break;
                case 1:
                    m = Integer.lowestOneBit(x) ^ acc ^ Integer.rotateRight(acc, x & 31);
                    break;
                default:
                    acc = (acc ^ Integer.highestOneBit(k)) + ((k | x) ^ k & 0x14C);
                    break;
            }
            Integer.rotateRight(k ^ Integer.reverse(x), seed & 31);
            // Only x & 31 sets this rotation, while case 1 above also uses the full x.
            k = Integer.rotateRight(acc, x & 31);
            int t = m + (acc - k);
            int u = t + (Integer.lowestOneBit(acc) ^ t ^ (t ^ t));
            acc -= (u | k) ^ u & 0x3BD ^ k - acc;
            m = u - (u + 1) * 911;
            int h = Integer.rotateLeft(acc, 13) ^ m ^ k;
            if (h == target) found = i;
        }
        return found;
    }

    /**
     * Keeps a 64-bit total that starts at 0 and subtracts one packed value per element, so each
     * entry is the negated running sum, wrapping on overflow.
     */
    public long[] foldLongsDescending(int[] in) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x0CC6BF84;
        int t = 214351748;
        int[] arr = in == null ? new int[0] : in;
        int n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc64 = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = h ^ t - v - (h + h) * 565;
            t -= (t >>> (t & 31)) + Integer.rotateRight(k, v & 31);
            for (int j = 0; j < 4; j++) {
                // The >>> shift of t uses k & 31, and k changes each pass, so each of the four
                // passes shifts by a different amount.
                k += (t >>> (k & 31)) + (Integer.lowestOneBit(seed) ^ t);
            }
            int rot = Integer.rotateLeft(k, seed & 31);
            k = rot + ((Integer.lowestOneBit(t) ^ t) + seed * rot);
            h = u + t * k;
            long hi = Integer.rotateLeft(t, 6) - k ^ h;
            long lo = t & 0xFFFFFFFFL;
            // Subtraction rather than addition is what makes these totals the negated prefix sums.
            acc64 -= (hi << 32) ^ lo;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Walks up to 16x16 cells in row-major order like hashMatrix, skipping null rows, and packs
     * the final state into a long.
     */
    public long hashNested(int[][] mat) {
        int m = seed;
        int k = Integer.reverseBytes(m) ^ 0x0CC6BC50;
        int acc = 214350928;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                int t = acc + ((k + v) * 445 ^ acc + seed);
                int u = ((m << (seed & 31)) + (Integer.highestOneBit(1) ^ t) ^ t) + (seed ^ m);
                k = u ^ m;
                int w = u + (m + u - (m ^ v));
                int low = m - (Integer.lowestOneBit(k) ^ k ^ m - seed);
                // The branch compares a rotation of w against the cell value itself, so negative
                // cells and large cells can take different paths.
                if (Integer.rotateLeft(w, w & 31) >= v) {
                    low -= k + k;
                    acc = w ^ ((v | w) ^ w & 0x3D9) - seed * low;
                } else {
                    acc = w - (w * seed - seed * w);
                }
                m = low ^ ((acc | low) ^ acc & 0x1A7);
            }
        }
        long hi = Integer.rotateLeft(acc, 1) + k ^ m;
        long lo = acc & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Produces one int per element for the first 32 elements. h, k and acc carry across
     * iterations, so output[i] also depends on the earlier elements.
     */
    public int[] mixArray(int[] arr) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x0CC6BDF5;
        int acc = 214351349;
        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            acc -= Integer.rotateLeft(k, seed & 31);
            for (int r = 3; r > 0; r--) {
                int sh = h & 31;
                if (Integer.rotateRight(k, sh) < acc) {
                    h = Integer.rotateLeft(acc, sh);
                } else {
                    h += Integer.highestOneBit(seed) ^ acc;
                }
            }
            // x affects the state only through x & 31 as a shift, so inputs 1 and 33 have the same
            // effect at a given position.
            h -= h << (x & 31) ^ ((acc | k) ^ acc & 0x2AD);
            k ^= acc >> (k & 31);
            int result = Integer.rotateLeft(acc, 5) - k ^ h;
            output[i] = result;
        }
        return output;
    }

    /**
     * Creates a new HashMixer3 on every call and mixes its mixSingle(x) result with seed. x
     * reaches the result only through that value.
     */
    public int mixWithScrambler(int x) {
        int base = new HashMixer3().mixSingle(x);
        int z = seed ^ base;
        int w = 0x0CC6BE61 ^ Integer.reverseBytes(z);
        int r = z + (z * w + (z + z)) - w;
        int rot = w + Integer.rotateRight(r, seed & 31);
        int mix = seed * r + (Integer.rotateRight(r, rot & 31) + (Integer.reverse(rot) ^ rot));
        // Two passes fold rot, base and mix into r.
        for (int i = 0; i < 2; i++) {
            r = r - ((rot | base) ^ rot & 0x90) ^ (seed ^ mix);
        }
        return Integer.rotateLeft(r, 6) ^ mix ^ rot;
    }

    /**
     * Counts entries under derived keys, each being the trimmed string plus the hex of a 5-bit
     * value. acc carries between entries, so equal strings at different positions can land under
     * different keys. Null entries count as "" with hash 0, and the map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        Integer.reverseBytes(h);
        String[] in = arr == null ? new String[0] : arr;
        int n = Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int acc = 214351298;
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int sh = s == null ? 0 : s.hashCode();
            int d = acc - sh;
            int[] parts = {d >>> (h & 31), (sh + d) * 25};
            for (int j = 0; j < parts.length; j++) {
                acc ^= Integer.lowestOneBit(seed) ^ d ^ (parts[j] + d) * 487;
            }
            int t = d - (acc - d - (Integer.reverse(acc) ^ h));
            acc -= (t + acc) * 699 - ((seed | h) ^ h & 0xF4);
            // The & 31 keeps the suffix in 0..31, printed as "0" to "1f" (26 gives "1a"). trim
            // lets " a" and "a" share the same base.
            String key2 = (s == null ? "" : s).trim() + Integer.toHexString((Integer.rotateLeft(acc, 2) + t ^ h) & 31);
            Integer cur = out.get(key2);
            // A missing key starts at 1; an existing key is incremented.
            out.put(key2, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Transforms each of the first 32 values and sorts the transformed values, not the originals.
     * The output length is min(len, 32).
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        Integer.bitCount(h);
        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // h shifts by the same total on every iteration, so identical inputs at different
            // positions get different transformed values.
            h -= 214351113;
            h -= 214351113;
            h -= -847099311;
            int k = (seed ^ 0x0CC6BD09) - (214351113 - x);
            sorted[i] = Integer.rotateLeft(214351113, 4) - k ^ h;
        }
        // insertion sort
        for (int p = 1; p < n; p++) {
            int key = sorted[p];
            int q = p - 1;
            // Strict comparisons stop at equal values, so ties keep their input order; descending
            // reverses the test.
            while (q >= 0 && (descending ? sorted[q] < key : sorted[q] > key)) {
                sorted[q + 1] = sorted[q];
                q--;
            }
            sorted[q + 1] = key;
        }
        return sorted;
    }

    /**
     * Produces one int per position for the first 32 positions, chaining k, h and t across
     * iterations.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x0CC6BF4A;
        int t = 214351690;
        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            k += t * h;
            for (int j = 0; j < 4; j++) {
                // Four passes, each folding k, t and seed into h.
                h = h ^ ((k | seed) ^ k & 0x3CC) + Integer.rotateRight(t, seed & 31) ^ t * k;
            }
            int u = t - (h - h);
            h += seed ^ u;
            t = (u + h) * 443 - (u + u);
            int result = Integer.rotateLeft(t, 25) ^ h ^ k;
            output[i] = result;
        }
        return output;
    }

    /**
     * Produces one int per element for the first 32 elements, carrying acc and h forward.
     */
    public int[] foldInts(int[] arr) {
        int h = seed;
        int acc = 0x0CC6BD28 ^ Integer.reverseBytes(h);
        int[] in = arr == null ? new int[0] : arr;
        int n = Math.min(in.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc + x;
            // In wrapping int arithmetic, acc + t equals acc exactly when t is 0, that is when x
            // == -acc. For example, acc = 5 and x = -5 take the else branch.
            if (acc + t != acc) {
                acc = Integer.highestOneBit(t) ^ h ^ (Integer.reverse(x) ^ h);
                t ^= (acc ^ acc) + (h + x);
            } else {
                acc -= h - x - (seed + acc);
            }
            // h is rebuilt from acc on every step rather than accumulated.
            h = seed * acc;
            output[i] = Integer.rotateLeft(t, 30) ^ h ^ acc;
        }
        return output;
    }

    /**
     * Walks the first 64 characters backwards and cuts when bit 1 of the mix is clear, so pieces
     * hold reversed text.
     */
    public List<String> splitChunksAlt(String s) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x0CC6BD2B;
        int t = 214351147;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                h -= k - c ^ k - t;
                t += k + h + Integer.rotateLeft(k, seed & 31);
            }
            h -= (h | h) ^ h & 0x126 ^ h + seed;
            int u = k - k - (k ^ Integer.reverse(seed));
            // Four passes, with r taking 3 down to 0, each feeding r into u.
            for (int r = 3; r >= 0; r--) {
                int d = h - u;
                u = d + r ^ d;
            }
            int w = u - (seed + u);
            int y = w - ((Integer.reverse(h) ^ w) - (Integer.bitCount(h) ^ w));
            k = y - (y + h ^ t * c);
            sb.append(c);
            // The & 2 isolates bit 1, so val is either 0 or 2.
            int val = (Integer.rotateLeft(t, 26) ^ h ^ k) & 2;
            if (val == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Walks the first 64 characters backwards and cuts when bit 1 of the mix is clear. Joining the
     * pieces gives the reversed prefix.
     */
    public List<String> splitChunksMaskAlt(String s) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x0CC6BE86;
        int t = 214351494;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int u = k + (Integer.lowestOneBit(t) ^ k ^ (Integer.highestOneBit(t) ^ k));
            int w;
            // (t + c) * 549 wraps before the comparison.
            if ((t + c) * 549 == t) {
                w = u - (Integer.reverse(u) ^ u ^ (u ^ c));
                h = w ^ w;
            } else {
                w = u + (Integer.bitCount(h) ^ t ^ h - c);
            }
            h -= w ^ seed ^ w >> (seed & 31);
            int p = t + seed * w;
            k = w + (w >>> (w & 31) ^ (p ^ p));
            t = p - Integer.rotateRight(p, p & 31);
            sb.append(c);
            // Precedence: the mask is applied to the full XOR of rotated t, h and k.
            if ((2 & (Integer.rotateLeft(t, 2) ^ h ^ k)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts entries under keys made of the trimmed string plus a 5-bit hex suffix from t, k and
     * h. State carries between entries, null entries act as "" with hash 0, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x0CC6BFA4;
        int t = 214351780;
        String[] in = arr == null ? new String[0] : arr;
        int n = Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int v = s == null ? 0 : s.hashCode();
            // The low two bits pick the case, and value 3 falls to the default branch.
            switch (Integer.rotateRight(h, v & 31) & 3) {
                case 0:
                    k -= h ^ k;
                    break;
                case 1:
                    h = (k + t) * 371;
                    break;
                case 2: {
                    int dbl = k + k;
                    t -= dbl + dbl * 29;
                    break;
                }
                default:
                    h -= h - v + Integer.rotateLeft(h, seed & 31);
                    break;
            }
            int u = (t + v) * 161;
            int w = h ^ Integer.lowestOneBit(v) ^ u;
            h = w ^ t - w;
            t ^= Integer.reverse(seed);
            // The suffix is in 0..31, printed as "0" to "1f".
            String key = (s == null ? "" : s).trim() + Integer.toHexString((Integer.rotateLeft(t, 19) - k ^ h) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }
}
