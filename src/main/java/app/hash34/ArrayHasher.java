/*
 * Derives fixed-seed mixed values from int, long, byte and double arrays, from strings, int pairs
 * and int matrices. Each method runs its own recurrence over three local int state words (h, h2
 * and anchor) that start from the salt field, an optional seed and a per-method constant. Each
 * input element advances that state, and output is taken by rotating, adding and XORing the three
 * words, either once per element or once at the end. Mixing state lives in locals and the only
 * field read is salt, so calls need no particular order. Arrays beyond 32 elements, strings beyond
 * 64 characters and matrices beyond 16 by 16 are not read, and null inputs act as empty ones.
 */
package app.hash34;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash65.HashMixer6;

/**
 * Fixed-seed mixing functions over primitive arrays, strings and matrices.
 * Array inputs are limited to their first 32 elements, strings to their first 64 characters.
 */
public final class ArrayHasher {
    /**
     * Mixed into the starting state and used as a rotation amount (salt & 0x1f) by the methods. It
     * is public and not final, so assigning it changes the output of later calls on this instance.
     */
    public int salt = 398786;
    /**
     * Set once in the constructor to the same constant for every instance.
     */
    public final long key;

    public ArrayHasher() {
        key = 626249546L;
    }

    /**
     * Returns a byte array as long as the part of data it reads, one byte per position. The seed
     * is XORed with salt to form h, and bit-reversed h seeds h2, so different seeds start from
     * different states. State carries over between iterations, so each output byte also depends on
     * how many steps came before it.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249811;
        int h2 = reversed ^ 0x2553d053;
        // A null array counts as empty and gives a zero-length result; a 40-byte input is cut to
        // 32, so 32 bytes come back.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // Masking with 0x1f keeps rotation amounts in 0..31 (Integer.rotateLeft uses only
            // those bits anyway), and all int arithmetic here wraps modulo 2^32 instead of failing
            // on overflow.
            h2 -= Integer.rotateLeft(h, h2 & 0x1f);
            h -= (salt + h) * 699 - (Integer.reverse(anchor) ^ h2);
            for (int j = 0; j < 3; j++) {
                if (h2 - h == h) {
                    h -= (h + h) * 301 ^ Integer.rotateRight(anchor, h & 0x1f);
                } else {
                    h2 = h2 + anchor + (h ^ j);
                }
            }
            anchor -= (h | h) ^ h & 0xda;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(anchor, 27) - h2) ^ h.
            // The byte cast keeps only the low 8 bits, so each output is in -128..127.
            out[i] = (byte) (Integer.rotateLeft(anchor, 27) - h2 ^ h);
        }
        return out;
    }

    /**
     * Returns the first 32 values, each multiplied by a positive state-derived factor. Signs are
     * therefore kept, zero stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scrambleDoubles(double[] values) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250355;
        int h2 = reversed ^ 0x2553d273;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE 754 bit pattern, so for
            // example 1.0 (0x3FF0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateRight(h, bits & 0x1f) ^ h2 + h2;
            int u = anchor + (anchor - bits);
            anchor = u ^ u - salt;
            h = t ^ Integer.rotateLeft(t, salt & 0x1f) + salt * h2;
            for (int j = 4; j > 0; j--) {
                h2 ^= Integer.lowestOneBit(h) ^ anchor;
                h += (h2 ^ h) + h2 * j;
            }
            // The factor is (k + 1) / (|h2| + 1), where k is the low 7 bits of the mixed state.
            // The numerator is 1..128 and the denominator at least 1: for k = 5 and h2 = -3, 2.0
            // becomes 2.0 * 6 / 4 = 3.0. Converting h2 to double before Math.abs lets
            // Integer.MIN_VALUE give a positive result.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 1) - h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Steps the state once for each of the first 32 positions and records a position whenever the
     * combined state equals query. Later matches overwrite earlier ones, so the result is the last
     * matching position, or -1 when none match or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int query) {
        // query seeds h through salt ^ query, so a different query changes both the state sequence
        // and the target it is compared with.
        int h = salt ^ query;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626249773;
        int h2 = reversed ^ 0x2553d02d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int diff = h2 - anchor;
            int t = Integer.rotateLeft(h2, salt & 0x1f) ^ diff - diff;
            h2 = t + ((t | diff) ^ t & 0x9e);
            h = h - h ^ (diff ^ h2);
            anchor = h + h2;
            // The loop runs twice, testing j = 1 and then j = 0, because the condition is checked
            // before each decrement.
            for (int j = 2; j-- > 0; ) {
                if (((h | h) ^ h & 0x278) > j) {
                    anchor += Integer.rotateLeft(h2, h2 & 0x1f);
                } else {
                    anchor -= (h >> (j & 0x1f)) + (Integer.reverse(h2) ^ anchor);
                }
            }
            if ((Integer.rotateLeft(anchor, 30) ^ h ^ h2) == query) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Same output rule as scrambleDoubles, with the low 32 bits of each double steering a
     * different sequence of updates before the value is scaled.
     */
    public double[] mixDoublesRotated(double[] values) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626249847;
        int h2 = reversed ^ 0x2553d077;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            anchor -= Integer.highestOneBit(bits) ^ h;
            for (int j = 3; j > 0; j--) {
                // h * salt wraps, so large h can compare as negative. The test is repeated on each
                // of the three passes because the branches change h and h2.
                if (h * salt <= h2) {
                    h += (anchor + anchor) * 751 - (anchor - bits);
                } else {
                    h2 -= (salt | anchor) ^ anchor & 0x264 ^ h + h;
                }
            }
            int t = (h | anchor) ^ h & 0x3dd;
            // The loop body runs once, with k equal to 0.
            for (int k = 1; k-- > 0; ) {
                anchor -= ((anchor | bits) ^ anchor & 0x310) + (h + salt) * 751;
                t -= salt + anchor;
            }
            h2 = t ^ (t + h ^ salt + anchor);
            // The factor again lies between 1/(|h2| + 1) and 128/(|h2| + 1), so the sign of the
            // input is kept.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 6) ^ h ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Adjusts both operands with low bytes of the mixed state, runs Euclid's algorithm on them,
     * and XORs their greatest common divisor with a final mix of h2, w and t. The result is a
     * long.
     */
    public long combineIntPair(int left, int right) {
        int h = left ^ right ^ salt;
        Integer.reverse(h);
        int anchor = 626249576 + (h - salt);
        int h2;
        // The branch is chosen by comparing a mix of anchor and left with left itself, so left
        // steers how h2 is built.
        if (((anchor | left) ^ anchor & 0x2a5) > left) {
            h2 = h + Integer.rotateLeft(h, salt & 0x1f);
            Integer.rotateLeft(h2, left & 0x1f);
        } else {
            h2 = h + (anchor + left) * 101;
        }
        // Only the low 5 bits of left set the rotation used for u, giving an amount in 0..31.
        int shift = left & 0x1f;
        Integer.rotateRight(anchor, shift);
        int t = (Integer.reverseBytes(salt) ^ h2) + (salt + anchor);
        int u = anchor + t - Integer.rotateLeft(t, shift);
        int w = h2 * u ^ u;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of a
        // negative number. Adding a byte plus 1 makes both operands at least 1, so the first
        // modulo never divides by zero.
        long first = Math.abs((long) left) + (h2 & 0xff) + 1L;
        long second = Math.abs((long) right) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Example: first = 12, second = 8 steps (12, 8) -> (8, 4) -> (4, 0); then first is 0,
            // so prev = 4, the divisor, is returned mixed.
            long prev = first;
            first = second;
            if (first == 0L) {
                // Addition binds tighter than XOR, so the mix is h2 ^ (rotateLeft(w, 14) + t).
                return prev ^ (h2 ^ Integer.rotateLeft(w, 14) + t);
            }
            second = prev % first;
        }
    }

    /**
     * Reads up to 64 characters from the last one read back to the first and returns the three
     * state words combined into one int. The seed is XORed with salt to start h.
     */
    public int hashStringReversed(String text, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249679;
        int h2 = reversed ^ 0x2553cfcf;
        // A null text is hashed as the empty string, which skips the loop and returns a value
        // built only from seed, salt and the fixed starting words.
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            // Indexing by length - 1 - i reads the kept prefix backwards, so a 100-character
            // string is read from index 63 down to 0.
            char c = source.charAt(length - 1 - i);
            int t = h - Integer.rotateLeft(h, salt & 0x1f);
            for (int j = 2; j-- > 0; ) {
                // Each of the two passes re-tests the condition, because h2 and anchor feed it and
                // t changes inside the loop.
                if (((h2 | anchor) ^ h2 & 0x350) <= t) {
                    t += Integer.rotateLeft(h2, anchor & 0x1f);
                } else {
                    t -= Integer.rotateRight(h2, salt & 0x1f);
                }
            }
            int u = h2 - Integer.rotateLeft(t, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The character is multiplied into anchor on each of three passes, and u changes
                // between passes, so each pass adds a different amount.
                anchor -= u * c;
                u = ((anchor | t) ^ anchor & 0x3a1) - Integer.rotateLeft(u, j & 0x1f);
            }
            h = t - (Integer.reverse(salt) ^ anchor);
            h2 = u + ((c | anchor) ^ anchor & 0x8d ^ (salt + h) * 717);
        }
        return Integer.rotateLeft(anchor, 30) ^ h ^ h2;
    }

    /**
     * Mixes a single int with salt through a fixed sequence of steps, then picks one of three
     * updates from two bits of t.
     */
    public int hashIntSeeded(int input) {
        int h = salt ^ input;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250063;
        int h2 = reversed ^ 0x2553d14f;
        Integer.reverseBytes(h);
        Integer.lowestOneBit(h);
        Integer.rotateRight(h, h2 & 0x1f);
        for (int j = 0; j < 3; j++) {
            h2 -= salt + h ^ h - salt;
        }
        int t = h2 + (626250063 + h);
        // t >> (h & 0x1f) & 3 takes two bits at a position chosen by h. Values 2 and 3 share the
        // default branch, and only case 0 replaces anchor.
        switch (t >> (h & 0x1f) & 3) {
            case 0:
                anchor = t * salt;
                break;
            case 1:
                t = h * h - (Integer.lowestOneBit(input) ^ t);
                break;
            default:
                t ^= Integer.bitCount(salt) ^ 0x2553d14f;
                break;
        }
        // Addition and subtraction bind tighter than the final XORs in the return, which combine h
        // with the rotated anchor and this u.
        int u = t + ((Integer.bitCount(h) ^ t) - salt * t);
        return h ^ Integer.rotateLeft(anchor, 4) + (h * h - (anchor + u) ^ u);
    }

    /**
     * Reads characters in order from index 0 instead of from the end. h2 is seeded from the bit
     * count of seed ^ salt rather than from a bit reversal.
     */
    public int hashStringForward(String text, int seed) {
        int h = seed ^ salt;
        int bits = Integer.bitCount(h);
        int anchor = 626249977;
        int h2 = bits ^ 0x2553d0f9;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            int t = h + (h - anchor);
            // The two passes rotate h2 by 1 and then by 0, because j takes the values 1 and 0 in
            // turn.
            for (int j = 2; j-- > 0; ) {
                anchor -= Integer.rotateLeft(anchor, h2 & 0x1f);
                h2 = Integer.rotateLeft(h2, j & 0x1f);
            }
            int u = h2 + (Integer.highestOneBit(salt) ^ anchor);
            for (int j = 0; j < 3; j++) {
                u ^= (t ^ salt) + (u >> (salt & 0x1f));
                t -= (t ^ t) - (t + u) * 755;
            }
            int w = u ^ (Integer.bitCount(t) ^ anchor ^ u + u);
            h = t - (w ^ anchor);
            // Subtracting c ^ h is where each character enters. It reaches later steps through h2
            // and the final result directly, so the last character read affects the return without
            // any further mixing.
            h2 = w - (c ^ h);
        }
        return Integer.rotateLeft(anchor, 18) ^ h ^ h2;
    }

    /**
     * Folds up to 32 longs into one long. The high 32 bits are a mix of the three state words, and
     * the low 32 bits are anchor.
     */
    public long hashLongs(long[] values) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int anchor = 626250108;
        int h2 = bits ^ 0x2553d17c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            anchor -= (Integer.reverse(anchor) ^ anchor) - Integer.rotateLeft(h2, h & 0x1f);
            // Shift binds tighter than XOR, so v ^ (v >>> 32) folds the high half into the low
            // half, and both halves of each long affect the rotation amount.
            h -= Integer.rotateLeft(h2, (int) (v ^ v >>> 32) & 0x1f);
            for (int j = 0; j < 4; j++) {
                h = Integer.bitCount(h) ^ anchor;
            }
            h2 = (h2 ^ ((salt + anchor) * 365 ^ h2 >> (salt & 0x1f))) + anchor * anchor;
        }
        // Masking anchor with 0xffffffffL stops sign extension. Without it, a negative anchor such
        // as -1 would be 0xffffffffffffffff and the XOR would invert the packed high word instead
        // of filling only the low half.
        return (long) (Integer.rotateLeft(anchor, 4) + h2 ^ h) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, folding each signed input byte into the state
     * before that position's byte is taken.
     */
    public byte[] scrambleBytesAlt(byte[] data, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int anchor = 626250109;
        int h2 = reversed ^ 0x2553d17d;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = data[i];
            int t = h ^ ((anchor | h2) ^ anchor & 0x266 ^ (anchor ^ h2));
            // Precedence makes this t ^ (t - v). v is a signed byte, so an input of 0xff counts as
            // -1.
            int p = t ^ t - v;
            int rotated = Integer.rotateLeft(p, p & 0x1f);
            int w = p ^ rotated + (anchor << (salt & 0x1f));
            h2 += salt * h2;
            for (int e = 3; e-- > 0; ) {
                // w - salt wraps, and each of the three passes re-tests it because the else branch
                // rewrites w.
                if (w - salt > 11) {
                    anchor = Integer.lowestOneBit(v) ^ w;
                } else {
                    w -= (anchor + w) * 221 ^ Integer.rotateLeft(h2, e & 0x1f);
                }
            }
            // Addition binds tighter than XOR, so h becomes w ^ (rotateRight(h2, ...) + w * h2).
            h = w ^ Integer.rotateRight(h2, salt & 0x1f) + w * h2;
            out[i] = (byte) (Integer.rotateLeft(anchor, 16) + h2 ^ h);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. The input byte enters h2 first, and anchor, h
     * and h2 are then updated from it in turn.
     */
    public byte[] encodeBytes(byte[] data, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626249591;
        int h2 = reversed ^ 0x2553cf77;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // data[i] is sign-extended to int before the OR, so a negative byte sets all 24 upper
            // bits and anchor's upper bits no longer show there.
            h2 ^= (data[i] | anchor) ^ anchor & 0x294;
            int t = anchor - (h2 + h);
            int u = t ^ ((t + h) * 695 ^ (t + salt) * 339);
            // The product wraps, so the comparison can go either way for any sign of u. Both
            // branches assign a new anchor built from u.
            if ((salt + h) * 207 < u) {
                anchor = u ^ h - u;
            } else {
                anchor = u + (Integer.rotateRight(u, 1) + (h2 + 1) * 607);
            }
            // anchor is shifted left by h & 0x1f, 0..31 bits, and the bits shifted out are dropped
            // before the sum.
            h += anchor << (h & 0x1f);
            for (int j = 0; j < 3; j++) {
                int step;
                // Each of the three passes compares against the growing j, so the same h can take
                // the first branch for j = 0 and the second for j = 2.
                if ((Integer.lowestOneBit(h) ^ h) >= j) {
                    anchor = h2 - h;
                    step = h2 >> (h2 & 0x1f);
                } else {
                    step = h2 - j + (h - h2);
                }
                anchor += step;
            }
            out[i] = (byte) (Integer.rotateLeft(anchor, 21) - h2 ^ h);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. Each input byte is added into anchor after h
     * and h2 have been advanced for that position.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249627;
        int h2 = reversed ^ 0x2553cf9b;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = data[i];
            h2 ^= Integer.highestOneBit(anchor);
            // h += h + h triples h modulo 2^32.
            h += h + h;
            for (int j = 4; j-- > 0;) {
                // The multiplication wraps, so either branch can run. Only the first branch
                // changes anchor, so the outcome can differ across the four passes only through j
                // or an updated anchor.
                if ((anchor + j) * 789 < j) {
                    anchor -= (Integer.highestOneBit(v) ^ h) + (h2 - salt);
                } else {
                    h2 += salt + h;
                }
            }
            // anchor += v + anchor doubles anchor and adds the signed byte.
            anchor += v + anchor;
            out[i] = (byte) (Integer.rotateLeft(anchor, 31) ^ h ^ h2);
        }
        return out;
    }

    /**
     * Counts keys formed from each of the first 32 strings, trimmed, plus a hex suffix from the
     * mixed state. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250091;
        int h2 = reversed ^ 0x2553d16b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int t = h - Integer.rotateRight(h2, anchor & 0x1f);
            h2 = Integer.highestOneBit(h2) ^ anchor;
            if (anchor >>> (h2 & 0x1f) > t) {
                h2 ^= anchor * anchor;
                t ^= (t + h2) * 501;
            } else {
                anchor ^= Integer.bitCount(t) ^ t;
            }
            h = t - t * anchor;
            anchor += Integer.rotateLeft(h, h & 0x1f);
            // A null element contributes the empty string before the suffix. The suffix is 0..1f
            // in lowercase hex, so "ab " with a mixed value of 26 becomes the key "ab1a".
            String entry = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(anchor, 14) + h2 ^ h) & 0x1f);
            // A key seen before has its count raised by one; a new key starts at 1, so two
            // identical keys give one entry with count 2.
            Integer prev = counts.get(entry);
            counts.put(entry, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns the first 32 doubles scaled by positive state-derived factors. The low 32 bits of
     * each input's bit pattern are multiplied into h2 before anchor is rebuilt.
     */
    public double[] scrambleDoublesAlt(double[] values) {
        int h = salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249566;
        int h2 = reversed ^ 0x2553cf5e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int mixed = (int) Double.doubleToLongBits(values[i]);
            int t = anchor ^ h * h2;
            h2 += h * mixed;
            anchor = t + (h ^ h ^ h - t) - (h + h) * 595 ^ h - mixed - (h2 >> (h & 0x1f));
            switch (anchor - anchor & 3) {
                case 0:
                    h2 -= ((h2 | h2) ^ h2 & 0x369) - (salt ^ h);
                    break;
                case 1:
                    h ^= h - h2 + ((salt | anchor) ^ anchor & 0xb2);
                    break;
                default:
                    anchor ^= (h + anchor) * 771 - anchor * h2;
                    break;
            }
            Integer.lowestOneBit(h);
            // anchor += anchor + h four times roughly multiplies anchor by 16 plus multiples of h,
            // with wrapping.
            for (int j = 0; j < 4; j++) {
                anchor += anchor + h;
            }
            // Same scaling rule as scrambleDoubles; here the state is (rotateLeft(anchor, 7) + h2)
            // ^ h before its low 7 bits are taken.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 7) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes. Each step applies one of several state updates
     * chosen from two bits of anchor, then mixes further and takes a byte.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250372;
        int h2 = reversed ^ 0x2553d284;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = data[i];
            // The case is chosen from anchor rotated by its own low 5 bits. Only case 3 reads the
            // input byte v.
            switch (Integer.rotateRight(anchor, anchor & 0x1f) & 3) {
                case 0:
                    h *= h2;
                    break;
                case 1:
                    h += ((h2 | h) ^ h2 & 0x39e) + (h2 >> (h2 & 0x1f));
                    break;
                case 2:
                    anchor = anchor & 0xbb ^ (anchor | h2);
                    break;
                case 3:
                    // Precedence makes this h -= (h - v) ^ (anchor >>> (h & 0x1f)).
                    h -= h - v ^ anchor >>> (h & 0x1f);
                    break;
                default:
                    h2 -= (h >> (h2 & 0x1f)) - (h2 ^ anchor);
            }
            int t = h - (anchor - anchor);
            for (int j = 4; j-- > 0; ) {
                anchor = anchor & 0x35a ^ (anchor | anchor);
                h2 ^= Integer.rotateLeft(anchor, salt & 0x1f) ^ t - h2;
            }
            h = h2 - anchor;
            anchor ^= h - salt;
            h2 = Integer.reverse(anchor) ^ h;
            // The byte cast keeps the low 8 bits of (rotateLeft(anchor, 16) + h2) ^ h.
            out[i] = (byte) (Integer.rotateLeft(anchor, 16) + h2 ^ h);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters read from the last kept one back to the first, with seed and salt
     * forming the starting h.
     */
    public int hashStringMixed(String text, int seed) {
        int h = seed ^ salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249556;
        int h2 = reversed ^ 0x2553cf54;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            h2 -= Integer.rotateLeft(anchor, salt & 0x1f) - (h2 ^ h2);
            // The character enters only through c ^ h2, and anchor is shifted left by its own low
            // 5 bits before being subtracted.
            anchor = anchor - ((c ^ h2) + (anchor << (anchor & 0x1f))) + (h - salt ^ (Integer.bitCount(h) ^ h));
            Integer.highestOneBit(h2);
            // The two passes each add lowestOneBit(h2) ^ h into h, with h2 fixed during the loop.
            for (int j = 0; j < 2; j++) {
                h += (Integer.lowestOneBit(h2) ^ h) - (h2 ^ h2);
            }
        }
        return Integer.rotateLeft(anchor, 11) ^ h ^ h2;
    }

    /**
     * Combines two ints into one. h is the same for swapped arguments, but left is also used on
     * its own, so swapping can change the result.
     */
    public int mixIntPair(int left, int right) {
        int h = right ^ left ^ salt;
        int h2 = Integer.reverse(h) ^ 0x2553d2ef;
        int t;
        // The product wraps, so this equality can hold for many left values, not only perfect
        // squares.
        if (h2 * h2 == left) {
            h -= (h ^ left) - (h + h2) * 835;
            t = h2 - (h + left);
        } else {
            t = h2 + (h2 + h) * 41;
        }
        // The two words in parts are built from x and w, then folded into w in index order by the
        // loop below.
        int[] parts = new int[2];
        int u = h ^ (Integer.highestOneBit(626250479) ^ h);
        int w = t + ((Integer.reverse(left) ^ t) - (626250479 - u));
        int x = u + (u + w) * 987;
        parts[0] = (x + 626250479) * 833;
        parts[1] = (w + x) * 901;
        for (int j = 0; j < 2; j++) {
            w ^= (0x2553d2ef | w) ^ 0x2c7 ^ ((parts[j] | w) ^ w & 0x16e);
        }
        return Integer.rotateLeft(626250479, 27) - w ^ x;
    }

    /**
     * Mixes one int with salt through a short fixed chain of steps and returns the result.
     */
    public int foldInt(int input) {
        int h = salt ^ input;
        int h2 = Integer.reverseBytes(h) ^ 0x2553d240;
        int t = h2 - (h2 - h + input * h2);
        // The loop body runs once, with j equal to 0.
        for (int j = 1; j-- > 0; ) {
            int u = 626250304 - salt ^ h;
            h = u - j - (t ^ j) ^ u;
        }
        int w = Integer.rotateLeft(h, 0) - (h + 626250304) * 817;
        // Addition binds tighter than XOR, so the return is h ^ (rotateLeft(...) - w).
        return h ^ Integer.rotateLeft(626250304 + ((w >> (w & 0x1f)) - h * w), 30) - w;
    }

    /**
     * Same operand adjustment and Euclid step as combineIntPair. Here the low bytes of t and w are
     * added to |left| and |right| before the divisor is found.
     */
    public long combineIntPairAlt(int left, int right) {
        int h = left ^ right ^ salt;
        int h2 = Integer.reverse(h) ^ 0x2553d28b;
        int t = h + (626250379 + h2);
        int u = (626250379 + t) * 589;
        // The product wraps; the first branch changes h2 and the second changes u, so which one
        // runs shapes the later w and x.
        if ((u + salt) * 153 <= h2) {
            h2 ^= t >>> (salt & 0x1f);
        } else {
            u -= Integer.rotateLeft(h2, 1);
        }
        int w = u + (u << (u & 0x1f));
        int x = h2 ^ (Integer.lowestOneBit(h2) ^ t) + (Integer.reverseBytes(w) ^ h2);
        long first = Math.abs((long) left) + (t & 0xff) + 1L;
        long second = Math.abs((long) right) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Addition binds tighter than XOR, so the divisor is XORed with t ^ (rotateLeft(w,
                // 4) + x).
                return prev ^ (t ^ Integer.rotateLeft(w, 4) + x);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes one int with salt over four passes and a final fold.
     */
    public int twistInt(int input) {
        int h = input ^ salt;
        int h2 = Integer.reverseBytes(h) ^ 0x2553d22c;
        for (int j = 4; j-- > 0; ) {
            // The ternary binds looser than the comparison, so h is XORed with whichever of the
            // two expressions is chosen.
            h ^= h - 626250284 != h ? h * h2 : (626250284 << (h & 0x1f)) + (h - j);
        }
        int t = 626250284 + (Integer.rotateRight(h2, h & 0x1f) + (h ^ h));
        int u = h + ((h2 | t) ^ h2 & 0x1b1 ^ (Integer.bitCount(salt) ^ h));
        int w = t ^ ((t | u) ^ t & 0x1bd) + (Integer.reverse(u) ^ u) ^ h2 - h2;
        // The return is u ^ (rotateLeft(w, 19) - (h2 ^ (w + u))).
        return u ^ Integer.rotateLeft(w, 19) - (h2 ^ w + u);
    }

    /**
     * Visits the kept longs from the last kept position back to 0 and packs the state like
     * hashLongs: mixed words in the high 32 bits, anchor in the low 32.
     */
    public long hashLongsReversed(long[] values) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250098;
        int h2 = reversed ^ 0x2553d172;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[length - 1 - i];
            int t = anchor ^ h2 >>> (h & 0x1f);
            // The loop body runs once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateLeft(h2, h & 0x1f) == t) {
                    h -= h >>> (t & 0x1f) ^ h2 - salt;
                } else {
                    h2 *= h;
                }
            }
            h2 ^= Integer.lowestOneBit(t) ^ h2;
            anchor = t - (t >>> (t & 0x1f) ^ ((salt | t) ^ t & 0x291));
        }
        // The low half is anchor masked to 32 bits, so a negative anchor does not flip the packed
        // high word.
        return (long) (Integer.rotateLeft(anchor, 16) - h2 ^ h) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Produces a running total: each step subtracts a packed 64-bit mix from a long accumulator
     * and stores the new total. out[i] therefore depends on every earlier step, and the long
     * arithmetic wraps on overflow.
     */
    public long[] expandToLongs(int[] values) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int anchor = 626250435;
        int h2 = bits ^ 0x2553d2c3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int t = anchor ^ h >>> (h & 0x1f);
            int u = t - ((t | h) ^ t & 0x358);
            anchor = u - u;
            Integer.reverse(salt);
            Integer.rotateRight(anchor, h2 & 0x1f);
            Integer.highestOneBit(val);
            // h is shifted by its own low 5 bits and multiplied by h2 on each of the four passes.
            for (int j = 0; j < 4; j++) {
                h ^= h2 * h - (anchor << (h & 0x1f));
            }
            h2 -= Integer.lowestOneBit(salt) ^ h ^ h2 - anchor;
            // The packed value has the mix of the three words in its high 32 bits and unsigned
            // anchor in its low 32, and it is subtracted, so the first total is the negated packed
            // value.
            running -= (long) (Integer.rotateLeft(anchor, 10) ^ h ^ h2) << 32 ^ anchor & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns the first 32 doubles scaled by positive state-derived factors. The low 32 bits of
     * each input enter h after the state has been stirred three times.
     */
    public double[] mixDoubles(double[] values) {
        int h = salt;
        int reversed = Integer.reverse(h);
        int anchor = 626250532;
        int h2 = reversed ^ 0x2553d324;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                // Both assignments rotate by amounts taken from h itself, so the three passes feed
                // back into one another.
                h = (h & 0x1cf ^ (h | h2)) - ((anchor | h2) ^ anchor & 0x206);
                anchor ^= Integer.rotateLeft(h, h & 0x1f);
            }
            h2 ^= salt * h;
            anchor += Integer.rotateLeft(h, h & 0x1f);
            // The subtracted term h - h cancels, so h grows by the mix of bits and anchor.
            h += ((bits | anchor) ^ anchor & 0x39b) - (h - h);
            // Same scaling rule as scrambleDoubles, using (rotateLeft(anchor, 17) - h2) ^ h.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 17) - h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints into one int and returns them sorted. Output order follows
     * the mixed values, not input positions.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int anchor = 626249553;
        int h2 = bits ^ 0x2553cf51;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int t = anchor + (Integer.reverse(h) ^ h);
            // The low 5 bits of the input set a shift of 0..31, which also chooses the branch
            // below.
            int shift = value & 0x1f;
            // h >> shift is an arithmetic shift, so a negative h stays negative.
            if (h >> shift < t) {
                anchor = t + ((Integer.reverseBytes(h2) ^ h2) - (h >>> shift));
                h2 -= h + anchor;
            } else {
                anchor = t + (Integer.reverse(h2) ^ t);
            }
            int u = h2 + (salt ^ h);
            for (int j = 4; j > 0; j--) {
                h -= u >>> (u & 0x1f);
                u += salt;
            }
            h += Integer.rotateRight(u, h & 0x1f);
            h2 = u ^ Integer.rotateLeft(anchor, h & 0x1f);
            out[i] = Integer.rotateLeft(anchor, 24) ^ h ^ h2;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            // Strict comparisons stop at equal elements, so equal values keep their relative
            // order, and with descending true larger values come first. For [3, 1, 2] ascending, 1
            // moves before 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The held value goes into the gap left by the shifted elements, one past the last
            // smaller (or larger, if descending) element.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Same Euclid scheme as combineIntPair. Here the state is started from the bit count of left ^
     * right ^ salt and stirred by fixed passes before the operands are adjusted with low bytes of
     * h and t.
     */
    public long combineIntPairThird(int left, int right) {
        int h = left ^ right ^ salt;
        int bits = Integer.bitCount(h);
        int anchor = 626250326;
        int h2 = bits ^ 0x2553d256;
        for (int j = 2; j-- > 0; ) {
            h2 -= anchor - h + (h2 + h2);
            anchor = Integer.rotateLeft(h, j & 0x1f) + salt * h2;
        }
        for (int j = 3; j > 0; j--) {
            // Each of the three passes re-tests the condition because the branches change h and
            // h2.
            if ((anchor ^ h2) > h) {
                h += salt * h;
            } else {
                h2 += Integer.reverseBytes(salt) ^ h;
            }
        }
        int t = anchor ^ Integer.rotateRight(h2, h & 0x1f) + (Integer.reverse(h2) ^ h2);
        // Shift binds tighter than subtraction and subtraction tighter than XOR, so u = h2 ^ (h *
        // h2 - (h2 << (left & 0x1f))).
        int u = h2 ^ h * h2 - (h2 << (left & 0x1f));
        int w = u - (t + u - (Integer.reverseBytes(t) ^ h));
        long first = Math.abs((long) left) + (h & 0xff) + 1L;
        long second = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The divisor is XORed with h ^ (rotateLeft(t, 19) + w).
                return prev ^ (h ^ Integer.rotateLeft(t, 19) + w);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes each of the first 32 ints and returns them sorted with the same stable insertion sort
     * as mixAndSortInts.
     */
    public int[] mixAndSortIntsAlt(int[] values, boolean descending) {
        int h = salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249762;
        int h2 = reversed ^ 0x2553d022;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                anchor -= h ^ h;
            }
            int t = anchor + (salt ^ h);
            int u = h2 - value;
            // u + value undoes the subtraction above, so the product uses the old h2 while the XOR
            // uses u.
            h2 = u ^ (u + value) * 229;
            anchor = (t ^ value * h - (h2 ^ t)) - (h2 ^ h ^ h2 * h2);
            for (int j = 2; j > 0; j--) {
                // Each of the two passes re-tests the condition, since both branches change anchor
                // or h2.
                if (((h | h2) ^ h & 0x193) == anchor) {
                    anchor += anchor ^ h;
                } else {
                    h2 = h2 ^ h2 ^ Integer.rotateLeft(anchor, anchor & 0x1f);
                }
            }
            // The stored value is rotateLeft(anchor, 8) ^ h ^ h2.
            out[i] = Integer.rotateLeft(anchor, 8) ^ h ^ h2;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Returns a new list of min(64, max(0, count)) longs, so count 100 gives 64 entries and any
     * negative count gives an empty list. count also seeds h, so it shapes the values and not only
     * their number.
     */
    public List<Long> generateLongs(int count) {
        int h = salt ^ count;
        int bits = Integer.bitCount(h);
        int anchor = 626249930;
        int h2 = bits ^ 0x2553d0ca;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = anchor & 0x1f;
            // anchor is shifted left by its own low 5 bits before being added.
            h2 += (h2 + h) * 87 + (anchor << shift);
            Integer.rotateLeft(anchor, salt & 0x1f);
            int indexShift = i & 0x1f;
            for (int j = 0; j < 4; j++) {
                h -= h + h ^ ((h | h) ^ h & 0x56);
            }
            h -= Integer.rotateLeft(anchor, shift) - (h2 ^ h);
            int t = anchor - (h2 + i) * 905;
            anchor = t + (t + i);
            // Two bits of h2, rotated by anchor's low bits, choose the update; values 2 and 3
            // share the default branch.
            switch (Integer.rotateRight(h2, anchor & 0x1f) & 3) {
                case 0:
                    h2 ^= anchor >>> indexShift;
                    break;
                case 1:
                    h2 -= (h + anchor) * 213;
                    break;
                default:
                    anchor ^= (h2 + h) * 147;
                    break;
            }
            // Each entry packs (rotateLeft(anchor, 22) - h2) ^ h into the high 32 bits and
            // unsigned anchor into the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(anchor, 22) - h2 ^ h) << 32 ^ anchor & 0xffffffffL));
        }
        return out;
    }

    /**
     * Places each of the first 32 values, XORed with the current h2, into one of 12 buckets keyed
     * 0..11. The TreeMap keeps keys in ascending order, and each list keeps arrival order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int bits = Integer.bitCount(salt);
        int anchor = 626250143;
        int h2 = bits ^ 0x2553d19f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int t = Integer.lowestOneBit(salt) ^ h2;
            for (int j = 0; j < 2; j++) {
                t = t - (h2 >>> (anchor & 0x1f)) ^ h2 >> (h2 & 0x1f);
            }
            anchor = (h2 ^ salt) - Integer.rotateLeft(t, salt & 0x1f);
            // Clearing the sign bit keeps the remainder non-negative: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((t ^ Integer.rotateLeft(h2, anchor & 0x1f) - Integer.rotateLeft(anchor, h2 & 0x1f)
                    ^ Integer.rotateLeft(anchor, 2) + h2) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created on its first value, so only buckets that receive values
            // appear in the map.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is the input XORed with h2, not the input itself.
            group.add(Integer.valueOf(value ^ h2));
        }
        return groups;
    }

    /**
     * Returns the first 32 doubles scaled by positive state-derived factors, with the low 32 bits
     * of each input folded into anchor and into the branch test.
     */
    public double[] mixDoublesAlt(double[] values) {
        int h = salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249654;
        int h2 = reversed ^ 0x2553cfb6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 2; j > 0; j--) {
                anchor ^= (h2 + h) * 799;
                h += (h2 + anchor) * 621 - (Integer.reverse(h) ^ anchor);
            }
            int t = h - (h + h2) * 863;
            int u = anchor - (anchor >> (anchor & 0x1f));
            int w = u ^ h2 + u + (u - t);
            anchor = w - (w - bits - Integer.rotateLeft(w, h2 & 0x1f));
            // The comparison uses t ^ bits, so the input chooses between growing h2 and rewriting
            // t.
            if ((t ^ bits) > h2) {
                anchor += h2 - h2;
                h2 += Integer.rotateRight(h2, bits & 0x1f);
            } else {
                t -= (t + t) * 647 - Integer.rotateLeft(anchor, bits & 0x1f);
            }
            h = t ^ ((h2 | h2) ^ h2 & 0x2b8);
            // Same scaling rule as scrambleDoubles, using (rotateLeft(anchor, 18) - h2) ^ h.
            out[i] = values[i] * (((Integer.rotateLeft(anchor, 18) - h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Bit-reverses input ^ salt, XORs in a constant, then applies three conditional updates and a
     * final fold.
     */
    public int reverseMixInt(int input) {
        int h = Integer.reverse(input ^ salt) ^ 0x2553d0a0;
        int h2 = h - h;
        int t = Integer.rotateLeft(h2, h2 & 0x1f) - ((h2 | h) ^ h2 & 0x1dd);
        for (int j = 0; j < 3; j++) {
            // The test is repeated on each of the three passes with the updated h2 and h.
            if (((salt | t) ^ t & 0x220) == h2) {
                h2 ^= h - t;
            } else {
                h -= (Integer.reverse(j) ^ h) + (t - j);
            }
        }
        // The result is h ^ rotateLeft(h2, 16) ^ t.
        return h ^ (Integer.rotateLeft(h2, 16) ^ t);
    }

    /**
     * Mixes one int with salt, using the low 5 bits of input and of t as rotation amounts.
     */
    public int rotateMixInt(int input) {
        int h = salt ^ input;
        Integer.bitCount(h);
        Integer.rotateLeft(h, 12);
        int h2 = h - salt ^ 626250092 + salt;
        int t = h2 * h2 - (h2 + input);
        for (int j = 2; j-- > 0; ) {
            int inputShift = input & 0x1f;
            // Both rotations use input & 0x1f. The sum is multiplied by t, so t equal to 0 makes
            // h2 zero.
            h2 = (h2 + (Integer.rotateRight(h, inputShift) + Integer.rotateLeft(t, inputShift))) * t;
        }
        int shift = t & 0x1f;
        int u = h2 + (h >> shift);
        Integer.rotateRight(u, u & 0x1f);
        Integer.rotateLeft(h, salt & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Each of the four passes subtracts a term that includes (salt + h) * 287, so h feeds
            // back into itself.
            h -= Integer.rotateLeft(t, shift) + (salt + h) * 287;
        }
        return Integer.rotateLeft(t, 2) - u ^ h;
    }

    /**
     * Uses the same key and counting scheme as countStrings, but the state is steered by each
     * string's hashCode.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int anchor = 626250341;
        int h2 = bits ^ 0x2553d265;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            // A null element acts as code 0 here and as the empty string in its key.
            int code = value == null ? 0 : value.hashCode();
            int t = h2 + (h >> (salt & 0x1f));
            int u;
            // code + h wraps, so long strings whose hashCode is large can still take either
            // branch.
            if (code + h <= 12) {
                u = h - ((Integer.reverse(anchor) ^ anchor) + (h - salt));
                anchor += t + u;
            } else {
                u = h - (h - anchor + Integer.rotateLeft(h, t & 0x1f));
            }
            h = u + ((t ^ anchor) - anchor * anchor);
            h2 = t + (((salt | h) ^ h & 0x33f) - (anchor >>> (anchor & 0x1f)));
            String entry = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(anchor, 5) ^ h ^ h2) & 0x1f);
            Integer prev = counts.get(entry);
            counts.put(entry, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * left and right are used only through left ^ right, so swapped arguments give the same
     * result, as does any pair with the same XOR: (5, 3) and (6, 0) both reduce to 6.
     */
    public int mixIntPairAlt(int left, int right) {
        int h = left ^ right ^ salt;
        int h2 = Integer.bitCount(h) ^ 0x2553d0d9;
        int t = h2 ^ h2 ^ 626249945 - h;
        int u = (0x2553d0d9 ^ h) + (h & 0xba ^ (h | h)) ^ salt;
        int w = (u | t) ^ u & 0x2e3;
        int result;
        // Either branch yields an int that is then XORed with rotateLeft(u, 28) + t.
        if ((Integer.reverseBytes(salt) ^ w) <= u) {
            int x = u >>> (salt & 0x1f) ^ w;
            result = x ^ ((x | t) ^ x & 0x315);
        } else {
            result = u + t + (t ^ t);
        }
        return result ^ Integer.rotateLeft(u, 28) + t;
    }

    /**
     * Mixes each of the first 32 ints into one int and returns them ordered by a selection sort,
     * ascending or, if descending is true, descending.
     */
    public int[] mixAndSelectionSortInts(int[] values, boolean descending) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int anchor = 626250520;
        int h2 = bits ^ 0x2553d318;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            anchor += (h2 | value) ^ h2 & 0x243;
            h2 += h2 >>> (salt & 0x1f);
            int t = h - h * h ^ (anchor ^ salt);
            // Comparing t with t XORed by the bit count of salt chooses between rotating t and
            // shifting h2.
            if ((Integer.bitCount(salt) ^ t) <= t) {
                int shift = value & 0x1f;
                t = Integer.rotateLeft(t, shift) - (t >>> shift);
                anchor += anchor + h2;
            } else {
                h2 -= (h2 >> (h2 & 0x1f)) + (anchor - anchor);
            }
            h = (t << (h2 & 0x1f)) - (Integer.reverseBytes(salt) ^ anchor);
            out[i] = Integer.rotateLeft(anchor, 5) - h2 ^ h;
        }
        // selection sort of the mixed values
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // The strict comparison keeps the earliest of equal candidates as best. When best
                // equals i, the swap below leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Mixes each of the first 32 ints into one output int, carrying the state from one position to
     * the next.
     */
    public int[] mixInts(int[] values) {
        int h = salt;
        int reversed = Integer.reverse(h);
        int anchor = 626249846;
        int h2 = reversed ^ 0x2553d076;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                anchor -= h ^ value;
                // h2 is shifted left by its own low 5 bits twice per input; an h2 of 0 stays 0.
                h2 <<= h2 & 0x1f;
            }
            for (int j = 4; j-- > 0; ) {
                // Each of the four passes re-tests the condition, since the else branch changes
                // h2.
                if ((h2 ^ h2) == h2) {
                    h = h + salt ^ h2 + value;
                } else {
                    h2 ^= (h | h2) ^ h & 0xec;
                }
            }
            int t = h + ((Integer.lowestOneBit(h) ^ anchor) + (h + h2));
            h2 += Integer.bitCount(t) ^ anchor ^ h2 + t;
            h = Integer.rotateRight(t, anchor & 0x1f);
            // The stored value is (rotateLeft(anchor, 2) + h2) ^ h.
            out[i] = Integer.rotateLeft(anchor, 2) + h2 ^ h;
        }
        return out;
    }

    /**
     * Uses the same key and counting scheme as countStrings, with each string's hashCode mixed
     * into anchor and h.
     */
    public Map<String, Integer> countStringsHashed(String[] values) {
        int h = salt;
        Integer.bitCount(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int anchor = 626250271;
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int code = value == null ? 0 : value.hashCode();
            int[] parts = new int[4];
            // rotated is taken from anchor before anchor is updated, so it carries the previous
            // step's state.
            int rotated = Integer.rotateLeft(anchor, code & 0x1f);
            anchor += code * anchor ^ anchor * anchor;
            parts[0] = h * anchor;
            int t = rotated + anchor;
            parts[1] = t * 121;
            parts[2] = (anchor | rotated) ^ anchor & 0x2bd;
            parts[3] = t;
            for (int j = 0; j < 4; j++) {
                h = Integer.rotateLeft(anchor, salt & 0x1f) ^ parts[j] + rotated;
            }
            h = (h ^ anchor >>> (anchor & 0x1f)) + ((salt | rotated) ^ rotated & 0x3f);
            // The suffix is the low 5 bits of (rotateLeft(anchor, 19) - rotated) ^ h, printed as
            // 0..1f.
            String entry = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(anchor, 19) - rotated ^ h) & 0x1f);
            Integer prev = counts.get(entry);
            counts.put(entry, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Passes input through a HashMixer6 instance created on each call, then mixes that result with
     * salt and returns an int.
     */
    public int hashIntViaHelper(int input) {
        int mixed = new HashMixer6().scrambleInt(input);
        int h = salt ^ mixed;
        int bits = Integer.bitCount(h);
        int anchor = 626250438;
        int h2 = bits ^ 0x2553d2c6;
        switch ((Integer.highestOneBit(626250438) ^ 0x2553d2c6) & 3) {
            case 0:
                anchor = Integer.rotateRight(h2, mixed & 0x1f) ^ h2 >>> (salt & 0x1f);
                break;
            case 1:
                h2 -= (0x2553d2c6 | h) ^ 6 ^ h + h;
                break;
            case 2:
                h = Integer.rotateRight(h2, 6) ^ 626250438 >> (h2 & 0x1f);
                break;
            case 3:
                h2 -= h2 * mixed - h * 626250438;
                break;
            default:
                h2 -= h * mixed;
                break;
        }
        // mixed enters t, u and w, so the helper's result shapes every part of the return.
        int t = anchor - (h2 ^ mixed ^ Integer.rotateRight(h2, h2 & 0x1f));
        int u = h ^ h2 + h;
        int w = h2 + (mixed + h2 - ((t | h2) ^ t & 0x3c0));
        // Addition and subtraction bind tighter than XOR, so the return XORs three terms: the
        // rotated sum, u minus the shifted w part, and w.
        return Integer.rotateLeft(t + (w + w) * 537, 29) ^ u - ((w << (w & 0x1f)) - (u + u)) ^ w;
    }

    /**
     * Mixes one int with salt through fixed steps and four conditional passes, then combines ch,
     * anchor and h2.
     */
    public int mixIntThree(int input) {
        int h = salt ^ input;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626249785;
        int h2 = reversed ^ 0x2553d039;
        int t = h + reversed + Integer.rotateLeft(h2, input & 0x1f);
        int u = t + (t >> 25 ^ (h2 + salt) * 53);
        int w = u + (u ^ u ^ h2 >> (u & 0x1f));
        int ch = (w | salt) ^ w & 0x3e5 ^ w;
        for (int i = 4; i > 0; i--) {
            // The test compares ch with itself rotated, and the else branch changes ch, so each
            // pass can take a different branch.
            if (Integer.rotateRight(ch, salt & 0x1f) <= ch) {
                // anchor is multiplied by ch with wrapping, and a ch of 0 makes anchor 0.
                anchor *= ch;
            } else {
                ch += h2 ^ i;
            }
        }
        return ch ^ Integer.rotateLeft(anchor, 27) ^ h2;
    }

    /**
     * Mixes one int with salt. Two low bits of h2 + 626250284 choose one setup step, then four
     * passes fold u and input into anchor.
     */
    public int mixIntFourth(int input) {
        int h = salt ^ input;
        int bits = Integer.bitCount(h);
        int anchor = 626249988;
        int h2 = bits ^ 0x2553d104;
        switch (h2 + 626249988 & 3) {
            case 0:
                anchor = 626249988 - ((salt + 626249988) * 527 - Integer.rotateRight(626249988, 4));
                break;
            case 1:
                anchor = h2 - input;
                break;
            case 2:
                h2 = 626249988 - h;
                break;
            case 3:
                h2 -= Integer.rotateLeft(626249988, salt & 0x1f);
                break;
            default:
                h2 += h - h ^ h - 626249988;
                break;
        }
        int t = h2 + Integer.rotateRight(h + salt ^ (Integer.lowestOneBit(salt) ^ h2), h2 & 0x1f);
        int u = t + (Integer.bitCount(input) ^ t);
        int w = anchor * u + ((salt ^ u) - (u + input));
        for (int i = 4; i > 0; i--) {
            // u * input wraps, and anchor is reduced by it on each of the four passes.
            anchor -= (w ^ anchor) + u * input;
            // Integer.reverse(i) for i = 4..1 puts those small numbers into the top bits before
            // the XOR.
            w -= Integer.reverse(i) ^ w;
        }
        return Integer.rotateLeft(anchor, 10) - u ^ w;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row, with each row's kept columns read from
     * last to first, and packs the result into a long. Null rows are skipped without touching the
     * state, so they leave no trace in the result.
     */
    public long hashMatrix(int[][] matrix) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250163;
        int h2 = reversed ^ 0x2553d1b3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each is cut to 16 columns on its own, and an empty row
            // changes nothing.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                h += salt ^ h ^ (h ^ h);
                Integer.rotateLeft(h, h2 & 0x1f);
                Integer.lowestOneBit(h);
                for (int k = 0; k < 4; k++) {
                    anchor ^= Integer.bitCount(h2);
                }
                // h2 -= h2 * h multiplies h2 by (1 - h) modulo 2^32.
                h2 -= h2 * h;
                anchor ^= h2;
            }
        }
        // The high 32 bits hold rotateLeft(anchor, 31) ^ h ^ h2 and the low 32 bits hold anchor
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(anchor, 31) ^ h ^ h2) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Produces one printable character for each character read, over up to 64 characters taken
     * from last to first, so the output is at most 64 characters long and null gives "".
     */
    public String encodeString(String text) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250291;
        int h2 = reversed ^ 0x2553d233;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            int t = h2 * anchor ^ ((h | anchor) ^ h & 0x5f);
            // h is replaced, not updated: it becomes anchor shifted right by the old h's low 5
            // bits.
            h = anchor >>> (h & 0x1f);
            anchor += t * anchor;
            int u = Integer.bitCount(t) ^ h;
            h2 = u + (c * u + (h - salt));
            // (x & 0x3f) + 32 lies in 32..95, space through underscore in ASCII; when x & 0x3f is
            // 33 the character is 'A'.
            out.append((char) (((Integer.rotateLeft(anchor, 3) - h2 ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters read from the last kept one back to the first, with seed and salt
     * forming the starting h and its bit count seeding h2.
     */
    public int hashStringChained(String text, int seed) {
        int h = seed ^ salt;
        int bits = Integer.bitCount(h);
        int anchor = 626249768;
        int h2 = bits ^ 0x2553d028;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = source.charAt(length - 1 - i);
            // Integer.reverseBytes(c) widens the char to int first, so its two bytes land in the
            // top half of the word.
            int t = anchor ^ (Integer.reverseBytes(c) ^ h) + h2 * c;
            h2 += h * c - (t + c) * 89;
            int u = h * t ^ h2 - salt;
            for (int j = 3; j-- > 0; ) {
                // h2 is shifted by u's low 5 bits before the comparison, and each of the three
                // passes re-tests it because the branches change u and t.
                if (h2 << (u & 0x1f) > t) {
                    u += ((u | h2) ^ u & 0x335) - (h2 + t);
                } else {
                    t -= t >> (salt & 0x1f);
                }
            }
            anchor = t + c * h2;
            for (int j = 0; j < 3; j++) {
                h2 = h2 & 0x2e4 ^ (h2 | h2);
            }
            // Precedence makes this (u | h2) ^ (h2 & 0x12b) ^ (h2 - salt).
            h = (u | h2) ^ h2 & 0x12b ^ h2 - salt;
        }
        return Integer.rotateLeft(anchor, 2) ^ h ^ h2;
    }

    /**
     * Like findMatchIndex, returns the last of the first 32 positions whose combined state equals
     * query, or -1. Here each element v is folded into h, so earlier elements affect later
     * comparisons.
     */
    public int findMatchIndexAlt(int[] values, int query) {
        int h = salt ^ query;
        int bits = Integer.bitCount(h);
        int anchor = 626250141;
        int h2 = bits ^ 0x2553d19d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(anchor, salt & 0x1f);
            int t = rotated - (anchor << (salt & 0x1f));
            anchor = t - (h + t) * 405;
            int u = h ^ (h2 ^ anchor) + (h ^ anchor);
            switch (anchor - anchor & 3) {
                case 0:
                    anchor -= Integer.bitCount(h2) ^ anchor ^ ((h2 | anchor) ^ h2 & 0x13);
                    break;
                case 1:
                    anchor -= Integer.reverse(anchor) ^ u;
                    break;
                case 2:
                    h2 += ((h2 | salt) ^ h2 & 0x43) - (Integer.bitCount(salt) ^ h2);
                    break;
                default:
                    anchor -= Integer.lowestOneBit(anchor) ^ anchor;
                    break;
            }
            // The loop tests j = 2, 1 and 0 in turn against h2, which the else branch lowers.
            for (int j = 3; j-- > 0; ) {
                if ((u ^ j) <= h2) {
                    anchor += (anchor | u) ^ anchor & 0x371;
                } else {
                    h2 -= (anchor + anchor) * 375 - (u ^ u);
                }
            }
            // Precedence makes this u ^ (v * anchor); the product wraps.
            h = u ^ v * anchor;
            if ((Integer.rotateLeft(anchor, 30) ^ h ^ h2) == query) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Like expandToLongs, produces a running total of packed 64-bit mixes, but each step adds to
     * the accumulator instead of subtracting. Long overflow wraps.
     */
    public long[] expandToLongsAlt(int[] values) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250290;
        int h2 = reversed ^ 0x2553d232;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;

        for (int i = 0; i < length; i++) {
            int val = values[i];
            for (int j = 0; j < 2; j++) {
                // h2 is shifted left by h's low 5 bits, and the two passes apply the same
                // subtraction twice.
                anchor -= h2 << (h & 0x1f) ^ (Integer.reverseBytes(h) ^ h2);
            }
            int t = anchor ^ (Integer.rotateRight(anchor, anchor & 0x1f) ^ (h + h2) * 15);
            h ^= salt + t;
            anchor = t + (h2 ^ h);
            // The packed value has (rotateLeft(anchor, 22) + h2) ^ h in its high 32 bits and
            // unsigned anchor in its low 32.
            running += (long) (Integer.rotateLeft(anchor, 22) + h2 ^ h) << 32 ^ anchor & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row in order, skipping null rows, and packs
     * the final state into a long.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h = salt;
        int reversed = Integer.reverseBytes(h);
        int anchor = 626250532;
        int h2 = reversed ^ 0x2553d324;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                h2 += h2 >> (salt & 0x1f) ^ anchor * anchor;
                for (int k = 0; k < 2; k++) {
                    // h2 - h wraps, and each of the two passes re-tests it against k = 0 and then
                    // 1.
                    if (h2 - h >= k) {
                        anchor += h2 ^ h;
                    } else {
                        anchor -= h2 + h2 + salt * anchor;
                    }
                }
                // The cell value enters with its byte order reversed, so its low byte ends up in
                // the top bits.
                anchor += Integer.reverseBytes(v) ^ anchor;
                // h is rotated right by anchor's low 5 bits, so every cell's value moves h through
                // anchor.
                h = Integer.rotateRight(h, anchor & 0x1f);
            }
        }
        // The high 32 bits hold (rotateLeft(anchor, 19) - h2) ^ h, and the low 32 bits hold anchor
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(anchor, 19) - h2 ^ h) << 32 ^ anchor & 0xffffffffL;
    }

}
