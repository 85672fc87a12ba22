/*
 * Deterministic mixers that turn strings, ints, arrays and maps into derived values: chunked
 * strings, bucket tallies, mixed ints and longs, rescaled doubles, suffixed count maps and a
 * sorted array. Each method seeds its own local mixing variables from the public state field at
 * call time and never writes that field, so one instance gives repeatable output until a caller
 * changes state. String inputs are read up to their first 64 characters and arrays up to their
 * first 32 elements; prefixKeys reads the whole map. Null inputs count as empty or zero-length,
 * except prefixKeys, which turns a null key or value into the text "null".
 */
package app.hash70;

import app.hash111.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    /**
     * Seed shared by every method, often through state & 0x1f as a rotate or shift count, which is
     * 11 for the initial 234827. It is public and mutable, so changing it between calls changes
     * every later result for the same input.
     */
    public int state = 234827;
    /**
     * Assigned once by the constructor and final from then on.
     */
    public final long marker;

    public HashMixer4() {
        marker = 389329448L;
    }

    /**
     * Cuts the characters into consecutive non-empty chunks. The characters are read from the last
     * capped position back to the first, so joining the chunks gives that prefix reversed; for
     * "abc" the joined result is "cba". A chunk closes wherever the running mix of h, m and t has
     * both low bits clear, and a null or empty input returns a zero-length array.
     */
    public String[] splitByHash(String input) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int m = 389329547;
        int t = reversed ^ 0x1734b28b;
        String in = input == null ? "" : input;
        // With a 100-character input, len is 64 and the first character read is at index 63, not
        // the string's last character.
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = in.charAt(len - 1 - j);
            int r = t + Integer.rotateRight(t, m & 0x1f);
            int mixed = (h ^ ((r | ch) ^ r & 0x7a) - Integer.rotateRight(m, state & 0x1f)) + m;
            // The test uses wrapping int arithmetic, and it only adjusts r before m and t are
            // rebuilt from it.
            if (r + r <= m) {
                Integer.rotateLeft(r, state & 0x1f);
                r += ((state | r) ^ r & 0x3b6) + (mixed ^ r);
            }
            m = Integer.reverse(mixed) ^ r;
            t = r + ((Integer.highestOneBit(m) ^ r) + ((r | m) ^ r & 0x380));
            // mixed ^ mixed is zero, so the test is t != 0. A nonzero t gives mixed plus mixed
            // rotated right by the character's low five bits; t == 0 makes (t + t) * 661 vanish
            // and gives mixed + mixed * m.
            h = mixed + ((mixed ^ mixed) != t ? Integer.rotateRight(mixed, ch & 0x1f) : (t + t) * 661 + mixed * m);
            cur.append(ch);
            // Additive operators bind before ^, so this is (rotateLeft(m, 21) + t) ^ h, and a cut
            // happens only when its two low bits are both zero.
            if (((Integer.rotateLeft(m, 21) + t ^ h) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes the trailing characters that no cut closed, and the length check keeps
        // empty chunks out.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Tallies up to 64 characters, read last to first, into 12 buckets. Each character adds a
     * weight of (rot & 3) + 1, from 1 to 4, so ten characters put a total between 10 and 40 into
     * the array. An empty input returns all zeros.
     */
    public int[] bucketCounts(String input) {
        int h = state;
        Integer.reverseBytes(h);
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        int[] b = new int[12];
        int m = 389329691;
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            int shift = m & 0x1f;
            int rotated = Integer.rotateLeft(m, shift);
            int rot = rotated + Integer.rotateRight(m, rotated & 0x1f);
            int next = m + (Integer.rotateRight(rot, shift) + (h + ch) * 791);
            int chShift = ch & 0x1f;
            m = next ^ (rot << chShift) + Integer.rotateRight(rot, chShift);
            int k = 3;
            // The body runs for k = 3, 2 and 1, so there are three passes, and each pass compares
            // m + rot with the current k.
            do {
                if (m + rot > k) m ^= (h | ch) ^ h & 0x24b;
                else rot -= (m + h) * 421 ^ (rot ^ h);
            } while (--k > 0);
            // Addition binds before &, so this switches on (m + state) & 3; values 2 and 3 both
            // reach the default arm.
            switch (m + state & 3) {
                case 0: h += Integer.rotateRight(rot, state & 0x1f); break;
                case 1: h = (rot << (state & 0x1f)) - Integer.rotateRight(h, rot & 0x1f); break;
                // h ^ h is zero, so this subtracts ch ^ rot from h.
                default: h -= (ch ^ rot) + (h ^ h);
            }
            // The mask clears the sign bit, so idx % 12 stays within 0..11 even when the mix is
            // negative.
            int idx = (Integer.rotateLeft(m, 23) - rot ^ h) & 0x7fffffff;
            b[idx % 12] += (rot & 3) + 1;
        }
        return b;
    }

    /**
     * Passes v through ChecksumEngine.scrambleInt and XORs in state. It then chooses one of four
     * adjustments from the low two bits of t + m, and runs two conditional passes over x and m
     * before folding t, y and m together.
     */
    public int scramble(int v) {
        int t = new ChecksumEngine().scrambleInt(v) ^ state;
        int m = Integer.bitCount(t) ^ 0x1734b25d;
        int sum = t + m;
        switch (sum & 3) {
            case 0: m -= t - m; break;
            case 1: t = m + 389329501; break;
            case 2: t += 389329501 - m; break;
            case 3: m ^= Integer.rotateRight(389329501, t & 0x1f) ^ 389329501 >>> (state & 0x1f); break;
            default: m = sum * 361;
        }
        // The fixed constant first forces bits into m with OR, and the XOR then flips a fixed set
        // of bits.
        int x = (0x1734b25d | m) ^ 0x1734b051;
        for (int i = 0; i < 2; i++) {
            // The product can overflow, so the test depends on wrapped values rather than on the
            // sign of x + m alone.
            if ((x + m) * 741 < 13) x -= t * t;
            else m -= (t ^ t) - (t + x);
        }
        int y = x - (Integer.reverseBytes(state) ^ t);
        // + and - bind before ^, so the last term is m ^ ((m + m) - ((m | y) ^ (m & 0x2ed))).
        return t ^ Integer.rotateLeft(y, 28) ^ (m ^ m + m - ((m | y) ^ m & 0x2ed));
    }

    /**
     * Counts up to 32 items under keys made of the trimmed text, with null read as "", plus a hex
     * suffix. The suffix for each position comes from h, lo and hi, which evolve from state and
     * the loop position alone and never read the item. Equal items at different positions can
     * therefore land under different keys. LinkedHashMap keeps keys in first-insertion order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int h = state;
        int bits = Integer.bitCount(h);
        int hi = 389329831;
        int lo = bits ^ 0x1734b3a7;
        int trunc = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < trunc; k++) {
            String s = items[k];
            if (s != null) {
                s.hashCode();
            }
            Integer.reverseBytes(state);
            Integer.rotateRight(lo, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.reverse(lo) ^ lo ^ Integer.rotateRight(hi, hi & 0x1f);
            }
            int w = lo & 0x324 ^ (lo | hi);
            hi -= (hi | w) ^ hi & 0x28d;
            int d = w - (w + h);
            for (int q = 2; q >= 0; q--) {
                // d * q == q holds at q = 0 on every pass. At q = 1 it needs d == 1, and at q = 2
                // it needs 2 * d to wrap to 2, which happens for d = 1 or d = -2147483647.
                if (d * q == q) hi -= state + hi ^ d >>> (hi & 0x1f);
                else hi = (hi + state) * 253 + ((d | q) ^ d & 0x1c1);
            }
            lo = d - (h >>> (d & 0x1f));
            String key = s == null ? "" : s.trim();
            // & 0x1f gives 0..31, so the suffix is one or two hex characters; 26, for example,
            // becomes "1a".
            key += Integer.toHexString((Integer.rotateLeft(hi, 26) - lo ^ h) & 0x1f);
            // A repeated key has its count raised by one, while a new key starts at 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the capped prefix in reading order, so joining the chunks gives back the first 64
     * characters. A chunk closes when bit 2 of the final mix is clear, and a null or empty input
     * yields a zero-length array.
     */
    public String[] splitOnPattern(String input) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int m = 389330341;
        int t = reversed ^ 0x1734b5a5;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = in.charAt(j);
            switch ((m + m) * 285 & 3) {
                case 0: t ^= (m + h) * 117; break;
                case 1: m -= (h | h) ^ h & 0x382; break;
                case 2: m -= Integer.bitCount(state) ^ m; break;
                case 3: m -= ((state | h) ^ h & 0x11c) ^ h >> (t & 0x1f); break;
                default: m -= ((h | t) ^ h & 0x2f6) + (m - m);
            }
            int s = m + t;
            h += h - s;
            int u = t + s;
            // u ^ u is zero, so w equals s.
            int w = s + (u ^ u);
            m = w ^ ((t | h) ^ t & 0x246 ^ state * w);
            cur.append(ch);
            // ANDing with 4 isolates bit 2 of (rotateLeft(m, 4) + t) ^ h, so the cut depends on
            // that single bit.
            if ((4 & (Integer.rotateLeft(m, 4) + t ^ h)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Merges two ints into one. It starts from q ^ p ^ state, but p is used again on its own in c
     * -= p and in e. Swapping the arguments can therefore change the result.
     */
    public int combine(int p, int q) {
        int a = q ^ p ^ state;
        int reversed = Integer.reverse(a);
        int b = 389329933;
        int c = reversed ^ 0x1734b40d;
        // The test sees i = 1 and then decrements it, so the body runs exactly once.
        for (int i = 1; i-- > 0;) {
            if ((a ^ b) > b) c -= p;
            else b ^= state + b + (b >>> (a & 0x1f));
        }
        // The product wraps, so a = 0 gives 0 < 5 and takes the first arm, while large values can
        // wrap negative and take it too.
        if ((a + a) * 79 < 5) {
            a ^= (state + c) * 427 ^ (b ^ state);
        } else {
            b -= Integer.rotateLeft(b, 1);
        }
        int d = c - ((b + c) * 517 - (Integer.bitCount(state) ^ a));
        // Addition binds before <<, so the whole sum b + (d * a - ...) is shifted left by state &
        // 0x1f, which is 11 bits for the initial state, before being subtracted.
        int e = ((p | a) ^ a & 0x1a7) - (b + (d * a - ((a | d) ^ a & 0x279)) << (state & 0x1f));
        // a - a - (e - d) is d - e, so f works out to a + e - d with wrapping.
        int f = a - (a - a - (e - d));
        int g = f ^ (d ^ e) - Integer.rotateLeft(f, f & 0x1f);
        return Integer.rotateLeft(e, 1) - d ^ g;
    }

    /**
     * Produces one character for each of the first 64 input characters. Output position i comes
     * from input position len - 1 - i, so a 5-character input gives 5 characters built from its
     * characters in reverse. Null gives an empty string.
     */
    public String transformChars(String input) {
        int h = state;
        int reversed = Integer.reverse(h);
        int k = 389329924;
        int m = reversed ^ 0x1734b404;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            // k is updated twice per character, and on the second pass j = 1 flips the low bit of
            // d in d ^ j.
            for (int j = 0; j < 2; j++) {
                int d = k - (m + k);
                k = d - (Integer.rotateLeft(m, d & 0x1f) + (d ^ j));
            }
            m -= Integer.rotateLeft(k, k & 0x1f);
            int w = (h + (Integer.highestOneBit(m) ^ m) | m) ^ m & 0x139;
            // Subtraction binds before ^, so the character is XORed in last, after the
            // state-driven shift and the scaled w term.
            h = w - ((m >>> (state & 0x1f)) - (w + w) * 809) ^ ch;
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(k, 8) - m ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Tallies up to 64 characters, read in order, into 5 buckets. Each character adds (m & 3) + 1,
     * a value from 1 to 4, chosen by the same m that is derived during that step.
     */
    public int[] bucketHashes(String input) {
        int h = state;
        int reversed = Integer.reverse(h);
        int k = 389330432;
        int m = reversed ^ 0x1734b600;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int x = (h ^ (h + ch) * 149) + ((m >> (m & 0x1f)) + m * k);
            int y = (state ^ x) + (k >> (x & 0x1f)) ^ k;
            // x ^ x is zero, so z equals x.
            int z = x + (x ^ x);
            k = y - (ch * y - Integer.rotateLeft(y, y & 0x1f));
            h = z + Integer.rotateRight(z, z & 0x1f);
            m = k - h;
            // Masking with 0x7fffffff keeps j non-negative, so j % 5 lands in 0..4.
            int j = (Integer.rotateLeft(k, 31) + m ^ h) & 0x7fffffff;
            b[j % 5] += (m & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes v with state through a switch-adjusted set of words c, d and e. Two rounds fold d and
     * f into e, and the three are then combined.
     */
    public int diffuse(int v) {
        int h = state ^ v;
        int m = Integer.reverse(h) ^ 0x1734b2c4;
        // Multiplication binds before ^, so c is the constant XOR (h * state).
        int c = 0x1734b2c4 ^ h * state;
        int d = h + (h - state);
        int e = m ^ c - state;
        switch ((d ^ d) & 3) {
            case 0: e ^= (d | c) ^ d & 0x98; break;
            case 1: d -= v * e ^ e - e; break;
            case 2: e += Integer.bitCount(e) ^ c; break;
            default: c = e + e ^ (Integer.reverseBytes(e) ^ e);
        }
        int f = c + Integer.rotateRight(c, state & 0x1f);
        // d and f stay fixed inside the loop, so the two rounds only feed e back into itself
        // through n.
        for (int j = 0; j < 2; j++) {
            int rotated = Integer.rotateLeft(d, state & 0x1f);
            int g = d + f;
            int n = e + (rotated + g * 309);
            e = n - (g - (d + n) * 5);
        }
        // The products state * e and e * f are added first, and the sum is then XORed with f
        // rotated left by 11 and with e.
        return state * e + e * f ^ Integer.rotateLeft(f, 11) ^ e;
    }

    /**
     * Returns min(64, max(0, seed)) longs, so a seed of 0 or less gives an empty list, 10 gives
     * ten values and 1000 gives 64. Each value packs one mix into its high 32 bits and k into its
     * low 32 bits.
     */
    public List<Long> generateSequence(int seed) {
        int i = state ^ seed;
        int bits = Integer.bitCount(i);
        int k = 389330148;
        int j = bits ^ 0x1734b4e4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int it = 0; it < limit; it++) {
            int d = i - (k ^ i ^ i >> (j & 0x1f));
            // k ^ it equals it only when k is zero.
            if ((k ^ it) == it) {
                j = d + j - (Integer.bitCount(it) ^ j) ^ j;
            }
            Integer.lowestOneBit(j);
            // j ^ j is zero, so i becomes k with its lowest set bit cleared; k = 12 (binary 1100),
            // for example, gives 8.
            i = j ^ j ^ (Integer.lowestOneBit(k) ^ k);
            k ^= Integer.bitCount(it) ^ i;
            // The shift binds before ^, and masking k to 0xFFFFFFFFL stops its sign bits from
            // flipping the high half; the low word is exactly k.
            long v = (long) (Integer.rotateLeft(k, 14) ^ i ^ j) << 32 ^ k & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Builds two positive longs from x, y and the mixed words, takes their greatest common
     * divisor, and XORs that divisor with u, rotated r and q. Widening to long before Math.abs
     * keeps -2147483648 positive, at 2147483648.
     */
    public long computeRemainderChain(int x, int y) {
        int u = Integer.reverse(x ^ y ^ state) ^ 0x1734b5b9;
        int w = state + 389330361;
        // The subtraction wraps, so this compares the wrapped difference of u and w, not their
        // true difference.
        if (u - w <= 1) {
            w *= 389330361;
        } else {
            u += u + w ^ Integer.rotateRight(w, u & 31);
        }
        int p = (w | 0x1734b5b9) ^ 0x190 ^ Integer.rotateRight(u, 25);
        int q = p + ((p ^ state) + (389330361 >>> (x & 31)));
        int r = 389330361 - (state + u) * 929;
        // Adding (q & 0xFF) + 1 makes num at least 1, and den likewise, so the loop's first modulo
        // never divides by zero. With x = 0 and q & 0xFF = 5, num is 6.
        long num = Math.abs((long) x) + (q & 0xFF) + 1L;
        long den = Math.abs((long) y) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (den != 0) {
            // With num 6 and den 4 this goes to (4, 2) and then (2, 0), leaving num = 2.
            long tmp = den;
            den = num % den;
            num = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 upper bits of the result.
        return num ^ (u ^ (Integer.rotateLeft(r, 3) ^ q));
    }

    /**
     * out[idx] is the running long sum of the per-element values part ^ low for elements 0..idx,
     * and it wraps on overflow. The output length is min(arr.length, 32).
     */
    public long[] prefixSums(int[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int k = 389329606;
        int j = reversed ^ 0x1734b2c6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = arr[idx];
            // For x <= 0 this holds unless j + x wraps; for positive x it holds only when j + x
            // wraps past Integer.MAX_VALUE.
            if (j + x <= j) {
                int d = k ^ (h >> (x & 31) ^ h + j);
                k = d ^ d + x - Integer.rotateRight(h, j & 31);
            } else {
                j = Integer.rotateRight(k, x & 31) - (h ^ h);
            }
            int e = j + (state ^ k);
            int f = k - Integer.rotateLeft(h, x & 31);
            k = f - (h ^ f);
            j = e + (state + k + (Integer.reverse(h) ^ k));
            for (int t = 0; t < 2; t++) {
                if (Integer.rotateRight(k, state & 31) > h) {
                    j = (j ^ x) - (k - x);
                } else {
                    h += h - h;
                }
            }
            // The low 32 bits of part are zero, so part ^ low simply places k in the lower word
            // beneath the mixed upper word.
            long part = (long) (Integer.rotateLeft(k, 27) ^ h ^ j) << 32;
            long low = k & 0xFFFFFFFFL;
            acc += part ^ low;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Builds running long totals like prefixSums. Here the lower word added at each step is the
     * fixed constant, and only the upper word changes with h and mixed.
     */
    public long[] runningTotals(int[] arr) {
        int h = state;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = arr[idx];
            Integer.reverseBytes(389330075);
            Integer.reverseBytes(state);
            int c = -1374785278 - Integer.rotateRight(h, state & 31);
            // c & 0x10 ^ (c | c) is c ^ (c & 0x10), which is c with bit 4 cleared.
            int j = Integer.rotateLeft(389330075, h & 31) ^ (c & 0x10 ^ (c | c));
            h -= Integer.rotateRight(j, x & 31);
            int r = 4;
            // The loop runs for r = 4, 3, 2 and 1. Each pass compares j, arithmetically shifted by
            // h's low five bits, with r.
            do {
                if (j >> (h & 31) < r) j ^= (389330075 + h) * 433;
                else h ^= h * 389330075;
            } while (--r > 0);
            int mixed;
            // j is shifted unsigned but then compared with x as a signed int, so a negative x
            // sends every case to the first arm.
            if (j >>> (h & 31) >= x) {
                int d = j ^ (389330075 + x) * 75;
                mixed = Integer.lowestOneBit(x) ^ h ^ h >>> (d & 31) ^ d;
            } else {
                mixed = (Integer.bitCount(389330075) ^ j) - (389330075 + h) * 117;
            }
            // + binds before ^, so the upper word is h ^ (rotated constant + mixed), shifted into
            // bits 32..63.
            long part = (long) (h ^ Integer.rotateLeft(389330075, 19) + mixed) << 32;
            long low = 389330075 & 0xFFFFFFFFL;
            acc += low ^ part;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes v with state, and the last line folds in v through s - v.
     */
    public int hashInt(int v) {
        int j = state ^ v;
        Integer.reverse(j);
        Integer.rotateRight(389329580, j & 31);
        int k = j ^ (Integer.reverse(state) ^ j) + j * j;
        for (int l = 0; l < 4; l++) {
            k = state | 0x1734b2ac;
        }
        // After the loop k is state | 0x1734b2ac whatever v is, so v enters the result only
        // through the (s - v) term.
        int s = k + 389329580;
        // The subtraction is done first, giving k ^ (389329068 - (s - v)) ^ rotated constant ^ s.
        return k ^ 389329068 - (s - v) ^ Integer.rotateLeft(389329580, 11) ^ s;
    }

    /**
     * Seeds i from state ^ x and j from its bit reversal. It then runs four conditional passes
     * before folding i, j and k into the result.
     */
    public int mixBits(int x) {
        int i = state ^ x;
        int j = Integer.reverse(i) ^ 0x1734b2a8;
        int k = 389329576 + (x + j) * 389;
        int r = 4;
        do {
            // j - j is zero, so each pass tests 0 < k; k does not change in the loop, so all four
            // passes take the same arm.
            if (j - j < k) i ^= Integer.reverse(state);
            else j ^= state ^ i;
        } while (--r > 0);
        int m = i - (i >>> (i & 31));
        // m - m ^ k reduces to k, so the rotated term is k rotated left by 29.
        return Integer.rotateLeft(m - m ^ k, 29) ^ m ^ j + ((j | m) ^ j & 0x3b3);
    }

    /**
     * Splits the capped prefix in reading order, closing a chunk whenever bit 0 of the final mix
     * is clear. Joining the chunks gives back the prefix.
     */
    public String[] splitOnParity(String input) {
        int h = state;
        int bits = Integer.bitCount(h);
        int m = 389330333;
        int t = bits ^ 0x1734b59d;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            // This runs once with j = 0, so d * j is zero and t becomes d minus m rotated right by
            // state's low five bits.
            for (int j = 1; j-- > 0;) {
                int d = t + m * t;
                t = d - (d * j ^ Integer.rotateRight(m, state & 31));
            }
            Integer.rotateLeft(h, h & 31);
            // h and m do not change here, so the three passes add the same rotated h to t three
            // times.
            for (int k = 0; k < 3; k++) {
                t += Integer.rotateRight(h, m & 31);
            }
            int w = m + (h - state);
            m = w - (t ^ w);
            h -= (t + t) * 791 ^ (h + ch) * 605;
            cur.append(ch);
            if (((Integer.rotateLeft(m, 24) + t ^ h) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 elements to one output int. l, t and h carry over between
     * elements, so each output depends on every earlier element as well as its own.
     */
    public int[] transformArray(int[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int l = 389329753;
        int t = reversed ^ 0x1734b359;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // h - h is zero, so only the second step value reaches l.
            int[] steps = {h - h, Integer.reverseBytes(state) ^ t};
            for (int j = 0; j < 2; j++) {
                l += (steps[j] | l) ^ l & 0x1fa;
            }
            h = h + t + (h ^ t);
            int d = l + (Integer.rotateLeft(t, t & 31) - (t >>> (v & 31)));
            l = d ^ h + d;
            t -= l + h - (t + h);
            if (h - h < 0) {
                h += l - state;
            } else {
                t -= Integer.reverse(l) ^ t ^ l << (t & 31);
            }
            out[i] = Integer.rotateLeft(l, 21) - t ^ h;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from the last of them to the first, into one long. The upper
     * word is a mix of i, lo and h, and the lower word is i. An empty or null array returns the
     * value built from the initial seeds alone.
     */
    public long foldLongs(long[] arr) {
        int h = state;
        int lo = Integer.reverse(h) ^ 0x1734b4d9, i = 389330137;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int k = 0; k < n; k++) {
            long v = arr[n - 1 - k];
            // v ^ v >>> 32 XORs the upper half into the lower half before the cast, so both halves
            // of v affect d.
            int d = i - ((int) (v ^ v >>> 32) + h);
            // The body runs once with j = 0, so lo * j is zero and the first arm is taken whenever
            // lo >= 0.
            for (int j = 1; j-- > 0;) {
                if (lo * j <= lo) {
                    d += ((state | h) ^ h & 0x17b) + (h + d);
                } else {
                    lo = lo - d - Integer.rotateLeft(lo, j & 31);
                }
            }
            int e = d ^ d - lo + (h >> (lo & 31));
            h ^= (lo + h) * 781 ^ lo >>> (state & 31);
            i = h + h - (Integer.reverse(e) ^ lo);
        }
        // i is masked to 0xFFFFFFFFL so its sign bits don't disturb the upper word.
        return (long) (Integer.rotateLeft(i, 30) + lo ^ h) << 32 ^ i & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |f| + 1, which
     * is at least 1. Factor and divisor are both positive, so signs, zeros, infinities and NaN
     * keep their kind; with f = 0 and factor 128, 2.0 becomes 256.0.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = state;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int k = 389330410;
        for (int i = 0; i < n; i++) {
            // Only the lower 32 bits of the IEEE bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int d = (k >> (k & 31)) - ((k | v) ^ k & 0x17f);
            h = k - h - (h >>> (state & 31));
            int e = d - ((v + d) * 361 + ((h | h) ^ h & 0x1d4));
            for (int j = 0; j < 4; j++) {
                if ((e ^ j) >= j) {
                    k -= k - e + (state ^ e);
                } else {
                    h = h * k ^ e >> (j & 31);
                }
            }
            int f = state * e ^ e;
            out[i] = arr[i] * (((Integer.rotateLeft(k, 27) - f ^ h) & 127) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one int. k, h and t persist across elements, so each
     * output also depends on the elements before it.
     */
    public int[] mapInts(int[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int k = 389329926;
        int t = reversed ^ 0x1734b406;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k += (h | v) ^ h & 0x282;
            t = (t ^ (t ^ t)) + (v + k) ^ (state * k ^ (Integer.bitCount(h) ^ h));
            for (int j = 0; j < 4; j++) {
                if (((k | j) ^ k & 0x23d) <= t) {
                    t ^= (h | t) ^ h & 0x1ba;
                } else {
                    h ^= t * h;
                }
            }
            out[i] = Integer.rotateLeft(k, 20) ^ h ^ t;
        }
        return out;
    }

    /**
     * Counts up to 32 items under their trimmed text plus a hex suffix from 0 to 1f. The suffix is
     * mixed from each item's hashCode, with null read as code 0, and from state carried over from
     * earlier items.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int h = state;
        int lo = Integer.bitCount(h) ^ 0x1734b4a0;
        int hi = 389330080;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            int code = s == null ? 0 : s.hashCode();
            int d = hi ^ lo * h;
            h += d - code ^ (d + code) * 323;
            int r = d + (d - d - (lo + (d - h - (lo - h)) ^ h));
            int j = 4;
            do {
                // code and h are fixed in this loop, so lo gets the same value on all four passes
                // while r is rotated and XORed four times.
                lo = Integer.highestOneBit(code) ^ h;
                r ^= Integer.rotateLeft(r, h & 31) ^ Integer.rotateRight(lo, lo & 31);
            } while (--j > 0);
            hi = r ^ (h ^ h) + ((code | lo) ^ lo & 0x29c);
            String key0 = s == null ? "" : s.trim();
            String key = key0 + Integer.toHexString((Integer.rotateLeft(hi, 27) ^ h ^ lo) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Seeds a and b from state and v and runs two conditional updates. It then derives c, e, f and
     * g from v and the constant, and folds e, rotated f and g together.
     */
    public int rotateMix(int v) {
        int a = state ^ v;
        int b = 0x1734b44b ^ Integer.reverseBytes(a);
        for (int k = 0; k < 2; k++) {
            if (b - a > a) {
                a = (b + 389329995) * 131 + (a & 0x23b ^ (a | 0x1734b44b));
            } else {
                b += Integer.rotateRight(389329995, k & 31) - Integer.rotateRight(a, a & 31);
            }
        }
        int c = 389329995 - v;
        int d = c ^ c;
        // d is zero and - binds before ^, so e is 0 - c, that is, v - 389329995 with wrapping.
        int e = d ^ (d ^ d) - (d ^ c);
        int f = Integer.highestOneBit(c) ^ e;
        int g = b - ((state ^ f) + ((f | e) ^ f & 0x7f));
        return e ^ Integer.rotateLeft(f, 26) ^ g;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, taking the low 8 bits of a mix in
     * which k, h and m carry over from earlier bytes. The key enters once, through its XOR with
     * state.
     */
    public byte[] xorBytes(byte[] arr, int key) {
        int k = key ^ state;
        int h = 0x1734b52f ^ Integer.bitCount(k);
        int m = 389330223;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int d = k - h * k;
            k = d + (Integer.rotateLeft(d, b & 31) ^ ((d | h) ^ d & 0x24e));
            int x = k & 31;
            Integer.rotateRight(m, x);
            Integer.reverse(m);
            for (int j = 0; j < 4; j++) {
                h -= k ^ k;
            }
            int e = m - ((h + b) * 133 + Integer.rotateRight(k, state & 31));
            m = e - (Integer.highestOneBit(e) ^ k ^ ((k | k) ^ k & 0x3d9));
            h = k * e + (h >>> x);
            int q = 4;
            while (q-- > 0) {
                // The loop runs for q = 3..0, and each pass either adjusts k or reseeds h from
                // state ^ m, depending on whether m + h equals k.
                if (m + h == k) {
                    k -= m - k + (Integer.highestOneBit(b) ^ m);
                } else {
                    h = (h ^ h) - (state ^ m);
                }
            }
            // The cast to byte keeps the low 8 bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(m, 2) - h ^ k);
        }
        return out;
    }

    /**
     * Rescales each of the first 32 values by a factor from 1 to 128 over |h| + 1, using the same
     * positive factor and divisor scheme as scaleDoubles.
     */
    public double[] normalizeDoubles(double[] arr) {
        int k = state, h = 0x1734b2c8 ^ Integer.bitCount(k);
        int m = 389329608;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            // h ^ m ^ h leaves m, so this sets h equal to m.
            h ^= m ^ h;
            // This runs once with j = 0, comparing h with k.
            for (int j = 1; j-- > 0;) {
                if (h + j >= k) {
                    m -= k >> (m & 31) ^ (m ^ h);
                } else {
                    h = m - j - (m >> (h & 31));
                }
            }
            int d = Integer.rotateLeft(k, h & 31) + (k << (k & 31));
            m = d + k + (state + d) * 297;
            out[i] = arr[i] * (((Integer.rotateLeft(m, 19) + h ^ k) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from the last capped position back to the first, starting
     * from seed ^ state. An empty or null string returns the mix of the initial k, h and m.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ state, m = 0x1734b52b ^ Integer.bitCount(h);
        int k = 389330219;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            int d = (state | m) ^ m & 0x1e8;
            int e = d ^ ((d | m) ^ d & 0x33c);
            int f = e - ((m >>> (ch & 31)) - (m ^ e));
            // The low two bits of lowestOneBit(f) ^ k select the arm, and 3 goes to the default.
            switch ((Integer.lowestOneBit(f) ^ k) & 3) {
                case 0: k = m + f - (f - m) ^ k; break;
                case 1: k = k - ch - (k + m); break;
                case 2: f += Integer.rotateRight(k, m & 31) ^ (k ^ k); break;
                default: m ^= ch ^ k ^ f - k;
            }
            m += f << (f & 31);
            int g = f + state;
            // h is rebuilt only from g and m, so no earlier h carries into the next character; the
            // chain across characters runs through k and m.
            h = (g & 0x37f ^ (g | g)) - (m << (state & 31));
        }
        return Integer.rotateLeft(k, 15) ^ h ^ m;
    }

    /**
     * Mixes x with state through q, r and u, using three passes that rebuild u and r followed by
     * three passes that fold u into q and r.
     */
    public int spreadBits(int x) {
        int i = state ^ x;
        int j = 0x1734b5a5 ^ Integer.bitCount(i);
        int u = 389330341;
        int p = i + (0x1734b5a5 ^ i);
        int q = p - ((p << (j & 31)) - (p ^ p));
        // Multiplication binds first and >> binds before ^, so r is (x * c) ^ ((j * c) ^ (q >>
        // shift)), where c is the constant.
        int r = x * 389330341 ^ (j * 389330341 ^ q >> (state & 31));
        int k = 3;
        do {
            u = (state + r) * 693 ^ u << (r & 31);
            r = Integer.reverseBytes(u) ^ q ^ state + q;
        } while (--k > 0);
        for (int t = 0; t < 3; t++) {
            q = (q | u) ^ u & 0x378;
            r = r & 0x1a3 ^ (r | q) ^ (r ^ u);
        }
        return q ^ Integer.rotateLeft(u, 31) - r;
    }

    /**
     * Mixes x with state, runs two conditional passes over i and j, and then applies a switch on e
     * * d before combining d, j and e.
     */
    public int twistBits(int x) {
        int i = state ^ x;
        int j = 0x1734b525 ^ Integer.reverse(i);
        int c = (389330213 - i ^ (Integer.reverseBytes(j) ^ i)) + i;
        int d = c + (((i | x) ^ i & 0x3db) + (c ^ j));
        int k = 2;
        // The body runs with k = 1 and then k = 0, so the j update adds 1 on the first pass and 0
        // on the second.
        while (k-- > 0) {
            if ((state ^ d) > j) {
                i ^= j * x;
            } else {
                j = (j + k) * 529;
            }
        }
        // i + (j - i) wraps back to j, so e starts equal to j.
        int e = i + (j - i);
        switch (e * d & 3) {
            case 0: d ^= Integer.rotateRight(j, d & 31) + (state ^ j); break;
            case 1: j += (x | j) ^ j & 0xaf ^ j - j; break;
            case 2: e += j - x ^ ((j | x) ^ j & 0x27c); break;
            default: d -= d - j + (state ^ j);
        }
        return Integer.rotateLeft(d, 22) - j ^ e;
    }

    /**
     * Rotates q ^ p ^ state right by p's low five bits. It derives k from that rotation and folds
     * both back through a left rotation by 11.
     */
    public int combineTwo(int p, int q) {
        int i = q ^ p ^ state;
        int k = 0x1734b4d8 ^ Integer.reverseBytes(i);
        int j = p & 31;
        Integer.reverse(k);
        int rotated = Integer.rotateRight(i, j);
        for (int r = 0; r < 4; r++) {
            // The loop body does not depend on r, so k ends as (state + rotated) * 757.
            k = (state + rotated) * 757;
        }
        return Integer.rotateLeft((rotated
                ^ ((rotated | i) ^ rotated & 0x34 ^ i >> (rotated & 31)))
                + (Integer.rotateLeft(k, j) + (i - i)), 11) - k ^ i;
    }

    /**
     * Rescales each of the first 32 values by a factor from 1 to 128 divided by |t| + 1. t, h and
     * k are carried from element to element.
     */
    public double[] scaleByBits(double[] arr) {
        int h = state;
        int t = Integer.bitCount(h) ^ 0x1734b5d8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int k = 389330392;
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int x = (int) bits;
            int d = k + ((h >>> (k & 31)) + (h + k) * 917);
            if (((state | h) ^ h & 0x24d) <= 9) {
                t += (h + x) * 415;
                d ^= (d + h) * 503 + (d + d);
            } else {
                t -= d ^ x;
            }
            int[] parts = new int[2];
            int shift = t & 31;
            int e = t >> shift;
            // e ^ e is zero, so k takes the value of d.
            k = d + (e ^ e);
            h = h + (h - t ^ t + d) + Integer.rotateRight(k, shift);
            int hShift = h & 31;
            parts[0] = h >>> hShift;
            parts[1] = h - x;
            for (int j = 0; j < 2; j++) {
                k ^= Integer.rotateRight(t, hShift) ^ ((parts[j] | t) ^ t & 0x15a);
            }
            out[i] = arr[i] * (((Integer.rotateLeft(k, 11) ^ h ^ t) & 127) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 elements, read from the last of them to the first, into at most six
     * buckets keyed 0..5. Each list stores v ^ k, not the original value. Buckets appear in the
     * order they are first filled.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x1734b5af;
        int trunc = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < trunc; idx++) {
            int v = arr[trunc - 1 - idx];
            int d = (h ^ (k + h) * 565 - (k ^ state)) - (0x1734b5af ^ v ^ (389330351 + k) * 797);
            int e = d ^ d * state;
            h = e ^ (k ^ e ^ (state + 389330351) * 709);
            if ((0x1734b5af ^ k) < 389330351) {
                h ^= h - h - Integer.rotateLeft(k, v & 31);
            } else {
                k -= Integer.rotateLeft(389330351, k & 31) + (state + k);
            }
            // Masking with Integer.MAX_VALUE makes key non-negative, so key % 6 is a bucket from 0
            // to 5.
            int key = (Integer.rotateLeft(389330351, 15) ^ h ^ k) & Integer.MAX_VALUE;
            int bucket = key % 6;
            List<Integer> list = out.get(bucket);
            // A list is created the first time a bucket is seen, so every bucket in the map holds
            // at least one entry.
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in reading order, starting from seed ^ state. Each character runs
     * four conditional passes over acc, then updates i and m, with the character affecting m only
     * through a rotate count.
     */
    public int hashWithSeed(String s, int seed) {
        int i = seed ^ state;
        int m = Integer.reverse(i) ^ 0x1734b57a;
        int acc = 389330298;
        String in = s == null ? "" : s;
        int len = Math.min(in.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = in.charAt(idx);
            for (int k = 4; k-- > 0;) {
                // The shift can carry bits into the sign, so this is a signed comparison of acc <<
                // n with acc itself.
                if (acc << (i & 31) > acc) {
                    acc ^= Integer.lowestOneBit(acc) ^ m;
                } else {
                    acc += i + i;
                }
            }
            i = Integer.reverseBytes(acc) ^ m;
            if ((m ^ state) <= i) {
                acc = (state + i) * 535;
                m += Integer.rotateLeft(acc, ch & 31) ^ m + i;
            } else {
                i ^= ((acc | m) ^ acc & 0x17b) - m * m;
            }
            acc += m + i + (i ^ m);
        }
        return Integer.rotateLeft(acc, 17) + m ^ i;
    }

    /**
     * Counts up to 32 items under trimmed text plus a suffix from 0 to 1f. The suffix depends on
     * each item's hashCode, with null read as 0, and on the mixed hi, lo and h carried from
     * earlier items.
     */
    public Map<String, Integer> countHashedKeys(String[] items) {
        int h = state;
        int lo = Integer.reverseBytes(h) ^ 0x1734b408;
        int hi = 389329928;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            int code = s == null ? 0 : s.hashCode();
            hi ^= (hi + lo) * 961 + (lo - code);
            int k = 3;
            // This makes three passes, each rebuilding h from itself, the item code and lo rotated
            // by its own low five bits.
            while (k-- > 0) {
                int d = h - ((h ^ code) + Integer.rotateLeft(lo, lo & 31));
                h = d + d * d;
            }
            lo = Integer.rotateRight(lo, hi & 31);
            int e = Integer.rotateLeft(lo, h & 31) ^ ((h | lo) ^ h & 0xd3);
            if ((state ^ e) < e) {
                int f = e - (e << (e & 31));
                h = f - (f + f + (hi + f) * 7);
            } else {
                h = e ^ hi * lo;
            }
            String key0 = s == null ? "" : s.trim();
            String key = key0 + Integer.toHexString((Integer.rotateLeft(hi, 10) - lo ^ h) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Copies every entry of the map, in its iteration order, under a new key made of the prefix
     * (null read as ""), the key text and the unsigned hex of a full 32-bit mix. A null key or
     * value becomes the text "null". If two new keys collide, the later entry replaces the earlier
     * one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int h = state;
        int lo = Integer.reverse(h) ^ 0x1734b567;
        int hi = 389330279;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String s = String.valueOf(e.getKey());
            int code = s.hashCode();
            int d = h ^ ((h | lo) ^ h & 0x3dd);
            int x = d - (d - code + (lo ^ d));
            int shift = hi & 31;
            // >>> binds before &, so this switches on (lo >>> shift) & 3, and values 2 and 3 fall
            // to the default.
            switch (lo >>> shift & 3) {
                case 0: lo ^= lo << shift; break;
                case 1: lo ^= lo ^ x; break;
                default: x = Integer.rotateLeft(x, state & 31) - (lo >> (code & 31));
            }
            h = lo - x + (code + hi);
            hi = Integer.rotateRight(hi, state & 31);
            // toHexString treats the int as unsigned, so the suffix is 1 to 8 hex digits.
            String key = (prefix == null ? "" : prefix) + s + Integer.toHexString(Integer.rotateLeft(hi, 23) + lo ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, taking the low 8 bits of a mix of
     * hi, t and lo that runs on from byte to byte. The key enters once, XORed with state.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int lo = key ^ state;
        int t = 0x1734b408 ^ Integer.bitCount(lo);
        int hi = 389329928;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = arr[idx];
            int j = 2;
            // Two passes, each adding a rotated hi to lo and then setting hi to lo shifted left by
            // state's low five bits, which is 11 for the initial state.
            while (j-- > 0) {
                lo += Integer.rotateLeft(hi, t & 31) + (hi ^ Integer.lowestOneBit(hi));
                hi = lo << (state & 31);
            }
            int d = lo - Integer.rotateLeft(hi, b & 31);
            int e = d - ((hi + b) * 397 + (d - hi));
            lo = e - (Integer.highestOneBit(e) ^ hi);
            t += state * hi;
            for (int k = 0; k < 3; k++) {
                if (lo >>> (hi & 31) > 8) {
                    hi -= hi - t - (Integer.reverse(b) ^ t);
                } else {
                    lo += Integer.reverseBytes(lo) ^ t;
                }
            }
            hi ^= (t | t) ^ t & 0x340;
            out[idx] = (byte) (Integer.rotateLeft(hi, 25) - t ^ lo);
        }
        return out;
    }

    /**
     * Mixes v with state into c, k and m. Four passes then reshape m using c and k's highest bit,
     * and two more add shifted k into m.
     */
    public int reduceInt(int v) {
        int h = state ^ v;
        int j = 0x1734b552 ^ Integer.reverse(h);
        int c = (v ^ h) + (h >>> (state & 31));
        int m = j - (j + j) * 767;
        int k = (h ^ h >> (state & 31)) + c + (m << (c & 31));
        int r = 4;
        do {
            int d = m - ((m ^ c) - (Integer.highestOneBit(k) ^ c));
            m = d ^ c >>> (d & 31);
        } while (--r > 0);

        for (int t = 0; t < 2; t++) {
            m += (k << (k & 31)) + (Integer.highestOneBit(k) ^ m);
        }

        // + binds before ^, so the rotated value is c ^ (k + k).
        return Integer.rotateLeft(c ^ k + k, 18) ^ k ^ m;
    }

    /**
     * Counts up to 32 items under trimmed text plus a suffix from 0 to 1f. The suffix is built
     * from the item's hashCode mixed into hi and h; lo stays at its starting value for the whole
     * call.
     */
    public Map<String, Integer> countSuffixedKeys(String[] items) {
        int h = state;
        int lo = Integer.bitCount(h) ^ 0x1734b29d;
        int hi = 389329565;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            int code = s == null ? 0 : s.hashCode();
            int d = h ^ ((h | hi) ^ h & 0x23e);
            int e = lo * hi;
            hi = hi + (e + d * state) + (d & 0x3c4 ^ (d | d) ^ lo * code);
            int f = (hi + state) * 949 + (hi - state);
            h = f + (Integer.rotateRight(f, code & 31) + (state ^ f));
            for (int k = 0; k < 2; k++) {
                h -= (lo + h) * 367 - (hi << (state & 31));
            }

            String key0 = s == null ? "" : s.trim();
            String key = key0 + Integer.toHexString((Integer.rotateLeft(hi, 14) - lo ^ h) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a mixed int and then sorts those mixed values, not the
     * inputs, ascending or descending. The input array is only read.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int h = state;
        int t = Integer.bitCount(h) ^ 0x1734b350;
        int k = 389329744;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = a[idx];
            int d = k + ((Integer.highestOneBit(state) ^ k) - (t & 0xd2 ^ (t | v)));
            int e = (state + h) * 943 ^ d * d;
            k = Integer.reverseBytes(v) ^ e;
            int f = h ^ 0 - (k ^ h);
            int g = k | v;
            h = f + (k & 0x2a1 ^ g ^ (e + f) * 291);
            int r = e - Integer.rotateLeft(h, state & 31);
            switch (h >>> (v & 31) & 3) {
                case 0: r -= (k + r) * 671; break;
                case 1: h += k & 0x6d ^ g; break;
                case 2: k = (k + r) * 483; break;
                default: k -= Integer.highestOneBit(r) ^ k;
            }
            t = r + (h * h - state * k);
            out[idx] = Integer.rotateLeft(k, 30) + t ^ h;
        }

        // insertion sort; descending when the flag is set
        for (int s = 1; s < n; s++) {
            int key = out[s];
            int idx = s - 1;
            // Strict comparisons stop the shifting at equal values, so the sort is stable. For
            // ascending [3, 1, 2], the pass with key 1 gives [1, 3, 2] and the pass with key 2
            // gives [1, 2, 3].
            while (idx >= 0 && (descending ? out[idx] < key : out[idx] > key)) {
                out[idx + 1] = out[idx];
                idx--;
            }

            // idx has stopped one slot before the insertion point, so key goes into idx + 1, which
            // is index 0 when every earlier value was shifted.
            out[idx + 1] = key;
        }
        return out;
    }

}
