/*
 * Derives deterministic hash-like outputs from the public seed field and each method's arguments:
 * long digests, running fold arrays, bucket and count maps, split strings, sorted derived values,
 * printable encodings, scaled doubles and gcd-based pair mixes. Each method copies seed, sometimes
 * xored with an argument, into local int state (a, b, c and similar) and updates it with wrapping
 * int arithmetic. Array and string methods repeat that update once per element and build their
 * result from the per-step or final state. The only instance state any method reads is seed, and
 * none assigns it, so calls do not affect one another. Inputs are bounded: arrays to 32 elements,
 * strings to 64 characters, matrices to 16 by 16 and counts to 0..64, with null handled as empty.
 */
package app.hash29;

import app.hash55.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines, all derived from {@link #seed}.
 */
public final class HashMixer4 {
    public final long key = 966399544L;
    /**
     * Starting value for every method's state; no method here assigns it, so a caller changing
     * seed between calls changes every later result, while repeated calls with equal arguments and
     * an unchanged seed repeat their output.
     */
    public int seed = 155734;

    /**
     * Produces one 64-bit digest: the loop runs once for each of the first 32 elements, evolving
     * a, b and c, and the return packs a mix of all three over c. A null or empty array skips the
     * loop, so the result then comes from the seed-derived start state alone.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int c = 966400509;
        int b = Integer.reverse(a) ^ 0x399a19fd;
        // Caps the work at 32 elements; a longer array gives the same digest as its first 32
        // entries.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Shift binds tighter than &, so this is (c >> s) & 3, where s is seed's low five
            // bits; with seed 155734, s is 22.
            int sel = c >> (seed & 0x1f) & 3;
            if (sel != 0 && sel == 1) {
                b += b ^ b;
            }
            a = a ^ a * seed - b * a ^ b >> (seed & 0x1f);
            c = (a + a) * 581 - (b + b);
        }
        // Precedence makes this ((long) mix << 32) ^ (c & 0xffffffffL); the mask zero-extends c so
        // its sign bits cannot reach the high half, giving high = mix and low = c. The other
        // digests, folds and sequence generators pack their results the same way.
        return (long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns a running value per input element, up to 32: acc starts at 0 and each step subtracts
     * a packed term, so out[i] is the wrapping negation of the sum of terms 0..i. A null array
     * yields an empty array.
     */
    public long[] foldIntsDescending(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x399a179d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int x = values[i];
            // Four rounds of state churn per element, run before x is used at all.
            for (int k = 0; k < 4; k++) {
                a -= a - 966399901 ^ (Integer.bitCount(a) ^ a);
                b += Integer.reverseBytes(b) ^ 0x399a179d;
            }
            int t = b ^ a + b + (966399901 - a);
            // Only the low five bits of x count as a shift; for example x = 33 shifts a left by 1,
            // the same as x = 1.
            a <<= x & 0x1f;
            // b is rebuilt from the just-shifted a, and t feeds the shift amount, so x reaches b
            // twice: through a and through t - x.
            b = a >> ((t ^ t - x) & 0x1f);
            acc -= (long) (Integer.rotateLeft(966399901, 5) - b ^ a) << 32 ^ 966399901 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Fills out[i] with the wrapping sum of the packed terms for elements 0..i. Changing one input
     * therefore changes that entry and every later one, while earlier entries stay the same. A
     * null array gives an empty result.
     */
    public long[] foldIntsRunning(int[] values) {
        int a = seed;
        int c = 966399958;
        int b = Integer.reverse(a) ^ 0x399a17d6;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int x = values[i];
            int t = c - (a - c);
            // & binds tighter than ^, so (t | x) ^ (t & 0x15d) is the mixed term; the same
            // precedence holds in every (p | q) ^ p & mask pattern in this class.
            int u = b ^ ((t + seed) * 661 ^ ((t | x) ^ t & 0x15d));
            a -= (a | x) ^ a & 0x1d6;
            c = (t >> (a & 0x1f)) - (t + u);
            b = u ^ c * x;
            // (a - c) & 3 picks the update: 0 adjusts a with a rotation by x, 1 adjusts b, and
            // both 2 and 3 fall into the c update.
            int sel = a - c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c -= b * c;
                } else {
                    b ^= (a ^ c) - seed * c;
                }
            } else {
                a -= Integer.rotateLeft(c, x & 0x1f) + (c - x);
            }
            acc += (long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts how often each derived label occurs among the first 32 strings. A label is the
     * trimmed string plus a short hex tag from the running state, so equal strings at different
     * positions can receive different tags. The returned LinkedHashMap lists labels in order of
     * first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = seed;
        int c = 966400124;
        int b = Integer.reverse(a) ^ 0x399a187c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            // A null element hashes as 0 and, below, contributes an empty prefix, so it still
            // produces a label and a count.
            int h = value == null ? 0 : value.hashCode();
            b += a + h;
            // The loop body runs exactly once (k starts at 1 and stops at 0).
            for (int k = 1; k > 0; k--) {
                c += (Integer.bitCount(h) ^ a) - (c ^ a);
                a += a >> (a & 0x1f);
            }
            c = (c * seed >> (h & 0x1f)) + (a + a);
            // The tag is lowercase hex of a value in 0..0x1f, so one or two digits; for example a
            // trimmed "ab" whose mix has low five bits 0x1a becomes "ab1a", and bits 0x05 give
            // "ab5".
            String label = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 3) ^ a ^ b) & 0x1f);
            Integer prev = out.get(label);
            // A repeated label adds one to its stored count instead of adding a new key.
            out.put(label, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns per-element running sums like foldIntsRunning: out[i] is the wrapping sum of the
     * packed terms produced at steps 0..i, at most 32 entries, and an empty array for null input.
     */
    public long[] mixIntsCumulative(int[] values) {
        int a = seed;
        int c = 966400262;
        int b = Integer.bitCount(a) ^ 0x399a1906;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int x = values[i];
            b ^= Integer.lowestOneBit(a);
            // Runs twice, adding b shifted by seed's low five bits to c on each pass.
            for (int k = 0; k < 2; k++) {
                c += b << (seed & 0x1f);
            }
            a = (b ^ c) + (c - b);
            c -= (c + a) * 475 - (seed + b) * 321;
            acc += (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over ten buckets and returns the weighted counts. Each character
     * adds a weight of 1 to 4 to one bucket chosen by the evolving state, so null or empty text
     * returns ten zeros and the bucket total lies between len and 4 * len.
     */
    public int[] histogramChars(String text) {
        int c = 966400368;
        int b = Integer.reverse(seed) ^ 0x399a1970;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rotated = Integer.rotateLeft(b, seed & 0x1f);
            // rotated - (rotated - seed) equals seed under wraparound, so t is seed whatever the
            // rotation was; the else branch below likewise leaves v equal to b.
            int t = rotated - (rotated - seed);
            int u = c * b;
            int v;
            if (b - t < 0) {
                v = t ^ Integer.highestOneBit(b);
            } else {
                v = t - (t - b);
            }
            int w = ch + b;
            c = u ^ w + (v + seed) * 915;
            // (seed + v) * 51 & 3 parses as ((seed + v) * 51) & 3; 0 folds v into c, 1 and 2-or-3
            // each update b.
            int sel = (seed + v) * 51 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b += ((b | b) ^ b & 0x3d) + (v - v);
                } else {
                    b ^= Integer.lowestOneBit(b) ^ b;
                }
            } else {
                c ^= v;
            }
            // Masking with 0x7fffffff clears the sign bit so % 10 gives an index in 0..9 rather
            // than a negative one; the weight is b's low two bits plus one, for example b ending
            // in binary 11 adds 4.
            buckets[((Integer.rotateLeft(c, 13) + b ^ v) & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the index of the last position, among the first 32, whose computed hash equals
     * needle, or -1 when none does or the array is null or empty. Later matches overwrite match,
     * so the highest matching index wins. The state carries across iterations, so the hash at
     * index i depends on its position and all earlier steps, not on values[i] alone.
     */
    public int lastMatchIndex(int[] values, int needle) {
        // needle is folded into the start state, so checking the same array against different
        // needles produces different hash sequences.
        int a = seed ^ needle;
        int c = 966399630;
        int b = Integer.reverseBytes(a) ^ 0x399a168e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            a += (c + c) * 981;
            // Evaluates as ((a | seed) ^ (a & 0x2c4)) & 3, giving 0 to 3 for the branch ladder
            // below.
            int sel = ((a | seed) ^ a & 0x2c4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            b ^= b - value;
                        } else {
                            a = a & 0x177 ^ (a | a);
                        }
                    } else {
                        b += (a >> (a & 0x1f)) - (b - value);
                    }
                } else {
                    c = (c + b) * 303 - c * seed;
                }
            } else {
                a -= (a | c) ^ a & 0x12e ^ (b ^ c);
            }
            c -= c ^ seed ^ c << (seed & 0x1f);
            b += (b + b) * 175;
            // Two rounds with k = 0 and 1; the comparison b - k != k decides per round whether c
            // or b is updated.
            for (int k = 0; k < 2; k++) {
                if (b - k != k) {
                    c += b + b + c * b;
                } else {
                    b -= Integer.rotateRight(c, seed & 0x1f) ^ Integer.rotateLeft(a, k & 0x1f);
                }
            }
            // Parses as (rotateLeft(c, 17) + b) ^ a; this per-index value is what gets compared
            // with needle.
            int hash = Integer.rotateLeft(c, 17) + b ^ a;
            if (hash == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Splits up to 64 characters into pieces, reading the text from its end toward its start. Each
     * character is appended to the current piece and a piece closes whenever the state's low mix
     * bit is 0. Pieces therefore hold characters in reverse order; for "abc" with a cut after 'b'
     * the result is ["cb", "a"].
     */
    public String[] splitByHashBit(String text) {
        int a = seed;
        int c = 966400082;
        int b = Integer.reverseBytes(a) ^ 0x399a1852;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backward over the capped prefix, so characters beyond
            // position 64 are never seen.
            char ch = text.charAt(len - 1 - i);
            int t = b - (b ^ c ^ seed * a);
            // Three rounds that feed a and t into c and c back into t before the character is
            // used.
            for (int k = 0; k < 3; k++) {
                c ^= Integer.rotateRight(a, seed & 0x1f) - (Integer.lowestOneBit(t) ^ t);
                t ^= (c + a) * 171 - (t >> (seed & 0x1f));
            }
            int u = c ^ (Integer.lowestOneBit(ch) ^ t) - (c ^ a);
            int v = u + (((u | a) ^ u & 0x6b) - (t + u));
            b = t * v + (Integer.lowestOneBit(v) ^ v);
            if ((Integer.highestOneBit(ch) ^ a) != ch) {
                b -= a + v - (v + b);
                c = v - (seed * a ^ v + ch);
            } else {
                c = v ^ (Integer.reverseBytes(a) ^ v);
            }
            cur.append(ch);
            // A zero low bit of the mix closes the piece right after appending ch, so no piece is
            // ever empty.
            if (((Integer.rotateLeft(c, 15) - b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing piece; empty or null text leaves parts empty and returns a
        // zero-length array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests the first 32 longs from the last one back to the first, folding each long to an int
     * before mixing. Because order matters, reversing the input gives a different digest than
     * digestLongs on the same values.
     */
    public long digestLongsReverse(long[] values) {
        int a = seed;
        int c = 966399801;
        int b = Integer.bitCount(a) ^ 0x399a1739;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Reads from the end of the capped range, so values[count - 1] is mixed first.
            long value = values[count - 1 - i];
            // Folds high and low halves: casting to int keeps the low 32 bits of value ^ (value
            // >>> 32); for 0x0000000100000002 that is 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = c + ((a ^ c) - (c ^ folded));
            int u = Integer.bitCount(folded) ^ t;
            int shift = t & 0x1f;
            int v = a ^ u + Integer.rotateRight(t, shift);
            Integer.rotateRight(t, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                v *= t;
            }
            int step;
            // Compares a small popcount mix against v as signed ints; the chosen branch fixes
            // step, which is then added to b.
            if ((Integer.bitCount(t) ^ b) > v) {
                b += Integer.rotateLeft(b, seed & 0x1f);
                step = seed;
            } else {
                step = (Integer.reverse(b) ^ t) - (v >> shift);
            }
            b += step;
            a = (v * b ^ t - folded) - (seed ^ b);
            c = t ^ ((b + t) * 969 ^ ((a | b) ^ a & 0x17e));
        }
        return (long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Sorts the first 32 values into up to 11 lists keyed 0..10 by a state-derived index. Keys
     * appear in order of first use because the map is a LinkedHashMap, and each list keeps its
     * elements in input order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder11(int[] values) {
        int a = seed;
        int c = 966400132;
        int b = Integer.bitCount(a) ^ 0x399a1884;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // b is never reassigned inside the loop, so it stays the seed-derived value from its
            // declaration for every element.
            int t = b | value;
            int u = a + (b & 0x7e ^ t ^ b * a) ^ (t ^ b & 0x3d2);
            a = (u - (Integer.bitCount(b) ^ u) + seed) * 387 ^ ((c | b) ^ c & 0x2c5);
            // Two rounds, k = 1 then 0; the wrapping product (b + c) * 727 decides each round
            // whether c or a changes.
            for (int k = 1; k >= 0; k--) {
                if ((b + c) * 727 < k) {
                    c ^= Integer.lowestOneBit(value) ^ a ^ (Integer.reverseBytes(a) ^ c);
                } else {
                    a += a - seed + (a << (c & 0x1f));
                }
            }
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(c, 12) + b ^ a) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Since b is fixed, every stored number is its input xored with the same mask, so
            // xoring a stored entry with b gives back the input.
            list.add(value ^ b);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into several ints, then runs Euclid on two small-offset operands built
     * from |x| and |y|. The result is that gcd xored with a final int mix.
     */
    public long gcdObtaLix(int x, int y) {
        int m = x ^ y ^ seed;
        int n = Integer.reverse(m) ^ 0x399a1813;
        int p = m ^ n - m + (966400019 + m) * 669;
        int q = p * n;
        int r = 966400019 + (((n | p) ^ n & 0x364) + q);
        // (r - p) & 3 chooses: 0 rewrites n, 1 adjusts n through seed, and 2 or 3 adjusts p.
        int sel = r - p & 3;
        if (sel != 0) {
            if (sel != 1) {
                p -= Integer.rotateRight(r, r & 0x1f) + q;
            } else {
                n -= seed * r ^ n * seed;
            }
        } else {
            n = Integer.rotateRight(n, r & 0x1f) ^ r * x;
        }
        // Three rounds with k = 2, 1, 0; r is doubled from p only in a round where p ^ n equals
        // that k.
        for (int k = 2; k >= 0; k--) {
            if ((p ^ n) == k) {
                r = p + p;
            } else {
                int t = Integer.highestOneBit(r) ^ p;
                r = r ^ Integer.lowestOneBit(p) ^ t;
            }
        }
        int s = r + (r << (p & 0x1f) ^ ((n | p) ^ n & 0x27a));
        int u = p ^ (seed + n) * 655;
        // Taking abs on a long keeps Integer.MIN_VALUE positive (int abs would stay negative), and
        // adding (u & 0xff) + 1 makes both operands at least 1, so the first modulo never divides
        // by zero.
        long gcdA = Math.abs((long) x) + (u & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (s & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                // prev holds the last non-zero remainder, which is the gcd; the int mix is
                // sign-extended to long before the xor, so a negative mix flips the upper 32 bits
                // too.
                return prev ^ (u ^ Integer.rotateLeft(s, 29) ^ n);
            }
            // Trace with operands 16 and 24: remainders go 16, 8, 0, so the loop returns 8 xored
            // with the mix.
            gcdB = prev % gcdA;
        }
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded with seed ^ count, so the
     * same seed with different counts gives unrelated sequences, not longer prefixes of one
     * sequence.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int c = 966399795;
        int b = Integer.bitCount(a) ^ 0x399a1733;
        List<Long> out = new ArrayList<>();
        // Clamps count: negative counts give an empty list and counts above 64 give 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = b ^ ((a | seed) ^ a & 0xb7);
            int u = t ^ a * t - (t - seed);
            int v = a - ((Integer.highestOneBit(u) ^ u) - u * a);
            a = v + (seed + v) * 497;
            // Single pass (k goes 1 to 0); w is taken before c is rebuilt from it.
            for (int k = 1; k > 0; k--) {
                int w = u - a;
                c = w - Integer.rotateLeft(a, w & 0x1f);
            }
            b = u * c;
            out.add((long) (Integer.rotateLeft(c, 24) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts those derived ints in place by
     * selection sort, ascending or descending. The returned array is a new one; values is not
     * modified.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 966400199;
        int b = Integer.reverse(a) ^ 0x399a18c7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Three rounds of a = 2a + seed; with a = 1 and seed = 1 this runs 3, 7, 15.
            for (int k = 0; k < 3; k++) {
                a += seed + a;
            }
            int t;
            if ((b + c) * 127 == a) {
                t = a + (b + seed) + (b + b - ((seed | b) ^ b & 0x214));
            } else {
                t = a - c * b;
            }
            int u = t ^ c - c - (b >> (c & 0x1f));
            // Arithmetic shift by b's low five bits, so a negative c stays negative.
            c >>= b & 0x1f;
            a = u - (b ^ b);
            out[i] = Integer.rotateLeft(c, 13) + b ^ a;
        }
        // Selection sort: each pass finds the smallest (or, when descending, largest) value in
        // out[i..] and swaps it into slot i; about len²/2 comparisons, at most 496 for 32 entries.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the first of equal values as best, so ties cause no
                // extra swaps.
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 input bytes to as many output bytes, one per step of evolving state. param
     * enters only through the bit count of param ^ seed, so params with the same such count start
     * from the same b.
     */
    public byte[] transformBytes(byte[] bytes, int param) {
        int c = 966400402;
        int b = Integer.bitCount(param ^ seed) ^ 0x399a1992;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = bytes[i];
            int t = b - seed + (Integer.reverse(c) ^ b);
            for (int k = 2; k > 0; k--) {
                // Two rounds (k = 2, 1): the wrapped product is compared with k to pick which
                // value is xored into c.
                c ^= (t + seed) * 745 <= k ? t - seed : b ^ k;
            }
            int u = b ^ t + t;
            // The byte x is sign-extended, but only its low five bits choose the shift amount.
            b = u + ((u >> (x & 0x1f)) + c * t);
            c ^= Integer.rotateRight(b, b & 0x1f);
            // The cast keeps the low 8 bits of the mix, so each output byte covers -128..127.
            out[i] = (byte) (Integer.rotateLeft(c, 30) ^ t ^ b);
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read front to back, into pieces that close when the low three
     * bits of a per-character mix are zero. Joining the pieces gives back the capped text.
     */
    public String[] splitByMaskBits(String text) {
        int a = seed;
        Integer.bitCount(a);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Subtracting a << 26 changes only bits 26 and up, so the low bits of a keep their
            // seed value across the whole string.
            a -= a << 26;
            for (int k = 2; k > 0; k--) {
            }
            cur.append(ch);
            // Because a's low bits stay fixed and ch enters through add and subtract, the cut
            // depends mainly on each character's own value.
            if (((Integer.rotateLeft(966399898, 27) ^ a ^ (a + ch ^ 966399898 - ch)) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds min(64, max(0, count)) packed longs; entries are appended in loop order but idx runs
     * from n - 1 down to 0, so the index feeding the mix counts downward.
     */
    public List<Long> sequenceLongsReversed(int count) {
        int a = seed ^ count;
        int c = 966400029;
        int b = Integer.reverseBytes(a) ^ 0x399a181d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            a = a ^ c ^ b + b;
            // ((b | seed) ^ (b & 0xe8)) & 3 selects: 0 rotates c into a, 1 adds into c, and 2 or 3
            // folds c into b.
            int sel = ((b | seed) ^ b & 0xe8) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b += b ^ c ^ (Integer.reverse(c) ^ a);
                } else {
                    c += Integer.highestOneBit(seed) ^ a;
                }
            } else {
                a -= Integer.rotateRight(c, b & 0x1f) ^ Integer.rotateLeft(c, seed & 0x1f);
            }
            // Signed comparison of a rotated by idx's low bits against idx; for idx = 0 this is a
            // >= 0.
            if (Integer.rotateRight(a, idx & 0x1f) >= idx) {
                b += (b | idx) ^ b & 0x74 ^ a - a;
                c ^= idx * c;
            } else {
                c += Integer.lowestOneBit(idx) ^ a ^ a + a;
            }
            b = (b ^ ((a | c) ^ a & 0x2ee) + (seed + b) * 833) + ((c + a) * 261 + (a - a));
            out.add((long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Fills out[i] with the xor of the packed terms for elements 0..i, so any single term can be
     * recovered as out[i] ^ out[i - 1], with out[0] being the first term itself.
     */
    public long[] foldIntsXorChain(int[] values) {
        int a = seed;
        int c = 966400334;
        int b = Integer.bitCount(a) ^ 0x399a194e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int t = a + (a * seed ^ b + b) - ((c + seed) * 457 + ((seed | c) ^ c & 0x2e6));
            // t ^ t is zero, so u reduces to -(b + c) * 649.
            int u = (t ^ t) - (b + c) * 649;
            for (int k = 3; k > 0; k--) {
                // Three rounds; c is xored with b + c unless the wrapped (b + b) * 169 equals b.
                if ((b + b) * 169 == b) {
                    b += (c + u) * 277 + (seed + u);
                } else {
                    c ^= b + c;
                }
            }
            // x enters the state only here, through b = (x + c) * 287.
            b = (x + c) * 287;
            a = u + (c + c);
            acc ^= (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, runs Euclid on offset absolute values as in gcdObtaLix, and xors the
     * gcd with a final mix of m, rot2 and q.
     */
    public long mixPairReduce(int x, int y) {
        int m = x ^ y ^ seed;
        int n = 0x399a194c ^ Integer.reverse(m);
        int rot = Integer.rotateRight(n, n & 0x1f);
        for (int k = 0; k < 2; k++) {
            if (((rot | n) ^ rot & 0x85) < n) {
                rot ^= rot ^ rot;
            } else {
                n = Integer.rotateRight(rot, seed & 0x1f);
            }
        }
        // rot2 is n rotated right by seed's low five bits and also supplies the second operand's
        // offset.
        int rot2 = Integer.rotateRight(n, seed & 0x1f);
        int p = n + ((Integer.reverseBytes(n) ^ m) - rot2 * rot2);
        int q = p ^ m + p - ((p | m) ^ p & 0x327);
        // Same operand rules as gcdObtaLix: long abs avoids the MIN_VALUE case and +1 keeps the
        // divisor non-zero.
        long gcdA = Math.abs((long) x) + (m & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (rot2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                // - binds tighter than ^, so the mix is m ^ (rotateLeft(rot2, 19) - q),
                // sign-extended before it is xored with the gcd.
                return prev ^ (m ^ Integer.rotateLeft(rot2, 19) - q);
            }
            gcdB = prev % gcdA;
        }
    }

    /**
     * Hashes up to 64 characters, last character first, into one int; param is folded into the
     * start state so the same text gives different hashes for different params.
     */
    public int hashStringChars(String text, int param) {
        int a = param ^ seed;
        int c = 966400480;
        int b = Integer.bitCount(a) ^ 0x399a19e0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reverse walk, so "ab" and "ba" take different paths.
            char ch = text.charAt(len - 1 - i);
            // For characters of value 4 or more highestOneBit has no low two bits, so sel is just
            // c & 3; 'A' (65) gives 64, which leaves c & 3 unchanged.
            int sel = (Integer.highestOneBit(ch) ^ c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            a -= a * ch - (b + ch) * 167;
                        } else {
                            c -= (c + c) * 827 ^ c >> (c & 0x1f);
                        }
                    } else {
                        b += c - a;
                    }
                } else {
                    c ^= b - c;
                }
            } else {
                c += Integer.rotateLeft(c, ch & 0x1f) ^ seed * c;
            }
            int t = b + (Integer.reverse(b) ^ b);
            b = t ^ t << (seed & 0x1f);
            int u = c - (c + c + (ch + a));
            int v = (Integer.reverse(b) ^ u) + Integer.rotateLeft(u, seed & 0x1f);
            c = v - (b * b ^ seed + v);
            // Four rounds in which b is rebuilt from a shifted by its own low five bits, minus (b
            // + c).
            for (int k = 4; k > 0; k--) {
                c -= c ^ c;
                b = (a << (a & 0x1f)) - (b + c);
            }
        }
        return Integer.rotateLeft(c, 26) + b ^ a;
    }

    /**
     * Buckets the first 32 values, from last to first, into up to three lists keyed 0..2. Since
     * iteration is reversed, keys and list contents follow reversed input order, and each stored
     * entry is the value xored with b as updated at that step.
     */
    public Map<Integer, List<Integer>> bucketReversedByHash(int[] values) {
        int a = seed;
        int c = 966400330;
        int b = Integer.reverse(a) ^ 0x399a194a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads from the end of the capped range, so values[count - 1] is bucketed first.
            int value = values[count - 1 - i];
            // Four rounds (k = 3 down to 0), each updating c one of two ways depending on k, a and
            // b.
            for (int k = 3; k >= 0; k--) {
                if (((b | k) ^ b & 0x55) != a) {
                    c -= seed + c;
                } else {
                    c += Integer.rotateLeft(b, a & 0x1f) ^ a + k;
                }
            }
            int t = c + (a - c);
            int u = t - (t - value ^ (Integer.reverseBytes(a) ^ t));
            c = u - (u >> (b & 0x1f) ^ (Integer.bitCount(a) ^ a));
            for (int k = 0; k < 2; k++) {
                c += (a + a) * 469;
            }
            b = (b ^ Integer.highestOneBit(value)) + (b + value);
            // Sign bit cleared before % 3, so keys are 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // b was just updated with this value, so recovering the input needs the b from this
            // exact step.
            list.add(value ^ b);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, count)) packed longs from state seeded with seed ^ count; a null-like
     * or negative count gives an empty list.
     */
    public List<Long> expandToLongs(int count) {
        int a = seed ^ count;
        int c = 966399864;
        int b = Integer.reverseBytes(a) ^ 0x399a1778;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Four rounds, k = 0..3; the c * k term is zero in the first round and grows after it.
            for (int k = 0; k < 4; k++) {
                int step = a + (((c | c) ^ c & 0x298) + (seed ^ c));
                a = step + ((Integer.bitCount(b) ^ step) + c * k);
            }
            int t = b + ((b | seed) ^ b & 0x349);
            int u = Integer.highestOneBit(seed) ^ t;
            a = a + seed ^ u;
            for (int k = 2; k > 0; k--) {
                // a ^ a is zero, so this branch runs only while a is negative; otherwise t is
                // rotated into c.
                if ((a ^ a) > a) {
                    a += (t + c) * 795;
                } else {
                    c ^= Integer.rotateRight(t, seed & 0x1f);
                }
            }
            b = t ^ Integer.rotateLeft(a, c & 0x1f);
            out.add((long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int through a single state-chosen branch and a final
     * rotate-and-xor; x also sets several shift and rotate amounts.
     */
    public int mixIntPair(int x, int y) {
        int m = y ^ x ^ seed;
        int n = Integer.reverseBytes(m) ^ 0x399a1781;
        int p = n + n * n;
        int q = p - x;
        int r = 966399873 + (Integer.highestOneBit(m) ^ 0x399a1781 ^ q);
        // Parses as ((m + x) * 299) & 3, choosing which of m or r is adjusted before s is built.
        int sel = (m + x) * 299 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    m ^= ((m | m) ^ m & 0x2dc) - (p << (x & 0x1f));
                } else if (sel != 3) {
                    r = seed ^ m;
                } else {
                    r -= r >>> (r & 0x1f);
                }
            } else {
                r -= q ^ r * r;
            }
        } else {
            r -= (m | r) ^ m & 0x14d;
        }
        int s = (r ^ ((p | r) ^ p & 0x398) | p) ^ p & 0x195;
        // True only when rotating m by x's low five bits leaves it unchanged, for example when x
        // is a multiple of 32 or m is 0 or -1.
        if (Integer.rotateLeft(m, x & 0x1f) == m) {
            int t = m - ((s + p) * 329 ^ p + p);
            m = t - ((t + p) * 985 + (s >>> (s & 0x1f)));
        } else {
            s = (m + seed) * 973 - (seed + m);
        }
        // Returns rotateLeft(s, 20) ^ m ^ p using whichever of m or s the branch above rewrote.
        return Integer.rotateLeft(s, 20) ^ m ^ p;
    }

    /**
     * Same shape as sortInts with a different mix: one derived int per element, up to 32, then a
     * selection sort of those ints into ascending or descending order.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int a = seed;
        int c = 966399893;
        int b = Integer.reverseBytes(a) ^ 0x399a1795;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Three rounds (k = 2, 1, 0); the wrapped product b * seed above k adds into c,
            // otherwise x is folded into a.
            for (int k = 2; k >= 0; k--) {
                if (b * seed > k) {
                    c += (b >>> (seed & 0x1f)) + (c + a);
                } else {
                    a ^= Integer.reverse(c) ^ x;
                }
            }
            int shift = a & 0x1f;
            c = c + ((a | a) ^ a & 0x50) - Integer.rotateRight(b, shift);
            a -= c >> shift ^ c - b;
            out[i] = Integer.rotateLeft(c, 20) ^ a ^ b;
        }
        // Same selection sort as sortInts: fix slot i with the extreme value from the rest, then
        // move on.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Fills out[i] with the xor of packed terms 0..i, as in foldIntsXorChain, so out[i] ^ out[i -
     * 1] is the term for element i. A null array gives an empty result.
     */
    public long[] foldIntsShiftChain(int[] values) {
        int c = 966399967;
        int b = Integer.reverseBytes(seed) ^ 0x399a17df;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int t = (c << (x & 0x1f)) - (Integer.reverse(c) ^ b);
            // Unsigned shift of b by its own low five bits; zeros enter from the top, so a
            // negative b can turn positive.
            b >>>= b & 0x1f;
            int u = c ^ (t << (seed & 0x1f) ^ b + c);
            // Three rounds (k = 2 down to 0); usually t shifted by u's low bits is xored into b.
            for (int k = 2; k >= 0; k--) {
                if ((u + k) * 153 != b) {
                    b ^= t << (u & 0x1f);
                } else {
                    u = (u | t) ^ t & 0x3cc;
                }
            }
            for (int k = 0; k < 3; k++) {
                if ((u ^ u) > k) {
                    b -= t - x ^ b * u;
                } else {
                    u *= t;
                }
            }
            c = u ^ (b ^ b);
            // The high half mixes c, t and b; the low half is the new c.
            acc ^= (long) (Integer.rotateLeft(c, 22) ^ t ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like bucketByRemainder11 with three keys, but the map is a TreeMap, so keys come back in
     * ascending order 0, 1, 2 whatever order they first appear in.
     */
    public Map<Integer, List<Integer>> bucketSortedByHash(int[] values) {
        int a = seed;
        int c = 966399774;
        int b = Integer.bitCount(a) ^ 0x399a171e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int shift = c & 0x1f;
            int t = b - ((b + x) * 317 ^ a >> shift) + (a - seed - c * c);
            b = t - ((t >>> shift) + (c + a) * 331);
            for (int k = 1; k > 0; k--) {
                a = a + (a ^ c ^ seed + b) - b * b;
            }
            // c advances by seed once per element, feeding the next element's shift.
            c += seed;
            // Sign bit cleared before % 3 keeps keys in 0..2.
            int bucket = ((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return out;
    }

    /**
     * Mixes x, y and seed, runs Euclid on offset absolute values, and xors the gcd with a mix of
     * q, p and r.
     */
    public long gcdRotateMix(int x, int y) {
        int m = x ^ y ^ seed;
        int n = Integer.reverseBytes(m) ^ 0x399a171d;
        // p depends only on seed, so the second operand's offset (p & 0xff) is the same for every
        // x and y under one seed.
        int p = -191606682 - (0x399a171d ^ seed);
        int q = p - m + (n + x) * 45;
        int r = n ^ (p ^ x);
        // Four rounds (k = 3 to 0) that alternately feed r into q and q into r.
        for (int k = 3; k >= 0; k--) {
            q += r - r ^ (Integer.highestOneBit(x) ^ q);
            r += (q + k) * 487;
        }
        // Same operand rules as gcdObtaLix.
        long gcdA = Math.abs((long) x) + (q & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(p, 11) ^ r);
            }
            gcdB = prev % gcdA;
        }
    }

    /**
     * Mixes x, y and seed, runs Euclid on offset absolute values, and returns the gcd xored with p
     * ^ (rotateLeft(r, 16) + s).
     */
    public long pairEuclidHash(int x, int y) {
        int m = x ^ y ^ seed;
        int n = Integer.reverseBytes(m) ^ 0x399a174c;
        int p = m - ((n | x) ^ n & 0x2eb ^ n - seed);
        int q = n ^ (p + seed) * 263;
        int r = 0x399a174c ^ q - p - (q + seed) * 151 ^ seed * q;
        // The wrapped (r + p) * 527 is compared with x as a signed int to choose whether p or r is
        // adjusted.
        if ((r + p) * 527 > x) {
            p += Integer.rotateRight(p, x & 0x1f);
        } else {
            r = p >> (q & 0x1f);
        }
        int s = (r << (seed & 0x1f)) + (p ^ x);
        // Same operand rules as gcdObtaLix.
        long gcdA = Math.abs((long) x) + (p & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(r, 16) + s);
            }
            gcdB = prev % gcdA;
        }
    }

    /**
     * Copies each entry to a new key: prefix, then the key's string form, then lowercase hex of a
     * mix of the key hash and the running state. The state carries across entries, so a key's
     * suffix depends on the entries before it in the input map's iteration order. A null input
     * returns an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 966399830;
        int b = Integer.reverse(a) ^ 0x399a1756;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it is handled like the literal
            // string "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four terms, each subtracted from a through c, give the key hash several paths into
            // the state.
            int[] terms = new int[]{(a + kh) * 807, a + b, (a + a) * 611, (b | kh) ^ b & 0x2e3};
            for (int x : terms) {
                a -= (x + c) * 799 + ((a | c) ^ a & 0x26);
            }
            int t = b - (a - a);
            for (int k1 = 2; k1 > 0; k1--) {
                c = c ^ t + a + t * a ^ (seed + a) * 951;
            }
            a <<= c & 0x1f;
            b = t + (c - kh ^ (Integer.highestOneBit(seed) ^ a));
            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 hex digits.
            String h2 = Integer.toHexString(Integer.rotateLeft(c, 27) - b ^ a);
            String nk = pre + k + h2;
            // Values are stored as strings ("null" for null); if two new keys coincide, the later
            // put replaces the earlier value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a short fixed sequence and one state-chosen branch.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int c = 966400344;
        int b = Integer.bitCount(a) ^ 0x399a1958;
        int d = 966400344 + x - (a ^ seed);
        for (int k = 2; k > 0; k--) {
            // Two rounds; c is overwritten from b unless c ^ b is 13, in which case d is updated
            // instead.
            if ((c ^ b) != 13) {
                c = (b | b) ^ b & 0xbd;
            } else {
                d ^= (d + k) * 941;
            }
        }
        int t = b - (d + c) * 511;
        int u = c * t;
        // (t << s) & 3 with s as seed's low five bits: when s is 2 or more the shift clears both
        // low bits and sel is 0, so u = t * x; seed 155734 has s = 22.
        int sel = t << (seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        u -= (u + t) * 525;
                    } else {
                        d -= t * d;
                    }
                } else {
                    d -= ((d | u) ^ d & 0x2ba) + (seed + d);
                }
            } else {
                t -= d >> (u & 0x1f) ^ seed * t;
            }
        } else {
            u = t * x;
        }
        return Integer.rotateLeft(u, 6) ^ d ^ t;
    }

    /**
     * Digests the first 32 longs from last to first, folding each to an int by xoring its halves;
     * a null or empty array returns the packed start state.
     */
    public long digestLongsAlt(long[] values) {
        int a = seed;
        int c = 966400216;
        int b = Integer.reverse(a) ^ 0x399a18d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            b += (Integer.bitCount(a) ^ b) - ((b | c) ^ b & 0x1a6);
            // The folded value is added to b and multiplied, so it spreads into a; c and b feed in
            // through xor.
            a = c ^ b ^ ((int) (value ^ value >>> 32) + b) * 243;
            c += c + b;
            int shift = b & 0x1f;
            Integer.rotateLeft(a, shift);
            Integer.rotateLeft(a, shift);
            for (int k = 0; k < 3; k++) {
                c += b * b;
            }
            // Signed comparison of a rotated by seed's low bits with c decides whether b or c
            // takes the extra update.
            if (Integer.rotateLeft(a, seed & 0x1f) > c) {
                b = (b ^ ((b | a) ^ b & 0x7c)) + ((a | a) ^ a & 0x30b ^ ((seed | c) ^ c & 0x331));
            } else {
                c += b * a + (a - a);
            }
        }
        return (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. d is a - a, which is zero, so the d terms add nothing and rot, t
     * and the return are built from a and seed alone.
     */
    public int mixBits(int x) {
        int a = seed ^ x;
        int b = 0x399a19a8 ^ Integer.reverseBytes(a);
        int d = a - a;
        int rot = Integer.rotateRight(a, b & 0x1f);
        Integer.lowestOneBit(x);
        for (int k = 0; k < 3; k++) {
            rot += (Integer.lowestOneBit(a) ^ d) - (d + a);
        }
        int t = ((d | a) ^ d & 0x36b) - (rot ^ Integer.bitCount(rot));
        // Because d and t ^ t are zero, the rotated term is rotateLeft(0, 31), which is 0, and the
        // return reduces to ((a & 0x27d) ^ (a | seed)) + seed ^ -t.
        return (a & 0x27d ^ (a | seed)) - (d - seed) ^ Integer.rotateLeft(d + (t ^ t), 31) - t;
    }

    /**
     * Mixes one int with seed: b depends on x twice, directly through a and through a rotation
     * amount taken from x's low five bits.
     */
    public int rotateMix(int x) {
        int a = seed ^ x;
        Integer.reverseBytes(a);
        int b = a ^ 0x399a1880 ^ Integer.rotateLeft(966400128, x & 0x1f);
        int s = (seed + b) * 529;
        int r = b;
        // Each pass computes the same rotation of b, so after the loop r is just b rotated right
        // by seed's low five bits.
        for (int k = 2; k > 0; k--) {
            r = Integer.rotateRight(b, seed & 0x1f);
        }
        return Integer.rotateLeft(r - ((s >> (r & 0x1f)) + (x + s) * 859), 7) - s ^ b;
    }

    /**
     * Hashes up to 64 characters in forward order into one int, with param xored into the start
     * state.
     */
    public int hashStringSeeded(String text, int param) {
        int a = param ^ seed;
        int c = 966400308;
        int b = Integer.bitCount(a) ^ 0x399a1934;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = c ^ ((seed + b) * 963 ^ b * seed);
            Integer.rotateLeft(t, ch & 0x1f);
            // Four rounds folding b's rotation and bit reversal into a; t enters each round but is
            // not changed here.
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateLeft(b, b & 0x1f) + (Integer.reverse(b) ^ t);
            }
            int u = (a | t) ^ t & 0x34 ^ (Integer.lowestOneBit(seed) ^ b);
            c = b << (u & 0x1f) ^ u;
            int v = b * c;
            a = v - (v << (seed & 0x1f));
        }
        return Integer.rotateLeft(c, 15) ^ a ^ b;
    }

    /**
     * Digests the first 32 longs in order, folding each to an int by xoring its halves before
     * mixing it into a and b.
     */
    public long digestLongsRotate(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x399a17b2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int hi = (int) (value ^ value >>> 32);
            int t = a - ((seed + b) * 511 + ((0x399a17b2 | hi) ^ 0x292));
            // (b - hi) & 3 selects one of four updates to t or b.
            int sel = b - hi & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        b -= b * 966399922;
                    } else {
                        b ^= ((t | 0x399a17b2) ^ t & 0x3b0) + (966399922 - t);
                    }
                } else {
                    t = Integer.rotateLeft(b, t & 0x1f) - (966399922 + hi);
                }
            } else {
                t ^= (t ^ 0x399a17b2) + Integer.rotateLeft(966399922, hi & 0x1f);
            }
            a = t ^ (b ^ 0x399a17b2);
            b = Integer.highestOneBit(seed) ^ 0x399a17b2 ^ hi + a;
        }
        // The high half is built from the final a and b; the low half uses c-style packing with a
        // fixed value.
        return (long) (Integer.rotateLeft(966399922, 10) ^ a ^ b) << 32 ^ 966399922 & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed, runs Euclid on offset absolute values, and returns the gcd xored with a
     * mix of p, t and s.
     */
    public long euclidMixPair(int x, int y) {
        int m = x ^ y ^ seed;
        int n = Integer.bitCount(m) ^ 0x399a171f;
        int p = 0x399a171f ^ (m + x) * 691 + (m - x);
        int shift = p & 0x1f;
        // q is n - n, which is zero, so it acts as 0 in the branch choice and the terms below
        // unless the sel 3 path replaces it.
        int q = n - n;
        // highestOneBit(p) is 0 or one power of two, so sel is 1 only for p = 1, 2 only for p = 2
        // or 3, and 0 otherwise; p = 3 gives 2.
        int sel = (Integer.highestOneBit(p) ^ q) & 3;
        if (sel != 0) {
            if (sel == 1) {
                p = (p | q) ^ q & 0xcb;
            } else if (sel != 2) {
                if (sel != 3) {
                    q = p * x;
                } else {
                    n ^= Integer.reverseBytes(p) ^ p;
                }
            } else {
                n -= (n >>> shift) - Integer.rotateLeft(p, x & 0x1f);
            }
        } else {
            n = q ^ q;
            n -= p * q;
        }
        int r = Integer.reverseBytes(p) ^ n ^ q;
        int s = (n + n) * 17 - (r + p) * 91;
        int t = (p ^ x) + (r ^ p);
        // Same operand rules as gcdObtaLix.
        long gcdA = Math.abs((long) x) + (t & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = gcdA;
            gcdA = gcdB;
            if (gcdA == 0L) {
                return prev ^ (Integer.rotateLeft(p, 4) ^ t ^ s);
            }
            gcdB = prev % gcdA;
        }
    }

    /**
     * Splits up to 64 characters, read from end to start, into pieces that close when the low two
     * bits of a per-character mix are zero. As with splitByHashBit, pieces hold characters in
     * reverse order and none is empty.
     */
    public String[] splitByCharParity(String text) {
        int a = seed;
        int b = 0x399a18bc ^ Integer.reverse(a);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = a - seed;
            int u = t - (Integer.rotateLeft(b, t & 0x1f) + (b ^ t)) ^ Integer.lowestOneBit(seed);
            b ^= (a | b) ^ a & 0x155 ^ b - ch;
            // Unsigned shift of u by b's low five bits, masked to two bits, picks how u or b is
            // adjusted.
            int sel = u >>> (b & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        b = b & 0x237 ^ (b | b) ^ (b + u) * 879;
                    } else {
                        u += b + a;
                    }
                } else {
                    u -= u - u;
                }
            } else {
                u ^= Integer.rotateRight(b, a & 0x1f);
            }
            cur.append(ch);
            // Two-bit test, so a cut is expected roughly one character in four, although the exact
            // points follow the state.
            if (((Integer.rotateLeft(u, 9) ^ a ^ b) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes up to 64 characters as the same number of characters from the range 32..95; the
     * output depends on each character and all earlier ones, and it is not meant to be decoded.
     */
    public String encodeToPrintable(String text) {
        int a = seed;
        int c = 966400043;
        int b = Integer.bitCount(a) ^ 0x399a182b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = ((c | a) ^ c & 0x2b3) - (a & 0x202 ^ (a | b));
            a = t - (t ^ b);
            c ^= c << (seed & 0x1f);
            b = (a ^ ch) + (c >> (b & 0x1f)) ^ b;
            for (int k = 1; k > 0; k--) {
                // A single pass; the rotation test chooses whether the character enters b a second
                // time or c is folded into a.
                if (Integer.rotateLeft(a, c & 0x1f) == c) {
                    b += ((a | b) ^ a & 0x288) + (a + ch) * 567;
                } else {
                    a += c * c + (c + b) * 321;
                }
            }
            // The low six bits give 0..63 and adding 32 maps them onto codes 32..95; for example
            // bits 33 give 65, 'A'.
            int enc = ((Integer.rotateLeft(c, 6) + b ^ a) & 0x3f) + 32;
            cur.append((char) enc);
        }
        return cur.toString();
    }

    /**
     * Scales each of the first 32 doubles by a state-derived ratio. The numerator factor is 1..128
     * and the denominator |b| + 1 is at least 1, so there is never a division by zero; NaN stays
     * NaN and the sign of each value is kept.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int c = 966400435;
        int b = Integer.reverseBytes(a) ^ 0x399a19b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the raw IEEE bits, so doubles differing
            // only in their upper bits feed the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int[] w = new int[4];
            int t = b - ((Integer.reverse(c) ^ c) - (a + c) * 393);
            b = t ^ ((t | seed) ^ t & 0x245);
            c = c ^ (c + c) * 843 - a * t ^ (Integer.highestOneBit(seed) ^ b);
            w[0] = (b + b) * 205;
            w[1] = (c | a) ^ c & 0x1ec;
            w[2] = Integer.rotateLeft(a, c & 0x1f);
            w[3] = (b | b) ^ b & 0x82;
            for (int k = 0; k < 4; k++) {
                int term = w[k];
                c -= (b + term) * 367 - (a - term);
            }
            // Runs once, with k = 0; the signed comparison picks whether the input bits reach b or
            // c is updated.
            for (int k = 0; k >= 0; k--) {
                if ((b ^ a) < a) {
                    b -= c * c + (b + bits);
                } else {
                    c += (seed + c) * 995 - (Integer.highestOneBit(k) ^ b);
                }
            }
            // Example: a value of 2.0 with mix bits 3 and b = -1 gives 2.0 * 4.0 / 2.0 = 8.0;
            // converting b to double before abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(c, 2) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, and insertion-sorts the derived ints into a new
     * array, ascending or descending; values is not modified.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 966400113;
        int b = Integer.reverse(a) ^ 0x399a1871;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int d = a - (Integer.highestOneBit(seed) ^ c);
            // Three rounds; when (b | b) ^ (b & 0x37d) differs from b, c absorbs b * d, otherwise
            // d is shifted by k and adjusted.
            for (int k = 0; k < 3; k++) {
                if (((b | b) ^ b & 0x37d) != b) {
                    c ^= b * d;
                } else {
                    d = d >>> (k & 0x1f) ^ b - seed;
                }
            }
            c += c >> (b & 0x1f);
            a = d ^ (c >> (x & 0x1f)) - (d - b);
            b += b ^ a;
            out[i] = Integer.rotateLeft(c, 25) - b ^ a;
        }
        // Insertion sort: each out[i] is held in current while larger (or, when descending,
        // smaller) neighbours shift one slot right. Strict comparisons stop at equal values, so
        // equal values keep their relative order.
        for (int i = 1; i < len; i++) {
            int j = i - 1, current = out[i];
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, one per position; the state carries over, so each
     * output also depends on the positions before it.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int c = 966399960;
        int b = Integer.reverse(a) ^ 0x399a17d8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = c ^ (b ^ c) + (b + c) * 769;
            int u = t + (Integer.rotateLeft(b, a & 0x1f) + t * b);
            a += a >> (u & 0x1f);
            b ^= a + b + (b >> (seed & 0x1f));
            // Unless b * b happens to equal a, b and u are recomputed from a and seed; in the rare
            // equal case a takes x's bit count instead.
            if (b * b != a) {
                b += a + a + (u + b) * 917;
                u = (a + seed) * 393 - Integer.rotateRight(a, seed & 0x1f);
            } else {
                a = Integer.bitCount(x) ^ b;
            }
            c = u ^ u - b + (a << (a & 0x1f));
            out[i] = Integer.rotateLeft(c, 31) + b ^ a;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, but chains elements: u from one step
     * becomes c for the next, so each factor depends on every earlier input's bits.
     */
    public double[] scaleDoublesChain(double[] values) {
        int a = seed;
        int c = 966400129;
        int b = Integer.reverse(a) ^ 0x399a1881;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Two rounds that xor a's bit reversal into b and move a toward c.
            for (int k = 2; k > 0; k--) {
                b ^= Integer.reverse(a) ^ a;
                a += c - a - ((seed | a) ^ a & 0x214);
            }
            a = Integer.highestOneBit(seed) ^ b;
            int t = b ^ (c + c ^ (Integer.highestOneBit(bits) ^ c));
            int u = bits ^ a;
            b = (c + u) * t - (t - t);
            out[i] = values[i] * (((Integer.rotateLeft(u, 3) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            // Carries this element's mixed bits forward as the next element's c.
            c = u;
        }
        return out;
    }

    /**
     * Digests the first 32 longs in order, each folded by xoring its halves, and returns the
     * packed final state.
     */
    public long digestLongsChain(long[] values) {
        int a = seed;
        int c = 966399566;
        int b = Integer.reverse(a) ^ 0x399a164e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int hi = (int) (value ^ value >>> 32);
            int t = c ^ b + a + (a ^ c);
            // a rotated right by b's low five bits, masked to two bits, selects which of t, b or a
            // is updated.
            int sel = Integer.rotateRight(a, b & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= Integer.lowestOneBit(seed) ^ a;
                    } else {
                        b = a * a + (Integer.reverseBytes(seed) ^ a);
                    }
                } else {
                    b = (a + a) * 35 - Integer.rotateLeft(a, seed & 0x1f);
                }
            } else {
                a += b - hi ^ b * b;
            }
            c = t - t * b;
            // The folded value sets the rotation, so it affects the next element's state through
            // b.
            b ^= Integer.rotateRight(a, hi & 0x1f);
        }
        return (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int by first passing it through IntMixer2.mixInt, then through seed-based state
     * and one state-chosen branch.
     */
    public int mixWithHelper(int x) {
        // A new IntMixer2 is created on every call; its output h replaces x in all later steps.
        int h = new IntMixer2().mixInt(x);
        int a = seed ^ h;
        int b = Integer.reverseBytes(a) ^ 0x399a175b;
        int c = h * a ^ Integer.rotateLeft(b, b & 0x1f) ^ (966399835 + b) * 657;
        int d = b ^ b - b + (a - c) ^ a ^ c + a;
        int t = c * d;
        // Low two bits of c * d select which of a or d is adjusted before the return.
        int sel = t & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    d -= t + Integer.rotateLeft(a, seed & 0x1f);
                } else {
                    a -= ((c | a) ^ c & 0x13d) - (a + a) * 707;
                }
            } else {
                a -= Integer.rotateLeft(d, seed & 0x1f);
            }
        } else {
            a = (a & 0x175 ^ (a | c)) + ((c | c) ^ c & 0x2a5);
        }
        return Integer.rotateLeft(c, 12) - d ^ a;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded with seed ^ count, with the
     * loop index idx = i feeding rotations and sums.
     */
    public List<Long> sequenceLongsWithin(int count) {
        int a = seed ^ count;
        int c = 966400458;
        int b = Integer.reverse(a) ^ 0x399a19ca;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = i;
            // Signed comparison of a ^ b with 24 chooses between updating b and mixing idx into c.
            if ((a ^ b) > 24) {
                b = b + (b - c) - (a - a - (a + a));
            } else {
                c += Integer.rotateLeft(c, idx & 0x1f) - (a ^ idx);
            }
            b += ((a | a) ^ a & 0x2a1) + (a + idx);
            // Two rounds that add a shifted right (unsigned) by seed's low bits into b, then
            // rebuild a from a + b.
            for (int k = 2; k > 0; k--) {
                int t = a >>> (seed & 0x1f);
                b = (b ^ Integer.highestOneBit(b)) + t;
                a = (a + b) * 461 + ((c | c) ^ c & 0x228);
            }
            int u = a ^ b << (a & 0x1f);
            a = u - (c + c - (u + seed)) ^ (b >> (b & 0x1f)) - seed * b;
            out.add((long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose state-derived hash equals target, or -1 when
     * there is none or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 0x399a18ff ^ Integer.bitCount(a);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            Integer.bitCount(a);
            for (int k = 0; k < 2; k++) {
                // The right side does not read a, so both passes set a to the same b-derived value
                // and the a from the previous element is discarded.
                a = Integer.lowestOneBit(seed) ^ b ^ (b + b) * 415;
            }
            int t = (b ^ x) + (a ^ seed);
            if (a >= t) {
                a -= t + t ^ ((seed | t) ^ t & 0x121);
            } else {
                a += (b ^ t) - (Integer.reverse(0) ^ t);
            }
            b = a + x + (x + t);
            // Compared after b is updated with x and t, so each index's hash includes its own
            // value.
            if ((Integer.rotateLeft(Integer.rotateRight(t, a & 0x1f) - (seed + b) * 325 ^ t, 21) - b ^ a) == target) {
                matched = i;
            }
        }
        return matched;
    }

    /**
     * Encodes up to 64 characters as codes 32..95, one per input character, with a different mix
     * from encodeToPrintable.
     */
    public String encodeToPrintableAlt(String text) {
        int a = seed;
        int c = 966400180;
        int b = Integer.bitCount(a) ^ 0x399a18b4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // a ^ c ^ a equals c, so a becomes a copy of c at the start of each step.
            a ^= c ^ a;
            int t = c - (c >>> (a & 0x1f) ^ (b + ch) * 301);
            int u;
            // ((a | ch) ^ (a & 0x98)) >= t decides whether t shifts into b with u = 0 or u is
            // built from a shifted t.
            if (((a | ch) ^ a & 0x98) >= t) {
                b -= t << (ch & 0x1f);
                u = a - a;
            } else {
                u = (t << (b & 0x1f)) - (t + a);
            }
            int v = t ^ u;
            b += Integer.rotateLeft(v, ch & 0x1f) + (a ^ ch);
            int w = v + (Integer.reverseBytes(a) ^ a);
            c = w ^ (Integer.bitCount(ch) ^ a) + (w >>> (w & 0x1f));
            // Same range mapping as encodeToPrintable: six mix bits plus 32.
            int enc = ((Integer.rotateLeft(c, 9) + b ^ a) & 0x3f) + 32;
            cur.append((char) enc);
        }
        return cur.toString();
    }

    /**
     * Digests up to 16 rows of up to 16 ints, row by row, into one packed long. Null rows and
     * cells past column 16 are skipped, ragged rows are fine, and a null or empty matrix returns
     * the packed start state.
     */
    public long digestMatrix(int[][] rows) {
        int a = seed;
        int c = 966400289;
        int b = Integer.reverse(a) ^ 0x399a1921;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            // Null rows are passed over without changing the state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = rows[i][j];
                    a ^= c ^ c;
                    int t = b + (b >>> (b & 0x1f));
                    int u = t ^ (c ^ t) + (t >> (a & 0x1f));
                    int v = u ^ (x + u ^ ((c | x) ^ c & 0x1db));
                    // ((c | a) ^ (c & 0x239)) & 3 selects: 0 sets c from seed and v, 1 rewrites c,
                    // and 2 or 3 xors v bits into a.
                    int sel = ((c | a) ^ c & 0x239) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            a ^= (v | v) ^ v & 0x272;
                        } else {
                            c -= c + c;
                        }
                    } else {
                        c = seed * v;
                    }
                    b = v + (Integer.highestOneBit(a) ^ c);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 15) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, read from end to start, into reversed pieces; a piece closes
     * when bits 1 and 2 of the mix are both zero, while bit 0 is ignored.
     */
    public String[] splitReversedByMask(String text) {
        int a = seed;
        int c = 966400234;
        int b = Integer.bitCount(a) ^ 0x399a18ea;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Four rounds folding a and c into b before the character is used.
            for (int k = 4; k > 0; k--) {
                b = (b ^ (Integer.reverseBytes(seed) ^ b) + (a + c) * 395) - c * c;
            }
            c += (a + c) * 849;
            a = b - c + (c - ch) ^ (c + seed ^ (b + ch) * 731);
            // Multiplying by seed each step means an even seed adds a trailing zero bit to b each
            // time.
            b *= seed;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 2) ^ a ^ b) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index among the first 32 whose derived hash equals target, or -1; a null or
     * empty array returns -1.
     */
    public int findLastMatch(int[] values, int target) {
        int a = seed ^ target;
        int c = 966400247;
        int b = Integer.reverseBytes(a) ^ 0x399a18f7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int k = 3; k > 0; k--) {
                if ((c + b) * 861 > 11) {
                    // a ^ c ^ a equals c, so whenever the wrapped (c + b) * 861 exceeds 11 this
                    // sets a to c.
                    a ^= c ^ a;
                } else {
                    b = (seed + c) * 761;
                }
            }
            Integer.highestOneBit(x);
            Integer.rotateLeft(b, b & 0x1f);
            // Four rounds of a = a ^ b ^ (b - c); - binds tighter than ^.
            for (int k = 0; k < 4; k++) {
                a = a ^ b ^ b - c;
            }
            b += c * b;
            c ^= (a ^ a) + (Integer.highestOneBit(a) ^ b);
            a = a - (c + c + (c ^ c)) - seed * c;
            // x affects the state only through the discarded calls above, so the comparison
            // depends on seed, target and the index.
            if ((Integer.rotateLeft(c, 5) + b ^ a) == target) {
                matched = i;
            }
        }
        return matched;
    }

    /**
     * Rekeys like rekeyMap with a different mix: prefix, key string and a hex suffix from state
     * that carries across entries in the input's iteration order. Null keys and values become
     * "null" and a null input returns an empty map.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 966400134;
        int b = Integer.reverse(a) ^ 0x399a1886;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int[] terms = new int[2];
            c += c * b;
            int t = b ^ ((seed | a) ^ a & 0x2f4);
            terms[0] = c - a;
            terms[1] = t - c;
            for (int k1 = 0; k1 < 2; k1++) {
                t -= t * a ^ ((terms[k1] | a) ^ a & 0x2f7);
            }
            int u = t ^ a - kh + a * seed;
            a ^= kh * c + (a >> (seed & 0x1f));
            for (int k1 = 2; k1 >= 0; k1--) {
                // Three rounds; whether u or c changes depends on the signed sum seed + c compared
                // with 16.
                if (seed + c < 16) {
                    u ^= c ^ u;
                } else {
                    c -= a * a - (c - k1);
                }
            }
            b = u ^ ((u | c) ^ u & 0xda);
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(c, 19) - b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 ints like digestMatrix, skipping null rows and extra columns, with a
     * different per-cell mix.
     */
    public long digestMatrixAlt(int[][] rows) {
        int a = seed;
        int c = 966400471;
        int b = Integer.reverseBytes(a) ^ 0x399a19d7;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int x = rows[i][j];
                    int k = 2;
                    int t;
                    // The body runs twice (k = 2, then 1), computing the same t each time because
                    // a does not change inside it.
                    do {
                        t = (seed | a) ^ a & 0x70;
                    } while (--k > 0);
                    int u = c << (a & 0x1f);
                    b = ((a | t) ^ a & 0x23b) - Integer.rotateRight(t, u & 0x1f) + t;
                    c = u * u + (a + u) * 759;
                    int v = a ^ c << (seed & 0x1f);
                    a = v - (x * b + (v ^ v));
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed: x feeds several terms, and the final rotation amount 18 is
     * applied to v plus a masked d and w term.
     */
    public int scrambleIntAlt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x399a178b;
        int t = a ^ b * x + a * x;
        int d = t - ((966399883 + x) * 759 + Integer.rotateLeft(t, t & 0x1f));
        int u = b + (b + seed - (d + seed) * 343);
        int v = 966399883 - (u ^ seed);
        int w;
        // Whether seed ^ v equals 27 picks one of two ways to build w; in the usual branch v is
        // also xored with its bit reversal and d.
        if ((seed ^ v) != 27) {
            w = (Integer.highestOneBit(x) ^ v) + (u + v) * 849;
            v ^= Integer.reverse(v) ^ d;
        } else {
            w = u - (Integer.bitCount(d) ^ d);
        }
        return w ^ (d ^ Integer.rotateLeft(v + ((d | w) ^ d & 0x393), 18));
    }
}
