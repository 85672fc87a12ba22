/*
 * Provides a family of deterministic integer mixers that turn ints, strings, arrays, matrices and
 * maps into hashes, scrambled copies, bucket maps, histograms, split strings and sorted arrays,
 * each driven by the public seed field. Each method starts from seed and fixed starting constants,
 * then updates a few local int registers per input element with xor, shift, rotate and wrapping
 * multiply steps, so results depend only on the arguments and the seed value at call time. No
 * method writes seed or salt, and nothing is carried between calls, so calls may happen in any
 * order. Array inputs are mostly capped at 32 elements, strings at 64 characters and matrices at
 * 16 by 16, with null read as empty. Several pair methods end by running Euclid's algorithm on two
 * positive offsets built from their arguments, and mixWithHelper alone calls out to MixHasher3.
 */
package app.hash89;

import app.hash96.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Read by the methods at call time, so any code that assigns it changes all later results; the
     * no-argument constructor leaves this initial value in place.
     */
    public int seed = 368000;
    /**
     * Set once in the constructor and never changed afterwards.
     */
    public final long salt;

    public HashMixer10() {
        salt = 323646076L;
    }

    /**
     * Returns a 32-bit mix of input with seed. The extra step inside the branch runs only when
     * byte-reversing seed ^ input gives input back; with seed 0, for example, any input whose
     * bytes read the same both ways, such as 0x11222211, takes it.
     */
    public int mixOnce(int input) {
        int mixed = seed ^ input;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = reverseBytes ^ 0x134a7406;
        if (reverseBytes == input) {
            // Shift and rotate counts here and throughout the class are masked with 0x1f, the same
            // 0..31 range Java already applies to int shifts, so any register value is a legal
            // count.
            h -= 323646470 >> (h & 0x1f);
            mixed = (mixed + 323646470) * 327 + (h + input);
        }
        int tail = (h >>> (h & 0x1f)) + (input ^ mixed);
        // Java ranks + and - above shifts, shifts above &, & above ^ and ^ above |, so this reads
        // as (rotateLeft(seed ^ mixed ^ (h - h) ^ tail, 8) - h) ^ mixed; the same precedence
        // governs every unparenthesised mix expression in the class.
        return Integer.rotateLeft(seed ^ mixed ^ h - h ^ tail, 8) - h ^ mixed;
    }

    /**
     * Combines two ints and seed into one int; left also supplies a shift count for the result, so
     * swapping the arguments generally changes the output even though the first xor is symmetric.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = 0x134a764c ^ Integer.bitCount(mixed);
        int acc = bits - ((Integer.reverse(mixed) ^ bits) - mixed * left);
        // Three rounds each add mixed, shifted right unsigned by the low five bits of the current
        // acc, so each round's shift depends on the previous sum.
        for (int round = 0; round < 3; round++) {
            acc += mixed >>> (acc & 0x1f);
        }
        int diff = mixed - acc;
        // Parsed as (mixed >> (left & 0x1f)) ^ (acc << (diff & 0x1f)) ^ mixed ^ (rotateLeft(diff,
        // 15) + acc).
        return mixed >> (left & 0x1f) ^ acc << (diff & 0x1f) ^ mixed ^ Integer.rotateLeft(diff, 15) + acc;
    }

    /**
     * Produces a printable string as long as the first 64 characters of text, or an empty string
     * for null or empty text. Characters are consumed last to first within that prefix, and each
     * one feeds key, so every output character depends on the characters read before it.
     */
    public String scrambleString(String text) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646769;
        int state = reverseBytes ^ 0x134a7531;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Index 0 reads the last character of the capped prefix; for a 70-character text,
            // positions 63 down to 0 are read and the last six characters are never seen.
            char ch = text.charAt(length - 1 - index);
            acc ^= (key | acc) ^ key & 0x31;
            int mask = Integer.reverseBytes(key) ^ acc;
            state += Integer.reverse(acc) ^ state;
            int remaining = 4;
            // Post-decrement makes the body run four times with remaining equal to 3, 2, 1, 0, so
            // lowestOneBit yields 1, 2, 1, 0 in turn.
            while (remaining-- > 0) {
                if ((Integer.lowestOneBit(remaining) ^ state) > mask) {
                    acc ^= state;
                } else {
                    acc = (this.seed + state) * 759 + ((state | mask) ^ state & 0x3ab);
                }
            }
            int mixed = mask ^ acc * mask + (ch + acc);
            // mixed - mixed is zero, so key takes the value of mixed and carries the current
            // character into the next iteration.
            key = mixed - (mixed - mixed);
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a long built from the gcd of two positive offsets derived from left and right, xored
     * with a mixing term. The offsets grow with the magnitudes of the arguments, but Euclid's step
     * count grows only logarithmically, and the loop always ends.
     */
    public long mixPair(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x134a732b;
        int key = this.seed;
        // The low five bits of left serve both in base and as the final rotate distance for
        // folded.
        int shift = left & 0x1f;
        int base = 0x134a732b ^ (323646251 * key ^ 323646251 >>> shift);
        int step;
        // The branch choice depends only on base and bits; when taken, mixed is rotated by an
        // amount taken from step before state is formed.
        if (base + bits < 4) {
            step = bits + key * mixed;
            mixed ^= Integer.rotateRight(mixed, step & 0x1f);
        } else {
            step = bits + ((key | bits) ^ bits & 0x1f6);
        }
        int state = mixed + (base - this.seed);
        int rounds = 2;
        // With rounds starting at 2, this do-while runs its body exactly twice.
        do {
            if ((Integer.lowestOneBit(base) ^ state) != state) {
                state = Integer.bitCount(this.seed) ^ base;
            } else {
                state -= (base >>> (step & 0x1f)) - (Integer.reverse(step) ^ base);
            }
        } while (--rounds > 0);
        int folded = base ^ ((state | step) ^ state & 0xbf ^ ((base | step) ^ base & 0x3d));
        int spread = step - (folded * step + (step + step) * 45);
        int tail = state + spread + Integer.rotateRight(folded, shift);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // abs((long) -2147483648) is 2147483648. Adding the low byte of tail plus 1 makes first at
        // least 1, and second likewise, so the loop below never divides by zero.
        long first = Math.abs((long) left) + (tail & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace with first 12 and second 18: the pairs become (18, 12), (12, 6), (6, 0), then
            // first becomes 0 and previous, 6, is the gcd used in the return.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended when xored with the long gcd, so a negative mix
                // flips all upper 32 bits of the result.
                return previous ^ (tail ^ Integer.rotateLeft(folded, 7) + spread);
            }
            second = previous % first;
        }
    }

    /**
     * Returns a new byte array of length min(data.length, 32), or an empty array for null; value
     * is folded with seed once, and the registers advance at each position.
     */
    public byte[] scrambleBytes(byte[] data, int value) {
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 323646191;
        int state = reverseBytes ^ 0x134a72ef;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // ((mixed | mixed) ^ mixed & 0x240) groups as mixed ^ (mixed & 0x240), which is mixed
            // with bits 0x240 cleared.
            int step = acc ^ (state >> (state & 0x1f)) - ((mixed | mixed) ^ mixed & 0x240);
            int remaining = 1;
            // With remaining starting at 1, the body runs once and tests state against 7 with
            // remaining already 0; the usual path triples step.
            while (remaining-- > 0) {
                if (state - remaining != 7) {
                    step += step + step;
                } else {
                    state += (mixed + step) * 927;
                }
            }
            state ^= step >>> (step & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ mixed);
            acc = step ^ (state >>> (state & 0x1f)) + mixed * state;
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(acc) ^ mixed) <= acc) {
                    state = Integer.highestOneBit(seed) ^ acc;
                } else {
                    acc -= (state >> (acc & 0x1f)) + (acc - seed);
                }
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - state ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long, reading them last to first; a null or empty
     * array skips the loop and returns a value built only from seed.
     */
    public long foldLongs(long[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646243;
        int state = reverseBytes ^ 0x134a7323;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            long value = values[count - 1 - i];
            // Each long is reduced to 32 bits by xoring its upper half into its lower half; for
            // example, 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(key);
            int base = state - ((key ^ state) - ((state | key) ^ state & 0x195));
            acc = base * base;
            int doubled = acc + acc;
            int scaled = doubled * 667;
            key -= doubled ^ (scaled + scaled) * 403;
            int current = this.seed;
            state = scaled + ((acc ^ current) - (scaled + folded));
            parts[0] = folded + state;
            parts[1] = current ^ key;
            // Both parts are subtracted into acc in order, part 0 carrying the folded input and
            // part 1 the updated key.
            for (int part = 0; part < 2; part++) {
                acc -= parts[part] * key - (state + key);
            }
        }
        // Packs two ints: the first is shifted into the upper 32 bits and acc is masked into the
        // lower 32. Because & and << bind tighter than ^, and the shifted half has zero low bits,
        // the xor acts as a plain concatenation; the later packing expressions work the same way.
        return (long) (Integer.rotateLeft(acc, 28) - state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to the first 32 values, last to first, into a sorted map from buckets 0..12 to the
     * transformed values that landed there. Only buckets that received something appear, and the
     * stored numbers are val ^ h, not the inputs.
     */
    public Map<Integer, List<Integer>> bucketByHashMod13(int[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int acc = 323646287;
        int h = bitCount ^ 0x134a734f;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < c; i++) {
            int val = values[c - 1 - i];
            h += acc ^ val;
            int sum1 = m ^ m + acc;
            m = sum1 - (Integer.rotateRight(h, val & 0x1f) ^ (this.seed ^ sum1));
            for (int j = 0; j < 2; j++) {
                acc ^= ((m | m) ^ m & 0x1e2) + (m - h);
            }
            // Masking with 0x7fffffff clears the sign so that % 13 stays in 0..12; an expression
            // of -1 becomes 2147483647, which lands in bucket 10, whereas -1 % 13 in Java would be
            // -1.
            int b = ((Integer.rotateLeft(acc, 6) - h ^ m) & 0x7fffffff) % 13;
            // Lists are created on a bucket's first hit; within a list, entries keep processing
            // order, which is input order reversed.
            List<Integer> list = res.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                res.put(b, list);
            }
            list.add(Integer.valueOf(val ^ h));
        }
        return res;
    }

    /**
     * Cuts the first 64 characters of text, in order, into consecutive pieces. Joining the
     * returned list gives back that prefix, no piece is empty, and null or empty text yields an
     * empty list.
     */
    public List<String> splitWords(String text) {
        int val = this.seed;
        int reverse = Integer.reverse(val);
        int acc = 323647034;
        int xor1 = reverse ^ 0x134a763a;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // acc ^ (x ^ acc) cancels to x, so xor2 equals highestOneBit(seed) in every iteration;
            // for the field's initial 368000 that is 262144.
            int xor2 = acc ^ (Integer.highestOneBit(this.seed) ^ acc);
            val ^= Integer.rotateLeft(xor2, val & 0x1f);
            acc = xor2 + (val + xor2) * 577 + (xor1 - val);
            // The low two bits choose one of four register updates before the cut decision.
            int mask = (val ^ acc) & 3;
            if (mask == 0) {
                xor1 ^= acc - xor1;
            } else if (mask == 1) {
                val ^= acc - val;
            } else if (mask == 2) {
                acc ^= acc << (xor1 & 0x1f);
            } else if (mask == 3) {
                xor1 = xor1 + val + xor1 * val;
            } else {
                acc *= xor1;
            }
            sb = sb.append(c);
            // A piece ends after the current character whenever bit 2 of the mix is clear; the
            // character always joins the current piece first.
            if (((Integer.rotateLeft(acc, 14) ^ val ^ xor1) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Hashes up to 16 rows by 16 columns of m into a long; null rows are skipped without touching
     * the registers, and extra rows or columns are ignored.
     */
    public long hashMatrix(int[][] m) {
        int v = this.seed;
        int rev = Integer.reverse(v);
        int acc = 323646636;
        int result = rev ^ 0x134a74ac;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; ++j) {
                    int val = m[i][j];
                    int mixed = acc ^ (v - acc ^ v - result);
                    // Four rounds, each subtracting from v its own unsigned right shift by its low
                    // five bits.
                    for (int round = 0; round < 4; round++) {
                        v -= v >>> (v & 0x1f);
                    }
                    int rounds = 4;
                    // Runs with rounds 4, 3, 2, 1; the wrapping comparison against rounds picks
                    // between adding seed and a reverse-based term on each pass.
                    do {
                        int current = this.seed;
                        mixed = ((mixed + current) * 31 > rounds ? current + mixed : Integer.reverse(result) ^ result) ^ mixed;
                    } while (--rounds > 0);
                    int mul1 = mixed * result;
                    int xor1 = v >> (v & 0x1f) ^ result;
                    result = xor1 - (((xor1 | v) ^ xor1 & 0x53) - (Integer.highestOneBit(mul1) ^ v));
                    acc = mul1 + result * result;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) ^ v ^ result) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by an integer factor
     * from 1 to 128 and divided by |h| + 1.
     */
    public double[] scaleDoubles(double[] doubles) {
        int mval = this.seed;
        int bitCount = Integer.bitCount(mval);
        int sum = 323646867;
        int h = bitCount ^ 0x134a7593;
        int len = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(doubles[i]);
            int mixed = sum - this.seed * sum;
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                mixed ^= h ^ current;
                mval -= mval - current ^ h - h;
            }
            int sub1 = mval - ((h | mixed) ^ h & 0x25d);
            h ^= h * sub1 ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            mval = sub1 ^ Integer.highestOneBit(this.seed);
            sum = mixed ^ mval - this.seed;
            // The multiplier is (bits & 0x7f) + 1.0, in 1..128, and the divisor is at least 1, so
            // each result keeps its input's sign, zero stays zero, NaN stays NaN and infinities
            // stay infinite. Casting h to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE).
            res[i] = doubles[i] * (((Integer.rotateLeft(sum, 1) ^ mval ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Scrambles the first 32 bytes of b into a new array using v and seed; each output byte
     * depends on its input byte and, through the carried registers, on all earlier positions.
     */
    public byte[] xorBytes(byte[] b, int v) {
        int val = v ^ seed;
        int vreverse = Integer.reverseBytes(val);
        int acc = 323646654;
        int seedhalf = vreverse ^ 0x134a74be;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte x = b[i];
            // The top set bit of val xored with seedhalf, reduced to its low two bits, selects one
            // of four register updates; choice 0 resets val to zero.
            int mask = (Integer.highestOneBit(val) ^ seedhalf) & 3;
            if (mask == 0) {
                val = acc - acc;
            } else if (mask == 1) {
                acc = seedhalf - acc + (val - x);
            } else if (mask == 2) {
                val -= Integer.rotateRight(seedhalf, val & 0x1f);
            } else {
                seedhalf = val - seed;
            }
            int[] parts = new int[2];
            int spread = val ^ (acc + val) * 677;
            val = spread - ((x ^ seedhalf) - (spread + seedhalf));
            parts[0] = val ^ acc;
            int shift = val & 0x1f;
            parts[1] = val >>> shift;
            for (int j = 0; j < 2; ++j) {
                // The two parts are folded into acc in turn, part 0 carrying val ^ acc and part 1
                // carrying val shifted right unsigned by its own low bits.
                acc = ((seed | seedhalf) ^ seedhalf & 0xe4) - (acc - parts[j]);
            }
            acc ^= Integer.rotateLeft(seedhalf, shift);
            res[i] = (byte) (Integer.rotateLeft(acc, 27) ^ val ^ seedhalf);
        }
        return res;
    }

    /**
     * Splits the first 64 characters of s into pieces, reading them last to first. Each piece
     * therefore holds characters in reversed order, and joining the list gives the reversed
     * prefix; for "abc" with no cuts, the result is a single piece "cba".
     */
    public List<String> splitByHash(String s) {
        int serv = this.seed;
        int bitCount = Integer.bitCount(serv);
        int h = 323646427;
        int lzc = bitCount ^ 0x134a73db;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = serv + (lzc << (h & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Four rounds either subtract from mixed or change lzc, depending on whether mixed
                // * lzc, with wrapping, is at least 6.
                if (mixed * lzc >= 6) {
                    mixed -= (Integer.bitCount(this.seed) ^ mixed) - (lzc >>> (lzc & 0x1f));
                } else {
                    lzc ^= this.seed + h;
                }
            }
            serv = mixed - (h + c + (this.seed ^ lzc));
            h += (Integer.bitCount(h) ^ h) + (serv - this.seed);
            for (int j = 0; j < 3; j++) {
                int shift = h & 0x1f;
                // A rotation leaves serv unchanged only when its bit pattern repeats with that
                // period, as for 0 or -1 with any shift, or any value with shift 0; otherwise serv
                // is replaced by lzc shifted right.
                if (Integer.rotateLeft(serv, shift) == serv) {
                    serv ^= lzc * h + (lzc + lzc);
                } else {
                    serv = lzc >> shift;
                }
            }
            lzc += Integer.highestOneBit(c) ^ h;
            sb = sb.append(c);
            // A piece closes when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(h, 7) - lzc ^ serv) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Returns the gcd of two offsets built from a and b, xored with a mixing term, following
     * mixPair's pattern with a shorter three-round prelude.
     */
    public long pairChecksum(int a, int b) {
        int hash1 = a ^ b ^ this.seed;
        int val = Integer.reverse(hash1) ^ 0x134a7590;
        int k = 3;
        int p;
        // Runs with k at 3, 2, 1; whenever seed xored with the constant differs from k, hash1 is
        // shifted right unsigned by the low five bits of a.
        do {
            p = this.seed;
            if ((0x134a7590 ^ p) != k) {
                hash1 >>>= a & 0x1f;
            } else {
                val -= val >> 16;
            }
        } while (--k > 0);
        int folded = val ^ ((0x134a7590 | hash1) ^ 0x90);
        int spread = folded >>> 16 ^ p * hash1;
        int tail = hash1 - (spread ^ hash1);
        // The offsets are built the same way as in mixPair: both are at least 1, so the loop
        // terminates with the gcd in ftmp.
        long fa_l = Math.abs((long) a) + (tail & 0xff) + 1L;
        long fb_l = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long ftmp = fa_l;
            fa_l = fb_l;
            if (fa_l == 0L) {
                return ftmp ^ (tail ^ Integer.rotateLeft(spread, 20) ^ folded);
            }
            fb_l = ftmp % fa_l;
        }
    }

    /**
     * Maps each of the first 32 positions to one int in a new array; h, prev and val carry over,
     * so each output depends on every earlier step.
     */
    public int[] chainInts(int[] arr) {
        int h = this.seed;
        int csum = Integer.reverse(h);
        int prev = 323646151;
        int val = csum ^ 0x134a72c7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            h += val + h ^ (prev + val) * 49;
            int sum1 = val + (val - prev);
            int val2;
            // This branch is taken only when h is exactly one more than sum1.
            if (h - 1 == sum1) {
                val2 = sum1 - ((h | prev) ^ h & 0x2e8);
            } else {
                val2 = sum1 + (prev ^ prev ^ prev >> (sum1 & 0x1f));
            }
            int diff = Integer.highestOneBit(prev) ^ val2;
            int current = this.seed;
            prev = prev + (diff ^ prev >> (current & 0x1f)) - (h ^ h);
            val = val2 - (h * current - (Integer.reverse(current) ^ prev));
            int remaining = 1;
            // The body runs once.
            while (remaining-- > 0) {
                int doubled = prev + prev ^ ((prev | prev) ^ prev & 0x246);
                h = doubled + (this.seed + doubled);
            }
            res[i] = Integer.rotateLeft(prev, 18) + val ^ h;
        }
        return res;
    }

    /**
     * Returns running totals: res[i] is the wrapping long sum of the packed values for positions 0
     * through i, so res[0] is the first packed value, and a null or empty array gives an empty
     * result.
     */
    public long[] cumulativeLongs(int[] arr) {
        int val = this.seed;
        int reverseBytes = Integer.reverseBytes(val);
        int val2 = 323646854;
        int csum = reverseBytes ^ 0x134a7586;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int current = this.seed;
            val += (val2 + current) * 593;
            // x enters only through this comparison; the product wraps, so a large x can flip the
            // branch either way.
            if ((x + val2) * 495 > csum) {
                csum = val * current - (val - current ^ val2 - val);
            } else {
                val += Integer.rotateLeft(val, val & 0x1f) ^ Integer.rotateRight(val, val2 & 0x1f);
            }
            int mixed = val2 ^ csum >> (this.seed & 0x1f);
            int shift = mixed & 0x1f;
            val2 = (csum << shift) - Integer.rotateRight(mixed, shift);
            // The packed long is accumulated rather than stored, so overflow of sum wraps
            // silently.
            sum += (long) (Integer.rotateLeft(val2, 19) - csum ^ val) << 32 ^ val2 & 0xffffffffL;
            res[i] = sum;
        }
        return res;
    }

    /**
     * Returns the index of the last position among the first 32 whose computed value equals
     * target, or -1 if none match or values is null. The loop never stops early, so a later match
     * replaces an earlier one.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 323646162;
        int state = bitCount ^ 0x134a72d2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int offset = mixed + acc;
            for (int round = 0; round < 2; round++) {
                state -= (Integer.reverse(state) ^ acc) + offset;
            }
            // This while runs once; the comparison decides whether acc absorbs value or state
            // absorbs mixed.
            int remaining = 1;
            while (remaining-- > 0) {
                if (((mixed | state) ^ mixed & 0x353) <= acc) {
                    acc -= acc * value ^ (state + value) * 973;
                } else {
                    state += mixed >>> (this.seed & 0x1f);
                }
            }
            int reduced = state - (Integer.bitCount(state) ^ state);
            mixed -= acc ^ mixed;
            state = reduced - (value ^ acc ^ acc * acc);
            int key = this.seed;
            acc -= (acc ^ key) + Integer.rotateRight(state, key & 0x1f);
            if ((Integer.rotateLeft(acc, 6) + state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Works like cumulativeLongs but subtracts: result[i] is zero minus the wrapping sum of the
     * packed values for positions 0 through i.
     */
    public long[] subtractiveChain(int[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 323646874;
        int state = reverse ^ 0x134a759a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int remaining = 1;
            while (remaining-- > 0) {
                int current = this.seed;
                acc = current + state - (state << (key & 0x1f)) + (key >>> (current & 0x1f));
            }
            int shift = value & 0x1f;
            key -= acc >> shift;
            int mixed = acc ^ key * value;
            // mixed - key & 3 groups as (mixed - key) & 3, giving a branch from 0 to 3.
            int branch = mixed - key & 3;
            if (branch == 0) {
                key ^= mixed - mixed - (state + mixed) * 873;
            } else if (branch == 1) {
                key ^= (this.seed + key) * 685;
            } else if (branch == 2) {
                state -= (mixed ^ value) - (state - value);
            } else {
                state -= key << (state & 0x1f);
            }
            int combined = mixed + (state * key - (key << shift));
            acc = combined ^ (Integer.lowestOneBit(state) ^ key) + Integer.rotateLeft(state, combined & 0x1f);
            total -= (long) (Integer.rotateLeft(acc, 7) ^ key ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Works like bucketByHashMod13 with six buckets, but reads values first to last and stores
     * value ^ state in each list.
     */
    public Map<Integer, List<Integer>> bucketByHashMod6(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 323646514;
        int state = bitCount ^ 0x134a7432;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            // Four rounds feed state into key by rotation, so after the loop key is a rotated copy
            // of the last state.
            do {
                int current = this.seed;
                state ^= acc + current + (key + acc) * 995;
                key = Integer.rotateRight(state, current & 0x1f);
            } while (--rounds > 0);
            int current = this.seed;
            key = key + (state - current - ((current | acc) ^ acc & 0x114)) - ((acc | acc) ^ acc & 0x387) ^ (state ^ acc) - (acc - acc);
            state = (key + acc) * 283;
            int remaining = 3;
            while (remaining-- > 0) {
                // Three rounds; rotateRight(key, ...) <= 1 holds for any negative rotation result
                // as well as for 0 and 1.
                if (Integer.rotateRight(key, state & 0x1f) <= 1) {
                    acc -= (key ^ value) - (key + acc);
                } else {
                    state ^= acc;
                }
            }
            acc -= Integer.bitCount(key) ^ acc;
            // Sign masking keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 30) ^ key ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Works like cumulativeLongs but combines with xor: result[i] is the xor of the packed values
     * for positions 0 through i, so xoring two neighbouring results recovers one packed value.
     */
    public long[] runningXors(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 323646953;
        int state = bitCount ^ 0x134a75e9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed;
            // The branch compares key + state, with wrapping, against the incoming value.
            if (key + state < value) {
                int diff = acc - (acc ^ value);
                mixed = diff ^ ((diff | value) ^ diff & 0x3d);
            } else {
                mixed = acc * state + key * key;
            }
            acc = ((value | key) ^ key & 0x217) + (mixed ^ key + key) * state;
            for (int round = 0; round < 2; round++) {
                key ^= state - this.seed;
                acc = Integer.rotateRight(acc, acc & 0x1f);
            }
            key -= acc ^ key ^ (Integer.bitCount(acc) ^ state);
            total ^= (long) (Integer.rotateLeft(acc, 19) + state ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Mixes a single int with seed in four rounds; value enters through mixed and again in the
     * final expression.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 323646465;
        int state = reverseBytes ^ 0x134a7401;
        int folded = state - seed ^ (state + mixed) * 625;
        int low = mixed ^ Integer.lowestOneBit(323646465);
        for (int round = 0; round < 4; round++) {
            folded -= (acc >> (seed & 0x1f)) + low * folded;
            int sum = acc + low;
            // sum * 873 - sum * 449 equals sum * 424 under wrapping arithmetic.
            acc = sum * 873 - sum * 449;
        }
        int tail = (folded ^ acc) - (low ^ Integer.bitCount(folded));
        return tail ^ Integer.rotateLeft(acc, 6) + (folded ^ (folded + tail) * 627 - (value + folded));
    }

    /**
     * Maps each of the first 32 values to a mixed int, then returns those mixed ints sorted.
     * values itself is left untouched, and the sorted output no longer shows which input produced
     * which entry.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 323646201;
        int state = reverse ^ 0x134a72f9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // seed * key, with wrapping, is compared to key to decide whether acc absorbs value;
            // on later iterations, key is the previous rotated acc.
            if (this.seed * key < key) {
                acc = (acc + value) * 955 ^ key * acc;
            } else {
                state += Integer.bitCount(key) ^ key;
            }
            state -= (this.seed + key) * 43;
            acc = (acc ^ state) + (acc >>> (key & 0x1f));
            key = Integer.rotateLeft(acc, value & 0x1f);
            mixed[index] = Integer.rotateLeft(acc, 2) - state ^ key;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Finds the smallest mixed value, or the largest when descending is true, among
            // positions start..count-1 and swaps it to start; swapping an entry with itself leaves
            // the array as it was. With at most 32 entries, the quadratic cost stays small.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? mixed[candidate] > mixed[best] : mixed[candidate] < mixed[best]) {
                    best = candidate;
                }
            }
            int swap = mixed[start];
            mixed[start] = mixed[best];
            mixed[best] = swap;
        }
        return mixed;
    }

    /**
     * Hashes the first 64 characters of text, in order, together with value and seed into one int;
     * null text hashes like empty text.
     */
    public int hashString(String text, int value) {
        int mixed = value ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 323646804;
        int state = reverseBytes ^ 0x134a7554;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Only the low two bits of acc mixed with the reversed seed pick the update; branch 0
            // folds a seed bit count into acc.
            int branch = (Integer.reverse(this.seed) ^ acc) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    mixed ^= state - state ^ (Integer.lowestOneBit(this.seed) ^ mixed);
                } else if (branch == 2) {
                    state -= mixed + mixed;
                } else if (branch == 3) {
                    mixed -= (acc ^ ch) - (mixed << (mixed & 0x1f));
                } else {
                    left = this.seed ^ state;
                    right = Integer.rotateLeft(mixed, mixed & 0x1f);
                    acc ^= left - right;
                }
            } else {
                left = Integer.bitCount(this.seed) ^ mixed;
                right = acc - state;
                acc ^= left - right;
            }
            int key = this.seed;
            int next;
            // The product wraps, so this test does not reduce to a sign check on state.
            if ((state + key) * 987 >= state) {
                state ^= mixed - mixed;
                next = mixed ^ acc;
            } else {
                next = Integer.rotateRight(mixed, acc & 0x1f) + (key + mixed) * 979;
            }
            acc -= (state >>> (acc & 0x1f)) - (state ^ state);
            int delta = state - Integer.rotateRight(state, acc & 0x1f);
            mixed = next + (acc - next - (Integer.bitCount(acc) ^ acc));
            int sum = delta + mixed * acc;
            state = sum ^ (mixed + acc) * 965 + Integer.rotateLeft(sum, mixed & 0x1f);
        }
        return Integer.rotateLeft(acc, 2) + state ^ mixed;
    }

    /**
     * Works like splitByHash but returns an array: pieces come from the first 64 characters read
     * last to first, and a piece closes when the low three bits of the mix are all zero.
     */
    public String[] splitReversedToArray(String text) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 323646819;
        int state = bitCount ^ 0x134a7563;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateLeft(key, this.seed & 0x1f) - this.seed * key;
            }
            int rounds = 4;
            int mixed = state - (this.seed + state) * 519;
            // Runs with rounds 4 down to 1; key * rounds makes each pass differ, and the current
            // character enters every pass through step.
            do {
                int step = mixed ^ (acc + ch) * 541;
                mixed = step ^ (key * rounds ^ (this.seed ^ step));
            } while (--rounds > 0);
            int folded = mixed - ((Integer.reverse(mixed) ^ mixed) - acc * key);
            int adjusted = folded - (folded - folded - (Integer.bitCount(key) ^ acc));
            state = adjusted - (Integer.highestOneBit(acc) ^ adjusted);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 16) + state ^ key) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Copies the pieces into a String array sized exactly to the list.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list, and counts
     * above 64 are capped. count is also xored into the starting state, so changing count changes
     * every element, not just the length.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 323646726;
        int state = bitCount ^ 0x134a7506;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base = state ^ Integer.rotateLeft(mixed, mixed & 0x1f) + (acc + state);
            int step = base - (acc ^ base);
            int shift = index & 0x1f;
            // The branch uses mixed rotated by the low five bits of the index, so the index steers
            // the choice even when mixed repeats.
            int branch = Integer.rotateLeft(mixed, shift) & 3;
            if (branch == 0) {
                step <<= step & 0x1f;
            } else if (branch == 1) {
                acc ^= (seed | step) ^ step & 0x4b;
            } else if (branch == 2) {
                step ^= seed;
            } else if (branch == 3) {
                mixed ^= (mixed >> (step & 0x1f)) + Integer.rotateRight(mixed, acc & 0x1f);
            } else {
                mixed *= acc;
            }
            acc += step ^ mixed;
            int rounds = 4;
            // Four rounds; unless the top bit of seed xored with step equals mixed, acc is
            // recomputed from mixed alone, replacing the earlier update.
            do {
                if ((Integer.highestOneBit(seed) ^ step) != mixed) {
                    acc = Integer.rotateRight(mixed, seed & 0x1f) - (Integer.highestOneBit(mixed) ^ mixed);
                } else {
                    step = acc - acc + (Integer.bitCount(seed) ^ mixed);
                }
            } while (--rounds > 0);
            int adjusted = step - (mixed ^ mixed);
            state = adjusted ^ Integer.rotateRight(mixed, shift) - (Integer.bitCount(adjusted) ^ acc);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts the first 64 characters of text into nine bins. Each character adds 1 to 4 to one
     * bin, so the total lies between length and 4 * length, and it is 0 for null or empty text.
     */
    public int[] histogram9(String text) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 323646358;
        int state = reverse ^ 0x134a7396;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int diff = state - (acc + ch);
            int product = acc ^ key * diff;
            acc = product - ((this.seed + product) * 713 - (Integer.lowestOneBit(product) ^ key));
            state = diff - ((key + key) * 353 - this.seed * key) + acc ^ Integer.rotateRight(key, acc & 0x1f);
            if (acc + state == ch) {
                state = Integer.rotateRight(acc, ch & 0x1f);
            } else {
                acc ^= state - state;
            }
            int rounds = 3;
            do {
                int zero = acc ^ acc;
                acc = (acc ^ (zero ^ zero)) - (Integer.rotateLeft(key, rounds & 0x1f) ^ state - state);
            } while (--rounds > 0);
            // The weight is (state & 3) + 1, and the bin comes from the sign-masked mix modulo 9,
            // so both the index and the weight stay in range.
            counts[((Integer.rotateLeft(acc, 29) + state ^ key) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes value with seed in a fixed number of steps; two rounds update state using value, and
     * bits ends as the square of the final state.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x134a72d4;
        int key = this.seed;
        int state = mixed + (Integer.reverse(key) ^ mixed ^ bits >>> (this.seed & 0x1f));
        int folded = 323646164 - key ^ ((bits | state) ^ bits & 0x344 ^ bits - state) ^ state;
        for (int round = 0; round < 2; round++) {
            state ^= state + value;
            bits = state * state;
        }
        return Integer.rotateLeft(folded, 2) + bits ^ state;
    }

    /**
     * Counts items among the first 32 by a tagged key: the trimmed item, or empty for null,
     * followed by one or two hex digits from a mix in 0..1f. The map keeps first-seen order, and
     * distinct items can share a key; for example, "a" tagged 1f and "a1" tagged f both give
     * "a1f".
     */
    public Map<String, Integer> countTaggedKeys(String[] items) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646996;
        int state = reverseBytes ^ 0x134a7614;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            key = key + acc ^ key + hash;
            int occurrences = 1;
            if (Integer.rotateLeft(acc, 1) >= 1) {
                state ^= (this.seed + acc) * 521;
            } else {
                acc -= Integer.lowestOneBit(state) ^ key ^ state << (key & 0x1f);
            }
            int mixed = state + ((state + acc) * 479 ^ Integer.rotateLeft(state, state & 0x1f));
            // The byte-reversed mix xored with itself, reduced to two bits, picks one of four
            // updates.
            int branch = (Integer.reverseBytes(mixed) ^ mixed) & 3;
            if (branch == 0) {
                acc >>>= hash & 0x1f;
            } else if (branch == 1) {
                acc -= ((key | acc) ^ key & 0x2b3) + (mixed + acc) * 475;
            } else if (branch == 2) {
                key ^= acc - this.seed ^ ((key | key) ^ key & 0x371);
            } else if (branch == 3) {
                mixed -= Integer.rotateLeft(mixed, hash & 0x1f);
            } else {
                acc ^= acc ^ acc;
            }
            state = mixed * mixed;
            String raw = items[index];
            // Because of trimming, " x " and "x" produce different keys only if their tags differ.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - state ^ key) & 0x1f);
            Integer existing = counts.get(tagged);
            // A repeated key raises its count by one and keeps its original position in the map.
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Uses the same counting scheme as countTaggedKeys, with its own register updates deciding the
     * hex tag.
     */
    public Map<String, Integer> tagAndCount(String[] items) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646413;
        int state = reverseBytes ^ 0x134a73cd;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            int mixed = key ^ (state << (acc & 0x1f) ^ acc * state);
            int current = this.seed;
            state ^= (state | current) ^ state & 0x379;
            acc ^= current * acc ^ ((state | acc) ^ state & 0x2ae);
            for (int round = 0; round < 2; round++) {
                int rotated = Integer.rotateLeft(mixed, state & 0x1f);
                mixed = rotated ^ Integer.lowestOneBit(rotated);
            }
            key = mixed + (Integer.reverse(state) ^ state ^ acc - state);
            for (int round = 0; round < 4; round++) {
                // Four rounds: a rotated state of 17 or more reworks acc; otherwise state absorbs
                // key.
                if (Integer.rotateRight(state, acc & 0x1f) >= 17) {
                    acc ^= Integer.rotateRight(acc, state & 0x1f) ^ (Integer.reverse(acc) ^ state);
                } else {
                    state ^= Integer.bitCount(key) ^ key ^ state >>> (this.seed & 0x1f);
                }
            }
            String raw = items[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + state ^ key) & 0x1f);
            Integer existing = counts.get(tagged);
            int occurrences = 1;
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(tagged, occurrences);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 values to a mixed int and returns them sorted with insertion sort;
     * values is not modified.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int key = this.seed;
        Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        int acc = 323647067;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = key * value;
            acc = (acc ^ product) + (acc - value);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each parsed as (product - acc) ^ (key - acc).
                acc = product - acc ^ key - acc;
            }
            key = acc + value - (this.seed + acc);
            int remaining = 3;
            // Runs with remaining at 2, 1, 0 inside the body, and reverse(remaining) feeds those
            // values into acc.
            while (remaining-- > 0) {
                product -= (key + value) * 101 - acc * acc;
                acc ^= key + key + (Integer.reverse(remaining) ^ product);
            }
            int tail = product - (acc >> (this.seed & 0x1f) ^ (value ^ acc));
            mixed[index] = Integer.rotateLeft(acc, 14) - tail ^ key;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = mixed[index];
            int position;
            // Shifts larger entries, or smaller ones when descending, one slot right until
            // current's place is found; equal entries are never moved past, so the sort is stable.
            for (position = index - 1; position >= 0 && (descending ? mixed[position] < current : mixed[position] > current); position--) {
                mixed[position + 1] = mixed[position];
            }
            // position ends one before the slot, or at -1 when current belongs at the front.
            mixed[position + 1] = current;
        }
        return mixed;
    }

    /**
     * A gcd-based pair hash in mixPair's style, with a branch picked from acc squared and a
     * two-entry array of rotation amounts for state.
     */
    public long mixPairGcd(int left, int right) {
        int mixed = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = reverseBytes ^ 0x134a73a6;
        int acc = 323646374 + reverseBytes;
        int branch = acc * acc & 3;
        if (branch == 0) {
            state -= Integer.rotateLeft(acc, acc & 0x1f);
        } else if (branch == 1) {
            mixed += seed + acc;
        } else {
            acc ^= state - mixed - (mixed + acc);
        }
        int shifted = (state >>> (acc & 0x1f)) + (acc >> (left & 0x1f)) ^ acc;
        // steps holds the two rotate distances used in the loop below, each masked to 0..31 there.
        int[] steps = {(seed + state) * 947, mixed >> (mixed & 0x1f)};
        for (int round = 0; round < 2; round++) {
            state += Integer.rotateLeft(mixed, 0x1f & steps[round]);
        }
        int folded = shifted + (Integer.highestOneBit(mixed) ^ shifted
                ^ (state - (mixed * mixed - ((shifted | left) ^ shifted & 0x2d)) ^ Integer.lowestOneBit(shifted)));
        int tail = mixed ^ left;
        // The offsets use the low bytes of mixed and folded plus 1, so both are at least 1 before
        // Euclid's loop.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 31) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Copies map into a new insertion-ordered map whose keys are prefix, the key text and a hex
     * tag from the registers. Values become their String.valueOf form, so a null key or value
     * turns into "null". A null map returns an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646924;
        int state = reverseBytes ^ 0x134a75cc;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the input map's iteration order, which also sets output order; if
        // two entries produce the same new key, the later value replaces the earlier one and the
        // result shrinks.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            state = state ^ (acc ^ key) ^ key >>> (this.seed & 0x1f);
            int rounds = 2;
            do {
                if ((acc ^ state) == 16) {
                    key += key - hashCode - (this.seed + key) * 453;
                } else {
                    state -= (key ^ key) - Integer.rotateRight(acc, key & 0x1f);
                }
            } while (--rounds > 0);
            int mixed = acc ^ Integer.lowestOneBit(acc) ^ key + key;
            acc = mixed - (state << (mixed & 0x1f));
            for (int round = 0; round < 3; round++) {
                if ((acc + round) * 449 <= key) {
                    key += (this.seed + key) * 753 - (acc - key);
                } else {
                    state ^= (acc | acc) ^ acc & 0x81;
                }
            }
            // toHexString prints the tag as unsigned, so a negative value gives eight hex digits;
            // -1, for example, gives ffffffff.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) - state ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * A new MixHasher3 is built on every call. The result depends on its scrambleInt and on seed.
     */
    public int mixWithHelper(int value) {
        // Only scrambleInt's result reaches the mix; value enters nowhere else.
        int hashed = new MixHasher3().scrambleInt(value);
        int mixed = seed ^ hashed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 323646396;
        int state = bitCount ^ 0x134a73bc;
        int step;
        // The branch is taken only when mixed squared, with wrapping, equals state.
        if (mixed * mixed == state) {
            step = state - (mixed * state - (323646396 + mixed) * 147);
            acc = Integer.bitCount(seed) ^ step;
        } else {
            step = state ^ mixed * 323646396;
        }
        int folded = acc + ((acc | step) ^ acc & 0x31d);
        int tail = mixed - (step * mixed - (step + folded));
        int spread = folded - hashed + (Integer.highestOneBit(tail) ^ folded);
        int rounds = 3;
        // Three rounds, each parsed as (folded * spread) ^ (seed + spread).
        do {
            folded = folded * spread ^ seed + spread;
        } while (--rounds > 0);
        return tail ^ Integer.rotateLeft(folded, 18) - spread;
    }

    /**
     * Counts the first 64 characters, read last to first, into eleven bins, adding 1 to 4 per
     * character.
     */
    public int[] histogram11(String text) {
        int key = this.seed;
        int acc = Integer.reverseBytes(key) ^ 0x134a740b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int mixed = acc - (key + key + Integer.rotateRight(acc, 11));
            int shift = key & 0x1f;
            key += (mixed >>> shift) + (key << shift);
            acc = mixed + Integer.rotateLeft(323646475, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds; the condition picks between a seed-scaled step and subtracting a
                // constant from acc.
                acc += (Integer.highestOneBit(acc) ^ acc) < 323646475 ? (key ^ 0x134a740b) + this.seed * acc : acc - 323646475;
            }
            // The sign mask keeps the index in 0..10.
            counts[((Integer.rotateLeft(323646475, 15) + acc ^ key) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * A gcd pair hash in mixPair's style; mixed starts from the byte-reversed xor of both
     * arguments and seed.
     */
    public long pairGcdHash(int left, int right) {
        int mixed = Integer.reverseBytes(left ^ right ^ seed) ^ 0x134a761b;
        Integer.reverseBytes(323647003);
        int rounds = 3;
        int sum;
        int scaled;
        do {
            sum = mixed + left;
            scaled = sum * 431;
        } while (--rounds > 0);
        int shifted = mixed * mixed ^ scaled >>> (mixed & 0x1f);
        int product = sum * 141;
        int folded = product + (((mixed | mixed) ^ mixed & 0x324) + shifted * product);
        int reversed = Integer.reverse(mixed) ^ folded;
        int state = shifted - seed ^ reversed;
        for (int round = 0; round < 2; round++) {
            state ^= folded + folded ^ (Integer.bitCount(mixed) ^ mixed);
        }
        // The low bytes of state and folded plus 1 keep both offsets positive, so the loop ends
        // with the gcd in previous.
        long first = Math.abs((long) left) + (state & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (mixed ^ (state ^ Integer.rotateLeft(folded, 15)));
            }
            second = previous % first;
        }
    }

    /**
     * Builds a new map with the same key scheme as prefixKeys but a different tag mix: a null map
     * gives an empty map, a null prefix acts as empty, and colliding new keys keep the last value.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646249;
        int state = reverseBytes ^ 0x134a7329;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
            int shift = acc & 0x1f;
            state += rotated - Integer.rotateRight(state, shift);
            Integer.reverseBytes(hashCode);
            Integer.bitCount(acc);
            // Three rounds subtract from key using shift, the low five bits of acc taken before
            // this entry's acc update.
            for (int round = 0; round < 3; round++) {
                key -= (key >>> shift) + (state + key) * 531;
            }
            key -= this.seed * state ^ state - state;
            acc += Integer.rotateRight(key, key & 0x1f) ^ ((state | acc) ^ state & 0x197);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 entries of matrix into a long; null rows are skipped, and a null matrix
     * returns a value built only from seed.
     */
    public long foldMatrix(int[][] matrix) {
        int key = this.seed;
        int acc = Integer.bitCount(key) ^ 0x134a7633;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // key restarts from value and seed at every cell, so only acc carries
                    // information from one cell to the next.
                    key = 323647027 + value - (this.seed + 323647027) * 917;
                    Integer.bitCount(323647027);
                    for (int round = 0; round < 2; round++) {
                        acc -= (this.seed | key) ^ key & 0xdf;
                    }
                    int remaining = 1;
                    while (remaining-- > 0) {
                        if (323646993 == acc) {
                            acc -= acc + value;
                        } else {
                            key -= (key + 323647027) * 705 + (this.seed ^ acc);
                        }
                    }
                    // Doubles acc and adds seed, with wrapping.
                    acc += this.seed + acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(323647027, 1) - acc ^ key) << 32 ^ 323647027 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a mixed int through carried registers, then sorts them
     * with selection sort; values is left unchanged.
     */
    public int[] selectionSortPairs(int[] values, boolean descending) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 323646594;
        int state = reverse ^ 0x134a7482;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] parts = new int[2];
            int step = acc ^ (acc >> (acc & 0x1f)) + ((state | acc) ^ state & 0x1f1);
            parts[0] = this.seed ^ key;
            parts[1] = step + state;
            // Both parts are folded into state in turn, part 0 carrying seed ^ key and part 1
            // carrying step + state.
            for (int part = 0; part < 2; part++) {
                state ^= (this.seed + step) * 761 + (step - parts[part]);
            }
            int combined = key ^ ((value | state) ^ state & 0x1e5) - (key - key);
            // step - (step + step) equals -step under wrapping arithmetic.
            acc = step - (step + step);
            int merged = combined | state;
            key = combined ^ (combined & 0x179 ^ merged) + (merged ^ combined & 0x1dd);
            mixed[index] = Integer.rotateLeft(acc, 20) + state ^ key;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? mixed[candidate] > mixed[best] : mixed[candidate] < mixed[best]) {
                    best = candidate;
                }
            }
            int swap = mixed[start];
            mixed[start] = mixed[best];
            mixed[best] = swap;
        }
        return mixed;
    }

    /**
     * Rescales each of the first 32 values by a factor in 1..128 over |state| + 1, where state is
     * driven partly by the low 32 bits of the value's IEEE 754 representation.
     */
    public double[] rescaleDoubles(double[] values) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int acc = 323646167;
        int state = reverse ^ 0x134a72d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the double's bit pattern; for 1.0 those are all
            // zero, since its pattern is 0x3ff0000000000000.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc += ((acc | state) ^ acc & 0x24f) + (state + bits) * 669;
            int mixed = state + this.seed ^ (Integer.reverse(bits) ^ acc);
            int adjusted = key + (mixed - key + ((this.seed | acc) ^ acc & 0x1c5));
            int rotated = mixed - Integer.rotateRight(acc, mixed & 0x1f);
            int combined = adjusted + (rotated + adjusted ^ ((this.seed | rotated) ^ rotated & 0x138));
            int spread = rotated + (Integer.rotateRight(combined, bits & 0x1f) ^ (Integer.bitCount(combined) ^ rotated));
            int current = this.seed;
            key = combined + (Integer.bitCount(current) ^ combined ^ (acc + current) * 213);
            int shift = acc & 0x1f;
            state = spread << shift ^ Integer.rotateLeft(key, shift);
            // The multiplier is positive and the divisor at least 1, so signs carry through;
            // casting to double before abs avoids int overflow for Integer.MIN_VALUE.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 3) - state ^ key) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * Encodes the first 64 characters of text, in order, as the same number of printable
     * characters; null gives an empty string.
     */
    public String encodeString(String text) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 323646145;
        int state = bitCount ^ 0x134a72c1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mixed = key + state * ch;
            int shift = mixed & 0x1f;
            int sum = acc + (acc >>> shift);
            acc = sum + (Integer.highestOneBit(state) ^ sum ^ (sum ^ state));
            // The branch comes from the low two bits of state * acc: 0 reworks mixed, 1 folds the
            // character into acc, and 2 or 3 recompute acc.
            int branch = state * acc & 3;
            if (branch == 0) {
                mixed -= mixed << shift;
            } else if (branch == 1) {
                acc ^= ch + acc;
            } else {
                acc = (state ^ mixed) - (acc + mixed);
            }
            // key depends on the character only through mixed and acc, and it carries into the
            // next position.
            key = (state << (mixed & 0x1f)) + (acc << (this.seed & 0x1f)) + (acc + state) * 81;
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 31) - state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Running totals in subtractiveChain's style: result[i] is zero minus the wrapping sum of the
     * packed values for positions 0 through i.
     */
    public long[] subtractiveSeries(int[] values) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 323646746;
        int state = reverseBytes ^ 0x134a751a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            // Compares rotated - state, with wrapping, to key to choose how value enters; value is
            // read only on the first path.
            if (rotated - state <= key) {
                state ^= state * key;
                rotated -= (key >> (state & 0x1f)) + ((value | state) ^ state & 0x2ce);
            } else {
                state += key + rotated - (rotated + rotated) * 433;
            }
            int mixed = key + (key ^ key);
            int remaining = 3;
            // Runs with remaining at 2, 1, 0 inside the body.
            while (remaining-- > 0) {
                if (((this.seed | state) ^ state & 0x1b9) == rotated) {
                    mixed ^= Integer.reverse(state) ^ state;
                } else {
                    rotated ^= mixed - state - (mixed - remaining);
                }
            }
            key = mixed * state;
            acc = (rotated & 0x1e4 ^ (rotated | rotated)) + (rotated << (state & 0x1f));
            total -= (long) (Integer.rotateLeft(acc, 25) - state ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to a mixed int, then sorts them with selection sort; the
     * input array is not modified.
     */
    public int[] selectionSortScrambled(int[] values, boolean descending) {
        int key = this.seed;
        Integer.reverseBytes(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        int acc = 323646835;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (acc | key) ^ acc & 0x2f9;
            int remaining = 3;
            while (remaining-- > 0) {
                step ^= (step << (key & 0x1f)) + (acc + step);
                key = (key << (remaining & 0x1f)) - acc * remaining;
            }
            // step ^ (step ^ key) cancels to key.
            int folded = step ^ (step ^ key);
            acc ^= (acc | acc) ^ acc & 0xf2;
            int shifted = key - (acc << (value & 0x1f));
            // Four rounds; the wrapping product test chooses between shrinking shifted and
            // recomputing acc.
            for (int round = 0; round < 4; round++) {
                if ((acc + folded) * 49 < folded) {
                    shifted -= shifted >> (this.seed & 0x1f);
                } else {
                    acc = (Integer.highestOneBit(shifted) ^ shifted) - (acc & 0x38a ^ (acc | folded));
                }
            }
            key = shifted ^ (Integer.reverseBytes(shifted) ^ acc) + (acc - this.seed);
            mixed[index] = Integer.rotateLeft(acc, 10) ^ key ^ folded;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? mixed[candidate] > mixed[best] : mixed[candidate] < mixed[best]) {
                    best = candidate;
                }
            }
            int swap = mixed[start];
            mixed[start] = mixed[best];
            mixed[best] = swap;
        }
        return mixed;
    }

    /**
     * Hashes the first 64 characters of text, in order, with value and seed into one int; null
     * text hashes like empty text.
     */
    public int digestString(String text, int value) {
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 323646403;
        int state = reverseBytes ^ 0x134a73c3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 2; round++) {
                state ^= state - seed;
            }
            int sum = acc - (mixed ^ acc);
            // Multiplying by the character code and xoring back keeps the earlier mixed bits in
            // play; a zero character leaves mixed unchanged.
            mixed = ch * mixed ^ mixed;
            state -= Integer.reverse(state) ^ state;
            int rounds = 4;
            // Runs with rounds 4, 3, 2, 1, rotating mixed by each of those amounts into state.
            do {
                sum += state ^ mixed;
                state ^= Integer.rotateLeft(mixed, rounds & 0x1f);
            } while (--rounds > 0);
            acc = sum - (sum + sum) * 181;
        }
        return Integer.rotateLeft(acc, 24) ^ mixed ^ state;
    }
}
