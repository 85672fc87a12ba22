/*
 * Deterministic integer mixing routines that turn strings, int, long, double and byte arrays,
 * matrices and string maps into hashes, printable codes, bucket counts, split pieces, scaled
 * values or rekeyed maps. Each method builds its own local state from the public seed field and
 * fixed constants. It then folds its input in one element at a time using shifts, rotations,
 * multiplications and XORs, and reads its result from the per-step or final state. No method
 * writes seed or keeps anything between calls, so a result depends only on the arguments and the
 * current seed, and call order does not matter. Null strings, arrays and maps count as empty, and
 * inputs are capped at 64 characters, 32 array elements or 16 by 16 matrix cells; mixWithHelper
 * also runs its argument through HashMixer4 first.
 */
package app.hash49;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash110.HashMixer4;

/** Deterministic int-based mixer + positional transforms. */
public final class MixHasher2 {
    /** Fixed long key; not read by the methods of this class. */
    public final long baseKey = 771924120L;
    /**
     * Starting value for the local state of every mixer below. It is public and mutable, so
     * assigning a new value changes the output of all later calls, while calls that are already
     * running work from the value they copied at entry.
     */
    public int seed = 185455;

    /** Maps each character of the text, last to first, to a printable character. */
    public String hashToText(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924386;
        int b = bits ^ 0x2e02a1a2;
        // Null maps to the empty string, which makes the loop run zero times and returns an empty
        // string.
        String input = (text == null) ? "" : text;
        // At most 64 characters are used. Longer input keeps only its first 64 characters, which
        // are then read from index 63 down to 0.
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len-1-i walks the kept prefix backwards, so the first output character belongs
            // to the last kept input character.
            char ch = input.charAt(len - 1 - i);
            int sel = (b ^ b) & 3;
            if (sel == 0) a ^= ((a | a) ^ a & 0x28d) + a * a;
            else if (sel == 1) a -= seed * a ^ Integer.rotateRight(b, a & 0x1f);
            else c = a - c;
            int t = Integer.rotateLeft(c, c & 0x1f) - (c + seed) * 607;
            Integer.reverseBytes(a);
            Integer.rotateLeft(b, ch & 0x1f);
            Integer.lowestOneBit(a);
            for (int j = 0; j < 4; j++) t = (seed | b) ^ b & 0x3b ^ b * a;
            c = (a >> (b & 0x1f)) + ((a | b) ^ a & 0x382) ^ t;
            b -= (a + c) * 885 ^ a - a;
            a -= a + a - (seed + c) * 319;
            // Masking with 0x3f keeps 6 bits, a token from 0 to 63.
            int token = (Integer.rotateLeft(c, 6) ^ a ^ b) & 0x3f;
            // Adding 32 maps the token onto codes 32 to 95, from space to underscore; for example,
            // token 33 becomes 'A' (65). The output therefore has exactly one character per
            // character read.
            out.append((char)(token + 32));
        }
        return out.toString();
    }

    /** Mixes two ints into a long using a GCD step. */
    public long mixPair(int x, int y) {
        // Both inputs and the seed are folded into a single int that drives the selector and the
        // later offsets.
        int h = x ^ y ^ seed;
        int turn = Integer.reverseBytes(h) ^ 0x2e02a0fd;
        int spin = 0x2e02a0fd ^ ((seed | h) ^ h & 0x10);
        int shift = x & 0x1f;
        int m = h - x + (turn & 0x32a ^ (turn | spin)) - Integer.rotateRight(spin, shift);
        int mShift = m & 0x1f;
        // The selector is two bits taken from m after an unsigned shift by m's own low five bits,
        // so it is always 0 to 3.
        switch (m >>> mShift & 3) {
            case 0: 
                m = h >>> (spin & 0x1f);
                break;
            case 1: 
                h += Integer.rotateLeft(h, seed & 0x1f) - (Integer.bitCount(m) ^ spin);
                break;
            case 2: 
                h -= (h + m) * 23;
                break;
            case 3: 
                h -= m >>> shift ^ h * m;
                break;
            default: 
                h += Integer.rotateLeft(m, mShift);
        }
        // The cast to long comes before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 and
        // not a negative number. Adding the low byte of h plus 1 keeps left at 1 or more.
        long left = Math.abs((long)x) + (h & 0xff) + 1L;
        // Same as left, but the offset comes from spin's low byte; since right starts at 1 or
        // more, the loop below always runs at least once.
        long right = Math.abs((long)y) + (spin & 0xff) + 1L;
        // Euclid's algorithm leaves the greatest common divisor of the two positive values in
        // left. For example, 12 and 18 go to (18,12), then (12,6), then (6,0), which gives 6.
        while (right != 0) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // The int on the right is (h ^ (rotl(spin,25) + m)) because + binds tighter than ^. It is
        // sign-extended to long, so a negative value also flips the upper 32 bits of the gcd.
        return left ^ (h ^ Integer.rotateLeft(spin, 25) + m);
    }

    /** Mixes a 64-bit value; only the number of elements (up to 32) affects it. */
    public long hashLongs(long[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924672;
        int b = bits ^ 0x2e02a2c0;
        // Null counts as zero elements, and more than 32 elements are cut to 32; only this count
        // controls how many rounds run.
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long v = values[i];
            for (int k = 0; k < 3; k++) {
                b += a - a + (Integer.bitCount(seed) ^ b);
                a ^= b - c - (Integer.highestOneBit(c) ^ b);
            }
            for (int k = 3; k-- > 0;) {
                // For k = 0 the test a + 0 <= a always holds; for k = 1 or 2 it holds only when a
                // + k overflows past Integer.MAX_VALUE.
                if (a + k <= a) a ^= (a + a) * 291;
                else Integer.reverse(c);
            }
            b = Integer.rotateLeft(a, seed & 0x1f);
            c -= (b + c) * 517 ^ b << (b & 0x1f);
            int t = a ^ (a ^ a);
            a = t - (Integer.highestOneBit(seed) ^ t ^ c + seed);
        }
        // The upper half comes from a mix of c, b and a shifted up 32 bits. The lower half is c
        // masked with 0xffffffffL, so its sign bit does not spread into the upper half.
        return ((long)(Integer.rotateLeft(c, 23) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /** Splits a string into chunks using an int-based rule. */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = 0x2e02a0b9 ^ Integer.bitCount(a);
        // Null text gives an empty list.
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // The precedence is (a | b) ^ (a & 0x287) because & binds tighter than ^.
            a ^= (a | b) ^ a & 0x287;
            int t = Integer.highestOneBit(b) ^ b;
            b ^= b * ch - (a + b);
            Integer.rotateLeft(b, b & 0x1f);
            for (int k = 0; k < 4; k++) t = seed + a;
            int u = t ^ ((a | a) ^ a & 0x1c8) - (a - seed);
            // This branch runs when the bit count XOR a is 2 or less, which includes every
            // negative a, because the XOR leaves the sign bit set.
            if ((Integer.bitCount(a) ^ a) <= 2) {
                a ^= u + ch;
                u ^= ((u | a) ^ u & 0x80) + (a - b);
            } else {
                b = (b + u) * 297;
            }
            // The character is appended before the boundary test, so a piece is never empty and
            // ends with the character that triggered the cut.
            buf.append(ch);
            // A cut happens when bit 0 of the mixed value is clear. Joining all pieces in order
            // gives back the first min(length, 64) characters.
            if (((Integer.rotateLeft(u, 30) - b ^ a) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut become a final piece; for empty input, no piece is added.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /** Counts hashed buckets using int mixing only. */
    public int[] countBuckets5(String text) {
        int a = seed;
        // Bit-reversing the seed, not counting its bits, sets up b for this variant.
        int rev = Integer.reverse(a);
        int c = 771924929;
        int b = rev ^ 0x2e02a3c1;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            // Characters are read from the last kept one to the first, as in hashToText.
            char ch = input.charAt(len - 1 - i);
            // The low five bits of the character give the rotation and shift amounts for this
            // step.
            int shift = ch & 0x1f;
            int z = b ^ Integer.rotateLeft(a, shift) - (Integer.reverseBytes(a) ^ c);
            int flt = c - (a - a);
            for (int k = 3; k-- > 0;) {
                // The loop runs for k = 2, 1 and 0, and each pass either rotates a or updates flt,
                // depending on a signed comparison with k.
                if (Integer.rotateRight(a, seed & 0x1f) <= k) a -= Integer.rotateLeft(a, a & 0x1f);
                else flt = (flt >> (a & 0x1f)) + (a - k);
            }
            c = flt ^ (ch ^ z);
            b = z - (z >> shift ^ (seed + a) * 17);
            // Clearing the sign bit keeps the index from 0 to 4, because Java's % keeps the sign
            // of a negative left side (for example, -7 % 5 is -2). Each character adds 1 to 4, so
            // the bucket total lies between len and 4*len.
            buckets[((Integer.rotateLeft(c, 7) - b ^ a) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /** Produces a 64-bit hash from up to 16x16 cells of a 2D array. */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 771925081;
        int b = rev ^ 0x2e02a459;
        // Null counts as zero rows, and only the first 16 rows are visited.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching a, b or c, so it adds nothing to the hash.
            if (row == null) continue;
            // Rows may have different lengths; each contributes at most its first 16 cells.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // When c - val equals b, only a is shifted; otherwise c is rebuilt from a, b, val
                // and seed.
                if (c - val != b) c = (a >> (val & 0x1f)) + ((b | val) ^ b & 0x3d9) + (((seed | b) ^ b & 0x79) - (a ^ b));
                else a += a >> (b & 0x1f);
                int t = (Integer.lowestOneBit(c) ^ a) - (b - b);
                for (int k = 0; k < 2; k++) t ^= (t | a) ^ t & 0xc3 ^ (b ^ a);
                b -= t >>> (a & 0x1f) ^ (b ^ t);
                a -= t ^ b;
                // The cell value goes into c here, so it also feeds the next cell's comparison.
                c = (a | val) ^ a & 0x1b9;
            }
        }
        // The result is packed as in hashLongs, but with a rotation of 20.
        return ((long)(Integer.rotateLeft(c, 20) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /** Rewrites map keys as prefix + key + a hash-derived hex tag. */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 771924583;
        int b = rev ^ 0x2e02a267;
        // LinkedHashMap keeps the rewritten entries in the order the input map iterates them.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        // A null prefix counts as empty, so keys become key plus tag.
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values get the same treatment
            // when they are stored.
            String key = String.valueOf(e.getKey());
            // The state moves forward once per entry using only a, b, c and seed, so the tag
            // depends on the entry's position and not on the key text.
            int t = a ^ (a >> (a & 0x1f)) - (a ^ a);
            for (int k = 3; k > 0; k--) c = c - (seed ^ b) + ((b ^ k) - (b + b));
            a = t - (Integer.reverseBytes(t) ^ c ^ c - seed);
            for (int k = 2; k-- > 0;) {
                if (Integer.rotateLeft(c, a & 0x1f) < b) c -= b ^ c;
                else b -= a;
            }
            c += seed ^ b ^ Integer.rotateRight(c, b & 0x1f);
            // + binds tighter than ^, so the tag is (rotl(c,15) + b) ^ a.
            int tag = Integer.rotateLeft(c, 15) + b ^ a;
            // Integer.toHexString writes a negative tag as its eight-digit two's complement with
            // no padding or separator. If two entries produce the same combined string, the later
            // put replaces the earlier value.
            out.put(pfx + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts hashed buckets using int mixing only (6 buckets). */
    public int[] countBuckets6(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924499;
        int b = bits ^ 0x2e02a213;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            c += (c | b) ^ c & 0x3a0;
            int t = b + ((Integer.lowestOneBit(a) ^ a) + Integer.rotateRight(a, ch & 0x1f));
            // The two low bits of c - ch pick the branch; values 2 and 3 both fall to the default.
            switch ((c - ch) & 3) {
                case 0: c = ch + a - (c ^ a); break;
                case 1: a ^= (a + c) * 39; break;
                default: c ^= t - seed - (a - a);
            }
            b = t & 0x139 ^ (t | a);
            int tag = (Integer.rotateLeft(c, 26) ^ a ^ b) & 0x7fffffff;
            // The sign bit is already cleared in tag, so tag % 6 is 0 to 5, and each character
            // adds 1 to 4.
            buckets[tag % 6] += ((b & 3) + 1);
        }
        return buckets;
    }

    /** Splits a string into fields using a mixed int rule. */
    public String[] splitFields(String text) {
        int a = seed;
        int c = 0x2e02a3b6 ^ Integer.bitCount(a);
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Unlike hashToText, this method reads the characters first to last.
            char ch = input.charAt(i);
            int shift;
            int k = 4;
            // The do-while runs four times, for k = 4, 3, 2 and 1, and shift ends up as a's low
            // five bits.
            do {
                shift = a & 0x1f;
                Integer.rotateRight(c, c & 0x1f);
            } while (--k > 0);
            int t = ((c | c) ^ c & 0x3a3) + ((c + a) * 709 + seed) * 69;
            a = a - (t << shift) - ((t | t) ^ t & 0x394);
            c = t - c - (Integer.lowestOneBit(a) ^ t);
            buf.append(ch);
            // A cut follows the current character when bit 1 of the mix is clear; the appended
            // character keeps pieces from being empty.
            if (((Integer.rotateLeft(t, 14) ^ a ^ c) & 0x2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // The pieces are copied into an exact-size array, and an empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /** Scrambles a string into printable characters using int mixing. */
    public String scrambleText(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924689;
        int b = bits ^ 0x2e02a2d1;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // The shift amount is the low five bits of the character, and >> binds tighter than ^.
            int z = c ^ a >> (ch & 0x1f);
            int y = z - (z ^ z);
            b += y ^ b;
            for (int k = 0; k < 4; k++) {
                // The signed comparison with k decides, on each of the four passes, whether y is
                // remixed from a, b and seed or replaced by a ^ b.
                if (((y | seed) ^ y & 0xd2) > k) y ^= (a + a) * 563 - (seed ^ b);
                else y = a ^ b;
            }
            for (int k = 4; k-- > 0;) {
                // y is shifted right arithmetically by its own low five bits, so a negative y
                // stays negative.
                y >>= y & 0x1f;
                // a ^ (seed ^ a) equals seed, so after this loop a has been reset to seed for the
                // rest of the step.
                a ^= seed ^ a;
            }
            c = y - (y + a) * 57 - (Integer.rotateRight(a, a & 0x1f) + (seed ^ a));
            // Each step gives a 6-bit token, which becomes a printable character from 32 to 95
            // below.
            int token = (Integer.rotateLeft(c, 7) + b ^ a) & 0x3f;
            out.append((char)(token + 32));
        }
        return out.toString();
    }

    /** Counts trimmed strings, each tagged with a small hex suffix from a position-dependent mix. */
    public Map<String, Integer> countOccurrences(String[] values) {
        int a = seed;
        Integer.bitCount(a);
        // Null counts as zero values, and only the first 32 entries are counted.
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int c = 771924227;
        for (int i = 0; i < size; i++) {
            String val = values[i];
            if (val != null) val.hashCode();
            Integer.reverse(seed);
            // c carries over from the previous element, so b and the suffix depend on position and
            // not only on the value.
            int b = (c | seed) ^ c & 0x7b;
            int t = c - (seed + b) * 27;

            for (int k = 0; k < 2; k++) {
                if (t - k > k) a = (b + t) * 221;
                else b -= a - b;
            }
            for (int k = 3; k > 0; k--) {
                a ^= (t + t) * 475;
                t -= Integer.bitCount(a) ^ b;
            }

            c = t + (Integer.bitCount(b) ^ a);
            a ^= b + b ^ a * b;
            // A null element becomes an empty base string, and others are trimmed. The suffix is a
            // 5-bit value written in hex, "0" to "1f", so the same trimmed text can be counted
            // under up to 32 separate keys.
            String key = (values[i] == null ? "" : values[i].trim())
                + Integer.toHexString((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x1f);
            Integer prev = counts.get(key);
            // The first sighting starts from 0 and stores 1; LinkedHashMap keeps keys in the order
            // they first appear.
            counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return counts;
    }

    /** Splits a string into blocks at hashed boundaries. */
    public String[] splitBlocks(String text) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 771924685;
        int b = rev ^ 0x2e02a2cd;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from the last kept one to the first and appended in that order,
            // so each block holds its characters reversed compared with the input.
            char ch = input.charAt(len - 1 - i);
            // Three rotation amounts are captured before the loop so that t is rotated by values
            // fixed at the start of the step.
            int[] rot = new int[3];
            int t = b - (c + b - (b >>> (seed & 0x1f)));
            rot[0] = seed + a;
            rot[1] = Integer.rotateRight(t, c & 0x1f);
            rot[2] = Integer.rotateLeft(a, t & 0x1f);
            // Each pass subtracts a right rotation of t from a left rotation by the same amount,
            // using rot[k] in order.
            for (int k = 0; k < 3; k++) t = Integer.rotateLeft(t, rot[k] & 0x1f) - Integer.rotateRight(t, rot[k] & 0x1f);
            int u = c - ((c | a) ^ c & 0x88 ^ c * seed);
            // * binds tighter than &, so this is (seed * a) & 3; values 2 and 3 both take the
            // default.
            switch (seed * a & 3) {
                case 0:
                    u += a - a - (t ^ a);
                    break;
                case 1:
                    a = Integer.rotateRight(a, a & 0x1f) - (t - a);
                    break;
                default:
                    a ^= u >> (u & 0x1f);
            }
            b = (seed | u) ^ u & 0x288;
            c = u ^ u + a;
            buf.append(ch);
            // A cut needs the low three bits of the mix to be zero, so blocks tend to be longer
            // than the pieces from splitChunks.
            if (((Integer.rotateLeft(c, 19) + b ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Mixes an int using fixed constants and bit rotations. */
    public int mixInt(int value) {
        // The result depends only on value and seed, with all arithmetic wrapping modulo 2^32.
        int a = seed ^ value;
        // The rotation amount comes from a bit-reversed copy of a, so value also changes how far
        // the constant is rotated.
        int b = 771924406 - value + Integer.rotateRight(771924406, (Integer.reverse(a) ^ 0x2e02a1b6) & 0x1f);
        int c = a ^ a * b;
        int d = (seed + c) * 761;
        // Three rounds, with i = 3, 2, 1, fold value into c and feed c back into d.
        for (int i = 3; i > 0; i--) {
            c += b * value;
            d -= (c + i) * 657 - (c >> (d & 0x1f));
        }
        return Integer.rotateLeft(d - ((value + c) * 309 ^ (Integer.reverseBytes(c) ^ b)), 31) - b ^ c;
    }

    /** Mixes a string and an int into a compact token. */
    public int mixStringWithInt(String text, int value) {
        int a = value ^ seed;
        int rb = Integer.reverseBytes(a);
        int c = 771924355;
        int b = rb ^ 0x2e02a183;
        // Null text counts as empty, leaving only the value and seed mix.
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // At most 64 characters are used, read from the last kept one to the first.
            char ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // When (b + seed) * 283, wrapped to int, is below b, a is reduced by a - a, which
                // is zero; otherwise a is reduced by the XOR/OR mix.
                a -= (b + seed) * 283 < b ? a - a : (b ^ a) - ((b | c) ^ b & 0x388);
            }
            int t = b + ((a ^ a) + (a + ch) * 411);
            a -= c - t - (seed + t) * 301;
            int u = Integer.reverse(ch) ^ t;
            int v = u - (t - seed);
            // The signed comparison of t ^ ch with a decides whether c is rebuilt from v, t, seed
            // and a, or from v - ch * t.
            if ((t ^ ch) > a) {
                t ^= t - t - (v + a);
                c = v + ((t | seed) ^ t & 0x335 ^ a + t);
            } else {
                c = v - ch * t;
            }
            b = t - (c ^ c ^ t * a);
        }
        // The final c, b and a are packed into one int as (rotl(c,17) + b) ^ a.
        return Integer.rotateLeft(c, 17) + b ^ a;
    }

    /** Scales a double array using hashed per-element factors. */
    public double[] scaleDoubles(double[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 771924162;
        int b = rev ^ 0x2e02a0c2;
        // Null gives a zero-length result, and input past 32 elements is dropped, so the output
        // can be shorter than the input.
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, d is 0.
            int d = (int)Double.doubleToLongBits(xs[i]);
            // The selector is 0 to 3, and value 3 takes the default branch.
            switch (Integer.rotateRight(b, b & 0x1f) & 3) {
                case 0:
                    a += Integer.rotateLeft(c, c & 0x1f);
                    break;
                case 1:
                    Integer.rotateRight(b, c & 0x1f);
                    break;
                case 2:
                    c ^= (a + b) * 519 - Integer.rotateLeft(b, seed & 0x1f);
                    break;
                default:
                    Integer.rotateLeft(c, seed & 0x1f);
            }
            c ^= a ^ a;
            b = (a ^ d) - seed;
            int m = Integer.rotateLeft(c, 6);
            // The scale is the low 7 bits plus 1, which gives a value from 1.0 to 128.0.
            double scale = ((m + b ^ a) & 0x7f) + 1.0;
            // Converting b to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. Because both factors are positive, each output keeps its
            // input's sign, zero stays zero, and NaN or infinities pass through.
            out[i] = xs[i] * scale / (Math.abs((double)b) + 1.0);
        }
        return out;
    }

    /** Returns hashed values of an int array, sorted descending if asked, else ascending. */
    public int[] sortedCopy(int[] values, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771925098;
        int b = bits ^ 0x2e02a46a;
        // At most 32 values are used, and null gives an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t;
            // The product wraps as an int, and the signed comparison with v decides how t is
            // built.
            if ((a + c) * 529 < v) {
                b += b * a;
                t = (a ^ c) + (c ^ b);
            } else {
                t = b >>> (seed & 0x1f);
            }
            int u = c ^ t;
            for (int k = 0; k < 4; k++) {
                if (u * a < b) a = b - a - ((b | b) ^ b & 0x326);
                else u ^= Integer.rotateLeft(b, seed & 0x1f) ^ u + seed;
            }
            int w = a + (seed + a ^ u + b);
            c = u ^ (v ^ u);
            a = w + (w - c ^ b + b);
            int m = Integer.rotateLeft(c, 23);
            // The array holds mixed values, not the inputs, so the sort below orders these hashes.
            out[i] = m + b ^ a;
        }
        // Selection sort swaps the extreme remaining value into slot i each pass. With at most 32
        // elements, the quadratic cost stays small.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first extreme found when values are equal; the
                // self-swap when best == i does nothing.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Scales each value of a double array by a hashed factor. */
    public double[] normalizeDoubles(double[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924172;
        int b = bits ^ 0x2e02a0cc;

        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // low 32 bits of the double
            int d = (int)Double.doubleToLongBits(xs[i]);
            // c takes in both the low bits of the input and the square of a from the previous
            // step.
            c ^= b * d + a * a;

            int sel = ((seed | a) ^ a & 0x1ca) & 3;
            // sel is masked to 0 to 3, so this update runs only when sel is 3.
            if (sel != 0 && sel != 1 && sel != 2) b = a + c - (b >> (d & 0x1f));

            Integer.rotateLeft(c, d & 0x1f);
            // a is replaced by the product of c and d, which ties the next element's mix to this
            // input's bits.
            a = c * d;
            int [] kk = new int[] {
                    c * b,
                    Integer.rotateRight(c, b & 0x1f) };
            // c is reduced twice by b shifted right by the low five bits of each kk entry.
            for(int n=0;n<kk.length;n++) c -= b >> (kk[n] & 0x1f);
            int m = Integer.rotateLeft(c, 26);
            // This is the same 1 to 128 scale as in scaleDoubles, but here it uses a rotation of
            // 26 and subtracts b.
            double scale = ((m - b ^ a) & 0x7f) + 1.0;
            // The divisor is |b| + 1, computed in double, so it is never below 1.
            out[i] = xs[i] * scale / (Math.abs((double)b) + 1.0);
        }
        return out;
    }

    /** Builds a printable label with one character per input character; only the text's length affects it. */
    public String hashLabel(String text) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 771924415;
        int b = rb ^ 0x2e02a1bf;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int t = c + (a >>> (a & 0x1f));
            // The loop runs for k = 2, 1 and 0. a changes only when (t | k) ^ (t & 0x1f8) equals
            // t; otherwise it is XORed with zero.
            for (int k = 3; k-- > 0;) a ^= ((t | k) ^ t & 0x1f8) != t ? a - a : (t << (b & 0x1f)) - (a - b);
            c = t - b;
            a += (a | seed) ^ a & 0x1e9 ^ (b ^ seed);
            b ^= ((c | a) ^ c & 0x33f) - seed * b;
            // Each position gives a 6-bit token, which is shifted into printable codes 32 to 95
            // below.
            int token = (Integer.rotateLeft(c, 8) ^ a ^ b) & 0x3f;
            out.append((char)(token + 32));
        }
        return out.toString();
    }

    /** Derives one byte per input byte from a key-seeded mix. */
    public byte[] xorBytes(byte[] data, int key) {
        // key is mixed with seed, so different keys give different byte streams for the same data.
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int c = 771924750;
        int b = bits ^ 0x2e02a30e;
        // At most 32 bytes are produced, and null data gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            a = (a ^ (seed + c ^ b + c)) + c;
            for (int k = 2; k-- > 0;) {
                // The byte v is sign-extended to int here, so bytes from 0x80 to 0xFF set the
                // upper bits of a | v.
                int t = c - ((a | v) ^ a & 0x31);
                c = t - (b - a + (t >>> (b & 0x1f)));
            }
            // The shift uses the low five bits of the signed byte.
            b -= a >> (v & 0x1f);
            Integer.lowestOneBit(a);
            for (int k = 0; k < 3; k++) b -= (c + c) * 27;
            // The byte cast keeps the low 8 bits of the mix; the output is derived from the input
            // bytes but is not an XOR of them.
            out[i] = (byte)(Integer.rotateLeft(c, 22) - b ^ a);
        }
        return out;
    }

    /** Returns sorted copy of int array by hashed order. */
    public int[] sortedHashes(int[] values, boolean descending) {
        int a = seed;
        Integer.bitCount(a);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int c = 771924173;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = c >>> (c & 0x1f);
            // + binds tighter than ^, so a is XORed with the sum of two rotations of c.
            int u = a ^ Integer.rotateRight(c, seed & 0x1f) + Integer.rotateRight(c, t & 0x1f);
            // Each input value enters here, by subtraction inside a mix of u and c.
            a = u - (c + u ^ c + v);
            // This is (a + seed) & 3, so the selector is 0 to 3.
            switch (a + seed & 3) {
                case 0:
                    t -= a - c + (t + a);
                    break;
                case 1:
                    c ^= a;
                    break;
                case 2:
                    a ^= t * a;
                    break;
                case 3:
                    t += (a | seed) ^ a & 0xcd;
                    break;
                default:
                    t -= Integer.reverseBytes(v) ^ t;
            }
            int w = t - ((seed | a) ^ a & 0xbe);
            int m = Integer.rotateLeft(c, 27);
            // The stored value is a hash, not the input value; the same selection sort as in
            // sortedCopy orders the hashes.
            out[i] = (m + w ^ a);
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Encodes text to a short string using mixed ints. */
    public String encodeText(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924933;
        int b = bits ^ 0x2e02a3c5;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the last kept one to the first.
            char ch = input.charAt(len - 1 - i);
            Integer.rotateRight(c, seed & 0x1f);
            Integer.rotateLeft(a, seed & 0x1f);
            for (int k = 0; k < 4; k++) b ^= (seed | c) ^ c & 0x303;
            int t = a + ((c >> (seed & 0x1f)) + (c << (ch & 0x1f)));
            int u = c + ((t + t) * 757 - (c + t) * 357);
            int w;
            // b ^ b is zero, so this branch runs exactly when t is negative.
            if ((b ^ b) > t) {
                w = u + Integer.rotateLeft(u, u & 0x1f);
                t ^= t >>> (w & 0x1f);
            } else {
                w = u - (Integer.reverseBytes(seed) ^ b);
            }
            c = w - ((seed ^ b) - ((t | b) ^ t & 0x18e));
            // t ^ (ch ^ t) equals ch, so a holds the current character code for the next step.
            a = t ^ (ch ^ t);
            int token = (Integer.rotateLeft(c, 26) - b ^ a) & 0x3f;
            // The output has one printable character, from 32 to 95, for each character read.
            out.append((char)(token + 32));
        }
        return out.toString();
    }

    /** Rewrites map keys as prefix + key + a hex tag derived from the key's hash. */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2e02a41d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        // iterate entries in insertion order
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Unlike prefixKeys, the key's String.hashCode feeds the tag, so keys with equal hash
            // codes at the same state get the same tag.
            int hk = key.hashCode();
            int t = a - (a - hk - (c + c) * 639);
            int u = t + (Integer.rotateRight(t, t & 0x1f) ^ t << (hk & 0x1f));
            // The loop body runs once: k starts at 1, passes the test and drops to 0.
            for (int k = 1; k-- > 0;) {
                if ((c ^ 0x2e02a41d) > c) c ^= ((u | seed) ^ u & 0x32a) - (seed ^ c);
                else u ^= seed + u - (Integer.lowestOneBit(k) ^ c);
            }
            c = (u | u) ^ u & 0xe6;
            // a carries this entry's mix into the next entry, so tags also depend on the entries
            // that came before.
            a = 1543850042 - u * hk;

            // The tag combines a fixed rotated constant with c and a, and is written in hex with
            // no padding.
            int tag = Integer.rotateLeft(771925021, 29) - c ^ a;
            out.put(pfx + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Rewrites map keys as prefix + key + a hex tag derived from the key's hash. */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int x = 771924986;
        int b = rb ^ 0x2e02a3fa;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // x carries over from the previous entry, so each entry's state depends on the ones
            // before it.
            int c = x + (b - a + (a >> (a & 0x1f)));
            b += b * h ^ (b ^ c);
            a ^= b >> (c & 0x1f);
            // The selector is two bits of a mix of seed and a; values 3 and above go to the
            // default.
            switch (((seed | a) ^ a & 0x277) & 3) {
                case 0:
                    b = a >>> (h & 0x1f);
                    break;
                case 1:
                    b ^= (b ^ b) - (Integer.lowestOneBit(b) ^ c);
                    break;
                case 2:
                    c ^= c + a ^ a << (b & 0x1f);
                    break;
                default:
                    b = c >> (a & 0x1f);
            }
            if (c * c == 12) b += (Integer.reverse(c) ^ c) + (c >> (h & 0x1f));
            else a ^= (a + c) * 141 - c * a;
            int r = Integer.rotateLeft(a, seed & 0x1f);
            // The key hash comes in again through its byte-reversed form, and the result becomes
            // the carried x.
            x = r + (((a | b) ^ a & 0x3b0) + (Integer.reverseBytes(h) ^ r));
            int tag = (Integer.rotateLeft(x, 22) ^ a ^ b);
            // The key order follows the input map, and a later entry with the same combined string
            // replaces an earlier one.
            out.put(pfx + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes a short string with an int seed into a 32-bit value. */
    public int hashStringInt(String text, int seed2) {
        // The caller's seed2 and the field seed are XORed, so swapping their values gives the same
        // start state.
        int a = seed2 ^ seed;
        int bits = Integer.bitCount(a);
        int c = 771924741;
        int b = bits ^ 0x2e02a305;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            Integer.rotateLeft(a, ch & 0x1f);
            int prod = c * b;
            // The branch compares the seed's bit count XOR b with the character code; when they
            // differ, c comes from seed and b alone.
            if ((Integer.bitCount(seed) ^ b) != ch) {
                c = (seed + b) * 377;
            } else {
                c = prod - Integer.rotateLeft(prod, prod & 0x1f);
            }
            a = c - b - (c + b) * 241 ^ (c ^ c);
        }
        // The result packs the final state as (rotl(c,15) - b) ^ a.
        return Integer.rotateLeft(c, 15) - b ^ a;
    }

    /** Splits a string into pieces by a hashed boundary rule. */
    public String[] splitByHash(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 771924136;
        int b = bits ^ 0x2e02a0a8;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the last kept one to the first, so pieces hold reversed
            // text.
            char ch = input.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                if (((a | c) ^ a & 0x26c) <= a) {
                    int sum = a + c;
                    a += sum - sum;
                } else {
                    b = c * a;
                }
            }
            int t = a ^ ((a | b) ^ a & 0xb9 ^ Integer.rotateRight(b, c & 0x1f));
            int u = c - (seed + t + (Integer.bitCount(c) ^ b));
            // The character changes b by multiplication before the boundary mix.
            b ^= b * ch;
            for (int k = 2; k-- > 0;) {
                if (u >> (k & 0x1f) <= b) u ^= (Integer.reverseBytes(b) ^ u) + Integer.rotateRight(u, b & 0x1f);
                else t -= seed * u;
            }
            c = u + (((b | u) ^ b & 0x82) + u * seed);
            a = t + ((b | seed) ^ b & 0x35d);
            buf.append(ch);
            // A cut follows the current character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(c, 29) - b ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Mixes two ints into an int. */
    public int mixPairInt(int x, int y) {
        int h = y ^ x ^ seed;
        int a = Integer.bitCount(h) ^ 0x2e02a301;
        int b;
        // The branch is chosen by comparing x with a fixed constant minus seed; the subtraction
        // wraps for large seeds.
        if (771924737 - seed <= x) {
            h = a + 771924737;
            b = a + ((a >>> (h & 0x1f)) + ((a | 0x2e02a301) ^ a & 0xfb));
        } else {
            b = a - ((seed | h) ^ h & 0x2aa);
        }
        // - binds tighter than ^, so this is the constant XOR (x - 771924737).
        int c = 0x2e02a301 ^ 0 - (771924737 - x);
        int d = h + Integer.rotateRight(b, x & 0x1f);
        int e = d * b + (c << (seed & 0x1f));

        // The result rotates a mix of e, seed and d left by 20, adds b, then XORs with d.
        return Integer.rotateLeft(e ^ (Integer.reverse(seed) ^ d) - ((seed | e) ^ e & 0xed), 20) + b ^ d;
    }

    /** Scales each value of a double array into a new array using hashed factors. */
    public double[] transformDoubles(double[] xs) {
        int a = seed;
        int c = 0x2e02a171 ^ Integer.bitCount(a);
        // At most 32 values are scaled, and null gives an empty array.
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];

        // convert each double to int bits and fold into state
        for (int i = 0; i < len; i++) {
            int d = (int)Double.doubleToLongBits(xs[i]);

            // c ^ c is zero, so z adds nothing to u or w.
            int z = c ^ c;
            int u = c * a ^ (z ^ d) + z * a;
            int w = z + ((a ^ u) - u * u);
            c = u + (w + w) * 385;
            // This branch runs only when rotating c by the input's low five bits equals w exactly;
            // otherwise a is advanced.
            if (Integer.rotateLeft(c, d & 0x1f) == w) {
                c = Integer.highestOneBit(c ^ c * seed - (c << (seed & 0x1f))) ^ w;
            } else {
                a += Integer.rotateRight(a, a & 0x1f) - (a + w) * 307;
            }

            // The scale is 1 to 128, and the divisor |c| + 1 is at least 1, so the input's sign
            // and zero are kept.
            out[i] = xs[i] * (((Integer.rotateLeft(w, 12) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double)c) + 1.0);
        }

        return out;
    }

    /** Mixes two ints into a long using loops, bit tweaks and a GCD step. */
    public long mixPairLong(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x2e02a443;
        // Two rounds fold x and the seed-controlled shift into h.
        for (int i = 0; i < 2; i++) {
            int t = h ^ 771925059 + x - (h << (seed & 0x1f));
            h = t + (t - 771925059);
        }
        int p = h + (Integer.rotateLeft(771925059, seed & 0x1f) ^ r - h);
        int q = (r << (seed & 0x1f)) - 771925059 * r;
        int lo = p - Integer.rotateRight(q, q & 0x1f);
        int hi = q - (Integer.rotateLeft(q, r & 0x1f) ^ (Integer.reverseBytes(seed) ^ lo));
        // As in mixPair, casting to long before abs prevents overflow, and the + 1 keeps both
        // operands at 1 or more.
        long a = Math.abs((long)x) + (lo & 0xff) + 1L;
        long b = Math.abs((long)y) + (hi & 0xff) + 1L;
        // Euclid's algorithm leaves gcd(a, b) in a.
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int mix of lo, hi and r is sign-extended to long before the XOR with the gcd.
        return a ^ (lo ^ Integer.rotateLeft(hi, 6) + r);
    }

    /** Mixes an int into a 32-bit output. */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x2e02a359;
        int c = b + b;
        int d = a - c;
        int e = b + c * b;
        int f = 771924825 + (d + d) ^ (e + seed) * 99;
        // The test compares f shifted left by seed's low five bits with 4, as a signed int.
        if (f << (seed & 0x1f) > 4) {
            int g = f - seed + (e + f) ^ c;
            c = g - (e + value - (value + g) * 765);
        } else {
            f += c + e;
        }
        // Both branches end by packing f, e and c into one int.
        return Integer.rotateLeft(f, 8) + e ^ c;
    }

    /** Groups values, read last to first, into 8 hashed buckets, storing each value mixed with the state. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 771924282;
        int b = rb ^ 0x2e02a13a;
        // At most 32 values are read, from the last kept one to the first.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // Each value enters b twice, once through its reversed bytes and once added directly.
            b = (b ^ (Integer.reverseBytes(v) ^ a)) + v;
            int t = a ^ a + c - (b ^ a);
            for (int k = 0; k < 3; k++) {
                c += t - b;
                t = (t ^ Integer.highestOneBit(t)) + (b ^ c);
            }
            c -= t * c;
            for (int k = 0; k < 3; k++) {
                // On each of three passes, a signed comparison picks between remixing t with v and
                // multiplying c by b.
                if (b >> (t & 0x1f) <= c) t = (Integer.lowestOneBit(seed) ^ b) + (t ^ Integer.reverseBytes(v));
                else c *= b;
            }
            a = t ^ (Integer.rotateRight(t, t & 0x1f) ^ b + v);
            // Clearing the sign bit keeps the bucket from 0 to 7.
            int bucket = ((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                // A bucket's key is added the first time it gets a value, so buckets that get
                // nothing are absent, and key order follows first use.
                groups.put(bucket, group);
            }
            // The stored number is v ^ b, not the original value.
            group.add(Integer.valueOf(v ^ b));
        }
        return groups;
    }

    /** Mixes an int using bounded loops and a fixed constant. */
    public int mixSingleAlt(int value) {
        int a = seed ^ value;
        int rb = Integer.reverseBytes(a);
        int c = 771924410;
        int b = rb ^ 0x2e02a1ba;
        // d is built from value, a rotation of b by a's low bits and the sum of seed and the
        // constant.
        int d = a - (Integer.rotateRight(b, a & 0x1f) + (seed + 771924410));
        // Two rounds, with i = 2 and 1, test a rotation of c against i.
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateRight(c, seed & 0x1f) != i) d += Integer.rotateLeft(b, seed & 0x1f) ^ (Integer.bitCount(b) ^ c);
            else c ^= seed * d;
        }
        Integer.rotateLeft(c, b & 0x1f);
        // Four equal subtractions take 4 * (d << shift) off c, with wraparound.
        for (int i = 0; i < 4; i++) c -= d << (seed & 0x1f);
        // c ^ (seed ^ c) equals seed, so scalar is just the seed.
        int scalar = c ^ (seed ^ c);
        return Integer.rotateLeft(scalar - (d - value ^ (Integer.reverseBytes(value) ^ scalar)), 1) - b ^ d;
    }

    /** Mixes an int using helper and fixed tweaks. */
    public int mixWithHelper(int value) {
        // A new HashMixer4 is created on every call, and its result h is then mixed with seed.
        int h = new HashMixer4().mixSingle(value);
        int x = seed ^ h;
        int y = Integer.reverseBytes(x) ^ 0x2e02a2f3;
        // >> binds tighter than ^, so mask is y XOR y arithmetic-shifted right by 19.
        int mask = y ^ y >> 19;
        int carry = mask ^ (mask ^ h) + (Integer.highestOneBit(h) ^ mask);
        int scalar = Integer.highestOneBit(seed) ^ x;
        int shifted = 771924723 << (x & 0x1f);
        int stir = carry - (scalar + shifted) ^ (seed + 771924723) * 335 - (771924723 - h);
        int base = 771924723 + shifted;
        int rot = stir & 0x1f;
        // When the rotated base differs from x, stir takes that rotation in; otherwise x becomes
        // zero.
        if (Integer.rotateRight(base, rot) != x) stir ^= Integer.rotateRight(base, rot);
        else x = base ^ base;
        return x ^ Integer.rotateLeft(base, 25) - stir;
    }

    /** Derives one byte per input byte from a key-seeded mix. */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int rev = Integer.reverse(a);
        int c = 771924130;
        int b = rev ^ 0x2e02a0a2;

        // At most 32 bytes are produced, and null data gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];
            b ^= (seed ^ c) + (a << (c & 0x1f));

            for (int j = 0; j < 2; j++) {
                b ^= Integer.rotateLeft(a, a & 0x1f);
                c ^= Integer.rotateLeft(a, j & 0x1f);
            }
            int t = a - (b + b - (b >> (seed & 0x1f)));
            // Integer.lowestOneBit of the sign-extended byte is 0 for a zero byte and
            // Integer.MIN_VALUE for 0x80.
            c = b + c + (c ^ Integer.lowestOneBit(v));
            a = t + (b - b ^ t << (b & 0x1f));

            for (int j = 0; j < 2; j++) {
                // c is adjusted only when seed ^ a equals 16.
                if ((seed ^ a) == 16) {
                    c -= Integer.rotateRight(b, a & 0x1f) - Integer.rotateRight(b, b & 0x1f);
                } else {
                    b += a - a;
                }
            }

            // The byte cast keeps the low 8 bits of the three-way XOR after c is rotated by 3.
            out[i] = (byte)(Integer.rotateLeft(c, 3) ^ a ^ b);
        }

        return out;
    }

}
