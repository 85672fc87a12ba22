/*
 * Deterministic, non-cryptographic integer mixers that turn strings, int/long/byte/double arrays,
 * maps and int pairs into hashes, derived arrays, chunk lists, bucket maps and histograms. Each
 * method seeds local x/y/z registers from the public field state and fixed literals, then folds in
 * at most 32 array elements or 64 characters, carrying the registers from one element to the next
 * so later outputs depend on earlier inputs. Some methods add a standard step after the mixing:
 * selection or insertion sort, Euclid's gcd, grouping into a LinkedHashMap or TreeMap, or counting
 * into fixed-size histograms. No method assigns state, so results depend only on the arguments and
 * the current state; delegateHash also calls HashMixer3.mixInt.
 */
package app.hash76;

import app.hash57.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A set of non-cryptographic hashing and mixing utilities.
 */
public final class MixHasher2 {
    /**
     * Seed read by every method, often read again inside loops, so changing this public field
     * changes all outputs; it should not be changed from another thread while a call is running.
     */
    public int state = 188964;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long magic;

    /**
     * Only magic is set here; state already holds its field initializer value when this body runs.
     */
    public MixHasher2() {
        magic = 736138041L;
    }

    /**
     * Emits one character per input character, up to 64, so the result length is
     * min(input.length(), 64), and null input gives an empty string.
     */
    public String mixString(String input) {
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        // The 64-character cap bounds the work per call; characters beyond it never affect the
        // result.
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            input.charAt(i);
            int x = Integer.reverse(0) ^ 0x2be0938e;
            int rounds = 3;
            int y = 0;
            // The do-while runs exactly three times: rounds is 3 on entry, and the pre-decrement
            // makes the test see 2, then 1, then 0, which stops the loop.
            do {
                x += Integer.rotateLeft(736138126, 14) ^ x << (y & 0x1f);
                int s = state;
                y = (y >> (s & 0x1f)) + (736138126 - s);
            } while (--rounds > 0);
            int t = y - (y - 736138126 ^ Integer.rotateRight(x, x & 0x1f));
            int u = t + (Integer.lowestOneBit(t) ^ x);
            // Masking with 0x3f gives 0..63, and adding 32 moves that into 32..95, the printable
            // ASCII range from space to underscore; for example, 17 becomes 49, which is '1'.
            out.append((char) (((x ^ Integer.rotateLeft(736138126, 22) + u) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs into one long by narrowing each to an int, stirring it into the three
     * registers, and packing y and a derived word at the end.
     */
    public long mixLongs(long[] values) {
        int x = state;
        int y = 736138783;
        int z = Integer.reverseBytes(x) ^ 0x2be0961f;
        // A null array gives count 0, so the loop is skipped and the result comes only from state
        // and the literals.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // Folds the high half into the low half before narrowing so that both halves count;
            // for v = 0x0000000100000002, v >>> 32 is 1 and the int is 2 ^ 1 = 3.
            int vi = (int) (v ^ v >>> 32);
            // With wrapping arithmetic this is true when y <= 0, and also when y is
            // Integer.MAX_VALUE, because y + 1 then wraps to Integer.MIN_VALUE.
            if (y + 1 <= 1) {
                Integer.rotateLeft(x, z & 0x1f);
                Integer.lowestOneBit(x);
            } else {
                x -= Integer.rotateLeft(y, x & 0x1f);
            }
            x = (x + vi) * 195;
            int p = y * vi;
            int q = (y >>> (x & 0x1f)) + (p & 0x1df ^ (p | p));
            y += vi * x;
            z = q - (q + x) * 223;
        }
        // Precedence gives ((long) ((rotl(y,14) + z) ^ x) << 32) ^ (y & 0xffffffffL). The mask
        // stops y's sign extension from flipping the high word; for y = -1, the low word becomes
        // 0xFFFFFFFF and the high word stays intact.
        return (long) (Integer.rotateLeft(y, 14) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input element, up to 32. The registers carry across iterations, so
     * out[i] depends on values[0..i] and not on values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int x = state;
        int y = 736138523;
        int z = Integer.bitCount(x) ^ 0x2be0951b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Branch choice depends only on register state, not on the current element.
            if ((Integer.highestOneBit(x) ^ z) != x) {
                int t = y - ((x | y) ^ x & 0x3a);
                y = t - ((z ^ t) + state * t);
            } else {
                y += state + x;
            }
            int u = z - y + (z ^ Integer.lowestOneBit(z));
            int w = Integer.rotateRight(x, u & 0x1f) - (v + y);
            z = u + ((y >> (w & 0x1f)) + (state + u)) - (Integer.bitCount(w) ^ w);
            // Three fixed rounds that stir w and y against z before x is rebuilt from w.
            for (int j = 0; j < 3; j++) {
                w -= z - w - ((y | y) ^ y & 0x342);
                y ^= (z >>> (state & 0x1f)) + (y + z);
            }
            x = (w ^ Integer.reverseBytes(w)) - Integer.rotateLeft(z, y & 0x1f);
            // Parsed as (rotateLeft(y, 26) - z) ^ x, because - binds tighter than ^.
            out[i] = Integer.rotateLeft(y, 26) - z ^ x;
        }
        return out;
    }

    /**
     * Sorts the mixed values derived from the inputs, not the inputs themselves: it first builds
     * out exactly as a mixer would and then selection-sorts it in place.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int x = state;
        int y = 736138566;
        int z = Integer.reverse(x) ^ 0x2be09546;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y + Integer.rotateLeft(x, x & 0x1f);
            if ((Integer.bitCount(state) ^ x) == z) {
                z = Integer.rotateLeft(x, v & 0x1f);
            }
            // Parsed as (t | v) ^ (t & 0x1e6), since & binds tighter than ^.
            x = (t | v) ^ t & 0x1e6;
            int u = t - (x - t ^ Integer.rotateRight(z, t & 0x1f));
            z += Integer.highestOneBit(z) ^ x;
            // Four rounds with k = 3, 2, 1, 0. Integer.reverseBytes(k) puts k into the top byte,
            // so k = 3 contributes 0x03000000.
            for (int k = 3; k >= 0; k--) {
                u ^= Integer.rotateLeft(x, u & 0x1f);
                x ^= (u + x) * 125 ^ (Integer.reverseBytes(k) ^ x);
            }
            y = u - (Integer.reverse(u) ^ x);
            out[i] = Integer.rotateLeft(y, 22) ^ x ^ z;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // Each pass finds the smallest (or largest) element in out[i..count-1] and swaps it
            // into position i. The strict comparison keeps the earliest of equal values. For
            // [5,1,3] ascending, the passes give [1,5,3] and then [1,3,5].
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                boolean swap = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (swap) {
                    idx = j;
                }
            }
            // When idx == i this swaps an element with itself, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the negated sum of the packed longs for elements 0..i, so
     * out[0] = -P0 and out[1] = -P0 - P1.
     */
    public long[] accumulateLongs(int[] values) {
        int x = state;
        int y = 736138621;
        int z = Integer.reverseBytes(x) ^ 0x2be0957d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y + ((y >>> (z & 0x1f)) + (z ^ z));
            z ^= v * x ^ state + z;
            for (int k = 4; k > 0; k--) {
                int s = state;
                // The product t * s wraps on overflow, so a large positive pair can compare as
                // small and take the first branch.
                if (t * s <= k) {
                    x ^= (s | x) ^ x & 0xae;
                } else {
                    z ^= s + z + (z >> (t & 0x1f));
                }
            }
            x -= Integer.rotateRight(z, z & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Parsed as ((z | j) ^ (z & 0xf)) == j, because & binds tighter than ^ and both
                // bind tighter than ==.
                if (((z | j) ^ z & 0xf) == j) {
                    t ^= Integer.highestOneBit(t);
                } else {
                    z -= t - j;
                }
            }
            y = t - (Integer.reverse(z) ^ z);
            // Long subtraction wraps silently on overflow. The packing follows the same
            // high-word/low-word layout as mixLongs, with a 23-bit rotation.
            acc -= (long) (Integer.rotateLeft(y, 23) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them backwards, so joining the parts
     * gives that prefix reversed. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String input) {
        int x = state;
        int y = 736138760;
        int z = Integer.reverse(x) ^ 0x2be09608;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The index runs from limit - 1 down to 0. For "abc" the order is c, b, a; for a
            // 100-character string it is indices 63 down to 0.
            char ch = input.charAt(limit - 1 - i);
            z -= Integer.rotateLeft(x, ch & 0x1f) ^ (y + y) * 679;
            int t = z ^ y;
            int u = y - (z + ch) * 983;
            Integer.lowestOneBit(z);
            for (int j = 0; j < 3; j++) {
                u -= u - u ^ ((state | z) ^ z & 0x20);
            }
            x = t - (Integer.bitCount(u) ^ t ^ (z ^ u));
            y = u - Integer.rotateRight(u, u & 0x1f);
            current.append(ch);
            // The current character is appended before the test, so every emitted chunk holds at
            // least one character; a chunk closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(y, 22) ^ x ^ z) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. If the last character closed a chunk, current is
        // empty and nothing more is added.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Computes the gcd of |a| and |b|, each first offset by a mix-derived amount, and then XORs a
     * mixed int into the result.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x2be09480;
        int z = 736138368 - state * x;
        for (int i = 0; i < 2; i++) {
            int low = Integer.lowestOneBit(a) ^ x;
            int s = state;
            y = y + (low - ((z | s) ^ z & 0x66)) + (x - s);
        }
        int r = Integer.reverse(z) ^ z;
        int shift = a & 0x1f;
        // Parsed as z ^ (r + (x >> shift)); the shift uses a's low five bits.
        int p = z ^ r + (x >> shift);
        int q = y + (((y | y) ^ y & 4) + Integer.rotateRight(x, shift));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 makes both operands at least 1, so n never starts at zero and the loop
        // ends.
        long m = Math.abs((long) a) + (x & 0xff) + 1L;
        long n = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        // The int expression x ^ (rotateLeft(p, 27) + q) is sign-extended to long before the XOR,
        // so a negative value also flips the upper 32 bits of the gcd.
        return m ^ (x ^ Integer.rotateLeft(p, 27) + q);
    }

    /**
     * mod only seeds x; it is not used as a modulus. The output keeps the input length, capped at
     * 32.
     */
    public byte[] mixBytes(byte[] values, int mod) {
        int x = mod ^ state;
        int y = 736138388;
        int z = Integer.bitCount(x) ^ 0x2be09494;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int t = y << (z & 0x1f);
            z += t ^ z;
            y = t - (z ^ x);
            // The byte is sign-extended before masking, so v = -1 gives shift 31 and v = 5 gives
            // 5.
            int shift = v & 0x1f;
            // A signed comparison, so any rotation that sets the top bit takes the else branch.
            if (Integer.rotateRight(z, shift) > 8) {
                int u = z - (Integer.bitCount(z) ^ z ^ (Integer.highestOneBit(y) ^ x));
                z = u - (y - u + Integer.rotateLeft(y, shift));
            } else {
                y ^= (v + y) * 729 ^ z - z;
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 26) + z ^ x);
        }
        return out;
    }

    /**
     * a and b first meet symmetrically in x, but a is used again, in w ^ a and in the rotation
     * amount, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.bitCount(x) ^ 0x2be094ee;
        int z = y & 0x33 ^ (y | 0x2be094ee) ^ 0x2be094ee;
        int w = x ^ z;
        // Three rounds with k = 3, 2, 1, each folding x ^ k back into z.
        for (int k = 3; k > 0; k--) {
            int t = z | w;
            z = z - ((z & 0x274 ^ t) - (t ^ z & 0xe9)) ^ (x ^ k);
        }
        int p = z * state - (Integer.reverseBytes(w) ^ x) - ((Integer.highestOneBit(x) ^ w) - (w ^ a));
        // Three rounds with k = 2, 1, 0 that fold p and k into w.
        for (int k = 2; k >= 0; k--) {
            w = ((w - ((x | w) ^ x & 0x392) | x) ^ x & 0x211) - ((p | k) ^ p & 0xa9);
        }
        int q = p - state;
        int r = Integer.rotateRight(p, a & 0x1f) ^ q ^ w;
        return x ^ Integer.rotateLeft(p, 16) - r;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks that close when the low three
     * bits of the mixed value are zero. Joining the parts gives back that prefix.
     */
    public String[] splitTokens(String input) {
        int x = state;
        int y = 736138912;
        int z = Integer.reverse(x) ^ 0x2be096a0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // The three shift sources are rebuilt for every character from the current y and z.
            int[] shifts = {(state + y) * 259, Integer.bitCount(z) ^ y, (state | y) ^ y & 0xe1};
            for (int j = 0; j < 3; j++) {
                y = y - y - (x >> (shifts[j] & 0x1f));
            }
            x ^= (state ^ y) + ((x | y) ^ x & 0x1a1);
            y += Integer.reverseBytes(x) ^ z;
            // (z | z) is z, so the selector is z & ~0x2ec & 3; the low two bits of 0x2ec are zero,
            // so it reduces to z & 3.
            switch (((z | z) ^ z & 0x2ec) & 3) {
                case 0:
                    x -= Integer.reverseBytes(z) ^ z;
                    break;
                case 1:
                    x ^= (state | y) ^ y & 0x1b0;
                    break;
                default:
                    y ^= state * x;
                    break;
            }
            z += Integer.rotateRight(y, ch & 0x1f);
            current.append(ch);
            // As in splitChunks, the character is appended before the test, so no chunk is empty
            // and the parts concatenate to the prefix.
            if (((Integer.rotateLeft(y, 10) ^ x ^ z) & 7) == 0) {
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
     * Running accumulator: out[i] is the negated sum of packed longs for the first i + 1 elements.
     * The values only feed in through v, which is read but not mixed.
     */
    public long[] foldLongs(int[] values) {
        int x = state;
        int y = 736138271;
        int z = Integer.reverseBytes(x) ^ 0x2be0941f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // y appears on both sides of ^=, so its old value cancels and y becomes z ^ (z >>> n),
            // where n comes from the old y.
            y ^= y ^ z ^ z >>> (y & 0x1f);
            x ^= y << (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                z ^= (Integer.lowestOneBit(x) ^ x) - (x + y);
            }
            z ^= y * x;
            // Same packing as mixLongs, with a 9-bit rotation and XOR in place of addition for the
            // high word.
            acc -= (long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * left and right are combined only through left ^ right ^ state, so swapping them gives the
     * same result.
     */
    public int mixTwo(int left, int right) {
        int x = left ^ right ^ state;
        Integer.reverseBytes(x);
        // (x | x) is x, and x ^ (x & 0x378) clears the bits of 0x378, so mod is x & ~0x378.
        int mod = (x | x) ^ x & 0x378;
        int y = 736138406;
        for (int k = 2; k >= 0; k--) {
            // The shifted value is compared as a signed int, so any result with the top bit set
            // counts as less than 6.
            if (x << (x & 0x1f) < 6) {
                y -= Integer.reverse(mod) ^ x ^ mod * x;
            } else {
                mod ^= (y + k) * 377 - ((mod | mod) ^ mod & 0x328);
            }
        }
        int z = mod + (Integer.lowestOneBit(x) ^ y) ^ (x * y ^ (x ^ x));
        Integer.rotateRight(x, y & 0x1f);
        for (int j = 0; j < 4; j++) {
            y += (state + x) * 825 ^ Integer.rotateLeft(y, y & 0x1f);
        }
        // The result uses only x and z. z + z doubles z before the 19-bit rotation.
        return x ^ Integer.rotateLeft(z + z, 19) ^ z;
    }

    /**
     * Seeded string hash over the first 64 characters. h starts as seed ^ state, and each
     * character enters through y and m.
     */
    public int hashStringSeeded(String input, int seed) {
        int h = seed ^ state;
        int y = 736139001;
        int m = Integer.bitCount(h) ^ 0x2be096f9;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            h -= m ^ h;
            m = Integer.lowestOneBit(h) ^ y;
            int shift = m & 0x1f;
            // flip combines a rotation and a logical shift of m by the same amount, taken from m's
            // own low bits.
            int flip = Integer.rotateRight(m, shift) ^ m >>> shift;
            for (int j = 0; j < 4; j++) {
                int hs = h & 0x1f;
                // The arithmetic shift keeps h's sign, and the comparison is signed.
                if (h >> hs > flip) {
                    m += m >>> hs ^ h - flip;
                } else {
                    m ^= (Integer.highestOneBit(m) ^ flip) - state * h;
                }
            }
            y = flip + ((m >>> (m & 0x1f)) + (flip ^ c));
            for (int j = 0; j < 2; j++) {
                // A signed comparison that is re-evaluated each round, because m or h can change
                // between rounds.
                if ((h ^ y) >= y) {
                    m ^= (m | c) ^ m & 0x147;
                } else {
                    h = Integer.rotateRight(m, state & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(y, 19) + m ^ h;
    }

    /**
     * A second seeded string hash. It reassigns h from y every character, so state flows through
     * y, m and the character into each step.
     */
    public int hashStringMix(String input, int seed) {
        int h = seed ^ state;
        int y = 736138978;
        int m = Integer.bitCount(h) ^ 0x2be096e2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int s = state;
            m ^= h + c + ((m | s) ^ m & 0x2d);
            h = y - s;
            // Parsed as ((m | c) ^ (m & 0x1d4)) ^ ((h | c) ^ (h & 0x2e2)), which mixes the
            // character into both m and h.
            int alt = (m | c) ^ m & 0x1d4 ^ ((h | c) ^ h & 0x2e2);
            for (int k = 2; k > 0; k--) {
                int hs = h & 0x1f;
                // Two rounds with k = 2 and 1; the comparison of the left-shifted h with k is
                // signed.
                if (h << hs < k) {
                    h -= (alt ^ m) + Integer.rotateRight(h, hs);
                } else {
                    h -= Integer.rotateRight(m, m & 0x1f) + Integer.rotateLeft(m, k & 0x1f);
                }
            }
            y = Integer.rotateRight(alt, h & 0x1f) ^ alt;
        }
        return Integer.rotateLeft(y, 4) ^ h ^ m;
    }

    /**
     * a and b meet symmetrically in x, but a is also compared with y * s and supplies the final
     * shift, so argument order matters.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x2be094e0;
        int z = x + (Integer.highestOneBit(y) ^ y);
        int s = state;
        int g;
        // y * s wraps on overflow, so the branch depends on the wrapped product.
        if (y * s > a) {
            g = 736138464 - (z + z) * 269;
            y -= (g | z) ^ g & 0x263;
        } else {
            g = 736138464 - ((s | y) ^ y & 0x134 ^ 736138464 * z);
        }
        for (int k = 0; k < 3; k++) {
            // The test is redone each round because z changes; g keeps the value chosen above.
            if (g >> (g & 0x1f) != z) {
                z -= g << (state & 0x1f);
            } else {
                int t = state;
                z ^= g - t + t * g;
            }
        }
        int p = g - ((Integer.bitCount(z) ^ z) + Integer.rotateRight(z, y & 0x1f));
        int q = p ^ y - p;
        // Parsed as (rotateLeft(q, 15) - (y + ((z ^ q) - (q >> (a & 0x1f))))) ^ z.
        return Integer.rotateLeft(q, 15) - (y + ((z ^ q) - (q >> (a & 0x1f)))) ^ z;
    }

    /**
     * Scales each input by a mix-derived factor in 1..128 and divides by |z| + 1. Each output
     * keeps the input's sign, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int x = state;
        int y = 736138110;
        int z = Integer.reverseBytes(x) ^ 0x2be0937e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE-754 bits are kept; for 1.0 (0x3FF0000000000000)
            // they are all zero, so vi is 0.
            int vi = (int) Double.doubleToLongBits(values[i]);
            int low = z ^ Integer.lowestOneBit(vi);
            int t = y - (Integer.bitCount(y) ^ y);
            Integer.rotateLeft(t, low & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            z = x ^ vi;
            // Parsed as (x << (t & 0x1f)) & 3, which selects one of cases 0 to 3.
            switch (x << (t & 0x1f) & 3) {
                case 0:
                    z += t ^ x;
                    break;
                case 1:
                    x -= ((vi | x) ^ x & 0x2c0) - Integer.rotateLeft(t, state & 0x1f);
                    break;
                case 2: {
                    int s = state;
                    x -= (z + s) * 223 + (s + z) * 607;
                    break;
                }
                case 3:
                    z = t * vi ^ x >>> (vi & 0x1f);
                    break;
                default:
                    x += z + t;
                    break;
            }
            y = t + (t - z);
            // Converting z to double before Math.abs keeps Integer.MIN_VALUE positive, and adding
            // 1.0 keeps the divisor at least 1. For an input of 2.0, a mask value of 5 and z = 3,
            // the result is 2.0 * 6 / 4 = 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(y, 29) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Int-pair mixer; a enters again through w on top of the symmetric x, so argument order
     * matters.
     */
    public int mixInt3(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x2be0937f;
        // Shift binds tighter than ^, and y ^ y cancels, so z is y << (y & 0x1f).
        int z = y ^ y ^ y << (y & 0x1f);
        int w = a + x ^ (state + x) * 413 ^ 0x2be0937f;
        int p = w ^ x * x + (Integer.highestOneBit(x) ^ w);
        int q = p & 0x1ff ^ (p | x) ^ p << (z & 0x1f);
        int r = z - (x << (state & 0x1f));
        // q + (q + q) is 3q, with wrapping.
        int acc = q + (q + q);
        for (int i = 0; i < 4; i++) {
            int twice = r + r;
            // Four rounds feed acc into itself and into x, with r doubled and held fixed.
            acc ^= twice * 451 + x * acc;
            x -= twice ^ state * acc;
        }
        return Integer.rotateLeft(acc, 27) - r ^ x;
    }

    /**
     * Folds up to 32 longs into one packed long, using the same narrowing and packing layout as
     * mixLongs.
     */
    public long combineLongs(long[] values) {
        int x = state;
        int y = 736138798;
        int z = Integer.reverseBytes(x) ^ 0x2be0962e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int vi = (int) (v ^ v >>> 32);
            int t = y + (Integer.reverseBytes(z) ^ z);
            int u = (z ^ Integer.rotateLeft(t, t & 0x1f)) - (state + x) * 899;
            int w = t ^ (Integer.highestOneBit(vi) ^ x);
            int sum = u + w;
            // sum * 685 - sum * 929 is -244 * sum, so y becomes w + 244 * sum, modulo 2^32.
            y = w - (sum * 685 - sum * 929);
            // A signed comparison of vi ^ y against 16, which selects how z is rebuilt for the
            // next element.
            if ((vi ^ y) >= 16) {
                y ^= state * y;
                z = u - (Integer.bitCount(u) ^ x);
            } else {
                z = u ^ x;
            }
        }
        return (long) (Integer.rotateLeft(y, 13) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same scaling scheme as scaleDoubles, with a different mixing path and a 27-bit rotation; the
     * factor is again in 1..128 and the divisor at least 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int x = state;
        int y = 736138843;
        int z = Integer.bitCount(x) ^ 0x2be0965b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int vi = (int) Double.doubleToLongBits(values[i]);
            x -= y >>> (y & 0x1f);
            // Compares a rotation of y by state's low bits against z, as signed ints.
            if (Integer.rotateLeft(y, state & 0x1f) >= z) {
                z += z * z;
                y ^= (z + z) * 317;
            } else {
                x ^= x >> (x & 0x1f) ^ y >>> (vi & 0x1f);
            }
            z += (z ^ vi) - (Integer.highestOneBit(state) ^ z);
            // y - y cancels, so y becomes z - vi.
            y = y - y + (z - vi);
            Integer.rotateRight(x, y & 0x1f);
            for (int j = 0; j < 2; j++) {
                z = (x + y) * 651;
            }
            out[i] = values[i] * (((Integer.rotateLeft(y, 27) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int. The rotated z selects one of four adjustments, and the path then goes
     * through w, p and q.
     */
    public int mixSingle(int value) {
        int x = state ^ value;
        int y = 736138353;
        int z = Integer.reverseBytes(x) ^ 0x2be09471;
        switch (Integer.rotateRight(z, z & 0x1f) & 3) {
            case 0:
                y = 736138353 + ((state | x) ^ x & 0x2d4);
                break;
            case 1:
                x += x >> (x & 0x1f);
                break;
            case 2:
                z -= Integer.rotateLeft(736138353, x & 0x1f);
                break;
            case 3:
                z ^= (x + x) * 315 + value * z;
                break;
            default:
                x = x * 736138353 - (736138353 >> (value & 0x1f));
                break;
        }
        int w;
        // y ^ y is 0, so the first branch is taken whenever z is nonzero.
        if ((y ^ y) != z) {
            w = x + z;
        } else {
            w = (x << (state & 0x1f)) - (y - x) + y;
        }
        int s = state;
        int p = w - ((w | s) ^ w & 0x1e3);
        int q = p ^ p - s - ((x | x) ^ x & 0x3e2);
        // The logical shift by q's own low bits happens before the 18-bit rotation.
        return Integer.rotateLeft(q >>> (q & 0x1f), 18) - z ^ x;
    }

    /**
     * Like mixString: one printable character per input character, up to 64, each in 32..95.
     */
    public String encodeText(String input) {
        int x = state;
        int y = 736138076;
        int z = Integer.reverse(x) ^ 0x2be0935c;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            input.charAt(i);
            int t = x - ((state ^ z) + (Integer.reverseBytes(z) ^ z));
            int shift = t & 0x1f;
            Integer.rotateRight(t, shift);
            for (int j = 0; j < 3; j++) {
                y ^= Integer.rotateLeft(z, shift) - (y - z);
            }
            x = t ^ (t ^ z) - (Integer.lowestOneBit(t) ^ y);
            y += Integer.rotateRight(y, z & 0x1f) - y * z;
            // Masking with 0x3f and adding 32 maps the mixed value into 32..95.
            sb.append((char) (((Integer.rotateLeft(y, 15) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * gcd of |a| plus a mixed offset and |b| plus 108, then XORed with a mixed int.
     */
    public long gcdFold(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x2be0966b;
        int z = x - (((y | a) ^ y & 0xf4) - (Integer.reverse(736138859) ^ 0x2be0966b));
        int u = z + (state + z);
        int shift = a & 0x1f;
        int p = y + ((u ^ 0x2be0966b) + Integer.rotateLeft(u, shift));
        int q = Integer.rotateRight(p, 11) - u * u;
        for (int i = 0; i < 4; i++) {
            p += 736138859 - a ^ state * p;
            q += p << (p & 0x1f);
        }
        int r = Integer.rotateRight(736138859, shift) ^ q;
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        // The fixed offset makes n at least 108. For a = b = 0 and r & 0xff = 20, m = 21 and n =
        // 108, and the loop returns gcd(21, 108) = 3.
        long n = Math.abs((long) b) + 107 + 1L;
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        // As in mixGcd, the int on the right is sign-extended before the XOR with the long gcd.
        return m ^ (r ^ Integer.rotateLeft(736138859, 25) ^ p);
    }

    /**
     * Running XOR accumulation: out[i] is the XOR of the packed values for elements 0..i, so two
     * equal consecutive packed values cancel.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = state;
        int y = 736138505;
        int z = Integer.reverse(x) ^ 0x2be09509;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sums = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // z is set once from state and not reassigned, so shift is the same in every round and
            // for every element.
            for (int j = 0; j < 4; j++) {
                int shift = z & 0x1f;
                y += y >>> shift;
                x ^= Integer.rotateRight(y, shift);
            }
            int s = state;
            int p = y ^ x >>> (s & 0x1f);
            int q = x >> (s & 0x1f);
            int r = q + Integer.rotateRight(p, q & 0x1f);
            x = r ^ ((v | r) ^ r & 0x185);
            y = p - (Integer.rotateRight(z, state & 0x1f) + (Integer.reverseBytes(z) ^ p));
            // Same packing layout as mixLongs, with a 5-bit rotation.
            sums ^= (long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = sums;
        }
        return out;
    }

    /**
     * Distributes the first 64 characters over 4 buckets. Each character adds 1 to 4 to one
     * bucket, so the bucket total lies between limit and 4 * limit.
     */
    public int[] countBuckets(String input) {
        int x = state;
        int y = 736138668;
        int z = Integer.reverseBytes(x) ^ 0x2be095ac;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = z - (y - c ^ ((y | c) ^ y & 0x23d));
            for (int k = 0; k < 2; k++) {
                int u = y ^ x - c;
                y = u - (x - t + (Integer.reverseBytes(u) ^ u));
            }
            int twice = x + x;
            int s = state;
            int p = t - (t * t ^ twice * s);
            y = twice + (x + twice ^ p * c);
            // A signed comparison of the wrapped difference x - p with the character code.
            if (x - p > c) {
                z = (x << (x & 0x1f)) + (p ^ Integer.reverse(s));
                x += z - y;
            } else {
                z = p - (y + y - (p + p) * 613);
            }
            // Clearing the sign bit keeps the index in 0..3; for example, -5 & 0x7fffffff is
            // 2147483643, and % 4 gives 3. Without the mask a negative remainder would throw an
            // ArrayIndexOutOfBoundsException.
            counts[((Integer.rotateLeft(y, 29) ^ x ^ z) & 0x7fffffff) % 4] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to the first 32 values into buckets 0..9. Bucket keys appear in order of first
     * use, and each list stores v ^ z rather than v.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int x = state;
        int y = 736138843;
        int z = Integer.reverseBytes(x) ^ 0x2be0965b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Walks indices count - 1 down to 0, so only the first 32 elements are read, last
            // first.
            int v = values[count - 1 - i];
            int[] t = new int[4];
            int shift = x & 0x1f;
            t[0] = z >>> shift;
            t[1] = x + y;
            t[2] = x * z;
            t[3] = Integer.rotateRight(z, shift);
            for (int j = 0; j < 4; j++) {
                y += x - t[j];
            }
            z ^= (x | z) ^ z & 5;
            for (int k = 1; k >= 0; k--) {
                Integer.rotateLeft(z, z & 0x1f);
                y = y - state ^ z * k;
            }
            y -= (y | y) ^ y & 0x1d;
            // The current value enters the registers here, so it affects the bucket choice for
            // this element and for later ones.
            x = y + v;
            int newBucket = ((Integer.rotateLeft(y, 20) - z ^ x) & 0x7fffffff) % 10;
            // Creates the bucket list on first use. Equal values can land in different buckets
            // because the registers keep changing.
            List<Integer> bucket = map.get(newBucket);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(newBucket, bucket);
            }
            bucket.add(Integer.valueOf(v ^ z));
        }
        return map;
    }

    /**
     * Builds mix-derived values and then insertion-sorts them, so it returns sorted mixed values,
     * not sorted inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x2be09522;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Two rounds with k = 2 and 1; the left side is fixed for the whole call, so only y's
            // changes decide the branch.
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(736138530, state & 0x1f) <= y) {
                    y -= 736138496;
                } else {
                    x = x * k ^ (y ^ y);
                }
            }
            int t = x - ((x ^ x) + (y + v));
            int s = state;
            x = t - (t >> (s & 0x1f) ^ 736138530 << (s & 0x1f));
            out[i] = Integer.rotateLeft(736138530, 25) ^ x;
            // Resetting y means only the first element starts from the state-derived y; every
            // later element starts from 0.
            y = 0;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed string plus a mix-derived hex suffix. A null element
     * hashes as 0 with an empty base, and the map keeps the order in which keys first appear.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int x = state;
        int y = 0x2be0943a ^ Integer.bitCount(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            for (int j = 0; j < 2; j++) {
                x ^= Integer.reverse(y) ^ y;
            }
            int t = y ^ h;
            int u = t + (Integer.reverseBytes(t) ^ x ^ y + y);
            // The selector is masked with 3, so only cases 0 to 3 are taken.
            switch (((u | h) ^ u & 0x1f0) & 3) {
                case 0:
                    u = (u ^ h) + (Integer.lowestOneBit(h) ^ x);
                    break;
                case 1:
                    u = u * y ^ u >> (h & 0x1f);
                    break;
                case 2:
                    y += x >>> (u & 0x1f);
                    break;
                case 3:
                    x = (h + u) * 987 - (u << (y & 0x1f));
                    break;
                default:
                    u -= state * u;
                    break;
            }
            String base = s == null ? "" : s.trim();
            // & 0x1f gives 0..31, so the suffix is "0" through "1f"; " ab " with value 26 becomes
            // "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(u, 16) - y ^ x) & 0x1f);
            // The first occurrence stores 1, and each repeat of the same key increments it.
            Integer current = map.get(key);
            if (current == null) {
                current = 1;
            } else {
                current = current + 1;
            }
            map.put(key, current);
        }
        return map;
    }

    /**
     * Folds up to 32 longs in reverse order, from the last index down, into one packed long.
     */
    public long foldLongsBackward(long[] values) {
        int x = state;
        int y = 736138133;
        int z = Integer.bitCount(x) ^ 0x2be09395;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                z += x - x;
                y -= (Integer.lowestOneBit(x) ^ x) + x * x;
            }
            // The current value enters through vi * z, so the order of elements changes the
            // result.
            int t = x - ((Integer.bitCount(x) ^ z) + vi * z);
            int u = t - ((Integer.lowestOneBit(state) ^ t) + (z + t));
            x = u + (state + u + (z + z));
        }
        return (long) (Integer.rotateLeft(y, 21) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Seeded string hash over the first 64 characters; each raw character is also added to x
     * directly.
     */
    public int hashWithSeed(String input, int seed) {
        int x = seed ^ state;
        int y = 736138562;
        int z = Integer.bitCount(x) ^ 0x2be09542;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // Four rounds per character that stir the character into y and shift z by its own low
            // bits.
            for (int j = 0; j < 4; j++) {
                y ^= ((state | z) ^ z & 0x1b7) - (z + c);
                z -= z << (z & 0x1f);
            }
            y += (z + z) * 209 ^ x << (state & 0x1f);
            z -= Integer.highestOneBit(z) ^ x ^ x * c;
            x += c;
            switch (((x | x) ^ x & 0x20b) & 3) {
                case 0:
                    x -= y >> (state & 0x1f);
                    break;
                case 1:
                    x -= Integer.rotateRight(z, z & 0x1f);
                    break;
                default:
                    y += (c | y) ^ y & 0x2d4;
                    break;
            }
        }
        return Integer.rotateLeft(y, 24) - z ^ x;
    }

    /**
     * Mixes one int through two paths chosen by a wrapped signed product; both paths end in r = p
     * - q.
     */
    public int scrambleInt(int value) {
        int x = state ^ value;
        int y = 736138508;
        int z = Integer.reverseBytes(x) ^ 0x2be0950c;
        int t = (x + 736138508) * 63;
        int s = state;
        int u = t + ((736138508 + s) * 517 - (736138508 + t) * 645);
        int p;
        int q;
        // s * 736138508 wraps, so the branch depends on the wrapped product compared with z.
        if (s * 736138508 > z) {
            y = 736138508 - (Integer.lowestOneBit(u) ^ z);
            p = (z | z) ^ z & 0x30f;
            q = (value + z) * 577;
        } else {
            p = z + value;
            q = 736138508 >> (value & 0x1f);
        }
        int r = p - q;
        return Integer.rotateLeft(Integer.bitCount(z) ^ y, 20) - z ^ r;
    }

    /**
     * Short single-int mixer with one conditional adjustment before the final combination.
     */
    public int mixFinal(int value) {
        int x = Integer.reverse(state ^ value) ^ 0x2be09581;
        int y = ((x | x) ^ x & 0x253) + ((x | value) ^ x & 0x1b);
        int z = 0x2be09581 ^ x * value - Integer.rotateLeft(736138625, state & 0x1f);
        if ((z + y) * 541 < y) {
            // x += z - x sets x to z.
            x += z - x;
            z ^= (x >>> (value & 0x1f)) + z * x;
        }
        return (z + z) * 573 ^ Integer.rotateLeft(z, 21) ^ x;
    }

    /**
     * Builds a new map and leaves the input untouched. Each key becomes prefix +
     * String.valueOf(key) + a hex suffix, and each value becomes String.valueOf(value), so null
     * keys and values turn into "null". A null map gives an empty map, and a null prefix is
     * treated as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = state;
        int y = 736138923;
        int z = Integer.bitCount(x) ^ 0x2be096ab;
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) {
            return map;
        }
        if (prefix == null) {
            prefix = "";
        }
        // The registers carry from one entry to the next, so each suffix depends on the input
        // map's iteration order; a later entry that produces the same new key replaces the earlier
        // one.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = z - (Integer.reverse(y) ^ y);
            int u = t - (((state | x) ^ x & 0x1fa) - (x + t));
            int p = x ^ ((u | u) ^ u & 0x13) - (u << (x & 0x1f));
            int q = u - ((y + p) * 261 - (Integer.highestOneBit(h) ^ p));
            if (Integer.rotateRight(y, state & 0x1f) == q) {
                x = p + (y * p + (q + y));
                y *= x;
            } else {
                x = h * y + (y ^ q);
            }
            int twice = q + q;
            z = q ^ Integer.lowestOneBit(q) ^ twice;
            // Integer.toHexString treats the value as unsigned, so a negative result gives eight
            // hex digits, for example "ffffffff" for -1.
            map.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 1) - z ^ x), String.valueOf(e.getValue()));
        }
        return map;
    }

    /**
     * Same pattern as mixGcd: offset magnitudes at least 1, Euclid's loop, then an XOR with a
     * sign-extended mixed int.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ state;
        int y = 736138941;
        int z = Integer.reverseBytes(x) ^ 0x2be096bd;
        for (int i = 0; i < 3; i++) {
            int s = state;
            // A signed comparison that is re-evaluated in each of the three rounds, because x can
            // be reassigned.
            if ((x ^ s) <= 17) {
                y ^= s + z ^ y * y;
            } else {
                x = y - s;
            }
        }
        int p = x + (x * z - Integer.rotateRight(y, z & 0x1f));
        int q = z + p * y;
        int r = p + p ^ y >> (q & 0x1f);
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        long n = Math.abs((long) b) + (y & 0xff) + 1L;
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        return m ^ (r ^ Integer.rotateLeft(y, 12) + q);
    }

    /**
     * Same scaling scheme as scaleDoubles: a factor in 1..128 divided by |z| + 1, keeping each
     * input's sign.
     */
    public double[] weightDoubles(double[] values) {
        int x = state;
        int y = 736138326;
        int z = Integer.bitCount(x) ^ 0x2be09456;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int vi = (int) Double.doubleToLongBits(values[i]);
            int t = y ^ (Integer.bitCount(z) ^ z) - (z - y);
            for (int k = 0; k < 2; k++) {
                int s = state;
                int u = x + (x >> (s & 0x1f));
                x = u & 0x2eb ^ (u | t) ^ Integer.rotateRight(z, s & 0x1f);
            }
            int w = z - state + t * x;
            y = w + (((w | x) ^ w & 0x117) - Integer.rotateLeft(w, z & 0x1f));
            // y ^ y is 0, so this branch is taken whenever z is non-negative.
            if ((y ^ y) <= z) {
                int s = state;
                x = (z ^ vi) - ((z | s) ^ z & 0x300);
                y -= vi + z - (s + x) * 497;
            } else {
                // x ^= x ^ vi cancels the old x, leaving x equal to vi.
                x ^= x ^ vi;
            }
            out[i] = values[i] * (((Integer.rotateLeft(y, 13) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, read from last to first, over 12 buckets; each
     * character adds 1 to 4.
     */
    public int[] histogram12(String input) {
        int x = state;
        Integer.reverse(x);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[12];
        int y = 736138850;
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int p = x - c;
            int q = y + c;
            // q & 3 selects one of four updates, and the character enters through both p and q.
            switch (q & 3) {
                case 0:
                    p -= q;
                    break;
                case 1:
                    y += y - x;
                    break;
                case 2:
                    p += Integer.reverseBytes(c) ^ p ^ Integer.rotateLeft(p, x & 0x1f);
                    break;
                default:
                    y ^= y << (p & 0x1f);
                    break;
            }
            x += x >>> (y & 0x1f);
            int r = (state + p - (p + y) * 917 ^ p) + (x ^ y);
            for (int k = 0; k < 3; k++) {
                // zero is always 0, so zero > x holds exactly when x is negative.
                int zero = x ^ x;
                if (zero > x) {
                    y += zero;
                } else {
                    r = x >>> (x & 0x1f);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..11 before indexing.
            counts[((Integer.rotateLeft(y, 23) + r ^ x) & 0x7fffffff) % 12] += (r & 3) + 1;
        }
        return counts;
    }

    /**
     * Byte mixer whose x register is seeded from seed ^ state; the output keeps the input length,
     * capped at 32.
     */
    public byte[] mixBytesSeeded(byte[] values, int seed) {
        int x = seed ^ state;
        int y = 736138638;
        int z = Integer.reverse(x) ^ 0x2be0958e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = values[i];
            int s = state;
            x ^= y ^ s;
            y -= Integer.rotateLeft(x, s & 0x1f);
            switch (y + y & 3) {
                case 0:
                    x ^= z;
                    break;
                case 1:
                    x -= z - y - z * z;
                    break;
                default:
                    y ^= (y >> (x & 0x1f)) - (z << (v & 0x1f));
                    break;
            }
            z ^= (z | x) ^ z & 0x33c;
            // Four rounds with k = 3 down to 0, comparing a signed value against k.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.reverse(x) ^ z) < k) {
                    x ^= state * z + Integer.rotateRight(y, y & 0x1f);
                } else {
                    z += Integer.reverseBytes(z) ^ y;
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 27) ^ x ^ z);
        }
        return out;
    }

    /**
     * Mixes two ints; a is used again in the rotation and in the equality test, so argument order
     * matters.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverse(x) ^ 0x2be0966d;
        int z = y ^ (736138861 + ((Integer.bitCount(state) ^ y) - (0x2be0966d ^ x)) ^ x ^ y << (state & 0x1f));
        int shift = a & 0x1f;
        int rot = Integer.rotateRight(x, shift);
        int w = z - ((z | z) ^ z & 0x398);
        // Compares w, arithmetic-shifted by a's low five bits, with a itself.
        if (w >> shift == a) {
            w = (x ^ x) + ((rot | rot) ^ rot & 0x1e9 ^ w);
        } else {
            rot ^= Integer.reverse(state) ^ rot;
        }
        return Integer.rotateLeft(rot, 22) ^ x ^ w;
    }

    /**
     * Runs seed through a new HashMixer3 on every call, then mixes that int with state.
     */
    public int delegateHash(int seed) {
        int h = new HashMixer3().mixInt(seed);
        int x = state ^ h;
        int y = 0x2be09529 ^ Integer.reverseBytes(x);
        int z = x * state;
        int u = (y | z) ^ y & 0x377;
        int w = y + z ^ u >>> (u & 0x1f);
        for (int i = 0; i < 3; i++) {
            int s = state;
            // Parsed as w ^ h ^ (u - s) ^ s, because subtraction binds tighter than ^.
            z = w ^ h ^ u - s ^ s;
        }
        int p = ((z | z) ^ z & 0x5e) - (Integer.bitCount(state) ^ w) ^ w;
        return u ^ Integer.rotateLeft(z, 29) + p;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long.
     */
    public long foldLongsMix(long[] values) {
        int x = state;
        int y = 736138826;
        int z = Integer.bitCount(x) ^ 0x2be0964a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int vi = (int) (v ^ v >>> 32);
            int s = state;
            int q = y ^ s ^ z >> (s & 0x1f);
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverse(k) ^ z) != 3) {
                    q *= z;
                } else {
                    z = Integer.rotateLeft(x, x & 0x1f);
                }
            }
            for (int k = 0; k < 4; k++) {
                // Picks the update by comparing the wrapped sum z + x with x, and only the else
                // value includes q.
                x -= z + x > x ? Integer.rotateRight(z, vi & 0x1f) : (q + z) * 863 + q * x;
            }
            y = q - ((state + x) * 739 - (z ^ z));
            x ^= Integer.bitCount(y) ^ x;
        }
        return (long) (Integer.rotateLeft(y, 25) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same gcd pattern: offsets at least 1 on both magnitudes, then an XOR with a mixed int.
     */
    public long gcdOfTwo(int a, int b) {
        int x = a ^ b ^ state;
        int y = 736138620;
        int z = Integer.reverse(x) ^ 0x2be0957c;
        for (int i = 0; i < 2; i++) {
            if (z + y <= z) {
                z -= y - z ^ ((z | x) ^ z & 0x154);
            } else {
                y ^= ((z | x) ^ z & 0x281) - (z + i);
            }
        }
        // Parsed as ((z | x) ^ (z & 0x351)) + x * x.
        int p = ((z | x) ^ z & 0x351) + x * x;
        int q = z * z ^ (x ^ a);
        int r = p + q * p;
        long m = Math.abs((long) a) + (x & 0xff) + 1L;
        long n = Math.abs((long) b) + (r & 0xff) + 1L;
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        return m ^ (x ^ Integer.rotateLeft(r, 23) + q);
    }

    /**
     * Single-int mixer that builds a three-entry pool of shift sources before the final
     * combination.
     */
    public int mixSmall(int value) {
        int[] pool = new int[3];
        int x = state ^ value;
        Integer.reverseBytes(x);
        int y = 736138792;
        int z = Integer.reverseBytes(736138792 - x) ^ x;
        int s = state;
        int w = z ^ x - s;
        int zero = x ^ x;
        pool[0] = w - s;
        pool[1] = s ^ w;
        pool[2] = Integer.bitCount(value) ^ 0x2be09628;
        for (int i = 0; i < 3; i++) {
            y += zero >> (pool[i] & 0x1f);
        }
        int r = y - state - (zero & 0x2d3 ^ (zero | zero));
        return r ^ Integer.rotateLeft(y, 28) + (w + (((y | w) ^ y & 0x2db) - (w + r)));
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals needle, or -1. The
     * comparison is with the mixed value, not with the element itself.
     */
    public int findIndex(int[] values, int needle) {
        int x = state ^ needle;
        int y = 736138239;
        int z = Integer.reverse(x) ^ 0x2be093ff;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int b = z ^ (x + x) * 261;
            y = (y ^ (b + b) * 303 - (Integer.lowestOneBit(b) ^ x)) - (x * v + (b + v) * 413);
            for (int k = 3; k >= 0; k--) {
                // With 32-bit wrapping, x * x == x only for x = 0 or x = 1, because x and x - 1
                // share no factor of two.
                if (x * x == x) {
                    x -= y;
                } else {
                    b -= b + x - b * k;
                }
            }
            if ((v ^ x) <= 21) {
                int s = state;
                z = (b + y) * 681 ^ ((b | s) ^ b & 0x15f);
                x -= Integer.rotateLeft(z, s & 0x1f);
            } else {
                z = b + (Integer.bitCount(b) ^ x);
            }
            // Later matches overwrite idx, so the highest matching index wins.
            if ((Integer.rotateLeft(y, 2) ^ x ^ z) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Int-pair mixer that switches on (x * w) & 3 before the final rotate.
     */
    public int mixRotate(int a, int b) {
        int x = b ^ a ^ state;
        int y = 736138991;
        int z = Integer.bitCount(x) ^ 0x2be096ef;
        int w = z - (z - a ^ 736138991 << (x & 0x1f));
        switch (x * w & 3) {
            case 0:
                y = 736138991 - (state * 736138991 ^ (w ^ w));
                break;
            case 1:
                w -= ((0x2be096ef | w) ^ 0xb) - ((x | 0x2be096ef) ^ x & 0x6f);
                break;
            case 2:
                x -= w - 736138991;
                break;
            case 3:
                y = 736138991 - w;
                break;
            default:
                y = 0x2be096ef ^ (736138991 << (a & 0x1f)) + (a + x) * 251;
                break;
        }
        return Integer.rotateLeft((y * w ^ y) + (state + x - w * w), 11) + w ^ x;
    }

    public long gcdLong2(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2be096c3;
        int z = x ^ (x - 736138947 ^ Integer.rotateRight(736138947, a & 0x1f));
        int w = 736138947 + ((0x2be096c3 | a) ^ 3 ^ z * y);
        // Each round overwrites y, so after the loop y is w << 3, from the last round with i = 3.
        for (int i = 0; i < 4; i++) {
            y = w << (i & 0x1f);
        }
        int p = z + (((w | w) ^ w & 0x2ff) + (state ^ y));
        for (int k = 3; k >= 0; k--) {
            if (y * p >= k) {
                y += w;
            } else {
                p ^= (y ^ p) + p * p;
            }
        }
        // As in the other gcd methods, both operands are at least 1, so the loop ends.
        long m = Math.abs((long) a) + (p & 0xff) + 1L;
        long n = Math.abs((long) b) + (w & 0xff) + 1L;
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        return m ^ (p ^ Integer.rotateLeft(w, 27) + y);
    }

    /**
     * Gcd variant whose offsets come from w and r.
     */
    public long gcdLong3(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x2be096ec;
        int z = x - (Integer.highestOneBit(x) ^ 0x2be096ec);
        int w = z + (z - y);
        int p = y + (Integer.reverseBytes(a) ^ w ^ 0x2be094a0);
        // The loop runs once, with k = 1.
        for (int k = 1; k > 0; k--) {
            p += Integer.rotateRight(w, a & 0x1f) - (w & 0x3a9 ^ (w | 0x2be096ec));
            w = p * p;
        }
        int q = 736138988 - (p + a);
        int r = q ^ q * a;
        long m = Math.abs((long) a) + (w & 0xff) + 1L;
        long n = Math.abs((long) b) + (r & 0xff) + 1L;
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        return m ^ (w ^ Integer.rotateLeft(r, 4) - p);
    }

    /**
     * Produces min(64, max(0, seed)) values, so a negative seed gives an empty list and a seed of
     * 100 gives 64. The seed also seeds the registers.
     */
    public List<Long> generateLongs(int seed) {
        int x = state ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2be09489;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            x -= 736138377 - x - (Integer.reverse(y) ^ x);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(y, 9) > 28) {
                    y += x << (state & 0x1f);
                } else {
                    x = Integer.rotateRight(736138377, k & 0x1f) - (x ^ Integer.highestOneBit(state));
                }
            }
            // y is offset by a fixed literal before the u and y updates of this step.
            int t = y + 1273934161;
            int u = t - ((Integer.reverse(state) ^ x) + (x + t) * 75);
            y = u - (u * x ^ u * 736138377);
            out.add(Long.valueOf((long) (Integer.rotateLeft(736138377, 24) - y ^ x) << 32 ^ 736138377 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals mod, or -1; mod seeds x
     * and is also the value compared against.
     */
    public int findIndexMod(int[] values, int mod) {
        int x = state ^ mod;
        int y = 736138317;
        int z = Integer.bitCount(x) ^ 0x2be0944d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = x - (y - z);
            // (t + z) & 3 selects one of cases 0 to 3.
            switch (t + z & 3) {
                case 0:
                    y ^= (v | t) ^ t & 0x214 ^ Integer.rotateLeft(y, v & 0x1f);
                    break;
                case 1:
                    t = y - t;
                    t -= (v | y) ^ y & 0x187;
                    break;
                case 2:
                    t -= (z | t) ^ z & 0xbf;
                    break;
                case 3:
                    t -= (v | y) ^ y & 0x3a4;
                    break;
                default:
                    z -= (y + z) * 533;
                    break;
            }
            y += Integer.reverse(state) ^ y ^ (Integer.lowestOneBit(t) ^ y);
            x = t - y;
            if ((Integer.rotateLeft(y, 19) + z ^ x) == mod) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Distributes the first 64 characters, in forward order, over 16 buckets; each character adds
     * 1 to 4.
     */
    public int[] histogram16(String input) {
        int y = 736138280;
        int x = Integer.bitCount(state) ^ 0x2be09428;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = y - x * c;
            int u = t - c;
            int shift = c & 0x1f;
            switch (Integer.rotateLeft(x, shift) & 3) {
                case 0:
                    t -= u - u;
                    break;
                case 1:
                    x += t ^ u;
                    break;
                default:
                    u += (u >>> shift) + (x - u);
                    break;
            }
            int w = u - (((t | x) ^ t & 0x1a2) - ((t | u) ^ t & 0x1aa));
            x ^= state ^ x ^ x - w;
            for (int k = 2; k > 0; k--) {
                if (w + k <= k) {
                    x += Integer.rotateRight(t, t & 0x1f);
                } else {
                    t -= w - state + (t + k) * 873;
                }
            }
            y = t ^ (Integer.lowestOneBit(state) ^ t);
            // Clearing the sign bit keeps the index in 0..15; the amount added, (x & 3) + 1, is 1
            // to 4.
            counts[((Integer.rotateLeft(y, 11) + x ^ w) & 0x7fffffff) % 16] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs in reverse order; each value enters only through y += vi.
     */
    public long foldLongsTwo(long[] values) {
        int x = state;
        int y = 736138453;
        int z = Integer.reverse(x) ^ 0x2be094d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            int sq = x * x;
            // This reduces to sq & 0x3e3: sq ^ (sq & M) is sq & ~M, and subtracting that from sq
            // leaves sq & M.
            x = sq - ((sq | sq) ^ sq & 0x3e3);
            for (int j = 0; j < 3; j++) {
                y += x - state;
                z += x ^ z;
            }
            y += vi;
        }
        return (long) (Integer.rotateLeft(y, 6) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Groups up to the first 32 values, last first, into buckets 0..7. The TreeMap returns buckets
     * in ascending key order, and each list stores v ^ q.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int x = state;
        Integer.reverseBytes(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int y = 736138087;
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int rot = Integer.rotateLeft(x, state & 0x1f);
            int s = state;
            int t = rot + (x ^ s);
            int u = x + (s + y + ((x | v) ^ x & 0xfa));
            int w = t - Integer.rotateRight(t, u & 0x1f);
            int p = w + y;
            // p ^ p is 0, so q equals w.
            int q = w ^ (p ^ p);
            for (int j = 0; j < 4; j++) {
                if ((u + q) * 769 != 18) {
                    u ^= state * y;
                } else {
                    y ^= state * q;
                }
            }
            x = u + ((u >> (v & 0x1f)) - (y + v));
            Integer.lowestOneBit(x);
            for (int j = 0; j < 2; j++) {
                // y += x - y sets y to x.
                y += x - y;
            }
            int bucket = ((Integer.rotateLeft(y, 29) - q ^ x) & 0x7fffffff) % 8;
            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ q));
        }
        return map;
    }

    /**
     * Byte mixer seeded from seed ^ state; the output keeps the input length, capped at 32.
     */
    public byte[] mixBytesShift(byte[] values, int seed) {
        int x = seed ^ state;
        int y = 0x2be0945d ^ Integer.reverse(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is sign-extended to int before its bytes are reversed, so 0x05 becomes
            // 0x05000000 and -1 stays 0xFFFFFFFF.
            int t = Integer.reverseBytes(values[i]) ^ y;
            int shift = x & 0x1f;
            switch (Integer.rotateLeft(x, shift) & 3) {
                case 0:
                    y += (x + x) * 685;
                    break;
                case 1:
                    t -= state * t;
                    break;
                case 2:
                    t -= Integer.bitCount(y) ^ y;
                    break;
                case 3:
                    t ^= (x ^ x) + Integer.rotateRight(x, shift);
                    break;
                default:
                    y -= Integer.rotateLeft(t, t & 0x1f) ^ y * t;
                    break;
            }
            // An unsigned shift, so y loses its top bits to zeros by t's low five bits.
            y >>>= t & 0x1f;
            // y ^ y is 0, so u equals t.
            int u = t - (y ^ y);
            Integer.highestOneBit(u);
            for (int j = 0; j < 2; j++) {
                x -= y * u;
            }
            out[i] = (byte) (Integer.rotateLeft(u, 2) ^ x ^ y);
        }
        return out;
    }
}
