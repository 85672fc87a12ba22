/*
 * Seeded bit-mixing routines that turn ints, int pairs, byte, long and double arrays, strings,
 * string arrays and int matrices into mixed ints and longs, transformed arrays, last-match
 * indices, bucket maps, per-key counts and sorted derived values. Each method starts from the
 * public seed and its own constants, updates a few local int registers once per input element, and
 * builds its output from those registers, so the result for an element generally depends on the
 * elements before it. No method writes seed or keeps other state between calls; only mixWithHelper
 * also calls MixingHasher2. Inputs are capped at 32 array elements, 64 characters, 16 rows by 16
 * columns, or 64 sequence entries. Null arrays and strings count as empty, null rows are skipped,
 * and null string elements count as "".
 */
package app.hash84;

import app.hash100.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {

    /**
     * Starting state read by every method below. No method writes it, but it is public and
     * non-final, so assigning it changes the results of all later calls on that instance.
     */
    public int seed = 716264;
    public final long salt;

    public HashMixer12() {
        salt = 61240595L;
    }

    /**
     * Produces one long per input element, for at most 32 elements, and a null array yields an
     * empty result. Each entry is the running total acc of all contributions so far, so out[i]
     * depends on every earlier element.
     */
    public long[] mixLongs(int[] in) {
        int rev = Integer.reverse(seed);
        int b = 61241011;
        int a = rev ^ 0x3a676b3;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int rot = Integer.rotateRight(b, a & 31);
            // The branch follows the signed product a*v, which may overflow. With v = 0 the
            // product is 0 and the test reduces to 0 <= a.
            if (a * v <= a) {
                int s = seed;
                rot = rot + (rot + s - rot * a) + ((a >> (v & 31)) + (s ^ a));
            } else {
                // Because a ^ x ^ a equals x, this leaves a equal to Integer.reverse(rot).
                a ^= Integer.reverse(rot) ^ a;
            }
            // Only the low five bits of v set the shift, so v = 33 shifts by 1.
            b = a >>> (v & 31);
            // Precedence makes this (mixed int as long << 32) XOR (b & 0xFFFFFFFFL). The mixed int
            // fills the high word, and b fills the low word. The mask treats b as unsigned, so a
            // negative b does not sign-extend into the high word. The sum is added to acc with
            // wrap-around.
            acc += (long) (rot - (rot + b) ^ Integer.rotateLeft(b, 18) - a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target. It
     * returns -1 when nothing matches or the array is null or empty. The derived value carries
     * state from earlier elements, so the same element can match at one position and not at
     * another.
     */
    public int indexOfHash(int[] array, int target) {
        int h = seed ^ target;
        int k = 0x3a676c3 ^ Integer.reverseBytes(h);
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            int t = h >>> (k & 31) ^ (Integer.reverseBytes(k) ^ k);
            int u = t + ((t | v) ^ t & 0x21c);
            // 65 leaves remainder 1 when divided by 4, so the low two bits of (u + v) * 65 equal
            // those of u + v. r therefore selects one of cases 0 to 3.
            int r = (u + v) * 65 & 3;
            switch (r) {
                case 0: h -= v * u + (h >> (u & 31)); break;
                case 1: h -= h ^ h; break;
                case 2: k += k * k; break;
                case 3: k += u - seed - ((h | u) ^ h & 0x173); break;
                default: h -= h + k;
            }
            int s = seed;
            h -= u << (s & 31);
            k ^= k - u - s * k;
            // This assigns rather than returns, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(u, 18) - k ^ h) == target) match = i;
        }
        return match;
    }

    /**
     * Returns one byte per input byte, for the first 32 only, with e and seed together fixing the
     * starting state. p, h and q carry across iterations, so each output byte depends on all
     * earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] b, int e) {
        int q = e ^ seed;
        int rev = Integer.reverse(q);
        int p = 61240690;
        int h = rev ^ 0x3a67572;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so an input of 0xFF enters the arithmetic as -1.
            byte v = b[i];
            p ^= h - q ^ (q ^ q);
            int r = p >> (h - (q * h - (h ^ p)) & 31);
            int w = 4;
            int prod;
            // Runs four times, with w = 4, 3, 2, 1. r does not change inside the loop, so prod is
            // the same r*v on each pass and p moves by r - prod four times.
            do {
                prod = r * v;
                p += r - prod;
            } while (--w > 0);
            h = p + prod ^ prod;
            // All three terms are evaluated once from the current p and h, so the additions in the
            // next loop do not feed back into them.
            int[] terms = new int[] {(p + v) * 727, r >> (v & 31), Integer.reverseBytes(h) ^ r};
            for (int t : terms) p += t ^ h;
            q = r ^ v + p;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 24) - h ^ q);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in constant time. One of two branches is chosen by comparing y's
     * byte-reversed XOR against x.
     */
    public int mixInt(int value) {
        int s = seed ^ value;
        int p = Integer.reverseBytes(s) ^ 0x3a6753b;
        int c = 61240635 + ((s >> (seed & 31)) - p * value);
        // Parsed as s ^ ((s - c) + (s << (p & 31))), because + and - bind tighter than ^.
        int x = s ^ s - c + (s << (p & 31));
        int y = c + ((p | value) ^ p & 0x220);
        if ((Integer.reverseBytes(y) ^ y) < x) {
            p = Integer.rotateLeft(x, seed & 31) + (Integer.bitCount(value) ^ p);
            y ^= (x | p) ^ x & 0x130;
        } else {
            x ^= Integer.lowestOneBit(p) ^ y;
        }
        // Evaluated as (rotateLeft(y, 4) + p) ^ x.
        return Integer.rotateLeft(y, 4) + p ^ x;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 10, storing each element XORed with the current
     * s. Elements are read from last to first. The TreeMap returns buckets in ascending key order,
     * and each list keeps processing order, which is the reverse of input order. Buckets that
     * receive nothing are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int p = 61240732;
        int s = bits ^ 0x3a6759c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With n = 3 this reads xs[2], xs[1], xs[0].
            int v = xs[n - 1 - i];
            int d = p - (seed ^ s ^ s + t);
            // The body runs exactly once.
            for (int k = 0; k < 1; k++) {
                s = (seed | d) ^ d & 0x163 ^ d * t;
            }
            int w = t + (t ^ s);
            t = w ^ (Integer.lowestOneBit(seed) ^ w);
            p = (s + t) * 903;
            // Clearing the sign bit makes the operand non-negative before % 11, so the bucket is
            // always 0 to 10. A negative operand would give a negative remainder.
            int bucket = ((Integer.rotateLeft(p, 28) + s ^ t) & 0x7fffffff) % 11;
            // Creates a bucket's list the first time that bucket is hit.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ s);
        }
        return out;
    }

    /**
     * Folds at most the first 64 chars into an int, with arg and seed setting the start. A null s
     * is treated as empty; then the loop is skipped and the result comes straight from the initial
     * p, r and h.
     */
    public int hashString(String s, int arg) {
        int r = arg ^ seed;
        int rev = Integer.reverse(r);
        int p = 61240777;
        int h = rev ^ 0x3a675c9;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int d = p - c - (p ^ r);
            int x = d + (r - c ^ (d ^ c));
            int t = seed;
            r = h - t;
            h -= t + h;
            Integer.highestOneBit(x);
            Integer.reverse(h);
            // Runs twice. ^ binds looser than &, so each pass computes (x & 0xce) ^ x.
            for (int j = 0; j < 2; j++) x = x & 0xce ^ (x | x);
            p = (Integer.reverse(h) ^ r) - (r ^ h) + x;
        }
        return Integer.rotateLeft(p, 3) ^ r ^ h;
    }

    /**
     * Tallies up to 64 chars into 13 counters. Each char adds a weight of (o & 3) + 1, between 1
     * and 4, to one slot, so a 10-character string yields counters summing to between 10 and 40.
     * Null or empty input returns all zeros.
     */
    public int[] countBuckets(String s) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int p = 61240631;
        int o = rb ^ 0x3a67537;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h = o - (seed + t);
            // The selector comes from t, which earlier chars have updated, so the case taken for a
            // char depends on everything before it.
            int sel = Integer.bitCount(t) ^ t;
            switch (sel & 3) {
                case 0: p = h >>> (c & 31); break;
                case 1: p -= ((c | p) ^ p & 0x1d0) - ((h | h) ^ h & 0x273); break;
                case 2: t += p ^ t; break;
                case 3: h -= c + p; break;
                default: h -= seed * h - (Integer.reverseBytes(c) ^ p);
            }
            int u = h ^ (Integer.highestOneBit(p) ^ h ^ (Integer.reverse(p) ^ t));
            // Three passes with k = 2, 1, 0. The else branch runs only on a pass where u + k
            // equals 20.
            for (int k = 2; k >= 0; k--) {
                if (u + k != 20) t ^= t - seed - (u + u) * 649;
                else p -= t * p;
            }
            o = (u + p) * 863 - Integer.rotateRight(u, t & 31);
            // Clearing the sign bit before % 13 keeps the index in 0..12, which matches the array
            // length.
            out[((Integer.rotateLeft(p, 11) - o ^ t) & 0x7fffffff) % 13] += (o & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly ragged matrix and skips null rows. Each row
     * is walked from its last kept column toward the first, so a row longer than 16 contributes
     * its first 16 entries in reverse.
     */
    public long hashMatrix(int[][] m) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int p = 61240708;
        int y = rb ^ 0x3a67584;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][c - 1 - j];
                p -= Integer.lowestOneBit(seed) ^ t;
                // Three passes. The condition compares against t, which each pass may replace, so
                // the branch taken can change between passes.
                for (int w = 0; w < 3; w++) {
                    if (((t | y) ^ t & 0x2f3) == t) t = Integer.highestOneBit(y) ^ y;
                    else t = Integer.rotateRight(p, seed & 31);
                }
                int z = y + (y ^ v);
                int k = 4;
                // Runs with k = 4, 3, 2, 1.
                do {
                    if (((t | k) ^ t & 0x33e) >= t) p -= t - t + (z >> (z & 31));
                    else z += z >>> (t & 31) ^ Integer.rotateRight(p, k & 31);
                } while (--k > 0);
                y = z + (Integer.bitCount(seed) ^ z);
            }
        }
        // Packs a 64-bit result: the widened rotated mix fills the high word and p fills the low
        // word. p is masked as unsigned; unmasked, a negative p would sign-extend and its ones
        // would overwrite the high word in the XOR.
        return (long) (Integer.rotateLeft(p, 27) ^ t ^ y) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, and returns their greatest common
     * divisor XORed with a final mix of k, z and t.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int rb = Integer.reverseBytes(h);
        int p = 61241466;
        int g = rb ^ 0x3a6787a;
        int k = h - (g - a - (h - g));
        for (int s = 0; s < 1; s++) {
            // Runs once with s = 0.
            if (g * k != 27) p = (g + k) * 761;
            else g ^= (p >> (k & 31)) - (k - s);
        }
        int u = g + (p ^ p);
        int w = p - (u + p - (k ^ u));
        int t;
        if (((u | w) ^ u & 0x90) < u) {
            w -= seed ^ u ^ k + w;
            t = u + (Integer.bitCount(u) ^ u ^ (u + w) * 869);
        } else {
            t = u ^ u - a;
        }
        int z = w ^ (seed + t) * 613;
        // Widening to long before Math.abs matters, because Math.abs(Integer.MIN_VALUE) as an int
        // stays negative while the long form is 2147483648. Adding the masked byte plus 1 makes x
        // and y at least 1, so the first remainder never divides by zero.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two values; the gcd is folded into the result
        while (true) {
            // Trace with x = 12, y = 18: (prev 12, x 18, y 12), then (prev 18, x 12, y 6), then
            // (prev 12, x 6, y 0). Next prev is 6 and x is 0, so 6 is combined with the mix and
            // returned.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression k ^ (rotateLeft(z, 2) + t) is sign-extended to long before
                // the XOR, so a negative mix sets all 32 high bits.
                return prev ^ (k ^ Integer.rotateLeft(z, 2) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * The state evolves per element, so the test depends on position.
     */
    public int indexOfMixed(int[] array, int target) {
        int q = seed ^ target;
        int rb = Integer.reverseBytes(q);
        int p = 61240763;
        int s = rb ^ 0x3a675bb;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            // (q | q) is q and ^ binds looser than &, so q minus (q ^ (q & 0xb6)) is q & 0xb6. r
            // is therefore (q & 0xb6) ^ bitCount(s) and always lies in 0..255.
            int r = q - ((q | q) ^ q & 0xb6) ^ Integer.bitCount(s);
            // Since r is below 256, s ^ r alters only the low byte of s. The sign never flips, so
            // this test compares the low bytes.
            if ((s ^ r) >= s) {
                q = r + p;
                int t = seed;
                s ^= (t | p) ^ p & 0x1e1 ^ s * t;
            } else {
                q = r + ((Integer.highestOneBit(p) ^ r) - (p ^ v));
            }
            p -= s - seed - (s >>> (v & 31));
            // Later matches overwrite found.
            if ((Integer.rotateLeft(p, 7) - s ^ q) == target) found = i;
        }
        return found;
    }

    /**
     * Maps each of up to 32 ints to one output int. t, y and z carry between elements, so equal
     * inputs at different positions generally give different outputs.
     */
    public int[] transformInts(int[] in) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int y = 61240863;
        int z = bits ^ 0x3a6761f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int s = t + (t ^ v);
            int sh = v & 31;
            int w = z ^ (Integer.rotateLeft(s, sh) ^ s - s);
            int k = 3;
            // Runs for k = 3, 2, 1. The first branch requires (s + k) * 149 to wrap around to
            // exactly s.
            do {
                if ((s + k) * 149 == s) y = s >>> sh;
                else s ^= (w ^ k) - Integer.rotateRight(s, k & 31);
            } while (--k > 0);
            if ((Integer.reverseBytes(v) ^ y) <= y) {
                int x = seed;
                z = w - (s + y - ((w | x) ^ w & 0x289));
                y = y + x ^ ((y | x) ^ y & 0x2ec);
            } else {
                z = w - (s - w + ((w | y) ^ w & 0x2fd));
            }
            t = s + (y - y);
            // Evaluated as rotateLeft(y, 14) ^ t ^ z.
            out[i] = Integer.rotateLeft(y, 14) ^ t ^ z;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters from last to first and groups them into consecutive
     * chunks, so joining the returned parts gives the reverse of that prefix. For example, "abc"
     * yields parts that concatenate to "cba". Null or empty input gives an empty array, and no
     * part is ever empty.
     */
    public String[] splitChunks(String s) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int o = 61240778;
        int r = bits ^ 0x3a675ca;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            r ^= r + t ^ o >> (r & 31);
            int d = t ^ t - ch - (Integer.reverse(seed) ^ t);
            int e = d - r;
            int f = o * ch - e;
            o = f - (Integer.rotateLeft(f, d & 31) ^ e);
            int sh = o & 31;
            t = Integer.rotateRight(o, sh);
            // Four passes, each overwriting r using the o, ch and t fixed for this character.
            for (int j = 0; j < 4; j++) {
                if (r + t > j) r = o - ch - (r ^ Integer.bitCount(r));
                else r = o >> (t & 31);
            }
            Integer.rotateLeft(o, sh);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) r += (seed + r) * 925 - Integer.rotateLeft(t, sh);
            cur.append(ch);
            // Closes the current chunk when bits 1 and 2 of the mixed value are both zero. The
            // character has already been appended, so it ends this chunk.
            if (((Integer.rotateLeft(o, 20) + r ^ t) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remainder, so trailing characters are kept when the last test did not split.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds one derived int per input, for up to 32 inputs, then insertion-sorts the derived
     * values in place. The returned array holds those derived values in order, not the inputs.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int t = seed;
        int rev = Integer.reverse(t);
        int b = 61240633;
        int a = rev ^ 0x3a67539;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Parsed as a ^ ((a >> (v & 31)) - (a >>> (seed & 31))).
            int d = a ^ (a >> (v & 31)) - (a >>> (seed & 31));
            // Only cases 0 to 2 act, so a selector of 3 leaves b as it is.
            switch ((Integer.reverseBytes(t) ^ t) & 3) {
                case 0:
                    b = ((t | v) ^ t & 7) - (b ^ v);
                    break;
                case 1:
                    Integer.reverse(d);
                    break;
                case 2:
                    b ^= v + t + ((d | t) ^ t & 0x30b);
                    break;
            }
            int e = (t + t) * 843;
            int x = seed;
            a = e - b * x;
            b = (a >>> (a & 31)) - (a - b);
            t = Integer.rotateRight(a, x & 31);
            out[i] = Integer.rotateLeft(b, 7) + a ^ t;
        }
        int len = n;
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger predecessors, or smaller ones when descending, one slot right. The
            // strict comparison keeps equal values in their existing order. Sorting {3, 1, 2}
            // ascending gives {1, 2, 3}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles as out[i] = in[i] * m / (|k| + 1), with m between 1 and 128.
     * Zero stays zero, NaN stays NaN, infinities stay infinite, and every finite value keeps its
     * sign.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int t = 61241480;
        int k = rb ^ 0x3a67888;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 those bits are
            // all zero, so b is 0.
            int b = (int) Double.doubleToLongBits(in[i]);
            // Two passes, each updating either s or t.
            for (int w = 0; w < 2; w++) {
                int x = seed;
                if (k >>> (x & 31) <= s) s -= Integer.rotateRight(s, s & 31) ^ (k + b) * 27;
                else t -= x ^ s ^ k - t;
            }
            int sh = b & 31;
            int c = k + (Integer.rotateRight(s, sh) + (t << sh));
            k = c - (b + c) * 19;
            s -= (seed + t) * 805;
            t -= (Integer.highestOneBit(k) ^ t) + ((t | s) ^ t & 0x35f);
            // Taking abs of the double avoids the int case where Math.abs(Integer.MIN_VALUE) is
            // negative, so the divisor is at least 1.0. Example: in = 2.0, masked value 2 (m = 3)
            // and k = -1 give 2.0 * 3.0 / 2.0 = 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(t, 29) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * when none does.
     */
    public int findIndex(int[] xs, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int u = 61241073;
        int s = bits ^ 0x3a676f1;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            s ^= seed * u;
            u ^= Integer.lowestOneBit(t) ^ s;
            int x = seed;
            t ^= (t << (x & 31)) - ((x | t) ^ t & 0x27b);
            // Three passes. u does not change inside the loop, so s grows by the same bitCount(u)
            // ^ u each time.
            for (int w = 0; w < 3; w++) s += Integer.bitCount(u) ^ u;
            if ((Integer.rotateLeft(u, 8) ^ t ^ s) == target) out = i;
        }
        return out;
    }

    /**
     * Counts derived keys for up to 32 strings. Each key is the trimmed string, with null treated
     * as "", followed by a lowercase hex suffix of a five-bit mixed value, from "0" to "1f".
     * LinkedHashMap keeps keys in first-seen order. Equal strings at different positions may get
     * different suffixes and so be counted separately.
     */
    public Map<String, Integer> countKeys(String[] xs) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61241556;
        int q = rev ^ 0x3a678d4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> count = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            // A null element contributes hash 0.
            int h = (p + (k == null ? 0 : k.hashCode())) * 725;
            int r = Integer.reverseBytes(seed) ^ q;
            int d = t + t;
            int w = q ^ r + d;
            switch ((h + t) * 295 & 3) {
                case 0: t -= h * h + d * 705; break;
                case 1: w ^= t * t; break;
                case 2: h ^= w + w ^ Integer.rotateRight(w, h & 31); break;
                default: t ^= t ^ t;
            }
            p = h ^ (t ^ w) - (t >> (seed & 31));
            // This zeroes t, so each following element starts its switch with t = 0.
            t ^= t;
            q = w - (Integer.highestOneBit(p) ^ w);
            // For " ab " with a masked value of 26 the key is "ab1a".
            String key = (k == null ? "" : k).trim() + Integer.toHexString((Integer.rotateLeft(p, 24) - q ^ t) & 31);
            Integer prev = count.get(key);
            // Stores 1 for a new key and increments an existing count.
            count.put(key, prev == null ? 1 : prev + 1);
        }
        return count;
    }

    /**
     * Uses the same key and counting scheme as countKeys with a different state update. Here the
     * suffix reaches the element's hashCode through the rotation of t and the bit count of h.
     */
    public Map<String, Integer> countKeysAlt(String[] xs) {
        int t = seed;
        int rev = Integer.reverse(t);
        int q = 61241589;
        int s = rev ^ 0x3a678f5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            int h = (k == null ? 0 : k.hashCode());
            // Four passes. Each pass sets s to highestOneBit(seed), since s ^ x ^ s is x, and
            // reduces q to q & 0x2db.
            for (int j = 0; j < 4; j++) {
                s ^= Integer.highestOneBit(seed) ^ s;
                q ^= (q | q) ^ q & 0x2db;
            }
            int w = s + (Integer.bitCount(seed) ^ s);
            s = Integer.rotateLeft(t, h & 31) - Integer.rotateLeft(w, t & 31);
            q -= Integer.rotateLeft(q, q & 31) - (Integer.bitCount(h) ^ s);
            String key = (k == null ? "" : k).trim() + Integer.toHexString((Integer.rotateLeft(q, 21) + s ^ t) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Constant-time mix of two ints and the seed. x and y enter h symmetrically, but x is used on
     * its own afterwards, so swapping the arguments generally changes the result.
     */
    public int mixTwoInts(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x3a67626;
        int d = h ^ (k ^ x);
        int r = d + ((d | d) ^ d & 0xaa);
        // Cases 0 and 1 adjust r, and every other selector adjusts k instead.
        switch ((Integer.lowestOneBit(r) ^ k) & 3) {
            case 0: r -= 61240870 >>> (x & 31); break;
            case 1: r -= k * k ^ ((seed | k) ^ k & 0x389); break;
            default: k -= ((r | x) ^ r & 0xaa) - (x + 61240870) * 381;
        }
        // Evaluated as (rotateLeft(..., 4) - k) ^ r.
        return Integer.rotateLeft(61240870 + k + (61240870 + seed) * 815, 4) - k ^ r;
    }

    /**
     * Derives one int per input, for up to 32 inputs, then orders the derived values with
     * selection sort. Each pass finds the smallest remaining value, or the largest when
     * descending, and swaps it into position i; this is a self-swap when it is already there.
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int p = 61241228;
        int q = bits ^ 0x3a6778c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // q ^ q ^ v is v, so q becomes the current element.
            q ^= q ^ v;
            int d = seed * p;
            int e = v + p;
            t -= d + e;
            // Four passes folding t and a shift of p into q.
            for (int j = 0; j < 4; j++) q = (q ^ t) + (p >>> (p & 31));
            p ^= ((q | q) ^ q & 0x1cd) - e;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(q) ^ t) == j) q = q & 0x379 ^ (seed | q);
                else q -= (q | t) ^ q & 0x318;
            }
            out[i] = Integer.rotateLeft(p, 10) ^ t ^ q;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64 entries. count is also XORed into the starting q, so different counts start from
     * different states.
     */
    public List<Long> generateSequence(int count) {
        int q = seed ^ count;
        int bits = Integer.bitCount(q);
        int p = 61241102;
        int s = bits ^ 0x3a6770e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = p + s * s;
            // s * 983 may overflow and wrap before the comparison.
            if (s * 983 >= 12) d = q + s;
            else s -= d + q;
            int t = seed;
            q -= d - t ^ d * t;
            p = (s + q) * 949 - (d + s);
            int w = s + (p ^ p);
            s = w ^ (t * w ^ q + p);
            // Packs the mixed value into the high word and p, masked as unsigned, into the low
            // word before boxing.
            out.add((long) (Integer.rotateLeft(p, 2) - s ^ q) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Constant-time mix with one two-way branch.
     */
    public int mixThree(int value) {
        int rev = Integer.reverse(seed ^ value);
        int p = 61241018;
        int k = rev ^ 0x3a676ba;
        int c = (seed + k) * 327;
        int x = Integer.rotateRight(k, value & 31) ^ c;
        int t = seed;
        int y = x + t;
        // Without overflow, x - t < x holds exactly when t (the seed) is positive; wrapping can
        // flip the outcome.
        if (x - t < x) {
            p = -1541607260;
            y -= y ^ 0xa41cf0a4;
        } else {
            x += 61241018 + t - (y + 61241018);
        }
        // (y | y) is y, so the last term is (y & 0x392) ^ y.
        int u = p + y + (y & 0x392 ^ (y | y));
        int w = (t + x) * 243;
        int z = p + (Integer.reverseBytes(value) ^ u ^ w);
        int r = x + ((Integer.lowestOneBit(z) ^ u) + (z ^ u));
        // Evaluated as (rotateLeft(z, 28) - u) ^ r.
        return Integer.rotateLeft(z, 28) - u ^ r;
    }

    /**
     * Walks at most 16 rows and 16 columns, row-major and left to right, skipping null rows. Each
     * cell enters only through lowestOneBit(v), and p, y and t are packed into a long at the end.
     */
    public long hashMatrixB(int[][] m) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int p = 61240615;
        int y = bits ^ 0x3a67527;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int d = t - (t * t - Integer.rotateRight(p, t & 31));
                Integer.highestOneBit(v);
                // Two passes, each multiplying y by a seed-dependent factor.
                for (int w = 0; w < 2; w++) y += (seed + y) * 301;
                y += p ^ d;
                t = d ^ (y + d) * 883;
                p ^= ((seed | y) ^ y & 0xdc) - (Integer.lowestOneBit(v) ^ y);
            }
        }
        return (long) (Integer.rotateLeft(p, 20) + y ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     */
    public int findMixedIndex(int[] xs, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int c = 61241508;
        int b = bits ^ 0x3a678a4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = c + (b + v) * 333;
            int k = 3;
            int sel = (d ^ b) & 3;
            // The low two bits of d ^ b pick one of four updates.
            switch (sel) {
                case 0: a = (d ^ a) - (a + d); break;
                case 1: a -= a - b; break;
                case 2: b += (d | b) ^ d & 0x1ab ^ (seed ^ d); break;
                default: b += Integer.rotateRight(a, d & 31);
            }
            a -= (b + b) * 705;
            // Runs for k = 3, 2, 1, so the amount subtracted from e differs on each pass.
            do {
                int e = b ^ d;
                b = e ^ (Integer.highestOneBit(a) ^ a ^ e - k);
            } while (--k > 0);
            c = a * v;
            // c = a * v ties the match test to the current element.
            if ((Integer.rotateLeft(c, 12) ^ a ^ b) == target) out = i;
        }
        return out;
    }

    /**
     * Generates up to 32 values from seed and running state, then insertion-sorts them. The
     * returned array holds those generated values, not the inputs.
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int t = seed;
        int p = 0x3a67546 ^ Integer.reverseBytes(t);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = seed * p;
            p -= t * p;
            for (int k = 0; k < 4; k++) {
                int e = t ^ (Integer.reverse(p) ^ d) + t * t;
                t = e ^ (e ^ p);
            }
            out[i] = Integer.rotateLeft(d, 24) + p ^ t;
        }
        int m = n;
        for (int i = 1; i < m; i++) {
            int key = out[i];
            int j = i - 1;
            // Same ordering rule as in sortInts: strict comparison, so equal values keep their
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one output per input, for up to 32 inputs, from p, q and t, which all carry into
     * the next element.
     */
    public int[] transformPairs(int[] in) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61240974;
        int q = rev ^ 0x3a6768e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = t - (((p | t) ^ p & 0x14b) - (t << (q & 31)));
            int k = 4;
            // Four passes, k = 4, 3, 2, 1.
            do {
                p -= q ^ d;
                q -= (seed + p) * 77;
            } while (--k > 0);
            q = q + p - ((d | v) ^ d & 0x3dc);
            int[] pair = new int[] {Integer.rotateRight(q, d & 31), q - p};
            for (int j = 0; j < 2; j++) {
                d = (p + p) * 727 ^ pair[j] + p;
            }
            t = d - (q + v + (p ^ p));
            // This is where the element itself enters p before the output is formed.
            p += v ^ p;
            out[i] = Integer.rotateLeft(p, 6) ^ t ^ q;
        }
        return out;
    }

    /**
     * Same key and counting scheme as countKeys. The element's hashCode enters q through p * h,
     * and later passes depend on it through the shift by h.
     */
    public Map<String, Integer> countKeysThird(String[] xs) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int p = 61241380;
        int q = rb ^ 0x3a67824;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            int h = (k == null ? 0 : k.hashCode());
            q = (q ^ (p << (seed & 31) ^ p - p)) + (p * h ^ (t ^ t));
            // Two passes. The test shifts t left by p & 31 and compares the signed result with 13.
            for (int s = 0; s < 2; s++) {
                if (t << (p & 31) <= 13) p ^= Integer.rotateRight(q, t & 31) + (p >>> (h & 31));
                else q += (q << (seed & 31)) + (t + q) * 421;
            }
            int x = seed;
            p ^= p + x;
            int d = t & 0x88 ^ (t | p);
            t = d - ((d ^ q) + (p - x));
            String key = (k == null ? "" : k).trim() + Integer.toHexString((Integer.rotateLeft(p, 5) - q ^ t) & 31);
            Integer prev = res.get(key);
            res.put(key, prev == null ? 1 : prev + 1);
        }
        return res;
    }

    /**
     * Same key and counting scheme. The suffix here comes from state that starts at seed and is
     * updated without reading the element's text, so it follows the element's position.
     */
    public Map<String, Integer> countKeysFourth(String[] xs) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61241098;
        int q = rev ^ 0x3a6770a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            if (k != null) {
                k.hashCode();
            }
            q = (q + (Integer.bitCount(p) ^ t) + t) * 111;
            // q is reassigned from t on every pass, so only p accumulates across the four passes.
            for (int j = 0; j < 4; j++) {
                q = Integer.rotateLeft(t, t & 31);
                p -= (q | q) ^ q & 0x23a;
            }
            t ^= (t + q) * 243;
            p += ((p | t) ^ p & 0x88) + (Integer.highestOneBit(q) ^ p);
            String key = (k == null ? "" : k).trim() + Integer.toHexString((Integer.rotateLeft(p, 10) ^ t ^ q) & 31);
            Integer prev = res.get(key);
            res.put(key, prev == null ? 1 : prev + 1);
        }
        return res;
    }

    /**
     * Maps each of the first 64 chars to one char between ' ' (32) and '_' (95), because the mixed
     * value is masked to six bits and offset by 32. The output length equals the number of chars
     * processed.
     */
    public String mapChars(String s) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61240828;
        int q = rev ^ 0x3a675fc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int d = q + (p - seed);
            int e = Integer.highestOneBit(c) ^ d;
            int f = d + ((Integer.highestOneBit(e) ^ e) - ((d | d) ^ d & 0x35c));
            q = f ^ (t ^ f) - t * e;
            // Four passes, each branching on whether seed + q is below 13.
            for (int r = 0; r < 4; r++) {
                if (seed + q < 13) q ^= t;
                else q = (Integer.highestOneBit(t) ^ t) - (e - t);
            }
            p = e + Integer.rotateRight(q, seed & 31);
            out.append((char) (((Integer.rotateLeft(p, 15) + q ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks at most 16 by 16 cells row-major, skipping null rows, and packs p, q and t into a long
     * at the end.
     */
    public long hashMatrixC(int[][] m) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int p = 61241133;
        int q = rb ^ 0x3a6772d;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                for (int k = 0; k < 3; k++) {
                    p = ((t | t) ^ t & 0x29d) + (t + t) * 853;
                }
                int d = p + (p >>> (v & 31));
                int sh = q & 31;
                // Both shifts are arithmetic and use the same distance, q & 31.
                t = (t >> sh) + (q >> sh);
                int e = q + (Integer.rotateRight(q, t & 31) - Integer.rotateRight(t, d & 31));
                p = d - (((seed | t) ^ t & 0x36) + (e + t));
                q = e - (v * p ^ (Integer.reverse(p) ^ t));
            }
        }
        return (long) (Integer.rotateLeft(p, 12) - q ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Constant-time mix with one two-way branch.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int r = Integer.bitCount(x) ^ 0x3a678ab;
        int c = x + (61241515 - x + r * 61241515);
        // Four passes, each XORing r with a constant minus twice r.
        for (int i = 0; i < 4; i++) r ^= (Integer.highestOneBit(61241515) ^ 0x3a678ab) - (r + r);
        int d = 61241515 - (Integer.highestOneBit(seed) ^ 0x3a678ab);
        int e;
        if ((c + c) * 99 != d) {
            // c ^ value ^ c is value, so c becomes the argument.
            c ^= value ^ c;
            e = d - (seed + r);
        } else {
            e = d + (r << (d & 31));
        }
        int f = c - (Integer.reverse(seed) ^ e);
        return Integer.rotateLeft(e, 24) ^ f ^ r;
    }

    /**
     * Walks at most 16 by 16 cells row-major, skipping null rows. A four-way switch and a two-pass
     * loop update p, q and t for each cell.
     */
    public long hashMatrixD(int[][] m) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61241037;
        int q = rev ^ 0x3a676cd;
        int z = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < z; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                // Parsed as ((p | t) ^ (p & 0x82)) & 3, so the low two bits choose one of four
                // updates.
                switch (((p | t) ^ p & 0x82) & 3) {
                    case 0: t += p * q; break;
                    case 1: q ^= (seed + p) * 281; break;
                    case 2: p ^= Integer.rotateLeft(t, seed & 31) - p * p; break;
                    case 3: p = (p + v) * 487; break;
                    default: t -= (t | t) ^ t & 0x37b;
                }
                int d = p - (p >>> (t & 31));
                // Two passes, with k = 1 and then 0.
                for (int k = 1; k >= 0; k--) {
                    if (Integer.rotateLeft(t, seed & 31) > k) q = t - q ^ (Integer.lowestOneBit(t) ^ t);
                    else t += q ^ k ^ (seed ^ d);
                }
                p = d + (v ^ d ^ d + q);
                t += ((q | t) ^ q & 0x28a) - ((t | t) ^ t & 0x363);
            }
        }
        return (long) (Integer.rotateLeft(p, 2) + q ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Encodes up to 64 chars from last to first, so output position i corresponds to input
     * position n - 1 - i. Each output char lies between ' ' and '_'.
     */
    public String encodeChars(String s) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61241008;
        int q = rev ^ 0x3a676b0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int w = 2;
            // Runs twice, for w = 2 and 1.
            do {
                if (t * t != q) {
                    int x = seed;
                    p += (q << (x & 31)) + (p - x);
                } else {
                    t -= t >> (p & 31);
                }
            } while (--w > 0);
            // Integer.reverse(0) is 0, so the test is p == q.
            if ((Integer.reverse(0) ^ p) == q) p -= (ch + p) * 471 - (p << (p & 31));
            else q = t * p;
            int sh = q & 31;
            int rot = Integer.rotateRight(t, sh);
            int d = q - (Integer.rotateLeft(p, sh) ^ rot);
            int e = t + Integer.rotateLeft(d, p & 31);
            q = (d ^ e) - (d + p) * 109;
            t = e + (e + q);
            sb.append((char) (((Integer.rotateLeft(p, 16) + q ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Constant-time mix of one int with the seed.
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int r = Integer.bitCount(x) ^ 0x3a67825;
        Integer.reverseBytes(x);
        // Three passes, each rotating a constant by r's low five bits and adding the result to r.
        for (int i = 0; i < 3; i++) r += Integer.rotateRight(61241381, r & 31);
        int c = 61241381 + (x + x ^ x * x);
        int d = x - (Integer.highestOneBit(seed) ^ x ^ (seed ^ r));
        int e = c + (c * r - Integer.rotateRight(r, c & 31));
        int t = seed;
        // Evaluated as (rotateLeft(e, 19) - (r - (d ^ r ^ e * e))) ^ (e * t + (t ^ e)).
        return Integer.rotateLeft(e, 19) - (r - (d ^ r ^ e * e)) ^ e * t + (t ^ e);
    }

    /**
     * Walks an int matrix row-major over at most 16 by 16 cells, skipping null rows, and packs p,
     * k and t into a long.
     */
    public long hashLongs(int[][] m) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int p = 61241320;
        int k = rb ^ 0x3a677e8;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                k ^= k - v;
                // Two passes, each XORing t with a rotation of p by v's low five bits and folding
                // p into k.
                for (int w = 0; w < 2; w++) {
                    t ^= Integer.rotateLeft(p, v & 31) + (Integer.reverse(p) ^ p);
                    k ^= (p + k) * 9;
                }
                int d = p ^ (p + v) * 905 + Integer.rotateLeft(p, seed & 31);
                p = d + (Integer.rotateLeft(t, v & 31) ^ d - t);
            }
        }
        return (long) (Integer.rotateLeft(p, 8) + k ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Constant-time mix. The low two bits of x + value pick one of three updates, with selectors 2
     * and 3 sharing the default.
     */
    public int mixFour(int value) {
        int x = seed ^ value;
        int rb = Integer.reverseBytes(x);
        int p = 61240664;
        int q = rb ^ 0x3a67558;
        switch (x + value & 3) {
            case 0: x ^= Integer.reverseBytes(seed) ^ 0x3a67558; break;
            case 1: q -= x * x - ((q | value) ^ q & 0xac); break;
            default: p = 61240664 - q;
        }
        int d = p ^ p >> (value & 31);
        int e = q + (x ^ q);
        int f = x - (d - e - (Integer.reverseBytes(value) ^ e));
        int g = f | value;
        int r = d - ((f & 0x38e ^ g) - (f & 0x305 ^ g));
        // Evaluated as ((value + r) ^ rotateLeft(r, 8)) ^ e.
        return value + r ^ Integer.rotateLeft(r, 8) ^ e;
    }

    /**
     * Same key and counting scheme. The suffix comes from p and t, which evolve per element from
     * seed without reading the element's text.
     */
    public Map<String, Integer> countKeysFifth(String[] xs) {
        int t = seed;
        Integer.reverse(t);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int p = 61240643;
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            if (k != null) {
                k.hashCode();
            }
            p -= seed ^ t;
            // Three passes, w = 2, 1, 0.
            for (int w = 2; w >= 0; w--) {
                p = (p | t) ^ t & 0xa5 ^ (t ^ t);
                t -= p + w;
            }
            int d = t - p;
            t = p * d ^ (Integer.highestOneBit(p) ^ d);
            String key = (k == null ? "" : k).trim() + Integer.toHexString((t ^ Integer.rotateLeft(p, 15) - d) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     */
    public int findIndexAlt(int[] xs, int target) {
        int a = seed ^ target;
        int rev = Integer.reverse(a);
        int r = 61241440;
        int q = rev ^ 0x3a67860;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int b = a ^ Integer.rotateRight(q, r & 31);
            int c = q - ((q ^ q) + (Integer.highestOneBit(v) ^ b));
            int z = c ^ c;
            a = b - (b + b ^ z);
            // The low two bits of a rotated by v's low five bits select one of four updates.
            switch (Integer.rotateRight(a, v & 31) & 3) {
                case 0: c += Integer.rotateLeft(r, a & 31) - z; break;
                case 1: a = Integer.reverseBytes(r) ^ c; break;
                case 2: r += a + r; break;
                case 3: c += r * a; break;
                default: a ^= r - v - (a - v);
            }
            q = ((seed | r) ^ r & 0x18c) + (c & 0xa0 ^ (c | r));
            // Two passes mixing q and a into each other.
            for (int j = 0; j < 2; j++) {
                q ^= (seed + q) * 377 - ((a | q) ^ a & 0x2ab);
                a += q + q - (Integer.bitCount(r) ^ a);
            }
            if ((Integer.rotateLeft(r, 8) - q ^ a) == target) out = i;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, taken from last to first. Each is folded to an int as w ^ (w >>> 32)
     * so both halves contribute; for example, (1L << 32) | 1 folds to 0.
     */
    public long hashLongsAlt(long[] xs) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int p = 61241152;
        int q = bits ^ 0x3a67740;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long w = xs[n - 1 - i];
            int v = (int) (w ^ w >>> 32);
            int d = t & 0x36d ^ (t | v) ^ (p + p) * 453;
            int e = d & 0x31e ^ (seed | d);
            int rot = Integer.rotateRight(e, v & 31);
            int x = seed;
            int f = rot - e * x;
            int g;
            // This compares a mix of p against the folded element to pick how f and g are formed.
            if (((p | x) ^ p & 0x6c) >= v) {
                int h = q + f;
                g = p ^ h;
                f += h ^ (Integer.lowestOneBit(g) ^ q);
            } else {
                g = p + (q + f) * 175;
            }
            // The low two bits of reverse(q) ^ g choose one of four updates.
            switch ((Integer.reverse(q) ^ g) & 3) {
                case 0: g += (g ^ v) - (Integer.bitCount(g) ^ f); break;
                case 1: q = Integer.rotateRight(g, q & 31); break;
                case 2: q = (f | q) ^ f & 0x2c7 ^ q; break;
                case 3: q -= g << (seed & 31) ^ ((v | f) ^ f & 0x231); break;
                default: q = g * g ^ (q ^ f);
            }
            p = g + (q - q);
            t = Integer.reverseBytes(p) ^ f;
        }
        // Packs the mix into the high word and p, masked as unsigned, into the low word.
        return (long) (Integer.rotateLeft(p, 10) + q ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, with k and seed fixing the start. p, q
     * and r carry over, so each output byte depends on all earlier bytes.
     */
    public byte[] encodeBytes(byte[] b, int k) {
        int r = k ^ seed;
        int rev = Integer.reverse(r);
        int p = 61241378;
        int q = rev ^ 0x3a67822;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            int d = p + ((p | p) ^ p & 0x2b8);
            // The int d - q is compared with the sign-extended byte, so a byte of -1 matches only
            // when d - q is exactly -1.
            if (d - q != v) {
                int f = q + (d - seed + ((q | q) ^ q & 0x38b));
                q = f + ((d ^ f) + ((v | f) ^ f & 0xc2));
            } else {
                r -= q * r;
            }
            int e = d + seed * r;
            int g = Integer.rotateRight(q, q & 31) + (e + r) * 823;
            int h = (Integer.highestOneBit(r) ^ q) + Integer.rotateLeft(r, g & 31);
            // Four passes, each multiplying h by q and updating r.
            for (int j = 0; j < 4; j++) {
                h *= q;
                r -= r * j ^ r - r;
            }
            p = h + (q * r + ((seed | q) ^ q & 0x61));
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(p, 20) ^ r ^ q);
        }
        return out;
    }

    /**
     * Starts from the result of mixSingle(value) on a new MixingHasher2 instance, so the result
     * depends on that class as well as on seed.
     */
    public int mixWithHelper(int value) {
        int mixed = new MixingHasher2().mixSingle(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x3a6776d;
        // Four passes. The condition holds for y <= 0 and for positive y large enough that the
        // addition wraps; then x is scaled, otherwise y << 13 is added to y.
        for (int w = 0; w < 4; w++) {
            if (y + 61241197 <= 61241197) x = (x + 61241197) * 321;
            else y += y << 13;
        }
        int d = y + (y - mixed);
        int e = Integer.rotateRight(61241197, mixed & 31) ^ x;
        // Evaluated as (e - (reverseBytes(d) ^ e)) ^ (rotateLeft(61241197, 4) - d).
        return e - (Integer.reverseBytes(d) ^ e) ^ Integer.rotateLeft(61241197, 4) - d;
    }

    public int mixFive(int value) {
        int y = seed ^ value;
        int d = (Integer.reverse(y) ^ 0x3a67593) - (61240723 + value) * 27;
        // Parsed as 0x3a67593 ^ (d << (seed & 31)), because the shift binds tighter than ^.
        int e = 0x3a67593 ^ d << (seed & 31);
        int sel = Integer.rotateRight(e, e & 31) & 3;
        // sel 0 uses y - (d - y), sel 1 uses the multiply form, and sel 2 or 3 rotate d by y's low
        // five bits. The chosen value is then XORed with (e & 0x35e) ^ (e | value).
        int f = (sel != 0
                ? sel != 1 ? y ^ Integer.rotateLeft(d, y & 31) : y + (e * d - (Integer.reverse(d) ^ d))
                : y - (d - y)) ^ (e & 0x35e ^ (e | value));
        return Integer.rotateLeft((d >>> (seed & 31)) - (d - value), 3) ^ f ^ d;
    }

    /**
     * Same key and counting scheme. The element's hashCode shifts p and feeds t, so the suffix
     * depends on the element's text and on its position.
     */
    public Map<String, Integer> countKeysSixth(String[] xs) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61240687;
        int q = rev ^ 0x3a6756f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = xs[i];
            int h = (k == null ? 0 : k.hashCode());
            int d = t + p ^ (q ^ t);
            t = d + ((p + h) * 575 ^ q + d);
            // Four passes. t is overwritten from q and p on every pass, so only p's accumulation
            // and the last t survive.
            for (int j = 0; j < 4; j++) {
                p += (p >> (h & 31)) + (seed + p) * 579;
                t = (q + p) * 323;
            }
            q += (p | p) ^ p & 0xc6;
            if ((p ^ t) != 11) {
                q += seed * p ^ (Integer.reverseBytes(q) ^ t);
                p ^= q;
            } else {
                t += t >>> (h & 31);
            }
            String key = (k == null ? "" : k).trim() + Integer.toHexString((Integer.rotateLeft(p, 23) + q ^ t) & 31);
            Integer prev = res.get(key);
            res.put(key, prev == null ? 1 : prev + 1);
        }
        return res;
    }

    /**
     * Produces one output per input, for up to 32 inputs. t and p carry between elements, while q
     * keeps its initial value because nothing in the loop assigns it.
     */
    public int[] transformIntsAlt(int[] in) {
        int t = seed;
        int rev = Integer.reverse(t);
        int p = 61240812;
        int q = rev ^ 0x3a675ec;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            t ^= seed * q ^ q * v;
            // Case 1 leaves t as computed above; only case 0 and the default change it again.
            switch (Integer.rotateLeft(p, p & 31) & 3) {
                case 0: t ^= ((p | t) ^ t & 0xcb) + Integer.rotateLeft(t, seed & 31); break;
                case 1: Integer.reverseBytes(v); break;
                default: t ^= Integer.bitCount(p) ^ t ^ p * v;
            }
            // Evaluated as lowestOneBit(t) ^ t ^ ((v + q) * 793 + (t + t) * 713).
            p = Integer.lowestOneBit(t) ^ t ^ (v + q) * 793 + (t + t) * 713;
            out[i] = Integer.rotateLeft(p, 22) + q ^ t;
        }
        return out;
    }
}
