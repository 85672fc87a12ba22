/*
 * Deterministic integer mixing over small, capped inputs. Nearly every method seeds local
 * accumulators from the shared state field, often XORed with a pass, seed or value argument. It
 * then walks a bounded prefix of its input (32 array elements, 64 characters, or 16 by 16 matrix
 * cells) using wrapping int arithmetic. The accumulators become per-element outputs, bucket maps,
 * histograms, chunked strings, sorted arrays, running long totals or a GCD-derived long. No method
 * assigns state, and the methods keep nothing else between calls, so a result depends only on the
 * arguments and the current state value, and calls may come in any order.
 */
package app.hash120;

import mixing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over inputs capped to a fixed length.
 */
public final class Scrambler {

    /**
     * Read by nearly every method as a seed. It is public and not final, so a caller that assigns
     * it changes every later result. With the initial value 101837, state & 0x1f is 13, which is
     * the distance used wherever a method shifts or rotates by state & 0x1f.
     */
    public int state = 101837;

    /**
     * Final, so the value the constructor gives it holds for the object's lifetime.
     */
    public final long seedTag;

    /**
     * Only seedTag is set here; state keeps its field initializer.
     */
    public Scrambler() {
        seedTag = 310367672L;
    }

    /**
     * Each output byte is computed from the input byte at the same index alone, so equal input
     * bytes give equal output bytes wherever they occur.
     */
    public byte[] scrambleBytes(byte[] in, int pass) {

        Integer.reverseBytes(pass ^ state);

        // Null counts as empty and yields a zero-length array. Longer inputs are cut to their
        // first 32 bytes, so the output length is min(length, 32) and indexing never passes
        // in.length.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out32 = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            Integer.bitCount(state);
            // The byte cast keeps only the low 8 bits, and those depend only on the low 8 bits of
            // b plus the constant. Adding a constant, multiplying by the odd 993 and XORing a
            // constant are each reversible modulo 256, so distinct input bytes always map to
            // distinct output bytes.
            out32[i] = (byte) ((b + 310368187) * 993 ^ Integer.rotateLeft(310368187, 6));
        }
        return out32;
    }

    /**
     * Turns each element into a mixed int through a hash chain whose acc, h and k carry over to
     * the next element, then insertion-sorts the mixed values. The result holds mixed values, not
     * the inputs, and has length min(length, 32), or 0 for null.
     */
    public int[] scrambleIntsSorted(int[] in, boolean asc) {

        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310367681;
        int k = reverse ^ 0x127fd5c1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out32 = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int m = acc - ((Integer.reverse(acc) ^ acc) - (acc >> (k & 0x1f)));
            // Additive operators bind tighter than ^, so this is h ^ (v + k); this is the only
            // step where the input value enters the chain.
            int t = h ^ v + k;
            h = t + (t + m - m * k);

            // The post-decrement test runs the body with j equal to 2, 1 and 0, so three rounds,
            // each reading the h left by the previous round.
            for (int j = 3; j-- > 0; ) {
                m -= (h | k) ^ h & 0x2fe;
                h += state * k;
            }

            int bits = Integer.bitCount(m) ^ h;
            // acc leaves this element as m * m, and the next element derives its m from it, which
            // links consecutive outputs.
            acc = m * m;
            k ^= bits - acc;

            // Parsed as (rotateLeft(h, 18) + k) ^ acc.
            out32[i] = Integer.rotateLeft(h, 18) + k ^ acc;
        }

        // Perform a simple insertion sort to order the array according to 'asc'
        for (int i = 1; i < n; i++) {
            // When asc is true, entries smaller than key are shifted right, so larger values end
            // up first; when it is false, smaller values come first. For example, [3, 1, 2] with
            // asc true stays [3, 1, 2] at i = 1, then 2 moves ahead of 1, giving [3, 2, 1]. Strict
            // comparisons keep equal values in their original order. With n at most 32, the
            // quadratic cost stays small.
            int key = out32[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out32[j] < key : out32[j] > key)) {
                out32[j + 1] = out32[j];
                j--;
            }
            out32[j + 1] = key;
        }

        return out32;
    }

    /**
     * Encodes up to 32 bytes with a chained state. x starts as pass ^ state, and x, h and k are
     * rewritten after every byte, so each output byte is computed from pass, state and the bytes
     * before it as well as its own.
     */
    public byte[] encodeBytes(byte[] in, int pass) {

        int x = pass ^ state;
        int reverse = Integer.reverse(x);
        int h = 310368183;
        int k = reverse ^ 0x127fd7b7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out32 = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t;
            // b is sign-extended to int, so bytes 0x80 to 0xFF act as -128 to -1 here, and x * b
            // may wrap. For b = 0 the test becomes 0 >= x, which holds only when x is zero or
            // negative.
            if (x * b >= x) {
                x ^= (b | k) ^ k & 0x267;
                t = h - ((h + x) * 507 - (x - state));
            } else {
                t = h + (h - state);
            }

            // These three updates carry the current byte's effect into the x, k and h used for the
            // next byte.
            x ^= (t + k) * 863 - (x + k);
            k = k ^ x ^ (x + x) * 797;
            h = (x + t) * 963 - Integer.rotateRight(t, k & 0x1f);

            // The byte cast keeps the low 8 bits of rotateLeft(h, 4) ^ x ^ k.
            out32[i] = (byte) (Integer.rotateLeft(h, 4) ^ x ^ k);
        }

        return out32;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after a character
     * whenever the running hash passes a bit test. Joining the returned chunks in order gives back
     * exactly that prefix, and no chunk is empty.
     */
    public List<String> splitChunks(String s) {

        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310368010;
        int k = reverse ^ 0x127fd70a;

        // Null is treated as the empty string, which returns an empty list.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The recurring form (a | b) ^ b & m parses as (a | b) ^ (b & m), because & binds
            // tighter than ^, and ^ binds tighter than |.
            int t = h - ((acc | h) ^ acc & 0x104);
            // c is promoted to a non-negative int from 0 to 65535, so acc ^= acc - c mixes the
            // character into acc before the branch test.
            acc ^= acc - c;

            if (acc - c >= 11) {
                acc = acc - (t + acc) + (t - c - Integer.rotateRight(t, c & 0x1f));
            } else {
                // t - t cancels, so this step subtracts k >>> (c & 0x1f) from t.
                t -= t - t + (k >>> (c & 0x1f));
            }

            h = t ^ (k ^ t ^ t * t);

            int v = 1;
            // v starts at 1 and the post-decrement test lets the body run once, with v equal to 0
            // inside it.
            while (v-- > 0) {
                if ((acc ^ h) != v) {
                    h += Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    k += k + acc ^ (h + v) * 17;
                }
            }

            cur = cur.append(c);
            // When bits 0 and 2 of the mixed value are both clear, the current chunk, which
            // already includes c, is closed and a new one is started.
            if (((Integer.rotateLeft(h, 4) ^ acc ^ k) & 5) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished tail. The length check keeps an empty builder out of the list when
        // the last character has just closed a chunk.
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * Groups transformed values into buckets keyed 0 to 7, reading the first min(length, 32)
     * elements from last to first. A key is present only if some element landed in it, and the
     * LinkedHashMap iterates buckets in the order they were first filled.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {

        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310367870;
        int k = reverse ^ 0x127fd67e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = in[n - 1 - i];
            // The low 5 bits of the input choose the rotate distance, which is used again when acc
            // is updated below.
            int shift = v & 0x1f;
            int m = acc ^ Integer.rotateLeft(acc, shift);
            parts[0] = (state + m) * 401;
            parts[1] = (m + h) * 243;
            parts[2] = m ^ m;
            for (int j = 0; j < 3; j++) {
                k -= parts[j] * m;
            }
            int t = m + (m - m);
            int u = t - (k * h + k * t);

            int it = 2;
            // Runs exactly twice, with it equal to 2 and then 1, because the body executes before
            // --it is tested.
            do {
                if (h + state > u) {
                    h += h << (state & 0x1f) ^ (h ^ v);
                } else {
                    k ^= h * it - (k << (state & 0x1f));
                }
            } while (--it > 0);

            acc = u + (h * h - Integer.rotateRight(h, shift));
            k ^= (h | h) ^ h & 0xd2;
            // Clearing the sign bit keeps the remainder non-negative. An intermediate of -5
            // (0xFFFFFFFB) becomes 2147483643, and 2147483643 % 8 is 3.
            int bkt = ((Integer.rotateLeft(h, 26) - k ^ acc) & 0x7fffffff) % 8;
            // Each list is created on its bucket's first use. Entries are v ^ k rather than the
            // inputs, and duplicate inputs stay as separate entries.
            List<Integer> list = out.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bkt, list);
            }
            list.add(v ^ k);
        }

        return out;
    }

    /**
     * Mixes one int with state through a fixed series of wrapping steps. r enters through q =
     * state ^ r and again in the final seed.
     */
    public int mixInt(int r) {
        int q = state ^ r;
        int x = Integer.reverse(q) ^ 0x127fd675;

        // Depends on state alone. With the initial state, the shift is 13, so pick is (310367861
        // >> 13) & 3, which is 37886 & 3 = 2.
        int pick = 310367861 >> (state & 0x1f) & 3;
        switch (pick) {
            case 0:
                Integer.lowestOneBit(q);
                break;
            case 1:
                x -= (x + q) * 673 + (310367861 >> (x & 0x1f));
                break;
            case 2:
                Integer.rotateLeft(q, q & 0x1f);
                break;
            default:
                Integer.reverseBytes(q);
                Integer.rotateRight(310367861, q & 0x1f);
                break;
        }

        int n = Integer.rotateLeft(q, state & 0x1f);

        // n is a rotation of q, so it is zero exactly when q is zero. q - n != q therefore holds
        // unless r equals state, and in that case the else branch leaves q at n, which is zero.
        if (q - n != q) {
            x += n + q ^ q << (x & 0x1f);
            n = Integer.rotateLeft(n, x & 0x1f);
        } else {
            q ^= q ^ n;
        }

        int d = x + (n ^ n);
        Integer.lowestOneBit(d);
        int seed = (d + q) * 709 - (r + q);

        // Parsed as (rotateLeft(seed, 19) ^ q) ^ (d - ((seed | q) ^ (seed & 0x38e))).
        return Integer.rotateLeft(seed, 19) ^ q ^ d - ((seed | q) ^ seed & 0x38e);
    }

    // Mixes the inputs, then folds them through a Euclidean GCD loop
    public long mixGcd(int a, int b) {

        // Because of the XOR, acc is the same if a and b are swapped; a is also read on its own
        // further down.
        int acc = a ^ b ^ state;
        int reverse = Integer.reverse(acc);
        int h = 310368391;
        int k = reverse ^ 0x127fd887;

        // Four rounds with rotate distances 0, 1, 2 and 3, so round 0 leaves h unrotated before
        // the XOR.
        for (int i = 0; i < 4; i++) {
            k ^= h * k;
            h = Integer.rotateLeft(h, i & 0x1f) ^ (acc ^ k);
        }

        int sq = acc * acc;
        int t = k + (sq ^ sq);
        int u;
        if ((h + a) * 691 >= h) {
            int w = t - a - acc * t;
            u = w - (h >>> (w & 0x1f) ^ state * h);
        } else {
            u = (h ^ t) - Integer.rotateLeft(h, a & 0x1f) ^ acc;
        }
        int p = h + (u << (t & 0x1f));
        int q = p - u * p;
        int r = Integer.rotateLeft(q, state & 0x1f) - u * t;

        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding a low byte (0 to 255) plus 1 makes both operands at least 1, so
        // the Euclidean loop starts from positive values and ends.
        long result = Math.abs((long) a) + (r & 0xff) + 1L;
        long resultn = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's remainder loop. Starting from (12, 18), it steps to (18, 12), then (12, 6),
        // then (6, 0), leaving the GCD 6 in result.
        while (resultn != 0) {
            long rem = result % resultn;
            result = resultn;
            resultn = rem;
        }

        // The int on the right is sign-extended to long, so a negative mix also flips the upper 32
        // bits of the GCD.
        return result ^ (r ^ Integer.rotateLeft(q, 19) + t);
    }

    /**
     * Reads elements front to back and uses 13 buckets in a TreeMap, so buckets iterate in
     * ascending key order from 0 to 12, whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] in) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310367782;
        int k = bitCount ^ 0x127fd626;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Four rounds with j from 3 down to 0. Only acc or h changes inside the loop, so k
            // stays fixed while the test is repeated.
            for (int j = 4; j-- > 0; ) {
                if ((Integer.reverse(state) ^ k) <= acc) {
                    acc += acc + h - (acc - state);
                } else {
                    h = state + h - (h << (j & 0x1f));
                }
            }

            h += k - state;
            int t = acc - (h >> (h & 0x1f) ^ ((k | v) ^ k & 0x61));
            int u = k ^ state + t;
            acc = t + ((Integer.highestOneBit(t) ^ h) - (Integer.reverseBytes(h) ^ u));
            k = u - (h ^ h);

            // % 13 on the sign-cleared value yields a bucket key from 0 to 12.
            int bkt = ((Integer.rotateLeft(h, 2) - k ^ acc) & 0x7fffffff) % 13;

            List<Integer> list = out.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bkt, list);
            }
            list.add(v ^ k);
        }

        return out;
    }

    /**
     * Builds a weighted 5-bucket histogram over the first 64 characters. The array always has
     * length 5 and stays all zero for null or empty input.
     */
    public int[] countBuckets5(String s) {

        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310367853;
        int k = reverseBytes ^ 0x127fd66d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int r = 0; r < 4; r++) {
                // acc + k != acc holds exactly when k is nonzero; in that case every round shifts
                // acc and leaves k unchanged.
                if (acc + k != acc) {
                    acc -= acc >> (c & 0x1f);
                } else {
                    k += Integer.reverseBytes(r) ^ k;
                }
            }

            acc = state ^ k;
            int t = h + (k + c) * 937 ^ k - c;
            int u = t - (((t | k) ^ t & 0xc) + (t + t) * 271);

            if ((Integer.lowestOneBit(1) ^ k) >= k) {
                h = u ^ u - state;
            } else {
                h = u + (Integer.rotateLeft(u, state & 0x1f) ^ ((u | state) ^ u & 0x4c));
            }

            // Each character adds a weight of (k & 3) + 1, which is 1 to 4, to one bucket, so the
            // bucket total lies between n and 4n.
            buckets[((Integer.rotateLeft(h, 23) ^ acc ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }

        return buckets;
    }

    /**
     * Keyed byte scrambler: x starts from pass ^ state, and x, h and k carry across bytes. The
     * output has length min(length, 32), or 0 for null.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int pass) {

        int x = pass ^ state;
        int bitCount = Integer.bitCount(x);
        int h = 310368410;
        int k = bitCount ^ 0x127fd89a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // b is sign-extended, so a negative byte sets every high bit of h | b before the mask.
            int t = x - ((h | b) ^ h & 0x1cb);
            int u = t ^ h >>> (t & 0x1f);
            int w = k + h * b + Integer.rotateLeft(u, b & 0x1f);
            int p = u + (h + state) * 365;
            h -= state ^ h ^ w * h;
            k = w + (h ^ w);
            int shift = h & 0x1f;
            // Shift binds tighter than &, so the selector is (k >> shift) & 3; values 2 and 3 both
            // take the default branch.
            switch (k >> shift & 3) {
                case 0:
                    x = p - (Integer.rotateRight(k, shift) ^ k + p);
                    break;
                case 1:
                    x = p ^ (Integer.highestOneBit(p) ^ k);
                    break;
                default:
                    x = p - k;
                    break;
            }

            // Parsed as (rotateLeft(h, 22) - k) ^ x, then narrowed to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 22) - k ^ x);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, with acc, h and k carried from each element into the next.
     */
    public int[] mixInts(int[] in) {

        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310368597;
        int k = reverseBytes ^ 0x127fd955;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int self = acc | acc;
            // Parsed as k ^ (acc * v - rotateLeft(...)); the rotate distance is the low 5 bits of
            // v.
            int t = k
                    ^ acc * v - Integer.rotateLeft(h + ((acc & 0x152 ^ self) + Integer.rotateLeft(h, k & 0x1f)), v & 0x1f);
            h = acc & 0x1b0 ^ self;
            k = t + ((h | acc) ^ h & 0x241);

            // sel is 0 to 3. A value of 1 subtracts the acc-based term, and 2 or 3 subtract state
            // + k.
            int sel = (Integer.lowestOneBit(h) ^ k) & 3;
            if (sel != 0) {
                k -= sel != 1 ? state + k : (acc ^ h) + (acc - state);
            } else {
                h -= k * k - (Integer.lowestOneBit(state) ^ h);
            }

            // Two passes, with the test re-evaluated each time because the first branch changes
            // acc.
            for (int j = 0; j < 2; j++) {
                if (k + k < acc) {
                    acc -= (k + v) * 773;
                } else {
                    acc ^= Integer.rotateLeft(h, h & 0x1f);
                }
            }

            out[i] = Integer.rotateLeft(h, 14) ^ acc ^ k;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters starting from pass ^ state. Null hashes like the empty
     * string, which returns a value built from the initial h, acc and x alone.
     */
    public int hashString(String s, int pass) {

        int x = pass ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 310367764;
        int acc = reverseBytes ^ 0x127fd614;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Parsed as x ^ c ^ (acc >>> (acc & 0x1f)).
            int mixA = x ^ c ^ acc >>> (acc & 0x1f);
            // Three identical additions, which under wrapping arithmetic equal h += 3 * mixA *
            // acc.
            for (int r = 0; r < 3; r++) {
                h += mixA * acc;
            }
            x = mixA + (mixA * h - Integer.rotateLeft(acc, mixA & 0x1f));
            h ^= (acc + x) * 119;
        }

        // Parsed as (rotateLeft(h, 6) - acc) ^ x.
        return Integer.rotateLeft(h, 6) - acc ^ x;
    }

    /**
     * Per-element mixer whose k is updated before h in each step. The input value only enters acc
     * through the shift distance v & 0x1f on the way out.
     */
    public int[] mixIntsAlt(int[] in) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368133;
        int k = bitCount ^ 0x127fd785;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            k = (k ^ h - acc) + ((Integer.highestOneBit(h) ^ acc) + (h << (acc & 0x1f)));
            // Doubled once here and reused by both t and the h updates in the loop below.
            int twice = k + k;
            int t = acc ^ twice * 357;

            for (int j = 0; j < 2; j++) {
                if (k << (h & 0x1f) != 27) {
                    h -= twice * 19 + (h + h);
                } else {
                    h ^= Integer.reverse(j) ^ h ^ h - h;
                }
            }

            // Shifting by v & 0x1f means only the low 5 bits of the input affect acc at this step.
            acc = t - ((t >> (v & 0x1f)) + twice * 909);
            out[i] = Integer.rotateLeft(h, 24) + k ^ acc;
        }

        return out;
    }

    /**
     * Mixes each element into an int through a carried hash chain, then selection-sorts the mixed
     * values in place.
     */
    public int[] sortMixed(int[] in, boolean asc) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368566;
        int k = bitCount ^ 0x127fd936;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out32 = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            h = (h - ((state | acc) ^ acc & 0x184) ^ (k << (k & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f))
                    - (k - state + (Integer.reverseBytes(k) ^ acc));
            acc ^= h + acc;

            // Rotates h by state & 0x1f and keeps two bits to pick a case; values 2 and 3 share
            // the default.
            switch (Integer.rotateRight(h, state & 0x1f) & 3) {
                case 0:
                    h += k - v;
                    break;
                case 1:
                    k += acc ^ h;
                    break;
                default:
                    acc = acc ^ state ^ (Integer.reverseBytes(h) ^ k);
                    break;
            }

            k += Integer.rotateRight(h, state & 0x1f) - v * k;
            out32[i] = Integer.rotateLeft(h, 24) + k ^ acc;
        }

        // Selection sort. When asc is true, each pass picks the largest remaining value, so the
        // array ends largest first; when it is false, smallest first. The strict comparison keeps
        // the first of several equal candidates.
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            int m = i;
            for (; j < n; j++) {
                boolean better = asc ? (out32[j] > out32[m]) : (out32[j] < out32[m]);
                if (better) {
                    m = j;
                }
            }
            // Swaps even when m equals i, which leaves the array unchanged.
            int t = out32[i];
            out32[i] = out32[m];
            out32[m] = t;
        }

        return out32;
    }

    /**
     * Chained byte scrambler seeded with pass ^ state. h, k and x all carry over, so each output
     * byte is computed from every byte before it.
     */
    public byte[] scrambleBytesChained(byte[] in, int pass) {
        int x = pass ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 310367928;
        int k = reverseBytes ^ 0x127fd6b8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = Integer.reverse(h) ^ x;
            int u = k - (t - (k - state));
            int w;
            // b is sign-extended, so negative bytes raise x - b and make this branch more likely
            // to run for the same x and h.
            if (x - b >= h) {
                h += h + state ^ (u ^ state);
                w = u - (h + b);
            } else {
                w = (u + h) * 753;
            }
            // The two copies of x cancel, so x becomes b ^ (state + w).
            x ^= x ^ b ^ state + w;
            Integer.rotateLeft(x, w + b + (b + h) & 0x1f);
            // Two rounds, each adding (state + x) * 761 to h, with x fixed inside the loop.
            for (int j = 2; j-- > 0; ) {
                h += (state + x) * 761;
            }
            k = Integer.rotateRight(h, h & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h, 7) - k ^ x);
        }
        return out;
    }

    /**
     * Produces one packed long per step. The step count comes from val, and val also enters the
     * seed through state ^ val.
     */
    public List<Long> listLongs(int val) {
        int x = state ^ val;
        int reverse = Integer.reverse(x);
        int h = 310368108;
        int k = reverse ^ 0x127fd76c;
        List<Long> out = new ArrayList<>();
        // Clamps val to the range 0 to 64: -3 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, val));
        for (int i = 0; i < count; i++) {
            // v counts down from count - 1 to 0.
            int v = count - 1 - i;
            // Multiplication binds tighter than &, so the selector is (h * x) & 3.
            switch (h * x & 3) {
                case 0:
                    k += (h + k) * 867 + (x ^ k);
                    break;
                case 1:
                    x -= x * v;
                    break;
                case 2:
                    h += (h >>> (h & 0x1f)) - (x + h);
                    break;
                default:
                    x -= (state + x) * 91 ^ Integer.rotateRight(h, v & 0x1f);
                    break;
            }
            h = h - ((k ^ v) - (k >> (v & 0x1f))) ^ (v + x) * 821 + Integer.rotateRight(k, state & 0x1f);
            k *= k;
            // Cast to long and shifted left by 32, the mixed int fills the high word, and h &
            // 0xffffffffL zero-extends h into the low word, so the XOR acts as concatenation. A
            // high int of 1 with h = -1 gives 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(h, 18) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken from the last index to the first, into one packed long. Null or
     * empty input returns the packing of the initial h, k and acc.
     */
    public long foldLongs(long[] arr) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310367786;
        int k = reverseBytes ^ 0x127fd62a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORs the high half into the low half, then keeps the low 32 bits: 0x0000000100000002
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = k ^ Integer.rotateLeft(h, state & 0x1f) + (k + acc) * 265;
            // (t | t) is t, so the left side is t with the 0x348 bits cleared.
            if (((t | t) ^ t & 0x348) == acc) {
                t += folded * t;
                h = h ^ Integer.reverseBytes(state) ^ acc * t;
            } else {
                h = (Integer.reverse(t) ^ t) - (h + state) * 371;
            }
            acc += h + t;
            k = t ^ state * acc - (h - h);
        }
        // Same high/low packing as the other long results, with the high word (rotateLeft(h, 10) +
        // k) ^ acc.
        return (long) (Integer.rotateLeft(h, 10) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from its bit pattern and the running
     * chain; the output has the same length as the capped input.
     */
    public double[] transformDoubles(double[] arr) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310368611;
        int k = reverseBytes ^ 0x127fd963;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 (0x3FF0000000000000)
            // contributes 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            k ^= Integer.reverseBytes(state);
            int t = acc + h - acc * acc;
            int u = h + k * bits;
            acc = t + (u + t - (state + k));
            // The post-decrement test runs this body once, with r equal to 0.
            for (int r = 1; r-- > 0; ) {
                acc = u ^ Integer.reverse(bits);
                k -= (Integer.bitCount(state) ^ k) + ((acc | acc) ^ acc & 0x1f4);
            }
            h = u - (k >> (acc & 0x1f));
            // The numerator factor is 1 to 128 and the divisor is at least 1. Casting k to double
            // before Math.abs lets Integer.MIN_VALUE become 2147483648.0, so |out[i]| is at most
            // 128 * |arr[i]|, and NaN or infinite inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 27) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Passes seed through a new Mixer's mixSingle, then mixes that result with state; p is used
     * again as a rotate distance at the end.
     */
    public int mixWithMixer(int seed) {
        int p = new Mixer().mixSingle(seed);
        int x = state ^ p;
        int reverse = Integer.reverse(x);
        int h = 310368246;
        int k = reverse ^ 0x127fd7f6;
        int t = k ^ k + k;
        int u = t - 310368246 * t;
        int acc = state;
        // The product may wrap, so the branch depends on the full 32-bit values of x and state.
        if (x * acc < 310368246) {
            int w = 0x127fd7f6 ^ x - 310368246 - (u ^ 0x127fd7f6);
            h = w - (w - u);
        } else {
            x ^= p;
        }
        int w = h ^ (u + h) * 369;
        int z = x - (acc * x ^ (u ^ u));
        // Parsed as (rotateLeft(w - (rotateLeft(w, p & 0x1f) + u * z), 29) - u) ^ z.
        return Integer.rotateLeft(w - (Integer.rotateLeft(w, p & 0x1f) + u * z), 29) - u ^ z;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has length
     * min(length, 64), and is empty for null.
     */
    public String transformString(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310367801;
        int k = reverse ^ 0x127fd639;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as h += (acc & 0x2d7) ^ (state | acc).
            h += acc & 0x2d7 ^ (state | acc);
            acc = (Integer.lowestOneBit(ch) ^ h ^ Integer.rotateLeft(h, ch & 0x1f)) + (k - h - ch * h);
            k = acc * h;
            switch ((k ^ k) & 3) {
                case 0: k ^= h * h; break;
                case 1: k -= (Integer.reverse(h) ^ h) - (h + acc) * 611; break;
                case 2: h += Integer.rotateRight(k, state & 0x1f) ^ (Integer.bitCount(acc) ^ k); break;
                case 3: acc ^= (h + acc) * 201; break;
                default:
                    k += (acc | k) ^ acc & 0x36f ^ ((state | k) ^ k & 0x390);
            }
            // Masking to 6 bits and adding 32 keeps every output character between 32 (space) and
            // 95 ('_').
            sb.append((char) (((Integer.rotateLeft(h, 11) ^ acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with state through four conditional rounds that update either d or x1.
     */
    public int combineInts(int a, int bb) {
        int d = a ^ bb ^ state;
        int x1 = Integer.reverseBytes(d) ^ 0x127fd64f;
        for (int i = 0; i < 4; i++) {
            // The left side is (d | state) ^ (d & 0xab), and the round updates d or x1 depending
            // on how it compares with d.
            if (((d | state) ^ d & 0xab) >= d) d ^= x1 * 310367823 - ((state | d) ^ d & 0x1b8);
            else x1 = (x1 + d) * 307;
        }
        int t = 310367823 + (state + x1);
        // Parsed as (d + (highestOneBit(x1) ^ x1)) ^ (rotateLeft(t ^ (t >>> (t & 0x1f)), 14) -
        // x1).
        return d + (Integer.highestOneBit(x1) ^ x1) ^ Integer.rotateLeft(t ^ t >>> (t & 0x1f), 14) - x1;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string plus a
     * hash-dependent hex suffix, so equal strings can land under different keys, and the
     * LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368407;
        int k = bitCount ^ 0x127fd897;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later uses "" as its base key.
            int hash = (s == null ? 0 : s.hashCode());
            h -= h - hash + (h >> (h & 0x1f));
            int t = k ^ (k * hash ^ acc - hash);
            int rounds = 3;
            switch ((t + hash) * 193 & 3) {
                case 0:
                    h ^= ((t | hash) ^ t & 0x12) - (h + acc);
                    break;
                case 1:
                    h -= acc >> (hash & 0x1f) ^ h + acc;
                    break;
                case 2:
                    acc -= (Integer.bitCount(h) ^ t) + (state + t);
                    break;
                default:
                    t = h * acc - (t >>> (t & 0x1f));
                    break;
            }
            k = t ^ Integer.rotateRight(acc, t & 0x1f);
            // Runs three times, with rounds equal to 3, 2 and 1, so the rotate distance in the k
            // update changes each pass.
            do {
                h += acc * hash + (Integer.lowestOneBit(h) ^ h);
                k += Integer.rotateLeft(h, rounds & 0x1f) ^ acc - state;
            } while (--rounds > 0);
            String baseKey = s == null ? "" : s.trim();
            // The 5-bit value gives a suffix from "0" to "1f", one or two hex digits, appended
            // after trimming. The hash comes from the untrimmed string, so " a" and "a" can
            // produce different keys.
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(h, 19) ^ acc ^ k) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and repeats
            // increment it.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Scalar mixer of val and state. The case picked below depends only on the top set bit of
     * state ^ val.
     */
    public int scatterInt(int val) {
        int x = state ^ val;
        int pres = Integer.reverseBytes(x) ^ 0x127fd8ac;
        // highestOneBit gives 0 or a single power of two; XORing the constant and keeping two bits
        // picks the case.
        switch ((Integer.highestOneBit(x) ^ 0x127fd8ac) & 3) {
            case 0: pres = x * 310368428; break;
            case 1: pres ^= pres + 310368428 ^ (Integer.bitCount(x) ^ pres); break;
            case 2: x += state + x; break;
            default: x = (pres + 310368428) * 929; break;
        }
        int t = x - ((0x127fd8ac ^ val) + 310368428 * x);
        int u = pres ^ state + 310368428;
        int w = u - (((val | 0x127fd8ac) ^ 0x80) - (u - 310368428));
        int z = t + Integer.rotateLeft(310368428, t & 0x1f);
        // Parsed as (rotateLeft(310368428, 26) - (w + (w ^ t))) ^ z.
        return Integer.rotateLeft(310368428, 26) - (w + (w ^ t)) ^ z;
    }

    /**
     * Like transformDoubles, it scales each of up to 32 doubles by a chain-derived factor, with
     * its own update order and constants.
     */
    public double[] weighDoubles(double[] arr) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310368241;
        int k = reverseBytes ^ 0x127fd7f1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = acc - ((acc + h) * 305 ^ (acc ^ k));
            k ^= bits + h + (Integer.reverse(state) ^ k);
            // The body runs once, with r equal to 0.
            for (int r = 1; r-- > 0; ) {
                int u = k ^ Integer.rotateRight(t, state & 0x1f);
                k = u + (h - r + (Integer.reverseBytes(state) ^ u));
            }
            int[] parts = {k - state, Integer.highestOneBit(k) ^ h};
            // Consumes the two parts in order; each round reads the t updated by the previous one.
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateRight(k, t & 0x1f) - (parts[j] + k) * 621;
            }
            int w = t - (Integer.highestOneBit(t) ^ k);
            h = h * h + ((h | w) ^ h & 0x3a9);
            acc = w - (k + w) * 511;
            // The factor is 1 to 128 over |k| + 1, so |res[i]| is at most 128 * |arr[i]|.
            res[i] = arr[i] * (((Integer.rotateLeft(h, 17) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order. Each key gets pre
     * prepended and a hex suffix appended, and each value is passed through String.valueOf.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> map, String pre) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310368258;
        int k = reverse ^ 0x127fd802;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (map == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" before it is hashed.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int rounds = 4;
            // Four rounds, with rounds going 4, 3, 2, 1 and scaling the h update.
            do {
                int shift = k & 0x1f;
                acc ^= k >> shift ^ Integer.rotateLeft(h, shift);
                h += (acc >> (acc & 0x1f)) + h * rounds;
            } while (--rounds > 0);
            h ^= k + state + (k - acc);
            int t = acc + (h - h + (k ^ h)) + (k + state) * 279;
            if (state * h == k) {
                k = t << (hash & 0x1f);
            } else {
                k -= Integer.rotateRight(t, hash & 0x1f);
            }
            acc = t ^ (k >> (hash & 0x1f) ^ (Integer.bitCount(hash) ^ h));
            // Keys that come out identical overwrite earlier entries, so the result can have fewer
            // entries than the input.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 30) ^ acc ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Three-bucket grouping of up to 32 ints, read from last to first, storing v ^ k. Buckets
     * appear in the order they were first filled.
     */
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] arr) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310368395;
        int k = reverse ^ 0x127fd88b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int twice = acc + acc;
            int t = k - (k + h - twice);
            // A rotation is zero only when h is zero, so the else branch runs only for h == 0.
            if (Integer.rotateRight(h, h & 0x1f) != 0) h += twice * 149;
            else t -= t >>> (t & 0x1f);
            // The shift distance is (t + ((t | v) ^ (t & 0x17f))) & 0x1f, because + binds tighter
            // than &.
            int u = (acc >> (t + ((t | v) ^ t & 0x17f) & 0x1f)) - (Integer.reverse(v) ^ acc);
            k = u & 0x2be ^ (u | h);
            // The sign-cleared value % 3 gives bucket key 0, 1 or 2.
            int bkt = ((Integer.rotateLeft(h, 2) - k ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bkt);
            if (list == null) { list = new ArrayList<>(); out.put(bkt, list); }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, closing a chunk when the low 3 bits of the mixed
     * value are zero. Joining the chunks gives back the prefix, and no chunk is empty.
     */
    public List<String> splitByMask(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310367754;
        int k = reverseBytes ^ 0x127fd60a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = s.charAt(i);
            int rounds = 4;
            // Four rounds that update k and then acc, each reading the other's latest value.
            do {
                k ^= (acc + acc) * 607 - state * acc;
                acc -= Integer.bitCount(h) ^ k;
            } while (--rounds > 0);
            acc -= h + h;
            h = (h >> (k & 0x1f)) - ((k | acc) ^ k & 0x49);
            int t = k ^ Integer.rotateLeft(k, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                int u = Integer.reverse(t) ^ acc;
                t = u - (acc + j - Integer.rotateLeft(acc, u & 0x1f));
            }
            k = (h + v) * 277;
            sb = sb.append(v);
            if (((Integer.rotateLeft(h, 15) - k ^ acc) & 7) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, row by row.
     */
    public long foldMatrix(int[][] m) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368557;
        int k = bitCount ^ 0x127fd92d;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            // Null rows are skipped and rows may differ in length; each row is capped at 16 cells
            // on its own.
            int[] r = m[i]; if (r == null) continue;
            int rn = Math.min(r.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = m[i][j];
                int shift = v & 0x1f;
                int t = acc - (Integer.rotateLeft(h, shift) - (k ^ h));
                // k - k is zero, so this is acc = t ^ (k + state).
                acc = t ^ (k - k ^ k + state);
                if ((acc ^ v) < 23) {
                    int u = acc - (h << shift);
                    acc = u + ((u | state) ^ u & 0x3d9);
                } else {
                    k = (k ^ v) - (k - state);
                }
                // Two bits of reverseBytes(h) ^ k pick one of the four cases.
                switch ((Integer.reverseBytes(h) ^ k) & 3) {
                    case 0: h ^= k * k ^ Integer.rotateRight(h, state & 0x1f); break;
                    case 1: acc -= acc - h + Integer.rotateLeft(h, state & 0x1f); break;
                    case 2: acc += k + h; break;
                    case 3: k += (h >> (h & 0x1f)) + (acc ^ acc); break;
                    default:
                        h += acc * h + (k + h) * 541;
                        break;
                }
                k ^= (k ^ h) + (h - k);
                h -= (v | k) ^ k & 0x270;
            }
        }
        // The mixed int fills the high word and h the low word, as in the other packed results.
        return (long) (Integer.rotateLeft(h, 8) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same in-order chunking as splitChunks, but the split test looks at bit 1, and the result is
     * returned as an array.
     */
    public String[] splitToArray(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310367777;
        int k = bitCount ^ 0x127fd621;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc += (h + c) * 185;
            int t = (state + acc) * 261;
            h = Integer.rotateRight(acc, (Integer.rotateLeft(acc, h & 0x1f) ^ t) & 0x1f);
            // The left side is computed with wrapping arithmetic, so the rare equality with k
            // depends on the full 32-bit values.
            if ((acc + acc) * 797 == k) {
                acc ^= h * h ^ state * k;
                h = Integer.lowestOneBit(c) ^ k;
            } else {
                k += (k | h) ^ k & 0x50;
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 1) - k ^ acc) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Copies the chunks into a String array of exactly the list's size.
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters starting from seed ^ state; the result is (rotateLeft(h, 3) -
     * k) ^ x.
     */
    public int hashStringSeeded(String s, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int h = 310368468;
        int k = bitCount ^ 0x127fd8d4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as (x | k) ^ (k & 0x1ec).
            x = (x | k) ^ k & 0x1ec;
            int t = h + (k * k ^ Integer.rotateLeft(x, x & 0x1f));
            // The left side is x with the 0x73 bits cleared, compared with the character's code.
            if (((x | x) ^ x & 0x73) >= c) {
                t -= t * x - (Integer.reverse(c) ^ k);
                k += k + t;
            } else {
                x -= x + t;
            }
            // k - k is zero, so this subtracts rotateRight(k, k & 0x1f) ^ k from t.
            h = t - (Integer.rotateRight(k, k & 0x1f) ^ k - k);
        }
        return Integer.rotateLeft(h, 3) - k ^ x;
    }

    /**
     * Mixes x, y and state into n0, w and k, then runs the same positive-operand Euclidean GCD as
     * mixGcd, and XORs the sign-extended mix into the result.
     */
    public long gcdMixPair(int x, int y) {
        int[] r = new int[2];
        int acc = x ^ y ^ state;
        int k = (Integer.bitCount(acc) ^ 0x127fd72d) + (0x127fd72d ^ acc);
        int w = acc + acc;
        r[0] = (k + x) * 19;
        r[1] = (state | w) ^ w & 0x2cc;
        // Folds r[0] and then r[1] into k, in that order.
        for (int i = 0; i < 2; i++) k += (k | w) ^ k & 0xdf ^ (r[i] + w) * 345;
        int n0 = acc + (acc - w);
        for (int i = 0; i < 2; i++) {
            // Each pass either lowers w or replaces n0 with a rotation of w; the test is
            // re-evaluated after each pass.
            if (((n0 | state) ^ n0 & 0x262) < n0) w -= k - x;
            else n0 = Integer.rotateLeft(w, state & 0x1f);
        }
        // Widening before Math.abs handles Integer.MIN_VALUE, and the added low byte plus 1 keeps
        // both operands at least 1.
        long r0 = Math.abs((long) x) + (n0 & 0xff) + 1L;
        long r1 = Math.abs((long) y) + (w & 0xff) + 1L;
        while (r1 != 0) { long rem = r0 % r1; r0 = r1; r1 = rem; }
        return r0 ^ (n0 ^ Integer.rotateLeft(w, 11) - k);
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, skipping null rows, into a packed long.
     */
    public long foldMatrixAlt(int[][] m) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h = 310367755;
        int x1 = reverse ^ 0x127fd60b;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = m[i]; if (r == null) continue;
            int rn = Math.min(r.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = m[i][j];
                int a = x1 - h;
                int shift = v & 0x1f;
                int b = acc + (Integer.rotateLeft(h, shift) + a);
                int c = b - ((h >>> shift) - (Integer.lowestOneBit(v) ^ b));
                int d = c ^ (a ^ ((c | x1) ^ c & 0x15a));
                // The following loop runs three times with d fixed, so it adds 3 * (h ^ d) to x1.
                int t = 3;
                while (t-- > 0) x1 += h ^ d;
                acc = d ^ Integer.highestOneBit(v);
                h += Integer.lowestOneBit(acc) ^ acc;
            }
        }
        // Packs (rotateLeft(h, 6) + x1) ^ acc into the high word and h into the low word.
        return (long) (Integer.rotateLeft(h, 6) + x1 ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes each element into an int with a carried chain, then selection-sorts the results the
     * same way sortMixed does.
     */
    public int[] sortMixedAlt(int[] in, boolean asc) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368656;
        int x1 = bitCount ^ 0x127fd990;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t;
            // The shift distance comes from h, and the shift may wrap, so the branch depends on
            // the full bits of acc.
            if (acc << (h & 0x1f) >= 21) {
                t = acc + (h + x1 + (h << (acc & 0x1f))) ^ x1 >>> (v & 0x1f);
            } else {
                t = acc - (x1 * v + ((v | h) ^ h & 0xa4));
            }
            x1 -= (state + h) * 71;
            int u = h - t * x1;
            h = u ^ x1 - t - (t >> (u & 0x1f));
            acc = Integer.rotateRight(x1, t & 0x1f);
            out[i] = Integer.rotateLeft(h, 16) ^ acc ^ x1;
        }
        // Simple selection sort
        for (int i = 0; i < n; i++) {
            // When asc is true, the largest remaining value moves to index i, so the array ends
            // largest first; when it is false, smallest first.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = asc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Scalar mixer of val and state. The branch depends only on state, so for a given state every
     * call takes the same path.
     */
    public int mixIntC(int val) {
        int acc = state ^ val;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310368650;
        int x0 = (reverseBytes ^ 0x127fd98a) - 303094;
        int t = x0 - (Integer.highestOneBit(acc) ^ x0);
        int u;
        if ((0x127fd98a ^ state) > 17) {
            h = t >>> (val & 0x1f) ^ ((val | 0x127fd98a) ^ 0x102);
            u = acc + (state + acc) * 215;
        } else {
            u = acc ^ (Integer.lowestOneBit(acc) ^ acc);
        }
        // Parsed as (rotateLeft(...) - t) ^ u, where the rotated sum combines h, state and u.
        return Integer.rotateLeft((h ^ state) + (Integer.reverseBytes(state) ^ u), 27) - t ^ u;
    }

    /**
     * Byte scrambler seeded with pass; h and k carry across bytes, and t is recomputed for each
     * byte.
     */
    public byte[] scrambleBytesTail(byte[] in, int pass) {
        int reverse = Integer.reverse(pass ^ state);
        int h = 310368454;
        int k = reverse ^ 0x127fd8c6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // highestOneBit of a sign-extended negative byte is Integer.MIN_VALUE; for 0 it is 0,
            // and for a positive byte it is a power of two up to 64.
            int t = Integer.highestOneBit(b) ^ h;
            h ^= h + h ^ (Integer.reverseBytes(t) ^ h);
            k -= Integer.lowestOneBit(t) ^ t;
            switch (Integer.rotateLeft(k, t & 0x1f) & 3) {
                case 0: t -= k ^ t; break;
                case 1: h += h + k + (t ^ b); break;
                default: k = (state | t) ^ t & 0x1bc; break;
            }
            for (int j = 0; j < 2; j++) {
                // With j = 0 this test is false. With j = 1 it holds only when t is
                // Integer.MIN_VALUE, where t - 1 wraps to Integer.MAX_VALUE.
                if (t - j > t) {
                    t -= (h << (b & 0x1f)) - ((state | h) ^ h & 0x3cd);
                } else {
                    t ^= Integer.rotateRight(t, state & 0x1f);
                }
            }
            int u = (h | state) ^ h & 0x162;
            out[i] = (byte) (Integer.rotateLeft(h, 18) - k ^ u + ((h >>> (state & 0x1f)) - (u + h)));
        }
        return out;
    }

    /**
     * Weighted 11-bucket histogram over the first 64 characters, read from last to first; each
     * character adds 1 to 4 to one bucket.
     */
    public int[] histogram11(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310368336;
        int k = reverseBytes ^ 0x127fd850;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards: for "abc", the order is c, b, a.
            char ch = s.charAt(n - 1 - i);
            h += k ^ h;
            switch (h >> (k & 0x1f) & 3) {
                case 0: k ^= k * acc; break;
                case 1: k += state; break;
                default: acc += h ^ k; break;
            }
            acc = k * k + Integer.rotateLeft(acc, h & 0x1f) + ((ch + h) * 973 - (Integer.reverseBytes(h) ^ k));
            // The sign-cleared value % 11 picks a bucket from 0 to 10, and the weight is (k & 3) +
            // 1.
            hist[((Integer.rotateLeft(h, 7) - k ^ acc) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Chunks the first 64 characters in reverse order, so joining the chunks gives that prefix
     * reversed, and no chunk is empty.
     */
    public List<String> splitReverse(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368226;
        int k = bitCount ^ 0x127fd7e2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = ((acc | acc) ^ acc & 0x2e8) - Integer.rotateLeft(k, acc & 0x1f);
            int rounds = 4;
            // Four rounds, each XORing h with its own rotation by state & 0x1f.
            do {
                int w = h + (h - h);
                h = w ^ Integer.rotateRight(w, state & 0x1f);
            } while (--rounds > 0);
            h -= k ^ c;
            int u = t - (k - c);
            // The two copies of k cancel, so k becomes u.
            k = k ^ u ^ k;
            if (k - state <= u) {
                u = Integer.rotateRight(u, k & 0x1f);
                h = (h + k) * 829 - Integer.rotateRight(u, h & 0x1f) ^ h;
            } else {
                k -= u + c - (k ^ c);
            }
            acc = h - k - state * h + u;
            sb = sb.append(c);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 29) ^ acc ^ k) & 5) == 0) {
                out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Weighted 7-bucket histogram over the first 64 characters, read from last to first.
     */
    public int[] histogram7(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368576;
        int k = bitCount ^ 0x127fd940;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc + (k ^ state);
            // h - h is zero, so this branch runs when k is positive.
            if (h - h < k) {
                t += k * k;
                k = ((h | ch) ^ h & 0x353) + (k ^ Integer.bitCount(state));
            } else {
                k ^= h << (state & 0x1f) ^ ((t | state) ^ t & 0x35d);
            }
            switch (k >>> (state & 0x1f) & 3) {
                case 0: t += t - t; break;
                case 1: k += (h >> (state & 0x1f)) + (h ^ h); break;
                case 2: h = (ch + t) * 409; break;
                case 3: k = Integer.rotateLeft(t, t & 0x1f); break;
                default: k = (h | t) ^ h & 0x199 ^ k; break;
            }
            int u = h - t * h;
            acc = t + (t - u);
            Integer.rotateRight(u, state & 0x1f);
            h = Integer.reverse(k) ^ k;
            // The sign-cleared value % 7 picks a bucket from 0 to 6; each character adds 1 to 4.
            hist[((Integer.rotateLeft(h, 8) + k ^ acc) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Scalar mixer: r1 and r2 come from state ^ r, and the branch test multiplies r2 by r with
     * wrapping.
     */
    public int mixIntD( int r) {
        int r1 = state ^ r, r2 = Integer.bitCount(r1) ^ 0x127fd687;
        int rc = 310367879 - (310367879 - r2) ^ ((r1 | r) ^ r1 & 0x22d);
        if (r2 * r <= 1) {
            int t = r1 + (r1 << (r1 & 0x1f));
            r1 = t ^ (t ^ r2);
        } else {
            rc ^= r + r2 ^ rc >> (r & 0x1f);
        }
        int sum = r1 + rc;
        // Parsed as (rotateLeft(rc, 14) - r2) ^ sum.
        return Integer.rotateLeft(rc, 14) - r2 ^ sum;
    }

    /**
     * Produces running totals: each element's packed long is subtracted from acc64, and out[i]
     * holds the total after the first i + 1 elements.
     */
    public long[] cumulativeNegLongs(int[] in) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h = 310368034;
        int x1 = bitCount ^ 0x127fd722;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int itr = 3;
            while (itr-- > 0) {
                // For a nonzero shift, acc >>> s is at least acc exactly when acc is zero or
                // negative, so that case picks the first branch; a zero shift always picks it.
                if (acc >>> (state & 0x1f) >= acc) {
                    acc -= h - x1 - h * x1;
                } else {
                    x1 ^= (state | acc) ^ acc & 0x194;
                }
            }

            h ^= x1 * x1 ^ (acc ^ x1);
            int t = x1 + (h - state - (x1 - v));
            x1 = t + (t - h);

            // Long subtraction wraps on overflow instead of failing, so the running total stays
            // defined.
            acc64 -= (long) (Integer.rotateLeft(h, 15) + x1 ^ acc) << 32 ^ h & 0xffffffffL;

            out[i] = (acc64);
        }
        return out;
    }

    /**
     * Same running-total scheme as cumulativeNegLongs, with a different chain in which the input
     * value enters through u and the x1 update.
     */
    public long[] cumulativeLongs(int[] in) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 310368483;
        int x1 = reverseBytes ^ 0x127fd8e3;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;

        for (int i = 0; i < n; i++) {
            int add = in[i];
            x1 += (acc + x1) * 145;
            int t = (h & 0x188 ^ (h | state)) + state * x1;
            h = t + (acc + t);

            // Two passes, re-testing acc - h > h because the first branch changes acc.
            for (int q = 0; q < 2; q++) {
                if (acc - h > h) {
                    acc ^= acc + h;
                } else {
                    x1 += state + h + Integer.rotateRight(h, acc & 0x1f);
                }
            }

            int u = acc - (h - add + (Integer.reverse(state) ^ h));
            if ((u + state) * 29 > u) {
                acc = u + (state + u + h * x1);
                x1 -= add + acc;
            } else {
                acc = u ^ add + x1 + Integer.rotateLeft(u, h & 0x1f);
            }

            // Subtracts the packed value, with (rotateLeft(h, 24) ^ acc ^ x1) in the high word and
            // h in the low word.
            acc64 -= (long) (Integer.rotateLeft(h, 24) ^ acc ^ x1) << 32 ^ h & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Reverse-order chunking returned as an array; joining it gives the capped prefix reversed.
     */
    public String[] splitReverseArr(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 310368464;
        int x1 = reverseBytes ^ 0x127fd8d0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char v = s.charAt(n - 1 - i);

            // Selector values 2 and 3 leave h and x1 unchanged for this character.
            switch (x1 >> (h & 0x1f) & 3) {
                case 0:
                    h -= a ^ h ^ x1 << (v & 0x1f);
                    break;
                case 1:
                    x1 -= ((state | x1) ^ x1 & 0x364) + (x1 >> (x1 & 0x1f));
                    break;
                default:
                    break;
            }

            int t = h * x1 + (Integer.reverseBytes(x1) ^ h) + (h ^ x1);
            int u = h - v - (t & 0x188 ^ (t | state));
            a = u + (u + v);

            if ((a + a) * 527 >= a) {
                h += Integer.bitCount(state) ^ h ^ x1 * x1;
            } else {
                a -= a * x1;
            }
            sb.append(v);
            // A chunk closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(h, 9) ^ a ^ x1) & 3) == 0) {
                out.add(sb.toString()); sb = new StringBuilder(); }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Per-element mixer with x, x2 and h carried across elements; y enters both the x2 update and
     * the case branches.
     */
    public int[] mixIntsE(int[] in) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 310367689;
        int x2 = reverseBytes ^ 0x127fd5c9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int y = in[i];
            x2 -= x2 ^ y ^ x >> (state & 0x1f);
            // Multiplication binds tighter than &, so the case is (h * state) & 3.
            switch (h * state & 3) {
                case 0: x2 += Integer.rotateLeft(x, state & 0x1f); break;
                case 1: x ^= state + h + (h >> (h & 0x1f)); break;
                default: x = x & 0x376 ^ (x | y); break;
            }
            // x2 ^ x2 is zero, so this branch runs when x2 is positive.
            if ((x2 ^ x2) < x2) {
                int t = x ^ (Integer.reverseBytes(state) ^ h ^ x + h);
                x = t ^ (y ^ t);
            } else {
                x2 ^= y ^ x2 ^ ((x2 | x) ^ x2 & 0x225);
            }
            x ^= (x + x) * 257 - (x2 + x2);
            h = Integer.rotateLeft(h, x2 & 0x1f) ^ x - x2;
            out[i] = Integer.rotateLeft(h, 8) - x2 ^ x;
        }
        return out;
    }

    /**
     * Mixes val, hash and state, then runs the Euclidean GCD on two operands that are each at
     * least 1, XORing the sign-extended mix into the result.
     */
    public long gcdMixTriple(int val, int hash) {
        int x = val ^ hash ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 310368452;
        int t = 310368452 + x - ((reverseBytes ^ 0x127fd8c4) + val) * 313;
        // The case depends only on x & 0x1f, the rotate distance applied to the constant.
        switch (Integer.rotateLeft(310368452, x & 0x1f) & 3) {
            case 0: t = Integer.rotateLeft(x, t & 0x1f); break;
            case 1: break;
            default: h = 310368452 + (310368452 - t + (state + t)); break;
        }
        int u = t - (Integer.bitCount(h) ^ t);
        int w = u - h;
        long a = Math.abs((long) val) + (w & 0xff) + 1L;
        long b = Math.abs((long) hash) + (h & 0xff) + 1L;
        // Same remainder loop as mixGcd; it ends with the GCD in a.
        while (b != 0) { long rem = a % b; a = b; b = rem; }
        return a ^ (w ^ Integer.rotateLeft(h, 26) - u);
    }

    /**
     * Byte scrambler in which acc carries each byte forward into the next step's k.
     */
    public byte[] scrambleBytesSimple(byte[] in, int pass) {
        int acc = pass ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x1 = 310367691;
        int x0 = reverseBytes ^ 0x127fd5cb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int k = acc ^ (Integer.reverseBytes(x0) ^ x1);
            int sum = x1 + k;
            int t = x0 ^ (x1 ^ x1 ^ sum * 679);
            if (sum * 69 >= k) {
                x0 = t ^ x1 * x1;
                x1 += x1;
            } else {
                // (x1 | x1) is x1, so x0 becomes x1 with the 0x2a8 bits cleared.
                x0 = (x1 | x1) ^ x1 & 0x2a8;
            }
            acc = k ^ (b + x0) * 773;
            out[i] = (byte) (Integer.rotateLeft(x1, 17) - x0 ^ acc);
        }
        return out;
    }

    /**
     * Running totals of packed longs subtracted from acc64, so out[i] reflects the first i + 1
     * elements.
     */
    public long[] cumulativeLongsNeg(int[] in) {
        int reverse = Integer.reverse(state);
        int h = 310368188;
        int x1 = reverse ^ 0x127fd7bc;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int c = 0; c < 4; c++) {}
            int t = Integer.rotateRight(h, x1 & 0x1f) + (h >> (h & 0x1f));
            h ^= (Integer.lowestOneBit(x1) ^ t) - x1 * t;
            // Parsed with the high word (rotateLeft(h, 13) ^ (t - (t * h + (h - v)))) ^ x1 and h
            // in the low word.
            acc64 -= (long) (Integer.rotateLeft(h, 13) ^ t - (t * h + (h - v)) ^ x1) << 32 ^ h & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Weighted 4-bucket histogram over the first 64 characters in order, with the weight taken
     * from x0 instead of k.
     */
    public int[] histogram4(String s) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 310367838;
        int x0 = reverseBytes ^ 0x127fd65e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as x0 ^ (state + x0).
            int k = x0 ^ state + x0;
            int b = ch * k;
            int u = k - Integer.rotateLeft(b, b & 0x1f);
            h += (h + h) * 377 + u * state;

            switch (Integer.rotateLeft(b, state & 0x1f) & 3) {
                case 0: {
                    int w = Integer.bitCount(h) ^ h;
                    u = (u ^ Integer.lowestOneBit(h)) + w;
                    break;
                }
                case 1:
                    h += (b ^ h) - (u ^ h);
                    break;
                case 2:
                    b = b & 0xe ^ (b | b) ^ (state + b) * 105;
                    break;
                case 3:
                    u += (h + b) * 31 - (Integer.highestOneBit(b) ^ h);
                    break;
                default:
                    h += b - state;
                    break;
            }
            x0 = u - (b * u + (h - h));
            // The sign-cleared value % 4 picks a bucket from 0 to 3, and (x0 & 3) + 1 adds 1 to 4.
            hist[((b ^ Integer.rotateLeft(h, 15) ^ x0) & 0x7fffffff) % 4] += (x0 & 3) + 1;
        }
        return hist;
    }
}
