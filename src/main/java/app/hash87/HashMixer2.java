/*
 * Seed-driven mixing routines that turn ints, pairs of ints, long, double and int arrays, int
 * matrices, strings, string arrays and string maps into hashes, number sequences, bucket maps,
 * per-slot counts, chunked strings and rescaled values. Each method keeps its own local state in a
 * few ints, seeded from the seed field and fixed constants. The state is advanced once per input
 * element with reversals, rotations, shifts, multiplies and xors, and the method ends by packing
 * or reducing that state. Most methods read at most 32 array elements or 64 characters and treat a
 * null argument as empty. The only state shared between methods and calls is the seed field.
 */
package app.hash87;

import hashing16.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A given instance returns equal results for equal arguments as long as seed keeps its value. All
 * per-call state is local, so methods can be called in any order without affecting each other.
 */
public final class HashMixer2 {
    /**
     * Public and non-final, so any caller can reassign it. Each method reads it when it starts,
     * and many read it again inside their loops, so assigning a new value between calls changes
     * every later result.
     */
    public int seed = 6176;
    public final long primeBase = 518790919L;

    /**
     * Mixes the two ints with seed and then runs Euclid's algorithm on their adjusted magnitudes.
     * The gcd is xored with the mixed ints v, u and w. The result is the gcd xored with a
     * sign-extended int.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int t = Integer.reverse(mix) ^ 0x1eec2274;
        int u = mix + t;
        int v = mix ^ (t * t);
        v += (t + t) ^ ((u + v) * 69);
        int w = t & 0x265 ^ (t | u);
        v = v - (Integer.rotateRight(v, this.seed & 31) ^ (w * 743));
        w += (v << (v & 31)) - ((w | w) ^ (w & 0x8c));
        // Taking abs on the long avoids int overflow for Integer.MIN_VALUE, which gives
        // 2147483648. Adding a masked byte (0..255) plus 1 keeps both x and y at least 1, so the
        // loop below starts with y non-zero and the gcd is at least 1. Example: a = 12, b = 18
        // with masked bytes 3 and 5 gives x = 16, y = 24, and the gcd is 8.
        long x = Math.abs((long) a) + (v & 255) + 1L;
        long y = Math.abs((long) b) + (u & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            // Both operands are positive, so each remainder is non-negative and smaller than y,
            // and the loop ends with x holding the gcd.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended when xored with the long gcd. A negative mix
        // therefore sets all of the upper 32 bits, flipped against the gcd's upper bits.
        return x ^ (v ^ Integer.rotateLeft(u, 19) ^ w);
    }

    /**
     * Produces one running total per element. Each step folds the element into rolling ints a, b
     * and c, packs them into a long and adds that long to total. out[i] is the sum of steps 0..i,
     * wrapping on long overflow.
     */
    public long[] runningSums(int[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1eec1faf;
        int c = 518791087;
        // A null array gives a zero-length result. Longer arrays are cut to their first 32
        // elements.
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int d = c + (Integer.reverse(this.seed) ^ a);
            int e = a + (a + d);
            // The comparison uses wrapping int arithmetic, so it is not simply v >= 0. With b =
            // Integer.MAX_VALUE and v = 1 the sum wraps negative and the else branch runs. With b
            // = Integer.MIN_VALUE and v = -1 it wraps to MAX_VALUE and the first branch runs.
            if (b + v >= b) {
                d = b >>> (v & 31);
                a = d - e - e * v;
            } else {
                a = b - this.seed;
            }
            c = d + (a >>> (v & 31) ^ (Integer.reverseBytes(a) ^ a));
            // The minus binds tighter than the xor, so the high word is (rotateLeft(c, 21) - b) ^
            // a. Shifting the widened int left by 32 moves it into the upper half and clears the
            // lower half. The xor then puts c, zero-extended by the mask, into the lower half.
            total += ((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            // Since out[i] - out[i-1] equals the packed value of step i (modulo 2^64), a caller
            // can recover each step's value from neighbouring totals.
            out[i] = total;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long. Each long is folded to an int and mixed into a, b and c.
     * The method then packs a high word from all three and a low word from c.
     */
    public long foldLongs(long[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1eec213a;
        int c = 518791482;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            // Indexing from the end of the capped length reverses the first 32 elements, not the
            // last 32. For a 40-element array it reads indices 31 down to 0, and indices 32..39
            // are never used.
            long l = data[len - 1 - i];
            // Folds the upper half onto the lower half. l = 0x100000002L gives 2 ^ 1 = 3.
            int v = (int) (l ^ (l >>> 32));
            int t = c - (a >>> (v & 31) ^ a >> (this.seed & 31));
            for (int r = 0; r < 3; r++) {
                int u = t - (Integer.lowestOneBit(b) ^ t);
                t = u ^ ((u | a) ^ u & 0x3a9);
            }
            int w = a * b ^ t - v;
            a = w + ((b << (this.seed & 31)) + (w - b));
            c = t + (v + t);
        }
        // Same packing as the other long-returning methods. For a null or empty array the loop
        // never runs, so the result depends only on seed and the starting constants.
        return ((long) (Integer.rotateLeft(c, 22) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Sorts up to 32 ints into at most seven buckets keyed 0..6, with rolling state choosing each
     * element's bucket. The TreeMap returns keys in ascending order and holds only buckets that
     * received an element.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int a = this.seed;
        int seedPop = Integer.bitCount(a);
        int b = seedPop ^ 0x1eec20b6;
        int c = 518791350;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = data[i];
            // Java binds & tighter than ^ and ^ tighter than |. So a term such as (x | y) ^ y & m,
            // used here and across the class, means (x | y) ^ (y & m).
            b = (b - ((this.seed | b) ^ b & 0x224) ^ a + a) - ((a ^ c) + (a >> (c & 31)));
            for (int j = 4; j > 0; j--) {
                a = Integer.rotateRight(c, c & 31) ^ (Integer.reverse(c) ^ b);
                c ^= (a | a) ^ a & 0x3d1 ^ ((c | b) ^ c & 0x27d);
            }
            a -= (c + a) * 637 ^ c * a;
            // Clearing the sign bit before % keeps the key in 0..6. Java's % takes the sign of the
            // dividend, so -10 % 7 would be -3.
            int bucket = ((Integer.rotateLeft(c, 5) + b ^ a) & 0x7fffffff) % 7;
            List<Integer> list = buckets.computeIfAbsent(bucket, k -> new ArrayList<>());
            // Each list stores value ^ b, using b as updated for this element, not the original
            // value. Lists keep input order, because computeIfAbsent creates a list the first time
            // a bucket is hit and then appends to it.
            list.add(value ^ b);
        }
        return buckets;
    }

    /**
     * Counts characters into 13 slots. For each character the slot is picked by the mixed state
     * and gets 1 to 4 added, from the low two bits of h. For n characters the slot totals
     * therefore sum to between n and 4n, for example 3 to 12 for "abc".
     */
    public int[] charFrequencies(String s) {
        int g = this.seed;
        int h = 0x1eec22a1 ^ Integer.reverse(g);
        // Only the first 64 characters are read. A null string yields 13 zero slots.
        int input = s == null ? 0 : Math.min(s.length(), 64);
        int[] freq = new int[13];
        for (int i = 0; i < input; i++) {
            int[] terms = new int[4];
            // Reads that 64-character prefix from its last character back to its first.
            char ch = s.charAt(input - 1 - i);
            int r = Integer.reverse(h) ^ 0x1eec22a1;
            int base = this.seed;
            int t = h - (r + (h ^ base));
            int mixed = g + (t ^ t);
            terms[0] = (t + base) * 475;
            terms[1] = 518791841 >> (base & 31);
            terms[2] = 518791840;
            terms[3] = mixed * ch;
            for (int c = 0; c < 4; c++) {
                t += Integer.rotateLeft(518791841, mixed & 31) ^ terms[c] * t;
            }
            int u = t - (mixed * 518791841 + (t + mixed) * 745);
            h = u + ((Integer.reverse(this.seed) ^ 0x1eec22a1) + mixed * u);
            g = mixed - (Integer.reverseBytes(ch) ^ h ^ 518791841 << (h & 31));
            // Masking to non-negative before the remainder keeps the index in 0..12 whatever the
            // sign of the mix.
            freq[((Integer.rotateLeft(518791841, 24) + h ^ g) & 0x7fffffff) % freq.length] += (h & 3) + 1;
        }
        return freq;
    }

    /**
     * Hashes an int matrix of up to 16 rows by 16 columns into one long. a and b carry state
     * across every cell, row after row.
     */
    public long hashNestedArray(int[][] matrix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1eec2005;
        // A null matrix reads no rows. A null row is skipped without touching the state, so it
        // hashes the same as an empty row.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its 16th-or-last column back to its first. matrix[i] here
                // is the same array as row.
                int v = matrix[i][cols - 1 - j];
                int t = b + (518791173 + b ^ (Integer.reverse(a) ^ a)) + (this.seed ^ 0x1eec2005);
                int r = 3;
                do {
                    if (518791173 + r == 518791173) {
                        t += this.seed + 518791173 - (t + t) * 33;
                    } else {
                        t -= Integer.rotateRight(a, 5) + (0x1eec2005 ^ a);
                    }
                } while (--r > 0);
                // The cell value enters the state only here, through its lowest set bit and its or
                // with a. Some distinct cell values can therefore have the same effect.
                int u = a ^ (Integer.lowestOneBit(v) ^ a ^ ((a | v) ^ a & 0x1ef));
                a = u - (Integer.rotateLeft(u, t & 31) - (Integer.reverseBytes(this.seed) ^ u));
                b = t ^ (this.seed ^ 0x1eec2005);
            }
        }
        return ((long) (Integer.rotateLeft(518791173, 24) + b ^ a) << 32) ^ (518791173 & 0xFFFFFFFFL);
    }

    /**
     * Builds a running difference over up to 32 ints. Each step mixes the element into a, b and c,
     * packs a dispersed long and subtracts it from total.
     */
    public long[] cumulativeHashes(int[] data) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1eec2025;
        int c = 518791205;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = c - c * a;
            int d = a + (Integer.reverse(b) ^ t);
            for (int k = 0; k < 3; k++) {
                // This parses as (t | b) ^ (t & 0x3a4) compared with b. The outcome picks between
                // an xor update and an additive update of b in each of the three rounds.
                if (((t | b) ^ t & 0x3a4) != b) {
                    b ^= Integer.reverse(b) ^ d;
                } else {
                    b += ((t | k) ^ t & 0x262) + (b & 0x111 ^ (b | k));
                }
            }
            int e = d - (Integer.rotateLeft(b, t & 31) + (Integer.highestOneBit(t) ^ b));
            a = e + (((e | b) ^ e & 0x1a2) - (v + e));
            c = t ^ t >> (this.seed & 31);
            long dispersed = ((long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            // Because the step value is subtracted, out[0] is its negation, and out[i-1] - out[i]
            // recovers step i's value, wrapping on overflow.
            total -= dispersed;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the string into chunks at points chosen by the mixed state. The characters are taken
     * from the end of the 64-character prefix backwards, so joining the chunks gives that prefix
     * reversed. For "hello" the joined chunks read "olleh".
     */
    public List<String> splitStringChunks(String s) {
        int g = this.seed;
        Integer.bitCount(g);
        String input = s == null ? "" : s;
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int mix = 518791870;
        for (int i = 0; i < length; i++) {
            // Reverse traversal of the capped prefix. Characters past index 63 are never seen.
            char ch = input.charAt(length - 1 - i);
            int base = this.seed;
            int more = (mix ^ mix) - (mix + base) * 179 + (g + mix + (mix - base));
            g = (mix | ch) ^ mix & 0x255;
            mix -= (g >> (base & 31)) + (g + g);
            for (int j = 0; j < 2; j++) {
                int sum = more + g;
                // A wrapping comparison: it fails when g is zero or negative, and also when the
                // addition overflows. With more = Integer.MAX_VALUE and g = 1 the sum wraps and
                // the else branch runs.
                if (sum > more) {
                    g ^= sum * 349 - Integer.rotateRight(mix, mix & 31);
                } else {
                    mix += (g ^ j) - (more + mix) * 299;
                }
            }
            for (int r = 4; r > 0; r--) {
                if (((more | mix) ^ more & 0x3d9) < 28) {
                    g -= mix - ch ^ (Integer.bitCount(more) ^ more);
                } else {
                    more += this.seed + mix;
                }
            }
            current.append(ch);
            // Subtraction binds tighter than xor, so the test is on g ^ (rotateLeft(mix, 7) -
            // more). A chunk closes after the current character is appended whenever the low three
            // bits are all zero, so no chunk is empty.
            if ((7 & (g ^ Integer.rotateLeft(mix, 7) - more)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. A null or empty input returns an empty list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Like foldLongs with different mixing: the first 32 longs are read in reverse, each folded to
     * an int, and the resulting state is packed into one long.
     */
    public long hashLongArray(long[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1eec1f48;
        int c = 518790984;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long l = data[len - 1 - i];
            // Xors the upper half onto the lower half, as in foldLongs.
            int v = (int) (l ^ (l >>> 32));
            a ^= (c + a) * 671;
            for (int k = 0; k < 4; k++) {
                c -= b << (b & 31) ^ (c ^ c);
                a ^= (c + k) * 293 + (this.seed + a) * 781;
            }
            int t = Integer.reverseBytes(v) ^ a ^ c;
            int r = 3;
            do {
                // a * t equals a when t is 1 or a is 0, and in a few wrapping cases. Only then
                // does the else branch grow a by b * b.
                if (a * t != a) {
                    b -= b + t;
                } else {
                    a += b * b;
                }
            } while (--r > 0);
            c = ((b | b) ^ b & 0x386) + this.seed * b;
        }
        return ((long) (Integer.rotateLeft(c, 19) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Splits the string in forward order at state-chosen points and returns the pieces as an
     * array. Joining the pieces gives back the first 64 characters unchanged.
     */
    public String[] splitOnHashBoundary(String s) {
        int g = this.seed;
        int some = Integer.bitCount(g);
        int mix = 518791261;
        int m = some ^ 0x1eec205d;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(i);
            m += g - mix;
            for (int x = 1; x > 0; x--) {
                // The loop runs exactly once with x = 1, so the ternary compares against 0. The
                // sign bit of highestOneBit(m) ^ mix picks which term is subtracted from m.
                m -= (Integer.highestOneBit(m) ^ mix) >= x - 1 ? (g | ch) ^ g & 0x3bc : g ^ m;
            }
            int sum = mix + m;
            g ^= sum * 417 ^ Integer.rotateRight(mix, this.seed & 31);
            // Addition binds tighter than &, so this is (m + g) & 3, one of 0..3. Values 2 and 3
            // share the inner branch that adjusts g, and 0 adjusts m.
            int branch = m + g & 3;
            if (branch != 0) {
                if (branch != 1) {
                    g ^= Integer.rotateRight(mix, m & 31) ^ m - g;
                } else {
                    Integer.reverseBytes(m);
                }
            } else {
                m ^= sum * 297;
            }
            mix = (m ^ g) + ((g | ch) ^ g & 0x3cb);
            current.append(ch);
            // A piece ends after the current character whenever the low bit of the mixed value is
            // zero.
            if (((Integer.rotateLeft(mix, 8) ^ g ^ m) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // A null or empty string yields a zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the reversed 64-character prefix of s into an int. The seed parameter shadows the
     * field, so the field is reached only through this.seed.
     */
    public int hashStringWithSeed(String s, int seed) {
        // When the argument equals the field, h starts at 0. Any other argument changes both h and
        // b before the first character.
        int h = seed ^ this.seed;
        int c = 518791327;
        int b = Integer.reverseBytes(h) ^ 0x1eec209f;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are consumed from the end of the capped prefix backwards.
            char ch = input.charAt(len - 1 - i);
            int t = b + (c * ch ^ (b ^ h));
            for (int r = 2; r > 0; r--) {
                if (c + h != t) {
                    t ^= ((h | t) ^ h & 0x172) + Integer.rotateLeft(c, ch & 31);
                } else {
                    t -= (h ^ h) + (t ^ t);
                }
            }
            int u = c ^ (t << (h & 31) ^ c >> (ch & 31));
            c = u - ((u ^ t) - (u + t) * 791);
            h = (h ^ Integer.reverse(ch)) + (h + t);
            b = t + ((c | t) ^ c & 0x179);
        }
        // Rotation and xor of the three running ints give the final value. An empty string returns
        // a value built only from the starting state.
        return Integer.rotateLeft(c, 7) ^ h ^ b;
    }

    /**
     * Counts items under derived keys. Each key is the trimmed item followed by a hex tag that
     * depends on the mixed state at that position. The LinkedHashMap keeps keys in the order first
     * produced, and at most 32 items are read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1eec20d0;
        int c = 518791376;
        int strCount = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < strCount; i++) {
            String item = items[i];
            // A null item contributes hash 0 here and the empty string as its key text below.
            int h = c ^ ((item == null ? 0 : item.hashCode()) + a) * 525 - ((a | a) ^ a & 0x100);
            int r = 4;
            do {
                if ((a + b) * 101 < r) {
                    h += ((this.seed | b) ^ b & 0x310) - (h + a);
                } else {
                    h = (h | b) ^ b & 0x6f;
                }
            } while (--r > 0);
            c = h + ((h << (h & 31)) + ((h | a) ^ h & 0x19a));
            b = b ^ this.seed + a ^ c - c;
            for (int k = 0; k < 4; k++) {
                c ^= Integer.reverseBytes(this.seed) ^ b;
            }
            a ^= Integer.rotateLeft(c, b & 31) ^ ((this.seed | a) ^ a & 0x3df);
            // The masked tag is 0..31, so the suffix has one or two hex digits. Keys can merge
            // across items: "x1" with tag 10 gives "x1a", the same as "x" with tag 26. The same
            // item at two positions can get different tags because the state moves on.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) - b ^ a) & 31);
            // merge stores 1 for a new key and otherwise adds 1 to the existing count.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Produces a list of packed longs whose length and values both come from the seed argument.
     */
    public List<Long> generateHashSequence(int seed) {
        int b = this.seed ^ seed;
        int d = Integer.reverse(b) ^ 0x1eec21a3;
        int e = 518791587;
        List<Long> out = new ArrayList<>();
        // The argument clamped to 0..64 sets the count: -5 gives an empty list, 10 gives 10
        // entries, and 100 gives 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int[] terms = new int[2];
            // v counts down from count - 1 to 0, so the first entry uses the largest v.
            int v = count - 1 - i;
            terms[0] = (this.seed + e) * 247;
            // highestOneBit(0) is 0, so the last entry uses d alone in this term.
            terms[1] = Integer.highestOneBit(v) ^ d;
            for (int r = 0; r < 2; r++) {
                int p = terms[r] * e;
                e = e - this.seed + p;
            }
            int u = b - e * d;
            for (int r = 0; r < 1; r++) {
                int w = d - (Integer.bitCount(u) ^ u);
                d = w ^ (u + e) * 741 - (w - w);
            }
            int a = this.seed;
            e ^= (d ^ a) - (e ^ a);
            b = (u - (e + v) * 849 >>> (v & 31)) - a * e;
            // The high word is rotateLeft(e, 23) ^ b ^ d and the low word is e, zero-extended.
            long hashValue = ((long) (Integer.rotateLeft(e, 23) ^ b ^ d) << 32) ^ (e & 0xFFFFFFFFL);
            out.add(hashValue);
        }
        return out;
    }

    /**
     * Maps each of up to 32 input bytes to one output byte. The combined seed and the per-byte
     * state update give each output byte, so the result has the same length as the capped input.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int h = seed ^ this.seed;
        int flip = Integer.bitCount(h) ^ 0x1eec20f3;
        int h2 = 518791411;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is signed, so it is sign-extended when it takes part in int arithmetic. 0xFF
            // becomes -1 before the reverse and before the multiply.
            byte b = data[i];
            for (int j = 0; j < 3; j++) {
                h2 -= (h2 + h2) * 711 <= j ? flip >> (flip & 31) : h2 * flip + (flip + h);
            }
            flip += h + flip - Integer.rotateLeft(flip, flip & 31);
            int t = h + (Integer.reverse(b) ^ flip);
            h = (b + flip) * 21 - (t - t);
            h2 -= h2 - this.seed;
            // Only the low 8 bits of (rotateLeft(h2, 22) + flip) ^ h survive the narrowing cast.
            out[i] = (byte) (Integer.rotateLeft(h2, 22) + flip ^ h);
        }
        return out;
    }

    /**
     * Spreads the reversed 64-character prefix over 10 slots, adding 1 to 4 per character. The
     * slot totals therefore sum to between n and 4n for n characters.
     */
    public int[] hashCharBuckets10(String s) {
        int g = this.seed;
        int some = 518791584;
        int flip = Integer.reverse(g) ^ 0x1eec21a0;
        String input = s == null ? "" : s;
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int m = 4;
            do {
                if (flip >> (m & 31) == flip) {
                    flip ^= (some + ch) * 51;
                } else {
                    g = flip + this.seed + (this.seed + some) * 453;
                }
            } while (--m > 0);
            int base = this.seed;
            int y = g + (((g | g) ^ g & 0xa2) - (flip + flip)) ^ (some * ch ^ ((flip | base) ^ flip & 0x351));
            g = y ^ (y >>> (base & 31)) - (ch ^ flip);
            some -= flip * g;
            // The sign bit is cleared before the remainder, so the index stays in 0..9.
            buckets[((Integer.rotateLeft(some, 24) ^ g ^ flip) & 0x7fffffff) % buckets.length] += (flip & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales up to 32 doubles. Each output is the input times a factor in 1..128, divided by |b|
     * + 1. The low half of the input's bit pattern feeds the state that picks both numbers.
     */
    public double[] scaleDoubles(double[] data) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1eec2286;
        int c = 518791814;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Narrowing the long keeps only the low 32 bits of the IEEE pattern. For values such
            // as 1.0 or 2.0 those bits are zero.
            int bits = (int) Double.doubleToLongBits(data[i]);
            for (int k = 1; k >= 0; k--) {
                if (b >>> (c & 31) >= c) {
                    c = b + b ^ (Integer.bitCount(this.seed) ^ a);
                } else {
                    a -= (c | k) ^ c & 0x2a1;
                }
            }
            int[] arr = {this.seed + b, (bits | c) ^ c & 0x166};
            for (int idx = 0; idx < arr.length; idx++) {
                c -= arr[idx] + b;
            }
            c ^= (c + b) * 703;
            int t = b + (a + c);
            b = t ^ ((c | t) ^ c & 0x254 ^ t >> (t & 31));
            // The divisor is at least 1, and the cast to double before abs gives 2147483648 for
            // Integer.MIN_VALUE rather than overflowing. The factor is positive and finite, so NaN
            // stays NaN, infinities stay infinite, and zero keeps its sign.
            double value = data[i] * (((Integer.rotateLeft(c, 14) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = value;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0..5, storing value ^ b in input order. The LinkedHashMap
     * lists keys in the order each bucket first receives an element, so buckets hit as 4, 1, 4
     * come out keyed 4 then 1.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] data) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1eec22ad;
        int c = 518791853;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int base = this.seed;
            a ^= (b ^ b) - b * base;
            c += (c >>> (b & 31)) - (c + value) * 285;
            int rot = Integer.rotateLeft(c, base & 31);
            b = rot - ((Integer.highestOneBit(this.seed) ^ rot) + (rot + a) * 129) ^ Integer.reverse(c);
            for (int k = 0; k < 4; k++) {
                int t = a + (this.seed + a + (b >>> (b & 31)));
                a = t + Integer.rotateLeft(t, c & 31);
            }
            Integer.rotateLeft(a, b & 31);
            Integer.highestOneBit(a);
            for (int k = 0; k < 4; k++) {
                c += b - this.seed ^ (a ^ a);
            }
            // Clearing the sign bit before % 6 keeps every key in 0..5.
            int bucket = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x7fffffff) % 6;
            List<Integer> list = buckets.computeIfAbsent(bucket, k -> new ArrayList<>());
            list.add(value ^ b);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through fixed constants and two conditional rounds, with no loop
     * over data.
     */
    public int combineTwoInts(int value) {
        int d = value ^ this.seed;
        int some = 518790981;
        int e = Integer.reverse(d) ^ 0x1eec1f45;
        int s2 = (e + 518790981) * 367 + (d ^ 0x1eec1f45);
        int s3 = e + (s2 - e);
        for (int i = 0; i < 2; i++) {
            // Parsed as (s3 | some) ^ (s3 & 0x38d) compared with s3. Each round either lowers s3
            // or recomputes some from s2.
            if (((s3 | some) ^ s3 & 0x38d) > s3) {
                s3 -= (some | some) ^ some & 0x104;
            } else {
                some = s2 >> (this.seed & 31);
            }
        }
        // Subtraction binds tighter than xor, so the result is s2 xored with rotateLeft(some, 2)
        // minus the parenthesised term.
        return s2 ^ Integer.rotateLeft(some, 2) - (s3 - s3 ^ s3);
    }

    /**
     * Mixes each of up to 32 ints into one output int, walking the array front to back. The state
     * carries from element to element, so out[i] depends on every earlier element as well as
     * data[i].
     */
    public int[] mixIntsReverse(int[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1eec21d8;
        int c = 518791640;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Uses the b left by the previous element, which ties each output to its predecessors.
            c = b - c;
            int t = a ^ ((c | a) ^ c & 0x31b) - (b + this.seed) * 453;
            int k = 3;
            int u;
            do {
                int sh = t & 31;
                int w = c >> sh ^ Integer.rotateLeft(t, sh);
                u = w + (c + w);
            } while (--k > 0);
            int p = u + (u - u + (u + t) * 523);
            a = t - ((p | c) ^ p & 0x1b2);
            b = p - ((c ^ v) + ((v | a) ^ a & 0x2a2));
            // Parsed as (rotateLeft(c, 22) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 22) - b ^ a;
        }
        return out;
    }

    /**
     * Derives one int per input element from evolving state, then selection-sorts those derived
     * values, not the inputs.
     */
    public int[] sortIntsMixed(int[] data, boolean descending) {
        int seedVal = this.seed;
        int flip = Integer.reverseBytes(seedVal) ^ 0x1eec22ad;
        int some = 518791853;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = some + (seedVal + seedVal) * 943;
            int u = flip ^ (this.seed ^ seedVal);
            // The element affects the state only as a rotation distance in one branch. Inputs with
            // the same low five bits, such as 3 and 35, therefore have the same effect.
            int shift = v & 31;
            for (int j = 0; j < 2; j++) {
                seedVal = Integer.rotateLeft(u, seedVal & 31);
            }
            seedVal += Integer.reverse(t) ^ u;
            some = t - (u >> (this.seed & 31));
            int w = seedVal + u;
            // Uses wrapping multiplication, so a large w can wrap negative and flip the chosen
            // branch.
            if (w * 389 >= seedVal) {
                flip = u + Integer.rotateRight(seedVal, shift);
            } else {
                flip = w * 965 - (u - some);
            }
            out[i] = Integer.rotateLeft(some, 21) + flip ^ seedVal;
        }
        // selection sort; largest first when descending is set
        for (int i = 0; i < len; i++) {
            // Selection sort: each pass finds the smallest (or largest) remaining value and swaps
            // it to position i. With at most 32 values it makes at most 496 comparisons.
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found is kept. For
                // ints this makes no visible difference.
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Same shape as scaleDoubles with different mixing. The low 32 bits of each double's pattern
     * steer the state, and the output is the input times a factor in 1..128, divided by |b| + 1.
     */
    public double[] scaleDoublesMixed(double[] data) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1eec2212;
        int c = 518791698;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = a - (Integer.highestOneBit(this.seed) ^ a);
            int br;
            // A signed comparison. The xor of b with the input bits decides whether the
            // shift-based or the rotation-based branch sets br.
            if ((b ^ bits) >= c) {
                br = t << (bits & 31);
                b += br - bits ^ b + t;
            } else {
                br = c - (Integer.rotateLeft(c, this.seed & 31) + (t + t) * 313);
            }
            b ^= ((this.seed | t) ^ t & 0x17b) + Integer.rotateRight(b, t & 31);
            int sh = b & 31;
            a = t + ((b << sh) + Integer.rotateLeft(br, this.seed & 31));
            int u = br + (b + br);
            c = u + ((Integer.bitCount(a) ^ u) + (a << sh));
            // Same bounds as scaleDoubles. The divisor is at least 1, and NaN, infinities and
            // signed zero pass through with their kind unchanged.
            double value = data[i] * (((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            out[i] = value;
        }
        return out;
    }

    /**
     * Produces as many ints as data has elements, up to 32, then sorts them like sortIntsMixed.
     * Each value comes from the seed-driven state, advanced once per position.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int a = this.seed;
        Integer.bitCount(a);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        int c = 518791777;
        for (int i = 0; i < len; i++) {
            for (int j = 3; j >= 0; j--) {
                a ^= Integer.rotateRight(a, j & 31);
            }
            Integer.bitCount(a);
            int t = c + a;
            int u = t * 781 + t;
            c -= (a | c) ^ a & 0xf4 ^ Integer.rotateLeft(a, u & 31);
            for (int k = 0; k < 4; k++) {
                // A wrapping test: it is true when adding a to u goes below u, which happens for
                // negative a or on overflow.
                if (a + u < u) {
                    a += c + c ^ Integer.rotateRight(c, u & 31);
                } else {
                    u ^= c - c;
                }
            }
            out[i] = Integer.rotateLeft(c, 14) ^ a ^ u;
        }
        // selection sort; largest first when descending is set
        for (int i = 0; i < len; i++) {
            // Same selection sort as in sortIntsMixed. Only the direction flag changes the
            // comparison.
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in forward order, to one printable character, so the
     * output has the same length as the capped input. A masked value of 0 gives a space, 33 gives
     * 'A' and 63 gives '_'.
     */
    public String hashToAsciiString(String s) {
        int g = this.seed;
        int b = Integer.bitCount(g) ^ 0x1eec20de;
        int a = 518791390;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int base = this.seed;
            int t = a + ((a | base) ^ a & 0xc1 ^ a >> (b & 31));
            g ^= t * t - (t << (g & 31));
            int u = t + (g - base);
            // A signed comparison of u against u xored with the byte-reversed seed. It chooses
            // between updating b and g, and reshaping u.
            if ((Integer.reverseBytes(base) ^ u) <= u) {
                b = (b | g) ^ g & 0x20b;
                g += this.seed * b + (Integer.highestOneBit(ch) ^ b);
            } else {
                u ^= (u >> (u & 31)) + ((u | g) ^ u & 0x339);
            }
            int w = u + b;
            a = w + w * 403;
            int p = b ^ ((g | b) ^ g & 0x2b);
            // This b feeds the next character's t, so each output character depends on all earlier
            // ones.
            b = p - (Integer.rotateLeft(g, this.seed & 31) + p * a);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(a, 11) ^ g ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the reversed 64-character prefix into an int, mixing the seed argument with the field
     * as hashStringWithSeed does, but with its own rounds.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ this.seed;
        int c = 518791813;
        int b = Integer.bitCount(h) ^ 0x1eec2285;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the last character of the capped prefix first.
            char ch = input.charAt(len - 1 - i);
            b -= Integer.rotateRight(b, c & 31);
            int t = c ^ (Integer.rotateLeft(c, this.seed & 31) ^ b * c);
            c = t - (t + b);
            h -= ch ^ b ^ (h + b) * 623;
            for (int r = 4; r > 0; r--) {
                // Each round multiplies h by 698 with wrapping, then folds h's high bits into b
                // through an unsigned shift of up to 31 places.
                h = (h + h) * 349;
                b ^= h >>> (b & 31);
            }
            for (int k = 0; k < 4; k++) {
                if ((b + c) * 923 == k) {
                    h += h - this.seed;
                } else {
                    c = c & 0x10b ^ (c | c);
                }
            }
        }
        // Parsed as (rotateLeft(c, 27) - b) ^ h.
        return Integer.rotateLeft(c, 27) - b ^ h;
    }

    /**
     * Like generateHashSequence: the argument clamped to 0..64 sets how many packed longs are
     * produced, and it is also xored into the starting state.
     */
    public List<Long> generateHashList(int seed) {
        int b = this.seed ^ seed;
        int d = Integer.reverse(b) ^ 0x1eec2166;
        int e = 518791526;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            b -= e + i ^ (d ^ b);
            int t = this.seed + d;
            int u = d ^ Integer.lowestOneBit(e) ^ t;
            // Rotating b by the index mixes the position in. The low two bits then pick one of the
            // update branches.
            int branch = Integer.rotateLeft(b, i & 31) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            e -= (u + b) * 355;
                        } else {
                            u ^= Integer.rotateRight(e, u & 31) - (Integer.reverse(b) ^ e);
                        }
                    } else {
                        e = (b | i) ^ b & 0x1e0;
                    }
                } else {
                    b -= (e + e) * 703;
                }
            } else {
                u += e + u ^ this.seed * b;
            }
            for (int r = 0; r < 1; r++) {
                if (b + u <= u) {
                    u = u * u ^ ((u | u) ^ u & 0xca);
                } else {
                    b ^= u * u;
                }
            }
            int w = u - (this.seed + e);
            d = w + ((w | b) ^ w & 0x2a0);
            // Addition binds before xor: the high word is (rotateLeft(e, 13) + d) ^ b and the low
            // word is e.
            long entry = ((long) (Integer.rotateLeft(e, 13) + d ^ b) << 32) ^ (e & 0xFFFFFFFFL);
            out.add(entry);
        }
        return out;
    }

    /**
     * Scrambles input through a HashMixer9, mixes that result with seed, and returns one int.
     */
    public int mixWithExternal(int input) {
        // A new HashMixer9 is built on every call. Only the value its scrambleInt returns for
        // input enters the mix.
        HashMixer9 other = new HashMixer9();
        int some = other.scrambleInt(input);
        int m = this.seed ^ some;
        int h = 518791610;
        int m2 = Integer.reverseBytes(m) ^ 0x1eec21ba;
        // Multiplication binds before &, so poly is ((m2 + m) * 613) & 3, one of 0..3, and it
        // picks one adjustment.
        int poly = (m2 + m) * 613 & 3;
        if (poly != 0) {
            if (poly != 1) {
                if (poly != 2) {
                    m += m2 + m2;
                } else {
                    m2 ^= Integer.rotateRight(m, 26) - (m2 + 518791610);
                }
            } else {
                h = 0x1eec21ba ^ Integer.rotateRight(518791610, this.seed & 31) + (518791610 - m2);
            }
        } else {
            m2 = Integer.reverseBytes(some) ^ 0x1eec21ba;
        }
        int[] terms = new int[2];
        int c1 = h - ((h >> (m2 & 31)) + (h - m)) - (some * m + (m + m) * 835);
        int c2 = m + (m - m2);
        terms[0] = (this.seed + c1) * 239;
        terms[1] = (c2 + c1) * 575;
        for (int k = 0; k < 2; k++) {
            c2 ^= Integer.rotateRight(c1, terms[k] & 31);
        }
        // Parsed as (rotateLeft(c1, 6) - m2) ^ c2.
        return Integer.rotateLeft(c1, 6) - m2 ^ c2;
    }

    /**
     * Keeps a running xor of packed longs, one per element, over up to 32 ints.
     */
    public long[] xorChainHashes(int[] data) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1eec1fe8;
        int c = 518791144;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t;
            // The element is compared with a state value, so large inputs tend toward the first
            // branch. Only that branch touches b and uses v's low five bits as a rotation.
            if (((a | b) ^ a & 0xf8) < v) {
                b = b & 0x197 ^ (b | this.seed);
                t = (Integer.bitCount(this.seed) ^ c) - Integer.rotateLeft(c, v & 31);
            } else {
                t = Integer.rotateLeft(a, b & 31);
            }
            c = t ^ c;
            int base = this.seed;
            int u = b - (c + base);
            a = (b ^ b) + ((u + c) * 187 + (Integer.reverse(base) ^ c));
            b = u + (Integer.rotateRight(c, u & 31) + (c << (c & 31)));
            long outVal = ((long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            // Because total is an xor chain, out[i] ^ out[i-1] recovers step i's packed value, and
            // out[0] is the first step's value itself.
            total ^= outVal;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose count is the argument clamped to 0..64, with that
     * argument also xored into the starting state.
     */
    public List<Long> generateLongSeq(int seed) {
        int b = this.seed ^ seed;
        int d = Integer.bitCount(b) ^ 0x1eec2040;
        int e = 518791232;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int a = this.seed;
            int t = b + (d * i ^ ((b | a) ^ b & 0x1eb));
            b = t ^ d;
            int u = (t ^ i) + b ^ e;
            // Parsed as ((u + u) * 479) & 3. The 0 case adjusts u, and the other cases adjust b
            // below.
            int branch = (u + u) * 479 & 3;
            if (branch != 0) {
                // 1 adds a multiple of u + b. 2 and 3 subtract a shifted d from b xored with its
                // top bit.
                b += branch != 1 ? (Integer.highestOneBit(b) ^ b) - (d << (b & 31)) : (u + b) * 817;
            } else {
                u += d - a;
            }
            d ^= u - i;
            e = b >>> (d & 31);
            long outVal = ((long) (Integer.rotateLeft(e, 21) ^ b ^ d) << 32) ^ (e & 0xFFFFFFFFL);
            out.add(outVal);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the returned pieces gives that
     * prefix back.
     */
    public String[] splitStringByMask(String s) {
        int g = this.seed;
        Integer.bitCount(g);
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int mask = 7;
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int d = (this.seed + g) * 409;
            int k = 3;
            int m;
            do {
                int x = g ^ ch;
                m = x ^ ((g | x) ^ g & 0x2cf ^ Integer.rotateLeft(g, this.seed & 31));
            } while (--k > 0);
            for (int r = 3; r > 0; r--) {
                d = d - ((m | m) ^ m & 0x3e1 ^ d - d) - (Integer.rotateRight(g, m & 31) + (g + g));
            }
            g ^= m - ch;
            current.append(ch);
            // With mask 7, a piece ends after the current character whenever the low three bits of
            // the mixed value are zero.
            if (((Integer.rotateLeft(d, 14) + (m - (g >> (m & 31))) ^ g) & mask) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // Empty or null input yields a zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes up to 32 ints front to back into one output each. The state carries forward, so every
     * output depends on all earlier inputs.
     */
    public int[] mixIntArrayAlt(int[] data) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1eec21cd;
        int c = 518791629;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            a = a - (Integer.rotateRight(b, b & 31) - (Integer.bitCount(a) ^ a))
                    + (Integer.highestOneBit(this.seed) ^ b ^ b >>> (c & 31));
            int base = this.seed;
            int sh = v & 31;
            int t = b - (((c | base) ^ c & 0x134) + (c >>> sh));
            // A wrapping comparison: for most inputs it roughly asks whether t exceeds 2v.
            // Overflow in t - v can flip it.
            if (t - v > v) {
                c = c + (a >>> (base & 31)) + (Integer.lowestOneBit(a) ^ t);
            } else {
                t = Integer.rotateRight(t, sh) + (this.seed + a) * 811;
            }
            b = t - (t - c);
            out[i] = Integer.rotateLeft(c, 12) ^ a ^ b;
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix at state-chosen points and returns the pieces, so
     * joining them gives the prefix reversed.
     */
    public String[] splitOnForgivenBoundary(String s) {
        int a = this.seed;
        int c = 518791763;
        int b = Integer.reverse(a) ^ 0x1eec2253;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = (Integer.bitCount(b) ^ a) - (b & 0x1ff ^ (this.seed | b));
            int u = ((t | t) ^ t & 0x189) - (Integer.rotateRight(a, ch & 31) ^ a - this.seed);
            Integer.reverse(a);
            Integer.reverseBytes(this.seed);
            for (int k = 0; k < 2; k++) {
                c += Integer.rotateRight(u, this.seed & 31);
            }
            int base = this.seed;
            c ^= (a << (base & 31)) + (u + base);
            b = a << (c & 31);
            current.append(ch);
            // Mask 5 tests bits 0 and 2. A piece ends when both are zero.
            if (((Integer.rotateLeft(c, 14) ^ a ^ b) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the reversed 64-character prefix into a list of pieces, so joining them gives that
     * prefix reversed.
     */
    public List<String> splitStringByParity(String s) {
        int g = this.seed;
        int some = Integer.bitCount(g) ^ 0x1eec1f92;
        String input = s == null ? "" : s;
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] terms = new int[2];
            char ch = input.charAt(length - 1 - i);
            int base = this.seed;
            int t = g + ((518791058 >> (base & 31)) + (some >> 18));
            some = t + ch;
            terms[0] = base + some;
            terms[1] = some + ch;
            for (int k = 0; k < 2; k++) {
                some += some - terms[k] + ((this.seed | t) ^ t & 0x205);
            }
            g = t + (Integer.lowestOneBit(ch) ^ some);
            current.append(ch);
            // A piece ends after the current character when the low two bits of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(518791058, 6) + some ^ g) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // An empty or null input returns an empty list, because the tail flush only adds non-empty
        // text.
        return parts;
    }

    /**
     * Finalizes one int by mixing it with seed, choosing a branch from the low bits of a derived
     * value and running three rounds. It returns a blend of f and h.
     */
    public int finalizeHash(int x) {
        int mixed = this.seed ^ x;
        int h2 = 518791564;
        int h = Integer.bitCount(mixed) ^ 0x1eec218c;
        int a = mixed + (518791564 - h);
        // Addition binds tighter than &, so this is (a + a) & 3.
        int branch = a + a & 3;
        if (branch != 0) {
            if (branch == 1) {
                h2 = 0x1eec218c ^ ((518791564 + a) * 465 ^ ((this.seed | a) ^ a & 0x1bc));
            } else if (branch == 2) {
                h = 518791564 << (h & 31);
            } else if (branch == 3) {
                a = h + h;
            } else {
                int shifted = 518791564 << (this.seed & 31) ^ 518791564 << (h & 31);
                h2 = 518791564 - shifted;
            }
        } else {
            int shifted = a >>> (x & 31);
            h2 = 518791564 - shifted;
        }
        // An unsigned shift, so f is never negative unless the shift distance is 0.
        int f = h2 >>> (a & 31);
        for (int r = 3; r > 0; r--) {
            if ((a + h) * 371 != 21) {
                h = this.seed ^ a;
            } else {
                h += f ^ a;
            }
        }
        // Parsed as (rotateLeft(f, 15) + h) ^ (f * h).
        return Integer.rotateLeft(f, 15) + h ^ f * h;
    }

    /**
     * Copies a map into a new insertion-ordered map. Each key becomes prefix + key + a hex tag
     * from the mixed state, and each value becomes its string form. A null map returns an empty
     * map, and a null prefix is treated as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int a = this.seed;
        int c = 518791096;
        int b = Integer.bitCount(a) ^ 0x1eec1fb8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key hashes and prints as that
            // text.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int base = this.seed;
            int t = b + (c * a + (c << (a & 31))) + (c >>> (base & 31));
            b = t + (t ^ a ^ t * base);
            // The low two bits of (b | c) ^ (b & 0x88) pick which of a, b or c gets this entry's
            // extra update.
            int branch = ((b | c) ^ b & 0x88) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            c += (b + c) * 977;
                        } else {
                            b = b * a ^ Integer.rotateLeft(a, c & 31);
                        }
                    } else {
                        a = b ^ b;
                    }
                } else {
                    b ^= c - c - (c - base);
                }
            } else {
                a ^= (a + a) * 327 - b * keyHash;
            }
            c = c & 0x42 ^ (keyHash | c) ^ ((this.seed | c) ^ c & 0xa3);
            // Example: prefix "p_", key "id" and tag "1a2b" give "p_id1a2b". Two entries that end
            // with the same new key leave only the later value, because put overwrites.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 29) + b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns in natural order, left to right and top to bottom, into
     * one packed long. Null rows are skipped without changing the state.
     */
    public long hashNestedArrayForward(int[][] matrix) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1eec21e7;
        int c = 518791655;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                for (int r = 0; r < 1; r++) {
                    a -= (this.seed + b) * 501 + b * v;
                    c ^= c + r;
                }
                int t = b >>> (a & 31);
                c -= this.seed * t;
                a = Integer.rotateRight(t, t & 31);
                // Compares a wrapping product with the cell value. Large cells tend to take the
                // else branch, which only resets a.
                if ((b + c) * 577 >= v) {
                    b -= a >> (b & 31);
                    c -= c * v;
                } else {
                    a = Integer.rotateRight(b, v & 31);
                }
                b -= ((b | c) ^ b & 0x12d) - (c >>> (v & 31));
            }
        }
        // High word (rotateLeft(c, 30) - b) ^ a, low word c, zero-extended.
        return ((long) (Integer.rotateLeft(c, 30) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Buckets the first 32 ints, read from index 31 (or the last index) down to 0, into keys 0..11
     * in ascending TreeMap order. Each entry stores value ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1eec2140;
        int c = 518791488;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = data[len - 1 - i];
            int t = a ^ (a + c) * 609;
            int u = t + value;
            b += u * 897;
            int base = this.seed;
            a = t + (u * 937 ^ c - base);
            int w = c - (a + value) * 227;
            c = w + (Integer.rotateRight(b, base & 31) ^ w + value);
            int r = 4;
            do {
                if ((this.seed ^ a) <= a) {
                    b -= a ^ c ^ (a ^ value);
                } else {
                    c += b;
                }
            } while (--r > 0);
            // The mask keeps the value non-negative, so % 12 gives 0..11.
            int bucket = ((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x7fffffff) % 12;
            List<Integer> list = buckets.computeIfAbsent(bucket, k -> new ArrayList<>());
            list.add(value ^ b);
        }
        return buckets;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the derived check equals
     * target, or -1 if none does. The comparison is against a value mixed from the element and the
     * running state, not against the element itself.
     */
    public int findLastMatchIndex(int[] data, int target) {
        int b = Integer.reverse(this.seed ^ target) ^ 0x1eec2123;
        int c = 518791459;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = (b + b) * 513;
            for (int k = 0; k < 4; k++) {
                t += c - t - ((c | c) ^ c & 0x196);
                b ^= b ^ b;
            }
            int u = c - b * c;
            for (int r = 3; r > 0; r--) {
                int w = b + (b - u);
                b = w - ((w | w) ^ w & 0x55);
            }
            c = u + (v ^ b);
            int check = t - ((t >>> (t & 31)) - ((this.seed | b) ^ b & 0x62));
            // found is overwritten on every match, so with matches at 2 and 5 the method returns
            // 5. Null or empty data returns -1.
            if ((Integer.rotateLeft(c, 29) - b ^ check) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Tallies the reversed 64-character prefix into seven slots, adding 1 to 4 per character from
     * the low two bits of b.
     */
    public int[] hashCharBuckets7(String s) {
        int a = this.seed;
        int c = 518791411;
        int b = Integer.reverse(a) ^ 0x1eec20f3;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            a += c ^ a;
            for (int r = 0; r < 1; r++) {
                b += (b | a) ^ b & 0x1e2;
                a += Integer.reverseBytes(this.seed) ^ b;
            }
            // The character enters the state only through ch * b, wrapping on overflow.
            int[] terms = {ch * b, (this.seed | c) ^ c & 0x29};
            for (int k = 0; k < 2; k++) {
                b -= terms[k] ^ c;
            }
            c += b ^ a;
            b ^= ((c | c) ^ c & 0x194) - (c + b) * 845;
            // The sign bit is cleared before % 7, so the index stays in 0..6.
            buckets[((Integer.rotateLeft(c, 13) + b ^ a) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints front to back, one output each. The state carries across elements.
     */
    public int[] mixIntArray(int[] data) {
        int a = this.seed;
        int c = 518791912;
        int b = Integer.reverse(a) ^ 0x1eec22e8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = c & 0x273 ^ (this.seed | c);
            int u = a + b;
            int w = t + u;
            for (int k = 0; k < 4; k++) {
                if (b >>> (k & 31) < k) {
                    w += b + b;
                } else {
                    w ^= (w + k) * 785 + (a << (w & 31));
                }
            }
            // A wrapping multiply: u * 25 can overflow and change which of b or a takes the
            // element.
            if (u * 25 > 19) {
                b = b - (Integer.lowestOneBit(b) ^ a) - v;
            } else {
                a += u - (b << (v & 31));
            }
            c = w ^ b;
            a ^= b + a;
            out[i] = Integer.rotateLeft(c, 12) - b ^ a;
        }
        return out;
    }

    /**
     * Emits a list of packed longs whose count is the argument clamped to 0..64. e and d evolve
     * every step, and b is recomputed from them.
     */
    public List<Long> generateLongList(int seed) {
        int b = this.seed ^ seed;
        int e = 518791456;
        int d = Integer.bitCount(b) ^ 0x1eec2120;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            e ^= (b ^ d) + Integer.rotateRight(e, b & 31);
            // Parsed as ((b + d) * 695) & 3. Only value 3 replaces d.
            int branch = (b + d) * 695 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 3) {
                        d = e * d ^ (Integer.reverseBytes(d) ^ e);
                    }
                } else {
                    Integer.highestOneBit(d);
                }
            } else {
                Integer.reverseBytes(d);
            }
            b = ((this.seed | e) ^ e & 0x6e) + e * d;
            // High word rotateLeft(e, 23) ^ b ^ d, low word e, zero-extended.
            out.add(((long) (Integer.rotateLeft(e, 23) ^ b ^ d) << 32) ^ (e & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 over |b| + 1. The state that sets each
     * factor advances once per position from seed.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int a = this.seed;
        int c = 518791244;
        int b = Integer.reverseBytes(a) ^ 0x1eec204c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(data[i]);
            int t = b ^ c + b;
            int u = a - t + ((c | a) ^ a & 0x212);
            for (int r = 4; r > 0; r--) {
                a = (a ^ Integer.rotateRight(a, a & 31)) - (t + t);
            }
            int base = this.seed;
            b = a * base;
            c = u - base * b;
            int k = 2;
            do {
                c = (c ^ ((a | c) ^ a & 0x18d)) - a * a;
            } while (--k > 0);
            // As in scaleDoubles, the divisor is at least 1 and positive, so NaN, infinities and
            // signed zero keep their kind.
            out[i] = data[i] * (((Integer.rotateLeft(c, 24) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through two conditional rounds and a final blend.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int c = 518791319;
        int b = Integer.reverseBytes(mixed) ^ 0x1eec2097;
        int r = 2;
        do {
            // A wrapping comparison against c. Each round either rewrites c or adds a masked term
            // to b.
            if ((mixed + r) * 697 > c) {
                c ^= this.seed ^ c;
            } else {
                b += (c | r) ^ c & 0x2ad;
            }
        } while (--r > 0);
        int t = mixed - (b * c + Integer.rotateLeft(c, this.seed & 31))
                + (((first | c) ^ c & 0x7e) - (Integer.bitCount(c) ^ b));
        int u = b - (t + t);
        // + binds tighter than ^, so the last term is rotateLeft(c, 13) + u, xored with the
        // others.
        return Integer.lowestOneBit(u) ^ t ^ ((c | c) ^ c & 0x24c) ^ t ^ Integer.rotateLeft(c, 13) + u;
    }

    /**
     * Combines two ints with seed into one int. first enters both through mixed and directly in
     * the final term.
     */
    public int scramblePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int b = Integer.reverse(mixed) ^ 0x1eec2012;
        int t = mixed - (b * mixed ^ ((mixed | b) ^ mixed & 0x322));
        int u = (b + 518791186 * b) * this.seed;
        for (int k = 0; k < 3; k++) {
            int a = this.seed;
            t ^= ((t | u) ^ t & 0xbc) - ((u | a) ^ u & 0x276);
            u ^= (t ^ t) + Integer.rotateRight(518791186, a & 31);
        }
        // Subtraction binds before xor, so the last term is t - 518791186.
        int w = Integer.reverse(first) ^ 0x1eec2012 ^ t - 518791186;
        // Parsed as t ^ (rotateLeft(518791186, 8) + w).
        return t ^ Integer.rotateLeft(518791186, 8) + w;
    }

    /**
     * Buckets the first 32 ints, read in reverse, into keys 0..7. The LinkedHashMap orders keys by
     * first use, and each entry stores value ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsReversedLinked(int[] data) {
        int a = this.seed;
        int c = 518791615;
        int b = Integer.reverseBytes(a) ^ 0x1eec21bf;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = data[len - 1 - i];
            int r = 3;
            do {
                // Shifting c left can make it smaller through sign change or lost high bits. In
                // that case c is remixed, otherwise b is advanced.
                if (c << (b & 31) < c) {
                    c ^= (a | c) ^ a & 0x2e2 ^ c + c;
                } else {
                    b += (b ^ r) + (c + a) * 243;
                }
            } while (--r > 0);
            b = c * a - (a >> (a & 31));
            c = (c + c) * 201 - (a ^ b);
            a += b * c - (b + a) * 411;
            // Parsed as ((rotateLeft(c, 30) - b) ^ a) masked to non-negative, so % 8 gives 0..7.
            int bucket = ((Integer.rotateLeft(c, 30) - b ^ a) & 0x7fffffff) % 8;
            List<Integer> list = buckets.computeIfAbsent(bucket, k -> new ArrayList<>());
            list.add(value ^ b);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 ints in forward order into keys 0..4, in ascending TreeMap order, storing
     * value ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] data) {
        int a = this.seed;
        int c = 518791243;
        int b = Integer.reverse(a) ^ 0x1eec204b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int t = c ^ c;
            c = t + (Integer.rotateLeft(a, this.seed & 31) - (b >>> (t & 31)));
            // An arithmetic shift of 0..31 places, so a keeps its sign. A negative a can settle at
            // -1.
            a >>= b & 31;
            int u = c + a;
            b += u * 513 - (a + b) * 937;
            int branch = ((b | c) ^ b & 0x3c4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    b -= Integer.lowestOneBit(value) ^ a;
                } else {
                    c = (a + value) * 511;
                }
            } else {
                b += u;
            }
            // Masking before % 5 keeps keys in 0..4.
            int bucket = ((Integer.rotateLeft(c, 3) + b ^ a) & 0x7fffffff) % 5;
            List<Integer> list = buckets.computeIfAbsent(bucket, k -> new ArrayList<>());
            list.add(value ^ b);
        }
        return buckets;
    }

    /**
     * A variant of pairHash: a four-term xor round and a conditional update give q, p and w. The
     * adjusted magnitudes of the two inputs then go through Euclid's algorithm, and the gcd is
     * blended with those ints.
     */
    public long pairHashVariant(int first, int second) {
        int[] terms = new int[4];
        terms[0] = 200646964;
        int mixed = first ^ second ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int b = swapped ^ 0x1eec213e;
        int t = mixed - (518791486 + first);
        terms[1] = this.seed * t;
        terms[2] = 518791486 * t;
        terms[3] = (0x1eec213e | t) ^ 0x138;
        // Each of the four terms is added to b and xored into t in turn, so their order matters.
        for (int k = 0; k < 4; k++) {
            t ^= terms[k] + b;
        }
        int a = this.seed;
        int u = t + (swapped ^ t - a);
        int w = b - (u - u);
        int p = 518791486 - (w - a);
        int q;
        if ((Integer.lowestOneBit(p) ^ p) <= u) {
            w -= Integer.rotateRight(u, u & 31);
            q = p - p - (w ^ p);
        } else {
            q = u & 0xd2 ^ (u | w);
        }
        // As in pairHash, the long abs and the +1 keep x and y at least 1 without overflow.
        // Example: first = -6, second = 9, with masked bytes 2 and 0, gives x = 9, y = 10 and a
        // gcd of 1.
        long x = Math.abs((long) first) + (q & 255) + 1L;
        long y = Math.abs((long) second) + (p & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term is sign-extended before the xor with the long gcd, so a negative mix sets
        // the upper 32 bits.
        return x ^ (q ^ Integer.rotateLeft(p, 30) ^ w);
    }
}
