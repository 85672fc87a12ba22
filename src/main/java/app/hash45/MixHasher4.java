/*
 * Deterministic mixing routines that turn strings, byte and int arrays, 2-D int arrays, longs,
 * doubles, string maps and counts into digests, per-element outputs, bucket counts, groupings,
 * sorted arrays or split pieces. Each method builds its own local state from the public seed field
 * and its arguments. It then walks a capped prefix of the input (16 rows or columns, 32 elements
 * or 64 characters), updates that state per element with rotations, shifts, multiplications and
 * xors, and derives its result from it. No method writes seed or any other field, so calls can
 * come in any order, and equal inputs give equal results while seed is unchanged. Null strings,
 * arrays and maps are handled as empty input, and finalizeMix first passes its argument through
 * MixHasher2.
 */
package app.hash45;

import app.hash124.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
    /**
     * Read by every method to start its local state; no method here assigns it, so changing it
     * from outside changes the output of every later call.
     */
    public int seed = 238172;

    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its initializer, so a fresh instance starts with seed
     * 238172.
     */
    public MixHasher4() {
        baseKey = 183908738L;
    }

    /**
     * Emits one output character per input character of the first 64, and only state carries
     * information from one character to the next; null is treated as empty and gives "".
     */
    public String mixText(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        // Longer strings are cut, so "abc" gives 3 output characters and a 100-character string
        // gives 64.
        int lim = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            // The low five bits give 0..31, the full range of distinct rotation distances for an
            // int.
            int shift = state & 0x1f;
            int left = Integer.rotateLeft(state, shift);
            // right is rebuilt from the constant for each character, so any history reaches the
            // next character only through state.
            int right = Integer.rotateRight(183909247, shift);
            for (int round = 0; round < 3; round++) {
                // lowestOneBit keeps just the lowest set bit of left (0 when left is 0), so after
                // the first round left is a single bit xored with right.
                left = Integer.lowestOneBit(left) ^ right;
                right -= 1374144769 + (Integer.reverse(183909247) ^ 0xaf63b7f);
            }
            // Additive operators bind tighter than ^, so this is (left - c) ^ right; it is the
            // only place where the character enters the state.
            state = left - c ^ right;
            // Output characters stay in the printable range 32..95
            sb.append((char) (((state ^ Integer.rotateLeft(183909247, 21) + left) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) bytes, or a zero-length array for null; s and t are the values
     * carried from one byte to the next.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int s = k ^ seed;
        int t = Integer.bitCount(s) ^ 0xaf63b23;
        int lim = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            // & binds tighter than ^, so x is (s & 0x2c0) ^ (s | t).
            int x = s & 0x2c0 ^ (s | t);
            int y = t + (183909155 - x + (seed + 183909155) * 823);
            int z = x + ((Integer.lowestOneBit(x) ^ y) + (Integer.reverse(x) ^ x));
            // Two rounds with it = 2 then 1; the product on the next line may overflow, and the
            // test compares the wrapped signed value.
            for (int it = 2; it > 0; it--) {
                if ((z + 183909155) * 83 < it) {
                    z = z + z ^ (seed + 183909155) * 873;
                } else {
                    z += 0xaf63b23 ^ z ^ (0xaf63b23 ^ it);
                }
            }
            // Only t and s survive into the next byte; x, y and z are rebuilt from them each time.
            t = y - Integer.rotateLeft(z, seed & 0x1f);
            s = z + (367818310 - ((0xaf63b23 | z) ^ 0x101));
            // This is (rotated constant + t) ^ s, and the cast keeps its low 8 bits, e.g. 0x1234
            // becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(183909155, 27) + t ^ s);
        }
        return out;
    }

    /**
     * Starts h from salt ^ seed and carries x, t and h through the first 64 characters read back
     * to front; null or empty text returns a value built from the starting state alone.
     */
    public int foldText(String text, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int x = 183908986;
        int t = reversed ^ 0xaf63a7a;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);

        // Characters are processed from the end of the string
        for (int i = 0; i < lim; i++) {
            // Reading is backwards within the 64-character prefix only: for a 100-character string
            // the first index read is 63, and indices 64..99 are never read.
            char c = text.charAt(lim - 1 - i);
            for (int round = 0; round < 4; round++) {
                // h and seed do not change inside this loop, so all four rounds take the same
                // branch and update only t or only x.
                if ((seed + h) * 303 < h) {
                    t += Integer.rotateLeft(t, t & 0x1f) + (t - seed);
                } else {
                    x ^= Integer.highestOneBit(x) ^ h;
                }
            }
            // The char is widened to int before reverseBytes, so 'A' (0x41) contributes
            // 0x41000000.
            int y = x - ((Integer.reverseBytes(c) ^ t) - (t + c));
            int p;
            int q;
            // Signed comparison; on this branch h is updated first, so q is built from the new h.
            if (Integer.rotateRight(y, c & 0x1f) > h) {
                h ^= Integer.rotateLeft(t, h & 0x1f) - (h + h) * 103;
                p = y << (t & 0x1f);
                q = (h + y) * 765;
            } else {
                p = y * c;
                q = (y + h) * 109;
            }
            int m = h + (p ^ q);
            h = m - (Integer.bitCount(seed) ^ m);
            x = y + ((y + t) * 517 - (seed ^ t));
            // t ^ (c ^ t) equals c, so t enters the next character holding this character's code,
            // e.g. 65 after 'A'.
            t ^= c ^ t;
        }
        // Subtraction binds before ^, so the result is (rotateLeft(x, 21) - t) ^ h.
        return Integer.rotateLeft(x, 21) - t ^ h;
    }

    /**
     * Mixes each of up to 32 elements into h, x and y and reports the index whose mixed value
     * equals target, or -1 when none does or arr is null.
     */
    public int indexOfMix(int[] arr, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int x = 183908747;
        int y = swapped ^ 0xaf6398b;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            y -= Integer.rotateLeft(h, v & 0x1f);
            int z = Integer.rotateRight(x, h & 0x1f) - (h >> (x & 0x1f));
            // Only an exact xor of 13 takes the first branch; every other element updates h
            // instead.
            if ((h ^ v) == 13) {
                // & binds tighter than ^, so z gains (y | z) ^ (y & 0x2f0).
                z += (y | z) ^ y & 0x2f0;
                y ^= (z | h) ^ z & 0x121;
            } else {
                // + binds tighter than ^, so h gains z ^ h ^ (seed + z).
                h += z ^ h ^ seed + z;
            }
            x = z - v + z * h + z;
            // A later match overwrites best, so with matches at indices 2 and 7 the result is 7.
            if ((Integer.rotateLeft(x, 19) ^ h ^ y) == target) {
                best = i;
            }
        }
        return best;
    }

    public int scramble(int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int x = 183909102;
        // h ^ h is 0 for every h, so zero is 0.
        int zero = h ^ h;
        int t = (reversed ^ 0xaf63aee) - ((Integer.highestOneBit(183909102) ^ zero) + (183909102 - seed));
        for (int i = 0; i < 4; i++) {
            // - and >>> both bind tighter than ^, so y is (0 - x) ^ (t >>> (t & 0x1f)); t is fixed
            // across the four rounds and only x evolves.
            int y = zero - x ^ t >>> (t & 0x1f);
            x = y ^ (Integer.highestOneBit(y) ^ t);
        }
        // + binds tighter than ^: seed ^ x ^ (rotateLeft(x, 1) + t).
        return seed ^ x ^ Integer.rotateLeft(x, 1) + t;
    }

    /**
     * Walks up to 16 rows of up to 16 columns, each row from its last column backwards, and skips
     * null rows; x, y and state carry across rows, so row order changes the result.
     */
    public long foldRows(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909221;
        int y = swapped ^ 0xaf63b65;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Columns past 16 are ignored: for a row of length 20 the first value read is
                // index 15, and 16..19 are never read.
                int cols = Math.min(row.length, 16);
                // Each row is read from its last column backwards
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][cols - 1 - c];
                    int p = y ^ (seed ^ x);
                    int q = x - (state ^ x);
                    int shift = v & 0x1f;
                    Integer.rotateLeft(q, shift);
                    for (int round = 0; round < 4; round++) {
                        // (p | p) ^ p & 0x235 is p with the bits of 0x235 cleared; p and q stay
                        // fixed across rounds, so state is rotated by the same distance and xored
                        // with the same mask four times.
                        state = Integer.rotateRight(state, q & 0x1f) ^ ((p | p) ^ p & 0x235);
                    }
                    // The low two bits of the rotated q pick one of four updates; value 3 lands in
                    // default.
                    switch (Integer.rotateRight(q, q & 0x1f) & 3) {
                        case 0:
                            p += (q >>> shift) - (state << shift);
                            break;
                        case 1:
                            state += state * seed - (seed + q) * 861;
                            break;
                        case 2:
                            p -= p >> (state & 0x1f);
                            break;
                        default:
                            p ^= Integer.rotateRight(state, p & 0x1f) ^ p - v;
                            break;
                    }
                    state += state ^ v;
                    y = p - (((seed | state) ^ state & 0xb1) + q * v);
                    x = q - ((q + q) * 225 - (v ^ q));
                }
            }
        }
        // << and & bind before ^, so the high 32 bits hold (rotateLeft(x, 11) + y) ^ state and the
        // low 32 bits hold x; the 0xffffffffL mask matters because x widens with sign extension,
        // and without it x = -1 would flip every upper bit. The other long results use the same
        // layout.
        return (long) (Integer.rotateLeft(x, 11) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * out[i] is the running sum of per-element 64-bit values packed as in foldRows, so out[i] -
     * out[i-1] recovers element i's value; long addition wraps on overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 183909388;
        int y = bits ^ 0xaf63c0c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = x + (state ^ y);
            int q = Integer.reverseBytes(state) ^ y;
            // q & 3 yields 0..3, so one of the four numbered cases runs per element.
            switch (q & 3) {
                case 0:
                    state ^= y - p;
                    break;
                case 1:
                    y += p >> (p & 0x1f);
                    break;
                case 2:
                    y ^= state >> (state & 0x1f);
                    break;
                case 3:
                    state = state & 0x19c ^ (state | v);
                    break;
                default:
                    y += ((p | state) ^ p & 0x378) + p * p;
                    break;
            }
            // + binds tighter than ^, so z starts as p ^ (y + y).
            int z = p ^ y + y;
            for (int round = 0; round < 3; round++) {
                // When the test holds, (z ^ z) - (z - v) is v - z, so z becomes v; otherwise z
                // gains a copy of itself rotated by y & 0x1f.
                z += (z + z) * 601 <= y ? (z ^ z) - (z - v) : Integer.rotateLeft(z, y & 0x1f);
            }
            x = Integer.rotateRight(state, z & 0x1f);
            acc += (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives up to 32 values from the elements and the running state, then sorts that new array;
     * arr itself is only read.
     */
    public int[] sortIntsSelection(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 183909326;
        int y = bits ^ 0xaf63bce;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = y ^ ((x | x) ^ x & 0x1d5 ^ Integer.rotateLeft(y, x & 0x1f));
            int q = state - (state << (state & 0x1f));
            y = p ^ seed + q + (q >>> (v & 0x1f));
            for (int round = 0; round < 4; round++) {
                y += (x | v) ^ x & 0x23e;
                x = x - x ^ y - y;
            }
            state = q - ((x + x) * 759 ^ q - x);
            out[i] = Integer.rotateLeft(x, 3) - y ^ state;
        }
        // Selection sort: each pass finds the minimum (the maximum when desc) of out[i..n-1] and
        // swaps it to i, e.g. {5, 2, 9} ascending becomes {2, 5, 9} after pass 0; n is at most 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values; when best stays i the
                // swap exchanges a slot with itself.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int hashText(String text, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 183909548;
        int y = swapped ^ 0xaf63cac;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateRight(x, c & 0x1f);
            // y is overwritten from x and h for each character, so the previous y reaches this
            // character only through h.
            y = rotated + (h >>> (seed & 0x1f));
            int z = h + Integer.rotateLeft(x, seed & 0x1f);
            x ^= (seed + x) * 607;
            for (int round = 0; round < 3; round++) {
                // & binds tighter than ^, so the test is ((z | x) ^ (z & 0xb5)) > x on signed
                // ints.
                if (((z | x) ^ z & 0xb5) > x) {
                    z = x + c;
                } else {
                    y = (x >> (z & 0x1f)) - Integer.rotateRight(z, round & 0x1f);
                }
            }
            // + binds tighter than ^: h = z ^ (z + y).
            h = z ^ z + y;
        }
        return Integer.rotateLeft(x, 3) ^ h ^ y;
    }

    /**
     * Derives r, s and t from the two operands and seed, takes the gcd of the biased magnitudes,
     * and xors it with a mix of s, r and t.
     */
    public long gcdDigest(int left, int right) {
        int k = left ^ right ^ seed;
        int p = Integer.reverse(k) ^ 0xaf63c5f;
        int q = p ^ (183909471 + p) * 385 - 2141182882;
        int r = q * k - 367818942;
        int s = k + (q ^ r);
        int t = q + ((r ^ r) - ((s | r) ^ s & 0x356)) + ((s ^ r) - (s >> (s & 0x1f)));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // low byte plus 1 makes both operands at least 1, so the loop never divides by zero and a
        // ends at least 1.
        long a = Math.abs((long) left) + (s & 0xff) + 1L;
        long b = Math.abs((long) right) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two biased operands
        while (b != 0L) {
            // Example: left 12 with s & 0xff = 3 gives a = 16, right 18 with r & 0xff = 5 gives b
            // = 24; the remainders 16, 8, 0 leave a = 8.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int s ^ (rotateLeft(r, 30) + t) is sign-extended to long before the xor, so a
        // negative mix flips all upper 32 bits of the gcd.
        return a ^ (s ^ Integer.rotateLeft(r, 30) + t);
    }

    public byte[] scrambleBytes(byte[] data, int k) {
        int h = k ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 183909007;
        int y = swapped ^ 0xaf63a8f;
        int lim = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            // - binds tighter than ^: z = y ^ (rotateLeft(x, seed & 0x1f) - (y - seed)).
            int z = y ^ Integer.rotateLeft(x, seed & 0x1f) - (y - seed);
            for (int round = 0; round < 2; round++) {
                // b is a signed byte: 0xFF enters as -1, and -1 & 0x1f is 31, so high bytes give
                // the largest shift distances.
                z -= h + b - (x << (b & 0x1f));
                h = (h ^ seed) + z * z;
            }
            int p = x + b;
            int q = h + p * 403;
            h = (Integer.highestOneBit(q) ^ x) - (q + q);
            x += (h << (h & 0x1f)) + p;
            y = z - seed * h;
            // Rounds run 2, 1, 0, and each compares lowestOneBit(y) ^ x with the round number to
            // choose between updating h and updating y.
            for (int round = 2; round >= 0; round--) {
                if ((Integer.lowestOneBit(y) ^ x) != round) {
                    h ^= Integer.reverse(b) ^ x ^ y - h;
                } else {
                    y += (Integer.bitCount(x) ^ y) + (h + round);
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(x, 10) - y) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 10) - y ^ h);
        }
        return out;
    }

    /**
     * Fills 7 counters from the first 64 characters; each character adds 1..4 to one counter, so
     * the counters sum to between the character count and four times it, and null or empty text
     * gives all zeros.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 183908851;
        int y = bits ^ 0xaf639f3;
        if (text == null) {
            text = "";
        }
        int cnt = Math.min(text.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < cnt; i++) {
            char c = text.charAt(i);
            // Additive operators bind before ^, so y ^= (x - (y + x) * 445 + state) ^
            // (bitCount(seed) ^ y).
            y ^= x - (y + x) * 445 + state ^ (Integer.bitCount(seed) ^ y);
            int p = state * c;
            Integer.rotateLeft(state, p & 0x1f);
            for (int round = 0; round < 2; round++) {
                y ^= seed ^ state ^ state << (state & 0x1f);
            }
            int q = p - (state ^ p);
            // Arithmetic shift, so a negative q stays negative and fails the >= 10 test.
            if (q >> (q & 0x1f) >= 10) {
                state = (state ^ y + q + seed * y) - ((Integer.bitCount(c) ^ y) + (Integer.reverseBytes(q) ^ q));
            } else {
                y ^= seed * q;
            }
            x = q + (y + q + (q - c));
            // The mask clears the sign bit so % 7 lands in 0..6, since Java's % keeps the
            // dividend's sign: -5 becomes 2147483643, which is bucket 4.
            b[((Integer.rotateLeft(x, 20) + y ^ state) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return b;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909361;
        int y = swapped ^ 0xaf63bf1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap iterates its keys in ascending order 0..4, and only buckets that receive a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reversal applies to the capped prefix: with 40 elements the first index read is 31.
            int v = arr[n - 1 - i]; // reverse traversal
            int p = y + (Integer.reverseBytes(state) ^ x ^ (y ^ v));
            int q = Integer.reverseBytes(x) ^ p;
            for (int round = 1; round >= 0; round--) {
                // reverseBytes(1) is 0x01000000 and reverseBytes(0) is 0, so the two rounds test q
                // against different values.
                if ((Integer.reverseBytes(round) ^ q) <= round) {
                    q = ((x | q) ^ x & 0xde) - Integer.rotateLeft(q, v & 0x1f);
                } else {
                    // reverse(1) is 0x80000000 and reverse(0) is 0, so only round 1 can flip the
                    // sign bit of x here.
                    x ^= Integer.reverse(round) ^ q;
                }
            }
            state = p - x;
            x += x * v;
            y = p ^ (Integer.reverseBytes(x) ^ state);
            // Masking then % 5 gives a bucket in 0..4.
            int bucketId = ((Integer.rotateLeft(x, 14) ^ state ^ y) & 0x7fffffff) % 5;
            // The first value for a bucket creates its list; each list holds values in processing
            // order, the reverse of array order.
            List<Integer> list = buckets.get(bucketId);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketId, list);
            }
            // The stored value is v ^ y, not the element itself.
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order; a null map gives an empty map and
     * the input is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909273;
        int y = swapped ^ 0xaf63b99;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p = y - (x ^ seed);
            if ((Integer.reverse(p) ^ state) > p) {
                state = Integer.reverse(state) ^ p;
                p ^= state + state;
            } else {
                Integer.lowestOneBit(kh);
            }
            for (int round = 0; round < 4; round++) {
                int q = Integer.reverse(p) ^ p;
                // p - p is 0, so x = q + state * q; p and state do not change inside this loop.
                x = q - (p - p - state * q);
            }
            Integer.reverseBytes(kh);
            // state ^ state is 0, so y = lowestOneBit(kh) ^ x.
            y = (Integer.lowestOneBit(kh) ^ x) + (state ^ state);
            // toHexString writes the int unsigned, lowercase, without leading zeros (-1 gives
            // "ffffffff"); with no separator, key "a" plus "1f" equals key "a1" plus "f", and then
            // the later value replaces the earlier one at the first entry's position. Null values
            // become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 31) - y ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] sortIntsInsertion(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 183909392;
        int y = bits ^ 0xaf63c10;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The unsigned shift gives a non-negative value, compared with 7.
            if (state >>> (x & 0x1f) < 7) {
                x += state * y - Integer.rotateRight(y, v & 0x1f);
            } else {
                y ^= Integer.bitCount(0);
            }
            y ^= x >>> (v & 0x1f);
            // y - y cancels, so p = state ^ (x * x).
            int p = state ^ y - y + x * x;
            int q = y * y;
            x -= q ^ (p + seed) * 491;
            int t = p - (x >> (seed & 0x1f));
            // t - t is 0, so state = (t | seed) ^ (t & 0x25b).
            state = t - t + ((t | seed) ^ t & 0x25b);
            out[i] = Integer.rotateLeft(x, 29) ^ state ^ y;
        }

        // insertion sort, direction chosen by desc
        for (int i = 1; i < n; i++) {
            // Example ascending on {3, 1, 2}: key 1 shifts 3 right giving {1, 3, 2}, then key 2
            // shifts 3 giving {1, 2, 3}; the strict comparison keeps equal values in their order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int combine(int left, int right) {
        int k = right ^ left ^ seed;
        int bits = Integer.bitCount(k);
        int x = 183909481;
        int y = bits ^ 0xaf63c69;
        int rotated = Integer.rotateLeft(k, y & 0x1f);
        int z = y ^ rotated + ((y | seed) ^ y & 0x114);
        // The constant is 1 mod 4, so (k * c) & 3 equals k & 3: k = 6 takes default. Case 0
        // rewrites z; the other cases rewrite x.
        switch (k * 183909481 & 3) {
            case 0:
                z = z << (seed & 0x1f) ^ z + seed;
                break;
            case 1:
                x = 0xaf63c69 ^ z * z;
                break;
            default:
                x = 183909481 + ((k | seed) ^ k & 0x338);
                break;
        }
        // & binds before ^, so the subtracted term is (x & 0x3a) ^ (x | left).
        int p = z - left - (x & 0x3a ^ (x | left));
        int q = k - (k >>> (left & 0x1f) ^ (k + z) * 627);
        for (int i = 0; i < 4; i++) {
            // When q ^ p is 12, p changes and q stays; otherwise q grows by (p + p) * 779.
            if ((q ^ p) != 12) {
                q += (p + p) * 779;
            } else {
                p -= (p | p) ^ p & 0x314;
            }
        }
        // - binds before ^: m = q + ((z >>> (p & 0x1f)) ^ (z - p)).
        int m = q + (z >>> (p & 0x1f) ^ z - p);
        int n = m + Integer.rotateRight(m, seed & 0x1f);
        return Integer.rotateLeft(p, 18) - z ^ n;
    }

    /**
     * Each output is data[i] times a factor in 1..128 divided by |y| + 1, which is at least 1, so
     * signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 183908891;
        int y = reversed ^ 0xaf63a1b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            state = state + ((seed | x) ^ x & 0x391) - ((y | x) ^ y & 0xa5);
            // (x | x) ^ x & 0x31f is x with the bits of 0x31f cleared, and subtracting it from x
            // leaves x & 0x31f.
            x -= (x | x) ^ x & 0x31f;
            for (int round = 0; round < 4; round++) {
                // state and y are fixed within this loop, so all four rounds take the same branch;
                // the product may wrap.
                if ((state + y) * 937 > 9) {
                    x += (y | x) ^ y & 0x3c ^ x << (seed & 0x1f);
                } else {
                    x -= state - round - ((seed | y) ^ y & 0xeb);
                }
            }
            // With the default seed, seed & 0x1f is 28, so y is at most 15 for the first element
            // and 0 from the second on, which makes the divisor 1.
            y >>>= seed & 0x1f;
            // Math.abs on the double avoids the int overflow abs would hit on Integer.MIN_VALUE.
            out[i] = data[i] * (((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64 entries.
     */
    public List<Long> buildLongList(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int x = 183909575;
        int y = bits ^ 0xaf63cc7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = y | h;
            int q = y & 0x73 ^ p ^ x;
            // q - (q + q) is -q, so the next line sets x = -2q - i.
            int t = q - (q + q);
            x = t - i + t;
            if ((h & 0x93 ^ p) < i) {
                // (h & 0x20c) ^ h clears the bits of 0x20c in h.
                h = h & 0x20c ^ (h | h);
            }
            y = (h + h) * 291 - (h ^ i);
            out.add((long) (Integer.rotateLeft(x, 30) ^ h ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes up to 32 values and returns the last index whose mixed value equals needle, or -1.
     */
    public int indexOfValue(int[] values, int needle) {
        int h = seed ^ needle;
        int swapped = Integer.reverseBytes(h);
        int x = 183909156;
        int y = swapped ^ 0xaf63b24;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int bestFound = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += y ^ y;
            for (int round = 1; round >= 0; round--) {
                if ((x + seed) * 761 <= round) {
                    x += ((seed | x) ^ x & 0x12b) - Integer.rotateRight(h, v & 0x1f);
                } else {
                    // h - (h + x) leaves h = -x.
                    h -= h + x;
                }
            }
            y = y + ((v + x) * 565 ^ (seed + h) * 861) - Integer.rotateLeft(x, h & 0x1f);
            // Later matches overwrite bestFound, so the last matching index is returned.
            if ((Integer.rotateLeft(x, 14) + y ^ h) == needle) {
                bestFound = i;
            }
        }
        return bestFound;
    }

    public long mixRows(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909353;
        int y = swapped ^ 0xaf63be9;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read from its last column backwards, as in foldRows.
                    int v = rows[r][cols - 1 - c];
                    int[] terms = new int[3];
                    // state - state is 0, so p starts as x.
                    int p = x - (state - state);
                    terms[0] = (p + state) * 943;
                    terms[1] = y ^ p;
                    terms[2] = (p | state) ^ p & 0x2b9;
                    for (int t = 0; t < 3; t++) {
                        // The three terms are fixed before the loop; each round folds one term
                        // xored with state, plus a rotated copy of p, into p.
                        p ^= (terms[t] ^ state) + Integer.rotateLeft(p, p & 0x1f);
                    }
                    // >> copies the sign while >>> fills zeros: -8 >> 1 is -4 but -8 >>> 28 is 15.
                    state -= y >> (v & 0x1f) ^ y >>> (y & 0x1f);
                    int q = p ^ y + y - (Integer.lowestOneBit(y) ^ y);
                    x = q + (q << (q & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 19) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public List<Long> generateSeries(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int x = 183908886;
        int y = bits ^ 0xaf63a16;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // & binds before ^, so the case is ((h | y) ^ (h & 0x171)) & 3.
            switch (((h | y) ^ h & 0x171) & 3) {
                case 0:
                    h += x >> (x & 0x1f);
                    break;
                case 1:
                    h = Integer.rotateLeft(h, y & 0x1f);
                    break;
                case 2:
                    h ^= Integer.rotateLeft(h, x & 0x1f) ^ h - i;
                    break;
                default:
                    y -= Integer.highestOneBit(x) ^ x;
                    break;
            }
            // h - h is 0, so this is x ^= x + h.
            x ^= h - h ^ x + h;
            // (y & 0x388) ^ y clears those bits of y before the rotated x is xored in.
            y = y & 0x388 ^ (y | y) ^ Integer.rotateLeft(x, x & 0x1f);
            h -= (y + x) * 675;
            out.add((long) (Integer.rotateLeft(x, 24) - y ^ h) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * acc is xor-chained, so out[i] ^ out[i-1] recovers element i's packed value.
     */
    public long[] chainDigests(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183908825;
        int y = swapped ^ 0xaf639d9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int round = 2; round >= 0; round--) {
                // When y * y >= x, state becomes y - y, i.e. 0.
                if (y * y >= x) {
                    state = y - y;
                } else {
                    x -= state << (y & 0x1f) ^ y - round;
                }
            }

            int p = x + ((Integer.highestOneBit(seed) ^ state) - Integer.rotateRight(state, state & 0x1f));
            // + binds before &, so the case is (y + seed) & 3.
            switch (y + seed & 3) {
                case 0:
                    y = state * state;
                    break;
                case 1:
                    // p - p is 0, so p drops by seed * state.
                    p += p - p - seed * state;
                    break;
                case 2:
                    y -= ((y | v) ^ y & 0x258) + (Integer.reverseBytes(seed) ^ p);
                    break;
                case 3:
                    state += (p - state) - (y ^ y);
                    break;
                default:
                    state += ((p | y) ^ p & 0x246) - seed * state;
                    break;
            }

            int q = y ^ p ^ ((p | v) ^ p & 0x27c);
            y = q ^ (seed ^ p) - (v ^ q);
            // p ^ p is 0, so x = 3p, e.g. p = 5 gives x = 15.
            x = p + ((p ^ p) + (p + p));
            acc ^= (long) (Integer.rotateLeft(x, 17) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public byte[] shuffleBytes(byte[] data, int k) {
        int h = k ^ seed;
        int reversed = Integer.reverse(h);
        int x = 183909051;
        int y = reversed ^ 0xaf63abb;
        int lim = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            int z = x ^ (h + y) * 417;
            for (int round = 0; round < 3; round++) {
                // Each round sets h to 2h + b, so three rounds give 8h + 7b: h = 1, b = 2 goes 4,
                // 10, 22.
                h += h + b;
                // The arithmetic shift keeps a negative z negative.
                z ^= z >> (z & 0x1f);
            }
            int shift = z & 0x1f;
            int p = y + (y ^ h ^ Integer.rotateLeft(y, shift));
            // p ^ p is 0, so y is just p rotated right by its own low five bits.
            y = Integer.rotateRight(p, p & 0x1f) - (p ^ p);
            int q = h ^ y + y - (z >>> (y & 0x1f));
            h = q - (q + y - (z - seed));
            // Signed comparison with 6 chooses how x is rebuilt.
            if (Integer.rotateRight(h, shift) >= 6) {
                x = (y >> (h & 0x1f)) - (b * h ^ (Integer.reverse(h) ^ h));
            } else {
                x = z ^ (z * h ^ ((y | z) ^ y & 0x193));
            }
            out[i] = (byte) (Integer.rotateLeft(x, 17) + y ^ h);
        }
        return out;
    }

    public int findMatch(int[] values, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int x = 183909159;
        int y = swapped ^ 0xaf63b27;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // y ^ y is 0, so p = y + (x >>> (v & 0x1f)).
            int p = y + ((x >>> (v & 0x1f)) - (y ^ y));
            int q = h + (h - x);
            if (x * q > v) {
                y = x * x;
                int shift = y & 0x1f;
                x ^= Integer.rotateRight(x, shift) - (x >> shift);
            } else {
                // p ^ (x ^ p) equals x, so y takes the value of x.
                y = p ^ (x ^ p);
            }
            for (int round = 0; round < 3; round++) {
                y -= (y | v) ^ y & 0x142;
                x += (q | y) ^ q & 0x35c;
            }
            int m = q + (Integer.rotateRight(x, y & 0x1f) ^ q + q);
            h = m + (y - m + (Integer.lowestOneBit(v) ^ y));
            // A later match overwrites best, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(x, 7) ^ h ^ y) == target) {
                best = i;
            }
        }
        return best;
    }

    public List<Long> generateChain(int count) {
        int h = seed ^ count;
        int swapped = Integer.reverseBytes(h);
        int x = 183909070;
        int y = swapped ^ 0xaf63ace;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = x - (h - ((x | i) ^ x & 0x1d0));
            x -= y * x + p * x;
            // i & 0x1f wraps past 31, so i = 33 shifts by 1; the unsigned shift gives a
            // non-negative value tested against 24.
            if (x >>> (i & 0x1f) < 24) {
                x = p ^ y;
                h = p ^ ((y | p) ^ y & 0x1fb ^ (x ^ y));
            } else {
                h = (p + y) * 113;
            }
            out.add((long) (Integer.rotateLeft(x, 9) - y ^ h) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts items by their trimmed text plus a one- or two-digit hex suffix from the running mix;
     * keys keep first-seen order and a null array gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0xaf639fb;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int kh;
            // A null item hashes as 0, the same as "".hashCode(), and contributes "" as its key
            // text.
            if (item == null) {
                kh = 0;
            } else {
                kh = item.hashCode();
            }
            int p = x + (x >>> (seed & 0x1f));
            x = p ^ (kh ^ 0xaf639fb ^ (183908859 + kh) * 971);
            state = state - ((0xaf639fb | p) ^ 0x13a) - Integer.rotateLeft(x, seed & 0x1f) ^ x + 183908859;
            String current = items[i];
            // The suffix is 0..31 in hex, "0" to "1f", so " a " and "a" both trim to "a" and count
            // together when their suffixes agree.
            String k = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(183908859, 11) - x ^ state) & 0x1f);
            // A new key starts at 1, an existing one at its previous count plus 1; put on an
            // existing key keeps its position.
            Integer previous = counts.get(k);
            int val = 1;
            if (previous != null) {
                val = 1 + previous.intValue();
            }
            counts.put(k, val);
        }
        return counts;
    }

    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int x = 0xaf63ae4 ^ Integer.bitCount(state);
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int kh;
            if (item == null) {
                kh = 0;
            } else {
                kh = item.hashCode();
            }
            int p = state ^ x;
            // The low two bits of reverse(seed) ^ x pick the update; cases 0 to 2 change x,
            // default changes p.
            switch ((Integer.reverse(seed) ^ x) & 3) {
                case 0:
                    // x ^ (seed ^ x) is seed, so x becomes seed.
                    x ^= seed ^ x;
                    break;
                case 1:
                    // x - x is 0, so x grows by state * kh.
                    x += state * kh ^ x - x;
                    break;
                case 2:
                    x -= (state + kh) * 903 ^ ((x | x) ^ x & 0x260);
                    break;
                default:
                    p -= x + kh;
                    break;
            }
            int q = p * x;
            state = kh * p + q;
            int t = q + (state - p) ^ p;
            // << binds before ^: x = (t << (x & 0x1f)) ^ (t * x).
            x = t << (x & 0x1f) ^ t * x;
            String current = items[i];
            String k = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 16) ^ state ^ x) & 0x1f);
            Integer previous = counts.get(k);
            int val = 1;
            if (previous != null) {
                val = 1 + previous.intValue();
            }
            counts.put(k, val);
        }
        return counts;
    }

    public Map<String, String> rehashEntries(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 183909050;
        int y = reversed ^ 0xaf63aba;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int p;
            // Signed comparison of the shifted y with 24 picks how p is formed.
            if (y << (x & 0x1f) < 24) {
                p = x - (((y | state) ^ y & 0x21b) - Integer.rotateRight(state, kh & 0x1f));
                state -= (state + state) * 307;
            } else {
                p = x ^ (state ^ kh) + (Integer.lowestOneBit(x) ^ y);
            }

            for (int step = 0; step < 3; step++) {
                // p - p is 0, so step 0 updates state and steps 1 and 2 update p.
                if (p - p < step) {
                    p += Integer.reverseBytes(state) ^ state;
                } else {
                    state += Integer.reverse(p) ^ y;
                }
            }

            state -= Integer.rotateRight(state, p & 0x1f);
            y -= (state | state) ^ state & 0x247;
            x = (kh + y) * 819 - (state ^ y);

            // Output keys take the same hex suffix format as prefixKeys, so the same collision and
            // null rules apply.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    public long digestLongs(long[] longs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 183909295;
        int y = reversed ^ 0xaf63baf;
        int m = (longs == null) ? 0 : Math.min(longs.length, 32);
        // Elements are processed from the last to the first
        for (int i = 0; i < m; i++) {
            long v = longs[m - 1 - i];
            // Xors the high and low halves: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            for (int step = 0; step < 2; step++) {
                // (y ^ state) != y holds exactly when state is nonzero.
                if ((y ^ state) != y) {
                    y -= x - y ^ (Integer.bitCount(folded) ^ y);
                } else {
                    x -= (Integer.bitCount(y) ^ state) + ((y | state) ^ y & 0xa3);
                }
            }
            int p = x + (x << (seed & 0x1f));
            if (p << (p & 0x1f) > folded) {
                // state ^ state is 0, so p grows by y + state.
                p = p + (state ^ state) + (y + state);
            } else {
                state -= (state + folded) * 563 ^ seed + state;
            }
            int q = Integer.highestOneBit(folded) ^ p;
            y = q ^ (Integer.reverse(p) ^ q) + ((state | q) ^ state & 0x76);
            x = p + (p << (seed & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f));
        }
        return (long) (Integer.rotateLeft(x, 29) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces whose concatenation is that prefix; no piece is
     * empty, and null or empty text gives a zero-length array.
     */
    public String[] splitByMarker(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 183909557;
        int y = bits ^ 0xaf63cb5;
        String source;
        if (text == null) {
            source = "";
        } else {
            source = text;
        }
        int lim = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = source.charAt(i);
            int shift = ch & 0x1f;
            state += (x + x) * 931 ^ state >>> shift;
            // * binds before &, so the case is (x * x) & 3.
            switch (x * x & 3) {
                case 0:
                    x ^= state * ch;
                    break;
                case 1:
                    // y - y is 0, so only (x + y) * 817 is xored into state.
                    state ^= ((x + y) * 817) ^ (y - y);
                    break;
                case 2:
                    y ^= x - x;
                    break;
                case 3:
                    state ^= (x - x) ^ (x ^ ch);
                    break;
                default:
                    x += Integer.bitCount(x) ^ state;
                    break;
            }
            for (int round = 0; round < 4; round++) {
                int rot = x & 0x1f;
                y -= Integer.rotateLeft(x, rot) - Integer.rotateLeft(x, shift);
                state ^= Integer.rotateRight(state, rot);
            }
            y = ((y | y) ^ y & 0x266) - y * state;
            int p = x ^ (Integer.reverseBytes(ch) ^ x) - (x + y) * 751;
            x = p ^ (p + p) * 229;

            // The character is appended before the boundary test, so a boundary ends the piece
            // after it: "abc" with a boundary after 'b' gives "ab" and "c".
            cur.append(ch);

            if (((Integer.rotateLeft(x, 17) ^ state ^ y) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last boundary form the final piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    public byte[] churnBytes(byte[] data, int k) {
        int h = k ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 183909498;
        int y = swapped ^ 0xaf63c7a;
        int lim = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            for (int round = 2; round >= 0; round--) {
                // Signed comparison of y shifted left by the round number with h.
                if (y << (round & 0x1f) > h) {
                    y += x * x + (x + x) * 235;
                } else {
                    x ^= seed + y;
                }
            }
            // b is a signed byte, so bytes 0x80..0xFF subtract here in the opposite direction.
            h += seed * x - (h + b) * 89;
            int p = x + (Integer.rotateRight(y, h & 0x1f) - (x + y));
            int q;
            // Signed comparison with 9 chooses whether q is mixed from h or taken from y ^ b.
            if (Integer.rotateLeft(h, p & 0x1f) > 9) {
                p += seed ^ y ^ y * p;
                q = y + (((h | y) ^ h & 0x3a0) - (y - p));
            } else {
                q = y ^ b;
            }
            x = p + Integer.rotateRight(q, p & 0x1f);
            y = q + (b + x);
            // The cast keeps the low 8 bits of (rotateLeft(x, 14) + y) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 14) + y ^ h);
        }
        return out;
    }

    /**
     * Splits like splitByMarker, with a boundary when bits 1 and 2 of the mix are both clear;
     * pieces are never empty and concatenate to the 64-character prefix.
     */
    public String[] splitWords(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 183908895;
        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            int p = x ^ ch;
            for (int round = 0; round < 3; round++) {
                state += p - seed;
                p -= x << (p & 0x1f) ^ (Integer.bitCount(p) ^ state);
            }
            x -= (state + x) * 323 ^ x * x;
            int q = p + (state >> (seed & 0x1f));
            state -= state >> (ch & 0x1f) ^ (q ^ x);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 27) ^ state ^ q) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    public int finalizeMix(int value) {
        // A new MixHasher2 is created for each call, and its result takes the place of value in
        // all later mixing.
        int mixed = new MixHasher2().mixIntValue(value);
        int h = seed ^ mixed;
        int x = (Integer.reverse(h) ^ 0xaf639fc) + (183908860 >> (h & 0x1f));
        int y = (0xaf639fc ^ (h ^ x)) + (Integer.rotateRight(x, mixed & 0x1f) - h * h);
        for (int round = 2; round >= 0; round--) {
            // y ^ y is 0, so the first branch runs while y is negative; otherwise x is set from h.
            if ((y ^ y) > y) {
                y ^= ((x | h) ^ x & 0xab) - (h - seed);
            } else {
                // Rounds run 2, 1, 0, so x becomes h >> 2, h >> 1 or h depending on the last round
                // that reaches here.
                x = h >> (round & 0x1f);
            }
        }
        int z = y - x + ((seed | h) ^ h & 0x12d) ^ x;
        // - binds before ^: h ^ (rotateLeft(y, 25) - z).
        return h ^ Integer.rotateLeft(y, 25) - z;
    }

    public List<Long> expandSeeds(int count) {
        int h = seed ^ count;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int x = 183909467;
        for (int i = 0; i < n; i++) {
            // p reads x before it is cleared on the next line.
            int p = x - h;
            // x | x is x, so x ^= x leaves 0; the first p is 183909467 - h, every later p is -h,
            // and the low half of each packed long is 0.
            x ^= x | x;
            out.add((long) ((Integer.reverseBytes(h) ^ x) + (h + x) * 369 ^ p - (seed ^ x)
                    ^ (Integer.rotateLeft(x, 7) ^ h)) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Subtracts each packed value from cur, so acc[i] is the negated running sum, wrapping on
     * overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 183909571;
        int y = reversed ^ 0xaf63cc3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] acc = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = state ^ state * x;
            int q;
            if ((x + y) * 751 < 6) {
                q = x ^ (p + v ^ (seed + p) * 491);
                p *= v;
            } else {
                q = y ^ p;
            }
            // v * y ^ y + y groups as (v * y) ^ (y + y).
            y += v * y ^ y + y;
            x = q - Integer.rotateRight(y, y & 0x1f);
            // p - seed * p equals p * (1 - seed).
            state = p - seed * p;
            cur -= (long) (Integer.rotateLeft(x, 21) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            acc[i] = cur;
        }
        return acc;
    }

    /**
     * Like foldRows, but columns are read front to back and only x, y and state carry between
     * values.
     */
    public long digestRows(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 183909319;
        int y = reversed ^ 0xaf63bc7;
        int m = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < m; r++) {
            int[] row = rows[r];
            if (row != null) {
                int rn = Math.min(row.length, 16);
                for (int c = 0; c < rn; c++) {
                    int v = rows[r][c];
                    for (int round = 2; round >= 0; round--) {
                        // lowestOneBit gives 2, 1 and 0 for rounds 2, 1 and 0.
                        if ((Integer.lowestOneBit(round) ^ y) != x) {
                            // y ^= state ^ y ^ w sets y to state ^ w, where w is reverse(seed) ^
                            // x.
                            y ^= state ^ y ^ (Integer.reverse(seed) ^ x);
                        } else {
                            x ^= (seed | y) ^ y & 0x80;
                        }
                    }
                    int p = (state + x) * 975;
                    // + binds before ^: q = p ^ ((p >> (seed & 0x1f)) + rotateRight(x, v & 0x1f)).
                    int q = p ^ (p >> (seed & 0x1f)) + Integer.rotateRight(x, v & 0x1f);
                    state = q + (Integer.rotateLeft(x, q & 0x1f) + (y >> (x & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 8) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public double[] transformDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 183909038;
        int y = reversed ^ 0xaf63aae;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE-754 pattern: 1.0 is 0x3FF0000000000000, so bitsLo
            // is 0.
            int bitsLo = (int) Double.doubleToLongBits(data[i]);
            int p = y + (x + state - state * state);
            x = (Integer.reverse(p) ^ state) - (p + bitsLo);
            int q = state >> (p & 0x1f);
            state = q - (p - q + (x >> (bitsLo & 0x1f)));
            // r runs 2 then 1, and r & 0x1f is r itself.
            for (int r = 2; r > 0; r--) {
                int t = x - (state * bitsLo ^ state * p);
                x = t ^ (state + t) * 231 + (t >>> (r & 0x1f));
            }
            y = p - (state + seed - (seed ^ p));
            // Same scaling as scaleDoubles: a factor in 1..128 over |y| + 1, so sign, zero, NaN
            // and infinity carry through.
            out[i] = data[i] * (((Integer.rotateLeft(x, 1) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    public Map<String, String> mixEntries(Map<String, String> entries, String salt) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909636;
        int y = swapped ^ 0xaf63d04;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // p = x + (x + seed + seed + x), i.e. 3x + 2 * seed.
            int p = x + (x + seed + (seed + x));
            for (int round = 0; round < 2; round++) {
                // state - state is 0, so t = p - rotateLeft(state, p & 0x1f).
                int t = p - (Integer.rotateLeft(state, p & 0x1f) + (state - state));
                p = t + (t + t) * 541;
            }

            // Only the low five bits of each entry are used, as shift distances for p on the next
            // lines.
            int[] inner = {state << (state & 0x1f), y + state, (p + y) * 321, Integer.rotateLeft(y, kh & 0x1f)};
            for (int i = 0; i < 4; i++) {
                state ^= state >> (y & 0x1f) ^ p << (inner[i] & 0x1f);
            }

            state -= Integer.bitCount(seed) ^ p;
            x = p ^ ((state | p) ^ state & 0x396) - (p ^ p);
            int q = (seed + x) * 101;
            y = (y ^ Integer.bitCount(x)) + q;

            // salt is prepended like prefix in prefixKeys, with the same hex suffix rules.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(x, 5) ^ state ^ y),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixValue(int k) {
        int x = seed ^ k;
        int y = Integer.reverse(x) ^ 0xaf63abb;
        int sq = x * x;
        int p = 183909051 + (seed * 183909051 + sq);
        int q = p - ((p | k) ^ p & 0x5d ^ x - k) ^ Integer.rotateRight(x, x & 0x1f) - (Integer.reverse(x) ^ x);
        int acc = y + (x * q - (y >> (seed & 0x1f)));

        for (int i = 0; i < 2; i++) {
            // q stays fixed over the two rounds, and acc enters both the xor and the subtraction.
            acc ^= seed + q + (q - acc);
        }

        // x rotated by k & 0x1f chooses the case: cases 0 and 2 change q, case 1 changes x,
        // default changes acc.
        switch (Integer.rotateLeft(x, k & 0x1f) & 3) {
            case 0:
                q = acc + x - sq;
                break;
            case 1:
                x ^= (acc + q) * 911 ^ ((q | x) ^ q & 0xb);
                break;
            case 2:
                q -= seed * q + (Integer.highestOneBit(q) ^ acc);
                break;
            default:
                acc = acc - seed + (q >> (q & 0x1f));
                break;
        }

        return Integer.rotateLeft(q, 20) - acc ^ x;
    }

    public int[] histogramText(String text) {
        int state = seed;
        int x = 0xaf63b52 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < lim; i++) {
            // the last character is processed first
            char c = text.charAt(lim - 1 - i);
            int p = (x >>> (seed & 0x1f)) + (x - seed) - state * x;
            int q = x ^ seed + p;
            for (int round = 0; round < 4; round++) {
                // & binds before ^: t = q ^ ((p | c) ^ (p & 0x349)).
                int t = q ^ ((p | c) ^ p & 0x349);
                q = t ^ (t + state) * 701;
            }
            x = q ^ (c + state) * 757 + Integer.rotateRight(state, state & 0x1f);
            // For divisor 4, (v & 0x7fffffff) % 4 equals v & 3, e.g. -1 gives 3; each character
            // adds 1..4 to one of the 4 counters.
            out[((Integer.rotateLeft((p | x) ^ p & 0x243, 2) + x ^ state) & 0x7fffffff) % 4] += (x & 3) + 1;
        }

        return out;
    }

    public int[] hashBuckets(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909597;
        int y = swapped ^ 0xaf63cdd;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        int[] b = new int[7];

        for (int i = 0; i < lim; i++) {
            // A new array per character; its four entries are used only through their low five
            // bits.
            int[] shifts = new int[4];
            char c = text.charAt(i);
            int p = y - (y + state ^ x + y);
            int q = x ^ (Integer.lowestOneBit(state) ^ state);
            x = q ^ state * q - (p - c);
            int rot = x & 0x1f;
            y = p ^ ((x | state) ^ x & 0x3c0 ^ Integer.rotateLeft(state, rot));
            shifts[0] = Integer.rotateRight(y, rot);
            shifts[1] = (y + c) * 349;
            shifts[2] = state ^ c;
            shifts[3] = (c | x) ^ x & 0x106;
            for (int j = 0; j < 4; j++) {
                // The arithmetic shift copies the sign bit, so a negative state keeps its sign.
                state ^= state >> (shifts[j] & 0x1f);
            }
            // Bucket index and increment work as in countBuckets: 0..6, adding 1..4.
            b[((Integer.rotateLeft(x, 28) + y ^ state) & 0x7fffffff) % 7] += (y & 3) + 1;
        }

        return b;
    }

    public int reduceText(String text, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 183909715;
        int y = swapped ^ 0xaf63d53;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);

        for (int i = 0; i < lim; i++) {
            text.charAt(i);
            int p = y - ((x ^ y) + (y - y));
            for (int round = 0; round < 3; round++) {
                // h and seed are fixed here, so three xors with h - seed have the effect of one.
                x ^= h - seed;
            }
            int q = p + (x >>> (seed & 0x1f)) ^ h;
            // (h >> s) - (q + h) + q equals (h >> s) - h, so x does not depend on q.
            x = (h >> (seed & 0x1f)) - (q + h) + q;
            // & binds before ^: y = (x | seed) ^ (x & 0x318).
            y = (x | seed) ^ x & 0x318;
        }

        return Integer.rotateLeft(x, 10) - y ^ h;
    }

    public int[] sortIntsSelectionCopy(int[] arr, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 183909011;
        int y = swapped ^ 0xaf63a93;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int v = arr[i];
            int p = y + (seed + y);
            terms[0] = Integer.rotateRight(x, v & 0x1f);
            terms[1] = state * x;
            int shift = state & 0x1f;
            terms[2] = p << shift;
            for (int j = 0; j < 3; j++) {
                int term = terms[j];
            }
            // zero is 0 and lowestOneBit(0) is 0, so y = -(state ^ (highestOneBit(x) ^ x)), where
            // the inner xor clears x's top set bit.
            int zero = state - state;
            y = zero - (state ^ Integer.lowestOneBit(zero) ^ (Integer.highestOneBit(x) ^ x));
            // The arithmetic shift keeps x's sign in state.
            state = x >> shift;
            for (int round = 0; round < 1; round++) {
                x += ((x | y) ^ x & 0x122) + ((seed | state) ^ state & 0x1c4);
                y -= state + state;
            }
            out[i] = Integer.rotateLeft(x, 2) - y ^ state;
        }

        // ascending by default; desc = true sorts descending
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortIntsSelection: the minimum (or the maximum when desc) of
            // the rest is swapped into slot i.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }

        return out;
    }

    public long pairDigest(int left, int right) {
        int k = left ^ right ^ seed;
        int x = Integer.reverseBytes(k) ^ 0xaf63cf4;
        for (int i = 0; i < 3; i++) {
            // k stays fixed while x is folded with 367819240 + (k - x) three times.
            x ^= 367819240 + (k - x);
        }
        int y = Integer.reverseBytes(x) ^ 0xaf63cf4;
        int shift = x & 0x1f;
        int p = 183909620 - (k + (y + Integer.rotateRight(x, shift)) + 183909620) * 859;
        int q = (p >> (p & 0x1f) ^ ((seed | x) ^ x & 0x43)) - Integer.rotateLeft(x, shift);

        // As in gcdDigest, widening before abs and adding a low byte plus 1 keeps both operands at
        // least 1.
        long a = Math.abs((long) left) + (q & 0xff) + 1L;
        long b = Math.abs((long) right) + (p & 0xff) + 1L;

        // Euclid's algorithm on the two biased operands
        while (b != 0L) {
            // Euclid's remainder step; a ends as the gcd of the biased operands.
            long tmp = a % b;
            a = b;
            b = tmp;
        }

        // The int mix is sign-extended before the xor with the gcd.
        return a ^ (q ^ Integer.rotateLeft(p, 6) + x);
    }

    public Map<String, String> hashEntries(Map<String, String> entries, String salt) {
        int reversed = Integer.reverse(seed);
        int x = 183909562;
        int y = reversed ^ 0xaf63cba;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int shift = kh & 0x1f;
            for (int i = 0; i < 4; i++) {
                y ^= Integer.rotateRight(x, x & 0x1f);
            }
            // >>> fills zeros, so the subtracted term is non-negative.
            int p = kh * x - (x >>> shift);
            x -= p >> (y & 0x1f);
            int rot = x & 0x1f;
            // Signed comparison; either p is rebuilt from its own shifts or y takes in a rotated
            // x.
            if (Integer.rotateLeft(x, rot) >= y) {
                p = p << rot ^ Integer.rotateRight(p, rot);
            } else {
                y ^= Integer.rotateLeft(x, p & 0x1f);
            }

            // The same hex suffix and collision rules as prefixKeys apply.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(x, 25) ^ p ^ y),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int spreadBits(int value) {
        int h = seed ^ value;
        int reversed = Integer.reverse(h);
        int x = 183909490;
        int y = reversed ^ 0xaf63c72;
        int p = (h ^ seed) + (y ^ value);
        int shift = y & 0x1f;
        int q = p + (y >>> shift);
        int z = y + (((y | q) ^ y & 0xf2) - (y >> shift));
        for (int round = 0; round < 2; round++) {
            z -= seed * x ^ (z + x) * 841;
            x += (z | x) ^ z & 0x2f2 ^ Integer.rotateLeft(q, x & 0x1f);
        }
        int m = seed ^ z;
        int n;
        // & binds before ^, so the test is ((m | value) ^ (m & 0x332)) > 6.
        if (((m | value) ^ m & 0x332) > 6) {
            n = z - ((value + q) * 199 - (Integer.reverse(m) ^ z));
            m ^= Integer.rotateLeft(n, seed & 0x1f);
        } else {
            n = z ^ z >> (value & 0x1f);
        }
        // (rotateLeft(m, 20) + n) ^ q.
        return Integer.rotateLeft(m, 20) + n ^ q;
    }

    public int rotateMix(int k) {
        int r = k ^ seed;
        int a = 0xaf63d15 ^ Integer.bitCount(r);
        int c = 551728959 + (Integer.highestOneBit(551728959) ^ r ^ ((a | a) ^ a & 0x18f));
        int d = c ^ c + seed + (r + a) * 9;
        int b = (d ^ r) + (d << (seed & 0x1f));

        // r is still k ^ seed here, so r ^ seed is k and the case is k & 3: k = 6 takes case 2.
        switch ((r ^ seed) & 3) {
            case 0:
                a ^= ((b | b) ^ b & 0x30f) + (a << (a & 0x1f));
                break;
            case 1:
                r ^= a >> (r & 0x1f);
                break;
            case 2:
                // Shifts r left by 0..31 bits; bits pushed out are lost.
                r <<= a & 0x1f;
                break;
            default:
                a += r >>> (a & 0x1f);
                break;
        }

        // + binds before ^: r ^ (rotateLeft(b, 20) + a).
        return r ^ Integer.rotateLeft(b, 20) + a;
    }
}
