/*
 * Turns ints, arrays, strings and string maps into repeatable mixed results that depend only on
 * the input and the public seed field. Each method keeps a small set of int locals (mostly acc, p,
 * q) and changes them per element with rotations, byte and bit reversals, bit counts and wrapping
 * multiplication. Later elements therefore depend on everything before them. No method assigns
 * seed, so calls can run in any order, but changing seed changes every later result. Grids are
 * capped at 16x16 cells, most arrays at 32 elements, strings at 64 chars and generated lists at 64
 * longs, and a null input acts as empty.
 */
package app.hash28;

import app.hash37.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing over arrays, strings and maps, driven by {@link #seed}.
 */
public final class HashMixer6 {

    /**
     * Starting state for every method, read fresh on each call. It is public and not final, so
     * assigning it between calls changes all later outputs, including the results for empty or
     * null inputs.
     */
    public int seed = 76725;

    public final long key;

    public HashMixer6() {
        // Set once here and final afterwards. No method in the class changes it.
        key = 527683292L;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one 64-bit checksum. p, q and acc carry over
     * from cell to cell and from row to row, so both the cell order and the row order change the
     * result.
     */
    public long checksumGrid(int[][] grid) {
        int acc = seed;
        int p = 527684079;
        int q = Integer.reverse(acc) ^ 0x1f73d1ef;
        // A null grid gives zero rows. The result then comes only from the starting state, so it
        // depends on seed alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped without touching the state, so it gives the same checksum as
            // an empty row.
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int i = 0; i < width; i++) {
                // Cells are read from the end of each row: with width 3, i=0 reads index 2 and i=2
                // reads index 0. A cell value enters only here, and only through its low five bits
                // as a rotate distance, so cells 3 and 35 give the same checksum.
                int t = Integer.rotateRight(q, grid[r][width - 1 - i] & 31) ^ (q + q) * 469;
                int u = t + (t + p - Integer.rotateRight(q, t & 31));
                acc = u ^ (q + u) * 91 + (seed + p);
                // Three passes, for k = 2, 1 and 0. Each pass either lowers p or rebuilds acc from
                // seed, q and p, depending on how p ^ acc compares with k.
                for (int k = 2; k >= 0; k--) {
                    if ((p ^ acc) <= k) {
                        // acc - acc cancels to zero, so this only subtracts q rotated right by the
                        // low five bits of seed from p.
                        p += acc - acc - Integer.rotateRight(q, seed & 31);
                    } else {
                        int base = seed;
                        acc = (Integer.reverseBytes(base) ^ q) + p * base;
                    }
                }
                p = ((seed | p) ^ p & 0x287) - (p >> (acc & 31));
                q ^= q - acc ^ Integer.rotateLeft(q, p & 31);
            }
        }
        // Packs two ints into the long. The high word is rotateLeft(p,17) ^ acc ^ q, XORed with p
        // taken unsigned. The 0xFFFFFFFFL mask stops a negative p from sign-extending over the
        // high word: p = -1 adds 0x00000000FFFFFFFF, not all ones.
        return (((long) (Integer.rotateLeft(p, 17) ^ acc ^ q)) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Spreads up to 32 values over buckets 0 to 14. The LinkedHashMap keeps buckets in the order
     * they are first used, and each list keeps its values in input order. Each value is stored
     * XORed with the current p, not as it was given.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int p = 0x1f73d188 ^ Integer.reverse(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Nothing in the loop reads v before the bucket is chosen. So both the bucket sequence
            // and the XOR masks depend only on seed and position: any two inputs of the same
            // length land in the same buckets.
            int t = (p | acc) ^ p & 0x2f0;
            Integer.rotateRight(t, t & 31);
            for (int k = 0; k < 2; k++) {
                acc = acc - seed + (p ^ p);
            }
            acc ^= p;
            p ^= (acc ^ acc) - (acc + acc);
            int k = 4;
            do {
                if (((p | p) ^ p & 0x13d) > p) {
                    acc += t + acc;
                } else {
                    t ^= Integer.rotateRight(t, p & 31);
                }
            } while (--k > 0);
            // Masking with 0x7fffffff clears the sign bit, so % 15 gives 0 to 14. Without the
            // mask, Java's % keeps the sign of the left operand: -7 % 15 is -7.
            int bucket = ((Integer.rotateLeft(t, 6) + p ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored value can be undone with the same p: v == stored ^ p.
            list.add(v ^ p);
        }
        return out;
    }

    /**
     * Builds one derived int per input (up to 32), then sorts those derived ints. The returned
     * array holds mixed values in sorted order, not the inputs, and its length is min(length, 32).
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int p = 527684233;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d289;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q += (seed + p) * 589;
            int t = p - Integer.rotateLeft(p, acc & 31);
            for (int k = 0; k < 3; k++) {
                q += Integer.rotateRight(q, t & 31);
            }
            if ((q ^ v) >= 10) {
                t = t + (seed * q - (acc + acc) * 465) - (q - v);
            } else {
                q ^= acc * acc;
            }
            // p becomes t * v. A zero input makes p zero, and that zero carries into the next
            // element's rotation of p.
            p = t * v;
            // In Java, - binds tighter than ^, so this is (rotateLeft(p,16) - q) ^ acc.
            buf[i] = Integer.rotateLeft(p, 16) - q ^ acc;
        }
        // selection sort, ascending or descending
        for (int a = 0; a < n; a++) {
            // Selection sort. It finds the smallest (or largest) entry from a to the end and swaps
            // it into slot a. That is at most 32*31/2 comparisons. Strict comparisons keep the
            // first of equal entries as best.
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // For example, with buf = {5, 2, 9} ascending: pass 0 picks index 1 and gives {2,
                // 5, 9}; later passes swap each slot with itself.
                boolean swap = descending ? buf[b] > buf[best] : buf[b] < buf[best];
                if (swap) {
                    best = b;
                }
            }
            int tmp = buf[a];
            buf[a] = buf[best];
            buf[best] = tmp;
        }
        return buf;
    }

    /**
     * Mixes one int with seed and returns it. The single loop pass either shifts x or grows e,
     * depending on e.
     */
    public int mixBits(int x) {
        x ^= seed;
        // bitCount is 0 to 32, so the XOR changes only the low six bits of the constant.
        int e = Integer.bitCount(x) ^ 0x1f73cfa3;
        for (int k = 0; k < 1; k++) {
            if (e - 527683491 > 527683491) {
                // e ^ e is zero, so this branch is just an arithmetic shift of x right by 3.
                x = x >> 3 ^ (e ^ e);
            } else {
                e += x + e;
            }
        }
        // The e terms cancel under wrapping arithmetic, so d is -x.
        int d = e - (e + x);
        // x - x is zero, so f equals x.
        int f = x ^ x - x;
        // f ^ f is zero, so the result is x ^ (rotateLeft(527683491 - 527683491*d, 7) - d), with x
        // possibly already shifted and d = -x.
        return f ^ Integer.rotateLeft(527683491 - (527683491 * d - (f ^ f)), 7) - d;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes. The nonce and seed set the starting
     * p. p then chains from byte to byte, so each output byte depends on the nonce and on every
     * byte before it. q is set once and never changes in the loop.
     */
    public byte[] scrambleBytes(byte[] data, int nonce) {
        int p = nonce ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x1f73d1e1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The shift binds tighter than ^, so this is p ^ (527684065 >>> (q & 31)).
            int t = p ^ 527684065 >>> (q & 31);
            int shift = b & 31;
            int u = t - (Integer.rotateRight(527684065, shift) + t * 527684065);
            // Integer.reverseBytes(b) first widens the byte with sign extension, so a negative
            // byte fills the upper 24 bits with ones before they are reversed.
            p = u ^ (Integer.reverseBytes(b) ^ q ^ ((u | 0x1f73d1e1) ^ u & 0x3bc));
            for (int k = 0; k < 4; k++) {
                p = p - ((Integer.bitCount(p) ^ p) - Integer.rotateRight(p, shift))
                        - ((seed | 0x1f73d1e1) ^ 0x1c0 ^ (Integer.highestOneBit(527684065) ^ q));
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(527684065, 22) + q ^ p);
        }
        return out;
    }

    /**
     * Returns the last position (within the first 32) where a value derived from the element and
     * the running p and q equals needle. Later matches overwrite found, and -1 means no match. The
     * element is never compared with needle directly.
     */
    public int indexOfValue(int[] values, int needle) {
        int p = 527684142;
        int q = Integer.bitCount(seed ^ needle) ^ 0x1f73d22e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            p ^= Integer.lowestOneBit(q) ^ q;
            int t = q ^ p;
            // Both operands are ints, and & 3 leaves 0 to 3, so one of the four numbered cases
            // runs.
            int op = (Integer.bitCount(v) ^ t) & 3;
            switch (op) {
                case 0:
                    q = (Integer.highestOneBit(t) ^ p) + (Integer.reverse(v) ^ t);
                    break;
                case 1:
                    q -= Integer.reverse(seed) ^ p;
                    break;
                case 2:
                    t ^= (q | q) ^ q & 0x44;
                    break;
                case 3:
                    t ^= t + v - (p + q);
                    break;
                default:
                    q = t;
                    break;
            }
            if (((Integer.highestOneBit(v) ^ t) - (t & 0x14a ^ (seed | t)) ^ Integer.rotateLeft(p, 12) - q) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 chars of text into chunks, reading them from last to first. Joining the
     * chunks gives that prefix reversed. A null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int p = 527684149;
        int q = Integer.reverse(acc) ^ 0x1f73d235;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "abcd", n is 4 and the chars are read as d, c, b, a.
            char c = s.charAt(n - 1 - i);
            int t = p + (p + p) * 759;
            int u = (Integer.reverseBytes(acc) ^ q) - ((t | c) ^ t & 0xfb) ^ t;
            for (int k = 0; k < 2; k++) {
                u += q;
            }
            int w = ((q | q) ^ q & 0x86) - Integer.rotateRight(q, c & 31);
            acc = w ^ Integer.rotateRight(q, w & 31) - ((w | w) ^ w & 0x14a);
            p = u - (seed + u ^ (acc + c) * 115);
            buf.append(c);
            // A chunk closes after the current char when the low two bits of the derived value are
            // zero. This happens about once every four chars on average, but is not guaranteed.
            if (((Integer.rotateLeft(p, 12) - q ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the last, unclosed chunk. No chunk is ever empty, because a char is appended before
        // each possible cut.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry under a new key: prefix, then the old key, then a hex code. The code comes
     * from the key's hashCode and state that carries across entries, so the same entries given in
     * another order get different codes. A null source returns a new empty map, and a null prefix
     * counts as "".
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> source, String prefix) {
        int acc = seed;
        int p = 527683693;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d06d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc ^ ((q | p) ^ q & 0x269);
            // t ^ t cancels, so u is bitCount(h) ^ p.
            int u = t ^ t ^ (Integer.bitCount(h) ^ p);
            for (int j = 0; j < 2; j++) {
                q ^= q - p;
            }
            p -= q + h ^ (q ^ h);
            acc = u - (h ^ u ^ (p ^ u));
            // String.valueOf turns a null key or value into "null". If two new keys collide, the
            // later put replaces the earlier value. toHexString prints the int unsigned, in
            // lowercase, with no leading zeros: -1 gives "ffffffff".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 23) - q ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same 16x16 limits and packing as checksumGrid, but cells are read left to right. The full
     * value of each cell feeds bitCount and the later arithmetic.
     */
    public long checksumPairs(int[][] pairs) {
        int acc = seed;
        int p = 527683310;
        int q = Integer.reverse(acc) ^ 0x1f73ceee;
        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = pairs[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = pairs[r][c];
                int t = acc ^ Integer.rotateRight(q, v & 31);
                int u = q - (Integer.bitCount(v) ^ p);
                for (int k = 0; k < 3; k++) {
                    u += Integer.rotateRight(u, t & 31);
                    // This update to p never reads v, so p moves the same way for every cell,
                    // apart from acc and q, which do depend on v.
                    p = (p + seed) * 577;
                }
                acc = t + ((t >>> (u & 31)) - u * p);
                q = acc - p;
                for (int k = 0; k < 4; k++) {
                    if ((q + q) * 269 < q) {
                        q -= p * q ^ (p + v) * 431;
                    } else {
                        acc ^= acc + q ^ ((q | acc) ^ q & 0xe4);
                    }
                }
            }
        }
        return (((long) (Integer.rotateLeft(p, 11) + q ^ acc)) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Keys are rebuilt as in rekeyWithPrefix. Here the code comes from a two-term mix of q*p and
     * the byte-reversed key hash, added into acc scaled by p.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> source, String prefix) {
        int acc = seed;
        int p = 527683448;
        int q = Integer.bitCount(acc) ^ 0x1f73cf78;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int[] mix = {q * p, Integer.reverseBytes(h) ^ acc};
            for (int mi = 0; mi < 2; mi++) {
                acc += mix[mi] * p;
            }
            p = p - ((p >>> (p & 31)) + ((seed | acc) ^ acc & 0x94)) + (acc ^ q);
            for (int j = 0; j < 1; j++) {
                p -= (acc + h) * 587;
                q -= (seed + q) * 71 ^ ((acc | q) ^ acc & 0x1d9);
            }
            acc = acc + (Integer.highestOneBit(seed) ^ acc) + (p << (p & 31));
            int code = Integer.rotateLeft(p, 13) ^ acc ^ q;
            // The suffix is rotateLeft(p,13) ^ acc ^ q in lowercase hex. Insertion order follows
            // the iteration order of the source map.
            out.put(pre + k + Integer.toHexString(code), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each one is multiplied by a whole number from 1 to 128 and divided
     * by |q| + 1. The factor is always positive, so signs are kept, zero stays zero (and -0.0
     * stays -0.0), and NaN and infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int p = 527684057;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d1d9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE bits feed the state, so the mix mostly sees the
            // low mantissa bits.
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = p + (q + b);
            int base = seed;
            int u = t - ((b + t) * 261 + (acc >> (base & 31)));
            q = q - base + (u + acc) * 607;
            p = u + (q >>> (q & 31));
            acc += acc ^ base;
            // Math.abs runs on the double, not the int. q = Integer.MIN_VALUE therefore gives
            // 2147483648.0 + 1 rather than a negative divisor. The result is at most 128 times the
            // input's size.
            out[i] = values[i] * (((Integer.rotateLeft(p, 11) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * 16x16 checksum. Each cell first either folds v into q or moves p, then may rebuild acc when
     * the rotated acc selects op 2.
     */
    public long checksumMatrix(int[][] matrix) {
        int acc = seed;
        int p = 527683451;
        int q = Integer.bitCount(acc) ^ 0x1f73cf7b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // reverseBytes(acc) ^ q is compared with p. When they differ, q absorbs the cell
                // value; when they are equal, only p moves.
                if ((Integer.reverseBytes(acc) ^ q) != p) {
                    int sum = q + v;
                    q = sum - ((seed | sum) ^ sum & 0x33f ^ (sum + p) * 315);
                } else {
                    p -= acc >>> (q & 31);
                }
                int t = p ^ q;
                Integer.rotateRight(q, acc & 31);
                int u = t - seed;
                int op = Integer.rotateRight(acc, v & 31) & 3;
                if (op != 0) {
                    if (op == 2) {
                        acc = u * acc + (acc << (t & 31));
                    }
                } else {
                    Integer.rotateRight(acc, seed & 31);
                }
                // acc ^ acc is zero, so every cell ends with q = 0 and p equal to acc, because
                // rotating by zero changes nothing.
                q = acc ^ acc;
                p = Integer.rotateRight(acc, q & 31);
            }
        }
        return (((long) (Integer.rotateLeft(p, 10) ^ acc ^ q)) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Counts entries keyed by trimmed text plus a hex suffix from 0 to 1f, so equal trimmed
     * strings can still fall under different keys. A null string counts as "". Keys appear in the
     * order first seen.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int acc = seed;
        int p = 527683314;
        int q = Integer.reverseBytes(acc) ^ 0x1f73cef2;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // The hash comes from the untrimmed string. So " a" and "a" share the trimmed text but
            // can get different suffixes.
            int h = s == null ? 0 : s.hashCode();
            int m = Integer.rotateLeft(q, h & 31);
            int k = 2;
            do {
                if ((Integer.reverse(k) ^ m) != acc) {
                    acc += seed + p;
                } else {
                    m ^= Integer.rotateLeft(m, acc & 31);
                }
            } while (--k > 0);
            acc ^= p + m + (m ^ p);
            Integer.reverse(seed);
            Integer.lowestOneBit(p);
            // p ^ p is zero, so t, q and choice are all zero and case 0 is the one that runs.
            int t = p ^ p;
            q = t + t;
            int choice = t & 3;
            switch (choice) {
                case 0:
                    p -= (p ^ h) - Integer.rotateLeft(acc, q & 31);
                    break;
                case 1:
                    acc += seed + acc;
                    break;
                case 2:
                    q -= (acc + q) * 119 ^ (Integer.reverse(acc) ^ p);
                    break;
                default:
                    acc -= seed ^ acc;
                    break;
            }
            String raw = strings[i] == null ? "" : strings[i].trim();
            // & 31 limits the suffix to 0 to 31, which prints as "0" to "1f".
            String key = raw + Integer.toHexString((Integer.rotateLeft(p, 29) + q ^ acc) & 31);
            Integer prev = out.get(key);
            // Adds one per occurrence: the first sighting stores 1, and each repeat adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns 14 weights. Each of the first 64 chars adds 1 to 4 to one bucket, chosen by mixed
     * state, so the total is between n and 4n. A null or empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int p = 527683905;
        int q = Integer.reverse(seed) ^ 0x1f73d141;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            // c is an int: the char code plus p. It keeps changing in the loop below and feeds
            // both the bucket choice and p.
            int c = s.charAt(i) + p;
            int t = p - seed * c;
            int u = Integer.reverseBytes(q) ^ c;
            p = (t & 0x28b ^ (seed | t)) + (u + c);
            for (int k = 2; k >= 0; k--) {
                if (u * u == k) {
                    u += ((u | c) ^ u & 0x6f) - seed * u;
                } else {
                    c -= (Integer.reverse(seed) ^ u) - (u - seed);
                }
            }
            q = u + (u - seed + Integer.rotateLeft(p, u & 31));
            for (int k2 = 0; k2 < 2; k2++) {
                p += c + c;
                q += (q >> (k2 & 31)) + (p + c) * 691;
            }
            int bucket = ((c ^ Integer.rotateLeft(p, 10) ^ q) & 0x7fffffff) % 14;
            // (q & 3) + 1 is the weight: q ending in binary 00 adds 1, and ending in 11 adds 4.
            buckets[bucket] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 13. Lists are ordered by first use, and each value
     * is stored XORed with the final q of its step.
     */
    public Map<Integer, List<Integer>> bucketByModulo14(int[] values) {
        int acc = seed;
        int p = 527683906;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d142;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - (p + acc) * 185;
            int base = seed;
            if (t - base <= p) {
                p = p - (p >> (base & 31)) - ((t ^ t) + ((t | v) ^ t & 0x1fc));
            } else {
                q += (base + q) * 237 ^ (q + t) * 91;
            }
            int u = p + p * t;
            p = (t << (u & 31)) - (u + t) * 861;
            acc = t - ((p + p) * 229 - (Integer.lowestOneBit(p) ^ q));
            int sel = Integer.rotateLeft(p, v & 31) & 3;
            switch (sel) {
                case 0:
                    q += p ^ p ^ acc - q;
                    break;
                case 1:
                    q ^= (p + acc) * 121;
                    break;
                case 2:
                    p += (acc | v) ^ acc & 0x25c;
                    break;
                case 3:
                    p = q + q + (p + acc) * 89 ^ p;
                    break;
                default:
                    p += acc - acc - (p - p);
                    break;
            }
            // The sign bit is masked off so that % 14 stays within 0 to 13.
            int bucket = ((Integer.rotateLeft(p, 22) - q ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one. a picks how q or d starts, then three passes adjust r.
     */
    public int combineInts(int a, int b) {
        int p = b ^ a ^ seed;
        int q = Integer.bitCount(p) ^ 0x1f73d006;
        int d = 527683590;
        // * binds tighter than &. The constant is even, so the product's low bit is clear and opq
        // is 0 or 2.
        int opq = 527683590 * a & 3;
        switch (opq) {
            case 0:
                q ^= p ^ a;
                break;
            case 1:
                q = 527683590 * p;
                break;
            case 2:
                d = 527683590 - ((q | a) ^ q & 0x1ec);
                break;
            default:
                q ^= Integer.lowestOneBit(527683590) ^ q;
                break;
        }
        int r = Integer.rotateRight(p, a & 31) - (q ^ Integer.reverse(q));
        // This reads as (d - a) ^ d.
        int t = d - a ^ d;
        for (int j = 0; j < 3; j++) {
            // With j = 0, p ^ j is p, so the first pass always takes the XOR branch.
            if ((p ^ j) <= p) {
                r ^= t ^ a;
            } else {
                r += Integer.highestOneBit(r) ^ r;
            }
        }
        // p - p is zero, so this is (rotateLeft(t,4) - r) ^ p.
        return Integer.rotateLeft(t, 4) - (r + (p - p)) ^ p;
    }

    /**
     * Produces a list of packed longs. n fixes both how many there are and part of the starting
     * state, since m = seed ^ n. The values for n = 3 therefore need not match the first three
     * values for n = 4.
     */
    public List<Long> generateLongs(int n) {
        int m = seed ^ n;
        int p = 527683883;
        int q = Integer.reverse(m) ^ 0x1f73d12b;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0 to 64: n = 100 gives 64 longs, and n = -5 gives an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // d counts down from count - 1 to 0 and feeds the mixing as a reverse position.
            int d = count - 1 - i;
            int k = 4;
            do {
                if (m + k >= p) {
                    m += (q << (q & 31)) - (p ^ d);
                } else {
                    p -= q >> (k & 31) ^ (p ^ p);
                }
            } while (--k > 0);
            int t = q - m;
            int op = t & 3;
            switch (op) {
                case 0:
                    q -= (p ^ m) - t;
                    break;
                case 1: {
                    int mask = (seed | m) ^ m & 0x39;
                    m = Integer.rotateLeft(m, q & 31) + mask;
                    break;
                }
                case 2:
                    p ^= p + q + Integer.rotateRight(p, q & 31);
                    break;
                case 3:
                    m = m & 0x394 ^ (d | m);
                    break;
                default: {
                    int cur = seed;
                    p -= cur + m ^ ((m | cur) ^ m & 0x2e7);
                    break;
                }
            }
            int w = p ^ (Integer.bitCount(seed) ^ m);
            int base = seed;
            m ^= (q + base) * 135;
            q = (q ^ m * q + ((base | m) ^ m & 0x3c0)) - (m - m);
            p = q - w;
            // Same packing as the checksums: the mixed int goes in the high word, XORed with p
            // taken unsigned.
            out.add((((long) (Integer.rotateLeft(p, 8) - q ^ m)) << 32) ^ (p & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes one to one, starting from nonce ^ seed. p and q chain through the bytes,
     * so an output byte depends on the nonce and on all earlier bytes.
     */
    public byte[] encryptBytes(byte[] data, int nonce) {
        int p = nonce ^ seed;
        int q = Integer.reverse(p) ^ 0x1f73cf7d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Shifts bind tighter than ^. Here p is shifted right arithmetically by its own low
            // five bits, then XORed with a constant.
            int t = p >> (p & 31) ^ (Integer.highestOneBit(527683453) ^ 0x1f73cf7d);
            int op = t * 527683453 & 3;
            switch (op) {
                case 0:
                    q = (q + t) * 455;
                    break;
                case 1:
                    t = (q + b) * 907;
                    break;
                default:
                    q -= (q + b) * 99;
                    break;
            }
            // Branches on whether t, rotated by its own low five bits, equals q. Either way q
            // changes before p is rebuilt.
            if (Integer.rotateLeft(t, t & 31) == q) {
                q -= t + b;
                t += ((q | q) ^ q & 0x35b) + (0x1f73cf7d ^ t);
            } else {
                q += (q | 0x1f73cf7d) ^ q & 0x20a;
            }
            p = t ^ ((b | q) ^ q & 0x284) + (Integer.bitCount(t) ^ q);
            // Like scrambleBytes, only the low eight bits of the mixed int are kept.
            out[i] = (byte) (Integer.rotateLeft(527683453, 16) + q ^ p);
        }
        return out;
    }

    /**
     * Keys come out as prefix, old key and a hex code, like the other rekey methods. Values go
     * through String.valueOf, and a null source gives an empty map.
     */
    public Map<String, String> rekeyWithSuffix(Map<String, String> source, String prefix) {
        int acc = seed;
        int p = 527683881;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d129;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.lowestOneBit(q);
            // shift is taken from p before the loop. p is zero after the first entry, so every
            // later entry uses shift 0.
            int shift = p & 31;
            Integer.rotateLeft(acc, shift);
            for (int j = 0; j < 4; j++) {
                acc -= p * acc;
            }
            q -= seed * q;
            int round = 2;
            do {
                int t = p + p;
                acc = acc ^ Integer.lowestOneBit(h) ^ t;
                q -= q >> shift;
            } while (--round > 0);
            // acc - acc is zero, so p resets to zero at the end of each entry.
            p = acc - acc;
            // With p at zero, the rotate adds nothing and the code is (-q) ^ acc in hex.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 30) - q ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 4, ordered by first use. Values are stored XORed
     * with the updated q.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] values) {
        int acc = seed;
        int p = 527683513;
        int q = Integer.bitCount(acc) ^ 0x1f73cfb9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ ((acc | p) ^ acc & 0x157);
            if (Integer.rotateLeft(t, p & 31) > v) {
                int sum = t + (p + t);
                t = sum + ((sum | p) ^ sum & 0x2ad);
            } else {
                p ^= (p + v) * 153;
            }
            p ^= (q ^ v) + (Integer.reverse(v) ^ q);
            for (int k = 0; k < 4; k++) {
                q ^= seed * p;
            }
            int u = p + p;
            q += u;
            int base = seed;
            int w = t ^ (u * 557 ^ q * base);
            acc = w - ((base + w) * 285 + (w - q));
            // The mask keeps the number non-negative, so % 5 gives 0 to 4.
            int bucket = ((Integer.rotateLeft(p, 9) - q ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return out;
    }

    /**
     * Like the other bucket methods, but it uses 7 buckets, 0 to 6. Values are stored XORed with
     * q.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = seed;
        int p = 527684149;
        int q = Integer.reverse(acc) ^ 0x1f73d235;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so buckets come back in ascending key order whatever order they were filled
        // in.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] mix = {Integer.lowestOneBit(acc) ^ p, acc >>> (p & 31), (q + p) * 201};
            for (int mi = 0; mi < 3; mi++) {
                int rot = Integer.rotateLeft(p, p & 31);
                p = p + mix[mi] ^ rot;
            }
            int base = seed;
            int t = (p ^ ((p + v) * 299 ^ (q ^ p))) - (acc - base);
            int op = (acc ^ q) & 3;
            switch (op) {
                case 0:
                    t -= (t + q) * 347 - ((t | acc) ^ t & 0xae);
                    break;
                case 1:
                    t ^= acc * t;
                    break;
                case 2:
                    q -= Integer.rotateLeft(acc, base & 31);
                    break;
                default:
                    acc = (q << (base & 31)) - (t - base);
                    break;
            }
            acc = (acc ^ v) + ((t | t) ^ t & 0x31f);
            p = t ^ (Integer.lowestOneBit(q) ^ q);
            // Masking the sign bit keeps % 7 within 0 to 6.
            int bucket = ((Integer.rotateLeft(p, 30) ^ acc ^ q) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return out;
    }

    /**
     * Returns running sums of packed longs, one per input (up to 32): out[i] is the sum of the
     * first i+1 packed values. long addition wraps on overflow without an error.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int p = 527683938;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d162;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q ^= (Integer.reverse(acc) ^ p) - Integer.rotateRight(p, seed & 31);
            int op = Integer.rotateLeft(q, q & 31) & 3;
            switch (op) {
                case 0:
                    p ^= acc << (v & 31);
                    break;
                case 1:
                    acc = Integer.rotateLeft(q, acc & 31) - ((q | v) ^ q & 0x27e);
                    break;
                default:
                    p -= (acc | q) ^ acc & 0x2dd;
                    break;
            }
            p ^= acc - seed + (p + q);
            int k = 2;
            do {
                p = ((acc | acc) ^ acc & 0x3e5) - ((p | acc) ^ acc & 0x2ea);
                q -= Integer.bitCount(acc) ^ p;
            } while (--k > 0);
            acc -= p - v - (seed + acc) * 643;
            // The packed value goes in the high word with p taken unsigned in the low word, and is
            // then added to run.
            run += (((long) (Integer.rotateLeft(p, 28) ^ acc ^ q)) << 32) ^ (p & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Gives one output char per input char for the first 64 chars. The input steers the state only
     * through the ops that read c.
     */
    public String scrambleText(String text) {
        int acc = seed;
        int p = 527683912;
        int q = Integer.bitCount(acc) ^ 0x1f73d148;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = p + (q + acc);
            int op = ((t | q) ^ t & 0x2ba) & 3;
            switch (op) {
                case 0:
                    acc ^= (q + t) * 589 - (c ^ acc);
                    break;
                case 1:
                    acc ^= (t ^ t) - Integer.rotateLeft(acc, q & 31);
                    break;
                case 2:
                    acc ^= (c | q) ^ q & 0x246;
                    break;
                case 3:
                    q += t - acc;
                    break;
                default:
                    q -= q + t;
                    break;
            }
            p = t + t ^ (Integer.lowestOneBit(t) ^ q);
            acc += q - p + (Integer.highestOneBit(p) ^ acc);
            // (x & 0x3f) + 32 always gives codes 32 to 95: 0 gives a space, and 63 gives an
            // underscore.
            char out = (char) (((Integer.rotateLeft(p, 24) + q ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed. A comparison of q against p picks how d starts before the rounds
     * that lower q.
     */
    public int mixPair(int a, int b) {
        int p = b ^ a ^ seed;
        int q = Integer.bitCount(p) ^ 0x1f73d1ec;
        int d;
        // ^ binds looser than |. The left side is (0x1f73d1ec | q) ^ 0xc, compared as a signed int
        // against p.
        if (((0x1f73d1ec | q) ^ 0xc) >= p) {
            d = 527684076 * p;
            q = d - a;
        } else {
            d = 527684076 + (q << (seed & 31));
        }
        Integer.reverse(a);
        for (int k = 0; k < 4; k++) {
            q -= Integer.reverseBytes(p) ^ p;
        }
        int t = p - (q + d);
        int u = t - (Integer.rotateRight(q, t & 31) + ((d | d) ^ d & 0xbc));
        int base = seed;
        return Integer.rotateLeft((u + u) * 955 ^ (q ^ base) ^ d, 5) - (q + (q - u ^ u - base)) ^ u;
    }

    /**
     * Same scaling rule as scaleDoubles: a factor of 1 to 128 over |q| + 1, so signs are kept and
     * NaN stays NaN. The state is built differently.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int p = 527683438;
        int q = Integer.reverseBytes(acc) ^ 0x1f73cf6e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            for (int k = 1; k >= 0; k--) {
                p = p - (p + p) - (q + acc + q * k);
            }
            p = ((p ^ Integer.rotateLeft(acc, acc & 31)) + acc) * 125 + (acc ^ q);
            acc ^= (acc | p) ^ acc & 0x147;
            int k2 = 3;
            do {
                q ^= q >> (b & 31);
                acc ^= acc ^ p;
            } while (--k2 > 0);
            // The factor comes from rotateLeft(p,27) + q ^ acc. q is cast to double before abs, as
            // in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(p, 27) + q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * A third version of the double scaling. Here each value's low 32 bits feed p, acc and q
     * before the factor is taken.
     */
    public double[] transformDoubles(double[] values) {
        int acc = seed;
        int p = 527684131;
        int q = Integer.reverse(acc) ^ 0x1f73d223;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int base = seed;
            int t = q - ((q >>> (p & 31)) - (q + base) * 45);
            int u = t ^ (Integer.reverseBytes(base) ^ t);
            int k = 3;
            do {
                int cur = seed;
                if (u << (cur & 31) > u) {
                    u -= (p + acc) * 771;
                } else {
                    u += p - cur ^ acc + acc;
                }
            } while (--k > 0);
            for (int j = 0; j < 1; j++) {
                if (p + j != p) {
                    p -= acc ^ b;
                } else {
                    p += p * p ^ p * j;
                }
            }
            acc ^= acc + b + acc * b;
            q = u - (b + acc) * 655;
            // The scaling matches scaleDoubles, so each output is at most 128 times the input's
            // size.
            out[i] = values[i] * (((Integer.rotateLeft(p, 9) - q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Rebuilds keys as prefix, key and hex code, with values through String.valueOf. A null source
     * or null prefix is handled as in the other rekey methods.
     */
    public Map<String, String> rekeyWithDigest(Map<String, String> source, String keyPrefix) {
        int acc = seed;
        int p = 527684280;
        int q = Integer.reverseBytes(acc) ^ 0x1f73d2b8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String pre = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = p & 31;
            int t = acc + (p << shift ^ acc - p);
            for (int k2 = 0; k2 < 2; k2++) {
                if ((Integer.lowestOneBit(seed) ^ q) > t) {
                    t >>>= shift;
                } else {
                    q = Integer.rotateLeft(p, q & 31) ^ p >> (t & 31);
                }
            }
            // p ^ p is zero, so op is 0 and case 0 runs for every entry.
            int op = (p ^ p) & 3;
            switch (op) {
                case 0:
                    q = (t | q) ^ q & 0x2d3 ^ p - h ^ q;
                    break;
                case 1:
                    break;
                default:
                    p ^= (p + t) * 631 - (t >> shift);
                    break;
            }
            p -= (q + q) * 33;
            acc = q * h;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 30) ^ acc ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one. Each output depends on its input and, through acc, q and p,
     * on every earlier input.
     */
    public int[] mapInts(int[] values) {
        int acc = seed;
        int p = 527683822;
        int q = Integer.reverse(acc) ^ 0x1f73d0ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = p ^ ((acc | acc) ^ acc & 0x1e8 ^ seed * p);
            int u = t + (Integer.lowestOneBit(t) ^ t);
            acc += (v | acc) ^ acc & 0x382 ^ acc >>> (q & 31);
            q ^= Integer.rotateLeft(acc, acc & 31);
            p = u - (acc >> (u & 31)) - (acc - acc);
            // Parsed as (rotateLeft(p,14) + q) ^ acc.
            out[i] = Integer.rotateLeft(p, 14) + q ^ acc;
        }
        return out;
    }

    /**
     * Hashes one int with seed. x enters once through m = seed ^ x, and again directly through q *
     * x and the rotation by x.
     */
    public int hashInt(int x) {
        int m = seed ^ x;
        int p = 527683309;
        int q = Integer.bitCount(m) ^ 0x1f73ceed;
        for (int k = 0; k < 3; k++) {
            // m - m is zero, so this test is just q < 0.
            if (m - m > q) {
                p -= Integer.bitCount(p) ^ m;
            } else {
                q -= q << (seed & 31);
            }
        }
        // With wrapping multiplication, m * q > q can come out either way for large values; the
        // branch decides whether m or q is remixed.
        if (m * q > q) {
            m ^= ((q | q) ^ q & 0x316) + ((p | q) ^ p & 0xa4);
            p ^= Integer.lowestOneBit(m);
        } else {
            q = (q + p) * 33 ^ p * m;
        }
        int t = (p ^ (seed + m) * 7 + (q + m) * 73) - q * x;
        int u = m + (Integer.rotateLeft(q, x & 31) + ((m | m) ^ m & 0x29c));
        int w = u - (q - u - q * q);
        int h = Integer.rotateLeft(w, t & 31);
        return w ^ Integer.rotateLeft(t, 22) - h;
    }

    /**
     * Like cumulativeLongs, but it combines with XOR instead of addition: out[i] is the XOR of the
     * first i+1 packed values. Two equal packed values therefore cancel.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int p = 527684282;
        int q = Integer.bitCount(acc) ^ 0x1f73d2ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int[] mix = new int[4];
            int v = values[i];
            acc -= p * q - acc * q;
            q = acc - v - (q ^ Integer.reverseBytes(seed));
            p = (acc | q) ^ acc & 0x2f2;
            mix[0] = p * p;
            mix[1] = acc >>> (seed & 31);
            mix[2] = Integer.rotateLeft(acc, q & 31);
            mix[3] = acc ^ q;
            for (int mi = 0; mi < 4; mi++) {
                q ^= mix[mi];
            }
            // The packed long takes rotateLeft(p,28) ^ acc ^ q as its high word and p unsigned in
            // its low word.
            run ^= (((long) (Integer.rotateLeft(p, 28) ^ acc ^ q)) << 32) ^ (p & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Derives one int per input (up to 32), then uses the same selection sort as sortInts. The
     * returned array holds the derived values, not the inputs.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int acc = seed;
        int p = 527684151;
        int q = Integer.bitCount(acc) ^ 0x1f73d237;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q -= p >>> (v & 31);
            int t = p ^ (p ^ acc);
            // (acc + acc) * 133 wraps, so which branch is taken depends on the wrapped product,
            // not on the exact value.
            if ((acc + acc) * 133 <= v) {
                acc = (acc << (q & 31)) + (acc + q);
                q = (q >>> (seed & 31)) - (t + t) * 793;
            } else {
                t -= q - seed;
            }
            p = t + (t << (seed & 31));
            // Parsed as rotateLeft(p,18) ^ acc ^ q.
            buf[i] = Integer.rotateLeft(p, 18) ^ acc ^ q;
        }
        // selection sort, ascending or descending
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean swap = descending ? buf[b] > buf[best] : buf[b] < buf[best];
                if (swap) {
                    best = b;
                }
            }
            int tmp = buf[a];
            buf[a] = buf[best];
            buf[best] = tmp;
        }
        return buf;
    }

    /**
     * Mixes two ints with seed. The single pass grows or shrinks d depending on how seed ^ d
     * compares with p.
     */
    public int mixTwoInts(int a, int b) {
        int p = b ^ a ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x1f73d228;
        int d = 0x1f73d228 ^ seed * 527684136;
        for (int k = 0; k < 1; k++) {
            if ((seed ^ d) > p) {
                d += Integer.rotateLeft(p, d & 31) + d * d;
            } else {
                d -= ((p | k) ^ p & 0x33d) - (d - k);
            }
        }
        int t = q - (q ^ a);
        int u = d ^ (d + p) * 963 - ((t | p) ^ t & 0x3a1);
        // >> and + bind tighter than ^, so this is (u >> (a&31)) ^ p ^ (rotateLeft(u,17) + t).
        return u >> (a & 31) ^ p ^ Integer.rotateLeft(u, 17) + t;
    }

    /**
     * Mixes two ints with seed over four passes. Each pass either folds d and a into q or doubles
     * p and adds q to it.
     */
    public int hashPair(int a, int b) {
        int p = b ^ a ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x1f73d07c;
        int d = 0x1f73d07c ^ Integer.rotateLeft(p, 28);
        for (int k = 0; k < 4; k++) {
            if (q * d <= k) {
                q ^= Integer.rotateRight(d, seed & 31) ^ ((q | a) ^ q & 0x328);
            } else {
                p += q + p;
            }
        }
        int t = d >> (q & 31) ^ d;
        int u = t - ((seed + t) * 261 ^ q - p);
        // u - u is zero, so this is (rotateLeft(u,24) - q) ^ (p * q).
        return Integer.rotateLeft(u, 24) - q ^ p * q + (u - u);
    }

    /**
     * Maps up to 32 ints one to one. acc carries from element to element, and p depends on which
     * comparison branch the element takes.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int p = Integer.reverseBytes(acc) ^ 0x1f73d248;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // This update never reads v, so acc moves the same way for every element before v
                // is folded in.
                acc += (527684168 >>> (seed & 31)) - (527684168 + acc) * 971;
            }
            acc ^= (0x1f73d248 | v) ^ 8;
            int base = seed;
            int t = p ^ acc - base;
            int u = t + (acc - acc - (t - v));
            if (acc - base > u) {
                acc = (Integer.highestOneBit(acc) ^ u) - Integer.rotateLeft(u, seed & 31);
                p = u - (((u | 0x1f73d248) ^ u & 0x3c6) - (acc - u));
            } else {
                p = u + ((v ^ u) + (acc ^ u));
            }
            // Parsed as (rotateLeft(527684168,21) + p) ^ acc.
            out[i] = Integer.rotateLeft(527684168, 21) + p ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed after first passing it through Mixer2.tweak. A new Mixer2 is made on
     * every call.
     */
    public int transformValue(int x) {
        // From here on y stands in for x: every later step reads y, not x.
        int y = new Mixer2().tweak(x);
        int m = seed ^ y;
        int q = Integer.reverseBytes(m) ^ 0x1f73cf51;
        int d = 0x1f73cf51 ^ (m - 527683409 ^ 527683409 >>> (seed & 31));
        int shift = d & 31;
        int p = m + (m >>> shift ^ (q + q) * 573);
        int r = d - (Integer.rotateRight(d, shift) - (Integer.reverse(y) ^ p));
        int k = 4;
        do {
            // p ^ p is zero, so the test is q >= 0.
            if ((p ^ p) <= q) {
                p += p * q - (Integer.reverseBytes(p) ^ p);
            } else {
                q ^= seed * p;
            }
        } while (--k > 0);
        // Parsed as (rotateLeft(r,23) - q) ^ p.
        return Integer.rotateLeft(r, 23) - q ^ p;
    }

    /**
     * 16x16 checksum. Each cell folds into t, u and w, and then q is rebuilt from z, chosen by a
     * two-bit op.
     */
    public long checksumNested(int[][] nested) {
        int acc = seed;
        int p = 527684289;
        int q = Integer.bitCount(acc) ^ 0x1f73d2c1;
        int rows = nested == null ? 0 : Math.min(nested.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = nested[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = nested[r][c];
                // * and + bind tighter than ^, so this is acc ^ (p * v + (acc + q)).
                int t = acc ^ p * v + (acc + q);
                int u = t + t * q;
                int w = Integer.rotateRight(u, q & 31) + u;
                p ^= Integer.bitCount(w);
                acc = (Integer.reverseBytes(q) ^ q) + w;
                Integer.rotateLeft(acc, v & 31);
                int z = Integer.reverse(seed) ^ acc;
                int op = Integer.rotateLeft(z, p & 31) & 3;
                switch (op) {
                    case 0:
                        q = z + (acc + p);
                        break;
                    case 1:
                        q = ((seed | acc) ^ acc & 0x1c3) + (z & 0x36b ^ (v | z));
                        break;
                    default:
                        q = z ^ v + z;
                        break;
                }
            }
        }
        // Packs the final state like checksumGrid, with rotateLeft(p,22) in the high word.
        return (((long) (Integer.rotateLeft(p, 22) ^ acc ^ q)) << 32) ^ (p & 0xFFFFFFFFL);
    }
}
