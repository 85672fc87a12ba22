/*
 * Provides deterministic mixing functions that turn ints, strings, int and long arrays, grids and
 * string maps into scrambled ints, longs, strings, byte arrays, chunk lists and renamed-key maps.
 * Each method starts from the public seed field plus fixed constants. It walks its input in a
 * bounded loop: at most 64 characters, 32 array elements, 16 by 16 grid cells or 64 generated
 * items. A few int state words carry from one step to the next, so each output depends on what was
 * read before it. No method writes a field, so calls may come in any order, and seed is the only
 * shared state; null strings, arrays and maps are read as empty.
 */
package app.hash43;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 */
public final class MixHasher5 {
    public final long salt;
    /**
     * Every method reads this value at call time, so assigning it changes all later results, while
     * equal seed and equal input always give equal output.
     */
    public int seed = 907772;

    public MixHasher5() {
        salt = 675192099L;
    }

    /**
     * Passes x through a fresh HashMixer11's mix, XORs the result with seed, and runs four fixed
     * rounds. It then branches once on a shifted comparison of r against t before folding r, t and
     * v into the returned int.
     */
    public int mixInt(int x) {
        int mixed = new HashMixer11().mix(x);
        int h = seed ^ mixed;
        int k = Integer.bitCount(h) ^ 0x283e9e12;
        int v = h ^ h;
        int t = k + k * k;
        for (int i = 0; i < 4; i++) {
            if (1350384676 > i) {
                v -= 675192338 - mixed + (v + v);
            } else {
                t -= 675192338 * v + seed * t;
            }
        }
        int r = 675192338 + (t + t);
        // The shift distance t & 0x1f is in 0..31. For any nonzero distance the unsigned shift is
        // non-negative, so a negative t takes the else branch unless the distance is zero.
        if (r >>> (t & 0x1f) < t) {
            r ^= Integer.rotateRight(r, r & 0x1f);
            v = Integer.rotateLeft(t, seed & 0x1f);
        } else {
            t += t - seed + (Integer.highestOneBit(mixed) ^ v);
        }
        // Since + binds tighter than ^, this is (rotateLeft(r, 3) + t) ^ v.
        return Integer.rotateLeft(r, 3) + t ^ v;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes XORed with a mixing value. x,
     * y and seed choose a branch that changes h or base; k and m come from those, and their low
     * bytes are added to |x| and |y| before Euclid runs.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        Integer.reverse(h);
        int base = 675192663;
        int r = 675192663 + h + (h ^ 0x283e9f57);
        int r2 = 675192663 + r;
        // sel is the low two bits of a wrapped product, 0..3. When sel is 1 neither h nor base
        // changes.
        int sel = r2 * 683 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h -= r * r - ((seed | h) ^ h & 0x11e);
                } else {
                    h += (seed | 0x283e9f57) ^ 4 ^ r2 * 203;
                }
            }
        } else {
            base = 0x283e9f57 ^ seed * 675192663;
        }
        int z = base ^ base;
        int k = base + (h ^ Integer.reverse(seed));
        int m = Integer.highestOneBit(seed) ^ z;
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding a low byte plus 1 makes p and q at least 1, so the first
        // remainder never divides by zero.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Worked trace with p = 12 and q = 18: prev 12, p 18, q 12; prev 18, p 12, q 6; prev
            // 12, p 6, q 0; prev 6, p 0, so 6 is returned through the XOR below. The remainder
            // strictly shrinks, so the loop ends.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mixing value is sign-extended when XORed with the long, so a negative
                // mixing value sets all upper 32 bits of the result.
                return prev ^ (m ^ Integer.rotateLeft(k, 11) - z);
            }
            q = prev % p;
        }
    }

    /**
     * Splits the first 64 characters into consecutive chunks, cutting wherever the mixed state
     * clears two chosen bits. k, h and s carry across characters, so where a cut falls depends on
     * every character read so far.
     */
    public List<String> splitChunks(String str) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 675192353;
        int h = rb ^ 0x283e9e21;
        String src = str == null ? "" : str;
        // Longer input is cut to 64 characters, not rejected.
        int sl = Math.min(src.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // walks the string backwards and cuts a chunk whenever the mixed state says so
        for (int i = 0; i < sl; i++) {
            // Reads the prefix from its last character to its first, so each chunk holds
            // characters in reverse order, and joining the list gives the prefix reversed.
            char cb = src.charAt(sl - 1 - i);
            k -= Integer.rotateRight(h, seed & 0x1f);
            int m = h + ((s << (cb & 0x1f)) - (s + h));
            h = m ^ s * m;
            for (int j = 0; j < 3; j++) {
                h = h - s + Integer.rotateRight(k, seed & 0x1f);
                s = Integer.rotateLeft(k, s & 0x1f) ^ s + k;
            }
            s += (h | k) ^ h & 0x3bd ^ (k ^ s);
            cur.append(cb);
            // The cut comes after the character is appended, so no chunk is empty; the test looks
            // only at the two bits selected by mask 6.
            if (((Integer.rotateLeft(k, 2) ^ s ^ h) & 6) == 0) {
                list.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the unfinished tail. A null or empty string yields an empty list.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Maps each of the first 32 elements to one output int. h, k and s carry across elements, so
     * res[i] depends on arr[0] through arr[i]. Changing one element alters its own output and
     * every later one, but none before it.
     */
    public int[] mixArray(int[] arr) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 675192434;
        int h = rb ^ 0x283e9e72;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = arr[i];
            int r = 4;
            // Four rounds with r running 4, 3, 2, 1; r feeds both the addition and the rotate
            // distance.
            do {
                int m = (h + v) * 811;
                h = m ^ (k + r ^ Integer.rotateRight(m, r & 0x1f));
            } while (--r > 0);
            int t = k ^ k + k + (h - v);
            int u = t - (t >>> (v & 0x1f) ^ (Integer.lowestOneBit(s) ^ h));
            k = u ^ s + h + ((seed | u) ^ u & 0x1a4);
            // The comparison is signed, so any value with its top bit set is negative and takes
            // the else branch.
            if ((Integer.reverseBytes(h) ^ s) > 15) {
                k ^= Integer.rotateLeft(h, seed & 0x1f) ^ k - s;
                h += s + k;
            } else {
                s -= h >>> (h & 0x1f);
            }
            s += k + s;
            h += (k + h) * 33 ^ k - seed;
            res[i] = Integer.rotateLeft(k, 13) ^ s ^ h;
        }
        return res;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a state-derived hex
     * suffix. Keys keep the order in which they first appear, and the counts sum to the number of
     * words read.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192774;
        int h = rv ^ 0x283e9fc6;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = words[i];
            int wh = raw == null ? 0 : raw.hashCode();
            int t = ((s | s) ^ s & 0x5f) & 3;
            switch (t) {
                case 1:
                    h = Integer.rotateLeft(k, seed & 0x1f) + (s - seed);
                    break;
                case 2:
                    k ^= s << (wh & 0x1f);
                    break;
                case 3:
                    k ^= Integer.reverseBytes(wh) ^ s;
                    break;
                default:
                    h += h >> (wh & 0x1f) ^ k - h;
                    break;
            }
            h = h * s + (k ^ h);
            int m = s ^ (h >>> (h & 0x1f)) + (k + s) * 649;
            s = m - (h ^ m ^ ((k | m) ^ k & 0x350)) + ((seed | h) ^ h & 0x1f0);
            String tok = words[i];
            // The suffix is a five-bit value printed by Integer.toHexString, so it is one or two
            // lowercase digits from 0 to 1f; the word " cat " with value 26 gives "cat1a". The
            // suffix follows the running state, so repeats of one word can land under different
            // keys. A null word contributes only the suffix.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) ^ s ^ h) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key reads as null and starts at 1. An existing key keeps its
            // first-insertion position in the LinkedHashMap.
            counts.put(key, 1 + (prev == null ? 0 : prev));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive chunks, so joining
     * the returned list gives back that prefix. A cut follows any character after which the mixed
     * state clears bit 2.
     */
    public List<String> chunkByHash(String str) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192409;
        int h = rv ^ 0x283e9e59;
        String src = str == null ? "" : str;
        int sl = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            char c = src.charAt(i);
            int m;
            // s * c is an int product that can wrap, so the branch follows the wrapped value, not
            // the true product.
            if (s * c > k) {
                h += (k + s) * 917;
                m = h - seed + Integer.rotateRight(k, h & 0x1f);
            } else {
                m = (h | s) ^ h & 0x71 ^ (s + k) * 105;
            }
            int d = s - m;
            int e = k ^ (Integer.bitCount(h) ^ h) - (d - seed);
            s = d + ((Integer.highestOneBit(d) ^ h) - (e - e));
            int z = 4;
            do {
                h -= e * e ^ (Integer.reverse(s) ^ s);
                e += h >>> (e & 0x1f) ^ (e ^ z);
            } while (--z > 0);
            int f = ((e | s) ^ e & 0x39a) - e * s;
            h -= (h >> (h & 0x1f)) + (f ^ s);
            k = f - Integer.rotateLeft(f, c & 0x1f);
            buf.append(c);
            // Tests a single bit. The cut comes after the append, so every chunk has at least one
            // character.
            if (((Integer.rotateLeft(k, 15) ^ s ^ h) & 4) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Combines a and b first through h = a ^ b ^ seed, then mixes a in again when v is formed. A
     * two-bit selector taken from a rotated constant chooses which of k or h is adjusted.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int rb = Integer.reverseBytes(h);
        int k = 675192983;
        int t = (rb ^ 0x283ea097) - ((h ^ 0x283ea097) + 1266679808);
        int s = seed;
        int m = (t ^ (t ^ s) + (t + h)) + (h * 675192983 + (s + h));
        int sh = m & 0x1f;
        // The rotation distance is m's low five bits. sel values 2 and 3 share the branch that
        // rewrites h.
        int sel = Integer.rotateLeft(675192983, sh) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h = h - m + (seed ^ 0x283ea097);
            } else {
                k = (m >> sh) - (m + m) * 401;
            }
        } else {
            int seedNow = seed;
            k = 0x283ea097 ^ h + seedNow + Integer.rotateRight(675192983, seedNow & 0x1f);
        }
        int[] parts = new int[4];
        int v = h - ((h + k) * 265 - ((a | h) ^ h & 0x4b));
        int seedNow = seed;
        parts[0] = m + seedNow;
        parts[1] = v << (seedNow & 0x1f);
        parts[2] = v - k;
        parts[3] = Integer.bitCount(seedNow) ^ v;
        for (int i = 0; i < 4; i++) {
            v = seed ^ k ^ ((parts[i] | k) ^ k & 0x3a7);
        }
        // Since + binds tighter than ^, the result is (rotateLeft(k, 17) + m) ^ v.
        return Integer.rotateLeft(k, 17) + m ^ v;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, reading from last
     * to first. The output length always equals min(length, 64), and a null input gives an empty
     * string.
     */
    public String encodeText(String str) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 675192632;
        int h = rb ^ 0x283e9f38;
        String src = str == null ? "" : str;
        int sl = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            char c = src.charAt(sl - 1 - i);
            int seedNow = seed;
            // sel picks how s is updated from k, h and seed; sel values 0 and 2 leave s unchanged
            // at this step.
            int sel = (k + seedNow) * 839 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            int t = k + c;
                            s -= t ^ t * 827;
                        } else {
                            s ^= (k ^ seedNow) + ((h | h) ^ h & 0x1f6);
                        }
                    }
                } else {
                    s ^= (h | s) ^ h & 0x218;
                }
            }
            int z = 4;
            do {
                k = (s + h) * 605 ^ h - h;
            } while (--z > 0);
            h ^= (seed | h) ^ h & 0x42;
            // s takes the byte-reversed h XORed with k, so the character appended next mixes all
            // three words. The masked value 0..63 plus 32 lands in 32..95: 0 gives a space and 33
            // gives 'A'.
            s = Integer.reverseBytes(h) ^ k;
            // maps the state onto printable ASCII
            out.append((char) (((Integer.rotateLeft(k, 1) ^ s ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles x with seed through two rounds that update k, then four rounds that update k or h.
     * The result folds in the sum x + h and the product k * s.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int k = (Integer.bitCount(h) ^ 0x283ea0cc) + ((seed | 0x283ea0cc) ^ 0x40);
        for (int l = 0; l < 2; l++) {
            // Each round picks one of two products by comparing the rotated k with 6 as a signed
            // int.
            k ^= Integer.rotateLeft(k, seed & 0x1f) >= 6 ? h * x : k * h;
        }
        for (int l = 0; l < 4; l++) {
            if (675193036 * h == 20) {
                h -= 675193036 + h;
            } else {
                k = h >>> (h & 0x1f) ^ (Integer.reverse(l) ^ h);
            }
        }
        int s = seed;
        int sum = x + h;
        // The unsigned shift of h by seed's low five bits comes before the subtraction of sum.
        // Rotating the difference by 29 then spreads it before the XORs.
        return Integer.rotateLeft((h >>> (s & 0x1f)) - sum, 29) ^ h ^ (k ^ k * s ^ sum);
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row, in row-major order, into one long. Null
     * rows are skipped without touching the state, so a null row and an empty row give the same
     * result.
     */
    public long hashGrid(int[][] grid) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 675192821;
        int h = rb ^ 0x283e9ff5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int m = h + Integer.rotateLeft(k, grid[r][c] & 0x1f);
                int n = k - ((seed + m) * 399 - Integer.rotateRight(s, s & 0x1f));
                // sel is two bits of s ^ m; values 2 and 3 share the branch that rewrites m.
                int sel = (s ^ m) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        m -= n - m + (m + m) * 533;
                    } else {
                        n -= (seed + m) * 833;
                    }
                } else {
                    s -= Integer.rotateLeft(n, n & 0x1f);
                }
                k = n + ((seed ^ s) + Integer.rotateRight(s, s & 0x1f));
                h = m ^ ((k | k) ^ k & 0x171);
                s -= Integer.bitCount(k) ^ s;
            }
        }
        // Because << binds tighter than ^, and & binds tighter than ^, this is (hi << 32) ^ (k &
        // 0xffffffffL). The high word holds the mixed int and the low word holds k without sign
        // extension, so hi = 1 and k = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(k, 13) ^ s ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks whose concatenation is
     * that prefix. A cut follows any character after which the mixed state clears bit 1.
     */
    public List<String> segmentText(String str) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192949;
        int h = rv ^ 0x283ea075;
        String src = str == null ? "" : str;
        int sl = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            char c = src.charAt(i);
            // The character's low five bits set both this rotate distance and the left shift that
            // rebuilds k at the end of the step.
            int sh = c & 0x1f;
            int m = s ^ (Integer.rotateRight(k, sh) ^ (h + c) * 215);
            h += ((m | h) ^ m & 0x167) + (h - k);
            int n = m + h;
            for (int j = 0; j < 3; j++) {
                k += (k | m) ^ k & 0x354 ^ n * 745;
            }
            int p = n + k * m;
            s = m + (((m | p) ^ m & 0x7c) + h * h);
            k = s << sh ^ p;
            buf.append(c);
            // Precedence makes this (((rotateLeft(k, 27) - h) ^ s) & 2) == 0, a single-bit test
            // made after the append, so chunks are never empty.
            if (((Integer.rotateLeft(k, 27) - h ^ s) & 2) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Seeds h from seed ^ target, so target steers the starting state as well as being the value
     * compared. Elements enter only through v in the branches below. A null or empty array returns
     * -1 without looping.
     */
    public int matchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int rb = Integer.reverseBytes(h);
        int k = 675192669;
        int m = rb ^ 0x283e9f5d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        // returns the last position whose mixed state equals the target, or -1
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(k, k & 0x1f);
            int s = seed;
            int p = k + (rot ^ m + s);
            int q = (h ^ m) - (m ^ p);
            int sel = q - q & 3;
            if (sel != 0) {
                if (sel == 1) {
                    q += Integer.bitCount(h) ^ p;
                } else if (sel == 2) {
                    q = ((h | h) ^ h & 0x58) - (h >> (p & 0x1f));
                } else if (sel != 3) {
                    p ^= (Integer.reverse(v) ^ h) + Integer.rotateLeft(h, h & 0x1f);
                } else {
                    h ^= h - s;
                }
            } else {
                h ^= (h | h) ^ h & 0x164 ^ (v ^ h);
            }
            m = q - (q + h - (seed ^ h));
            k = p + ((p | p) ^ p & 0xb);
            // Compares full 32-bit ints; precedence reads this as ((rotateLeft(k, 8) - m) ^ h) ==
            // target.
            if ((Integer.rotateLeft(k, 8) - m ^ h) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes a grid like a row-major pass, but reads each row from its last counted cell back to
     * its first, with at most 16 rows and 16 cells per row. Null rows are skipped, and the two
     * final words are packed into one long.
     */
    public long hashRows(int[][] grid) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 675192992;
        int h = rb ^ 0x283ea0a0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c runs from cols - 1 down to 0. For a 20-cell row, cells 15 down to 0
                // are read and cells 16 to 19 never are.
                int cell = grid[r][cols - 1 - c];
                int alt = h - (Integer.lowestOneBit(seed) ^ h);
                int seedNow = seed;
                s -= ((alt | seedNow) ^ alt & 0x8a) - (k + seedNow) * 297;
                int sh = s & 0x1f;
                // s << sh may wrap and is compared as a signed int. A cell at or below it takes
                // the else branch.
                if (s << sh < cell) {
                    h = (k | seedNow) ^ k & 0x1a8;
                    k += (k + k) * 285;
                } else {
                    h = alt + ((s | alt) ^ s & 0x1c2 ^ ((s | cell) ^ s & 0x269));
                }
                int t = k - (Integer.highestOneBit(k) ^ k);
                k = t + (Integer.rotateRight(s, sh) - ((cell | t) ^ t & 0x230)) - (Integer.highestOneBit(h) ^ h);
            }
        }
        return (long) (Integer.rotateLeft(k, 26) - h ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters after XORing x into the starting seed, so the same text with
     * a different x starts from a different state. Each character updates either s or k, and then
     * h.
     */
    public int hashString(String str, int x) {
        int s = x ^ seed;
        int rv = Integer.reverse(s);
        int k = 675192399;
        int h = rv ^ 0x283e9e4f;
        String src = str == null ? "" : str;
        int sl = Math.min(src.length(), 64);
        for (int i = 0; i < sl; i++) {
            char c = src.charAt(i);
            int m = h ^ k + k;
            // The char's code is compared with k ^ s as a signed int, so any negative k ^ s takes
            // the else branch.
            if ((k ^ s) > c) {
                s = k - s ^ m ^ k;
            } else {
                k = m ^ Integer.lowestOneBit(m) ^ s - c;
            }
            // The arithmetic shift uses a distance in 0..31 and keeps the sign of s, so h is
            // negative exactly when s is.
            h = s >> (s * s + ((c | k) ^ k & 0x397) & 0x1f);
        }
        return Integer.rotateLeft(k, 23) ^ s ^ h;
    }

    /**
     * Reads a and b only through a ^ b ^ seed. Swapping a and b gives the same result, and so does
     * any pair with the same XOR, such as (1, 2) and (3, 0).
     */
    public int mixTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x283e9e44;
        int l = 3;
        // Three rounds with l at 3, 2, 1; l enters each round's addition.
        do {
            k = k + (((k | k) ^ k & 0x167) - Integer.rotateRight(k, seed & 0x1f))
                    ^ 675192388 + l + (675192388 + h);
        } while (--l > 0);
        int m = h ^ (Integer.reverseBytes(675192388) ^ k) - (k + k) * 263;
        int n = m + (m + m);
        int p = 675192388 + (n - 675192388 ^ 675192388 + k) + Integer.rotateLeft(n, k & 0x1f);
        int s = seed;
        return n ^ ((s | k) ^ k & 0x283 ^ k * s) ^ Integer.rotateLeft(p, 4) ^ k;
    }

    /**
     * Mixes x with seed through four conditional rounds, then three rounds that fold in n and q,
     * which come from h and x.
     */
    public int mixOne(int x) {
        int h = seed ^ x;
        int rv = Integer.reverse(h);
        int k = 675192957;
        int m = rv ^ 0x283ea07d;
        for (int l = 3; l >= 0; l--) {
            // The rounds run l = 3 down to 0. Only when bitCount(h) ^ h equals l is k updated;
            // otherwise h is remixed.
            if ((Integer.bitCount(h) ^ h) == l) {
                k ^= h ^ x ^ h >> (x & 0x1f);
            } else {
                h += (Integer.reverse(h) ^ m) - (m + h) * 723;
            }
        }
        int n = h - (Integer.rotateRight(h, seed & 0x1f) ^ seed * h);
        int p = n - x;
        int q = m - p;
        int z = 3;
        do {
            int t = k ^ (k + x ^ (Integer.highestOneBit(n) ^ n));
            k = t ^ ((t | q) ^ t & 0x53) - ((q | q) ^ q & 0x2e7);
        } while (--z > 0);
        // Precedence makes this (rotateLeft(k, 7) + q) ^ (n - (x * k + p)).
        return Integer.rotateLeft(k, 7) + q ^ n - (x * k + p);
    }

    /**
     * Returns an array with min(length, 32) entries, or an empty array for null. s and k carry
     * from one position to the next, so each entry depends on its position in the sequence.
     */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int k = 0x283e9fe7 ^ Integer.reverse(s);
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = arr[i];
            int r = 3;
            int seedNow;
            int m;
            do {
                Integer.rotateLeft(k, seed & 0x1f);
                seedNow = seed;
                m = k ^ seedNow;
            } while (--r > 0);
            int t = s - k ^ m;
            k -= s * s;
            // The unsigned shift by seed's low five bits comes before the subtraction of seedNow *
            // k. When those five bits are zero, t passes through unshifted.
            s = (t >>> (seedNow & 0x1f)) - seedNow * k;
            res[i] = Integer.rotateLeft(t, 17) ^ s ^ k;
        }
        return res;
    }

    /**
     * Produces one byte for each of the first 32 positions, from state seeded by x ^ seed and
     * carried across positions. A null array gives an empty result.
     */
    public byte[] transformBytes(byte[] data, int x) {
        int h = x ^ seed;
        int rv = Integer.reverse(h);
        int k = 675192507;
        int m = rv ^ 0x283e9ebb;
        int dl = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[dl];
        for (int i = 0; i < dl; i++) {
            byte b = data[i];
            int s = seed;
            k = h & 0x25 ^ (h | s) ^ k;
            h = m - s - Integer.rotateRight(m, s & 0x1f);
            int z = 4;
            do {
                // Four rounds each test whether a masked mix of m and h equals 9. When it does, k
                // gains a rotation of itself; otherwise h gains m shifted left by seed's low five
                // bits.
                if (((m | h) ^ m & 0x179) == 9) {
                    k += Integer.rotateRight(k, seed & 0x1f);
                } else {
                    h += m << (seed & 0x1f);
                }
            } while (--z > 0);
            m += (m + h) * 775 ^ (m + k) * 601;
            for (int j = 0; j < 4; j++) {
                m -= h * m ^ h - seed;
            }
            // The cast keeps only the low eight bits, so 0x1FF becomes (byte) 0xFF, which is -1.
            out[i] = (byte) (Integer.rotateLeft(k, 26) - m ^ h);
        }
        return out;
    }

    /**
     * Combines a and b through h = b ^ a ^ seed, with a mixed in again when k and n are built. A
     * signed comparison chooses how n is formed.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int k = ((Integer.reverseBytes(h) ^ 0x283e9ea2) - (h ^ a) + h) * 73 ^ (0x283e9ea2 ^ a);
        int m = 0x283e9ea2 ^ (k >>> 2) + (Integer.lowestOneBit(k) ^ 0x283e9ea2);
        int n;
        // Rotates m by a's low five bits and compares it with k as signed ints.
        if (Integer.rotateRight(m, a & 0x1f) <= k) {
            m ^= h + m;
            n = k - (Integer.bitCount(h) ^ k);
        } else {
            n = k * a + (m + m);
        }
        // Two rounds; each rotates n by the current m's low five bits, so the second round sees
        // the first round's m.
        for (int j = 0; j < 2; j++) {
            m += Integer.rotateRight(n, m & 0x1f);
        }
        int p = (n + m) * 139 ^ h - seed ^ n;
        // Precedence makes this h ^ (rotateLeft(m, 2) - p).
        return h ^ Integer.rotateLeft(m, 2) - p;
    }

    /**
     * Copies every entry of src into a new LinkedHashMap in src's iteration order. Each key
     * becomes prefix + key + the hex of a state value, and values are converted with
     * String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int k = 675192892;
        int h = bc ^ 0x283ea03c;
        Map<String, String> res = new LinkedHashMap<>();
        // A null src returns an empty map, and a null prefix acts as an empty one.
        if (src == null) return res;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can be called on
            // it.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // s, h and k carry over from earlier entries, so the suffix for a key depends on the
            // entries iterated before it.
            s ^= (h | s) ^ h & 0x267;
            h = h - ((s >>> (kh & 0x1f)) + (h - kh)) - (seed + s);
            for (int j = 0; j < 2; j++) {
                k = (s ^ s) - (k + h);
            }
            for (int j = 0; j < 3; j++) {
                int seedNow = seed;
                if (h << (seedNow & 0x1f) != s) {
                    s ^= h ^ kh;
                } else {
                    h -= k - h + ((seedNow | k) ^ k & 0x1c3);
                }
            }
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // one to eight digits; prefix "p:", key "id" and value 255 give "p:idff". If two
            // entries produce the same outKey, the later value replaces the earlier one and the
            // result has fewer entries.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(k, 2) ^ s ^ h);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Emits one printable character for each of the first 64 characters, reading from last to
     * first. Each character enters the state only through its low five bits, which pick the
     * rotation of a fixed constant.
     */
    public String scrambleText(String str) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x283ea019;
        String src = str == null ? "" : str;
        int sl = Math.min(src.length(), 64);
        StringBuilder scr = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            // Reversed reading means the first output character comes from the input's last
            // counted character.
            char c = src.charAt(sl - 1 - i);
            int m = h + (h - s ^ (s + h) * 363);
            int t = m ^ 0x283ea019;
            for (int j = 0; j < 4; j++) {
                m ^= Integer.bitCount(675192857) ^ 0x283ea019;
            }
            int u = t >>> (seed & 0x1f);
            s = u ^ ((0x283ea019 | u) ^ 0x18);
            h = m + Integer.rotateLeft(675192857, c & 0x1f);
            // The masked value 0..63 plus 32 gives characters in 32..95.
            scr.append((char) (((Integer.rotateLeft(675192857, 10) + h ^ s) & 0x3f) + 32));
        }
        return scr.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters the starting state through seed ^ count and the per-step q. A larger count therefore
     * yields a different sequence, not a longer copy of a shorter one.
     */
    public List<Long> generateLongs(int count) {
        int rv = Integer.reverse(seed ^ count);
        int k = 675192401;
        int h = rv ^ 0x283e9e51;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = k + (h + k);
            int p = h - (m << (m & 0x1f));
            // q mixes the number of steps remaining, n - 1 - i, into the state.
            int q = n - 1 - i + m;
            k = m - (q + p) * 301;
            int s = seed;
            h = p - (p + s) ^ (k << (s & 0x1f)) + ((q | k) ^ q & 0x126);
            out.add(Long.valueOf((long) (q ^ Integer.rotateLeft(k, 9) ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies src into a new LinkedHashMap in iteration order, renaming each key to prefix + key +
     * the hex of a state value. The state carries across entries, and equal renamed keys overwrite
     * each other.
     */
    public Map<String, String> tagKeys(Map<String, String> src, String prefix) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192955;
        int h = rv ^ 0x283ea07b;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int m = h - (s ^ k);
            k -= (k | m) ^ k & 0x47;
            int sh = s >>> (k & 0x1f);
            int n = m - (sh - (m << (m & 0x1f)));
            int q = n - (k + kh ^ (seed + n) * 401);
            h = q ^ (Integer.reverseBytes(s) ^ k) + (k >> (q & 0x1f));
            // sel is two bits of the byte-reversed seed XORed with k, and it chooses one of four
            // updates to h or s.
            int sel = (Integer.reverseBytes(seed) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= (s | k) ^ s & 0x3f ^ s - k;
                    } else {
                        s -= seed ^ k ^ sh;
                    }
                } else {
                    s -= (kh + s) * 553;
                }
            } else {
                s += h << (h & 0x1f);
            }
            // Precedence makes the suffix value (rotateLeft(k, 24) - h) ^ s, printed as one to
            // eight lowercase hex digits.
            res.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 24) - h ^ s), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Hashes up to 32 longs into one long. Each element is folded to an int, and that int steers a
     * two-bit branch and a rotate distance.
     */
    public long hashLongs(long[] arr) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int k = 675192852;
        int h = bc ^ 0x283ea014;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // folds the high word into the low word
            int folded = (int) (v ^ v >>> 32);
            int m = (k - s ^ seed + s) + ((h | h) ^ h & 0x33e);
            // Since + binds tighter than &, sel is (h + folded) & 3.
            int sel = h + folded & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += Integer.bitCount(s) ^ m;
                } else {
                    m = Integer.rotateLeft(m, folded & 0x1f);
                }
            } else {
                h -= Integer.rotateLeft(s, m & 0x1f) + (seed + m) * 473;
            }
            // True only when h is 27.
            if ((h ^ 1) == 26) {
                s ^= (seed | s) ^ s & 0x8e;
            } else {
                h += m - s;
            }
            k = m ^ (Integer.bitCount(m) ^ s) + (s + s) * 343;
            int seedNow = seed;
            int t = h * seedNow;
            h = t + (((seedNow | k) ^ k & 0x36) + (Integer.bitCount(s) ^ t));
        }
        return (long) (Integer.rotateLeft(k, 31) - h ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Copies src into a new LinkedHashMap in iteration order, renaming each key to prefix + key +
     * the hex of a state value. Each key's hash drives four rounds and a two-bit branch on d = s -
     * kh.
     */
    public Map<String, String> tagKeysHashed(Map<String, String> src, String prefix) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192583;
        int h = rv ^ 0x283e9f07;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            for (int n = 0; n < 4; n++) {
                // The signed comparison can flip on overflow, so it is not the same as k > 0. With
                // s = Integer.MAX_VALUE and k = 1, the sum wraps to Integer.MIN_VALUE and the test
                // fails.
                if (k + s > s) {
                    k += Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    k -= (s + n) * 241 ^ (s + h) * 955;
                }
            }
            int seedNow = seed;
            int m = k - (k - kh ^ (s ^ k)) ^ (h ^ seedNow) - Integer.rotateLeft(s, seedNow & 0x1f);
            int d = s - kh;
            k = m + (m << (h & 0x1f) ^ d);
            int sel = d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k += (s | s) ^ s & 0x2dc;
                    } else {
                        h ^= (s ^ k) + (k + k);
                    }
                } else {
                    k -= k >> (kh & 0x1f) ^ k * s;
                }
            } else {
                s += k - h;
            }
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(k, 9) ^ s ^ h);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Returns the greatest common divisor of |c| and |d|, each raised by a state-derived low byte
     * plus one, XORed with a mixing value. A single equality test against c chooses where s comes
     * from.
     */
    public long gcdWithShift(int c, int d) {
        int h = c ^ d ^ seed;
        int k = Integer.bitCount(h) ^ 0x283e9e11;
        int m = 675192337 - k;
        int n = m + (m >>> (seed & 0x1f) ^ (Integer.bitCount(k) ^ m));
        int p = h - (h << (n & 0x1f));
        int s;
        if (((p | p) ^ p & 0x3ca) == c) {
            n += p << (c & 0x1f);
            s = seed;
        } else {
            s = Integer.lowestOneBit(seed) ^ k;
        }
        int q = k ^ s;
        int r = Integer.rotateLeft(n, q & 0x1f) + (p << (c & 0x1f));
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive.
        long a = Math.abs((long) c) + (r & 0xff) + 1L;
        long b = Math.abs((long) d) + (n & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int mixing value is sign-extended into the long before the XOR.
                return prev ^ (Integer.rotateLeft(n, 9) - q ^ r);
            }
            b = prev % a;
        }
    }

    /**
     * Hashes up to 32 ints and returns, for each position, the running XOR of the packed longs
     * built so far.
     */
    public long[] hashToLongs(int[] arr) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192912;
        int h = rv ^ 0x283ea050;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = h ^ s - s;
            int o = s | m;
            int t = s ^ (s & 0x3c3 ^ o) + (o ^ s & 0x273);
            for (int j = 0; j < 3; j++) {
                m += Integer.highestOneBit(seed) ^ k;
            }
            s = t - (m << (v & 0x1f) ^ k * v);
            k ^= s - s;
            h = m + (m + s ^ k >>> (m & 0x1f));
            // Because acc is XORed with each step's packed value, out[i] ^ out[i - 1] recovers
            // step i's value, and out[0] is step 0's value alone.
            acc ^= (long) (Integer.rotateLeft(k, 10) + h ^ s) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. count enters only the starting state, through seed ^
     * count.
     */
    public List<Long> generateLongSeq(int count) {
        int rv = Integer.reverse(seed ^ count);
        int k = 675192975;
        int h = rv ^ 0x283ea08f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = (k | h) ^ k & 0x2aa;
            // sel is the low two bits of a wrapped product and picks one of four updates to h, k
            // or m.
            int sel = (m + k) * 197 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= m << (h & 0x1f);
                    } else {
                        k ^= Integer.rotateLeft(h, k & 0x1f) + (k - k);
                    }
                } else {
                    m -= h ^ h ^ h * k;
                }
            } else {
                m ^= m * h;
            }
            h += (k + h) * 947;
            k ^= h ^ m;
            // The high word holds (m ^ rotateLeft(k, 7)) - h, since - binds tighter than ^; the
            // low word holds k unsigned.
            out.add(Long.valueOf((long) (m ^ Integer.rotateLeft(k, 7) - h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one printable character in 32..95 for each of the first 64 characters, reading from
     * last to first.
     */
    public String scrambleChars(String str) {
        int s = seed;
        int rv = Integer.reverse(s);
        int k = 675192855;
        int h = rv ^ 0x283ea017;
        String src = str == null ? "" : str;
        int sl = Math.min(src.length(), 64);
        StringBuilder scr = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            char c = src.charAt(sl - 1 - i);
            int m = h - (s ^ s);
            int sh = c & 0x1f;
            int t = k ^ (m ^ s ^ Integer.rotateLeft(k, sh));
            k = t ^ t - seed - (Integer.reverseBytes(t) ^ s);
            int z = 4;
            do {
                // Checks for an exact wrapped product equal to s; when this fails, s gains (m + s)
                // * 259.
                if ((s + z) * 463 == s) {
                    s -= Integer.rotateLeft(m, sh) - Integer.rotateLeft(m, seed & 0x1f);
                } else {
                    s += (m + s) * 259;
                }
            } while (--z > 0);
            int ks = k & 0x1f;
            h = Integer.rotateRight(k, ks);
            s ^= ((c | s) ^ s & 0xb6) - (s >> ks);
            // Precedence makes the value ((rotateLeft(k, 2) + h) ^ s) & 0x3f, which is then lifted
            // by 32.
            scr.append((char) (((Integer.rotateLeft(k, 2) + h ^ s) & 0x3f) + 32));
        }
        return scr.toString();
    }

    /**
     * Returns the greatest common divisor of |c| and |d|, each raised by a state-derived low byte
     * plus one, XORed with a mixing value built from a, k and q.
     */
    public long gcdFold(int c, int d) {
        int h = c ^ d ^ seed;
        int bc = Integer.bitCount(h);
        int k = 675192609;
        int m = bc ^ 0x283e9f21;
        for (int l = 3; l >= 0; l--) {
            k += (m | k) ^ m & 0x180;
            m -= (m + l) * 77 + (h + m) * 867;
        }
        int n = h - seed * h;
        for (int j = 0; j < 3; j++) {
            int s = seed;
            if ((m ^ s) < n) {
                n = k ^ s;
            } else {
                m += (k + j) * 967;
            }
        }
        // n * c is an int product and wraps on overflow; only its low byte is added to |c|, and
        // the full value feeds q and the final XOR.
        int a = n * c;
        int q = m + ((m + k) * 957 + (a - c));
        long x = Math.abs((long) c) + (a & 0xff) + 1L;
        long y = Math.abs((long) d) + (k & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (a ^ Integer.rotateLeft(k, 1) ^ q);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix from a five-bit state value. Null tokens count under the suffix alone, and the counts
     * sum to the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int k = 675192989;
        int h = rb ^ 0x283ea09d;
        int tl = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < tl; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int m = k ^ s + h;
            int seedNow = seed;
            if (h + seedNow >= m) {
                m = (s + seedNow) * 749;
            }
            s = Integer.rotateRight(h, h & 0x1f);
            Integer.rotateRight(s, m & 0x1f);
            k = Integer.reverseBytes(s) ^ h;
            String p2 = tokens[i];
            // The suffix value is ((rotateLeft(k, 6) - h) ^ s) & 0x1f, in 0..31.
            String key = (p2 == null ? "" : p2.trim()) + Integer.toHexString((Integer.rotateLeft(k, 6) - h ^ s) & 0x1f);
            Integer c = counts.get(key);
            counts.put(key, 1 + (c == null ? 0 : c));
        }
        return counts;
    }

    /**
     * x serves both as a start value, through seed ^ x, and as the count. The list holds min(64,
     * max(0, x)) longs, so an x of zero or less gives an empty list.
     */
    public List<Long> expandLongs(int x) {
        int h = seed ^ x;
        int rb = Integer.reverseBytes(h);
        int l = 675192588;
        int k = rb ^ 0x283e9f0c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            int m = Integer.rotateLeft(k, h & 0x1f) ^ ((h | i) ^ h & 0x23d) ^ k;
            h = Integer.reverseBytes(l) ^ m;
            int t = m ^ h;
            k = t ^ l << (t & 0x1f);
            // Precedence makes sel (k - i) & 3, so it is in 0..3.
            int sel = k - i & 3;
            if (sel != 0) {
                if (sel == 1) {
                    k >>>= seed & 0x1f;
                } else if (sel == 2) {
                    h -= (h + i) * 509;
                } else if (sel == 3) {
                    h += Integer.rotateRight(l, h & 0x1f) ^ (h ^ i);
                } else {
                    l -= seed + l - Integer.rotateLeft(k, h & 0x1f);
                }
            } else {
                l -= Integer.lowestOneBit(seed) ^ l;
            }
            // A fresh three-entry array per step; each entry feeds one of the three rounds that
            // grow l.
            int[] ops = new int[3];
            int s = seed;
            l = h + s + (l - l);
            ops[0] = Integer.reverseBytes(s) ^ k;
            ops[1] = l ^ l;
            ops[2] = (h | l) ^ h & 0x63;
            for (int j = 0; j < 3; j++) {
                l += l + l - ((ops[j] | l) ^ l & 0x224);
            }
            // The high word holds (rotateLeft(l, 3) - k) ^ h and the low word holds l unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(l, 3) - k ^ h) << 32 ^ l & 0xffffffffL));
        }
        return out;
    }

    /**
     * Seeds s from seed ^ target and walks the first 32 elements. Each element x enters both r and
     * the update of s, and target also steers the starting state. A null or empty array returns
     * -1.
     */
    public int findIndex(int[] arr, int target) {
        int s = seed ^ target;
        int bc = Integer.bitCount(s);
        int k = 675192111;
        int h = bc ^ 0x283e9d2f;
        int res = -1;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        // returns the last position whose mixed state equals the target, or -1
        for (int i = 0; i < l; i++) {
            int x = arr[i];
            int r = h - ((k + h) * 699 ^ ((h | s) ^ h & 0x3d2)) + ((s ^ x) + (Integer.reverse(s) ^ s));
            // s + s can wrap, so this signed test follows the wrapped value.
            if (s + s >= k) {
                int t = k - (r + x ^ r + r);
                k = t + ((seed | t) ^ t & 0x289);
            } else {
                k -= s + k;
            }
            h = s - k;
            s = s ^ x + s + seed * k ^ h >>> (h & 0x1f);
            // Compares full ints; a later match overwrites res.
            if ((Integer.rotateLeft(k, 2) ^ s ^ h) == target) {
                res = i;
            }
        }
        return res;
    }
}
