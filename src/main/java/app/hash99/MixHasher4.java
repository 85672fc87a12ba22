/*
 * Seeded mixing routines that turn numbers, strings, arrays, grids and maps into packed longs,
 * scrambled strings, transformed arrays, chunk lists and bucket maps. Each method copies the
 * public seed (sometimes combined with its arguments) into a few local int state words and starts
 * them from a fixed constant. It then walks a capped part of the input (32 elements, 64 characters
 * or 16 by 16 cells), stirring the state with add, xor, shift and rotate steps, and folds the
 * final state into its output. No method writes seed or keeps state between calls, so call order
 * never matters, but assigning seed changes every later result. mixViaHelper is the only method
 * that first delegates to Hasher2.
 */
package app.hash99;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash53.Hasher2;

/**
 * Custom hashing and utilities driven by a mutable seed.
 */
public final class MixHasher4 {
    /**
     * Read by each method as the starting state; it is public and mutable, so a caller changing it
     * between two calls gets different outputs for the same arguments.
     */
    public int seed = 125043;
    public final long key = 412070393L;

    /**
     * Runs the mixing step once per element, for at most 32 elements, and packs the final state
     * into one long: the high word is rotateLeft(x2, 6) ^ x1 ^ y2 and the low word is x2.
     */
    public long hashLongs(long[] arr) {
        int x1 = seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412070936;
        int y2 = 412070936 ^ y1;
        // A null array is treated as empty, so zero steps run and the result comes from the
        // initial state alone; elements past index 31 are never read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int h = x1 ^ Integer.reverse(seed) ^ y2 * seed;

            int m = 1;
            // The post-decrement test lets the body run exactly once, because m goes 1 to 0.
            while ((m--) > 0) {
                // h ^ h is 0, so this branch is taken whenever x2 is non-zero.
                if ((h ^ h) != x2) {
                    h += Integer.rotateRight(x2, x2 & 31);
                } else {
                    int t = Integer.rotateRight(x2, x2 & 31);
                    x2 = x2 - (Integer.rotateRight(x2, x2 & 31) ^ t);
                }
            }

            // The unsigned shift by y2 & 31 brings in zeros from the left, so a negative y2 still
            // yields a non-negative shifted term.
            x1 = h - (y2 >>> (y2 & 31));
            x2 ^= x2 >>> (x2 & 31);
            y2 ^= x2 * x2;
        }
        int mix = Integer.rotateLeft(x2, 6) ^ x1 ^ y2;
        // The low word is masked before the xor: for x2 = -1, the sign-extended long would be all
        // ones and would flip the high word, while the mask gives 0x00000000FFFFFFFF.
        return ((long) mix << 32) ^ ((long) x2 & 0xFFFFFFFFL);
    }

    /**
     * Cuts the string into chunks, but it reads the first 64 characters from last to first, so
     * joining the returned chunks gives that prefix reversed: "abc" yields chunks whose
     * concatenation is "cba". Null or empty input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070565;
        int y2 = 412070565 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            // In (x1 | c) ^ x1 & 0x269 the & binds tighter than ^, so the term is (x1 | c) ^ (x1 &
            // 0x269); the same precedence holds wherever this pattern appears below.
            x2 = x2 + ((x1 | c) ^ x1 & 0x269) + ((y2 ^ x1) + (x1 + c));
            for (int k = 0; k < 4; k++) {
                x1 += (seed | x1) ^ x1 & 0x2f;
            }
            int q = x1 ^ (x1 - c ^ y2 * y2);
            // The do-while with m starting at 2 runs its body twice, for m = 2 and then m = 1.
            int m = 2;
            do {
                if (((x2 | m) ^ x2 & 0x8f) != q) {
                    y2 = x2 - y2;
                } else {
                    y2 = x2 ^ q ^ (Integer.reverse(x2) ^ x2);
                }
            } while (--m > 0);
            x1 = Integer.rotateLeft(q, y2 & 31);
            sb.append((char) c);
            // A chunk ends after the current character when the low three bits of the fold are
            // zero; a chunk is only emitted after an append, so no empty strings are added.
            if (((Integer.rotateLeft(x2, 25) + y2 ^ x1) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last partial chunk, so every character read lands in some chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order into pieces and returns them as an
     * array, so joining the pieces restores that prefix exactly; null becomes an empty array.
     */
    public String[] splitToArray(String s) {
        int x1 = seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412071365;
        int y2 = 412071365 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = ch;

            int k = 2;
            // The body runs for k = 2 and k = 1, and Integer.bitCount(k) is 1 in both passes.
            do {
                // The arithmetic shift keeps the sign of x1, so a negative x1 stays negative and
                // this comparison with y2 depends on the sign.
                if (x1 >> (x1 & 31) > y2) {
                    y2 = y2 + c + (y2 - y2);
                } else {
                    x2 ^= Integer.rotateRight(x2, y2 & 31) - (Integer.bitCount(k) ^ x1);
                }
            } while (--k > 0);
            int p = y2 - (x2 << (x2 & 31));
            int q = x1 - (p ^ c);
            x1 = Integer.highestOneBit(q ^ (Integer.reverseBytes(q) ^ q ^ seed * q)) ^ x2;
            y2 = p - (Integer.bitCount(p) ^ x1);
            sb.append((char) c);
            // The piece is closed when bit 2 (value 4) of the fold is clear.
            if (((Integer.rotateLeft(x2, 27) + y2 ^ x1) & 4) == 0) {
                tmp.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tmp.add(sb.toString());
        }
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Folds seedParam into the seed, then runs one mixing round per character for at most 64
     * characters and returns an int.
     */
    public int mixStringInt(String s, int seedParam) {
        int x1 = seed ^ seedParam;
        int y1 = Integer.reverse(x1);
        int x2 = 412070621;
        int y2 = 412070621 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);

            int p = x1 + y2 * y2;
            int q = p - seed * p;
            // k counts 2, 1, 0, so the branch below runs three times per character.
            for (int k = 3; k-- > 0;) {
                // The product wraps on overflow, so a large y2 can still give a value under 15.
                if ((y2 + k) * 141 < 15) {
                    y2 -= q >>> (q & 31);
                } else {
                    y2 ^= y2 + y2 - (y2 - x2);
                }
            }
            x1 = q ^ (y2 ^ seed) - seed * x2;
            x2 += y2 >>> (x1 & 31) ^ x2 - y2;
        }
        // Subtraction binds tighter than ^, so this is (rotateLeft(x2, 6) - y2) ^ x1.
        return Integer.rotateLeft(x2, 6) - y2 ^ x1;
    }

    /**
     * Builds up to 32 ints by folding the state after each step, then orders them in place; the
     * result length is min(arr.length, 32), or 0 for null.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070731;
        int y2 = 412070731 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int p = x1 ^ x2 * x2 + Integer.rotateRight(x2, seed & 31);
            y2 = y2 + (x2 ^ p) + (Integer.rotateLeft(p, seed & 31) + ((p | x2) ^ p & 0x279));
            x1 = p + (seed + p + Integer.rotateRight(x2, x2 & 31));
            // The multiply wraps, so the test compares the low 32 bits of (x1 + seed) * 327 with
            // x2.
            if ((x1 + seed) * 327 != x2) {
                x1 ^= x1 - seed;
                y2 += y2;
            } else {
                x2 = (x2 | x1) ^ x1 & 0x34b ^ ((y2 | y2) ^ y2 & 0x16b);
            }
            out[i] = Integer.rotateLeft(x2, 18) - y2 ^ x1;
        }
        // Selection sort, largest first when descending.
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the smallest (or largest when descending) value among
            // positions i to n-1 and swaps it into position i; the strict comparison keeps the
            // first of equal values. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1
            // gives [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swapCond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swapCond) {
                    best = j;
                }
            }
            // When best equals i this swap writes the same value back and changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into pieces and returns an array; null or empty
     * input gives an empty array.
     */
    public String[] splitArray(String s) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412071319;
        int y2 = 412071319 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = ch;

            int p = x1 - ((y2 ^ x1) + Integer.rotateRight(y2, x1 & 31)) + (y2 + x2) * 963;
            x1 = p ^ p + c + (p ^ y2);
            // Four passes; y2 is replaced in each pass from the new x2, so only the last pass's y2
            // carries on.
            for (int k = 4; k-- > 0;) {
                x2 -= y2 * x2 - (x1 + c) * 191;
                y2 = x2 >>> (seed & 31);
            }
            y2 -= x2 * c ^ (x2 + x2) * 653;
            sb.append((char) c);
            // A piece is closed when bit 1 (value 2) of the fold is clear.
            if (((Integer.rotateLeft(x2, 30) ^ x1 ^ y2) & 2) == 0) {
                tmp.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tmp.add(sb.toString());
        }
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Hashes up to 32 longs in order into one packed long, folding each element to 32 bits first.
     */
    public long hashLongsAlt(long[] arr) {
        int x1 = seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412071291;
        int y2 = 412071291 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xors the high and low halves of the element: v = 0x0000000100000002 gives t = 3.
            int t = (int) (v ^ (v >>> 32));

            int p = x1 - (y2 + t - (y2 ^ x1));
            int q = x2 + (p * x2 + (Integer.reverse(t) ^ y2)) + (y2 + p + Integer.rotateLeft(p, p & 31));
            for (int k = 2; k-- > 0;) {
                // k takes 1 then 0; each pass picks one of two updates by comparing a rotation of
                // y2 with y2 itself.
                q -= Integer.rotateRight(y2, seed & 31) > y2 ? (q | t) ^ q & 0x1af : q - k - (y2 + q);
            }
            x2 = q + (Integer.rotateLeft(q, q & 31) ^ Integer.rotateRight(p, y2 & 31));
            x1 = p - x2 + (seed + p) * 269;
        }
        // High word is (rotateLeft(x2, 26) - y2) ^ x1, low word is x2 masked to 32 bits so it does
        // not sign-extend into the high word.
        return ((long) (Integer.rotateLeft(x2, 26) - y2 ^ x1) << 32) ^ ((long) x2 & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 input ints to a new int, where each output depends on that element
     * and on all earlier ones through the carried state x1, x2 and y2.
     */
    public int[] transformInts(int[] arr) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070625;
        int y2 = 412070625 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int p = x2 - (x2 * y2 + ((x1 | y2) ^ x1 & 0x216));
            x1 ^= (Integer.bitCount(x1) ^ p) - (y2 - v);
            // Equal only when the low five bits of p are zero: a shift distance of 0 leaves p
            // unchanged, while any other unsigned shift of a non-zero p gives a different value.
            if ((p >>> (p & 31)) != p) {
                p = p - (p ^ p) - y2 ^ (v + x1) * 797;
            } else {
                y2 ^= seed + x1;
            }
            x2 = p + ((seed | y2) ^ y2 & 0x45 ^ p + x1);
            // Each output is (rotateLeft(x2, 8) - y2) ^ x1 after this element's step.
            out[i] = Integer.rotateLeft(x2, 8) - y2 ^ x1;
        }
        return out;
    }

    /**
     * Produces one printable character per input character for up to 64 characters, in input
     * order; every output char lies between 32 (space) and 95 (underscore).
     */
    public String hashString(String s) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070459;
        int y2 = 412070459 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = ch;

            int p = x2 ^ (x1 + c) * 225 - ((x2 | y2) ^ x2 & 0x391);
            // The selector is masked with 3, so one of the four numbered cases runs for each
            // character.
            switch ((y2 ^ c) & 3) {
                case 0:
                    p -= x1 + y2;
                    break;
                case 1:
                    p ^= y2 << (p & 31);
                    break;
                case 2:
                    y2 ^= p << (seed & 31);
                    break;
                case 3:
                    x1 += ((seed | y2) ^ y2 & 0x21c) - (c + y2);
                    break;
                default:
                    y2 ^= (p + y2) * 583;
                    break;
            }
            // Three passes, each shifting p by seed & 31, so a fixed seed always uses the same
            // shift distance.
            for (int k = 3; k-- > 0;) {
                int q = x1 + (p << (seed & 31));
                x1 = q ^ (Integer.highestOneBit(q) ^ y2);
            }
            x2 = p + (x1 >> (x1 & 31));
            x1 -= y2 + x2;
            y2 = x2 >> (seed & 31);
            // The low six bits of the fold plus 32 give the character: a fold ending in 0 gives '
            // ', one ending in 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(x2, 27) ^ x1 ^ y2) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * A straight-line mix of one int with seed, with no loop; one branch chooses how q and y2 are
     * formed.
     */
    public int mixInt(int x) {
        int x1 = seed ^ x;
        int y1 = 412071212 ^ Integer.reverseBytes(x1);
        int x2 = x1 ^ x;
        int y2 = y1 - (x2 ^ y1);
        int p = x1 - ((seed | y2) ^ y2 & 0x366);
        int q;
        // (y2 | y2) is y2, and y2 ^ (y2 & 0x307) clears the masked bits: y2 = 0x30F gives 0x008,
        // which is then compared with x.
        if (((y2 | y2) ^ y2 & 0x307) <= x) {
            y2 ^= ((x2 | x2) ^ x2 & 0x3bf) - (Integer.reverseBytes(y2) ^ y2);
            q = x2 * x2;
        } else {
            q = x2 - (x2 - y2 - (Integer.highestOneBit(p) ^ x2));
        }
        int w = y2 - (p ^ q);
        // The result folds q rotated by 28 with p and w.
        return Integer.rotateLeft(q, 28) ^ p ^ w;
    }

    /**
     * Spreads the first 64 characters, read from last to first, into six bins and returns them;
     * each character adds between 1 and 4 to one bin, so the bins sum to between n and 4n, and
     * null or empty input gives six zeros.
     */
    public int[] byteHistogram(String s) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412071107;
        int y2 = 412071107 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            x2 ^= y2 >> (y2 & 31);
            // k goes from 1 to 0, so this body runs once.
            for (int k = 1; k-- > 0;) {
                x1 = y2 + y2;
                x2 += x1 * x1;
            }
            x1 += (y2 + x2) * 927;
            y2 *= x1;
            switch ((x2 ^ x1) & 3) {
                case 0:
                    x1 ^= x1 * x2 - (Integer.lowestOneBit(x2) ^ x1);
                    break;
                case 1:
                    y2 += c + y2 ^ x1 * x1;
                    break;
                default:
                    y2 ^= (x2 << (seed & 31)) - x2 * x1;
                    break;
            }
            // The sign bit is masked off before % 6 because Java's remainder keeps the sign: a
            // fold of -7 would give index -1, while the mask turns it into 2147483641, whose
            // remainder is 1.
            hist[((Integer.rotateLeft(x2, 3) ^ x1 ^ y2) & 2147483647) % 6] += (y2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each into a packed long; null rows are skipped
     * and rows may have different lengths.
     */
    public long hashGrid(int[][] grid) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070456;
        int y2 = 412070456 ^ y1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                if (y2 + v == x1) {
                    Integer.lowestOneBit(v);
                    x2 = x1 * y2;
                } else {
                    x1 -= Integer.rotateRight(x1, y2 & 31);
                }
                int p = x1 + ((seed + y2) * 481 + (y2 - x2)) + (x2 - y2 - Integer.rotateLeft(y2, v & 31));
                for (int k = 0; k < 3; k++) {
                    // The sum wraps, so this compares the 32-bit result of x2 + p with x2 rather
                    // than the sign of p alone.
                    if (x2 + p < x2) {
                        y2 += y2 + y2;
                    } else {
                        // x2 - (x2 - k) is k, so after this branch x2 equals the loop counter.
                        x2 -= x2 - k;
                    }
                }
                x2 = y2 << (y2 & 31);
                x1 = p * x2;
            }
        }
        int folded = Integer.rotateLeft(x2, 15) - y2 ^ x1;
        // High word is (rotateLeft(x2, 15) - y2) ^ x1; low word is x2 masked so it does not
        // sign-extend.
        return ((long) folded << 32) ^ ((long) x2 & 0xFFFFFFFFL);
    }

    /**
     * Feeds x through Hasher2.hashInt and then mixes that value with seed in a fixed sequence of
     * steps, with one switch case chosen by (x2 + seed) & 3.
     */
    public int mixViaHelper(int x) {
        int z = new Hasher2().hashInt(x);
        int x1 = seed ^ z;
        int y1 = Integer.reverse(x1) ^ 412070818;
        int y2 = x1 + x1;
        int x2 = 412070818 ^ (y2 * 39 ^ ((x1 | 412070818) ^ x1 & 0x2fa));
        // Adding y2 three times is the same as adding 3 * y2, with wraparound.
        for (int k = 0; k < 3; k++) {
            x2 += y2;
        }
        switch ((x2 + seed) & 3) {
            case 0:
                x2 -= Integer.lowestOneBit(seed) ^ x1 ^ ((x1 | x2) ^ x1 & 0x294);
                break;
            case 1:
                y1 -= y1 * z + Integer.rotateLeft(x2, z & 31);
                break;
            case 2:
                y1 ^= x2 ^ x1 ^ Integer.rotateRight(x2, x1 & 31);
                break;
            default:
                x1 -= Integer.rotateRight(x2, seed & 31);
                break;
        }
        int p = x1 - (y1 & 0x1c8 ^ (seed | y1));
        Integer.rotateRight(p, z & 31);
        // p ^ p is 0, so the value returned is p ^ rotateLeft(x2, 31), and rotating left by 31
        // equals rotating right by 1.
        return p ^ p ^ (p ^ Integer.rotateLeft(x2, 31));
    }

    /**
     * Derives two offsets from seed, a and b, then runs Euclid's algorithm on the offset
     * magnitudes and xors the gcd with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x1 = a ^ b ^ seed;
        int y1 = Integer.reverse(x1) ^ 412071352;
        int x2 = y1 - ((412071352 ^ x1) - (Integer.highestOneBit(x1) ^ y1));
        int y2 = 412071352 - ((x2 | 412071352) ^ x2 & 0x21c);
        for (int i = 2; i-- > 0;) {
            int t3 = x2 + x1 + (y2 + y2);
            int t4 = Integer.reverseBytes(x1) ^ t3;
            y2 = t4 - (x2 >>> (seed & 31)) + t3;
        }
        int p = x1 - ((y2 | seed) ^ y2 & 0x326);
        int q = y2 - (p ^ p & 0x2b1 ^ (Integer.bitCount(seed) ^ y2));
        int u = x2 ^ a;
        int w = u - (x2 + u) * 557;
        int m = w ^ (q ^ x2) - (Integer.highestOneBit(x2) ^ w);
        long x = (long) a;
        long y = (long) b;
        // Working in long lets Math.abs handle Integer.MIN_VALUE, giving 2147483648, and the +1
        // with the masked offset keeps both operands at least 1, so the remainder loop never
        // divides by zero.
        long absX = Math.abs(x) + (m & 0xFF) + 1L;
        long absY = Math.abs(y) + (q & 0xFF) + 1L;
        long g = absX;
        long m2 = absY;
        // Euclid's loop: for 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), leaving g
        // = 6.
        while (m2 != 0) {
            long tt = g % m2;
            g = m2;
            m2 = tt;
        }
        int mixed = m ^ Integer.rotateLeft(q, 21) ^ x2;
        // mixed is sign-extended to long, so a negative mixed also flips the upper 32 bits of g.
        return g ^ mixed;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |y2| + 1, where
     * y2 comes from the state stepped with the element's low 32 bits; NaN and infinite inputs pass
     * through the arithmetic unchanged in kind.
     */
    public double[] scaleDoubles(double[] arr) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070996;
        int y2 = 412070996 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so two doubles that
            // differ only in their high bits feed the same value.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int p = x2 - (x2 * x1 - Integer.rotateRight(y2, x1 & 31));
            int q = x1 ^ (y2 ^ x1);
            if (((q | q) ^ q & 0xb1) <= y2) {
                q = p + p;
            } else {
                y2 = Integer.rotateRight(y2, y2 & 31) ^ ((seed | q) ^ q & 0x1e8);
            }
            Integer.highestOneBit(bits);
            Integer.rotateRight(y2, y2 & 31);
            // p ^ p is 0, so p is zero after this loop whatever its earlier value.
            for (int k = 4; k-- > 0;) {
                p ^= p;
            }
            x2 = q * y2 - (p - bits);
            x1 = q - (Integer.rotateLeft(y2, q & 31) + x2 * bits);
            y2 -= (bits + x1) * 159;
            double scale = (((Integer.rotateLeft(x2, 12) - y2 ^ x1) & 127) + 1.0);
            // The int is converted to double before Math.abs, so y2 = Integer.MIN_VALUE gives
            // 2147483648.0 instead of a negative; the denominator is at least 1, and for 2.0 with
            // scale 4 and y2 = -3 the result is 2.0.
            out[i] = (arr[i] * (scale) / (Math.abs((double) y2) + 1.0));
        }
        return out;
    }

    /**
     * For each of the first 32 positions it computes a packed long from the state and xors it into
     * a running value, so sums[i] holds the xor of the packed values for positions 0 to i.
     */
    public long[] prefixSumsLong(int[] arr) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070657;
        int y2 = 412070657 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x2 += x2 - seed ^ y2 >> (x1 & 31);
            int p = x1 + (x1 + x2 - (x1 + y2));
            int sh = p & 31;
            int q = p << sh ^ Integer.rotateRight(y2, sh);
            y2 -= q ^ q;
            int sh2 = x2 & 31;
            int w = q + ((y2 + seed) * 715 + (y2 >> sh2));
            switch ((y2 ^ y2) & 3) {
                case 0:
                    x1 = w + (seed * w - x2 * x2);
                    break;
                case 1:
                    x1 = w + (v ^ x2 ^ (Integer.reverseBytes(y2) ^ x2));
                    break;
                default:
                    x1 = w - ((x2 + x2) * 927 - (w >> sh2));
                    break;
            }
            for (int k = 1; k-- > 0;) {
                int t5 = x2 + x2;
                x1 = t5 + (t5 - seed + (t5 >> (k & 31)));
            }
            // High word is (rotateLeft(x2, 27) + y2) ^ x1 and low word is x2 masked to 32 bits;
            // the xor with acc makes each entry depend on every earlier one.
            acc ^= ((long) (Integer.rotateLeft(x2, 27) + y2 ^ x1) << 32) ^ ((long) x2 & 0xFFFFFFFFL);
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character from 32 to 95, so
     * the result has the same length as the processed prefix.
     */
    public String hashToChars(String s) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070815;
        int y2 = 412070815 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = ch;

            x1 = x1 ^ (x2 - seed ^ (x1 + y2) * 267) ^ (c + y2) * 521;
            x2 = x2 ^ x1 - seed + (Integer.reverse(x2) ^ x2) ^ (y2 ^ y2) - (y2 + x1) * 141;
            // Two passes, each choosing between two updates by comparing a rotation of x1 with x2.
            for (int k = 2; k-- > 0;) {
                if (Integer.rotateRight(x1, x2 & 31) >= x2) {
                    x2 += y2 * y2;
                } else {
                    x1 ^= Integer.rotateLeft(y2, x1 & 31) ^ y2 + x1;
                }
            }
            int fold = Integer.rotateLeft(x2, 7) + y2 ^ x1;
            // Only the low six bits of the fold survive, giving 64 possible characters starting at
            // the space.
            int mapped = 32 + (fold & 63);
            sb.append((char) mapped);
        }
        return sb.toString();
    }

    /**
     * Produces a list of packed longs whose length is x clamped to 0 to 64: x = 100 gives 64
     * entries, and x = -5 gives an empty list.
     */
    public List<Long> hashGridB(int x) {
        int x1 = seed ^ x;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070511;
        int y2 = 412070511 ^ y1;
        List<Long> out = new ArrayList<>();
        int h = Math.min(64, Math.max(0, x));
        for (int i = 0; i < h; i++) {
            int p = x1 ^ x2 << (y2 & 31);
            int q = y2 ^ (x2 ^ y2) + (p - p);
            x1 = p + (q - seed);
            x2 ^= q + i + (q << (seed & 31));
            // Masked with 3, so one of the four numbered cases runs on each step.
            switch (x2 * seed & 3) {
                case 0:
                    x2 += x1 - q;
                    break;
                case 1:
                    q ^= ((x1 | q) ^ x1 & 0x32f) - (x2 ^ x2);
                    break;
                case 2:
                    q ^= (Integer.bitCount(i) ^ x1) + (Integer.highestOneBit(i) ^ x2);
                    break;
                case 3:
                    x2 -= Integer.highestOneBit(seed) ^ x2;
                    break;
                default:
                    x2 = x1 >>> (x2 & 31);
                    x2 += Integer.rotateRight(q, x1 & 31);
                    break;
            }
            y2 = q - (q ^ x1);
            long lo = (long) x2;
            // The high word is shifted 32 places, so its sign-extension bits fall off the top; the
            // low word is masked below for the same reason.
            long packed = ((long) (Integer.rotateLeft(x2, 1) ^ x1 ^ y2) << 32);
            out.add(packed ^ (lo & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 per input character, reading the first 64 from last to
     * first, so output position i depends on the state after input character n-1-i.
     */
    public String scrambleString(String s) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070623;
        int y2 = 412070623 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            x1 = (x2 ^ x1) - Integer.rotateLeft(x2, x1 & 31);
            // The character's low five bits pick the shift and rotate distances used below.
            int sh = c & 31;
            y2 += x2 << sh;
            x2 ^= (Integer.highestOneBit(x2) ^ x2) + (y2 ^ x1);
            if ((Integer.reverse(seed) ^ y2) < x2) {
                x2 -= (y2 + x1) * 387 - ((y2 | x1) ^ y2 & 0x188);
                x1 += (c + x1) * 979 - (x2 << sh);
            } else {
                y2 -= Integer.rotateRight(x2, sh);
            }
            sb.append((char) (((Integer.rotateLeft(x2, 21) ^ x1 ^ y2) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Like scaleDoubles, but the divisor is |x2| + 1 and the factor in 1 to 128 comes from a fold
     * of u, x1 and x2; the output length is min(arr.length, 32).
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int x1 = seed;
        int x2 = 412070924 ^ Integer.bitCount(x1);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int p = (x1 | x1) ^ x1 & 0x260 ^ (Integer.reverse(x2) ^ x1);
            for (int k = 0; k < 2; k++) {
                x2 = x2 - (seed + x2) * 701 + Integer.rotateLeft(x1, x1 & 31);
            }
            x2 = ((x2 | x1) ^ x1 & 0x2a6) - (p - p);
            int q = p - ((x2 | p) ^ x2 & 0x3a8);
            int w = q + (q + x2 ^ (Integer.bitCount(x2) ^ q));
            int u;
            // The test compares w ^ bits with bits as signed ints, choosing which of two formulas
            // produces u.
            if ((w ^ bits) < bits) {
                u = Integer.rotateRight(w, x1 & 31) - (bits + x1);
                x1 ^= (seed + u) * 997;
            } else {
                u = w + ((w | x2) ^ w & 0x1b0);
            }
            double scale = (((Integer.rotateLeft(u, 13) ^ x1 ^ x2) & 127) + 1.0);
            // The int is converted to double before Math.abs, so the divisor stays at least 1 even
            // for Integer.MIN_VALUE.
            out[i] = (arr[i] * (scale) / (Math.abs((double) x2) + 1.0));
        }
        return out;
    }

    /**
     * Runs a mixing step for up to 32 elements taken from the end of the capped range toward the
     * start, and packs the final state into a long.
     */
    public long hashLongsReversed(long[] arr) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070625;
        int y2 = 412070625 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            // Subtraction binds tighter than ^, so x2 - x2 is 0 and y2 becomes seed ^ x2.
            y2 = seed ^ x2 ^ x2 - x2;
            int p = x2 + (y2 + x2);
            // Three passes; each either shifts p into y2 or rebuilds p, depending on a wrapped
            // product compared with p.
            for (int k = 3; k-- > 0;) {
                if ((y2 + p) * 133 < p) {
                    y2 += p << (y2 & 31);
                } else {
                    p = (p & 0x351 ^ (p | seed)) - (x1 - seed);
                }
            }
            x2 = p ^ ((y2 | y2) ^ y2 & 0x25e) - ((x1 | x1) ^ x1 & 0x28a);
            x1 -= x2 * x2;
        }
        int mixed = Integer.rotateLeft(x2, 17) - y2 ^ x1;
        // High word is (rotateLeft(x2, 17) - y2) ^ x1; low word is x2 masked to 32 bits.
        return ((long) mixed << 32) ^ ((long) x2 & 0xFFFFFFFFL);
    }

    /**
     * A straight-line mix of x with seed that returns (rotateLeft(x2, 8) - y1) ^ p.
     */
    public int mixIntSingle(int x) {
        int x1 = seed ^ x;
        int y1 = Integer.reverse(x1) ^ 412070791;
        int x2 = x + 412070791 - (x1 - y1);
        int y2 = x1 + (x1 * x1 ^ ((x1 | x) ^ x1 & 0x165));
        Integer.rotateLeft(y2, x & 31);
        Integer.rotateRight(y1, y1 & 31);
        // Three subtractions of x2 + y2, equal to subtracting 3 * (x2 + y2) with wraparound.
        for (int k = 0; k < 3; k++) {
            y1 -= x2 + y2;
        }
        int p = y2 - Integer.rotateLeft(y1, x2 & 31);
        return Integer.rotateLeft(x2, 8) - y1 ^ p;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks, so joining the chunks
     * gives that prefix reversed; null or empty input returns an empty list.
     */
    public List<String> splitReversed(String s) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070976;
        int y2 = 412070976 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            int p = y2 - ((Integer.reverse(y2) ^ x1) - (y2 + y2));
            int q = x1 - (x2 << (x2 & 31));
            y2 = p ^ x2 << (c & 31);
            // (q | q) is q, so w is q with the bits in 0x24 cleared.
            int w = q & 0x24 ^ (q | q);
            for (int k = 3; k-- > 0;) {
                if (y2 * x2 == k) {
                    x2 += (x2 + w) * 97 + x2 * x2;
                } else {
                    // w ^ (w ^ k) is k, so this branch sets w to the loop counter.
                    w ^= w ^ k;
                }
            }
            // w - w is 0, so y2 stays the same and x2 gains 4 * y2.
            for (int k = 0; k < 4; k++) {
                y2 ^= w - w;
                x2 += y2;
            }
            x1 = w ^ (w ^ w) + (w >> (seed & 31));
            sb.append((char) c);
            // The chunk is closed when bits 0 and 2 (mask 5) of the fold are both clear.
            if (((Integer.rotateLeft(x2, 23) ^ x1 ^ y2) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into chunks using a two-word state; joining the chunks
     * gives that reversed prefix.
     */
    public List<String> splitByHash(String s) {
        int x1 = seed;
        int x2 = 412070656 ^ Integer.reverse(x1);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            int k = 3;
            int p;
            // Three passes; p is recomputed as x1 + c on each pass, and only x2 carries changes
            // between them.
            do {
                p = x1 + c;
                x2 ^= x1 - p ^ p >>> (p & 31);
            } while (--k > 0);
            int q = x2 + ((x1 | seed) ^ x1 & 0xcc);
            x2 = q - ((q ^ c) - Integer.rotateRight(x1, seed & 31));
            sb.append((char) c);
            // The cut test uses p from the last pass and closes the chunk when bits 1 and 2 (mask
            // 6) are both clear.
            if (((Integer.rotateLeft(p, 26) + x2 ^ x1) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces n clamped to 0 to 64 packed longs from seed and n alone, one per step.
     */
    public List<Long> sequenceLongsB(int n) {
        int x1 = seed ^ n;
        int y1 = Integer.bitCount(x1);
        int x2 = 412071211;
        int y2 = 412071211 ^ y1;
        List<Long> out = new ArrayList<>();
        int h = Math.min(64, Math.max(0, n));
        for (int i = 0; i < h; i++) {
            x1 -= (seed + x1) * 195;
            y2 ^= (x1 + y2) * 239;
            Integer.bitCount(y2);
            for (int k = 0; k < 3; k++) {
                x2 += y2 - seed - x2 * x2;
            }
            // x2 - x2 is 0, so y2 leaves this loop as 0 and the packed high word reduces to
            // rotateLeft(x2, 26) ^ x1.
            for (int k = 3; k-- > 0;) {
                x1 -= y2 + y2 ^ (Integer.bitCount(i) ^ x1);
                y2 = x2 - x2;
            }
            x2 ^= (seed ^ x1) + (y2 + y2);
            long packed = ((long) (Integer.rotateLeft(x2, 26) ^ x1 ^ y2) << 32) ^ ((long) x2 & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Places each of the first 32 elements, read from last to first, into one of six buckets and
     * stores v ^ y2 rather than v itself. The TreeMap keeps keys in ascending order, only buckets
     * that receive values appear, and each list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int x1 = seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412070981;
        int y2 = 412070981 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            // Masked with 3: cases 0 and 1 are handled, and selector values 2 and 3 take the
            // default branch.
            switch (((x2 | y2) ^ x2 & 0x1fe) & 3) {
                case 0:
                    x1 ^= Integer.rotateLeft(x1, x1 & 31);
                    break;
                case 1:
                    y2 ^= Integer.bitCount(x2) ^ y2 ^ (x1 ^ y2);
                    break;
                default:
                    x2 += (x2 + y2) * 591 ^ (seed + x1) * 671;
            }
            x2 += (y2 + v) * 749 ^ (y2 ^ x1);
            int p = y2 - (y2 + x1) * 23;
            for (int k = 2; k-- > 0;) {
                // The difference wraps, so a very large x2 with a negative x1 can fail this test
                // even though the true difference is large.
                if (x2 - x1 >= 20) {
                    x1 = seed ^ x2;
                } else {
                    x2 = (x2 >>> (k & 31)) - ((seed | p) ^ p & 0x1ee);
                }
            }
            y2 = p - (x1 - seed);
            // The sign bit is cleared before % 6 so the bucket key always lies in 0 to 5.
            int h = ((Integer.rotateLeft(x2, 11) - y2 ^ x1) & 2147483647) % 6;
            List<Integer> list = groups.get(h);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(h, list);
            }
            list.add(v ^ y2);
        }
        return groups;
    }

    /**
     * Cuts the reversed first 64 characters into chunks; a chunk closes when bit 1 of
     * (rotateLeft(x2, 17) - y2) ^ x1 is clear.
     */
    public List<String> splitByMix(String s) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412071116;
        int y2 = 412071116 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            int k = 3;
            // The body runs for k = 3, 2 and 1, and a rotation by k is applied when the masked
            // test fails.
            do {
                if (((x2 | y2) ^ x2 & 0x3cf) > 21) {
                    x2 -= x2 * c;
                } else {
                    x1 -= Integer.rotateLeft(x2, k & 31) + (x1 << (y2 & 31));
                }
            } while (--k > 0);
            x2 ^= Integer.rotateLeft(x2, seed & 31);
            int p = y2 ^ Integer.rotateLeft(x2, x2 & 31) - (y2 ^ x1);
            y2 = p - ((p | p) ^ p & 0x3bf);
            x1 ^= seed * x2 - y2 * x1;
            sb.append((char) c);
            if (((Integer.rotateLeft(x2, 17) - y2 ^ x1) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into chunks, closing one whenever the fold is even.
     */
    public List<String> splitByParity(String s) {
        int x1 = seed;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070892;
        int y2 = 412070892 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            Integer.rotateRight(y2, y2 & 31);
            for (int k = 0; k < 2; k++) {
                x2 ^= (seed + x1) * 955 ^ (x1 + seed) * 245;
            }
            int p = x2 + ((y2 + seed) * 611 + (y2 ^ x1));
            int q = p + (p * c ^ Integer.rotateRight(p, seed & 31));
            x2 = x1 - seed ^ q + c;
            for (int k = 1; k-- > 0;) {
                x2 = x2 - x2 + (Integer.highestOneBit(seed) ^ x1);
                Integer.bitCount(x1);
            }
            // (x1 | x1) is x1, so w is x1 with the bits in 0x37f cleared.
            int w = (x1 | x1) ^ x1 & 0x37f;
            y2 = w - (w - x1 - w * x1);
            sb.append((char) c);
            // Only bit 0 of the fold is tested, so the chunk closes when that value is even.
            if ((1 & (Integer.rotateLeft(x2, 18) - y2 ^ x1)) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, with state carried from one element to the next
     * and the element entering through rotation distances and the product y2 * v.
     */
    public int[] transformArray(int[] arr) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070932;
        int y2 = 412070932 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 4; k++) {
                x2 -= y2 - x1;
                x1 += Integer.highestOneBit(x1) ^ x2;
            }
            int p = y2 * x1;
            // The low two bits of x1 * p choose the case; the default covers selector 3 by
            // squaring x1.
            switch (x1 * p & 3) {
                case 0:
                    y2 += (seed + p) * 581 + p;
                    break;
                case 1:
                    x1 ^= Integer.rotateLeft(x1, v & 31) - Integer.rotateRight(y2, p & 31);
                    break;
                case 2:
                    y2 = ((y2 | x1) ^ x1 & 0x57) + (x1 ^ y2);
                    break;
                default:
                    x1 *= x1;
                    break;
            }
            y2 += p ^ x1 ^ y2 + p;
            x1 += Integer.rotateLeft(x1, seed & 31) + Integer.rotateRight(y2, x1 & 31);
            // x2 becomes y2 * v, so an element of 0 sets x2 to 0 before the output fold.
            x2 = y2 * v;
            out[i] = Integer.rotateLeft(x2, 25) ^ x1 ^ y2;
        }
        return out;
    }

    /**
     * Produces n clamped to 0 to 64 packed longs, with a counter that runs down from h-1 to 0 as i
     * rises.
     */
    public List<Long> sequenceLongsC(int n) {
        int x1 = seed ^ n;
        int y1 = Integer.reverse(x1);
        int x2 = 412070431;
        int y2 = 412070431 ^ y1;
        List<Long> out = new ArrayList<>();
        int h = Math.min(64, Math.max(0, n));
        for (int i = 0; i < h; i++) {
            // x1 ^ x1 is 0, so x1 is replaced by (h - 1 - i) * y2 - 398 * y2 with wraparound; for
            // the last step the first term is 0.
            x1 = (x1 ^ x1) + (h - 1 - i) * y2 - (y2 + y2) * 199;
            x2 += (x1 | x1) ^ x1 & 0x222;
            if (Integer.rotateRight(x2, seed & 31) != y2) {
                y2 ^= x2 - x2 + Integer.rotateLeft(x2, y2 & 31);
                x1 ^= x1 * x2 - (x1 - y2);
            } else {
                x2 -= x1 ^ y2;
            }
            // hi is an int widened to long; the sign-extension bits are shifted out by the << 32
            // below, so only its 32 bits reach the result.
            long hi = Integer.rotateLeft(x2, 1) - y2 ^ x1;
            long lo = x2 & 0xFFFFFFFFL;
            long packed = (hi << 32) ^ lo;
            out.add(packed);
        }
        return out;
    }

    /**
     * Produces n clamped to 0 to 64 packed longs, with the step index i fed into the mixing.
     */
    public List<Long> sequenceLongsD(int n) {
        int x1 = seed ^ n;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070410;
        int y2 = 412070410 ^ y1;
        List<Long> out = new ArrayList<>();
        int h = Math.min(64, Math.max(0, n));
        for (int i = 0; i < h; i++) {
            int rr = Integer.rotateRight(y2, x1 & 31);
            // + binds tighter than ^, so this is y2 ^ (rr + y2 * seed) ^ i ^ 0.
            int p = y2 ^ rr + y2 * seed ^ i ^ (x1 ^ x1);
            y2 = p - (Integer.highestOneBit(seed) ^ p ^ x1 >> (i & 31));
            // The popcount of i and x2 together choose one of the four numbered cases on each
            // step.
            switch ((Integer.bitCount(i) ^ x2) & 3) {
                case 0:
                    y2 ^= x1 >>> (y2 & 31) ^ (Integer.bitCount(seed) ^ y2);
                    break;
                case 1:
                    x1 += x2 + x1;
                    break;
                case 2:
                    x1 += (x2 | x2) ^ x2 & 0x1e9;
                    break;
                case 3:
                    y2 -= (y2 ^ x1) + (y2 - y2);
                    break;
                default:
                    x2 ^= x2 >>> (seed & 31);
                    break;
            }
            x2 += ((y2 | y2) ^ y2 & 0x19a) - (y2 ^ x2);
            long hi = Integer.rotateLeft(x2, 16) ^ x1 ^ y2;
            long packed = (hi << 32) ^ (x2 & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Builds up to 32 ints from the state, using each element's low five bits as rotation
     * distances, then orders them with insertion sort.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070619;
        int y2 = 412070619 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = (v & 31);

            int rl = Integer.rotateLeft(x1, s);
            x1 -= Integer.rotateLeft(x2, s) ^ rl;
            int p = x1 >>> (y2 & 31);
            int q = x2 ^ (p ^ x1);
            switch (Integer.rotateRight(x1, x1 & 31) & 3) {
                case 0:
                    q = (q + p) * 25;
                    break;
                case 1:
                    p += p + q;
                    break;
                default:
                    q -= x1 - q;
                    break;
            }
            x2 = q - (Integer.reverseBytes(p) ^ x1);
            y2 = (x1 >>> (p & 31)) - p * x2;
            out[i] = Integer.rotateLeft(x2, 22) - y2 ^ x1;
        }
        // Insertion sort, largest first when descending.
        for (int i = 1; i < n; i++) {
            // Each pass lifts out[i] and shifts larger (or smaller when descending) earlier values
            // one slot right; the strict comparison never moves equal values past each other. For
            // [3, 1, 2] ascending this gives [1, 3, 2], then [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot where the key no longer needs to move; it is 0 when the key
            // belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines a, b and seed in one straight-line expression.
     */
    public int combineInts(int a, int b) {
        int x1 = a ^ b ^ seed;
        int y1 = 412070487 ^ Integer.reverse(x1);
        // x1 ^ x1 is 0, so x2 is 0, which makes p * x2 and x2 * a vanish in the return value.
        int x2 = x1 ^ x1;
        int y2 = y1 ^ (y1 + seed) * 677;
        int t6 = y2 * y2;
        // t6 ^ t6 is 0, so p equals y2.
        int p = y2 + (t6 ^ t6);
        // With x2 zero this is seed ^ (a * 227), since + and * bind tighter than ^.
        int q = seed + x2 ^ (x2 + a) * 227;
        return p * x2 ^ x2 * a ^ Integer.rotateLeft(q - ((Integer.highestOneBit(q) ^ q) - (seed ^ p)), 22) - p;
    }

    /**
     * Produces n clamped to 0 to 64 packed longs, with a down-counter rev feeding each step.
     */
    public List<Long> sequenceLongsE(int n) {
        int x1 = seed ^ n;
        int y1 = Integer.bitCount(x1);
        int x2 = 412070442;
        int y2 = 412070442 ^ y1;
        List<Long> out = new ArrayList<>();
        int h = Math.min(64, Math.max(0, n));
        for (int i = 0; i < h; i++) {
            int rev = h - 1 - i;
            // Two rotation distances are rebuilt each step from the current state, and only their
            // low five bits are used.
            int[] shifts = {seed * y2, Integer.highestOneBit(x2) ^ x2};
            for (int k = 0; k < 2; k++) {
                x1 = Integer.rotateLeft(x1, shifts[k] & 31) + (x1 + x2);
            }
            int p = ((x2 | seed) ^ x2 & 0x38) - (x2 ^ x1);
            int q = (Integer.lowestOneBit(seed) ^ p ^ (rev + x1) * 571 ^ p) - (Integer.highestOneBit(x1) ^ x1);
            x2 = q - Integer.rotateRight(q, q & 31);
            x1 ^= x1 - x2;
            // High word is rotateLeft(x2, 30) ^ x1 ^ y2 and low word is x2 masked to 32 bits.
            long packed = ((long) (Integer.rotateLeft(x2, 30) ^ x1 ^ y2) << 32) ^ ((long) x2 & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Places each of the first 32 elements, read from last to first, into one of ten buckets and
     * stores v ^ x2. The TreeMap orders keys 0 to 9 ascending, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int x1 = seed;
        int x2 = Integer.bitCount(x1) ^ 412071104;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int p = x2 + (Integer.lowestOneBit(412071104) ^ x1 ^ ((x1 | v) ^ x1 & 0x149));
            // When the rotated p differs from x1, x1 is reset to the fixed constant; otherwise p
            // is subtracted from x1, since a rotation by 0 leaves p unchanged.
            if (Integer.rotateRight(p, x1 & 31) != x1) {
                p -= Integer.reverseBytes(v) ^ 412071104;
                x1 = 412071104;
            } else {
                x1 -= Integer.rotateLeft(p, 0);
            }
            x2 = (412071104 + p) * 171 - (412071104 - p) - (Integer.reverse(v) ^ 412071104);
            // Clearing the sign bit keeps the remainder, and so the bucket key, in 0 to 9.
            int h = ((Integer.rotateLeft(412071104, 1) - x2 ^ x1) & 2147483647) % 10;
            List<Integer> list = groups.get(h);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(h, list);
            }
            list.add(v ^ x2);
        }
        return groups;
    }

    /**
     * Copies the entries into a new map, renaming each key to prefix + key + a hex suffix from the
     * mixing state, with values kept as strings. A null map gives an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1) ^ 412071361;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into "null" instead of throwing.
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int z = k.hashCode();
            int sh = x1 & 31;
            x1 -= x1 >>> sh ^ Integer.rotateRight(x1, sh);
            if (y1 - x1 != 412071361) {
                x1 += y1 + y1 - Integer.rotateRight(412071361, 1);
            } else {
                y1 ^= 412071361 + y1;
            }
            int w = y1 ^ (z + 412071361) * 613;
            y1 = w ^ ((412071361 | w) ^ 0x141) - (Integer.reverse(seed) ^ w);
            // Integer.toHexString writes the int as unsigned lowercase hex, so -1 becomes
            // "ffffffff"; prefix "p", key "a" and a suffix value of 255 give "paff".
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(412071361, 24) + y1 ^ x1);
            // The LinkedHashMap keeps the input's iteration order; if two generated keys collide,
            // the later value replaces the earlier one in the first entry's position.
            out.put(key, v);
        }
        return out;
    }

    /**
     * Like gcdMix: it derives offsets from seed, a and b, runs Euclid on the offset magnitudes in
     * long, and xors the gcd with a mixed int.
     */
    public long gcdLong(int a, int b) {
        int x1 = a ^ b ^ seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412070457;
        int y2 = 412070457 ^ y1;
        for (int k = 2; k-- > 0;) {
            if (x2 * x2 >= y2) {
                x2 += Integer.reverseBytes(x1) ^ x1;
            } else {
                y2 -= (x1 ^ x1) - Integer.rotateLeft(x1, x1 & 31);
            }
        }
        int p = (Integer.bitCount(x2) ^ x2) + Integer.rotateRight(x2, seed & 31);
        int q = y2 + (p + p) * 777;
        int u = x2 - (((p | a) ^ p & 0x1c9) - (x2 ^ x2));
        int w = p - u * q;
        // Widening to long lets Math.abs handle Integer.MIN_VALUE, and the +1 keeps both operands
        // at least 1, so the loop never computes a remainder by zero.
        long absA = Math.abs((long) a) + (w & 0xFF) + 1L;
        long absB = Math.abs((long) b) + (u & 0xFF) + 1L;
        long tmp;
        long m = absA;
        long rem = absB;
        while (rem != 0L) {
            tmp = m % rem;
            m = rem;
            rem = tmp;
        }
        // + binds tighter than ^, so this is m ^ (w ^ (rotateLeft(u, 29) + q)), with the int
        // sign-extended before the xor.
        return m ^ (w ^ Integer.rotateLeft(u, 29) + q);
    }

    /**
     * Mixes a, b and seed in straight-line code; a switch on two low bits adjusts y2 or x2 in
     * cases 0 and 1, and selector values 2 and 3 leave both unchanged.
     */
    public int mixIntPair(int a, int b) {
        int x1 = b ^ a ^ seed;
        int y1 = Integer.reverse(x1) ^ 412070549;
        int x2 = y1 ^ (y1 << (x1 & 31)) + (x1 - 412070549);
        int y2 = (x1 ^ x1 + 412070549) + (Integer.highestOneBit(412070549) ^ 412070549);
        switch (((a | y2) ^ y2 & 0x3cb) & 3) {
            case 0:
                y2 += (y2 + y2) * 281 ^ x2 - 412070549;
                break;
            case 1:
                x2 -= Integer.reverse(y2) ^ x2 ^ 412070549 * x2;
                break;
        }
        int p = x2 + (x2 + x2);
        // The rotation by 16 swaps the two 16-bit halves of the seeded product before it is xored
        // with y2 and p.
        return Integer.rotateLeft((seed + y2) * 867 ^ (y2 ^ seed), 16) ^ y2 ^ p;
    }

    /**
     * Hashes up to 32 longs in order into a packed long, folding each to 32 bits and using its low
     * five bits as shift distances.
     */
    public long cumulativeHash(long[] arr) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412070699;
        int y2 = 412070699 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = (int) (v ^ (v >>> 32));

            int p = y2 - Integer.rotateLeft(x2, seed & 31);
            x1 -= (x1 + x1) * 467 + p * x1;
            // sh is reused below as the final unsigned shift that sets y2, so each element decides
            // how far x2 is shifted into y2.
            int sh = t & 31;
            x2 = (x2 + t) * 347 + Integer.rotateRight(p, sh);
            // Four passes in which x1 and x2 update each other in turn, so their order matters.
            for (int k = 4; k-- > 0;) {
                x1 -= x1 * x2 + (x2 + seed);
                x2 ^= (p << (x1 & 31)) - (seed ^ x1);
            }
            y2 = x2 >>> sh;
        }
        int m3 = Integer.rotateLeft(x2, 8) - y2 ^ x1;
        return (((long) m3 << 32) ^ ((long) x2 & 0xFFFFFFFFL));
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces returned as an array;
     * joining them gives the reversed prefix.
     */
    public String[] splitWords(String s) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412071168;
        int y2 = 412071168 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = ch;

            int rl = Integer.rotateLeft(y2, seed & 31);
            // The product is masked with 3, so one of the four numbered cases runs for each
            // character.
            switch ((rl + x1) * 419 & 3) {
                case 0:
                    x2 += rl + rl;
                    break;
                case 1:
                    x2 += (rl + x2) * 415 + (x1 + x2);
                    break;
                case 2:
                    x2 ^= x2 + x1;
                    break;
                case 3:
                    rl -= Integer.rotateLeft(rl, c & 31);
                    break;
                default:
                    x1 -= x1 * c;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                if (x1 * x1 > x2) {
                    rl ^= x2 + x2;
                } else {
                    rl -= seed * x2;
                }
            }
            int p = x1 - (x1 + x2 - (x1 + rl));
            x2 += p >>> (p & 31);
            x1 = p + rl * p;
            y2 = rl - (rl - x1 - (seed + rl));
            sb.append((char) c);
            // A piece is closed when bits 0 and 2 (mask 5) of the fold are both clear.
            if (((Integer.rotateLeft(x2, 15) + y2 ^ x1) & 5) == 0) {
                tmp.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tmp.add(sb.toString());
        }
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string (null becomes
     * "") plus a hex suffix from 0 to 1f taken from the state. " a " with a suffix value of 26 is
     * counted under "a1a", so equal strings at different positions can land under different keys.
     * The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int x1 = seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412071056;
        int y2 = 412071056 ^ y1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0, so it still advances the state like any other element.
            int h = s == null ? 0 : s.hashCode();

            y2 -= x2 * x2;
            int p = Integer.highestOneBit(seed) ^ y2;
            Integer.bitCount(x1);
            x1 = p * y2;
            int k = 2;
            // The body runs for k = 2 and then k = 1, with the shift distance taken from k.
            do {
                if (y2 << (k & 31) >= p) {
                    x1 -= (x1 | p) ^ x1 & 0x3e;
                } else {
                    y2 += y2 * p;
                }
            } while (--k > 0);
            x2 = (Integer.reverse(x1) ^ x1) - Integer.rotateLeft(p, seed & 31);
            // Three passes that mix the string's hash into x2 through the shift y2 << (h & 31).
            for (int m = 3; m-- > 0;) {
                int q = x2 - (Integer.rotateLeft(x1, y2 & 31) ^ y2 << (h & 31));
                x2 = q - (seed * x1 - Integer.rotateLeft(q, x1 & 31));
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x2, 8) ^ x1 ^ y2) & 31);
            Integer old = counts.get(key);
            // A new key starts at 1 and a repeated key is incremented.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Like gcdLong, with the offsets u and w derived from a different preamble.
     */
    public long gcdLongB(int a, int b) {
        int x1 = a ^ b ^ seed;
        int y1 = Integer.bitCount(x1) ^ 412070679;
        int x2 = y1 + y1 * y1;
        int p;
        int k = 2;
        do {
            p = x1 << (a & 31);
            // x2 ^ (hb ^ x2) is hb, so x2 becomes the highest set bit of x1: for x1 = 0b1011 that
            // is 8.
            x2 ^= Integer.highestOneBit(x1) ^ x2;
        } while (--k > 0);
        int q = p + (p - a + (x2 + x2) * 547);
        int u = x1 + (x2 ^ q);
        int w = x2 + a ^ q;
        // Long arithmetic avoids overflow of Math.abs at Integer.MIN_VALUE, and each operand is at
        // least 1, so the remainder loop is defined.
        long absA = Math.abs((long) a) + (u & 0xFF) + 1L;
        long absB = Math.abs((long) b) + (w & 0xFF) + 1L;
        long tmp;
        long m = absA;
        long rem = absB;
        while (rem != 0L) {
            tmp = m % rem;
            m = rem;
            rem = tmp;
        }
        return m ^ (u ^ Integer.rotateLeft(w, 15) ^ x2);
    }

    /**
     * Hashes at most 16 by 16 cells, reading each row from right to left and skipping null rows,
     * into a long whose low word is the fixed constant and whose high word carries the state.
     */
    public long hashGridC(int[][] grid) {
        int x1 = seed;
        int x2 = Integer.reverseBytes(x1) ^ 412071073;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int p = x1 + (x1 + x1);
                int q = p * 412071073;
                // q - q is 0, so x2 is 0 at the start of every cell.
                x2 = q - q;
                int sh = v & 31;
                x1 = p - (Integer.rotateRight(x2, sh) + (412071073 ^ v));
                // The constant's low bit is 1 and its bit 1 is 0, so a shift of 0 selects case 1,
                // a shift of 1 selects case 2, and any larger shift selects case 0.
                switch (412071073 << sh & 3) {
                    case 0:
                        x2 = (seed | x1) ^ x1 & 0x261 ^ x2;
                        break;
                    case 1:
                        x1 ^= x1 * x2;
                        break;
                    case 2:
                        x1 = 412071073 * x2;
                        x1 ^= v * 412071073;
                        break;
                    case 3:
                        x1 += x1 + x1;
                        break;
                    default:
                        x1 -= (seed + x2) * 713;
                        break;
                }
            }
        }
        int m = Integer.rotateLeft(412071073, 14) ^ x1 ^ x2;
        // Only the high 32 bits vary with the grid and seed, because the low word is the constant
        // itself.
        return (((long) m << 32) ^ (412071073 & 0xFFFFFFFFL));
    }

    /**
     * Hashes at most 16 by 16 cells in row order into a packed long, skipping null rows.
     */
    public long hashGridD(int[][] grid) {
        int x1 = seed;
        int y1 = Integer.reverse(x1);
        int x2 = 412071160;
        int y2 = 412071160 ^ y1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                Integer.reverse(x1);
                // Xoring y2 twice with the same x1 * x1 restores it, so y2 leaves this loop
                // unchanged.
                for (int k = 0; k < 2; k++) {
                    y2 ^= x1 * x1;
                }
                int p = x2 - (seed + x1 - (x2 ^ y2));
                x1 -= Integer.bitCount(y2) ^ p ^ Integer.rotateRight(x1, x1 & 31);
                int q = p - (Integer.lowestOneBit(x1) ^ p);
                x2 = q - (((v | y2) ^ y2 & 8) - Integer.rotateRight(x1, q & 31));
                for (int k = 3; k-- > 0;) {
                    int w = x1 * x2;
                    // A wrapped product of zero or less copies into y2; a positive one resets x1
                    // from x2 and k.
                    if (w < 1) {
                        y2 = w;
                    } else {
                        x1 = x2 ^ k;
                    }
                }
            }
        }
        int m = Integer.rotateLeft(x2, 4) + y2 ^ x1;
        // High word is (rotateLeft(x2, 4) + y2) ^ x1; low word is x2 masked to 32 bits.
        return (((long) m << 32) ^ ((long) x2 & 0xFFFFFFFFL));
    }

    /**
     * Cuts the first 64 characters in order into chunks, closing one when bit 2 of the fold is
     * clear; joining the chunks restores the prefix.
     */
    public List<String> splitTokens(String s) {
        int x1 = seed;
        int y1 = Integer.reverseBytes(x1);
        int x2 = 412071181;
        int y2 = 412071181 ^ y1;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = ch;

            // y2 ^ y2 is 0, so p equals x2 for this character.
            int p = x2 ^ (y2 ^ y2);
            int q = (x1 + y2) * 457 ^ ((x1 | c) ^ x1 & 0x3b1);
            x1 = q + ((Integer.highestOneBit(q) ^ y2) - q * c);
            for (int k = 0; k < 4; k++) {
                // Four passes that blend p into x1 and keep adjusting y2 from p and seed.
                x1 = x1 & 0x2ea ^ (x1 | p);
                y2 -= seed * p ^ y2 + y2;
            }
            x2 = p - (y2 * p + Integer.rotateRight(p, p & 31)) + (x1 ^ y2 ^ ((y2 | x1) ^ y2 & 0x7c));
            sb.append((char) c);
            if (((Integer.rotateLeft(x2, 3) ^ x1 ^ y2) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Renames each key to prefix + key + an unsigned lowercase hex suffix, keeping iteration order
     * and turning values into strings. A null map gives an empty map, and colliding generated keys
     * keep the last value.
     */
    public Map<String, String> prefixKeysB(Map<String, String> in, String prefix) {
        int y1 = Integer.reverseBytes(seed);
        int x2 = 412071081;
        int y2 = y1 ^ 412071081;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The key's hashCode enters the state here, so keys with equal hash codes drive the
            // state the same way.
            int p = (y2 + h) * 403;
            for (int m = 0; m < 3; m++) {
                x2 = x2 - (p + y2) ^ Integer.rotateLeft(y2, seed & 31);
            }
            switch (x2 + h & 3) {
                case 0:
                    x2 -= Integer.reverseBytes(h) ^ x2;
                    break;
                case 1:
                    x2 ^= y2 + y2 - Integer.rotateLeft(y2, p & 31);
                    break;
                case 2:
                    x2 -= p + x2 + (Integer.bitCount(p) ^ p);
                    break;
                case 3:
                    p = ((y2 | y2) ^ y2 & 0x213) - (p + x2);
                    break;
                default:
                    y2 ^= y2;
                    break;
            }
            int sh = y2 & 31;
            // Shifts bind tighter than ^, and the two identical rotations cancel, so this is (x2
            // >> sh) ^ (y2 >>> (p & 31)).
            int keyHash = x2 >> sh ^ y2 >>> (p + (Integer.rotateRight(p, sh) - Integer.rotateRight(p, sh)) & 31);
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(x2, 16) - y2 ^ keyHash);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }
}
