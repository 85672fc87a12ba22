/*
 * Turns strings, arrays, int matrices and string maps into derived values: chunk lists, bucket
 * tallies, grouped maps, packed longs, rescaled doubles and mixed ints. Each method starts from
 * the public seed field and fixed constants, keeps its running state in local ints that advance
 * once per input element, and builds its result from that state. Inputs are read only up to a cap:
 * 32 array elements, 64 characters, or 16 rows by 16 columns. Null inputs are treated as empty. No
 * method writes a field, so calls may come in any order; changing seed changes later results.
 */
package app.hash143;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Public and mutable, and read by every method but written by none. Several methods read it
     * again on each loop pass instead of copying it once at entry.
     */
    public int seed = 273954;
    /**
     * Final, so it is assigned once, in the no-argument constructor.
     */
    public final long salt;

    public HashMixer10() {
        salt = 635669740L;
    }

    /**
     * Tallies keys built from the first 32 elements. Each key is the trimmed element (empty for
     * null) followed by the hex form of a value from 0 to 31. The suffix state is computed from
     * seed and the loop position only. Equal keys share one count, and LinkedHashMap keeps the
     * order in which keys first appear. Example: " ab" and "ab" that both get suffix 3 become
     * "ab3" with count 2.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int k = Integer.reverseBytes(seed) ^ 0x25e38f21;
        // A null array gives zero passes and an empty map; longer arrays are cut at 32 elements.
        int b = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < b; idx++) {
            String s = arr[idx];
            if (s != null) {
                s.hashCode();
            }
            Integer.reverse(k);
            int x = (seed | 0x25e38f21) ^ 0x100;
            // For i = 0, x + i <= x is always true, so the first pass always shifts x. For i from
            // 1 to 3 it holds only when x + i wraps past Integer.MAX_VALUE; otherwise those passes
            // set k to 635670305 + x.
            for (int i = 0; i < 4; i++) {
                if (x + i <= x) {
                    x -= 635670305 << (x & 0x1f);
                } else {
                    k = 635670305 + x;
                }
            }
            k ^= Integer.bitCount(635670305);
            int y = x - (Integer.highestOneBit(1) ^ k) ^ 0xca78b666;
            // Masking with 0x1f keeps 0 to 31, so toHexString gives one or two lowercase digits,
            // e.g. 26 becomes "1a".
            String sK = (arr[idx] == null ? "" : arr[idx].trim())
                    + Integer.toHexString((y ^ Integer.rotateLeft(635670305, 24) + k) & 0x1f);
            Integer prev = out.get(sK);
            // A new key stores 1, and each repeat adds one to the stored count.
            out.put(sK, (prev == null ? 1 : 1 + prev));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, reading them from last to first, so the chunks
     * hold the text reversed. For "abc" the characters arrive as c, b, a, and joining the chunks
     * gives "cba". A null or empty string gives an empty array.
     */
    public String[] splitChunks(String raw) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int k = 635669953;
        int u = bits ^ 0x25e38dc1;
        if (raw == null) raw = "";
        int L = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = raw.charAt(L - 1 - i);
            k ^= (k >> (ch & 0x1f)) + (t + k);
            u -= Integer.lowestOneBit(ch) ^ t;
            // Compares t shifted by its own low five bits with the character. On a mismatch t is
            // rebuilt from a shifted copy of itself; on a match u absorbs seed, t and k instead.
            if (t << (t & 0x1f) != ch) {
                int x = t + (t >>> (u & 0x1f));
                t = x ^ ((seed | x) ^ x & 0x1d0);
            } else {
                u += seed + t ^ (Integer.lowestOneBit(t) ^ k);
            }
            // Adding seed on every pass moves t even when the else arm left it alone, unless seed
            // is zero.
            t += seed;
            sb.append(ch);
            // Mask 6 tests bits 1 and 2 only, so the chunk closes after this character when both
            // bits are clear.
            if (((Integer.rotateLeft(k, 27) - u ^ t) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Chunks are added only after a character was
        // appended, or here when the buffer is non-empty, so no chunk is ever empty.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 columns, row by row in column order, into one long. Null
     * rows are skipped and longer rows are cut at 16. A null matrix leaves the starting state, so
     * the result then comes from seed alone.
     */
    public long mixIntMatrix(int[][] matrix) {
        int t = seed;
        int rev = Integer.reverse(t);
        int k = 635670721;
        int u = rev ^ 0x25e390c1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int v = matrix[y][x];
                    // For i = 0, k * i > i reads 0 > 0, which is false, so the first pass always
                    // recomputes t. The later passes compare a wrapping product k * i with i.
                    for (int i = 0; i < 4; i++) {
                        if (k * i > i) {
                            u += seed + k;
                        } else {
                            t = (seed + u) * 533 + (u << (k & 0x1f));
                        }
                    }
                    // k - (k - v) equals v exactly, even when the subtraction wraps, so after this
                    // line k holds the current element.
                    k -= k - v;
                    Integer.rotateLeft(t, u & 0x1f);
                    int r = Integer.reverseBytes(seed) ^ t ^ (k + v) * 979;
                    t ^= k * r;
                    // (t ^ t) is zero, so u becomes r plus k shifted right (sign-extending) by the
                    // low five bits of v.
                    u = r + ((k >> (v & 0x1f)) + (t ^ t));
                }
            }
        }
        // Packs two ints into one long: rotateLeft(k, 6) - u ^ t in the high 32 bits and k in the
        // low 32 bits. Masking k with 0xffffffffL stops its sign bits from spilling into the high
        // half. Example: a high word of -1 and k = 1 give 0xFFFFFFFF00000001.
        return (long) (Integer.rotateLeft(k, 6) - u ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Reads the first 32 longs from last to first, i.e. arr[n-1] down to arr[0]. Each value folds
     * its two halves into hi, which drives the rotations applied to k. The result packs
     * rotateLeft(k, 17) + v ^ t above k, as in mixIntMatrix.
     */
    public long mixLongsWithShift(long[] arr) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 635670131;
        int v = u ^ 0x25e38e73;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // XORing the low word with the high word lets both halves affect the state; e.g.
            // 0x0000000100000002 gives hi = 3.
            int hi = (int) (lv ^ lv >>> 32);
            int shift = hi & 0x1f;
            int r = k ^ Integer.rotateLeft(k, shift) - k * k;
            int w = v + Integer.rotateLeft(t, t & 0x1f);
            k = r - (((hi | w) ^ w & 0x2c9) + Integer.rotateLeft(t, shift));
            // g counts 2, 1, 0. t changes only on a pass where k + w equals g exactly; every other
            // pass reduces k instead.
            for (int g = 2; g >= 0; g--) {
                int sum = k + w;
                if (sum == g) {
                    t ^= (w + t) * 365;
                } else {
                    k -= sum * 511 ^ k - t;
                }
            }
            v = t + t ^ w;
            // Three passes that either fold k into v or set k to t shifted right by its own low
            // five bits, depending on a rotation of t compared with v.
            for (int h = 0; h < 3; h++) {
                if (Integer.rotateRight(t, v & 0x1f) > v) {
                    v ^= (k + k) * 317;
                } else {
                    k = t >> (t & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 17) + v ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Builds the same kind of tally as countTrimmedHashes: trimmed element plus a hex suffix from
     * 0 to 31, counted in first-appearance order. Here too the suffix state (t, k, v) advances
     * using seed and the loop position only.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int t = seed;
        int u = Integer.reverse(t);
        int k = 635670284;
        int v = u ^ 0x25e38f0c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            v = Integer.reverseBytes(v + (k + k)) ^ k;
            Integer.rotateRight(t, seed & 0x1f);
            for (int g = 0; g < 4; g++) {
                // Four rounds of t ^= v * t. Once t reaches zero it stays zero, because every
                // later product is zero.
                t ^= v * t;
            }
            k -= k ^ t;
            String sK = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 27) - v ^ t) & 0x1f);
            Integer prev = out.get(sK);
            out.put(sK, (prev == null ? 1 : 1 + prev));
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters, read from last to first, so
     * the output length is min(length, 64). Each output character is 32 plus a 6-bit value, so it
     * lies between space (32) and underscore (95). Example: a 6-bit value of 33 gives 'A'.
     */
    public String scrambleText(String text) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670241;
        int u = rb ^ 0x25e38ee1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int x = u ^ k;
            int y = k - c * k;
            // u takes x XORed with (x | t) ^ (x & 0x2df), so bits of t not already in x flow into
            // u.
            u = x ^ ((x | t) ^ x & 0x2df);
            int shift = t & 0x1f;
            // branch is the low two bits of y << shift. Any shift of 2 or more clears both bits,
            // giving 0, and shift 1 can only give 0 or 2. Values 2 and 3 both take the last arm.
            int branch = y << shift & 3;
            if (branch == 0) {
                y -= (u + t) * 823;
            } else if (branch == 1) {
                u += y >>> shift;
            } else {
                u ^= (Integer.bitCount(u) ^ y) + (Integer.bitCount(y) ^ u);
            }
            int seed2 = this.seed;
            int w = t - (y + seed2 + (seed2 ^ y));
            // k is rebuilt from y and w rotated by its own low five bits, so each character's
            // effect on y carries into the next pass through k.
            k = y ^ Integer.rotateLeft(w, w & 0x1f);
            int z2 = w + (w >>> (u & 0x1f));
            t = z2 + ((z2 + z2) * 361 - k * z2);
            sb.append((char) (((Integer.rotateLeft(k, 26) ^ t ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of at most 32 values. Each is the input times a factor from 1 to 128,
     * divided by |v| + 1, where v is running state. The divisor is always at least 1. Taking the
     * absolute value as a double avoids the negative result Math.abs(int) gives for
     * Integer.MIN_VALUE. Example: factor bits 3 and v = -4 give input * 4 / 5. NaN and infinite
     * inputs stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int t = seed;
        int r = Integer.reverse(t);
        int k = 635670398;
        int v = r ^ 0x25e38f7e;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. mix is the shift source in mode
            // 2.
            int mix = (int) Double.doubleToLongBits(input[i]);
            t ^= t ^ t;
            // Bit-reversing k and XORing it with k, then masking with 3, gives a mode from 0 to 3
            // that picks which state word this element changes.
            int mode = (Integer.reverse(k) ^ k) & 3;
            if (mode == 0) {
                int a1 = Integer.rotateLeft(t, t & 0x1f);
                int b1 = v >> (seed & 0x1f);
                k += a1 - b1;
            } else if (mode == 1) {
                t += ((t | t) ^ t & 0x3a4) - (v + k);
            } else if (mode == 2) {
                v -= v << (mix & 0x1f);
            } else if (mode == 3) {
                int a1 = Integer.lowestOneBit(t) ^ t;
                int b1 = Integer.lowestOneBit(t) ^ v;
                k += a1 - b1;
            } else {
                v ^= k - v ^ ((v | v) ^ v & 0x192);
            }
            // k absorbs t, a self-shift of v, and seed byte-reversed and XORed with t, so each
            // mode's change reaches the factor computed below.
            k = (k + t) * 187 ^ (v >>> (v & 0x1f)) + (Integer.reverseBytes(seed) ^ t);
            out[i] = input[i] * (((Integer.rotateLeft(k, 24) ^ t ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Reduces the first 64 characters of s, in order, to one int. seedIn is XORed with seed, so
     * the same text gives different results for different seedIn. A null or empty string skips the
     * loop, and the result then comes from seedIn and seed alone.
     */
    public int hashStringWithSeed(String s, int seedIn) {
        int v = seedIn ^ seed;
        int t = Integer.reverseBytes(v);
        int k = 635670440;
        int r = t ^ 0x25e38fa8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The right-hand side reduces to v ^ seed ^ (c - k), since k - k cancels, so each
            // character enters v against the current k.
            v = v ^ seed ^ k - k - (k - c);
            // Four rounds in which k absorbs r rotated by the character's low five bits, plus a
            // byte-reversed copy of v.
            for (int g = 0; g < 4; g++) {
                int w = k + (k + k ^ Integer.rotateRight(r, c & 0x1f));
                int x = Integer.reverseBytes(v) ^ w;
                k = Integer.rotateRight(w, v & 0x1f) + x;
            }
            // (v ^ v) is zero, so y is k minus (byte-reversed k XOR k).
            int y = k - ((Integer.reverseBytes(k) ^ k) - (v ^ v));
            k = y ^ (r + y ^ seed * r);
        }
        return Integer.rotateLeft(k, 19) - r ^ v;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks. A chunk ends
     * when bits 0 and 2 of the mixed value are both clear. A null or empty string yields an empty
     * array.
     */
    public String[] splitByMask(String text) {
        int t = seed;
        int u0 = Integer.bitCount(t);
        int k = 635669778;
        int x = u0 ^ 0x25e38d12;
        if (text == null) {
            text = "";
        }
        int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = text.charAt(L - 1 - i);
            int w = (k >> (t & 0x1f)) + (t + t) * 789;
            // A rotated k picks one of three paths. Mode 1 rebuilds k with the masked-OR formula,
            // modes 2 and 3 rebuild it from x, c and k, and mode 0 leaves k alone and folds w with
            // a rotation of itself.
            int mode = Integer.rotateLeft(k, x & 0x1f) & 3;
            if (mode != 0) {
                k = mode != 1 ? (x + c) * 255 + (k - c) ^ k : ((seed | k) ^ k & 0x304) + x * c;
            } else {
                w ^= Integer.rotateLeft(w, w & 0x1f);
            }
            int[] parts = new int[3];
            int shift = c & 0x1f;
            int d = w + (((x | w) ^ x & 0x2f6) + Integer.rotateLeft(k, shift));
            // d shifted right by its own low five bits and added back to d gives the new t, which
            // feeds x on the next line.
            t = (d >> (d & 0x1f)) + d;
            x = t << (seed & 0x1f) ^ (k + k) * 361;
            parts[0] = Integer.rotateLeft(k, shift);
            parts[1] = Integer.highestOneBit(seed) ^ t;
            parts[2] = (x + k) * 725;
            for (int g = 0; g < 3; g++) {
                x = (parts[g] + t) * 605;
            }
            sb.append(c);
            // Mask 5 tests bits 0 and 2 only.
            if (((Integer.rotateLeft(k, 10) ^ t ^ x) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns running totals: each step subtracts a packed long from acc, so out[i] includes every
     * earlier step and the array length is min(length, 32). Long overflow wraps silently. Example:
     * packed values 5 and 7 give out = {-5, -12}.
     */
    public long[] cumulativeLongs(int[] data) {
        int t = seed;
        Integer.reverseBytes(t);
        int n;
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        long[] out = new long[n];
        int x = 635670183;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int[] parts = new int[2];
            int shift = t & 0x1f;
            int y = x + t ^ Integer.rotateLeft(t, shift);
            int z = x - Integer.rotateRight(y, shift);
            int y2 = y + y;
            int w = z ^ t + t + y2;
            // x is rebuilt from w, minus 595 times y2 and y shifted by w's low five bits, before
            // the two-pass loop below subtracts from it further.
            x = w - (y2 * 595 + (y << (w & 0x1f)));
            parts[0] = seed ^ y;
            int q = parts[1] = y ^ t;
            for (int g = 0; g < 2; g++) {
                x -= q - (parts[g] + t) * 641;
            }
            // The high 32 bits come from t ^ rotateLeft(x, 2) - y and the low 32 bits from x. The
            // whole packed value is subtracted from acc.
            acc -= (long) (t ^ Integer.rotateLeft(x, 2) - y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles the way scaleDoubles does: a factor from 1 to 128 over |v| +
     * 1, with the divisor always at least 1. The low 32 bits of each input's bit pattern (lo)
     * enter w and so steer v and k.
     */
    public double[] weighDoubles(double[] input) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635669920;
        int v = rb ^ 0x25e38da0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(input[i]);
            int s1 = seed;
            int p = k ^ t * s1;
            int w = v - (t - lo + (v - lo));
            v = w ^ (Integer.rotateLeft(p, s1 & 0x1f) ^ w + w);
            // Three rounds that fold seed, v and constant multiples of p back into p.
            for (int y = 0; y < 3; y++) {
                int z = p ^ (seed * p ^ (p + v) * 437);
                p = z + (z + v) * 915;
            }
            // Three rounds that stir v with masked ORs of p and a rotation of itself, while p
            // loses a masked fold of seed.
            for (int g = 0; g < 3; g++) {
                v ^= (p | v) ^ p & 0x2fe ^ Integer.rotateRight(v, t & 0x1f);
                p -= (seed | p) ^ p & 0x2a9;
            }
            k = p - (p + p) * 653;
            out[i] = input[i] * (((Integer.rotateLeft(k, 21) - v ^ t) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows, reading each row from column c-1 down to 0, where c is the row length
     * capped at 16. Null rows are skipped. The result packs rotateLeft(k, 14) + r ^ t above k.
     */
    public long foldIntMatrix(int[][] m) {
        int t = seed;
        int v = Integer.reverse(t);
        int k = 635669864;
        int r = v ^ 0x25e38d68;
        int n2 = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n2; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int x = m[i][c - 1 - j];
                    int s1 = seed;
                    int z = t ^ t + s1 + (k ^ s1);
                    k ^= z - s1 + (z >> (k & 0x1f));
                    // t becomes z XORed with z shifted left by seed's low five bits, so seed
                    // controls how far the state spreads upward.
                    t = z ^ z << (s1 & 0x1f);
                    for (int g = 0; g < 2; g++) {
                        r -= t ^ k;
                        k += t ^ t;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 14) + r ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of two positive longs built from |a| and |b| plus
     * a mixed low byte, XORed with a mixed int. Because a and b enter several terms on their own,
     * the two argument orders generally give different results.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x25e38fa3;
        int w = Integer.reverse(635670435) ^ y;
        for (int g = 2; g > 0; g--) {
            // Runs for g = 2, then g = 1. y * x wraps, and the comparison decides whether w
            // absorbs a and x or x absorbs w.
            if (y * x < g) {
                w ^= w * a + (Integer.highestOneBit(x) ^ x);
            } else {
                x += w + x + (w << (x & 0x1f));
            }
        }
        int[] parts = new int[4];
        int res = x + ((Integer.lowestOneBit(w) ^ w) + x * w);
        parts[0] = res + res;
        parts[1] = Integer.rotateLeft(y, y & 0x1f);
        parts[2] = w - seed;
        parts[3] = y ^ a;
        for (int i = 0; i < 4; i++) {
            // Each of the four parts is masked against w and mixed with the bit count of res
            // before being subtracted from y.
            y -= (parts[i] | w) ^ w & 0xc4 ^ (Integer.bitCount(res) ^ w);
        }
        int z = w - (Integer.bitCount(y) ^ res);
        int q = Integer.rotateLeft(z, z & 0x1f) ^ (res + y) * 475;
        int stir = q ^ q >> (seed & 0x1f);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative number. Adding a byte from 0 to 255 plus 1 keeps both operands at least 1, so
        // the modulo never divides by zero. Example: av = 12 and bv = 18 step through (18, 12),
        // (12, 6), (6, 0) and leave 6.
        long av = Math.abs((long) a) + (res & 0xff) + 1L;
        long bv = Math.abs((long) b) + (stir & 0xff) + 1L;
        // Euclid's algorithm
        while (bv != 0) { long t1 = av; av = bv; bv = t1 % bv; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return av ^ (res ^ Integer.rotateLeft(stir, 3) - y);
    }

    /**
     * Produces one byte for each of the first 32 input bytes, each the low 8 bits of rotateLeft(k,
     * 5) ^ s ^ u. seedIn is XORed with seed first. The signed byte b, from -128 to 127, is
     * sign-extended in the int arithmetic.
     */
    public byte[] mixBytes(byte[] data, int seedIn) {
        int s = seedIn ^ seed;
        int bits = Integer.bitCount(s);
        int k = 635669971;
        int u = bits ^ 0x25e38dd3;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = k + ((s ^ b) - (s + u) * 339);
            s = t * b - (s + s) * 529;
            int w = (t ^ (t + t) * 855) + (u + u ^ (s ^ u));
            // Either u absorbs a rotation of itself, or w absorbs a masked OR of s and the product
            // s * w, depending on how u and s compare.
            if (u < s) {
                u ^= Integer.rotateRight(u, w & 0x1f);
            } else {
                w ^= ((s | w) ^ s & 0x13e) + s * w;
            }
            // Equality with w takes the full re-mix of u with the byte; otherwise u takes a masked
            // XOR of b and s. Both arms keep u dependent on b.
            if (seed + s == w) {
                int z = u ^ (b + w) * 953;
                u = z + Integer.rotateRight(z, s & 0x1f);
            } else {
                u ^= (b | s) ^ s & 0x302;
            }
            k = w ^ (s * u ^ s + s);
            // The cast keeps the low 8 bits; e.g. a mixed value of 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(k, 5) ^ s ^ u);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose computed check equals key,
     * because each later match overwrites idx. It returns -1 if nothing matches or data is null or
     * empty. key also starts s, so it shapes the state as well as the comparison.
     */
    public int findMatchingIndex(int[] data, int key) {
        int s = seed ^ key;
        int u = Integer.reverse(s);
        int t = 635669871;
        int x = u ^ 0x25e38d6f;
        int n3 = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n3; i++) {
            int v = data[i];
            int z = x ^ (t + v ^ (s ^ x));
            t -= (t | v) ^ t & 0x2de;
            // Three rounds that stir z and s against each other and against seed.
            for (int g = 0; g < 3; g++) {
                z -= seed * z - (s << (s & 0x1f));
                s += (s + z) * 271;
            }
            // Four rounds in which t absorbs z shifted by the element's low five bits and z is
            // rebuilt from s and t squared.
            for (int g2 = 0; g2 < 4; g2++) {
                t ^= z >>> (v & 0x1f);
                z = (z + s) * 7 - t * t;
            }
            int w = z + (s + z) * 483;
            x = w - (w - s - seed * s);
            int check = Integer.rotateLeft(t, 23) - x ^ s;
            if (check == key) idx = i;
        }
        return idx;
    }

    /**
     * Reduces the first 64 characters, in order, to an int keyed by seedIn ^ seed. An empty or
     * null text returns a value from the seeds alone.
     */
    public int hashTextSeeded(String text, int seedIn) {
        int s = seedIn ^ seed;
        int t = Integer.bitCount(s);
        int k = 635670189;
        int mixer = t ^ 0x25e38ead;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int acc = s + (s + ch);
            mixer ^= Integer.highestOneBit(mixer) ^ k ^ (mixer + acc) * 249;
            int m;
            // (mixer + acc) * 159 wraps, so which arm runs depends on overflow as well as
            // magnitude. The first arm also folds the character into k before squaring it.
            if ((mixer + acc) * 159 <= mixer) {
                k += ((ch | k) ^ k & 0x2b0) + ((k | k) ^ k & 0x2a1);
                m = k * k;
            } else {
                m = mixer * k ^ seed + acc;
            }
            k += m;
            // s is rebuilt from k rotated by acc and mixer rotated by seed, so both state words
            // and the character carry into the next pass.
            s = Integer.rotateLeft(k, acc & 0x1f) + Integer.rotateRight(mixer, seed & 0x1f);
        }
        return Integer.rotateLeft(k, 20) - mixer ^ s;
    }

    /**
     * Returns count packed longs, with count clamped to the range 0 to 64: a negative count gives
     * an empty list and 100 gives 64. count is also XORed into s, so a different count changes
     * every element, not just the list length.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int k = 635669966;
        int t = bits ^ 0x25e38dce;
        List<Long> out = new ArrayList<Long>();
        int iters = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iters; i++) {
            int z = t ^ (t ^ s) - (t + i) * 5;
            int shift = s & 0x1f;
            int r = k ^ Integer.rotateRight(k, shift);
            int w = r - (Integer.lowestOneBit(r) ^ r ^ seed * z);
            int y;
            // The first arm runs only when the bit-reversed s XOR w equals z exactly; it subtracts
            // from w the value y with its lowest set bit cleared.
            if ((Integer.reverse(s) ^ w) == z) {
                y = z * i;
                w -= Integer.lowestOneBit(y) ^ y;
            } else {
                y = z ^ (w + i) * 899 + Integer.rotateLeft(s, shift);
            }
            t = y ^ i;
            k = w ^ (s >> (w & 0x1f) ^ (Integer.highestOneBit(s) ^ t));
            // Packs rotateLeft(k, 17) + t ^ s in the high half and k in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 17) + t ^ s) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 elements, whose check matches key, or -1. The
     * element value feeds z and shifts s inside the three-round loop.
     */
    public int findLastMatchIndex(int[] data, int key) {
        int s = seed ^ key;
        int t = Integer.reverseBytes(s);
        int k = 635670175;
        int mix = t ^ 0x25e38e9f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int z = k - (k * k + (s + s) * 73) + v;
            for (int g = 0; g < 3; g++) {
                int ss = s >>> (v & 0x1f);
                mix = Integer.rotateLeft(mix, z & 0x1f) ^ ss;
                s += Integer.rotateRight(s, mix & 0x1f) - s * z;
            }
            k = z - (v + mix) * 193 ^ ((mix | s) ^ mix & 0x22f);
            // A later match overwrites idx, so the last matching position is the one returned.
            if ((Integer.rotateLeft(k, 3) + mix ^ s) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines a, b and seed in a fixed number of steps. a and b enter only through a ^ b, so
     * swapping them, or any pair with the same XOR, gives the same result.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int k = (Integer.bitCount(x) ^ 0x25e38d55) + 635669845;
        int shift = k & 0x1f;
        int r1 = x ^ Integer.rotateLeft(k, shift);
        int r2 = ((x + x) * 605 + (x ^ k) ^ seed + r1) - (Integer.rotateRight(r1, shift) - (r1 + r1));
        int r3 = r1 ^ (k + r2) * 481;
        for (int i = 0; i < 2; i++) {
            // In the first arm r3 - r3 cancels, so r2 becomes r3 + k. The other arm adds to r3 its
            // own arithmetic shift by its low five bits.
            if ((k ^ r2) < 17) {
                r2 = r3 - r3 ^ r3 + k;
            } else {
                r3 += r3 >> (r3 & 0x1f);
            }
        }
        return r3 ^ Integer.rotateLeft(r2, 1) - k;
    }

    /**
     * Copies the entries into a new LinkedHashMap in the input's iteration order. Each new key is
     * prefix, then the original key, then a hex mix. A null map returns an empty map, and a null
     * prefix counts as the empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int k = 635670635;
        int m = bits ^ 0x25e3906b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get a prefixed
            // entry; the same happens to null values below.
            String k2 = String.valueOf(e.getKey());
            int h = k2.hashCode();
            int rl = Integer.rotateLeft(k, seed & 0x1f);
            int shift = k & 0x1f;
            int acc = t + (rl + Integer.rotateRight(t, shift));
            for (int i = 0; i < 2; i++) {
                m = m - ((acc >> shift) + (acc ^ acc)) + (k << (seed & 0x1f));
            }
            int z = acc - ((acc | h) ^ acc & 0x6b);
            k += Integer.rotateLeft(m, shift) + (z << (seed & 0x1f));
            // t is rebuilt from z, shifted by the key's hash so that each key's text moves the
            // state used for later keys.
            t = z + (z >>> (h & 0x1f) ^ (Integer.lowestOneBit(z) ^ m));
            // toHexString of a full int gives 1 to 8 lowercase digits with no padding, and any
            // negative value gives 8, e.g. -1 becomes "ffffffff".
            String newKey = prefix + k2 + Integer.toHexString(Integer.rotateLeft(k, 1) ^ t ^ m);
            // If two entries produce the same new key, the later put replaces the earlier value.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Advances t, m and r once for each of the first 32 elements, then packs rotateLeft(r, 20) ^ t
     * ^ m above r. A null array packs the starting state.
     */
    public long mixLongSum(long[] arr) {
        int t = seed;
        int k = Integer.reverse(t);
        int r = 635670178;
        int m = k ^ 0x25e38ea2;
        int n2 = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n2; i++) {
            long x = arr[i];
            int z = t + (m + t);
            // z ^ z is zero, so t becomes z.
            t = z - (z ^ z);
            for (int g = 0; g < 3; g++) {
                m += t * t;
                r ^= m ^ t;
            }
            m ^= (seed + m) * 57 + (Integer.lowestOneBit(m) ^ m);
        }
        return (long) (Integer.rotateLeft(r, 20) ^ t ^ m) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks. A chunk ends
     * when bits 1 and 2 of code are clear.
     */
    public String[] splitOnHash(String text) {
        int s = seed;
        int t = Integer.reverseBytes(s);
        int k = 635669938;
        int mix = t ^ 0x25e38db2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int z = k + (k >> (k & 0x1f));
            mix += Integer.rotateRight(z, c & 0x1f) - ((z | mix) ^ z & 0x1b3);
            for (int g = 0; g < 2; g++) {
                // Two rounds that fold z * s and the highest set bit of s into mix.
                mix ^= z * s ^ (Integer.highestOneBit(s) ^ mix);
            }
            k = z - ((s | c) ^ s & 0x3d1);
            int w = s ^ s >> (mix & 0x1f);
            // s is rebuilt from w and (mix + w) * 7. k - k cancels, so the bracket adds only that
            // product.
            s = w + ((mix + w) * 7 ^ k - k);
            sb.append(c);
            int code = Integer.rotateLeft(k, 14) + mix ^ s;
            if ((code & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Reduces the first 64 characters, read from last to first, to an int keyed by seedIn ^ seed,
     * so "ab" and "ba" are fed in opposite orders.
     */
    public int hashWithSeedTwo(String text, int seedIn) {
        int s = seedIn ^ seed;
        int t = Integer.reverse(s);
        int k0 = 635670570;
        int d0 = t ^ 0x25e3902a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int h = s + ((d0 | c) ^ d0 & 0x155);
            int w = k0 ^ (d0 + d0) * 625;
            d0 -= (w + w) * 601;
            // k0 combines w, seed bit-reversed and XORed with h, and d0 shifted by the character's
            // low five bits.
            k0 = w ^ (Integer.reverse(seed) ^ h) - (d0 >> (c & 0x1f));
            int z = h - (k0 + k0) * 415;
            int s1 = seed;
            // seed multiplies z, and k0 shifted right by seed's low five bits is XORed in. s
            // carries this into the next character's h.
            s = z + (s1 * z ^ k0 >> (s1 & 0x1f));
        }
        return Integer.rotateLeft(k0, 3) ^ s ^ d0;
    }

    /**
     * Folds the first 32 longs into k, q and t, each value through mix (its low word XOR its high
     * word), and packs rotateLeft(k, 19) - q ^ t above k.
     */
    public long mixLongArray(long[] arr) {
        int t = seed;
        int r2 = Integer.reverse(t);
        int k = 635670580;
        int q = r2 ^ 0x25e39034;
        int n2 = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n2; i++) {
            long x = arr[i];
            int mix = (int) (x ^ x >>> 32);
            int res;
            // The first arm runs only when (t + mix) * 687 wraps to exactly q. Otherwise res is
            // just q, since k ^ k is zero.
            if ((t + mix) * 687 == q) {
                int z = q - seed + (q ^ k);
                res = z - ((k ^ z) - (Integer.bitCount(mix) ^ z));
            } else {
                res = q ^ (k ^ k);
            }
            k = (seed ^ res) - t * t;
            int s2 = t >>> (res & 0x1f);
            int w = t & 0x245 ^ (t | s2);
            // g counts 2, then 1. Integer.reverse(g) puts that small count in the top bits of w.
            for (int g = 2; g > 0; g--) {
                int y = w - ((seed + s2) * 759 - k * k);
                w = y + (Integer.reverse(g) ^ y);
            }
            // q takes the highest set bit of mix and a rotation of k by w's low five bits, so each
            // element's value reaches the state for the next one.
            q = s2 - (Integer.rotateLeft(k, w & 0x1f) ^ (Integer.highestOneBit(mix) ^ s2));
            t = w + q;
        }
        return (long) (Integer.rotateLeft(k, 19) - q ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, in order, into five bins. Each character adds 1 to 4 (the
     * low two bits of k plus one) to one bin, so the bin total lies between n and 4n. Null or
     * empty text leaves all bins at 0.
     */
    public int[] buildHistogram(String text) {
        int t = seed;
        int k = 0x25e3902e ^ Integer.bitCount(t);
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int m = t ^ c;
            int base = m - (Integer.rotateLeft(m, c & 0x1f) ^ k + k);
            k ^= (k | t) ^ k & 0x39d;
            t += base * base ^ base + t;
            // Only the else arm multiplies the character into t; the first arm folds c + k into
            // base instead, and k ^= t - t changes nothing.
            if ((t ^ k) < c) {
                k ^= t - t;
                base ^= c + k;
            } else {
                t ^= c * base;
            }
            // Clearing the sign bit with 0x7fffffff keeps % 5 non-negative; e.g. -1 becomes
            // 2147483647, which lands in bin 2.
            hist[((Integer.rotateLeft(base, 6) + k ^ t) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index, among the first 32, where the check built from k, v and t equals
     * target, or -1. target also starts t.
     */
    public int findLastMatch(int[] arr, int target) {
        int t = seed ^ target;
        int u = Integer.reverseBytes(t);
        int k = 635669759;
        int v = u ^ 0x25e38cff;
        int count3 = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count3; i++) {
            int val = arr[i];
            for (int j = 0; j < 2; j++) {
                // lowestOneBit(0) is 0 and lowestOneBit(1) is 1, so pass 0 tests v <= 0 and pass 1
                // tests (v ^ 1) <= 1.
                if ((Integer.lowestOneBit(j) ^ v) <= j) {
                    v -= k;
                } else {
                    k += Integer.rotateRight(k, j & 0x1f);
                }
            }
            int z = t - ((t >> (seed & 0x1f)) + (Integer.reverseBytes(t) ^ k));
            v = z + z;
            // g counts 3 down to 0, so the k * g term shrinks to zero on the last pass.
            for (int g = 3; g >= 0; g--) {
                z = z - ((v ^ k) - (k >> (k & 0x1f))) + ((seed | k) ^ k & 0xb ^ k * g);
            }
            t = Integer.rotateLeft(v, z & 0x1f) ^ Integer.rotateRight(k, k & 0x1f) ^ (seed ^ k);
            if ((Integer.rotateLeft(k, 17) + v ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 13 bins. Each character adds
     * 1 to 4 (the low two bits of mix plus one) to one bin.
     */
    public int[] bucketByHash(String text) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int k = 635670055;
        int mix = bits ^ 0x25e38e27;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int s1 = seed;
            t ^= t >>> (ch & 0x1f) ^ mix + s1;
            int z = k ^ (s1 + k) * 27 - (Integer.highestOneBit(mix) ^ mix);
            Integer.lowestOneBit(mix);
            // mix is replaced by z shifted left by t's low five bits, which clears that many low
            // bits of the shifted value.
            mix = z << (t & 0x1f);
            k = z - (t - z - (z - z));
            for (int g = 0; g < 1; g++) {
                k ^= Integer.lowestOneBit(seed) ^ t;
                mix ^= t + g;
            }
            // The sign bit is cleared before % 13, so the bin index stays between 0 and 12.
            buckets[((Integer.rotateLeft(k, 31) ^ t ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into buckets 0 to 7. TreeMap returns the keys in ascending order,
     * and buckets no value reached are absent. Each list keeps input order and holds the value
     * XORed with m, not the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670477;
        int m = rb ^ 0x25e38fcd;
        int n3 = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n3; i++) {
            int val = values[i];
            int z = k - k * t;
            int w = m - (Integer.rotateRight(z, seed & 0x1f) + (z + m));
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(t, seed & 0x1f);
            }
            m = w - ((w ^ val) - Integer.rotateLeft(w, seed & 0x1f));
            k = m + t;
            // k was just set to m + t, so k - m equals t even when the addition wraps; the test
            // therefore compares t with 22.
            if (k - m < 22) {
                k = k - (Integer.rotateLeft(m, seed & 0x1f) - Integer.rotateRight(m, m & 0x1f))
                        - ((m << (seed & 0x1f)) - m * t);
            } else {
                t += m - seed - Integer.rotateLeft(t, t & 0x1f);
            }
            int bucket = ((Integer.rotateLeft(k, 10) - m ^ t) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Callers receive val ^ m. Recovering val requires the m in effect at that step.
            list.add(Integer.valueOf(val ^ m));
        }
        return groups;
    }

    /**
     * Rescales the first 32 doubles, each by a factor from 1 to 128 over |v| + 1, with the divisor
     * always at least 1. The state moves once per position.
     */
    public double[] shiftDoubles(double[] input) {
        int t = seed;
        int m = Integer.reverseBytes(t);
        int k = 635670606;
        int v = m ^ 0x25e3904e;
        int n2;
        if (input == null) {
            n2 = 0;
        } else {
            n2 = Math.min(input.length, 32);
        }
        double[] out = new double[n2];
        for (int i = 0; i < n2; i++) {
            Double.doubleToLongBits(input[i]);
            // t absorbs v only when seed ^ k is at most k; otherwise t keeps its value into the
            // next step.
            if ((seed ^ k) <= k) {
                t -= v ^ t;
            }
            // Clearing the top set bit of t gives x. y = x ^ t then holds just that top bit, or 0
            // when t is 0.
            int x = Integer.highestOneBit(t) ^ t;
            int y = x ^ t;
            k = y ^ Integer.rotateRight(y, y & 0x1f);
            v = x ^ seed + x;
            out[i] = input[i] * (((Integer.rotateLeft(k, 5) ^ t ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Builds one mixed int per input element (first 32), then sorts those mixed values, not the
     * inputs: ascending, or descending when desc is true. A null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670702;
        int r2 = rb ^ 0x25e390ae;
        int n2 = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outk = new int[n2];
        for (int i = 0; i < n2; i++) {
            int v = arr[i];
            int t3 = v & 0x1f;
            for (int g = 0; g < 3; g++) {
                t ^= r2 + r2 - Integer.rotateRight(k, seed & 0x1f);
            }
            int w = k + (t + t ^ (t ^ v));
            int z = t + w;
            // t loses z rotated left by the element's low five bits minus z shifted right by the
            // same amount, so the element's bits steer the state.
            t -= Integer.rotateLeft(z, t3) - (z >>> t3);
            k = w >> (w & 0x1f) ^ z - z;
            r2 = z ^ (v + t ^ Integer.rotateRight(t, seed & 0x1f));
            outk[i] = Integer.rotateLeft(k, 6) + r2 ^ t;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n2; i++) {
            // Each pass finds the extreme of the unsorted tail and swaps it into position i.
            // Ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}. Strict comparisons keep the
            // earlier index on ties, and at 32 elements this makes at most 496 comparisons.
            int mi = i;
            for (int j = i + 1; j < n2; j++) {
                boolean cond = desc ? (outk[j] > outk[mi]) : (outk[j] < outk[mi]);
                if (cond) {
                    mi = j;
                }
            }
            int tmp = outk[i];
            outk[i] = outk[mi];
            outk[mi] = tmp;
        }
        return outk;
    }

    /**
     * Rescales the first 32 doubles by a factor from 1 to 128 over |q| + 1, with the divisor
     * always at least 1. The low 32 bits of each value's bit pattern feed z.
     */
    public double[] mixDoubles(double[] input) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int x = 635670589;
        int q = bits ^ 0x25e3903d;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int mi = (int) Double.doubleToLongBits(input[i]);
            int z = t - (Integer.rotateLeft(t, q & 0x1f) - (q >> (t & 0x1f))) + (mi + x) * 471;
            t = z - (Integer.lowestOneBit(seed) ^ z);
            // The else arm runs only when t and x differ in bit 0 alone; every other pass adds t *
            // seed minus (seed + q) * 821 to t.
            if ((t ^ x) != 1) {
                int s1 = seed;
                t += t * s1 - (s1 + q) * 821;
            } else {
                q ^= q - t + (seed ^ q);
            }
            // x absorbs its own bit-reversal, t and x * q, so the next element starts from a state
            // that depends on this one.
            x ^= Integer.reverse(x) ^ t ^ x * q;
            out[i] = input[i] * (((Integer.rotateLeft(x, 18) ^ t ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows, each read from its last counted column back to column 0, skipping null
     * rows. It packs rotateLeft(m, 28) + u ^ t above m.
     */
    public long mixIntMatrixSum(int[][] matrix) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int m = 635669991;
        int u = rb ^ 0x25e38de7;
        int n2 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < n2; y++) {
            int[] row = matrix[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int[] parts = new int[2];
                    int v = matrix[y][cols - 1 - x];
                    t ^= Integer.lowestOneBit(t) ^ u;
                    m += t ^ v;
                    parts[0] = m << (v & 0x1f);
                    parts[1] = m * u;
                    for (int g = 0; g < 2; g++) {
                        // Two passes that double u and subtract parts[0], then parts[1], so both m
                        // shifted by v and m * u reach u.
                        u += u - parts[g];
                    }
                    u = (u ^ (m + v) * 901 + ((u | u) ^ u & 0x1ea) ^ Integer.reverseBytes(v)) + (t + v);
                }
            }
        }
        return (long) (Integer.rotateLeft(m, 28) + u ^ t) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, in order, into nine bins. Each character adds 1 to 4 (the
     * low two bits of m plus one) to one bin.
     */
    public int[] histogramByHash(String text) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670488;
        int m = rb ^ 0x25e38fd8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int z = m + (k ^ m);
            for (int g = 3; g > 0; g--) {
                // Three passes. (z + k) * 423 wraps, and its comparison with k decides whether t
                // absorbs k shifted by the character or k is rebuilt from z, g and t.
                if ((z + k) * 423 >= k) {
                    t ^= (k << (ch & 0x1f)) - Integer.rotateRight(t, z & 0x1f);
                } else {
                    k = (z ^ g) - Integer.rotateLeft(t, z & 0x1f);
                }
            }
            int inv = Integer.highestOneBit(ch) ^ z;
            int s1 = seed;
            k += z - s1 - (k + inv);
            m = z ^ z + inv - (s1 + k) * 67;
            // Four rounds in which k absorbs (m + ch) * 145 and m is multiplied down by inv; (m ^
            // m) adds nothing.
            for (int g = 0; g < 4; g++) {
                k += (m + ch) * 145 ^ (m ^ m);
                m -= inv * m;
            }
            t = inv ^ (inv >>> (k & 0x1f)) - inv * inv;
            hist[((Integer.rotateLeft(k, 8) - m ^ t) & 0x7fffffff) % 9] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks and returns
     * the list itself. A chunk ends when bit 1 of the mixed value is clear.
     */
    public List<String> splitToList(String text) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int k = 635670223;
        int u = bits ^ 0x25e38ecf;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            u ^= Integer.rotateRight(t, t & 0x1f);
            t += (u ^ u) - (t - k);
            for (int g = 0; g < 3; g++) {
                int s1 = seed;
                // t + s1 == t holds exactly when seed is zero, so with a nonzero seed every pass
                // adds (seed + u) * 757 to t.
                if (t + s1 == t) {
                    u ^= k - t + ((k | u) ^ k & 0x2d0);
                } else {
                    t += (s1 + u) * 757;
                }
            }
            k += k + u;
            sb.append(c);
            // Mask 2 tests bit 1 only, so on average chunks close more often here than with the
            // two-bit masks in the other split methods.
            if (((Integer.rotateLeft(k, 31) + u ^ t) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Walks up to 16 rows in column order, skipping null rows. For each cell it rebuilds w, k and
     * t from one of two formulas, then packs rotateLeft(k, 19) + u ^ t above k.
     */
    public long stirIntMatrix(int[][] matrix) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670509;
        int u = rb ^ 0x25e38fed;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int v = matrix[y][x];
                    int s1 = seed;
                    int w;
                    // (t + s1) * 37 wraps, so which formula builds w depends on overflow as well
                    // as on the size of t.
                    if ((t + s1) * 37 < u) {
                        w = k ^ (k + k) * 751 - (s1 + t) ^ t + u - (t ^ t);
                    } else {
                        w = k - (t << (s1 & 0x1f) ^ Integer.rotateRight(t, u & 0x1f));
                    }
                    k = w ^ Integer.rotateRight(u, w & 0x1f);
                    t = (Integer.bitCount(t) ^ u) - (u - seed - (u + u) * 83);
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 19) + u ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, in order, into 11 bins. Each character adds 1 to 4 (the low
     * two bits of u plus one) to one bin.
     */
    public int[] tallyBuckets(String text) {
        int t = seed;
        int rev = Integer.reverse(t);
        int k = 635670517;
        int u = rev ^ 0x25e38ff5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            k -= (t ^ t) - (t ^ k);
            int z = t + (t + k ^ seed * k);
            for (int g = 0; g < 2; g++) {
                // Two rounds that fold k * u, the character and seed + u into z.
                z = z + (k * u - (z + c)) + (seed + u);
            }
            t = z ^ (z + u) * 799 + Integer.rotateLeft(z, c & 0x1f);
            buckets[((Integer.rotateLeft(k, 28) + u ^ t) & 0x7fffffff) % 11] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int per input element (first 32). Each output depends on that element and,
     * through k, u and t, on every earlier one, so reordering the input changes the values.
     */
    public int[] transformInts(int[] values) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int k = 635670258;
        int u = bits ^ 0x25e38ef2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k = k - v - (t << (seed & 0x1f));
            int w = Integer.highestOneBit(k) ^ u;
            u -= Integer.bitCount(v) ^ t ^ w;
            for (int g = 0; g < 2; g++) {
                // The branch compares seed's bit count XORed with k against u; either arm adds a
                // shifted or scaled u to t.
                if ((Integer.bitCount(seed) ^ k) > u) {
                    t += u >>> (seed & 0x1f);
                } else {
                    int s1 = seed;
                    t += (t >> (s1 & 0x1f)) + (s1 + u) * 253;
                }
            }
            t -= Integer.reverseBytes(u) ^ k ^ u * k;
            out[i] = Integer.rotateLeft(k, 14) - u ^ t;
        }
        return out;
    }

    /**
     * Mixes a single int with seed. In the loop w - w is zero, so x keeps seed ^ value while y
     * gains seed ^ w four times. The final y ^ w ^ w equals y, so the result is x ^ (rotateLeft(y,
     * 2) - y).
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int k = 0x25e390c5 ^ Integer.reverse(x);
        int y = x ^ value;
        int w = k - (Integer.rotateLeft(y, value & 0x1f) ^ ((y | x) ^ y & 0x16e));
        for (int g = 0; g < 4; g++) {
            y += seed ^ w;
            x -= w - w;
        }
        return x ^ Integer.rotateLeft(y, 2) - (y ^ w ^ w);
    }

    /**
     * Passes value through a new IntMixer's mix, then mixes that result with seed. The loop runs
     * exactly once.
     */
    public int mixChained(int value) {
        int mixed = new IntMixer().mix(value);
        int x = seed ^ mixed;
        int bits = Integer.bitCount(x);
        int k = 635670578;
        int u = bits ^ 0x25e39032;
        for (int g = 0; g < 1; g++) {
            k = (k ^ k * k + (x >> (mixed & 0x1f))) - (u - seed);
        }
        int w = mixed + k;
        int rl = Integer.rotateLeft(w, x & 0x1f);
        // By operator precedence this is rl ^ (rotateLeft(w, w) - (rl << rl)) ^ (rotateLeft(k, 31)
        // + w), with all shift and rotate counts taken from low five bits.
        return rl ^ Integer.rotateLeft(w, w & 0x1f) - (rl << (rl & 0x1f))
                ^ Integer.rotateLeft(k, 31) + w;
    }

    /**
     * Combines a, b and seed. Both arguments enter only through a ^ b, so swapping them gives the
     * same result.
     */
    public int combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int k = 635669983;
        int u = rb ^ 0x25e38ddf;
        int w;
        if (x >= 0) {
            // For non-negative x, u >> 31 copies u's sign bit, so k becomes 0 or -1 and w uses (k
            // + x) * 975.
            k = u >> 31;
            w = u ^ (k + x) * 975;
        } else {
            // Rotating right by 31 equals rotating left by 1.
            w = u - Integer.rotateRight(635669983, 31);
        }
        int y = x - (k + x + (Integer.reverse(x) ^ w));
        int z = k - (w * y ^ k + k);
        return y ^ Integer.rotateLeft(z, 7) - (w - (w << (z & 0x1f)));
    }

    /**
     * Mixes one int with seed. A rotated copy of u picks one of four ways to rebuild k or u, and a
     * masked comparison then picks a second adjustment. The last lines fold k, w and u into z, p
     * and q.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int k = 635670239;
        int u = bits ^ 0x25e38edf;
        int w = x + (635670239 << (value & 0x1f) ^ (Integer.lowestOneBit(value) ^ u));
        // Rotating u right by its own low five bits and keeping two bits gives a mode from 0 to 3.
        int mode = Integer.rotateRight(u, u & 0x1f) & 3;
        if (mode == 0) {
            k = 635670239 + (seed ^ 0x25e38edf ^ (w ^ w));
        } else if (mode == 1) {
            int y = Integer.bitCount(u) ^ 0x25e38edf;
            k = 635670239 - y;
        } else if (mode == 2) {
            k = 0x25e38edf ^ (635670239 - u ^ (0x25e38edf ^ w));
        } else if (mode == 3) {
            u ^= w * w;
        } else {
            int y = u ^ value;
            k = 635670239 - y;
        }
        // (k | w) ^ (k & 0x58) is compared with 27. Negative results take the else arm, which
        // folds value + u into w.
        if (((k | w) ^ k & 0x58) >= 27) {
            k -= (w >>> (u & 0x1f)) - (u + w);
            u ^= seed;
        } else {
            w += (value + u) * 731;
        }
        int y = u + seed * u;
        int z = y - k - (y ^ k) ^ w;
        int p = y + ((k >>> (z & 0x1f)) - (y - z));
        int q = p - (Integer.reverse(z) ^ p ^ p + p);
        return z ^ Integer.rotateLeft(k, 13) ^ q;
    }

    /**
     * Returns the last index, among the first 32, whose check matches key, or -1. key also starts
     * s and, through its bit reversal, u.
     */
    public int findIndexByMix(int[] data, int key) {
        int s = seed ^ key;
        int rev = Integer.reverse(s);
        int k = 635669968;
        int u = rev ^ 0x25e38dd0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The first arm runs only when u XOR seed byte-reversed equals 18 exactly; otherwise k
            // doubles and gains u.
            if ((Integer.reverseBytes(seed) ^ u) == 18) {
                int z = s + (k + s);
                s = k - z ^ u >> (z & 0x1f);
            } else {
                k += k + u;
            }
            int w = k + (s >>> (k & 0x1f));
            for (int g = 0; g < 2; g++) {
                int y = s - (w >>> (s & 0x1f));
                s = y - ((u + w) * 75 - Integer.rotateLeft(w, y & 0x1f));
            }
            int shift = s & 0x1f;
            // The element enters only here, through a masked OR with u, so k carries it into the
            // next element's state.
            k = w ^ ((v | u) ^ u & 0x375) + (u >>> shift);
            u = Integer.rotateLeft(s, shift);
            if ((Integer.rotateLeft(k, 1) ^ s ^ u) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Like gcdMix: it mixes a, b and seed, takes the gcd of |a| and |b| each raised by a mixed
     * byte plus 1, and XORs in a mixed int.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        Integer.lowestOneBit(a);
        int k = 635670379;
        Integer.bitCount(635670379);
        for (int g = 0; g < 4; g++) {
            k -= x >> (a & 0x1f);
            x -= x * 477845504;
        }
        // The long cast before Math.abs and the + 1 keep both operands at least 1, so the gcd loop
        // never divides by zero.
        long av = Math.abs((long) a) + (x & 0xff) + 1L;
        long bv = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (bv != 0) { long t1 = av; av = bv; bv = t1 % bv; }
        return av ^ (x ^ Integer.rotateLeft(k, 2) + 477845504);
    }

    /**
     * Returns one int per input element (first 32), built from k, t and u, which carry from
     * element to element.
     */
    public int[] stirInts(int[] values) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670528;
        int u = rb ^ 0x25e39000;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(k, u & 0x1f);
            for (int g = 0; g < 2; g++) {
                int w = t >>> (k & 0x1f);
                // w ^ w is zero, so u ends this loop as 0. The output therefore reduces to
                // rotateLeft(k, 26) ^ t.
                u = w ^ w;
            }
            int x = k + (u << (k & 0x1f)) + (Integer.bitCount(u) ^ t);
            int y = Integer.lowestOneBit(x) ^ x;
            int s1 = seed;
            k = x ^ y + ((t | s1) ^ t & 0x2eb);
            t -= k ^ t ^ s1 + t;
            // Four rounds in which k is rotated by its own low five bits, XORed with seed * t, and
            // added to itself shifted by its result.
            for (int g = 0; g < 4; g++) {
                int z = seed * t;
                int r = Integer.rotateRight(k, k & 0x1f) ^ z;
                k = r + (r << (r & 0x1f));
            }
            out[i] = Integer.rotateLeft(k, 26) ^ t ^ u;
        }
        return out;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0 to 11 of a TreeMap with
     * ascending keys. u is fixed for a given seed, so each stored z is val ^ u and XORing with the
     * same u gives back val.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670584;
        int u = rb ^ 0x25e39038;
        int d;
        if (values == null) {
            d = 0;
        } else {
            d = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < d; i++) {
            int val = values[d - 1 - i];
            int z = u ^ val;
            int w = t - z;
            // Rotating w by k's low five bits and masking with 3 gives a mode from 0 to 3; modes 2
            // and 3 share the last arm.
            int mode = Integer.rotateRight(w, k & 0x1f) & 3;
            if (mode == 0) {
                w *= val;
            } else if (mode == 1) {
                k = (seed | w) ^ w & 0x164;
            } else {
                k -= Integer.bitCount(k) ^ w;
            }
            int y = (k << (u & 0x1f)) + w * w;
            t = ((k | y) ^ k & 0xea) + y;
            int bucket = ((Integer.rotateLeft(k, 26) ^ t ^ u) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(z));
        }
        return groups;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into six bins. Each character adds
     * 1 to 4 (the low two bits of u plus one) to one bin.
     */
    public int[] countBuckets(String text) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635670501;
        int u = rb ^ 0x25e38fe5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int z = k ^ (k ^ u) - k * t;
            u -= u + u ^ ((u | u) ^ u & 0x47);
            k = z ^ (t >> (c & 0x1f)) + (Integer.reverse(u) ^ u);
            for (int g = 3; g >= 0; g--) {
                // g counts 3 down to 0. The test u - g >= g wraps for u near Integer.MIN_VALUE,
                // and either arm folds k into t or u into k.
                if (u - g >= g) {
                    t ^= u ^ u ^ seed * k;
                } else {
                    k ^= (u + u) * 125;
                }
            }
            t ^= (c | k) ^ k & 0x3ce;
            buckets[((Integer.rotateLeft(k, 20) ^ t ^ u) & 0x7fffffff) % 6] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks. A chunk ends when the low
     * three bits of the mixed value are all clear, so on average chunks run longer than with the
     * two-bit masks.
     */
    public String[] splitOnMask(String text) {
        int rb = Integer.reverseBytes(seed);
        int k = 635669782;
        int r = rb ^ 0x25e38d16;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int s1 = seed;
            int z = r - s1 + Integer.rotateRight(r, s1 & 0x1f);
            int shift = k & 0x1f;
            int h = z - (Integer.rotateRight(k, shift) - (Integer.lowestOneBit(r) ^ k));
            r = Integer.reverse(ch) ^ h;
            int mode = Integer.rotateLeft(k, seed & 0x1f) & 3;
            if (mode == 0) {
                h -= r + h;
            } else if (mode == 1) {
                r ^= Integer.rotateLeft(k, ch & 0x1f) - (r >> (r & 0x1f));
            } else {
                r += (k ^ r) + Integer.rotateLeft(r, shift);
            }
            // r - r is zero, so k loses (k | r) ^ (k & 0xbc).
            k -= (k | r) ^ k & 0xbc ^ r - r;
            sb.append(ch);
            if (((Integer.rotateLeft(k, 5) - r ^ h) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { chunks.add(sb.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds one mixed int per element (first 32) and sorts those values with the same selection
     * sort as sortInts, ascending or descending by desc.
     */
    public int[] sortIntsAlt(int[] arr, boolean desc) {
        int t = seed;
        int r2 = Integer.reverse(t);
        int k = 635670170;
        int u = r2 ^ 0x25e38e9a;
        int n4 = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outk = new int[n4];
        for (int i = 0; i < n4; i++) {
            int v = arr[i];
            int s1 = seed;
            // t starts equal to seed, so the first element always takes branch 0; later branches
            // follow the low two bits of t ^ seed.
            int branch = (t ^ s1) & 3;
            if (branch == 0) {
                k += t - s1 + (t >> (k & 0x1f));
            } else if (branch == 1) {
                u += k - k;
            } else if (branch == 2) {
                k -= t;
            } else {
                t += Integer.reverseBytes(u) ^ t;
            }
            k += ((t | t) ^ t & 0x167) + t * u;
            for (int g = 0; g < 3; g++) {
                k -= Integer.rotateRight(u, k & 0x1f) ^ (k ^ g);
            }
            t = Integer.rotateLeft(u, seed & 0x1f);
            u ^= (t + u) * 39;
            outk[i] = Integer.rotateLeft(k, 17) + u ^ t;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n4; i++) {
            int mi = i;
            for (int j = i + 1; j < n4; j++) {
                boolean cond = desc ? (outk[j] > outk[mi]) : (outk[j] < outk[mi]);
                if (cond) mi = j;
            }
            int tmp = outk[i];
            outk[i] = outk[mi];
            outk[mi] = tmp;
        }
        return outk;
    }

    /**
     * Returns count packed longs, with count clamped to 0 to 64. A negative count gives an empty
     * list, and count also starts s, so every element depends on it.
     */
    public List<Long> generateSequence(int count) {
        int s = seed ^ count;
        int rev = Integer.reverse(s);
        int k = 635669817;
        int m = rev ^ 0x25e38d39;
        List<Long> out = new ArrayList<Long>();
        int iters = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iters; i++) {
            int z = s ^ (m * s ^ (seed + s) * 171);
            m = m + z + (z + k);
            for (int g = 0; g < 4; g++) {
                // m - m is zero, so the first arm runs whenever z is nonzero; only z == 0 takes
                // the second.
                if (m - m != z) {
                    k ^= z ^ m;
                } else {
                    k -= Integer.rotateRight(k, m & 0x1f) + z * z;
                }
            }
            s = (z ^ Integer.rotateRight(z, k & 0x1f) - (m >>> (z & 0x1f))) + k;
            // Packs rotateLeft(k, 2) ^ s ^ m in the high half and k in the low half.
            long pack = (long) (Integer.rotateLeft(k, 2) ^ s ^ m) << 32 ^ k & 0xffffffffL;
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Mixes one int with seed. The loop runs exactly once with g = 0, so its test is whether y
     * equals 635670218.
     */
    public int mixSingle(int k) {
        int t = k ^ seed;
        int m = Integer.bitCount(t) ^ 0x25e38eca;
        int y = m ^ Integer.rotateLeft(635670218, m & 0x1f);
        for (int g = 0; g < 1; g++) {
            if (y - g == 635670218) {
                t -= y + t;
            } else {
                y += (0x25e38eca | g) ^ 0x4a;
            }
        }
        // By precedence this returns t ^ (rotateLeft(...) - y), with the rotated value built from
        // t and the constant.
        return t ^ Integer.rotateLeft(0x25e38eca ^ ((t | 0x25e38eca) ^ t & 0xec), 27) - y;
    }

    /**
     * Returns running totals like cumulativeLongs: each step subtracts a packed long from acc, and
     * out[i] holds the total so far, with long overflow wrapping.
     */
    public long[] cumulativeMix(int[] data) {
        int t = seed;
        int k = 0x25e38da5 ^ Integer.bitCount(t);
        int n;
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int z = t + t;
            int q = t - t * z;
            int w = z ^ q - v - (k + q);
            k ^= w - v - w * seed;
            int r = (v | q) ^ q & 0x155;
            // t becomes q - r + 1, so the masked fold of the element in r reaches the next step's
            // z and q.
            t = q - (r - 1);
            Integer.rotateLeft(k, r & 0x1f);
            for (int g = 0; g < 2; g++) {
                int s1 = seed;
                r ^= (s1 + k) * 185 ^ k >> (s1 & 0x1f);
            }
            // Packs rotateLeft(r, 16) + k ^ t above r, then subtracts it from the running total.
            acc -= (long) (Integer.rotateLeft(r, 16) + k ^ t) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 11. LinkedHashMap keeps buckets in the order
     * each first appears, and each list holds the value XORed with k in input order.
     */
    public Map<Integer, List<Integer>> groupByModuloLinked(int[] values) {
        int t = seed;
        int k = 0x25e38e3f ^ Integer.reverseBytes(t);
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < d; i++) {
            int valz = values[i];
            int z = (t | valz) ^ t & 0x328;
            int shift = t & 0x1f;
            int w = z - ((k >>> shift) + Integer.rotateLeft(z, shift));
            for (int g2 = 0; g2 < 2; g2++) {
                // Two passes. The test reads (t ^ k) <= t, and the arm taken scales either t or k
                // by seed.
                if ((t ^ k) <= t) {
                    t = seed * k;
                } else {
                    k -= seed * k;
                }
            }
            t -= w ^ t;
            // highestOneBit(k) ^ k is k without its top set bit, so this XOR leaves k equal to
            // highestOneBit(k); e.g. 12 becomes 8, and 0 stays 0.
            k ^= Integer.highestOneBit(k) ^ k;
            int ukey = ((Integer.rotateLeft(w, 10) ^ t ^ k) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(ukey);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(ukey, list);
            }
            list.add(Integer.valueOf(valz ^ k));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks. A chunk ends when the low
     * two bits of the mixed value are both clear.
     */
    public String[] splitOnShift(String text) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int k = 635669782;
        int m = rb ^ 0x25e38d16;
        if (text == null) { text = ""; }
        int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            k += t << (k & 0x1f);
            int shift = k & 0x1f;
            int z = m - (t << shift ^ m >>> (t & 0x1f));
            int s1 = seed;
            int y = z ^ (z >> (s1 & 0x1f)) + (z + ch);
            int w = (k + k) * 275 + (y ^ y & 0x15);
            int p = w + (w ^ s1);
            // t absorbs the character times 943 plus a masked fold of p and k, so each character
            // steers the later split tests.
            t = (t + ch) * 943 + ((p | k) ^ p & 0x8c);
            m = p - (p + k + Integer.rotateLeft(t, shift));
            sb.append(ch);
            if (((Integer.rotateLeft(k, 21) ^ t ^ m) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Tallies trimmed elements plus a hex suffix from 0 to 31, like countTrimmedHashes. Here each
     * element's hashCode (0 for null) shifts t, so the suffix depends on the strings as well as
     * their positions.
     */
    public Map<String, Integer> countHashesWithSalt(String[] arr) {
        int t = seed;
        int rev = Integer.reverse(t);
        int k = 635670470;
        int v = rev ^ 0x25e38fc6;
        int n3 = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n3; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            k -= v - seed - (Integer.lowestOneBit(k) ^ t);
            Integer.rotateRight(k, seed & 0x1f);
            for (int g = 0; g < 3; g++) {
                k ^= (v | t) ^ v & 0x79;
            }
            for (int g2 = 0; g2 < 2; g2++) {
                Integer.rotateLeft(k, t & 0x1f);
            }
            // The hash's low five bits set how far t is shifted before it is XORed into itself.
            t ^= t << (h & 0x1f);
            v = (t + k) * 173;
            String sK = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 8) ^ t ^ v) & 0x1f);
            Integer prev = out.get(sK);
            out.put(sK, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Reduces the first 64 characters, in order, to an int keyed by seedIn ^ seed. Empty or null
     * text returns rotateLeft(k, 16) + r ^ t from the starting state.
     */
    public int hashWithSeedThree(String text, int seedIn) {
        int t = seedIn ^ seed;
        int u = Integer.reverse(t);
        int k = 635670501;
        int r = u ^ 0x25e38fe5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            t -= r >>> (r & 0x1f);
            int w = k + (r - t + (k + t));
            k = w - ((r ^ w) - (w ^ t)) + (t - r - (r + c));
            // r absorbs the lowest set bit of t and the character's bit count XORed with k,
            // carrying the character into the next pass.
            r = (r ^ Integer.lowestOneBit(t)) + (Integer.bitCount(c) ^ k);
        }
        return Integer.rotateLeft(k, 16) + r ^ t;
    }
}
