/*
 * Turns ints, longs, doubles, strings, byte arrays, int matrices and string maps into scrambled
 * ints, packed long signatures, printable strings, token lists, sorted mixed arrays, counts and
 * buckets. Every method starts its own local accumulators from the seed field and fixed constants.
 * It then walks a bounded part of its input (32 elements, 64 characters, 16 by 16 cells, or n
 * clamped to 0..64) and folds each item into those accumulators with rotations, shifts, XORs and
 * wrapping multiplications. Methods don't call each other and never assign a field, so seed is the
 * only state they share, and the order of calls doesn't change results. Null arrays, strings and
 * maps are treated as empty; mixWithHelper also depends on the DigestMixer it creates.
 */
package hashing17;

import app.hash110.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class mixes data with distinct transformations per method.
 */
public final class HashMixer8 {
    public final long salt;
    /**
     * Public and mutable. Every method reads it at call time, most often as seed & 31 for a shift
     * or rotation distance or as a multiplier, and none writes it. Changing it between calls
     * therefore changes every later result of every method.
     */
    public int seed;

    /**
     * With seed 460116, seed & 31 is 20, so the methods that shift or rotate by seed & 31 move
     * bits by 20 places.
     */
    public HashMixer8() {
        this.salt = 220250034L;
        this.seed = 460116;
    }

    /**
     * Returns one scaled double per input value, for at most the first 32 values. out[i] is
     * values[i] times (factor + 1) divided by (|b| + 1), where factor is a 7-bit mix and b is the
     * accumulator after it absorbs that value's bits. Because a and b carry over between
     * iterations, each multiplier depends on all earlier elements as well as the current one.
     */
    public double[] scaleDoubles(final double[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0xd20c228;
        // A null array gives an empty result and longer arrays are cut to 32 elements; the output
        // length always equals len.
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the 64-bit IEEE pattern to int keeps only its low 32 bits, so doubles that
            // differ only in the high half (sign, exponent, top mantissa bits) give the same raw
            // value; for 1.0 and 2.0 raw is 0.
            final int raw = (int) Double.doubleToLongBits(values[i]);
            // Multiplication binds before XOR, so only (b + raw) is scaled by 711 before being
            // XORed with the rest; all products wrap modulo 2^32.
            int t = a ^ (Integer.bitCount(a) ^ a ^ (Integer.bitCount(this.seed) ^ b)) ^ (b + raw) * 711;
            // The branch depends on both b and raw, so equal values at different positions can
            // take different branches.
            if ((b + b) * 741 == raw) {
                b -= Integer.rotateRight(b, 8);
                t -= Integer.rotateRight(220250664, t & 31);
            } else {
                b += (b | t) ^ b & 0x39c;
            }
            a = t ^ Integer.reverse(b) ^ b >> (this.seed & 31);
            // Masking with 0x7f keeps factor in 0..127, so the multiplier factor + 1.0 is always
            // between 1 and 128.
            final double factor = (Integer.rotateLeft(220250664, 25) + b ^ a) & 0x7f;
            // b is converted to double before Math.abs because abs of Integer.MIN_VALUE as an int
            // stays negative; as a double it is 2147483648.0, so the divisor is always at least
            // 1.0. With factor 5 and b = -3 the value is scaled by 6 / 4 = 1.5.
            out[i] = values[i] * (factor + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces one packed long per step, with n clamped to 0..64: negative n gives an empty list
     * and n above 64 gives 64 entries. n also seeds x through seed ^ n, so lists for different n
     * differ from their first element on, not only in length.
     */
    public List<Long> buildLongListA(final int n) {
        int x = this.seed ^ n;
        int z = 220250247;
        int y = Integer.reverse(x) ^ 0xd20c087;
        final List<Long> result = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Two inner rounds per step; each round either rebuilds y from x and z or advances z,
            // chosen by a wrapped product compared with x.
            for (int j = 0; j < 2; j++) {
                if ((y + x) * 395 < x) {
                    y = x * z - (z << (i & 31));
                } else {
                    z = (x + z) * 295 + z * j;
                }
            }
            final int u = z + (z - x);
            x += ((u | x) ^ u & 0x15e) + (u + x) * 853;
            final int t = y >>> (x & 31) ^ x - x;
            // lowestOneBit(x) ^ x clears the lowest set bit of x, and & 3 keeps two bits, so mode
            // is 0..3. For x = 6 (binary 110) the cleared value is 4 and mode is 0.
            final int mode = (Integer.lowestOneBit(x) ^ x) & 3;
            if (mode == 0) {
                x ^= y * x + Integer.rotateLeft(y, this.seed & 31);
            } else if (mode == 1) {
                y += (y + i) * 131 ^ x << (y & 31);
            } else if (mode == 2) {
                x += (Integer.reverse(this.seed) ^ y) + t * i;
            } else if (mode == 3) {
                x -= t << (t & 31);
            } else {
                y = t * i + y * y;
            }
            z = t + this.seed * t ^ (y ^ i);
            // Shift binds tighter than &, and & tighter than ^, so this is (mixed << 32) ^ (z &
            // 0xFFFFFFFF). The high half holds the mixed int and the low half holds z as unsigned.
            // Neither part has bits in the other's half, so the XOR simply joins them.
            final long value = (long) (Integer.rotateLeft(z, 16) + y ^ x) << 32 ^ z & 4294967295L;
            result.add(Long.valueOf(value));
        }
        return result;
    }

    /**
     * Returns the index of the last position, among the first 32 values, whose derived stamp
     * equals target. It returns -1 when nothing matches or values is null or empty. The stamp
     * comes from the running state, not from the element alone. target also seeds mix, so the same
     * array can match at different positions for different targets.
     */
    public int lastMatchIndex(final int[] values, final int target) {
        int mix = this.seed ^ target;
        int z = 0xd20c26b ^ Integer.reverseBytes(mix);
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int chosen = -1;
        for (int i = 0; i < count; i++) {
            final int v = values[i];
            final int t1 = this.seed * mix + (z + z) * 671;
            mix -= v * t1 + (mix - t1);
            int r = 4;
            // r-- > 0 runs the body four times, with r equal to 3, 2, 1 and 0 inside; the else
            // branch uses r as a multiplier.
            while (r-- > 0) {
                // mix * mix wraps, so the test holds for -1, 0 and 1 and also for values whose
                // square overflows to a small number; for mix = 65536 the square is 0.
                if (mix * mix <= 3) {
                    mix += (Integer.highestOneBit(t1) ^ mix) + (z >>> (t1 & 31));
                } else {
                    mix = Integer.rotateRight(z, t1 & 31) - z * r;
                }
            }
            // Three rounds fold t1 and the seed into mix, then rebuild z from mix shifted right
            // without sign by seed & 31 (20 places with the constructor's seed).
            for (int j = 0; j < 3; j++) {
                mix += mix * t1 - (z ^ this.seed);
                z = (z ^ z) + (mix >>> (this.seed & 31));
            }
            final int stamp = Integer.rotateLeft(t1, 29) ^ mix ^ z;
            // Every match overwrites chosen, so with several matches the highest index wins.
            if (stamp == target) {
                chosen = i;
            }
        }
        return chosen;
    }

    /**
     * Combines two ints into one. Both arguments enter symmetrically through left ^ right, but
     * left is used again on its own inside the loop, so swapping the arguments can change the
     * result.
     */
    public int mixPair(final int left, final int right) {
        int mixed = left;
        mixed ^= right;
        mixed ^= this.seed;
        // reverseBytes swaps byte order, e.g. 0x01020304 becomes 0x04030201, which moves the low
        // bits of mixed into the high byte before the XOR.
        final int a = Integer.reverseBytes(mixed) ^ 0xd20c1c7;
        final int rotated = Integer.rotateRight(mixed, a & 31);
        final int b = a + (rotated - mixed * this.seed);
        // Additive binds before shift and shift before XOR, so this is constant ^ ((220250567 + b)
        // ^ (mixed << (seed & 31))).
        int c = 0xd20c1c7 ^ (220250567 + b ^ mixed << (this.seed & 31));
        int e = mixed + ((b ^ mixed) - Integer.rotateLeft(mixed, c & 31));
        for (int i = 0; i < 3; i++) {
            // & binds before ^, so the test compares (b | c) ^ (b & 0x246) with e. Each of the
            // three passes either pulls e down or rescrambles c; b stays fixed.
            if (((b | c) ^ b & 0x246) != e) {
                e -= (this.seed ^ c) + (e ^ left);
            } else {
                c ^= (e + c) * 763 ^ (b + i) * 415;
            }
        }
        // Parsed as (rotateLeft(c, 20) - b) ^ e.
        return Integer.rotateLeft(c, 20) - b ^ e;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, visiting each row's elements right to
     * left. A null row is skipped and an empty row has no elements, so both leave the state
     * unchanged and hash the same. A null or empty matrix returns a value that depends only on the
     * seed.
     */
    public long hashMatrix(final int[][] matrix) {
        int accA = this.seed;
        int accC = 220250337;
        int accB = Integer.reverse(accA) ^ 0xd20c0e1;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row != null) {
                // Each row is capped on its own, so a 20-element row contributes only its first 16
                // elements; cols - 1 - c then walks indices 15 down to 0.
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    final int element = matrix[r][cols - 1 - c];
                    final int t = accA - accB * accC;
                    // Only element & 31 enters here, as a rotation distance; the full element
                    // value enters through accC below.
                    accA = t + (Integer.rotateLeft(accB, element & 31) ^ t - this.seed);
                    accB = (accC | accA) ^ accC & 0x300;
                    for (int k = 0; k < 2; k++) {
                        // Two rounds add to accB either a rotation-based term or a shift-based
                        // term, chosen by whether the wrapped sum accA + accB is below accA.
                        accB += accA + accB < accA
                                ? Integer.rotateRight(accA, accA & 31) ^ (Integer.reverse(accC) ^ accB)
                                : (accC >>> (accA & 31)) - (this.seed + accA) * 793;
                    }
                    accC -= (accC | element) ^ accC & 0x209;
                }
            }
        }
        // Packs the mixed int into the high 32 bits and accC, unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(accC, 29) - accB ^ accA) << 32 ^ accC & 4294967295L;
    }

