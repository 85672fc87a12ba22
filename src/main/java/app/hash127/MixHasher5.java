/*
 * Turns ints, longs, byte arrays, strings, int arrays and string maps into deterministic scrambled
 * outputs: single ints or packed longs, derived long sequences, printable strings, chunk lists,
 * weighted histograms, running accumulations and relabelled maps. Every method starts from the
 * public seed plus fixed constants and threads a few local ints through a per-element loop. No
 * method keeps state between calls, so calls may come in any order and only seed and the arguments
 * shape a result. Inputs are capped (64 characters, 32 elements, 16x16 cells, count 0..64) so
 * every loop is bounded, and a null input is treated as empty.
 */
package app.hash127;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash53.HashMixer;

/**
 * Bounded mixing functions over ints, longs, bytes and strings, all keyed by {@link #seed}.
 */
public final class MixHasher5 {
    /**
     * Read fresh by every call, so reassigning it changes every later output. Where it picks a
     * shift or rotation as seed & 0x1f, only its low five bits matter.
     */
    public int seed = 356778;
    public final long salt;

    public MixHasher5() {
        salt = 685060870L;
    }

    /**
     * Emits exactly one output character per input character, for at most the first 64. Each
     * output character is the low 6 bits of a mix plus 32, so it falls in 32..95 (space through
     * underscore): low bits 0 give ' ' and 63 give '_'. Null or empty input gives "".
     */
    public String digestString(String input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685061110;
        int c = reversed ^ 0x28d533f6;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            // The shift by seed & 0x1f is arithmetic, so a negative c fills with ones. This is why
            // the seed's low bits change every round.
            int d = b + (b + c - (c >> (seed & 0x1f)));
            a = (a ^ ((a | seed) ^ a & 0x23d)) + (d - ch);
            b = d + Integer.rotateLeft(c, a & 0x1f);
            c -= Integer.rotateLeft(b, b & 0x1f);
            // Four extra rounds in which ch enters again through b * ch. Each character therefore
            // feeds a and b twice before the output character is taken.
            for (int round = 0; round < 4; round++) {
                a += c * c ^ b * ch;
                b ^= c + a + (a + round);
            }
            out.append((char) (((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list and a count of 100 gives
     * 64 values. count is also XORed into the starting state, so the value at a given index can
     * differ between two calls with different counts.
     */
    public List<Long> longSequence(int count) {
        int c = seed ^ count;
        int reversed = Integer.reverseBytes(c);
        int b = 685061217;
        int d = reversed ^ 0x28d53461;
        List<Long> out = new ArrayList<Long>();
        int repeat = Math.min(64, Math.max(0, count));
        for (int i = 0; i < repeat; i++) {
            // Counts down from repeat - 1 to 0, so the last value is built with remaining 0. It
            // feeds the branch test below and the lowestOneBit term.
            int remaining = repeat - 1 - i;
            int rounds = 1;
            while (rounds-- > 0) {
                c ^= (seed | b) ^ b & 0x10e;
                b = ((b | c) ^ c & 0x236) + (b ^ c);
            }
            int e = b + ((c ^ c) - (b >> (b & 0x1f)));
            int f;
            // Chooses the d update from the current state, so the whole path depends on how d - c
            // compares with the steps left.
            if (d - c <= remaining) {
                d ^= d >>> (e & 0x1f);
                f = e + ((Integer.lowestOneBit(seed) ^ c) + (seed ^ d));
            } else {
                f = e ^ e + c;
            }
            int g = f - ((c + f) * 607 + (f ^ f)) + ((c << (seed & 0x1f)) + (Integer.lowestOneBit(remaining) ^ c));
            b = g * d - (Integer.bitCount(g) ^ d);
            // By precedence this is (high << 32) ^ (b & 0xffffffffL). Masking keeps a negative b
            // from sign-extending into the upper word: b = -1 gives low word 0xffffffff and leaves
            // the high word as computed.
            long value = (long) (Integer.rotateLeft(b, 28) + d ^ c) << 32 ^ b & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * At most 16 rows and 16 columns per row are read. A null row is skipped without touching the
     * state, and a null matrix gives a result from seed alone.
     */
    public long checksumMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28d535d7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Subtraction binds tighter than XOR, so the cell is XORed with the constant and
                // with b - (a * 685061591 + 2b).
                b = 0x28d535d7 ^ row[j] ^ b - (a * 685061591 + (b + b));
                int count = 4;
                // The do-while runs exactly four times per cell, alternating a and b so each cell
                // spreads into both.
                do {
                    a = b * 685061591;
                    b += a << (b & 0x1f);
                } while (--count > 0);
            }
        }
        // Only b ^ a enters the upper word. The lower 32 bits are always the constant 685061591,
        // because the mask applies to that constant and not to b.
        return (long) (Integer.rotateLeft(685061591, 11) + b ^ a) << 32 ^ 685061591 & 0xffffffffL;
    }

    /**
     * Each of the first 64 characters is appended to the current chunk before the split test, so
     * no chunk is ever empty. The chunks joined back together equal the first min(length, 64)
     * characters. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061295;
        int c = reversed ^ 0x28d534af;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            // Precedence makes this c ^ a ^ (c + b). The chained state from the previous character
            // seeds this step.
            int d = c ^ a ^ c + b;
            int e = b ^ b << (b & 0x1f);
            int rounds = 3;
            do {
                d += e * d ^ (e ^ e);
                a -= d + e ^ Integer.rotateRight(a, seed & 0x1f);
            } while (--rounds > 0);
            b = e ^ e + a + ((a | e) ^ a & 0x326);
            int f;
            // This branch decides whether a is rebuilt from b or kept and rotated into b. Which
            // one runs depends on all earlier characters.
            if (((d | a) ^ d & 0x2a2) > 7) {
                b ^= Integer.rotateRight(a, ch & 0x1f);
                f = d << (a & 0x1f);
            } else {
                a = b | b;
                f = b & 0x375;
            }
            a ^= f;
            c = (d ^ Integer.bitCount(seed)) + (a + a);
            cur.append(ch);
            // The chunk closes after this character when bit 1 of ((b rotated 31) - c) ^ a is
            // clear, so on average about half the positions end a chunk.
            if (((Integer.rotateLeft(b, 31) - c ^ a) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that never met a split test.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Emits one character per input position, for at most 64 positions. Each is again in 32..95
     * from the low 6 bits plus 32.
     */
    public String mixText(String input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061017;
        int c = bits ^ 0x28d53399;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int count = 4;
            // Four passes of the c/b update, reading a as it stood before this character.
            do {
                c = (c | a) ^ a & 0x105;
                b -= c ^ a;
            } while (--count > 0);
            int d = b - (a - a);
            a ^= ch ^ a;
            c -= seed + d;
            b = d ^ (c + c) * 373;
            int passes = 1;
            while (passes-- > 0) {
                int e = (Integer.highestOneBit(b) ^ c) - (seed + c) * 555;
                a = e + (c * c + e * e);
            }
            // Rotating b by 15 before the XOR mixes its middle bits into the 6 output bits.
            out.append((char) (((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same clamping as the other sequence builders: a count of -3 gives an empty list and a count
     * of 70 gives 64 entries.
     */
    public List<Long> expandLongs(int count) {
        int c = seed ^ count;
        int bits = Integer.bitCount(c);
        int b = 685061275;
        int d = bits ^ 0x28d5349b;
        List<Long> out = new ArrayList<Long>();
        int repeat = Math.min(64, Math.max(0, count));
        for (int i = 0; i < repeat; i++) {
            int remaining = repeat - 1 - i;
            int e = c - remaining + (d >> (remaining & 0x1f));
            for (int round = 0; round < 3; round++) {
                int shift = round & 0x1f;
                // In round 0 the shift is 0, so d >> 0 >= d always holds and the b update runs. In
                // rounds 1 and 2 the test holds only for d = 0 or a negative d: -4 >> 1 = -2 >=
                // -4, but 6 >> 1 = 3 < 6.
                if (d >> shift >= d) {
                    b -= d << (seed & 0x1f) ^ b * d;
                } else {
                    d ^= b >> shift ^ d + d;
                }
            }
            // In wrapping int arithmetic e - (e - d) equals d, so c takes d's value here.
            c = e - (e - d);
            b ^= d ^ d;
            // Packed as (high << 32) ^ (b & 0xffffffffL), as in the other long builders.
            long value = (long) (Integer.rotateLeft(b, 8) ^ c ^ d) << 32 ^ b & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * seed ^ count is bit-reversed into c, so count affects the whole sequence and not just its
     * length.
     */
    public List<Long> generateLongs(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int b = 685061803;
        int c = reversed ^ 0x28d536ab;
        List<Long> out = new ArrayList<Long>();
        int repeat = Math.min(64, Math.max(0, count));
        for (int i = 0; i < repeat; i++) {
            int remaining = repeat - 1 - i;
            int d = b - c + (c >>> (b & 0x1f));
            // One shift amount serves both the rotateLeft below and the rotateRight in the rounds,
            // so both follow the same low five bits of c.
            int shift = c & 0x1f;
            b = d * c ^ Integer.rotateLeft(d, shift) + (Integer.reverse(b) ^ c);
            int e = d + (seed + d);
            int rounds = 2;
            while (rounds-- > 0) {
                // remaining ties each value to its distance from the end, which is 0 for the last
                // element.
                e ^= e + remaining;
                b -= Integer.rotateRight(b, shift);
            }
            long value = (long) (Integer.rotateLeft(b, 31) - c ^ e) << 32 ^ b & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * A single pass with no loop over data. The only branch is a four-way choice made from b.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x28d53315;
        int c = 0x28d53315 ^ 685060885 - a;
        int d = Integer.reverseBytes(seed) ^ b;
        int e = b ^ b;
        int f = a + (d - e);
        int g = c ^ Integer.rotateLeft(b, value & 0x1f) - (Integer.bitCount(f) ^ c);
        int h = f + (b ^ f ^ e);
        // Takes the low two bits of b * b: b = 2 gives 4 & 3 = 0, and b = 3 gives 9 & 3 = 1.
        int branch = b * b & 3;
        if (branch == 0) {
            h ^= b * g;
        } else if (branch == 1) {
            b += b + b;
        } else if (branch == 2) {
            int k = Integer.reverse(g) ^ b;
            h = h ^ seed ^ k;
        } else {
            b += value * h ^ g - value;
        }
        // Two derived words are folded into g one after the other, so g depends on m through both.
        int[] parts = new int[2];
        int m = h + (b - h + (h + h) * 833);
        parts[0] = (seed | m) ^ m & 0x5b;
        parts[1] = m + g;
        for (int i = 0; i < 2; i++) {
            g ^= (parts[i] | g) ^ g & 0x24a;
        }
        // The rotation by 12 moves g's high and low halves before the XOR with m and b.
        return Integer.rotateLeft(g, 12) ^ m ^ b;
    }

    /**
     * Works like the chunk splitter but returns a list, and it closes a token when bit 2 of the
     * test value is clear. Tokens are never empty and together they equal the first 64 characters.
     */
    public List<String> splitTokens(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061091;
        int c = reversed ^ 0x28d533e3;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int d = a - (c * b - (b + a) * 269) ^ (Integer.reverseBytes(b) ^ c) - (b - ch);
            // Compares a rotated b with the character code, so the branch depends on the character
            // itself as well as the state.
            if (Integer.rotateRight(b, b & 0x1f) >= ch) {
                c ^= d * b;
                b += b - b + (b + b) * 847;
            } else {
                b -= (c | b) ^ c & 0x361;
            }
            int e = b * ch;
            c ^= e - (b ^ seed);
            a = Integer.rotateLeft(b, seed & 0x1f);
            cur.append(ch);
            // The test is ((b rotated 12) + c) ^ a, masked with 4.
            if (((Integer.rotateLeft(b, 12) + c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The output has min(length, 32) bytes. A null input gives an empty array, and bytes past
     * index 31 are dropped.
     */
    public byte[] xorBytes(byte[] input, int mask) {
        int c = mask ^ seed;
        int bits = Integer.bitCount(c);
        int b = 685061666;
        int d = bits ^ 0x28d53622;
        byte[] src = input == null ? new byte[0] : input;
        int max = Math.min(src.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            // The byte is sign-extended, so 0x80..0xff arrive as -128..-1.
            int value = src[i];
            // Three rounds that change d and b before the byte is used. The output therefore
            // differs by position even for equal bytes.
            for (int j = 0; j < 3; j++) {
                d -= d + d - (c - d);
                b ^= b * d;
            }
            // Addition binds tighter than XOR: this is reverseBytes(b) ^ d ^ (value + b).
            int e = Integer.reverseBytes(b) ^ d ^ value + b;
            c ^= e - d + (c ^ d);
            b = e + (seed + c);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 21) ^ c ^ d);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under a key made of the trimmed token plus one mixed suffix.
     * Equal tokens merge only when their suffixes also match. The LinkedHashMap keeps the order in
     * which each key was first seen.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685061614;
        int c = reversed ^ 0x28d535ee;
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 here and appears as "" in its key.
            int h = token == null ? 0 : token.hashCode();
            int d = a ^ (c >> (b & 0x1f)) + a * a;
            int e = (d + h) * 61;
            Integer.rotateRight(e, e & 0x1f);
            for (int j = 0; j < 2; j++) {
                e -= Integer.rotateLeft(e, seed & 0x1f) ^ e << (seed & 0x1f);
            }
            c += (e | seed) ^ e & 0x75;
            b = e + (h + e) * 599;
            a = d - (Integer.bitCount(seed) ^ b);
            // The suffix is the mix masked to 0..31, written in hex as "0".."1f": the token " x "
            // with a mix of 26 gives key "x1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) ^ a ^ c) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1 and a repeated key adds 1 to its count.
            map.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return map;
    }

    /**
     * out[i] is the XOR of the packed values for elements 0..i, so each entry depends on every
     * earlier element. Null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061245;
        int c = bits ^ 0x28d5347d;
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int d;
            // The multiplication wraps. value 0 gives 0 > 0, which is false, so a zero element
            // always takes the else branch.
            if (c * value > value) {
                c ^= Integer.rotateLeft(a, seed & 0x1f);
                d = ((c | a) ^ c & 0x90) + (seed + c) * 843;
            } else {
                d = b + seed ^ (a + b) * 563;
            }
            // The two low bits of a ^ c pick the update. Values 2 and 3 both take the last branch.
            int branch = (a ^ c) & 3;
            if (branch == 0) {
                c ^= value + d ^ (seed + c) * 453;
            } else if (branch == 1) {
                c ^= Integer.rotateRight(d, a & 0x1f);
            } else {
                int e = d ^ c;
                a -= e + e;
            }
            int f = d + (c + a);
            int g = f ^ ((f | a) ^ f & 0x354);
            a -= Integer.highestOneBit(c) ^ a;
            b = g + c ^ (g ^ g);
            // The XOR into acc is what makes each out entry cumulative.
            acc ^= (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Visits the first 32 elements from last to first. With 40 elements it reads indices 31 down
     * to 0, and indices 32..39 are ignored.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061221;
        int c = reversed ^ 0x28d53465;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long value = values[max - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its two halves, so 0x0000000100000001L
            // gives 0.
            int low = (int) (value ^ (value >>> 32));
            for (int j = 0; j < 2; j++) {
                // Leaves c at 0 before the rounds below, so c takes no value from the previous
                // element into them.
                c -= c;
            }
            a = a - Integer.rotateRight(a, seed & 0x1f) + ((b | low) ^ b & 0x336);
            int rounds = 3;
            while (rounds-- > 0) {
                c = c + (c ^ b ^ ((a | low) ^ a & 0x173)) + (a - a - (a << (seed & 0x1f)));
            }
            b ^= (low | c) ^ c & 0x16a ^ Integer.rotateRight(b, c & 0x1f);
        }
        // The result is packed like the other long digests: the high word comes from the mix and
        // the low word is b.
        return (long) (Integer.rotateLeft(b, 7) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Same folding of each long into 32 bits as the reverse fold above, but this one walks forward
     * from index 0.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685061179;
        int c = reversed ^ 0x28d5343b;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long value = values[i];
            int low = (int) (value ^ (value >>> 32));
            int j = 2;
            // j takes 1 and then 0, so the a | j term differs between the two passes.
            while (j-- > 0) {
                if (((a | j) ^ a & 0x86) > b) {
                    c = Integer.rotateRight(c, b & 0x1f);
                } else {
                    b += c - j - Integer.rotateRight(c, c & 0x1f);
                }
            }
            // b ^ (b ^ low) cancels b, so d equals the folded input.
            int d = b ^ (b ^ low);
            for (int k = 0; k < 2; k++) {
                a += (c + c) * 991 ^ c << (a & 0x1f);
            }
            c ^= Integer.lowestOneBit(d);
            int e = d + (low + a) * 449 ^ (a >>> (c & 0x1f) ^ seed + a);
            b = e ^ ((a | e) ^ a & 0x20e);
        }
        return (long) (Integer.rotateLeft(b, 26) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Each of the first 64 characters adds a weight from 1 to 4 to one of 11 bins. The bins
     * therefore sum to at least the number of characters read and at most four times it.
     */
    public int[] histogram11(String input) {
        int reversed = Integer.reverseBytes(seed);
        int b = 685061246;
        int c = reversed ^ 0x28d5347e;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int d = b + ch;
            int j = 2;
            while (j-- > 0) {
                b += Integer.rotateLeft(d, ch & 0x1f);
                d -= c ^ b ^ b - b;
            }
            b = (b ^ c) - Integer.rotateLeft(c, c & 0x1f);
            int e = seed ^ b;
            c = c + ((d + d) * 459 ^ ((c | seed) ^ c & 0x2fe)) ^ b + e;
            // Masking with MAX_VALUE clears the sign bit, so the % 11 index stays in 0..10. A mix
            // of -5 becomes 2147483643, which lands in bin 8. Math.abs would stay negative for
            // MIN_VALUE.
            bins[((e ^ Integer.rotateLeft(b, 18) ^ c) & Integer.MAX_VALUE) % 11] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Seven bins filled from the first 64 characters taken in reverse. For a 100-character input
     * it reads indices 63 down to 0.
     */
    public int[] histogram7(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061728;
        int c = reversed ^ 0x28d53660;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            a = a - ((b | ch) ^ b & 0x1d1) + (c + c - (Integer.reverseBytes(seed) ^ b));
            c ^= b + c;
            int d;
            // This test picks how c and d are rebuilt, so it decides whether the character enters
            // c directly.
            if ((Integer.lowestOneBit(seed) ^ a) <= 16) {
                c = a + ch;
                d = c - seed;
            } else {
                d = b + b ^ (seed ^ a);
            }
            b ^= d;
            // The shift binds tighter than &, so this is (a << s) & 3. Any shift of 2 or more
            // clears both low bits and gives branch 0.
            int branch = a << (c & 0x1f) & 3;
            if (branch == 0) {
                a -= a + b;
            } else if (branch == 1) {
                a ^= b * a + (Integer.bitCount(c) ^ a);
            } else if (branch == 2) {
                b ^= c - c;
            } else if (branch == 3) {
                a -= (ch ^ b) - ((seed | c) ^ c & 0x3ce);
            } else {
                b += Integer.highestOneBit(b) ^ b;
            }
            // Weights and bin choice work as in the 11-bin version, with % 7 giving 0..6.
            bins[((Integer.rotateLeft(b, 20) ^ a ^ c) & Integer.MAX_VALUE) % 7] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Reports the last position, among the first 32, whose derived state matches target, and -1
     * when none does or the array is null or empty. Later matches overwrite earlier ones.
     */
    public int lastMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x28d53378;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            int c = b + (a + b) * 831;
            // Three rounds of a alone, with c held fixed, before b is rebuilt.
            for (int j = 0; j < 3; j++) {
                int d = a + (Integer.rotateRight(a, 24) + ((a | a) ^ a & 0x3bc));
                a = d - c ^ d + c;
            }
            b = c + ((685060984 << (seed & 0x1f)) - (c + a) * 141);
            a -= 685060984 << (a & 0x1f);
            // Matches are checked against the raw target, which is also XORed into the starting
            // state.
            if ((Integer.rotateLeft(685060984, 7) - b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Runs value through HashMixer.rotateMix on a new instance first, so the result depends on
     * that call's output as well as on seed.
     */
    public int scrambleInt(int value) {
        int a = new HashMixer().rotateMix(value);
        int b = seed ^ a;
        int c = Integer.reverseBytes(b) ^ 0x28d53492;
        int d = c - (c + b - (seed + 685061266) * 967);
        int e = d - (1370122532 - (Integer.reverse(d) ^ 0x28d53492));
        int f;
        // This branch runs only when e rotated by a's low bits is exactly 27.
        if (Integer.rotateRight(e, a & 0x1f) == 27) {
            f = b ^ b + seed;
            e += (seed | 0x28d53492) ^ 0x92 ^ f - 685061266;
        } else {
            f = b - (685061266 - e);
        }
        // 685061266 - (685061266 + e) wraps to -e. The result is therefore ((-e rotated 16) - e) ^
        // f.
        return Integer.rotateLeft(685061266 - (685061266 + e), 16) - e ^ f;
    }

    /**
     * Four passes of a conditional f or e update, then four passes of an e or b update chosen by
     * f's bit count.
     */
    public int foldInt(int value) {
        int a = value ^ seed;
        int bits = Integer.bitCount(a);
        int b = 685061275;
        int c = bits ^ 0x28d5349b;
        int d = a + ((seed | 0x28d5349b) ^ 0x82);
        int e = d ^ 685061275 - c + (685061275 >>> (d & 0x1f));
        int f = Integer.rotateLeft(c, e & 0x1f);
        int i = 4;
        while (i-- > 0) {
            // reverse(e) ^ e equals e only when reverse(e) is 0, which happens only for e = 0. A
            // nonzero e always updates f, and e = 0 takes the else branch.
            if ((Integer.reverse(e) ^ e) != e) {
                f += f * 685061275 ^ e << 27;
            } else {
                e += Integer.reverseBytes(f) ^ e;
            }
        }
        for (int j = 0; j < 4; j++) {
            // bitCount(f) ^ b is compared with 30, so the second loop can switch between its
            // branches as b changes.
            if ((Integer.bitCount(f) ^ b) <= 30) {
                e = (e | f) ^ f & 0x38b;
            } else {
                b *= f;
            }
        }
        // Precedence makes this e ^ ((b rotated 17) - f).
        return e ^ Integer.rotateLeft(b, 17) - f;
    }

    /**
     * out[i] is the wrapping long sum of the packed values for elements 0..i. The array has
     * min(length, 32) entries.
     */
    public long[] prefixSums(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061607;
        int c = reversed ^ 0x28d535e7;
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int d;
            // This branch runs only when b shifted by the seed's low bits equals c. Only then does
            // value enter d directly.
            if (b << (seed & 0x1f) == c) {
                b ^= (b | b) ^ b & 0x178;
                d = a ^ Integer.highestOneBit(seed) ^ (value ^ c);
            } else {
                d = a + seed;
            }
            // c is rebuilt from b and d and then multiplied, so d's value carries into the packed
            // word.
            c = ((c ^ b - c - (c >> (b & 0x1f))) + d) * 567;
            int e = b + (c + b) * 447;
            b = e - e ^ c >> (e & 0x1f);
            Integer.lowestOneBit(d);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                c += (seed + c) * 969;
            }
            a = d - (b - b - (Integer.reverse(b) ^ b));
            // The long addition wraps silently on overflow, so entries are totals modulo 2^64.
            acc += (long) (Integer.rotateLeft(b, 5) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * s is XORed with seed into the starting state, so one seed yields different hash families for
     * different s.
     */
    public int hashStringWithSeed(String input, int s) {
        int a = s ^ seed;
        int bits = Integer.bitCount(a);
        int b = 685061405;
        int c = bits ^ 0x28d5351d;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            c ^= seed + b - (a + a) * 377;
            int d = b + (Integer.rotateLeft(a, a & 0x1f) + (b ^ a));
            int e = d + ((Integer.highestOneBit(seed) ^ d) + (a - c));
            a -= c * e + (a - a);
            // The test compares e shifted right by c's low bits with the character code.
            if (e >> (c & 0x1f) == ch) {
                // a -= a + a leaves -a: a = 5 becomes 5 - 10 = -5.
                a -= a + a;
                c = a + ch ^ a * ch;
            }
            b = (ch + c) * 713;
        }
        // An empty or null string skips the loop, so the result comes from the starting state
        // alone.
        return Integer.rotateLeft(b, 30) ^ a ^ c;
    }

    /**
     * Returns the last index among the first 32 whose derived test value equals target, or -1.
     * Every matching step overwrites idx.
     */
    public int findLastMatch(int[] values, int target) {
        int a = seed ^ target;
        int reversed = Integer.reverseBytes(a);
        int b = 685061853;
        int c = reversed ^ 0x28d536dd;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            // a ^= a ^ c leaves a equal to c, so this step's a comes from the previous c.
            a ^= a ^ c;
            int d = b ^ ((c | a) ^ c & 0x282) + (b - c);
            int e = d ^ d * seed;
            c ^= e;
            b = e ^ ((a | e) ^ a & 0x51) - (a << (seed & 0x1f));
            // The low two bits of seed ^ c pick the update. Values 2 and 3 share the last branch.
            int branch = (seed ^ c) & 3;
            if (branch == 0) {
                c += Integer.rotateLeft(a, a & 0x1f);
            } else if (branch == 1) {
                b -= (a | c) ^ a & 0x121;
            } else {
                c ^= (a | c) ^ a & 0xa2;
            }
            if ((Integer.rotateLeft(b, 12) + c ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * first and second enter together through XOR, but first is also used on its own below, so
     * swapping the arguments generally changes the result.
     */
    public int combineInts(int first, int second) {
        int a = second ^ first ^ seed;
        int b = Integer.bitCount(a) ^ 0x28d53459;
        int c = 0x28d53459 ^ (b ^ first);
        int d = a ^ ((c | seed) ^ c & 0x5c);
        int e = b ^ (d << (first & 0x1f) ^ (d + d) * 813);
        int f = d ^ ((e | e) ^ e & 0x239);
        int g = c + (f << (seed & 0x1f) ^ (f + e) * 997);
        int rounds = 2;
        // Two rounds in which f and e feed each other, with g held fixed.
        while (rounds-- > 0) {
            f -= (f + first) * 317 ^ seed + e;
            e += Integer.reverse(f) ^ g ^ e + f;
        }
        return Integer.rotateLeft(g, 9) + e ^ f;
    }

    /**
     * The output has min(length, 32) bytes, and null gives an empty array. The state carries over
     * between positions, so equal bytes at different positions usually map differently.
     */
    public byte[] scrambleBytes(byte[] input, int mask) {
        int a = mask ^ seed;
        int bits = Integer.bitCount(a);
        int b = 685061723;
        int c = bits ^ 0x28d5365b;
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte value = input[i];
            int rounds = 1;
            while (rounds-- > 0) {
                // c - b > c holds when subtracting b raises c. For example c = 0 and b = -1 gives
                // 1 > 0. Wrapping can flip the outcome for large values.
                if (c - b > c) {
                    a -= b >> (a & 0x1f);
                } else {
                    c += c + c - Integer.rotateRight(b, c & 0x1f);
                }
            }
            int d = b + a;
            c = c - (c - c - (b ^ value)) - d ^ (b >> (b & 0x1f) ^ a * seed);
            // The ternary picks between two b updates, depending on whether the masked a | b term
            // differs from c. The byte value is then subtracted through the last term.
            b = (((a | b) ^ a & 0x239) != c ? b + (Integer.lowestOneBit(c) ^ c) ^ ((c | c) ^ c & 0x114)
                    : b ^ (Integer.lowestOneBit(seed) ^ b) + d) - ((value | c) ^ c & 0x1c9);
            out[i] = (byte) (Integer.rotateLeft(b, 3) ^ a ^ c);
        }
        return out;
    }

    /**
     * Takes the first 32 elements from last to first. The loop runs min(length, 32) times and
     * updates d, c, a and b each time.
     */
    public long reduceLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685061193;
        int c = reversed ^ 0x28d53449;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long value = values[max - 1 - i];
            int d = Integer.rotateRight(c, seed & 0x1f);
            int e = a ^ (a + a) * 771;
            for (int j = 0; j < 2; j++) {
                // Checked on both inner passes, so c's change in the else branch can switch which
                // branch the second pass takes.
                if (c - seed < 18) {
                    d += Integer.lowestOneBit(c) ^ e ^ d >> (d & 0x1f);
                } else {
                    c ^= e - d;
                }
            }
            a = Integer.rotateRight(e, c & 0x1f);
            b = (seed | a) ^ a & 0x7c;
        }
        return (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * A null map gives an empty map and a null prefix is treated as "". Each new key is prefix +
     * key + the lowercase hex of a mix, one to eight digits, and a null key or value becomes
     * "null". Entries follow the input's iteration order, and if two new keys collide the later
     * value wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061364;
        int c = bits ^ 0x28d534f4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int d = b - ((a | a) ^ a & 0xef);
            b = d + ((d + d) * 151 + (c ^ d));
            int e = c - ((b | a) ^ b & 0x230);
            a += (e | a) ^ e & 0x1a6;
            // The product b * seed wraps, so this test can hold for large operands as well as
            // small ones.
            if (b * seed <= 23) {
                b >>= e & 0x1f;
                c = e ^ e - a - seed * a;
            } else {
                c = e + (Integer.bitCount(hash) ^ b);
            }
            int rounds = 3;
            // Three passes that fold b and c into a before the hex suffix is taken.
            do {
                int f = a ^ (b << (seed & 0x1f)) - (a + a);
                a = f ^ Integer.rotateRight(c, seed & 0x1f) + Integer.rotateRight(f, c & 0x1f);
            } while (--rounds > 0);
            out.put(safe + name + Integer.toHexString(Integer.rotateLeft(b, 15) ^ a ^ c), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words for steps 0..i. The array length is min(length, 32),
     * and a null input gives an empty array.
     */
    public long[] chainedLongs(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685060939;
        int c = reversed ^ 0x28d5334b;
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int d = a ^ a - a;
            b ^= (Integer.bitCount(d) ^ c) - ((d | b) ^ d & 0x37c);
            a = (d | b) ^ b & 0x1e8;
            int e = c + (b * a ^ (c ^ c));
            int rounds = 2;
            // The do-while runs with rounds 2 and then 1, and compares the masked term with that
            // count.
            do {
                if (((b | e) ^ b & 0x30e) <= rounds) {
                    a -= (e + e) * 377;
                } else {
                    b += ((e | rounds) ^ e & 0x3cc) + (a - b);
                }
            } while (--rounds > 0);
            c = e ^ (Integer.reverse(b) ^ e) - Integer.rotateRight(b, e & 0x1f);
            // XORing into acc makes each entry depend on every earlier step.
            acc ^= (long) (Integer.rotateLeft(b, 11) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A single pass built from value and seed, with a three-way choice made from e and d.
     */
    public int twistInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x28d5346d;
        int c = b - (a >>> (b & 0x1f));
        int d = 685061229 + (685061229 * value - (Integer.reverse(seed) ^ a));
        int e = a - (d + d + (Integer.lowestOneBit(seed) ^ d));
        // After this loop e has taken two subtractions and d equals c + 1, from the last pass with
        // i = 1.
        for (int i = 0; i < 2; i++) {
            e -= (d + d) * 675;
            d = c + i;
        }
        // The low two bits of reverseBytes(e) ^ d pick the update. Values 2 and 3 share the last
        // branch.
        int branch = (Integer.reverseBytes(e) ^ d) & 3;
        if (branch == 0) {
            d = e ^ seed;
        } else if (branch == 1) {
            c ^= ((d | d) ^ d & 0x39e) + Integer.rotateRight(e, value & 0x1f);
        } else {
            e -= (e + d) * 303;
        }
        int f = d - ((c + e) * 385 ^ (d ^ d));
        // The final expression mixes f, c, e and seed both through subtraction and XOR.
        return Integer.rotateLeft(f, 1) - c ^ e - (e - seed - (seed + f));
    }

    /**
     * Maps each of the first 32 elements to one output int. The state carries across elements, so
     * out[i] depends on every element before it.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685060920;
        int c = reversed ^ 0x28d53338;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int d = a ^ (a + value) * 583 + (b ^ b);
            b ^= c >> (d & 0x1f) ^ d >>> (seed & 0x1f);
            // A rotated c is compared with the element as signed ints. Only then are a and c
            // rebuilt from d.
            if (Integer.rotateLeft(c, seed & 0x1f) < value) {
                a = d + ((b | c) ^ b & 0x2b9);
                c ^= a + c + (c - seed);
            } else {
                a = c * c;
            }
            c -= Integer.rotateRight(a, seed & 0x1f) - (Integer.bitCount(b) ^ a);
            out[i] = Integer.rotateLeft(b, 1) ^ a ^ c;
        }
        return out;
    }

    /**
     * Walks the first 32 longs from last to first. Each value enters only through the lowest set
     * bit of its folded halves: a folded value of 12 contributes 4.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061017;
        int c = bits ^ 0x28d53399;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long value = values[max - 1 - i];
            int d = c - ((c + c) * 651 + (c ^ a));
            b = b - (Integer.lowestOneBit((int) (value ^ value >>> 32)) ^ d) ^ (a >>> (a & 0x1f) ^ d - a);
            c = d + (b + a - b * a);
            int rounds = 1;
            while (rounds-- > 0) {
                // The wrapping product b * c is tested against a to choose how a is rebuilt.
                if (b * c != a) {
                    a = a ^ c ^ b + c;
                } else {
                    a -= b - seed ^ ((b | a) ^ b & 0x36);
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Builds one mixed int per element and then orders the array. The result keeps no trace of the
     * input order.
     */
    public int[] sortedMix(int[] input, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061699;
        int c = bits ^ 0x28d53643;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            if (b >> (a & 0x1f) >= 12) {
                c ^= a ^ c;
            } else {
                a ^= c + b;
            }
            c -= (c >>> (b & 0x1f)) - (Integer.highestOneBit(seed) ^ b);
            int d = a - (seed * c - (b ^ a));
            int e = d + ((c ^ d) - (b + c));
            int f = (e + value) * 477;
            a = e - (Integer.bitCount(f) ^ e);
            int g;
            if (a * c != f) {
                f -= (Integer.bitCount(seed) ^ f) - (f + c) * 849;
                int rotated = Integer.rotateLeft(c, f & 0x1f);
                g = Integer.rotateLeft(a, value & 0x1f) ^ rotated;
            } else {
                g = c - seed;
            }
            b = f ^ g;
            out[i] = Integer.rotateLeft(b, 2) + c ^ a;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                // Strict comparisons keep the earliest of equal candidates as best. The sort is
                // O(n^2), which the cap of 32 elements keeps small.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Follows the same key rules as the prefixed relabelling above: null map gives empty, null
     * prefix gives "", null keys and values become "null", and on a collision the last entry wins.
     * Here the key's hash code feeds the suffix.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int b = 685061439;
        int c = reversed ^ 0x28d5353f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int d = (b | seed) ^ b & 0x3a3;
            int e = c + (b ^ Integer.reverse(seed));
            int shift = e & 0x1f;
            // shift comes from e and serves both the rotation here and the unsigned shift of g
            // below.
            b = (d + e) * 155 + Integer.rotateRight(d, shift);
            int f = seed + b - (d + b);
            int g = (b ^ f) + (f - e);
            c = e ^ ((hash + e) * 187 ^ g >>> shift);
            out.put(safe + name + Integer.toHexString(Integer.rotateLeft(b, 31) ^ g ^ c),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * One output per element for the first 32. a, b and c carry across elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061359;
        int c = bits ^ 0x28d534ef;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            // c -= b - b leaves c unchanged, so after these four passes b equals c + value.
            for (int j = 0; j < 4; j++) {
                b = c + value;
                c -= b - b;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                int d = b + ((a >> (value & 0x1f)) + (a + a) * 993);
                b = d + (c + d);
            }
            int e = b - c ^ value + b;
            c = e + (e - a);
            b += a - c;
            // Shifting by seed & 0x1f and masking a | b make a take in the current b before the
            // output is formed.
            a -= (b << (seed & 0x1f)) + ((a | b) ^ a & 0x158);
            out[i] = Integer.rotateLeft(b, 9) - c ^ a;
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so a count of 0 or less gives an empty list. seed ^ count is
     * bit-reversed to start c.
     */
    public List<Long> produceLongs(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int b = 685061763;
        int c = reversed ^ 0x28d53683;
        List<Long> out = new ArrayList<Long>();
        int repeat = Math.min(64, Math.max(0, count));
        for (int i = 0; i < repeat; i++) {
            int d = b + (b + c);
            b = d + (a + a - (seed ^ d));
            c += Integer.highestOneBit(a) ^ b;
            int rounds = 2;
            while (rounds-- > 0) {
                // (a << s) <= a depends on the sign and the shift, so the branch can change
                // between the two rounds as a changes.
                if (a << (seed & 0x1f) <= a) {
                    c -= ((seed | b) ^ b & 0x2ab) + c * b;
                } else {
                    a = a - a - Integer.rotateRight(a, a & 0x1f);
                }
            }
            long value = (long) (Integer.rotateLeft(b, 30) - c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Computes a GCD of two offset magnitudes and XORs it with the mixed int state. The loop above
     * only prepares c, d and e.
     */
    public long gcdMix(int first, int second) {
        int a = first ^ second ^ seed;
        int b = Integer.reverse(a) ^ 0x28d53496;
        int c = Integer.rotateRight(a, seed & 0x1f) ^ (a ^ b);
        int d = 685061270 - ((Integer.reverseBytes(685061270) ^ b) + 685061270 * first);
        int rounds = 4;
        while (rounds-- > 0) {
            b ^= (seed + c) * 643 ^ b * first;
            // c ^ c is 0, so d is 0 after this loop and the steps below compare against 0.
            d = c ^ c;
        }
        int e = (Integer.highestOneBit(d) ^ b) - ((b | c) ^ c & 0x1ea);
        if (e << (seed & 0x1f) > d) {
            e ^= ((e | first) ^ e & 0x24a) + (e >>> (d & 0x1f));
        } else {
            d += Integer.rotateLeft(e, e & 0x1f);
        }
        // Euclid's algorithm on the two offset magnitudes
        long x = Math.abs((long) first) + (c & 0xff) + 1L;
        // Each operand is at least 1, so y starts nonzero and Euclid's loop ends. Widening to long
        // first means MIN_VALUE has magnitude 2147483648. For example first = 4 with c & 0xff = 1
        // gives x = 6, and second = 7 with d & 0xff = 1 gives y = 9, so the GCD is 3.
        long y = Math.abs((long) second) + (d & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int term c ^ ((d rotated 21) - e) is sign-extended to long before the XOR with x, so
        // a negative term sets all of the upper 32 bits.
        return x ^ (c ^ Integer.rotateLeft(d, 21) - e);
    }

    /**
     * out[i] is the wrapping long sum of the packed words for steps 0..i, over at most 32
     * elements.
     */
    public long[] runningSums(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061143;
        int c = reversed ^ 0x28d53417;
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int d = a + (Integer.rotateRight(c, a & 0x1f) - (c + b) * 453);
            a = (d ^ d) + (b + d);
            c ^= a - c;
            int rounds = 2;
            // Two rounds in which c and b are each updated by products of a.
            do {
                c -= a * c;
                b -= a * a ^ ((b | b) ^ b & 0x26c);
            } while (--rounds > 0);
            acc += (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Follows the same map rules as the other relabelling methods. a is never reassigned here and
     * stays equal to seed, while b and c carry from entry to entry.
     */
    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 685061180;
        int c = reversed ^ 0x28d5343c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int d = Integer.reverseBytes(b) ^ c;
            c -= c ^ seed;
            b = seed * d - d * c;
            int rounds = 1;
            while (rounds-- > 0) {
                // b is rebuilt here from seed and c alone, so the product assigned just above
                // affects the suffix only through c.
                b = (seed + c) * 425 - ((c | a) ^ c & 0x1b1) - ((c ^ rounds) + (c - rounds));
            }
            out.put(safe + name + Integer.toHexString(Integer.rotateLeft(b, 4) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * The output has min(length, 32) ints, one per position, produced by a chained state in a, b
     * and c.
     */
    public int[] shuffleInts(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 685061138;
        int c = bits ^ 0x28d53412;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int d = c - (Integer.rotateLeft(b, seed & 0x1f) ^ (Integer.reverse(c) ^ c));
            int e = b ^ d ^ (Integer.reverse(a) ^ d);
            // The low two bits of the masked d | a term pick the update. Values 2 and 3 share the
            // last branch.
            int branch = ((d | a) ^ d & 0x3d) & 3;
            if (branch == 0) {
                a -= d - d + (e + a);
            } else if (branch == 1) {
                a += d;
            } else {
                e += seed + a;
            }
            c = d - (a + seed);
            b = e - c ^ a - seed;
            out[i] = Integer.rotateLeft(b, 4) ^ a ^ c;
        }
        return out;
    }

    /**
     * Appends each of the first 64 characters and closes a segment when bits 0 and 2 of the test
     * value are both clear, about one position in four. Segments are never empty and together they
     * equal the first 64 characters.
     */
    public List<String> segmentText(String input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 685061310;
        int c = reversed ^ 0x28d534be;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int d = b - ((a | a) ^ a & 0x41);
            int e = a - ((d >>> (a & 0x1f)) - ((c | a) ^ c & 0x288));
            int rounds = 3;
            do {
                // This test runs on each of the three passes, so an e *= c pass can be followed by
                // a d update.
                if ((Integer.reverseBytes(seed) ^ c) == d) {
                    e *= c;
                } else {
                    d += seed ^ e ^ e - e;
                }
            } while (--rounds > 0);
            a = e - (((seed | d) ^ d & 0x39) - (e - ch));
            c += a;
            int passes = 4;
            while (passes-- > 0) {
                // Each pass subtracts a masked a | d term from a unless (c + c) * 227 wraps to
                // exactly 6.
                if ((c + c) * 227 != 6) {
                    a -= (d | a) ^ d & 0x47;
                } else {
                    c ^= Integer.bitCount(seed) ^ a;
                }
            }
            b = d - (seed * d ^ (Integer.bitCount(d) ^ c));
            cur.append(ch);
            // The mask 5 checks bits 0 and 2 together.
            if (((Integer.rotateLeft(b, 21) + c ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits min(length, 64) characters, each in 32..95 as the low 6 bits plus 32. A null input
     * gives "".
     */
    public String encodeText(String input) {
        int reversed = Integer.reverse(seed);
        int b = 685061005;
        int c = reversed ^ 0x28d5338d;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            safe.charAt(i);
            c += b * c;
            int shift = b & 0x1f;
            int d = (b | c) ^ b & 0x3b4 ^ c >>> shift;
            for (int j = 0; j < 2; j++) {
                // The shift amount is taken from b once, before these two passes, so both passes
                // shift by the same amount.
                c += b << shift ^ b - d;
            }
            b ^= d - b + (Integer.bitCount(d) ^ b);
            out.append((char) (((d ^ Integer.rotateLeft(b, 12) + c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Four bins, each position adding 1..4 to one bin chosen from the mixed state.
     */
    public int[] histogram4(String input) {
        int a = seed;
        Integer.reverseBytes(a);
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        int[] bins = new int[4];
        int b = 685061393;
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int d = (b | ch) ^ b & 0x11e;
            b = (b ^ (a + ch) * 453 ^ Integer.lowestOneBit(ch)) + (Integer.bitCount(seed) ^ a);
            int rounds = 2;
            while (rounds-- > 0) {
                // The test is checked on both passes. The else branch shifts a by rounds, which is
                // 1 on the first pass and 0 on the second.
                if (seed + a != b) {
                    a += Integer.lowestOneBit(d) ^ d ^ d << (ch & 0x1f);
                } else {
                    a = (a >> (rounds & 0x1f)) - a * rounds;
                }
            }
            a -= seed ^ d;
            int e = d - a * a;
            // The weight is e's low two bits plus 1, and the index is the sign-cleared mix % 4.
            bins[((Integer.rotateLeft(b, 8) ^ a ^ e) & Integer.MAX_VALUE) % 4] += (e & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds four derived words into c, then takes one of two paths depending on whether adding a
     * to first lowers it.
     */
    public int blendInts(int first, int second) {
        int[] parts = new int[4];
        int a = second ^ first ^ seed;
        int bits = Integer.bitCount(a);
        int b = 685060895;
        int c = bits ^ 0x28d5331f;
        parts[0] = 685060895 + first;
        parts[1] = c - 685060895;
        parts[2] = a + a;
        parts[3] = (c + 685060895) * 911;
        for (int i = 0; i < 4; i++) {
            c ^= (parts[i] + a) * 231;
        }
        // a + first < first holds when a is negative and the sum does not wrap, as with a = -1 and
        // first = 5 (4 < 5). It also holds when a positive a wraps the sum, as with a = 1 and
        // first = MAX_VALUE.
        if (a + first < first) {
            int d = 685060895 - (Integer.reverse(c) ^ c ^ seed * a);
            b = d * first + ((d | a) ^ d & 0x10a);
        } else {
            a = 685060367;
        }
        // Precedence makes this (c - first + (c + c) * 933) ^ c.
        int e = c - first + (c + c) * 933 ^ c;
        int f = b + (a >>> (e & 0x1f));
        return e ^ (a + (Integer.highestOneBit(f) ^ f) ^ Integer.rotateLeft(f, 16));
    }

    /**
     * Reads the first 64 characters from last to first, using mask ^ seed as the starting a.
     */
    public int hashReversed(String input, int mask) {
        int a = mask ^ seed;
        int reversed = Integer.reverse(a);
        int b = 685061833;
        int c = reversed ^ 0x28d536c9;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            // Addition binds tighter than &, so the branch is (ch + a) & 3. Values 2 and 3 share
            // the last branch.
            int branch = safe.charAt(max - 1 - i) + a & 3;
            if (branch == 0) {
                a += a - c - (seed + b);
            } else if (branch == 1) {
                a += (Integer.highestOneBit(a) ^ b) + ((a | b) ^ a & 0x85);
            } else {
                b -= Integer.rotateRight(c, seed & 0x1f);
            }
            c ^= b * b ^ Integer.rotateLeft(c, c & 0x1f);
            // a - (a + c) - (c + c) wraps to -3c, so a is rebuilt from c alone at the end of each
            // step.
            a = a - (a + c) - (c + c);
        }
        return Integer.rotateLeft(b, 15) ^ a ^ c;
    }
}
