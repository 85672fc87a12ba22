/*
 * Provides a family of deterministic mixing routines that turn single ints, int and long arrays,
 * byte arrays, int matrices and strings into hashes, derived arrays, printable strings, chunk
 * lists, histograms, bucket maps or match indexes. Each method starts its local state from the
 * public seed field plus fixed constants, folds the elements through arithmetic, shifts and
 * rotations one at a time, and emits either one output per element or a single final value. Apart
 * from reading seed, the methods share no state and write no fields, so calls can come in any
 * order. Only digest calls other code, through a fresh SeededHashMixer.
 */
package app.hash76;

import app.hash107.SeededHashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer, byte and string mixing routines. Every input is capped
 * (32 array elements, 16x16 matrix cells, 64 characters) before mixing.
 */
public final class Mixer {
    public final long salt;
    /**
     * Read by every method as part of its starting state. It is public and mutable, so a caller
     * can reassign it between calls, and every later result changes with it.
     */
    public int seed;

    /**
     * Uses fixed seed and salt values, so every freshly built instance gives identical results
     * until seed is reassigned.
     */
    public Mixer() {
        this.seed = 935670;
        this.salt = 668637790L;
    }

    /**
     * Mixes each of the first 32 values into a derived int. Each round updates h, k and t from the
     * previous round, so an element's output depends on all earlier elements. It then returns
     * those derived values sorted, not the inputs. A null or empty array yields an empty result.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int t = seed;
        int h = 668638388, k = Integer.bitCount(t) ^ 0x27da9cb4;
        int L = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int a = v[i];
            if ((Integer.bitCount(h) ^ t) < 24) {
                h *= t;
                k -= Integer.rotateRight(t, a & 31);
            } else {
                t += (h | t) ^ h & 0x18d;
            }
            int u = k + k;
            h = (h ^ (h * a ^ u)) - (Integer.bitCount(t) ^ k);
            int cand = t ^ (Integer.reverseBytes(t) ^ h) + (h + a) * 695;
            // The shift by k & 31 and the mask & 3 select two bits of cand, giving 0 to 3, and
            // values 2 and 3 both take the default branch. For example, cand 12 (binary 1100) with
            // k & 31 equal to 2 selects 3.
            switch (cand >>> (k & 31) & 3) {
                case 0: {
                    int m = k + cand;
                    k -= m * 905 ^ m * 787;
                    break;
                }
                case 1:
                    k -= u * 169;
                    break;
                default:
                    cand = (cand + cand) * 925;
                    break;
            }
            k -= cand * a + (a + k) * 853;
            t = cand + ((seed | h) ^ h & 0x2a6);
            // Addition binds tighter than XOR, so this stores (rotateLeft(h, 10) + k) ^ t.
            out[i] = Integer.rotateLeft(h, 10) + k ^ t;
        }
        // Insertion sort over the derived values. The strict comparison stops at equal elements,
        // so ties keep their mixing order, and descending only flips the comparison.
        for (int i = 1; i < L; i++) {
            int x = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Derives p, z and r from a, b and seed. It then takes the greatest common divisor of two
     * positive longs built from a, b and the low bytes of p and z, and XORs that divisor with a
     * final mix.
     */
    public long euclidMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = 668638112, r = Integer.reverse(t) ^ 0x27da9ba0;
        for (int i = 3; i > 0; i--) {
            t ^= (Integer.bitCount(a) ^ t) + (r >>> (a & 31));
            u = seed ^ t;
        }
        int p = t ^ (u * a ^ Integer.rotateLeft(u, seed & 31));
        int q = (u & 0x328 ^ (u | a) ^ r >> (p & 31)) - r + p * p;
        int w = q - seed;
        int z = Integer.rotateRight(p, q & 31) ^ w ^ (seed + r) * 121;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 fits in a
        // long). Adding a low byte plus 1 makes both operands at least 1, so the divisor found is
        // at least 1.
        long x = Math.abs((long) a) + (p & 0xff) + 1L, y = Math.abs((long) b) + (z & 0xff) + 1L, tmp;
        // Euclid's algorithm
        while (y != 0) {
            // Example: x 12 and y 18 step to (18, 12), then (12, 6), then (6, 0), leaving x = 6.
            tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix flips all upper
        // 32 bits of the divisor.
        return x ^ (p ^ Integer.rotateLeft(z, 28) ^ r);
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag taken from
     * the running mix, so equal tokens at different positions may fall under different keys.
     * LinkedHashMap keeps the keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] t) {
        int v = seed, a = 668638256, b = Integer.reverse(v) ^ 0x27da9c30;
        int L = t == null ? 0 : Math.min(t.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            // A null token contributes 0 as its hash and an empty key prefix instead of throwing.
            int typ = t[i] == null ? 0 : t[i].hashCode();
            int c = b - (((a | b) ^ a & 0x224) + ((v | a) ^ v & 0x346));
            int d = v - (a + c - (a ^ a));
            int e = a + (Integer.rotateLeft(d, seed & 31) - (a - typ));
            if (((seed | c) ^ c & 0x38c) >= c) {
                c += Integer.rotateRight(e, c & 31) ^ d - typ;
                a = e + (((typ | c) ^ c & 0x11a) + ((d | c) ^ d & 0x264));
            } else {
                a = e ^ Integer.rotateLeft(c, typ & 31);
            }
            v = d + ((c >> (c & 31)) + (c ^ Integer.lowestOneBit(c)));
            b = seed + a;
            // The tag is the mix masked to 0 through 31 and written in lowercase hex, one or two
            // digits. For example, 26 gives "1a", so token " ab " becomes key "ab1a".
            String key = (t[i] == null ? "" : t[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 29) ^ v ^ b) & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1, and each
            // repeat adds one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over ten buckets, with each character adding a weight of 1 to 4
     * chosen from b. The bucket total therefore lies between the character count and four times
     * it.
     */
    public int[] histogram10(String s) {
        int k = seed, a = 668638017, b = Integer.reverse(k) ^ 0x27da9b41;
        // A null string is treated as empty, which yields ten zero buckets.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sh = c & 31;
            b ^= (b << sh) + (a - c);
            int d = k - (a * k ^ ((k | k) ^ k & 0x373));
            int e = Integer.lowestOneBit(d) ^ b;
            int f = d ^ (Integer.rotateRight(d, sh) ^ e);
            if ((Integer.bitCount(b) ^ f) != c) {
                b ^= b + a ^ a << (b & 31);
                f += seed ^ b;
            } else {
                a -= (a + a) * 323;
            }
            k = f ^ (c ^ b);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0 to 9. For
            // example, a mix of -7 becomes 2147483641, which lands in bucket 1.
            h[((Integer.rotateLeft(a, 31) ^ k ^ b) & Integer.MAX_VALUE) % 10] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Emits one printable character per input position, up to 64, from k, a and b, which carry
     * across positions.
     */
    public String scrambleText(String s) {
        int k = seed, a = 668638121, b = Integer.reverseBytes(k) ^ 0x27da9ba9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int r = 1; r >= 0; r--) {
                if (((k | r) ^ k & 0x11e) != k) {
                    k -= Integer.rotateLeft(b, a & 31) - k * k;
                } else {
                    b -= Integer.rotateRight(b, a & 31);
                }
            }
            int m = a - ((seed | a) ^ a & 0x1f4);
            for (int r = 4; r > 0; r--) {
                k += m * r > b ? Integer.lowestOneBit(b) ^ k : (m >> (r & 31)) + Integer.rotateRight(k, k & 31);
            }
            b = (k << (b & 31)) + (Integer.highestOneBit(k) ^ m);
            a = m - (b + m + (b ^ b));
            // Addition binds before XOR. Masking to 0 through 63 and adding 32 keeps each output
            // between space (32) and underscore (95). A mix whose low six bits are 6, such as 70,
            // gives 38, the character '&'.
            sb.append((char) (((Integer.rotateLeft(a, 25) + b ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same bucketing as histogram10 but over twelve buckets, with s, a and b updated from
     * each character's bit count and value.
     */
    public int[] histogram12(String t) {
        int s = seed, a = 668638430, b = Integer.reverseBytes(s) ^ 0x27da9cde;
        if (t == null) t = "";
        int L = Math.min(t.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < L; i++) {
            char ch = t.charAt(i);
            int n = b ^ (Integer.bitCount(ch) ^ a) - (Integer.reverseBytes(b) ^ b);
            // Runs twice per character, and each pass XORs s with one of two branch values that
            // depend on the current s.
            for (int j = 0; j < 2; j++) s ^= s * s != j ? a - n : s ^ s ^ (s + a) * 33;
            s += a * s;
            b = n ^ Integer.rotateLeft(a, ch & 31);
            a = ((a | s) ^ s & 0x6d) - ((s | s) ^ s & 0x198);
            // Clearing the sign bit keeps the index in 0 to 11, and the added weight (b & 3) + 1
            // is 1 to 4.
            h[((Integer.rotateLeft(a, 11) - b ^ s) & Integer.MAX_VALUE) % 12] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Walks the first 64 characters backwards and closes a chunk whenever bits 1 and 2 of y are
     * both zero. Joining the returned chunks therefore always gives that prefix reversed, so "abc"
     * always rejoins to "cba". Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int x = seed, a = 668638753, b = Integer.reverseBytes(x) ^ 0x27da9e21;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads from the end of the capped prefix, not from the end of the
            // whole string. For a 70-character input, reading starts at index 63.
            char c = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) b ^= (b >>> (seed & 31)) - (a >>> (x & 31));
            x -= x - a ^ a * x;
            b = b - (x >>> (a & 31)) - (a ^ x);
            Integer.rotateLeft(b, b & 31);
            for (int r = 0; r < 3; r++) a = seed ^ b;
            sb.append(c);
            int y = Integer.rotateLeft(a, 7) ^ x ^ b;
            if ((y & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk. No chunk is ever empty, because a cut
        // only happens right after an append.
        if (sb.length() > 0) out.add(sb.toString());
        // Copies the list into an array of exact size, which is empty when no characters were
        // read.
        String[] r = new String[out.size()];
        for (int i = 0; i < r.length; i++) r[i] = out.get(i);
        return r;
    }

    /**
     * Maps the first 32 bytes to new bytes keyed by k and seed, with x and y carried from byte to
     * byte.
     */
    public byte[] transformBytes(byte[] in, int k) {
        int t = k ^ seed, x = 668638031, y = Integer.bitCount(t) ^ 0x27da9b4f;
        int L = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            // Java bytes are signed, so an input byte 0xFF enters as -1.
            int v = in[i];
            int p = x - y * x;
            int q = y - (seed + p);
            for (int r = 0; r < 3; r++) p = t - t;
            y = q ^ t * q;
            x = p * t + (t - v);
            // Addition binds before XOR, and the cast keeps only the low 8 bits. For example, a
            // mix of 0x1234 becomes byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(x, 26) + y ^ t);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a 64-bit hash, visiting rows top to bottom and
     * each row's cells right to left. Null rows are skipped without touching the state, and rows
     * may differ in length.
     */
    public long hashMatrix(int[][] g) {
        int t = seed, x = 668638664, y = Integer.reverse(t) ^ 0x27da9dc8;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the end of the capped row. For a row of 20 values, cols is 16, so the
                // cells visited are indices 15 down to 0 and indices 16 to 19 are ignored.
                int v = g[i][cols - 1 - j];
                for (int r = 4; r > 0; r--) {
                    t ^= Integer.bitCount(v);
                    y = Integer.reverse(x) ^ x;
                }
                int sh = v & 31;
                int u = x + Integer.rotateRight(y, sh);
                for (int r = 0; r < 3; r++) {
                    if (t * seed < 12) u += Integer.rotateLeft(t, sh) + (t >>> sh);
                    else u -= u << (seed & 31);
                }
                t = ((y | u) ^ y & 0x182) + ((seed | u) ^ u & 0x12e);
                x = u ^ t << (t & 31);
            }
        }
        // Packs a mixed int into the upper 32 bits and x into the lower 32. Masking with
        // 0xffffffffL stops a negative x from sign-extending over the upper half; for example,
        // upper 1 and x of -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 18) + y ^ t) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Walks the first 32 values from last to first, assigns each to bucket 0, 1 or 2 from the
     * running mix, and stores v ^ z rather than the value itself. The TreeMap lists buckets in
     * ascending key order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] a) {
        int x = seed, y = 668638112, z = Integer.bitCount(x) ^ 0x27da9ba0;
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < L; i++) {
            int v = a[L - 1 - i];
            int sh = v & 31;
            for (int k = 0; k < 4; k++) x += z;
            int n = x ^ z;
            if (n - y > 12) {
                y = n + v;
                z -= (n + n) * 209 - (z + v);
            } else n += y >>> sh;
            x = n - (n + n + (n + y) * 297);
            y ^= Integer.rotateLeft(z, seed & 31) ^ seed + z;
            // Clearing the sign bit before the remainder keeps buckets non-negative, since Java's
            // % would give -1 or -2 for negative numbers.
            int bucket = (Integer.rotateLeft(y, 24) - z ^ x) & 0x7fffffff;
            bucket %= 3;
            // computeIfAbsent creates each bucket's list on first use. Within a list, values
            // appear in processing order, which is reverse array order.
            m.computeIfAbsent(bucket, q -> new ArrayList<>()).add(v ^ z);
        }
        return m;
    }

    /**
     * Runs one mixing round per position of the first 64 characters, with k folded into the
     * starting state, and returns a single int.
     */
    public int hashText(String s, int k) {
        int x = k ^ seed, y = 668638322, z = Integer.reverse(x) ^ 0x27da9c72;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            s.charAt(i);
            // The two low bits of y - x choose which of x, z or y changes this round.
            switch ((y - x) & 3) {
                case 0:
                    x = (y + z) * 871 ^ z >>> (z & 31);
                    break;
                case 1:
                    z -= Integer.lowestOneBit(z) ^ z;
                    break;
                case 2:
                    y = x * x - y * x;
                    break;
                case 3:
                    x += y + x;
                    break;
                default:
                    y += z;
            }
            for (int j = 0; j < 3; j++) {
                x = x - seed * y ^ y - y;
            }
            int w = x - z * y;
            x = w - ((z | w) ^ z & 0x312);
            int p = z ^ ((x + z) * 305 ^ y << (y & 31));
            z = p * seed - (p ^ seed);
        }
        // The result XORs y rotated left by 17 with x and z, so all three state words reach the
        // result.
        return Integer.rotateLeft(y, 17) ^ x ^ z;
    }

    /**
     * Derives a value r from each of the first 32 elements and the running state. It returns the
     * last index whose r equals target, or -1 when none does or the array is null or empty. The
     * comparison uses the derived r, not the element itself.
     */
    public int indexOfMatch(int[] a, int target) {
        int k = seed ^ target, x = 668638690, y = Integer.reverseBytes(k) ^ 0x27da9de2, z = -1;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int u = a[i];
            y -= x << (seed & 31);
            int w;
            if (k * seed != 21) {
                y = (y + k) * 559 ^ y - seed;
                w = (u + x) * 859;
            } else {
                w = k + y - (k ^ x);
            }
            k = (w >> ((w ^ w ^ x - w) & 31)) + (w - y) ^ w;
            Integer.rotateRight(k, seed & 31);
            for (int j = 0; j < 4; j++)
                y += (seed | k) ^ k & 0x2a6 ^ Integer.rotateRight(y, k & 31);
            x = y >> (seed & 31);
            int r = Integer.rotateLeft(x, 10) + y ^ k;
            // A later match overwrites z, so the last matching index wins.
            if (r == target) z = i;
        }
        return z;
    }

    /**
     * Encodes the first 64 characters in reverse order, emitting one printable character per input
     * character.
     */
    public String encodeReverse(String s) {
        int x = 668638641, y = Integer.bitCount(seed) ^ 0x27da9db1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // x and y carry from one character to the next, so each output depends on every
            // character already read from the end.
            int p = x + (y ^ seed);
            int q = c + p;
            int w = q ^ (p >> (q & 31) ^ (y ^ q));
            int d = w - (Integer.rotateRight(w, seed & 31) + (w + p));
            x = p - ((p | seed) ^ p & 0x236);
            if ((seed ^ x) != x) {
                y ^= (d >>> (y & 31)) + (x >> (d & 31));
                x = y ^ y;
            } else {
                y -= Integer.rotateRight(y, d & 31) - Integer.rotateRight(x, x & 31);
            }
            for (int j = 0; j < 4; j++) y = d - y ^ ((seed | d) ^ d & 0x19f);
            // The low six bits plus 32 give a character from space to underscore.
            sb.append((char) (((d ^ Integer.rotateLeft(x, 19) ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, m)) longs from seed and m. A negative m gives an empty list, and m
     * of 100 gives 64 entries.
     */
    public List<Long> sequence(int m) {
        int a = seed ^ m, x = 668638589, y = Integer.reverse(a) ^ 0x27da9d7d;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, m));
        for (int i = 0; i < L; i++) {
            // v counts down from L - 1 to 0 and feeds into w.
            int v = L - 1 - i;
            int k = Integer.reverse(a + (x ^ a)) ^ x;
            int w = y - ((x + v) * 259 + (k - seed));
            a = (x >> (k & 31)) - (k ^ x);
            // The two low bits of seed * a choose the case, and values 2 and 3 share the default
            // branch.
            switch (seed * a & 3) {
                case 0:
                    a -= w;
                    break;
                case 1:
                    x = a * a - (v + w) * 747 ^ x;
                    break;
                default:
                    a = (Integer.bitCount(w) ^ w) - (v + a) * 519 ^ a;
                    break;
            }
            y = w - (a >>> (w & 31));
            // Each entry packs a mix into the upper half and x, taken as unsigned, into the lower
            // half.
            out.add((long) (Integer.rotateLeft(x, 14) ^ a ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the capped prefix backwards and emits one printable character per input character,
     * with c steering how x changes.
     */
    public String scramble(String s) {
        int x = seed, y = Integer.reverseBytes(x) ^ 0x27da9ce4, z = 668638436;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int u = y - (seed + x) * 275;
            z ^= u + z;
            for (int r = 2; r > 0; --r) {
                // u >>> (u & 31) uses u's own low five bits as the shift amount.
                if (u >>> (u & 31) != 21) x += u * u - (x ^ c);
                else z += u + r - (Integer.reverse(seed) ^ z);
            }
            Integer.bitCount(c);
            for (int r = 0; r < 3; ++r) x -= Integer.reverseBytes(z) ^ z;
            y = u ^ Integer.rotateLeft(z, seed & 31);
            x ^= y * z - (y ^ y);
            sb.append((char) (((Integer.rotateLeft(z, 7) + y ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each of the first 32 values into a derived int and returns those derived values in
     * insertion-sorted order. The input array is only read.
     */
    public int[] sortCopy(int[] v, boolean descending) {
        int x = 668638123, y = Integer.reverseBytes(seed) ^ 0x27da9bab;
        int L = (v == null ? 0 : Math.min(v.length, 32));
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int u = v[i];
            int p = (x | y) ^ x & 0x10c;
            // q equals p times (u + 1), so an input of -1 makes q zero.
            int q = p + p * u;
            x -= (x ^ y) - (q + y);
            int w = q ^ ((x + y) * 477 ^ x - q);
            for (int k = 4; k > 0; --k) {
                w -= (x + w) * 387;
                x = (y + y) * 159;
            }
            Integer.bitCount(u);
            Integer.rotateLeft(w, w & 31);
            Integer.rotateRight(w, seed & 31);
            for (int k = 0; k < 4; k++)
                y += seed ^ x;
            out[i] = Integer.rotateLeft(x, 25) + y ^ w;
        }
        // Uses the same insertion sort as sortInts, where descending flips the strict comparison
        // and ties keep their order.
        for (int i = 1; i < L; i++) {
            int t = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first into four buckets and stores v ^ y.
     * LinkedHashMap lists buckets in the order each was first used, not in key order.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] a) {
        int x = seed, y = Integer.reverseBytes(x) ^ 0x27da9c71, z = 668638321;
        int L = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            int v = a[L - 1 - i];
            switch ((x - x) & 3) {
                case 0:
                    x -= y * x + (z ^ y);
                    break;
                case 1:
                    y += ((z | z) ^ z & 0xe3) + Integer.rotateLeft(z, v & 31);
                    break;
                case 2:
                    y ^= ((seed | z) ^ z & 0x376) - (z + v) * 305;
                    break;
                case 3:
                    z = (y | v) ^ y & 0x2b0;
                    break;
                default:
                    z >>= y & 31;
                    break;
            }
            y -= (y | x) ^ y & 0x1a5 ^ seed + y;
            for (int j = 0; j < 2; ++j) {
                y -= x >>> (x & 31);
                x += y - seed + (seed ^ z);
            }
            int w = Integer.bitCount(y) ^ y;
            z = (z ^ seed) + w;
            x += Integer.rotateLeft(x, z & 31);
            // Clearing the sign bit makes bucket %= 4 give 0 to 3.
            int bucket = (Integer.rotateLeft(z, 25) - y ^ x) & Integer.MAX_VALUE;
            bucket %= 4;
            out.computeIfAbsent(bucket, q -> new ArrayList<>()).add(v ^ y);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a 64-bit value, reading each row right to left
     * and skipping null rows. a, b and v carry across all rows.
     */
    public long hashRows(int[][] g) {
        int v = seed, a = 668638220, b = Integer.reverse(v) ^ 0x27da9c0c;
        int R = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = g[r];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                int x = g[r][C - 1 - c];
                v = v * b ^ (Integer.reverse(a) ^ b);
                a += a - v;
                Integer.highestOneBit(b);
                for (int k = 0; k < 4; k++) {
                    b ^= ((a | v) ^ a & 0x3e2) - ((v | v) ^ v & 0x44);
                }
            }
        }
        // The upper half is a mix of a, v and b, and the lower half is a taken as unsigned.
        return (long) (Integer.rotateLeft(a, 14) ^ v ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Uses the same traversal as hashRows: rows in order, null rows skipped, and at most 16 cells
     * per row read from the right.
     */
    public long hashGrid(int[][] m) {
        int s = seed, k = 668637877, p = Integer.reverseBytes(s) ^ 0x27da9ab5;
        int R = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < R; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int C = Math.min(r.length, 16);
            for (int j = 0; j < C; j++) {
                int v = m[i][C - 1 - j];
                int t = k - (k - p);
                for (int q = 3; q > 0; --q) {
                    // With q of 3, 2 or 1, t + q < t holds only when the addition overflows past
                    // Integer.MAX_VALUE; otherwise p grows by (p + q) * 77.
                    if (t + q < t) t += s - s;
                    else p += (p + q) * 77;
                }
                int z = t + (Integer.rotateRight(s, s & 31) ^ s + p);
                int w = z - (z - s - ((seed | p) ^ p & 0x117));
                k = w + ((Integer.bitCount(s) ^ s) - (w << (w & 31)));
            }
        }
        // Packs the mix of k, s and p above k, with k taken as unsigned in the low half.
        return (long) (Integer.rotateLeft(k, 19) ^ s ^ p) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line steps plus one branch chosen by comparing u * u
     * with q. All products wrap on overflow, as int arithmetic does.
     */
    public int mixInt(int a) {
        int t = seed ^ a;
        int k = 0x27da9afd ^ Integer.bitCount(t);
        // Addition binds before XOR, so u is t ^ (k + k).
        int u = t ^ k + k;
        int p = Integer.rotateLeft(u, k & 31) - ((u | a) ^ u & 0x3e2);
        int q = p ^ k * seed;
        int w = k - ((u | seed) ^ u & 0x23a) - (q ^ seed);
        if (u * u <= q) {
            w -= u - w;
            q = (q + w) * 565 ^ u - w;
        } else u ^= u - a;
        int r = w + ((q + q) * 153 + seed * u);
        // Returns (rotateLeft(q, 11) + 2r) ^ u, since addition binds before XOR.
        return Integer.rotateLeft(q, 11) + (r + r) ^ u;
    }

    /**
     * Mixes x with seed, where s is y's low five bits and serves both as the shift for u and as
     * the rotation of z.
     */
    public int mixValue(int x) {
        int r = x ^ seed, y = 0x27da9d7a ^ Integer.reverseBytes(r), z = y - r,
                s = y & 31, u = (z >>> s) + 1337277172;
        if ((Integer.reverse(y) ^ u) == 0) u -= Integer.rotateRight(z, s) - (z - seed);
        else y -= u * 809 - z * u;
        return z ^ Integer.rotateLeft((y + u) * 61 + ((seed | z) ^ z & 0x137) ^ u, 20) ^ y;
    }

    /**
     * Builds one 64-bit word per element from t, h and r, and returns the running XOR of those
     * words. out[0] is word 0 itself, and out[i] ^ out[i - 1] recovers word i.
     */
    public long[] prefixHashes(int[] a) {
        int t = seed;
        Integer.bitCount(t);
        int L = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[L];
        int h = 668638459;
        long acc = 0;
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int r = Integer.reverseBytes(seed) ^ h ^ (Integer.reverse(h) ^ t);
            t -= ((r | v) ^ r & 0xc) - r * t;
            // h is shifted left by its own low five bits before the two low bits pick a case, and
            // cases 2 and 3 share the default.
            switch (h << (h & 31) & 3) {
                case 0:
                    t ^= v * r - (r + r);
                    break;
                case 1:
                    Integer.reverseBytes(seed);
                    break;
                default:
                    t += r + t ^ r * t;
                    break;
            }
            h = Integer.lowestOneBit(t) ^ r;
            // The upper half mixes h, t and r, and the lower half is h taken as unsigned.
            acc ^= (long) (Integer.rotateLeft(h, 26) ^ t ^ r) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose derived r equals t, or -1. The parameter t is both the target
     * and, through seed ^ t, the starting k.
     */
    public int findIndex(int[] a, int t) {
        int k = seed ^ t, x = 668638494, y = Integer.bitCount(k) ^ 0x27da9d1e, z = -1;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int v = a[i];
            for (int j = 0; j < 2; ++j) {
                if ((Integer.highestOneBit(x) ^ k) == x) k ^= Integer.rotateLeft(k, y & 31);
                else x ^= Integer.reverse(x) ^ x;
            }
            x += Integer.rotateRight(x, v & 31);
            k += (k | k) ^ k & 0x309 ^ y * k;
            int w = x * y - (y + v);
            // Four left rotations by w & 31 equal one rotation by 4 * (w & 31) mod 32.
            for (int j = 0; j < 4; j++)
                k = Integer.rotateLeft(k, w & 31);
            y = (x >>> (k & 31)) + (x ^ x);
            int r = Integer.rotateLeft(x, 29) + y ^ k;
            if (r == t) z = i;
        }
        return z;
    }

    /**
     * First passes x through a new SeededHashMixer's scrambleInt, then mixes the result with seed
     * and fixed constants, ending in a two-round loop.
     */
    public int digest(int x) {
        int s = new SeededHashMixer().scrambleInt(x);
        int y = seed ^ s, k = Integer.reverse(y) ^ 0x27da9af3;
        int z = y - (y - s ^ (Integer.reverseBytes(668637939) ^ 0x27da9af3));
        int u = (z ^ Integer.rotateLeft(z, z & 31))
                + ((Integer.reverse(668637939) ^ k) - Integer.rotateLeft(668637939, s & 31));
        k = k ^ 668637939 - s - (s ^ k);

        for (int i = 0; i < 2; i++) {
            if (((0x27da9af3 | seed) ^ 0x272) == 26) u ^= (668637939 + k) * 951;
            else u += (0x27da9af3 ^ u) + (668637939 - seed);
        }
        // Subtraction binds before XOR, so this returns u ^ (rotateLeft(constant, 28) - k).
        return u ^ Integer.rotateLeft(668637939, 28) - k;
    }

    /**
     * Maps the first 32 bytes to new bytes keyed by k and seed. t and y carry across bytes, so
     * each output depends on every earlier input byte.
     */
    public byte[] encryptBytes(byte[] in, int k) {
        int t = k ^ seed, x = Integer.reverse(t) ^ 0x27da9b9b, y = 668638107;
        int L = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            int v = in[i];
            y ^= seed * t;
            int R = v + y;
            t = t ^ (x + t ^ ((y | v) ^ y & 0x332)) ^ (R * 185 ^ R * 817);
            // Three rounds with j = 2, 1, 0 either add x - t to y or subtract x * j. With j = 0,
            // the subtraction leaves y unchanged.
            for (int j = 2; j >= 0; --j) {
                if ((x + j) * 57 > t) y += x - t;
                else y -= x * j;
            }
            // Keeps the low 8 bits of (rotateLeft(y, 30) + x) ^ t.
            out[i] = (byte) (Integer.rotateLeft(y, 30) + x ^ t);
        }
        return out;
    }

    /**
     * Builds w from a, b and seed, then takes the greatest common divisor of |a| + the low byte of
     * t + 1 and |b| + 4. It XORs that divisor with a mix of t and w.
     */
    public long combineLong(int a, int b) {
        int t = a ^ b ^ seed, z = Integer.reverse(t) ^ 0x27da9e03;
        for (int i = 2; i > 0; --i) {
            if (z - t < i) z += t + seed + (668638723 - seed);
            else z = 668638723 - t;
        }
        int y = z + (0x68a3b409 ^ (t ^ z));
        int u;
        if (y - a > y) {
            int d = y - (t << 3);
            u = d + (d * t + (t ^ t));
        } else {
            u = y - Integer.rotateLeft(y, 3);
        }
        int w = (u ^ -1110528726 - ((u | u) ^ u & 0x2eb)) + (t << (seed & 31));
        // Both operands are at least 1, and widening before Math.abs handles Integer.MIN_VALUE.
        // For a = 6 and b = 2 with t & 0xff equal to 5, the divisor is gcd(12, 6) = 6.
        long x1 = Math.abs((long) a) + (t & 0xff) + 1L, y1 = Math.abs((long) b) + 3 + 1L, tmp;
        // Euclid's algorithm
        while (y1 != 0) {
            tmp = x1 % y1;
            x1 = y1;
            y1 = tmp;
        }
        // The int mix is sign-extended before the XOR with the long divisor.
        return x1 ^ (t ^ Integer.rotateLeft(668638723, 25) ^ w);
    }

    /**
     * Derives one int per element and returns the derived values in ascending or descending
     * insertion-sorted order.
     */
    public int[] sortArray(int[] a, boolean descending) {
        int v = seed, x = 668638549, y = Integer.reverseBytes(v) ^ 0x27da9d55;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] b = new int[L];
        for (int i = 0; i < L; i++) {
            int t = a[i];
            int u = y + ((x | y) ^ x & 0x2b3 ^ (seed ^ y));
            int w = u ^ Integer.rotateLeft(v, v & 31) + (u ^ x);
            for (int j = 1; j >= 0; --j) {
                if ((v ^ j) == j) x -= Integer.reverseBytes(v) ^ x ^ (x ^ x);
                else x = Integer.rotateLeft(w, x & 31);
            }
            y = x << (w & 31);
            for (int j = 0; j < 4; j++) {
                x += (x | x) ^ x & 0x392;
                y -= (y + x) * 541;
            }
            // Because & binds before ^, the element t enters as (t | y) ^ (y & 0x83).
            x += (t | y) ^ y & 0x83;
            b[i] = Integer.rotateLeft(x, 26) ^ v ^ y;
        }
        // Stable insertion sort, where the strict comparison leaves equal values in mixing order.
        for (int i = 1; i < L; i++) {
            int t = b[i], j = i - 1;
            while (j >= 0 && (descending ? b[j] < t : b[j] > t)) {
                b[j + 1] = b[j];
                j--;
            }
            b[j + 1] = t;
        }
        return b;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that end wherever bit 1 of z
     * is zero. Joining the pieces gives back that prefix.
     */
    public String[] splitWords(String s) {
        int a = seed, x = Integer.bitCount(a) ^ 0x27da9ad9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Only the lowest set bit of each character feeds the mix: for 'a' (97) that is 1, and
            // for 'd' (100) it is 4.
            int p = a - ((Integer.lowestOneBit(c) ^ 0x27da9ad9) - Integer.rotateRight(x, a & 31));
            int q = Integer.reverse(668637913) ^ p;
            switch (Integer.rotateLeft(p, 25) & 3) {
                case 0:
                    x = p * p;
                    break;
                case 1:
                    x = q + (0xe642dcfa ^ (q ^ q));
                    break;
                default:
                    x = p - q;
                    break;
            }
            a = p ^ ((0x27da9ad9 | p) ^ 0x49);
            sb.append(c);
            int z = Integer.rotateLeft(668637913, 13) - x ^ a;
            if ((z & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters as a last piece, and the array copy is empty for empty
        // input.
        if (sb.length() > 0) out.add(sb.toString());
        String[] r = new String[out.size()];
        for (int i = 0; i < r.length; i++) r[i] = out.get(i);
        return r;
    }

    /**
     * Returns the last index whose derived idx, XORed with k, equals target, or -1 if none does. k
     * and x start from seed ^ target and change every round.
     */
    public int searchIndex(int[] a, int target) {
        int k = seed ^ target, x = Integer.bitCount(k) ^ 0x27da9d46, y = 668638534, z = -1;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int p = x ^ (y - x ^ Integer.rotateRight(k, k & 31));
            int q = p + (p ^ y);
            x = q - ((y ^ k) - q * y);
            int u;
            // Two bits of x, selected by shifting with y & 31, choose how u is formed. Cases 0 to
            // 2 involve k, and only cases 0 and 1 use v.
            switch (x >>> (y & 31) & 3) {
                case 0:
                    u = y ^ k * v;
                    break;
                case 1:
                    u = y ^ (k << (seed & 31) ^ (k ^ v));
                    break;
                case 2:
                    u = y - (k + y);
                    break;
                default:
                    u = y ^ (y + y) * 359;
            }
            // Runs two rounds, each either growing u when u - x <= x or adjusting x by way of k
            // and seed.
            for (int j = 2; j > 0; --j)
                if (u - x <= x) u += (u + u) * 707;
                else x -= (x ^ k) - (seed + k);

            int w = u + (k ^ k);
            y = w - (v + x - (w - w));
            int idx = Integer.rotateLeft(y, 5) + x;
            // A later match overwrites z, so the last matching index is returned.
            if ((idx ^ k) == target) z = i;
        }
        return z;
    }

    /**
     * Mixes x, y and seed in fixed steps with one conditional, and the low five bits of s set the
     * rotations used.
     */
    public int combineInts(int x, int y) {
        int s = x ^ y ^ seed;
        int k = (Integer.reverseBytes(s) ^ 0x27da9b16) - ((668637974 + x) * 191 - (seed + 668637974) * 405);
        int sh = s & 31;
        int u = 668637974 + ((k + k) * 323 ^ Integer.rotateLeft(k, sh));
        u = (Integer.rotateRight(s, k & 31) != k ? u - (s - s) : u + (k ^ s)) - (s - x);
        // Subtraction binds before XOR, so the result is s ^ (rotateLeft(u, 17) - rotateLeft(s,
        // sh)).
        return s ^ Integer.rotateLeft(u, 17) - Integer.rotateLeft(s, sh);
    }

    /**
     * Visits up to 16 rows of up to 16 cells left to right, skipping null rows, and packs the
     * final s, r and t into a long.
     */
    public long hashPairs(int[][] g) {
        int t = seed, s = 668638674, r = Integer.reverse(t) ^ 0x27da9dd2;
        int R = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int x = g[i][j];
                int p = (seed + t) * 79;
                int q = Integer.rotateLeft(t, x & 31) - p * t ^ p;
                Integer.rotateRight(q, seed & 31);
                Integer.rotateLeft(q, t & 31);
                // Updates r twice per cell, so r keeps changing across every visited cell.
                for (int k = 2; k > 0; --k) r += (t + r) * 107;
                s = r + r ^ (Integer.reverse(r) ^ r);
            }
        }
        return (long) (Integer.rotateLeft(s, 24) - r ^ t) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Derives q, w and p from a, b and seed, then takes the greatest common divisor of |a| + the
     * low byte of q + 1 and |b| + the low byte of w + 1. It XORs that divisor with a mix of q, w
     * and p.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed, x = Integer.reverseBytes(t) ^ 0x27da9d9a;
        // Runs four rounds with i from 4 down to 1, and in the else branch t is shifted left by i.
        for (int i = 4; i > 0; --i)
            if (x + 668638618 < t) x -= (0x27da9d9a | x) ^ 0x90 ^ Integer.rotateLeft(t, a & 31);
            else x += (t << (i & 31)) + (seed + t) * 157;
        int y = 0x27da9d9a ^ x >>> (seed & 31);
        int u = t - (t - a);
        for (int i = 0; i < 3; ++i) {
            x = u - a;
            u ^= u ^ y;
        }
        int w = y - ((u + a) * 841 + (y ^ u));
        int p = x + Integer.rotateRight(u, w & 31);
        int q = u - (Integer.rotateRight(w, p & 31) + (w - a));
        long x1 = Math.abs((long) a) + (q & 0xff) + 1L, y1 = Math.abs((long) b) + (w & 0xff) + 1L, tmp;
        // Euclid's algorithm
        while (y1 != 0) {
            tmp = x1 % y1;
            x1 = y1;
            y1 = tmp;
        }
        // Addition binds before XOR, so the int mixed in is q ^ (rotateLeft(w, 13) + p),
        // sign-extended to long.
        return x1 ^ (q ^ Integer.rotateLeft(w, 13) + p);
    }

    /**
     * Builds one 64-bit word per element and returns running XORs of them rather than sums. out[i]
     * is the XOR of words 0 to i, and out[i] ^ out[i - 1] recovers word i.
     */
    public long[] prefixSums(int[] a) {
        int t = seed, x = Integer.bitCount(t) ^ 0x27da9d76, y = 668638582;
        int L = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[L];
        long acc = 0;
        for (int i = 0; i < L; i++) {
            int v = a[i];
            t += (y ^ x) - (Integer.reverse(v) ^ x);
            int p = y + (t * v ^ y >> (y & 31));
            int q = p ^ ((x | p) ^ x & 0xd2);
            for (int k = 0; k < 2; k++) {
                if (t - x <= x) q ^= Integer.highestOneBit(seed) ^ t;
                else t ^= q - t + (Integer.highestOneBit(q) ^ q);
            }
            int w = q + ((t ^ t) + (t + v));
            y = w - ((v + w) * 985 - (t ^ w));
            // Each word packs a mix of y, t and x into the upper half and y, taken as unsigned,
            // into the lower half.
            acc ^= (long) (Integer.rotateLeft(y, 24) ^ t ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that end whenever bit 2 of d
     * is zero. The returned ArrayList is mutable, and joining it gives back the prefix.
     */
    public List<String> tokenize(String s) {
        int k = seed;
        Integer.reverse(k);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int y = 668638712;
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int p = y ^ seed;
            // Folds the character into k. For k = 0 and c = 'A' (65), k becomes 65.
            k ^= k + c;
            int q = p + seed;
            if (((k | k) ^ k & 0x62) != k) q ^= (seed + q) * 305 - q * p;
            else k ^= (q + p) * 617;
            y = p - (k + k) * 911;
            sb.append(c);
            int d = Integer.rotateLeft(y, 19) ^ k ^ q;
            if ((d & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished tail as a last piece, so every piece is non-empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a 64-bit hash built from r, s and t.
     */
    public long hashLongs(long[] a) {
        int t = seed, s = Integer.reverse(t) ^ 0x27da9a91, r = 668637841;
        int L = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            long v = a[L - 1 - i];
            // Reduces each long to 32 bits by XORing its halves. For example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));
            int p = (t + x) * 831 - Integer.rotateRight(r, t & 31);
            switch ((s + s) & 3) {
                case 0:
                    r += r - x;
                    break;
                case 1:
                    p = Integer.rotateRight(p, seed & 31);
                    break;
                default:
                    s ^= r + p + (Integer.bitCount(x) ^ r);
                    break;
            }
            t = seed + p ^ p;
            for (int j = 0; j < 3; j++) {
                s -= s * r - (r ^ x);
                t += r - t;
            }
            r = Integer.reverse(r - ((x | r) ^ r & 0x62)) ^ t;
        }
        // The upper half mixes r, s and t, and the lower half is r taken as unsigned.
        return (long) (Integer.rotateLeft(r, 25) - s ^ t) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a derived int, keeping the length and order of the capped
     * input, with t, x and y carried across elements.
     */
    public int[] transformInts(int[] a) {
        int t = seed, x = 668638558, y = Integer.reverseBytes(t) ^ 0x27da9d5e;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = a[i];
            for (int j = 0; j < 2; j++)
                t -= y * x;
            int u = y ^ y + v;
            // The two low bits of highestOneBit(v) ^ u pick one of four updates. For v of 0,
            // highestOneBit is 0, so the bits come from u alone.
            switch ((Integer.highestOneBit(v) ^ u) & 3) {
                case 0:
                    x ^= Integer.rotateRight(x, t & 31);
                    break;
                case 1:
                    u = u ^ Integer.bitCount(v) ^ (x ^ v);
                    break;
                case 2:
                    x += x - v;
                    break;
                case 3:
                    x += (t >>> (seed & 31)) - (seed + u);
                    break;
                default:
                    t += seed ^ x;
                    break;
            }
            y = (u | x) ^ x & 0x119;
            t ^= x * x;
            out[i] = Integer.rotateLeft(x, 7) ^ t ^ y;
        }
        return out;
    }

    /**
     * Mixes the first 32 values into derived ints, then orders them by selection sort. Each
     * position is swapped with the smallest remaining value, or the largest when descending.
     */
    public int[] selectionSort(int[] a, boolean descending) {
        int s = seed, x = 668638051, y = Integer.reverseBytes(s) ^ 0x27da9b63;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] b = new int[L];
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int p = (x & 0x19c ^ (seed | x)) + (s - v);
            for (int j = 0; j < 3; j++)
                s = s * p - Integer.rotateRight(s, s & 31);
            int q = y * y - (p - v);
            int w = Integer.rotateLeft(q, q & 31) + (q << (v & 31)) ^ q;
            y += s - w;
            x = w - (y + s);
            b[i] = Integer.rotateLeft(x, 7) - y ^ s;
        }
        for (int i = 0; i < L; i++) {
            int best = i;
            // The strict comparison keeps the first of equal candidates. When best stays i, the
            // swap leaves the array unchanged.
            for (int j = i + 1; j < L; j++)
                if (descending ? b[j] > b[best] : b[j] < b[best]) best = j;
            int tmp = b[i];
            b[i] = b[best];
            b[best] = tmp;
        }
        return b;
    }

    /**
     * Reads the first 64 characters backwards and closes a chunk whenever the two low bits of d
     * are zero. Joining the chunks gives that prefix reversed.
     */
    public List<String> chunkText(String s) {
        int k = seed, x = Integer.reverse(k) ^ 0x27da9b35, y = 668638005;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // Reads from the end of the capped prefix, so only the first 64 characters are ever
            // used.
            char c = s.charAt(L - 1 - i);
            int p = k ^ ((y | c) ^ y & 0x358) + (k ^ x);
            for (int j = 0; j < 2; j++) {
                if ((seed ^ x) < p) y += ((x | y) ^ x & 0x118) + ((p | y) ^ p & 0xdc);
                else x = y >>> (x & 31);
            }
            int q = p - ((p + p) * 857 - (x ^ c));
            int w = q ^ ((q | x) ^ q & 0x56) - (Integer.reverse(y) ^ q);
            int u = w + y;
            x += u * 235 - (Integer.bitCount(seed) ^ w);
            k = w + ((w >>> (y & 31)) + u);
            sb.append(c);
            int d = Integer.rotateLeft(y, 18) - x ^ k;
            // Cutting right after the append means no chunk is empty, and leftovers are added
            // after the loop.
            if ((d & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int, carrying r, s and t across elements.
     */
    public int[] scrambleInts(int[] a) {
        int t = seed, s = Integer.bitCount(t) ^ 0x27da9b74, r = 668638068;
        int L = a == null ? 0 : Math.min(a.length, 32);
        int[] b = new int[L];
        for (int i = 0; i < L; i++) {
            int v = a[i];
            for (int j = 3; j > 0; --j) r = r - ((r ^ v) + (s + seed)) ^ s - s;
            s += ((r | r) ^ r & 0x3bc) + (s ^ t);
            int u = r - (t - s);
            // XORing t twice cancels, so t becomes highestOneBit(seed). With the constructor's
            // seed of 935670, that is 524288.
            t ^= Integer.highestOneBit(seed) ^ t;
            r = u ^ (s + u) * 547 - (s >> (seed & 31));
            b[i] = Integer.rotateLeft(r, 17) ^ t ^ s;
        }
        return b;
    }
}
