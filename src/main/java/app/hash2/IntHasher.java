/*
 * Deterministic bit-mixing routines that turn int, long, byte and double arrays, int matrices,
 * strings, string maps and single ints into scrambled ints, packed longs, arrays, histograms,
 * token lists and counted-key maps. Each method reads the public mutable field state as its key,
 * and none of them writes it, so a call depends only on its arguments and the current state; the
 * methods themselves impose no call order. Inputs are capped before mixing: arrays at 32 elements,
 * matrix rows and columns at 16, strings at 64 characters and sequences at 64 entries. Null
 * arrays, maps and strings are treated as empty. Within a method, running locals carry mixed bits
 * from element to element, so each output also depends on everything processed before it.
 */
package app.hash2;

import app.hash123.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Bit-mixing routines keyed by {@code state}. */
public final class IntHasher {
    /**
     * Key mixed into every method below; it is public and mutable, so changing it between calls
     * changes all later results, while the methods here only read it.
     */
    public int state = 874675;
    public final long seedConstant;

    public IntHasher() {
        seedConstant = 242551167L;
    }

    /**
     * Scans at most the first 32 elements, feeding each into the running x, y and a, and records i
     * whenever the check value equals start. Later matches overwrite earlier ones, so the last
     * matching index is returned, and -1 comes back for a null or empty array or when nothing
     * matches.
     */
    public int findMatchingIndex(int[] arr, int start) {
        int x = state ^ start;
        int bits = Integer.bitCount(x);
        int a = 242552158;
        int y = bits ^ 0xe750d5e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] tmp = {state ^ y, (x + a) * 799};
            for (int k = 0; k < 2; k++) {
                a = (tmp[k] | y) ^ y & 0x171;
            }
            int c = y ^ (y + a) * 183;
            a = (x >>> (a & 0x1f)) + (x >>> (state & 0x1f));
            int sh = a & 0x1f;
            int rot = Integer.rotateRight(a, sh);
            // The element v enters only through its low five bits, as a rotate distance, so 3 and
            // 35 drive the state identically at this step.
            x ^= Integer.rotateLeft(c, v & 0x1f) ^ rot;
            int d = c - Integer.rotateLeft(a, sh);
            y = d ^ x - d + d * a;
            // The whole (rotateLeft(a, 18) ^ x ^ y) is compared with the caller's start, not with
            // the state-mixed x.
            if ((Integer.rotateLeft(a, 18) ^ x ^ y) == start) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns one mixed int per element, up to 32, with h carried across elements so each output
     * also depends on earlier inputs; acc stays equal to state throughout.
     */
    public int[] mixArray(int[] arr) {
        int acc = state;
        int h = 0xe750b77 ^ Integer.bitCount(acc);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int a = h ^ v;
            // Subtraction binds tighter than XOR, so this reads ^ (acc - a); the product by 917
            // wraps silently on overflow.
            int b = ((Integer.rotateRight(a, state & 0x1f) ^ acc - a) + acc) * 917;
            int amt = b & 0x1f;
            // The rotate amount and lowestOneBit(b) stay fixed for all three rounds, so only h
            // changes; lowestOneBit of zero is zero.
            for (int k = 0; k < 3; k++) {
                h = Integer.rotateRight(h, amt) - (h ^ Integer.lowestOneBit(b));
            }
            // b >> (v & 0x1f) is an arithmetic shift, so a negative b keeps its sign bits before
            // the rotate.
            out[i] = Integer.rotateLeft(b >> (v & 0x1f), 25) ^ acc ^ h;
        }
        return out;
    }

    /**
     * Same last-match contract as findMatchingIndex, seeded from the byte-reversed x: returns the
     * largest index below min(length, 32) whose check value equals start, else -1.
     */
    public int searchIndexReversed(int[] arr, int start) {
        int x = state ^ start;
        int rev = Integer.reverseBytes(x);
        int a = 242551314;
        int y = rev ^ 0xe750a12;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a += (y | state) ^ y & 0x38b;
            x ^= (Integer.lowestOneBit(state) ^ y) + (a - state);
            y ^= ((x | x) ^ x & 0x366) - Integer.rotateLeft(y, x & 0x1f);
            Integer.rotateRight(x, a & 0x1f);
            Integer.bitCount(y);
            // Each round computes a = 2a + y, so three rounds give 8a + 7y with int wraparound;
            // for a = 1 and y = 1 the result is 15.
            for (int k = 0; k < 3; k++) {
                a += a + y;
            }
            if ((Integer.rotateLeft(a, 3) + y ^ x) == start) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps each of up to 32 elements to one output int, carrying v, h and k across elements; the
     * element n enters both arithmetically through v and byte-reversed through h.
     */
    public int[] scrambleInts(int[] arr) {
        int k = state;
        int bits = Integer.bitCount(k);
        int v = 242551468;
        int h = bits ^ 0xe750aac;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int n = arr[i];
            // Expands to v = 2v - n - (lowestOneBit(h) ^ v), modulo 2^32.
            v -= (Integer.lowestOneBit(h) ^ v) - (v - n);
            // (v - v) is zero, so h becomes h - (reverseBytes(n) ^ k).
            h = h - (Integer.reverseBytes(n) ^ k) + (v - v);
            k += Integer.rotateRight(h, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                h = ((v | k) ^ v & 0x387) - (Integer.bitCount(h) ^ v);
                k += (state | v) ^ v & 0xa7;
            }
            out[i] = Integer.rotateLeft(v, 9) - h ^ k;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into a long, reading each row from its rightmost
     * kept column back to column 0. Null rows are skipped without touching the running state, so
     * {r, null}, {r, {}} and {r} hash alike.
     */
    public long hashMatrix(int[][] mat) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242551186;
        int k = rev ^ 0xe750992;
        int n = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }

            int m = Math.min(row.length, 16);

            for (int j = 0; j < m; j++) {
                // Indexes with the capped width m, so in a 20-column row j = 0 reads column 15 and
                // columns 16 to 19 are ignored.
                int b = mat[i][m - 1 - j];
                int c;
                if (acc >> (acc & 0x1f) < k) {
                    c = acc + ((h | b) ^ h & 0x79);
                    k = k + c + b * h;
                } else {
                    c = acc ^ h;
                }
                // Four rounds fold state * c and the byte-reversed h into h while k stays fixed.
                for (int r = 0; r < 4; r++) {
                    h ^= state * c ^ (Integer.reverseBytes(h) ^ k);
                }
                acc = (h >> (c - (c ^ h) & 0x1f)) + (state + h);
            }
        }

        // High 32 bits hold rotateLeft(h, 25) ^ acc ^ k and low 32 bits hold h as unsigned,
        // because & binds tighter than ^ and the mask stops sign extension; a null matrix still
        // returns a value built from the seeds.
        return (long) (Integer.rotateLeft(h, 25) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits min(max(n, 0), 64) packed longs, so a negative n gives an empty list and n = 100 gives
     * 64 entries; n is also XORed into the seed, so changing n changes the starting state as well
     * as the length.
     */
    public List<Long> generateSequence(int n) {
        int s = state ^ n;
        int bits = Integer.bitCount(s);
        int t = 242552013;
        int b = bits ^ 0xe750ccd;
        List<Long> out = new ArrayList<Long>();
        int off = Math.min(64, Math.max(0, n));
        for (int i = 0; i < off; i++) {
            // s ^ s is zero, so the last term is lowestOneBit(s) ^ s, which is s with its lowest
            // set bit cleared; for s = 12 that gives 8.
            int z = b - (t + s - b * i) + (s ^ s ^ (Integer.lowestOneBit(s) ^ s));
            int y = (Integer.reverse(s) ^ z) + (z + s);
            int w = y + s * y;
            b = s ^ s;
            int op = b & 3;
            switch (op) {
                case 0:
                    t = s;
                    break;
                case 1:
                    b = w + (state ^ s);
                    t = s;
                    break;
                case 2:
                    t = (s >>> (s & 0x1f)) + ((w | w) ^ w & 0x6b) + s;
                    b = w;
                    break;
                default: {
                    // highestOneBit(s) ^ s clears the top set bit: s = 12 gives 4, and s = 0 stays
                    // 0.
                    int hb = Integer.highestOneBit(s) ^ s;
                    t = s;
                    s = hb;
                    b = w;
                    break;
                }
            }
            s += b - t;
            // High word is rotateLeft(t, 10) ^ s ^ b and low word is t read as unsigned.
            out.add((long) (Integer.rotateLeft(t, 10) ^ s ^ b) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one hex suffix from 0 to
     * 1f. A null element is keyed like an empty string, and since "" also hashes to 0, null and ""
     * at the same position are processed identically.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242552065;
        int k = rev ^ 0xe750d01;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int y = s == null ? 0 : s.hashCode();
            int p = k + (((k | h) ^ k & 0x210) + (acc >> (acc & 0x1f)));
            h -= ((p | 1) ^ p & 0x24d) - (acc + p);
            int q = acc + ((p | p) ^ p & 0xc3 ^ acc + acc);
            int z = p - Integer.rotateLeft(p, p & 0x1f);
            // Only this comparison uses the element's hash code; when it fails, z is lowered by (q
            // + q) * 377 before it feeds acc and k.
            if ((Integer.reverseBytes(h) ^ z) == y) {
                Integer.rotateLeft(h, h & 0x1f);
            } else {
                z -= (q + q) * 377;
            }
            acc = Integer.rotateRight(z, h & 0x1f);
            k = z + (z >>> (z & 0x1f));
            // The suffix is the low five bits of the mix, so toHexString yields one or two
            // characters; keys can collide, as "x1" with suffix "0" and "x" with suffix "10" both
            // give "x10".
            String nk = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) ^ acc ^ k) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
            // count, so the counts sum to the number of strings read.
            out.put(nk, out.containsKey(nk) ? out.get(nk) + 1 : 1);
        }
        return out;
    }

    public int hashString(String s, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int a = 242551260;
        int h = rev ^ 0xe7509dc;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 2; k++) {
                x = state + a;
            }

            int d = h ^ c;
            a -= (h + c) * 637 + d;
            x = x - (c ^ x) - (a - h);
            h ^= d;
        }
        return Integer.rotateLeft(a, 31) - h ^ x;
    }

    /**
     * Same counting contract as countHashedStrings, with acc and t carried across elements; the
     * hash code's low five bits set the shifts, and its full value enters only the first branch of
     * the loop below.
     */
    public Map<String, Integer> countKeyedStrings(String[] arr) {
        int acc = state;
        int t = Integer.bitCount(acc) ^ 0xe750b5a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int key = (s == null) ? 0 : s.hashCode();
            int sh2 = key & 0x1f;
            // With sh2 = 0, as for a null or empty string, x is simply t - acc.
            int x = t - (acc << sh2);
            acc = x << (acc & 0x1f) ^ x << sh2;

            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(acc) ^ acc) == 242551642) {
                    acc -= (x + key) * 243;
                } else {
                    x = (Integer.highestOneBit(x) ^ acc) - (x + 242551642);
                }
            }

            // t is rebuilt from x and state, so this element's mixing sets the next element's
            // starting x.
            t = x - (242551642 - state);

            String nk = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(242551642, 19) ^ acc ^ t) & 0x1f);
            out.put(nk, out.containsKey(nk) ? out.get(nk) + 1 : 1);
        }

        return out;
    }

    /**
     * Another trimmed-key counter over up to 32 strings; a two-bit selector picks how acc or h
     * absorbs the string's hash code before a fixed update and a two-round loop.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242551794;
        int k = rev ^ 0xe750bf2;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int y = s == null ? 0 : s.hashCode();
            int base = state;

            // The selector is ((k | state) ^ (k & 0x22f)) & 3; values 2 and 3 both take the
            // default branch.
            switch (((k | base) ^ k & 0x22f) & 3) {
                case 0:
                    acc ^= h + acc;
                    break;
                case 1:
                    acc = (acc & 0x111 ^ (acc | y)) - (h << (k & 0x1f));
                    break;
                default:
                    h = (h >> (acc & 0x1f)) + k * y;
                    break;
            }

            h += (k + h) * 805 + (acc + base);
            k ^= acc - base;

            for (int loop = 0; loop < 2; loop++) {
                // Each round overwrites h from k and acc, so the second round's h is the one kept,
                // while k accumulates both rotations.
                h = (k + acc) * 605;
                k += Integer.rotateRight(acc, h & 0x1f);
            }

            int z = acc ^ y * acc;
            acc = z + (k * z + (Integer.highestOneBit(state) ^ k));

            String nk = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) + k ^ acc) & 0x1f);
            out.put(nk, out.containsKey(nk) ? out.get(nk) + 1 : 1);
        }

        return out;
    }

    /**
     * Returns each of up to 32 doubles times a factor from 1 to 128, divided by |mid| + 1, which
     * is at least 1, so no magnitude grows by more than 128 times; zero stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int lhs = state;
        int rev = Integer.reverse(lhs);
        int tail = 242551958;
        int mid = rev ^ 0xe750c96;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept, so 1.0 and 2.0, whose low
            // words are both zero, give the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int hi = mid ^ (Integer.bitCount(bits) ^ lhs) - lhs * tail;
            if (((lhs | lhs) ^ lhs & 0x13b) < tail) {
                int sh = bits & 0x1f;
                lhs += (hi << sh) + Integer.rotateRight(lhs, sh);
                tail = (hi ^ lhs) - (hi - tail);
            } else {
                tail = lhs - hi + (hi - state) ^ tail;
            }
            int d = hi - (tail + lhs);
            // The do-while runs with j = 3, 2 and 1, three passes.
            int j = 3;
            do {
                int prod = Integer.rotateRight(tail, lhs & 0x1f);
                lhs = (lhs ^ state) + prod;
                tail -= (tail + j) * 375 ^ (d + d) * 169;
            } while (--j > 0);
            mid = d - (bits + lhs) * 241 - (tail + tail);
            // (... & 0x7f) + 1.0 lies in [1, 128]; casting mid to double before Math.abs avoids
            // the int overflow of abs(Integer.MIN_VALUE).
            res[idx] = arr[idx] * (((Integer.rotateLeft(tail, 7) - mid ^ lhs) & 0x7f) + 1.0)
                    / (Math.abs((double) mid) + 1.0);
        }
        return res;
    }

    /**
     * Returns the largest index below min(length, 32) whose check value equals x, or -1; each
     * element enters as a rotate distance from its low five bits and through its lowest set bit.
     */
    public int findIndexOf(int[] arr, int x) {
        int v = state ^ x;
        int rev = Integer.reverse(v);
        int h = 242551230;
        int t = rev ^ 0xe7509be;
        int p = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < p; i++) {
            int val = arr[i];
            int z = t + (v - t ^ Integer.rotateRight(v, val & 0x1f));
            // v >>> 1 is never negative, so this holds only for v from 0 to 35, and then h becomes
            // h - (h >> 1).
            if (v >>> 1 < 18) {
                h -= h >> 1;
            }
            t = z ^ ((z | z) ^ z & 0x3b8);
            int w = (Integer.reverse(state) ^ h) - (Integer.lowestOneBit(val) ^ t);
            for (int k = 0; k < 1; k++) {
                int sh = t & 0x1f;
                // h is shifted arithmetically by t's low five bits and compared with 18; the else
                // branch triples w.
                if (h >> sh < 18) {
                    w -= (w << sh) - (Integer.reverse(h) ^ t);
                } else {
                    w += w + w;
                }
            }
            v = w ^ state * h;
            if ((Integer.rotateLeft(h, 3) ^ v ^ t) == x) {
                out = i;
            }
        }
        return out;
    }

    /**
     * One output per element, up to 32, from the carried acc, h and y; the element x enters only
     * bit-reversed into t[2], whose bit count then lowers y.
     */
    public int[] mixInts(int[] arr) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 242551288;
        int y = rev ^ 0xe7509f8;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int[] t = new int[3];
            int x = arr[idx];
            // Groups as acc - ((acc + acc) ^ (h * y)).
            int lz = acc - (acc + acc ^ h * y);
            t[0] = lz + y;
            t[1] = Integer.bitCount(lz) ^ h;
            t[2] = Integer.reverse(x) ^ y;
            for (int j = 0; j < 3; j++) {
                y -= Integer.bitCount(t[j]) ^ h;
            }
            int loop = 4;
            do {
                // Four passes; each either lowers h by a rotation of y or resets y from h,
                // depending on whether (state | h) ^ (h & 0x3ab) is at most 1.
                if (((state | h) ^ h & 0x3ab) <= 1) {
                    h -= Integer.rotateLeft(y, lz & 0x1f);
                } else {
                    y = h >> (h & 0x1f);
                }
            } while (--loop > 0);
            acc = lz ^ h * y;
            int w = Integer.bitCount(acc) ^ y;
            h = h ^ Integer.highestOneBit(h) ^ w;
            out[idx] = Integer.rotateLeft(h, 30) - y ^ acc;
        }
        return out;
    }

    /**
     * Spreads up to 32 elements into at most 11 buckets keyed 0 to 10, visiting the kept elements
     * from last to first. The TreeMap returns buckets in ascending key order, each list holds v ^
     * d rather than v in visiting order, and buckets that get nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulus(int[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 242551695;
        int d = rev ^ 0xe750b8f;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = arr[m - 1 - i];
            a ^= Integer.rotateLeft(b, state & 0x1f);
            // a - a is zero, so the first branch runs whenever d is non-zero and the second only
            // when d is zero.
            if (a - a != d) {
                d = d ^ b * b + Integer.rotateRight(a, d & 0x1f) ^ state ^ a * b;
            } else {
                b = (d ^ v) - a * a;
            }
            b -= Integer.reverse(a) ^ b;
            int e = b + a;
            d = d + e + (((a | a) ^ a & 0x248) + ((b | b) ^ b & 0x118));
            for (int j = 3; j >= 0; j--) {
                // d ^ d is zero, so for j = 3, 2 and 1 the else branch runs, and only the last
                // pass, j = 0, sets d = e * 645.
                if ((d ^ d) >= j) {
                    d = e * 645;
                } else {
                    d -= state + d + Integer.rotateLeft(d, d & 0x1f);
                }
            }
            // Clearing the sign bit keeps % 11 non-negative: a raw -5 becomes 2147483643, which
            // lands in bucket 8.
            int idx = ((Integer.rotateLeft(b, 23) - d ^ a) & 0x7fffffff) % 11;
            List<Integer> bag = out.get(idx);
            if (bag == null) {
                bag = new ArrayList<>();
                out.put(idx, bag);
            }
            bag.add(v ^ d);
        }
        return out;
    }

    /**
     * Builds a packed long per element and returns running totals, res[i] being the sum of the
     * first i + 1 values; long addition wraps on overflow, so entries need not increase.
     */
    public long[] cumulativeSums(int[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int t = 242551906;
        int c = bits ^ 0xe750c62;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long pre = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element's low five bits set how far t is rotated; its full value enters later
            // through (v + b) * 421.
            int b = Integer.rotateRight(t, v & 0x1f);
            a ^= c ^ b;
            switch (a * c & 3) {
                case 0:
                    c += a - b + (c + a);
                    break;
                case 1:
                    b += state * c;
                    break;
                case 2:
                    b += Integer.rotateRight(b, b & 0x1f) ^ a + c;
                    break;
                case 3:
                    a = Integer.rotateRight(b, b & 0x1f) - (a << (c & 0x1f));
                    break;
                default:
                    a ^= (b >> (state & 0x1f)) - (c ^ v);
                    break;
            }
            c ^= (v + b) * 421;
            t = b - Integer.rotateRight(c, c & 0x1f);
            // Adds rotateLeft(t, 15) ^ a ^ c in the high word and t, unsigned, in the low word to
            // the prefix sum.
            pre += (long) (Integer.rotateLeft(t, 15) ^ a ^ c) << 32 ^ t & 0xffffffffL;
            res[i] = pre;
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |c| + 1. c is set from
     * state's bit count before the loop and not reassigned, so the divisor is the same for every
     * element and only b carries between elements.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int bits = Integer.bitCount(state);
        int b = 242551382;
        int c = bits ^ 0xe750a56;
        int d = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[d];
        for (int i = 0; i < d; i++) {
            Double.doubleToLongBits(arr[i]);
            int a = (c ^ state) + (b - b);
            // (c - state) & 3 selects the branch; only mode 1 alters a.
            int mode = c - state & 3;
            if (mode == 0) {
                Integer.rotateRight(c, a & 0x1f);
            } else if (mode == 1) {
                a ^= (Integer.lowestOneBit(state) ^ c) + (b + a);
            }
            int e = ((c | a) ^ c & 0x14d) - (a + c) * 485;
            int f = a - (Integer.rotateRight(e, state & 0x1f) - Integer.rotateRight(e, c & 0x1f));
            b = e - (f - e + (f ^ Integer.bitCount(c)));
            res[i] = arr[i] * (((b * c ^ Integer.rotateLeft(b, 9) + c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return res;
    }

    /**
     * Trimmed-key counter over up to 32 strings, carrying a, c and m. Strings with equal hash
     * codes drive the state identically, so "Aa" and "BB", which both hash to 2112, get the same
     * suffix at the same position after the same history.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = state;
        int rev = Integer.reverseBytes(a);
        int c = 242551675;
        int m = rev ^ 0xe750b7b;
        int d = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < d; i++) {
            String s = arr[i];
            int hh = s == null ? 0 : s.hashCode();
            int p = c ^ ((c | c) ^ c & 0x2ff) + (Integer.reverseBytes(m) ^ a);
            // m ^ m is zero, so c becomes (p * hh) ^ p; a null or empty string, with hh = 0,
            // leaves c = p.
            c = m ^ m ^ p * hh ^ p;
            a -= c - hh;
            int q = (a >> (c & 0x1f)) + (a + c) * 451;
            if ((Integer.bitCount(c) ^ a) >= q) {
                c = Integer.rotateLeft(q, hh & 0x1f);
            } else {
                Integer.bitCount(state);
            }
            m = (a | a) ^ a & 0x337 ^ Integer.rotateLeft(c, c & 0x1f);
            String nk = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) + m ^ a) & 0x1f);
            out.put(nk, out.containsKey(nk) ? out.get(nk) + 1 : 1);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read from the last kept one back to the first, mixed
     * with seed and state; null counts as empty, and then the result comes from the seeds alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int k = seed ^ state;
        int rev = Integer.reverse(k);
        int h = 242551456;
        int y = rev ^ 0xe750aa0;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            // For "abc", i = 0 reads 'c'.
            int a = h ^ ((s.charAt(limit - 1 - i) + y) * 255 ^ k + y);
            int b = a ^ (a - y ^ Integer.rotateRight(k, state & 0x1f));
            // k is not updated inside the loop, so c changes only through y.
            int c = y - ((k | k) ^ k & 0x22b);
            h = b - (c + c ^ (state + k) * 177);
            y = c * c;
            Integer.lowestOneBit(h);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateRight(h, h & 0x1f) ^ (h + k) * 783;
            }
        }
        return Integer.rotateLeft(h, 21) ^ k ^ y;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + key + a hex mix suffix
     * and whose values are turned into strings; a null map yields an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int t1 = state;
        int t2 = 0xe750af8 ^ Integer.reverse(t1);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into "null", so a null key is hashed and
            // prefixed like that four-letter string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t3 = t1 >> (hash & 0x1f);
            int t4 = t2 - (t2 + hash);
            // t1 and t2 carry across entries, so each suffix depends on iteration order; if two
            // new keys coincide, the later put replaces the earlier value.
            t1 += (hash + t3) * 309;
            if ((Integer.bitCount(t1) ^ t4) > t1) {
                t3 ^= Integer.rotateLeft(t3, state & 0x1f);
            } else {
                t4 = t4 - t4 ^ t1 - state;
            }
            t2 = t4 + (t4 + t4) * 385;
            // toHexString prints the unsigned value without leading zeros, so the suffix has one
            // to eight hex digits, eight whenever the mix is negative.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t3, 22) ^ t1 ^ t2);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * One output per element, up to 32; a, c and h carry between elements, and v enters through
     * the c update and the h update.
     */
    public int[] transformInts(int[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int h = 242551352;
        int c = rev ^ 0xe750a38;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            Integer.rotateLeft(c, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each round XORs the same quantity into c, so three rounds act like one.
                c ^= (state | a) ^ a & 0xbb;
            }
            for (int k = 0; k < 3; k++) {
                // When h * a differs from h, the amount is h - h + (a - a), which is zero, so h
                // changes only when h * a == h, for example when a is 1 or h is 0, and then by (a
                // + h) * 235.
                h -= h * a != h ? h - h + (a - a) : (a + h) * 235;
            }
            c += a - v - (a ^ v);
            h ^= (a >> (state & 0x1f)) - (v + h) * 769;
            a = a * c ^ c - h;
            out[i] = Integer.rotateLeft(h, 14) ^ a ^ c;
        }
        return out;
    }

    /**
     * Returns the largest index below min(length, 32) whose check value equals x, or -1; y, h and
     * q carry, and the element v enters only through v * q.
     */
    public int indexOfValue(int[] arr, int x) {
        int y = state ^ x;
        int rev = Integer.reverseBytes(y);
        int h = 242551401;
        int q = rev ^ 0xe750a69;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                h = q * y - (h - y);
            }
            // The body runs once, with j = 0, so z equals q.
            for (int j = 0; j >= 0; j--) {
                int z = q | j;
                if ((q & 0x263 ^ z) > 29) {
                    q ^= state + h - (q + y);
                } else {
                    q += (z ^ q & 0x3f) - (h - y);
                }
            }
            int w = y - (h + y);
            q ^= v * q ^ ((q | q) ^ q & 0x2b9);
            y = w + (w - q ^ (w + h) * 109);
            if ((Integer.rotateLeft(h, 2) - q ^ y) == x) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by x and state; q, y and k carry from byte to byte.
     */
    public byte[] transformBytes(byte[] arr, int x) {
        int k = x ^ state;
        int bits = Integer.bitCount(k);
        int q = 242551900;
        int y = bits ^ 0xe750c5c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // The byte widens with sign extension, so -1 ORs in 0xffffffff and sets every bit of
            // q.
            q = q & 0x1ad ^ (q | b);
            int p = k + (q - state);
            for (int j = 0; j < 4; j++) {
                y ^= p + y + (p & 0x1c5 ^ (p | p));
                p = y - state;
            }
            k = p - (b * q ^ state + y);
            // The cast keeps the low eight bits, so a mix of 0x1ff gives -1.
            out[i] = (byte) (Integer.rotateLeft(q, 13) + y ^ k);
        }
        return out;
    }

    /**
     * Returns the largest matching index or -1; elements enter only through their bit count and
     * lowest set bit, so 3 and 5 (two bits each, lowest bit 1) feed identical state.
     */
    public int indexOfHash(int[] arr, int start) {
        int x = state ^ start;
        int h = Integer.reverseBytes(x) ^ 0xe750d2f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The larger update is taken when h - x, an int difference that may wrap, is at least
            // 1.
            int a = h + (h - x >= 1 ? (h + 242552111) * 77 + 7402 : (h | h) ^ h & 0xb2);
            int b = x + (x + 242552111) * 247;
            int c = a + (Integer.bitCount(v) ^ a);
            x = b + ((c + 242552111) * 661 ^ 242552111 - b);
            int d = state ^ c;
            h = c - (Integer.lowestOneBit(v) ^ x ^ d);
            if ((Integer.rotateLeft(242552111, 8) + h ^ x) == start) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Fills nine counters from up to the first 64 characters, read last to first; each character
     * adds 1 to 4 to one counter, so the total lies between the character count and four times it,
     * and null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int k = state;
        int h = Integer.reverseBytes(k) ^ 0xe750d1f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int a = k | 0xe750d1f;
            int d;

            if ((k & 0x12f ^ a) >= k) {
                int e = h - ((k << (c & 0x1f)) + (242552095 >>> (state & 0x1f)));
                d = e + ((a ^ 0x116) + (e + e) * 875);
            } else {
                d = h - 1661086145;
            }

            h = d - ((d + d) * 825 - (242552095 + d));
            // The two h terms cancel, so k = state ^ highestOneBit(c); 'a' (97) and 'b' (98) both
            // contribute 64.
            k = state ^ h ^ (Integer.highestOneBit(c) ^ h);
            // Masking the sign bit before % 9 keeps the index in 0 to 8.
            out[((Integer.rotateLeft(242552095, 14) ^ k ^ h) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Last-match search keyed by x; h, q and y carry, and the element v is used only as the shift
     * amount v & 0x1f in the else branch.
     */
    public int findSlot(int[] arr, int x) {
        int y = state ^ x;
        int bits = Integer.bitCount(y);
        int h = 242551641;
        int q = bits ^ 0xe750b59;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int r = Integer.reverse(h) ^ y;
            int a = h - (r - q * state);
            h = a + ((q ^ state) - (y ^ a));
            q += (y | q) ^ y & 0x48;

            if (q - h == y) {
                q = (h + h) * 905;
            } else {
                y += Integer.rotateLeft(q, q & 0x1f) + (y >> (v & 0x1f));
            }

            y -= h << (h & 0x1f);
            // Runs for j = 1 then j = 0; comparing h ^ q with q picks the amount subtracted from
            // y.
            for (int j = 1; j >= 0; j--) {
                y -= (h ^ q) >= q ? (y + h) * 715 - y * h : h >> (j & 0x1f);
            }

            if ((Integer.rotateLeft(h, 8) + q ^ y) == x) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Eight counters from up to the first 64 characters in order; each character adds (q & 3) + 1,
     * from 1 to 4, to the counter picked by the masked mix modulo 8.
     */
    public int[] hashedCharHistogram(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242552132;
        int q = rev ^ 0xe750d44;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        int[] out = new int[8];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                acc = acc + c - (Integer.lowestOneBit(h) ^ q);
                q += h + acc ^ Integer.rotateLeft(q, q & 0x1f);
            }
            int a = acc + ((Integer.bitCount(q) ^ h) - (acc + acc));
            // reverseBytes widens the char to int first, so 'a' becomes 0x61000000.
            int b = a + (c ^ a ^ (Integer.reverseBytes(c) ^ q));
            h -= (q >>> (b & 0x1f)) + (state + q);
            acc = b + (Integer.reverseBytes(h) ^ h);
            out[((Integer.rotateLeft(h, 30) + q ^ acc) & 0x7fffffff) % 8] += (q & 3) + 1;
        }

        return out;
    }

    /**
     * Derives two positive longs from a and b, each plus 1 to 256, runs Euclid's algorithm and
     * returns their greatest common divisor XORed with an int mix; abs is taken after widening, so
     * Integer.MIN_VALUE yields 2147483648 instead of overflowing.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ state;
        int y = 0xe750af3 ^ Integer.bitCount(x);
        for (int k = 0; k < 4; k++) {}
        int sh = y & 0x1f;
        int rot = Integer.rotateRight(x, sh);
        int p = x ^ y * a - (rot + y) * 727;
        int q = rot - (p + y - (y << sh));
        int r = p - (((y | a) ^ y & 0x394) + (state + p));
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        long n = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = m;
            m = n;
            // Both operands start at 1 or more, so the loop ends: with m = 12 and n = 8, n becomes
            // 4, then 0, and the return sees prev = 4.
            if (m == 0L) {
                // The int operand is sign-extended to long, so a negative mix also flips the upper
                // 32 bits of the divisor.
                return prev ^ (r ^ Integer.rotateLeft(q, 4) + y);
            }
            n = prev % m;
        }
    }

    /**
     * Mixes two ints with state; a and b meet symmetrically only in the seed x, and afterwards a
     * alone drives the rotation and later terms.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        Integer.reverseBytes(x);
        int y = 242551971;
        int m = 3;
        // Runs for m = 3, 2 and 1; each pass either replaces x from y or sets y to x ^ m.
        do {
            if (((x | state) ^ x & 0x141) > y) {
                x = (y + state) * 893 ^ ((y | y) ^ y & 0x14c);
            } else {
                y = x ^ m;
            }
        } while (--m > 0);
        int p = x + state;
        int q = y ^ Integer.rotateLeft(p, a & 0x1f) + (y ^ a);
        int r = a + q ^ p - a;
        // (r - r + (p ^ p)) is zero, so this is p ^ (rotateLeft(q, 10) - r).
        return p ^ Integer.rotateLeft(q - (r - r + (p ^ p)), 10) - r;
    }

    /**
     * Hashes up to 32 longs into a packed long; each long is folded to an int by XORing its
     * halves, so 0x0000000100000002L folds to 3, and acc stays equal to state throughout.
     */
    public long hashLongs(long[] arr) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 242551510;
        int y = rev ^ 0xe750ad6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long L = arr[i];
            int folded = (int) (L ^ L >>> 32);
            int p = Integer.rotateLeft(y, state & 0x1f) ^ h - y;
            int q = p + (acc + acc + (state + p) * 103);
            int j = 3;
            do {
                q ^= (h | h) ^ h & 0x3bc;
                h -= (acc | j) ^ acc & 0xc8;
            } while (--j > 0);
            h -= q + h - (q ^ h);
            int sh = q & 0x1f;
            // (acc >>> sh) & 3 chooses a case from 0 to 3.
            switch (acc >>> sh & 3) {
                case 0:
                    h ^= (h >> (folded & 0x1f)) + (q + acc);
                    break;
                case 1:
                    h = Integer.rotateLeft(q, folded & 0x1f) + (h >>> sh);
                    break;
                case 2:
                    q += (state + acc) * 669;
                    break;
                case 3:
                    h ^= (q ^ q) - ((acc | q) ^ acc & 0x1a2);
                    break;
                default:
                    h ^= (acc ^ acc) + folded * q;
                    break;
            }
            y = q - (acc >> (state & 0x1f));
        }

        return (long) (Integer.rotateLeft(h, 28) + y ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Nine counters from up to the first 64 characters in order; the character enters only through
     * y, and each adds (y & 3) + 1 to the counter picked by the masked mix modulo 9.
     */
    public int[] histogramHashed(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242551847;
        int y = rev ^ 0xe750c27;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        int[] out = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            h = (h & 0x3cf ^ (state | h)) + ((acc | state) ^ acc & 0x213);
            int a = y + (acc + y);
            int b = a ^ ((acc | a) ^ acc & 0x28f);
            int d = acc - (Integer.lowestOneBit(b) ^ acc);
            int e = d - ((b + state) * 613 + (d - h));
            acc = e + (state + e);
            y = b - (acc - c + (acc + acc));

            out[((Integer.rotateLeft(h, 11) ^ acc ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }

        return out;
    }

    /**
     * Combines MixHasher4.mixCheck(v) with state, creating a new MixHasher4 on each call;
     * everything after that call depends only on f and state.
     */
    public int mixWithHelper(int v) {
        int f = new MixHasher4().mixCheck(v);
        int x = state ^ f;
        int y = Integer.bitCount(x) ^ 0xe750d23;
        int z = 0xe750d23 ^ 242552099 * f;
        int w = x ^ (z + z) * 469;
        Integer.rotateLeft(z, f & 0x1f);

        // Four rotations by the same distance equal one rotation by four times it, modulo 32.
        for (int i = 0; i < 4; i++) {
            y = Integer.rotateLeft(y, w & 0x1f);
        }

        int p = y + (((state | w) ^ w & 0x3d0) + (z - y));
        return Integer.rotateLeft(z, 26) + p ^ w;
    }

    /**
     * Hashes up to 32 longs, visiting the kept ones from last to first, each folded by XORing its
     * halves; acc stays equal to state, y is reset to acc * acc for each element, and h is
     * overwritten with p + q, where p uses the y left by the previous element.
     */
    public long hashLongArray(long[] arr) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int h = 242551644;
        int y = bits ^ 0xe750b5c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long L = arr[n - 1 - i];
            int folded = (int) (L ^ L >>> 32);
            int p = Integer.lowestOneBit(state) ^ acc ^ y - state;
            Integer.rotateRight(y, y & 0x1f);
            y = acc * acc;
            int q;
            // Compares, as signed ints, p rotated by the folded value's low five bits with the
            // folded value itself.
            if (Integer.rotateRight(p, folded & 0x1f) < folded) {
                y += y * acc + (state + y);
                q = (folded | p) ^ p & 0x2ce;
            } else {
                q = (y + y) * 545;
            }
            h = p + q;
        }

        return (long) (Integer.rotateLeft(h, 6) ^ acc ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters into tokens, reading from the last kept character to
     * the first and appending in that order, so joining the tokens gives the kept prefix reversed:
     * "abc" always joins back to "cba". Null or empty input gives an empty array.
     */
    public String[] splitByParity(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242551479;
        int k = rev ^ 0xe750ab7;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int p = k ^ h - acc - (h ^ h);
            h += (h | acc) ^ h & 0x10e;

            for (int j = 3; j >= 0; j--) {
                // For j = 3 down to 0, compares acc + h with j; the first branch changes h, the
                // second folds a shifted h into p.
                if (acc + h == j) {
                    h ^= (p + c) * 735 ^ (state ^ acc);
                } else {
                    p ^= h >>> (h & 0x1f);
                }
            }

            int q = p ^ ((h + p) * 215 ^ (h ^ acc));
            int r = q - (q - acc + (Integer.bitCount(state) ^ h));
            k = r ^ (h + h) * 271 - (r ^ r);
            cur.append(c);

            // A token closes after this character when bit 1 of the mix is clear; the character is
            // appended first, so no token is empty.
            if (((Integer.rotateLeft(h, 1) ^ acc ^ k) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last run, which is non-empty only if the final character read did not close
        // a token.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scrambles one int with state; two bits of x - 242551809 choose an update to x or y, with
     * none when they equal 3, and the result joins x rotated by v's low five bits with the mix w.
     */
    public int mixValue(int v) {
        int x = Integer.reverse(state ^ v) ^ 0xe750c01;
        int y = 242551809 + v;
        switch (x - 242551809 & 3) {
            case 0:
                y += Integer.rotateRight(242551809, state & 0x1f) ^ x >>> (x & 0x1f);
                break;
            case 1:
                x += (y + y) * 879;
                break;
            case 2:
                y += x >>> (v & 0x1f);
                break;
        }

        int j = 2;
        int z;
        do {
            int rot = Integer.rotateRight(x, x & 0x1f);
            z = rot ^ state + rot - ((x | y) ^ x & 0x12e);
        } while (--j > 0);

        int w = (y ^ Integer.rotateLeft(z, z & 0x1f) - (Integer.lowestOneBit(z) ^ y))
                - (z + v ^ z >>> (state & 0x1f));
        // (x ^ x) is zero, so this is (rotateLeft(x, (v & 0x1f) + 29) + x) ^ w, nested rotations
        // adding modulo 32.
        return Integer.rotateLeft(Integer.rotateLeft(x, v & 0x1f) ^ (x ^ x), 29) + x ^ w;
    }

    /**
     * Maps up to 32 bytes to new bytes, carrying k, h and q; each byte enters only through its
     * lowest set bit, so 12 and 4 are interchangeable, and the cast keeps the low eight bits of
     * the mix.
     */
    public byte[] transformBytesKeyed(byte[] arr, int x) {
        int k = x ^ state;
        int rev = Integer.reverse(k);
        int h = 242551548;
        int q = rev ^ 0xe750afc;
        int v = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[v];

        for (int i = 0; i < v; i++) {
            int a = k ^ Integer.lowestOneBit(arr[i]);
            int b = a ^ (a >> (state & 0x1f) ^ q + h);
            int c = b ^ (q >> (state & 0x1f)) + (Integer.bitCount(b) ^ b);
            if (Integer.rotateLeft(q, h & 0x1f) >= h) {
                int d = c + (q - state ^ ((c | q) ^ c & 0x2a));
                k = d - Integer.rotateRight(q, d & 0x1f);
            } else {
                k = c ^ h - q + (c - h);
            }
            int e = k + k;
            h += (h ^ k) - e * 377;
            q = e * 367;
            out[i] = (byte) (Integer.rotateLeft(h, 23) ^ k ^ q);
        }

        return out;
    }

    /**
     * One output per element, up to 32, from the carried a, h and k; the element enters through a
     * = a - (v ^ a) and spreads through p and the rounds below.
     */
    public int[] mixIntArray(int[] arr) {
        int a = state;
        int rev = Integer.reverse(a);
        int h = 242551315;
        int k = rev ^ 0xe750a13;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h += (k | k) ^ k & 0x315;
            a -= v ^ a;
            int p = k ^ Integer.rotateRight(k, state & 0x1f) - Integer.rotateLeft(a, h & 0x1f);

            // Four rounds, j from 3 to 0, each adding a masked p | h term to h and XORing p
            // rotated right by j into a.
            for (int j = 3; j >= 0; j--) {
                h += (p | h) ^ p & 0x3d0;
                a ^= Integer.rotateRight(p, j & 0x1f);
            }

            int q = p - (a * h ^ (h ^ p));
            k = q & 0xb3 ^ (q | h);
            out[i] = Integer.rotateLeft(h, 18) ^ a ^ k;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into h and acc; the low 32 bits of the result are a fixed constant, so
     * only the high word, built from h and acc, varies with input.
     */
    public long hashLongsAlt(long[] arr) {
        int acc = state;
        int h = Integer.bitCount(acc) ^ 0xe75099c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long L = arr[i];
            int folded = (int) (L ^ L >>> 32);
            // The bracketed constant term is the same on every element, so p depends only on h and
            // acc.
            int p = h - (((h | acc) ^ h & 0x2e5) + (Integer.reverse(242551196) ^ 0xe75099c));
            int q = p + 242551196;
            Integer.highestOneBit(p);
            for (int k = 0; k < 3; k++) {
                acc += ((p | acc) ^ p & 0x94) - (acc + p);
            }
            acc += q * 453 ^ 0xd8f45710;
            int j = 2;
            do {
                if (((state | acc) ^ acc & 0x20b) < p) {
                    acc ^= Integer.rotateRight(p, 28) ^ 0xe750994;
                } else {
                    acc += p - j - acc * 242551196;
                }
            } while (--j > 0);
            // The folded element enters only here, multiplied by acc, reaching the next element's
            // p and the final high word.
            h = p - folded * acc;
        }

        return (long) (Integer.rotateLeft(242551196, 22) + h ^ acc) << 32 ^ 242551196 & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters in order with seed and state; x stays fixed, h carries,
     * and each character enters through t[0] = c + x, one of three factors multiplied into p.
     */
    public int hashStringChars(String s, int seed) {
        int x = seed ^ state;
        int h = Integer.reverseBytes(x) ^ 0xe750a36;

        if (s == null) {
            s = "";
        }
        int v = Math.min(s.length(), 64);

        for (int i = 0; i < v; i++) {
            int[] t = new int[3];
            char c = s.charAt(i);
            int p = h + ((Integer.reverseBytes(h) ^ 0xe750a36) - (h + 242551350) * 567);
            t[0] = c + x;
            t[1] = Integer.rotateRight(x, p & 0x1f);
            t[2] = 242551350 + p;
            for (int j = 0; j < 3; j++) {
                p *= t[j];
            }
            // The XOR is parenthesised, so 57 is added after it; the product p wraps on overflow.
            h = (p ^ state * x) + 57;
        }

        return Integer.rotateLeft(242551350, 30) + h ^ x;
    }

    /**
     * Mixes one int with state; unless 242551678 - k equals 1, that is k = 242551677, h is reset
     * from k's top bit and k becomes (k + y) ^ (k + k), while that single value changes y instead.
     */
    public int mixSingle(int v) {
        int k = v ^ state;
        Integer.bitCount(k);
        int h = 242551678;
        int y = (k ^ k) + Integer.rotateRight(242551678, 30);
        if (242551678 - k != 1) {
            h = 0xe750b7e ^ Integer.highestOneBit(k);
            k = k + y ^ k + k;
        } else {
            y += Integer.rotateLeft(242551678, y & 0x1f);
        }
        int z = k - (k * k - (h + y) * 559);
        return z - Integer.rotateRight(z, z & 0x1f) ^ Integer.rotateLeft(h, 9) - y;
    }

    public int scrambleValue(int v) {
        int k = state ^ v;
        int rev = Integer.reverse(k);
        int num = 242551978;
        int y = rev ^ 0xe750caa;
        // Two low bits of 242551978 * k pick whether k is zeroed, k gains its bit reversal, num is
        // recomputed, or y is lowered.
        switch (242551978 * k & 3) {
            case 0:
                k = y - y;
                break;
            case 1:
                k += rev;
                break;
            case 2:
                num = ((k | 0xe750caa) ^ k & 0xba) + 242315111;
                break;
            default:
                y -= Integer.rotateRight(k, 10);
                break;
        }

        int p = k - ((k ^ v) + (Integer.bitCount(k) ^ num));
        int q = p - (num * num ^ (p ^ state));
        // q - q is zero, so t2 = y - ((v | num) ^ (num & 0x368)).
        int t2 = q - q ^ y - ((v | num) ^ num & 0x368);
        // The two t2 terms cancel, leaving q ^ (t2 - state) ^ rotateLeft(num, 7).
        return t2 ^ (q ^ t2 ^ t2 - state ^ Integer.rotateLeft(num, 7));
    }

    /**
     * Splits up to the first 64 characters, read last to first, into reversed runs as
     * splitByParity does; acc stays equal to state, so whether a run closes depends only on the
     * current character and state, and every occurrence of a character behaves alike.
     */
    public String[] splitTokens(String s) {
        int acc = state;
        int k = Integer.bitCount(acc) ^ 0xe750d43;

        if (s == null) {
            s = "";
        }
        int v = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < v; i++) {
            char c = s.charAt(v - 1 - i);
            int[] t = new int[4];
            int sh = acc & 0x1f;
            t[0] = k + (Integer.rotateRight(k, sh) + Integer.rotateRight(acc, 3)) ^ Integer.reverseBytes(state);
            t[1] = 1944969097;
            t[2] = 242552131 >>> sh;
            t[3] = Integer.rotateRight(acc, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                int value = t[j];
            }
            k = (0xe750d43 ^ c) + (acc << 3);

            cur.append(c);

            // A clear bit 1 of (rotateLeft(242552131, 22) - k) ^ acc ends the run after c.
            if (((Integer.rotateLeft(242552131, 22) - k ^ acc) & 2) == 0) {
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
     * Trimmed-key counter over up to 32 strings; acc, h and k carry between strings, the hash code
     * feeds both branches and the q update, and each key gets a hex suffix from 0 to 1f.
     */
    public Map<String, Integer> countDistinct(String[] arr) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 242551275;
        int k = rev ^ 0xe7509eb;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int y = (s == null) ? 0 : s.hashCode();

            // The first branch runs whenever h, shifted logically by its own low five bits,
            // differs from acc.
            if (h >>> (h & 0x1f) != acc) {
                acc -= acc * h + (h >>> (y & 0x1f));
                h = k ^ acc;
            } else {
                k = k + k - (acc ^ y);
            }
            int p = acc ^ k >>> (k & 0x1f);
            int q = p + ((h + y) * 239 ^ (p ^ y));
            int r = k * q;
            acc = q ^ q - state + (h - y);
            k = r ^ (r * state ^ (state ^ acc));

            String ks = s == null ? "" : s.trim();
            int mix = (Integer.rotateLeft(h, 17) - k ^ acc) & 0x1f;

            String nk = ks + Integer.toHexString(mix);
            out.put(nk, out.containsKey(nk) ? out.get(nk) + 1 : 1);
        }

        return out;
    }

}
