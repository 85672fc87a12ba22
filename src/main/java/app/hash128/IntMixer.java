/*
 * Scrambling routines that turn ints, longs, doubles, bytes, strings, int matrices and string maps
 * into hashed longs or ints, rescaled doubles, split pieces, printable codes, hash buckets and
 * keyed counts. A method starts its local registers from seed and fixed constants, mixed with a
 * key or argument where one is passed. It then walks a capped prefix of the input (32 array items,
 * 64 characters, or a 16 by 16 corner of a matrix), advances the registers once per element, and
 * reads its result from the final or running register values. Null arrays, strings and maps are
 * treated as empty. No method here assigns seed, and the class keeps no other state, so calls can
 * come in any order.
 */
package app.hash128;

import app.hash42.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class to generate hash values
 */
public final class IntMixer {

    public final long stamp = 979661411L;
    /**
     * The registers of the methods here start from this value, so changing it changes what later
     * calls return. It is public and not final, so all callers sharing one instance also share
     * this setting.
     */
    public int seed = 394162;

    /**
     * Cuts the first 64 characters into consecutive pieces, with boundaries set by a running hash,
     * so joining the returned pieces gives back that prefix in order. Each character is appended
     * before the boundary test, so no piece is empty. A null or empty text yields an empty array,
     * and characters past index 63 are dropped.
     */
    public String[] splitText(String text) {
        int a = seed;
        int b = 979661447;
        int d = Integer.bitCount(a) ^ 0x3a647287;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(i);

            d += (b >> (seed & 0x1f)) + (Integer.reverse(b) ^ d);

            for (int r = 0; r < 2; ++r) {
                a -= b - b + d * ch;
                d += (a | b) ^ a & 0x368 ^ Integer.rotateRight(b, r & 0x1f);
            }

            int t = b ^ (seed ^ d);
            b = t - (t + a + (t >>> (a & 0x1f)));

            for (int j = 3; j-- > 0; ) {
                d ^= ch;
                a += Integer.bitCount(j) ^ d;
            }

            cur.append(ch);

            // A piece closes after this character when bits 0 and 2 of the mixed value are both
            // zero (mask 5).
            if (((Integer.rotateLeft(b, 19) ^ a ^ d) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last boundary become the final piece. The length check keeps
        // an empty trailing piece out of the result.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rescales each of the first 32 values as out[i] = values[i] * f / (|c| + 1), where f = (mixed
     * & 0x7f) + 1 lies in 1..128. Factor and divisor are both positive, so signs are kept, zeros
     * stay zero, NaN stays NaN, infinities stay infinite, and no result is larger in magnitude
     * than 128 times its input.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = 979662184;
        int c = Integer.bitCount(a) ^ 0x3a647568;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; ++i) {
            // Only the low 32 bits of the IEEE 754 pattern feed the state. For example, 1.0 and
            // 2.0 both have an all-zero low word, so both enter as 0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = c - ((seed + c) * 13 + (Integer.bitCount(b) ^ b));

            // The branch depends on the lowest set bit of the input pattern. When the low word is
            // 0, lowestOneBit gives 0 and the test becomes a > 2.
            if ((Integer.lowestOneBit(bits) ^ a) > 2) {
                t -= (b + b) * 261 - b * t;
                b -= ((b | a) ^ b & 0xda) + Integer.rotateLeft(a, b & 0x1f);
            } else {
                a += a - seed - (b - bits);
            }

            int u = t ^ t + b;
            int w = u ^ u - a + (a ^ a);
            c = w + (a - seed - (bits ^ w));

            // c is widened to double before Math.abs, so c == Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 instead of a negative int result.
            out[i] = values[i] * (((Integer.rotateLeft(b, 16) ^ a ^ c) & 0x7f) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, from registers started at key
     * ^ seed. Each byte is mixed into registers that carry over to all later bytes, so the output
     * at position i depends on bytes 0..i and the key. A null array gives a zero-length result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x3a64728c;
        int c = 979661452;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; ++i) {
            // Java bytes are signed, so p ranges over -128..127; the byte 0xFF enters as -1.
            int p = data[i];

            for (int j = 2; j-- > 0; ) {
                if (c + seed > j) {
                    // & binds tighter than ^, and + tighter than both, so this reads a ^= (c | p)
                    // ^ (c & 0x353) ^ (b + b).
                    a ^= (c | p) ^ c & 0x353 ^ b + b;
                } else {
                    b = (b + seed) * 145 ^ b * a;
                }
            }

            a = a + (c - seed) + (b - p);

            for (int r = 0; r < 4; ++r) {
                int k = Integer.rotateRight(a, c & 0x1f);
                c = Integer.rotateLeft(k, a & 0x1f) + ((b | k) ^ b & 0x1ac);
            }

            c += Integer.rotateRight(a, a & 0x1f) ^ c * c;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 5) ^ a ^ b);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs into one long. Each value is folded to 32 bits and stirred
     * into a, b and c. The result has the final c as its low word and a mix of a, b and c as its
     * high word. With null or empty input the loop is skipped, and the result depends only on
     * seed.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a64731e;
        int c = 979661598;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; ++i) {
            long v = values[i];
            // Folds the high half onto the low half, the same fold Long.hashCode uses. For
            // example, 1L and 1L << 32 both fold to 1 and drive the state identically.
            int w = (int) (v ^ (v >>> 32));

            int s = a + ((b >>> (a & 0x1f)) - (a ^ w));

            // The decrement runs before the body, so the body sees j = 3, 2, 1, 0.
            for (int j = 4; j-- > 0; ) {
                int t = c - (b + b) * 955;
                c = t - (Integer.bitCount(j) ^ t ^ (t + b) * 533);
            }

            int sh = c & 0x1f;
            b = (b ^ c >> sh) - Integer.rotateRight(s, s & 0x1f) ^ c + s;
            int rot = Integer.rotateLeft(s, b & 0x1f);
            a = s - (rot ^ s - seed);

            // Java parses (a | a) ^ a & 0x3ad as (a | a) ^ (a & 0x3ad), because & binds tighter
            // than ^.
            switch (((a | a) ^ a & 0x3ad) & 3) {
                case 0:
                    c -= (b ^ b) + (seed + b) * 35;
                    break;
                case 1:
                    a += a ^ a ^ a - c;
                    break;
                case 2:
                    c += (a + a) * 165;
                    break;
                case 3:
                    a += a >>> (w & 0x1f) ^ b * w;
                    break;
                default:
                    c ^= a >> sh;
            }
        }

