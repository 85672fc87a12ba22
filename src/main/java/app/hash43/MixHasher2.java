/*
 * Derives repeatable pseudo-random outputs from ints, doubles, longs, bytes and strings, keyed by
 * the public seed field. Each method stands alone. It starts three int lanes from seed (in some
 * methods xored with a caller key or count) and a fixed constant. It walks its capped input once,
 * updating the lanes with rotations, shifts, multiplies and xors, and emits per-element values, a
 * single hash, a string, a grouping or a list of pieces. No method writes seed or keeps state
 * between calls, so the same seed and input always give the same result; hashInt alone also calls
 * HashMixer2.
 */
package app.hash43;

import app.hash14.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed integer mixing routines. Every input is capped at 32 elements
 * or 64 characters before it is processed.
 */
public final class MixHasher2 {
    public final long salt = 6232657L;
    /**
     * Public and mutable. Every method reads it at call time, usually as a lane start value, a
     * multiplier and a shift or rotate distance, so changing it between calls changes all later
     * outputs.
     */
    public int seed = 701254;

    /**
     * Scales each input by a lane-derived factor whose numerator (mix & 0x7f) + 1 lies in 1..128
     * and whose denominator |h3| + 1 is at least 1. Each output's magnitude is therefore at most
     * 128 times its input, and zero, NaN and infinite inputs stay zero, NaN and infinite. A null
     * array yields an empty array.
     */
    public double[] mixDoubles(double[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233193;
        int h3 = 0x5f1c69 ^ Integer.reverse(h1);
        double[] out = new double[n];
        for (int i = 0; i < n; i++){
            long bits = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the IEEE-754 pattern feed the lanes, so two doubles that
            // differ only in sign, exponent or top mantissa bits drive identical lane updates,
            // though their outputs still differ through values[i].
            int part = (int)bits;
            h1 += h1 * h3;
            h2 -= (h2 | h2) ^ h2 & 0x1f1;
            h3 -= h1 * part + h2 + seed;
            int t = h1 + h2;
            // As a shift distance, seed contributes only its low five bits under Java's int shift
            // rules, and >> keeps the sign of h3.
            h2 = (t + part) * 155 + (h3 >> seed);
            h1 = t + (part ^ h3);
            int rot = Integer.rotateLeft(h2, 7);
            int mix = (rot - h3) ^ h1;
            // Worked example: mix & 0x7f = 3 and h3 = -9 give 2.5 * 4.0 / 10.0 = 1.0. Casting h3
            // to double before Math.abs keeps Integer.MIN_VALUE from staying negative.
            out[i] = values[i] * ((mix & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Produces one derived int per input, in input order. Lane values carry from step to step, so
     * changing values[i] changes out[i] and every later output but none before it.
     */
    public int[] mixInts(int[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233019;
        int h3 = 0x5f1bbb ^ Integer.reverse(h1);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = values[i];
            h2 -= h2 ^ Integer.bitCount(h2);
            // Subtraction binds tighter than ^, so this is (h1 - rotateRight(h2, h3 & 0x1f)) ^ v;
            // this is the only place the element enters the lanes.
            h1 = h1 - Integer.rotateRight(h2, h3 & 0x1f) ^ v;
            // Multiplication binds tighter than &, so mode is the low two bits of the product,
            // 0..3; the value 3 takes the default arm.
            int mode = (h2 + h3) * 873 & 3;
            switch (mode){
                case 0:
                    h1 = (h1 + ((v | h2) ^ h2 & 0x154 ^ seed * h1));
                    break;
                case 1:
                    h1 = h2 - h1;
                    break;
                case 2:
                    h2 = h2 ^ (seed + h1) * 265;
                    break;
                default:
                    h3 += ((h3 + seed) * 55) - ((h3 | h1) ^ h3 & 0x3a1);
                    break;
            }
            // The sum binds tighter than ^: the output is (rotateLeft(h2, 18) + h3) ^ h1.
            out[i] = Integer.rotateLeft(h2, 18) + h3 ^ h1;
        }
        return out;
    }

    /**
     * Uses the same scaling rule as mixDoubles, with the factor's numerator in 1..128 and its
     * denominator at least 1, but reaches the factor through a different lane schedule. The two
     * arr entries are rebuilt for every element.
     */
    public double[] scrambleDoubles(double[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233240;
        int h3 = 0x5f1c98 ^ Integer.reverse(h1);
        double[] out = new double[n];
        for (int i = 0; i < n; i++){
            int[] arr = new int[2];
            int bits = (int)Double.doubleToLongBits(values[i]);
            int t = h3 + (h1 * h1 + (h2 + h3) * 637);
            h1 -= ((h2 + h1) * 881) + (t - seed);
            int d = h2 - bits - (t - seed);
            int h = (h2 | d) ^ h2 & 0xd4 ^ d;
            arr[0] = h2 * h2;
            arr[1] = h1 + bits;
            for (int k = 0; k < 2; k++){
                // Runs once per arr entry, and each pass's shift distance is the low five bits of
                // that entry.
                h -= ((seed | h) ^ h & 0x65) + (h2 << (arr[k] & 0x1f));
            }
            h3 = h + (bits * h2 ^ seed + h);
            // For any shift from 1 to 31, h2 >>> shift is non-negative. This branch therefore runs
            // only when h3 & 0x1f is 0 and h2 itself is negative; otherwise the else arm updates
            // h1.
            if ((h2 >>> (h3 & 0x1f)) < 0){
                h2 ^= Integer.rotateLeft(h3, h2 & 0x1f) ^ (Integer.highestOneBit(h3) ^ h1);
            } else {
                h1 -= ((h3 + h3) * 295) + ((h1 | h1) ^ h1 & 0x26a);
            }
            // The mask keeps mix in 0..127, so the numerator below lies in 1..128.
            int mix = (Integer.rotateLeft(h2, 15) + h3 ^ h1) & 0x7f;
            out[i] = values[i] * (mix + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int. The argument first goes through HashMixer2.mixIntRot2; that result u and
     * seed then pass through three dependent stages (a/b, c/e, f/g), where each stage's branch is
     * chosen by values from the stage before.
     */
    public int hashInt(int x){
        int u = new HashMixer2().mixIntRot2(x);
        int h = seed ^ u;
        int a = Integer.bitCount(h) ^ 0x5f1d0a;
        int b;
        // Compares a shifted copy of a with a itself. The outcome decides whether b gets the extra
        // *311 multiply or a is remixed with b instead.
        if ((a << (u & 0x1f)) >= a){
            b = 6233354 + (a + u);
            a ^= (a + b) * 229 + (a + h) * 623;
        } else {
            b = 6233354 + (a + u) * 311;
        }
        int c = h + ((Integer.lowestOneBit(u) ^ b) + ((a | b) ^ a & 0x2cb));
        int e = a + (a - u ^ c + seed);
        // The low two bits of (b + c) * 227 pick f; both 2 and 3 fall to the default arm.
        int f = switch ((b + c) * 227 & 3){
            case 0 -> b >>> (seed & 0x1f);
            case 1 -> b - (c << (b & 0x1f) ^ (c ^ Integer.lowestOneBit(e)));
            default -> e - c ^ b << (c & 0x1f) ^ b;
        };
        int g = (Integer.reverse(seed) ^ f) - e * e;
        // The difference binds tighter than ^: the result is (rotateLeft(f, 6) - e) ^ g.
        return Integer.rotateLeft(f, 6) - e ^ g;
    }

    /**
     * Hashes x with seed without HashMixer2. The comparison picks whether h or b is remixed, and
     * shift = x & 0x1f ties both the final shift and the final rotation to the low five bits of x.
     */
    public int digestInt(int x){
        int h = seed ^ x;
        int c = (Integer.bitCount(h) ^ 0x5f1d0d) + ((6233357 + x) * 735 ^ 0x5f1d00);
        // Addition binds tighter than ^, so this is c - (0x92f1f2a9 ^ (6233357 + c)).
        int b = c - (0x92f1f2a9 ^ 6233357 + c);
        if ((Integer.reverseBytes(seed) ^ h) > x){
            int t = h - (b + b);
            h = t ^ t * b;
        } else {
            b ^= h ^ 0x5f1d0d;
        }
        int shift = x & 0x1f;
        c = h >>> shift ^ ((h | 0x5f1d0d) ^ h & 0xb4);
        int a = b + Integer.rotateRight(b, 13);
        // The difference binds tighter than ^: rotateLeft(c, shift) ^ (rotateLeft(6233357, 18) -
        // a).
        return Integer.rotateLeft(c, shift) ^ Integer.rotateLeft(6233357, 18) - a;
    }

    /**
     * Produces one derived int per input, in order, with lanes carried across elements, so each
     * output depends on its own element and all earlier ones.
     */
    public int[] scrambleInts(int[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6232761;
        int h3 = 0x5f1ab9 ^ Integer.reverse(h1);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = values[i];
            int t = h2 - (h3 + v) * 183;
            int h = h3 + t * h3;
            int d = t - (h + t);
            // Two passes of h1 = 2*h1 - d give 4*h1 - 3*d in wrapping arithmetic; for example, h1
            // = 5 and d = 2 go 8, then 14.
            for(int k = 0; k < 2; k += 1) {
                h1 += h1 - d;
            }
            // The shift by d >> (v & 0x1f) is arithmetic, so a negative d stays negative; its
            // distance comes from the element's low five bits.
            int mix = (Integer.bitCount(h1) ^ d) - (d >> (v & 0x1f));
            h3 = h + (h - h1 + Integer.rotateLeft(h, h1 & 0x1f));
            int e = ((seed | h3) ^ h3 & 0x37f) + (mix + h1);
            h2 = e - (Integer.reverse(v) ^ e);
            // The difference binds tighter than ^: (rotateLeft(h2, 21) - h3) ^ h1.
            out[i] = Integer.rotateLeft(h2, 21) - h3 ^ h1;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable char, so the output length equals the
     * capped input length. Null is treated as empty and yields "".
     */
    public String scrambleString(String s){
        int h1 = seed;
        int h2 = 6233497;
        int h3 = 0x5f1d99 ^ Integer.reverseBytes(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            h3 ^= (h1 + h1) * 211;
            for (int k = 0; k < 3; k++){
                int step;
                // Chooses per inner round between a multiply step and a rotation step; the else
                // arm also overwrites h2 before subtracting.
                if ((seed ^ h1) < h1){
                    step = (h1 + h2) * 937;
                } else {
                    h2 = Integer.rotateLeft(h1, h3 & 0x1f);
                    step = Integer.rotateLeft(h1, seed & 0x1f);
                }
                h2 -= step;
            }
            h1 ^= (h2 ^ h1) + h3 * h2;
            // The shift is the character's low five bits, so for example 'A' (65) and 'a' (97)
            // both give 1; characters differing only above bit 4 share this shift.
            int shift = ch & 0x1f;
            h2 += Integer.rotateLeft(h2, shift) - (h1 << shift);
            int code = (Integer.rotateLeft(h2, 17) + h3 ^ h1) & 0x3f;
            // The code is 0..63, so appended chars run from ' ' (32) to '_' (95); code 33, for
            // example, appends 'A'.
            sb.append((char)(32 + code));
        }
        return sb.toString();
    }

    /**
     * Emits one byte per input byte, up to 32. The key is xored with seed into h1, so different
     * keys give different streams over the same bytes, and h2 carries the previous step's m
     * forward.
     */
    public byte[] transformBytes(byte[] bytes, int key){
        int h1 = key ^ seed;
        int h2 = 6233577;
        int h3 = 0x5f1de9 ^ Integer.reverse(h1);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++){
            // Java bytes are signed, so b ranges -128..127; an input of 0xFF gives b = -1.
            int b = bytes[i];
            int h = 4;
            int[] arr = new int[3];
            arr[0] = h2 * h2;
            arr[1] = h2 * h1;
            arr[2] = h1 << (h3 & 0x1f);
            for (int k = 0; k < arr.length; k++){
                h1 -= h2 + h1 ^ (arr[k] ^ h2);
            }
            // Runs exactly four times, as h counts from 4 down and the test fails at 0. The arm
            // chosen depends on whether h1 * h1 equals h3.
            while(h-- > 0) {
                if (h1 * h1 != h3) {
                    h2 = h3 - b;
                } else {
                    h3 = h2 + h1 - (h2 - h2);
                }
            }
            int m = h3 ^ b;
            int x = h2 ^ m;
            h1 -= Integer.rotateRight(x, b & 0x1f) - (x ^ Integer.lowestOneBit(x));
            // The cast keeps only the low eight bits of (rotateLeft(m, 14) - h3) ^ h1.
            out[i] = (byte)(Integer.rotateLeft(m, 14) - h3 ^ h1);
            // Feeds this byte's m into the next iteration, so each output depends on all earlier
            // input bytes.
            h2 = m;
        }
        return out;
    }

    /**
     * Reads values from last to first and stores v ^ h3 (not v) in one of seven buckets keyed
     * 0..6. TreeMap returns keys in ascending order, and only buckets that received an entry
     * exist. Within a bucket, entries follow processing order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233581;
        int h3 = 0x5f1ded ^ Integer.reverseBytes(h1);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++){
            int v = values[n - 1 - i];
            int t = h2 + (h2 * v - (Integer.reverseBytes(seed) ^ h2));
            int[] arr = new int[2];
            arr[0] = t * v;
            arr[1] = seed * t;
            for(int k = 0; k < 2; k += 1) {
                t = (arr[k] + h3) * 71 - (seed ^ h1);
            }
            int h = h3 << (h3 & 0x1f);
            h1 -= h - seed;
            h3 = h ^ h << (h & 0x1f);
            h2 = t + (h3 * v ^ (h3 + h3) * 347);
            // Masking with Integer.MAX_VALUE clears the sign bit so that % 7 yields 0..6; a mixed
            // value of -1, for example, becomes 2147483647, which lands in slot 1.
            int slot = ((Integer.rotateLeft(h2, 2) + h3 ^ h1) & Integer.MAX_VALUE) % 7;
            List<Integer> bucket = out.get(slot);
            if (bucket == null){
                bucket = new ArrayList<>();
                out.put(slot, bucket);
            }
            bucket.add(v ^ h3);
        }
        return out;
    }

    /**
     * The start h = x ^ y ^ seed is the same for either argument order. Later steps use x alone (d
     * = h - x), so swapping x and y generally changes the result.
     */
    public int combineInts(int x, int y)
    {
        int h = x ^ y;
        h ^= seed;
        // bitCount(h) is 0..32; xored with the constant and masked, it gives a shift distance of
        // 0..31.
        h += h << ((0x5f1c74 ^ Integer.bitCount(h)) & 0x1f);
        int d;
        int t;
        int k = 2;
        // k starts at 2, so the body executes twice.
        do
        {
            d = h - x;
            t = h ^ d;
        } while (--k > 0);
        int r = h - (d - h + (Integer.bitCount(seed) ^ d));
        // The three terms are xored, so a change in d moves the output through both the rotated
        // copy and r.
        return Integer.rotateLeft(d, 0xA) ^ r ^ t;
    }

    /**
     * Emits one char in ' '..'_' per character position, up to 64, and yields "" for null or empty
     * input. The lanes carry from position to position, so each char depends on every earlier
     * round.
     */
    public String digestString(String s){
        int h1 = seed;
        int h2 = 6232938;
        int h3 = 0x5f1b6a ^ Integer.reverse(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            src.charAt(i);
            int t = h3 - (h3 + h3 + (h3 + seed) * 881);
            h1 ^= ((h2 | h1) ^ h2 & 0x1dd) + (Integer.bitCount(seed) ^ h2);
            int u = t - (h2 - t);
            h3 = u - (seed ^ u);
            for (int k = 0; k < 3; k++){
                h3 ^= Integer.bitCount(h3) ^ h1;
            }
            int i2 = 3;
            while (i2-- > 0){
                // Runs three times. h2 is remixed only while its rotation is at most 18; otherwise
                // h3 is reset from seed * h2.
                if (Integer.rotateLeft(h2, h1 & 0x1f) <= 18) {
                    h2 ^= (h2 << (h3 & 0x1f)) - (h3 << (seed & 0x1f));
                } else {
                    h3 = seed * h2;
                }
            }
            int mix = (Integer.rotateLeft(h2, 30) + h3 ^ h1) & 0x3f;
            sb.append((char)(32 + mix));
        }
        return sb.toString();
    }

    /**
     * Returns the derived values, not the inputs, in order. The first loop builds one mixed int
     * per element, and the second orders them by insertion sort.
     */
    public int[] sortInts(int[] values, boolean asc){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233579;
        int h3 = 0x5f1deb ^ Integer.reverseBytes(h1);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = values[i];
            h2 += Integer.rotateLeft(h2, seed & 0x1f);
            int[] arr = new int[2];
            arr[0] = Integer.bitCount(h1) ^ h3;
            arr[1] = Integer.rotateRight(h3, h1 & 0x1f);
            for(int k = 0; k < 2; k += 1) {
                h2 += arr[k];
            }
            // Four rounds, each taking its shift from the current h2 and subtracting k, so the
            // rounds depend on their order.
            for (int k = 0; k < 4; k++){
                int shift = h2 & 0x1f;
                h2 = h2 - ((h2 << shift) + Integer.rotateRight(h3, shift))
                        + ((h3 + h3) * 981 ^ h1 - k);
            }
            int t = h3 * h2 ^ Integer.rotateRight(h3, h3 & 0x1f);
            // Because h3 ^ h3 is 0, the added term reduces to (h1 | h2) ^ (h1 & 0x23c). The
            // shifted h2 is xored last, since + and << bind tighter than ^.
            h1 = h1 + (h3 ^ h3 ^ ((h1 | h2) ^ h1 & 0x23c)) ^ h2 << (t & 0x1f);
            h3 = t ^ t - h2;
            out[i] = Integer.rotateLeft(h2, 31) ^ h1 ^ h3;
        }
        // insertion sort; asc == true puts larger values first
        for (int i = 1; i < n; i++){
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so duplicates keep their relative
            // order.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)){
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Each element xors its words into a running acc, so out[i] is cumulative and depends on every
     * element up to i. The high word comes from the mixed hi and the low word from h3.
     */
    public long[] toLongKeys(int[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 0x5f1df5 ^ Integer.bitCount(h1);
        int h3 = 6233589;
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++){
            int v = values[i];
            int t = h2 + (h1 - v);
            t = t + (t + t);
            t = t - ((t | 0x5f1df5) ^ t & 0x2dd);
            h2 = t - (h1 << (seed & 0x1f) ^ h3 >>> (t & 0x1f));
            int shift = h1 & 0x1f;
            // Compares h3 rotated by h1's low five bits with h3 itself. The outcome decides
            // whether both h2 and h1 are remixed or only h1 is shifted down.
            if (Integer.rotateRight(h3, shift) >= h3){
                h2 += ((h3 + h1) * 301) + (h2 >> (v & 0x1f));
                h1 += (h2 + h1) * 965 - (h1 >> shift);
            } else {
                h1 -= h1 << (h2 & 0x1f);
            }
            int hi = Integer.rotateLeft(h3, 0x17) + h2 ^ h1;
            // The cast sign-extends hi, but shifting by 32 discards those extension bits, leaving
            // hi alone in the high word.
            acc ^= ((long)hi) << 32;
            // h3 keeps its initial value in this method, so this xor toggles the same low word:
            // after 1, 3, 5 elements the low 32 bits equal h3, and after 2, 4 they are zero.
            acc ^= h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one char in ' '..'_' for each, so
     * the first output char comes from the last input char.
     */
    public String mixString(String s){
        int h1 = seed;
        int h2 = 6232759;
        int h3 = 0x5f1ab7 ^ Integer.reverse(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            int ch = src.charAt(len - 1 - i);
            int t = h2 - ch;
            // Because << binds tighter than ^, the first term is h1 ^ (h1 << (h1 & 0x1f)); the
            // last is t ^ (h3 - seed).
            h1 = (h1 ^ h1 << (h1 & 0x1f)) + (t - (h3 >>> (h3 & 0x1f))) - (t ^ h3 - seed);
            int i2 = 4;
            // The body runs four times, as i2 goes 4, 3, 2, 1.
            do {
                h3 += h3 * h2;
                h2 -= (h1 ^ h2) - (h1 << (h3 & 0x1f));
            }
            while(--i2 > 0);
            int code = ((Integer.rotateLeft(h2, 0xB) + h3) ^ h1) & 0x3f;
            sb.append((char)(32 + code));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
     * test, so the one that triggers a cut ends its piece, and concatenating the list gives back
     * the capped prefix. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s){
        int h1 = seed;
        int h2 = 6232702;
        int h3 = 0x5f1a7e ^ Integer.reverseBytes(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            for(int k = 0; k < 3; k++) {
                h3 -= Integer.bitCount(h3) ^ h1;
                h1 -= Integer.rotateRight(h2, h1 & 0x1f) - ((h3 | h2) ^ h3 & 0x3a0);
            }
            int t = h3 + (Integer.highestOneBit(h3) ^ h3);
            h3 = t - (t + ch);
            h2 ^= h2 * h2 - ((h1 | seed) ^ h1 & 0x14b);
            int m;
            if (h1 - h2 == h3){
                m = h1 ^ Integer.reverseBytes(seed);
                h2 -= Integer.lowestOneBit(m) ^ h2;
            } else {
                m = h1 ^ h3 + ch;
            }
            int d = m - Integer.rotateLeft(h3, h2 & 0x1f);
            h1 = d ^ Integer.rotateLeft(d, seed & 0x1f) - (h3 - d);
            cur.append(ch);
            int rot = Integer.rotateLeft(h2, 8) + h3;
            // Masking with 0x05 keeps bits 0 and 2; a cut happens only when both are clear.
            int hv = (rot ^ h1) & 0x05;
            if (hv == 0){
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no cut closed, so the capped input is returned in full.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Splits the capped prefix into consecutive pieces in the same way as splitChunks. Here a cut
     * follows a character whenever bit 1 of rotateLeft(h2, 28) ^ h1 ^ h3 is clear.
     */
    public List<String> splitBlocks(String s){
        int h1 = seed;
        int h2 = 6233455;
        int h3 = 0x5f1d6f ^ Integer.reverse(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            int t = h3 - (h3 + ch) * 985;
            int u = t ^ Integer.rotateRight(t, t & 0x1f) + (h2 - seed);
            // The else arm overwrites u with a shift of h1, so h3 below is built from either the
            // mixed u or that shift.
            if ((u ^ seed) >= ch){
                int m = h1 ^ h1 >>> (seed & 0x1f);
                h1 = m + (u ^ h2 ^ ((m | u) ^ m & 0x2c3));
            } else {
                u = h1 >> (ch & 0x1f);
            }
            h3 = u + (h1 ^ h1);
            h2 -= h1 >>> (ch & 0x1F);
            h1 += Integer.rotateLeft(h2, h1 & 0x1f);
            cur.append(ch);
            int rot = Integer.rotateLeft(h2, 0x1C);
            int hv = (rot ^ h1 ^ h3) & 0x2;
            if (hv == 0){
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public int[] sortIntsOrdered(int[] values, boolean asc){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233405;
        int h3 = 0x5f1d3d ^ Integer.reverseBytes(h1);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = values[i];
            int t = (h3 ^ (Integer.rotateRight(h1, h2 & 0x1f) ^ (h1 ^ v))) - v;
            for (int k = 0; k < 2; k++) {
                int m = h2 & 0x12d ^ (h2 | h2);
                h2 = m + ((seed | m) ^ m & 0x2e2);
            }
            h1 = (seed + t) * 609 - (h2 - h1);
            h3 = t + (Integer.rotateLeft(t, v & 0x1f) ^ (h1 + t) * 953);
            int k = 3;
            // Runs three times with k = 3, 2, 1; k is also the rotate distance applied to h3.
            do {
                h3 = Integer.rotateLeft(h1, h3 & 0x1f);
                h1 = Integer.rotateRight(h3, k & 0x1f) + (h1 ^ h2);
            } while(--k > 0);
            out[i] = Integer.rotateLeft(h2, 24) - h3 ^ h1;
        }
        for (int i = 1; i < n; i++){
            int key = out[i];
            int j = i - 1;
            // Same ordering as sortInts: with asc true, smaller entries move right, so the largest
            // value ends up first.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)){
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last position below 32 whose derived value (rotateLeft(h2, 3) - h3) ^ h1 equals
     * key, or -1 if there is none. The loop never breaks, so a later match overwrites an earlier
     * one. values[i] only steers the branch and is never compared with key directly.
     */
    public int indexOfValue(int[] values, int key){
        int h1 = seed ^ key;
        int h2 = 6232775;
        int h3 = 0x5f1ac7 ^ Integer.reverse(h1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++){
            int v = values[i];
            int t = (h2 + h1) * 695;
            int m = ((h3 | h1) ^ h1 & 0x2b7) + (t >> (seed & 0x1f));
            int shift = h1 & 0x1f;
            h2 = t + (m >>> shift);
            // Compares m, shifted by h1's low five bits, against the element to choose how h3 is
            // rebuilt. A shifted value can wrap negative.
            if (m << shift >= v){
                h3 = (h1 >>> (m & 0x1f)) - (Integer.bitCount(seed) ^ h1);
                h2 -= h3 + h3;
            } else {
                h3 = m - (h1 * h1 + (v ^ h1));
            }
            if ((Integer.rotateLeft(h2, 3) - h3 ^ h1) == key){
                idx = i;
            }
        }
        return idx;
    }

    public byte[] xorBytesKeyed(byte[] bytes, int key){
        int h = key ^ seed;
        // The population count of key ^ seed, 0..32, seeds h3; h itself keeps the full key ^ seed.
        int h1 = Integer.bitCount(h);
        int h2 = 6233035;
        int h3 = 0x5f1bcb ^ h1;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++){
            byte b = bytes[i];
            h3 += h2 >>> (h3 & 0x1f) ^ (seed + h3) * 813;
            // Two rounds, with j = 0 and 1. Each round either adds a seed mix to h2 or rotates h3
            // into h.
            for (int j = 0; j < 2; j++){
                if (h3 - h2 <= j){
                    h2 += (seed | h) ^ h & 0x2f4;
                } else {
                    h ^= Integer.rotateRight(h3, h3 & 0x1f);
                }
            }
            int m = h + ((h2 ^ h) - (h2 + h3) * 759);
            // & binds tighter than ^, so this is (m | b) ^ (m & 0x110), and its low two bits pick
            // the arm. A negative b sets every high bit of m | b.
            switch (((m | b) ^ m & 0x110) & 3){
                case 0: {
                    int x = (seed | m) ^ m & 0x9d;
                    h3 += Integer.rotateLeft(h2, m & 0x1f) ^ x;
                    break;
                }
                case 1:
                    h2 = (h3 ^ m) - (m & 0x328 ^ (m | m));
                    break;
                case 2:
                    h3 ^= (h3 ^ h3) - (m + b);
                    break;
                default:
                    h2 -= (h3 >>> (b & 0x1f)) - (m ^ h3);
                    break;
            }
            h = h3 + h2;
            // The cast keeps the low eight bits of (rotateLeft(h2, 27) + h3) ^ h, where h was just
            // set to h3 + h2.
            out[i] = (byte)(Integer.rotateLeft(h2, 27) + h3 ^ h);
        }
        return out;
    }

    /**
     * Counts items under a key made of the trimmed text plus a hex suffix ("0" to "1f") taken from
     * the lanes. The lanes advance per item, so equal strings at different positions can land
     * under different keys. A null item counts as "", and LinkedHashMap keeps first-seen key
     * order.
     */
    public Map<String, Integer> countOccurrences(String[] items){
        int h1 = seed;
        int h2 = 6232732;
        int h3 = 0x5f1a9c ^ Integer.reverse(h1);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            String s = items[i];
            int key = s == null ? 0 : s.hashCode();
            int t = h3 + ((h2 >>> (h2 & 0x1f)) + (h3 + h3));
            int d = h2 + h2;
            int m = h1 + (d - Integer.rotateLeft(t, h1 & 0x1f));
            h2 = d * 609 ^ (Integer.reverse(m) ^ t);
            int keyShift = key & 0x1f;
            h1 = m - Integer.rotateRight(t, keyShift);
            int shift = h1 & 0x1f;
            switch (Integer.rotateRight(h1, shift) & 3){
                case 0:
                    h2 -= (h1 + t) * 443 - (Integer.bitCount(t) ^ h1);
                    break;
                case 1:
                    t += h1 * h2 ^ Integer.rotateRight(h2, h2 & 0x1f);
                    break;
                case 2:
                    h1 = h1 ^ (h1 >>> (h2 & 0x1f));
                    break;
                case 3:
                    h1 += (h2 << shift) - (key + h1) * 205;
                    break;
                default:
                    h2 = (h2 >> keyShift) - (h2 + key);
            }
            h3 = t ^ ((t | t) ^ t & 0x25c);
            if (Integer.rotateLeft(h3, h2 & 0x1f) == h2){
                h1 = (h2 + h3) * 353;
            } else {
                h3 *= h3;
            }
            // A suffix value of 26 turns " ab ", for example, into the key "ab1a"; toHexString
            // writes no leading zeros.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 0x1D) ^ h1 ^ h3) & 0x1f);
            Integer cur = map.get(k);
            // A missing key counts as 0, so a key's first occurrence stores 1.
            int next = (cur == null ? 0 : cur) + 1;
            map.put(k, Integer.valueOf(next));
        }
        return map;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters h1, so the list for one count need not be a prefix of the list for a larger count.
     */
    public List<Long> longSequence(int count){
        int h1 = seed ^ count;
        int h2 = 6232961;
        int h3 = 0x5f1b81 ^ Integer.reverse(h1);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++){
            switch ((h1 + seed) * 445 & 3){
                case 0:
                    h3 ^= h1 << (seed & 0x1f);
                    break;
                case 1:
                    h2 += Integer.rotateRight(h3, i & 0x1f) - (h2 - h2);
                    break;
                case 2:
                    h1 += Integer.rotateLeft(h2, h2 & 0x1f) + (Integer.reverseBytes(h3) ^ h1);
                    break;
                default:
                    h2 -= h1 * i ^ (h1 ^ h2);
                    break;
            }
            int r = Integer.rotateLeft(h1, h3 & 0x1f);
            int t = h2 ^ r - (h2 + seed);
            int k = t & 0x393 ^ (t | seed);
            h2 = k + (k - seed);
            h3 = h3 - (Integer.lowestOneBit(h3) ^ h3);
            h1 += h2 - h1 + (h1 + h2);
            // Places the mixed int in the high word; the shift leaves the low word zero for the
            // next step.
            long val = ((long)(Integer.rotateLeft(h2, 31) ^ h1 ^ h3)) << 32;
            // The mask stops sign extension: with h2 = -1, for example, only the low word becomes
            // 0xffffffff; without the mask, the high word would be flipped as well.
            val ^= h2 & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Keeps five counters. Each of the first 64 characters adds 1 + (h3 & 3), that is 1 to 4, to
     * one slot, so the total lies between the capped length and four times it.
     */
    public int[] bucketCounts(String s){
        int h1 = seed;
        int h2 = 6233488;
        int h3 = 0x5f1d90 ^ Integer.bitCount(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            int t = h2 ^ Integer.rotateRight(h2, h2 & 0x1f) - ((h2 | h3) ^ h2 & 0x306);
            h3 = t - h3;
            if (t - ch <= h3){
                h1 += h1 + h3 - (t >>> (h3 & 0x1f));
                h3 -= Integer.lowestOneBit(seed) ^ h1;
            } else {
                t = h3 * ch;
            }
            h1 = h1 ^ h1 + t - (h1 + h3) ^ h3 ^ (t ^ ch);
            h2 = t - (ch + t) * 751;
            // Clearing the sign bit keeps % 5 in 0..4, a valid index into buckets.
            int slot = ((Integer.rotateLeft(h2, 15) ^ h1 ^ h3) & Integer.MAX_VALUE) % 5;
            buckets[slot] += 1 + (h3 & 0x03);
        }
        return buckets;
    }

    /**
     * Reads values from last to first and stores v ^ h3 in buckets keyed 0..6. LinkedHashMap
     * returns the keys in the order they were first filled, not sorted.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233392;
        int h3 = 0x5f1d30 ^ Integer.bitCount(h1);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++){
            int v = values[n - 1 - i];
            int[] arr = new int[3];
            // h3 ^ h3 is 0, so arr[0] is zero and the first pass xors in h3 alone.
            arr[0] = h3 ^ h3;
            arr[1] = (h1 + seed) * 985;
            arr[2] = Integer.highestOneBit(seed) ^ h3;
            for (int k = 0; k < 3; k++){
                h1 ^= arr[k] + h3;
            }
            int m = 2;
            do {
                h2 = h2 ^ h1 ^ (h3 + h2) * 427;
                h3 = h2 * m + (h1 >> (h2 & 0x1f));
            } while(--m > 0);
            h2 = (seed + h1) * 39 - (h2 ^ Integer.reverseBytes(h1));
            int t = h3 + ((h3 ^ v) - (h3 + v));
            h1 = h1 & 0x48 ^ (h1 | t) ^ t * t;
            h3 = t + (h1 - t);
            // The mask clears the sign bit, so the remainder lies in 0..6.
            int mod = ((Integer.rotateLeft(h2, 18) ^ h1 ^ h3) & Integer.MAX_VALUE) % 7;
            List<Integer> bucket = out.get(mod);
            if (bucket == null){
                bucket = new ArrayList<>();
                out.put(mod, bucket);
            }
            bucket.add(v ^ h3);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces and returns them as an array. A piece
     * ends after any character at which bits 0 and 2 of (rotateLeft(h2, 14) - h3) ^ h1 are both
     * clear.
     */
    public String[] splitWords(String s){
        int h1 = seed;
        int h2 = 6232931;
        int h3 = 0x5f1b63 ^ Integer.bitCount(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            int t = h2 + seed * h1;
            int u = t + ((t >> (t & 0x1f)) + Integer.rotateRight(h1, h1 & 0x1f));
            if (h3 >>> (u & 0x1f) <= h1){
                h3 += h3 >>> (ch & 0x1f);
                h1 ^= u - h3;
            } else {
                u = Integer.rotateRight(h3, h3 & 0x1f);
            }
            int m = h3 + (Integer.rotateRight(h3, u & 0x1f) ^ ((u | ch) ^ u & 0x3de));
            // Every pass assigns seed + h1, so after the loop u equals seed + h1 regardless of the
            // branch above.
            for (int i2 = 0; i2 < 3; i2++){
                u = seed + h1;
            }
            h3 = m - (h1 >>> (m & 0x1f));
            h2 = u * h3;
            cur.append(ch);
            int rot = Integer.rotateLeft(h2, 14);
            // A set bit 0 or 2 keeps the current piece growing; otherwise the piece is closed.
            if ((((rot - h3) ^ h1) & 5) != 0) continue;
            parts.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes key with seed through fixed-constant rotations. The rotate distances come from the
     * low five bits of key and of c, so those bits steer the mixing.
     */
    public int mixKey(int key){
        int h = seed ^ key;
        int h3 = 0x5f1bed ^ Integer.reverseBytes(h);
        // i starts at 1 and the post-decrement test passes only once, so the body runs a single
        // time.
        for (int i = 1; i-- > 0;){
            h3 = Integer.reverseBytes(seed) ^ h;
        }
        int a = h3 ^ h3 * key;
        int b = h ^ (6233069 + h) * 159;
        int c = b - (Integer.rotateRight(6233069, key & 0x1f) ^ b * 6233069);
        int d = a - (Integer.rotateLeft(6233069, c & 0x1f) ^ 6233069 - a);
        return Integer.rotateLeft(6233069, 0x11) ^ c ^ d;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after any character
     * at which bit 1 of (rotateLeft(h2, 24) + h3) ^ h1 is clear.
     */
    public List<String> splitFragments(String s){
        int h1 = seed;
        int h2 = 6233026;
        int h3 = 0x5f1bc2 ^ Integer.reverse(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            int t = h2 ^ h3 * ch + h2 * h1;
            // The low two bits of (h1 + ch) * 169 choose one of four transforms of t; case 0
            // leaves t unchanged.
            t = switch ((h1 + ch) * 169 & 3){
                case 0 -> t;
                case 1 -> t ^ (Integer.rotateRight(t, h1 & 0x1f) - (Integer.bitCount(ch) ^ t));
                case 2 -> t + ((h1 ^ Integer.bitCount(h3)) - (t + t));
                default -> t - (t ^ ch);
            };
            int m = t + Integer.rotateLeft(t, seed & 0x1f);
            h3 += (h3 * m) ^ (h3 + seed) * 899;
            h1 = m + seed;
            h2 = m - (h1 >> (ch & 0x1f));
            cur.append(ch);
            int rot = Integer.rotateLeft(h2, 24);
            if ((((rot + h3) ^ h1) & 2) != 0) continue;
            parts.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads values from last to first and stores v ^ h3 in buckets keyed 0..9. TreeMap returns the
     * keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233509;
        int h3 = Integer.bitCount(h1) ^ 0x5f1da5;
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++){
            int v = values[n - 1 - i];
            h2 -= h3 + h3 ^ ((h1 | seed) ^ h1 & 0x113);
            h3 = h1 * seed + ((h1 | h1) ^ h1 & 0x289);
            // h2 * h2 can wrap negative, so this is not a plain magnitude comparison with v.
            if (h2 * h2 < v){
                h2 = (h2 ^ h2 + seed) >> (seed & 0x1f);
            } else {
                h3 += h2 - h3;
            }
            int mod = ((Integer.rotateLeft(h2, 23) + h3 ^ h1) & Integer.MAX_VALUE) % 10;
            List<Integer> bucket = out.get(mod);
            if (bucket == null){
                bucket = new ArrayList<>();
                out.put(mod, bucket);
            }
            bucket.add(v ^ h3);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, each with the mixed int in its high word and h2 in
     * its low word. count enters only through bitCount(h1 ^ count), so counts with equal
     * population counts after the xor start from the same h3.
     */
    public List<Long> longSequenceBits(int count){
        int h1 = seed;
        int h2 = 6233146;
        int h3 = 0x5f1c3a ^ Integer.bitCount(h1 ^ count);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++){
            int mix = h3 & 0x9c ^ (h3 | h1) ^ (h2 ^ h1);
            int t = h2 << (h2 & 0x1f);
            int[] arr = new int[4];
            arr[0] = (h2 + mix);
            arr[1] = Integer.bitCount(h1) ^ h2;
            arr[2] = t + mix;
            arr[3] = t ^ h2;
            // Four rotations of t, each by an arr entry's low five bits, are added into h2 in
            // order.
            for (int k = 0; k < arr.length; k++){
                h2 += Integer.rotateRight(t, arr[k] & 0x1f);
            }
            h3 = h2 >>> (mix & 0x1f) ^ (Integer.bitCount(h1) ^ h2);
            int val = mix ^ Integer.rotateLeft(h2, 0x1B) ^ h3;
            long l = ((long)val) << 32;
            l ^= h2 & 0xffffffffL;
            out.add(l);
        }
        return out;
    }

    public int mixOne(int x){
        int h = seed ^ x;
        int rb = Integer.reverseBytes(h);
        int shift = x & 0x1f;
        int h2 = rb + (6232749 >> shift) ^ (rb ^ 0x5f1aad);
        int h3 = 0x5f1aad ^ h * h + x * h;
        // Four rounds. The else arm runs only in a round where h3 + i exactly equals h2.
        for (int i = 0; i < 4; i++) {
            if (h3 + i != h2) {
                h -= (h3 + h) * 57;
            } else {
                h = (h | h2) ^ h2 & 0xb7;
            }
        }
        int[] arr = new int[3];
        int m = h - ((Integer.reverseBytes(h3) ^ h) + (h3 + h3) * 297);
        arr[0] = Integer.rotateRight(m, shift);
        arr[1] = m * m;
        arr[2] = seed + h2;
        for(int k = 0; k < 3; k += 1) {
            h3 = h3 - arr[k] * m;
        }
        return Integer.rotateLeft(h3, 22) + h2 ^ m;
    }

    /**
     * Reads the first 64 characters from last to first and returns one int. With null or empty
     * input, the loop is skipped and the result comes from the initial lanes, which depend on key
     * and seed.
     */
    public int hashStringWithSeed(String s, int key){
        int h1 = key ^ seed;
        int h2 = 6233374;
        int h3 = 0x5f1d1e ^ Integer.reverse(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++){
            char ch = src.charAt(len - 1 - i);
            int t = h3 - ch;
            // Rotates t by the character's low five bits and tests the result against 6 to pick
            // between remixing t and copying h3 into h2.
            if (Integer.rotateLeft(t, ch & 0x1f) >= 6){
                int m = t - ((t | h3) ^ t & 0x1c ^ (seed ^ h3));
                t = m ^ Integer.rotateRight(m, h3 & 0x1f);
            } else {
                h2 += h3 - h2;
            }
            h3 = h3 & 0x85 ^ (h3 | t);
            h1 = (t ^ ((h2 | t) ^ h2 & 0x3c7)) + (h3 + h2 - (ch ^ h3));
        }
        return (Integer.rotateLeft(h2, 0x8) - h3) ^ h1;
    }

    /**
     * Sorts the derived values, not the inputs, by selection sort. With asc true, each pass moves
     * the largest remaining value to position i, so the output is descending; asc false gives
     * ascending.
     */
    public int[] selectionSortInts(int[] values, boolean asc){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233640;
        int h3 = 0x5f1e28 ^ Integer.bitCount(h1);
        int i = 0;
        int[] out = new int[n];
        while(i < n){
            int v = values[i];
            Integer.lowestOneBit(h2);
            for (int k = 0; k < 2; k++){
                h1 ^= seed ^ h2;
            }
            h1 -= h3 - (h3 + seed) * 31 - h2;
            int t = h1 >>> (seed & 0x1f);
            switch (Integer.rotateRight(h2, h2 & 0x1f) & 3){
                case 0:
                    t += h1 ^ t ^ h1 - t;
                    break;
                case 1:
                    h2 += Integer.rotateRight(h1, t & 0x1f);
                    break;
                case 2:
                    t -= Integer.reverseBytes(t) ^ h1;
                    break;
                case 3:
                    t -= (h2 + t) * 929;
                    break;
                default:
                    t = t ^ Integer.bitCount(t) ^ (h1 ^ h2);
                    break;
            }
            h3 = t - (Integer.rotateLeft(h1, h2 & 0x1f) ^ (Integer.bitCount(h2) ^ t));
            out[i] = Integer.rotateLeft(h2, 25) - h3 ^ h1;
            i += 1;
        }
        i = 0;
        while(i < n){
            int tmp;
            int min = i;
            int j = i + 1;
            while(j < n){
                // Tracks the extreme value seen so far; the strict comparison keeps the earliest
                // index among equal values.
                if (asc ? out[j] > out[min] : out[j] < out[min]){
                    min = j;
                }
                j++;
            }
            // The swap also runs when min equals i, which leaves the array unchanged.
            tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, each with the mixed int in its high word and h2 in
     * its low word. count enters h1 through seed ^ count.
     */
    public List<Long> longSequenceAlt(int count){
        int h1 = seed ^ count;
        int h2 = 6233357;
        int h3 = 0x5f1d0d ^ Integer.reverse(h1);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++){
            int t = h3 - ((h1 << (i & 0x1f)) - ((h3 | h2) ^ h3 & 0x16b));
            h2 = h2 - ((seed | t) ^ t & 0x243 ^ (h2 + t) * 539) ^ ((t | i) ^ t & 0x2dd);
            int m = t - ((h1 << (t & 0x1f)) + ((h1 | i) ^ h1 & 0x1ab));
            int k = 3;
            // Runs three times, with k = 2, 1, 0 inside the body; k is subtracted in the h2
            // update.
            while(k-- > 0){
                m += Integer.highestOneBit(h2) ^ m;
                h2 ^= h1 - k + (seed ^ h2);
            }
            h3 = h2 + h2 - (m ^ h2);
            long val = ((long)(Integer.rotateLeft(h2, 0x1C) ^ h1 ^ h3)) << 32;
            val ^= h2 & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the concatenated pieces spell that
     * prefix reversed; "abc", for example, is cut from "cba". A piece ends whenever the low two
     * bits of the mix are both zero.
     */
    public String[] splitWordArray(String s){
        int h1 = seed;
        int h2 = 6232961;
        int h3 = 0x5f1b81 ^ Integer.reverse(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(len - 1 - i);
            int i2 = 2;
            // i2 starts at 2 and the test is > 1, so the body runs once.
            while(i2-- > 1) {
                int rot = Integer.rotateLeft(h2, ch & 0x1f);
                h2 = ((Integer.reverse(h2) ^ h1 ^ rot) + h1) * 497;
            }
            h1 = (Integer.reverse(h1) ^ h2) + h1 * h1;
            Integer.rotateLeft(h1, h1 & 0x1f);
            h2 = seed * h3;
            h3 -= Integer.reverse(h1) ^ h1;
            for (int k = 0; k < 3; k++){
                h2 ^= h1 * h1;
            }
            cur.append(ch);
            int mix = Integer.rotateLeft(h2, 0xE) - h3 ^ h1;
            int hv = mix & 3;
            // Only a mix whose low two bits are both zero closes the current piece.
            if (hv != 0) continue;
            parts.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one int for a key and string. key ^ seed starts h1, and the number of rounds is the
     * capped length.
     */
    public int hashSeeded(String s, int key){
        int h1 = key ^ seed;
        int h2 = 6233505;
        int h3 = 0x5f1da1 ^ Integer.bitCount(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++){
            src.charAt(len - 1 - i);
            int t = h2 - Integer.rotateLeft(h2, h1 & 0x1f);
            int m = h1 - (h3 ^ seed);
            h2 = t ^ (t >>> (seed & 0x1f) ^ (h3 + t) * 15);
            h3 -= seed * h3 - Integer.rotateRight(h3, h3 & 0x1f);
            h1 = m - (m + h3);
        }
        return Integer.rotateLeft(h2, 10) - h3 ^ h1;
    }

    /**
     * Builds one mixed int per input, then sorts those derived values by stable insertion sort. As
     * in sortInts, asc true puts larger values first.
     */
    public int[] insertionSortInts(int[] values, boolean asc){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233135;
        int h3 = 0x5f1c2f ^ Integer.reverse(h1);
        int[] out = new int[n];
        for (int i = 0; i < n; i++){
            int v = values[i];
            int t = h1 + (h3 + h2 + (h1 ^ h2));
            int m = (v ^ t) + Integer.rotateRight(h3, t & 0x1f);
            int k = 3;
            do {
                int shift = h3 & 0x1f;
                // h3 shifted by its own low five bits can wrap negative. It is compared with the
                // round counter k (3, 2, 1) to choose which lane changes.
                if (h3 << shift >= k){
                    h3 ^= (m + h2) * 937;
                } else {
                    m += (m >>> shift) + (m + h3);
                }
            } while(--k > 0);
            h2 -= (h2 + m) * 723;
            int r = 4;
            // Four rounds, each feeding m into h3 and h3 back into m.
            while(r-- > 0){
                m ^= (h3 ^ h3) + (h2 - m);
                h3 ^= m ^ h2;
            }
            h1 = ((h2 + m) * 67 ^ (h3 ^ h3)) + m;
            out[i] = Integer.rotateLeft(h2, 22) ^ h1 ^ h3;
        }
        for (int i = 1; i < n; i++){
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)){
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one char in ' '..'_'; each character's low five bits
     * set the rotate distance used for it.
     */
    public String scrambleChars(String s){
        int h1 = seed;
        int h2 = 6233012;
        int h3 = Integer.reverse(h1) ^ 0x5f1bb4;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++){
            char ch = src.charAt(i);
            int t = Integer.highestOneBit(h3) ^ h1;
            int shift = ch & 0x1f;
            int m = h1 ^ t - Integer.rotateRight(h2, shift);
            h3 -= Integer.rotateRight(m, h3 & 0x1f) - (m >>> shift);
            h2 = ((h2 | h3) ^ h3 & 0x3d6) - Integer.rotateRight(m, seed & 0x1f);
            int i2 = 4;
            do {
                h3 = h3 * seed ^ (Integer.lowestOneBit(h2) ^ h2);
                m -= (h2 * seed) - (h3 >> (h2 & 0x1f));
            } while(--i2 > 0);
            // The difference binds tighter than ^, so h1 = m ^ (((ch | m) ^ (m & 0x196)) -
            // rotateRight(m, seed & 0x1f)).
            h1 = m ^ ((ch | m) ^ m & 0x196) - Integer.rotateRight(m, seed & 0x1f);
            int code = (Integer.rotateLeft(h2, 8) ^ h1 ^ h3) & 0x3f;
            sb.append((char)(32 + code));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first, so the concatenated pieces spell that
     * prefix reversed. A piece ends whenever bits 0 and 2 of the mix are both clear.
     */
    public List<String> splitSegments(String s){
        int h1 = seed;
        int h3 = 0x5f1d85 ^ Integer.reverseBytes(h1);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++){
            int[] arr = new int[4];
            char ch = src.charAt(len - 1 - i);
            int t = seed + h3;
            Integer.rotateLeft(t, h3 & 0x1f);
            int m = (t + ch) * 869 - (t + seed);
            h3 = t * m - ((m | t) ^ t & 0x161) - t;
            t = t ^ t;
            arr[0] = t << (h3 & 0x1f);
            arr[1] = t ^ t;
            arr[2] = Integer.rotateRight(h1, seed & 0x1f);
            arr[3] = h1 - h1;
            for (int k = 0; k < arr.length; k++){
                // t is zero here, so arr[0], arr[1] and arr[3] are 0. Each pass sets h3 = 2*h3 +
                // arr[k]: h3 = 1 with arr[2] = 5, for example, goes 2, 4, 13, 26.
                h3 += arr[k] + h3;
            }
            cur.append(ch);
            int rot = Integer.rotateLeft(t, 22);
            // rot is zero because t is, so val reduces to h3 ^ h1.
            int val = rot + h3 ^ h1;
            int hv = val & 5;
            if (hv == 0){
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long: the high word is the final mix
     * and the low word is h2. Null or empty input returns the fold of the initial lanes.
     */
    public long foldLongs(long[] values){
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h2 = 6233320;
        int h3 = 0x5f1ce8 ^ Integer.reverse(h1);
        for (int i = 0; i < n; i++){
            long v = values[n - 1 - i];
            // Xors the two halves; 0x0000000100000002L, for example, folds to 1 ^ 2 = 3.
            int mix = (int)(v ^ (v >>> 32));
            h2 ^= Integer.rotateLeft(h3, h1 & 0x1f);
            h1 += Integer.rotateLeft(h2, h2 & 0x1f);
            for (int k = 0; k < 4; k++){
                // Compares h1, shifted by seed's low five bits, with h1 itself, so the arm can
                // change from round to round as h1 changes.
                if (h1 << (seed & 0x1f) <= h1){
                    h1 += h1 * mix;
                } else {
                    h3 = ((h1 | h1) ^ h1 & 0x28f) - (h3 + k);
                }
            }
            h3 = ((h3 + h1) * 899);
        }
        int out = Integer.rotateLeft(h2, 25) + h3 ^ h1;
        long acc = ((long)out) << 32;
        acc ^= h2 & 0xffffffffL;
        return acc;
    }

    /**
     * Mixes two ints with seed. The conditional block, entered when the rotated h2 is at least x,
     * replaces both h1 and h5, so x steers which path runs.
     */
    public int mixPair(int x, int y){
        int h1 = x ^ y ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x5f1b6a;
        int h4 = 6232938;
        int h5 = h4 * h2;
        if (Integer.rotateLeft(h2, h1 & 0x1f) >= x){
            h1 = (h1 + ((h4 >> (seed & 0x1f)) - (h2 - h4))) * seed;
            h5 = (x | h2) ^ h2 & 0x24b;
        }
        h1 -= h5;
        int h6 = h4 - ((seed | h1) ^ h1 & 0x301);
        // The difference binds tighter than ^: (rotateLeft(h6*h1 + h6*h6, 8) - (h2 + h4*h1 + (h1
        // >>> (h1 & 0x1f)))) ^ h1.
        return Integer.rotateLeft(h6 * h1 + h6 * h6, 8) - (h2 + (h4 * h1 + (h1 >>> (h1 & 0x1f)))) ^ h1;
    }

    /**
     * Counts items under the trimmed text plus a hex suffix "0" to "1f" from the lanes. h2 and h3
     * carry from item to item, so equal strings can get different suffixes. A null item counts as
     * "", and LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h2 = seed;
        int h3 = 0x5f1cad ^ Integer.reverseBytes(h2);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int key = s == null ? 0 : s.hashCode();

            int h4 = h3 + (seed ^ 0x5f1cad);
            int h5 = h2 ^ h2 - h4;

            for (int k = 0; k < 4; k++) {
                if (((h5 | seed) ^ h5 & 0x23b) <= 7) {
                    h5 += seed * h5;
                } else {
                    h5 = Integer.rotateLeft(h5, 13);
                }
            }

            int h6 = h5 + key ^ 0x2f8;
            h3 = h4 + 6233261;

            // Chooses how h2 is rebuilt for the next item by comparing the rotated h6 against the
            // string's hashCode.
            if (Integer.rotateRight(h6, h6 & 0x1f) < key) {
                int h7 = 6233261 << (seed & 0x1f);
                h2 = h7 - seed * h7;
            } else {
                h2 = (h6 + h3) * 51;
            }

            // Keeping the low five bits limits the suffix to "0" through "1f".
            int code = (Integer.rotateLeft(6233261, 3) ^ h2 ^ h3) & 0x1f;
            String hexsuffix = Integer.toHexString(code);
            String clean = (s == null ? "" : s.trim()) + hexsuffix;
            Integer cur = out.get(clean);
            int next = (cur == null ? 0 : cur) + 1;
            out.put(clean, next);
        }

        return out;
    }
}
