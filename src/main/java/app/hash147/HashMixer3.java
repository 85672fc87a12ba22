/*
 * Provides a set of independent integer-mixing routines. Each one seeds running state from the
 * public seed field and fixed constants, then walks a capped prefix of its input: 64 characters of
 * a string, 32 array elements or a 16×16 block of a matrix. The final state becomes a hash,
 * histogram weights, split points, sort keys or map-key suffixes. Every method reads seed at call
 * time and none writes it, so results depend only on the arguments and the current seed, not on
 * earlier calls. A null input is treated as empty.
 */
package app.hash147;

import app.hash75.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Read by every method when it is called, so changing it between calls changes all later
     * outputs. Expressions like seed & 0x1f use its low five bits as a shift or rotation distance
     * in 0..31.
     */
    public int seed = 0x00008184;
    public final long baseKey;

    /**
     * Assigns the final baseKey once; seed keeps its field initializer.
     */
    public HashMixer3() {
        baseKey = 280198955L;
    }

    /**
     * Returns 16 bucket totals. Each of the first 64 characters adds a weight of 1..4 to one
     * bucket, so the totals sum to between size and 4*size; for "ab" the sum lies in 2..8. A null
     * or empty string gives all zeros.
     */
    public int[] bucketCounts(String input) {
        int a = seed;
        int d = Integer.bitCount(a) ^ 0x10b38008;
        String text = input == null ? "" : input;
        int n = text.length();
        // Caps the work at 64 characters; later characters never affect the result.
        int size = n < 64 ? n : 64;
        int[] out = new int[16];
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int b = a + (280199176 - seed);
            int c = d + (0x10b38008 | b);
            // b + (c - b) reduces to c under wrapping int arithmetic, so a simply takes c's value
            // here.
            a = b + (c - b);
            Integer.reverse(a);
            for (int j = 0; j < 3; j++) {
                a += Integer.lowestOneBit(seed) ^ 0x10b38008 ^ (280199176 + seed) * 417;
            }
            d = c - (Integer.lowestOneBit(ch) ^ c ^ (a + ch) * 119);
            // Masking with 0x7fffffff clears the sign bit before % 16, so the remainder lands in
            // 0..15; a negative operand would give a negative remainder and an out-of-bounds
            // index.
            int bucket = ((Integer.rotateLeft(280199176, 15) - d ^ a) & 0x7fffffff) % 16;
            // (d & 0x3) + 1 keeps the weight in 1..4.
            out[bucket] += (d & 0x3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 64 characters plus the salt into one int. The salt is XORed with seed, so the
     * same salt under a different seed gives a different hash.
     */
    public int hashStringSeeded(String input, int salt) {
        int value = salt ^ seed;
        int temp = 280199625;
        int hash = Integer.bitCount(value) ^ 0x10b381c9;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        for (int i = 0; i < size; i++) {
            // Walks the capped prefix backwards: for "abc" the characters are taken as c, b, a.
            // Characters past index 63 are never read.
            char ch = text.charAt(size - 1 - i);
            int h = hash - (value + ch) * 351;
            int t = temp * temp ^ temp - temp;
            hash = h + (Integer.rotateRight(value, h & 0x1f) + (t + t));
            // The & 0x3 gives mod in 0..3; values 2 and 3 both fall to the final branch.
            int mod = ((hash + value) * 299) & 0x3;
            if (mod == 0) {
                value ^= value * value;
            } else if (mod == 1) {
                hash ^= (hash * t) - (t - ch);
            } else {
                // value ^ value is 0, so this step adds hash ^ t to hash.
                hash -= (value ^ value) - (hash ^ t);
            }
            temp = t - (t + hash);
        }
        // Subtraction binds tighter than XOR, so the rotated temp minus hash is computed first and
        // then XORed with value.
        return Integer.rotateLeft(temp, 28) - hash ^ value;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. A piece closes after a character
     * whenever bit 1 of the mixed state is clear, so joining the list gives back that prefix
     * exactly. Empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x10b37f7d;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        // Collects the finished pieces; current holds the piece still being built.
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int[] tmp = new int[3];
            c += Integer.rotateLeft(c, 29);
            tmp[0] = 280199037 * c;
            tmp[1] = a >> 29;
            tmp[2] = c + 280199037;
            for (int j = 0; j < tmp.length; j++) {
                tmp[j] = tmp[j];
            }
            Integer.reverse(280199037);
            int low = Integer.lowestOneBit(ch) ^ c;
            // low - low is 0, so a becomes low plus the byte-reversed c XOR c.
            a = low + ((Integer.reverseBytes(c) ^ c) + (low - low));
            current.append(ch);
            // Only bit 1 is kept, so outbits is either 0 or 2; zero ends the current piece.
            int outbits = ((Integer.rotateLeft(280199037, 28) + c) ^ a) & 0x2;
            if (outbits == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece only if it is non-empty, so the list never holds an empty
        // string.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Turns each of the first 32 elements into a mixed value and returns those values sorted. The
     * output length is min(length, 32), and it is the derived values that are ordered, not the
     * inputs.
     */
    public int[] sortMixed(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 280199186;
        b ^= 0x10b38012;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            // input is non-null here, because size is 0 when input is null and the loop then does
            // not run.
            int value = input[i];
            for (int j = 0; j < 1; j++) {
                c += (seed + b) * 299;
                a ^= (c + a) * 609;
            }
            int tmp = b * b;
            int r = a ^ (b + a);
            // Shifts r by the low five bits of seed and keeps two bits, giving sel in 0..3; 2 and
            // 3 share the last branch.
            int sel = r >> (seed & 0x1f) & 0x3;
            int res;
            if (sel == 0) {
                res = r + ((r >>> (seed & 0x1f)) + (Integer.reverse(r) ^ tmp));
            } else if (sel == 1) {
                res = r ^ (r * b - (b >>> (value & 0x1f)));
            } else {
                res = r + (r - value);
            }
            c = tmp ^ Integer.rotateRight(res, b & 0x1f);
            a = res + (((res | value) ^ (res & 0x1a9)) + (Integer.reverse(res) ^ c));
            // Subtraction is evaluated before the XOR with a.
            out[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops the shift at equal keys, so equal values keep their
            // order. Ascending, [5, 1, 3] becomes [1, 3, 5]; with desc it becomes [5, 3, 1].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Distributes up to 64 characters into six bins, adding a weight of 1..4 per character. The
     * bin sum therefore lies between size and 4*size.
     */
    public int[] histogramMod6(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 280199474;
        b = b ^ 0x10b38132;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        int[] out = new int[6];
        int mod = 6;
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            // b ^ (seed ^ b) cancels b, so b is reset to seed at the start of each character.
            b ^= seed ^ b;
            for (int j = 0; j < 3; j++) {
                b ^= (b | ch) ^ (b & 0x3bb);
                // c - (c + a) equals -a, so after this loop c holds the negation of a.
                c -= c + a;
            }
            int t = c ^ (c + ch);
            c = t - (Integer.rotateLeft(a, ch & 0x1f) ^ (t * ch));
            int shift = c & 0x1f;
            for (int k = 0; k < 4; k++) {
                a = (b >>> shift) - (Integer.lowestOneBit(seed) ^ b);
            }
            // Clearing the sign bit keeps the operand non-negative, so % mod gives an index in
            // 0..5.
            int idx = ((Integer.rotateLeft(c, 11) - b ^ a) & 0x7fffffff) % mod;
            out[idx] += (b & 0x3) + 1;
        }
        return out;
    }

    /**
     * Splits like splitChunks over the first 64 characters and returns an array. A piece closes
     * after a character when bit 1 of the mixed state is clear.
     */
    public String[] splitSegments(String input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x10b38023;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int shift = ch & 0x1f;
            int shifted = Integer.rotateRight(a, shift);
            int tmp = Integer.rotateLeft(c, shift) ^ shifted;
            a ^= a - ch;
            int b;
            // The common path mixes a with a constant; only when the rotated tmp equals 26 does b
            // take tmp unchanged, since a ^ a is 0.
            if (Integer.rotateLeft(tmp, shift) != 26) {
                b = tmp - (280199203 - a + (Integer.lowestOneBit(tmp) ^ tmp));
                a = a + 280199203 ^ (b + 280199203) * 379;
            } else {
                b = tmp ^ (a ^ a);
            }
            int d = b - (seed + 280199203) * 641;
            // d - (d - ch) reduces to ch, so c carries the current character into the next step.
            c = d - (d - ch);
            current.append(ch);
            int outbits = ((Integer.rotateLeft(280199203, 4) + c) ^ a) & 0x2;
            if (outbits == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Trailing non-empty text forms the last segment; empty input yields a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through a fixed sequence of rotations and additions; the result
     * depends only on value and seed.
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x10b380ff;
        int c = 280199423 + b + ((b | 0x10b380ff) ^ 0xa0);
        int d = 280199423 - ((a ^ value) - (0x10b380ff ^ value));
        // & binds tighter than ^, so d & 0x35c is taken before it is combined with seed | d.
        int e = a ^ ((seed | d) ^ d & 0x35c) - (a - c);
        int f = e - Integer.rotateLeft(e, value & 0x1f);
        // Two rounds: each adds to d and subtracts a rotation of c whose distance is c's own low
        // five bits.
        for (int i = 0; i < 2; i++) {
            d += Integer.lowestOneBit(value) ^ c;
            f -= Integer.rotateRight(c, c & 0x1f);
        }
        return Integer.rotateLeft(d, 3) - c ^ f;
    }

    /**
     * Produces one output per element for up to 32 elements, updating a and b on every step. Each
     * output is read from the state after that step.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        b = b ^ 0x10b3825b;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int d = a - (a ^ b);
            int shift = d & 0x1f;
            b = (d >>> shift) + (b + d) - ((Integer.reverse(280199771) ^ 0x10b3825b) - seed * d);
            int tmp = d + (d - d - Integer.rotateRight(280199771, shift));
            a = tmp + (Integer.highestOneBit(tmp) ^ tmp) ^ 0x10b3825b;
            // The constant rotated by 11 is XORed with the updated a and b.
            out[i] = (Integer.rotateLeft(280199771, 11) ^ a) ^ b;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into a long. It takes the GCD of |a| and |b|, each shifted upward by a
     * small mixed offset, and XORs that GCD with a separate mix.
     */
    public long mixPairWithGcd(int a, int b) {
        int value = (a ^ b) ^ seed;
        int c = Integer.bitCount(value) ^ 0x10b382d6;
        // Two low bits of seed + value select phase 0..3; phase 0 leaves value and c untouched.
        int phase = (seed + value) & 0x3;
        switch (phase) {
            case 0:
                break;
            case 1:
                value += Integer.rotateRight(value, a & 0x1f);
                break;
            case 2:
                c = (value ^ a) - (c + 280199894);
                break;
            case 3:
                c += value - 280199894 ^ value >> (a & 0x1f);
                break;
            default:
                value ^= (0x10b382d6 | value) ^ 0x254;
                break;
        }
        int rot = Integer.rotateRight(value, value & 0x1f);
        int e = value + (value ^ rot);
        int f = e ^ rot * a + ((e | c) ^ e & 0x35b);
        int g = (c + f) * 781 + Integer.rotateRight(f, rot & 0x1f);
        int h = c + ((g | g) ^ g & 0x31b);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding the low byte
        // plus 1 keeps both operands at least 1, so the loop cannot divide by zero and the GCD is
        // at least 1.
        long x = Math.abs((long) a) + (g & 0xff) + 1;
        long y = Math.abs((long) b) + (rot & 0xff) + 1;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            // Euclid's step, traced for x=12, y=8: (8,4), then (4,0), leaving x=4 as the GCD.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the upper 32 bits.
        long mixed = Integer.rotateLeft(rot, 31) - h ^ g;
        return x ^ mixed;
    }

    /**
     * Scrambles up to 32 ints. The state from each element carries into the next, so an output
     * depends on every earlier element as well as on its own value.
     */
    public int[] scrambleInts(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 280199760;
        b = b ^ 0x10b38250;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            a = a - c ^ seed + b;
            int tmp = c + c * value;
            Integer.rotateLeft(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= Integer.rotateRight(tmp, a & 0x1f);
            }
            int d = tmp - a * a;
            b ^= a + value;
            // The do-while runs its body exactly four times: loops counts 4, 3, 2, 1 and the loop
            // stops when it reaches 0.
            int loops = 4;
            do {
                int step;
                // When the rotated a is small, the step folds in the element; otherwise a is reset
                // from b and d before d squared is added.
                if (Integer.rotateLeft(a, d & 0x1f) <= 21) {
                    step = d ^ value;
                } else {
                    a = b - d;
                    step = d * d;
                }
                a += step;
            } while (--loops > 0);
            // The shift binds tighter than XOR, so a is shifted by the low five bits of value
            // before being XORed into d.
            c = d ^ a << (value & 0x1f);
            out[i] = Integer.rotateLeft(c, 5) - b ^ a;
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16×16 block of a ragged int matrix, row by row. Null rows are
     * skipped and short rows contribute only the cells they have. A null matrix leaves the
     * starting state to form the result.
     */
    public long hashMatrix(int[][] a) {
        int b = seed;
        int c = Integer.reverse(b);
        int d = 280199203;
        c ^= 0x10b38023;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = a[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int tmp = a[i][j];
                    d -= b >>> (b & 0x1f) ^ c - seed;
                    int t = d - tmp;
                    int tmp2 = t ^ t - d + (Integer.highestOneBit(t) ^ d);
                    // + binds tighter than &, so the selector is (d + c) & 0x3, choosing one of
                    // four updates.
                    int sel = d + c & 0x3;
                    if (sel == 0) {
                        tmp2 ^= Integer.rotateLeft(c, seed & 0x1f) ^ tmp2 * c;
                    } else if (sel == 1) {
                        c += d >> (tmp & 0x1f) ^ tmp2 + tmp;
                    } else if (sel == 2) {
                        d -= Integer.highestOneBit(tmp2) ^ d;
                    } else {
                        c += tmp * d;
                    }
                    c ^= Integer.rotateLeft(d, tmp2 & 0x1f) - ((c | d) ^ c & 0x2d3);
                    b = tmp2 + (Integer.rotateRight(c, c & 0x1f) + (seed + tmp2) * 349);
                }
            }
        }
        // The upper 32 bits come from the rotated d, c and b mix. The lower 32 bits are exactly d,
        // because the shifted part has zero low bits and the mask zero-extends d, so a negative d
        // does not spill into the upper half.
        return (long) (Integer.rotateLeft(d, 13) + c ^ b) << 32 ^ (d & 0xffffffffL);
    }

    /**
     * Spreads up to 64 positions into 13 bins, each position adding a weight of 1..4. The index is
     * masked non-negative before % 13.
     */
    public int[] histogramMod13(String input) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x10b37f2e;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        int[] out = new int[13];
        int mod = 13;
        for (int i = 0; i < size; i++) {
            text.charAt(size - 1 - i);
            int b = a ^ (seed ^ c);
            int d = c + ((b >>> (c & 0x1f)) + (Integer.lowestOneBit(c) ^ c));
            int e = (b << (b & 0x1f)) + (d << (seed & 0x1f));
            c = d ^ (e ^ d ^ d - seed);
            a = e ^ (seed ^ e);
            // Two rounds with j = 0 and 1: the first sets c to -c, and the second to a - (c - 1).
            for (int j = 0; j < 2; j++) {
                a ^= -645747644 + a * 280198958;
                c = a * j - (c - j);
            }
            // Clearing the sign bit makes % mod yield 0..12.
            int idx = ((Integer.rotateLeft(280198958, 17) - c ^ a) & 0x7fffffff) % mod;
            out[idx] += (c & 0x3) + 1;
        }
        return out;
    }

    /**
     * Same shape as mixPairWithGcd: the GCD of the offset absolute operands, XORed with a mix of
     * f, g and h derived from a ^ b ^ seed.
     */
    public long mixPairLong(int a, int b) {
        int value = (a ^ b) ^ seed;
        int c = 0x10b3813b ^ Integer.bitCount(value);
        int d = value >>> 27;
        if ((value ^ Integer.reverseBytes(c)) >= 22) {
            Integer.rotateRight(d, c & 0x1f);
        }
        int e = (c + d) * 261;
        int f = c ^ (seed ^ c ^ (d ^ c));
        int g = d - (e + e) * 93;
        int h = Integer.rotateRight(f, f & 0x1f) - f * g;
        // Adding the low byte of h or g plus 1 keeps both operands positive, which guarantees
        // Euclid's loop ends with a non-zero GCD.
        long x = Math.abs((long) a) + (h & 0xff) + 1;
        long y = Math.abs((long) b) + (g & 0xff) + 1;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The subtraction happens before the XOR, so the rotated g minus f is XORed into h and the
        // int is then sign-extended to long.
        long mixed = h ^ Integer.rotateLeft(g, 22) - f;
        return x ^ mixed;
    }

    /**
     * Spreads up to 64 characters into seven bins, each character adding a weight of 1..4 chosen
     * by the low two bits of b.
     */
    public int[] histogramMod7(String input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 280199750;
        b ^= 0x10b38246;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        int[] out = new int[7];
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int t = c + (ch ^ c ^ b * c);
            // Three rounds, each adding the seed's bit count XOR t back into t.
            for (int j = 0; j < 3; j++) {
                t += Integer.bitCount(seed) ^ t;
            }
            b ^= (b + t) * 815 - (t - b);
            int u = b + a;
            c = t - u * 205;
            a ^= u;
            // Masking before % 7 keeps the index in 0..6.
            int idx = ((Integer.rotateLeft(c, 1) - b ^ a) & 0x7fffffff) % 7;
            out[idx] += (b & 0x3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing one whenever bit 1 of the
     * mixed state is clear. Joining the pieces reproduces that prefix.
     */
    public List<String> splitOnHashBits(String input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 280199667;
        b ^= 0x10b381f3;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            // c ^ c cancels, so c becomes the bit count of a, a value in 0..32.
            c ^= Integer.bitCount(a) ^ c;
            int t = a - ((a ^ seed) - (c ^ c));
            b ^= c;
            // The & 0x3 gives key in 0..3, and each value picks one of the first four branches.
            int key = (b ^ seed) & 0x3;
            if (key == 0) {
                c = b - seed - (b >> (t & 0x1f));
            } else if (key == 1) {
                t ^= b + ch - (b - ch);
            } else if (key == 2) {
                t ^= Integer.rotateLeft(t, c & 0x1f);
            } else if (key == 3) {
                b += Integer.rotateLeft(b, c & 0x1f);
            } else {
                t -= t * ch - ((c | t) ^ c & 0x60);
            }
            // t - (t - ch) reduces to ch, so a enters the next step holding the current
            // character's code.
            a = t - (t - ch);
            current.append(ch);
            int outbits = ((Integer.rotateLeft(c, 20) - b ^ a) & 0x2);
            if (outbits == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Counts up to 32 strings under generated keys. Each key is the trimmed string, or "" for
     * null, followed by a hex suffix from 0 to 1f taken from the mixed state. For example, " x "
     * with suffix 0x1a becomes "x1a". Repeats of the same key add to its count, and LinkedHashMap
     * keeps first-insertion order.
     */
    public Map<String, Integer> countHashedKeys(String[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10b3803b;
        int c = 280199227;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String item = input[i];
            // A null item contributes hash code 0 to the mixing, the same as the empty string.
            int codeValue = item == null ? 0 : item.hashCode();
            int d;
            if (Integer.rotateLeft(b, seed & 0x1f) < codeValue) {
                a += (Integer.highestOneBit(b) ^ a) + Integer.rotateRight(b, codeValue & 0x1f);
                d = c + ((Integer.highestOneBit(seed) ^ b) + (b ^ c));
            } else {
                d = c - (a + c);
            }
            // a ^ a is 0, so b is cleared every iteration; on the next line a is therefore shifted
            // by 0.
            b = a ^ a;
            c = d - ((a >>> (b & 0x1f)) + (d >>> (seed & 0x1f)));
            String key0 = (input[i] == null ? "" : input[i].trim());
            // The mask keeps five bits, so the suffix is one or two lowercase hex digits.
            String key = key0 + Integer.toHexString(((Integer.rotateLeft(c, 8) ^ a) ^ b) & 0x1f);
            Integer old = out.get(key);
            // The first occurrence stores 1 and each repeat increments it.
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * First passes value through HashMixer4.mixInt, using a new HashMixer4 built on every call,
     * then mixes that result with this object's seed.
     */
    public int mixIntTwice(int value) {
        HashMixer4 m4 = new HashMixer4();
        int p = m4.mixInt(value);
        int a = seed ^ p;
        int b = Integer.bitCount(a) ^ 0x10b382fb;
        int c = 280199931;
        int shift = p & 0x1f;
        int d = a - (b - p + Integer.rotateRight(b, shift));
        for (int i = 0; i < 4; i++) {
            c = (seed | b) ^ b & 0x2d5;
        }
        int e = b - (c - d ^ (c ^ b));
        int f = d >> shift;
        int s = seed;
        // The two low bits of f * seed give sel in 0..3, one branch each.
        int sel = f * s & 0x3;
        if (sel == 0) {
            d -= s + f;
        } else if (sel == 1) {
            d = (s + f) * 447;
        } else if (sel == 2) {
            f ^= Integer.rotateRight(f, e & 0x1f) + ((d | d) ^ d & 0x39a);
        } else if (sel == 3) {
            e = d + s;
        } else {
            e ^= Integer.rotateRight(e, d & 0x1f);
        }
        // Evaluates as (rotate(f, 31) + e) ^ d, since + binds tighter than ^.
        return Integer.rotateLeft(f, 31) + e ^ d;
    }

    /**
     * Derives a scrambled value for each of the first 32 elements, then sorts them with the same
     * stable insertion sort as sortMixed. desc selects descending order.
     */
    public int[] sortScrambled(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 280199018;
        b = b ^ 0x10b37f6a;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int t = a ^ c + a;
            // Four rounds update c from t and c's own low bits, and subtract from b.
            for (int guard = 0; guard < 4; guard++) {
                c = (t >> (c & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
                b -= Integer.highestOneBit(b) ^ t;
            }
            int[] tmp = new int[2];
            a = t - ((t + t) * 445 - (Integer.reverseBytes(b) ^ b));
            int u = c - (c ^ a);
            tmp[0] = a ^ b;
            // tmp[1] is always 0, so the second pass of the loop below subtracts nothing for u *
            // tmp[j].
            tmp[1] = u - u;
            for (int j = 0; j < tmp.length; j++) {
                u = ((u | b) ^ u & 0x3d4) - u * tmp[j];
            }
            int shift = a & 0x1f;
            c = u - ((value + b) * 739 - (u << shift));
            b -= Integer.rotateRight(a, shift) + Integer.rotateRight(c, shift);
            out[i] = Integer.rotateLeft(c, 3) ^ a ^ b;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original relative order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int. The two low bits of a rotated constant choose how c
     * is perturbed before the final combination.
     */
    public int mixPairInt(int a, int b) {
        int value = (b ^ a) ^ seed;
        int c = Integer.bitCount(value) ^ 0x10b38300;
        int mode = Integer.rotateLeft(280199936, value & 0x1f) & 0x3;
        if (mode == 0) {
            value ^= (Integer.highestOneBit(c) ^ 0x10b38300);
        } else {
            int q;
            if (mode == 1) {
                // Shift binds tighter than XOR, so c shifted by its own low five bits is XORed
                // with the product.
                q = c << (c & 0x1f) ^ 280199936 * value;
            } else {
                c = value - 280199936;
                q = value * a;
            }
            c ^= q;
        }
        int p1 = value + (((0x10b38300 | a) ^ 0x100) + (value * value));
        int p2 = c + ((p1 + p1) ^ 0x10b38000);
        Integer.bitCount(seed);
        int p3 = p2 + p2;
        for (int i = 0; i < 4; i++) {
            p1 -= Integer.rotateLeft(p2, p1 & 0x1f);
        }
        // Evaluated left to right as ((const - a) ^ p3 ^ rotated const) ^ p2.
        return 280199936 - a ^ p3 ^ Integer.rotateLeft(280199936, 21) ^ p2;
    }

    /**
     * Produces one mixed int for each of the first 32 elements. The rotating state b and c carries
     * from each element into the next.
     */
    public int[] foldInts(int[] input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 280199679;
        b ^= 0x10b381ff;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            for (int j = 0; j < 4; j++) {
                b = Integer.rotateRight(b, b & 0x1f);
                c ^= b * j ^ ((a | c) ^ (a & 0x251));
            }
            int t = a + (a + b) * 319;
            // & binds tighter than ^, so t & 0x29b is XORed with value | t.
            a = t & 0x29b ^ (value | t);
            int u = c + ((b + seed) * 573 + (a - b));
            b += a << (seed & 0x1f);
            c = u >> (b & 0x1f) ^ (Integer.highestOneBit(b) ^ a);
            out[i] = Integer.rotateLeft(c, 19) - b ^ a;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the total of the 64-bit mixes of elements 0..i. The sum
     * wraps on overflow, and the length is min(length, 32).
     */
    public long[] prefixHashLongs(int[] input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 280199812;
        b = b ^ 0x10b38284;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        long[] out = new long[size];
        long acc = 0;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int[] tmp = new int[4];
            a ^= seed;
            tmp[0] = ((a + seed) * 49);
            tmp[1] = a + seed;
            tmp[2] = b << (a & 0x1f);
            tmp[3] = (c & 192) ^ (seed | c);
            // Each of the four derived values sets a shift distance through its low five bits when
            // updating c.
            for (int t : tmp) {
                c -= (c >>> (t & 0x1f)) + (b * c);
            }
            int d = (b * a) - (a - value);
            int sel = (seed + d) & 0x3;
            if (sel == 0) {
                c ^= d ^ value;
            } else if (sel == 1) {
                c ^= c + c;
            } else if (sel == 2) {
                c ^= (Integer.highestOneBit(value) ^ c) - (c - seed);
            } else {
                a ^= (c + a) * 313;
            }
            b = d - (d + d) * 937;
            // Packs the 32-bit mix into the upper half and c zero-extended into the lower half,
            // then adds the result to acc.
            acc += (long) (Integer.rotateLeft(c, 8) ^ a ^ b) << 32 ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Computes the GCD of |a| and |b|, each shifted by the low byte of a mixed value plus 1, and
     * XORs it with a mix of m, n and c.
     */
    public long mixPairGcdMod(int a, int b) {
        int c = (Integer.reverse(a ^ b ^ seed) ^ 0x10b3811e) * a;
        int shift = c & 0x1f;
        int n = 280199454 + (c >> shift);
        int m = (n + a) * 113;
        for (int i = 0; i < 3; i++) {
            int t = n + (n + n + seed * c);
            n = t - ((t + c) * 169 - (t >> shift));
        }
        // The +1 and widening to long keep both operands positive even for Integer.MIN_VALUE, so
        // the GCD loop terminates.
        long x = Math.abs((long) a) + (m & 0xff) + 1;
        long y = Math.abs((long) b) + (n & 0xff) + 1;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        long mixed = (m ^ Integer.rotateLeft(n, 31) - c);
        return x ^ mixed;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex suffix from the full 32-bit mix, one
     * to eight digits. Values become strings via String.valueOf. Entries follow the input map's
     * iteration order, and a later entry that produces the same renamed key overwrites the earlier
     * one.
     */
    public Map<String, String> prefixHashMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10b3822d;
        int c = 280199725;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty result; a null prefix is treated as "".
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it still contributes a hash code.
            String k = String.valueOf(e.getKey());
            int codeValue = k.hashCode();
            b ^= (b + c) * 91;
            int d = c - ((c ^ c) - a * codeValue);
            // b + codeValue differs from codeValue exactly when b is non-zero.
            if (b + codeValue != codeValue) {
                d ^= b ^ seed;
                b = (Integer.lowestOneBit(seed) ^ d) + ((b & 0x59) ^ (b | d));
            } else {
                a -= (d + d) * 385 - b * b;
            }
            a -= (seed + b) * 789;
            int loops = 4;
            // Runs four times, feeding d back through b and the key's hash code.
            do {
                int t = d + (b - codeValue);
                d = t - (t * b ^ (a ^ a));
            } while (--loops > 0);
            c = d - ((seed ^ a) + b * d);
            String key0 = pre + k;
            String key = key0 + Integer.toHexString((Integer.rotateLeft(c, 4) ^ a) ^ b);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings with a five-bit hex suffix (0 to 1f), as countHashedKeys
     * does but with different mixing. Repeated keys increment their count in insertion order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 280199047;
        b ^= 0x10b37f87;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            int codeValue = input[i] == null ? 0 : input[i].hashCode();
            int t = a - (c - c);
            int u = t ^ t >> (seed & 0x1f);
            a = u - (Integer.rotateRight(c, codeValue & 0x1f) ^ u << (b & 0x1f))
                    + (((seed | c) ^ c & 0x2fb) - (Integer.reverseBytes(c) ^ b));
            int j = 3;
            // Pre-decrementing from 3 runs the body with j = 2, 1 and 0.
            while (--j >= 0) {
                b += Integer.reverse(a) ^ b;
                c += Integer.rotateRight(a, j & 0x1f);
            }
            b ^= b * b + (a << (c & 0x1f));
            String key0 = (input[i] == null ? "" : input[i].trim());
            // + binds tighter than ^, so the rotated c plus b is XORed with a and then masked to
            // five bits.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(c, 27) + b ^ a) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read in reverse, so each piece and the piece order are
     * reversed. For "abc", joining the pieces gives "cba". A piece ends when the low two bits of
     * the mix are both zero.
     */
    public String[] splitByHashBits(String input) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 280199589;
        b ^= 0x10b381a5;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            b += (b ^ ch);
            int t = a - (b - b);
            int u = c - ((Integer.reverse(seed) ^ b) + (Integer.reverse(c) ^ c));
            a = t + (t + t) * 559;
            c = u + (Integer.reverse(u) ^ b);
            for (int j = 0; j < 3; j++) {
                // The ternary picks the amount subtracted from b in each of three rounds, by
                // comparing b * seed with b.
                b -= b * seed < b ? (a ^ ch) : Integer.highestOneBit(seed) ^ b;
            }
            current.append(ch);
            if ((((Integer.rotateLeft(c, 1) ^ a) ^ b) & 0x3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 32 longs into a long. Each element is first folded to an int by XORing its high
     * and low halves, and the final state is packed with c in the low 32 bits.
     */
    public long hashLongArray(long[] input) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 280199119;
        b ^= 0x10b37fcf;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        for (int i = 0; i < size; i++) {
            long value = input[i];
            // XORing the upper 32 bits onto the lower ones lets both halves of the long affect the
            // int that gets mixed.
            int lo = (int) (value ^ (value >>> 32));
            for (int j = 0; j < 2; j++) {
                b -= c - seed ^ b + b;
                c ^= c + a ^ (Integer.bitCount(a) ^ a);
            }
            int d = a + (a - lo + (Integer.reverseBytes(c) ^ c));
            int mode = (d ^ d) & 0x3;
            if (mode == 0) {
                c -= seed;
            } else if (mode == 1) {
                c += b >>> (seed & 0x1f);
            } else {
                d ^= seed * d ^ c << (b & 0x1f);
            }
            a = d - ((b - b) + (d + c) * 129);
            int e = b ^ (Integer.bitCount(c) ^ a);
            b = e + (e << (e & 0x1f));
        }
        // The upper half is the rotated c XOR a XOR b; the lower half is c zero-extended by the
        // mask.
        return (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ (c & 0xffffffffL);
    }

    /**
     * Spreads up to 64 characters into twelve bins, each adding a weight of 1..4 from the low bits
     * of b.
     */
    public int[] histogramMod12(String input) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 280199125;
        b ^= 0x10b37fd5;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        int[] out = new int[12];
        int mod = 12;
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            b = b ^ Integer.bitCount(ch) ^ (seed ^ c);
            a -= Integer.rotateLeft(c, a & 0x1f);
            int j = 3;
            // Three rounds with j = 2, 1, 0; each compares a rotation of a against c to choose
            // what to subtract from b.
            while (--j >= 0) {
                b -= Integer.rotateRight(a, j & 0x1f) < c ? b * b : a ^ c;
            }
            int y1 = c + (seed ^ c);
            y1 -= (Integer.reverseBytes(ch) ^ y1);
            c = y1 - (ch ^ y1 ^ ((b | a) ^ (b & 0x2f2)));
            // Clearing the sign bit makes % 12 produce an index in 0..11.
            int idx = ((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7fffffff) % mod;
            out[idx] += (b & 0x3) + 1;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..10. The TreeMap returns bucket keys in ascending order,
     * and each list keeps input order. The stored entries are value ^ b, not the original values.
     */
    public Map<Integer, List<Integer>> groupByBucketMod11(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 280199091;
        b ^= 0x10b37fb3;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int value = input[i];
            b += ((b | a) ^ b & 0x9b) - (b + a) * 803;
            int t = a + c;
            // Two low bits of (a + c) * 497 choose the update; phases 2 and 3 share the last
            // branch.
            int phase = (t * 497) & 0x3;
            if (phase == 0) {
                a = (c >> (c & 0x1f)) - (a ^ Integer.lowestOneBit(seed));
            } else if (phase == 1) {
                c -= t;
            } else {
                a = b - c;
            }
            a -= (a + value) * 215 + (c >>> (value & 0x1f));
            c = Integer.rotateRight(a, seed & 0x1f) + (a >>> (seed & 0x1f));
            int idx = ((Integer.rotateLeft(c, 2) + b ^ a) & 0x7fffffff) % 11;
            // A bucket's list is created the first time an index is seen, so only non-empty
            // buckets appear as keys.
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(idx, list);
            }
            list.add(value ^ b);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each element contributes through the XOR of its two
     * halves, and the result is packed with c in the lower 32 bits.
     */
    public long foldLongArray(long[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 280199538;
        b = b ^ 0x10b38172;
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        for (int i = 0; i < size; i++) {
            long value = input[i];
            int lo = (int) (value ^ (value >>> 32));
            Integer.reverse(lo);
            Integer.bitCount(lo);
            // Three rounds of a += a + b, each doubling a and adding b.
            for (int j = 0; j < 3; j++) {
                a += a + b;
            }
            b = b + ((c | c) ^ c & 0x2c1) + (Integer.lowestOneBit(lo) ^ a ^ c * c);
            a += b - a ^ a * c;
            c ^= (seed + c) * 593;
        }
        return (long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ (c & 0xffffffffL);
    }

    /**
     * Computes a weighted value for each of the first 32 elements, then orders those values with
     * the stable insertion sort. Ascending order is the default; desc reverses it.
     */
    public int[] sortWeighted(int[] input, boolean desc) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = input == null ? 0 : input.length;
        int size = n < 32 ? n : 32;
        int[] out = new int[size];
        int c = 280199466;
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int b = ((a | value) ^ a & 0x3d) - (a ^ a);
            a = b * b;
            int guard = 4;
            // The do-while runs four times with guard 4, 3, 2, 1. The branch test adds guard to a.
            do {
                if (a + guard <= 22) {
                    a -= a ^ value;
                } else {
                    c += c - seed ^ (a + a) * 69;
                }
            } while (--guard > 0);
            // c accumulates across elements, so each output also depends on earlier elements.
            out[i] = Integer.rotateLeft(c, 20) - b ^ a;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // Equal values are not shifted past each other, keeping the sort stable.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Iterates once for each of the first 64 positions, folding seed and salt through rounds of
     * multiply and rotate. The result is rotated b plus a, XORed with value.
     */
    public int hashStringMix(String input, int salt) {
        int value = salt ^ seed;
        int a = Integer.bitCount(value);
        int b = 280199794;
        a ^= 0x10b38272;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        for (int i = 0; i < size; i++) {
            text.charAt(i);
            int tmp = value - Integer.rotateLeft(a, seed & 0x1f);
            int d = a - (tmp ^ b) + (tmp << (b & 0x1f));
            for (int j = 0; j < 2; j++) {
                // b ^ b cancels, so b becomes tmp in each of these two rounds.
                b ^= b ^ tmp;
                d += (b | tmp) ^ (b & 0x1da);
            }
            a = d ^ (tmp ^ b);
            // Counts j from 3 down to 0, four rounds, with j added into each tmp update.
            for (int j = 4; j-- > 0; ) {
                b += a * tmp;
                tmp = tmp * seed + ((b + j) * 67);
            }
            value = tmp - (b + tmp) * 847;
        }
        return Integer.rotateLeft(b, 1) + a ^ value;
    }

    /**
     * Mixes a single int with seed without a loop. The value feeds c, and the comparison s * c <
     * value decides whether d or c is rewritten.
     */
    public int mixIntSimple(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x10b3830a;
        // + binds tighter than &, so the rotation distance is (constant + ternary result) & 0x1f,
        // a value in 0..31.
        int c = a + (Integer.rotateLeft(b,
                280199946
                + (280199946 >>> (b & 0x1f) > 280199946 ? (280199946 + b) * 643 : Integer.rotateRight(280199946, 1))
                & 0x1f) ^ Integer.rotateRight(b, a & 0x1f));
        // b - b is 0, so d starts at zero and stays zero unless the first branch runs.
        int d = b - b;
        int s = seed;
        int e = b + (b + s) * 987;
        if (s * c < value) {
            d = c * e;
        } else {
            // d is still 0 on this path, so the shift leaves e unchanged and c becomes e.
            c = e >> (d & 0x1f);
        }
        return (Integer.rotateLeft(d, 15) ^ c) ^ e;
    }

    /**
     * Hashes up to 64 characters with a salt XORed into seed. The test on (b + seed) * 511 chooses
     * whether each character's bit count or a seed-derived value feeds tmp.
     */
    public int hashStringMixAlt(String input, int salt) {
        int value = salt ^ seed;
        int a = Integer.reverse(value);
        int b = 280199183;
        a ^= 0x10b3800f;
        String text = input == null ? "" : input;
        int n = text.length();
        int size = n < 64 ? n : 64;
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int tmp;
            if ((b + seed) * 511 > b) {
                a ^= (seed + a) * 721 ^ b >> (b & 0x1f);
                tmp = Integer.bitCount(ch) ^ value;
            } else {
                tmp = (((seed + value) * 287) - (a - b));
            }
            int d = b + tmp;
            // Four fixed rounds; the comparison against a decides whether d is multiplied or has a
            // shifted a added.
            for (int guard = 0; guard < 4; guard++) {
                if (((value | d) ^ value & 0x3d3) <= a) {
                    d = d * a - a * a;
                } else {
                    d += a >> (a & 0x1f) ^ ((d | a) ^ d & 0x18d);
                }
            }
            int e = d + ((value >> (ch & 0x1f)) + (a << (a & 0x1f)));
            int f = value + (a ^ value);
            // & binds tighter than ^, and the subtraction is applied before the outer XOR with f.
            value = f ^ ((ch | e) ^ e & 0x3d) - f * a;
            a = a * value - (e << (seed & 0x1f));
            b = Integer.rotateLeft(e, seed & 0x1f) ^ ((seed | value) ^ value & 0x362);
        }
        return (Integer.rotateLeft(b, 12) ^ value) ^ a;
    }
}
