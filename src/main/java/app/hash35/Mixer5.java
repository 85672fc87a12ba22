/*
 * Provides a set of independent seeded mixing routines. They turn ints, longs, doubles, strings,
 * byte arrays, int grids and string arrays into scrambled numbers, printable encodings, chunk
 * lists, weighted histograms, count maps and derived arrays. No method calls another method of the
 * class, and each keeps its working state in locals that start from the public seed field. The
 * methods read seed but never assign it, so changing seed between calls changes what later calls
 * return. Apart from hashInt, which first passes its key through a fresh SeededMixer, a result
 * depends only on seed and the arguments. Inputs are cut before mixing: strings to 64 chars,
 * arrays to 32 entries, grids to 16 by 16 and counts to 0..64, with null treated as empty.
 */
package app.hash35;

import app.hash52.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing functions over integers, strings and arrays, all driven by {@link #seed}.
 */
public final class Mixer5 {
    public final long salt;
    /**
     * Shared starting value for the mixing routines, read at the start of each call and never
     * written by this class. Callers needing repeatable output must keep it fixed between calls;
     * without an assignment it stays at 34272.
     */
    public int seed = 34272;

    /**
     * Only fixes salt; seed keeps its field initialiser.
     */
    public Mixer5() {
        salt = 754064477L;
    }

    /**
     * Copies each entry of inputs into a new LinkedHashMap. Each key becomes the prefix, the key
     * text and a hex suffix taken from state that evolves entry by entry, so a suffix depends on
     * every entry iterated before it and on the iteration order of inputs. A null map gives an
     * empty result and a null prefix counts as empty.
     */
    public Map<String, String> mapKeysWithPrefix(Map<String, String> inputs, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2CF21FC0;
        int c = 754065344;
        Map<String, String> results = new LinkedHashMap<String, String>();
        if (inputs == null) {
            return results;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> input : inputs.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of failing; the value
            // is converted the same way below.
            String key = String.valueOf(input.getKey());
            int d = a + (a + c + (a >>> (seed & 31)));
            int shift = b & 31;
            Integer.rotateLeft(b, shift);
            Integer.rotateLeft(c, shift);
            // Four subtractions in a row; d - d is zero, so each round removes seed + b from d
            // with int wraparound.
            for (int i = 0; i < 4; i++) {
                d -= seed + b + (d - d);
            }
            b += seed ^ c;
            for (int i = 0; i < 3; i++) {
                c = c - ((b | c) ^ b & 0x2B8) ^ Integer.rotateRight(b, seed & 31);
            }
            a = (d + b) * 527 ^ d * c;
            // Integer.toHexString treats the int as unsigned, so the suffix has one to eight
            // lowercase hex digits and a negative value gives all eight. If two entries build the
            // same key, put keeps the key's first position but stores the later value.
            results.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(c, 10) + b ^ a), String.valueOf(input.getValue()));
        }
        return results;
    }

    /**
     * Encodes at most the first 64 characters, read from last to first, so output index 0
     * corresponds to input index limit - 1. Each output char is a 6-bit value plus 32, which keeps
     * it between ' ' (32) and '_' (95): a masked 0 becomes a space and 63 becomes '_'. Output
     * length is min(length, 64), and null or empty input gives an empty string.
     */
    public String mixString(String value) {
        int a = seed;
        int d = 0x2CF21E69 ^ Integer.reverseBytes(a);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Neither e nor a reads the character, so both depend only on seed and the step count;
            // d is the only state that carries the characters already seen.
            int e = Integer.reverseBytes(seed) ^ a;
            // Shift binds tighter than &, so the selector is (d << (e & 31)) & 3. Any shift of 2
            // or more clears the two low bits and selects case 0.
            switch (d << (e & 31) & 3) {
                case 0:
                    d ^= (seed + e) * 433;
                    break;
                case 1:
                    d += Integer.lowestOneBit(ch) ^ e;
                    break;
                default:
                    d ^= d + ch;
                    break;
            }
            a += (e + a) * 601 + a * a;
            out.append((char) (((Integer.rotateLeft(ch ^ d, 3) - d ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Starts from a = x ^ y ^ seed. x is also used on its own in e and in the final rotation
     * amount, while y enters only through a.
     */
    public int mixIntsA(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 754064759;
        int c = Integer.reverse(a) ^ 0x2CF21D77;
        // Four rounds, each either replacing a or recomputing b from c. The then-branch works out
        // to a = Integer.reverse(a), since the two a terms cancel in the XOR.
        for (int i = 4; i > 0; i--) {
            // & binds tighter than ^, so the test is ((a | i) ^ (a & 0x15D)) < b, a signed
            // comparison.
            if (((a | i) ^ a & 0x15D) < b) {
                a ^= Integer.reverse(a) ^ a;
            } else {
                b = (b >>> (c & 31)) - Integer.rotateLeft(c, a & 31);
            }
        }
        int d = b + (b ^ a);
        int e = a - (c * x - ((a | d) ^ a & 0x2C7));
        int f = e + (d + d ^ e - seed);
        int g = Integer.reverse(c) ^ c;
        // + and - bind tighter than ^, so the rotated term minus c is XORed with the sum f ^ c
        // plus f + f.
        return Integer.rotateLeft(d + (Integer.rotateLeft(c, x & 31) ^ g), 19) - c ^ f + ((f ^ c) + (f + f));
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex tag from
     * a value masked with 31, so the tag runs from "0" to "1f". A null element yields a key that
     * is the tag alone. Equal keys increment one counter, and LinkedHashMap keeps keys in
     * first-seen order. For example, " ab" and "ab" share one key with count 2 if they draw the
     * same tag.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int d = Integer.reverseBytes(seed) ^ 0x2CF21E0F;
        int total = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < total; i++) {
            String input = inputs[i];
            // The hash comes from the untrimmed element, so " ab" and "ab" can steer the state
            // differently even though their key text matches.
            int hash = input == null ? 0 : input.hashCode();
            Integer.reverse(d);
            int a = seed;
            int e = (754064911 + d) * 319 - ((0x2CF21E0F | a) ^ 0xD);
            // e ^ (a ^ e) reduces to a, which is seed, so the test below depends only on seed. For
            // a given seed, every element takes the same branch.
            int f = e ^ (a ^ e);
            int g;
            // Only this branch feeds hash into d. Tags therefore depend on earlier elements only
            // for seeds that select it; otherwise every element sees the same d.
            if ((f ^ 0x2CF21E0F) > 754064911) {
                g = f - (((0x2CF21E0F | f) ^ 0x207) + (Integer.reverse(hash) ^ d));
                d -= d - g ^ (d ^ d);
            } else {
                g = f + 1866527;
            }
            int h = g - (seed ^ 0x2CF21E0F ^ ((d | 0x2CF21E0F) ^ d & 0x25));
            String key = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(754064911, 14) - d ^ h) & 31);
            // A missing key starts at 1, and a repeat adds one to the stored count.
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * x and y enter only through a = x ^ y ^ seed, so pairs with the same XOR give the same
     * result. For example, (1, 2) and (3, 0) both have XOR 3.
     */
    public int mixPairE(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x2CF21E17;
        int c = 0x2CF21E17 ^ Integer.rotateRight(754064919, 23) - (a >>> (b & 31));
        int d = a - (Integer.reverseBytes(a) ^ c) ^ seed * b;
        for (int i = 0; i < 4; i++) {
            // (b | b) is b, and & binds before ^, so e adds b ^ (b & 0xE8) to d. That term is
            // constant across the four rounds because b does not change in the loop.
            int e = d + ((b | b) ^ b & 0xE8);
            d = e - ((b >>> (e & 31)) - (e ^ c));
        }
        return d ^ Integer.rotateLeft(c, 30) ^ b;
    }

    /**
     * Beyond a = x ^ y ^ seed, x is also used alone in g, so pairs with the same XOR can still
     * give different results.
     */
    public int combineFirst(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x2CF21DF7;
        int c = 754064887 - (a - 754064887 + (754064887 << (seed & 31)));
        int d = b - ((seed + b) * 89 - (a - b));
        int e = a ^ d;
        int f;
        // Wrapping int product. Only the exact value 29 selects the else branch, where d - d sets
        // f to zero.
        if (c * e != 29) {
            int g = e + ((x + e) * 593 ^ (Integer.reverseBytes(d) ^ d));
            f = g + (Integer.rotateLeft(c, seed & 31) ^ g + g);
        } else {
            f = d - d;
        }
        // Evaluates as (rotated sum ^ f) ^ d, because + inside the rotation is applied before the
        // XORs.
        return Integer.rotateLeft(c + (d * c + (d ^ f)), 2) ^ f ^ d;
    }

    /**
     * x enters through a, through Integer.highestOneBit(x) in c, and again in case 2, so equal x ^
     * y does not fix the result.
     */
    public int foldPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x2CF21D67;
        int c = 754064743 - ((Integer.highestOneBit(x) ^ b) + ((b | 0x2CF21D67) ^ b & 0x1AF));
        // & binds before ^, so the selector is ((c | b) ^ (c & 0x68)) & 3. It picks one of four
        // adjustments to a or c before the final fold.
        switch (((c | b) ^ c & 0x68) & 3) {
            case 0: {
                int shift = a & 31;
                c -= b >> shift ^ a >>> shift;
                break;
            }
            case 1:
                // a + (c - a) cancels to c with wraparound, so this case sets a to c.
                a += c - a;
                break;
            case 2:
                a -= x + b - a * a;
                break;
            default:
                a -= c + b + ((b | a) ^ b & 0xAA);
                break;
        }
        // a + (b - a) cancels to b, so e equals b and f is b - (c ^ b) whatever the switch did to
        // a.
        int e = a + (b - a);
        int f = e - (c ^ e);
        int g = b + (f << (b & 31));
        return Integer.rotateLeft(Integer.rotateLeft(c, f & 31) ^ c, 17) + g ^ f;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, reading from last to first, so the
     * chunks hold reversed text and joining them gives the reversed prefix. A piece closes after
     * the current char whenever bits 1 and 2 of a mixed value are both zero, so chunk lengths vary
     * with seed and content. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String value) {
        int a = seed;
        int b = 754064600;
        int c = 0x2CF21CD8 ^ Integer.reverse(a);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int d = c + (c >>> (seed & 31) ^ (a ^ b));
            int e;
            // Signed comparison of a shifted by its own low five bits against b. The then-branch
            // rebuilds a from b, seed, d and the char; otherwise e mixes a shifted b with d and
            // the char.
            if (a << (a & 31) <= b) {
                a = (b + seed) * 241 + (d - ch);
                e = seed + a ^ Integer.rotateRight(a, a & 31);
            } else {
                e = (b >>> (seed & 31)) + (d ^ ch);
            }
            int f = a ^ e;
            a = f + (d * ch - (f ^ d));
            int g = d ^ (b + d) * 123;
            b -= Integer.rotateLeft(g, ch & 31) + (g << (b & 31));
            c = g ^ (b + g) * 263;
            // The low two bits of the wrapping product c * a choose the case; values 2 and 3 both
            // fall to default.
            switch (c * a & 3) {
                case 0:
                    c -= (b + c) * 631;
                    break;
                case 1:
                    a = b ^ c;
                    break;
                default:
                    c += c ^ ch;
                    break;
            }
            current.append(ch);
            // Masking with 6 tests bits 1 and 2 only, so the piece closes when both are zero.
            if (((Integer.rotateLeft(b, 3) ^ a ^ c) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece left open when the last character did not trigger a split;
        // without this the tail of the text would be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * x and y enter only through a = x ^ y ^ seed, so pairs with the same XOR give the same
     * result.
     */
    public int dalbeTia(int x, int y) {
        int a = x ^ y ^ seed;
        int bits = Integer.bitCount(a);
        // bits appears twice in the XOR and cancels, so b ends up depending only on the two
        // constants and not on x or y.
        int b = bits ^ (Integer.highestOneBit(754064497) ^ 0x2CF21C71) ^ (bits ^ 0x2CF21C71);
        int shift = b & 31;
        // 15 is odd, so a << shift can equal it only when shift is 0 and a is 15. Every other case
        // rebuilds a from seed and b.
        if (a << shift == 15) {
            b -= Integer.highestOneBit(754064497) ^ b;
        } else {
            a = ((seed | 0x2CF21C71) ^ 0x30) - (b >> shift);
        }
        int c = b + (a - a + Integer.rotateLeft(754064497, a & 31));
        int d = a ^ (a + a) * 979;
        return d ^ Integer.rotateLeft(0x2CF21C71 ^ (c + d) * 571 + Integer.rotateLeft(c, c & 31), 2) + c;
    }

    /**
     * Derives two positive longs from |x| and |y| plus a low byte of the mixed state, takes their
     * greatest common divisor and XORs it with a final int mix.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 754064604;
        int c = Integer.bitCount(a) ^ 0x2CF21CDC;
        int d = a ^ (Integer.reverseBytes(c) ^ 0x2CF21CDC);
        for (int i = 0; i < 3; i++) {
            // Three rounds, each XORing b with one of two expressions chosen by a signed
            // comparison of a bit-masked b against d.
            b ^= (Integer.highestOneBit(d) ^ b) > d
                    ? (d + c) * 135 - (c - b)
                    : (seed + c) * 41 ^ ((b | d) ^ b & 0x2D9);
        }
        int e = (d + d) * 703;
        // The selector uses the bit count of x, so x steers the path separately from its
        // contribution through a.
        switch ((Integer.bitCount(x) ^ e) & 3) {
            case 0:
                e ^= (b + x) * 813 ^ Integer.rotateLeft(c, b & 31);
                break;
            case 1:
                b = c >> (b & 31);
                break;
            case 2:
                e -= e >>> (e & 31);
                break;
            default:
                b -= c << (b & 31) ^ (b + x) * 77;
                break;
        }
        int f = c + (b ^ b);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte in 0..255 makes g and h at least 1, so the first modulo never divides by
        // zero.
        long g = Math.abs((long) x) + (e & 0xFF) + 1L;
        long h = Math.abs((long) y) + (b & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (h != 0) {
            // Each pass replaces (g, h) by (h, g % h). For g = 4 and h = 6 the pairs go (6, 4),
            // (4, 2), (2, 0), leaving g = 2. Both start positive, so the divisor found is at least
            // 1.
            long rest = g % h;
            g = h;
            h = rest;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 upper bits.
        return g ^ (e ^ Integer.rotateLeft(b, 2) ^ f);
    }

    /**
     * Splits the first 64 characters in their original order into consecutive pieces. A piece
     * closes when bit 1 of the mixed value is zero, and joining the chunks reproduces the first
     * min(length, 64) characters. Null or empty input gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int a = seed;
        int b = 0x2CF21FD1 ^ Integer.reverse(a);
        int c = 754065361;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int d = c ^ Integer.rotateRight(c, b & 31);
            for (int j = 1; j > 0; j--) {
                // Runs once per character. Operator precedence makes this a long XOR chain of a, a
                // * b, zero, d - d and a masked form of b.
                a = a ^ a * b - (a - a) ^ d - d - ((b | b) ^ b & 0x29B);
            }
            // d + (a - d) cancels to a, so c takes the new value of a.
            c = d + (a - d);
            b = (c + c) * 351 - Integer.rotateLeft(a, seed & 31);
            switch ((Integer.lowestOneBit(c) ^ b) & 3) {
                case 0:
                    b += b * c;
                    break;
                case 1:
                    a -= b ^ ch ^ (b ^ b);
                    break;
                case 2: {
                    int e = c + b;
                    a -= e * 157 + e;
                    break;
                }
                default:
                    a = Integer.reverseBytes(a) ^ c;
                    break;
            }
            current.append(ch);
            // Only bit 1 of the mixed value decides the split.
            if (((Integer.rotateLeft(c, 25) - b ^ a) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters in order into consecutive pieces and returns them as an
     * array. A piece closes when bits 0 and 2 of the mixed value are both zero, and a trailing
     * partial piece is kept.
     */
    public String[] chunkArray(String value) {
        int a = seed;
        int b = 0x2CF21E79 ^ Integer.reverse(a);
        int c = 754065017;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            switch (((a | a) ^ a & 0x2B5) & 3) {
                case 0:
                    a ^= Integer.lowestOneBit(c) ^ b;
                    break;
                case 1:
                    a ^= a - b ^ c + a;
                    break;
                case 2:
                    c += (a ^ c) + ((a | b) ^ a & 0x1F3);
                    break;
                default:
                    a -= (seed | a) ^ a & 0x7E;
                    break;
            }
            c = (c ^ b - seed - (Integer.lowestOneBit(c) ^ b)) - (Integer.reverse(b) ^ b ^ a + a);
            // The character enters the state only through the shift amount ch & 31. Characters
            // sharing their low five bits, such as 'A' (65) and 'a' (97), both giving 1, drive
            // identical state and split points after the same history.
            int d = b << (ch & 31) ^ (Integer.lowestOneBit(seed) ^ a);
            for (int i2 = 0; i2 < 2; i2++) {
                int e = a ^ (c >> (d & 31)) + ((seed | d) ^ d & 0x214);
                a = e - (((d | d) ^ d & 0x2CF) + e * e);
            }
            b = d - Integer.rotateRight(a, c & 31);
            current.append(ch);
            // Masking with 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(c, 26) ^ a ^ b) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Passing an array sized to the list lets toArray fill it directly.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds a 7-bucket weighted histogram over the first 64 characters, read from last to first.
     * Each char adds a weight of 1 to 4 ((f & 3) + 1) to one bucket, so the bucket total lies
     * between limit and 4 * limit, and it is zero for null or empty text.
     */
    public int[] histogram7(String text) {
        int a = seed;
        Integer.reverseBytes(a);
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] result = new int[7];
        int b = 754065223;
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int[] parts = new int[2];
            int c = b + (a >>> (seed & 31));
            int shift = c & 31;
            // Shift binds tighter than ^, so d is a ^ (c << shift).
            int d = a ^ c << shift;
            parts[0] = (d + seed) * 985;
            parts[1] = seed + d;
            for (int j = 0; j < 2; j++) {
                Integer.highestOneBit(parts[j]);
            }
            int e = ((d | c) ^ d & 0x1EC) + (c - seed);
            a = d - ch;
            int f = (c | e) ^ e & 0x99 ^ (a ^ c);
            b = f >> shift;
            // Clearing the sign bit with 0x7fffffff before % 7 keeps the index in 0..6; a negative
            // remainder would otherwise index out of bounds.
            result[((Integer.rotateLeft(b, 11) - f ^ a) & 0x7fffffff) % 7] += (f & 3) + 1;
        }
        return result;
    }

    /**
     * Scrambles one int in straight-line steps plus a fixed four-round loop.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        // & binds before ^ and >>> before both, so the constant-mixed reverseBytes term is shifted
        // by seed & 31 before being XORed in.
        int b = (value | a) ^ a & 0x1FA ^ (Integer.reverseBytes(a) ^ 0x2CF21E23) >>> (seed & 31);
        for (int i = 0; i < 4; i++) {
            // The test reads only seed and constants, so all four rounds take the same branch. The
            // else branch adds 1508129862 four times, wrapping on overflow.
            if (((0x2CF21E23 | seed) ^ 0x23) <= 754064931) {
                b ^= seed * b;
            } else {
                b += 1508129862;
            }
        }
        int c = 754064931 + (754064931 - a + (Integer.reverse(b) ^ b));
        // + and - bind tighter than ^, so the result is (b + (b - seed - rotated c)) ^ (a ^ the
        // rotated inner sum).
        return b + (b - seed - Integer.rotateLeft(c, a & 31))
                ^ (a ^ Integer.rotateLeft(c + ((Integer.bitCount(seed) ^ c) - ((a | c) ^ a & 0x3C5)), 8));
    }

    /**
     * 16-bucket weighted histogram over the first 64 characters read from last to first. Each step
     * adds (c & 3) + 1 to one bucket.
     */
    public int[] histogram16(String text) {
        int a = seed;
        int b = 754064921;
        int c = 0x2CF21E19 ^ Integer.reverse(a);
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] result = new int[16];
        for (int i = 0; i < limit; i++) {
            // Multiplies the current char by b and subtracts it from c, so each char feeds c and,
            // through c, the next values of a and b.
            int d = c - value.charAt(limit - 1 - i) * b;
            int e = b ^ Integer.rotateRight(b, d & 31) - ((b | a) ^ b & 0x71);
            c = d ^ Integer.rotateRight(a, seed & 31);
            // Two rounds in which a and c feed each other: c grows by a * seed, then a becomes c
            // XORed with its own bit count.
            for (int i2 = 2; i2 > 0; i2--) {
                c += a * seed;
                a = Integer.bitCount(c) ^ c;
            }
            b = e * a;
            // The index is non-negative after masking the sign bit, so % 16 stays in 0..15.
            result[((Integer.rotateLeft(b, 17) + c ^ a) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces of reversed text. A
     * piece closes when the low two bits of the mixed value are zero, and a trailing partial piece
     * is kept.
     */
    public String[] chunkTokens(String text) {
        int a = 0x2CF21D2A ^ Integer.reverse(seed);
        int b = 754064682;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // b * ch binds first, then >>> before ^, so c is (b * ch) ^ (a >>> (seed & 31)).
            int c = b * ch ^ a >>> (seed & 31);
            int d = a ^ c;
            int e = (c | a) ^ c & 0x1CC ^ d;
            // The low two bits of d pick which of a, e or c is adjusted before f is chosen.
            switch (d & 3) {
                case 0:
                    a ^= Integer.rotateRight(c, c & 31);
                    break;
                case 1:
                    e += c >> (c & 31);
                    break;
                case 2:
                    a = (e + c) * 239 + (a + c);
                    break;
                default:
                    c -= ((seed | c) ^ c & 0x3E4) - (e - ch);
                    break;
            }
            int f;
            // For negative a, an arithmetic right shift never goes below a, so this branch is
            // taken for every negative a. For non-negative a it is taken only when e & 31 is 0 or
            // a is 0.
            if (a >> (e & 31) >= a) {
                Integer.highestOneBit(a);
                f = a - seed;
            } else {
                f = e + c ^ e;
            }
            int g = (seed + a) * 595 - (f ^ c);
            b = c ^ a * g + (c - g);
            current.append(ch);
            // Splits when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(b, 7) - a ^ g) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to the first 32 longs, read from last to first, into a packed long built from the
     * final int state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 754064841;
        int c = Integer.bitCount(a) ^ 0x2CF21DC9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // value ^ value >>> 32 XORs the high half into the low half, and the cast keeps the
            // low 32 bits. For 0x0000000100000002 that gives 2 ^ 1 = 3.
            int d = c ^ (Integer.highestOneBit((int) (value ^ value >>> 32)) ^ c);
            int e = d + ((d ^ a) + ((d | b) ^ d & 0x27F)) + a;
            // Three subtractions of e amount to b -= 3 * e with int wraparound.
            for (int j = 0; j < 3; j++) {
                b -= e;
            }
            c = b - b;
        }
        // Shift binds before ^ and & before ^, so the high 32 bits hold the mixed int and the low
        // 32 bits hold b as unsigned. For a mix of 1 and b of -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * x and y reach the result through a, and x also directly through b.
     */
    public int rotatePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = x ^ a ^ (Integer.reverse(a) ^ 0x2CF21EAC);
        int c = a ^ (b + b) * 941;
        Integer.rotateRight(754065068, c & 31);
        Integer.bitCount(b);
        for (int i = 0; i < 4; i++) {
            // The value XORed into c depends on c only through the shift amount c & 31, since the
            // other operands are constants.
            c ^= (Integer.reverseBytes(754065068) ^ 0x2CF21EAC) - (754065068 >> (c & 31));
        }
        return Integer.rotateLeft(c, b & 31) ^ Integer.rotateLeft(754065068, 18) + b;
    }

    /**
     * Splits the first 64 characters in order into consecutive pieces. A piece closes when bit 1
     * of the mixed value is zero, and a trailing partial piece is kept.
     */
    public String[] splitSegments(String text) {
        int a = seed;
        int b = 754064983;
        int c = Integer.reverseBytes(a) ^ 0x2CF21E57;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int d = a - (a + ch) * 809;
            // Three rounds that fold c, b and seed into d; the char entered d just above.
            for (int j = 0; j < 3; j++) {
                int step = d - ((d | c) ^ d & 0x96 ^ (c + d) * 415);
                d = step ^ b * step + Integer.rotateRight(b, seed & 31);
            }
            int e = b ^ (Integer.lowestOneBit(b) ^ b) + (d - seed);
            int f = c + (Integer.reverse(e) ^ d);
            // Signed test. Any shifted value that comes out negative is below 7, so it takes this
            // branch.
            if (d << (ch & 31) < 7) {
                a = d + e;
                e = (a ^ f) - (a - ch);
            } else {
                a = d - (d + f) * 791;
            }
            b = (e + a) * 415;
            c = f + (a ^ a);
            current.append(ch);
            // Only bit 1 of the mixed value decides the split.
            if (((Integer.rotateLeft(b, 30) ^ a ^ c) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes an int grid of at most 16 rows by 16 columns into a packed long. Null rows are
     * skipped and each row's first 16 entries are read from right to left.
     */
    public long hashGrid(int[][] rows) {
        int a = seed;
        int b = 754064941;
        int c = Integer.bitCount(a) ^ 0x2CF21E2D;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int j = 0; j < colCount; j++) {
                    // colCount - 1 - j walks the kept columns backwards, so column 0 is mixed
                    // last.
                    int val = rows[i][colCount - 1 - j];
                    int d = c - (a << (seed & 31));
                    int e = d - (a - d);
                    c = e + (a + e ^ (e + val) * 381);
                    int f = b + ((val + c) * 573 ^ a >> (seed & 31));
                    // Three rounds with k = 2, 1, 0. The wrapping product f * a is compared
                    // against k to choose between growing c and XORing a.
                    for (int k = 2; k >= 0; k--) {
                        if (f * a < k) {
                            c += f + a;
                        } else {
                            a ^= seed ^ f;
                        }
                    }
                    b = a >>> (c & 31);
                }
            }
        }
        // The high half holds the mixed int and the low half holds b unsigned, as with the other
        // packed results.
        return (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) bytes, each the input byte XORed with a keystream byte derived from
     * key, seed and position. The input never feeds back into a, b or c, so running mixBytes again
     * on the output with the same key and seed restores the first 32 input bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int c = 754064663;
        int b = Integer.reverse(a) ^ 0x2CF21D17;
        // A null array is treated as empty, giving a zero-length result.
        byte[] src = (data == null) ? new byte[0] : data;
        byte[] out = new byte[Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte input = src[i];
            int d = b ^ ((a | a) ^ a & 0x5E) + (a - b);
            a ^= seed;
            // Signed comparison of the wrapping product c * a. The then-branch updates c and a;
            // otherwise only d changes.
            if (c * a <= 31) {
                c ^= (d + d) * 663;
                a += Integer.rotateRight(d, seed & 31) - (a - a);
            } else {
                d ^= a + d - ((d | c) ^ d & 0x2FD);
            }
            b = d ^ (Integer.reverseBytes(c) ^ a);
            // The cast keeps only the low 8 bits of the XOR, so only those bits of the keystream
            // affect the output.
            out[i] = (byte) (Integer.rotateLeft(c, 24) ^ a ^ b ^ input);
        }
        return out;
    }

    /**
     * Starts from x ^ y ^ seed. x is also subtracted in g, so pairs with the same XOR can still
     * differ.
     */
    public int foldInts(int x, int y) {
        int a = y ^ x ^ seed;
        int c = 754064872;
        int d = Integer.bitCount(a) ^ 0x2CF21DE8;
        int e = a - (d - d + Integer.rotateRight(754064872, 8));
        int f = e & 0x2CF ^ (e | e);
        // A single pass that updates d and then c from f.
        for (int i = 0; i < 1; i++) {
            d ^= c * c + (seed + f);
            c -= ((f | c) ^ f & 0x245) + (f + f) * 859;
        }
        int g = d - x ^ c;
        for (int i = 0; i < 4; i++) {
            // Four rounds. Unless the wrapping product equals f, f grows by a multiple of itself
            // each round; otherwise d absorbs g and the round number.
            if ((g + seed) * 493 != f) {
                f += (f + f) * 415 - (f - seed);
            } else {
                d ^= g ^ i;
            }
        }
        return Integer.rotateLeft(g, 25) + d ^ f;
    }

    /**
     * Maps up to the first 32 ints to new ints in order. Mixing state carries over from element to
     * element, so out[i] depends on every value before it as well as on values[i].
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int c = 754064741;
        int d = Integer.reverse(a) ^ 0x2CF21D65;
        int[] source = (values == null) ? new int[0] : values;
        int[] out = new int[Math.min(source.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = source[i];
            // Low two bits of a wrapping product pick one of four updates to a or d.
            switch ((d + a) * 803 & 3) {
                case 0:
                    a = Integer.rotateLeft(c, d & 31);
                    break;
                case 1:
                    a -= seed;
                    break;
                case 2:
                    d -= (d << (seed & 31)) + seed * c;
                    break;
                default:
                    d ^= d << (seed & 31);
                    break;
            }
            // v enters through the shift amount v & 31, so values with the same low five bits
            // shift d alike here.
            int e = d + ((d >>> (v & 31)) + seed * d);
            for (int j = 0; j < 3; j++) {
                int sum = c + a;
                // sum is recomputed each round because the then-branch changes a.
                if (sum > 15) {
                    a += ((e | e) ^ e & 0x219) + (a - e);
                } else {
                    e += sum;
                }
            }
            d = e - (a - e);
            int f = c + ((a | seed) ^ a & 0x150);
            a += a * seed - (a - seed);
            c = f * seed;
            out[i] = Integer.rotateLeft(c, 8) - d ^ a;
        }
        return out;
    }

    /**
     * Mixes a pair starting from x ^ y ^ seed; x is also used alone when d is derived.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x2CF22021;
        Integer.rotateLeft(754065441, 1);

        for (int i = 0; i < 3; i++) {
            // Three rounds, each subtracting a shifted by its own low five bits; a does not
            // change, so the same amount is taken three times.
            b -= a >>> (a & 31);
        }

        int c = b + ((a | a) ^ a & 0xA1 ^ (Integer.reverseBytes(754065441) ^ a));
        int d = a - (x ^ c ^ ((0x2CF22021 | x) ^ 0x21));

        for (int i = 0; i < 2; i++) {
            // c + c equals c only when c is 0 in two's complement, so the else branch runs only
            // for c == 0.
            if (c + c != c) {
                c = c * c + (Integer.reverse(seed) ^ d);
            } else {
                d -= Integer.rotateRight(754065441, d & 31) - c * i;
            }
        }

        int e = 754065441 * c ^ d;
        return e ^ Integer.rotateLeft(754065441 + e * e, 13) + c;
    }

    /**
     * Starts from SeededMixer.mixInt(key) XORed with seed, using a new SeededMixer on each call,
     * then applies a fixed mix.
     */
    public int hashInt(int key) {
        int a = new SeededMixer().mixInt(key) ^ seed;
        int b = 754065286;
        int c = Integer.reverseBytes(a) ^ 0x2CF21F86;
        int x = a - ((c >>> 6) - (Integer.reverse(a) ^ c));
        int y = x + c + c * 754065286;

        for (int i = 0; i < 4; i++) {
            // Four rounds. While the wrapping product is at least x, b is rotated right by seed &
            // 31; otherwise x is replaced by b, since x ^ x ^ b is b.
            if ((x + b) * 795 >= x) {
                b = Integer.rotateRight(b, seed & 31);
            } else {
                x ^= x ^ b;
            }
        }

        int z = y - seed * b;
        // - binds before ^, so the result is x ^ (rotated b - z).
        return x ^ Integer.rotateLeft(b, 17) - z;
    }

    /**
     * Returns running sums: longs[i] holds the wrapping total of the packed per-step values for
     * indexes 0..i. Subtracting longs[i - 1] from longs[i] recovers step i's value.
     */
    public long[] sumLongs(int[] values) {
        int a = seed;
        int b = 754064541;
        int c = Integer.bitCount(a) ^ 0x2CF21C9D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] longs = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Four rounds of c += c * b, each multiplying c by b + 1 with wraparound.
            for (int j = 0; j < 4; j++) {
                c += c * b;
            }
            int d = c ^ seed * c;
            c = d + (a - v ^ a + d);
            b -= (a + b) * 671 ^ (a + v) * 517;
            // The rotation amount comes from a, the low two bits of the result choose the case,
            // and the state then feeds the packed value.
            switch (Integer.rotateLeft(b, a & 31) & 3) {
                case 0:
                    b += (seed ^ b) - (c + c) * 135;
                    break;
                case 1:
                    b -= a * v;
                    break;
                case 2:
                    c -= c >> (c & 31);
                    break;
                default:
                    Integer.reverseBytes(b);
                    break;
            }
            a = b ^ c;
            // Packs the mixed int into the high half and b unsigned into the low half before
            // adding it to the running total; long overflow wraps.
            total += (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xffffffffL;
            longs[i] = total;
        }
        return longs;
    }

    /**
     * 16-bucket weighted histogram over the first 64 characters read from last to first. Each char
     * adds (c & 3) + 1 to the bucket chosen from the mixed state.
     */
    public int[] bucketChars(String text) {
        int a = seed;
        int b = 754064594;
        int c = Integer.bitCount(a) ^ 0x2CF21CD2;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] result = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int d = c + (b - b);
            // The char enters through d * ch, and b's own low bits choose the rotation of a that
            // is subtracted.
            b += d * ch - Integer.rotateLeft(a, b & 31);
            int e = b ^ d;
            // The low two bits of e choose the case; values 2 and 3 both fall to default.
            switch (e & 3) {
                case 0:
                    a += e ^ Integer.rotateRight(a, d & 31);
                    break;
                case 1:
                    a ^= d << (a & 31);
                    break;
                default:
                    d += d >>> (b & 31);
                    break;
            }
            int f = a ^ d + d;
            int g = (b | b) ^ b & 0x213;
            // Integer.reverseBytes moves the char's bits into the top byte before they are mixed
            // into c.
            c = d + (Integer.reverseBytes(ch) ^ d ^ g);
            a = f ^ c - b;
            result[((Integer.rotateLeft(b, 24) + c ^ a) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return result;
    }

    /**
     * Produces min(length, 32) bytes. Unlike mixBytes, each input byte feeds back into a, so every
     * later output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        Integer.reverse(a);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        int b = 754065034;
        for (int i = 0; i < count; i++) {
            byte input = data[i];
            int c = a - b;
            int d = b - (c + seed - (c + b));
            int e = a + (Integer.rotateLeft(d, seed & 31) ^ d * d);
            // + binds before ^, so a = e ^ (input + e + masked e). The byte input is
            // sign-extended, so 0xFF adds -1.
            a = e ^ input + e + ((e | e) ^ e & 0x288);
            b = d - c - (c << (d & 31));
            // The cast keeps the low 8 bits of the final XOR.
            out[i] = (byte) (a ^ Integer.rotateLeft(b, 26) + ((b ^ a ^ c) - ((a | a) ^ a & 0x1CD)));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into consecutive pieces. A piece closes when the low
     * two bits of the mixed value are zero, and a trailing partial piece is kept.
     */
    public String[] splitPieces(String text) {
        int a = seed;
        int b = 754065158;
        int c = Integer.bitCount(a) ^ 0x2CF21F06;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            c += b + c;
            switch (b - b & 3) {
                case 0:
                    c -= (b | b) ^ b & 0x3C4 ^ (Integer.highestOneBit(c) ^ b);
                    break;
                case 1: {
                    int d = a | c;
                    a -= (a & 0x12F ^ d) + (d ^ c & 0x1F8);
                    break;
                }
                case 2:
                    c += Integer.highestOneBit(ch) ^ b;
                    break;
                default:
                    a ^= c - b ^ seed + c;
                    break;
            }
            // Three char-dependent terms, each folded into a with b * c in the loop below.
            int[] parts = new int[3];
            b -= (a | c) ^ a & 0x18B;
            parts[0] = b ^ ch;
            parts[1] = (seed + b) * 895;
            parts[2] = (c | ch) ^ c & 0x122;
            for (int j = 0; j < 3; j++) {
                a += b * c - (parts[j] + b);
            }
            // Shift binds before ^, so a loses (a >>> (seed & 31)) ^ (lowest one bit of ch ^ c).
            a -= a >>> (seed & 31) ^ (Integer.lowestOneBit(ch) ^ c);
            current.append(ch);
            if (((Integer.rotateLeft(b, 24) ^ a ^ c) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to the first 32 longs, in order, into a packed long. The high half mixes c, a and
     * d, and the low half is c unsigned.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int c = 754065239;
        int d = Integer.reverse(a) ^ 0x2CF21F57;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long longValue = values[i];
            // Folds the long's halves into an int, then c - (v + c) reduces to -v with wraparound,
            // so e is the negated folded value.
            int e = c - ((int) (longValue ^ longValue >>> 32) + c);
            c = e - (a - seed - d * e);
            d -= seed * d;
            for (int j = 0; j < 4; j++) {
                // Four rounds. a does not change inside the loop, so each round moves c by the
                // same amount.
                c = c - (Integer.reverse(seed) ^ a) + (a + a);
            }
        }
        return (long) (Integer.rotateLeft(c, 2) ^ a ^ d) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 ints in order. b carries over between elements, so out[i] depends on
     * earlier values too.
     */
    public int[] foldIntArray(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CF21CFE;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // (a ^ a) is zero, so c is the negation of b shifted right by v & 31.
            int c = (a ^ a) - (b >>> (v & 31));
            b = c - (v + c + (754064638 >>> (seed & 31)));
            // Subtracting from 0 negates the masked square-or expression.
            a = 0 - ((b * b | b) ^ b & 0x24B);
            out[i] = Integer.rotateLeft(754064638, 29) + b ^ a;
        }
        return out;
    }

    /**
     * Encodes at most the first 64 characters in their original order into chars between ' ' (32)
     * and '_' (95). The output has the same length as the kept input.
     */
    public String scrambleString(String value) {
        int a = seed;
        int b = 754065281;
        int c = Integer.bitCount(a) ^ 0x2CF21F81;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int d = (c ^ Integer.lowestOneBit(ch)) - ((a | ch) ^ a & 0xC6);
            int e = b - Integer.rotateRight(b, d & 31);
            c = d - (d + seed - (e ^ e));
            // Low two bits of a wrapping product choose which of a, e or c absorbs the char.
            switch ((c + e) * 501 & 3) {
                case 0:
                    a -= (ch + a) * 921 + (c << (c & 31));
                    break;
                case 1:
                    e += ch * e;
                    break;
                case 2:
                    c += a >> (ch & 31) ^ c * a;
                    break;
                default:
                    e += a ^ e ^ (Integer.reverse(seed) ^ a);
                    break;
            }
            a += a - seed;
            b = e - a + (c >> (a & 31));
            // Maps the 6-bit masked value to 32..95 so the output stays printable.
            out.append((char) (((Integer.rotateLeft(b, 22) - c ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|c| + 1), where k is a 7-bit mixed value,
     * so the numerator is 1..128 and the denominator at least 1. The factor is positive, so signs,
     * zeros, infinities and NaN keep their kind.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int b = 754065442;
        int c = Integer.reverseBytes(a) ^ 0x2CF22022;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern steer the mix. Values that differ only
            // in their upper 32 bits (sign, exponent, top of the mantissa) drive the same state
            // changes.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // - binds before &, so the selector is (b - a) & 3.
            switch (b - a & 3) {
                case 0:
                    b = a - bits;
                    break;
                case 1:
                    a = a ^ b ^ b << (a & 31);
                    break;
                case 2:
                    c ^= (Integer.reverseBytes(bits) ^ c) - ((seed | a) ^ a & 0x4A);
                    break;
                default:
                    c ^= (c | bits) ^ c & 0x395;
                    break;
            }
            int d = a >> (c & 31);
            int e = b + (d ^ c + seed);
            a += (e ^ seed) + (Integer.reverseBytes(bits) ^ a);
            int f;
            // Signed arithmetic shift of c by a's low five bits; only the exact value 21 takes the
            // else branch.
            if (c >> (a & 31) != 21) {
                f = e + (a << (seed & 31));
            } else {
                f = e - ((a | e) ^ a & 0xEC ^ c - a);
            }
            c += Integer.rotateRight(a, f & 31) + ((seed | a) ^ a & 0x21B);
            b = f + (a + c - (c ^ c));
            // Casting c to double before Math.abs keeps the denominator positive even for
            // Integer.MIN_VALUE, where the int absolute value would stay negative.
            out[i] = values[i] * (((Integer.rotateLeft(b, 20) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs, so a negative or zero n gives an empty list. index
     * counts down from limit - 1 to 0, and n also seeds a.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = 754064789;
        int c = Integer.reverse(a) ^ 0x2CF21D95;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            // + binds before &, so the selector is (b + index) & 3.
            switch (b + index & 3) {
                case 0:
                    b = b & 0x8D ^ (b | c);
                    break;
                case 1:
                    b ^= (Integer.reverse(b) ^ b) + (Integer.reverse(c) ^ b);
                    break;
                case 2:
                    a += Integer.rotateRight(c, index & 31);
                    break;
                default:
                    b ^= c * index;
                    break;
            }
            int d = b + ((a | index) ^ a & 0x35);
            c = index + d + ((c | d) ^ d & 0x154);
            // Three rounds with k = 2, 1, 0. d is reset to the same rotation of a each time, so
            // only c accumulates.
            for (int k = 2; k >= 0; k--) {
                d = Integer.rotateRight(a, seed & 31);
                c ^= (c ^ k) + (d - seed);
            }
            b = d + (c - seed);
            // High half: mixed int; low half: b unsigned.
            out.add((long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex tag in
     * "0".."1f"; equal keys share one counter in first-seen order. A null element contributes a
     * tag-only key.
     */
    public Map<String, Integer> tallyStrings(String[] inputs) {
        int a = seed;
        int b = 754065061;
        int c = Integer.reverse(a) ^ 0x2CF21EA5;
        int total = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < total; i++) {
            String input = inputs[i];
            int hash = input == null ? 0 : input.hashCode();
            int d = a ^ b * seed - (a ^ b);
            // A wrapping product compared with 1. The else branch rebuilds a from b and c * c.
            if ((b + seed) * 161 == 1) {
                a = seed * c - (d ^ c);
                c += (a >>> (a & 31)) + (Integer.reverseBytes(a) ^ c);
            } else {
                a = ((b | b) ^ b & 0x341) + c * c;
            }
            int e = (seed + a) * 745;
            // - binds before ^, so b = e ^ (e - hash). The element's untrimmed hash enters only
            // here and shapes the next tag.
            b = e ^ e - hash;
            String key = (inputs[i] == null ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 27) - c ^ a) & 31);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into a packed long.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = 754065234;
        int c = Integer.bitCount(a) ^ 0x2CF21F52;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int v = (int) (value ^ value >>> 32);
            b ^= b - v + (Integer.lowestOneBit(a) ^ a);
            int d = c - (a - c);
            // Arithmetic shift, so a negative a stays negative or becomes -1.
            a >>= b & 31;
            Integer.rotateLeft(d, a & 31);
            for (int j = 0; j < 2; j++) {
                // Both passes set a to b shifted left by the current a's low five bits, so the
                // second pass uses the first pass's result as its shift amount.
                a = b << (a & 31);
            }
            // The low two bits of d * d choose the case. Squares are 0 or 1 modulo 4, so the
            // result is 0 or 1 depending on d's parity.
            switch (d * d & 3) {
                case 0:
                    b ^= (d + v) * 107 - (d ^ Integer.bitCount(d));
                    break;
                case 1:
                    a -= Integer.rotateLeft(b, a & 31);
                    break;
                case 2:
                    b = d + v ^ b + a;
                    break;
                default:
                    a += (b >> (seed & 31)) + (b ^ v);
                    break;
            }
            c = Integer.reverse(v) ^ a;
        }
        return (long) (Integer.rotateLeft(b, 17) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns running sums of packed per-step longs for up to the first 32 ints. longs[i] minus
     * longs[i - 1] gives step i's contribution, with long wraparound.
     */
    public long[] runningLongs(int[] values) {
        int a = seed;
        int b = 754064974;
        int c = Integer.reverse(a) ^ 0x2CF21E4E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] longs = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Unsigned shift of b by v & 31; only a result of exactly 8 takes the else branch.
            if (b >>> (v & 31) != 8) {
                b = (b - (((b | b) ^ b & 0xB2) + (c - b)) ^ v) + c * v;
            } else {
                c -= (b ^ v) + (c - b);
            }
            int d = a - (b - a) - (c * b + (Integer.highestOneBit(v) ^ c));
            c = c + (Integer.lowestOneBit(seed) ^ d) - (b + d);
            a = d - (b - c + (d ^ b));
            total += (long) (Integer.rotateLeft(b, 16) + c ^ a) << 32 ^ b & 0xffffffffL;
            longs[i] = total;
        }
        return longs;
    }

    /**
     * Produces min(length, 32) bytes, each the input byte XORed with a keystream byte from key,
     * seed and position. The input does not feed back into the state, so applying churnBytes twice
     * with the same key and seed restores the first 32 bytes.
     */
    public byte[] churnBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = 754064554;
        int c = Integer.reverse(a) ^ 0x2CF21CAA;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte input = data[i];
            // Three rounds in which a and b feed each other, with c shifted by seed & 31 entering
            // a.
            for (int j = 0; j < 3; j++) {
                int d = Integer.bitCount(b) ^ b;
                a -= d ^ c << (seed & 31);
                b = (b ^ seed) - Integer.rotateLeft(a, a & 31);
            }
            a += a >>> (a & 31);
            int e = c + (b - b ^ b - a);
            for (int j = 0; j < 3; j++) {
                b ^= Integer.highestOneBit(a);
            }
            c = e + Integer.rotateLeft(e, a & 31);
            // The cast keeps the low 8 bits, so the byte equals the input byte XORed with those
            // bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 29) ^ a ^ c ^ input);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|c| + 1), with k a 7-bit mix. The factor
     * applied to values[i] comes from state that never reads the values, so it depends only on
     * seed and i.
     */
    public double[] adjustDoubles(double[] values) {
        int a = seed;
        int b = 754064619;
        int c = Integer.reverseBytes(a) ^ 0x2CF21CEB;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // a += a + a triples a with wraparound on each element.
            a += a + a;
            int d = c - (b ^ c);
            c = d - (seed * a - (a + d));
            Integer.rotateRight(a, bits & 31);
            for (int j = 0; j < 3; j++) {
                b -= b * a ^ ((b | b) ^ b & 0x366);
            }
            // Casting c to double before Math.abs keeps the denominator at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 18) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs; n also enters a, so different n can change every
     * element, not only the count.
     */
    public List<Long> buildLongs(int n) {
        int a = seed ^ n;
        int b = 754065453;
        int c = Integer.reverseBytes(a) ^ 0x2CF2202D;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int d = a - (a - c ^ seed * b);
            a = d + (d - b - (b - c));
            for (int j = 0; j < 4; j++) {
                a = b << (seed & 31);
            }
            b ^= b - b - (c ^ c);
            int e = c + b;
            // Signed comparison of the wrapping product e * 781 with the loop index i.
            if (e * 781 <= i) {
                a ^= (seed | a) ^ a & 0x134;
                c ^= ((a | a) ^ a & 0x91) - Integer.rotateLeft(b, a & 31);
            } else {
                b -= e;
            }
            // High half: mixed int; low half: b unsigned.
            out.add((long) (Integer.rotateLeft(b, 5) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Straight-line scramble of one int with seed.
     */
    public int rotateInt(int value) {
        int a = value ^ seed;
        int b = 0x2CF21C87 ^ Integer.reverseBytes(a);
        int c = seed + 1508129038;
        int d = b - Integer.rotateLeft(a, c & 31);
        int e = a + (c - d + Integer.rotateLeft(d, a & 31));
        // Rotating right by seed & 31 and then left by the same amount restores e, so f below is e
        // + e.
        int rotated = Integer.rotateRight(e, seed & 31);
        int f = e + Integer.rotateLeft(rotated, seed & 31);
        // + binds before ^, so the sum is formed first, then XORed with the rotated c and with
        // rotated.
        return f + (rotated - f + rotated * rotated) ^ Integer.rotateLeft(c, 24) ^ rotated;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|c| + 1), k a 7-bit mix; the low 32 bits of
     * each value's bit pattern drive the state.
     */
    public double[] shiftDoubles(double[] values) {
        int a = seed;
        int b = 754065261;
        int c = Integer.bitCount(a) ^ 0x2CF21F6D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Shifts bind after - and before ^, so a = ((a - (a ^ bits)) >> s) ^ (b >>> s) with s
            // = seed & 31.
            a = a - (a ^ bits) >> (seed & 31) ^ b >>> (seed & 31);
            int d = b - ((b + a) * 111 ^ a * c);
            c ^= c ^ d ^ a + a;
            b = d ^ Integer.rotateRight(d, seed & 31) + (c + c) ^ c - bits;
            out[i] = values[i] * (((Integer.rotateLeft(b, 15) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|e| + 1), where e is recomputed from each
     * value's low 32 bits.
     */
    public double[] tuneDoubles(double[] values) {
        int a = seed;
        Integer.reverseBytes(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int b = 754064806;
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int c = (b | bits) ^ b & 0x3A6;
            // b is multiplied by a on each element, so it accumulates a running product with
            // wraparound.
            b *= a;
            int d = c ^ b;
            a += d - d;
            int e;
            // Only an exact wrapping product of 6 takes the else branch, which doubles d.
            if ((seed + a) * 771 != 6) {
                int f = (Integer.highestOneBit(bits) ^ b) - (a - bits);
                e = Integer.bitCount(bits) ^ a ^ f;
            } else {
                e = d + d;
            }
            // Casting e to double before Math.abs keeps the denominator at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 9) - e ^ a) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys of trimmed text plus a hex tag in "0".."1f", in
     * first-seen order. A null element contributes a tag-only key.
     */
    public Map<String, Integer> groupStrings(String[] inputs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2CF21DA5;
        int total = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < total; i++) {
            String input = inputs[i];
            // The selector comes from the bit count of the element's hash. Selectors 0 and 2
            // change b; 1 and 3 leave it as is.
            int selector = (Integer.bitCount(input == null ? 0 : input.hashCode()) ^ 0x2CF21DA5) & 3;
            if (selector == 0) {
                b ^= Integer.reverse(seed);
            } else if (selector == 2) {
                b ^= a & 0x2A ^ (a | 0x2CF21DA5);
            }
            // a is rebuilt from seed and b on each element, so earlier elements reach the tag only
            // through b.
            a = Integer.highestOneBit(seed) ^ b ^ 0x16790ED;
            b = b * 754064805 ^ a - 754064805;
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(754064805, 17) - b ^ a) & 31);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..6 of a TreeMap. Keys
     * iterate in ascending order and only non-empty buckets appear. Each list stores v ^ c rather
     * than v, in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int a = seed;
        int b = 754065039;
        int c = Integer.bitCount(a) ^ 0x2CF21E8F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            // Signed comparison of the wrapping product c * v with v itself.
            if (c * v <= v) {
                c = seed * b ^ (Integer.highestOneBit(b) ^ a) + (Integer.reverseBytes(b) ^ b);
            } else {
                b ^= a - v;
            }
            for (int j = 0; j < 2; j++) {
                if (b - b == a) {
                    c ^= Integer.highestOneBit(seed) ^ c;
                } else {
                    int same = a ^ a;
                    c = same ^ same;
                }
            }
            b -= (b | b) ^ b & 0xAE;
            // Unsigned shift by v & 31, so the value also steers a through its low five bits.
            a = (Integer.lowestOneBit(b) ^ c) >>> (v & 31);
            // Masking the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(b, 28) - c ^ a) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Creates a bucket list on its first use, then appends the XORed value.
            list.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n mixed into the starting state.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int b = 0x2CF21F86 ^ Integer.reverseBytes(a);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int c = Integer.highestOneBit(a) ^ a;
            int rotated = Integer.rotateRight(c, c & 31);
            int d = b + ((b + c) * 519 - (b + i)) + (rotated - (c - seed));
            a += Integer.reverse(seed) ^ a;
            int e = (c + a) * 183;
            // Three rounds with k = 3, 2, 1. A signed comparison of e with its rotation decides
            // whether e or d is updated.
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(e, seed & 31) < e) {
                    e ^= ((d | e) ^ d & 0x309) + (e - i);
                } else {
                    d = ((a | k) ^ a & 0x1C) + (d + a) * 449;
                }
            }
            int shift = d & 31;
            // Signed comparison of d with its own rotation decides how b is rebuilt.
            if (Integer.rotateLeft(d, shift) >= d) {
                b = d ^ (d ^ d ^ (Integer.bitCount(seed) ^ d));
            } else {
                b = seed * e + Integer.rotateLeft(d, shift);
            }
            // High half: mixed int; low half: e unsigned.
            out.add((long) (Integer.rotateLeft(e, 11) ^ a ^ b) << 32 ^ e & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes at most the first 64 characters in order into chars between ' ' (32) and '_' (95),
     * one output char per input char.
     */
    public String encodeString(String value) {
        int a = seed;
        int b = 754065120;
        int c = Integer.reverse(a) ^ 0x2CF21EE0;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // c is updated before the char is read, from seed and b alone; the char reaches c only
            // through b from the previous step.
            c = c + (Integer.lowestOneBit(seed) ^ c ^ b * seed) ^ (b + b) * 541;
            int d = b ^ Integer.bitCount(seed);
            int e = d - (c + seed) * 93;
            int f = e ^ ch;
            int g = e + ch;
            a = (a ^ (a + a ^ f)) - g;
            // The low two bits of a ^ seed pick one of four ways to rebuild b from e.
            switch ((a ^ seed) & 3) {
                case 0:
                    b = e ^ (a ^ seed ^ f);
                    break;
                case 1:
                    b = e + g * 547;
                    break;
                case 2:
                    b = e - (((c | a) ^ c & 0x2EC) + e * a);
                    break;
                default:
                    b = e - Integer.rotateLeft(c, ch & 31);
                    break;
            }
            out.append((char) (((Integer.rotateLeft(b, 5) - c ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|c| + 1), k a 7-bit mix. Each value's low
     * five bits of its bit pattern set the shift of c in d.
     */
    public double[] skewDoubles(double[] values) {
        int a = seed;
        int b = 754065241;
        int c = Integer.reverseBytes(a) ^ 0x2CF21F59;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int d = b + (b - a - (c >>> ((int) Double.doubleToLongBits(values[i]) & 31)));
            c = c + a + (d ^ seed);
            b = d ^ Integer.rotateLeft(a, seed & 31);
            // Four rounds: b absorbs a * c and a rotation of a, then a is rebuilt from b.
            for (int j = 0; j < 4; j++) {
                b -= a * c ^ Integer.rotateLeft(a, b & 31);
                a = (seed + b) * 335;
            }
            out[i] = values[i] * (((Integer.rotateLeft(b, 6) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read from last to first, together with key and seed
     * into one int. Null and empty text both give the hash of the initial state alone.
     */
    public int hashString(String value, int key) {
        int a = key ^ seed;
        int b = 754065080;
        int c = Integer.reverse(a) ^ 0x2CF21EB8;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int d = c + ch;
            b ^= ((b | b) ^ b & 0x22A) + d * 325;
            int e = c + (d * 107 + (c ^ c));
            c = e + ((Integer.bitCount(a) ^ a) - (ch ^ e)) ^ Integer.rotateLeft(b, b & 31);
            // Shifts bind before ^ and ^ before +=, so a grows by (c >>> 1) ^ (a << 1).
            a += c >>> 1 ^ a << 1;
        }
        return Integer.rotateLeft(b, 23) - c ^ a;
    }

    /**
     * Hashes an int grid of at most 16 by 16 into a packed long. Null rows are skipped, and each
     * row's first 16 entries are read from right to left.
     */
    public long hashRows(int[][] rows) {
        int a = seed;
        int c = 754064742;
        int d = Integer.bitCount(a) ^ 0x2CF21D66;
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] currentRow = rows[i];
            if (currentRow == null) continue;

            int colCount = Math.min(currentRow.length, 16);
            for (int j = 0; j < colCount; j++) {
                int val = rows[i][(colCount - 1) - j];

                d += d >> (c & 31);
                int e = c ^ Integer.rotateRight(d, seed & 31);
                int f = e + ((a + e) * 197 - (a << (seed & 31)));

                // Four rounds. The test reads only a and seed, which do not change inside the
                // loop, so every round takes the same branch.
                for (int k = 0; k < 4; k++) {
                    if (a >>> (seed & 31) > 18) {
                        f ^= Integer.rotateRight(f, val & 31);
                    } else {
                        f += (a + f) * 757;
                    }
                }
                // & binds before ^, so c = (d | val) ^ (d & 0x10B); val enters c only here.
                c = (d | val) ^ d & 0x10B;
            }
        }
        return (long) (Integer.rotateLeft(c, 4) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|d| + 1), where k is a 7-bit mix and d is
     * rebuilt from each value's low 32 bits.
     */
    public double[] scaleDoubles(double[] doubles) {
        int a = seed;
        int c = 754065439;
        int d = Integer.bitCount(a) ^ 0x2CF2201F;
        int length = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[length];

        for (int i = 0; i < result.length; i++) {
            int bits = (int) Double.doubleToLongBits(doubles[i]);

            c += Integer.rotateRight(a, a & 31);
            for (int j = 0; j < 2; j++) {
                // Two rounds of c -= c ^ d, each subtracting the XOR of the current c with d.
                c -= c ^ d;
            }

            a = a - ((Integer.highestOneBit(bits) ^ d) - ((a | bits) ^ a & 0x22C)) ^ (c + bits) * 771 + (c ^ d);
            // d - (d - c) cancels to c, so d becomes c * bits with wraparound.
            d = (d - (d - c)) * bits;

            result[i] = doubles[i] * (((Integer.rotateLeft(c, 31) ^ a ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return result;
    }

    /**
     * Returns running totals for up to the first 32 ints, each step subtracting a packed value
     * from the total. longs[i - 1] minus longs[i] gives step i's contribution.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] longs = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            // b and c are recomputed from constants and seed on every element, so only a carries
            // state across elements.
            int b = 754065003 - seed;
            int c = (Integer.lowestOneBit(754065003) ^ 0x2CF21E6B) + (b - b);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(a) ^ 0x2CF21E6B) == j) {
                    a ^= (c | a) ^ c & 0x1A7;
                } else {
                    a -= c ^ j ^ 754065003 + j;
                }
            }
            a ^= ((0x2CF21E6B | c) ^ 0x229) + 754065003 * a;
            int d = Integer.reverse(seed) ^ 0x2CF21E6B ^ ((seed | 0x2CF21E6B) ^ 9);
            for (int j = 0; j < 4; j++) {
                a ^= Integer.rotateLeft(a, d & 31) ^ a - a;
            }

            // ^ binds after << and &, so the constant's unsigned low half is XORed with the mixed
            // int shifted into the high half, and that sum is subtracted with long wraparound.
            total -= 754065003 & 0xffffffffL ^ (long) (a ^ v ^ Integer.rotateLeft(754065003, 15) - d) << 32;
            longs[i] = total;
        }
        return longs;
    }

    /**
     * 11-bucket weighted histogram over the first 64 characters read from last to first. Each char
     * adds (d & 3) + 1 to one bucket. d is fixed for the whole call, so every char adds the same
     * weight.
     */
    public int[] histogram11(String text) {
        int a = seed;
        int c = 754065246;
        int d = Integer.reverseBytes(a) ^ 0x2CF21F5E;
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);
        int[] signals = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            a -= c + d - (seed + d);
            int e = c + ((a | ch) ^ a & 0x126);
            for (int j = 0; j < 2; j++) {
                // Two rounds. An unsigned shift of e equal to 13 takes the second alternative;
                // otherwise a loses a char-dependent rotation.
                a -= e >>> (a & 31) != 13
                        ? Integer.rotateLeft(a, ch & 31) + (Integer.reverseBytes(ch) ^ e) : e ^ d;
            }
            int f = e - (d + e);
            // f ^ (f ^ a) cancels to a, so c takes the new value of a.
            c = f ^ (f ^ a);
            signals[((Integer.rotateLeft(c, 7) ^ a ^ d) & 0x7fffffff) % signals.length] += (d & 3) + 1;
        }
        return signals;
    }

    /**
     * 5-bucket weighted histogram over the first 64 characters in order. Each char adds (c & 3) +
     * 1 to the bucket chosen from the mixed state.
     */
    public int[] histogram5(String text) {
        int a = seed;
        int b = 754065137;
        int c = Integer.reverse(a) ^ 0x2CF21EF1;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] result = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            c += Integer.rotateRight(b, a & 31) + b * a;
            int shift = ch & 31;
            int d = a + ((a >>> shift) - (c + c));
            int e = Integer.rotateRight(d, d & 31) - (seed + d);
            a = d - (e >> (e & 31));
            // Two rounds that rebuild a from the reversed char and c, then grow e from a; shift is
            // ch & 31, so the char also sets the shift amount.
            for (int j = 0; j < 2; j++) {
                a = (Integer.reverse(ch) ^ c) - (a >> shift);
                e += (seed + a) * 727 - (Integer.reverse(c) ^ a);
            }
            b = e - ((e + c) * 449 - (Integer.lowestOneBit(ch) ^ e));
            result[((Integer.rotateLeft(b, 10) + c ^ a) & 0x7fffffff) % 5] += (c & 3) + 1;
        }
        return result;
    }

    /**
     * Scrambles one int with seed through a three-round loop and fixed rotations. value also sets
     * the rotation amounts through value & 31.
     */
    public int twistInt(int value) {
        int a = seed ^ value;
        int b = 754065139;
        int c = Integer.reverse(a) ^ 0x2CF21EF3;
        for (int i = 0; i < 3; i++) {
            // Signed comparison of the wrapping product b * a with 11. The then-branch sets c,
            // since b - b is zero; the else-branch sets b to c plus the round number.
            if (b * a < 11) {
                c = (seed + b) * 783 ^ b - b;
            } else {
                b = c + i;
            }
        }
        int d = seed + c - (a + value) * 237;
        int rotated = Integer.rotateLeft(b, c & 31);
        int shift = value & 31;
        int e = rotated ^ Integer.rotateLeft(c, shift) ^ c;
        int f = b + ((d + seed) * 695 - Integer.rotateRight(e, seed & 31)) + (e - value);
        return Integer.rotateLeft(Integer.rotateRight(f, shift) ^ f, 19) ^ d ^ e;
    }
}
