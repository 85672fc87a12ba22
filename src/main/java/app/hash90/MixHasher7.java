/*
 * Turns ints, longs, byte arrays, strings, double arrays and int matrices into scrambled ints,
 * longs, arrays, string chunks or count maps. Each routine mixes its input with the public `seed`
 * field using xor, shifts, rotations and multiplications that wrap silently on int overflow. The
 * methods share no state beyond `seed` and `salt` and never write either, so a result depends only
 * on the arguments and the seed at call time. Most methods treat null input as empty and cap work
 * at 32 elements, 64 characters, 16x16 matrix cells or 64 list entries. mixDerived also runs its
 * input through a HashMixer9 before its own mixing.
 */
package app.hash90;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash and transform routines built from bitwise mixing and multiplicative steps,
 * all driven by a fixed seed value.
 */
public final class MixHasher7 {

    /**
     * Base value for nearly every routine's starting state. It is public and not final, so code
     * that changes it changes the output of all later calls on this instance.
     */
    public int seed;
    public final long salt;

    /**
     * Sets fixed starting values, so two new instances give identical results for identical
     * arguments.
     */
    public MixHasher7() {
        this.seed = 518595;
        this.salt = 499925622L;
    }

    /**
     * Xors the value with the seed, then folds in a bit-reversed copy and shift/multiply rounds to
     * produce a 32-bit mix.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1DCC4437;
        int z = 499926071;
        for (int i = 0; i < 3; i++) {
            x ^= y + x;
            z = (z + seed) * 855;
        }
        for (int j = 0; j < 2; j++) {
            // x and y do not change inside this loop, so z ends as (x << (y & 31)) + (y << (x &
            // 31)) however many passes run.
            z = (x << (y & 31)) + (y << (x & 31));
        }
        // y ^ y is zero, so w equals z.
        int w = z - (y ^ y);
        int v = x + (value + x) * 127;
        // + binds tighter than ^, so this is (rotl(w,17) + y) xor (v + (v >>> (seed & 31)) + (seed
        // ^ w)).
        return Integer.rotateLeft(w, 17) + y ^ v + ((v >>> (seed & 31)) + (seed ^ w));
    }

    /**
     * Derives a few mixed ints from a, b and the seed and nudges |a| and |b| upward by their low
     * bytes. It takes the gcd of the two nudged values and xors it with a final int mix.
     */
    public long combineInts64(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1DCC4533;
        // & binds tighter than ^, so this reads ((seed | y) ^ (y & 0x2DC)) minus a rotation of x
        // by y's low five bits.
        int z = ((seed | y) ^ y & 0x2DC) - Integer.rotateRight(x, y & 31);
        int w = y + y ^ 499926323 * y;
        int v = y ^ y - w;
        int sel = (v ^ v) & 3;
        int u;
        if (sel != 0) {
            if (sel != 1) {
                u = w - v - (Integer.lowestOneBit(z) ^ v);
            } else {
                u = (seed * v ^ ((z | w) ^ z & 0x2E6)) + z;
            }
        } else {
            u = Integer.reverseBytes(z) ^ z ^ v + v;
        }
        int t = v - (Integer.rotateRight(v, w & 31) - (w ^ w));
        // t ^ (reverse(t) ^ t) cancels the two t terms, leaving reverse(t).
        int m = t ^ (Integer.reverse(t) ^ t);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: it becomes
        // 2147483648. Adding a byte of u plus 1 makes aa at least 1, so bb starts non-zero and the
        // loop below ends with a gcd of at least 1.
        long aa = Math.abs((long) a) + (u & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1L;

        // Euclid's algorithm on the two adjusted values
        long c;
        // Trace for aa=12, bb=18: (12,18) becomes (18,12), then (12,6), then (6,0), leaving aa=6.
        while (bb != 0L) {
            c = aa;
            aa = bb;
            bb = c % aa;
        }
        // The int on the right is sign-extended when xored with the long gcd, so a negative mix
        // sets all of the upper 32 bits.
        return aa ^ (Integer.rotateLeft(w, 4) ^ u ^ m);
    }

    /**
     * Builds up to 32 derived values, one per input element, from each element and a state carried
     * across the loop, then sorts those derived values. The input elements themselves are not
     * sorted. Null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 499925810;
        int g = bitCount ^ 0x1DCC4332;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // (state | state) is just state, so t is g minus (state ^ (state & 0x3A7)).
            int t = g - ((state | state) ^ state & 0x3A7);
            // Masking with 3 keeps sel in 0..3 even when the xor is negative.
            int sel = (Integer.reverseBytes(t) ^ state) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state += (t | t) ^ t & 0x14A;
                } else if (sel == 2) {
                    state -= t - state - (state >> (seed & 31));
                } else if (sel != 3) {
                    t = (t ^ h) + (state << (v & 31));
                } else {
                    t += (t | h) ^ (t & 0x308);
                }
            } else {
                t >>>= t & 31;
                t += (h | v) ^ (h & 0x40);
            }
            // Grouped as h + (lowestOneBit(state) ^ state ^ (h + v)).
            int u = h + (Integer.lowestOneBit(state) ^ state ^ h + v);
            int shift = state & 31;
            h = u ^ Integer.rotateLeft(u, shift);
            // Rotating right leaves h unchanged when shift is 0 or when h's bits repeat with that
            // period, for example h = 0 or h = -1.
            if (Integer.rotateRight(h, shift) == h) {
                state >>= t & 31;
                h = t ^ v;
            } else {
                // t ^ (t ^ v) cancels t, so t becomes the element value v.
                t ^= t ^ v;
            }
            g = t - (((state | h) ^ state & 0x280) - (seed + t) * 787);
            // Grouped as (rotl(h,11) - g) ^ state.
            out[i] = Integer.rotateLeft(h, 11) - g ^ state;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int keyV = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < keyV : out[j] > keyV)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyV;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, skipping null rows and reading each row from
     * its last capped cell back to its first. It carries g and h across cells and packs the final
     * values into a long. An empty or null matrix hashes the starting constants.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 499926247;
        int g = reverseBytes ^ 0x1DCC44E7;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int w = m[r][cols - 1 - c];
                // state is rebuilt from the seed and g at each cell, so only g and h carry
                // information from earlier cells.
                state = Integer.reverseBytes(seed) ^ g;
                g = state - h - (g ^ state);
                // g ^ g is zero, so t is g rotated right by the seed's low five bits.
                int t = (g ^ g) + Integer.rotateRight(g, seed & 31);
                if ((g ^ t) == 10) {
                    g ^= state - state;
                    t += (state + t) * 311 + Integer.rotateRight(t, g & 31);
                } else {
                    state -= (Integer.reverse(t) ^ state) + (state - w);
                }
                // g - g is zero, so u = t - (t - state), which wraps back to state.
                int u = t + (g - g - (t - state));
                h = u - (Integer.reverse(g) ^ u);
                for (int k = 0; k < 3; k++) {
                    // state * state can overflow to a negative value, so this comparison does not
                    // follow the mathematical square.
                    if (state * state > g) {
                        state ^= ((h | g) ^ h & 0x84) - (g - h);
                    } else {
                        g -= h - state;
                    }
                }
            }
        }
        // << binds tighter than ^ and & tighter than ^. The high half is rotl(h,23) ^ state ^ g,
        // and masking h as a long keeps only its 32 bits in the low half.
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte per input byte, up to 32. x, y and z carry from byte to byte, so
     * each output byte depends on the earlier input bytes as well as the current one.
     */
    public byte[] scrambleBytes(byte[] input, int extraSeed) {
        int x = extraSeed ^ seed;
        int z = 499926320;
        int y = Integer.reverse(x) ^ 0x1DCC4530;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so p ranges from -128 to 127.
            int p = input[i];
            for (int j = 0; j < 3; j++) {
                // z - x can overflow, which flips the sign and therefore which branch runs.
                if (z - x >= 10) {
                    z ^= (x + p) * 225 + (y + z);
                } else {
                    z += z << (y & 31);
                }
            }
            y = z >> (x & 31);
            int r = Integer.reverse(z) ^ x;
            int q = p * x;
            z = r + q;
            x ^= q;
            // The cast keeps only the low 8 bits of (rotl(z,2) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(z, 2) + y ^ x);
        }
        return out;
    }

