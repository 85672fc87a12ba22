/*
 * Deterministic, keyed mixing of ints, longs, doubles, bytes, strings and int matrices. The
 * outputs are scrambled arrays, packed hashes, bucket counts, grouped maps, token splits and
 * gcd-based values. Each method copies the public state field into local registers next to a fixed
 * constant. Methods that take arrays or strings walk a capped view of the input once, and the
 * registers carry bits from one element to the next. Each result comes from a final
 * rotate-and-combine of those registers. No method assigns state, so calls share no hidden
 * progress and may run in any order. The only other class of the program that is called is
 * MixHasher, in mixViaHelper.
 */
package app.hash122;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.MixHasher;

/**
 * Mixing routines over ints, strings and arrays, all keyed by {@link #state}.
 * Inputs are capped at 32 elements (16 per matrix dimension) or 64 characters.
 */
public final class Hasher {
    public final long salt;
    /**
     * Public and writable key read by every method, often again inside loops; nothing here assigns
     * it, so two instances with equal state give equal results for equal inputs.
     */
    public int state = 339613;

    /**
     * Sets only the final salt; state keeps its field initializer, so every fresh instance starts
     * from the same key.
     */
    public Hasher() {
        salt = 410643832L;
    }

    /**
     * Returns one mixed int per input element, for at most 32 elements; a null array gives an
     * empty array. x, y and z carry over between iterations, so out[i] depends on every element up
     * to i and on the order of the elements.
     */
    public int[] mixInts(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int x = state;
        int y = 410643993;
        int z = Integer.bitCount(x) ^ 0x1879ee19;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            y = y + ((z >>> (y & 31)) - (y + v) * 731) - (Integer.rotateRight(z, z & 31) - (x >>> (x & 31)));
            x -= z ^ v;
            int sh = x & 31;
            // Addition binds tighter than xor here: w is z ^ ((y >> sh) + rotateLeft(y, sh)).
            int w = z ^ (y >> sh) + Integer.rotateLeft(y, sh);
            int t;
            // int subtraction wraps, so x - v equals x only when v is exactly 0; a zero element
            // clears w and uses x * x instead of the weighted sum.
            if (x - v == x) {
                w -= w;
                t = x * x;
            } else {
                t = (y + x) * 473 + (y + w) * 335;
            }
            int st = state;
            // & binds tighter than ^, so each bracket is (x | st) ^ (x & mask), not ((x | st) ^ x)
            // & mask.
            z = w + t - (((x | st) ^ x & 0x2b5) - ((st | x) ^ x & 0x31a));
            out[i] = Integer.rotateLeft(y, 16) ^ x ^ z;
        }
        return out;
    }

    /**
     * Counts characters into 16 buckets. Each character read adds between 1 and 4 to one bucket,
     * so the bucket total lies between len and 4 * len.
     */
    public int[] bucketChars16(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[16];
        int x = state;
        int y = 410644073;
        int z = Integer.reverseBytes(x) ^ 0x1879ee69;
        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped prefix: for a 100-character string, len is 64 and i
            // = 0 reads index 63, so only the first 64 characters are used, last to first.
            int v = s.charAt(len - 1 - i);
            int sh = z & 31;
            int t;
            if (x << sh != z) {
                t = z + (((x | y) ^ x & 0x2bc) + (z >> sh));
                // Clears the lowest set bit of y, so 12 (binary 1100) becomes 8; a y of 0 stays 0.
                y ^= Integer.lowestOneBit(y);
            } else {
                t = Integer.rotateRight(z, v & 31) + ((state | y) ^ y & 0x3a4);
            }
            int st = state;
            int w = t - (y >>> (st & 31));
            x += w * w - (y - st);
            z = w - ((Integer.reverseBytes(x) ^ w) + ((v | y) ^ y & 0x1b7));
            for (int k = 0; k < 3; k++) {
                // The product may overflow to a negative value, which is then below k; this
                // wraparound, not the size of z, chooses between the two updates.
                if ((z + k) * 845 < k) {
                    y += z << (x & 31);
                } else {
                    x -= z ^ y;
                }
            }
            // Masking with 0x7fffffff clears the sign bit, so % 16 always yields an index from 0
            // to 15; a negative mixed value cannot give a negative index.
            buckets[((Integer.rotateLeft(y, 12) - z ^ x) & 0x7fffffff) % 16] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the inputs under derived keys, in a LinkedHashMap that keeps first-seen order. A key
     * is the trimmed string plus a lowercase hex suffix for 0 to 31, one or two characters with no
     * padding. The suffix depends on the running registers, so equal strings at different
     * positions can land under different keys. With no separator, "a" with suffix "1f" and "a1"
     * with suffix "f" both give "a1f" and share one count.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int x = state;
        int y = 410644487;
        int z = Integer.reverse(x) ^ 0x1879f007;
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0, and at the key step below it becomes the empty string
            // plus its suffix.
            int h = (s == null) ? 0 : s.hashCode();
            // Subtraction binds tighter than xor, and x - x is 0, so v is x + y - h.
            int v = x + (y - h ^ x - x);
            int sh = v & 31;
            z ^= z * h + (z << sh);
            y ^= Integer.rotateRight(y, sh);
            if (z - h == y) {
                v = (z >>> sh) - Integer.rotateRight(y, y & 31);
            } else {
                z -= (y ^ z) + (v << (y & 31));
            }
            // The mask yields 0 to 3, so the default arm handles the value 3.
            switch ((Integer.reverse(z) ^ z) & 3) {
                case 0:
                    z = (v | h) ^ v & 0x3ae;
                    z -= (v + v) * 495;
                    break;
                case 1:
                    z -= (h + z) * 841;
                    break;
                case 2:
                    v ^= (y ^ z) - Integer.rotateRight(y, v & 31);
                    break;
                default:
                    v -= v >>> (h & 31);
            }
            // x is rebuilt from state, y and v, so its old value reaches later elements only
            // through y and z.
            x = (Integer.highestOneBit(state) ^ y) - (v & 0x165 ^ (state | v));
            String out = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 23) - z ^ x) & 0x1F);
            // Read-then-put counting: a missing key starts at 1 and an existing one goes up by 1.
            Integer cur = m.get(out);
            int next;
            if (cur == null) {
                next = 1;
            } else {
                next = 1 + cur;
            }
            m.put(out, next);
        }
        return m;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, because idx is
     * overwritten on each match. It returns -1 when nothing matches and for a null or empty array.
     * target also seeds x, so the same array can match at different places for different targets.
     */
    public int indexOfMixed(int[] a, int target) {
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        int x = state ^ target;
        int y = 410644381;
        int z = Integer.bitCount(x) ^ 0x1879ef9d;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            for (int k = 2; k > 0; k--) {
                y += (z + v) * 729;
                x ^= y + k;
            }
            int w = z ^ (x + z) * 369;
            y -= y << (x & 31);
            // x ^ (state ^ x) cancels x, so x is reset to state at this point in each iteration.
            x ^= state ^ x;
            z = w * y - (w ^ y);
            for (int k = 0; k < 1; k++) {
                // Runs once. Because of the reset above, y here is state + ((bitCount(v) ^ y) - (y
                // + state)).
                y = state + ((Integer.bitCount(v) ^ y) - (y + x));
            }
            // The comparison needs exact int equality with target, including the sign.
            if ((Integer.rotateLeft(y, 12) - z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each element, for at most 32, by a factor from 1 to 128 and divides by |z| + 1, which
     * is at least 1. NaN stays NaN, infinities keep their sign, and zeros keep their sign.
     */
    public double[] mixDoubles(double[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        int x = state;
        int y = 410644347;
        int z = Integer.reverseBytes(x) ^ 0x1879ef7b;
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in their upper bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // y and z do not change inside this loop, so x ends as 2 * y * z + y for this element
            // and its previous value is dropped.
            for (int k = 0; k < 4; k++) {
                int p = y * z;
                x = p + (p + y);
            }
            int sh = y & 31;
            x = (x + (z * x - Integer.rotateLeft(z, sh))) * state - Integer.rotateRight(y, sh);
            int t = (z + x) * 949;
            y = t - (bits ^ t);
            z = Integer.reverse(z) ^ x ^ ((y | x) ^ y & 0x214);
            // z is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
            // than staying negative, and the divisor stays positive.
            out[i] = arr[i] * (((Integer.rotateLeft(y, 24) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * seed and state are combined by xor before any character is read. A null or empty string
     * skips the loop and returns rotateLeft(410643887, 15) + y, xored with z, where z is seed ^
     * state and y comes from reverse(z).
     */
    public int hashString(String s, int seed) {
        int z = seed ^ state;
        int x = 410643887;
        int y = Integer.reverse(z) ^ 0x1879edaf;
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            x ^= x;
            int d = z + z;
            int sh = v & 31;
            // Both shifts use sh, taken from the character itself, so the character code picks how
            // far bits move.
            int t = (x >> sh) + (Integer.reverseBytes(state) ^ d);
            z = d ^ Integer.rotateLeft(t, sh);
            y = Integer.reverse(v) ^ z ^ Integer.rotateRight(x, t & 31);
        }
        return Integer.rotateLeft(x, 15) + y ^ z;
    }

    /**
     * Derives two positive longs from the arguments and the mixed registers, runs Euclid's
     * algorithm on them, and xors the gcd with a final mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int y = 410643962;
        int z = Integer.reverse(x) ^ 0x1879edfa;
        for (int i = 0; i < 3; i++) {
            // Three passes: when rotateLeft(x, 26) equals z, a constant is added, otherwise z is
            // multiplied by x, and z wraps on overflow.
            z = (Integer.rotateLeft(x, 26) == z) ? z + 410643906 : z * x;
        }
        int w = x + ((z | a) ^ z & 0x193);
        for (int k = 3; k >= 0; k--) {
            int t = z << (w & 31);
            // Signed comparison: any negative t takes the subtraction arm.
            if (t <= k) {
                y -= t;
            } else {
                y += state + w;
            }
        }
        int p = z ^ y + a;
        int q = (y >> (y & 31)) + (y + p) * 473;
        // Math.abs works on the long, so Integer.MIN_VALUE becomes 2147483648 without overflow.
        // Adding 1 makes both g and h at least 1, so the loop always ends and the gcd is positive.
        // Example: a = 4, b = 6, w & 0xFF = 3 and q & 0xFF = 5 give g = 8, h = 12, and the loop
        // runs 8,12 then 12,8 then 8,4 then 4,0, returning 4.
        long g = Math.abs((long) a) + (w & 0xFF) + 1L;
        long h = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int operand is widened to long with sign extension, so a negative mixed int also
        // flips all upper 32 bits of g.
        return g ^ (w ^ Integer.rotateLeft(q, 4) + p);
    }

    /**
     * a ^ b ^ state is symmetric in its arguments, but a is used again on its own (x - a and a +
     * r), so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1879eddd;
        int z = y - (((x | x) ^ x & 0x1aa) + (410643933 << (y & 31)));
        int u = (Integer.highestOneBit(410643933) ^ x) + (x - a);
        int w = u - ((u + z) * 429 - (Integer.lowestOneBit(z) ^ z));
        int t = w - (w - w);
        for (int i = 0; i < 2; i++) {
            // z is xored with the same constant twice, so it leaves the loop with its entry value,
            // while t has absorbed both the original and the flipped z.
            t = (t + z) * 25 - ((z | z) ^ z & 0x3a5);
            z ^= 0x27ecf0c9;
        }
        int r = 0x1879eddd ^ z ^ ((state | z) ^ z & 0x278) ^ t;
        // + binds tighter than ^, so the result is rotateLeft(410643906 area constant, 31) ^ r ^
        // (z + (a + r) * 871).
        return Integer.rotateLeft(410643933, 31) ^ r ^ z + (a + r) * 871;
    }

    /**
     * Returns one mixed int per element, for at most 32. It uses only x and z, which carry over
     * between elements, so each output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int x = state;
        int z = 0x1879efc4 ^ Integer.reverse(x);
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            x += v ^ z;
            int w = (Integer.highestOneBit(state) ^ z) - (state * x ^ Integer.rotateRight(z, x & 31)) - (x - z);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes uses the previous z as a shift amount, so the passes do
                // not reduce to one.
                z = w >> (z & 31) ^ state + w;
            }
            for (int k = 0; k < 2; k++) {
                int p = x - ((z | w) ^ z & 0x33c);
                x = p + ((z ^ k) + (w >>> (p & 31)));
            }
            // The sum is taken before the xor: (rotateLeft(w, 26) + z) ^ x.
            out[i] = Integer.rotateLeft(w, 26) + z ^ x;
        }
        return out;
    }

    /**
     * Like the 16-bucket count, but it reads the capped prefix first to last and spreads the
     * counts over 7 buckets, indices 0 to 6.
     */
    public int[] bucketChars7(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[7];
        int x = state;
        int y = 410643991;
        int z = Integer.reverseBytes(x) ^ 0x1879ee17;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            int t = x + v ^ (Integer.reverseBytes(y) ^ z);
            x = t - (y >>> (t & 31));
            // x ^ x is 0, so w starts as the negation of (y | x) ^ (x & 0x2e1).
            int w = (x ^ x) - ((y | x) ^ x & 0x2e1);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) {
                w += (w ^ x) - w * w;
            }
            int u = w - (x - w);
            for (int k = 0; k < 4; k++) {
                // state does not change during the call, so the branch depends on x and on k.
                if ((Integer.lowestOneBit(state) ^ x) != k) {
                    z -= x ^ u;
                } else {
                    x -= (Integer.reverse(z) ^ u) - Integer.rotateLeft(x, k & 31);
                }
            }
            y = (u + x) * 919 + (Integer.bitCount(x) ^ z) ^ u;
            // Each character adds (z & 3) + 1, a value from 1 to 4, to the bucket chosen by the
            // sign-cleared value modulo 7.
            buckets[((Integer.rotateLeft(y, 3) + z ^ x) & 0x7fffffff) % 7] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * A new MixHasher is made on each call, and its finalizeHash(seed) result t feeds both x and
     * the branch below; seed reaches the result only through t.
     */
    public int mixViaHelper(int seed) {
        MixHasher mh = new MixHasher();
        int t = mh.finalizeHash(seed);
        int x = state ^ t;
        int y = Integer.reverseBytes(x) ^ 0x1879ee6c;
        // An arithmetic shift right by 12 leaves y unchanged only when y is 0 or -1, so the first
        // arm runs only for those two values.
        if (y >> 12 == y) {
            int q = y + Integer.rotateLeft(410644076, 12);
            y = q + ((t + 410644076) * 585 - ((q | 0x1879ee6c) ^ q & 0x3ac));
        } else {
            // Addition first, then xor: x becomes (x + y) ^ (y >>> (t & 31)).
            x = x + y ^ y >>> (t & 31);
        }
        for (int j = 0; j < 2; j++) {
            int sh = y & 31;
            if (Integer.rotateRight(410644076, sh) != j) {
                x = Integer.rotateLeft(410644076, state & 31) + (Integer.lowestOneBit(x) ^ y);
            } else {
                x ^= 410644076 >> sh;
            }
        }
        // The last steps use p, y and constants, so x from the loop reaches the result only
        // through p.
        int p = x - ((0x1879ee6c | x) ^ 0x248);
        int r = y - (Integer.rotateLeft(p, 12) - (p ^ p));
        int w = 0xb471d708 ^ 410644076 * p ^ p;
        int z = w - (w + 410644076);
        return z ^ Integer.rotateLeft(410644076, 22) - (r + (z >>> (z & 31)));
    }

    /**
     * Counts characters into 13 buckets, reading the capped prefix first to last. Each character
     * adds 1 to 4 to one bucket.
     */
    public int[] bucketChars13(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[13];
        int x = state;
        int y = 410643980;
        int z = Integer.reverseBytes(x) ^ 0x1879ee0c;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            // highestOneBit keeps only the top set bit of the character code, so characters with
            // the same top bit take the same arm for a given y.
            if (14 < (Integer.highestOneBit(v) ^ y)) {
                x = x ^ ((y >>> (y & 31)) + (Integer.reverseBytes(state) ^ x));
                z = z ^ (x + y);
            } else {
                y -= (x + x) * 731;
            }
            int t = y - (z >> (v & 31));
            // z ^ (z ^ t) is t, so z becomes t - (state ^ x).
            z = (z ^ (z ^ t)) - (state ^ x);
            y = t + (v + t);
            buckets[((Integer.rotateLeft(y, 23) ^ x ^ z) & 0x7fffffff) % 13] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same argument use as mixPair: a is folded in again on its own, so the order of the arguments
     * matters.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1879f0e7;
        int st = state;
        // Subtraction binds tighter than xor, so -236909811 - (410644711 + y) * 93 is computed
        // first and then xored with the other two terms.
        int z = (y + a) * 649 ^ ((x | st) ^ x & 8) ^ -236909811 - (410644711 + y) * 93;
        int u = y + (y * y + (x + z) * 33);
        Integer.highestOneBit(st);
        // state and u do not change in the loop, so x drops by twice highestOneBit(state) ^ u.
        for (int k = 0; k < 2; k++) {
            x -= Integer.highestOneBit(state) ^ u;
        }
        int v = x ^ (z << (x & 31)) - (z ^ a);
        int w = (a + u) * 625 - (v << (z & 31)) ^ v;
        int t = u - (Integer.bitCount(w) ^ u);
        return w ^ Integer.rotateLeft(t + w, 24) - t;
    }

    /**
     * Counts into 8 buckets, reading the capped prefix last to first, and uses only the registers
     * x and y.
     */
    public int[] bucketChars8(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[8];
        int x = state;
        int y = 0x1879f152 ^ Integer.reverse(x);
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            int st = state;
            int w = ((y | st) ^ y & 0x63) + c;
            // The ternary picks one of two subtrahends by a signed comparison with y. Both depend
            // on the character through w.
            y -= ((x | st) ^ x & 0x37b) < y ? ((y | y) ^ y & 0xd7) + (w + w) * 241 : w * st;
            int sh = w & 31;
            int v = w + (y >>> sh ^ x << sh) + (x * y ^ x + x);
            x += (v >> (st & 31)) + Integer.rotateLeft(x, v & 31);
            // The amount added, from 1 to 4, comes from y rather than z here; the index is in 0 to
            // 7.
            buckets[((Integer.rotateLeft(v, 18) + y ^ x) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element, for at most 32. v enters only at x = w + (z - state)? No:
     * v is read but each output comes from x, y and z, which carry over between elements.
     */
    public int[] foldInts(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int x = state;
        int y = 410644471;
        int z = Integer.bitCount(x) ^ 0x1879eff7;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = (x + state) * 181;
            for (int k = 0; k < 2; k++) {
                int t;
                // & binds tighter than ^, so the test is ((state | y) ^ (y & 0x2a0)) != 29.
                if (((state | y) ^ y & 0x2a0) != 29) {
                    t = (w + y) * 277 - (y + z);
                } else {
                    w = z + y;
                    t = w * 947;
                }
                w -= t;
            }
            // w is reduced by 0, then 1, then 2, so it ends 3 lower, and y shifts by its own low
            // bits on each pass.
            for (int k = 0; k < 3; k++) {
                y ^= w << (y & 31);
                w -= k;
            }
            z += y << (w & 31);
            x = w + (z - state);
            out[i] = Integer.rotateLeft(y, 12) + z ^ x;
        }
        return out;
    }

    /**
     * Folds one int with state into a mixed int.
     */
    public int foldInt(int in) {
        int z = in ^ state;
        int x = 410644169;
        int y = Integer.reverse(z) ^ 0x1879eec9;
        // y - in equals y only when in is 0, so a zero input takes the else arm and only x changes
        // there.
        if (y - in != y) {
            int sh = z & 31;
            y = Integer.rotateRight(z, sh) + (Integer.highestOneBit(410644169) ^ z);
            z += Integer.rotateRight(y, sh) - (Integer.lowestOneBit(410644169) ^ z);
        } else {
            x = 410644169 + Integer.rotateRight(y, y & 31);
        }
        int w = (x + x) * 329 ^ ((z | x) ^ z & 0x339) ^ x;
        int st = state;
        int r = Integer.rotateRight(y - (y << (st & 31)), st & 31);
        for (int k = 3; k >= 0; k--) {
            // Signed comparison: the arm depends on whether xoring r into w lowers w as a signed
            // int.
            if ((w ^ r) >= w) {
                z -= w >> (state & 31);
            } else {
                r += w ^ k;
            }
        }
        return Integer.rotateLeft(w, 22) - r ^ z;
    }

    /**
     * Returns one byte per input byte, for at most 32, keyed by seed ^ state. Each output keeps
     * only the low 8 bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int y = seed ^ state;
        int z = 410644172;
        int x = Integer.reverseBytes(y) ^ 0x1879eecc;
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so v is from -128 to 127, and a negative v has its upper bits
            // set in the y * v product.
            int v = data[i];
            int w = x & 0x3bd ^ (x | y) ^ y + x;
            int sh = z & 31;
            x = w + (w << sh ^ y * v) - (z >>> sh);
            int t = z ^ x;
            // The mask yields only 0 to 3, so one of the four numbered arms runs per byte.
            switch (t & 3) {
                case 0:
                    x = t - (z << (state & 31));
                    break;
                case 1:
                    x += state + y;
                    break;
                case 2:
                    z ^= x + x - (y >> (v & 31));
                    break;
                case 3:
                    y ^= Integer.lowestOneBit(y) ^ x;
                    break;
                default:
                    z ^= x >>> (x & 31) ^ y * y;
            }
            out[i] = (byte) (Integer.rotateLeft(z, 21) + x ^ y);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is out[i - 1] minus a 64-bit value mixed from element i, with
     * out[-1] taken as 0. Long arithmetic wraps on overflow.
     */
    public long[] expandLongs(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        int x = state;
        int y = 410644242;
        int z = Integer.reverseBytes(x) ^ 0x1879ef12;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            switch ((x - x) & 3) {
                case 0:
                    x = z + z;
                    x -= Integer.reverseBytes(z) ^ z;
                    break;
                case 1:
                    x ^= Integer.bitCount(state) ^ z;
                    break;
                case 2:
                    x ^= (Integer.highestOneBit(v) ^ x) - Integer.rotateLeft(z, y & 31);
                    break;
                case 3:
                    x -= Integer.rotateRight(x, v & 31);
                    break;
                default:
                    y += Integer.highestOneBit(z) ^ z;
            }
            int sh = y & 31;
            x ^= y << sh;
            int d = x + x;
            int w = z ^ (Integer.highestOneBit(v) ^ z ^ d);
            y = (y ^ (y >> (x & 31)) + Integer.rotateRight(y, sh)) + x * w;
            z = w - x;
            // The shift binds before ^, and & before ^. The high half is the mixed int and the low
            // half is y masked to 32 unsigned bits, so the term packs both ints into one long
            // before it is subtracted.
            acc -= (long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds one int with state into a mixed int.
     */
    public int foldIntAlt(int in) {
        int y = in ^ state;
        int z = Integer.reverseBytes(y) ^ 0x1879f0e7;
        int st = state;
        // y is in ^ state, so in ^ y ^ st cancels to 0, and x equals z ^ 0x1879f0e7, which is
        // Integer.reverseBytes(y).
        int x = z ^ (0x1879f0e7 ^ in ^ (y ^ st));
        int w = y ^ x ^ ((x | st) ^ x & 0x25c);
        int u = y - ((x + w) * 465 + (x >>> (y & 31)));
        int v = x ^ (w >> (st & 31)) + (u + x);
        int sh = in & 31;
        int r = w ^ (w + in) * 333 - Integer.rotateRight(v, sh);
        Integer.rotateRight(r, sh);
        for (int i = 0; i < 2; i++) {
            // Each of the two passes subtracts v rotated left by the low five bits of state.
            v -= Integer.rotateLeft(v, state & 31);
        }
        return Integer.rotateLeft(r, 29) ^ u ^ v;
    }

    /**
     * Maps each of the first 64 characters to one output character. The output has the same
     * length, and every character lies between 32 and 95, from space to underscore, because of the
     * 0x3F mask plus 32.
     */
    public String scrambleString(String in) {
        int len = (in == null) ? 0 : Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = state;
        int z = 0x1879effa ^ Integer.reverse(x);
        for (int i = 0; i < len; i++) {
            int v = in.charAt(i);
            int d = state ^ x;
            int y = d ^ (Integer.bitCount(v) ^ d ^ ((d | z) ^ d & 0xe4));
            int st = state;
            // The switch value is 0 to 3, so one of the numbered arms changes y, z or x for each
            // character.
            switch ((z - st) & 3) {
                case 0:
                    y = x ^ v;
                    break;
                case 1:
                    z += y + z;
                    break;
                case 2:
                    x = z << (v & 31);
                    break;
                case 3:
                    y -= st;
                    break;
                default:
                    int sh = v & 31;
                    y += Integer.rotateLeft(y, sh) ^ Integer.rotateRight(y, sh);
            }
            z ^= Integer.reverseBytes(v) ^ y;
            sb.append((char) (((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most 32 longs, read last to first, into one long whose high 32 bits are the final
     * mix and whose low 32 bits are y. An empty or null array returns the mix of the initial
     * registers.
     */
    public long mixLongs(long[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int x = state;
        int y = 410644612;
        int z = Integer.reverse(x) ^ 0x1879f084;
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // xor of the two halves, the same folding that Long.hashCode uses, so longs with equal
            // folded halves mix alike.
            int vi = (int) (v ^ (v >>> 32));
            int w = y & 0x23b ^ (y | vi);
            int sh = vi & 31;
            int t = z + (z ^ w ^ z >> sh);
            x = (x | t) ^ t & 0x1b7;
            int r = Integer.rotateLeft(t, w & 31);
            if ((t + t) * 573 == x) {
                x ^= Integer.highestOneBit(r) ^ x;
                y = r + (vi + x);
            } else {
                y = r ^ Integer.rotateLeft(x, state & 31);
            }
            // Only the values 0, 1 and 2 have arms; for 3, x and y keep their values and only z is
            // updated below.
            switch (Integer.rotateRight(y, sh) & 3) {
                case 0:
                    x -= (y >> (t & 31)) - (t ^ y);
                    break;
                case 1:
                    y = t ^ Integer.bitCount(state) ^ Integer.rotateLeft(t, sh);
                    break;
                case 2:
                    x -= (t | y) ^ y & 0x186 ^ Integer.rotateRight(y, y & 31);
                    break;
            }
            z = x * x;
        }
        // The shift binds before ^, and & before ^, so the mix goes in the high half and y in the
        // low half.
        return (long) (Integer.rotateLeft(y, 29) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Hashes the capped prefix, last character first, under seed ^ state.
     */
    public int hashStringSeeded(String s, int seed) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int x = seed ^ state;
        int y = 410643874;
        int z = Integer.reverseBytes(x) ^ 0x1879eda2;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(len - 1 - i);
            int p = y + z;
            int q = z - (x + x);
            z = q ^ (x ^ q) + x * q;
            for (int k = 0; k < 3; k++) {
                x += z - z;
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds in which z and x feed each other, and the character sets how far z
                // is shifted.
                z = (x + z) * 415 - (z << (v & 31));
                x = (x + x) * 427 - Integer.rotateLeft(p, z & 31);
            }
            y = p >> (z & 31) ^ z * x;
        }
        return Integer.rotateLeft(y, 21) ^ x ^ z;
    }

    /**
     * Mixes each element, for at most 32, then sorts the mixed values, so the output holds mixed
     * ints, not the inputs. desc set means largest first.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int x = state;
        int y = 410644540;
        int z = Integer.bitCount(x) ^ 0x1879f03c;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                x -= (y + y) * 739;
            }
            // Exact equality with 12 is needed for the first arm.
            if (Integer.rotateRight(z, x & 31) == 12) {
                int p = x + (y - y + ((z | v) ^ z & 0x3df));
                x = p ^ p * y - (state + z);
            } else {
                y -= z + z;
            }
            int w = x - ((state ^ x) + (y << (x & 31)));
            int t = (Integer.lowestOneBit(v) ^ z) + z * w;
            // Addition binds before &, so the shift amount is (w + (state * t - (w ^ v))) & 31.
            y = t - (z >>> (w + (state * t - (w ^ v)) & 31));
            x = ((y | v) ^ y & 0x1a6) - z * z;
            out[i] = Integer.rotateLeft(y, 12) ^ x ^ z;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < out.length; i++) {
            // Selection sort: each pass finds the smallest, or the largest when desc is set, of
            // the unsorted tail and swaps it into place. Ascending {3, 1, 2} becomes {1, 3, 2} and
            // then {1, 2, 3}. The strict comparison keeps the first of equal values, which does
            // not matter for ints.
            int m = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = desc ? out[j] > out[m] : out[j] < out[m];
                if (better) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex suffix from 0 to 1f in first-seen order, like
     * countStrings, with the same joining without a separator. A null element is keyed as "" plus
     * the suffix.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int x = state;
        int y = 0x1879f034 ^ Integer.reverse(x);
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int w = 0;
            // Two passes: w is rebuilt from y and x on each pass, and x is updated using the w of
            // that pass.
            for (int k = 0; k < 2; k++) {
                w = (y | x) ^ y & 0x198;
                x ^= (y >> (state & 31)) - ((x | w) ^ x & 0x68);
            }
            int v = (h + y) * 555 - (y + x) * 937 ^ w - (y * y + (w >> (w & 31)));
            x -= v - v;
            for (int k = 0; k < 4; k++) {
            }
            int z = state + y;
            String out = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 15) ^ x ^ y) & 0x1F);
            Integer cur = m.get(out);
            int next;
            if (cur == null) {
                next = 1;
            } else {
                next = 1 + cur;
            }
            m.put(out, next);
        }
        return m;
    }

    /**
     * Groups at most 32 elements into lists keyed 0 to 13, with keys in first-seen order. Each
     * list stores v ^ z for the z of that step, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByMod14(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        int x = state;
        int y = 410644298;
        int z = Integer.reverseBytes(x) ^ 0x1879ef4a;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int st = state;
            int w = y ^ (z ^ st) + (x - y);
            x += w - x - (x - st);
            int t = w - (x >>> (z & 31));
            y = t + ((Integer.highestOneBit(st) ^ t) - (z + z) * 575);
            // The mask yields 0 to 3; values 2 and 3 both use the default arm.
            switch (z * x & 3) {
                case 0:
                    z -= (y | y) ^ y & 0x20e;
                    break;
                case 1:
                    x -= state * y - y * v;
                    break;
                default:
                    z -= Integer.highestOneBit(v) ^ z;
            }
            for (int k = 0; k < 1; k++) {
                x ^= x ^ x;
                z -= z >> (z & 31);
            }
            int out = ((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x7fffffff) % 14;
            List<Integer> bucket = m.get(out);
            // A key's list is made and stored on its first use, and later elements with the same
            // key append to it.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(out, bucket);
            }
            bucket.add(v ^ z);
        }
        return m;
    }

    /**
     * Hashes the capped prefix first to last under seed ^ state, using three registers updated in
     * a fixed order per character.
     */
    public int hashStringAlt(String s, int seed) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int y = seed ^ state;
        int x = 410644827;
        int z = Integer.reverse(y) ^ 0x1879f15b;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            z ^= y >>> (x & 31);
            y -= (state | x) ^ x & 0x23d;
            // The character enters both as a weighted sum and as a rotation amount (v & 31).
            int t = x + ((x + v) * 273 + Integer.rotateRight(x, v & 31));
            x = t - (z + t + ((y | y) ^ y & 0x37f));
        }
        return Integer.rotateLeft(x, 4) - z ^ y;
    }

    /**
     * Groups at most 32 elements, read last to first, into lists keyed 0 to 15 in first-seen
     * order, storing v ^ z.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        int x = state;
        int y = 410644209;
        int z = Integer.reverse(x) ^ 0x1879eef1;
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            // Each pass recomputes t from x and v, which do not change here, so z ends equal to
            // the value of a single pass.
            for (int k = 0; k < 4; k++) {
                int t = (x + x) * 245 + (x - v);
                z = t ^ (x - state ^ ((t | x) ^ t & 0x1db));
            }
            int st = state;
            x -= z + st;
            y -= (x + st) * 305;
            int w = (x >>> (v & 31)) + (y + y);
            z = w ^ ((st + y) * 965 ^ w + y);
            int out = ((Integer.rotateLeft(y, 23) ^ x ^ z) & 0x7fffffff) % 16;
            List<Integer> bucket = m.get(out);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(out, bucket);
            }
            bucket.add(v ^ z);
        }
        return m;
    }

    /**
     * Folds at most 32 longs, first to last, and packs the final mix into the high 32 bits and y
     * into the low 32 bits.
     */
    public long mixLongsB(long[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int x = state;
        int y = 410644009;
        int z = Integer.reverse(x) ^ 0x1879ee29;
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int vi = (int) (v ^ (v >>> 32));
            // The mask yields 0 to 3; values 2 and 3 both use the default arm.
            switch (y * vi & 3) {
                case 0:
                    y ^= (z + z) * 995 + (x + vi);
                    break;
                case 1:
                    z += Integer.rotateRight(y, vi & 31) ^ z >> (x & 31);
                    break;
                default:
                    y -= y ^ z;
            }
            int w = x - (x + vi) * 555;
            if (((y | w) ^ y & 0xf7) == z) {
                Integer.lowestOneBit(w);
            } else {
                z = Integer.rotateRight(y, y & 31);
            }
            // y is replaced from state and w, and w does not depend on y, so the earlier y of this
            // step reaches later steps only through z.
            y = Integer.reverseBytes(state) ^ w;
            int st = state;
            z += (z + st) * 249 + (y - y);
            int t = w - ((y >>> (vi & 31)) + (y ^ y));
            x = t + (y - st + (st + t));
        }
        return (long) (Integer.rotateLeft(y, 18) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Counts trimmed strings under hex suffixes from 0 to 1f in first-seen order; a null element
     * is keyed as "" plus the suffix.
     */
    public Map<String, Integer> countStringsB(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int x = state;
        int y = Integer.bitCount(x) ^ 0x1879f0a3;
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int w = y ^ 0x1879f0a3 ^ (410644643 + y) * 407;
            y = (w - ((Integer.lowestOneBit(x) ^ x) + Integer.rotateLeft(w, x & 31))) * state ^ x >> 3;
            // Signed comparison: the rotation can be negative, and then it is below 16 and takes
            // the first arm.
            if (Integer.rotateRight(410644643, y & 31) < 16) {
                x = x - (y - 410644643) + h * y;
            } else {
                y += 410644643 >>> (h & 31) ^ y * x;
            }
            String out = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(410644643, 13) - y ^ x) & 0x1F);
            Integer cur = m.get(out);
            m.put(out, (cur == null) ? 1 : 1 + cur);
        }
        return m;
    }

    /**
     * Maps the capped prefix to characters from 32 to 95 in reverse: output character i comes from
     * input character len - 1 - i.
     */
    public String scrambleStringAlt(String in) {
        int len = (in == null) ? 0 : Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = state;
        int y = 410644717;
        int z = Integer.reverse(x) ^ 0x1879f0ed;
        for (int i = 0; i < len; i++) {
            int v = in.charAt(len - 1 - i);
            int t;
            if (z - v != 1) {
                x = y >>> (z & 31) ^ (y + v) * 13;
                t = z + v;
            } else {
                t = Integer.reverseBytes(y) ^ x;
            }
            int p = z + (t ^ t);
            x += (t + v) * 945;
            int st = state;
            int w = t ^ t - st;
            z = p ^ Integer.highestOneBit(x) ^ x - st;
            int cur;
            int k = 3;
            // The do-while runs for k = 3, 2 and 1, so three times. cur keeps the last state read,
            // which the update of y below uses.
            do {
                cur = state;
                if (((z | cur) ^ z & 0x2f4) == 31) {
                    w += w * x ^ ((x | v) ^ x & 0x1ba);
                } else {
                    z -= x + cur + ((w | w) ^ w & 0x231);
                }
            } while (--k > 0);
            y = w - ((z >>> (v & 31)) - cur * x);
            sb.append((char) (((Integer.rotateLeft(y, 18) - z ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most 32 longs, last to first, into a long with the mix in the high half and y in
     * the low half.
     */
    public long mixLongsC(long[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int x = state;
        int y = 410644817;
        int z = Integer.reverseBytes(x) ^ 0x1879f151;
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            x ^= (int) (v ^ (v >>> 32));
            // z is updated to z + z * z on each element, wrapping on overflow, before w is
            // derived.
            z += z * z;
            int p = x >>> (state & 31);
            int w = Integer.rotateLeft(x, x & 31) ^ p;
            for (int k = 0; k < 3; k++) {
                int t = z + w;
                int st = state;
                z = z + (t - (z - st)) - (st + x);
            }
            y = (x ^ x) + w;
        }
        return (long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Same scheme as gcdMix: two positive longs, each at least 1, from the arguments plus mixed
     * low bytes, then the gcd xored with a widened mixed int.
     */
    public long gcdMixAlt(int a, int b) {
        int y = a ^ b ^ state;
        int x = Integer.reverseBytes(y) ^ 0x1879ee96 ^ (Integer.lowestOneBit(state) ^ y);
        int p = 0x1879ee96 ^ 410644118 + y;
        int z = p ^ (p ^ x) + (x ^ a);
        int lim = y + (x + a);
        for (int i = 0; i < 2; i++) {
            // Signed comparison against lim, which both arms use again.
            if ((Integer.lowestOneBit(z) ^ x) <= lim) {
                x -= lim + a ^ ((x | x) ^ x & 0x39);
            } else {
                x ^= Integer.reverse(lim) ^ z;
            }
        }
        int st = state;
        int t = x - (x ^ st);
        // The value (t + st) * 61 & 3 is 0 to 3, so one numbered arm runs.
        switch ((t + st) * 61 & 3) {
            case 0:
                z -= Integer.reverse(st) ^ z;
                break;
            case 1:
                t = lim << (t & 31);
                break;
            case 2:
                t = ((t | z) ^ z & 0x18e) + Integer.rotateRight(z, t & 31);
                break;
            case 3:
                t = (Integer.reverse(st) ^ z) - (t ^ t);
                break;
            default:
                lim ^= (lim | st) ^ lim & 0x175;
        }
        long g = Math.abs((long) a) + (lim & 0xFF) + 1L;
        long h = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long r = g % h;
            g = h;
            h = r;
        }
        return g ^ (lim ^ Integer.rotateLeft(z, 6) ^ t);
    }

    /**
     * Folds one int with state into a mixed int.
     */
    public int foldIntB(int val) {
        int z = val ^ state;
        int y = Integer.reverse(z) ^ 0x1879efea;
        int x = z - Integer.rotateRight(y, y & 31);
        int st = state;
        int w = 0x1879efea ^ x * st;
        // y ^ y is 0, so u starts as x + x - state.
        int u = x + ((y ^ y) + (x - st));
        // u += u + u triples u, so four passes leave 81 times the starting u, wrapping mod 2^32. y
        // gets the same value state ^ w on each pass.
        for (int i = 0; i < 4; i++) {
            y = state ^ w;
            u += u + u;
        }
        return u ^ Integer.rotateLeft(w, 11) + y;
    }

    /**
     * Mixes a pair with state; a is used again alone in the loop and in t, so swapping the
     * arguments can change the result.
     */
    public int mixPairB(int a, int b) {
        int z = b ^ a ^ state;
        int x = 0x1879f09c ^ Integer.reverseBytes(z);
        int w = (x | a) ^ x & 0x378;
        for (int i = 0; i < 4; i++) {
            // z - z is 0, so each pass subtracts (x | a) ^ (x & 0x2f3) from x.
            x = x - ((x | a) ^ x & 0x2f3) - (z - z);
        }
        int r = Integer.rotateLeft(w, x & 31);
        int st = state;
        int u = z ^ (r ^ x << (st & 31));
        int t = a * x ^ w;
        int sh = t & 31;
        int q = x ^ ((x | st) ^ x & 0x1f2) - Integer.rotateLeft(u, sh);
        return Integer.rotateLeft(t ^ Integer.rotateRight(u, sh), 21) - q ^ u;
    }

    /**
     * Same contract as mixDoubles: each element, for at most 32, is scaled by 1 to 128 and divided
     * by |z| + 1, which is at least 1, using the low 32 bits of its IEEE 754 bits.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        int x = state;
        int y = 410643906;
        int z = Integer.reverse(x) ^ 0x1879edc2;
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int w = z - (z ^ bits);
            z = w + (w + y) * 111;
            int st = state;
            // True when state is negative and the sum does not overflow, or when a positive state
            // makes x + state wrap; for example x = Integer.MAX_VALUE with the default state wraps
            // to a negative value.
            if (x + st < x) {
                y += y * x + (y - st);
                z -= x + st + (x - bits);
            } else {
                x -= z + x;
            }
            int t = y - (z - st);
            x += (x + t) * 915;
            y = t ^ (bits ^ z ^ ((x | x) ^ x & 0x344));
            out[i] = arr[i] * (((Integer.rotateLeft(y, 4) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows with up to 16 columns each into one long with the mix high and y low.
     * Rows may differ in length, and null rows are skipped.
     */
    public long mixMatrix(int[][] m) {
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        int x = state;
        int y = 410644223;
        int z = Integer.bitCount(x) ^ 0x1879eeff;
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its capped width: with 20 columns, cols is
                // 16 and c = 0 reads column 15.
                int v = m[r][cols - 1 - c];
                Integer.reverse(y);
                for (int k = 0; k < 4; k++) {
                    // (x | x) is x, so each pass adds x & ~0x381 to x.
                    x += (x | x) ^ x & 0x381;
                }
                int w = x - ((Integer.reverse(v) ^ y) + Integer.rotateRight(z, z & 31));
                int sh = v & 31;
                x = w ^ Integer.reverseBytes(w) ^ y >> sh;
                y = ((state | z) ^ z & 0x18e) - (y + ((z >> sh) + z * y) ^ x);
            }
        }
        return (long) (Integer.rotateLeft(y, 4) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Maps the capped prefix, last character first, to output characters from 32 to 95.
     */
    public String scrambleStringB(String in) {
        int len = (in == null) ? 0 : Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = state;
        int y = 410644370;
        int z = Integer.reverse(x) ^ 0x1879ef92;
        for (int i = 0; i < len; i++) {
            int v = in.charAt(len - 1 - i);
            int t = y ^ (y + x) * 463;
            int sh = x & 31;
            y = t ^ (t >> (z & 31)) - Integer.rotateLeft(x, sh);
            x ^= (z << sh) - (x + x) * 581;
            int w = x | z;
            // The switch value is 0 to 3, so one numbered arm updates y, z or x.
            switch ((x & 0x3b0 ^ w) & 3) {
                case 0:
                    y += x * y + ((v | x) ^ x & 0x25b);
                    break;
                case 1:
                    z -= state * x;
                    break;
                case 2:
                    z += (x ^ y) + (Integer.reverseBytes(state) ^ z);
                    break;
                case 3:
                    z += state + y;
                    break;
                default:
                    x ^= z & 0x2f9 ^ w ^ (w ^ z & 0x199);
            }
            sb.append((char) (((Integer.rotateLeft(y, 6) - z ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into tokens in reading order. Each character is appended
     * before the cut test, and the tail is kept only when it is nonempty. No token is empty, and
     * joining them rebuilds the prefix. A null or empty string gives an empty array.
     */
    public String[] splitString(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = state;
        int y = 410643919;
        int z = Integer.bitCount(x) ^ 0x1879edcf;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            for (int k = 3; k > 0; k--) {
                x = (x + y) * 977 ^ (x ^ c);
                z -= z ^ k;
            }
            int t = y + c ^ Integer.rotateLeft(z, x & 31);
            int w = x - state - ((t | z) ^ z & 0xe8);
            y = w + (z + w ^ (z ^ x));
            // x + x is even, so its low two bits are 0 or 2.
            switch ((x + x) & 3) {
                case 0:
                    y += z << (c & 31) ^ x >>> (y & 31);
                    break;
                case 1:
                    x ^= y * c + (y + c) * 277;
                    break;
                case 2:
                    z = Integer.rotateRight(y, z & 31);
                    break;
                case 3:
                    y += z * y - (y - c);
                    break;
                default:
                    y = (y + c) * 195 ^ y;
            }
            cur.append((char) c);
            // close the current token when the mixed bits allow it
            if (((Integer.rotateLeft(y, 6) - z ^ x) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes the capped prefix first to last under seed ^ state.
     */
    public int hashStringC(String s, int seed) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int x = seed ^ state;
        int y = 410644181;
        int z = Integer.reverse(x) ^ 0x1879eed5;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                z -= z ^ y;
            }
            int w = Integer.rotateRight(z, x & 31) - ((z | x) ^ z & 0x11d) ^ y;
            for (int k = 0; k < 4; k++) {
                // Four passes: while rotating z does not give w, x is set to w - z and the
                // z-update arm is skipped.
                if (Integer.rotateRight(z, w & 31) != w) {
                    x = w - z;
                } else {
                    z ^= (w ^ w) - (w ^ x);
                }
            }
            int t = w - ((z & 0x18d ^ (z | v)) - w * w);
            z = Integer.rotateRight(x, v & 31);
            y = x * t ^ t ^ z << (x & 31);
        }
        return Integer.rotateLeft(y, 29) ^ x ^ z;
    }

    /**
     * Derives two positive longs from p and q plus mixed low bytes, takes their gcd with Euclid's
     * algorithm, and xors in a widened mix.
     */
    public long gcdMixB(int p, int q) {
        int x = p ^ q ^ state;
        Integer.reverseBytes(x);
        int y = (x + 410644793) * 855 + x * p;
        int z = 410644793 - y;
        // The mask yields 0 to 3; values 2 and 3 both use the default arm.
        switch (410644793 * z & 3) {
            case 0:
                z -= y ^ y ^ (Integer.reverseBytes(z) ^ y);
                break;
            case 1:
                y = 0;
                break;
            default:
                z = 410644793 << (y & 31);
        }
        int w = Integer.rotateLeft(410644793, state & 31) ^ Integer.rotateRight(z, p & 31);
        // Both g and h are at least 1, and Math.abs works on long, so Integer.MIN_VALUE is safe
        // here and the loop ends.
        long g = Math.abs((long) p) + (z & 0xFF) + 1L;
        long h = Math.abs((long) q) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        return g ^ (z ^ Integer.rotateLeft(w, 12) ^ y);
    }

    /**
     * Splits like splitString but reads last to first, so the tokens are slices of the reversed
     * prefix and joining them gives the first 64 characters in reverse.
     */
    public String[] splitStringAlt(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = state;
        int y = 410643874;
        int z = Integer.bitCount(x) ^ 0x1879eda2;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(len - 1 - i);
            z -= z ^ x;
            int t = (y ^ Integer.lowestOneBit(c)) + (x + x) * 283;
            if (z + x < t) {
                x = (x ^ (z - state ^ t >>> (c & 31))) + Integer.rotateLeft(t, t & 31);
            } else {
                t ^= (z + z) * 607;
            }
            for (int k = 0; k < 1; k++) {
                // k is only 0, so this tests t >= 0.
                if (t + k >= k) {
                    x -= Integer.rotateLeft(x, z & 31);
                } else {
                    x += (z + t) * 275;
                }
            }
            y = t + (t - t ^ Integer.rotateRight(z, state & 31));
            x ^= y >>> (c & 31);
            cur.append((char) c);
            // close the current token when the mixed bits allow it
            if (((Integer.rotateLeft(y, 28) - z ^ x) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts into 8 buckets, reading last to first; each character adds 1 to 4 to one bucket.
     */
    public int[] bucketChars8Alt(String s) {
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[8];
        int x = state;
        int z = 410644663;
        int y = Integer.reverse(x) ^ 0x1879f0b7;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(len - 1 - i);
            // Only the last pass counts: with k = 0 the rotation is zero, so y ends equal to z.
            for (int k = 3; k >= 0; k--) {
                y = Integer.rotateLeft(z, k & 31);
            }
            z += x + y;
            int t = x + (z * y + ((z | x) ^ z & 0x216));
            x = t - (v + t) * 443;
            buckets[((Integer.rotateLeft(z, 21) - y ^ x) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per element, for at most 32, with x carried as it enters each step.
     */
    public int[] mixIntsAlt(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int x = state;
        int y = 410644148;
        int z = Integer.bitCount(x) ^ 0x1879eeb4;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = Integer.bitCount(z) ^ x;
            int sh = x & 31;
            int t = z + (w + Integer.rotateLeft(y, sh)) - (Integer.bitCount(v) ^ x);
            z = t ^ t - x;
            for (int k = 3; k > 0; k--) {
                // Signed comparison: any negative y ^ k is at most 6 and takes the first arm.
                if ((y ^ k) <= 6) {
                    z -= Integer.rotateLeft(x, sh) ^ z + y;
                } else {
                    y += (x + y) * 109;
                }
            }
            out[i] = Integer.rotateLeft(y, 21) + z ^ x;
        }
        return out;
    }

    /**
     * Groups at most 32 elements into lists keyed 0 to 9. The TreeMap returns the keys in
     * ascending order, not first-seen order. Each list stores v ^ y.
     */
    public Map<Integer, List<Integer>> groupByModTree(int[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        int z = state;
        int x = 410644287;
        int y = Integer.reverse(z) ^ 0x1879ef3f;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // A zero element sets z to 0 at this step, and later steps start from that.
            z *= v;
            int w = x + z * z;
            y += z * v;
            switch ((z + z) * 25 & 3) {
                case 0:
                    z ^= Integer.highestOneBit(w) ^ z;
                    break;
                case 1:
                    z += (y | z) ^ y & 0x28e;
                    break;
                case 2:
                    y -= (y ^ state) - Integer.rotateRight(z, state & 31);
                    break;
                default:
                    w = (y + v) * 785 - Integer.rotateLeft(y, state & 31);
            }
            x = w ^ ((y | z) ^ y & 0x39a);
            int out = ((Integer.rotateLeft(x, 19) + y ^ z) & 0x7fffffff) % 10;
            List<Integer> bucket = m.get(out);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(out, bucket);
            }
            bucket.add(v ^ y);
        }
        return m;
    }

    /**
     * Derives two positive longs from u and v plus mixed low bytes, takes their gcd, and xors in a
     * widened mix.
     */
    public long gcdMixC(int u, int v) {
        int z = u ^ v ^ state;
        int y = Integer.bitCount(z) ^ 0x1879eeae;
        int x = z - (y + z);
        int w;
        if (((x | x) ^ x & 0x122) >= 9) {
            w = 0x1879eeae ^ 410644142 + x - (410644142 - x);
            x -= (w + x) * 647 + (Integer.bitCount(w) ^ x);
        } else {
            // w is 0 on this arm, so the shift by w & 31 below is by zero.
            w = x - x;
        }
        // Four passes that compare a signed rotation of y with k: a larger value grows x,
        // otherwise y.
        for (int k = 4; k > 0; k--) {
            int sh = y & 31;
            if (Integer.rotateLeft(y, sh) > k) {
                x += (x + y) * 957;
            } else {
                y += w << sh;
            }
        }
        int t = y + (y << (w & 31) ^ x + u);
        int r = t + (x - u ^ t >>> (x & 31));
        long g = Math.abs((long) u) + (x & 0xFF) + 1L;
        long h = Math.abs((long) v) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long q = g % h;
            g = h;
            h = q;
        }
        return g ^ (x ^ Integer.rotateLeft(w, 17) + r);
    }

    /**
     * Counts trimmed strings under hex suffixes from 0 to 1f in first-seen order; a null element
     * is keyed as "" plus the suffix.
     */
    public Map<String, Integer> countStringsC(String[] arr) {
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int x = state;
        int y = 0x1879ef7e ^ Integer.reverse(x);
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int st = state;
            int w = (y >> (st & 31)) + ((x | y) ^ x & 0x24f);
            int v;
            // Signed, wrapping product compared with the string hash; the first arm clears x
            // before deriving v.
            if (x * st <= h) {
                x = w - w;
                v = (Integer.lowestOneBit(h) ^ w) + (Integer.lowestOneBit(x) ^ x);
            } else {
                v = w - (st * y ^ (Integer.lowestOneBit(w) ^ x));
            }
            for (int k = 0; k < 4; k++) {
                x = y - x - (x & 0x24b ^ (x | x));
                // v is updated four times, using its own bit reversal each time, with y fixed for
                // the whole loop.
                v -= Integer.rotateRight(y, k & 31) ^ (Integer.reverse(v) ^ y);
            }
            int p = y - (x - h - ((y | y) ^ y & 0x2b6));
            y = p - (v ^ p);
            String out = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v + (x * y + (y + x) * 53), 12) - y ^ x) & 0x1F);
            Integer cur = m.get(out);
            m.put(out, (cur == null) ? 1 : 1 + cur);
        }
        return m;
    }
}
