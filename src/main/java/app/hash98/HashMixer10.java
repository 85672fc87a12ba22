/*
 * Turns ints, doubles, bytes, strings, token arrays, string maps and int matrices into derived
 * keys, sorted keys, printable strings, split pieces, bucket counts, grouped values, scaled
 * doubles and packed long digests. Each method builds its own local state words from the seed
 * field and fixed constants. It then feeds the input elements through that state one at a time in
 * a fixed order and reads its output from the state after each step or at the end. No method
 * assigns a field, so calls share nothing but seed and may run in any order; with seed unchanged,
 * the same input gives the same result, except that hashWithSeedSource also depends on what
 * SeedSource returns. Because state carries from one element to the next, changing or reordering
 * an early element can change every later output.
 */
package app.hash98;

import seeds.SeedSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic integer mixing functions, all keyed by {@link #seed}.
 * Inputs are capped (arrays to 16 or 32 entries, strings to 64 characters,
 * sequence lengths to 64) and null inputs are treated as empty.
 */
public final class HashMixer10 {

    /**
     * Read by every method, often several times per step, so assigning it changes all later
     * results. It is the only field any method reads, and no method writes it.
     */
    public int seed = 910043;
    public final long baseKey;

    /**
     * Sets baseKey once; seed keeps its initializer, so every new instance starts from the same
     * seed until a caller assigns it.
     */
    public HashMixer10() {
        baseKey = 195120124L;
    }

    /**
     * Returns the derived keys in sorted order, not the input values. Each input read is mixed
     * with the running state a, b and c into one key, and the key array is then sorted in place,
     * so the output length equals the number of inputs read.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 195120819;
        int b = Integer.reverseBytes(a) ^ 0xBA14EB3;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            // The three step values are fixed before the inner loop, so the updates to a inside
            // the loop do not feed back into them.
            int[] steps = {a - b, Integer.highestOneBit(b) ^ c, a >>> (seed & 0x1F)};
            for (int j = 0; j < 3; j++) {
                a = (a ^ Integer.lowestOneBit(steps[j])) + (steps[j] + c);
            }
            b -= b ^ v;
            int t = Integer.reverse(c) ^ b;
            c -= Integer.reverseBytes(v) ^ a ^ t;
            a += a + a;
            // Each key depends on every earlier input through the carried state, so swapping two
            // inputs can alter all keys from the first swapped position on.
            keys[i] = Integer.rotateLeft(c, 9) ^ a ^ b;
        }
        // insertion sort of the derived keys
        for (int i = 1; i < cap; i++) {
            int key = keys[i];
            int j;
            // The comparison is strict, so an equal key stops the shift and equal keys keep their
            // relative order; descending only flips the test. Ascending on 5, 2, 9: 2 shifts 5
            // right and lands at index 0, then 9 stops at once, giving 2, 5, 9.
            for (j = i - 1; j >= 0 && (descending ? keys[j] < key : keys[j] > key); j--) {
                keys[j + 1] = keys[j];
            }
            // The loop exits one slot left of the gap, or at -1, hence the increment before the
            // key is written back.
            j++;
            keys[j] = key;
        }
        return keys;
    }

    /**
     * Multiplies each input by a positive finite factor taken from the mixing state. Because the
     * factor is always positive, each output keeps its input's sign, and zero, infinity and NaN
     * stay zero, infinity and NaN.
     */
    public double[] scaleDoublesBranching(double[] values) {
        int a = seed;
        int c = 195120186;
        int b = Integer.reverseBytes(a) ^ 0xBA14C3A;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix. Two doubles whose
            // bits differ only in the sign, the exponent or the upper mantissa give the same h.
            int h = (int) Double.doubleToLongBits(values[i]);
            b ^= Integer.lowestOneBit(c);
            int d = a ^ c - a;
            // Parses as (c - h) & 3, so the switch picks a case from 0 to 3 even when c - h is
            // negative.
            switch (c - h & 3) {
                case 0: d -= (h | c) ^ c & 0x370; break;
                case 1: b = (Integer.bitCount(d) ^ c) + (seed ^ c); break;
                case 2: b = c >> (b & 0x1F) ^ d * c; break;
                case 3: c ^= (d + b) * 575; break;
                default: b -= h + c ^ d << (d & 0x1F); break;
            }
            int e = (b | d) ^ b & 0x4C;
            a = (d ^ e + (b >>> (seed & 0x1F))) - (Integer.rotateLeft(c, seed & 0x1F) + (b << (b & 0x1F)));
            c += c - a ^ c + a;
            // The numerator (X & 0x7F) + 1 lies in 1..128, and the denominator |b| + 1 is at least
            // 1. b is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative value. Example: X & 0x7F = 3 and b = -2 scale the input by 4
            // / 3.
            out[i] = values[i] * (((Integer.rotateLeft(c, 2) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns per row, reading each row from its right end, and packs
     * the final state into one long. Null rows are skipped and change nothing.
     */
    public long digestIntMatrix(int[][] rows) {
        int a = seed;
        int c = 195120129;
        int b = Integer.bitCount(a) ^ 0xBA14C01;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int i = 0; i < cols; i++) {
                    // Reads the kept columns backwards: with 5 columns, i = 0 reads index 4 and i
                    // = 4 reads index 0.
                    int v = row[cols - 1 - i];
                    // Four rounds run for each cell; the round number only sets how far c is
                    // shifted.
                    for (int round = 3; round >= 0; round--) {
                        int t = a ^ Integer.bitCount(v);
                        a = t + ((c >>> (round & 0x1F)) + (seed ^ t));
                    }
                    c -= c;
                    a += b ^ (Integer.lowestOneBit(b) ^ c);
                    b = Integer.rotateRight(c, c & 0x1F);
                }
            }
        }
        // Shift binds before & and & before ^, so this is (X << 32) ^ (c & 0xFFFFFFFFL): X fills
        // the high word and c the low word. The mask stops a negative c from sign-extending into
        // the high word. Example: X = 1 and c = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Sends each value to a bucket from 0 to 11 chosen by the mix state, and stores the value
     * XORed with b rather than the value itself. The TreeMap lists bucket keys in ascending order,
     * and a bucket appears only once something lands in it.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] values) {
        int a = seed;
        int c = 195120273;
        int b = Integer.reverseBytes(a) ^ 0xBA14C91;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = b ^ b >> (b & 0x1F);
            b = t - (c >> (a & 0x1F) ^ (t + c) * 301);
            a = c - b - (a + v) * 521;
            // d is a + a, which can wrap, so a large positive a can double to a negative d, fail d
            // >= round and take the else branch.
            for (int round = 3; round >= 0; round--) {
                int d = a + a;
                if (d >= round) {
                    a += c - b;
                } else {
                    c -= d + c * round;
                }
            }
            c = Integer.rotateLeft(a, c & 0x1F);
            // Clearing the sign bit keeps the remainder non-negative. X = -1 becomes 2147483647,
            // which lands in bucket 7.
            int key = ((Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Within a bucket, stored values keep the order in which their inputs were read.
            bucket.add(v ^ b);
        }
        return groups;
    }

    /**
     * Emits one printable character per input character read, taking the input from its end
     * backwards, so the output length equals the number of characters read.
     */
    public String scrambleString(String text) {
        int a = seed;
        int c = 195120923;
        int b = Integer.reverse(a) ^ 0xBA14F1B;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            int t = b >> (c & 0x1F) ^ seed + b;
            int u = c - (Integer.lowestOneBit(t) ^ t ^ t * ch);
            b = t + ((u | a) ^ u & 0x254 ^ (u + u) * 201);
            a -= a + ch;
            int w = b + b;
            // The product wraps in int arithmetic, so a large w can compare as negative and take
            // the else branch.
            if (w * 251 >= a) {
                b = w * 9;
                c = Integer.rotateLeft(a, a & 0x1F) + ((ch | b) ^ b & 0x285) ^ u;
            } else {
                c = Integer.bitCount(u) ^ a;
            }
            // Masking to six bits and adding 32 keeps each output character between space (32) and
            // underscore (95).
            out.append((char) (((Integer.rotateLeft(c, 22) + b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Advances the a, b and c state once per input character and appends one printable character
     * per step, so the output length matches the number of characters read.
     */
    public String foldString(String text) {
        int a = seed;
        int c = 195120331;
        int b = Integer.bitCount(a) ^ 0xBA14CCB;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            safe.charAt(cap - 1 - i);
            int t = c + Integer.rotateRight(b, seed & 0x1F);
            int u = t + ((t + a) * 711 ^ b - a);
            int m = a - b;
            // The same shift drives both the rotation and the unsigned shift below.
            int shift = m & 0x1F;
            // With shift 0, rotateLeft(u, 0) and u >>> 0 are both u, their XOR is 0, and w equals
            // u.
            int w = u + (Integer.rotateLeft(u, shift) ^ u >>> shift);
            b ^= m + b ^ b - m;
            c = w - (Integer.reverse(seed) ^ b);
            a = m - ((m ^ b) - (Integer.reverse(seed) ^ b));
            // Output characters fall in the same 32..95 range as scrambleString.
            out.append((char) (((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Builds one printable character per input character read, carrying b and c from step to step.
     */
    public String twistString(String text) {
        int c = 195120399;
        int b = Integer.bitCount(seed) ^ 0xBA14D0F;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            safe.charAt(i);
            int d = c + b;
            int e = (d + b) * 383;
            int round = 2;
            // The test comes after the decrement, so the body runs twice: once with round 2 and
            // once with round 1.
            do {
                if (((b | round) ^ b & 0x41) < d) {
                    e ^= d + b + Integer.rotateLeft(b, seed & 0x1F);
                } else {
                    b -= b * d;
                }
            } while (--round > 0);
            // Parses as (b * e) & 3, so one of the cases 0 to 3 is taken.
            switch (b * e & 3) {
                case 0: b = Integer.rotateRight(b, e & 0x1F) ^ e + d; break;
                case 1: b += seed ^ d; break;
                case 2: e = b >>> (e & 0x1F) ^ d * b; break;
                case 3: e -= (Integer.reverseBytes(seed) ^ b) - (e - b); break;
                default: d = (d | b) ^ b & 0x126 ^ b >> (b & 0x1F); break;
            }
            // The two lowestOneBit(b) terms cancel under XOR, so this is d - (d ^ b).
            c = d - (Integer.lowestOneBit(b) ^ d ^ (Integer.lowestOneBit(b) ^ b));
            out.append((char) (((e ^ Integer.rotateLeft(c, 15) ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Reads up to 16 rows and 16 columns per row left to right, skipping null rows, and packs the
     * final state into one long.
     */
    public long digestIntMatrixWide(int[][] rows) {
        int a = seed;
        int c = 195120546;
        int b = Integer.reverseBytes(a) ^ 0xBA14DA2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int i = 0; i < cols; i++) {
                    int v = row[i];
                    Integer.highestOneBit(a);
                    // Parses as (c + v) ^ (c ^ v). For c = 3 and v = 1 that is 4 ^ 2 = 6.
                    a = c + v ^ (c ^ v);
                    int t;
                    // This is a signed comparison, so a negative v passes it more often than a
                    // positive one.
                    if ((Integer.bitCount(b) ^ b) >= v) {
                        t = b + (b + a);
                        a ^= (Integer.bitCount(seed) ^ t) + (c + t);
                    } else {
                        t = b + c + (v + b);
                    }
                    int u = (a ^ t) - (t & 0x2C ^ (t | t));
                    b = Integer.highestOneBit(u) ^ a;
                    c = u - (a + u - (b + u));
                }
            }
        }
        // Packs X into the high word and c, masked to unsigned, into the low word, as in
        // digestIntMatrix.
        return (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Copies entries in the input's iteration order into a LinkedHashMap under prefix + key + hex
     * suffix, with the value passed through as text. String.valueOf turns null keys and values
     * into the text "null", and a null prefix adds nothing. If two composed keys coincide, the
     * later value replaces the earlier one but keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 195120355;
        int b = Integer.reverseBytes(a) ^ 0xBA14CE3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // b and seed stay fixed within this loop, so only c changes across the three passes.
            for (int j = 0; j < 3; j++) {
                c ^= (seed + b) * 897 ^ (Integer.reverseBytes(b) ^ c);
            }
            c = (Integer.reverseBytes(c) ^ b) - (Integer.reverse(seed) ^ a);
            int t = b + (b ^ c);
            // c - seed can wrap, so this is not the same test as c > seed. For example, c =
            // Integer.MIN_VALUE with a positive seed wraps to a large positive difference and
            // takes the first branch.
            if (c - seed > 0) {
                a ^= (t ^ seed) + (a >>> (seed & 0x1F));
            } else {
                t -= t + t;
            }
            b = t - (t + c);
            // Integer.toHexString prints the suffix as unsigned hex without leading zeros, so it
            // is 1 to 8 characters long.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 28) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 characters, first to last, into a, b and c, and returns a mix of the three.
     * salt is XORed into seed at the start, so the same text under two salts diverges from the
     * first character on.
     */
    public int hashStringSeeded(String text, int salt) {
        int a = salt ^ seed;
        int c = 195120544;
        int b = Integer.reverse(a) ^ 0xBA14DA0;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(i);
            int sel = c * c & 3;
            if (sel == 0) {
                c = (c + b) * 477;
            } else if (sel == 1) {
                a -= Integer.highestOneBit(b) ^ b;
            } else {
                b ^= Integer.rotateLeft(a, ch & 0x1F) ^ ((c | b) ^ c & 0x3AD);
            }
            // Rotates by the low five bits of the character; 'a' (97) rotates by 1.
            a = Integer.rotateLeft(a, ch & 0x1F) - (c - c);
            b = (a + b) * 443 ^ b;
            int round = 2;
            // The test follows the decrement, so the body runs for round 2 and round 1.
            do {
                if (((a | c) ^ a & 0x2AF) > a) {
                    c ^= Integer.reverse(ch) ^ b;
                } else {
                    b ^= ((c | round) ^ c & 0x1F8) + (a + a) * 677;
                }
            } while (--round > 0);
            c ^= (seed ^ c) - Integer.rotateLeft(a, b & 0x1F);
        }
        // + binds tighter than ^, so this is (rotateLeft(c, 17) + b) ^ a.
        return Integer.rotateLeft(c, 17) + b ^ a;
    }

    /**
     * Rekeys each entry to prefix + key + hex suffix in input order, with the value copied as
     * text. The branch for each entry depends on the key's String.hashCode, so two keys with equal
     * hash codes in the same position steer the state the same way.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 0xBA14D8E ^ Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = Integer.reverseBytes(c) ^ a;
            // This is a signed comparison of t ^ h against a, and its outcome decides whether a
            // and c are both rewritten or only t is reset.
            if ((t ^ h) >= a) {
                a -= (Integer.lowestOneBit(h) ^ a) + seed * a;
                c -= a * c + Integer.rotateRight(t, h & 0x1F);
            } else {
                t = c ^ seed;
            }
            c -= c - t;
            int u = (t | t) ^ t & 0x33F;
            // The hex suffix is the unsigned form of the final mix, 1 to 8 characters without
            // leading zeros.
            out.put(p + k
                    + Integer.toHexString(Integer.rotateLeft(u ^ u * c - ((seed | c) ^ c & 0x2A5), 27) ^ a ^ c),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the text, read from its end, into non-empty pieces. A piece closes after the current
     * character whenever the low three bits of the mix are zero, so joining the pieces gives the
     * characters read in reverse order; "abc" might come back as "cb" and "a".
     */
    public String[] splitScrambled(String text) {
        int a = seed;
        int c = 195120895;
        int b = Integer.bitCount(a) ^ 0xBA14EFF;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            int loop = 1;
            // The post-decrement test lets the body run exactly once.
            while (loop-- > 0) {
                c += seed ^ b;
                b += Integer.rotateRight(b, c & 0x1F) - ((b | a) ^ b & 0xA5);
            }
            int shift = a & 0x1F;
            int t = a << shift;
            c = t ^ t;
            int u = b - ((b ^ ch) + (c >> shift));
            b = u ^ seed * u;
            cur.append(ch);
            // Testing the low three bits means a piece closes after a given character only when
            // those three bits happen to be 0.
            if (((Integer.rotateLeft(c, 19) - b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the open piece so no character read is lost; if nothing was read, the result is
        // an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps the text, read from its end, to one printable character per input character.
     */
    public String mixString(String text) {
        int a = seed;
        int c = 195120745;
        int b = Integer.reverseBytes(a) ^ 0xBA14E69;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            for (int j = 0; j < 3; j++) {
                // The product wraps in int arithmetic, so the test compares b against (a + a) *
                // 843 modulo 2^32.
                if ((a + a) * 843 != b) {
                    b = c >>> (b & 0x1F) ^ c >> (c & 0x1F);
                } else {
                    c ^= b ^ b;
                }
            }
            int t = c ^ (Integer.highestOneBit(ch) ^ c) + Integer.rotateLeft(c, seed & 0x1F);
            // Parses as (b - seed) & 3; the values 2 and 3 both take the last branch.
            int sel = b - seed & 3;
            if (sel == 0) {
                a -= a * b - (a + t) * 301;
            } else if (sel == 1) {
                a ^= (t + b) * 807;
            } else {
                t += Integer.rotateRight(a, t & 0x1F);
            }
            int u = t ^ ((a | b) ^ a & 0x33D ^ b + t);
            // Equals u * (1 - ch), wrapping on overflow.
            int w = u - u * ch;
            b += seed + a;
            c = w - ((ch + w) * 589 ^ w * a);
            // Output characters fall between space and underscore.
            out.append((char) (((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Counts characters into seven buckets, adding a weight of 1 to 4 taken from b & 3 per
     * character. For n characters read, the bucket totals therefore sum to between n and 4n.
     */
    public int[] countCharBuckets7(String text) {
        int a = seed;
        int c = 195120238;
        int b = Integer.bitCount(a) ^ 0xBA14C6E;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        int[] bucket = new int[7];
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(i);
            int t = b ^ Integer.lowestOneBit(ch);
            b = t ^ (t + c) * 907 + (a - c);
            c ^= b - c;
            // The arithmetic shift keeps a's sign, and the shift count comes from the character:
            // 'b' (98) shifts by 2.
            a += a >> (ch & 0x1F);
            if (((seed | a) ^ a & 0x12E) <= c) {
                a ^= b - a;
            } else {
                b = c << (a & 0x1F);
            }
            // Clearing the sign bit keeps the index in 0..6; X = -1 becomes 2147483647, whose
            // remainder mod 7 is 1.
            bucket[((Integer.rotateLeft(c, 29) + b ^ a) & 0x7FFFFFFF) % 7] += (b & 3) + 1;
        }
        return bucket;
    }

    /**
     * Rewrites keys, not values: each key becomes prefix + key + hex suffix, and each value is
     * copied as text, in input order. The suffix mixes in the key's String.hashCode and the state
     * carried from earlier entries.
     */
    public Map<String, String> transformMapValues(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 195120409;
        int b = Integer.reverse(a) ^ 0xBA14D19;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = a ^ a - h - (c >> (b & 0x1F));
            int rotated = Integer.rotateLeft(c, t & 0x1F);
            int shift = h & 0x1F;
            int u = c - (rotated - Integer.rotateRight(c, shift));
            a = t - ((Integer.lowestOneBit(b) ^ u) - ((u | u) ^ u & 0x131));
            c = Integer.rotateRight(u, shift);
            // Four passes; when a ^ b is not 8, the else branch also subtracts the pass number j
            // from a.
            for (int j = 0; j < 4; j++) {
                if ((a ^ b) == 8) {
                    a -= (seed ^ a) + Integer.rotateLeft(a, shift);
                } else {
                    a += (b ^ b) - (a + j);
                }
            }
            // The four variants are fixed before the loop, so the updates to c inside it do not
            // change them.
            int[] variants = {seed + a, (h + c) * 439, (c | a) ^ c & 0x361, Integer.bitCount(c) ^ a};
            for (int j = 0; j < 4; j++) {
                c -= (seed + c) * 581 + (variants[j] ^ c);
            }
            // The suffix is the unsigned hex of the final mix; a later entry whose composed key
            // matches an earlier one replaces that entry's value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 1) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts characters into six buckets, adding a weight of 1 to 4 from b & 3 per character, read
     * first to last.
     */
    public int[] countCharBuckets6(String text) {
        int a = seed;
        int c = 195120233;
        int b = Integer.reverseBytes(a) ^ 0xBA14C69;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        int[] bucket = new int[6];
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(i);
            int t = a + ((b + a) * 733 + a * ch);
            for (int round = 2; round >= 0; round--) {
                // Only when the rotated t equals 30 exactly does t change; otherwise c absorbs the
                // round number.
                if (Integer.rotateLeft(t, c & 0x1F) == 30) {
                    t += Integer.highestOneBit(ch) ^ c ^ (t + c) * 495;
                } else {
                    c ^= (Integer.reverseBytes(round) ^ b) - (seed ^ t);
                }
            }
            int shifted = b >> (t & 0x1F);
            // The arithmetic shift can leave shifted negative, but & 3 still yields 0 to 3.
            switch (shifted & 3) {
                case 0: t += c * c; break;
                case 1: b = b * c ^ shifted; break;
                case 2: {
                    int h = t | c;
                    b -= (t & 0x20E ^ h) - (h ^ c & 0x34B);
                    break;
                }
                case 3: b = (t + ch) * 457; break;
                default: b += (b + ch) * 459; break;
            }
            int w = b + (((t | b) ^ t & 0x3A4) - (c >> (ch & 0x1F)));
            a = t + (c - c - (Integer.lowestOneBit(w) ^ t));
            b = w + (Integer.rotateLeft(c, a & 0x1F) - ch * c);
            // X = -1 becomes 2147483647, whose remainder mod 6 is 1.
            bucket[((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7FFFFFFF) % 6] += (b & 3) + 1;
        }
        return bucket;
    }

    /**
     * Returns min(64, max(0, seqLen)) longs, so a negative seqLen gives an empty list. seqLen is
     * also XORed into a, so the first 10 values of a 20-value request need not match a 10-value
     * request.
     */
    public List<Long> sequenceLongsA(int seqLen) {
        int a = seed ^ seqLen;
        int c = 195120968;
        int b = Integer.reverseBytes(a) ^ 0xBA14F48;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seqLen));
        for (int i = 0; i < cap; i++) {
            int t = c + (b ^ c ^ seed * b);
            for (int round = 0; round < 4; round++) {
                // Subtracting i ties every round to the element's position.
                t += b - i;
                b ^= t - a;
            }
            c = (t + (a - t) | a) ^ a & 0x147 ^ (Integer.highestOneBit(seed) ^ a);
            // Packs X into the high word and c, masked to unsigned, into the low word.
            out.add((long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Rekeys entries to prefix + key + hex suffix in input order; the key's hash code is folded
     * into c before three branchy passes update b or c.
     */
    public Map<String, String> remapMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 195120852;
        int b = Integer.reverse(a) ^ 0xBA14ED4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c += b - h + (Integer.reverseBytes(h) ^ b);
            for (int j = 0; j < 3; j++) {
                // The sum c + b can wrap, so a large positive pair can compare as negative and
                // take the first branch.
                if (c + b < a) {
                    b ^= (b << (b & 0x1F)) - Integer.rotateRight(c, seed & 0x1F);
                } else {
                    c = (b << (a & 0x1F)) - (b + a) * 69;
                }
            }
            a = (seed ^ b) - (c + c) - c * b;
            // The suffix is the unsigned hex of (rotateLeft(c, 29) + b) ^ a.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 29) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seqLen)) longs from a and b, with seqLen also XORed into a.
     */
    public List<Long> sequenceLongsB(int seqLen) {
        int a = seed ^ seqLen;
        int b = Integer.reverseBytes(a) ^ 0xBA14D6E;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seqLen));
        for (int i = 0; i < cap; i++) {
            // back runs from cap - 1 down to 0, so each element is keyed by its distance from the
            // end: with cap 5, i = 0 gives back 4.
            int back = cap - 1 - i;
            // Rotating the constant by back makes the added term differ from position to position.
            a = a + Integer.rotateRight(195120494, back & 0x1F) + b;
            b -= a >> (seed & 0x1F);
            // Parses as (a - back) & 3; the values 2 and 3 share the last branch.
            int sel = a - back & 3;
            if (sel == 0) {
                a -= (seed ^ b) - back * a;
            } else if (sel == 1) {
                b -= (a | seed) ^ a & 0x1AA;
            } else {
                b ^= ((0xBA14D6E | a) ^ 0x144) - (b - 195120494);
            }
            // The high word is (rotateLeft of the constant by 15 - b) ^ a.
            out.add((long) (Integer.rotateLeft(195120494, 15) - b ^ a) << 32 ^ 195120494 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts tokens keyed by the trimmed token plus a hex tag from five state bits, in order of
     * first appearance. Because the tag comes from carried state, equal tokens at different
     * positions can receive different tags and be counted separately.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int a = seed;
        int c = 195120178;
        int b = Integer.reverseBytes(a) ^ 0xBA14C32;
        int cap = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and contributes empty text to its key.
            int h = token == null ? 0 : token.hashCode();
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                c = (b >>> (a & 0x1F)) - c * b;
            }
            // A signed comparison; b rotated by its own low five bits is measured against c.
            if (Integer.rotateLeft(b, b & 0x1F) <= c) {
                b = c + h;
                c = a * a - (b - a);
            } else {
                a -= Integer.reverseBytes(seed) ^ b;
            }
            c = c + ((seed ^ b) + (a + b) * 257) + (b - a) - (h + b) * 967;
            // & 0x1F gives 0..31, printed as "0" to "1f", so " ab " with tag value 26 becomes
            // "ab1a".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(c, 14) + b ^ a) & 0x1F);
            // A missing key starts at 1; an existing key is rewritten with its count plus one,
            // keeping its first position.
            Integer count = buckets.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            buckets.put(key, next);
        }
        return buckets;
    }

    /**
     * Folds up to 64 characters, last to first, into a, b and c, with salt XORed into seed at the
     * start.
     */
    public int hashStringSeededWide(String text, int salt) {
        int a = salt ^ seed;
        int c = 195120722;
        int b = Integer.bitCount(a) ^ 0xBA14E52;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            int t = c + (((b | c) ^ b & 9) - (b - b));
            Integer.reverseBytes(ch);
            a = t + b + (seed + t);
            b ^= t + t;
            // Four passes that update b from itself and t.
            for (int j = 0; j < 4; j++) {
                b ^= (b | t) ^ b & 0x18B;
            }
            // The shifted b can change sign, so the test is signed and depends on seed's low five
            // bits.
            if (b << (seed & 0x1F) <= t) {
                int u = t + ((b >>> (seed & 0x1F)) - (ch + t));
                c = u + (a * a - (a + u));
            } else {
                c = b - seed;
            }
        }
        // Returns (rotateLeft(c, 28) + b) ^ a.
        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /**
     * Combines two ints with seed. first also enters on its own, through reverseBytes, the
     * rotation count and the final step, so swapping the arguments does not in general give the
     * same result.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0xBA14EEB;
        // The comparison picks one of two seed-based terms; a fixed product is then subtracted
        // from the chosen term, with all of it wrapping in int arithmetic.
        int step = (Integer.rotateLeft(195120875, seed & 0x1F) <= mixed ? (seed ^ 0xBA14EEB) + (Integer.reverseBytes(first) ^ mixed)
                : reversed - (seed + 195120875 ^ 0xBA14EEB)) - (195120875 - (Integer.lowestOneBit(195120875) ^ mixed) + seed) * 67;
        int rotated = Integer.rotateRight(mixed, first & 0x1F);
        // Rotates left by 21, subtracts step, then XORs mixed.
        return Integer.rotateLeft(rotated - (rotated * rotated - (first + step)), 21) - step ^ mixed;
    }

    /**
     * Appends one printable character per input character read, advancing a and c at each step.
     */
    public String mixText(String text) {
        int a = seed;
        Integer.bitCount(a);
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        int c = 195120917;
        for (int i = 0; i < cap; i++) {
            safe.charAt(i);
            // a's low five bits set both the unsigned shift of c and the rotation of a on this
            // step.
            int shift = a & 0x1F;
            int t = c - a + (c >>> shift);
            int u = c ^ c >>> (c & 0x1F);
            a += Integer.rotateRight(a, shift);
            int w = t - (a - u);
            c = u - ((u ^ w) - (u ^ seed));
            int mixed = w + ((w | seed) ^ w & 0x2D5 ^ w + a);
            Integer.rotateRight(a, a & 0x1F);
            for (int j = 0; j < 4; j++) {
                mixed = c + c + (seed + c) * 465;
            }
            // + binds tighter than ^, so this is a ^ (rotateLeft(c, 19) + mixed), masked to six
            // bits and shifted into 32..95.
            out.append((char) (((a ^ Integer.rotateLeft(c, 19) + mixed) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns derived keys, one per input read, then orders them by selection sort; the inputs
     * themselves are not returned.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 0xBA14F96 ^ Integer.reverse(a);
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int e = c >>> (seed & 0x1F);
            int f = a - v * a;
            int g = e * e;
            // Parses the selector as g & 3, a value from 0 to 3; 2 and 3 share the last branch.
            int sel = g & 3;
            if (sel == 0) {
                c = e - seed + g;
            } else if (sel == 1) {
                c -= Integer.rotateRight(f, seed & 0x1F) ^ (c ^ c);
            } else {
                f += Integer.lowestOneBit(seed) ^ c;
            }
            int next = e + ((seed + c) * 139 ^ (e + c) * 519);
            a = f - (c ^ c);
            c = next + 1;
            // Each key depends on the input value and on all earlier inputs through a and c.
            keys[i] = Integer.rotateLeft(next, 29) - c ^ a;
        }
        // Each pass finds the smallest key in the unsorted tail, or the largest when descending,
        // and swaps it to position i. The comparison is strict, so among equal keys the earliest
        // one is picked.
        for (int i = 0; i < cap; i++) {
            int pick = i;
            for (int j = i + 1; j < cap; j++) {
                if (descending ? keys[j] > keys[pick] : keys[j] < keys[pick]) {
                    pick = j;
                }
            }
            // When pick equals i, the swap writes the same value back.
            int tmp = keys[i];
            keys[i] = keys[pick];
            keys[pick] = tmp;
        }
        return keys;
    }

    /**
     * Scrambles up to 32 bytes into new bytes, with spice XORed into seed so different spices give
     * different outputs for the same input.
     */
    public byte[] scrambleBytes(byte[] bytes, int spice) {
        int a = spice ^ seed;
        int c = 195120182;
        int b = Integer.bitCount(a) ^ 0xBA14C36;
        int cap = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte v = bytes[i];
            int d1 = a - (seed + a - (b ^ Integer.bitCount(a)));
            int d2 = Integer.reverse(seed) ^ d1;
            // Parses as d1 ^ (v + d1); v is sign-extended, so byte 0xFF enters as -1.
            int d3 = d1 ^ v + d1;
            c = (c ^ b * a) - (Integer.rotateLeft(d2, seed & 0x1F) + (d2 ^ d3));
            a = d3 - ((c | d3) ^ c & 0x14);
            int t;
            // The product wraps, so the test is on c * a modulo 2^32 compared with c.
            if (c * a < c) {
                t = d2 ^ (c ^ seed);
                c -= Integer.rotateLeft(c, seed & 0x1F) + (t ^ c);
            } else {
                t = (d2 + seed) * 179 + (c + d2);
            }
            b = t - (Integer.rotateLeft(c, a & 0x1F) - ((t | t) ^ t & 0x2E2));
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 12) - b ^ a);
        }
        return out;
    }

    /**
     * Returns running sums of derived longs: out[i] is the sum of the first i + 1 derived values,
     * and the sum wraps silently on long overflow.
     */
    public long[] prefixSumsLong(int[] values) {
        int a = seed;
        int c = 195121004;
        int b = Integer.reverse(a) ^ 0xBA14F6C;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = b ^ b * seed - (b + b) * 703;
            int u = c - (t ^ c);
            // Parses as (u - seed) & 3; 1 takes t ^ a, while 2 and 3 both take t * v + (u - v).
            int sel = u - seed & 3;
            if (sel != 0) {
                a += sel != 1 ? t * v + (u - v) : t ^ a;
            } else {
                t ^= u - a - (u & 0x149 ^ (u | v));
            }
            b = t ^ (Integer.highestOneBit(v) ^ a) - (u + t) * 269;
            a -= ((a | v) ^ a & 0x37F) + (b >>> (b & 0x1F));
            for (int j = 0; j < 3; j++) {
                b ^= seed ^ a;
            }
            c = u - (Integer.bitCount(u) ^ u);
            // Each step adds a packed long with X in the high word and c, unsigned, in the low
            // word.
            acc += (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each input by a positive factor drawn from the a, b and c state, so signs, zeros,
     * infinities and NaN carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int c = 195120806;
        int b = Integer.reverse(a) ^ 0xBA14EA6;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            Double.doubleToLongBits(values[i]);
            int loop = 4;
            // The test follows the decrement, so the body runs four times for each element.
            do {
                int d = c - a;
                a = d + ((b | seed) ^ b & 0x74);
                c += c - a;
            } while (--loop > 0);
            c -= b ^ c;
            Integer.rotateLeft(b, seed & 0x1F);
            b = Integer.rotateLeft(c, c & 0x1F);
            // The factor is ((X & 0x7F) + 1) / (|b| + 1), with b widened before Math.abs; X & 0x7F
            // = 0 and b = 0 give a factor of 1.
            out[i] = values[i] * (((Integer.rotateLeft(c, 5) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums of packed digests, with out[i] holding the wrapped sum of the first i +
     * 1 values.
     */
    public long[] prefixDigestLongs(int[] values) {
        int a = seed;
        int c = 195120381;
        int b = Integer.reverseBytes(a) ^ 0xBA14CFD;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long acc = 0L;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int d = b ^ b + a - a * b;
            int f;
            // A value of 1 always takes the else branch, because c * 1 equals c.
            if (c * v != c) {
                f = c + (c >> (d & 0x1F) ^ a + c);
                a += (f | f) ^ f & 0x23C;
            } else {
                f = c ^ (a ^ v) - (c + c);
            }
            // The rotation uses v's low five bits, so v = 32 rotates by 0 and g becomes 0.
            int g = f - Integer.rotateLeft(f, v & 0x1F);
            int shift = d & 0x1F;
            a ^= d >>> shift ^ Integer.rotateLeft(g, shift);
            c = g ^ (a ^ g) - ((seed | g) ^ g & 4);
            b = d + (c - v ^ ((c | c) ^ c & 0x31C));
            // Adds a long with X in the high word and c, unsigned, in the low word.
            acc += (long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a fresh SeedSource on each call and mixes whatever its transform returns with seed.
     * The result therefore depends on both that value and seed.
     */
    public int hashWithSeedSource(int value) {
        int derived = new SeedSource().transform(value);
        int mixed = seed ^ derived;
        int c = 195120143;
        int b = Integer.reverse(mixed) ^ 0xBA14C0F;
        // The chosen branch sets either b or c; the other keeps its initial value.
        if ((Integer.reverse(b) ^ 0xBA14C0F) > mixed) {
            b = mixed + mixed;
        } else {
            c = (0xBA14C0F ^ Integer.highestOneBit(mixed)) + ((mixed | mixed) ^ mixed & 0x2F2);
        }
        // b - b is zero, so the inner XOR reduces to reverseBytes(seed), and folded equals
        // reverseBytes(seed) - (c + mixed).
        int folded = (b ^ (b - b ^ (Integer.reverseBytes(seed) ^ b))) - (c + mixed);
        int spread = mixed + ((Integer.bitCount(folded) ^ c) - (mixed + folded) * 163);
        int rotated = c + ((c | folded) ^ c & 0x39D ^ Integer.rotateRight(folded, c & 0x1F));
        int tail = spread - (derived + rotated + Integer.rotateRight(rotated, spread & 0x1F));
        // Returns (rotateLeft(rotated, 26) + folded) ^ tail.
        return Integer.rotateLeft(rotated, 26) + folded ^ tail;
    }

    /**
     * Produces min(64, max(0, seqLen)) longs; back counts from cap - 1 down to 0 and steers the
     * rotation of a in each step.
     */
    public List<Long> sequenceLongsC(int seqLen) {
        int a = seed ^ seqLen;
        int c = 195120258;
        int b = Integer.bitCount(a) ^ 0xBA14C82;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seqLen));
        for (int i = 0; i < cap; i++) {
            int back = cap - 1 - i;
            int t = a + c;
            for (int j = 0; j < 2; j++) {
                b = t + c;
            }
            a = Integer.rotateRight(t, b & 0x1F) ^ (Integer.reverseBytes(seed) ^ b);
            // rotateLeft uses back's low five bits, so with cap 40, back 32 rotates by 0.
            c = c - Integer.rotateLeft(a, back & 0x1F) - (back + a);
            b ^= seed * a - (c + a);
            // Packs X into the high word and c, masked to unsigned, into the low word.
            out.add((long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups values, read from last to first, into three buckets 0..2, storing v ^ b. The
     * LinkedHashMap lists buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupByModLinked(int[] values) {
        int a = seed;
        int c = 195120711;
        int b = Integer.reverseBytes(a) ^ 0xBA14E47;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[cap - 1 - i];
            int shift = v & 0x1F;
            int t;
            // When a shifted by v's low five bits equals v, t is taken from c alone and b is left
            // unchanged.
            if (a << shift != v) {
                b ^= Integer.rotateRight(c, shift) - Integer.rotateRight(b, seed & 0x1F);
                t = a - ((a << (c & 0x1F)) + b * v);
            } else {
                t = a ^ (Integer.reverseBytes(c) ^ c);
            }
            int u = b + (Integer.rotateRight(b, seed & 0x1F) - (seed ^ b));
            a = t + v + (u + u) * 361;
            b = u ^ (Integer.reverseBytes(v) ^ a) - (a + u) * 393;
            int w = c + (Integer.reverseBytes(c) ^ c);
            c = Integer.rotateRight(w, b & 0x1F) - (w ^ a);
            for (int j = 0; j < 4; j++) {
                b = b * b - (seed ^ c);
            }
            // X = -1 becomes 2147483647, whose remainder mod 3 is 1.
            int key = ((Integer.rotateLeft(c, 23) + b ^ a) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return groups;
    }

    /**
     * Rekeys entries to salt + key + hex suffix in input order, copying values as text; a null
     * salt adds nothing.
     */
    public Map<String, String> shuffleMapKeys(Map<String, String> input, String salt) {
        int a = seed;
        int c = 195120154;
        int b = Integer.reverse(a) ^ 0xBA14C1A;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            a = a - (((a | a) ^ a & 0x1BE) + Integer.rotateRight(b, b & 0x1F)) - (b - c);
            b -= (b + b) * 181 + ((hk | b) ^ b & 0x41);
            // Three passes feed b and a into each other, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                b -= c * a;
                a -= b * b;
            }
            int shift = b & 0x1F;
            // Only when b shifted right unsigned by its own low five bits equals c are both c and
            // b rewritten; otherwise c is XORed with its rotation.
            if (b >>> shift == c) {
                c += Integer.rotateRight(b, c & 0x1F) + (c ^ a);
                b -= (b | b) ^ b & 0x4A;
            } else {
                c ^= Integer.rotateRight(c, shift);
            }
            // The suffix is the unsigned hex of rotateLeft(c, 21) ^ a ^ b.
            out.put(s + k + Integer.toHexString(Integer.rotateLeft(c, 21) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed tokens tagged with five state bits, in first-appearance order, as
     * countTokensHashed does, but with a different mix.
     */
    public Map<String, Integer> countTokensPlain(String[] tokens) {
        int a = seed;
        int c = 195120851;
        int b = Integer.bitCount(a) ^ 0xBA14ED3;
        int cap = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String t = tokens[i];
            // A null token counts as hash 0 and key text "".
            a += b - (t == null ? 0 : t.hashCode()) + (seed + a) * 81;
            int loop = 1;
            while (loop-- > 0) {
                // b - b is zero, so the choice depends only on whether c is non-negative.
                c += b - b <= c ? Integer.reverse(seed) ^ a
                        : Integer.rotateLeft(a, b & 0x1F) ^ Integer.rotateRight(c, a & 0x1F);
            }
            b ^= a - seed;
            int d = b + a;
            c = d + (seed + a ^ (d ^ d));
            // Two passes that scale a by 39 and fold it into c.
            for (int j = 0; j < 2; j++) {
                a = (a + b) * 39;
                c = a - c ^ Integer.rotateLeft(c, c & 0x1F);
            }
            // The tag is (rotateLeft(c, 16) ^ a ^ b) & 0x1F, printed as one or two hex digits.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x1F);
            Integer count = buckets.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            buckets.put(key, next);
        }
        return buckets;
    }

    /**
     * Groups values, read from last to first, into buckets 0..7 in first-appearance order, storing
     * v ^ b.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] values) {
        int a = seed;
        int c = 195121107;
        int b = Integer.reverse(a) ^ 0xBA14FD3;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[cap - 1 - i];
            int t = b + c;
            a += t - (a - v);
            int u = c ^ t;
            for (int round = 2; round >= 0; round--) {
                // u - b can wrap, so a large positive difference can compare as negative and
                // satisfy the test.
                if (u - b <= round) {
                    b += (Integer.highestOneBit(u) ^ a) - ((seed | u) ^ u & 0x3D0);
                } else {
                    a -= (a | round) ^ a & 0x298;
                }
            }
            b = b ^ ((a | v) ^ a & 0x1EA) - Integer.rotateRight(u, v & 0x1F) ^ u + a;
            for (int j = 0; j < 3; j++) {
                // Up to three times, a grows by b + a whenever a ^ b is not below a.
                if ((a ^ b) >= a) {
                    a += b + a;
                }
            }
            // With the initial seed 910043, seed & 0x1F is 27, so only b's low five bits survive
            // the shift.
            c = b << (seed & 0x1F);
            // Clearing the sign bit and taking mod 8 keeps the low three bits: X = -1 gives bucket
            // 7.
            int key = ((Integer.rotateLeft(c, 13) + b ^ a) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return groups;
    }

    /**
     * Counts characters, read from last to first, into eight buckets, adding a weight of 1 to 4
     * per character.
     */
    public int[] countCharBuckets8(String text) {
        int a = seed;
        int c = 195120639;
        int b = Integer.bitCount(a) ^ 0xBA14DFF;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        int[] bucket = new int[8];
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            int t = b + ((a ^ seed) + a * seed);
            int u = t + (t + a) * 511;
            int w = c - (a >> (seed & 0x1F));
            // Compares w rotated by u's low five bits with w itself; a rotation of 0 makes them
            // equal and takes the first branch.
            if (Integer.rotateRight(w, u & 0x1F) <= w) {
                c = a ^ u ^ u >> (ch & 0x1F) ^ w;
                a = Integer.rotateLeft(c, seed & 0x1F) - (ch + u);
            } else {
                c = a - seed + (a >> (w & 0x1F));
            }
            b = u + (a + u) * 823;
            // The index is the low three bits of the mix.
            bucket[((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7FFFFFFF) % 8] += (b & 3) + 1;
        }
        return bucket;
    }

    /**
     * Reads up to 16 rows and 16 columns per row left to right, skipping null rows, and packs the
     * final state into one long.
     */
    public long digestIntMatrixDeep(int[][] rows) {
        int a = seed;
        int c = 195121093;
        int b = Integer.reverse(a) ^ 0xBA14FC5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int i = 0; i < cols; i++) {
                    int v = row[i];
                    int t = a + (Integer.reverseBytes(c) ^ b);
                    a = (t ^ seed * b + (t << (t & 0x1F))) + (Integer.lowestOneBit(v) ^ c);
                    Integer.highestOneBit(v);
                    // Four passes that pull b * b - (b + a) out of c, wrapping on overflow.
                    for (int j = 0; j < 4; j++) {
                        c -= b * b - (b + a);
                    }
                    int u;
                    // The product wraps, so this signed test is on (c + v) * 459 modulo 2^32.
                    if ((c + v) * 459 <= b) {
                        u = b ^ (v ^ c);
                        c ^= c * c;
                    } else {
                        u = b ^ (Integer.bitCount(b) ^ b) - a * c;
                    }
                    b = u - ((c + u) * 87 - (a ^ a)) + ((a | c) ^ a & 0x249);
                }
            }
        }
        // Packs X into the high word and c, masked to unsigned, into the low word.
        return (long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last of up to 32 keys whose derived value equals wanted, or -1 if
     * none does. wanted is also XORed into a, so the derived values change with the target.
     */
    public int indexOfMatch(int[] keys, int wanted) {
        int a = seed ^ wanted;
        int c = 195120171;
        int b = Integer.bitCount(a) ^ 0xBA14C2B;
        int cap = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < cap; i++) {
            int v = keys[i];
            int t = c + (a * c + ((a | b) ^ a & 0x3AB));
            a += Integer.reverse(v) ^ a;
            int u = t - (seed + a ^ (b ^ seed));
            b -= a * u;
            for (int j = 0; j < 4; j++) {
                // A signed test on a wrapped product; both branches change only b.
                if (a * b >= u) {
                    b ^= seed + b;
                } else {
                    b += (a + b) * 901 ^ u + a;
                }
            }
            c = u ^ ((v + b) * 333 ^ (Integer.reverse(b) ^ a));
            // The scan does not stop early, so a later match overwrites found and the last match
            // wins.
            if ((Integer.rotateLeft(c, 7) ^ a ^ b) == wanted) found = i;
        }
        return found;
    }

    /**
     * Emits one printable character per input character, read from the end backwards.
     */
    public String shiftString(String text) {
        int a = seed;
        int c = 195120399;
        int b = Integer.reverse(a) ^ 0xBA14D0F;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            int t = c - (a - ch);
            int u = b + (Integer.rotateLeft(b, a & 0x1F) + (seed + t));
            // Subtracts t ^ bitCount(ch) from t; for 'A' (65, two set bits) that is t - (t ^ 2).
            c = t - (Integer.bitCount(ch) ^ t);
            // The product wraps, so the test compares c * u modulo 2^32 with the character code.
            if (c * u != ch) {
                Integer.rotateRight(c, seed & 0x1F);
                c = u >>> (seed & 0x1F);
            } else {
                a ^= a - a;
            }
            b = u ^ (a + u) * 957;
            // Output characters fall in 32..95.
            out.append((char) (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Groups values into buckets 0..10 read first to last, storing v ^ shifted. The TreeMap lists
     * bucket keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] values) {
        int a = seed;
        Integer.reverse(a);
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int c = 195121081;
        for (int i = 0; i < cap; i++) {
            int v = values[i];
            int t = c ^ c;
            int u = t - c ^ a - c;
            int w = t + (Integer.reverse(u) ^ u ^ a * t);
            c = u + ((a | w) ^ a & 0x161 ^ (u ^ v));
            a ^= c * a;
            // shifted depends on a's low five bits after the update to a.
            int shifted = w << (a & 0x1F);
            // X = -1 becomes 2147483647, whose remainder mod 11 is 1.
            int key = ((Integer.rotateLeft(c, 16) + shifted ^ a) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ shifted);
        }
        return groups;
    }

    /**
     * Mixes one int with seed through head, mid and tail, then applies one of four final
     * adjustments.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int b = Integer.bitCount(mixed) ^ 0xBA14E21;
        int shift = b & 0x1F;
        int head = mixed - (195120673 >>> shift ^ ((b | seed) ^ b & 0x291));
        int mid = b ^ (head >>> shift ^ head - seed);
        // tail depends only on value and constants, not on seed.
        int tail = 195120673 - value ^ 0xE71E931;
        // Parses as ((head + tail) * 773) & 3, picking one of four branches.
        int sel = (head + tail) * 773 & 3;
        if (sel == 0) {
            mid += value * tail;
        } else if (sel == 1) {
            tail ^= tail >> (head & 0x1F);
        } else if (sel == 2) {
            head ^= seed * head;
        } else {
            mid += (head + mid) * 651 - Integer.rotateRight(mid, seed & 0x1F);
        }
        // Returns (rotateLeft(tail, 27) - mid) ^ head.
        return Integer.rotateLeft(tail, 27) - mid ^ head;
    }

    /**
     * Scales each input by a positive factor from the mix state; the input's bits also set a shift
     * count.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int a = seed;
        int c = 195120550;
        int b = Integer.reverseBytes(a) ^ 0xBA14DA6;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // Takes the low five bits of the double's bit pattern; 1.0 has low 32 bits of zero, so
            // its shift is 0.
            int shift = (int) Double.doubleToLongBits(values[i]) & 0x1F;
            b -= (c + a) * 11 + (b >> shift);
            a += ((c | c) ^ c & 0x2B8) - ((c | seed) ^ c & 0x17E);
            // Parses as ((b + c) * 839) & 3; the value 3 falls to the default branch.
            switch ((b + c) * 839 & 3) {
                case 0: b -= c << (a & 0x1F); break;
                case 1: b ^= a + c; break;
                case 2: c -= c * b; break;
                default: c -= (seed + c) * 25 + Integer.rotateRight(b, shift); break;
            }
            // Holds when b & 0x1F is 0, or when b is 0 or -1; for example b = 32 shifts by 0 and
            // is unchanged.
            if (b >> (b & 0x1F) == b) {
                a += (b + b) * 941;
                c ^= seed * a;
            } else {
                b ^= (b | b) ^ b & 0x3DF;
            }
            c -= (Integer.highestOneBit(a) ^ c) + (c - b);
            // The factor is ((X & 0x7F) + 1) / (|b| + 1), so it is positive and at most 128.
            out[i] = values[i] * (((Integer.rotateLeft(c, 26) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the text, read first to last, into non-empty pieces; a piece closes after a character
     * when the low three bits of the mix are zero. Joining the pieces gives the characters read,
     * in order.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int c = 195120840;
        int b = Integer.reverse(a) ^ 0xBA14EC8;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(i);
            int loop = 3;
            // The body runs three times, for loop 3, 2 and 1.
            do {
                if (c << (loop & 0x1F) <= c) {
                    b -= (b + a) * 195;
                } else {
                    b ^= Integer.rotateLeft(a, a & 0x1F) + Integer.rotateRight(c, b & 0x1F);
                }
            } while (--loop > 0);
            c -= Integer.highestOneBit(b) ^ b;
            int shift = ch & 0x1F;
            int t = a - (b >> shift);
            a = t + (((t | c) ^ t & 0x1E0) - (b + c) * 615);
            // Parses as 3 & (seed * a); the values 2 and 3 share the last branch.
            int sel = 3 & seed * a;
            if (sel == 0) {
                a ^= (b ^ c) + (c + ch) * 865;
            } else if (sel == 1) {
                b ^= Integer.highestOneBit(c) ^ b;
            } else {
                a += (a ^ a) - Integer.rotateRight(c, c & 0x1F);
            }
            int u = b ^ Integer.lowestOneBit(b);
            // Shifts u by the character's low five bits: a space (32) shifts by 0, making b zero.
            b = u ^ u << shift;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 25) - b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece; an empty input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints with seed; the switch on first's bit count and left adjusts one of key,
     * right or left before the final XOR.
     */
    public int mixIntPairAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0xBA14D14;
        int head = 0xBA14D14 ^ (seed + key ^ mixed * key);
        int mid = mixed - ((head + first) * 405 ^ Integer.rotateLeft(mixed, head & 0x1F));
        int spread = mid + (mid + seed) * 973;
        int left = head ^ ((key | spread) ^ key & 0x287 ^ spread - head);
        int right = spread ^ spread * key + (seed + key) * 283;
        // Parses as (bitCount(first) ^ left) & 3, so one of cases 0 to 3 runs.
        switch ((Integer.bitCount(first) ^ left) & 3) {
            case 0: key += (Integer.reverse(first) ^ right) - (key >> (first & 0x1F)); break;
            case 1: right += Integer.rotateRight(left, key & 0x1F); break;
            case 2: key = Integer.rotateLeft(key, left & 0x1F); break;
            case 3: right ^= key - key; break;
            default: left = left & 0x1B4 ^ (left | first); break;
        }
        // XORs first, left, key, right and left rotated by 4.
        return first ^ left ^ key ^ (right ^ Integer.rotateLeft(left, 4));
    }

    /**
     * Counts trimmed tokens tagged with five state bits, keyed in first-appearance order.
     */
    public Map<String, Integer> countTokensTrimmed(String[] tokens) {
        int a = seed;
        int c = 195120210;
        int b = Integer.bitCount(a) ^ 0xBA14C52;
        int cap = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int base = (c + a) * 785;
            int doubled = b + b;
            int u = a - doubled * 579;
            // For a positive seed this holds only when u + seed overflows; for example u =
            // Integer.MAX_VALUE with seed 910043.
            if (u + seed < u) {
                c = base + doubled * 425;
                u = (b ^ c) - (u >> (h & 0x1F));
            } else {
                c = base + (base + u) * 669;
            }
            b = u * c + (seed + c);
            a = (u >>> (b & 0x1F)) + Integer.rotateRight(c, u & 0x1F);
            // The tag is ((rotateLeft(c, 19) - b) ^ a) & 0x1F in hex, one or two digits.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 19) - b ^ a) & 0x1F);
            Integer count = buckets.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            buckets.put(key, next);
        }
        return buckets;
    }

    /**
     * Splits the text, read from its end, into non-empty pieces, closing a piece whenever the low
     * bit of the mix is zero. Joining the pieces gives the reversed characters.
     */
    public String[] splitFine(String text) {
        int a = seed;
        int c = 195120691;
        int b = Integer.reverseBytes(a) ^ 0xBA14E33;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(cap - 1 - i);
            int t = c ^ b * a;
            // Three passes that either multiply t by (1 - ch) or mix seed in, chosen by a signed
            // test.
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(b) ^ a) > t) {
                    t -= t * ch;
                } else {
                    t ^= (seed + t) * 349;
                }
            }
            int doubled = t + t;
            c = t ^ (Integer.rotateRight(t, b & 0x1F) ^ ((doubled | t) ^ doubled & 0xC0));
            a = doubled + c * c;
            // Parses as 3 & (b + a); the values 2 and 3 share the last branch.
            int sel = 3 & b + a;
            if (sel == 0) {
                c *= b;
            } else if (sel == 1) {
                b -= c + b;
            } else {
                b += b * a;
            }
            cur.append(ch);
            // Only the lowest bit decides a cut, so pieces tend to be shorter than in splitWords.
            if (((Integer.rotateLeft(c, 29) - b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece so no character read is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups values, read from last to first, into buckets 0..3 in first-appearance order, storing
     * v ^ b.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int c = 195120676;
        int b = Integer.reverseBytes(seed) ^ 0xBA14E24;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            int v = values[cap - 1 - i];
            Integer.rotateLeft(b, c & 0x1F);
            int t = ((b + c) * 761 + v) * 119;
            b = t - seed ^ (t + c) * 653;
            for (int j = 0; j < 4; j++) {
                // seed + t can wrap, so the signed test may flip for large values.
                if (seed + t <= c) {
                    c = Integer.rotateLeft(t, t & 0x1F);
                } else {
                    t -= b ^ c;
                }
            }
            // Parses as t ^ (rotateLeft(c, 28) - b); after the sign bit is cleared, mod 4 keeps
            // the low two bits.
            int key = ((t ^ Integer.rotateLeft(c, 28) - b) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return groups;
    }

    /**
     * Folds up to 64 characters, first to last, into a, b and c, with salt XORed into seed at the
     * start.
     */
    public int hashStringSeededLoop(String text, int salt) {
        int a = salt ^ seed;
        int c = 195121106;
        int b = Integer.bitCount(a) ^ 0xBA14FD2;
        String safe = text == null ? "" : text;
        int cap = Math.min(safe.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = safe.charAt(i);
            int t = b - ((b | ch) ^ b & 0x148);
            b = t + ((c >>> (c & 0x1F)) - Integer.rotateRight(t, ch & 0x1F));
            // c * (c + 1) is a product of consecutive integers, so c is even afterwards; c = 3
            // becomes 12.
            c += c * c;
            int u = a ^ ((seed | a) ^ a & 0x30);
            int round = 3;
            // The body runs three times, for round 3, 2 and 1.
            do {
                if ((u ^ c) != round) {
                    c += Integer.rotateLeft(c, u & 0x1F);
                } else {
                    u ^= Integer.rotateLeft(b, u & 0x1F) - (c >> (seed & 0x1F));
                }
            } while (--round > 0);
            a = u + (b * c ^ b >>> (u & 0x1F));
        }
        // Returns (rotateLeft(c, 19) + b) ^ a.
        return Integer.rotateLeft(c, 19) + b ^ a;
    }

    /**
     * Returns the index of the last key whose derived value equals wanted, or -1; wanted is also
     * XORed into the starting state.
     */
    public int indexOfMatchAlt(int[] keys, int wanted) {
        int a = seed ^ wanted;
        int c = 195120698;
        int b = Integer.reverseBytes(a) ^ 0xBA14E3A;
        int cap = keys == null ? 0 : Math.min(keys.length, 32);
        int found = -1;
        for (int i = 0; i < cap; i++) {
            int v = keys[i];
            // Compares b shifted by seed's low five bits against b itself; with a shift of 0 they
            // are equal and the first branch runs.
            if (b << (seed & 0x1F) >= b) {
                a = (a - (a << (seed & 0x1F))) * b ^ (b + b) * 877;
            } else {
                c += (seed + b) * 859;
            }
            int d = c - Integer.rotateRight(b, b & 0x1F);
            c = d - d * a - (b + a ^ b + b);
            a -= (a >>> (v & 0x1F)) - Integer.rotateRight(c, c & 0x1F);
            // The scan continues after a match, so the last matching index is returned.
            if ((Integer.rotateLeft(c, 16) + b ^ a) == wanted) found = i;
        }
        return found;
    }
}