        // The int expression is shifted into the upper 32 bits. c is masked to an unsigned long so
        // its sign cannot spill into the upper half, which makes the low word of the result
        // exactly c.
        return ((long) (Integer.rotateLeft(c, 5) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Tallies the first 64 characters, read last to first, into three counters. Each character
     * adds 1 to 4 to the slot chosen by its mixed state, so the counters sum to between n and 4n:
     * 2 to 8 for a two-character text. For null or empty text all counters are 0.
     */
    public int[] countChars(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3a6473c3;
        int c = 979661763;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < n; ++i) {
            // Index n - 1 - i walks the capped prefix backwards. For a 70-character text, the
            // first character read is the one at index 63.
            char ch = text.charAt(n - 1 - i);

            // reverseBytes moves a char's 16 bits into the top two bytes; for example, 'A' (0x41)
            // becomes 0x41000000.
            int s = (Integer.reverseBytes(ch) ^ a) - Integer.rotateLeft(b, seed & 0x1f);

            int j = 2;
            do {
                if (a + j == s) {
                    c += c ^ ch;
                } else {
                    a -= Integer.highestOneBit(j) ^ a;
                }
            } while (--j > 0);

            c += s - a ^ (a + ch) * 207;

            int t = s - (s ^ ch);

            for (int k = 1; k-- > 0; ) {
                if (t - t < t) {
                    a += (c | t) ^ c & 0xac ^ c * c;
                } else {
                    t ^= Integer.reverse(k) ^ c;
                }
            }

            int u = (Integer.lowestOneBit(ch) ^ c) - (t & 0x250 ^ (t | ch));
            b = u - (u - ch);

            // Masking with Integer.MAX_VALUE clears the sign bit, so % 3 yields 0..2. A mixed
            // value of -1 becomes 2147483647, which lands in slot 1.
            int slot = ((Integer.rotateLeft(c, 24) + b ^ a) & Integer.MAX_VALUE) % 3;
            // (b & 3) + 1 gives this character a weight of 1 to 4.
            out[slot] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Combines two ints into one. x and y enter only through x ^ y ^ seed, so mixPair(x, y) equals
     * mixPair(y, x), and mixPair(x, x) equals mixPair(0, 0).
     */
    public int mixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x3a647630;
        int c = 979662384;
        int s = a + b * a;

        // Three rounds that advance c from b; the arguments reach this loop only through b.
        for (int i = 0; i < 3; ++i) {
            int t = c + (b + b ^ Integer.rotateRight(c, c & 0x1f));
            c = t - ((b | t) ^ b & 0x3e5);
        }

        int u = c - (s - seed - (Integer.lowestOneBit(s) ^ c));
        int w = b + (Integer.reverseBytes(seed) ^ s ^ u >> (u & 0x1f));
        return s ^ Integer.rotateLeft(u, 5) ^ w;
    }

    /**
     * Returns the last position below min(length, 32) at which the running mixed state equals
     * target, or -1 when there is none or data is null or empty. The registers start from seed ^
     * target and advance once per position.
     */
    public int findIndex(int[] data, int target) {
        int key = seed ^ target;
        int a = Integer.reverse(key) ^ 0x3a6473d0;
        int b = 979661776;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int v = data[i];

            // int arithmetic wraps modulo 2^32 on overflow rather than failing, so this product
            // never throws.
            key = (key + b) * 43;

            int s = b + (((key | a) ^ key & 0x4b) - (b ^ a));
            Integer.bitCount(s);

            for (int t = 0; t < 4; ++t) {
                key = key ^ Integer.lowestOneBit(seed) ^ a + s;
            }

            b = s + s - (Integer.bitCount(key) ^ a);

            // Later matches overwrite idx, so the highest matching position is returned.
            if ((Integer.rotateLeft(b, 30) + a ^ key) == target) idx = i;
        }

        return idx;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs, so zero or a negative count gives an empty
     * list and anything above 64 gives 64 values. count is also part of the starting key, so the
     * leading elements for two different counts need not agree.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int seedVal = Integer.reverse(key) ^ 0x3a647647;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; ++i) {
            int mixed = key ^ (Integer.reverseBytes(seedVal) ^ seedVal);
            int x = seedVal + (seedVal - seed);
            Integer.rotateRight(x, i & 0x1f);

            for (int t = 0; t < 4; ++t) x += 1822398919 - x;

            int y = x + 979662407;
            key = y * 125 - (mixed ^ 0x3a647647);
            seedVal = x + (Integer.rotateRight(979662407, 7) + y);
            out.add(((long) (Integer.rotateLeft(979662407, 31) ^ key ^ seedVal) << 32) ^ (979662407 & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Emits min(64, max(0, count)) longs. The low 32 bits of each are the x produced in that step,
     * and the high bits mix x, k and seedVal. The state carries from element to element, so
     * element i depends on every earlier step.
     */
    public List<Long> buildLongSeq(int count) {
        int seedVal = seed ^ count;
        int x = 979662266;
        int k = Integer.reverseBytes(seedVal) ^ 0x3a6475ba;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; ++i) {
            int j = x - ((Integer.reverseBytes(k) ^ x) + Integer.rotateLeft(x, k & 0x1f));
            int m;

            // A signed comparison between a rotation of seedVal and j decides which update j and m
            // receive.
            if (Integer.rotateRight(seedVal, j & 0x1f) < j) {
                j = seedVal * seedVal - Integer.rotateRight(j, seedVal & 0x1f);
                m = k - ((k | seedVal) ^ k & 0xe8);
            } else {
                m = k ^ k * k + (seedVal ^ j);
            }

            int y = seedVal + Integer.rotateRight(m, seed & 0x1f);
            x = j - ((y | m) ^ y & 0x94 ^ (Integer.bitCount(seed) ^ m));
            k = m - ((x + x) * 297 - (x ^ x));

            for (int r = 0; r < 2; ++r) {
                // Two rounds (r = 0, 1), each updating either k or x depending on a signed
                // comparison of x - r with y.
                if (x - r <= y) {
                    k -= (seed | k) ^ k & 0xb3 ^ Integer.rotateLeft(k, k & 0x1f);
                } else {
                    x ^= (y << (y & 0x1f)) - (x >>> (r & 0x1f));
                }
            }

            seedVal = y ^ x * x;
            out.add(((long) (Integer.rotateLeft(x, 10) + k ^ seedVal) << 32) ^ (x & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix, row by row and left to right, into one long.
     * Null rows are skipped, a ragged row contributes only up to its own length or 16, and cells
     * outside the corner are ignored. The registers carry across rows and cells.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6474ce;
        int c = 979662030;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; ++i) {
            // A skipped row leaves the state untouched, and the row index is not mixed in, so
            // {null, r} hashes the same as {r}.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);

            for (int j = 0; j < cols; ++j) {
                int val = matrix[i][j];
                int k = seed ^ c;

                for (int r = 0; r < 2; ++r) {
                    a += Integer.rotateLeft(c, seed & 0x1f);
                }

                int t = a + (seed + k - (val ^ c));
                a = t ^ (Integer.rotateLeft(c, c & 0x1f) ^ (t + c) * 751);
                c = (Integer.highestOneBit(seed) ^ c) - Integer.rotateRight(a, a & 0x1f);

                // (c ^ k) & 3 is always 0..3, so one of the four numbered cases runs for every
                // cell.
                switch ((c ^ k) & 3) {
                    case 0:
                        c -= c + a;
                        break;
                    case 1:
                        a ^= a * k ^ (Integer.reverse(a) ^ c);
                        break;
                    case 2:
                        k = c + c ^ ((k | c) ^ k & 0x33);
                        break;
                    case 3:
                        k ^= (a << (seed & 0x1f)) - (a >>> (k & 0x1f));
                        break;
                    default:
                        a += seed + k;
                }

                b = a - seed + k;
            }
        }

        return ((long) (Integer.rotateLeft(c, 5) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Spreads up to 32 values, visited last to first, into buckets 0..12 chosen by the running
     * state. Each bucket's list stores v ^ b, not v itself. The LinkedHashMap keeps buckets in the
     * order they were first used and each list in visiting order; a bucket that receives nothing
     * has no key.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6474dd;
        int c = 979662045;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; ++i) {
            int v = values[n - 1 - i];
            // A fresh two-element array of mixing operands is built for each value and consumed by
            // the next loop.
            int[] mix = new int[]{seed * b, a ^ b};

            for (int k = 0; k < 2; ++k) {
                b ^= Integer.rotateRight(b, mix[k] & 0x1f) + (a - mix[k]);
            }

            b = (b ^ a) - (c + c) * 183;
            int t = c ^ b + b;
            c = t - Integer.rotateLeft(t, t & 0x1f);
            a += (a | v) ^ a & 0xc8;

            for (int k = 0; k < 2; ++k) {
                int s = c + b;
                if (s < a) {
                    b = (a >>> (v & 0x1f)) - (a << (a & 0x1f));
                } else {
                    b ^= s;
                }
            }

            // The MAX_VALUE mask keeps the remainder in 0..12. A mixed value of -1 maps to
            // 2147483647 % 13 = 10.
            int bucket = ((Integer.rotateLeft(c, 20) ^ a ^ b) & Integer.MAX_VALUE) % 13;
            List<Integer> dst = m.get(bucket);

            if (dst == null) {
                dst = new ArrayList<Integer>();
                m.put(bucket, dst);
            }

            // The stored number is v XORed with the current b, so recovering v would need that
            // same b.
            dst.add(v ^ b);
        }

        return m;
    }

    /**
     * Derives an int from salt ^ seed. A two-step loop updates either b or c, and x, b and c are
     * then folded together.
     */
    public int mixSeed(int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6475e9;
        int c = 979662313;

        Integer.rotateRight(a, seed & 0x1f);

        int x = seed + b;
        int i = 2;

        // The loop runs with i = 2 and then i = 1. seed * c wraps, so the test compares 32-bit
        // products.
        do {
            if ((seed * c) < i) b += Integer.rotateRight(x, x & 0x1f);
            else c ^= Integer.rotateLeft(b, x & 0x1f);
        } while (--i > 0);

        x ^= x + x;

        // Additive operators bind tighter than ^, so the three XOR operands are x - rotateLeft(x,
        // ...), rotateLeft(c, 3) and b + (x ^ x).
        return x - Integer.rotateLeft(x, seed & 0x1f) ^ Integer.rotateLeft(c, 3) ^ b + (x ^ x);
    }

    /**
     * Counts up to 32 tokens under keys built from the trimmed token plus a lowercase hex suffix
     * of 0..1f taken from the running state. Token hashes feed that state, so the suffix depends
     * on position and on earlier tokens, and one token text can appear under several keys. Keys
     * keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a6475a3;
        int c = 979662243;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; ++i) {
            String tok = tokens[i];
            // A null token contributes hash 0, the same as the empty string.
            int h = tok == null ? 0 : tok.hashCode();
            int sum = c + (b ^ a);

            if (a * h != b) {
                int t = a ^ Integer.rotateRight(sum, seed & 0x1f);
                a = t ^ (Integer.rotateLeft(t, seed & 0x1f) ^ ((sum | b) ^ sum & 0xd3));
            } else {
                sum += a;
            }

            a -= a * sum + (h ^ b);

            for (int t = 0; t < 3; ++t) {
                if (seed * b > 14) {
                    a -= (sum + sum) * 313;
                } else {
                    int r = Integer.reverse(a) ^ sum;
                    a = a ^ Integer.bitCount(sum) ^ r;
                }
            }

            c = sum - ((seed + a) * 747 - (a << (a & 0x1f)));
            b += Integer.rotateLeft(a, c & 0x1f);

            // toHexString of a 0..31 value gives one or two lowercase digits. For example, 26
            // becomes 1a, so the token " ab " yields the key ab1a.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 25) + b ^ a) & 0x1f);

            Integer cur = out.get(key);
            // Starts a new key at 1 and otherwise increments the stored count.
            out.put(key, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /**
     * Copies src into a new LinkedHashMap, renaming each key to prefix + key + a hex suffix from
     * the running state and storing each value in its String.valueOf form. Entries are visited in
     * src's iteration order and the state carries between them. If two entries produce the same
     * new key, the later put replaces the earlier one. A null src gives an empty map, and a null
     * prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a6475cc;
        int c = 979662284;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so h is the hash of that text.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            for (int t = 2; t-- > 0; ) {
                if ((a + c) * 989 < t) {
                    b ^= b ^ c;
                } else {
                    a = seed ^ c;
                }
            }

            int s = a + (c + b);
            int sh = b & 0x1f;
            int r = Integer.rotateLeft(b, sh) + Integer.rotateLeft(s, sh);
            c = (r >>> (seed & 0x1f)) + r;
            int u = s + (c - h);

            if (((u | c) ^ u & 0x2b4) != b) {
                a = Integer.rotateLeft(b, h & 0x1f);
                b = seed * c;
            } else {
                a = ((h | c) ^ c & 0x17f) + (u ^ c);
            }

            // toHexString prints the int as unsigned, so a negative suffix shows eight hex digits;
            // for example, -1 becomes ffffffff.
            out.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(c, 15) ^ a ^ b),
                    String.valueOf(e.getValue())
            );
        }

        return out;
    }

    /**
     * Visits values in forward order with its own mixing and puts each into bucket 0..12, storing
     * v ^ b. Keys keep the order in which buckets were first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a647635;
        int c = 979662389;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; ++i) {
            int v = values[i];

            if (Integer.rotateRight(b, a & 0x1f) == c) {
                b ^= c - c - (c + c);
                a += (a + c) * 83;
            } else {
                c ^= Integer.rotateRight(a, c & 0x1f);
            }

            int t = (b | c) ^ c & 0x1bc;
            c = Integer.rotateLeft(t, a & 0x1f) - c * t;
            // highestOneBit keeps only v's top set bit: 0 for 0, Integer.MIN_VALUE for any
            // negative v, and 64 for 100.
            b = t + (Integer.highestOneBit(v) ^ a);

            for (int k = 4; k-- > 0; ) {
                // Under int wrap-around, c + b == b holds exactly when c is 0.
                if (c + b == b) {
                    c += (b ^ v) + (a - a);
                } else {
                    a ^= c - b;
                }
            }

            int bucket = ((Integer.rotateLeft(c, 6) ^ a ^ b) & Integer.MAX_VALUE) % 13;
            List<Integer> dst = out.get(bucket);

            if (dst == null) {
                dst = new ArrayList<Integer>();
                out.put(bucket, dst);
            }

            dst.add(v ^ b);
        }

        return out;
    }

    /**
     * Combines two ints into one. x also sets the shift amount and enters q directly, so swapping
     * x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6475da;
        int c = 979662298;
        // The low five bits of x give a shift amount of 0..31.
        int sh = x & 0x1f;

        int j = c + ((b | c) ^ b & 0x2a4 ^ c << sh);
        int k = j - ((j | j) ^ j & 0x14d);
        int m = a - (seed * a + (k << (k & 0x1f)));
        int p = b + (m + m);
        int q = (p | x) ^ p & 0x4f;
        int r;

        // The comparison runs after wrap-around, so it is not simply m <= 0. For example, q =
        // Integer.MIN_VALUE with m = 1 wraps q - m to Integer.MAX_VALUE and takes the first
        // branch.
        if (q - m >= q) {
            p -= Integer.rotateLeft(p, m & 0x1f) - (p - p);
            r = m + (x * m + (m << sh));
        } else {
            r = m ^ q >> sh;
        }

        return Integer.rotateLeft(q, 29) - p ^ r;
    }

    /**
     * Rescales each of the first 32 values by a factor of 1..128 divided by |b| + 1. Signs, zeros
     * and NaN are kept, as in the other double routines.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a64748e;
        int c = 979661966;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; ++i) {
            int v = (int) Double.doubleToLongBits(values[i]);

            int d = b - v;
            b += d + d;
            int t = c - (b * b + (c + b));
            int u = t - (t >>> (t & 0x1f));

            int k = 3;

            // Runs three times, with k = 3, 2, 1.
            do {
                // u ^= u ^ v leaves u equal to v.
                u ^= u ^ v;
                a -= u << (a & 0x1f);
            } while (--k > 0);

            int w = u + (((b | v) ^ b & 0x9b) - u * a);
            c = w ^ (w >>> (v & 0x1f) ^ (a + a) * 715);

            for (int j = 3; j-- > 0; ) {
                c = (c ^ (a ^ b)) - (a - j);
            }

            out[i] = values[i] * (((Integer.rotateLeft(c, 20) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, visited last to first and each folded to high ^ low half, into one
     * long whose low word is the final c.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3a647421;
        int c = 979661857;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; ++i) {
            long v = values[n - 1 - i];
            int w = (int) (v ^ (v >>> 32));
            int t = b - (Integer.rotateLeft(a, w & 0x1f) + (b + c) * 307);

            // (a - t) & 3 selects one of the four numbered cases.
            switch ((a - t) & 3) {
                case 0:
                    c -= t ^ a;
                    break;
                case 1:
                    c += (a | t) ^ a & 0x39;
                    break;
                case 2:
                    t -= c - a - seed * t;
                    break;
                case 3:
                    a -= Integer.rotateRight(t, c & 0x1f);
                    break;
                default:
                    a ^= t + w;
            }

            int u = c + ((w + a) * 589 ^ c - seed);
            c = u - (u >> (t & 0x1f));
            int s = t + (a ^ a ^ c - a);
            b = s ^ ((s | a) ^ s & 0x2b2) + ((a | c) ^ a & 0x2d6);
        }

        return ((long) (Integer.rotateLeft(c, 6) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 bytes to output bytes through registers started at key ^ seed. Each output
     * byte is read from the mixed registers, not formed as p ^ key.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x3a647347;
        int c = 979661639;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; ++i) {
            int p = data[i];

            // Values 0 and 1 have their own cases; 2 and 3 both go to the default.
            switch ((Integer.lowestOneBit(seed) ^ a) & 3) {
                case 0:
                    c ^= Integer.rotateRight(b, b & 0x1f);
                    break;
                case 1:
                    b ^= Integer.bitCount(p) ^ b ^ (b ^ b);
                    break;
                default:
                    a -= (seed + c) * 349 + (c + p);
            }

            c ^= a * a;
            b = Integer.rotateLeft(a, p & 0x1f) - (b - b);
            a -= (c | a) ^ c & 0x1a3;

            out[i] = (byte) (Integer.rotateLeft(c, 29) - b ^ a);
        }

        return out;
    }

    /**
     * Produces a running XOR of packed step hashes. out[i] is the XOR of the hashes of steps 0..i,
     * so out[0] is step 0's hash and out[i] ^ out[i - 1] recovers step i's hash.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a6474cc;
        int c = 979662028;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long acc = 0;
        long[] out = new long[n];

        for (int i = 0; i < n; ++i) {
            int v = values[i];

            c = c * b ^ (b + a) * 975;
            a += Integer.highestOneBit(c) ^ c;
            int sq = a * a;
            b = b ^ c * c ^ sq - (a - seed);

            switch (((a | a) ^ a & 0x3b8) & 3) {
                case 0:
                    b += Integer.rotateRight(c, a & 0x1f) + (a + b) * 981;
                    break;
                case 1:
                    a ^= sq;
                    break;
                case 2:
                    c ^= a * b;
                    break;
                case 3:
                    c += Integer.reverse(c) ^ a ^ Integer.rotateRight(b, c & 0x1f);
                    break;
                default:
                    b = b & 0x167 ^ (b | c);
            }

            // The new step hash is XORed into acc, and a copy of acc is stored for this position.
            acc ^= ((long) (Integer.rotateLeft(c, 16) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Rescales each of the first 32 values by (mixed & 0x7f) + 1 over |b| + 1, with registers that
     * carry from one element to the next.
     */
    public double[] normalizeDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3a6473d4;
        int c = 979661780;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; ++i) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // a - (a - v) cancels to v, even when the inner subtraction overflows.
            int t = a - (a - v);

            c += c ^ v;
            int s = t + (((seed | t) ^ t & 0x15c) - (Integer.reverse(v) ^ t));

            // Values 0 and 1 have their own cases; 2 and 3 share the default.
            switch ((Integer.highestOneBit(s) ^ b) & 3) {
                case 0:
                    b -= seed ^ c;
                    break;
                case 1:
                    c ^= c >> (b & 0x1f);
                    break;
                default:
                    b -= c >>> (seed & 0x1f) ^ (s ^ seed);
                    break;
            }

            int r = s - (b + b);
            a = r - ((r >> (r & 0x1f)) + (v + c));
            out[i] = values[i] * (((Integer.rotateLeft(c, 5) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index whose mixed state, started from seed ^ needle and fed each value,
     * equals needle. Returns -1 otherwise, including for null or empty arrays.
     */
    public int findLastIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverseBytes(a) ^ 0x3a6474c3;
        int c = 979662019;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int v = values[i];

            c -= b + v;
            int t = c - c - (Integer.highestOneBit(c) ^ c);
            b = t - Integer.rotateLeft(c, t & 0x1f);

            for (int k = 0; k < 3; ++k) {
                c ^= c - b;
            }

            a -= a - v ^ (Integer.reverse(b) ^ c);

            if ((Integer.rotateLeft(c, 4) - b ^ a) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Runs Euclid's algorithm on |left| and |right|, each first increased by a mixed byte value
     * (0..255) plus 1, and returns the resulting divisor XORed with a mixed int. Both operands
     * start at 1 or more, so the loop ends with m >= 1.
     */
    public long gcd(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverse(a) ^ 0x3a64762b;
        int c = 979662379;

        int d = a + ((c + b) * 137 - Integer.rotateRight(a, 11));
        int sh = b & 0x1f;
        int e = c ^ (b >> sh) - b * left;
        int f = e + ((d + left) * 449 - ((seed | e) ^ e & 0x138));
        int g = (((d | b) ^ d & 0x27) == f
                ? f ^ Integer.rotateLeft(b, sh) + ((b | left) ^ b & 0xa1)
                : f - (b - b ^ f - b)) - Integer.rotateRight(b, sh);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing; it becomes
        // 2147483648.
        long m = Math.abs((long) left) + (d & 0xff) + 1L;
        long n = Math.abs((long) right) + (g & 0xff) + 1L;

        // Each Euclid step replaces (m, n) with (n, m % n): (12, 8) becomes (8, 4), then (4, 0),
        // leaving m = 4.
        while (n != 0L) {
            long tmp = m;
            m = n;
            n = tmp % n;
        }

        // The right-hand int is sign-extended to long before the XOR, so when it is negative all
        // 32 upper bits of the divisor are flipped.
        return m ^ (d ^ Integer.rotateLeft(g, 28) + b);
    }

    /**
     * Hashes a 16 by 16 corner, skipping null rows, but reads each row right to left.
     */
    public long hashMatrixWide(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a647303;
        int c = 979661571;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; ++i) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);

            for (int j = 0; j < cols; ++j) {
                // Index cols - 1 - j reads the capped row from its last included cell back to
                // index 0.
                int v = matrix[i][cols - 1 - j];
                int t = b - (seed + a) * 403;
                int u = a + (c ^ a);
                int w = u - (Integer.reverseBytes(t) ^ u);
                b = t ^ Integer.reverse(c);
                a = w ^ w * seed - b;

                // Shift binds tighter than &, so this takes bits 0..1 of c after an arithmetic
                // shift by seed's low five bits.
                switch (c >> (seed & 0x1f) & 3) {
                    case 0:
                        c -= a * c;
                        break;
                    case 1:
                        c -= c;
                        break;
                    case 2:
                        a = b >> (a & 0x1f);
                        break;
                    default:
                        c += (Integer.reverseBytes(v) ^ a) - (c << (b & 0x1f));
                }

                c -= c + a;
            }
        }

        return ((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Scans up to 32 values with registers started from seed ^ needle and records each index where
     * the mixed result equals needle. Later hits overwrite idx, so the index returned is the last
     * hit, or -1 if there is none.
     */
    public int findFirstIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverse(a) ^ 0x3a6475e3;
        int c = 979662307;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // The value's low five bits become a shift amount, used both in t and in the update of
            // a.
            int sft = v & 0x1f;

            int t = a ^ (a << sft) - ((b | c) ^ b & 0xee);

            int k = 3;

            do {
                if (((t | c) ^ t & 0x1bf) != k) {
                    t ^= Integer.rotateRight(c, b & 0x1f) - (Integer.highestOneBit(v) ^ c);
                } else {
                    c += (seed + b) * 257 - (c + b) * 693;
                }
            } while (--k > 0);

            c -= Integer.rotateLeft(b, seed & 0x1f);

            // >>> binds tighter than ^, so this is t ^ (t >>> sft); with sft 0 the result is 0.
            a = t ^ t >>> sft;

            if ((Integer.rotateLeft(c, 30) ^ a ^ b) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Returns the last index among the first 32 whose mixed state equals needle, or -1. The
     * registers start from seed ^ needle and take in each value through the final update of a and
     * b.
     */
    public int findMatchIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverseBytes(a) ^ 0x3a6475a2;
        int c = 979662242;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; ++i) {
            int v = values[i];

            for (int t = 0; t < 4; ++t) {
                c ^= (a | a) ^ a & 0x2af;
                b += Integer.rotateRight(b, a & 0x1f) ^ a + b;
            }

            int s = a ^ (c + b) * 385;
            a = s - (c + s ^ (Integer.bitCount(seed) ^ b));

            // The body runs once, with t = 0.
            for (int t = 1; t-- > 0; ) {
                int r = a - (Integer.reverseBytes(seed) ^ c ^ a + v);
                a = r + Integer.rotateLeft(r, c & 0x1f);
            }

            b += ((v | a) ^ a & 0x2fc) + (b ^ c);

            if ((Integer.rotateLeft(c, 30) + b ^ a) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Reads the 64-character prefix backwards, so joining the returned pieces gives that prefix
     * reversed: for abc the pieces join to cba. A boundary follows a character when bit 1 of the
     * mixed value is zero, and pieces are never empty.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3a647593;
        int c = 979662227;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(n - 1 - i);
            // Four operands rebuilt from the current registers for each character.
            int[] parts2 = new int[]{a ^ b, Integer.lowestOneBit(a) ^ b, b - seed, a - c};

            for (int j = 0; j < 4; ++j) {
                c -= Integer.rotateLeft(b, a & 0x1f) + (parts2[j] ^ a);
            }

            for (int j = 3; j-- > 0; ) {
                c = (c ^ Integer.rotateRight(a, b & 0x1f)) + (Integer.bitCount(j) ^ b ^ (a + b) * 351);
            }

            a = b - c - (a & 0x350 ^ (a | a));
            int t = b ^ ((c | ch) ^ c & 0x105);
            b = t - (c + t) * 381;
            cur.append(ch);

            // Mask 2 tests bit 1 only.
            if (((Integer.rotateLeft(c, 8) + b ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 32 longs into one long. Each folded value enters only b, at the end of its
     * round, and the registers carry it into later rounds.
     */
    public long hashLongsWide(long[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x3a64727a;
        int c = 979661434;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; ++i) {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            a = a + (c + a) ^ this.seed + b;

            // The body sees j = 3, 2, 1, 0, and in each pass a signed comparison decides whether c
            // or b is updated.
            for (int j = 4; j-- > 0; ) {
                if (c + c < b) c ^= a ^ a;
                else b ^= (c + j) * 155;
            }

            b ^= (x | c) ^ c & 0x117;
        }

        return ((long) (Integer.rotateLeft(c, 27) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Spreads up to 32 values, visited last to first, into buckets 0..9 and stores v ^ b for each.
     * The TreeMap returns bucket keys in ascending order, whatever order the buckets were first
     * used in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a64740d;
        int c = 979661837;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; ++i) {
            int v = values[n - 1 - i];

            c ^= (c + c) * 393 - ((c | a) ^ c & 0x3aa);

            if (((b | v) ^ b & 0x24a) < 1) {
                c = c - (Integer.rotateLeft(c, a & 0x1f) + (a - v)) + (a ^ b);
            } else {
                b -= Integer.rotateLeft(b, b & 0x1f);
            }

            int t = a - (c - seed);
            a = Integer.rotateRight(t, t & 0x1f) ^ this.seed * c;

            for (int j = 0; j < 3; ++j) {
                b += ((c | a) ^ c & 0x5d) + Integer.rotateLeft(c, this.seed & 0x1f);
                c ^= c - a - ((c | b) ^ c & 0x134);
            }

            // The masked remainder is 0..9; -1 becomes 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(c, 15) + b ^ a) & Integer.MAX_VALUE) % 10;
            List<Integer> dst = m.get(bucket);

            if (dst == null) {
                dst = new ArrayList<Integer>();
                m.put(bucket, dst);
            }

            dst.add(v ^ b);
        }

        return m;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in reading order and
     * returns them in an ArrayList. Joining the pieces rebuilds the prefix.
     */
    public List<String> splitLines(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6472c1;
        int c = 979661505;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(i);

            for (int j = 2; j-- > 0; ) {
                a = (b + b) * 949;
                c -= (b ^ j) - (c + c);
            }

            for (int j = 3; j-- > 0; ) {
                a -= Integer.rotateLeft(b, a & 0x1f);
            }

            b ^= c + this.seed;
            c = c - ((a ^ ch) - seed * a) + (Integer.bitCount(a) ^ b);
            cur.append(ch);

            // Mask 6 ends a piece when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(c, 7) - b ^ a) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Keeps a running sum of packed step hashes. out[i] is the wrapping long sum of the hashes of
     * steps 0..i, so out[i] - out[i - 1] recovers step i's hash modulo 2^64.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a6472ba;
        int c = 979661498;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long acc = 0;
        long[] out = new long[n];

        for (int i = 0; i < n; ++i) {
            int v = values[i];

            int t = a + ((Integer.reverse(0) ^ a) < a
                    ? (b | b) ^ b & 0x122
                    : (this.seed ^ b) + a * a);

            int u = t ^ c - t;
            c ^= u * b;
            a = u - (b + b) * 341;

            // >> is an arithmetic shift, so a negative b stays negative and fails the >= 14 test.
            if (b >> (v & 0x1f) >= 14) {
                int w = v + c + (c + seed) * 867;
                c = w - ((w + w) * 165 - (a + b));
            } else {
                b -= seed + c;
            }

            // Long addition wraps on overflow without error.
            acc += ((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds min(64, max(0, count)) longs. The low word of each is the x produced in that step.
     */
    public List<Long> generateLongList(int count) {
        int key = seed ^ count;
        int x = 979661514;
        int seedVal = Integer.reverse(key) ^ 0x3a6472ca;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; ++i) {
            // idx counts down from n - 1 to 0, so the first element is built with the highest
            // index.
            int idx = n - 1 - i;
            seedVal ^= (seed + x) * 397 - (seedVal - idx);

            // (seedVal + x) & 3 picks one of four cases; case 0 leaves the state unchanged.
            switch ((seedVal + x) & 3) {
                case 0:
                    break;
                case 1:
                    seedVal -= x * x ^ key * seedVal;
                    break;
                case 2:
                    key = x << (seedVal & 0x1f);
                    break;
                case 3:
                    seedVal += (x + idx) * 567 - seedVal * seedVal;
                    break;
                default:
                    seedVal = key * idx;
            }

            Integer.reverse(seedVal);

            x = key - idx ^ ((seed | seedVal) ^ seedVal & 0x64);
            key = (key + x) * 125;
            out.add(((long) (Integer.rotateLeft(x, 8) ^ key ^ seedVal) << 32) ^ (x & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to the same number of printable
     * characters. Output position i corresponds to input index n - 1 - i, and the state carries
     * between characters.
     */
    public String transformString(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6472db;
        int c = 979661531;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(n - 1 - i);

            int t = a ^ ((c | c) ^ c & 0x39c ^ (Integer.lowestOneBit(c) ^ b));
            int u = t + (ch + t ^ c >>> (seed & 0x1f));
            a = u - (c + b + ((b | u) ^ b & 0x19));
            b -= b >> (seed & 0x1f);

            for (int j = 4; j-- > 0; ) {
                a += (c + c) * 775 + (b + a) * 223;
                c -= c - a;
            }

            c -= (a >> (c & 0x1f)) + (a ^ b);
            // (x & 0x3f) + 32 lies in 32..95, the ASCII range from space to underscore.
            out.append((char) (((Integer.rotateLeft(c, 27) ^ a ^ b) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 32 folded longs into one long, with a branch on whether b * b equals the folded
     * value.
     */
    public long hashLongsMixed(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a64744b;
        int c = 979661899;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; ++i) {
            long v = values[i];
            int x = (int) (v ^ (v >>> 32));
            int t = c ^ a - x + (c - this.seed);
            int u = a ^ a >>> (this.seed & 0x1f);

            // b * b wraps, so this compares 32-bit products.
            if (b * b != x) {
                int w = t - ((t | this.seed) ^ t & 0xe9);
                c = w - (u + w) * 401;
            } else {
                c = t ^ t - u;
            }

            for (int j = 0; j < 3; ++j) {
                b += this.seed * c - (b ^ c);
                c ^= (b + b) * 603;
            }

            a = u + (c - b);
        }

        return ((long) (Integer.rotateLeft(c, 9) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 input bytes to the same number of output bytes through registers started at
     * key ^ seed. Each output byte is computed from the registers rather than copied from data.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3a647273;
        int c = 979661427;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; ++i) {
            int p = data[i];
            int sh = c & 0x1f;
            int t = Integer.rotateRight(a, b & 0x1f) ^ c >>> sh;

            // The test uses the wrapped int sum seed + b.
            if (seed + b != 9) {
                b += c - t;
                t ^= Integer.rotateRight(t, sh) - b * t;
            }

            int s = p + t;
            int u = t ^ ((t | t) ^ t & 0x2f0) - (seed + b);
            c = b - s + (u - s) ^ s;

            for (int j = 0; j < 4; ++j) {
                if ((u + seed) * 931 < b) b += c + u + (u << (c & 0x1f));
                else b += b + b + (seed + b);
            }

            a = u + (u - c);
            out[i] = (byte) (Integer.rotateLeft(c, 27) - b ^ a);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in reading order. A
     * boundary follows a character when bits 0 and 2 of the mixed value are zero.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a64746a;
        int c = 979661930;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(i);

            for (int j = 2; j-- > 0; ) {
                if ((seed + c) * 737 > j) c -= (b + b) * 151;
                else a += (c | b) ^ c & 0x2c9 ^ a - c;
            }

            int t = c ^ (Integer.highestOneBit(c) ^ a);
            a += t * b ^ (b ^ seed);
            b += (b + t) * 943 + (t + seed) * 197;
            int u = t + (a - a);

            if (((u | u) ^ u & 0x2d4) >= 18) {
                c = u - (a >>> (ch & 0x1f));
                b ^= (a >>> (c & 0x1f)) - (b - a);
            } else {
                c = u + (a ^ seed);
            }

            cur.append(ch);

            if (((Integer.rotateLeft(c, 7) - b ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Rescales each of the first 32 values by a factor of 1..128 over |b| + 1. The registers start
     * from seed's reversed bytes and a constant.
     */
    public double[] scaleDoublesHashed(double[] values) {
        int b = Integer.reverseBytes(seed) ^ 0x3a6472ae;
        int c = 979661486;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; ++i) {
            int v = (int) Double.doubleToLongBits(values[i]);

            // Each pass sets c to b + v and then shifts b's high bits down by c's low five bits,
            // so the three passes chain on each other.
            for (int j = 0; j < 3; ++j) {
                c = b + v;
                b ^= b >>> (c & 0x1f);
            }

            int p = v & 0x1f;
            Integer.rotateLeft(b, p);
            int s = (b << p) + ((b | c) ^ b & 0x3b1);

            for (int j = 4; j-- > 0; ) {
                int t = s + (s + s);
                s = t - c - (t ^ Integer.highestOneBit(b));
            }

            out[i] = values[i] * (((s ^ Integer.rotateLeft(c, 24) + b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Runs Euclid on |left| and |right|, each increased by a mixed byte plus 1, and returns the
     * divisor XORed with a mixed int. Both operands start at 1 or more, so the loop ends.
     */
    public long gcdHash(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3a64748b;
        // << drops the bits shifted past bit 31, so part of the constant can be lost before the
        // rotation is added.
        int c = (979661963 << (b & 0x1f)) + Integer.rotateLeft(b, seed & 0x1f);
        int d = a + (((seed | c) ^ c & 0x233) + Integer.rotateLeft(b, c & 0x1f));
        Integer.bitCount(left);
        Integer.reverseBytes(seed);

        for (int j = 0; j < 2; j++) {
            d -= c - seed;
        }

        if ((Integer.lowestOneBit(d) ^ b) > 23) {
            b = b - (d + b + (seed + c) * 571) + ((d >>> (left & 0x1f)) - ((c | c) ^ c & 0x143));
        } else {
            c = (Integer.highestOneBit(c) ^ b) + (d + d);
        }

        int e = c + d * b;

        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.
        long x = Math.abs((long) left) + (d & 0xff) + 1L;
        long y = Math.abs((long) right) + (e & 0xff) + 1L;

        while (y != 0L) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }

        return x ^ (d ^ Integer.rotateLeft(e, 8) - b);
    }

    /**
     * Tallies the first 64 characters into 16 counters. Each character adds 1..4 to the slot its
     * mixed state chooses, so the array sums to between n and 4n.
     */
    public int[] countBuckets(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6475ff;
        int c = 979662335;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(i);

            switch (((seed | c) ^ c & 0xcf) & 3) {
                case 0:
                    a += (c | c) ^ c & 0x2b6;
                    break;
                case 1:
                    b ^= Integer.rotateLeft(a, a & 0x1f);
                    break;
                default:
                    a = a + b ^ b - a;
            }

            for (int k = 1; k-- > 0; ) {
                int d = a - seed;
                int z = c ^ c;
                b += d + z;
                c = z + (a >> (a & 0x1f));
            }

            int t = c ^ (Integer.lowestOneBit(ch) ^ b ^ Integer.rotateLeft(a, a & 0x1f));
            int u = t - (a + t) * 469;
            b += Integer.highestOneBit(u) ^ a;
            c = u ^ Integer.highestOneBit(seed);

            // Masking with MAX_VALUE and taking % 16 gives the low four bits; -1 maps to slot 15.
            int slot = ((Integer.rotateLeft(c, 9) ^ a ^ b) & Integer.MAX_VALUE) % 16;
            buckets[slot] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Turns the first 64 characters, in reading order, into one printable character each in
     * 32..95, with state carried between characters.
     */
    public String encodeText(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6473a2;
        int c = 979661730;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(i);

            int t = a ^ (b >> (c & 0x1f)) + c * b;
            c = (seed | b) ^ b & 0x44;

            for (int j = 0; j < 2; ++j) {
                c += Integer.reverse(seed) ^ b;
            }

            for (int j = 2; j-- > 0; ) {
                int u;
                int w;
                // Two passes (j = 1, 0), each branching on the signed wrapped sum c + b.
                if (c + b >= 10) {
                    u = seed ^ c;
                    w = t ^ ch;
                } else {
                    u = (t | j) ^ t & 0x106;
                    w = (c | c) ^ c & 0x46;
                }
                c += u ^ w;
            }

            a = t + (((seed | b) ^ b & 0xd9) - Integer.rotateLeft(t, ch & 0x1f));

            out.append((char) (((Integer.rotateLeft(c, 23) + b ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Reads the first 64 characters last to first and emits one character per input from the range
     * 32..95, so the output is not limited to hex digits.
     */
    public String encodeHex(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a647306;
        int c = 979661574;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            // Reads backwards through the capped prefix, from index n - 1 down to 0.
            char ch = text.charAt(n - 1 - i);
            int t;

            if ((Integer.lowestOneBit(b) ^ c) != a) {
                a += b - a;
                c = c & 0x1b ^ (c | a);
                t = ch ^ a;
            } else {
                t = Integer.rotateLeft(b, b & 0x1f);
            }

            int u = c - t;
            int w = u + ((a | b) ^ a & 0x20d ^ ((seed | u) ^ u & 0x3a6));
            a ^= (w | w) ^ w & 0x158;
            c = w + ((a | b) ^ a & 0xd2);

            for (int j = 3; j-- > 0; ) {
                a = (c ^ seed) - (a - seed);
                c = Integer.rotateLeft(a, b & 0x1f);
            }

            out.append((char) (((Integer.rotateLeft(c, 30) + b ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps the first 64 characters, in reading order, to one printable character each in 32..95.
     * Each character feeds t and c, and the registers carry between characters.
     */
    public String encodeBlocks(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a6474cb;
        int c = 979662027;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = text.charAt(i);

            int t = b - ((c | seed) ^ c & 0x115) ^ ch;
            c += t - seed;

            for (int j = 0; j < 4; ++j) {
                t = (t + c) * 313;
                a ^= seed + a;
            }

            b = t - (c << (c & 0x1f) ^ (Integer.reverseBytes(a) ^ a));

            out.append((char) (((Integer.rotateLeft(c, 3) + b ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes one int with seed through fixed arithmetic, then four rounds that each update either x
     * or d.
     */
    public int mixRounds(int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x3a6472ea;
        int c = 979661546;
        int d = c ^ (a * a ^ c * seed);
        int e = a ^ (Integer.reverse(seed) ^ d);

        int h = e ^ (d + seed) * 981 + (b + e) * 977;

        int x = h - seed;

        // The post-decrement test gives the body k = 3, 2, 1, 0.
        int k = 4;
        while (k-- > 0) {
            // & binds tighter than ^, so this reads (x | x) ^ (x & 0xd7).
            if (((x | x) ^ x & 0xd7) < 6) {
                x ^= h * x;
            } else {
                d += x * k + (Integer.reverse(h) ^ x);
            }
        }

        return h ^ Integer.rotateLeft(d, 12) - (x - (x - d - (x + x)));
    }

    /**
     * Mixes seed ^ value through a switch on value * a & 3, then one conditional round over h and
     * b.
     */
    public int mixValue(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x3a64746b;
        int c = 979661931 + Integer.rotateRight(979661931, a & 0x1f);
        int g = c ^ (Integer.reverseBytes(b) ^ a ^ b - c);
        int h = g + (a - g ^ (g ^ g));
        // The product wraps, and & 3 keeps even negative products within 0..3, so cases 0, 1 and
        // the default cover every input.
        switch (value * a & 3) {
            case 0:
                a ^= (seed + b) * 369;
                break;
            case 1:
                h = a - seed;
                break;
            default:
                a -= ((a | h) ^ a & 0x157) + ((a | a) ^ a & 0x3a0);
        }
        int k = Integer.reverse(a) ^ h;
        for (int j = 1; j-- > 0; ) {
            if (b - j != j) {
                h -= (h | b) ^ h & 0x97;
            } else {
                b -= Integer.highestOneBit(k) ^ k;
            }
        }
        return k ^ Integer.rotateLeft(h, 26) + b;
    }

    /**
     * Hashes a 16 by 16 corner of m into one long, skipping null rows and reading each row right
     * to left. The low word of the result is the final c.
     */
    public long hashNested(int[][] m) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x3a64754f;
        int c = 979662159;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;

            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                c -= b - a - c * a;
                a = a * c ^ Integer.rotateLeft(c, this.seed & 0x1f);
                b *= a;

                for (int k = 0; k < 4; k++) {
                    // In each of four rounds, a signed comparison picks between a multiply step
                    // that uses v and a rotate step.
                    b ^= (a ^ c) <= c ? (b + v) * 673 : Integer.rotateLeft(b, b & 0x1f) ^ a - b;
                }
            }
        }

        return ((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps the first 64 characters, in order, to printable characters in 32..95, one per input.
     */
    public String encodeAscii(String s) {
        int a = 979661546;
        int b = Integer.reverseBytes(this.seed) ^ 0x3a6472ea;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            if (((b ^ a) & 3) == 1) {
                a += b * a;
            }

            int t = (b ^ seed) - ((b | ch) ^ b & 0x3c1);
            b = b - (seed + b ^ (t + b) * 31) ^ (ch ^ t);

            out.append((char) (((Integer.rotateLeft(a, 8) - b ^ t) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last index below min(length, 32) where the mixed registers, started from seed ^
     * q, equal q. Returns -1 otherwise, including for null or empty input.
     */
    public int findLastMatch(int[] v, int q) {
        int s = seed ^ q;
        int m = 979661694;
        int k = Integer.reverseBytes(s) ^ 0x3a64737e;
        int l = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < l; i++) {
            int x = v[i];
            int p = m - seed;
            int r = k - (Integer.reverse(s) ^ s);
            int t = 4;
            do {
                // The conditional expression sits inside the -=, so each of the four passes (t =
                // 4..1) subtracts one of the two alternatives, chosen by the signed test (r +
                // seed) * 41 >= 15.
                s -= (r + seed) * 41 >= 15 ? p >> (seed & 0x1f) : (seed + p) * 359 + Integer.rotateRight(r, t & 0x1f);
            } while (--t > 0);
            Integer.rotateLeft(s, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                p += Integer.rotateLeft(r, seed & 0x1f) ^ ((p | r) ^ p & 0x311);
            }
            k = Integer.rotateRight(s, p & 0x1f);
            int w = (p + k) * 473;
            m = w + ((Integer.reverse(k) ^ w) + s * s);
            if ((Integer.rotateLeft(m, 18) - k ^ s) == q) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Derives one int from seed ^ x in three stages: three rounds over d and s, a three-entry
     * array of derived terms folded into f, and a final combine of d, h and f.
     */
    public int deriveValue(int x) {
        int b = seed ^ x;
        int d = 979661784;
        int s = Integer.reverse(b) ^ 0x3a6473d8;
        // c is both the round counter and a multiplier, so in round 0 the term b * c is 0.
        for (int c = 0; c < 3; c++) {
            d = Integer.rotateLeft(d, b & 0x1f) - (b + b) * 341;
            s ^= b - seed - b * c;
        }
        int[] parts = new int[3];
        int e = b ^ (d + x) * 55;
        int f = s - (((s | b) ^ s & 0x1d2) + ((d | x) ^ d & 0x265)) - (Integer.reverse(d) ^ e);
        int g = e ^ f - x;
        parts[0] = d * d;
        parts[1] = (seed + f) * 987;
        parts[2] = Integer.reverseBytes(x) ^ f;
        for (int c = 0; c < 3; c++) {
            f ^= parts[c] * d ^ d + g;
        }
        int h = g - (Integer.reverse(seed) ^ f);
        return Integer.rotateLeft(d, 22) ^ h ^ f;
    }

    /**
     * Copies src, renaming keys to prefix + key + hex suffix and storing values in their
     * String.valueOf form. The suffix comes from registers that start from seed and advance once
     * per entry, so it follows the entry's position in src's iteration order.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> src, String prefix) {
        int a = seed;
        int b = 0x3a6475c2 ^ Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int m = b * a;
            int t = seed + b + (a + a);
            // t ^ m ^ t cancels to m, so a takes the value of m here.
            a = t ^ m ^ t;
            for (int j = 3; j-- > 0; ) {
                b -= m;
                a += (a + m) * 625;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(m, 1) + b ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a 0..1f hex suffix. A null entry
     * counts under the empty string plus its suffix, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int b = 0x3a64759a ^ Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            if (arr[i] != null) {
                arr[i].hashCode();
            }
            int z = a ^ (a ^ b);
            int q = z - b;
            for (int j = 0; j < 3; j++) {
                int d = q - q;
                b ^= d ^ d;
                z += Integer.reverse(q) ^ q;
            }
            int sh = q & 0x1f;
            b = (b + q) * 769 - Integer.rotateRight(q, sh);
            a = z - (b * z ^ z - this.seed);
            int r = q - (Integer.rotateLeft(a, sh) + (Integer.reverse(q) ^ a));
            // The suffix masks the mixed value to 0..31, giving one or two lowercase hex digits.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(r, 5) ^ a ^ b) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Folds the first 64 characters together with key ^ seed into one int. A switch on two bits of
     * a chooses how each step updates b or d.
     */
    public int foldText(String s, int key) {
        int b = key ^ seed;
        int a = 979661813;
        int d = Integer.bitCount(b) ^ 0x3a6473f5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a ^= (b >>> (seed & 0x1f)) - Integer.rotateRight(b, d & 0x1f);
            // The shift binds tighter than &, so this takes bits 0..1 of a after an arithmetic
            // shift.
            switch (a >> (seed & 0x1f) & 3) {
                case 0:
                    b ^= ch * a;
                    break;
                case 1:
                    b = Integer.reverse(seed) ^ a;
                    break;
                case 2:
                    b += (b | d) ^ b & 0x256;
                    break;
                case 3:
                    d = (d ^ a) - (b + b);
                    break;
                default:
                    a -= (a + d) * 219 + (a >> (ch & 0x1f));
            }
            d -= (a + b) * 659;
            b += seed * a;
        }
        return Integer.rotateLeft(a, 17) + d ^ b;
    }

    /**
     * Runs x through the mixValue of a newly constructed HashMixer4, then mixes that result with
     * seed. The low five bits of the result set the shift amount sh.
     */
    public int seedFromMixer(int x) {
        int[] parts = new int[2];
        int m = new HashMixer4().mixValue(x);
        int a = seed ^ m;
        int b = 0x3a6472e2 ^ Integer.reverseBytes(a);
        int c = a + b ^ ((a | b) ^ a & 0x7e);
        int rot = Integer.rotateLeft(b, seed & 0x1f);
        int sh = m & 0x1f;
        int d = a + (rot + Integer.rotateRight(b, sh));
        int h = b + (seed * c + (c >>> (b & 0x1f)));
        parts[0] = d - m;
        parts[1] = h >>> sh;
        for (int j = 0; j < 2; j++) {
            h = h * parts[j] - ((seed | c) ^ c & 0x32e);
        }
        return Integer.rotateLeft(d, 12) + h ^ c;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..1f hex suffix, with each string's
     * hashCode (0 for null) mixed into the state. Keys keep first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3a647463;
        int c = 979661923;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            int t = seed ^ a;
            int u = Integer.rotateLeft(b, c & 0x1f) ^ t;
            int w = c ^ u ^ seed * u;
            int sh = u & 0x1f;
            c = w + (w >>> sh);
            b = u ^ (u << sh ^ ((u | h) ^ u & 0x17c));
            // Parsed as (b * b) & 3, so one of the three branches runs.
            switch (b * b & 3) {
                case 0:
                    a += c ^ a;
                    break;
                case 1:
                    c -= a - h ^ a + c;
                    break;
                default:
                    b += (a + c) * 291 + (Integer.bitCount(c) ^ c);
            }
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 5) - b ^ a) & 0x1f);
            m.put(key, m.containsKey(key) ? m.get(key) + 1 : 1);
        }
        return m;
    }

    /**
     * Hashes up to 32 folded longs into one long whose low word is the final c.
     */
    public long hashLongsFold(long[] v) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3a647419;
        int c = 979661849;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long val = v[i];
            int x = (int) (val ^ (val >>> 32));
            int t = b + (a * x - (c ^ b));
            int u = a - ((seed | t) ^ t & 0x40);
            int w = t + (u + c);
            if ((Integer.reverseBytes(u) ^ c) == u) {
                int r = u - (((w | u) ^ w & 0x386) + (c >> (x & 0x1f)));
                a = r ^ (Integer.highestOneBit(r) ^ r);
            } else {
                a = u - ((u | c) ^ u & 0x108);
            }
            int s = w + (w - a ^ a >> 25);
            b = s + ((a << (a & 0x1f)) - (s - c));
        }
        return ((long) (Integer.rotateLeft(c, 16) - b ^ a) << 32)
                ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 bytes to new bytes from registers started at key ^ seed. The output length is
     * min(length, 32).
     */
    public byte[] rotateBytes(byte[] arr, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3a647446;
        int c = 979661894;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int r;
            // v is a signed byte widened to int for the comparison, so 0xFF compares as -1.
            if ((Integer.lowestOneBit(c) ^ b) != v) {
                c ^= (c >>> (seed & 0x1f)) + (v + c);
                r = Integer.rotateRight(a, b & 0x1f);
            } else {
                r = seed ^ b ^ c - a;
            }
            int t = c ^ r;
            b ^= a;
            int u = t + ((seed ^ t) - (Integer.lowestOneBit(a) ^ t));
            c = u ^ (Integer.bitCount(a) ^ u ^ Integer.rotateRight(u, seed & 0x1f));
            for (int j = 0; j < 2; j++) a ^= a * a;
            out[i] = (byte) (Integer.rotateLeft(c, 18) - b ^ a);
        }
        return out;
    }

    /**
     * Renames keys to prefix + key + hex suffix and stores values as String.valueOf text. Each
     * key's hashCode is mixed into c, which feeds the suffix.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int a = seed;
        int c = 979661528;
        int b = Integer.reverseBytes(a) ^ 0x3a6472d8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int h = c - Integer.rotateLeft(c, b & 0x1f);
            b += (seed + a) * 67 + ((a | a) ^ a & 0x2e6);
            for (int j = 0; j < 2; j++) {
                h ^= (a + a) * 849;
            }
            int t = a + (b + b ^ ((a | b) ^ a & 0x4e));
            a = t & 0x139 ^ (t | b);
            // h - h != h is true exactly when h is nonzero.
            if (h - h != h) {
                c = h + kh * a;
            } else {
                c = h ^ h - seed - (Integer.highestOneBit(h) ^ b);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 25) + b ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
