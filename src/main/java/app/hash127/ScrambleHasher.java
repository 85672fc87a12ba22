/*
 * Deterministic mixing routines that run integers, arrays, strings, doubles, bytes and maps
 * through a few 32-bit working variables started from the seed field. Their outputs are hashes,
 * packed longs, transformed arrays, chunked strings, bucket maps and histograms. Each method keeps
 * its running state in local variables and never writes seed or salt, so calls are independent and
 * may come in any order. A result depends only on the arguments and on the value of seed at the
 * time of the call. Array inputs are cut to their first 32 elements, strings to 64 characters and
 * matrices to 16 by 16, and null arrays and strings act as empty.
 */
package app.hash127;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * ScrambleHasher
 *
 * Integer, array, string and map mixing routines driven by a base state.
 *
 * Deterministic: same inputs -> same output.
 */
public final class ScrambleHasher {

    // Constant salt, set once at construction.
    public final long salt;

    // Base state read by every routine.
    public int seed = 334701;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same base state until a caller changes seed.
     */
    public ScrambleHasher() {
        salt = 456471673L;
    }

    /**
     * Spreads up to 32 ints over nine buckets keyed 0 to 8, and stores each value XORed with the
     * running k rather than the raw input. TreeMap makes the keys iterate in ascending order, and
     * only buckets that received a value appear. Null or empty input returns an empty map. The
     * state s, t and k carries from element to element, so a value's bucket depends on every
     * earlier value and on its position.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int s = this.seed;
        int t = 456471848;
        int k = Integer.bitCount(s) ^ 0x1B353528;

        // The cap of 32 bounds the work per call; elements past index 31 are never read.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] idx = new int[3];
            int v = input[i];
            int p = k * t - (t + s);
            // Java precedence matters throughout: & binds tighter than ^, and ^ tighter than |, so
            // (p | t) ^ p & 0x27D means (p | t) ^ (p & 0x27D). Shifts bind looser than + and - but
            // tighter than the bitwise operators. Shift and rotate distances are masked with 0x1f
            // to keep them in 0 to 31.
            k = p + (((p | t) ^ p & 0x27D) - (s >> (p & 0x1f)));
            idx[0] = t >> (v & 0x1f);
            int q = t + k;
            idx[1] = q * 951;
            idx[2] = q;
            // Each of the three derived indexes drives one subtraction from t, so the value's low
            // five bits reach t through idx[0].
            for (int e : idx) {
                t -= s * s + (k << (e & 0x1f));
            }
            s ^= Integer.rotateLeft(t, t & 0x1f) ^ t << (k & 0x1f);
            t -= this.seed * t;

            // Masking with 0x7fffffff clears the sign bit before %, so the bucket is never
            // negative: a mixed value of -5 masks to 2147483643, and 2147483643 % 9 is 6.
            int bucket = ((Integer.rotateLeft(t, 20) + k ^ s) & 0x7fffffff) % 9;

            // Buckets are created on first hit, and later values append to the same list in input
            // order.
            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                out.put(bucket, li);
            }
            li.add(v ^ k);
        }
        return out;
    }

    /**
     * Produces one long per step for min(64, max(0, seedInt)) steps, so zero or a negative seedInt
     * gives an empty list and anything above 64 gives 64 entries. The same seedInt also seeds t,
     * so the count and the values are tied to one argument.
     */
    public List<Long> mixLongs(int seedInt) {
        int t = seedInt ^ this.seed;
        int s = 456472421;
        int u = Integer.bitCount(t) ^ 0x1B353765;

        List<Long> out = new ArrayList<Long>();

        int iters = Math.min(64, Math.max(0, seedInt));
        for (int i = 0; i < iters; i += 1) {
            // k counts down from iters - 1 to 0 and scales q, so on the last step q * k is 0 and u
            // becomes just s ^ t.
            int k = iters - 1 - i;

            // The product may overflow and wrap, so this branch is not a plain magnitude test on
            // s.
            if (s * this.seed <= s) {
                t ^= s >>> (u & 0x1f);
            } else {
                s ^= s >> (this.seed & 0x1f);
            }

            int q = u + (s * u ^ ((u | s) ^ u & 0x3a4));
            s += t;
            u = q * k ^ (s ^ t);

            // Packs two 32-bit words. The cast high word is shifted into bits 32 to 63, and s &
            // 0xffffffffL, which is evaluated before the ^, fills bits 0 to 31 without sign
            // extension. For a high word of -1 and s of 1, the result is 0xFFFFFFFF00000001.
            out.add((long) (Integer.rotateLeft(s, 12) + u ^ t) << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines two ints into a long whose main part is the greatest common divisor of two positive
     * offsets built from a and b. That divisor is XORed with a mix of the remaining state.
     */
    public long mixPair(int a, int b) {
        int t = a ^ b ^ this.seed;
        int s = Integer.reverseBytes(t) ^ 0x1B35361A;

        // Because the subtraction wraps, this holds for exactly two values of a: 228236045, and
        // -1919247603, for which 456472090 - a overflows back to a itself.
        if (456472090 - a == a) {
            t ^= this.seed + s;
            s += (t + a) * 805;
        } else {
            Integer.rotateRight(t, s & 0x1f);
            Integer.rotateRight(s, this.seed & 0x1f);
        }

        Integer.rotateLeft(t, a & 0x1f);

        int u = s * a;
        int v = s ^ (this.seed ^ t);

        // Runs three passes with i = 2, 1, 0; each pass either recomputes v from u or advances u,
        // depending on a signed test of t + i.
        for (int i = 2; i >= 0; i -= 1) {
            if (t + i <= 29) {
                v = (u >>> (u & 0x1f)) - (t + a);
            } else {
                u = (u + v) * 505;
            }
        }

        // Euclid's algorithm on the two derived offsets
        long A = Math.abs((long) a) + (t & 0xFF) + 1L;
        // Both operands are at least 1, because each adds a value from 0 to 255, plus one, to an
        // absolute value. Widening to long first keeps Math.abs of Integer.MIN_VALUE positive at
        // 2147483648.
        long B = Math.abs((long) b) + (u & 0xFF) + 1L;
        // The loop ends because each remainder is smaller than B. For A = 12 and B = 18 the pairs
        // go 18, 12, then 12, 6, then 6, 0, leaving A = 6.
        while (B != 0) {
            long r = A % B;
            A = B;
            B = r;
        }

        // The int mix is sign-extended when it is widened for the XOR, so a negative mix flips all
        // upper 32 bits of the gcd.
        return A ^ (t ^ Integer.rotateLeft(u, 31) - v);
    }

    /**
     * Folds up to 32 longs, front to back, into one packed long. Null or empty input skips the
     * loop and returns the packing of the starting state, which is fixed for a given seed.
     */
    public long digestLongs(long[] values) {
        int seedLo = this.seed;
        int s = 456472222;
        int lo = Integer.reverse(seedLo) ^ 0x1B35369E;
        int scr = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < scr; i += 1) {
            long v = values[i];
            // XORs the high half into the low half before truncating: 0x0000000100000002 folds to
            // 3.
            int folded = (int) (v ^ (v >>> 32));

            // All four passes use the same folded value. The branch depends on s + j, so as s
            // changes between elements the split between updating seedLo and lo shifts too.
            for (int j = 0; j < 4; j += 1) {
                if (s + j >= 21) {
                    seedLo += (seedLo + folded) * 627;
                } else {
                    lo = Integer.rotateLeft(lo, lo & 0x1f) ^ seedLo * s;
                }
            }

            int q = s ^ (Integer.highestOneBit(this.seed) ^ seedLo) + (s ^ seedLo);
            seedLo = (seedLo ^ ((seedLo | folded) ^ seedLo & 0x255)) + (lo + this.seed) * 329;
            int p = q - (seedLo >>> (this.seed & 0x1f) ^ seedLo * folded);
            s = p - (p + lo) * 655;

            // This is a signed comparison on a sum that may wrap, so either branch can run for any
            // input value.
            if (s + this.seed <= folded) {
                s ^= Integer.reverseBytes(this.seed) ^ seedLo;
                lo ^= Integer.lowestOneBit(lo);
            } else {
                seedLo = (lo << (seedLo & 0x1f)) + (seedLo + this.seed) * 61;
            }
        }

        // Same packing as the other long digests: the mixed word goes into the upper 32 bits and
        // s, unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(s, 11) + lo ^ seedLo) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to one output int at the same index. Because state carries
     * forward, equal inputs at different positions generally give different outputs. The output
     * length equals the capped input length, and null input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int s = this.seed;
        int t = 456472348;
        int k = Integer.bitCount(s) ^ 0x1B35371C;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = s + (k - s + (Integer.bitCount(t) ^ s));
            t += this.seed * t;
            s = p - Integer.rotateLeft(t, t & 0x1f);

            // Three passes with j = 2, 1, 0. Integer.bitCount(j) is 1, 1 and 0, and that is the
            // only way j affects s.
            for (int j = 2; j >= 0; j -= 1) {
                int q = s ^ (Integer.highestOneBit(this.seed) ^ k) - (Integer.bitCount(t) ^ t);
                s = q + (Integer.bitCount(j) ^ q);
            }
            // Both branches fold the input v into the state, into s on one path and into k on the
            // other, so v always influences later elements.
            if ((Integer.reverse(s) ^ s) > k) {
                s ^= v + t;
                t ^= t << (k & 0x1f);
            } else {
                k = ((k | t) ^ k & 0x3bb) - (k - v);
            }

            k ^= Integer.rotateLeft(k, t & 0x1f);
            // The output uses the state after this element, so out[i] reflects inputs 0 through i.
            out[i] = Integer.rotateLeft(t, 3) + k ^ s;
        }

        return out;
    }

    /**
     * Returns a string of min(length, 64) characters built from the running state, one per input
     * position. Null text is treated as empty and gives "".
     */
    public String scrambleText(String text) {
        int s = this.seed;
        int k = 456471792;
        int u = Integer.bitCount(s) ^ 0x1B3534F0;
        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            txt.charAt(i);
            int p = s + ((u | this.seed) ^ u & 0x3b9);
            int q = (p ^ (k ^ k) - (p + this.seed) * 21) - (Integer.highestOneBit(this.seed) ^ k);
            int r = u * k;

            // r is a wrapped product, so it may be negative and pass the < 22 test even for large
            // factors.
            if (r < 22) {
                int w = k - (q + u);
                k = w ^ (Integer.rotateRight(w, w & 0x1f) ^ u + u);
            } else {
                q = (q + k) * 371 + r;
            }

            // idx holds two shift sources; each loop pass XORs a right-shifted copy of s into k.
            int[] idx = new int[2];
            s = q - Integer.rotateRight(k, u & 0x1f);
            idx[0] = Integer.rotateLeft(s, this.seed & 0x1f);
            idx[1] = Integer.reverse(this.seed) ^ s;
            for (int e : idx) {
                k ^= s >>> (e & 0x1f);
            }

            // Map the state onto printable characters starting at space
            sb.append((char) (((Integer.rotateLeft(k, 22) - u ^ s) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first: for a 70-character text it starts at index
     * 63 and ends at index 0.
     */
    public int hashStringSeeded(String text, int seed32) {
        // seed32 and the seed field are XORed once into k. k is not reassigned inside the loop, so
        // the same k feeds every step.
        int k = seed32 ^ this.seed;
        int t = 456472414;
        int u = Integer.bitCount(k) ^ 0x1B35375E;
        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] idx = new int[3];
            char c = txt.charAt(n - 1 - i);
            int p = t - (this.seed * k - Integer.rotateLeft(t, u & 0x1f));
            // Each character enters both q and t, through (k | c) here and c * p on the next line.
            int q = p + p + ((k | c) ^ k & 0x88) - (Integer.lowestOneBit(k) ^ k ^ (k + p) * 389);
            t = p - (((p | q) ^ p & 0x23A) - c * p);
            u = q + ((k >>> (q & 0x1f)) - ((t | k) ^ t & 0x20));

            idx[0] = this.seed + u;
            idx[1] = Integer.rotateLeft(k, k & 0x1f);
            idx[2] = Integer.lowestOneBit(t) ^ k;

            for (int e : idx) {
                // Precedence makes this ((e + u) * 289) ^ (k >>> (u & 0x1f)), with u held fixed
                // across the three passes.
                t = (e + u) * 289 ^ k >>> (u & 0x1f);
            }
        }

        // Null or empty text skips the loop, so the result then depends only on seed32 and seed.
        return Integer.rotateLeft(t, 10) ^ k ^ u;
    }

    /**
     * Scrambles one int against the seed without any input loop. s = seed ^ v, so passing v equal
     * to seed makes s 0 and its bit count 0.
     */
    public int mixInt(int v) {
        int s = this.seed ^ v;
        int t = 0x1B353513 ^ Integer.bitCount(s);
        int k = 912943654 - t;

        // Signed test on k + s, which may wrap; the first branch rebuilds k from the seed, and the
        // second only adjusts t.
        if (k + s <= t) {
            int p = (k + this.seed) * 391 ^ (t + k) * 179;
            k = p - s - (p & 0x3d6 ^ (p | s));
        } else {
            t -= Integer.bitCount(this.seed) ^ t;
        }

        // Four passes. Once the else branch sets k = t - s, later passes see that new k in both
        // the test and the XOR.
        for (int i = 0; i < 4; i += 1) {
            if (((t | k) ^ t & 0x38c) > s) {
                k ^= (t + v) * 603;
            } else {
                k = t - s;
            }
        }

        int p = (Integer.bitCount(t) ^ t) - (s + k) * 129;
        // Combines s with a double rotation of a term built from p and k; the final - p applies
        // after the XOR chain's left operands, following Java precedence.
        return s ^ Integer.rotateLeft(Integer.rotateRight(s, s & 0x1f)
                - (p * p + (p ^ k) ^ k ^ Integer.reverseBytes(p)), 28) - p;
    }

    /**
     * Counts weighted hits in nine bins. Characters are read backward from the last of the first
     * 64, and each adds (t & 3) + 1, which is 1 to 4, to one bin. The bins therefore sum to
     * between n and 4n, for example 10 to 40 for ten characters. Null or empty text returns nine
     * zeros.
     */
    public int[] histogramChars(String text) {
        int s = this.seed;
        int t = Integer.bitCount(s) ^ 0x1B3534FD;

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        int[] b = new int[9];
        for (int i = 0; i < n; i++) {
            int[] idx = new int[3];
            char c = txt.charAt(n - 1 - i);
            idx[0] = Integer.highestOneBit(this.seed) ^ t;
            // The character enters the state only through idx[1].
            idx[1] = c * 456471805;
            idx[2] = (this.seed | t) ^ t & 0xED;

            for (int e : idx) {
                s -= t * 456471805 ^ (e + 456471805) * 961;
            }

            int q = (t | s) ^ s & 0x3b5;
            int path = 2;
            // The do-while runs exactly twice, as path goes 2, 1, 0.
            do {
                int r = q + (s - q + (456471805 + this.seed) * 295);
                q = r + (r >> (this.seed & 0x1f));
            } while (--path > 0);

            int p = s + Integer.rotateLeft(q, 29);
            s = p ^ q + p + (this.seed + p) * 185;
            // t is rebuilt from q alone on each step, so its previous value does not carry over
            // directly.
            t = q ^ (Integer.reverseBytes(456471805) ^ 0x1B3534FD);

            // The sign bit is masked off before % 9, so the index is always 0 to 8.
            b[((Integer.rotateLeft(456471805, 27) ^ s ^ t) & 0x7fffffff) % 9] += (t & 3) + 1;
        }

        return b;
    }

    /**
     * Like mixPair, this returns the gcd of two positive offsets from a and b XORed with mixed
     * state, but it derives the offsets from p and w.
     */
    public long mixPairLong(int a, int b) {
        int t = a ^ b ^ this.seed;
        int s = Integer.reverse(t) ^ 0x1B353717;

        int lo = t & 0x1f;
        int q;
        // The shift happens before the comparison: the constant, shifted left by t's low five
        // bits, can wrap negative and is then compared with 8.
        if (456472343 << lo > 8) {
            s = 0xB560E411 ^ 456472343 >>> lo;
            q = 456472343 >> (a & 0x1f);
        } else {
            q = Integer.rotateRight(t, this.seed & 0x1f);
        }

        int d = s - q;
        int m = ((d ^ ((d | t) ^ d & 0x334)) + t) * 773;
        int p = t + (0x2CFE3DE5 ^ a);
        int r = m - (((m | p) ^ m & 0x29a) - (456472343 - a));

        // After this loop, p is derived from r alone; the p set just above reaches the result only
        // through r.
        for (int i = 4; i > 0; i -= 1) {
            p = r - r - ((r | 0x1B353717) ^ r & 0x269);
        }

        int w = (r | p) ^ r & 0x144;

        // Euclid's algorithm on the two derived offsets
        long A = Math.abs((long) a) + (p & 0xFF) + 1L;
        // As in mixPair, both operands are at least 1 and fit in a long, so the gcd loop below
        // always ends with A positive.
        long B = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (B != 0) {
            long rem = A % B;
            A = B;
            B = rem;
        }

        // The int mix is sign-extended into the long before the XOR.
        return A ^ (p ^ Integer.rotateLeft(w, 26) ^ r);
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Each character is appended
     * first, then the piece closes when the state's low bit is 0. Pieces are never empty, joining
     * them gives back the prefix, and a still-open piece is flushed after the loop. Null or empty
     * text gives an empty list.
     */
    public List<String> chunkStringByParity(String text) {
        int s = this.seed;
        int t = 456472556;
        int u = Integer.bitCount(s) ^ 0x1B3537EC;
        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            t = t + (s - s) - (Integer.rotateRight(s, u & 0x1f) ^ s >> (s & 0x1f)) - (s + s);
            int p = u - this.seed;
            s = p - u * p;
            // Two passes, k = 1 then 0. (s + k) * 159 wraps, so the threshold of 19 can be met by
            // large values whose product turns negative.
            for (int k = 1; k >= 0; k -= 1) {
                if ((s + k) * 159 <= 19) {
                    u ^= (s ^ c) + (s + t) * 15;
                } else {
                    s ^= s * s;
                }
            }

            cur.append(c);

            // Only bit 0 of the mix is kept; a 0 closes the piece after the current character.
            int bit = (Integer.rotateLeft(t, 27) + u ^ s) & 1;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final piece when the last character did not close one, so no input character
        // is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 inputs to one output int at the same index, with carried state.
     * The input enters first through t ^= t * v: an input of 0 leaves t unchanged, and an input of
     * 1 sets t to 0.
     */
    public int[] transformIntsAlt(int[] input) {
        int s = this.seed;
        int t = 456472285;
        int u = Integer.reverse(s) ^ 0x1B3536DD;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            t ^= t * v;

            int p = s - (u - this.seed);
            int q = p + (((p | p) ^ p & 0x388) + ((t | t) ^ t & 0x24a));
            s = q - ((q ^ t) + (u + u));

            // Signed test on a sum that may wrap; the first branch folds v into t again, and the
            // second doubles u and subtracts t.
            if (this.seed + s <= 23) {
                t = (s >> (s & 0x1f)) - (s ^ v);
            } else {
                u += u - t;
            }

            Integer.rotateRight(u, v & 0x1f);
            Integer.highestOneBit(this.seed);

            // t and s stay fixed inside this loop, so u is reduced twice by the same term.
            for (int j = 0; j < 2; j++) {
                u -= ((this.seed | t) ^ t & 0x21a) + ((s | t) ^ s & 0x105);
            }

            // Each output uses the state after its element, so earlier inputs affect later
            // outputs.
            out[i] = Integer.rotateLeft(t, 28) + u ^ s;
        }
        return out;
    }

    /**
     * Uses the same chunking rules as chunkStringByParity, reading front to back, but a piece
     * closes only when the low three bits of the mix are all 0.
     */
    public List<String> chunkStringByMask(String text) {
        int s = this.seed;
        int t = Integer.reverse(s) ^ 0x1B35348F;

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);

            t = t * s - (0x1B35348F >> (t & 0x1f));
            for (int j = 2; j >= 0; j -= 1) {
                // t does not change inside this loop, so at most one of the three passes, j = 2, 1
                // or 0, can match and update s.
                if (0x1B35348F - t == j) {
                    s ^= s + t - s * t;
                }
            }
            int q = s + (s >>> 15) - t * c;

            if (-134191135 != c) {
                s = q - Integer.rotateLeft(0x1B35348F, t & 0x1f);
                t = Integer.lowestOneBit(c) ^ s;
            } else {
                s = 0x1B35348F - this.seed + (q ^ Integer.reverse(t));
            }

            cur.append(c);

            // & 7 keeps three bits, and a piece closes only when all three are 0.
            int bit = (Integer.rotateLeft(0x1B35348F, 8) ^ s ^ t) & 7;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Combines a and b symmetrically at the start, since t = b ^ a ^ seed, but a is used alone in
     * the loop. Swapping the arguments can therefore change the result.
     */
    public int mixIntPair(int a, int b) {
        int t = b ^ a ^ this.seed;
        int s = Integer.reverseBytes(t) ^ 0x1B353663;

        // i runs 2, 1, 0, and each pass compares s with the constant shifted right by i.
        for (int i = 2; i >= 0; i -= 1) {
            if (456472163 >>> (i & 0x1f) == s) {
                t += Integer.reverse(a) ^ s;
            } else {
                s -= Integer.rotateRight(t, t & 0x1f) + (456472163 >> (s & 0x1f));
            }
        }

        int c = s + s * this.seed;
        int d = 0x1B353663 ^ ((t + 456472163) * 721 ^ (c ^ t));
        int e = t - Integer.rotateLeft(d, this.seed & 0x1f);
        // Ints wrap on overflow throughout, so any pair of inputs gives a defined result.
        return Integer.rotateLeft(d, 28) ^ e ^ c;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces join to the reversed prefix:
     * for "abc", the pieces concatenate to "cba". A piece closes when bit 1 of the mix is 0,
     * because & 2 yields only 0 or 2.
     */
    public List<String> chunkStringByBits(String text) {
        int s = this.seed;
        int t = 0x1B353598 ^ Integer.bitCount(s);

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int p = s ^ ((s | c) ^ s & 0x5b);
            int q = (t * p ^ (Integer.reverseBytes(c) ^ t))
                    - ((Integer.lowestOneBit(c) ^ t) - (p - c));
            Integer.bitCount(p);
            int r = t + q;
            for (int j = 0; j < 2; j++) {
                p -= Integer.lowestOneBit(this.seed) ^ q;
            }
            s = p ^ r;

            // A four-way branch on the low two bits; the first and last paths fold the character c
            // back in through the shift distance c & 0x1f.
            int branch = (Integer.lowestOneBit(this.seed) ^ q) & 3;

            if (branch == 0) {
                s -= s >> (c & 0x1f) ^ ((this.seed | q) ^ q & 0x2D1);
            } else if (branch == 1) {
                t += s ^ s;
            } else if (branch == 2) {
                s -= s - this.seed;
            } else {
                t += (s >> (c & 0x1f)) - Integer.rotateLeft(t, this.seed & 0x1f);
            }

            cur.append(c);

            int bit = (Integer.rotateLeft(q, 24) - t ^ s) & 2;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last open piece, so every character read appears in exactly one piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Counts trimmed items, each tagged with a hex digit derived from the running state. */
    public Map<String, Integer> countStrings(String[] items) {
        // The running state s, t and v advances once per item, so identical items at different
        // positions can get different tags.
        int s = this.seed;
        int t = 456472304;
        int v = Integer.reverseBytes(s) ^ 0x1B3536F0;

        // At most 32 items are read. A null item hashes as 0 and is counted under the empty text
        // plus its tag.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String key = items[i];
            int kh = (key == null) ? 0 : key.hashCode();

            int p = s - (v * v ^ (Integer.bitCount(this.seed) ^ v));
            int q = p ^ t - t + (Integer.bitCount(p) ^ t);
            t -= v - t ^ t * v;
            for (int j = 3; j >= 0; j -= 1) {
                if ((v ^ j) == q) {
                    q ^= (q + v) * 883 ^ v << (q & 0x1f);
                } else {
                    t -= Integer.rotateLeft(t, v & 0x1f) + ((v | q) ^ v & 0x2d9);
                }
            }

            v += kh + q - (t + q) * 27;
            s = q ^ (Integer.lowestOneBit(v) ^ t);

            String raw = items[i];
            String label = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 29) - v ^ s) & 0x1f);
            // Items that trim to the same text and draw the same tag share one key and increment
            // its count. LinkedHashMap keeps keys in first-seen order.
            Integer prev = out.get(label);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(label, count);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces join to the reversed prefix.
     * A piece closes when bit 2 of the mix is 0, because & 4 yields only 0 or 4.
     */
    public List<String> chunkStringRotating(String text) {
        int s = this.seed;
        int t = 456472234;
        int u = Integer.reverseBytes(s) ^ 0x1B3536AA;

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);

            // Two passes, j = 0 and 1; sh is taken from s, which the loop does not change, so both
            // passes use the same shift.
            for (int j = 0; j < 2; j++) {
                int sh = s & 0x1f;
                u ^= Integer.rotateRight(t, sh) - (s ^ u);
                t += (s >>> sh) + (t + j);
            }

            int v = s - (Integer.highestOneBit(t) ^ u);
            int sh = c & 0x1f;
            t = Integer.rotateRight(u, sh) + ((u | u) ^ u & 0x3d4);

            int q = t ^ v;
            u = (u ^ v) + q;
            int w = u + t;

            // A four-way branch on the low two bits of w; each path updates a different variable,
            // so s on the next line reflects the path taken.
            int branch = w & 3;
            if (branch == 0) {
                t = u * t - ((this.seed | t) ^ t & 0x218) ^ t;
            } else if (branch == 1) {
                u -= w ^ q;
            } else if (branch == 2) {
                t -= (v | u) ^ v & 6 ^ v + t;
            } else {
                v += t >>> sh ^ (Integer.bitCount(v) ^ v);
            }
            s = v - Integer.rotateRight(u, v & 0x1f);

            cur.append(c);

            int bit = (Integer.rotateLeft(t, 7) + u ^ s) & 4;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts weighted hits in eleven bins, reading characters backward from the last of the first
     * 64. Each character adds (w & 3) + 1, which is 1 to 4, so the bins sum to between n and 4n.
     * Null or empty text returns eleven zeros.
     */
    public int[] bucketCounts11(String text) {
        int s = this.seed;
        Integer.reverse(s);
        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        int[] b = new int[11];
        int q = 456472502;

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);

            // The character and s both enter p here, and p drives the branch and the bin choice.
            int p = q ^ (s + c) * 553;
            int t = this.seed + p - (s + s);

            // The branch uses p rotated by s's low five bits, masked to 0 to 3.
            int branch = Integer.rotateLeft(p, s & 0x1f) & 3;
            if (branch == 0) {
                s -= s ^ s;
            } else if (branch == 1) {
                t -= Integer.rotateLeft(s, c & 0x1f) - ((p | t) ^ p & 0x2b5);
            } else if (branch == 2) {
                p -= Integer.rotateLeft(p, t & 0x1f) - p * t;
            } else if (branch == 3) {
                s = t ^ c;
            } else {
                s -= s - t;
            }

            int w = t - (s + s);
            s -= (Integer.highestOneBit(s) ^ p) + (Integer.bitCount(s) ^ w);
            q = p + ((this.seed ^ s) + (s ^ p));

            // The sign bit is cleared before % 11, so the index is always 0 to 10.
            b[((Integer.rotateLeft(q, 5) + w ^ s) & 0x7fffffff) % 11] += (w & 3) + 1;
        }

        return b;
    }

    /**
     * Walks up to 16 rows, and up to 16 columns in each row, in row-major order. Null rows are
     * skipped, so jagged arrays work and a short row is read to its end. The state advances once
     * per visited cell, and a null or empty grid returns the packing of the starting state.
     */
    public long digestMatrix(int[][] grid) {
        int s = this.seed;
        int p = 456471742;
        int t = Integer.reverse(s) ^ 0x1B3534BE;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i += 1) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j += 1) {
                int v = grid[i][j];

                int[] idx = {t ^ p, t + t};
                for (int e : idx) {
                    p += e * s + (Integer.highestOneBit(t) ^ s);
                }
                t = Integer.rotateRight(s, t & 0x1f);

                int path = 3;
                // The do-while runs three times, as path goes 3, 2, 1.
                do {
                    s -= (p | p) ^ p & 0x2a2;
                    p ^= s * s;
                } while (--path > 0);

                int q = s ^ (p + p) * 235 - ((p | p) ^ p & 0x1ea);
                int sh = p & 0x1f;
                s = q - (Integer.rotateRight(q, sh) - Integer.rotateRight(p, sh));
            }
        }

