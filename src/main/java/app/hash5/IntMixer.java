/*
 * Turns ints, longs, bytes, doubles, strings, arrays and maps into mixed values, scrambled byte
 * arrays, bucketed maps, sorted derived arrays and string chunks, each method working on its own.
 * Each method seeds local state from the mutable salt field plus fixed constants, then folds every
 * input element through shifts, rotations, XORs and wrapping multiplications, carrying that state
 * from one element to the next. No method assigns a field, so a call depends only on its arguments
 * and the salt value at call time. Array and string inputs are capped at 32 elements, 64
 * characters or 16 by 16 matrices, and null is read as empty. pairHash, pairDigest and
 * pairChecksum end with Euclid's gcd loop on two derived positive longs, and seedMix is the one
 * method that calls into HashMixer10.
 */
package app.hash5;

import app.hash5.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer {
    public final long stamp = 33567878L;
    /**
     * The methods read this as the starting point of their local state; it is public and not
     * final, so assigning it changes every later result, and two instances with different salts
     * give different outputs for the same arguments.
     */
    public int salt = 536520;

    public int combine(int a, int b) {
        int x = b ^ a ^ salt;
        Integer.bitCount(x);
        int y = 33568695;
        int z = 33568695 + x ^ (0x20037b7 ^ a);
        for (int i = 0; i < 4; i++) {
            // Four rounds feed x and the running y back into y; arithmetic wraps at 32 bits, so
            // overflow is part of the mix rather than an error.
            y += x + x ^ (x + y) * 797;
        }
        int w = x & 0x7b ^ (x | a);
        int u = z + (a ^ w);
        // count starts at 1, so the body runs once: next becomes 0, one branch updates w or u,
        // count drops to 0, and the second pass returns, so the return sees exactly one such
        // update.
        int count = 1;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                return y * y - (Integer.highestOneBit(salt) ^ w) ^ w ^ Integer.rotateLeft(y, 7) - u;
            }
            // With next equal to 0 this is a sign test on the rotated u: u = 8 with y & 0x1f equal
            // to 3 rotates to 1 and updates w, while a rotation with the top bit set is negative
            // and updates u instead.
            if (Integer.rotateRight(u, y & 0x1f) > next) {
                w = u & 0x110 ^ (u | y);
            } else {
                u -= (Integer.highestOneBit(w) ^ w) + (u + u);
            }
            count = next;
        }
    }

    public int fold(int a, int b) {
        int x = b ^ a ^ salt;
        int y = Integer.reverseBytes(x) ^ 0x20036aa;
        int z = (0x20036aa ^ Integer.reverseBytes(salt) ^ x - salt) + (y + x) * 151;
        int w = (Integer.reverse(a) ^ y) - (z >> (x & 0x1f));
        for (int i = 0; i < 4; i++) {
            w = (w >>> (a & 0x1f)) + Integer.rotateLeft(y, salt & 0x1f);
        }
        int v = y << (w & 0x1f) ^ w;
        int u;
        // v - salt equals v only when salt is 0; then u is z, because z ^ z ^ z reduces to z, and
        // any nonzero salt takes the second branch.
        if (v - salt == v) {
            u = z ^ z ^ z;
        } else {
            u = z * y - (y - 1);
        }
        int t = y ^ u * y;
        return v ^ Integer.rotateLeft(u, 22) ^ t;
    }

    public byte[] scramble(byte[] in, int seed) {
        int key = seed ^ salt;
        Integer.reverseBytes(key);
        // Null input gives an empty array and bytes past index 31 are dropped, so the output
        // length is min(length, 32).
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        int st = 33568328;
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int shift = st & 0x1f;
            int h = Integer.rotateRight(key, shift);
            int swapped = Integer.reverseBytes(h) ^ h;
            int k = key ^ swapped + h * salt;
            // Subtraction binds tighter than &, so the case is the low two bits of k - b; case 2
            // replaces h, which then flows into sum, key and the output byte.
            switch (k - b & 3) {
                case 0 -> st ^= Integer.rotateLeft(k, salt & 0x1f);
                case 1 -> st += k * h ^ salt * st;
                case 2 -> h = Integer.rotateLeft(st, b & 0x1f) ^ h >> shift;
                case 3 -> k ^= salt + k;
                default -> st -= (h ^ st) - k * k;
            }
            // b enters only through b & 0x1f and the low bits of k - b, so bytes differing only in
            // their top three bits, such as 0x05 and 0x25, cause the same state changes.
            st ^= k >>> (b & 0x1f) ^ ((k | h) ^ k & 0x70);
            int sum = h + k;
            // key and st carry to the next byte, so each output byte can depend on every earlier
            // input byte as well as on the seed.
            key = k ^ (sum ^ sum * 31);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(st, 17) - h ^ key);
        }
        return out;
    }

    public byte[] unscramble(byte[] in, int seed) {
        // v and h both start from seed ^ salt, so the same seed under a different salt gives a
        // different stream.
        int v = seed ^ salt;
        int l = 33568458;
        int h = Integer.reverse(v) ^ 0x20036ca;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int j = 2;
            // Runs exactly twice and reads no input, so l and v advance the same way whatever the
            // byte is.
            do {
                l -= h >> (l & 0x1f);
                v ^= h << (h & 0x1f);
            } while (--j > 0);
            int mixed = Integer.reverse(v) ^ v;
            // The input byte reaches the state only through this shift count, so only its low five
            // bits matter: 0x03 and 0xE3 both give 3 and produce identical output.
            int shift = b & 0x1f;
            h += mixed ^ h << shift;
            int t = l + v ^ Integer.rotateLeft(h, shift);
            l = t + (t - v + (salt + h) * 885);
            out[i] = (byte) (Integer.rotateLeft(l, 15) ^ v ^ h);
        }
        return out;
    }

    public long checksum(int[][] m) {
        int acc = salt;
        int p = 33568457;
        int q = Integer.reverse(acc) ^ 0x20036c9;
        // A null matrix returns the packed initial state, and null rows are skipped without
        // touching p, q or acc.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Entries past index 15 are ignored: a row of 20 values has cols 16, and c = 0..15
                // reads indices 15 down to 0.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // columns are read from the end of the row
                    int v = m[r][cols - 1 - c];
                    int d = acc + (p ^ salt);
                    // The product wraps, so only the low two bits of d * p choose which of p or q
                    // is updated.
                    switch (d * p & 3) {
                        case 0 -> p -= (p ^ p) + ((q | d) ^ q & 0x181);
                        case 1 -> p += (p + v) * 11;
                        case 2 -> p += (salt + q) * 39 + (q ^ v);
                        case 3 -> q ^= (p ^ p) - (salt + p) * 407;
                        default -> q -= q * q;
                    }
                    int e = d + q - (p ^ Integer.lowestOneBit(d));
                    int[] pair = {salt + q, q ^ v};
                    for (int k = 0; k < 2; k++) {
                        // Each pass adds e - 2d + pair[k] to q, so q absorbs both salt + q and q ^
                        // v from before the loop.
                        q += e - d - (d - pair[k]);
                    }
                    acc = d ^ (e ^ v) - (d ^ e);
                    p = e - Integer.rotateRight(q, e & 0x1f);
                }
            }
        }
        // The shift runs before &, and & before ^, so the high 32 bits hold (rotateLeft(p, 4) + q)
        // ^ acc and the low 32 bits hold p as an unsigned value.
        return (long) (Integer.rotateLeft(p, 4) + q ^ acc) << 32 ^ p & 0xffffffffL;
    }

    public int indexOfMatch(int[] xs, int target) {
        int t = 33568805;
        int k = Integer.reverseBytes(salt ^ target) ^ 0x2003825;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        // Overwritten on each match, so the result is the last matching position, or -1 when
        // nothing matches or the array is null or empty.
        int lastIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int p = t ^ k;
            Integer.rotateLeft(t, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                t = p - t + Integer.rotateRight(k, t & 0x1f);
            }
            t += (salt ^ k) - (Integer.highestOneBit(p) ^ t);
            k -= (v + p) * 89 - (k ^ k);
            int mix = Integer.rotateLeft(t, 31) ^ p ^ k;
            // target is compared with mix, which comes from the chained state and xs[i], not with
            // xs[i] itself, so an element equal to target does not by itself match.
            if (mix == target) lastIndex = i;
        }
        return lastIndex;
    }

    public int[] sortCopy(int[] xs, boolean descending) {
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        int p = 33568547;
        int q = Integer.reverse(salt) ^ 0x2003723;
        // The returned array holds one derived value per input element, not the inputs; each value
        // depends on x and on p and q carried from earlier elements.
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int x = xs[i];
            parts[0] = q ^ p;
            parts[1] = (p | x) ^ p & 0x2ad;
            // parts[2] and parts[3] both get q * x, so that product is folded into p twice in the
            // loop below.
            parts[3] = parts[2] = q * x;
            for (int j = 0; j < 4; j++) {
                p += Integer.rotateRight(salt, parts[j] & 0x1f) - (parts[j] ^ q);
            }
            int shift = p & 0x1f;
            // Reads two bits of salt at the position given by the low five bits of p; a value of 3
            // takes the default.
            switch (salt >>> shift & 3) {
                case 0 -> q -= salt - x;
                case 1 -> p += p * p - (p - x);
                case 2 -> p ^= p >> (salt & 0x1f) ^ ((p | p) ^ p & 0x1a2);
                default -> q = q >> shift ^ ((q | p) ^ q & 0x1e7);
            }
            int d = p - q - p * salt;
            q += (q | x) ^ q & 0x362;
            int e = q * salt ^ salt * salt ^ d;
            p = e + (Integer.rotateRight(e, salt & 0x1f) ^ (e ^ e));
            out[i] = Integer.rotateLeft(p, 24) ^ salt ^ q;
        }
        // selection sort
        int outer = 0;
        // Each outer position takes the smallest value of the rest (largest when descending); the
        // strict comparison keeps the first of equal values. Ascending [3, 1, 2] becomes [1, 3, 2]
        // after outer 0, then [1, 2, 3].
        while (outer < n) {
            int a = outer;
            int b = outer + 1;
            while (b < n) {
                int da = out[a];
                int db = out[b];
                boolean cmp = descending ? (db > da) : (db < da);
                if (cmp) a = b;
                b = b + 1;
            }
            int temp = out[outer];
            out[outer] = out[a];
            out[a] = temp;
            outer = outer + 1;
        }
        return out;
    }

    public long[] prefixSums(int[] xs) {
        int state = salt;
        int p = 33568383;
        int q = Integer.bitCount(state) ^ 0x200367f;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc combines words by XOR, so out[0] is the first packed word and out[i] is out[i - 1]
        // XORed with the word built for element i.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int d = p - (q ^ state);
            // Unsigned shift by the low five bits of salt; when those bits are zero, q is
            // unchanged.
            q >>>= salt & 0x1f;
            for (int j = 0; j < 4; j++) {
                q += d ^ state;
            }
            state ^= Integer.reverse(x) ^ d;
            p = d - (Integer.bitCount(q) ^ state);
            // Same packing as checksum: the high half is rotateLeft(p, 6) ^ state ^ q and the low
            // half is p as unsigned.
            acc ^= (long) (Integer.rotateLeft(p, 6) ^ state ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByHash(int[] xs) {
        int state = salt;
        int p = 33568190;
        int q = Integer.reverseBytes(state) ^ 0x20035be;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap returns buckets in the order each is first hit, and each list keeps the
        // order of xs.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Adding state - p leaves p equal to state, wrap-around included.
            p += state - p;
            int t = 1;
            // t starts at 1, so this body runs exactly once per element.
            while (t-- > 0) {
                state += (q + x) * 95 + ((p | state) ^ p & 0x1e3);
                q += Integer.reverse(q) ^ p;
            }
            state = state - (p + state) * 703 + (Integer.lowestOneBit(q) ^ p);
            // Clearing the sign bit keeps the remainder non-negative, so bucket is in 0..13; a
            // masked value of 30 gives 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(p, 4) ^ state ^ q) & 0x7fffffff) % 14;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            // The list receives x XORed with the current q, not x itself.
            bin.add(x ^ q);
        }
        return map;
    }

    public Map<Integer, List<Integer>> bucketize(int[] xs) {
        int state = salt;
        int p = 33568608;
        int q = Integer.reverse(state) ^ 0x2003760;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = 1;
            // Runs once, and t-- has already made t 0 inside the body, so the else branch
            // subtracts q >> 0, which is q.
            while (t-- > 0) {
                // (p | p) is p, so guard is p with the bits of 0x2e8 cleared.
                int guard = (p | p) ^ p & 0x2e8;
                if (guard < 11) {
                    p += Integer.lowestOneBit(state) ^ state;
                } else {
                    state -= q >> (t & 0x1f);
                }
            }
            p = q * q ^ (q + state) * 765;
            state = ((state ^ q) + (p - p) + q) * 399 + ((q | x) ^ q & 0xa4);
            // Masked and reduced as in groupByHash, so bucket is again in 0..13.
            int bucket = ((Integer.rotateLeft(p, 3) ^ state ^ q) & 0x7fffffff) % 14;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            bin.add(x ^ q);
        }
        return map;
    }

    public List<Long> expandToLongs(int seed) {
        int s = salt ^ seed;
        int p = 33568623;
        int q = Integer.bitCount(s) ^ 0x200376f;
        List<Long> out = new ArrayList<>();
        // The seed is clamped into 0..64: a negative seed gives an empty list, 5 gives five longs
        // and 100 gives 64.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int t = q ^ p;
            int u = s ^ t;
            // (q - p) & 3 picks the update; case 1 rebuilds t from u and i before adding it to p.
            switch (q - p & 3) {
                case 0 -> q = (Integer.lowestOneBit(p) ^ p) - (salt ^ p);
                case 1 -> {
                    t = (salt ^ u) + (u ^ i);
                    p += t;
                }
                case 2 -> p += t;
                default -> u ^= ((u | salt) ^ u & 0x1d5) - ((salt | q) ^ q & 0x138);
            }
            p ^= q + i + (u >>> (p & 0x1f));
            s = u + salt * u;
            // High half rotateLeft(p, 31) ^ s ^ q, low half p as unsigned, as in checksum.
            out.add((long) (Integer.rotateLeft(p, 31) ^ s ^ q) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    public long digestLongs(long[] data) {
        int state = salt;
        int p = 33568311;
        int q = Integer.reverseBytes(state) ^ 0x2003637;
        // Only the first 32 entries count, visited from index n - 1 down to 0.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // values are read from the end of the array
            long v = data[n - 1 - i];
            // XORs the high and low halves of v; the cast keeps the low 32 bits of that result.
            int h = (int) (v ^ v >>> 32);
            // The low two bits of the shifted q choose the case; both 2 and 3 go to default.
            switch (q << (q & 0x1f) & 3) {
                case 0 -> p ^= (salt | state) ^ state & 0x9a;
                case 1 -> state ^= (p ^ state) + (p + state) * 491;
                default -> q = salt + state ^ (p + salt) * 557;
            }
            state ^= state * q;
            int k = 4;
            // Four passes, with k equal to 3, 2, 1 and 0 inside the body because the decrement
            // happens before the body runs.
            while (k-- > 0) {
                if (state - k < k) {
                    p = p + q ^ (salt ^ q);
                } else {
                    state += q * p + (p - salt);
                }
            }
            int t = q ^ p + p + (state + p) * 901;
            q = Integer.rotateLeft(t, p & 0x1f) ^ t - h;
            p ^= q >> (h & 0x1f);
        }
        return (long) (Integer.rotateLeft(p, 4) ^ state ^ q) << 32 ^ p & 0xffffffffL;
    }

    public int mixTail(int a, int b) {
        int h = a ^ b ^ salt;
        int s = Integer.reverseBytes(h) ^ 0x20036f4;
        // Two rounds, each rotating h by the low five bits of the current s before s is rebuilt
        // from the new h.
        for (int i = 0; i < 2; i++) {
            int shift = s & 0x1f;
            h -= Integer.rotateRight(h, shift);
            s = s >> shift ^ (Integer.reverse(salt) ^ h);
        }
        int t;
        if ((Integer.reverse(s) ^ 0x20036f4) < h) {
            t = s + (Integer.bitCount(s) ^ 0x6005b1c);
        } else {
            // The constant shrinks by the low five bits of s; with a shift of 0 the bracket is
            // 33568501 - 33568500 = 1.
            t = s + (33568501 - (33568500 >>> (s & 0x1f)));
        }
        int u = h ^ (Integer.bitCount(t) ^ h);
        int w = 33568500 + t + (Integer.reverseBytes(u ^ ((u | t) ^ u & 0xec)) ^ 0x20036f4);
        return Integer.rotateLeft(w >> (salt & 0x1f), 5) ^ w ^ t;
    }

    public byte[] obscure(byte[] in, int key) {
        int k = key ^ salt;
        int v = 33568523;
        int h = Integer.reverse(k) ^ 0x200370b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            v -= k ^ v ^ v * k;
            int t = h + (v - k + (v ^ k));
            Integer.rotateLeft(v, t & 0x1f);
            Integer.rotateRight(k, v & 0x1f);
            // Three rounds fold v and salt into k, which then absorbs salt ^ v and carries into
            // the next byte.
            for (int j = 0; j < 3; j++) {
                k += ((k | v) ^ k & 0x345) + ((salt | v) ^ v & 0x61);
            }
            // t - (t - v + (v - b)) reduces to b under wrapping arithmetic, so h becomes the input
            // byte sign-extended to int, -1 for 0xFF.
            h = t - (t - v + (v - b));
            k += salt ^ v;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(v, 18) + h ^ k);
        }
        return out;
    }

    public long pairHash(int a, int b) {
        int x = a ^ b ^ salt;
        int g = 33568608;
        int h = Integer.reverseBytes(x) ^ 0x2003760;
        int sel = Integer.reverseBytes(x) ^ h;
        // Picks one of four updates to g, h or x; case 1 sets h to 0.
        switch (sel & 3) {
            case 0 -> g = 0x2003760 ^ (salt + x) * 973;
            case 1 -> h -= h;
            case 2 -> g = 33568608 - h * a;
            case 3 -> x ^= x + 33568608;
            default -> h ^= salt * x;
        }
        int shifted = x >>> (g & 0x1f);
        int y = h ^ shifted - (h + salt);
        int z = x ^ salt + y;
        int w = g + ((z + z) * 869 ^ (g ^ z));
        int u = z + (y + w);
        int d = u ^ (w ^ u) - (w ^ w);
        // Three passes; the wrapped product (y + y) * 963 can fall on either side of y, so either
        // branch may run on each pass.
        for (int t = 0; t < 3; t++) {
            if ((y + y) * 963 <= y) {
                y += (w + salt) * 255 - (salt + y) * 167;
            } else {
                w -= (Integer.bitCount(d) ^ y) - (Integer.lowestOneBit(y) ^ d);
            }
        }
        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648, and adding the
        // low byte plus 1 keeps p and q at least 1, so the first % never divides by zero.
        long p = Math.abs((long) a) + (d & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        do {
            // When q reaches 0, p holds the gcd, and the int expression is sign-extended before
            // the XOR. Example: p = 5, q = 8 steps through (8, 5), (5, 3), (3, 2), (2, 1), (1, 0)
            // and returns from gcd 1.
            if (q == 0) {
                return p ^ (d ^ Integer.rotateLeft(w, 11) ^ y);
            }
            long r = p % q;
            p = q;
            q = r;
        } while (true);
    }

    public int lastMatchIndex(int[] xs, int target) {
        int x = salt ^ target;
        int a = 33568524;
        int q = Integer.bitCount(x) ^ 0x200370c;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            int z = (q + q) * 565;
            int j = 4;
            do {
                z += ((z | x) ^ z & 0x74) - (a + a);
                // The shift keeps the sign, so repeated shifts pull a toward -1 when negative and
                // toward 0 when positive.
                a >>= z & 0x1f;
            } while (--j > 0);
            q = z + (Integer.reverse(x) ^ a);
            int k = 3;
            while (k-- > 0) {
                q = q + ((a | v) ^ a & 0x18b) + (((a | a) ^ a & 0x21e) - x * k);
            }
            x ^= (salt + a) * 633;
            // Same last-match rule as indexOfMatch: later matches overwrite lastIndex, and -1
            // means none.
            if ((Integer.rotateLeft(a, 13) - q ^ x) == target) lastIndex = i;
        }
        return lastIndex;
    }

    public String[] splitChunks(String s) {
        int state = salt;
        int p = 33568305;
        int q = Integer.bitCount(state) ^ 0x2003631;
        if (s == null) s = "";
        // Only the first 64 characters are scanned; null becomes the empty string and yields an
        // empty array.
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = 4;
            do {
                if (((state | t) ^ state & 0x2bf) != p) {
                    p += q * q - (q ^ state);
                } else {
                    state += (p | q) ^ p & 0x7d;
                }
            } while (--t > 0);
            int pre = p - (Integer.reverseBytes(salt) ^ state);
            int k = 3;
            while (k-- > 0) {
                pre ^= (q + pre) * 249 + (q + salt);
                state += (salt + pre) * 799;
            }
            state += salt * state ^ (Integer.reverse(q) ^ q);
            p = pre + (Integer.reverseBytes(state) ^ pre);
            // The character is appended before the cut test, so each chunk has at least one
            // character and the chunks join back into the scanned prefix.
            cur.append(c);
            // A chunk closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(p, 26) + q ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no scanned character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        out.toArray(arr);
        return arr;
    }

    public double[] scaleDoubles(double[] xs) {
        int state = salt;
        int p = 33568406;
        int q = Integer.reverse(state) ^ 0x2003696;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            // p, q and state never read xs, so each element's scale depends only on salt and its
            // position.
            for (int j = 0; j < 3; j++) {
                state += salt;
                p += Integer.reverse(j) ^ q;
            }
            int d = state - (q >>> (q & 0x1f));
            state = d + (salt ^ d ^ (d + salt) * 801);
            q += p + p;
            for (int j = 0; j < 2; j++) {
                p += state - state ^ (state + state) * 621;
            }
            // The multiplier is 1..128 from the low seven bits, and the divisor is |q| + 1, at
            // least 1 because q is widened before Math.abs; signs are kept and NaN stays NaN. x =
            // 2.0 with multiplier 4 and q = -3 gives 2.0.
            out[i] = xs[i] * (((Integer.rotateLeft(p, 1) + q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    public int[] transformInts(int[] xs) {
        int p = 33568811;
        int q = Integer.reverseBytes(salt) ^ 0x200382b;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // xs[i] enters only here, as a shift count, so inputs equal modulo 32 give the same
            // output at the same position after the same history.
            q ^= p >> (xs[i] & 0x1f);
            for (int j = 0; j < 3; j++) {
                // salt ^ salt is 0, so the first branch runs for any nonzero salt and the second
                // only when salt is 0.
                if ((salt ^ salt) != salt) {
                    q -= p >> (p & 0x1f) ^ p + q;
                } else {
                    q ^= Integer.rotateLeft(salt, j & 0x1f) + (salt + p);
                }
            }
            int d = (p ^ q) + (p << (salt & 0x1f));
            p = (d + salt) * 233 - (d ^ Integer.bitCount(salt));
            out[i] = Integer.rotateLeft(p, 21) + q ^ salt;
        }
        return out;
    }

    public double[] scaleByHash(double[] xs) {
        int state = salt;
        int p = 33568686;
        int q = Integer.bitCount(state) ^ 0x20037ae;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the pattern, so values with zero low mantissa
            // bits, such as 1.0 or 2.0, give bits = 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // Chooses one of three ways to compute r; sel 2 and 3 share the last branch.
            int sel = (Integer.bitCount(bits) ^ p) & 3;
            int r;
            if (sel == 0) {
                p = state | state;
                r = p ^ (state & 0x1df);
            } else if (sel == 1) {
                r = p ^ (state * p ^ Integer.rotateLeft(q, salt & 0x1f));
            } else {
                r = p + (Integer.rotateRight(q, salt & 0x1f) + (Integer.reverse(q) ^ p));
            }
            int e = state & 0x29b ^ (state | bits) ^ salt + state;
            Integer.reverse(q);
            for (int j = 0; j < 4; j++) {
                q ^= Integer.rotateLeft(q, r & 0x1f);
            }
            p = r + (e ^ e);
            int f = e + (q ^ bits);
            q = (Integer.highestOneBit(bits) ^ q) - (q >> (salt & 0x1f));
            state = f + (q >> (p & 0x1f));
            // Bounds match scaleDoubles, a multiplier of 1..128 and a divisor of at least 1, but
            // here the scale also depends on the bits of each value.
            out[i] = xs[i] * (((Integer.rotateLeft(p, 14) - q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    public String hashString(String s) {
        int state = salt;
        int p = 33567965;
        int q = Integer.reverseBytes(state) ^ 0x20034dd;
        if (s == null) s = "";
        // At most 64 characters are read, and the result has one character per character read.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Only the low five bits of each character count, so 'A' and 'a' feed the same
            // rotation at the same position after the same prefix.
            int rot = s.charAt(pos) & 0x1f;
            p -= Integer.rotateRight(state, rot) + Integer.rotateLeft(q, state & 0x1f);
            q += Integer.rotateRight(p, rot);
            state += (q + p) * 427 ^ q * state;
            for (int k = 0; k < 2; k++) {
                if (q >> (p & 0x1f) >= p) {
                    state -= Integer.rotateLeft(q, rot) ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    p = p + p + salt * state;
                }
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(p, 16) - q ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> groupByMod15(int[] xs) {
        int state = salt;
        int p = 33568872;
        int q = Integer.reverseBytes(state) ^ 0x2003868;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns bucket keys in ascending order, unlike the insertion-ordered maps used
        // elsewhere.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            p += state ^ salt;
            int shift = p & 0x1f;
            state = state << (q & 0x1f) ^ p >>> shift;
            q += salt * q + Integer.rotateRight(p, shift);
            for (int j = 0; j < 2; j++) {
                int t = q ^ (state ^ q);
                q = t + (t ^ state);
            }
            // Non-negative after masking, so r is in 0..14.
            int r = ((Integer.rotateLeft(p, 17) - q ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(r);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(r, bucket);
            }
            // Within a bucket, values follow the order of xs; each is stored as v ^ q.
            bucket.add(v ^ q);
        }
        return map;
    }

    public int combinePair(int a, int b) {
        int x = b ^ a ^ salt;
        int p = 33567930;
        int q = Integer.reverse(x) ^ 0x20034ba;
        int y = q + a;
        int z = x - (((q | 0x20034ba) ^ q & 0x1c3) - y);
        int w;
        if (q + q > a) {
            // q ^ q is 0, so this branch resets p to 0 before w is computed.
            p = q ^ q;
            w = z - (Integer.rotateLeft(p, q & 0x1f) - (q - a));
        } else {
            w = z + (y - Integer.rotateLeft(33567930, 26));
        }
        int m = w * salt;
        // (w + m) & 3 picks the update: case 0 changes m, cases 1 and 3 adjust p, and case 2 sets
        // p to w * w.
        switch (w + m & 3) {
            case 0 -> m ^= w >> (p & 0x1f);
            case 1 -> p += p + a + (a + w);
            case 2 -> p = w * w;
            case 3 -> p ^= p - a + ((p | p) ^ p & 0x28b);
            default -> m = w >> (salt & 0x1f);
        }
        int r = m - (p >> (salt & 0x1f) ^ (w + w) * 827);
        return Integer.rotateLeft(p, 20) ^ w ^ r;
    }

    public int[] sortInts(int[] xs, boolean descending) {
        int state = salt;
        int p = 33568757;
        int q = Integer.bitCount(state) ^ 0x20037f5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            q -= q - salt ^ state * p;
            p -= ((salt | q) ^ q & 0x1c7) + (p - state);
            Integer.rotateRight(q, p & 0x1f);
            for (int j = 0; j < 4; j++) {
                p -= salt * q;
            }
            state ^= ((x | p) ^ p & 0x1e3) - (p + q);
            // As in sortCopy, the sorted values come from x and the running state, not from the
            // inputs themselves.
            out[i] = Integer.rotateLeft(p, 30) ^ state ^ q;
        }
        // insertion sort
        int k = 1;
        // Larger earlier values (smaller when descending) shift right until key fits; equal values
        // are never passed, so ties keep their order. Ascending [3, 1, 2] becomes [1, 3, 2] for
        // key 1, then [1, 2, 3] for key 2.
        while (k < n) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
            k = k + 1;
        }
        return out;
    }

    public long pairDigest(int a, int b) {
        int x = a ^ b ^ salt;
        int c = Integer.bitCount(x) ^ 0x200357d;
        int sq = x * x;
        int e = 0x200357d ^ sq;
        int y = c + (sq + e - (Integer.reverse(c) ^ sq));
        int z = e + (y ^ e);
        int m = sq + (salt + y);
        int j = 2;
        do {
            // Two passes; the first branch needs the wrapped product m * z to be exactly 6.
            if (m * z == 6) {
                m = z * z ^ z + y;
            } else {
                y += m >> (z & 0x1f);
            }
        } while (--j > 0);
        // z + y differs from z whenever y is nonzero.
        if (z + y != z) {
            z = y - y ^ salt + y;
        } else {
            m -= Integer.rotateLeft(z, m & 0x1f) ^ ((z | m) ^ z & 0x283);
        }
        // As in pairHash, widening before abs and adding 1 keeps p and q at least 1.
        long p = Math.abs((long) a) + (m & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        do {
            // Returns the gcd XORed with the sign-extended mix of m, z and y.
            if (q == 0) {
                return p ^ (m ^ Integer.rotateLeft(z, 4) - y);
            }
            long r = p % q;
            p = q;
            q = r;
        } while (true);
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = salt;
        int p = 33568556;
        int q = Integer.bitCount(state) ^ 0x200372c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is then prefixed like any other
            // key.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            p -= (state ^ q) + (q ^ q);
            int sel = state + p & 3;
            if (sel != 0) {
                state ^= sel != 1 ? p >> (salt & 0x1f) : Integer.bitCount(salt) ^ p ^ ((p | state) ^ p & 0x288);
            } else {
                p -= (p | state) ^ p & 0x1dd ^ (p ^ hash);
            }
            int t = Integer.bitCount(state) ^ q;
            q -= Integer.reverseBytes(hash) ^ state ^ t;
            // state - (state - p) leaves state equal to p.
            state -= state - p;
            int count = 2;
            // Two passes, with count 1 and then 0 inside the body.
            while (count-- > 0) {
                if (q - count <= state) {
                    state -= q >>> (p & 0x1f);
                } else {
                    q ^= (p << (p & 0x1f)) - (q >> (salt & 0x1f));
                }
            }
            // The suffix is the unsigned lower-case hex of the mixed int, one to eight digits, so
            // -1 gives ffffffff; if two entries build the same new key, the later put replaces the
            // earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(p, 19) ^ state ^ q);
            String val = String.valueOf(e.getValue());
            // Entries keep the iteration order of in, and null values become "null".
            out.put(newKey, val);
        }
        return out;
    }

    public int[] rotateInts(int[] xs) {
        int p = 33568496;
        int q = Integer.bitCount(salt) ^ 0x20036f0;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Parses as (p | q) ^ (p & 0x386).
            int u = (p | q) ^ p & 0x386;
            int w = q ^ (p + p) * 551;
            for (int j = 0; j < 2; j++) {
                if (((w | p) ^ w & 0x1bf) > w) {
                    // x enters only here, through its lowest set bit: 12 contributes 4 and 0
                    // contributes 0.
                    w ^= Integer.lowestOneBit(x) ^ u;
                } else {
                    u -= p - u - (Integer.reverseBytes(u) ^ u);
                }
            }
            q = w + (w - u);
            p += p >>> (u & 0x1f);
            out[i] = Integer.rotateLeft(p, 3) - q ^ u;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByMod12(int[] xs) {
        int state = salt;
        int p = Integer.reverseBytes(state) ^ 0x20036f9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // values are read from the end of the array
            int v = xs[n - 1 - i];
            // The low five bits of v set both the rotation that picks the case and the shift used
            // in case 2.
            int sh = v & 0x1f;
            switch (Integer.rotateRight(state, sh) & 3) {
                case 0 -> p = (p & 0x3bf ^ (p | state)) + (Integer.reverseBytes(state) ^ 0x20036f9);
                case 1 -> p += (state + 33568505) * 159 - salt * p;
                case 2 -> state -= p >> sh;
                default -> state -= Integer.rotateLeft(state, p & 0x1f) - (salt + p);
            }
            int t = (p | state) ^ state & 0x2c6 ^ p >>> 25;
            p = t ^ t - 33568505 - (state + state) * 911;
            int m = (p >>> (salt & 0x1f)) - (Integer.bitCount(v) ^ p);
            state = 33568505 + m - Integer.rotateRight(m, salt & 0x1f);
            // Non-negative after masking, so bucket is in 0..11.
            int bucket = ((Integer.rotateLeft(33568505, 1) + p ^ state) & 0x7fffffff) % 12;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            // Stores v ^ p; inside a bucket, values appear in reverse order of xs, because
            // scanning starts at the end.
            bin.add(v ^ p);
        }
        return map;
    }

    public int[] xorInts(int[] xs) {
        int p = 33568144;
        int q = Integer.reverseBytes(salt) ^ 0x2003590;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int x = xs[i];
            // p ^ q ^ q is p, so q is set to p at the start of each element.
            q ^= p ^ q;
            int t = (x + q) * 733;
            int u = p ^ q ^ ((t | q) ^ t & 0x2f6);
            int w = (t + q) * 515;
            parts[0] = salt ^ q;
            parts[1] = w ^ u;
            for (int j = 0; j < 2; j++) {
                w -= ((parts[j] | w) ^ w & 0x359) + (w + q);
            }
            p = u - ((u | w) ^ u & 0x172);
            // Parses as w ^ (rotateLeft(p, 10) - q).
            out[i] = w ^ Integer.rotateLeft(p, 10) - q;
        }
        return out;
    }

    public int findIndex(int[] xs, int target) {
        int k = salt ^ target;
        Integer.reverseBytes(k);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int p = 33568244;
        // Keeps the last matching index; -1 when nothing matches or the array is null or empty.
        int l = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int d = k - v + (k - p);
            int e = p ^ Integer.rotateLeft(d, k & 0x1f);
            int f;
            if (Integer.rotateLeft(k, e & 0x1f) >= e) {
                f = d - (e & 0xf0 ^ (e | e) ^ (Integer.lowestOneBit(salt) ^ e));
            } else {
                f = d - v * d;
            }
            int g = k ^ (f + k) * 703 + (salt + k) * 553;
            int sh = g & 0x1f;
            p = g >>> sh;
            int h = f ^ (Integer.reverse(g) ^ p);
            k = g ^ h - p + (p << sh);
            if ((Integer.rotateLeft(p, 20) - h ^ k) == target) l = i;
        }
        return l;
    }

    public int reduce(int a, int b) {
        int x = b ^ a ^ salt;
        int p = 33568334;
        int q = Integer.reverseBytes(x) ^ 0x200364e;
        int y = 33568334 + q;
        // ^ binds loosest, so z is (x - (x * x - y)) XORed with (rotateRight(...) - 1132789700).
        int z = x - (x * x - y) ^ Integer.rotateRight(33568334, q & 0x1f) - 1132789700;
        switch (q - salt & 3) {
            case 0 -> q -= Integer.lowestOneBit(z) ^ 0x200364e ^ ((salt | q) ^ q & 0xb2);
            case 1 -> p = 33568334 + ((q | 0x200364e) ^ q & 0xea ^ ((0x200364e | a) ^ 0x42));
            case 2 -> p = 33568334 + (y - (z >> (salt & 0x1f)));
            case 3 -> q -= Integer.rotateLeft(33568334, salt & 0x1f);
            default -> z += q >>> 14 ^ y * 233;
        }
        int d = q - (p ^ a);
        for (int j = 0; j < 2; j++) {
            // Two passes; z changes only if the wrapped product d * p is exactly 19, otherwise p
            // is recomputed.
            if (d * p != 19) {
                p = (p & 0x3e ^ (salt | p)) + Integer.rotateRight(d, a & 0x1f);
            } else {
                z -= (p ^ d) - (p + d);
            }
        }
        return Integer.rotateLeft(p, 11) - d ^ z;
    }

    public long digest2D(int[][] m) {
        int state = salt;
        int s = 33568059;
        int z = Integer.reverse(state) ^ 0x200353b;
        // Rows and columns are capped at 16 and read in natural order, unlike checksum; null rows
        // are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    state = (state ^ salt * state - (Integer.highestOneBit(z) ^ s)) - ((v | s) ^ s & 0x1f8);
                    for (int k = 0; k < 3; k++) {
                        if (((state | state) ^ state & 0x18c) < s) {
                            s = (z + state) * 329;
                        } else {
                            s += Integer.highestOneBit(k) ^ z;
                        }
                    }
                    z += z - state;
                }
            }
        }
        // High half (rotateLeft(s, 3) - z) ^ state, low half s as unsigned.
        return (long) (Integer.rotateLeft(s, 3) - z ^ state) << 32 ^ s & 0xffffffffL;
    }

    public long pairChecksum(int a, int b) {
        int x = a ^ b ^ salt;
        int h = (Integer.reverseBytes(x) ^ 0x2003814) * 33568788;
        int d = h - (x ^ salt);
        // The low five bits of a set the shift of x here and the shift that builds m.
        int sh = a & 0x1f;
        int z = 33568788 + ((x << sh) - (x + d));
        Integer.rotateRight(z, salt & 0x1f);
        for (int r = 0; r < 3; r++) {}
        int y = (z | z) ^ z & 0xca ^ d >> (salt & 0x1f) ^ d;
        Integer.rotateLeft(y, y & 0x1f);
        int m = z >>> sh;
        // Widening before abs and adding 1 keeps p and q at least 1 for the gcd loop.
        long p = Math.abs((long) a) + (m & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        do {
            if (q == 0) {
                return p ^ (y ^ (m ^ Integer.rotateLeft(z, 14)));
            }
            long r2 = p % q;
            p = q;
            q = r2;
        } while (true);
    }

    public int dalbeTia(int v) {
        int x = salt ^ v;
        int m = 33568480;
        int b = Integer.reverse(x) ^ 0x20036e0;
        // Three passes, each comparing b ^ salt with m and then updating either m or x.
        int guard = 3;
        do {
            if ((b ^ salt) >= m) {
                m -= (x + v) * 897 - (m ^ m);
            } else {
                x ^= m - b;
            }
        } while (--guard > 0);
        int y = x ^ v;
        int t = b + y;
        int u = t ^ (t ^ salt) + v * x;
        int w = u + (u - m - (u >> (salt & 0x1f)));
        // Reads two bits of m at the position given by salt; values 2 and 3 share the default.
        switch (m >> (salt & 0x1f) & 3) {
            case 0 -> x -= y;
            case 1 -> x -= salt + w;
            default -> w = (w & 0x3a6 ^ (w | w)) + ((x | x) ^ x & 0x213);
        }
        return w ^ (x ^ Integer.rotateLeft(m, 7));
    }

    public int rounds(int a, int b) {
        int x = b ^ a ^ salt;
        int m = 33568097;
        int h = Integer.reverseBytes(x) ^ 0x2003561;
        int g = h + (33568097 >>> (h & 0x1f) ^ (x + x) * 665);
        // Four rounds mix a into m and rotate x by its own low five bits.
        int t = 4;
        do {
            m += m - a - ((m | a) ^ m & 0x28f);
            int rot = Integer.rotateRight(x, x & 0x1f);
            x -= rot ^ m >> (salt & 0x1f);
        } while (--t > 0);
        int z = m ^ salt ^ g + ((a | m) ^ m & 0x373);
        // Three rounds fold x, m and a rotation of m into z.
        for (int j = 0; j < 3; j++) {
            int u = z ^ z + x;
            z = u ^ (u + m ^ Integer.rotateRight(m, u & 0x1f));
        }
        return z ^ (x ^ Integer.rotateLeft(m, 26));
    }

    public byte[] encode(byte[] in, int seed) {
        int s = seed ^ salt;
        int y = 33567984;
        int z = Integer.reverseBytes(s) ^ 0x20034f0;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = in[i];
            // s ^ s is 0, so each step XORs y with Integer.reverse(salt) ^ s.
            y ^= (Integer.reverse(salt) ^ s) - (s ^ s);
            z -= Integer.reverse(y) ^ y;
            int t = z + v;
            int u = t * 879 - (salt + y);
            Integer.rotateRight(z, v & 0x1f);
            Integer.rotateRight(y, salt & 0x1f);
            for (int j = 0; j < 3; j++) {
                u ^= Integer.lowestOneBit(z) ^ u;
            }
            // s carries into the next byte, so earlier bytes affect later output.
            s = t * 817 + (z << (y & 0x1f)) ^ (Integer.reverse(salt) ^ u);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 7) - z ^ s);
        }
        return out;
    }

    public int seedMix(int seed) {
        int[] ex = new int[3];
        // Each call makes a new HashMixer10, and its mixInt result for the seed feeds x, e and t.
        int z = new HashMixer10().mixInt(seed);
        int x = salt ^ z;
        int b0 = 33568630;
        int y = Integer.reverse(x) ^ 0x2003776;
        int w = y ^ x + y;
        ex[0] = x + z;
        // With ex[1] at 0, the loop's second pass subtracts only terms built from w and x.
        ex[1] = 0;
        ex[2] = (x | x) ^ x & 0x358;
        for (int j = 0; j < 3; j++) {
            b0 -= (ex[j] + w) * 437 + (x << (w & 0x1f));
        }
        int d = w - (Integer.rotateLeft(x, w & 0x1f) ^ ((b0 | b0) ^ b0 & 0x359));
        int e = (d + z) * 749;
        int t = d - d ^ b0;
        int guard = 2;
        int shifted;
        // Runs twice; shifted comes from the final t.
        do {
            t += (t + z) * 385;
            shifted = e >>> (t & 0x1f);
        } while (--guard > 0);
        return Integer.rotateLeft(t, 31) ^ e ^ shifted;
    }

    public long[] cumulative(int[] xs) {
        int a = salt;
        int b = 33568540;
        int y = Integer.bitCount(a) ^ 0x200371c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int z = xs[i];
            int g = 1;
            // Runs once per element, since g is 1.
            while (g-- > 0) {
                if (a >>> (salt & 0x1f) == y) {
                    b ^= a * y;
                } else {
                    a += b - a;
                }
            }
            int t = y + z;
            int u = t * 577;
            int w = u - (u >>> (z & 0x1f));
            switch (z * b & 3) {
                case 0 -> y = (w + w) * 891 + (salt ^ b) ^ y;
                case 1 -> w ^= (w ^ b) + (y + w) * 109;
                default -> y = t * 309 - (y + b) * 775;
            }
            a = y * w + w;
            b += a >> (salt & 0x1f);
            // acc subtracts each packed word, so out[i] is the negated wrapping sum of words 0..i:
            // words 5 and 3 give [-5, -8].
            acc -= (long) (Integer.rotateLeft(b, 18) - y ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int[] histogram(String s) {
        int a = salt;
        int h = 33568163;
        int b = Integer.reverse(a) ^ 0x20035a3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Five counters; a null or empty string returns all zeros.
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            // characters are read from the end of the string
            char c = s.charAt(n - 1 - i);
            int t;
            if (a - c != h) {
                a += b * c - (b ^ b);
                t = b ^ b - c;
            } else {
                t = b - Integer.rotateLeft(b, b & 0x1f);
            }
            h -= (a ^ h) + (t >> (c & 0x1f));
            int u = t ^ ((h | a) ^ h & 0x3c5) - ((salt | a) ^ a & 0x3e4);
            int j = 4;
            do {
                a += (a | h) ^ a & 0x2b4 ^ u * h;
                h ^= (u | j) ^ u & 0x121;
            } while (--j > 0);
            int w = u - Integer.rotateRight(a, a & 0x1f);
            b = (w ^ (c ^ w ^ ((h | w) ^ h & 0x2e3))) - (salt + a);
            // Masked to non-negative, so idx is in 0..4.
            int idx = ((Integer.rotateLeft(h, 20) ^ a ^ b) & 0x7fffffff) % 5;
            // Each character adds 1..4 to one slot, so the counts total between n and 4 * n.
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    public int weigh(int a, int b) {
        // A bit count, so h is in 0..32.
        int h = Integer.bitCount(b ^ a ^ salt);
        int y2 = 33568215;
        int z = (h ^ 0x20035d7) + (33568215 + salt + (Integer.bitCount(salt) ^ 0x20035d7));
        // Depends only on salt.
        int m = 33568065 - (33568215 - salt);
        int n = Integer.bitCount(salt) ^ m ^ m;
        // The left side is z ^ (z & 0x1b6), which equals z only when z has none of the bits of
        // 0x1b6 set.
        if (((z | z) ^ z & 0x1b6) == z) {
            y2 = 0x20035d7 ^ a * 33568215;
            n += y2 - n - n * n;
        } else {
            z += z - a ^ n - n;
        }
        return Integer.rotateLeft(y2 + Integer.rotateRight(y2, z & 0x1f), 23) - z ^ n;
    }

    public int hashText(String s, int seed) {
        int h = seed ^ salt;
        int b = 33568288;
        int a = Integer.reverse(h) ^ 0x2003620;
        if (s == null) s = "";
        // Only the first 64 characters count; scanning starts at index n - 1, so characters from
        // index 64 on are ignored.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // characters are read from the end of the string
            char c = s.charAt(n - 1 - i);
            b -= h - c ^ h + c;
            h ^= ((h | b) ^ h & 0x126) - (Integer.reverse(c) ^ a);
            a -= (b + salt) * 863 - (a - a);
            int m = b ^ a;
            switch (m & 3) {
                case 0 -> a = b - salt + b * b;
                case 1 -> h -= m;
                case 2 -> b ^= (Integer.reverse(b) ^ a) + (b << (salt & 0x1f));
                default -> a ^= h - h - (Integer.reverse(b) ^ h);
            }
        }
        return Integer.rotateLeft(b, 6) ^ h ^ a;
    }

    public int avalanche(int v) {
        int x = salt ^ v;
        int b = 33567917;
        int a = 33567917 - v - Integer.rotateLeft(Integer.reverse(x) ^ 0x20034ad, 13);
        int i = 3;
        // Three passes, with i equal to 2, 1 and 0 inside the body.
        while (i-- > 0) {
            if ((a + i) * 443 > a) {
                a ^= b * v - (a >> (a & 0x1f));
            } else {
                b -= b + b - (Integer.highestOneBit(salt) ^ b);
            }
        }
        int y = a + (((x | a) ^ x & 0x1fa) - Integer.rotateRight(a, x & 0x1f));
        int z = b - Integer.rotateLeft(b, y & 0x1f);
        // Takes y + z when v equals x with its highest set bit cleared, and v * y + x otherwise.
        int r = (Integer.highestOneBit(x) ^ x) == v ? y + z : v * y + x;
        return r ^ Integer.rotateLeft(z, 15) + y;
    }

    public String[] splitTokens(String s) {
        int a = salt;
        int k = 33568760;
        int j = Integer.reverse(a) ^ 0x20037f8;
        if (s == null) s = "";
        // At most 64 characters are scanned; null becomes the empty string and yields an empty
        // array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a ^= (k + c) * 435;
            int t = k ^ (k >> (salt & 0x1f)) - (Integer.reverseBytes(a) ^ a);
            for (int r = 0; r < 2; r++) {
                // Integer.reverse undoes itself, so a becomes c ^ Integer.reverse(j) ^ j; both
                // passes give the same value because j does not change inside the loop.
                a = Integer.reverse(Integer.reverse(c) ^ j) ^ j;
            }
            j = (j + a) * 989 + (Integer.bitCount(salt) ^ t);
            switch (a * t & 3) {
                case 0 -> {
                    int sh = a & 0x1f;
                    int rot = Integer.rotateLeft(j, sh);
                    j ^= Integer.rotateLeft(j, sh) ^ rot;
                }
                case 1 -> a -= salt + a;
                default -> t -= j ^ j;
            }
            k = t ^ (Integer.rotateLeft(a, c & 0x1f) ^ t >>> (salt & 0x1f));
            cur.append(c);
            // & 5 tests bits 0 and 2, so a token ends only when both are clear; as in splitChunks,
            // tokens are never empty and the trailing part is flushed below.
            if (((Integer.rotateLeft(k, 24) - j ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        out.toArray(arr);
        return arr;
    }
}
