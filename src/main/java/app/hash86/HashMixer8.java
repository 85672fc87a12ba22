/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, strings, int matrices and
 * string maps into hash values, packed longs, scaled doubles, printable codes, text chunks,
 * counters and buckets. Every method starts from the public state field and a per-method pair of
 * starting constants, keeps its running mix in local ints, and often re-reads state inside its
 * loop; no method writes state, so a result depends only on its arguments and on state at call
 * time. Inputs are capped at 32 array elements, 16x16 matrix cells or 64 chars, and null inputs
 * are treated as empty. The mix carries from one element to the next, so an output can depend on
 * an element's position and on the elements before it, not only on the element itself.
 */
package app.hash86;

import app.hash123.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Shared starting value for every method, which copies it into its local mix and also reads it
     * again during the loops. Writing this public field between calls therefore changes every
     * later result, and no method here writes it back.
     */
    public int state = 141688;
    /**
     * Set once to a fixed value by the constructor and final afterwards.
     */
    public final long seed;

    public HashMixer8() {
        seed = 990808030L;
    }

    /**
     * Scales up to 32 doubles by factors derived from the mixed state.
     */
    public double[] scaleDoubles(double[] values) {
        // Output length is min(length, 32), and a null array gives an empty one. Each element is
        // multiplied by (mask + 1) / (|y| + 1), where mask is seven mixed bits, so the numerator
        // is 1..128 and the denominator is at least 1. Because h, x and y carry over between
        // elements, equal inputs at different positions can get different factors.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808214;
        int y = bitCount ^ 0x3b0e8896;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 the pattern is
            // 0x3ff0000000000000, so bits is 0, and 2.0 also gives 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Because & binds tighter than ^, only the low six bits of h are masked before they
            // are XORed with h | x.
            int t = x ^ ((h | x) ^ h & 0x3f);
            // This is a signed comparison. The taken branch resets y from h and advances h, while
            // the other branch shifts t by the low five bits of bits.
            if ((y ^ t) <= bits) {
                y = (h | h) ^ h & 0x1dd;
                int base = this.state;
                h += t - base + (base + y) * 959;
            } else {
                t -= t << (bits & 0x1f);
            }
            // + binds tighter than ^, so y is XORed with the sum of the masked term and h shifted
            // by the low five bits of t.
            int u = y ^ ((y | t) ^ y & 0x317) + (h << (t & 0x1f));
            Integer.rotateLeft(h, this.state & 0x1f);
            for (int k = 0; k < 2; k++) {
                h = (h + t) * 889 ^ (Integer.reverseBytes(u) ^ h);
            }
            int v = u - (h - h + ((bits | h) ^ h & 0x12f));
            x = t + (Integer.lowestOneBit(h) ^ v);
            y = v - (h - x);
            // Converting y to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is never below 1. A NaN input stays NaN, and an
            // infinity keeps its sign because the factor is always positive.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 1) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Splits the reversed text (up to 64 chars) into chunks at mix-derived boundaries.
     */
    public List<String> splitReversed(String s) {
        // Reads the first min(length, 64) chars from last to first, appends each to the current
        // chunk, and closes the chunk when the two low bits of the mixed value are both zero.
        // Every chunk holds at least one char because the append comes before the test, and
        // joining the chunks gives the reversed prefix. For "abc" the chars visited are c, b, a.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808906;
        int y = reverseBytes ^ 0x3b0e8b4a;
        // A null string is treated as empty, which yields an empty list rather than a list holding
        // one empty chunk.
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            // At idx 0 this reads index min - 1, so for a 70-char string only chars 63 down to 0
            // are used and the last six never enter.
            char ch = s.charAt(min - 1 - idx);
            h = h + (Integer.reverseBytes(this.state) ^ y) - ((y | ch) ^ y & 0x9c);
            y = (y ^ (x ^ x) + (h + h)) + (h << (this.state & 0x1f));
            int rounds = 3;
            // Runs exactly three rounds. rounds goes 3, 2, 1 and the loop exits when it reaches 0,
            // while next supplies 2, 1, 0 as the value XORed into y.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h ^= h ^ ch ^ y >>> (ch & 0x1f);
                y ^= next;
                rounds = next;
            }
            x += h + ch;
            builder = builder.append(ch);
            // rotateLeft and + are evaluated before ^, and & 3 then keeps two bits, so a boundary
            // falls where both of those bits are zero.
            if (((Integer.rotateLeft(x, 27) + y ^ h) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds a trailing chunk that never met the boundary test. This is skipped when the last
        // char already closed a chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the reversed text into chunks where the mixed value's low bit is clear.
     */
    public List<String> segmentByParity(String s) {
        // Uses the same reversed-prefix chunking as splitReversed, but a chunk ends when only the
        // lowest bit of the mixed value is zero, rather than two bits.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808889;
        int y = bitCount ^ 0x3b0e8b39;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = y ^ h - x + (y - h);
            h += t - t;
            int u = x - ((h >>> (x & 0x1f)) + this.state * t);
            Integer.lowestOneBit(t);
            // This loop always applies the t update three times. rounds is set to 3 on every pass,
            // including the exiting one, so it is 3 when the do-while below starts.
            int k = 0;
            int rounds;
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                t = u - t - h * u;
                k++;
            }
            x = u - (u + t) * 833;
            // With rounds at 3 this body runs three times, because --rounds > 0 is checked after
            // each pass.
            do {
                h += Integer.rotateLeft(x, this.state & 0x1f) - (t + h);
                t += this.state + x;
            } while (--rounds > 0);
            y = t + (h + h - Integer.rotateLeft(t, t & 0x1f));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 18) + y ^ h) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Generates up to 64 mixed longs seeded by the given count.
     */
    public List<Long> longSequence(int count) {
        // The raw count, even a negative or oversized one, is folded into m before clamping. So
        // count 100 and count 64 both return 64 longs, but different ones.
        int m = state ^ count;
        int bitCount = Integer.bitCount(m);
        int x = 990808797;
        int y = bitCount ^ 0x3b0e8add;
        List<Long> list = new ArrayList<>();
        // Clamps the length: negative counts give 0 elements and anything above 64 gives 64.
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            x ^= Integer.rotateRight(x, y & 0x1f);
            // * binds before &, so sel is the two low bits of m * x and chooses one of three
            // updates. sel 2 and 3 share the highestOneBit branch.
            int sel = m * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = Integer.highestOneBit(state) ^ y;
                } else {
                    x -= (y ^ m) + ((m | m) ^ m & 0x3b);
                }
            } else {
                y -= state ^ m;
            }
            m -= (Integer.reverse(state) ^ x) + (x ^ idx);
            y += (state ^ x) - (y + y);
            // Packs two ints into one long. << binds tighter than ^ and & tighter than ^, so the
            // high half is the mixed value and the low half is x read as unsigned. For x = -1 the
            // low half is 0xffffffffL, not a sign-extended -1.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 21) - y ^ m) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the reversed text into token chunks at mix-derived boundaries.
     */
    public List<String> splitTokens(String s) {
        // Uses reversed-prefix chunking like splitReversed, with a boundary where the lowest bit
        // is clear. Here the char enters x before the branch, and the three-way choice on y * u
        // picks whether x or y absorbs it again.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808554;
        int y = bitCount ^ 0x3b0e89ea;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            for (int k = 0; k < 2; k++) {
                x -= Integer.highestOneBit(y) ^ x ^ y * h;
            }
            x -= (y + h) * 665 + (x - ch);
            int t = x ^ h;
            int u = h ^ t - t;
            y ^= y * x ^ Integer.rotateRight(y, y & 0x1f);
            // sel is 0..3, and both 2 and 3 take the y update that adds lowestOneBit(ch).
            int sel = y * u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y += (Integer.lowestOneBit(ch) ^ y) - (x - ch);
                } else {
                    x -= x ^ ch;
                }
            } else {
                int shift = x & 0x1f;
                x ^= (y >>> shift) + (u << shift);
            }
            h = u - (x + ch ^ (this.state + y) * 525);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 28) - y ^ h) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes the reversed text (up to 64 chars) together with a salt.
     */
    public int hashText(String s, int salt) {
        // The salt is XORed with state first, so the same text hashed with two salts starts from
        // different m and y. Chars are read from index min - 1 down to 0. An empty or null text
        // returns (rotateLeft(x, 30) + y) ^ m on the untouched starting values.
        int m = salt ^ state;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 990808075;
        int y = reverseBytes ^ 0x3b0e880b;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            // & binds before ^, and (m | m) is m, so t is m with the bits of mask 0x1fa cleared: m
            // ^ (m & mask) removes exactly those bits.
            int t = (m | m) ^ m & 0x1fa;
            // >> keeps the sign of t, while the >>> below fills with zeros, so the two shifts
            // differ when t is negative.
            m += (t >> (m & 0x1f)) - (y + m);
            y += t >>> (y & 0x1f);
            x = t - (y - y ^ ((y | m) ^ y & 0x271));
            // sel is taken from both x and m and chooses one of the updates below. Each of them
            // folds the char, m or state differently into y, x or m.
            int sel = (x ^ m) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += (ch + m) * 611 ^ y << (state & 0x1f);
                        } else {
                            y -= x - m ^ (m + y) * 521;
                        }
                    } else {
                        y = x * m + (y ^ y);
                    }
                } else {
                    x = Integer.lowestOneBit(state) ^ y ^ x;
                }
            } else {
                m += ch * m + x * y;
            }
        }
        // rotateLeft and + are evaluated before ^, so the result is (rotateLeft(x, 30) + y) ^ m.
        return Integer.rotateLeft(x, 30) + y ^ m;
    }

    /**
     * Maps each char (up to 64) to a printable char in the range 32..95.
     */
    public String scrambleText(String s) {
        // Reads the first min(length, 64) chars in order and emits one output char per input char,
        // so the output length equals that count. Each output char is six mixed bits plus 32,
        // which gives 32 (space) through 95 (underscore). A null or empty input gives an empty
        // string.
        int h = this.state;
        int x = 0x3b0e8bbe ^ Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int base = this.state;
            int t = x - base + h * base;
            x = x ^ base ^ t >>> (h & 0x1f);
            int sel = ((h | h) ^ h & 0x1fb) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t += ((x | base) ^ x & 0x99) - (h + t) * 787;
                        } else {
                            x = (x & 0x49 ^ (x | x)) + (t ^ base);
                        }
                    } else {
                        t -= (t + ch) * 125;
                    }
                } else {
                    h ^= (t << (t & 0x1f)) + ((t | ch) ^ t & 0x5a);
                }
            } else {
                x ^= x + x;
            }
            h -= (base + t) * 209 - (h >>> (x & 0x1f));
            int out;
            // The product wraps on overflow and the comparison is signed, so the branch taken
            // depends on the wrapped value of t * x, not on the true product.
            if (t * x > ch) {
                out = (Integer.reverseBytes(ch) ^ t) + ((h | t) ^ h & 0xf);
                x -= h - out - this.state * x;
            } else {
                out = (h | h) ^ h & 0xfc ^ t;
            }
            // & 0x3f keeps a value in 0..63, and adding 32 maps it to 32..95. For a masked value
            // of 0x3f the output is (char) 95.
            builder.append((char) (((Integer.rotateLeft(out, 28) + x ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16x16 matrix cells into a single long.
     */
    public long hashMatrix(int[][] matrix) {
        // Walks at most 16 rows and at most 16 columns per row, in row-major order, so a 20x20
        // matrix contributes only its top-left 16x16 block. Null rows are skipped without touching
        // the mix, and a null matrix returns the packed starting values.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808671;
        int y = reverse ^ 0x3b0e8a5f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int c = 0; c < min; c++) {
                    // Reads through matrix[r][c], which is the same array as row. The char-free
                    // mix here takes the cell value OR h, then XORs in the low bits of h and y -
                    // h.
                    x ^= (matrix[r][c] | h) ^ h & 0x19 ^ y - h;
                    int t = y - (x ^ y);
                    // The three k rounds compare t + x with 0, 1 and 2. On a match h absorbs the
                    // byte-reversed state XOR x; otherwise t is XORed with state * x.
                    for (int k = 0; k < 3; k++) {
                        if (t + x == k) {
                            h += Integer.reverseBytes(this.state) ^ x;
                        } else {
                            t ^= this.state * x;
                        }
                    }
                    y = t ^ h >>> (this.state & 0x1f);
                }
            }
        }
        // Uses the same packing as the other long results: the high 32 bits come from the mixed
        // value, and the low 32 bits are x read as unsigned.
        return (long) (Integer.rotateLeft(x, 17) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running sums of mixed longs for up to 32 ints.
     */
    public long[] cumulativeLongs(int[] values) {
        // Each element yields a packed long (mixed value high, x unsigned low) that is added to a
        // running long sum. result[idx] holds the sum through idx, so mixed values a, b, c give
        // [a, a+b, a+b+c]. The sum wraps silently on long overflow.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808451;
        int y = reverseBytes ^ 0x3b0e8983;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (; idx < count; idx++) {
            int v = values[idx];
            int t = y - (y * h ^ (Integer.bitCount(h) ^ x));
            int sel = h * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= (x | v) ^ x & 0x100 ^ (t ^ v);
                    } else {
                        x -= t << (x & 0x1f);
                    }
                } else {
                    h -= Integer.rotateRight(t, v & 0x1f) + (t + t) * 189;
                }
            } else {
                h ^= h - x - (h - this.state);
            }
            int u = h + t - (t - x);
            int w = u + x;
            int z;
            // w * 303 wraps on overflow, and the signed comparison with u chooses how z is made.
            // Either z is a rotation of t and x advances by w, or z is t - u * v.
            if (w * 303 >= u) {
                z = Integer.rotateRight(t, x & 0x1f) ^ ((this.state | x) ^ x & 0x36d);
                x += w;
            } else {
                z = t - u * v;
            }
            // y becomes z * v, so a zero input value makes y zero for this element.
            y = z * v;
            h = u + (u + y);
            sum += (long) (Integer.rotateLeft(x, 15) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Produces one mixed int per input int (up to 32).
     */
    public int[] mixInts(int[] values) {
        // Produces one int per element, up to 32, and a null array gives an empty result. h and x
        // carry from one element to the next, so result[i] depends on its position.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808619;
        int y = reverseBytes ^ 0x3b0e8a2b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = h - (this.state ^ y);
            for (int k = 0; k < 2; k++) {
                int base = this.state;
                x = Integer.lowestOneBit(base) ^ y ^ y << (base & 0x1f);
            }
            int base = this.state;
            h = t ^ x * base;
            x = x + base ^ (y ^ y);
            result[idx] = Integer.rotateLeft(x, 11) ^ h ^ y;
        }
        return result;
    }

    /**
     * Splits the reversed text into chunks and returns them as an array.
     */
    public String[] chunkReversed(String s) {
        // Uses reversed-prefix chunking but returns an array, and the boundary test uses bit 1
        // (mask 2) instead of bit 0. The raw List only ever receives Strings, so the final toArray
        // into a String[] succeeds.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808696;
        int y = reverseBytes ^ 0x3b0e8a78;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            x ^= Integer.rotateRight(y, this.state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // For k from 0 to 3 this is a signed test that can wrap when x is near
                // Integer.MIN_VALUE. It chooses between rebuilding x from state and y and folding
                // x into h.
                if (x - k < k) {
                    x = (this.state + x) * 281 - ((x | y) ^ y & 0x4f);
                } else {
                    h += Integer.bitCount(x) ^ x ^ x - y;
                }
            }
            y ^= (h + y) * 305;
            int base = this.state;
            int t = h * y - (y - base);
            h = t + (base ^ t);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 15) - y ^ h) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing an array of exactly list.size() lets toArray fill and return that same array.
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Groups mixed values into 13 buckets, keeping insertion order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        // Buckets up to 32 values by a key in 0..12 and stores v ^ y rather than v, so the bucket
        // contents are masked values. LinkedHashMap keeps keys in the order they were first hit,
        // and only keys that received a value appear, so no bucket list is empty.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808711;
        int y = reverse ^ 0x3b0e8a87;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = x - h;
            int u = y ^ (Integer.lowestOneBit(x) ^ x) - Integer.rotateLeft(t, y & 0x1f) ^ ((t | x) ^ t & 0x25e);
            int base = this.state;
            h = t + (u + base + Integer.rotateLeft(u, base & 0x1f));
            y = u + (Integer.bitCount(this.state) ^ u);
            int w = x + (((y | y) ^ y & 0x25f) - (x - this.state));
            x = w + (Integer.rotateLeft(w, v & 0x1f) ^ (y + w) * 179);
            // Clearing the sign bit with & 0x7fffffff makes the remainder non-negative. Without
            // it, a negative mixed value would give a key from -12 to -1.
            int key = ((Integer.rotateLeft(x, 7) - y ^ h) & 0x7fffffff) % 13;
            // Creates a bucket on first use. Later values with the same key are appended to that
            // list in input order.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Splits the text in order into chunks and returns them as an array.
     */
    public String[] chunkForward(String s) {
        // Chunks the first 64 chars in their own order and returns an array. A chunk closes when
        // bit 1 of the mixed value is zero.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808039;
        int y = reverseBytes ^ 0x3b0e87e7;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            // Two rounds run per char. Each one either adds y ^ h to x or subtracts from h,
            // depending on whether the byte-reversed h XOR y differs from y.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(h) ^ y) != y) {
                    x += y ^ h;
                } else {
                    h -= h * y + (y >>> (y & 0x1f));
                }
                rounds = next;
            }
            int t = Integer.lowestOneBit(ch) ^ y;
            h = t ^ y - y + (y - t);
            y = (y + y) * this.state;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 31) - y ^ h) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs, last to first, into a single long.
     */
    public long foldLongsReversed(long[] values) {
        // Reads up to 32 longs from last to first, via values[count - 1 - idx]. For a 40-element
        // array it starts at index 31 and ends at index 0, so elements 32 onward never enter.
        // Empty or null input returns the packed starting values.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808632;
        int y = reverseBytes ^ 0x3b0e8a38;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long v = values[count - 1 - idx];
            // Folds the two halves of the long into one int. For v = 0x0000000100000002L, v >>> 32
            // is 1, the XOR ends in 3, and the int cast keeps that low half, so folded is 3.
            int folded = (int) (v ^ v >>> 32);
            y -= h ^ folded;
            // >>> binds before &, so sel is the two low bits of x after x is shifted right,
            // unsigned, by the low five bits of y.
            int sel = x >>> (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y ^= y - y;
                    } else {
                        h = x - folded;
                    }
                } else {
                    h += y - x - y * h;
                }
            } else {
                h -= (h ^ h) - (x + folded);
            }
            int sq = y * y;
            h ^= Integer.rotateRight(y, sq & 0x1f);
            x = sq ^ y + h - (this.state + sq) * 935;
        }
        return (long) (Integer.rotateLeft(x, 30) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each char (up to 64) to a printable char in the range 32..95.
     */
    public String encodeText(String s) {
        // Emits one printable char in 32..95 per input char, reading the first 64 chars in order.
        // The char enters x or y through the sel branches and through the rotation amounts, and h,
        // x and y carry over, so the same char at two positions can encode differently.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808714;
        int y = reverseBytes ^ 0x3b0e8a8a;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = h * x;
            int sel = y * y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x -= t & 0x29e ^ (t | x);
                    } else {
                        x += Integer.rotateLeft(y, ch & 0x1f) - ((x | y) ^ x & 0x113);
                    }
                } else {
                    x ^= y - ch;
                }
            } else {
                y += (y >>> (this.state & 0x1f)) + Integer.rotateLeft(t, ch & 0x1f);
            }
            int u = (x | x) ^ x & 0x368;
            x ^= y;
            h = u ^ (y ^ y) - (u + y) * 945;
            y ^= x + y - Integer.rotateRight(x, ch & 0x1f);
            builder.append((char) (((Integer.rotateLeft(x, 9) + y ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each char of the reversed text to a printable char in the range 32..95.
     */
    public String transformText(String s) {
        // A reversed-prefix form of the printable encoding: chars from index min - 1 down to 0
        // each become one char in 32..95. The output length is min(length, 64), and the first
        // output char comes from the last char of the used prefix.
        int h = this.state;
        Integer.reverseBytes(h);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        int x = 990808932;
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = x * h - (x ^ x);
            for (int k = 0; k < 2; k++) {
                int shift = h & 0x1f;
                // Compares a rotation of t with t as signed ints. Rotation can move the sign bit,
                // and that decides between updating t and updating x.
                if (Integer.rotateRight(t, shift) >= t) {
                    t ^= x ^ h;
                } else {
                    x += Integer.rotateLeft(h, shift) ^ h * h;
                }
            }
            int u = h + ((this.state ^ t) - t * ch) - (Integer.highestOneBit(t) ^ t ^ t - t);
            x ^= Integer.rotateLeft(u, ch & 0x1f);
            h = u - (x - t);
            builder.append((char) (((Integer.rotateLeft(x, 28) + t ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the reversed text into chunks at mix-derived boundaries.
     */
    public List<String> splitChunks(String s) {
        // Uses reversed-prefix chunking, with a boundary where the lowest bit of (rotateLeft(x,
        // 29) + y) ^ h is clear.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808416;
        int y = bitCount ^ 0x3b0e8960;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = x - (Integer.bitCount(this.state) ^ x ^ x >> (y & 0x1f));
            // t shifted by the low five bits of h is compared with the char code as a signed int.
            // A shift that sets the sign bit therefore always takes the else branch, because the
            // char code is never negative.
            if (t << (h & 0x1f) >= ch) {
                h ^= y + ch;
                y ^= Integer.highestOneBit(t) ^ h;
            } else {
                t = (y | ch) ^ y & 0x2b7 ^ (this.state + h) * 717;
            }
            int u = y ^ (this.state + y ^ t >>> (t & 0x1f));
            y = u - (u + t) * 65;
            x = t - (Integer.rotateLeft(t, h & 0x1f) - (Integer.highestOneBit(t) ^ t));
            // Two rounds, as in the other while loops: rounds 2 and 1 run the body, and 0 exits.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= x + h;
                y -= Integer.reverse(x) ^ x;
                rounds = next;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 29) + y ^ h) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces one mixed int per input int (up to 32).
     */
    public int[] scrambleInts(int[] values) {
        // Produces one int per element, up to 32, and a null array gives an empty result. parts
        // holds two derived terms, and each is multiplied by t and added to h.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808353;
        int y = reverse ^ 0x3b0e8921;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int[] parts = new int[2];
            // & binds before ^, and (h | h) is h, so this is h with the bits of 0x56 cleared.
            h = h & 0x56 ^ (h | h);
            int t = x ^ (this.state + h) * 541;
            parts[0] = Integer.rotateRight(t, h & 0x1f);
            parts[1] = t * y;
            for (int k = 0; k < 2; k++) {
                h += parts[k] * t;
            }
            x = t - ((t | h) ^ t & 0x3c5);
            result[idx] = Integer.rotateLeft(x, 12) - y ^ h;
        }
        return result;
    }

    /**
     * Copies the map with each key extended by the prefix and a hex fingerprint.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // Returns a new LinkedHashMap in the input map's iteration order, mapping prefix + key + a
        // hex fingerprint to the value's string form; the input map is only read. A null map gives
        // an empty map, and a null prefix is treated as empty.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808812;
        int y = bitCount ^ 0x3b0e8aec;
        Map result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so both its hashCode and the
            // output key use those four characters. A null value likewise becomes "null" at the
            // put.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = h * y - (y - hashCode);
            for (int k = 0; k < 4; k++) {
                t = x - x ^ y - y;
            }
            int u = y + Integer.rotateRight(y, y & 0x1f);
            int rounds = 3;
            do {
                if (u - x < t) {
                    u ^= (x ^ t) - (Integer.highestOneBit(hashCode) ^ u);
                } else {
                    int base = this.state;
                    x -= t - base - (Integer.highestOneBit(base) ^ t);
                }
            } while (--rounds > 0);
            h = t + (t ^ hashCode);
            y = u ^ Integer.reverseBytes(hashCode) ^ ((u | u) ^ u & 0x140);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, 1 to 8
            // digits, attached to the key with no separator. If two entries produce the same
            // string, the later put replaces the value but keeps the earlier position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) ^ h ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the text in order into chunks and returns them as an array.
     */
    public String[] chunkByMask(String s) {
        // Chunks the first 64 chars in order into an array, closing a chunk only when the three
        // low bits of the mixed value are all zero.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808960;
        int y = reverseBytes ^ 0x3b0e8b80;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            // A fresh four-slot array is made for every char. All four slots are summed into h,
            // with x added each time.
            int[] parts = new int[4];
            h += Integer.rotateRight(y, this.state & 0x1f) + (h + h);
            int t = y + ((y + y) * 439 ^ (Integer.highestOneBit(this.state) ^ x));
            parts[0] = Integer.rotateRight(x, h & 0x1f);
            parts[1] = h ^ h;
            parts[2] = (t | h) ^ t & 0x143;
            parts[3] = h * h;
            for (int k = 0; k < 4; k++) {
                h += t - t + (parts[k] + x);
            }
            y = t ^ (t + h) * 219 - (x - h);
            int rounds = 2;
            // Runs twice, with rounds 2 and then 1, and that round number is XORed into y before h
            // subtracts the result.
            do {
                x -= (h + h) * 41;
                h -= y ^ rounds;
            } while (--rounds > 0);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 23) - y ^ h) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Counts chars of the text into 14 buckets with mix-derived weights.
     */
    public int[] countBuckets(String s) {
        // Fills 14 counters from the first 64 chars in order. Each char adds a weight of 1 to 4,
        // namely (y & 3) + 1, to one counter, so for 10 chars the counters sum to between 10 and
        // 40. A null or empty string returns 14 zeros.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808588;
        int y = reverse ^ 0x3b0e8a0c;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int shift = ch & 0x1f;
            // Shifts y by the low five bits of the char and compares the result with h. This
            // chooses between rebuilding h and y from x and the char, or advancing x by y * ch and
            // a rotation of x.
            if (y << shift != h) {
                int base = this.state;
                h -= (base | h) ^ h & 0xcd ^ ((h | x) ^ h & 0x262);
                y = (x ^ base) - x * ch;
            } else {
                x += y * ch + Integer.rotateRight(x, shift);
            }
            int rounds = 2;
            do {
                int t = x & 0xff ^ (x | y);
                x = t - (h ^ y ^ Integer.rotateLeft(h, t & 0x1f));
            } while (--rounds > 0);
            int u = y ^ (h * x ^ h >>> (h & 0x1f));
            h ^= x * x - (h + h) * 841;
            y = u - (u - this.state) ^ ch * x;
            // The sign bit is cleared before % 14, so the index is 0..13. The weight comes from
            // the y just computed for this char.
            counts[((Integer.rotateLeft(x, 14) - y ^ h) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints, then combines a value derived from the gcd of two derived magnitudes.
     */
    public long gcdMix(int first, int second) {
        // Mixes the two inputs into x, u and t, then runs Euclid's algorithm on |first| + (u &
        // 0xff) + 1 and |second| + (x & 0xff) + 1, and XORs the resulting gcd with a final mix.
        int[] parts = new int[2];
        int m = first ^ second ^ state;
        int y = Integer.reverse(m) ^ 0x3b0e8b5a;
        int x = 990808922 - (state + m) * 95;
        // parts holds two rotation-derived ints, and the low five bits of each set how far m is
        // rotated in the loop below.
        parts[0] = Integer.rotateLeft(x, x & 0x1f);
        parts[1] = Integer.rotateRight(m, y & 0x1f);
        for (int k = 0; k < 2; k++) {
            m -= Integer.rotateRight(m, parts[k] & 0x1f) - (m + m);
        }
        int t = y ^ (y * first ^ (Integer.lowestOneBit(y) ^ m));
        int sel = ((t | first) ^ t & 0x79) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t -= Integer.bitCount(x) ^ m;
                    } else {
                        x = (state ^ m) - (t ^ first);
                    }
                } else {
                    x ^= m + t - ((state | x) ^ x & 0x150);
                }
            } else {
                x += Integer.highestOneBit(m) ^ t;
            }
        } else {
            m = (m & 0x29e ^ (m | x)) + state * x;
        }
        int u = m ^ (x + first) * 801;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (u
        // & 0xff) + 1 makes both operands at least 1, so the loop never starts with a zero
        // divisor.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves the pair down one step. For left 12 and right 8 it goes to (8, 4),
            // then (4, 0), and returns with prev 4, which is the gcd.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the high 32 bits of the gcd.
                return prev ^ (u ^ Integer.rotateLeft(x, 18) + t);
            }
            right = prev % left;
        }
    }

    /**
     * Copies the map with each key extended by the prefix and a hex fingerprint.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        // Same output shape as prefixMapKeys: a new LinkedHashMap of prefix + key + hex
        // fingerprint, values as strings, and an empty map for a null map. The fingerprint comes
        // from a different mix of state and the key's hashCode.
        int h = this.state;
        int x = Integer.bitCount(h) ^ 0x3b0e8990;
        Map result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int sel = ((x | x) ^ x & 0x3c7) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h -= 990808464 - x - (x + 990808464);
                    }
                } else {
                    h += this.state | 0x3b0e8990;
                }
            }
            Integer.lowestOneBit(990808464);
            int t = (this.state + h) * 819;
            // - binds tighter than ^, so u is t XOR (990808464 - hashCode - hashCode * t).
            int u = t ^ 990808464 - hashCode - hashCode * t;
            x = u - (h ^ u ^ 990808464 >>> (u & 0x1f));
            // The fingerprint is printed as unsigned hex. A duplicate output key replaces the
            // earlier value, as in prefixMapKeys.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(990808464, 4) - x ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs into a single long.
     */
    public long foldLongs(long[] values) {
        // Folds up to 32 longs, in forward order, into one packed long. Each long enters only
        // through the low five bits of its folded halves, which serve as the shift applied to h.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808390;
        int y = reverseBytes ^ 0x3b0e8946;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            int t = x - (x + y + (this.state + y));
            int u = y - (t + t + (h >>> ((int) (v ^ v >>> 32) & 0x1f)));
            y = u - (Integer.rotateLeft(u, h & 0x1f) - (u + u));
            x = t ^ (Integer.highestOneBit(this.state) ^ h) - (h - h);
            int base = this.state;
            h ^= x + base;
            // sel is 0..3, taken from y XOR state, and chooses a different update of h, x or y for
            // each value.
            int sel = (y ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= y ^ y;
                        } else {
                            x ^= Integer.rotateRight(h, y & 0x1f);
                        }
                    } else {
                        y = x - base;
                    }
                } else {
                    y ^= x + base + (h - base);
                }
            } else {
                y ^= (h | y) ^ h & 0x29e;
            }
        }
        // The result packs the mixed value into the high 32 bits and x, read as unsigned, into the
        // low 32 bits.
        return (long) (Integer.rotateLeft(x, 24) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input int (up to 32).
     */
    public int[] foldInts(int[] values) {
        // Produces one int per element, up to 32. Each value is multiplied by x and added to h,
        // and result[idx] is read from the updated x, y and h, so it also depends on every earlier
        // value.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808421;
        int y = reverseBytes ^ 0x3b0e8965;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int v = values[idx];
            h += x * v;
            int t = x + (Integer.bitCount(y) ^ h);
            x = (t ^ (v + t ^ (Integer.lowestOneBit(this.state) ^ h)) ^ ((h | y) ^ h & 0x164)) + h * y;
            result[idx] = Integer.rotateLeft(x, 2) - y ^ h;
        }
        return result;
    }

    /**
     * Counts chars of the reversed text into 15 buckets with mix-derived weights.
     */
    public int[] histogramText(String s) {
        // Counts the reversed first 64 chars into 15 counters. x is set once and never reassigned
        // in the loop, so every char adds the same weight (x & 3) + 1, and the counters sum to
        // min(length, 64) times that weight.
        int h = this.state;
        int x = 0x3b0e8a1e ^ Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = h + h + (((this.state | h) ^ h & 0x1d6) + (x - x));
            h += (ch ^ x) - (x << (t & 0x1f));
            int u = ((t | x) ^ t & 0x131) + ((x | x) ^ x & 0x61) ^ t;
            for (int k = 0; k < 3; k++) {
                h -= x * h;
            }
            // Clearing the sign bit keeps the index in 0..14.
            counts[((Integer.rotateLeft(u, 15) + x ^ h) & 0x7fffffff) % 15] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the reversed text (up to 64 chars) together with a salt.
     */
    public int hashTextReversed(String s, int salt) {
        // A salted hash over chars read from last to first. Each char enters only through
        // Integer.highestOneBit, which keeps its top set bit, so 'a' (97) and 'b' (98) both
        // contribute 64.
        int m = salt ^ this.state;
        int reverse = Integer.reverse(m);
        int x = 990808691;
        int y = reverse ^ 0x3b0e8a73;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            int t = x + (Integer.highestOneBit(s.charAt(min - 1 - idx)) ^ x);
            int u = y ^ Integer.rotateRight(m, y & 0x1f) + Integer.rotateRight(m, t & 0x1f);
            int w = u - (m + u + Integer.rotateRight(t, this.state & 0x1f));
            int base = this.state;
            // - and + bind before ^, and >>> fills with zeros, so z is m XOR (m - base plus the
            // unsigned shift of t ^ w).
            int z = m ^ m - base + ((t ^ w) >>> (base & 0x1f));
            x = (Integer.lowestOneBit(base) ^ z) - (z >>> (z & 0x1f));
            int r = w - (x + x);
            m = z + (z + z - Integer.rotateRight(z, x & 0x1f));
            y = r + (x + r) * 473;
        }
        return Integer.rotateLeft(x, 18) + y ^ m;
    }

    /**
     * Mixes a pair of ints into a single int.
     */
    public int mixPair(int first, int second) {
        // Both inputs and state are XORed together and byte-reversed to seed y, so swapping first
        // and second gives the same y. first alone enters u, which keeps the final result
        // dependent on argument order.
        int y = Integer.reverseBytes(second ^ first ^ this.state) ^ 0x3b0e89e4;
        int x = 990808548 - this.state;
        int t = y - (Integer.reverse(y) ^ y);
        int u = t * first + (first + x) * 343 + (t ^ t);
        int base = this.state;
        // - binds tighter than &, so sel is the two low bits of t - base.
        int sel = t - base & 3;
        if (sel != 0) {
            if (sel != 1) {
                x -= u * u;
            } else {
                x ^= Integer.reverseBytes(u) ^ x;
            }
        } else {
            t ^= t << (base & 0x1f);
        }
        int w = t - (u >>> (this.state & 0x1f));
        return Integer.rotateLeft(u, 6) + w ^ x;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findIndex(int[] values, int target) {
        // Mixes each of up to 32 values and records idx whenever the mixed value equals target.
        // Later matches overwrite found, so the last matching index is returned, or -1 when
        // nothing matches or values is null or empty. Indices past 31 are never checked.
        int m = state ^ target;
        int reverse = Integer.reverse(m);
        int x = 990808883;
        int y = reverse ^ 0x3b0e8b33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int k = 0; k < 3; k++) {
                if (x - state != k) {
                    m -= m + m ^ (x + m) * 847;
                } else {
                    x = Integer.rotateLeft(m, m & 0x1f) ^ m * y;
                }
            }
            int t = (y | x) ^ x & 0xe4 ^ (Integer.bitCount(x) ^ y);
            x += Integer.rotateLeft(x, v & 0x1f);
            y = t + (((t | m) ^ t & 0x60) + (m ^ x));
            if ((Integer.rotateLeft(x, 12) - y ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last to first, into a single long.
     */
    public long foldLongsAlt(long[] values) {
        // Folds up to 32 longs, from last to first, into a packed long. Each long enters as the
        // XOR of its halves times y inside u, which is then multiplied by state in each of four
        // rounds.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808109;
        int y = reverseBytes ^ 0x3b0e882d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long v = values[count - 1 - idx];
            y += y - x - (this.state + y);
            int t = x ^ y >>> (x & 0x1f);
            int u = h + ((Integer.highestOneBit(h) ^ h) - (int) (v ^ v >>> 32) * y);
            for (int k = 0; k < 4; k++) {
                int base = this.state;
                u *= base;
                // The rotation amount k & 0x1f is simply k, so y is rotated left by 0, 1, 2 and 3
                // across the four rounds.
                y ^= (base + u) * 387 - Integer.rotateLeft(y, k & 0x1f);
            }
            x = t - ((t + u) * 587 ^ u + u);
            h = u - ((this.state + x) * 953 ^ u << (x & 0x1f));
        }
        return (long) (Integer.rotateLeft(x, 21) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running sums of mixed longs for up to 32 ints.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        // Uses the same running-sum layout as cumulativeLongs: result[idx] is the long sum of
        // packed values through idx, wrapping on overflow. The mix differs, and v enters y through
        // (v | t) ^ (t & 0x25e).
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808085;
        int y = reverseBytes ^ 0x3b0e8815;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (; idx < count; idx++) {
            int v = values[idx];
            int shift = x & 0x1f;
            int t = h - ((y >>> shift) - y * x);
            y = (y ^ y >>> (t & 0x1f)) + ((v | t) ^ t & 0x25e);
            h = t ^ (y >>> shift) - x * x;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= Integer.rotateRight(y, this.state & 0x1f) + (x << (x & 0x1f));
                // Over the four rounds next is 3, 2, 1, 0, so lowestOneBit(next) contributes 1, 2,
                // 1 and 0 to the XOR.
                y += (Integer.lowestOneBit(next) ^ y) - (this.state + h) * 641;
                rounds = next;
            }
            sum += (long) (Integer.rotateLeft(x, 17) + y ^ h) << 32 ^ x & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Splits the text in order into chunks at mix-derived boundaries.
     */
    public List<String> splitLines(String s) {
        // Chunks the first 64 chars in order, with a boundary when the three low bits of the mixed
        // value are zero.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808905;
        int y = bitCount ^ 0x3b0e8b49;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            h ^= (h + x) * 877 ^ y >>> (x & 0x1f);
            int t = x - ((Integer.highestOneBit(ch) ^ y) - Integer.rotateLeft(y, ch & 0x1f));
            int u = y + ((y + ch) * 707 + ((t | y) ^ t & 0xa6));
            // h * 887 wraps and is compared, signed, with t. This chooses between a product-heavy
            // new y and the plain sum t + h.
            if (h * 887 >= t) {
                y = u + ((t + u) * 585 - u * t);
            } else {
                y = t + h;
            }
            x = t - ((this.state + y) * 737 ^ h * ch);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 9) + y ^ h) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes a value that was first passed through a BitMixer.
     */
    public int mixValue(int value) {
        // A new BitMixer is built on every call, and its mixInt of value is XORed with state to seed
        // m. The same mixed value is used again later, in u.
        int mixed = new BitMixer().mixInt(value);
        int m = this.state ^ mixed;
        int y = Integer.reverse(m) ^ 0x3b0e8a19;
        int sel = y + y & 3;
        if (sel != 0) {
            if (sel != 1) {
                m ^= 0xeb3af671;
            } else {
                int base = this.state;
                y = (m + base) * 879 - Integer.rotateRight(y, base & 0x1f);
            }
        } else {
            m -= Integer.rotateLeft(m, 25);
        }
        int x = 990808601 - (((m | m) ^ m & 0x290) + (y >> 25));
        for (int k = 0; k < 2; k++) {
            // m + y > m wraps. It holds for a positive y unless the sum overflows, and fails for a
            // zero or negative y unless the sum underflows.
            if (m + y > m) {
                m -= x + x ^ m + x;
            } else {
                y ^= m - m;
            }
        }
        int t = y + (Integer.highestOneBit(this.state) ^ m ^ (y + y) * 491);
        int u = m - (((mixed | t) ^ t & 0x132) - (this.state ^ m));
        int w = ((u + u) * 347 ^ t) + (Integer.reverse(u) ^ x);
        // Additive operators bind before ^, so the result is u XOR (rotateLeft(x, 26) + w).
        return u ^ Integer.rotateLeft(x, 26) + w;
    }

    /**
     * Groups values, last to first, into 11 buckets, keeping insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        // Buckets up to 32 values, read from last to first, by a key in 0..10. The LinkedHashMap
        // is ordered by first hit, and v ^ doubled is stored instead of v.
        int h = this.state;
        int x = 0x3b0e89f2 ^ Integer.reverseBytes(h);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        while (idx < count) {
            int v = values[count - 1 - idx];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((x | x) ^ x & 0x266) > next) {
                    h -= (h << (v & 0x1f)) - (Integer.bitCount(v) ^ h);
                }
                rounds = next;
            }
            // x is doubled for every element (x = doubled at the end), so the element at idx uses
            // the starting x shifted left by idx + 1. At idx 31 that shift is 32, doubled is 0,
            // and values[0] of a 32-element input is stored unchanged.
            int doubled = x + x;
            h -= x ^ Integer.reverse(x);
            // Clearing the sign bit keeps the key non-negative, so keys fall in 0..10.
            int key = ((Integer.rotateLeft(doubled, 6) ^ h ^ doubled) & 0x7fffffff) % 11;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ doubled));
            idx++;
            x = doubled;
        }
        return map;
    }

    /**
     * Hashes the reversed text (up to 64 chars) together with a salt.
     */
    public int hashTextWithSeed(String s, int salt) {
        // A salted hash over chars from last to first. The do-while runs four rounds per char, and
        // each round mixes state, y and the char into m.
        int m = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 990808174;
        int y = reverseBytes ^ 0x3b0e886e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            m -= m << (x & 0x1f) ^ x + x;
            x += (Integer.lowestOneBit(y) ^ x) + (m + ch);
            int rounds = 4;
            int base;
            do {
                base = this.state;
                m += (m + base) * 617 ^ ((y | ch) ^ y & 0x36a);
                x -= x - rounds;
            } while (--rounds > 0);
            // base holds the state read in the last round, and y is updated once per char, after
            // the rounds.
            y += y - y - (base + y) * 199;
        }
        return Integer.rotateLeft(x, 27) + y ^ m;
    }

    /**
     * Returns running sums of mixed longs for up to 32 ints.
     */
    public long[] cumulativeLongsMixed(int[] values) {
        // Builds running sums of packed longs as cumulativeLongs does. Each round of the while
        // loop either folds x into h when x + x is 8, or rebuilds u from x and h.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808339;
        int y = reverseBytes ^ 0x3b0e8913;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (; idx < count; idx++) {
            int v = values[idx];
            int t = y - Integer.rotateLeft(h, h & 0x1f);
            int rounds = 3;
            int sel = h * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x = (t | h) ^ t & 0x5b ^ (h + t) * 653;
                    } else {
                        x ^= x;
                    }
                } else {
                    t -= Integer.rotateRight(h, x & 0x1f);
                }
            } else {
                h = (h + x) * 459 ^ h - this.state;
            }
            int u = t - (Integer.highestOneBit(x) ^ x ^ this.state * t);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // x + x equals 8 only when x is 4 or, through wrapping, Integer.MIN_VALUE + 4.
                if (x + x == 8) {
                    h -= x << (u & 0x1f) ^ Integer.rotateRight(h, h & 0x1f);
                } else {
                    u = x << (x & 0x1f) ^ h * h;
                }
                rounds = next;
            }
            // + binds before ^, so y is u XOR (state + u).
            y = u ^ this.state + u;
            sum += (long) (Integer.rotateLeft(x, 13) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Groups values, last to first, into 5 buckets ordered by bucket number.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        // Buckets up to 32 values, read from last to first, by a key in 0..4 into a TreeMap.
        // Iteration therefore yields keys in ascending order whatever order they were first hit
        // in. Stored entries are v ^ y.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808568;
        int y = reverse ^ 0x3b0e89f8;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < count; idx++) {
            int v = values[count - 1 - idx];
            int t = y - h * v;
            x -= Integer.lowestOneBit(v) ^ t ^ ((t | v) ^ t & 0xe8);
            // When t + h equals v, h is advanced. Otherwise x absorbs t, and t is rebuilt from x
            // and v using an arithmetic shift.
            if (t + h != v) {
                int shift = t & 0x1f;
                x -= t * h ^ Integer.rotateLeft(t, shift);
                t = ((x | v) ^ x & 0x283) + (x >> shift);
            } else {
                h += (x + t) * 629;
            }
            y = t ^ x * x - (h ^ x);
            int key = ((Integer.rotateLeft(x, 1) + y ^ h) & 0x7fffffff) % 5;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Produces mixed ints (up to 32) and returns them sorted, descending if requested.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        // Produces one mixed int per element, up to 32, then sorts result in place by insertion
        // sort. Comparisons are strict, so equal values keep their relative order.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808483;
        int y = reverse ^ 0x3b0e89a3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int pos;
        while (true) {
            // pos is reset to 1 on every pass, including the final one that exits. The sort below
            // therefore starts at index 1, and an array of length 0 or 1 is returned unchanged.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int v = values[idx];
            y += (h | x) ^ h & 0x3b9;
            int t = x - (x - y);
            x = t + (y - t ^ (y + t) * 27);
            int rounds = 4;
            do {
                int base = this.state;
                if (x * base == x) {
                    y += base * h;
                } else {
                    int shift = x & 0x1f;
                    x ^= h >> shift ^ Integer.rotateRight(y, shift);
                }
            } while (--rounds > 0);
            h += h * y;
            // This inner loop runs once per element, with next equal to 0.
            while (true) {
                int next = pos - 1;
                if (pos <= 0) {
                    break;
                }
                if ((h + y) * 357 == h) {
                    x = (x | h) ^ h & 0x36e;
                } else {
                    y -= (x >> (this.state & 0x1f)) + (h + next) * 645;
                }
                pos = next;
            }
            result[idx] = Integer.rotateLeft(x, 20) ^ h ^ y;
            idx++;
        }
        // insertion sort of the mixed values
        for (; pos < count; pos++) {
            int current = result[pos];
            int prev;
            // Ascending order shifts larger entries right; descending order shifts smaller ones.
            // For [3, 1, 2] ascending, pos 1 moves 3 right to give [1, 3, 2], and pos 2 moves 3
            // right again to give [1, 2, 3].
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            // The loop stops one slot left of the insertion point, so prev + 1 is where current
            // goes. When the loop ran past index 0, prev is -1 and current lands at index 0.
            prev++;
            result[prev] = current;
        }
        return result;
    }

    /**
     * Hashes the text in order (up to 64 chars) together with a salt.
     */
    public int hashTextForward(String s, int salt) {
        // A salted hash over chars in order. The single-round while loop runs once per char with
        // next 0, and parts collects three terms whose bit counts are folded into y.
        int m = salt ^ state;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 990808294;
        int y = reverseBytes ^ 0x3b0e88e6;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = y ^ x << (x & 0x1f);
            y = t ^ ((t | m) ^ t & 0x9e);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((y | m) ^ y & 0x394) != next) {
                    x += Integer.reverse(ch) ^ m;
                } else {
                    y -= (Integer.bitCount(x) ^ x) + (x >> (next & 0x1f));
                }
                rounds = next;
            }
            int[] parts = {Integer.rotateLeft(x, ch & 0x1f), x - x, state * y};
            for (int k = 0; k < 3; k++) {
                y -= (Integer.bitCount(parts[k]) ^ y) - (Integer.reverseBytes(m) ^ m);
            }
            x += ch * m;
        }
        return Integer.rotateLeft(x, 22) + y ^ m;
    }

    /**
     * Maps each char of the reversed text to a printable char in the range 32..95.
     */
    public String encodeReversed(String s) {
        // Encodes the reversed first 64 chars as one printable char in 32..95 each. The test of (x
        // & 0x1ec) ^ (h | x) against x decides whether the char goes into x and h or is added to
        // u.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808137;
        int y = reverseBytes ^ 0x3b0e8849;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = y - Integer.rotateRight(y, ch & 0x1f);
            int merged = h | x;
            int u = t ^ (t * ch ^ (h & 0x169 ^ merged));
            if ((x & 0x1ec ^ merged) < x) {
                x -= Integer.lowestOneBit(ch) ^ x;
                h ^= (x | ch) ^ x & 0x363;
            } else {
                u += ch;
            }
            int base = this.state;
            y = u + (u - base);
            int sel = ((base | y) ^ y & 0xb8) & 3;
            if (sel != 0) {
                // For sel 2 and 3, h subtracts (h ^ y) - (x - x); for sel 1 it subtracts x - ch.
                h -= sel != 1 ? (h ^ y) - (x - x) : x - ch;
            } else {
                h = Integer.rotateLeft(h, y & 0x1f) + x * y;
            }
            builder.append((char) (((Integer.rotateLeft(x, 14) - y ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one mixed int per input int (up to 32).
     */
    public int[] shuffleInts(int[] values) {
        // Produces one int per element, up to 32. Each value enters t through highestOneBit in the
        // first branch, then the rotation of h - (h + v), and then the x update when sel is 2 or
        // 3.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808048;
        int y = bitCount ^ 0x3b0e87f0;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int v = values[idx];
            int shift = h & 0x1f;
            int t;
            if (Integer.rotateRight(x, shift) != h) {
                t = y + (Integer.highestOneBit(v) ^ x);
                h ^= h << shift;
            } else {
                t = y + (y + x) * 945;
            }
            // h - (h + v) equals -v with wrapping, so this is the negated value rotated by the low
            // five bits of x.
            int rotated = Integer.rotateLeft(h - (h + v), x & 0x1f);
            int base = this.state;
            int u = rotated ^ ((t + base) * 415 ^ rotated >> (rotated & 0x1f));
            // >> is arithmetic, so a negative u keeps its sign when shifted by the low five bits
            // of state.
            y = u >> (base & 0x1f);
            int sel = y >> (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = (x ^ v) + (x + v) * 753;
                } else {
                    y = ((u | x) ^ u & 0x1ec) - y * base;
                }
            } else {
                u = (y | base) ^ y & 0x2cc;
            }
            h = u + (Integer.bitCount(base) ^ u ^ u - y);
            result[idx] = Integer.rotateLeft(x, 10) + y ^ h;
        }
        return result;
    }

    /**
     * Splits the reversed text into chunks at mix-derived boundaries.
     */
    public List<String> splitSegments(String s) {
        // Uses reversed-prefix chunking, with a boundary where bit 1 of (rotateLeft(x, 4) - y) ^ h
        // is zero.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808280;
        int y = reverse ^ 0x3b0e88d8;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = x ^ y + y;
            int u = t ^ ((this.state | t) ^ t & 0x2bb) + (t + ch);
            x = u - (u ^ u);
            for (int k = 0; k < 3; k++) {
                h ^= ((y | x) ^ y & 0x102) + Integer.rotateLeft(h, y & 0x1f);
            }
            int base = this.state;
            // - binds before &, so sel is the two low bits of y - base.
            int sel = 3 & y - base;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= h * x + (h + h) * 133;
                    } else {
                        y -= base * h ^ x + ch;
                    }
                } else {
                    h -= (y + h) * 415;
                }
            } else {
                h = Integer.rotateRight(x, y & 0x1f);
            }
            h -= (this.state + x) * 205 - h * ch;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 4) - y ^ h) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 32 longs into a single long.
     */
    public long hashLongArray(long[] values) {
        // Folds up to 32 longs, in order, into a packed long. Each long is reduced to the XOR of
        // its halves and enters y and x, and also u in one branch. The four-round loop after each
        // long shifts h by amounts taken from y and state.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808054;
        int y = reverseBytes ^ 0x3b0e87f6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int t = (y + x) * 259;
            int shift = x & 0x1f;
            int u;
            if (Integer.rotateLeft(t, shift) > h) {
                u = t - (Integer.rotateLeft(t, shift) ^ (this.state + h) * 387);
                h += (h | h) ^ h & 0x1d7;
            } else {
                u = t - (h - folded);
            }
            y = u + (x + u + (u ^ folded));
            x ^= (folded | h) ^ h & 0x196;
            Integer.bitCount(this.state);
            for (int k = 0; k < 4; k++) {
                h -= (h << (y & 0x1f)) - (x >>> (this.state & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(x, 4) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input int (up to 32).
     */
    public int[] transformInts(int[] values) {
        // Produces one int per element, up to 32. The low five bits of the value set the rotation
        // of h when state ^ t compares greater than t; otherwise t is XORed with its own square.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808452;
        int y = bitCount ^ 0x3b0e8984;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            Integer.lowestOneBit(h);
            for (int k = 0; k < 2; k++) {
                y -= (x + h) * 171 + ((x | y) ^ x & 0x23a);
            }
            int t = x ^ ((h | y) ^ h & 0x3d1);
            if ((this.state ^ t) > t) {
                h -= Integer.rotateLeft(h, v & 0x1f) - (y + h);
            } else {
                t ^= t * t;
            }
            x = t - Integer.rotateLeft(h, h & 0x1f);
            y -= h ^ h;
            result[idx] = Integer.rotateLeft(x, 22) + y ^ h;
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by factors derived from the mixed state.
     */
    public double[] scaleDoublesAlt(double[] values) {
        // Uses the same scaling shape as scaleDoubles: output min(length, 32), with factor (seven
        // mixed bits + 1) / (|y| + 1). The mix differs, and bits enters y in the first branch and
        // h afterward.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808382;
        int y = bitCount ^ 0x3b0e893e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((h ^ next) >= x) {
                    y = (y + bits) * 5;
                } else {
                    x -= x - h + Integer.rotateLeft(x, x & 0x1f);
                }
                rounds = next;
            }
            h -= ((bits | x) ^ x & 0x35) + Integer.rotateRight(x, x & 0x1f);
            int t = x ^ Integer.reverse(y);
            x = t - (this.state ^ t ^ (Integer.reverse(t) ^ h));
            for (int k = 0; k < 3; k++) {
                h = h & 0x126 ^ (this.state | h);
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 1) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Splits the text in order into chunks at mix-derived boundaries.
     */
    public List<String> splitByMask(String s) {
        // Chunks the first 64 chars in order, closing a chunk when the three low bits of the mixed
        // value are zero. The char enters y in the k loop, y feeds h, and h reaches x in the next
        // char's rounds.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808581;
        int y = reverseBytes ^ 0x3b0e8a05;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            for (int k = 0; k < 3; k++) {
                y -= (x + ch) * 491;
                x += (x + h) * 473;
            }
            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(x, y & 0x1f);
            }
            y ^= x ^ x;
            h = (x | y) ^ x & 0x362;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 25) + y ^ h) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Generates up to 64 mixed longs seeded by the given count.
     */
    public List<Long> longSequenceAlt(int count) {
        // Uses the same clamp and seeding as longSequence: count is folded into m before being
        // limited to 0..64 elements. Each element is a long with the mixed value in the high half
        // and x, read as unsigned, in the low half.
        int m = this.state ^ count;
        int bitCount = Integer.bitCount(m);
        int x = 990808885;
        int y = bitCount ^ 0x3b0e8b35;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            int t = m ^ Integer.rotateLeft(m, x & 0x1f) + (x << (m & 0x1f));
            int base = this.state;
            m = t - (t - t + (x + x) * 843) ^ ((x | base) ^ x & 0xe6);
            y -= (Integer.reverseBytes(base) ^ x) + (this.state + m);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // x * next equals x when next is 1, or when x is 0. So the middle round (next 1)
                // always updates m, and the rounds with next 2 and 0 update y unless x is 0.
                if (x * next != x) {
                    y -= (x + y) * 387 - this.state * x;
                } else {
                    m -= this.state ^ y;
                }
                rounds = next;
            }
            int current = this.state;
            x += m + current - (current + m) * 703;
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) ^ m ^ y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes the text in order (up to 64 chars) together with a salt.
     */
    public int hashTextMixed(String s, int salt) {
        // A salted hash over chars in order. When x rotated by the low five bits of y equals m,
        // the branch's updates of t and y do not use the char. The char still enters later,
        // through u and through the char-derived shift.
        int m = salt ^ state;
        int reverse = Integer.reverse(m);
        int x = 990808810;
        int y = reverse ^ 0x3b0e8aea;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t;
            if (Integer.rotateRight(x, y & 0x1f) == m) {
                t = x - (y - x - (m - x));
                y += y * m - state * m;
            } else {
                t = x - (((m | ch) ^ m & 0x1e1) - (y ^ x));
            }
            int u = m & 0x107 ^ (m | ch) ^ t - y;
            Integer.rotateLeft(u, u & 0x1f);
            int shift = y & 0x1f;
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 3; k++) {
                u -= Integer.lowestOneBit(y) ^ u ^ ((y | u) ^ y & 0x32);
            }
            int charShift = ch & 0x1f;
            x = t ^ (t >>> charShift) + (t ^ t);
            int w = y - (u >>> shift ^ ((u | x) ^ u & 0x1ee));
            y = w - Integer.rotateRight(w, charShift);
            m = u ^ Integer.rotateLeft(y, u & 0x1f) - (x + x);
        }
        return Integer.rotateLeft(x, 29) ^ m ^ y;
    }

    /**
     * Splits the text in order into chunks at mix-derived boundaries.
     */
    public List<String> splitOnBits(String s) {
        // Chunks the first 64 chars in order, closing a chunk when bit 2 (mask 4) of the mixed
        // value is zero.
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 990808985;
        int y = reverseBytes ^ 0x3b0e8b99;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            // h gains its own rotation, by the low five bits of state, three times before the char
            // is used.
            for (int k = 0; k < 3; k++) {
                h += Integer.rotateRight(h, this.state & 0x1f);
            }
            x -= (x >> (ch & 0x1f)) + (y + h);
            int t = h - y * h;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = x + (Integer.rotateRight(t, t & 0x1f) - (y ^ ch)) + (((y | y) ^ y & 0x2ea) - (y + y));
                rounds = next;
            }
            int u = x + t;
            int w = t ^ u * 737 + u;
            h = (w ^ Integer.bitCount(w)) - (x - y);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 2) ^ h ^ y) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes a single int.
     */
    public int mixSingle(int value) {
        // Mixes one int with state in fixed rounds. Four k rounds fold bitCount(k), which is 0, 1,
        // 1 and 2, and x into t, and the single while round rotates x into y.
        int m = state ^ value;
        int y = Integer.reverse(m) ^ 0x3b0e8ae0;
        int t = m + (0x3b0e8ae0 ^ value);
        int x = 990808800 + (Integer.rotateLeft(t, value & 0x1f) ^ 0x3b0e8840);
        for (int k = 0; k < 4; k++) {
            t = (t ^ t - value) + (Integer.bitCount(k) ^ x);
        }
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y += Integer.rotateRight(x, t & 0x1f) + (x - x);
            t = x << (y & 0x1f);
            rounds = next;
        }
        int shift = y & 0x1f;
        int u = x - (Integer.rotateLeft(t, shift) + value * y);
        int w = y + Integer.rotateRight(y, shift);
        int z = Integer.lowestOneBit(w) ^ t ^ (state ^ u) ^ w;
        return t ^ Integer.rotateLeft(u, 10) + z;
    }

    /**
     * Groups mixed values into 7 buckets, keeping insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
        // Buckets up to 32 values, in order, by a key in 0..6 in a LinkedHashMap ordered by first
        // hit, and stores v ^ y. The value enters y through Integer.reverse in both rounds of the
        // do-while.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808658;
        int y = bitCount ^ 0x3b0e8a52;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int rounds = 2;
            do {
                y += Integer.reverse(v) ^ h;
                x += x ^ y ^ (h + rounds) * 189;
            } while (--rounds > 0);
            int t = x ^ (x ^ h ^ y - h);
            x = (t + y) * 331 - (t + h) * 939;
            int u = y + (y ^ y);
            y = (h + u) * 733 + (u - this.state);
            int steps = 4;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // Four steps. Each one XORs h into y when the byte-reversed h XOR h differs from
                // y; otherwise it advances h from state, x and next.
                if ((Integer.reverseBytes(h) ^ h) != y) {
                    y ^= h;
                } else {
                    h += this.state * x ^ x + next;
                }
                steps = next;
            }
            int key = ((Integer.rotateLeft(x, 9) - y ^ h) & 0x7fffffff) % 7;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Scales up to 32 doubles by factors derived from the mixed state.
     */
    public double[] scaleDoublesMixed(double[] values) {
        // A third variant of the double scaling, with the same output length and a numerator of
        // 1..128 over |y| + 1. bits enters y through its bit count and chooses the sel branch
        // through y * bits.
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 990808039;
        int y = reverse ^ 0x3b0e87e7;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x ^ ((this.state | x) ^ x & 0x27f ^ Integer.rotateRight(y, y & 0x1f));
            h -= (y << (this.state & 0x1f)) - y * y;
            y += (Integer.bitCount(bits) ^ y) + (t ^ y);
            int u = t - (t * t - (t ^ h));
            int rounds = 4;
            do {
                if ((Integer.reverse(y) ^ u) < y) {
                    y += (u + y) * 797;
                } else {
                    y ^= (u ^ h) + (h - h);
                }
            } while (--rounds > 0);
            x = u - ((h | h) ^ h & 0x211);
            int sel = y * bits & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y += Integer.highestOneBit(bits) ^ h ^ y - h;
                    } else {
                        h -= Integer.bitCount(x) ^ y;
                    }
                } else {
                    y = y - x ^ x - x;
                }
            } else {
                x ^= Integer.highestOneBit(bits) ^ y;
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 10) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Splits the text in order into chunks at mix-derived boundaries.
     */
    public List<String> splitForward(String s) {
        // Chunks the first 64 chars in order, closing a chunk when the lowest bit of the mixed
        // value is zero.
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 990808418;
        int y = bitCount ^ 0x3b0e8962;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = y ^ Integer.rotateRight(h, y & 0x1f) - Integer.rotateLeft(h, x & 0x1f);
            int base = this.state;
            y = t - (h << (base & 0x1f));
            int rotated = Integer.rotateRight(y, base & 0x1f);
            // y * y wraps, so this signed test holds for y in -5..5 and also for any larger y
            // whose square wraps to a value below 26.
            if (y * y < 26) {
                rotated = y - this.state + (y + h) - (y ^ ch);
            } else {
                h += rotated * ch - (y + rotated);
            }
            x = rotated - (y >>> (this.state & 0x1f) ^ (rotated + rotated) * 771);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 27) ^ h ^ y) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes a single int.
     */
    public int mixInt(int value) {
        // Mixes one int with state. The low five bits of the value set how far the starting
        // constant is shifted in x, and four rounds fold t and m into y.
        int m = state ^ value;
        int y = Integer.bitCount(m) ^ 0x3b0e8959;
        int x = 990808409 - (990808409 << (value & 0x1f) ^ (m ^ m));
        int t = x - (y * value - (state + x) * 591);
        int rounds = 4;
        do {
            y = y - ((t + t) * 831 - t * m) ^ ((t | m) ^ t & 0x19d) - (m + m) * 591;
        } while (--rounds > 0);
        int u = m + ((value ^ t) - t * t);
        // Additive operators bind before ^, so the result is rotateLeft(t, 13) XOR (u + 2u * 707)
        // XOR (y + (t + y) * 715).
        return Integer.rotateLeft(t, 13) ^ u + (u + u) * 707 ^ y + (t + y) * 715;
    }
}
