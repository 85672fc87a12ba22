/*
 * Turns inputs into deterministic scrambled outputs driven by the public seed field. The outputs
 * include int and long hashes, generated long sequences, strings cut into pieces, per-bucket
 * counts, sorted derived arrays, rescaled doubles and re-keyed maps. Each method starts its own
 * local state from seed, sometimes combined with an argument, and advances it once per input
 * element, so every result depends on the seed, the element values and their order. Null inputs
 * act as empty ones, strings are read only up to their first 64 characters, arrays up to their
 * first 32 elements, and generated counts are clamped to 0..64. The methods never write seed, so
 * the same seed and input always give the same result.
 */
package app.hash2;

import hashing20.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All arithmetic below is 32-bit int math that wraps silently on overflow, and that wrapping is
 * part of the result. Changing any constant, operator or step order changes every output that
 * depends on it.
 */
public final class HashMixer9 {
    public final long salt = 763554923L;
    /**
     * Public and mutable, and read at the start of each call, so assigning a new value changes the
     * result of every later call.
     */
    public int seed = 754028;

    /** List of longs */
    public List<Long> generateLongs(int count) {
        // Mixing count into the starting state means generateLongs(3) is not a prefix of
        // generateLongs(4) for the same seed.
        int t0 = seed ^ count;
        int acc = Integer.bitCount(t0) ^ 0x2D82EE55;
        int k = 763555413;
        List<Long> list = new ArrayList<>();
        // Clamps the element count into 0..64. For example count = -5 gives max(0, -5) = 0 and an
        // empty list, and count = 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 1; j++) {
                int prod = k * acc;
                // prod is a wrapped int product, so it can be negative. Which branch runs
                // therefore depends on overflow, not on the true mathematical product.
                if (prod <= k) {
                    int a = Integer.lowestOneBit(seed);
                    t0 -= (acc + t0) * 989 - (a ^ t0);
                } else {
                    int b = seed ^ t0;
                    // Precedence makes this acc += (acc - k) ^ b, because subtraction binds
                    // tighter than XOR.
                    acc += acc - k ^ b;
                }
            }
            int v1 = k ^ t0;
            // This parses as t0 ^= (v1 + acc) ^ ((v1 + v1) * 349).
            t0 ^= v1 + acc ^ (v1 + v1) * 349;
            for (int r = 0; r < 4; r++) {
                int prod = v1 * t0;
                v1 = prod - ((prod + acc) * 121 - prod * r);
            }
            // k carries into the next iteration, so each generated long depends on every earlier
            // one.
            k = v1 + (Integer.reverse(v1) ^ v1);
            int high = Integer.rotateLeft(k, 27) - acc ^ t0;
            // high goes into the upper 32 bits and k into the lower 32 bits. The 0xFFFFFFFFL mask
            // stops a negative k from sign-extending: k = -1 contributes 0x00000000FFFFFFFF
            // instead of all 64 bits set, which would flip the upper half.
            long out = ((long) high << 32) ^ (k & 0xFFFFFFFFL);
            list.add(Long.valueOf(out));
        }
        return list;
    }

    /** Map keys with prefix */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // key, t1 and k persist across entries. Each output key therefore depends on every entry
        // before it in the input map's iteration order, not only on its own key.
        int key = seed;
        int t1 = Integer.bitCount(key) ^ 0x2D82EF1D;
        int k = 763555613;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new, empty LinkedHashMap rather than null.
        if (in == null) {
            return out;
        }
        // A null prefix behaves like no prefix.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int h = keyStr.hashCode();
            for (int i = 0; i < 2; i++) {
                int sum = t1 + k;
                if (sum >= 4) {
                    t1 -= sum;
                } else {
                    k -= key - seed ^ key + key;
                }
            }
            int mix2 = key + (k - key + (key + key) * 247);
            t1 -= (seed + k) * 279 - t1 * mix2;
            k += ((mix2 | mix2) ^ (mix2 & 0x263)) + ((mix2 | k) ^ (mix2 & 0x340));
            // With wraparound, mix2 - (mix2 - h) equals h, so key becomes the current key's hash
            // and feeds the next entry.
            key = mix2 - (mix2 - h);
            int mixed = Integer.rotateLeft(k, 14) - t1 ^ key;
            // The new key is prefix + original key + Integer.toHexString(mixed). That hex text is
            // unsigned, so a negative mixed prints as eight digits. The map is insertion-ordered,
            // and if two entries produce the same new key, the later put replaces the earlier
            // value.
            out.put(p + keyStr + Integer.toHexString(mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hash string with seed */
    public int hashString(String s, int seedIn) {
        // The caller's seedIn is XORed with the instance seed, so the same call gives different
        // hashes under different instance seeds.
        int key = seedIn ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x2D82ECD8;
        int k = 763555032;
        String str = s == null ? "" : s;
        // Only the first 64 characters are hashed, so strings that agree on those characters hash
        // the same. Null and "" skip the loop and return a value built from the starting state
        // alone.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < 3; j++) {
                k -= k * k;
            }
            // Shift binds tighter than XOR, so t = acc ^ (k << (key & 31)), and the shift distance
            // is always 0..31.
            int t = acc ^ k << (key & 31);
            key += (t | c) ^ (t & 0xFE);
            k ^= Integer.reverse(seed);
            // This parses as t ^ ((t - c) - (k + k)).
            int mix1 = t ^ t - c - (k + k);
            int mix2 = (key + key) * 665 ^ (Integer.bitCount(key) ^ k);
            acc = mix1 ^ mix2;
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(k, 14) + acc) ^ key.
        return Integer.rotateLeft(k, 14) + acc ^ key;
    }

    /** Split into chunks */
    public String[] splitChunks(String s) {
        // Unlike hashString, no argument enters the state here, so the cut points depend only on
        // seed and string length.
        int key = Integer.reverse(seed) ^ 0x2D82EC8E;
        int acc = 763554958;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end backwards. Joining the returned chunks gives the
            // first min(length, 64) characters in reverse: "abc" yields pieces of "cba".
            char c = str.charAt(n - 1 - i);
            int sum = key + acc;
            int t = (acc >> (key & 31)) - sum;
            for (int j = 0; j < 2; j++) {
                t -= sum * 435;
            }
            key = (key << (acc & 31)) - acc * acc;
            acc = (seed ^ key) + Integer.rotateLeft(t, key & 31);
            for (int j = 0; j < 4; j++) {
                acc -= seed + acc - (t >>> (acc & 31));
                key -= Integer.rotateLeft(key, acc & 31) + (acc + key);
            }
            sb.append(c);
            // A chunk is closed when bit 0 of the mixed value is zero. The test runs after the
            // append, so every chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 28) - key ^ t) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk so no character is dropped. Null or "" gives an empty
        // array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    public List<Long> generateLongPairs(int count) {
        int key = seed ^ count;
        int acc = Integer.reverseBytes(key) ^ 0x2D82EEF0;
        int low = 763555568;
        List<Long> list = new ArrayList<>();
        // Same clamp as generateLongs: negative counts give an empty list, and counts above 64
        // stop at 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(acc, low & 31);
            // low is recomputed from key each iteration rather than carried forward, so it depends
            // only on key and i.
            low = Integer.rotateRight(key, i & 31);
            int[] parts = new int[2];
            acc += (key + key) * 985;
            parts[0] = (acc | acc) ^ (acc & 0x2E7);
            parts[1] = Integer.rotateRight(acc, acc & 31);
            for (int j = 0; j < 2; j++) {
                // seed & 31 gives a rotation of 0..31, so each pass varies only through low,
                // parts[j] and the current acc.
                acc ^= Integer.rotateRight(low, seed & 31) - (parts[j] ^ acc);
            }
            key -= seed * low;
            // The upper half is rotateLeft(low, 2) ^ key ^ acc. The lower half is low, masked so a
            // negative low cannot sign-extend into the upper half.
            long out = ((long) (Integer.rotateLeft(low, 2) ^ key ^ acc) << 32) ^ (low & 0xFFFFFFFFL);
            list.add(Long.valueOf(out));
        }
        return list;
    }

    /** Hash string with extra seed */
    public int hashStringSeeded(String s, int seedIn) {
        int key = seedIn ^ seed;
        int acc = Integer.reverse(key) ^ 0x2D82ED91;
        int k = 763555217;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // Characters are consumed last to first, so reversing a string generally changes its
            // hash.
            char c = str.charAt(n - 1 - i);
            // k - (acc + k) wraps to -acc, so the shift distance is (-acc) & 31.
            int sh = acc << (k - (acc + k) & 31);
            k = acc * c - sh;
            key = k >>> (k & 31);
            parts[0] = acc - key;
            parts[1] = acc + k;
            parts[2] = acc - seed;
            // Each pass overwrites k, so after the loop k equals parts[2] ^ key, which is (acc -
            // seed) ^ key.
            for (int j = 0; j < 3; j++) {
                k = parts[j] ^ key;
            }
            // This is an arithmetic shift by the character's low five bits, so a negative k stays
            // negative.
            acc = k >> (c & 31);
        }
        // The result is (rotateLeft(k, 14) + acc) ^ key, the same final fold as hashString but
        // from different state.
        return Integer.rotateLeft(k, 14) + acc ^ key;
    }

    /** Mix int */
    public int mixInt(int value) {
        int[] parts = new int[2];
        int t0 = seed ^ value;
        int a = Integer.bitCount(t0) ^ 0x2D82EED2;
        int b = seed;
        // This parses as t0 - ((t0 - value) ^ (t0 + b)).
        int t1 = t0 - (t0 - value ^ t0 + b);
        // t1 ^ t1 is zero, so v1 is the constant minus (a + t1) * 313, with wraparound.
        int v1 = 763555538 - ((a + t1) * 313 - (t1 ^ t1));
        int u2 = t1 * t1 - (v1 ^ b) ^ v1;
        parts[0] = t1 * b;
        parts[1] = a ^ u2;
        // Two rounds fold parts[0] and parts[1] into a, so a depends on t1 * seed and on u2.
        for (int i = 0; i < 2; i++) {
            a ^= (Integer.reverse(a) ^ a) + (parts[i] + u2);
        }
        int rot = Integer.rotateRight(u2, a & 31);
        // The result is (rotateLeft(u2, 24) + a) ^ rot, where rot depends on the final a.
        return Integer.rotateLeft(u2, 24) + a ^ rot;
    }

    public int mixValue(int v) {
        int t0 = seed ^ v;
        int a = Integer.reverse(t0) ^ 0x2D82EE92;
        int b = a - t0;
        int c = b ^ (b + t0) * 263;
        for (int i = 2; i > 0; i--) {
            c ^= a - v ^ Integer.rotateLeft(c, v & 31);
            a -= Integer.rotateLeft(c, t0 & 31) ^ t0 >>> (i & 31);
        }
        int rot3 = Integer.rotateRight(a, c & 31);
        // The rotation is applied to c - (t0 ^ c ^ rot3), and t0 and a are XORed in afterwards.
        return Integer.rotateLeft(c - (t0 ^ c ^ rot3), 28) ^ t0 ^ a;
    }

    public String[] splitSegments(String s) {
        int state = seed;
        int t1 = Integer.bitCount(state) ^ 0x2D82EC78;
        int k = 763554936;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            k += k;
            state += k * seed;
            // This compares signed ints, so large values with the top bit set count as negative
            // and fall into the first branch.
            if (((t1 | state) ^ (t1 & 0x29B)) <= k) {
                int d = state - (t1 + k - ((k | t1) ^ (k & 0x119)));
                state = d + (k >> (t1 & 31) ^ (d + c) * 39);
            } else {
                t1 -= (state + k) * 399;
            }
            t1 ^= seed;
            for (int j = 0; j < 2; j++) {
                if (((state | k) ^ (state & 0x2EE)) > 18) {
                    k -= t1 - c;
                } else {
                    // k ^ (k ^ state) equals state, so this branch sets k to state.
                    k ^= k ^ state;
                }
            }
            sb.append(c);
            // Mask 5 tests bits 0 and 2. A chunk is closed only when both are zero, so chunks tend
            // to be longer than in splitChunks. Characters keep their original order here.
            if (((Integer.rotateLeft(k, 1) + t1 ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    public String[] splitTokens(String s) {
        int state = seed;
        int t1 = Integer.bitCount(state) ^ 0x2D82ED4B;
        int k = 763555147;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from the end, so the returned pieces, joined, give the reversed first 64
            // characters.
            char c = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                state ^= state - seed ^ (state + t1) * 27;
                k ^= state - seed;
            }
            Integer.rotateRight(k, state & 31);
            int x = state ^ state;
            k = x ^ (x >> (t1 & 31) ^ (state + t1) * 143);
            for (int j = 0; j < 4; j++) {
                // Subtraction binds tighter than XOR, so each pass computes (t1 ^ ((state >>> (k &
                // 31)) - (t1 >> (c & 31)))) + (state >> j).
                t1 = (t1 ^ (state >>> (k & 31)) - (t1 >> (c & 31))) + (state >> (j & 31));
            }
            sb.append(c);
            // Mask 6 tests bits 1 and 2, and both must be zero to close a chunk.
            if (((Integer.rotateLeft(k, 31) + t1 ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    public int mixPair(int x, int y) {
        // x and y enter symmetrically here, but x is also used alone later, so mixPair(x, y) and
        // mixPair(y, x) generally differ.
        int t1 = y ^ x ^ seed;
        int u = Integer.reverse(t1) ^ 0x2D82EDCE;
        int t = 763555278;
        int v1 = x & 31;
        Integer.rotateLeft(u, v1);
        // Adds the same amount four times: t = 763555278 + 4 * ((seed + t1) * 891), wrapped.
        for (int i = 0; i < 4; i++) {
            t += (seed + t1) * 891;
        }
        int sh = t & 31;
        int w = u - (Integer.rotateRight(t, sh) - (u >>> sh));
        int tmp = t1 - (t << sh) - (t + w) * 145;
        int r;
        // The branch depends on whether shifting t left by tmp & 31 makes it signed-smaller, which
        // often happens when set bits move into or out of the sign bit.
        if (t << (tmp & 31) >= t) {
            t = (t + x) * 287 - (tmp - w);
            r = w + (((w | t) ^ (w & 0xA4)) + (t >>> v1));
        } else {
            r = w + (w - x + (w ^ t));
        }
        int z = tmp - ((r ^ x) - (Integer.reverseBytes(x) ^ r));
        // The result is rotateLeft(t, 24) ^ z ^ r, and t differs between the two branches only
        // when the first one ran.
        return Integer.rotateLeft(t, 24) ^ z ^ r;
    }

    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int t0 = Integer.bitCount(state) ^ 0x2D82EDFE;
        int k = 763555326;
        // Only the first 32 elements are counted. A null array gives an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes "" as the base of its key.
            int h = s == null ? 0 : s.hashCode();
            // t0 ^ t0 is zero, so mix = k + (t0 ^ k).
            int mix = k - ((t0 ^ t0) - (t0 ^ k));
            for (int j = 4; j > 0; j--) {
                t0 -= mix - seed - (t0 - mix);
                mix += mix + j;
            }
            state = (state ^ mix >>> (t0 & 31)) - ((t0 ^ h) + (h + t0));
            k = t0 - state;
            // The key is the trimmed element plus a hex suffix of a value in 0..31, which is one
            // or two characters from "0" to "1f". " a" and "a " can therefore share a key, but
            // only when their suffixes match.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 13) + t0 ^ state) & 31);
            Integer cur = out.get(key);
            // The map is insertion-ordered: a key keeps the position of its first occurrence, and
            // its count is incremented on repeats.
            out.put(key, Integer.valueOf((cur == null ? 0 : cur.intValue()) + 1));
        }
        return out;
    }

    public int[] bucketCounts(String s) {
        int c = seed;
        Integer.bitCount(c);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Five buckets. Null or "" returns all zeros.
        int[] cnt = new int[5];
        int t1 = 763555454;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Shift binds tighter than XOR, so this is (t1 * t1) ^ (c >>> (t1 & 31)).
            int shr = t1 * t1 ^ c >>> (t1 & 31);
            int t0 = seed + shr;
            int dbl = t1 + t1;
            int mix = shr ^ (t0 ^ dbl * 967);
            c ^= Integer.rotateLeft(c, mix & 31) ^ (Integer.lowestOneBit(mix) ^ t1);
            int h = mix + ((seed | t1) ^ (t1 & 0x1BF) ^ (Integer.reverseBytes(ch) ^ mix));
            // The low two bits pick one of four updates, and the default handles the value 3.
            switch ((t1 ^ h) & 3) {
                case 0:
                    h += c + c;
                    break;
                case 1:
                    c -= Integer.rotateLeft(t1, ch & 31);
                    break;
                case 2:
                    c = seed * h;
                    break;
                default:
                    t1 -= c - t1 - dbl;
                    break;
            }
            // Clearing the sign bit keeps the index in 0..4. Java's % keeps the sign of the
            // dividend, so -7 % 5 is -2, which would be an out-of-range index without the mask.
            int b = ((Integer.rotateLeft(t1, 20) - h ^ c) & 0x7fffffff) % 5;
            // Each character adds 1 to 4 to one bucket, so the total over all buckets lies between
            // n and 4n.
            cnt[b] += (h & 3) + 1;
        }
        return cnt;
    }

    public int[] insertionSort(int[] arr, boolean desc) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2D82EF24;
        int k = 763555620;
        // Output length is min(arr.length, 32), and a null array gives an empty result. work is a
        // new array, so arr itself is not reordered.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 3; j >= 0; j--) {
                if ((k ^ t1) < t0) {
                    t1 ^= Integer.rotateLeft(t1, k & 31) ^ (seed + t0) * 173;
                } else {
                    k = t1 ^ t1 ^ t1 - j;
                }
            }
            Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 2; j++) {
                k ^= (t0 + k) * 427;
            }
            Integer.rotateRight(k, t1 & 31);
            // seed & 31 is the shift amount, so t0 loses its low bits each time t0 << s is
            // subtracted.
            t0 -= t0 << (seed & 31);
            t1 = Integer.bitCount(t0) ^ t0;
            work[i] = Integer.rotateLeft(k, 9) + t1 ^ t0;
        }
        // This is a standard insertion sort, ascending or, when desc is set, descending. Strict
        // comparisons make it stable. For ascending [3, 1, 2]: key 1 shifts 3 right, giving [1, 3,
        // 2]; then key 2 shifts 3 right and stops at 1, giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = work[i];
            int j = i - 1;
            while (j >= 0 && (desc ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    public int[] selectionSort(int[] arr, boolean desc) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2D82EDE8;
        int k = 763555304;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int a = k ^ seed;
            // The first branch runs only when the derived value exactly equals the input element,
            // so input values can change the later state.
            if (((seed | t1) ^ (t1 & 0x394)) == val) {
                t0 += (t0 + t0) * 401;
                a += Integer.rotateLeft(t0, t1 & 31);
            } else {
                t0 = Integer.rotateLeft(a, a & 31) ^ a << (seed & 31);
            }
            int b = Integer.rotateLeft(a, t0 & 31) - (seed ^ t1);
            k = b - ((t1 + b) * 809 ^ (Integer.lowestOneBit(t1) ^ t0));
            int r = (t0 ^ t0) & 3;
            switch (r) {
                case 0:
                    t0 -= Integer.rotateRight(t0, k & 31);
                    break;
                case 1:
                    t0 -= t0 - t1;
                    break;
                case 2:
                    t1 = seed ^ k;
                    break;
                default:
                    t0 >>= val & 31;
                    t0 -= (t1 + k) * 157;
                    break;
            }
            out[i] = Integer.rotateLeft(k, 1) - t1 ^ t0;
        }
        // This is a selection sort: each pass finds the minimum, or the maximum when desc is set,
        // of out[i..n-1] and swaps it into place. Strict comparison keeps the earliest of equal
        // candidates, and swapping when m equals i is harmless. Unlike the insertion sorts, it is
        // not stable.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    public double[] scaleDoubles(double[] in) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2D82EDEC;
        int k = 763555308;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles whose
            // low bits are all zero, such as 1.0, give lo = 0.
            int lo = (int) Double.doubleToLongBits(in[i]);
            int b0 = k ^ Integer.rotateRight(k, t0 & 31);
            int d = t0 - (b0 + t1 ^ (b0 ^ lo));
            k = d >>> (b0 & 31);
            for (int j = 0; j < 3; j++) {
                d ^= (d ^ t1) - (Integer.bitCount(t1) ^ d);
                k ^= d * t1;
            }
            t0 = d + lo * d;
            int mix = Integer.rotateLeft(k, 19) ^ t0 ^ t1;
            // The multiplier is 1 to 128 and the divisor is |t1| + 1, computed in double so that
            // t1 = Integer.MIN_VALUE cannot overflow. NaN stays NaN, infinities keep their sign,
            // and 0.0 stays zero with its sign.
            out[i] = in[i] * ((mix & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    public int[] mixIntArray(int[] arr) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2D82EF98;
        int k = 763555736;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Integer.highestOneBit gives Integer.MIN_VALUE for a negative seed and 0 for a seed
            // of zero.
            int c = t1 + ((Integer.highestOneBit(this.seed) ^ k) + (t1 + t0) * 975);
            k -= Integer.rotateLeft(c, t0 & 31) - (t0 ^ c);
            for (int j = 0; j < 3; j++) {
                int e = (seed + c) * 99 ^ ((k | v) ^ (k & 0xC6));
                // e - (e - e) equals e, and e's inputs do not change inside the loop, so t0 ends
                // as e.
                t0 = e - (e - e);
            }
            // t1 and k carry to the next element, so each output depends on all earlier inputs as
            // well as its own.
            t1 = c + k * c;
            out[i] = Integer.rotateLeft(k, 13) - t1 ^ t0;
        }
        return out;
    }

    public long hashLongs(long[] arr) {
        int t1 = seed;
        int t0 = Integer.reverseBytes(t1) ^ 0x2D82EF1B;
        int k = 763555611;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value into 32 bits by XORing its halves, the same fold
            // Long.hashCode uses. For example, 1L << 32 gives hw = 1.
            int hw = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) {
                // This is a wrapped signed difference, so a large positive t1 can make t0 - t1
                // overflow to either sign.
                if (t0 - t1 <= 2) {
                    t1 = Integer.highestOneBit(t0) ^ k ^ k * hw;
                } else {
                    k = Integer.rotateRight(k, seed & 31);
                }
            }
            for (int j = 0; j < 4; j++) {
                t1 -= t1 >>> (k & 31);
                t0 += t0 - t0;
            }
            t0 -= (t1 ^ hw) - (hw ^ k);
            // This parses as k - (((k + t0) * 471) ^ (t0 - t1)).
            int xx = k - ((k + t0) * 471 ^ t0 - t1);
            t1 += (t0 >> (t1 & 31)) - ((xx | xx) ^ (xx & 0x2D1));
            int zero = t0 - t0;
            int y = t1 >> (xx & 31) ^ zero;
            k = y - (zero - (y >>> (y & 31)));
        }
        int r = Integer.rotateLeft(k, 4) + t0 ^ t1;
        // Packs the result into the upper 32 bits and k into the lower 32 bits. The mask keeps a
        // negative k from sign-extending. Null or empty input returns this value computed from the
        // starting state alone.
        return ((long) r << 32) ^ (k & 0xFFFFFFFFL);
    }

    public byte[] mixBytes(byte[] arr, int key) {
        // The caller's key is XORed with seed, so the same bytes give different output for
        // different keys.
        int t1 = key ^ seed;
        int t0 = Integer.reverse(t1) ^ 0x2D82EFAE;
        int k = 763555758;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            t1 -= (seed + t0) * 391 - ((k | t1) ^ (k & 0x1EF));
            // t0 ^ t0 is zero, and x ^ lowestOneBit(x) clears the lowest set bit of x. For
            // example, t1 = 12 (binary 1100) gives b = 8.
            int b = t0 ^ t0 ^ (Integer.lowestOneBit(t1) ^ t1);
            if (Integer.rotateRight(b, t1 & 31) == 9) {
                b ^= Integer.rotateLeft(k, v & 31);
            }
            // v is a signed byte that is sign-extended when widened, so input bytes 0x80 to 0xFF
            // act as negative ints here.
            t0 = b + ((t1 | v) ^ (t1 & 0x3B1));
            k = t0 - t0;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 29) + t0 ^ t1);
        }
        return out;
    }

    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int k = seed;
        int t = 0x2D82EF1E ^ Integer.reverseBytes(k);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // highestOneBit(seed), t and the term built from k are all fixed before the key's hash
            // is used. h enters only through y.
            int x = Integer.highestOneBit(seed) ^ t ^ (k + k) * 101;
            int sel = (k + t) * 361 & 3;
            int y = sel == 0 ? ((k << (k & 31)) - (x - h)) ^ x : (sel == 1 ? ((k | h) ^ (k & 0x14F)) : (t ^ Integer.reverse(t)) ^ x);
            // k ^ k is zero, so this is k ^= k - seed.
            k ^= (k - seed + (k ^ k));
            int z = k >>> (y & 31);
            t = z - Integer.rotateRight(z, k & 31);
            // Same key layout as prefixMapKeys: prefix, original key, then the unsigned hex of the
            // mixed value. Entries whose new keys collide keep the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(y, 12) - t ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int t1 = Integer.reverse(state) ^ 0x2D82EFDD;
        int t0 = 763555805;
        // At most 32 elements. A null array gives an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            t0 ^= state;
            // t1 - t1 is zero, so the rotated t0 is XORed into state unchanged.
            state = (state ^ (Integer.rotateLeft(t0, t0 & 31) ^ (t1 - t1))) + (seed ^ t0 ^ (t1 >> (t1 & 31)));
            for (int j = 0; j < 2; j++) {
                t0 -= (Integer.reverseBytes(seed) ^ state) - (state >> (h & 31));
                t1 += (t1 + t0) * 661;
            }
            // Same rule as countTrimmed: the trimmed text plus a suffix of 0 to 1f. Equal keys are
            // counted together in order of first occurrence.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t0, 22) + t1 ^ state) & 31);
            Integer cur = out.get(key);
            out.put(key, Integer.valueOf((cur == null ? 0 : cur.intValue()) + 1));
        }
        return out;
    }

    public long mixGcd(int a, int b) {
        int t0 = (a ^ b) ^ seed;
        int t1 = Integer.bitCount(t0) ^ 0x2D82ED8E;
        int k = 763555214;
        int u;
        // rotateRight(x, x & 31) is signed, so negative rotated values also take the first branch.
        if (Integer.rotateRight(t1, t1 & 31) <= 30) {
            // Shift binds tighter than XOR, so this is t0 ^ (763555214 >> (a & 31)).
            u = t0 ^ 763555214 >> (a & 31);
            k = -763555214;
        } else {
            u = t0 ^ (seed ^ t0) - (t1 >>> 14);
        }
        int ab = t1 ^ (k + k);
        int acc = u - (k - k);
        for (int i = 3; i > 0; i--) {
            // Three wrapped squaring rounds, with i = 3, 2, 1 added in turn.
            int sq = ab - ab * ab;
            ab = sq + (sq + i);
        }
        int z = acc - k * a;
        int r = ab ^ (z ^ k) - (Integer.highestOneBit(seed) ^ z);
        long x = (Math.abs((long) a) + (z & 0xFF)) + 1;
        long y = (Math.abs((long) b) + (k & 0xFF)) + 1;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // of the upper 32 bits of the result.
        return x ^ (z ^ Integer.rotateLeft(k, 6) ^ r);
    }

    public int[] bucketCounts8(String s) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2D82EEAA;
        int k = 763555498;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[8];
        for (int i = 0; i < n; i++) {
            // Characters are taken last to first.
            char ch = str.charAt(n - 1 - i);
            // Multiplication wraps, so sel <= 28 also holds for every negative product.
            int sel = (t0 + t0) * 353;
            if (sel <= 28) {
                int d = k + (k - seed - (t1 + t0) * 471);
                k = d + ((d + d) * 781 + seed * t1);
            } else {
                t0 ^= k - t0 - ((t0 | t0) ^ (t0 & 0x96));
            }
            int e = t0 ^ (t0 + k) * 749;
            t1 = (t1 | k) ^ (k & 0x195) ^ (seed + k);
            t0 = e ^ (ch ^ e) - ((k | e) ^ (k & 0x316));
            k = k ^ t0 ^ ((t0 | t0) ^ (t0 & 0x56));
            int c = Integer.rotateLeft(k, 9) ^ t0 ^ t1;
            // With the sign bit cleared, % 8 equals c & 7, giving bucket 0..7.
            int b = (c & 0x7fffffff) % 8;
            // Each character adds 1 to 4 to a bucket, chosen from the low bits of t1. Null or ""
            // returns eight zeros.
            cnt[b] += (t1 & 3) + 1;
        }
        return cnt;
    }

    public int[] mixAndSort(int[] arr, boolean desc) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2D82EFB9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = t1 - (t1 ^ 0x2D82EFB9) - Integer.rotateLeft(t0, seed & 31);
            for (int j = 4; j > 0; j--) {
                int sh = t0 & 31;
                // The unsigned shift makes the left side non-negative, so the comparison with j,
                // which runs 4 down to 1, is unsigned in effect.
                if (t0 >>> sh >= j) {
                    x = (x >>> (x & 31)) - Integer.rotateRight(763555769, sh);
                } else {
                    t0 -= (x + t0) * 79;
                }
            }
            t1 = x ^ x - 763555769 + (t0 >>> (x & 31));
            // The result is (rotateLeft(763555769, 11) + t1) ^ t0. The rotated constant is the
            // same for every element, so the values differ only through t1 and t0.
            out[i] = Integer.rotateLeft(763555769, 11) + t1 ^ t0;
        }
        // Same stable insertion sort as insertionSort, applied to the freshly computed out array.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int[] mixIntsArray(int[] arr) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2D82ED43;
        int k = 763555139;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // This parses as t0 + (t0 * t0 - ((t1 | k) ^ (t1 & 0x1F3))).
            int a = t0 + (t0 * t0 - ((t1 | k) ^ (t1 & 0x1F3)));
            t1 -= k - k;
            Integer.reverseBytes(v);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // a does not change inside this loop, so t1 drops by the same amount ((a | a) ^ (a
                // & 0x19F)) four times.
                t1 -= (a | a) ^ (a & 0x19F);
            }
            int b = t1 * k;
            // This is a signed comparison of a wrapped product, so overflow can decide which
            // formula sets t0.
            if (b < a) {
                t1 += b ^ (a ^ seed);
                t0 = a ^ ((a | k) ^ (a & 0x1F0) ^ (Integer.reverseBytes(seed) ^ k));
            } else {
                t0 = a + (Integer.highestOneBit(seed) ^ t1);
            }
            // k - (k ^ t1) feeds into the next element along with t0 and t1, so outputs chain
            // across the array.
            k -= k ^ t1;
            out[i] = Integer.rotateLeft(k, 19) ^ t0 ^ t1;
        }
        return out;
    }

    public int mixWithHelper(int v) {
        // A new IntMixer is created on every call. Its mixSeed(v) result, XORed with seed, drives
        // the rest of the method.
        int mixed = new IntMixer().mixSeed(v);
        int mix = seed ^ mixed;
        int t1 = Integer.reverse(mix) ^ 0x2D82EEAB;
        int t0 = 0x2D82EEAB ^ (mix * mix ^ (763555499 + t1) * 123);
        // i runs 1 then 0. Only the second branch uses i, adding it before the multiply by 369.
        for (int i = 1; i >= 0; i--) {
            if ((t1 + mix) * 45 <= mix) {
                t1 ^= (Integer.bitCount(t0) ^ t0) + (t1 >> (t1 & 31));
            } else {
                mix = (mix + i) * 369 + (seed + mix);
            }
        }
        int d = t1 - Integer.rotateLeft(mix, mix & 31);
        Integer.rotateRight(d, mixed & 31);
        for (int i = 0; i < 2; i++) {
            mix -= (t0 ^ d) - Integer.rotateLeft(t0, mix & 31);
        }
        int e = (d + t0) * 605 - d * seed;
        int r = mix + (mix ^ seed);
        // Precedence gives (r - ((highestOneBit(e) ^ t0) - (t0 + r) * 765)) ^ (rotateLeft(t0, 20)
        // - e).
        return r - ((Integer.highestOneBit(e) ^ t0) - (t0 + r) * 765) ^ Integer.rotateLeft(t0, 20) - e;
    }

    public long[] accumulateLongs(int[] arr) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2D82EE64;
        int k = 763555428;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a running 64-bit total. out[i] - out[i - 1] equals minus element i's packed
        // value, and the total wraps on overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t0 -= Integer.rotateLeft(t1, t0 & 31) - (k + k);
            t1 += (k | t0) ^ (k & 0x4C);
            for (int j = 0; j < 3; j++) {
                int z = t0 + (t0 + v - (seed ^ t0));
                // z folds in v on each pass, so the input value enters t0 three times before parts
                // are built.
                t0 = z ^ ((z - t1) ^ ((t1 | z) ^ (t1 & 0x6A)));
            }
            int[] parts = new int[4];
            k ^= t1 * t1 - (Integer.bitCount(v) ^ k);
            parts[0] = k - v;
            parts[1] = Integer.rotateLeft(k, k & 31);
            parts[2] = (v | k) ^ (k & 0x344);
            parts[3] = (t1 + t1) * 325;
            for (int j = 0; j < 4; j++) {
                t0 = t0 ^ t0 ^ (parts[j] + t1) * 79;
            }
            int r = Integer.rotateLeft(k, 22) ^ t0 ^ t1;
            // Packs r into the upper half and k into the lower half, masked to avoid sign
            // extension, then subtracts the result from the running total.
            acc -= (((long) r) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public double[] scaleDoublesMixed(double[] in) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2D82EEAC;
        int k = 763555500;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern take part in
            // the mixing.
            int lo = (int) Double.doubleToLongBits(in[i]);
            for (int j = 0; j < 3; j++) {
                // t0 ^ t1 equals t1 exactly when t0 is 0, so this test means t0 != 0.
                if ((t0 ^ t1) != t1) {
                    t1 += Integer.bitCount(t0) ^ k;
                } else {
                    t0 -= Integer.bitCount(k) ^ t0 ^ (seed + k) * 589;
                }
            }
            int p = (t1 + k) * 497;
            int q = Integer.rotateLeft(p, t0 & 31);
            t1 = q + (Integer.rotateRight(k, q & 31) - (k + t0));
            for (int j = 0; j < 3; j++) {
                int w = k + (Integer.bitCount(t0) ^ t1 ^ (Integer.highestOneBit(t1) ^ k));
                k = w + (t0 * seed + Integer.rotateLeft(t0, seed & 31));
            }
            t0 += lo ^ t1;
            int mix = Integer.rotateLeft(k, 5) - t1 ^ t0;
            // The scale factor is (1 to 128) / (|t1| + 1), computed in double. Zero, NaN and
            // infinity behave as described in scaleDoubles.
            out[i] = in[i] * ((mix & 0x7F) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    public int indexOfMatch(int[] arr, int key) {
        int t0 = seed ^ key;
        int t1 = Integer.reverse(t0) ^ 0x2D82EFC4;
        int k = 763555780;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array, or when no element produces a match.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = t0 - (Integer.rotateRight(t0, t0 & 31) ^ (t1 + k) * 617);
            int a = k - (x + seed + Integer.rotateLeft(k, seed & 31));
            int b = (x + seed) * 109;
            for (int j = 0; j < 4; j++) {
                a += b + t1 + (t1 ^ a);
                b ^= a * t1;
            }
            k = t1 - v;
            // This is an arithmetic shift, so a negative k always takes the else branch.
            if ((k >> (b & 31)) >= 6) {
                t0 = b - (k + b);
                k += t1 << (seed & 31) ^ ((t0 | t0) ^ (t0 & 0x183));
            } else {
                t0 = k - b ^ (t1 + k) * 605;
            }
            t1 += (Integer.reverse(seed) ^ t0) - ((v | t0) ^ (t0 & 0x349));
            // A match means a derived value equals key, not that arr[i] == key. Later matches
            // overwrite idx, so the result is the last matching index among the first 32 elements.
            if ((Integer.rotateLeft(k, 2) - t1 ^ t0) == key) {
                idx = i;
            }
        }
        return idx;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2D82EFC0;
        int k = 763555776;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from last to first, which also sets the order inside each
            // bucket's list.
            int v = arr[n - 1 - i];
            int a = t0 ^ Integer.rotateRight(t0, seed & 31) - ((t0 | k) ^ (t0 & 0x3D6));
            int kk = k | k;
            int b;
            if (((k & 0x270) ^ kk) > k) {
                a -= v;
                b = t1 + ((t1 | v) ^ (t1 & 0x35D));
            } else {
                b = t1 - (a - t1 ^ (seed + t1) * 645);
            }
            int shr = k * k;
            t0 = a ^ shr - (a + k);
            // The unsigned shift by seed & 31 then masking with & 3 gives a case value in 0..3.
            int c = (b >>> (seed & 31)) & 3;
            switch (c) {
                case 0:
                    k -= b - b - (Integer.reverseBytes(t0) ^ b);
                    break;
                case 1:
                    t0 ^= kk ^ (k & 0x27E) ^ ((t0 | b) ^ (t0 & 0x2BE));
                    break;
                case 2:
                    t0 = b + v;
                    t0 ^= k ^ v;
                    break;
                case 3:
                    k ^= (b >>> (b & 31)) ^ shr;
                    break;
                default:
                    t0 -= b - k;
                    break;
            }
            t1 = b + (Integer.reverse(k) ^ t0);
            int r = Integer.rotateLeft(k, 29) - t1 ^ t0;
            // Clearing the sign bit keeps the bucket in 0..5.
            int bucket = (r & 0x7fffffff) % 6;
            // Buckets appear in the map in the order they are first hit. Empty buckets are absent,
            // not present as empty lists.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each list stores v ^ t1 using the updated t1, not the original element.
            list.add(v ^ t1);
        }
        return groups;
    }

    public List<String> splitOnHash(String s) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2D82ED29;
        int k = 763555113;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads last to first, like splitChunks, but returns a List instead of an array.
            char c = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                int x = k - (Integer.reverseBytes(k) ^ t1);
                k = x + (x - t1);
            }
            t0 ^= Integer.rotateLeft(t0, c & 31);
            // Addition binds tighter than XOR, so y = k ^ ((k ^ t1) + k * k).
            int y = k ^ (k ^ t1) + k * k;
            t1 ^= y - t1;
            k = y ^ (Integer.reverse(t1) ^ y ^ t0 >>> (y & 31));
            sb.append(c);
            // Mask 7 requires the three low bits to be zero, so cuts are rarer than with
            // splitChunks' single-bit test.
            if (((Integer.rotateLeft(k, 9) - t1 ^ t0) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public int mixSingle(int v) {
        int t0 = seed ^ v;
        int t1 = Integer.bitCount(t0) ^ 0x2D82EEEB;
        int u = t0 + (t0 - v - (Integer.lowestOneBit(seed) ^ 0x2D82EEEB));
        // u ^ u is zero, so w starts equal to u.
        int w = u + (u ^ u);
        // This parses as (w + 763555563) & 3, giving 0..3. The values 2 and 3 both take the
        // default branch.
        int sel = w + 763555563 & 3;
        int out;
        switch (sel) {
            case 0:
                w += w - seed;
                break;
            case 1:
                w = (w + t1) * 537 + (t1 - 763555563);
                break;
            default:
                t1 -= v * 763555563 ^ seed * t1;
        }
        int c = 763555563 + ((t1 >>> (seed & 31)) - Integer.rotateLeft(t1, t1 & 31)) + (t1 - seed);
        int d;
        // Holds unless c ^ 1 equals w exactly, which picks the rarely taken second formula for d.
        if ((c ^ 1) != w) {
            d = t1 + (t1 - w);
        } else {
            d = t1 - (w + w) * 327;
        }
        // This is (rotateLeft(c, 8) - d) ^ w.
        out = Integer.rotateLeft(c, 8) - d ^ w;
        return out;
    }

    public List<String> splitSegmentsList(String s) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2D82EE7D;
        int k = 763555453;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read in their original order, unlike splitOnHash.
            char c = str.charAt(i);
            int a = (Integer.bitCount(t1) ^ k) - (k + seed);
            // This parses as t0 + ((t1 - a) ^ (Integer.reverse(c) ^ a)), so the character enters
            // bit-reversed.
            int b = t0 + (t1 - a ^ (Integer.reverse(c) ^ a));
            for (int j = 0; j < 4; j++) {
                Integer.highestOneBit(c);
            }
            int[] parts = new int[2];
            t1 = b * seed;
            t0 = b - (seed + b);
            parts[0] = (t0 + t0) * 543;
            parts[1] = (t1 | c) ^ (t1 & 0x316);
            for (int j = 0; j < 2; j++) {
                t0 -= t1 - parts[j] + (Integer.reverseBytes(t1) ^ a);
            }
            // t0 - t0 is zero, so k = 2 * t0 + a.
            k = t0 + t0 + (t0 - t0) + a;
            sb.append(c);
            // Uses the same three-low-bits test as splitOnHash. Chunks keep their original
            // character order, and joining them gives the first 64 characters.
            if (((Integer.rotateLeft(k, 6) - t1 ^ t0) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }
}
