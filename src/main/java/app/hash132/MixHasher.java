/*
 * Deterministic integer mixers that scramble ints, strings, byte, double and long arrays, token
 * arrays and string maps into hashes, indices, tallies, buckets or rescaled values. Each method
 * builds its own local state from the public seed and sometimes an argument, updates that state
 * once per element, and derives each output from it. No method writes a field, so calls can run in
 * any order, but changing seed changes every later result. Array and string inputs are capped at
 * 32 elements or 64 characters (16 by 16 for a matrix) and treated as empty when null; the two map
 * methods walk every entry.
 */
package app.hash132;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash32.HashMixer2;

/**
 * Multi-stage integer mixer with distinct operators.
 */
public final class MixHasher {
    /**
     * Public and mutable, so callers can change it between calls; every method reads it at call
     * time. Rotation amounts taken as seed & 0x1f come to 27 for the default value (765339 = 23916
     * * 32 + 27).
     */
    public int seed = 765339;
    /**
     * Set only by the constructor; in methods that take an int salt argument, the name salt refers
     * to that parameter, which shadows this field.
     */
    public final long salt;

    public MixHasher() {
        salt = 917906296L;
    }

    /**
     * Produces one byte per input byte, at most 32, carrying s, a and b from byte to byte so each
     * output depends on all earlier inputs. A null array yields an empty result and the loop body
     * never runs.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int s = salt ^ seed;
        int a = Integer.bitCount(s) ^ 0x36b62651;
        int b = 917907025;
        // A 40-byte input gives a 32-byte result; null gives length 0, so values is never
        // dereferenced.
        byte[] out = new byte[Math.min(values != null ? values.length : 0, 32)];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended when used in int arithmetic, so inputs 0x80 to 0xFF act as
            // -128 to -1.
            byte v = values[i];
            int t = a + ((a | v) ^ a & 0x81);
            s += t ^ t;
            int u = t + (b ^ t);
            int w = b ^ Integer.rotateRight(s, seed & 0x1f) - ((u | b) ^ u & 0x3d1);
            b = w + (Integer.lowestOneBit(w) ^ u);
            // Rotation only moves bits, so this test holds only when u itself is 0.
            if (Integer.rotateRight(u, u & 0x1f) == 0) {
                a = u * seed ^ (b ^ seed);
            } else {
                a = u ^ b - u + (b + u) * 559;
            }
            // Signed comparison; b - seed can wrap around on overflow before it is compared with
            // the sign-extended byte.
            if (b - seed >= v) {
                int d = s - (seed + b - ((b | a) ^ b & 0x1bb));
                // Only the low five bits of v pick the shift, so v = -1 shifts by 31.
                s = d + (a >>> (v & 0x1f) ^ (b + d) * 153);
            } else {
                a -= v;
            }
            // The cast keeps the lowest 8 bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(b, 31) ^ s ^ a);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the result has the
     * input's length up to 64 and null gives "". Each output character is a 6-bit value plus 32,
     * so it lies between ' ' (32) and '_' (95).
     */
    public String mixString(String input) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x36b624d3;
        int b = 917906643;
        String text = input != null ? input : "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Operator precedence makes this b += (seed + b) ^ (a >> (s & 0x1f)), since + binds
            // tighter than >> and >> tighter than ^.
            if (s + 1 > a) { b += seed + b ^ a >> (s & 0x1f); }
            else { a -= s - seed; }
            int t = s ^ b - a - (a + b);
            b ^= (a + seed) * 935 ^ (a ^ b);
            // The character reaches the state only through the shift amount ch & 0x1f; for 'A'
            // (65) that is 1.
            int u = t ^ (b >> (seed & 0x1f)) + (b >>> (ch & 0x1f));
            s = u + ((u << (a & 0x1f)) - (Integer.bitCount(seed) ^ u));
            sb.append((char) (((Integer.rotateLeft(b, 14) + a ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns count values, clamped to 0..64, so a negative count gives an empty list. The
     * starting state is XORed with count, so lists for different counts need not share a common
     * prefix.
     */
    public List<Long> expandLongs(int count) {
        int s = seed ^ count;
        int a = Integer.reverse(s) ^ 0x36b6251f;
        int b = 917906719;
        List<Long> results = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = a - (a + seed - (a - s));
            int u = b | i;
            s = s + (Integer.rotateRight(b, seed & 0x1f) ^ (b & 0x1fb ^ u)) + (b & 0x266 ^ u);
            // The selector is two bits, 0 to 3; values 2 and 3 both take the default branch.
            switch ((s >> (b & 0x1f)) & 3) {
                case 0: b ^= Integer.rotateRight(t, i & 0x1f) + b * s; break;
                case 1: b ^= b - t; break;
                default: s -= ((s | i) ^ (s & 0x39a)); break;
            }
            int w = t + t - (t << (b & 0x1f));
            a = b - w ^ w;
            // The high 32 bits come from one mix and the low 32 bits from b; masking b as unsigned
            // stops sign extension from flipping the high half.
            long combined = (((long) (Integer.rotateLeft(b, 2) - a ^ s)) << 32) ^ (b & 0xffffffffL);
            results.add(combined);
        }
        return results;
    }

    /**
     * Multiplies each of up to 32 inputs by (k + 1) / (|b| + 1), where k is a 7-bit mix from 0 to
     * 127. The factor is always positive and finite, so signs are kept, zeros stay zero,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] inputs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x36b6242b;
        int c = 917906475;
        double[] out = new double[Math.min(inputs != null ? inputs.length : 0, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(inputs[i]);
            int t = b ^ seed + c;
            c += c * t - t * a;
            int u = t ^ (t + a) * 857;
            // The post-decrement test runs the body three times, with j = 2, 1 and 0.
            for (int j = 3; j-- > 0; ) {
                // True for negative a and, through overflow, for a within j of Integer.MAX_VALUE.
                if (a + j < j) { u -= (u ^ bits ^ (Integer.reverse(bits) ^ u)); }
                else c ^= a - c;
            }
            a += (a + c) * 961;
            b = u ^ a - c + ((seed | c) ^ c & 0x15a);
            // Taking the absolute value as a double means b = Integer.MIN_VALUE gives 2147483648.0
            // rather than wrapping as an int would.
            out[i] = inputs[i] * (((Integer.rotateLeft(c, 21) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row from right to left.
     * Null rows are skipped and rows may differ in length; a null matrix returns the packed value
     * of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36b62708;
        int c = 917907208;
        int rows = matrix != null ? Math.min(matrix.length, 16) : 0;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // For a row of 20 cells only the first 16 count, and below they are read from index 15
            // down to 0.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][cols - 1 - j];
                Integer.reverse(b);
                // Four rounds of b ^= c * b, using the c left by the previous cell.
                for (int k = 0; k < 4; k++) b ^= c * b;
                int t = (c ^ Integer.reverseBytes(seed)) + ((b | cell) ^ b & 0x210);
                c = t - (b - cell + ((b | seed) ^ b & 0x16d));
                b ^= (seed + b) * 717;
                a -= (Integer.bitCount(c) ^ b) - (a + b);
            }
        }
        // Packs two mixes into one long the same way expandLongs does, with c masked as unsigned
        // in the low half.
        return (((long) (Integer.rotateLeft(c, 18) + b ^ a)) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation equals that
     * prefix; a piece closes right after a character whose mix meets the cut test. Since a cut
     * follows an append, no piece is empty, and null or "" yields an empty list.
     */
    public List<String> chunkString(String input) {
        int s = seed;
        Integer.bitCount(s);
        String text = input != null ? input : "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int c = 917906768;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // s is not reassigned in the loop, so b and the starting a below are the same for
            // every character, and only c carries state from one character to the next.
            int b = s + s;
            c = (c ^ b) - Integer.rotateLeft(s, seed & 0x1f);
            int a = ((s | seed) ^ s & 0x1fd) + b - (seed + s) * 89;
            int j = 3;
            // With j starting at 3 the body runs three times, j = 3, 2, 1.
            do {
                c -= Integer.rotateRight(s, c & 0x1f) - a * ch;
                a -= (c + c) * 181 ^ c * j;
            } while (--j > 0);
            sb.append(ch);
            // A piece ends when the low three bits of this mix are zero.
            if (((Integer.rotateLeft(c, 20) ^ s ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes any characters left after the last cut so none are lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Passes the value through a fresh HashMixer2's mix, XORs in seed, then applies fixed rounds
     * and returns the folded int.
     */
    public int hashInt(int value) {
        int a = new HashMixer2().mix(value) ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x36b62677;
        Integer.highestOneBit(seed);
        // & binds tighter than ^, so each of the four rounds adds (seed | a) ^ (a & 0x26), the
        // same term each time, since a is not changed in the loop.
        for (int i = 0; i < 4; i++) c += (seed | a) ^ a & 0x26;
        int b = Integer.rotateRight(c, 23) + 917907063 * a;
        // The test 1-- > 0 lets the body run exactly once, with i = 0.
        for (int i = 1; i-- > 0; ) {
            a += (Integer.reverseBytes(917907063) ^ a) - (b & 0x3d9 ^ (b | 0x36b62677));
            b = (a + i) * 493 + (i + 1 + 917907062);
        }
        // b - b is 0, so d = b - (seed ^ 0x36b62677).
        int d = b - (seed ^ 0x36b62677 ^ b - b);
        return a + (d >> 23) ^ Integer.rotateLeft(917907063, 30) ^ d;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed int and returns those mixed values sorted, not
     * the inputs. Order uses signed comparison: ascending unless descending is true.
     */
    public int[] sortInts(int[] inputs, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x36b626d5;
        int c = 917907157;
        int[] out = new int[Math.min(inputs != null ? inputs.length : 0, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = inputs[i];
            // Iterates over two values computed once before the loop, each used as a shift amount
            // and an XOR term.
            for (int j : new int[]{a >> (value & 0x1f), Integer.lowestOneBit(value) ^ b}) {
                a ^= ((b << (j & 0x1f)) - (j ^ b));
            }
            int t = a - ((Integer.lowestOneBit(a) ^ b) + Integer.rotateLeft(c, 21));
            a = t - ((t + seed) * 447 + (t ^ b));
            b -= a - seed + (value + c);
            out[i] = Integer.rotateLeft(c, 24) ^ a ^ b;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < out.length; i++) {
            // Strict comparison keeps the earliest of equal values as best, so ties are not
            // reordered past one another.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of |a| + (seedVal & 0xff) + 1 and |b| + 1, XORed with a
     * mix of seedVal. Both operands are at least 1, so Euclid's loop ends with g1 >= 1.
     */
    public long gcdMix(int a, int b) {
        int seedVal = a ^ b ^ seed;
        int maxIter = Integer.bitCount(seedVal) ^ 0x36b62500;
        int[] terms = {0x36b62500 | seedVal, Integer.rotateLeft(maxIter, seed & 0x1f), (917906688 >> (seedVal & 0x1f)), Integer.rotateLeft(seedVal, a & 0x1f)};
        for (int t : terms) maxIter ^= (maxIter ^ maxIter) + (t ^ maxIter);
        maxIter = maxIter - ((maxIter ^ seed) + maxIter * seedVal);
        maxIter = maxIter ^ maxIter - 917906688 + ((maxIter | seed) ^ maxIter & 0x35d);
        int shifted = maxIter >> (maxIter & 0x1f);
        maxIter = shifted - Integer.rotateRight(shifted, seed & 0x1f);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative.
        long g1 = Math.abs((long) a) + (seedVal & 0xff) + 1;
        long g2 = Math.abs((long) b) + 0 + 1;
        // Euclid's algorithm
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        // Precedence gives g1 ^ (seedVal ^ (rotated constant + maxIter)); the int is sign-extended
        // to long before the XOR.
        return g1 ^ (seedVal ^ Integer.rotateLeft(917906688, 23) + maxIter);
    }

    /**
     * Returns the last position among the first 32 values where the running mix equals target, or
     * -1 if none match or vals is null. target also enters the starting state through a.
     */
    public int lastMatchIndex(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x36b6259a;
        int c = 917906842;
        int index = -1;
        int limit = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int prev = a + (b - v);
            c = (c | v) ^ c & 0x3e1 ^ c;
            int d = (seed + prev) * 589;
            a = prev ^ (Integer.lowestOneBit(c) ^ c) + ((prev | d) ^ prev & 0x124);
            if (d - seed == c) {
                c = a ^ seed ^ d * a;
                d += (v + c) * 909;
            } else {
                a += Integer.lowestOneBit(a) ^ a ^ (c ^ d);
            }
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0; ) {
                // d ^ d is 0, so c gains d * a only when Integer.reverse(seed) ^ a equals 0, that
                // is, when a equals Integer.reverse(seed).
                c += (Integer.reverse(seed) ^ a) == j ? d * a : d ^ d;
            }
            b = (d | a) ^ a & 0x1f2;
            // A later match overwrites index, which is why the last match is the one returned.
            if ((Integer.rotateLeft(c, 20) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Same contract as lastMatchIndex, with its own mixing steps and a rotation of 3 in the final
     * test.
     */
    public int lastMatchIndexAlt(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x36b6244d;
        int c = 917906509;
        int index = -1;
        int limit = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            b += (a + b) * 655;
            c ^= (a >> (c & 0x1f)) + c * seed;
            int d = a ^ (c ^ seed) - (a + v);
            // Uses d + seed * c when d rotated by v's low five bits equals c; otherwise it builds
            // a value from b * b and c.
            int prev = Integer.rotateLeft(d, v & 0x1f) == c ? d + seed * c : (b * b) ^ ((b * b | c) ^ b * b & 0x28d) - Integer.rotateLeft(c, v & 0x1f);
            a = prev - (v ^ c);
            if ((Integer.rotateLeft(c, 3) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix from a running mix, so
     * equal tokens at different positions can fall under different keys. Null tokens hash as 0 and
     * use an empty prefix; the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36b62604;
        int c = 917906948;
        int n = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            a -= b * seed - Integer.rotateLeft(c, seed & 0x1f);
            b = b + ((h + c) * 367 ^ (b ^ h)) + a * a ^ Integer.reverse(a);
            int j = 2;
            do {
                int mixed = a ^ a - a - (b + c);
                a = mixed - (((c | mixed) ^ c & 0x29a) - (seed + mixed));
            } while (--j > 0);
            c = Integer.reverse(c) ^ a ^ a * b;
            // The masked value is 0 to 31, so the suffix is "0" to "1f", lowercase and not padded.
            String key = (tokens[i] != null ? tokens[i].trim() : "") + Integer.toHexString((Integer.rotateLeft(c, 26) + b ^ a) & 0x1f);
            // A new key starts at 0 and becomes 1; a repeated key gains 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Despite its name, keeps the last matching position, since later hits overwrite index; -1
     * means no match.
     */
    public int findIndexOf(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x36b6260d;
        int c = 917906957;
        int index = -1;
        int limit = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int seedStep;
            // Unsigned shift, so the left side is never negative, but the comparison with b is
            // still signed.
            if (a >>> (c & 0x1f) < b) {
                seedStep = (a ^ b) + b * seed;
                // a - a is 0, so this sets a to a ^ ((a + a) * 603).
                a ^= a - a ^ (a + a) * 603;
            } else {
                seedStep = c * b;
            }
            int sum = v + seedStep;
            c += sum ^ seedStep + seed;
            b = a - seed;
            if ((Integer.rotateLeft(c, 10) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Mixes two ints in straight-line steps. a, b, c and d treat x and y alike, but x enters again
     * at e, so the result can depend on argument order.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x36b624d0;
        int c = 917906640 + seed * b;
        // Each of the two rounds sets c to 2c + b.
        for (int i = 0; i < 2; i++) c += c + b;
        int d = a - (c - seed);
        // Parsed as (x + b) ^ (seed * d) ^ c.
        int e = x + b ^ seed * d ^ c;
        return Integer.rotateLeft(e, 24) + b ^ (d ^ (e + e) * 123);
    }

    /**
     * Same counting contract as tallyTokens, with a different mix feeding the 5-bit suffix (& 31
     * matches & 0x1f).
     */
    public Map<String, Integer> tallyTrimmed(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x36b62489;
        int c = 917906569;
        int n = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int shift = b & 0x1f;
            int d = a - Integer.rotateLeft(b, shift);
            b -= Integer.rotateRight(c, shift) - (d + c) * 405;
            a = (d | c) ^ c & 0xaa;
            // a - a is 0, so prev starts equal to c.
            int prev = c + (a - a);
            for (int j = 0; j < 3; j++) b -= (a | prev) ^ a & 0x2a6;
            int k = 2;
            // Two passes; in each, either b absorbs the token's bit count or prev absorbs a
            // shifted a, depending on the signed test.
            do {
                if ((Integer.highestOneBit(seed) ^ b) >= prev) {
                    b -= Integer.bitCount(h) ^ a;
                } else {
                    prev += a << (b & 0x1f);
                }
            } while (--k > 0);
            c = prev ^ b;
            String key = (tokens[i] != null ? tokens[i].trim() : "") + Integer.toHexString((Integer.rotateLeft(c, 5) ^ a ^ b) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Like mixBytes, it returns up to 32 bytes, one per input byte, but carries only s and b
     * between steps.
     */
    public byte[] mixBytesAlt(byte[] values, int salt) {
        int s = salt ^ seed;
        int b = Integer.bitCount(s) ^ 0x36b625d4;
        byte[] out = new byte[Math.min(values != null ? values.length : 0, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int t = b - ((s + v) * 51 ^ (s + b) * 443);
            int u = t - (Integer.reverse(seed) ^ t) ^ s;
            b = u ^ ((v + 917906900) * 515 ^ (u ^ seed));
            s ^= Integer.reverse(seed) ^ 0x36b625d4 ^ seed * b;
            // The cast keeps the low 8 bits of the difference XORed with s.
            out[i] = (byte) (Integer.rotateLeft(917906900, 23) - b ^ s);
        }
        return out;
    }

    /**
     * Mixes two ints, choosing the starting c by a signed test that can wrap on overflow, then
     * applying four rounds.
     */
    public int mixInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x36b6259a;
        int c;
        if (a - x < b) {
            a ^= Integer.rotateRight(b, b & 0x1f) + (b - a);
            c = (b | b) ^ b & 0x211 ^ (917906935 + b) * 117;
        } else {
            c = Integer.rotateLeft(917906935, a & 0x1f);
        }
        // Four rounds, each folding a * c and the top set bit of c into a.
        for (int i = 0; i < 4; i++) a ^= Integer.highestOneBit(c) ^ c ^ a * c;
        int rot = Integer.rotateRight(b, x & 0x1f);
        int d = a ^ Integer.rotateRight(rot, a & 0x1f);
        // d ^ d is 0, so e = d + (d >>> (seed & 0x1f)).
        int e = d - ((d ^ d) - (d >>> (seed & 0x1f)));
        return Integer.rotateLeft(a - x ^ c, 8) - rot ^ e;
    }

    /**
     * Same scaling contract as scaleDoubles: factor (k + 1) / (|b| + 1) with k in 0..127, so
     * signs, zeros, infinities and NaN carry through.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x36b625a9;
        int c = 917906857;
        double[] out = new double[Math.min(inputs != null ? inputs.length : 0, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(inputs[i]);
            c ^= (a + c) * 765 + ((b | bits) ^ b & 0x331);
            int t = b - (b + b - Integer.rotateLeft(c, b & 0x1f));
            b = t ^ (t >>> (t & 0x1f)) - (a + seed);
            a -= c << (bits & 0x1f) ^ a + c;
            // Two-bit selector; 2 and 3 share the default arm, and arrow cases never fall through.
            int sel = ((c | bits) ^ (c & 0x29c)) & 3;
            switch (sel) {
                case 0 -> c ^= (bits | a) ^ a & 0x96 ^ b * a;
                case 1 -> a = bits + c;
                default -> a -= c ^ c ^ seed + a;
            }
            out[i] = inputs[i] * (((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is the XOR of parts 0 through i, so out[i] ^ out[i - 1] recovers part i; for parts p0
     * and p1 the result is [p0, p0 ^ p1].
     */
    public long[] prefixXorLongs(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36b6262d;
        int c = 917906989;
        int n = vals != null ? Math.min(vals.length, 32) : 0;
        long[] out = new long[n];
        long cum = 0;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            a = a - (seed + b) * 819;
            // a - a sets a to 0, so m below is 0 and the rotations by m leave b as it is.
            a = a - a;
            int m = a & 0x1f;
            c += Integer.rotateRight(b, m);
            b = (Integer.bitCount(a) ^ c) - (Integer.highestOneBit(c) ^ c);
            a += Integer.rotateRight(b, m);
            long part = (((long) (Integer.rotateLeft(c, 13) - b ^ a)) << 32) ^ (c & 0xffffffffL);
            cum ^= part;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Same output contract as mixString: one character in ' '..'_' per input character, up to 64.
     */
    public String mixStringAlt(String input) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x36b626b1;
        int b = 917907121;
        String text = input != null ? input : "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            a += (s ^ ch) + (s << (b & 0x1f));
            a = a - (((s | a) ^ s & 0x26a) + (b - s));
            // Runs twice; a - b == a holds only when b is 0.
            for (int j = 2; j-- > 0; ) b = a - b == a ? b + (Integer.highestOneBit(seed) ^ b) : b ^ a ^ (s + s) * 803;
            a = a - (b - ch - (Integer.bitCount(seed) ^ s));
            int mix = s - (s * s ^ b << (s & 0x1f));
            // bitCount gives 0 to 32, and after the XOR with b the comparison with 23 is signed.
            if ((Integer.bitCount(mix) ^ b) < 23) {
                a = a + ((mix * seed) + ((seed | b) ^ (b & 0x390)));
                s = (a + b) * 123;
            } else {
                s = mix ^ (Integer.rotateLeft(b, a & 0x1f) ^ ((b | a) ^ (b & 0x13f)));
            }
            sb.append((char) (((Integer.rotateLeft(b, 28) ^ s ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same prefix relation as prefixXorLongs: each out[i] is the XOR of all parts up to i.
     */
    public long[] prefixLongs(int[] vals) {
        int a = seed;
        int b = 917906671;
        int c = Integer.bitCount(a) ^ 0x36b624ef;
        int n = vals != null ? Math.min(vals.length, 32) : 0;
        long[] out = new long[n];
        long cum = 0;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int shift = v & 0x1f;
            int base = b - (Integer.rotateRight(a, shift) - (b + a));
            c ^= base * a - a * a;
            // The body does not read a or k, so both passes compute the same value.
            for (int k = 0; k < 2; k++) a = c * v ^ base >> (seed & 0x1f);
            int diff = base - (seed + a);
            // The masked selector is 0 to 3, each with its own arm; arrow cases do not fall
            // through.
            switch (Integer.rotateRight(diff, shift) & 3) {
                case 0 -> a += Integer.rotateLeft(a, seed & 0x1f);
                case 1 -> c += (seed | c) ^ (c & 0x11b);
                case 2 -> diff = (seed | a) ^ (a & 0x38);
                case 3 -> a += (diff - seed);
                default -> diff += diff * diff ^ (v + diff) * 269;
            }
            b = diff ^ Integer.rotateRight(c, a & 0x1f);
            cum ^= (((long) (Integer.rotateLeft(b, 10) + c ^ a)) << 32) ^ (b & 0xffffffffL);
            out[i] = cum;
        }
        return out;
    }

    /**
     * Returns the last position whose mix equals target, or -1; target affects the start only
     * through a.
     */
    public int findLastIndex(int[] vals, int target) {
        int a = Integer.reverse(seed ^ target) ^ 0x36b625be;
        int b = 917906878;
        int index = -1;
        int limit = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            // b - b is 0, so base = -(a << (a & 0x1f)).
            int base = b - b - (a << (a & 0x1f));
            int t = (Integer.lowestOneBit(v) ^ base) - (Integer.bitCount(v) ^ a);
            // t - t is 0, so b becomes t.
            b = t + (t - t);
            for (int j = 3; j-- > 0; ) {
                // Three passes, j = 2, 1, 0; the branch compares a product with the pass number.
                if ((base + b) * 285 == j) {
                    b ^= (b + seed) * 109 + seed * base;
                } else {
                    a ^= (b << (base & 0x1f)) + (Integer.reverseBytes(j) ^ a);
                }
            }
            if ((base ^ Integer.rotateLeft(b, 7) ^ a) == target) index = i;
        }
        return index;
    }

    /**
     * Returns the last position whose mix equals target, or -1 for no match or null.
     */
    public int findLastMatch(int[] vals, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x36b624bb;
        int c = 917906619;
        int index = -1;
        int limit = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            // Three rounds, each shifting b by seed's low five bits and folding the result into c.
            for (int j = 0; j < 3; j++) {
                b ^= b << (seed & 0x1f);
                c ^= (Integer.reverseBytes(seed) ^ b) + ((b | j) ^ b & 0x23f);
            }
            int m = b - (seed ^ b);
            int shift = m & 0x1f;
            // Two-bit selector; 2 and 3 both take the final else.
            int sel = 3 & Integer.rotateRight(c, shift);
            if (sel == 0) {
                a = ((c | c) ^ c & 0x3c2) - Integer.rotateLeft(c, seed & 0x1f);
            } else if (sel == 1) {
                m ^= c >>> shift;
            } else {
                a ^= seed * c;
            }
            b = m + (m - c);
            c ^= Integer.rotateLeft(c, seed & 0x1f);
            if ((Integer.rotateLeft(c, 4) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Same counting contract as tallyTokens: trimmed token plus a suffix from "0" to "1f",
     * insertion-ordered.
     */
    public Map<String, Integer> tallyHexKeys(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36b624f6;
        int c = 917906678;
        int n = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int d = (a ^ h) - b * c;
            b = c * d - ((d | h) ^ d & 0x203);
            for (int j = 0; j < 2; j++) {
                int u = c ^ Integer.rotateLeft(c, c & 0x1f);
                c = u + (d << (j & 0x1f) ^ b + u);
            }
            a = d & 0x84 ^ (d | c) ^ ((b | c) ^ b & 0x324);
            c ^= h * a + (c - seed);
            String key = (tokens[i] != null ? tokens[i].trim() : "") + Integer.toHexString((Integer.rotateLeft(c, 11) ^ a ^ b) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Copies entries in the source's iteration order under new keys made of prefix, the key as
     * text and the hex of a 32-bit mix (up to 8 digits, unpadded). Null keys and values become
     * "null" through String.valueOf; a null map gives an empty map, and a null prefix counts as
     * "". If two new keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36b62743;
        int c = 917907267;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            b -= (a + a) * 55;
            int temp = c ^ a - c;
            int mixed = temp ^ (b ^ temp) - Integer.rotateLeft(temp, seed & 0x1f);
            // (b | b) is b and & binds before ^, so the test is b ^ (b & 0x4f) == a.
            if (((b | b) ^ b & 0x4f) == a) {
                int w = b - ((a >>> (b & 0x1f)) - a * a);
                b = (w + w) * 703 ^ (a + hash) * 51;
            } else {
                mixed = (Integer.reverseBytes(seed) ^ a) - mixed * hash;
            }
            c = mixed - Integer.rotateLeft(b, hash & 0x1f);
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(c, 4) + b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix of one int; the loop adds the same correction term shape twice,
     * recomputing it from the updated b.
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x36b6263a;
        int b = 917907002 - seed * c;
        for (int i = 0; i < 2; i++) b += ((b | a) ^ b & 0x373) - (seed ^ c);
        b = b + (b - a);
        return (c - b ^ Integer.rotateRight(b, b & 0x1f)) - (b + c) * 249 ^ Integer.rotateLeft(b, 7) - c;
    }

    /**
     * The loop runs once, with i = 0, and multiplies b's mix by 3 via t + (t + t).
     */
    public int mixValue(int value) {
        int a = value ^ seed;
        int b = 917906837;
        int c = Integer.reverse(a) ^ 0x36b62595;
        int mix = a + seed * a;
        b = b + mix * c;
        c += Integer.rotateLeft(b, value & 0x1f);
        for (int i = 1; i-- > 0; ) {
            int t = b + seed * b;
            b = t + (t + t);
        }
        return Integer.rotateLeft(b, 13) ^ mix ^ c;
    }

    /**
     * Mixes one int through four rounds on c, then four conditional passes on b and c, then folds
     * d, e and f.
     */
    public int finalizeInt(int value) {
        int a = seed ^ value;
        int b = 917906803;
        int c = Integer.reverse(a) ^ 0x36b62573;
        c = c ^ ((a + a) * 657 ^ 917906803 + c);
        for (int i = 0; i < 4; i++) c += 917906803 * c - Integer.rotateRight(c, seed & 0x1f);
        // (a | a) is a and c - c is 0, so this adds a ^ (a & 0x240) to a.
        a += ((a | a) ^ (a & 0x240)) + (c - c);
        for (int i = 4; i-- > 0; ) {
            if ((a + c) * 629 != b) b -= c + b;
            else c = (a + b) * 623;
        }
        int d = a - a ^ b * a;
        int e = b - (Integer.reverse(b) ^ c ^ (d ^ c));
        int f = c + (e - value ^ (Integer.lowestOneBit(seed) ^ c));
        return Integer.rotateLeft(e, 26) + f ^ d;
    }

    /**
     * Hashes the first 64 characters with a salt; null counts as "", which returns the mix of the
     * starting state.
     */
    public int hashStringSeeded(String input, int salt) {
        int s = salt ^ seed;
        int a = 917906480;
        int b = Integer.reverseBytes(s) ^ 0x36b62430;
        String text = input != null ? input : "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            a ^= a * b - (Integer.lowestOneBit(b) ^ a);
            int t = b + (seed ^ s);
            int u;
            if ((Integer.reverse(s) ^ a) > t) {
                u = s + (((a | t) ^ a & 0x2d9) - a * seed);
                a -= Integer.rotateRight(t, seed & 0x1f);
            } else {
                u = s - ((s + ch) * 135 ^ s * t);
            }
            int w = t ^ a;
            s = Integer.rotateLeft(a, u & 0x1f) ^ w;
            // Three passes; the test holds when rotating t by its own low five bits leaves it
            // unchanged.
            for (int j = 3; j-- > 0; ) {
                if (Integer.rotateRight(t, t & 0x1f) == t) t = a * s + (a - a);
                else a += a + t;
            }
            int rot = Integer.rotateRight(s, t & 0x1f);
            b = rot + ((seed | rot) ^ rot & 0x3a3 ^ (ch ^ rot));
        }
        // Precedence gives (rotateLeft(a, 3) - b) ^ s.
        return Integer.rotateLeft(a, 3) - b ^ s;
    }

    /**
     * Mixes two ints, picking one of four updates by the low two bits of s * seed.
     */
    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        int b = Integer.bitCount(s) ^ 0x36b625ae;
        int c = 0x36b625ae ^ (917906862 >> (b & 0x1f)) - (Integer.bitCount(917906862) ^ s);
        int d = b ^ Integer.rotateLeft(c, c & 0x1f);
        int e = c * x;
        int f = d - (e + e);
        switch (s * seed & 3) {
            case 0: s += Integer.bitCount(x) ^ f; break;
            case 1: s = f - s + Integer.rotateLeft(e, seed & 0x1f); break;
            case 2: f -= s - f; break;
            default: s ^= e >> (s & 0x1f) ^ Integer.rotateRight(f, e & 0x1f); break;
        }
        Integer.rotateRight(e, s & 0x1f);
        // Two passes, each subtracting (f + f) * 807 from s.
        for (int i = 2; i-- > 0; ) s -= (f + f) * 807;
        return Integer.rotateLeft(e, 29) - f ^ s;
    }

    /**
     * Same counting contract as tallyTokens. s stays equal to seed, so after k tokens a is
     * 917907102 + k * s * seed, wrapping on overflow.
     */
    public Map<String, Integer> tallyCounts(String[] tokens) {
        int s = seed;
        Integer.reverse(s);
        int n = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> map = new LinkedHashMap<>();
        int a = 917907102;
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            a += s * seed;
            int c = h * s - (s - seed);
            for (int j = 0; j < 3; j++) {
                // Three passes; the branch compares (s + s) * 373 with c as signed ints.
                if ((s + s) * 373 > c) c -= Integer.rotateLeft(a, c & 0x1f);
                else c = (c ^ Integer.highestOneBit(c)) + (a >>> (s & 0x1f));
            }
            String key = (tokens[i] != null ? tokens[i].trim() : "") + Integer.toHexString((s ^ Integer.rotateLeft(a, 17) - c) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one, reading the capped prefix from last to first.
     */
    public long foldLongs(long[] vals) {
        int s = seed;
        int b = Integer.reverse(s) ^ 0x36b6250a;
        int a = 917906698;
        int n = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // XORs the high half into the low half: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ (v >>> 32));
            a ^= (b + seed) * 741;
            // Arithmetic shift, so a negative b keeps its sign bit.
            b >>= a & 0x1f;
            s += (a + folded) * 969;
            int sum = b + s;
            switch (sum & 3) {
                case 0 -> a ^= (s << (s & 0x1f)) + (folded + s) * 725;
                case 1 -> b += Integer.lowestOneBit(seed) ^ b ^ sum;
                default -> b = (b ^ seed) + b * a;
            }
        }
        return (((long) (Integer.rotateLeft(a, 20) ^ s ^ b)) << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters of value with a salt; null counts as "".
     */
    public int hashWithSeed(String value, int salt) {
        int s = salt ^ seed;
        int a = Integer.bitCount(s) ^ 0x36b623b1;
        int b = 917906353;
        String text = value != null ? value : "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t;
            int j = 4;
            // The body does not read t, so the four passes give the same t.
            do {
                t = (Integer.lowestOneBit(a) ^ b) + ((b + b) * 639 - (Integer.reverseBytes(a) ^ b));
            } while (--j > 0);
            int shift = b & 0x1f;
            int u = t + (t - a ^ (a ^ a)) ^ Integer.rotateLeft(b, shift) - (b - ch);
            a += Integer.rotateRight(u, ch & 0x1f) - (a - u);
            s = ch * a ^ a << (a & 0x1f) ^ u;
            // Rotation keeps bits, so this holds only when b is 0.
            if (Integer.rotateRight(b, shift) == 0) {
                b += (a | s) ^ a & 0x3b6 ^ ((seed | s) ^ s & 0x2d);
            } else {
                a = (a | b) ^ a & 0x185 ^ a;
            }
        }
        return Integer.rotateLeft(b, 12) - a ^ s;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 8 of a TreeMap, so keys come out in ascending order.
     * Values are read from last to first and stored as v ^ b, not as the raw input.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36b62669;
        int c = 917907049;
        int n = vals != null ? Math.min(vals.length, 32) : 0;
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            if ((b + v) * 607 > a) {
                a += ((b | c) ^ (b & 0x217)) + (b + c);
                c = Integer.rotateLeft(c, c & 0x1f) ^ c;
            } else {
                a = a ^ (a * a);
            }
            Integer.reverse(c);
            b = ((a | v) ^ a & 0x2c3) - (a + v) * 629;
            // Clearing the sign bit keeps the remainder non-negative; a mix of -1 becomes
            // 2147483647, and 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created on its first value, so empty buckets never appear as
            // keys.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Same contract as rekeyMap, with a different mix and rotation in the hex suffix.
     */
    public Map<String, String> rekeyMapPrefixed(Map<String, String> src, String prefix) {
        int a = seed;
        Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = prefix != null ? prefix : "";
        int b = 917906600;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            Integer.reverseBytes(a);
            int c = b + hash;
            if (Integer.rotateRight(b, c & 0x1f) > b) {
                c = c ^ a + a + ((a | c) ^ a & 0x1ea) ^ a ^ (a + b) * 733;
            } else {
                a ^= c ^ b;
            }
            b = (Integer.reverse(hash) ^ a) + (b + c);
            // Three passes; b ^= lowestOneBit(b) ^ b leaves b equal to its lowest set bit, or 0 if
            // b was 0.
            for (int j = 3; j-- > 0; ) {
                b ^= Integer.lowestOneBit(b) ^ b;
                a -= a - a + (seed + a) * 641;
            }
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(b, 28) - c ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like foldLongs, it reads up to 32 longs from last to first and folds each to 32 bits before
     * mixing.
     */
    public long foldLongsAlt(long[] vals) {
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x36b624bf;
        int a = 917906623;
        int n = vals != null ? Math.min(vals.length, 32) : 0;
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int t = b ^ b - b + ((s | a) ^ s & 0x1bd);
            a ^= (a | a) ^ a & 0x35a;
            for (int j = 0; j < 2; j++) a ^= (t | t) ^ t & 0x2a7 ^ t - seed;
            s ^= t ^ folded;
            b = t - (folded ^ s);
        }
        return (((long) (Integer.rotateLeft(a, 27) - b ^ s)) << 32) ^ (a & 0xffffffffL);
    }

    /**
     * Mixes one int; the loop runs twice, for i = 1 and i = 0.
     */
    public int mixWord(int value) {
        int a = value ^ seed;
        int b = 917907078;
        int c = Integer.bitCount(a) ^ 0x36b62686;
        for (int i = 1; i >= 0; ) {
            b = b + seed * c - (a + a) * 209;
            a ^= c << (a & 0x1f);
            i--;
        }
        a = a - (c + a);
        int d = a - c;
        int e = a ^ (Integer.bitCount(value) ^ b) - (d >>> (a & 0x1f));
        // Precedence gives (rotateLeft(value * b ^ b, 8) + d) ^ e.
        return Integer.rotateLeft(value * b ^ b, 8) + d ^ e;
    }
}
