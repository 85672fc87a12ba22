/*
 * Turns ints, int pairs, strings, string arrays, int matrices, bytes and doubles into hashes,
 * encoded strings, chunk lists, bucket counts and keyed tallies. Every method starts from the
 * public seed field, often combined with a fixed constant, and drives its own local state through
 * rotations, bit counts, wrapping arithmetic and data-dependent branches. No method writes a
 * field, so while seed is unchanged the methods can be called in any order and repeated with equal
 * results, apart from the call into HashMixer7. Inputs are capped at 32 array elements, 64
 * characters or 16x16 matrix cells, and null becomes empty input.
 */
package app.hash53;

import app.hash140.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {

    /**
     * Starting state read by every method; it is public and not final, so assigning it changes all
     * later results from this instance.
     */
    public int seed = 330502;

    public final long salt;

    public HashMixer3() {
        salt = 850751216L;
    }

    /**
     * Produces one running long per element, at most 32. Because acc is subtracted into and never
     * reset, out[i] depends on values[0..i], so changing an early element changes every later
     * entry; null or empty input gives an empty array.
     */
    public long[] foldLongs(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 850752085;
        int b = reverse ^ 0x32b57255;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            a -= Integer.lowestOneBit(x) ^ c;
            b -= b << (c & 0x1f);
            c = Integer.rotateLeft(b, a & 0x1f);
            int twice = c + c;
            // twice is c doubled with int wraparound, so a large positive c can become negative
            // here; the outcome decides whether a and b absorb x or only c does.
            if (twice < x) {
                b = b - c - x * a;
                a ^= twice;
            } else {
                c ^= b - seed - x * a;
            }
            // Three passes fold a, b and seed back into c, each using the c left by the pass
            // before.
            for (int j = 0; j < 3; j++) {
                c ^= a + c - (seed + b) * 101;
            }
            // Parsed as ((long)((rotateLeft(c,30) + b) ^ a) << 32) ^ (c & 0xffffffffL): the int
            // mix fills the high word and c fills the low word without sign extension, so c = -1
            // contributes only 0x00000000ffffffff.
            acc -= (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Result depends only on value and seed; h = seed ^ value feeds both d and the final XOR.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        Integer.bitCount(h);
        for (int i = 0; i < 2; i++) {}
        int d = 850751390 - h;
        // Addition binds tighter than XOR, so the rotated constant plus the bracketed difference
        // is summed first and then XORed with h.
        return Integer.rotateLeft(850751390, 5) + (d - (value + d - h * d)) ^ h;
    }

    /**
     * Scrambles the two ints with seed, then runs a remainder loop on two positive values derived
     * from the inputs and XORs its result with the mixed state.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x32b572c7;
        int h = 850752199 - (850752199 * a ^ y << (a & 0x1f));
        int rounds = 3;
        // Exactly three rounds: rounds counts 3, 2, 1 and the break fires at 0; each round
        // overwrites h from seed and y, then rotates h by y's low five bits into y.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h = (seed + y) * 961;
            y = Integer.rotateRight(h, y & 0x1f);
            rounds = next;
        }
        int s = seed;
        // & binds tighter than ^, so the test reads ((h | s) ^ (h & 0xf2)) != h.
        if (((h | s) ^ h & 0xf2) != h) {
            x = x + h * x ^ ((h | y) ^ h & 0x2c1) + ((s | h) ^ h & 0x5b);
        } else {
            h ^= h + y + (x - y);
        }
        int p = h - (y << (y & 0x1f));
        int q = x - ((p | x) ^ p & 0x277);
        int r = p - ((y >>> (q & 0x1f)) - (p + q) * 579);
        // Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 rather
        // than overflowing; adding a byte of q plus one keeps u at least 1, and v is built the
        // same way.
        long u = Math.abs((long) a) + (q & 0xff) + 1L;
        long v = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's remainder loop on the two derived values
        while (true) {
            // Trace with u = 12, v = 18: the pair moves to (18,12), (12,6), (6,0), then u becomes
            // 0 and prev = 6, the greatest common divisor, is returned after XOR. u is checked for
            // zero before every modulus, so no division by zero occurs.
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(r, 29) ^ y);
            }
            v = prev % u;
        }
    }

    /**
     * Encodes up to 64 characters, read from last to first, into a string of equal length; null
     * becomes an empty string and gives an empty result.
     */
    public String mixChars(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 850751743;
        int m = bitCount ^ 0x32b570ff;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks backwards over the capped prefix, so for a 70-character input
            // the characters used are indices 63 down to 0, never the last six.
            h ^= text.charAt(count - 1 - i);
            for (int j = 0; j < 4; j++) {
                int s = seed;
                // Neither a nor seed changes inside this loop, so for a given character all four
                // passes take the same branch.
                if ((a + s) * 453 == j) {
                    h += Integer.bitCount(m) ^ h;
                } else {
                    h -= a - s ^ m + a;
                }
            }
            int s = seed;
            int t = m - (a + s) * 19;
            h += ((s | t) ^ t & 0x20c) - a * t;
            a -= (a | h) ^ a & 0xf2;
            m = t ^ (a ^ h);
            // Masking to six bits and adding 32 maps the state to one of 64 characters, from space
            // (32) to underscore (95).
            buf.append((char) (((Integer.rotateLeft(h, 19) + m ^ a) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 values, reading each row from its last kept column back to
     * its first; null rows are skipped, and a null or empty matrix yields a value built from seed
     * alone.
     */
    public long foldMatrixReversed(int[][] rows) {
        int a = seed;
        int h = Integer.reverse(a) ^ 0x32b571dd;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    // width is capped at 16, so for a 20-wide row j = 0 reads index 15 and indices
                    // 16 to 19 are never read.
                    int x = rows[i][width - 1 - j];
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (850751965 + a != a) {
                            a ^= h + h;
                        } else {
                            a -= ((0x32b571dd | a) ^ 0x49) - a * h;
                        }
                        rounds = next;
                    }
                    a = (Integer.highestOneBit(a) ^ a) - (a << (x & 0x1f));
                    h = Integer.rotateLeft(a, (h ^ Integer.rotateRight(h, a & 0x1f) + (h + 850751965)) & 0x1f)
                            + x * 850751965;
                }
            }
        }
        // Parsed as ((long)(rotateLeft(...) ^ a ^ h) << 32) ^ (850751965 & 0xffffffffL), so only
        // the high 32 bits depend on the matrix and the low word is always that constant.
        return (long) (Integer.rotateLeft(850751965, 21) ^ a ^ h) << 32 ^ 850751965 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks whose concatenation is
     * exactly that prefix; null or empty text yields an empty array.
     */
    public String[] chunkString(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 850751231;
        int m = bitCount ^ 0x32b56eff;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateLeft(h, c & 0x1f);
            int hm = h ^ m;
            int t = a ^ (rotated ^ hm);
            // h mixes the current character with the previous h, m and a, so where a chunk ends
            // depends on every earlier character, not only the current one.
            h = (h + (t - c + hm)) * t;
            m ^= Integer.rotateRight(m, h & 0x1f) ^ (m + h) * 569;
            int rounds = 4;
            // do-while with a pre-decrement runs exactly four times.
            do {
                if (t + h < t) {
                    h -= (Integer.lowestOneBit(h) ^ h) + seed * m;
                } else {
                    m = Integer.rotateLeft(h, m & 0x1f) + (m + seed);
                }
            } while (--rounds > 0);
            int s = seed;
            a = h - s + (m - h);
            // The two low bits of m ^ c pick the update: 0 reworks m, 1 reworks a, and 2 and 3
            // both rework h.
            int branch = (m ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h -= s + h;
                } else {
                    a += (h + h) * 729 + (Integer.bitCount(h) ^ m);
                }
            } else {
                m = m - a + (m + s);
            }
            buf.append(c);
            // The character is appended before the boundary test, so no chunk is empty and a
            // boundary always falls after a character.
            if (((Integer.rotateLeft(h, 1) + m ^ a) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes characters left after the last boundary; skipped when the final character closed
        // a chunk, so an empty string is never added.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed through one conditional round and three passes, then applies the
     * same remainder loop as mixLongPair to positive operands derived from a, b, t and h.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int h = 850751360;
        int m = reverse ^ 0x32b56f80;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((m ^ x) <= h) {
                m -= m >>> (h & 0x1f) ^ (m + a) * 195;
            } else {
                h += x - x;
            }
            rounds = next;
        }
        int p = x + (x + h);
        int q = m - (p + h);
        int passes = 3;
        do {
            if (p + p != 9) {
                p = h >> (p & 0x1f) ^ ((seed | q) ^ q & 0x1da);
            } else {
                q = seed ^ p;
            }
        } while (--passes > 0);
        int r = q + (h ^ a);
        int t = p ^ (seed ^ r) - Integer.rotateRight(p, a & 0x1f);
        int w = r + (t - a);
        // Both operands start at 1 or more, so the remainder loop below ends with their greatest
        // common divisor in prev.
        long u = Math.abs((long) a) + (t & 0xff) + 1L;
        long v = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's remainder loop on the two derived values
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(h, 25) + w);
            }
            v = prev % u;
        }
    }

    /**
     * Spreads up to 64 characters over five counters; each character adds 1 to 4 to one counter,
     * so for n characters the counters sum to between n and 4n. Null or empty text returns five
     * zeros.
     */
    public int[] hashBuckets(String text) {
        int a = seed;
        int h = 0x32b572b7 ^ Integer.reverseBytes(a);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            // & binds tighter than ^, so this reads (h | a) ^ (h & 0x1ae) ^ ((a | c) ^ (a &
            // 0x15b)).
            int t = (h | a) ^ h & 0x1ae ^ ((a | c) ^ a & 0x15b);
            // branch lies in 0..3: 0 rewrites h from the character, 2 and 3 rework t, and 1 leaves
            // t as computed.
            int branch = t * a & 3;
            if (branch != 0) {
                if (branch != 2) {
                    if (branch == 3) {
                        t ^= (t ^ c) + (t >> (c & 0x1f));
                    }
                } else {
                    t += Integer.rotateLeft(t, seed & 0x1f) + ((a | t) ^ t & 0x26d);
                }
            } else {
                h = (c ^ t) + (Integer.highestOneBit(a) ^ h);
            }
            // a is rebuilt from seed and h on every step, so earlier a values reach later
            // characters only through h.
            a = (seed + h) * 181;
            // t ^ t is zero, so the index comes from h ^ a; clearing the sign bit keeps % 5 in
            // 0..4, e.g. h ^ a = -7 masks to 2147483641, giving index 1.
            out[((Integer.rotateLeft(t ^ t, 4) + h ^ a) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int; a, b and c carry over between elements, so out[i]
     * depends on every earlier input as well as values[i].
     */
    public int[] foldInts(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 850752154;
        int b = bitCount ^ 0x32b5729a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            b += (a | x) ^ a & 0x84 ^ ((c | b) ^ c & 0x342);
            c ^= b + x;
            a = a ^ c ^ ((b | c) ^ b & 0x146);
            int branch = a - a & 3;
            if (branch != 0) {
                if (branch != 1) {
                    c += (a | a) ^ a & 0xd4 ^ Integer.rotateLeft(c, b & 0x1f);
                } else {
                    c -= x ^ a;
                }
            } else {
                a += c + b;
            }
            // Four passes rotate c by b's low five bits and fold it into b, each pass using the b
            // from the one before.
            for (int j = 0; j < 4; j++) {
                b ^= Integer.rotateLeft(c, b & 0x1f);
            }
            out[i] = Integer.rotateLeft(c, 7) + b ^ a;
        }
        return out;
    }

    /**
     * Tallies up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f
     * taken from the running state; a LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int h = 0x32b57037 ^ Integer.reverseBytes(a);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hc;
            // Null tokens hash as 0 and, below, use the empty string as their key text.
            if (token == null) {
                hc = 0;
            } else {
                hc = token.hashCode();
            }
            int p = a + hc;
            int q = p * 249 ^ a + p;
            int s = seed;
            int r = q - (a & 7 ^ (s | a) ^ a >>> (s & 0x1f));
            a = r - h;
            int t = r + (r - a);
            int branch = t >> (hc & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    h = ((h | t) ^ t & 0x101) + (t - hc);
                } else {
                    t -= t ^ t;
                }
            } else {
                t = (Integer.highestOneBit(h) ^ a) - Integer.rotateRight(h, seed & 0x1f);
            }
            // Integer.toHexString of a five-bit value gives one or two digits, e.g. 26 becomes
            // "1a". The suffix follows the state, so one token seen twice can fall under two keys,
            // while "a1" with suffix "f" and "a" with suffix "1f" share the key "a1f".
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 20) + h ^ a) & 0x1f);
            // A new key starts at 1 and an existing key is incremented; put on an existing key
            // keeps its original position in the map's order.
            Integer previous = out.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Folds up to 16x16 values row by row, left to right, skipping null rows, into a long whose
     * high word mixes h, m and a and whose low word is h.
     */
    public long foldMatrix(int[][] rows) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 850751576;
        int m = reverse ^ 0x32b57058;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int x = rows[i][j];
                    int rounds = 4;
                    // Four rounds per cell; (seed ^ h) != h holds exactly when seed is non-zero,
                    // so with the initial seed 330502 every round takes the first branch.
                    do {
                        if ((seed ^ h) != h) {
                            h += h - x;
                        } else {
                            h -= m ^ a ^ (a ^ rounds);
                        }
                    } while (--rounds > 0);
                    int t = m + a ^ h;
                    h = (Integer.bitCount(x) ^ t) + t;
                    // Multiplication wraps modulo 2^32 without error, as all int arithmetic in
                    // this class does.
                    a = (a + h) * 201;
                    // a ^ a is zero, so m becomes the negation of a ^ h.
                    m = (a ^ a) - (a ^ h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + m ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters, read last to first, into an equal-length string of characters
     * 32 to 95; null gives an empty string.
     */
    public String encodeReversed(String text) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x32b56f76;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Parsed as (850751350 << (c & 0x1f)) ^ ((a + 850751350) * 463); the shift uses only
            // five bits of the character, so 'A' (65) and 'a' (97) both shift by 1.
            h += 850751350 << (text.charAt(count - 1 - i) & 0x1f) ^ (a + 850751350) * 463;
            int t = a ^ ((a | 0x32b56f76) ^ a & 0x22b);
            a = 642569924 + ((t ^ seed * t) + (h ^ h)) * 850751350;
            int d = h - a;
            // d is a signed int after wraparound, so any negative difference also takes the first
            // branch.
            if (d <= 850751350) {
                int u = a - d;
                a = ((u | 0x32b56f76) ^ u & 0x26a) - 1701502700;
            } else {
                h += Integer.rotateRight(850751350, h & 0x1f) + Integer.rotateLeft(850751350, a & 0x1f);
            }
            buf.append((char) (((Integer.rotateLeft(850751350, 24) ^ a ^ h) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * The sign of (m + x) * 571 - m decides whether h is replaced before p and q are derived; two
     * rotation passes on h then feed the final mix.
     */
    public int mixValue(int a) {
        int x = seed ^ a;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 850752117;
        int m = reverseBytes ^ 0x32b57275;
        int t;
        if ((m + x) * 571 >= m) {
            t = m - m * x;
            h = 850752117 + (x - t);
        } else {
            t = m + ((x >> (a & 0x1f)) - (seed + m));
        }
        int p = t - (Integer.bitCount(a) ^ x ^ h * h);
        int q = x - (seed + h) * 423;
        int r = p ^ (q ^ a);
        for (int i = 0; i < 2; i++) {
            h += Integer.rotateRight(h, r & 0x1f) ^ ((q | h) ^ q & 0x2e2);
        }
        // Additive operators bind tighter than ^, so the rotated sum minus r is computed before
        // the XOR with q.
        return Integer.rotateLeft(q - r + Integer.rotateLeft(h, a & 0x1f), 21) - r ^ q;
    }

    /**
     * Tallies up to 32 strings by the same key scheme as countTokens, with a different state
     * update deciding each suffix.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        Integer.bitCount(a);
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 850751904;
        for (int i = 0; i < count; i++) {
            String str = items[i];
            int hc;
            if (str == null) {
                hc = 0;
            } else {
                hc = str.hashCode();
            }
            int shift = hc & 0x1f;
            int p = Integer.rotateRight(h, shift) + (h >>> (seed & 0x1f));
            int q = a + ((a ^ hc) + Integer.rotateLeft(p, shift));
            // Two rounds; in each, the rounds value compared against p chooses between lowering h
            // and growing q.
            int rounds = 2;
            do {
                if (p - rounds < rounds) {
                    h -= q >>> shift;
                } else {
                    q += (seed + q) * 561;
                }
            } while (--rounds > 0);
            int s = seed;
            a = q - (h * s - (p ^ h));
            h = (h ^ Integer.rotateLeft(p, s & 0x1f)) - (hc + p ^ Integer.rotateRight(a, seed & 0x1f));
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) + p ^ a) & 0x1f);
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * No step loops on data: four XORs with the same q cancel in pairs, so x stays b ^ a ^ seed
     * into the final mix.
     */
    public int mixPairValue(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverse(x) ^ 0x32b56f8b;
        int p = ((0x32b56f8b | a) ^ 0x202) - ((h | h) ^ h & 0x317);
        int q = p + h;
        for (int i = 0; i < 4; i++) {
            x ^= q;
        }
        int s = seed;
        int t = x + (p ^ a);
        // Additive operators bind tighter than ^, so terms like t - (a ^ t) and ((h + a) ^ (x +
        // s)) - (s + p) are computed before the outer XORs.
        return Integer.rotateLeft(p, 21) ^ t - (a ^ t) ^ (h + a ^ x + s) - (s + p);
    }

    /**
     * Same splitting contract as chunkString, but a chunk closes only when the three low bits of
     * the mixed state are all clear.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 850752140;
        int mix = bitCount ^ 0x32b5728c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateRight(mix, h & 0x1f);
            // (h | h) is h, so the selector is (h ^ (h & 0x358)) & 3; values 2 and 3 share the
            // default case.
            switch (((h | h) ^ h & 0x358) & 3) {
                case 0:
                    a -= (Integer.reverse(seed) ^ h) - (h + c);
                    break;
                case 1:
                    a ^= (rotated + a) * 821;
                    break;
                default:
                    a = rotated * rotated;
                    break;
            }
            mix = rotated ^ rotated + a;
            h ^= mix ^ a;
            buf.append(c);
            int check = (Integer.rotateLeft(h, 27) - mix ^ a) & 7;
            if (check == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one byte per input byte, at most 32, derived from data, key and seed; null data
     * yields an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int m = Integer.bitCount(h) ^ 0x32b56f9a;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            // A byte is sign-extended in int arithmetic, so 0x80 enters the mix as -128, not 128.
            byte v = data[i];
            int s = seed;
            int p = (h ^ s) - ((s | m) ^ m & 0x1ef);
            m = Integer.rotateLeft(p, 26) - (m + p) * 759;
            int q = p + ((0x32b56f9a | m) ^ 0x11a);
            int rounds = 4;
            // Four rounds; next counts 3 down to 0 and takes part in the branch test.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((0x32b56f9a ^ next) < 850751386) {
                    q ^= (0x32b56f9a ^ v) - (m >>> (seed & 0x1f));
                } else {
                    m -= q + m - (Integer.bitCount(q) ^ q);
                }
                rounds = next;
            }
            if ((q ^ v) < q) {
                h = q ^ (seed + 850751386) * 13;
                m += (m | v) ^ m & 0x1bd;
            } else {
                h = q + 850751386;
            }
            // The byte cast keeps only the low eight bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(850751386, 28) + m ^ h);
        }
        return out;
    }

    /**
     * Creates a new HashMixer7 on every call and mixes its mixInt result, not a itself, with seed.
     */
    public int mixViaHelper(int a) {
        int m = new HashMixer7().mixInt(a);
        int x = seed ^ m;
        int h = Integer.bitCount(x) ^ 0x32b570c1;
        int p = 850751681 * m;
        // Three passes, each adding a value built from x itself, so every pass depends on the one
        // before.
        for (int i = 0; i < 3; i++) {
            x += 850751681 >>> (seed & 0x1f) ^ (Integer.highestOneBit(850751681) ^ x);
        }
        int q = 0x32b570c1 ^ p + (Integer.bitCount(h) ^ h);
        int r = h - ((q + h) * 91 - ((h | x) ^ h & 0x32f)) ^ (q ^ m);
        int t = q - (r + x - Integer.rotateRight(q, m & 0x1f));
        return Integer.rotateLeft(t, 19) ^ x ^ r - t;
    }

    /**
     * Encodes up to 64 characters in forward order into characters 32 to 95, so unlike mixChars
     * and encodeReversed the first output character comes from the first input character.
     */
    public String mixStringChars(String text) {
        int a = seed;
        int h = 0x32b57242 ^ Integer.reverse(a);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            // The char widens to its UTF-16 code unit value for bitCount and for a * c.
            int p = (Integer.bitCount(c) ^ a) + (Integer.reverse(h) ^ a);
            int q = p + (Integer.rotateLeft(a, p & 0x1f) ^ a * c);
            a ^= seed ^ h;
            int r = h + (Integer.rotateLeft(h, a & 0x1f) ^ (h ^ a));
            int t = r + (r - c) + (a >> (q & 0x1f));
            h = t - a * t;
            buf.append((char) (((Integer.rotateLeft(q, 3) ^ a ^ h) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Tallies up to 32 strings with the same key scheme as countTokens; m starts from the
     * bit-reversed seed.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 850751952;
        int m = reverse ^ 0x32b571d0;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = items[i];
            int hc = str == null ? 0 : str.hashCode();
            int p = a + (Integer.reverse(a) ^ a ^ Integer.rotateLeft(m, a & 0x1f));
            int q = (p & 0x132 ^ (hc | p)) + (m + m) * 71;
            a = seed * q;
            // Three passes alternate updates of h and a, with the pass index j entering through h
            // | j.
            for (int j = 0; j < 3; j++) {
                h -= seed * a;
                a += (h | j) ^ h & 0x1db;
            }
            m = q - ((Integer.bitCount(h) ^ h) + (q ^ q));
            // h ^ h is zero, so h becomes seed + a.
            h = seed + a - (h ^ h);
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 2) - m ^ a) & 0x1f);
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Single-input mix whose only branch depends on whether h rotated right by m's low five bits
     * equals 31.
     */
    public int mixScalar(int a) {
        int x = seed ^ a;
        int m = Integer.reverse(x) ^ 0x32b57061;
        int p = (x ^ 0x32b57061) - 1742712541;
        int h = (p | a) ^ p & 0xf8;
        if (Integer.rotateRight(h, m & 0x1f) != 31) {
            h += (a + m) * 873;
        } else {
            m += (p << (p & 0x1f)) + (seed + m);
        }
        int s = h - (m - m);
        return Integer.rotateLeft(s + m, 26) - m ^ s;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals key, or -1
     * when none does or values is null or empty; the loop does not stop at a match, so later
     * matches replace earlier ones.
     */
    public int indexOfMatch(int[] values, int key) {
        int a = seed ^ key;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 850752159;
        int mix = reverseBytes ^ 0x32b5729f;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int c = values[i];
            for (int j = 0; j < 3; j++) {
                a ^= (seed ^ h) - (mix + a) * 461;
            }
            int p = a - (a >>> (seed & 0x1f) ^ (mix ^ c));
            h += c + mix ^ (h + c) * 857;
            // p - p is zero, so a restarts at 0 for the next element; only the first element sees
            // a = seed ^ key, while h carries state forward and mix stays fixed.
            a = p - p;
            int value = Integer.rotateLeft(h, 29) ^ a ^ mix;
            if (value == key) {
                found = i;
            }
        }
        return found;
    }

    public int mixPair2(int a, int b) {
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = (reverseBytes ^ 0x32b570d1) - (reverseBytes - (0x32b570d1 ^ a)) - (a + x);
        int m = 850751697 - (h + x + ((x | x) ^ x & 0xe7));
        for (int i = 0; i < 3; i++) {
            // When seed's low five bits are non-zero the unsigned shift leaves a non-negative
            // value, so pass 0 never takes the first branch.
            if (x >>> (seed & 0x1f) < i) {
                x ^= h;
            } else {
                h = x + m - (x << (m & 0x1f)) ^ h;
            }
        }
        // t is x times (1 - seed) with int wraparound.
        int t = x - seed * x;
        return Integer.rotateLeft(m, 16) ^ t ^ h;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h| + 1, so outputs
     * keep the input's sign and at most 128 times its magnitude; zero stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int h = Integer.reverseBytes(a) ^ 0x32b572bd;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0,
            // whose low halves are both zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h += Integer.reverse(bits) ^ 0x32b572bd;
            // bitCount of a constant is itself constant, so the branch depends only on a's two low
            // bits.
            int branch = (Integer.bitCount(850752189) ^ a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    a = Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    h -= (h ^ h) + (Integer.highestOneBit(h) ^ 0x32b572bd);
                }
            } else {
                a = (a & 0x34c ^ (a | bits)) - (h + bits);
            }
            int t = a ^ 1 + (a + bits);
            a = t + (Integer.reverse(bits) ^ t);
            out[i] = values[i] * (((Integer.rotateLeft(850752189, 13) ^ a ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Picks one of three updates from the constant rotated by x's low five bits, mixes further,
     * then runs the same remainder loop as mixLongPair on operands built from a, b, t and h.
     */
    public long mixInt2Long(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 850751226;
        int m = bitCount ^ 0x32b56efa;
        int branch = Integer.rotateRight(850751226, x & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                x ^= 850751226 * a;
            } else {
                x = m ^ a;
            }
        } else {
            h = ((0x32b56efa | x) ^ 0x9a) - Integer.rotateLeft(m, m & 0x1f);
        }
        int p = Integer.rotateLeft(m, x & 0x1f) - ((h | a) ^ h & 0x276);
        int q = p ^ (p ^ a ^ ((p | h) ^ p & 0x33d));
        Integer.rotateRight(q, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            h += q >>> (h & 0x1f);
        }
        int t = seed ^ q;
        // As in mixLongPair, both operands are at least 1, so the loop ends with their greatest
        // common divisor.
        long u = Math.abs((long) a) + (t & 0xff) + 1L;
        long v = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's remainder loop on the two derived values
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(h, 10) + q);
            }
            v = prev % u;
        }
    }

    /**
     * Same scaling contract as scaleDoubles, but the divisor is |m| + 1 instead of |h| + 1.
     */
    public double[] scaleValues(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 850752004;
        int m = bitCount ^ 0x32b57204;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern take part in the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p;
            if ((a ^ m) < m) {
                p = h - h;
                h += a + h;
            } else {
                p = m - (h ^ m ^ seed * m);
            }
            int q = (a ^ bits) + Integer.rotateRight(p, a & 0x1f);
            h += p >> (h & 0x1f);
            int shift = bits & 0x1f;
            m = p + (p ^ bits ^ Integer.rotateLeft(h, shift));
            a = q - (q * h ^ Integer.rotateLeft(q, shift));
            out[i] = values[i] * (((Integer.rotateLeft(h, 7) ^ a ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read last to first, over seven counters; each character adds 1
     * to 4 to one counter, and null or empty text returns seven zeros.
     */
    public int[] bucketChars(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 850752062;
        int m = reverse ^ 0x32b5723e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            if ((Integer.highestOneBit(a) ^ h) < h) {
                m ^= m * ch + (a ^ a);
            } else {
                h -= (h | a) ^ h & 0x1d8;
            }
            int t = m ^ ((a | a) ^ a & 0x159);
            // branch lies in 0..3: 0 and 1 subtract a derived d from a, while 2 and 3 rewrite h.
            int branch = (h + ch) * 915 & 3;
            int d;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= a * h;
                        } else {
                            h = h * a ^ (Integer.bitCount(seed) ^ h);
                        }
                    } else {
                        h = Integer.rotateRight(t, h & 0x1f) ^ (a + a) * 977;
                    }
                } else {
                    d = t >>> (seed & 0x1f) ^ t - a;
                    a -= d;
                }
            } else {
                d = h ^ t;
                a -= d;
            }
            m = t + ((a + a) * 23 - h * ch);
            h ^= Integer.reverseBytes(h) ^ h ^ (seed + m) * 553;
            a += ch ^ h;
            // Clearing the sign bit keeps % 7 in 0..6, so any state maps to a valid counter.
            out[((Integer.rotateLeft(h, 30) - m ^ a) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Returns count longs with count clamped to 0..64, so -5 gives an empty list and 100 gives 64.
     * The raw count is also XORed into the starting state, so 64 and 100 produce equal lengths
     * from different starting states.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 850751616;
        int m = reverse ^ 0x32b57080;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            // k runs from n - 1 down to 0, so the first element uses the largest position and its
            // low five bits as a shift.
            int k = n - 1 - i;
            int shift = k & 0x1f;
            int p = x - (x >>> shift ^ h - x);
            taps[0] = (h | m) ^ h & 0x19c;
            taps[1] = p - p;
            taps[2] = h - seed;
            taps[3] = (h | k) ^ h & 0x292;
            // m absorbs p rotated by each tap's low five bits in order, so all four taps, read
            // from the state before this step, affect m.
            for (int j = 0; j < 4; j++) {
                m ^= Integer.rotateLeft(p, taps[j] & 0x1f);
            }
            int q;
            if ((k + m) * 437 == h) {
                q = h + ((m >>> (p & 0x1f)) + Integer.rotateLeft(h, h & 0x1f));
                p += Integer.rotateLeft(p, shift);
            } else {
                q = h ^ (seed ^ m) + (p >> shift);
            }
            x = p + ((q | p) ^ q & 0x294);
            h = q - (q + x);
            // High word mixes rotated h, m and x; the low word is h masked to avoid sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 24) + m ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same scaling contract as scaleValues, with divisor |m| + 1 and a factor from 1 to 128.
     */
    public double[] scaleDoubleBits(double[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 850751243;
        int m = reverse ^ 0x32b56f0b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int branch = ((h | bits) ^ h & 0x5a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h = ((m | bits) ^ m & 0x233) - (seed ^ a);
                } else {
                    a -= seed * h - (a << (a & 0x1f));
                }
            } else {
                a += (h | m) ^ h & 0x12;
            }
            int rounds = 2;
            // Two rounds; each either replaces m with h * a or doubles a and adds m.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (m >> (m & 0x1f) < a) {
                    m = h * a;
                } else {
                    a += a + m;
                }
                rounds = next;
            }
            int p = h - (h + a) * 231;
            int q = a + (Integer.lowestOneBit(bits) ^ m);
            h = p ^ (Integer.reverseBytes(q) ^ p);
            a = (q ^ Integer.highestOneBit(q)) - h * m;
            out[i] = values[i] * (((Integer.rotateLeft(h, 23) ^ a ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Like foldLongs, but entries are combined by XOR, so out[i] ^ out[i - 1] recovers the
     * contribution of element i alone.
     */
    public long[] foldLongsAlt(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 850751320;
        int m = reverse ^ 0x32b56f58;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // The taps are computed from a and m after both have been updated for this element.
            int[] taps = new int[4];
            int x = values[i];
            int p = (m ^ a) + ((h ^ a * h + (h ^ x)) >> (x & 0x1f));
            m -= Integer.rotateLeft(p, seed & 0x1f);
            int shift = m & 0x1f;
            a -= Integer.rotateRight(m, shift);
            taps[0] = a << shift;
            taps[1] = m >> (p & 0x1f);
            taps[2] = Integer.lowestOneBit(x) ^ p;
            taps[3] = m & 0x357 ^ (m | a);
            for (int j = 0; j < 4; j++) {
                m -= taps[j] * a;
            }
            if (p < m) {
                a ^= seed * m;
            } else {
                m ^= a - p - ((a | p) ^ a & 0x3d3);
            }
            h = ((m | p) ^ m & 0xbc) - Integer.rotateLeft(m, seed & 0x1f) ^ p;
            // Parsed as ((long)((rotateLeft(h,23) + m) ^ a) << 32) ^ (h & 0xffffffffL), then XORed
            // into the running acc.
            acc ^= (long) (Integer.rotateLeft(h, 23) + m ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into a list of non-empty chunks whose
     * concatenation is that prefix; a chunk closes when bit 1 of the mixed state is clear.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 850752029;
        int m = reverseBytes ^ 0x32b5721d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            int p = h - (m >>> (a & 0x1f));
            int q = p - (a * a + (seed + p) * 297);
            // The taps are fixed from a before the loop, so the second rotation uses the pre-loop
            // a even though a changes in the first pass.
            int[] taps = {Integer.lowestOneBit(a) ^ m, Integer.reverseBytes(seed) ^ a};
            for (int j = 0; j < 2; j++) {
                a = Integer.rotateRight(a, taps[j] & 0x1f) - (q - seed);
            }
            h = Integer.rotateRight(m, q & 0x1f) ^ Integer.rotateLeft(a, c & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(h, 20) ^ a ^ m) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Reads up to 64 characters last to first, so the segments joined in order give the reversed
     * prefix, e.g. "abc" yields segments spelling "cba".
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int h = Integer.reverse(a) ^ 0x32b56f7a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mix = h - ((a ^ (h >> 26) + (h + 850751354) * 337) + (Integer.reverseBytes(seed) ^ h));
            a = mix + 850751354 * mix;
            Integer.lowestOneBit(h);
            Integer.reverseBytes(c);
            for (int j = 0; j < 3; j++) {
                // Three XORs with the same constant leave a XORed with it once.
                a ^= Integer.reverse(850751354);
            }
            buf.append(c);
            // A boundary falls when the two low bits are clear; the last character's segment is
            // flushed after the loop if still open.
            int boundary = (Integer.rotateLeft(850751354, 23) - h ^ a) & 3;
            if (boundary == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read last to first, over six counters; each character adds 1 to
     * 4 to one counter.
     */
    public int[] countBuckets(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 850751731;
        int m = reverseBytes ^ 0x32b570f3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int p = (h + h) * 579 + a * h;
            int j = 4;
            // Four rounds with j counting 4 down to 1; j enters h's update through m + j.
            do {
                if (h * h >= p) {
                    p = (seed | h) ^ h & 0x3bc;
                } else {
                    h -= (p ^ h) + (m + j);
                }
            } while (--j > 0);
            a = Integer.rotateRight(p, seed & 0x1f) - (Integer.reverseBytes(seed) ^ h) + p;
            int q = m - (seed * h - (h >> (c & 0x1f)));
            m = q & 0x2e5 ^ (q | q);
            // The masked value modulo 6 always lands in 0..5.
            out[((Integer.rotateLeft(h, 30) - m ^ a) & 0x7fffffff) % 6] += (m & 3) + 1;
        }
        return out;
    }
}
