/*
 * Turns strings, int, double and byte arrays, int matrices and single ints into scrambled ints,
 * longs, bucket histograms, split pieces, encoded text, scaled values or a matched index, all
 * derived from the instance key. Most methods seed three working ints (x, y, z) from key and any
 * seed, salt or target argument. They walk the capped input in a fixed order, carrying that state
 * from element to element so each step depends on everything read before it. They finish with a
 * rotate-and-combine of the state. No method writes a field, so calls are independent and may be
 * made in any order; mixWithChecksum also passes its argument through HashMixer first.
 */
package app.hash67;

import app.hash134.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer scrambling helpers (IntMixer3).
 *
 * <p>Every method is deterministic for given inputs and {@link #key}. Inputs are capped:
 * strings to 64 characters, arrays to 32 elements and matrices to 16 x 16.
 */
public final class IntMixer3 {

    /** Key mixed into every computation. */
    public int key = 213633;

    /**
     * Final and set once by the constructor; hashString and hashWithSeed take a parameter also
     * named seed, which shadows this field inside those methods.
     */
    public final long seed;

    /**
     * The field initializer has already stored key when this body runs, so only seed is assigned
     * here.
     */
    public IntMixer3() {
        seed = 774293806L;
    }

    /**
     * Folds at most the first 64 characters, read from last to first, into x, y and z, which start
     * from seed xor key and a bit-reversed copy; a null string yields the same result as the empty
     * string.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 774294268;
        int z = reversed ^ 0x2e26cafc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // The index runs backwards: with len 3, idx 0 reads character 2 and idx 2 reads
            // character 0.
            char c = s.charAt(len - 1 - idx);
            int t = x * y;
            x = t + ((key + z) * 779 - (t + z) * 279);
            int u = z + (Integer.highestOneBit(z) ^ y);
            y += x * x;
            int k = key;
            z = u - u + y * k;
            // Parsed as (z << (c & 31)) & 3, so any character whose low five bits are 2 or more
            // gives sel 0; 'a' has low bits 1, giving only 0 or 2.
            int sel = z << (c & 0x1f) & 3;
            int rounds = 1;
            if (sel != 0) {
                if (sel != 1) {
                    y -= (z + z) * 335 ^ y >> (y & 0x1f);
                } else {
                    x = x & 0x21a ^ (k | x) ^ (z + x) * 629;
                }
            } else {
                y = (x + y) * 275 - (y + z);
            }
            // The post-decrement makes this body run exactly once, seeing rounds as 0: the check
            // compares 1 > 0, then rounds becomes 0, and the next check fails.
            while (rounds-- > 0) {
                if ((key ^ y) > rounds) {
                    y ^= y - y + (x ^ z);
                } else {
                    x -= Integer.rotateRight(y, x & 0x1f) ^ Integer.rotateLeft(x, z & 0x1f);
                }
            }
        }
        // Combines all three state words, so a change in any of them reaches the returned hash.
        return Integer.rotateLeft(y, 19) ^ x ^ z;
    }

    /**
     * Same idea as hashString, but characters are read front to back and the start value uses byte
     * reversal instead of bit reversal, so the two methods give unrelated hashes for the same
     * string and seed.
     */
    public int hashWithSeed(String s, int seed) {
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 774293989;
        int z = reversed ^ 0x2e26c9e5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Java binds & tighter than ^, so this is y ^= (z | x) ^ (z & 0x3e0).
            y ^= (z | x) ^ z & 0x3e0;
            int t = z - c ^ (Integer.bitCount(key) ^ x);
            x ^= x << (y & 0x1f);
            int rounds = 3;
            // Runs three times, with rounds seen as 2, 1 and 0 inside the body; the comparison
            // therefore uses a different threshold on each pass.
            while (rounds-- > 0) {
                if (Integer.rotateRight(y, key & 0x1f) >= rounds) {
                    y ^= x - t;
                } else {
                    t ^= (Integer.reverseBytes(x) ^ y) + (x ^ y);
                }
            }
            // The new z carries this character's t into the next iteration, chaining the
            // characters.
            z = t ^ ((t | y) ^ t & 0x1a5);
        }
        return Integer.rotateLeft(y, 2) - z ^ x;
    }

    /**
     * Builds a 4-bucket histogram from up to 64 characters read last to first; the result always
     * has length 4, and for a null or empty string all four counts are zero.
     */
    public int[] bucketCounts4(String s) {
        int x = key;
        int reversed = Integer.reverse(x);
        int y = 774294228;
        int z = reversed ^ 0x2e26cad4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int u = z - Integer.rotateLeft(y, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                int k = key;
                int t = u - (u + k);
                u = t - ((k | y) ^ y & 0xbe ^ (Integer.lowestOneBit(t) ^ x));
            }
            // Runs its body exactly once, with r seen as 0.
            for (int r = 1; r-- > 0;) {
                if ((key + y) * 743 < y) {
                    x -= (x + u) * 547;
                } else {
                    y = Integer.lowestOneBit(x) ^ u;
                }
            }
            int k = key;
            x ^= y * k;
            z = u - (k + u + c * u);
            // Masking with 0x7fffffff clears the sign bit so % 4 yields 0..3; each character adds
            // (z & 3) + 1, i.e. 1 to 4, so the counts total between len and 4 * len.
            out[((Integer.rotateLeft(y, 15) - z ^ x) & 0x7fffffff) % 4] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the first up to 32 values, each first transformed by a key-dependent mix, then
     * sorted; the output holds the transformed values, not the originals, and a null array yields
     * an empty one.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = Integer.reverseBytes(key) ^ 0x2e26cb1f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = (s | x) ^ s & 0x269;
            int t = s ^ m;
            for (int r = 0; r < 4; r++) {
                t = Integer.rotateRight(t - (t + m) * 413, m & 0x1f);
            }
            // Each value is transformed independently of its neighbours, since s and key do not
            // change across iterations.
            out[i] = x + t - (m - key) ^ m ^ Integer.rotateLeft(t, 13) ^ s;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // After pass i, out[i] holds the extreme of out[i..n-1]; with n at most 32 this is at
            // most 496 comparisons, and when best equals i the swap leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts occurrences of keys built from each trimmed string plus a state-dependent hex suffix;
     * the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int x = key;
        int reversed = Integer.reverse(x);
        int y = 774294245;
        int z = reversed ^ 0x2e26cae5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null element hashes as 0 but still advances x, y and z, so it changes the suffixes
            // of every later element.
            int h = (str == null) ? 0 : str.hashCode();
            int t = z + (z - key + (Integer.lowestOneBit(h) ^ x));
            x ^= (Integer.bitCount(y) ^ y) + (x << (t & 0x1f));
            y += (Integer.reverseBytes(x) ^ y) + (x - y);
            z = x - h;
            for (int r = 0; r < 4; r++) {
                if (((y | z) ^ y & 0x36f) == y) {
                    x = x ^ x ^ ((z | z) ^ z & 0x3e2);
                } else {
                    x -= key ^ z;
                }
            }
            // The suffix is Integer.toHexString of a value in 0..31, so one or two lowercase hex
            // digits: " ab " with a mixed value of 26 becomes "ab1a". Because the state depends on
            // position and earlier elements, equal strings can land under different keys.
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 1) ^ x ^ z) & 0x1f);
            // merge inserts 1 for a new key and adds 1 to an existing count.
            map.merge(k, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Same histogram scheme as bucketCounts4 but with 13 buckets and characters read front to
     * back, folding each character into z before mixing.
     */
    public int[] bucketCounts(String s) {
        int x = key;
        int reversed = Integer.reverse(x);
        int y = 774294465;
        int z = reversed ^ 0x2e26cbc1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i++) {
            z ^= s.charAt(i);
            int u = z - (Integer.rotateLeft(z, y & 0x1f) ^ y >>> (key & 0x1f));
            Integer.reverseBytes(u);
            for (int r = 0; r < 2; r++) {
                x -= (u ^ u) + ((u | u) ^ u & 0x319);
            }
            z = u - (key + x) * 651;
            x = (x ^ z) + (Integer.reverseBytes(z) ^ z);
            int r = 3;
            do {
                z -= (x ^ z) - (z ^ y);
                y += z >>> (z & 0x1f);
            } while (--r > 0);
            // The index is the masked mix mod 13, so 0..12; each character adds 1 to 4 to one
            // bucket.
            out[((Integer.rotateLeft(y, 28) - z ^ x) & 0x7fffffff) % 13] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Scans up to 32 elements, deriving a chained value per element from key, target and every
     * earlier element, and returns the last index whose value equals target, or -1 when none match
     * or the array is null or empty.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int reversed = Integer.reverse(key ^ target);
        int mask = 774294614;
        int s = reversed ^ 0x2e26cc56;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.reverseBytes(s) ^ s;
            int k = key;
            int m = t - (s ^ k);
            // m * s equals m when m is 0 or s is 1 (in int arithmetic, among other wraparound
            // cases); the branch taken changes how s absorbs the element.
            if (m * s == m) {
                s ^= mask * v ^ (s ^ k);
            } else {
                s -= (m | mask) ^ m & 0x2a1;
            }
            int u = mask + (mask - s - (v ^ m));
            mask = u + (m + m ^ u * m);
            int mix = m + (m >>> (k & 0x1f));
            // ans is overwritten on every match rather than returned early, so the last matching
            // index wins.
            if ((Integer.rotateLeft(mask, 27) + s ^ mix) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Same key-building scheme as countTrimmedStrings, with a different state update; trimmed
     * strings get a one- or two-digit hex suffix and equal keys are counted together.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int x = key;
        int reversed = Integer.reverseBytes(x);
        int y = 774294089;
        int z = reversed ^ 0x2e26ca49;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            x -= z * y - (y + x);
            int t = y + (y * y ^ y - z);
            int u = (t + z) * 931 ^ t * h;
            z -= Integer.rotateRight(x, z & 0x1f) + (x << (h & 0x1f));
            int w;
            // The int sum u + h can wrap, so this compares the wrapped sum with h rather than
            // testing whether u is non-negative.
            if (u + h >= h) {
                z += (x + z) * 583;
                w = h * u - (u + x);
            } else {
                w = u ^ u;
            }
            y = u + w - (Integer.reverseBytes(key) ^ z);
            // The suffix value is masked to 0..31 before conversion, bounding it to at most two
            // hex digits.
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 21) - z ^ x) & 0x1f);
            map.merge(k, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Cuts up to the first 64 characters into consecutive pieces at state-chosen points; joining
     * the pieces gives back exactly that prefix, no piece is empty, and a null or empty input
     * gives an empty array.
     */
    public String[] splitChunks(String txt) {
        int x = key;
        int bits = Integer.bitCount(x);
        int y = 774294207;
        int z = bits ^ 0x2e26cabf;
        if (txt == null) {
            txt = "";
        }
        int len = Math.min(txt.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(i);
            int s = x + (z + z) * 151;
            int t = z + (s ^ s);
            for (int r = 0; r < 2; r++) {
                y ^= s + y ^ y + t;
            }
            z = t + (s - y);
            y += y - key + (Integer.reverseBytes(z) ^ z);
            x = s ^ Integer.rotateLeft(s, z & 0x1f);
            // (y + c) * 989 & 3 yields 0..3; values 2 and 3 both take the default branch.
            switch ((y + c) * 989 & 3) {
                case 0:
                    y -= y ^ c;
                    break;
                case 1:
                    x += z >>> (y & 0x1f);
                    break;
                default:
                    y ^= (x + x) * 685;
                    break;
            }
            sb.append(c);
            // A piece ends after this character when bits 0 and 2 of the mixed value are both
            // clear, which is why a cut can never produce an empty piece.
            if (((Integer.rotateLeft(y, 26) + z ^ x) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters that followed the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits up to the first 64 characters into consecutive non-empty tokens by the same
     * cut-after-append rule as splitChunks, but driven by a different state update; the tokens
     * concatenate back to the input prefix.
     */
    public List<String> tokenize(String s) {
        int x = key;
        int reversed = Integer.reverse(x);
        int y = 774294114;
        int z = reversed ^ 0x2e26ca62;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh array per character; each entry is added into y in the loop that follows.
            int[] parts = new int[4];
            char c = s.charAt(i);
            parts[0] = (y | c) ^ y & 0xf6;
            parts[1] = x ^ x;
            parts[2] = (key + z) * 195;
            parts[3] = z ^ z;
            for (int j = 0; j < 4; j++) {
                y += (key + z) * 471 + (parts[j] + x);
            }
            int t = x + (y - x);
            y += Integer.rotateLeft(z, key & 0x1f);
            int k = key;
            x = t ^ ((t | k) ^ t & 0x1eb);
            z += x - z + (y >>> (k & 0x1f));
            cur.append(c);
            // The cut condition reads only bits 0 and 2 of the rotated mix.
            if (((Integer.rotateLeft(y, 9) - z ^ x) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Mixes two ints into one; b enters only through x, while a also feeds w and the rotation that
     * picks the branch, so the arguments play different roles.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ key;
        int y = Integer.reverse(x) ^ 0x2e26cbd6;
        int z = 0x2e26cbd6 ^ (Integer.bitCount(x) ^ 0x2e26cbd6) - (key + 774294486) * 881;
        int w = y ^ (x - x ^ z + a);
        // The low two bits of x rotated by a's low five bits choose one of four updates, the
        // default covering value 3.
        switch (Integer.rotateLeft(x, a & 0x1f) & 3) {
            case 0:
                x = (x + z) * 237 + Integer.rotateRight(w, z & 0x1f);
                break;
            case 1:
                w = z - x;
                break;
            case 2:
                x ^= z - w ^ (x ^ z);
                break;
            default:
                x -= key + w - (Integer.highestOneBit(x) ^ w);
                break;
        }
        int p = z + (z + z);
        return (p | x) ^ p & 0x1e2 ^ w ^ (x ^ Integer.rotateLeft(p, 15));
    }

    /**
     * Maps up to 32 ints to an output array of the same length, where each output depends on its
     * input and on all earlier inputs through the carried x, y and z.
     */
    public int[] mixInts(int[] arr) {
        int x = key;
        int bits = Integer.bitCount(x);
        int y = 774294649;
        int z = bits ^ 0x2e26cc79;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y - (z * z + Integer.rotateLeft(z, x & 0x1f));
            int m = t ^ (z + x ^ t + x);
            // Only when z - x equals m does v influence m directly; otherwise v enters through x =
            // v * m.
            if (z - x == m) {
                m ^= m >>> (v & 0x1f) ^ Integer.rotateRight(m, m & 0x1f);
                x ^= Integer.lowestOneBit(key) ^ m;
            } else {
                x = v * m;
            }
            z ^= x ^ m;
            for (int iter = 0; iter < 4; iter++) {
                if (m * z > iter) {
                    z -= Integer.rotateLeft(z, key & 0x1f);
                } else {
                    z = m - x;
                }
            }
            y = m ^ z + m + z * m;
            // The output element is computed from the state after this element is absorbed.
            out[i] = Integer.rotateLeft(y, 4) - z ^ x;
        }
        return out;
    }

    /**
     * Returns the last index, among up to 32 elements, whose chained mixed value equals target, or
     * -1; target seeds x, so the same array can match at different indices for different targets.
     */
    public int findSummedIndex(int[] arr, int target) {
        int x = key ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 774294000;
        int z = reversed ^ 0x2e26c9f0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = x + (x * v - Integer.rotateLeft(x, x & 0x1f));
            int p = y * z;
            int w = m - (y * m + ((z | m) ^ z & 0x32e)) ^ (y << (key & 0x1f)) + p;
            z += p + z * w;
            for (int r = 0; r < 2; r++) {
                int t = w + v;
                y = t + (w * r ^ t * w);
            }
            x = (y ^ y) - (z >> (w & 0x1f));
            int k = key;
            // Parsed as (x - k) & 3, so the value is always 0 to 3 and one of the four numbered
            // cases runs.
            switch (x - k & 3) {
                case 0:
                    z += (k | z) ^ z & 0x22f;
                    break;
                case 1:
                    z -= (y | v) ^ y & 0x266;
                    break;
                case 2:
                    y -= y + z;
                    break;
                case 3:
                    x = v + z;
                    break;
                default:
                    x -= (k + z) * 491 - (v + y) * 795;
                    break;
            }
            // Parsed as (rotateLeft(y, 11) - z) ^ x, compared with target; a later match replaces
            // an earlier one.
            if ((Integer.rotateLeft(y, 11) - z ^ x) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Same last-match search with another chained mix; the loop below feeds key-derived terms into
     * x and d before the element itself is added into z.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = key ^ target;
        int reversed = Integer.reverse(x);
        int y = 774294108;
        int z = reversed ^ 0x2e26ca5c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = x - z ^ y;
            int e = x * x - ((key | d) ^ d & 0x102);
            // Runs four times with iter seen as 3, 2, 1, 0; the branch test does not use iter.
            for (int iter = 4; iter-- > 0;) {
                if ((Integer.highestOneBit(key) ^ e) != 23) {
                    x ^= (key | d) ^ d & 0x30c;
                } else {
                    d ^= e * d ^ (Integer.highestOneBit(d) ^ d);
                }
            }
            int k = key;
            int f = e + ((e | e) ^ e & 0x341 ^ (e + k) * 353);
            int g = d + (Integer.rotateLeft(x, k & 0x1f) + Integer.rotateRight(f, key & 0x1f));
            int h = f * x ^ g << (key & 0x1f) ^ Integer.reverse(g);
            z = Integer.rotateRight(g, key & 0x1f) + h + v;
            y = x * x;
            // ans keeps the latest matching position, so the result is the last match or -1.
            if ((Integer.rotateLeft(y, 6) ^ x ^ z) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Last-match search where each element first updates y, z and x, then a switch on (y - x) & 3
     * applies one more update before comparison.
     */
    public int findRotatedIndex(int[] arr, int target) {
        int x = key ^ target;
        int reversed = Integer.reverseBytes(x);
        int y = 774294084;
        int z = reversed ^ 0x2e26ca44;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y = (y | x) ^ x & 0xef;
            z = Integer.rotateLeft(z, key & 0x1f) ^ y + x;
            x -= z * x + (y >> (v & 0x1f));
            // Parsed as (y - x) & 3, giving 0..3, so each value has its own numbered case.
            switch (y - x & 3) {
                case 0:
                    x ^= ((z | y) ^ z & 0x2de) - (y ^ z);
                    break;
                case 1:
                    z = x ^ v;
                    break;
                case 2:
                    x ^= Integer.rotateRight(x, y & 0x1f);
                    break;
                case 3:
                    y += z * z - (v + x);
                    break;
                default:
                    y = z - z + (z + x);
                    break;
            }
            // Compared after the switch, so the branch taken for this element affects the match.
            if ((Integer.rotateLeft(y, 18) - z ^ x) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Last-match search carrying only x and y; d is recomputed per element and used just for this
     * element's comparison.
     */
    public int findMixedIndex(int[] arr, int target) {
        int x = key ^ target;
        int y = 0x2e26cc48 ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(y, key & 0x1f);
            int d = rot + (y - rot - rot * v);
            int m = d + x;
            y = m * 115 - m * 189;
            // Parsed as ((d | x) ^ (d & 0x11c)) <= y; the true branch changes y, the false branch
            // replaces x.
            if (((d | x) ^ d & 0x11c) <= y) {
                d = (x << (x & 0x1f)) + ((y | x) ^ y & 0x193);
                y += y >>> (v & 0x1f);
            } else {
                x = Integer.rotateLeft(y, key & 0x1f);
            }
            // The compared value mixes x, y, d and the element v itself, so v matters even when
            // earlier branches ignored it.
            if ((Integer.rotateLeft(x - v + (x + x) * 151 ^ d + (d ^ x), 11) ^ x ^ y) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Produces one output character per input character, for up to the first 64, so the output
     * length is min(length, 64) and null gives "".
     */
    public String encodeString(String s) {
        int x = key;
        int bits = Integer.bitCount(x);
        int y = 774294094;
        int z = bits ^ 0x2e26ca4e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char cp = s.charAt(i);
            // This r is scoped to the for loop, which is why an r can be declared again just
            // below.
            for (int r = 0; r < 3; r++) {
                x -= Integer.reverse(y) ^ x;
            }
            int r = 4;
            int k;
            // The do-while runs its body four times; k keeps the last key read, which the lines
            // after the loop use.
            do {
                k = key;
                y -= x - k ^ (y + z) * 205;
                x -= (y >> (z & 0x1f)) + (y - x);
            } while (--r > 0);
            y ^= (x + k) * 393 + (z & 0x11c ^ (z | cp));
            int t = (x + y) * 521 ^ (cp + y) * 515;
            z = t + (Integer.rotateLeft(t, k & 0x1f) + y * y);
            // printable characters in the range 32..95
            built.append((char) (((Integer.rotateLeft(y, 7) ^ x ^ z) & 0x3f) + 32));
        }
        return built.toString();
    }

    /**
     * A 14-bucket histogram over up to 64 characters read last to first; each character adds 1 to
     * 4 to one bucket, so a null or empty string yields fourteen zeros.
     */
    public int[] charBuckets(String s) {
        int x = key;
        int reversed = Integer.reverseBytes(x);
        int y = 774294732;
        int z = reversed ^ 0x2e26cccc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = x - (c * z ^ ((x | c) ^ x & 0x1ce));
            int u = t ^ (Integer.reverseBytes(key) ^ t) - (y + t) * 933;
            z -= (y << (key & 0x1f)) + (u << (u & 0x1f));
            x = u ^ u * u;
            y = y >>> (z & 0x1f) ^ y - z;
            int r = 4;
            while (r-- > 0) {
                if (x - x >= z) {
                    x -= z - z;
                } else {
                    y += (x + r) * 341 ^ (key ^ y);
                }
            }
            // The sign bit is cleared before % 14, keeping the index in 0..13.
            out[((Integer.rotateLeft(y, 1) ^ x ^ z) & 0x7fffffff) % 14] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Another string hash reading characters last to first, seeded from salt xor key; null is
     * treated as the empty string.
     */
    public int hashStringAlt(String s, int salt) {
        int x = salt ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 774294739;
        int z = reversed ^ 0x2e26ccd3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = ((z + ((z << (ch & 0x1f)) + x * z) ^ y * x) + ch) * 465 ^ (x + y) * 751;
            // Two passes with r as 0 then 1; the comparison threshold is r.
            for (int r = 0; r < 2; r++) {
                if ((key ^ y) >= r) {
                    x ^= x ^ y;
                } else {
                    y -= (y ^ y) + (y - t);
                }
            }
            y += Integer.rotateRight(t, key & 0x1f) ^ Integer.rotateLeft(y, key & 0x1f);
            z = t + x;
            int rounds = 1;
            while (rounds-- > 0) {
                // The loop body runs once with rounds seen as 0, so the test is (key ^ y) <= 0.
                z += (key ^ y) <= rounds ? (y | x) ^ y & 0x2d5 : z + z;
            }
        }
        return Integer.rotateLeft(y, 29) + z ^ x;
    }

    /**
     * Returns a same-length copy (up to 32 values) where each value is multiplied by a mixed
     * factor from 1 to 128 and divided by |z| + 1.
     */
    public double[] scaleDoubles(double[] vals) {
        int x = key;
        int reversed = Integer.reverseBytes(x);
        int y = 774293877;
        int z = reversed ^ 0x2e26c975;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern, so the fraction bits, not the
            // exponent, feed the mix.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            switch ((z + x) * 685 & 3) {
                case 0:
                    y ^= (Integer.reverse(y) ^ x) - (x >>> (key & 0x1f));
                    break;
                case 1:
                    y += x + x ^ (z ^ x);
                    break;
                case 2:
                    z ^= Integer.reverseBytes(z) ^ x;
                    break;
                case 3:
                    y = (x ^ y) - (y << (y & 0x1f));
                    break;
                default:
                    y -= z + y;
                    break;
            }
            int q = y + ((x ^ y) - (z << (x & 0x1f)));
            Integer.reverseBytes(bits);
            for (int r = 0; r < 3; r++) {
                x = z ^ z;
            }
            y = q * z + (q ^ Integer.lowestOneBit(bits)) - (bits + x - (z >>> (x & 0x1f)));
            // The multiplier is 1..128 and the divisor at least 1; z is cast to double before
            // Math.abs, so z = Integer.MIN_VALUE gives 2147483649.0 rather than a negative value.
            // Example: value 3.0, masked mix 1, z = -4 gives 3.0 * 2 / 5 = 1.2. NaN and infinities
            // pass through the double arithmetic unchanged in kind.
            out[i] = vals[i] * (((Integer.rotateLeft(y, 22) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling formula as scaleDoubles with a different mix; the low 32 bits of each value
     * feed y and x, so outputs depend on earlier elements.
     */
    public double[] scaleDoublesMixed(double[] vals) {
        int x = key;
        int reversed = Integer.reverseBytes(x);
        int y = 774294135;
        int z = reversed ^ 0x2e26ca77;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = y + (y + bits);
            int u = t - (x ^ bits ^ ((t | z) ^ t & 0x3a2));
            y = u + (Integer.rotateRight(z, key & 0x1f) <= bits ? x * bits : Integer.lowestOneBit(u) ^ z);
            x = Integer.reverse(key) ^ z ^ bits * y;
            Integer.reverse(y);
            for (int r = 0; r < 2; r++) {
                y += (x | x) ^ x & 0x66 ^ (y + y) * 979;
            }
            // Same bounds as in scaleDoubles: factor 1..128 and divisor |z| + 1 computed in
            // double.
            out[i] = vals[i] * (((Integer.rotateLeft(y, 29) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Third scaling variant; its inner loop folds the value's low 32 bits into y four times before
     * the same factor and divisor are applied.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int x = key;
        int bits = Integer.bitCount(x);
        int y = 774294212;
        int z = bits ^ 0x2e26cac4;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int ib = (int) Double.doubleToLongBits(vals[i]);
            int t = z - Integer.rotateRight(y, z & 0x1f);
            z = t - (t ^ y);
            for (int r = 0; r < 4; r++) {
                int shift = z & 0x1f;
                y ^= x - ib - Integer.rotateLeft(x, shift);
                x = y * r + (y >> shift);
            }
            y ^= y - y;
            // Produces a value of the same sign as vals[i], scaled by (mix & 0x7f) + 1 over |z| +
            // 1.
            res[i] = vals[i] * (((Integer.rotateLeft(y, 25) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return res;
    }

    /**
     * Returns one mixed byte per input byte for up to 32 bytes; a null input gives an empty array
     * and salt xor key seeds x.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int x = salt ^ key;
        int reversed = Integer.reverse(x);
        int y = 774294549;
        int z = reversed ^ 0x2e26cc15;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // input[i] is a signed byte, so 0xFF enters the arithmetic as -1.
            x ^= input[i] + y ^ z * z;
            for (int r = 0; r < 4; r++) {
                x += (Integer.reverseBytes(z) ^ z) - (key ^ x);
            }
            int k = key;
            y += (z ^ y) + (y - k);
            z = y >>> (k & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 14) + z ^ x);
        }
        return out;
    }

    /**
     * Byte mixer variant seeded with byte-reversed salt xor key; output length is min(length, 32).
     */
    public byte[] mixBytesSeeded(byte[] input, int salt) {
        int x = salt ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 774294345;
        int z = reversed ^ 0x2e26cb49;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            // Bytes are sign-extended, so for a negative v highestOneBit returns
            // Integer.MIN_VALUE, and for v = 0 it returns 0.
            z ^= y - ((Integer.highestOneBit(v) ^ x) + (Integer.lowestOneBit(z) ^ x)) - v;
            int t = x + z;
            int u;
            if ((x ^ x) > t) {
                u = t + (t * 275 + ((x | t) ^ x & 0x19a));
            } else {
                u = Integer.highestOneBit(z) ^ z;
            }
            y = u + ((x + v) * 905 ^ (u + z) * 159);
            // (x + x) * 211 & 3 is always even because x + x is even, so only cases 0 and 2 can be
            // selected.
            switch ((x + x) * 211 & 3) {
                case 0:
                    x *= z;
                    x ^= (y + y) * 179;
                    break;
                case 1:
                    x ^= v * x;
                    break;
                case 2:
                    z += key * z;
                    break;
                default:
                    y += x >> (y & 0x1f);
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(y, 23) + z ^ x);
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into a long; null rows are skipped, so rows may
     * have different lengths.
     */
    public long foldMatrix(int[][] mat) {
        int x = key;
        int reversed = Integer.reverseBytes(x);
        int y = 774294510;
        int z = reversed ^ 0x2e26cbee;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row's first cols cells from right to left.
                int cell = mat[r][cols - 1 - c];
                for (int j = 0; j < 3; j++) {
                    int k = key;
                    x = (z << (k & 0x1f)) + y * y - (k ^ z);
                }
                int t = y + (x + x) * 477;
                switch ((x ^ cell) & 3) {
                    case 0:
                        t <<= cell & 0x1f;
                        break;
                    case 1:
                        t = Integer.rotateRight(x, cell & 0x1f);
                        break;
                    default:
                        x -= Integer.rotateLeft(t, z & 0x1f);
                        break;
                }
                int k = key;
                z += ((z | k) ^ z & 0x3d2) - (x + t);
                y = t + k;
                x ^= Integer.reverse(y) ^ y;
            }
        }
        // The high 32 bits hold the combined mix and the low 32 bits hold y; masking y with
        // 0xFFFFFFFFL stops its sign extension, since y = -1 unmasked would flip all 64 bits
        // instead of just the low 32.
        return ((long) (Integer.rotateLeft(y, 31) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Same row and column caps and right-to-left cell order as foldMatrix, with a different
     * per-cell mix that folds in the cell's bit count.
     */
    public long foldMatrixWide(int[][] mat) {
        int x = key;
        int reversed = Integer.reverse(x);
        int y = 774294698;
        int z = reversed ^ 0x2e26ccaa;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = mat[r][cols - 1 - c];
                int t = y - (x + y) * 171 - (x + cell) * 519;
                int u;
                if (Integer.rotateLeft(x, x & 0x1f) < t) {
                    z += t - t + (x - key);
                    u = t + (Integer.reverse(t) ^ x ^ z >>> (key & 0x1f));
                } else {
                    u = t ^ ((t | x) ^ t & 0x391);
                }
                int k = key;
                int w = u ^ (u + k) * 863;
                y = w ^ (Integer.bitCount(cell) ^ z ^ w << (k & 0x1f));
                z = (z & 5 ^ (z | x)) - (Integer.highestOneBit(key) ^ y);
            }
        }
        // Packs the combined mix into the high word and y, masked to 32 bits, into the low word.
        return ((long) (Integer.rotateLeft(y, 19) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Reads cells left to right within the same 16 by 16 caps, carrying only x and y between
     * cells.
     */
    public long foldMatrixSeeded(int[][] mat) {
        int x = key;
        int y = Integer.bitCount(x) ^ 0x2e26ccde;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Unlike the other two fold methods, cells are taken in natural column order.
                int cell = mat[r][c];
                int t = y + (y * y - (key + y) * 387);
                int u = x - ((t | t) ^ t & 0x384);
                int rounds = 4;
                while (rounds-- > 0) {
                    // The body runs four times with rounds 3, 2, 1, 0; the cell only enters
                    // through the first branch of the ternary.
                    t ^= Integer.rotateRight(t, rounds & 0x1f) < rounds
                            ? Integer.rotateLeft(774294750, cell & 0x1f) - (774294750 - cell)
                            : Integer.rotateRight(774294750, t & 0x1f);
                }
                int w = u + u * u;
                y = t + (Integer.lowestOneBit(w) ^ 0x2e26ccde ^ (Integer.bitCount(w) ^ t));
                x = w - ((Integer.reverse(y) ^ y) + Integer.rotateRight(w, y & 0x1f));
            }
        }
        // The high word depends on the final y and x; the low word is built from a literal and
        // does not depend on mat.
        return ((long) (Integer.rotateLeft(774294750, 28) + y ^ x) << 32) ^ (774294750 & 0xFFFFFFFFL);
    }

    /**
     * Single-value mix: one key-dependent branch, then a fixed sequence of rotations and
     * multiplies.
     */
    public int mixSingle(int v) {
        int x = key ^ v;
        int reversed = Integer.reverseBytes(x);
        int y = 774294381;
        int z = reversed ^ 0x2e26cb6d;
        // Compares the rotated x with a fixed threshold; the taken branch decides whether v enters
        // y directly.
        if (Integer.rotateLeft(x, x & 0x1f) > 774294381) {
            y = 774294381 - (v + x);
            z = z - x + (y - x);
        } else {
            x -= Integer.rotateLeft(z, key & 0x1f);
        }
        int t = z - (z - key ^ x >> (y & 0x1f));
        int u = ((y | t) ^ y & 0x312) - (x + t) * 815;
        return Integer.rotateLeft(u, 20) + (t + (t * t ^ (x ^ u))) ^ x;
    }

    /**
     * Mixes v ^ key through three rounds of updates to w, then folds z, w and x into the result.
     */
    public int mixValue(int v) {
        int x = v ^ key;
        int y = Integer.reverseBytes(x) ^ 0x2e26cabc;
        int z = (y >> (y & 0x1f)) + (774294204 + key);
        int w = y - (Integer.bitCount(x) ^ x);
        for (int i = 0; i < 3; i++) {
            int k = key;
            // The comparison uses z * k, which can wrap, against the round number 0, 1 or 2.
            if (z * k >= i) {
                w = (w + z) * 949 ^ x << (x & 0x1f);
            } else {
                w += k ^ z ^ (z ^ k);
            }
        }
        int t = z + ((w | w) ^ w & 0x1b2) - ((key | x) ^ x & 0x233);
        return x ^ t ^ Integer.rotateLeft(t, 31) - w;
    }

    /**
     * Passes x through HashMixer.scrambleValue first, so everything below depends on x only
     * through that value c.
     */
    public int mixWithChecksum(int x) {
        int[] t = new int[3];
        t[0] = 2004786809;
        int c = new HashMixer().scrambleValue(x);
        int m = key ^ c;
        int bits = Integer.bitCount(m) ^ 0x2e26cd0b;
        int b = m ^ (m + 774294795 ^ (0x2e26cd0b ^ c));
        int d = (((0x2e26cd0b | bits) ^ 8) - (bits ^ key) + c) * 201 + Integer.rotateLeft(774294795, c & 0x1f);
        // t holds three round constants: t[0] is fixed and t[1] and t[2] are derived from d and b.
        t[1] = (d + 774294795) * 585;
        t[2] = (b + d) * 857;
        // Three rounds each subtract a table entry and a self-rotation of b.
        for (int i = 0; i < 3; i++) {
            b -= (t[i] ^ 0x2e26cd0b) + Integer.rotateLeft(b, b & 0x1f);
        }
        return Integer.rotateLeft(774294795, 16) - d ^ b;
    }

    /**
     * Computes the greatest common divisor of |a| plus a small offset and |b| plus a small offset,
     * then xors it with a mix of a, b and key.
     */
    public long gcdMix(int a, int b) {
        int d = a ^ b ^ key;
        int bits = Integer.bitCount(d) ^ 0x2e26cc13;
        int f = bits + (d * bits ^ Integer.rotateLeft(bits, bits & 0x1f));
        for (int h = 0; h < 3; h++) {
            f = d + a ^ ((d | 0x2e26cc13) ^ d & 0x1c0);
            d += (0x2e26cc13 ^ f) + Integer.rotateLeft(d, d & 0x1f);
        }
        int g = f ^ d * d - f * a;
        int or = g | 0x2e26cc13;
        int e = d - (d << 19 ^ (g & 0x167 ^ or));
        int sum = g + or;
        int sq = 0x2e26cc13 ^ e * e;
        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648; with
        // offsets of 0 to 255 plus 1, a0 and b0 are always at least 1.
        long a0 = Math.abs((long) a) + (e & 0xff) + 1L;
        long b0 = Math.abs((long) b) + (sq & 0xff) + 1L;
        // Euclid's algorithm
        while (b0 != 0) {
            long t = a0 % b0;
            a0 = b0;
            b0 = t;
        }
        int salt = e ^ Integer.rotateLeft(sq, 13) ^ sum;
        // salt is an int widened with sign extension, so a negative salt flips the high 32 bits of
        // the gcd as well.
        return (a0 ^ salt);
    }

    /**
     * Mixes v ^ key through a one-time branch and three doubling rounds of m before the final
     * combine.
     */
    public int mixInt(int v) {
        int s = key ^ v;
        int rev = Integer.reverse(s) ^ 0x2e26ca09;
        int k = key;
        int m = 0x2e26ca09 ^ (774294025 >> (rev & 0x1f) ^ s - k);
        int t = rev - (s ^ k);
        // When the test holds t absorbs bits of v, otherwise m is replaced by t + t.
        if ((t ^ k) > s) {
            t ^= Integer.lowestOneBit(v) ^ (t ^ v) - ((s | m) ^ m & 0x5e);
        } else {
            m = t + t;
        }
        int out = (key + t) * 131;
        // Each round xors the same t >> (key & 31) into out, so two of the three xors cancel; m is
        // doubled each time, shifting it left by 3 bits overall.
        for (int i = 0; i < 3; i++) {
            out ^= t >> (key & 0x1f);
            m += m;
        }
        return out - (key + out) * 469 ^ Integer.rotateLeft(m, 9) ^ t;
    }
}
