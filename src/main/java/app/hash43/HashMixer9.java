/*
 * Deterministic integer mixing routines keyed by the mutable seed field. Each public method starts
 * from seed plus fixed constants, folds its input one element at a time through wrapping add, xor,
 * multiply, shift and rotate steps, and turns the final state into one of several outputs: a hash,
 * bucket counts, printable text, bytes, scaled doubles, sorted mixed ints, tagged counts,
 * key-rewritten maps or variable-length string pieces. No method writes a field, so calls share
 * only the seed they read and may run in any order, and each result depends only on seed and the
 * arguments, plus the helper's result in mixViaHelper. String inputs are capped at 64 characters,
 * arrays at 32 elements and grids at 16 by 16, and null strings or arrays act as empty.
 */
package app.hash43;

import app.hash82.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    public final long salt = 618745561L;
    /**
     * Read by every method as the starting key; being public and mutable, assigning it changes the
     * output of every later call. Its low five bits (seed & 0x1f) serve as a rotate or shift
     * distance in many steps.
     */
    public int seed = 317356;

    /**
     * Spreads up to 64 characters over 11 buckets: each character advances the state once and then
     * adds a weight of 1 to 4 to one bucket, so for n characters read the array total lies between
     * n and 4n. A null or empty string gives eleven zeros.
     */
    public int[] bucketCounts(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618745663;
        int y = reversed ^ 0x24e14f3f;
        String t = s == null ? "" : s;
        // Characters past index 63 never affect the buckets.
        int n = Math.min(t.length(), 64);
        int[] b = new int[11];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int d = x + (h + y) + c;
            if ((Integer.reverse(d) ^ d) < y) {
                h += y * h + (this.seed + d);
            } else {
                d -= y - d ^ Integer.rotateLeft(d, h & 0x1f);
            }
            int round = 4;
            // Four rounds, round = 4, 3, 2, 1. d does not change inside the loop, and d >>> round
            // <= d holds exactly when d is non-negative, because an unsigned shift of a negative d
            // yields a positive number; so all four rounds take the same branch, y updates for d
            // >= 0 and h updates for negative d.
            do {
                if (d >>> (round & 0x1f) <= d) {
                    y = d - y ^ (d + h) * 781;
                } else {
                    h += (y + h) * 483 - (y + y);
                }
            } while (--round > 0);
            x = d - (Integer.reverse(this.seed) ^ y);
            int e = y + ((Integer.highestOneBit(h) ^ x) + ((y | h) ^ y & 0xd));
            y = e - (Integer.rotateLeft(x, x & 0x1f) ^ (Integer.reverseBytes(e) ^ e));
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..10 and never
            // negative; for example a masked value of 25 goes to bucket 25 % 11 = 3, and (y & 3) +
            // 1 adds 1 to 4.
            b[((Integer.rotateLeft(x, 26) ^ h ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return b;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is as long as
     * the capped input. The state carries across characters and the character itself steers the
     * branch, so equal characters at different positions can encode differently.
     */
    public String toPrintable(String s) {
        int swapped = Integer.reverseBytes(seed);
        int x = 618746320;
        int y = swapped ^ 0x24e151d0;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int d = y - (x - y ^ (y ^ y));
            x -= Integer.bitCount(seed) ^ d;
            int e = (d | x) ^ d & 0x22c;
            y = d - (e - d);
            // The low two bits of y ^ c choose which of e or y gets changed, which makes the input
            // character decide the update path.
            int sel = (y ^ c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        e ^= (c | x) ^ x & 0x181;
                    } else {
                        e -= Integer.bitCount(seed) ^ x ^ (Integer.bitCount(seed) ^ e);
                    }
                } else {
                    y -= Integer.rotateRight(x, seed & 0x1f) + ((c | e) ^ e & 0x62);
                }
            } else {
                y += (x ^ x) - (y >> (y & 0x1f));
            }
            // Two rotate rounds; the second shift is taken after x has changed, so swapping these
            // statements would change every output.
            for (int k = 0; k < 2; k++) {
                int shift = x & 0x1f;
                int rotated = Integer.rotateRight(e, shift);
                x += Integer.rotateRight(y, shift) ^ rotated;
                int nextShift = x & 0x1f;
                e += Integer.rotateRight(e, nextShift) ^ y >>> nextShift;
            }
            // (v & 0x3f) + 32 keeps every output in 32..95, space through underscore in ASCII: a
            // masked 0 gives ' ' and 0x3f gives '_'. Precedence makes the masked value
            // (rotateLeft(x, 1) + y) ^ e.
            out.append((char) (((Integer.rotateLeft(x, 1) + y ^ e) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Keyed 32-bit string hash: the key k is xored with seed into c, then the first 64 characters
     * are read from last to first, each one updating x, y and c; the final rotate, add and xor
     * combine all three.
     */
    public int hashStringKeyed(String s, int k) {
        int c = k ^ seed;
        int swapped = Integer.reverseBytes(c);
        int x = 618746044;
        int y = swapped ^ 0x24e150bc;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks from n - 1 down to 0, so for a 70-character string positions
            // 63 through 0 are read and the last six characters are ignored.
            char ch = t.charAt(n - 1 - i);
            if (seed * x == c) {
                y -= Integer.rotateLeft(y, c & 0x1f);
                c -= c;
            } else {
                x ^= c ^ c ^ c - y;
            }
            int d = c - (Integer.bitCount(x) ^ x ^ Integer.rotateRight(y, ch & 0x1f));
            int e = y ^ (x + d) * 869 + x * ch;
            c = d ^ (x + x) * 753;
            y = Integer.rotateLeft(e, seed & 0x1f) ^ ((ch | e) ^ e & 0x305);
        }
        // Precedence makes this (rotateLeft(x, 21) + y) ^ c.
        return Integer.rotateLeft(x, 21) + y ^ c;
    }

    /**
     * Folds up to 32 longs into one long; each element advances h, x and y, and the result packs a
     * mixed int in the high half and x in the low half.
     */
    public long hashLongs(long[] v) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618745719;
        int y = reversed ^ 0x24e14f77;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long value = v[i];
            // Xoring the value with its upper half shifted down, then truncating to int, lets both
            // halves reach the 32-bit state; for example 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int d = h - ((h + y) * 441 ^ (Integer.bitCount(folded) ^ y));
            int e = y + ((Integer.reverse(folded) ^ x) + (y - x));
            // When folded is 0 this zeroes x, and the next line then sets y to e * 0 + (0 - seed),
            // that is -seed.
            x *= folded;
            y = e * x + (x - this.seed);
            // Four passes, k = 3 down to 0: each pass either replaces x with an unsigned shift of
            // y or xors a rotation of y into x, depending on whether y >> k equals k.
            for (int k = 3; k >= 0; k--) {
                int shift = k & 0x1f;
                if (y >> shift != k) {
                    x = y >>> (y & 0x1f);
                } else {
                    x ^= Integer.rotateRight(y, shift);
                }
            }
            // A fresh four-slot array per element, filled from the updated h before the xor loop
            // reads it; h keeps changing inside that loop, so each slot is combined with a
            // different h.
            int[] parts = new int[4];
            h = d - (x << (d & 0x1f));
            parts[0] = (h | y) ^ h & 0x1e5;
            parts[1] = this.seed + h;
            parts[2] = Integer.rotateRight(x, x & 0x1f);
            parts[3] = y ^ h;
            for (int j = 0; j < 4; j++) {
                h ^= Integer.highestOneBit(this.seed) ^ y ^ (parts[j] + h) * 301;
            }
        }
        // Packs two ints into a long: the first term shifted into the high 32 bits, x &
        // 0xffffffffL in the low 32. The mask stops a negative x from sign-extending, so x = -1
        // contributes only 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(x, 27) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts values by tag key: each of up to 32 strings is trimmed and suffixed with a 5-bit hex
     * tag from the running state, and the map records how often each key occurs, in order of first
     * appearance. A null element counts under an empty prefix and adds hash 0 to the state.
     */
    public Map<String, Integer> countTagged(String[] vals) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618745581;
        int y = swapped ^ 0x24e14eed;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String z = vals[i];
            // Only the hash code reaches the state, so two strings with equal hashCode feed
            // identical steps from the same state.
            int q = (z == null ? 0 : z.hashCode());
            for (int k = 0; k < 2; k++) {
                // Precedence: h - y * y is computed first, then xored with the bracketed term,
                // inside which y & 0x18c binds before the xor.
                h = h - y * y ^ ((this.seed | y) ^ y & 0x18c);
            }
            int d = h >>> (x & 0x1f) ^ x + x;
            h ^= Integer.rotateRight(h, q & 0x1f);
            int e = y + (y * h - (d - q));
            y = e - (Integer.highestOneBit(d) ^ e ^ (this.seed ^ h));
            for (int k = 0; k < 3; k++) {
                d ^= (d >>> (h & 0x1f)) + (y + y);
            }
            x = d - (this.seed + y) * 641;
            // The tag lies in 0..31 and toHexString writes it unpadded as one or two digits, so
            // tag 10 appends "a" and tag 31 appends "1f"; " ab " with tag 31 becomes "ab1f".
            // Because the suffix length varies, different element and tag pairs can build the same
            // key and then share one count.
            String key = (z == null ? "" : z.trim()) + Integer.toHexString((Integer.rotateLeft(x, 29) ^ h ^ y) & 0x1f);
            // getOrDefault with 0 starts a new key at 1; putting an existing key updates its count
            // without moving it, since LinkedHashMap keeps first-insertion order.
            int c = freq.getOrDefault(key, 0) + 1;
            freq.put(key, c);
        }
        return freq;
    }

    /**
     * Same counting and key scheme as countTagged with a shorter chain, in which h is the only
     * state carried from one element to the next.
     */
    public Map<String, Integer> countTaggedAlt(String[] vals) {
        int h = this.seed;
        Integer.reverse(h);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String z = vals[i];
            int q = (z == null ? 0 : z.hashCode());
            // For a null or empty element q is 0 (the hash code of "" is 0), so d is 0 and f
            // equals h, and the step depends only on the carried h.
            int d = h * q;
            int e = 0 - d ^ 618745823 * h;
            int f = h ^ d;
            int g = 618745823 * f + ((e ^ e - 618745823 + (618745823 - q)) + 618745823) * 853;
            h = f * f - ((f | g) ^ g & 0x218);
            String key = (z == null ? "" : z.trim())
                    + Integer.toHexString((Integer.rotateLeft(618745823, 17) - g ^ h) & 0x1f);
            int c = freq.getOrDefault(key, 0) + 1;
            freq.put(key, c);
        }
        return freq;
    }

    /**
     * Returns one long per input element (up to 32), each the running xor of all packed
     * per-element values so far, so out[i] depends on elements 0..i and out[0] is the first packed
     * value alone.
     */
    public long[] prefixHashes(int[] vals) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618746488;
        int y = bits ^ 0x24e15278;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int q = vals[i];
            for (int k = 0; k < 3; k++) {
                x += y - h;
                y -= y << (y & 0x1f);
            }
            int base = this.seed;
            int d = y * base ^ x + q;
            x += d + x;
            y = d ^ Integer.rotateLeft(x, base & 0x1f);
            // & binds tighter than ^, so this tests (seed | y) ^ (y & 0x1be) == 18; when it holds
            // only y is reset from q and x, otherwise h absorbs q, x and y.
            if (((this.seed | y) ^ y & 0x1be) == 18) {
                y = (q + x) * 55;
            } else {
                h = (q + x) * 563 + h * y;
            }
            // Same high/low packing as hashLongs, with x masked so it cannot sign-extend; the
            // packed value is xored into the accumulator before it is stored.
            acc ^= (long) (Integer.rotateLeft(x, 19) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Looks for a position whose mixed state, keyed by seed ^ target, equals target. It scans all
     * of up to 32 values without stopping, so it returns the last match, or -1 when none matches
     * or the array is null or empty. State carries over between elements, so the same value can
     * match at one index and not at another.
     */
    public int findIndex(int[] values, int target) {
        int c = seed ^ target;
        int bits = Integer.bitCount(c);
        int x = 618746325;
        int d = bits ^ 0x24e151d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int u = values[i];
            int e = ((c | u) ^ c & 0x1b9) + x * x;
            int f = e + ((Integer.lowestOneBit(u) ^ c) + (Integer.bitCount(e) ^ d));
            for (int k = 0; k < 3; k++) {
                d ^= c - u ^ c >> (seed & 0x1f);
                c ^= f ^ c ^ c >> (k & 0x1f);
            }
            x = d + u + ((f | u) ^ f & 0xb8) ^ f;
            int g = d - (x ^ x);
            d = g ^ g * c;
            if ((d ^ c) <= d) {
                int q = x | u;
                c = (x & 0x12b ^ q) - (x + d) * 115;
                x ^= c + d + (q ^ x & 0x276);
            } else {
                d += c * d;
            }
            // Example: if this holds at i = 2 and i = 5, idx ends as 5. By precedence the compared
            // value is (rotateLeft(x, 14) - d) ^ c.
            if ((Integer.rotateLeft(x, 14) - d ^ c) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then sorts those ints in place by selection
     * sort, ascending or descending per the flag; the result holds the mixed values, not the
     * inputs, and is as long as the capped input.
     */
    public int[] sortWithSelection(int[] values, boolean descending) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618746387;
        int y = swapped ^ 0x24e15213;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int q = values[i];
            int d = y + q;
            // The low two bits of y + q pick the update: 0 and 3 change x, 1 and 2 change h.
            int sel = d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x += x ^ y;
                    } else {
                        h ^= d;
                    }
                } else {
                    h += h >> (x & 0x1f);
                }
            } else {
                x -= (h + q) * 429;
            }
            y += (h | y) ^ y & 0x202;
            int mixer = Integer.highestOneBit(y) ^ y;
            int e = x ^ (x << (q & 0x1f)) - (Integer.bitCount(this.seed) ^ mixer);
            x = e ^ ((y | y) ^ y & 0x1fe) + y * e;
            // Two passes; x and y are fixed here, so mixer feeds only on itself and those two.
            for (int k = 0; k < 2; k++) {
                mixer = ((mixer | x) ^ x & 0x2f7) + (x + y + (x - this.seed));
            }
            h = mixer + (mixer + x);
            b[i] = Integer.rotateLeft(x, 14) + y ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the index of the smallest, or when descending the largest, element of
            // b[i..n-1]; the strict comparison keeps the first of equal candidates. With 32
            // elements this makes 32 * 31 / 2 = 496 comparisons.
            int j = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? b[k] > b[j] : b[k] < b[j]) j = k;
            }
            // When j equals i the swap leaves b unchanged, so no guard is needed.
            int t = b[i]; b[i] = b[j]; b[j] = t;
        }
        return b;
    }

    /**
     * Mixes up to 32 inputs into one int each and insertion-sorts those ints in the direction
     * given by descending.
     */
    public int[] sortIntsByFlag(int[] v, boolean descending) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618745693;
        int y = swapped ^ 0x24e14f5d;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int q = v[i];
            y ^= Integer.rotateRight(y, this.seed & 0x1f) - (Integer.bitCount(h) ^ y);
            // Precedence makes the selector (seed + h) & 3: value 0 folds q into y, 1 changes h,
            // and 2 and 3 share the y rotation update.
            int sel = this.seed + h & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h += Integer.rotateLeft(x, y & 0x1f) - (x - this.seed);
                } else {
                    y += (y + y) ^ Integer.rotateLeft(h, h & 0x1f);
                }
            } else {
                y += (Integer.bitCount(q) ^ y) ^ ((h | h) ^ h & 0xa7);
            }
            x -= h + x - (h ^ q);
            for (int k = 0; k < 2; k++) {
                h = h - Integer.rotateLeft(x, y & 0x1f) - (y ^ y);
            }
            h -= q + x;
            b[i] = Integer.rotateLeft(x, 20) - y ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = b[i];
            int j;
            // Shifts larger elements (smaller when descending) one place right until cur fits; the
            // strict test stops at equal values, so equal entries keep their order. Ascending
            // trace with {3, 1, 2}: i = 1 moves 3 right and gives {1, 3, 2}, then i = 2 moves 3
            // right and gives {1, 2, 3}.
            for (j = i - 1; j >= 0 && (descending ? b[j] < cur : b[j] > cur); j--) {
                b[j + 1] = b[j];
            }
            // j has stopped one below the insertion point, at -1 when cur belongs first, so j + 1
            // is always a valid index.
            b[j + 1] = cur;
        }
        return b;
    }

    /**
     * Same shape as sortIntsByFlag with another chain: one mixed int per input, then an insertion
     * sort of those ints per the flag.
     */
    public int[] sortWithInsertion(int[] v, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618745967;
        int y = reversed ^ 0x24e1506f;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int q = v[i];
            y += (h + q) * 569;
            for (int k = 0; k < 3; k++) {
                int base = this.seed;
                // y and seed do not change inside this loop, so all three passes take the same
                // branch: h is updated when y is zero or negative or seed's low five bits are
                // zero, otherwise x is.
                if (y >>> (base & 0x1f) >= y) {
                    h += x ^ q ^ x + q;
                } else {
                    x -= base + h;
                }
            }
            int d = Integer.lowestOneBit(x) ^ y ^ (Integer.reverseBytes(x) ^ x) + (this.seed ^ x);
            h = (d ^ d << (y & 0x1f)) - ((x + x) * 131 - (Integer.highestOneBit(y) ^ y));
            b[i] = Integer.rotateLeft(x, 14) - y ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = b[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? b[j] < cur : b[j] > cur); j--) {
                b[j + 1] = b[j];
            }
            b[j + 1] = cur;
        }
        return b;
    }

    /**
     * Splits the first 64 characters into pieces, reading from last to first, so each piece holds
     * characters in reverse order and the pieces joined give the capped input reversed ("abc"
     * joins back as "cba"). A piece ends after the current character when bit 1 of the test value
     * is clear; leftover characters form a last piece, and empty input gives an empty array.
     */
    public String[] splitAtIntervals(String s) {
        int h = this.seed;
        int x = Integer.bitCount(h) ^ 0x24e15018;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int d = ((h | h) ^ h & 0x18d) - x * h;
            int e = d - h;
            h = e - (d + e - Integer.rotateLeft(d, c & 0x1f));
            // Two passes, m = 1 then 0; d and h can both change in the first pass, so the second
            // pass tests the updated values.
            for (int m = 1; m >= 0; m--) {
                if (d - m < h) {
                    d = Integer.rotateRight(h, d & 0x1f);
                } else {
                    h ^= d * 618745880 + (618745880 - this.seed);
                }
            }
            x = d + (Integer.rotateRight(h, 24) + (h << (h & 0x1f)));
            cur.append(c);
            // 2 & (...) isolates bit 1, and a zero closes the current piece. The rotation minus x
            // is computed before the xor with h.
            if ((2 & (Integer.rotateLeft(618745880, 29) - x ^ h)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds a trailing piece that did not end on a cut; an empty builder is never added, so no
        // piece is empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same contract as splitAtIntervals, reading from the end, except that a piece closes when
     * bits 0 and 2 of the test value (mask 5) are both clear.
     */
    public String[] splitReversedArray(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618746154;
        int y = reversed ^ 0x24e1512a;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int shift = h & 0x1f;
            y += x >>> shift;
            int d = x + Integer.rotateLeft(h, shift);
            // Four passes: h is rebuilt each time from d, the character and the current y, while y
            // keeps accumulating, so only the last pass's h is kept.
            for (int k = 0; k < 4; k++) {
                h = d * c - Integer.rotateRight(y, this.seed & 0x1f);
                y = y + d ^ y - this.seed;
            }
            int e = (Integer.reverseBytes(this.seed) ^ y) - (d + y);
            h ^= this.seed + y - e * e;
            x = ((e + y) * 545 ^ (Integer.reverseBytes(h) ^ e)) + e;
            cur.append(c);
            if (((Integer.rotateLeft(x, 27) - y ^ h) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits on the mixing state alone, not on whitespace or any character class: the capped
     * string is read forward and cut after a character whenever the low two bits of the test value
     * are zero, so pieces keep input order and join back to the capped input.
     */
    public String[] splitOnWords(String s) {
        int reversed = Integer.reverse(seed);
        int x = 618745615;
        int y = reversed ^ 0x24e14f0f;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // y absorbs each character code and is then multiplied, so it carries the whole prefix
            // read so far.
            y = (y + c) * 151;
            int d = y >> (c & 0x1f);
            int e = d * c;
            for (int j = 0; j < 4; j++) {
                x -= (Integer.reverse(d) ^ x) + (y - x);
            }
            cur.append(c);
            // Precedence: rotateLeft(x, 25) - y is xored with d + ((d >>> (y & 0x1f)) + e), then &
            // 3 keeps the two low bits.
            if (((Integer.rotateLeft(x, 25) - y ^ d + ((d >>> (y & 0x1f)) + e)) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Reverse-order splitter like splitAtIntervals, cutting after a character when bit 1 of the
     * test value is clear.
     */
    public String[] splitTokens(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618745844;
        int y = reversed ^ 0x24e14ff4;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int d = h - ((h ^ h) - (Integer.bitCount(c) ^ y));
            int e = d - (this.seed + d);
            int f = x ^ (y + x) * 177;
            // Four passes, each updating either f or e depending on a signed comparison of
            // reverseBytes(e) ^ f with e; the tested values change inside the loop, so passes can
            // take different branches.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(e) ^ f) >= e) {
                    f ^= (f >>> (this.seed & 0x1f)) - (Integer.lowestOneBit(y) ^ f);
                } else {
                    e -= (f ^ e) + ((e | f) ^ e & 0x1a8);
                }
            }
            for (int j = 0; j < 4; j++) {
                // The conditional adds f * c minus a masked y term when the masked f/e value is at
                // most y, and otherwise a rotation of f by seed's low five bits.
                y += ((f | e) ^ f & 0x29f) <= y ? f * c - ((y | y) ^ y & 0x50)
                        : Integer.rotateLeft(f, this.seed & 0x1f);
            }
            h = e + (this.seed ^ e);
            x = y + y + (h + y) * 273;
            cur.append(c);
            if (((Integer.rotateLeft(x, 10) - y ^ h) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Forward splitter returning a mutable ArrayList: pieces keep input order and join back to the
     * first 64 characters, and a piece closes when bits 0 and 2 (mask 5) of the test value are
     * clear.
     */
    public List<String> splitChunks(String s) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618746079;
        int y = reversed ^ 0x24e150df;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            h -= x * y ^ y + h;
            int d = y ^ h * y;
            // Compares h - seed with the character's code; the usual path updates both y and x,
            // the equal case only y.
            if (h - this.seed != c) {
                y = d ^ h + h;
                x ^= Integer.rotateRight(x, c & 0x1f) - (x + y);
            } else {
                y = d + d * c;
            }
            int sel = (y ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= h >>> (y & 0x1f);
                } else {
                    Integer.reverseBytes(c);
                }
            } else {
                y -= (this.seed + y) * 401 + (x + y) * 609;
            }
            Integer.rotateRight(h, y & 0x1f);
            x = Integer.reverseBytes(this.seed) ^ h ^ h - y;
            cur.append(c);
            if (((Integer.rotateLeft(x, 18) - y ^ h) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Reverse-order splitter returning a list; a piece closes when bit 0 of the test value is
     * clear, and h and x are the only state carried to the next character.
     */
    public List<String> splitChunksList(String s) {
        int h = this.seed;
        Integer.bitCount(h);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 618745612;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int d = x + ((x | c) ^ x & 0xa2);
            int e = h + ((h | c) ^ h & 0x11d);
            int rotated = Integer.rotateRight(e, e & 0x1f);
            int f = d + d;
            h = e + f * 475;
            int sel = h + h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        rotated -= f * 667;
                    } else {
                        h -= (this.seed | d) ^ d & 0x52;
                    }
                } else {
                    d += d ^ d ^ Integer.rotateRight(d, this.seed & 0x1f);
                }
            } else {
                d ^= Integer.highestOneBit(h) ^ d;
            }
            // Precedence: d << (h & 0x1f) is xored with (rotated + d) * 349, then with d.
            x = d ^ (d << (h & 0x1f) ^ (rotated + d) * 349);
            cur.append(c);
            if (((Integer.rotateLeft(x, 22) - rotated ^ h) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Like bucketCounts but with 9 buckets and another chain: each of the first 64 characters adds
     * 1 to 4 to one bucket, and null or empty input gives nine zeros.
     */
    public int[] histogramNine(String s) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618745891;
        int y = bits ^ 0x24e15023;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int d = x + (this.seed + y + (h ^ x));
            // The character reaches the state only through the shift amount c & 0x1f, its low five
            // bits; 'A' (65), 'a' (97) and '!' (33) all give 1 and so produce identical updates.
            int e = y + (y << (c & 0x1f));
            int f = d + (d - d);
            int round = 4;
            do {
                if ((f + f) * 295 >= round) {
                    e = f - this.seed - (e + f) * 563;
                } else {
                    f -= Integer.rotateLeft(f, f & 0x1f);
                }
            } while (--round > 0);
            int base = this.seed;
            x = f - (e + base);
            y = e ^ ((base | e) ^ e & 0x36d) - (e ^ h);
            // Masking the sign bit keeps the index in 0..8; a masked 20 goes to bucket 2.
            b[((Integer.rotateLeft(x, 17) ^ h ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return b;
    }

    /**
     * Encodes each of the first 64 characters as one char in 32..95, as toPrintable does, with
     * state carried across characters so position affects the output.
     */
    public String encodeToPrintable(String s) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618746007;
        int y = swapped ^ 0x24e15097;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Four passes testing (x ^ y) != y, which is false only when x is 0; x does not change
            // in this loop, so all passes take the same branch.
            for (int k = 4; k > 0; k--) {
                if ((x ^ y) != y) {
                    h += ((h | y) ^ h & 0x32e) - (Integer.bitCount(c) ^ h);
                } else {
                    y ^= (h + y) * 523;
                }
            }
            int d = y - (y ^ c);
            if (Integer.rotateLeft(h, d & 0x1f) >= h) {
                x ^= (x ^ x) + h * x;
                y = d - this.seed * x;
            } else {
                y = d ^ (x + x ^ x * d);
            }
            int e = x - (h + x);
            // This is x = e * (1 - c), so a character with code 1 sets x to 0, and the next
            // character's four passes then all take the y branch.
            x = e - c * e;
            // Precedence makes the value (rotateLeft(x, 5) + y) ^ h before the 6-bit mask and the
            // +32 offset.
            out.append((char) (((Integer.rotateLeft(x, 5) + y ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * One output byte per input byte (up to 32), keyed by k ^ seed; every byte feeds c, x and y,
     * so each output depends on all earlier bytes as well as the current one.
     */
    public byte[] xorBytes(byte[] v, int k) {
        int c = k ^ seed;
        int bits = Integer.bitCount(c);
        int x = 618746129;
        int y = bits ^ 0x24e15111;
        int n = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = v[i];
            // The byte widens to int with sign extension, so 0xFF enters as -1, not 255.
            int d = c - ((Integer.reverseBytes(seed) ^ y) - (c - b));
            x ^= (d + x) * 99 + (y + d) * 497;
            c = d + ((Integer.reverse(seed) ^ y) - (y - b));
            if ((y ^ y) <= 6) {
                y += x - b;
                c += Integer.rotateRight(x, y & 0x1f);
            } else {
                x = x * y - (c >>> (b & 0x1f));
            }
            y -= Integer.lowestOneBit(seed) ^ c;
            // The cast keeps only the low 8 bits of (rotateLeft(x, 24) + y) ^ c.
            out[i] = (byte) (Integer.rotateLeft(x, 24) + y ^ c);
        }
        return out;
    }

    /**
     * Same byte-in, byte-out contract as xorBytes with another chain; c changes only in the else
     * branch of the four-pass loop, while x and y carry from byte to byte.
     */
    public byte[] scrambleBytes(byte[] v, int k) {
        int c = k ^ this.seed;
        int swapped = Integer.reverseBytes(c);
        int x = 618746319;
        int y = swapped ^ 0x24e151cf;
        int n = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = v[i];
            int d = y + ((c + b) * 349 ^ (c ^ x));
            int e = x - (this.seed ^ x);
            for (int j = 4; j > 0; j--) {
                // While the test holds, e is rebuilt from two left shifts of itself by the low
                // five bits of c and of b; when those shift amounts are equal, e becomes 0.
                if ((Integer.reverse(c) ^ c) != e) {
                    e = (e << (c & 0x1f)) - (e << (b & 0x1f));
                } else {
                    c ^= Integer.rotateRight(d, e & 0x1f);
                }
            }
            int h = this.seed;
            y = d + (d * h + (d ^ h));
            x = e - ((c + e) * 713 - (c - h));
            // The cast keeps the low 8 bits of the three-way xor.
            out[i] = (byte) (Integer.rotateLeft(x, 19) ^ c ^ y);
        }
        return out;
    }

    /**
     * Byte-in, byte-out mix keyed by k ^ seed; c for each byte comes from the previous byte's e,
     * and x and y carry along.
     */
    public byte[] mixBytes(byte[] v, int k) {
        int c = k ^ this.seed;
        int swapped = Integer.reverseBytes(c);
        int x = 618746140;
        int y = swapped ^ 0x24e1511c;
        int n = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = v[i];
            // This is y * (1 - c): y becomes 0 when c is 1 and stays unchanged when c is 0.
            y -= c * y;
            int d = y * y;
            int e = d + (Integer.reverse(this.seed) ^ d);
            for (int j = 3; j > 0; j--) {
                // While (x + e) * 401 differs from y, x absorbs e * b, so a zero input byte leaves
                // x unchanged in that branch.
                if ((x + e) * 401 != y) {
                    x ^= e * b;
                } else {
                    int h = this.seed;
                    e += x * h - (h + y) * 493;
                }
            }
            // The next byte's c is e rotated by the current byte's low five bits.
            c = Integer.rotateRight(e, b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(x, 30) + y ^ c);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a state-derived factor: an integer from 1 to 128 divided
     * by |y| + 1, which is always positive and finite. Signs are kept, and zero, NaN and infinite
     * inputs stay zero, NaN and infinite. Only the low 32 bits of each value's IEEE bit pattern
     * feed the state.
     */
    public double[] scaleDoubles(double[] v) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618746365;
        int y = reversed ^ 0x24e151fd;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the bit pattern, which are all zero for values
            // like 1.0 or 2.0, so those values give w = 0.
            int w = (int) Double.doubleToLongBits(v[i]);
            int sel = Integer.rotateRight(h, y & 0x1f) & 3;
            if (sel != 0) {
                int d;
                if (sel != 1) {
                    d = Integer.rotateRight(y, this.seed & 0x1f) ^ (h ^ x);
                } else {
                    x = (x + x) * 261;
                    d = Integer.lowestOneBit(w) ^ y;
                }
                x ^= d;
            } else {
                h = (h + y) * 19 - (y - y);
            }
            if ((y + h) * 609 != 10) {
                x = (Integer.rotateRight(y, x & 0x1f) ^ (x ^ this.seed))
                        + (Integer.rotateLeft(h, h & 0x1f) ^ (Integer.highestOneBit(h) ^ h));
            } else {
                h -= (y + x) * 815 ^ w * h;
            }
            y = (h << (h & 0x1f)) + (this.seed + h);
            h += x + x;
            // Example: a masked value of 5 with y = -3 gives v * 6.0 / 4.0 = 1.5v. Casting y to
            // double before Math.abs avoids the int result of Math.abs(Integer.MIN_VALUE), which
            // stays negative.
            out[i] = v[i] * (((Integer.rotateLeft(x, 25) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same output contract as scaleDoubles; h and x carry between elements, while y keeps its
     * start value, so every element is divided by the same |y| + 1 and only the 1..128 multiplier
     * varies.
     */
    public double[] scaleDoublesWeighted(double[] v) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618745872;
        int y = reversed ^ 0x24e15010;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int w = (int) Double.doubleToLongBits(v[i]);
            int d = x ^ y - this.seed;
            parts[0] = y ^ y;
            parts[1] = h ^ h;
            parts[2] = h ^ w;
            for (int j = 0; j < 3; j++) {
                h ^= (parts[j] | y) ^ y & 0x1c9;
            }
            // x is rebuilt each element from d and w, so its previous value enters only through d.
            x = d + (y + w) * 387;
            h = (h & 0x2da ^ (w | h)) - this.seed * y;
            out[i] = v[i] * (((Integer.rotateLeft(x, 7) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Third variant of the double scaling: x, y and h all carry from one element to the next, so
     * the divisor |y| + 1 can change per element.
     */
    public double[] scaleDoublesAlt(double[] v) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618745842;
        int y = reversed ^ 0x24e14ff2;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int w = (int) Double.doubleToLongBits(v[i]);
            int d = x + (((x | w) ^ x & 0x1db) - (y >>> (w & 0x1f)));
            for (int k = 3; k > 0; k--) {
                if ((this.seed ^ y) != h) {
                    h = d >> (y & 0x1f);
                } else {
                    h += h >>> (y & 0x1f);
                }
            }
            x = y << (y & 0x1f);
            int shift = x & 0x1f;
            int e = y + (y >>> shift);
            h -= this.seed + e ^ (Integer.reverseBytes(e) ^ x);
            y = e + ((Integer.reverseBytes(e) ^ e) - Integer.rotateLeft(e, this.seed & 0x1f));
            // A signed comparison of rotated h with y chooses between feeding w into both x and h,
            // or updating only y from x and h.
            if (Integer.rotateLeft(h, shift) < y) {
                x += w * x;
                h = ((y | h) ^ y & 0x1ea) + (h ^ w);
            } else {
                y -= x - h - h * y;
            }
            out[i] = v[i] * (((Integer.rotateLeft(x, 1) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long using the fold of hashLongs (value ^ value >>> 32,
     * truncated to int) and the same high/low packing.
     */
    public long hashLongArray(long[] v) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618745673;
        int y = bits ^ 0x24e14f49;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long value = v[i];
            y -= h ^ y ^ ((x | x) ^ x & 0x83);
            for (int k = 3; k > 0; k--) {
                // x is fixed inside this loop, so all three passes rotate h by the same amount.
                int shift = x & 0x1f;
                if (Integer.rotateRight(h, shift) == 26) {
                    h = x + x;
                } else {
                    y = Integer.rotateLeft(h, shift);
                }
            }
            // + and * bind before ^, so this is x ^ (x + x) ^ (y * y) ^ folded.
            x = x ^ x + x ^ y * y ^ (int) (value ^ value >>> 32);
        }
        return (long) (Integer.rotateLeft(x, 28) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Long-array hash with the same fold and packing: for each element y absorbs the folded value
     * and h, and x is rebuilt from y.
     */
    public long hashLongsFolded(long[] v) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618746483;
        int y = reversed ^ 0x24e15273;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long value = v[i];
            y -= ((int) (value ^ value >>> 32) + y) * 753 ^ h * h;
            x = Integer.rotateRight(y, h & 0x1f);
            Integer.rotateLeft(y, y & 0x1f);
            // Each pass computes x + 2x * 215 = 431x, so x ends as its start value times 431 * 431
            // = 185761, modulo 2^32.
            for (int k = 0; k < 2; k++) {
                x += (x + x) * 215;
            }
        }
        return (long) (Integer.rotateLeft(x, 30) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into one int. y enters only through h = y ^ x ^ seed, while x is
     * also used directly in several steps, so swapping the arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ this.seed;
        int reversed = Integer.reverse(h);
        int p = 618745573;
        int q = reversed ^ 0x24e14ee5;
        // Four rounds: q grows by q ^ x each round and p is rebuilt from p, h and q.
        for (int i = 0; i < 4; i++) {
            q += q ^ x;
            p = p & 0x314 ^ (p | h) ^ h - q;
        }
        int s = p ^ (p - p ^ (Integer.bitCount(p) ^ q));
        // q >>> (seed & 0x1f) is taken first and & 3 then picks the case; of the four values only
        // 1 changes q before the final combination.
        int sel = q >>> (this.seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    Integer.rotateRight(h, x & 0x1f);
                }
            } else {
                q -= Integer.bitCount(q) ^ s ^ Integer.rotateLeft(q, x & 0x1f);
            }
        }
        int d = q - s;
        int e = (q + x) * 535;
        // The rotated sum has q subtracted and is then xored with d.
        return Integer.rotateLeft((Integer.rotateRight(s, this.seed & 0x1f) ^ e) + x * q, 25) - q ^ d;
    }

    /**
     * Straight-line mix of two ints with no loops; x and y enter through y ^ x ^ seed, x also
     * enters directly, and each step feeds the next.
     */
    public int mixPairTwo(int x, int y) {
        int c = Integer.reverse(y ^ x ^ this.seed) ^ 0x24e14f91;
        int d = Integer.rotateLeft(c, 17) + (c ^ x);
        int e = 0x24e14f91 ^ c * d;
        int f = c + ((this.seed + c) * 397 + Integer.rotateRight(e, x & 0x1f));
        // d & 0x1b0 and f & 0x286 bind before their xors, and the subtraction comes before the
        // final ^ d.
        int g = ((d | e) ^ d & 0x1b0) - ((f | e) ^ f & 0x286) ^ d;
        int m = g - (f * g + Integer.rotateRight(e, f & 0x1f));
        // Evaluates as m ^ (rotateLeft(e, 12) + (f - f * m)).
        return m ^ Integer.rotateLeft(e, 12) + (f - f * m);
    }

    /**
     * Mixes two ints with seed through a three-pass loop on d and s and a final selector branch.
     */
    public int mixPairShifted(int x, int y) {
        int h = y ^ x ^ this.seed;
        Integer.reverse(h);
        int shift = this.seed & 0x1f;
        int d = 618746041;
        int e = h + (618746041 >> shift);
        int s = 618745984 - Integer.rotateLeft(e, 0);
        for (int i = 0; i < 3; i++) {
            // When d - seed equals e, s grows; otherwise d is rebuilt from s and the lowest set
            // bit of i, which is 0, 1 and 2 for i = 0, 1, 2.
            if (d - this.seed == e) {
                s += (d + x) * 125;
            } else {
                d += (Integer.lowestOneBit(i) ^ s) - (d - this.seed);
            }
        }
        int a = (d + x) * 679 - (d ^ Integer.reverseBytes(this.seed));
        int sel = Integer.rotateRight(s, s & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                s += (this.seed + a) * 413;
            } else {
                s ^= (a + a) * 85 - x * e;
            }
        } else {
            a = s ^ x;
        }
        // Precedence: a + ((seed + a) ^ (e * s)) is rotated left 23, reduced by s, then xored with
        // e.
        return Integer.rotateLeft(a + (this.seed + a ^ e * s), 23) - s ^ e;
    }

    /**
     * Keyed string hash reading the first 64 characters in forward order, unlike hashStringKeyed
     * and hashStringReversed, which read backward.
     */
    public int hashStringForward(String s, int k) {
        int c = k ^ this.seed;
        int swapped = Integer.reverseBytes(c);
        int x = 618745701;
        int y = swapped ^ 0x24e14f65;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            x -= Integer.rotateLeft(x, c & 0x1f) + (y ^ y);
            int d = y ^ (Integer.rotateLeft(y, y & 0x1f) ^ y * x);
            int e = d + (c + d ^ (x ^ x));
            // Three passes, j = 2 down to 0: either c absorbs e and x, or x is shifted right
            // arithmetically by j, which for j = 0 leaves it unchanged.
            for (int j = 2; j >= 0; j--) {
                int h = this.seed;
                if (x - h < c) {
                    c += (e ^ c) + (x << (h & 0x1f));
                } else {
                    x >>= j & 0x1f;
                }
            }
            // The character enters y here, through e + ch and the masked term (e | ch) ^ (e &
            // 0x381).
            y = e - (e + ch - ((e | ch) ^ e & 0x381));
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(c, j & 0x1f) == x) {
                    y ^= Integer.rotateRight(y, y & 0x1f);
                } else {
                    // x - (2x + (x >>> s)) leaves -x - (x >>> s) with s = x & 0x1f.
                    x -= x + x + (x >>> (x & 0x1f));
                }
            }
        }
        return Integer.rotateLeft(x, 3) + y ^ c;
    }

    /**
     * Hashes a 2-D int array row by row, using at most 16 rows and 16 columns per row; null rows
     * are skipped and rows may differ in length. The result uses the same high/low long packing as
     * the long-array hashes.
     */
    public long hashGrid(int[][] grid) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618746188;
        int y = bits ^ 0x24e1514c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int q = grid[r][col];
                    y -= (x + x) * 697 + (x + q) * 967;
                    // y + q equals y only when q is 0, even with wrapping, so zero cells take the
                    // first branch and nonzero cells multiply y into h.
                    if (y + q == y) {
                        // Addition binds before >>, so the right shift by seed's low five bits
                        // applies to the whole sum on its left.
                        y = (x ^ x) + (y - ((y >> (q & 0x1f)) + (x - y)) >> (this.seed & 0x1f));
                    } else {
                        h += h * y;
                    }
                    int d = x + h;
                    // seed + d is computed first, so x = d ^ (seed + d).
                    x = d ^ this.seed + d;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 11) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with seed: s comes from x and seed, d from s, and the result combines d, s and
     * x.
     */
    public int mixSingle(int x) {
        int h = this.seed ^ x;
        Integer.reverse(h);
        int s = h - 618746026 - (h ^ this.seed);
        int d;
        int i = 4;
        do {
            d = s - 618746026;
        } while (--i > 0);
        // Precedence: the rotated value minus ((d * s) ^ s) is then xored with d.
        return Integer.rotateLeft(d - x ^ 0x24e150aa, 22) - (d * s ^ s) ^ d;
    }

    /**
     * Passes x through Mixer2.mixSingle on a fresh helper instance, then mixes that result with
     * seed, so the outcome depends on what the helper returns as well as on seed.
     */
    public int mixViaHelper(int x) {
        int mixed = new Mixer2().mixSingle(x);
        int c = this.seed ^ mixed;
        int d = Integer.reverse(c) ^ 0x24e1527c;
        int e = 618746492 + (this.seed * d + c * c);
        int f = d - Integer.rotateRight(d, mixed & 0x1f);
        // The low two bits of (c + mixed) * 235 pick the branch: 2 and 3 update e, 1 updates c,
        // and 0 shifts c right arithmetically by f's low five bits.
        int sel = (c + mixed) * 235 & 3;
        if (sel != 0) {
            if (sel != 1) {
                e ^= mixed * c - (f + e) * 433;
            } else {
                c += ((this.seed | e) ^ e & 0x1b4) - (f + f);
            }
        } else {
            c >>= f & 0x1f;
        }
        int h = this.seed;
        int g = e + (e + h);
        // Evaluates as c ^ (rotateLeft(g, 28) + (g - h + (g << (g & 0x1f)))).
        return c ^ Integer.rotateLeft(g, 28) + (g - h + (g << (g & 0x1f)));
    }

    /**
     * Maps each of up to 32 ints to one output int at the same index; x carries across elements,
     * so each output also depends on earlier inputs.
     */
    public int[] mapInts(int[] v) {
        int x = Integer.reverseBytes(this.seed) ^ 0x24e151d7;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = v[i];
            int h = this.seed;
            int d = (x + 618746327) * 157;
            Integer.bitCount(h);
            // seed and d are fixed during these passes, so x gains the same masked value three
            // times, that is three times it modulo 2^32.
            for (int k = 0; k < 3; k++) {
                x += (this.seed | d) ^ d & 0x157;
            }
            x += x << (q & 0x1f) ^ (this.seed ^ d);
            // Precedence: (rotateLeft(618746327, 26) - x) ^ (d + (q + x)).
            out[i] = Integer.rotateLeft(618746327, 26) - x ^ d + (q + x);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into one int each and selection-sorts those ints per the flag, like
     * sortWithSelection with another chain.
     */
    public int[] selectionSortInts(int[] vals, boolean descending) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618745618;
        int y = swapped ^ 0x24e14f12;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int q = vals[i];
            int d = y - x * h;
            y = d ^ this.seed ^ (d ^ h);
            int shift = h & 0x1f;
            x = Integer.rotateLeft(y, shift);
            int base = this.seed;
            int e;
            // Signed test on the wrapped product y * seed.
            if (y * base > 25) {
                y ^= (Integer.highestOneBit(q) ^ h) + (y + x) * 775;
                e = h ^ (Integer.rotateLeft(x, shift) ^ (x ^ x));
            } else {
                e = h - (base + x) * 833;
            }
            int round = 4;
            // Four rounds: when e >>> (x & 0x1f) is at least the round number, y gains a mix of e
            // and x; otherwise y is reset to e * e and f is 0, so it stays e * e.
            do {
                int f;
                if (e >>> (x & 0x1f) >= round) {
                    f = (e ^ x) + (this.seed ^ x);
                } else {
                    y = e * e;
                    f = e ^ e;
                }
                y += f;
            } while (--round > 0);
            h = e ^ x + e - Integer.rotateRight(e, e & 0x1f);
            b[i] = Integer.rotateLeft(x, 14) - y ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection step as in sortWithSelection: pick the extreme of b[i..n-1] and swap
            // it into place.
            int j = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? b[k] > b[j] : b[k] < b[j]) j = k;
            }
            int t = b[i]; b[i] = b[j]; b[j] = t;
        }
        return b;
    }

    /**
     * Maps each of up to 32 ints to one output int, with h, x and y carried across elements.
     */
    public int[] mixArray(int[] v) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618746256;
        int y = reversed ^ 0x24e15190;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = v[i];
            // Three passes, k = 2 down to 0; x absorbs (y + k) * 717, so each pass xors in a
            // different value.
            for (int k = 2; k >= 0; k--) {
                h += (h + x) * 947 - (y ^ h);
                x ^= (y + k) * 717 + (this.seed + y) * 779;
            }
            int d = y + (Integer.bitCount(q) ^ x) + ((x | x) ^ x & 0x239);
            // h >>> (x & 0x1f) is taken first and & 3 then picks the branch.
            int sel = 3 & h >>> (x & 0x1f);
            if (sel != 0) {
                if (sel != 1) {
                    x ^= x << (q & 0x1f);
                } else {
                    x += (q | x) ^ x & 0x1a8;
                }
            } else {
                d ^= d * h - Integer.rotateLeft(d, this.seed & 0x1f);
            }
            y = d - (this.seed + x);
            // Precedence makes this (rotateLeft(x, 29) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 29) + y ^ h;
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into one int each and insertion-sorts them per the flag.
     */
    public int[] sortIntsInsertion(int[] v, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int x = 618746504;
        int y = reversed ^ 0x24e15288;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            // Precedence: h ^ ((h * h) - (v[i] + y)); the input enters the state only here,
            // through c.
            int c = h ^ h * h - (v[i] + y);
            // Three passes with c fixed; d is rebuilt from x and y each pass.
            for (int k = 0; k < 3; k++) {
                int d = x ^ y * x;
                x = d + ((d | c) ^ d & 0x2a7);
            }
            int e = y - x;
            int base = this.seed;
            h = e - (y * base - (base + e) * 813);
            b[i] = Integer.rotateLeft(x, 28) + y ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Same insertion step as in sortIntsByFlag, stable for equal values.
            int cur = b[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? b[j] < cur : b[j] > cur); j--) {
                b[j + 1] = b[j];
            }
            b[j + 1] = cur;
        }
        return b;
    }

    /**
     * Mixes up to 32 inputs into one int each and insertion-sorts the output array in place per
     * the flag.
     */
    public int[] sortIntsWithFlag(int[] vals, boolean descending) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618746356;
        int y = bits ^ 0x24e151f4;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int shift = v & 0x1f;
            // Precedence: (h - y) ^ (y << shift).
            int d = h - y ^ y << shift;
            // (seed * d) & 3 selects among rotating x into d, subtracting v + d from x, or a
            // shift-and-xor update of x.
            int sel = this.seed * d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    d = Integer.rotateLeft(x, d & 0x1f);
                } else {
                    x -= v + d;
                }
            } else {
                x -= Integer.highestOneBit(x) ^ x ^ y >> shift;
            }
            h = d - (d - y - (y - x));
            x -= x << (h & 0x1f);
            y -= (h + x) * 753 + ((y | x) ^ y & 0x44);
            out[i] = Integer.rotateLeft(x, 4) + y ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Forward splitter returning a list: pieces keep input order and join back to the capped
     * input, and a piece closes when bit 1 of the test value is clear.
     */
    public List<String> splitAtMarks(String s) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618745876;
        int y = swapped ^ 0x24e15014;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int k = 3;
            int d;
            do {
                d = h + h;
                Integer.rotateRight(h, x & 0x1f);
                x = (y | h) ^ y & 0x1d6;
            } while (--k > 0);
            // The character enters here through (h | c) ^ (h & 0x3a6) and again in the update of y
            // below.
            int e = y + (((h | c) ^ h & 0x3a6) - (x + x));
            h -= d;
            y = e - (e - this.seed ^ (h + c) * 837) + c;
            cur.append(c);
            if (((Integer.rotateLeft(x, 14) + y ^ h) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    public int mixOne(int x) {
        int h = this.seed ^ x;
        int a = Integer.reverseBytes(h) ^ 0x24e150d7;
        int s;
        // The unsigned shift of a by h's low five bits, compared with 29, decides how s is formed.
        if (a >>> (h & 0x1f) >= 29) {
            s = h - (Integer.rotateRight(618746071, a & 0x1f) - (a - 618746071));
        } else {
            s = h ^ (Integer.reverseBytes(h) ^ h);
        }
        int d = 618746071 + a * x;
        int e = d + (a + d) * 361;
        int f = s ^ Integer.rotateRight(e, s & 0x1f) - (Integer.bitCount(x) ^ a);
        // Four passes with f fixed: a drops by seed + f each pass, a net 4 * (seed + f) modulo
        // 2^32, while e gains highestOneBit(f) ^ e each time.
        for (int i = 4; i > 0; i--) {
            a -= this.seed + f;
            e += Integer.highestOneBit(f) ^ e;
        }
        return f ^ Integer.rotateLeft(e, 1) ^ a;
    }

    /**
     * Like prefixHashes, but the accumulator subtracts each packed value, so out[i] is minus the
     * sum of packed values 0..i, wrapping at 64 bits, and out[0] is the negated first value.
     */
    public long[] prefixHashesSubtractive(int[] vals) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618745761;
        int y = bits ^ 0x24e14fa1;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int q = vals[i];
            y += ((this.seed | y) ^ y & 0xbc) + (x - x);
            int d = x ^ h - q;
            // d shifted left by h's low five bits plus d shifted right arithmetically by q's low
            // five bits.
            h = (d << (h & 0x1f)) + (d >> (q & 0x1f));
            x = d + ((d >>> (d & 0x1f)) - ((h | y) ^ h & 0x1ae));
            for (int k = 1; k >= 0; k--) {
                // Two passes, k = 1 then 0; y changes only when reverse(seed) ^ x is below k, and
                // then it is xored with (seed + x) * 133.
                y ^= (Integer.reverse(this.seed) ^ x) >= k ? y ^ y : (this.seed + x) * 133;
            }
            // A signed comparison with the input q picks between rotating y and h together or
            // folding q into x.
            if ((Integer.reverseBytes(x) ^ h) < q) {
                int e = Integer.reverseBytes(this.seed) ^ h;
                int shift = h & 0x1f;
                y -= e + Integer.rotateRight(y, shift);
                int rotated = Integer.rotateRight(y, shift);
                h = Integer.rotateLeft(h, shift) ^ rotated;
            } else {
                x -= (q | h) ^ h & 0x329 ^ (Integer.reverse(y) ^ x);
            }
            acc -= (long) (Integer.rotateLeft(x, 20) - y ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixIntTwo(int x) {
        int h = x ^ this.seed;
        int a = Integer.bitCount(h) ^ 0x24e15067;
        // Precedence: a ^ ((h >> 7) + seed * a).
        int s = a ^ (h >> 7) + this.seed * a;
        int d = s - (h - 618745959 + s * h);
        int e = 0x24e15067 ^ 618745959 - d - (Integer.reverseBytes(618745959) ^ h);
        // Leaves h = (x ^ seed) * seed * seed * seed, wrapping modulo 2^32.
        for (int i = 0; i < 3; i++) {
            h *= this.seed;
        }
        return h ^ Integer.rotateLeft(e, 2) ^ d;
    }

    /**
     * Builds a new map whose keys are the prefix, the original key and a hex tag from the mixing
     * state, in the input's iteration order, with values passed through String.valueOf. A null map
     * gives an empty map, a null prefix counts as empty, and a null key or value becomes "null".
     * The state carries from entry to entry, so entry order affects every tag.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> v, String p) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618746111;
        int y = bits ^ 0x24e150ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (v == null)
            return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> en : v.entrySet()) {
            String k = String.valueOf(en.getKey());
            int rotated = Integer.rotateLeft(x, this.seed & 0x1f);
            int d = h - (h + h);
            y ^= rotated ^ rotated;
            x = Integer.bitCount(d) ^ y;
            d ^= (y << (y & 0x1f)) + (Integer.reverse(this.seed) ^ d);
            y ^= Integer.rotateRight(d, this.seed & 0x1f);
            h = d ^ y << (this.seed & 0x1f);
            // y is fixed during these passes, so all four take the same branch: either x = 2x + h
            // each pass or h updates from x.
            for (int i = 0; i < 4; i++) {
                if (Integer.rotateLeft(y, this.seed & 0x1f) <= 21) {
                    x += h + x;
                } else {
                    h = h + x ^ x - this.seed;
                }
            }
            // toHexString writes the full 32-bit tag unpadded, 1 to 8 digits and 8 for negative
            // tags; if two entries build the same key, put keeps the later value at the earlier
            // key's position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same key-building contract as prefixMapKeys, but each key's hashCode also feeds the state,
     * so tags depend on key content, entry order and seed.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> v, String p) {
        int h = this.seed;
        int swapped = Integer.reverseBytes(h);
        int x = 618746538;
        int y = swapped ^ 0x24e152aa;
        Map<String, String> out = new LinkedHashMap<>();
        if (v == null)
            return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> en : v.entrySet()) {
            String k = String.valueOf(en.getKey());
            int z = k.hashCode();
            int d = h ^ (Integer.lowestOneBit(x) ^ y);
            int e = (d & 0x221 ^ (d | y)) + (Integer.reverseBytes(z) ^ x);
            // Two passes, each updating x and then y from the new x.
            for (int i = 0; i < 2; i++) {
                x -= e - y + (x ^ e);
                y ^= this.seed + x ^ y + x;
            }
            int f = x - (((z | x) ^ x & 0x17) - y * e);
            x = f ^ ((y | f) ^ y & 0x69);
            h = e + (y + x) * 799;
            // The tag is rotateLeft(x, 28) ^ h ^ y, printed as unpadded hex.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 28) ^ h ^ y), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed, then runs Euclid's algorithm on two positive longs derived from
     * the arguments and returns their greatest common divisor xored with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int c = first ^ second ^ this.seed;
        int d = Integer.reverseBytes(c) ^ 0x24e1512e;
        int e = 618746158 + (this.seed ^ d ^ Integer.rotateLeft(c, first & 0x1f));
        Integer.lowestOneBit(first);
        for (int k = 0; k < 4; k++) {
            d ^= c;
        }
        // Four passes, k = 3 down to 0, comparing the wrapped product e * d with k; d changes in
        // the else branch, so later passes can switch branches.
        for (int k = 3; k >= 0; k--) {
            if (e * d <= k) {
                c ^= Integer.rotateRight(e, d & 0x1f) - (e + d);
            } else {
                d += e ^ c;
            }
        }
        int rotated = Integer.rotateLeft(c, e & 0x1f);
        int h = this.seed;
        int f = d ^ rotated + ((d | h) ^ d & 0x1b0);
        int g = (f + e) * 107 + (e - h);
        int m = f - (g - h - (c + f) * 467);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding (c
        // & 0xff) + 1 makes both operands at least 1 and at most 2147483904.
        long left = Math.abs((long) first) + (c & 0xff) + 1L;
        long right = Math.abs((long) second) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with left 12 and right 18: (12, 18) becomes (18, 12), then (12, 6), then (6,
            // 0), and 6 is returned mixed. Both start positive and the remainder strictly shrinks,
            // so the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int c ^ (rotateLeft(g, 4) - m) is sign-extended to long before the xor, so a
                // negative value also flips the upper 32 bits of the result.
                return prev ^ (c ^ Integer.rotateLeft(g, 4) - m);
            }
            right = prev % left;
        }
    }

    /**
     * Long-array hash like hashLongs but reading elements from n - 1 down to 0; with more than 32
     * elements only the first 32 are used, in reverse.
     */
    public long hashLongsReversed(long[] vals) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618746395;
        int y = bits ^ 0x24e1521b;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long value = vals[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // A two-slot array rebuilt from the current x and h; the loop subtracts each masked
            // slot from y.
            int[] parts = {x + x, x ^ h};
            for (int k = 0; k < 2; k++) {
                y -= (parts[k] | h) ^ h & 0x368;
            }
            // Precedence makes the selector (x - h) & 3.
            int sel = x - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int base = this.seed;
                        h -= h - base + (base + h);
                    } else {
                        h *= h;
                    }
                } else {
                    h -= y - h ^ (this.seed + h) * 749;
                }
            } else {
                y -= (y + y) * 937 ^ Integer.rotateRight(h, x & 0x1f);
            }
            // The folded value enters the state only here, through folded * x.
            y -= ((this.seed | h) ^ h & 0x178) - folded * x;
            h -= x * h;
            x = (h + h) * 675 - (Integer.bitCount(x) ^ y);
        }
        return (long) (Integer.rotateLeft(x, 21) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    public int mixInt(int value) {
        int c = this.seed ^ value;
        int d = Integer.reverseBytes(c) ^ 0x24e1500d;
        int h = this.seed;
        int e = c - (d - 618745869 - c * h);
        int f = e ^ ((e | e) ^ e & 0x2ba) - 618745869 * h;
        int g;
        int round = 3;
        do {
            // Three rounds, each setting d to d - (f + d) * 729 with f fixed.
            d -= (f + d) * 729;
            g = f - f;
        } while (--round > 0);
        int m = (d + f + (f >>> (this.seed & 0x1f)) ^ g) - (value + d) * 657;
        // Evaluates as rotateLeft(m, 19) ^ f ^ (d + (d + m) * 503).
        return Integer.rotateLeft(m, 19) ^ f ^ d + (d + m) * 503;
    }

    /**
     * Keyed string hash reading the first 64 characters from last to first, with its own chain;
     * the result is (rotateLeft(x, 19) + y) ^ c.
     */
    public int hashStringReversed(String s, int k) {
        int c = k ^ this.seed;
        int reversed = Integer.reverse(c);
        int x = 618746265;
        int y = reversed ^ 0x24e15199;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d;
            if ((x ^ x) != y) {
                int h = this.seed;
                d = y - ((c >> (c & 0x1f)) - ((y | h) ^ y & 0x330));
                x += Integer.rotateRight(d, h & 0x1f);
            } else {
                d = y ^ (x ^ c);
            }
            y = d - ((Integer.reverse(this.seed) ^ x) + (Integer.reverse(c) ^ x));
            int e = y + ch;
            // Four passes of x -= f ^ (f * 875), with f recomputed from y + x each time.
            for (int j = 0; j < 4; j++) {
                int f = y + x;
                x -= f ^ f * 875;
            }
            int g = x - ((c | y) ^ c & 0x27b ^ y + y);
            // lowestOneBit(ch) is the char's lowest set bit, 8 for 'H' (72) and 0 for the zero
            // char.
            int m = c - (Integer.lowestOneBit(ch) ^ c);
            x = g ^ g * g;
            c = m - (Integer.rotateRight(y, this.seed & 0x1f) ^ e);
        }
        return Integer.rotateLeft(x, 19) + y ^ c;
    }

    /**
     * Reverse-order splitter returning an array; a piece closes when bit 2 (mask 4) of the test
     * value is clear, and pieces join back to the capped input reversed.
     */
    public String[] splitReversedTokens(String s) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int x = 618746183;
        int y = bits ^ 0x24e15147;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int d = x ^ x * y + ((y | h) ^ y & 0x10e);
            int e = h + ((y + c) * 135 - (Integer.reverse(h) ^ h));
            for (int k = 0; k < 2; k++) {
                int f = d - (d + e);
                int base = this.seed;
                d = f - ((f + base) * 601 + base * e);
            }
            h = e ^ (Integer.lowestOneBit(e) ^ d);
            for (int k = 0; k < 2; k++) {
                // Two passes; d changes in each, so the test of d rotated by its own low five bits
                // against 24 can differ between them.
                if (Integer.rotateRight(d, d & 0x1f) != 24) {
                    d -= h - c ^ Integer.rotateRight(d, y & 0x1f);
                } else {
                    d ^= (h | d) ^ h & 0x3c;
                }
            }
            x = d ^ (d >> (d & 0x1f)) + (h + h);
            // y ^ x ^ y leaves y equal to x, so the split test below reduces to (rotateLeft(x, 24)
            // - x) ^ h.
            y ^= x ^ y;
            cur.append(c);
            if (((Integer.rotateLeft(x, 24) - y ^ h) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }
}
