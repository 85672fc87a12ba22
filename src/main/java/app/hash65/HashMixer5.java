/*
 * Turns ints, strings, byte, int and double arrays, int matrices and string maps into mixed ints
 * and longs, encoded text, scaled doubles, re-keyed maps or pseudo-random splits of text. Each
 * public method starts its own local state words from the seed field and the arguments. It folds
 * the input in one element at a time using rotations, byte reversals, bit counts and int
 * arithmetic that wraps on overflow, then packs the state into its result. No method assigns any
 * field, so results depend only on the arguments and the current seed, and the methods can be
 * called in any order. Null inputs are read as empty, and inputs are capped at 32 elements, 64
 * characters, 16 by 16 cells or 64 sequence entries.
 */
package app.hash65;

import app.hash44.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    /**
     * Every method reads this as the starting value of its state. It is public and mutable, so
     * changing it changes every later result, while the methods here only read it.
     */
    public int seed = 626170;
    public final long salt = 925507763L;

    /**
     * Returns a scaled copy of the first 32 values. Only the multiply on the final line reads
     * data[i], so the factor used at position i depends on seed and i alone, not on the values.
     */
    public double[] scaleDoubles(double[] data) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 925508281;
        int y = reverseBytes ^ 0x372a22b9;
        // A null array gives an empty result instead of an exception. Longer arrays are cut to
        // their first 32 entries.
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int k = 2;
            // Runs twice, with k equal to 2 and then 1. The byte-reversed k is what makes the two
            // passes differ.
            do {
                if ((mix ^ mix) == x) {
                    y -= (seed | x) ^ x & 0x35c;
                } else {
                    y += (Integer.reverseBytes(k) ^ mix) + (x + y);
                }
            } while (--k > 0);
            int t = mix + (x + y) * 145;
            int r = 4;
            // Runs four rounds, with r going from 4 down to 1. next is the rotate distance, so the
            // rounds use distances 3, 2, 1 and 0 before r reaches 0 and the loop breaks.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (Integer.rotateLeft(y, next & 0x1f) == y) {
                    t = Integer.lowestOneBit(seed) ^ y;
                } else {
                    t += Integer.rotateLeft(y, t & 0x1f);
                }
                r = next;
            }
            x -= Integer.rotateRight(t, t & 0x1f) + y * x;
            mix = t - ((t | t) ^ t & 0x36e);
            // Subtraction binds tighter than ^, and the mask keeps the mixed word in 0..127, so
            // the multiplier is 1 to 128. abs is taken on a double, so y = Integer.MIN_VALUE still
            // gives a positive divisor, which int abs would not. The divisor and the multiplier
            // are both positive, so signs, NaN and infinity carry through. Example: masked word 0
            // and y = 0 return data[i] unchanged.
            result[i] = data[i] * (((Integer.rotateLeft(x, 3) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty chunks. Joining the
     * chunks gives that prefix reversed; for "abc" the characters are visited as c, b, a.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int x = 0x372a2472 ^ Integer.reverseBytes(mix);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Indexes from the end of the capped prefix, not from the end of the whole string, so
            // only the first 64 characters are ever read.
            char ch = s.charAt(n - 1 - i);
            int t = (Integer.lowestOneBit(ch) ^ x) - x * ch;
            int shift = x & 0x1f;
            // >>> binds tighter than &, so sel is bits shift and shift+1 of x. Its values 0, 1 and
            // 2 or 3 pick three different state updates.
            int sel = x >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= Integer.lowestOneBit(mix) ^ t;
                } else {
                    t -= (x >> shift) + (x - seed);
                }
            } else {
                int u = Integer.reverse(x) ^ t;
                x = (Integer.lowestOneBit(x) ^ mix) + u;
            }
            if ((Integer.bitCount(t) ^ t) < x) {
                x = mix + ch ^ ((t | x) ^ t & 0x259) ^ t ^ Integer.rotateRight(t, t & 0x1f) ^ x;
            }
            // Shifting t by its own low five bits makes the new mix depend on how t's sign spreads
            // under the arithmetic shift.
            mix = t >> (t & 0x1f);
            cur.append(ch);
            // A chunk closes after the current character whenever bit 1 of the mixed word is
            // clear. The character is appended first, so a chunk is never empty.
            if (((Integer.rotateLeft(t, 6) - x ^ mix) & 2) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open chunk only if it holds text, so an empty or null input gives an
        // empty list.
        if (cur.length() > 0) {
            result.add(cur.toString());
        }
        return result;
    }

    /**
     * Scales the first 32 values like scaleDoubles. Here the bit pattern of each value feeds the
     * state through bits, so every factor depends on the current value and on all earlier ones.
     */
    public double[] transformDoubles(double[] data) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 925507806;
        int y = reverseBytes ^ 0x372a20de;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern, which are the low
            // mantissa bits. Values that differ only in their upper bits give the same bits.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // Adds mix twice, which is the same as adding 2 * mix with wraparound.
            for (int g = 0; g < 2; g++) {
                x += mix;
            }
            int t = x + Integer.rotateLeft(y, x & 0x1f);
            // The two low bits of mix, rotated by a distance taken from t, pick one of four
            // updates. bits enters t directly only when sel is 3.
            int sel = Integer.rotateRight(mix, t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += mix - bits;
                    } else {
                        y -= (mix | mix) ^ mix & 0x172;
                    }
                } else {
                    mix += (mix + t) * 385;
                }
            } else {
                t ^= mix + y;
            }
            y = mix - y;
            x = t - (Integer.highestOneBit(bits) ^ y ^ mix + mix);
            mix += y + mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            // Uses the same bounded multiplier (1 to 128) and |y| + 1 divisor as the other double
            // methods, with a rotate of 9.
            result[i] = data[i] * (((Integer.rotateLeft(x, 9) + y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. x, y and mix carry over from one position to
     * the next, so output i depends on input i and on every earlier input.
     */
    public int[] mixInts(int[] input) {
        int mix = seed;
        // The starting y depends only on how many bits of seed are set, so seeds with equal bit
        // counts share it.
        int bitCount = Integer.bitCount(mix);
        int x = 925508349;
        int y = bitCount ^ 0x372a22fd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            y ^= (y + y) * 833;
            mix += ((x | y) ^ x & 0x28) - v * mix;
            // With r starting at 1, the body runs once, with next equal to 0.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Because next is 0 here, y * next is 0 and the test reduces to whether x is
                // positive.
                if (y * next < x) {
                    y += x * y;
                } else {
                    y ^= Integer.rotateRight(mix, next & 0x1f) - Integer.rotateLeft(mix, x & 0x1f);
                }
                r = next;
            }
            x += (y + mix) * 777 - (x ^ mix);
            // Evaluated as (rotateLeft(x, 17) + y) ^ mix, because + binds tighter than ^.
            result[i] = Integer.rotateLeft(x, 17) + y ^ mix;
        }
        return result;
    }

    /**
     * Combines a, b and seed into one int without a loop. a and b first meet in b ^ a ^ seed, but
     * a is later used alone in z, w and a rotate distance, so swapping the arguments can change
     * the result.
     */
    public int combineTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x372a2391;
        int z = (y + a) * 925 - (y ^ Integer.bitCount(925508497));
        int w = 925508497 + (z * z - ((z | a) ^ z & 0x3e2));
        // sel is the two low bits of x * z. Value 1 shifts into w, 2 adds a shifted x and 0 adds a
        // seed-derived term to x.
        int sel = x * z & 3;
        int t;
        if (sel != 0) {
            if (sel == 1) {
                w += z >>> (w & 0x1f);
            } else if (sel != 2) {
                if (sel != 3) {
                    z ^= (x | w) ^ x & 0xbf;
                } else {
                    z = (w ^ w) - (z << (x & 0x1f));
                }
            } else {
                t = x << (w & 0x1f);
                x += t;
            }
        } else {
            t = (seed | x) ^ x & 0x141;
            x += t;
        }
        int u;
        // The arithmetic shift by z's low five bits is compared with 11 to choose between two ways
        // of building u.
        if (x >> (z & 0x1f) != 11) {
            u = z - w * z;
            w ^= x + x + (Integer.reverseBytes(x) ^ x);
        } else {
            u = z + (Integer.rotateLeft(z, a & 0x1f) ^ z + x);
        }
        // + binds before the rotate argument is formed, and the result is rotl(...) ^ x ^ u.
        return Integer.rotateLeft(w + (w + x + (seed + x) * 339), 6) ^ x ^ u;
    }

    /**
     * Gives one byte for each of the first 32 input bytes, from a state started at key ^ seed.
     * Each output byte depends on the key, on that byte and on every earlier byte, and the cast
     * keeps only the low 8 bits.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 925507826;
        int z = reverseBytes ^ 0x372a20f2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // mix is reset to seed for every element, so it stays constant across the loop.
            int mix = seed;
            x -= (z + x) * 331 - (x ^ mix);
            z = (y + y) * 193 ^ ((x | v) ^ x & 0x394);
            y ^= Integer.rotateRight(y, mix & 0x1f) - (x - v);
            // Reads as ((x | z) ^ (x & 0x342)) <= y, because & binds tighter than ^. The
            // comparison is signed.
            if (((x | z) ^ x & 0x342) <= y) {
                z = (z + x) * 325;
            } else {
                x ^= (x ^ y) - (x >> (y & 0x1f));
            }
            result[i] = (byte) (Integer.rotateLeft(y, 10) + z ^ x);
        }
        return result;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, visiting rows and then columns in order.
     * Null rows are skipped without touching the state, and extra rows or columns are ignored.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 925508214;
        int y = reverse ^ 0x372a2276;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = matrix[i][j];
                    // Four rounds per cell, in which x and y adjust each other before the cell
                    // value is read.
                    int r = 4;
                    while (true) {
                        int next = r - 1;
                        if (r <= 0) {
                            break;
                        }
                        if (mix * x < x) {
                            x = (mix ^ y) + (Integer.reverseBytes(seed) ^ y);
                        } else {
                            y += (Integer.reverse(x) ^ x) + (y >>> (mix & 0x1f));
                        }
                        r = next;
                    }
                    int t;
                    // A signed comparison of seed ^ y with 29 picks how t is built. Any negative
                    // value takes the first branch.
                    if ((seed ^ y) < 29) {
                        t = Integer.rotateLeft(y, x & 0x1f) - mix * x;
                    } else {
                        int sum = x + mix;
                        t = mix - (sum ^ sum * 449);
                    }
                    // The cell enters the state only here, bit-reversed, through u.
                    int u = x - (Integer.reverse(val) ^ x);
                    mix = (Integer.lowestOneBit(u) ^ y) + t;
                    x = mix - u ^ mix * mix;
                }
            }
        }
        // The high 32 bits come from the cast, shifted expression and the low 32 bits from x. The
        // mask stops x's sign bits from filling the high half; for example, x = -1 adds only
        // 0xffffffff.
        return (long) (Integer.rotateLeft(x, 25) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running totals: result[i] is result[i - 1] plus a long built from the state after
     * element i. The sum wraps silently on overflow.
     */
    public long[] toLongs(int[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 925507938;
        int y = reverse ^ 0x372a2162;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // y ^ (y ^ x) equals x, so t holds the current x. The line setting y then copies that
            // old x into y.
            int t = y ^ (y ^ x);
            x ^= seed ^ mix ^ ((mix | x) ^ mix & 0x71);
            y = t ^ (t ^ t);
            int r = 2;
            // Two rounds in which the byte-reversed input value drives mix and seed pulls y along.
            do {
                mix -= (Integer.reverseBytes(v) ^ mix) - y * mix;
                y -= seed ^ y;
            } while (--r > 0);
            // Packed the same way as hashMatrix, with the high word from the mixed expression and
            // the low word from x, masked.
            acc += (long) (Integer.rotateLeft(x, 23) - y ^ mix) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Scrambles one int with seed through three fixed rounds. The input enters through x and, in
     * one branch, in the update of w.
     */
    public int scrambleInt(int input) {
        int x = seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x372a21d0;
        int z = y - y ^ y - 925508048 + (x ^ y);
        int w = 0x372a21d0 ^ ((y + 925508048) * 19 ^ y - seed);
        int r = 3;
        do {
            // The branch taken depends on whether z * y equals w exactly, with wrapping
            // multiplication.
            if (z * y == w) {
                w += (w + input) * 393 ^ z >> (y & 0x1f);
            } else {
                z -= seed * y + (y + y);
            }
        } while (--r > 0);
        return Integer.rotateLeft(w, 22) ^ z ^ y;
    }

    /**
     * Output byte i is the low 8 bits of a state mixed from key ^ seed, data[i] and all earlier
     * bytes, rather than data[i] combined with a fixed key stream.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 925507868;
        int z = reverseBytes ^ 0x372a211c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // A new three-slot array is filled for each element and folded into z by three
            // multiply-by-451 rounds.
            int[] parts = new int[3];
            byte v = data[i];
            int t = z << (y & 0x1f) ^ ((x | v) ^ x & 0x10b);
            parts[0] = (seed + x) * 305;
            parts[1] = z ^ t;
            parts[2] = t - t;
            for (int k = 0; k < 3; k++) {
                z = (z + parts[k]) * 451;
            }
            int u = x - (t - v);
            // v is a signed byte, but & 0x1f still limits the shift distance to 0..31. The shifted
            // u is compared signed against 29.
            if (u << (v & 0x1f) > 29) {
                z -= t;
                x = u + (t - z + t * u);
            } else {
                x = u - (seed ^ u);
            }
            int w = (Integer.reverseBytes(seed) ^ t) + (t - z);
            y = w * z + (w + x) ^ w;
            // Evaluated as ((rotateLeft(y, 31) - z) ^ x), then cast down to its low byte.
            result[i] = (byte) (Integer.rotateLeft(y, 31) - z ^ x);
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters in forward order. The parameter seed hides the field,
     * so this.seed means the instance seed, and the parameter only sets the starting x.
     */
    public int hashString(String text, int seed) {
        int x = seed ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 925508043;
        int z = reverse ^ 0x372a21cb;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            // Applies y ^= reverseBytes(y) twice in a row, each time on the updated y.
            for (int k = 0; k < 2; k++) {
                y ^= Integer.reverseBytes(y);
            }
            int t = z ^ (z + z) * 473 - (this.seed + z);
            int u = x ^ ((x | x) ^ x & 0x399);
            Integer.rotateLeft(u, u & 0x1f);
            x = Integer.lowestOneBit(y) ^ y;
            z = t ^ (x ^ y) + (t >> (y & 0x1f));
            // The same as y *= 1 - ch with wraparound; for 'a' (97) that multiplies y by -96.
            y -= ch * y;
        }
        return Integer.rotateLeft(y, 20) ^ x ^ z;
    }

    /**
     * Mixes one int with seed; both value and its bit count feed the starting words.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x372a23fc;
        int z = y - (x + 925508604 ^ y * 925508604);
        int w = (Integer.bitCount(value) ^ z) - z * z ^ z;
        int r = 1;
        // r starts at 1, so this body runs exactly once.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            w -= (x + w) * 471 + w * w;
            x = Integer.bitCount(w) ^ 0x372a23fc;
            r = next;
        }
        int t = w ^ Integer.reverseBytes(925508604);
        // + binds before ^, so this is x ^ (rotateLeft(925508604, 24) + t).
        return x ^ Integer.rotateLeft(925508604, 24) + t;
    }

    /**
     * Combines a and b with seed through four fixed rounds, after which a is mixed in again on its
     * own.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x372a20fb ^ Integer.bitCount(x);
        int r = 4;
        do {
            // x -= x << 27 multiplies x by 1 - 2^27 with wraparound, so each round moves low bits
            // into the high bits.
            x -= x << 27;
            // For r = 4, reverseBytes puts 4 in the top byte, so each round adds a high-byte
            // constant plus y itself.
            y += Integer.reverseBytes(r) ^ y;
        } while (--r > 0);
        int mix = seed;
        int t = 1851015670 + mix;
        return (mix | t) ^ t & 0x24 ^ x + (a ^ x) ^ Integer.rotateLeft(t, 17) ^ y;
    }

    /**
     * Builds min(64, max(0, size)) longs; a negative size gives an empty list. size also sets the
     * starting x through seed ^ size, so a longer request need not extend a shorter one.
     */
    public List<Long> longSequence(int size) {
        int x = seed ^ size;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 925508045;
        int z = reverseBytes ^ 0x372a21cd;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            x = x - ((x >> (z & 0x1f)) + ((x | z) ^ x & 0x344)) + ((z + z) * 237 + ((seed | y) ^ y & 0x3cd));
            z -= Integer.lowestOneBit(y) ^ y;
            // Two bits of z, rotated by its own low five bits, choose one of four updates to x, y
            // or z.
            int sel = Integer.rotateLeft(z, z & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= Integer.reverseBytes(seed) ^ y;
                    } else {
                        x -= x + z;
                    }
                } else {
                    y ^= seed * x - (y + y) * 793;
                }
            } else {
                z = (Integer.reverseBytes(seed) ^ x) + (seed ^ y);
            }
            Integer.rotateRight(x, seed & 0x1f);
            // Subtracts seed + y four times, which equals subtracting 4 * (seed + y) with
            // wraparound.
            for (int k = 0; k < 4; k++) {
                x -= seed + y;
            }
            // Packs the mixed expression into the high word and y, masked so its sign does not
            // spread, into the low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scales the first 32 values with a multiplier of 1 to 128 and a divisor of |y| + 1, with the
     * low bits of each value's pattern feeding the state.
     */
    public double[] mapDoubles(double[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 925508668;
        int y = reverse ^ 0x372a243c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = mix + ((y << (mix & 0x1f)) - (x + x));
            // & binds before ^ here, and for sel 1 no branch runs, so x and t pass through
            // unchanged.
            int sel = ((x | t) ^ x & 0xc4) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x += t - seed + (y ^ Integer.bitCount(t));
                    } else {
                        x = y - y;
                    }
                }
            } else {
                t -= (Integer.reverseBytes(x) ^ x) + (t + bits);
            }
            // Reads as (t & 0xf6) ^ (t | bits). Every set bit of bits is set in the OR term.
            int u = t & 0xf6 ^ (t | bits);
            int shift = u & 0x1f;
            y = Integer.rotateLeft(x, shift) - Integer.rotateLeft(u, seed & 0x1f);
            mix = u ^ Integer.rotateLeft(u, shift) + (y - bits);
            result[i] = data[i] * (((Integer.rotateLeft(x, 13) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Combines a and b with seed; a also sets a rotate distance and a shift distance on its own.
     */
    public int mixTriple(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x372a216a;
        int sel = y - y & 3;
        if (sel != 0) {
            if (sel != 1) {
                x = y * a;
            } else {
                y = Integer.reverseBytes(seed) ^ x;
            }
        } else {
            y += Integer.rotateRight(x, a & 0x1f) ^ (x + x) * 297;
        }
        // Four rounds; in the add branch k is added directly, so each round differs.
        for (int k = 0; k < 4; k++) {
            if (((0x372a216a | k) ^ 0x60) > 925507946) {
                y -= (0x372a216a ^ a) + (y << (a & 0x1f));
            } else {
                y += x + k + (seed + 925507946) * 675;
            }
        }
        int mix = seed;
        int t = y + x + (y >> (mix & 0x1f)) ^ y;
        // + binds before ^, so the result is x ^ (rotl(...) + t).
        return x ^ Integer.rotateLeft(925507946 - (t - mix + (t + t)), 18) + t;
    }

    /**
     * Passes value through mixInt on a new HashMixer8 made for each call, then folds that result
     * with seed.
     */
    public int digestInt(int value) {
        int mixed = new HashMixer8().mixInt(value);
        int x = seed ^ mixed;
        int y = Integer.bitCount(x) ^ 0x372a20fe;
        int z = 925507838 + (Integer.lowestOneBit(y) ^ x);
        int w = z - mixed + (x ^ Integer.bitCount(x));
        // The two low bits of y + mixed pick one of three updates; sel values 2 and 3 share the
        // XOR update.
        int sel = y + mixed & 3;
        if (sel != 0) {
            if (sel != 1) {
                w ^= Integer.bitCount(seed) ^ y;
            } else {
                w += mixed + z + w * z;
            }
        } else {
            z += (y >>> (mixed & 0x1f)) - (y - mixed);
        }
        int r = 2;
        // Two rounds, with next equal to 1 and then 0; next enters only the y update.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            if (((w | w) ^ w & 0x6e) >= 6) {
                w ^= y >> (z & 0x1f);
            } else {
                y = z + next ^ (w ^ next);
            }
            r = next;
        }
        int t = w << (y & 0x1f) ^ y;
        int u = w + (t - t ^ Integer.rotateLeft(w, seed & 0x1f));
        return t ^ (Integer.rotateLeft(z, 7) ^ u);
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of the same length.
     * Each output character is a 6-bit value plus 32, so it lies between space (32) and underscore
     * (95).
     */
    public String encodeString(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 925507917;
        int y = reverseBytes ^ 0x372a214d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int shift = mix & 0x1f;
            int t = x ^ Integer.rotateLeft(mix, shift) - (x + x) * 597;
            // mix shifted by the character's low five bits is compared signed with the character
            // code to pick which formula sets x.
            if (mix << (ch & 0x1f) <= ch) {
                y -= mix - y;
                int v = Integer.reverseBytes(y) ^ y;
                x = (t + seed) * 811 ^ v;
            } else {
                x = (t + y) * 811;
            }
            int u = y + ((Integer.lowestOneBit(mix) ^ x) + x * y);
            // The final else branch, for sel outside 0..3, is never taken because & 3 limits sel
            // to those values.
            int sel = Integer.rotateRight(u, shift) & 3;
            int w;
            if (sel != 0) {
                if (sel == 1) {
                    u -= (u ^ u) - (seed + u);
                } else if (sel == 2) {
                    int sum = x + ch;
                    mix -= sum ^ sum * 665;
                } else if (sel == 3) {
                    x = (u + u) * 531 ^ ((u | ch) ^ u & 0x256);
                } else {
                    w = (x ^ x) - (seed + x) * 321;
                    mix += w;
                }
            } else {
                w = x * x;
                mix += w;
            }
            y = (u ^ seed + mix - (Integer.highestOneBit(mix) ^ u)) - ((ch | x) ^ x & 0x86);
            // The mask keeps 0..63, and adding 32 gives a printable ASCII character.
            sb.append((char) (((Integer.rotateLeft(x, 14) ^ mix ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, with each key renamed
     * to prefix + key + a hex tag. A null key or value becomes the text "null" through
     * String.valueOf. If two renamed keys match, the later value replaces the earlier one, which
     * keeps its first position.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 925508625;
        int y = reverseBytes ^ 0x372a2411;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, not null. The prefix is checked only after this point.
        if (map == null) {
            return result;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // The two low bits of (mix + y) * 795 choose how t is built. That product depends only
            // on state carried from earlier entries, not on the current key.
            int sel = (mix + y) * 795 & 3;
            int t;
            if (sel != 0) {
                int u;
                if (sel != 1) {
                    if (sel == 2) {
                        t = x + ((x >> (mix & 0x1f)) - x * mix);
                    } else if (sel != 3) {
                        t = x << (h & 0x1f);
                    } else {
                        x = (seed | y) ^ y & 0x22d;
                        u = Integer.lowestOneBit(y) ^ y;
                        t = x - u;
                    }
                } else {
                    u = Integer.bitCount(seed) ^ mix ^ (x + mix) * 383;
                    t = x - u;
                }
            } else {
                t = x ^ seed;
            }
            mix = y - mix ^ (Integer.reverseBytes(y) ^ t);
            int[] parts = {t - seed, t ^ y};
            for (int k = 0; k < 2; k++) {
                y ^= ((t | mix) ^ t & 0x2e4) - (Integer.bitCount(parts[k]) ^ mix);
            }
            x = t ^ ((y | t) ^ y & 0x18c ^ y - seed);
            y ^= (Integer.reverse(mix) ^ x) + (mix >>> (h & 0x1f));
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, so -1
            // becomes "ffffffff" and 10 becomes "a".
            result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(x, 27) - y ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds min(64, max(0, size)) longs from a state started at seed ^ size. Within an entry, i
     * enters as a shift distance and in a bitwise term.
     */
    public List<Long> hashSequence(int size) {
        int x = seed ^ size;
        int reverse = Integer.reverse(x);
        int y = 925508324;
        int z = reverse ^ 0x372a22e4;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int mix = seed;
            int t = x + (z - mix);
            int r = 3;
            int sel = t * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (y | i) ^ y & 0x1ad;
                } else {
                    t = (z << (i & 0x1f)) - (t ^ z);
                }
            } else {
                z ^= Integer.rotateRight(t, mix & 0x1f);
            }
            y += y * z;
            // Three rounds, each choosing a t update by whether z >>> (seed & 31) equals y.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (z >>> (seed & 0x1f) != y) {
                    t -= y - t - y * y;
                } else {
                    t ^= Integer.rotateRight(y, t & 0x1f) + (z - y);
                }
                r = next;
            }
            x = t + (t << (y & 0x1f));
            // Same packing as the other sequence methods: mixed expression high, masked y low.
            result.add(Long.valueOf((long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines a, b and seed without a loop. a chooses the branch through its reversed bytes and
     * also sets two rotate or shift distances.
     */
    public int combineAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x372a2173;
        int z = (925507955 + y) * 931;
        int w = x + (y << (seed & 0x1f));
        int t = y ^ ((y | y) ^ y & 0x234);
        int u = w ^ z + w;
        // sel 1 replaces u with a shift of t, 2 reworks t, 3 adds a masked term to u and 0 adds u
        // shifted by a.
        int sel = (Integer.reverseBytes(a) ^ t) & 3;
        int v;
        if (sel != 0) {
            if (sel == 1) {
                u = t >> (t & 0x1f);
            } else if (sel == 2) {
                t = t ^ Integer.highestOneBit(z) ^ ((u | u) ^ u & 0x363);
            } else if (sel != 3) {
                t += u - z;
            } else {
                v = (u | t) ^ u & 0x305;
                u += v;
            }
        } else {
            v = u << (a & 0x1f);
            u += v;
        }
        // a is used both as a rotate distance and as a value here, so it shapes the result twice.
        int q = Integer.rotateLeft(u, a & 0x1f) - (a ^ z);
        return Integer.rotateLeft(z, 9) - t ^ q;
    }

    /**
     * Maps the first 64 characters, read from last to first, to output characters between 32 and
     * 95, one for each input character.
     */
    public String hashText(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int x = 925508392;
        int y = bitCount ^ 0x372a2328;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int t = x - (Integer.lowestOneBit(mix) ^ y ^ x - y);
            // Signed test: y + y can wrap negative, so large positive y may still take the first
            // branch.
            if (y + y < mix) {
                mix -= (mix ^ y) - (seed + mix) * 603;
                y -= mix - mix;
            } else {
                t = t + y ^ y - ch;
            }
            // Three rounds of y updates; the character enters only on the branch where t * y < 15.
            for (int k = 0; k < 3; k++) {
                if (t * y < 15) {
                    y += (t + ch) * 639 ^ ((y | mix) ^ y & 0xae);
                } else {
                    int base = seed;
                    y ^= t * base + (mix - base);
                }
            }
            int base = seed;
            x = t - (mix + base) * 269;
            mix -= base * mix + Integer.rotateRight(y, x & 0x1f);
            y += mix ^ y ^ y - x;
            sb.append((char) (((Integer.rotateLeft(x, 26) - y ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters forward. The parameter seed hides the field and only starts x,
     * while this.seed keeps feeding each step.
     */
    public int hashSeeded(String text, int seed) {
        int x = seed ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 925507999;
        int z = bitCount ^ 0x372a219f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int mix = this.seed;
            int t = z + mix;
            y = t - (x + t - (x + ch) * 603);
            // x is shifted arithmetically by the character's low five bits, and two bits are kept
            // to choose how y is adjusted.
            int sel = x >> (ch & 0x1f) & 3;
            int u;
            if (sel != 0) {
                int v;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u = z * x;
                            y += u;
                        }
                    } else {
                        v = Integer.reverse(x) ^ y;
                        y -= v;
                    }
                } else {
                    v = x - mix;
                    y -= v;
                }
            } else {
                u = z & 0x278 ^ (z | z);
                y += u;
            }
            z = (this.seed ^ y) + (x + x);
        }
        return Integer.rotateLeft(y, 5) + z ^ x;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty tokens whose joined text is
     * that prefix. A token ends when the two low bits of the mixed word are both 0.
     */
    public String[] splitArray(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 925507891;
        int y = reverse ^ 0x372a2133;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int shift = y & 0x1f;
            int t = x + Integer.rotateRight(y, shift);
            Integer.rotateLeft(y, shift);
            // Three subtractions of the same term, which equals subtracting it three times over
            // with wraparound.
            for (int k = 0; k < 3; k++) {
                t -= Integer.highestOneBit(seed) ^ mix;
            }
            // Four rounds; each either grows y or resets t to mix - k, so t can end as mix - 3.
            for (int k = 0; k < 4; k++) {
                if ((mix + t) * 767 <= t) {
                    y += y + mix;
                } else {
                    t = mix - k;
                }
            }
            x = t ^ (mix >> (seed & 0x1f) ^ t * t) ^ mix - mix + (Integer.lowestOneBit(ch) ^ mix);
            mix += Integer.rotateRight(y, ch & 0x1f) - ((y | y) ^ y & 0x1fc);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 26) + y ^ mix) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the remainder as a last token only if non-empty, so empty input gives an empty
        // array.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters forward into non-empty tokens with the same boundary rule as
     * splitArray (two low bits zero), using its own state.
     */
    public String[] splitTokens(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 925508124;
        int y = reverse ^ 0x372a221c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(seed);
            int t = x + mix;
            // Three XOR rounds with the same value; x does not change inside the loop.
            for (int k = 0; k < 3; k++) {
                y ^= (seed | x) ^ x & 0x1b8;
            }
            int base = seed;
            int u = ((y + base) * 563 ^ t * 295) - Integer.rotateRight(x, base & 0x1f) ^ (mix ^ ch ^ x + x);
            int v = x ^ (Integer.reverse(seed) ^ mix) + Integer.rotateLeft(mix, u & 0x1f);
            x = v + (v - u);
            // Compares mix rotated by the character's low five bits against u to choose how mix
            // and y advance.
            if (Integer.rotateLeft(mix, ch & 0x1f) != u) {
                mix ^= (x + ch) * 771 ^ (x ^ ch);
                y = u * ch;
            } else {
                y = u + Integer.rotateLeft(mix, x & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 31) - y ^ mix) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters forward into non-empty tokens, closing one when bit 1 of the
     * mixed word is clear. Only x carries across characters, and y and z are rebuilt each step.
     */
    public String[] splitWords(String text) {
        int x = Integer.reverse(seed) ^ 0x372a2425;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y = seed ^ x;
            x = (y ^ ch) + (x ^ Integer.highestOneBit(x));
            int z = (x + y) * 423;
            int r = 3;
            // Three rounds with r going from 3 down to 1, each feeding z - ch into x and z into y.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                x ^= z - ch;
                y += y - z;
                r = next;
            }
            for (int k = 0; k < 3; k++) {
                // Signed comparison of x ^ k with y; k = 0, 1, 2 flips only the low bits of x.
                if ((x ^ k) >= y) {
                    x = x * ch - ((y | z) ^ y & 0x30d);
                } else {
                    y = (y + z) * 391;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(z, 5) - x ^ y) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Gives one byte per input byte for up to 32 bytes. x, started from key ^ seed, is the only
     * state carried between bytes.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int x = Integer.reverseBytes(key ^ seed) ^ 0x372a21df;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // v is sign-extended before the byte reversal, so -1 becomes all ones and 1 becomes
            // 0x01000000.
            int t = x ^ (Integer.reverseBytes(v) ^ x);
            int mix = seed;
            int u = t * mix ^ 925508063 + mix;
            x = u - mix - ((t | 0x372a21df) ^ 0x157);
            int w = u - (((0x372a21df | v) ^ 0xd3) - Integer.rotateRight(u, u & 0x1f));
            int r = 4;
            // Four rounds mixing w and the byte into x; the result keeps the low byte of the final
            // expression.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                x ^= (w ^ v) + (x + v) * 95;
                r = next;
            }
            result[i] = (byte) (Integer.rotateLeft(925508063, 3) + x ^ w);
        }
        return result;
    }

    /**
     * Copies map in iteration order into a new LinkedHashMap, renaming each key to prefix + key +
     * hex tag. Values are only turned into text with String.valueOf, and a null map gives an empty
     * map.
     */
    public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 0x372a20ba;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int y;
            // Signed comparison of the rotated mix with the key's hashCode picks how y starts. The
            // first branch also flips fixed bits of mix.
            if (Integer.rotateLeft(mix, seed & 0x1f) <= h) {
                y = x - (925507770 + mix) * 297;
                mix ^= 0x6e544174;
            } else {
                y = (x + x) * 457 + (925507770 - seed);
            }
            int r = 3;
            // Three rounds that rewrite mix from itself and seed only. The key affects mix only
            // through the earlier branch.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int base = seed;
                mix = (mix + 925507770) * 293 + (925507770 + base) ^ Integer.rotateLeft(925507770, base & 0x1f);
                r = next;
            }
            int t = y >>> (seed & 0x1f);
            int u = t + (((0x372a20ba | t) ^ 0xba) - h * t);
            x = u - (Integer.rotateLeft(mix, mix & 0x1f) + (seed ^ u));
            // + binds before ^, so the tag is (rotl(...) - x) ^ mix, printed as unsigned hex.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(925507770, 22) - x ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 ints into new values, then sorts those mixed values. The input values
     * themselves are not what gets sorted.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 925508004;
        int y = reverse ^ 0x372a21a4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix ^ (x + y) * 589;
            int base = seed;
            x = (x - y + (y ^ v)) * t ^ y * base;
            y = x ^ v;
            mix = t ^ ((y | 1) ^ y & 0x352) + (base + y) * 365;
            result[i] = Integer.rotateLeft(x, 5) - y ^ mix;
        }
        // Stable insertion sort, where descending flips the comparison. Example: mixed values [3,
        // 1, 2] become [1, 2, 3], or [3, 2, 1] with descending true; equal values keep their
        // order.
        for (int i = 1; i < n; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Hashes up to 64 characters forward. The parameter seed only starts x and hides the field,
     * which is read as this.seed.
     */
    public int hashWithSeed(String text, int seed) {
        int x = seed ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 925508162;
        int z = bitCount ^ 0x372a2242;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            z += (this.seed ^ y) + (z ^ ch);
            int t = x + (((z | x) ^ z & 0xce) - (y + ch) * 147);
            // The y update happens only when this wrapped signed comparison holds; otherwise y
            // carries over unchanged.
            if (t - (z + t) * 721 + z < z) {
                int u = Integer.highestOneBit(y) ^ y ^ y;
                y = u - (Integer.bitCount(u) ^ z);
            }
            int r = 2;
            // Two rounds, each adding z rotated by the character's low five bits to z.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                z += Integer.rotateLeft(z, ch & 0x1f);
                r = next;
            }
            x = (ch + z) * 439;
        }
        return Integer.rotateLeft(y, 10) + z ^ x;
    }

    /**
     * Hashes up to 64 characters forward from x = seed ^ this.seed. The parameter hides the field.
     */
    public int digestString(String text, int seed) {
        int x = seed ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 925508447;
        int z = reverse ^ 0x372a235f;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            z -= (z + z) * 235;
            int t;
            // Compares z * z with y, both wrapping, to choose how t is built; only the first
            // branch also updates z.
            if (z * z != y) {
                t = y + Integer.rotateLeft(x, ch & 0x1f);
                z ^= (z + t) * 745 + (x + t);
            } else {
                t = y - (x - y - Integer.rotateRight(y, this.seed & 0x1f));
            }
            int u = x + (z >> (this.seed & 0x1f));
            y = t ^ ((z | u) ^ z & 0x11c);
            // z - z is 0, so x becomes u plus z shifted arithmetically by u's low five bits.
            x = u + (z - z + (z >> (u & 0x1f)));
        }
        return Integer.rotateLeft(y, 19) - z ^ x;
    }

    /**
     * Scales the first 32 values with a multiplier of 1 to 128 and a divisor of |y| + 1. The low
     * 32 bits of each value's pattern steer both the branch and the shift.
     */
    public double[] scaleValues(double[] data) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 925507861;
        int y = reverseBytes ^ 0x372a2115;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            mix = (mix + x) * 461;
            int t = y >>> (y & 0x1f);
            // Signed comparison of t ^ bits with x decides whether y and x are rebuilt from the
            // reversed seed or y alone is reset.
            if ((t ^ bits) > x) {
                y = t + (x ^ Integer.reverse(seed));
                x = Integer.reverse(y) ^ mix;
            } else {
                y = (seed | x) ^ x & 0x5a;
            }
            int shift = bits & 0x1f;
            // The arithmetic shift by the value's own low bits picks the branch, so values
            // differing only in bits 0..4 of the pattern can take different paths.
            int sel = x >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= Integer.rotateLeft(y, x & 0x1f) ^ Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    mix = x - bits - ((y | x) ^ y & 0x75);
                }
            } else {
                x -= bits + x - (mix + x);
            }
            int u = mix << shift;
            int base = seed;
            int w = x + (u ^ x - base);
            x = w + (y >>> (mix & 0x1f) ^ (base + w) * 139);
            // Uses the same bounded multiplier and positive divisor as the other double methods,
            // here with x rotated by 5.
            result[i] = data[i] * (((Integer.rotateLeft(x, 5) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }
}
