/*
 * Maps strings, ints, int and long arrays, doubles, bytes, a matrix and string maps to scrambled
 * outputs using fixed sequences of 32-bit arithmetic, rotations and xors. Each public method
 * stands alone. It seeds local state (usually a, b and c) from the seed field and a
 * method-specific constant, carries that state from one input element to the next inside its loop,
 * and builds the result from a final rotate-and-combine step. No method writes a field, so calls
 * need no particular order, and the only shared input is seed, read afresh on each call. Inputs
 * are capped at 64 characters, 32 array elements or a 16x16 block, and null inputs behave like
 * empty ones.
 */
package app.hash36;

import app.hash32.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bitwise scramble functions for strings, ints, arrays and maps.
 * All logic is based on rotate, xor, shift, compare, lowestOneBit, highestOneBit, and hashCode.
 */
public final class HashMixer9 {
    /**
     * Every method reads this at call time. Because it is public and not final, assigning it
     * changes all later results of this instance. Two instances with equal seeds give equal
     * results for equal inputs in every method that does not go through MixHasher4.
     */
    public int seed = 465743;
    /**
     * Set once in the constructor to a fixed constant; being final, it cannot change afterwards.
     */
    public final long mask;

    public HashMixer9() {
        mask = 350646217L;
    }

    /**
     * Builds a new map whose keys are base, then the original key, then a hex suffix taken from
     * the running state; each value is kept in its string form. The LinkedHashMap keeps the
     * input's iteration order. Because a, b and c carry across entries, the same key can get a
     * different suffix at a different position. The input map is only read.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> input, String base) {
        int a = seed;
        int c = 350647031;
        int b = Integer.reverseBytes(a) ^ 0x14E672F7;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map instead of an exception, and a null base is treated as an
        // empty prefix.
        if (input == null) return out;
        if (base == null) base = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so neither hashCode nor the
            // concatenation ever sees null. Values go through the same conversion when they are
            // stored.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            c += Integer.reverseBytes(seed) ^ b;
            // The two a terms cancel, so d is bitCount(h) xored with a rotated right by its own
            // low five bits. For example, a key whose hash has 3 set bits contributes 3 to that
            // xor.
            int d = a ^ (Integer.bitCount(h) ^ a ^ Integer.rotateRight(a, a & 31));

            // Under 32-bit wraparound, d + c < d holds when c is negative and the sum does not
            // wrap, or when c is non-negative and the sum overflows. The branch therefore follows
            // both the sign of c and whether the addition overflows.
            if (d + c < d) {
                c ^= (d ^ h) - b * d;
                b += c << (b & 31);
            } else {
                d -= (d + d) * 751 - (Integer.reverse(seed) ^ b);
            }

            // Three fixed rounds feed d and c into each other before a is rebuilt for the next
            // entry.
            for (int i = 0; i < 3; i++) {
                d ^= d + b;
                c ^= Integer.bitCount(c) ^ d;
            }
            // Shifts bind tighter than xor, and subtraction binds tighter than shifts, so this is
            // (b >>> (c & 31)) ^ (c - h). The new a feeds the next entry's d.
            a = b >>> (c & 31) ^ c - h;
            // Integer.toHexString writes the value as unsigned lowercase hex with no leading
            // zeros, so the suffix has 1 to 8 characters. For example, 255 gives "ff" and -1 gives
            // "ffffffff".
            String newKey = base + key + Integer.toHexString(Integer.rotateLeft(c, 6) - b ^ a);
            // Map.put replaces any earlier entry. If two generated keys come out equal, only the
            // later value survives; for example, key "a" with suffix "1f" and key "a1" with suffix
            // "f" both produce "a1f" for the same base.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scramble a pair of ints.
     */
    public int mixIntPair(int x, int y) {
        // Both inputs and seed are folded into a. The low five bits of x alone also set the
        // rotation distance, and x enters the later steps again on its own.
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x14E670CB;
        int sum = seed + a;
        int shift = x & 31;
        int d = 350646475 - (sum + Integer.rotateRight(a, shift));
        for (int i = 0; i < 4; i++) {
            // The test a * i == a always holds at i = 1, so that pass always adds (a + x) * 715 to
            // a. At i = 0 and at i = 2 it holds only when a is 0 at that moment. Every other pass
            // subtracts a ^ i ^ (b + d) from b.
            if (a * i == a) a += (a + x) * 715;
            else b -= a ^ i ^ b + d;
        }
        int c = (d + b) * 365 - Integer.rotateLeft(a, shift) - x * a;
        int e = a * b ^ b;
        // eShift is fixed once from e, so all four rounds below shift c by the same distance.
        int eShift = e & 31;
        int f = a - Integer.rotateLeft(a, eShift);
        for (int i = 0; i < 4; i++) {
            int g = f ^ (c >>> eShift ^ e + f);
            // g - seed * g equals g * (1 - seed) with wraparound. For example, a seed of 1 would
            // make f zero after every round.
            f = g - seed * g;
        }
        // Subtraction binds tighter than xor, so this is f ^ (rotateLeft(c, 13) - e).
        return f ^ Integer.rotateLeft(c, 13) - e;
    }

