package app.hash34;

import app.hash37.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer: integer, string and array mixing helpers.
 *
 * Mixes with rotations, multiplications and xor.
 */
public final class Mixer {

    /**
     * Every method reads this field at call time, so assigning it changes all later results.
     * Outputs repeat only for the same seed.
     */
    public int seed = 676758;
    /**
     * Set once in the constructor. hashString and mixStringSeed take a parameter of the same name,
     * and inside those methods the parameter shadows this field.
     */
    public final long salt;

    public Mixer() {
        salt = 494458725L;
    }

    /**
     * Mixes at most the first 16 rows and the first 16 columns of each row, 256 cells in all. A
     * null matrix returns the packed starting state. Null rows are skipped and ragged rows are
     * accepted.
     */
    public long matrixHash(final int[][] matrix) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459194;
        final int aux = bitCount ^ 0x1d78d93a;
        final int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < maxRows; i++) {
            if (matrix[i] == null) continue;
            final int maxCols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < maxCols; j++) {
                Integer.rotateRight(aux, matrix[i][j] & 0x1f);
                acc = seed + h;
                for (int k = 0; k < 2; k++) h += acc + acc;
                h -= Integer.rotateRight(aux, aux & 0x1f);
            }
        }
        // & binds tighter than ^, so the low word is acc masked to 32 bits and the high word is
        // the mixed int shifted up by 32. The mask stops a negative acc from sign-extending over
        // the high word: a high word of 1 with acc -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 26) ^ h ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 mixed values derived from the inputs, sorted. It does not return the input
     * values, and it only reads arr. A null array gives an empty array.
     */
    public int[] sortArray(final int[] arr, final boolean descending) {
        final int bitCount = Integer.bitCount(seed);
        int acc = 494459202;
        int aux = bitCount ^ 0x1d78d942;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            // int arithmetic wraps modulo 2^32 on overflow, so none of these steps can throw.
            aux = aux + acc + aux * v;
            for (int k = 0; k < 1; k++) acc += (acc + acc) * 907;
            final int sum = acc + aux;
            int prod = sum * 247;
            final int sel = acc + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        prod += sum;
                    } else if (sel != 3) {
                        acc = Integer.rotateLeft(aux, aux & 0x1f) + ((prod | v) ^ prod & 0x1bd);
                    } else {
                        acc -= prod - prod;
                    }
                } else {
                    acc -= (aux + prod) * 55 + sum * 395;
                }
            } else {
                aux += prod >> (seed & 0x1f);
            }
            // + and - bind tighter than ^, so this is (rotateLeft(acc, 28) - aux) ^ prod.
            out[i] = Integer.rotateLeft(acc, 28) - aux ^ prod;
        }
        // simple selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort is quadratic, which is acceptable because n is at most 32. Each pass
            // swaps the smallest (or, when descending, the largest) value of the unsorted tail
            // into position i. When idx == i the swap leaves the array unchanged.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            final int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, in order, up to 32. Longer input is truncated and null
     * gives an empty array. State carries forward, so byte i depends on key, seed and bytes 0..i.
     * Changing a byte can alter its own output and later ones, but not earlier ones.
     */
    public byte[] encryptBytes(final byte[] data, final int key) {
        int h = key ^ seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459116;
        int aux = bitCount ^ 0x1d78d8ec;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = data[i];
            for (int k = 0; k < 3; k++) {
                h = h & 0x21f ^ (h | b) ^ aux - acc;
                acc -= (aux + seed) * 447 + seed * h;
            }
            final int t = (aux + acc) * 651;
            h = (h + t) * 9 - ((acc | acc) ^ acc & 0x181);
            aux = t + (t - acc);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) + aux ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in reading order. A piece ends where
     * bit 0 of the mix is zero. Joining the pieces gives s truncated to 64 characters. Null or
     * empty input gives an empty list.
     */
    public List<String> splitByParity(final String s) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459339;
        final int aux = reverseBytes ^ 0x1d78d9cb;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(acc) ^ acc) >= 25) {
                    h = (h >>> (aux & 0x1f)) - (h << (c & 0x1f));
                } else {
                    h -= aux - h;
                }
            }
            final int sh = aux & 0x1f;
            final int t = h ^ h * h - (aux >>> sh);
            Integer.bitCount(c);
            for (int k = 0; k < 3; k++) acc ^= Integer.reverseBytes(aux) ^ t ^ (Integer.reverseBytes(acc) ^ aux);
            h = t ^ t * aux;
            final int u = (acc ^ Integer.rotateRight(acc, seed & 0x1f)) - (aux + c + (aux >> sh));
            acc = u ^ ((u | aux) ^ u & 0x11e) - (seed ^ u);
            // The character is appended before the boundary test, so every piece holds at least
            // one character.
            cur.append(c);
            if (((Integer.rotateLeft(acc, 30) ^ h ^ aux) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not end on a boundary. Checking the length first
        // avoids an empty final piece.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * A pure function of v and seed with no loop over input.
     */
    public int mixInt(final int v) {
        final int h = seed ^ v;
        final int r = Integer.reverse(h) ^ 0x1d78d884;
        // The shift count is masked to 0..31. Java uses only the low 5 bits of an int shift count
        // anyway.
        int t = (r ^ 494459012 * r + (h - h)) - ((h | v) ^ h & 0x2e5) + (h << (seed & 0x1f));
        final int sum = h + t;
        Integer.rotateRight(h, t & 0x1f);
        int u = t ^ v;
        if (Integer.rotateLeft(t, u & 0x1f) != 8) {
            final int w = h - v ^ t;
            t = (w + w) * 241;
        } else {
            u ^= seed + u + sum;
        }
        // Parsed as (rotateLeft(u, 6) + t) ^ h.
        return Integer.rotateLeft(u, 6) + t ^ h;
    }

    /**
     * Produces one output per input, up to 32. Each output depends on its own value and on state
     * carried from earlier elements, so reordering the input changes the values, not just their
     * order.
     */
    public int[] transformInts(final int[] arr) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459263;
        int aux = reverseBytes ^ 0x1d78d97f;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h = h - (seed ^ h ^ acc - h) ^ Integer.rotateRight(acc, acc & 0x1f) + (aux - seed);
            for (int k = 0; k < 2; k++) {
                final int t = aux - acc * aux;
                aux = t ^ t + acc;
            }
            // These values only feed rotation counts below, so only their low 5 bits matter.
            final int [] masks = {
                    x ^ acc,
                    Integer.reverseBytes(seed) ^ aux,
                    (h | acc) ^ h & 0x2f8,
                    Integer.lowestOneBit(aux) ^ h
            };
            for (int idx = 0; idx < 4; idx++) {
                h += seed ^ h ^ Integer.rotateRight(acc, masks[idx] & 0x1f);
            }
            aux += Integer.rotateLeft(h, h & 0x1f);
            acc -= h + acc - (aux - seed);
            out[i] = Integer.rotateLeft(acc, 5) - aux ^ h;
        }
        return out;
    }

    /**
     * count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 entries.
     * The list depends only on count and seed.
     */
    public List<Long> generateLongs(final int count) {
        int h = seed ^ count;
        final int reverse = Integer.reverse(h);
        int acc = 494458742;
        int aux = reverse ^ 0x1d78d776;
        final List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(acc);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= aux - aux;
            }
            // i & 0x1f keeps the shift in 0..31 for every i up to 63.
            aux += (aux >>> (seed & 0x1f)) - (h >> (i & 0x1f));
            h = (h + acc) * 521 + (acc + acc) * 593;
            acc = (acc & 0x24d ^ (acc | h) ^ Integer.rotateLeft(acc, seed & 0x1f)) + h * aux;
            // Uses the same packing as matrixHash: the high word is the mixed int and the low word
            // is acc without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - aux ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor. Each output therefore keeps its
     * input's sign: zero stays zero and infinity stays infinity.
     */
    public double[] scaleDoubles(final double[] a) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494459327;
        int aux = reverse ^ 0x1d78d9bf;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix. doubleToLongBits maps
            // every NaN to one pattern, so all NaN inputs mix alike.
            final int bits = (int) Double.doubleToLongBits(a[i]);
            final int sel = (h + seed) * 307 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= (h >> (h & 0x1f)) + (Integer.highestOneBit(acc) ^ acc);
                } else {
                    h -= ((seed | h) ^ h & 0x296) - Integer.rotateRight(acc, aux & 0x1f);
                }
            } else {
                h ^= h ^ aux ^ acc + acc;
            }
            h -= (acc | acc) ^ acc & 0x71;
            if ((aux ^ aux) != h) {
                aux -= acc * acc - (seed + h);
            }
            final int t = h - seed;
            acc = t - (t * bits - (seed + aux)) - (Integer.rotateLeft(aux, bits & 0x1f) ^ h - h);
            // The numerator factor is 1..128 from the 7-bit mask, and the denominator is at least
            // 1. aux is widened to double before abs, so Integer.MIN_VALUE gives 2147483649
            // instead of staying negative. For example, a mask value of 63 and aux -3 give a[i] *
            // 64 / 4, which is a[i] * 16.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 18) - aux ^ h) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of two offset absolute values, xor'ed with a mixing word.
     */
    public long combineLongs(final int a, final int b) {
        final int h = a ^ b ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494458867;
        int aux = reverseBytes ^ 0x1d78d7f3;
        final int t = h - (aux * 494458867 ^ 494458867 + a);
        if (494458867 - seed < 494458867) {
            aux += aux + 494458867;
            acc = 494458867 - (t + 494458867) * 151;
        }
        final int u = aux ^ (aux == 8 ? Integer.highestOneBit(seed) : (seed + t) * 859 - (Integer.reverse(acc) ^ acc));
        final int sh = u & 0x1f;
        final int w = acc ^ (acc + t) * 577 + (acc << sh);
        final int lowMix = u - seed + (w & 0x2fe ^ (w | a));
        final int highMix = t >>> sh ^ (seed + u) * 409;
        // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 1..256 makes both operands at least 1, so y starts nonzero and the loop ends.
        long x = Math.abs((long) a) + (highMix & 0xff) + 1L;
        long y = Math.abs((long) b) + (lowMix & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Each step turns (x, y) into (y, x mod y) until y is 0. For example: (13, 19) → (19,
            // 13) → (13, 6) → (6, 1) → (1, 0), so the result is 1.
            final long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is widened to long with sign extension, so a negative mix sets all
        // upper 32 bits of the result.
        return x ^ (highMix ^ Integer.rotateLeft(lowMix, 29) + u);
    }

    /**
     * Follows the same rules as scaleDoubles: up to 32 values, each scaled by a positive factor,
     * so signs are kept.
     */
    public double[] weighDoubles(final double[] weights) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459635;
        int aux = reverseBytes ^ 0x1d78daf3;
        final int n = weights == null ? 0 : Math.min(weights.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            final int bits = (int) Double.doubleToLongBits(weights[i]);
            final int t = aux ^ h - aux - h * seed ^ (acc + bits) * 683;
            h = acc ^ seed;
            aux = t + ((t >> (acc & 0x1f)) - acc * bits);
            acc -= Integer.rotateRight(h, aux & 0x1f) + (bits + aux) * 495;
            out[i] = weights[i] * (((Integer.rotateLeft(acc, 31) - aux ^ h) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Counts into five bins, reading the first 64 characters from last to first. Each character
     * adds 1..4 to one bin, so the bins sum to between n and 4n; 10 characters give a total of
     * 10..40.
     */
    public int[] histogramChars(final String s) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494459496;
        int aux = reverse ^ 0x1d78da68;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = aux - ((acc ^ seed) - (Integer.highestOneBit(seed) ^ acc)) + (h << (seed & 0x1f));
            h = h << (h & 0x1f) ^ h * acc;
            for (int k = 2; k >= 0; k--) {
                if (t >> (t & 0x1f) != acc) {
                    acc ^= t + acc;
                } else {
                    h -= (t | k) ^ t & 0x29b;
                }
            }
            for (int k = 0; k < 2; k++) {
                if (((t | t) ^ t & 0x10d) >= h) {
                    t ^= Integer.highestOneBit(seed) ^ h;
                } else {
                    acc += acc * acc - (h + t);
                }
            }
            aux = h + c - (t + c) * 169;
            // Clearing the sign bit before % 5 keeps the index in 0..4.
            bins[((Integer.rotateLeft(acc, 7) ^ h ^ aux) & 0x7fffffff) % 5] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Starts from ScrambleHasher's result for input and folds in seed. The result depends only on
     * those two.
     */
    public int hashViaMixer(final int input) {
        final int h = new ScrambleHasher().scramble(input) ^ seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494458807;
        final int t = ((bitCount ^ 0x1d78d7b7) + h ^ 0x3af1af6e) - (seed ^ h);
        int u = (h ^ h) - (t - t);
        if ((Integer.reverse(u) ^ u) <= 27) {
            acc = 494458807 - seed + ((seed | u) ^ u & 0x276);
        } else {
            u += (Integer.reverse(t) ^ u) - t;
        }
        final int w = t + (Integer.rotateRight(u, t & 0x1f) ^ u - t);
        return Integer.highestOneBit(u) ^ acc ^ (seed ^ acc) ^ Integer.rotateLeft(acc, 24) ^ w;
    }

    /**
     * Visits at most 16 by 16 cells and skips null rows.
     */
    public long productHash(final int[][] matrix) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459007;
        int aux = reverseBytes ^ 0x1d78d87f;
        final int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < maxRows; i++) {
            if (matrix[i] == null) continue;
            final int maxCols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < maxCols; j++) {
                final int v = matrix[i][j];
                // h changes only here, so it ends as seed times the product of all visited cells,
                // modulo 2^32. With seed 676758 and cells 2 and 3, h is 4060548. A single zero
                // cell leaves h at 0 for the rest of the matrix.
                h *= v;
                for (int k = 3; k >= 0; k--) {
                    if ((Integer.highestOneBit(k) ^ acc) != k) {
                        aux = aux - acc ^ acc - h;
                    } else {
                        aux += Integer.highestOneBit(acc) ^ h;
                    }
                }
                acc -= Integer.rotateLeft(acc, h & 0x1f) - (Integer.reverseBytes(aux) ^ h);
                final int t = h * aux + (h >>> (aux & 0x1f));
                if ((Integer.highestOneBit(h) ^ acc) != 23) {
                    aux = (Integer.lowestOneBit(h) ^ h) - (v + t) ^ t;
                    acc ^= (aux + acc) * 169;
                } else {
                    aux = (Integer.bitCount(acc) ^ t) + (Integer.highestOneBit(seed) ^ acc) ^ t;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - aux ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the same piece rules as splitByParity, but the boundary tests bit 2 of the mix.
     */
    public String[] splitChunks(final String s) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459527;
        int aux = reverseBytes ^ 0x1d78da87;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                h -= (seed + acc) * 85 - Integer.rotateLeft(acc, acc & 0x1f);
                acc -= acc * acc;
            }
            int t = aux + (h + aux);
            for (int k = 0; k < 2; k++) {
                final int sh = t & 0x1f;
                t ^= Integer.rotateRight(acc, sh) - Integer.rotateRight(h, sh);
            }
            acc += seed ^ acc;
            h = Integer.rotateRight(h, acc & 0x1f);
            aux = t - seed;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 8) - aux ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray(new String[0]) returns a String[] of the right length. Empty input gives a
        // zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Keys run from 0 to 12 in ascending order because this is a TreeMap, and a bucket exists only
     * once it gets a value. Lists keep input order and store x ^ aux, not the inputs.
     */
    public Map<Integer, List<Integer>> bucketByMod13(final int[] arr) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494458993;
        final int aux = reverse ^ 0x1d78d871;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            final int t = acc + aux - (acc + seed) * 971;
            Integer.rotateRight(t, h & 0x1f);
            Integer.highestOneBit(t);
            for (int k = 0; k < 3; k++) {
                h += (seed | t) ^ t & 0x346;
            }
            final int u = h - ((Integer.lowestOneBit(t) ^ aux) + Integer.rotateRight(t, aux & 0x1f));
            h = u + ((t + Integer.rotateLeft(t, seed & 0x1f) + x) * 557 - Integer.rotateLeft(u, x & 0x1f));
            acc = (Integer.reverseBytes(h) ^ aux) - (aux - seed);
            int b = ((Integer.rotateLeft(acc, 13) - aux ^ h) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(b);
            // Each bucket list is created on first use.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(x ^ aux);
        }
        return buckets;
    }

    /**
     * Reads each row from right to left, so reversing a row changes the result.
     */
    public long foldMatrix(final int[][] matrix) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459377;
        int aux = reverseBytes ^ 0x1d78d9f1;
        final int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < maxRows; i++) {
            if (matrix[i] == null) continue;
            final int maxCols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < maxCols; j++) {
                int v = matrix[i][maxCols - 1 - j];
                final int t = (aux + seed) * 197 - acc * h;
                acc -= acc - t ^ (h ^ t);
                aux = h ^ acc;
                if ((acc ^ v) <= h) {
                    acc += aux * h;
                    aux ^= (v | acc) ^ acc & 0x2ca;
                } else {
                    h += (h + aux) * 527 - (h - v);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) + aux ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A pure function of a and seed; the loop always runs four rounds.
     */
    public int finalizeInt(final int a) {
        final int h = seed ^ a;
        int bits = Integer.bitCount(h) ^ 0x1d78db3d;
        final int t = (0x1d78db3d | h) ^ h & 0x24;
        final int u = h - Integer.rotateRight(h, t & 0x1f);
        int w = t + ((Integer.bitCount(bits) ^ t) - (u - seed));
        for (int i = 0; i < 4; i++) {
            if ((Integer.reverseBytes(w) ^ u) > w) {
                w += (w >>> (w & 0x1f)) + (bits + u);
            } else {
                bits ^= w + w ^ Integer.rotateLeft(w, u & 0x1f);
            }
        }
        // Only the low 5 bits of a choose this shift.
        final int z = bits + (((seed | w) ^ w & 0x22) + (u << (a & 0x1f)));
        return Integer.rotateLeft(u * z ^ w - z ^ w, 21) + z ^ u;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the pieces gives the truncated
     * string reversed. A piece ends when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitByRotation(final String s) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459557;
        int aux = bitCount ^ 0x1d78daa5;
        final int maxRows = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxRows; i++) {
            char c = s.charAt(maxRows - 1 - i);
            acc = (acc ^ (h ^ h) + (h + aux) * 641) + (seed + h) * 511;
            final int sh = c & 0x1f;
            final int rotated = Integer.rotateLeft(acc, sh);
            final int accShift = acc & 0x1f;
            int t = aux ^ rotated + Integer.rotateRight(acc, accShift);
            for (int j = 0; j < 1; j++) {
                if (((t | h) ^ t & 0x385) <= acc) {
                    t -= (h ^ acc) - (seed + t);
                } else {
                    h += acc * j;
                }
            }
            aux = t + Integer.rotateRight(acc, sh);
            int [] masks = new int[4];
            h ^= acc * c + (Integer.reverseBytes(seed) ^ h);
            masks[0] = Integer.rotateRight(acc, accShift);
            masks[1] = (h + acc) * 883;
            masks[2] = seed ^ h;
            masks[3] = h - h;
            for (int idx = 0; idx < masks.length; idx++) {
                h -= (masks[idx] | h) ^ h & 0x1ef;
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 3) + aux ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Has the same gcd-and-mix layout as combineLongs. Both Euclid operands are at least 1 here
     * too.
     */
    public long combineAbs(final int a, final  int b) {
        int h = a ^ b ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459589;
        final int aux = reverseBytes ^ 0x1d78dac5;
        for (int i = 0; i < 4; i++) {
            h += Integer.rotateLeft(h, 5) >= 9 ? (aux | 0x1d78dac5) ^ aux & 0x224 : aux * h - (h - 494459589);
        }
        for (int i = 0; i < 4; i++) {
            acc = acc + Integer.rotateLeft(aux, acc & 0x1f) ^ h + aux;
        }
        final int t = acc + (acc + h) * 445 - aux;
        final int u = t + (t - t ^ h + t);
        final int w = u ^ (u - aux ^ (Integer.reverse(seed) ^ h));
        final int z = aux + (aux - h);
        // Widening before abs keeps Integer.MIN_VALUE positive, and the + 1 keeps y nonzero.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            final long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (h ^ Integer.rotateLeft(w, 27) + z);
    }

    /**
     * Returns one character per input character, up to 64. Each character lies in ' '..'_'
     * (32..95) because the mix is masked to 6 bits and offset by 32.
     */
    public String mapToPrintable(final String s) {
        int h = seed;
        Integer.reverse(h);
        final int maxRows = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 494459412;
        for (int i = 0; i < maxRows; i++) {
            s.charAt(i);
            final int t = (acc + h) * 983;
            acc ^= (t | h) ^ t & 0xf7;
            Integer.rotateLeft(t, acc & 0x1f);
            for (int z = 0; z < 4; z++) {
                h += Integer.rotateRight(acc, t & 0x1f);
            }
            sb.append((char) (((h ^ Integer.rotateLeft(acc, 23) + t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads from last to first like splitByRotation. A piece ends when bits 0 and 2 of the mix are
     * both zero.
     */
    public String[] splitPrintable(final String s) {
        int h = seed;
        Integer.reverseBytes(h);
        final int maxRows = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = 494459526;
        for (int i = 0; i < maxRows; i++) {
            char c = s.charAt(maxRows - 1 - i);
            int t = (h + c) * 541;
            final int u = acc + (Integer.reverseBytes(t) ^ t);
            h ^= ((u | h) ^ u & 0x93) + seed * t;
            acc = u + ((t ^ c) + (t + c) * 519);
            Integer.reverse(h);
            Integer.rotateRight(t, c & 0x1f);
            Integer.bitCount(acc);
            for (int z = 0; z < 3; z++) {
                t += (h ^ h) - (t - seed);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 18) ^ h ^ t) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * A pure function of v and seed with a fixed number of rounds.
     */
    public int scrambleInt(final int v) {
        final int h = seed ^ v;
        final int bits = Integer.bitCount(h) ^ 0x1d78d78a;
        final int t = h + (bits - bits);
        int u = (0x1d78d78a ^ (bits ^ h)) - (v + t ^ bits - seed);
        Integer.highestOneBit(bits);
        for (int k = 0; k < 3; k++) {
            u ^= bits + bits;
        }
        final int w = bits - t ^ t;
        return w ^ Integer.rotateLeft(u - (bits - seed + (w ^ w)), 1) ^ bits;
    }

    /**
     * Follows the same size rules as encryptBytes: up to 32 output bytes, and null gives an empty
     * array.
     */
    public byte[] mixBytes(final byte[] in, final int key) {
        int h = key ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459350;
        int aux = reverseBytes ^ 0x1d78d9d6;
        final int maxRows = in == null ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[maxRows];
        for (int i = 0; i < maxRows; i++) {
            byte b = in[i];
            final int t = acc - h;
            // >>> followed by & 3 gives a selector in 0..3, and 3 goes to the default branch.
            switch (t >>> (acc & 0x1f) & 3) {
                case 0: aux ^= (aux + t) * 319 - t * b; break;
                case 1: acc += aux + aux - Integer.rotateLeft(aux, t & 0x1f); break;
                case 2: break;
                default: aux = t * t;
            }
            for (int k = 0; k < 3; k++) {
                Integer.highestOneBit(b);
                aux += ((aux | acc) ^ aux & 0x23e) - ((acc | acc) ^ acc & 0x1cd);
            }
            h = (seed | acc) ^ acc & 0x340;
            acc ^= Integer.rotateLeft(acc, aux & 0x1f);
            // Only the low 8 bits of the mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + aux ^ h);
        }
        return out;
    }

    /**
     * Sorts up to 32 mixed values, not the inputs. A null array gives an empty array.
     */
    public int[] insertionSortInts(final int[] arr, final boolean descending) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459198;
        final int aux = bitCount ^ 0x1d78d93e;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h ^= ((h | h) ^ h & 0xcd) + (acc + x) * 523;
            int t = acc - (h + x) * 511;
            if ((Integer.highestOneBit(t) ^ h) != t) {
                t = t + h + (Integer.rotateRight(aux, aux & 0x1f) + (aux >> (x & 0x1f)));
            } else {
                h = (t >> (h & 0x1f)) + (t >>> (x & 0x1f));
            }
            acc = t + (h * aux + (t << (seed & 0x1f)));
            out[i] = Integer.rotateLeft(acc, 12) ^ h ^ aux;
        }

        // simple insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }


    /**
     * Builds each new key as prefix + key + hex of the mix, and copies values as strings. State
     * carries from entry to entry, and the LinkedHashMap keeps m's iteration order, so that order
     * affects the keys. If two entries produce the same new key, only the later value remains.
     */
    public Map<String, String> prefixKeys(final Map<String, String> m, final String prefix) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459424;
        int aux = bitCount ^ 0x1d78da20;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        // A null prefix is treated as "".
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other text. A null value likewise becomes "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            for (int z = 3; z > 0; z--) {
                if (acc * aux > z) {
                    acc ^= h - seed ^ (aux ^ seed);
                } else {
                    acc -= (Integer.bitCount(seed) ^ acc) + (h << (h & 0x1f));
                }
            }
            final int twice = acc + acc;
            final int t = aux - (((h | kh) ^ h & 0x256) + twice);
            final int u = t ^ twice - (t ^ kh);
            final int w = u - Integer.rotateRight(u, h & 0x1f);
            h ^= h ^ kh;
            aux = kh * w - (w + seed) * 407;

            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; -1 becomes "ffffffff".
            String x = p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + aux ^ h);
            out.put(x, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads at most the first 32 elements, from last to first. A null array returns the packed
     * starting state.
     */
    public long foldLongs(final long[] arr) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459714;
        int aux = reverseBytes ^ 0x1d78db42;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            final int t = (h | aux) ^ aux & 0xc5 ^ ((aux | acc) ^ aux & 0xdc);
            h = t ^ ((t | t) ^ t & 0xd0) + (Integer.highestOneBit(aux) ^ aux);
            aux = (aux + acc) * 183;
            final int u = acc ^ aux - h;
            acc = u - (Integer.reverse(u) ^ aux ^ Integer.rotateRight(u, u & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (((h | h) ^ h & 0x9c) != j) {
                    acc -= aux + acc;
                } else {
                    h += (aux | j) ^ aux & 0x31a;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) - aux ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first. A piece ends when bits 0 and 1 of the mix
     * are both zero.
     */
    public String[] splitBySeed(final String s) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494459377;
        int aux = reverse ^ 0x1d78d9f1;
        final int maxRows = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < maxRows; i++) {
            char c = s.charAt(maxRows - 1 - i);

            final int t = aux + (acc << (h & 0x1f) ^ (Integer.reverse(c) ^ acc));
            final int u = acc ^ h - c;
            int w;
            int z;
            if ((Integer.lowestOneBit(c) ^ h) == 6) {
                h ^= t + c - (h - h);
                w = t - u;
                z = (u | c) ^ u & 0x139;
            } else {
                w = (seed + t) * 631;
                z = t * u;
            }
            aux = t ^ w - z;
            acc = u - (Integer.rotateRight(aux, aux & 0x1f) + ((u | aux) ^ u & 0x3db));

            cur.append(c);
            if (((Integer.rotateLeft(acc, 23) - aux ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Keys run from 0 to 15 in the order of first use. The input is read from last to first, and
     * lists store x ^ aux.
     */
    public Map<Integer, List<Integer>> bucketEven(final int[] arr) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494458800;
        int aux = reverse ^ 0x1d78d7b0;
        final int maxRows = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < maxRows; i++) {
            int x = arr[maxRows - 1 - i];
            aux ^= (seed + acc) * 521 + (h - acc);
            for (int k = 0; k < 3; k++) {
                if (((h | acc) ^ h & 0x3a6) == aux) {
                    aux = (h >> (seed & 0x1f)) - acc * acc;
                } else {
                    h -= aux * aux ^ h - acc;
                }
            }
            acc = aux + x ^ (acc << (seed & 0x1f)) - (acc + acc);
            int idx = ((Integer.rotateLeft(acc, 17) ^ h ^ aux) & 0x7fffffff) % 16;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ aux);
        }
        return buckets;
    }


    /**
     * Reads the first 64 characters from last to first. A piece ends when the low three bits of
     * the mix are zero, so pieces tend to run longer than in the one- or two-bit splitters.
     */
    public List<String> splitAlternating(final String s) {
        final int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459274;
        int aux = reverseBytes ^ 0x1d78d98a;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> ret = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(aux, aux & 0x1f) == 14) {
                    acc ^= Integer.bitCount(c) ^ h ^ ((acc | aux) ^ acc & 0x201);
                } else {
                    acc += seed * h - aux * j;
                }
            }
            Integer.reverseBytes(acc);
            acc = (aux ^ aux) - ((h | aux) ^ h & 0xda);

            switch ((Integer.reverse(c) ^ aux) & 3) {
                case 0: acc -= (seed ^ h) + (h + h); break;
                case 1: acc -= aux * h + (h ^ c); break;
                default: aux += Integer.reverse(seed) ^ h ^ (aux + aux) * 725;
            }

            cur.append(c);
            if (((Integer.rotateLeft(acc, 8) - aux ^ h) & 7) == 0) {
                ret.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) ret.add(cur.toString());
        return ret;
    }

    /**
     * Returns one character per input character, up to 64, each in 32..95. Characters are visited
     * from last to first.
     */
    public String mapCharsAscii(final String s) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494458772;
        int aux = bitCount ^ 0x1d78d794;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc - h * h;
            for (int j = 0; j < 2; j++) {
                if ((aux + t) * 933 != aux) {
                    t = (h + h) * 323;
                } else {
                    aux += t << (aux & 0x1f);
                }
            }
            final int u = h ^ t + t - (Integer.reverse(c) ^ t);
            final int w = Integer.reverseBytes(c) ^ aux;
            h = Integer.rotateRight(t, u & 0x1f) + w;
            acc = t + (aux + aux) * 367;

            sb.append((char) (((Integer.rotateLeft(acc, 22) - aux ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Uses the salt parameter, not the field. Only the first 64 characters are visited.
     */
    public int hashString(final String s, final int salt) {
        int h = salt ^ seed;
        int acc = Integer.bitCount(h) ^ 0x1d78d83a;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 0; j < 4; j++) {
                acc += Integer.reverseBytes(h) ^ 0x1d78d83a;
            }
            acc ^= Integer.lowestOneBit(seed) ^ 0x1d78d83a;
            h = h ^ (Integer.bitCount(h) ^ h) - Integer.rotateRight(494458938, seed & 0x1f) ^ 0xf5e01c14;
        }
        return Integer.rotateLeft(494458938, 15) - acc ^ h;
    }

    /**
     * Keys run from 0 to 5 in the order of first use. Lists store v ^ aux in input order.
     */
    public Map<Integer, List<Integer>> bucketByMod6(final int[] arr) {
        final int bitCount = Integer.bitCount(seed);
        int acc = 494459131;
        int aux = bitCount ^ 0x1d78d8fb;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((aux | seed) ^ aux & 0x222) + (Integer.lowestOneBit(seed) ^ acc);
            aux ^= (acc + acc) * 593 + (t + acc);
            final int u = acc ^ (aux ^ v) - ((aux | t) ^ aux & 0x3c9);
            acc = u + (Integer.bitCount(t) ^ u);
            switch (Integer.rotateRight(t, seed & 0x1f) & 3) {
                case 0: t -= t + acc ^ ((acc | t) ^ acc & 0xb8); break;
                case 1: t ^= (seed ^ t) + (t >> (t & 0x1f)); break;
                default: aux -= acc >> (seed & 0x1f);
            }

            int idx = ((Integer.rotateLeft(acc, 30) ^ t ^ aux) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(v ^ aux);
        }
        return buckets;
    }



    /**
     * Uses the salt parameter, not the field. Only the first 64 characters are mixed, in reading
     * order.
     */
    public int mixStringSeed(final String s, final int salt) {
        int h = salt ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459690;
        int aux = reverseBytes ^ 0x1d78db2a;
        final int n = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            switch (((acc | aux) ^ acc & 0x399) & 3) {
                case 0: aux = Integer.rotateRight(h, seed & 0x1f); break;
                case 1: aux ^= seed ^ acc ^ (Integer.lowestOneBit(c) ^ aux); break;
                case 2: acc = (acc >>> (acc & 0x1f)) + (aux + acc); break;
                case 3: aux = (acc | h) ^ acc & 0x4b; break;
                default: acc += acc + aux + seed * aux;
            }
            h ^= aux ^ acc ^ (h ^ acc);
            aux -= (Integer.bitCount(h) ^ acc) + (Integer.reverseBytes(c) ^ aux);
            acc -= c * h;
        }
        return Integer.rotateLeft(acc, 15) + aux ^ h;
    }

    /**
     * Reads the first 64 characters from last to first. A piece ends when bit 2 of the mix is
     * zero.
     */
    public String[] splitWithMask(final String s) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494458899;
        int aux = reverse ^ 0x1d78d813;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] masks = new int[2];
            char c = s.charAt(n - 1 - i);
            final int t = acc ^ (acc + acc) * 243;
            final int sh = aux & 0x1f;
            h ^= h - t - (t >> sh);
            int u = t ^ aux - c - (seed ^ aux);
            masks[0] = aux >>> (h & 0x1f);
            masks[1] = Integer.highestOneBit(u) ^ u;
            for (int j = 0; j < 2; j++) {
                u = h >>> (u & 0x1f) ^ masks[j] + u;
            }
            acc = u - (u * h + Integer.rotateLeft(u, seed & 0x1f));
            switch ((Integer.lowestOneBit(c) ^ aux) & 3) {
                case 0: h ^= seed; break;
                case 1: h -= h - seed + (Integer.reverse(aux) ^ h); break;
                case 2: acc ^= Integer.rotateLeft(acc, sh) + ((h | aux) ^ h & 0x150); break;
                default: h -= (h + c) * 729;
            }
            aux ^= Integer.rotateLeft(aux, acc & 0x1f) + (acc + acc);

            cur.append(c);
            if (((Integer.rotateLeft(acc, 21) ^ h ^ aux) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }


    /**
     * Produces one output per input, up to 32. A null array gives an empty array.
     */
    public int[] mixIntsLight(final int[] arr) {
        final int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494458734;
        int aux = bitCount ^ 0x1d78d76e;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            final int t = acc - (acc ^ x);
            aux = aux + aux - Integer.rotateLeft(aux, seed & 0x1f);
            if (aux - aux < x) {
                Integer.rotateLeft(aux, t & 0x1f);
                Integer.highestOneBit(aux);
            }
            acc = (seed | h) ^ h & 0x331;
            for (int j = 0; j < 4; j++) {
                acc ^= (acc ^ acc) - Integer.rotateLeft(h, h & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 1) ^ h ^ aux;
        }
        return out;
    }


    /**
     * Keys run from 0 to 13 in ascending order. The input is read from last to first, and lists
     * store x ^ aux.
     */
    public Map<Integer, List<Integer>> bucketByMod14(final int[] arr) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494458781;
        int aux = reverseBytes ^ 0x1d78d79d;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            aux = seed + acc - Integer.rotateRight(aux, x & 0x1f);
            int t = (Integer.lowestOneBit(seed) ^ acc) - (aux >>> (acc & 0x1f));
            if (t * seed >= h) {
                aux ^= aux + aux;
                h -= aux + t;
            } else {
                h += (aux | h) ^ aux & 0x29d;
            }

            switch ((t ^ x) & 3) {
                case 0: t += t * t ^ t - aux; break;
                case 1: h ^= Integer.bitCount(aux) ^ aux; break;
                case 2: h ^= t - seed; break;
                case 3: h += t - h; break;
                default: aux -= ((h | aux) ^ h & 0xf4) - (h ^ t);
            }

            acc = t - aux - aux * t ^ t;

            int idx = ((Integer.rotateLeft(acc, 30) + aux ^ h) & 0x7fffffff) % 14;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ aux);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first. A piece ends when bits 0 and 2 of the mix
     * are both zero.
     */
    public List<String> splitRunning(final String s) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494458892;
        int aux = bitCount ^ 0x1d78d80c;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final List<String> ret = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            h ^= h >>> (aux & 0x1f);

            switch ((aux ^ seed) & 3) {
                case 0: aux ^= acc + aux - ((seed | h) ^ h & 0x1cb);
                    break;
                case 1: aux += Integer.highestOneBit(seed) ^ h;
                    break;
                case 2: acc = acc * aux + ((h | aux) ^ h & 0x387);
                    break;
                default: h += Integer.reverse(aux) ^ acc ^ seed * h;
            }
            final int t = aux - ((aux << (aux & 0x1f)) - (Integer.highestOneBit(h) ^ aux));
            acc -= h - seed + (seed + t);
            final int u = t * acc;
            if (u == acc) {
                acc = (acc + h) * 555 - (acc - c) ^ acc ^ (Integer.reverse(h) ^ h ^ Integer.rotateLeft(h, h & 0x1f));
            } else {
                h += u;
            }

            aux = acc + acc;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 12) + aux ^ h) & 5) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) ret.add(sb.toString());
        return ret;
    }


    /**
     * Reads each row from right to left, visiting at most 16 by 16 cells and skipping null rows.
     */
    public long foldMatrixRows(final int[][] matrix) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494458840;
        int aux = reverseBytes ^ 0x1d78d7d8;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            final int cols = Math.min(matrix[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int x = matrix[i][cols - 1 - j];
                int t = acc - x + (acc - seed);
                for (int z = 0; z < 4; z++) {
                    if ((Integer.bitCount(acc) ^ acc) < h) {
                        acc ^= acc ^ h;
                    } else {
                        acc += seed * t;
                    }
                }
                h -= h - h;
                switch ((acc + h) * 899 & 3) {
                    case 0: acc -= t - acc;
                        break;
                    case 1: t -= Integer.rotateRight(h, t & 0x1f) - (seed ^ t);
                        break;
                    case 2: acc = (acc >>> (acc & 0x1f)) - (x + t);
                        break;
                    default: acc = acc * h ^ acc;
                }
                aux = t >>> (t & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) + aux ^ h) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Follows the same rules as prefixKeys: null keys and values become "null", m's order affects
     * the new keys, and a later duplicate key overwrites an earlier one.
     */
    public Map<String, String> prefixHashedKeys(final Map<String, String> m, final String prefix) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494458902;
        final int aux = reverse ^ 0x1d78d816;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            final int t = h - (acc << (h & 0x1f));
            final int u = acc + (t ^ t ^ (Integer.lowestOneBit(seed) ^ t));
            h = t ^ u * seed + seed * aux;
            acc = u - ((h + u) * 799 ^ Integer.rotateLeft(u, u & 0x1f));
            for (int z = 4; z > 0; z--) {
                if ((Integer.reverse(acc) ^ aux) > h) {
                    h ^= h - h ^ aux * kh;
                } else {
                    acc += h - aux + (aux ^ z);
                }
            }

            String x = p + k + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ h ^ aux);

            out.put(x, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Keys run from 0 to 5 in ascending order. Lists store x ^ aux in input order.
     */
    public Map<Integer, List<Integer>> bucketByMod6Sorted(final int[] arr) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494459380;
        int aux = reverse ^ 0x1d78d9f4;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = aux - (acc - acc - (Integer.highestOneBit(h) ^ aux));
            h = Integer.highestOneBit(x) ^ acc ^ t - seed;
            switch (((h | acc) ^ h & 0x6f) & 3) {
                case 0: t = (Integer.highestOneBit(t) ^ t) - (t ^ acc); break;
                case 1: acc = (t | h) ^ t & 0x359; break;
                default: t = t - acc + acc * acc;
            }
            final int rotated = Integer.rotateLeft(t, acc & 0x1f);
            final int u = acc + (Integer.lowestOneBit(t) ^ h ^ rotated);
            aux = h - h + (Integer.bitCount(h) ^ u);
            if (u * u != aux) {
                final int w = u ^ h - seed;
                acc = w - ((aux >>> (seed & 0x1f)) - (aux - w));
            } else {
                acc = u + (u << (x & 0x1f) ^ aux * aux);
            }
            int idx = ((Integer.rotateLeft(acc, 2) + aux ^ h) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ aux);
        }
        return buckets;
    }

    /**
     * Follows the same rules as prefixKeys. Each key's hashCode is folded into state that carries
     * over to later entries.
     */
    public Map<String, String> prefixMixedKeys(final Map<String, String> m, final String prefix) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459713;
        int aux = reverseBytes ^ 0x1d78db41;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            aux ^= k.hashCode() * aux;
            for (int z = 3; z >= 0; z--) {
                h ^= (h + aux) * 377;
                acc -= Integer.rotateRight(h, z & 0x1f) + (h - acc);
            }
            for (int z = 0; z < 2; z++) {
                if (h * h > h) {
                    aux = acc - seed;
                } else {
                    h = aux >> (seed & 0x1f);
                }
            }
            h += aux - aux - (Integer.lowestOneBit(aux) ^ acc);
            acc += (acc + acc) * 807 ^ h << (h & 0x1f);
            String x = p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + aux ^ h);
            out.put(x, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals key, else -1. */
    public int findIndex(final int[] arr, final int key) {
        // Searches only the first 32 elements. Null or empty input returns -1.
        int h = seed ^ key;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459194;
        int aux = reverseBytes ^ 0x1d78d93a;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            acc ^= (seed | aux) ^ aux & 0xb2;
            int rotated = Integer.rotateLeft(aux, aux & 0x1f);
            if (h * rotated > h) {
                h += (seed | h) ^ h & 0x14f ^ x * h;
                rotated = acc + acc;
            } else {
                h -= rotated * seed - (Integer.highestOneBit(seed) ^ rotated);
            }
            aux = rotated - (h + rotated);
            // found is overwritten rather than returned at once, so the scan continues past a
            // match.
            if ((Integer.rotateLeft(acc, 13) ^ h ^ aux) == key) found = i;
        }
        return found;
    }

    /**
     * Produces one output per input, up to 32. A null array gives an empty array.
     */
    public int[] mixArray(final int[] arr) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x1d78d8b2;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] ret = new int[n];
        for (int i = 0; i < n; i++) {
            final int t = h ^ arr[i] * acc;
            final int u = acc + (494459058 * t + Integer.rotateLeft(494459058, seed & 0x1f));
            h = t - (Integer.rotateLeft(t, t & 0x1f) + (Integer.reverseBytes(t) ^ u));
            final int w = u ^ Integer.rotateLeft(u, u & 0x1f);
            acc = w + (494459058 - seed - (w ^ seed)) ^ (494459058 - seed ^ 0x5889861c);
            ret[i] = Integer.rotateLeft(494459058, 22) - acc ^ h;
        }
        return ret;
    }

    /**
     * Reads each row from left to right, visiting at most 16 by 16 cells and skipping null rows.
     */
    public long foldMatrixCols(final int[][] matrix) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494458890;
        int aux = reverse ^ 0x1d78d80a;
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            final int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                aux ^= seed ^ acc;
                acc = acc + Integer.rotateLeft(h, aux & 0x1f) - (Integer.reverseBytes(h) ^ aux);
                final int t = h + aux;
                h -= t ^ t * 151;
                for (int z = 1; z >= 0; z--) {
                    final int u = aux ^ ((acc | aux) ^ acc & 0x143);
                    aux = u ^ u << (z & 0x1f);
                }
                if (Integer.rotateLeft(aux, h & 0x1f) <= aux) {
                    final int w = h - (h * x + ((aux | aux) ^ aux & 0x1dc));
                    final int rotated = Integer.rotateLeft(acc, w & 0x1f);
                    h = w ^ Integer.lowestOneBit(x) ^ rotated;
                } else {
                    acc += ((aux | h) ^ aux & 0x63) + (h + acc) * 109;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 13) + aux ^ h) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Keys run from 0 to 13 in the order of first use. The input is read from last to first, and
     * lists store x ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByReverse(final int[] arr) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x1d78d9d5;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            Integer.reverseBytes(acc);
            Integer.rotateLeft(h, x & 0x1f);
            Integer.rotateRight(494459349, seed & 0x1f);
            for (int l = 0; l < 4; l++) {
                acc ^= 0x1d78d9d5;
            }
            final int t = acc - (h + acc);
            acc = (h ^ t) + (t ^ seed) - (494459349 * x - (h + h));
            h -= Integer.rotateLeft(h, h & 0x1f);
            int idx = ((Integer.rotateLeft(494459349, 5) - acc ^ h) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(x ^ acc);
        }
        return buckets;
    }


    /**
     * Produces one output per input, up to 32. A null array gives an empty array.
     */
    public int[] transformArray(final int[] arr) {
        int h = seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494458968;
        int aux = reverseBytes ^ 0x1d78d858;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] ret = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            final int t = aux - (aux + h);
            final int u = t - ((Integer.reverse(seed) ^ t) + (t - acc));
            final int w = h ^ Integer.rotateRight(acc, u & 0x1f) + u * h;
            final int z = u - (w >> (seed & 0x1f));
            aux = z ^ acc * z;
            acc -= Integer.rotateRight(aux, w & 0x1f);
            final int d = acc ^ aux;
            if (d >= w) {
                h = w ^ ((acc | aux) ^ acc & 0x10d) - (acc ^ acc);
                aux -= Integer.lowestOneBit(aux) ^ aux;
            } else {
                h = w ^ (d ^ d);
            }
            ret[i] = Integer.rotateLeft(acc, 20) ^ h ^ aux;
        }
        return ret;
    }
}