    /**
     * Same output shape as scaleDoubles: at most 32 doubles, each multiplied by (factor + 1) /
     * (|b| + 1) with factor in 0..127. The state is updated by a different sequence, so the
     * multipliers differ.
     */
    public double[] weighDoubles(final double[] values) {
        int a = this.seed;
        int c = 220250246;
        int b = Integer.reverseBytes(a) ^ 0xd20c086;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            final int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                // Two passes; when (a | b) ^ (a & 0x25e) equals c, a is XORed with its
                // byte-reversed form (a ^= reverseBytes(a) ^ a), otherwise c absorbs a and the
                // seed.
                if (((a | b) ^ a & 0x25e) == c) {
                    a ^= Integer.reverseBytes(a) ^ a;
                } else {
                    c -= this.seed ^ a ^ (a + c) * 543;
                }
            }
            // Runs twice with k = 1 then k = 0. The last pass sets b = c - 0, so after the loop b
            // equals the final c.
            int k = 2;
            while (k-- > 0) {
                c += Integer.rotateRight(a, a & 31) ^ ((a | bits) ^ a & 0x1ba);
                b = c - k;
            }
            final int t = b + bits;
            // Precedence makes the right side reverse(seed) ^ b ^ (bits + t).
            a ^= Integer.reverse(this.seed) ^ b ^ bits + t;
            c = t - (a * b ^ b - a);
            final double factor = (Integer.rotateLeft(c, 24) + b ^ a) & 0x7f;
            // The divisor is at least 1.0 because b is made double before Math.abs; for b = 0 the
            // value is just scaled by factor + 1.
            out[i] = values[i] * (factor + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to a string of the same length whose
     * characters lie in 32..95 (space through underscore). Each output character depends on every
     * character processed before it, so changing one input character can change all output
     * characters that follow it.
     */
    public String scrambleString(final String text) {
        int x = this.seed;
        int z = 0xd20c0e3 ^ Integer.reverseBytes(x);
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // For "abc" the loop sees 'c', 'b', 'a'. Only the first 64 characters are read, so for
            // longer text the reversal covers that prefix, not the text's end.
            final char c = source.charAt(limit - 1 - i);
            int t = z - this.seed;
            // Four rounds tie x and z to the character; x = x + c - (x + seed) leaves x equal to c
            // - seed after each round.
            for (int j = 4; j > 0; j--) {
                x = x + c - (x + this.seed);
                z ^= (t + j) * 79 ^ (x ^ z);
            }
            int k = 2;
            while (k-- > 0) {
                x += x ^ x;
                t = t + k + (z ^ x);
            }
            z = Integer.rotateLeft(x, c & 31);
            final int y = (c | x) ^ x & 0x343 ^ t;
            final int code = Integer.rotateLeft(y + ((this.seed + x) * 265 - ((z | y) ^ z & 0x31e)), 4) ^ x ^ z;
            // code & 63 is 0..63, so the appended character is 32..95; for code 65 it is 32 + 1,
            // the character '!'.
            sb.append((char) (32 + (code & 63)));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read in reverse, into tokens whose boundaries come from the
     * mixing state, not from delimiters. Joining the tokens gives the reversed prefix. Each
     * character is appended before the boundary test, so no token is empty; null or empty text
     * gives an empty list.
     */
    public List<String> splitTokens(final String text) {
        int x = this.seed;
        int z = 220250210;
        int y = Integer.reverseBytes(x) ^ 0xd20c062;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            for (int j = 0; j < 4; j++) {
                x -= (this.seed ^ z) + ((y | y) ^ y & 0x7c);
            }
            // The character enters through x * c, and through the rotation distance z & 31 of the
            // state.
            z ^= x * c ^ Integer.rotateLeft(z, z & 31);
            final int m = x + Integer.rotateLeft(z, y & 31);
            x = m ^ (Integer.highestOneBit(y) ^ m) - (this.seed ^ m);
            // x * c equals x exactly when x is 0 or c is 1, so for ordinary text with nonzero x
            // the first branch runs.
            if (x * c != x) {
                y = z >> (z & 31);
                x = (x ^ Integer.highestOneBit(x)) - z * c;
            } else {
                z -= (y + x) * 617;
            }
            current = current.append(c);
            // & 5 checks bits 0 and 2; a token ends after the current character when both are
            // zero.
            if (((Integer.rotateLeft(z, 7) + y ^ x) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the last characters, which had no boundary after them; without this step they would
        // be lost.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Builds limit packed longs (n clamped to 0..64). x = seed ^ n stays fixed for the whole call,
     * while k carries state from step to step.
     */
    public List<Long> buildLongListB(final int n) {
        final int x = this.seed ^ n;
        Integer.reverseBytes(x);
        final List<Long> result = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, n));
        int k = 220251014;
        for (int i = 0; i < limit; i++) {
            // j counts down from limit - 1 to 0, so the first element is built with the largest
            // index.
            final int j = limit - 1 - i;
            final int e = k ^ k;
            int y = (k + j ^ e) - ((k | j) ^ k & 0x2b0);
            // Parsed as (x + x) & 3, which depends only on seed and n, so every step of one call
            // takes the same branch.
            final int mode = x + x & 3;
            if (mode == 0) {
                y -= k * k + e;
            } else if (mode == 1) {
                k -= (j + x) * 985;
            } else {
                y += (this.seed | k) ^ k & 0x39c;
            }
            k ^= x * k;
            // High 32 bits hold rotateLeft(k, 4) ^ x ^ y, and the low 32 bits hold k as unsigned.
            final long sig = (long) (Integer.rotateLeft(k, 4) ^ x ^ y) << 32 ^ k & 4294967295L;
            result.add(Long.valueOf(sig));
        }
        return result;
    }

    /**
     * Takes the greatest common divisor of |a| and |b|, each raised by an 8-bit offset from the
     * mixing state plus one, and XORs it with a mixed int. Swapping a and b changes the result,
     * because a alone feeds reverse(a) and gets the q offset.
     */
    public long gcdMix(final int a, final int b) {
        final int c = a ^ b ^ this.seed;
        final int d = Integer.reverseBytes(c) ^ 0xd20c0cb;
        final int f = c ^ this.seed ^ 220250315 >>> (this.seed & 31);
        final int g = d - (220250315 + f) * 405;
        int h = 220250315 - Integer.rotateRight(220250315, this.seed & 31);
        int p = f ^ (Integer.reverse(a) ^ h ^ ((this.seed | h) ^ h & 0x237));
        if (p - p >= 30) {
            h ^= p >> (p & 31);
        } else {
            p ^= p;
        }
        final int q = (p + g) * 153;
        // Math.abs on a long avoids the int overflow of abs(Integer.MIN_VALUE). Adding 1 plus an
        // 8-bit offset keeps both operands between 1 and 2147483904, so the loop starts from
        // positive numbers and ends.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0) {
            // With operands 12 and 18 the pair steps (12, 18) → (18, 12) → (12, 6) → (6, 0),
            // leaving left = 6.
            final long t = left;
            left = right;
            right = t % right;
        }
        // Precedence gives q ^ (rotateLeft(h, 28) + g). That int is sign-extended to long before
        // the XOR, so a negative value flips all of the upper 32 bits of the gcd.
        return left ^ (q ^ Integer.rotateLeft(h, 28) + g);
    }

    /**
     * Builds limit packed longs (n clamped to 0..64) from x, y and w carried across steps; n
     * reaches the state only through x = seed ^ n.
     */
    public List<Long> buildLongListC(final int n) {
        int x = this.seed ^ n;
        int y = 220250038;
        int w = Integer.reverseBytes(x) ^ 0xd20bfb6;
        final List<Long> result = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // w is scaled by (w + x) each step, which ties w to x before x is rebuilt from it.
            w -= (w + x) * 205;
            final int z = x - (Integer.rotateLeft(y, w & 31) + y * i);
            x = z + ((this.seed + z) * 857 ^ w << (z & 31));
            y ^= y << (i & 31);
            if (w - w <= 1) {
                w ^= w + i;
            } else {
                x += (x + w) * 777;
            }
            // High 32 bits hold (rotateLeft(y, 13) + w) ^ x, and the low 32 bits hold y as
            // unsigned.
            final long val = (long) (Integer.rotateLeft(y, 13) + w ^ x) << 32 ^ y & 4294967295L;
            result.add(Long.valueOf(val));
        }
        return result;
    }

    /**
     * Like scrambleString, reads the first 64 characters last to first and emits one character in
     * 32..95 for each, through a different mixing sequence.
     */
    public String scrambleText(final String text) {
        int x = this.seed;
        int z = 220250799;
        int y = Integer.bitCount(x) ^ 0xd20c2af;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            final int t = y + (Integer.reverseBytes(this.seed) ^ z);
            x -= x - t - (x + x) * 203;
            // z ^= z ^ c leaves z equal to c, so z restarts from the current character at each
            // step.
            z ^= z ^ c;
            y = t + (z >>> (c & 31) ^ z << (this.seed & 31));
            // Parsed as (y - c) & 3, which selects one of the four branches from 0 to 3.
            final int mode = y - c & 3;
            if (mode == 0) {
                x ^= z >> (y & 31);
            } else if (mode == 1) {
                z -= c * z;
            } else if (mode == 2) {
                z -= ((x | y) ^ x & 0x87) - (y - z);
            } else if (mode == 3) {
                z -= y + z;
            } else {
                y = (Integer.reverse(z) ^ z) - ((c | x) ^ x & 0x2c6);
            }
            // Parsed as (rotateLeft(z, 5) + y) ^ x; the next line keeps only its low six bits.
            final int code = Integer.rotateLeft(z, 5) + y ^ x;
            sb.append((char) (32 + (code & 63)));
        }
        return sb.toString();
    }

