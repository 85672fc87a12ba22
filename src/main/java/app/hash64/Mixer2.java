/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, byte arrays, string
 * maps and int grids into scrambled outputs, digests, token splits or buckets. Every method copies
 * the public seed field into a few local int registers, sometimes XORed with the argument or a
 * key, along with a method-specific constant. It then walks a bounded slice of the input (32
 * elements, 64 characters, 16 by 16 cells, or a count clamped to 0..64) and updates those
 * registers with wrapping arithmetic, shifts and rotations. None of the methods assigns a field,
 * so they leave no state behind and the only input they share is seed. Most 64-bit results pack a
 * mixed word into the high 32 bits and register z, masked to 32 unsigned bits, into the low 32
 * bits.
 */
package app.hash64;

import app.hash50.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {

    /**
     * Starting state for every method. It is public and mutable, so assigning it changes every
     * later result. With the default 105601 the frequent mask seed & 0x1f equals 1, since 105601 =
     * 32 * 3300 + 1.
     */
    public int seed = 105601;
    /**
     * Set once in the constructor; inside xorBytes the parameter of the same name shadows it.
     */
    public final long salt;

    public Mixer2() {
        salt = 481235237L;
    }

    /**
     * Returns one long per element for at most the first 32 elements, and an empty array for null.
     * acc starts at 0 and each step subtracts a packed 64-bit word, so out[i] is the negated
     * wrapping sum of the first i + 1 packed words and depends on every earlier element.
     */
    public long[] runningDifferences(int[] input) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int z = 481235586;
        int y = rb ^ 0x1caf1282;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            // x starts equal to seed, so on the first element seed ^ x is 0 and the else branch
            // increments y. After that, the test asks whether x has drifted to a value whose XOR
            // with seed is positive.
            if ((seed ^ x) >= 1) {
                // (x | x) is x and & binds tighter than ^, so the right side is x with bits 0x1e0
                // cleared before it is XORed into y.
                y ^= (x | x) ^ x & 0x1e0;
            } else {
                y++;
            }
            y -= (y ^ v) - (z + x) * 527;
            z -= Integer.rotateRight(x, x & 0x1f);
            // lowestOneBit(v) is 0 for v == 0 and a single power of two otherwise (12 gives 4), so
            // only that bit of the element reaches x on this line.
            x -= Integer.lowestOneBit(v) ^ y;
            // Shift and & both bind tighter than ^, so the high 32 bits come from the rotated mix
            // and the low 32 bits are z read as unsigned. The whole word is subtracted from acc
            // with wrapping.
            acc -= (long) (Integer.rotateLeft(z, 14) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces exactly n = min(length, 64) characters, or an empty string for null or empty input.
     * Characters are walked from index n - 1 down to 0, so the first output character corresponds
     * to character n - 1.
     */
    public String scrambleText(String input) {
        int x = seed;
        Integer.reverseBytes(x);
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder b = new StringBuilder();
        int z = 481235641;
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // Shifts bind tighter than ^, so this is (z >> (x & 31)) XOR x with bits 0x29b
            // cleared; (x | x) ^ (x & 0x29b) clears exactly those bits of x.
            int y = z >> (x & 0x1f) ^ ((x | x) ^ x & 0x29b);
            // Two passes, with j = 1 and then 0. z * j adds z on the first pass only, while both
            // passes XOR x with the bit-reversed seed.
            for (int j = 1; j >= 0; j--) {
                y = (x + seed) * 517 - y * z;
                x = (x ^ Integer.reverse(seed)) + z * j;
            }
            // The low two bits of reverse(x) ^ z pick one of four updates; only the m == 2 arm
            // replaces z directly.
            int m = (Integer.reverse(x) ^ z) & 3;
            if (m == 0) {
                // Arithmetic shift, so a negative y stays negative; with the default seed the
                // shift is 1.
                y >>= seed & 0x1f;
            } else if (m == 1) {
                y = Integer.rotateRight(y, y & 0x1f) - (y ^ x);
            } else if (m == 2) {
                z = x * y;
            } else {
                y += x ^ y;
            }
            z ^= (y + z) * 607 + (z << (y & 0x1f));
            // The character enters only here, as the rotation distance c & 0x1f of z. It does not
            // feed x, y or z, so 'A' (65) and 'a' (97), which both give 1, produce the same output
            // character at the same position.
            int mix = y + (Integer.rotateLeft(z, c & 0x1f) + Integer.rotateRight(y, z & 0x1f));
            // Six mixed bits plus 32 keep every output character in the printable range 32 (space)
            // to 95 (underscore).
            b.append((char) (((Integer.rotateLeft(z, 29) ^ x ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }

    public int mixRounds(int input) {
        int y = seed ^ input;
        int w = Integer.reverseBytes(y) ^ 0x1caf13b5;
        Integer.rotateRight(w, w & 0x1f);
        Integer.rotateLeft(481235893, y & 0x1f);
        // w appears with opposite signs and cancels. After the first pass w equals 481235893 -
        // seed - y, and later passes recompute that same value.
        for (int i = 0; i < 4; i++) {
            w -= seed + w + (y - 481235893);
        }
        // Unsigned shift of the constant by the low five bits of input; for example, input 3
        // divides it by 8, rounding down.
        int t = w - (481235893 >>> (input & 0x1f));
        int u = 481235893 + (Integer.highestOneBit(seed) ^ y) - (t * y ^ t + t);
        // t and seed do not change inside this loop, so y gets the same value on every pass. u is
        // XORed four times with one word, which leaves u as it was, so the loop's effect is the
        // value of y.
        for (int i = 0; i < 4; i++) {
            y = Integer.rotateRight(t, seed & 0x1f);
            u ^= t >>> (y & 0x1f);
        }
        // Precedence makes this rotateLeft(u, 27) ^ y ^ t, combining all three registers.
        return Integer.rotateLeft(u, 27) ^ y ^ t;
    }

    /**
     * Visits at most 16 rows and, within each row, at most 16 columns in row-major order, skipping
     * null rows. Each row's own length bounds its columns, so ragged grids work. A null or empty
     * grid returns the packing of the seed-derived start state.
     */
    public long digestMatrix(int[][] grid) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235945;
        int y = rev ^ 0x1caf13e9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Subtraction binds tighter than &, so this is (y - seed) & 3, choosing one of
                // four updates from the current y.
                int m = y - seed & 3;
                if (m == 0) {
                    x -= Integer.reverse(z) ^ x;
                } else if (m == 1) {
                    // Only this arm feeds the cell value into z before the common steps below.
                    z = (x + v) * 713;
                } else if (m == 2) {
                    y -= Integer.highestOneBit(v) ^ x;
                } else {
                    x = z >>> (y & 0x1f) ^ (seed ^ y);
                }
                // x appears twice, so this sets x to 2x + z + seed * y with wrapping.
                x += z + x + seed * y;
                // Parses as (((y + v) ^ (y << (v & 31))) << (x & 31)) ^ (x - y); each shift uses
                // only the low five bits of its distance.
                z = (y + v ^ y << (v & 0x1f)) << (x & 0x1f) ^ x - y;
                y -= Integer.lowestOneBit(z) ^ x;
                // Compares the register difference with the cell value. On equality x absorbs y;
                // otherwise y is reduced by a rotated x and z becomes 2z + x.
                if (y - z != v) {
                    y -= Integer.rotateLeft(x, seed & 0x1f);
                    z += z + x;
                } else {
                    x += y;
                }
            }
        }
        // High word is (rotateLeft(z, 7) - y) ^ x; low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 7) - y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns one character per input character for the first 64, in input order, each in the
     * range 32 to 95; null is treated as empty.
     */
    public String encodeText(String input) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x1caf11f2;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char c = src.charAt(i);
            int y = z ^ z + x + (z >>> 18);
            terms[0] = Integer.lowestOneBit(seed) ^ x;
            terms[1] = (0x1caf11f2 | c) ^ 0x110;
            terms[2] = y * 481235442;
            // Each pass overwrites y, so only the last term counts and y ends as 481235442 -
            // terms[2].
            for (int j = 0; j < 3; j++) {
                y = 481235442 - terms[j];
            }
            int t = y - (c + x);
            // t appears twice in the XOR and cancels, leaving u = (seed ^ 0x395e23e4) - (seed +
            // x).
            int u = (t ^ (t ^ seed ^ 0x395e23e4)) - (seed + x);
            // u ^ u is zero, so this is u ^ (reverseBytes(x) ^ x) ^ 0x299cdb35.
            z = u ^ (Integer.reverseBytes(x) ^ x) - (u ^ u) ^ 0x299cdb35;
            // x becomes x * (x + 1) with wrapping, so an x of 0 or -1 gives 0, and 0 then stays 0
            // for the remaining characters.
            x += x * x;
            b.append((char) (((Integer.rotateLeft(481235442, 26) - z ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    public int mixInt(int in) {
        int y = seed ^ in;
        int w = Integer.bitCount(y) ^ 0x1caf132d;
        // Depends on seed only. With the default seed the shift is 1, so z is the constant minus
        // half of it, rounded down.
        int z = 481235757 - (481235757 >>> (seed & 0x1f));
        // Depends only on seed and z, so the arm taken below is the same for every argument under
        // one seed. Values 2 and 3 share the final else.
        int m = (seed + z) * 591 & 3;
        if (m == 0) {
            z += (Integer.reverseBytes(w) ^ w) - (z - seed);
        } else if (m == 1) {
            w = (w + w) * 381;
        } else {
            w = w - y ^ Integer.rotateLeft(y, in & 0x1f);
        }
        // Precedence: y - (w + z) * 765 + (((in + z) * 163) ^ ((w & 0x34b) ^ (w | z))).
        int t = y - (w + z) * 765 + ((in + z) * 163 ^ (w & 0x34b ^ (w | z)));
        // u captures t before the branch may change it, so the return mixes the old and the new t.
        int u = t ^ seed;
        int r;
        if (z + t < 27) {
            r = z + (t - seed + (t >>> (seed & 0x1f)));
            t += Integer.rotateLeft(t, t & 0x1f) + (seed ^ r);
        } else {
            // Clears the highest set bit of t. For a negative t that is the sign bit, so -1
            // becomes 0x7fffffff.
            r = t ^ Integer.highestOneBit(t);
        }
        return Integer.rotateLeft(r, 4) ^ t ^ u;
    }

    /**
     * Returns the index of the last position among the first 32 values whose mixed word equals
     * target, or -1 if none does or values is null. Later matches overwrite idx, so the scan does
     * not stop at the first hit.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int z = 481235842;
        // y comes from seed ^ target and is not changed during the scan, so target shapes every
        // step as well as the final comparison.
        int y = rb ^ 0x1caf1382;
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int t = z - ((y + v) * 443 + ((seed | x) ^ x & 0x19a));
            for (int j = 0; j < 2; j++) {
                // Two passes. t is fixed inside the loop but x changes, so the second pass may
                // take the other arm.
                if (x + t <= 13) {
                    x -= t >>> (v & 0x1f);
                } else {
                    x = (x + y) * 271 ^ Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            // (x | x) is x, so this reduces to (x & ~0x23b) ^ ((x | y) ^ (x & 0x2ad)).
            int u = (x | x) ^ x & 0x23b ^ ((x | y) ^ x & 0x2ad);
            // Precedence: x += (y >>> (v & 31)) ^ (y + u).
            x += y >>> (v & 0x1f) ^ y + u;
            z = u - (x >> (seed & 0x1f));
            // The candidate is (rotateLeft(z, 27) + y) ^ x, compared with target as a signed int.
            if ((Integer.rotateLeft(z, 27) + y ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to the first 32 longs into three int registers and packs them; null gives the
     * packing of the start state.
     */
    public long digestLongs(long[] vals) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235902;
        int y = rev ^ 0x1caf13be;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = vals[i];
            // XORs the high half into the low half, so a long with equal halves, such as
            // 0x0000000500000005L, folds to 0.
            int folded = (int) (v ^ v >>> 32);
            x += Integer.rotateLeft(y, z & 0x1f) ^ Integer.rotateLeft(z, x & 0x1f);
            int t = z + ((z + y) * 265 - (x ^ seed));
            // The two low bits of (t + y) * 151 select the arm.
            int m = (t + y) * 151 & 3;
            if (m == 0) x ^= seed * t;
            else if (m == 1) y -= t - folded;
            else if (m == 2) x = x ^ Integer.reverse(x) ^ t * t;
            else if (m == 3) y = y ^ t ^ x - x;
            else x ^= Integer.rotateRight(t, x & 0x1f) + (seed + t) * 179;
            z = t ^ (seed ^ x);
        }
        // High word is (rotateLeft(z, 20) + y) ^ x; low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 20) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first, together with a key. For null or empty
     * input the result comes from the key- and seed-derived start values alone.
     */
    public int mixStringWithKey(String input, int key) {
        int x = key ^ seed;
        int rb = Integer.reverseBytes(x);
        int z = 481236056;
        int y = rb ^ 0x1caf1458;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = x - ((y | x) ^ y & 0x2fc);
            int u = y + (z - t);
            // (z | z) ^ (z & 0x157) is z with bits 0x157 cleared; the unsigned shift of z by u's
            // low five bits is added to it.
            z += ((z | z) ^ z & 0x157) + (z >>> (u & 0x1f));
            y = z >> (t & 0x1f) ^ u * z;
            // x takes the character, so the next step's t depends on it.
            x = y ^ c;
            // Two passes, with i2 = 1 and then 0. y is multiplied by the character unless x equals
            // 14 on the first pass or 13 on the second; in that case z ^ z sets y to 0.
            for (int i2 = 1; i2 >= 0; i2--) {
                if ((x - i2) != 13) {
                    y = y * c;
                } else {
                    y = z ^ z;
                }
            }
        }
        // Parses as (rotateLeft(z, 9) + y) ^ x.
        return Integer.rotateLeft(z, 9) + y ^ x;
    }

    /**
     * Returns count clamped to 0..64 packed longs: a negative count gives an empty list and 100
     * gives 64 entries. The registers start from seed ^ count, so the entries depend on count
     * itself, not only on how many are produced.
     */
    public List<Long> expandToLongList(int count) {
        int y = seed ^ count;
        int rb = Integer.reverseBytes(y);
        int z = 481235669;
        int w = rb ^ 0x1caf12d5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back runs from n - 1 down to 0 and enters only the m == 1 arm, through its bit
            // count.
            int back = n - 1 - i;
            w ^= y >> (seed & 0x1f);
            int t = z - y;
            // t ^ t is zero, so y only loses the rotated w.
            y = y + (t ^ t) - Integer.rotateRight(w, seed & 0x1f);
            // Equals -y with wrapping, so z here depends only on the new y.
            z = t - (t + y);
            // Precedence: (y - w) & 3.
            int m = y - w & 3;
            if (m == 0) {
                z -= z * w - (seed + w) * 419;
            } else if (m == 1) {
                y -= (Integer.bitCount(back) ^ z) + (y + z) * 395;
            } else if (m == 2) y ^= seed ^ z;
            else {
                z -= z + w + Integer.rotateLeft(y, z & 0x1f);
            }
            // High word is (rotateLeft(z, 19) + w) ^ y; low word is z unsigned.
            out.add((long) (Integer.rotateLeft(z, 19) + w ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * a and b start out symmetric through a ^ b ^ seed. a also enters the comparison and the else
     * arm below, so swapping them can change the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int z = 481236016;
        int y = rb ^ 0x1caf1430;
        // y is fixed during these three passes, so each test compares i = 2, 1, 0 with the same
        // value; at most one pass can take the first arm.
        for (int i = 2; i >= 0; i--) {
            if (i == (Integer.bitCount(y) ^ y)) {
                // y - y is zero, and (y | y) ^ (y & 0x1fb) is y with bits 0x1fb cleared, so z
                // grows by that masked y.
                z -= y - y - ((y | y) ^ y & 0x1fb);
            } else {
                int joined = x | z;
                // joined appears twice in the XOR and cancels, so z becomes (z & 0x20e) ^ (x &
                // 0x35f).
                z = z & 0x20e ^ joined ^ (x & 0x35f ^ joined);
            }
        }
        int t = z + ((z + y) * 937 + (x >>> (z & 0x1f)));
        int shift = t & 0x1f;
        int u = y + (Integer.rotateRight(y, shift) + Integer.rotateLeft(y, x & 0x1f));
        // Signed comparison after a wrapping multiply, so a large t + x can flip sign.
        if ((t + x) * 881 > a) {
            // Precedence: ((x | u) ^ (x & 0x1f6) ^ (t >> (seed & 31))) - ((t >> shift) - (u <<
            // shift)).
            x = ((x | u) ^ x & 0x1f6 ^ t >> (seed & 0x1f)) - ((t >> shift) - (u << shift));
        } else {
            t ^= a + u;
        }
        int w = (seed | u) ^ u & 0x115 ^ u ^ x >> (t & 0x1f);
        // Parses as x ^ (rotateLeft(t, 18) - w).
        return x ^ Integer.rotateLeft(t, 18) - w;
    }

    /**
     * Copies the map into a new insertion-ordered map with keys prefix + key + a hex tag. Keys and
     * values pass through String.valueOf, so nulls become "null". A null map yields an empty map,
     * and a null prefix counts as empty. Each tag depends on all earlier entries, so another
     * iteration order gives other keys; a colliding new key keeps the last value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int z = 481235849;
        int y = rb ^ 0x1caf1389;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // (lowestOneBit(y) ^ y) is y with its lowest set bit cleared; the key hash enters with
            // its bytes reversed.
            y ^= (Integer.lowestOneBit(y) ^ y) + (Integer.reverseBytes(code) ^ y);
            int t = x + (z + z);
            // t - t is zero, so z just shifts left by seed & 31, which is one place with the
            // default seed.
            z = t - t + (z << (seed & 0x1f));
            int u = t - (z >> (code & 0x1f) ^ y + code);
            int m = (z + z) * 653 & 3;
            if (m == 0) y = u ^ u ^ y;
            else if (m == 1) z += u * u;
            else if (m == 2) {
                Integer.rotateLeft(z, y & 0x1f);
            } else if (m != 3) {
                z = (u & 0x62 ^ (u | code)) - ((y | code) ^ y & 0x1a0);
            }
            // x carries both registers into the next entry.
            x = y ^ z;
            // toHexString prints the int as unsigned lowercase hex without leading zeros: 255
            // gives "ff" and -1 gives "ffffffff".
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(z, 16) + y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the first 32 values, each scaled by (k + 1) / (|y| + 1), where k is seven mixed bits
     * (0 to 127); null gives an empty array. The divisor is at least 1 and the factor is positive,
     * so NaN stays NaN and infinities stay infinite.
     */
    public double[] weighDoubles(double[] arr) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235291;
        int y = rev ^ 0x1caf115b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = arr[i];
            Double.doubleToLongBits(v);
            for (int k = 3; k > 0; k--) {
                // Flipping bit 0 or 1 of x raises it exactly when that bit was clear. So for k =
                // 3, 2, 1 (lowest bits 1, 2, 1) the arm depends on x's two low bits.
                if ((Integer.lowestOneBit(k) ^ x) > x) {
                    y += (Integer.reverse(y) ^ x) + (y ^ z);
                } else {
                    x -= seed * y - (y + k) * 743;
                }
            }
            int t = x ^ Integer.rotateRight(y, z & 0x1f) - (y - x);
            x = t - seed;
            y = seed * z;
            z -= x - y;
            // y is cast to double before abs, so Integer.MIN_VALUE gives 2^31. For example, v =
            // 2.0 with mixed bits 5 and y = -3 gives 2.0 * 6 / 4 = 3.0.
            out[i] = v * (((Integer.rotateLeft(z, 7) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling shape as weighDoubles, but here the low 32 bits of each value's IEEE bit
     * pattern also steer the registers; null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int z = 481236224;
        int y = rb ^ 0x1caf1500;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = arr[i];
            // The cast keeps the low word of the bit pattern. That word is 0 for values such as
            // 1.0 or 0.5, so these reach the mix as t = 0.
            int t = (int) Double.doubleToLongBits(v);
            // With t = 0, highestOneBit returns 0 and the arm comes from y's two low bits.
            int m = (Integer.highestOneBit(t) ^ y) & 3;
            if (m == 0) {
                x += y >> (t & 0x1f);
            } else if (m == 1) {
                x ^= Integer.rotateRight(x, seed & 0x1f) + (Integer.reverse(y) ^ x);
            } else if (m == 2) {
                y -= Integer.rotateRight(x, x & 0x1f);
            } else {
                x = Integer.rotateRight(y, z & 0x1f);
            }
            // Precedence: y ^ ((lowestOneBit(seed) ^ x) - (x ^ z)).
            int w = y ^ (Integer.lowestOneBit(seed) ^ x) - (x ^ z);
            y = w - (w * x - (z ^ seed));
            int rot = Integer.rotateLeft(z, seed & 0x1f);
            int shift = y & 0x1f;
            int u = z + (rot + (x << shift));
            int acc = u + (y * t + u * x);
            // Runs once, with k = 0, so the first arm needs a negative left side. The mask 0x165
            // leaves the sign bit of x | seed, so that arm runs when x or seed is negative.
            for (int k = 0; k < 1; k++) {
                if (((x | seed) ^ x & 0x165) < k) {
                    x -= (y + t) * 727 ^ ((x | x) ^ x & 0xc6);
                } else {
                    acc -= y + y + Integer.rotateLeft(x, seed & 0x1f);
                }
            }
            z = acc - (y << shift);
            // Same formula as in weighDoubles with rotation 19; the divisor |y| + 1 is at least 1.
            out[i] = v * (((Integer.rotateLeft(z, 19) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping total of the packed words for the first i + 1
     * of at most 32 values; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] vals) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235635;
        int y = rev ^ 0x1caf12b3;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int t = z ^ ((x + z) * 485 ^ x - z);
            int[] terms = new int[2];
            terms[0] = (x + x) * 699;
            int shift = y & 0x1f;
            terms[1] = Integer.rotateRight(y, shift);
            for (int j = 0; j < 2; j++) {
                // For each of the two terms, subtracts y + x - (x + term) * 831; x and y are fixed
                // inside this loop.
                t -= y + x - (x + terms[j]) * 831;
            }
            // shift is fixed here, so each pass adds x >>> shift to x; with shift 0, x quadruples
            // over the two passes. t then mixes in the rotated x on each pass.
            for (int j = 0; j < 2; j++) {
                x += x >>> shift;
                t ^= (y << (seed & 0x1f)) - Integer.rotateLeft(x, x & 0x1f);
            }
            int u = seed + t;
            // The value enters only here, multiplied by t.
            y -= t * v + (u + u);
            z = Integer.bitCount(u) ^ y;
            // u - u is zero, so x becomes u + y + z.
            x = u + (y + z - (u - u));
            // High word rotateLeft(z, 2) ^ x ^ y and low word z unsigned, added to the running
            // total.
            acc += (long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens, walking them from last to first. Each token
     * holds characters in reverse order, and the tokens joined give the reversed prefix. Every
     * token is non-empty, and null or empty input gives an empty array.
     */
    public String[] splitAdaptive(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1caf131a;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // Signed comparison on a wrapped difference.
            if (481235738 - y < x) {
                y += (x + y) * 175 - Integer.rotateRight(x, seed & 0x1f);
            } else {
                x = y - x;
            }
            for (int v = 3; v > 0; v--) {
                // Three passes; the character enters x here only through its low five bits, as a
                // rotation distance.
                if (Integer.rotateRight(y, x & 0x1f) < 11) {
                    x -= Integer.rotateRight(481235738, c & 0x1f) + (y >> 26);
                } else {
                    x += (x + 481235738) * 681;
                }
            }
            int t = (y | 0x1caf131a) ^ 0x210;
            y = t ^ x + t;
            // Arithmetic shift of the constant by c & 31, so each character also changes x
            // directly.
            x ^= 481235738 >> (c & 0x1f);
            b.append(c);
            // A token ends after this character when the two low bits of the mix are zero.
            if (((Integer.rotateLeft(481235738, 19) ^ x ^ y) & 3) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a cut.
        if (b.length() > 0) tokens.add(b.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many output characters in the
     * range 32 to 95; null is treated as empty.
     */
    public String digestText(String input) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 481236027;
        int y = bits ^ 0x1caf143b;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character is XORed into x, so its effect carries over into the later state.
            x ^= src.charAt(n - 1 - i);
            int t = y ^ z << (z & 0x1f);
            Integer.highestOneBit(x);
            int w = t ^ x;
            int u = t - (seed + t);
            // x, seed and w are fixed inside the loop, so the same arm runs all four times: either
            // u is multiplied by (1 - w) four times, or w ^ w sets it to 0.
            for (int j = 0; j < 4; j++) {
                if (x - seed > w) {
                    u -= u * w;
                } else {
                    u = w ^ w;
                }
            }
            // Rotation keeps every bit, so this compares two values with the same bit count as
            // signed ints.
            if (Integer.rotateRight(x, w & 0x1f) >= x) {
                y = u - ((seed | w) ^ w & 0x2a9);
                x = (x + x) * 907;
            } else {
                y = u + (w >> (x & 0x1f));
            }
            // y ^ y is zero and w cancels, so z becomes reverse(x).
            z = w ^ (y ^ y ^ (Integer.reverse(x) ^ w));
            // Precedence: ((rotateLeft(z, 17) + y) ^ x) & 0x3f, plus 32.
            b.append((char) (((Integer.rotateLeft(z, 17) + y ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes, built from the salt argument, seed
     * and the bytes so far; null gives an empty array.
     */
    public byte[] xorBytes(byte[] in, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int z = 481236050;
        int y = rev ^ 0x1caf1452;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = x - (z + y - (Integer.reverseBytes(y) ^ y));
            Integer.reverse(y);
            Integer.rotateLeft(y, z & 0x1f);
            // Each pass XORs y with y - z; z is fixed inside this loop.
            for (int j = 0; j < 4; j++) {
                y ^= y - z;
            }
            // A byte is signed, but & 0x1f keeps 0 to 31, so -1 shifts z by 31.
            z += z >> (b & 0x1f);
            y ^= t * y;
            // z ^ z is zero, so this is t ^ (b ^ t), which is the byte sign-extended to an int; x
            // carries the raw byte into the next step.
            x = t ^ (z ^ z) + (b ^ t);
            // The cast keeps the low 8 bits of (rotateLeft(z, 25) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(z, 25) + y ^ x);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in input order, into non-empty chunks that join back to that
     * prefix; null or empty input gives an empty list.
     */
    public List<String> chunkText(String input) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235341;
        int y = rev ^ 0x1caf118d;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // y ^ y is zero, so t equals x.
            int t = x - (y ^ y);
            int u = t - (z ^ t);
            y += Integer.rotateRight(z, seed & 0x1f) + ((u | y) ^ u & 0x1e6);
            x = u + y;
            for (int j = 0; j < 2; j++) {
                // Shift binds tighter than <=, so the test is (z << (seed & 31)) <= j, with j
                // equal to 0 and then 1.
                if (z << (seed & 0x1f) <= j) {
                    x = y ^ c;
                } else {
                    y ^= Integer.lowestOneBit(y) ^ z;
                }
            }
            z += x >> (y & 0x1f);
            if (x - c != 17) {
                x ^= (seed | x) ^ x & 0x7b;
                z -= Integer.rotateRight(y, x & 0x1f);
            } else {
                y ^= seed ^ z;
            }
            b.append(c);
            // A chunk ends after this character when the three low bits of the mix are zero.
            if (((Integer.rotateLeft(z, 9) + y ^ x) & 7) == 0) {
                chunks.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) chunks.add(b.toString());
        return chunks;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string ("" for null) plus a hex
     * tag of 0 to 1f taken from the mix. The tag depends on all earlier strings, so equal strings
     * can land under different keys. Keys keep first-seen order, and null input gives an empty
     * map.
     */
    public Map<String, Integer> countTrimmed(String[] input) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 481235916;
        int y = bits ^ 0x1caf13cc;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element contributes hash 0, the same as "", whose hash is also 0.
            int code = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                // Four passes; y and z are fixed inside this loop.
                x ^= ((x | x) ^ x & 0x218) - (y << (z & 0x1f));
            }
            z += x ^ code;
            x = (Integer.reverseBytes(code) ^ z) - (code ^ z);
            y ^= Integer.rotateRight(x, y & 0x1f);
            // The mask keeps five bits, so the suffix is one or two hex digits: "0" to "f" or "10"
            // to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 17) ^ x ^ y) & 0x1f);
            // A missing key starts at 1; otherwise the stored count goes up by one.
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Passes the argument through a new IntHasher's scrambleIntAlt, XORs seed in, and mixes the
     * result through a short fixed sequence.
     */
    public int mixViaHelper(int in) {
        int x = new IntHasher().scrambleIntAlt(in) ^ seed;
        int t = Integer.bitCount(x) ^ 0x1caf1505;
        int z = 481236229 + t;
        Integer.bitCount(z);
        // x does not change in the loop, so z gains (lowestOneBit(x) ^ x), which is x with its
        // lowest set bit cleared, three times.
        for (int i = 0; i < 3; i++) {
            z += Integer.lowestOneBit(x) ^ x;
        }
        // Precedence: (x - (z ^ x)) ^ (t >>> (z & 31)).
        int w = x - (z ^ x) ^ t >>> (z & 0x1f);
        // t cancels inside, so y equals z + (reverseBytes(t) ^ w).
        int y = t + (z - t + (Integer.reverseBytes(t) ^ w));
        // Parses as w ^ (rotateLeft(z, 24) - y).
        return w ^ Integer.rotateLeft(z, 24) - y;
    }

    public int mixTwoRounds(int input) {
        int y = seed ^ input;
        int w = Integer.reverse(y) ^ 0x1caf13d2;
        // (w | w) ^ (w & 0x133) is w with those bits cleared, so t = y - ((w & ~0x133) - (w +
        // seed)).
        int t = y - (((w | w) ^ w & 0x133) - (w + seed));
        int z = 481235922 + (w * input ^ seed * 481235922);
        int rot;
        // A wrapping t - input equals t only when input is 0, so this arm handles the zero
        // argument.
        if (t - input == t) {
            rot = Integer.rotateLeft(w, z & 0x1f);
            z += (z + z) * 537;
        } else {
            rot = t ^ ((t | w) ^ t & 0x317);
        }
        // highestOneBit(input) is 0 for input 0 and is the sign bit for any negative input.
        int u = w * rot + (Integer.highestOneBit(input) ^ rot);
        int r = rot + (Integer.rotateRight(z, z & 0x1f) ^ u << (rot & 0x1f));
        // Parses as (rotateLeft(z, 20) - u) ^ r.
        return Integer.rotateLeft(z, 20) - u ^ r;
    }

    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int z = 481235506;
        int y = rb ^ 0x1caf1232;
        // One of three arms is chosen from the two low bits of reverseBytes(seed) ^ y.
        int m = (Integer.reverseBytes(seed) ^ y) & 3;
        if (m == 0) {
            // Precedence: 481235506 - ((y - 481235506) ^ 0x1caf1030).
            z = 481235506 - (y - 481235506 ^ 0x1caf1030);
        } else if (m == 1) {
            // x -= x + a leaves x = -a, dropping b and seed from x.
            x -= x + a;
        } else {
            x += y * seed + (x - 481235506);
        }
        int rot = Integer.rotateRight(x, a & 0x1f);
        // Parses as (x + (rot & ~0x1af) - (seed + rot)) ^ (rotateLeft(z, 30) + rot).
        return x + ((rot | rot) ^ rot & 0x1af) - (seed + rot)
                ^ Integer.rotateLeft(z, 30) + rot;
    }

    /**
     * Same contract as prefixKeys with a different mix: keys are prefix + key + a hex tag, values
     * go through String.valueOf, insertion order is kept, a null map gives an empty map, and
     * earlier entries change later tags.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481236181;
        int y = rev ^ 0x1caf14d5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // x, y and code are fixed, so z is rewritten three times from its previous value.
            for (int i = 0; i < 3; i++) {
                int t = y + x;
                z = (z ^ x + code + t) - (seed * x ^ t * 229);
            }
            int u = y - ((code ^ y) + (y + x));
            y = u + ((x + x) * 551 - (Integer.reverse(seed) ^ u));
            // z ^ z is zero, so z becomes reverse(x) ^ x.
            z = (z ^ z) + (Integer.reverse(x) ^ x);
            // Subtracts seed four times, that is x -= 4 * seed with wrapping.
            for (int i = 0; i < 4; i++) {
                x -= seed;
            }
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(z, 8) + y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty tokens with
     * characters in reverse order, using its own cut rule.
     */
    public String[] splitMixed(String input) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235388;
        int y = rev ^ 0x1caf11bc;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int m = z + c & 3;
            if (m == 0) {
                y = Integer.rotateRight(z, c & 0x1f);
                y -= seed ^ x;
            } else if (m == 1) {
                x = z - x + (seed ^ z);
            } else if (m == 2) {
                y += y + x ^ y >> (y & 0x1f);
            } else if (m == 3) {
                y = z ^ x;
            } else {
                y -= Integer.reverseBytes(z) ^ y;
            }
            int t = z >> (c & 0x1f);
            x += t;
            y += t + (x + y) * 621;
            // Unsigned shift, so z is non-negative whenever y & 31 is non-zero.
            z = x >>> (y & 0x1f);
            b.append(c);
            // & 5 tests bits 0 and 2, so a token ends when both are clear.
            if (((Integer.rotateLeft(z, 27) ^ x ^ y) & 5) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) tokens.add(b.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Reads the first 32 values from last to first and stores v ^ y, not v, under a key in 0 to 5.
     * Buckets appear in order of first use, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 481235929;
        int y = bits ^ 0x1caf13d9;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = input[limit - 1 - i];
            int t = x ^ x + seed;
            int joined = z | y;
            // Precedence: ((z & 0x3bc) ^ joined) & 3.
            int mix = (z & 0x3bc ^ joined) & 3;
            if (mix == 0) {
                y ^= Integer.highestOneBit(v) ^ y;
            } else if (mix == 1) {
                y += z ^ v;
            } else if (mix == 2) {
                y += z ^ v ^ (joined ^ y & 0x81);
            } else if (mix == 3) {
                // Only this arm changes t, adding y shifted left by seed & 31.
                t += y << (seed & 0x1f);
            } else {
                y = y + z ^ (seed + t) * 427;
            }
            x = t - (z * v + seed * z);
            y -= ((x | y) ^ x & 0x279) + (y >> (v & 0x1f));
            z ^= ((x | v) ^ x & 0x3e0) + z * x;
            // Clearing the sign bit before % keeps the key non-negative: -7 & 0x7fffffff is
            // 2147483641, which gives 1 mod 6.
            int key = ((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x7fffffff) % 6;
            // computeIfAbsent creates each list on first use of its key.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ y);
        }
        return buckets;
    }

    /**
     * Stores each of the first 32 values, in order, as v ^ y under a key in 0 to 8; buckets appear
     * in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int z = 481236058;
        int y = rb ^ 0x1caf145a;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = x ^ seed * y;
            for (int j = 0; j < 2; j++) {
                // z and y do not change in this loop, so both passes take the same arm.
                if (z * y < 22) {
                    t -= z * v;
                } else {
                    t = z + y + (z + z);
                }
            }
            z = (Integer.highestOneBit(v) ^ t) - (z + v) * 171;
            y = y ^ z - v ^ (Integer.reverse(v) ^ t);
            for (int j = 0; j < 3; j++) {
                // z is fixed in this loop, so all three passes take the same arm.
                if (z + z < 21) {
                    t -= (y ^ y) - (Integer.lowestOneBit(t) ^ z);
                } else {
                    y -= y >> (z & 0x1f) ^ ((z | t) ^ z & 0x309);
                }
            }
            // The value multiplies t, so a zero value sets x to 0.
            x = t * v;
            // The sign bit is cleared before % 9, giving keys 0 to 8.
            int key = ((Integer.rotateLeft(z, 15) ^ x ^ y) & 0x7fffffff) % 9;
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ y);
        }
        return buckets;
    }

    /**
     * Returns running wrapping sums of packed words for at most the first 32 values; null gives an
     * empty array.
     */
    public long[] cumulativeSums(int[] input) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481236111;
        int y = rev ^ 0x1caf148f;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int w = z * y + (x + x);
            for (int j = 0; j < 2; j++) {
                // Two passes; the value enters y on each.
                y += (y + v) * 621;
                x = seed + y - (x >>> (y & 0x1f));
            }
            // w cancels, so z equals seed on every step.
            z = w - (w - seed);
            // Precedence: (x + (y * x - (x + y) * 945)) ^ (highestOneBit(y) ^ z ^ ((seed + y) *
            // 681)).
            x = x + (y * x - (x + y) * 945) ^ (Integer.highestOneBit(y) ^ z ^ (seed + y) * 681);
            y += x ^ z;
            acc += (long) (Integer.rotateLeft(z, 14) + y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads at most the first 32 longs from last to first and folds them into z.
     */
    public long reduceLongs(long[] longs) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x1caf12e7;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            long v = longs[n - 1 - i];
            int t = z - ((x | z) ^ x & 0x326);
            terms[0] = (t + x) * 51;
            terms[1] = 481235687 - t;
            // Folds the long's two halves together, then ORs in a constant and flips bits 0x246.
            terms[2] = ((int) (v ^ v >>> 32) | 0x1caf12e7) ^ 0x246;
            terms[3] = -1519904734;
            for (int j = 0; j < 4; j++) {
                // t cancels on each pass, so after the loop t = -(481235687 << (x & 31)) -
                // terms[3].
                t -= (481235687 << (x & 0x1f)) + (terms[j] + t);
            }
            // x is not reassigned in this method, so it stays equal to seed.
            z = t - (481235687 + x) + (seed + 481235687) * 827;
        }
        // The low word is the constant 481235687 itself, so only the high word,
        // (rotateLeft(481235687, 2) - z) ^ x, varies.
        return (long) (Integer.rotateLeft(481235687, 2) - z ^ x) << 32 ^ 481235687 & 0xffffffffL;
    }

    /**
     * Folds at most the first 32 longs, read from last to first, into a packed long; null gives
     * the packing of the start state.
     */
    public long foldLongsBackward(long[] longs) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235483;
        int y = rev ^ 0x1caf121b;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = x - (y - folded);
            int u = t + folded * t;
            // Precedence: u + ((z - u) ^ ((seed | z) ^ (z & 0x2bf))).
            x = u + (z - u ^ ((seed | z) ^ z & 0x2bf));
            // Four passes; z is fixed while y and x are mixed.
            for (int j = 0; j < 4; j++) {
                y -= (z | x) ^ z & 0x141;
                x ^= x * z;
            }
            int w = z + z * x;
            // Holds when y is non-negative, when y's five low bits are zero, or when y is -1; any
            // other negative y rises under an arithmetic right shift.
            if (y >> (y & 0x1f) <= y) {
                z = w - ((w | x) ^ w & 0xca);
                x -= Integer.rotateLeft(z, seed & 0x1f) ^ (z + z) * 859;
            } else {
                z = w + ((x << (seed & 0x1f)) - (y >>> (w & 0x1f)));
            }
            y += (z >> (seed & 0x1f)) + (z - seed);
        }
        // High word is (rotateLeft(z, 28) + y) ^ x; low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 28) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Works like digestMatrix, but each row is read right to left within its first 16 columns;
     * null rows are skipped and at most 16 rows are read.
     */
    public long digestMatrixWide(int[][] grid) {
        int x = seed;
        int rev = Integer.reverse(x);
        int z = 481235734;
        int y = rev ^ 0x1caf1316;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int shift = y & 0x1f;
                int t = x + (x << shift);
                z -= (y + z) * 769 ^ (seed ^ y);
                x = t - (Integer.rotateLeft(z, shift) + ((y | t) ^ y & 0x24d));
                y = (v + z) * 635 - (z - y) ^ y;
                for (int k = 0; k < 4; k++) {
                    // Four passes of z += (z << (z & 31)) + x, which adds x four times along with
                    // the shifted z.
                    z = z + (z << (z & 0x1f)) + x;
                }
            }
        }
        // High word is rotateLeft(z, 28) ^ x ^ y; low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 28) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first together with a key; null input counts as
     * empty.
     */
    public int hashStringWithKey(String input, int key) {
        int y = key ^ seed;
        int bits = Integer.bitCount(y);
        int z = 481235415;
        int w = bits ^ 0x1caf11d7;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            int d = z - src.charAt(n - 1 - i);
            // The two low bits of z minus the character decide whether z changes; values 1 and 2
            // leave z as it is.
            int m = d & 3;
            if (m == 0) {
                z -= d;
            } else if (m == 3) {
                z += w & 0x2b7 ^ (w | z);
            }
            w = z * y;
            int twice = w + w;
            int shift = w & 0x1f;
            // Precedence: y -= (y >> shift) ^ (y >>> (y & 31)).
            y -= y >> shift ^ y >>> (y & 0x1f);
            // Precedence: z ^ ((w ^ z) - twice) ^ rotateLeft(w, y & 31).
            int t = z ^ (w ^ z) - twice ^ Integer.rotateLeft(w, y & 0x1f);
            z = t ^ Integer.rotateRight(t, shift) - twice;
        }
        // Parses as (rotateLeft(z, 6) + w) ^ y.
        return Integer.rotateLeft(z, 6) + w ^ y;
    }

    /**
     * Returns count clamped to 0..64 packed longs starting from seed ^ count; the loop index also
     * feeds y and the arm choice.
     */
    public List<Long> generateLongs(int count) {
        int y = seed ^ count;
        int rb = Integer.reverseBytes(y);
        int z = 481236212;
        int w = rb ^ 0x1caf14f4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = y + ((w | z) ^ w & 0x2a2);
            z += (z + w) * 503;
            // w - w is zero, so w becomes w ^ z.
            w = (w ^ z) + (w - w);
            // t appears twice in the XOR and cancels, so y = (t + i) ^ i, which is t when i = 0.
            y = t ^ (t + i ^ (t ^ i));
            // Precedence: (w - i) & 3; values 2 and 3 share the else.
            int m = w - i & 3;
            if (m == 0) {
                z = w * w;
            } else if (m == 1) {
                // w - w is zero and + binds tighter than ^, so z becomes 2z + w.
                z += w + z ^ w - w;
            } else {
                y ^= (z | y) ^ z & 0x142;
            }
            // High word is (rotateLeft(z, 10) - w) ^ y; low word is z unsigned.
            out.add((long) (Integer.rotateLeft(z, 10) - w ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs in order; null gives the packing of the start state.
     */
    public long mixLongArray(long[] longs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 481235680;
        int y = bits ^ 0x1caf12e0;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            z ^= (int) (v ^ v >>> 32);
            int t = y - (((z | y) ^ z & 0x13e) + Integer.rotateRight(z, x & 0x1f));
            int twice = t + t;
            x -= (z + x) * 95 - twice;
            // Reduces to subtracting (z & ~0x191) ^ (z << (x & 31)) from z.
            z -= (z | z) ^ z & 0x191 ^ z << (x & 0x1f);
            // Signed comparison on a wrapping difference; without overflow it holds exactly when t
            // is non-negative.
            if (x - t <= x) {
                x = seed * z;
                // z - z is zero, so y is reset to 0.
                y = z - z;
            } else {
                y = t + twice;
            }
        }
        // High word is (rotateLeft(z, 31) - y) ^ x; low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 31) - y ^ x) << 32 ^ z & 0xffffffffL;
    }

    public int mixIntQuick(int in) {
        int x = seed ^ in;
        int y = Integer.reverseBytes(x) ^ 0x1caf1447;
        // x - x is zero, so t = (rotateLeft(y, 7) + (seed + y) * 241) - (lowestOneBit(x) ^ y).
        int t = x - x - (Integer.lowestOneBit(x) ^ y) + (Integer.rotateLeft(y, 7) + (seed + y) * 241);
        if (2140988494 != t) {
            Integer.rotateLeft(481236039, y & 0x1f);
        }
        // Rotates y - t - (t + t) * 299 + (in ^ t) left by 27, then XORs it with t and y.
        return Integer.rotateLeft(y - t - (t + t) * 299 + (in ^ t), 27) ^ t ^ y;
    }

    /**
     * Same contract as prefixKeys with its own mix: a new insertion-ordered map, keys prefix + key
     * + a hex tag, values through String.valueOf, and each tag depending on earlier entries.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 481235347;
        int y = bits ^ 0x1caf1193;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] terms = new int[3];
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // The five low bits of the key hash serve as a shift distance, both for x here and for
            // u below.
            int shift = code & 0x1f;
            int t = x + ((x << shift) + (y ^ x));
            y ^= Integer.bitCount(z) ^ z ^ z - code;
            int u = z ^ ((y | y) ^ y & 0x35c ^ Integer.rotateLeft(t, seed & 0x1f));
            terms[0] = t + t;
            terms[1] = Integer.rotateRight(t, y & 0x1f);
            terms[2] = seed * y;
            // For each of the three terms, subtracts (u - term) ^ (u with its highest set bit
            // cleared).
            for (int j = 0; j < 3; j++) {
                y -= u - terms[j] ^ (Integer.highestOneBit(u) ^ u);
            }
            x = t * code - (u << shift);
            // Precedence: ((u | x) ^ (u & 0x2a5)) & 3 selects one of four arms.
            int m = ((u | x) ^ u & 0x2a5) & 3;
            if (m == 0) {
                u += y << (x & 0x1f);
            } else if (m == 1) {
                x -= (u ^ code) - (u ^ x);
            } else if (m == 2) {
                x -= Integer.highestOneBit(u) ^ y;
            } else {
                x ^= x - y - Integer.rotateLeft(x, x & 0x1f);
            }
            // Precedence: (x - code) - (x >> (u & 31)).
            z = x - code - (x >> (u & 0x1f));
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(z, 19) - y ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the GCD of two adjusted magnitudes XORed with a mixed int. p is |a| plus 1 to 256
     * and g is |b| plus 1 to 256, both at least 1, so the loop ends with p holding a positive GCD.
     */
    public long mixedGcd(int a, int b) {
        int y = a ^ b ^ seed;
        int bits = Integer.bitCount(y);
        int z = 481235327;
        int w = bits ^ 0x1caf117f;
        int x = seed;
        for (int k = 0; k < 3; k++) {
            // Subtracts (y with its highest set bit cleared) - rotateLeft(y, seed & 31) from y.
            y -= (Integer.highestOneBit(y) ^ y) - Integer.rotateLeft(y, seed & 0x1f);
            z -= ((w | x) ^ w & 0x1e) + (z - y);
        }
        int t = w ^ (z + a) * 865 + (z >> (a & 0x1f));
        int u = y + (x + z);
        int r = z ^ z * a - (u & 0x14c ^ (u | t));
        int s = t << (r & 0x1f);
        int q = r ^ (r + s) * 535;
        // a is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative. For example, a = 10 and b = 4 with s & 0xff and q & 0xff both 1 give p
        // = 12 and g = 6; then 12 % 6 = 0, so p = 6 and g = 0, and the GCD is 6.
        long p = Math.abs((long) a) + (s & 0xff) + 1L;
        long g = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (g != 0L) {
            long rem = p % g;
            p = g;
            g = rem;
        }
        // The int part, (rotateLeft(q, 22) + t) ^ s, is sign-extended to long before the XOR, so a
        // negative value sets the upper 32 bits of the result.
        return p ^ (Integer.rotateLeft(q, 22) + t ^ s);
    }

    /**
     * Splits the first 64 characters, in input order, into non-empty tokens that join back to that
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 481235427;
        int y = bits ^ 0x1caf11e3;
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // x and y are fixed here; on each pass z becomes (y + z) * 727 unless y + z equals 2.
            for (int j = 0; j < 4; j++) {
                int t = y + z;
                if (t == 2) {
                    z += (x | z) ^ x & 0x26c;
                } else {
                    z = t * 727;
                }
            }
            int u = x + ((z | x) ^ z & 0x341);
            y -= (u + z) * 757 ^ (Integer.highestOneBit(y) ^ u);
            // The character enters only as the shift distance c & 31 applied to y.
            x = (u - ((seed ^ u) - (y >>> (u & 0x1f)))
                    - (y >> (c & 0x1f) ^ Integer.rotateRight(z, y & 0x1f)) + z) * 623;
            for (int j = 0; j < 4; j++) {
                // y - y is zero, so each of the four passes adds (x + y) * 317 to y.
                y += y - y + (x + y) * 317;
            }
            b.append(c);
            // A token ends after this character when the two low bits of (rotateLeft(z, 3) + y) ^
            // x are zero.
            if ((3 & (Integer.rotateLeft(z, 3) + y ^ x)) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) tokens.add(b.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns one byte for each of the first 32 input bytes: the input byte XORed with a byte of
     * the mix; null gives an empty array. The input bytes do not feed the registers, so the mask
     * depends on key, seed and position only. Masking the output again with the same key and seed
     * therefore restores those bytes.
     */
    public byte[] maskBytes(byte[] in, int key) {
        int y = key ^ seed;
        int rev = Integer.reverse(y);
        int z = 481235846;
        int w = rev ^ 0x1caf1386;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Precedence: (z + (z - w)) ^ (y * seed).
            z = z + (z - w) ^ y * seed;
            // w changes only when z ^ seed equals 30; otherwise it keeps its start value.
            if ((z ^ seed) == 30) {
                w = (y ^ y) - Integer.rotateRight(z, y & 0x1f);
            } else {
                // z - z is zero, so this is z ^= y - seed.
                z ^= z - z + (y - seed);
            }
            // y cancels in the XOR, so y becomes bitCount(seed) and stays fixed from the first
            // byte on.
            y ^= Integer.bitCount(seed) ^ y;
            // The cast keeps the low 8 bits, so each output byte is the input byte XORed with the
            // low byte of rotateLeft(z, 28) ^ y ^ w.
            out[i] = (byte) (Integer.rotateLeft(z, 28) ^ y ^ w ^ b);
        }
        return out;
    }
}
