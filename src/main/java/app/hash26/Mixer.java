/*
 * Turns arrays, strings, maps, pairs of ints and counts into pseudo-random ints, longs, bytes,
 * doubles, bucket counts, suffixed keys and text chunks. Each method starts its own local state
 * from the public seed and sometimes from its own arguments. It walks a capped prefix of its
 * input, updating that state one element at a time, and builds its output from the state. None of
 * the methods writes a field, so calls do not affect one another. Results depend only on the
 * arguments and the seed at call time, except that mixIntWith first passes its argument through
 * MixHasher2. Most long results pack two mixed ints into the high and low 32-bit words.
 */
package app.hash26;

import app.hash39.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped in size (16 or 32 elements, 64 characters).
 */
public final class Mixer {

    /**
     * Public and mutable. Every method reads it when called, and many read it again inside their
     * loops, so assigning a new value changes every later output of every method.
     */
    public int seed = 249202;

    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller changes it.
     */
    public Mixer() {
        salt = 657300057L;
    }

    /**
     * Returns one long for each of the first 32 elements. Each entry is a running total after that
     * element, and the packed value is subtracted from the total rather than added. Entry i
     * therefore reflects every element from 0 to i, and a null array gives an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300851;
        int h2 = reversed ^ 0x272d9d73;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc += h1 - acc;
            // Only the element's low five bits are used here, as a rotation distance. The full
            // value enters the state only on the h1 + acc != h2 branch below.
            h1 = h1 * acc ^ Integer.rotateRight(acc, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                h1 -= (Integer.lowestOneBit(acc) ^ h2) - (Integer.reverse(this.seed) ^ h1);
                h2 ^= Integer.lowestOneBit(acc) ^ h2;
            }
            h2 += h2 >> (h1 & 0x1f);
            // When the sum equals h2, this element contributes only through the rotation above,
            // and the seed is folded into h2 instead.
            if (h1 + acc != h2) {
                acc += Integer.reverseBytes(value) ^ h1;
                int current = this.seed;
                h1 = h1 << (current & 0x1f) ^ ((h1 | current) ^ h1 & 0x378);
            } else {
                h2 ^= this.seed;
            }
            // Shift binds tighter than ^, and & binds tighter than ^. The high word is therefore
            // (rotateLeft(h1, 11) - h2) ^ acc and the low word is h1 read as unsigned. Without the
            // 0xffffffffL mask, a negative h1 would sign-extend and flip every high-word bit; for
            // example, h1 = -1 gives a low word of 0xffffffff and leaves the high word unchanged.
            total -= (long) (Integer.rotateLeft(h1, 11) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
            // The total wraps on overflow, so entries are prefix results modulo 2^64, not bounded
            // sums.
            result[idx] = total;
        }
        return result;
    }

    /**
     * Folds at most 16 rows, and at most 16 cells per row, into one long, going row by row and
     * left to right. Null rows are skipped but still count toward the 16-row cap. A null or empty
     * matrix returns the packing of the starting state alone.
     */
    public long foldMatrix(int[][] rows) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 657300179;
        int h2 = bits ^ 0x272d9ad3;
        // The row cap is taken on the outer array only; each row gets its own 16-cell cap below.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[row][col];
                    // Both parts are taken from the state before the inner loop runs, so the acc
                    // updates in that loop do not feed back into them.
                    int[] parts = {Integer.highestOneBit(this.seed) ^ h2, (h1 | acc) ^ h1 & 0x19c};
                    for (int k = 0; k < 2; k++) {
                        acc += parts[k] + acc + (acc << (this.seed & 0x1f));
                    }
                    h2 -= h2 + h1;
                    Integer.rotateRight(acc, this.seed & 0x1f);
                    acc = h1 >>> (h2 & 0x1f);
                    if ((h1 + acc) * 433 != 22) {
                        h1 -= this.seed * h1 + (h1 - h2);
                        acc -= (value + h2) * 283;
                    } else {
                        h2 ^= h2 ^ h2;
                    }
                }
            }
        }
        // Same packing as the other folds: high word (rotateLeft(h1, 11) + h2) ^ acc, low word h1
        // as unsigned.
        return (long) (Integer.rotateLeft(h1, 11) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes from a state started at key ^
     * seed. The same data under a different key or a different seed gives different bytes. Null
     * data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h1 = key ^ this.seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 657300919;
        int h3 = reversed ^ 0x272d9db7;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int current = this.seed;
            h2 = Integer.rotateRight(h2 ^ ((h3 | current) ^ h3 & 0x1ae) + (h3 - current), h3 & 0x1f);
            // Multiplication binds tighter than &, so this keeps the two low bits of h2 * h1 and
            // always selects one of the four branches below. A negative product still yields 0 to
            // 3; for example, -6 & 3 = 2.
            int sel = h2 * h1 & 3;
            if (sel == 0) {
                h1 ^= (Integer.reverseBytes(this.seed) ^ h3) - (this.seed ^ h3);
            } else if (sel == 1) {
                h2 += (h1 << (this.seed & 0x1f)) + (h3 + h1);
            } else if (sel == 2) {
                h1 = (h1 + h3) * 535;
            } else {
                h1 = h1 + h3 ^ (Integer.reverseBytes(h3) ^ h2);
            }
            // Bytes are signed, so input 0xFF enters as -1. Its rotation distance below is then -1
            // & 0x1f = 31.
            int diff = h1 - value;
            h1 ^= Integer.rotateLeft(h1, value & 0x1f) ^ diff;
            // Four rounds per byte. Each round moves h3 toward having the seed's bits set and
            // folds h1 with its own byte-reversed form.
            for (int round = 0; round < 4; round++) {
                h3 = h3 & 0x5b ^ (this.seed | h3);
                int low = Integer.lowestOneBit(h3) ^ h2;
                h1 = (h1 ^ Integer.reverseBytes(h1)) + low;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(h2, 21) + h3 ^ h1);
        }
        return result;
    }

    /**
     * Spreads the first 64 characters over 11 counters. Each character adds a weight from 1 to 4
     * to exactly one counter, so the counters sum to between the capped length and four times it.
     * Null or empty text gives eleven zeros.
     */
    public int[] bucketChars(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300245;
        int h2 = reversed ^ 0x272d9b15;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int product = this.seed * h1;
            int rounds = 3;
            // Only the two low bits of seed * h1 are kept, so exactly one of the four branches
            // runs for each character.
            int sel = product & 3;
            if (sel == 0) {
                Integer.rotateRight(acc, acc & 0x1f);
                Integer.reverseBytes(h2);
            } else if (sel == 1) {
                h1 ^= Integer.reverse(acc) ^ h2 ^ h1 - h1;
            } else if (sel == 2) {
                h2 = (h2 + h1) * 173;
            } else {
                h1 -= (h1 | h2) ^ h1 & 0x2c4 ^ h2 - h2;
            }
            int rotated = Integer.rotateRight(h2, this.seed & 0x1f);
            int folded = rotated ^ rotated >>> (rotated & 0x1f);
            // Predecrement in the loop test makes the body run three times (rounds 3, 2, 1) before
            // the test reaches zero.
            do {
                if ((Integer.highestOneBit(h1) ^ h1) <= folded) {
                    h2 ^= (this.seed + h1) * 579;
                } else {
                    int current = this.seed;
                    h2 ^= (folded + current) * 295 - Integer.rotateLeft(h2, current & 0x1f);
                }
            } while (--rounds > 0);
            // The character's low five bits set an arithmetic shift of h2. For example, 'A' (65)
            // gives 65 & 31 = 1.
            h1 -= (this.seed ^ h1) + (h2 >> (ch & 0x1f));
            acc = (h1 ^ h1) - (ch + h1);
            // Clearing the sign bit before % 11 keeps the index in 0..10; a negative remainder
            // would index outside the array. For example, a masked value of 25 lands in counter 25
            // % 11 = 3, and gains (h2 & 3) + 1, between 1 and 4.
            buckets[((Integer.rotateLeft(h1, 22) + h2 ^ acc) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most 32 longs into one long, going from index count - 1 down to 0. For a longer
     * array it is the first 32 elements that are visited, in reverse, not the last 32.
     */
    public long foldLongsReversed(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300107;
        int h2 = reversed ^ 0x272d9a8b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            long value = values[count - 1 - idx];
            // XORs the two 32-bit halves so both affect the state. For example,
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            h1 = (h1 + acc) * 55 ^ h2 >>> (this.seed & 0x1f);
            int rotated = Integer.rotateLeft(acc, h1 & 0x1f);
            h2 = Integer.rotateLeft(rotated, rotated & 0x1f);
            parts[0] = h1 * folded;
            parts[1] = h1 >>> (folded & 0x1f);
            for (int k = 0; k < 2; k++) {
                h2 = acc * h1 + (acc >>> (parts[k] & 0x1f));
            }
        }
        // High word (rotateLeft(h1, 30) + h2) ^ acc, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 30) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same weighted-bucket scheme as bucketChars, but over 3 counters, reading the capped text
     * from its last kept character back to its first.
     */
    public int[] bucketCharsReversed(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300064;
        int h2 = reversed ^ 0x272d9a60;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < length; idx++) {
            // length is already capped, so for a 100-character text this reads characters 63 down
            // to 0, not the final 64.
            char ch = text.charAt(length - 1 - idx);
            int mixed = acc - ((h2 ^ h2) + (h2 >> (h1 & 0x1f)));
            h1 = h1 - h1 - (ch ^ h2);
            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (h1 - h1 <= h2) {
                    h2 = h1 ^ mixed;
                } else {
                    h2 -= (mixed + remaining) * 123;
                }
            }
            for (int k = 0; k < 4; k++) {
                h1 += h1 + mixed - (h1 + h1);
            }
            acc = mixed + ((h1 | h2) ^ h1 & 0x219);
            h2 ^= Integer.lowestOneBit(h2) ^ h1 ^ Integer.rotateRight(h2, h1 & 0x1f);
            // The masked value modulo 3 is always 0, 1 or 2, and the weight added is 1 to 4.
            buckets[((Integer.rotateLeft(h1, 30) ^ acc ^ h2) & 0x7fffffff) % 3] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by a factor from 1 to
     * 128 and divided by |h2| + 1. Because the scale is always positive, a result keeps the
     * input's sign. Zero, NaN and infinities pass through as zero, NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 657300798;
        int h2 = bits ^ 0x272d9d3e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. Values such as 1.0
            // (0x3FF0000000000000) have all-zero low bits and contribute nothing here beyond that
            // zero.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int mixed = h1 - (Integer.reverse(acc) ^ acc);
            parts[0] = acc << (lowBits & 0x1f);
            parts[1] = acc + h2;
            for (int k = 0; k < 2; k++) {
                mixed -= Integer.rotateLeft(h2, h2 & 0x1f) - (parts[k] ^ mixed);
            }
            int folded = mixed ^ (mixed + acc ^ (Integer.bitCount(mixed) ^ acc));
            int spread = acc - (folded * acc + ((folded | folded) ^ folded & 0x1af));
            h2 ^= spread - lowBits ^ (this.seed ^ folded);
            acc = spread ^ spread + h2;
            h1 = folded - (acc + folded);
            // The factor (x & 0x7f) + 1.0 lies in 1..128. Casting h2 to double before Math.abs
            // means Integer.MIN_VALUE gives 2147483648.0 rather than staying negative, so the
            // divisor is always at least 1. For example, a mask result of 5 and h2 = -3 scale the
            // input by 6 / 4 = 1.5.
            result[idx] = values[idx] * (((Integer.rotateLeft(h1, 30) - h2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * Folds at most 32 longs, in index order, into one long. Each long is first reduced to an int
     * that both chooses a branch and sets a shift distance.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300613;
        int h2 = reversed ^ 0x272d9c85;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // & binds tighter than ^, so h2 & 0x80 only touches bit 7. The final & 3 therefore
            // equals (h2 | folded) & 3, taken from the low two bits of h2 and folded.
            int sel = ((h2 | folded) ^ h2 & 0x80) & 3;
            if (sel == 0) {
                h2 += acc * acc;
            } else if (sel == 1) {
                h1 = h2 >>> (h2 & 0x1f);
            } else if (sel == 2) {
                h1 = (h2 + folded) * 69;
            } else {
                h2 -= (h2 + h1) * 91;
            }
            int[] parts = new int[3];
            // Only folded's low five bits set this shift, while its full value already steered the
            // branch above.
            h1 ^= acc << (folded & 0x1f);
            int current = this.seed;
            h2 -= h1 * h2 + (h2 ^ current);
            acc += Integer.lowestOneBit(current) ^ h1;
            parts[0] = (h2 + acc) * 921;
            parts[1] = Integer.reverseBytes(acc) ^ h2;
            parts[2] = h1 - acc;
            // The three parts are fixed before this loop, so each pass XORs part + current h1 into
            // h2 in the order 0, 1, 2.
            for (int k = 0; k < 3; k++) {
                h2 ^= parts[k] + h1;
            }
        }
        // High word rotateLeft(h1, 8) ^ acc ^ h2, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 8) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns max(0, min(n, 64)) longs, so n = -3 gives an empty list and n = 100 gives 64
     * entries. n is also XORed into the starting state, so the list for n = 10 need not be the
     * first ten entries of the list for n = 20.
     */
    public List<Long> sequenceLongs(int n) {
        int h1 = seed ^ n;
        int bits = Integer.bitCount(h1);
        int h2 = 657300775;
        int h3 = bits ^ 0x272d9d27;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int sum = h2 + (h2 + h1);
            h2 = sum ^ ((sum | h1) ^ sum & 0x7a);
            for (int rounds = 2; rounds > 0; rounds--) {
                if (h3 - h3 < 30) {
                    h1 -= (Integer.reverseBytes(seed) ^ h1) + (h1 << (seed & 0x1f));
                } else {
                    h3 -= h3 >>> (h1 & 0x1f);
                }
            }
            // & binds tighter than ^, so this subtracts h1 ^ (h1 & 0x318), which is h1 with the
            // bits of 0x318 cleared.
            h3 -= (h1 | h1) ^ h1 & 0x318;
            // Each entry packs rotateLeft(h2, 29) ^ h1 ^ h3 as the high word over h2 as the
            // unsigned low word.
            result.add((long) (Integer.rotateLeft(h2, 29) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes two ints and the seed into one int. x and y first enter together as y ^ x ^ seed, so
     * swapping them changes the result only through the steps that read x alone: the rotation
     * distance and the sel == 1 branch.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int h1 = Integer.bitCount(mixed) ^ 0x272d9c24;
        int current = this.seed;
        int h2 = 657300516 - (h1 * current + ((current | mixed) ^ mixed & 0x20f));
        int h3 = mixed ^ (Integer.reverse(h1) ^ h2);
        int shift = x & 0x1f;
        int spread = h2 - (h1 * h2 + Integer.rotateRight(h2, shift));
        // The two low bits of h1 ^ spread choose exactly one of the four updates below.
        int sel = (h1 ^ spread) & 3;
        if (sel == 0) {
            h3 += (h3 + h3) * 323;
        } else if (sel == 1) {
            h3 ^= Integer.reverseBytes(x) ^ h3;
        } else if (sel == 2) {
            h1 -= Integer.rotateRight(h3, shift) - (h3 ^ h1);
        } else {
            h3 -= h1 ^ h3;
        }
        // Two rounds. The loop index k enters both the test and, through Integer.reverse(k), the
        // update.
        for (int k = 0; k < 2; k++) {
            if ((h3 + k) * 249 <= 29) {
                h3 -= h3 >> (spread & 0x1f);
            } else {
                h1 += Integer.reverse(k) ^ h1 ^ (Integer.highestOneBit(h1) ^ h3);
            }
        }
        // Rotates spread by 13 and XORs it with the final h3 and h1.
        return Integer.rotateLeft(spread, 13) ^ h3 ^ h1;
    }

    /**
     * Derives mixing values from x, y and the seed, runs Euclid's algorithm on two offsets built
     * from |x| and |y|, and XORs the resulting gcd with a mixed int.
     */
    public long mixPairGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverse(mixed);
        int h1 = 657300406;
        int h2 = reversed ^ 0x272d9bb6;
        int rotated = Integer.rotateRight(mixed ^ Integer.highestOneBit(x), 22);
        // The do-while runs four times, and each pass rotates a fixed constant by h2's low bits
        // into rotated.
        int warmup = 4;
        do {
            h2 += Integer.lowestOneBit(h2) ^ rotated ^ (657300406 + h2) * 29;
            rotated ^= Integer.rotateRight(657300406, h2 & 0x1f);
        } while (--warmup > 0);
        int spread = h2 + (Integer.rotateLeft(h2, rotated & 0x1f) + ((rotated | rotated) ^ rotated & 0x28d));
        // Four rounds with remaining = 3, 2, 1, 0 in turn.
        for (int rounds = 4; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            if (spread - remaining <= remaining) {
                h1 -= Integer.rotateLeft(h1, x & 0x1f) + (spread ^ spread);
            } else {
                spread = (rotated ^ h1) - (h1 ^ h1);
            }
        }
        int folded = rotated - ((spread | spread) ^ spread & 0x34f);
        // Widening to long before Math.abs makes x = Integer.MIN_VALUE give 2147483648 instead of
        // a negative value. Adding a byte (0..255) plus 1 keeps both offsets at least 1 and far
        // below the long range, so no overflow occurs.
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Reached once the remainder is zero. previous then holds the gcd of the two
                // starting offsets; the XOR with the mixed ints is computed in int and widened by
                // sign extension.
                return previous ^ (folded ^ Integer.rotateLeft(h1, 31) + spread);
            }
            // Trace with first = 12 and second = 18. The steps give (18, 12), then (12, 6), then
            // (6, 0), so the loop returns with previous = 6.
            second = previous % first;
        }
    }

    /**
     * Mixes one int with the seed into another int. value is XORed with the seed once, then four
     * rounds keyed by the loop index k update h2 and h4 depending on a signed comparison.
     */
    public int mixSingleAlt(int value) {
        int mixed = value ^ seed;
        int h1 = Integer.bitCount(mixed) ^ 0x272d9bb4;
        int h2 = mixed ^ h1 + mixed;
        int h3 = h1 ^ (Integer.lowestOneBit(657300404) ^ h1);
        int h4 = (0x272d9bb4 ^ Integer.lowestOneBit(seed)) - (Integer.reverse(h2) ^ h2);
        for (int k = 0; k < 4; k++) {
            if ((h3 ^ h2) < h2) {
                h4 -= h4 - h4;
            } else {
                h2 -= Integer.rotateLeft(h4, k & 0x1f) + ((h4 | k) ^ h4 & 0x2e2);
            }
        }
        // ^ binds looser than -, so this is h2 ^ (rotateLeft(h4, 5) - h3).
        return h2 ^ Integer.rotateLeft(h4, 5) - h3;
    }

    /**
     * Returns an array with one byte for each of the first 32 positions of data, from a state
     * started at key ^ seed and carried from one position to the next. Null data gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = key ^ this.seed;
        int h2 = 0x272d9d8a ^ Integer.reverse(h1);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            for (int k = 0; k < 2; k++) {
                h1 ^= h1 ^ h2;
            }
            int zero = h2 - h2;
            int spread = h1 + (Integer.reverse(h1) ^ h1);
            int current = this.seed;
            int doubled = zero + zero;
            h1 = spread - (spread - current - doubled * 189);
            h2 += zero - current ^ h1 << (zero & 0x1f);
            for (int rounds = 3; rounds > 0; rounds--) {
                h2 += doubled;
                h1 = Integer.highestOneBit(zero) ^ h2;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(zero, 31) + h2 ^ h1);
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one character from ' ' (32) to '_' (95), so the
     * output always has min(length, 64) characters. Null becomes empty text, which gives an empty
     * string.
     */
    public String scrambleText(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300293;
        int h2 = reversed ^ 0x272d9b45;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // The two low bits of acc * h1 choose among three paths. 0 changes acc using the
            // character, 1 uses the character's lowest set bit, and 2 or 3 use the product h1 *
            // h2.
            int sel = acc * h1 & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    delta = h1 * h2 + (h1 - acc);
                } else {
                    h1 ^= Integer.lowestOneBit(h2);
                    delta = Integer.lowestOneBit(ch) ^ acc;
                }
                h1 ^= delta;
            } else {
                acc = (acc ^ h2) - Integer.rotateRight(h2, ch & 0x1f);
            }
            h2 = Integer.rotateRight(h2, this.seed & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
            int weight = ch * h2 - (this.seed + h2);
            // Four rounds with remaining = 3, 2, 1, 0. The comparison h1 * remaining <= weight is
            // signed and uses the wrapped product.
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (h1 * remaining <= weight) {
                    h1 ^= h1 - h2;
                } else {
                    h1 += h1 + h2 + Integer.rotateLeft(h2, this.seed & 0x1f);
                }
            }
            acc = h1 * h2 + (this.seed + h1) * 379 ^ weight;
            // The mixed int is masked to 0..63 and shifted up by 32. For example, 0x21 becomes 'A'
            // (65), and 0x3f becomes '_' (95).
            builder.append((char) (((Integer.rotateLeft(h1, 11) - h2 ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scans the first 32 elements, evolving a state started at target ^ seed. Returns the index of
     * the last element whose derived value equals target, or -1 if none does or the array is null
     * or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 657300765;
        int h3 = reversed ^ 0x272d9d1d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            h1 -= h2 + h2 - (h3 ^ h3);
            h2 = Integer.rotateRight(h3, h2 & 0x1f) + Integer.rotateLeft(h2, h1 & 0x1f);
            // The element enters the state on both branches: through value + h3 when the sum
            // differs from h3, and through h3 | value otherwise.
            if (h2 + value != h3) {
                int mixed = ((h3 | h2) ^ h3 & 0x63) - (seed ^ h1);
                h2 = mixed + (value + h3 ^ (mixed ^ h3));
            } else {
                h3 = (h3 & 0x95 ^ (h3 | value)) - (h1 + h2) * 897;
            }
            h3 += Integer.rotateLeft(h3, h3 & 0x1f);
            // There is no break, so every capped element is always processed and a later match
            // overwrites an earlier one. Matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(h2, 4) + h3 ^ h1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns an int array of the same capped length as the input (at most 32), filled from state
     * carried from one position to the next. Null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 657300325;
        int h2 = bits ^ 0x272d9b65;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = acc + (acc - acc);
            int current = this.seed;
            int mixed = h1 - (h2 ^ current);
            // Arithmetic shift, so a negative base keeps its sign bits. The distance comes from
            // the seed's low five bits.
            h2 = base >> (current & 0x1f);
            acc = base + ((Integer.reverseBytes(h2) ^ mixed) - this.seed * h2);
            for (int rounds = 1; rounds > 0; rounds--) {
                if ((Integer.lowestOneBit(this.seed) ^ h2) < acc) {
                    acc ^= h2 * h2;
                } else {
                    mixed -= (h2 >> (h2 & 0x1f)) + (acc >> (mixed & 0x1f));
                }
            }
            h1 = mixed - ((h2 ^ h2) - Integer.rotateLeft(h2, mixed & 0x1f));
            // - binds tighter than ^, so each entry is (rotateLeft(h1, 24) - h2) ^ acc.
            result[idx] = Integer.rotateLeft(h1, 24) - h2 ^ acc;
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + original key + a lowercase hex suffix and
     * whose values are the original values as strings. Entries follow the input map's iteration
     * order, the input map is only read, and a null map gives an empty result.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300252;
        int h2 = reversed ^ 0x272d9b1c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still yields an entry,
            // and that text's hashCode feeds the mixing. Values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // State carries over from entry to entry, so each suffix depends on every entry before
            // it in iteration order. The same contents in a map with a different iteration order
            // give different suffixes.
            int mixed = h1 ^ acc >>> (h1 & 0x1f);
            if ((h2 + h2) * 631 <= mixed) {
                int sum = mixed + (acc + h2 + (Integer.bitCount(hash) ^ mixed));
                mixed = sum - (sum - h2);
            } else {
                acc -= h2 >> (mixed & 0x1f);
            }
            h1 = mixed - (this.seed * mixed + (mixed >>> (hash & 0x1f)));
            int spread = acc - ((h2 | acc) ^ h2 & 0x3c4);
            for (int k = 0; k < 3; k++) {
                if (h1 - k != k) {
                    h2 = h1 * spread;
                } else {
                    int current = this.seed;
                    h1 ^= current + spread ^ (spread ^ current);
                }
            }
            acc = spread ^ Integer.rotateLeft(h1, spread & 0x1f);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // between 1 and 8 digits; for example, -1 gives "ffffffff" and 26 gives "1a". If two
            // entries build the same key, the later put replaces the earlier one, so the result
            // can have fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 30) - h2 ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns max(0, min(n, 64)) longs from a state started at seed ^ n. The position idx also
     * enters each step, through its lowest set bit and its bit count.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int h1 = seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 657301000;
        int h3 = reversed ^ 0x272d9e08;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int mixed = h3 + (Integer.lowestOneBit(idx) ^ h3 ^ (h3 ^ h1));
            h1 = h1 + mixed + (mixed + mixed) * 77;
            h2 ^= seed + h1 - (h1 + idx);
            h3 = mixed ^ (mixed + h1) * 515;
            int rounds = 3;
            // The do-while runs three times, and on the else branch the current rounds value (3,
            // 2, 1) is ORed into h1.
            do {
                if (h1 * h2 == h3) {
                    h1 -= Integer.bitCount(idx) ^ h3;
                } else {
                    h1 = ((seed | h2) ^ h2 & 0x233) + (h1 & 0x117 ^ (h1 | rounds));
                }
            } while (--rounds > 0);
            // High word (rotateLeft(h2, 20) + h3) ^ h1, low word h2 as unsigned.
            result.add((long) (Integer.rotateLeft(h2, 20) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Same contract as suffixKeys, producing prefix + key + hex suffix with string values in input
     * order. Only the mixing that produces the suffix differs.
     */
    public Map<String, String> suffixKeysAlt(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300349;
        int h2 = reversed ^ 0x272d9b7d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = h1 - (acc ^ hash);
            // Subtraction binds tighter than &, so this is (mixed - acc) & 3, a value from 0 to 3.
            int sel = mixed - acc & 3;
            if (sel == 0) {
                Integer.highestOneBit(hash);
                Integer.highestOneBit(h2);
            } else if (sel == 1) {
                // The only branch here that updates carried state. It adjusts acc using the seed's
                // bit count and lowest set bit.
                acc -= (Integer.bitCount(this.seed) ^ acc) - (Integer.lowestOneBit(this.seed) ^ acc);
            } else if (sel == 2) {
                Integer.rotateRight(acc, this.seed & 0x1f);
            } else if (sel == 3) {
                Integer.rotateLeft(h2, acc & 0x1f);
            } else {
                h2 += (mixed + acc) * 95;
            }
            h1 = h2 + h2;
            // Suffix is Integer.toHexString((rotateLeft(h1, 7) + h2) ^ acc). A repeated built key
            // keeps only the last value put.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 7) + h2 ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns an array with one byte for each of the first 32 positions of data, from a state
     * started at key ^ seed and carried across positions. Null data gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int h1 = key ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 657300270;
        int h3 = reversed ^ 0x272d9b2e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int mixed = h2 ^ Integer.reverseBytes(h1);
            int shift = h1 & 0x1f;
            h2 = mixed - (h1 + mixed - Integer.rotateRight(h1, shift));
            // & binds tighter than ^, and (h1 | h2) ^ h1 equals h2 & ~h1. The two low bits of sel
            // are therefore those set in h2 but clear in h1; sel == 3 falls to the last branch.
            int sel = ((h1 | h2) ^ h1 & 0xff) & 3;
            if (sel == 0) {
                h1 = (seed ^ h3) - Integer.rotateRight(h1, shift);
            } else if (sel == 1) {
                h2 -= h1 * h3;
            } else {
                h2 += h1 - h1;
            }
            int combined = h3 | h2;
            // Three passes, each subtracting the same difference from h1, since h3, h2 and seed do
            // not change inside the loop.
            for (int k = 0; k < 3; k++) {
                h1 -= (Integer.reverse(h3) ^ h3) - (seed ^ h2);
            }
            h3 ^= combined ^ h3 & 3 ^ (Integer.lowestOneBit(h2) ^ h2);
            h1 -= h2 - h3;
            // The cast keeps the low 8 bits of rotateLeft(h2, 19) ^ h1 ^ h3.
            result[idx] = (byte) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3);
        }
        return result;
    }

    /**
     * Sorts the first 32 ints into at most 12 groups keyed 0..11. The TreeMap iterates its keys in
     * ascending order and holds no empty groups. Elements are visited from index count - 1 down to
     * 0, so each list holds its values in reverse array order, and each stored value is the
     * element XORed with the current h2.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int bits = Integer.bitCount(seed);
        int h1 = 657300982;
        int h2 = bits ^ 0x272d9df6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            for (int k = 0; k < 4; k++) {
                Integer.rotateLeft(h2, h2 & 0x1f);
            }
            int doubled = h1 + h1;
            int mixed = h1 ^ h1 * h1 + (Integer.reverseBytes(doubled) ^ doubled);
            int twice = mixed + mixed;
            h1 = twice - (Integer.rotateRight(doubled, doubled & 0x1f) + Integer.rotateRight(twice, seed & 0x1f));
            h2 = (doubled | 1) ^ doubled & 0x36e;
            // Clearing the sign bit before % 12 keeps the key in 0..11. - binds tighter than ^, so
            // the expression is doubled ^ (rotateLeft(h1, 5) - h2).
            int bucket = ((doubled ^ Integer.rotateLeft(h1, 5) - h2) & 0x7fffffff) % 12;
            // A list is created only the first time its key is seen, so every list in the map has
            // at least one element.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ h2);
        }
        return groups;
    }

    /**
     * Returns the index of the last element (among the first 32) whose derived value equals
     * target, or -1. The state starts at target ^ seed and absorbs each element, so a match
     * depends on all elements up to that index.
     */
    public int findIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 657300334;
        int h3 = bits ^ 0x272d9b6e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            h1 -= Integer.rotateRight(h1, h1 & 0x1f) - (Integer.reverse(seed) ^ h1);
            int mixed = h2 + h2 * h1;
            // & binds before ^, so the element's bits enter through (h1 | value) ^ (h1 & 0x161).
            // The shift of h3 is arithmetic.
            h3 = h3 >> (h1 & 0x1f) ^ ((h1 | value) ^ h1 & 0x161);
            h2 = mixed + (h3 * h3 - (mixed - value));
            for (int k = 0; k < 2; k++) {
                if (((h3 | h1) ^ h3 & 0x102) != h3) {
                    h2 ^= Integer.rotateRight(h3, seed & 0x1f);
                } else {
                    h3 -= Integer.reverse(seed) ^ h2 ^ (seed + h2) * 557;
                }
            }
            // No break: the scan always covers every capped element, and the last match wins.
            if ((Integer.rotateLeft(h2, 30) ^ h1 ^ h3) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Like foldMatrix, but each row is read from its last capped cell back to its first. For a
     * 20-cell row, cells 15 down to 0 are visited. Null rows are skipped but still count toward
     * the 16-row cap.
     */
    public long foldMatrixReversed(int[][] rows) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300746;
        int h2 = reversed ^ 0x272d9d0a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[row][colCount - 1 - col];
                    // The cell value multiplies the first term, so a zero cell zeroes that term,
                    // and the value also enters through its lowest set bit.
                    h2 = (h2 ^ (Integer.reverse(this.seed) ^ acc) + (h2 + value)) * value - (h1 >>> (this.seed & 0x1f))
                            ^ (h1 ^ h1) + (Integer.lowestOneBit(value) ^ h1);
                    for (int rounds = 2; rounds > 0; rounds--) {
                        h2 -= (acc | h2) ^ h2 & 0x83;
                        acc = (h1 | h2) ^ h1 & 0x154;
                    }
                    // The do-while runs three times per cell.
                    int passes = 3;
                    do {
                        int current = this.seed;
                        h1 -= (acc >>> (current & 0x1f)) - ((h2 | h1) ^ h2 & 0x169);
                        acc -= (current | acc) ^ acc & 0xd8;
                    } while (--passes > 0);
                }
            }
        }
        // High word (rotateLeft(h1, 30) + h2) ^ acc, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 30) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 inputs multiplied by a factor from 1 to 128 and divided by |h2|
     * + 1, as in scaleDoubles. Here the factor and divisor come from state carried across
     * positions. Signs, zeros, NaN and infinities behave as in scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 657300980;
        int h2 = bits ^ 0x272d9df4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int mixed = acc ^ (acc + h1) * 213;
            int base = h2 + (mixed - mixed);
            h2 = base + ((this.seed + mixed) * 225 + mixed * base);
            int spread = h2 - h1 - (h2 + h2);
            acc = h2;
            // Two rounds, and each reads the acc just updated, so their order matters.
            for (int rounds = 2; rounds > 0; rounds--) {
                acc -= Integer.reverseBytes(h2) ^ spread;
                spread -= Integer.rotateLeft(spread, acc & 0x1f);
            }
            h1 = spread + Integer.rotateLeft(h2, h2 & 0x1f);
            // The factor is (rotateLeft(h1, 16) - h2) ^ acc masked to 0..127 plus 1, and the
            // divisor is at least 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(h1, 16) - h2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * Folds over the first 32 positions of the array, visiting them from index count - 1 down to
     * 0, into one long. Null or empty input returns the packing of the starting state.
     */
    public long foldLongsAlt(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300945;
        int h2 = reversed ^ 0x272d9dd1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                h1 += h1 << (h1 & 0x1f);
                acc -= acc + remaining;
            }
            h1 *= h2 + Integer.rotateLeft(h2, this.seed & 0x1f);
            h2 = Integer.bitCount(this.seed) ^ acc;
        }
        // High word (rotateLeft(h1, 24) - h2) ^ acc, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 24) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1. The state starts at target ^ seed.
     */
    public int matchIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 657300355;
        int h3 = bits ^ 0x272d9b83;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = h3 ^ (Integer.bitCount(h1) ^ h2);
            h3 = mixed - (h2 ^ mixed);
            if (h3 - h3 > 26) {
                h1 ^= (h3 + h1) * 847 - Integer.rotateRight(h2, h2 & 0x1f);
            } else {
                h2 -= (h3 | h2) ^ h3 & 0x3cf;
            }
            h1 -= seed * h2 + h2 * h1;
            // There is no break, so a later matching index replaces an earlier one.
            if ((Integer.rotateLeft(h2, 4) ^ h1 ^ h3) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes x, y and the seed, then returns the gcd of two offsets built from |x| and |y|, XORed
     * with a mixed int.
     */
    public long mixPairTwo(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverse(mixed);
        int h1 = 657300684;
        int h2 = (reversed ^ 0x272d9ccc) + ((seed | mixed) ^ mixed & 0x1c5 ^ 0xa7c14290);
        // Four rounds. The signed comparison chooses between folding h2 into mixed and shifting h2
        // into h1.
        for (int rounds = 4; rounds > 0; rounds--) {
            if ((mixed ^ h2) >= 14) {
                mixed ^= Integer.rotateRight(h2, h1 & 0x1f) ^ h2 + h1;
            } else {
                h1 ^= h2 >> (mixed & 0x1f);
            }
        }
        int shift = h1 & 0x1f;
        int spread = mixed - (mixed >> shift ^ Integer.rotateLeft(h1, mixed & 0x1f));
        int folded = spread ^ (spread * x ^ h2 * h2);
        int rotated = Integer.rotateLeft(h2, shift);
        // Both offsets are at least 1 and below 2^31 + 257, so the Euclid loop ends without
        // overflow. Math.abs on the widened x also handles Integer.MIN_VALUE.
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous is the gcd when the remainder reaches zero. The int expression is
                // sign-extended before the XOR, so a negative mix flips the high bits of the
                // result.
                return previous ^ (folded ^ Integer.rotateLeft(h1, 27) ^ rotated);
            }
            second = previous % first;
        }
    }

    /**
     * Creates a new MixHasher2 on each call and passes value through its mixInt. Then it mixes
     * that result with the seed through three fixed parts into one int.
     */
    public int mixIntWith(int value) {
        int[] parts = new int[3];
        int hashed = new MixHasher2().mixInt(value);
        int mixed = seed ^ hashed;
        int h1 = (Integer.reverseBytes(mixed) ^ 0x272d9d4e) + ((mixed | 0x272d9d4e) ^ mixed & 0x27a);
        int h2 = h1 - (h1 ^ mixed);
        int h3 = (0x272d9d4e ^ (h2 + mixed) * 637) - h2 * hashed;
        parts[0] = mixed - mixed;
        parts[1] = Integer.rotateRight(h3, seed & 0x1f);
        parts[2] = hashed * mixed;
        // Each pass subtracts mixed, the part, and (part | h2) ^ (h2 & 0x3bf) from h2, in the
        // order 0, 1, 2.
        for (int k = 0; k < 3; k++) {
            int part = parts[k];
            h2 -= mixed + part + ((part | h2) ^ h2 & 0x3bf);
        }
        return Integer.rotateLeft(h3, 13) + h2 ^ mixed;
    }

    /**
     * Same contract as suffixKeys: prefix + key + hex suffix, values as strings, in input order,
     * with null map and prefix handled the same way. A key's hashCode enters only as the rotation
     * distance hash & 0x1f, so keys whose hashCodes share their low five bits change the carried
     * state the same way.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int h1 = Integer.reverse(acc) ^ 0x272d9c6a;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int k = 0; k < 3; k++) {
                int mixed = acc - (Integer.rotateLeft(657300586, hash & 0x1f) + (Integer.bitCount(h1) ^ h1));
                acc = mixed ^ (657300586 + k ^ (Integer.lowestOneBit(mixed) ^ h1));
            }
            int current = this.seed;
            int combined = h1 ^ (acc * 657300586 ^ (acc ^ current));
            int spread = acc ^ current;
            for (int k = 0; k < 3; k++) {
                // Three passes that each subtract (spread | constant) ^ (spread & 0x19) from
                // spread.
                spread -= (spread | 0x272d9c6a) ^ spread & 0x19;
            }
            acc = spread + (this.seed * spread - ((combined | combined) ^ combined & 0x2c));
            h1 = combined ^ ((acc + combined) * 493 ^ combined * combined);
            // If two entries build the same text, the later put keeps only its own value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(657300586, 26) + h1 ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running totals in which entry i is the wrapped sum of the packed values for elements
     * 0..i. Packed values 5 and 7 would give entries 5 and 12. Null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657301018;
        int h2 = reversed ^ 0x272d9e1a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Two warm-up rounds per element, each updating h1 first and then acc from the new h1.
            for (int k = 0; k < 2; k++) {
                h1 += (h2 + acc) * 403 ^ h1 - h2;
                acc += this.seed * h1 + (h2 + h1) * 157;
            }
            int sum = h1 + value;
            acc = acc - (h1 + h2) * 637 + (h1 - h1 - sum);
            h1 = sum - (h2 - value);
            int mixed = h2 - (acc + h1 + acc * h2);
            h2 = (mixed & 0x9d ^ (mixed | value)) - (acc + value);
            // The two low bits of h1 ^ acc choose exactly one of four updates.
            int sel = (h1 ^ acc) & 3;
            if (sel == 0) {
                acc ^= acc * acc;
            } else if (sel == 1) {
                acc -= acc ^ h2;
            } else if (sel == 2) {
                h2 = (h2 | h1) ^ h1 & 0x1a8;
            } else {
                acc -= Integer.rotateLeft(h2, h1 & 0x1f) + (h2 - value);
            }
            // Adds a long with high word (rotateLeft(h1, 21) + h2) ^ acc and low word h1 as
            // unsigned. The total wraps on overflow.
            total += (long) (Integer.rotateLeft(h1, 21) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Counts the first 32 tokens under derived keys. Each key is the trimmed token followed by one
     * or two lowercase hex digits from a value in 0..31, so the same token text can appear under
     * several keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300989;
        int h2 = reversed ^ 0x272d9dfd;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            // A null token contributes hash 0 here and an empty text part to its key, so it is
            // still counted.
            int hash = token == null ? 0 : token.hashCode();
            h1 -= (acc ^ h2) + Integer.rotateRight(h2, h1 & 0x1f);
            acc = h1 >> (h2 & 0x1f);
            int current = this.seed;
            if ((h2 + current) * 567 != h1) {
                acc += (hash | h1) ^ h1 & 0x225;
            } else {
                h2 = (h2 + current) * 367;
            }
            // For example, " ab " with a 5-bit value of 26 gives "ab1a", and with 3 gives "ab3".
            // Different tokens can also meet: "a1" with suffix "f" and "a" with suffix "1f" both
            // build "a1f" and share one count.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 29) ^ acc ^ h2) & 0x1f);
            // An absent key starts at 1; a present key is incremented and overwritten in place,
            // which leaves its position in the LinkedHashMap unchanged.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Mixes x, y and the seed, then returns the gcd of two offsets built from |x| and |y|, XORed
     * with a mixed int.
     */
    public long mixPairThree(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 657300165;
        int h2 = reversed ^ 0x272d9ac5;
        // The do-while runs twice, with h2 updated first and then h1 from the new h2.
        int rounds = 2;
        do {
            h2 ^= (this.seed | h1) ^ h1 & 0x175 ^ (Integer.reverse(h1) ^ mixed);
            h1 = ((h2 | h2) ^ h2 & 0x347) - (h1 + mixed);
        } while (--rounds > 0);
        int diff = h2 - (h1 ^ x);
        int spread = mixed + h1 + Integer.rotateLeft(h1, this.seed & 0x1f) + (h1 * x ^ diff * x);
        // + binds tighter than &, so sel is (spread + h1) & 3.
        int sel = spread + h1 & 3;
        if (sel == 0) {
            int current = this.seed;
            h1 += (spread ^ current) + ((current | spread) ^ spread & 0x3a5);
        } else if (sel == 1) {
            h1 -= (Integer.lowestOneBit(this.seed) ^ h1) + (diff + h1) * 631;
        } else if (sel == 2) {
            diff -= diff >> (x & 0x1f) ^ Integer.rotateRight(spread, spread & 0x1f);
        } else {
            spread -= (Integer.reverse(h1) ^ spread) + (spread >> (spread & 0x1f));
        }
        int tail = h1 + (h1 - x + Integer.rotateLeft(spread, h1 & 0x1f));
        // Each offset is |x| or |y| plus a byte plus 1, so it is at least 1 and the Euclid loop
        // cannot divide by zero.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Returns the gcd XORed with spread ^ (rotateLeft(tail, 26) + diff), computed in
                // int and sign-extended.
                return previous ^ (spread ^ Integer.rotateLeft(tail, 26) + diff);
            }
            second = previous % first;
        }
    }

    /**
     * Folds over the first 32 positions of the array, from index count - 1 down to 0, into one
     * long. Null or empty input gives the packing of the starting state.
     */
    public long foldLongsBackward(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300068;
        int h2 = reversed ^ 0x272d9a64;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int mixed = acc ^ ((h1 | acc) ^ h1 & 0x3b9 ^ h2 >>> (acc & 0x1f));
            acc = ((mixed | h1) ^ h1 & 0x290) + (this.seed ^ mixed);
            h2 += (h2 | acc) ^ h2 & 0x18c ^ ((h1 | acc) ^ h1 & 0x26);
            for (int k = 0; k < 3; k++) {
                h2 = Integer.rotateLeft(acc, h1 & 0x1f);
            }
            h1 = acc ^ acc;
        }
        // High word rotateLeft(h1, 4) ^ acc ^ h2, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 4) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed into one int without loops. x also enters h2 directly, so the
     * result is not in general the same for (x, y) and (y, x).
     */
    public int combinePair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int h1 = 657300626;
        int h2 = (x | 0x272d9c92) ^ 0x82 ^ (bits ^ 0x272d9c92);
        int h3 = mixed ^ h2 + 657300626;
        // True exactly when h2 has every bit of the constant set.
        if ((0x272d9c92 | h2) == h2) {
            h2 += h3 * h2;
            h3 ^= (h3 + h2) * 661 ^ h2 + h2;
        } else {
            h1 = 657300626 - (seed + 657300626);
        }
        int spread = h2 + (h2 ^ h1);
        // + binds tighter than ^, so the result is h3 ^ (rotateLeft(h1, 12) + spread).
        return h3 ^ Integer.rotateLeft(h1, 12) + spread;
    }

    /**
     * Same contract as countTokens: the trimmed token plus a hex suffix in 0..31, a count per key,
     * and first-seen order. Null tokens count with hash 0 and empty text.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 657300120;
        int h2 = bits ^ 0x272d9a98;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            h1 += (h2 | hash) ^ h2 & 0x25;
            int sum = acc + h2;
            int mixed = h2 ^ Integer.reverseBytes(hash) ^ sum;
            h2 = mixed + (acc * mixed ^ ((acc | h1) ^ acc & 0x1b0));
            acc -= acc ^ h2;
            int sel = (h2 ^ h2) & 3;
            int total = 1;
            if (sel == 0) {
                h2 = Integer.rotateLeft(h2, h1 & 0x1f) - (h2 & 0x18d ^ (hash | h2));
            } else if (sel == 1) {
                h1 ^= Integer.rotateLeft(h1, acc & 0x1f) - ((hash | h2) ^ h2 & 0x385);
            } else {
                h1 -= Integer.rotateRight(acc, acc & 0x1f);
            }
            // The suffix is ((rotateLeft(h1, 10) - h2) ^ acc) & 0x1f, printed as one or two
            // lowercase hex digits.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 10) - h2 ^ acc) & 0x1f);
            // A key seen for the first time gets 1; otherwise its stored count is raised by one.
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks and returns them in order. Joining the
     * chunks gives back exactly that prefix, and no chunk is empty. Null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300563;
        int h2 = reversed ^ 0x272d9c53;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // The character enters through h2 - ch, and acc is rotated by h1's low five bits.
            int mixed = acc + (Integer.rotateRight(acc, h1 & 0x1f) - (h2 - ch));
            for (int rounds = 1; rounds > 0; rounds--) {
                h1 += mixed & 0x154 ^ (mixed | mixed);
                mixed = Integer.highestOneBit(h2) ^ h1;
            }
            acc = mixed ^ ((h2 | ch) ^ h2 & 0x380);
            Integer.reverseBytes(h2);
            h2 = h1 - acc ^ (Integer.lowestOneBit(this.seed) ^ h1);
            builder.append(ch);
            // Closes the current chunk after this character when bit 2 (value 4) of the mixed int
            // is clear. For "abc", with the bit clear after 'a' and after 'c' only, the chunks are
            // "a" and "bc".
            if (((Integer.rotateLeft(h1, 22) + h2 ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any trailing characters that never reached a cut; the length check stops an empty
        // final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds the first 32 longs, in index order, into one long. Each long is first reduced to the
     * XOR of its two 32-bit halves.
     */
    public long foldLongsForward(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300315;
        int h2 = reversed ^ 0x272d9b5b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // Four rounds. Each compares h2 * k with acc as signed ints, and k = 0 tests 0 < acc.
            for (int k = 0; k < 4; k++) {
                if (h2 * k < acc) {
                    int zero = h1 - h1;
                    acc = zero ^ zero;
                } else {
                    acc -= ((this.seed | h2) ^ h2 & 0x219) + (acc << (acc & 0x1f));
                }
            }
            acc ^= acc - h1 ^ ((h2 | folded) ^ h2 & 0x31d);
            h2 = h2 * acc ^ Integer.rotateRight(h1, acc & 0x1f);
            h1 -= h1 - h1 - (folded ^ acc);
        }
        // High word rotateLeft(h1, 8) ^ acc ^ h2, low word h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 8) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns max(0, min(n, 64)) longs from a state started at seed ^ n. The position also enters
     * each entry, as a rotation of h3 by idx & 0x1f and as a factor of spread.
     */
    public List<Long> sequenceLongsRotated(int n) {
        int h1 = seed ^ n;
        int reversed = Integer.reverse(h1);
        int h2 = 657300824;
        int h3 = reversed ^ 0x272d9d58;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int mixed = h2 + (Integer.rotateLeft(h3, idx & 0x1f) + (Integer.bitCount(h1) ^ h1));
            int copy = mixed | mixed;
            Integer.rotateLeft(h3, h3 & 0x1f);
            // Four passes, each subtracting the same amount from h3, because mixed, copy and seed
            // do not change inside the loop.
            for (int k = 0; k < 4; k++) {
                h3 -= ((seed | mixed) ^ mixed & 0x39) - (mixed & 0xdf ^ copy);
            }
            int spread = mixed + Integer.rotateLeft(h1, h3 & 0x1f);
            int folded = spread - (((h1 | h3) ^ h1 & 0x3ac) + spread * idx) - (Integer.reverseBytes(h1) ^ h1 ^ h3 + idx);
            h2 = folded - seed - Integer.rotateLeft(folded, folded & 0x1f);
            // High word rotateLeft(h2, 8) ^ h1 ^ h3, low word h2 as unsigned.
            result.add((long) (Integer.rotateLeft(h2, 8) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns one int for each of the first 32 elements. acc and h1 carry over between elements,
     * so each output depends on the elements before it too.
     */
    public int[] mixIntsRotated(int[] values) {
        int acc = this.seed;
        int h1 = Integer.reverse(acc) ^ 0x272d9e13;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = h1 ^ Integer.highestOneBit(h1) ^ h1 + h1;
            int offset = acc + 657301011;
            for (int k = 0; k < 4; k++) {
                mixed = offset * 755 - mixed * 657301011;
            }
            // The element's low five bits rotate acc here, and its full value is subtracted in the
            // acc update below.
            h1 = mixed ^ (Integer.rotateLeft(acc, value & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ acc));
            acc = acc - ((acc ^ 0x272d9e13) + Integer.rotateRight(657301011, 19)) + (h1 - value) - (Integer.reverse(h1) ^ h1);
            // Each entry is a fixed rotated constant XORed with the new acc and h1.
            result[idx] = Integer.rotateLeft(657301011, 9) ^ acc ^ h1;
        }
        return result;
    }

    /**
     * Mixes one int with the seed into another int, with one branch chosen by a signed comparison
     * on a wrapped product.
     */
    public int mixSingle(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x272d9cba;
        // The product wraps in int arithmetic, so the test depends on its 32-bit value and not on
        // the sign of h1 alone.
        if (657300666 * h1 >= 657300666) {
            int mixed = h1 ^ ((h2 | h2) ^ h2 & 0x29e) - (657300666 << (h1 & 0x1f));
            h1 = mixed - Integer.rotateLeft(mixed, h2 & 0x1f);
        } else {
            h2 -= this.seed * 657300666 + h2 * h2;
        }
        int shifted = (h2 << (h1 & 0x1f)) - 657300666 * h1;
        int masked = (shifted | shifted) ^ shifted & 0x1da;
        int current = this.seed;
        int spread = h2 + (masked + (h2 << (current & 0x1f))) - (h1 - current);
        // Three rounds. shifted, spread and value are fixed, so only h1 changes from round to
        // round.
        for (int rounds = 3; rounds > 0; rounds--) {
            h1 = h1 + (((shifted | h1) ^ shifted & 0xfa) + ((spread | value) ^ spread & 0x2bb)) - (spread >> (spread & 0x1f));
        }
        // Rotates h1 right by spread's low five bits and then left by 7, adds spread, and XORs
        // with h1.
        return Integer.rotateLeft(Integer.rotateRight(h1, spread & 0x1f), 7) + spread ^ h1;
    }

    /**
     * Maps each of the first 64 characters to one character from ' ' (32) to '_' (95), so the
     * output has exactly min(length, 64) characters. Null text gives an empty string.
     */
    public String scrambleTextAlt(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int h1 = 657300897;
        int h2 = bits ^ 0x272d9da1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // Two rounds per character, both reading the character and the acc carried from
            // earlier characters.
            for (int k = 0; k < 2; k++) {
                int mixed = h1 - (h2 + ch - (Integer.bitCount(h2) ^ h1));
                h1 = mixed ^ (this.seed ^ mixed) + acc * h2;
            }
            h2 -= Integer.highestOneBit(acc) ^ h2 ^ this.seed * h2;
            int spread = acc ^ acc * acc - (Integer.lowestOneBit(ch) ^ h2);
            acc = spread ^ ((ch | h1) ^ h1 & 0x12f ^ Integer.rotateRight(spread, spread & 0x1f));
            // The mixed int is masked to 0..63 and offset by 32. For example, 0 becomes ' ' and 63
            // becomes '_'.
            builder.append((char) (((Integer.rotateLeft(h1, 17) - h2 ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints and the seed into one int. x's bits also enter h2 directly, so swapping x and
     * y can change the result.
     */
    public int foldPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int h1 = (Integer.reverseBytes(mixed) ^ 0x272d9cba)
                - ((Integer.lowestOneBit(657300666) ^ mixed) - ((0x272d9cba | mixed) ^ 0x80));
        Integer.rotateRight(657300666, x & 0x1f);
        int h2 = ((x | h1) ^ h1 & 0x380 ^ Integer.reverseBytes(mixed)) - mixed * h1;
        Integer.reverseBytes(mixed);
        Integer.rotateRight(h1, mixed & 0x1f);
        // Four rounds, each adding byte-reversed h2 XOR h1 to h2.
        for (int k = 0; k < 4; k++) {
            h2 += Integer.reverseBytes(h2) ^ h1;
        }
        // Rotates h2 left by 17 and XORs it with mixed and h1.
        return Integer.rotateLeft(h2, 17) ^ mixed ^ h1;
    }

    /**
     * Mixes each of the first 32 elements into one int, then sorts those results in place by
     * insertion sort. The mixing finishes before sorting, so descending only changes the order,
     * never the values. Null gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300440;
        int h2 = reversed ^ 0x272d9bd8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = h2 ^ (this.seed ^ acc);
            if ((Integer.lowestOneBit(acc) ^ acc) != 21) {
                int rotated = Integer.rotateLeft(mixed, acc & 0x1f) - this.seed * mixed;
                h1 = rotated - (((rotated | rotated) ^ rotated & 0x162) - Integer.rotateRight(acc, rotated & 0x1f));
            } else {
                h1 = (Integer.highestOneBit(mixed) ^ h1) - (h1 ^ mixed);
            }
            int rounds = 4;
            do {
                // The do-while runs four times, and each pass subtracts h1's bit count XOR h1 from
                // acc.
                h1 -= mixed >>> (this.seed & 0x1f) ^ h1 * h1;
                acc -= Integer.bitCount(h1) ^ h1;
            } while (--rounds > 0);
            int spread = acc + (acc - this.seed + (acc + h1) * 75);
            h2 = spread - mixed + Integer.rotateLeft(h1, mixed & 0x1f);
            acc = spread - (Integer.rotateRight(h2, value & 0x1f) ^ this.seed + spread);
            result[idx] = Integer.rotateLeft(h1, 11) ^ acc ^ h2;
        }
        // insertion sort, ascending or descending
        for (int idx = 1; idx < count; idx++) {
            int current = result[idx];
            int pos;
            // Shifts larger entries one place right in ascending mode, and smaller entries in
            // descending mode. The strict comparison leaves equal values in their original order.
            // Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop stops one position before the insertion slot, or at -1, so the slot is pos
            // + 1.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Returns running wrapped sums of a packed long for each of the first 32 positions, with entry
     * i holding the sum over positions 0..i. Null gives an empty array.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int acc = this.seed;
        int h1 = 0x272d9b3a ^ Integer.reverse(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = h1 << (h1 & 0x1f);
            int mixed = shifted - (this.seed * shifted - (Integer.lowestOneBit(acc) ^ h1));
            int current = this.seed;
            h1 ^= h1 - h1 + ((mixed | current) ^ mixed & 0x371);
            int spread = acc + ((acc | current) ^ acc & 0x1c0 ^ (Integer.reverse(current) ^ h1));
            acc = spread ^ mixed - spread;
            int latest = this.seed;
            // A signed comparison. When it holds, mixed is replaced by a rotation of h1; otherwise
            // the seed multiplies into acc.
            if ((mixed ^ latest) < mixed) {
                mixed = Integer.rotateRight(h1, latest & 0x1f);
            } else {
                acc ^= latest * acc;
            }
            // Adds a long with high word (rotateLeft(mixed, 25) - h1) ^ acc and low word mixed as
            // unsigned.
            total += (long) (Integer.rotateLeft(mixed, 25) - h1 ^ acc) << 32 ^ mixed & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |h1| + 1, so signs,
     * zeros, NaN and infinities carry through as in scaleDoubles.
     */
    public double[] rescaleDoubles(double[] values) {
        int acc = this.seed;
        int h1 = Integer.bitCount(acc) ^ 0x272d9ac9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int current = this.seed;
            int mixed = acc + (((0x272d9ac9 | current) ^ 0x80) - (current ^ h1));
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // Four rounds with remaining = 3 down to 0. The signed comparison picks whether
                // the input's low bits are folded into mixed or h1 is updated instead.
                if (Integer.rotateLeft(h1, remaining & 0x1f) <= 27) {
                    mixed -= (0x272d9ac9 | h1) ^ 0x249 ^ mixed + lowBits;
                } else {
                    h1 -= 0x272d9ac9 ^ h1;
                }
            }
            int spread = mixed - Integer.rotateLeft(mixed, this.seed & 0x1f);
            acc = spread + (spread + h1);
            Integer.bitCount(657300169);
            // Four passes, each subtracting a seed-weighted amount from acc.
            for (int k = 0; k < 4; k++) {
                int latest = this.seed;
                acc -= (acc + latest) * 269 + latest * h1;
            }
            h1 += (h1 | acc) ^ h1 & 0x21a;
            // The factor is ((rotateLeft(constant, 31) + h1) ^ acc) & 0x7f plus 1. Casting h1 to
            // double before Math.abs keeps the divisor positive even for Integer.MIN_VALUE.
            result[idx] = values[idx] * (((Integer.rotateLeft(657300169, 31) + h1 ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Returns the last index, among the first 32 positions, at which the derived value equals
     * target, or -1 when none matches or the array is null or empty. The state starts at seed ^
     * target.
     */
    public int searchIndex(int[] values, int target) {
        int h1 = this.seed ^ target;
        Integer.reverseBytes(h1);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int h2 = 657300505;
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            Integer.rotateRight(h2, values[idx] & 0x1f);
            int[] parts = new int[3];
            int current = this.seed;
            h2 += (h1 + current) * 553;
            int mixed = (h2 >> (current & 0x1f)) + Integer.rotateLeft(h2, h2 & 0x1f);
            parts[0] = h1 ^ h1;
            parts[1] = Integer.rotateRight(h2, this.seed & 0x1f);
            parts[2] = mixed + mixed;
            // Three passes. Each overwrites mixed from h2, h1 and one part, so after the loop
            // mixed reflects parts[2].
            for (int k = 0; k < 3; k++) {
                mixed = h2 ^ h1 ^ (parts[k] + h2) * 275;
            }
            int latest = this.seed;
            int folded;
            if ((mixed + latest) * 153 >= h2) {
                h1 += mixed + h2;
                folded = mixed ^ (Integer.reverse(latest) ^ h2);
            } else {
                folded = mixed ^ h2;
            }
            // There is no break, so the scan always runs to the cap and later matches overwrite
            // earlier ones.
            if ((folded + (folded - h1) ^ (Integer.rotateLeft(h2, 22) ^ h1)) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same weighted-bucket scheme as bucketChars, but over 14 counters, reading the first 64
     * characters from the last kept one back to the first.
     */
    public int[] bucketCharsBackward(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int h1 = 657300312;
        int h2 = reversed ^ 0x272d9b58;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int mixed = h2 ^ h1;
            int next;
            // A signed comparison of h2 ^ h1 against h1 chooses between two ways of building next;
            // only the first uses the character.
            if (mixed > h1) {
                next = h1 - (mixed ^ (Integer.lowestOneBit(ch) ^ acc));
            } else {
                next = h1 + (Integer.rotateRight(h1, this.seed & 0x1f) - (Integer.highestOneBit(h2) ^ h2));
            }
            int spread = acc + (h2 + acc) * 833;
            h1 = next ^ (this.seed + spread ^ (Integer.lowestOneBit(spread) ^ next));
            // Unsigned shift, so h2 loses its sign bit whenever the distance spread & 0x1f is
            // nonzero.
            h2 >>>= spread & 0x1f;
            acc = spread - (((spread | h2) ^ spread & 0x289) + (Integer.reverseBytes(ch) ^ h1));
            // The masked value modulo 14 is 0..13, and the counter gains (h2 & 3) + 1, which is 1
            // to 4.
            buckets[((Integer.rotateLeft(h1, 7) + h2 ^ acc) & 0x7fffffff) % 14] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and the seed, then returns the gcd of two offsets built from |x| and |y|, XORed
     * with a mixed int.
     */
    public long mixPairFour(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int h1 = (Integer.reverse(Integer.reverse(mixed) ^ 0x272d9b1a) ^ mixed) + (mixed ^ mixed);
        int h2 = mixed + ((mixed >> (mixed & 0x1f)) + (h1 >>> (x & 0x1f)));
        int h3 = h2 - (h2 * 657300250 - (657300250 + h2) * 121);
        // Multiplication binds tighter than &, so sel is the two low bits of (h3 + x) * 565,
        // always 0 to 3.
        int sel = (h3 + x) * 565 & 3;
        if (sel == 0) {
            int product = h1 * h3;
            h1 -= product ^ product;
        } else if (sel == 1) {
            h3 *= h1;
        } else if (sel == 2) {
            int current = this.seed;
            h3 += h1 - current ^ h3 << (current & 0x1f);
        } else if (sel == 3) {
            h1 = h1 * h3 ^ (h3 ^ h3);
        } else {
            h1 = h3 ^ h3;
        }
        int scaled = (h3 + 657300250) * 757 + 657299720;
        int offset = 657300250 - (this.seed * scaled ^ (scaled ^ 0x272d9b1a));
        int tail;
        // Compares a rotation of h1 with scaled. The usual path also folds offset * x into scaled
        // before building tail.
        if (Integer.rotateRight(h1, offset & 0x1f) != scaled) {
            scaled ^= offset * x;
            tail = offset ^ (Integer.bitCount(h1) ^ scaled) + (this.seed + h1);
        } else {
            tail = offset - ((scaled | x) ^ scaled & 0x37d);
        }
        // Both offsets are at least 1, so the Euclid loop terminates with the gcd in previous.
        long first = Math.abs((long) x) + (scaled & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (scaled ^ Integer.rotateLeft(tail, 10) ^ h1);
            }
            second = previous % first;
        }
    }

    /**
     * Returns a running total for each of the first 32 positions. As in mixIntsToLongs, each
     * packed value is subtracted, so entry i reflects positions 0..i. Null gives an empty array.
     */
    public long[] mixIntsToLongsAlt(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300282;
        int h2 = reversed ^ 0x272d9b3a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // All four parts are built before the loop, so the acc updates inside it do not alter
            // them.
            int[] parts = {h2 * h2, h2 - acc, (h1 + h1) * 99, this.seed + h1};
            for (int k = 0; k < 4; k++) {
                acc ^= h1 - parts[k];
            }
            int mixed = h2 ^ (Integer.reverseBytes(h2) ^ h1 ^ (Integer.lowestOneBit(acc) ^ h2));
            int rotated = Integer.rotateLeft(mixed, h1 & 0x1f);
            int current = this.seed;
            h1 -= rotated ^ mixed >>> (current & 0x1f);
            h2 = mixed - ((mixed << (current & 0x1f)) - ((current | h1) ^ h1 & 0x49));
            // Subtracts a long with high word (rotateLeft(h1, 17) - h2) ^ acc and low word h1 as
            // unsigned, wrapping on overflow.
            total -= (long) (Integer.rotateLeft(h1, 17) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Mixes x, y and the seed, then returns the gcd of two offsets built from |x| and |y|, XORed
     * with a mixed int.
     */
    public long mixPairFive(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int h1 = Integer.reverse(mixed) ^ 0x272d9c50;
        int h2 = 657300560 * mixed ^ h1 - h1;
        int current = this.seed;
        int h3 = mixed ^ mixed + current;
        int product;
        // Wrapping addition leaves h3 unchanged exactly when h1 is 0, so this branch runs only for
        // h1 == 0.
        if (h3 + h1 == h3) {
            h2 -= h1 * x;
            h1 *= h3;
            product = h2 >> (h3 & 0x1f);
        } else {
            product = current * h3;
        }
        int sum = h1 + product;
        int left = h3 + Integer.rotateRight(h2, h2 & 0x1f);
        int right = sum + (h2 + h2) * 161;
        int tail = h2 + ((Integer.lowestOneBit(x) ^ h2) - ((this.seed | h2) ^ h2 & 0xcc));
        // Each offset is at least 1 and below 2^31 + 257, so the long arithmetic cannot overflow
        // and the loop ends.
        long first = Math.abs((long) x) + (left & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous holds the gcd here. The int mix left ^ rotateLeft(tail, 11) ^ right is
                // sign-extended before the XOR.
                return previous ^ (left ^ Integer.rotateLeft(tail, 11) ^ right);
            }
            second = previous % first;
        }
    }

    /**
     * Returns one int for each of the first 32 elements. State carries over between elements, and
     * each element enters through value * acc. Null gives an empty array.
     */
    public int[] mixIntsToIntsAlt(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 657300612;
        int h2 = reversed ^ 0x272d9c84;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = h2 ^ ((h2 | h2) ^ h2 & 0x144 ^ acc - h1);
            h1 -= value * acc - acc * h1;
            int rounds = 4;
            // The do-while runs four times, shifting h1 right arithmetically by 4, 3, 2 and then
            // 1.
            do {
                mixed -= Integer.reverse(mixed) ^ mixed;
                h1 -= h1 >> (rounds & 0x1f);
            } while (--rounds > 0);
            h2 = mixed + (this.seed + h1);
            int spread = acc + ((acc + h1) * 257 + (h2 << (acc & 0x1f)));
            acc = spread ^ ((h2 | spread) ^ h2 & 0x10f) + (Integer.reverseBytes(spread) ^ h1);
            // Each entry is rotateLeft(h1, 26) ^ acc ^ h2 for that element.
            result[idx] = Integer.rotateLeft(h1, 26) ^ acc ^ h2;
        }
        return result;
    }
}
