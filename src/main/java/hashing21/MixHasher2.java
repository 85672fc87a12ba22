/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, matrices,
 * token arrays and string maps into hashes, scaled values, bucket counts, groups, sorted arrays or
 * split pieces. A method copies the public seed field into local working variables, walks a capped
 * prefix of its input (32 array elements, a 16 by 16 matrix window, 64 characters or 64 generated
 * items), updates the locals with shifts, rotations, multiplications and XORs, and folds them into
 * its result. No method writes a field, so calls need no set order, and the same seed and
 * arguments give the same result; mixWithSeed also depends on IntMixer. Null arrays, strings and
 * maps are handled as empty input.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Seeded mixing routines over ints, longs, doubles, strings, arrays and maps.
 */
public final class MixHasher2 {

    /**
     * Public and mutable, and read by the methods both at the start and inside their loops, so
     * changing it between calls changes every later result; no method assigns it.
     */
    public int seed = 89083;
    /**
     * Set once by the constructor; methods that take a parameter named salt read that parameter,
     * which hides this field inside them.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public MixHasher2() {
        salt = 623657412L;
    }

    /**
     * a starts as seed XOR value, b is a's bit reversal XOR a constant, and c mixes value with b -
     * a; c then stays fixed while the loops stir a and b. Java int arithmetic wraps modulo 2^32,
     * so no input throws. Java binds + and - tighter than shifts, shifts tighter than &, & tighter
     * than ^, and ^ tighter than |, so here and below an expression like x - y ^ z means (x - y) ^
     * z; adding parentheses that regroup it changes the result.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x252c43a1;
        int c = 623657889 + ((623657889 + value) * 169 + (b - a));

        // Each round feeds the b and a left by the previous round back in, so the four rounds are
        // not one repeated identical step.
        for (int i = 0; i < 4; i++) {
            b ^= b + c;
            a = (a + c) * 891;
        }

        int e = a + (value * a + b * b);
        Integer.highestOneBit(c);

        for (int i = 0; i < 4; i++) {
            // b - (b + c - (highestOneBit(b) ^ b)) reduces to (highestOneBit(b) ^ b) - c, that is,
            // b with its top set bit cleared minus c; for b = 6 (binary 110) and c = 1, b becomes
            // 2 - 1 = 1.
            b -= b + c - (Integer.highestOneBit(b) ^ b);
        }

        return Integer.rotateLeft(c * c, 27) ^ e ^ b;
    }

    /**
     * Produces one long per input element, at most 32, and an empty array for null or empty input.
     * The accumulator l is XORed with each new word instead of being replaced, so out[i] depends
     * on values[0] through values[i], and changing one element changes every later output.
     */
    public long[] mixIntsToLongs(int[] values) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int a = 623658289;
        long l = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int b = a + (a + a + a * v);
            // Integer.lowestOneBit(1) is 1, so the inner term is b with bit 0 flipped.
            a = b - ((Integer.lowestOneBit(1) ^ b) + b) * 651;
            // Shift binds tighter than & and & tighter than ^, so this reads l ^= ((long) x << 32)
            // ^ (a & 0xffffffffL): the mixed int fills the high half and a, zero-extended, the low
            // half. Without the mask a negative a would sign-extend and flip all 32 high bits.
            l ^= (long) (s ^ Integer.rotateLeft(a, 1) - ((v | a) ^ a & 0x2eb)) << 32 ^ a & 0xffffffffL;
            out[i] = l;
        }
        return out;
    }

    /**
     * Folds a possibly jagged matrix into one long, reading at most 16 rows and 16 cells per row.
     * Null rows are skipped and leave the state as it was; a row wider than 16 contributes only
     * its first 16 cells. Each cell enters the state only through Integer.lowestOneBit(v), so two
     * cells with the same lowest set bit contribute alike.
     */
    public long foldMatrix(int[][] matrix) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c4239;
        int c = a ^ 0x252c4239;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // Index cc - 1 - j reads the kept cells right to left; for cc = 3 the columns come
                // as 2, 1, 0.
                int v = matrix[i][cc - 1 - j];
                // Only the low five bits of c choose the rotation, so the distance is 0 to 31.
                int shift = c & 0x1f;
                int d = b ^ Integer.rotateLeft(s, shift) - Integer.rotateRight(s, shift);
                for (int k = 0; k < 2; k++) {
                    d = (s + c) * 233;
                }
                int g = c + ((s ^ d) + Integer.rotateRight(c, shift));
                b = Integer.rotateRight(g, d & 0x1f);
                c = (Integer.lowestOneBit(v) ^ s) - (g + g) * 265;
                s ^= (c ^ b) - (b + c) * 889;
            }
        }
        // The high 32 bits come from the rotated b XOR s XOR c, the low 32 from b masked to its
        // unsigned value. For b = -1 the mask gives 0x00000000FFFFFFFF, so the XOR leaves the high
        // half as it is instead of inverting it.
        return (((long) (Integer.rotateLeft(b, 1) ^ s ^ c) << 32)) ^ (b & 0xffffffffL);
    }

    /**
     * Spreads the first 64 characters over 14 counters, reading them from the last kept character
     * back to the first. Each character adds 1 to 4 to one counter, so the counters sum to between
     * n and 4n for n characters read; null or empty text gives 14 zeros.
     */
    public int[] bucketizeString(String value) {
        int s = seed;
        int a = Integer.reverse(s);
        int b = 0x252c443d;
        int c = a ^ 0x252c443d;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            // For "abc" the loop reads 'c', 'b', 'a' in that order; for longer text it starts at
            // index 63.
            char ch = text.charAt(n - 1 - i);
            int d = s + c;
            // d is s + c with wrap-around, so d > c is not the same test as s > 0: for c =
            // Integer.MAX_VALUE and s = 1, d wraps to Integer.MIN_VALUE and the else branch runs.
            if (d > c) {
                b = b - ((b + b) * 879 - (c ^ c)) + (seed + c + (c + ch) * 307);
            } else {
                s += c << (ch & 0x1f) ^ s * ch;
            }
            s = (b >>> (b & 0x1f)) + (s + ((ch ^ c) + (Integer.reverseBytes(seed) ^ b)) ^ Integer.bitCount(c));
            int e = (Integer.highestOneBit(seed) ^ s) & 3;
            // e holds two bits, so the values 2 and 3 both take the default branch.
            switch (e) {
                case 0 -> b = Integer.rotateLeft(s, s & 0x1f);
                case 1 -> b = (seed ^ c) - (b - c);
                default -> s -= b + b ^ s - b;
            }
            c += Integer.rotateRight(s, s & 0x1f) ^ (Integer.highestOneBit(s) ^ s);
            // Clearing the sign bit before the remainder keeps the index in 0..13, since Java's %
            // keeps the dividend's sign and an unmasked -3 would give -3. With the mask, -3
            // becomes 2147483645, and 2147483645 % 14 is 13.
            int bucket = ((Integer.rotateLeft(b, 20) - c ^ s) & 0x7fffffff) % 14;
            buckets[bucket] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the same 16 by 16 window as foldMatrix, also skipping null rows and taking each row
     * right to left, but feeds each cell's bit reversal into b. In the four-round loop a signed
     * comparison decides, round by round, whether b or c advances, and the result is packed like
     * foldMatrix with a rotation of 5 instead of 1.
     */
    public long digestMatrix(int[][] matrix) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c4276;
        int c = a ^ 0x252c4276;
        int r = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int d = matrix[i][cc - 1 - j];
                for (int k = 0; k < 4; k++) {
                    if ((Integer.reverseBytes(seed) ^ c) < s) {
                        b += Integer.rotateRight(b, c & 0x1f) - (s << (b & 0x1f));
                    } else {
                        c += (c - s) ^ ((c | s) ^ (c & 0x17b));
                    }
                }
                b += (c - (((s | s) ^ s & 0x22) - (Integer.reverse(d) ^ b))) * s ^ s - s;
                // Multiplication binds first, so this is seed ^ b ^ (b * b).
                int seedExpr = seed ^ b ^ b * b;
                c = Integer.rotateRight(b, seedExpr & 0x1f) - (seedExpr + seed);
                Integer.bitCount(c);
                int f = c * c;
                Integer.rotateRight(b, b & 0x1f);
                for (int k = 0; k < 3; k++) {
                    s = f;
                }
            }
        }
        return (((long) (Integer.rotateLeft(b, 5) ^ s ^ c) << 32)) ^ (b & 0xffffffffL);
    }

    /**
     * Sorts up to 32 values into 7 groups keyed 0..6. The TreeMap returns the groups in ascending
     * key order, and a key exists only once a value has landed in it, so null or empty input gives
     * an empty map. Each list keeps its values in input order, but stores v ^ c, the value XORed
     * with the state at that step, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c41ec;
        int c = a ^ 0x252c41ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = b - (Integer.rotateRight(s, v & 0x1f) - (c + v));
            s ^= d - ((d | c) ^ d & 0x27a ^ c - c) ^ s;
            // c | c is c, and (c & m) ^ c clears the bits of m, so b becomes c with the bits of
            // 0x1de cleared.
            b = c & 0x1de ^ (c | c);
            // Each round clears the lowest set bit of b, so at most four low set bits go; for b =
            // binary 10110 the rounds give 10100, 10000, 0, 0, and a zero b stays zero.
            for (int k = 0; k < 4; k++) {
                b ^= Integer.lowestOneBit(b);
            }
            c = (s >>> (b & 0x1f)) + s * s;
            // The sign bit is masked off before % 7, so the key is 0..6.
            int bucket = ((Integer.rotateLeft(b, 17) ^ s ^ c) & 0x7fffffff) % 7;
            // A group list is created on the first value for a bucket; later values for the same
            // bucket are appended to it.
            List<Integer> group = grouped.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                grouped.put(bucket, group);
            }
            group.add(v ^ c);
        }
        return grouped;
    }

    /**
     * Returns a byte array as long as the input, capped at 32, built from key, seed and the
     * running state. rolling, state and a carry across positions, so each byte depends on all
     * earlier steps, and a fresh four-slot mix array is filled from the current state at every
     * position.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int rolling = key ^ seed;
        int state = Integer.reverse(rolling) ^ 0x252c4247;
        int a = 0x252c4247;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int[] mix = new int[4];
            // >> is an arithmetic shift, so a negative state keeps copying its sign bit; the
            // distance is the low five bits of rolling.
            state = (state >> (rolling & 0x1f)) + ((state | seed) ^ state & 0xc6);
            int shift = state & 0x1f;
            rolling ^= (rolling << (seed & 0x1f)) - (state >> shift);
            mix[0] = state - rolling;
            mix[1] = seed + a;
            mix[2] = (rolling + rolling) * 391;
            mix[3] = Integer.rotateRight(rolling, shift);
            // The slots are read in order 0 to 3 and rolling changes after each, so reordering the
            // mix array would change the output.
            for (int k = 0; k < 4; k++) {
                rolling += Integer.rotateLeft(rolling, seed & 0x1f) + (mix[k] ^ state);
            }
            a += (state + state) - (rolling + state);
            // The (byte) cast keeps the low 8 bits of the int; 0x1FF becomes (byte) 0xFF, which is
            // -1.
            out[i] = (byte) (Integer.rotateLeft(a, 21) + state ^ rolling);
        }
        return out;
    }

    /**
     * Works like groupByBucket but reads the capped prefix from its last element to its first,
     * uses 15 buckets keyed 0..14, and starts c from the seed's bit count. Values that share a
     * bucket therefore appear in reverse input order, again stored as v ^ c.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int s = seed;
        int a = Integer.bitCount(s);
        int b = 0x252c4419;
        int c = a ^ 0x252c4419;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b = b - (s - c) ^ (s >>> (c & 0x1f));
            for (int k = 0; k < 4; k++) {
                b -= (s ^ v) - Integer.rotateRight(c, v & 0x1f);
                s -= Integer.rotateLeft(b, seed & 0x1f);
            }
            s = (s & 0x61) ^ (s | v) ^ ((seed + b) * 995);
            // Only the low five bits of v set the shift distance; the test decides whether s and b
            // are stirred further or c absorbs v's top set bit.
            if ((b >> (v & 0x1f)) != v) {
                s -= c + s + (Integer.highestOneBit(s) ^ b);
                b -= (s + v) * 859;
            } else {
                c ^= Integer.highestOneBit(v) ^ s;
            }
            int bucket = ((Integer.rotateLeft(b, 31) + c ^ s) & 0x7fffffff) % 15;
            List<Integer> group = grouped.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                grouped.put(bucket, group);
            }
            group.add(v ^ c);
        }
        return grouped;
    }

    /**
     * Counts over 4 slots while reading the first 64 characters front to back. Each character adds
     * 1 to 4 to one slot, so the slots sum to between n and 4n.
     */
    public int[] countSlots(String value) {
        int s = seed;
        int a = Integer.bitCount(s);
        int b = 0x252c43a8;
        int c = a ^ 0x252c43a8;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        int[] slots = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateRight(b, b & 0x1f);
            int d = Integer.lowestOneBit(c) ^ c;
            s ^= (seed + c) * 841;
            // e holds two bits, so 2 and 3 share the default branch, which is the only branch that
            // reads the character.
            int e = (c + d) & 3;
            switch (e) {
                case 0 -> s -= c << (s & 0x1f);
                case 1 -> d += c + s;
                default -> c += ((ch | d) ^ d & 0x10e) + (Integer.highestOneBit(d) ^ c);
            }
            int f = d - (d + d + (c - seed));
            b = f ^ c + s + Integer.rotateLeft(s, f & 0x1f);
            int bucket = ((Integer.rotateLeft(b, 28) ^ s ^ c) & 0x7fffffff) % 4;
            slots[bucket] += (c & 3) + 1;
        }
        return slots;
    }

    /**
     * Cuts the first 64 characters into pieces in order, ending a piece after any character whose
     * running hash has its low three bits all zero. Joining the returned pieces gives back exactly
     * the first 64 characters, and null or empty text gives an empty list.
     */
    public List<String> splitByMask(String value) {
        int s = seed;
        int a = Integer.reverse(s);
        int b = 0x252c429b;
        int c = a ^ 0x252c429b;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = b ^ (c + b) * 257;
            for (int k = 0; k < 3; k++) {
                if ((s ^ d) > k) {
                    d ^= (seed + d) * 43;
                } else {
                    c ^= c - k + c * c;
                }
            }
            Integer.reverseBytes(seed);
            b = c ^ ch ^ (Integer.bitCount(s) ^ s);
            int e = s + (((b | ch) ^ b & 0x9a) - (b - ch));
            s = e + (c - c + (e >> (seed & 0x1f)));
            // The character is appended before the test, so the character that triggers a cut ends
            // its piece instead of starting the next one.
            current.append(ch);
            int hash = Integer.rotateLeft(b, 11) ^ s ^ c;
            if ((hash & 0x7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the tail that no cut closed, which would otherwise be lost; the length check keeps
        // an empty string out when the last character itself triggered a cut.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex tag and whose values are the input
     * values as strings, in the input map's iteration order because of the LinkedHashMap. A null
     * map gives an empty map, a null prefix counts as empty, and String.valueOf turns a null key
     * or value into the text "null". If two tokens come out equal, put keeps the later value at
     * the earlier entry's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x252c4225;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int b = a ^ (Integer.lowestOneBit(a) ^ 0x252c4225 ^ (a + a) * 129);
            int c = b + Integer.rotateLeft(623657509, b & 0x1f);
            c += 623657509 - seed ^ 0x252c4024;
            s -= (c + s) * 353 - (c + c) * 199;
            int e = s + c * s;
            a = c + (Integer.rotateLeft(623657509, seed & 0x1f) ^ 623657509 << (seed & 0x1f));
            for (int i = 0; i < 3; i++) {
                int d = a - (1538476571 + a);
                int shift = e & 0x1f;
                a = d + ((d << shift) - Integer.rotateRight(623657509, shift));
            }
            s = e ^ (e - seed ^ 0x7fcf1959);
            // The tag comes from state advanced once per entry. Integer.toHexString prints it as
            // unsigned lower-case hex without leading zeros, one to eight digits, so -1 becomes
            // ffffffff and 16 becomes 10.
            String token = pre + key + Integer.toHexString(Integer.rotateLeft(623657509, 12) ^ s ^ a);
            out.put(token, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Appends one output character for each of the first 64 characters, so the result is as long
     * as the text read. Each output char is (x & 0x3f) + 32, which lies in 32 (space) to 95 ('_').
     */
    public String mixString(String value) {
        int s = seed;
        int a = Integer.bitCount(s);
        int b = 0x252c420d;
        int c = a ^ 0x252c420d;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            s -= Integer.lowestOneBit(c) ^ c;
            int d = c ^ b + b;
            // Integer.bitCount of a 16-bit char lies in 0..16.
            if ((Integer.bitCount(ch) ^ s) != d) {
                d = b + ch - (d + d);
                s ^= (s + b) * 61 - seed * d;
            } else {
                int e = d + b;
                b -= e - e * 577;
            }
            c = d + (b >> (ch & 0x1f) ^ s << (b & 0x1f));
            int branch = Integer.rotateLeft(c, c & 0x1f) & 3;
            switch (branch) {
                case 0 -> c += b - c;
                case 1 -> s ^= ((seed | b) ^ (b & 0x353));
                default -> s = (b ^ ch) + ((s & 0xf8) ^ (ch | s));
            }
            b = (b & 0x2a3) ^ (seed | b);
            out.append((char) (((Integer.rotateLeft(b, 29) + c ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * A single pass with no loops or branches: each temporary feeds the next, and the result
     * combines g, e and f.
     */
    public int mixValue(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x252c427e;
        int c = 623657598 + (Integer.rotateRight(b, b & 0x1f) ^ (b + a) * 219);
        int e = c + ((seed + a) * 113 - Integer.rotateLeft(b, c & 0x1f));
        int f = b - (b - e + a * e);
        int g = (value | a) ^ a & 0x3cc;
        // Addition binds tighter than ^, so this returns g ^ (rotateLeft(...) + f).
        return g ^ Integer.rotateLeft(e - (f - e - ((g | g) ^ g & 0x37b)), 12) + f;
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of left and right, each raised by a seed-derived
     * offset of 1 to 256, then XORs the gcd with mixed state.
     */
    public long gcdMix(int left, int right) {
        int s = left ^ right ^ seed;
        int x = Integer.reverseBytes(s);
        int y = x ^ 0x252c430c;
        int z = y + Integer.rotateLeft(y, s & 0x1f);
        int q = 0x252c430c << (s & 0x1f);
        int w = (Integer.lowestOneBit(left) ^ z) + (z + z) * 751;
        int r = w + (w ^ w);
        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, while as a long it is 2147483648. The + 1L keeps u at least 1, so the first
        // modulo never divides by zero.
        long t = Math.abs((long) left) + (q & 0xff) + 1L;
        long u = Math.abs((long) right) + (r & 0xff) + 1L;
        // For t = 12 and u = 8 the pairs become (8, 4) and then (4, 0), leaving the gcd 4 in t.
        // Both start positive, so the loop ends with t at least 1.
        while (u != 0L) {
            long tmp = t % u;
            t = u;
            u = tmp;
        }
        // Subtraction binds before ^, so the tail is q ^ (rotateLeft(r, 15) - z); this int is
        // sign-extended to 64 bits when it is XORed with the long gcd.
        return t ^ (q ^ Integer.rotateLeft(r, 15) - z);
    }

    /**
     * Hashes the first 64 characters last to first, with the salt argument XORed into the seed.
     * Each character passes through a comparison of c + ch with d and a four-way switch on the low
     * two bits of c + a.
     */
    public int hashStringWithSeed(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a);
        int c = 0x252c43a8;
        int d = b ^ 0x252c43a8;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            if (c + ch <= d) {
                d = d + ((a + a) * 565 - Integer.rotateLeft(d, c & 0x1f)) - (a + ch);
            } else {
                a -= a >>> (a & 0x1f) ^ d - d;
            }
            int e = a ^ c;
            int f = d * ch + (c + (e ^ e) ^ d);
            c = f - (d + seed);
            // a - (a + seed) is -seed, so a is reset to the negated seed at every character, and
            // its earlier value survives only through c and d.
            a -= a + seed;
            int g = c + a;
            switch (g & 0x3) {
                case 0 -> c -= d - seed + g * 333;
                case 1 -> d = (d + c) * 493 ^ ((c + c) * 479);
                case 2 -> d ^= a * d - (Integer.lowestOneBit(ch) ^ c);
                case 3 -> c = d ^ ch ^ a - d;
                default -> a -= Integer.rotateLeft(c, c & 0x1f) - (Integer.lowestOneBit(c) ^ a);
            }
        }
        return Integer.rotateLeft(c, 23) + d ^ a;
    }

    /**
     * Multiplies each of up to 32 doubles by (1 + k) / (1 + |c|), where k is a 7-bit mixed value
     * in 0..127, so the numerator lies in 1..128 and the factor is always positive. NaN stays NaN,
     * infinities keep their sign, and zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c454c;
        int c = a ^ 0x252c454c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // (int) of the long bit pattern keeps its low 32 bits, so doubles that differ only in
            // sign, exponent or upper mantissa bits give the same encoded value.
            int encoded = (int) Double.doubleToLongBits(values[i]);
            for (int k = 3; k >= 0; k--) {
                b -= b - seed;
                s ^= Integer.rotateRight(b, k & 0x1f);
            }
            int d = c + ((c | s) ^ c & 0xb3);
            c = d - d;
            s = s * s;
            b ^= c * encoded + ((encoded | b) ^ b & 0x3a9);
            // 0x001p0 is a hexadecimal floating literal equal to 1.0. Converting c to double
            // before Math.abs avoids the int result of Math.abs(Integer.MIN_VALUE) staying
            // negative; that c gives 2147483648.0 here.
            out[i] = values[i] * (((Integer.rotateLeft(b, 27) ^ s ^ c) & 0x7f) + 0x001p0) / (Math.abs((double) c) + 0x001p0);
        }
        return out;
    }

    /**
     * Combines two ints with the seed: two bits of s, shifted by the seed's low five bits, select
     * the case, and only the first case assigns b. After that, d, e and f fold b, c and left into
     * the result.
     */
    public int combineInts(int left, int right) {
        int s = right ^ left ^ seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c420c;
        int c = a ^ 0x252c420c;
        switch (s >> (seed & 0x1f) & 0x3) {
            case 0 -> b = 0x252c420c - ((c + left) * 585 + (c + c));
            case 1 -> Integer.rotateRight(0x252c420c, 12);
            case 2, 3 -> { }
            default -> b = (0x252c420c | seed) ^ 0x8;
        }

        for (int k = 3; k >= 0; k--) {
            Integer.rotateRight(b, k & 0x1f);
        }

        int d = (b + c) * 97 - (Integer.bitCount(seed) ^ b);
        // Only the low five bits of left serve as shift and rotation distance, so left values that
        // differ by a multiple of 32 give the same g.
        int g = left & 0x1f;
        int e = b - (Integer.rotateRight(d, g) + (left + b));
        int f = e >>> g ^ c;
        return (f + (e ^ f)) * seed ^ (d ^ Integer.rotateLeft(e, 21));
    }

    /**
     * Reads the first 64 characters last to first, like hashStringWithSeed, with its own
     * constants; comparing a * ch with e decides whether a and e or d are adjusted.
     */
    public int mixStringWithSeed(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a);
        int c = 0x252c43c0;
        int d = b ^ 0x252c43c0;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int e = (d | a) ^ d & 0x9f;
            if ((a * ch) <= e) {
                a -= (Integer.bitCount(d) ^ e) - (e + a);
                e -= Integer.rotateRight(d, a & 0x1f);
            } else {
                d -= Integer.lowestOneBit(e) ^ e;
            }
            int f = e - ch - d * a;
            a = Integer.rotateRight(a, f & 0x1f);
            c = f - (a - ch + (f + f));
            // d is rebuilt from seed and a at every character, so its earlier value reaches the
            // next step only through f, c and a.
            d = (seed | a) ^ a & 0x145;
        }
        return Integer.rotateLeft(c, 10) - d ^ a;
    }

    /**
     * Keeps the contract of prefixKeys: LinkedHashMap order, an empty map for a null map, an empty
     * prefix for a null one, and "null" for null keys or values. Here each key's String.hashCode
     * feeds c, so the hex tag depends on both the key text and the entry's position.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> input, String prefix) {
        int s = seed;
        int a = Integer.reverse(s);
        int b = 0x252c457c;
        int c = a ^ 0x252c457c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            s = (s | b) ^ b & 0x12 ^ c + b;
            for (int i = 0; i < 2; i++) {
                // Signed shift of b by the low five bits of s; the test picks between seed and its
                // bit count for the added term.
                s += (b >> (s & 0x1f) <= 1 ? seed : Integer.bitCount(seed)) ^ c;
            }
            b += c - c;
            c += (s + b) * 319 - (h + s);
            String token = pre + key + Integer.toHexString(Integer.rotateLeft(b, 27) ^ s ^ c);
            out.put(token, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first cut to 32 bits by XORing its halves,
     * the same folding Long.hashCode uses; for v = 0x0000000100000002 that gives 1 ^ 2 = 3.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int a = Integer.reverse(s);
        int b = 0x252c43b6;
        int c = a ^ 0x252c43b6;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int h = (int) (v ^ (v >>> 32));
            int e = b - (s * h - (b + b));
            // (c - e) & 3 gives 0..3, and 2 and 3 share the default rotation branch.
            switch ((c - e) & 0x3) {
                case 0 -> s += (seed + c) * 565 + (e - c);
                case 1 -> e ^= ((h | s) ^ (s & 0x1bb));
                default -> e = Integer.rotateLeft(c, e & 0x1f) - (s + c);
            }
            s += e * seed;
            // c - c - s * c is -(s * c), so b is reset from s and c each step, with wrap-around.
            b = c - c - s * c;
        }
        return (((long) (Integer.rotateLeft(b, 7) ^ s ^ c) << 32)) ^ (b & 0xffffffffL);
    }

    /**
     * Keeps the scaling contract of scaleDoubles: a positive factor with numerator 1..128 and
     * denominator 1 + |c|, and only the low 32 bits of each bit pattern mixed in.
     */
    public double[] weightDoubles(double[] values) {
        int s = seed;
        int a = Integer.bitCount(s);
        int b = 0x252c453c;
        int c = a ^ 0x252c453c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            b = c >> (s & 0x1f) ^ (b + h) * 379 ^ b;
            s = c - seed ^ b * b;
            // j counts down 3, 2, 1, and each round either rebuilds s from c and b or subtracts s
            // * c.
            for (int j = 3; j > 0; j--) {
                if (s - j == b) {
                    s = (Integer.bitCount(c) ^ c) - (s << (b & 0x1f));
                } else {
                    s -= s * c;
                }
            }
            int d;
            if (Integer.rotateRight(c, c & 0x1f) > 0x17) {
                d = c * c;
                b -= h + b + (Integer.highestOneBit(d) ^ b);
            } else {
                d = c - (h ^ s);
            }
            c = d + ((seed + d) * 953 ^ (d ^ b));
            out[i] = values[i] * (((Integer.rotateLeft(b, 15) - c ^ s) & 0x7f) + 0x001p0) / (Math.abs((double) c) + 0x001p0);
        }
        return out;
    }

    /**
     * Turns up to 32 input bytes into as many output bytes, keyed by the salt argument XORed with
     * the seed. a and c carry between positions, so each output byte depends on the current and
     * all earlier input bytes.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a);
        int c = 623657889;
        int d = b ^ 0x252c43a1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            for (int k = 0; k < 4; k++) {
                // v is a signed byte in -128..127, so subtracting it can also raise a;
                // Integer.bitCount(k) for k = 0..3 gives 0, 1, 1, 2.
                a = a - v + (Integer.bitCount(k) ^ c);
            }
            a += (Integer.reverseBytes(d) ^ a) - (a << (v & 0x1f));
            // + binds tighter than &, so the rotation distance is (c + (a << ...)) & 0x1f, in
            // 0..31.
            int f = (d ^ d) - Integer.rotateRight(a, c + (a << (a & 0x1f)) & 0x1f);
            int g = f - f + (d - seed) ^ f;
            c = g - (g * d + ((a | a) ^ a & 0xac));
            out[i] = (byte) (Integer.rotateLeft(c, 10) + d ^ a);
        }
        return out;
    }

    /**
     * Mixes an index with the seed through three rounds, with i counting 2, 1, 0, and a final
     * straight-line fold.
     */
    public int mixIndex(int index) {
        int a = index ^ seed;
        int b = Integer.bitCount(a);
        int c = 0x252c42a0;
        int d = 0x252c42a0 - seed + ((b ^ 0x252c42a0) + a) * 45;
        for (int i = 2; i >= 0; i--) {
            // a * d equals d when d is 0 or a is 1, and in other wrap-around cases; only then does
            // d absorb a rotation of a.
            if (a * d != d) {
                c -= a + c - ((seed | c) ^ c & 0x269);
            } else {
                d ^= Integer.rotateLeft(a, i & 0x1f);
            }
        }

        int e = a - (c + a) * 71;
        int f = (d | 0x1) ^ d & 0x3c7 ^ c;
        int g = f ^ seed + f;
        return e + (((d | e) ^ d & 0x3c8) - ((g | d) ^ g & 0x29c)) ^ Integer.rotateLeft(g, 29) ^ d;
    }

    /**
     * One branch picks the formula for f, then four rounds feed f back into itself through its own
     * signed shift and e.
     */
    public int mixSeedOnce(int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x252c4406;
        int d = (623657990 + b) * 899 + (Integer.lowestOneBit(b) ^ b);
        int e = a - (Integer.rotateLeft(d, d & 0x1f) + (d + d));
        int f;
        if (Integer.rotateLeft(d, e & 0x1f) >= e) {
            f = b >>> (b & 0x1f) ^ d * e;
            e = ((e | d) ^ d & 0x12f) + ((seed | f) ^ f & 0x3cc);
        } else {
            f = b ^ (Integer.reverseBytes(e) ^ e);
        }
        for (int i = 0; i < 4; i++) {
            f += (f >> (f & 0x1f)) + (f + e);
            d += (e - e);
        }
        return e ^ Integer.rotateLeft(d, 26) - f;
    }

    /**
     * Splits the first 64 characters into pieces but reads them last to first, so each piece holds
     * characters in reverse order and joining the pieces gives the reversed text: "abc" joined
     * comes back as "cba". A piece closes when the low two bits of the hash are both zero.
     */
    public List<String> chunkString(String value) {
        int s = seed;
        Integer.bitCount(s);
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int b = 623658308;

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            s -= (s + seed) * 985;
            int c = ((b | b) ^ b & 0x3e5) + (Integer.rotateRight(s, seed & 0x1f) - s * s);
            b = s >>> (c & 0x1f) ^ (s ^ b) - b * s;
            Integer.rotateRight(b, s & 0x1f);
            for (int k = 0; k < 2; k++) {
                c ^= (seed | s) ^ s & 0x30a ^ c >>> (b & 0x1f);
            }
            current.append(ch);
            int hash = Integer.rotateLeft(b, 14) + c ^ s;
            if ((hash & 0x3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Reads up to 32 longs from the last to the first, cutting each to 32 bits as foldLongs does
     * and feeding its bit reversal into s.
     */
    public long foldLongsReverse(long[] values) {
        int s = seed;
        int b = Integer.reverse(s) ^ 0x252c436e;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ (v >>> 32));
            b -= 623657838 << (b & 0x1f);
            for (int k = 0; k < 4; k++) {
                b = Integer.bitCount(b) ^ s;
                s += (seed ^ b) + (s - 623657838);
            }
            s = (b >> (s & 0x1f)) + (Integer.reverse(h) ^ 0x252c436e);
        }
        return (((long) (Integer.rotateLeft(623657838, 10) + b ^ s) << 32)) ^ (623657838 & 0xffffffffL);
    }

    /**
     * Same scaling contract as scaleDoubles, with a positive factor of 1..128 over 1 + |c|.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c41dd;
        int c = a ^ 0x252c41dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            b ^= s - seed ^ b + s;
            int e;
            if ((b ^ b) < 17) {
                e = c + ((d + s) * 703 - (Integer.bitCount(b) ^ c));
                s += e * b;
            } else {
                e = c + (Integer.highestOneBit(s) ^ b);
            }
            for (int k = 1; k >= 0; k--) {
                if ((e ^ b) <= k) {
                    e += e + b ^ e << (s & 0x1f);
                } else {
                    s = s - s + b * k;
                }
            }
            int f = s ^ (Integer.rotateRight(b, e & 0x1f) ^ (b + b) * 631);
            s = f + ((f | seed) ^ f & 0x35b);
            c = e + ((seed + s) * 619 ^ b + e);
            out[i] = values[i] * (((Integer.rotateLeft(b, 28) + c ^ s) & 0x7f) + 0x001p0) / (Math.abs((double) c) + 0x001p0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters last to first. a doubles at the start of each step, and the
     * branch on bitCount(a) ^ f either shifts a right by the seed's low five bits or folds the
     * character into f again.
     */
    public int digestStringAlt(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 0x252c4460;
        int d = b ^ 0x252c4460;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            a += a;
            int e = c - (d + c ^ a >>> (d & 0x1f));
            int f = e + ((e + ch) * 497 + ((d | ch) ^ d & 0x1b5));
            if ((Integer.bitCount(a) ^ f) < 0x1e) {
                a >>>= seed & 0x1f;
                d += d * f;
            } else {
                f += (Integer.bitCount(ch) ^ f) + f * ch;
            }
            // d - (seed + d) is -seed, so d restarts from the negated seed at every character.
            d -= seed + d;
            c = f - (a - ch);
        }
        return Integer.rotateLeft(c, 17) + d ^ a;
    }

    /**
     * Three rounds shift b left by the low five bits of left into a, then c and d fold a with
     * left's top set bit.
     */
    public int combineIntsAlt(int left, int right) {
        int s = right ^ left ^ seed;
        int a = Integer.bitCount(s) ^ 0x252c4391;
        int b = s - (a - s);
        for (int k = 0; k < 3; k++) {
            a -= b << (left & 0x1f);
            b = b - 623657873 ^ 0x1296;
        }
        int c = 0x252c4391 ^ (Integer.highestOneBit(left) ^ a ^ a * 623657873);
        int d = a ^ seed * c;
        // - binds before >>> and >>> before ^, so this is (rotateLeft(...) - d) ^ (623657873 >>>
        // (a & 0x1f)).
        return Integer.rotateLeft(c - ((left + d) * 901 - (c + d)), 17) - d ^ 623657873 >>> (a & 0x1f);
    }

    /**
     * Splits the first 64 characters front to back. A piece closes when bits 0 and 2 of the hash
     * are both zero and bit 1 is ignored: hash 2 cuts, hash 1 or 4 does not.
     */
    public List<String> chunkStringByBits(String value) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c4266;
        int c = a ^ 0x252c4266;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = c + (s >>> (c & 0x1f));
            // Unsigned shift by s's own low five bits; for s = 33 the distance is 1, giving 16.
            s >>>= s & 0x1f;
            if (d + b < ch) {
                int g = b - (b + b);
                b = g ^ (d + s) * 515 - (g + s) * 835;
            } else {
                s ^= b + s;
            }
            int e = d ^ (b ^ b ^ b >> (b & 0x1f));
            for (int k = 4; k > 0; k--) {
                b += b;
                s ^= s * k;
            }
            int f = e ^ (Integer.reverseBytes(b) ^ s) - (seed + e);
            c = f + (((b | f) ^ b & 0x1dc) - (f - b));
            current.append(ch);
            int hash = Integer.rotateLeft(b, 25) + c ^ s;
            if ((hash & 0x5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Turns up to 32 ints into mixed values, then insertion-sorts those mixed values, so the
     * result holds the hashes in order, not the inputs.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c43ec;
        int c = a ^ 0x252c43ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            c -= Integer.lowestOneBit(s) ^ s;
            int d = s + b * v;
            int e = b - ((seed | b) ^ b & 0x2f7);
            switch (Integer.rotateRight(e, e & 0x1f) & 0x3) {
                case 0 -> s = d - (((e | c) ^ e & 0xb6) - e * d);
                case 1 -> s = d * c;
                default -> s = d - ((Integer.reverse(v) ^ c) + Integer.rotateRight(d, c & 0x1f));
            }
            int f = ((c ^ c) + s) * 257;
            int g = f ^ (s & 0xfb ^ s ^ f - f);
            b = g - ((c + c) * 829 + Integer.rotateLeft(g, s & 0x1f));
            out[i] = Integer.rotateLeft(b, 29) ^ s ^ c;
        }

        // Insertion sort: for ascending [3, 1, 2], key 1 moves 3 right to give [1, 3, 2], then key
        // 2 moves 3 to give [1, 2, 3]. descending uses < instead, and the strict comparisons leave
        // equal values in place.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Generates count longs, clamped to 0..64, so a negative count gives an empty list and a large
     * one stops at 64. count also enters the start state through bitCount(seed ^ count), so
     * generateLongs(3) and generateLongs(4) need not share their first elements.
     */
    public List<Long> generateLongs(int count) {
        int s = Integer.bitCount(seed ^ count);
        int d = 0x252c436c;
        int e = s ^ 0x252c436c;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int b = d + seed;
            // * binds before &, so the selector is ((seed + e) * 251) & 3, and 2 and 3 take the
            // default.
            switch ((seed + e) * 251 & 0x3) {
                case 0 -> d ^= (d + i) * 923 - (Integer.bitCount(d) ^ e);
                case 1 -> e += (d + b) * 33;
                default -> d -= (e >>> (b & 0x1f)) - (b ^ b);
            }
            for (int k = 0; k < 2; k++) {
                d = d + ((d ^ i) + ((d | b) ^ d & 0x261)) - (e + b);
            }
            int a = d - (d + i) * 971;
            e -= ((seed | a) ^ a & 0x3d4) - Integer.rotateLeft(e, i & 0x1f);
            int f = b + ((b + e) * 213 + (Integer.highestOneBit(seed) ^ e));
            d = a ^ f + f + seed * a;
            // Packed like the folds: rotated d XOR f XOR e in the high half, d zero-extended in
            // the low half.
            long hash = (((long) (Integer.rotateLeft(d, 9) ^ f ^ e) << 32) ^ (d & 0xffffffffL));
            out.add(hash);
        }
        return out;
    }

    /**
     * Appends one character in the range 32..95 for each of the first 64 characters read.
     */
    public String encodeChars(String value) {
        int s = seed;
        int a = Integer.reverse(s);
        int b = 0x252c41e9;
        int c = a ^ 0x252c41e9;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int e = b ^ (c - c ^ (Integer.reverseBytes(c) ^ b));
            int d = (s - e * s) * seed & 0x3;
            if (d == 1) {
                e = e & 0x1ec ^ (e | c);
            }
            s = Integer.rotateLeft(e, c & 0x1f);
            b = e + ((seed + s) * 243 - (e >> (s & 0x1f)));
            out.append((char) (((Integer.rotateLeft(b, 5) + c ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters front to back like splitByMask, closing a piece when the low
     * two bits of the marker are zero, and returns the pieces as an array.
     */
    public String[] splitStrings(String value) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c41cf;
        int c = a ^ 0x252c41cf;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = b ^ b * s;
            b = d ^ c - d;
            int e = c + Integer.rotateRight(s, b & 0x1f);
            for (int k = 0; k < 4; k++) {
                b = (e | ch) ^ e & 0x3d8;
                e -= (b ^ e) + ((b | b) ^ b & 0x2e0);
            }
            c = e ^ e >> (seed & 0x1f);
            switch ((b + ch) * 271 & 0x3) {
                case 0 -> s ^= Integer.bitCount(b);
                case 1 -> c ^= s << (seed & 0x1f);
                case 2 -> c ^= (s | c) ^ s & 0xd4;
                case 3 -> c ^= Integer.reverseBytes(seed) ^ c;
                default -> c = b >>> (b & 0x1f);
            }
            current.append(ch);
            int marker = Integer.rotateLeft(b, 3) + c ^ s;
            if ((marker & 0x3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // The array is sized from the list, so its length equals the number of pieces.
        return out.toArray(new String[out.size()]);
    }

    /**
     * A straight-line mix of value with the seed and fixed constants, followed by four rounds on
     * d.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x252c4502 ^ (a + value) * 171;
        int c = a ^ Integer.rotateRight(a, b & 0x1f);
        int e = c ^ (Integer.rotateRight(623658242, 2) ^ c * 623658242);
        int f = e + ((Integer.reverse(value) ^ e) + (e - 623658242));
        int g = b + (Integer.rotateLeft(623658242, 2) - (Integer.reverseBytes(623658242) ^ 0x252c4502));
        int d = f + 623658242 * g;
        int h = 623658242 - seed * d;
        Integer.rotateLeft(h, h & 0x1f);
        Integer.rotateRight(h, d & 0x1f);
        Integer.rotateLeft(g, value & 0x1f);

        // Each round XORs d with seed + d, using the d that the previous round left.
        for (int i = 0; i < 4; i++) {
            d ^= seed + d;
        }
        return Integer.rotateLeft(h, 20) + g ^ d;
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of left and right raised by offsets (c & 0xff) + 1
     * and (d & 0xff) + 1, each 1..256, so y starts at least 1 and the loop ends with a gcd of at
     * least 1.
     */
    public long gcdCombine(int left, int right) {
        int c = left ^ right ^ seed;
        int a = Integer.reverseBytes(c);
        int b = a ^ 0x252c44cd;
        // A signed comparison, so a rotation that sets the sign bit takes the else branch.
        if (Integer.rotateLeft(c, 13) > 4) {
            c = c * seed ^ a;
        } else {
            b -= Integer.reverseBytes(c) ^ b;
        }
        int e = Integer.rotateRight(623658189, left & 0x1f);
        int d = (e - ((c + e) * 941 ^ (seed ^ c))) * left;
        for (int i = 0; i < 4; i++) {
            b ^= seed + d + ((c | c) ^ (c & 0xde));
        }
        long x = Math.abs((long) left);
        long y = Math.abs((long) right);
        x += (c & 0xff) + 1L;
        y += (d & 0xff) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (c ^ Integer.rotateLeft(d, 20) - b);
    }

    /**
     * Generates count longs, clamped to 0..64, starting from seed ^ count. j runs n - 1 down to 0
     * and only sets a shift distance and an XOR term.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        int a = Integer.bitCount(s);
        int c = 0x252c4412;
        int b = a ^ 0x252c4412;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int d = s ^ b - b - (b >> (j & 0x1f));
            int e = c - (b + d - (b + b) * 949);
            int r = Integer.rotateLeft(d, seed & 0x1f);
            int f = e - d;
            b = r - f;
            s = d + (f + (d + b));
            int g = e + (e ^ s);
            for (int k = 1; k >= 0; k--) {
                // The shifted s is compared as signed, so a shift that sets the sign bit fails the
                // test.
                if (s << (b & 0x1f) > k) {
                    b = s * b - (b ^ j);
                } else {
                    b ^= (g ^ g) + (s + s) * 159;
                }
            }
            c = g * s;
            long hash = ((long) (Integer.rotateLeft(c, 26) - b ^ s) << 32) ^ (c & 0xffffffffL);
            out.add(hash);
        }
        return out;
    }

    /**
     * Generates count longs, clamped to 0..64, from state started at seed ^ count and carried from
     * element to element.
     */
    public List<Long> longSequenceAlt(int count) {
        int s = seed ^ count;
        int a = Integer.bitCount(s);
        int b = 0x252c438b;
        int c = a ^ 0x252c438b;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            s -= b + seed - ((seed | b) ^ b & 0x342);
            for (int k = 0; k < 3; k++) {
                // c >>> k equals k only when c's bits above position k spell k, so the test rarely
                // picks the first branch for large c.
                if ((c >>> (k & 0x1f)) == k) {
                    int shift = i & 0x1f;
                    b -= b >>> shift ^ Integer.rotateLeft(s, shift);
                } else {
                    s ^= Integer.rotateRight(s, b & 0x1f);
                }
            }
            // With i at least 0, c - i <= c holds unless the subtraction wraps: for c =
            // Integer.MIN_VALUE and i = 1, c - i is Integer.MAX_VALUE and the else branch runs.
            if (c - i <= c) {
                c = c ^ c * s ^ b ^ ((b | b) ^ b & 0x2f4);
            } else {
                s += s << (seed & 0x1f) ^ c << (seed & 0x1f);
            }
            int d = c + (Integer.reverse(b) ^ c);
            b += Integer.bitCount(b) ^ s;
            c = d - (s - s - (s - d));
            long e = ((long) (Integer.rotateLeft(b, 3) + c ^ s) << 32) ^ (b & 0xffffffffL);
            out.add(e);
        }
        return out;
    }

    /**
     * Same contract as sortInts, with other mixing: up to 32 mixed values, insertion-sorted
     * ascending or descending.
     */
    public int[] sortIntsAlt(int[] values, boolean ascending) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c424b;
        int c = a ^ 0x252c424b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int e = c ^ (c - b ^ c - s);
            int d;
            if ((e ^ seed) <= v) {
                d = e ^ ((b | seed) ^ b & 0x199 ^ s * s);
                s = Integer.rotateLeft(s, seed & 0x1f) - s * v;
            } else {
                d = e + (Integer.rotateRight(e, e & 0x1f) + (s + e) * 49);
            }
            int f = s + d ^ (d ^ s);
            int g = f + ((seed + f) * 883 ^ d - v);
            b -= (b + d) * 905;
            c = d + (g - g);
            for (int k = 0; k < 4; k++) {
                s = Integer.bitCount(v) ^ b;
                c ^= seed + s;
            }
            out[i] = Integer.rotateLeft(b, 26) - c ^ s;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts over 4 slots while reading the first 64 characters front to back; each character adds
     * 1 to 4 to one slot.
     */
    public int[] histogramString(String value) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int b = 0x252c4563;
        int c = a ^ 0x252c4563;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);
        int[] hist = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            s += Integer.rotateRight(c, seed & 0x1f) - ((c | b) ^ (c & 0x392));
            int d = b << (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                int shift = d & 0x1f;
                // A signed comparison against 0x16, so negative rotations take the else branch.
                if (Integer.rotateLeft(d, shift) >= 0x16) {
                    s ^= (c + s) * 391;
                } else {
                    s -= Integer.rotateRight(d, shift) ^ c >>> shift;
                }
            }
            c ^= Integer.reverse(s) ^ c ^ Integer.rotateLeft(s, s & 0x1f);
            for (int k = 1; k >= 0; k--) {
                d = Integer.highestOneBit(ch) ^ c;
                s ^= Integer.lowestOneBit(k) ^ c ^ (s ^ d);
            }
            b = d ^ (Integer.rotateLeft(s, c & 0x1f) ^ seed * c);
            int bucket = ((Integer.rotateLeft(b, 10) + c ^ s) & 0x7fffffff) % 4;
            hist[bucket] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Passes value through a new IntMixer first, then mixes the result with the seed; the mixed
     * value also supplies the shift distance for c, so the result follows any change to
     * IntMixer.mix.
     */
    public int mixWithSeed(int value) {
        int mixed = new IntMixer().mix(value);
        int a = seed ^ mixed;
        int b = Integer.reverse(a);
        int c = 0x252c42d1;
        int d = b ^ 0x252c42d1;
        // Two bits select the case, and 2 and 3 share the default.
        int e = (c ^ a) & 0x3;
        switch (e) {
            case 0 -> c += (seed + d);
            case 1 -> a += Integer.rotateLeft(a, seed & 0x1f);
            default -> d -= Integer.rotateRight(a, a & 0x1f) - (Integer.reverseBytes(d) ^ a);
        }
        int f = a + (Integer.reverse(a) ^ a) + (Integer.rotateLeft(d, d & 0x1f) - (c << (mixed & 0x1f)));
        int g = f + (f * f - ((seed | d) ^ d & 0x17a));
        return Integer.rotateLeft(c, 18) ^ g ^ d;
    }

    /**
     * Runs one round of the state update for each of up to 32 elements, then packs b, c and s into
     * a long as the other folds do.
     */
    public long foldLongsAlt(long[] values) {
        int s = seed;
        int a = Integer.bitCount(s);
        int b = 0x252c4272;
        int c = a ^ 0x252c4272;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int d = c ^ s * b + (s - seed);
            b += (s ^ b);
            c = d - ((b | b) ^ (b & 0x270));
            s += Integer.bitCount(b) ^ c;
            Integer.rotateRight(s, seed & 0x1f);
            Integer.rotateLeft(b, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                c -= (b * b - (b - s));
            }
        }
        return (((long) (Integer.rotateLeft(b, 6) - c ^ s) << 32)) ^ (b & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters front to back with the salt argument XORed into the seed.
     * Each step switches on (e - d) & 3, since - binds before &, and sets c to e * d.
     */
    public int digestWithSeed(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a);
        int c = 0x252c4520;
        int d = b ^ 0x252c4520;
        String text = value == null ? "" : value;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int e = c - (ch + d ^ (c + seed) * 895);
            switch (e - d & 3) {
                case 0 -> e = Integer.reverseBytes(d) ^ a;
                case 1 -> a = a + d ^ d - a;
                case 2 -> e += Integer.bitCount(e) ^ e;
                case 3 -> d = e << (seed & 0x1f);
                default -> d ^= d ^ a;
            }
            c = e * d;
            a = a - (d - c) ^ (d ^ d);
        }
        return Integer.rotateLeft(c, 25) + d ^ a;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex tag
     * in 0..1f. Every earlier token advances the state behind the tag, so the same token can be
     * counted under different keys at different positions. A null token hashes as 0 and is keyed
     * as the empty string plus its tag, and keys keep first-appearance order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x252c43dc;
        int d = b ^ 0x252c43dc;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // h is taken from the untrimmed token, so " a" and "a" trim to the same text but feed
            // different hashes into the state.
            int h = t == null ? 0 : t.hashCode();
            c -= d;
            for (int k = 1; k >= 0; k--) {
                if ((d + k) * 151 < a) {
                    a -= Integer.rotateRight(c, a & 0x1f);
                } else {
                    c = c - seed ^ (c + a) * 951;
                }
            }
            int e = (((a | h) ^ (a & 0x1d3)) & 3);
            switch (e) {
                case 0 -> d += a * c + (Integer.reverseBytes(c) ^ d);
                case 1 -> c += (c | a) ^ (c & 0x12a);
                case 2 -> c ^= d - d - (a << (h & 0x1f));
                case 3 -> d += a + a ^ Integer.rotateLeft(a, d & 0x1f);
                default -> a = Integer.reverseBytes(c) ^ c;
            }
            a += ((seed | a) ^ (a & 0x47)) - h * d;
            d += (a >>> (d & 0x1f)) - ((a | c) ^ (a & 0x16a));
            t = tokens[i] == null ? "" : tokens[i].trim();
            String key = t + Integer.toHexString((Integer.rotateLeft(c, 4) + d ^ a) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1; an existing key is replaced by prev + 1 and keeps its
            // original position in the LinkedHashMap.
            counts.put(key, prev == null ? 0x1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates count longs, clamped to 0..64, from state started at seed ^ count and carried
     * across elements.
     */
    public List<Long> longSequenceMixed(int count) {
        int s = seed ^ count;
        int a = Integer.reverse(s) ^ 0x252c4542;
        int b = 0x252c4542;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            s = Integer.rotateLeft(s, s & 0x1f) + b * b + (a >> (seed & 0x1f));
            int shift = i & 0x1f;
            int c = a ^ s >> shift;
            for (int k = 0; k < 3; k++) {
                // The ternary picks between subtracting a rotation of s and rebuilding b from c
                // and s; c - c is zero, so the second choice is c ^ s.
                b = s * b == c ? b - Integer.rotateLeft(s, seed & 0x1f) : (c ^ s) + (c - c);
            }
            // A fresh two-slot array per element holds s shifted by the seed's low five bits and s
            // + a, read in that order by the next loop.
            int[] scratch = new int[2];
            a = s * seed;
            scratch[0] = s << (seed & 0x1f);
            scratch[1] = s + a;
            for (int k = 0; k < 2; k++) {
                s ^= Integer.reverseBytes(s) ^ b ^ (scratch[k] + b) * 653;
            }
            b = s ^ i ^ Integer.rotateLeft(b, shift);
            // Packed like the other sequences: rotated b XOR s XOR a in the high half, b
            // zero-extended in the low half.
            long hash = ((long) (Integer.rotateLeft(b, 27) ^ s ^ a) << 32) ^ (b & 0xffffffffL);
            out.add(hash);
        }
        return out;
    }
}
