/*
 * Turns ints, int pairs, int arrays and matrices, longs, doubles, bytes, strings and string maps
 * into derived values. Each method seeds a few local int registers from the public seed field,
 * often after bitCount, reverse or reverseBytes, together with a fixed constant. It then folds
 * each input element into those registers with rotations, multiplications, shifts and xors, and
 * builds each output from a final combination of them. The only state the methods share is seed,
 * which no method assigns, so reassigning it changes every later result. Apart from hashViaMixer
 * and mixWithHasher, which first call ScrambleHasher and HashMixer, a result depends only on the
 * arguments and seed. Inputs are capped (32 array elements, 64 characters, 16 by 16 matrix cells,
 * 64 generated values), and null arrays, strings and maps give empty results rather than
 * exceptions.
 */
package app.hash34;

import app.hash37.ScrambleHasher;
import hashing12.HashMixer;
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
     * Starting value that the methods fold into their registers, often after xoring it with a key
     * or argument. It is public and mutable with no synchronization, so two results are only
     * comparable when seed held the same value for both calls.
     */
    public int seed = 676758;
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public Mixer() {
        salt = 494458725L;
    }

    /**
     * Folds at most the first 16 rows and 16 columns of the matrix into a long whose upper half is
     * a mix of the three registers and whose lower half is acc. A null matrix or a matrix of null
     * rows leaves the registers at their seeded values, so the result still depends on seed.
     */
    public long matrixHash(final int[][] matrix) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459194;
        final int aux = bitCount ^ 0x1d78d93a;
        // The cap keeps the work at no more than 256 cells, and a null matrix is treated as zero
        // rows instead of throwing.
        final int maxRows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < maxRows; i++) {
            // Null rows are skipped, and later rows still use their own index, so a null row
            // neither shifts nor stops the scan.
            if (matrix[i] == null) continue;
            final int maxCols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < maxCols; j++) {
                Integer.rotateRight(aux, matrix[i][j] & 0x1f);
                acc = seed + h;
                // The loop runs twice and adds acc + acc each time, so h grows by four times acc
                // per cell; with acc = 3, h rises by 12, wrapping on int overflow.
                for (int k = 0; k < 2; k++) h += acc + acc;
                h -= Integer.rotateRight(aux, aux & 0x1f);
            }
        }
        // Precedence makes this ((long) hi << 32) ^ (acc & 0xffffffffL): the cast widens the mixed
        // int, the shift moves it to the upper half, and the mask zero-extends acc so that an acc
        // of -1 adds 0x00000000ffffffff instead of flipping the upper bits too.
        return (long) (Integer.rotateLeft(acc, 26) ^ h ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 elements into a new int and returns those values sorted; the
     * input array is only read, and a null array gives an empty result.
     */
    public int[] sortArray(final int[] arr, final boolean descending) {
        final int bitCount = Integer.bitCount(seed);
        int acc = 494459202;
        int aux = bitCount ^ 0x1d78d942;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            // The input value enters the state here, multiplied into aux, so every later output
            // depends on all earlier elements as well as on v.
            aux = aux + acc + aux * v;
            for (int k = 0; k < 1; k++) acc += (acc + acc) * 907;
            final int sum = acc + aux;
            int prod = sum * 247;
            // Addition binds before &, so this is (acc + acc) & 3; an even sum has bit 0 clear, so
            // sel is 0 or 2 and the choice rests on bit 0 of acc alone.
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
            // Subtraction binds before xor, giving (rotateLeft(acc, 28) - aux) ^ prod; this value,
            // not v, is what gets sorted.
            out[i] = Integer.rotateLeft(acc, 28) - aux ^ prod;
        }
        // simple selection sort
        for (int i = 0; i < n; i++) {
            // idx tracks the smallest value in out[i..n-1], or the largest when descending, and
            // the swap moves it to position i. Strict comparison keeps the first of equal values.
            // Example, ascending {5, 1, 3}: i = 0 picks 1 and gives {1, 5, 3}; i = 1 picks 3 and
            // gives {1, 3, 5}.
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
     * Maps each of the first 32 bytes to one output byte using state keyed by key ^ seed. Because
     * h, acc and aux carry over between bytes, each output depends on every earlier byte, so equal
     * bytes at different positions usually map to different outputs.
     */
    public byte[] encryptBytes(final byte[] data, final int key) {
        int h = key ^ seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459116;
        int aux = bitCount ^ 0x1d78d8ec;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when it joins int arithmetic: 0x80 becomes -128, so in (h |
            // b) below a negative byte sets every upper bit.
            final byte b = data[i];
            for (int k = 0; k < 3; k++) {
                // Precedence reads this as (h & 0x21f) ^ (h | b) ^ (aux - acc); three rounds per
                // byte feed the byte into h and spread h into acc.
                h = h & 0x21f ^ (h | b) ^ aux - acc;
                acc -= (aux + seed) * 447 + seed * h;
            }
            final int t = (aux + acc) * 651;
            h = (h + t) * 9 - ((acc | acc) ^ acc & 0x181);
            aux = t + (t - acc);
            // The (byte) cast keeps only the low 8 bits of (rotateLeft(acc, 9) + aux) ^ h, so
            // 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) + aux ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces in their original order,
     * so joining the list rebuilds that prefix; where the cuts fall depends only on seed and the
     * characters.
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
                // Two rounds per character; the test on acc picks between folding the character
                // into h through shifts and a plain self-update of h.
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
            cur.append(c);
            // The character is already appended, so a cut here closes a piece that holds at least
            // that character; the piece ends whenever bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 30) ^ h ^ aux) & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut form the final piece; an empty or null input adds
        // nothing and returns an empty list.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Mixes one int with seed into one int. It uses no loop, only one branch that chooses between
     * two ways of updating t and u.
     */
    public int mixInt(final int v) {
        final int h = seed ^ v;
        final int r = Integer.reverse(h) ^ 0x1d78d884;
        // Multiplication binds first, so r is xored with 494459012 * r; a term masked with 0x2e5
        // and h shifted left by the low 5 bits of seed are then subtracted and added.
        int t = (r ^ 494459012 * r + (h - h)) - ((h | v) ^ h & 0x2e5) + (h << (seed & 0x1f));
        final int sum = h + t;
        Integer.rotateRight(h, t & 0x1f);
        int u = t ^ v;
        // The rotation amount is the low 5 bits of u; only when the rotated t equals 8 does the
        // else branch fold sum into u.
        if (Integer.rotateLeft(t, u & 0x1f) != 8) {
            final int w = h - v ^ t;
            t = (w + w) * 241;
        } else {
            u ^= seed + u + sum;
        }
        // Rotation and addition happen before the xor: (rotateLeft(u, 6) + t) ^ h.
        return Integer.rotateLeft(u, 6) + t ^ h;
    }

    /**
     * Transforms the first 32 elements into a new array of the same length, each output depending
     * on the element and on all state carried from earlier elements.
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
            // Updates h from seed, acc and aux before the element is used, so the first element is
            // already mixed with state derived from seed.
            h = h - (seed ^ h ^ acc - h) ^ Integer.rotateRight(acc, acc & 0x1f) + (aux - seed);
            for (int k = 0; k < 2; k++) {
                final int t = aux - acc * aux;
                aux = t ^ t + acc;
            }
            // The input x enters the state only through masks[0]; the four masks give the low 5
            // bits that set the rotation amounts in the next loop.
            final int [] masks = {
                    x ^ acc,
                    Integer.reverseBytes(seed) ^ aux,
                    (h | acc) ^ h & 0x2f8,
                    Integer.lowestOneBit(aux) ^ h
            };
            // Each of the four rounds rotates acc by a mask-chosen amount and adds the result,
            // xored with seed and h, into h.
            for (int idx = 0; idx < 4; idx++) {
                h += seed ^ h ^ Integer.rotateRight(acc, masks[idx] & 0x1f);
            }
            aux += Integer.rotateLeft(h, h & 0x1f);
            acc -= h + acc - (aux - seed);
            // Output is (rotateLeft(acc, 5) - aux) ^ h, taken after acc and aux have absorbed this
            // round's h.
            out[i] = Integer.rotateLeft(acc, 5) - aux ^ h;
        }
        return out;
    }

    /**
     * Generates a list of packed longs whose length is count clamped into 0..64; for example, 100
     * gives 64 values and -3 gives an empty list.
     */
    public List<Long> generateLongs(final int count) {
        // count is xored into the seed state, so the first values of a longer sequence generally
        // differ from those of a shorter one.
        int h = seed ^ count;
        final int reverse = Integer.reverse(h);
        int acc = 494458742;
        int aux = reverse ^ 0x1d78d776;
        final List<Long> out = new ArrayList<>();
        // Math.max clears negatives before Math.min caps the length, so the loop bound is always
        // in 0..64.
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(acc);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= aux - aux;
            }
            // The shift amount is i & 0x1f, so indexes past 31 wrap: i = 33 shifts h right by 1,
            // the same as i = 1.
            aux += (aux >>> (seed & 0x1f)) - (h >> (i & 0x1f));
            h = (h + acc) * 521 + (acc + acc) * 593;
            acc = (acc & 0x24d ^ (acc | h) ^ Integer.rotateLeft(acc, seed & 0x1f)) + h * aux;
            // Same packing as the other long builders: mixed int in the upper 32 bits, acc
            // zero-extended in the lower 32, then boxed into the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - aux ^ h) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from the state; the sign of
     * each value is kept, and zero, NaN and infinities stay as they are.
     */
    public double[] scaleDoubles(final double[] a) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494459327;
        int aux = reverse ^ 0x1d78d9bf;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their upper bits feed the same bits into the state.
            final int bits = (int) Double.doubleToLongBits(a[i]);
            // Multiplication binds before &, so sel is ((h + seed) * 307) & 3, choosing one of
            // three updates with cases 2 and 3 sharing the first branch.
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
            // aux ^ aux is zero, so this update runs whenever h is not zero.
            if ((aux ^ aux) != h) {
                aux -= acc * acc - (seed + h);
            }
            final int t = h - seed;
            acc = t - (t * bits - (seed + aux)) - (Integer.rotateLeft(aux, bits & 0x1f) ^ h - h);
            // The multiplier is the low 7 bits of the mix plus 1.0, so 1..128, and the divisor is
            // |aux| + 1, at least 1; abs is taken on a double so an aux of Integer.MIN_VALUE
            // cannot stay negative. Example: a value of 2.0, a masked mix of 3 and aux = -7 give
            // 2.0 * 4 / 8 = 1.0.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 18) - aux ^ h) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then xors the greatest common divisor of two positive numbers derived
     * from |a| and |b| with a further mix of the state.
     */
    public long combineLongs(final int a, final int b) {
        final int h = a ^ b ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494458867;
        int aux = reverseBytes ^ 0x1d78d7f3;
        final int t = h - (aux * 494458867 ^ 494458867 + a);
        // True when seed is positive, barring int overflow: with seed = 676758, 494458867 - 676758
        // = 493782109 is smaller, so aux and acc are updated; with seed = 0 the values are equal
        // and the block is skipped.
        if (494458867 - seed < 494458867) {
            aux += aux + 494458867;
            acc = 494458867 - (t + 494458867) * 151;
        }
        // Only when aux is exactly 8 does u use the highest set bit of seed; otherwise it uses a
        // product of seed + t minus a reversed copy of acc.
        final int u = aux ^ (aux == 8 ? Integer.highestOneBit(seed) : (seed + t) * 859 - (Integer.reverse(acc) ^ acc));
        final int sh = u & 0x1f;
        final int w = acc ^ (acc + t) * 577 + (acc << sh);
        final int lowMix = u - seed + (w & 0x2fe ^ (w | a));
        final int highMix = t >>> sh ^ (seed + u) * 409;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative (it gives
        // 2147483648), and adding an 8-bit mix plus 1 makes x and y at least 1, so the modulo
        // below never divides by zero.
        long x = Math.abs((long) a) + (highMix & 0xff) + 1L;
        long y = Math.abs((long) b) + (lowMix & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12, y = 8 gives r = 4, then x = 8, y = 4, then r = 0, leaving x = 4,
            // the divisor.
            final long r = x % y;
            x = y;
            y = r;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips all 32
        // upper bits of the divisor.
        return x ^ (highMix ^ Integer.rotateLeft(lowMix, 29) + u);
    }

    /**
     * Same scaling rule as scaleDoubles, a factor in 1..128 divided by |aux| + 1, but with a
     * different register schedule in which each value's bits feed aux and acc directly.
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
            // Precedence: aux ^ (h - aux - h * seed) ^ ((acc + bits) * 683), so the value's bits
            // enter through the last product.
            final int t = aux ^ h - aux - h * seed ^ (acc + bits) * 683;
            h = acc ^ seed;
            aux = t + ((t >> (acc & 0x1f)) - acc * bits);
            acc -= Integer.rotateRight(h, aux & 0x1f) + (bits + aux) * 495;
            // The mixed value is read after acc and aux take this element's bits, so each factor
            // depends on the current value and all earlier ones.
            out[i] = weights[i] * (((Integer.rotateLeft(acc, 31) - aux ^ h) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, read from the last one back, over 5 bins and returns
     * the bins; each character adds 1..4 to one bin, so the totals sum to between n and 4n.
     */
    public int[] histogramChars(final String s) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494459496;
        int aux = reverse ^ 0x1d78da68;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        final int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            // Reads backwards through the capped prefix: with n = 3 the order is index 2, then 1,
            // then 0.
            char c = s.charAt(n - 1 - i);
            int t = aux - ((acc ^ seed) - (Integer.highestOneBit(seed) ^ acc)) + (h << (seed & 0x1f));
            h = h << (h & 0x1f) ^ h * acc;
            for (int k = 2; k >= 0; k--) {
                // Three rounds; the shift amount is the low 5 bits of t itself, and the else
                // branch folds the round counter k into h.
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
            // The character enters aux here, after the rounds above have run on state from earlier
            // characters.
            aux = h + c - (t + c) * 169;
            // Clearing the sign bit makes the index non-negative before % 5; a mix of -1 becomes
            // 2147483647, and 2147483647 % 5 is 2, so bin 2 grows by (aux & 3) + 1.
            bins[((Integer.rotateLeft(acc, 7) ^ h ^ aux) & 0x7fffffff) % 5] += (aux & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes input through a new ScrambleHasher's finalizeInt, xors in seed, and runs a short
     * branch-and-fold on the result.
     */
    public int hashViaMixer(final int input) {
        final int h = new ScrambleHasher().finalizeInt(input) ^ seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494458807;
        final int t = ((bitCount ^ 0x1d78d7b7) + h ^ 0x3af1af6e) - (seed ^ h);
        // Both differences cancel, so u starts at 0; reverse(0) ^ 0 is 0, which passes the test
        // below and sets acc from seed.
        int u = (h ^ h) - (t - t);
        if ((Integer.reverse(u) ^ u) <= 27) {
            acc = 494458807 - seed + ((seed | u) ^ u & 0x276);
        } else {
            u += (Integer.reverse(t) ^ u) - t;
        }
        final int w = t + (Integer.rotateRight(u, t & 0x1f) ^ u - t);
        // Xors five terms, among them the highest set bit of u and acc rotated left by 24; the two
        // acc terms combine with seed, so seed enters the final value directly.
        return Integer.highestOneBit(u) ^ acc ^ (seed ^ acc) ^ Integer.rotateLeft(acc, 24) ^ w;
    }

    /**
     * Folds at most the first 16 rows and 16 columns into a packed long. h holds the wrapping
     * product of seed and every visited cell, so one zero cell makes h zero for the rest of the
     * scan.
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
                // h is changed nowhere else, so after cells 2 and 3 it equals seed * 6, which is
                // 4060548 for the default seed of 676758.
                h *= v;
                for (int k = 3; k >= 0; k--) {
                    // For k = 3, 2, 1, 0, highestOneBit(k) is 2, 2, 1, 0, so each round compares a
                    // slightly different xor of acc against k.
                    if ((Integer.highestOneBit(k) ^ acc) != k) {
                        aux = aux - acc ^ acc - h;
                    } else {
                        aux += Integer.highestOneBit(acc) ^ h;
                    }
                }
                acc -= Integer.rotateLeft(acc, h & 0x1f) - (Integer.reverseBytes(aux) ^ h);
                final int t = h * aux + (h >>> (aux & 0x1f));
                // Only when highestOneBit(h) ^ acc equals 23 does the else branch rebuild aux from
                // bitCount(acc) and seed; otherwise aux and acc both take the cell value.
                if ((Integer.highestOneBit(h) ^ acc) != 23) {
                    aux = (Integer.lowestOneBit(h) ^ h) - (v + t) ^ t;
                    acc ^= (aux + acc) * 169;
                } else {
                    aux = (Integer.bitCount(acc) ^ t) + (Integer.highestOneBit(seed) ^ acc) ^ t;
                }
            }
        }
        // Upper 32 bits are (rotateLeft(acc, 29) - aux) ^ h and lower 32 bits are acc,
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 29) - aux ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in original order and returns them as
     * an array; joining the array rebuilds the scanned prefix.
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
            // Four rounds of acc -= acc * acc, with h pulling in a rotated acc each round; none
            // reads the character, which only enters when it is appended and so affects no cut.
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
            // A piece closes whenever bit 2 of (rotateLeft(acc, 8) - aux) ^ h is clear.
            if (((Integer.rotateLeft(acc, 8) - aux ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Passing a zero-length array lets toArray allocate a String[] of the right size.
        return parts.toArray(new String[0]);
    }

    /**
     * Sorts the first 32 elements into at most 13 buckets keyed 0..12 and returns them in
     * ascending key order; buckets with no elements are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod13(final int[] arr) {
        int h = seed;
        final int reverse = Integer.reverse(h);
        int acc = 494458993;
        // aux is final and depends only on seed, so every stored value is x ^ aux with the same
        // aux, and xoring a stored value with that aux again restores the element.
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
            // The mask clears the sign bit so the remainder is in 0..12; a mix of -5 becomes
            // 2147483643, and 2147483643 % 13 is 6.
            int b = ((Integer.rotateLeft(acc, 13) - aux ^ h) & 0x7fffffff) % 13;
            // The first element to hit a bucket creates its list; later elements append in scan
            // order.
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(x ^ aux);
        }
        return buckets;
    }

    /**
     * Folds at most 16 by 16 cells into a packed long, reading each row from its last capped
     * column to its first.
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
                // With maxCols = 3, j = 0 reads column 2 and j = 2 reads column 0; cells past
                // column 15 are never read.
                int v = matrix[i][maxCols - 1 - j];
                final int t = (aux + seed) * 197 - acc * h;
                acc -= acc - t ^ (h ^ t);
                aux = h ^ acc;
                // Signed comparison: the cell takes the first branch when acc ^ v is at most h,
                // which also folds v into aux; otherwise v enters h.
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
     * Mixes one int with seed through a fixed four-round loop, each round choosing one of two
     * updates.
     */
    public int finalizeInt(final int a) {
        final int h = seed ^ a;
        int bits = Integer.bitCount(h) ^ 0x1d78db3d;
        // & binds before ^, giving (0x1d78db3d | h) ^ (h & 0x24).
        final int t = (0x1d78db3d | h) ^ h & 0x24;
        final int u = h - Integer.rotateRight(h, t & 0x1f);
        int w = t + ((Integer.bitCount(bits) ^ t) - (u - seed));
        for (int i = 0; i < 4; i++) {
            // Each round compares reverseBytes(w) ^ u with w as signed ints and then grows either
            // w or bits.
            if ((Integer.reverseBytes(w) ^ u) > w) {
                w += (w >>> (w & 0x1f)) + (bits + u);
            } else {
                bits ^= w + w ^ Integer.rotateLeft(w, u & 0x1f);
            }
        }
        // u is shifted by the low 5 bits of the original argument a, so a = 33 shifts by 1.
        final int z = bits + (((seed | w) ^ w & 0x22) + (u << (a & 0x1f)));
        // Inside rotateLeft the operand is (u * z) ^ (w - z) ^ w; after rotating by 21, z is added
        // and u is xored in.
        return Integer.rotateLeft(u * z ^ w - z ^ w, 21) + z ^ u;
    }

    /**
     * Cuts the first 64 characters, read from the last back, into pieces; joining the pieces gives
     * that prefix reversed, so "abc" yields pieces of "cba".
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
            // maxRows is the capped length, so this reads backwards through the first 64
            // characters only.
            char c = s.charAt(maxRows - 1 - i);
            acc = (acc ^ (h ^ h) + (h + aux) * 641) + (seed + h) * 511;
            final int sh = c & 0x1f;
            final int rotated = Integer.rotateLeft(acc, sh);
            final int accShift = acc & 0x1f;
            // Precedence: aux ^ (rotated + rotateRight(acc, accShift)); the character sets the
            // rotation amount through its low 5 bits.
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
            // Each mask is folded into h by (mask | h) ^ (h & 0x1ef) and subtracted, in index
            // order.
            for (int idx = 0; idx < masks.length; idx++) {
                h -= (masks[idx] | h) ^ h & 0x1ef;
            }
            cur.append(c);
            // Both bits 1 and 2 of the mixed value must be clear for a cut.
            if (((Integer.rotateLeft(acc, 3) + aux ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a, b and seed, then xors the greatest common divisor of two positive numbers derived
     * from |a| and |b| with a mix of the registers.
     */
    public long combineAbs(final int a, final  int b) {
        int h = a ^ b ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459589;
        final int aux = reverseBytes ^ 0x1d78dac5;
        for (int i = 0; i < 4; i++) {
            // Four rounds; the rotated value of h chooses between a masked form of aux and a
            // product of aux with h.
            h += Integer.rotateLeft(h, 5) >= 9 ? (aux | 0x1d78dac5) ^ aux & 0x224 : aux * h - (h - 494459589);
        }
        for (int i = 0; i < 4; i++) {
            acc = acc + Integer.rotateLeft(aux, acc & 0x1f) ^ h + aux;
        }
        final int t = acc + (acc + h) * 445 - aux;
        final int u = t + (t - t ^ h + t);
        final int w = u ^ (u - aux ^ (Integer.reverse(seed) ^ h));
        final int z = aux + (aux - h);
        // Widening before abs and adding the low 8 bits of h (or w) plus 1 make both operands
        // positive, so the loop always ends with a divisor of at least 1.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            final long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is h ^ (rotateLeft(w, 27) + z), sign-extended to long before the xor
        // with the divisor.
        return x ^ (h ^ Integer.rotateLeft(w, 27) + z);
    }

    /**
     * Produces one printable character for each of the first 64 positions of s, so the output
     * length equals the capped input length.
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
            // Masking with 0x3f and adding 32 keeps each output character in 32..95: a masked 1
            // gives '!' and 63 gives '_'.
            sb.append((char) (((h ^ Integer.rotateLeft(acc, 23) + t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read from the end, into pieces; joining them gives that prefix
     * reversed.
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
            // The character enters through t here and through the term multiplied by 519 in acc.
            int t = (h + c) * 541;
            final int u = acc + (Integer.reverseBytes(t) ^ t);
            h ^= ((u | h) ^ u & 0x93) + seed * t;
            acc = u + ((t ^ c) + (t + c) * 519);
            Integer.reverse(h);
            Integer.rotateRight(t, c & 0x1f);
            Integer.bitCount(acc);
            for (int z = 0; z < 3; z++) {
                // h ^ h is zero, so each pass sets t to seed; after the loop t equals seed
                // whatever value it had.
                t += (h ^ h) - (t - seed);
            }
            sb.append(c);
            // The mask 5 tests bits 0 and 2, so a cut needs both clear.
            if (((Integer.rotateLeft(acc, 18) ^ h ^ t) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed using bitCount and xor steps without any branch.
     */
    public int scrambleInt(final int v) {
        final int h = seed ^ v;
        final int bits = Integer.bitCount(h) ^ 0x1d78d78a;
        final int t = h + (bits - bits);
        int u = (0x1d78d78a ^ (bits ^ h)) - (v + t ^ bits - seed);
        Integer.highestOneBit(bits);
        for (int k = 0; k < 3; k++) {
            // The same value is xored three times, so the net effect equals one xor with bits +
            // bits.
            u ^= bits + bits;
        }
        final int w = bits - t ^ t;
        // Xors w, bits, and u minus a seed-derived term rotated left by 1; the two w terms inside
        // cancel in the subtraction.
        return w ^ Integer.rotateLeft(u - (bits - seed + (w ^ w)), 1) ^ bits;
    }

    /**
     * Maps the first 32 bytes to output bytes keyed by key ^ seed; the state carries across bytes,
     * so each output depends on earlier ones.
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
            // The shift runs first, then & 3, so the case is bits 0 and 1 of t >>> (acc & 0x1f);
            // case 2 leaves the state unchanged.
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
            // & binds before ^, giving (seed | acc) ^ (acc & 0x340); h is rebuilt from seed and
            // acc for each byte.
            h = (seed | acc) ^ acc & 0x340;
            acc ^= Integer.rotateLeft(acc, aux & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 26) + aux) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + aux ^ h);
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into new ints and returns them sorted ascending, or descending
     * when the flag is set; the input is not changed.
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
            // x joins h through the product (acc + x) * 523, so later elements carry the effect of
            // earlier ones through h and acc.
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
            // Each key moves left past larger values, or smaller ones when descending; example
            // ascending {3, 1, 2}: i = 1 places 1 to give {1, 3, 2}, i = 2 places 2 to give {1, 2,
            // 3}. Strict comparison keeps equal values where they are.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }


    /**
     * Copies every entry of m into a new insertion-ordered map whose keys are prefix, the original
     * key and a hex suffix derived from the key's hashCode and the running state.
     */
    public Map<String, String> prefixKeys(final Map<String, String> m, final String prefix) {
        int h = seed;
        final int bitCount = Integer.bitCount(h);
        int acc = 494459424;
        int aux = bitCount ^ 0x1d78da20;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the new empty map, not null.
        if (m == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode and concatenation below
            // never see null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Three rounds with z = 3, 2, 1; the signed product acc * aux is compared with z, so
            // overflow to a negative value sends a round to the else branch.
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

            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 characters: 26 gives "1a", -1 gives "ffffffff".
            String x = p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + aux ^ h);
            // Entries follow m's iteration order; if two new keys collide the later value replaces
            // the earlier, and a null value becomes "null".
            out.put(x, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 elements, taken from index n - 1 down to 0, into a packed long whose
     * halves come from acc, aux and h.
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
                // Two rounds with j = 0 and 1; when the masked h equals j, aux is folded into h
                // instead of being subtracted from acc.
                if (((h | h) ^ h & 0x9c) != j) {
                    acc -= aux + acc;
                } else {
                    h += (aux | j) ^ aux & 0x31a;
                }
            }
        }
        // Upper half is (rotateLeft(acc, 2) - aux) ^ h; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 2) - aux ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read from the end, into pieces returned as an array; joining
     * them gives that prefix reversed.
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

            // Precedence: aux + ((acc << (h & 0x1f)) ^ (reverse(c) ^ acc)).
            final int t = aux + (acc << (h & 0x1f) ^ (Integer.reverse(c) ^ acc));
            final int u = acc ^ h - c;
            int w;
            int z;
            // The first branch runs only when lowestOneBit(c) ^ h is exactly 6; both branches set
            // w and z, which aux then combines.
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
            // A cut needs bits 0 and 1 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 23) - aux ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Sorts the first 32 elements, read from the end, into up to 16 buckets keyed 0..15, in the
     * order each bucket was first used.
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
                // Three rounds; only when the masked h equals aux is aux rebuilt from h and acc,
                // otherwise h absorbs aux * aux.
                if (((h | acc) ^ h & 0x3a6) == aux) {
                    aux = (h >> (seed & 0x1f)) - acc * acc;
                } else {
                    h -= aux * aux ^ h - acc;
                }
            }
            acc = aux + x ^ (acc << (seed & 0x1f)) - (acc + acc);
            // The mask makes the value non-negative, so % 16 gives 0..15; a mix of -1 gives
            // 2147483647 % 16 = 15.
            int idx = ((Integer.rotateLeft(acc, 17) ^ h ^ aux) & 0x7fffffff) % 16;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            // The stored value is x ^ aux with the aux just updated for this element, so values in
            // one bucket are not xored with one shared aux.
            list.add(x ^ aux);
        }
        return buckets;
    }


    /**
     * Cuts the first 64 characters, read from the end, into pieces; joining the list gives that
     * prefix reversed.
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
            // acc is rebuilt here from aux and h alone, so the two rounds above affect the result
            // only through what they leave in acc for the switch cases.
            acc = (aux ^ aux) - ((h | aux) ^ h & 0xda);

            // Cases 0 and 1 subtract from acc; values 2 and 3 both reach default, which changes
            // aux instead.
            switch ((Integer.reverse(c) ^ aux) & 3) {
                case 0: acc -= (seed ^ h) + (h + h); break;
                case 1: acc -= aux * h + (h ^ c); break;
                default: aux += Integer.reverse(seed) ^ h ^ (aux + aux) * 725;
            }

            cur.append(c);
            // The mask 7 requires bits 0 to 2 to be clear before a piece closes.
            if (((Integer.rotateLeft(acc, 8) - aux ^ h) & 7) == 0) {
                ret.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) ret.add(cur.toString());
        return ret;
    }

    /**
     * Produces one printable character, in 32..95, for each of the first 64 characters of s, taken
     * from the last one back.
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
                // Two rounds; the branch depends on whether (aux + t) * 933 equals aux, and the
                // usual path resets t from h.
                if ((aux + t) * 933 != aux) {
                    t = (h + h) * 323;
                } else {
                    aux += t << (aux & 0x1f);
                }
            }
            final int u = h ^ t + t - (Integer.reverse(c) ^ t);
            final int w = Integer.reverseBytes(c) ^ aux;
            // The character reaches h through u, which sets the rotation amount, and through w.
            h = Integer.rotateRight(t, u & 0x1f) + w;
            acc = t + (aux + aux) * 367;

            // Precedence: ((rotateLeft(acc, 22) - aux) ^ h) & 0x3f, then + 32 makes it printable.
            sb.append((char) (((Integer.rotateLeft(acc, 22) - aux ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Hashes the scanned length of s together with salt and seed. The parameter salt hides the
     * final field of the same name, so this method uses the argument.
     */
    public int hashString(final String s, final int salt) {
        int h = salt ^ seed;
        int acc = Integer.bitCount(h) ^ 0x1d78d83a;
        final int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Four equal additions, so acc grows by four times reverseBytes(h) ^ 0x1d78d83a on
                // each pass.
                acc += Integer.reverseBytes(h) ^ 0x1d78d83a;
            }
            acc ^= Integer.lowestOneBit(seed) ^ 0x1d78d83a;
            // h takes a new value on each pass from its own value, seed and fixed constants, so
            // passes differ only through the state carried along.
            h = h ^ (Integer.bitCount(h) ^ h) - Integer.rotateRight(494458938, seed & 0x1f) ^ 0xf5e01c14;
        }
        // Rotation and subtraction come before the xor: (rotateLeft(494458938, 15) - acc) ^ h.
        return Integer.rotateLeft(494458938, 15) - acc ^ h;
    }

    /**
     * Sorts the first 32 elements into up to six buckets keyed 0..5, in the order each bucket was
     * first used.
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
            // The rotation amount comes from seed; cases 0 and 1 change t, while values 2 and 3
            // both reduce aux.
            switch (Integer.rotateRight(t, seed & 0x1f) & 3) {
                case 0: t -= t + acc ^ ((acc | t) ^ acc & 0xb8); break;
                case 1: t ^= (seed ^ t) + (t >> (t & 0x1f)); break;
                default: aux -= acc >> (seed & 0x1f);
            }

            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int idx = ((Integer.rotateLeft(acc, 30) ^ t ^ aux) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            // Stored values are v ^ aux, using the aux as it stands after this element's updates.
            list.add(v ^ aux);
        }
        return buckets;
    }



    /**
     * Hashes the first 64 characters with salt and seed into one int; as in hashString, the
     * parameter salt hides the field.
     */
    public int mixStringSeed(final String s, final int salt) {
        int h = salt ^ seed;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459690;
        int aux = reverseBytes ^ 0x1d78db2a;
        final int n = s == null ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // The & 3 gives a value in 0..3, and each of those values has its own case.
            switch (((acc | aux) ^ acc & 0x399) & 3) {
                case 0: aux = Integer.rotateRight(h, seed & 0x1f); break;
                case 1: aux ^= seed ^ acc ^ (Integer.lowestOneBit(c) ^ aux); break;
                case 2: acc = (acc >>> (acc & 0x1f)) + (aux + acc); break;
                case 3: aux = (acc | h) ^ acc & 0x4b; break;
                default: acc += acc + aux + seed * aux;
            }
            // Precedence: h ^ (aux ^ acc ^ (h ^ acc)), so h is xored with aux only, the two acc
            // terms cancelling.
            h ^= aux ^ acc ^ (h ^ acc);
            aux -= (Integer.bitCount(h) ^ acc) + (Integer.reverseBytes(c) ^ aux);
            // The character enters through the product c * h, as well as through the
            // reverseBytes(c) term in aux above.
            acc -= c * h;
        }
        return Integer.rotateLeft(acc, 15) + aux ^ h;
    }

    /**
     * Cuts the first 64 characters, read from the end, into pieces returned as an array; joining
     * them gives that prefix reversed.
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
            // masks[0] is aux shifted by the low 5 bits of h; masks[1] is u with its highest set
            // bit cleared.
            masks[0] = aux >>> (h & 0x1f);
            masks[1] = Integer.highestOneBit(u) ^ u;
            for (int j = 0; j < 2; j++) {
                u = h >>> (u & 0x1f) ^ masks[j] + u;
            }
            acc = u - (u * h + Integer.rotateLeft(u, seed & 0x1f));
            // The case comes from the lowest set bit of the character xored with aux, taking the
            // low two bits.
            switch ((Integer.lowestOneBit(c) ^ aux) & 3) {
                case 0: h ^= seed; break;
                case 1: h -= h - seed + (Integer.reverse(aux) ^ h); break;
                case 2: acc ^= Integer.rotateLeft(acc, sh) + ((h | aux) ^ h & 0x150); break;
                default: h -= (h + c) * 729;
            }
            aux ^= Integer.rotateLeft(aux, acc & 0x1f) + (acc + acc);

            cur.append(c);
            // A cut needs bit 2 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 21) ^ h ^ aux) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }


    /**
     * Maps the first 32 elements to a new array of the same length; h stays equal to seed
     * throughout.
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
            // aux advances from its own value and seed alone, one step per element.
            aux = aux + aux - Integer.rotateLeft(aux, seed & 0x1f);
            if (aux - aux < x) {
                Integer.rotateLeft(aux, t & 0x1f);
                Integer.highestOneBit(aux);
            }
            // acc is reset from seed on each pass, so no acc value carries from one element to the
            // next.
            acc = (seed | h) ^ h & 0x331;
            for (int j = 0; j < 4; j++) {
                acc ^= (acc ^ acc) - Integer.rotateLeft(h, h & 0x1f);
            }
            // Output is rotateLeft(acc, 1) ^ h ^ aux.
            out[i] = Integer.rotateLeft(acc, 1) ^ h ^ aux;
        }
        return out;
    }


    /**
     * Sorts the first 32 elements, read from the end, into up to 14 buckets keyed 0..13 and
     * returned in ascending key order.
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
            // Signed comparison of t * seed with h; overflow can flip the product's sign and so
            // the branch.
            if (t * seed >= h) {
                aux ^= aux + aux;
                h -= aux + t;
            } else {
                h += (aux | h) ^ aux & 0x29d;
            }

            // The case comes from the low two bits of t ^ x, so the element itself helps choose
            // how h or t changes.
            switch ((t ^ x) & 3) {
                case 0: t += t * t ^ t - aux; break;
                case 1: h ^= Integer.bitCount(aux) ^ aux; break;
                case 2: h ^= t - seed; break;
                case 3: h += t - h; break;
                default: aux -= ((h | aux) ^ h & 0xf4) - (h ^ t);
            }

            acc = t - aux - aux * t ^ t;

            // Clearing the sign bit before % 14 keeps the key in 0..13.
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
     * Cuts the first 64 characters, read from the end, into pieces; joining the list gives that
     * prefix reversed.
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

            // Xors h with itself shifted right by the low 5 bits of aux; a shift of 0 clears h.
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
            // Only when t * acc equals acc does acc take the long form that folds in the
            // character; otherwise h grows by the product.
            if (u == acc) {
                acc = (acc + h) * 555 - (acc - c) ^ acc ^ (Integer.reverse(h) ^ h ^ Integer.rotateLeft(h, h & 0x1f));
            } else {
                h += u;
            }

            aux = acc + acc;
            sb.append(c);
            // A cut needs bits 0 and 2 of (rotateLeft(acc, 12) + aux) ^ h clear.
            if (((Integer.rotateLeft(acc, 12) + aux ^ h) & 5) == 0) {
                ret.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) ret.add(sb.toString());
        return ret;
    }


    /**
     * Folds at most 16 by 16 cells, each row read from its last capped column back, into a packed
     * long.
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
                    // Four rounds, each choosing by comparing a bitCount mix of acc with h as
                    // signed ints.
                    if ((Integer.bitCount(acc) ^ acc) < h) {
                        acc ^= acc ^ h;
                    } else {
                        acc += seed * t;
                    }
                }
                h -= h - h;
                // The low two bits of (acc + h) * 899 select one of four updates; the cell x
                // enters only in case 2 and in t.
                switch ((acc + h) * 899 & 3) {
                    case 0: acc -= t - acc;
                        break;
                    case 1: t -= Integer.rotateRight(h, t & 0x1f) - (seed ^ t);
                        break;
                    case 2: acc = (acc >>> (acc & 0x1f)) - (x + t);
                        break;
                    default: acc = acc * h ^ acc;
                }
                // aux is replaced each cell by t shifted right unsigned by its own low 5 bits.
                aux = t >>> (t & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) + aux ^ h) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Copies m into an insertion-ordered map whose keys get the prefix and a hex suffix of the
     * mixed state; a null prefix becomes "".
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
            // The state advances once per entry before the key's hash is used, so equal keys at
            // different positions still get different suffixes.
            final int t = h - (acc << (h & 0x1f));
            final int u = acc + (t ^ t ^ (Integer.lowestOneBit(seed) ^ t));
            h = t ^ u * seed + seed * aux;
            acc = u - ((h + u) * 799 ^ Integer.rotateLeft(u, u & 0x1f));
            // Four rounds; the key hash enters only through aux * kh in the first branch.
            for (int z = 4; z > 0; z--) {
                if ((Integer.reverse(acc) ^ aux) > h) {
                    h ^= h - h ^ aux * kh;
                } else {
                    acc += h - aux + (aux ^ z);
                }
            }

            // The hex suffix is unsigned with no leading zeros, from 1 to 8 characters.
            String x = p + k + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ h ^ aux);

            out.put(x, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 elements into up to six buckets keyed 0..5, returned in ascending key
     * order.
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
            // The element enters through its highest set bit here and, in the else branch below,
            // through its low 5 bits as a shift amount.
            h = Integer.highestOneBit(x) ^ acc ^ t - seed;
            switch (((h | acc) ^ h & 0x6f) & 3) {
                case 0: t = (Integer.highestOneBit(t) ^ t) - (t ^ acc); break;
                case 1: acc = (t | h) ^ t & 0x359; break;
                default: t = t - acc + acc * acc;
            }
            final int rotated = Integer.rotateLeft(t, acc & 0x1f);
            final int u = acc + (Integer.lowestOneBit(t) ^ h ^ rotated);
            aux = h - h + (Integer.bitCount(h) ^ u);
            // The first branch runs unless u * u equals aux, and rebuilds acc from u, h, aux and
            // seed.
            if (u * u != aux) {
                final int w = u ^ h - seed;
                acc = w - ((aux >>> (seed & 0x1f)) - (aux - w));
            } else {
                acc = u + (u << (x & 0x1f) ^ aux * aux);
            }
            // Clearing the sign bit before % 6 keeps the key in 0..5.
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
     * Copies m into an insertion-ordered map, suffixing each prefixed key with hex of the mixed
     * state; the key's hashCode first multiplies into aux.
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
            // If aux is ever zero this product is zero, so aux stays zero until the branch below
            // reassigns it.
            aux ^= k.hashCode() * aux;
            for (int z = 3; z >= 0; z--) {
                h ^= (h + aux) * 377;
                acc -= Integer.rotateRight(h, z & 0x1f) + (h - acc);
            }
            for (int z = 0; z < 2; z++) {
                // A signed comparison of the wrapping square h * h with h decides whether aux or h
                // is replaced.
                if (h * h > h) {
                    aux = acc - seed;
                } else {
                    h = aux >> (seed & 0x1f);
                }
            }
            h += aux - aux - (Integer.lowestOneBit(aux) ^ acc);
            acc += (acc + acc) * 807 ^ h << (h & 0x1f);
            // The suffix is unsigned hex of (rotateLeft(acc, 12) + aux) ^ h, 1 to 8 characters.
            String x = p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + aux ^ h);
            out.put(x, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals key, else -1. */
    public int findIndex(final int[] arr, final int key) {
        // key is mixed into h at the start, so it changes the values compared as well as serving
        // as the target.
        int h = seed ^ key;
        final int reverseBytes = Integer.reverseBytes(h);
        int acc = 494459194;
        int aux = reverseBytes ^ 0x1d78d93a;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 unless a match occurs; a null or empty array returns -1.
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
            // A later match overwrites found, so matches at 2 and 5 return 5; only the first 32
            // elements are checked.
            if ((Integer.rotateLeft(acc, 13) ^ h ^ aux) == key) found = i;
        }
        return found;
    }

    /**
     * Maps the first 32 elements to a new array, each output depending on the element and on state
     * from earlier ones.
     */
    public int[] mixArray(final int[] arr) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x1d78d8b2;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] ret = new int[n];
        for (int i = 0; i < n; i++) {
            // Multiplication binds first: h ^ (arr[i] * acc).
            final int t = h ^ arr[i] * acc;
            final int u = acc + (494459058 * t + Integer.rotateLeft(494459058, seed & 0x1f));
            h = t - (Integer.rotateLeft(t, t & 0x1f) + (Integer.reverseBytes(t) ^ u));
            final int w = u ^ Integer.rotateLeft(u, u & 0x1f);
            acc = w + (494459058 - seed - (w ^ seed)) ^ (494459058 - seed ^ 0x5889861c);
            // Output is (rotateLeft(494459058, 22) - acc) ^ h.
            ret[i] = Integer.rotateLeft(494459058, 22) - acc ^ h;
        }
        return ret;
    }

    /**
     * Folds at most 16 by 16 cells, read row by row from the left, into a packed long.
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
                // Two rounds with z = 1 then 0; aux is xored with itself shifted left by 1, then
                // by 0, which clears aux unless u changes between rounds.
                for (int z = 1; z >= 0; z--) {
                    final int u = aux ^ ((acc | aux) ^ acc & 0x143);
                    aux = u ^ u << (z & 0x1f);
                }
                // When rotating aux by the low 5 bits of h does not raise it, the cell enters h;
                // otherwise acc absorbs aux and h.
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
     * Sorts the first 32 elements, read from the end, into up to 14 buckets keyed 0..13, in the
     * order each bucket was first used.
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
            // The element enters acc through the product 494459349 * x.
            acc = (h ^ t) + (t ^ seed) - (494459349 * x - (h + h));
            h -= Integer.rotateLeft(h, h & 0x1f);
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int idx = ((Integer.rotateLeft(494459349, 5) - acc ^ h) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            // Stored values are x ^ acc, with the acc just computed for this element.
            list.add(x ^ acc);
        }
        return buckets;
    }


    /**
     * Maps the first 32 elements to a new array; each step rebuilds aux and acc from state carried
     * from earlier elements.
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
            // Signed comparison of acc ^ aux with w decides whether h takes a masked mix and aux
            // loses its lowest set bit, or h just becomes w.
            if (d >= w) {
                h = w ^ ((acc | aux) ^ acc & 0x10d) - (acc ^ acc);
                aux -= Integer.lowestOneBit(aux) ^ aux;
            } else {
                h = w ^ (d ^ d);
            }
            // Output is rotateLeft(acc, 20) ^ h ^ aux.
            ret[i] = Integer.rotateLeft(acc, 20) ^ h ^ aux;
        }
        return ret;
    }

    /**
     * Distributes up to 64 characters into 11 buckets and returns the
     * per-bucket weights.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002251;
        int mix = reversed ^ 0x18daf30b;
        // A null input is replaced by "", so it yields eleven zero bins.
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            int round = 3;
            // The do-while runs three times with round = 3, 2, 1.
            do {
                if (((acc | acc) ^ acc & 0x149) < 23) {
                    int folded = Integer.reverse(mix) ^ state;
                    state = Integer.rotateRight(mix, state & 0x1f) ^ folded;
                } else {
                    mix += state * round + ((state | round) ^ state & 0x1fb);
                }
            } while (--round > 0);
            int base = seed;
            acc -= base;
            // acc was just reduced by seed, so acc + base restores its old value for this
            // comparison.
            if (acc + base <= state) {
                mix = mix + (mix + mix) - (state ^ ch);
            } else {
                state += base * mix ^ (state + ch) * 839;
            }
            int step = state + (Integer.rotateLeft(state, mix & 0x1f) - (mix + ch) * 165);
            state = step ^ ((step | ch) ^ step & 0x34a) - (mix - ch);
            int low = Integer.lowestOneBit(seed) ^ state;
            mix = low - (state + low);
            // Clearing the sign bit before % 11 keeps the index in 0..10; each character adds
            // 1..4, so the bins sum to between count and 4 * count.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long pairGcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf082;
        int acc = 417001602 - Integer.rotateRight(417001602, mixed & 0x1f);
        int step = (bits + mixed) * 807 + (mixed + a);
        int h = step ^ (Integer.reverseBytes(a) ^ step) + (mixed << (step & 0x1f));
        // Multiplication binds before &, so branch is (acc * h) & 3, selecting one of four updates
        // of acc or h.
        int branch = acc * h & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int state = seed;
                    acc ^= (state + acc) * 651 ^ acc >> (state & 0x1f);
                } else {
                    h += (seed + acc) * 741 - h * a;
                }
            } else {
                acc = acc + a + (Integer.highestOneBit(seed) ^ h);
            }
        } else {
            h ^= seed + mixed ^ (acc + h) * 77;
        }
        // x and y are at least 1 and reach up to 2147483648 + 256, so they need long arithmetic.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Example: x = 12, y = 8 gives prev = 12, x = 8, y = 4; then prev = 8, x = 4, y = 0;
            // then prev = 4, x = 0, returning 4 xored with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 22) ^ h);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the trimmed strings, each key suffixed with a mixed hex digit
     * that depends on the string's hash and its position.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001529;
        int mix = reversed ^ 0x18daf039;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element hashes as 0 here and becomes "" in the key below.
            int hash = value == null ? 0 : value.hashCode();
            int base = seed;
            int shift = acc & 0x1f;
            int step = mix + (((acc | base) ^ acc & 0x388) + (mix >> shift));
            int product = state * step;
            int delta;
            if (product <= acc) {
                acc = step + step - (step >> shift);
                delta = step * base;
            } else {
                delta = ((hash | acc) ^ acc & 0x158) + product;
            }
            state += delta;
            int next = step - ((step + state) * 283 - step * state);
            acc += next - base - (next - next);
            mix = next * state + (Integer.lowestOneBit(base) ^ state);
            String raw = values[index];
            // The suffix is hex of a value in 0..31, one or two characters, so " abc " could
            // become "abc1a"; the same string can land under different keys at different
            // positions.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
            // Entries keep first-insertion order, and a repeated key raises its count by one.
            Integer previous = counts.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(entryKey, total);
        }
        return counts;
    }

    /** Mixes each int and returns the running XOR of the mixed longs. */
    public long[] mixToLongs(int[] v) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001907;
        int mix = reversed ^ 0x18daf1b3;
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        long[] out = new long[count];
        long res = 0L;
        for (int index = 0; index < count; index++) {
            int x = v[index];
            int left = state - (acc ^ mix);
            int right = acc - acc * x;
            // right is set to the same value each round, while left triples each round, so after
            // three rounds it is 27 times its start; 1 becomes 27.
            for (int round = 0; round < 3; round++) {
                right = (mix + mix) * 419;
                left += left + left;
            }
            acc = right ^ (mix >>> (seed & 0x1f) ^ mix + mix) ^ (left + left) * 349 + (mix + left) * 715;
            state = left ^ left + x;
            // state is overwritten each round, so after the loop it equals mix * 339; acc is xored
            // with acc * x three times.
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc ^= acc * x;
                state = (mix + remaining) * 339;
            }
            // res is the running xor, so out[i] holds the xor of the packed values for elements 0
            // through i.
            res ^= (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = res;
        }
        return out;
    }

    /**
     * Scrambles up to 64 characters, read from the end, into printable
     * characters in the range 32..95.
     */
    public String scramble(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 417001982;
        for (int index = 0; index < count; index++) {
            // count is the capped length, so this reads backwards through the first 64 characters.
            char ch = s.charAt(count - 1 - index);
            int mixed = state ^ Integer.bitCount(ch) ^ Integer.rotateRight(acc, acc & 0x1f);
            int sum = acc + ch;
            for (int k = 0; k < 2; k++) {
                Integer.lowestOneBit(mixed);
            }
            int base = seed;
            state = mixed - base;
            int step = mixed + ((base + state) * 925 - sum);
            acc ^= ch * step + (Integer.bitCount(step) ^ acc);
            // Three rounds; acc grows unless highestOneBit(acc) ^ step equals acc, in which case
            // step shrinks.
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(acc) ^ step) != acc) {
                    acc += step * state ^ step << (state & 0x1f);
                } else {
                    step -= (state | acc) ^ state & 0x354 ^ (acc ^ acc);
                }
            }
            // Masking with 0x3f and adding 32 keeps each output in 32..95.
            sb.append((char) (((step ^ (Integer.rotateLeft(acc, 23) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes the values and selection-sorts the results, ascending unless reverse is set. */
    public int[] sortMixed(int[] values, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001955;
        int mix = reversed ^ 0x18daf1e3;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int x = values[index];
            int step = state + (state + mix ^ (Integer.reverse(state) ^ mix));
            int next = acc + ((step | acc) ^ step & 0x249);
            if (((step | mix) ^ step & 0x244) <= mix) {
                int t = mix - (Integer.reverseBytes(seed) ^ mix);
                mix = t - ((step | t) ^ step & 0x1db);
            } else {
                step ^= (step + step) * 483;
            }
            int folded = (next | mix) ^ next & 0x272;
            int base = seed;
            state = step ^ folded + (mix + base);
            // (mix + mix) is even, so the masked value is 0 or 2 and only those two branches can
            // be taken.
            int branch = (mix + mix) * 825 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int rotated = Integer.rotateRight(next, state & 0x1f);
                    state += Integer.reverse(x) ^ mix ^ rotated;
                } else if (branch != 2) {
                    state = mix - base + (state ^ Integer.reverse(mix));
                } else {
                    int delta = (x + mix) * 283 ^ base + mix;
                    mix += delta;
                }
            } else {
                int delta = mix ^ mix;
                mix += delta;
            }
            acc = next + ((next | mix) ^ next & 0xc7);
            mix ^= state - mix;
            out[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // Selection sort; strict comparison keeps the first of equal values as the chosen extreme.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (reverse ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long reduceMixPair(int p, int q) {
        int mixed = p ^ q ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf1ae;
        int shift = mixed & 0x1f;
        // Subtraction binds before xor: 0x18daf1ae ^ (rotateRight(417001902, shift) - 417001604).
        int acc = 0x18daf1ae ^ Integer.rotateRight(417001902, shift) - 417001604;
        int h;
        // Signed comparison with p; when the product is not above p, h becomes 0.
        if ((acc + mixed) * 459 > p) {
            h = bits - mixed * mixed;
            acc -= Integer.lowestOneBit(seed) ^ mixed;
        } else {
            h = acc ^ acc;
        }
        int folded = acc + (acc >> (seed & 0x1f));
        int tail = mixed - (Integer.rotateRight(h, shift) + (Integer.lowestOneBit(p) ^ h));
        // tail and folded add 1..256 to |p| and |q|, so neither operand is zero when the loop
        // starts.
        long x = Math.abs((long) p) + (tail & 0xff) + 1L;
        long y = Math.abs((long) q) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(folded, 15) ^ h);
            }
            y = prev % x;
        }
    }

    /** Mixes each int and returns the running XOR of the mixed longs. */
    public long[] mixLongs(int[] v) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (v == null) {
            count = 0;
        } else {
            count = Math.min(v.length, 32);
        }
        long[] out = new long[count];
        int acc = 417002107;
        long res = 0L;
        for (int index = 0; index < count; index++) {
            int x = v[index];
            // bits is reset from state for each element before state moves on.
            int bits = Integer.bitCount(state) ^ state;
            state -= (state + acc) * 921;
            int sum = state + bits;
            acc += ((x | bits) ^ bits & 0x273) + sum;
            if ((bits ^ bits) == 5) {
                bits = sum;
            } else {
                acc ^= acc >> (acc & 0x1f);
            }
            int diff = bits - Integer.rotateRight(bits, seed & 0x1f);
            // res accumulates by xor; each out[i] is the xor of all packed values up to i.
            res ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ diff + ((acc << (diff & 0x1f)) - (state - acc))) << 32 ^ acc & 0xffffffffL;
            out[index] = res;
        }
        return out;
    }

    /**
     * Groups the values, read from the end, into 6 buckets. Returns a map in
     * first-seen bucket order from bucket index to the mixed values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001486;
        int mix = reversed ^ 0x18daf00e;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            // Reads the capped prefix from its last element back.
            int x = values[len - 1 - index];
            acc += ((acc | mix) ^ acc & 0x29c) + (acc - mix);
            int step = state ^ (mix * x ^ ((seed | mix) ^ mix & 0x25c));
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(step, step & 0x1f) > step) {
                    acc = (acc | mix) ^ mix & 0x14a;
                } else {
                    mix -= mix + mix;
                }
            }
            state = step * step ^ (acc + mix) * 121;
            // Subtraction binds first: 3 & (acc - seed) picks among three updates, values 2 and 3
            // sharing one.
            int branch = 3 & acc - seed;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (acc | state) ^ acc & 0x30e;
                } else {
                    int delta = Integer.reverseBytes(acc) ^ state ^ acc * x;
                    acc -= delta;
                }
            } else {
                int delta = Integer.reverse(acc) ^ mix;
                acc -= delta;
            }
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stored values are x ^ mix with this element's mix.
            list.add(x ^ mix);
        }
        return out;
    }

    /** Runs the value through a {@link HashMixer} first, then mixes it with the seed. */
    public int mixWithHasher(int value) {
        // A new HashMixer is built on every call.
        HashMixer hasher = new HashMixer();
        int hashed = hasher.mixInt(value);
        int mixed = seed ^ hashed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf308;
        int acc = 0x18daf308 ^ (seed ^ bits);
        int step = bits - ((mixed + acc) * 995 + (acc ^ bits));
        int h = acc + (mixed - hashed ^ Integer.rotateRight(acc, mixed & 0x1f));
        int result;
        // Signed comparison of (seed + step) * 753 with mixed picks one of two ways to build
        // result.
        if ((seed + step) * 753 > mixed) {
            int t = mixed - ((h << (step & 0x1f)) - (Integer.reverse(step) ^ h));
            result = t + (h - t ^ (Integer.highestOneBit(seed) ^ step));
        } else {
            result = mixed ^ ((hashed | mixed) ^ mixed & 0x28e ^ ((mixed | step) ^ mixed & 0x35a));
        }
        // Output is (rotateLeft(h, 29) - step) ^ result.
        return Integer.rotateLeft(h, 29) - step ^ result;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitByMask(String input) {
        int state = seed;
        int acc = 0x18daf24c ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(index);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            int rotated = Integer.rotateLeft(acc, shift);
            // Signed comparison; the first branch also raises rotated, which feeds state and tail.
            if ((Integer.bitCount(seed) ^ acc) >= state) {
                acc += acc ^ state ^ state >> (rotated & 0x1f);
                rotated += ((state | state) ^ state & 0x20a) + (acc + acc);
            } else {
                acc -= (acc | acc) ^ acc & 0x83;
            }
            state -= (acc ^ rotated) - (Integer.reverseBytes(seed) ^ acc);
            int tail = rotated ^ state >>> (seed & 0x1f);
            sb = sb.append(ch);
            // A cut needs bits 0 to 2 of the mixed value clear.
            if (((Integer.rotateLeft(tail, 9) - acc ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Blends two integer args with the seed to produce one. */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x18daeff6;
        // acc is rebuilt from mixed each round and mixed absorbs it, so four rounds chain through
        // mixed alone.
        for (int round = 0; round < 4; round++) {
            acc = Integer.lowestOneBit(seed) ^ mixed;
            mixed ^= (417001462 + acc) * 783;
        }
        int folded = mixed ^ Integer.reverseBytes(acc);
        int h;
        if (((folded | 0x18daeff6) ^ folded & 0x203) == 417001462) {
            // An unsigned shift by 22 leaves the top 10 bits, a value in 0..1023.
            h = folded >>> 22;
        } else {
            int shift = folded & 0x1f;
            h = Integer.rotateLeft(417001462, shift) ^ acc >> shift;
        }
        int tail = acc ^ (h * a ^ h + acc);
        // Subtraction binds before xor, so the last operand is rotateLeft(h, 8) - tail.
        return Integer.reverseBytes(a) ^ folded ^ folded ^ Integer.rotateLeft(h, 8) - tail;
    }

    /** Mixes the values and selection-sorts the results, ascending unless m is set. */
    public int[] sortHashes(int[] p, boolean m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001744;
        int mix = bits ^ 0x18daf110;
        int len;
        if (p == null) {
            len = 0;
        } else {
            len = Math.min(p.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int val = p[index];
            int[] terms = new int[3];
            int base = seed;
            // base is seed; step mixes acc, doubled state and acc * seed.
            int step = acc + (state + state ^ acc * base);
            state += (mix ^ mix) - (state - base);
            terms[0] = (base + state) * 577;
            terms[1] = state << (step & 0x1f);
            terms[2] = (state + mix) * 319;
            // Three rounds add state and the lowest set bit of each term, xored with step.
            for (int k = 0; k < 3; k++) {
                step = step + state + (Integer.lowestOneBit(terms[k]) ^ step);
            }
            acc = step ^ (mix + step) * 173;
            out[index] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // Selection sort; m chooses descending order.
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                if (m ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int temp = out[i];
            out[i] = out[min];
            out[min] = temp;
        }
        return out;
    }

    /**
     * Groups the values, read from the end, into 4 buckets. Returns a map
     * sorted by bucket index.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] d) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001667;
        int mix = reversed ^ 0x18daf0c3;
        int len;
        if (d == null) {
            len = 0;
        } else {
            len = Math.min(d.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            // Reads the capped prefix from its last element back.
            int x = d[len - 1 - index];
            int step = acc + (seed ^ mix);
            if (mix == 12) {
                mix ^= Integer.rotateRight(state, step & 0x1f) + (step + state) * 541;
            } else {
                state += Integer.rotateLeft(state, mix & 0x1f) - (step - step);
            }
            Integer.reverse(step);
            int product = mix * state ^ mix + state;
            // & binds before ^: (state & 0x37b) ^ (state | mix).
            state = state & 0x37b ^ (state | mix);
            acc = product + ((seed | state) ^ state & 0x137);
            // Clearing the sign bit before % 4 keeps the key in 0..3; the TreeMap returns keys in
            // ascending order.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** Mixes two ints with the seed through a single keyed round. */
    public int mixRound(int q, int r) {
        int[] terms = new int[2];
        int mixed = r ^ q ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x18daf09b;
        int rotated = Integer.rotateLeft(bits, 27);
        terms[0] = Integer.rotateRight(417001627, mixed & 0x1f) ^ rotated ^ bits;
        terms[1] = (417001627 + bits) * 181;
        for (int k = 0; k < 2; k++) {
            int term = terms[k];
        }
        int product = bits * 417001627;
        int h = bits ^ product * product;
        int shift = q & 0x1f;
        int acc = Integer.rotateLeft(h, shift) - Integer.rotateLeft(417001627, shift);
        int tail = h * product;
        // The loop runs once, with remaining = 0.
        for (int remaining = 0; remaining >= 0; remaining--) {
            if (((acc | remaining) ^ acc & 0x357) != remaining) {
                tail = ((acc | acc) ^ acc & 0x2ff) + (acc + q) * 265;
            } else {
                product -= Integer.highestOneBit(seed) ^ product;
            }
        }
        // Output is (rotateLeft(acc, 29) + tail) ^ product.
        return Integer.rotateLeft(acc, 29) + tail ^ product;
    }

    /**
     * Groups the values, read from the end, into 14 buckets. Returns a map in
     * first-seen bucket order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001763;
        int mix = reversed ^ 0x18daf123;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int x = values[len - 1 - index];
            int step = (state + x) * 327 + (state + mix);
            for (int k = 0; k < 3; k++) {
                // step + mix equals step only when mix is 0; otherwise mix drops by seed + acc
                // each round.
                if (step + mix == step) {
                    step ^= (mix + x) * 809;
                } else {
                    mix -= seed + acc;
                }
            }
            // The unsigned shift binds before &, giving bits 0 and 1 of step >>> (mix & 0x1f).
            int branch = 3 & step >>> (mix & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    int shift = acc & 0x1f;
                    mix = Integer.rotateRight(step, shift) ^ step >>> shift;
                } else {
                    mix += mix ^ mix;
                }
            } else {
                step += step << (acc & 0x1f);
            }
            int next = (acc ^ acc) + (step - mix);
            state = step - ((next | mix) ^ next & 0x3d9);
            acc = next + (mix ^ next);
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return result;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002097;
        int mix = reversed ^ 0x18daf271;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads backwards through the first 64 characters; joining the pieces gives that
            // prefix reversed.
            char c = s.charAt(len - 1 - index);
            int step = state - (((acc | mix) ^ acc & 0x1f8) - seed * state);
            int next = (mix ^ step + c) - Integer.rotateLeft(step, c & 0x1f);
            state = step - (acc - next);
            mix = (acc >>> (next & 0x1f)) - (acc + c) * 617;
            int iter = 3;
            // The do-while runs three times with iter = 3, 2, 1.
            do {
                if ((state ^ mix) >= acc) {
                    acc -= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    acc = state >> (iter & 0x1f) ^ state + state;
                }
            } while (--iter > 0);
            b = b.append(c);
            // A cut needs bits 0 and 2 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 5) == 0) {
                r.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            r.add(b.toString());
        }
        return r;
    }

    /**
     * Groups the values, read from the end, into 8 buckets. Returns a map
     * sorted by bucket index.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001815;
        int mix = reversed ^ 0x18daf157;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int x = values[len - 1 - index];
            // Three rounds with remaining = 2, 1, 0.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (mix << (seed & 0x1f) != state) {
                    acc = (state + mix) * 175 - (mix >> (state & 0x1f));
                } else {
                    mix -= (mix >>> (remaining & 0x1f)) + (acc + state) * 657;
                }
            }
            acc = (acc ^ seed) + ((state | acc) ^ state & 0x111);
            int step = mix - (((state | x) ^ state & 0x13d) - (mix ^ state));
            // Three rounds; the test compares acc shifted right unsigned by the low 5 bits of step
            // with 17.
            for (int k = 0; k < 3; k++) {
                if (acc >>> (step & 0x1f) <= 17) {
                    step ^= (Integer.reverse(seed) ^ acc) - (Integer.reverse(step) ^ step);
                } else {
                    step = (step ^ acc) + (step + state) * 735;
                }
            }
            mix = step ^ Integer.rotateLeft(state, step & 0x1f);
            state -= mix - seed + (state - state);
            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** A few keyed shift/xor rounds over two ints and the seed. */
    public int mixStep(int p, int q) {
        int mixed = q ^ p ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x18daf114;
        // Adds mixed, reversed shifted left by 20 and mixed shifted right unsigned by 20,
        // spreading high and low bits into each other.
        int spread = mixed + ((reversed << 20) + (mixed >>> 20));
        int h = spread ^ (Integer.rotateRight(417001748, reversed & 0x1f) ^ ((seed | spread) ^ spread & 0x32));
        int acc = reversed - ((reversed >> (h & 0x1f)) + (p + h) * 915);
        int folded = (acc | h) ^ acc & 0x3d7;
        // Three rounds with remaining = 2, 1, 0; h is set to acc ^ remaining at the end of each
        // round.
        for (int remaining = 2; remaining >= 0; remaining--) {
            acc = acc ^ folded ^ h + folded;
            h = acc ^ remaining;
        }
        // Output is (rotateLeft(folded, 31) + acc) ^ h.
        return Integer.rotateLeft(folded, 31) + acc ^ h;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks whose ends
     * are chosen by the mixing state.
     */
    public String[] splitOnDelimiter(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001404;
        int mix = bits ^ 0x18daefbc;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads backwards through the first 64 characters.
            char ch = input.charAt(len - 1 - index);
            // A signed comparison, so a wrapped negative state + mix also takes the first branch.
            if (state + mix <= 6) {
                acc = acc - ((acc | acc) ^ acc & 0x339) - (state << (state & 0x1f));
            } else {
                state -= Integer.reverseBytes(state) ^ mix ^ mix * acc;
            }
            for (int k = 0; k < 3; k++) {
                mix ^= state - acc;
                state ^= (Integer.reverseBytes(state) ^ mix) - (mix ^ mix);
            }
            int step = acc ^ (Integer.highestOneBit(seed) ^ state) + Integer.rotateRight(state, seed & 0x1f);
            acc = step - (step << (state & 0x1f));
            state -= mix * mix;
            sb = sb.append(ch);
            // Only bit 0 is tested, so each character can end a piece.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies the map with each key prefixed and suffixed with a mixed hex
     * value. A null map gives an empty map.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002107;
        int mix = reversed ^ 0x18daf27b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Shift binds before xor: (mix ^ (acc << (acc & 0x1f))) - (acc - seed).
            int step = (mix ^ acc << (acc & 0x1f)) - (acc - seed);
            // The reversed key hash xored with step chooses, by its low two bits, whether acc or
            // state changes.
            int branch = (Integer.reverse(hash) ^ step) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = step ^ acc ^ acc >> (state & 0x1f) ^ acc;
                } else if (branch != 2) {
                    acc += (Integer.reverse(state) ^ acc) + (step + hash);
                } else {
                    int delta = acc ^ state;
                    state -= delta;
                }
            } else {
                int delta = (step + hash) * 15 ^ acc * acc;
                state -= delta;
            }
            mix = state - hash;
            state += state - seed ^ mix + state;
            // Entries follow the input map's order; a colliding new key keeps the later value, and
            // null keys and values become "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Encodes up to 64 characters into printable characters in the range 32..95. */
    public String encodeChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002027;
        int mix = reversed ^ 0x18daf22b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            int[] terms = new int[4];
            char ch = s.charAt(index);
            // State moves before the character is read, so an empty string returns "" without
            // touching the registers.
            state ^= acc + mix;
            int step = acc - (mix + mix);
            acc = step - (mix ^ mix ^ Integer.rotateLeft(step, seed & 0x1f));
            mix = (state + state) * 351;
            terms[0] = mix + mix;
            terms[1] = mix - ch;
            terms[2] = ch * state;
            terms[3] = acc - seed;
            for (int k = 0; k < 4; k++) {
                // Four rounds fold the terms into state; the character enters through terms[1] and
                // terms[2].
                state += (terms[k] | state) ^ state & 0x2d3;
            }
            // Masking with 0x3f and adding 32 gives a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produces up to 64 mixed longs derived from length and the seed. */
    public List<Long> longSequence(int length) {
        // Unlike the other generators, the key is reverseBytes(seed ^ length).
        int reversed = Integer.reverseBytes(seed ^ length);
        int acc = 417002005;
        int mix = reversed ^ 0x18daf215;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64, so a negative length gives an empty list.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int step = (acc + index) * 297;
            mix -= acc + step;
            int h = step - (mix + step) * 355;
            int state = seed;
            // Subtraction binds before &, so branch is (acc - seed) & 3; values above 3 cannot
            // occur.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (Integer.highestOneBit(state) ^ acc) + (h << (acc & 0x1f));
                        } else {
                            mix ^= (Integer.reverseBytes(h) ^ mix) - (mix - index);
                        }
                    } else {
                        h ^= acc + mix ^ (Integer.reverse(h) ^ h);
                    }
                } else {
                    Integer.rotateRight(h, h & 0x1f);
                }
            } else {
                h += acc ^ h ^ (mix + mix) * 649;
            }
            // acc is replaced by seed * mix each step, so a seed of 0 makes acc 0.
            acc = seed * mix;
            // Upper half is h ^ (rotateLeft(acc, 4) + mix); lower half is acc zero-extended.
            out.add((long) (h ^ Integer.rotateLeft(acc, 4) + mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkBackward(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001317;
        int mix = reversed ^ 0x18daef65;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads backwards through the first 64 characters; joining the chunks gives that
            // prefix reversed.
            char ch = s.charAt(len - 1 - index);
            int step = acc ^ mix * state;
            int folded = step + ((state | step) ^ state & 0x2ec);
            int sum = state + (seed ^ state);
            int round = 4;
            // The do-while runs four times, adding folded squared to sum and xoring folded with
            // seed ^ mix.
            do {
                sum += folded * folded;
                folded ^= seed ^ mix;
            } while (--round > 0);
            state = sum + sum * ch;
            acc = folded ^ ((state | mix) ^ state & 0x33d);
            sb = sb.append(ch);
            // A cut needs bits 0 and 1 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Copies the map with each key prefixed and suffixed with a mixed hex
     * value. A null map gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002150;
        int mix = reversed ^ 0x18daf2a6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Each of the three rounds sets acc from state and mix alone, neither of which changes
            // inside the loop.
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateRight(state, mix & 0x1f);
            }
            state += (hash | state) ^ state & 0x399;
            int base = seed;
            acc -= acc ^ acc ^ (state ^ base);
            mix -= Integer.rotateLeft(mix, base & 0x1f) + state * acc;
            // The hex suffix is 1 to 8 characters; later colliding keys replace earlier ones, in
            // the input map's order.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Groups the values into 11 buckets. Returns a map sorted by bucket index. */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001924;
        int mix = reversed ^ 0x18daf1c4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int x = values[index];
            for (int k = 0; k < 4; k++) {
                mix -= mix * mix ^ state - acc;
            }
            // acc ^ acc is zero, so this tests acc >= 0.
            if ((acc ^ acc) <= acc) {
                mix = Integer.rotateLeft(acc, state & 0x1f) - (state + state);
            } else {
                acc ^= mix * acc;
            }
            state += acc * mix;
            mix += Integer.rotateLeft(state, x & 0x1f);
            acc = acc + acc * mix - state ^ (state ^ state);
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes, keyed by extra and the seed. */
    public byte[] scrambleBytes(byte[] input, int extra) {
        int mixed = extra ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 417002032;
        int mix = bits ^ 0x18daf230;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte b = input[index];
            for (int k = 0; k < 3; k++) {
                // Three rounds add bitCount(mixed) ^ mix to mix.
                mix += Integer.bitCount(mixed) ^ mix;
            }
            mixed = acc * mix;
            acc += mix + b - (Integer.lowestOneBit(seed) ^ mix);
            // mix ^ b ^ mix reduces to b, so mix becomes the sign-extended byte; 0xF0 gives -16.
            mix ^= b ^ mix;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 9) - mix) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 9) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 417002107;
        int mix = bits ^ 0x18daf27b;
        // The first branch runs only when (417002107 + mixed) * 231 wraps to exactly 417002107;
        // otherwise acc becomes a fixed rotation of that constant.
        if ((417002107 + mixed) * 231 == 417002107) {
            mix -= mixed * mixed ^ 417002107 - a;
        } else {
            acc = Integer.rotateRight(417002107, 27);
        }
        int h = ((acc | mix) ^ acc & 0x22) * a ^ acc >>> (a & 0x1f);
        // Both operands are positive, so the loop ends with a divisor of at least 1.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(acc, 5) + mix);
            }
            y = prev % x;
        }
    }

    /** Mixes the values and insertion-sorts the results, ascending unless descending is set. */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002189;
        int mix = reversed ^ 0x18daf2cd;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int x = values[index];
            int shift = mix & 0x1f;
            // Bits 0 and 1 of mix >>> shift select the update; 2 and 3 share the branch that
            // leaves the state unchanged.
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverseBytes(mix);
                    Integer.highestOneBit(state);
                } else {
                    state += (Integer.reverseBytes(mix) ^ mix) + (mix << shift);
                }
            } else {
                acc -= Integer.rotateLeft(mix, acc & 0x1f) + (mix ^ mix);
            }
            int step = state ^ (seed * acc ^ (Integer.reverse(x) ^ state));
            mix = (step | acc) ^ step & 0x124;
            int next = acc + ((acc | acc) ^ acc & 0x18);
            acc = next ^ next + step - mix * step;
            // Four rounds; acc is set from step and x each round, and mix grows by seed * step
            // each round.
            for (int k = 0; k < 4; k++) {
                acc = step - step - ((step | x) ^ step & 0x3b9);
                mix += seed * step;
            }
            state = step >>> (acc & 0x1f);
            out[index] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // Insertion sort on the mixed values; descending swaps the comparison.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Mixes two ints with the seed and four derived terms. */
    public int mixQuad(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 417001602;
        int mix = reversed ^ 0x18daf082;
        int h = mixed ^ Integer.rotateRight(mixed, 2) - Integer.rotateLeft(mix, 2);
        int step = mix - (h + h) * 103;
        // The low two bits of h rotated by step's low 5 bits pick the update.
        int branch = Integer.rotateRight(h, step & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 0x18daf082 ^ seed * 417001602;
                    } else {
                        acc = Integer.rotateRight(417001602, seed & 0x1f);
                    }
                } else {
                    h = Integer.rotateRight(h, seed & 0x1f);
                    int delta = (417001602 + step) * 817;
                    h ^= delta;
                }
            } else {
                int delta = Integer.rotateLeft(h, 2) ^ Integer.rotateRight(417001602, h & 0x1f);
                h ^= delta;
            }
        } else {
            step ^= h - seed;
        }
        // Four terms whose low 5 bits set shift amounts; a folds in only through a + step.
        int[] terms = {seed * h, a + step, acc * step, (acc + h) * 375};
        for (int k = 0; k < 4; k++) {
            h = (h >>> (terms[k] & 0x1f)) - ((h | step) ^ step & 0x10);
        }
        // Output is (rotateLeft(acc, 10) + (step + masked acc)) ^ h.
        return Integer.rotateLeft(acc, 10) + (step + ((acc | acc) ^ acc & 0x202)) ^ h;
    }

    /** Produces up to 64 mixed longs derived from length and the seed. */
    public List<Long> countdownSequence(int length) {
        int mixed = seed ^ length;
        int bits = Integer.bitCount(mixed);
        int acc = 417001406;
        int mix = bits ^ 0x18daefbe;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // position counts down; with count = 3 it takes 2, 1, 0.
            int position = count - 1 - index;
            int sum = mix + mixed;
            // Multiplication binds before &, so branch is (sum * 753) & 3; values 2 and 3 share
            // one branch.
            int branch = sum * 753 & 3;
            int delta;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    delta = sum ^ acc * mix;
                } else {
                    left = (mixed | position) ^ mixed & 0xcc;
                    right = mix ^ mix;
                    delta = left - right;
                }
            } else {
                left = sum * 729;
                right = (acc | mix) ^ acc & 0x291;
                delta = left - right;
            }
            int next = acc - delta;
            int folded = mix - (((mixed | mix) ^ mixed & 0x369) - seed * mixed);
            int shift = next & 0x1f;
            int spread = mixed - ((mixed << shift) + Integer.rotateLeft(next, shift));
            acc = next - (folded + position);
            mixed = spread - acc + Integer.rotateLeft(spread, acc & 0x1f);
            mix = folded + (position + acc);
            // Upper half is (rotateLeft(acc, 25) + mix) ^ mixed; lower half is acc zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 25) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitForward(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 417001932;
        for (int index = 0; index < len; index++) {
            // Reads forward, so joining the pieces rebuilds the first 64 characters.
            char ch = s.charAt(index);
            int base = seed;
            int step = acc ^ base ^ acc * ch;
            int folded = state ^ (base ^ state);
            // Three rounds mix step with acc, seed and folded.
            for (int k = 0; k < 3; k++) {
                step = (step * acc - (step + acc) ^ step) - seed - (acc ^ folded);
            }
            int tail = step - seed * acc;
            state = folded - (folded ^ tail);
            acc ^= tail - state - (acc + acc);
            sb = sb.append(ch);
            // A cut needs bit 2 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 9) - tail ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies the map with each key prefixed and suffixed with a mixed hex
     * value. A null map gives an empty map.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001352;
        int mix = bits ^ 0x18daef88;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key hash gives only the low 5 bits of a shift amount, so keys whose hashes agree
            // in those bits change state alike.
            state -= state << (name.hashCode() & 0x1f);
            mix -= (acc + acc) * 131 ^ ((seed | acc) ^ acc & 0x214);
            acc ^= mix * mix - Integer.rotateRight(state, state & 0x1f);
            // Three rounds; state is rebuilt unless (acc + state) * 261 equals the round counter.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((acc + state) * 261 != remaining) {
                    state ^= Integer.reverse(state) ^ acc;
                } else {
                    mix ^= (acc | mix) ^ acc & 0x223;
                }
            }
            // Entries follow the input map's order; a null prefix becomes "".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001813;
        int mix = bits ^ 0x18daf155;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads backwards through the first 64 characters.
            char ch = s.charAt(len - 1 - index);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(seed) ^ acc) > acc) {
                    mix -= seed ^ state;
                } else {
                    acc -= acc + k - ((state | k) ^ state & 0x96);
                }
            }
            mix -= (Integer.reverse(ch) ^ state) - ((seed | acc) ^ acc & 0x43);
            int step = state - (acc + state);
            state = step - ch ^ (mix ^ step);
            sb = sb.append(ch);
            // A cut needs bits 1 and 2 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Produces up to 64 mixed longs derived from length and the seed. */
    public List<Long> stepSequence(int length) {
        int mixed = seed ^ length;
        int reversed = Integer.reverse(mixed);
        int acc = 417001794;
        int mix = reversed ^ 0x18daf142;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int step = acc + ((mix ^ acc) + (acc + mix) * 73);
            // The loop runs once, with remaining = 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (((step | remaining) ^ step & 6) <= remaining) {
                    mixed += Integer.bitCount(index) ^ mix;
                } else {
                    mix -= mixed ^ mix;
                }
            }
            acc = mixed + mixed + (mixed + index);
            mixed = (acc | index) ^ acc & 0x45 ^ seed * acc;
            mix += mixed - acc;
            // Upper half is (rotateLeft(acc, 17) - mix) ^ mixed; lower half is acc zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 17) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells into one long. */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001381;
        int mix = reversed ^ 0x18daefa5;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            // Null rows are skipped without breaking the scan.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int cell = rows[row][col];
                    int square = mix * mix;
                    int step = square - ((square | state) ^ square & 0x1f8) + (state + cell) * 103;
                    mix = (step ^ step - step + (Integer.reverse(cell) ^ step)) - (acc ^ state);
                    for (int round = 0; round < 1; round++) {
                        if ((Integer.highestOneBit(acc) ^ mix) != state) {
                            mix -= acc + state - (state >> (acc & 0x1f));
                        } else {
                            acc ^= (seed + mix) * 799;
                        }
                    }
                    // Unless acc * cell is exactly 12, state is rebuilt from mix, acc and the
                    // cell.
                    if (acc * cell != 12) {
                        int t = ((seed | mix) ^ mix & 0xac) - (state ^ acc);
                        state = t + (t >>> (cell & 0x1f) ^ (Integer.reverseBytes(t) ^ mix));
                    } else {
                        acc += acc >> (seed & 0x1f);
                    }
                }
            }
        }
        // Upper half is (rotateLeft(acc, 28) + mix) ^ state; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes the values and insertion-sorts the results, ascending unless descending is set. */
    public int[] insertionSortHashes(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int acc = 417001840;
        for (int index = 0; index < len; index++) {
            // The element enters only here; the loop below replaces step from state and acc.
            int step = (values[index] | state) ^ state & 0x1a9 ^ Integer.rotateLeft(state, seed & 0x1f);
            for (int remaining = 1; remaining >= 0; remaining--) {
                step = (state >>> (remaining & 0x1f)) + ((acc | state) ^ acc & 0x344);
            }
            int next = acc + (step ^ step);
            int shifted = state << (state & 0x1f);
            // Addition binds before &, so (shifted + shifted) & 3 is even, 0 or 2.
            int branch = shifted + shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            next ^= next - next + Integer.rotateLeft(shifted, next & 0x1f);
                        } else {
                            state ^= Integer.bitCount(seed) ^ shifted;
                        }
                    } else {
                        next += next;
                    }
                } else {
                    state += next ^ state;
                }
            } else {
                shifted -= next * state ^ (state + state) * 359;
            }
            int base = seed;
            acc = (next ^ base) - (shifted - base);
            out[index] = Integer.rotateLeft(acc, 14) - (shifted - (base ^ state ^ state - acc)) ^ state;
        }
        // Insertion sort on the mixed values; descending reverses the comparison.
        for (int i = 1; i < len; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Combines two ints with the seed, then folds the result with the
     * greatest common divisor of two values derived from the operands.
     */
    public long gcdRotate(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x18daf0cf;
        // Two rounds, each xoring mixed with itself shifted left by its own low 5 bits.
        for (int k = 0; k < 2; k++) {
            mixed ^= mixed << (mixed & 0x1f);
        }
        int acc = 0x18daf0cf ^ ((mixed + a) * 981 ^ (Integer.highestOneBit(seed) ^ 0x18daf0cf));
        int h = mixed + Integer.rotateLeft(mixed, seed & 0x1f);
        int tail = acc - (reversed ^ h);
        // Adding 1..256 to |a| and |b| keeps both operands positive.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(tail, 12) + reversed);
            }
            y = prev % x;
        }
    }

    /** Mixes each int and returns the running difference of the mixed longs. */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001785;
        int mix = reversed ^ 0x18daf139;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long res = 0L;
        for (int index = 0; index < len; index++) {
            int x = values[index];
            for (int round = 0; round < 1; round++) {
                int base = seed;
                // base is seed; the loop runs once.
                acc = acc ^ state * acc - (acc - base) ^ base * mix - (Integer.highestOneBit(state) ^ state);
            }
            mix = (state + state) * 293;
            int step = acc - (Integer.lowestOneBit(seed) ^ state);
            acc = step + ((x ^ step) - ((seed | mix) ^ mix & 0x1a3));
            // res accumulates by subtraction with long wraparound, so each out[i] is the negated
            // sum of the packed values so far.
            res -= (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = res;
        }
        return out;
    }

    /** Chunks up to 64 characters, read from the end, into a list of pieces. */
    public List<String> chunkTrailing(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001758;
        int mix = reversed ^ 0x18daf11e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads backwards through the first 64 characters.
            char ch = s.charAt(len - 1 - index);
            state ^= mix ^ mix;
            int step = acc ^ (mix + acc) * 265;
            mix ^= (state | step) ^ state & 0x35f;
            for (int round = 0; round < 2; round++) {
                int t = state + (state + step + Integer.rotateLeft(mix, step & 0x1f));
                state = t ^ (t * t ^ Integer.rotateLeft(step, t & 0x1f));
            }
            acc = step ^ ((seed | step) ^ step & 0x21c) - (mix + step);
            sb = sb.append(ch);
            // A cut needs bits 0 and 1 of the mixed value clear.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /** Folds up to 16x16 matrix cells, each row read from the end, into one long. */
    public long digestMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001539;
        int mix = reversed ^ 0x18daf043;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            // Null rows are skipped.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Each row is read from its last capped column back.
                    int cell = rows[row][width - 1 - col];
                    for (int round = 0; round < 4; round++) {
                        state += Integer.rotateRight(mix, seed & 0x1f);
                        mix ^= acc * state + ((seed | mix) ^ mix & 0x5e);
                    }
                    int step = state ^ (state + acc) * 175;
                    int next;
                    // The cell chooses the branch only by matching step rotated right by the low 5
                    // bits of seed.
                    if (Integer.rotateRight(step, seed & 0x1f) == cell) {
                        next = step ^ step + mix + mix * mix;
                        acc -= cell + acc + next * next;
                    } else {
                        next = step + ((step + step) * 899 + (acc - mix));
                    }
                    mix ^= acc - seed;
                    state = next ^ next * mix;
                }
            }
        }
        // Upper half is (rotateLeft(acc, 25) - mix) ^ state; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters, read from the end, into printable
     * characters in the range 32..95.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417002047;
        int mix = bits ^ 0x18daf23f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Reads backwards through the first 64 characters.
            char ch = s.charAt(len - 1 - index);
            int rotated = Integer.rotateLeft(state - ch, ch & 0x1f);
            for (int round = 0; round < 1; round++) {
                int merged = acc | mix;
                if ((acc & 0x305 ^ merged) < mix) {
                    acc += Integer.rotateLeft(mix, mix & 0x1f) ^ ((acc | rotated) ^ acc & 0xca);
                } else {
                    acc ^= merged ^ acc & 0x20e ^ (seed ^ acc);
                }
            }
            state = Integer.rotateRight(rotated, seed & 0x1f);
            int passes = 2;
            // The do-while runs twice; state grows unless mix + state equals 30.
            do {
                if (mix + state != 30) {
                    state += (seed | acc) ^ acc & 0x28f;
                } else {
                    state *= seed;
                }
            } while (--passes > 0);
            int base = seed;
            acc += (state + base) * 601 + (state >>> (base & 0x1f));
            mix -= Integer.rotateLeft(state, mix & 0x1f);
            // Masking with 0x3f and adding 32 gives a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups the values into 11 buckets. Returns a map sorted by bucket index. */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001625;
        int mix = bits ^ 0x18daf099;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int x = values[index];
            state += Integer.highestOneBit(state) ^ mix;
            int step = (acc ^ Integer.reverse(state)) - ((state | mix) ^ state & 0x17c ^ (state ^ state));
            // Four rounds; state drops by seed + mix xored with mix shifted left by step, and step
            // absorbs state squared.
            for (int round = 0; round < 4; round++) {
                state -= seed + mix ^ mix << (step & 0x1f);
                step ^= state * state;
            }
            acc = step ^ (step ^ mix);
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return out;
    }

    /** Folds up to 16x16 matrix cells, each row read from the end, into one long. */
    public long foldMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001977;
        int mix = reversed ^ 0x18daf1f9;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Each row is read from its last capped column back.
                    int cell = rows[row][width - 1 - col];
                    int step = acc >> (state & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        state -= step + step - (step >>> (acc & 0x1f));
                        step -= (acc ^ state) - (step >>> (k & 0x1f));
                    }
                    // A signed comparison of acc shifted left by its own low 5 bits with step.
                    if (acc << (acc & 0x1f) > step) {
                        state -= (seed ^ step) + (state + step) * 335;
                        step -= Integer.rotateRight(acc, step & 0x1f) + state * state;
                    } else {
                        state = (step + acc) * 549;
                    }
                    int next = acc + ((seed ^ step) - Integer.rotateRight(step, state & 0x1f));
                    // The cell enters only through mix.
                    mix = cell ^ state ^ ((state | state) ^ state & 0x3ac);
                    acc = next ^ (next ^ next) - (Integer.highestOneBit(seed) ^ mix);
                }
            }
        }
        // Upper half is (rotateLeft(acc, 6) + mix) ^ state; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes each of up to 32 values into a new array. */
    public int[] mixValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002033;
        int mix = reversed ^ 0x18daf231;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int x = values[index];
            mix ^= mix + state;
            state += acc ^ state ^ Integer.rotateLeft(state, mix & 0x1f);
            acc ^= state + x;
            // Signed comparison of reverseBytes(acc) ^ mix with acc decides how state, mix and acc
            // change.
            if ((Integer.reverseBytes(acc) ^ mix) >= acc) {
                state = acc ^ x;
                mix = (acc ^ acc) - (state ^ acc);
            } else {
                acc ^= (state >>> (x & 0x1f)) + (Integer.lowestOneBit(acc) ^ state);
            }
            // Output is (rotateLeft(acc, 16) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 417001513;
        int mix = bits ^ 0x18daf029;
        // Four rounds with remaining = 3, 2, 1, 0.
        for (int remaining = 3; remaining >= 0; remaining--) {
            if (acc * remaining == mix) {
                acc -= Integer.bitCount(seed) ^ mix;
            } else {
                // mixed - (mixed - remaining) equals remaining, so this sets mixed to the current
                // round number.
                mixed -= mixed - remaining;
            }
        }
        int h = mix ^ mix * value - (Integer.reverseBytes(value) ^ acc);
        // Output is (h + (mixed << (h & 0x1f))) ^ (mixed ^ rotateLeft(...)), where the shift
        // amount is the low 5 bits of h.
        return h + (mixed << (h & 0x1f)) ^ (mixed ^ Integer.rotateLeft(acc - (mixed >>> (mixed & 0x1f)), 7));
    }
}
