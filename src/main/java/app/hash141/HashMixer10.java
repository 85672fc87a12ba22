/*
 * Turns ints, strings, int/long/double/byte arrays, int matrices and string maps into
 * seed-dependent results: single hashes, packed 64-bit folds, chunk lists, bucket counts, suffixed
 * token counts, sorted arrays and printable codes. Each method walks its input and updates two or
 * three local int words (h1, h2, h3) per element with shifts, rotations, multiplications and XORs,
 * then reads its result out of them. The only shared state is the public mutable seed: methods
 * read it but never write it, so calls may come in any order and results change only when seed
 * changes. Most inputs are capped (64 characters, 32 elements, 16 by 16 cells, 64 generated
 * values), and null strings, arrays, rows and maps count as empty. lookupBlend alone also depends
 * on Mixer3.
 */
package app.hash141;

import app.hash140.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing helpers driven by {@link #seed}.
 */
public final class HashMixer10 {

    /**
     * Read at call time by the methods and never assigned by them; because the field is public and
     * not final, changing it between two calls changes what later calls return for the same input.
     */
    public int seed = 165958;

    public final long salt = 757000288L;

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A piece closes after a character whenever bits 1 and 2 of the final mixed value are both
     * clear, so the boundaries depend on seed and on every character seen so far. No piece is ever
     * empty, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEA53;
        int h2 = 757000787;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // c is at most 0xFFFF, so the XOR changes only the low 16 bits of h2 and never its
            // sign; the signed comparison is therefore mostly decided by the high bits of h2 and
            // h3.
            if ((h2 ^ c) > h3) {
                int inner = h1 + (h2 + h1 ^ h3 >>> (h1 & 0x1f));
                h1 = inner ^ inner * inner - (h2 + h2) * 95;
            } else {
                h3 ^= h3 * h3;
            }
            int step = h1 - (Integer.rotateRight(h1, seed & 0x1f) ^ h2 >> (h1 & 0x1f));
            h1 = step - (step - step);
            h3 ^= h1 ^ h1;
            int round = 3;
            // round-- > 0 runs the body three times, with round seen as 2, 1 and 0 inside the
            // loop.
            while (round-- > 0) {
                if (h3 * h2 > 13) {
                    h2 = ((seed | h3) ^ h3 & 0xec) - h3 * h1;
                } else {
                    h1 -= h2 - round ^ (Integer.lowestOneBit(round) ^ h3);
                }
            }
            // The character is appended before the boundary test, which is why every emitted piece
            // holds at least one character.
            sb.append(c);
            if (((Integer.rotateLeft(h2, 30) ^ h3 ^ h1) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out of the result
        // when the last character already closed a piece.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines x and y into one int through one fixed round. x and y enter only as x ^ y, so
     * swapping them gives the same result, as does any pair with the same XOR: (3, 5) and (6, 0)
     * both reduce to 6 before seed is applied.
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2D1EE885;
        int diff = rev - (rev + mixed);
        int acc = mixed ^ (seed ^ 0x2D1EE885);
        // diff & 0x1f keeps the shift in 0..31, and the constant is positive, so the arithmetic
        // shift leaves base between 0 (shift 0) and just below the constant.
        int base = 757000325 - (757000325 >> (diff & 0x1f));
        int round = 1;
        while (round-- > 0) {
            acc = base >>> (seed & 0x1f) ^ ((base | base) ^ base & 0xb7);
            diff -= acc * base ^ diff + diff;
        }
        // Java ranks additive operators above &, and & above ^, so this reads as (acc + ((acc |
        // base) ^ (acc & 0x3be) ^ (diff - seed))) ^ (rotateLeft(base, 6) + diff).
        return acc + ((acc | base) ^ acc & 0x3be ^ diff - seed) ^ Integer.rotateLeft(base, 6) + diff;
    }

    /**
     * Multiplies each of the first 32 values by a scale from 1 to 128 and divides by 1 plus the
     * magnitude of h1. Both factors are positive, so every output keeps the sign of its input,
     * zero stays zero and NaN stays NaN. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = Integer.reverse(seed) ^ 0x2D1EEA48;
        int h2 = 757000776;
        int h3 = seed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            // Only bits & 0x1f of the raw IEEE pattern are used, as a rotation distance in the
            // first branch below; doubleToLongBits maps every NaN to one canonical pattern, so all
            // NaN inputs steer the state the same way.
            long bits = Double.doubleToLongBits(v);
            h1 = h1 ^ (seed * h1);
            h3 = h3 + (((h2 | h3) ^ (h2 & 0x93)) + (Integer.rotateLeft(h2, h1 & 0x1f) ^ (seed * h2)));
            h2 = h2 ^ ((h1 >>> (h2 & 0x1f)) + ((h1 | h1) ^ (h1 & 0x226)));
            if (((h2 + h2) * 793) > h3) {
                h1 = h1 ^ (Integer.rotateLeft(h3, (int) (bits & 0x1f)) - (h1 - h1));
            } else {
                h2 = h2 - (Integer.rotateRight(h2, h3 & 0x1f) ^ (h2 - h3));
            }
            // & 0x7f yields 0..127 and + 1.0 moves it to 1..128, so the scale is never zero: a
            // masked value of 0 gives 1.0 and 127 gives 128.0.
            double scale = ((Integer.rotateLeft(h2, 0x15) - h1 ^ h3) & 0x7f) + 1.0;
            // h1 is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative, and the divisor is always at least 1.
            out[i] = (v * scale) / (1.0 + Math.abs((double) h1));
        }
        return out;
    }

    /**
     * Reduces two ints to one through fixed, seed-dependent steps. Unlike mixPair, the first
     * argument also enters on its own (in spread and in the final rotation distance), so swapping
     * the arguments can change the result.
     */
    public int hashIntPair(int h1, int h2) {
        int[] parts = new int[2];
        int mixed = h2 ^ h1 ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x2D1EE9E6;
        int spread = mixed - Integer.rotateRight(mixed, mixed & 0x1f) + (757000678 - h1);
        parts[0] = Integer.reverseBytes(acc) ^ 0x2D1EE9E6;
        parts[1] = Integer.rotateRight(spread, spread & 0x1f);
        for (int i = 0; i < 2; i++) {
            // int overflow wraps modulo 2^32 here and in every other product in this class; no
            // step checks for it.
            acc -= parts[i] * 757000678;
        }
        int folded = spread + (Integer.reverse(acc) ^ acc);
        int k = (acc + folded) * 101 ^ 0x77233A2A;
        int i = 4;
        // The do/while with --i > 0 runs the body four times, for i = 4, 3, 2 and 1.
        do {
            int step = acc - (k + k ^ acc * acc);
            acc = step - (seed + step);
        } while (--i > 0);
        // The low five bits of the first argument pick how far folded is rotated before the final
        // XORs.
        return Integer.rotateLeft(k + Integer.rotateRight(folded, h1 & 0x1f), 0x13) ^ folded ^ acc;
    }

    /**
     * Emits a running total for the first 32 ints. Each step subtracts a packed 64-bit word from
     * acc and stores the new total, so out[i] depends on every input up to i, and changing one
     * input can alter every later output.
     */
    public long[] accumulateLongs(int[] in) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EEAD9;
        int h2 = 757000921;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int step = h1 + (h3 + h1) * 57;
            h1 = step - (step + step);
            // The & 0x3 mask keeps code in 0..3, so the default branch serves as the case for 3.
            int code = (Integer.highestOneBit(seed) ^ h1) & 0x3;
            switch (code) {
                case 0:
                    h3 += (h2 ^ h3) + (seed ^ h1);
                    break;
                case 1:
                    h3 = h1 + v;
                    h3 += (h2 | h1) ^ h2 & 0x2a6;
                    break;
                case 2:
                    h2 -= h1 + h1;
                    break;
                default:
                    h3 = h3 & 0x122 ^ (h3 | v);
                    break;
            }
            h3 ^= Integer.reverse(v) ^ h2 ^ h3 + h2;
            h2 -= h2 + h1 + (seed + h3) * 667;
            // Parses as acc -= ((long) m << 32) ^ (h2 & 0xFFFFFFFFL), where m is the parenthesised
            // int. The shift puts m in the high word and leaves the low word zero, and the mask
            // puts h2 in the low word without sign extension: m = 1, h2 = -1 gives
            // 0x00000001FFFFFFFF.
            acc -= (long) (Integer.rotateLeft(h2, 0x1e) - h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over five buckets. Each character adds a weight from 1 to 4
     * to one bucket, so the total across buckets lies between the number of characters read and
     * four times that number; null or empty text gives five zeros.
     */
    public int[] charBucketCounts(String s) {
        int h1 = Integer.reverseBytes(seed) ^ 0x2D1EEA05;
        int h2 = 757000709;
        int h3 = seed;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 0x40);
        int[] out = new int[5];
        for (int i = 0; i < limit; i++) {
            // A fresh two-element array per character holds the two values folded into h1 below:
            // one rotated from the state and one built from the character.
            int[] steps = new int[2];
            char c = text.charAt(i);
            h3 += (Integer.highestOneBit(h3) ^ h2) - (h3 >> (h2 & 0x1f));
            int low = h2 ^ (Integer.lowestOneBit(h2) ^ h2);
            h2 = low - (h1 + low) * 179;
            steps[0] = Integer.rotateLeft(h1, h2 & 0x1f);
            // reverseBytes moves the 16-bit character into the top two bytes, byte-swapped, before
            // the XOR with h3.
            steps[1] = Integer.reverseBytes(c) ^ h3;
            for (int k = 0; k < 2; k++) {
                int step = steps[k];
                h1 ^= h3 >>> (step & 0x1f) ^ h1 + step;
            }
            // & 0x7fffffff clears the sign bit so that % 5 gives 0..4 and never a negative index:
            // a mixed value of -7 masks to 2147483641, which lands in bucket 1.
            int bucket = (Integer.rotateLeft(h2, 0x10) - h1 ^ h3) & 0x7fffffff;
            // (h1 & 0x3) + 1 is the weight added, always 1, 2, 3 or 4.
            out[bucket % 5] += (h1 & 0x3) + 1;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last of them back to the first and groups them into
     * pieces, so joining the pieces gives that prefix reversed: for "abc" the joined result is
     * "cba". A piece closes when bits 1 and 2 of the mixed value are both clear; no piece is
     * empty.
     */
    public String[] splitChunksReversed(String text) {
        int h1 = Integer.bitCount(seed) ^ 0x2D1EE890;
        int h2 = 757000336;
        int h3 = seed;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            // (limit - 1) - i walks the truncated prefix backwards: for a 70-character text it
            // starts at index 63, not 69, so the last six characters are never read.
            char c = s.charAt((limit - 1) - i);
            // h3 does not change inside this loop, so h2 loses the same amount on each of the
            // three passes.
            for (int k = 0; k < 3; k++) {
                h2 -= Integer.rotateLeft(h3, 0x1f & seed) ^ h3 + h3;
            }
            int step = (h2 + h2) * 671 ^ h1 * h1;
            h3 = step ^ step + c;
            int rev = Integer.reverse(seed) ^ h2;
            int mix = h2 - (((h3 | h3) ^ h3 & 0x66) - (rev + h2 * seed)) ^ (h3 ^ seed);
            h1 = mix - (Integer.rotateLeft(h2, h2 & 0x1f) - (mix + h3));
            h2 ^= h3 * h1;
            sb.append(c);
            if (((Integer.rotateLeft(h2, 0x1f) ^ h3 ^ h1) & 0x6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Passing a zero-length array lets toArray allocate one of the right size.
        return parts.toArray(new String[0]);
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a lowercase hex suffix
     * from 0 to 1f. Equal items can be counted under different keys when the running state
     * differs, and distinct items can collide: "a" with suffix "1f" and "a1" with suffix "f" both
     * give "a1f". A null item has hash 0 and base "", so its key is the bare suffix. Keys keep
     * first-seen order.
     */
    public java.util.Map<String, Integer> countTokensPlain(String[] items) {
        int h1 = Integer.bitCount(seed) ^ 0x2D1EEC42;
        int h2 = 757001282;
        int h3 = seed;
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hash is taken before trimming, so " a" and "a" share a base but feed different
            // codes into the state.
            int code = items[i] == null ? 0 : items[i].hashCode();
            int low = h1 - ((h2 | code) ^ h2 & 0x365);
            int high = h2 ^ ((h3 | code) ^ h3 & 0xc2);
            // Parses as high ^ (low << (high & 0x1f)), because shifts bind tighter than ^.
            h2 = high ^ low << (high & 0x1f);
            for (int k = 0; k < 3; k++) {
                h2 ^= ((h2 | h2) ^ h2 & 0x389) + (Integer.highestOneBit(code) ^ h2);
                low ^= low << (h3 & 0x1f);
            }
            if (((code | h2) ^ h2 & 0x2b5) > low) {
                int step = low ^ h3 - seed;
                h1 = step - (((h2 | step) ^ h2 & 0xae) - (step ^ h3));
            } else {
                h1 = low ^ h3 + h3;
            }
            h3 += h2 * h1;
            String base = items[i] == null ? "" : items[i].trim();
            // & 0x1f limits the suffix to 0..31, which toHexString writes unpadded as one or two
            // lowercase digits ("0" to "f", then "10" to "1f").
            String key = base + Integer.toHexString((Integer.rotateLeft(h2, 0xd) ^ h3 ^ h1) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, taken from last
     * to first, so the output length is min(length, 64). Null text gives an empty string.
     */
    public String transformTextReversed(String text) {
        int h1 = Integer.bitCount(seed) ^ 0x2D1EEBD9;
        int h2 = 757001177;
        int h3 = seed;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt((limit - 1) - i);
            int shift = h1 & 0x1f;
            int t0 = (h2 << shift) + (h1 - (h3 ^ h1 >> (h2 & 0x1f)));
            // h2 + h2 equals h2 only when h2 is 0, even with wrapping, so this branch runs for any
            // nonzero h2.
            if (h2 + h2 != h2) {
                t0 -= h2 + h1 + (h1 + h1);
                h2 = ((t0 | h1) ^ t0 & 0x32e) - (h1 >> shift);
            }
            h3 = h2 - h2 ^ t0;
            h1 = seed * h2;
            int k = 3;
            // The do/while with --k > 0 runs three times, with k = 3, 2 and 1; k feeds into h1 in
            // the second branch.
            do {
                if (h2 << (h2 & 0x1f) >= h1) {
                    h2 -= (h2 | c) ^ h2 & 0x31f;
                } else {
                    h1 ^= h2 + k ^ Integer.rotateLeft(h3, h3 & 0x1f);
                }
            } while (--k > 0);
            h2 = h2 & 0x9d ^ (h2 | h1) ^ (Integer.reverse(h1) ^ h1);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95, the ASCII span from space to
            // underscore, so no control characters are produced.
            char out = (char) (((Integer.rotateLeft(h2, 0x1b) - h1 ^ h3) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Builds counts with the same key form as countTokensPlain (trimmed item plus a hex suffix
     * 0..1f, first-seen order, base "" for null) but updates the state with a shorter sequence per
     * item.
     */
    public java.util.Map<String, Integer> countTokensWithIndex(String[] items) {
        int h1 = Integer.bitCount(seed) ^ 0x2D1EEAA1;
        int h2 = 757000865;
        int h3 = seed;
        int n = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = items[i] == null ? 0 : items[i].hashCode();
            for (int k = 0; k < 2; k++) {
                h3 = (seed + h2) * 159;
            }
            int sum = h2 + code;
            h3 ^= ((h2 | h1) ^ h2 & 6) - sum * 803;
            // seed & 0x1f fixes this shift distance for the whole call.
            h1 ^= sum * 29 - (h1 << (seed & 0x1f));
            h2 -= (h2 + h2) * 219 + (h1 - code);
            String base = items[i] == null ? "" : items[i].trim();
            // Parses as ((rotateLeft(h2, 4) - h1) ^ h3) & 0x1f, giving the one- or two-digit
            // suffix.
            String key = base + Integer.toHexString((Integer.rotateLeft(h2, 0x4) - h1 ^ h3) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Generates min(max(count, 0), 64) longs. count also seeds h1, so the first five values of a
     * request for 10 can differ from a request for 5.
     */
    public List<Long> buildLongSequence(int count) {
        int h1 = seed ^ count;
        int h3 = Integer.reverse(h1) ^ 0x2D1EE9AD;
        int h2 = 757000621;
        List<Long> out = new ArrayList<>();
        // count = -3 gives limit 0 and an empty list; count = 100 is capped to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            h2 = (h2 + h3) * 273 + (Integer.reverseBytes(h1) ^ h3);
            int round = 4;
            do {
                // seed + h2 can wrap, so this is a signed comparison on the wrapped sum.
                if (seed + h2 < 9) {
                    h3 ^= (h2 | i) ^ h2 & 0x304;
                } else {
                    h1 = Integer.reverseBytes(h1) ^ h3;
                }
            } while (--round > 0);
            int mix = h1 ^ (h1 << (h2 & 0x1f) ^ (h2 + h3) * 377) ^ Integer.bitCount(h3);
            int step = mix + ((h2 >>> (seed & 0x1f)) - ((seed | mix) ^ mix & 0xd));
            for (int k = 0; k < 3; k++) {
                h3 += h3 << (seed & 0x1f);
            }
            h1 = step + (step >>> (step & 0x1f));
            // High word from the mixed int, low word h2 read as unsigned, the same packing as in
            // accumulateLongs.
            out.add((long) (Integer.rotateLeft(h2, 20) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int through state carried across positions, so the
     * same value at two positions can map to different outputs.
     */
    public int[] transformInts(int[] values) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE930;
        int h2 = 757000496;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base;
            // h2 * h2 wraps and can be negative, so this signed test can pass even for negative v.
            if (h2 * h2 <= v) {
                h2 += (h2 + h2) * 651 ^ h2 << (v & 0x1f);
                base = h1 + (h2 ^ h2);
            } else {
                base = h3 + seed ^ h3 - seed;
            }
            int step = base + (h2 - h2);
            int mask = (h2 | step) ^ h2 & 0x2d0;
            for (int k = 0; k < 3; k++) {
                // highestOneBit(h2) ^ h2 clears the top set bit, so the result differs from h2 for
                // every nonzero h2; only h2 == 0 takes the else branch.
                if ((Integer.highestOneBit(h2) ^ h2) != h2) {
                    step ^= h2 + h2 - (step ^ mask);
                } else {
                    h2 += step << (step & 0x1f);
                }
            }
            int doubled = mask ^ mask + mask;
            h1 = step ^ ((step | h2) ^ step & 0x256 ^ doubled << (seed & 0x1f));
            h3 = doubled + doubled * doubled;
            // Parses as (rotateLeft(h2, 2) - h1) ^ h3.
            out[i] = Integer.rotateLeft(h2, 2) - h1 ^ h3;
        }
        return out;
    }

    /**
     * Turns the first 32 bytes into as many bytes, with state seeded from key ^ seed. Each byte
     * enters the state through h3, so later outputs depend on earlier inputs; each output byte is
     * the low 8 bits of a mixed int.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int h3 = Integer.reverseBytes(h1) ^ 0x2D1EE8FE;
        int h2 = 757000446;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so inputs 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte b = data[i];
            int[] steps = {h1 * h1, h2 - h2, Integer.reverseBytes(h3) ^ h3};
            for (int k = 0; k < 3; k++) {
                // Each pass assigns h2 from scratch, so after the loop h2 equals (steps[2] + h1) *
                // 157.
                h2 = (steps[k] + h1) * 157;
            }
            int round = 2;
            // Runs twice, with round = 2 and then 1.
            do {
                h3 = h3 + (h2 - b) - (Integer.rotateRight(h2, h2 & 0x1f) - (Integer.reverseBytes(h1) ^ h1));
            } while (--round > 0);
            int mix = h2 ^ (Integer.reverse(h3) ^ h3);
            h1 = h3 - h1;
            h2 = mix + ((h3 | h1) ^ h3 & 0x2e4);
            h3 = h3 & 0x345 ^ (h3 | h2);
            // The (byte) cast keeps the low 8 bits: an int of 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(h2, 16) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Byte transform over the first 32 bytes whose h3 starts from bitCount(key ^ seed), so keys
     * giving the same number of set bits after the XOR share that start while h1 still differs.
     */
    public byte[] transformBytesKeyed(byte[] data, int key) {
        int h1 = key ^ seed;
        int h3 = Integer.bitCount(h1) ^ 0x2D1EE969;
        int h2 = 757000553;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h1 -= (h2 + h1) * 925;
            int step = h2 ^ h3 + h2;
            // b is signed and h1 * b wraps, so the branch depends on the sign of the product as
            // well as its size.
            if (h1 * b <= step) {
                Integer.lowestOneBit(seed);
                step = h3 - h3 ^ Integer.rotateLeft(h3, h1 & 0x1f);
            } else {
                h1 -= (h3 | h3) ^ h3 & 0xd7 ^ (Integer.bitCount(step) ^ h1);
            }
            int mix = step + (h3 * step + Integer.rotateRight(h1, h3 & 0x1f));
            h3 ^= b ^ mix;
            h2 = mix - h1 * h3;
            // Parses as (rotateLeft(h2, 15) + h3) ^ h1 before the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 15) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, visited from index n - 1 down to 0, into one packed long; null or
     * empty input returns a value fixed by seed alone.
     */
    public long foldLongsReversed(long[] values) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEA59;
        int h2 = 757000793;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards: with 40 values it reads indices 31 down
            // to 0.
            long v = values[n - 1 - i];
            // Parses as v ^ (v >>> 32); the cast keeps the low word, which is the low half XOR the
            // high half: v = 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            h1 -= h1 ^ folded;
            // The signed test >= 1 takes the shifted h1 only for positive values; zero and
            // negatives take the second form.
            int base = ((h3 | h1) ^ h3 & 0x36d) >= 1 ? h1 >>> (h1 & 0x1f) : h2 + (Integer.reverseBytes(seed) ^ h2);
            int shift = folded & 0x1f;
            int step = base + (h1 >>> shift);
            h3 += Integer.reverse(folded) ^ h3;
            int mix = Integer.lowestOneBit(step) ^ h3;
            for (int k = 0; k < 3; k++) {
                // Clearing the top set bit makes a positive mix smaller and a negative mix
                // nonnegative, so the first branch runs for zero or negative mix and the second
                // for positive mix; mix is fixed in this loop, so all three passes take the same
                // branch.
                if ((Integer.highestOneBit(mix) ^ mix) >= mix) {
                    h3 ^= Integer.rotateLeft(h1, shift) ^ mix >>> (h1 & 0x1f);
                } else {
                    h1 -= (Integer.highestOneBit(h1) ^ h3) + (Integer.lowestOneBit(h3) ^ mix);
                }
            }
            h2 = mix - ((folded | h3) ^ h3 & 0x30c);
        }
        // High word from the mixed int, low word h2 as unsigned, as in the other packed results.
        return (long) (Integer.rotateLeft(h2, 8) + h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Same key form as countTokensPlain: trimmed item plus a hex suffix 0..1f, counts in
     * first-seen order, base "" for null items.
     */
    public Map<String, Integer> countTokensMixed(String[] items) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EE94D;
        int h2 = 757000525;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = items[i] == null ? 0 : items[i].hashCode();
            for (int k = 0; k < 4; k++) {
                // Without overflow this holds when h2 <= 0; wrapping of h3 - h2 can flip it. h2
                // does not change inside this loop.
                if (h3 - h2 >= h3) {
                    h1 += h3 * h3;
                } else {
                    h3 = h1 - seed;
                }
            }
            int step = (h1 ^ Integer.reverseBytes(seed)) - (h3 * h2 ^ h2 * code);
            h1 = step + (step - code);
            h2 ^= h3 - seed + (code ^ h1);
            String base = items[i] == null ? "" : items[i].trim();
            // Parses as ((rotateLeft(h2, 16) + h1) ^ h3) & 0x1f for the suffix.
            String key = base + Integer.toHexString((Integer.rotateLeft(h2, 16) + h1 ^ h3) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns an ArrayList of pieces of the first 64 characters read back to front, so joining
     * them gives that prefix reversed. A piece closes when bits 0 and 2 of the mixed value are
     * both clear; no piece is empty.
     */
    public List<String> splitTokensReversed(String text) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EEA77;
        int h2 = 757000823;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int k = 0; k < 4; k++) {
                h2 -= h3 + h2 + (h1 + h1);
                h3 = Integer.rotateLeft(h1, seed & 0x1f) - (h3 >> (h1 & 0x1f));
            }
            int mask = (seed | h2) ^ h2 & 5;
            // Only the character's low five bits set the shift, so characters that differ only
            // above bit 4 give the same shift: 'A' (65) and 'a' (97) both give 1.
            int shift = c & 0x1f;
            int step = mask + (h2 >> shift);
            h3 -= (Integer.reverseBytes(step) ^ h1) - (step + step) * 603;
            int round = 2;
            // Runs twice, with round = 2 and then 1.
            do {
                int mix = h1 ^ h3 + h3 + Integer.rotateRight(h3, shift);
                h1 = mix + ((step | h3) ^ step & 0x164 ^ (mix + h3) * 199);
            } while (--round > 0);
            h1 -= step ^ seed ^ step * seed;
            h2 = h3 + c ^ h1 * h1;
            sb.append(c);
            // & 5 tests bits 0 and 2; both must be clear to close the piece.
            if (((Integer.rotateLeft(h2, 11) + h1 ^ h3) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Folds the first 32 longs in order into one packed long; null or empty input gives a result
     * fixed by seed.
     */
    public long foldLongs(long[] values) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE878;
        int h2 = 757000312;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long to one int as low half XOR high half, the same as in
            // foldLongsReversed.
            int folded = (int) (v ^ v >>> 32);
            int rotated = Integer.rotateLeft(h3, h3 & 0x1f);
            Integer.bitCount(h2);
            Integer.lowestOneBit(rotated);
            for (int k = 0; k < 3; k++) {
                h2 ^= seed + h1;
            }
            int shift = folded & 0x1f;
            int step = rotated - (h1 * rotated - (h2 << shift));
            // Parses as (h1 >> shift) & 3, giving 0..3; the arithmetic shift copies in the sign
            // bit of a negative h1, which affects the result once shift reaches 30 or 31.
            switch (h1 >> shift & 3) {
                case 0:
                    h1 -= h2 - folded ^ Integer.rotateLeft(step, h1 & 0x1f);
                    break;
                case 1:
                    h2 = h1 - h1;
                    break;
                case 2:
                    step = Integer.rotateRight(h1, shift) ^ folded + h2;
                    break;
                case 3:
                    h2 ^= (seed | h1) ^ h1 & 0x150;
                    break;
                default:
                    h1 ^= (Integer.lowestOneBit(h2) ^ h2) - (seed ^ h1);
                    break;
            }
            h1 = h1 * seed - (step - h2);
            h2 += h2 + h2 - h1 * h2;
            h3 = step - ((h2 | h2) ^ h2 & 0x2d9);
        }
        // High word from the mixed int, low word h2 as unsigned.
        return (long) (Integer.rotateLeft(h2, 28) ^ h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input position for up to 32 positions, from state seeded by key ^
     * seed; the output array has the same length as the capped input.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int h3 = Integer.reverseBytes(h1) ^ 0x2D1EEC0A;
        int h2 = 757001226;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = h2 ^ (h2 + h2) * 631 - (seed + h3);
            int round = 3;
            // Runs three times, with round = 3, 2 and 1.
            do {
                int mix = step - (Integer.bitCount(seed) ^ step ^ h1 - h1);
                step = mix + (h1 >>> (h1 & 0x1f) ^ ((seed | mix) ^ mix & 0x16e));
            } while (--round > 0);
            int folded = step - (step - h1) + (h1 ^ h3);
            int spread = folded ^ folded ^ (h3 + h3) * 891;
            h2 = spread ^ Integer.rotateLeft(spread, spread & 0x1f);
            for (int k = 0; k < 2; k++) {
                h3 ^= (h3 | h3) ^ h3 & 0xdf;
                h1 += (h3 + seed) * 657 - seed * h1;
            }
            // Parses as (rotateLeft(h2, 15) + h3) ^ h1; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 15) + h3 ^ h1);
        }
        return out;
    }

    /**
     * For each of the first 64 positions, adds a weight from 1 to 4 to one of 11 buckets picked by
     * the mixed state.
     */
    public int[] bucketCounts11(String text) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEB9A;
        int h2 = 757001114;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            Integer.rotateRight(h1, h2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                h2 ^= (h1 | h1) ^ h1 & 0x3a2;
            }
            int step = h1 * h1 + (h2 - h3 ^ (Integer.lowestOneBit(h3) ^ h3));
            h2 -= (step | step) ^ step & 0x327 ^ (h2 ^ h2);
            h1 = step ^ h3 - seed + Integer.rotateLeft(h3, step & 0x1f);
            h3 += h2 >>> (seed & 0x1f) ^ (Integer.lowestOneBit(h2) ^ h3);
            // Clearing the sign bit keeps % 11 in 0..10; the weight (h1 & 3) + 1 is 1 to 4.
            out[((Integer.rotateLeft(h2, 18) ^ h3 ^ h1) & 0x7fffffff) % 11] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes one int through one case picked from the low bits of h1 shifted by itself, then three
     * fixed rounds.
     */
    public int hashInt(int value) {
        int h1 = seed ^ value;
        int h2 = 757000784;
        int h3 = (Integer.bitCount(h1) ^ 0x2D1EEA50) + seed ^ h1 + seed;
        int shift = h1 & 0x1f;
        // Parses as (h1 << shift) & 3 with shift = h1 & 0x1f. A shift of 2 or more clears both low
        // bits, and shift 0 means the low five bits of h1 are zero; so only shift 1 (low bits
        // 00001, shifted to ...10) selects case 2, and every other shift selects case 0.
        switch (h1 << shift & 3) {
            case 0:
                h3 ^= 757000784 - seed;
                break;
            case 1:
                h3 -= (h1 | 0x2D1EEA50) ^ h1 & 0x241 ^ (0x2D1EEA50 ^ h3);
                break;
            case 2:
                h3 ^= h3 + value - (h1 + 757000784);
                break;
            case 3:
                h2 = 0x2D1EEA50 ^ (seed + 757000784 + (Integer.reverse(757000784) ^ h3));
                break;
            default:
                h2 = 0x2D1EEA50 ^ (Integer.highestOneBit(757000784) ^ h3 ^ (h1 ^ value));
                break;
        }
        // Parses as (h1 - (...)) >> (value & 0x1f): the arithmetic shift by the input's low five
        // bits applies to the whole difference.
        int mix = h1 - ((h2 | h1) ^ h2 & 0x2e9 ^ Integer.rotateLeft(h1, shift)) >> (value & 0x1f);
        Integer.lowestOneBit(h2);
        for (int k = 0; k < 3; k++) {
            mix ^= (h3 >> (h3 & 0x1f)) - (Integer.highestOneBit(mix) ^ h2);
        }
        // Parses as mix ^ (rotateLeft(h2, 7) + h3).
        return mix ^ Integer.rotateLeft(h2, 7) + h3;
    }

    /**
     * Derives two positive longs from the magnitudes of x and y plus mixed offsets of 1 to 256,
     * takes their greatest common divisor by Euclid's algorithm, and XORs it with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int h2 = 757001085;
        int h1 = Integer.bitCount(mixed) ^ 0x2D1EEB7D;
        int shift = x & 0x1f;
        int step = Integer.rotateRight(mixed, shift) - (mixed + x);
        for (int k = 0; k < 2; k++) {
            h2 = h2 ^ h2 + seed - (step + h1) * 661 ^ (seed + step ^ (Integer.reverseBytes(step) ^ step));
        }
        int spread = Integer.reverse(seed) ^ step ^ step << shift ^ h2;
        int folded = h1 - (step - (Integer.rotateRight(spread, h1 & 0x1f) - ((step | step) ^ step & 0xda))) ^ (h1 ^ spread);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) where the
        // int form would stay negative; with the offset, both operands are at least 1, so the loop
        // starts with right nonzero.
        long left = Math.abs((long) x) + (folded & 0xff) + 1L;
        long right = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            // Trace: left 12, right 8 gives rem 4, then (8, 4) gives rem 0, leaving left = 4.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is sign-extended to long for the XOR, so a negative mix sets all 32
        // high bits of the result.
        return left ^ (Integer.rotateLeft(spread, 10) + h1 ^ folded);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, left to right. There is no per-row step, so null and
     * empty rows leave the state untouched and row boundaries carry no weight: [[1, 2]] and [[1],
     * [2]] give the same value. A null or empty matrix gives a value fixed by seed.
     */
    public long hashMatrix(int[][] rows) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EEAEE;
        int h2 = 757000942;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = row[col];
                    int step = h3 + (h1 >> (seed & 0x1f) ^ h3 * v);
                    h3 = ((seed | h2) ^ h2 & 0x129) + step * step;
                    int low = Integer.lowestOneBit(h2) ^ h3;
                    int shift = h2 & 0x1f;
                    int mix = h1 * h3 - (h2 - v) - (low - Integer.rotateLeft(h2, shift));
                    // rotateLeft(...) & 3 gives 0..3; the default branch serves as the case for 3.
                    switch (Integer.rotateLeft(h2, shift) & 3) {
                        case 0:
                            mix += Integer.rotateLeft(mix, h3 & 0x1f);
                            break;
                        case 1:
                            h2 += Integer.lowestOneBit(h2) ^ h3 ^ (Integer.reverse(v) ^ mix);
                            break;
                        case 2:
                            h3 = (h3 ^ v) + Integer.rotateRight(mix, v & 0x1f);
                            break;
                        default:
                            h3 -= h3 << (mix & 0x1f);
                            break;
                    }
                    h1 = mix - (Integer.highestOneBit(mix) ^ mix);
                }
            }
        }
        // High word from the mixed int, low word h2 as unsigned.
        return (long) (Integer.rotateLeft(h2, 19) ^ h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 values, visited from last to first, into at most ten lists keyed by
     * bucket 0..9. Each list stores v ^ h1 rather than v, and the map keeps buckets in the order
     * they are first hit.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE8D3;
        int h2 = 757000403;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int base;
            if ((h2 + seed) * 445 >= h1) {
                h2 = h2 * seed ^ h1 + seed;
                base = h3 - (Integer.lowestOneBit(h2) ^ h1);
            } else {
                base = h3 + h2;
            }
            int step = h1 - ((seed | base) ^ base & 0x279);
            h2 += h2 - step;
            int mix = base ^ step * h2;
            int round = 4;
            // Runs four times, with round = 4, 3, 2 and 1.
            do {
                if (mix * seed > step) {
                    h2 -= (h2 | step) ^ h2 & 0x349 ^ (h2 + mix) * 513;
                } else {
                    step ^= Integer.bitCount(seed) ^ h2;
                }
            } while (--round > 0);
            h1 = (mix + seed) * 295 + (h2 ^ h2);
            h3 = (h2 >>> (v & 0x1f)) - (seed + h1) * 567;
            // Clearing the sign bit keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(h2, 1) + h1 ^ h3) & 0x7fffffff) % 10;
            // A list is created on a bucket's first use, so buckets never hit do not appear as
            // keys.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(v ^ h1);
        }
        return groups;
    }

    /**
     * Builds one mixed int per input position (up to 32) and returns them sorted, ascending unless
     * descending is true; null input gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEC0E;
        int h2 = 757001230;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = h1 + (h2 - h2 - (h1 - h3));
            int prod = step * h2;
            h3 = Integer.rotateRight(step, step & 0x1f) + (h3 - (prod + prod) ^ Integer.reverseBytes(1));
            int mix = step + ((h2 ^ h2) - (Integer.bitCount(seed) ^ h2));
            for (int k = 0; k < 3; k++) {
                mix += h2 * h2;
                h3 = mix & 0x32b ^ (mix | h2);
            }
            int spread = (mix + h3) * 733 - Integer.rotateRight(h2, seed & 0x1f) ^ h2;
            h2 = spread - seed - (mix + spread) + spread;
            h1 = mix ^ mix - h3 + h3 * h3;
            out[i] = Integer.rotateLeft(h2, 10) + h1 ^ h3;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // best tracks the index of the extreme value in out[pos..n-1]; with n capped at 32 the
            // scan needs at most 32 * 31 / 2 = 496 comparisons.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal extremes as best, so equal values
                // are not swapped among themselves.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same key form as countTokensPlain: trimmed item plus a hex suffix 0..1f, counts in
     * first-seen order, base "" for null items.
     */
    public Map<String, Integer> countTokensKeyed(String[] items) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EE9B5;
        int h2 = 757000629;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = items[i] == null ? 0 : items[i].hashCode();
            int step = h3 - (seed * h2 + h2 * code);
            int mix = step + ((Integer.bitCount(step) ^ h2) - (h2 + code) * 343);
            h1 = Integer.rotateLeft(h2, h1 & 0x1f);
            int shift = code & 0x1f;
            h3 = mix + Integer.rotateLeft(h2, shift);
            // Parses as (h2 + h2) & 3; doubling clears bit 0, so the value is 0 or 2: 0 picks the
            // first case and 2 falls to the default branch.
            switch (h2 + h2 & 3) {
                case 0:
                    h3 += Integer.rotateRight(h1, h3 & 0x1f) + Integer.rotateLeft(h2, shift);
                    break;
                case 1:
                    h3 ^= (h3 | h2) ^ h3 & 0xa5;
                    break;
                default:
                    h2 -= h2 * h3;
                    break;
            }
            String base = items[i] == null ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h2, 8) - h1 ^ h3) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in reading order, closing a piece when
     * bit 1 of the mixed value is clear; the pieces join back to that prefix and none is empty.
     */
    public String[] splitChunksMixed(String text) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EEBDE;
        int h2 = 757001182;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int round = 4;
            // Runs four times, with round = 4, 3, 2 and 1.
            do {
                if (((h2 | round) ^ h2 & 0x14a) != h2) {
                    h1 += h3 + c + (h3 - h1);
                } else {
                    h2 += h2 - h1;
                }
            } while (--round > 0);
            int step = h3 - ((h3 << (h2 & 0x1f)) - Integer.rotateLeft(h1, h3 & 0x1f));
            int mix = h2 - ((Integer.reverse(c) ^ step) + (h2 + c) * 811);
            int spread;
            // Without overflow this holds when mix is negative; wrapping of the sum can flip it.
            if (mix + step < step) {
                mix = step - mix + (Integer.highestOneBit(seed) ^ h1);
                spread = ((step | mix) ^ step & 0x307) - seed * h1;
            } else {
                spread = Integer.reverseBytes(c) ^ h1 ^ (mix + mix) * 703;
            }
            h3 = (step ^ spread) + (mix ^ c ^ (Integer.lowestOneBit(h1) ^ mix));
            int tail = mix + ((h3 | h3) ^ h3 & 0xb5);
            h2 = tail - (Integer.highestOneBit(c) ^ tail ^ tail - h3);
            sb.append(c);
            // & 2 tests bit 1 alone, so a single clear bit closes the piece.
            if (((Integer.rotateLeft(h2, 13) ^ h3 ^ h1) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same key form as countTokensPlain: trimmed item plus a hex suffix 0..1f, counts in
     * first-seen order, base "" for null items.
     */
    public Map<String, Integer> countTokensFolded(String[] items) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE8A0;
        int h2 = 757000352;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = items[i] == null ? 0 : items[i].hashCode();
            int low = h1 ^ h3;
            int mix = h2 ^ (Integer.bitCount(h2) ^ h1 ^ low);
            int ored = h1 | h1;
            int step = mix ^ (h1 & 0x79 ^ ored) - (h1 - h3);
            h3 = h3 + low - (h1 & 6 ^ ored);
            int round = 3;
            // Runs three times; each pass adds step to h1 and then replaces step with -h3 -
            // step... in wrapped arithmetic, so step alternates in sign pattern with h3 fixed.
            do {
                h1 += step;
                step -= h3 + step;
            } while (--round > 0);
            for (int k = 0; k < 3; k++) {
                step -= (seed + h1) * 317;
            }
            h2 = step - (code + h1) * 135;
            String base = items[i] == null ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h2, 23) ^ h3 ^ h1) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Adds a weight from 1 to 4 to one of 15 buckets for each of the first 64 characters, read
     * from last to first.
     */
    public int[] bucketCounts15(String text) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE8CA;
        int h2 = 757000394;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            Integer.lowestOneBit(h2);
            for (int k = 0; k < 4; k++) {
                h2 -= Integer.rotateRight(h1, h2 & 0x1f) + (h3 >>> (0x1f & seed));
            }
            for (int k = 0; k < 2; k++) {
                h1 ^= h3 ^ seed ^ h1 + c;
                h3 = h2 ^ h1;
            }
            // A NUL character (0) zeroes h1 here, and h1 is not changed again before the count, so
            // that character adds weight 1.
            h1 *= c;
            h2 = Integer.rotateRight(h3, c & 0x1f) - Integer.rotateLeft(h2, h3 & 0x1f);
            h3 += h1 - h2;
            // Clearing the sign bit keeps % 15 in 0..14.
            out[((Integer.rotateLeft(h2, 31) - h1 ^ h3) & 0x7fffffff) % 15] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns an ArrayList of pieces of the first 64 characters in reading order, closing a piece
     * when bit 0 of the mixed value is clear; the pieces join back to that prefix and none is
     * empty.
     */
    public List<String> splitTokens(String text) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EEA5C;
        int h2 = 757000796;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h2 -= ((h2 | c) ^ h2 & 0x391) + (h2 << (seed & 0x1f));
            int round = 2;
            // Runs twice, with round = 2 and then 1.
            do {
                if (h3 - round < h2) {
                    h1 ^= (h1 >>> (h2 & 0x1f)) - h2 * h1;
                } else {
                    h3 -= (seed | h1) ^ h1 & 0x180;
                }
            } while (--round > 0);
            int step = h3 + ((h3 | seed) ^ h3 & 0x3b6);
            h3 = step - ((step >>> (c & 0x1f)) - ((seed | step) ^ step & 0x107));
            h1 += Integer.lowestOneBit(h2) ^ h3 ^ (h3 + h3) * 333;
            Integer.rotateRight(h2, h1 & 0x1f);
            // h1 - (h1 - h2) equals h2 even with wrapping, so after this loop h1 holds the value
            // of h2.
            for (int k = 0; k < 2; k++) {
                h1 -= h1 - h2;
            }
            sb.append(c);
            if (((Integer.rotateLeft(h2, 16) - h1 ^ h3) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces one printable character (space to underscore) per character of the first 64, taken
     * from last to first; null gives an empty string.
     */
    public String encodeReversed(String text) {
        int h3 = seed;
        int h2 = 0x2D1EEAE3 ^ Integer.bitCount(h3);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int bits = Integer.bitCount(seed) ^ h2;
            int mix = Integer.rotateRight(h2, c & 0x1f) ^ bits;
            int round = 1;
            // while (round-- > 0) with round 1 runs the body once.
            while (round-- > 0) {
                if (Integer.rotateRight(h2, h3 & 0x1f) <= mix) {
                    h2 ^= h2 - h2;
                } else {
                    mix = (mix + h3) * 701 - (h2 + h2) * 509;
                }
            }
            h2 -= (h2 ^ mix) - (h3 << (h3 & 0x1f));
            h3 ^= (h2 << (h2 & 0x1f)) + (h2 ^ mix);
            // Parses as ((rotateLeft(mix, 18) - h2) ^ h3) & 0x3f, then + 32 lifts 0..63 into
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 18) - h2 ^ h3) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input position (up to 32) from state carried across positions; null
     * gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int h3 = seed;
        int h2 = Integer.bitCount(h3) ^ 0x2D1EE885;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = h3 ^ ((h3 | seed) ^ h3 & 0x3bb);
            h3 = step ^ (h2 >>> (h2 & 0x1f)) - (757000325 + step) * 859;
            int mix = h2 - ((h3 | seed) ^ h3 & 0x4a);
            // (...) * 619 & 3 yields 0..3, one case for each value.
            switch ((757000325 + h3) * 619 & 3) {
                case 0: {
                    int shift = h3 & 0x1f;
                    h3 ^= (h3 << shift) - (mix >>> shift);
                    break;
                }
                case 1:
                    break;
                case 2:
                    h3 += 757000325 - seed;
                    break;
                case 3:
                    Integer.rotateRight(h3, v & 0x1f);
                    break;
                default:
                    Integer.rotateRight(mix, h3 & 0x1f);
                    break;
            }
            h2 = (h3 + h3) * 677 ^ h3 * h3;
            out[i] = Integer.rotateLeft(757000325, 8) - h2 ^ h3;
        }
        return out;
    }

    /**
     * Like gcdMix, but the offsets come from mixed and h1: each operand is a magnitude plus 1 to
     * 256, so the divisor found is at least 1 before the final XOR.
     */
    public long gcdMixAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int h3 = (Integer.reverse(mixed) ^ 0x2D1EEB53) + (757001043 + x);
        int h1 = 757001043 - (mixed ^ mixed);
        Integer.reverse(h1);
        // Four passes that feed mixed back into itself; h1 stays fixed throughout.
        for (int k = 0; k < 4; k++) {
            mixed -= Integer.rotateRight(mixed, mixed & 0x1f) - (mixed >>> (h1 & 0x1f));
        }
        int round = 4;
        // Runs four times, with round = 4, 3, 2 and 1; round also enters h1.
        do {
            h3 = ((h3 | mixed) ^ h3 & 0x206) - (h3 - mixed);
            h1 += h3 ^ round ^ mixed << (h1 & 0x1f);
        } while (--round > 0);
        int prod = h1 * mixed;
        int step = prod - (h1 ^ prod ^ ((h1 | seed) ^ h1 & 0x205));
        int folded = step ^ ((step | step) ^ step & 0x2d3 ^ (seed ^ step));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, as in gcdMix.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parses as left ^ (mixed ^ (rotateLeft(h1, 10) + folded)), with the int sign-extended to
        // long.
        return left ^ (mixed ^ Integer.rotateLeft(h1, 10) + folded);
    }

    /**
     * For each of the first 64 positions, adds a weight from 1 to 4 to one of 13 buckets picked by
     * the mixed state.
     */
    public int[] bucketCounts13(String text) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EEA03;
        int h2 = 757000707;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int round = 1;
            // Runs once, with round seen as 0 inside.
            while (round-- > 0) {
                if (Integer.rotateRight(h2, h1 & 0x1f) <= h2) {
                    h2 -= h3 ^ h1;
                } else {
                    h3 -= h3 * h3 - (Integer.highestOneBit(h2) ^ h3);
                }
            }
            int step = h3 - (Integer.reverse(h2) ^ h3);
            Integer.highestOneBit(h1);
            for (int k = 0; k < 3; k++) {
                h1 ^= ((h1 | step) ^ h1 & 0x272) + Integer.rotateRight(h1, seed & 0x1f);
            }
            int mix = step + (step + h1 + h1 * h1);
            h2 += (h2 + h1) * 967 + Integer.rotateLeft(h1, h1 & 0x1f);
            h3 = mix + (mix + h1 - ((mix | mix) ^ mix & 0x207));
            h1 ^= h1 - seed - (h3 + h1);
            // Clearing the sign bit keeps % 13 in 0..12.
            out[((Integer.rotateLeft(h2, 7) ^ h3 ^ h1) & 0x7fffffff) % 13] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, rows in order but each row read right to left; null
     * rows leave the state untouched, and a null or empty matrix gives a value fixed by seed.
     */
    public long hashMatrixReversed(int[][] rows) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEBE7;
        int h2 = 757001191;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    // m - 1 - col reads the capped row backwards: a row of 20 values is read from
                    // index 15 down to 0.
                    int v = row[m - 1 - col];
                    h3 = h2 ^ Integer.lowestOneBit(seed);
                    int round = 2;
                    // Runs twice, with round = 2 and then 1; round scales h3 in the else branch.
                    do {
                        if (((h1 | h2) ^ h1 & 0x31b) != h2) {
                            h2 += h2 >>> (seed & 0x1f);
                        } else {
                            h1 = h3 * round;
                        }
                    } while (--round > 0);
                    h1 ^= ((h3 | v) ^ h3 & 0x26c) - Integer.rotateRight(h2, v & 0x1f);
                    h2 += h3 - v + (h3 + h1);
                }
            }
        }
        return (long) (Integer.rotateLeft(h2, 20) - h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input position (up to 32) from state seeded by key ^ seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int h3 = Integer.reverse(h1) ^ 0x2D1EE9D3;
        int h2 = 757000659;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = h3 ^ (seed ^ h2) + (Integer.bitCount(h1) ^ h1);
            // Four passes; each compares a rotated step with h1 and updates h2 or h1.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(step, h2 & 0x1f) != h1) {
                    h2 -= step - h1 ^ seed + step;
                } else {
                    h1 = h2 ^ step;
                }
            }
            h1 += (step >> (h2 & 0x1f)) + (step << (h1 & 0x1f));
            int mix = h2 - (Integer.lowestOneBit(step) ^ step);
            h3 = step * h1 + (Integer.highestOneBit(mix) ^ mix);
            h2 = mix - (h1 - seed - h3 * h3);
            // The (byte) cast keeps the low 8 bits of the three-way XOR.
            out[i] = (byte) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Folds the first 32 longs in order into one packed long; null or empty input gives a value
     * fixed by seed.
     */
    public long hashLongs(long[] values) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EE94E;
        int h2 = 757000526;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Signed comparison of a bit-reversed value, so the sign of the result depends on bit
            // 0 of folded XOR the top bit of h1.
            if ((Integer.reverse(folded) ^ h1) >= folded) {
                h2 ^= h3 * folded ^ (h1 ^ h3);
                h3 -= (h2 >> (h2 & 0x1f)) + ((h2 | folded) ^ h2 & 0x106);
            } else {
                h2 ^= (h2 + seed) * 669 - (seed + h2);
            }
            int step = ((h3 | folded) ^ h3 & 0xb9) + (h1 + h2) * 445;
            h1 = step - (h2 - seed + Integer.rotateLeft(step, folded & 0x1f));
            h3 += Integer.highestOneBit(seed) ^ h3 ^ (Integer.reverseBytes(h2) ^ h2);
        }
        return (long) (Integer.rotateLeft(h2, 15) ^ h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Adds a weight from 1 to 4 to one of 14 buckets for each of the first 64 characters, in
     * reading order.
     */
    public int[] bucketCounts14(String text) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EEC04;
        int h2 = 757001220;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // h3 >>> 1 is never negative, so a negative h1 always takes the else branch.
            if (h3 >>> 1 <= h1) {
                h1 += Integer.rotateRight(h1, h3 & 0x1f) + seed * h3;
            } else {
                h2 += h1 - seed - ((h3 | h2) ^ h3 & 0x2f9);
            }
            int low = h3 ^ (Integer.lowestOneBit(h3) ^ h1);
            int step = low ^ ((seed | low) ^ low & 0x109);
            int mix = h1 + (((c | h1) ^ h1 & 0x24) - (h1 + step));
            h3 = step - (mix * h2 ^ h2 - mix);
            h1 = mix - (((h2 | h2) ^ h2 & 0x3ba) - (Integer.reverseBytes(h3) ^ h3));
            // Clearing the sign bit keeps % 14 in 0..13.
            out[((Integer.rotateLeft(h2, 2) - h1 ^ h3) & 0x7fffffff) % 14] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Adds a weight from 1 to 4 to one of three buckets for each of the first 64 characters, read
     * from last to first.
     */
    public int[] bucketCounts3(String text) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EE93B;
        int h2 = 757000507;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int left;
            int right;
            // h3 + h3 is always even, so any odd h1 takes the first branch.
            if (h3 + h3 != h1) {
                h3 ^= h2 - seed ^ (h3 + h2) * 921;
                left = Integer.bitCount(c) ^ h1;
                right = (h1 | h3) ^ h1 & 0x29a;
            } else {
                left = (h2 + h2) * 141;
                right = h1 ^ h2;
            }
            int step = h1 - (left ^ right);
            h1 = step ^ (h2 ^ seed);
            int mix = h2 ^ (h2 - seed ^ (h3 ^ h1));
            int tail = mix + (((mix | mix) ^ mix & 0x2ec) - (mix + mix));
            h2 = tail ^ tail - h1;
            // Clearing the sign bit keeps % 3 in 0..2.
            out[((Integer.rotateLeft(h2, 6) + h1 ^ h3) & 0x7fffffff) % 3] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Passes value through Mixer3.mixInt on a new instance made per call, then blends that result
     * with seed through a switch and three rounds; the outcome therefore also depends on what
     * Mixer3 returns.
     */
    public int lookupBlend(int value) {
        int mapped = new Mixer3().mixInt(value);
        int h1 = seed ^ mapped;
        int h2 = 757000518;
        int h3 = Integer.bitCount(h1) ^ 0x2D1EE946;
        int step = h1 ^ h1 - mapped - h1 * h1;
        int round = 3;
        switch ((h3 ^ h3) & 3) {
            case 0:
                step -= 757000518 * h3 + (step ^ mapped);
                break;
            case 1:
                h2 = 0x2D1EE946 ^ seed + 757000518;
                break;
            case 2:
                h3 += ((step | h3) ^ step & 0x20a) + step * 757000518;
                break;
            case 3:
                h3 = 757000518 * step - h3 * step;
                break;
            default:
                step = 486047524;
                break;
        }
        int mix = (Integer.bitCount(h2) ^ step) - (Integer.reverseBytes(mapped) ^ h3);
        // Runs three times, with round = 3, 2 and 1; round was set before the switch.
        do {
            if (step + round <= mix) {
                step = (seed | h2) ^ h2 & 0xe0;
            } else {
                mix -= Integer.rotateRight(step, mix & 0x1f) ^ mix + round;
            }
        } while (--round > 0);
        return Integer.rotateLeft(h2 + (h2 - h2), 20) + mix ^ step;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces that join to
     * that prefix reversed, closing a piece when bit 2 of the mixed value is clear; no piece is
     * empty.
     */
    public String[] splitChunksBackward(String text) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EE9CC;
        int h2 = 757000652;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int round = 1;
            // The body runs once with round seen as 0, so h2 *= round sets h2 to zero for every
            // character before step is formed.
            while (round-- > 0) {
                h3 += (h1 + c) * 187;
                h2 *= round;
            }
            int step = h2 ^ h1 - h3;
            h1 = (h3 << (seed & 0x1f)) + (h1 + step) * 951 - (step * c ^ seed + step);
            int doubled = h1 + h1;
            h2 = step - (h1 << (step & 0x1f)) ^ (doubled * 983 ^ doubled * 609);
            sb.append(c);
            if (((Integer.rotateLeft(h2, 6) ^ h3 ^ h1) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes each of the first 32 ints with state carried across positions, then selection-sorts
     * the mixed values, ascending unless descending is true.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int h3 = seed;
        int h2 = 0x2D1EEB46 ^ Integer.bitCount(h3);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = ((seed | h2) ^ h2 & 0x57) + (Integer.reverse(v) ^ h2);
            h2 = (h3 ^ step) - (h2 & 0x101 ^ (seed | h2)) - (Integer.rotateRight(h3, step & 0x1f) - (step + h3));
            int mix = ((h3 | v) ^ h3 & 0x2c0) - (Integer.reverseBytes(h2) ^ step) ^ step;
            // Multiplication binds tighter than &, so this is ((mix + v) * 111) & 3, giving 0..3.
            switch ((mix + v) * 111 & 3) {
                case 0:
                    h2 += h3 ^ mix;
                    break;
                case 1:
                    h2 += (h3 | mix) ^ h3 & 0x1a1;
                    break;
                case 2:
                    h2 ^= (h3 + v) * 73 ^ mix - seed;
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(h3, h2 & 0x1f) ^ (h3 + mix) * 613;
                    break;
                default:
                    h3 = h3 ^ mix ^ h2 - h2;
                    break;
            }
            h3 = (h3 + v) * 765 ^ (v ^ mix);
            // Two passes; k feeds the rotation distance, so the first pass rotates mix by 0 and
            // the second by 1.
            for (int k = 0; k < 2; k++) {
                h2 ^= (mix + mix) * 533;
                h3 -= Integer.rotateRight(mix, k & 0x1f) - (h2 - mix);
            }
            out[i] = Integer.rotateLeft(mix, 13) + h2 ^ h3;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // Same selection step as in mixAndSort: strict comparisons keep the earliest of equal
            // extremes, at most 496 comparisons for 32 values.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row read right to left; null rows leave the
     * state untouched.
     */
    public long hashMatrixMasked(int[][] rows) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x2D1EEA90;
        int h2 = 757000848;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = row[m - 1 - col];
                    int ored = h1 | h1;
                    int masked = ored ^ h1 & 0x247;
                    int step = (h2 ^ (h1 & 0xf5 ^ ored) | h1) ^ h1 & 0x9a;
                    // v reaches the state only through this expression, combined with masked.
                    int mix = masked - ((v | masked) ^ masked & 0x260);
                    h3 = mix * mix + mix;
                    h1 ^= h3 - h3;
                    h2 = step + ((Integer.lowestOneBit(h3) ^ h3) - ((step | h3) ^ step & 0x1f5));
                }
            }
        }
        // High word from the mixed int, low word h2 as unsigned.
        return (long) (Integer.rotateLeft(h2, 10) ^ h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row read right to left, into a packed long; null
     * rows leave the state untouched.
     */
    public long hashMatrixChecksum(int[][] rows) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEB72;
        int h2 = 757001074;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    int v = row[m - 1 - col];
                    h1 = ((h1 | h2) ^ h2 & 0x3d3) + (Integer.reverseBytes(h3) ^ h2);
                    // Each pass subtracts h2 from itself, so h2 is zero after the loop, h3 becomes
                    // zero on the next line, and h2 then restarts from h1 + v.
                    for (int k = 0; k < 2; k++) {
                        h2 -= h2;
                    }
                    h3 = h2 << (seed & 0x1f);
                    h2 = h1 + v;
                }
            }
        }
        return (long) (Integer.rotateLeft(h2, 8) ^ h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Produces one printable character (space to underscore) per character of the first 64, taken
     * from last to first.
     */
    public String encodeReversedMixed(String text) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EE999;
        int h2 = 757000601;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int low = Integer.lowestOneBit(h2) ^ h3;
            int shift = h2 & 0x1f;
            int step = h1 + (low - Integer.rotateLeft(h3, shift)) ^ Integer.rotateRight(h2, seed & 0x1f) + (h2 + h3);
            int mix = step - ((Integer.highestOneBit(h2) ^ h2) + step * h2);
            h1 = mix + mix * c;
            int round = 3;
            // ((h2 + h1) * 259) & 3 gives 0..3, one case for each value.
            switch ((h2 + h1) * 259 & 3) {
                case 0:
                    h3 -= h1 ^ h3;
                    break;
                case 1:
                    h2 += Integer.bitCount(h2) ^ h2;
                    break;
                case 2:
                    h2 -= h1 - h2;
                    break;
                case 3:
                    // >>>= fills with zeros, so h3 becomes nonnegative unless shift is 0.
                    h3 >>>= shift;
                    h3 -= h2 >>> (h1 & 0x1f);
                    break;
                default:
                    h2 ^= ((h2 | c) ^ h2 & 0x1d2) - h3 * h3;
                    break;
            }
            h2 -= h1 >> (c & 0x1f);
            // Runs three times, with round = 3, 2 and 1.
            do {
                h2 = h1 - (h2 - ((h2 + c) * 497 ^ (Integer.reverse(seed) ^ h3)));
            } while (--round > 0);
            sb.append((char) (((Integer.rotateLeft(h2, 5) ^ h3 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into one; x also enters on its own, through tail and through x * step, so
     * swapping the arguments can change the result.
     */
    public int mixPairShifted(int x, int y) {
        int mixed = y ^ x ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x2D1EEAC4;
        // constant - (constant + seed) wraps to -seed for every seed: with seed 165958 it is
        // -165958.
        int offset = 757000900 - (757000900 + seed);
        int acc = rev + ((Integer.bitCount(seed) ^ mixed) - (offset << (mixed & 0x1f)));
        int shifted = offset ^ mixed >>> (offset & 0x1f);
        int step = shifted - (mixed * acc + (shifted - acc));
        int tail = mixed + (mixed - mixed + (acc - x));
        int result;
        // Signed comparison on wrapped sums decides which formula builds result.
        if (step + acc >= tail) {
            step ^= (acc ^ acc) - (tail + tail) * 243;
            result = acc + (((seed | step) ^ step & 0x3b2) + x * step);
        } else {
            result = acc + Integer.rotateRight(tail, tail & 0x1f);
        }
        // Parses as (rotateLeft(step, 23) - result) ^ tail.
        return Integer.rotateLeft(step, 23) - result ^ tail;
    }

    /**
     * Produces one int per input position (up to 32) from state carried across positions.
     */
    public int[] foldInts(int[] values) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE90C;
        int h2 = 757000460;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h2 ^= (seed | h2) ^ h2 & 0x296;
            // Three passes; k is the shift of h2 in the else branch, so the passes shift by 0, 1
            // and 2.
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(seed) ^ h3) >= h2) {
                    h1 = seed * h3 - (h1 - v);
                } else {
                    h2 ^= h2 >> (k & 0x1f) ^ ((h1 | h3) ^ h1 & 0x16);
                }
            }
            int step = h1 ^ (h2 + h2 ^ (Integer.bitCount(h3) ^ h2));
            h1 = step >> (seed & 0x1f) ^ v * h2;
            // h3 - (h3 - seed) equals seed even with wrapping, so h3 holds seed after every
            // element.
            h3 -= h3 - seed;
            out[i] = Integer.rotateLeft(h2, 2) ^ h3 ^ h1;
        }
        return out;
    }

    /**
     * Hashes one int through four rounds in which h3 changes while mix and h2 stay fixed.
     */
    public int hashIntRounds(int value) {
        int h1 = seed ^ value;
        int rev = Integer.reverseBytes(h1) ^ 0x2D1EEB1A;
        int h3 = rev ^ (rev + seed ^ 757000986 * seed);
        int h2 = Integer.rotateRight(757000986, seed & 0x1f) + (0x2D1EEB1A ^ h3);
        int mix = h1 - ((seed | h2) ^ h2 & 0x292);
        for (int k = 0; k < 4; k++) {
            int step = h3 - (mix ^ value);
            h3 = step ^ (mix ^ h2) - ((seed | step) ^ step & 0x376);
        }
        return Integer.rotateLeft(h2, 21) - h3 ^ mix;
    }

    /**
     * Returns an ArrayList of pieces of the first 64 characters in reading order, closing a piece
     * when bits 1 and 2 of the mixed value are both clear; the pieces join back to that prefix and
     * none is empty.
     */
    public List<String> splitTokensRotated(String text) {
        int h3 = seed;
        int h1 = Integer.reverseBytes(h3) ^ 0x2D1EE8CA;
        int h2 = 757000394;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h3 ^= h2 + h3;
            int round = 3;
            // (h1 ^ seed) & 3 gives 0..3, one case for each value.
            switch ((h1 ^ seed) & 3) {
                case 0:
                    h1 = Integer.rotateRight(h2, h1 & 0x1f) ^ (Integer.highestOneBit(seed) ^ h3);
                    break;
                case 1:
                    h2 = (seed + h3) * 313 + Integer.rotateLeft(h1, h1 & 0x1f);
                    break;
                case 2:
                    h2 ^= h3 * c + (h1 ^ h2);
                    break;
                case 3:
                    h2 += Integer.rotateLeft(h3, h3 & 0x1f) ^ (h1 + c) * 629;
                    break;
                default:
                    h1 = h1 * h3 ^ (h2 ^ h3);
                    break;
            }
            // Runs three times, with round = 3, 2 and 1.
            do {
                h1 -= h3 * h3 ^ Integer.rotateRight(h3, h3 & 0x1f);
                h3 ^= h3 + seed;
            } while (--round > 0);
            int step = h1 ^ Integer.rotateRight(h1, seed & 0x1f);
            h1 = step - Integer.rotateRight(h3, step & 0x1f);
            sb.append(c);
            if ((6 & (Integer.rotateLeft(h2, 6) - h1 ^ h3)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Adds a weight from 1 to 4 to one of nine buckets for each of the first 64 characters, in
     * reading order.
     */
    public int[] bucketCounts9(String text) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x2D1EEBA4;
        int h2 = 757001124;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int step = h2 - ((h1 | h1) ^ h1 & 0x264 ^ Integer.rotateRight(h2, h2 & 0x1f));
            int mix = step - (h3 >>> (seed & 0x1f) ^ ((h1 | c) ^ h1 & 0x186));
            int spread = h1 + ((mix | h3) ^ mix & 0xdb);
            int shifted = h3 >> (h3 & 0x1f);
            h2 = (mix >>> (seed & 0x1f)) + shifted;
            for (int k = 0; k < 2; k++) {
                int ored = h3 | spread;
                // With k = 0 the test holds only for a negative value, with k = 1 for a value <=
                // 0; each pass XORs one of the two formulas into h2.
                h2 ^= (h3 & 0x1ef ^ ored) < k ? ((spread | c) ^ spread & 0xb6) + (spread - seed) : (ored ^ h3 & 0x31) + shifted;
            }
            h1 = (Integer.reverse(h3) ^ h3) + (h3 ^ h3);
            // Clearing the sign bit keeps % 9 in 0..8.
            out[((Integer.rotateLeft(h2, 3) + h1 ^ h3) & 0x7fffffff) % 9] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap keyed by prefix + key + an unpadded
     * lowercase hex suffix of a full 32-bit mixed value (one to eight digits), with String.valueOf
     * of the old value as the new value. The input map is only read, and entries are not capped. A
     * null map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h3 = seed;
        int h2 = 0x2D1EEB8A ^ Integer.reverseBytes(h3);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The suffix for an entry depends on every entry visited before it, so the same content
        // iterated in another order, as a HashMap may do, can yield different keys.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the string "null"
            // share a base.
            String key = String.valueOf(entry.getKey());
            int diff = h3 - h3;
            int step = Integer.rotateLeft(h2, diff & 0x1f) - (diff ^ h3);
            h3 += ((h3 | h3) ^ h3 & 0x1f8) + (seed + step);
            int mix = Integer.highestOneBit(step) ^ h2 ^ step;
            int round = 4;
            // Runs four times, with round = 4, 3, 2 and 1; the test compares a shifted h3 with
            // round.
            do {
                if (h3 >>> (h3 & 0x1f) == round) {
                    h3 = mix - h2;
                } else {
                    h2 ^= (h2 + round) * 953 - mix * h3;
                }
            } while (--round > 0);
            h2 -= (seed | mix) ^ mix & 0x18 ^ (Integer.bitCount(h3) ^ h2);
            // put replaces on a repeated generated key, so the later entry's value wins and the
            // output can hold fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 2) ^ h3 ^ h2), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