    /**
     * Reads the first n characters (at most 64) from position n-1 down to 0. It appends each to
     * the current chunk and closes the chunk when the marker's low three bits are zero. Joining
     * the parts gives those characters reversed, and no part is empty. An empty or null input
     * gives an empty list.
     */
    public List<String> chunkReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 499925809;
        int g = bitCount ^ 0x1DCC4331;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state -= (state | h) ^ state & 0x3B0;
            int t = h + Integer.rotateLeft(state, h & 31);
            for (int j = 0; j < 2; j++) {
                g += Integer.reverseBytes(g) ^ g;
            }
            for (int j = 0; j < 3; j++) {
                state ^= seed ^ g;
                g += state * state;
            }
            // (state ^ state) is zero and g + (t - g) wraps to t, so g simply becomes t here.
            g += t - g + (state ^ state);
            h = t - (g - seed - Integer.rotateRight(state, g & 31))
                    - (((state | g) ^ state & 0x1B7) - (state << (seed & 31)));
            sb.append(c);
            if (((Integer.rotateLeft(h, 14) ^ state ^ g) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a marker, so no characters are dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Feeds value through a new HashMixer9's mix first, then combines that result with the seed
     * through multiply and rotate steps.
     */
    public int mixDerived(int value) {
        int p = new HashMixer9().mix(value);
        int x = seed ^ p;
        int y = Integer.bitCount(x) ^ 0x1DCC45ED;
        Integer.rotateRight(y, x & 31);
        Integer.highestOneBit(x);
        for (int i = 0; i < 3; i++) {
        }
        // Depends only on y and constants.
        int z = (Integer.reverseBytes(499926509) ^ 0x1DCC45ED) + (499926509 + y);
        // Grouped as y - ((y + z) ^ (448 - seed)).
        int w = y - (y + z ^ 448 - seed);
        for (int i = 0; i < 3; i++) {
            // The test reads only the seed, so the same branch runs on all three passes.
            if ((Integer.lowestOneBit(seed) ^ 0x1C0) >= 448) {
                z = z * w - w * p;
            } else {
                w += (z + i) * 613 - z * i;
            }
        }
        // Grouped as (rotl(448,3) + w) ^ z.
        return Integer.rotateLeft(448, 3) + w ^ z;
    }

    /**
     * Produces one output byte per input byte, up to 32, running four update rounds per byte. x, y
     * and z carry between bytes, so earlier bytes affect later output.
     */
    public byte[] transformBytes(byte[] input, int extraSeed) {
        int x = extraSeed ^ seed;
        int y = 499925732;
        int z = Integer.reverse(x) ^ 0x1DCC42E4;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int p = input[i];
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so this adds ((seed | x) ^ (x & 0x122)) to (z ^ p).
                y ^= ((seed | x) ^ x & 0x122) + (z ^ p);
                z ^= (y << (z & 31)) + z * x;
            }
            int t = z * y - (x ^ y);
            z ^= Integer.rotateRight(y, seed & 31);
            x = t - (seed ^ t);
            // Grouped as (rotl(y,11) - z) ^ x, truncated to 8 bits by the cast.
            out[i] = (byte) (Integer.rotateLeft(y, 11) - z ^ x);
        }
        return out;
    }