    /**
     * Turns each of the first 32 inputs into a mixed int and returns those mixed values sorted,
     * not the inputs. descending picks the order. The mixing runs in input order before sorting,
     * so the same numbers in a different order can give different outputs.
     */
    public int[] insertionSort(final int[] input, final boolean descending) {
        int z = 220250734;
        int y = Integer.reverseBytes(this.seed) ^ 0xd20c26e;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = input[i];
            // & binds before ^, so the inner term is (y | v) ^ (y & 0x2e7); this is where the
            // input value enters the state.
            final int t = z ^ (z ^ this.seed ^ ((y | v) ^ y & 0x2e7));
            z = t ^ (t ^ t ^ t * v);
            int u = z * z;
            final int w = y - (z + this.seed + (u - v)) + ((z + z) * 765 - (u << (this.seed & 31)));
            if ((z ^ w) != z) {
                u ^= w & 0x107 ^ (w | w) ^ (u ^ z);
            }
            y = (Integer.lowestOneBit(v) ^ z) + (Integer.bitCount(u) ^ u);
            out[i] = Integer.rotateLeft(z, 28) - y ^ u;
        }
        // Insertion sort: larger elements (smaller ones when descending) shift right by one and
        // key drops into the gap. Comparisons are strict, so the shifting stops at an equal value.
        // For [3, 1, 2] ascending, key 1 moves 3 right to give [1, 3, 2], then key 2 moves 3 right
        // to give [1, 2, 3].
        for (int i = 1; i < len; i++) {
            final int key = out[i];
            int k;
            for (k = i - 1; k >= 0; k--) {
                final boolean swap = descending ? out[k] < key : out[k] > key;
                if (!swap) {
                    break;
                }
                out[k + 1] = out[k];
            }
            // After the scan, k is -1 when key belongs at the front; otherwise it is the index of
            // the first element that didn't need shifting, so k + 1 is the gap.
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and emits one character in 32..95 for each. The
     * character enters only when z is rebuilt, so it affects output from the current position
     * onward.
     */
    public String mixString(final String text) {
        int x = this.seed;
        int z = 220250748;
        int y = Integer.reverse(x) ^ 0xd20c27c;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            // & binds before ^, so x becomes (x | y) ^ (y & 0x3c9).
            x = (x | y) ^ y & 0x3c9;
            final int t = z + (y * x + (x + x));
            y -= ((t | t) ^ t & 0xcb) - (y ^ t);
            final int u = t + y * x;
            Integer.rotateLeft(y, this.seed & 31);
            Integer.rotateRight(y, c & 31);
            // Four rounds fold y into itself, each XORing in (y without its lowest set bit) minus
            // 2y.
            for (int j = 0; j < 4; j++) {
                y ^= (Integer.lowestOneBit(y) ^ y) - (y + y);
            }
            // Parsed as u ^ ((c + u) - (x - y)).
            z = u ^ c + u - (x - y);
            final int code = Integer.rotateLeft(z, 4) ^ x ^ y;
            sb.append((char) (32 + (code & 63)));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty chunks. A chunk ends after a
     * character when bit 1 of the mix is zero, so joining the chunks gives the reversed prefix.
     */
    public List<String> splitChunks(final String text) {
        int x = this.seed;
        int y = 0xd20bfef ^ Integer.reverse(x);
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            final int w = x + y;
            // Shift binds before additive and XOR binds last, so this is (x - ((y + seed) * 655 -
            // (y >> (seed & 31)))) ^ (w ^ y).
            final int u = x - ((y + this.seed) * 655 - (y >> (this.seed & 31))) ^ (w ^ y);
            final int v = w ^ (y ^ u ^ y * u);
            // Three passes either subtract a seed-derived term from y or rebuild y from u and v,
            // depending on whether (2u) * 401, wrapped, is at least v.
            for (int j = 0; j < 3; j++) {
                if ((u + u) * 401 >= v) {
                    y -= Integer.reverseBytes(this.seed) ^ u;
                } else {
                    y = ((u | v) ^ u & 0xa6) + (y ^ j);
                }
            }
            // Shift binds before XOR: x = u ^ (v << (y & 31)).
            x = u ^ v << (y & 31);
            current = current.append(c);
            // Only bit 1 is tested, so a chunk ends after the current character whenever bit 1 of
            // (rotateLeft(v, 14) - y) ^ x is zero.
            if (((Integer.rotateLeft(v, 14) - y ^ x) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Same splitting scheme as splitTokens, but reads the characters in their original order, so
     * joining the array gives the first 64 characters unchanged. A boundary follows a character
     * when the low two bits of the mix are zero.
     */
    public String[] splitToArray(final String text) {
        int x = this.seed;
        int z = 220250128;
        int y = Integer.reverse(x) ^ 0xd20c010;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final List<String> tmp = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two rounds fold the character into x through (z + c) * 275, with y entering only
                // through its lowest set bit.
                final int m = x ^ (z + c) * 275;
                x = m + (this.seed * m + (Integer.lowestOneBit(y) ^ z));
            }
            int t = z - Integer.rotateLeft(y, this.seed & 31);
            // Parsed as (t + x) & 3, which picks one of the four routes from 0 to 3.
            final int route = t + x & 3;
            if (route == 0) {
                y -= (t | c) ^ t & 0x88 ^ x + x;
            } else if (route == 1) {
                y -= (this.seed + x) * 879;
            } else if (route == 2) {
                final int sum = x + c;
                x -= sum ^ sum * 831;
            } else if (route == 3) {
                x += (x | x) ^ x & 0x14d;
            } else {
                t -= Integer.reverse(c) ^ y ^ Integer.rotateRight(x, this.seed & 31);
            }
            x ^= Integer.rotateRight(y, x & 31) - t * t;
            z = y - x;
            current = current.append(c);
            if (((Integer.rotateLeft(z, 24) + y ^ x) & 3) == 0) {
                tmp.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tmp.add(current.toString());
        }
        // Passing a correctly sized array lets toArray fill and return it directly.
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Folds up to 32 longs, visited last to first, into one packed long. Each long is cut to an
     * int by XORing its halves, so a value and its halves-swapped twin fold the same way;
     * 0x0000000100000002L gives v1 = 3.
     */
    public long foldLongs(final long[] values) {
        int x = this.seed;
        int z = 220250054;
        int y = Integer.reverseBytes(x) ^ 0xd20bfc6;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            final long w = values[len - 1 - i];
            final int v1 = (int) (w ^ (w >>> 32));
            if ((Integer.reverse(y) ^ x) >= y) {
                y = ((this.seed | z) ^ z & 0x3ce ^ Integer.lowestOneBit(z)) + ((z | x) ^ z & 0xcd);
            } else {
                x ^= z - y;
            }
            // y -= y + v1 leaves y equal to -v1, so y restarts from the current element.
            y -= y + v1;
            // Four passes; z is rebuilt in each unless z * z, wrapped, equals x, in which case y
            // takes rotation terms instead.
            for (int j = 4; j > 0; j--) {
                if (z * z == x) {
                    y += Integer.rotateLeft(z, v1 & 31) - Integer.rotateLeft(y, x & 31);
                } else {
                    z = (z >>> (x & 31)) - (y + y) * 559;
                }
            }
            z += y ^ y ^ v1 * z;
            x = Integer.reverseBytes(this.seed) ^ y;
        }
        // High 32 bits hold (rotateLeft(z, 24) - y) ^ x, and the low 32 bits hold z as unsigned.
        return (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 4294967295L;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty parts. A part ends after a
     * character when bit 1 of the mix is zero, so joining the parts gives the reversed prefix.
     * Null or empty text gives an empty array.
     */
    public String[] splitByBitFlag(final String text) {
        int x = this.seed;
        int z = 220250899;
        int y = Integer.bitCount(x) ^ 0xd20c313;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            final int t = y ^ this.seed * y;
            int u = 3;
            // Runs three times; each pass either clears z to zero (d - d) or grows x by a shifted
            // product.
            while (u-- > 0) {
                if (((this.seed | z) ^ z & 0x1b5) < x) {
                    final int d = z ^ x;
                    z = d - d;
                } else {
                    x += x << (x & 31) ^ z * x;
                }
            }
            // The character enters y only through its highest set bit; for 'a' (97) that is 64.
            y = t - (Integer.highestOneBit(c) ^ t);
            final int v1 = Integer.rotateRight(y, c & 31);
            // The character's low five bits enter here through v1, which is y rotated right by c &
            // 31.
            z = Integer.rotateRight(z ^ y * z, x & 31) ^ v1;
            current = current.append(c);
            if ((2 & (Integer.rotateLeft(z, 2) - y ^ x)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index. Later outputs depend on
     * earlier inputs through a, b and c.
     */
    public int[] transformInts(final int[] values) {
        int a = this.seed;
        int c = 220250800;
        int b = Integer.bitCount(a) ^ 0xd20c2b0;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = values[i];
            // c - (c + seed) wraps to -seed whatever c holds, so t is the same at every step.
            final int t = c - (c + this.seed);
            a ^= (v + a) * 533 ^ (a ^ t);
            final int u = (t + this.seed) * 93;
            c = u ^ ((u | u) ^ u & 0x80 ^ b - a);
            final int w = a + b;
            // (w * 981) & 3 selects the branch: 0 and 1 have their own branches and the final
            // branch handles both 2 and 3.
            final int mode = w * 981 & 3;
            if (mode == 0) {
                c ^= Integer.lowestOneBit(a) ^ b;
            } else if (mode == 1) {
                b += (c | a) ^ c & 0x3c5 ^ b >>> (b & 31);
            } else {
                a = (Integer.highestOneBit(a) ^ b) - w;
            }
            // Each output is rotateLeft(c, 1) ^ a ^ b, taken after the branch updates.
            out[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        return out;
    }

    /**
     * Creates a new DigestMixer for each call and mixes the result of its mixSingleInt(n) with the
     * seed. n reaches the result only through that helper's output.
     */
    public int mixWithHelper(final int n) {
        final DigestMixer helper = new DigestMixer();
        final int s = helper.mixSingleInt(n);
        final int x = this.seed ^ s;
        int y = Integer.bitCount(x) ^ 0xd20c009 ^ (this.seed ^ x);
        int acc = x - (x + x) * 877;
        final int m = Integer.rotateLeft(y, y & 31) ^ 220250121 - ((s + y) * 531 ^ y + y);
        // Two rounds: acc absorbs seed * y, and y is XORed with (2m) * 227.
        for (int k = 0; k < 2; k++) {
            acc ^= this.seed * y;
            y ^= (m + m) * 227;
        }
        // Parsed as (rotateLeft(m, 16) + y) ^ acc.
        return Integer.rotateLeft(m, 16) + y ^ acc;
    }

    /**
     * Mixes a single int with the seed through one of four branches. k is the same for every call,
     * so the result varies only with n and the seed.
     */
    public int finalizeInt(final int n) {
        final int x = this.seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0xd20c1b4;
        final int k = 0xd20c1b4 ^ Integer.reverseBytes(220250548);
        final int u = x ^ y >>> (this.seed & 31);
        int v = u ^ Integer.reverseBytes(u);
        final int z = k ^ (Integer.reverse(k) ^ k) - v;
        int t = z + Integer.rotateLeft(z, n & 31);
        // Parsed as (v << (seed & 31)) & 3. When seed & 31 is 2 or more the low two bits are zero,
        // so mode is 0; with the constructor's seed the shift is 20 and the first branch always
        // runs.
        final int mode = v << (this.seed & 31) & 3;
        if (mode == 0) {
            t -= (v + y) * 689;
        } else if (mode == 1) {
            v ^= (y ^ v) - ((t | this.seed) ^ t & 0x9e);
        } else if (mode == 2) {
            t -= (t + t) * 239 + (v - this.seed);
        } else if (mode == 3) {
            v ^= (v | y) ^ v & 0xb3;
        } else {
            y -= v >>> (y & 31);
        }
        final int r = t - (this.seed + v);
        final int s = v + (r + v) * 471;
        // Parsed as (rotateLeft(r, 21) + y) ^ s.
        return Integer.rotateLeft(r, 21) + y ^ s;
    }

    /**
     * Hashes the first 64 characters in order, combined with n, into one int. Text that shares the
     * same first 64 characters hashes equally, and empty or null text gives a value that depends
     * only on n and the seed.
     */
    public int hashString(final String text, final int n) {
        int y = n ^ this.seed;
        int x = 220250345;
        int z = Integer.reverse(y) ^ 0xd20c0e9;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            y = z * c;
            int t = x + x ^ ((z | c) ^ z & 0x26a);
            // t << (y & 31) can drop high bits and change sign, so the comparison is on the
            // shifted, wrapped value.
            if (t << (y & 31) > z) {
                z ^= z >> (this.seed & 31);
                t ^= y - z;
            } else {
                y = y ^ Integer.bitCount(t) ^ y * y;
            }
            // x is rebuilt from t plus (lowest set bit of t ^ y) plus y * z.
            x = t + ((Integer.lowestOneBit(t) ^ y) + y * z);
            z -= (c | y) ^ y & 0x3b1 ^ (Integer.reverseBytes(x) ^ x);
        }
        return Integer.rotateLeft(x, 4) - z ^ y;
    }

    /**
     * Turns each of the first 32 inputs into a mixed int and returns those values in ascending
     * order, or descending when descending is true. x stays at the seed, so only y and z carry
     * state between elements.
     */
    public int[] selectionSort(final int[] input, final boolean descending) {
        final int x = this.seed;
        int z = 220250473;
        int y = Integer.reverseBytes(x) ^ 0xd20c169;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int v = input[i];
            final int t = z * this.seed;
            final int u = y + x;
            final int w = t ^ u;
            y = u - (x >>> (w & 31));
            z = w ^ (v * y ^ y + x) ^ (Integer.reverse(x) ^ x);
            Integer.reverse(x);
            Integer.rotateRight(z, y & 31);
            for (int r = 0; r < 4; r++) {
                // Four rounds each XOR y with x * z; z doesn't change in this loop.
                y ^= x * z;
            }
            out[i] = Integer.rotateLeft(z, 18) - y ^ x;
        }
        // Selection sort: each pass finds the smallest (largest when descending) value in the
        // unsorted tail and swaps it to index i; when idx stays i the swap changes nothing. For
        // [3, 1, 2] ascending, pass 0 swaps in 1 and pass 1 swaps in 2.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps the earliest of equal values as idx.
                final boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Like selectionSort: mixes each of the first 32 inputs into an int and sorts those values
     * with the same selection loop. Here accA and round carry the state from element to element.
     */
    public int[] selectionSortMixed(final int[] input, final boolean descending) {
        int accA = this.seed;
        Integer.reverse(accA);
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        int round = 220250270;
        for (int i = 0; i < len; i++) {
            final int v = input[i];
            final int doubled = round + round;
            final int t = doubled - (accA + round) * 465;
            accA ^= doubled * 705 + (accA + t) * 411;
            int b = t - (accA - v - round * t);
            // Which branch runs depends on the sign of bitCount(accA) ^ b; a zero or negative
            // value takes the shift branch, and a positive one updates round.
            if ((Integer.bitCount(accA) ^ b) <= 0) {
                b -= accA >>> (this.seed & 31);
            } else {
                final int sum = this.seed + accA;
                round = round ^ Integer.reverse(b) ^ sum;
            }
            round ^= b - v + (Integer.bitCount(b) ^ b);
            // Parsed as (rotateLeft(round, 13) + b) ^ accA.
            out[i] = Integer.rotateLeft(round, 13) + b ^ accA;
        }
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                final boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, with n folded into the starting state, into one
     * int; characters past 64 are ignored.
     */
    public int hashStringSeeded(final String text, final int n) {
        int base = n ^ this.seed;
        int offset = 220250972;
        int acc = Integer.reverseBytes(base) ^ 0xd20c35c;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            int mix = base - (acc + base) * 979;
            // Two rounds fold the character into mix through offset + c, which binds before the
            // XOR.
            for (int j = 0; j < 2; j++) {
                final int t = mix ^ offset + c;
                mix = t + (offset * offset - (Integer.lowestOneBit(offset) ^ t));
            }
            acc ^= (offset | offset) ^ offset & 0x1be;
            final int u = offset - (mix * offset ^ ((mix | mix) ^ mix & 0x268));
            offset = u + ((Integer.highestOneBit(u) ^ acc) + (acc ^ acc));
            int loop = 4;
            // Four passes: mix is reset to acc rotated right by c & 31 each time, and acc grows by
            // (seed + offset) * 311. The surviving mix is therefore the rotation of acc taken
            // before the fourth addition.
            while (loop-- > 0) {
                mix = Integer.rotateRight(acc, c & 31);
                acc += (this.seed + offset) * 311;
            }
            // mix ^ mix is zero, so base becomes mix.
            base = mix ^ (mix ^ mix);
        }
        // Parsed as (rotateLeft(offset, 29) - acc) ^ base.
        return Integer.rotateLeft(offset, 29) - acc ^ base;
    }

    /**
     * Builds limit packed longs (n clamped to 0..64). Each step rebuilds x from v * y and y from
     * x, so the state moves forward through x, y and z.
     */
    public List<Long> buildLongListD(final int n) {
        int x = this.seed ^ n;
        int z = 220250825;
        int y = Integer.reverseBytes(x) ^ 0xd20c2c9;
        final List<Long> output = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            final int u = z ^ x >> (z & 31);
            int v = x ^ x - y;
            for (int j = 0; j < 4; j++) {
                // (u + j) * 659 must equal j after wrapping for the first branch; otherwise v is
                // XORed with u shifted right by y & 31.
                if ((u + j) * 659 == j) {
                    v -= (v | i) ^ v & 0x343;
                } else {
                    v ^= u >> (y & 31);
                }
            }
            x = v * y;
            final int w = y & 0x307 ^ (y | x) ^ Integer.rotateRight(x, y & 31) ^ u;
            // & binds before ^: y becomes (x | 1) ^ (x & 0x15).
            y = (x | 1) ^ x & 0x15;
            z = w - (x + w);
            // High 32 bits hold (rotateLeft(z, 31) - y) ^ x, and the low 32 bits hold z as
            // unsigned.
            final long code = (long) (Integer.rotateLeft(z, 31) - y ^ x) << 32 ^ z & 4294967295L;
            output.add(Long.valueOf(code));
        }
        return output;
    }

    /**
     * Combines two ints with the seed. The first branch runs exactly when a is nonzero, since y ^
     * a equals y only for a = 0, so the arguments aren't interchangeable even though x uses a ^ b.
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.bitCount(x) ^ 0xd20c2f4;
        final int z;
        if ((y ^ a) != y) {
            z = 220250868 * x;
            y -= x << (this.seed & 31) ^ x << (x & 31);
        } else {
            // When a is 0, highestOneBit(a) is 0, so z is 220250868 ^ 0xd20c2f4 and doesn't vary
            // between calls.
            z = 220250868 - (Integer.highestOneBit(a) ^ 0xd20c2f4);
        }
        final int u = y - x ^ x * x ^ z;
        final int v = u ^ y * u + Integer.rotateRight(x, y & 31);
        int w = v + (x >>> (v & 31));
        // w * y wraps, so a large positive product can turn negative and fall to the else branch.
        if (w * y > 29) {
            x ^= y - y - (x ^ x);
        } else {
            w = y - Integer.rotateRight(w, w & 31);
        }
        // Returns rotateLeft(w, 21) ^ x ^ y, with both branches' updates applied.
        return Integer.rotateLeft(w, 21) ^ x ^ y;
    }

    /**
     * Same output shape as scaleDoubles, but the accumulators never absorb the input values. For a
     * fixed seed, each position i therefore gets a multiplier that doesn't depend on the array's
     * contents, and out[i] is values[i] times that per-index constant.
     */
    public double[] scaleDoublesAlt(final double[] values) {
        int accA = this.seed;
        int accC = 220250943;
        int accB = Integer.reverse(accA) ^ 0xd20c33f;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // Four passes either add seed ^ accA to accC or subtract reverse(accA) ^ accA from it,
            // chosen by comparing (highestOneBit(accB) ^ accA) with accC.
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(accB) ^ accA) < accC) {
                    accC += this.seed ^ accA;
                } else {
                    accC -= Integer.reverse(accA) ^ accA;
                }
            }
            final int t = accC - (accC ^ accC ^ accB * accC);
            accC = t + (t + this.seed - (t + this.seed));
            accB -= this.seed * accB + (accB - accC);
            accA -= (accA | accC) ^ accA & 0x171;
            final int mix = Integer.rotateLeft(accC, 15) + accB ^ accA;
            final double factor = (mix & 0x7f) + 1.0;
            // The divisor is at least 1.0, so with accB = 0 the value is scaled by factor alone,
            // which is 1..128.
            out[i] = values[i] * factor / (Math.abs((double) accB) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and emits one character in 32..95 for each. The
     * character enters only as the rotation distance c & 31 in the accB update.
     */
    public String encodeString(final String text) {
        int accA = this.seed;
        int accC = 220250711;
        int accB = Integer.reverseBytes(accA) ^ 0xd20c257;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            final int v = accA + (accC + accA) * 215;
            accA = v ^ accB + this.seed - (v - accB);
            switch (accA - accA & 3) {
                case 0:
                    accA += (accB + accC) * 203;
                    break;
                case 1:
                    accC = accA ^ accB;
                    break;
                default:
                    accC += this.seed + accC ^ (accB + accC) * 995;
                    break;
            }
            // Because only c & 31 is used, 'A' (65) and 'a' (97), both 1 in the low five bits,
            // cause the same state change at the same position.
            accB += Integer.rotateRight(accB, c & 31) + accB * accB;
            final int u = Integer.bitCount(accC) ^ accB;
            // Parsed as u ^ ((u ^ accA) + (highestOneBit(accA) ^ accA)).
            accC = u ^ (u ^ accA) + (Integer.highestOneBit(accA) ^ accA);
            final int code = Integer.rotateLeft(accC, 31) - accB ^ accA;
            sb.append((char) (32 + (code & 63)));
        }
        return sb.toString();
    }

    /**
     * Scales at most 32 doubles, each by (factor + 1) / (|accB| + 1). The low 32 bits of each
     * value enter through accC ^= accB * raw, so later multipliers depend on earlier values.
     */
    public double[] transformDoubles(final double[] values) {
        int accA = this.seed;
        int accC = 220250831;
        int accB = Integer.reverseBytes(accA) ^ 0xd20c2cf;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            final int raw = (int) Double.doubleToLongBits(values[i]);
            accC ^= accB * raw;
            accA = (accA ^ accB - accA) + (accB - this.seed);
            // Two passes with k = 2 then k = 1; the last one sets accB to accA >>> 1, since accC -
            // accC is zero.
            for (int k = 2; k > 0; k--) {
                accB = accC - accC + (accA >>> (k & 31));
            }
            Integer.bitCount(raw);
            Integer.rotateLeft(accC, this.seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds XOR accC with accC + accB - accB * accB.
                accC ^= accC + accB - accB * accB;
            }
            final int mix = Integer.rotateLeft(accC, 7) - accB ^ accA;
            final double factor = (mix & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) accB) + 1.0);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into running totals. Each element produces a packed long signature, and
     * out[i] is the total after subtracting that signature. If the signatures were 5 and 7, the
     * outputs would be -5 and -12; long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(final int[] values) {
        int k = this.seed;
        int km = 220250140;
        int ndx = Integer.bitCount(k) ^ 0xd20c01c;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long total = 0;
        for (int i = 0; i < len; i++) {
            final int h = values[i];
            final int rotated = Integer.rotateRight(k, h & 31);
            final int zero = km - km;
            final int t1 = ndx - (rotated + zero);
            // highestOneBit(km) ^ k below 27 takes the branch that advances km by the seed and
            // resets k from t1; other values fold a shifted km back in.
            if ((Integer.highestOneBit(km) ^ k) < 27) {
                km = km + this.seed - zero;
                k -= k ^ t1;
            } else {
                km ^= (km >>> (k & 31)) + ((this.seed | k) ^ k & 0x38f);
            }
            final int[] parts = new int[2];
            k -= (h ^ k) + (km + this.seed);
            final int shift = km & 31;
            // t1 ^ t1 >> shift is parsed as t1 ^ (t1 >> shift).
            ndx = (t1 ^ t1 >> shift) + (Integer.highestOneBit(this.seed) ^ k ^ k >>> (k & 31));
            parts[0] = km >> (ndx & 31);
            parts[1] = Integer.rotateRight(k, shift);
            // Each of the two parts adds its bit count, XORed with ndx, plus reverse(k) ^ k, to
            // ndx.
            for (int j = 0; j < 2; j++) {
                ndx += (Integer.bitCount(parts[j]) ^ ndx) + (Integer.reverse(k) ^ k);
            }
            // The packed signature has (rotateLeft(km, 6) - ndx) ^ k in the high half and km,
            // unsigned, in the low half; it is subtracted so the total falls by each signature.
            total -= (long) (Integer.rotateLeft(km, 6) - ndx ^ k) << 32 ^ km & 4294967295L;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, visiting each row right to left and skipping null
     * rows. Besides driving the mixing, each element picks one of two branches by comparing it
     * with reverse(accB) ^ accB.
     */
    public long matrixHashAlt(final int[][] matrix) {
        int accA = this.seed;
        int accC = 220250271;
        int accB = Integer.bitCount(accA) ^ 0xd20c09f;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    final int element = matrix[r][cols - 1 - c];
                    // Parsed as ((accB - (rotateLeft(accB, accB & 31) - accA * accB)) | accC) ^
                    // (accC & 0x78).
                    final int t = (accB - (Integer.rotateLeft(accB, accB & 31) - accA * accB) | accC) ^ accC & 0x78;
                    final int shift = element & 31;
                    final int u = accA ^ t ^ t << shift;
                    accB = t + (u >> shift ^ (Integer.highestOneBit(this.seed) ^ u));
                    final int uShift = u & 31;
                    Integer.rotateLeft(accB, uShift);
                    // Four passes, each subtracting accC + u, so accB drops by 4 * (accC + u) in
                    // wrapped arithmetic.
                    for (int j = 0; j < 4; j++) {
                        accB -= accC + u;
                    }
                    accA = u - (accC << uShift);
                    if ((Integer.reverse(accB) ^ accB) >= element) {
                        final int w = (accB + accB) * 595 + Integer.rotateLeft(accC, this.seed & 31);
                        accC = accB - this.seed ^ w;
                    } else {
                        accB = ((accC | this.seed) ^ accC & 0x382) + this.seed * accC;
                    }
                }
            }
        }
        // High 32 bits hold (rotateLeft(accC, 9) - accB) ^ accA, and the low 32 bits hold accC as
        // unsigned.
        return (long) (Integer.rotateLeft(accC, 9) - accB ^ accA) << 32 ^ accC & 4294967295L;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex suffix from the running mix,
     * with each value turned into its String.valueOf form. Entries keep the source's iteration
     * order in the LinkedHashMap. Since the state carries across entries, each suffix also depends
     * on that order. If two entries produce the same new key, the later one replaces the earlier,
     * so the result can hold fewer entries.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> source, final String prefix) {
        int arr0 = this.seed;
        int arr2 = 220250262;
        int arr1 = Integer.reverse(arr0) ^ 0xd20c096;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        // A null prefix is treated as the empty string, so the key starts with the original key.
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            final int[] loop = new int[3];
            // String.valueOf turns a null key into "null", so a null key is handled like the text
            // "null".
            final String key = String.valueOf(entry.getKey());
            final int hash = key.hashCode();
            loop[0] = arr2 ^ hash;
            loop[1] = (arr2 | arr1) ^ arr2 & 0x94;
            loop[2] = arr0 << (arr1 & 31);
            // Three passes rebuild arr0 from arr1 shifted right by each loop entry's low five
            // bits; loop[0] is where the key's hash enters.
            for (int i = 0; i < 3; i++) {
                final int shifted = arr1 >> (loop[i] & 31);
                arr0 = (Integer.highestOneBit(arr0) ^ arr1) + shifted;
            }
            if (arr2 >>> (this.seed & 31) > arr1) {
                arr0 = arr1 << (arr2 & 31);
            } else {
                arr1 -= arr1 + arr0 - (arr0 ^ arr1);
            }
            final int t = arr2 + (Integer.highestOneBit(hash) ^ arr0);
            arr1 ^= t ^ t;
            arr2 = t - ((arr0 | arr0) ^ arr0 & 0x8a ^ arr0 >>> (arr1 & 31));
            arr0 += (Integer.lowestOneBit(arr2) ^ arr0) + Integer.rotateLeft(arr1, arr0 & 31);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // characters; -1 gives "ffffffff".
            final String newKey = p + key + Integer.toHexString(Integer.rotateLeft(arr2, 22) + arr1 ^ arr0);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long; each long is cut to the int low ^ high
     * before mixing.
     */
    public long foldLongsAlt(final long[] values) {
        int arr0 = this.seed;
        int arr2 = 220250156;
        int arr1 = Integer.reverse(arr0) ^ 0xd20c02c;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            final long w = values[i];
            final int v = (int) (w ^ (w >>> 32));
            // Three passes with k = 3, 2, 1. Each either pulls arr2 down using v or rebuilds arr0,
            // depending on whether rotateLeft(arr2, arr0 & 31) is at least 15.
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(arr2, arr0 & 31) >= 15) {
                    arr2 -= (arr2 + v) * 375 + (arr1 + arr0);
                } else {
                    arr0 = (arr0 + k) * 499 ^ (arr1 ^ arr0);
                }
            }
            arr2 -= (arr1 + arr0) * 563 ^ (arr2 + this.seed) * 801;
            arr0 -= arr1 * arr0 ^ arr1 - arr1;
            // The element enters a second time here, subtracted as v + arr0.
            arr1 = arr1 + ((this.seed + arr1) * 985 - (arr1 + arr0) * 867) - (v + arr0);
        }
        // High 32 bits hold (rotateLeft(arr2, 17) + arr1) ^ arr0, and the low 32 bits hold arr2 as
        // unsigned.
        return (long) (Integer.rotateLeft(arr2, 17) + arr1 ^ arr0) << 32 ^ arr2 & 4294967295L;
    }

    /**
     * Combines two ints with the seed. left also multiplies u in case 1, so the arguments aren't
     * interchangeable there.
     */
    public int mixPairAlt(final int left, final int right) {
        int arr0 = left;
        arr0 ^= right;
        arr0 ^= this.seed;
        int k = 220250453;
        final int bits = Integer.bitCount(arr0) ^ 0xd20c155;
        int u = bits - bits * bits;
        final int v = arr0 + (arr0 + u + (Integer.reverse(220250453) ^ arr0));
        final int t = v - (u - u + (220250453 << (v & 31)));
        final int prod = t * u;
        // prod & 3 picks one of four updates, each changing k or u before the final loop.
        switch (prod & 3) {
            case 0:
                k = 0xd20c155 ^ t + u;
                break;
            case 1:
                u = u * left + prod;
                break;
            case 2:
                u += 220250453 * u;
                break;
            case 3:
                k = 935379285;
                break;
            default:
                u -= u + 220250453;
                break;
        }
        int w = u - u ^ u;
        int i = 4;
        // Four passes, with i = 3..0 inside; each either XORs w with t rotated by seed & 31 or
        // grows k, depending on k >> (t & 31) compared with t.
        while (i-- > 0) {
            if (k >> (t & 31) < t) {
                w ^= Integer.rotateLeft(t, this.seed & 31);
            } else {
                k += (t | t) ^ t & 0xd3;
            }
        }
        return w ^ (t ^ Integer.rotateLeft(k, 28));
    }

    /**
     * Mixes each of the first 32 inputs into an int through seedL, seedM and seedN, then sorts
     * those values by selection: ascending, or descending when descending is true.
     */
    public int[] selectionSortInts(final int[] input, final boolean descending) {
        int seedL = this.seed;
        int seedN = 220250463;
        int seedM = Integer.reverseBytes(seedL) ^ 0xd20c15f;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int adjust = seedL - (seedL * seedM - (input[i] + seedL));
            int u = seedN ^ (seedM + seedM) * 565;
            int k = 3;
            while (k-- > 0) {
                // The test uses k = 2, 1, 0 in turn, so it holds for the later passes once adjust
                // is at most k.
                if (adjust - k < 1) {
                    seedM ^= this.seed * seedM;
                } else {
                    seedM += (u | adjust) ^ u & 0x3ce;
                }
            }
            final int shift = seedM & 31;
            seedL = adjust ^ adjust >>> shift;
            // Three passes either rebuild u from seedL or set seedL to u; seedL += u - seedL is
            // the same as seedL = u.
            for (int t = 0; t < 3; t++) {
                if ((Integer.highestOneBit(seedM) ^ u) < seedM) {
                    u = Integer.rotateLeft(seedL, shift) ^ seedL << (this.seed & 31);
                } else {
                    seedL += u - seedL;
                }
            }
            seedN = u ^ (seedM >>> (seedL & 31)) - seedL * seedM;
            out[i] = Integer.rotateLeft(seedN, 18) + seedM ^ seedL;
        }
        // Same selection loop as selectionSort: the extreme of the tail is swapped into index i,
        // and ties keep the earliest index.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                final boolean higher = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (higher) {
                    idx = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scales at most 32 doubles, each by (factor + 1) / (|b| + 1), where b folds in the low 32
     * bits of the value and the running state.
     */
    public double[] weighDoublesAlt(final double[] values) {
        int a = this.seed;
        int c = 220250674;
        int b = Integer.reverseBytes(a) ^ 0xd20c232;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            final int bits = (int) Double.doubleToLongBits(values[i]);
            final int x;
            // c + bits equals c exactly when bits is 0, for example for 0.0 or 1.0, whose low 32
            // bits are zero; then x comes from b and c alone.
            if (c + bits == c) {
                final int t = b - (c + b) * 983;
                x = (c >>> (c & 31)) - (t ^ Integer.reverse(t));
            } else {
                x = b + bits ^ b;
            }
            c += (x + a) * 165;
            int y = 4;
            // Four passes; once c * c, wrapped, is above 20, a grows by a >>> (seed & 31),
            // otherwise c absorbs a.
            while (y-- > 0) {
                if (c * c > 20) {
                    a += a >>> (this.seed & 31);
                } else {
                    c += (Integer.reverseBytes(a) ^ c) + (a >> (y & 31));
                }
            }
            Integer.highestOneBit(this.seed);
            final int d = c - this.seed;
            a = a - bits ^ c * c;
            // Parsed as d ^ (((bits | a) ^ (a & 0x1bd)) + rotateLeft(a, bits & 31)).
            b = d ^ ((bits | a) ^ a & 0x1bd) + Integer.rotateLeft(a, bits & 31);
            final int mix = Integer.rotateLeft(c, 17) - b ^ a;
            final double factor = (mix & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, in order, into one packed long; each long enters as the int low ^
     * high.
     */
    public long hashLongs(final long[] values) {
        int accA = this.seed;
        int accC = 220250570;
        int accB = Integer.reverseBytes(accA) ^ 0xd20c1ca;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            final long w = values[i];
            final int v = (int) (w ^ (w >>> 32));
            // Three rounds rotate accC right by 0, 1 and 2 places in turn and subtract each
            // rotation from accA.
            for (int j = 0; j < 3; j++) {
                accC ^= (accB + accB) * 283;
                accA -= Integer.rotateRight(accC, j & 31);
            }
            accC -= (Integer.reverseBytes(accB) ^ accC) - ((accA | accC) ^ accA & 0xdf);
            final int rotated = Integer.rotateRight(accB, accB & 31);
            accB = (rotated ^ accC >>> (this.seed & 31)) - (v * accC + ((accA | this.seed) ^ accA & 0x1bb));
            // accB - accC wraps, so the comparison with accC is on the wrapped difference.
            if (accB - accC <= accC) {
                final int t = accB + ((accA >> (this.seed & 31)) + (accC << (accA & 31)));
                accB = t ^ ((accC | accA) ^ accC & 0x34b ^ (t + t) * 855);
            } else {
                accC = ((accC | this.seed) ^ accC & 0x10a) + (accC + accA);
            }
        }
        // High 32 bits hold (rotateLeft(accC, 28) + accB) ^ accA, and the low 32 bits hold accC as
        // unsigned.
        return (long) (Integer.rotateLeft(accC, 28) + accB ^ accA) << 32 ^ accC & 4294967295L;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, visiting each row left to right and skipping null
     * rows.
     */
    public long hashMatrixSeeded(final int[][] matrix) {
        int accA = this.seed;
        int accC = 220250084;
        int accB = Integer.reverseBytes(accA) ^ 0xd20bfe4;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    final int element = matrix[r][c];
                    // An unsigned shift by seed & 31 before each element; with the constructor's
                    // seed it moves accB right by 20 and keeps only its top 12 bits.
                    accB >>>= this.seed & 31;
                    for (int k = 0; k < 3; k++) {
                        accB -= (Integer.reverseBytes(accA) ^ accB) <= accA
                                ? Integer.rotateRight(accB, this.seed & 31)
                                : (this.seed | accC) ^ accC & 0x20c ^ (accB + accC) * 255;
                    }
                    final int t = accC + ((Integer.lowestOneBit(element) ^ accB) - (accA + element) * 843);
                    accA ^= Integer.bitCount(accA);
                    // The wrapped product (accB + t) * 869 compared with the element picks between
                    // setting accC and multiplying accB by it, or rebuilding accC from shifted
                    // terms.
                    if ((accB + t) * 869 > element) {
                        accC = t ^ ((element | accA) ^ accA & 0x383);
                        accB *= accC;
                    } else {
                        accC = t - ((accB >>> (element & 31)) - Integer.rotateRight(accA, accA & 31));
                    }
                }
            }
        }
        // High 32 bits hold (rotateLeft(accC, 12) - accB) ^ accA, and the low 32 bits hold accC as
        // unsigned.
        return (long) (Integer.rotateLeft(accC, 12) - accB ^ accA) << 32 ^ accC & 4294967295L;
    }

    /**
     * Mixes each of the first 32 inputs through t0, t1 and t2 and returns the mixed values sorted
     * by insertion. The input enters only as the rotation distance input[i] & 31, so inputs that
     * agree in their low five bits at a position give the same value there.
     */
    public int[] insertionSortCopy(final int[] input, final boolean descending) {
        int t0 = this.seed;
        int t2 = 220251017;
        int t1 = Integer.reverse(t0) ^ 0xd20c389;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int u = t1 + (Integer.rotateRight(t0, input[i] & 31) ^ t0 << (t1 & 31));
            t0 -= t0 * this.seed;
            t1 = ((u - (this.seed + u) | t0) ^ t0 & 0x3d3) - (t2 - t2);
            int q = 2;
            while (q-- > 0) {
                if ((Integer.reverseBytes(this.seed) ^ t2) > 13) {
                    t2 -= Integer.lowestOneBit(t1) ^ t2;
                } else {
                    t0 -= this.seed + t2;
                }
            }
            t2 ^= (this.seed + t0) * 723 ^ t0 - t2;
            // Three rounds of t0 += t2 + t0, which doubles t0 and adds t2 each time, with
            // wrapping.
            for (q = 0; q < 3; q++) {
                t0 += t2 + t0;
            }
            out[i] = Integer.rotateLeft(t2, 10) - t1 ^ t0;
        }
        // Same insertion sort as insertionSort, written as a while loop; equal values stop the
        // shifting, so their relative order is kept.
        for (int i = 1; i < len; i++) {
            final int key = out[i];
            int k = i - 1;
            while (k >= 0) {
                final boolean swap = descending ? out[k] < key : out[k] > key;
                if (!swap) {
                    break;
                }
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix in
     * 0..1f taken from the running mix; 26 gives "1a". The suffix depends on position and earlier
     * strings, so the same string can land under different keys. A count passes 1 only when both
     * string and suffix repeat. A null string counts as "" with its suffix, and keys keep
     * first-insertion order.
     */
    public Map<String, Integer> countStrings(final String[] values) {
        int p = this.seed;
        int r = 220250724;
        int q = Integer.bitCount(p) ^ 0xd20c264;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            final String s = values[i];
            // A null entry hashes as 0 so it still advances the state like the other entries.
            final int h = s == null ? 0 : s.hashCode();
            r -= (r + h) * 641 + (q + q) * 387;
            p = (p ^ (q ^ h)) + r * r;
            // (r * h) & 3 picks one of the four updates from 0 to 3.
            final int mode = r * h & 3;
            if (mode == 0) {
                r ^= (r + p) * 727 - r * p;
            } else if (mode == 1) {
                r += (p ^ p) - (r - h);
            } else if (mode == 2) {
                r ^= Integer.rotateLeft(r, r & 31) + (r + r);
            } else if (mode == 3) {
                q -= p + q;
            } else {
                r ^= q - h ^ (Integer.reverseBytes(this.seed) ^ r);
            }
            // Four passes; the string's hash enters again as the shift distance h & 31.
            for (int t = 4; t > 0; t--) {
                q ^= (r << (h & 31)) + (p ^ q);
                r += Integer.rotateRight(q, q & 31);
            }
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(r, 22) ^ p ^ q) & 31);
            final Integer prev = counts.get(key);
            // The first sighting stores 1; each repeat stores the previous count plus 1.
            counts.put(key, (prev == null ? 1 : 1 + prev.intValue()));
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, visiting each row right to left and skipping null
     * rows.
     */
    public long hashMatrixLong(final int[][] matrix) {
        int accA = this.seed;
        int accC = 220250970;
        int accB = Integer.bitCount(accA) ^ 0xd20c35a;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    final int element = matrix[r][cols - 1 - c];
                    final int t = accC - ((this.seed | accA) ^ accA & 0x3a5);
                    final int u = accA - element ^ (t & 0x2d1 ^ (t | accB));
                    int j = 2;
                    // Two passes set accC to accB * element and then grow accB from itself, the
                    // seed and accC.
                    while (j-- > 0) {
                        accC = accB * element - (u ^ u);
                        accB += (accB + this.seed) * 825 - (accB & 0x3d2 ^ (accB | accC));
                    }
                    accA = u - (u + accB - Integer.rotateLeft(u, this.seed & 31));
                }
            }
        }
        // High 32 bits hold rotateLeft(accC, 11) ^ accA ^ accB, and the low 32 bits hold accC as
        // unsigned.
        return (long) (Integer.rotateLeft(accC, 11) ^ accA ^ accB) << 32 ^ accC & 4294967295L;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex suffix, with each value as
     * its String.valueOf form. h1, h2 and h3 never read the key or value, so each suffix depends
     * only on the entry's position in iteration order and on the seed. Colliding new keys keep the
     * later entry's value, and a null source gives an empty map.
     */
    public Map<String, String> prefixMapValues(final Map<String, String> source, final String prefix) {
        int h1 = this.seed;
        int h3 = 220250900;
        int h2 = Integer.reverse(h1) ^ 0xd20c314;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            final String key = String.valueOf(entry.getKey());
            for (int i = 0; i < 2; i++) {
                // Two passes; each either scales h3 by h2 or pulls h2 down, depending on (seed |
                // h1) ^ (h1 & 0x386) compared with h3.
                if (((this.seed | h1) ^ h1 & 0x386) <= h3) {
                    h3 -= h2 * h3;
                } else {
                    h2 -= (h1 + h1) * 435;
                }
            }
            for (int i = 1; i > 0; i--) {
                h2 = (h1 | h1) ^ h1 & 0x3a4;
            }
            final int t = h1 - h3;
            h1 = t - (h2 + t) * 105;
            final int u = h2 + (Integer.lowestOneBit(h1) ^ h2);
            h3 += u - u + (h1 - u);
            h2 = u ^ ((this.seed | u) ^ u & 0xb6);
            // toHexString gives unsigned lowercase hex without leading zeros, so the suffix is 1
            // to 8 characters.
            final String newKey = p + key + Integer.toHexString(Integer.rotateLeft(h3, 5) + h2 ^ h1);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, visiting each row left to right and skipping null
     * rows; each element enters through t = accC + (element + accC) * 545.
     */
    public long matrixHashSum(final int[][] matrix) {
        int accA = this.seed;
        int accC = 220250941;
        int accB = Integer.reverseBytes(accA) ^ 0xd20c33d;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            final int[] row = matrix[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    final int[] terms = new int[2];
                    final int element = matrix[r][c];
                    accB ^= Integer.reverse(accB) ^ accA;
                    final int t = accC + (element + accC) * 545;
                    accA += (accA ^ accA) - (accA - t);
                    terms[0] = t ^ t;
                    terms[1] = (this.seed | accB) ^ accB & 0xa2;
                    // Two passes; each subtracts reverse(term) ^ accB from accB, so the
                    // seed-derived term in terms[1] is folded in.
                    for (int q = 0; q < 2; q++) {
                        accB -= Integer.reverse(terms[q]) ^ accB;
                    }
                    accC = t - accB;
                }
            }
        }
        // High 32 bits hold rotateLeft(accC, 16) ^ accA ^ accB, and the low 32 bits hold accC as
        // unsigned.
        return (long) (Integer.rotateLeft(accC, 16) ^ accA ^ accB) << 32 ^ accC & 4294967295L;
    }

    /**
     * Splits the first 64 characters, read in reverse, into non-empty tokens. A token ends after a
     * character when the low three bits of the mix are zero, so token lengths follow the state
     * rather than a fixed count. Joining the tokens gives the reversed prefix.
     */
    public String[] splitEveryEight(final String text) {
        int x = this.seed;
        int y = 220250327;
        int z = Integer.reverseBytes(x) ^ 0xd20c0d7;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            // Four rounds fold the character into y through y * c and (z | c), then feed y and z
            // into x.
            for (int j = 4; j > 0; j--) {
                y -= ((z | c) ^ z & 0x384) - y * c;
                x ^= (x + z) * 445 + y * z;
            }
            z ^= Integer.reverseBytes(z) ^ z;
            int r = 2;
            while (r-- > 0) {
                // y ^ y is zero, so the ternary tests 0 <= z: a non-negative z gains a shifted x
                // plus x * y, and a negative z takes reverse(x) ^ z.
                z += (y ^ y) <= z ? (x >> (c & 31)) + x * y : Integer.reverse(x) ^ z;
            }
            y = (x | x) ^ x & 0x28f ^ (x + z) * 69 ^ ((x | c) ^ x & 0x1f8) - (x - c);
            current = current.append(c);
            // & 7 checks the low three bits, so a boundary needs all three to be zero.
            if (((Integer.rotateLeft(y, 17) ^ x ^ z) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty chunks; joining them
     * gives that prefix. A chunk ends after a character when bits 1 and 2 of the mix are both
     * zero.
     */
    public List<String> splitChunksAlt(final String text) {
        int x = this.seed;
        int z = 220250432;
        int y = Integer.bitCount(x) ^ 0xd20c140;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            // (y + x) & 3 selects cases 0, 1 and 2; the default case handles 3 by squaring z.
            switch (y + x & 3) {
                case 0:
                    z -= Integer.rotateLeft(x, y & 31) + (this.seed + z) * 583;
                    break;
                case 1:
                    x = x & 0x5b ^ (x | x) ^ (this.seed ^ z);
                    break;
                case 2:
                    z = this.seed * y + Integer.rotateLeft(z, x & 31);
                    break;
                default:
                    z *= z;
                    break;
            }
            // The character enters as the rotation distance c & 31 and again, in full, through z ^
            // c on the next lines.
            final int t = y ^ Integer.rotateRight(z, c & 31) + (x & 0x30d ^ (this.seed | x));
            x = t - t;
            y = t ^ (z ^ c) - (z + z) * 41;
            current = current.append(c);
            if (((Integer.rotateLeft(z, 1) + y ^ x) & 6) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Reads the first 64 characters last to first and emits one character in 32..95 for each. The
     * character decides the first branch and enters again when y is rebuilt.
     */
    public String mixStringAlt(final String text) {
        int x = this.seed;
        int z = 220250770;
        int y = Integer.reverse(x) ^ 0xd20c292;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            // Compares the character code with z ^ reverseBytes(z); a smaller code makes x absorb
            // y, otherwise x becomes y shifted by seed & 31.
            if ((z ^ Integer.reverseBytes(z)) > c) {
                x += (y | x) ^ y & 0x148;
            } else {
                x = y << (this.seed & 31);
            }
            int t = y + (x + x);
            int u = ((x | this.seed) ^ x & 0x2ae) - (Integer.reverse(this.seed) ^ t);
            for (int q = 4; q > 0; q--) {
                // u - u is zero, so this tests t >= 0. A non-negative t sets u to t, since u ^ (t
                // ^ u) is t; a negative t is adjusted instead.
                if (u - u <= t) {
                    u ^= t ^ u;
                } else {
                    t += x - q - (x + u);
                }
            }
            final int v = this.seed ^ t;
            final int shift = t & 31;
            z = u - (v - (x >> shift));
            // Parsed as t ^ (rotateRight(z, shift) - (c ^ z)).
            y = t ^ Integer.rotateRight(z, shift) - (c ^ z);
            final int mixed = Integer.rotateLeft(z, 8) - y ^ x;
            sb.append((char) (32 + (mixed & 63)));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters in order and emits one character in 32..95 for each. The
     * character's low five bits set shift, and the full code enters rotated only on the else
     * branch.
     */
    public String mixStringBits(final String text) {
        int x = this.seed;
        int z = 220250241;
        int y = Integer.reverse(x) ^ 0xd20c081;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            final int shift = c & 31;
            int t = y - (x + y + (y >>> shift));
            final int rotated;
            // t ^ seed compared with t depends on the sign bit and on the highest bit where t and
            // the seed differ, which picks which form of rotated is used.
            if ((t ^ this.seed) > t) {
                t ^= this.seed + x + (x ^ Integer.highestOneBit(x));
                rotated = Integer.rotateLeft(t, shift);
            } else {
                rotated = x - ((c + z) * 255 - ((z | x) ^ z & 0x262));
            }
            final int u = t ^ rotated;
            // Shift binds below additive, so this is (t - (u + (t >> s))) >> s, an arithmetic
            // shift by seed & 31 applied twice.
            y = t - (u + (t >> (this.seed & 31))) >> (this.seed & 31);
            z -= (y + this.seed) * 993;
            x = rotated ^ (Integer.lowestOneBit(this.seed) ^ y) - (y ^ y);
            sb.append((char) (32 + ((Integer.rotateLeft(z, 16) - y ^ x) & 63)));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed. value * 220250146 wraps, so the first branch runs whenever that
     * wrapped product is at most 220250146, including for value = 0.
     */
    public int mixSingle(final int value) {
        final int t0 = this.seed ^ value;
        int t2 = 220250146;
        int t1 = Integer.bitCount(t0) ^ 0xd20c022;
        if (220250146 * value <= 220250146) {
            Integer.rotateRight(t0, this.seed & 31);
            t1 = (value + t0) * 991;
        } else {
            t2 = 220250146 - ((Integer.bitCount(220250146) ^ 0xd20c022) - (value ^ t0));
        }
        final int t3 = t2 - Integer.rotateRight(t0, t0 & 31);
        // Parsed as ((rotateLeft(t1, t1 & 31) + t3) * 365) ^ (t3 >> (seed & 31)) ^ rotateLeft(t3,
        // 8) ^ t1.
        return (Integer.rotateLeft(t1, t1 & 31) + t3) * 365 ^ t3 >> (this.seed & 31) ^ Integer.rotateLeft(t3, 8) ^ t1;
    }

    /**
     * Maps at most the first 32 bytes to mixed bytes, with key ^ seed as the starting state; each
     * output byte also depends on all earlier input bytes.
     */
    public byte[] mixBytes(final byte[] input, final int key) {
        int k0 = key;
        k0 ^= this.seed;
        int z = 220250446;
        int m = Integer.bitCount(k0) ^ 0xd20c14e;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            final byte b = input[i];
            int t0 = k0 ^ (Integer.reverse(this.seed) ^ k0 ^ this.seed * k0);
            // & binds before ^, so the test compares (t0 | m) ^ (t0 & 0xc8) with m.
            if (((t0 | m) ^ t0 & 0xc8) < m) {
                t0 = (m + b) * 271 - (t0 ^ z);
                z += (Integer.reverse(b) ^ t0) - (this.seed + t0);
            } else {
                m ^= z - b;
            }
            final int p = b * m;
            final int q = t0 + t0 ^ p;
            m ^= p + (q - m);
            final int s = Integer.lowestOneBit(this.seed) ^ z;
            final int mx = Integer.rotateRight(z, q & 31) ^ s;
            z = this.seed + m * this.seed;
            k0 = mx + (mx - mx);
            // The cast keeps only the low 8 bits of (rotateLeft(z, 10) + m) ^ k0.
            out[i] = (byte) (Integer.rotateLeft(z, 10) + m ^ k0);
        }
        return out;
    }

    /**
     * Same counting as countStrings: trimmed string plus a hex suffix in 0..1f, with counts per
     * key in first-insertion order. The string's hash enters only through h * v0, so the suffix
     * also depends on the number of entries before it.
     */
    public Map<String, Integer> countStringsAlt(final String[] values) {
        int v0 = this.seed;
        int v2 = 220250702;
        int v1 = Integer.bitCount(v0) ^ 0xd20c24e;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            final String s = values[i];
            final int h = s == null ? 0 : s.hashCode();
            int l = 4;
            // Four passes with l = 3..0 inside; each sets v0 to v0 - (v1 + v0) - (v2 + l).
            while (l-- > 0) {
                v0 = v0 - (v1 + v0) - (v2 + l);
            }
            v2 = v2 ^ (v0 + v2) * 961 - (v1 ^ v0) ^ h * v0 - Integer.rotateLeft(v0, this.seed & 31);
            Integer.rotateRight(v0, v2 & 31);
            Integer.rotateRight(v1, v0 & 31);
            // Three passes each add seed ^ v2 ^ (v1 * v1) to v0.
            for (l = 0; l < 3; l++) {
                v0 += this.seed ^ v2 ^ v1 * v1;
            }
            v1 = (this.seed | v0) ^ v0 & 0x3bb;
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v2, 24) ^ v0 ^ v1) & 31);
            final Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 1 : 1 + prev.intValue()));
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index, with v0, v1 and v2 carrying
     * state from element to element.
     */
    public int[] mixInts(final int[] input) {
        int v0 = this.seed;
        int v2 = 220250581;
        int v1 = Integer.reverseBytes(v0) ^ 0xd20c1d5;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int m = input[i];
            // An arithmetic shift of v1 by its own low five bits; negative v1 keeps its sign bits.
            final int shift = v1 >> (v1 & 31);
            v0 += shift;
            final int t = v2 + v0;
            // (t * 357) & 3 picks one of the four updates from 0 to 3.
            final int mode = t * 357 & 3;
            if (mode == 0) {
                v1 -= (m + v1) * 491;
            } else if (mode == 1) {
                v1 ^= v2 >>> (this.seed & 31) ^ shift;
            } else if (mode == 2) {
                v2 -= v1 - m;
            } else if (mode == 3) {
                v1 += Integer.rotateRight(v0, m & 31);
            } else {
                v0 = t;
            }
            // Parsed as (v2 - (v0 + v0) * 977) ^ (seed * v1).
            v2 = v2 - (v0 + v0) * 977 ^ this.seed * v1;
            final int mixed = Integer.rotateLeft(v2, 7) ^ v0 ^ v1;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and emits one character in 32..95 for each. The
     * character enters only through its lowest set bit, so 'A' (65) and 'C' (67), both with lowest
     * bit 1, give the same state change at the same position.
     */
    public String mixStringTail(final String text) {
        int x = this.seed;
        Integer.reverseBytes(x);
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final StringBuilder sb = new StringBuilder();
        int z = 220250117;
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(limit - 1 - i);
            Integer.rotateLeft(z, z & 31);
            int s = (Integer.lowestOneBit(c) ^ x) - (z - z);
            // Two rounds pull s down and rebuild z from x and s.
            for (int j = 0; j < 2; j++) {
                s -= (z + x) * 187 - Integer.rotateLeft(z, z & 31);
                z = this.seed * x - (x + s);
            }
            // Three rounds fold s into itself with the seed and XOR z and s into x.
            for (int j = 0; j < 3; j++) {
                s ^= (this.seed + s) * 765 - (x + s);
                x ^= (z | s) ^ z & 0x267;
            }
            // Parsed as x ^ (rotateLeft(z, 21) - s).
            final int mixed = x ^ Integer.rotateLeft(z, 21) - s;
            sb.append((char) (32 + (mixed & 63)));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters, in order, over 12 buckets; each character adds 1 to 4 to
     * one bucket. The result always has 12 entries, all zero for null or empty text. The total of
     * all buckets is between limit and 4 * limit.
     */
    public int[] histogramInts(final String text) {
        int k0 = this.seed;
        int k2 = 220250884;
        int k1 = Integer.reverse(k0) ^ 0xd20c304;
        final String source = text == null ? "" : text;
        final int limit = Math.min(source.length(), 64);
        final int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            final char c = source.charAt(i);
            final int tmp = k0 - (k0 - this.seed - (k2 - this.seed));
            k1 += (k1 ^ tmp) + (tmp + k1);
            k0 = (tmp + k1) * 45;
            int l = 4;
            // Four passes; k2 ends as k1 ^ c, and k0 is reset each time to the seed minus k1 >>
            // (seed & 31).
            while (l-- > 0) {
                k2 = k1 ^ c;
                k0 -= k0 - this.seed + (k1 >> (this.seed & 31));
            }
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is 0..11; a
            // negative mix such as -1 becomes 2147483647, which gives index 7.
            final int idx = ((Integer.rotateLeft(k2, 19) - k1 ^ k0) & Integer.MAX_VALUE) % 12;
            // (k1 & 3) + 1 is 1..4, the weight this character adds.
            buckets[idx] += (k1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 inputs through k0, k1 and k2 and returns those values sorted by
     * insertion, ascending or descending.
     */
    public int[] insertionSortMixed(final int[] input, final boolean descending) {
        int k0 = this.seed;
        int k2 = 220250058;
        int k1 = Integer.reverseBytes(k0) ^ 0xd20bfca;
        final int len = input == null ? 0 : Math.min(input.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            final int m = input[i];
            int t = k1 ^ (k2 ^ m) - Integer.rotateRight(k0, m & 31);
            // Three rounds grow t by (t + m) * 577; k2 is reset each round to bitCount(seed) ^ t,
            // since k2 ^ k2 is zero.
            for (int j = 0; j < 3; j++) {
                t += (t + m) * 577;
                k2 = (k2 ^ k2) + (Integer.bitCount(this.seed) ^ t);
            }
            k2 -= k0 + k2;
            k1 = t ^ (k2 + t) * 59;
            k0 = (k0 ^ Integer.bitCount(k2)) + this.seed * k2;
            int l = 2;
            // Two passes: k0 - k0 is zero, so k2 becomes 0 ^ rotateRight(k2, k1 & 31); k1 then
            // becomes k2 shifted right, without sign, by its own low five bits.
            while (l-- > 0) {
                k2 = k0 - k0 ^ Integer.rotateRight(k2, k1 & 31);
                k1 = k2 >>> (k2 & 31);
            }
            final int mixed = Integer.rotateLeft(k2, 4) ^ k0 ^ k1;
            out[i] = mixed;
        }
        // Same insertion sort as insertionSortCopy; equal values stop the shifting.
        for (int i = 1; i < len; i++) {
            final int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                final boolean swap = descending ? out[j] < key : out[j] > key;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Distributes up to 32 ints, visited last to first, into buckets keyed 0..9. Each list stores
     * v ^ y rather than v, in processing order. The TreeMap keeps keys ascending, and a bucket
     * that receives nothing has no entry.
     */
    public Map<Integer, List<Integer>> bucketByMod(final int[] values) {
        int x = this.seed;
        int z = 220250769;
        int y = Integer.reverse(x) ^ 0xd20c291;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            final int v = values[len - 1 - i];
            final int t = (x ^ y * z - (y >> (this.seed & 31))) + Integer.rotateLeft(z, v & 31);
            final int u = t | v;
            int w = (y + t) * 203 ^ (t & 0x22b ^ u);
            // & binds before ^, and the result is masked to two bits: mode 0 and 1 have their own
            // updates and the final branch handles 2 and 3.
            final int mode = ((w | w) ^ w & 0x339) & 3;
            if (mode == 0) {
                w -= (z | w) ^ z & 0x274;
            } else if (mode == 1) {
                z ^= Integer.reverseBytes(t) ^ t ^ (this.seed + t) * 583;
            } else {
                z += (t ^ w) - Integer.rotateRight(z, this.seed & 31);
            }
            final int k = u ^ t & 0x35a;
            x = t ^ k - (w - this.seed);
            // reverse(seed) ^ x compared with w picks one of two ways to rebuild y, which then
            // sets both the bucket and the stored value.
            if ((Integer.reverse(this.seed) ^ x) >= w) {
                y = w ^ z - z - (this.seed + x);
            } else {
                y = (w + x) * 795 ^ w >> (this.seed & 31);
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0..9; a mix of 25 goes to
            // bucket 5.
            final int bucket = ((Integer.rotateLeft(z, 14) + y ^ x) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            // The list for a bucket is created on first use, so later values in the same bucket
            // are appended to it.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }
}