        // Packs the mixed word into the upper 32 bits and p, unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(p, 10) ^ s ^ t) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters front to back with the same piece rules as the other
     * chunkers. A piece closes when bit 2 of the mix is 0.
     */
    public List<String> chunkStringMixed(String text) {
        int s = this.seed;
        int q = 456472582;
        int u = Integer.reverse(s) ^ 0x1B353806;

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);

            int v = u * s - (Integer.highestOneBit(this.seed) ^ s);
            u = v ^ q * s - (s - v);

            int k = 4;
            // The do-while runs four times, k = 4 to 1; the comparison is signed, so negative
            // values of s favour the first branch.
            do {
                if (((u | k) ^ u & 0x12b) >= s) {
                    q += ((s | q) ^ s & 0x25f) + (u << (u & 0x1f));
                } else {
                    u = s ^ s;
                }
            } while (--k > 0);

            // The character enters the state only here; precedence makes this s += q ^ s ^ (u +
            // c).
            s += q ^ s ^ u + c;
            cur.append(c);

            int bit = (Integer.rotateLeft(q, 5) - u ^ s) & 4;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the index of the last position whose mixed value equals target, or -1 when none
     * does. The scan never stops early, because each element's state depends on all earlier ones,
     * and a later match overwrites an earlier one. target both seeds t and serves as the value
     * compared.
     */
    public int indexOfMatch(int[] arr, int target) {
        int t = this.seed ^ target;
        int s = 456472197;
        int q = Integer.reverse(t) ^ 0x1B353685;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i += 1) {
            int v = arr[i];

            // The branch is chosen from the element and q, masked to 0 to 3.
            int branch = ((q | v) ^ q & 0x159) & 3;

            if (branch == 0) {
                t += t ^ v;
            } else if (branch == 1) {
                s ^= s + s;
            } else if (branch == 2) {
                q += this.seed * q + (t ^ s);
            } else {
                s -= (this.seed + q) * 199 - (t >>> (q & 0x1f));
            }

            int p = q + Integer.rotateRight(t, t & 0x1f);
            int w = s - (s ^ t ^ (p ^ t)) ^ (t << (p & 0x1f)) + (t - this.seed);
            q = p ^ (p + t) * 413;
            s = w ^ ((v | q) ^ q & 0x108);

            int h = Integer.rotateLeft(s, 28) + q ^ t;
            // This compares the mixed value, not the raw element, with target.
            if (h == target) found = i;
        }

