/*
 * Deterministic scrambling routines turn ints, strings, string maps and arrays of ints, bytes,
 * doubles and strings into mixed ints, longs, bytes, tagged keys, counts, buckets, chunks and
 * search indexes. Each method starts its local registers from the state field, fixed constants and
 * any seed argument. It then walks the input in order, updating the registers per element, so each
 * output also depends on the elements before it. No method assigns state or any other field, so
 * calls share only that seed and need no particular order. Inputs are capped at 32 array elements,
 * 64 characters, 64 generated longs or 16 by 16 rows. A null input gives an empty result, -1, or a
 * value from the seed alone.
 */
package app.hash7;

import hashing16.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic bit-mixing routines whose results depend on {@link #state}. */
public final class BitMixer {
    /**
     * Every method below reads this seed, either as a starting register, XORed with an argument,
     * or through state & 0x1f as a shift or rotate distance. No method here assigns it, so it
     * changes only when callers write it, and each write changes what every later call returns.
     */
    public int state = 466369;
    public final long salt = 599487325L;

    /** Copies the map, appending a mixed hex tag to each key after the namespace. */
    public Map<String, String> digestMap(Map<String, String> input, String namespace) {
        // The three registers carry over from one entry to the next. The tag on a key therefore
        // depends on every key visited before it, and the same key can get a different tag if the
        // input map iterates in another order.
        int a = state, b = 599487489, c = Integer.bitCount(a) ^ 0x23bb7401;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map, and a null namespace becomes the empty prefix.
        if (input == null) return out;
        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // tagged like any other string; null values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c += c - b ^ (a ^ b);
            // Java precedence governs all of these expressions: + and - bind tighter than &, which
            // binds tighter than ^, which binds tighter than |. So (a | b) ^ a & 0x386 means (a |
            // b) ^ (a & 0x386), and adding parentheses anywhere changes every result.
            int d = a - (((a | b) ^ a & 0x386) - (a ^ h));
            // If b * c (wrapping on overflow) exceeds 1, the first round leaves b and c untouched,
            // so all four rounds add c - b to d. Otherwise c is altered and the test is repeated
            // with the new c.
            for (int j = 0; j < 4; j++) {
                if (b * c > 1) d += c - b;
                else c += (b | c) ^ b & 0x13d;
            }
            b ^= Integer.rotateLeft(b, c & 0x1f) + b * c;
            a = d ^ ((b | b) ^ b & 0x2d4) ^ (h + c) * 755 + Integer.rotateLeft(c, state & 0x1f);

            StringBuilder sb = new StringBuilder();
            // The new key is namespace, then the original key, then the lower-case hex of the
            // mixed int, with no separator and no leading zeros. That gives one to eight hex
            // digits: a mix of 255 appends "ff", and any negative mix appends eight digits.
            sb.append(ns).append(k).append(Integer.toHexString(Integer.rotateLeft(b, 5) ^ a ^ c));
            // If two entries produce the same tagged key, the later value replaces the earlier one
            // and LinkedHashMap keeps the first one's position. Otherwise the output follows the
            // input's iteration order.
            out.put(sb.toString(), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int indexOfMatch(int[] data, int needle) {
        // The needle seeds a, so one array can match at different positions for different needles.
        // Only the first 32 elements are examined, and a null array returns -1.
        int a = state ^ needle, b = Integer.reverseBytes(a) ^ 0x23bb739e, c = 599487390, n = (data == null) ? 0 : Math.min(data.length, 32), match = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int y = a ^ a + b;
            switch (b - b & 3) {
                case 0: y ^= c + y; break;
                case 1: b ^= Integer.highestOneBit(x) ^ y; break;
                case 2: y = y + x + (Integer.reverse(c) ^ c); break;
                case 3: y -= (b ^ c) + (y >>> (c & 0x1f)); break;
                default: b -= b * c;
            }
            // A fresh four-slot table is built per element; the low five bits of each slot become
            // a shift distance in the loop below.
            int[] t = new int[4];
            c += Integer.rotateLeft(y, state & 0x1f) + Integer.rotateLeft(y, x & 0x1f);
            int m = b - state;
            a = m + ((Integer.reverse(c) ^ b) + (c ^ m));
            t[0] = state + c;
            t[1] = c + x;
            t[2] = x ^ b;
            t[3] = a + a;
            // >> is an arithmetic shift, so for negative c each step subtracts a value filled with
            // sign bits, and a distance of 0 subtracts c itself.
            for (int j = 0; j < 4; j++) a -= c >> (t[j] & 0x1f);
            b ^= b * c + (Integer.reverse(state) ^ c);
            // match is overwritten on every hit and the registers keep updating after it, so the
            // last matching index wins.
            if ((Integer.rotateLeft(c, 30) + b ^ a) == needle) match = i;
        }
        return match;
    }

    /** Produces a running XOR accumulation of mixed values, one per input. */
    public long[] accumulateLongs(int[] data) {
        // a and b thread through all elements. n limits the output to 32 entries and makes it
        // empty for a null array.
        int a = Integer.reverse(state) ^ 0x23bb7656, b = 599488086, n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int y = a + (b ^ b);
            int sq = b * b;
            int z = sq ^ sq + b + (b + b) * 645;
            // z * z wraps on overflow, so a large z can produce a small or negative square and
            // take either branch.
            for (int r = 0; r < 2; r++) {
                if (z * z >= y) z -= z ^ x ^ (Integer.highestOneBit(y) ^ b);
                else b = (b | z) ^ z & 0xe3;
            }
            a = y ^ (Integer.rotateRight(b, x & 0x1f) ^ z - y);
            // The int mix is widened and shifted into the high 32 bits, then XORed with b &
            // 0xffffffffL in the low 32 bits. The mask keeps a negative b from sign-extending over
            // the high half: b = -1 contributes 0x00000000FFFFFFFF, not -1L.
            acc ^= (long) ((z << (state & 0x1f)) - ((a | b) ^ a & 0xc9) ^ Integer.rotateLeft(b, 12) ^ a) << 32
                    ^ b & 0xffffffffL;
            // out[i] is the XOR of all packed values for elements 0 through i. So out[0] is the
            // first packed value, and each later entry differs from the one before by exactly the
            // new value.
            out[i] = acc;
        }
        return out;
    }

    /** Checksum over at most 16 rows of at most 16 values each. */
    public long checksum2d(int[][] rows) {
        int a = state, b = 599487830, c = Integer.reverse(a) ^ 0x23bb7556;
        // At most 16 rows are read. A null array skips the loops, and the result then comes from
        // the initial registers alone.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] r = rows[i];
            // A null row is skipped and leaves the registers exactly as an empty row would; each
            // row is cut to its first 16 values.
            if (r == null) continue;
            int m = Math.min(r.length, 16);
            for (int j = 0; j < m; j++) {
                int x = rows[i][j];
                // Under wrap-around int arithmetic, b - (b - x) always equals x, so y is the
                // current value.
                int y = b - (b - x);
                for (int k = 0; k < 4; k++) {
                    c = ((a | x) ^ a & 0x373) - (a - x);
                    a ^= a >>> (y & 0x1f) ^ (c + k) * 489;
                }
                c = Integer.bitCount(c) ^ y ^ (c + c) * 223;
                // lowestOneBit returns 0 only for a = 0, so lowestOneBit(a) ^ y differs from y
                // exactly when a is nonzero. The first branch therefore runs for every nonzero a.
                if ((Integer.lowestOneBit(a) ^ y) != y) {
                    a += (c ^ a) + (y - x);
                    // The shift by state & 0x1f is arithmetic, and with a distance of 0 it
                    // subtracts y itself.
                    b = (y + x) * 219 - (y >> (state & 0x1f));
                } else {
                    b = y ^ (Integer.lowestOneBit(state) ^ a);
                }
                a ^= Integer.rotateLeft(b, x & 0x1f);
            }
        }
        // The mix rotateLeft(b, 8) ^ a ^ c fills the high word and b's unsigned bits fill the low
        // word.
        return (long) (Integer.rotateLeft(b, 8) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /** Variant of {@link #digestMap} with a different key tag. */
    public Map<String, String> digestMapAlt(Map<String, String> input, String namespace) {
        // Unlike digestMap, a starts from a constant and b from the bit-reversed state. Both
        // persist across entries, so tags depend on entry order.
        int a = 599488041, b = Integer.reverse(state) ^ 0x23bb7629;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int s = b + h;
            // Because + binds before >> and >> before ^, this is s ^ ((s >> (state & 0x1f)) + (a +
            // h) * 673).
            int t = s ^ (s >> (state & 0x1f)) + (a + h) * 673;
            b += t ^ t ^ a * h;
            // & 3 keeps the low two bits, so the selector is 0..3 even for negative products; for
            // example, -1 & 3 is 3.
            switch ((t + h) * 601 & 3) {
                case 0: b -= (a + t) * 155; break;
                case 1: t += (t + b) * 675 + (a - a); break;
                case 2: t -= Integer.rotateLeft(b, b & 0x1f) - (t >>> (t & 0x1f)); break;
                case 3: a ^= (Integer.reverseBytes(b) ^ t) - (t ^ b); break;
                default: b ^= (b >> (state & 0x1f)) + Integer.rotateRight(a, h & 0x1f);
            }
            // The comparison is signed, so any negative b ^ t takes the first branch.
            if ((b ^ t) <= 11) a += Integer.highestOneBit(b) ^ a;
            else b ^= (b + a) * 197;
            StringBuilder sb = new StringBuilder();
            // Since + binds before ^, the tag is the hex of (rotateLeft(a, 18) + b) ^ t.
            sb.append(ns).append(k).append(Integer.toHexString(Integer.rotateLeft(a, 18) + b ^ t));
            out.put(sb.toString(), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Scales each value by a mixed factor derived from its bit pattern. */
    public double[] scaleDoubles(double[] xs) {
        // Only the first 32 values are scaled, and a null array gives an empty result.
        int a = 599487699, b = Integer.reverseBytes(state) ^ 0x23bb74d3, n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values that
            // differ only in sign, exponent or upper mantissa bits give the same bits here. Both
            // 1.0 and 2.0 give 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int k = Integer.reverse(b) ^ b;
            // The test depends only on state and a. When it holds, b is rewritten from k;
            // otherwise a -= a * k, which can change the outcome of the next rounds.
            for (int q = 0; q < 4; q++) {
                if (((state | a) ^ a & 0xe) < 11) b = (b | k) ^ k & 0xc;
                else a -= a * k;
            }
            int r = Integer.rotateRight(k, state & 0x1f);
            int sq = a * a;
            b = b - (r - sq) ^ sq + (Integer.bitCount(a) ^ k);
            // The numerator factor is the low seven bits plus one, so 1..128. The divisor is |b| +
            // 1 taken in double, which is at least 1 even for Integer.MIN_VALUE. For example, a
            // masked value of 5 with b = -3 gives xs[i] * 6 / 4. Zero stays zero with its sign,
            // and NaN and infinities stay NaN and infinities.
            out[i] = xs[i] * ((((bits | k) ^ k & 0x2be ^ Integer.rotateLeft(a, 5) - b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Copies the map, appending a hex suffix to each key after the namespace. */
    public Map<String, String> hashMapSuffix(Map<String, String> input, String namespace) {
        int a = state, b = 599488234, c = Integer.reverse(a) ^ 0x23bb76ea;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String ns = (namespace == null) ? "" : namespace;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // a stays equal to state for the whole call while b and c carry across entries, so
            // each tag depends on the keys before it.
            b = b + ((c + a) * 523 - (Integer.reverse(h) ^ a)) - (c - c);
            c -= a - h + h * b;
            for (int r = 0; r < 4; r++) {
                // reverse(state) ^ a is compared with a, and both are fixed for the call, so every
                // round takes the same branch. Only the subtracted amount changes, through c or b.
                b -= (Integer.reverse(state) ^ a) >= a ? state ^ c : (b | b) ^ b & 0x3b1;
            }
            StringBuilder sb = new StringBuilder();
            // The tag is the hex of (rotateLeft(b, 3) + c) ^ a.
            sb.append(ns).append(k).append(Integer.toHexString(Integer.rotateLeft(b, 3) + c ^ a));
            out.put(sb.toString(), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Generates one mixed value per input element and selection-sorts them. */
    public int[] sortInts(int[] data, boolean descending) {
        // n caps the input at 32 elements, so the selection sort below makes at most 496
        // comparisons.
        int a = state, b = 599488139, c = Integer.reverse(a) ^ 0x23bb768b, n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] xs = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int r = 0; r < 2; r++) {
                int m = c ^ (c + b ^ (c + a) * 977);
                c = m + (m - a);
            }
            Integer.reverse(v);
            for (int j = 0; j < 3; j++) {
                a += c ^ b;
            }
            int t = b ^ ((b + a) * 375 ^ b - a);
            b = t + ((a | t) ^ a & 0x2aa ^ Integer.rotateRight(a, c & 0x1f)) + (state ^ c);
            xs[i] = Integer.rotateLeft(b, 22) + c ^ a;
        }
        // Selection sort: for each position i, scan the rest for the smallest value (largest when
        // descending) and swap it into place. Strict comparisons keep the earliest of equal values
        // as best, and when i is already best it is swapped with itself.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (xs[j] > xs[best]) : (xs[j] < xs[best]);
                if (better) best = j;
            }
            int tmp = xs[i];
            xs[i] = xs[best];
            xs[best] = tmp;
        }
        // The array returned holds the sorted mixed values, not the input values or their indices.
        return xs;
    }

    /** Hashes up to 64 characters of the string, read from the end. */
    public int hashString(String s, int seed) {
        // m caps reading at 64 characters. A null string and an empty string both skip the loop
        // and return the same seed-only hash.
        int a = state ^ seed, b = 599487579, c = Integer.reverse(a) ^ 0x23bb745b, m = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            // Characters are read from index m - 1 down to 0, so for a 100-character string this
            // covers positions 63 to 0 and ignores the tail past 64.
            char ch = s.charAt(m - 1 - i);
            int x = b + b ^ (c ^ ch);
            for (int j = 0; j < 2; j++) {
                x -= (Integer.reverseBytes(a) ^ x) - Integer.rotateRight(a, state & 0x1f);
                c -= state + c - (x >>> (x & 0x1f));
            }
            int y = x ^ x - c;
            // ch is promoted to an int in 0..65535, so a negative (a + a) * 269 always takes the
            // first branch.
            if ((a + a) * 269 <= ch) {
                c -= (c + a) * 419 + y * a;
                y += ch + a + (state ^ a);
            } else {
                a -= state + a;
            }
            b = y ^ (a + y) * 147;
        }
        return Integer.rotateLeft(b, 22) ^ a ^ c;
    }

    /** Returns the last index whose mixed value equals the key, or -1. */
    public int searchIndex(int[] data, int key) {
        // key seeds a, as the needle does in indexOfMatch; at most 32 elements are examined, and
        // null returns -1.
        int a = state ^ key, b = 599488295, c = Integer.bitCount(a) ^ 0x23bb7727, n = (data == null) ? 0 : Math.min(data.length, 32), found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                // b - state wraps, and the result is compared with the loop counter 0 or 1.
                if (b - state <= j) a ^= ((c | v) ^ c & 0x1e) + (c - c);
                else c -= (c >> (b & 0x1f)) + (a + j) * 757;
            }
            b ^= (b ^ a) + (b ^ c);
            int r = Integer.rotateLeft(a, b & 0x1f);
            a = a ^ r - (b + state) * 159 ^ (b ^ v ^ b >>> (state & 0x1f));
            c -= c >> (c & 0x1f) ^ a >>> (state & 0x1f);
            // j counts 1 then 0. With j = 0, c * j is 0 and never above 17, so the second round
            // always takes the else branch.
            for (int j = 1; j >= 0; j--) {
                if (c * j > 17) b = c + c + c * v;
                else c -= Integer.lowestOneBit(state) ^ a;
            }
            // found is overwritten on each hit, so the last matching index is returned.
            if ((Integer.rotateLeft(b, 3) - c ^ a) == key) found = i;
        }
        return found;
    }

    /** Produces a running sum of mixed values, one per input. */
    public long[] mixLongs(int[] data) {
        // The registers carry across elements, and n caps the output at 32 sums.
        int a = state, b = 599488318, c = Integer.reverse(a) ^ 0x23bb773e, n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m = (b ^ a * b - (b + c)) + (a - a);
            int shift = c & 0x1f;
            Integer.rotateRight(a, shift);
            Integer.rotateLeft(m, state & 0x1f);
            // With c unchanged, m = c - m alternates between c - m0 and m0, so three passes leave
            // m = c - m0.
            for (int j = 0; j < 3; j++) {
                m = c - m;
            }
            // The shift uses only the low five bits of c, and the bits shifted out of the top are
            // lost.
            a = m << shift;
            int k = c ^ (Integer.reverseBytes(m) ^ a);
            b = m - ((k ^ a) + (Integer.lowestOneBit(v) ^ a));
            // b * b wraps, so a large b can still yield a square of 19 or below and take the first
            // branch.
            if (b * b <= 19) c = k - Integer.rotateRight(k, k & 0x1f);
            else c = k + b * k;
            // acc is a long that wraps silently on overflow, and each out[i] is the sum of all
            // packed values so far. The high word holds the mix and the low word holds b's
            // unsigned bits.
            acc += (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * x and y first meet state through their XOR, but x also enters later through its low five
     * bits and its bit reversal, so swapping x and y can change the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ state;
        int b = Integer.bitCount(a) ^ 0x23bb7468;
        int c = a + (a >>> 8 ^ Integer.rotateLeft(b, x & 0x1f));
        int d = 599487592 - (c * c ^ state + b);
        Integer.reverse(d);
        Integer.rotateRight(c, b & 0x1f);
        // Four rounds feed c back into itself along with d and b shifted right by d's low five
        // bits.
        for (int i = 0; i < 4; i++) c ^= d + c + (b >>> (d & 0x1f));
        int e = c + (Integer.rotateRight(b, c & 0x1f) + (Integer.reverse(x) ^ b));
        // i counts 4 down to 1, so the multiplier in t * i shrinks each round and never reaches 0.
        for (int i = 4; i > 0; i--) {
            int t = d ^ (Integer.reverse(x) ^ e);
            d = t ^ b + e - t * i;
        }
        return Integer.rotateLeft(d, 13) ^ e ^ b;
    }

    /** Generates up to 64 mixed longs; k is both seed and count. */
    public List<Long> generateLongs(int k) {
        // k is both seed and length: a negative k gives an empty list, 0..64 gives k entries, and
        // anything larger is capped at 64.
        int a = state ^ k, b = 599488278, c = Integer.bitCount(a) ^ 0x23bb7716, n = Math.min(64, Math.max(0, k));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            c -= b * c;
            // bitCount returns 0..32, so a collapses to a small count before it is XORed with c.
            a = Integer.bitCount(a - (a ^ a) + ((b | b) ^ b & 0x251)) ^ c;
            for (int j = 2; j >= 0; j--) {
                // j runs 2, 1, 0 and a does not change inside the loop. Since a - j != j means a
                // != 2j, the rotate branch runs only in the round where a equals 4, 2 or 0
                // respectively.
                if (a - j != j) c -= b - state;
                else b += Integer.rotateRight(c, c & 0x1f);
            }
            // The same high/low packing as elsewhere: the mix in the high word and b's unsigned
            // bits in the low word.
            out.add((long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Counts trimmed tokens, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countTokens(String[] toks) {
        // At most 32 tokens are counted, and a null array gives an empty map.
        int a = state, b = 599487618, c = Integer.bitCount(a) ^ 0x23bb7482, n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null token hashes to 0 and is counted under an empty base string, so it can share
            // a key with tokens that trim to empty.
            int h = (toks[i] == null) ? 0 : toks[i].hashCode();
            // The two b terms cancel under XOR, so this sets b to c.
            b ^= c ^ b;
            int d;
            // This is a signed comparison between a wrapped product and the token's hash.
            if ((a + b) * 251 <= h) {
                c += a + c + (c >>> (a & 0x1f));
                d = (b | a) ^ b & 0x264;
            } else {
                d = Integer.reverse(state) ^ b;
            }
            int t = c ^ d;
            c = t + (b + t ^ t - b);
            a -= (c + a) * 283;

            // Only the low five bits of the mix are kept, so the suffix is hex 0..1f, one or two
            // digits. The hash comes from the untrimmed token, but the key uses the trimmed one.
            String k = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x1f);

            Integer cur = m.get(k);
            // A new key starts at 1 and an existing key is incremented. LinkedHashMap keeps keys
            // in the order they first appeared.
            m.put(k, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    /** Returns the last index at which the mixed value equals the target, or -1. */
    public int indexOfHash(int[] data, int target) {
        // target seeds a, and the return value is the last index whose mix equals target, or -1
        // for no hit or a null array.
        int a = state ^ target, b = 599488161, c = Integer.reverseBytes(a) ^ 0x23bb76a1, n = (data == null) ? 0 : Math.min(data.length, 32), found = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int d = b + ((b << (state & 0x1f)) - a * b);
            int shift = c & 0x1f;
            // >>> fills with zeros, so d >>> shift is non-negative for any shift above 0.
            int e = d - ((d + d) * 493 + (d >>> shift));
            // r counts 2 then 1, and each round compares a masked XOR of c and state with r.
            for (int r = 2; r > 0; r--) {
                if (((c | state) ^ c & 0x13) <= r) e -= ((state | a) ^ a & 0xa) - Integer.rotateLeft(a, shift);
                else a = (state ^ c) + (a >> (e & 0x1f));
            }
            a = (c ^ e) + ((c | c) ^ c & 0x148);
            b = a * c - (a ^ a);
            // A later hit overwrites found, so the highest matching index wins.
            if ((Integer.rotateLeft(b, 1) ^ a ^ c) == target) found = i;
        }
        return found;
    }


    /** Counts trimmed tokens, each tagged with a mixed hex suffix. */
    public Map<String, Integer> countTrimmed(String[] toks) {
        // As in countTokens, at most 32 tokens are read; here b is updated from its own square and
        // from c before each branch.
        int a = state, b = 599487482, c = Integer.reverseBytes(a) ^ 0x23bb73fa, n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = (toks[i] == null) ? 0 : toks[i].hashCode();
            b = b + (b * b ^ (a + b) * 25) + ((state ^ c) + ((c | a) ^ c & 0x35));
            int m2 = c + (b + b) * 911;
            if ((Integer.highestOneBit(a) ^ b) >= b) {
                // + binds tighter than &, so the rotate distance is the whole sum masked to five
                // bits, and the result is then XORed with (a + b).
                c = Integer.rotateRight(b, m2 + ((state ^ m2) + Integer.rotateRight(m2, h & 0x1f)) & 0x1f) ^ a + b;
            } else {
                c = m2 + (a * state - (Integer.lowestOneBit(state) ^ m2));
            }
            // Like countTokens, the suffix keeps five bits, here of (rotateLeft(b, 4) - c) ^ a,
            // and the key uses the trimmed token.
            String k = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 4) - c ^ a) & 0x1f);
            Integer cur = m.get(k);
            m.put(k, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    /** Maps up to 64 characters to printable characters in the range 32..95. */
    public String scrambleString(String src) {
        // The output has min(length, 64) characters, and a null string gives the empty string.
        int a = state, b = 0x23bb76ef ^ Integer.reverse(a), n = (src == null) ? 0 : Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // lowestOneBit of a char is 0 for the zero character and otherwise a single power of
            // two, so only each character's lowest set bit reaches t.
            int t = b ^ Integer.lowestOneBit(ch);
            int c = (t & 0x32f ^ (t | t)) + (a + a) * 745;
            int k = a + state - (Integer.bitCount(state) ^ a);
            // a is shifted arithmetically by ch's low five bits and two bits are kept, giving
            // 0..3, so case 3 falls through to default.
            switch (a >> (ch & 0x1f) & 3) {
                case 0: c -= Integer.rotateLeft(c, a & 0x1f) + (c + a) * 825; break;
                case 1: k += (state | k) ^ k & 0x2e8; break;
                case 2: a -= a * a; break;
                default: k -= (state | a) ^ a & 0x2c2 ^ a * k;
            }
            b = (a | c) ^ a & 0xb3 ^ k;
            // Six masked bits plus 32 give 32..95, which is space through underscore in ASCII: a
            // masked 0 yields ' ' and 63 yields '_'.
            sb.append((char) (((Integer.rotateLeft(c ^ (c + state) * 407 + (Integer.lowestOneBit(state) ^ c), 11) + b
                    ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produces one mixed byte per input byte (up to 32). */
    public byte[] scrambleBytes(byte[] input, int key) {
        // key is XORed with state to seed a.
        int a = key ^ state;
        Integer.bitCount(a);
        // At most 32 bytes are produced, and a null array gives an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int b = 599487910;
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int c = b * a;
            // This loop runs once. a ^= reverseBytes(b) ^ a cancels the old a, leaving a equal to
            // reverseBytes(b).
            for (int r = 0; r < 1; r++) {
                c -= a - state;
                a ^= Integer.reverseBytes(b) ^ a;
            }
            int[] t = new int[4];
            int d = a ^ (b ^ c) - (a ^ a);
            t[0] = c ^ d;
            t[1] = Integer.rotateRight(b, state & 0x1f);
            t[2] = Integer.reverseBytes(b) ^ c;
            t[3] = d + c;
            for (int j = 0; j < 4; j++) {
                // Precedence makes each step b -= (t[j] * c) ^ (d ^ (d & 0x5f)).
                b -= t[j] * c ^ ((d | d) ^ d & 0x5f);
            }
            a = d - ((d | c) ^ d & 0x370);
            // The byte cast keeps the low eight bits, so outputs are signed values in -128..127.
            out[i] = (byte) (c ^ (Integer.rotateLeft(b, 26) ^ a));
        }
        return out;
    }

    /** Generates up to 64 mixed longs; pattern is both seed and count. */
    public List<Long> expandLongs(int pattern) {
        // As in generateLongs, pattern is both seed and count: negative gives empty, and the count
        // is capped at 64.
        int a = state ^ pattern, b = 0x23bb7736 ^ Integer.bitCount(a), n = Math.min(64, Math.max(0, pattern));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            // Adding (a + i) * 235 brings the element index into each value.
            int c = (b ^ Integer.highestOneBit(b)) + (a + i) * 235;
            int d = c + c;
            int e = (Integer.bitCount(state) ^ c) + d ^ a + a;
            for (int j = 0; j < 1; j++) {
                // This runs once with j = 0, so the test is c != 0 and the else branch runs only
                // when c is 0.
                if (c - j != j) e += (a + a) * 815;
                else a += (a + e) * 555 ^ a >> (j & 0x1f);
            }
            int m = a - ((c | c) ^ c & 0x252);
            a = m - (m - state ^ Integer.rotateRight(e, c & 0x1f));
            if ((Integer.reverse(e) ^ c) < e) {
                e -= Integer.rotateLeft(c, e & 0x1f);
                b = c ^ d * 287;
            } else {
                b = (Integer.bitCount(c) ^ a) - ((c | a) ^ a & 0x2cf);
            }
            // & binds before ^ and << before &, so e's unsigned bits form the low word and the mix
            // rotateLeft(e, 10) ^ a ^ b forms the high word.
            out.add(e & 0xffffffffL ^ (long) (Integer.rotateLeft(e, 10) ^ a ^ b) << 32);
        }
        return out;
    }

    /** Maps up to 64 characters, read from the end, to printable characters. */
    public String encodeString(String input) {
        // The output has min(length, 64) characters, and a null input gives the empty string.
        int a = state, b = 599487791, c = Integer.reverse(a) ^ 0x23bb752f, n = (input == null) ? 0 : Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so the output reverses the order of
            // the input characters.
            char ch = input.charAt(n - 1 - i);
            int k1 = a + (c + b) * 449;
            int j = 3;
            int shift;
            // The do-while runs with j = 3, 2, 1 and stops once --j reaches 0. shift keeps its
            // last value for use after the loop.
            do {
                shift = c & 0x1f;
                if (Integer.rotateLeft(c, shift) == j) b ^= c + ch;
                else k1 += b * j;
            } while (--j > 0);
            // Under wrap-around, b - (b - c) equals c, so this sets b to c.
            b -= b - c;
            // This parses as k1 ^ (c >> shift), an arithmetic shift.
            a = k1 ^ c >> shift;
            // As in scrambleString, six bits plus 32 give a character in 32..95.
            char out = (char) (((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * The low two bits of a masked XOR of a and b pick one of four updates before the final
     * rotation mixes a, b and state.
     */
    public int mixInt(int x) {
        int a = state ^ x, b = Integer.reverse(a) ^ 0x23bb7454;
        // & 3 keeps two bits, so the selector is 0..3 and case 3 goes to default.
        switch (((b | a) ^ b & 0x53) & 3) {
            case 0: a += (0x23bb7454 | b) ^ b & 0x2a1 ^ (b ^ x); break;
            case 1: Integer.rotateRight(599487572, b & 0x1f); break;
            case 2: b -= (b | x) ^ b & 0x3ca; break;
            default: a += (0x23bb7454 | a) ^ a & 0x24f;
        }
        // x's low five bits serve both as an unsigned shift of a and as a rotation of b.
        int shift = x & 0x1f;
        int t = a >>> shift;
        int m = Integer.rotateRight(b, shift) ^ t;
        // This parses as rotateLeft((m & 0x388) ^ (state | m), 15) ^ (a + (b - b)) ^ b.
        return Integer.rotateLeft(m & 0x388 ^ (state | m), 15) ^ a + (b - b) ^ b;
    }

    /** Generates up to 64 mixed longs; pattern is both seed and count. */
    public List<Long> expandLongsAlt(int pattern) {
        // pattern follows the same seed-and-count rule as expandLongs.
        int a = state ^ pattern, b = 599488134, c = Integer.bitCount(a) ^ 0x23bb7686, n = Math.min(64, Math.max(0, pattern));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < n; i++) {
            for (int r = 0; r < 2; r++) {
                a += (b | a) ^ b & 0x132;
                c -= Integer.rotateRight(b, state & 0x1f);
            }
            int d = b - a * a;
            // Any value XORed with itself is 0, so a becomes 0 and each round below sets d to d -
            // (d ^ c).
            a = d ^ d;
            for (int j = 0; j < 2; j++) {
                d += (a << (d & 0x1f)) - (d ^ c);
            }
            int e = d + (d + a) * 635;
            // Under wrap-around, e - (e + e) equals -e.
            b = e - (e + e);
            // The mix (rotateLeft(b, 13) - c) ^ a fills the high word and b's unsigned bits fill
            // the low word.
            out.add((long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Produces one mixed byte per input byte (up to 32). */
    public byte[] scrambleBytesAlt(byte[] input, int salt) {
        // The parameter salt hides the field of the same name, so here salt is the argument, XORed
        // with state to seed a.
        int a = salt ^ state, b = 599488280, c = Integer.bitCount(a) ^ 0x23bb7718, n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The input byte enters only as a shift distance. Its low five bits choose how far c
            // is shifted, so 0x05 and 0x25 shift alike.
            int d = a - (c >>> (input[i] & 0x1f));
            for (int j = 0; j < 1; j++) {
                // This runs once with j = 0; it tests whether the wrapped sum c + b differs from
                // 10.
                if (c + b != 10) b -= b >>> (c & 0x1f) ^ (state + d) * 547;
                else c += (d ^ d) + (c - j);
            }
            // Two low bits give 0..3, so one of the four numbered cases always runs.
            switch ((Integer.reverseBytes(state) ^ d) & 3) {
                case 0: b = b * c ^ state * d; break;
                case 1: d -= d ^ b; break;
                case 2: b = state * c + (d - d); break;
                case 3: c += (c + d) * 469; break;
                default: c += b >> (state & 0x1f);
            }
            b ^= (state | d) ^ d & 0x98;
            a = c * b - (d + c);
            // The byte cast keeps the low eight bits of (rotateLeft(b, 24) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 24) + c ^ a);
        }
        return out;
    }

    /** Produces one mixed value per input element (up to 32). */
    public int[] transformInts(int[] data) {
        // Registers chain through all elements, and at most 32 outputs are produced.
        int a = state, b = 599487853, c = Integer.bitCount(a) ^ 0x23bb756d, n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // a is replaced by c rotated by t's low five bits, then b and c follow from the new a.
            int t = b + (b - a);
            a = Integer.rotateLeft(c, t & 0x1f);
            b = t - (a + state) - (a + a);
            c -= b - state;
            // Each output is (rotateLeft(b, 10) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 10) + c ^ a;
        }
        return out;
    }

    /**
     * Mixes x, y and state, takes the greatest common divisor of two positive offsets of |x| and
     * |y|, and XORs it with a further mix.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ state, b = Integer.reverseBytes(a) ^ 0x23bb7598;
        int p = 599487896 - (b - 599487896 ^ Integer.rotateLeft(a, x & 0x1f)) - (a >>> (state & 0x1f));
        for (int i = 0; i < 3; i++) {
            if (((state | a) ^ a & 0x212) < 10) a -= p * x;
            else a ^= Integer.highestOneBit(b) ^ a;
        }
        int q = (p + b) * 5 - (b << (state & 0x1f));
        for (int j = 0; j < 3; j++) {
            if ((a ^ a) < 6) b += Integer.rotateRight(b, a & 0x1f);
            else a ^= q - state ^ b + q;
        }
        int h = q + (a ^ x);
        // Each argument is widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648. Adding 0..255 and then 1 makes both m and n at least 1, so the loop ends
        // with m >= 1.
        long m = Math.abs((long) x) + (a & 0xff) + 1L; long n = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (n != 0) { long t = m % n; m = n; n = t; }
        // This is m ^ (a ^ (rotateLeft(h, 8) + b)), and the int on the right is sign-extended to
        // long, so a negative mix flips all 32 high bits of the divisor.
        return m ^ (a ^ Integer.rotateLeft(h, 8) + b);
    }

    /**
     * Mixes x and y with state in one pass; x also enters through d and through the branch that
     * updates b.
     */
    public int combineInts(int x, int y) {
        // This parses as (599487332 - a) ^ (b + b) ^ (a + b).
        int a = y ^ x ^ state, b = Integer.reverse(a) ^ 0x23bb7364, c = 599487332 - a ^ b + b ^ a + b;
        int d = (a + x) * 969 + (b - a);
        // This runs once with j = 0, so (c | j) is simply c.
        for (int j = 0; j < 1; j++) {
            if ((b ^ c) < b) b ^= d + x - b * x;
            else b = ((c | j) ^ c & 0xc6) - (c ^ d);
        }
        // c is shifted right by its own low five bits, with zero fill.
        return c >>> (c & 0x1f) ^ b ^ (Integer.rotateLeft(c, 2) ^ d);
    }

    /**
     * A two-slot table built from a, b and state is folded into a before the final mix.
     */
    public int hashInt(int seed) {
        int[] t = new int[2];
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x23bb747d;
        t[0] = Integer.bitCount(a) ^ 0x23bb747d;
        t[1] = b - state;
        // Each slot adds (b ^ v) - (v ^ 0x23bb747d), which does not depend on a, so a ends as its
        // starting value XORed with both amounts.
        for (int i = 0; i < 2; i++) {
            int v = t[i];
            a ^= (b ^ v) - (v ^ 0x23bb747d);
        }
        int c = b + (seed ^ a);
        int d = a - (state ^ a ^ c + c);
        return Integer.rotateLeft(Integer.bitCount(c) ^ 0x23bb747d, 2) + (c & 0x3a7 ^ (c | c)) ^ d;
    }

    /** Distributes up to 64 characters over five weighted buckets. */
    public int[] histogramBuckets(String msg) {
        // The method returns five counters, all zero for a null or empty string; at most 64
        // characters are counted.
        int a = state, b = 599488245, c = Integer.reverseBytes(a) ^ 0x23bb76f5, n = (msg == null) ? 0 : Math.min(msg.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = msg.charAt(i);
            int d = b - (b + c) * 531;
            a ^= a - d;
            int e = c + (Integer.reverseBytes(state) ^ c ^ c + ch);
            int shift = e & 0x1f;
            int f;
            // With shift 0, e >>> shift is e itself and may be negative; otherwise it is
            // non-negative.
            if (e >>> shift > ch) {
                a += d - e ^ (e ^ a);
                f = (a | e) ^ a & 0x39f;
            } else {
                f = d - (Integer.highestOneBit(state) ^ d ^ Integer.rotateLeft(a, shift));
            }
            c = e + (a - state + Integer.rotateRight(a, state & 0x1f));
            b = f - (c + a + (Integer.reverse(state) ^ c));
            // Clearing the sign bit makes % 5 yield 0..4, so the index is always in range; a mix
            // of -1 becomes 2147483647 and lands in bucket 2. Each character adds (c & 3) + 1,
            // which is 1..4, so the counters sum to between n and 4n.
            buckets[((Integer.rotateLeft(b, 6) - c ^ a) & 0x7fffffff) % 5] += (c & 3) + 1;
        }
        return buckets;
    }

    /** Splits up to 64 characters into chunks at mixed boundaries. */
    public List<String> splitChunks(String s) {
        int a = state, b = 599487768, c = Integer.reverse(a) ^ 0x23bb7518, n = (s == null) ? 0 : Math.min(s.length(), 64);
        // cur collects the chunk in progress, and parts receives each finished chunk.
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = b - (b * c - (Integer.highestOneBit(a) ^ a));
            a += Integer.lowestOneBit(a) ^ d ^ (state + d) * 311;
            b = d ^ (c ^ a) - Integer.rotateLeft(c, a & 0x1f);
            // Two low bits of b ^ ch pick one of four updates, with 3 going to default.
            switch ((b ^ ch) & 3) {
                case 0: b += a + ch; break;
                case 1: a ^= (state + b) * 607; break;
                case 2: b = a ^ a; break;
                default: {
                    int e = a + b;
                    b -= e * 995 + e * 905;
                }
            }
            Integer.rotateLeft(c, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                b += b + b + (c + b) * 625;
            }
            c -= c + a - (c - ch);
            cur.append(ch);
            // A chunk closes after the current character when bit 1 of the mix is clear. Chunks
            // are therefore never empty, and joined in order they reproduce the first n
            // characters.
            if (((Integer.rotateLeft(b, 26) - c ^ a) & 2) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // This flushes the trailing partial chunk. When the last character closed a chunk, cur is
        // empty and nothing is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Hashes up to 64 characters of the string, read from the end. */
    public int hashStringSeeded(String s, int seed) {
        // s and seed follow the same capping and null rules as hashString, with the reversed
        // reading order below.
        int a = state ^ seed, b = 599488011, c = Integer.reverse(a) ^ 0x23bb760b, n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first 64, as in hashString.
            char ch = s.charAt(n - 1 - i);
            int r = Integer.rotateRight(c, b & 0x1f);
            int shift = ch & 0x1f;
            b -= r + Integer.rotateLeft(b, shift);
            int sq = c * c;
            Integer.reverse(a);
            // With state & 0x1f equal to 0, the first round sets b to b ^ b = 0 and the rest keep
            // it 0; other distances mix b with its rotation.
            for (int j = 0; j < 4; j++) {
                b ^= Integer.rotateRight(b, state & 0x1f);
            }
            c = sq - (b >>> shift);
            // Four rounds rebuild a from itself, b and ch, with a left shift by m's own low five
            // bits.
            for (int j = 0; j < 4; j++) {
                int m = a - ((b | ch) ^ b & 0x82);
                a = m ^ (m << (m & 0x1f)) + (m - j);
            }
        }
        return Integer.rotateLeft(b, 17) - c ^ a;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexSeeded(int[] values, int target) {
        // target seeds a; at most 32 values are scanned, and a null array returns -1.
        int a = state ^ target, b = 599487590, c = Integer.reverse(a) ^ 0x23bb7466, n = (values == null) ? 0 : Math.min(values.length, 32), found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a ^ b * state + (a ^ c);
            int e = d ^ c ^ Integer.rotateRight(d, d & 0x1f);
            int f = d ^ (v ^ e);
            // (c + state) * 541 wraps, so the sign test can go either way for large operands.
            if ((c + state) * 541 > 0) a = f ^ ((e | c) ^ e & 0x2c0) - (state + e);
            else a = f ^ (c << (e & 0x1f)) - (e + f);
            c += Integer.rotateLeft(a, c & 0x1f);
            b = e - (e - a);
            // A later hit overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(b, 25) + c ^ a) == target) found = i;
        }
        return found;
    }

    /** Splits up to 64 characters into chunks at mixed boundaries. */
    public List<String> splitChunksAlt(String s) {
        // Chunking works as in splitChunks but with different registers and a boundary on bit 0.
        int a = state, b = 599487527, c = Integer.bitCount(a) ^ 0x23bb7427, n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = a - (a ^ b);
            int e = b << (b & 0x1f) ^ (c ^ d);
            int f = d ^ (d + e) * 99;
            b = e ^ c * f;
            // b - b is 0, so this tests b > 0: positive b takes the first branch, and zero or
            // negative b the second.
            if (b - b < b) {
                b ^= b * c + (c << (ch & 0x1f));
                a = f + (b - c);
            } else {
                a = c << (f & 0x1f);
            }
            c += Integer.lowestOneBit(ch) ^ c;
            // lowestOneBit(a) ^ c masked to two bits picks one of four updates.
            switch ((Integer.lowestOneBit(a) ^ c) & 3) {
                case 0: c -= (Integer.highestOneBit(b) ^ a) - (c >> (c & 0x1f)); break;
                case 1: c += (state ^ c) + (Integer.highestOneBit(b) ^ c); break;
                case 2: b -= a >> (b & 0x1f); break;
                default: a -= a - ch;
            }
            cur.append(ch);
            // Same never-empty rule as splitChunks: a chunk closes when bit 0 of the mix is clear.
            if (((Integer.rotateLeft(b, 24) + c ^ a) & 1) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexAlt(int[] values, int target) {
        // target seeds a, and the last index whose mix equals target is returned, or -1.
        int a = state ^ target, b = 599487497, c = Integer.reverseBytes(a) ^ 0x23bb7409, n = (values == null) ? 0 : Math.min(values.length, 32), found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d;
            // This is a signed test, so any negative b ^ a takes the else branch.
            if ((b ^ a) >= 8) {
                b -= (a + b) * 997;
                d = b ^ v;
            } else {
                d = Integer.rotateRight(c, b & 0x1f);
            }
            int e = Integer.rotateRight(d, state & 0x1f) - (Integer.highestOneBit(a) ^ a);
            a -= (b ^ b) + (e ^ e);
            int f = e ^ b - v;
            b += Integer.rotateRight(b, v & 0x1f) + (b + b) * 301;
            c = f ^ (b ^ state) + Integer.rotateRight(b, state & 0x1f);
            // found is overwritten on each hit, so the highest matching index wins.
            if ((Integer.rotateLeft(b, 14) - c ^ a) == target) found = i;
        }
        return found;
    }

    /** Splits up to 64 characters, read from the end, into chunks at mixed boundaries. */
    public List<String> splitChunksB(String s) {
        // Only two registers carry across characters here; c, d, e and f are rebuilt each step.
        int a = state, b = Integer.bitCount(a) ^ 0x23bb7432, n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from index n - 1 down to 0 means each chunk holds characters in reverse, and
            // the parts joined reproduce the first n characters reversed.
            char ch = s.charAt(n - 1 - i);
            // reverseBytes(a) ^ a masked to two bits picks one of four updates to a or b.
            switch ((Integer.reverseBytes(a) ^ a) & 3) {
                case 0: b -= a + ch ^ state * b; break;
                case 1: a = a ^ ch ^ ((a | 0x23bb7432) ^ a & 0x13e); break;
                case 2: a -= b - a + Integer.rotateRight(599487538, a & 0x1f); break;
                default: b += b * b;
            }
            int c = b + 599487538;
            int d = 599487538 >>> (a + (b ^ 0x23bb7432) & 0x1f) ^ c;
            // This is a signed comparison with the character code, so any negative left side takes
            // the first branch.
            if (((b | d) ^ b & 0x39f) <= ch) {
                int e = (d + b) * 5 ^ 0xa1c959c4;
                d = e ^ b * b - (b + e);
            } else {
                b += c - (state + b);
            }
            int f = (d + d) * 683;
            // b is rotated left by state's low five bits, and a distance of 0 leaves it as is.
            b = Integer.rotateLeft(b, state & 0x1f);
            a = f - ((f + f) * 15 ^ 0xa1ef9a2c);
            cur.append(ch);
            // A chunk closes when bit 0 of the mix is clear, so chunks are never empty.
            if (((Integer.rotateLeft(599487538, 24) + b ^ a) & 1) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // This flushes the final partial chunk, if any.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Mixes the input after pre-hashing it with {@link HashMixer2}. */
    public int mixWithSeeder(int x) {
        // A new HashMixer2 is created on every call, and x reaches the rest of the mix only
        // through its mixInt result m.
        int m = new HashMixer2().mixInt(x);
        int a = state ^ m, b = Integer.bitCount(a) ^ 0x23bb7368;
        int c = 0x23bb7368 ^ 599487336 << (b & 0x1f) ^ b;
        // Each of the four rounds takes c - (c ^ m), then adds a term built from b, state and a
        // that stays fixed for the call.
        for (int i = 0; i < 4; i++) {
            int t = c - (c ^ m);
            c = t + ((b ^ state) - ((state | a) ^ a & 0x26));
        }
        int d = b - c - c * b;
        // j counts 3 down to 0. Since t - (t - j) equals j under wrap-around, each round sets b to
        // j and the loop leaves b at 0.
        for (int j = 3; j >= 0; j--) {
            int t = (d >> (state & 0x1f)) + (b ^ b);
            b = t - (t - j);
        }
        // e combines c, b and a multiple of d + state before the final subtraction and rotation.
        int e = c + (Integer.lowestOneBit(state) ^ b ^ (d + state) * 967);
        return d - (e ^ b) ^ Integer.rotateLeft(e, 3) - b;
    }

}