    /**
     * Splits the first n characters (at most 64) in their original order into chunks. A chunk
     * closes when bit 1 of the marker is zero, so joining the parts gives back those characters
     * unchanged.
     */
    public List<String> chunkInOrder(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int h = 499926132;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = 2;
            while (--k > 0) {
            }
            Integer.lowestOneBit(state);
            int t = Integer.reverse(state * h) ^ state;
            // c widens to an int from 0 to 65535. h is signed, so this test is often true whenever
            // h is negative.
            if (h + c <= 14) {
                int u = h + (t >> (seed & 31));
                h = u - (seed + u) * 495;
            } else {
                state -= h + t + Integer.rotateRight(h, state & 31);
            }
            sb.append(c);
            // Grouped as ((rotl(h,11) - t) ^ state) & 2.
            if (((Integer.rotateLeft(h, 11) - t ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Same nudged-gcd scheme as combineInts64, but the byte offsets and the final xor come from a
     * different chain of mixes.
     */
    public long combineWithMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x1DCC434E) + (x - a);
        int z = 0x1DCC434E ^ ((seed | y) ^ y & 0x232);
        // Grouped as z ^ ((z - x) ^ (z + z)).
        int w = z ^ (z - x ^ z + z);
        int t = x ^ (w - x ^ ((w | w) ^ w & 0x37B));
        if (Integer.rotateLeft(w, w & 31) > y) {
            w = (seed ^ t) + (t + seed) * 81;
        } else {
            // Integer.bitCount(0) is 0, so the xor leaves t unchanged before w + y is added.
            t = (t ^ Integer.bitCount(0)) + (w + y);
        }
        int u = w + (w + a);

        // Widening before abs plus the +1 keeps both operands positive, so the gcd loop ends with
        // a value of at least 1.
        long aa = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (u & 0xFF) + 1L;

        // Euclid's algorithm on the two adjusted values
        long c;
        while (bb != 0L) {
            c = aa;
            aa = bb;
            bb = c % aa;
        }
        // The int mix is sign-extended into the long before the xor.
        return aa ^ (t ^ Integer.rotateLeft(u, 25) ^ y);
    }

    /**
     * Scales each of up to 32 values by a factor from 1 to 128 and divides by |h| + 1. Both are
     * positive, so each result keeps its input's sign. Zero stays zero, and NaN and infinities
     * carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 0x1DCC4573 ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes only the low 32 bits of the double's raw bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = ((h | h) ^ h & 0x369) - (state ^ h);
            h -= Integer.reverse(state) ^ t;

            for (int j = 0; j < 3; j++) {
                h += h - state;
                t += (h >>> (state & 31)) + (t - seed);
            }

            int u = h | state;
            // Masking with 3 keeps mode in 0..3.
            int mode = (h & 0x265 ^ u) & 3;
            if (mode == 0) {
                t ^= state;
            } else if (mode == 1) {
                h -= h >>> (h & 31);
            } else if (mode == 2) {
                t ^= bits + state + ((t | h) ^ t & 0x33D);
            } else if (mode == 3) {
                t = t >>> (h & 31) ^ (state & 0xC4 ^ u);
            } else {
                t -= h ^ t;
            }

            state += h;
            // Example: values[i] = 2.0, masked value 3 and h = -7 give 2.0 * 4.0 / 8.0 = 1.0.
            // Taking abs of h as a double keeps Integer.MIN_VALUE from staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(t, 16) ^ state ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16x16 cells, skipping null rows and reading each row right to left. It carries
     * state, g and h across cells and packs them into a long at the end.
     */
    public long hashIntMatrixLong(int[][] m) {
        int state = seed;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int h = 499926219;
        int g = Integer.reverseBytes(state) ^ 0x1DCC44CB;

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int t = m[r][cols - 1 - c];
                int u;
                if (state >> (seed & 31) <= t) {
                    u = (Integer.lowestOneBit(g - (Integer.reverseBytes(seed) ^ g)) ^ state) - (h >> (h & 31));
                } else {
                    u = g ^ Integer.rotateRight(h, seed & 31);
                }

                // u ^ (state ^ u) cancels u, so g takes the value of state.
                g = u ^ (state ^ u);
                int v = h - ((state | t) ^ state & 0x282);
                // - binds tighter than &, so this is (state - g) & 3.
                int sel = state - g & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        state ^= Integer.rotateLeft(g, t & 31) ^ v - seed;
                    } else {
                        v = (seed ^ g) + (state << (state & 31));
                    }
                } else {
                    v = g ^ state ^ (state + g) * 205;
                }
                h = v - (v * state ^ (v + state) * 485);
            }
        }
        // High half is (rotl(h,11) + g) ^ state, and the low half is h's 32 bits without sign
        // extension.
        return (long) (Integer.rotateLeft(h, 11) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Derives a value from each of up to 32 elements, with g chained across elements. It returns
     * the last index whose derived value equals key, or -1 if there is none or values is null.
     */
    public int indexOfMatch(int[] values, int key) {
        int g = Integer.bitCount(seed ^ key) ^ 0x1DCC45D7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            while (--k > 0) {
            }
            // Grouped as the negation of (g ^ 0x1DCC45D7).
            int t = 0 - (g ^ 0x1DCC45D7);
            g = t - ((t << (t & 31)) - (v + t) * 85);
            int u = (0x1DCC45D7 ^ g) + 499926487 * g;
            // Adds g + 499926487 three times, with wraparound.
            for (int j = 0; j < 3; j++) {
                u += g + 499926487;
            }
            if ((u ^ Integer.rotateLeft(499926487, 23) ^ g) == key) {
                // The loop keeps scanning after a hit, so a later match overwrites an earlier one.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (empty for null) plus a hex
     * suffix from "0" to "1f". The suffix comes from mixing state, so equal strings at different
     * positions can land under different keys. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = seed;
        int h = 499926060;
        int g = Integer.reverseBytes(state) ^ 0x1DCC442C;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // Hashes the untrimmed string, so leading or trailing spaces change the mixing even
            // though the key is trimmed.
            int hash = s == null ? 0 : s.hashCode();

            int t = state - Integer.rotateRight(g, h & 31);
            int mode = ((h | g) ^ h & 0x115) & 3;
            if (mode == 0) {
                t = Integer.rotateLeft(t, g & 31);
            } else if (mode == 1) {
                h = (Integer.reverseBytes(g) ^ t) + (t - hash);
            } else if (mode == 2) {
                g = h * t;
            } else if (mode == 3) {
                h += t;
            } else {
                h ^= Integer.rotateRight(t, t & 31);
            }

            // The do-while runs exactly four passes.
            int iter = 4;
            do {
                if (seed * h < g) {
                    h ^= Integer.rotateLeft(h, t & 31);
                } else {
                    t = h - t;
                }
            } while (--iter > 0);

            h ^= g ^ t;
            g -= Integer.rotateLeft(g, g & 31);
            state = t - (h ^ t ^ t * t);

            // Example: s = " a " with a masked value of 26 gives the key "a1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) ^ state ^ g) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Mixes a, b and the seed into one int through reversal, highest-bit and rotation steps.
     */
    public int combineInts(int a, int b) {
        int[] parts = new int[3];
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1DCC434A;
        // & and >> bind tighter than ^, so this is x ^ ((x | a) ^ (x & 0x2EA) ^ (y >> (x & 31))).
        int z = x ^ ((x | a) ^ x & 0x2EA ^ y >> (x & 31));
        int w = 499925834 - ((0x1DCC434A ^ z) - (Integer.highestOneBit(z) ^ 0x1DCC434A));
        parts[0] = y >>> (seed & 31);
        parts[1] = w ^ a;
        parts[2] = w - seed;
        for (int i = 0; i < 3; i++) {
            int part = parts[i];
        }
        // Grouped as ((a | w) ^ (w & 0x33E)) ^ (rotl(w,17) + y).
        return (a | w) ^ w & 0x33E ^ Integer.rotateLeft(w, 17) + y;
    }

    /**
     * Returns min(64, count) longs. A zero or negative count gives an empty list. y and x carry
     * from one element to the next.
     */
    public List<Long> longSequence(int count) {
        int x = seed ^ count;
        int y = Integer.bitCount(x) ^ 0x1DCC4307;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x - 499925767 + x * seed;
            int k = 2;
            do {
                if (((0x1DCC4307 | k) ^ 0x300) == 499925767) {
                    t *= y;
                } else {
                    y ^= 499925767 - k + (seed + t);
                }
            } while (--k > 0);
            Integer.reverseBytes(t);
            Integer.rotateLeft(499925767, y & 31);
            // x depends only on y from here on, so y carries the sequence forward.
            x = 499925767 - y;
            // The low half comes from a constant masked as a long, so every element's low 32 bits
            // are the same and only the high half varies.
            list.add(Long.valueOf((long) (Integer.rotateLeft(499925767, 23) + y ^ x) << 32 ^ 499925767 & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Emits one character per input character, up to 64. Each is the masked 6-bit mix plus 32, so
     * the output stays in the range from space (32) to underscore (95).
     */
    public String encodeString(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int state = seed;
        int h = 499925660;
        int g = Integer.bitCount(state) ^ 0x1DCC429C;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int k = 4;
            // The do-while runs four passes, with k going 4, 3, 2, 1.
            do {
                int step;
                if ((h + state) * 593 < k) {
                    h *= state;
                    step = g + g;
                } else {
                    int u = g * k;
                    // u - u is zero, so this branch leaves h unchanged.
                    step = u - u;
                }
                h ^= step;
            } while (--k > 0);
            // Grouped as (h + ((g | h) ^ (g & 0x18B))) ^ lowestOneBit(seed).
            int t = h + ((g | h) ^ g & 0x18B) ^ Integer.lowestOneBit(seed);
            g ^= (state + seed) * 901;
            h = t ^ (state ^ seed) + (t - seed);
            sb.append((char) (((Integer.rotateLeft(h, 8) - g ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a and b with the seed into one int through a three-pass shift loop.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1DCC43EF;
        // Grouped as y - ((499925999 - x) ^ rotl(y, y & 31)).
        int z = y - (499925999 - x ^ Integer.rotateLeft(y, y & 31));
        // z ^ z is zero, so w is (x | z) ^ (x & 0x40).
        int w = z ^ z ^ ((x | z) ^ x & 0x40);
        int k = 3;
        do {
            if ((Integer.bitCount(k) ^ z) != x) {
                z ^= (z << (z & 31)) - (w << (a & 31));
            } else {
                w -= (z + k) * 613;
            }
        } while (--k > 0);
        // Grouped as rotl((w << (w & 31)) ^ w, 6) ^ x ^ z.
        return Integer.rotateLeft(w << (w & 31) ^ w, 6) ^ x ^ z;
    }

    /**
     * Splits the first n characters (at most 64), read from last to first, into chunks. A chunk
     * closes when bits 0 and 2 of the marker are both zero. Joining the parts gives those
     * characters reversed.
     */
    public List<String> partitionReversed(String input) {
        int state = seed;
        int h = 499926245;
        int g = Integer.bitCount(state) ^ 0x1DCC44E5;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The first entry is always 0 and the second is state - h.
            int[] pair = {h - h, state - h};
            for (int j = 0; j < 2; j++) {
                h ^= state + state + (pair[j] + state);
            }
            for (int j = 0; j < 3; j++) {
                h += state + c;
                // Grouped as (state & 0x3D7) ^ (state | j) ^ (h ^ (h & 0x2B5)).
                state = state & 0x3D7 ^ (state | j) ^ ((h | h) ^ h & 0x2B5);
            }
            int t = state + (state - state);
            state = t + (t - t);
            h += Integer.bitCount(state) ^ g ^ Integer.rotateLeft(state, c & 31);
            sb.append(c);
            if (((Integer.rotateLeft(h, 17) + g ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Like indexOfMatch, but x, y and z carry across elements. It returns the last index whose
     * derived value equals key, or -1 if there is none.
     */
    public int findLastMatch(int[] values, int key) {
        int x = seed ^ key;
        int z = 499926281;
        int y = Integer.reverseBytes(x) ^ 0x1DCC4509;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            do {
                x += (z + x) * 563 - y * x;
                z ^= x - k;
            } while (--k > 0);
            for (int j = 0; j < 4; j++) {
                if ((y + seed) * 783 > z) {
                    z -= seed * y;
                } else {
                    x -= x - j - (y ^ x);
                }
            }

            int t = y + ((z | z) ^ z & 0x2AB);
            x += t + z;
            // The element value only sets the rotation amounts here, so it reaches y but not z
            // directly.
            int shift = v & 31;
            int u = t + (Integer.rotateRight(t, shift) ^ z * t);
            y = u ^ (Integer.bitCount(u) ^ z) - Integer.rotateRight(u, shift);

            if ((Integer.rotateLeft(z, 1) - y ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int with the seed through multiplication, bit reversal and a four-pass rotate
     * loop, then picks one of two finishing formulas.
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int z = 499926279;
        int y = Integer.bitCount(x) ^ 0x1DCC4507;
        // Grouped as x ^ (x * 499926279).
        int t = x ^ x * 499926279;
        int w = t ^ 499926279 * t + (Integer.reverse(t) ^ 0x1DCC4507);
        for (int i = 0; i < 4; i++) {
            // y - y is zero, so z becomes w + seed on each pass.
            z = y - y ^ w + seed;
            w += Integer.bitCount(seed) ^ z ^ Integer.rotateLeft(z, w & 31);
        }
        int u = y + (z >> (w & 31) ^ (w + z) * 129);
        int v = Integer.reverse(seed) ^ z ^ z << (u & 31);
        int m = z | v;
        int r;
        // The comparison is signed, so a negative xor always takes the else branch.
        if ((z & 0x3D0 ^ m) >= 23) {
            u ^= (m ^ z & 0xEF) + (z ^ u);
            r = z + v;
        } else {
            r = Integer.rotateLeft(v, v & 31) - z * z;
        }
        // Grouped as v ^ (rotl(r,21) + u).
        return v ^ Integer.rotateLeft(r, 21) + u;
    }

    /**
     * Emits one character from 32 to 95 per input character, up to 64. state, g and h carry
     * forward, so each output character reflects all earlier input characters.
     */
    public String hashString(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int state = seed;
        int h = 499926331;
        int g = Integer.bitCount(state) ^ 0x1DCC453B;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(i);
            g = (g >>> (g & 31)) + (h * state - state * state);
            h += h ^ g;
            parts[0] = (h | state) ^ h & 0x331;
            parts[1] = c ^ g;
            parts[2] = state - h;
            for (int j = 0; j < 3; j++) {
                // Each pass folds in one part; state keeps growing from the previous pass.
                state += (parts[j] ^ state) + (h ^ g);
            }
            sb.append((char) (((Integer.rotateLeft(h, 20) + g ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds each of up to 32 longs to an int and mixes it into h, g and state, then packs those
     * into a long. Null gives the hash of the starting constants.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int h = 499926522;
        int g = Integer.bitCount(state) ^ 0x1DCC45FA;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long v = values[i];
            // Xors the high half into the low half so both halves affect the int.
            int folded = (int) (v ^ v >>> 32);
            h = (h & 0x131 ^ (h | h)) + Integer.rotateRight(h, h & 31);
            int shift = g & 31;
            state = (state >> shift) - (g >> shift);
            int t = Integer.rotateRight(g + (g - state - (state << (h & 31))), state & 31) + (state + folded) * 769;
            parts[0] = h - folded;
            parts[1] = h ^ seed;
            parts[2] = (seed + t) * 665;
            for (int j = 0; j < 3; j++) {
                // state is overwritten on each pass, so only the last pass, using parts[2],
                // decides it.
                state = h >>> (parts[j] & 31);
            }
            g = t ^ t - seed - (seed + state);
        }
        // High half is (rotl(h,30) - g) ^ state, and the low half is h's 32 bits without sign
        // extension.
        return (long) (Integer.rotateLeft(h, 30) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Walks up to 32 values from the last capped one back to the first and assigns each to a
     * bucket from 0 to 14. It stores v ^ g, not v itself, and the map keeps buckets in the order
     * they first appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int h = 499925861;
        int g = Integer.bitCount(state) ^ 0x1DCC4365;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> grouped = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int t = h - (((seed | h) ^ h & 0x321) - (state ^ h));
            int u = t ^ Integer.rotateLeft(g, t & 31);
            state += g - v;
            g = (seed + state) * 675 ^ u + u;

            for (int j = 0; j < 1; j++) {
                int w = g + (u >>> (seed & 31) ^ u - v);
                g = w + (w >>> (seed & 31));
            }

            h = u + (seed ^ u ^ u << (v & 31));

            // Clearing the sign bit keeps the remainder non-negative. Example: masked value 47
            // gives bucket 47 % 15 = 2.
            int bucket = ((Integer.rotateLeft(h, 5) + g ^ state) & 0x7FFFFFFF) % 15;

            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                grouped.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ g));
        }
        return grouped;
    }

    /**
     * Mixes up to 64 characters of s with extraSeed and the seed into one int. Null is treated as
     * empty, which returns the mix of the starting values.
     */
    public int hashWithSeed(String s, int extraSeed) {
        int x = extraSeed ^ seed;
        int z = 499925835;
        int y = Integer.reverse(x) ^ 0x1DCC434B;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // c widens to an int, so this branch runs only when x + y wraps to that exact code
            // point.
            if (x + y == c) {
                z += (x ^ seed) - (z - x);
                y = ((y | y) ^ y & 0x2AC) + (y & 0x2D ^ (seed | y));
            } else {
                y = z * z;
            }
            int t = x + (x >> (z & 31));
            z -= Integer.rotateRight(z, seed & 31) - (y + c) * 159;
            x = t - c * z;
        }
        return Integer.rotateLeft(z, 7) ^ x ^ y;
    }

    public byte[] mixBytes(byte[] input, int extraSeed) {
        // Xoring bitCount's result with a 29-bit constant keeps x non-negative at the start.
        int x = Integer.bitCount(extraSeed ^ seed) ^ 0x1DCC452B;
        int n = input == null ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before multiplying, so negative bytes give negative p.
            int p = input[i] * 499926315;
            // x cancels out, so y starts each byte at the same constant.
            int y = x ^ (Integer.bitCount(499926315) ^ x);

            int k = 4;
            do {
                if (Integer.rotateLeft(p, p & 31) > k) {
                    p += p << (seed & 31);
                } else {
                    y ^= Integer.highestOneBit(y) ^ 0x1DCC452B;
                }
            } while (--k > 0);

            int t = p - (p ^ y);
            int u = y + Integer.rotateLeft(t, seed & 31);
            x = u + (seed ^ t ^ t * u);

            // Grouped as t ^ (rotl(499926315,20) + x), truncated to 8 bits.
            out[i] = (byte) (t ^ Integer.rotateLeft(499926315, 20) + x);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through bit reversal, multiplication and a two-pass rotate loop.
     */
    public int mixOne(int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x1DCC44B1;
        // Grouped as x - (((0x1DCC44B1 | x) ^ 0x10) + (y >>> 17)).
        int z = x - (((0x1DCC44B1 | x) ^ 0x10) + (y >>> 17));
        int w = z + ((z + y) * 653 + (z + 499926193) * 81);
        // y ^ y is zero, so v is 499926193 + (reverse(seed) ^ y).
        int v = 499926193 + ((Integer.reverse(seed) ^ y) - (y ^ y));
        for (int i = 0; i < 2; i++) {
            int t = y + ((Integer.highestOneBit(seed) ^ w) - (seed ^ y));
            y = t + (Integer.rotateLeft(t, w & 31) + (v ^ v));
        }
        // Grouped as w ^ (rotl(v,16) - y).
        return w ^ Integer.rotateLeft(v, 16) - y;
    }

    /**
     * Mixes one int with the seed through reversal, a lowest-bit step and two subtract-shift
     * passes.
     */
    public int mixTwo(int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x1DCC4549;
        int z = Integer.lowestOneBit(x - 499926345 * y) ^ y;
        for (int i = 0; i < 2; i++) {
            z -= (Integer.bitCount(z) ^ y) + (z >>> (y & 31));
        }
        // Grouped as z ^ (rotl(499926345 - ((seed + 499926345) ^ (y << (z & 31))), 28) + y).
        return z ^ Integer.rotateLeft(499926345 - (seed + 499926345 ^ y << (z & 31)), 28) + y;
    }

    /**
     * Scales each of up to 32 values by a factor from 1 to 128 over |g| + 1, keeping the sign. g
     * carries the input's low bits forward, so earlier values change later divisors.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int h = 499926173;
        int g = Integer.reverseBytes(state) ^ 0x1DCC449D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h ^= Integer.rotateRight(state, h & 31);
            for (int j = 0; j < 4; j++) {
                int t = g - (state + g) * 303;
                g = t - (Integer.rotateLeft(t, t & 31) ^ ((h | t) ^ h & 4));
            }
            g -= Integer.rotateRight(g, h & 31) + (bits + g) * 727;
            // state ^ state is zero, so state simply rotates by its own low five bits.
            state = Integer.rotateLeft(state, state & 31) + (state ^ state);

            out[i] = values[i] * (((Integer.rotateLeft(h, 24) ^ state ^ g) & 0x7F) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b with the seed into one int. The first branch test decides whether y is
     * replaced before the three-pass loop.
     */
    public int mixWithSeed(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1DCC4514;
        int z;
        if (Integer.rotateLeft(x, y & 31) != y) {
            y = Integer.reverseBytes(x) ^ x;
            z = x + a;
        } else {
            z = (x | y) ^ x & 0xD6;
        }
        // x - x is zero, so this is (y + z) ^ lowestOneBit(a) ^ x.
        int w = y + z ^ (x - x ^ (Integer.lowestOneBit(a) ^ x));
        int v = 0x1DCC4514 ^ x;
        Integer.reverseBytes(a);
        Integer.highestOneBit(v);
        for (int i = 0; i < 3; i++) {
            // Grouped as v += ((x + v) * 145) ^ (v + w).
            v += (x + v) * 145 ^ v + w;
        }
        return (seed | v) ^ v & 0x27D ^ Integer.rotateLeft(v, 13) + w;
    }

    /**
     * Produces one output byte per input byte, up to 32. The byte's low five bits choose the shift
     * amounts, and x, y and z carry from byte to byte.
     */
    public byte[] shuffleBytes(byte[] input, int extraSeed) {
        int x = extraSeed ^ seed;
        int z = 499926181;
        int y = Integer.bitCount(x) ^ 0x1DCC44A5;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int p = input[i];
            int shift = p & 31;
            x ^= x >> shift ^ Integer.rotateRight(z, seed & 31);
            // x ^ x is zero, so t starts as z.
            int t = z - (x ^ x);
            // The product can overflow, so this branch choice is not monotone in y + t.
            if ((y + t) * 975 <= t) {
                int u = x + ((t ^ p) - Integer.rotateRight(x, shift));
                x = u - (u ^ p);
            } else {
                t ^= y - t + Integer.rotateRight(y, y & 31);
            }
            z = t - ((p ^ y) - (Integer.reverseBytes(seed) ^ y));
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                z ^= z * z + (z << (seed & 31));
            }
            y += x * x;
            out[i] = (byte) (Integer.rotateLeft(z, 1) - y ^ x);
        }
        return out;
    }

    /**
     * Returns min(64, count) longs, with h, g and a rotating term carried from one element to the
     * next. A zero or negative count gives an empty list.
     */
    public List<Long> rotatingLongSequence(int count) {
        int h = 499926332;
        int g = Integer.bitCount(seed ^ count) ^ 0x1DCC453C;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Grouped as g ^ ((g + i) * 23 + (h - g)).
            int t = g ^ (g + i) * 23 + (h - g);
            int rot = Integer.rotateRight(h, i & 31);
            for (int j = 0; j < 2; j++) {
                rot -= (Integer.highestOneBit(t) ^ rot) - Integer.rotateLeft(h, rot & 31);
            }
            // Doubles h and adds the index, with wraparound.
            h += h + i;
            // Each pass computes t from the previous t, so the three passes chain.
            for (int j = 2; j >= 0; j--) {
                t = Integer.rotateRight(h, t & 31)
                        + (((rot | j) ^ rot & 0x132) - (rot >> (seed & 31)));
            }
            g = t + (t >>> (seed & 31) ^ h * t);
            // High half is (rot - ((t ^ h) + (rot >>> (t & 31)))) ^ rotl(h,15) ^ g, and the low
            // half is h's 32 bits.
            list.add(Long.valueOf((long) (rot - ((t ^ h) + (rot >>> (t & 31)))
                    ^ Integer.rotateLeft(h, 15) ^ g) << 32 ^ h & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Splits the first n characters (at most 64), read from last to first, into chunks. A chunk
     * closes when bit 2 of the marker is zero. The parts come back as an array whose concatenation
     * is those characters reversed.
     */
    public String[] splitStrings(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int state = seed;
        int h = 499925869;
        int g = Integer.reverse(state) ^ 0x1DCC436D;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state += h - h;
            if (g >> (seed & 31) >= state) {
                h ^= h + g;
            } else {
                g ^= state >>> (h & 31);
            }

            // Shifting by the character's low five bits and masking with 3 keeps r in 0..3.
            int r = h >> (c & 31) & 3;
            if (r == 0) {
                state ^= (g | g) ^ g & 0x3A7 ^ (Integer.highestOneBit(c) ^ h);
            } else if (r == 1) {
                h = state + c;
            } else if (r == 2) {
                g += h >> (seed & 31);
            } else if (r == 3) {
                h -= Integer.reverse(seed) ^ state ^ h << (g & 31);
            } else {
                g -= state + h;
            }

            // Grouped as (reverse(h) ^ state) + ((g | c) ^ (g & 0x163)).
            h = (Integer.reverse(h) ^ state) + ((g | c) ^ g & 0x163);
            g ^= Integer.rotateLeft(state, state & 31) ^ state - seed;

            sb.append(c);

            int marker = Integer.rotateLeft(h, 25) - g ^ state;
            if ((marker & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0" to
     * "1f". h and g carry across entries, so equal strings can get different suffixes.
     */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int h = 499926155;
        int g = Integer.reverse(seed) ^ 0x1DCC448B;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            Integer.lowestOneBit(seed);
            int t = (h ^ g) - (Integer.highestOneBit(seed) ^ g);
            g -= h * h;
            int k = 2;
            // Runs for k = 2 and k = 1; the first branch sets t from g and the string hash.
            do {
                if ((g ^ k) != 17) {
                    t = g - hash;
                } else {
                    h ^= (g << (h & 31)) - (g + k);
                }
            } while (--k > 0);

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) + g ^ t) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Splits the first n characters (at most 64), read from last to first, closing a chunk when
     * bit 1 of the marker is zero. Joining the parts gives those characters reversed.
     */
    public String[] splitByBit(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int state = seed;
        int h = 499925964;
        int g = Integer.bitCount(state) ^ 0x1DCC43CC;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // (h ^ c) == c holds only when h is 0.
            if ((h ^ c) == c) {
                int t = h + (g ^ state);
                h = t + (g + t);
            } else {
                // Xoring state with itself resets it to 0.
                state ^= state;
            }
            // Grouped as (state ^ seed ^ state ^ rotr(h, c & 31)) + (seed * g + (h ^ c)); the two
            // state terms cancel.
            state = (state ^ (seed ^ state ^ Integer.rotateRight(h, c & 31))) + (seed * g + (h ^ c));
            g += g * g;
            h += (g + h) * 251;
            sb.append(c);
            if (((Integer.rotateLeft(h, 12) ^ state ^ g) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes a 64-bit value per element, up to 32, and stores running totals, so out[i] is the
     * wrapping sum of the values for elements 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int h = 499925743;
        int g = Integer.bitCount(state) ^ 0x1DCC42EF;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state - (g + state) wraps to -g.
            int t = state - (g + state);
            int u = h - (g - seed ^ ((g | h) ^ g & 0xB4));
            int w = t - (u >> (t & 31));
            state = (w ^ (g ^ seed) - (w ^ v)) - (g << (seed & 31));
            int m = g + state;
            if (m != v) {
                h = u - (g - (state + u - ((state | state) ^ state & 0x368)) + seed);
            } else {
                h = (g ^ state) - m * 871 ^ u;
            }
            // Each pass overwrites g from h, so only the k = 1 pass decides g: (h | 1) ^ (h &
            // 0x35D).
            for (int k = 2; k > 0; k--) {
                g = (h | k) ^ h & 0x35D;
            }
            // The packed long has (rotl(h,6) + g) ^ state in its high half and h in its low half.
            // acc wraps on long overflow.
            acc += (long) (Integer.rotateLeft(h, 6) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first n characters (at most 64), read from last to first, closing a chunk when
     * the marker's low two bits are zero.
     */
    public String[] splitByMask(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int state = seed;
        int h = 499925749;
        int g = Integer.bitCount(state) ^ 0x1DCC42F5;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state - ((Integer.bitCount(c) ^ state) - (state - state));
            g += Integer.rotateLeft(h, g & 31);
            for (int j = 0; j < 2; j++) {
                // h -= h sets h to 0, so h is zero from the first character onward.
                h -= h;
            }
            state = t + ((h ^ g) + (t ^ h));

            sb.append(c);

            int marker = Integer.rotateLeft(h, 19) ^ state ^ g;
            if ((marker & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 15 buckets. Each character adds 1
     * to 4 to one bucket, so the totals sum to between n and 4n. Empty or null input gives all
     * zeros.
     */
    public int[] bucketCounts(String input) {
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int state = seed;
        int h = 499926232;
        int g = Integer.reverse(state) ^ 0x1DCC44D8;

        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            state ^= h;
            int t = g + ((h | state) ^ h & 0x1D8);
            h += t * h ^ t * t;
            int u = t ^ (seed ^ state) + (h ^ c);

            // Runs with j = 1, then j = 0, so u is shifted right by 1 and then by 0.
            for (int j = 1; j >= 0; j--) {
                u -= seed * state + (state - c);
                h ^= (u >> (j & 31)) + (u + h) * 523;
            }

            if (((state | c) ^ state & 0x315) <= h) {
                g = (state + h) * 435;
                state -= h - c ^ (state + g) * 617;
            } else {
                g = u + c * u;
            }

            // Clearing the sign bit before % 15 keeps idx within 0..14.
            int idx = ((Integer.rotateLeft(h, 9) - g ^ state) & 0x7FFFFFFF) % 15;
            buckets[idx] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0" to
     * "1f". Mixing state carries across entries, so repeats of one string may be split across
     * keys.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int h = 499926145;
        int g = Integer.bitCount(state) ^ 0x1DCC4481;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int t = state - (Integer.highestOneBit(state) ^ state);
            state = t & 0x1D2 ^ (t | t) ^ ((seed | g) ^ g & 0x41);
            int u = g ^ (Integer.lowestOneBit(g) ^ h);
            int shift = state & 31;
            g = u ^ (h << shift ^ (h ^ hash));
            int w = (h | g) ^ g & 0x226 ^ g * h;

            // + binds tighter than &, so this is (g + seed) & 3, which lies in 0..3.
            int bucket = g + seed & 3;
            if (bucket == 0) {
                state ^= w + g;
            } else if (bucket == 1) {
                w += state << (hash & 31);
            } else if (bucket == 2) {
                g -= seed * state + (g + state);
            } else {
                w -= (w + w) * 237 + (g << shift);
            }

            // Mixes w, state, g and the bit count of the string hash into h for the key suffix.
            h = w - (state + state) * 809 + ((Integer.bitCount(g) ^ state) + (Integer.bitCount(hash) ^ g));

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) ^ state ^ g) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Hashes up to 16x16 cells, reading rows left to right and skipping null rows. It carries
     * state and h across cells.
     */
    public long hashIntMatrixMix(int[][] m) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1DCC44BC;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int t = m[r][c];

                int u = state + (state + t) * 163;
                h += Integer.rotateLeft(u, seed & 31);
                // Grouped as (u - (h - t - (u + u) * 431)) ^ ((h >>> (t & 31)) + (h + t) * 65).
                state = u - (h - t - (u + u) * 431) ^ (h >>> (t & 31)) + (h + t) * 65;

                for (int k = 0; k < 2; k++) {
                    h = h + (((state | h) ^ state & 0x24A) - (state + t)) - (state + 499926204) * 501;
                }
            }
        }
        // The low half is a masked constant, so only the high half, rotl(499926204,11) ^ state ^
        // h, depends on the matrix.
        return (long) (Integer.rotateLeft(499926204, 11) ^ state ^ h) << 32 ^ 499926204 & 0xFFFFFFFFL;
    }
}
