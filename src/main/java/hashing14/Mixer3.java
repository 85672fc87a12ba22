/*
 * A library of independent, deterministic mixing routines. Each routine turns ints, int arrays and
 * matrices, strings, token arrays, byte arrays, doubles or string maps into hashed values,
 * buckets, counts, sorted arrays or split chunks. Every method keeps its running state in local
 * registers named a, b, c, x or t, updated once per element, so a result depends on both the
 * values and the order in which elements are visited. No method writes any field, so calls can be
 * made in any order and repeated calls give the same answer. The only thing linking the methods is
 * the instance's current seed, which every method reads; changing it changes every later result.
 */
package hashing14;

import app.hash48.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded integer, string, byte and map mixing routines keyed by {@link #seed}.
 * Inputs are truncated (16 rows/columns, 32 elements or 64 characters) before mixing.
 */
public final class Mixer3 {
    /**
     * Read repeatedly by every method, often several times inside one call, and never written
     * here; callers may assign it directly because it is public and non-final.
     */
    public int seed = 258921;
    public final long baseKey = 227810447L;

    /**
     * Returns a packed 64-bit fold of the matrix, visiting rows top to bottom and columns left to
     * right. A null matrix or zero rows leaves the start state untouched, and null rows are
     * skipped. Rows are clamped one by one, so a jagged 20-row matrix whose rows have 3 entries
     * mixes 16 × 3 = 48 values.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int b = 227810595;
        int c = Integer.reverse(a) ^ 0xD941D23;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // An arithmetic right shift leaves c unchanged only when the shift count b &
                    // 31 is zero or c is 0 or -1, so the first branch is the rarer path.
                    if (c >> (b & 31) == c) {
                        b -= (c + b) * 11 + a * a;
                        a += (Integer.highestOneBit(v) ^ a) - (c >>> (b & 31));
                    } else {
                        c -= Integer.rotateRight(c, c & 31) + (Integer.highestOneBit(a) ^ b);
                    }
                    // Because & binds tighter than ^, the right-hand group is (c | b) ^ (b &
                    // 0x43), and the whole sum is XORed with it.
                    int t = a + (b + c) * 9 ^ ((c | b) ^ b & 0x43);
                    int u = Integer.rotateRight(t, v & 31) - (b - seed);
                    c = t - v ^ t - u ^ u;
                    // With k starting at 3 the do-while body runs three times, with k = 3, 2, 1;
                    // the else branch folds that k into t.
                    int k = 3;
                    do {
                        if (t << (c & 31) == t) {
                            b += seed * b;
                        } else {
                            t ^= c + k;
                        }
                    } while (--k > 0);
                    a = t + ((c | v) ^ c & 0x299 ^ ((b | b) ^ b & 0x1da));
                }
            }
        }
        // The high word is the final mix, (rotateLeft(b,13) + c) ^ a. The low word is b taken
        // unsigned, because & is applied before ^. For example, a mix of -1 and b = 5 give
        // 0xFFFFFFFF00000005. The sign extension from the long cast is shifted out.
        return (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * The start state uses left ^ right, but the later step b ^ left uses left alone, so
     * combine(l, r) and combine(r, l) are not interchangeable.
     */
    public int combine(int left, int right) {
        int x = right ^ left ^ seed;
        int b = 227810664;
        int c = Integer.bitCount(x) ^ 0xD941D68;
        for (int k = 0; k < 4; k++) {
            int t = b >>> (x & 31);
            b = t - (Integer.lowestOneBit(t) ^ c ^ ((x | t) ^ x & 0x179));
        }
        // Runs twice, with k = 2 and then k = 1, so the else branch shifts b by 2 and then by 1.
        int k = 2;
        do {
            if (c - seed > x) {
                b ^= x - c - (b ^ left);
            } else {
                x ^= b >> (k & 31);
            }
        } while (--k > 0);
        int p = x - ((b << (b & 31)) + (Integer.highestOneBit(seed) ^ c));
        int q = b - (Integer.bitCount(c) ^ b);
        return Integer.rotateLeft(q, 14) - c ^ p - c - (q - c);
    }

    /**
     * Returns a new array of length min(values.length, 32). A null or empty input gives an empty
     * array. Each slot is filled from the a/b/c chain after that step, so slot i reflects every
     * earlier step.
     */
    public int[] scramble(int[] values) {
        int a = seed;
        int b = 227810478;
        int c = Integer.reverseBytes(a) ^ 0xD941CAE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = b + ((seed | a) ^ a & 0x58);
            int u = (a | c) ^ c & 0x93;
            a = u + (c + u) * 207;
            // Runs twice, with k = 1 then 0. Since a | a is a, the test value is a with the bits
            // of mask 0x3b0 cleared.
            for (int k = 1; k >= 0; k--) {
                if (((a | a) ^ a & 0x3b0) < c) {
                    a -= Integer.rotateLeft(c, t & 31) - (t - a);
                } else {
                    a ^= (c >> (k & 31)) + (c ^ a);
                }
            }
            int w = c ^ (Integer.highestOneBit(a) ^ t ^ (a + a) * 879);
            b = t - ((t + t) * 799 + w * a);
            c = w ^ w * 565 - (b & 0x2ee ^ b);
            // Each output is (rotateLeft(b,1) + c) ^ a, taken after all three registers have been
            // updated for this position.
            out[i] = Integer.rotateLeft(b, 1) + c ^ a;
        }
        return out;
    }

    /**
     * Values are visited from last to first. Each stored item is the value XORed with the current
     * c, not the value itself, so the lists hold transformed numbers in reverse input order. The
     * TreeMap returns the bucket keys in ascending order, and only keys that received at least one
     * value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = 227810931;
        int c = Integer.bitCount(a) ^ 0xD941E73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // With n clamped to 32, index n - 1 - i walks back from the last kept element. For a
            // 40-element array it starts at index 31, not 39.
            int v = values[n - 1 - i];
            int t = c + ((b ^ b) - (Integer.reverse(b) ^ b));
            int k = 2;
            do {
                if ((a ^ k) <= a) {
                    t ^= t >>> (t & 31);
                } else {
                    b ^= Integer.rotateRight(t, b & 31);
                }
            } while (--k > 0);
            int u = a + (t ^ v);
            Integer.bitCount(u);
            for (int j = 0; j < 3; j++) {
                b = (u >> (seed & 31)) - (b + t);
            }
            int w = Integer.rotateLeft(t, v & 31) + (b - seed);
            a = u ^ ((w | b) ^ w & 0x15d);
            c = w ^ (a ^ b);
            // The mask clears the sign bit so that % 6 gives a key from 0 to 5. For example, a
            // masked value of 13 lands in bucket 1.
            int key = ((Integer.rotateLeft(b, 20) + c ^ a) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            // A bucket list is created on the first value that hashes to its key, so empty buckets
            // never appear in the map.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs into a new int and returns those mixed ints sorted, not
     * the inputs. The ascending or descending order comes from the insertion pass that follows the
     * mixing loop.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = 227811284;
        int c = Integer.reverse(a) ^ 0xD941FD4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c - (b + c) * 655;
            int u = a - (v ^ b);
            for (int j = 0; j < 4; j++) {
                // The threshold (b + j) * 199 grows with j and wraps on overflow, so which branch
                // runs can change between the four passes.
                if ((b + j) * 199 <= u) {
                    t = (t | b) ^ b & 0x335 ^ t >> (t & 31);
                } else {
                    b = (u << (seed & 31)) - b * b;
                }
            }
            c = t ^ (u + b ^ t >> (t & 31));
            a = u ^ seed;
            b ^= Integer.reverseBytes(c) ^ a;
            out[i] = Integer.rotateLeft(b, 7) + c ^ a;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int j = i - 1;
            int v = out[i];
            // The strict comparison stops at equal values, so they keep their relative order. For
            // example, ascending {3, 1, 2} becomes {1, 2, 3}, and the descending flag gives {3, 2,
            // 1}.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            // After the shift loop, j + 1 is the first slot whose left neighbour is not out of
            // order with v, so v drops into the gap left by the moved elements.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Counts occurrences of derived keys over the first 32 tokens. Each key is the trimmed token
     * plus a one- or two-digit hex suffix. The LinkedHashMap keeps the order in which keys first
     * appear, and a null token contributes an empty text part.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = 227811121;
        int c = Integer.reverse(a) ^ 0xD941F31;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // The hash uses the untrimmed token while the key uses the trimmed one, so " ab" and
            // "ab" share a text part but enter the mix differently.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            if ((c ^ Integer.lowestOneBit(h)) > 14) {
                Integer.reverseBytes(b);
            }
            int shift = a & 31;
            int t = Integer.rotateRight(b, shift) - (b >> (seed & 31));
            if (t << shift > a) {
                b -= (t | h) ^ t & 0x39f;
            }
            b -= (a | seed) ^ a & 0x1ed;
            c = Integer.highestOneBit(seed) ^ a;
            // The suffix is the mix masked to 0..31 and printed in lowercase hex. For example, the
            // token " ab " with a masked value of 26 yields the key "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 5) + c ^ a) & 31);
            Integer prev = out.get(key);
            // A key seen for the first time starts at 1; each repeat replaces the entry with the
            // previous count plus one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Produces min(data.length, 32) output bytes. The selector sel is folded into the start state,
     * so the same data gives different bytes for different sel values. Each byte is sign-extended
     * when it enters int arithmetic.
     */
    public byte[] mixBytes(byte[] data, int sel) {
        int x = sel ^ seed;
        int b = 227811215;
        int c = Integer.reverse(x) ^ 0xD941F8F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int k = 4;
            // The do-while runs four times. Each pass recomputes c + b, so a change to c in one
            // pass can flip the branch taken in the next.
            do {
                int sum = c + b;
                if (sum <= 13) {
                    x ^= x - seed;
                } else {
                    c ^= sum ^ x * c;
                }
            } while (--k > 0);
            // Subtraction binds tighter than &, so the case is chosen by the low two bits of b -
            // v.
            switch (b - v & 3) {
                case 0: b += seed * b; break;
                case 1: b ^= x + b; break;
                case 2: x = b | v; x ^= b & 0xdb; break;
                case 3: x ^= Integer.rotateLeft(b, v & 31); break;
                default: b += c - x; break;
            }
            int doubled = x + x;
            int scaled = doubled * 447;
            // This simplifies to b = 2b - v, because the scaled terms cancel. For example, b = 10
            // and v = 3 give 17, with wraparound on overflow.
            b -= v + scaled - (b + scaled);
            c = b - seed + (scaled + doubled);
            // Only the low 8 bits of the mix survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(b, 3) ^ x ^ c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix. A boundary is decided after each character is appended, so no chunk is empty. A null
     * or empty source gives an empty list.
     */
    public List<String> splitChunks(String source) {
        int a = seed;
        int b = 227810856;
        int c = Integer.reverse(a) ^ 0xD941E28;
        String t = source == null ? "" : source;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Runs three times per character, multiplying and rotating b before a and c are
                // updated.
                b = (b + a) * 615 + Integer.rotateRight(a, seed & 31);
            }
            a ^= a + c;
            int cc = c | c;
            b = b ^ (c & 0xc ^ cc ^ a - a) ^ (cc ^ c & 0x2c0);
            sb.append(ch);
            // A chunk ends at the current character whenever bit 0 of the mix is 0.
            if (((Integer.rotateLeft(b, 26) ^ a ^ c) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any characters left after the last boundary become a final chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns one output character per input character for the first 64 characters. Each output
     * char is a 6-bit mix value plus 32, so it lies in ASCII 32..95 (space through underscore). A
     * mix value of 33, for example, gives 'A'.
     */
    public String hashString(String source) {
        int a = seed;
        int b = 227810566;
        int c = Integer.bitCount(a) ^ 0xD941D06;
        String t = source == null ? "" : source;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int k = 2;
            do {
                a += c - c;
                // Runs twice per character. Since b & 0x3dd binds before ^, each pass computes (b
                // & 0x3dd) ^ (b | c) plus a rotation of b.
                b = (b & 0x3dd ^ (b | c)) + Integer.rotateRight(b, a & 31);
            } while (--k > 0);
            int u = a + (Integer.lowestOneBit(a) ^ c);
            a = u - (u >>> (c & 31)) + Integer.rotateLeft(c, b & 31);
            for (int j = 0; j < 2; j++) {
                // The character enters here twice, once per j pass. The shift b >>> (a & 31) binds
                // before ^, so c gains ((b + ch) * 299) ^ (b >>> shift).
                c += (b + ch) * 299 ^ b >>> (a & 31);
                a -= (a | b) ^ a & 0x3b2;
            }
            out.append((char) (((Integer.rotateLeft(b, 3) - c ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Both arguments enter only through x ^ y, so the result depends only on that XOR. For
     * example, mixPair(5, 3) equals mixPair(6, 0) and mixPair(3, 5).
     */
    public int mixPair(int x, int y) {
        int m = x ^ y ^ seed;
        int c = Integer.reverseBytes(m) ^ 0xD941E95;
        // Two passes. Each pass either grows c or subtracts a fixed constant from m, depending on
        // how m + 227810965 compares with c.
        for (int k = 0; k < 2; k++) {
            if (m + 227810965 <= c) {
                c += seed + c;
            } else {
                m -= 1729584186;
            }
        }
        int t = m + ((227810965 + m) * 287 + (m ^ c));
        int u = (seed ^ c) + ((t | t) ^ t & 0x159);
        return t ^ Integer.rotateLeft(u ^ (Integer.reverseBytes(c) ^ u), 17) + c;
    }

    /**
     * Copies the map into a LinkedHashMap in the source's iteration order. Each output key is the
     * prefix, the key text and the mix in lowercase unsigned hex of 1 to 8 digits. A null source
     * gives an empty map, a null prefix acts as empty, and String.valueOf turns null keys or
     * values into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int a = seed;
        int b = 227811172;
        int c = Integer.reverse(a) ^ 0xD941F64;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = b ^ (seed ^ c);
            c = c - ((t | t) ^ t & 0x22a) + t;
            // The rotated c is compared with 1, so the first formula is used only when that
            // rotation is positive.
            int u = Integer.rotateRight(c, a & 31) >= 1
                    ? t - (Integer.rotateLeft(t, t & 31) + (t >>> (seed & 31))) : Integer.rotateRight(a, 1);
            int shift = h & 31;
            // The key's hash chooses the shift, so the key text steers b and with it the hex
            // suffix.
            b = u << shift ^ Integer.rotateLeft(a, shift);
            for (int k = 0; k < 4; k++) {
                c = b ^ a;
            }
            // If two entries produce the same output key, put keeps the first position and stores
            // the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 14) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes min(data.length, 32) bytes under selector sel, folding the byte into b before the
     * branch and into x after it.
     */
    public byte[] transformBytes(byte[] data, int sel) {
        int x = sel ^ seed;
        int b = 227810512;
        int c = Integer.bitCount(x) ^ 0xD941CD0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // & binds before ^, so the masked term is (x | v) ^ (x & 0x135); b becomes that term
            // minus x.
            b -= x + b - ((x | v) ^ x & 0x135);
            int t = Integer.highestOneBit(b) ^ b;
            c -= t + b * seed;
            // The shift is applied before & 3, so the case is the two bits of b that sit at offset
            // x & 31 after the unsigned shift.
            switch (b >>> (x & 31) & 3) {
                case 0: c += Integer.rotateLeft(x, b & 31); break;
                case 1: b -= seed * x; break;
                case 2: x += (b ^ x) + (x - x); break;
                case 3: x *= x; break;
                default: b += x * x - (x - b); break;
            }
            int u = x ^ ((seed | b) ^ b & 0x3d5);
            // v is sign-extended, so bytes 0x80..0xFF subtract a negative amount and shift x
            // differently from their unsigned values.
            x = u - (v + u ^ u >>> (b & 31));
            out[i] = (byte) (Integer.rotateLeft(b, 24) - c ^ x);
        }
        return out;
    }

    /**
     * Mixes one int in a fixed number of steps with no loops over input. value enters through x,
     * the lowest set bit, the shift count of a constant, and the repeated r update.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int c = Integer.reverseBytes(x) ^ 0xD941F48;
        int p = (x ^ c) - (Integer.lowestOneBit(value) ^ 0xD941F48);
        int q = c ^ Integer.rotateRight(p, p & 31) + (227811144 >>> (value & 31));
        int r = 0xD941F48 ^ ((q | 0xD941F48) ^ q & 0x3b3 ^ Integer.rotateRight(q, seed & 31));
        int s = q ^ p - p;
        int k = 3;
        // The case comes from the low two bits of (r + s) * 733, since * and + bind before &.
        switch ((r + s) * 733 & 3) {
            case 0: p -= Integer.highestOneBit(p) ^ p ^ p * r; break;
            case 1: s = Integer.rotateRight(p, s & 31) - (r >>> (r & 31)); break;
            case 2: s = (p | value) ^ p & 0x2d3; break;
            case 3: p += p - s - (Integer.highestOneBit(p) ^ s); break;
            default: p += (p | p) ^ p & 0x396; break;
        }
        int w = p + (Integer.reverseBytes(s) ^ p);
        // Three passes with k = 3, 2, 1, so w gains 3s + 6 in total and r is updated three times.
        do {
            r += (r + value) * 353;
            w += s + k;
        } while (--k > 0);
        return Integer.rotateLeft(r, 20) ^ w ^ s;
    }

    /**
     * Same packed-long fold shape as the other matrix routines, but each row is read right to
     * left. A three-slot scratch array is allocated for every element.
     */
    public long foldMatrixBackward(int[][] matrix) {
        int a = seed;
        int b = 227811385;
        int c = Integer.reverse(a) ^ 0xD942039;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int[] temp = new int[3];
                    // cols - 1 - j walks the clamped row backwards, so for a 20-wide row it starts
                    // at index 15, not 19.
                    int v = matrix[i][cols - 1 - j];
                    int t = c - (c * b + (b + b));
                    b -= v + a;
                    c = t - (seed + t) * 95;
                    temp[0] = c + c;
                    temp[1] = (c + b) * 201;
                    temp[2] = b + b;
                    for (int k = 0; k < 3; k++) {
                        c = (temp[k] | b) ^ b & 0x2bb;
                    }
                    a ^= Integer.rotateLeft(c, a & 31);
                    int k = 4;
                    do {
                        if (Integer.rotateRight(a, a & 31) <= b) {
                            b -= b * a - (c ^ a);
                        } else {
                            b = c * a + (c + c);
                        }
                    } while (--k > 0);
                }
            }
        }
        // Packs (rotateLeft(b,18) - c) ^ a into the high word and b, unsigned, into the low word.
        return (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same counting scheme as the other token counters, with keys made from the trimmed token plus
     * a hex suffix from 0 to 1f. The token's hash feeds both the shift and several register
     * updates, so the suffix follows the token text as well as its position.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int a = seed;
        int b = 227810947;
        int c = Integer.reverseBytes(a) ^ 0xD941E83;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int t = a - (c + h ^ b - c);
            int shift = h & 31;
            // Each of the three passes adds (b | c) ^ (b & 0x256) to b, compounding the change.
            for (int k = 0; k < 3; k++) {
                b += (b | c) ^ b & 0x256;
            }
            int u = c - (t >>> (b & 31));
            int w = (u << shift) - (b ^ b);
            a = w - (u - h + (w + b));
            int z = u - (h ^ b);
            c = z ^ ((a + z) * 877 ^ b + z);
            b ^= (Integer.highestOneBit(seed) ^ b) - a * a;
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) - c ^ a) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a count of 100 gives 64 and -3 gives an
     * empty list. count is also folded into the starting x, so every element depends on the
     * requested count as well as its position. v counts down from n - 1 to 0.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int b = 227810604;
        int c = Integer.bitCount(x) ^ 0xD941D2C;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                // The rotated c is compared with 11 on each of the four passes; otherwise x is
                // reduced by (c + b) * 895.
                if (Integer.rotateLeft(c, x & 31) == 11) {
                    c ^= x * v ^ (x + x) * 469;
                } else {
                    x -= (c + b) * 895;
                }
            }
            int t = b - ((x | seed) ^ x & 0x309 ^ ((b | b) ^ b & 0xf3));
            int shift = t & 31;
            int u = x - (c << shift) ^ (t - seed ^ c * v);
            c += (u + u) * 479 + (t + t);
            int rotated = Integer.rotateLeft(c, shift);
            b = rotated * 375 ^ seed * c;
            x = rotated - (b * rotated + Integer.rotateRight(b, v & 31));
            // Each element packs (rotateLeft(b,14) + c) ^ x into the high word and b, unsigned,
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 14) + c ^ x) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Builds the same prefix + key + hex layout as prefixKeys, with its own mixing chain advanced
     * once per entry in source order. Null handling matches: an empty map for null source, an
     * empty prefix for null, and "null" for null keys or values.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int a = seed;
        int b = 227811433;
        int c = Integer.bitCount(a) ^ 0xD942069;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = a - (b + a - (a - a));
            for (int k = 0; k < 4; k++) {
                int u = Integer.lowestOneBit(seed) ^ c;
                c -= b ^ Integer.lowestOneBit(t) ^ u;
                b = c ^ c;
            }
            c += Integer.rotateRight(b, t & 31);
            a = t + (t >> (b & 31) ^ ((b | c) ^ b & 0x2e2));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 2) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts over the first 64 characters into four bins. Every character adds between 1 and 4 to
     * exactly one bin, so the bin total for n characters lies between n and 4n. For example, 10
     * characters give a total from 10 to 40.
     */
    public int[] histogram(String source) {
        int a = seed;
        int b = 227811210;
        int c = Integer.reverseBytes(a) ^ 0xD941F8A;
        String t = source == null ? "" : source;
        int n = Math.min(t.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int h = b + (b + ch + seed * a);
            for (int k = 1; k >= 0; k--) {
                int shift = k & 31;
                if (c << shift == c) {
                    h -= c ^ c;
                } else {
                    a += Integer.rotateLeft(c, shift) ^ a * c;
                }
            }
            // The three mix words are computed from the current h, a and c before the loop below
            // starts changing a.
            int[] mix = {(h + h) * 401, a ^ c, c ^ h};
            for (int k = 0; k < 3; k++) {
                a ^= mix[k] * a ^ (c + a) * 487;
            }
            int shift = ch & 31;
            a = Integer.rotateLeft(c, shift) - (a + ch);
            b = h - ((c << shift) - Integer.rotateRight(a, c & 31));
            c -= (c + a) * 947 ^ b * b;
            // The sign bit is cleared before % 4, so the index is 0..3. The increment (c & 3) + 1
            // is 1..4.
            out[((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x7fffffff) % 4] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into x and compares a derived value with target. found is
     * overwritten on every hit, so the last matching index is returned, or -1 if none matched or
     * the input is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int c = reverse ^ 0xD941D4F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverse(x);
            // The element enters only through its bit count, so values with equal popcounts
            // produce the same x at this step.
            x = Integer.rotateLeft(c, (c << 15) + (Integer.highestOneBit(227810639) ^ 0xD941D4F) & 31)
                    - (Integer.bitCount(v) ^ 0xD941D4F);
            int k = 4;
            do {
                int t = x + (c << (x & 31) ^ seed * 227810639);
                // Runs four times with k = 4..1. reverse is the bit-reversal of the starting x and
                // stays fixed for the whole scan.
                x = t ^ reverse - (t - k);
            } while (--k > 0);
            if ((Integer.rotateLeft(227810639, 27) - c ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived value equals target, or
     * -1. The scan does not stop at the first hit.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int b = 227810915;
        int found = -1;
        for (int i = 0; i < n; i++) {
            // The selector comes from the element's highest set bit XORed with b; values 2 and 3
            // leave x and b unchanged before t is computed.
            int sel = (Integer.highestOneBit(values[i]) ^ b) & 3;
            if (sel == 0) {
                b += (x + x) * 131;
            } else if (sel == 1) {
                x = (x | b) ^ b & 0x81;
            }
            int t = (x | b) ^ x & 0x1c1;
            int k = 2;
            do {
                if ((x ^ t) > 4) {
                    x ^= b;
                } else {
                    t ^= b;
                }
            } while (--k > 0);
            b += Integer.rotateLeft(t, x & 31) ^ (x + b) * 73;
            if ((t + b ^ (Integer.rotateLeft(b, 17) ^ x)) == target) found = i;
        }
        return found;
    }

    /**
     * Like bucketByHash, it visits values from last to first and stores v ^ c. Keys come from % 10
     * on the sign-cleared mix, so they range from 0 to 9 and appear in ascending order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int a = seed;
        int b = 227810806;
        int c = Integer.reverseBytes(a) ^ 0xD941DF6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int k = 2;
            do {
                if ((a ^ k) != c) {
                    b -= a ^ a;
                } else {
                    a += (seed | b) ^ b & 0x5c;
                }
            } while (--k > 0);
            c ^= Integer.rotateLeft(b, a & 31) - (b ^ c);
            // The shift seed & 31 is fixed for the whole call, so c << (seed & 31) uses the same
            // shift count on every step.
            a = (a ^ (b ^ v) + (a - c)) - (c << (seed & 31));
            int key = ((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks and returns them as an array. A chunk ends when
     * bit 2 (value 4) of the mix is 0. Concatenating the chunks reproduces the processed prefix.
     */
    public String[] splitTokens(String source) {
        int a = seed;
        int b = 227811086;
        int c = Integer.reverseBytes(a) ^ 0xD941F0E;
        String t = source == null ? "" : source;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            if (a + c > c) {
                a = (b + ch) * 613 - (Integer.lowestOneBit(a) ^ b);
            } else {
                c += Integer.reverseBytes(seed) ^ c ^ c >> (c & 31);
            }
            b = (c >> (c & 31)) + (Integer.highestOneBit(ch) ^ c);
            int u = a + (c - seed + Integer.rotateRight(c, a & 31));
            // The first branch runs only when (c + b) * 553 wraps to exactly u; otherwise c takes
            // a rotation of u keyed by the character.
            if ((c + b) * 553 == u) {
                c += c + u + ((u | b) ^ u & 0x61);
                b -= u + u + (u ^ u);
            } else {
                c ^= Integer.rotateLeft(u, ch & 31) + (Integer.reverseBytes(ch) ^ u);
            }
            int w = u ^ u >> (ch & 31);
            int z = w - ((b ^ c) + (w - ch));
            a = z ^ ((b | b) ^ b & 0x6b) + Integer.rotateRight(z, z & 31);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 1) - c ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Converting the list to an array keeps chunk order; null or empty input yields a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a running total: each step subtracts a packed 64-bit value from acc, and out[i]
     * holds acc after i + 1 steps. For example, step values of 5 and 7 give {-5, -12}. Long
     * arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int b = 227811018;
        int c = Integer.reverseBytes(seed) ^ 0xD941ECA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 2;
            int t;
            do {
                t = b + v - (seed + c);
            } while (--k > 0);
            int u = t - Integer.rotateRight(t, c & 31);
            // The case is the low two bits of b * seed, so it depends only on b and seed.
            switch (b * seed & 3) {
                case 0: c *= c; break;
                case 1: c ^= Integer.rotateLeft(u, b & 31) + (c ^ v); break;
                case 2: u = c - seed; break;
                case 3: b += (c + c) * 447; break;
                default: c ^= u + u ^ (c ^ v); break;
            }
            c = (c ^ b >> (seed & 31)) - (seed + b) * 979;
            // The compound assignment subtracts the whole packed value, with the mix in the high
            // word and b, unsigned, in the low word, because << and & bind tighter than ^.
            acc -= (long) ((((c << (u & 31)) - (b - v) ^ u) + v) * 715 ^ ((c | c) ^ c & 0x7d)
                    ^ Integer.rotateLeft(b, 14) ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like sortInts, it mixes the first 32 inputs and then orders the mixed ints. Here a selection
     * pass picks the smallest (or largest, if descending) remaining value for each slot.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int a = seed;
        int b = 227810934;
        int c = Integer.reverseBytes(a) ^ 0xD941E76;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 2;
            do {
                if ((Integer.reverseBytes(b) ^ b) >= a) {
                    a += (b + c) * 53 - Integer.rotateLeft(b, v & 31);
                } else {
                    b += (c + b) * 829 + (b << (b & 31));
                }
            } while (--k > 0);
            int t = c - a ^ a * v;
            for (int j = 0; j < 3; j++) {
                b += t ^ a;
            }
            int u = b + b ^ t + b;
            c = t * v;
            int w = u - (v ^ u);
            a = w + (w + b) * 323;
            out[i] = Integer.rotateLeft(b, 19) - c ^ a;
        }
        // selection sort of the mixed values
        int i = 0;
        while (i < n) {
            int k = i + 1;
            int best = i;
            while (k < n) {
                // The strict comparison keeps the first of equal candidates as best.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
                k++;
            }
            // When best equals i, the swap writes the same value back and leaves the array
            // unchanged.
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
            i++;
        }
        return out;
    }

    /**
     * Mixes x with the seed in fixed steps. x enters through m and again through a, and m is also
     * XORed into the result.
     */
    public int mixOnce(int x) {
        int m = seed ^ x;
        // c is the byte-reversed m, XORed with a constant, rotated right by seed & 31 and XORed
        // with the same constant again.
        int c = Integer.rotateRight(Integer.reverseBytes(m) ^ 0xD94204C, seed & 31) ^ 0xD94204C;
        int i = 4;
        while (--i > 0) {
        }
        int a = (x | c) ^ c & 0x174 ^ c;
        int rotated = Integer.rotateLeft(m, a & 31);
        return Integer.rotateLeft(a, 13) - rotated ^ m;
    }

    /**
     * A new HashMixer8 is created on every call and only its scrambleIntAlt result is used. That
     * result q feeds the start state and is also subtracted inside the final rotation.
     */
    public int mixViaHelper(int value) {
        HashMixer8 helper = new HashMixer8();
        int q = helper.scrambleIntAlt(value);
        int x = seed ^ q;
        int b = 227810735;
        int c = Integer.reverseBytes(x) ^ 0xD941DAF;
        // Four passes. Each shifts b right into x and then adds (c | x) ^ (c & 0x26d) to b.
        for (int i = 0; i < 4; i++) {
            x ^= b >> (b & 31);
            b += (c | x) ^ c & 0x26d;
        }
        int t = b << (seed & 31);
        int u = b ^ Integer.rotateLeft(b, t & 31);
        return Integer.rotateLeft(u - (q ^ t), 18) - (c - (u << (u & 31))) ^ t;
    }

    /**
     * Counts keys of the form trimmed token plus a hex suffix from 0 to 1f. The suffix comes from
     * the a/b/c chain advanced once per position, in token order. Null tokens count under the
     * suffix alone.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int a = seed;
        int b = 227810493;
        int c = Integer.reverseBytes(a) ^ 0xD941CBD;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            int t = c ^ (Integer.reverseBytes(b) ^ c);
            int u = b - (t + t - ((a | b) ^ a & 0x112));
            int shift = u & 31;
            c = t - ((u << shift) + (t - a)) - ((u + u) * 685 ^ Integer.rotateLeft(a, shift));
            b = (a | seed) ^ a & 0x187;
            // The first branch runs when a shifted left by c & 31 does not exceed a; it also
            // reshapes c before the j loop.
            if (a << (c & 31) <= a) {
                a ^= (a | b) ^ a & 0x1e9;
                c ^= Integer.rotateRight(c, a & 31) ^ a + b;
            } else {
                b = b + a - (seed + a);
            }
            for (int j = 0; j < 2; j++) {
                if (a - seed == a) {
                    c += (a << (seed & 31)) + (a + c);
                } else {
                    b -= Integer.reverse(c) ^ a;
                }
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) ^ a ^ c) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks. A chunk ends when the low two bits of the mix
     * are both 0, which on average closes chunks less often than the one-bit tests in splitChunks.
     */
    public String[] splitWords(String source) {
        int a = seed;
        int b = 227810593;
        int c = Integer.reverse(a) ^ 0xD941D21;
        String t = source == null ? "" : source;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int u = b + ch - (c + b);
            int w = b + (u * a + (u - a));
            int z = u * w ^ w - a;
            c = u - (u + a - Integer.rotateLeft(a, 1));
            switch ((z ^ z) & 3) {
                case 0: {
                    int mixed = Integer.bitCount(z) ^ z;
                    a = Integer.rotateLeft(a, c & 31) ^ mixed;
                    break;
                }
                case 1:
                    a += Integer.highestOneBit(c) ^ z;
                    break;
                case 2:
                    a ^= (z + c) * 851 ^ (Integer.reverse(ch) ^ a);
                    break;
                default:
                    z += z ^ ch ^ z >>> (c & 31);
                    break;
            }
            // The character enters b both through c + ch and through the earlier u and z terms.
            b = z - ((Integer.bitCount(c) ^ a) + (c + ch) * 209);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 10) ^ a ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, so signs are kept and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 227810529;
        int c = Integer.bitCount(a) ^ 0xD941CE1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            b += a * c;
            int t = c - (Integer.highestOneBit(c) ^ b);
            if ((t + t) * 593 >= b) {
                b ^= Integer.reverseBytes(bits) ^ b;
                a -= Integer.rotateRight(a, a & 31);
            } else {
                t -= Integer.rotateLeft(a, a & 31) + t * a;
            }
            int u = t ^ seed ^ (bits + b) * 959;
            a ^= a - u;
            c = u + (seed + u + ((b | a) ^ b & 0x11a));
            // The multiplier is the 7-bit mix plus 1 (1..128), and the divisor is |c| + 1, which
            // is at least 1. For example, 2.0 with a masked value of 9 and c = -4 gives 2.0 × 10 /
            // 5 = 4.0. Converting c to double before abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(b, 20) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds the matrix with rows top to bottom and each row read right to left, returning b,
     * unsigned, in the low word.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int a = seed;
        int b = 227810831;
        int c = Integer.reverseBytes(a) ^ 0xD941E0F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    int k = 4;
                    do {
                        c ^= Integer.rotateLeft(c, b & 31) + ((a | v) ^ a & 0x131);
                        a += seed;
                    } while (--k > 0);
                    for (int m = 2; m >= 0; m--) {
                        // The test a + a >= m is evaluated with m = 2, 1, 0, and a + a can wrap
                        // negative. Each pass therefore picks its own branch.
                        if (a + a >= m) {
                            a = a + v + (a + b) * 623;
                        } else {
                            a -= ((seed | b) ^ b & 0xf9) + (b - a);
                        }
                    }
                    b += seed + a;
                    a -= Integer.highestOneBit(v) ^ a;
                    c += (seed + c) * 279 + (c - b);
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters backwards, so the chunks hold reversed text. "abc" is
     * processed as c, b, a, and might come out as "cb" and "a". A chunk ends when bit 1 of the mix
     * is 0.
     */
    public String[] splitReversed(String source) {
        int a = seed;
        int b = 227811055;
        int c = Integer.reverse(a) ^ 0xD941EEF;
        String t = source == null ? "" : source;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            b += b - ch;
            int u;
            // & binds first, so this checks whether (b | seed) ^ (b & 0x386) equals 13 before
            // choosing how u is formed.
            if (((b | seed) ^ b & 0x386) == 13) {
                u = c - ((seed ^ c) + (Integer.bitCount(c) ^ a));
                a -= b * b ^ u * a;
            } else {
                u = c + ((Integer.bitCount(seed) ^ b) + (Integer.highestOneBit(seed) ^ a));
            }
            a += a - b;
            c = u ^ a - u - (b << (u & 31)) ^ (b + b) * 249 + (b + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 1) + c ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another prefix + key + hex copier. Here the key's hash drives both the four-pass update of a
     * and the shift applied to a when forming b. The null rules match prefixKeys.
     */
    public Map<String, String> prefixKeysByHash(Map<String, String> source, String prefix) {
        int a = seed;
        int b = 227810703;
        int c = Integer.reverse(a) ^ 0xD941D8F;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int k = 0; k < 4; k++) {
                int t = a ^ (c * h ^ ((a | h) ^ a & 0x2aa));
                a = t + ((Integer.reverse(b) ^ c) - (t + t));
            }
            a ^= Integer.highestOneBit(c) ^ b;
            int u = b - ((c + b) * 263 ^ c * seed);
            c = a - seed;
            b = u + ((a << (h & 31)) - (a + c));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 23) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * left and right enter only through left ^ right, so blendPair(l, r) equals blendPair(r, l).
     */
    public int blendPair(int left, int right) {
        int x = left ^ right ^ seed;
        int c = Integer.bitCount(x) ^ 0xD941F94;
        int t = c ^ ((x | x) ^ x & 0x7e ^ c - seed);
        int u = 0xD941F94 ^ seed + 227811220;
        // Each pass recomputes t from u and seed only, so all four passes yield the same t.
        for (int k = 0; k < 4; k++) {
            t = u - seed - seed * u;
        }
        int w = u + Integer.rotateLeft(u, seed & 31);
        int p = x - (Integer.reverse(seed) ^ x ^ (t + t) * 817);
        int q = t ^ (Integer.reverseBytes(w) ^ w);
        return p ^ Integer.rotateLeft(w, 24) - q;
    }

    /**
     * left is added again into c, so unlike blendPair, swapping the arguments changes the start
     * value and can change the result.
     */
    public int foldPair(int left, int right) {
        int x = right ^ left ^ seed;
        int c = ((0xD941DD3 ^ Integer.reverseBytes(x)) >>> 19) + (x + left) * 287;
        int shift = x & 31;
        int t = (x << shift) + Integer.rotateLeft(c, shift);
        int k = 3;
        do {
            // Three passes. The first branch runs whenever t ^ c differs from c, that is whenever
            // t is nonzero.
            if ((t ^ c) != c) {
                c += t + left;
            } else {
                x += x ^ c;
            }
        } while (--k > 0);
        for (int j = 0; j < 2; j++) {
            int u = Integer.rotateRight(t, seed & 31) ^ c;
            c = x + u ^ u;
        }
        return Integer.rotateLeft(t, 22) - c ^ x;
    }

    /**
     * Splits the first 64 characters into chunks. c is re-derived from a at every character rather
     * than carried over, and a chunk ends when bit 0 of the mix is 0.
     */
    public String[] splitSegments(String text) {
        int a = seed;
        Integer.bitCount(a);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int b = 227811206;
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = (a + a) * 639;
            for (int j = 0; j < 4; j++) {
                int sum = c + b;
                if (sum > a) {
                    c += (a + b) * 569 ^ b - c;
                } else {
                    a -= sum ^ a * b;
                }
            }
            int u = b + ((a | c) ^ a & 0x64);
            b = u + (a >> (u & 31));
            if (a + a > c) {
                b = Integer.rotateLeft(b, c & 31) ^ b * a;
                a ^= Integer.rotateRight(a, ch & 31);
            } else {
                c ^= Integer.lowestOneBit(b);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 20) ^ a ^ c) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int in fixed steps. The do-while runs twice, so doubled and b come from x after
     * both updates to c.
     */
    public int mixShift(int value) {
        int x = seed ^ value;
        int b = 227810955;
        int c = Integer.reverse(x) ^ 0xD941E8B;
        int k = 2;
        int doubled;
        do {
            c ^= (b | c) ^ c & 0xec ^ (Integer.lowestOneBit(c) ^ c);
            doubled = x + x;
            b = doubled * 407;
        } while (--k > 0);
        int t = x - doubled;
        if ((t + b) * 761 <= value) {
            b -= (t + value) * 649;
            c -= Integer.reverseBytes(b) ^ b;
        } else {
            t = t & 0x2c5 ^ (t | value) ^ b * c;
        }
        int u = t + Integer.rotateLeft(c, value & 31);
        int shift = b & 31;
        // (b >>> s) - (b >> s) is 0 when b is non-negative or s is 0; otherwise it is 2^(32-s).
        // For example, b = -8 gives s = 24 and 255 - (-1) = 256.
        return seed ^ u ^ Integer.rotateLeft(b, 6) - ((b >>> shift) - (b >> shift));
    }

    public int mixBits(int value) {
        int x = seed ^ value;
        int b = 227811223;
        int c = Integer.bitCount(x) ^ 0xD941F97;
        int t = x + (c ^ Integer.lowestOneBit(c) ^ ((x | x) ^ x & 0x28f));
        int u = -528618735;
        for (int k = 0; k < 4; k++) {
            u = t ^ 0xD941F97;
            // Each of the four passes sets t to t ^ (-2125397374 - t), and u keeps the value t had
            // entering the last pass, XORed with the constant.
            t ^= -2125397374 - t;
        }
        int w = u - Integer.rotateLeft(t, 23);
        // The case uses the low two bits of the value's bit count XORed with w. Case 0 is the only
        // one that changes b.
        switch ((Integer.bitCount(value) ^ w) & 3) {
            case 0: b = 0xD941F97 ^ t - seed - (Integer.highestOneBit(value) ^ w); break;
            case 1: w = 0xD941F97 ^ Integer.highestOneBit(seed); break;
            case 2: t += Integer.reverse(t) ^ t ^ (Integer.bitCount(t) ^ w); break;
            case 3: w ^= 227811223 + w; break;
            default: t = w + w + ((seed | w) ^ w & 0x1a); break;
        }
        return Integer.rotateLeft(b, 26) - w ^ t;
    }

    /**
     * Counts trimmed-token keys with a hex suffix from 0 to 1f. The suffix depends on the token's
     * hash through the branch chosen by sel and the update to b, as well as on the earlier tokens.
     */
    public Map<String, Integer> countMixedTokens(String[] tokens) {
        int a = seed;
        int b = 227810597;
        int c = Integer.reverse(a) ^ 0xD941D25;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            for (int k = 1; k >= 0; k--) {
                if ((Integer.reverse(b) ^ b) > b) {
                    b += b - h ^ c + a;
                } else {
                    c = b << (k & 31);
                }
            }
            int sel = (a ^ h) & 3;
            int t;
            if (sel != 0) {
                // A nonzero sel of 1 adds a shifted a to c, while sel 2 or 3 adds a - c, which
                // gives t = a.
                t = c + (sel != 1 ? a - c : a << (a & 31));
            } else {
                t = c - (Integer.highestOneBit(seed) ^ a ^ c >> (seed & 31));
            }
            b -= (h | t) ^ t & 0x275;
            c = t ^ (Integer.bitCount(t) ^ t) + ((seed | b) ^ b & 0x33f);
            a ^= Integer.rotateLeft(c, b & 31) - (c - a);
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 28) ^ a ^ c) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under a salt folded into the start state. Each character
     * passes through four x/c updates and two b updates, so every char affects all three
     * registers.
     */
    public int hashWithSalt(String text, int salt) {
        int x = salt ^ seed;
        int b = 227810547;
        int c = Integer.reverse(x) ^ 0xD941CF3;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            c ^= (Integer.bitCount(seed) ^ b) - ((c | x) ^ c & 0x2d6);
            int u = b + (x * x + (x ^ x)) + (x - seed);
            b = u - (u + u ^ (x ^ c));
            for (int k = 3; k >= 0; k--) {
                // c is recomputed from x and ch on each of the four passes, so only the last
                // pass's c (with k = 0) survives into the b loop.
                c = (x << (x & 31)) - (x + ch) * 761;
                x += b - k ^ (seed + x) * 991;
            }
            for (int j = 0; j < 2; j++) {
                b ^= (b | c) ^ b & 0x3cb ^ c - x;
            }
        }
        return Integer.rotateLeft(b, 21) + c ^ x;
    }

    /**
     * Folds the first 32 longs from last to first and returns the usual packing of the final mix
     * over b, unsigned.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 227810594;
        int c = Integer.reverseBytes(a) ^ 0xD941D22;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XORs the high half into the low half. For example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(c, seed & 31);
            for (int k = 0; k < 3; k++) {
                c ^= Integer.reverseBytes(c) ^ c;
            }
            a -= Integer.rotateRight(c, a & 31) - (a + c);
            int t = b ^ (b ^ c) - b * b;
            int u = t - ((Integer.highestOneBit(a) ^ t) + folded * a);
            b = (seed + c) * 837 + ((c + u) * 177 + (c >>> (u & 31)));
        }
        return (long) (Integer.rotateLeft(b, 23) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Encodes min(data.length, 32) bytes. The key is folded into x, and each byte updates both x
     * and b before three passes of x adjustments.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int x = key ^ seed;
        int b = 227810520;
        int c = Integer.reverse(x) ^ 0xD941CD8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = b ^ (Integer.reverseBytes(x) ^ c);
            x ^= (t | v) ^ t & 0x265;
            b = t - v * t;
            int k = 3;
            do {
                // The rotated c is compared with 17 on each of the three passes; the larger case
                // pulls x toward the current b, c and seed.
                if (Integer.rotateLeft(c, seed & 31) <= 17) {
                    x ^= c << (b & 31);
                } else {
                    x -= b + c - (x - seed);
                }
            } while (--k > 0);
            out[i] = (byte) (Integer.rotateLeft(b, 18) - c ^ x);
        }
        return out;
    }

    /**
     * Folds the matrix with rows top to bottom and columns right to left. Each element runs a
     * four-pass branch loop and two seed-driven updates of a before c is refreshed.
     */
    public long foldMatrixRotated(int[][] matrix) {
        int a = seed;
        int b = 227810964;
        int c = Integer.reverse(a) ^ 0xD941E94;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    int t = c ^ (a + b) * 629 + (c - a);
                    b -= (a + t) * 493;
                    int k = 4;
                    do {
                        // The four passes use k = 4..1; the else branch mixes that k into t.
                        if ((a ^ b) > t) {
                            a = (a >>> (v & 31)) + (a + v) * 749;
                        } else {
                            t += b * t ^ (t + k) * 71;
                        }
                    } while (--k > 0);
                    for (int m = 0; m < 2; m++) {
                        a = a + (t ^ t) + (seed * b ^ b * seed);
                    }
                    a -= seed + a - ((b | a) ^ b & 0x13e);
                    c = t + Integer.rotateRight(t, a & 31);
                }
            }
        }
        // Packs (rotateLeft(b,31) - c) ^ a into the high word and b, unsigned, into the low word.
        return (long) (Integer.rotateLeft(b, 31) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }
}
