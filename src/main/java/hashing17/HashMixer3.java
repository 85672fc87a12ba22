/*
 * Deterministic bit-mixing routines that turn ints, longs, strings, byte and double arrays, and
 * int grids into hashes, scrambled copies, chunk splits, sorted arrays or bucket maps. Each method
 * builds its own local state from the seed field plus fixed constants, walks its input in one pass
 * (some from the last element back), and folds each element into that state before producing a
 * result. No method writes a field, so calls do not affect each other and may come in any order;
 * only the seed value ties them together. Inputs are capped at 64 characters, 32 array elements or
 * 16 by 16 grid cells, and null is handled as empty.
 */
package hashing17;

import app.hash38.HashScrambler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Starting value shared by all methods and never changed by them; because it is public and
     * mutable, assigning it between calls changes every later result.
     */
    public int seed = 655849;
    /**
     * Assigned once in the constructor; inside findLastIndex the parameter of the same name hides
     * it.
     */
    public final long key;

    public HashMixer3() {
        key = 938084029L;
    }

    /**
     * Because zero is 0, shift is 0, so parts[0] equals a and a >>> shift is a; every term XORed
     * into acc is also 0, so acc stays 0 and the result reduces to rotateLeft(b ^ a, 27) ^ a, with
     * a = seed ^ v and b = a - v.
     */
    public int mixInt(int v) {
        int[] parts = new int[4];
        int a = seed ^ v;
        Integer.reverse(a);
        int zero = 938084524 - 938084524;
        int shift = zero & 31;
        parts[0] = (zero | a) ^ shift;
        int b = a - v;
        parts[1] = a;
        parts[2] = (a + a) * 203;
        parts[3] = b;
        int acc = 0;
        for (int k = 0; k < 4; k++) {
            acc ^= Integer.rotateLeft(zero, parts[k] & 31) ^ (Integer.lowestOneBit(zero) ^ zero);
        }
        return Integer.rotateLeft(zero + (b ^ (a >>> shift)), 27) ^ a ^ acc;
    }

    /**
     * Hashes up to the first 32 longs in order; each long is first folded to an int by XORing its
     * high and low halves, e.g. 0x0000000100000002L gives 3. A null or empty array returns the
     * packing of the initial state.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 938084719;
        int b = reversed ^ 0x37EA096F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            int y = (int)(x ^ (x >>> 32));
            for (int k = 0; k < 3; k++) {
                int r = Integer.rotateRight(a, b & 31);
                if (r <= b) {
                    a ^= a - seed + Integer.rotateLeft(c, y & 31);
                } else {
                    // b - (b - seed) equals seed even when the subtraction overflows, since int
                    // arithmetic wraps consistently, so this branch resets b to seed.
                    b = b - (b - seed);
                }
            }
            // a is rebuilt from c alone here, so the inner loop's updates to a matter only through
            // the comparisons that chose whether b was reset.
            a = c << (c & 31);
            int s = b * y;
            int t;
            // The product wraps on overflow, so either sign can come out and the branch cannot be
            // predicted from the sign of b + seed alone.
            if ((b + seed) * 961 < 1) {
                t = s ^ (s << (y & 31));
            } else {
                t = s + ((seed | a) ^ (a & 0x117));
            }
            int u = (t + b) * 269;
            int v = a >>> (y & 31);
            int w = v ^ u;
            c = t + w;
        }
        int r2 = Integer.rotateLeft(c, 25) ^ a ^ b;
        // Packs r2 into the high 32 bits and c into the low 32; the mask stops a negative c from
        // sign-extending, e.g. c = -1 without the mask would flip every high bit of r2.
        return ((long) r2 << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Same shape as mixLongs but walks the array from its last element back, so for three elements
     * it visits indexes 2, 1, 0, and reversing the input changes the result.
     */
    public long mixLongsReversed(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a);
        b = b ^ 0x37EA091E;
        int c = 938084638;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            long x = arr[idx];
            int y = (int)(x ^ (x >>> 32));
            // b - b is 0, so z starts each element as b - y.
            int z = b - b;
            z = z ^ (b - y);
            // inner loop
            for (int k = 3; k > 0; k--) {
                int r1 = b >> (z & 31);
                if (r1 == k) {
                    int rot = Integer.rotateLeft(z, seed & 31);
                    z = rot - (b + c);
                } else {
                    int sh = z << (k & 31);
                    c = c ^ sh;
                }
            }
            int a1 = b + ((b >> (y & 31)) ^ (z << (y & 31)));
            b = a1 - (z - a1);
            int m = 1;
            // m starts at 1, so the test passes once and m is already 0 inside the body; mulm is
            // then c * 0 = 0, which is below 6, and the first branch runs.
            while (m-- > 0) {
                int mulm = c * m;
                if (mulm < 6) {
                    c = c + (b - seed) + (b + seed) * 885;
                } else {
                    int rev = Integer.reverseBytes(m);
                    int t = c ^ rev;
                    int r = z >>> (seed & 31);
                    c = c ^ (t + r);
                }
            }
            // Before the next element, c is recomputed from seed and z alone, and a from z, y and
            // b.
            c = (seed + z) * 507;
            a = z - ((Integer.reverse(z) ^ z) - (Integer.bitCount(y) ^ b));
        }
        int r2 = Integer.rotateLeft(c, 6) ^ a ^ b;
        return ((long) r2 << 32) ^ (c & 0xFFFFFFFFL);
    }

    /** Splits the first 64 characters into chunks at hash-chosen boundaries. */
    public String[] splitChunks(String s) {
        // The chunks, concatenated, equal the first 64 characters of the text; each character is
        // appended before the cut test, so no chunk is empty, and null or an empty string gives an
        // empty array.
        int x = seed;
        int reversed = Integer.reverse(x);
        int hi = 938084656;
        int seq = reversed ^ 0x37EA0930;
        String text = s;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int y = x + (seq ^ Integer.reverseBytes(x));
            hi = hi - y;
            int w = (y + y) ^ (hi * ch) ^ hi ^ (seed + hi);
            x = y - w * y;
            seq = w - Integer.rotateRight(hi, hi & 31);
            // Three rounds run with k = 2, 1, 0, each rebuilding x and seq from seq and hi; k
            // enters only in the last term.
            for (int k = 2; k >= 0; k--) {
                x = (seq << (seq & 31)) - (seq + hi);
                seq = x - hi - (hi + k);
            }
            buf = buf.append(ch);
            int code = (Integer.rotateLeft(hi, 27) ^ x) ^ seq;
            // A cut follows the current character when bits 1 and 2 of code are both clear; for
            // example code 9 (binary 1001) cuts, while code 2 does not.
            if ((code & 0x06) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a cut.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs from last to first; each long contributes lo ^ hi, its two 32-bit
     * halves XORed. The counter p counts up while idx counts down from n - 1.
     */
    public long foldLongsReversed(long[] values) {
        int h = seed;
        int a = Integer.reverse(h);
        int b = 938084866;
        int c = a ^ 0x37EA0A02;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int p = 0;
        while (p < n) {
            int idx = n - 1 - p;
            p = p + 1;
            long v = values[idx];
            int lo = (int)v;
            int hi = (int)(v >>> 32);
            int t = lo ^ hi;

            int e = b + (h + c) * 125;
            c = c - (Integer.lowestOneBit(e) ^ h);
            int g = e ^ ((h + t) * 113 - (h - c));
            b = g - (h * h ^ (seed + g));
            // The product wraps, so the branch depends on overflowed bits, not just on the signs
            // of b and h.
            if (b * h < 14) {
                Integer.reverse(t);
                h = c - seed;
            } else {
                // c - c is 0, so c becomes c * c with int wraparound.
                c = c * c ^ (c - c);
            }
        }
        int r = Integer.rotateLeft(b, 1);
        int f = (r - c) ^ h;
        // High half is (rotateLeft(b, 1) - c) ^ h and low half is b; the mask keeps a negative b
        // from sign-extending into the high half.
        return ((long) f << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters of s, last character first, starting from start ^ seed.
     */
    public int mixString(String s, int start) {
        int acc = start ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int carry = 938084952;
        int mix = reversed ^ 0x37EA0A58;
        String text = s;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            int idx = (len - 1 - i);
            char ch = text.charAt(idx);
            int t0 = acc * acc;
            carry = carry - t0;
            // Because int addition wraps, acc + mix equals mix exactly when acc is 0; acc changes
            // only inside this branch, so once acc is non-zero it keeps that value for the rest of
            // the loop.
            if (acc + mix == mix) {
                mix = mix ^ ((seed ^ acc) + (mix + carry) * 879);
                // With acc at 0 and carry - carry at 0, this sets acc to carry * 921.
                acc = acc ^ ((carry - carry) ^ (acc + carry) * 921);
            } else {
                carry = carry ^ (Integer.highestOneBit(ch) ^ mix);
            }
            // The two XORs with mix cancel, so fold starts as highestOneBit(carry).
            int fold = mix ^ (Integer.highestOneBit(carry) ^ mix);
            for (int k = 0; k < 3; k++) {
                // Each round doubles fold and subtracts acc and carry ^ acc, all with wraparound.
                fold = fold + (fold - acc - (carry ^ acc));
            }
            // (fold | fold) ^ (fold & 0x184) equals fold with bits 0x184 cleared.
            mix = fold ^ ((seed ^ acc) + ((fold | fold) ^ (fold & 0x184)));
        }
        int rot = Integer.rotateLeft(carry, 3);
        return (rot - mix) ^ acc;
    }

    /** Returns the last index whose mixed state equals key, or -1. */
    public int findLastIndex(int[] values, int key) {
        // Runs the mixing chain over the first 32 values and compares each step's output r4 with
        // key; the loop never stops early, so a later match overwrites an earlier one and the last
        // matching index wins, with -1 for no match or null or empty input.
        int cursor = seed ^ key;
        int reversed = Integer.reverseBytes(cursor);
        int a = 938084600;
        int b = reversed ^ 0x37EA08F8;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shift = cursor & 31;
            int picked;
            // shift is the low five bits of cursor, so cursor is compared with a after an
            // arithmetic shift by its own low bits.
            if (cursor >> shift == a) {
                int t = b - (seed ^ a ^ (a + seed) * 163);
                // t - t is 0, so picked is t.
                picked = t - (t - t);
            } else {
                picked = a << shift;
            }
            int square = a - a * a;
            cursor = (Integer.lowestOneBit(picked) ^ picked) - cursor * cursor;
            int mixed = picked ^ ((v + square) ^ (cursor + square));
            // (cursor | cursor) ^ (cursor & 0x185) is cursor with bits 0x185 cleared.
            a = Integer.rotateRight(cursor, square & 31) ^ ((cursor | cursor) ^ (cursor & 0x185));
            b = mixed + ((mixed >>> (a & 31)) + ((mixed | mixed) ^ (mixed & 0x29)));
            for (int k = 0; k < 4; k++) {
                // The left side is a | b with the bits of a & 0x3D9 flipped, compared with b.
                if (((a | b) ^ (a & 0x3D9)) != b) {
                    a += Integer.lowestOneBit(a) ^ cursor;
                } else {
                    b -= cursor ^ a;
                }
            }

            int r3 = Integer.rotateLeft(a, 3);
            int r4 = (r3 - b) ^ cursor;
            if (r4 == key) result = i;
        }
        return result;
    }

    /** Counts hashed characters into 13 buckets. */
    public int[] countBuckets13(String s) {
        // Adds 3 per character into 13 slots, so the totals add up to 3 times the number of
        // characters read, e.g. 9 for "abc"; null or empty text leaves all slots at 0.
        int st = seed;
        int t = Integer.reverseBytes(st);
        t = t ^ 0x37EA086B;
        String str = s;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] res = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // The two XORs with t cancel, so x is just the bit count of ch; characters with the
            // same count, such as 'a' (0x61) and 'b' (0x62), both 3, feed the same value.
            int x = t ^ (Integer.bitCount(ch) ^ t);
            for (int k = 0; k < 3; k++) {
                int q = Integer.rotateLeft(st, st & 31);
                if (q != 5) {
                    st += (st + x) * 889 ^ st * x;
                } else {
                    st -= x * x ^ (x - seed);
                }
            }
            // Masking the sign bit keeps the remainder between 0 and 12, so slot is a valid index.
            int slot = (((Integer.rotateLeft(938084459, 31) - 632322550) ^ st) & 0x7fffffff) % 13;
            res[slot] = res[slot] + 3;

            t = 632322550;
        }
        return res;
    }

    /** Generates up to 64 mixed long values. */
    public List<Long> longSequence(int count) {
        // Returns min(64, max(0, count)) longs, so a negative count gives an empty list; count
        // also enters the starting state through seed ^ count, so changing it changes the earlier
        // elements too, not just the length.
        int y = seed ^ count;
        int bits = Integer.bitCount(y);
        int x = 938084483;
        int z = bits ^ 0x37EA0883;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {
                // Compares the wrapped sum, so the outcome depends on overflow and not only on the
                // sign of y; e.g. z = Integer.MAX_VALUE and y = 1 wrap to Integer.MIN_VALUE and
                // fail the test.
                if (z + y >= z) {
                    z = Integer.rotateRight(y, z & 31);
                } else {
                    y ^= ((x | y) ^ (x & 0x38D)) + (seed + z);
                }
            }
            int ib = (y >> (i & 31)) ^ (x + x);
            int im = ib - ((seed + x) * 747 + ((x | ib) ^ (x & 0x122)));
            int ix = Integer.reverseBytes(i) ^ x;
            y = im + (ix ^ ((im | seed) ^ (im & 0x3C)));
            x += (x ^ seed) - (y + y);
            // (z + z) * 59 wraps and is compared with the element index i.
            if ((z + z) * 59 > i) {
                y = y + x * i;
                z = y ^ i;
            } else {
                z = x + y;
            }
            int s1 = Integer.rotateLeft(x, 26);
            int s3 = s1 ^ y ^ z;
            // High half is rotateLeft(x, 26) ^ y ^ z and low half is x; the mask stops a negative
            // x from sign-extending.
            long v = ((long)s3 << 32) ^ (x & 0xFFFFFFFFL);
            list.add(v);
        }
        return list;
    }

    /**
     * Produces one character per input character, from the last input character to the first, so
     * the output is min(length, 64) long.
     */
    public String scrambleString(String s) {
        int s0 = seed;
        int reversed = Integer.reverseBytes(s0);
        int t = 938084899;
        int u = reversed ^ 0x37EA0A23;
        String str = s;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = (len - 1 - i);
            char ch = str.charAt(idx);
            int b = u + (s0 ^ u ^ (t - seed)) - ((t >> (seed & 31)) - (t - seed));
            u = b + ((b | s0) ^ (b & 0x385));
            // The character enters only through this shift amount, its low five bits, so
            // characters whose codes agree mod 32, such as 'A' (65) and 'a' (97), both giving 1,
            // yield the same output.
            int shift = ch & 31;
            // s0 appears on both sides of the XOR and cancels, so s0 becomes u ^ (t >> shift).
            s0 ^= u ^ s0 ^ (t >> shift);
            // u ^ u is 0, which is below 8, so the first branch runs for each character.
            if ((u ^ u) < 8) {
                s0 ^= Integer.lowestOneBit(s0);
                u += (s0 >> shift) ^ (Integer.lowestOneBit(seed) ^ s0);
            } else {
                t += u + t;
            }
            int h2 = Integer.rotateLeft(t, 6);
            int h4 = (h2 + u) ^ s0;
            int h5 = h4 & 63;        // 6-bit range
            int final1 = h5 + 32;   // shift to printable (space+)
            // With h5 between 0 and 63, each output character lies between 32 (space) and 95
            // (underscore).
            out.append((char)final1);
        }
        return out.toString();
    }

    /**
     * Returns a new array of min(length, 32) doubles, each input multiplied by a factor from 1 to
     * 128 and divided by |j| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int j = Integer.reverse(state);
        j = j ^ 0x37EA06F2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            double d = arr[i];
            // Only the low 32 bits of the double's IEEE bit pattern are kept.
            int bits = (int)Double.doubleToLongBits(d);
            j += state + seed - ((seed | state) ^ (state & 0x162));
            int rotated = Integer.rotateLeft(938084082, j & 31);
            int k = state + (rotated + (state - seed));
            // k - (k - seed) is seed, so l is seed and the test below depends only on seed; with
            // the default 655849 the left side is 937428233, so the else branch runs.
            int l = k - (k - seed);
            if (938084082 - l < 29) {
                state = l + (j - bits);
                j = 0;
            } else {
                state = l - ((j | j) ^ (j & 0x245) ^ (seed + l) * 367);
            }
            int h = Integer.rotateLeft(938084082, 23) ^ state ^ j;
            int mask = h & 127;
            double num = d * (mask + 1.0);
            // j is widened to double before Math.abs, so j = Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative as the int version would; the + 1.0 keeps the divisor
            // at least 1.
            double den = Math.abs((double) j) + 1.0;
            // NaN or infinite inputs stay NaN or infinite, since the factor and divisor are finite
            // and positive.
            out[i] = num / den;
            i = i + 1;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in order, one output character between 32 and 95 per input
     * character.
     */
    public String encodeString(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int a = 938084310;
        int u = reversed ^ 0x37EA07D6;
        String t = s;
        if (t == null) t = "";
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        while (idx < len) {
            char ch = t.charAt(idx);
            // x - x is 0, so a is XORed with itself rotated right by x & 31.
            a ^= Integer.rotateRight(a, x & 31) ^ (x - x);
            int x3 = (u ^ x) - (seed + a) * 53;
            int s3 = a & 31;
            int x6 = x - ((a + x) ^ Integer.rotateRight(x3, s3));
            // Multiplication binds tighter than &, so the product is taken first and its low two
            // bits pick a case; values 2 and 3 share the last branch.
            int x9 = (x3 + x6) * 955 & 3;
            if (x9 == 0) {
                x3 = x3 - Integer.rotateRight(x3, s3);
            } else if (x9 == 1) {
                // x6 cancels on the right, leaving seed ^ (a | seed) ^ (a & 0x142).
                x6 ^= seed ^ x6 ^ ((a | seed) ^ (a & 0x142));
            } else {
                a += (a + x6) * 315;
            }
            u = x3 ^ (x6 - x3);
            // The character enters here, scaled by x6, and steers the next character's state
            // through x.
            x = x6 + (ch * x6 + (x6 << (x6 & 31)));
            int r1 = Integer.rotateLeft(a, 10);
            int r3 = (r1 - u) ^ x;
            int code = r3 & 63;
            int out = code + 32;
            sb.append((char)out);
            idx++;
        }
        return sb.toString();
    }

    /** Mixes the values, then sorts them by insertion sort in the given direction. */
    public int[] sortIntsInsertion(int[] data, boolean descending) {
        // Fills out with one state-derived int per input position, up to 32, then sorts it. The
        // insertion sort shifts only on a strict comparison, so equal entries keep their order;
        // for example ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        int n1 = seed;
        int bits = Integer.bitCount(n1);
        int n2 = 938084387;
        int n3 = bits ^ 0x37EA0823;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        int iPos = 0;
        while (iPos < n) {
            int val = data[iPos];
            n2 ^= ((seed | n1) ^ (n1 & 0x154)) - (Integer.bitCount(n1) ^ n2);
            n3 += Integer.rotateLeft(n1, n3 & 31) ^ (n1 ^ n1);
            for (int k = 0; k < 4; k++) {
                n3 ^= (n2 >>> (n3 & 31)) ^ n2 * n1;
                n2 += n3 - n1 - (n1 + n1) * 393;
            }
            int v2 = Integer.rotateLeft(n3, n1 & 31) - (seed + n3) * 433;
            int v4;
            if (Integer.rotateLeft(n3, n2 & 31) > n3) {
                v4 = v2 ^ ((n3 - n3) ^ (Integer.highestOneBit(v2) ^ n3));
                n2 -= Integer.rotateRight(n3, n3 & 31);
            } else {
                v4 = v2 + v2 * v2;
            }
            // The inner v4 ^ v4 cancels, so n1 = n3 - (v4 ^ (n3 + n3) * 895).
            n1 = n3 - (v4 ^ (v4 ^ v4 ^ (n3 + n3) * 895));
            out[iPos] = (Integer.rotateLeft(n2, 5) + n3) ^ n1;

            iPos++;
        }
        for (int i = 1; i < n; i++) {
            int piv = out[i];
            int j = i - 1;
            // descending flips the test to out[j] < piv, so larger values move left.
            while (j >= 0 && (descending ? (out[j] < piv) : (out[j] > piv))) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = piv;
        }
        return out;
    }

    /**
     * Like findLastIndex: returns the last index whose mixed value temps equals target, or -1 when
     * none matches or the input is null or empty; the scan covers at most 32 elements and does not
     * stop early.
     */
    public int indexOfValue(int[] arr, int target) {
        int b = seed ^ target;
        int reversed = Integer.reverseBytes(b);
        int a = 938084940;
        int c = reversed ^ 0x37EA0A4C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        int i = 0;
        while (i < n) {
            int val = arr[i];
            int k1 = c + (c * seed - (b ^ a));
            int k2 = b ^ ((a + b) * 125 - ((k1 | a) ^ (k1 & 0x352)));
            c = k1 + (k2 + a - ((seed | k2) ^ (k2 & 0x3E3)));
            b = k2 - ((a | a) ^ (a & 0x2F9));
            a ^= ((c | val) ^ (c & 0x58)) + (c - b);

            // Branch selection
            int sel = c * a & 3;
            // c * a & 3 is (c * a) & 3, the low two bits, so sel is 0 to 3 even when the product
            // is negative.
            if (sel == 0) {
                c += b * a;
            } else if (sel == 1) {
                b += (val + c) ^ Integer.rotateLeft(b, a & 31);
            } else if (sel == 2) {
                b ^= b * a;
            } else {
                a -= (val * b) ^ Integer.rotateLeft(b, c & 31);
            }
            int fold = Integer.rotateLeft(a, 10);
            int temps = (fold + c) ^ b;
            if (temps == target) {
                res = i;
            }
            i++;
        }
        return res;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low eight bits of mix; start and seed
     * together set the starting state.
     */
    public byte[] mixBytes(byte[] data, int start) {
        int b = start ^ seed;
        int reversed = Integer.reverse(b);
        int a = 938084693;
        int c = reversed ^ 0x37EA0955;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java sign-extends a negative byte in int arithmetic, so (byte) 0xFF enters v * at as
            // -1.
            byte v = data[i];
            int k = 3;
            while (k > 0) {
                int aa = a * a;
                if (aa == c) {
                    b ^= Integer.lowestOneBit(b) ^ c ^ (b << (c & 31));
                } else {
                    a -= Integer.rotateLeft(c, seed & 31) + (c + b) * 135;
                }
                k = k - 1;
            }
            int at = c + b * b;
            a -= Integer.highestOneBit(seed) ^ b ^ a * b;
            c = at ^ (v * at + at * at);
            int sum = Integer.rotateLeft(a, 27);
            int mix = sum ^ b ^ c;
            // The cast keeps only the low eight bits, e.g. mix 0x1234 gives 0x34.
            out[i] = (byte)mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first, each reduced to its high half XOR low half.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 938084727;
        int b = reversed ^ 0x37EA0977;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            int y = (int)(x ^ (x >>> 32));
            // a * c wraps, so the branch depends on overflowed bits.
            if (a * c >= c) {
                int ry = Integer.rotateRight(b, c & 31);
                int pb = Integer.bitCount(b) ^ b;
                b = (ry - pb) ^ b;
                c = c - (Integer.rotateLeft(c, seed & 31));
            } else {
                Integer.rotateRight(b, c & 31);
            }
            int merged = c | c;
            for (int k = 0; k < 3; k++) {
            }
            // merged is c and c ^ c is 0, so a is c with bits 0x32B cleared.
            a = (merged ^ (c & 0x32B)) - (c ^ c);
            Integer.bitCount(a);
            // The first term is b with bits 0x34F cleared; y, the folded element, enters only here
            // through y | b.
            c = ((b | b) ^ (b & 0x34F)) - ((y | b) ^ (b & 0x173));
        }
        int r = Integer.rotateLeft(c, 16);
        int f = (r - b) ^ a;
        return ((long)f << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters in order, starting from start ^ seed.
     */
    public int hashString(String s, int start) {
        int x = start ^ seed;
        int y = Integer.bitCount(x) ^ 0x37EA0876;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            x ^= y * seed;
            y = 738170468 - (y + seed) * 809;
            Integer.bitCount(c);
            // The character reaches y here and x only on the next step through y * seed, so the
            // last character affects the result only through the final XOR with y.
            y ^= c;
            Integer.rotateRight(y, 22);
            for (int k = 0; k < 3; k++) {
                // Three rounds of x = x - (x + 938084470) * 47, each wrapping on overflow.
                x = x - ((x + 938084470) * 47);
            }
        }
        int rot = Integer.rotateLeft(938084470, 26);
        int red1 = rot ^ x;
        return red1 ^ y;
    }

    /**
     * Builds one mixed int per input element, up to 32, then selection-sorts them in place; the
     * strict comparison keeps the first of equal extremes as m.
     */
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 938084860;
        int b = reversed ^ 0x37EA09FC;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                c ^= seed + b;
                b -= (a + a) * 635 ^ (c >> (a & 31));
            }
            // v enters through its lowest set bit here and through its low five bits as a rotation
            // distance.
            int n3 = Integer.lowestOneBit(v) ^ a;
            int shift = v & 31;
            int n4 = c + (n3 ^ Integer.rotateRight(a, shift));
            c = n4 ^ (Integer.reverseBytes(n4) ^ b);
            int n6 = b + ((c ^ seed) - Integer.rotateLeft(a, seed & 31));
            a -= n6 + n6;
            b = n6 ^ Integer.rotateLeft(n6, shift);
            int n8 = Integer.rotateLeft(c, 7);
            out[i] = (n8 - b) ^ a;
        }
        int p = 0;
        while (p < n) {
            int m = p;
            int j = p + 1;
            while (j < n) {
                // Ascending picks the smallest remaining value for position p, descending the
                // largest.
                boolean better = (descending ? (out[j] > out[m]) : (out[j] < out[m]));
                if (better) {
                    m = j;
                }
                j = j + 1;
            }
            int tmp = out[p];
            out[p] = out[m];
            out[m] = tmp;
            p = p + 1;
        }
        return out;
    }

    /**
     * Same two phases as sortIntsSelection with a different mixer: hseed and a advance once per
     * element, and the value enters through s and the shift v & 31.
     */
    public int[] sortIntsSelectionAlt(int[] arr, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int hseed = 938084848;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = hseed + hseed;
            p = p ^ Integer.rotateRight(hseed, p & 31);
            int q = hseed - (p - hseed);
            int r = p << (p & 31);
            int s = r - (a + v);
            int t = q + s;
            int u = t ^ Integer.lowestOneBit(t);
            hseed = u ^ (p << (v & 31));
            for (int k = 4; k > 0; k--) {
                int y = Integer.highestOneBit(p) ^ p;
                // y is p with its highest set bit cleared; p = 0 gives 0, and a negative p loses
                // only its sign bit.
                if (y < k) {
                    a = a - (hseed + a) * 859;
                } else {
                    p = a ^ k;
                }
            }
            int z = Integer.rotateLeft(hseed, 29);
            int w = z - p;
            int value = w ^ a;
            out[i] = value;
        }
        int i = 0;
        while (i < n) {
            int minIdx = i;
            int j = i + 1;
            while (j < n) {
                // When descending, minIdx tracks the largest value seen so far.
                boolean better = descending ? (out[j] > out[minIdx]) : (out[j] < out[minIdx]);
                if (better) {
                    minIdx = j;
                }
                j ++;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Both arguments enter only as b ^ a ^ seed, so the result is symmetric and depends on a ^ b
     * alone, e.g. combineInts(5, 3), combineInts(3, 5) and combineInts(6, 0) match because 5 ^ 3
     * is 6.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int z = Integer.reverse(x) ^ 0x37EA085A;
        int w = 0x37EA085A ^ (938084442 - x);
        Integer.rotateRight(z, a & 31);
        for (int k = 0; k < 2; k++) {
            // w - w is 0, so x - (z + x) is -z; both rounds leave x at -z.
            x -= z + x + (w - w);
        }
        int t = x + (w + x);
        int u = ((w | t) ^ (w & 0x1E9)) ^ t;
        int v = z - (z * w + (seed + z) * 705);
        return u ^ (v + u) * 579 ^ Integer.rotateLeft(w, 31) ^ v;
    }

    /**
     * Returns prefix[i] equal to the XOR of the packed 64-bit values of elements 0 through i, so
     * each entry XORs one more value into the previous one.
     */
    public long[] prefixFold(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int c = 938084655;
        int b = reversed ^ 0x37EA092F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] prefix = new long[n];
        long acc = 0;
        int i = 0;
        while (i < n) {
            int v = arr[i];

            for (int k = 0; k < 3; k++) {
                b ^= (b << (a & 31)) - (a << (b & 31));
            }

            a -= b - c + Integer.rotateLeft(b, c & 31);

            for (int k = 0; k < 3; k++) {
                int w = a ^ v;
                // a becomes 2 * w - c with wraparound, so v is mixed in on each of the three
                // rounds.
                a = w - (c - w);
            }

            int d = b ^ (Integer.lowestOneBit(b) ^ a);
            c += a + d;
            int e = d ^ (v * a + (Integer.lowestOneBit(d) ^ d));
            b = e - (Integer.rotateLeft(c, seed & 31) + (a ^ e));

            // Accumulate into prefix
            acc ^= ((long) ((Integer.rotateLeft(c, 17) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            prefix[i] = acc;
            i++;
        }
        return prefix;
    }

    /**
     * Hashes the first 64 characters, last first, starting from start ^ seed.
     */
    public int hashStringSeeded(String s, int start) {
        int acc = start ^ seed;
        int tmp = Integer.bitCount(acc);
        int y = tmp ^ 0x37EA0877;
        int x = 938084471;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            y += (acc >> (acc & 31)) - (y ^ ch);
            x = (acc ^ ch) + (y + ch);
            // 31 & seed equals seed & 31, the same distance used for the shift.
            acc = (x >>> (seed & 31)) + Integer.rotateLeft(acc, 31 & seed);
            // acc ^ acc is 0, so case 0 is taken for every character and y becomes seed + x.
            switch ((acc ^ acc) & 3) {
                case 0:
                    y = seed + x;
                    break;
                case 1:
                    y += (Integer.bitCount(ch) ^ acc) + (x >> (acc & 31));
                    break;
                default:
                    acc -= (Integer.bitCount(ch) ^ y) + ((x | y) ^ (x & 0x216));
                    break;
            }
            for (int k = 0; k < 2; k++) {
                int z = x - (x ^ y);
                x = ((z | acc) ^ (acc & 0x2B5)) ^ (z + acc) * 741;
            }
        }
        int rot = Integer.rotateLeft(x, 31);
        return rot ^ acc ^ y;
    }

    /**
     * Same contract as splitChunks: consecutive non-empty pieces whose concatenation is the first
     * 64 characters, with a cut after a character when bit 2 of combo is clear.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int x = 938084434;
        int y = reversed ^ 0x37EA0852;
        String t = s;
        if (t == null) t = "";
        int len = Math.min(t.length(), 64);

        List<String> words = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = t.charAt(i);
            x -= Integer.rotateRight(a, a & 31);
            for (int z = 0; z < 4; z++) {
                x ^= (y + a) ^ (x >> (seed & 31));
                // x - x is 0, so y does not change inside this loop.
                y += x - x;
            }
            int m = Integer.rotateLeft(y, ch & 31) ^ (a - ch);
            a += (m ^ x) - m * m;
            y = m ^ (seed + a);

            buf = buf.append(ch);
            int combo = Integer.rotateLeft(x, 3) ^ a ^ y;
            if ((combo & 4) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) words.add(buf.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Calls mixInt on a new HashScrambler each time and mixes its result with seed, so results
     * also depend on that class.
     */
    public int mixWithHelper(int v) {
        HashScrambler h = new HashScrambler();
        int base = h.mixInt(v);
        int b = seed ^ base;
        int c2 = (Integer.reverse(b) ^ 0x37EA0980) - (b + base) * 379;
        // c2 cancels, so t3 starts as base.
        int t3 = c2 - (c2 - base);
        int d = 938084736 + (b * 938084736 - (Integer.lowestOneBit(938084736) ^ 0x37EA0980));
        int e = b - ((t3 | base) ^ (t3 & 0x242));
        // Four rounds with guard from 4 down to 1; each changes either t3 or d, chosen by t3 >> (d
        // & 31).
        for (int guard = 4; guard > 0; guard--) {
            if (t3 >> (d & 31) > 30) {
                t3 -= Integer.reverse(base) ^ t3;
            } else {
                d = t3 - guard + (e + e) * 731;
            }
        }
        return (d << (d & 31)) ^ t3 ^ (e ^ Integer.rotateLeft(d, 17));
    }

    /**
     * Hashes the first 64 characters, last first, from start ^ seed; b is set once and stays fixed
     * through the loop.
     */
    public int hashStringPlain(String s, int start) {
        int a = start ^ seed;
        int reversed = Integer.reverse(a);
        int h = 938084046;
        int b = reversed ^ 0x37EA06CE;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int c = a ^ (a + seed);
            h = c - seed;
            // The previous a times 31 plus the character, as in a polynomial string hash, plus
            // terms of c and b.
            a = (c ^ b) + c + a * 31 + ch;
            for (int k = 0; k < 2; k++) {
                int q = Integer.rotateLeft(b, h & 31) + (b ^ b);
                h = q ^ (q - b);
            }
        }
        int r = Integer.rotateLeft(h, 7);
        return (r - b) ^ a;
    }

    /**
     * Folds up to 32 longs in order; each long contributes its high half XOR low half at the end
     * of its step.
     */
    public long foldLongsForward(long[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int accA = 938084758;
        int accB = reversed ^ 0x37EA0996;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int t = accB - (a - seed);
            accB = Integer.rotateLeft(a, t & 31) ^ ((t | t) ^ (t & 0x175));
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateRight(accB, accA & 31) - (seed + a);
            }
            accA -= Integer.highestOneBit(accB) ^ accA;
            // Expanding the subtraction, a becomes accA + (reverseBytes(seed) ^ accA) plus the
            // folded element.
            a -= a - accA - (Integer.reverseBytes(seed) ^ accA) - (int)(val ^ (val >>> 32));
        }
        int f = Integer.rotateLeft(accA, 12);
        f = (f - accB) ^ a;
        return ((long)f << 32) ^ (accA & 0xFFFFFFFFL);
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by key ^ seed; the cast at the end keeps
     * the low eight bits of value.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int k0 = key ^ seed;
        int reversed = Integer.reverseBytes(k0);
        int x = 938084601;
        int y = reversed ^ 0x37EA08F9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte d = data[i];

            int r = 2;
            // r-- > 0 with r = 2 runs the body twice, with r at 1 and then 0 inside.
            while (r-- > 0) {
                int t1 = y + Integer.rotateRight(y, y & 31);
                y = t1 - Integer.rotateRight(t1, r & 31);
            }

            int u = y + (k0 << (k0 & 31));
            int v = k0 - (Integer.reverseBytes(u) ^ x);

            for (int k = 0; k < 3; k++) {
                x += ((u | v) ^ (u & 0x36C)) - u * u;
            }

            // A negative byte is sign-extended, but d & 31 still keeps only its low five bits, so
            // (byte) -1 shifts by 31.
            y = u ^ ((v >>> (d & 31)) + Integer.rotateRight(u, x & 31));
            k0 = v - (y + y);

            int s1 = Integer.rotateLeft(x, 5);
            int value = (s1 + y) ^ k0;
            out[i] = (byte) value;

            i = i + 1;
        }
        return out;
    }

    /**
     * Returns one int per input, up to 32; x carries each element into the next step, so an output
     * depends on all earlier inputs as well as the current one.
     */
    public int[] mixInts(int[] data) {
        int m = Integer.reverse(seed);
        int x = 938084985;
        int y = m ^ 0x37EA0A79;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int b = (y + x) ^ (Integer.bitCount(x) ^ x);
            y -= Integer.lowestOneBit(b) ^ y;
            int d = x + x;
            // d is x + x, which is even, so d * 93 is even and sw is 0 or 2.
            int sw = d * 93 & 3;

            int f;
            if (sw == 0) {
                f = b ^ (Integer.rotateLeft(x, y & 31) + d);
            } else if (sw == 1) {
                f = b + (Integer.lowestOneBit(x) ^ y ^ (x + y));
            } else {
                f = b ^ ((y << (y & 31)) - (b - x));
            }

            int k = x ^ ((f >> (seed & 31)) ^ (Integer.bitCount(y) ^ f));
            Integer.lowestOneBit(f);

            // f and k do not change inside this loop, so y ends as rotateRight(k, f & 31).
            for (int t = 0; t < 3; t++) {
                y = Integer.rotateRight(k, f & 31);
            }

            x = k ^ (f ^ y) ^ v;
            res[i] = f ^ (Integer.rotateLeft(x, 5) - y);
        }
        return res;
    }

    /**
     * Groups up to 32 values, last element first, into at most 12 buckets keyed 0 to 11; the
     * TreeMap yields keys in ascending order and holds only non-empty buckets. Stored values are v
     * ^ b rather than the inputs, and each list keeps reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] arr) {
        int m = seed;
        int reversed = Integer.reverseBytes(m);
        int a = 938084566;
        int b = reversed ^ 0x37EA08D6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int v = arr[n - 1 - i];
            int x = (m + a) * 277;
            int sw = (a + x) & 3;
            if (sw != 0) {
                if (sw == 1) {
                    x = (b + b) * 721 + Integer.rotateLeft(b, a & 31);
                } else if (sw == 2) {
                    a ^= x - a;
                } else if (sw != 3) {
                    a ^= b;
                } else {
                    a += (b | v) ^ (b & 0x1A);
                }
            } else {
                a += (x ^ v) - (a >> (v & 31));
            }
            m = x + (a ^ x);
            b ^= Integer.lowestOneBit(b) ^ m;
            for (int k = 0; k < 3; k++) {
                a ^= (m + m) * 819 ^ (seed + a);
                m = (b << (b & 31)) + Integer.rotateRight(a, a & 31);
            }
            a += a * a;
            int h = Integer.rotateLeft(a, 27);
            int mix = (h - b) ^ m;
            // Clearing the sign bit keeps the key between 0 and 11, e.g. mix = -1 gives 2147483647
            // % 12 = 7.
            int key = (mix & 0x7fffffff) % 12;

            // A bucket's list is created and stored the first time its key appears.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            list.add(v ^ b);
            i++;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row; rows may differ in length, null rows are
     * skipped, and each row is read from its last kept cell back to the first.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int s = 938084148;
        int c = reversed ^ 0x37EA0734;

        // Bounds
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int q = 0; q < cols; q++) {
                // cols - 1 - q reads the row right to left among its first 16 cells.
                int val = grid[r][cols - 1 - q];

                int d = s - (Integer.reverse(c) ^ a);
                s = d + (a ^ Integer.reverse(d));
                a = (c + s) ^ (Integer.reverseBytes(val) ^ s);

                // Mixer block
                for (int j = 0; j < 3; j++) {
                    int w = (c ^ seed) + (s - val);
                    s = w - ((a | seed) ^ (a & 0x152) ^ (a + w) * 769);
                }

                c ^= (Integer.highestOneBit(val) ^ a) + (val ^ c);
            }
        }

        int rot = Integer.rotateLeft(s, 1) + c;
        int f = rot ^ a;

        // High half f and low half s, with the mask stopping sign extension from s.
        return ((long)f << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Produces one character between 32 and 95 per input character, for the first 64.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int t = Integer.reverse(a);
        t = t ^ 0x37EA0876;

        String str = s;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder buff = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);

            // Three additions leave a increased by 3 * seed.
            for (int z = 0; z < 3; z++) {
                a = a + seed;
            }
            a = t - a;
            Integer.reverse(a);
            Integer.highestOneBit(a);
            // The character enters here through (ch + a) * 15.
            t = (ch + a) * 15 + Integer.rotateRight(938084470, seed & 31) - (a + a + (seed ^ 0x37EA0876));

            int s1 = Integer.rotateLeft(938084470, 20);
            int value = (s1 - t) ^ a;
            // keep 6 bits, shifted into the printable range
            int code = value & 63;
            int out = code + 32;

            buff.append((char)out);
            i++;
        }
        return buff.toString();
    }

    /**
     * Returns running totals: res[i] is 0 minus the packed values of elements 0 through i, with
     * long wraparound. Each packed value carries mixed bits in its high half and the constant
     * 938084918 in its low half.
     */
    public long[] cumulativeLongs(int[] data) {
        int a = seed;
        int t = Integer.reverseBytes(a);
        t = t ^ 0x37EA0A36;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] res = new long[n];
        long acc = 0;

        int i = 0;
        while (i < n) {
            int v = data[i];

            // mix chain
            int m = t + ((938084918 >> (t & 31)) - (t >>> (seed & 31)));
            int s = a ^ (m * v - (Integer.reverse(v) ^ m));
            a = s ^ (s * 938084918 + m);
            t = m + (Integer.reverseBytes(a) ^ a ^ (Integer.lowestOneBit(a) ^ m));

            int w = Integer.rotateLeft(938084918, 18);
            int bits = (w + t) ^ a;

            acc = acc - ((((long) bits << 32) ^ (938084918 & 0xFFFFFFFFL)));
            res[i] = acc;

            i++;
        }

        return res;
    }

    /**
     * Adds a weight of 1 to 4 per character into 15 bins, so the bins sum to between n and 4n for
     * n characters read.
     */
    public int[] countChars15(String s) {
        int seq = seed;
        int p = Integer.reverseBytes(seq);
        p = p ^ 0x37EA09C7;

        int a = 938084807;
        String str = s;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] bins = new int[15];

        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);

            if ((seq * p) != (a)) {
                p = a + a;
                seq ^= p - a + p * ch;
            } else {
                // p - p is 0, so a keeps its value.
                a ^= p - p;
            }

            int z = (ch + p) * 733;
            int y = p + (z + ((a | seed) ^ (a & 0x395)));
            a += (y - seed) ^ (seed + a) * 543;
            // The y terms cancel, so p ends each step equal to a, and the weight below is (a & 3)
            // + 1.
            p = y ^ (a ^ y);

            int b = Integer.rotateLeft(a, 26);
            int c = b ^ seq ^ p;
            // Clearing the sign bit keeps h between 0 and 14.
            int h = (c & 0x7fffffff) % 15;
            bins[h] = bins[h] + ((p & 3) + 1);   // weighted add

            i++;
        }
        return bins;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 and divides by |ctr| + 1; the factors come
     * from seed-driven state that advances once per element.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mask = 938084890;
        int ctr = reversed ^ 0x37EA0A1A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int idx = 0;
        while (idx < n) {
            double dv = arr[idx];
            Double.doubleToLongBits(dv);

            // Clears the highest set bit of ctr; a negative ctr loses its sign bit and becomes
            // non-negative, and 0 stays 0.
            ctr ^= Integer.highestOneBit(ctr);
            int fold = h - (Integer.rotateRight(h, h & 31) ^ Integer.rotateRight(mask, mask & 31));
            for (int k = 0; k < 2; k++) {
                if ((fold + fold) * 417 != 28) {
                    mask = (mask ^ ctr) + (Integer.reverseBytes(fold) ^ ctr);
                } else {
                    ctr += ctr - ctr;
                }
            }
            // mask ^ mask is 0, so the first option is used only when mask is 0.
            h = ((mask ^ mask) == mask ? (fold - mask) ^ (fold >>> (ctr & 31)) : seed * mask - (mask ^ ctr))
                    ^ ((ctr | mask) ^ (ctr & 0x296));

            int finalScale = ((Integer.rotateLeft(mask, 5) + ctr) ^ h) & 127;
            double t1 = dv * (finalScale + 1.0);
            // Widening ctr before Math.abs keeps the divisor positive even for Integer.MIN_VALUE.
            double t2 = t1 / (Math.abs((double)ctr) + 1.0);

            out[idx] = t2;

            idx++;
        }
        return out;
    }

    /**
     * Groups up to 32 values in order into at most 13 buckets keyed 0 to 12, storing v ^ k1 with
     * k1 taken after this element's update; the TreeMap yields ascending keys.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a);
        b = b ^ 0x37EA079D;

        int k0 = 938084253;
        int k1 = b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Two rounds with h = 1 then 0; a takes both rounds, while k0 keeps only the last
            // round's value.
            for (int h = 1; h >= 0; h--) {
                k0 = a * v - (seed ^ a);
                a  = a + (a + h) * 909;
            }

            int m = k1 ^ (k0 - seed + Integer.rotateRight(k0, k0 & 31));

            for (int w = 0; w < 4; w++) {
                if ((k0 >>> (w & 31)) != 21) {
                    k0 = Integer.bitCount(m) ^ m ^ (a >> (v & 31));
                } else {
                    int r1 = m ^ Integer.reverse(seed);
                    int r2 = a + a;
                    m = r1 - r2 * 879;
                }
            }

            // k0 - k0 is 0, so z is a, and k1 becomes 2 * a.
            int z = a - (k0 - k0);
            k1 = z + z + (z ^ z);
            a  = z + (Integer.reverse(k0) ^ (k0 ^ ((seed | k0) ^ (k0 & 641))));
            k0 = k0 - (Integer.reverse(v) ^ k0);
            // Clearing the sign bit keeps the bucket between 0 and 12.
            int b2 = (((Integer.rotateLeft(k0, 8) - k1) ^ a) & 0x7fffffff) % 13;

            List<Integer> lst = groups.get(b2);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                groups.put(b2, lst);
            }
            lst.add(v ^ k1);
        }
        return groups;
    }

    /**
     * Returns a list rather than an array; otherwise like splitChunks, cutting after a character
     * when the low two bits of tmp are both clear.
     */
    public List<String> splitTokens(String s) {
        int base = seed;
        int t = Integer.reverseBytes(base);
        t = t ^ 0x37EA0937;

        int a = 938084663;
        String str = s;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();

        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            // base + ch wraps when base is near Integer.MAX_VALUE, which changes which branch
            // runs.
            if ((base + ch) < a) {
                int q = a + ((Integer.reverse(a) ^ base) - (a - base));
                a = q - (Integer.rotateRight(q, base & 31) + (Integer.reverse(q) ^ t));
            } else {
                base ^= (Integer.lowestOneBit(seed) ^ a) - (Integer.lowestOneBit(t) ^ t);
            }

            Integer.reverseBytes(base);
            Integer.lowestOneBit(ch);

            for (int kk = 0; kk < 3; kk++) {
                // a - a is 0, so each round XORs a with (base | a) ^ (base & 0x19F).
                a ^= ((base | a) ^ (base & 0x19F)) - (a - a);
            }

            int b = t - (t ^ ch);
            int c = a - ((Integer.reverseBytes(a) ^ a) - (Integer.lowestOneBit(ch) ^ a));
            t = b - (seed * c - (base + b));
            a = c ^ (base >>> (t & 31));

            buf = buf.append(ch);

            int tmp = Integer.rotateLeft(a, 31);
            tmp = (tmp - t) ^ base;

            if ((tmp & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the last piece when the text did not end on a cut.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
