/*
 * Derives pseudo-random values from its inputs: single and paired int mixes, 32- and 64-bit hashes
 * of strings, arrays and a matrix, index searches, element-wise transforms, weighted histograms,
 * bucket groupings, printable encodings and splits. Each method starts a few local int state words
 * from fixed constants combined with the seed field. It folds each input element into that state
 * with shifts, rotations, multiplications and XORs, then builds its output from a final
 * combination of the state. No method assigns a field, so calls do not affect each other and their
 * order does not matter. String inputs are cut to 64 characters and arrays to 32 elements, and a
 * null input is read as empty.
 */
package app.hash74;

import app.hash66.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing, hashing and bucketing routines.
 */
public final class HashMixer3 {
    public final long baseKey = 988619451L;
    /**
     * Every method reads this field directly, several of them again inside their loops, so
     * assigning a new value changes all later outputs; it is not copied at the start of a call.
     */
    public int seed = 609154;

    /**
     * Spreads a string over six weighted counters. Each of up to 64 characters, read from the last
     * kept one back to the first, updates the state and adds a weight of 1 to 4 to one counter, so
     * the counts total between n and 4n for n characters read.
     */
    public int[] histogram6(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988620358;
        int h02 = reversed ^ 0x3aed2646;
        // A null string yields the same six zero counters as an empty one.
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are never read, so strings that share their first 64 characters
        // give the same counts.
        int charCount03 = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int step = 0; step < charCount03; step++) {
            char code = s.charAt(charCount03 - 1 - step);
            // Multiplication binds before XOR, so this is h02 ^ (h00 * code); h00 stays equal to
            // the seed for the whole call.
            int h12 = h02 ^ h00 * code;
            // Because h00 is never reassigned, the branch depends only on the seed: a seed of zero
            // takes the second branch on every character.
            if (h00 != 0) {
                h01 -= ((h00 | h12) ^ h00 & 0x2f8) + Integer.rotateLeft(h00, h00 & 0x1f);
            } else {
                h12 += this.seed + h12 ^ Integer.rotateRight(h01, h01 & 0x1f);
            }
            h02 = h12 + (h00 + h00);
            h01 += code ^ h00 ^ h01 * code;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 5 even for a
            // negative mix, and (h02 & 3) + 1 is the weight 1 to 4. Example: a mix of -7 masks to
            // 2147483641, which mod 6 gives bucket 1.
            buckets[((Integer.rotateLeft(h01, 28) - h02 ^ h00) & 0x7fffffff) % 6] += (h02 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints into one. Their XOR with the seed sets up the state, the low five bits of
     * a choose the mixing path and a shift distance, one round runs, and three state words are
     * folded into the result.
     */
    public int mixIntPair(int a, int b) {
        int h12 = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(h12);
        int h02 = 988620439;
        int h01 = bitCount ^ 0x3aed2697;
        int shift = a & 0x1f;
        // Shift binds before &, so this is the low two bits of the constant shifted by a & 0x1f.
        // The constant ends in binary 11, so shift 0 gives 3 and shift 1 gives 2, both taking the
        // rotation path, while shifts of 2 to 31 give 0 and take the arithmetic-shift path.
        int branch = 988620439 << shift & 3;
        int rounds = 1;
        if (branch != 0) {
            if (branch != 1) {
                h02 = 988620439 + Integer.rotateLeft(h12, h01 & 0x1f);
            } else {
                h12 -= h12 - h01;
            }
        } else {
            h01 += (h12 >> (h01 & 0x1f)) + Integer.rotateLeft(988620439, this.seed & 0x1f);
        }
        int h11 = ((h01 | a) ^ h01 & 0x4b) + (h01 ^ Integer.bitCount(a));
        int h10 = h12 ^ h11 + h02;
        int current = this.seed;
        int h102 = h10 + ((h10 | current) ^ h10 & 0x3af);
        int h112 = current ^ h11 ^ h11;
        // Starting from rounds = 1, the body runs once and the next pass returns; a larger
        // starting count adds passes.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Rotation binds before the XORs, so the three words are combined with equal
                // weight after h02 is rotated.
                return Integer.rotateLeft(h02, 13) ^ h102 ^ h112;
            }
            if (h112 * h102 == next) {
                h02 = h02 - a + (h112 << shift);
            } else {
                h112 += Integer.rotateLeft(h102, h112 & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Mixes one int with the seed through one conditional step. The branch comes from comparing a
     * bit-reversed state word plus a constant with the seed-XORed input, so nearby inputs can take
     * different paths.
     */
    public int mixInt(int n) {
        int i = this.seed ^ n;
        int reversed = Integer.reverse(i);
        int h01 = 988619900;
        int h02 = reversed ^ 0x3aed247c;
        // The sum can overflow and wrap, and the comparison is made on the wrapped signed value.
        if (h02 + 988619900 > i) {
            h01 = Integer.reverse(n) ^ h02 ^ 0x4f376c87;
        } else {
            h02 ^= Integer.rotateLeft(i, i & 0x1f);
        }
        int h03 = h02 - (i ^ Integer.lowestOneBit(h02));
        int h04 = Integer.highestOneBit(n) ^ h03;
        // Addition binds before XOR, so the final ^ h04 applies to the whole sum on its left.
        return Integer.rotateLeft(h01, 24) + (h03 + ((h04 + h01) * 771 + (h04 - n))) ^ h04;
    }

    /**
     * Hashes up to the first 64 characters of s, read last to first, under both the caller's seed
     * and the seed field. Their XOR starts the state, so passing the field's own value as seed
     * starts from zero.
     */
    public int hashStringWithSeed(String s, int seed) {
        int h01 = seed ^ this.seed;
        int reversed = Integer.reverse(h01);
        int h02 = 988619934;
        int h03 = reversed ^ 0x3aed249e;
        // Null hashes exactly like the empty string.
        if (s == null) {
            s = "";
        }
        int charCount05 = Math.min(s.length(), 64);
        for (int step = 0; step < charCount05; step++) {
            char code = s.charAt(charCount05 - 1 - step);
            int current = this.seed;
            // The field is reread for each character. Masking shift distances with 0x1f keeps them
            // in 0 to 31.
            h01 = (h01 ^ (h03 ^ current)) + ((h03 >>> (h03 & 0x1f)) - ((code | h03) ^ h03 & 0x1ee));
            h02 = h02 - ((h03 | current) ^ h03 & 0xd7) - ((h01 >>> (current & 0x1f)) + ((h01 | h01) ^ h01 & 0x191));
            h03 -= h02 + h01 ^ ((h01 | h03) ^ h01 & 0x3ab);
        }
        // Subtraction binds before XOR, so the result is (rotated h02 - h03) ^ h01.
        return Integer.rotateLeft(h02, 17) - h03 ^ h01;
    }

    /**
     * Scans up to 32 values, advancing the state with each one, and returns the index of the last
     * position whose check word equals target. It returns -1 when none matches or values is null
     * or empty. Because the state carries over, a match at index i depends on the whole prefix
     * values[0..i], not on values[i] alone.
     */
    public int findHashIndex(int[] values, int target) {
        int h01 = this.seed ^ target;
        int reversed = Integer.reverse(h01);
        int h02 = 988619526;
        int h03 = reversed ^ 0x3aed2306;
        // A null array gives a count of zero, so the loop never touches values.
        int i = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i2 = 0; i2 < i; i2++) {
            int v = values[i2];
            int h23 = h01 + (this.seed * h03 - h02 * h02);
            if (Integer.rotateRight(h23, 1) > h23) {
                h02 -= this.seed ^ h03;
            } else {
                h23 += (Integer.highestOneBit(this.seed) ^ h03) - (h03 >> (h02 & 0x1f));
            }
            h03 ^= Integer.reverseBytes(h23) ^ h02;
            // The loop below runs its body exactly twice for each element.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int h232 = h23 ^ ((this.seed | h03) ^ h03 & 0x3bf);
                h23 = h232 + (h232 ^ h03);
                rounds = next;
            }
            h01 = h23 + (h02 + h02 ^ (h23 + v) * 331);
            h02 -= Integer.rotateRight(h02, v & 0x1f) + (Integer.highestOneBit(h01) ^ h01);
            // A later match overwrites best, so the last matching index wins over earlier ones.
            if ((Integer.rotateLeft(h02, 5) ^ h01 ^ h03) == target) {
                best = i2;
            }
        }
        return best;
    }

    /**
     * Hashes up to 32 longs, front to back, into a 64-bit value. Each long is folded to 32 bits by
     * XORing its high half into its low half; for example 0x0000000100000001L folds to 0, the same
     * as 0L.
     */
    public long hashLongsForward(long[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988619821;
        int h02 = reversed ^ 0x3aed242d;
        // Null or empty input skips the loop and returns the packing of the initial state.
        int i = values == null ? 0 : Math.min(values.length, 32);
        for (int i2 = 0; i2 < i; i2++) {
            // A fresh three-slot array is built for each element, so nothing in it carries to the
            // next element.
            int[] arr = new int[3];
            long v = values[i2];
            h01 = h01 * h02 ^ (this.seed ^ h02);
            int h11 = h00 + (h01 - h00 ^ h01 >> (h02 & 0x1f));
            arr[0] = h01 ^ h11;
            arr[1] = h11 ^ h02;
            arr[2] = h02 - (int) (v ^ v >>> 32);
            for (int i22 = 0; i22 < 3; i22++) {
                h11 = arr[i22] ^ h02 ^ (Integer.lowestOneBit(this.seed) ^ h01);
            }
            h00 = Integer.rotateLeft(h11, h11 & 0x1f) ^ ((h02 | h01) ^ h02 & 0x3c9);
            h02 += h01 - h00 ^ h02 + h01;
        }
        // The high 32 bits come from the final mix and the low 32 from h01. Masking h01 with
        // 0xffffffffL stops sign extension from flipping the high half: h01 = -1 contributes
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(h01, 29) + h02 ^ h00) << 32 ^ h01 & 0xffffffffL;
    }

    /**
     * Same contract as findHashIndex, with a bit-reversed-bytes start and different mixing: it
     * returns the last index among the first 32 whose check word equals target, or -1, and each
     * check depends on every earlier element.
     */
    public int lookupHashIndex(int[] values, int target) {
        int h02 = this.seed ^ target;
        int reversed = Integer.reverseBytes(h02);
        int h01 = 988619516;
        int h03 = reversed ^ 0x3aed22fc;
        int i = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i2 = 0; i2 < i; i2++) {
            int v = values[i2];
            // The loop runs its body four times per element, feeding h03 into h01 each time.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h03 += h02 + h03 ^ h02 - h01;
                h01 ^= h01 * h03;
                rounds = next;
            }
            // The arithmetic shift by seed & 0x1f keeps the sign of h01; XOR binds after the
            // subtraction h02 - h03.
            h01 = h01 >> (this.seed & 0x1f) ^ h02 - h03;
            int h22 = h03 + (h03 + h01) * 617;
            for (int step2 = 0; step2 < 3; step2++) {
                if ((h22 ^ h22) == 17) {
                    h22 = h22 ^ Integer.reverseBytes(h22) ^ h01 >>> (this.seed & 0x1f);
                } else {
                    h02 ^= h22 * h22 ^ ((h22 | h01) ^ h22 & 0x8a);
                }
            }
            h03 = h22 + (h01 + h02) * 71;
            // Later matches overwrite best, so the last match wins.
            if ((Integer.rotateLeft(h01, 28) - h03 ^ h02) == target) {
                best = i2;
            }
        }
        return best;
    }

