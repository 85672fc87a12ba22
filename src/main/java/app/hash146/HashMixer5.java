/*
 * Hashes strings, token arrays, number arrays, byte arrays, 2-D grids and integer pairs through
 * wrapping int arithmetic, rotations, bit counts and byte or bit reversals. Each method builds its
 * own local state (usually a, b and q) from the public field seed, fixed constants and sometimes a
 * caller value. No method writes seed, so the methods share no state with each other and can be
 * called in any order. Inputs are capped at 64 characters, 32 elements or 16x16 cells, and a null
 * input is treated as empty. Outputs are printable strings, fixed-size histograms, ordered chunk
 * lists, count or bucket maps, 64-bit digests packing two ints, and results built on a gcd.
 */
package app.hash146;

import app.hash112.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A hashing-oriented mixer.
 * Contains many varied methods exercising bit manipulation patterns.
 */
public final class HashMixer5 {

    /**
     * Public and mutable; every method reads it when it starts, so changing it between calls
     * changes every later result.
     */
    public int seed = 800007;
    public final long salt;

    public HashMixer5() {
        salt = 271452815L;
    }

    /**
     * Maps the first 64 characters, in order, to one printable character each, so the output
     * length is min(length, 64) and null gives an empty string. a, b and q carry over from one
     * character to the next, so each output character depends on every earlier input character as
     * well as the current one.
     */
    public String mixString(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int q = 271452826;
        int b = bits ^ 0x102E0A9A;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.rotateRight(b, c & 0x1F);
            for (int k = 0; k < 2; k++) {
                b = seed * a ^ ((q | seed) ^ q & 0x36D);
            }
            int rounds = 2;
            a -= q - c;
            q = (q & 0x16 ^ (q | q)) - (Integer.highestOneBit(c) ^ b);
            int mixed = b + ((q ^ c) - (Integer.highestOneBit(c) ^ b));
            // The body runs twice; the ternary takes its first branch unless mixed squared equals
            // mixed, which holds for 0 and 1.
            do {
                mixed ^= mixed * mixed != mixed
                        ? ((mixed | a) ^ mixed & 0x155) - Integer.rotateLeft(mixed, seed & 0x1F)
                        : ((q | mixed) ^ q & 0x17D) + (a >>> (mixed & 0x1F));
            } while (--rounds > 0);
            b = mixed + (a + mixed);
            // Keeps six bits and adds 32, so every output character lies in 32..95: a masked 0
            // gives a space and a masked 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(q, 21) ^ a ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts at most 32 tokens into a LinkedHashMap, which keeps keys in first-seen order. Each
     * key is the trimmed token plus a hex tag taken from the running state. Equal tokens at
     * different positions can therefore fall under different keys, and distinct raw tokens that
     * trim alike can share one.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271453272;
        int b = swapped ^ 0x102E0C58;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes to 0 and later contributes an empty prefix to its key.
            int h = t == null ? 0 : t.hashCode();
            int next = a + (a + seed) * 423;
            q -= (seed + b) * 891;
            a = next & 8 ^ (next | q);
            b ^= a - h - (Integer.bitCount(b) ^ a);
            // (q ^ q) is always zero, so this branch runs only when h is 0, as it is for a null
            // token.
            if ((q ^ q) == h) {
                b -= q << (q & 0x1F);
                q -= a << (h & 0x1F);
            } else {
                a -= ((h | a) ^ a & 0x2CB) - ((b | b) ^ b & 0xEB);
            }
            // The tag is a 5-bit value, so toHexString yields "0".."1f": the token " ab " with tag
            // 26 gets the key "ab1a".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(q, 9) + b ^ a) & 0x1F);
            Integer existing = map.get(key);
            // A new key starts at 1 and a repeated key adds one to its count.
            map.put(key, existing == null ? 1 : 1 + existing);
        }
        return map;
    }

    /**
     * Walks the first 64 characters from last to first, mixing each into the state, and adds a
     * weight of 1 to 4 to one of 15 bins. The bin total therefore lies between n and 4n, and empty
     * text gives all zeros.
     */
    public int[] histogram15(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int q = 271453736;
        int b = bits ^ 0x102E0E28;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rounds = 2;
            do {
                if (b + q >= q) {
                    b = a - q + (q + a);
                } else {
                    b -= (q + q) * 275 - (Integer.reverse(q) ^ q);
                }
            } while (--rounds > 0);
            int rotated = q + Integer.rotateLeft(a, a & 0x1F);
            int diff = b - (b + a);
            b = diff ^ (c ^ rotated) + (a - diff);
            q = rotated - ((b >>> (b & 0x1F)) + (b + a));
            // Masking with 0x7FFFFFFF clears the sign bit, so % 15 yields 0..14 and never a
            // negative index. A masked value of 37 lands in bin 7, and b & 3 == 2 adds 3.
            hist[((Integer.rotateLeft(q, 9) + b ^ a) & 0x7FFFFFFF) % 15] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Same scheme as the 15-bin histogram, but with 9 bins and a first-to-last walk over the
     * capped text.
     */
    public int[] histogram9(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271453095;
        int b = swapped ^ 0x102E0BA7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            for (int k = 0; k < 3; k++) {
                int shift = k & 0x1F;
                if (q << shift > b) {
                    q ^= q >>> (a & 0x1F) ^ b - b;
                } else {
                    b += Integer.rotateRight(a, shift);
                }
            }
            b ^= q * b;
            a = a - Integer.rotateRight(b, seed & 0x1F) + (q + b) * 321;
            // Same sign-clearing index rule: a masked value of 100 lands in bin 1.
            hist[((Integer.rotateLeft(q, 26) + b ^ a) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Derives offsets from the mixed state, runs Euclid on |x| + offset and |y| + offset, and XORs
     * the gcd with a final mix of the same state.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.bitCount(mixed);
        int rounds = 4;
        int e;
        do {
            e = seed * mixed;
        } while (--rounds > 0);
        int a = 271453344 - (Integer.rotateRight(e, e & 0x1F) - (Integer.reverse(e) ^ 0x102E0CA0));
        // Precedence makes this (0 - 0) ^ e, so d equals e.
        int d = (mixed ^ mixed) - (e - e) ^ e;
        int c = (a | x) ^ a & 0x106;
        int b = d + ((c + d) * 155 ^ (d + x) * 545);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. The added 1..256 makes both values at least 1, and the loop below takes
        // u % v only while v is non-zero.
        long u = Math.abs((long) x) + (b & 0xFF) + 1L;
        long v = Math.abs((long) y) + (a & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (v != 0) { long t = u % v; u = v; v = t; }
        // u now holds the gcd: from 5 and 7 the pairs go (7,5), (5,2), (2,1), (1,0), leaving 1.
        // The int on the right is sign-extended to long, so a negative mix sets all 32 upper bits
        // of the result.
        return u ^ (b ^ Integer.rotateLeft(a, 29) + c);
    }

    /**
     * Reads the first 64 characters from last to first and appends each one to the current chunk.
     * The chunk closes whenever a mixed state bit is zero, so the chunks joined in order spell the
     * reversed prefix. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int q = 271453276;
        int b = bits ^ 0x102E0C5C;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) { a -= q - a - (seed + b) * 249; }
            a ^= a + c + a * c;
            b *= a;
            q = (q ^ Integer.highestOneBit(c)) + (b - b);
            cur = cur.append(c);
            // Bit 0 of the mix decides the cut. The character is appended before the test, so no
            // chunk is ever empty.
            if (((Integer.rotateLeft(q, 15) ^ a ^ b) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing chunk that did not end on a cut.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts;
    }

    /**
     * Like splitChunks, but reads forward, so the chunks joined in order reproduce the first 64
     * characters as given.
     */
    public List<String> splitChunksAlt(String text) {
        int a = seed;
        int q = 0x102E0DBE ^ Integer.bitCount(a);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int offset = q - seed;
            a = a + q - Integer.rotateRight(q, q & 0x1F);
            int term = offset ^ seed * a;
            int shift = c & 0x1F;
            // Two bits of the rotated term pick one of four updates, and the character's low five
            // bits set that rotation.
            int mode = Integer.rotateRight(term, shift) & 3;
            switch (mode) {
                case 0: term += term * a; break;
                case 1: term += (q ^ q) - (term - q); break;
                case 2: q -= (q | a) ^ q & 0x365;
                    break;
                default: q = (a << (a & 0x1F)) - (q ^ Integer.reverseBytes(c));
            }
            q += Integer.rotateLeft(q, shift);
            cur = cur.append(c);
            // A cut follows the appended character when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(term, 1) - q ^ a) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts;
    }

    /**
     * Reads backward and cuts when bit 1 (value 2) of the mix is clear, then copies the list into
     * an array of exactly its size.
     */
    public String[] splitToArray(String text) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271453134;
        int b = reversed ^ 0x102E0BCE;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int mixed = q - (((a | q) ^ a & 0x19E) - (seed + b));
            // Only when mixed ^ b equals exactly 4 does the shorter update run.
            if ((mixed ^ b) != 4) { q = mixed + (mixed - b - (a + mixed) * 317); } else { q = mixed + (mixed - 1); }
            a = (b | b) ^ b & 0xE8;
            b = (q ^ a) - a * c;
            cur = cur.append(c);
            if (((Integer.rotateLeft(q, 30) - b ^ a) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows by 16 columns in row-major order into a 64-bit digest, skipping null
     * rows. Cells beyond the caps have no effect. A null or empty grid returns the digest of the
     * untouched start state.
     */
    public long digestMatrix(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271453689;
        int b = reversed ^ 0x102E0DF9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int shift = b & 0x1F;
                    if (b << shift != q) { b += b >>> shift ^ q * q; } else { a ^= (a + b) * 637; }
                    int mixed = q + (a - b + ((b | q) ^ b & 0x1D1));
                    int w = mixed + ((mixed ^ b) + (a ^ mixed));
                    b += Integer.lowestOneBit(w) ^ w;
                    for (int k = 0; k < 3; k++) { w += Integer.rotateRight(w, seed & 0x1F); }
                    q = w - ((w | w) ^ w & 0x3AA ^ w - seed);
                    // Only this step brings the cell value into the state, after the mixing steps
                    // before it.
                    a += b ^ v;
                }
            }
        }
        // << and & bind tighter than ^, so the high word is the mixed int and the low word is q.
        // Masking q with 0xFFFFFFFFL stops sign extension from flipping the high 32 bits when q is
        // negative.
        return (long) (Integer.rotateLeft(q, 15) + b ^ a) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Produces one int per element for up to 32 elements, with state carried along so each output
     * depends on every earlier input. Null gives an empty array.
     */
    public int[] mixInts(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271452970;
        int b = reversed ^ 0x102E0B2A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = input[i];
            for (int k = 0; k < 4; k++) { b = (seed + a) * 535; }
            // Only the low five bits of v set the shift, so v and v + 32 shift alike.
            q -= seed * b + (b << (v & 0x1F));
            b ^= (a + q) * 27 ^ Integer.rotateRight(q, a & 0x1F);
            a = Integer.highestOneBit(a) ^ b ^ ((seed | b) ^ b & 0x28F);
            out[i] = Integer.rotateLeft(q, 19) ^ a ^ b;
        }
        return out;
    }

    /**
     * Runs value through a new Scrambler first, so the result depends on scrambleInt as well as on
     * seed. The three-round loop then feeds e, v and the round index k into q.
     */
    public int mixIntSeeded(int value) {
        Scrambler scr = new Scrambler(); int v = scr.scrambleInt(value);
        int mixed = seed ^ v;
        Integer.bitCount(mixed);
        int b = mixed + (seed + 271452962) * 699;
        int q = (271452962 + v) * 779;
        int k = 0;
        for (int j = 0; j < 4; j++) {}
        int e = (Integer.highestOneBit(q) ^ b) - (q >>> (b & 0x1F));
        for (; k < 3; k++) { q = (q ^ Integer.rotateRight(b, e & 0x1F) + (e + v)) - (e - k); }
        return Integer.rotateLeft(e, 4) - q ^ b;
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters in 32..95,
     * one per input character.
     */
    public String mixText(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int q = 271453164;
        int b = bits ^ 0x102E0BEC;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) { char c = text.charAt(n - 1 - i);
            b ^= ((b | q) ^ b & 0x56) + (q << (a & 0x1F));
            q += (q | q) ^ q & 0x280;
            a = b * b;
            // * binds tighter than &, so sw is the low two bits of the product, 0..3, and one of
            // the four cases runs for each character.
            int sw = (a + q) * 417 & 3;
            switch (sw) {
                case 0: a += a * a + (b ^ a); break;
                case 1: b += Integer.rotateRight(b, c & 0x1F) ^ a * q; break;
                case 2: a += (q >>> (a & 0x1F)) - (a ^ a); break;
                case 3:
                    b += a ^ q; break;
                default: b = Integer.highestOneBit(b) ^ a; b += Integer.rotateLeft(q, q & 0x1F);
            }
            sb.append((char) (((Integer.rotateLeft(q, 13) ^ a ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * out[i] is the running sum of the first i + 1 packed 64-bit terms, and the sum wraps modulo
     * 2^64. Terms 5 and -2 give {5, 3}.
     */
    public long[] cumulativeHash(int[] input) {
        int a = seed;
        int q = 0x102E0AC7 ^ Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per element; b absorbs a - keys[k] for both slots.
            int[] keys = new int[2];
            int v = input[i];
            a ^= a * a;
            int b = (seed | a) ^ a & 0x3C0;
            keys[0] = Integer.bitCount(v) ^ b; keys[1] = b + a;
            for (int k = 0; k < 2; k++) { b += a - keys[k]; }
            int e = (q + a) * 69 ^ b;
            // Two bits choose the update: 0 and 1 each have their own branch, while 2 and 3 share
            // the last one.
            int sw = (q ^ a) & 3;
            if (sw == 0) {
                a += Integer.highestOneBit(seed) ^ e;
            } else if (sw == 1) {
                e -= (e + q) * 155;
            } else {
                q = e ^ a;
            }
            // The high word is the mixed int and the low word is e masked against sign extension;
            // the packed value is added to acc.
            acc += (long) (Integer.rotateLeft(e, 1) - q ^ a) << 32 ^ e & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens, as countTokens does, into first-seen order under keys made of the
     * trimmed token plus a hex tag 0..1f. The state is rebuilt from the token hash and a four-step
     * walk of a.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        Integer.bitCount(a);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int q = 271453593;
        for (int i = 0; i < n; i++) {
            String t = tokens[i]; int h = t == null ? 0 : t.hashCode();
            int rounds = 4;
            do {
                a -= seed;
                Integer.reverseBytes(a);
            } while (--rounds > 0);
            int b = ((a + h) * 669 ^ q * h) + (Integer.reverse(h) ^ q);
            // Two rounds, k = 1 then 0; each round feeds the previous q into w before q is
            // replaced.
            for (int k = 1; k >= 0; k--) {
                int w = q + (a * q ^ Integer.rotateLeft(a, q & 0x1F));
                q = w - ((w | a) ^ w & 0x394 ^ ((w | k) ^ w & 0x148));
            }
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(q, 20) - b ^ a) & 0x1F);
            Integer existing = map.get(key);
            map.put(key, existing == null ? 1 : 1 + existing);
        }
        return map;
    }

    /**
     * Combines seedValue with seed, walks the first 64 characters from last to first, and returns
     * a single int. Empty or null text returns the mix of the start state.
     */
    public int mixStringWithSeed(String text, int seedValue) {
        int a = seedValue ^ seed;
        int reversed = Integer.reverse(a);
        int q = 271452906;
        int b = reversed ^ 0x102E0AEA;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) { char c = text.charAt(n - 1 - i);
            int mixed = q - (Integer.reverse(seed) ^ b ^ (a ^ seed));
            a -= (mixed ^ a) - Integer.rotateRight(mixed, seed & 0x1F);
            int e;
            // This parses as ((a | seed) ^ (a & 0x2AB)) <= c, a signed comparison with the
            // character code 0..65535, so any negative left side takes the first branch.
            if (((a | seed) ^ a & 0x2AB) <= c) {
                e = (mixed + c) * 213;
                a -= (c | e) ^ e & 0x14E;
            } else {
                e = mixed - c + (a + a) * 663;
            }
            int shift = a & 0x1F;
            q = e - ((e ^ e) + (e << shift));
            // + binds tighter than &, so the case is (b + q) & 3, always 0..3.
            switch (b + q & 3) {
                case 0: a = (q + q) * 997 - Integer.rotateLeft(b, shift); break;
                case 1: b = (b + seed) * 467 + ((q | a) ^ q & 0x3A1); break;
                case 2: b = Integer.rotateRight(a, b & 0x1F); break;
                case 3: a = b >> (seed & 0x1F) ^ Integer.rotateRight(q, seed & 0x1F); break;
                default: a -= seed + b;
            }
        }
        return Integer.rotateLeft(q, 2) ^ a ^ b;
    }

    /**
     * Scales each of up to 32 doubles by a state-derived ratio and returns a new array of the same
     * capped length.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int q = 0x102E0BD8 ^ Integer.reverse(a);
        int d = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[d];
        // v holds the low 32 bits of the IEEE-754 bit pattern; the cast drops the high word with
        // the sign and exponent.
        for (int i = 0; i < d; i++) { int v = (int) Double.doubleToLongBits(input[i]);
            int b = Integer.reverseBytes(q) ^ a;
            int mixed = q - ((b + a) * 931 ^ (Integer.highestOneBit(b) ^ a));
            int e;
            if (mixed * mixed >= b) {
                b -= a * a;
                e = seed * b;
            } else {
                e = a + ((Integer.bitCount(a) ^ b) + (a - v));
            }
            q = mixed - (mixed - v ^ e - e);
            // Four rounds, k from 3 down to 0; the equality test compares a wrapped product with
            // k.
            for (int k = 3; k >= 0; k--) { if ((e + k) * 527 == k) { q += (b | e) ^ b & 0x164; } else { q -= (e ^ b) - (e >> (seed & 0x1F)); } }
            a = e ^ (e + q) * 573 + (b + b) * 937;
            // Multiplies by a factor in 1..128 and divides by |q| + 1, which is at least 1. Input
            // 2.0 with masked value 3 and q = -1 gives 2.0 * 4.0 / 2.0 = 4.0. Zero stays zero, and
            // NaN or infinity follow IEEE arithmetic.
            out[i] = input[i] * (((Integer.rotateLeft(b, 26) + q ^ a) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Thirteen-bin histogram over the first 64 characters, walked from last to first, with the
     * same weighting of 1 to 4 per step.
     */
    public int[] histogram13(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271453748;
        int b = swapped ^ 0x102E0E34;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) { text.charAt(n - 1 - i);
            q += a;
            int twice = q + q;
            a += twice + twice;
            for (int k = 0; k < 1; k++) {
                if (((q | q) ^ q & 0x33F) <= b) {
                    int shift = a & 0x1F;
                    a ^= (q >> shift) - Integer.rotateRight(b, shift);
                } else {
                    q = b - k;
                }
            }
            b ^= q ^ a;
            // The sign bit is cleared before % 13, so the index is 0..12: a masked value of 30
            // lands in bin 4.
            hist[((Integer.rotateLeft(q, 9) + b ^ a) & 0x7FFFFFFF) % 13] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Same gcd scheme as gcdMix, with offsets taken from a and e.
     */
    public long gcdMixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int bits = Integer.bitCount(a);
        int q = 271453407;
        int b = (bits ^ 0x102E0CDF) + ((0x102E0CDF | a) ^ 0x47);
        // Three passes. a + q != q holds exactly when a is non-zero under wrapping arithmetic, so
        // a selects the branch.
        int k = 3; do { q -= a + q != q ? seed + q : q ^ a; } while ((--k) > 0);
        int mixed = q - (q - a + (a ^ b));
        int e = mixed * b + (mixed + b) * 201;
        int d = b ^ ((e | b) ^ e & 0x1EA);
        long u = Math.abs((long) x) + (a & 0xFF) + 1L;
        long v = Math.abs((long) y) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (v != 0) { long t = u % v; u = v; v = t; }
        // + and - bind tighter than ^, so the right side is a ^ (rotated e - d), sign-extended
        // before the XOR with the gcd.
        return u ^ (a ^ Integer.rotateLeft(e, 29) - d);
    }

    /**
     * Same gcd scheme again, with offsets from a and e and its own four-round state update.
     */
    public long gcdMixPairAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x102E0CA6;
        int mixed = b - (seed ^ a ^ (b + x) * 493);
        int q = 271453350 - ((0x102E0CA6 ^ mixed) + (mixed >>> (x & 0x1F)));
        for (int k = 0; k < 4; k++) {
            // The short update runs only when a - seed equals q exactly; otherwise q absorbs a.
            if (a - seed == q) { a = Integer.reverseBytes(a) ^ q ^ a + a;
            } else { q += a + a - (q ^ a); }
        }
        int e = mixed + mixed;
        int d = (mixed + e) * 901 ^ ((e | e) ^ e & 0x3AE);
        long u = Math.abs((long) x) + (a & 0xFF) + 1L;
        long v = Math.abs((long) y) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (v != 0) {
            long t = u % v; u = v; v = t;
        }
        return u ^ (a ^ Integer.rotateLeft(e, 16) - d);
    }

    /**
     * Mixes one int with seed through a four-round update of b and a two-round update of q and b,
     * and returns an int.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int bits = Integer.bitCount(a);
        int q = 271453292;
        int b = bits ^ 0x102E0C6C;
        Integer.reverse(seed);
        int k = 0;
        for (int j = 0; j < 4; j++) { b = (b + a) * 537 ^ a - a; }
        int e = a ^ (Integer.reverse(seed) ^ 0x102E0C6C)
                ^ (Integer.reverse(value) ^ b) + Integer.rotateRight(271453292, seed & 0x1F);
        for (; k < 2; k++) {
            q += b >> (seed & 0x1F) ^ b << (b & 0x1F);
            b -= Integer.reverseBytes(q) ^ q;
        }
        // Precedence gives (rotateLeft(q - (value + b), 19) - b) ^ e.
        return Integer.rotateLeft(q - (value + b), 19) - b ^ e;
    }

    /**
     * Reads forward and cuts when the low three bits of the mix are all zero, a stricter test than
     * the one-bit cuts elsewhere.
     */
    public List<String> splitOnMask8(String text) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271452910;
        int b = reversed ^ 0x102E0AEE;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] t = new int[2];
            char c = text.charAt(i);
            int p = (q & 0x2C2 ^ (q | b)) - (a + b);
            int d = a + (b - c);
            t[0] = (b | c) ^ b & 0x384; t[1] = seed ^ b;
            // Two passes fold the temporary slots into b; (d - d) adds nothing.
            for (int k = 0; k < 2; k++) { b ^= (t[k] ^ b) + (d - d); }
            for (int k = 0; k < 1; k++) {
                int w = b ^ ((d + c) * 425 ^ b * p);
                b = (w + w) * 417;
            }
            // Shifts b left by its own low five bits, which clears that many low bits of b.
            b <<= b & 0x1F;
            a = d + (d - p);
            q = p * seed; cur = cur.append(c);
            if (((Integer.rotateLeft(q, 8) - b ^ a) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts;
    }

    /**
     * Reads backward and cuts when bit 1 of the mix is clear, returning an array of exactly the
     * chunk count.
     */
    public String[] splitToArrayAlt(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int q = 271453270;
        int b = bits ^ 0x102E0C56;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char c = text.charAt(n - 1 - i);
            int p = a ^ a + seed;
            int w = q + b * seed + (Integer.rotateLeft(p, seed & 0x1F) - (b + c));
            q = w - ((w + seed) * 493 ^ w + w);
            // The alternative update runs only when the wrapped product q * seed equals 30.
            if (q * seed != 30) { int d = (b >> (q & 0x1F)) - (p >>> (p & 0x1F)); p = d - (q - d);
            } else { b ^= b - q + p * b; }
            a = p + ((Integer.bitCount(seed) ^ q) + seed * p);
            cur = cur.append(c);
            if (((Integer.rotateLeft(q, 22) - b ^ a) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Ten-bin histogram over the first 64 characters walked from last to first; each step mixes
     * the character into a before binning.
     */
    public int[] histogram10(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271452924;
        int b = swapped ^ 0x102E0AFC;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) { char c = text.charAt(n - 1 - i);
            q = q + seed + (b - b);
            int r = Integer.reverse(seed) ^ b;
            int shift = q & 0x1F;
            int mixed = a + (r + (q >>> shift));
            // The ternary compares a wrapped product with 15, then subtracts a term built from q
            // and the character.
            a = ((q + b) * 189 > 15 ? mixed ^ (b << shift ^ ((seed | b) ^ b & 0x30B)) : mixed - ((q | q) ^ q & 0x371))
                    - (q + c + Integer.rotateRight(q, c & 0x1F));
            hist[((Integer.rotateLeft(q, 26) - b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * The entry count is seedValue clamped to 0..64: -3 gives an empty list, 10 gives 10 entries
     * and 1000 gives 64. The state carries from entry to entry.
     */
    public List<Long> generateSequence(int seedValue) {
        int a = seed ^ seedValue;
        int bits = Integer.bitCount(a);
        int q = 271453699;
        int b = bits ^ 0x102E0E03;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            for (int j = 3; j >= 0; j--) { if (q >>> (a & 0x1F) == a) { q ^= q + b; } else { q -= b - j; } }
            int same = a ^ a;
            q -= same + same;
            int t = b ^ (b >>> (seed & 0x1F)) + (a - b);
            int w = a + (q * t - (seed + t));
            b = t + ((w | w) ^ w & 0x299);
            a = w ^ (w + b) * 553 + (w + i) * 555;
            for (int k = 0; k < 4; k++) { if (seed * b < a) { a += q ^ i ^ q >> (i & 0x1F); } else { b -= (q << (k & 0x1F)) + (b << (b & 0x1F)); } }
            // Packs the mixed int into the high word and q, masked against sign extension, into
            // the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(q, 15) - b ^ a) << 32 ^ q & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Counts up to 32 trimmed tokens with hex tags 0..1f, mixing each token's hash and its lowest
     * set bit into the state. Keys stay in first-seen order.
     */
    public Map<String, Integer> countPrefixed(String[] tokens) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271453697;
        int b = reversed ^ 0x102E0E01;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i]; int h = t == null ? 0 : t.hashCode();
            int p = q + (Integer.lowestOneBit(h) ^ b ^ Integer.rotateLeft(q, seed & 0x1F));
            int d = a + (b + b);
            b += d * p;
            a = d ^ p >> (h & 0x1F);
            for (int k = 0; k < 3; k++) {
                // Three rounds: p shrinks while b + p <= a, otherwise a is adjusted with the round
                // index.
                if (b + p <= a) { p -= a + h; } else { a -= a ^ k ^ p * k; }
            }
            q = p - (b + a - seed * a);
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(q, 31) - b ^ a) & 0x1F);
            Integer existing = map.get(key);
            map.put(key, existing == null ? 1 : 1 + existing);
        }
        return map;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one packed 64-bit value. Null or empty
     * input returns the start-state digest.
     */
    public long foldLongs(long[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271453592;
        int b = reversed ^ 0x102E0D98;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) { long v = input[n - 1 - i];
            Integer.highestOneBit(a);
            for (int k = 0; k < 3; k++) { a -= a * b; }
            q -= a * q;
            int t = b ^ a + b + (Integer.highestOneBit(q) ^ q);
            a = a - (((a | q) ^ a & 0x28D) - (q - a)) ^ q * q;
            // Each long enters as the XOR of its two halves: 0x0000000100000002 folds to 3.
            b = t + (a - q) ^ (int) (v ^ (v >>> 32));
        }
        return (long) (Integer.rotateLeft(q, 22) - b ^ a) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, seeded by seedValue ^ seed, with state
     * carried across bytes.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int a = seedValue ^ seed;
        int reversed = Integer.reverse(a);
        int q = 271453247;
        int b = reversed ^ 0x102E0C3F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, so 0xFF enters as -1. The expression parses as q ^
            // ((data[i] + q) - (a - q)).
            int mixed = q ^ data[i] + q - (a - q);
            q = mixed + (a + mixed);
            if ((Integer.lowestOneBit(a) ^ a) >= q) { q += a * q; } else { a = ((q | q) ^ q & 0x349) - (b - a); }
            int k = 4;
            // Four passes, each rebuilding q from b with its top bit removed, plus seed.
            while (k > 0) { k--; int w = Integer.highestOneBit(b) ^ b; q = q ^ w + (b + seed) ^ b - seed; }
            int d = a + (Integer.highestOneBit(a) ^ q);
            a = d + ((seed | q) ^ q & 0x216 ^ q + d);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(q, 20) ^ a ^ b);
        }
        return out;
    }

    /**
     * Like digestMatrix, but reads each capped row from right to left and skips null rows.
     */
    public long digestMatrixAlt(int[][] grid) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271453119;
        int b = swapped ^ 0x102E0BBF;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < m; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) { int v = grid[r][cols - 1 - c];
                    a ^= q * v + Integer.rotateRight(b, b & 0x1F);
                    int e = (a ^ v) + (a + a);
                    for (int k = 4; k > 0; k--) {
                        a ^= (a >>> (v & 0x1F)) + (a ^ v);
                        e ^= b * e;
                    }
                    // The cell value v also sets the shift of b, so the same value mixes
                    // differently in each cell.
                    q = e ^ (b >> (v & 0x1F) ^ Integer.rotateRight(a, e & 0x1F));
                }
            }
        }
        return (long) (Integer.rotateLeft(q, 3) + b ^ a) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * Puts up to 32 values into buckets 0..4. TreeMap keeps the keys ascending, and only buckets
     * that receive a value appear. Each stored entry is v ^ q, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash5(int[] ints) {
        int a = seed;
        int q = Integer.bitCount(a) ^ 0x102E0E31;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) { int v = ints[i];
            int t = a + (seed + q ^ 0xFC843A86);
            if (q >>> (t & 0x1F) < q) {
                int inner = t - (((t | v) ^ t & 0x1F9) + Integer.rotateRight(t, 17));
                t = inner + (0x102E0E31 ^ inner);
            } else {
                q -= (Integer.reverse(271453745) ^ q) - (Integer.lowestOneBit(t) ^ t);
            }
            q ^= 0x1C620000;
            int d = t - (((seed | t) ^ t & 0x2D2) + ((q | q) ^ q & 0xDA));
            a = d - (Integer.rotateLeft(271453745, v & 0x1F) - Integer.rotateLeft(d, q & 0x1F));
            // The sign bit is cleared before % 5; a masked value of 12 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(271453745, 5) + q ^ a) & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(bucket);
            // The list for a bucket is created on first use and then reused, so insertion order is
            // kept within each bucket.
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(v ^ q));
        }
        return buckets;
    }

    /**
     * Same 0..64 clamp on seedValue as generateSequence; the loop index i feeds the mix, so equal
     * states still give different entries.
     */
    public List<Long> generateSequenceAlt(int seedValue) {
        int a = seed ^ seedValue;
        int reversed = Integer.reverse(a);
        int q = 271452826;
        int b = reversed ^ 0x102E0A9A;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            int e = a ^ (q >>> (seed & 0x1F) ^ q - a);
            int p = q + ((q | i) ^ q & 0x184);
            a = (Integer.rotateRight(b, e & 0x1F) != e) ? e - (Integer.rotateRight(b, i & 0x1F) + (p ^ i)) : seed + e - (e ^ p);
            b = a * i ^ a >> (p & 0x1F);
            q = p + ((a + b) * 555 - (a + i) * 357);
            list.add(Long.valueOf((long) (Integer.rotateLeft(q, 9) - b ^ a) << 32 ^ q & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Row-major digest over up to 16x16 cells that skips null rows; p, w and e are rebuilt for
     * each cell from the carried a, b and q.
     */
    public long digestMatrixThird(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271453086;
        int b = reversed ^ 0x102E0B9E;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int p = a - (b ^ q);
                    int w = b + (Integer.rotateRight(p, seed & 0x1F) ^ q + q);
                    q -= (q ^ v) + (q + p) * 969;
                    int e;
                    // The first branch runs when XOR with seed's bit count leaves p unchanged,
                    // which happens only if that count is 0.
                    if ((Integer.bitCount(seed) ^ p) == p) {
                        q += p >>> (v & 0x1F);
                        e = w - ((v + p) * 895 ^ seed + w);
                    } else {
                        e = w ^ q - p;
                    }
                    b = e + (((seed | p) ^ p & 0x39D) + e * e);
                    a = ((Integer.reverse(q) ^ q) <= q ? p + (seed + p - (p ^ q)) : p ^ q << (seed & 0x1F))
                            - (b - b ^ Integer.rotateLeft(q, b & 0x1F));
                }
            }
        }
        return (long) (Integer.rotateLeft(q, 23) - b ^ a) << 32 ^ q & 0xFFFFFFFFL;
    }

    /**
     * One int per element for up to 32 elements. v is read but plays no part in the state updates.
     */
    public int[] mixIntsAlt(int[] input) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271453357;
        int b = swapped ^ 0x102E0CAD;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int e = b + ((Integer.reverseBytes(q) ^ q) - (Integer.lowestOneBit(q) ^ a))
                    ^ (Integer.rotateRight(q, seed & 0x1F) ^ ((q | q) ^ q & 0x375));
            q ^= (e | q) ^ e & 0x131;
            a ^= a + q;
            // Three rounds, k from 2 to 0, chosen by comparing the signed XOR of e and its
            // byte-reversed form with k.
            for (int k = 2; k >= 0; k--) { if ((Integer.reverseBytes(e) ^ e) < k) { a -= a ^ q; } else { a = (e | e) ^ e & 0x191 ^ e - e; } }
            b = e >>> (q & 0x1F);
            out[i] = Integer.rotateLeft(q, 20) ^ a ^ b;
        }
        return out;
    }

    /**
     * One byte per input byte for up to 32 bytes; v sets the rotation of q and is sign-extended
     * from its byte.
     */
    public byte[] mixBytesAlt(byte[] data, int seedValue) {
        int a = seedValue ^ seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271453055;
        int b = swapped ^ 0x102E0B7F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) { int v = data[i];
            int mixed = q ^ seed + q + (a + a) * 973;
            q = mixed ^ ((b | mixed) ^ b & 0x256);
            int low = Integer.lowestOneBit(q) ^ q;
            a -= Integer.rotateLeft(q, v & 0x1F) ^ low;
            b -= b - a ^ ((q | a) ^ q & 0x390);
            Integer.rotateRight(q, q & 0x1F);
            int k = 2; while (k > 0) { --k; a += a * a - (q - seed); }
            // - binds tighter than ^; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(q, 10) - b ^ a);
        }
        return out;
    }

    /**
     * Reads forward and cuts when bits 1 and 2 of the mix are both zero, then returns the chunks
     * as an exactly sized array.
     */
    public String[] splitToArrayThird(String text) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int q = 271452915;
        int b = swapped ^ 0x102E0AF3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] t = new int[4];
            char c = text.charAt(i);
            int p = ((b ^ q * a) + a) * 917 ^ a * c;
            b = (p + p) * 17;
            t[0] = Integer.highestOneBit(a) ^ a; t[1] = (seed | q) ^ q & 0x2F3;
            t[2] = b * c;
            t[3] = b * a;
            // Folds all four temporary terms, each XORed with b, into q.
            for (int k = 0; k < 4; k++) { q ^= t[k] ^ b; }
            a ^= seed + a;
            q ^= (a | b) ^ a & 0x4F ^ Integer.rotateRight(a, q & 0x1F);
            if ((Integer.reverseBytes(seed) ^ q) >= a) {
                q = Integer.rotateRight(a, seed & 0x1F);
            } else {
                b ^= (a + a) * 399 - a;
            }
            cur = cur.append(c);
            if ((6 & (Integer.rotateLeft(q, 6) - b ^ a)) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * out[i] is the negated running sum of the packed 64-bit terms, wrapping modulo 2^64: terms 5
     * and 2 give {-5, -7}.
     */
    public long[] cumulativeDifference(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int q = 271453687;
        int b = reversed ^ 0x102E0DF7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) { int v = input[i];
            a = (a ^ (a + seed) * 601) + seed * b;
            int p = q ^ q - a - (q >> (v & 0x1F));
            // The first branch runs when v ^ p, as a signed int, is at most 30, so any negative
            // XOR takes it.
            if ((v ^ p) <= 30) { p += (p | a) ^ p & 0x2B3 ^ p + p; a += (b + a) * 239;
            } else { b += p * p ^ Integer.rotateLeft(a, p & 0x1F); }
            q = p ^ (b >> (b & 0x1F)) + (seed ^ p);
            acc -= (long) (Integer.rotateLeft(q, 20) ^ a ^ b) << 32 ^ q & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed and returns an int, choosing one of three updates from two bits.
     */
    public int mixIntAlt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x102E0C26;
        int shift = a & 0x1F;
        int d = b - (Integer.rotateLeft(a, shift) - (b + 271453222) * 395);
        int e = 271453222 + a;
        // - binds tighter than &, so sw is (a - value) & 3; 0 and 1 have their own branches, while
        // 2 and 3 share the last.
        int sw = a - value & 3;
        if (sw == 0) {
            d += Integer.rotateLeft(e, seed & 0x1F);
        } else if (sw == 1) {
            a -= Integer.reverseBytes(value) ^ a;
        } else {
            a ^= a + value ^ Integer.rotateLeft(d, shift);
        }
        int c = seed ^ a ^ ((d | d) ^ d & 0xDB);
        for (int k = 0; k < 3; k++) {
            // Three rounds, each subtracting either d ^ value or c * a depending on c without its
            // top bit.
            c -= (Integer.highestOneBit(c) ^ c) <= a ? d ^ value : c * a;
        }
        return Integer.rotateLeft(c, 5) - d ^ a;
    }

    /**
     * Buckets up to 32 values into keys 0..14. LinkedHashMap keeps the buckets in first-seen
     * order, and each stored entry is v ^ b.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] ints) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int q = 271453624;
        int b = bits ^ 0x102E0DB8;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            if (a * v != v) { q ^= Integer.rotateLeft(a, a & 0x1F);
            } else { b ^= (a + b) * 901; }
            q += Integer.rotateLeft(q, q & 0x1F);
            int p = q ^ v;
            int d = p + p;
            for (int k = 2; k >= 0; k--) {
                if (((d | k) ^ d & 0x318) != d) { b -= d + d; } else { d = Integer.lowestOneBit(d) ^ b ^ b - b; }
            }
            a = Integer.rotateLeft(d, q & 0x1F);
            // The sign bit is cleared before % 15; a masked value of 47 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(q, 16) - b ^ a) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(v ^ b));
        }
        return buckets;
    }

    /**
     * Same gcd scheme, with offsets taken from a after two rounds and from d.
     */
    public long gcdMixThird(int x, int y) {
        int a = x ^ y ^ seed, b = Integer.reverseBytes(a) ^ 0x102E0D7E, q = 0x102E0D7E ^ (Integer.bitCount(seed) ^ a) - (seed + a) * 55, e = b >> (a & 0x1F);
        int i;
        for (i = 0; i < 2; i++) { a = a * q + (e + q) * 501 - (seed + e); }
        int d = q - (Integer.bitCount(a) ^ q);
        long u = Math.abs((long) x) + (a & 0xFF) + 1L;
        long v = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (v != 0) { long t = u % v; u = v; v = t; }
        // + binds tighter than ^, so this is a ^ (rotated d + e), sign-extended and XORed with the
        // gcd.
        return u ^ (a ^ Integer.rotateLeft(d, 13) + e);
    }
}
