/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, arrays and
 * maps into hashed numbers, chunk lists, bucket maps, histograms or index matches. Every method
 * seeds its local mixing registers from the public seed field, and most also use a fixed constant.
 * The method then walks its input once and updates those registers per element before deriving
 * each output. The only shared state is seed, which is read and never written, so a result depends
 * only on the arguments and the current seed value. Changing seed between calls changes every
 * output. The methods never call one another; remixInt alone delegates first to MixHasher.
 */
package app.hash55;

import app.hash14.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Array inputs are capped at
 * 32 elements and string inputs at 64 characters.
 */
public final class HashMixer2 {
    /**
     * Mutable seed read by every method at the start, and in most methods again inside the loop,
     * so reassigning it between two calls gives different results for the same arguments.
     */
    public int seed = 174927;
    public final long baseKey = 657747614L;

    /**
     * Scales each of the first 32 doubles by a factor derived from running state, so an element's
     * output depends on every earlier element and on seed. A null array yields an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x27346F8B;
        int r = 657747851;
        // Clamping here, rather than checking inside the loop, means indexes 0..n-1 are always
        // valid and the result length equals n.
        int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] t = new double[n];
        for (int k = 0; k < n; k++) {
            // Only the low 32 bits of the raw IEEE bit pattern feed the mix, so doubles differing
            // only in their high bits (sign, exponent, top mantissa) give the same salt.
            int salt = (int) Double.doubleToLongBits(values[k]);
            int s = seed;
            int u = r + (p + s) * 973;
            // Addition binds tighter than &, so sel is (u + u) & 3, the low two bits of the
            // doubled value. Those bits choose which register the step below perturbs.
            int sel = u + u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p = u * salt;
                    } else {
                        u = Integer.rotateLeft(u, salt & 31);
                    }
                } else {
                    q -= s + u ^ ((p | q) ^ p & 0x220);
                }
            } else {
                p += (Integer.highestOneBit(salt) ^ q) + (seed + q) * 993;
            }
            // Masking with 31 keeps the shift in 0..31; Java would mask an int shift count the
            // same way, but the explicit mask lets the same value feed both shifts below.
            int shift = salt & 31;
            q ^= ((p | u) ^ p & 0x387) - (u >>> shift);
            // Operator precedence makes this ((q - p + (u + p) * 755) >>> shift) ^ (seed + p),
            // since shifts bind tighter than ^ and looser than +.
            int v = q - p + (u + p) * 755 >>> shift ^ seed + p;
            // The product wraps on overflow, so this compares the low 32 bits of p * v against
            // salt. Either branch sets the next element's r.
            if (p * v != salt) {
                r = v + Integer.rotateLeft(q, v & 31) - (salt ^ q ^ (Integer.reverseBytes(seed) ^ q));
            } else {
                r = v + (Integer.rotateRight(v, v & 31) + (v >>> (seed & 31)));
            }
            // The multiplier is a 7-bit value plus one, so 1..128, and the divisor is |q| + 1.
            // Converting q to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. Example: with masked bits 5 and q = 9, the element is
            // multiplied by 6/10 = 0.6. A zero input stays 0.0.
            t[k] = values[k] * (((Integer.rotateLeft(r, 1) + q ^ p) & 127) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return t;
    }

    /**
     * Mixes the two ints, then runs Euclid's algorithm on two positive longs built from them. It
     * returns the resulting gcd XORed with leftover mixing state.
     */
    public long combineLongs(int first, int second) {
        int p = first ^ second ^ seed;
        int q = Integer.reverse(p) ^ 0x273470F3;
        // Three fixed rounds with t = 3, 2, 1; the t - 1 term injects 2, 1 and 0 in turn.
        for (int t = 3; t > 0; t--) {
            q ^= Integer.lowestOneBit(p) ^ p;
            p -= ((p | 0x273470F3) ^ p & 0x1A1) - (Integer.reverseBytes(t - 1) ^ p);
        }
        int r = 0x273470F3 ^ (q ^ first) ^ ((p | first) ^ p & 0x3C8);
        int u = r + ((r >>> (r & 31)) + (r - first));
        int v = p - q ^ p + p;
        int k = 2;
        // Runs exactly twice, for k = 2 and k = 1, because the decrement happens before the test.
        do {
            u ^= (v | v) ^ v & 0x1C8;
            q ^= (u ^ q) - (Integer.lowestOneBit(k) ^ u);
        } while (--k > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding at
        // least 1 makes both operands positive, so the loop below always terminates.
        long w = Math.abs((long) first) + (v & 255) + 1L;
        long x = Math.abs((long) second) + (u & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: with w = 12 and x = 8 the pairs go (8, 4), then (4, 0), and the method
            // returns 4 XORed with the mix.
            long y = w;
            w = x;
            if (w == 0L) {
                // The int mix is sign-extended when XORed into the long, so a negative mix sets
                // all upper 32 bits of the result.
                return y ^ (v ^ Integer.rotateLeft(u, 14) ^ q);
            }
            x = y % w;
        }
    }

    /**
     * Folds two ints and seed into one int through a single branch and a fixed expression, with no
     * loop.
     */
    public int mixPair(int first, int second) {
        int p = second ^ first ^ seed;
        Integer.reverse(p);
        int rev = Integer.reverse(first);
        int r = 657747706;
        int q = 0x27346EFA ^ rev;
        // Parsed as ((q | p) ^ (q & 0x3BA)) > 4, a signed comparison, so any result with the top
        // bit set takes the else branch and resets r from seed.
        if (((q | p) ^ q & 0x3BA) > 4) {
            q ^= rev ^ 657747706 + first;
            p += Integer.rotateRight(p, p & 31);
        } else {
            r = 0x99AFB9F6 ^ (seed | 0x27346EFA);
        }
        int v = r - (Integer.rotateRight(r, p & 31) - (p - r));
        int w = v ^ q;
        int u = (first ^ q) + w;
        // Addition binds tighter than ^, so the result is (u - ((u << (u & 31)) - 2q)) XOR
        // (rotl(v, 5) + q - w).
        return u - ((u << (u & 31)) - (q + q)) ^ Integer.rotateLeft(v, 5) + (q - w);
    }

    /**
     * Builds min(max(seq, 0), 64) packed longs. A zero or negative seq gives an empty list, and
     * seq also perturbs the starting state through seed ^ seq.
     */
    public List<Long> buildLongList(int seq) {
        int p = seed ^ seq;
        int r = 657748194;
        int v = Integer.reverse(p) ^ 0x273470E2;
        List<Long> scores = new ArrayList<>();
        int items = Math.min(64, Math.max(0, seq));
        for (int i = 0; i < items; i++) {
            int t = 4;
            do {
                // v * v can overflow and turn negative, which sends the step to the first branch
                // regardless of v's magnitude.
                if (v * v <= r) {
                    // r ^ (r ^ i) cancels to i, so this branch resets r to the current element
                    // index.
                    r ^= r ^ i;
                } else {
                    v ^= Integer.rotateLeft(p, p & 31) - (r + v) * 917;
                }
            } while (--t > 0);
            int u = v - (v + i) * 989;
            p -= seed * r;
            v = u ^ (Integer.lowestOneBit(r) ^ u ^ Integer.rotateLeft(r, u & 31));
            // Shift and & bind tighter than ^, so the high 32 bits come from the mixed expression
            // and the low 32 bits are r. Masking with 0xFFFFFFFFL stops a negative r from
            // sign-extending into the high half. Example: high part 1 and r = -1 give 0x1FFFFFFFF.
            scores.add(Long.valueOf((long) (Integer.rotateLeft(r, 6) - v ^ p) << 32 ^ r & 0xFFFFFFFFL));
        }
        return scores;
    }

    /**
     * Same length rule as buildLongList: min(max(seq, 0), 64) entries, each a packed long whose
     * low half is the final p.
     */
    public List<Long> buildLongSequence(int seq) {
        int r = seed ^ seq;
        Integer.reverse(r);
        List<Long> scores = new ArrayList<>();
        int items = Math.min(64, Math.max(0, seq));
        int p = 657748454;
        for (int i = 0; i < items; i++) {
            // r - r is always 0, so t is zero each pass and the terms using it reduce to i, w or
            // p.
            int t = r - r;
            int w = r - ((t | i) ^ t & 0x19);
            int x = w - (w - p + (Integer.reverseBytes(t) ^ w));
            int u = 3;
            do {
                x = (x & 0x7F ^ (x | p)) + (x - i);
                p += x - x;
            } while (--u > 0);
            r = x + (p + t);
            p -= ((r | t) ^ r & 0x9E) + p * i;
            // The high half mixes a 26-bit rotation of p with r; the low half is p, masked so it
            // occupies only the bottom 32 bits.
            scores.add(Long.valueOf((long) (t ^ (Integer.rotateLeft(p, 26) ^ r)) << 32 ^ p & 0xFFFFFFFFL));
        }
        return scores;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1 when none match, including for a null or empty array.
     */
    public int findIndexOfMatch(int[] nums, int target) {
        int r = seed ^ target;
        int u = 657748414;
        int q = Integer.reverse(r) ^ 0x273471BE;
        // The loop runs once per element up to this cap, and the state evolves every pass even
        // when nothing matches.
        int v = nums == null ? 0 : Math.min(nums.length, 32);
        int x = -1;
        for (int y = 0; y < v; y++) {
            int z = nums[y];
            int s = seed;
            q ^= u - q - (r - s);
            r = (r + (u ^ u)) * s - q * q;
            int t = 2;
            do {
                int w = (q + q) * 541;
                q = w + w * u;
            } while (--t > 0);
            u = q + q;
            if ((Integer.rotateLeft(u, 9) + q ^ r) == target) {
                // The scan does not stop at a hit, so a later match overwrites an earlier one.
                x = y;
            }
        }
        return x;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from last to first, so
     * concatenating the chunks gives that prefix reversed. A null or empty text gives an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int p = seed;
        int s = 657748074;
        int r = Integer.reverse(p) ^ 0x2734706A;
        String w = text == null ? "" : text;
        int v = Math.min(w.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v; i++) {
            // The index (v - 1) - i counts down from v - 1 to 0 within the capped prefix, not from
            // the end of the full string.
            char u = w.charAt((v - 1) - i);
            int k = seed;
            r -= s ^ k;
            p -= s & 0x24E ^ (s | s) ^ ((s | r) ^ s & 0x242);
            s = (k + p) * 279;
            int t = 3;
            do {
                s += Integer.rotateLeft(s, u & 31);
                r += (p >> (p & 31)) + (s >> (s & 31));
            } while (--t > 0);
            sb.append(u);
            // A chunk closes after this character when bits 0 and 2 of the mixed value are both
            // clear. Example: for "abc", a pass only at the second step yields ["cb", "a"].
            if (((Integer.rotateLeft(s, 29) + r ^ p) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that never met a break condition, so no character is
        // dropped and no empty chunk is added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Sorts up to 32 ints into buckets 0..4 chosen by the running state. Each stored entry is the
     * input XORed with q, not the raw value.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo5(int[] values) {
        int j = seed;
        int q = Integer.reverse(j) ^ 0x27346F9D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int r = 0; r < n; r++) {
            int k = values[r];
            q += Integer.rotateRight(j, k & 31);
            int m = ((seed | 0x27346F9D) ^ 0x215) - (j ^ k);
            int s = m + (m ^ k);
            int u;
            if (657747869 * q <= s) {
                q = (657747869 + k) * 267;
                u = s - (q >>> 29);
            } else {
                u = s ^ Integer.rotateLeft(s, 29);
            }
            j = Integer.rotateLeft(u, seed & 31) ^ u;
            // & Integer.MAX_VALUE clears the sign bit so % 5 lands in 0..4. Example: a mixed value
            // of -7 becomes 2147483641, which is bucket 1.
            int c = ((Integer.rotateLeft(657747869, 8) - q ^ j) & Integer.MAX_VALUE) % 5;
            List<Integer> lst = out.get(c);
            // LinkedHashMap plus lazy creation means bucket keys appear in the order they are
            // first hit, and unused buckets are absent rather than empty.
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(c, lst);
            }
            lst.add(Integer.valueOf(k ^ q));
        }
        return out;
    }

    /**
     * Forward-order chunker over the first 64 characters, so concatenating the result gives the
     * prefix unchanged. A chunk ends when the low two bits of the final mix are zero.
     */
    public String[] splitChunksAlt(String text) {
        int u = seed;
        int s = 657748024;
        int v = Integer.reverseBytes(u) ^ 0x27347038;
        String w = text == null ? "" : text;
        int n = Math.min(w.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character's code both shapes the state, through the rotation count and the OR
            // below, and is appended to the current chunk.
            char p = w.charAt(i);
            int m = u - Integer.rotateLeft(v, v & 31);
            int rot;
            if ((Integer.lowestOneBit(s) ^ v) > s) {
                rot = Integer.rotateRight(m, p & 31);
                v = s >> (rot & 31);
            } else {
                rot = m - (Integer.highestOneBit(seed) ^ v);
            }
            int q = (rot | p) ^ rot & 0x1FA;
            int r = q - (q - rot + rot * q);
            int k = seed;
            s = r ^ ((k + r) * 859 ^ r - k);
            int t = 4;
            do {
                Integer.reverse(s);
                v ^= ((s | t) ^ s & 0x3A0) + ((v | t) ^ v & 0x19C);
            } while (--t > 0);
            int shift = s & 31;
            u = Integer.rotateRight(s, shift) + Integer.rotateRight(v, shift);
            sb.append(p);
            // Addition binds tighter than ^, so the test is ((rotl(s, 7) + v) ^ u) & 3.
            if (((Integer.rotateLeft(s, 7) + v ^ u) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into one packed long. A null or empty
     * array returns the initial registers packed.
     */
    public long foldLongs(long[] arr) {
        int p = seed;
        int r = 657748088;
        int q = Integer.reverse(p) ^ 0x27347078;
        int v = arr == null ? 0 : Math.min(arr.length, 32);
        for (int s = 0; s < v; s++) {
            long n = arr[(v - 1) - s];
            // XOR of the upper and lower halves compresses each long to 32 bits, so values with
            // equal folded halves feed identical input.
            int u = (int) (n ^ (n >>> 32));
            int j = r - (q >>> (seed & 31));
            int d = q + q;
            int w = j ^ d * 223 - d * 327;
            for (int k = 3; k > 0; k--) {
                int m = k - 1;
                if (q >>> (m & 31) <= p) {
                    p += (seed + p) * 711 - (q << (u & 31));
                } else {
                    q = ((p | w) ^ p & 0x3B9) + (Integer.reverse(m) ^ p);
                }
            }
            r = w ^ ((seed | w) ^ w & 0x1B1);
            Integer.reverse(r);
            for (int k = 0; k < 2; k++) {
                p -= (p + q) * 713 ^ q - q;
            }
            p += (r | p) ^ r & 0x21;
        }
        // High half is rotl(r, 23) ^ p ^ q; low half is r masked to 32 bits so its sign does not
        // leak upward.
        return (long) (Integer.rotateLeft(r, 23) ^ p ^ q) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying p and q from one element to the next
     * so outputs depend on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int q = seed;
        int p = 0x27346F4B ^ Integer.bitCount(q);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int r = 0; r < out.length; r++) {
            int s = values[r];
            int k = seed;
            int t = q - (q - p + (p + k));
            int u = p >>> (p & 31) ^ k * p;
            int j = 2;
            do {
                // Evaluated twice per element; the comparison is signed, so negative (seed ^ u)
                // values choose the rotate branch.
                if ((seed ^ u) >= p) {
                    t += t * p;
                } else {
                    u ^= Integer.rotateLeft(t, t & 31);
                }
            } while (--j > 0);
            p += p + s ^ (seed ^ t);
            q = t ^ (s + u ^ Integer.rotateRight(u, t & 31));
            // Addition binds tighter than ^, so the stored value is (rotl(u, 28) + p) ^ q.
            out[r] = Integer.rotateLeft(u, 28) + p ^ q;
        }
        return out;
    }

    /**
     * Pre-mixes n with MixHasher before applying this class's own rounds, so the result depends on
     * both that hasher and seed.
     */
    public int remixInt(int n) {
        int p = new MixHasher().mixInt(n);
        int q = seed ^ p;
        int r = Integer.reverse(q) ^ 0x27346F2F;
        for (int t = 4; t > 0; t--) {
            // Checked for t = 4 down to 1 with multipliers 3, 2, 1 and 0; for t = 1 the product is
            // zero, so that pass always adds q to r.
            if (r * (t - 1) == 657747759) {
                q = Integer.rotateLeft(657747759, r & 31) - 1811945594;
            } else {
                r += q;
            }
        }
        int m = seed * q;
        int s = 0x27346F2F ^ (m ^ p) + (657747759 - m);
        int v = (q | s) ^ s & 0x243 ^ s + m;
        int w = m - (v >>> (s & 31));
        int u = s - (s * p ^ s - w);
        for (int k = 0; k < 3; k++) {
            // seed + u can wrap to a negative value, which sends that round to the else branch.
            if (seed + u >= k) {
                v -= Integer.rotateLeft(w, p & 31) ^ ((seed | v) ^ v & 0x91);
            } else {
                w += ((w | w) ^ w & 0x231) - Integer.rotateLeft(v, u & 31);
            }
        }
        return Integer.rotateLeft(u, 21) + w ^ v;
    }

    /**
     * Like mixDoubles but the element's bits never enter the state. The scale factor depends only
     * on seed and the position, so equal positions get equal factors for any input.
     */
    public double[] scaleDoubles(double[] values) {
        int q = seed;
        int r = 657747624;
        int k = Integer.reverseBytes(q) ^ 0x27346EA8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] w = new double[n];
        for (int m = 0; m < n; m++) {
            Double.doubleToLongBits(values[m]);
            r = r - (k - k) + q - ((seed | q) ^ q & 0x2E3);
            int t = 2;
            // Two passes with t = 2 then 1; q ends as k ^ 1 and is then replaced by k * k on the
            // next line.
            do {
                k ^= q + r;
                q = k ^ t;
            } while (--t > 0);
            q = k * k;
            // Factor (masked 7 bits + 1) / (|k| + 1), the same form as mixDoubles; converting k to
            // double first keeps the divisor at least 1.
            w[m] = values[m] * (((Integer.rotateLeft(r, 14) - k ^ q) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return w;
    }

    /**
     * Another double scaler over the first 32 values, where the low 32 bits of each value's IEEE
     * pattern steer the shift and bit count.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int w = seed;
        int s = 657748377;
        int m = Integer.reverse(w) ^ 0x27347199;
        final double[] u = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int v = 0; v < u.length; v++) {
            int p = (int) Double.doubleToLongBits(values[v]);
            int j = w + (Integer.highestOneBit(s) ^ m);
            int n = s - ((m >>> (p & 31)) - ((seed | m) ^ m & 0x359));
            for (int k = 4; k > 0; k--) {
                // n - n is zero, so this compares 0 >= j, signed: a non-positive j replaces n with
                // a shift of j.
                if (n - n >= j) {
                    n = j << (j & 31);
                } else {
                    n ^= (j | n) ^ j & 0x10F;
                }
            }
            int rot = Integer.rotateRight(m, seed & 31);
            m = (m & 0x211 ^ (seed | m)) + rot;
            w = j ^ (j - m ^ Integer.rotateRight(m, m & 31));
            s = n + ((n >>> (n & 31)) + (Integer.bitCount(p) ^ n));
            // The divisor uses the updated m; a result of zero leaves the element at 0.0 after
            // scaling.
            u[v] = values[v] * (((Integer.rotateLeft(s, 20) + m ^ w) & 127) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return u;
    }

    /**
     * Counts weighted hits in six bins over the first 64 characters, read in reverse. Each
     * character adds 1..4 to a single bin, so the bin total lies between the character count and
     * four times it.
     */
    public int[] histogramChars6(String text) {
        int p = seed;
        int r = 657747741;
        int s = Integer.reverseBytes(p) ^ 0x27346F1D;
        String t = text == null ? "" : text;
        int u = Math.min(t.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < u; i++) {
            char k = t.charAt((u - 1) - i);
            for (int m = 3; m > 0; m--) {
                // The loop body does not depend on m, so three passes give the same r as one.
                r = s << (seed & 31);
            }
            s = Integer.bitCount(seed) ^ p;
            p ^= r - k + (k + p) * 409;
            // p - p is zero, so the condition is false and this step always subtracts (p - r).
            r -= p - p >= 1 ? (seed | s) ^ s & 0x281 : p - r;
            // Example: a mixed value of -7 masks to 2147483641, which is bin 1; the weight is the
            // low two bits of s plus one.
            bins[((Integer.rotateLeft(r, 13) ^ p ^ s) & Integer.MAX_VALUE) % 6] += (s & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps the first 32 ints through three registers. A fresh three-slot table per element folds
     * j, 0 and a rotation of k into j.
     */
    public int[] mapInts(int[] values) {
        int h = seed;
        int j = 657748346;
        int k = Integer.reverseBytes(h) ^ 0x2734717A;
        int[] q = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int r = 0; r < q.length; r++) {
            int[] w = new int[3];
            int m = values[r];
            // w[1] is h ^ h, so always 0, which leaves j unchanged on its pass of the loop below.
            w[0] = j << (j & 31);
            w[1] = h ^ h;
            w[2] = Integer.rotateRight(k, m & 31);
            for (int s = 0; s < 3; s++) {
                j += (j ^ j) + w[s] * j;
            }
            int u = h + k * h;
            h = u & 0x2C2 ^ (u | m);
            int v = j - (k & 0x262 ^ (k | k) ^ j << (j & 31));
            k = Integer.rotateLeft(v, v & 31) - (Integer.lowestOneBit(h) ^ h);
            j = h + k - (m + k ^ (seed + h) * 883);
            q[r] = Integer.rotateLeft(j, 24) ^ h ^ k;
        }
        return q;
    }

    /**
     * Forward-order chunker returning a List instead of an array. Each character's code is XORed
     * into r before the break test, so equal prefixes split the same way.
     */
    public List<String> chunkStrings(String text) {
        int s = seed;
        int r = 657747623;
        int q = Integer.reverseBytes(s) ^ 0x27346EA7;
        String w = text == null ? "" : text;
        int t = Math.min(w.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t; i++) {
            char k = w.charAt(i);
            int j = q ^ (Integer.reverseBytes(s) ^ s) + ((r | s) ^ r & 0x386);
            s ^= j - r;
            q = j ^ (seed * s ^ s * j);
            for (int u = 2; u > 0; u--) {
                s += r * s + (q - r);
                q += (s >> ((u - 1) & 31)) + ((q | q) ^ q & 0x242);
            }
            r ^= k;
            sb.append(k);
            // Breaks where bits 0 and 2 of ((rotl(r, 10) + q) ^ s) are both clear; the remainder
            // is flushed after the loop.
            if (((Integer.rotateLeft(r, 10) + q ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one printable character per input character over the first 64, emitted in reverse
     * order, so the output length is min(length, 64).
     */
    public String encodeAscii(String text) {
        int q = seed;
        int r = 657747980;
        int p = Integer.bitCount(q) ^ 0x2734700C;
        String s = text == null ? "" : text;
        int t = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t; i++) {
            char k = s.charAt((t - 1) - i);
            for (int u = 0; u < 2; u++) {
                q -= (q >>> (seed & 31)) - (p ^ p);
                p += q - seed;
            }
            int v = r + (p + q - (Integer.bitCount(seed) ^ q));
            int m = p - (p ^ seed);
            p = m ^ ((k + m) * 795 ^ (q + q) * 307);
            r = v ^ q - seed;
            q += q >>> (r & 31);
            // & 63 gives 0..63, and adding 32 maps that to the codes 32..95. Example: a mixed
            // value of 70 becomes 6, giving char 38.
            sb.append((char) (((Integer.rotateLeft(r, 26) + p ^ q) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales the first 32 doubles with a four-way switch whose case depends on the carried
     * registers, not on the element.
     */
    public double[] modulateDoubles(double[] values) {
        int q = seed;
        int s = 657748124;
        int r = Integer.bitCount(q) ^ 0x2734709C;
        final double[] m = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int k = 0; k < m.length; k++) {
            int p = (int) Double.doubleToLongBits(values[k]);
            int u = 3;
            // Shifts bind tighter than &, so the selector is (r >> (q & 31)) & 3, always in 0..3.
            switch (r >> (q & 31) & 3) {
                case 0:
                    r = q ^ p;
                    break;
                case 1:
                    s += Integer.rotateLeft(q, s & 31) - q * r;
                    break;
                case 2:
                    r = (r + seed) * 33;
                    break;
                case 3:
                    s += Integer.reverse(s) ^ s;
                    break;
                default:
                    q += Integer.bitCount(seed) ^ q ^ s * r;
                    break;
            }
            int v = q ^ (q + q) * 17;
            r += r - seed;
            q = v + (Integer.bitCount(r) ^ s);
            do {
                // Runs three times; the signed comparison (q ^ s) <= q decides whether the
                // element's bits enter s or q is remixed.
                if ((q ^ s) <= q) {
                    s += r * p;
                } else {
                    q ^= (r + r) * 629;
                }
            } while (--u > 0);
            // Factor is (masked 7 bits + 1) / (|r| + 1); converting r to double first keeps the
            // divisor at least 1.
            m[k] = values[k] * (((Integer.rotateLeft(s, 13) ^ q ^ r) & 127) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return m;
    }

    /**
     * Mixes up to 32 bytes with key and seed; key only sets the starting register u, so two keys
     * with equal key ^ seed give identical output.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int u = key ^ seed;
        int t = 657748540;
        int p = Integer.bitCount(u) ^ 0x2734723C;
        byte[] m = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int r = 0; r < m.length; r++) {
            // byte is signed, so bytes 0x80..0xFF enter the mix as negative ints, sign-extended in
            // the OR and XOR below.
            byte n = values[r];
            int k = p + (((u | n) ^ u & 0x2F5) + (u + p));
            int s = seed;
            // t * s wraps on overflow, so the branch follows the low 32 bits of the product, not
            // its true value.
            if (t * s > 19) {
                u -= s * t;
            } else {
                k += s * u ^ u + k;
            }
            p = (k ^ n) + t * u;
            u = p * t - (u >>> (t & 31));
            for (int q = 2; q > 0; q--) {
                u = Integer.rotateLeft(p, n & 31);
                t += seed * p;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            m[r] = (byte) (Integer.rotateLeft(t, 7) ^ u ^ p);
        }
        return m;
    }

    /**
     * Builds min(max(seq, 0), 64) packed longs. v counts down from items - 1 to 0, so the same
     * position mixes differently for different seq.
     */
    public List<Long> buildLongTable(int seq) {
        int s = seed ^ seq;
        Integer.reverseBytes(s);
        List<Long> scores = new ArrayList<>();
        int items = Math.min(64, Math.max(0, seq));
        int r = 657748323;
        for (int u = 0; u < items; u++) {
            int v = items - 1 - u;
            int k = s + s + (r + s) * 803;
            // Rotating by zero returns r unchanged, so d is zero and m reduces to -v.
            int d = r - Integer.rotateRight(r, 0);
            int w = s ^ s >> (s & 31);
            int m = d - ((d ^ v) + (w ^ w));
            s = w - ((k >> (k & 31)) - (v ^ m));
            r = (m ^ Integer.bitCount(seed)) + (s - k);
            // s - s is zero, so the high half is k ^ rotl(r, 17) ^ s and the low half is r masked
            // to 32 bits.
            scores.add(Long.valueOf((long) (s - s ^ k ^ (Integer.rotateLeft(r, 17) ^ s)) << 32 ^ r & 0xFFFFFFFFL));
        }
        return scores;
    }

    /**
     * Reverse-order chunker over the first 64 characters; a chunk closes when bit 2 of the final
     * mix is clear.
     */
    public String[] splitWords(String text) {
        int t = seed;
        int u = 657748502;
        int s = Integer.bitCount(t) ^ 0x27347216;
        String v = text == null ? "" : text;
        int q = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < q; i++) {
            char k = v.charAt((q - 1) - i);
            s ^= seed + s + (Integer.lowestOneBit(t) ^ u);
            t += (u >>> (k & 31)) + (s >> (t & 31));
            u += (t | k) ^ t & 0x118;
            for (int j = 0; j < 2; j++) {
                if (s >> (t & 31) != u) {
                    u -= s ^ s ^ (seed + u) * 21;
                } else {
                    u = seed + t - u * t;
                }
            }
            int m = 3;
            do {
                // Three rounds with m = 3, 2, 1; the ternary adds either t - k or a byte-reversed
                // m XOR s.
                t += (Integer.highestOneBit(m) ^ t) != u ? t - k : Integer.reverseBytes(m) ^ s;
            } while (--m > 0);
            sb.append(k);
            if (((Integer.rotateLeft(u, 18) + s ^ t) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0..9. Each stored entry is the input
     * XORed with the carried q.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo10(int[] values) {
        int s = seed;
        int t = 657748124;
        int q = Integer.reverse(s) ^ 0x2734709C;
        int v = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int r = 0; r < v; r++) {
            int k = values[(v - 1) - r];
            int p = t ^ (Integer.lowestOneBit(s) ^ q) - (Integer.lowestOneBit(seed) ^ t);
            q ^= Integer.reverseBytes(q) ^ s;
            s -= (Integer.reverseBytes(s) ^ q) - Integer.rotateRight(s, seed & 31);
            // s * q & 3 is always 0..3, and each case updates a different register before the
            // bucket is chosen.
            switch (s * q & 3) {
                case 0:
                    p += (Integer.bitCount(q) ^ p) + ((seed | q) ^ q & 0x201);
                    break;
                case 1:
                    s -= (Integer.bitCount(s) ^ q) + (s - p);
                    break;
                case 2:
                    q = (Integer.reverseBytes(seed) ^ q) + Integer.rotateLeft(q, seed & 31);
                    break;
                case 3:
                    q ^= s + s + (s >>> (seed & 31));
                    break;
                default:
                    q ^= (q + k) * 835 ^ seed * q;
                    break;
            }
            t = p ^ (seed + p) * 145 - (q + k) * 879;
            // Clearing the sign bit before % 10 keeps the key in 0..9 even when the mix is
            // negative.
            int c = ((Integer.rotateLeft(t, 28) - q ^ s) & Integer.MAX_VALUE) % 10;
            List<Integer> lst = out.get(c);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(Integer.valueOf(c), lst);
            }
            lst.add(Integer.valueOf(k ^ q));
        }
        return out;
    }

    /**
     * Nine-bin weighted histogram over the first 64 characters. The bin sequence depends only on
     * seed and the position, not on the characters, so only the length matters.
     */
    public int[] histogramChars9(String text) {
        int p = seed;
        int r = 657747731;
        int s = Integer.reverse(p) ^ 0x27346F13;
        String t = text == null ? "" : text;
        int u = Math.min(t.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < u; i++) {
            t.charAt(i);
            r ^= s ^ r ^ r - r;
            int q = s ^ (Integer.bitCount(s) ^ p);
            p += r * q;
            for (int k = 0; k < 2; k++) {
                if (r - q <= k) {
                    p += p ^ p ^ (Integer.highestOneBit(seed) ^ r);
                } else {
                    q += r;
                }
            }
            s = q + (r + r);
            // The weight added is (s & 3) + 1, so each character adds 1..4.
            bins[((Integer.rotateLeft(r, 9) + s ^ p) & Integer.MAX_VALUE) % 9] += (s & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed through two three-round loops and returns a single int.
     */
    public int mixInt(int n) {
        int p = n ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x27347163;
        int s = q + (seed + q);
        int u = s ^ 657748323 >>> (s & 31);
        int v = 657748323 + (Integer.bitCount(p) ^ 0x27347163);
        Integer.rotateLeft(p, u & 31);
        for (int t = 0; t < 3; t++) {
            u = p * v - Integer.rotateRight(u, p & 31);
        }
        for (int t = 0; t < 3; t++) {
            // The second loop either folds seed * v into u or sets p to 2u, and each later round
            // sees the result of the one before.
            if (v - t == p) {
                u ^= seed * v;
            } else {
                p = u + u;
            }
        }
        int w = u - ((p + p) * 329 + (Integer.reverseBytes(u) ^ u)) - seed;
        // Addition and subtraction bind tighter than ^, so the result is p ^ (rotl(v, 13) - w).
        return p ^ Integer.rotateLeft(v, 13) - w;
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0..4, folding three derived slots into
     * p on every element.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo5Alt(int[] values) {
        int p = seed;
        int s = 657748158;
        int t = Integer.reverse(p) ^ 0x273470BE;
        int u = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int r = 0; r < u; r++) {
            int[] matrix = new int[3];
            int k = values[(u - 1) - r];
            int j = p + ((t ^ Integer.reverse(seed)) + (Integer.highestOneBit(seed) ^ p));
            t = Integer.bitCount(s) ^ j;
            p = j + ((t | t) ^ t & 0x1FD);
            matrix[0] = Integer.reverseBytes(p) ^ s;
            matrix[1] = s - k;
            matrix[2] = Integer.reverseBytes(seed) ^ t;
            for (int m = 0; m < 3; m++) {
                p ^= (Integer.reverseBytes(matrix[m]) ^ t) + (t << (p & 31));
            }
            s += (s + t) * 5 - s * t;
            // Clearing the sign bit keeps the % 5 result in 0..4; entries are stored as input ^ t.
            int c = ((Integer.rotateLeft(s, 8) - t ^ p) & Integer.MAX_VALUE) % 5;
            List<Integer> lst = out.get(Integer.valueOf(c));
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(Integer.valueOf(c), lst);
            }
            lst.add(Integer.valueOf(k ^ t));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, processed in reverse, to an equal-length string of codes
     * 32..95.
     */
    public String hashString(String text) {
        int q = seed;
        int p = Integer.reverse(q) ^ 0x27347179;
        String s = text == null ? "" : text;
        int t = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t; i++) {
            char k = s.charAt((t - 1) - i);
            p = p + (((0x27347179 | q) ^ 0x151) + (q >>> (q & 31))) + Integer.rotateRight(q, k & 31)
                    - (k + 657748345);
            q = q - (q - 657748345) ^ (657748345 + p) * 215;
            // Each output character depends on the running p and q, so a change to one input
            // character alters every later output character.
            sb.append((char) (((Integer.rotateLeft(657748345, 17) ^ q ^ p) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(max(seq, 0), 64) packed longs, branching on the low two bits of r * j.
     */
    public List<Long> buildLongRun(int seq) {
        int r = seed ^ seq;
        int s = 657748215;
        int v = Integer.bitCount(r) ^ 0x273470F7;
        List<Long> scores = new ArrayList<>();
        int items = Math.min(64, Math.max(0, seq));
        for (int k = 0; k < items; k++) {
            v += Integer.rotateLeft(s, r & 31) - (s + r);
            int j = s ^ s * v;
            // Values 0 and 1 have their own branches; 2 and 3 share the else branch.
            int q = r * j & 3;
            if (q == 0) {
                j += (j | j) ^ j & 0x158;
            } else if (q == 1) {
                r -= j ^ k ^ (v + v) * 743;
            } else {
                r -= j;
            }
            Integer.reverse(k);
            // Each pass assigns the same v - j, so four passes equal one.
            for (int y = 0; y < 4; y++) {
                r = v - j;
            }
            r -= (j + v) * 513 + Integer.rotateRight(v, r & 31);
            s = j ^ v - j + (Integer.reverseBytes(j) ^ r);
            // High half is (rotl(s, 23) - v) ^ r; low half is s masked to 32 bits.
            scores.add(Long.valueOf((long) (Integer.rotateLeft(s, 23) - v ^ r) << 32 ^ s & 0xFFFFFFFFL));
        }
        return scores;
    }

    /**
     * Returns running totals: each slot holds acc after subtracting that element's packed long.
     * Example: the first slot is the negated first value, and long overflow wraps.
     */
    public long[] cumulativeLongs(int[] values) {
        int r = 657747899;
        int p = Integer.bitCount(seed) ^ 0x27346FBB;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int q = 0; q < out.length; q++) {
            int k = values[q];
            int shift = p & 31;
            int rot = Integer.rotateLeft(p, shift);
            int j = rot ^ (Integer.highestOneBit(rot) ^ r);
            int m = r ^ j - p - (p & 0xC0 ^ p);
            int y = Integer.rotateRight(j, shift) - (Integer.reverse(m) ^ p) ^ j;
            r = m ^ m - k;
            p += (k + p) * 953 - (r - p);
            // Shift binds before ^, and & before ^, so the subtracted value is (X << 32) ^ (r &
            // 0xFFFFFFFFL), with X the mixed high half.
            acc -= (long) (Integer.rotateLeft(r, 23) - p ^ y) << 32 ^ r & 0xFFFFFFFFL;
            out[q] = acc;
        }
        return out;
    }

    /**
     * Seven-bin weighted histogram over the first 64 characters read in reverse; each character
     * adds (p & 3) + 1 to one bin.
     */
    public int[] histogramChars7(String text) {
        int j = seed;
        int p = 0x27347071 ^ Integer.reverse(j);
        String n = text == null ? "" : text;
        int v = Math.min(n.length(), 64);
        int[] bins = new int[7];
        for (int m = 0; m < v; m++) {
            int[] parts = new int[2];
            char t = n.charAt((v - 1) - m);
            int k = seed;
            int u = (p ^ p) + (j >>> (k & 31));
            // u - (u - u) equals u, so s is the shifted j before this character's update.
            int s = u - (u - u);
            parts[0] = Integer.highestOneBit(k) ^ j;
            parts[1] = t + j;
            for (int r = 0; r < 2; r++) {
                j -= Integer.highestOneBit(parts[r]) ^ j;
            }
            p -= (j + p) * 7 ^ p + p;
            bins[((Integer.rotateLeft(s, 20) ^ j ^ p) & Integer.MAX_VALUE) % 7] += (p & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex suffix mixed from that key's hashCode. A null map returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int p = seed;
        int s = 657748391;
        int r = Integer.reverseBytes(p) ^ 0x273471A7;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns before reading prefix, so a null map ignores prefix entirely.
        if (map == null) {
            return out;
        }
        String v = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that text.
            String key = String.valueOf(e.getKey());
            int m = key.hashCode();
            int w = s + (p * m - (s ^ s));
            r -= r + w;
            // Runs a single time with n = 1 and j = 0.
            for (int n = 1; n > 0; n--) {
                int j = n - 1;
                r += p + w - (p >>> (w & 31));
                w += (p | j) ^ p & 0x20F ^ r - w;
            }
            int sel = r + p & 3;
            int u;
            if (sel == 0) {
                u = w ^ w << (m & 31);
            } else if (sel == 1) {
                u = w ^ (Integer.reverseBytes(seed) ^ w) + (Integer.reverseBytes(w) ^ p);
            } else {
                u = w + (r - p ^ ((r | w) ^ r & 0x3D5));
            }
            s = u + ((u + u) * 977 - (Integer.reverseBytes(m) ^ u));
            // If two entries produce the same final key, the later put replaces the earlier value,
            // so the output can be smaller than the input.
            out.put(v + key + Integer.toHexString(Integer.rotateLeft(s, 21) ^ p ^ r), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed in straight-line code; the ternary compares a rotation of n with
     * n itself, signed.
     */
    public int mixTwo(int first, int second) {
        int p = first ^ second ^ seed;
        int q = Integer.reverse(p) ^ 0x27346EF5;
        int n = p - ((Integer.lowestOneBit(p) ^ 0x27346EF5) + seed * 657747701);
        int s = (Integer.rotateLeft(n, q & 31) < n ? Integer.bitCount(seed) ^ 0x27346EF5 : (seed | q) ^ q & 0x4B) ^ q;
        return Integer.rotateLeft(Integer.bitCount(s) ^ 0x27346EF5, seed & 31) - seed * s
                ^ Integer.rotateLeft(657747701 - (s << (s & 31)), 21) - s;
    }

    /**
     * Hashes the first 64 characters in reverse; seedSalt enters only through the starting p, and
     * the switch picks a register update per character.
     */
    public int hashStringSeeded(String text, int seedSalt) {
        int p = seedSalt ^ seed;
        int u = 657748408;
        int q = Integer.reverseBytes(p) ^ 0x273471B8;
        String r = text == null ? "" : text;
        int t = Math.min(r.length(), 64);
        for (int i = 0; i < t; i++) {
            char v = r.charAt((t - 1) - i);
            int k = seed;
            q -= (p ^ u) + ((u | k) ^ u & 0x1CF);
            int w = q - q;
            // (u + k) * 797 & 3 selects 0..3; 3 falls to default.
            switch ((u + k) * 797 & 3) {
                case 0:
                    w ^= (u | q) ^ u & 0x160;
                    break;
                case 1:
                    q = (q + u) * 739;
                    break;
                case 2:
                    u ^= q + v + (w + u);
                    break;
                default:
                    w ^= (k | q) ^ q & 0x219;
                    break;
            }
            int m = w + ((u | u) ^ u & 0x367);
            u = u & 0xCC ^ (u | v);
            p = m * u - Integer.rotateLeft(m, v & 31);
        }
        // Addition binds tighter than ^, so the result is (rotl(u, 26) - q) ^ p.
        return Integer.rotateLeft(u, 26) - q ^ p;
    }

    /**
     * Maps the first 32 ints. A four-way switch on (h + q) * 643 perturbs one register, then four
     * rounds fold the element into q.
     */
    public int[] mixIntArray(int[] values) {
        int h = seed;
        int r = 657748363;
        int q = Integer.reverseBytes(h) ^ 0x2734718B;
        int[] t = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int s = 0; s < t.length; s++) {
            int j = values[s];
            switch ((h + q) * 643 & 3) {
                case 0:
                    h ^= (h >> (j & 31)) - (h ^ j);
                    break;
                case 1:
                    r -= r + q;
                    break;
                case 2:
                    q -= r;
                    break;
                default:
                    r ^= (q >>> (q & 31)) + (q - j);
                    break;
            }
            h -= Integer.rotateLeft(r, seed & 31);
            q -= r * h;
            r = seed * h ^ Integer.rotateRight(h, q & 31);
            for (int k = 0; k < 4; k++) {
                q = q + ((q | j) ^ q & 0x139 ^ r >> (j & 31)) + (h ^ h ^ h * r);
            }
            // Stored value is (rotl(r, 15) + q) ^ h, after every register has absorbed this
            // element.
            t[s] = Integer.rotateLeft(r, 15) + q ^ h;
        }
        return t;
    }

    /**
     * Same contract as prefixMapKeys: entry order is kept, null keys and values become "null", and
     * colliding derived keys overwrite. Only the suffix derivation differs.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int q = seed;
        int s = 657748097;
        int r = Integer.reverse(q) ^ 0x27347081;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String u = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int m = key.hashCode();
            for (int v = 1; v > 0; v--) {
                // Runs once; the multiply wraps, and the branch decides whether r or s absorbs q.
                if ((r + r) * 889 != 6) {
                    r += q + q;
                } else {
                    s = (s + q) * 443;
                }
            }
            s += q + s;
            int shift = s & 31;
            int w = Integer.rotateRight(r, shift) + (r + seed) * 961;
            q = q + q * s - m + Integer.rotateLeft(w, shift);
            r = q - m + (Integer.reverse(s) ^ w) ^ w;
            for (int j = 0; j < 2; j++) {
                q = q + (q + m) ^ (s >> (seed & 31)) + (s + s);
            }
            // Addition binds tighter than ^, so the suffix is the hex of (rotl(s, 3) + r) ^ q,
            // without leading zeros.
            out.put(u + key + Integer.toHexString(Integer.rotateLeft(s, 3) + r ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. Each
     * element enters r through its byte-reversed value.
     */
    public int indexOfMatch(int[] nums, int target) {
        int j = seed ^ target;
        int s = 657747974;
        int r = Integer.bitCount(j) ^ 0x27347006;
        int u = nums == null ? 0 : Math.min(nums.length, 32);
        int v = -1;
        for (int i = 0; i < u; i++) {
            int k = nums[i];
            j = j + Integer.rotateRight(r, r & 31) ^ (Integer.highestOneBit(r) ^ r);
            s -= ((r | s) ^ r & 0x79) - (Integer.highestOneBit(j) ^ r);
            r = r + (Integer.reverseBytes(k) ^ s) + (s + j);
            for (int m = 0; m < 2; m++) {
                // Two checks per element; the equality test decides whether s or r is updated.
                if (((s | r) ^ s & 0x212) == r) {
                    s ^= (s | j) ^ s & 0x13B;
                } else {
                    r -= (seed + s) * 377;
                }
            }
            if ((Integer.rotateLeft(s, 11) ^ j ^ r) == target) {
                v = i;
            }
        }
        return v;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; p is
     * rebuilt from r on every element.
     */
    public int indexOfMatchAlt(int[] nums, int target) {
        int p = seed ^ target;
        int s = 657748310;
        int r = Integer.reverse(p) ^ 0x27347156;
        int v = nums == null ? 0 : Math.min(nums.length, 32);
        int w = -1;
        for (int u = 0; u < v; u++) {
            int k = nums[u];
            int m = p + s + (s ^ p);
            int h = seed;
            r -= r + r ^ m + h;
            s = Integer.reverse((p + h) * 161 ^ m) ^ r;
            // r ^ r is zero, so p restarts at 0 before the four rounds below.
            p = r ^ r;
            for (int j = 4; j > 0; j--) {
                p ^= Integer.bitCount(r) ^ r;
                s = (s + p) * 965;
            }
            if ((Integer.rotateLeft(s, 8) + r ^ p) == target) {
                w = u;
            }
        }
        return w;
    }

    /**
     * Mixes one int with seed in straight-line code plus a two-pass loop that adds u - seed to k
     * twice.
     */
    public int mixSingle(int n) {
        int p = seed ^ n;
        int r = 0x27347118 ^ Integer.reverseBytes(p);
        int q = p + (p + p);
        int k = r + n - 1283572008;
        int m = q - ((q ^ n) + r * k);
        int u = (r + r) * 359;
        for (int j = 0; j < 2; j++) {
            k += u - seed;
        }
        // Operators group as (rotl(k - (n + u) * 831, 5) - u) ^ m.
        return Integer.rotateLeft(k - (n + u) * 831, 5) - u ^ m;
    }

    /**
     * Mixes two ints with seed; the low five bits of first set both a rotation and the final left
     * shift.
     */
    public int mixPairAlt(int first, int second) {
        int q = second ^ first ^ seed;
        int r = (Integer.reverseBytes(q) ^ 0x27347129) + first;
        int s = 0x27347129 ^ r * 507;
        int j = first & 31;
        int t = q + (Integer.rotateLeft(q, j) ^ q - first);
        for (int u = 0; u < 3; u++) {
            int k = s & 31;
            // t << k > t is a signed comparison, so an overflow into the sign bit sends that round
            // to the else branch.
            if (t << k > t) {
                t -= Integer.rotateLeft(r, k) ^ ((s | first) ^ s & 0x30C);
            } else {
                s += s >> (t & 31);
            }
        }
        int p = t << j;
        for (int u = 1; u > 0; u--) {
            if ((t + t) * 653 > u - 1) {
                r -= Integer.rotateLeft(t, seed & 31) ^ t - first;
            } else {
                p += t * p;
            }
        }
        // p is t shifted left by first & 31, and the result is (rotl(p, 27) - r) ^ t.
        return Integer.rotateLeft(p, 27) - r ^ t;
    }

    /**
     * Mixes two ints with seed in fixed rounds: four passes update t and u, then two passes update
     * s.
     */
    public int mixPairTail(int first, int second) {
        int r = second ^ first ^ seed;
        int t = 657747893;
        int s = Integer.reverse(r) ^ 0x27346FB5;
        int u = r ^ s * first + (657747893 >> (seed & 31));
        int v = 4;
        do {
            t -= (s | first) ^ s & 0x341;
            u += ((u | t) ^ u & 0x26D) + (t >>> (t & 31));
        } while (--v > 0);
        for (int w = 0; w < 2; w++) {
            s += (seed + s) * 861;
        }
        int k = u ^ (t + first) * 571;
        int m = t >> (first & 31) ^ (s - (t + u + t * s) ^ t);
        // Parsed as (k + ((m ^ t) + k * m)) ^ (rotl(t, 23) + m), all with wrapping int arithmetic.
        return k + ((m ^ t) + k * m) ^ Integer.rotateLeft(t, 23) + m;
    }
}
