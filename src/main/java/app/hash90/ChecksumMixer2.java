/*
 * Deterministic seed-driven scramblers that turn ints, longs, bytes, doubles, strings, int
 * matrices, string arrays and string maps into derived ints, packed longs, byte arrays, bucket
 * counts, chunk lists and keyed maps. Each method keeps its own local state words, mostly named s,
 * b and d, started from the public seed field, fixed constants and any extra argument, and
 * advances them once per input element before drawing that element's output. No method writes a
 * field, so calls do not affect one another and may come in any order, but the same inputs give
 * the same outputs only while seed is unchanged. Arrays are read up to 32 elements, strings up to
 * 64 characters and matrices up to 16 by 16, and a null collection or string is handled like an
 * empty one.
 */
package app.hash90;

import app.hash120.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumMixer2 {
    /**
     * Every method reads this field, several of them again inside their loops, so changing it
     * changes every result; there is no setter and no synchronization around the reads.
     */
    public int seed = 352514;
    public final long baseKey;

    public ChecksumMixer2() {
        baseKey = 653433209L;
    }

    // Mix an array of ints with avalanche and rotations, applying seed.
    public int[] mixInts(int[] data) {
        // Each output depends on its own input and on s, b and d carried over from all earlier
        // elements, so changing one input changes that output and usually every later one.
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433395;
        int d = reversed ^ 0x26f29a33;

        // Elements past the 32nd are ignored rather than rejected; a null or empty array gives a
        // zero-length result.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = (b ^ s) + (s + x) * 5;
            int r = 3;
            // The do-while runs exactly three passes, r = 3, 2, 1, and r also sets how far b is
            // rotated in each pass.
            do {
                b -= b + t + ((d | x) ^ d & 0x3d0);
                t -= ((t | r) ^ t & 0x2c6) - Integer.rotateLeft(b, r & 31);
            } while (--r > 0);
            d -= d + t;
            int u = b + (b >> (b & 31) ^ b * d);
            b = u ^ (u + d ^ d + t);
            int current = this.seed;
            s = t + ((t | current) ^ t & 0x2a1);
            // When seed & 31 is zero the rotation returns d itself, d > d is false, and the else
            // branch runs for every element.
            if (Integer.rotateLeft(d, current & 31) > d) {
                d -= s + s;
                b = d << (b & 31) ^ Integer.rotateLeft(b, x & 31);
            } else {
                s = b - d - (s - d);
            }
            // Precedence makes this (rotl(b, 3) + d) ^ s.
            int v = Integer.rotateLeft(b, 3) + d ^ s;
            out[i] = v;
        }
        return out;
    }

    // Hash a string with seed and return an int token.
    public int hashStringWithSeed(String text, int seed) {
        // Both the argument and the field feed the start state, so the same text gives different
        // tokens for different argument values.
        int s = seed ^ this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433693;
        int d = swapped ^ 0x26f29b5d;

        // Null hashes like the empty string, and only the first 64 characters are read, so two
        // strings sharing a 64-character prefix give the same token.
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // b - s + s equals b in two's-complement arithmetic, so s restarts from b for every
            // character.
            s = b - s + s;
            int u = d - s + ((s | ch) ^ s & 0x165) ^ d;
            int v = u ^ (b + u ^ b * ch);
            int r = 4;
            // Four passes, r = 4 down to 1; a signed comparison against v picks whether b is
            // pulled down or r is folded into v.
            do {
                if (((b | s) ^ b & 0x1cd) >= v) {
                    b -= Integer.rotateRight(v, this.seed & 31) - (s + v);
                } else {
                    v ^= (b + r) * 193 + (b ^ v);
                }
            } while (--r > 0);
            d = v ^ ch + b + ((s | s) ^ s & 0x12f);
        }
        // Parsed as (rotl(b, 28) + d) ^ s; an empty text skips the loop, so the token then depends
        // only on the two seeds.
        return Integer.rotateLeft(b, 28) + d ^ s;
    }

    // Split text into chunks based on transformed values and return parts.
    public List<String> splitChunks(String input) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433544;
        int d = swapped ^ 0x26f29ac8;

        String compact = (input == null) ? "" : input;
        int n = Math.min(compact.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first min(length, 64) characters from the last of them back to the first,
            // so the chunks for "abcd" join to "dcba".
            char ch = compact.charAt(n - 1 - i);
            if (s >>> (s & 0x1f) <= 16) {
                b ^= b - ch;
            } else {
                s += (b + b) * 539 ^ (Integer.reverseBytes(d) ^ b);
            }
            // mask is rebuilt per character, and both entries are applied to d in order, each step
            // subtracting (mask[r] + s) ^ (t * t).
            int[] mask = new int[2];
            int t = b - (s ^ b ^ d * ch);
            mask[0] = Integer.reverseBytes(s) ^ s;
            mask[1] = (t + s) * 813;
            for (int r = 0; r < 2; r++) {
                d -= mask[r] + s ^ t * t;
            }
            s = (d + ch) * 277 + (this.seed + d);
            b = t ^ Integer.rotateRight(d, t & 31) - ((s | s) ^ s & 0x73);
            d += b << (ch & 31) ^ ((d | b) ^ d & 0x2df);
            sb.append(ch);
            // A chunk closes right after the current character whenever bit 1 of the mixed value
            // is clear, so no chunk is ever empty.
            if (((Integer.rotateLeft(b, 12) - d ^ s) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final chunk; null or empty input yields an
        // empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // Find the last index whose transformed value matches the key.
    public int findMatchIndex(int[] values, int key) {
        // key feeds the start state as well as the test at the end of each step.
        int s = this.seed ^ key;
        int bits = Integer.bitCount(s);
        int b = 653433888;
        int d = bits ^ 0x26f29c20;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // found is overwritten on every hit, so the last matching position is returned; -1 means
        // no match, or a null or empty array.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as s ^ ((b - d) - (d ^ s)).
            int t = s ^ b - d - (d ^ s);
            if ((Integer.bitCount(t) ^ b) != d) {
                s = t * b ^ d >> (this.seed & 31);
            } else {
                s = t + ((Integer.bitCount(t) ^ t) + d);
            }
            b = b - this.seed * b - (Integer.highestOneBit(s) ^ s)
                    ^ (Integer.highestOneBit(s) ^ s) + (Integer.reverse(v) ^ d);
            // Whether a position matches depends on all earlier elements too, because b, s and d
            // carry over, so equal values at different positions can differ in outcome.
            if ((Integer.rotateLeft(b, 22) - d ^ s) == key) {
                found = i;
            }
        }
        return found;
    }

    // Mix ints into longs, blending seed and state.
    public long[] mixIntsToLongs(int[] data) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int b = 653433291;
        int d = bits ^ 0x26f299cb;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // acc is a running total: out[i] is the sum of the mixed longs of elements 0..i, wrapping
        // silently on long overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            s = s + (Integer.bitCount(this.seed) ^ s) + (b - (d ^ b) + d) * 407;
            b = s - x + (d + s);
            // Two passes; d is rebuilt from s each time, using a rotation amount taken from the
            // previous d.
            for (int r = 2; r > 0; r--) {
                s += this.seed * b;
                d = Integer.rotateRight(s, d & 31) - (Integer.highestOneBit(s) ^ s);
            }
            d = s * s ^ b + s;
            // This branch runs only when the rotated d equals the input element exactly; otherwise
            // s absorbs a mask of d.
            if (Integer.rotateRight(d, s & 31) == x) {
                d = d + (b - this.seed) ^ ((b | b) ^ b & 0x38d) + (Integer.highestOneBit(b) ^ s);
            } else {
                s += (d | d) ^ d & 0x2dd;
            }
            // The high 32 bits come from rotl(b, 7) ^ s ^ d and the low 32 bits from b read as
            // unsigned; a high word of 1 with b = -1 gives 0x00000001FFFFFFFF before it is added
            // to acc.
            acc += (long) (Integer.rotateLeft(b, 7) ^ s ^ d) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Hash a matrix of ints into a single long value.
    public long hashIntMatrix(int[][] matrix) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433237;
        int d = swapped ^ 0x26f29995;

        // At most 16 rows and 16 columns per row are read; rows may differ in length, and null
        // rows are skipped without touching the state.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Elements are consumed row by row, so transposing the matrix generally changes
                // the hash.
                int t = (s + matrix[i][j]) * 41 + (b + d) * 631;
                // Neither b, d nor the seed changes inside this loop, so both passes add the same
                // amount to t.
                for (int r = 2; r > 0; r--) {
                    int current = this.seed;
                    t = t + (((d | b) ^ d & 0x196) - ((d | current) ^ d & 0x281)) - ((b | current) ^ b & 0x12f);
                }
                // mask[0] is s ^ s, which is zero, so the first of the three XORs into d uses b
                // unrotated.
                int[] mask = new int[3];
                b -= d - d;
                s = t + ((b + d) * 39 + (b ^ d)) - (d + d + (b - b));
                mask[0] = s ^ s;
                mask[1] = d * s;
                mask[2] = (s | d) ^ s & 0x3aa;
                for (int k = 0; k < 3; k++) {
                    d ^= (this.seed + s) * 917 ^ Integer.rotateRight(b, mask[k] & 31);
                }
            }
        }
        // A null or empty matrix skips the loops, and the result then depends only on the seed and
        // the start constants.
        return (long) (Integer.rotateLeft(b, 8) - d ^ s) << 32 ^ b & 0xffffffffL;
    }

    // Count characters into fixed buckets influenced by seed and transformed value.
    public int[] charBucketCounts(String input) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433994;
        int d = reversed ^ 0x26f29c8a;

        String compact = (input == null) ? "" : input;
        int n = Math.min(compact.length(), 64);
        // Fourteen buckets; each character adds 1 to 4 to one bucket, so all buckets together sum
        // to between n and 4n for n characters read.
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = compact.charAt(i);
            int t = s ^ b * ch - (s + d) * 345;
            if ((t ^ ch) >= ch) {
                b = b - (d ^ b) + d;
            } else {
                t -= (t + t) * 963;
            }
            int current = this.seed;
            s = t ^ ((b + current) * 879 ^ b * current);
            b += d * ch + (b ^ ch);
            // The selector is the low two bits of s ^ d, so exactly one of cases 0 to 3 runs per
            // character.
            switch ((s ^ d) & 3) {
                case 0:
                    d = current + b + (s >> (s & 31));
                    break;
                case 1:
                    b += b + s;
                    break;
                case 2:
                    d += Integer.reverse(ch) ^ b;
                    break;
                case 3:
                    s -= b * s - b * b;
                    break;
                default:
                    s -= ch + b ^ s * d;
                    break;
            }
            // Masking with 0x7fffffff clears the sign so the remainder is never negative; a mixed
            // value of -1 masks to 2147483647, which lands in bucket 1.
            out[((Integer.rotateLeft(b, 12) ^ s ^ d) & 0x7fffffff) % 14] += (d & 3) + 1;
        }
        return out;
    }

    // Generate a list of longs based on count using the seed-derived state.
    public List<Long> generateHashLongs(int count) {
        // count is XORed into the start state, so the whole sequence depends on count and not only
        // its length.
        int s = this.seed ^ count;
        int swapped = Integer.reverseBytes(s);
        int b = 653434122;
        int d = swapped ^ 0x26f29d0a;

        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            d = (d >> (b & 31)) + this.seed * b;
            for (int j = 0; j < 2; j++) {
                // A signed comparison on s ^ d, checked twice with the state updated in between.
                if ((s ^ d) < 11) {
                    b += b - i - d * d;
                } else {
                    s += s << (s & 31);
                }
            }
            for (int k = 3; k > 0; k--) {
                int t = b - ((s + d) * 477 ^ ((d | b) ^ d & 0x316));
                // The arithmetic shift is by 2, 1 and then 0 over the three passes, so the last
                // pass doubles t.
                b = t + (t >> ((k - 1) & 31));
            }
            b ^= s * i ^ s * d;
            // The shift uses the element index, which stays below 64 and is reduced modulo 32.
            s = (this.seed + d) * 159 - (d << (i & 31));
            // High word from (rotl(b, 6) + d) ^ s and low word from b as unsigned, boxed into the
            // list.
            out.add((long) (Integer.rotateLeft(b, 6) + d ^ s) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    // Find index of key in array using seed mixing and bit operations.
    public int findKeyIndex(int[] values, int key) {
        int s = this.seed ^ key;
        int d = Integer.reverseBytes(s) ^ 0x26f29b23;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each element enter the state, as a shift amount, so
            // elements that agree in those bits drive identical updates.
            int shift = values[i] & 31;
            d -= ((s | s) ^ s & 0x252) - (s >> shift);
            int t = s - (Integer.rotateLeft(d, shift) - (Integer.reverseBytes(d) ^ d));
            Integer.highestOneBit(t);
            for (int k = 0; k < 4; k++) {
                // Each pass sets d to d - 86d = -85d, so the four passes multiply d by 85^4 =
                // 52200625, modulo 2^32.
                d -= (d + d) * 43;
            }
            // d ^ d is zero, so s takes the value of t.
            s = t ^ (d ^ d);
            // The check mixes a fixed rotation of a constant with s and d; the last matching
            // position is kept.
            int check = Integer.rotateLeft(653433635, 28) ^ s ^ d;
            if (check == key) {
                found = i;
            }
        }
        return found;
    }

    // Count occurrences of trimmed strings with a hash signature suffix.
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433788;
        int d = reversed ^ 0x26f29bbc;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            // Null entries hash as 0 and are counted under an empty trimmed string plus a suffix.
            int hash = (value == null) ? 0 : value.hashCode();
            int t = ((b ^ ((s | s) ^ s & 0x39d)) + s) * 255 - Integer.rotateLeft(d, hash & 31);
            for (int k = 4; k > 0; k--) {
                // s gets the same value on each of the four passes, because hash and t do not
                // change in the loop; only d accumulates across them.
                s = Integer.reverse(hash) ^ t;
                d -= this.seed + s + ((s | d) ^ s & 0x41);
            }
            b = t + (d + s);

            String cleaned = (value == null) ? "" : value.trim();
            // The suffix is the low five bits of the mixed state in lowercase hex, one or two
            // digits from 0 to 1f; for example 26 gives "1a". Equal inputs share a key only when
            // their suffixes match.
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(b, 22) ^ s ^ d) & 0x1f);
            Integer current = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key has its count
            // incremented.
            counts.put(key, (current == null) ? 1 : (current + 1));
        }
        return counts;
    }

    // Scramble a single int with tiny round function and constant folding.
    public int mixScalar(int x) {
        int s = this.seed ^ x;
        int d = Integer.reverseBytes(s) ^ 0x26f29d56;

        // A signed comparison between the lowest set bit of s XOR d and s decides which word is
        // adjusted.
        if ((Integer.lowestOneBit(s) ^ d) >= s) {
            d += ((s | d) ^ s & 0x1ac) - (s >> (x & 31));
        } else {
            s += d - 1;
        }

        int b = d + (s ^ 0x26f29d56);
        int t = s - s * s;
        int u = 653434198 + t;
        int current = this.seed;
        int v = t - (u + (t + current));
        int w = v - (Integer.rotateLeft(b, current & 31) ^ v + v);
        // The body runs once, with k = 1, so the test compares the constant with w.
        for (int k = 1; k > 0; k--) {
            if ((0x26f29d56 ^ (k - 1)) <= w) {
                w -= w + x + w * 653434198;
            } else {
                b -= (w + b) * 61;
            }
        }
        // Parsed as (rotl(const, 4) - b) ^ w.
        return Integer.rotateLeft(653434198, 4) - b ^ w;
    }

    // Compute a gcd-like long with bit mixing and derived values.
    public long gcdMixLong(int a, int b) {
        // a and b enter the start state alike through XOR, but the later steps use a on its own.
        int s = a ^ b ^ this.seed;
        int d = Integer.bitCount(s) ^ 0x26f29d36;
        int k = 653434166;
        int t;
        if (d + k > k) {
            int current = this.seed;
            s = (s ^ 0x26f29d36) + (s ^ current);
            t = current ^ s;
        } else {
            t = d >> (s & 31);
        }
        int u = t ^ ((t | a) ^ t & 0x16a);
        int v = s - (s - k ^ u * a);
        for (int i = 2; i > 0; i--) {
            u ^= (u | 0x26f29d36) ^ u & 0x8e;
            v ^= (this.seed + u) * 265 ^ Integer.rotateLeft(v, v & 31);
        }
        int w = v - (u + k) * 321;
        // Working in long through Math.abs avoids int overflow: a = Integer.MIN_VALUE gives
        // 2147483648. x is at least 1 and y at least 55, so the loop starts with both operands
        // positive.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + 54 + 1L;
        // Euclid's algorithm leaves gcd(x, y) in x; for x = 8 and y = 60 the pairs run (60, 8),
        // (8, 4), (4, 0), ending at 4.
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int term w ^ (rotl(k, 13) + u) is sign-extended when XORed into the long, so a
        // negative term flips the upper 32 bits of the gcd.
        return x ^ (w ^ Integer.rotateLeft(k, 13) + u);
    }

    // Branching mix to return a derived int.
    public int mixValue(int value) {
        int s = this.seed ^ value;
        int d = Integer.reverse(s) ^ 0x26f29b0e;
        int t;
        if ((Integer.bitCount(d) ^ 0x26f29b0e) <= 653433614) {
            t = d - (Integer.rotateRight(d, value & 31) ^ (this.seed + 653433614) * 941) - 653433614 * s;
        } else {
            t = d ^ ((s | value) ^ s & 0x7d ^ s + value);
        }
        int sum = s + value;
        int u = s ^ sum * 997 + sum * 571;
        int v = t ^ ((this.seed | t) ^ t & 0x120);
        int shift = value & 31;
        // The left shift uses u & 31, and the sum is then multiplied by u.
        int w = v + ((v << (u & 31)) + Integer.rotateLeft(v, shift)) * u;
        int k = 2;
        int last;
        // Two passes; last keeps its value from the second pass for the return.
        do {
            last = ((w | w) ^ w & 0x1ff) + (w >>> (w & 31));
            u += last - this.seed;
        } while (--k > 0);
        // The unsigned shift and the rotation both use the low five bits of value.
        int tail = (u >>> shift) - Integer.rotateRight(w, shift);
        return Integer.rotateLeft(last, 11) + tail ^ u;
    }

    // Tokenize mixed text into segments based on branch selection.
    public String[] tokenizeMixed(String input) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int b = 653433813;
        int d = bits ^ 0x26f29bd5;

        String cleaned = (input == null) ? "" : input;
        int n = Math.min(cleaned.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = cleaned.charAt(i);
            // Precedence gives (b >>> (s & 31)) & 3, a value from 0 to 3, so one of the four cases
            // runs per character.
            switch (b >>> (s & 31) & 3) {
                case 0:
                    b = Integer.rotateLeft(b, b & 31) + (b ^ Integer.lowestOneBit(b));
                    break;
                case 1:
                    b -= s * s;
                    break;
                case 2:
                    d -= d - ch + (s << (this.seed & 31));
                    break;
                case 3:
                    s = (this.seed + d) * 841;
                    break;
                default:
                    s -= b + d;
                    break;
            }
            int m = s ^ ((this.seed | s) ^ s & 0x387);
            for (int r = 0; r < 3; r++) {
                // Nothing this reads changes inside the loop, so d gets the same value on all
                // three passes.
                d = this.seed ^ b ^ Integer.rotateRight(m, b & 31);
            }
            d = Integer.rotateRight(d, ch & 31) - this.seed * m;
            s = m + (b + d - (Integer.lowestOneBit(b) ^ m));
            sb.append(ch);
            // A token ends after the current character when the low three bits of the mixed value
            // are zero; tokens are never empty.
            if (((Integer.rotateLeft(b, 3) - d ^ s) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // The leftover characters form the last token; toArray with a zero-length array returns a
        // new array sized to the list.
        return parts.toArray(new String[0]);
    }

    // Reduce an int to a single value through shift and multiply rounds.
    public int reduceValue(int a) {
        int s = this.seed ^ a;
        int bits = Integer.bitCount(s);
        int b = 653433527;
        int d = bits ^ 0x26f29ab7;

        // s and a stay fixed in this loop, so each of the four passes adds the same amount to b
        // and subtracts the same amount from d.
        for (int i = 4; i > 0; i--) {
            b += (s << (this.seed & 31)) - (Integer.highestOneBit(a) ^ s);
            d -= (s + s) * 495;
        }
        int u = b + ((this.seed + d) * 541 - (Integer.highestOneBit(a) ^ d));
        int v = d * s ^ (s + d) * 903;
        int w = d + (u + u);
        for (int i = 0; i < 3; i++) {
            // w ^ w is zero, so each pass adds w ^ u to w.
            w += (w ^ u) + (w ^ w);
        }
        return v ^ Integer.rotateLeft(u + w * u, 27) ^ w;
    }

    // Build a char-frequency histogram across six buckets with bit mixing.
    public int[] charHistogramSix(String input) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433762;
        int d = swapped ^ 0x26f29ba2;

        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = s ^ Integer.rotateLeft(s, ch & 31) + Integer.rotateLeft(s, d & 31);
            b ^= Integer.lowestOneBit(this.seed) ^ d;
            // Parsed as (d + t) & 3; values 2 and 3 both take the default case.
            switch (d + t & 3) {
                case 0:
                    d = (d ^ Integer.reverse(t)) - (this.seed ^ b);
                    break;
                case 1:
                    d ^= (ch + t) * 353;
                    break;
                default:
                    d = t ^ ch;
                    break;
            }
            s = t + (Integer.rotateLeft(b, this.seed & 31) + (d + d));
            // Masking and then taking % 6 gives a bucket from 0 to 5; a mixed value of -1 maps to
            // 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(b, 15) + d ^ s) & 0x7fffffff) % 6;
            // Each character adds 1 to 4, taken from the low two bits of d.
            out[bucket] += (d & 3) + 1;
        }
        return out;
    }

    // Tokenize by walking from end and emitting chunks on bit pattern.
    public String[] tokenizeReversed(String input) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433399;
        int d = swapped ^ 0x26f29a37;

        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 64) characters backwards, so the tokens for "abc" join
            // to "cba".
            char ch = text.charAt(n - 1 - i);
            for (int k = 3; k > 0; k--) {
                if (b - k == b) {
                    d += d - d;
                } else {
                    b = this.seed * s;
                }
            }
            // The unsigned shift of s uses the character's low five bits.
            d += s >>> (ch & 31);
            b ^= (this.seed + s) * 913 ^ d << (d & 31);
            s ^= s - b + ((s | d) ^ s & 0x113);
            sb.append(ch);
            // A token closes after the current character when the low three bits of the mixed
            // value are zero; the leftover becomes the last token.
            if (((Integer.rotateLeft(b, 9) - d ^ s) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Split text into parts based on derived conditions and hash values.
    public List<String> splitPartsByHash(String input) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433833;
        int d = reversed ^ 0x26f29be9;

        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = d ^ (Integer.reverse(b) ^ d) + (b ^ s);
            int u = s ^ b * t - (t - this.seed);
            // t is tripled on each pass, and b is recomputed from the current t, so only the last
            // pass's b carries on.
            for (int r = 0; r < 3; r++) {
                t += t + t;
                b = (t + r) * 811 - this.seed * u;
            }
            int[] mask = new int[3];
            s = u - (b + t + this.seed * b);
            int shift = ch & 31;
            d = t + ((t >> shift) + Integer.rotateLeft(s, shift));
            // mask[0] is d ^ d, which is zero, so the first shift below is by 0.
            mask[0] = d ^ d;
            mask[1] = this.seed ^ d;
            mask[2] = (b + s) * 183;
            for (int k = 0; k < 3; k++) {
                // d is overwritten on every pass from s, which stays fixed, so only mask[2]
                // decides its final value.
                d = (s << (mask[k] & 31)) - (s << (this.seed & 31));
            }

            sb.append(ch);
            // A part closes whenever the low bit of the mixed value is clear.
            if (((Integer.rotateLeft(b, 16) ^ s ^ d) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // Transform map keys into prefixed, hash-suffixed keys with the same values.
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433310;
        int d = reversed ^ 0x26f299de;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // mask is {0, b * b, 0}, rebuilt for each entry from the current b.
            int[] mask = new int[]{s - s, b * b, d ^ d};
            for (int k = 0; k < 3; k++) {
                b -= (s << (b & 31)) + (mask[k] ^ b);
            }
            int current = this.seed;
            int t = s ^ b + current;
            d += d >>> (current & 31) ^ d >>> (d & 31);
            s = t + (d - t + (t ^ b));
            for (int k = 2; k > 0; k--) {
                // keyHash enters b here, so the suffix depends on the key's text and on the state
                // left by earlier entries in the input map's iteration order.
                b += s - b - (b - keyHash);
                s = Integer.rotateRight(s, b & 31);
            }

            // Unsigned hex with no leading zeros, from one to eight digits.
            String hash = Integer.toHexString(Integer.rotateLeft(b, 14) - d ^ s);
            // If two entries build the same new key, the later put replaces the earlier value; the
            // output keeps insertion order.
            out.put(safePrefix + key + hash, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Compute cumulative hash sums for integer arrays with derived transforms.
    public long[] prefixHashSums(int[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int b = 653433213;
        int d = bits ^ 0x26f2997d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The product is taken in int arithmetic, so the else branch needs the wrapped product
            // to equal exactly 14.
            if (d * s != 14) {
                b -= ((d | b) ^ d & 0x2c2) - (d >>> (v & 31));
                s ^= (d ^ s) - (d + v) * 273;
            } else {
                d = d >>> (v & 31) ^ ((s | s) ^ s & 0x8d);
            }
            int m = (d | v) ^ d & 0x1c;
            int u = d - (Integer.rotateRight(b, b & 31) ^ m);
            // u ^ u is zero, so t is the negated rotation of u.
            int t = (u ^ u) - Integer.rotateRight(u, u & 31);
            b = t ^ (t + s ^ t - this.seed);
            s += (u ^ v) - (Integer.highestOneBit(v) ^ u);
            Integer.lowestOneBit(b);
            for (int k = 0; k < 3; k++) {
                // Nothing this reads changes in the loop, so u ends with the value of a single
                // pass.
                u = (Integer.bitCount(s) ^ b) + (Integer.reverseBytes(this.seed) ^ b);
            }
            d = u + Integer.rotateLeft(b, s & 31);
            // A running sum of packed longs; out[i] covers elements 0..i and wraps on overflow.
            acc += (long) (Integer.rotateLeft(b, 24) - d ^ s) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Alternate findKeyIndex variant using a different mixing pipeline.
    public int findKeyIndexAlt(int[] values, int key) {
        int reversed = Integer.reverse(this.seed ^ key);
        int b = 653433324;
        int d = reversed ^ 0x26f299ec;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as d ^ (d >>> (d & 31)).
            int t = d ^ d >>> (d & 31);
            int u = v * t;
            // u ^ u is zero, so d becomes t.
            d = t ^ (u ^ u);
            for (int k = 2; k > 0; k--) {
                // d - d <= d reduces to 0 <= d, so the branch follows the sign of d.
                if (d - d <= d) {
                    u += d - u ^ this.seed + u;
                } else {
                    b -= (u + u) * 765;
                }
            }
            b ^= (d + d) * 849 + (u + b) * 37;
            // Parsed as u ^ (rotl(b, 2) + d); the last matching position wins, and -1 is returned
            // when none matches.
            if ((u ^ Integer.rotateLeft(b, 2) + d) == key) {
                found = i;
            }
        }
        return found;
    }

    // Alternate matrix hashing variant using bitwise carve and rotations.
    public long hashIntMatrixAlt(int[][] matrix) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433443;
        int d = swapped ^ 0x26f29a63;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = b ^ b * s + (b - s);
                s -= (Integer.reverseBytes(v) ^ s) + (t + t) * 995;
                // A signed comparison against the element value picks how b and d are updated.
                if (((s | t) ^ s & 0x2f6) < v) {
                    b = t ^ ((this.seed | d) ^ d & 0x16b) - Integer.rotateLeft(d, d & 31);
                    d = d ^ s ^ this.seed * s;
                } else {
                    b = t - (d + s);
                }

                // d absorbs s squared and the bit-reversed s XORed with b after either branch.
                d += s * s + (Integer.reverse(s) ^ b);

                Integer.reverse(v);
                Integer.rotateRight(b, v & 31);
                for (int k = 0; k < 2; k++) {
                    // Precedence gives (s + seed) ^ (b - b), which is s + seed, so the two passes
                    // add the seed twice.
                    s = s + this.seed ^ b - b;
                }
            }
        }
        // High word from rotl(b, 29) ^ s ^ d, low word from b as unsigned.
        return (long) (Integer.rotateLeft(b, 29) ^ s ^ d) << 32 ^ b & 0xffffffffL;
    }

    // Alternate scalar scramble variant using folded rotate operations.
    public int mixScalarAlt(int x) {
        int s = this.seed ^ x;
        int d = Integer.bitCount(s) ^ 0x26f299e4;

        int t = s - (653433316 + x + (d << (x & 31)));
        int u = t - ((0x26f299e4 | t) ^ 4 ^ (Integer.reverseBytes(x) ^ 0x26f299e4));
        int v = 653433316 + (653433316 - this.seed + (Integer.reverseBytes(u) ^ 0x26f299e4));
        int w = u + ((d | v) ^ d & 0x1f7 ^ (u ^ x));
        int y;
        // The test is false when x is zero, among other cases, and then the else branch builds y
        // from a masked d and x.
        if (d * x != x) {
            int shift = d & 31;
            d += Integer.rotateRight(d, shift) + Integer.rotateRight(v, shift);
            y = w ^ (w ^ d);
        } else {
            y = ((d | x) ^ d & 0x54) + (v ^ v);
        }
        // Three passes that feed v and d into each other, with the seed entering d each time.
        for (int k = 0; k < 3; k++) {
            v ^= (y | d) ^ y & 0x207;
            d ^= ((this.seed | v) ^ v & 0x160) - (d + v) * 577;
        }
        // Parsed as x ^ v ^ y ^ (rotl(v, 10) + d).
        return x ^ v ^ y ^ Integer.rotateLeft(v, 10) + d;
    }

    // Hash an array of longs into a single long value.
    public long hashLongs(long[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433967;
        int d = reversed ^ 0x26f29c6f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the two halves of the long together; 0x0000000100000002 gives lo = 3.
            int lo = (int) (v ^ v >>> 32);
            // Parsed as ((d + lo) * 871) & 3; values 2 and 3 take the default case.
            switch ((d + lo) * 871 & 3) {
                case 0:
                    b += s * b;
                    break;
                case 1:
                    s += b - s + (s - b);
                    break;
                default:
                    s += b ^ lo;
                    break;
            }
            int t = s + (Integer.reverse(b) ^ b);
            for (int k = 0; k < 2; k++) {
                // Two passes of b ^= d * b, with d fixed inside the loop.
                b ^= d * b;
            }
            int rotated = Integer.rotateLeft(d, d & 31);
            int current = this.seed;
            d += rotated ^ b << (current & 31);
            s = (t ^ (Integer.highestOneBit(current) ^ b)) + (b - lo);
        }
        // High word from (rotl(b, 5) - d) ^ s, low word from b as unsigned.
        return (long) (Integer.rotateLeft(b, 5) - d ^ s) << 32 ^ b & 0xffffffffL;
    }

    // Alternate long array hashing variant with different operator mix.
    public long hashLongsAlt(long[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433949;
        int d = swapped ^ 0x26f29c5d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // b ^ (b ^ d) equals d, so b restarts from d on each iteration.
            b ^= b ^ d;
            d -= (d | s) ^ d & 8;
            int carve = s & 31;
            for (int k = 0; k < 3; k++) {
                b += (d + b) * 879;
            }
            // carve holds the low five bits of s from before this update.
            s -= s * d + (s >> carve);
        }
        // High word from rotl(b, 18) ^ s ^ d, low word from b as unsigned.
        return (long) (Integer.rotateLeft(b, 18) ^ s ^ d) << 32 ^ b & 0xffffffffL;
    }

    // Bucket values by hashed index and return grouped lists.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433497;
        int d = swapped ^ 0x26f29a99;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending index order, from 0 to 15, and holds only buckets
        // that received a value.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b ^ d * b;
            int u = d + (d + s - (s ^ x));
            d = u - (t - u);
            s += Integer.rotateRight(s, t & 31) ^ (this.seed + s) * 403;
            // A rotation by 0 returns s unchanged.
            b = t ^ Integer.rotateRight(s, 0);
            // A masked value of 2147483647 gives 2147483647 % 16 = 15.
            int index = ((Integer.rotateLeft(b, 16) ^ s ^ d) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(index);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(index, bucket);
            }
            // Each bucket stores x ^ d, using this step's d, not x itself, in input order.
            bucket.add(x ^ d);
        }
        return out;
    }

    // XOR-mix bytes with derived key stream and return transformed bytes.
    public byte[] xorMixBytes(byte[] data, int seed) {
        int s = seed ^ this.seed;
        int reversed = Integer.reverse(s);
        int b = 653433613;
        int d = reversed ^ 0x26f29b0d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            s ^= (b << (this.seed & 31)) - (d ^ s);
            // v is a signed byte, so inputs 0x80 to 0xFF enter as -128 to -1.
            int t = b ^ s - b - (d - v);
            for (int k = 4; k > 0; k--) {
                t ^= t * s;
                d -= s ^ s;
            }
            d += s ^ d ^ s - this.seed;
            b = t ^ (Integer.reverseBytes(d) ^ d) - (s - s);
            int byteVal = Integer.rotateLeft(b, 19) + d ^ s;
            // The cast keeps only the low eight bits of byteVal.
            out[i] = (byte) byteVal;
        }
        return out;
    }

    // Reverse traversal variant producing a long hash across the array.
    public long reverseHashLongs(long[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433681;
        int d = swapped ^ 0x26f29b51;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from the last of them back to the first.
            long v = values[n - 1 - i];
            // The two 32-bit halves are folded into one int, and only its low five bits are used
            // later, as a shift amount.
            int lo = (int) (v ^ v >>> 32);
            b += Integer.rotateLeft(b, s & 31) - s * s;
            // The product is computed in int and may wrap before the signed comparison with b.
            if ((d + b) * 193 < b) {
                int t = Integer.highestOneBit(s) ^ b;
                s = t + (b << (d & 31) ^ t + b);
            } else {
                d ^= b ^ s ^ (Integer.highestOneBit(this.seed) ^ s);
            }
            s = s + ((d ^ Integer.lowestOneBit(this.seed)) + ((b | s) ^ b & 0x2e7))
                    - (Integer.rotateRight(b, b & 31) - (b >>> (lo & 31)));
            // d restarts as 2s for the next element.
            d = s + s;
        }
        return (long) (Integer.rotateLeft(b, 16) - d ^ s) << 32 ^ b & 0xffffffffL;
    }

    // Mix the HashEngine result of an int with the seed.
    public int combineWithHelper(int x) {
        // A new HashEngine is created on every call, and its mixInt result stands in for x from
        // here on; x itself is not used again.
        HashEngine helper = new HashEngine();
        int hashed = helper.mixInt(x);
        int s = this.seed ^ hashed;
        int swapped = Integer.reverseBytes(s);
        int b = 653434142;
        int d = swapped ^ 0x26f29d1e;

        // Parsed as (s >> (s & 31)) & 3; values 2 and 3 take the default case.
        switch (s >> (s & 31) & 3) {
            case 0:
                b = 653434142 - (((this.seed | s) ^ s & 0x322) + (s + 653434142) * 877);
                break;
            case 1:
                s -= Integer.reverseBytes(653434142) ^ 0x26f29d1e;
                break;
            default:
                d += (d ^ hashed) + (d + hashed) * 621;
                break;
        }

        int t = b + (Integer.rotateLeft(s, b & 31) + ((s | hashed) ^ s & 0x2c8));
        // The rotated sum is XORed with s, and then with the int sum (d + hashed) * 715 + (s + s).
        return Integer.rotateLeft(t + (Integer.rotateLeft(s, this.seed & 31) ^ Integer.rotateRight(t, s & 31)), 16) ^ s
                ^ (d + hashed) * 715 + (s + s);
    }

    // Split text into segments by a bit of the mixed state.
    public List<String> splitTokensByMask(String input) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653434063;
        int d = swapped ^ 0x26f29ccf;

        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // (b + b) * 245 is computed in int and can wrap, so this is not the same as testing b
            // > 0; for b = 1 it is 490 > 1, and for b = -1 it is -490 > -1, which is false.
            if ((b + b) * 245 > b) {
                s ^= Integer.bitCount(this.seed) ^ d ^ Integer.rotateLeft(b, ch & 31);
                b += b ^ ch;
            } else {
                d -= ch;
            }
            int current = this.seed;
            b = b - (s + current) + (s * current + (s + current) * 125);
            int t = d ^ d - current;
            d = t ^ (t >> (current & 31)) - (t << (t & 31));
            sb.append(ch);
            // A segment ends after the current character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 14) ^ s ^ d) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // Mix a single int with inline rotations and derived state.
    public int mixTriple(int x) {
        int s = this.seed ^ x;
        int d = 0x26f29a95 ^ Integer.bitCount(s);

        int t = d + (((s | x) ^ s & 0x2b9) - Integer.rotateRight(d, this.seed & 31));
        // s - s is zero, so u is s shifted arithmetically by the low five bits of t.
        int u = s - s + (s >> (t & 31));
        int v = t ^ Integer.rotateRight(s, this.seed & 31);
        for (int k = 2; k > 0; k--) {
            s ^= (Integer.lowestOneBit(s) ^ v) + (s + s) * 117;
            v -= v ^ v;
        }
        // s - s is zero, so w equals u.
        int w = u + (s - s);
        int y = v - ((this.seed + w) * 167 - (Integer.bitCount(x) ^ w));
        // Rotates w by 17 bits and XORs it with s and y.
        return Integer.rotateLeft(w, 17) ^ s ^ y;
    }

    // Mix ints and insertion-sort the results, descending when flip is set.
    public int[] sortMixedInts(int[] values, boolean flip) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433355;
        int d = swapped ^ 0x26f29a0b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // First pass: mix each element into out, carrying s, b and d forward so that each value
        // also depends on earlier elements.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + (d + d) * 149;
            int current = this.seed;
            int u = t ^ (t + t) * 645 - (t - current);
            s ^= u - s;
            if (u * 123 == s) {
                s -= ((s | v) ^ s & 0x18a) - (u + d);
            } else {
                u -= (u | current) ^ u & 0x308;
            }
            d -= s * d;
            if (s + s < 29) {
                s = s + v ^ (Integer.reverse(v) ^ s) ^ Integer.bitCount(d) ^ v * d;
            } else {
                d -= s;
            }
            b = u ^ (Integer.bitCount(d) ^ s) + (Integer.highestOneBit(d) ^ s);
            int mixed = Integer.rotateLeft(b, 23) + d ^ s;
            out[i] = mixed;
        }
        // Insertion sort over the mixed values, ascending by default and descending when flip is
        // true; strict comparisons stop at equal values and keep their order. For [3, 1, 2]
        // ascending gives [1, 2, 3], and flip gives [3, 2, 1].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read.
            while (j >= 0 && (flip ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Encode bytes with an interleaved mixing loop.
    public byte[] encodeBytesA(byte[] data, int seed) {
        int s = seed ^ this.seed;
        int reversed = Integer.reverse(s);
        int b = 653434088;
        int d = reversed ^ 0x26f29ce8;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Parsed as s - (((seed | d) ^ (d & 0x15)) ^ (b - d)).
            int t = s - ((this.seed | d) ^ d & 0x15 ^ b - d);
            // A signed comparison with the byte, so negative bytes favour the first branch for a
            // given b ^ d.
            if ((b ^ d) >= v) {
                b ^= b ^ t ^ t * v;
                t = b - t;
            } else {
                d -= d >> (b & 31);
            }
            int u = t + (b << (v & 31) ^ (t + t) * 251);
            for (int k = 0; k < 2; k++) {
                d = d * b ^ ((b | b) ^ b & 0x18d);
            }
            s = u + ((Integer.reverseBytes(this.seed) ^ b) + (Integer.reverseBytes(u) ^ u));
            d ^= (s + s) * 407 - Integer.rotateRight(d, this.seed & 31);
            int byteVal = Integer.rotateLeft(b, 17) ^ s ^ d;
            // Only the low eight bits of byteVal are stored.
            out[i] = (byte) byteVal;
        }
        return out;
    }

    // Encode bytes with staged arithmetic and rotations.
    public byte[] encodeBytesB(byte[] data, int seed) {
        int s = seed ^ this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433529;
        int d = swapped ^ 0x26f29ab9;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            Integer.rotateLeft(s, s & 31);
            int shift = d & 31;
            Integer.rotateLeft(d, shift);
            for (int k = 0; k < 4; k++) {
                b = s - b;
            }
            // The signed byte v enters s here, so bytes 0x80 to 0xFF act as -128 to -1.
            s += Integer.rotateRight(s, this.seed & 31) + (v ^ s);
            int t = b - ((b | b) ^ b & 0x1aa);
            if ((this.seed ^ s) <= s) {
                int u = t ^ d - s - (Integer.bitCount(s) ^ s);
                t = u ^ ((d | s) ^ d & 0x37b) - (d + u);
            } else {
                s += s - s;
            }
            int w = t - (this.seed + s) * 857;
            // shift is the low five bits of d, and d is not changed in this loop.
            b = w - (Integer.rotateRight(w, shift) + (s - w));
            int byteVal = Integer.rotateLeft(b, 30) ^ s ^ d;
            // Only the low eight bits are kept.
            out[i] = (byte) byteVal;
        }
        return out;
    }

    // Scramble an int through a 2-step bit-rotation sequence for deterministic output.
    public int scrambleInt(int x) {
        // Works on one value with no loop over data, so the result depends only on x and the seed.
        int[] mask = new int[2];
        int s = this.seed ^ x;
        int d = Integer.reverseBytes(s) ^ 0x26f29a85;
        mask[0] = Integer.rotateRight(s, s & 31);
        mask[1] = s - 653433477;
        for (int k = 0; k < 2; k++) {
            // Two passes subtract from d, each using one mask entry and the seed times a constant.
            d -= (mask[k] ^ d) - this.seed * 653433477;
        }
        int t = d - Integer.rotateLeft(d, d & 31);
        int u = s - (t - x);
        int result;
        // The unsigned shift is compared signed with t: the first branch runs when t is negative
        // or zero, or when u & 31 is zero, since t >>> 0 equals t.
        if (t >>> (u & 31) >= t) {
            result = 653433477 << (this.seed & 31);
            t = 653433345;
        } else {
            result = (x ^ t) + (u - t);
        }
        // Both branches finish by XORing with a fixed rotated constant and with t.
        return result ^ Integer.rotateLeft(653433477, 19) ^ t;
    }

    // Count occurrences of trimmed strings and return signature keys.
    public Map<String, Integer> countStringsAlt(String[] values) {
        int s = this.seed;
        int d = Integer.reverseBytes(s) ^ 0x26f29cdd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash = (value == null) ? 0 : value.hashCode();
            int current = this.seed;
            int t = s - (653434077 >>> (current & 31));
            int u = t ^ (current + d ^ (d + t) * 589);
            // The string's hash enters only here, replacing s.
            s = (hash + u) * 639 - (u & 0xf1 ^ (u | 0x26f29cdd));
            for (int k = 0; k < 4; k++) {
                // Four passes; d keeps its starting value for the whole call, so only s changes
                // between elements.
                s += s - d - Integer.rotateRight(d, s & 31);
            }
            String cleaned = (value == null) ? "" : value.trim();
            // The suffix is one or two hex digits taken from the low five bits, 0 to 1f.
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(653434077, 22) ^ s ^ d) & 0x1f);
            Integer currentCount = counts.get(key);
            // The map keeps first-seen order and increments the count for a repeated key.
            counts.put(key, (currentCount == null) ? 1 : (currentCount + 1));
        }
        return counts;
    }

    // Scale double array values using mixed integer seed output.
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int b = 653433368;
        int d = swapped ^ 0x26f29a18;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateLeft(s, this.seed & 31);
            // s ^ s is zero, so zero is always 0.
            int zero = s ^ s;
            int t = b ^ rot - zero;
            if (d + s < 13) {
                d = d + (this.seed + s - s * s) - s * t;
            } else {
                t -= s + s;
            }
            s ^= d - d - zero;
            b = t + (s ^ s);
            d ^= s >>> (d & 31);
            for (int k = 2; k > 0; k--) {
                // The doubled s is scaled in int arithmetic and may wrap before the signed test.
                if ((s + s) * 783 < 25) {
                    b -= this.seed + b;
                } else {
                    s -= d - b;
                }
            }
            // Multiplies by a factor from 1 to 128 and divides by |d| + 1; for 2.0 with a masked
            // value of 3 and d = -7 this gives 2 * 4 / 8 = 1.0. NaN and infinities pass through by
            // IEEE rules.
            out[i] = values[i] * (((Integer.rotateLeft(b, 30) ^ s ^ d) & 0x7f) + 1.0)
                    / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    // Alternate hash bucketing using a different state walk.
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int b = 653433851;
        int d = bits ^ 0x26f29bfb;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value, unlike the TreeMap
        // in bucketByHash.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The low five bits of the element set the rotation used for both t and d.
            int carve = x & 31;
            int t = d ^ (Integer.rotateLeft(b, carve) ^ (d ^ b));
            b += Integer.reverseBytes(b) ^ t;
            // The low two bits of t * b select the case, a value from 0 to 3.
            switch (t * b & 3) {
                case 0:
                    b ^= this.seed + t;
                    break;
                case 1:
                    s += b >> (b & 31);
                    break;
                case 2:
                    s = ((s | b) ^ s & 0x36b) + Integer.rotateRight(s, s & 31);
                    break;
                case 3:
                    t -= (t + s) * 81 ^ s * x;
                    break;
                default:
                    s += s ^ t ^ (t ^ x);
                    break;
            }
            d = t + Integer.rotateLeft(b, carve);
            // Bucket indexes run from 0 to 7; a masked value of 2147483647 gives 7.
            int bucket = ((Integer.rotateLeft(b, 30) - d ^ s) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores x ^ d, using this step's d, not the element itself.
            list.add(x ^ d);
        }
        return out;
    }
}