    /**
     * Five-counter variant of histogram6 with a bit-reversed start. It also reads up to 64
     * characters from the last kept one back to the first, and each character adds a weight of 1
     * to 4.
     */
    public int[] histogram5(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988619928;
        int h02 = reversed ^ 0x3aed2498;
        if (s == null) {
            s = "";
        }
        int charCount03 = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int step = 0; step < charCount03; step++) {
            char code = s.charAt(charCount03 - 1 - step);
            int rounds = 2;
            int h12;
            // The do-while runs twice. h12 keeps its value from the second pass for the bucket mix
            // below.
            do {
                h12 = h02 | code;
                int h13 = h01 - (h02 & 0x175 ^ h12);
                h01 = h13 - (Integer.lowestOneBit(h13) ^ h13);
            } while (--rounds > 0);
            int h112 = h01 + (h01 - h02 - (h02 & 0x29e ^ h12));
            h01 = h112 ^ (Integer.highestOneBit(this.seed) ^ h02 ^ this.seed + h112);
            h02 -= h01 - h01;
            h00 ^= h00 + h02 ^ h01 + h01;
            // Clearing the sign bit keeps the remainder in 0 to 4, and the weight (h02 & 3) + 1 is
            // 1 to 4.
            buckets[((Integer.rotateLeft(h01, 15) + h02 ^ h00) & 0x7fffffff) % 5] += (h02 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies every entry of values, with no size cap, into a new insertion-ordered map. Each key
     * is prefix, the key's string form and a hex suffix. The suffix comes from state that advances
     * once per entry and never reads the key text, so it depends only on the seed and the entry's
     * position in iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988619919;
        int h02 = reversed ^ 0x3aed248f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, not null; a null prefix is treated as empty.
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : values.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are stored the same way
            // below.
            String k = String.valueOf(en.getKey());
            int h03 = (h01 ^ h00) - (h02 - h00);
            int h04 = h00 + (Integer.bitCount(h00) ^ h03) - (((this.seed | h01) ^ h01 & 0x16f) - (h03 - h01));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product can wrap, so this signed comparison may go either way for large
                // state words.
                if (h03 * h01 >= h03) {
                    h03 += h03 - h01 ^ (this.seed + h04) * 659;
                } else {
                    h01 ^= h04 + next;
                }
                rounds = next;
            }
            int current = this.seed;
            h00 = h04 ^ h04 * current;
            h02 = h03 - (h01 << (current & 0x1f) ^ (Integer.highestOneBit(h03) ^ h03));
            // Integer.toHexString writes the unsigned form without leading zeros, so the suffix is
            // 1 to 8 lowercase hex digits. If two entries build the same key, put keeps the later
            // value in the earlier key's slot.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h01, 13) - h02 ^ h00),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, walking from the last kept element back to the first, so
     * reversing the input generally changes the result. Each long is folded to 32 bits by XORing
     * its halves before it enters the state.
     */
    public long hashLongsReversed(long[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988620395;
        int h02 = reversed ^ 0x3aed266b;
        int i = values == null ? 0 : Math.min(values.length, 32);
        for (int i2 = 0; i2 < i; i2++) {
            // (i - 1) - i2 runs from i - 1 down to 0 as i2 counts up.
            long v = values[(i - 1) - i2];
            int lo = (int) (v ^ v >>> 32);
            h02 = (Integer.lowestOneBit(this.seed) ^ h02 ^ (h01 + h00) * 745) + h02;
            int i3 = 0;
            int rounds;
            // The body runs for i3 = 0, 1, 2 and leaves rounds at 3 for the do-while below.
            while (true) {
                rounds = 3;
                if (i3 >= 3) {
                    break;
                }
                if (h02 - i3 == h00) {
                    h00 += (this.seed + h02) * 649 ^ (h01 + h02) * 707;
                } else {
                    h00 ^= h00 * h00 + (h01 >> (h00 & 0x1f));
                }
                i3++;
            }
            // Runs three times, with rounds 3, 2 and 1. Each pass compares the masked h01 with the
            // current count.
            do {
                if (((h01 | h01) ^ h01 & 0x29) != rounds) {
                    h00 = (h00 & 0x215 ^ (h00 | h01)) - (h02 - h01);
                } else {
                    h01 -= h02 << (h00 & 0x1f);
                }
            } while (--rounds > 0);
            // The folded value enters only here and in the rotation below, after the state rounds.
            h00 ^= Integer.reverse(lo);
            int h04 = h00 >> (this.seed & 0x1f);
            h01 = Integer.rotateRight(h00, lo & 0x1f) ^ h04;
        }
        // Packs as in hashLongsForward: the mix goes in the high half and the masked h01 in the
        // low half.
        return (long) (Integer.rotateLeft(h01, 8) - h02 ^ h00) << 32 ^ h01 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to a new byte under the XOR of both seeds. The output length
     * equals the capped input length, so a null array gives an empty one. State carries across
     * bytes, so each output depends on all earlier bytes.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int h02 = seed ^ this.seed;
        int h01 = 0x3aed22f0 ^ Integer.reverseBytes(h02);
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so v is -128 to 127 and widens to int with sign extension.
            byte v = values[i];
            int h03 = h01 - v - h01 * h01 + (Integer.highestOneBit(this.seed) ^ h02);
            int h04 = Integer.highestOneBit(this.seed) ^ h03;
            int current = this.seed;
            h02 ^= h04 + (h01 - current);
            int h05 = v + h03;
            h01 = h01 - h05 * 165 + (((h03 | current) ^ h03 & 0x9f) + h05);
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h03, 18) ^ h02 ^ h01);
        }
        return out;
    }

    /**
     * Builds two positive longs from a, b and state bytes, finds their greatest common divisor
     * with the loop below, and returns it XORed with a mixed state word.
     */
    public long mixLongPair(int a, int b) {
        int h10 = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(h10);
        int h11 = 988619912;
        int h12 = bitCount ^ 0x3aed2488;
        int h02 = h10 ^ h12 + h10;
        int h01 = h12 ^ 988619912 << (h12 & 0x1f);
        if ((Integer.highestOneBit(h02) ^ 0x3aed2488) >= h02) {
            h01 += h01 ^ 0x3aed2488;
            h11 = 988619912 - (this.seed + h01);
        } else {
            h02 += (h02 >> (h02 & 0x1f)) + Integer.rotateLeft(988619912, h01 & 0x1f);
        }
        int h03 = h02 + h01;
        int h04 = h11 ^ (h02 ^ a) + h03 * 361;
        int h05 = h04 - (Integer.rotateLeft(h04, a & 0x1f) ^ h03 * 27);
        int h00 = h05 ^ ((h05 | h02) ^ h05 & 0x235) + (h02 - a);
        // Taking the absolute value after widening avoids int overflow: a = -2147483648 gives
        // 2147483648. Adding a state byte (0 to 255) plus 1 makes j and k at least 1, so the first
        // divisor is never zero.
        long j = Math.abs((long) a) + (h02 & 0xff) + 1L;
        long k = Math.abs((long) b) + (h00 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for j = 12, k = 8: prev 12, j 8, k 4; prev 8, j 4, k 0; prev 4, j 0, so 4 is
            // returned XORed with the mix.
            long prev = j;
            j = k;
            if (j == 0L) {
                // The int expression is sign-extended before the long XOR, so a negative mix sets
                // all 32 high bits. Addition binds before ^, so the last term is rotate(h00, 31) +
                // h01.
                return prev ^ (h02 ^ Integer.rotateLeft(h00, 31) + h01);
            }
            k = prev % j;
        }
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |h02| + 1. Each output
     * keeps the input's sign and is at most 128 times its magnitude. Zero stays zero, NaN stays
     * NaN, and an infinity stays an infinity of the same sign.
     */
    public double[] scaleDoubles(double[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988620178;
        int h02 = reversed ^ 0x3aed2592;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so the sign, the exponent
            // and the top mantissa bits never reach the state; 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int h03 = h01 ^ h01 + h01;
            // The loop below runs its body once per element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h02 += (h03 | h02) ^ h03 & 0x231;
                h03 ^= h00 - h03;
                rounds = next;
            }
            h02 = (h02 + h03) * 415 ^ bits * h03;
            h01 = h03 + (this.seed * h00 + (h02 + h02) * 513);
            // (x & 0x7f) + 1.0 is 1 to 128. Casting h02 to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h01, 6) + h02 ^ h00) & 0x7f) + 1.0)
                    / (Math.abs((double) h02) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as findHashIndex, with a bit-count start: h03 holds the last index among the
     * first 32 whose check word equals target, or -1 if none matches.
     */
    public int findHashIndexAlt(int[] values, int target) {
        int h01 = this.seed ^ target;
        int bitCount = Integer.bitCount(h01);
        int h02 = 988620298;
        int h04 = bitCount ^ 0x3aed260a;
        int i = values == null ? 0 : Math.min(values.length, 32);
        int h03 = -1;
        for (int i2 = 0; i2 < i; i2++) {
            int v = values[i2];
            // XOR binds after highestOneBit but before the signed >= comparison with h01.
            if ((Integer.highestOneBit(h01) ^ h02) >= h01) {
                h04 -= h04 - h04 ^ (h04 ^ h02);
                h02 ^= h04 ^ v;
            } else {
                h01 = h04 * h04;
            }
            h04 ^= h04 >>> (v & 0x1f);
            int tmp = h01 - (h02 ^ h01 ^ h04 >> (h02 & 0x1f));
            h01 = (tmp + h04) * 945 ^ h02 >>> (this.seed & 0x1f);
            // Four passes, with next going 3, 2, 1, 0; next feeds the h04 update in the second
            // branch.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h04 << (this.seed & 0x1f) >= h02) {
                    h01 += h02 + v;
                } else {
                    h04 -= h01 - next;
                }
                rounds = next;
            }
            // A later match overwrites h03, so the last match wins.
            if ((Integer.rotateLeft(h02, 12) - h04 ^ h01) == target) {
                h03 = i2;
            }
        }
        return h03;
    }

    /**
     * Maps up to 32 ints to outputs of the same count. After each step h00 equals the seed XORed
     * with every value read so far, so each output depends on the whole prefix.
     */
    public int[] transformInts(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988619546;
        int h02 = reversed ^ 0x3aed231a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // h01 -= h00 - h01 works out to 2 * h01 - h00, with wrap on overflow.
            h01 -= h00 - h01;
            h02 += h00 - v + (h00 >>> (h01 & 0x1f));
            h00 ^= v;
            // h00 - h00 is 0, so the rotate into h01 runs only on the second pass, when j is 1.
            for (int j = 0; j < 2; j++) {
                if (h00 - h00 < j) {
                    h01 ^= Integer.rotateLeft(h02, h01 & 0x1f);
                } else {
                    int product = h00 * h02;
                    h00 -= product ^ product;
                }
            }
            out[i] = Integer.rotateLeft(h01, 4) ^ h00 ^ h02;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 9 and stores v XOR the state word h01, not v itself.
     * A bucket key appears only once a value lands in it, and keys keep first-hit order. Null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash10(int[] values) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h02 = 988620428;
        int h01 = bitCount ^ 0x3aed268c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int step = 0; step < len; step++) {
            int v = values[step];
            // The shift distance seed & 0x1f is fixed for the call. With a seed whose low five
            // bits are zero the test always holds; the default 609154 shifts by 2.
            if (h02 << (this.seed & 0x1f) == h02) {
                h01 = h02 - h00;
                h00 ^= h00 + v + (h02 ^ v);
            } else {
                h02 -= h01 - h01;
            }
            int h03 = h00 ^ (Integer.highestOneBit(v) ^ h00 ^ h02 * h01);
            h01 += h02 ^ h03;
            int step2 = 2;
            int current;
            // The do-while runs twice, and current keeps the seed for the h00 update after it.
            do {
                current = this.seed;
                if (((h02 | current) ^ h02 & 0x103) < 29) {
                    h01 += h01 ^ current;
                } else {
                    h01 ^= (h01 + h01) * 723;
                }
            } while (--step2 > 0);
            h00 = h03 ^ (current + h03) * 715;
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9.
            int bucket = ((Integer.rotateLeft(h02, 7) - h01 ^ h00) & 0x7fffffff) % 10;
            // computeIfAbsent creates each list on first use, and values in a bucket keep input
            // order.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h01);
        }
        return buckets;
    }

    /**
     * Turns up to 64 characters, read front to back, into as many characters from 32 to 95 (space
     * to underscore). The state carries across characters, so each output character depends on
     * every earlier input character.
     */
    public String encodeString(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988620397;
        int h02 = reversed ^ 0x3aed266d;
        String text = s == null ? "" : s;
        int charCount = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < charCount; i++) {
            char code = text.charAt(i);
            int h15 = h02 + (Integer.rotateRight(h02, this.seed & 0x1f) + (h02 - h00));
            h02 = h15 ^ (h15 ^ h15);
            // Multiplication binds before &, so the low two bits of (h00 + h02) * 307 pick the
            // update: 0, 1, or 2 and 3 together.
            int branch = (h00 + h02) * 307 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h01 ^= h02 - code + Integer.rotateLeft(h00, h00 & 0x1f);
                } else {
                    h00 -= Integer.rotateLeft(h00, this.seed & 0x1f);
                }
            } else {
                h00 ^= h01 - this.seed;
            }
            // The rotation distance seed & 0x1f is the same for every character; only the inner
            // rotate by code & 0x1f varies with the input.
            h00 = Integer.rotateRight(h00 + (h01 ^ Integer.reverseBytes(this.seed) ^ Integer.rotateLeft(h00, code & 0x1f)),
                    this.seed & 0x1f);
            h01 = (code + h02) * 229;
            // Masking to six bits and adding 32 keeps each output in the printable range 32 to 95.
            out.append((char) (((Integer.rotateLeft(h01, 8) + h02 ^ h00) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with the seed through a single equality test and returns a 32-bit value; sums
     * and products wrap on overflow.
     */
    public int mixOne(int n) {
        int i = n ^ this.seed;
        int reversed = Integer.reverse(i);
        int h01 = 988619566;
        int h00 = reversed ^ 0x3aed232e;
        // Multiplication binds before XOR, and the rotation distance is the low five bits of the
        // seed-XORed input.
        int h12 = i + (Integer.rotateRight(h00, i & 0x1f) ^ h00 * i);
        int h02 = h00 + Integer.rotateLeft(988619566, 14);
        if (h12 + h12 == 988619566) {
            int h03 = 0x3aed232e ^ (h02 ^ h02);
            h01 = h03 ^ (h02 + h03) * 885 + h03 * h12;
        } else {
            h02 += (h12 ^ h02) - (h12 >> (h02 & 0x1f));
        }
        // Addition binds before the XORs, so the rotated h01 and h02 are XORed onto the whole sum.
        return h12 + ((h01 + h12) * 959 + (this.seed ^ h12)) ^ Integer.rotateLeft(h01, 18) ^ h02;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 8, storing v XOR h02. Keys appear in first-hit order
     * and exist only for buckets that receive a value.
     */
    public Map<Integer, List<Integer>> bucketByHash9(int[] values) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h01 = 988620291;
        int h02 = bitCount ^ 0x3aed2603;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int step = 0; step < len; step++) {
            int v = values[step];
            int h03 = h02 + (h01 << (this.seed & 0x1f) ^ (Integer.lowestOneBit(h01) ^ h02));
            // Three passes. The seed-derived comparison may change between passes as h01 or h03
            // change.
            for (int step2 = 0; step2 < 3; step2++) {
                if ((Integer.reverse(this.seed) ^ h00) < h03) {
                    h01 -= h03 >> (v & 0x1f);
                } else {
                    h03 = (h03 | h01) ^ h01 & 0x45 ^ h00 + h01;
                }
            }
            // h02 is replaced by h03 arithmetically shifted by the value's low five bits, so the
            // stored v ^ h02 mixes each value with its own shifted state.
            h02 = h03 >> (v & 0x1f);
            int i = (h01 ^ (h01 ^ h01 ^ h03 << (h01 & 0x1f))) - (Integer.reverseBytes(h02) ^ h02);
            for (int step3 = 0; step3 < 2; step3++) {
                h00 -= (this.seed | h02) ^ h02 & 0x3c9 ^ i * h00;
            }
            h01 = i ^ (Integer.highestOneBit(i) ^ h02);
            // Clearing the sign bit keeps the bucket in 0 to 8.
            int bucket = ((Integer.rotateLeft(h01, 18) - h02 ^ h00) & 0x7fffffff) % 9;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h02);
        }
        return buckets;
    }

    /**
     * Produces one running 64-bit hash per input value, up to 32. out[step] is the XOR of the
     * packed words of steps 0 to step, so out[k] ^ out[k - 1] recovers step k's word.
     */
    public long[] cumulativeHashes(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988619677;
        int h02 = reversed ^ 0x3aed239d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cumulative = 0L;
        for (int step = 0; step < len; step++) {
            int v = values[step];
            int h03 = h00 + ((Integer.reverseBytes(h00) ^ h02) + Integer.rotateLeft(h01, v & 0x1f));
            // The shift distance is (h01 - masked h01) & 0x1f; & binds after the subtraction.
            int h04 = (h03 >>> (h01 - ((h01 | h01) ^ h01 & 0x2d) & 0x1f)) + h02 * v;
            int shift = h03 & 0x1f;
            h01 = h04 + (Integer.rotateLeft(h04, shift) - h04 * h02);
            h02 = (h02 + h02) * 105 + ((v | h02) ^ h02 & 8);
            h00 = h03 + ((this.seed + h02) * 685 - (h01 >>> shift));
            // Packs the mix into the high half and h01 masked to 32 bits into the low half, then
            // XORs the result into the running value.
            cumulative ^= (long) (Integer.rotateLeft(h01, 9) + h02 ^ h00) << 32 ^ h01 & 0xffffffffL;
            out[step] = cumulative;
        }
        return out;
    }

    /**
     * Turns up to 64 characters, read front to back, into as many characters from 32 to 95. The
     * low two bits of a state mix choose one of four updates per character, and the state carries
     * forward.
     */
    public String encodeChars(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988619571;
        int h02 = reversed ^ 0x3aed2333;
        String text = s == null ? "" : s;
        int charCount = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < charCount; i++) {
            char c = text.charAt(i);
            h00 += h02 * h00 - (h01 ^ c);
            int h12 = h01 - (Integer.bitCount(this.seed) ^ h02 ^ (Integer.bitCount(c) ^ h02));
            int h13 = h02 | h12;
            // & binds before ^, so this is ((h02 & 0x2de) ^ h13) & 3, a value from 0 to 3.
            int branch = (h02 & 0x2de ^ h13) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h00 = (h02 & 0x17d ^ h13) - (h00 + h02);
                        } else {
                            h00 += c * h00 + (h12 >>> (h00 & 0x1f));
                        }
                    } else {
                        h12 ^= h00 + h00;
                    }
                } else {
                    h00 ^= h00 * h00 ^ h00 >>> (this.seed & 0x1f);
                }
            } else {
                int current = this.seed;
                h12 = (h12 ^ current) + (h12 ^ current);
            }
            int h14 = h00 + h12;
            // h14 * 801 can wrap, so the signed comparison uses the wrapped product.
            if (h14 * 801 >= h00) {
                int h15 = h14 * 839;
                h00 = Integer.reverseBytes(h15) ^ h15 ^ h15;
            } else {
                h12 -= h02 - this.seed;
            }
            h02 = h02 * h12 - (h12 + h00);
            int current = this.seed;
            h01 = h12 - (h00 * current + (h02 << (current & 0x1f)));
            // Six masked bits plus 32 keep the output printable.
            out.append((char) (((Integer.rotateLeft(h01, 29) - h02 ^ h00) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to 32 ints to outputs of the same count. The low five bits of the mix h03 give a
     * shift used both in the branch test and in the rotation inside the first branch.
     */
    public int[] transformIntsAlt(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988620208;
        int h02 = reversed ^ 0x3aed25b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int h03 = h00 ^ h00 * h01 + (Integer.highestOneBit(v) ^ h02);
            int shift = h03 & 0x1f;
            int h04;
            // The shifted h02 is compared as a signed int, so bits shifted into the sign position
            // can decide the branch.
            if (h02 << shift > h03) {
                h02 += Integer.rotateRight(h03, shift);
                h04 = h01 - ((h02 | h03) ^ h02 & 0x91);
            } else {
                int current = this.seed;
                h04 = h01 + ((h02 >> (current & 0x1f)) + current * h02);
            }
            h00 = h03 + (h04 + h03 - (h03 - v));
            h01 = h04 ^ (h04 - this.seed ^ (h04 ^ h04));
            // Subtraction binds before XOR: (rotated h01 - h02) ^ h00.
            out[i] = Integer.rotateLeft(h01, 27) - h02 ^ h00;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces in their original order, ending
     * a piece whenever bit 2 of the mix is 0. Joining the pieces gives back those characters, and
     * no piece is empty. Null or empty input gives an empty list.
     */
    public List<String> splitString(String s) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h03 = 988620011;
        int h02 = bitCount ^ 0x3aed24eb;
        String text = s == null ? "" : s;
        int charCount = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < charCount; i++) {
            char c = text.charAt(i);
            int h12 = h00 ^ h03 + h03 - ((h00 | c) ^ h00 & 0x24a);
            int h13;
            if (((h12 | h03) ^ h12 & 0x121) <= h03) {
                h13 = h12 - (h03 - h12);
                h03 -= h02 ^ h03;
            } else {
                h13 = h12 ^ (h02 - h03 ^ h02 >> (c & 0x1f));
            }
            int h04 = h02 - ((h03 ^ h13) + this.seed * h13);
            // The low two bits of h13 rotated by the character's low five bits choose the update
            // for this character.
            int branch = Integer.rotateRight(h13, c & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverse(c);
                } else {
                    h13 ^= c;
                }
            } else {
                h13 ^= h04 * c ^ Integer.rotateLeft(h13, h04 & 0x1f);
            }
            h02 = h03 - h03 - Integer.rotateRight(h13, h03 & 0x1f);
            h03 -= h02 >> (h02 & 0x1f);
            h00 = h13 + (h02 + h13);
            // The character is appended before the split test, so a piece always ends with the
            // character that triggered the split.
            cur.append(c);
            if (((Integer.rotateLeft(h03, 12) + h02 ^ h00) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last piece when the final character did not close one.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one running 64-bit value per step for up to 32 steps. out[i] is the wrapping sum of
     * the packed words of steps 0 to i, so out[k] - out[k - 1] recovers step k's word.
     */
    public long[] cumulativeHashesAlt(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988619487;
        int h02 = reversed ^ 0x3aed22df;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cumulative = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int h03 = h01 + (h01 + h00) * 767;
            h01 = h03 - (Integer.rotateRight(h00, h03 & 0x1f) ^ Integer.rotateRight(h02, this.seed & 0x1f));
            h02 -= Integer.bitCount(h02) ^ h01;
            // & binds before ^, so this is (h01 | h02) ^ (h01 & 0x112), compared as a signed int.
            if (((h01 | h02) ^ h01 & 0x112) >= 1) {
                h00 ^= h02 * h01;
            } else {
                h02 = h02 - h02 ^ (Integer.bitCount(h01) ^ h02);
            }
            // Shift binds before & and & before ^: the mix fills the high half and h01 masked to
            // 32 bits the low half.
            cumulative += (long) (Integer.rotateLeft(h01, 12) ^ h00 ^ h02) << 32 ^ h01 & 0xffffffffL;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a matrix into a 64-bit value, row by row. A
     * null row is skipped and leaves the state unchanged; a null or empty matrix returns the
     * packing of the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h01 = 988620316;
        int h02 = bitCount ^ 0x3aed261c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    h01 += h02 + h01;
                    h02 -= (v ^ h01) - h02 * h02;
                    int current = this.seed;
                    h00 -= (h02 + current) * 465;
                    int shift = h02 & 0x1f;
                    // Shift binds before &, and shift is h02's own low five bits. Any shift of 2
                    // or more leaves the low two bits zero and takes the last branch, so only
                    // shifts of 0 or 1 can reach the other two.
                    int branch = h02 << shift & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            h02 = h01 * h00;
                        } else {
                            h02 = h00 - h01;
                        }
                    } else {
                        h01 = current + h02 + Integer.rotateRight(h00, shift);
                    }
                }
            }
        }
        // Packs the final mix into the high half and the masked h01 into the low half.
        return (long) (Integer.rotateLeft(h01, 21) - h02 ^ h00) << 32 ^ h01 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs from the last kept element back to the first, folding each long's
     * halves with XOR before mixing.
     */
    public long hashLongsBackward(long[] values) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h01 = 988620367;
        int h02 = bitCount ^ 0x3aed264f;
        int i = values == null ? 0 : Math.min(values.length, 32);
        for (int i2 = 0; i2 < i; i2++) {
            long v = values[(i - 1) - i2];
            int lo = (int) (v ^ v >>> 32);
            // The product wraps on overflow before the signed comparison with h00.
            if ((h01 + h01) * 745 > h00) {
                h01 -= Integer.rotateRight(h02, this.seed & 0x1f);
                h02 += ((this.seed | h00) ^ h00 & 0x8b) + Integer.rotateLeft(h02, h02 & 0x1f);
            } else {
                h00 += h00 - h01;
            }
            int h03 = h02 + Integer.rotateRight(h02, h02 & 0x1f);
            h02 = h03 ^ h03 - lo;
            // Four passes, with next going 3, 2, 1, 0; next is also the rotation distance in each
            // pass.
            int step = 4;
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                h00 = (h02 | lo) ^ h02 & 0x1f5;
                h02 -= Integer.rotateLeft(h02, next & 0x1f);
                step = next;
            }
            h00 ^= Integer.rotateLeft(h02, h00 & 0x1f);
        }
        // Packs as in the other long hashes, with an 11-bit rotation of h01 in the high half.
        return (long) (Integer.rotateLeft(h01, 11) - h02 ^ h00) << 32 ^ h01 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to outputs of the same count. Each value enters through h03 and is mixed
     * with state carried from all earlier values.
     */
    public int[] transformIntsThird(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988619598;
        int h02 = reversed ^ 0x3aed234e;
        int i = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[i];
        for (int i2 = 0; i2 < i; i2++) {
            int h03 = h00 - (values[i2] + h01) * 517;
            // Three passes; the seed is reread on each.
            for (int j = 0; j < 3; j++) {
                int current = this.seed;
                h02 = h02 + h01 ^ h01 << (current & 0x1f);
                h03 += ((current | h02) ^ h02 & 0x54) + h02 * h02;
            }
            int h04 = h02 ^ ((h01 | h03) ^ h01 & 0x380) - Integer.rotateLeft(h01, h03 & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int mixed;
                // Holds exactly when adding the seed wraps h04 downward. For a positive seed that
                // means h04 > Integer.MAX_VALUE - seed; for a zero seed it never holds.
                if (this.seed + h04 < h04) {
                    h03 += h01;
                    mixed = Integer.rotateLeft(h01, h04 & 0x1f);
                } else {
                    mixed = Integer.highestOneBit(h04);
                }
                h03 ^= mixed;
                rounds = next;
            }
            h01 = (h01 + h04) * 689 ^ (h03 + h01) * 411;
            h00 = h03 ^ (Integer.bitCount(h01) ^ h01 ^ h03 >> (h04 & 0x1f));
            h02 = h04 - ((h00 ^ h00) - (h04 >>> (h00 & 0x1f)));
            // Subtraction binds before XOR: (rotated h01 - h02) ^ h00.
            out[i2] = Integer.rotateLeft(h01, 16) - h02 ^ h00;
        }
        return out;
    }

    /**
     * Same contract as findHashIndex, with a bit-count start: it returns the last index among the
     * first 32 whose check word equals target, or -1. The low two bits of x * h01 choose how each
     * value updates the state.
     */
    public int findHashIndexThird(int[] values, int target) {
        int h02 = this.seed ^ target;
        int bitCount = Integer.bitCount(h02);
        int h01 = 988620260;
        int h00 = bitCount ^ 0x3aed25e4;
        int i = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i2 = 0; i2 < i; i2++) {
            int v = values[i2];
            int shiftState = h01 & 0x1f;
            int x = h00 ^ ((h01 | h02) ^ h01 & 0x44) + (h01 >>> shiftState);
            int shiftValue = v & 0x1f;
            int tmp = h02 - (Integer.rotateRight(h02, shiftValue) - (x ^ h02));
            // Multiplication binds before &, so the branch is the low two bits of the product.
            int branch = x * h01 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h01 += h01 + tmp - ((x | h01) ^ h01 & 0x197);
                        }
                    } else {
                        Integer.rotateLeft(x, shiftState);
                    }
                } else {
                    tmp -= h01 >>> shiftValue;
                }
            } else {
                h01 -= x & 0x2e9 ^ (v | x) ^ h01 >> shiftValue;
            }
            h02 = tmp - (tmp - tmp);
            h00 = h01 << (h02 & 0x1f);
            // A later match overwrites best.
            if ((Integer.rotateLeft(h01, 21) + h00 ^ h02) == target) {
                best = i2;
            }
        }
        return best;
    }

    /**
     * Maps up to 32 ints to outputs of the same count. Each value enters once with its bytes
     * reversed, then four rounds stir h03 and h00.
     */
    public int[] transformIntsFourth(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988620108;
        int h02 = reversed ^ 0x3aed254c;
        int i = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[i];
        for (int i2 = 0; i2 < i; i2++) {
            int v = values[i2];
            h00 -= Integer.rotateLeft(h00, this.seed & 0x1f) - ((h02 | h01) ^ h02 & 0x45);
            int h03 = h02 + ((Integer.reverseBytes(v) ^ h00) - (h02 ^ h01));
            int h11 = 4;
            // The do-while runs four times.
            do {
                h03 += h01 ^ h00;
                h00 ^= (h01 | h03) ^ h01 & 0x322;
            } while (--h11 > 0);
            // The arithmetic shift keeps h01's sign, and the comparison with v is signed.
            if (h01 >> (h03 & 0x1f) <= v) {
                h01 = h03 * h03 - (h01 - (h01 - h03 + (Integer.bitCount(h01) ^ h03)) ^ Integer.bitCount(h03));
            } else {
                h03 = (this.seed | h00) ^ h00 & 0x1a7;
            }
            h02 = h03 - (h03 >>> (this.seed & 0x1f));
            // Subtraction binds before XOR: (rotated h01 - h02) ^ h00.
            out[i2] = Integer.rotateLeft(h01, 30) - h02 ^ h00;
        }
        return out;
    }

    /**
     * Thirteen-counter histogram that reads up to 64 characters front to back. Each character adds
     * a weight of 1 to 4, taken from the low bits of h01, to one counter.
     */
    public int[] histogram13(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h02 = 988620015;
        int h01 = reversed ^ 0x3aed24ef;
        // A null string gives a count of zero, so s is never dereferenced and all counters stay
        // zero.
        int charCount = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int step = 0; step < charCount; step++) {
            char code = s.charAt(step);
            int h03 = (h02 + h01) * 299;
            h01 ^= Integer.rotateRight(h01, code & 0x1f) ^ Integer.rotateLeft(h01, h03 & 0x1f);
            int h04 = h00 - ((h00 ^ h01) + Integer.rotateLeft(h00, h00 & 0x1f)) + h03 * h03;
            int current = this.seed;
            h02 = h01 + current;
            if ((h01 ^ current) > h04) {
                h02 += h01 >>> (h04 & 0x1f);
                h00 = h04 - (h01 - h04 + (h01 ^ h02));
            } else {
                h00 = h04 ^ h04 << (h01 & 0x1f);
            }
            Integer.rotateLeft(h02, current & 0x1f);
            // Two passes; each subtracts the seed and h02 and adds a multiple of h01 + h00.
            for (int step2 = 0; step2 < 2; step2++) {
                h02 -= this.seed + h02 - (h01 + h00) * 563;
            }
            // Clearing the sign bit keeps the bucket in 0 to 12, and (h01 & 3) + 1 is the weight 1
            // to 4.
            buckets[((Integer.rotateLeft(h02, 29) ^ h00 ^ h01) & 0x7fffffff) % 13] += (h01 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters of s from last to first and splits that reversed sequence
     * wherever bit 1 of the mix is 0, so the pieces hold reversed text: "abc" is cut from "cba".
     * Joining the pieces gives the kept characters in reverse, and no piece is empty.
     */
    public String[] splitWords(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988619750;
        int h02 = reversed ^ 0x3aed23e6;
        int charCount = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int step = 0; step < charCount; step++) {
            char code = s.charAt((charCount - 1) - step);
            int shift = code & 0x1f;
            h00 ^= Integer.rotateLeft(h01, shift);
            for (int step2 = 0; step2 < 4; step2++) {
                // h00 * h00 wraps on overflow and can be negative; 46341 squared wraps to
                // -2147479015, which passes this test.
                if (h00 * h00 <= 10) {
                    h01 = Integer.rotateRight(h02, shift);
                } else {
                    h02 -= Integer.reverse(this.seed) ^ h02 ^ h02 - step2;
                }
            }
            h02 = (h02 ^ (h01 ^ h02) ^ h00) - (h01 + h00) * 21;
            cur.append(code);
            // The character is appended first, so a piece always ends with the character that
            // triggered the split.
            if (((Integer.rotateLeft(h01, 26) - h02 ^ h00) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Null or empty input returns an empty array.
        return out.toArray(new String[0]);
    }

    /**
     * Turns up to 64 characters, front to back, into as many characters from 32 to 95. Three
     * mixing rounds per character fold in the character code, and the state carries forward.
     */
    public String encodeChar3(String s) {
        int h00 = this.seed;
        int h01 = 0x3aed2417 ^ Integer.bitCount(h00);
        String text = s == null ? "" : s;
        int charCount = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < charCount; i++) {
            char code = text.charAt(i);
            Integer.bitCount(code);
            h00 -= (h00 ^ code) - (h00 + h00) * 521;
            int h13 = ((this.seed | h00) ^ h00 & 0xe1) - (Integer.bitCount(h00) ^ h00);
            int h03 = h13 - (h01 ^ h13);
            int h02 = h03 ^ h00;
            // Signed comparison; when it fails, h02 keeps h03 ^ h00 for the XOR into h01 below.
            if (h02 <= h00) {
                h01 += ((this.seed | h00) ^ h00 & 0x229) + (h03 ^ h03);
                h02 = h03 >>> (h01 & 0x1f);
            }
            h01 ^= h02;
            int step2 = 3;
            // Three passes; each folds the character code into h00 and then h00 into h03.
            do {
                h00 -= (h03 + code) * 549 ^ h01 + h00;
                h03 ^= (h03 + h00) * 457 + (this.seed + h01);
            } while (--step2 > 0);
            // Six masked bits plus 32 keep the output printable.
            out.append((char) (((Integer.rotateLeft(h03, 13) ^ h00 ^ h01) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same contract as prefixMapKeys, with a bit-count start and different mixing. The hex suffix
     * depends only on the seed and the entry's position, null keys and values become "null", and a
     * null map gives an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> values, String prefix) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h01 = 988619952;
        int h02 = bitCount ^ 0x3aed24b0;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h03 = h02 ^ (h01 << (h02 & 0x1f) ^ (this.seed + h02) * 539);
            int step = 3;
            // Three passes, with next going 2, 1, 0 in the comparison.
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                if ((h03 ^ next) < h01) {
                    h00 ^= (h03 + h01) * 709;
                } else {
                    h00 -= (h01 | h03) ^ h01 & 0x167;
                }
                step = next;
            }
            int h04 = h03 ^ (Integer.reverse(h03) ^ h03);
            h01 -= h00 << (h00 & 0x1f);
            h00 += h04 * h01;
            h02 = h04 - (h04 + h00 ^ (h01 ^ h04));
            // When keys collide, the later value replaces the earlier one in its original
            // position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h01, 15) ^ h00 ^ h02),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into one. Their XOR with the seed sets up the state, and a rotate by a &
     * 0x1f brings in a's low bits, while the branch below depends on the seed alone.
     */
    public int mixIntPairAlt(int a, int b) {
        int h01 = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(h01);
        int h02 = 988619754;
        int h03 = reversed ^ 0x3aed23ea;
        int h00 = h03 + ((this.seed | h03) ^ h03 & 0xf);
        int shift = a & 0x1f;
        int h04 = h01 + Integer.rotateRight(h01, shift);
        int h11 = h04 + ((h00 | h04) ^ h00 & 0x348);
        int h102 = h11 ^ (h00 ^ h11);
        // x depends only on the seed. The constant's low two bits are 10 and 0x1a8's are 00, so x
        // is 2 for an even seed and 3 for an odd one; the default 609154 gives 2.
        int x = ((this.seed | 0x3aed23ea) ^ 0x1a8) & 3;
        if (x != 0) {
            if (x != 1) {
                if (x != 2) {
                    if (x != 3) {
                        h02 = 988619754 - (h00 - a);
                    } else {
                        h102 -= (Integer.highestOneBit(h00) ^ h00) - Integer.rotateLeft(h102, this.seed & 0x1f);
                    }
                } else {
                    h00 += h00 + 988619754 - (a ^ h102);
                }
            } else {
                h00 ^= Integer.reverse(h102) ^ h00;
            }
        } else {
            h00 = (h00 ^ Integer.highestOneBit(h102)) + ((h00 | 0x3aed23ea) ^ h00 & 0x37c);
        }
        int h12 = h102 - (Integer.rotateLeft(h02, shift) + ((this.seed | h102) ^ h102 & 0x15e));
        // The rotated h02 is XORed with the other two words.
        return Integer.rotateLeft(h02, 21) ^ h12 ^ h00;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 4, reading from the last kept element back to the
     * first, and stores v XOR h02. Keys appear in first-hit order of that backward walk.
     */
    public Map<Integer, List<Integer>> bucketByHash5(int[] values) {
        int h00 = this.seed;
        int reversed = Integer.reverseBytes(h00);
        int h01 = 988619745;
        int h02 = reversed ^ 0x3aed23e1;
        int i = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i2 = 0; i2 < i; i2++) {
            int v = values[(i - 1) - i2];
            // The rotation distance is the value's low five bits, and the rotated word is compared
            // with v as signed ints.
            if (Integer.rotateLeft(h02, v & 0x1f) <= v) {
                h00 = h00 - (h02 + h02 ^ (Integer.bitCount(h01) ^ h00)) ^ h01 >> (this.seed & 0x1f);
            } else {
                h02 = h00 - h02;
            }
            int h03 = h01 + (h01 + h01 + (h00 << (h01 & 0x1f)));
            h02 -= h03 * h03;
            h01 = h03 + ((h03 ^ h02) - (h00 + h03));
            // Clearing the sign bit keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(h01, 9) ^ h00 ^ h02) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ h02);
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs from the last kept element back to the first. Each long is folded to
     * 32 bits with XOR of its halves and enters through h01.
     */
    public long hashLongsThird(long[] values) {
        int h00 = this.seed;
        int bitCount = Integer.bitCount(h00);
        int h01 = 988619489;
        int h02 = bitCount ^ 0x3aed22e1;
        int i = values == null ? 0 : Math.min(values.length, 32);
        for (int i2 = 0; i2 < i; i2++) {
            long v = values[(i - 1) - i2];
            int lo = (int) (v ^ v >>> 32);
            int h03 = (h01 - (h00 - h00 + (h02 >> (h00 & 0x1f))) ^ h00) - (Integer.highestOneBit(this.seed) ^ h02);
            // Four passes, with shift going 3, 2, 1, 0.
            int step = 4;
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (Integer.rotateRight(h02, shift) < h00) {
                    h00 = h00 & 0x1ec ^ (h00 | h03);
                } else {
                    h02 -= Integer.rotateLeft(h00, shift);
                }
                step = next;
            }
            // Multiplication binds before XOR: h03 ^ (h03 * lo).
            h01 = h03 ^ h03 * lo;
            int branch = h02 - h02 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h00 += (this.seed + h02) * 769;
                } else {
                    h02 ^= Integer.rotateRight(h00, lo & 0x1f);
                }
            } else {
                h02 += h01 + h02 - (h02 - lo);
            }
        }
        // The high half holds the XOR of rotated h01, h00 and h02; the low half holds h01 masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(h01, 16) ^ h00 ^ h02) << 32 ^ h01 & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and writes one output character, 32 to 95,
     * for each, so the output follows reversed input order.
     */
    public String encodeCharsThird(String s) {
        int h00 = this.seed;
        int reversed = Integer.reverse(h00);
        int h01 = 988620309;
        int h02 = reversed ^ 0x3aed2615;
        String text = s == null ? "" : s;
        int charCount = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < charCount; i++) {
            char c = text.charAt((charCount - 1) - i);
            h01 += Integer.reverseBytes(h00) ^ h02 ^ (h00 ^ h01);
            h00 = h00 + ((h00 >>> (h02 & 0x1f)) - (this.seed ^ h00)) + (c * h02 ^ h01 - h01);
            int step2 = 3;
            // Three passes, with next going 2, 1, 0; the product h01 * h01 can wrap.
            while (true) {
                int next = step2 - 1;
                if (step2 <= 0) {
                    break;
                }
                if (h01 * h01 != next) {
                    h01 ^= (h02 ^ h00) + Integer.rotateRight(h01, h01 & 0x1f);
                } else {
                    h00 -= (Integer.reverseBytes(this.seed) ^ h02) + (this.seed + h00);
                }
                step2 = next;
            }
            Integer.rotateLeft(h01, h01 & 0x1f);
            // Three passes, each folding h02 * h01 into h00.
            for (int step3 = 0; step3 < 3; step3++) {
                h00 ^= h02 * h01 - (h01 ^ h00);
            }
            // Six masked bits plus 32 keep the output printable.
            out.append((char) (((Integer.rotateLeft(h01, 11) - h02 ^ h00) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes n with the seed after passing it through churn on a new Mixer2, so n reaches the
     * result only through the value churn returns.
     */
    public int mixWithHelper(int n) {
        int[] parts = new int[2];
        int h02 = new Mixer2().churn(n);
        int h01 = this.seed ^ h02;
        int h00 = Integer.bitCount(h01) ^ 0x3aed24a6;
        // h00 is at most a few bits away from a fixed constant, so only its low five bits, used as
        // the rotation distance, vary with the input here.
        int h12 = 988619942 + Integer.rotateLeft(988619942, h00 & 0x1f);
        int h102 = h12 ^ (this.seed ^ h00 ^ (h12 ^ h00));
        int h112 = h01 ^ h102 - h01;
        int h13 = h112 + h102;
        parts[0] = h13 * 77;
        parts[1] = h112 + h00;
        // Two passes; each XORs one part, together with the shared terms, into h00.
        for (int j = 0; j < 2; j++) {
            h00 ^= parts[j] + h112 ^ h13 * 537;
        }
        // Addition binds before the XORs, and h00 appears both in the sum and in the final XOR.
        return h02 + h00 + (Integer.highestOneBit(this.seed) ^ h00)
                ^ Integer.rotateLeft(h102 + (h00 >>> (h112 & 0x1f)), 21) ^ h00;
    }
}
