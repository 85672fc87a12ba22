/*
 * Deterministic mixing routines that turn ints, strings, long and int arrays, matrices, bytes and
 * doubles into hashes, scrambled strings, token lists, counted maps and modulo buckets. Every
 * method keys itself on the public field state, which it reads but never assigns, so outputs
 * change only when a caller changes state between calls; no call order is needed. Each method
 * keeps local registers (a, b, k or c) seeded from state and a fixed constant, folds in one input
 * element per round, and derives its output from a rotate-and-xor of the final registers. Any null
 * string or array parameter is treated as empty, and inputs past fixed caps are ignored.
 */
package app.hash41;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings and arrays, all keyed by {@link #state}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class Hasher2 {
    /**
     * Read by every method, often several times per round, and assigned by none, so changing it
     * between calls changes every output.
     */
    public int state = 179778;
    public final long seed;

    /**
     * Fixes seed once; state keeps its field initializer, and an instance has no other setup step.
     */
    public Hasher2() {
        seed = 158063904L;
    }

    /**
     * Hashes at most the first 64 chars of text, keyed by initial and state. In each round, k is
     * pulled down by a value derived from b, b is remixed with state, a and k, and a is shifted by
     * k's low five bits. A branch then folds the char into either a and k or into b.
     */
    public int mixString(String text, int initial) {
        int a = initial ^ state;
        int bitCount = Integer.bitCount(a);
        int k = 158064426;
        int b = bitCount ^ 0x96bdf2a;
        // A null text hashes exactly like the empty string, which skips the loop and returns the
        // combination of the starting registers.
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            k -= Integer.lowestOneBit(b) ^ b;
            // Subtraction binds tighter than xor, so this is (b - (state * a + (k + k) * 183)) ^
            // k.
            b = b - (state * a + (k + k) * 183) ^ k;
            int shift = k & 0x1f;
            // & binds tighter than ^, and k | k is k, so the last term is k ^ (k & 0x3d), which is
            // k with the 0x3d bits cleared; for k = 0xFF it is 0xC2.
            a += (a >> shift) - ((k | k) ^ k & 0x3d);
            // When the byte-reversed k xor a equals b, the char enters a and k; otherwise it
            // enters only b through the else branch.
            if ((Integer.reverseBytes(k) ^ a) == b) {
                a ^= (a << shift) + (a << (c & 0x1f));
                k += c * k;
            } else {
                b -= k - c - k * b;
            }
        }
        // The result combines all three registers, so a change carried by any one of them reaches
        // the output.
        return Integer.rotateLeft(k, 6) ^ a ^ b;
    }

    /**
     * Mixes two ints into one, keyed by state. The pair enters only as y ^ x at first, so x also
     * enters again later through the shifts and the final loop.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ state;
        int b = Integer.reverse(a) ^ 0x96bdd99;
        // Multiplication binds before xor, so sq is a ^ (a * a); for a = 3 that is 3 ^ 9 = 10.
        int sq = a ^ a * a;
        int rounds = 3;
        // Runs three times, and each pass rebuilds b from its own previous value, state and sq.
        do {
            int st = state;
            b = 158064025 * st - (b & 0xb4 ^ (st | b)) - (Integer.highestOneBit(158064025) ^ sq);
        } while (--rounds > 0);
        int shift = b & 0x1f;
        // Uses the low five bits of b as the rotate amount, so the amount always lies from 0 to
        // 31.
        int p = sq - (158064025 * sq - Integer.rotateLeft(158064025, shift));
        int q = b + ((b << (p & 0x1f)) - Integer.rotateLeft(p, shift));
        int t = 158064025 - (p >>> (x & 0x1f)) + (q + q);
        // Two rounds that feed x into p through t * x; q and its low bits steer the rotate and the
        // shift.
        for (int i = 0; i < 2; i++) {
            int u = p ^ t * x;
            p = u + (Integer.rotateRight(q, i & 0x1f) + (u >> (q & 0x1f)));
        }
        return Integer.rotateLeft(t, 2) - q ^ p;
    }

    /**
     * Builds a list of up to 64 longs from running registers. n sets the length and also enters k
     * together with state, so it feeds the value of each element as well as the count.
     */
    public List<Long> generateLongList(int n) {
        int k = state ^ n;
        int reverse = Integer.reverse(k);
        int a = 158064840;
        int b = reverse ^ 0x96be0c8;
        List<Long> out = new ArrayList<>();
        // Clamps n to 0..64: n = -5 gives an empty list and n = 100 gives 64 elements.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int[] shifts = new int[2];
            a += a - a;
            b -= Integer.rotateRight(k, state & 0x1f) + b * k;
            k -= (b + b) * 893;
            shifts[0] = (a + a) * 945;
            shifts[1] = k >>> (k & 0x1f);
            for (int j = 0; j < 2; j++) {
                a -= (k + k) * 135 - Integer.rotateLeft(b, shifts[j] & 0x1f);
            }
            // The cast and the shift bind before ^ and &, so the high word is (rotateLeft(a, 23) -
            // b) ^ k. The low word is a masked to 32 bits, so a = -1 adds 0xFFFFFFFFL without
            // setting any high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 23) - b ^ k) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys built from each trimmed string plus a hex
     * suffix from the running mix. Because the registers carry from one element to the next, equal
     * strings at different positions can get different suffixes and so be counted apart.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 158064370;
        int b = bitCount ^ 0x96bdef2;
        // A null array gives an empty map; a longer array is cut to its first 32 entries.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element contributes a hash of 0 and later a key prefix of the empty string.
            int h = (s == null) ? 0 : s.hashCode();
            int t = b + ((b | a) ^ b & 0xb3);
            int st = state;
            int u = a - ((k << (st & 0x1f)) + ((t | 1) ^ t & 0x1a7));
            int shift = u & 0x1f;
            Integer.rotateLeft(k, st & 0x1f);
            for (int j = 0; j < 4; j++) {
                k -= Integer.bitCount(k) ^ t ^ (Integer.reverse(t) ^ t);
            }
            b = t + (((state | k) ^ k & 0x362) - t * k);
            k += (k | u) ^ k & 0x3c3 ^ b * b;
            a = u ^ (b >>> shift) + (k << (h & 0x1f));
            String item = arr[i];
            // The suffix is ((rotateLeft(k, 22) + b) ^ a) & 0x1f, a value from 0 to 31, written as
            // one or two lowercase hex digits; a trimmed "ab" with value 0x1a gives key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) + b ^ a) & 0x1f);
            // A new key starts at 1 and each repeat adds 1; the LinkedHashMap keeps keys in order
            // of first appearance.
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Splits at most the first 64 chars into consecutive chunks and closes a chunk wherever one
     * bit of the running mix is clear. Joining the returned chunks gives back exactly those first
     * chars.
     */
    public String[] splitChunks(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064838;
        int b = reverseBytes ^ 0x96be0c6;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int st = state;
            int t = k + ((st | k) ^ k & 0x3e5 ^ ((a | st) ^ a & 0xb4));
            int u = t ^ Integer.rotateLeft(t, t & 0x1f);
            int rounds = 4;
            do {
                a ^= b - b;
                b += (state | b) ^ b & 0x7b;
            } while (--rounds > 0);
            int v = u + b;
            if (v * 267 == u) {
                u = a - a ^ v;
            } else {
                b -= (Integer.lowestOneBit(b) ^ u) - Integer.rotateLeft(b, b & 0x1f);
            }
            k = (u & 0x3a2 ^ (u | c)) - ((state | a) ^ a & 0x275);
            a += Integer.rotateRight(b, c & 0x1f) + k * k;
            cur.append(c);
            // Bit 1 of rotateLeft(k, 13) ^ a ^ b decides the cut. Because a cut only follows an
            // append, no chunk is ever empty.
            if (((Integer.rotateLeft(k, 13) ^ a ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any trailing text not yet cut; empty or null input returns a zero-length array.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with state. A value derived from the mix picks one of three branches, and each
     * branch rewrites a different register.
     */
    public int mixInt(int x) {
        int[] rot = new int[2];
        int a = state ^ x;
        int b = Integer.reverse(a) ^ 0x96bdfaa;
        // Under wrapping int arithmetic this equals state, so c starts as the key itself.
        int c = 158064554 - (158064554 - state);
        rot[0] = a ^ c;
        rot[1] = (b | a) ^ b & 0x13;
        for (int i = 0; i < 2; i++) {
            b += Integer.rotateRight(a, rot[i] & 0x1f);
        }
        int shift = x & 0x1f;
        int d = Integer.rotateLeft(c, shift) + ((b | c) ^ b & 0x109);
        // Multiplication binds before &, so sel is ((d + c) * 209) & 3. Values 2 and 3 share the
        // inner else-free branch, 1 rewrites b, and 0 rewrites c.
        int sel = (d + c) * 209 & 3;
        if (sel != 0) {
            if (sel != 1) {
                d = b >>> (d & 0x1f);
            } else {
                b = d >> (b & 0x1f);
            }
        } else {
            c += Integer.rotateLeft(b, shift) - (b - c);
        }
        int e = d ^ (Integer.highestOneBit(b) ^ b) - (b + x);
        return Integer.rotateLeft(c + (x + e ^ Integer.rotateLeft(b, shift)), 17) ^ e ^ b;
    }

    /**
     * Hashes at most the first 32 longs, reading them from last to first, and packs the final
     * registers into one long.
     */
    public long hashLongs(long[] longs) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064119;
        int b = reverseBytes ^ 0x96bddf7;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            // With n = 3 the loop reads indices 2, 1, then 0; for longer arrays it still starts at
            // index 31, not at the last element.
            long v = longs[n - 1 - i];
            // Folds the two halves into one int: v = 0x0000000100000002L gives (int)(v ^ 1) = 3.
            int w = (int) (v ^ v >>> 32);
            if ((a + k) * 161 <= b) {
                a -= Integer.rotateLeft(a, a & 0x1f);
            }
            int t = a >>> (w & 0x1f);
            int st = state;
            b = t + (a + st);
            a = (k >>> (b & 0x1f) ^ ((b | w) ^ b & 0x238)) + a;
            k -= Integer.rotateRight(a, st & 0x1f) - (a ^ k);
            int j = 3;
            do {
                // The inner loop runs for j = 3, 2 and 1, choosing per pass between the two
                // updates of b.
                if (k * j < j) {
                    b -= (Integer.highestOneBit(state) ^ b) - (k - w);
                } else {
                    b += (a | a) ^ a & 0x23a ^ a * k;
                }
            } while (--j > 0);
        }
        // The high word is rotateLeft(k, 19) ^ a ^ b, and the low word is k masked so that its
        // sign does not spread into the high word.
        return (long) (Integer.rotateLeft(k, 19) ^ a ^ b) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Counts tokens exactly like the other counting methods, with its own register schedule; the
     * key suffix comes from rotateLeft(k, 7) ^ a ^ b.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064535;
        int b = reverseBytes ^ 0x96bdf97;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            if (k * b != a) {
                int t = Integer.rotateRight(a, b & 0x1f) + (Integer.lowestOneBit(a) ^ a);
                k = t + (t - t ^ (state ^ t));
            } else {
                a = k + k;
            }
            // b - (b - state) wraps back to state, so u is state in each round.
            int u = b - (b - state);
            k = k + (Integer.reverseBytes(u) ^ u ^ (state ^ u)) - (h + a) * 217;
            b = u ^ Integer.reverse(u);
            String item = arr[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(k, 7) ^ a ^ b) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Counting variant whose per-element mix runs a two-pass and a four-pass loop before it builds
     * the key.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 158063937;
        int b = bitCount ^ 0x96bdd41;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key0 = arr[i];
            int h = (key0 == null) ? 0 : key0.hashCode();
            for (int j = 0; j < 2; j++) {
                k = Integer.rotateLeft(a, k & 0x1f) + b * b;
            }
            int t = (b ^ Integer.reverseBytes(state)) - Integer.rotateRight(k, state & 0x1f);
            // Runs for r = 3 down to 0. The comparison of reversed a with k chooses whether k is
            // rebuilt from a and t or a is adjusted from k.
            for (int r = 3; r >= 0; r--) {
                if ((Integer.reverse(a) ^ k) > k) {
                    k = ((a | a) ^ a & 0x11b) + (t >> (h & 0x1f));
                } else {
                    a += (k >> (t & 0x1f)) - Integer.rotateRight(k, r & 0x1f);
                }
            }
            int u = k + (a - a + (Integer.reverse(t) ^ a));
            b = t - a * a;
            int v = b + a;
            // v - v is zero, so k simply takes u.
            k = u + (v - v);
            String item = arr[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(k, 9) - b ^ a) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Derives two positive longs from p, q and a state-keyed mix, takes their greatest common
     * divisor, and xors it with the mix.
     */
    public long euclidMixA(int p, int q) {
        int a = p ^ q ^ state;
        int bitCount = Integer.bitCount(a);
        int k = 158063934;
        int b = bitCount ^ 0x96bdd3e;
        int c = a ^ (a + b) * 421;
        int d = c + (Integer.lowestOneBit(p) ^ b ^ ((c | p) ^ c & 0x1fd));
        for (int i = 0; i < 4; i++) {
            if (d << (state & 0x1f) < 1) {
                k = b ^ p;
            } else {
                b = Integer.reverse(b) ^ k;
            }
        }
        int e = d ^ (d ^ b);
        int f = k ^ (Integer.lowestOneBit(p) ^ b) + e * k;
        // The long cast lets Math.abs handle Integer.MIN_VALUE, which gives 2147483648. Adding the
        // low byte plus 1 keeps x at least 1 and at most 2147483904.
        long x = Math.abs((long) p) + (e & 0xff) + 1L;
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        // greatest common divisor of x and y, folded with the mix
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix sets all
                // upper 32 bits of the result.
                return prev ^ (e ^ Integer.rotateLeft(f, 19) - b);
            }
            // Trace with x = 12 and y = 18: the pairs go (18,12), (12,6), (6,0), and the next pass
            // sees x == 0 and returns 6 folded with the mix.
            y = prev % x;
        }
    }

    /**
     * The same gcd fold as euclidMixA, with a simpler premix in which b takes c * c four times.
     * The low bytes of e and d pad the operands.
     */
    public long euclidMixB(int p, int q) {
        int a = p ^ q ^ state;
        int b = 0x96bdf15 ^ Integer.bitCount(a);
        int c = (state ^ b) - a * b;
        Integer.rotateRight(c, b & 0x1f);
        for (int i = 0; i < 4; i++) {
            b += c * c;
        }
        int d = c - (a + p);
        int e = a + ((state | a) ^ a & 0x41 ^ (b + d) * 353);
        // Both operands are at least 1, so the loop's first modulo never divides by zero and the
        // loop always ends.
        long x = Math.abs((long) p) + (e & 0xff) + 1L;
        long y = Math.abs((long) q) + (d & 0xff) + 1L;
        // greatest common divisor of x and y, folded with the mix
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (e ^ Integer.rotateLeft(d, 22) - b);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes at most the first 64 chars, visiting them from last to first and keyed by seed2 and
     * state.
     */
    public int hashCharsReverse(String s, int seed2) {
        int a = seed2 ^ state;
        int reverse = Integer.reverse(a);
        int c = 158064153;
        int b = reverse ^ 0x96bde19;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // For "abc" the chars arrive as 'c', 'b', 'a'. For a string longer than 64 it starts
            // at index 63, not at the string's end.
            char ch = s.charAt(n - 1 - i);
            int t = c + Integer.rotateRight(b, a & 0x1f);
            int d = b - (t - b);
            for (int r = 3; r >= 0; r--) {
                // Four inner passes, r = 3 down to 0; the char multiplies into t unless the test
                // equals t.
                if ((t + a) * 825 != t) {
                    t = t * ch - (Integer.reverse(t) ^ d);
                } else {
                    a += d - r;
                }
            }
            c = t ^ ((t | ch) ^ t & 0x23d);
            if (ch * d >= d) {
                c ^= Integer.rotateLeft(a, state & 0x1f);
                a = a - d + (state + c) * 839;
            } else {
                a ^= a * c + (Integer.lowestOneBit(state) ^ d);
            }
            b = d ^ ((a | d) ^ a & 0x315) - (d >> (state & 0x1f));
        }
        return Integer.rotateLeft(c, 19) ^ a ^ b;
    }

    /**
     * Produces one printable char per input char for at most the first 64 chars, driven by
     * registers that carry across positions.
     */
    public String scrambleString(String s) {
        int a = state;
        int reverse = Integer.reverse(a);
        int k = 158064256;
        int b = reverse ^ 0x96bde80;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = k - b * k;
            b -= (state + b) * 603 - (t + t);
            for (int j = 0; j < 4; j++) {
                if ((b ^ t) <= t) {
                    b ^= Integer.reverse(a) ^ a ^ t << (a & 0x1f);
                } else {
                    b -= a - state;
                }
            }
            if (a >>> (t & 0x1f) >= t) {
                b = a * a + (Integer.reverse(state) ^ t);
            } else {
                a ^= t ^ b;
            }
            int u = t ^ a;
            a += a + u;
            k = u ^ (a ^ a ^ a * a);
            // Masking to six bits and adding 32 keeps each output char between ' ' (32) and '_'
            // (95).
            sb.append((char) (((Integer.rotateLeft(k, 26) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int through a four-round loop over c and d and then a three-pass loop that adjusts
     * e or b.
     */
    public int mixValue(int v) {
        int a = state ^ v;
        int b = Integer.bitCount(a) ^ 0x96be012;
        int c = a - 158064658 * b;
        int shift = b & 0x1f;
        int d = 0x96be012 ^ Integer.rotateLeft(158064658, shift);
        for (int i = 0; i < 4; i++) {
            c -= c + b - (d << shift);
            d ^= (d + d) * 107 ^ c << shift;
        }
        int e = c - (d + d) * 193;
        // At j = 0 the product d * j is 0, which equals j, so the last pass always takes the else
        // branch and subtracts from b.
        for (int j = 2; j >= 0; j--) {
            if (d * j != j) {
                e += b >> (b & 0x1f);
            } else {
                b -= state ^ d ^ e + j;
            }
        }
        int f = e >>> (v & 0x1f) ^ (d ^ v) ^ b;
        return e ^ Integer.rotateLeft(d - (f + d), 16) + f;
    }

    /**
     * Returns an array as long as the capped input, at most 32 entries. Each entry comes from
     * registers carried over from earlier positions.
     */
    public int[] transformInts(int[] m) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 158064135;
        int b = bitCount ^ 0x96bde07;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = m[i];
            int t = k ^ b - b - (k >> (k & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(t, t & 0x1f) >= j) {
                    b += (Integer.highestOneBit(t) ^ b) + (a + b) * 597;
                } else {
                    a -= Integer.bitCount(a) ^ t;
                }
            }
            k = t ^ a >>> (a & 0x1f);
            a = a & 0x23a ^ (a | a) ^ (state ^ b);
            out[i] = Integer.rotateLeft(k, 26) + b ^ a;
        }
        return out;
    }

    /**
     * gcd fold whose premix runs four branchy rounds over a and b and then folds p in again
     * through prod.
     */
    public long euclidMixC(int p, int q) {
        int a = p ^ q ^ state;
        int b = Integer.reverseBytes(a) ^ 0x96bde6b;
        int c = 158064235 + ((a ^ a) + 158064235 * p);
        for (int i = 0; i < 4; i++) {
            if (a - b > c) {
                b -= (Integer.lowestOneBit(state) ^ a) - (a + b);
            } else {
                a -= state + a + (c + a);
            }
        }
        // Precedence groups this as (a + ((b + p) * 463 + (c - b))) ^ ((((c | b) ^ (c & 0x7c))) +
        // (c - p)).
        int prod = a + ((b + p) * 463 + (c - b)) ^ ((c | b) ^ c & 0x7c) + (c - p);
        long x = Math.abs((long) p) + (prod & 0xff) + 1L;
        long y = Math.abs((long) q) + (c & 0xff) + 1L;
        // greatest common divisor of x and y, folded with the mix
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (prod ^ Integer.rotateLeft(c, 19) ^ b);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes x after first passing it through a fresh HashMixer7 instance's mix, so x reaches the
     * registers only through that result.
     */
    public int mixDerived(int x) {
        int derived = new HashMixer7().mix(x);
        int a = state ^ derived;
        int b = 0x96bdfaa ^ Integer.reverseBytes(a);
        int st = state;
        int c = b ^ (a + st) * 961;
        int d = (Integer.reverseBytes(st) ^ a) - (c ^ a);
        for (int i = 0; i < 4; i++) {
            d += (d + c) * 87 + (d >>> (a & 0x1f));
        }
        // d - (derived + d) wraps to -derived, so e is the negated derived value.
        int e = d - (derived + d);
        int f = e + (state ^ e);
        int g = a + a - (Integer.reverse(a) ^ a) ^ c;
        return a ^ Integer.rotateLeft(f - (Integer.highestOneBit(f) ^ f), 9) + g;
    }

    /**
     * Counting variant whose inner loop moves a or w four times per element; each element's hash h
     * enters a through a shift and enters b directly.
     */
    public Map<String, Integer> countLabels(String[] arr) {
        int a = state;
        int reverse = Integer.reverse(a);
        int k = 158064457;
        int b = reverse ^ 0x96bdf49;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = b >> (k & 0x1f);
            int st = state;
            int u = k ^ t - (a + st);
            int w = b * u ^ ((u | st) ^ u & 0x268);
            a += u >> (h & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (u >>> (a & 0x1f) < a) {
                    a -= (state | w) ^ w & 0xe0;
                } else {
                    w += u * u;
                }
            }
            k = ((w | w) ^ w & 0x3d8) + (a - state);
            b = w - ((h | a) ^ a & 0x23c);
            String item = arr[i];
            // The suffix is (rotateLeft(k, 8) ^ a ^ b) & 0x1f, again 0 to 31, appended as hex.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(k, 8) ^ a ^ b) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * gcd fold whose premix branches once on (c ^ state) >= a to choose how d is built; a and e
     * supply the padding bytes.
     */
    public long euclidMixD(int p, int q) {
        int a = p ^ q ^ state;
        int b = (Integer.reverseBytes(a) ^ 0x96bddfb) + (a * p + (a - state));
        int shift = p & 0x1f;
        Integer.rotateLeft(b, shift);
        for (int i = 0; i < 4; i++) {
            b ^= Integer.bitCount(a) ^ a;
        }
        int c = b ^ b + p - (b >>> shift);
        int st = state;
        int d;
        // The first branch also rewrites a, so the padding added to x depends on which branch ran.
        if ((c ^ st) >= a) {
            a -= (c << (st & 0x1f)) - (c << 27);
            d = 0x96bddfb ^ (Integer.bitCount(158064123) ^ c) - (a - c);
        } else {
            d = 158064123 + ((c + p) * 587 ^ 0x12d7bbf6);
        }
        int e = d * c;
        long x = Math.abs((long) p) + (a & 0xff) + 1L;
        long y = Math.abs((long) q) + (e & 0xff) + 1L;
        // greatest common divisor of x and y, folded with the mix
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (a ^ Integer.rotateLeft(e, 29) + c);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes at most the first 32 longs from last to first. A threshold of 30 on t + k chooses the
     * update of a and u in each round.
     */
    public long hashLongArray(long[] vals) {
        int a = state;
        int reverse = Integer.reverse(a);
        int k = 158064829;
        int b = reverse ^ 0x96be0bd;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            // Each long is folded to an int as the low word xor the high word before it is mixed.
            long v = vals[n - 1 - i];
            int w = (int) (v ^ v >>> 32);
            int st = state;
            k ^= (b ^ k) + b * st;
            int t = b + ((b | b) ^ b & 0x311);
            int u;
            if (t + k > 30) {
                a -= ((k | t) ^ k & 0x38a) + a * t;
                u = t >> (w & 0x1f) ^ Integer.rotateRight(t, st & 0x1f);
            } else {
                u = t - (a - k);
            }
            b = u + (a + u) * 3;
            int z = a + b;
            a = z + ((w + k) * 533 ^ (b + z) * 327);
        }
        return (long) (Integer.rotateLeft(k, 12) ^ a ^ b) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits at most the first 64 chars into nonempty runs, cutting after a char whenever bit 0 of
     * the mix is clear. The returned list is a resizable ArrayList.
     */
    public List<String> splitTokens(String s) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 158064298;
        int b = bitCount ^ 0x96bdeaa;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            do {
                int t = b ^ a;
                int st = state;
                b += t ^ (k ^ st);
                k ^= b * a ^ Integer.rotateLeft(a, st & 0x1f);
            } while (--rounds > 0);
            // A value masked with & 3 lies from 0 to 3, so the default case handles the value 3.
            switch (Integer.rotateRight(k, a & 0x1f) & 3) {
                case 0: k += (Integer.lowestOneBit(c) ^ k) + (Integer.reverseBytes(k) ^ b);
                        break;
                case 1: a = Integer.rotateLeft(a, state & 0x1f) ^ k >>> (c & 0x1f);
                        break;
                case 2: k += b * b;
                        break;
                default: b -= a - c + (k + c) * 471;
                        break;
            }
            a ^= ((k | k) ^ k & 0xd9) - (b ^ c);
            int u = b - (Integer.rotateRight(a, state & 0x1f) - (Integer.reverse(a) ^ b));
            int w = u + (k + u) * 333;
            b = w + (Integer.highestOneBit(w) ^ k) + state;
            cur.append(c);
            // The same cut rule as splitChunks but on bit 0 of (rotateLeft(k, 26) - b) ^ a. A
            // trailing run is added after the loop.
            if (((Integer.rotateLeft(k, 26) - b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 14 by a mixed key, reading them from last to first.
     * The TreeMap returns the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int a = state;
        int b = 0x96bdefe ^ Integer.reverseBytes(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = a ^ v;
            b -= a ^ t;
            int st = state;

            switch (b >> (st & 0x1f) & 3) {
                case 0: t = Integer.rotateRight(b, a & 0x1f);
                        break;
                case 1: t = (st + a) * 419;
                        break;
                case 2: b -= ((b | v) ^ b & 0x210) - (a >>> (st & 0x1f));
                        break;
                case 3: t -= (a + v) * 709;
                        break;
                default: t ^= (Integer.reverseBytes(t) ^ a) - (a + a);
                        break;
            }

            // Clearing the sign bit keeps % non-negative: a mixed value of -7 becomes 2147483641,
            // which lands in bucket 1.
            int mod = ((Integer.rotateLeft(t, 11) ^ a ^ b) & 0x7fffffff) % 15;
            List<Integer> bucket = m.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(mod, bucket);
            }
            // Each bucket stores v ^ b, the value masked with the current b, not the raw input.
            bucket.add(Integer.valueOf(v ^ b));
        }
        return m;
    }

    /**
     * Scrambles at most the first 64 chars in reverse order, so output position 0 derives from the
     * last char read.
     */
    public String reverseScramble(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064250;
        int b = reverseBytes ^ 0x96bde7a;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k ^ b * k + (a << (a & 0x1f));
            int u = Integer.reverse(c) ^ b;
            int st = state;
            k = t + (u - ((t | st) ^ t & 0x348));
            b += Integer.rotateRight(a, st & 0x1f) ^ Integer.rotateLeft(k, state & 0x1f);
            // Three passes, r = 3, 2 and 1, in which b is tripled negatively or a absorbs b
            // shifted right by r.
            for (int r = 3; r > 0; r--) {
                if (((state | a) ^ a & 0xa6) <= r) {
                    b -= b + b;
                } else {
                    a ^= b >> (r & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(k, 28) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most the first 64 chars, keyed by x and state, with a three-pass inner loop over t
     * and b.
     */
    public int hashChars(String s, int x) {
        int a = x ^ state;
        int bitCount = Integer.bitCount(a);
        int k = 158064260;
        int b = bitCount ^ 0x96bde84;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a ^ (k ^ c);
            for (int j = 0; j < 3; j++) {
                t += (b | b) ^ b & 0x2b6;
                b -= (state | t) ^ t & 0x8d;
            }
            int u = b - ((t + c) * 595 - (b ^ b));
            // u - u is 0 and u ^ (u ^ k) is k, so each round leaves a at 0 and b at k. The next
            // line then subtracts k ^ 0 and sets k to 0, so after any character the result equals
            // b.
            a = u - u;
            b = u ^ (u ^ k);
            k -= k ^ a;
        }
        return Integer.rotateLeft(k, 20) ^ a ^ b;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly ragged matrix, visiting the cells in
     * row-major order.
     */
    public long hashMatrix(int[][] mat) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158063961;
        int b = reverseBytes ^ 0x96bdd59;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            // Null rows are skipped, and each row is cut to its own length, so short rows
            // contribute fewer rounds.
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                b -= k - b ^ (a ^ a);
                int t = b ^ a;
                k = t - (b - t);
                for (int z = 0; z < 2; z++) {
                    k = state ^ a;
                }
                a += k * b - (k ^ k);
            }
        }
        return (long) (Integer.rotateLeft(k, 2) - b ^ a) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0 to 3 from last to first. Each bucket stores v ^ b.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064444;
        int b = reverseBytes ^ 0x96bdf3c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Unlike the TreeMap in the other bucket methods, this LinkedHashMap orders buckets by
        // first use, not by key.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = b ^ a ^ k * k;
            int u = Integer.rotateRight(t, k & 0x1f) ^ k + a;
            b = t + u * a;
            for (int j = 0; j < 3; j++) {
                a = a - (Integer.reverse(state) ^ a) - (Integer.reverse(u) ^ b);
            }
            int w = v ^ b;
            k = u - (a + u ^ w);
            a ^= a >>> (k & 0x1f);

            int bucket = ((Integer.rotateLeft(k, 19) ^ a ^ b) & 0x7fffffff) % 4;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(w));
        }
        return m;
    }

    /**
     * Counts at most the first 64 chars, read last to first, into five weighted bins; null or
     * empty input gives all zeros.
     */
    public int[] histogramString(String s) {
        int a = state;
        int k = 0x96bdf17 ^ Integer.reverse(a);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k - (Integer.reverse(a) ^ a);
            int u = t + a;
            k = t * c - (t & 0x164 ^ (state | t));
            Integer.rotateRight(k, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                k ^= Integer.bitCount(state) ^ k ^ Integer.rotateLeft(u, state & 0x1f);
            }
            // Each char adds 1 to 4 ((k & 3) + 1) to one bin, so for "ab" the bins sum to between
            // 2 and 8.
            bins[((Integer.rotateLeft(u, 21) ^ a ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Reverse-order scrambler whose output chars, like the other scramblers', lie in the range 32
     * to 95.
     */
    public String scrambleChars(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064118;
        int b = reverseBytes ^ 0x96bddf6;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int st = state;
            int t = (a >>> shift ^ (b ^ st) ^ k) + st;
            int rot = Integer.rotateRight(b, shift);
            int rounds = 4;
            int st2;
            do {
                b -= Integer.reverse(c) ^ t ^ b - t;
                st2 = state;
                rot += rot << (st2 & 0x1f) ^ b << (rot & 0x1f);
            } while (--rounds > 0);
            k = rot - (t >>> (t & 0x1f) ^ b - t);
            // t - t is 0, so this branch runs only when k is zero.
            if (t - t == k) {
                k += b + b ^ st2 + t;
                a = t ^ (k + b) * 899;
            } else {
                a = t + (Integer.reverseBytes(t) ^ t);
            }
            sb.append((char) (((Integer.rotateLeft(k, 23) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets up to 32 values in forward order into keys 0 to 2. The TreeMap lists them ascending
     * and each entry stores v ^ b.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] arr) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064648;
        int b = reverseBytes ^ 0x96be008;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Any key that never receives a value is absent from the map rather than mapped to an
        // empty list.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if ((a ^ Integer.bitCount(b)) == k) {
                k = (b + v) * 215 ^ Integer.rotateLeft(k, b & 0x1f);
            }
            Integer.highestOneBit(k);
            Integer.rotateRight(k, b & 0x1f);
            int t = Integer.highestOneBit(b) ^ k;
            int u = state * t;
            b = ((u | b) ^ u & 0x1ae) - Integer.rotateRight(b, t & 0x1f);
            int w = t - ((u >>> (b & 0x1f)) + (t << (v & 0x1f)));
            k = u - (u - u + (Integer.bitCount(b) ^ u));
            a = w ^ ((w | w) ^ w & 0x19e) + (b ^ k);
            int mod = ((Integer.rotateLeft(k, 16) ^ a ^ b) & 0x7fffffff) % 3;
            List<Integer> bucketList = m.get(mod);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(mod, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ b));
        }
        return m;
    }

    /**
     * Scales at most the first 32 doubles by a mixed factor and divides by a mixed denominator.
     * The low 32 bits of each value's raw bits enter k.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = state;
        int reverse = Integer.reverse(a);
        int k = 158064686;
        int b = reverse ^ 0x96be02e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int low = (int) bits;
            if (Integer.rotateRight(a, 0) == a) {
                a -= state;
            } else {
                b ^= Integer.rotateRight(a, state & 0x1f);
            }
            k ^= (b >>> (a & 0x1f)) - ((low | k) ^ k & 0x14);
            int t = b ^ Integer.rotateLeft(b, b & 0x1f);
            b = Integer.rotateLeft(t, t & 0x1f) - (a - state);
            // The factor lies from 1 to 128 and the divisor is at least 1. For example, 2.0 with
            // factor 8 and b = -3 gives 2.0 * 8 / 4 = 4.0, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(k, 5) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps at most the first 32 ints to an array of equal length. Each value enters a through t *
     * v and k through three rounds.
     */
    public int[] mixInts(int[] arr) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 158064212;
        int b = bitCount ^ 0x96bde54;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                b += k - k;
            }
            int t = a ^ b + v;
            a = t ^ t * v;
            b += (a | k) ^ a & 0x1e0;
            for (int j = 3; j > 0; j--) {
                int u = k - ((k + v) * 629 + (a + b));
                k = (u ^ b) - (u - a);
            }
            out[i] = Integer.rotateLeft(k, 15) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes two ints with state, then uses a four-way switch on ((c + f) * 317) & 3 to alter one
     * of d, c or f.
     */
    public int mixPairInt(int x, int y) {
        int a = y ^ x ^ state;
        int b = Integer.bitCount(a) ^ 0x96bdfc2;
        int c = b - (Integer.highestOneBit(state) ^ b);
        int d = 0x96bdfc2 ^ a - x;
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateRight(c, a & 0x1f) != c) {
                d = c * x;
            } else {
                a = (a + a) * 831;
            }
        }
        int e = a + c ^ (Integer.highestOneBit(c) ^ c);
        int f = e ^ e + e + (Integer.lowestOneBit(e) ^ c);
        // The & 3 result lies from 0 to 3, so one of the four numbered cases always runs.
        switch ((c + f) * 317 & 3) {
            case 0: d -= (d | d) ^ d & 0x267 ^ (state ^ f); break;
            case 1: c ^= c - state - d * c; break;
            case 2: f ^= (f + f) * 219 - x * f; break;
            case 3: f += c << (f & 0x1f); break;
            default: f ^= (c ^ c) + (c ^ d); break;
        }
        return (c >> (state & 0x1f)) + (f - d) ^ (f ^ Integer.rotateLeft(d, 11));
    }

    /**
     * A wider matrix hash over the same 16 by 16 cap with null rows skipped. Each cell runs four
     * inner rounds and then chooses one of three updates.
     */
    public long hashMatrixWide(int[][] mat) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064116;
        int b = reverseBytes ^ 0x96bddf4;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                a = b - a ^ (Integer.lowestOneBit(a) ^ k);
                for (int z = 0; z < 4; z++) {
                    k ^= state + a + (k >> (v & 0x1f));
                    // The shifts by 0, 1, 2 and 3 add up to an arithmetic shift of b by 6 bits per
                    // cell, keeping its sign; b = 64 becomes 1.
                    b >>= z & 0x1f;
                }
                int t = k - (b - state) + ((a | a) ^ a & 0xb0);
                k = t ^ t + a - (b + t) * 905;
                // A sel of 0 rewrites a from v and b; 1 xors b with reversed k ^ a; 2 or 3 xors b
                // with (a + b) * 431.
                int sel = (k + k) * 947 & 3;
                if (sel != 0) {
                    b ^= sel != 1 ? (a + b) * 431 : Integer.reverse(k) ^ a;
                } else {
                    a = (v + b) * 317 + (a >>> (k & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 25) ^ a ^ b) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Maps at most the first 32 bytes to an equal-length byte array, keyed by the seed argument
     * and state.
     */
    public byte[] mixBytes(byte[] m, int seed) {
        // The parameter seed shadows the field of the same name, so the argument is the value
        // mixed here.
        int a = seed ^ state;
        int reverse = Integer.reverse(a);
        int c = 158064288;
        int b = reverse ^ 0x96bdea0;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = m[i];
            int shift = bb & 0x1f;
            int t = c + Integer.rotateRight(b, shift);
            a -= t << shift;
            c = t + (Integer.rotateLeft(t, a & 0x1f) - (t - a));
            for (int r = 0; r < 3; r++) {
                c += Integer.lowestOneBit(bb) ^ c;
                b -= (a + b) * 411;
            }
            // The narrowing cast keeps only the low 8 bits, so a mix of 0x1FF yields the byte -1.
            out[i] = (byte) (Integer.rotateLeft(c, 5) + b ^ a);
        }
        return out;
    }

    /**
     * Hashes at most the first 32 longs in forward order, with a four-way switch on a masked value
     * in each round.
     */
    public long hashLongsWide(long[] vals) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158063928;
        int b = reverseBytes ^ 0x96bdd38;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int w = (int) (v ^ v >>> 32);
            int t = b + b;
            int shift = w & 0x1f;
            int u = t + (t >>> shift);
            int st = state;
            k = u - ((u >> (st & 0x1f)) - (u - b));
            switch (((a | k) ^ a & 0x33f) & 3) {
                case 0:
                    a += (b | b) ^ b & 0x95 ^ Integer.rotateLeft(k, b & 0x1f);
                    break;
                case 1:
                    a += (Integer.reverseBytes(st) ^ b) - (a - state);
                    break;
                case 2:
                    k = Integer.rotateRight(b, k & 0x1f) + a * b;
                    break;
                case 3:
                    // b ^ b is zero, so this case clears b entirely.
                    b ^= b;
                    break;
                default:
                    a += (st + b) * 337;
                    break;
            }
            a -= b >> shift ^ (Integer.reverse(state) ^ b);
            if ((b + w) * 651 != b) {
                int z = k ^ (a ^ a) + w * b;
                k = (a << (z & 0x1f)) - (z >> (b & 0x1f));
            } else {
                b -= a * k;
            }
        }
        return (long) (Integer.rotateLeft(k, 30) + b ^ a) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes one int through two branchy rounds, a chain of derived values, and four rotate rounds
     * on g.
     */
    public int mixSingle(int v) {
        int a = state ^ v;
        int b = Integer.reverseBytes(a) ^ 0x96be00a;
        for (int i = 0; i < 2; i++) {
            if (a * b < 158064650) {
                a -= (Integer.reverse(b) ^ 0x96be00a) + state * a;
            } else {
                b = (a + 158064650) * 959;
            }
        }
        int c = b ^ v;
        int d = a - c;
        int e = b ^ c - (b - state);
        int f = e ^ (e >>> (d & 0x1f)) - (158064650 + d) * 975;
        int g = 158064650 + (Integer.highestOneBit(d) ^ 0x96be00a);
        int h = f ^ (g - f ^ (f + v) * 639);
        Integer.reverse(g);
        Integer.reverse(v);
        for (int i = 0; i < 4; i++) {
            g += Integer.rotateRight(g, state & 0x1f) ^ (Integer.highestOneBit(d) ^ h);
        }
        return Integer.rotateLeft(g, 11) - h ^ d;
    }

    /**
     * Like generateLongList but with a down-counting index: n = 3 runs idx = 2, 1, 0, and idx
     * enters b, u and d.
     */
    public List<Long> generateLongListReverse(int n) {
        int a = state ^ n;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 158064890;
        int b = reverseBytes ^ 0x96be0fa;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // idx is limit - 1 - i, so the first list element is built with the largest index.
            int idx = limit - 1 - i;
            if (a >> (b & 0x1f) <= 1) {
                b += (b + idx) * 501 ^ (k + a) * 509;
            } else {
                a -= (b ^ k) - (a ^ k);
            }
            int t = (b + a) * 315;
            int st = state;
            int u = a + ((t >> (st & 0x1f)) - ((k | idx) ^ k & 0x345));
            int d;
            if (k << (u & 0x1f) < k) {
                k ^= (k | u) ^ k & 0x322 ^ t >>> (st & 0x1f);
                d = (u >>> (k & 0x1f)) + (t + u) * 821;
            } else {
                d = t - (t - idx);
            }
            b = d - ((d | k) ^ d & 0x2c3);
            k += (k + u) * 915 ^ b * k;
            a = u - (b ^ b);
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 15) - b ^ a) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findLastMatch(int[] values, int target) {
        // Only the first 32 values are checked, so a match at index 40 is never reported. The
        // registers carry across elements, so the mixed value of an element depends on those
        // before it.
        int a = state ^ target;
        int reverse = Integer.reverse(a);
        int k = 158064580;
        int b = reverse ^ 0x96bdfc4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a - (Integer.lowestOneBit(b) ^ a ^ ((a | v) ^ a & 0x2fc));
            int p = k * t;
            int q = p - state * p;
            int r;
            if (k * k < v) {
                r = t - (k + t ^ k >>> (k & 0x1f));
                k ^= ((k | k) ^ k & 0x26) - (r + r) * 333;
            } else {
                r = k + q - v * k;
            }
            a = r - ((q ^ q) - Integer.rotateRight(r, k & 0x1f));
            int shift = a & 0x1f;
            b = q ^ (q << shift) - (a ^ a);
            for (int j = 0; j < 3; j++) {
                k -= (b + j) * 383 >= b ? Integer.highestOneBit(b) ^ a
                        : (k >>> (j & 0x1f)) + Integer.rotateLeft(b, shift);
            }
            // A later match overwrites found, so the scan runs to the end and keeps the largest
            // matching index.
            if ((Integer.rotateLeft(k, 15) + b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns running totals: each step subtracts one packed mixed long from acc. Mixed values of
     * 5 and 7 give [-5, -12], wrapping at 64 bits.
     */
    public long[] accumulateLongs(int[] values) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 158064287;
        int b = bitCount ^ 0x96bde9f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] parts = new int[4];
            int st = state;
            b += k + st;
            k ^= a - b - (k + st);
            a = Integer.rotateRight(b, st & 0x1f);
            parts[0] = a << (b & 0x1f);
            int st2 = state;
            parts[1] = k ^ st2;
            parts[2] = k - a;
            parts[3] = st2 * k;
            for (int j = 0; j < 4; j++) {
                b -= ((parts[j] | k) ^ k & 0x23c) + (a << (k & 0x1f));
            }
            for (int r = 3; r > 0; r--) {
                if (b - state >= b) {
                    b ^= Integer.rotateLeft(a, v & 0x1f);
                } else {
                    a += Integer.rotateRight(a, r & 0x1f);
                }
            }
            // The packed value has rotateLeft(k, 21) + b ^ a in the high word and k masked to 32
            // bits in the low word.
            acc -= (long) (Integer.rotateLeft(k, 21) + b ^ a) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars, keyed by x and state; only the lowest set bit of each
     * char enters t.
     */
    public int hashStringSeeded(String s, int x) {
        int a = x ^ state;
        int b = Integer.bitCount(a) ^ 0x96be083;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] parts = new int[3];
            // a - (a - C) wraps to C, so each round restarts a from the constant before the parts
            // loop.
            a -= a - 158064771;
            parts[0] = state ^ a;
            parts[1] = b << (b & 0x1f);
            parts[2] = b + b;
            // Each pass overwrites a, so only the j = 2 pass, built from parts[2], decides a on
            // exit from the loop.
            for (int j = 0; j < 3; j++) {
                a = (parts[j] ^ 0x96be083) - (b >> 3);
            }
            int t = b ^ (Integer.lowestOneBit(c) ^ 0x96be083) + (b - b);
            for (int r = 0; r < 4; r++) {
                t ^= 158064771 - a;
                a += (a + 158064771) * 669 + (state ^ 0x96be083);
            }
            b = t ^ t - 158064771;
        }
        // The rotated constant is the same for every call, so the result varies only through a and
        // b.
        return Integer.rotateLeft(158064771, 21) ^ a ^ b;
    }
}
