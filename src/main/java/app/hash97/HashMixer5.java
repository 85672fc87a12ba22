/*
 * Turns strings, arrays, integer pairs and string maps into scrambled results driven by the
 * mutable seed field. The string chunkers split up to 64 characters into pieces wherever a bit
 * test on a running mixed state comes out zero. The array transforms handle at most 32 elements,
 * and the grid folds at most 16 by 16. The euclid-style methods compute a gcd of offset absolute
 * values and XOR it with mixed bits, and the map methods rebuild keys with a hex tag. Each method
 * keeps its mixing state in locals, so calls share only seed and may run in any order;
 * mixViaHelper also depends on HashMixer12.mixInt.
 */
package app.hash97;

import app.hash148.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    public final long salt = 147815456L;
    /**
     * Read by every method and written by none of them; changing it between calls changes every
     * later result, so callers that need repeatable output must leave it fixed.
     */
    public int seed = 242417;

    /**
     * Reads the first 64 characters front to back, appends each to the current piece, and closes
     * the piece when bit 2 of the mixed state is clear. Joining the returned pieces gives back
     * exactly s.substring(0, min(length, 64)); a null s is treated as empty and yields a
     * zero-length array.
     */
    public String[] chunkString(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 147815980;
        int b = reversed ^ 0x8cf7e2c;
        if (s == null) {
            s = "";
        }
        // Input past 64 characters is ignored, which also bounds the number of pieces at 64.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int p = 1;
            // p starts at 1, so this body runs exactly once per character.
            while (p-- > 0) {
                c += a * c - ((a | a) ^ a & 0xc5);
                a -= c * c;
            }
            for (int k = 0; k < 4; k++) {
                if (((b | a) ^ b & 0x31) < c) {
                    b += a ^ b ^ seed * c;
                } else {
                    // b - b is zero, so this branch resets a, and the next pass compares using a
                    // zero a.
                    a = b - b;
                }
            }
            // The current character enters the state here, so later cut decisions depend on every
            // character already read.
            int d = b - (b * ch - (c & 0x213 ^ (c | c)));
            c = (d << (a & 0x1f)) + (Integer.bitCount(seed) ^ d) + d ^ d * ch;
            b = d ^ (a << (d & 0x1f)) - ((seed | a) ^ a & 0xe9);
            curr.append(ch);
            // Only bit 2 of the rotated mix is tested. The check comes after appending, so every
            // piece holds at least one character and no empty string is ever added.
            if (((Integer.rotateLeft(c, 23) ^ a ^ b) & 4) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut, so no character is lost; for empty input
        // curr is empty and nothing is added.
        if (curr.length() > 0) {
            parts.add(curr.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Works like chunkString but walks the first 64 characters from the last one down to index 0.
     * Each piece is therefore a reversed run, and joining the pieces yields the reverse of that
     * prefix; for "abc" the characters are visited as c, b, a.
     */
    public String[] chunkReversed(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        int c = 147816232;
        for (int i = 0; i < limit; i++) {
            // The 64-character window is taken from the start of s before reversing: for a
            // 100-character string, indexes 63 down to 0 are read and 64 to 99 never are.
            char ch = s.charAt(limit - 1 - i);
            int d = c + c;
            int j = 3;
            // Runs three times, with j equal to 2, 1 and 0 inside the body; the else branch folds
            // that j value into a.
            while (j-- > 0) {
                if (d * c <= 22) {
                    a += Integer.rotateRight(d, a & 0x1f) ^ (c + d) * 471;
                } else {
                    a = (a + j) * 893;
                }
            }
            int e = a ^ Integer.rotateLeft(c, seed & 0x1f);
            int f = d + ((d + seed) * 677 + (e ^ e));
            int g;
            if (Integer.rotateLeft(e, seed & 0x1f) <= e) {
                // e & 0x1f keeps the shift in 0..31, and >> is arithmetic, so a negative e stays
                // negative.
                g = e >> (e & 0x1f);
                f ^= f - c;
            } else {
                g = e ^ Integer.rotateRight(f, seed & 0x1f);
            }
            c = (Integer.lowestOneBit(g) ^ g) + (f << (seed & 0x1f));
            a = g - ((c + ch) * 385 ^ (g + c) * 661);
            curr.append(ch);
            // Mask 6 tests bits 1 and 2 together, so a cut needs both of them clear.
            if (((Integer.rotateLeft(c, 20) + f ^ a) & 6) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            parts.add(curr.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Another reversed-order chunker over the first 64 characters. It differs from chunkReversed
     * in how the state is mixed and in cutting only when the low three bits of the mix are all
     * zero.
     */
    public String[] chunkByMix(String s) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 147815882;
        int b = reversedBytes ^ 0x8cf7dca;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // + binds tighter than ^, so this is c ^ (c + ch), not (c ^ c) + ch.
            int d = c ^ c + ch;
            int shift = d & 0x1f;
            // The old a cancels out: a - (a + d + (d >> shift)) leaves a equal to -(d + (d >>
            // shift)), so a is rebuilt from d on every character.
            a -= a + d + (d >> shift);
            if (Integer.rotateRight(d, shift) < ch) {
                d = (d ^ ((b | d) ^ b & 0x31c)) - (seed + a) * 743;
            } else {
                a ^= d ^ ch;
            }
            int e = b ^ Integer.rotateLeft(d, ch & 0x1f);
            int f = e ^ (e >>> (seed & 0x1f)) + (a - e);
            // sel is in 0..3, and the values 2 and 3 both fall to the last branch.
            int sel = (a ^ f) & 3;
            if (sel == 0) {
                c = d - ((f + a) * 991 ^ a * ch);
            } else if (sel == 1) {
                c = a + a;
            } else {
                // Parses as (d & 0x1e7) ^ d ^ (seed + f).
                c = d & 0x1e7 ^ (d | d) ^ seed + f;
            }
            b = c - f + (c + c);
            curr.append(ch);
            // Mask 7 requires bits 0, 1 and 2 of the mix all to be zero before a cut.
            if (((Integer.rotateLeft(c, 26) + b ^ a) & 7) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            parts.add(curr.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a new array of min(length, 32) values. Each input is multiplied by a factor in
     * 1..128 and divided by |b| + 1 from the running state; null gives an empty array. Both
     * factors are positive, so signs are kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147815459;
        int b = bitCount ^ 0x8cf7c23;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their high bits feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = a ^ bits;
            int e = b ^ (Integer.highestOneBit(seed) ^ c ^ d);
            int f;
            // The test is false whenever the shift seed & 0x1f is zero or a is zero, and those
            // cases go to the second branch.
            if (a << (seed & 0x1f) != a) {
                f = e - (c * c ^ (Integer.highestOneBit(e) ^ a));
                c = d;
            } else {
                f = a * bits;
            }
            b = f * f - (seed + a);
            // Parses as ((c | a) ^ (c & 0x129)) & 3. The values 0 and 1 leave b as set above, and
            // 2 or 3 replace it with c - bits.
            int sel = ((c | a) ^ c & 0x129) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b = c - c + (c - bits);
                } else {
                    Integer.bitCount(a);
                }
            }
            a = Integer.rotateLeft(c, seed & 0x1f);
            // Factor example: if the masked mix is 0 and b is 3, an input of 2.0 becomes 2.0 * 1.0
            // / 4.0 = 0.5. Casting b to double before Math.abs keeps Integer.MIN_VALUE from
            // staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(c, 23) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into several ints. It then runs the gcd loop on |a| and |b|, each raised
     * by a mixed byte plus one, and XORs the resulting gcd with a final mix.
     */
    public long euclidMixLow(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverse(c);
        int d = 147815770;
        int e = reversed + (reversed ^ 0x8cf7d5a) * 147815770;
        int f = e + (e + a);
        int j = 3;
        while (j-- > 0) {
            int t = d ^ c ^ ((d | c) ^ d & 0xa);
            // t ^ (seed ^ t) cancels t, so d leaves this loop equal to seed whatever d and c were.
            d = t ^ (seed ^ t);
        }
        int shift = a & 0x1f;
        int g = (d & 0x1bf ^ (d | d)) - Integer.rotateLeft(f, shift);
        int h = (c ^ Integer.rotateLeft(c, g & 0x1f) + (f + c))
                + (Integer.rotateRight(f, shift) - ((g | f) ^ g & 0x2fb));
        // Widening to long before Math.abs lets a = Integer.MIN_VALUE give 2147483648 instead of a
        // negative value. The byte in 0..255 plus 1 keeps both operands at least 1, so the loop
        // starts with nonzero values.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            // Trace for x = 12 and y = 8: y becomes 4, then 0, and the next pass sees x == 0 and
            // returns prev = 4 XOR the mix. The zero check comes first, so prev % x is never taken
            // with x zero.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int XOR is sign-extended when combined with the long gcd, so a negative mix
                // sets all upper 32 bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(g, 1) ^ f);
            }
            y = prev % x;
        }
    }

    /**
     * Uses the same gcd-and-fold pattern as euclidMixLow, with the offsets taken from f and h
     * after a four-way switch.
     */
    public long euclidMixHigh(int a, int b) {
        int c = a ^ b ^ seed;
        int d = (Integer.reverse(c) ^ 0x8cf7ce8) + (seed * 147815656 ^ Integer.rotateRight(147815656, c & 0x1f));
        int e = 0x8cf7ce8 ^ (seed + c) * 873;
        int f = (c ^ Integer.reverse(d)) - (e ^ d);
        int g = Integer.lowestOneBit(seed) ^ d;
        int h = e + (g + (d - seed));
        // - binds tighter than &, so the case is (h - d) & 3, which is always 0..3; the default
        // branch covers 3.
        switch (h - d & 3) {
            case 0:
                d += d * a;
                break;
            case 1:
                h ^= Integer.reverseBytes(f) ^ f ^ ((seed | f) ^ f & 0x262);
                break;
            case 2:
                f -= d ^ a;
                break;
            default:
                d = d - seed - Integer.rotateRight(d, a & 0x1f);
                break;
        }
        long x = Math.abs((long) a) + (f & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parses as f ^ (Integer.rotateLeft(h, 12) + d) before the sign-extending XOR with
                // the gcd.
                return prev ^ (f ^ Integer.rotateLeft(h, 12) + d);
            }
            y = prev % x;
        }
    }

    /**
     * Takes the gcd of |a| and |b|, offset by the low bytes of k and e, and XORs it with k ^
     * (rotateLeft(e, 3) - h).
     */
    public long gcdFold(int a, int b) {
        int c = a ^ b ^ seed;
        int reversedBytes = Integer.reverseBytes(c);
        int e = 147816249;
        int d = reversedBytes ^ 0x8cf7f39;
        for (int i = 0; i < 4; i++) {
            // c ^ (c ^ d) equals d, so a match copies d into c; otherwise e is remixed. The loop
            // runs four times either way.
            if ((c + e) == d) c = c ^ (c ^ d); else e = e ^ (e + seed) * 237 - (seed ^ c);
        }
        // Parses as (d - d * c) ^ ((c + a) * 317).
        int f = d - d * c ^ (c + a) * 317;
        int shift = e & 0x1f;
        int g = c - (c << shift);
        switch (f - seed & 3) {
            case 0:
                e ^= g;
                break;
            case 1:
                g ^= (f | seed) ^ f & 0x37d;
                break;
            case 2:
                g += f >> (a & 0x1f) ^ ((g | g) ^ g & 0x37);
                break;
            default:
                // Parses as (e << (seed & 0x1f)) ^ (f >>> shift), with shift taken from e before
                // this switch.
                e = e << (seed & 0x1f) ^ f >>> shift;
                break;
        }
        int shift2 = e & 0x1f;
        int h = f + Integer.rotateLeft(g, shift2);
        int k = ((e | a) ^ e & 0x28b) + Integer.rotateLeft(e, shift2);
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (k ^ Integer.rotateLeft(e, 3) - h);
            }
            y = prev % x;
        }
    }

    /**
     * Produces min(length, 32) bytes from state started at key ^ seed; null input gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int a = key ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 147815572;
        int b = bitCount ^ 0x8cf7c94;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = in[i];
            // Shift counts use only their low five bits, so c & 0x1f picks a shift in 0..31.
            int shifted = c << (c & 0x1f);
            b += shifted;
            int d = a - shifted;
            // In 32-bit arithmetic, c + c == c holds only when c is zero, so this branch runs only
            // on a zero c.
            if (c + c == c) {
                d ^= c - seed ^ (b ^ c);
                c -= v;
            } else {
                b ^= (b | d) ^ b & 7;
            }
            c ^= b + seed;
            a = d - ((seed | c) ^ c & 0x20f ^ d + b);
            // The cast keeps the low 8 bits of (rotateLeft(c, 15) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 15) - b ^ a);
        }
        return out;
    }

    /**
     * Fills min(length, 32) output bytes from state started at key ^ seed; null input gives an
     * empty array.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int c = 147816211;
        int b = reversed ^ 0x8cf7f13;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = in[i];
            // t is in 0..3; the values 2 and 3 both take the last branch, which changes c instead
            // of a.
            int t = Integer.rotateRight(c, seed & 0x1f) & 3;
            if (t == 0) {
                a = Integer.rotateRight(a, a & 0x1f) ^ b * b;
            } else if (t == 1) {
                a += b + a;
            } else {
                c ^= (Integer.bitCount(seed) ^ a) + (seed + c) * 799;
            }
            for (int j = 0; j < 3; j++) {
                // Parses as a ^= (b >>> (b & 0x1f)) ^ (b - c).
                a ^= b >>> (b & 0x1f) ^ b - c;
            }
            int x = a ^ (b ^ c) ^ (c + b) * 227;
            int y = x + Integer.rotateLeft(x, seed & 0x1f);
            int z = y + ((Integer.reverseBytes(c) ^ b) - (y << (c & 0x1f)));
            a = z + (z + z);
            // Each output byte is the low 8 bits of (rotateLeft(c, 14) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 14) + b ^ a);
        }
        return out;
    }

    /**
     * Takes the gcd of offset |a| and |b| and folds it with f ^ (rotateLeft(m, 16) - k); f sets
     * the first operand's offset and m the second's.
     */
    public long euclidMixRotate(int a, int b) {
        int c = a ^ b ^ seed;
        int d = 0x8cf7e74 ^ Integer.reverseBytes(c);
        int e = (Integer.highestOneBit(a) ^ c) - Integer.rotateRight(d, c & 0x1f);
        int f = c ^ Integer.rotateRight(e, a & 0x1f) - (c << (d & 0x1f));
        int g = e ^ f;
        int h = d ^ g;
        for (int j = 0; j < 2; j++) {
            // >> is arithmetic and uses only the low five bits of h as its shift; the step runs
            // twice.
            h ^= (h >> (h & 0x1f)) + g;
        }
        int k = h + ((Integer.lowestOneBit(a) ^ h) - (Integer.bitCount(e) ^ h));
        int m = e + ((e | f) ^ e & 0x1a2);
        long x = Math.abs((long) a) + (f & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(m, 16) - k);
            }
            y = prev % x;
        }
    }

    /**
     * A reversed-order chunker like chunkReversed that returns the pieces as an ArrayList instead
     * of an array. Joining the pieces gives the reverse of the first 64 characters, and null input
     * gives an empty list.
     */
    public List<String> chunkReversedList(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147816327;
        int b = bitCount ^ 0x8cf7f87;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int d;
            // Integer.bitCount of a char lies in 0..16 before the XOR with c.
            if ((Integer.bitCount(ch) ^ c) > b) {
                c ^= (b + c) * 735;
                d = (a + c) * 857 ^ ((a | c) ^ a & 0x221);
            } else {
                d = ((c | c) ^ c & 0x394) + (c >>> (ch & 0x1f));
            }
            int e = c - d;
            int f = a ^ b + ch;
            // The char widens to an int below 65536, so reverseBytes moves its two bytes, swapped,
            // into the upper 16 bits.
            b += Integer.reverseBytes(ch) ^ f;
            int g = e ^ (seed + b ^ Integer.rotateRight(e, ch & 0x1f));
            for (int k = 0; k < 2; k++) {
                f = (f ^ b * f - ((seed | b) ^ b & 0x131)) + g - (g >>> (g & 0x1f));
            }
            c = g - ((g | b) ^ g & 0x149);
            a = f ^ (Integer.bitCount(c) ^ f);
            curr.append(ch);
            // Cuts only when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(c, 7) - b ^ a) & 6) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            parts.add(curr.toString());
        }
        return parts;
    }

    /**
     * Walks up to 32 values from the last one backward and files v ^ b, not v, into one of 14
     * slots picked from the state. The TreeMap returns slots in ascending key order and holds only
     * slots that received a value; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 147816116;
        int b = reversedBytes ^ 0x8cf7eb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            // The low two bits of bitCount(c) ^ c choose which of a or b is remixed before the
            // shared steps.
            int sel = (Integer.bitCount(c) ^ c) & 3;
            if (sel == 0) {
                a = (seed + c) * 145 - (Integer.bitCount(v) ^ b);
            } else if (sel == 1) {
                a = b + c;
            } else if (sel == 2) {
                b = Integer.rotateLeft(b, v & 0x1f);
            } else {
                // Unsigned shift by b's own low five bits; a shift of 0 leaves b unchanged.
                b >>>= b & 0x1f;
            }
            int d = a + (b ^ a);
            int e = c ^ Integer.rotateLeft(b, c & 0x1f);
            c = e - ((Integer.reverseBytes(b) ^ e) + (d + v) * 765);
            a = d - ((c >>> (v & 0x1f)) + (d >> (d & 0x1f)));
            int p = 1;
            // p starts at 1, so this runs exactly once.
            while (p-- > 0) {
                if (c + b > a) {
                    b = c * a;
                } else {
                    c -= a + b;
                }
            }
            // Clearing the sign bit makes the remainder non-negative, so slots are 0..13; for
            // example, a masked value of 30 goes to slot 2.
            int slot = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7fffffff) % 14;
            List<Integer> list = map.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                map.put(slot, list);
            }
            // b is its value after this element's mixing, so the same input value can be stored
            // differently at different positions.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * A single pass with no loops: x is mixed with seed, bit-reversed and combined through a few
     * multiply-and-rotate steps into one int.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = 0x8cf7e8f ^ Integer.reverse(a);
        // b ^ b is zero, so d equals a.
        int d = a + (b ^ b);
        int rotated = Integer.rotateRight(b, b & 0x1f);
        int e = b + (b + d);
        int f = d - (seed + e) * 231;
        // The tail parses as (rotateLeft(..., 28) + e) ^ f. Inside, & binds tighter than ^, so the
        // term is (x | d) ^ (d & 0x151) ^ ((d + rotated) * 915).
        return Integer.rotateLeft(rotated + ((x | d) ^ d & 0x151 ^ (d + rotated) * 915)
                - (e + e - (f + e) * 891), 28) + e ^ f;
    }

    /**
     * A reversed-order chunker in which one of three branches updates the state per character; it
     * cuts when bit 1 of the mix is zero. Joining the pieces gives the reverse of the first 64
     * characters.
     */
    public String[] chunkByRotation(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        int c = 147815976;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            Integer.highestOneBit(c);
            Integer.lowestOneBit(a);
            // d is recomputed from seed and c for each character, so it carries over only through
            // c.
            int d = seed * c;
            int shift = d & 0x1f;
            // sel is in 0..3; the values 2 and 3 both adjust c with the character.
            int sel = Integer.rotateLeft(a, shift) & 3;
            if (sel == 0) {
                // (d - d) ^ (d - ch) reduces to d - ch, so this is d ^= d - ch.
                d ^= d - d ^ d - ch;
            } else if (sel == 1) {
                a += (Integer.reverse(d) ^ c) + Integer.rotateLeft(a, shift);
            } else {
                c -= (c | ch) ^ c & 0x258;
            }
            curr.append(ch);
            if (((Integer.rotateLeft(c, 6) + d ^ a) & 2) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            parts.add(curr.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character per input character while walking the first 64 backward, so the output
     * length is min(length, 64) and null gives an empty string. State carries across positions, so
     * the same input character can encode differently at different places.
     */
    public String encodePrintable(String s) {
        int bitCount = Integer.bitCount(seed);
        int c = 147815482;
        int b = bitCount ^ 0x8cf7c3a;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The char widens to int before c is added, so d holds the character code plus c.
            int d = s.charAt(limit - 1 - i) + c;
            for (int j = 0; j < 2; j++) {
                b += (d + d) * 507;
            }
            // Parses as d ^ ((seed | b) ^ (b & 0xa1) ^ (b ^ c)).
            int e = d ^ ((seed | b) ^ b & 0xa1 ^ (b ^ c));
            int f = e ^ (Integer.rotateRight(c, e & 0x1f) ^ (seed ^ e));
            b -= c - c;
            // c is rebuilt from b rotated by c's old low five bits, which links each position to
            // the one before.
            c = Integer.rotateRight(b, c & 0x1f);
            // maps each output character into the printable range 32..95
            out.append((char) (((f ^ Integer.rotateLeft(c, 29) + b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Three rounds mix c and f. A gcd of offset |a| and |b| is then XORed with c ^ rotateLeft(h,
     * 17) ^ g; c sets the first offset and h the second.
     */
    public long euclidMixShift(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x8cf7c29;
        int e = 147815465 - (seed + d) * 389;
        int f = d - c * a + (c + e) * 129;
        for (int j = 0; j < 3; j++) {
            // The rotation distance comes from a's low five bits and stays the same across the
            // three rounds.
            c = Integer.rotateLeft(c, a & 0x1f) ^ ((f | e) ^ f & 0x298);
            f += (c | f) ^ c & 0x1fd;
        }
        int g = f + (seed ^ e);
        int h = e + g;
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (c ^ Integer.rotateLeft(h, 17) ^ g);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs, read from last to first, into three ints and packs them into one long;
     * null or empty input returns the packing of the starting state.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147816043;
        int b = bitCount ^ 0x8cf7e6b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[count - 1 - i];
            // XORs the high 32 bits onto the low 32 bits of v before narrowing, so both halves
            // reach the state.
            int d = (int) (v ^ v >>> 32);
            int e = b + (c - d ^ (Integer.lowestOneBit(d) ^ a)) ^ c;
            // Integer.reverseBytes(1) is 0x01000000.
            int f = e - (Integer.rotateLeft(e, c & 0x1f) + (Integer.reverseBytes(1) ^ c));
            int shift = d & 0x1f;
            c ^= f >> shift;
            b = f - (c - a - (c >> shift));
            a += a * c;
        }
        // The high 32 bits are rotateLeft(c, 24) ^ a ^ b. c & 0xffffffffL zero-extends c, so its
        // sign does not spill into the high half.
        return (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Copies each entry into a LinkedHashMap under prefix + key + a hex tag from the running
     * state, keeping the input map's iteration order. A null map gives an empty result, a null
     * prefix counts as empty, and null keys or values become the string "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 147816116;
        int b = reversed ^ 0x8cf7eb4;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The key's hashCode joins the state here. State carries between entries, so a key's
            // tag also depends on every entry before it.
            int d = c + ((Integer.bitCount(hash) ^ b) - (b << (c & 0x1f)));
            int e = d - (((d | d) ^ d & 0x1d1) - (Integer.reverseBytes(a) ^ a));
            b = (e - b ^ a - b) - (a + a + (a << (seed & 0x1f)));
            c = e - ((e >> (hash & 0x1f)) - (Integer.reverse(e) ^ e));
            // b * c may overflow; only its wrapped 32-bit value is compared.
            if (b * c > 1) {
                c = (b >>> (c & 0x1f)) - (a ^ a);
            } else {
                b -= b ^ c;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so the tag
            // is 1 to 8 characters. If two entries build the same new key, it keeps the first
            // entry's position and takes the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 8) + b ^ a), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so n = -5 gives an empty list and n = 100 gives 64
     * entries; n also enters the state through seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int d = seed ^ n;
        int bitCount = Integer.bitCount(d);
        int c = 147816246;
        int b = bitCount ^ 0x8cf7f36;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // i & 0x1f wraps the shift, so indexes 32..63 reuse the shifts of 0..31.
            int e = d + (b << (seed & 0x1f) ^ c << (i & 0x1f));
            for (int j = 0; j < 2; j++) {
                c ^= (b >> (e & 0x1f)) - (e + e);
                b -= Integer.reverse(b) ^ c;
            }
            // d is replaced by c - seed, so after the first element n reaches later values only
            // through the state.
            d = c - seed;
            c ^= (seed | b) ^ b & 0x359;
            // The high half is (rotateLeft(c, 1) + b) ^ d, and the low half is c, zero-extended.
            list.add((long) (Integer.rotateLeft(c, 1) + b ^ d) << 32 ^ c & 0xffffffffL);
        }
        return list;
    }

    /**
     * Keeps the contract of prefixKeys (order kept, null map gives an empty result, null prefix
     * counts as empty, nulls printed as "null") with a different mix; the tag is rotateLeft(c, 26)
     * ^ a ^ b in hex.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147815672;
        int b = bitCount ^ 0x8cf7cf8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int p = 1;
            // Runs once per entry; the test c - b < b decides whether c or a is adjusted.
            while (p-- > 0) {
                if (c - b < b) {
                    c ^= (b | a) ^ b & 0x101;
                } else {
                    a -= Integer.highestOneBit(seed) ^ b ^ seed + c;
                }
            }
            int d = (c ^ (c - b ^ (c + b) * 673)) - Integer.rotateLeft(a, a & 0x1f);
            // b drops by rotateLeft(d, seed & 0x1f) twice, since d does not change inside the
            // loop.
            for (int k = 0; k < 2; k++) {
                b -= Integer.rotateLeft(d, seed & 0x1f);
            }
            // The key hash enters only here, through (hash + d) * 241.
            int e = a + (hash + d) * 241;
            c = d + (Integer.rotateRight(b, seed & 0x1f) - d * d);
            a = e + (e + c);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 26) ^ a ^ b),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a and c, skipping null rows and reading each
     * row from its last counted column to its first. The result puts rotateLeft(147815779, 17) ^ a
     * ^ c in the high half.
     */
    public long foldGridConst(int[][] grid) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x8cf7d63;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols caps each row on its own, so rows may differ in length and only the
                    // first 16 entries of a row count.
                    int v = grid[i][cols - 1 - j];
                    int d = a - (a + 147815779 ^ ((seed | 0x8cf7d63) ^ 0x162));
                    int e = c - ((a >>> (v & 0x1f)) - 147815779 * c) + (d ^ d);
                    int f;
                    if (d - 147815779 != d) {
                        Integer.lowestOneBit(147815779);
                        f = (e + e) * 837;
                    } else {
                        f = d + v ^ e >> (d & 0x1f);
                    }
                    // a is replaced by v * f, so each element overwrites the previous value of a.
                    a = v * f;
                    c = f + ((seed | 0x8cf7d63) ^ 0x161);
                    for (int k = 0; k < 3; k++) {
                        a ^= -716461798 + a;
                        c = (Integer.highestOneBit(seed) ^ 0x8cf7d63) + 864277577;
                    }
                }
            }
        }
        // The low 32 bits are always 147815779; only the high half depends on the grid.
        return (long) (Integer.rotateLeft(147815779, 17) ^ a ^ c) << 32 ^ 147815779 & 0xffffffffL;
    }

    /**
     * Keeps the key-rebuilding contract of prefixKeys, with four rounds of mixing per entry and a
     * hex tag of rotateLeft(c, 11) ^ a ^ b.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 147815573;
        int b = reversedBytes ^ 0x8cf7c95;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            b = b + ((c | a) ^ c & 0x76) ^ seed * c - (c + hash);
            for (int k = 0; k < 4; k++) {
                // The low five bits of the key hash set this rotation, so keys whose hashes agree
                // mod 32 rotate alike.
                a += (b >>> (seed & 0x1f)) - Integer.rotateLeft(b, hash & 0x1f);
                c ^= ((a | a) ^ a & 0x144) - (seed ^ c);
            }
            // Parses as c -= (a >>> (b & 0x1f)) - (bitCount(hash) ^ c).
            c -= (a >>> (b & 0x1f)) - (Integer.bitCount(hash) ^ c);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 11) ^ a ^ b),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Two rounds and one branch mix the pair. A gcd of offset |a| and |b| is then XORed with p ^
     * (rotateLeft(e, 28) + n); p sets the first offset and e the second.
     */
    public long gcdPairMix(int a, int b) {
        int c = a ^ b ^ seed;
        int reversedBytes = Integer.reverseBytes(c);
        int e = 147816174;
        int d = reversedBytes ^ 0x8cf7eee;
        for (int i = 0; i < 2; i++) {
            d -= e * a ^ c - a;
            e ^= ((c | seed) ^ c & 0xf9) + (e - d);
        }
        int f = d ^ c * c;
        int g = f + f;
        int h;
        // g * 375 can overflow, and the comparison uses the wrapped int. The first branch also
        // overwrites e, which then feeds both the second offset and the result.
        if (g * 375 <= c) {
            h = c - (Integer.rotateLeft(f, a & 0x1f) + g);
            e = f * a;
        } else {
            h = e ^ seed;
        }
        int m = h - seed;
        int shift = h & 0x1f;
        int n = m + Integer.rotateLeft(f, shift);
        // Parses as (h - (rotateLeft(e, shift) + h * h)) ^ a.
        int p = h - (Integer.rotateLeft(e, shift) + h * h) ^ a;
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(e, 28) + n);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes the pair into one int. b enters only through c = b ^ a ^ seed, while a is also used on
     * its own in e, g and h, so the two arguments play different roles.
     */
    public int mixIntPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = (Integer.bitCount(c) ^ 0x8cf7f0e)
                - ((Integer.lowestOneBit(seed) ^ c) - Integer.rotateLeft(147816206, 14));
        int e = 147816206 + ((d + a) * 495 ^ 0x233d);
        int f = d - (d ^ c);
        int g;
        if (e + a >= c) {
            g = f ^ (c << (c & 0x1f)) - c * a;
            // c - (c - g) equals g, so this branch sets c to g.
            c -= c - g;
        } else {
            int diff = c - seed;
            g = (Integer.bitCount(f) ^ e) + diff;
        }
        int h = Integer.rotateLeft(g, a & 0x1f) - c * e ^ g;
        // Parses as c ^ (rotateLeft(e, 2) + h).
        return c ^ Integer.rotateLeft(e, 2) + h;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. y counts down from count - 1 to 0 and serves as the
     * rotation source and the branch target.
     */
    public List<Long> spreadLongs(int n) {
        int a = Integer.reverseBytes(seed ^ n) ^ 0x8cf7df6;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int y = count - 1 - i;
            int d = (a + a) * 221 - seed;
            for (int j = 0; j < 2; j++) {
                a += (seed + d) * 291 ^ (d ^ a);
            }
            int shift = y & 0x1f;
            int e = (a + seed) * 525;
            // a * seed can overflow; the branch is taken only when the wrapped product equals y.
            if (a * seed == y) {
                a = (Integer.rotateLeft(e, seed & 0x1f) ^ (seed + d) * 37) - (Integer.rotateLeft(e, shift) + (d >> shift));
            } else {
                e -= (seed + a) * 267 - (a + d);
            }
            // & binds tighter than ^, so this is (d & 0xffffffffL) ^ ((long) (rotateLeft(d, 27) ^
            // e ^ a) << 32): d in the low half, the mix in the high half.
            list.add(d & 0xffffffffL ^ (long) (Integer.rotateLeft(d, 27) ^ e ^ a) << 32);
        }
        return list;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a, b and c, skipping null rows and reading each
     * row right to left. It then packs (rotateLeft(c, 3) + b) ^ a over c.
     */
    public long foldGrid(int[][] grid) {
        int a = seed;
        int reversedBytes = Integer.reverseBytes(a);
        int c = 147816033;
        int b = reversedBytes ^ 0x8cf7e61;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    int d = c - (b - b - ((b | c) ^ b & 0x1d6));
                    a += ((b | d) ^ b & 0x256) - (a ^ b);
                    for (int k = 0; k < 4; k++) {
                        // Four passes test d - k == b with k from 0 to 3; each pass either grows d
                        // from a or subtracts b rotated by its own low bits.
                        if (d - k == b) {
                            d += a + a - (d >> (a & 0x1f));
                        } else {
                            d -= Integer.rotateRight(b, b & 0x1f);
                        }
                    }
                    int f = d ^ (a + b) * 789;
                    c = f - ((f + v) * 435 + (a >> (b & 0x1f)));
                    // The element's low five bits pick the rotation of a that becomes b for the
                    // next element.
                    b = Integer.rotateLeft(a, v & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Files up to 32 values, read last to first, as v ^ b into slot 0, 1 or 2. The LinkedHashMap
     * lists slots in the order each was first used, not sorted; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147816004;
        int b = bitCount ^ 0x8cf7e44;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int v = arr[m - 1 - i];
            int e = a ^ ((b | c) ^ b & 0x129);
            int rotated = Integer.rotateLeft(b, b & 0x1f);
            c += rotated - (c - seed);
            Integer.rotateRight(e, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Runs twice, so b drops by 2 * ((e + e) * 973) in wrapped int arithmetic.
                b -= (e + e) * 973;
            }
            a = e ^ b >>> (b & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..2; a masked 7 goes to slot 1.
            int slot = ((Integer.rotateLeft(c, 3) + b ^ a) & 0x7fffffff) % 3;
            List<Integer> list = map.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                map.put(slot, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Passes x through a fresh HashMixer12 first, then mixes that result with seed in two rounds
     * into one int.
     */
    public int mixViaHelper(int x) {
        int r = new HashMixer12().mixInt(x);
        int a = seed ^ r;
        int b = Integer.bitCount(a) ^ 0x8cf7c29;
        int c = 147815465 - ((Integer.highestOneBit(a) ^ a) - Integer.rotateRight(a, seed & 0x1f))
                - (((a | a) ^ a & 0x1cf) + ((b | b) ^ b & 0x389)) - r - (a + a);
        // The body runs with p equal to 1 and then 0, so b is shifted right by 1 and then by 0.
        int p = 2;
        while (p-- > 0) {
            int d = Integer.bitCount(c) ^ a ^ b + a;
            // Parses as ((b >> p) ^ (a >>> (seed & 0x1f))) + d.
            c = (b >> (p & 0x1f) ^ a >>> (seed & 0x1f)) + d;
        }
        return Integer.highestOneBit(b) ^ a ^ b ^ (a ^ Integer.rotateLeft(c, 28));
    }

    /**
     * Reads up to 32 values front to back and files x ^ c into slots 0..14 of a LinkedHashMap kept
     * in first-use order; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int a = seed;
        int c = 0x8cf7eab ^ Integer.reverse(a);
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int x = values[i];
            Integer.rotateLeft(c, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                a = seed * c;
            }
            // a ^ a is zero, so c restarts at 0 for each element and the test below is simply e >
            // 0.
            c = a ^ a;
            int d = a * x;
            int e = d + d;
            if (e > c) {
                // With c zero, this leaves c equal to d * d, since rotating zero gives zero.
                c -= Integer.rotateRight(c, seed & 0x1f) - d * d;
                d ^= e;
            } else {
                // c is still zero here, so a just gains d, and x ^ c later stores x unchanged.
                a += c ^ d;
            }
            a = Integer.rotateRight(a, x & 0x1f);
            // Example: a masked value of 31 lands in slot 1.
            int slot = ((Integer.rotateLeft(d, 13) ^ a ^ c) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            list.add(x ^ c);
        }
        return buckets;
    }

    /**
     * A forward chunker returning a List: joining the pieces gives the first 64 characters in
     * order, and a cut happens when the low two bits of the mix are zero.
     */
    public List<String> chunkAdaptive(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147816212;
        int b = bitCount ^ 0x8cf7f14;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // c ^ c is zero, so d starts as a.
            int d = a ^ (c ^ c);
            c -= Integer.bitCount(b) ^ b;
            int e = d + b;
            // * binds tighter than &, so sel is the low two bits of e * 199; the values 2 and 3
            // share the last branch.
            int sel = e * 199 & 3;
            if (sel == 0) {
                b -= e;
            } else if (sel == 1) {
                b = ((seed | d) ^ d & 0x3c5) - (b & 0x20e ^ (b | ch));
            } else {
                d = Integer.rotateRight(d, ch & 0x1f);
            }
            int f = d - Integer.rotateLeft(c, d & 0x1f);
            int g = f ^ Integer.rotateRight(f, f & 0x1f) + (f ^ ch);
            // g * g can wrap to a small or negative int, so this branch follows the wrapped
            // product rather than only a tiny |g|.
            if (g * g <= ch) {
                a = g ^ (Integer.reverseBytes(c) ^ g);
                b = b >> (seed & 0x1f) ^ c * ch;
            } else {
                a = g ^ (b ^ ch);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 14) - b ^ a) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * A reversed-order chunker returning a List that cuts whenever bit 0 of rotateLeft(c, 25) ^ e
     * ^ b is zero; joining the pieces gives the reverse of the first 64 characters.
     */
    public List<String> chunkFlags(String s) {
        int bitCount = Integer.bitCount(seed);
        int c = 147816378;
        int b = bitCount ^ 0x8cf7fba;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Parses as (c * c) ^ ((c | seed) ^ (c & 0x1e)).
            int d = c * c ^ ((c | seed) ^ c & 0x1e);
            b -= (d | ch) ^ d & 0x2cc;
            if (c - seed < d) {
                d += Integer.rotateLeft(c, c & 0x1f) - (Integer.reverseBytes(b) ^ b);
                c -= b ^ b;
            } else {
                c += b - seed;
            }
            // Two passes, each choosing by c + d <= b whether to grow c by a rotation of itself or
            // to shrink b.
            for (int k = 0; k < 2; k++) {
                if (c + d <= b) {
                    c += Integer.rotateLeft(c, d & 0x1f) - (c ^ d);
                } else {
                    b -= (d ^ b) + Integer.rotateLeft(b, d & 0x1f);
                }
            }
            // reverseBytes on the widened char moves its bytes into the upper half before mixing
            // with b.
            int e = b * b + (Integer.reverseBytes(ch) ^ b);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 25) ^ e ^ b) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns 12 counters. Each of the first 64 positions adds (b & 3) + 1, which is 1 to 4, to
     * one bin, so the bins sum to between limit and 4 * limit. Null or empty input gives all
     * zeros.
     */
    public int[] histogram(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int x = 147815984;
        int b = reversed ^ 0x8cf7e30;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            for (int j = 0; j < 4; j++) {
                x -= x + a - (a >> (b & 0x1f));
                b ^= b ^ seed;
            }
            int d = a + x - (seed + a) * 433;
            // d - d is zero, so b becomes d.
            b = d - (d - d);
            int k = 1;
            // k starts at 1, so this runs once and compares b - 0 with x.
            while (k-- > 0) {
                if (b - k == x) {
                    b += x * x ^ a >> (a & 0x1f);
                } else {
                    a -= x - x ^ (a ^ b);
                }
            }
            int e = (a + x) * 593 + (x + x) * 161;
            x = (e ^ e) + (Integer.lowestOneBit(seed) ^ e) + e;
            // Slot example: a masked value of 25 adds to bin 1.
            bins[((Integer.rotateLeft(x, 18) - b ^ a) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Uses the same output rule as scaleDoubles, the value times a factor in 1..128 over |b| + 1,
     * with a different state update and rotation 30. It returns min(length, 32) values, and an
     * empty array for null.
     */
    public double[] weighDoubles(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 147815860;
        int b = bitCount ^ 0x8cf7db4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE pattern enter d.
            int d = (int) Double.doubleToLongBits(values[i]);
            c -= Integer.rotateRight(a, a & 31);
            for (int j = 0; j < 3; j++) {
                // Three passes: when b - c exceeds 23, b is rebuilt from c; otherwise a grows by
                // seed * b.
                if (b - c > 23) {
                    b = b + ((c >>> (seed & 31)) - Integer.rotateLeft(c, c & 31));
                } else {
                    a += seed * b;
                }
            }
            int e = a ^ (a >> (a & 0x1f)) - ((c | seed) ^ c & 0x35a);
            a = e + ((d | e) ^ e & 0x2fe ^ ((c | b) ^ c & 0x165)) - (b << (seed & 0x1f));
            out[i] = values[i] * (((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * A forward chunker returning a List that cuts when bit 0 of the mix is zero; the pieces join
     * back to the first 64 characters.
     */
    public List<String> chunkSteps(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 147816213;
        int b = reversed ^ 0x8cf7f15;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Two rounds; j & 31 makes the rotation 0 in the first round and 1 in the second.
            for (int j = 0; j < 2; j++) {
                c = c - b * a;
                b = Integer.rotateLeft(c, j & 31) - (a - c);
            }
            int d = b + (a + b);
            int e = d + d;
            int f = a + e ^ d;
            a = f - (f >> (c & 0x1f));
            // b is replaced outright by e * 771, so its earlier value reaches the next character
            // only through a and c.
            b = e * 771;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 27) ^ a ^ b) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs, last to first, into three ints and packs (rotateLeft(c, 27) - b) ^ a
     * over c; null or empty input packs the starting state.
     */
    public long foldLongsAlt(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x8cf7e2b;
        int c = 147815979;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < m; i++) {
            long v = arr[m - 1 - i];
            // XORs v's high half onto its low half before narrowing to int.
            int d = (int) (v ^ v >>> 32);
            // b is multiplied by a for each element, so a zero a makes b zero.
            b *= a;
            for (int j = 0; j < 3; j++) {
                // Three rounds fold c with its byte-reversed form and with b.
                c += (Integer.reverseBytes(c) ^ b) + (c + b) * 621;
            }
            c += a ^ a;
            a = a - ((seed | a) ^ a & 0x376 ^ a + seed) - (Integer.highestOneBit(d) ^ c);
        }
        return (long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns a running total: acc starts at 0 and each element subtracts one packed long built
     * from g, a and b. out[i] holds the total after i + 1 steps, long arithmetic wraps on
     * overflow, and null input gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int b = 0x8cf7ca7 ^ Integer.reverseBytes(a);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int d = Integer.reverseBytes(a) ^ b;
            int e = b ^ (seed ^ b);
            int f = d ^ ((a | seed) ^ a & 0x1dd) ^ a >> (a & 0x1f);
            int g;
            // f ^ f is zero, so this tests whether a is positive.
            if ((f ^ f) < a) {
                g = a - e + a * e;
                e += e;
            } else {
                g = f - (Integer.reverse(e) ^ f ^ e << (seed & 0x1f));
            }
            int h = e - (e << (g & 0x1f) ^ ((e | g) ^ e & 0xf1));
            b = h ^ a * g + (seed ^ h);
            // The high half is rotateLeft(g, 27) ^ a ^ b and the low half is g, zero-extended; the
            // subtraction from acc follows.
            acc -= (long) (Integer.rotateLeft(g, 27) ^ a ^ b) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
