package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash120.Scrambler;

/**
 * Deterministic mixing routines for ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Every method reads seed when it is called, and no method writes any field. Equal seeds and
     * inputs therefore reproduce the same results, and reassigning seed changes all later results.
     */
    public int seed = 218308;
    public final long tag;

    public HashMixer() {
        tag = 338766967L;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int w = 0x14312df6 ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map; a null prefix acts as "".
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same happens to a null
            // value on the put below.
            String k = String.valueOf(e.getKey());
            w ^= k.hashCode() + state;
            // seed & 0x1f keeps the rotation count in 0..31, and the count stays the same for
            // every entry in one call.
            int rotated = Integer.rotateLeft(w, seed & 0x1f);
            for (int i = 3; i > 0; i--) {
                state = w + (i - 1);
            }
            // Parses as (rotateLeft(rotated, 21) + w) ^ state, because + binds tighter than ^. The
            // suffix is the unsigned hex form, one to eight digits.
            String prefixed = prefix + k + Integer.toHexString(Integer.rotateLeft(rotated, 21) + w ^ state);
            // Different source keys can produce the same output key. The later put then replaces
            // the value, and LinkedHashMap keeps the position of the first insertion. Otherwise
            // output order follows the input map's iteration order.
            out.put(prefixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] scrambleInts(int[] values) {
        int g = seed;
        int k = 338767873;
        int h = Integer.reverse(g) ^ 0x14313001;
        // Uses at most the first 32 values, and null gives an empty array. out has exactly that
        // length, so out[i] pairs with values[i].
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k -= g - g ^ k + g;
            int shift = h & 0x1f;
            h -= Integer.rotateLeft(k, shift) + Integer.rotateLeft(k, shift);
            if (g >> (k & 0x1f) < g) {
                k ^= h - g ^ k >> (h & 0x1f);
                h -= k - v;
            }
            int top = Integer.highestOneBit(h) ^ k;
            g = top ^ (h ^ seed);
            int branch = (k ^ g) & 3;
            if (branch == 0) {
                k += (g | h) ^ g & 0x3a2;
            } else if (branch == 1) {
                h += g * h;
            } else if (branch == 2) {
                g ^= h << (v & 0x1f);
            } else {
                g += (k + h) * 25 - seed * g;
            }
            out[i] = Integer.rotateLeft(k, 30) ^ g ^ h;
        }
        return out;
    }

    public int findIndex(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767170;
        int h = Integer.reverse(w) ^ 0x14312d42;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(w, w & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= Integer.lowestOneBit(w) ^ k;
            }
            int x = k - (h * h ^ w + h);
            int y = w ^ h;
            int z = x - v * x;
            w = y + (Integer.lowestOneBit(z) ^ y);
            k = z - ((h + z) * 811 ^ seed + z);
            // The loop does not break, so the last matching index wins. The result is -1 when
            // nothing matches, including null or empty input. State carries over between elements,
            // so a match at i depends on every earlier value.
            if ((Integer.rotateLeft(k, 31) - h ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, Integer> countStrings(String[] words) {
        int w = Integer.bitCount(seed) ^ 0x14312fae;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int hash = s == null ? 0 : s.hashCode();
            int r1 = w * w;
            int t = w + seed ^ r1 * w - (seed + r1);
            int t4 = r1 - ((hash + r1) * 415 ^ w + t);
            for (int j = 2; j > 0; j--) {
                if (t4 + w > t4) {
                    t += (seed + t4) * 413 ^ ((t4 | t4) ^ t4 & 0x1b);
                } else {
                    t4 ^= t - w;
                }
            }
            // The key is the trimmed word plus a suffix masked to 0..31, so one or two hex digits
            // (26 gives "1a"). The mixing above uses the untrimmed hashCode, so " a" and "a" can
            // get different suffixes. A null word counts under the bare suffix.
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(t4, 21) - w ^ t) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1 and repeats add one. LinkedHashMap keeps keys in first-seen
            // order.
            int nv = prev == null ? 1 : (prev + 1);
            out.put(key, nv);
        }
        return out;
    }

    public long hashMatrix(int[][] matrix) {
        int g = seed;
        int k = 338767772;
        int h = Integer.bitCount(g) ^ 0x14312f9c;
        // Rows and columns are each capped at 16. A null row counts as empty, and jagged rows are
        // allowed.
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int c = matrix[i] == null ? 0 : Math.min(matrix[i].length, 16);
            for (int j = 0; j < c; j++) {
                // Each row is read from its last used column back to its first.
                int v = matrix[i][c - 1 - j];
                int p = g ^ Integer.reverse(k);
                int q = p - (k - seed);
                if (q - seed >= k) {
                    h = (Integer.highestOneBit(v) ^ q) - (h ^ q);
                } else {
                    q ^= h ^ q ^ ((q | k) ^ q & 0x1ff);
                }
                int u = k - (k << (h & 0x1f) ^ Integer.rotateLeft(k, v & 0x1f));
                k = (q | u) ^ q & 0x1ae ^ u;
                g = q + Integer.rotateRight(q, q & 0x1f);
                h = Integer.highestOneBit(k) ^ k;
                int d = g ^ v;
                if (d >= h) {
                    k += v * g + (k + k) * 243;
                    h += (h + k) * 503 + d;
                } else {
                    g ^= (h + k) * 897;
                }
            }
        }
        // The int is widened to long before the shift because shifting an int by 32 leaves it
        // unchanged, since Java takes the count mod 32. k is masked so its sign bit does not fill
        // the high word with ones: k = -1 gives 0x00000000FFFFFFFF, not all ones. The line parses
        // as ((long) X << 32) ^ (k & 0xffffffffL), because shift binds before & and & binds before
        // ^.
        return (long) (Integer.rotateLeft(k, 9) ^ g ^ h) << 32 ^ k & 0xffffffffL;
    }

    public int[] transformInts(int[] values) {
        int g = seed;
        int k = 338767962;
        int h = Integer.reverseBytes(g) ^ 0x1431305a;
        // Output length is min(length, 32), and null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = k + h * k;
            g += g >>> (h & 0x1f);
            int p = h * g - (h ^ m);
            h = (p >>> (seed & 0x1f)) + (g >>> (v & 0x1f)) ^ p;
            k = m + (Integer.rotateRight(m, h & 0x1f) ^ seed * h);
            out[i] = Integer.rotateLeft(k, 8) ^ g ^ h;
        }
        return out;
    }

    public long[] cumulativeHashes(int[] values) {
        int g = seed;
        int h = 0x14312ed9 ^ Integer.reverseBytes(g);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = g ^ h;
            g += (v + g) * 951 + (Integer.reverseBytes(g) ^ k);
            int w = k - (k + h);
            for (int j = 0; j < 4; j++) {
                w += g * g;
                h ^= (w >>> (w & 0x1f)) - (g - g);
            }
            // The running sum wraps on overflow, and each out[i] folds in values[0..i].
            acc += w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 9) ^ g ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    public long[] hashSequence(int[] values) {
        int g = seed;
        int k = 338767151;
        int h = Integer.reverse(g) ^ 0x14312d2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = k ^ (h - v ^ (k + k) * 243);
            int branch = (Integer.highestOneBit(seed) ^ g) & 3;
            if (branch == 0) {
                h += g + m + (h + h);
            } else if (branch == 1) {
                m -= seed + h;
            } else {
                h += seed ^ h;
            }
            int s = g >>> (h & 0x1f);
            g -= h ^ Integer.reverse(v) ^ s;
            int rounds = 2;
            int diff;
            do {
                g ^= (Integer.highestOneBit(seed) ^ m) - (Integer.lowestOneBit(seed) ^ m);
                diff = m - g;
            } while (--rounds > 0);
            int t = m + m - Integer.rotateRight(g, g & 0x1f) ^ m;
            h = Integer.reverseBytes(g) ^ diff ^ diff;
            k = t ^ (v + g) * 893;
            // Accumulated with +, so out[i] depends on every value up to i; the packing is the
            // same as the 64-bit returns.
            acc += (long) (Integer.rotateLeft(k, 8) + h ^ g) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public String scrambleText(String input) {
        int k = 338767797;
        int h = Integer.bitCount(seed) ^ 0x14312fb5;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars back to front, so output position 0 comes from input
            // position n-1.
            char c = input.charAt(n - 1 - i);
            Integer.reverseBytes(c);
            int v = (Integer.reverseBytes(c) ^ k) + (seed + h) * 189;
            int u = 4;
            do {
                if (v - v > h) {
                    v -= v * c - v * k;
                } else {
                    k = k ^ h ^ seed + h;
                }
            } while (--u > 0);

            int m;
            if ((h ^ c) < h) {
                int d = v - (Integer.bitCount(c) ^ h);
                m = (d + h) * 607 ^ d;
            } else {
                m = (h << (c & 0x1f)) + v;
            }
            h ^= (seed + m) * 899;
            // Masking to 6 bits and adding 32 keeps each output char in ASCII 32..95, space
            // through underscore. Each input char gives exactly one output char.
            sb.append((char) (((m ^ Integer.rotateLeft(k, 16) ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long digestMatrix(int[][] m) {
        int g = seed;
        int k = 338767801;
        int h = Integer.reverseBytes(g) ^ 0x14312fb9;
        // Rows and columns are capped at 16, null rows are skipped, and cells are read left to
        // right.
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int c = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                h -= (seed | g) ^ g & 0x1c5 ^ k - seed;
                int u = 3;
                do {
                    h ^= (h | v) ^ h & 0x33d;
                    k = ((k | g) ^ g & 0x2c2) + (Integer.lowestOneBit(k) ^ k);
                } while (--u > 0);

                int[] q = new int[4];
                g = h + h - (k << (g & 0x1f));
                q[0] = h * g;
                q[1] = Integer.rotateRight(g, v & 0x1f);
                q[2] = seed + g;
                q[3] = Integer.lowestOneBit(v) ^ h;
                for (int t = 0; t < 4; t++) {
                    g = (h >> (k & 0x1f)) - (h - q[t]);
                }

                k -= (h | g) ^ h & 0x131;
            }
        }
        return (long) (Integer.rotateLeft(k, 26) + h ^ g) << 32 ^ k & 0xffffffffL;
    }

    public int[] sortInts(int[] values, boolean ascending) {
        int g = seed;
        int k = 338767560;
        int h = Integer.bitCount(g) ^ 0x14312ec8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int m = g + (((g | k) ^ g & 0x17d) + (h >> shift));
            g = m + (((m | h) ^ m & 0x33d) + (m ^ h));
            int t = k + (h + k + (Integer.highestOneBit(seed) ^ h));
            int branch = t << shift & 3;
            if (branch == 0) {
                h += g * h - (Integer.bitCount(h) ^ g);
            } else if (branch == 1) {
                g = (t + v) * 267 - (h << (v & 0x1f));
            } else if (branch == 2) {
                t += (h + h) * 175 ^ t + h;
            } else {
                t = t & 0x3d0 ^ (seed | t);
            }

            k = t + ((Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(t, h & 0x1f))
                    - (Integer.reverseBytes(seed) ^ h);
            out[i] = Integer.rotateLeft(k, 3) ^ g ^ h;
        }
        // Stable insertion sort over the mixed outputs, not the inputs, so afterwards out[i] no
        // longer lines up with values[i]. The comparisons are strict, so equal values keep their
        // order, and n ≤ 32 bounds the quadratic cost.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public List<String> splitChunks(String input) {
        int g = seed;
        int k = 338767655;
        int h = Integer.reverseBytes(g) ^ 0x14312f27;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int d = h - (k >>> (g & 0x1f));
            int rot = Integer.rotateRight(g, seed & 0x1f);
            int m = g + d;
            int t = rot + m * 407 << (seed & 0x1f) ^ (g ^ g);
            int round = 3;
            do {
                t += t >>> (t & 0x1f) <= 10 ? Integer.reverse(t) ^ d : m * 981 ^ g * round;
            } while (--round > 0);

            int v = t + c + (Integer.bitCount(t) ^ g);
            k = t + v * g;
            if ((v ^ g) <= g) {
                g -= (v + k) * 879 ^ Integer.rotateRight(k, k & 0x1f);
                h = v ^ (k + c) * 95;
            } else {
                h = v - (k + g) * 901;
            }

            // Every char goes into some chunk, and a chunk closes when the two low bits of the mix
            // are zero. Joining the chunks gives back the first 64 chars, and no chunk is empty.
            cur.append(c);
            if (((Integer.rotateLeft(k, 21) - h ^ g) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // A trailing unfinished chunk is kept. Null or empty input gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public long pairHash(int a, int b) {
        int w = a ^ b ^ seed;
        int r = Integer.reverse(w) ^ 0x14312f51;
        int p = 338767697 + (338767697 + r + (0x14312f51 ^ a));
        int q = p ^ (Integer.reverse(seed) ^ p ^ (seed ^ r));
        int d = w - (r + ((r + w) * 229 - Integer.rotateLeft(q, r & 0x1f)) ^ Integer.lowestOneBit(q) ^ w + q);
        int rot = Integer.rotateRight(q, a & 0x1f);
        int o = d | a;
        int e = rot + (d & 0x22d ^ o);
        if ((d + a) * 293 >= e) {
            e ^= ((seed | d) ^ d & 0x3ab) - (o ^ d & 0x370);
            q -= q * d + (q - q);
        } else {
            d = (d + q) * 511 ^ q * q;
        }
        int f = q ^ e + e;

        // Euclid's gcd of the two derived values
        long first = Math.abs((long) a) + (d & 0xff) + 1L;
        long second = Math.abs((long) b) + (f & 0xff) + 1L;
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        // Parses as first ^ (d ^ (rotateLeft(f, 1) + e)), because + binds tighter than ^.
        return first ^ (d ^ Integer.rotateLeft(f, 1) + e);
    }

    public int hashStringWithSeed(String input, int s) {
        int w = s ^ seed;
        int k = 338767182;
        int h = Integer.bitCount(w) ^ 0x14312d4e;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars count, so strings sharing their first 64 chars hash alike, and
        // null hashes like "".
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                k -= (h | w) ^ h & 0x1d5;
                h -= (w | w) ^ w & 0x2ff ^ ((k | j) ^ k & 0x12b);
            }
            int t = h + (w - seed);
            int shift = c & 0x1f;
            h = t ^ (t << shift) + (c + t);
            w = h << shift ^ w + h;
            k = h >> (w & 0x1f);
            int round = 3;
            do {
                if (Integer.rotateRight(k, round & 0x1f) >= w) {
                    k -= w;
                } else {
                    h -= h - k;
                }
            } while (--round > 0);
        }
        return Integer.rotateLeft(k, 10) ^ w ^ h;
    }

    public List<String> splitTokens(String input) {
        int g = seed;
        int k = 338767204;
        int h = Integer.bitCount(g) ^ 0x14312d64;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = Integer.rotateRight(k, g & 0x1f);
            if ((h + 1) * 569 <= 1) {
                r += r ^ h ^ r - c;
            } else {
                h -= Integer.bitCount(seed) ^ g;
            }
            int u = h ^ ((g | h) ^ g & 0x2e) + (h ^ r);
            int v = r - ((seed ^ r) - (Integer.reverseBytes(c) ^ r));
            for (int j = 2; j > 0; j--) {
                u -= (v ^ v) + ((u | g) ^ u & 0x1f0);
                v ^= v - seed;
            }
            h = u + v;
            k = v + ((g ^ g) - (g + h) * 441);
            cur.append(c);
            // A token closes on the low bit alone, so tokens tend to be short. Joining them still
            // gives back the first 64 chars.
            if (((Integer.rotateLeft(k, 30) + h ^ g) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The trailing unfinished token is kept; empty input gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public Map<String, String> mapKeysWithHash(Map<String, String> input, String prefix) {
        int g = seed;
        int k = 338767297;
        int h = Integer.reverse(g) ^ 0x14312dc1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int kh = name.hashCode();
            int m = g - (k + k);
            for (int j = 2; j >= 0; j--) {
                if (h + j == m) {
                    h ^= k * h;
                } else {
                    m = Integer.rotateLeft(m, k & 0x1f);
                }
            }

            int x = k ^ m;
            h = (k >> (k & 0x1f)) + (h & 0x9e ^ (kh | h)) - ((m + k) * 507 - x);
            g = m ^ (x ^ (k ^ seed));
            k += seed * k;
            // The hex suffix is unsigned, one to eight digits; output keys that collide keep the
            // later value.
            String key = prefix + name + Integer.toHexString(Integer.rotateLeft(k, 23) - h ^ g);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String scrambleString(String input) {
        int g = seed;
        int k = 338767550;
        int h = Integer.reverse(g) ^ 0x14312ebe;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k + (g >> (h & 0x1f));
            int m = g ^ (Integer.highestOneBit(c) ^ t);
            k = (t + t) * 235 ^ h + t;
            int shift = k & 0x1f;
            g = m - ((k >> shift) - Integer.rotateRight(h, seed & 0x1f));
            h -= Integer.rotateLeft(g, seed & 0x1f) - g * g;
            int z = k << shift & 3;
            if (z == 0) {
                k *= seed;
            } else if (z == 1) {
                h = Integer.lowestOneBit(h) ^ g ^ (c + k) * 385;
            } else if (z == 2) {
                k -= k * g - ((k | h) ^ k & 0x1c4);
            } else {
                h -= (h + h) * 513 + (seed ^ k);
            }

            // Each output char is in ASCII 32..95. Input is read in reverse, and only the first 64
            // chars are used.
            sb.append((char) (((Integer.rotateLeft(k, 23) + h ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int locateIndex(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767740;
        int h = Integer.bitCount(w) ^ 0x14312f7c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = Integer.rotateLeft(h, v & 0x1f) & 3;
            if (z == 0) {
                k += ((k | h) ^ k & 0x155) + (k + k);
            } else if (z == 1) {
                k ^= w ^ k ^ k * k;
            } else if (z == 2) {
                k ^= (seed + k) * 199;
            } else if (z != 3) {
                k = k >>> (k & 0x1f) ^ (w & 0x3a4 ^ (w | v));
            }

            int zero = h - h;
            h ^= h;
            k = k - k - (zero - v);
            int m = zero + ((Integer.highestOneBit(h) ^ h) + ((v | k) ^ k & 0x1fe));
            w = m + (Integer.rotateLeft(m, k & 0x1f) - (h - h));
            for (int j = 1; j > 0; j--) {
                if (k * seed <= 19) {
                    h -= w + w;
                } else {
                    k ^= ((seed | w) ^ w & 0x350) + (Integer.reverseBytes(k) ^ k);
                }
            }

            // The last match wins; -1 if none of the first 32 values match.
            if ((Integer.rotateLeft(k, 13) ^ w ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    public int hashStringSeeded(String input, int s) {
        int w = s ^ seed;
        int k = 338767004;
        int h = Integer.bitCount(w) ^ 0x14312c9c;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars count, and null hashes like "".
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            if ((h + seed) * 69 > 0) {
                k ^= Integer.rotateLeft(w, k & 0x1f) + (Integer.reverseBytes(seed) ^ w);
            } else {
                h += Integer.rotateLeft(w, seed & 0x1f) ^ w * 973;
            }
            w ^= (c + h) * 975 ^ (k + c) * 213;
            k ^= Integer.rotateLeft(k, w & 0x1f) + (w ^ k);
            for (int j = 0; j < 4; j++) {
                h -= (h + w) * 503;
                w += h ^ h;
            }
            h += w - w ^ (k + w) * 723;
        }
        return Integer.rotateLeft(k, 20) + h ^ w;
    }

    /**
     * Depends only on a and seed; every branch index comes from the two low bits of the mix.
     */
    public int mixInt(int a) {
        int w = Integer.reverseBytes(seed ^ a) ^ 0x14312fd0;
        int k = (338767824 + w) * 643 - w * a;
        int z = ((w | k) ^ w & 0x224) & 3;
        if (z == 0) {
            w ^= w * 338767824;
        } else if (z == 1) {
            k += (w ^ a) - (w + w) * 967;
        } else if (z == 2) {
            w += Integer.lowestOneBit(seed) ^ 0x14312fd0;
        } else {
            k += z != 3 ? seed + 338767824 : (0x14312fd0 | a) ^ 0x300;
        }
        int g = 338767824 + (k - seed - (338767824 - k));
        int h = k ^ Integer.rotateRight(g, g & 0x1f) + (k - k);
        for (int i = 0; i < 4; i++) {
            g += w - a;
            h += Integer.reverseBytes(w) ^ g;
        }
        return Integer.rotateLeft(g, 29) ^ h ^ w;
    }

    public long hashLongs(long[] values) {
        int g = seed;
        int k = 338767746;
        int h = Integer.bitCount(g) ^ 0x14312f82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Takes the first 32 elements from last to first.
            long v = values[n - 1 - i];
            // Folds 64 bits to 32 by XORing the halves; 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int rot = Integer.rotateLeft(h, h & 0x1f);
            g ^= Integer.reverse(folded) ^ h ^ ((h | folded) ^ h & 0x2cf);
            h ^= (g | rot) ^ g & 0x329 ^ (seed + h) * 237;
            Integer.reverse(0);
            k = g * g;
        }
        return (long) (Integer.rotateLeft(k, 3) ^ g ^ h) << 32 ^ k & 0xffffffffL;
    }

    public int mixValue(int a) {
        int w = seed ^ a;
        Integer.reverse(w);
        int rot = Integer.rotateLeft(w, w & 0x1f);
        int k = seed + rot + (338767532 - a) ^ 0x14312eac;
        for (int i = 1; i > 0; i--) {
            if ((Integer.reverse(rot) ^ rot) < k) {
                w -= rot - seed;
            } else {
                w += w ^ k;
            }
        }

        int g = rot ^ Integer.highestOneBit(k);
        int o = g | w;
        int z = (g & 0x230 ^ o) & 3;
        int h;
        if (z == 0) {
            h = Integer.rotateRight(k, a & 0x1f) + (g + k) * 431 + k;
        } else if (z == 1) {
            h = (Integer.reverseBytes(seed) ^ k) + k;
        } else {
            h = w + g + (seed ^ g);
        }

        return Integer.rotateLeft(h ^ ((h | w) ^ h & 0x37b) + Integer.rotateRight(g, w & 0x1f), 19) + g
                ^ (w ^ (w & 0x86 ^ o));
    }

    public int[] mixIntArray(int[] values) {
        int g = seed;
        int k = 338767764;
        int h = Integer.reverseBytes(g) ^ 0x14312f94;
        // Output length is min(length, 32), and null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] temp = new int[4];
            int v = values[i];
            h -= (h + h) * 359;
            k = (h + v) * 743 - (k ^ Integer.lowestOneBit(g));
            g += Integer.reverseBytes(h) ^ h;
            temp[0] = v * g;
            temp[1] = Integer.lowestOneBit(g) ^ h;
            temp[2] = g + g;
            temp[3] = h - k;
            for (int j = 0; j < 4; j++) {
                k ^= g - temp[j];
            }

            out[i] = Integer.rotateLeft(k, 16) ^ g ^ h;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int g = seed;
        int k = 338767309;
        int h = Integer.reverseBytes(g) ^ 0x14312dcd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap yields bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Walks values in reverse, so each bucket list holds entries in reverse input order.
            // Stored values are v ^ h, not v.
            int v = values[n - 1 - i];
            int m = (h >> (h & 0x1f)) + Integer.rotateLeft(g, seed & 0x1f);
            int[] parts = new int[4];
            parts[0] = k ^ seed;
            parts[1] = (h | seed) ^ h & 0x39b;
            parts[2] = seed ^ k;
            parts[3] = (k + k) * 917;
            for (int j = 0; j < 4; j++) {
                k = k ^ parts[j] ^ Integer.rotateLeft(k, seed & 0x1f);
            }

            int p = m * h ^ h;
            g = p + v ^ m;
            h = p ^ (p * v ^ seed + g);
            // The sign bit is cleared before % 14 because Java's % keeps the dividend's sign (-5 %
            // 14 is -5). With it cleared, bucket keys stay in 0..13.
            int bucket = ((Integer.rotateLeft(k, 3) - h ^ g) & 0x7fffffff) % 14;
            List<Integer> b = buckets.get(bucket);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(bucket, b);
            }
            b.add(v ^ h);
        }
        return buckets;
    }

    public int hashTextWithSeed(String input, int s) {
        int w = s ^ seed;
        int k = 338767874;
        int h = Integer.reverseBytes(w) ^ 0x14313002;
        if (input == null) {
            input = "";
        }
        // Loops once per char among the first 64, and null behaves as "".
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int round = 3;
            do {
                if ((Integer.lowestOneBit(k) ^ h) > h) {
                    k -= (w | k) ^ w & 0x3db;
                } else {
                    h += (k + round) * 87 + (k + w);
                }
            } while (--round > 0);

            for (int j = 3; j > 0; j--) {
                int step;
                if ((Integer.reverseBytes(k) ^ w) < 1) {
                    step = (seed | w) ^ w & 0x2dc;
                } else {
                    k *= seed;
                    step = h - h;
                }
                k -= step;
            }

            int t = (k + w) * 787;
            w -= (w + t) * 525;
            h = t - (k << (k & 0x1f));
        }
        return Integer.rotateLeft(k, 2) - h ^ w;
    }

    public String scrambleChars(String input) {
        int k = 338767137;
        int h = Integer.bitCount(seed) ^ 0x14312d21;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = k * h ^ (h ^ seed);
            k ^= m;
            int p = h + seed * h;
            int q = p ^ Integer.rotateRight(m, p & 0x1f);
            int shift = k & 0x1f;
            for (int j = 0; j < 3; j++) {
                m += q >> shift;
            }

            h = q * k - (seed ^ m);
            int z = h + h & 3;
            if (z == 0) {
                h += h + k ^ k * m;
            } else if (z == 1) {
                k ^= h - c;
            } else {
                h += (m << shift) + (m + h);
            }
            // Each output char is in ASCII 32..95. Input is read in order, and only the first 64
            // chars are used.
            sb.append((char) (((Integer.rotateLeft(k, 2) + h ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<Long> generateHashes(int a) {
        int w = seed ^ a;
        int k = 338767154;
        int h = Integer.bitCount(w) ^ 0x14312d32;
        List<Long> res = new ArrayList<Long>();
        // A negative a gives an empty list, and the count never exceeds 64; a = 10 yields 10
        // longs.
        int limit = Math.min(64, Math.max(0, a));
        for (int i = 0; i < limit; i++) {
            int t = h - (k - seed ^ Integer.rotateLeft(w, h & 0x1f));
            k ^= (t >> (k & 0x1f)) + (w + t);
            h = (seed + k) * 39 + Integer.rotateRight(k, t - ((w | k) ^ w & 0x337 ^ k * t) & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (h >> (j & 0x1f) > h) {
                    h ^= seed + k + (k ^ h);
                } else {
                    k ^= k - seed ^ k << (seed & 0x1f);
                }
            }

            w -= (seed | k) ^ k & 0x325;
            int round = 4;
            do {
                w ^= w - w ^ (w + i) * 125;
                k ^= Integer.reverse(seed) ^ h ^ (h + h) * 295;
            } while (--round > 0);

            res.add((long) (Integer.rotateLeft(k, 12) - h ^ w) << 32 ^ k & 0xffffffffL);
        }
        return res;
    }

    public String encodeText(String input) {
        int g = seed;
        int k = 338767943;
        int h = Integer.reverse(g) ^ 0x14313047;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] tmp = new int[3];
            tmp[0] = seed ^ k;
            tmp[1] = k + h;
            int shift = k & 0x1f;
            tmp[2] = k >>> shift;
            for (int j = 0; j < 3; j++) {
                h += k - h ^ tmp[j] * h;
            }
            int d = g ^ Integer.rotateRight(k, shift);
            int m = k + ((d | c) ^ d & 0x268);
            g = d ^ ((m | c) ^ m & 0x2fb);
            k = m ^ ((c + m) * 825 ^ h - m);
            // Each output char is in ASCII 32..95, built from the first 64 chars read in reverse.
            sb.append((char) (((Integer.rotateLeft(k, 27) ^ g ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int indexOfHash(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767510;
        int h = Integer.reverse(w) ^ 0x14312e96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = values[i];
            for (int j = 0; j < 2; j++) {
                if (k + j == 19) {
                    w ^= k - h;
                } else {
                    h += (Integer.bitCount(w) ^ w) + (Integer.lowestOneBit(j) ^ k);
                }
            }

            int p = k + (w >> (t & 0x1f));
            h ^= (t + h) * 799 + Integer.rotateRight(h, w & 0x1f);
            k = p + (w * p ^ w * h);

            // The last match wins; -1 if none of the first 32 values match.
            if ((Integer.rotateLeft(k, 23) - h ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    public long combineHashes(int a, int b) {
        int w = a ^ b ^ seed;
        int k = 338767948;
        int r = Integer.reverseBytes(w) ^ 0x1431304c;
        int h = r + (w - r ^ r - 338767948);
        int t = 4;
        do {
            if (h - seed < w) {
                h = (h + a) * 389 ^ ((h | k) ^ h & 0x79);
            } else {
                k ^= (w + seed) * 605 - (k + h) * 787;
            }
        } while (--t > 0);

        int p = k ^ (w * w ^ w + w);
        int shift = a & 0x1f;
        int z = w >> shift & 3;
        if (z == 0) {
            h -= p >> shift;
        } else if (z == 1) {
            w = (w >>> (p & 0x1f)) + (h << (h & 0x1f));
        } else {
            w ^= h + seed + (h + a) * 321;
        }
        int q = p ^ ((h | seed) ^ h & 0x1a7);

        // Euclid's gcd of the two derived values
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (w ^ Integer.rotateLeft(q, 18) + h);
    }

    public int[] sortMixedInts(int[] values, boolean ascending) {
        int g = seed;
        int k = 338767958;
        int h = Integer.reverse(g) ^ 0x14313056;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int m = g - h + Integer.rotateRight(k, shift);
            int round = 3;
            do {
                int sum = g + h;
                int t = m ^ sum * 833 - sum;
                m = t * round - Integer.rotateRight(t, round & 0x1f);
            } while (--round > 0);

            for (int j = 1; j > 0; j--) {
                if ((seed ^ h) != h) {
                    m = m * m + h * h;
                } else {
                    g -= Integer.reverse(m) ^ g ^ h - seed;
                }
            }

            int p = h + ((g + m) * 943 - Integer.rotateLeft(g, shift));
            k = ((g | m) ^ g & 0x24) + m;
            h = p + (Integer.rotateLeft(g, v & 0x1f) - (Integer.bitCount(p) ^ k));
            out[i] = Integer.rotateLeft(k, 24) + h ^ g;
        }
        // Same stable insertion sort over the mixed outputs; the original pairing with values is
        // lost.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long[] prefixHashes(int[] values) {
        int g = seed;
        int k = 338767881;
        int h = Integer.reverse(g) ^ 0x14313009;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(g);
            int s = g + g;
            for (int j = 0; j < 4; j++) {
                h += s;
            }

            int base = k - seed * g;
            for (int j = 2; j >= 0; j--) {
                if (h * j > base) {
                    h ^= Integer.rotateRight(g, v & 0x1f) + (g ^ g);
                } else {
                    g = (g + h) * 545 - Integer.rotateLeft(g, base & 0x1f);
                }
            }

            int f = base ^ ((v | base) ^ base & 0x1a6);
            g ^= (h + f) * 347 - (f + f);
            k = f - ((Integer.highestOneBit(g) ^ f) + seed * f);
            // Accumulated with XOR, so out[i] folds in every earlier element's packed word.
            acc ^= (long) (Integer.rotateLeft(k, 2) - h ^ g) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public byte[] mixBytes(byte[] values, int a) {
        int w = a ^ seed;
        int k = 338767495;
        int h = Integer.bitCount(w) ^ 0x14312e87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int p = k - (k - k);
            k = p ^ (seed ^ p ^ (Integer.reverseBytes(p) ^ w));
            h -= k - seed + (k + seed);
            if (((w | w) ^ w & 0x15d) < 30) {
                int m = v ^ k;
                w = h - w + m;
                h -= m;
            } else {
                k -= (w + w) * 89;
            }

            w = (w + h) * 969 + (k ^ seed);
            // The cast keeps only the low 8 bits of the mix; out has one byte per input byte, up
            // to 32.
            out[i] = (byte) (Integer.rotateLeft(k, 22) + h ^ w);
        }
        return out;
    }

    public List<Long> generateLongs(int a) {
        int w = seed ^ a;
        int k = 338767949;
        int h = Integer.reverseBytes(w) ^ 0x1431304d;
        List<Long> res = new ArrayList<Long>();
        // The list length is a clamped to 0..64; for example a = 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, a));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit-1 to 0 while i counts up.
            int back = limit - 1 - i;
            w -= h + k - (Integer.lowestOneBit(seed) ^ w);
            Integer.rotateLeft(w, back & 0x1f);
            int shift = k & 0x1f;
            h = (w >>> (seed & 0x1f)) + Integer.rotateLeft(w, shift);
            if (((k | k) ^ k & 0x2ee) >= w) {
                w = w - ((h + k) * 941 ^ ((h | w) ^ h & 0xbc)) ^ k << shift;
            } else {
                h = (h + k) * 681;
            }
            k = w ^ w ^ k;
            int z = h >> (w & 0x1f) & 3;
            if (z == 0) {
                k ^= w * h + ((h | h) ^ h & 0x38f);
            } else if (z == 1) {
                h = h * h ^ (h + seed) * 663;
            } else {
                w = (w + back) * 53;
            }
            res.add((long) (Integer.rotateLeft(k, 17) ^ w ^ h) << 32 ^ k & 0xffffffffL);
        }
        return res;
    }

    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int g = seed;
        int k = 338767083;
        int h = Integer.bitCount(g) ^ 0x14312ceb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders buckets 0..12 ascending; each list keeps input order and holds v ^ h.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = k - k * v;
            int p = h - (h - g ^ g >> (v & 0x1f)) + ((m + v) * 433 - m * m);
            int q = p + (g * g ^ p >> (seed & 0x1f));
            k = m + (q - q);
            h = ((g | seed) ^ g & 0x3a8) + (Integer.bitCount(k) ^ k);
            // Clearing the sign bit keeps bucket keys in 0..12; without it a negative mix would
            // give a negative key.
            int bucket = ((Integer.rotateLeft(k, 25) ^ g ^ h) & 0x7fffffff) % 13;
            List<Integer> b = buckets.get(bucket);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(bucket, b);
            }
            b.add(v ^ h);
        }
        return buckets;
    }

    public int findHashIndex(int[] values, int target) {
        int w = seed ^ target;
        int k = 338766975;
        int h = Integer.bitCount(w) ^ 0x14312c7f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = h - (Integer.bitCount(h) ^ k);
            w += (Integer.reverseBytes(v) ^ k) + (k - k);
            int p;
            if ((Integer.reverseBytes(w) ^ w) >= w) {
                m ^= m - v ^ m >> (k & 0x1f);
                p = Integer.lowestOneBit(k) ^ k;
            } else {
                p = v * k;
            }
            h = m ^ p;
            k = k & 0x157 ^ (k | k);
            // The last match wins; -1 if none of the first 32 values match.
            if ((Integer.rotateLeft(k, 7) + h ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int g = seed;
        int k = 338767953;
        int h = Integer.reverse(g) ^ 0x14313051;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders groups by the first time each key appears during the reversed walk.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            g = (g ^ h) + (k - h);
            h ^= h ^ g;
            if ((Integer.reverseBytes(g) ^ k) != h) {
                int m = k + (g - v);
                k = m - ((h | m) ^ h & 0xc5);
            } else {
                h += k << (seed & 0x1f);
            }

            k -= Integer.bitCount(seed) ^ g;

            // Clearing the sign bit keeps group keys in 0..3.
            int key = ((Integer.rotateLeft(k, 24) - h ^ g) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return groups;
    }

    public String mixText(String input) {
        int g = seed;
        int k = 338767322;
        int h = Integer.bitCount(g) ^ 0x14312dda;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int z = (k ^ seed) & 3;
            if (z == 0) {
                g ^= h - c ^ g + h;
            } else if (z == 1) {
                g += Integer.reverseBytes(seed) ^ k ^ (Integer.bitCount(h) ^ h);
            } else if (z == 2) {
                k -= c + g ^ h * h;
            } else {
                g = h << (k & 0x1f);
            }

            int m = k ^ k - k;
            h = (h - g ^ m * h) + ((g ^ g) + Integer.rotateRight(m, m & 0x1f));
            for (int left = 1; left > 0; left--) {
                int rest = left - 1;
                int t = m + (Integer.lowestOneBit(h) ^ h);
                m = t ^ ((t | rest) ^ t & 0x3c8) + (h + t) * 903;
            }

            k = m - (Integer.rotateRight(m, m & 0x1f) ^ m * h);
            // Each output char is in ASCII 32..95, one per input char among the first 64.
            sb.append((char) (((Integer.rotateLeft(k, 27) - h ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int[] sortAndMix(int[] values, boolean ascending) {
        int g = seed;
        int k = 338767172;
        int h = Integer.bitCount(g) ^ 0x14312d44;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int rr = 0; rr < n; rr++) {
            int v = values[rr];
            for (int j = 3; j > 0; j--) {
                h += k ^ k;
                g ^= Integer.lowestOneBit(g);
            }

            if ((k ^ k) > g) {
                int d = k - seed;
                k = d ^ (h + d) * 727;
            } else {
                h ^= (h + h) * 281 - (k - k);
            }

            int p = g - (Integer.rotateRight(k, seed & 0x1f) + (h - seed));
            int shift = v & 0x1f;
            int q = p << shift;
            h = h - (p - k + q) + (k >> shift);
            g = q - (k - k);
            out[rr] = Integer.rotateLeft(k, 7) - h ^ g;
        }
        // Same stable insertion sort over the mixed outputs; n ≤ 32 bounds the cost.
        for (int x = 1; x < n; x++) {
            int key = out[x];
            int d = x - 1;
            while (d >= 0 && (ascending ? out[d] < key : out[d] > key)) {
                out[d + 1] = out[d];
                d--;
            }
            out[d + 1] = key;
        }
        return out;
    }

    public long pairMix(int a, int b) {
        int w = a ^ b ^ seed;
        int r = Integer.reverseBytes(w) ^ 0x14312e61;
        int p = w ^ w + 338767457;
        int q = seed * r > p ? p + (Integer.rotateLeft(338767457, r & 0x1f) + (p + p) * 851) : p;
        int d = r - seed;
        int m = q ^ ((d + a) * 289 ^ r * d);

        // Euclid's gcd of the two derived values
        long ga = Math.abs((long) a) + (m & 0xff) + 1L;
        long gb = Math.abs((long) b) + (d & 0xff) + 1L;
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (m ^ Integer.rotateLeft(d, 18) ^ r);
    }

    public long matrixDigest(int[][] m) {
        int g = seed;
        int k = 338767508;
        int h = Integer.bitCount(g) ^ 0x14312e94;
        // Rows and columns are capped at 16, null rows are skipped, and cells are read left to
        // right.
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int c = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int p = g * k;
                int q;
                if ((Integer.lowestOneBit(seed) ^ k) == p) {
                    h -= Integer.rotateRight(h, p & 0x1f) ^ k << (h & 0x1f);
                    q = k + (((h | h) ^ h & 0x105) + Integer.rotateLeft(h, k & 0x1f));
                } else {
                    q = k ^ p * h - k * h;
                }

                g = p >>> (v & 0x1f);
                k = q - (q + v) - (h + h ^ Integer.rotateRight(h, g & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(k, 23) ^ g ^ h) << 32 ^ k & 0xffffffffL;
    }

    public byte[] mixBytesSeeded(byte[] values, int a) {
        int w = a ^ seed;
        int k = 338767230;
        int h = Integer.reverseBytes(w) ^ 0x14312d7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int[] temp = new int[2];
            int shift = w & 0x1f;
            temp[0] = Integer.rotateRight(k, shift);
            temp[1] = k ^ k;
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(k, temp[j] & 0x1f) - h * w;
            }

            int m = w ^ (Integer.bitCount(k) ^ k) - Integer.rotateRight(h, shift);
            int q = k - ((h | k) ^ h & 0x3cd);
            k = q + (q + h);
            int r = m + (Integer.lowestOneBit(h) ^ h);
            w = r + h - (h - r);
            // The cast keeps only the low 8 bits; output length matches the first 32 input bytes.
            out[i] = (byte) (Integer.rotateLeft(k, 24) + h ^ w);
        }
        return out;
    }

    public int searchHash(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767065;
        int h = Integer.reverse(w) ^ 0x14312cd9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            h -= w - h - (values[i] ^ w);
            int buffer = h - seed & 3;
            if (buffer == 0) {
                h = (w | k) ^ w & 0x358;
            } else if (buffer == 1) {
                w = w & 0x212 ^ (w | k);
            } else if (buffer == 2) {
                h += w + h + h * w;
            } else {
                w += Integer.rotateRight(w, seed & 0x1f);
            }

            w ^= k << (k & 0x1f);
            k += h >>> (h & 0x1f);
            // The last match wins; -1 if none of the first 32 values match.
            if ((Integer.rotateLeft(k, 12) ^ w ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Depends only on a, b and seed; a and b enter through XOR first, so swapping them leaves w
     * unchanged.
     */
    public int combineInts(int a, int b) {
        int w = b ^ a ^ seed;
        Integer.bitCount(w);
        int h = w - w;
        if ((h + w) * 871 <= a) {
            w += w * w - (0x14312eeb ^ h);
        } else {
            h -= w - a ^ (0x14312eeb ^ h);
        }
        int p = h - ((h | h) ^ h & 0x305 ^ h + h);
        int z = w + h & 3;
        int out;
        if (z == 0) {
            out = (a + p ^ w - w) + h;
        } else if (z == 1) {
            out = (Integer.rotateRight(h, a & 0x1f) ^ w + a) + h;
        } else {
            out = w - seed ^ h;
        }
        return out ^ (w ^ Integer.rotateLeft(p, 3));
    }

    public int[] mixIntsAlt(int[] values) {
        int k = 338767290;
        int h = Integer.reverseBytes(seed) ^ 0x14312dba;
        // Output length is min(length, 32), and null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = (k + h) * 855 + k * v;
            int p = h - (h + h - ((h | m) ^ h & 0x38d));
            int t = p * k & 3;
            if (t == 0) {
                k ^= (k + k) * 31;
            } else if (t == 1) {
                k += v * m;
            } else if (t == 2) {
                m ^= k - m;
            } else if (t != 3) {
                p -= Integer.highestOneBit(m) ^ p;
            } else {
                k += (Integer.bitCount(seed) ^ m) - (Integer.reverse(k) ^ m);
            }

            k -= seed + m ^ (k + m) * 231;
            int top = Integer.highestOneBit(m) ^ m;
            h = p + (top - ((k | seed) ^ k & 0x105)) + (Integer.lowestOneBit(seed) ^ k ^ m - m);
            out[i] = Integer.rotateLeft(k, 6) ^ m ^ h;
        }
        return out;
    }

    public int[] chainInts(int[] values) {
        int g = seed;
        int k = 338767500;
        int h = Integer.bitCount(g) ^ 0x14312e8c;
        // Output length is min(length, 32), and null gives an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += ((h | g) ^ h & 0xfa) - (k << (h & 0x1f));
            int m = k ^ (k << (v & 0x1f) ^ (g ^ g));
            for (int d = 1; d > 0; d--) {
                m = seed + h ^ (g + seed) * 213;
                g = h >>> (m & 0x1f);
            }

            k = m + (h - g ^ g + h);
            int t = Integer.bitCount(k) ^ k;
            g = t ^ ((t | t) ^ t & 0x258) + (k ^ h);
            for (int j = 0; j < 3; j++) {
                g += h << (seed & 0x1f) > h ? k * g : g - k;
            }

            out[i] = Integer.rotateLeft(k, 18) - h ^ g;
        }
        return out;
    }

    public long hashLongArray(long[] values) {
        int g = seed;
        int h = Integer.reverse(g) ^ 0x14312eeb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the halves of the long together; only the first 32 elements are read.
            int folded = (int) (v ^ v >>> 32);
            int p = h - ((h | 0x14312eeb) ^ h & 0x382);
            int q = p - (p >> (folded & 0x1f));
            for (int j = 0; j < 2; j++) {
                int t = g ^ (q + 338767595 ^ ((seed | g) ^ g & 0x10c));
                g = t ^ (t + j) * 195 - (Integer.highestOneBit(q) ^ q);
            }
            h = q - (q - folded ^ (0x14312eeb ^ g));
        }
        return (long) (Integer.rotateLeft(338767595, 24) - h ^ g) << 32 ^ 338767595 & 0xffffffffL;
    }

    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int g = seed;
        int k = 338767678;
        int h = Integer.reverseBytes(g) ^ 0x14312f3e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int m = (k ^ (h << (name.hashCode() & 0x1f)) - (k + h) ^ g) - (h - h);
            int z = ((h | h) ^ h & 0x1e8) & 3;
            if (z == 0) {
                h ^= h - m + ((h | g) ^ h & 0x3ac);
            } else if (z == 1) {
                g = h * m - (g + g);
            } else {
                g ^= (Integer.lowestOneBit(m) ^ h) - (Integer.highestOneBit(seed) ^ g);
            }
            int rot = Integer.rotateRight(g, m & 0x1f);
            int shift = h & 0x1f;
            g -= rot ^ h << shift;
            k = m - m * seed;
            if (Integer.rotateRight(g, seed & 0x1f) > 7) {
                int t = k ^ (k ^ g);
                k = t - (t << shift);
            } else {
                h = Integer.bitCount(seed) ^ k;
            }

            // The hex suffix is unsigned, one to eight digits; output keys that collide keep the
            // later value.
            String key = prefix + name + Integer.toHexString(Integer.rotateLeft(k, 12) - h ^ g);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<Long> generateSeries(int a) {
        int w = seed ^ a;
        int k = 338767396;
        int h = Integer.bitCount(w) ^ 0x14312e24;
        List<Long> res = new ArrayList<Long>();
        // The list length is a clamped to 0..64, and back mirrors i from the end.
        int limit = Math.min(64, Math.max(0, a));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;

            int round = 3;
            do {
                h ^= (w + back) * 133;
                k ^= Integer.rotateRight(h, w & 0x1f);
            } while (--round > 0);

            int m = w + ((h | k) ^ h & 0x139);
            int shift = k & 0x1f;
            int z = 3 & Integer.rotateLeft(k, shift);
            if (z == 0) {
                Integer.rotateLeft(m, shift);
            } else if (z == 1) {
                m ^= k ^ k;
            } else if (z == 2) {
                h += m + m;
            } else {
                m ^= Integer.bitCount(m) ^ m;
            }
            w = m + (m ^ m);
            int t = w + h ^ ((w | h) ^ w & 0x6b);
            k = t ^ t - back;

            res.add((long) (Integer.rotateLeft(k, 14) + h ^ w) << 32 ^ k & 0xffffffffL);
        }
        return res;
    }

    public Map<String, Integer> countHashed(String[] words) {
        int g = seed;
        Integer.reverseBytes(g);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int h = 338767567;
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = (word == null) ? 0 : word.hashCode();
            g = g ^ h ^ (Integer.lowestOneBit(h) ^ h);
            int m = (h + hash) * 473;
            for (int j = 2; j >= 0; j--) {
                Integer.rotateLeft(g, hash & 0x1f);
                m = Integer.bitCount(j) ^ h;
            }
            h = (h ^ seed) + (g ^ g);
            // Same key shape as countStrings: trimmed word, or "" for null, plus one or two hex
            // digits for a value in 0..31.
            String s = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - (m + m * g) ^ g) & 0x1f);
            Integer cv = out.get(s);
            int nv = (cv == null) ? 1 : (cv + 1);
            out.put(s, nv);
        }
        return out;
    }

    /**
     * Depends only on a and seed; the loop runs a fixed four rounds.
     */
    public int mixSeedValue(int a) {
        int w = seed ^ a;
        int bits = Integer.bitCount(w);
        int k = 338767145;
        int h = bits ^ 0x14312d29;

        int m = w * h + bits;
        for (int i = 0; i < 4; i++) {
            m += h - k - (m + m) * 817;
            k -= seed * k;
        }

        int p = m + h;
        int q = (p >> (a & 0x1f)) - (h + a) * 607;
        return Integer.rotateLeft(Integer.rotateRight(p, q & 0x1f) - (m + q) ^ p, 27) - q ^ m;
    }

    public int mixWithHelper(int a) {
        // The result also depends on Scrambler.scatterInt, so it follows any change there as well
        // as seed.
        int w = new Scrambler().scatterInt(a) ^ seed;
        int h = Integer.reverseBytes(w) ^ 0x14312c86;
        int t = 0x14312c86 ^ ((w | h) ^ w & 0x14a) ^ h - w;

        int round = 4;
        do {
            if ((h ^ h) > w) {
                t += ((h | h) ^ h & 0x19a) - (h >>> (seed & 0x1f));
            } else {
                w ^= w - t ^ t + w;
            }
        } while (--round > 0);

        int p = t + (Integer.reverseBytes(seed) ^ t);
        int q = p ^ (seed ^ w ^ Integer.rotateLeft(w, p & 0x1f));
        int r = h ^ Integer.rotateLeft(w, q & 0x1f);
        return w ^ Integer.rotateLeft(q, 15) - r;
    }
}
