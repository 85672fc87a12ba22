/*
 * Provides a set of independent mixing routines that turn ints, strings, byte arrays, double
 * arrays, int matrices and string maps into hashed ints, longs, byte arrays, lists, sorted int
 * arrays or bucketed maps. Every method starts from the state field plus fixed constants, then
 * walks its input once while carrying several local accumulators from element to element, so each
 * output element depends on all earlier ones. Array and map inputs are capped at 32 elements,
 * strings and generated lists at 64, matrices at 16 by 16, and null arrays, strings and maps are
 * treated as empty. No method writes state, so calls can come in any order, and the same arguments
 * with the same state give the same result; chainMix also depends on what MixHasher2.finalizeInt
 * returns.
 */
package app.hash114;

import hashing13.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher7 {
    public final long key;
    /**
     * Read at the start of every method as the common seed; nothing here assigns it after
     * construction, but it is public and mutable, so outside code that changes it changes every
     * later result.
     */
    public int state;

    /**
     * Fixed starting values mean two freshly built instances produce identical outputs for
     * identical arguments.
     */
    public MixHasher7() {
        this.key = 903015115L;
        this.state = 767632;
    }

    /**
     * Returns min(64, max(0, seed)) packed longs, e.g. seed 10 gives 10 elements, seed 200 gives
     * 64 and seed -3 an empty list; v, h0 and h1 carry over between iterations, so element i
     * depends on elements 0..i-1.
     */
    public List<Long> mixLongList(int seed) {
        int v = state ^ seed;

        int h0 = (Integer.reverseBytes(v) ^ 0x35D2ED4B);
        int h1 = (903015755);
        ArrayList<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // rev runs from n-1 down to 0 and enters the round mix, so two inputs with equal v
            // still differ by position.
            int rev = n - 1 - i;
            int round = 4;
            int cur;
            // The body runs exactly four times (round 4, 3, 2, 1) because the decrement happens
            // before the test; cur ends equal to state.
            do {
                int t = h1 - (Integer.bitCount(state) ^ v ^ (v ^ rev)) ^ round;
                cur = state;
                h1 = t ^ h0 * cur;
            } while (--round > 0);
            h0 += h1 * h0 + Integer.rotateRight(v, cur & 31);
            // The product wraps on int overflow, so the branch can be taken or skipped regardless
            // of the sign of h0 + v.
            if ((h0 + v) * 467 > 25) {
                h1 ^= (v | h0) ^ v & 924 ^ v >> (v & 31);
                v -= v * v;
            } else {
                h0 -= Integer.rotateRight(h0, h0 & 31);
            }
            h1 = h1 - (v << (state & 31));
            int rot = Integer.rotateLeft(v, v & 31);
            v = rot ^ ((h1 | rot) ^ h1 & 410) - (state + h1);
            // The first int fills the high 32 bits (its sign-extension bits are shifted out) and
            // h1 is masked to its unsigned value; without the mask a negative h1 such as -1 would
            // extend to all ones and invert the whole high word.
            long a = (((long) (Integer.rotateLeft(h1, 12) - h0 ^ v)) << 32) ^ (((long) h1) & 0xFFFFFFFFL);
            list.add(a);
        }
        return list;
    }

    /**
     * Uses the same count rule as mixLongList, min(64, max(0, seed)) elements, with v, h1 and h2
     * threaded through every iteration.
     */
    public List<Long> expandLongs(int seed) {
        int v = state ^ seed;

        int h1 = (Integer.bitCount(v) ^ 0x35D2EB80);
        int h2 = 903015296;
        ArrayList<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int cur = state;
            // Binary minus binds tighter than ^, so this is h1 ^ (v - cur).
            int t = h1 ^ v - cur;
            v += (t << (v & 31)) - (t + h2);
            // t - h2 can wrap on overflow; the test is made on the wrapped value.
            if (t - h2 > 24) {
                h2 = h2 + (Integer.rotateRight(v, v & 31) ^ (v + i) * 129);
                v = v ^ i;
            } else {
                h2 = h2 ^ cur ^ h2;
            }
            h1 = (Integer.bitCount(i) ^ h2) + (Integer.reverse(h2) ^ h2);

            // Packs the rotated mix into the high word and h2, masked to unsigned, into the low
            // word, as in mixLongList.
            list.add((((long) (Integer.rotateLeft(h2, 3) + h1 ^ v)) << 32) ^ (((long) h2) & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Returns min(src.length, 32) bytes, an empty array for null; bytes past the 32nd are ignored,
     * and h0, h1 and hash carry over so each output byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] src, int seed) {
        int hash = seed ^ state;

        int h1 = (Integer.bitCount(hash) ^ 0x35D2EB47);
        int h0 = 903015239;
        int n = 0;
        if (src != null) {
            n = Math.min(src.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // In the int arithmetic below b is sign-extended, so a byte 0xF0 counts as -16, not
            // 240.
            byte b = src[i];
            int t = h0 ^ Integer.rotateLeft(h0, hash & 31) + (h1 - h1);
            int u = hash + ((t + t) * 603 + ((h1 | t) ^ h1 & 492));
            h0 = t - (t + h1) * 641;
            // Two passes; each takes one branch of the test on h1 and u, updating either h0 from b
            // or u.
            for (int k = 0; k < 2; k++) {
                if (h1 - u != u) {
                    h0 = u * h1 + (h0 + b) * 207;
                } else {
                    u += (h1 >>> (h1 & 31)) + (state + h1) * 599;
                }
            }
            int cur = state;
            h1 -= u ^ u ^ (u ^ cur);
            // Compares the wrapped int product with the sign-extended byte value of b.
            if ((h0 * h1) == b) {
                h0 ^= u - cur;
                hash = u - (cur * h1 + ((h0 | u) ^ h0 & 254));
            } else {
                hash = u + (((u | h1) ^ u & 514) + Integer.rotateRight(u, h1 & 31));
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(h0, 30) ^ hash ^ h1);
        }
        return out;
    }

    /**
     * Mixes one int with state: a two-bit selector picks one of several updates of z or z0, then a
     * fixed combination folds z, z0 and state into the result.
     */
    public int mixInt(int in) {
        int z = in ^ state;

        int z0 = Integer.reverse(z) ^ 0x35D2EB37;
        // Because + binds tighter than &, this is (z + z) & 3; e.g. z = 3 gives 6 & 3 = 2.
        int z1 = (z + z & 3);
        int t4;
        if (z1 != 0) {
            if (z1 != 1) {
                if (z1 != 2) {
                    z += z0 * z0;
                } else {
                    z0 ^= state * z0 ^ ((z0 | z0) ^ z0 & 942);
                }
            } else {
                t4 = (0x35D2EB37 | z0) ^ 295;
                z ^= t4;
            }
        } else {
            t4 = z0 - z0 - (903015223 - z);
            z ^= t4;
        }
        // t5 is built from z0 and state only, so it does not see the branch updates to z.
        int t5 = (z0 + (((state | 0x35D2EB37) ^ 256) - (z0 << (z0 & 31))) + 903015223) * 541;
        int t6 = 0x35D2EB37 ^ z - z;
        // Subtraction binds before ^, so the reversed t6 term and the rotated t6 term each have
        // arithmetic applied before being XORed with z.
        return z ^ (Integer.reverse(t6) ^ t5) - (t5 ^ t5) ^ Integer.rotateLeft(t6, 17) - t5;
    }

    /**
     * Returns min(input.length, 32) bytes, empty for null; x and y are carried across bytes so
     * each output byte depends on all earlier input bytes.
     */
    public byte[] encodeBytes(byte[] input, int seed) {
        int x = seed ^ state;

        int y = (Integer.bitCount(x) ^ 0x35D2EC85);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int cur = state;
            int yb = y + b;
            // ^ binds loosest, so the sum x + (shifted y minus (x + constant)) is computed first
            // and then XORed with yb * 709.
            x = x + ((y << (cur & 31)) - (x + 903015557)) ^ yb * 709;
            // The selector depends only on y, giving one of 0..3, and chooses which of x or y is
            // updated this round.
            int sel = ((y | 0x35D2EC85) ^ y & 429) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y = (y + 903015557) * 487 ^ x + 903015557;
                } else {
                    x ^= (b | 0x35D2EC85) ^ 4 ^ yb * 25;
                }
            } else {
                x ^= (y + 903015557) * 741 - (y >>> (b & 31));
            }
            // The three values are taken from x and y as they stand now; the loop below then adds
            // them into x one at a time, and each addition also reads the already updated x, so
            // reordering the array changes the result.
            int[] arr = new int[]{
                    Integer.rotateRight(y, cur & 31),
                    (x | x) ^ x & 328,
                    Integer.rotateLeft(x, x & 31)
            };
            for (int t : arr) {
                x += (t + y) * 959 + (Integer.reverseBytes(x) ^ y);
            }
            y -= y - y;
            // The cast keeps only the low 8 bits of the mixed value.
            result[i] = (byte) (Integer.rotateLeft(903015557, 17) + y ^ x);
        }
        return result;
    }

    /**
     * Returns min(data.length, 32) bytes, empty for null; d, e and f carry from byte to byte, so
     * each output byte depends on the prefix of the input before it.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int d = seed ^ state;

        int e = (Integer.reverse(d) ^ 0x35D2EBB9);
        int f = 903015353;
        int g = 0;
        if (data != null) {
            g = Math.min(data.length, 32);
        }
        byte[] result = new byte[g];
        for (int i = 0; i < g; i++) {
            byte h = data[i];
            int p = d + d * e;
            e -= f * p + (p ^ p);
            int q = (f + e) * 751 ^ f >> (e & 31);
            // By precedence this is (q & 239) ^ (q | h) ^ (f - q), with the byte h sign-extended
            // to int.
            d = q & 239 ^ (q | h) ^ f - q;
            // Two passes, j = 2 then 1; the first branch is taken unless f is 0 under wraparound.
            for (int j = 2; j > 0; j--) {
                if (f + e != e) {
                    f -= e + e ^ d - h;
                } else {
                    f += e >> (j & 31) ^ f * f;
                }
            }
            // The cast keeps the low 8 bits of the XOR of the rotated f with d and e.
            result[i] = (byte) (Integer.rotateLeft(f, 17) ^ d ^ e);
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..7; the TreeMap iterates keys in ascending
     * order, only keys that receive a value appear, and null or empty input gives an empty map.
     */
    public Map<Integer, java.util.List<Integer>> bucketByHash(int[] data) {
        int cur = state;
        int m = 0x35D2EB46 ^ Integer.bitCount(cur);
        int n = 0;
        if (data != null) {
            n = Math.min(data.length, 32);
        }
        Map<Integer, java.util.List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Three passes, j = 2, 1, 0; the test compares a wrapped int product with j.
            for (int j = 2; j >= 0; j--) {
                if (903015238 * m < j) {
                    m -= m + v + 1958400384;
                } else {
                    m ^= cur ^ j;
                }
            }
            // cur advances by the same step, state times a constant, for every element, so the
            // slot also depends on position.
            cur += state * 903015238;
            m = (m ^ ((m | v) ^ m & 916)) + (cur - cur) ^ (cur + cur) * 429;
            // Masking with Integer.MAX_VALUE clears the sign bit so % 8 yields 0..7; e.g. -1 masks
            // to 2147483647, and 2147483647 % 8 = 7.
            int x = ((Integer.rotateLeft(903015238, 17) + m ^ cur) & Integer.MAX_VALUE) % 8;
            List<Integer> bucket = map.get(x);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(x, bucket);
            }
            // Stores v XORed with the current m, not v itself.
            bucket.add(v ^ m);
        }
        return map;
    }

    /**
     * Produces one mixed int per input, up to 32, with r, j and s chained across elements; null
     * gives an empty array.
     */
    public int[] rotateInts(int[] data) {
        int r = 0x35D2EEA4 ^ Integer.bitCount(state);
        int j = 903016100;
        int n = 0;
        if (data != null) {
            n = Math.min(data.length, 32);
        }
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Only the low five bits of v are used as the shift and rotation distance, 0..31.
            int k = v & 31;
            int diff = r - Integer.rotateRight(j, k);
            // >> is an arithmetic shift, so a negative j keeps its sign bits.
            int s = j >> k;
            int t = diff - (s - j ^ ((j | v) ^ j & 205));
            // Two low bits select one of four updates to j or s.
            int sel = ((t | v) ^ t & 275) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            j = Integer.rotateLeft(j, s & 31);
                        } else {
                            j = t * s + (j + t) * 897;
                        }
                    } else {
                        int low = Integer.lowestOneBit(j) ^ j;
                        s = s + state + low;
                    }
                } else {
                    j += s - v;
                }
            } else {
                int shift = t & 31;
                s ^= Integer.rotateRight(s, shift) - (t << shift);
            }
            r = j ^ j;
            // The output combines j rotated left by 19 with s and r.
            result[i] = (Integer.rotateLeft(j, 19) ^ s ^ r);
        }
        return result;
    }

    /**
     * Splits up to the first 64 characters of t into consecutive pieces, cutting after a character
     * whenever a mixed value computed from it and the chained state has bits 0 and 2 clear.
     */
    public String[] splitWords(String t) {
        int j = Integer.reverse(state) ^ 0x35D2EB16;
        int h = 903015190;
        int n = 0;
        if (t != null) {
            n = Math.min(t.length(), 64);
        }
        java.util.List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = t.charAt(pos);
            int v = h - (Integer.lowestOneBit(state) ^ j);
            int w = Integer.rotateRight(j, v & 31) ^ v * c;
            // ^ binds looser than &, so the middle term is (state | w) ^ (w & 648).
            h = v + (((state | w) ^ w & 648) + (j ^ w));
            j = Integer.rotateLeft(h, c & 31);
            int sel = (h + w) * 743 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += w >>> (h & 31);
                } else {
                    w ^= j * h + Integer.rotateRight(h, j & 31);
                }
            } else {
                j += Integer.rotateRight(j, h & 31);
            }
            // The character is appended before the cut test, so no piece is ever empty and joining
            // the pieces gives back the first n characters of t.
            current.append(c);
            // & 5 keeps bits 0 and 2, so mix is 0, 1, 4 or 5; a piece ends only when it is 0.
            int mix = (Integer.rotateLeft(h, 27) ^ w ^ j) & 5;
            if (mix == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last piece; a null or empty string reaches here with nothing appended and
        // yields an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives w1..w4 from a, b and state, takes the gcd of two positive longs built from a, b and
     * those values, and XORs the gcd with the mixed words.
     */
    public long gcdHash(int a, int b) {
        int v = a ^ b ^ state;

        int w0 = (Integer.reverseBytes(v) ^ 0x35D2EC01);
        int w1 = (903015425);
        int w2 = state + v - Integer.rotateLeft(w0 + w1, v & 31);
        int w3 = v - (Integer.reverse(w2) ^ 0x35D2EC01);
        for (int i = 0; i < 4; i++) {
            // Each of the four passes adds one of two terms depending on how the rotated w1
            // compares with i.
            w1 = w1 + (Integer.rotateLeft(w1, state & 31) < i ? (w3 + w3) * 933 : (w2 + i) * 99);
        }
        int w4 = w3 - (w1 ^ w3) + (w2 >>> (a & 31));
        // Widening to long before Math.abs avoids int overflow: Math.abs((long) Integer.MIN_VALUE)
        // is 2147483648; adding (w4 & 255) + 1 makes mul at least 1, and mod likewise, so the gcd
        // loop starts with a nonzero divisor and ends with g of at least 1.
        long mul = Math.abs((long) a) + (w4 & 255) + 1L;
        long mod = Math.abs((long) b) + (w1 & 255) + 1L;
        long g = mul;
        long h = mod;
        // Euclid's algorithm
        while (h != 0) {
            // Trace with g = 12, h = 18: (18, 12), (12, 6), (6, 0), leaving g = 6.
            long t = g;
            g = h;
            h = t % h;
        }
        // The int operand is sign-extended to long, so when it is negative the XOR also flips all
        // high 32 bits of the gcd.
        return g ^ (w4 ^ Integer.rotateLeft(w1, 20) ^ w2);
    }

    /**
     * Passes v through a new MixHasher2's finalizeInt and then mixes that result with state in
     * four data-dependent passes.
     */
    public int chainMix(int v) {
        int fin = new MixHasher2().finalizeInt(v);

        int x = state ^ fin;
        int y = Integer.reverseBytes(x) ^ 0x35D2EE4C;
        int p = y - (((y | x) ^ y & 619) - (Integer.bitCount(fin) ^ x));
        int q = p + ((x + p) * 987 ^ (p ^ 0x35D2EE4C));
        for (int i = 0; i < 4; i++) {
            // Shifts x right by 0..3 bits (arithmetic) and picks the update by comparing with a
            // constant.
            if ((x >> (i & 31)) < 903016012) {
                x ^= 903016012 >> (fin & 31) ^ 0x35D2EE0C;
            } else {
                x -= Integer.reverseBytes(state) ^ x;
            }
        }
        // By precedence this is rotated constant ^ (x - (fin + q)) ^ q.
        return Integer.rotateLeft(903016012, 2) ^ x - (fin + q) ^ q;
    }

    /**
     * Derives up to 32 values from the inputs and the chained cur, then sorts the derived values,
     * so the output positions no longer match the input positions.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int cur = state;
        int tmp = (0x35D2EC91 ^ Integer.reverse(cur));
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input feed the derived value, so inputs that agree in
            // those bits start their mix the same way.
            int k = (vals[i] & 31);
            int j = cur >> k;
            for (int p = 4; p > 0; p--) {
                j = j + (j >>> k) + Integer.rotateLeft(cur, cur & 31);
                // cur is updated inside the loop and again below, and carries into the next
                // element.
                cur = (cur * tmp ^ (tmp >> (p & 31)));
            }
            int zero = j - j;
            cur = zero - (tmp * j ^ (zero + j) * 441);
            arr[i] = (Integer.rotateLeft(j, 17) + tmp ^ cur);
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int pos = i;
            for (int k = i + 1; k < n; k++) {
                // Strict comparison keeps the earliest of equal candidates; with descending true
                // the largest remaining value moves to position i, otherwise the smallest.
                if (descending ? (arr[k] > arr[pos]) : (arr[k] < arr[pos])) {
                    pos = k;
                }
            }
            int t = arr[i];
            arr[i] = arr[pos];
            arr[pos] = t;
        }
        return arr;
    }

    /**
     * Mixes one int with state via a two-bit selector and a final rotate-and-XOR combination.
     */
    public int finalizeInt(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0x35D2EDF6;
        int mix = 903015926 + (y + x);
        int cur = state;
        // Shift binds tighter than &, so this is (y << (state & 31)) & 3; when state & 31 is 2 or
        // more the two low bits are shifted in as zero and sel is 0.
        int sel = y << (cur & 31) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix += mix >>> (mix & 31);
            } else {
                x *= mix;
            }
        } else {
            mix -= y << (cur & 31);
        }
        // ^ binds looser than & and |, so each parenthesised group is (a | b) ^ (b & constant).
        int p = mix - ((v | y) ^ y & 982 ^ ((mix | v) ^ mix & 503));
        int q = p - (y >>> (p & 31));
        return q ^ x ^ Integer.rotateLeft(q + ((y | q) ^ y & 83), 28) + y;
    }

    /**
     * Returns running totals: res[i] is 0 minus the packed values of elements 0..i, wrapping on
     * long overflow; e.g. if the first packed value is 5, res[0] is -5.
     */
    public long[] accumulateLongs(int[] data) {
        int m = state;
        int n = 0x35D2EBE9 ^ Integer.bitCount(m);
        int r = 903015401;
        int L = 0;
        if (data != null) {
            L = Math.min(data.length, 32);
        }
        long[] res = new long[L];
        long acc = 0;
        for (int i = 0; i < L; i++) {
            int x = data[i];
            int k = x & 31;
            int t1 = (r ^ Integer.rotateRight(n, k)) + Integer.rotateLeft(m, state & 31);
            Integer.lowestOneBit(state);
            int t3 = n & 31;
            for (int j = 0; j < 3; j++) {
                t1 ^= (m + n) * 19 + n * t1;
            }
            int t4 = n * x - (m + t1);
            // Precedence makes this (t4 + t4) & 3.
            int sel = t4 + t4 & 3;
            if (sel == 0) {
                n -= n >> k;
            } else if (sel == 1) {
                t1 += t1 - t4 ^ t4 << (t1 & 31);
            } else if (sel == 2) {
                n += t4 + n;
            } else {
                t1 ^= Integer.rotateRight(t4, t3) - (n ^ t4);
            }
            r = t1 + ((Integer.reverse(x) ^ t4) - (n << (t1 & 31)));
            m = Integer.reverseBytes(r) ^ r ^ t4;
            // Packs the rotated r mix into the high word and r, unsigned, into the low word before
            // subtracting from acc.
            acc -= ((long) (Integer.rotateLeft(r, 21) - n ^ m)) << 32 ^ (((long) r) & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Returns running totals like accumulateLongs: each entry is 0 minus the sum of the packed
     * values so far, with different mixing.
     */
    public long[] accumulateNegLongs(int[] data) {
        int m = state;
        int n = 0x35D2ED00 ^ Integer.bitCount(m);
        int r = 903015680;
        int L = 0;
        if (data != null) {
            L = Math.min(data.length, 32);
        }
        long[] res = new long[L];

        long acc = 0;
        for (int i = 0; i < L; i++) {
            int x = data[i];
            // m + (r - m) equals r under two's-complement wraparound.
            int t1 = m + (r - m);
            int t2 = (n | x) ^ n & 374;
            Integer.rotateLeft(t2, state & 31);
            for (int j = 0; j < 4; j++) {
                n = state + t1;
            }
            // r and m are rebuilt from t2, n, t1 and the input for the next element.
            r = t2 - (Integer.bitCount(n) ^ t1);
            m = t1 + (Integer.reverseBytes(x) ^ n);
            acc -= ((long) (Integer.rotateLeft(r, 27) ^ m ^ n)) << 32 ^ (((long) r) & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Mixes a, b and state into c, d, e and f, takes the gcd of |a| + (c & 255) + 1 and |b| + 123,
     * and XORs the gcd with a mix of c and f.
     */
    public long pairGcdHash(int a, int b) {
        int v = a ^ b ^ state;
        int w = 0x35D2EB7A ^ Integer.reverse(v);
        int c = (v - (w << 26));
        int d;
        // The rotation distance comes from the low five bits of a.
        if (Integer.rotateRight(c, a & 31) >= 23) {
            c = (c - (Integer.rotateRight(w, 26) - Integer.rotateRight(c, state & 31)));
            d = w ^ Integer.rotateRight(c, state & 31) + (w + 903015290);
        } else {
            d = state * c - 13;
        }
        int e = d - ((Integer.bitCount(state) ^ d) + (d - c));
        Integer.rotateLeft(903015290, e & 31);
        for (int i = 0; i < 4; i++) {
            e = Integer.rotateRight(c, 26) - (Integer.highestOneBit(state) ^ c);
        }
        int f = e - (Integer.bitCount(a) ^ e);
        long mul = Math.abs((long) a) + (c & 255) + 1L;
        // mod is at least 123, so the loop starts with a nonzero divisor and the gcd is at least
        // 1.
        long mod = Math.abs((long) b) + 122 + 1L;
        long gcd = mul;
        long cd = mod;
        while (cd != 0) {
            long tmp = gcd;
            gcd = cd;
            cd = tmp % cd;
        }
        // + binds before ^, so f is added to the rotated constant before XORing with c, and that
        // int is sign-extended into the long.
        return gcd ^ (c ^ Integer.rotateLeft(903015290, 9) + f);
    }

    /**
     * Each output is d times an integer factor 1..128 divided by |idx| + 1, both positive, so
     * signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] vals) {
        int base = state;
        int idx = 0x35D2EE73 ^ Integer.reverse(base);
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = vals[i];
            // The IEEE bit pattern of d; lo takes its low 32 bits, which then influence idx and v.
            long bits = Double.doubleToLongBits(d);
            int lo = (int) bits;
            int cur = state;
            int v = (cur + idx) * 17 ^ (base + cur) * 873 + (idx * base - (base >> (lo & 31)));
            for (int j = 0; j < 4; j++) {
                // The test uses a wrapped int product, so overflow can flip the branch.
                if (state * v > idx) {
                    idx ^= (base + lo) * 241;
                } else {
                    v += (Integer.reverseBytes(base) ^ v) + (base >> (state & 31));
                }
            }
            // Example: a masked value of 3 and idx = -4 give d * 4.0 / 5.0.
            out[i] = d * (((Integer.rotateLeft(v, 27) - idx ^ base) & 127) + 1.0) / (Math.abs((double) idx) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and first 16 columns of each row into one packed long,
     * threading acc, r and c through every cell in row-major order.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = state;
        int r = 0x35D2EC1D ^ Integer.reverseBytes(acc);
        int c = 903015453;
        int R = 0;
        if (matrix != null) {
            R = Math.min(matrix.length, 16);
        }
        for (int i = 0; i < R; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the accumulators; a null or empty matrix
            // returns a value built from the starting r, c and acc.
            if (row == null) {
                continue;
            }
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int v = matrix[i][j];
                int cur = state;
                int p = c - c * cur;
                int branch;
                // Compares the wrapped sum r + p with the cell value to choose how branch starts.
                if (r + p != v) {
                    branch = acc + cur;
                    p += branch * branch;
                } else {
                    branch = acc ^ Integer.rotateRight(acc, cur & 31);
                }
                for (int k = 0; k < 2; k++) {
                    if (r + r < branch) {
                        branch += Integer.rotateLeft(r, r & 31);
                    } else {
                        r += branch * p;
                    }
                }
                int q = branch ^ branch >> (p & 31);
                int s = q + (q >> (r & 31));
                acc = s + ((s + s) * 65 - (s + r) * 481);
                // c depends only on state and r, so c restarts its chain from r at every cell.
                c = state * r;
            }
        }
        // High word is the rotated c mix; low word is c masked to unsigned.
        return (((long) (Integer.rotateLeft(c, 26) ^ acc ^ r)) << 32) ^ (((long) c) & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 tokens under derived keys; the LinkedHashMap keeps keys in the order they
     * first appear.
     */
    public Map<String, Integer> countTokens(String[] data) {
        int m = state;
        int n = 0x35D2EDCA ^ Integer.bitCount(m);
        int j = 903015882;
        int L = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < L; i++) {
            String tok = data[i];
            // A null token gets hash 0 and an empty base string.
            int h = (tok == null) ? 0 : tok.hashCode();
            int p = m - ((n | h) ^ n & 492);
            m = p ^ ((j + p) * 727 ^ Integer.rotateLeft(p, n & 31));
            int sel = (m ^ h) & 3;
            if (sel == 0) {
                m += j + m;
            } else if (sel == 1) {
                j = (state ^ m) - (m << (j & 31));
            } else if (sel != 2) {
                Integer.rotateRight(n, j & 31);
            }
            n = m >>> (h & 31);
            j ^= Integer.highestOneBit(state) ^ j ^ state + j;
            // The suffix is the hex of a value 0..31, so "0" to "1f"; e.g. token " ab " with value
            // 26 gives key "ab1a". Because the suffix depends on the running mix, equal tokens can
            // land under different keys.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(j, 20) + n ^ m) & 31);
            Integer c = counts.get(key);
            // First sighting stores 1, later ones increment the stored count.
            counts.put(key, (c == null ? 1 : (c + 1)));
        }
        return counts;
    }

    /**
     * Returns running totals: outs[i] is 0 minus the packed values of elements 0..i, wrapping on
     * long overflow.
     */
    public long[] runningNegSum(int[] data) {
        int m = state;
        int n = 0x35D2EB31 ^ Integer.reverseBytes(m);
        int r = 903015217;
        int n0 = 0;
        if (data != null) {
            n0 = Math.min(data.length, 32);
        }
        long[] outs = new long[n0];
        long acc = 0;
        for (int i = 0; i < n0; i++) {
            int x = data[i];
            // By precedence this is (m - (n + (m - x))) ^ m ^ (state * r).
            n = m - (n + (m - x)) ^ m ^ state * r;
            r -= (n + m) * 853;
            for (int j = 3; j > 0; j--) {
                // Three passes; each either reduces n or folds state and n into m, chosen by a
                // wrapped product.
                if ((n + r) * 197 >= n) {
                    n -= (m | r) ^ m & 894;
                } else {
                    m ^= state ^ n;
                }
            }
            int cur = state;
            m -= m - cur - (n >> (cur & 31));
            // Packs rotated r mixed with m and n into the high word and r, unsigned, into the low
            // word.
            acc -= ((long) (Integer.rotateLeft(r, 10) ^ m ^ n)) << 32 ^ (((long) r) & 0xFFFFFFFFL);
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Mixes a, b and state into r, s and s2, then XORs the gcd of |a| + (s2 & 255) + 1 and |b| +
     * (s & 255) + 1 with those words.
     */
    public long pairObtaLix(int a, int b) {
        int p = a ^ b ^ state;
        int q = 0x35D2ECC4 ^ Integer.bitCount(p);
        int cur = state;
        int r = q - p * cur;
        if ((cur ^ r) >= cur) {
            cur -= Integer.lowestOneBit(r) ^ cur;
        } else {
            r = r ^ (((r | r) ^ (r & 697)) + ((r | cur) ^ (r & 740)));
        }
        int s = cur + (Integer.rotateLeft(cur, r & 31) + (r << (state & 31)));
        int s2 = (s + s);
        // Both operands are at least 1, so the loop below ends with g of at least 1.
        long g = Math.abs((long) a) + (s2 & 255) + 1L;
        long h = Math.abs((long) b) + (s & 255) + 1L;
        while (h != 0) {
            long t = g;
            g = h;
            h = t % h;
        }
        // The int XOR of s2, rotated s and r is sign-extended into the long before the XOR with g.
        return g ^ (s2 ^ Integer.rotateLeft(s, 23) ^ r);
    }

    /**
     * Mixes a, b and state into one int through a derived y, a four-pass update of z and a final
     * combine.
     */
    public int pairMixInt(int a, int b) {
        int v = b ^ a ^ state;
        int w = Integer.reverseBytes(v) ^ 0x35D2EC73;
        int x = Integer.reverseBytes(903015539) ^ v;
        int k = a & 31;
        // Shifts use the low five bits of a; - and + bind before ^, so the left difference and the
        // right sum are computed before the XOR.
        int y = v - (x + Integer.rotateRight(v, k)) ^ (903015539 >> k) + (w >>> k);
        int z = 903015539 + Integer.rotateLeft(903015539, state & 31);
        // Four passes, j = 3 down to 0.
        for (int j = 3; j >= 0; j--) {
            if ((Integer.reverseBytes(y) ^ z) >= j) {
                z -= z * z;
            } else {
                z ^= ((w | j) ^ w & 689) + (state ^ y);
            }
        }
        // + binds before ^, so this is y ^ (rotateLeft(z, 13) + w).
        return y ^ Integer.rotateLeft(z, 13) + w;
    }

    /**
     * Returns running sums: outs[i] is the sum of the packed values of elements 0..i, wrapping on
     * long overflow.
     */
    public long[] cumulativeLongs(int[] data) {
        int n = 0x35D2ECD6 ^ Integer.reverse(state);
        int a = 903015638;
        int L = 0;
        if (data != null) {
            L = Math.min(data.length, 32);
        }
        long[] outs = new long[L];
        long acc = 0;
        for (int i = 0; i < L; i++) {
            int x = data[i];
            int t = n - state ^ n * n;
            // Four passes that fold the byte-reversed input into a and recompute t each time.
            for (int j = 3; j >= 0; j--) {
                a ^= Integer.reverseBytes(x) ^ a ^ n + a;
                t = a - j ^ ((a | n) ^ a & 67);
            }
            int u = (a >> (state & 31)) + (a - t);
            int w = u & 993 ^ (u | a) ^ (a ^ n);
            int shift = w & 31;
            for (int j = 0; j < 3; j++) {
                a = Integer.rotateLeft(w, shift);
            }
            // High word is w ^ (rotated a + n); low word is a masked to unsigned.
            acc += ((long) (w ^ Integer.rotateLeft(a, 12) + n)) << 32 ^ (((long) a) & 0xFFFFFFFFL);
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Copies a map into a new LinkedHashMap, in the source's iteration order, with each key
     * rewritten as prefix + key + hex suffix from a running mix; the suffix depends on the entry's
     * position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int cur = state;
        int m = 0x35D2EBCC ^ Integer.reverseBytes(cur);
        int h = 903015372;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // Null map gives a new empty map; the input map is never modified.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int p = m - ((m + h) * 777 - (Integer.bitCount(state) ^ cur));
            h -= h ^ cur;
            m = p ^ ((h | hk) ^ h & 263);
            cur = (cur >>> (hk & 31)) + Integer.rotateLeft(h, h & 31) + ((hk + m) * 381 + (h + m));
            for (int i = 3; i > 0; i--) {
                m += m;
                cur ^= cur - state;
            }
            // The suffix is 1 to 8 hex digits; e.g. prefix "p", key "k" and mixed value 255 give
            // "pkff". If two entries produce the same new key, the later put replaces the earlier
            // value.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 19) + m ^ cur);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state, choosing a first update by two bits of a constant minus v, then
     * combining through p, q, r, s and c.
     */
    public int mixSingle(int v) {
        int x = state ^ v;
        int a = Integer.bitCount(x) ^ 0x35D2EB2D;
        int b = 903015213;
        // The selector depends only on v, not on state.
        int sel = ((903015213 - v) & 3);
        int t;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    x = a - state - (x & 178 ^ (x | a));
                } else {
                    a = a + x - (Integer.reverseBytes(v) ^ x);
                }
            } else {
                t = (x + a) * 543;
                b = 903015213 + t;
            }
        } else {
            t = state * a;
            b = 903015213 + t;
        }
        int p = x + ((x | b) ^ x & 591);
        int q = p + (p ^ p);
        int r = b ^ (Integer.lowestOneBit(state) ^ b);
        int s = (a ^ q) - a * r;
        int c;
        // Compares the wrapped product (q + r) * 441 with s to pick how r and c are formed.
        if ((q + r) * 441 == s) {
            r ^= (q + q) * 187 + s * s;
            c = s + q - (q - v);
        } else {
            c = s ^ (q ^ q ^ (Integer.bitCount(r) ^ r));
        }
        int u = q - (q >> (v & 31));
        // The result is r rotated left by 21 XORed with u and c.
        return Integer.rotateLeft(r, 21) ^ u ^ c;
    }

    /**
     * Scales each value by an integer factor 1..128 over |w| + 1, with m, w and wSeed chained
     * across elements; signs are kept and zero, NaN and infinities keep their kind.
     */
    public double[] weightDoubles(double[] vals) {
        int m = state;
        int w = 0x35D2EBE2 ^ Integer.reverse(m);
        int wSeed = 903015394;
        int n = 0;
        if (vals != null) {
            n = Math.min(vals.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = vals[i];
            Double.doubleToLongBits(d);
            int k = w & 31;
            int p = wSeed ^ (Integer.rotateLeft(m, k) ^ (m ^ m));
            int shift = m & 31;
            // Two bits of w rotated by m's low five bits choose which of p or m is updated.
            int sel = Integer.rotateRight(w, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    p += w >>> shift;
                } else {
                    m ^= (w << (state & 31)) + (p + p) * 949;
                }
            } else {
                m += m - p - (state + p) * 717;
            }
            w = m >> k;
            for (int j = 0; j < 4; j++) {
                int q = p + m;
                m += q * 887 - q;
            }
            wSeed = p ^ (m >> (w & 31)) - (m + m);
            // Example: a masked value of 7 and w = 1 give d * 8.0 / 2.0.
            out[i] = d * (((Integer.rotateLeft(wSeed, 30) + w ^ m) & 127) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Like prefixMapKeys: builds a new LinkedHashMap in source order, keys become nsd + key + hex
     * of a running mix, and a null map or nsd is treated as empty.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String nsd) {
        int cur = state;
        int sAa = 0x35D2EC2E ^ Integer.reverseBytes(cur);
        int sB = 903015470;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (map == null) return res;
        if (nsd == null) nsd = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            switch ((sAa ^ sAa) & 3) {
                case 0:
                    sAa = sAa * cur;
                    break;
                case 1:
                    sAa = Integer.rotateLeft(sB, sB & 31) ^ (sB * sB);
                    break;
                case 2:
                    sAa = sAa - ((cur + sAa) * 83);
                    break;
                default:
                    cur = cur - (cur * sB);
                    break;
            }
            // The test runs on wrapped values, so it holds when subtracting sB does not lower cur,
            // e.g. when sB is 0 or negative without overflow.
            if (cur - sB >= cur) {
                cur ^= cur >> (h & 31) ^ Integer.rotateLeft(cur, sAa & 31);
                sAa += Integer.rotateRight(cur, sB & 31) + (sB - state);
            } else {
                int step = (state + sB) * 25;
                sB = (Integer.highestOneBit(sB) ^ cur) + step;
            }
            int t = sB - (sAa ^ sB);
            sB = Integer.rotateRight(t, t & 31) + (Integer.reverse(h) ^ sAa ^ (cur ^ sAa));
            sAa += cur;
            // Colliding new keys overwrite earlier entries with the later value.
            String outKey = nsd + key + Integer.toHexString(Integer.rotateLeft(sB, 19) ^ cur ^ sAa);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Hashes at most the first 64 characters of str together with seed and state; a null string
     * returns the combine of the starting a, h and b.
     */
    public int hashStringSeeded(String str, int seed) {
        int a = seed ^ state;
        int h = 903015408;
        int b = 0x35D2EBF0 ^ Integer.reverse(a);
        int rounds = 0;
        if (str != null) rounds = Math.min(str.length(), 64);
        int pos = rounds;
        // walks the string backwards
        for (int i = 0; i < rounds; i++) {
            // pos goes from rounds - 1 down to 0; e.g. "abc" is processed c, b, a.
            pos = pos - 1;
            char c = str.charAt(pos);
            int p = (h | c) ^ h & 350 ^ b;
            // Four passes fold the bit-reversed character and a into h and a.
            for (int j = 4; j > 0; j--) {
                h ^= Integer.reverse(c) ^ a;
                a += a - h;
            }
            int cur = state;
            int q = a - ((h | cur) ^ h & 891);
            b = h - q + p;
            a = q - ((cur + b) * 943 ^ ((h | b) ^ h & 779));
        }
        // The result is h rotated left by 17 XORed with a and b.
        return Integer.rotateLeft(h, 17) ^ a ^ b;
    }

    /**
     * Like bucketByHash but reads the capped input from its last element to its first and spreads
     * values over 13 slots, 0..12, in a TreeMap with ascending keys.
     */
    public Map<Integer, java.util.List<Integer>> bucketReversed(int[] data) {
        int t = state;
        int sp = 903015694;
        int r = 0x35D2ED0E ^ Integer.bitCount(t);
        int N = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, java.util.List<Integer>> bins = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < N; i++) {
            // Index N - 1 - i visits data[N-1] first and data[0] last.
            int v = data[N - 1 - i];
            t += Integer.rotateLeft(sp, r & 31) + (r + sp);
            for (int z = 3; z > 0; z--) {
                sp ^= (t | sp) ^ t & 139;
                int cur = state;
                r -= ((r | cur) ^ r & 851) - Integer.rotateLeft(sp, cur & 31);
            }
            int p = sp - ((Integer.reverse(t) ^ r) - (r + r) * 125);
            r += (p + p) * 117 ^ t - r;
            int q = p ^ ((t | v) ^ t & 760);
            sp = q ^ (q + q) * 513;
            if (t - state < sp) {
                t = (sp + v) * 525;
                sp += t + r;
            } else {
                r += (state + t) * 899;
            }
            // Masking clears the sign bit so % 13 yields 0..12.
            int slot = ((Integer.rotateLeft(sp, 29) - r ^ t) & Integer.MAX_VALUE) % 13;
            java.util.List<Integer> bucket = bins.get(slot);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                bins.put(slot, bucket);
            }
            // Stores v XORed with r, not v.
            bucket.add(v ^ r);
        }
        return bins;
    }

    /**
     * Spreads up to 32 values over slots 0..2; the LinkedHashMap lists slots in the order they are
     * first used.
     */
    public Map<Integer, java.util.List<Integer>> bucketModulo(int[] data) {
        int seed = state;
        int sp = 0x35D2EB59 ^ Integer.reverseBytes(seed);
        int sl = 903015257;
        int N = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, java.util.List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < N; i++) {
            int value = data[i];
            int k = sp & 31;
            int rot = sl ^ Integer.rotateRight(sl, k);
            sl = rot - (rot >> k ^ sp >>> (state & 31));
            sp ^= Integer.reverse(seed) ^ sl ^ (state + sp) * 235;
            for (int j = 3; j >= 0; j--) {
                seed += sp ^ sp ^ sp - state;
                sp -= (sp + j) * 405;
            }
            // Masking clears the sign bit so % 3 yields 0, 1 or 2.
            int slot = ((Integer.rotateLeft(sl, 22) - sp ^ seed) & Integer.MAX_VALUE) % 3;
            java.util.List<Integer> bucket = bins.get(slot);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                bins.put(slot, bucket);
            }
            // Stores the value XORed with the current sp.
            bucket.add(value ^ sp);
        }
        return bins;
    }

    /**
     * Derives up to 32 values from the inputs and the chained A, B and C, then insertion-sorts
     * them, so output positions no longer match input positions.
     */
    public int[] insertionSortInts(int[] source, boolean descending) {
        int A = state, C = Integer.reverseBytes(A) ^ 0x35D2EC3E, B = 903015486;
        int L = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = source[i];
            int t = C + (B - A);
            int shift = B & 31;
            A += (t | B) ^ t & 627 ^ Integer.rotateLeft(A, shift);
            // Two bits of (lowest set bit of v) ^ A pick one of the updates below.
            int c0 = (Integer.lowestOneBit(v) ^ A) & 3;
            if (c0 == 0) {
                t += A ^ v;
            } else if (c0 == 1) {
                B += (A | A) ^ A & 579;
            } else if (c0 == 2) {
                t += B;
            } else if (c0 == 3) {
                A += Integer.rotateLeft(B, state & 31) ^ (t + state) * 87;
            } else {
                t -= A >> shift;
            }
            C = t + (state ^ A ^ (v + t) * 261);
            // The derived value is B rotated left by 2 XORed with A and C.
            out[i] = Integer.rotateLeft(B, 2) ^ A ^ C;
        }
        // Insertion sort: each out[idx] is lifted out and larger (or, descending, smaller) earlier
        // values shift right until its slot is found.
        int idx = 1;
        while (idx < L) {
            int t = out[idx];
            int j = idx - 1;
            // Strict comparison stops at equal values, so equal values keep their relative order.
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
            idx++;
        }
        return out;
    }

    /**
     * Returns a string of the same length as the first 64 characters of s, where output position i
     * is derived from input character N - 1 - i; null gives "".
     */
    public String reverseAsciiString(String s) {
        int S = state;
        int C = Integer.bitCount(S) ^ 0x35D2EE2B;
        int N = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = s.charAt(N - 1 - i);
            int z = C + ((S ^ 0x35D2EE2B) - Integer.rotateLeft(S, state & 31));
            for (int k = 3; k > 0; k--) {
                if ((Integer.lowestOneBit(903015947) ^ z) == 2) {
                    z ^= z * ch - (z ^ ch);
                } else {
                    z *= 903015979;
                }
            }
            // w is where the input character enters the value that decides the output character.
            int w = 903015979 - state - ((0x35D2EE0B | ch) ^ 9);
            S = Integer.highestOneBit(903015947) ^ 0x35D2EE2B;
            C = w + (Integer.rotateRight(903015979, 11) ^ (S ^ w));
            // maps into the printable range 32..95
            sb.append((char) (32 + ((Integer.rotateLeft(903015979, 10) + C ^ S) & 63)));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, seed)) packed longs, with hm2, hm3 and acc chained across elements.
     */
    public java.util.List<Long> generateLongs(int seed) {
        int hm2 = state ^ seed;
        int hm3 = (Integer.bitCount(hm2) ^ 0x35D2EC33);
        int acc = 903015475;

        java.util.ArrayList<Long> out = new java.util.ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = hm2 - (hm3 - hm3);
            // The inner loop body runs once, for j = 1.
            for (int j = 1; j > 0; j--) {
                acc += (t | acc) ^ t & 41 ^ (Integer.lowestOneBit(state) ^ acc);
                t += hm3 - t;
            }

            int sq = acc * acc - t * t;
            hm3 = sq + (sq - i ^ (Integer.reverseBytes(acc) ^ acc));

            // The branch compares wrapped ints, so overflow of acc + acc can change which update
            // runs.
            if ((acc + acc) < hm3) {
                hm2 = t - (Integer.rotateLeft(hm3, hm3 & 31) - Integer.rotateRight(hm3, state & 31));
                acc -= acc - hm3 + (hm3 + i);
            } else {
                hm2 = t ^ t * acc;
            }

            // High word is rotated acc + hm3 XORed with hm2; low word is acc masked to unsigned.
            long l = (((long) (Integer.rotateLeft(acc, 27) + hm3 ^ hm2)) << 32) ^ (((long) acc) & 0xFFFFFFFFL);
            out.add(l);
        }
        return out;
    }

    /**
     * Scans up to 32 positions, at each computing z6 from target, state and the running z1, z2,
     * z3, and compares z6 with target; returns -1 when no position matches, including for null or
     * empty values.
     */
    public int findIndexOf(int[] values, int target) {
        int z1 = state ^ target;
        int z2 = (Integer.bitCount(z1) ^ 0x35D2EADA);
        int z3 = 903015130;
        int N = values == null ? 0 : Math.min(values.length, 32);
        int ret = -1;
        for (int i = 0; i < N; i++) {
            int x = values[i];
            // The test compares the wrapped sum z2 + z2 with z1 to choose the update.
            if (z2 + z2 <= z1) {
                z2 -= (z1 ^ z1) + (Integer.lowestOneBit(z1) ^ z2);
                z1 += Integer.highestOneBit(state) ^ z3 ^ Integer.rotateRight(z3, z3 & 31);
            } else {
                z3 -= state + z1;
            }
            int s = z1 + z3;
            z2 ^= (z2 << (z3 & 31)) - s * 465;
            z3 += z2 * z2 ^ s * 43;
            Integer.rotateRight(z2, z2 & 31);
            for (int k = 0; k < 4; k++) {
                // Every pass assigns z2 from z1, z3 and state, so the four passes end with the
                // same value as one pass.
                z2 = Integer.rotateRight(z1, z3 & 31) + (state ^ z1);
            }
            z1 += Integer.highestOneBit(z2) ^ z1;

            // the last matching position wins
            int z6 = Integer.rotateLeft(z3, 19) ^ z1 ^ z2;
            if (z6 == target) {
                ret = i;
            }
        }
        return ret;
    }
}