    // Rekeys a map by appending a hashed suffix to each key.
    public Map<String, String> rekeyMap(Map<String, String> input, String base) {
        int a = seed;
        int c = 350646258;
        int b = Integer.bitCount(a) ^ 0x14E66FF2;
        Map<String, String> out = new LinkedHashMap<>();
        // As in rekeyMapHashed, a null map returns an empty map and a null base becomes an empty
        // prefix.
        if (input == null) return out;
        if (base == null) base = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // The arithmetic shift keeps a's sign bit, so a negative a stays negative. The key's
            // hash chooses the shift distance.
            int d = b + (a >> (h & 31));
            // The comparison uses the wrapped difference c - a. When it is at least 21, a is
            // rebuilt from seed and c, and c is reduced by its own rotation; otherwise only d
            // gains a.
            if (c - a >= 21) {
                a = seed ^ c ^ (c + c) * 755;
                c -= Integer.rotateRight(c, c & 31);
            } else d += a;
            int f = d + ((a ^ c) - (c >>> (d & 31)));
            b = f - (((c | f) ^ c & 0x16E) + a * f);
            // a -= a - h leaves a equal to h, so the next entry starts from this key's hash. For
            // example, h = 97 gives a = 97.
            a -= a - h;
            // The suffix differs from rekeyMapHashed's in rotating c by 5 instead of 6. It is
            // still 1 to 8 lowercase hex digits.
            String newKey = base + key + Integer.toHexString(Integer.rotateLeft(c, 5) - b ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Word splitter using shifts and arithmetic.
    public String[] splitChunks(String s) {
        int a = seed;
        int c = 0x14E67318 ^ Integer.bitCount(a);
        if (s == null) s = "";
        // Only the first 64 characters are split, and anything after them is dropped. Joining the
        // returned chunks therefore gives the first min(length, 64) characters of s.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = (a + a) * 959;
            c += Integer.rotateLeft(a, seed & 31);
            int e = d ^ (d >> (seed & 31)) + c * seed;
            // The product can wrap, so the branch follows the wrapped value of (a + c) * 809, not
            // the size of a + c.
            if ((a + c) * 809 > 14) {
                e -= c >>> (seed & 31);
                a -= Integer.rotateLeft(a, ch & 31) - (seed + c) * 521;
            } else {
                a = Integer.rotateRight(e, e & 31);
            }
            sb.append(ch);
            // The character is appended before the test, so every chunk has at least one
            // character. A chunk closes after this character when bits 1 and 2 of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(e, 24) + c ^ a) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a boundary. For empty or null input
        // nothing is added, and an empty array is returned.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Spreads the first 64 characters over nine counters. Each character adds 1 to 4 (from c & 3)
     * to the counter chosen by the mixed state, so the counters total between n and 4n for n
     * characters; for example, three characters give a total from 3 to 12. Null or empty input
     * yields nine zeros.
     */
    public int[] charBuckets9(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x14E67089;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a += Integer.rotateLeft(350646409, a & 31) ^ a - c;
            // The loop body runs once. Its branch either mixes ch into a or sets a to a fixed
            // value, depending on the wrapped product of c.
            for (int j = 1; j > 0; j--) {
                if ((c + 350646409) * 789 < 350646409) a ^= 350646409 >>> (a & 31) ^ ((a | ch) ^ a & 0xD1);
                else a = 350646408;
            }
            c = (c ^ ch * 350646409) + (Integer.lowestOneBit(a) ^ a);
            // Masking with 0x7fffffff clears the sign bit, so idx is non-negative and idx % 9
            // falls in 0 to 8. A negative remainder would otherwise index outside the array.
            int idx = (Integer.rotateLeft(350646409, 10) - c ^ a) & 0x7fffffff;
            out[idx % 9] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one output character per input character, for at most the first 64 characters, so
     * the output length is min(length, 64). The current character updates the running state a, b,
     * c before its output character is derived.
     */
    public String scrambleText(String input) {
        int a = seed;
        int c = 350646911;
        int b = Integer.bitCount(a) ^ 0x14E6727F;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Subtraction binds tighter than xor, so this is c ^ (c - ch), with the char widened
            // to int.
            int d = c ^ c - ch;
            c = d - ((a | d) ^ a & 0x33F);
            a = a - (((b | ch) ^ b & 0x2CB) + (c << (c & 31))) + (b + seed - Integer.rotateRight(b, seed & 31));
            for (int j = 0; j < 2; j++) {
                c -= b ^ a;
                a = Integer.rotateLeft(a, seed & 31);
            }
            int e;
            int f;
            // The product can wrap, so the branch compares the wrapped value of (a + seed) * 617
            // with b.
            if ((a + seed) * 617 > b) {
                e = b ^ (a + c) * 333;
                f = e - ch ^ ((seed | e) ^ e & 0x6B);
            } else {
                e = Integer.reverse(a) ^ a;
                // a ^ a is 0, so on this branch b becomes just e.
                f = a ^ a;
            }
            b = e + f;
            // Masking to six bits and adding 0x20 maps the value into 0x20 to 0x5F, the range from
            // space to underscore. For example, a masked value of 1 gives '!' and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(c, 19) - b ^ a) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int for each of the first 32 elements; null gives an empty array. Because
     * a, b and c carry over between elements, the same value can map to different outputs at
     * different positions.
     */
    public int[] mixIntArray(int[] arr) {
        int a = seed;
        int c = 350646657;
        int b = Integer.reverse(a) ^ 0x14E67181;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // highestOneBit(c) is 0 when c is 0, Integer.MIN_VALUE when c is negative, and
            // otherwise the top set bit of c. Each of the three rounds adds that value xored with
            // a to a.
            for (int k = 0; k < 3; k++) a += Integer.highestOneBit(c) ^ a;
            a += seed;
            // (b | b) is b, and & binds tighter than ^, so the added term is b with the bits of
            // 0xBB cleared.
            b += (b | b) ^ b & 0xBB;
            c += a * c;
            for (int k = 1; k > 0; k--) {
                // k is 1 during the single pass, so the test is b + a == 0. That branch folds x
                // into a through (c + x) * 309.
                if (b + a == k - 1) a = (c + x) * 309 - (a & 0xF6 ^ (seed | a));
                else a = c >>> (seed & 31) ^ b << (b & 31);
            }
            // Parsed as (rotateLeft(c, 9) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence plus one of four arms chosen by two bits of
     * the rotated state. The same x and seed always give the same result.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = 0x14E67247 ^ Integer.bitCount(a);
        // The a terms cancel, so c is the population count of x, from 0 to 32. For example, x = 7
        // gives c = 3.
        int c = a ^ (Integer.bitCount(x) ^ a);
        // b -= k * b equals b * (1 - k) with wraparound.
        b -= 350646855 * b;
        int mixed = Integer.rotateRight(b, 7);
        int shift = b & 31;
        // Parsed as (mixed >>> shift) & 3, so pick is 0 to 3, and the default arm handles 3.
        int pick = mixed >>> shift & 3;
        switch (pick) {
            case 0 -> b ^= (b >>> (seed & 31)) + Integer.rotateRight(c, x & 31);
            case 1 -> {
                mixed ^= x;
                mixed += b << (x & 31);
            }
            case 2 -> b ^= (b << (x & 31)) - (b - c);
            default -> mixed += b >> shift;
        }
        // & binds tighter than ^, so the masked term is (c | mixed) ^ (c & 0x33E). b is subtracted
        // from the rotated sum before the final xor with c.
        return Integer.rotateLeft(mixed
                + (((c | mixed) ^ c & 0x33E) + (Integer.highestOneBit(b) ^ mixed)), 12) - b ^ c;
    }

    /**
     * Walks the first 64 characters from last to first, so output position i comes from input
     * position n - 1 - i. The output length is min(length, 64), and each output character lies
     * between space and underscore.
     */
    public String reverseScramble(String input) {
        int a = seed;
        int c = 350646600;
        int b = Integer.reverse(a) ^ 0x14E67148;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index stays inside the capped prefix. For input longer than 64 characters,
            // reading starts at character 63, not at the real last character.
            char ch = input.charAt(n - 1 - i);
            int d = a ^ (a ^ b) + (Integer.reverseBytes(a) ^ c);
            int rot = Integer.rotateRight(b, b & 31);
            int e = c ^ rot - c * seed;
            int f = e - ((b >> (e & 31)) - (seed + d) * 89);
            // rotateRight(f, 0) is f, so b grows by f * f - f with wraparound. For example, f = 3
            // adds 6.
            b += f * f - Integer.rotateRight(f, 0);
            // Shift binds tighter than xor, so this is d ^ (rotateLeft(d, seed & 31) + (ch ^ b));
            // the character enters the state only here.
            a = d ^ Integer.rotateLeft(d, seed & 31) + (ch ^ b);
            c = (f + a) * 383 + (Integer.highestOneBit(f) ^ f);
            // The same six-bit mask plus 0x20 keeps each output character in the printable range
            // from space to underscore.
            out.append((char) (((Integer.rotateLeft(c, 24) - b ^ a) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks, so joining the result gives
     * that prefix reversed. For example, if no boundary fires, "abc" yields the single chunk
     * "cba".
     */
    public String[] splitReversed(String s) {
        int a = seed;
        int c = 350647010;
        int b = Integer.reverse(a) ^ 0x14E672E2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = b + (b - a);
            for (int k = 3; k > 0; k--) {
                // a - seed is compared with 3, 2 and then 1 across the three passes. On a match c
                // is multiplied by seed; otherwise d is lowered by a + k.
                if (a - seed == k) c *= seed;
                else d -= a + k;
            }
            // & binds tighter than ^, so the last term is (a | ch) ^ (a & 0xC7), which brings the
            // character into e.
            int e = d - (Integer.highestOneBit(seed) ^ a ^ ((a | ch) ^ a & 0xC7));
            if ((Integer.lowestOneBit(0) ^ a) >= a) {
                e -= Integer.highestOneBit(seed) ^ c;
            } else {
                c -= Integer.bitCount(a) ^ c;
            }
            b = e - (Integer.lowestOneBit(seed) ^ a ^ c + a);
            sb.append(ch);
            // A chunk closes after the current character when the low three bits of the mixed
            // value are all zero.
            if (((Integer.rotateLeft(c, 17) - b ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters. Empty input gives an empty array, and no returned chunk is
        // ever empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes at most the top-left 16x16 block of m into a long, visiting rows top to bottom and
     * each row's entries right to left. Null rows are skipped. A null or empty matrix returns a
     * value built from the starting state alone.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = 350646961;
        int b = Integer.bitCount(a) ^ 0x14E672B1;
        int rAll = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rAll; i++) {
            int[] r = m[i];
            if (r == null) continue;
            // Each row is capped on its own, so ragged rows are handled. A row longer than 16
            // contributes only its first 16 entries, read from index 15 down to 0.
            int cAll = Math.min(r.length, 16);
            for (int j = 0; j < cAll; j++) {
                // cAll - 1 - j walks the capped row backwards; for example, a 3-entry row is read
                // at indices 2, 1, 0.
                int v = m[i][cAll - 1 - j];
                int d = c - (Integer.highestOneBit(seed) ^ b);
                // Subtraction binds tighter than xor, so this is a ^= (a - v) ^ (a - b).
                a ^= a - v ^ a - b;
                int e = d + (Integer.lowestOneBit(d) ^ b);
                b += Integer.rotateLeft(b, v & 31) ^ (b ^ v);
                int shift = b & 31;
                // pick is two bits, 0 to 3, taken from a rotated right by b's low five bits.
                int pick = Integer.rotateRight(a, shift) & 3;
                switch (pick) {
                    case 0 -> b ^= Integer.rotateRight(a, shift);
                    case 1 -> e += a - seed;
                    case 2 -> e -= v * b + (seed + a) * 619;
                    case 3 -> a += (a | e) ^ a & 0x12;
                    default -> b -= a + b;
                }
                int[] parts = new int[4];
                // Parsed as e ^ (e + seed).
                c = e ^ e + seed;
                parts[0] = (b | a) ^ b & 0x6A;
                parts[1] = c * a;
                parts[2] = c >>> (seed & 31);
                parts[3] = (a + b) * 325;
                // Adds all four parts plus c to b, so c is added four times in total.
                for (int k = 0; k < 4; k++) {
                    b += parts[k] + c;
                }
            }
        }
        // The cast to long comes before the shift, so all 32 mixed bits land in the upper half.
        long hi = ((long) (Integer.rotateLeft(c, 19) ^ a ^ b)) << 32;
        // The 0xFFFFFFFFL mask stops sign extension, so a negative c fills only the low 32 bits
        // and leaves hi intact when the two are xored.
        long lo = ((long) c) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns one running accumulator value per element for at most 32 elements. out[i] holds the
     * accumulator after the packed values of elements 0 to i have been subtracted from it.
     */
    public long[] longsFromInts(int[] arr) {
        int a = seed;
        int c = 0x14E673AB ^ Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // & binds tighter than ^, so the masked term is (x | a) ^ (a & 0x4B).
            int d = (a + seed) * 27 - ((x | a) ^ a & 0x4B);
            int e = Integer.reverse(c) ^ d ^ d - seed;
            a += seed;
            int f = d + (a * e + Integer.rotateRight(a, d & 31));
            // e - e is 0, so c becomes e - a + f.
            c = e - (e - e) - (a - f);
            // Parsed as acc -= ((long) X << 32) ^ (f & 0xFFFFFFFFL). X fills the upper half, while
            // f is widened with sign extension and then masked down to its unsigned low 32 bits.
            acc -= (long) (Integer.rotateLeft(f, 7) + c ^ a) << 32 ^ f & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into fourteen counters. Each
     * character adds 1 to 4 (from b & 3) to one counter chosen by the mixed state. Null input
     * gives fourteen zeros.
     */
    public int[] charBuckets14(String s) {
        int a = seed;
        int c = 350647067;
        int b = Integer.bitCount(a) ^ 0x14E6731B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            // The char read from the end of the capped prefix widens to int before it is xored
            // with c.
            int d = a + ((s.charAt(n - 1 - i) ^ c) + (Integer.reverse(seed) ^ b));
            int e = c ^ ((c | b) ^ c & 0xBE) + c * c;
            int f = e - (b ^ e ^ e << (d & 31));
            int shift = f & 31;
            a = d ^ f - b - Integer.rotateLeft(f, shift);
            Integer.rotateLeft(b, shift);
            for (int r = 0; r < 3; r++) {
                a -= f - seed - (b - b);
            }
            // Shift binds tighter than xor, so this is f ^ (b << (a & 31)).
            c = f ^ b << (a & 31);
            // Clearing the sign bit keeps the index in 0 to 13 after % 14.
            out[((Integer.rotateLeft(c, 3) ^ a ^ b) & 0x7FFFFFFF) % 14] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by an integer factor from 1 to 128 and divides by
     * |b| + 1. Both numbers come from state that starts from seed and fixed constants. The output
     * length equals the capped input length.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int c = 350646238;
        int b = Integer.bitCount(a) ^ 0x14E66FDE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int d = b + (a + a - (c + a));
            int e = c + (c - c);
            for (int r = 0; r < 2; r++) {
                // & binds tighter than ^, so the test compares (seed | d) ^ (d & 0x2EA) with a.
                if (((seed | d) ^ d & 0x2EA) != a)
                    d = e + e - a * e;
                else e ^= e ^ a;
            }
            a ^= a * d + (e + d) * 737;
            c = e ^ (Integer.rotateRight(a, seed & 31) ^ Integer.rotateRight(a, d & 31));
            for (int r = 0; r < 3; r++) {
                c += ((c | a) ^ c & 0x1A6) - (Integer.bitCount(a) ^ d);
            }
            b = d ^ ((d | d) ^ d & 0x3D4) + (a + a);
            // Masking with 127 gives 0 to 127, so scale runs from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(c, 21) ^ a ^ b) & 127) + 1.0;
            // b is cast to double before Math.abs. The int form of Math.abs(Integer.MIN_VALUE)
            // stays negative, while the double form gives 2147483648, so the divisor is always at
            // least 1. NaN stays NaN, and infinities keep their sign.
            out[i] = arr[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order. A chunk boundary depends on only the
     * lowest bit of the mixed value.
     */
    public String[] splitByParity(String s) {
        int a = seed;
        int c = 350646751;
        int b = Integer.bitCount(a) ^ 0x14E671DF;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Shift binds tighter than xor, so this is (a ^ (b >> (ch & 31))) - (b + ch) * 913.
            int d = (a ^ b >> (ch & 31)) - (b + ch) * 913;
            // lowestOneBit(ch) is the lowest set bit of the character code; for example, 'd' (100)
            // gives 4.
            c = (c ^ Integer.lowestOneBit(ch)) - (Integer.reverseBytes(seed) ^ d);
            int e;
            if (b - ch != c) {
                d -= (b ^ d) + Integer.rotateLeft(b, d & 31);
                e = d * c - (Integer.highestOneBit(ch) ^ b);
            } else e = Integer.reverse(ch) ^ d;
            a = d ^ e;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 24) ^ a ^ b) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds any trailing characters. Empty input returns an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 elements to a mixed int at the same position. The output length
     * equals the capped input length, and null gives an empty array.
     */
    public int[] shuffleInts(int[] arr) {
        int a = seed;
        int c = 350646468;
        int b = Integer.reverseBytes(a) ^ 0x14E670C4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 0; k < 4; k++) {
                // Within the four rounds, b, x and a stay fixed, so only c's previous value
                // differs from round to round.
                c = c - ((b + x) * 205 ^ b * x) + (Integer.rotateRight(b, a & 31) ^ b >> (seed & 31));
            }
            c = c * b - ((seed + a) * 335 ^ (a + a) * 741);
            // Subtraction binds tighter than xor, so this is b = (b - (...)) ^ (c + c).
            b = b - (((x | a) ^ a & 0x9A) + ((a | a) ^ a & 0x25)) ^ c + c;
            out[i] = Integer.rotateLeft(c, 12) + b ^ a;
        }
        return out;
    }

    /**
     * Returns a mutable ArrayList of chunks of the first 64 characters in order. A chunk closes
     * when the lowest bit of the mixed value is 0.
     */
    public List<String> splitList(String s) {
        int a = seed;
        int c = 350646706;
        int b = Integer.reverse(a) ^ 0x14E671B2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 31;
            // Parsed as (c >>> shift) & 3, so the character's low five bits choose which two bits
            // of c decide the arm. Values 2 and 3 both go to the default arm.
            int pick = c >>> shift & 3;
            switch (pick) {
                case 0 -> c += Integer.highestOneBit(ch) ^ a;
                case 1 -> a -= (c ^ ch) + c * ch;
                default -> a ^= Integer.rotateRight(b, b & 31);
            }
            int d = c + (c >>> shift);
            c = d ^ d + a + d * d;
            a += (Integer.reverseBytes(a) ^ c) + b * c;
            b = b + ((Integer.reverseBytes(c) ^ a) + ((a | ch) ^ a & 0x320)) - (seed + c - (a + a));
            int aShift = a & 31;
            Integer.rotateRight(b, aShift);
            Integer.rotateLeft(c, aShift);
            for (int r = 0; r < 4; r++) {
                // Parsed as a -= (c >> (a & 31)) ^ (seed * b). a's own low bits set the shift, so
                // the distance can change from round to round.
                a -= c >> (a & 31) ^ seed * b;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 5) - b ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The list is returned directly; for empty input it is empty.
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, carrying a, b and c forward from
     * element to element.
     */
    public int[] mixIntArrayC(int[] arr) {
        int a = seed;
        int c = 350646275;
        int b = Integer.bitCount(a) ^ 0x14E67003;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = a + (Integer.rotateRight(b, seed & 31) + seed * b);
            int shift = c & 31;
            Integer.rotateLeft(b, shift);
            // The unsigned shift fills b's top bits with zeros by c's low five bits.
            b = d >>> shift;
            for (int r = 0; r < 2; r++) {
                // d does not change in this loop, but c can change after the first pass, so the
                // second test may differ from the first.
                if (Integer.rotateLeft(d, seed & 31) != c)
                    c += d - d + (c + d) * 425;
                else b = b ^ d ^ seed + b;
            }
            // & binds tighter than ^, so the third entry is (x | c) ^ (c & 0x99). The low five
            // bits of each entry set a rotation distance applied to d below.
            int[] helper = {seed + d, c >> (b & 31), (x | c) ^ c & 0x99};
            for (int k = 0; k < helper.length; k++) {
                b = b - c + Integer.rotateRight(d, helper[k] & 31);
            }
            c -= Integer.highestOneBit(d) ^ c;
            a = b ^ c;
            // Parsed as (rotateLeft(c, 19) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 19) + b ^ a;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. A null or empty array returns a value built from the
     * starting state alone.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int c = 350646660;
        int b = Integer.reverseBytes(a) ^ 0x14E67184;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int d = a - c - (c - c);
            // (int) (val ^ val >>> 32) xors the high and low halves, the same fold Long.hashCode
            // uses, so both halves of each long reach b.
            b -= (seed + b) * 965 ^ d - (int) (val ^ val >>> 32);
            // Each round adds d - seed to b and then advances d by seed ^ a, so later rounds add
            // larger or smaller steps depending on that increment.
            for (int k = 0; k < 4; k++) {
                b += d - seed;
                d += seed ^ a;
            }
            int e = a - (Integer.rotateRight(d, seed & 31) + (b + a));
            a = e - (e >> (seed & 31));
            // d - d is 0, so c becomes d + (b - d), which equals b.
            c = d - (d - d - (b - d));
        }
        int fin = Integer.rotateLeft(c, 7) - b ^ a;
        // fin goes into the upper 32 bits and c, masked to unsigned, into the lower 32, so the two
        // halves never overlap.
        long hi = (((long) fin) << 32);
        long lo = ((long) c) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Returns one mixed int for each of the first 32 elements; null gives an empty array. State
     * carries from one element to the next.
     */
    public int[] mixIntArrayD(int[] arr) {
        int a = seed;
        int c = 350646429;
        int b = Integer.reverse(a) ^ 0x14E6709D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The element first enters through x & 31, the rotation distance applied to b.
            int d = Integer.rotateRight(c, seed & 31) - Integer.rotateRight(b, x & 31);
            int shift = a & 31;
            a = (c << shift) - (d >>> shift);
            // Two passes, with k = 2 and then 1; bitCount(k) is 1 on both.
            for (int k = 2; k > 0; k--) {
                d += Integer.reverseBytes(c) ^ c;
                // Subtraction binds tighter than xor, so this is a ^ 1 ^ (d - c).
                a = a ^ Integer.bitCount(k) ^ d - c;
            }
            int[] helper = new int[3];
            helper[0] = c >>> (seed & 31);
            helper[1] = a ^ seed;
            helper[2] = (seed + a) * 713;
            for (int p = 0; p < helper.length; p++) {
                c += Integer.rotateRight(d, helper[p] & 31) - (d + d);
            }
            // highestOneBit(x) is 0 for 0, Integer.MIN_VALUE for negative x, and otherwise the top
            // set bit; for example, x = 12 gives 8.
            c ^= seed * a ^ (Integer.highestOneBit(x) ^ a);
            b = d - ((d + d) * 689 ^ (x ^ d));
            // Parsed as (rotateLeft(c, 25) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 25) - b ^ a;
        }
        return out;
    }

    /**
     * Returns one running accumulator value for each of the first 32 elements. Because the packed
     * values are xored in starting from 0, out[i] is the xor of the packed values of elements 0 to
     * i.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int c = 350646430;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int d = (c + a) * 51 ^ (seed + c) * 33;
            int e = d ^ (Integer.bitCount(c) ^ d) + (seed + c) * 689;
            for (int k = 0; k < 3; k++) {
                e += Integer.reverseBytes(e) ^ c;
                c += a >> (e & 31) ^ e + c;
            }
            c += e + c ^ e + a;
            // val affects the state only here, through its low five bits used as the left shift of
            // e.
            int f = (e << (val & 31)) + (c - seed);
            a ^= seed * f ^ (c + a) * 247;
            // Parsed as acc ^= ((long) X << 32) ^ (c & 0xFFFFFFFFL). The mixed value goes into the
            // high word, and c goes unsigned into the low word.
            acc ^= (long) (a ^ Integer.rotateLeft(c, 12) + f) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A straight-line mix of one int with seed, with no loops or branches. The same x and seed
     * always give the same value.
     */
    public int mixWord(int x) {
        int a = seed ^ x;
        int b = (Integer.reverseBytes(a) ^ 0x14E6705E) + (a + a);
        int c = (a + seed) * 733;
        int d = b + (350646366 * seed - (Integer.bitCount(b) ^ c));
        int e = (c + d) * 829 - (d + d);
        int f = c * e + (c + x) * 855;
        // Parsed as rotateLeft(e, 26) ^ f ^ (d + f * e).
        return Integer.rotateLeft(e, 26) ^ f ^ d + f * e;
    }

    /**
     * Chunks the first 64 characters in order, using state b, c and a per-character d.
     */
    public List<String> splitWords(String s) {
        int c = 350646306;
        int b = Integer.reverseBytes(seed) ^ 0x14E67022;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // b ^ b is 0, so d starts at 0 for every character.
            int d = b ^ b;
            b -= ((seed | d) ^ d & 0x2E2) - (b + b) * 249;
            c ^= d * d ^ Integer.rotateRight(b, d & 31);
            // * binds tighter than &, so the selector is (b * ch) & 3, always 0 to 3.
            switch (b * ch & 3) {
                case 0 -> b ^= (d + b) * 539;
                case 1 -> b -= b - c;
                case 2 -> c ^= d ^ c;
                case 3 -> d ^= seed + b;
                default -> d = (c + c) * 491 + ((b | b) ^ b & 0x1B2);
            }
            sb.append(ch);
            // A chunk closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(c, 21) ^ d ^ b) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |c| + 1, mixing in the
     * low bits of each value's IEEE 754 bit pattern.
     */
    public double[] scaleDoublesB(double[] arr) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x14E670F6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, the low end of the
            // mantissa. For example, 1.0 (and other values with few significant bits) gives 0
            // there.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 2; j > 0; j--) {
                // Both operands are constants, so rot is the same on every pass.
                int rot = Integer.rotateRight(350646518, 22);
                a ^= rot + ((0x14E670F6 | seed) ^ 0xC0);
                c += c - seed + (c ^ a);
            }
            int d = Integer.rotateLeft(c, seed & 31) - Integer.rotateLeft(c, bits & 31);
            int e = a + seed * a;
            c = d - d * d;
            a = e - (Integer.bitCount(c) ^ e);
            // Masking with 127 leaves 0 to 127, and the division below adds 1, so the factor runs
            // from 1 to 128.
            double scale = (Integer.rotateLeft(350646518, 8) - c ^ a) & 127;
            // The cast to double before Math.abs keeps the divisor at least 1, even for
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (scale + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived value equals
     * x, or -1 if none does, which includes null or empty arrays. The scan never stops early, so a
     * later match replaces an earlier one.
     */
    public int findIndexMatch(int[] arr, int x) {
        int a = seed ^ x;
        int c = 350646383;
        int b = Integer.bitCount(a) ^ 0x14E6706F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            a += Integer.rotateLeft(c, seed & 31) + ((a | a) ^ a & 0x276);
            // & binds tighter than ^, so c loses (val | b) ^ (b & 0xC), which is where the element
            // enters the state.
            c -= (val | b) ^ b & 0xC;
            int shift = a & 31;
            int d = b ^ (c >> shift ^ Integer.rotateLeft(c, seed & 31));
            b = d - (((a | d) ^ a & 0x2EA) + (d >> shift));
            for (int r = 0; r < 3; r++) {
                // Both sides are compared after wraparound; for r = 0 the test is simply b >= 0.
                if (b - r >= r) b -= (b + a) * 87 ^ b * a;
                else a = (c + b) * 439;
            }
            if ((Integer.rotateLeft(c, 28) ^ a ^ b) == x) found = i;
        }
        return found;
    }

    /**
     * Mixes two ints with seed through one branch. p and q enter a together, and p appears again
     * in the branch test.
     */
    public int mixIntPairB(int p, int q) {
        int a = q ^ p ^ seed;
        int b = Integer.bitCount(a) ^ 0x14E67311;
        // b - b is 0, so c equals b.
        int c = b ^ b - b;
        int shift = a & 31;
        int d = 0x14E67311 ^ (350647057 >> shift) - (Integer.highestOneBit(a) ^ c);
        // e is 0, so f starts equal to d.
        int e = c ^ c;
        int f = d - e;
        // p ^ c is compared with 31 as a signed int, so any negative xor takes the else path.
        if ((p ^ c) >= 31) {
            int g = f << shift ^ a;
            a = g - (Integer.rotateLeft(c, c & 31) - (seed + g) * 313);
        } else {
            f ^= c * a - ((f | c) ^ f & 0x2EA);
        }
        int h = c - (e + a * f);
        return Integer.rotateLeft(f, 23) ^ a ^ h;
    }

    /**
     * Chunks the first 64 characters in reverse order, so joining the chunks gives that prefix
     * backwards. Null or empty input returns an empty array.
     */
    public String[] splitChunksB(String s) {
        int a = seed;
        int c = 0x14E671D5 ^ Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = seed * c;
            // d - d is 0, so e starts as d.
            int e = d ^ d - d;
            c -= a ^ a;
            for (int k = 1; k > 0; k--) {
                if ((e + c) * 47 != a) {
                    e ^= c - e;
                } else e -= (e ^ a) - (c ^ e);
            }
            int f = e - ((e ^ a) + (seed ^ c));
            int mixed = f - (Integer.rotateLeft(c, c & 31) ^ (seed + f) * 445) + a * a;
            sb.append(ch);
            // Subtraction and addition bind tighter than xor, and a chunk closes when the lowest
            // bit of the mixed value is 0.
            if (((Integer.rotateLeft(mixed, 5) + c ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns an ArrayList of chunks of the first 64 characters in order.
     */
    public List<String> splitListB(String s) {
        int a = seed;
        int c = 350646448;
        int b = Integer.reverseBytes(a) ^ 0x14E670B0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c - (Integer.reverse(seed) ^ b);
            int e = a + (b + b - seed * b);
            int f = e - (Integer.reverseBytes(e) ^ d);
            // g subtracts f rotated by its own low five bits, so f also chooses the rotation
            // distance.
            int g = d - Integer.rotateLeft(f, f & 31);
            int h = f ^ Integer.rotateRight(b, b & 31) - (g + f) * 833;
            c = (g + g) * 471 - g * seed;
            a = h - (c >> (ch & 31));
            sb.append(ch);
            // Only bit 2 of the mixed value decides a boundary.
            if (((Integer.rotateLeft(c, 5) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes one int through a two-way branch and then a three-way switch on the low bits of
     * bitCount(x) ^ f.
     */
    public int mixScalar(int x) {
        int a = seed ^ x;
        int b = 0x14E67363 ^ Integer.bitCount(a);
        int c = b - (a ^ b ^ ((b | x) ^ b & 0x1A3));
        int d = a ^ (a + a) * 273;
        int e = d + seed + d * c;
        int f = e * x;
        int mixed;
        if (seed * c < f) {
            // c ^ (c ^ x) is x, so on this branch mixed takes x.
            mixed = c ^ (c ^ x);
            f = mixed - f;
        } else {
            mixed = c + ((f | x) ^ f & 0x13B);
        }
        int op = Integer.bitCount(x) ^ f;
        // op & 3 is 0 to 3, and both 2 and 3 use the default arm.
        switch (op & 3) {
            case 0 -> mixed = e & 0x1A7 ^ (e | mixed);
            case 1 -> e += Integer.rotateLeft(mixed, f & 31) - (e >>> (mixed & 31));
            default -> f ^= mixed * mixed - (f ^ e);
        }
        return Integer.rotateLeft(f, 26) ^ e ^ mixed;
    }

    /**
     * Derives two positive longs from p, q and the mixed state, takes their greatest common
     * divisor with Euclid's loop, and xors that divisor with a final mix.
     */
    public long gcdLong(int p, int q) {
        int a = p ^ q ^ seed;
        int c = 350647044;
        int b = 0x14E67304 ^ Integer.reverseBytes(a);
        // mode is the low two bits of b * seed, so exactly one of the four arms runs.
        int mode = (b * seed) & 3;
        switch (mode) {
            case 0 -> b -= b - a + (a ^ 0x14E67304);
            case 1 -> a ^= a + seed - (Integer.reverse(seed) ^ b);
            case 2 -> a = Integer.rotateLeft(350647044, b & 31);
            default -> c = 0x14E67304 ^ (350647044 + b) * 783 + ((b | 0x14E67304) ^ b & 0xFE);
        }
        int d = b - ((c | c) ^ c & 0xAD);
        int e = d ^ (c >> (a & 31)) - (d ^ d);
        int f = c ^ Integer.highestOneBit(a);
        int g = f - ((a | f) ^ a & 0x5B ^ (a + p) * 885);
        // a - a is 0, so the condition is a < 0. A negative a takes the longer expression; any
        // other a gives g - p.
        int h = a - a > a ? e + g * g ^ Integer.rotateRight(g, p & 31) : g - p;
        // Widening to long before Math.abs keeps abs(Integer.MIN_VALUE) positive at 2147483648.
        // Adding 0 to 255 plus 1 makes both operands at least 1, so the loop starts with a nonzero
        // divisor and always terminates.
        long sp = Math.abs((long) p) + (a & 0xFF) + 1L;
        long sq = Math.abs((long) q) + (g & 0xFF) + 1L;
        // Euclid's algorithm
        while (sq != 0) {
            // Example with sp = 13 and sq = 19: the pairs go (19, 13), (13, 6), (6, 1), (1, 0), so
            // sp ends as 1.
            long t = sp % sq;
            sp = sq;
            sq = t;
        }
        // The int mix widens to long with sign extension, so a negative mix also flips the upper
        // 32 bits of the divisor. rotateLeft(g, 3) + h is computed before the xor with a.
        return sp ^ (a ^ Integer.rotateLeft(g, 3) + h);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |b| + 1, folding the low
     * 32 bits of each value's bit pattern into the state.
     */
    public double[] scaleDoublesC(double[] arr) {
        int a = seed;
        int c = 350647045;
        int b = Integer.reverseBytes(a) ^ 0x14E67305;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern.
            int mix = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 2; k > 0; k--) {
                int rot = Integer.rotateLeft(c, seed & 31);
                // A signed comparison picks whether a takes b ^ mix or c is remixed with seed.
                if (rot >= a) a -= b ^ mix;
                else c ^= (seed + c) * 915;
            }
            int[] helper = new int[2];
            int d = a - seed;
            int shift = a & 31;
            int e = c ^ d + (c << shift);
            c = e + (e >>> shift ^ (Integer.lowestOneBit(e) ^ b));
            helper[0] = (a | mix) ^ a & 0x153;
            helper[1] = c >>> (mix & 31);
            for (int k = 0; k < 2; k++) {
                a -= helper[k] + b;
            }
            // b ^= b ^ c leaves b equal to c.
            b ^= b ^ c;
            a += mix + c - (c + c) * 637;
            double factor = ((Integer.rotateLeft(c, 5) - b ^ a) & 127) + 1.0;
            // The divisor is at least 1 because b is cast to double before Math.abs.
            out[i] = arr[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 elements to mixed ints and then sorts those mixed values. The output keeps
     * no link between an input position and an output position.
     */
    public int[] sortInts(int[] arr, boolean ascending) {
        int a = seed;
        int c = 350646912;
        int b = Integer.reverse(a) ^ 0x14E67280;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int mix = c ^ (Integer.reverseBytes(a) ^ c);
            int shift = b & 31;
            Integer.rotateRight(mix, shift);
            for (int k = 0; k < 4; k++) {
                a ^= mix - b + (b + b);
            }
            // Subtraction binds tighter than xor, so the subtracted term is rotateRight(mix, a &
            // 31) ^ (mix - seed).
            int d = a - (Integer.rotateRight(mix, a & 31) ^ mix - seed);
            int e = d + ((b + d) * 359 + (d >>> shift));
            b = e << (b & 31);
            c = mix + (Integer.lowestOneBit(b) ^ e);
            a = e - Integer.rotateRight(c, seed & 31);
            out[i] = Integer.rotateLeft(c, 11) + b ^ a;
        }
        // Selection sort; a true flag puts the largest values first.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Each pass finds the extreme remaining value for the flag and swaps it into
                // position i. Strict comparison keeps the first of equal values. For example, with
                // ascending true, [3, 1, 2] becomes [3, 2, 1].
                if (ascending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read backwards, so joining the chunks gives that prefix
     * reversed.
     */
    public String[] splitReversedB(String s) {
        int a = seed;
        int c = 350646644;
        int b = Integer.reverseBytes(a) ^ 0x14E67174;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as ((a ^ (b >>> (c & 31))) + (c + c) * 567) ^ ((c >> (ch & 31)) -
            // (lowestOneBit(b) ^ b)).
            a = (a ^ b >>> (c & 31)) + (c + c) * 567 ^ (c >> (ch & 31)) - (Integer.lowestOneBit(b) ^ b);
            int d;
            if ((b + c) * 547 != a) {
                a = (c + ch) * 481 - (b + b);
                d = b + a ^ (c + a) * 143;
            } else {
                d = Integer.rotateLeft(a, b & 31);
            }
            int e = c ^ d;
            int f;
            int g;
            // seed * e can wrap, and the signed result is compared with a.
            if (seed * e < a) {
                f = Integer.reverse(ch) ^ b;
                g = (a | e) ^ a & 0xF7;
            } else {
                f = b | b;
                g = b & 0x159;
            }
            c = e ^ (f ^ g);
            sb.append(ch);
            // A chunk closes when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Like gcdLong, derives two positive longs from p, q and mixed state, reduces them with
     * Euclid's loop, and xors the divisor with a final mix.
     */
    public long gcdLongB(int p, int q) {
        int a = p ^ q ^ seed;
        int c = 350646494;
        int b = Integer.reverseBytes(a) ^ 0x14E670DE;

        // Two rounds fold seed and c into a and b into c before the straight-line mixing.
        for (int i = 0; i < 2; i++) {
            a += seed + c;
            c ^= (c + b) * 685 - (c - a);
        }

        int d = c ^ (Integer.bitCount(b) ^ c) - Integer.rotateLeft(b, a & 31);
        int e = d - ((Integer.reverse(seed) ^ b) + (d + b) * 225);
        int f = (b ^ b) - (b + seed) * 427;
        int g = f * f;
        int h = g ^ (e ^ (Integer.rotateLeft(e, f & 31) ^ g)) - seed;

        // Runs once, lowering a by 2 * f.
        for (int i = 1; i > 0; i--) {
            a -= f + f;
            int zero = h - h;
            f ^= zero - zero;
        }

        long sp = Math.abs((long) p) + (a & 0xFF) + 1L;
        // Both operands are at least 1, so the loop below has a nonzero divisor when it starts.
        long sq = Math.abs((long) q) + (h & 0xFF) + 1L;

        // Euclid's algorithm
        while (sq != 0) {
            // Example with sp = 8 and sq = 12: the pairs go (12, 8), (8, 4), (4, 0), so sp ends as
            // 4.
            long t = sp % sq;
            sp = sq; sq = t;
        }

        // The int mix is sign-extended to long before the xor with the divisor.
        return sp ^ (a ^ Integer.rotateLeft(h, 16) ^ f);
    }

    /**
     * Maps up to 32 bytes to new bytes, keyed by x and seed. The output length equals the capped
     * input length, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int x) {
        int a = x ^ seed;
        int c = 350647169;
        int b = 0x14E67381 ^ Integer.reverseBytes(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int d = b + (a << (c & 31));
            int e;
            // v is a signed byte (-128 to 127) widened to int before it is multiplied by a.
            if (v * a <= 29) {
                d ^= (c + d) * 491;
                e = c + ((seed | a) ^ a & 0x2FB);
            } else {
                e = c ^ d * a;
            }
            int[] helper = new int[4];
            // highestOneBit(e) is 0, Integer.MIN_VALUE or e's top set bit, and it is xored with a
            // before being subtracted.
            c = e - (Integer.highestOneBit(e) ^ a);
            int f = d - (a - d - (a >>> (d & 31)));
            int shift = c & 31;
            helper[0] = c << shift;
            helper[1] = c >>> shift;
            helper[2] = Integer.rotateLeft(a, seed & 31);
            helper[3] = f - a;
            // Four rounds fold each helper value into c, adding 2 * f each time.
            for (int j = 0; j < 4; j++) {
                c = (c ^ helper[j]) + (f + f);
            }
            a += a ^ c;
            b = f + (f >>> (seed & 31));
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 25) ^ a ^ b);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes. Input bytes reach the state only through their low five
     * bits, which serve as rotation and shift distances.
     */
    public byte[] mixBytesB(byte[] in, int x) {
        int c = 350647100;
        int b = Integer.bitCount(x ^ seed) ^ 0x14E6733C;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The signed byte is promoted and masked to its low five bits, so -1 gives 31 and 32
            // gives 0.
            int amt = in[i] & 31;
            b += Integer.rotateLeft(b, amt);
            int d = b - b;
            for (int k = 3; k > 0; k--) {
                b = (Integer.rotateLeft(d, seed & 31) | d) ^ d & 0x379 ^ ((seed | d) ^ d & 0x3E0);
            }
            int e = d ^ (d + c) * 747;
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the test compares (e | c) ^ (e & 0x10F) with the pass
                // number k.
                c ^= ((e | c) ^ e & 0x10F) != k ? (seed + e) * 729 : (e ^ b) + (c - seed);
            }
            c += c >>> amt;
            // Subtraction binds tighter than xor, and the byte cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(c, 9) - b ^ e);
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, with a, b and c carried between
     * elements.
     */
    public int[] mixIntArrayE(int[] arr) {
        int a = seed;
        int c = 350646319;
        int b = Integer.reverseBytes(a) ^ 0x14E6702F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // x's low five bits set the rotation of a.
            c = Integer.rotateRight(a, x & 31) - c * c;
            // Parsed as ((a & 0x2D9) ^ (a | b) ^ (b - x)) - c * c.
            a = (a & 0x2D9 ^ (a | b) ^ b - x) - c * c;
            Integer.rotateLeft(a, seed & 31);
            for (int k = 0; k < 2; k++) {
                a -= c * b;
            }
            // Parsed as (rotateLeft(c, 25) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by x and seed. The output length equals the capped
     * input length.
     */
    public byte[] mixBytesC(byte[] in, int x) {
        int a = x ^ seed;
        int c = 350646375;
        int b = Integer.reverse(a) ^ 0x14E67067;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int d = a + (c - a);
            c = d - d;
            a = d - d * b;
            Integer.bitCount(b);
            Integer.rotateLeft(c, a & 31);
            for (int r = 0; r < 4; r++) {
                b -= Integer.reverseBytes(seed) ^ b;
            }
            // The byte cast keeps the low eight bits of (rotateLeft(c, 19) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 19) + b ^ a);
        }
        return out;
    }

    /**
     * Scrambles the first 64 characters from last to first, so output character i comes from input
     * character n - 1 - i. Each output character lies between space and underscore.
     */
    public String scrambleTextB(String input) {
        int c = 350647166;
        int b = Integer.bitCount(seed) ^ 0x14E6737E;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // & binds tighter than ^ inside the rotation, and only the low five bits of the char
            // code set the left shift of b.
            int d = Integer.rotateRight((c | seed) ^ c & 0x3DC, seed & 31) + (b << (ch & 31));
            int e = c + ((Integer.reverseBytes(ch) ^ d) + (c + c));
            int f;
            // The product can wrap, and it is compared with ch (0 to 65535) to choose the branch.
            if ((d + b) * 147 > ch) {
                e = d * d;
                f = (seed | d) ^ d & 0x189;
            } else {
                f = d * e;
            }
            c = e ^ f;
            // The six-bit mask plus 0x20 keeps the output printable.
            out.append((char) (((Integer.rotateLeft(c, 12) ^ d ^ b) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Mixes the first 32 elements, then sorts the mixed values in place with an insertion sort.
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int a = seed;
        int c = 350646343;
        int b = Integer.reverse(a) ^ 0x14E67047;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // For the first element a equals seed, so sw is 0. a is then set to 0, so for later
            // elements sw becomes (-seed) & 3, which is 1 for the default seed 465743.
            int sw = (a - seed) & 3;
            switch (sw) {
                case 0 -> b -= b >> (val & 31);
                case 1 -> c = Integer.rotateLeft(a, b & 31);
                case 2 -> b -= a * a;
                case 3 -> c += a * c + (seed + c);
                default -> b -= a ^ Integer.lowestOneBit(b);
            }
            a = c - c;
            // & binds tighter than ^, so the subtracted term is (val | b) ^ (b & 0x353).
            c = (c ^ Integer.bitCount(val)) - ((val | b) ^ b & 0x353);
            b -= (Integer.highestOneBit(a) ^ b) - (b ^ c);
            out[i] = Integer.rotateLeft(c, 1) + b ^ a;
        }
        // Insertion sort; a true flag puts the largest values first.
        for (int i = 1; i < n; i++) {
            int tmp = out[i], j = i - 1;
            // Strict comparison stops at equal values, so equal elements keep their relative
            // order. For example, with asc true, [1, 3, 2] becomes [3, 2, 1].
            while (j >= 0 && (asc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            // Puts the held value into the gap left by the shifts.
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Scrambles the first 64 characters in order into one printable character each.
     */
    public String scrambleTextC(String input) {
        int a = seed;
        int c = 350646404;
        int b = Integer.reverse(a) ^ 0x14E67084;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int d = c - ((a | ch) ^ a & 0x36C ^ c >> (a & 31)) + ((seed + a) * 807 - (a - ch));
            // Two passes, with j = 1 and then 0, shift d left by 1 and then by 0.
            for (int j = 1; j >= 0; j--) {
                // (a | a) is a, and & binds tighter than ^, so the first added term is a with the
                // bits of 0x3A2 cleared, minus 2a.
                a = a + (((a | a) ^ a & 0x3A2) - (a + a)) - ((d << (j & 31)) - (d + b));
            }
            b -= a ^ seed;
            int e = d ^ b - seed;
            c = e - (((ch | b) ^ b & 0x2C5) + (e >>> (b & 31)));
            Integer.highestOneBit(a);
            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, and the three rounds each add (c + a) * 149 minus (c |
                // a) ^ (c & 7).
                c += (c + a) * 149 - ((c | a) ^ c & 7);
            }
            out.append((char) (((Integer.rotateLeft(c, 12) + b ^ a) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long.
     */
    public long hashLongsB(long[] arr) {
        int a = seed;
        int c = 350647213;
        int b = Integer.reverse(a) ^ 0x14E673AD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // Folds both halves of the long into one int, as Long.hashCode does.
            int mix = (int) (val ^ val >>> 32);
            int d = a - (((seed | a) ^ a & 0x212) - Integer.rotateRight(a, a & 31));
            a = d ^ c - (b + d) * 621 - seed;
            c = a + a;
            // b - b is 0, so b grows by c * mix.
            b += c * mix - (b - b);
            // lowestOneBit(b) ^ b clears b's lowest set bit, and two low bits of the result choose
            // the arm.
            switch ((Integer.lowestOneBit(b) ^ b) & 3) {
                case 0 -> c ^= a;
                case 1 -> c += (c >> (seed & 31)) - Integer.rotateRight(c, mix & 31);
                case 2 -> a ^= (Integer.highestOneBit(mix) ^ c) - (b - mix);
                case 3 -> a ^= (c ^ seed) + (seed + b);
                default -> c += Integer.rotateRight(b, c & 31) - (a - mix);
            }
        }
        int fin = Integer.rotateLeft(c, 24) ^ a ^ b;
        // The cast happens before the shift, so fin fills the upper half and the masked c fills
        // the lower half.
        long hi = ((long) fin) << 32;
        long lo = ((long) c) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Same return rule as findIndexMatch: the last index whose derived value equals x, or -1 if
     * none does, checking only the first 32 elements.
     */
    public int findIndexMatchB(int[] arr, int x) {
        int a = seed ^ x;
        int c = 350646523;
        int b = Integer.reverseBytes(a) ^ 0x14E670FB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int k = 4; k > 0; k--) {
                b -= (a + c) * 937;
                a -= (a | a) ^ a & 0x236;
            }
            for (int k = 2; k > 0; k--) {
                b = (b | c) ^ c & 0x74;
            }
            int shift = b & 31;
            // Both shifts use b's low five bits; the arithmetic right shift keeps b's sign.
            a ^= (b >> shift) - (b << shift);
            int d = Integer.bitCount(seed) ^ a;
            c = a + seed;
            b = (d ^ c >> (seed & 31)) - seed;
            if ((Integer.rotateLeft(c, 9) + b ^ a) == x) found = i;
        }
        return found;
    }

    /**
     * Groups the first 32 elements, read last to first, into buckets keyed 0 to 14. The TreeMap
     * returns keys in ascending order, and only buckets that got a value appear, so empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int c = 350646771;
        int b = Integer.reverse(a) ^ 0x14E671F3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            int d = b ^ c << (b & 31);
            int e = a + (c << (val & 31));
            c += c ^ val;
            a = e + ((c + e) * 913 + (d >> (d & 31)));
            b = a - a + (Integer.highestOneBit(val) ^ c);
            for (int k = 2; k > 0; k--) {
                if (b - k == b) c += (c | a) ^ c & 0x3E0;
                else b = b & 0x2BE ^ (b | a) ^ a * k;
            }
            for (int k = 2; k > 0; k--) {
                b += (b + c) * 881;
            }
            // Clearing the sign bit before % 15 keeps the key in 0 to 14.
            int bucket = ((Integer.rotateLeft(c, 6) + b ^ a) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(bucket);
            // Creates each bucket's list on first use. Later values are appended in processing
            // order, which is the reverse of array order.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element xored with the current b, not the raw value.
            list.add(val ^ b);
        }
        return buckets;
    }

    /**
     * Chunks the first 64 characters read backwards, so joining the chunks gives that prefix
     * reversed.
     */
    public List<String> splitWordsB(String s) {
        int a = seed;
        int c = 350646510;
        int b = Integer.bitCount(a) ^ 0x14E670EE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = Integer.highestOneBit(c) ^ c;
            // The additions happen before the shift, so the whole sum is shifted left by the
            // character's low five bits.
            b = (b + (d + (c + seed)) << (ch & 31)) + (c + c) * 867;
            int e = a + a;
            int m = e * 579 & 3;
            switch (m) {
                case 0 -> a ^= ((a | c) ^ a & 0x2BE) + (a + b);
                case 1 -> c = (b | ch) ^ b & 0xAE;
                case 2 -> b = b * c - seed * a;
                case 3 -> c -= Integer.rotateRight(a, b & 31) ^ a * a;
                default -> a = e - (b << (c & 31));
            }
            c = ((b | b) ^ b & 0x188) + (c - b) - (a << (seed & 31));
            for (int k = 3; k > 0; k--) {
                c ^= (c + a) * 775;
            }
            a = b * ch - (a ^ c);
            sb.append(ch);
            // A chunk closes when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(c, 27) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Passes x through a new MixHasher4's finalizeHash and mixes that result with seed. The output
     * depends on whatever finalizeHash returns for x.
     */
    public int mixWordViaScrambler(int x) {
        int[] helper = new int[3];
        int tmp = new MixHasher4().finalizeHash(x);
        int a = seed ^ tmp;
        int b = (Integer.bitCount(a) ^ 0x14E6728F) + tmp;
        // k - (b + k) equals -b under wraparound.
        int c = 350646927 - (b + 350646927);
        helper[0] = tmp * a;
        helper[1] = a ^ c;
        helper[2] = b - b;
        for (int k = 0; k < 3; k++) {
            // & binds tighter than ^, so each round subtracts (helper[k] | b) ^ (b & 0x162).
            a += (c + c) * 629 - ((helper[k] | b) ^ b & 0x162);
        }
        int d = a ^ b;
        for (int k = 4; k > 0; k--) {
            // The product can wrap, so the branch follows the wrapped value compared with 21.
            if ((c + d) * 747 >= 21) {
                c += Integer.rotateRight(c, seed & 31) ^ (a + d) * 345;
            } else {
                a = Integer.rotateRight(a, seed & 31);
            }
        }
        int e = a - Integer.rotateRight(a, seed & 31);
        // Subtraction binds tighter than xor, so this is e ^ (rotateLeft(c - (e ^ d), 17) - d).
        return e ^ Integer.rotateLeft(c - (e ^ d), 17) - d;
    }

    /**
     * Like the other rekeying methods, prefixes each key with tag and appends a hex suffix from
     * the running state. It keeps input order in a LinkedHashMap, turns a null map into an empty
     * map and a null tag into an empty prefix.
     */
    public Map<String, String> rekeyMapTagged(Map<String, String> input, String tag) {
        int a = seed;
        int c = 350646705;
        int b = Integer.reverse(a) ^ 0x14E671B1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // Two low bits of a, xored with seed's lowest set bit, pick the arm. Every case ends
            // in break, so none falls through, and case 1 leaves the state unchanged.
            switch ((Integer.lowestOneBit(seed) ^ a) & 3) {
                case 0:
                    int low = Integer.lowestOneBit(h) ^ b;
                    c -= b - seed ^ low;
                    break;
                case 1:
                    break;
                case 2:
                    // c -= c - a sets c to a.
                    c -= c - a;
                    break;
                case 3:
                    a -= a << (c & 31);
                    break;
                default:
                    a -= a - seed + seed * c;
            }

            int[] helper = new int[3];
            // c ^ c is 0, so y adds nothing to z or to the update of c.
            int y = c ^ c;
            int z = (Integer.bitCount(c) ^ c) + y;
            a ^= Integer.bitCount(seed) ^ c;
            b = z - (a >>> (c & 31));
            c -= (Integer.bitCount(a) ^ b) + y;
            helper[0] = c - a;
            helper[1] = a ^ c;
            helper[2] = b + a;
            for (int i = 0; i < 3; i++) {
                // Each round uses one helper value's population count, xored with a, in the amount
                // subtracted from b.
                b -= Integer.rotateRight(b, b & 31) ^ (Integer.bitCount(helper[i]) ^ a);
            }

            // Rotates c by 15 for this suffix. toHexString gives 1 to 8 lowercase digits, and
            // equal generated keys overwrite earlier entries.
            String newKey = tag + key + Integer.toHexString(Integer.rotateLeft(c, 15) - b ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Loops once for each of the first 64 characters, folding the loop state into a single int
     * with x and seed.
     */
    public int mixStringInt(String input, int x) {
        int a = x ^ seed;
        int c = 350646634;
        int b = Integer.reverse(a) ^ 0x14E6716A;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int d = a + c ^ c + seed;
            // The unsigned shift of d uses c's low five bits; the whole sum is then multiplied by
            // 279 with wraparound.
            a = ((seed + d) * 937 - (d >>> (c & 31)) + d) * 279;
            c = a + a ^ c;
            for (int k = 2; k > 0; k--) {
                // An arithmetic shift of d by k (2, then 1) is compared with k itself.
                if (d >> (k & 31) > k) {
                    c ^= Integer.highestOneBit(a);
                } else d = c - seed + (d >> (a & 31));
            }
            b = d ^ Integer.rotateRight(d, c & 31);
        }
        // Parsed as (rotateLeft(c, 27) - b) ^ a.
        return Integer.rotateLeft(c, 27) - b ^ a;
    }

    /**
     * Same return rule as findIndexMatch: the last matching index among the first 32 elements, or
     * -1.
     */
    public int findIndexMatchC(int[] arr, int x) {
        int a = seed ^ x;
        int c = 350646803;
        int b = Integer.bitCount(a) ^ 0x14E67213;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rot = c >>> (a & 31);
            int d = rot ^ (c + rot) * 865;
            for (int k = 3; k > 0; k--) {
                int e = c + Integer.rotateRight(c, seed & 31);
                // e - (e - seed) is seed, so each of the three passes leaves c equal to seed.
                c = e - (e - seed);
            }
            int f = d ^ Integer.rotateLeft(b, c & 31);
            a = f + seed * f;
            // Parsed as (c + b) ^ (b << (b & 31)).
            c = c + b ^ b << (b & 31);
            if ((Integer.rotateLeft(c, 31) ^ a ^ b) == x) found = i;
        }
        return found;
    }

    /**
     * Folds the first 64 characters, read from last to first, into one int together with x and
     * seed.
     */
    public int mixStringB(String s, int x) {
        int a = x ^ seed;
        int c = 350647013;
        int b = Integer.reverseBytes(a) ^ 0x14E672E5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Each character is xored with the current a before it enters d.
            int v = s.charAt(n - 1 - i) ^ a;
            int d = a ^ (v ^ (c + seed) * 895);
            int e = b - c;
            c += c + e + ((c | e) ^ c & 0xBD);
            // c * seed can wrap, so this is a signed test on the wrapped product.
            if (c * seed <= 9) {
                c ^= (d | c) ^ d & 0x1A9;
                e -= d >>> (seed & 31);
            }
            // e - e is 0, so a becomes seed + e.
            a = e - e ^ seed + e;
            for (int k = 0; k < 2; k++) {
                // a - a is 0, so each round xors a with a rotated left by its own low five bits.
                a ^= a - a ^ Integer.rotateLeft(a, a & 31);
            }
            b = e - (c + c ^ seed * e);
        }
        // The three state values are combined by rotate-and-xor into the result.
        return Integer.rotateLeft(c, 15) ^ a ^ b;
    }
}
