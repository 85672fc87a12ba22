/*
 * Deterministic mixing routines that turn int pairs, arrays, strings, string maps and int matrices
 * into mixed ints, longs, bytes, scaled doubles, string pieces, bucket counts and tagged keys.
 * Each method starts its local state from the seed field and fixed constants, then walks its input
 * one element at a time, so an element's output can depend on its position and on the elements
 * before it. Arrays and strings are capped at 32 elements or 64 characters and matrices at 16 rows
 * by 16 columns, while maps are walked in full; null containers act as empty. No method assigns
 * seed, so equal seeds and inputs give equal results, and calls need no particular order.
 */
package app.hash58;

import app.hash35.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixEngine {
    /**
     * Public and never assigned by these methods; every method reads it, so changing it between
     * calls changes later results for the same input.
     */
    public int seed = 878873;
    /**
     * Set once by the no-argument constructor; being final, it keeps that value for the object's
     * lifetime.
     */
    public final long salt;

    public MixEngine() {
        salt = 312263626L;
    }

    /**
     * Counts strings under derived keys: each key is the trimmed string plus a hex tag of 0 to 31
     * taken from the running state, so equal strings at different positions can land under
     * different keys. Tags are unpadded, so "a" with tag 17 and "a1" with tag 1 both produce "a11"
     * and are counted together.
     */
    public Map<String, Integer> countStringHashes(String[] vals) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312263882;
        int key = reversed ^ 0x129cc4ca;
        // Null input yields an empty map; elements past index 31 are ignored.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = vals[i];
            // A null element feeds hash 0 into the state and is keyed by its tag alone.
            int h = (t == null) ? 0 : t.hashCode();
            int left = 4;
            // Post-decrement makes the body run four times with left equal to 3, 2, 1 and 0 inside
            // it.
            while (left-- > 0) { if (st + acc != left) { acc ^= acc - h; } else { key ^= key + acc; } }
            int sd = seed;
            int mixed = acc - ((st + sd) * 765 - (sd + acc) * 719);
            for (int r = 0; r < 3; r++) { key ^= mixed >>> (key & 0x1f); }
            // Java precedence groups this as st ^ (((mixed + st) * 131) + rotateLeft(st, h & 31));
            // the rotate distance is the hash's low five bits.
            int spun = st ^ (mixed + st) * 131 + Integer.rotateLeft(st, h & 0x1f);
            acc = mixed - (Integer.reverseBytes(h) ^ key);
            st = spun + (Integer.rotateRight(acc, spun & 0x1f) ^ acc + spun) + (key + acc + (acc ^ acc));
            String tk = vals[i];
            // trim removes leading and trailing characters at or below U+0020, so " a" and "a"
            // share a prefix; the & 0x1f limits the tag to 0 to 31, printed as one or two hex
            // digits.
            String k = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ st ^ key) & 0x1f);
            Integer pv = m.get(k);
            // LinkedHashMap keeps keys in first-seen order; the first occurrence stores 1 and each
            // repeat adds one.
            m.put(k, (pv == null) ? 1 : (pv + 1));
        }
        return m;
    }

    /**
     * Returns one byte per input byte, at most 32, derived from the byte, x, seed and the z and rv
     * state carried over from earlier bytes; the input array is only read.
     */
    public byte[] mixBytes(byte[] b, int x) {
        int z = x ^ seed;
        Integer.reverse(z);
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] o = new byte[len];
        int rv = 312263704;
        for (int i = 0; i < len; i++) {
            byte t = b[i];
            int cnt = 3;
            int sd;
            int mx;
            // Runs exactly three times (cnt 3, 2, 1); sd and mx keep their last-round values for
            // the lines after the loop.
            do {
                sd = seed;
                mx = z + sd - z * rv;
                // Parsed as rv -= (mx >> (rv & 31)) ^ (mx ^ rv), because shifts and arithmetic
                // bind tighter than ^.
                rv -= mx >> (rv & 0x1f) ^ (mx ^ rv);
            } while (--cnt > 0);
            // The byte is sign-extended, so byte -1 enters as int -1 and Integer.bitCount gives
            // 32, while byte 1 gives 1; (rv + t) is xored with (sd + rv) * 79.
            z = z + (rv + t ^ (sd + rv) * 79) + (Integer.bitCount(t) ^ mx);
            int w = seed * mx ^ mx >>> (mx & 0x1f);
            // The cast keeps only the low eight bits; subtraction binds first, so this is z ^
            // (rotateLeft(rv, 4) - w).
            o[i] = (byte) (z ^ Integer.rotateLeft(rv, 4) - w);
        }
        return o;
    }

    /**
     * Scales each of the first 32 values by an integer multiplier from 1 to 128 over |r| + 1, so
     * zeros stay zero with their sign, NaN stays NaN and infinities keep their sign.
     */
    public double[] mixDoubles(double[] d) {
        int z = seed;
        int r = 0x129cc468 ^ Integer.reverseBytes(z);
        int len = d == null ? 0 : Math.min(d.length, 32);
        double[] o = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps the low 32 bits of the IEEE 754 encoding;
            // for 1.0 those bits are all zero.
            int bits = (int) Double.doubleToLongBits(d[i]);
            for (int k = 0; k < 3; k++) { r += r - r; }
            int diff = z - seed;
            // The value's bits supply only their low five bits here, as a left-shift distance.
            int w = ((diff << (bits & 0x1f)) + (z + r) * 635 ^ diff) + (Integer.highestOneBit(z) ^ z);
            // The masked value lies in 0 to 127, so the multiplier runs from 1.0 to 128.0; d = 2.0
            // with a masked value of 4 gives num = 10.0.
            double num = d[i] * (((Integer.rotateLeft(w, 7) + r ^ z) & 0x7f) + 1.0);
            // Converting r to double before Math.abs avoids the int case where
            // abs(Integer.MIN_VALUE) stays negative; the +1.0 keeps den at least 1, so the
            // division never divides by zero.
            double den = Math.abs((double) r) + 1.0;
            o[i] = num / den;
        }
        return o;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index, with st, acc and key
     * carried forward from element to element.
     */
    public int[] mixInts(int[] values) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312263856;
        int key = reversed ^ 0x129cc4b0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Subtraction groups first: st + ((st ^ acc) - (reverseBytes(seed) ^ acc)).
            int u = st + ((st ^ acc) - (Integer.reverseBytes(seed) ^ acc));
            if ((Integer.bitCount(1) ^ u) == u) {
                u += (Integer.highestOneBit(x) ^ acc) - ((key | key) ^ key & 0x73);
            } else {
                acc *= u;
            }
            int w = acc ^ (u + acc ^ Integer.rotateRight(acc, acc & 0x1f));
            for (int k = 0; k < 2; k++) {
                // Parsed as w ^ ((w + key) + rotateRight(w, u & 31)); the loop applies this twice.
                int t = w ^ w + key + Integer.rotateRight(w, u & 0x1f);
                w = t + (t ^ t ^ (key ^ t));
            }
            // & binds before ^, so this adds (u | w) ^ (u & 0x1cc) to w.
            int y = w + (u - u + ((u | w) ^ u & 0x1cc));
            int sd = seed;
            acc = y - (y - u + (u + sd) * 503);
            st = u ^ (sd + key) * 809 - key * acc;
            // Computed as (rotateLeft(acc, 25) - key) ^ st, using the st just updated above.
            o[i] = Integer.rotateLeft(acc, 25) - key ^ st;
        }
        return o;
    }

    /**
     * Groups the first 32 ints into at most 12 buckets keyed 0 to 11. Buckets appear in the map in
     * the order each first receives a value, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312264499;
        int key = reversed ^ 0x129cc733;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = acc + (acc + v - (st + acc) * 377);
            st -= Integer.highestOneBit(seed) ^ st;
            acc = u + (u * key ^ (Integer.reverseBytes(seed) ^ u));
            key += acc - seed ^ (st ^ acc);
            if ((Integer.highestOneBit(key) ^ st) <= acc) {
                key = key - (acc - v - Integer.rotateRight(key, seed & 0x1f))
                        - (Integer.rotateLeft(acc, st & 0x1f) - (acc >>> (acc & 0x1f)));
            } else {
                acc -= Integer.rotateRight(st, st & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit so % 12 gives 0 to 11, never negative; a
            // masked value of 29 lands in bucket 5.
            int b = ((Integer.rotateLeft(acc, 5) + key ^ st) & 0x7fffffff) % 12;
            List<Integer> bucket = m.get(b);
            // A list is created on first use, so no bucket key maps to an empty list.
            if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(b, bucket); }
            // The stored value is v ^ key with the key updated for this element, so recovering v
            // needs that same key.
            bucket.add(Integer.valueOf(v ^ key));
        }
        return m;
    }

    /**
     * Mixes x, y and seed into a long whose base is the greatest common divisor of two positive
     * numbers built from |x|, |y| and the low byte of mixed state.
     */
    public long mixLongPair(int x, int y) {
        int s = x ^ y ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 312264228;
        int key = bits ^ 0x129cc624;
        int base = s - (312264228 + x) * 183;
        int cnt = 4;
        do {
            // Runs four times with cnt 4 down to 1; parsed as ((base + x) * 791) ^ (key + acc).
            acc = (base + x) * 791 ^ key + acc;
            key = ((acc | cnt) ^ acc & 0x2f4) - (acc - seed);
        } while (--cnt > 0);
        int p = key - Integer.rotateLeft(base, base & 0x1f);
        int q = base ^ Integer.rotateLeft(base, acc & 0x1f);
        int r = p & 0x34c ^ (seed | p) ^ q << (p & 0x1f);
        int hi = Integer.highestOneBit(x) ^ acc;
        int w = q * seed ^ hi;
        int e;
        // Signed comparison; the first arm also folds e back into acc, the second only sets e.
        if ((Integer.reverseBytes(x) ^ r) >= r) {
            int z = w ^ w;
            e = w - (z - z);
            acc = (acc + e) * 799;
        } else {
            e = w + x;
        }
        // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 rather than
        // a negative int; adding (e & 0xff) + 1 keeps u between 1 and 2147483904.
        long u = Math.abs((long) x) + (e & 0xff) + 1L;
        // v is built the same way, so it starts at 1 or more and the loop below never takes a
        // remainder by zero.
        long v = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            // Each pass replaces (u, v) with (v, u % v) until v is 0, leaving the gcd in u; u =
            // 12, v = 18 passes through (18, 12), (12, 6), (6, 0) and gives 6.
            long t = u % v;
            u = v;
            v = t;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all 32 upper bits of the gcd.
        return u ^ (e ^ Integer.rotateLeft(acc, 30) ^ r);
    }

    /**
     * Mixes one int with seed; x also sets sh from its low five bits, used for an unsigned shift
     * and the final shift.
     */
    public int mixInt(int x) {
        int q = seed ^ x;
        int r = Integer.reverseBytes(q) ^ 0x129cc48b;
        int acc = q + ((Integer.bitCount(r) ^ 0x129cc48b) - (q + 312263819));
        // & binds before ^, so each of the three rounds subtracts reverseBytes(seed) ^ r ^ ((acc |
        // acc) ^ (acc & 0xaf)).
        for (int k = 0; k < 3; k++) { r -= Integer.reverseBytes(seed) ^ r ^ ((acc | acc) ^ acc & 0xaf); }
        int sh = x & 0x1f;
        int sd = seed;
        int b = 0x129cc48b ^ (312263819 >>> sh) - ((acc | sd) ^ acc & 0x161);
        int c = r ^ acc - acc;
        // b - sd equals b only when seed is 0 in wrapping arithmetic, so any nonzero seed,
        // including the default, takes the first arm.
        if (b - sd != b) {
            c = (c ^ Integer.rotateLeft(b, c & 0x1f) + (b + c)) + (Integer.bitCount(x) ^ b ^ (acc ^ acc));
        } else {
            int t = Integer.bitCount(b) ^ b;
            b = Integer.rotateLeft(c, sh) ^ t;
        }
        // b + (acc >>> sh) is rotated left by 31, the same as right by one, then xored with acc
        // and c.
        return Integer.rotateLeft(b + (acc >>> sh), 31) ^ acc ^ c;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces, closing a piece after a
     * character when bit 1 of the mix is 0. The pieces join to the reversed prefix, so "abc" gives
     * pieces joining to "cba"; no piece is empty, and empty or null input gives an empty array.
     */
    public String[] splitByFlag(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264008;
        int key = bits ^ 0x129cc548;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            key ^= acc - key;
            // key - 1 > key holds only for key == Integer.MIN_VALUE, where subtracting 1 wraps to
            // Integer.MAX_VALUE; otherwise u adds (key | acc) ^ (key & 0x1c4).
            int u = st + (key - 1 > key ? key + acc : (key | acc) ^ key & 0x1c4);
            int sd = seed;
            int w = u * acc ^ acc >> (sd & 0x1f);
            st = w ^ acc * w;
            // acc is multiplied by seed every character, so a seed of 0 makes acc 0 after the
            // first step.
            acc *= sd;
            b = b.append(c);
            // Only bit 1 of (rotateLeft(acc, 1) - key) ^ st decides the cut; a cut after the last
            // character leaves b empty, so the tail check adds nothing.
            if (((Integer.rotateLeft(acc, 1) - key ^ st) & 2) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        // Keeps the unfinished last piece; skipping an empty builder keeps empty strings out of
        // the result.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    public long combineIntPair(int x, int y) {
        int r0 = x ^ y ^ seed;
        int r1 = Integer.reverseBytes(r0) ^ 0x129cc4bc;
        // Arithmetic wraps in 32 bits; rotateRight by 28 equals rotateLeft by 4.
        int a = 312263868 + (312263868 * r0 - Integer.rotateRight(r0, 28));
        int rot = Integer.rotateRight(a, seed & 0x1f);
        int sd = seed;
        int b = r1 + (rot - ((a | sd) ^ a & 0x68));
        int choice = ((a | a) ^ a & 0x322) & 3;
        switch (choice) {
            case 0: r0 += b + a - (a - sd); break;
            // Case 1 replaces b, discarding the value computed above, then adds a shifted left by
            // x's low five bits.
            case 1: b = r0 - sd; b += a << (x & 0x1f); break;
            case 2: r0 -= sd * b; break;
            case 3: b += b * sd - Integer.rotateRight(a, sd & 0x1f); break;
            default: r0 = (Integer.bitCount(b) ^ b) - (b - r0); break;
        }
        int p = (r0 + b) * 995;
        int q = a - (p - x);
        int w = p + b;
        // As in mixLongPair, widening before abs keeps u and v between 1 and 2147483904, so the
        // gcd loop never divides by zero.
        long u = Math.abs((long) x) + (w & 0xff) + 1L;
        long v = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Parsed as u ^ (w ^ (rotateLeft(q, 19) - b)); the int is sign-extended to long before the
        // xor.
        return u ^ (w ^ Integer.rotateLeft(q, 19) - b);
    }

    /**
     * Uses the piece-cutting scheme of splitByFlag over the first 64 characters back to front,
     * with its own state, closing a piece when bits 1 and 2 of the mix are both 0.
     */
    public String[] splitHashed(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264291;
        int key = bits ^ 0x129cc663;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The char widens to int; key * ch and the masked or-xor term are subtracted from key.
            int u = key - (((key | ch) ^ key & 0x215) + key * ch);
            int w = acc ^ Integer.reverseBytes(seed);
            // The character's low five bits give the rotate distance here and the shift in case 0
            // below.
            int sh = ch & 0x1f;
            acc = w + Integer.rotateLeft(u, sh);
            int y;
            if (((u | st) ^ u & 0x67) > u) {
                u -= st - acc - acc * st;
                y = (st + u) * 107;
            } else {
                y = st + ch;
            }
            st = y ^ (Integer.lowestOneBit(ch) ^ y);
            // Parsed as (st + u) & 3; the value 3 goes to the default arm.
            switch (st + u & 3) {
                case 0: st += acc << sh ^ (u ^ u); break;
                case 1: u ^= st - st; break;
                case 2: u -= acc * u; break;
                default: acc = ((u | acc) ^ u & 0x20c) - (acc ^ Integer.highestOneBit(ch)); break;
            }
            key = u - (acc + acc);
            b = b.append(ch);
            // Mask 6 tests bits 1 and 2 together; both must be 0 to close the piece.
            if (((Integer.rotateLeft(acc, 15) ^ st ^ key) & 6) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds at most 16 rows by 16 columns, row by row, into a long; null rows are skipped without
     * touching the state and shorter rows contribute only their own length.
     */
    public long foldMatrix(int[][] m) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264031;
        int key = bits ^ 0x129cc55f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Only the element's low five bits enter here, as a rotate distance; the full
                // value is read in cases 0 and 1 below.
                int k = v & 0x1f;
                int rot = Integer.rotateLeft(key, k);
                int sd = seed;
                int t = st - (rot ^ (st ^ sd));
                key -= key >>> (acc & 0x1f) ^ key >> (key & 0x1f);
                st = t ^ sd ^ t >> (t & 0x1f);
                // Parsed as (acc + st) & 3; the value 3 falls to the default arm.
                switch (acc + st & 3) {
                    case 0: acc -= (v ^ key) + Integer.rotateLeft(st, k); break;
                    case 1: st += ((st | acc) ^ st & 0x254) + v * st; break;
                    case 2: st ^= st ^ sd ^ st - sd; break;
                    default: st += Integer.rotateRight(key, key & 0x1f) - (acc >> (seed & 0x1f)); break;
                }
                int sd2 = seed;
                // The shifted key is compared as a signed int, so bits shifted out and sign
                // changes decide the arm.
                if (key << (sd2 & 0x1f) >= key) {
                    key = Integer.rotateLeft(key, key & 0x1f) - acc * acc;
                } else {
                    acc = ((sd2 | acc) ^ acc & 0x308) - (acc << (key & 0x1f));
                }
            }
        }
        // Puts ((rotateLeft(acc, 23) + key) ^ st) in the upper 32 bits and acc in the lower 32;
        // the 0xffffffffL mask zero-extends acc so a negative acc does not overwrite the upper
        // half with ones.
        return (long) (Integer.rotateLeft(acc, 23) + key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from index n - 1 down to 0.
     */
    public long foldLongs(long[] values) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264564;
        int key = reversed ^ 0x129cc774;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // Folds a long to int by xoring its halves; 0x0000000100000002L gives 1 ^ 2 = 3.
            int w = (int) (l ^ l >>> 32);
            int u = acc * acc ^ ((st | acc) ^ st & 0x226);
            // & binds before ^, so this compares (u | acc) ^ (u & 0x1dc) with u.
            if (((u | acc) ^ u & 0x1dc) != u) {
                st += (seed + st) * 197;
                acc = (st | u) ^ st & 0x222;
            } else {
                u += Integer.highestOneBit(st) ^ u;
            }
            st -= Integer.highestOneBit(u) ^ st;
            key = u ^ (acc ^ w) - (acc & 0x191 ^ (acc | w));
            acc = w * st;
        }
        // Packed like foldMatrix: the mixed value in the upper word and acc, zero-extended, in the
        // lower word.
        return (long) (Integer.rotateLeft(acc, 14) ^ st ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + an unpadded hex tag, in the
     * input map's iteration order. Null keys and values become the text "null"; when two entries
     * produce the same new key, the later value replaces the earlier one. A null map gives an
     * empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> mIn, String prefix) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264492;
        int key = bits ^ 0x129cc72c;
        Map<String, String> o = new LinkedHashMap<String, String>();
        if (mIn == null) return o;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : mIn.entrySet()) {
            String k = String.valueOf(e.getKey());
            int d = st - k.hashCode();
            // Wrapping arithmetic: d + 2d * 231 is 463 times d modulo 2^32.
            st = d + (d + d) * 231;
            int cnt = 4;
            // Post-decrement runs the body four times; each round rebuilds st from acc alone.
            while (cnt-- > 0) {
                st = Integer.reverse(acc) ^ acc;
                acc ^= Integer.rotateRight(st, st & 0x1f);
            }
            acc = key * key;
            Integer.lowestOneBit(acc);
            int sh = st & 0x1f;
            Integer.rotateRight(key, sh);
            // Each of the three rounds adds the same amount, since key, sh and seed do not change
            // inside the loop.
            for (int r = 0; r < 3; r++) { acc += (seed + key) * 985 - Integer.rotateLeft(key, sh); }
            // Integer.toHexString prints the tag as unsigned hex without leading zeros, from one
            // to eight digits, so tags have no fixed width.
            o.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ st ^ key), String.valueOf(e.getValue()));
        }
        return o;
    }

    /**
     * Histograms the first 64 characters, read back to front, into 16 counters; each character
     * adds 1 to 4 ((key & 3) + 1) to one counter, so the total lies between n and 4n. Empty or
     * null input gives 16 zeros.
     */
    public int[] bucketChars(String s) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264607;
        int key = reversed ^ 0x129cc79f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = key - (key - acc);
            int cnt = 2;
            switch (u * u & 3) {
                case 0: st ^= u ^ acc; break;
                case 1: st -= (Integer.reverseBytes(ch) ^ u) - st * ch; break;
                case 2: st ^= Integer.rotateRight(u, acc & 0x1f) + Integer.rotateRight(u, u & 0x1f); break;
                case 3: acc = Integer.rotateRight(st, seed & 0x1f); acc += Integer.lowestOneBit(ch) ^ st; break;
                default: acc += Integer.rotateLeft(st, ch & 0x1f) ^ (Integer.lowestOneBit(acc) ^ u); break;
            }
            acc = (acc ^ acc ^ u >> (seed & 0x1f)) + (u ^ ch);
            while (cnt-- > 0) {
                acc ^= u >> (ch & 0x1f) ^ (seed ^ u);
                st -= st << (cnt & 0x1f);
            }
            key = u - ((u + st) * 919 - Integer.rotateRight(u, acc & 0x1f));
            // Masking clears the sign bit so % 16 yields 0 to 15; a masked value of 37 adds to
            // counter 5.
            out[((Integer.rotateLeft(acc, 28) + key ^ st) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Starts from IntMixer2.mixInt, which gets a fresh instance on every call, so the result also
     * depends on that class.
     */
    public int mixWithHelper(int x) {
        int r = new IntMixer2().mixInt(x);
        // mx combines the helper's result with seed; k is the bit count of mx, 0 to 32, xored with
        // a constant.
        int mx = seed ^ r;
        int b = Integer.bitCount(mx);
        int k = b ^ 0x129cc472;
        // 312263794 * k wraps; its low two bits pick the case, so the case depends on seed ^ r
        // only through its bit count.
        switch (312263794 * k & 3) {
            case 0: break;
            case 1: mx = Integer.rotateRight(312263794, mx & 0x1f); b = 312263794; break;
            case 2: b = k - mx + 312263794; break;
            case 3: b = (mx >> (k & 0x1f)) - (mx - r); break;
            default: mx = Integer.lowestOneBit(r) ^ k; b = 312263794; break;
        }
        int c = k + (b + b) * 719;
        int sq = b * b;
        // Wrapping arithmetic; (sq + sq) * 899 is 1798 times b squared.
        int w = c + ((r ^ mx) + (b ^ c)) - ((sq + sq) * 899 + (b - seed));
        int cnt = 2;
        while (cnt-- > 0) {
            b = Integer.rotateLeft(w, seed & 0x1f);
            sq = b * b;
        }
        // Parsed as sq ^ (rotateLeft(b, 10) - (w - b * w)).
        return sq ^ Integer.rotateLeft(b, 10) - (w - b * w);
    }

    /**
     * Returns min(max(n, 0), 64) longs: zero or negative n gives an empty list and n above 64
     * gives 64 values. n also seeds the state through seed ^ n, so changing n can change every
     * element, not just the count.
     */
    public List<Long> expandToLongs(int n) {
        int q = seed ^ n;
        int reversed = Integer.reverseBytes(q);
        int c = 312263811;
        int k = reversed ^ 0x129cc483;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // idx counts down from len - 1 to 0 as i counts up; it feeds case 2 and the branch
            // below.
            int idx = len - 1 - i;
            int t = q ^ k - q + Integer.rotateLeft(c, k & 0x1f);
            int u = t - ((k | t) ^ k & 0x14c);
            c ^= Integer.rotateLeft(c, seed & 0x1f) - Integer.rotateLeft(c, u & 0x1f);
            int sd = seed;
            // Parsed as ((c | sd) ^ (c & 0x3b6)) & 3, giving 0 to 3.
            int pick = ((c | sd) ^ c & 0x3b6) & 3;
            switch (pick) {
                case 0: c += c >>> (sd & 0x1f); break;
                case 1: c ^= (c | c) ^ c & 0x111; break;
                case 2: k ^= (k + idx) * 369 + Integer.rotateLeft(u, c & 0x1f); break;
                case 3: u ^= (sd + k) * 287; break;
                default: c += c * u; break;
            }
            int y;
            int z;
            // Compares c shifted left by u's low five bits with idx, which is never negative here.
            if (c << (u & 0x1f) == idx) {
                y = u + (k * u - (Integer.lowestOneBit(u) ^ k));
                z = Integer.lowestOneBit(c) ^ y;
            } else {
                y = u ^ Integer.highestOneBit(u);
                z = (idx + c) * 955;
            }
            int w = y ^ z;
            q = w + (((k | c) ^ k & 0x29d) + (c >> (w & 0x1f)));
            // Same packing as the fold methods: the mixed value in the upper 32 bits and c,
            // zero-extended, in the lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 28) - k ^ q) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes up to 64 characters, read back to front, with x and seed into one int.
     */
    public int mixStringSeed(String s, int x) {
        int q = x ^ seed;
        int bits = Integer.bitCount(q);
        int c = 312263932;
        int b = bits ^ 0x129cc4fc;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // Only the character's lowest set bit enters, so characters with the same lowest set
            // bit, such as 'a' and 'c', affect q alike.
            q -= ((q | b) ^ q & 0x2d6) - (c - (q >>> (b & 0x1f)) ^ Integer.lowestOneBit(ch));
            Integer.reverseBytes(b);
            // Each round sets q to q - 226q = -225q modulo 2^32, so the three rounds multiply q by
            // -11390625.
            for (int z = 0; z < 3; z++) { q -= (q + q) * 113; }
            c = b - b;
            b += Integer.reverse(seed) ^ c;
        }
        // Parsed as (rotateLeft(c, 14) + b) ^ q.
        return Integer.rotateLeft(c, 14) + b ^ q;
    }

    /**
     * Copies entries under prefix + key + an unpadded hex tag like prefixKeys, with its own state;
     * an entry mapping to an existing new key overwrites the earlier value.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String prefix) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312264011;
        int key = reversed ^ 0x129cc54b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hash enters only in case 0 of the switch below.
            int h = k.hashCode();
            int d = st - (st + acc) * 875;
            st = d + (acc + d) * 849;
            int u = key ^ ((acc | key) ^ acc & 0x1c5) - acc * st;
            int w = u - u * st;
            key = w - (seed + w) * 15;
            for (int z = 0; z < 3; z++) {
                st -= (acc >>> (key & 0x1f)) + (Integer.reverseBytes(key) ^ key);
                acc -= (Integer.highestOneBit(seed) ^ st) + st * acc;
            }
            // Parsed as (st + key) & 3; values 2 and 3 both take the default arm.
            switch (st + key & 3) {
                case 0: key ^= h * acc ^ acc >> (seed & 0x1f); break;
                case 1: st += key + acc; break;
                default: key += ((acc | key) ^ acc & 0x21) + Integer.rotateLeft(st, st & 0x1f); break;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ st ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Unlike the other splitters, reads the first 64 characters front to back, so the pieces join
     * to the prefix itself; a piece closes when the low three bits of the mix are 0.
     */
    public String[] splitByXor(String s) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312263753;
        int key = reversed ^ 0x129cc449;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // Parsed as (acc + st) & 3; each case updates only acc or key before st is recomputed.
            switch (acc + st & 3) {
                case 0: {
                    int sd = seed;
                    acc -= (acc >>> (sd & 0x1f)) - ((sd | st) ^ st & 0x28f);
                    break;
                }
                case 1: key += (st | st) ^ st & 0x3d7; break;
                case 2: key -= (key ^ st) + ((acc | st) ^ acc & 0x362); break;
                case 3: acc -= acc ^ ch ^ Integer.rotateRight(st, acc & 0x1f); break;
                default: acc = key - acc + (acc - st); break;
            }
            // Precedence gives (st & 0xc5) ^ (st | ch) ^ ((acc + ((st | key) ^ (st & 0x1be) ^ (key
            // - ch))) << (st & 31)), with the shift distance from the old st.
            st = st & 0xc5 ^ (st | ch) ^ acc + ((st | key) ^ st & 0x1be ^ key - ch) << (st & 0x1f);
            acc = st + st + (key ^ st);
            b = b.append(ch);
            // Parsed as ((rotateLeft(acc, 28) - key) ^ st) & 7.
            if (((Integer.rotateLeft(acc, 28) - key ^ st) & 7) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces returned as a mutable
     * ArrayList; a piece closes when bits 0 and 2 of the mix are both 0.
     */
    public List<String> splitTokens(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264111;
        int key = bits ^ 0x129cc5af;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b1 = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // Four rounds; the character does not enter the state until the switch below.
            for (int k = 0; k < 4; k++) {
                int cur = seed;
                acc = (acc ^ (Integer.rotateRight(st, cur & 0x1f) ^ key - cur)) + (key + st);
            }
            int sd = seed;
            acc += acc - key ^ acc + sd;
            switch (((st | sd) ^ st & 0x31) & 3) {
                case 0: acc ^= Integer.rotateRight(key, key & 0x1f); break;
                case 1: st -= acc + st + (key + ch); break;
                default: acc = Integer.rotateRight(key, acc & 0x1f) - ((key | ch) ^ key & 0x157); break;
            }
            int w = st - ((seed + acc) * 885 - (Integer.bitCount(st) ^ key));
            st = w + (w + ch) * 761;
            // Unsigned shift by seed's low five bits; with the default seed that is 25 (878873 &
            // 31), so key keeps at most its top seven bits each step.
            key >>>= seed & 0x1f;
            b1 = b1.append(ch);
            // Mask 5 tests bits 0 and 2 of ((rotateLeft(acc, 19) - key) ^ st).
            if (((Integer.rotateLeft(acc, 19) - key ^ st) & 5) == 0) { out.add(b1.toString()); b1 = new StringBuilder(); }
        }
        if (b1.length() > 0) out.add(b1.toString());
        return out;
    }

    /**
     * Folds the first 32 longs, last index first, into one long with its own constants and steps.
     */
    public long foldLongArray(long[] values) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312263643;
        int key = bits ^ 0x129cc3db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // Xors the long's halves into an int, as in foldLongs.
            int w = (int) (l ^ l >>> 32);
            int sh = key & 0x1f;
            int u = st ^ Integer.rotateLeft(acc, sh) - (Integer.bitCount(w) ^ acc);
            int y = u - (Integer.rotateLeft(u, sh) + Integer.rotateLeft(acc, seed & 0x1f));
            int cnt = 1;
            // Post-decrement from 1 runs the body once.
            while (cnt-- > 0) {
                // Signed comparison after wrapping subtraction.
                if (key - y < acc) {
                    y ^= acc >> (y & 0x1f);
                } else {
                    key = acc - seed;
                }
            }
            int sd = seed;
            acc = acc & 0x390 ^ (w | acc) ^ (y ^ sd);
            st = y - ((key ^ y) - (y + y));
            key -= (st | st) ^ st & 0x3aa ^ (sd + st) * 91;
        }
        // Puts ((rotateLeft(acc, 5) - key) ^ st) in the upper word and acc, zero-extended, in the
        // lower word.
        return (long) (Integer.rotateLeft(acc, 5) - key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with state seeded from x ^ seed and
     * carried across bytes.
     */
    public byte[] mixBytesSeeded(byte[] b, int x) {
        int q = x ^ seed;
        int bits = Integer.bitCount(q);
        int n = 312263690;
        int s = bits ^ 0x129cc40a;
        int L = b == null ? 0 : Math.min(b.length, 32);
        byte[] o = new byte[L];
        for (int i = 0; i < L; i++) {
            byte by = b[i];
            // highestOneBit(n) ^ n clears n's top set bit, the sign bit when n is negative, so the
            // left side is never negative.
            if ((Integer.highestOneBit(n) ^ n) <= s) {
                s += q + s;
                q = n ^ n ^ s - n;
            } else {
                // The byte is sign-extended, and only its low five bits choose the arithmetic
                // shift of q.
                n -= q ^ s ^ q >> (by & 0x1f);
            }
            Integer.rotateRight(s, s & 0x1f);
            int t = n * n + (Integer.bitCount(q) ^ n);
            // Integer.reverse moves the sign-extended byte's bits to the top: byte 1 becomes
            // 0x80000000, byte -1 stays -1.
            q = (q ^ Integer.reverse(by)) + (Integer.lowestOneBit(n) ^ t) + ((t ^ n) + (t << (seed & 0x1f)));
            for (int k = 0; k < 4; k++) {
                t ^= (seed | n) ^ n & 0xe4;
                q = q - q + (t << (t & 0x1f));
            }
            s = ((t | n) ^ n & 0x294) + q * n;
            // The cast keeps the low eight bits of rotateLeft(n, 12) ^ q ^ s.
            o[i] = (byte) (Integer.rotateLeft(n, 12) ^ q ^ s);
        }
        return o;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 over |key| + 1, like
     * mixDoubles, with the low 32 bits of each value steering the state.
     */
    public double[] mixDoublesB(double[] d) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264161;
        int key = bits ^ 0x129cc5e1;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(d[i]);
            for (int k = 0; k < 3; k++) {
                int sd = seed;
                int t = st - ((acc >> (sd & 0x1f)) + ((sd | st) ^ st & 0x26c));
                st = t - (t ^ k);
            }
            int u;
            // Signed comparison against lo, the low 32 bits of the IEEE 754 encoding.
            if (((seed | st) ^ st & 0x12b) >= lo) {
                // Only lo's low five bits enter here, as an unsigned shift distance.
                u = acc + ((key >>> (lo & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f));
                int sd = seed;
                key += u >> (sd & 0x1f) ^ (st + sd) * 687;
            } else {
                u = acc + (Integer.reverse(st) ^ acc);
            }
            key -= st + key + ((u | u) ^ u & 0x1f4);
            acc = (u ^ (Integer.reverse(st) ^ u) ^ lo) + (key ^ key);
            double num = d[i] * (((Integer.rotateLeft(acc, 30) - key ^ st) & 0x7f) + 1.0);
            // Converting key to double before abs avoids the Integer.MIN_VALUE overflow; den is at
            // least 1.
            double den = Math.abs((double) key) + 1.0;
            o[i] = num / den;
        }
        return o;
    }

    /**
     * Same scaling as mixDoublesB with a different state update; lo multiplies key on its way into
     * st, so each value's low 32 bits reach later elements.
     */
    public double[] mixDoublesC(double[] d) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312263757;
        int key = reversed ^ 0x129cc44d;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(d[i]);
            int rot = Integer.rotateLeft(acc, st & 0x1f);
            int sd = seed;
            st = st - (rot ^ acc >> (sd & 0x1f)) + (Integer.bitCount(sd) ^ key) + key * lo;
            int z = 3;
            // Three rounds with z at 2, 1 and 0 inside the body; the equality arm doubles st and
            // adds lo, the other xors acc + z into st.
            while (z-- > 0) {
                if (Integer.rotateLeft(st, acc & 0x1f) == acc) {
                    st += st + lo;
                } else {
                    st ^= acc + z;
                }
            }
            acc -= Integer.rotateLeft(st, st & 0x1f) - (st + key);
            double num = d[i] * (((Integer.rotateLeft(acc, 24) - key ^ st) & 0x7f) + 1.0);
            // key is never reassigned in this method, so every element shares the denominator
            // |key| + 1 fixed by seed.
            double den = Math.abs((double) key) + 1.0;
            o[i] = num / den;
        }
        return o;
    }

    /**
     * Counts strings under trimmed-text plus hex-tag keys like countStringHashes, with a different
     * state path.
     */
    public Map<String, Integer> countStrings(String[] vals) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264370;
        int key = reversed ^ 0x129cc6b2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = vals[i];
            int h = (t == null) ? 0 : t.hashCode();
            int u = key + (((st | st) ^ st & 0x1d6) + key * key);
            int sh = st & 0x1f;
            // sh is st's low five bits; each of the four values of the masked rotation has its own
            // arm.
            switch (Integer.rotateLeft(acc, sh) & 3) {
                case 0: st = seed * acc; break;
                case 1: acc ^= Integer.rotateLeft(st, u & 0x1f) - Integer.rotateLeft(st, sh); break;
                case 2: u ^= u * u - (seed + st); break;
                // Of the four values, only 3 brings the string's hash h into the state here.
                case 3: st = acc - h + (st ^ acc); break;
                default: st -= Integer.reverseBytes(h) ^ st ^ (Integer.bitCount(st) ^ u); break;
            }
            int y = (st | st) ^ st & 0x6f;
            acc -= u ^ Integer.reverse(u) ^ y;
            key = Integer.rotateLeft(acc, st & 0x1f) + (seed + acc) * 801;
            String tk = vals[i];
            // Parsed as ((rotateLeft(acc, 22) - key) ^ st) & 0x1f, a tag of 0 to 31.
            String k = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - key ^ st) & 0x1f);
            Integer pv = m.get(k);
            m.put(k, (pv == null) ? 1 : (pv + 1));
        }
        return m;
    }

    /**
     * Produces one character per input character for the first 64, in reverse order, each between
     * U+0020 and U+005F; for "abc" the first output character comes from 'c'.
     */
    public String mixChars(String s) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264220;
        int key = reversed ^ 0x129cc61c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = key ^ ((seed | st) ^ st & 0x130);
            acc ^= ((u | ch) ^ u & 0x72) + (st ^ u);
            int[] parts = {Integer.rotateRight(st, st & 0x1f), Integer.highestOneBit(st) ^ st};
            for (int k = 0; k < 2; k++) { u -= u - parts[k]; }
            int w = u + (acc + acc) * 839 ^ (st ^ st);
            // Parsed as (reverse(acc) ^ w) & 3.
            switch ((Integer.reverse(acc) ^ w) & 3) {
                case 0: st -= st - acc + (acc - w); break;
                case 1: w ^= Integer.rotateRight(acc, acc & 0x1f); break;
                case 2: acc ^= acc * ch; break;
                default: acc = acc & 0xe7 ^ (acc | w); break;
            }
            key = w - (ch + acc - Integer.rotateLeft(w, acc & 0x1f));
            // The six masked bits give 0 to 63, offset by 0x20 to 32..95; a masked value of 33
            // outputs 'A' (65).
            out.append((char) (((Integer.rotateLeft(acc, 25) - key ^ st) & 0x3f) + 0x20));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 by 16 elements, row by row, into a long; null rows are skipped and ragged
     * rows are accepted.
     */
    public long foldMatrixB(int[][] m) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312263720;
        int key = bits ^ 0x129cc428;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int cnt = 1;
                // Parsed as (st >> (key & 31)) & 3, using an arithmetic shift.
                switch (st >> (key & 0x1f) & 3) {
                    case 0: st -= (st | st) ^ st & 0x2ee; break;
                    case 1: st -= acc << (st & 0x1f); break;
                    case 2: key ^= st ^ st; break;
                    default: st += (Integer.lowestOneBit(acc) ^ key) + (Integer.reverseBytes(acc) ^ key); break;
                }
                st ^= (key >> (x & 0x1f)) - (seed + st) * 337;
                // Runs once, with cnt already 0 inside the body.
                while (cnt-- > 0) {
                    // reverse(acc) ^ acc is compared as a signed int against 10.
                    if ((Integer.reverse(acc) ^ acc) > 10) {
                        key ^= key * acc;
                    } else {
                        acc ^= key ^ cnt;
                    }
                }
                key ^= (acc + key) * 811 - ((acc | acc) ^ acc & 0x16a);
                // Parsed as rotateLeft(acc, seed & 31) ^ (x + acc), so the whole element enters
                // here.
                acc = Integer.rotateLeft(acc, seed & 0x1f) ^ x + acc;
            }
        }
        // Puts ((rotateLeft(acc, 24) + key) ^ st) in the upper word and zero-extended acc in the
        // lower word.
        return (long) (Integer.rotateLeft(acc, 24) + key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns an array as long as the input, capped at 32, with q and r seeded from x ^ seed and
     * carried from byte to byte.
     */
    public byte[] mixBytesAlt(byte[] data, int x) {
        int q = x ^ seed;
        int reversed = Integer.reverseBytes(q);
        int c = 312264312;
        int r = reversed ^ 0x129cc678;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = c ^ ((r | q) ^ r & 0x3c);
            int cnt = 4;
            while (cnt-- > 0) {
                // Arithmetic shift, so a negative r gives a negative sh; the test looks for
                // exactly 31.
                int sh = r >> (q & 0x1f);
                if (sh == 31) {
                    q = (q ^ seed) - sh;
                } else {
                    // Parsed as (q << (r & 31)) - (r >>> (seed & 31)).
                    r = (q << (r & 0x1f)) - (r >>> (0x1f & seed));
                }
            }
            int w = q + (seed ^ q) - Integer.rotateRight(r, t & 0x1f);
            c = (t ^ Integer.bitCount(r)) - ((seed | r) ^ r & 0x29b);
            int k = 2;
            do {
                r ^= (r + r) * 487;
                c += c >>> (w & 0x1f);
            } while (--k > 0);
            q = r >> (r & 0x1f);
            // The cast keeps the low eight bits of rotateLeft(c, 30) ^ q ^ r.
            o[i] = (byte) (Integer.rotateLeft(c, 30) ^ q ^ r);
        }
        return o;
    }

    /**
     * Returns the last index among the first 32 where the state-derived value equals target, or -1
     * when none matches or the input is null or empty; target also seeds k.
     */
    public int indexOfMatch(int[] values, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int q = 312263651;
        int r = reversed ^ 0x129cc3e3;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < L; i++) {
            int x = values[i];
            int sd = seed;
            r ^= (q + sd) * 585;
            k -= q >> (k & 0x1f);
            q -= (Integer.bitCount(sd) ^ r) + Integer.rotateLeft(k, seed & 0x1f);
            // sel is 0 to 3; values 2 and 3 share the default arm, where only 2 reads the element
            // x.
            int sel = (q ^ k) & 3;
            switch (sel) {
                case 0: k -= Integer.rotateLeft(r, seed & 0x1f); break;
                case 1: k ^= r; break;
                default: r += sel != 2 ? k + k : (x + r) * 345 - seed * k; break;
            }
            // A later match overwrites idx, so the highest matching index wins; parsed as
            // ((rotateLeft(q, 3) - r) ^ k) == target.
            if ((Integer.rotateLeft(q, 3) - r ^ k) == target) idx = i;
        }
        return idx;
    }

    public int[] bucketCharsSeven(String s) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264448;
        int key = reversed ^ 0x129cc700;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = key ^ acc - seed + Integer.rotateLeft(st, ch & 0x1f);
            int w;
            if (((seed | acc) ^ acc & 0x3c2) >= ch) {
                w = u + (u * u - (Integer.bitCount(ch) ^ st));
                acc ^= Integer.reverseBytes(acc) ^ w;
            } else {
                w = u ^ st * acc - (st >> (acc & 0x1f));
            }
            int z = 3;
            while (z-- > 0) {
                if ((st + z) * 409 != z) {
                    w ^= st ^ w;
                } else {
                    st = acc ^ z;
                }
            }
            int sd = seed;
            key = w + (w ^ sd ^ w >> (st & 0x1f));
            st ^= st >> (sd & 0x1f);
            int y = acc - (Integer.bitCount(key) ^ st ^ ((seed | st) ^ st & 0x24d));
            acc = y - ((y | st) ^ y & 0x200);
            h[((Integer.rotateLeft(acc, 20) ^ st ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes x ^ y ^ seed into one int; x also enters the switch arms, a shift distance and the
     * final subtraction, so swapping x and y can change the result.
     */
    public int mixIntPair(int x, int y) {
        int q = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(q);
        int acc = 312264393;
        int key = reversed ^ 0x129cc6c9;
        // Parsed as (q * 312264393) & 3; each of the four values has an arm.
        switch (q * 312264393 & 3) {
            case 0: q ^= ((q | q) ^ q & 0x167) - 312264393 * key; break;
            case 1: acc = 312264393 + (q + x) * 35; break;
            case 2: q -= (0x129cc6c9 | x) ^ 0xc8; break;
            case 3: key = (Integer.highestOneBit(seed) ^ 0x129cc6c9) - (key & 0x1ba ^ (key | x)); break;
            default: q -= key + x; break;
        }
        // Four rounds, alternately updating key from q and q from key.
        for (int k = 0; k < 4; k++) {
            key -= (seed | q) ^ q & 0x393;
            q -= Integer.rotateLeft(key, acc & 0x1f);
        }
        int u = q ^ (key >>> (acc & 0x1f)) - (Integer.reverse(key) ^ key);
        int w = key ^ Integer.rotateLeft(u, seed & 0x1f) + (acc >>> (x & 0x1f));
        return Integer.rotateLeft(acc - (x + w), 14) - w ^ u;
    }

    /**
     * Returns the last matching index among the first 32 elements, or -1, using a different state
     * path from indexOfMatch.
     */
    public int findMatchIndex(int[] values, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int q = 312263866;
        int r = reversed ^ 0x129cc4ba;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < L; i++) {
            int x = values[i];
            int cnt = 3;
            // Runs three times with cnt 3, 2, 1; k + k wraps, so the comparison can flip for large
            // k.
            do {
                if (k + k >= cnt) {
                    // Parsed as k -= (k - k) ^ (r + x), which subtracts r + x.
                    k -= k - k ^ r + x;
                } else {
                    q -= r + cnt - (q + r);
                }
            } while (--cnt > 0);
            r = (q | x) ^ q & 0x174;
            q = q + (Integer.reverseBytes(r) ^ k) - (((k | r) ^ k & 0x29e) - (k << (r & 0x1f)));
            // The last index satisfying ((rotateLeft(q, 21) - r) ^ k) == target wins.
            if ((Integer.rotateLeft(q, 21) - r ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Third variant of the last-match search over the first 32 elements; returns -1 when none
     * matches.
     */
    public int searchMatchIndex(int[] values, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int q = 312263657;
        int r = reversed ^ 0x129cc3e9;
        int L = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < L; i++) {
            int x = values[i];
            // Parsed as k ^ ((lowestOneBit(x) ^ r) + ((k | q) ^ (k & 0x2de))); only x's lowest set
            // bit enters here, while x itself enters q below.
            int t = k ^ (Integer.lowestOneBit(x) ^ r) + ((k | q) ^ k & 0x2de);
            int u = q + (Integer.lowestOneBit(r) ^ r);
            r += (u ^ r) + ((seed | u) ^ u & 0x299);
            k = t + (Integer.highestOneBit(t) ^ u);
            q = u - (x + r);
            Integer.reverseBytes(k);
            for (int z = 0; z < 2; z++) { r += q * q; }
            int cnt = 3;
            while (cnt-- > 0) {
                r ^= (r + k) * 293 + (q >> (r & 0x1f));
                k = (Integer.lowestOneBit(q) ^ q) - (k - k);
            }
            // Compares rotateLeft(q, 28) ^ k ^ r with target; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(q, 28) ^ k ^ r) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds a long from the gcd of |x| + (w & 0xff) + 1 and |y| + (p & 0xff) + 1, xored with a
     * further mix of x ^ y ^ seed.
     */
    public long gcdMixPair(int x, int y) {
        int q = x ^ y ^ seed;
        int acc = (0x129cc64e ^ Integer.reverseBytes(q)) + q * q;
        Integer.reverseBytes(x);
        int cnt = 4;
        int p;
        do {
            // Each of the four rounds sets p to the same seed * q, since neither changes inside
            // the loop.
            p = seed * q;
            acc ^= acc - q - (q ^ acc);
        } while (--cnt > 0);
        int w = q - p * q;
        // Both operands stay between 1 and 2147483904, so the gcd loop ends without a zero
        // divisor.
        long u = Math.abs((long) x) + (w & 0xff) + 1L;
        long v = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Parsed as u ^ (w ^ (rotateLeft(p, 16) + acc)), with the int sign-extended to long.
        return u ^ (w ^ Integer.rotateLeft(p, 16) + acc);
    }

    /**
     * Counts strings under trimmed-text plus hex-tag keys like the other tally methods; st stays
     * equal to seed throughout, and the element's hash reaches the tag only through acc.
     */
    public Map<String, Integer> tallyStrings(String[] vals) {
        int st = seed;
        int acc = 0x129cc791 ^ Integer.bitCount(st);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = vals[i];
            int u = ((t == null ? 0 : t.hashCode()) + acc) * 565 + ((acc | acc) ^ acc & 0x237);
            for (int k = 0; k < 2; k++) {
                // u * u wraps, so this signed comparison can hold even for positive u.
                if (u * u < u) {
                    acc ^= Integer.lowestOneBit(u);
                } else {
                    u = acc + u - (u ^ Integer.reverseBytes(st));
                }
            }
            int sh = st & 0x1f;
            Integer.rotateLeft(u - (acc << sh), sh);
            for (int k = 0; k < 4; k++) {}
            int w = (Integer.lowestOneBit(seed) ^ acc) + (acc - acc);
            acc = acc + st + (w + w) * 703;
            String tk = vals[i];
            // The tag is ((rotateLeft(w, 14) + acc) ^ st) & 0x1f, 0 to 31, printed as unpadded
            // hex.
            String k = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(w, 14) + acc ^ st) & 0x1f);
            Integer pv = m.get(k);
            m.put(k, (pv == null) ? 1 : (pv + 1));
        }
        return m;
    }

    /**
     * Builds a long from a gcd of |x| and |y| offset by low bytes of e and w, xored with a mix of
     * e, w and z.
     */
    public long gcdBlendPair(int x, int y) {
        int q = x ^ y ^ seed;
        int bits = Integer.bitCount(q) ^ 0x129cc57e;
        // base depends only on x and constants, not on y or seed.
        int base = 312264062 - (Integer.bitCount(312264062) ^ 0x129cc57e ^ ((0x129cc57e | x) ^ 0x74));
        int e = q ^ base + base;
        int rev = Integer.reverse(x) ^ base;
        int sd = seed;
        int w = base ^ rev + (bits + sd) * 139;
        int z = bits - (e + bits) * 79;
        // Parsed as (w - z) & 3; the value picks one of four arms.
        switch (w - z & 3) {
            case 0: e ^= (w >> (x & 0x1f)) + e * x; break;
            case 1: w = z >>> (z & 0x1f); break;
            case 2: e ^= w ^ e ^ ((z | e) ^ z & 0x127); break;
            case 3: z ^= z + sd ^ w - sd; break;
            default: w -= z + e; break;
        }
        long u = Math.abs((long) x) + (e & 0xff) + 1L;
        long v = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Parsed as u ^ (e ^ (rotateLeft(w, 9) - z)).
        return u ^ (e ^ Integer.rotateLeft(w, 9) - z);
    }

    /**
     * Maps the first 32 bytes one to one; q starts from x ^ seed and r from a constant, both
     * carried from byte to byte.
     */
    public byte[] scrambleBytes(byte[] b, int x) {
        int q = x ^ seed;
        Integer.bitCount(q);
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] o = new byte[len];
        int r = 312263687;
        for (int i = 0; i < len; i++) {
            byte t = b[i];
            // Left shift by q's low five bits; bits shifted past bit 31 are lost.
            int u = r << (q & 0x1f);
            int w = q + (Integer.highestOneBit(u) ^ u);
            // A sign-extended byte counts all 32 bits, so byte -1 gives bitCount 32 and byte 0
            // gives 0.
            if ((Integer.bitCount(t) ^ u) >= r) {
                u -= (w >>> (r & 0x1f)) - (w + w);
                r -= (seed + w) * 337 + (r << (t & 0x1f));
            } else {
                w -= u - u;
            }
            q = w + ((w | w) ^ w & 0x11);
            // t * u + u * seed wraps in 32 bits.
            int y = t * u + u * seed;
            // The cast keeps the low eight bits of q ^ (rotateLeft(r, 19) - y).
            o[i] = (byte) (q ^ Integer.rotateLeft(r, 19) - y);
        }
        return o;
    }

    /**
     * Mixes each of the first 32 ints into o, then sorts those mixed values, ascending or, when
     * desc is true, descending; the input values themselves are not returned.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312264087;
        int key = reversed ^ 0x129cc597;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // A zero element sets key to 0 before the later mixing steps.
            key *= x;
            for (int k = 0; k < 3; k++) {
                // Signed comparison of the rotated acc with acc; both outcomes add to acc.
                acc += Integer.rotateLeft(acc, acc & 0x1f) > acc ? Integer.rotateRight(acc, seed & 0x1f)
                        : acc + k + (st >> (key & 0x1f));
            }
            if ((Integer.reverseBytes(1) ^ st) == acc) {
                st -= st * st;
            } else {
                key ^= ((acc | 1) ^ acc & 0x349) + (acc + st);
            }
            st -= ((key | acc) ^ key & 0x315) - Integer.rotateRight(acc, x & 0x1f);
            acc -= (key + st) * 359 ^ Integer.rotateLeft(acc, key & 0x1f);
            o[i] = Integer.rotateLeft(acc, 13) + key ^ st;
        }
        // Insertion sort: each value shifts larger predecessors (smaller ones for desc) one slot
        // right, so o = [5, 2, 9] becomes [2, 5, 9] ascending and [9, 5, 2] descending.
        for (int i = 1; i < n; i++) {
            int v = o[i];
            int j = i - 1;
            // Strict comparison stops at equal values, so ties keep their relative order; j >= 0
            // is checked first so o[-1] is never read.
            while (j >= 0 && (desc ? (o[j] < v) : (o[j] > v))) { o[j + 1] = o[j]; j--; }
            o[j + 1] = v;
        }
        return o;
    }

    /**
     * Mixes up to 64 characters, last first, with x ^ seed into one int; r, k and acc all carry
     * across characters.
     */
    public int mixStringSeedB(String s, int x) {
        int k = x ^ seed;
        int reversed = Integer.reverseBytes(k);
        int r = 312263723;
        int acc = reversed ^ 0x129cc42b;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // Four rounds of r -= (k + r) * 281, wrapping.
            for (int u = 0; u < 4; u++) { r -= (k + r) * 281; }
            r -= k ^ Integer.highestOneBit(k);
            // Only the character's low five bits enter, as shift and rotate distances, so 'A' (65)
            // and 'a' (97), both 1 after masking, act alike.
            int sh = ch & 0x1f;
            int t = r >> sh;
            k = t + (Integer.rotateLeft(t, seed & 0x1f) ^ Integer.rotateLeft(r, sh));
            int w = acc - Integer.rotateRight(k, k & 0x1f);
            acc = (w >> sh) - Integer.rotateLeft(k, r & 0x1f) ^ w;
            // Parsed as (acc - r) & 3; 2 and 3 take the default arm.
            switch (acc - r & 3) {
                case 0: k += (Integer.highestOneBit(k) ^ k) + seed * k; break;
                case 1: acc += (r | acc) ^ r & 0x238; break;
                default: r = seed * k ^ r; break;
            }
        }
        // Parsed as rotateLeft(r, 21) ^ k ^ acc.
        return Integer.rotateLeft(r, 21) ^ k ^ acc;
    }

    /**
     * Counts strings under trimmed-text plus hex-tag keys with its own state path; the hash h
     * feeds a shift distance and the sums for u.
     */
    public Map<String, Integer> countStringsC(String[] vals) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312263867;
        int key = bits ^ 0x129cc4bb;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = vals[i];
            int h = (t == null) ? 0 : t.hashCode();
            int u = st ^ (key >> (h & 0x1f)) - (acc + h);
            st = u - (key + u) * 245;
            acc = (key >> (acc & 0x1f)) + (key + key) * 655;
            for (int k = 0; k < 4; k++) {
                if ((acc ^ acc) > 2) {
                    acc ^= ((seed | st) ^ st & 0x1b1) + acc * h;
                } else {
                    key ^= st ^ st;
                }
            }
            int sd = seed;
            // Parsed as ((key | sd) ^ (key & 0x2c0)) & 3; 2 and 3 take the default arm.
            switch (((key | sd) ^ key & 0x2c0) & 3) {
                case 0: st += acc; break;
                case 1: key -= (st >> (key & 0x1f)) + (Integer.bitCount(acc) ^ st); break;
                default: acc = acc & 0xfb ^ (sd | acc); break;
            }
            String tk = vals[i];
            // Tag is ((rotateLeft(acc, 28) - key) ^ st) & 0x1f, 0 to 31.
            String k = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - key ^ st) & 0x1f);
            Integer pv = m.get(k);
            m.put(k, (pv == null) ? 1 : (pv + 1));
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index; of the four switch values,
     * only 0 reads the element v.
     */
    public int[] mixIntsAlt(int[] values) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264454;
        int key = reversed ^ 0x129cc706;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = key + (key - key);
            int w = acc + (Integer.highestOneBit(st) ^ st);
            int y = ((u | st) ^ u & 0x285) + ((u | w) ^ w & 0x193);
            // Parsed as (y >>> (y & 31)) & 3.
            switch (y >>> (y & 0x1f) & 3) {
                case 0: st = Integer.rotateRight(y, w & 0x1f) + Integer.rotateRight(w, v & 0x1f); break;
                case 1: y = Integer.rotateRight(st, w & 0x1f) - ((y | st) ^ y & 0x1ab); break;
                case 2: y ^= (y + w) * 193; break;
                case 3: w = (st + y) * 919; break;
                default: w += (Integer.bitCount(st) ^ y) + (st - v); break;
            }
            acc = w ^ (w >> (seed & 0x1f)) - (y ^ y);
            key = (Integer.lowestOneBit(st) ^ st ^ Integer.rotateRight(y, acc & 0x1f)) + y;
            // Output is rotateLeft(acc, 14) ^ st ^ key from the state just updated.
            o[i] = Integer.rotateLeft(acc, 14) ^ st ^ key;
        }
        return o;
    }

    /**
     * Returns an array as long as the input, capped at 32, with state seeded from x ^ seed.
     */
    public byte[] mixBytesC(byte[] data, int x) {
        int k = x ^ seed;
        int reversed = Integer.reverse(k);
        int c = 312264002;
        int r = reversed ^ 0x129cc542;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte z = data[i];
            int sum = seed + k;
            int d = k - k;
            int t = r ^ (sum ^ d);
            int cnt = 3;
            // Runs three times with cnt 3, 2, 1, shifting c left by that count each time.
            do {
                t ^= k;
                c = (c << (cnt & 0x1f)) - d;
            } while (--cnt > 0);
            r = t + (k * k + c * k);
            c ^= (r + k) * 931 - (Integer.reverseBytes(k) ^ c);
            k ^= r - seed;
            Integer.lowestOneBit(r);
            for (int u = 0; u < 2; u++) { r ^= (c + r) * 537; }
            // The cast keeps the low eight bits of (rotateLeft(c, 15) - r) ^ k.
            o[i] = (byte) (Integer.rotateLeft(c, 15) - r ^ k);
        }
        return o;
    }

    /**
     * Folds up to 16 by 16 elements into a long, reading each row right to left; null rows are
     * skipped.
     */
    public long foldMatrixC(int[][] m) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312263697;
        int key = reversed ^ 0x129cc411;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backwards, so only the first 16 columns are
                // read, last first.
                int x = m[i][cols - 1 - j];
                int k = 3;
                // Three rounds; the element is used afterwards only as a rotate distance, so only
                // its low five bits matter.
                do {
                    acc -= st - st + acc * key;
                    st -= key >> (seed & 0x1f);
                } while (--k > 0);
                int w = acc + (Integer.rotateLeft(acc, x & 0x1f) - (seed + acc));
                acc = w + (w - st - ((key | st) ^ key & 0x248));
                key += Integer.lowestOneBit(st) ^ key;
            }
        }
        // Puts (rotateLeft(acc, 10) ^ st ^ key) in the upper word and zero-extended acc in the
        // lower word.
        return (long) (Integer.rotateLeft(acc, 10) ^ st ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a long from a gcd of |x| and |y| offset by low bytes of z and base, xored with a mix
     * of z, base and e.
     */
    public long gcdFoldPair(int x, int y) {
        int q = x ^ y ^ seed;
        int bits = Integer.bitCount(q) ^ 0x129cc47d;
        // base wraps in 32 bits and depends only on q, that is x ^ y ^ seed.
        int base = (312263805 + q) * 839;
        int sd = seed;
        int e = bits - (base * sd - (sd ^ q));
        int w = q + base * q;
        switch ((e ^ base) & 3) {
            case 0: w += Integer.rotateRight(w, e & 0x1f) ^ (seed ^ base); break;
            case 1: e = (base + base) * 33; break;
            default: e ^= base << (e & 0x1f) ^ base << (base & 0x1f); break;
        }
        int z;
        // Signed comparison of w ^ x against base.
        if ((w ^ x) < base) {
            z = w - (((seed | w) ^ w & 0xc5) - base * x) + (e + e) * 33;
        } else {
            z = w - (seed ^ w);
        }
        long u = Math.abs((long) x) + (z & 0xff) + 1L;
        // As in the other gcd mixers, both operands stay between 1 and 2147483904.
        long v = Math.abs((long) y) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Parsed as u ^ (z ^ (rotateLeft(base, 9) + e)).
        return u ^ (z ^ Integer.rotateLeft(base, 9) + e);
    }

    /**
     * Mixes x ^ y ^ seed into one int without loops; x and y enter only through their xor, so
     * swapping them gives the same result.
     */
    public int scrambleIntPair(int x, int y) {
        int q = x ^ y ^ seed;
        int r = Integer.reverse(q) ^ 0x129cc449;
        int b = q ^ Integer.bitCount(312263753);
        int p = b * r;
        int w;
        // b + p > b uses wrapping addition, so it differs from p > 0 whenever the sum overflows.
        if (b + p > b) {
            w = p + (p ^ b ^ p - seed);
            b ^= w >> (w & 0x1f);
        } else {
            w = p + seed * r;
        }
        // + binds before ^, so b is xored with the rotated value plus r.
        return b ^ Integer.rotateLeft(w - (seed ^ b ^ (w ^ w)), 20) + r;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 over |key| + 1. The state
     * never reads the element, so each position's factor depends only on seed and the position;
     * two arrays of equal length get the same factors index by index.
     */
    public double[] scaleDoubles(double[] d) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312263969;
        int key = reversed ^ 0x129cc521;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(d[i]);
            int u = key ^ key - key - (Integer.lowestOneBit(key) ^ acc);
            // Rotates by seed's low five bits, then the low two bits pick the arm; 2 and 3 take
            // the default.
            switch (Integer.rotateLeft(u, seed & 0x1f) & 3) {
                case 0: u += Integer.highestOneBit(st) ^ acc; break;
                case 1: acc += (u ^ u) - (u + u); break;
                default: st += (acc | st) ^ acc & 0x12a; break;
            }
            key = (u + acc) * 735;
            st -= (st + acc) * 707;
            double num = d[i] * (((Integer.rotateLeft(acc, 15) - key ^ st) & 0x7f) + 1.0);
            // key is the value set just above; converting to double before abs keeps den at least
            // 1.
            double den = Math.abs((double) key) + 1.0;
            o[i] = num / den;
        }
        return o;
    }

    /**
     * Counts strings under trimmed-text plus hex-tag keys with its own state path; the hash h
     * enters through a shift distance and its highest set bit.
     */
    public Map<String, Integer> tallyStringKeys(String[] vals) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int acc = 312264434;
        int key = reversed ^ 0x129cc6f2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = vals[i];
            int h = (t == null) ? 0 : t.hashCode();
            int u = st ^ (seed ^ key);
            st = u - (key - acc + u * key);
            // Three rounds updating key from seed and acc from st; h is not used inside.
            for (int k = 0; k < 3; k++) {
                key -= seed ^ key;
                acc += acc >> (st & 0x1f) ^ st + st;
            }
            // Precedence gives (acc + ((key << (h & 31)) + (lowestOneBit(key) ^ acc))) ^
            // (highestOneBit(h) ^ key).
            acc = acc + ((key << (h & 0x1f)) + (Integer.lowestOneBit(key) ^ acc)) ^ (Integer.highestOneBit(h) ^ key);
            String tk = vals[i];
            // Tag is ((rotateLeft(acc, 19) + key) ^ st) & 0x1f, 0 to 31.
            String k = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) + key ^ st) & 0x1f);
            Integer pv = m.get(k);
            m.put(k, (pv == null) ? 1 : (pv + 1));
        }
        return m;
    }

    /**
     * Counts strings under trimmed-text plus hex-tag keys; the hash h enters w, acc and the
     * repeated multiplication of st below.
     */
    public Map<String, Integer> tallyStringBuckets(String[] vals) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264133;
        int key = reversed ^ 0x129cc5c5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = vals[i];
            int h = (t == null) ? 0 : t.hashCode();
            int u = acc + (st + acc);
            int rot = Integer.rotateRight(u, u & 0x1f);
            // Parsed as (rot & 0x91) ^ (rot | h) ^ rotateLeft(key, rot & 31).
            int w = rot & 0x91 ^ (rot | h) ^ Integer.rotateLeft(key, rot & 0x1f);
            st ^= Integer.rotateRight(st, st & 0x1f) - (key + key);
            acc = w + (Integer.lowestOneBit(w) ^ st ^ (st + h) * 459);
            int cnt = 4;
            // Post-decrement runs the body four times; each multiplies st by h and adds acc
            // rotated by h's low five bits.
            while (cnt-- > 0) {
                st = st * h + Integer.rotateLeft(acc, h & 0x1f);
                key += acc - acc;
            }
            String tk = vals[i];
            // Tag is (rotateLeft(acc, 2) ^ st ^ key) & 0x1f, 0 to 31.
            String k = ((tk == null) ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ st ^ key) & 0x1f);
            Integer pv = m.get(k);
            m.put(k, (pv == null) ? 1 : (pv + 1));
        }
        return m;
    }

    /**
     * Mixes x ^ y ^ seed into one int without loops; the branch test reads x alone.
     */
    public int blendIntPair(int x, int y) {
        int q = y ^ x ^ seed;
        int bits = Integer.bitCount(q);
        int acc = 312264136;
        int key = bits ^ 0x129cc5c8;
        // Subtracting a negative constant adds 1664759808 with 32-bit wraparound.
        int base = q - -1664759808;
        int sd = seed;
        int u = key ^ (key - sd ^ 312264136 * sd);
        int w;
        if (((x | 0x129cc5c8) ^ 0x80) == 29) {
            int sh = u & 0x1f;
            w = base - Integer.rotateLeft(u, sh);
            acc = 312264136 - Integer.rotateRight(312264136, sh);
        } else {
            // Shifts the constant left by u's low five bits; bits pushed past bit 31 are lost.
            w = base - (312264136 << (u & 0x1f));
        }
        int z = u - (acc + u) * 33;
        return Integer.rotateLeft(acc, 2) ^ w ^ z;
    }

    /**
     * Mixes x ^ y ^ seed into one int; x also supplies shift distances, so swapping x and y can
     * change the result.
     */
    public int twistIntPair(int x, int y) {
        int q = y ^ x ^ seed;
        int reversed = Integer.reverse(q);
        int acc = 312263949;
        int key = reversed ^ 0x129cc50d;
        int w;
        // Compares a fixed rotation of the constant with key, which depends on x ^ y ^ seed
        // through Integer.reverse.
        if (Integer.rotateRight(312263949, 13) != key) {
            w = q ^ (q << (x & 0x1f)) + (q + 312263949) * 439;
            acc = 312263949 - (((seed | key) ^ key & 0x15b) + Integer.rotateLeft(312263949, w & 0x1f));
        } else {
            w = q + (seed + 312263949) * 725;
        }
        int rot = Integer.rotateLeft(acc, seed & 0x1f);
        int sd = seed;
        // One xor chain; + and - bind before ^, and acc >>> (x & 31) is an unsigned shift.
        return acc >>> (x & 0x1f) ^ Integer.rotateRight(key, sd & 0x1f) ^ (w ^ (rot ^ w - sd))
                ^ Integer.rotateLeft((Integer.bitCount(key) ^ acc) + (key - key), 1) ^ key;
    }

    /**
     * Folds the first 32 longs front to back, unlike foldLongs, into a long with a mixed upper
     * word and zero-extended acc in the lower word.
     */
    public long foldLongsForward(long[] values) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int acc = 312264071;
        int key = bits ^ 0x129cc587;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Xors the long's halves into an int.
            int w = (int) (l ^ l >>> 32);
            int rot = Integer.rotateRight(acc, st & 0x1f);
            int sd = seed;
            key = acc + sd ^ acc + w;
            // Signed comparison after wrapping subtraction.
            if (key - sd >= acc) {
                acc = Integer.rotateLeft(rot, rot & 0x1f) + ((rot | key) ^ rot & 0xe5)
                        ^ key + w + (acc & 0x3dd ^ (acc | w));
            } else {
                key = acc >>> (sd & 0x1f) ^ key;
            }
            st = rot - (w * key ^ ((rot | rot) ^ rot & 0x63));
        }
        return (long) (Integer.rotateLeft(acc, 8) - key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 elements, row by row, into a long; null rows are skipped and short rows
     * contribute only their own length.
     */
    public long reduceMatrix(int[][] m) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int acc = 312264465;
        int key = reversed ^ 0x129cc711;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // key * v wraps; a zero element makes u 0.
                int u = key * v;
                // Parsed as ((acc | u) ^ (acc & 0x2a1)) & 3; 2 and 3 take the default arm.
                switch (((acc | u) ^ acc & 0x2a1) & 3) {
                    case 0: st -= (u >> (u & 0x1f)) - (acc - acc); break;
                    case 1: acc ^= u * u; break;
                    default: u ^= seed + st; break;
                }
                st += u * u + ((v | st) ^ st & 0x1e2);
                key = u ^ acc + u;
            }
        }
        // Puts ((rotateLeft(acc, 3) - key) ^ st) in the upper word and zero-extended acc in the
        // lower word.
        return (long) (Integer.rotateLeft(acc, 3) - key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces returned as a List; a piece
     * closes when bit 0 of the mix is 0, and no piece is empty.
     */
    public List<String> chunkReversed(String s) {
        int st = seed;
        Integer.reverseBytes(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int acc = 312263644;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = acc >> (acc & 0x1f);
            int w = u - ((acc >>> (u & 0x1f)) - acc * ch);
            int cnt = 4;
            // Runs four times; each round recomputes acc from st, seed and w only.
            do {
                int sd = seed;
                acc = ((st | sd) ^ st & 0xb4) - ((sd | w) ^ w & 0x23e);
            } while (--cnt > 0);
            // Shift distances come from the low five bits of st * acc and acc + acc, the latter
            // always even.
            int[] shifts = {st * acc, acc + acc};
            for (int k = 0; k < 2; k++) { acc -= acc << (shifts[k] & 0x1f); }
            int y = Integer.highestOneBit(w) ^ acc;
            st = ((acc + w) * 467 + ch) * 317;
            b = b.append(ch);
            // Only bit 0 of rotateLeft(acc, 28) ^ st ^ y decides the cut.
            if (((Integer.rotateLeft(acc, 28) ^ st ^ y) & 1) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }
}