        return found;
    }

    /**
     * Maps each of the first 32 inputs to one output at the same index. The input enters only
     * through t -= v ^ u, and that t then feeds u and s.
     */
    public int[] transformIntsB(int[] input) {
        int s = this.seed;
        int t = 456472050;
        int u = Integer.bitCount(s) ^ 0x1B3535F2;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = s ^ (Integer.rotateRight(s, s & 0x1f) ^ (Integer.reverseBytes(t) ^ u));
            t -= v ^ u;
            u -= u - p + (Integer.lowestOneBit(u) ^ u);
            s = (this.seed + p) * 531 - (p - t);

            // t does not change inside this loop, so u grows by the same term on each of the four
            // passes.
            for (int j = 0; j < 4; j++) {
                u += this.seed * t ^ (t ^ t);
            }

            out[i] = Integer.rotateLeft(t, 5) + u ^ s;
        }

        return out;
    }

    /**
     * Folds up to 32 longs from the last to the first of the first n elements; for a 40-element
     * array it reads index 31 down to 0.
     */
    public long digestLongsAlt(long[] values) {
        int s = this.seed;
        int t = 456472240;
        int u = Integer.bitCount(s) ^ 0x1B3536B0;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i += 1) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));

            int sh = folded & 0x1f;
            int p = t - (s >>> sh);
            u = u - p - s * folded;

            // Wrapping subtraction: p = 2 gives 1 <= 1, true, but p = Integer.MIN_VALUE wraps to
            // 2147483647, false.
            if (p - 1 <= 1) {
                p -= s * u - (p + s);
            } else {
                s += p + s + p;
            }

            // p - p is 0, so the first branch runs exactly when u is negative.
            if (p - p > u) {
                Integer.rotateRight(p, s & 0x1f);
                u = Integer.rotateLeft(s, this.seed & 0x1f);
            } else {
                s = s * folded ^ Integer.rotateLeft(p, sh);
            }

            // t is rebuilt from p and u on each step, so earlier t reaches later steps only
            // through them.
            t = p ^ ((u + u) * 525 ^ (p + p) * 219);
        }

        return (long) (Integer.rotateLeft(t, 17) - u ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |u| + 1, which is
     * at least 1. Neither factor is negative, so no output flips sign: zero stays zero, NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int s = this.seed;
        int t = 456471995;
        int u = Integer.reverse(s) ^ 0x1B3535BB;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the IEEE 754 pattern feed the state; for 1.0 or 0.5 those
            // bits are all zero, so lo is 0.
            int lo = (int) bits;

            int p = t & 0x3E3 ^ (t | t) ^ (Integer.lowestOneBit(lo) ^ u);

            // The test compares u ^ seed with 5; the first branch multiplies, and the second
            // shifts and masks.
            if ((u ^ this.seed) != 5) {
                int q = u - (p + u) * 211;
                u = q ^ p * q;
            } else {
                u = u >> (p & 0x1f) ^ ((u | p) ^ u & 0x382);
            }

            int q = p + (p << (lo & 0x1f));
            t = q - (q + s);
            s ^= (t >> (this.seed & 0x1f)) + (Integer.reverse(u) ^ u);

            // (double) u is exact for every int, so Math.abs of Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor stays positive.
            out[i] = input[i] * (((Integer.rotateLeft(t, 26) + u ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Groups up to 32 ints into four buckets keyed 0 to 3 and stores each value XORed with u.
     * LinkedHashMap keeps keys in the order they were first hit, and only buckets that were hit
     * appear.
     */
    public Map<Integer, List<Integer>> prefixMapKeys(int[] input) {
        int s = this.seed;
        int t = 456471757;
        int u = Integer.bitCount(s) ^ 0x1B3534CD;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i += 1) {
            int v = input[i];
            u += (t + t) * 33 - (u >> (v & 0x1f));
            s -= (u << (t & 0x1f)) - (Integer.reverse(this.seed) ^ s);

            // Two passes that test s shifted by t's low five bits against t; shifted values may
            // wrap negative.
            for (int k = 0; k < 2; k++) {
                if (s << (t & 0x1f) <= t) {
                    t -= this.seed * s;
                } else {
                    s -= (u + u) * 275 ^ (Integer.reverseBytes(this.seed) ^ u);
                }
            }
            // Two passes, k = 1 then 0; in the else branch the pass with k = 0 sets u to
            // -(bitCount(0) ^ s), which is -s.
            for (int k = 1; k >= 0; k -= 1) {
                if (s << (t & 0x1f) > 4) {
                    s ^= (Integer.reverseBytes(u) ^ u) + Integer.rotateRight(t, this.seed & 0x1f);
                } else {
                    u = s * k - (Integer.bitCount(k) ^ s);
                }
            }
            // The square wraps on overflow, and t's earlier value is replaced.
            t = s * s;

            // The sign bit is cleared before % 4, so the key is always 0 to 3.
            int bucket = ((Integer.rotateLeft(t, 4) - u ^ s) & 0x7fffffff) % 4;

            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                out.put(bucket, li);
            }
            li.add(v ^ u);
        }

        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, so zero or a negative count gives an empty list.
     * count also enters t, so different counts change the values as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int s = 456471971;
        int t = Integer.reverse(this.seed ^ count) ^ 0x1B3535A3;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, count));

        for (int i = 0; i < steps; i += 1) {
            // The rotation applies only on the step where s - i is exactly 17.
            if (s - i == 17) {
                s ^= Integer.rotateRight(s, s & 0x1f);
            }

            int q = (s | t) ^ s & 0x10F;
            int sh = i & 0x1f;
            t ^= Integer.rotateLeft(s, sh) ^ (q ^ i);

            // A four-way branch on t XORed with the lowest set bit of s, masked to 0 to 3.
            int branch = (Integer.lowestOneBit(s) ^ t) & 3;
            if (branch == 0) {
                s += q + i;
            } else if (branch == 1) {
                q ^= (this.seed | t) ^ t & 0x311;
            } else if (branch == 2) {
                q ^= (this.seed | q) ^ q & 0xd5;
            } else {
                s += (this.seed + q) * 547;
            }

            int z = q ^ (s + s) * 133 - Integer.rotateLeft(s, sh);
            s ^= (t >> (t & 0x1f)) - (s ^ s);

            // Packs the mixed word into the upper 32 bits and s, unsigned, into the lower 32.
            out.add((long) (z ^ Integer.rotateLeft(s, 24) + t) << 32 ^ s & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes one int against the seed with fixed-length loops; value also sets the rotation
     * distance sh through its low five bits.
     */
    public int hashPairAlt(int value) {
        int s = this.seed ^ value;
        int t = Integer.reverse(s) ^ 0x1B3537C6;
        int v = 0x1B3537C6 ^ (Integer.reverse(s) ^ t) + (s + s);
        int q = t - (t - s - (t ^ s)) ^ this.seed + v + (s + value) * 15;

        int sh = value & 0x1f;
        int k = v - (v >>> sh);

        // The for loop runs once, with path = 1.
        for (int path = 1; path > 0; path--) {
            s -= (k + s) * 715 - (q ^ value);
            k = q - k ^ (this.seed ^ q);
        }

        int path = 4;
        do {
            q -= (q + s) * 313 - Integer.rotateRight(s, sh);
            // k - (k + k) is -k, so k alternates sign across the four passes while q keeps
            // changing.
            k -= k + k;
        } while (--path > 0);

        return Integer.rotateLeft(k, 18) + q ^ s;
    }

    /**
     * Returns a new array as long as the first 32 input bytes; null input gives an empty array.
     * The state carries from byte to byte, so each output byte depends on all earlier inputs.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int s = key ^ this.seed;
        int t = Integer.reverseBytes(s) ^ 0x1B353653;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i += 1) {
            // bytes[i] is a signed byte from -128 to 127, widened to int before the subtraction.
            int q = s - (bytes[i] + 456472147 - (this.seed + 456472147));
            Integer.reverse(t);
            for (int j = 0; j < 4; j++) {}
            s = q - this.seed * q;
            t = (0x1B353653 ^ s) + 912944213;
            // The (byte) cast keeps the low eight bits, so a mix of 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(456472147, 3) + t ^ s);
        }
        return out;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under prefix + key + a hex tag from the
     * running state, with the value passed through String.valueOf. A null key or value becomes the
     * text "null". Order follows m's iteration, and if two generated keys match, the later put
     * replaces the earlier value. Null m returns an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> m, String prefix) {
        int s = this.seed;
        int t = 456471955;
        int u = Integer.reverseBytes(s) ^ 0x1B353593;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pr = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // The key's hashCode enters s here, and again in the fourth branch.
            s = u * kh - (s + kh);
            int v = (u | u) ^ u & 0x3c ^ t;

            int branch = (v ^ this.seed) & 3;
            if (branch == 0) {
                s += v * u - (s - s);
            } else if (branch == 1) {
                u -= u - u - (Integer.highestOneBit(this.seed) ^ u);
            } else if (branch == 2) {
                s = u + v ^ (Integer.reverseBytes(s) ^ u);
            } else {
                s = v - kh;
            }

            int q = v - this.seed;
            int r = u + s;
            t = v + (q + r * 991);
            u ^= r * 827;

            // toHexString treats the int as unsigned and gives 1 to 8 digits: -1 becomes
            // "ffffffff" and 10 becomes "a".
            out.put(pr + k + Integer.toHexString(Integer.rotateLeft(t, 11) ^ s ^ u), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Groups up to 32 ints into six buckets keyed 0 to 5 and stores each value XORed with u.
     * LinkedHashMap keeps keys in first-hit order, and only hit buckets appear.
     */
    public Map<Integer, List<Integer>> mixIntArray(int[] arr) {
        int s = this.seed;
        int t = 456472633;
        int u = Integer.reverseBytes(s) ^ 0x1B353839;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] idx = new int[2];

            int q = u ^ this.seed + t;
            int p = t + (Integer.rotateLeft(t, s & 0x1f) ^ this.seed + q);
            idx[0] = Integer.reverseBytes(q) ^ p;
            idx[1] = Integer.rotateLeft(s, p & 0x1f);
            // Each of the two indexes drives one rotate-and-subtract on s, with the shift
            // distances taken from the current s.
            for (int e : idx) {
                s -= Integer.rotateLeft(s, e & 0x1f) + (q >> (s & 0x1f));
            }

            t = (p & 0xc5 ^ (p | q)) - (s + this.seed);
            u = q ^ (Integer.bitCount(this.seed) ^ s);

            // The sign bit is cleared before % 6, so the key is always 0 to 5.
            int bucket = ((Integer.rotateLeft(t, 6) - u ^ s) & 0x7fffffff) % 6;

            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                out.put(bucket, li);
            }
            li.add(v ^ u);
        }
        return out;
    }

    /**
     * Returns a new array as long as the first 32 input bytes. seedInt and seed together start t,
     * so the same bytes under a different seedInt give a different output.
     */
    public byte[] mixBytes(byte[] in, int seedInt) {
        int t = seedInt ^ this.seed;
        int r = 456472394;
        int s = Integer.bitCount(t) ^ 0x1B35374A;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i += 1) {
            byte b = in[i];

            // b is a signed byte widened to int, so bytes from 0x80 to 0xFF enter as negative
            // values.
            s -= r ^ s ^ (t ^ b);

            for (int j = 4; j > 0; j -= 1) {
                // The shift happens before the comparison, and the shifted t may wrap negative.
                if (t << (r & 0x1f) >= t) {
                    r -= s + b;
                } else {
                    s ^= Integer.rotateRight(t, this.seed & 0x1f) + ((r | t) ^ r & 0x170);
                }
            }

            for (int k = 2; k > 0; k -= 1) {
                // r ^ r is 0, so the first branch runs while r is positive.
                if ((r ^ r) < r) {
                    t -= s ^ r ^ Integer.rotateLeft(t, t & 0x1f);
                } else {
                    s += t << (t & 0x1f);
                }
            }

            int w = s | r;
            int p = t + (s & 0x14b ^ w);
            t = p ^ p - this.seed + (r >> (p & 0x1f));
            r = Integer.rotateRight(s, s & 0x1f) - (r & 0x311 ^ w);
            // The (byte) cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(r, 18) ^ t ^ s);
        }

        return out;
    }

    /**
     * Runs one mixing step per character position, for up to 64 positions, starting from seedInt
     * XORed with seed. Null text acts as empty and returns a value that depends only on seedInt
     * and seed.
     */
    public int hashStringWithSeed(String value, int seedInt) {
        int t = seedInt ^ this.seed;
        int q = 456471705;
        int s = Integer.bitCount(t) ^ 0x1B353499;

        String txt = (value == null) ? "" : value;
        int n = Math.min(txt.length(), 64);

        for (int i = 0; i < n; i++) {
            txt.charAt(n - 1 - i);
            for (int j = 4; j > 0; j -= 1) {
                q ^= q;
                t ^= this.seed + t - (q ^ s);
            }
            q ^= s;
            // Precedence groups this as t ^ ((s << sh) - (seed + s)) ^ (rotate of s ^ rotate of
            // q).
            t = t ^ (s << (this.seed & 0x1f)) - (this.seed + s)
                    ^ (Integer.rotateLeft(s, q & 0x1f) ^ Integer.rotateRight(q, this.seed & 0x1f));
        }

        return Integer.rotateLeft(q, 23) - s ^ t;
    }

    /**
     * Walks up to 16 rows, and up to 16 columns in each row, skipping null rows. Each cell value v
     * enters q and then t, so both the values and their order affect the digest.
     */
    public long digestMatrixAlt(int[][] m) {
        int s = this.seed;
        int t = 456472664;
        int u = Integer.reverse(s) ^ 0x1B353858;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i += 1) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j += 1) {
                int v = m[i][j];

                int q = u - ((this.seed ^ u) - (t ^ v));
                // Four passes; the product (t + q) * 759 wraps, so the branch test is not a plain
                // ordering of t and q.
                for (int k = 4; k > 0; k -= 1) {
                    if ((t + q) * 759 <= q) {
                        t -= t - s;
                    } else {
                        t ^= t - t - (s >> (q & 0x1f));
                    }
                }

                int p = s + (Integer.highestOneBit(this.seed) ^ q ^ (t ^ q)) - (q ^ q);
                if (((q | q) ^ q & 0x11d) > t) {
                    int r = (Integer.highestOneBit(this.seed) ^ q) + (q + p);
                    u = r - ((this.seed ^ r) - (Integer.highestOneBit(r) ^ t));
                } else {
                    u = q ^ (this.seed + q ^ t + q);
                }

                t -= (Integer.highestOneBit(t) ^ t) - v * p;
                // s is rebuilt from p and t on each cell.
                s = p - (t << (this.seed & 0x1f));
            }
        }

        // Packs the mixed word into the upper 32 bits and t, unsigned, into the lower 32.
        return (long) (Integer.rotateLeft(t, 19) + u ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |u| + 1, as scaleDoubles
     * does, so signs, zeros, NaN and infinities carry through unchanged.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s = this.seed;
        int t = 456472181;
        int u = Integer.reverse(s) ^ 0x1B353675;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i += 1) {
            int[] idx = new int[4];
            long bits = Double.doubleToLongBits(input[i]);
            int lo = (int) bits;

            int p = t ^ u - this.seed - u * t;
            // The input enters only through the highest set bit of its low 32 bits; for values
            // such as 1.0, whose low bits are zero, that term is 0.
            idx[0] = Integer.highestOneBit(lo) ^ p;
            idx[1] = Integer.rotateRight(u, this.seed & 0x1f);
            idx[2] = Integer.rotateRight(u, this.seed & 0x1f);
            idx[3] = this.seed * s;
            // s takes the XOR of all four indexes, each in turn.
            for (int e : idx) {
                s ^= e;
            }

            t = p ^ ((p | u) ^ p & 0x353);
            u += u + t;
            s += t;

            // Both the scale factor and the divisor use state updated by this element.
            out[i] = input[i] * (((Integer.rotateLeft(t, 25) ^ s ^ u) & 0x7F) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back, using the same high-into-low folding as digestLongs.
     */
    public long digestLongsFolded(long[] values) {
        int s = this.seed;
        int t = 456471989;
        int u = Integer.reverseBytes(s) ^ 0x1B3535B5;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i += 1) {
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));

            int z = s - s;
            for (int k = 4; k > 0; k -= 1) {
                int p = z ^ t;
                // Four passes, each choosing between adding the folded input and subtracting a
                // doubled u, by a signed comparison with u.
                u ^= p > u ? t + folded + (Integer.reverseBytes(u) ^ z) : p - (u + u);
            }

            // The square wraps on overflow; s and t are then rebuilt from it.
            int sq = u * u;
            s = z - (sq ^ z);
            t = sq + (sq + s);
        }

        return (long) (Integer.rotateLeft(t, 30) + u ^ s) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |t| + 1, so no output
     * changes sign. The input's low 32 bits enter s before the three-pass loop.
     */
    public double[] weightDoubles(double[] input) {
        int s = this.seed;
        int t = Integer.reverse(s) ^ 0x1B3537A7;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(input[i]);
            int p = Integer.rotateRight(456472487, t & 0x1f) - this.seed * 456472487;
            t = p + (p * s ^ Integer.rotateLeft(456472487, 7));
            s = s + (Integer.bitCount(t) ^ 0x1B3537A7) - (lo ^ 0x1B3537A7);

            // Three passes; each one replaces s entirely, so only the last pass decides s for this
            // element.
            for (int k = 0; k < 3; k++) {
                if ((this.seed ^ s) <= s) {
                    s = Integer.highestOneBit(456472487) ^ t;
                } else {
                    s = s * t ^ 456472487 + t;
                }
            }

            out[i] = input[i] * (((Integer.rotateLeft(456472487, 29) - t ^ s) & 0x7F) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters front to back and returns the pieces as an array. A piece
     * closes only when bits 0 and 2 of the mix are both 0, because & 5 keeps just those two bits.
     */
    public String[] splitToArray(String text) {
        int s = this.seed;
        int t = 456471816;
        int u = Integer.bitCount(s) ^ 0x1B353508;

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            int q = u ^ Integer.rotateLeft(s, this.seed & 0x1f);

            int k = 2;
            // The do-while runs twice, k = 2 then 1, and folds c into s on each pass.
            do {
                s += (t + c) * 979 ^ q - c;
                q -= t - k;
            } while (--k > 0);

            u = q ^ (q + t) * 621 + Integer.rotateRight(q, q & 0x1f);
            t -= s ^ t;

            cur.append(c);

            int bit = (Integer.rotateLeft(t, 17) ^ s ^ u) & 5;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Null or empty text gives a zero-length array, never null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads up to 32 ints over nine buckets keyed 0 to 8, storing v ^ u. TreeMap iterates keys
     * in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsNine(int[] input) {
        int s = this.seed;
        int t = 456472344;
        int u = Integer.reverseBytes(s) ^ 0x1B353718;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = u + (t ^ v);
            t = Integer.rotateLeft(t, this.seed & 0x1f);
            int q = p ^ p - t;
            int r = s - (((q | this.seed) ^ q & 0x171) - (Integer.reverse(this.seed) ^ q));
            u = q + (r ^ q);
            // The input's low five bits set the shift of r, so an input of 0 leaves w equal to r ^
            // r, which is 0.
            int w = r ^ r << (v & 0x1f);

            // Three passes with the same rotation distance from seed, since t and the seed do not
            // change inside the loop.
            for (int k = 3; k > 0; k -= 1) {
                u -= Integer.rotateLeft(t, this.seed & 0x1f);
                w += Integer.rotateLeft(u, this.seed & 0x1f);
            }

            s = w - (((w | this.seed) ^ w & 0x1f3) + (t - this.seed));

            // The sign bit is cleared before % 9, so the key is always 0 to 8.
            int bucket = ((Integer.rotateLeft(t, 28) + u ^ s) & 0x7fffffff) % 9;

            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                out.put(bucket, li);
            }
            li.add(v ^ u);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |u| + 1, keeping each
     * input's sign. The input's low 32 bits enter u through lo * p.
     */
    public double[] rescaleDoubles(double[] input) {
        int s = this.seed;
        int t = 456472300;
        int u = Integer.reverse(s) ^ 0x1B3536EC;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(input[i]);
            int p = u ^ u - s;
            int q = t ^ s - s;
            t = q ^ ((p | q) ^ p & 0x80) - q * p;
            u = p + (lo * p + (t >> (s & 0x1f)));

            for (int j = 0; j < 2; j++) {
                s = s ^ t - t - (u - u) ^ t - u - ((t | j) ^ t & 0x198);
            }

            // Three shift sources, all masked to 0 to 31 in the loop below.
            int[] idx = {s - this.seed, t >> (u & 0x1f), t >>> (s & 0x1f)};
            for (int e : idx) {
                u ^= Integer.rotateLeft(s, e & 0x1f) + (this.seed ^ t);
            }

            out[i] = input[i] * (((Integer.rotateLeft(t, 15) ^ s ^ u) & 0x7F) + 1.0)
                    / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over eleven buckets keyed 0 to 10, storing v ^ u, with keys in
     * ascending TreeMap order.
     */
    public Map<Integer, List<Integer>> bucketIntsEleven(int[] input) {
        int s = this.seed;
        int t = 456472370;
        int u = Integer.reverse(s) ^ 0x1B353732;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            u = (u ^ t) + (t >>> (s & 0x1f));
            s -= (u + u) * 871 + ((t | u) ^ t & 0x1a0);

            int sh = v & 0x1f;
            int p;
            // The test compares t shifted by the input's low five bits with 31, and the first
            // branch also resets s from u.
            if (t >> sh <= 31) {
                p = t >> (u & 0x1f);
                s = (s | u) ^ u & 0x2c7;
            } else {
                p = t + (Integer.lowestOneBit(v) ^ s);
            }

            // Two passes; each XORs a rotation-based term into p and adds a seed-rotated u to s.
            for (int k = 2; k > 0; k -= 1) {
                p ^= p + u - Integer.rotateLeft(u, sh);
                s += Integer.rotateLeft(u, this.seed & 0x1f);
            }

            t = p - ((s | p) ^ s & 0x107);

            int bucket = ((Integer.rotateLeft(t, 13) ^ s ^ u) & 0x7fffffff) % 11;

            List<Integer> li = out.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                out.put(bucket, li);
            }
            li.add(v ^ u);
        }
        return out;
    }

    /**
     * Passes v through HashMixer.mix, using a new instance on each call, then mixes the result h
     * with the seed; v reaches the result only through h.
     */
    public int mixWithHelper(int v) {
        int h = new HashMixer().mix(v);
        int s = Integer.bitCount(this.seed ^ h) ^ 0x1B3534DC;
        int t = 456471772 - h + Integer.rotateLeft(456471772, h & 0x1f);
        int q = s + t - (t ^ t) ^ this.seed * s - (h + s);

        int path = 3;
        // The do-while runs three times, as path goes 3, 2, 1.
        do {
            q -= Integer.rotateRight(q, t & 0x1f);
            s -= this.seed + q ^ t << (q & 0x1f);
        } while (--path > 0);

        return q ^ Integer.rotateLeft(t, 15) + s;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under prefix + key + a hex tag, with the
     * value passed through String.valueOf. Null m returns an empty map, and colliding generated
     * keys keep the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        int s = this.seed;
        int t = 456472554;
        int u = Integer.bitCount(s) ^ 0x1B3537EA;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pr = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Four passes whose test depends only on s and seed, which stay fixed inside the loop,
            // so all four take the same branch.
            for (int j = 0; j < 4; j++) {
                if ((this.seed + s) * 703 < 2) {
                    t = u - t;
                } else {
                    t ^= (s | u) ^ s & 0x1ca;
                }
            }
            Integer.reverse(s);
            // Three passes; each sets u by shifting t right by the previous u's low five bits.
            for (int j = 0; j < 3; j++) {
                u = t >> (u & 0x1f);
            }

            int p = (u + kh) * 773;
            int q = (p + p) * 161;
            u = Integer.rotateLeft(q, s & 0x1f);
            s = u >>> (this.seed & 0x1f);
            t = q + (kh ^ u ^ s >> (q & 0x1f));

            // The hex tag is the unsigned form of the mix, 1 to 8 characters.
            out.put(pr + k + Integer.toHexString(Integer.rotateLeft(t, 29) + u ^ s), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Chunks the first 64 characters front to back. A piece closes when the low two bits of the
     * mix are 0.
     */
    public List<String> chunkStringAlt(String text) {
        int s = this.seed;
        int t = 456472642;
        int u = Integer.reverseBytes(s) ^ 0x1B353842;

        String txt = (text == null) ? "" : text;
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);

            int p;
            // The product u * s wraps, so this is a signed test on a wrapped value.
            if (u * s > t) {
                u = u ^ Integer.lowestOneBit(s) ^ (t + s) * 701;
                p = (this.seed + u) * 641 + (u + s);
            } else {
                p = t ^ (Integer.reverseBytes(c) ^ s);
            }

            int q = p + (s + p) * 333;
            int r = q + u;

            // Multiplying by 605 before masking mixes higher bits of r into the 0 to 3 branch
            // choice.
            int branch = r * 605 & 3;
            if (branch == 0) {
                q = r - (u - s);
            } else if (branch == 1) {
                u -= s - u ^ s - this.seed;
            } else if (branch == 2) {
                u ^= s ^ s;
            } else if (branch == 3) {
                s += s + q;
            } else {
                q ^= s;
            }

            int w = (q ^ (q + u) * 665) - (u >> (c & 0x1f));
            t = w - (this.seed ^ w ^ w >>> (this.seed & 0x1f));
            u -= u * s;

            cur.append(c);

            int bit = (Integer.rotateLeft(t, 13) - u ^ s) & 3;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last open piece, so joining the list rebuilds the 64-character prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
