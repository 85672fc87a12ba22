/*
 * Deterministic scrambling of ints, longs, strings, byte, double and int arrays, int matrices and
 * string maps. Each routine is driven only by its arguments and the public seed field. No method
 * here writes seed, so the same inputs give the same outputs until a caller reassigns it. Inputs
 * are capped: strings at 64 characters, arrays at 32 elements, and matrices at 16 rows of 16
 * values; anything beyond is ignored. The string splitters cut the processed text into consecutive
 * chunks at state-driven boundaries, and the map routines rebuild keys with a hex suffix.
 * deriveCode additionally routes its argument through a freshly built HashMixer66.
 */
package app.hash14;

import app.hash66.HashMixer66;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer {
    public final long salt = 303329763L;
    /**
     * Every method reads this value as its key. Changing it changes every result, and no method
     * here modifies it.
     */
    public int seed = 655894;

    /**
     * Cuts the first 64 characters into consecutive chunks in reading order, so joining the result
     * gives back that prefix. Null or empty text yields an empty array, and characters past index
     * 63 are dropped.
     */
    public String[] splitIntoChunks(String text) {
        int acc = seed;
        int x = 303330568;
        int y = Integer.reverseBytes(acc) ^ 0x12147508;
        // A null text makes count zero, so the loop never calls charAt on null.
        int count = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            int t = acc ^ seed ^ y << (y & 31);
            if (Integer.rotateLeft(y, x & 31) <= 0) {
                x = (t + seed) * 245;
            }
            y = x * seed;
            int u = y - x + (Integer.highestOneBit(c) ^ x);
            if ((y + y) * 77 < 19) {
                acc = Integer.rotateRight(y, y & 31);
                x = (u + u) * 505 ^ y * u;
            } else {
                acc = (u + x) * 343;
            }
            cur.append(c);
            // A chunk closes after the current character when the two low bits of the mixed state
            // are both zero, so no chunk is ever empty.
            if ((((Integer.rotateLeft(x, 16) ^ acc ^ y) & 3) == 0)) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished last chunk so its characters are not lost; it is skipped when the
        // last character already closed a chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }


    /**
     * Folds a, b and seed into h, then runs three conditional rounds and three subtracting rounds
     * on x and y before combining them with seed's bit count.
     */
    public int combineInts(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int x = (bits ^ 0x12147418) - ((Integer.reverse(a) ^ h) - bits);
        int y = h + (Integer.highestOneBit(x) ^ 0x12147418);
        for (int i = 0; i < 3; i++) {
            if ((y ^ 0x12147418) < x) {
                y ^= (y + a) * 901 - 303330328 * a;
            } else {
                x -= Integer.rotateLeft(y, i & 31);
            }
        }
        for (int i = 0; i < 3; i++) {
            x -= (y >> (x & 31)) - y * x;
        }
        return (Integer.bitCount(seed) ^ 0x12147418 ^ y) - ((0x12147418 | x) ^ 0x18)
                ^ Integer.rotateLeft(303330328, 23) + x;
    }
    /**
     * Uses the same chunking scheme as splitIntoChunks, but a boundary falls where bit 2 (value 4)
     * of the mixed state is zero.
     */
    public String[] splitByMask(String text) {
        int acc = seed;
        int x = 303329869;
        int y = Integer.reverseBytes(acc) ^ 0x1214724d;
        int count = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            // The taps are computed once per character. Each inner round assigns y afresh from the
            // unchanged x and acc, so the y left after the loop comes from taps[2].
            int[] taps = {Integer.rotateLeft(x, y & 31), x >> (acc & 31), (seed | acc) ^ acc & 0x124};
            for (int j = 0; j < 3; j++) {
                y = x * x - (acc >> (taps[j] & 31));
            }
            // Feeds the character into the state through nx. The branch below then updates either
            // acc or y depending on whether nx * y equals y.
            int nx = x - (x + c) * 139;
            if (nx * y != y) {
                acc -= (y + c) * 319;
            } else {
                y += (nx | acc) ^ nx & 50;
            }
            acc = acc + (nx ^ nx ^ acc >> (seed & 31)) + nx + (Integer.reverse(c) ^ nx);
            // Subtraction binds tighter than ^, so this is nx ^ 0 and x simply becomes nx.
            x = nx ^ nx - nx;
            cur.append(c);
            if ((((Integer.rotateLeft(x, 21) ^ acc ^ y) & 4) == 0)) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes a with seed and picks one of four update paths from two bits of a rotated k before the
     * final combine.
     */
    public int scrambleInt(int a) {
        int h = seed ^ a;
        int k = Integer.bitCount(h) ^ 0x121474a7 ^ ((h | a) ^ h & 223 ^ (0x121474a7 ^ a));
        // The result is 0 to 3. Path 0 rebuilds k from seed's top bit, 1 adjusts k, 2 xors h with
        // h - k, and 3 xors h with a rotated constant.
        int r = Integer.rotateRight(k, h & 31) & 3;
        if (r != 0) {
            if (r != 1) {
                h ^= r != 2 ? Integer.rotateRight(303330471, 7) : h - k;
            } else {
                k += (303330471 >>> (seed & 31)) - (k - 303330471);
            }
        } else {
            k = Integer.highestOneBit(seed) ^ h;
        }
        int d = h - a;
        int x = h ^ d + (k - seed) ^ ((0x121474a7 | seed) ^ 4) - (303330471 + a);
        int y = 303330471 - ((Integer.lowestOneBit(k) ^ 0x121474a7) - (k ^ k));
        int z = x - Integer.rotateLeft(x, a & 31);
        return Integer.rotateLeft(y, 19) - k ^ z;
    }
    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key text + a hex suffix, and each value becomes its String.valueOf text, so null
     * keys or values appear as "null". The suffix state never reads the key, so it depends only on
     * seed and the entry's position. If two entries encode to the same string, the later one
     * replaces the earlier and the output shrinks.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int x = 303330542;
        int mask = Integer.bitCount(h) ^ 0x121474ee;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map rather than null; a null prefix is treated as empty.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 4; i > 0; i--) {
                mask ^= Integer.highestOneBit(x);
                // + binds tighter than ^, so x becomes (x * h) ^ (h + x).
                x = x * h ^ h + x;
            }
            int t = x ^ (h + x) * 141 - (h + seed);
            x = t - ((mask << (h & 31)) - (t + t) * 961);
            mask = x - seed;
            String enc = p + k + Integer.toHexString(Integer.rotateLeft(x, 5) - mask ^ h);
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to the first 32 longs, visiting them from index n-1 down to 0. The result packs rr
     * in the high word and rot in the low word.
     */
    public long hashLongs(long[] a) {
        int h = seed;
        int rot = 303330479;
        int acc = Integer.reverse(h) ^ 0x121474af;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds the upper and lower 32 bits of v into one int so both halves affect the state.
            int lo = (int) (v ^ (v >>> 32));
            int t = rot ^ rot << (lo & 31);
            acc += t - lo - (h - lo);
            int u = t + ((lo + acc) * 537 ^ h - h);
            for (int j = 0; j < 4; j++) {
                if ((h ^ acc) == u) h -= Integer.rotateRight(h, seed & 31);
                else {
                    int xx = acc * u;
                    u += xx + xx;
                }
            }
            rot = u - (u + acc) * 385;
        }
        int rr = Integer.rotateLeft(rot, 7) ^ h ^ acc;
        // Masking keeps rot's sign from spreading into the high word. For example, rot = -1
        // becomes 0xffffffffL, so the upper half is exactly rr.
        return ((long)rr << 32) ^ (rot & 0xffffffffL);
    }

    /**
     * Treats null as an empty string, mixes the first 64 characters into x, y and z, and combines
     * the three at the end.
     */
    public int hashString(String s, int a) {
        int x = a ^ seed;
        int y = 303330432;
        int z = Integer.reverse(x) ^ 0x12147480;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            z ^= str.charAt(i);
            for (int j = 0; j < 2; j++) z += seed + y;
            x -= (seed ^ x) - (y & 430 ^ (y | x));
            // z does not change in this loop, so both passes compute the same value and x ends as
            // reverseBytes(z) ^ z.
            for (int j = 0; j < 2; j++) x = Integer.reverseBytes(z) ^ z;
            y = seed + z;
            // (z ^ z) is zero, so this adds (x + z) * 745 to z.
            z += (z ^ z) + (x + z) * 745;
        }
        return Integer.rotateLeft(y, 22) + z ^ x;
    }
    /**
     * Mixes v and seed through a single-pass loop, a branch on u - v, and a final rotate-and-xor.
     */
    public int mixValue(int v) {
        int acc = seed ^ v;
        int h = Integer.reverse(acc) ^ 0x1214742b;
        int k = 303330347;
        // The loop body runs once with i = 1, so (i - 1) below is 0.
        for (int i = 1; i > 0; i--) {
            h ^= k * v;
            k ^= (h | (i - 1)) ^ h & 510;
        }
        int t = (acc + v) * 325 ^ k;
        int u = (h + h) * 391;
        if (u - v < 5) {
            h += u - (t - (Integer.lowestOneBit(t) ^ t)) - (u + h);
        } else {
            u -= Integer.rotateRight(u, t & 31);
        }
        int w = (v + u) * 137 - Integer.rotateLeft(h, u & 31);
        // w ^ w is zero, so z is simply 2 * w.
        int z = w + w - (w ^ w);
        return w - Integer.rotateLeft(z, z & 31) ^ Integer.rotateLeft(z, 15) ^ h;
    }
    /**
     * Emits one character per input character, reading the first 64 characters from last to first.
     * The output has the same length as that prefix, and null gives "".
     */
    public String toPrintableText(String text) {
        int acc = seed;
        int x = 303330107;
        int y = Integer.reverseBytes(acc) ^ 0x1214733b;
        int count = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            x += (text.charAt(count - 1 - i) ^ acc);
            for (int j = 3; j > 0; j--) {
                if (((seed | acc) ^ acc & 515) != y) {
                    y ^= Integer.highestOneBit(acc) ^ acc;
                } else {
                    y += (acc << (x & 31)) - (y + acc);
                }
            }
            y = y + (x * seed - (seed + x)) ^ (Integer.lowestOneBit(x) ^ x);
            int code = Integer.rotateLeft(x, 16) ^ acc ^ y;
            // code & 63 is 0 to 63, so each output character lies between ' ' (32) and '_' (95).
            out.append((char)(32 + (code & 63)));
        }
        return out.toString();
    }
    /**
     * Folds a, b and seed, chooses between updating k or u by comparing r - u with u, and mixes
     * the survivors into the result.
     */
    public int combineHash(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverse(h) ^ 0x12147515;
        int k = 303330581 - (h + h);
        int t = h - Integer.rotateRight(k, seed & 31);
        int u = t ^ ((t | k) ^ t & 74) - (Integer.reverseBytes(a) ^ t);
        if (r - u >= u) {
            k = (k ^ ((k | r) ^ k & 738 ^ (u ^ r))) + Integer.rotateRight(r, r & 31);
        } else {
            u = (r + r) * 131 - (k >>> (k & 31));
        }
        int w = a + u ^ u;
        return w - (w - k) ^ Integer.rotateLeft(k, 19) + r;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value through the running h. It then sorts those
     * mixed values, so the output holds derived numbers, not the inputs. Null gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        Integer.reverse(seed);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h = 303330134;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h - v;
            int y = (seed ^ h) + ((h | h) ^ h & 378);
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(h) ^ y) >= j) h = h + v + (y - seed);
                else x += h - seed - (Integer.reverseBytes(y) ^ x);
            }
            for (int j = 3; j > 0; j--) {
                if (x - x <= h) x -= h * x;
                else y ^= y * (j - 1);
            }
            // + binds tighter than ^, so the stored value is (rotateLeft(h, 3) + y) ^ x.
            out[i] = Integer.rotateLeft(h, 3) + y ^ x;
        }
        // selection sort: asc picks the smallest remaining value, otherwise the largest
        for (int i = 0; i < n; i++) {
            // m starts at i, and the strict comparisons keep the earliest of equal values, so a
            // position that already holds its value swaps with itself.
            int j = i + 1, m = i;
            for (; j < n; j++) {
                if (asc) {
                    if (out[j] < out[m]) m = j;
                } else {
                    if (out[j] > out[m]) m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }
    /**
     * Passes a through a new HashMixer66's mixScalar first, so the result depends on that class as
     * well as on this seed, then mixes it through two rounds and a four-way branch.
     */
    public int deriveCode(int a) {
        int base = new HashMixer66().mixScalar(a);
        int h = seed ^ base;
        int y = 303330111;
        int k = Integer.reverse(h) ^ 0x1214733f;
        int x = h + (k + k) * 741;
        int z = k - base * k;
        for (int i = 2; i > 0; i--) {
            if (303329325 != x) z -= Integer.rotateRight(303330111, seed & 31);
            else x ^= (x + 303330111) * 749 - (303330111 << (z & 31));
        }
        // Two bits select the path: 0 adjusts z, 1 xors x with a rotation of itself, and 2 or 3
        // rebuild y from x, z and seed.
        int r = (Integer.lowestOneBit(z) ^ x) & 3;
        if (r != 0) {
            if (r != 1) y = 303330111 + (x * z ^ z - seed);
            else x ^= 606660222 + Integer.rotateLeft(x, x & 31);
        } else z += x - 303330111;
        int w = z + (y ^ z);
        return Integer.rotateLeft(y, 3) ^ x ^ w;
    }
    /**
     * Visits at most 16 rows and 16 values per row, skipping null rows, and returns res in the
     * high word and acc in the low word.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int acc = 303329948;
        int hi = Integer.reverseBytes(h) ^ 0x1214729c;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = m[i][j];
                int t = acc + (acc - h - (acc + h) * 127);
                // Both operands are equal, so h becomes zero at the first value and stays zero;
                // later values reach the result through v in u and hi.
                h = h * seed ^ h * seed;
                int u = t ^ (h >> (seed & 31) ^ h - v);
                acc = u ^ ((u | u) ^ u & 237) - (hi + 1) * 221;
                hi ^= v ^ h;
            }
        }
        int res = Integer.rotateLeft(acc, 16) ^ h ^ hi;
        return ((long)res << 32) ^ (acc & 0xffffffffL);
    }
    /**
     * Produces one byte per input byte for up to 32 bytes. The cast keeps only the low 8 bits of
     * the mixed int.
     */
    public byte[] scrambleBytes(byte[] b, int a) {
        int h = a ^ seed;
        int x = 303329878;
        int t = Integer.reverse(h) ^ 0x12147256;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            // Two bits of h mixed with the byte choose which of t, x or t again is updated before
            // the shared steps.
            int m = ((h | v) ^ h & 877) & 3;
            if (m != 0) {
                if (m != 1) {
                    x += (t ^ seed) - seed * h;
                } else {
                    t -= Integer.rotateRight(h, seed & 31);
                }
            } else {
                t -= x - h - (Integer.bitCount(v) ^ h);
            }
            int u = h + (h >> (t & 31) ^ Integer.rotateRight(t, x & 31));
            h = u - (t - seed);
            t = t * x + (seed + t) * 385;
            out[i] = (byte)(Integer.rotateLeft(x, 18) + t ^ h);
        }
        return out;
    }

    /**
     * Derives k and x from a, b and seed, picks one of four formulas for y, then rotates a
     * combination of z and y.
     */
    public int combineKeys(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverse(h) ^ 0x1214727a;
        int k = r ^ r + a;
        int x = h ^ ((k | h) ^ k & 91);
        // The selector depends only on a, so a fixed a always takes the same branch whatever b is.
        int m = (Integer.reverseBytes(a) ^ 0x1214727a) & 3;
        int y;
        if (m != 0) {
            if (m != 1) {
                if (m == 2) {
                    y = x ^ (0x1214727a ^ k) - (seed + k) * 305;
                } else {
                    int t = Integer.highestOneBit(a) ^ x ^ ((x | x) ^ x & 968);
                    y = x + t;
                }
            } else {
                int t = (k | x) ^ k & 732;
                y = x + t;
            }
        } else {
            y = x - (k + k);
        }
        int z = k - (seed ^ 0x1214727a);
        return Integer.rotateLeft(303329914 + (((z | 0x1214727a) ^ z & 863) - (y + y)), 7) + z ^ y;
    }
    /**
     * Reads the first 64 characters from last to first, so the first token comes from the end of
     * the text and each token's characters are reversed. A boundary falls where bits 0 and 2 of
     * the state are both zero.
     */
    public List<String> splitIntoTokens(String text) {
        int x = 303330664;
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x12147568;
        int count = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(count - 1 - i);
            acc ^= (x | acc) ^ x & 453;
            int m = ((acc | seed) ^ acc & 74) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        h += (acc + c) * 959 ^ ((h | acc) ^ h & 529);
                    } else {
                        // (x | x) is x, so this yields x ^ (x & 706), which is x with the bits of
                        // 706 cleared.
                        h = (x | x) ^ x & 706;
                    }
                } else {
                    h = acc - seed - Integer.rotateRight(acc, h & 31);
                }
            } else {
                acc ^= Integer.rotateRight(h, x & 31) ^ acc * h;
            }
            int t = x * h;
            int u = h + (acc ^ t);
            h = u + (u << (t & 31));
            x = t ^ (h >> (h & 31) ^ Integer.rotateRight(h, c & 31));
            cur.append(c);
            if ((((Integer.rotateLeft(x, 25) + acc ^ h) & 5) == 0)) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals a, or -1. A
     * later match overwrites an earlier one.
     */
    public int indexOfHash(int[] v, int a) {
        int acc = seed ^ a;
        int hi = Integer.reverseBytes(acc) ^ 0x1214746c;
        int h = 303330412;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            for (int j = 3; j > 0; j--) {
                // h ^ h is zero, so the first formula applies only while h is negative.
                h = (h ^ h) > h ? (seed + acc) * 321 + (acc ^ hi) : (acc >>> (seed & 31)) - (acc ^ (j - 1));
            }
            int t = (acc | h) ^ acc & 343;
            h += t + t + x;
            acc -= (acc | h) ^ acc & 206 ^ seed + acc;
            int u = h ^ acc;
            hi = u - ((u | h) ^ u & 481);
            int rr = Integer.rotateLeft(h, 17);
            if ((rr + hi ^ acc) == a) idx = i;
        }
        return idx;
    }

    /**
     * Scales each of up to 32 values by a factor that is always positive: (1 to 128) divided by (1
     * + |t|), which is at least 1. Signs are kept, zero stays zero, NaN stays NaN, and no
     * magnitude grows by more than 128 times.
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int t = Integer.reverse(h) ^ 0x1214720d;
        int hi = 303329805;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int v = (int)Double.doubleToLongBits(a[i]);
            int u = (t ^ t >>> (t & 31)) + hi * seed;
            int ts = hi + seed & 3;
            if (ts != 0) {
                if (ts != 1) {
                    if (ts == 2) {
                        h -= (seed + u) * 927;
                    } else if (ts == 3) {
                        hi -= hi ^ u ^ Integer.rotateLeft(u, hi & 31);
                    } else {
                        h ^= h ^ v;
                    }
                } else {
                    h ^= Integer.rotateRight(u, h & 31) - ((seed | u) ^ u & 689);
                }
            } else {
                h -= (u + hi) * 361 + (h + h) * 533;
            }
            t = u + (((hi | u) ^ hi & 959) + (Integer.reverseBytes(v) ^ u));
            // t is widened before Math.abs, so Integer.MIN_VALUE gives a positive denominator.
            out[i] = a[i] * (1 + ((Integer.rotateLeft(hi, 28) ^ h ^ t) & 127)) / (1 + Math.abs((double)t));
        }
        return out;
    }
    /**
     * Runs Euclid's algorithm on |a| and |b| each raised by an offset of 1 to 256, then xors the
     * gcd with a mixed int. Both operands are at least 1, so the first remainder never divides by
     * zero, and the gcd is at least 1.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.reverse(h) ^ 0x12147431;
        int[] tri = new int[]{303330353 - seed, h * seed, Integer.rotateLeft(h, seed & 31)};
        for (int i = 0; i < 3; i++) {
            // Each round overwrites y from the unchanged h, so only tri[2] decides its value.
            y = h * h ^ (Integer.reverseBytes(tri[i]) ^ 0x12147431);
        }
        int x = 0x12147431 ^ h - a;
        int acc;
        if (h >>> (seed & 31) == x) {
            acc = y + seed * h;
            x = Integer.rotateLeft(h, acc & 31) ^ (acc + h) * 487;
        } else {
            acc = y + (y - seed);
        }
        int d = h - (seed ^ h ^ h >>> (a & 31));
        int e = d >>> (acc & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; d & 255 adds 0 to
        // 255.
        long r = Math.abs((long)a) + (d & 255) + 1L;
        long s = Math.abs((long)b) + (x & 255) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long prev = r;
            r = s;
            if (r == 0L) {
                // For r = 12 and s = 8 the loop runs 12,8 then 8,4 then 4,0 and returns 4 xored
                // with the mixed int, which is sign-extended to long.
                return prev ^ (d ^ Integer.rotateLeft(x, 13) + e);
            }
            s = prev % r;
        }
    }

    /**
     * Like indexOfHash, it returns the last of the first 32 positions whose mixed value equals a,
     * or -1, using a different state update.
     */
    public int findMatchIndex(int[] v, int a) {
        int acc = seed ^ a;
        int x = Integer.reverseBytes(acc) ^ 0x1214752d;
        int h = 303330605;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int r = (x ^ ((h | h) ^ h & 481)) - (acc + seed - (seed + h) * 901);
            for (int j = 2; j > 0; j--) {
                int t = r + (r >> (h & 31));
                r = t ^ t << (t & 31);
            }
            // Whether shifting h by its own low five bits leaves it no larger chooses the update
            // path.
            if ((h << (h & 31)) <= h) {
                acc = h - acc;
                h += r ^ q;
            } else {
                h = h - r ^ acc - q;
            }
            x = r - (acc * acc - (q ^ acc));
            int rr = Integer.rotateLeft(h, 30);
            int res = rr - x ^ acc;
            if ((res) == a) idx = i;
        }
        return idx;
    }
    /**
     * Adds three rotation-derived terms into x; which formula is used depends on seed's bit count
     * xored with x. It then combines x with u and w.
     */
    public int finalizeHash(int a) {
        int h = a ^ seed;
        int k = Integer.bitCount(h) ^ 0x1214753f;
        int x = 303330623;
        for (int i = 3; i > 0; i--) {
            int t;
            if ((Integer.bitCount(seed) ^ x) >= 28) {
                t = k << (k & 31) ^ h >>> (h & 31);
            } else {
                int shift = i & 31;
                t = x >> shift ^ Integer.rotateRight(x, shift);
            }
            x += t;
        }
        int u = k ^ Integer.rotateLeft(h, k & 31);
        int w = h + (h + u) * 877;
        return w ^ Integer.rotateLeft(x - w ^ (u + w) * 549, 12) ^ u;
    }
    /**
     * Folds a, b and seed, runs three rounds that subtract a from y or adjust x, and rotates the
     * mix.
     */
    public int mixTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x12147555;
        int x = h + (Integer.lowestOneBit(t) ^ t);
        // (t - t) is zero, so u is t ^ (303330645 * t).
        int u = t ^ 303330645 * t - (t - t);
        int k = 0x12147555 ^ seed * u;
        int y = u + (u ^ k);
        for (int i = 0; i < 3; i++) {
            if ((Integer.reverseBytes(x) ^ x) != i) {
                y -= a;
            } else {
                x -= Integer.bitCount(i) ^ k;
            }
        }
        return Integer.rotateLeft(k - (y - seed - Integer.rotateLeft(y, k & 31)), 16) - y ^ x;
    }
    /**
     * Always returns five counters. Each of up to 64 characters adds 1 to 4 to one bucket, so the
     * counts sum to between n and 4n. Null text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        Integer.bitCount(h);
        int[] counts = new int[5];
        int n = Math.min(text == null ? 0 : text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.reverseBytes(303329922);
            int hi = 606659844;
            for (int j = 4; j > 0; j--) {
                // Four rounds rotate the same constant by an amount built from hi, h and the
                // character; only the last rotation is kept.
                hi = Integer.rotateRight(303329922, (hi ^ (h >>> (hi & 31)
                        ^ ((h | c) ^ h & 820))) & 31);
            }
            h = h - ((h << (seed & 31)) - (seed ^ 0x12147282)) + (hi + hi ^ 0x4851ca08);
            int rot = Integer.rotateLeft(303329922, 23) + hi;
            // Clearing the sign bit keeps b non-negative, so b % 5 is a valid index from 0 to 4. A
            // negative b would index out of bounds.
            int b = (rot ^ h) & 2147483647;
            counts[b % 5] += (hi & 3) + 1;
        }
        return counts;
    }
    /**
     * Mixes a and seed through four rounds and folds in u and c.
     */
    public int diffuse(int a) {
        int h = a ^ seed;
        int k = 0x12147419 ^ Integer.reverse(h);
        int c = h - h + (k + (h + k)) * h;
        for (int i = 4; i > 0; i--) {
            // The test depends only on seed, so all four rounds take the same branch.
            if (Integer.rotateLeft(1142191129, seed & 31) < 13) {
                int t = Integer.bitCount(h) ^ c;
                h = Integer.rotateLeft(h, h & 31) ^ t;
            } else h ^= (c | c) ^ c & 575;
        }
        int u = 1142191129 + (c - h);
        return h ^ (Integer.lowestOneBit(h) ^ u) ^ Integer.rotateLeft(u, 9) - c;
    }
    /**
     * Derives k, t and x from a and seed, then runs three rounds that reset x from s and rotate s
     * by x before the final mix.
     */
    public int twistInt(int a) {
        int h = seed ^ a;
        int k = Integer.reverseBytes(h) ^ 0x12147576;
        int t = k ^ k + 303330678 + (Integer.reverseBytes(h) ^ h);
        int x = h - (Integer.rotateRight(303330678, seed & 31) + ((0x12147576 | t) ^ 0x44));
        int s = 303330678 - ((t ^ 0x12147576) + (x ^ a));
        for (int i = 3; i > 0; i--) {
            x = seed * s;
            s = Integer.rotateRight(s, x & 31);
        }
        int y = x + (x + a - Integer.rotateRight(s, a & 31));
        return Integer.rotateLeft(a * t ^ (Integer.bitCount(y) ^ y), 1) + t ^ y;
    }

    /**
     * Folds a, b and seed, runs two rounds on t and x, then picks one of three updates from two
     * bits of t.
     */
    public int blendInts(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x121475a0;
        int x = 303330720 - h * h ^ h;
        for (int i = 2; i > 0; i--) {
            t -= (t + t) * 125 ^ (Integer.reverse(t) ^ h);
            x ^= (t + (i - 1)) * 995;
        }
        int v = x - ((x | x) ^ x & 990);
        // >>> binds tighter than &, so m is the two low bits of t shifted right by h & 31.
        int m = t >>> (h & 31) & 3;
        if (m != 0) {
            if (m != 1) {
                h = (a ^ h) - h * seed;
            } else {
                v += v ^ t ^ (t ^ t);
            }
        } else {
            v -= (v ^ seed) + (t >>> (seed & 31));
        }
        return Integer.rotateLeft(v - ((h ^ v) + (t ^ v)), 21) - t ^ h;
    }

    /**
     * Uses the same positive scaling form as scaleDoubles, driven by c and x. Output signs match
     * the inputs, and magnitudes grow by at most 128 times.
     */
    public double[] transformDoubles(double[] a) {
        int h = seed;
        int x = 303330635;
        int c = Integer.bitCount(h) ^ 0x1214754b;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int)Double.doubleToLongBits(a[i]);
            int k = h ^ (h ^ c) - (Integer.reverse(seed) ^ h);
            int u = c - (k * x - (k >> (k & 31)));
            c = u ^ (x << (x & 31)) - u * u;
            int w = k - (Integer.reverseBytes(x) ^ k) ^ c >> (v & 31);
            if ((c >> (w & 31)) >= w) {
                c -= (Integer.highestOneBit(w) ^ x) - (seed + x);
                h = w + (x + w ^ (w ^ w));
            } else h = w - (seed ^ x);
            x += (Integer.reverseBytes(c) ^ x) + (x + x) * 579;
            out[i] = a[i] * (1 + ((Integer.rotateLeft(x, 31) ^ h ^ c) & 127)) / (1 + Math.abs((double)c));
        }
        return out;
    }

    /**
     * Works like prefixKeys, but the suffix state also absorbs key.hashCode(), so it depends on
     * the key text as well as its position. Null map gives an empty map, a null prefix is treated
     * as empty, and colliding encoded keys keep the later value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int k = seed;
        int x = 303330516;
        int acc = Integer.reverseBytes(k) ^ 0x121474d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            for (int i = 0; i < 3; i++) {
                if ((seed + acc) * 919 >= k)
                    k += Integer.rotateRight(acc, k & 31) ^ (acc + acc) * 13;
                else acc ^= x * i + (k ^ k);
            }
            int t = x * k;
            acc -= (t + k) * 275 ^ (acc ^ hc);
            int o = t ^ k + k;
            x = o + (((o | o) ^ o & 340) + Integer.rotateRight(acc, o & 31));
            k = (k & 37 ^ (hc | k)) + (Integer.bitCount(seed) ^ acc);
            String enc = p + key + Integer.toHexString(Integer.rotateLeft(x, 17) + acc ^ k);
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Visits up to 16 rows, skipping null rows, and reads each row's first 16 values from right to
     * left. The high word mixes mask, hi and h; the low word is mask.
     */
    public long checksumMatrix(int[][] m) {
        int h = seed;
        int mask = 303330046;
        int hi = Integer.bitCount(h) ^ 0x121472fe;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = m[i][rn - 1 - j];
                int t = (h + mask) * 405 ^ (hi ^ mask);
                for (int r = 4; r > 0; r--) {
                    if (mask >> (t & 31) <= hi) {
                        t = seed * mask;
                    } else {
                        mask -= (hi ^ hi) - (t << (hi & 31));
                    }
                }
                int u = t ^ t - t - Integer.rotateRight(hi, v & 31);
                h = u + (seed ^ mask ^ ((u | mask) ^ u & 268));
                int w = hi + (hi >> (mask & 31));
                hi = w + (w ^ mask ^ h + h);
            }
        }
        return ((long)(Integer.rotateLeft(mask, 20) + hi ^ h) << 32)
                ^ (mask & 0xffffffffL);
    }
    /**
     * Splits the first 64 characters in order; a boundary falls where bits 1 and 2 of the mixed
     * state are both zero.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int t = 303330170;
        int k = Integer.bitCount(h) ^ 0x1214737a;
        int n = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rot = Integer.rotateLeft(h, t & 31);
            int tt = k + (rot + t * seed);
            if (Integer.rotateRight(tt, seed & 31) < 3) {
                h = ((h ^ h * t) + tt) * 101;
            } else {
                tt ^= (tt + h) * 913;
            }
            int u = h ^ (h ^ tt ^ (h ^ c));
            int w = tt ^ t - seed - (tt + c) * 289;
            h = u + ((w + seed) * 711 + (w - t));
            // h ^ h is zero, so k becomes h shifted left by seed & 31.
            k = h << (seed & 31) ^ (h ^ h);
            // The precedence gives (t - seed) & 3, so m is 0 to 3.
            int m = t - seed & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        if (m != 3) {
                            h = (h + h) * 709 + (h - c);
                        } else {
                            t += (h << (k & 31)) + h * t;
                        }
                    } else {
                        h ^= (h | c) ^ h & 358 ^ k + h;
                    }
                } else {
                    h ^= k - seed + (Integer.reverse(k) ^ t);
                }
            } else {
                k += k << (seed & 31) ^ h - k;
            }
            cur.append(c);
            if (((((Integer.rotateLeft(t, 23) + k ^ h) & 6) == 0))) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Straight-line mix of a and seed with no loop; z picks k ^ seed or h + k depending on whether
     * h ^ k equals y.
     */
    public int mixScalar(int a) {
        int h = seed ^ a;
        int x = Integer.reverse(h) ^ 0x12147343;
        int k = x + h * seed;
        int y = 0x12147343 ^ (x ^ a) - (h + seed) * 839 ^ h * seed;
        int z = h + ((h ^ k) == y ? k ^ seed : h + k);
        return Integer.rotateLeft(y ^ k + k - (Integer.lowestOneBit(a) ^ y), 23) + k ^ z;
    }
    /**
     * Reads the first 64 characters from last to first and returns reversed-order chunks as an
     * array. A boundary falls where bit 2 of the mixed state is zero.
     */
    public String[] splitTokensAlt(String text) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x121475b1;
        int t = 303330737;
        int n = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) x = x ^ ((t | x) ^ t & 402) ^ (seed + t) * 55;
            int r = t >>> (x & 31);
            h ^= Integer.bitCount(r) ^ r;
            t ^= Integer.bitCount(r) ^ r;
            // The two low bits choose how h or r is updated before the character is folded into x.
            int m = (r - t) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m == 2) {
                        r += seed * r ^ (r ^ seed);
                    } else if (m == 3) {
                        h ^= t + c;
                    } else {
                        h += Integer.rotateLeft(h, r & 31) + ((t | r) ^ t & 919);
                    }
                } else {
                    h += ((seed | r) ^ r & 408) + (Integer.reverse(h) ^ t);
                }
            } else {
                h += seed + t;
            }
            int w = r ^ (t + c) * 225;
            x = w - (Integer.lowestOneBit(c) ^ w);
            cur.append(c);
            if (((Integer.rotateLeft(t, 9) - x ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
    /**
     * Splits the first 64 characters in reading order. Each character enters through t, and a
     * chunk ends where bit 2 of the state is zero.
     */
    public List<String> splitAtBoundaries(String text) {
        int h = seed;
        int acc = 303329851;
        int hi = Integer.reverse(h) ^ 0x1214723b;
        int n = Math.min(text == null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = h ^ Integer.reverse(hi) ^ c;
            acc ^= t - seed ^ t >>> (seed & 31);
            h = t + seed * hi;
            int shift = acc & 31;
            // The shift comes from acc, so whether hi or acc is updated depends on the accumulated
            // state as well as the character.
            if (h >> shift > 24) {
                hi -= Integer.rotateLeft(hi, shift) + (h + hi) * 279;
            } else {
                acc ^= Integer.bitCount(hi) ^ hi;
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 7) - hi ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
