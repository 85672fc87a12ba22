/*
 * Computes deterministic, seed-dependent hashes, rescaled numbers, generated value lists and text
 * splits over a capped prefix of each input. Every method copies seed (and, in some, an extra
 * caller-supplied int) into a few local int registers, steps them once per element with shifts,
 * rotations, XORs and multiplications, and derives its result from the final or per-step register
 * values. No method writes seed or any other field, so each result depends only on the arguments
 * and the current seed, and calls may come in any order. Most long results put a 32-bit mix in the
 * high half and one register, unsigned, in the low half.
 */
package app.hash10;

import app.hash88.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over numbers, arrays and strings.
 * Inputs are capped in length (32 or 64 elements, 16x16 for matrices).
 */
public final class MixHasher4 {
    public final long salt;
    /**
     * Read by every method here as part of its starting state; it is public and mutable, so
     * changing it between calls changes every later result for the same input.
     */
    public int seed = 407450;

    /**
     * Assigns salt only; seed keeps its field initializer.
     */
    public MixHasher4() {
        salt = 259172477L;
    }

    /**
     * Returns a new array with the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |b| + 1, which is at least 1, so there is no division by zero. A null input
     * yields an empty array. NaN stays NaN and infinities stay infinite under this scaling.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AAA1;
        int c = 259173025;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so values such as
            // 1.0 or 2.0, whose low 32 bits are zero, give bits 0 and affect the registers only
            // through a.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a + bits;
            // 365 leaves remainder 1 when divided by 4, so the low two bits of t * 365 equal those
            // of t, and the case chosen is simply t & 3.
            switch (t * 365 & 3) {
                case 0:
                    b -= t * 281 + (b ^ bits);
                    break;
                case 1:
                    c += b - a - (c - a);
                    break;
                case 2:
                    a -= (a - c);
                    break;
                default:
                    a += b;
                    break;
            }
            Integer.rotateLeft(c, b & 31);
            b = (c + c) * 271;
            int w = a ^ Integer.highestOneBit(c);
            // Addition and subtraction bind tighter than XOR, so this is w ^ ((bits + w) - (b + b)
            // * 455).
            a = w ^ bits + w - (b + b) * 455;
            // Worked case: if the masked mix is 5 and b is -3, the result is value * 6 / 4, that
            // is 1.5 times the input.
            out[i] = values[i] * (((Integer.rotateLeft(c, 13) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Counts occurrences of derived keys over the first 32 items and keeps them in first-seen
     * order through the LinkedHashMap. Each key is the trimmed item plus a hex suffix from 0 to 1f
     * that depends on the running registers, so equal items can fall under different keys. A null
     * array yields an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AC24;
        int c = 259173412;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null item mixes as hash 0 and, below, contributes an empty base string.
            int h = items[i] == null ? 0 : items[i].hashCode();
            int f = c + ((b >>> (b & 31)) + c * h);
            c = f - ((Integer.highestOneBit(a) ^ f) - a * h);
            b -= Integer.rotateLeft(b, a & 31) - (b + c) * 165;
            int mode = (b * a) & 3;
            switch (mode) {
                case 0:
                    a = b + c;
                    break;
                case 1:
                    c = c * c ^ (Integer.highestOneBit(seed) ^ a);
                    break;
                case 2:
                    a = (Integer.reverse(a) ^ c) - (h ^ c);
                    break;
                case 3:
                    a += seed * b;
                    break;
                default:
                    c = ((c + h) * 689) - (Integer.reverseBytes(seed) ^ b);
                    break;
            }
            String base = items[i] == null ? "" : items[i].trim();
            // The suffix is one or two hex digits, so different items can produce the same key,
            // for example "a" with suffix 31 and "a1" with suffix 15 both give "a1f", and their
            // counts add together.
            String key = base + Integer.toHexString((Integer.rotateLeft(c, 6) ^ a ^ b) & 31);
            Integer prev = freq.get(key);
            int next = (prev == null ? 0 : prev.intValue()) + 1;
            freq.put(key, next);
        }
        return freq;
    }

    /**
     * Folds the first 32 values from last to first into one long. An empty or null array skips the
     * loop, so the result comes from seed alone.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72A8D7;
        int c = 259172567;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            long v = values[j];
            // Same folding as Long.hashCode: for 0x0000000100000002 the halves XOR to
            // 0x0000000100000003, and the int cast keeps 3.
            int mix = (int) (v ^ (v >>> 32));
            // Read as (c - mix) ^ ((a | constant) ^ (a & 288)), because minus binds tighter than
            // XOR and AND tighter than XOR.
            int d = c - mix ^ ((a | 0xF72A8D7) ^ a & 288);
            int e = d + Integer.rotateLeft(a, d & 31);
            int f = a + (mix * a - (a << (a & 31)));
            b = e - f * e;
            int g = f + b - (c << (seed & 31));
            a = g + ((g | 0xF72A8D7) ^ g & 0xDB);
        }
        // High half is (rotateLeft(c, 13) - b) ^ a; the low half is c, which the loop does not
        // reassign, so the low 32 bits are the same for every input.
        return (long) (Integer.rotateLeft(c, 13) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in reading order, so joining the chunks
     * gives back that prefix. A character is appended before the cut test, so no chunk is empty,
     * and a null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = Integer.reverseBytes(seed) ^ 0xF72ABF2;
        String t = text == null ? "" : text;
        int size = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = t.charAt(i);
            int diff = state - seed;
            // Parsed as state ^ ((constant + diff) * 911) ^ (bitCount(constant) ^ constant), with
            // diff taken from the state before this update.
            state = state ^ (259173362 + diff) * 911 ^ (Integer.bitCount(259173362) ^ 0xF72ABF2);
            for (int k = 0; k < 4; k++) {
                state ^= 259173362 - seed + (diff - diff);
            }
            cur.append(ch);
            int bit = Integer.rotateLeft(259173362, 19) + state;
            // The chunk is closed after the current character whenever the low two bits of this
            // mix are both zero.
            int score = (bit ^ diff + (diff + state) * 115) & 3;
            if (score == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Digests up to 16 rows and up to 16 columns per row, reading each row right to left. Rows may
     * have different lengths. The result depends on the values and their positions, not just their
     * sum.
     */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xF72AC1E;
        int c = 259173406;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            // A null row is skipped without touching the registers, so it has the same effect as
            // an empty row.
            if (matrix[i] != null) {
                int colCount = Math.min(matrix[i].length, 16);
                for (int j = 0; j < colCount; j++) {
                    int v = matrix[i][colCount - 1 - j];
                    int d = c - (c >>> (a & 31));
                    // (d - d) is zero, so this reduces to b ^ d ^ a.
                    int e = b ^ (d - d ^ (d ^ a));
                    // An unsigned shift leaves d smaller only when d is positive and the shift
                    // count e & 31 is nonzero; zero or negative d, or a zero count, takes the else
                    // branch.
                    if (d >>> (e & 31) < d) {
                        int f = d - ((a | a) ^ a & 300);
                        d = f ^ (f + a) * 255;
                    } else {
                        e += (d | e) ^ d & 97;
                    }
                    // a accumulates every cell value with int wraparound, and the cells affect b
                    // and c through it.
                    a += v;
                    int g = d + Integer.rotateRight(a, d & 31);
                    int k = (g & 386 ^ (g | g)) - (a << (seed & 31));
                    b = e ^ seed + k;
                    c = k + ((k + b) * 235 - v * a);
                }
            }
        }
        // High half is (rotateLeft(c, 4) + b) ^ a, low half is c as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 numbers, read from last to first, into buckets numbered 0 to 14. The
     * TreeMap returns buckets in ascending index order, and only indices that received a value
     * appear. Each bucket holds the value XORed with the updated b, in processing order, not the
     * original number.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72A8A1;
        int c = 259172513;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            int w;
            if (c >> (b & 31) == 19) {
                w = a ^ a * c;
                b ^= (c | b) ^ c & 195 ^ (b + v) * 807;
            } else {
                w = a ^ a + c;
            }
            int x = w - ((c | c) ^ (c & 76));
            for (int k = 0; k < 2; k++) {
                b += seed * c + (c - b);
            }
            a = x + c - ((b | v) ^ b & 169);
            b += (b + b) * 983;
            c -= (seed | c) ^ c & 357;
            // Masking clears the sign bit so the remainder is never negative; for example a mix of
            // -1 becomes 2147483647, which leaves remainder 7.
            int idx = ((Integer.rotateLeft(c, 12) - b ^ a) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from the end of the prefix backwards, starting from seed0
     * XOR seed; passing seed0 equal to seed starts a at 0. Null text hashes like an empty string.
     */
    public int hashStringWithSeed(String text, int seed0) {
        int a = seed0 ^ seed;
        int b = Integer.reverse(a) ^ 0xF72A948;
        int c = 259172680;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // b is reset to 0 for every character, so the lines below see b as zero until the
            // branch reassigns it.
            b = c - c;
            int w = c - ch ^ b * ch;
            // With b at 0 this holds only when w, as unsigned, is below 2 to the power ch & 31;
            // for 'a' the count is 1, so only w of 0 or 1. Then a becomes w and b becomes
            // reverse(w) ^ w.
            if ((w >>> (ch & 31)) <= b) {
                a = Integer.rotateLeft(b, seed & 31) + (w ^ b);
                b = Integer.reverse(w) ^ a ^ b;
            } else {
                Integer.reverseBytes(a);
            }
            // Parsed as ((a | b) ^ (a & 0x1B)) - (a ^ b).
            c = ((a | b) ^ a & 0x1B) - (a ^ b);
            Integer.reverseBytes(a);
            for (int k = 0; k < 2; k++) {
                c ^= ((b | b) ^ b & 0x3D3) + (a << (b & 31));
            }
        }
        return a ^ (Integer.rotateLeft(c, 9) + b);
    }

    /**
     * Rescales the first 32 values like scaleDoubles, with a different register schedule: each
     * result is the value times a factor from 1 to 128 divided by |b| + 1. Null yields an empty
     * array.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72AB1B;
        int c = 259173147;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Rotating c by a b-dependent amount and keeping two bits picks one of four updates
            // for this element.
            int e = Integer.rotateRight(c, b & 31) & 3;
            switch (e) {
                case 0:
                    a = a ^ Integer.lowestOneBit(a) ^ a >> (c & 31);
                    break;
                case 1:
                    b = b * bits ^ b >>> (a & 31);
                    break;
                case 2:
                    a -= b ^ a ^ (Integer.highestOneBit(seed) ^ a);
                    break;
                default:
                    a += c - seed;
                    break;
            }
            b += (b >>> (c & 31)) - (a >>> (a & 31));
            // Each of the four passes feeds the new a into c, so the order inside the loop
            // matters.
            for (int k = 0; k < 4; k++) {
                a ^= (Integer.reverse(c) ^ b);
                c += (a ^ k) ^ (c + k);
            }
            int d = c - seed;
            a = d + d + (c - b);
            int f = Integer.rotateLeft(c, 25) + b;
            int g = f ^ a;
            res[i] = values[i] * ((g & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return res;
    }

    /**
     * Reduces the first 32 values, read from last to first, to one long, with the high half
     * (rotateLeft(c, 24) ^ a ^ b) and c in the low half.
     */
    public long reduceLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xF72A9D6;
        int c = 259172822;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int mix = (int) (v ^ (v >>> 32));
            // b appears twice in the XOR and cancels, so b becomes lowestOneBit(c) ^
            // highestOneBit(a) ^ c and its old value is dropped.
            b ^= Integer.lowestOneBit(c) ^ b ^ (Integer.highestOneBit(a) ^ c);
            int d = c + (c ^ mix);
            int e = 4;
            // Runs exactly four passes with r equal to 3, 2, 1 and 0, stopping when e reaches 0.
            while (true) {
                int r = e - 1;
                if (e <= 0) {
                    break;
                }
                int s = Integer.rotateRight(d, seed & 31);
                if (s == b) {
                    b -= ((a | r) ^ (a & 657)) + (a ^ b);
                } else {
                    d -= ((mix + d) * 297) - (a ^ Integer.reverse(b));
                }
                e = r;
            }
            c = d * a ^ ((seed | a) ^ a & 381 ^ a - seed);
            Integer.rotateLeft(a, b & 31);
            // a ^= highestOneBit(a) ^ a leaves a equal to its highest set bit, and repeating that
            // changes nothing, so a ends as 0 or a single bit, with negative values giving
            // Integer.MIN_VALUE.
            for (int k = 0; k < 4; k++) {
                a ^= (Integer.highestOneBit(a) ^ a);
            }
        }
        return (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Produces running totals for the first 32 numbers: each step builds a 64-bit value from the
     * registers and subtracts it from cum, and res[i] holds cum after i + 1 steps. Long arithmetic
     * wraps on overflow.
     */
    public long[] cumulativeLongs(int[] nums) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72A97C;
        int seedState = 259172732;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[len];
        long cum = 0L;
        for (int i = 0; i < len; i++) {
            int[] ops = new int[4];
            int n = nums[i];
            int shift = n & 31;
            ops[0] = seedState >> shift;
            ops[1] = ((seedState & 740) ^ (seedState | n));
            ops[2] = Integer.rotateRight(a, shift);
            ops[3] = ((seedState & 490) ^ (seedState | seedState));
            for (int k = 0; k < 4; k++) {
                b += Integer.rotateLeft(a, a & 31) - (ops[k] + b) * 411;
            }
            // (a - a) is zero, so d is seedState * a.
            int d = seedState * a - (a - a);
            int e = ((seed | seedState) ^ seedState & 255) - Integer.rotateLeft(d, d & 31) ^ d;
            int rr = seedState & 31;
            int f = b - (Integer.rotateRight(b, rr) - Integer.rotateLeft(e, rr));
            seedState = e + seedState ^ (seedState & 337 ^ (seed | seedState));
            int r = 4;
            // Each pass sets seedState to f and a to seed ^ f, so the loop ends in the same state
            // as a single pass.
            do {
                seedState ^= f ^ seedState;
                a = f - f + (seed ^ f);
            } while (--r > 0);
            b = a - n;
            // The whole packed value is subtracted: (rotateLeft(seedState, 4) + b) ^ a in the high
            // half and seedState, now equal to f, in the low half.
            cum -= (long) (Integer.rotateLeft(seedState, 4) + b ^ a) << 32 ^ seedState & 0xFFFFFFFFL;
            res[i] = cum;
        }
        return res;
    }

    /**
     * Rescales the first 32 values by a register-derived factor from 1 to 128 over |b| + 1. The
     * number of set bits in the low half of each value's bit pattern enters a.
     */
    public double[] transformDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AB22;
        int c = 259173154;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parsed as a ^ (a - seed) ^ (c ^ bitCount(bits)).
            a = a ^ a - seed ^ (c ^ Integer.bitCount(bits));
            c = b + a + (b << (b & 31));
            Integer.reverse(a);
            Integer.rotateRight(c, c & 31);
            for (int k = 0; k < 4; k++) {
                int mix1 = (c + a) * 849;
                int mix2 = seed ^ c;
                b ^= (mix1 ^ mix2);
            }
            int d = Integer.rotateLeft(c, 12) - b;
            int e = a ^ d;
            res[i] = values[i] * ((e & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return res;
    }

    /**
     * Returns min(64, max(0, seedOffset)) longs, so a zero or negative offset gives an empty list;
     * the offset also enters a through n.
     */
    public List<Long> generateLongs(int seedOffset) {
        int n = seed ^ seedOffset;
        int a = Integer.reverseBytes(n) ^ 0xF72A8A0;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedOffset));
        int seedVal = 259172512;
        // Neither a nor seedVal changes in the loop, so the only per-step input is seedVal >> (i &
        // 31); elements i and i + 32 are therefore equal, and every low half is seedVal.
        for (int i = 0; i < limit; i++) {
            int b = seedVal - a;
            int rot = Integer.rotateLeft(seedVal, 31);
            int ux = rot ^ a;
            int prod = a * b;
            int term1 = seedVal >> (i & 31);
            int calc1 = b + prod - term1;
            int final31 = calc1 ^ ux;
            long high = (final31 & 0xFFFFFFFFL) << 32;
            long low = seedVal & 0xFFFFFFFFL;
            long combined = low ^ high;
            out.add(combined);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, each row read right to left and null rows skipped,
     * into a long with (rotateLeft(c, 13) + b) ^ a high and c low.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xF72AC59;
        int c = 259173465;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowCount; i++) {
            if (matrix[i] != null) {
                int colCount = Math.min(matrix[i].length, 16);
                for (int j = 0; j < colCount; j++) {
                    int v = matrix[i][colCount - 1 - j];
                    // Parsed as b ^ rotateLeft(b, v & 31) ^ (b - v).
                    b ^= Integer.rotateLeft(b, v & 31) ^ b - v;
                    c -= b * b;
                    int d = b + v;
                    switch ((d * 163) & 3) {
                        case 0:
                            b += (a >> (c & 31)) + Integer.rotateLeft(c, a & 31);
                            break;
                        case 1:
                            c += b - b + (c ^ c);
                            break;
                        case 2:
                            a -= d - (c - b);
                            break;
                        default:
                            c = (v ^ a) - (c >> (seed & 31));
                            break;
                    }
                    // a is recomputed from c and seed alone, so all three passes give the same
                    // value and after each cell a depends only on c.
                    for (int k = 0; k < 3; k++) {
                        a = (c >>> (c & 31)) + (c >> (seed & 31));
                    }
                    a += a ^ a;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 13) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Runs Euclid's algorithm on two positive numbers derived from a0 and b0, then XORs the
     * divisor with a seed mix. Widening to long before Math.abs keeps Integer.MIN_VALUE positive,
     * and adding at least 1 keeps both operands nonzero, so the loop ends.
     */
    public long combineGcd(int a0, int b0) {
        int n = a0 ^ b0 ^ seed;
        // Parsed as reverseBytes(n) ^ constant ^ (n + 259172969).
        int c = Integer.reverseBytes(n) ^ 0xF72AA69 ^ n + 259172969;
        int d0 = 259172969;
        Integer.rotateLeft(d0, n & 31);
        Integer.highestOneBit(c);
        int f = d0;
        for (int g = 0; g < 4; g++) {
            f += (f + c) * 99;
        }
        for (int g = 3; g > 0; g--) {
        }
        int h = n ^ a0;
        // f ^ (lowestOneBit(f) ^ f) cancels f, leaving k as the lowest set bit of f, or 0 when f
        // is 0.
        int k = f ^ (Integer.lowestOneBit(f) ^ f);
        long x = Math.abs((long) a0) + (n & 0xFF) + 1L;
        long y = Math.abs((long) b0) + (k & 0xFF) + 1L;
        // Example: if the operands are 16 and 24, the pairs go (24, 16), (16, 8), (8, 0), and x
        // ends as 8.
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended before the XOR, so a negative mix also flips every bit of
        // the upper 32 bits of the divisor.
        return x ^ (n ^ Integer.rotateLeft(k, 2) ^ h);
    }

    /**
     * Builds running sums of 64-bit values derived from the first 32 numbers; res[i] is the total
     * after i + 1 elements, wrapping on long overflow.
     */
    public long[] prefixSums(int[] nums) {
        int a = seed;
        int b = 0xF72AB8C ^ Integer.reverse(a);
        long c = 0L; // cumulative
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int d = a - n;
            int e = b - ((Integer.highestOneBit(n) ^ a) + (n + d) * 575);
            if ((Integer.highestOneBit(a) ^ d) >= a) {
                a += a - e;
            } else {
                e = (e | a) ^ a & 103;
            }
            // Runs once.
            for (int tIdx = 1; tIdx > 0; tIdx--) {
                e -= Integer.rotateLeft(d, d & 31) + (Integer.highestOneBit(d) ^ d);
                a ^= e >> (e & 31);
            }
            b = e ^ ((a | d) ^ a & 752) - (Integer.lowestOneBit(d) ^ e);
            // The added value has d, unsigned, in the low half and (rotateLeft(d, 17) + b) ^ a in
            // the high half, since shift binds tighter than XOR and the mask applies to d alone.
            c += d & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(d, 17) + b ^ a) << 32;
            res[i] = c;
        }
        return res;
    }

    /**
     * Splits the first 64 characters scanned from last to first, so each chunk holds characters in
     * reverse order; for "abc" one possible result is "cb" and "a". No chunk is empty.
     */
    public List<String> splitWords(String text) {
        int b = Integer.reverse(seed) ^ 0xF72AB4A;
        int c = 259173194;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = s.charAt(size - 1 - i);
            int p = (seed ^ c) + ((c | ch) ^ c & 899);
            // c -= seed + c sets c to -seed on each pass, so after the loop c is -seed whatever it
            // was before.
            for (int k = 0; k < 4; k++) {
                c -= seed + c;
            }
            for (int k = 0; k < 3; k++) {
                c -= ((c | ch) ^ (c & 426));
                // The last pass, with k equal to 2, decides b: b = -(p ^ 2), so p of 5 gives b of
                // -7.
                b = (p ^ p) - (p ^ k);
            }
            int q = c + (b >>> (b & 31) ^ (seed ^ c));
            b -= Integer.rotateLeft(b, ch & 31);
            int w = q ^ (p ^ p) - (q ^ ch);
            c = w - (w + w) * 633;
            cur.append(ch);
            // Cuts when bit 1 of p ^ (rotateLeft(c, 2) + b) is zero.
            if ((2 & (p ^ Integer.rotateLeft(c, 2) + b)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 numbers to a mixed int; a accumulates the negated inputs, so each
     * output depends on every earlier element.
     */
    public int[] mixIntArray(int[] nums) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xF72ABF3;
        int c = 259173363;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            a -= v;
            int cnt = 3;
            // cnt is decremented before use, so the passes use 2, 1 and 0; seed * a does not
            // change inside the loop, so every pass takes the same branch.
            while (cnt > 0) {
                cnt--;
                int m = seed * a;
                if (m < 0x1E) {
                    b ^= (b | v) ^ b & 469;
                } else {
                    c ^= b >>> (cnt & 31);
                }
            }
            // c ^= seed ^ c leaves c equal to seed, so the output is rotateLeft(seed, 27) ^ a ^ b.
            c ^= seed ^ c;
            b += a >> (b & 31);
            res[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        return res;
    }

    /**
     * Hashes up to 64 characters from the start of the text, beginning from seedOverride XOR seed;
     * null text hashes like an empty string.
     */
    public int seededHash(String text, int seedOverride) {
        int a = seedOverride ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AAF7;
        int c = 259173111;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int cycle = 1;
            while (cycle > 0) {
                int verS = (a | c) ^ a & 418;
                if (verS == b) {
                    a += Integer.rotateRight(a, c & 31) - (a >>> (a & 31));
                } else {
                    a += (Integer.reverseBytes(a) ^ a);
                }
                --cycle;
            }
            b ^= Integer.rotateRight(b, seed & 31) ^ (c + b) * 299;
            a -= ((Integer.reverse(c) ^ a) + (b - ch));
            // (c & 393) ^ c clears the bits of 393 in c, giving c & ~393.
            c = (c & 393) ^ ((c | c));
            // 719 is odd, so multiplying by it is a bijection on 32-bit ints and exactly one value
            // of a + seed makes this true.
            if ((a + seed) * 719 == 7) {
                int t = a * seed - (a >> (seed & 31));
                // t - (t ^ (t & 794)) equals t & 794, because the subtracted term is t with those
                // bits cleared.
                b = t - ((t | t) ^ t & 794);
            } else {
                c += (Integer.reverse(c) ^ b) - Integer.rotateLeft(a, seed & 31);
            }
        }
        int tt = Integer.rotateLeft(c, 7);
        return a ^ tt ^ b;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixing in seed0 XOR seed. Each
     * output byte depends on all earlier input bytes through the registers.
     */
    public byte[] mixBytes(byte[] input, int seed0) {
        int a = seed0 ^ seed;
        int b = Integer.reverse(a) ^ 0xF72AC04;
        int c = 259173380;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            // a += a three times multiplies a by 8 with wraparound, and each pass uses the doubled
            // a when updating b.
            for (int k = 3; k > 0; k--) {
                a += a;
                b -= (Integer.rotateRight(a, a & 31) + ((c + c) * 851));
            }
            a += Integer.reverse(seed) ^ b;
            int d = b + Integer.rotateLeft(c, seed & 31);
            // A negative byte is sign-extended, but v & 31 still gives a shift from 0 to 31.
            c += a << (v & 31);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(c, j & 31) != a) {
                    d += v;
                } else {
                    a ^= a - c;
                }
            }
            b = d - (c - c ^ (seed ^ a));
            // The byte cast keeps the low 8 bits of (rotateLeft(c, 18) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 18) + b ^ a);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints and returns them sorted; the output holds these derived values,
     * not the input numbers, which only steer the branch below. Null input yields an empty array.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72AB90;
        int c = 259173264;
        int cap = nums == null ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = nums[i];
            int d = c - (c >> (c & 31));
            b ^= a - b - (b + b);
            c = d ^ (d ^ d);
            int loop = 3;
            do {
                int e = a + (a - a ^ (Integer.highestOneBit(a) ^ b));
                a = e ^ b + seed + ((b | c) ^ b & 933);
            } while (--loop > 0);
            // (a | a) ^ (a & 994) is a with the bits of 994 cleared; comparing it to v picks which
            // registers move.
            if (((a | a) ^ a & 994) <= v) {
                b -= c - seed;
                c -= a - seed;
            } else {
                a -= Integer.rotateRight(c, c & 31) - (b + b);
            }
            a = b >>> (a & 31);
            arr[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        // Selection sort: each pass finds the smallest, or largest when descending, of the
        // unsorted tail and swaps it into place. For [3, 1, 2] ascending, the passes give [1, 3,
        // 2] and then [1, 2, 3].
        for (int i = 0; i < cap; i++) {
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                // A strict comparison keeps the earliest of equal values as best, and at most 32
                // entries means at most 496 comparisons.
                boolean better = descending ? arr[j] > arr[best] : arr[j] < arr[best];
                if (better) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count also enters the start state through a, so
     * a list is not a prefix of a longer one.
     */
    public List<Long> generateHashes(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0xF72AA5C;
        int r = 259172956;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int s1 = a - (b ^ seed);
            switch (s1 * r & 3) {
                case 0:
                    b -= (r >>> (r & 31));
                    break;
                case 1:
                    b = (b ^ r) - ((b | r) ^ (r & 211));
                    break;
                case 2:
                    s1 = ((r | i) ^ r & 769) - (Integer.bitCount(seed) ^ r);
                    break;
                default:
                    b += seed ^ r;
                    break;
            }
            r -= s1 ^ i ^ (r + s1) * 597;
            a = s1 ^ (b + r ^ ((seed | s1) ^ s1 & 969));
            // (b - b) is zero, so this subtracts a + r from b.
            b -= a + r - (b - b);
            if (Integer.rotateLeft(a, b & 31) == r) {
                r ^= r * i + ((r | r) ^ (r & 184));
            } else {
                a ^= ((b | 1) ^ b & 891) + ((seed | r) ^ (r & 103));
            }
            out.add((long) (Integer.rotateLeft(r, 15) ^ a ^ b) << 32 ^ r & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells, read right to left, with null rows skipped, into
     * (rotateLeft(c, 23) - b) ^ a high and c low.
     */
    public long digestRows(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72A8BD;
        int c = 259172541;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] != null) {
                int cols = Math.min(matrix[i].length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Parsed as a ^ (a + seed) ^ ((c + b) * 65 + (c - seed)).
                    a = a ^ a + seed ^ (c + b) * 65 + (c - seed);
                    int d = b ^ Integer.rotateRight(b, v & 31);
                    int ea = a + a;
                    int cond = ea & 3;
                    if (cond == 0) {
                        d -= Integer.reverse(a) ^ c ^ (d ^ d);
                    } else if (cond == 1) {
                        c -= Integer.rotateRight(c, a & 31) - ((a | v) ^ (a & 553));
                    } else {
                        a = c - seed - (c - a);
                    }
                    int k = 4;
                    // Four passes with c fixed subtract the same amount from a four times.
                    while (k > 0) {
                        a -= (c >>> (seed & 31)) + ((c | c) ^ (c & 426));
                        k--;
                    }
                    b = d + (((v | a) ^ (a & 254)) - (c * d));
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters from the start of the text, beginning from seed0 XOR seed,
     * returning (rotateLeft(c, 21) + b) ^ a.
     */
    public int hashStringMix(String text, int seed0) {
        int a = seed0 ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AA7E;
        int c = 259172990;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);
            // Parsed as b ^ ((b + a) - ((seed | b) ^ (b & 33))).
            int d = b ^ b + a - ((seed | b) ^ b & 33);
            // Uses wrapping int subtraction: without overflow this holds when a is negative, and
            // with overflow the outcome can flip.
            if (d - a > d) {
                a += Integer.rotateRight(c, a & 31);
            } else {
                a = c - c;
            }
            b = d - (a - a ^ ((d | c) ^ d & 410));
            int f = c ^ Integer.rotateLeft(a, a & 31);
            for (int k = 0; k < 2; k++) {
                // The left side is a with the bits of 180 cleared, so for k of 0 it is true when a
                // is negative, and for k of 1 when that value is also allowed to be 0.
                if (((a | a) ^ a & 180) < k) {
                    b += ((f | ch) ^ f & 545) - (a >>> (ch & 31));
                } else {
                    a = (Integer.reverseBytes(f) ^ f) - (a + f) * 129;
                }
            }
            c = f - ((Integer.bitCount(ch) ^ a) - (b ^ b));
        }
        return Integer.rotateLeft(c, 21) + b ^ a;
    }

    /**
     * Starts from a new MixHasher3's mixInt(v), XORs in seed, and mixes it with a
     * bit-count-derived constant.
     */
    public int mixValue(int v) {
        int a = new MixHasher3().mixInt(v);
        int k = a ^ seed;
        int l = Integer.bitCount(k) ^ 0xF72AAA4;
        int n = 259173028 + (Integer.lowestOneBit(l) ^ l);
        // l - l is 0, so the add branch runs for i of 0 and the subtract branch for i of 1.
        for (int i = 0; i < 2; i++) {
            if (l - l >= i) k += (l ^ n) + (l + n); else k -= ((l | k) ^ l & 514) - Integer.rotateRight(n, l & 31);
        }
        int o = (Integer.bitCount(l) ^ l) - (n >> (n & 31));
        // Parsed as k ^ (seed * k) ^ rotateLeft(o, 10) ^ l.
        return k ^ seed * k ^ Integer.rotateLeft(o, 10) ^ l;
    }

    /**
     * Mixes v with seed in four rounds; each round recomputes d from the updated b, so the rounds
     * chain.
     */
    public int finalizeHash(int v) {
        int a = seed;
        a ^= v;
        int b = (Integer.reverse(a) ^ 0xF72AB38);
        int c = 259173176;
        for (int i = 4; i > 0; i--) {
            int d = a - b;
            c ^= (Integer.lowestOneBit(v) ^ d);
            b = (b ^ ((c | b) ^ (c & 906)));
        }
        int e = (Integer.bitCount(b) ^ b) + (v + c) * 47;
        int f = Integer.rotateLeft(c, 30);
        // g is rotateLeft(c, 30) + 2b - c with wraparound.
        int g = f + (b - (c - b));
        return g ^ e;
    }

    /**
     * Splits the first 64 characters scanned from last to first, so chunks hold characters in
     * reverse order. It cuts when bits 1 and 2 of the final mix are both zero, and no chunk is
     * empty.
     */
    public List<String> splitOnPattern(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AC09;
        int c = 259173385;
        String s = text == null ? "" : text;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int d = b + (a << (ch & 31) ^ (a + ch) * 201) + (a ^ ch);
            Integer.highestOneBit(ch);
            Integer.reverseBytes(c);
            // Subtracts seed + a four times, that is 4 * (seed + a) with wraparound, since neither
            // changes in the loop.
            for (int k = 0; k < 4; k++) {
                d -= seed + a;
            }
            c ^= seed * c;
            int rounds = 3;
            // A do-while runs its body at least once, so shift is always assigned before use and
            // holds the value from the third round.
            int shift;
            do {
                a -= (d + d) * 483 ^ Integer.rotateRight(a, a & 31);
                shift = a & 31;
                c -= a - d ^ Integer.rotateLeft(d, shift);
            } while (--rounds > 0);
            b = Integer.rotateRight(d, shift) + (c + d);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 2) ^ a ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals target, or -1 if none
     * does. It does not compare nums[i] to target directly; the mix carries state from earlier
     * elements, so an element's match depends on what precedes it.
     */
    public int findIndex(int[] nums, int target) {
        int b = seed ^ target;
        int d = Integer.reverse(b) ^ 0xF72A989;
        int e = 259172745;
        int cnt = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < cnt; i++) {
            int[] parts = new int[2];
            int v = nums[i];
            parts[0] = d - v;
            parts[1] = d ^ b;
            for (int j = 0; j < 2; j++) {
                e ^= parts[j] + e;
            }
            int f = d ^ (Integer.highestOneBit(seed) ^ e);
            e -= f + b;
            int g = f ^ (e << (v & 31) ^ (e ^ b));
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(seed) ^ g) < b) {
                    b = e << (g & 31);
                } else {
                    b = e + j;
                }
            }
            // g ^ (g ^ b) is b, so d takes b's value.
            d = g ^ (g ^ b);
            // With d equal to b this works out to b = (e ^ b) + v.
            b += (e ^ d) - (b - v);
            // Parsed as (rotateLeft(e, 29) - d) ^ b compared with target; a later match overwrites
            // idx.
            if ((Integer.rotateLeft(e, 29) - d ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters scanned from last to first, cutting when the low three bits
     * of (rotateLeft(c, 4) + b) ^ e are zero. Chunks hold reversed text and none is empty.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72ABD1;
        int c = 259173329;
        String s = text == null ? "" : text;
        int d = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < d; i++) {
            char ch = s.charAt(d - 1 - i);
            b ^= (b + c) * 167;
            int e = b - seed;
            // Three passes; each updates c from b and the pass number k, so e absorbs a different
            // c each time.
            for (int k = 3; k > 0; k--) {
                e -= (c | c) ^ (c & 517);
                c = (c ^ ((b | k) ^ (b & 866)));
            }
            cur.append(ch);
            int fIdx = Integer.rotateLeft(c, 4);
            int h = fIdx + b;
            int hh = h ^ e;
            if ((hh & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Rescales the first 32 values by a factor from 1 to 128 over |b| + 1, with a three-way
     * register update chosen per element.
     */
    public double[] scaleRatios(double[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72A8E7;
        int c = 259172583;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(nums[i]);
            int t = (b >>> (c & 31)) + (c + b);
            // Parsed as ((a | t) ^ (a & 485)) & 3; results 2 and 3 both take the default case.
            switch (((a | t) ^ a & 485) & 3) {
                case 0:
                    a ^= (bits + b) * 707;
                    break;
                case 1:
                    b ^= Integer.highestOneBit(bits) ^ b ^ a >>> (a & 31);
                    break;
                default:
                    t += (Integer.reverseBytes(seed) ^ a) + Integer.rotateLeft(b, b & 31);
                    break;
            }
            int shift = t & 31;
            a ^= (seed ^ t) - Integer.rotateRight(a, shift);
            b = b >>> shift ^ t - seed;
            c = t - b - (b << (seed & 31));
            // The factor is ((rotateLeft(c, 1) + b) ^ a) & 127, plus 1.
            double d = ((Integer.rotateLeft(c, 1) + b ^ a) & 127) + 1.0;
            d = nums[i] * d;
            double e = Math.abs((double) b) + 1.0;
            res[i] = d / e;
        }
        return res;
    }

    /**
     * Runs Euclid's algorithm on |a0| and |b0|, widened to long and raised by a positive offset so
     * neither is zero, then XORs the divisor with a seed-dependent int mix, sign-extended to long.
     */
    public long gcdMixed(int a0, int b0) {
        int n = a0 ^ b0 ^ seed;
        int c = Integer.reverseBytes(n) ^ 0xF72AA31 ^ (259172913 + a0) * 741;
        int d = 259172913 + (Integer.rotateLeft(c, c & 31) ^ c);
        int k = 1;
        // Runs exactly once with r of 0: it compares 0 with d, so it adds to c when d is 0 and
        // adds c to n otherwise, since bitCount(0) is 0.
        while (true) {
            int r = k - 1;
            if (k <= 0) {
                break;
            }
            if (c * r == d) {
                c += (n | n) ^ n & 650;
            } else {
                n += Integer.bitCount(r) ^ c;
            }
            k = r;
        }
        int e = c + (Integer.highestOneBit(seed) ^ c);
        // Simplifies to n + seed with wraparound.
        int g = n + d - (d - seed);
        // Parsed as g ^ ((g - g) - (lowestOneBit(e) ^ d)), which is g XOR the negation of
        // lowestOneBit(e) ^ d.
        int h = g ^ g - g - (Integer.lowestOneBit(e) ^ d);
        long x = Math.abs((long) a0) + (h & 0xFF) + 1L;
        long y = Math.abs((long) b0) + (d & 0xFF) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (h ^ Integer.rotateLeft(d, 4) ^ e);
    }

    /**
     * Splits the first 64 characters scanned from last to first into reversed, nonempty chunks,
     * cutting when bits 0 and 2 of the final mix are zero.
     */
    public List<String> splitLines(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72A9CC;
        int c = 259172812;
        String s = text == null ? "" : text;
        int d = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < d; i++) {
            char ch = s.charAt(d - 1 - i);
            // Shift binds tighter than AND, so this is (c >>> (b & 31)) & 3, choosing one of four
            // updates.
            int bit = (c >>> (b & 31) & 3);
            switch (bit) {
                case 0:
                    c ^= (Integer.reverse(ch) ^ c) - (((c | a) ^ (c & 325)));
                    break;
                case 1:
                    a = Integer.reverse(c) ^ c;
                    break;
                case 2:
                    a ^= Integer.rotateLeft(b, a & 31) - a * c;
                    break;
                default:
                    a -= b * c - Integer.rotateLeft(c, c & 31);
                    break;
            }
            int t = a + (((a | ch) ^ (a & 272)));
            b -= t + b;
            // seed + c differs from c exactly when seed is not 0, so a zero seed takes the else
            // branch.
            if ((seed + c) != c)
                b = t >> (c & 31);
            else
                t ^= t + b - (c + b);
            a = t ^ Integer.bitCount(c);
            cur.append(ch);
            int rr = Integer.rotateLeft(c, 21);
            rr += b;
            rr ^= a;
            if ((rr & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into nonempty chunks, returned as an array,
     * cutting when bit 2 of (rotateLeft(c, 1) + b) ^ a is zero.
     */
    public String[] splitFields(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AB9F;
        int c = 259173279;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);
            int d = b + (c >>> (seed & 31));
            a = d + a + (a + c) * 577;
            int e = c - (Integer.highestOneBit(a) ^ c);
            for (int k = 2; k > 0; k--) {
                int f = d + e;
                d += f ^ f;
                // Parsed as ((a + e) * 941) ^ (e + e); the two passes use the a from the pass
                // before.
                a = (a + e) * 941 ^ e + e;
            }
            b = (d ^ a) - (a + seed) * 443;
            c = e ^ seed;
            cur.append(ch);
            int hh = Integer.rotateLeft(c, 1);
            int jj = (hh + b) ^ a;
            if ((jj & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Rescales the first 32 values by a factor from 1 to 128 over |b| + 1; the factor comes from
     * ((rotateLeft(c, 18) - b) ^ a) & 127.
     */
    public double[] normalizeDoubles(double[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72ABBF;
        int c = 259173311;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(nums[i]);
            // Sets c to 2c - a with wraparound.
            c += c - a;
            int d = a ^ Integer.rotateLeft(a, seed & 31);
            int e = d - ((Integer.highestOneBit(d) ^ b) + b * b);
            // Parsed as e ^ seed ^ (c + seed).
            a = e ^ seed ^ c + seed;
            switch (((a | a) ^ (a & 255)) & 3) {
                case 0:
                    a ^= b ^ seed;
                    break;
                case 1:
                    b = Integer.rotateRight(c, bits & 31);
                    break;
                case 2:
                    a -= c - a - bits * b;
                    break;
                case 3:
                    b ^= (b >> (a & 31));
                    break;
                default:
                    c -= (Integer.highestOneBit(c) ^ b) + (a >> (a & 31));
                    break;
            }
            b += Integer.rotateRight(a, c & 31);
            double r = ((Integer.rotateLeft(c, 18) - b ^ a) & 127) + 1.0;
            r = nums[i] * r;
            double den = Math.abs((double) b) + 1.0;
            res[i] = r / den;
        }
        return res;
    }

    /**
     * Splits the first 64 characters in reading order into nonempty chunks, cutting when the low
     * three bits of rotateLeft(c, 23) ^ a ^ b are zero.
     */
    public List<String> splitSegments(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xF72A95E;
        int c = 259172702;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int t = c + (c - seed ^ a + seed);
            int u = a - b;
            // t - t is zero, so c becomes -u, which is b - a.
            c = t - t - u;
            parts[0] = Integer.lowestOneBit(seed) ^ a;
            parts[1] = b - ch;
            parts[2] = u;
            for (int k = 0; k < 3; k++) {
                // The three passes use parts in order, and each pass multiplies by the a left by
                // the one before.
                a -= parts[k] * a - (c + b) * 299;
            }
            switch ((seed + c) & 3) {
                case 0:
                    a += b >>> (c & 31);
                    break;
                case 1:
                    c = a - b;
                    break;
                case 2:
                    a -= Integer.reverse(b) ^ c;
                    break;
                case 3:
                    b -= b;
                    break;
                default:
                    a = (a + b) * 573;
                    break;
            }
            // (b & 237) ^ b is b with the bits of 237 cleared.
            b = b & 237 ^ (b | b);
            cur.append(ch);
            int r = Integer.rotateLeft(c, 23);
            r = (r ^ a) ^ b;
            if ((r & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on positive long operands derived from a0 and b0 and XORs the
     * divisor with a sign-extended int mix, like the other gcd routines.
     */
    public long modGcd(int a0, int b0) {
        int n = a0 ^ b0 ^ seed;
        int c = Integer.reverseBytes(n) ^ 0xF72A92A;
        int cnt = 4;
        while (cnt > 0) {
            // Compares with wraparound: without overflow it holds when c is negative.
            if (n + c < n) {
                // n ^ n is 0, so this subtracts (seed | constant) ^ 0x122 from c.
                c -= n ^ n ^ ((seed | 0xF72A92A) ^ 0x122);
            } else {
                c = Integer.rotateRight(c, c & 31);
            }
            cnt--;
        }
        int d = (0xF72A92A ^ Integer.rotateRight(n, a0 & 31)) - (Integer.bitCount(seed) ^ c);
        int e = d ^ d + c;
        int g = c + (c >> (seed & 31));
        long x = Math.abs((long) a0) + (n & 0xFF) + 1L;
        long y = Math.abs((long) b0) + (e & 0xFF) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (n ^ (rotateLeft(e, 24) - g)).
        return x ^ (n ^ Integer.rotateLeft(e, 24) - g);
    }

    /**
     * Mixes v with seed, using v & 31 as a rotation amount both when building n and when forming
     * f.
     */
    public int shuffleBits(int v) {
        int a = seed ^ v;
        int c = 259172599;
        int s = v & 31;
        int n = Integer.reverse(a) ^ 0xF72A8F7 ^ Integer.rotateRight(c, s) - (Integer.bitCount(c) ^ a);
        // An arithmetic right shift never increases a negative or zero value and lowers a positive
        // one, so this holds when n is at most 0 or seed & 31 is 0.
        if ((n >> (seed & 31)) >= n) {
            c = c - (c >> (seed & 31));
            a -= (a | c) ^ a & 958;
        } else {
            n += Integer.rotateLeft(n, n & 31);
        }
        int e = c ^ (a * seed ^ (c ^ a));
        int b = n + (Integer.bitCount(seed) ^ a) + (Integer.reverse(seed) ^ e);
        int f = a - (Integer.rotateRight(e, s) - (e << (b & 31)));
        return Integer.rotateLeft(e, 27) ^ f ^ b;
    }

    /**
     * Returns min(64, max(0, count)) packed longs with (rotateLeft(r, 30) - b) ^ a high and r low;
     * count also enters a.
     */
    public List<Long> generateSeries(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0xF72A8B8;
        int r = 259172536;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            r -= (a | b) ^ b & 680;
            // Compares the rotated r with the number of steps left after this one.
            if (Integer.rotateRight(r, r & 31) == lim - 1 - i) {
                Integer.bitCount(r);
            } else {
                b -= Integer.rotateLeft(r, b & 31);
            }
            for (int k = 3; k > 0; k--) {
            }
            int d = Integer.rotateLeft(r, seed & 31) ^ (Integer.bitCount(seed) ^ b);
            // Reduces to (highestOneBit(b) ^ r) - b, since d cancels.
            a = d - (b + d - (Integer.highestOneBit(b) ^ r));
            out.add((long) (Integer.rotateLeft(r, 30) - b ^ a) << 32 ^ r & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedOffset)) packed longs with (rotateLeft(c, 28) + a) ^ n high and c
     * low.
     */
    public List<Long> generateLongList(int seedOffset) {
        int n = seed ^ seedOffset;
        int a = Integer.bitCount(n) ^ 0xF72A8A9;
        int c = 259172521;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < lim; i++) {
            c -= (n + n) * 861 + (a << (a & 31));
            int d = 3;
            do {
                // Three rounds; each round picks its subtraction from the current c * a, so a
                // round can switch branches after a changes.
                a -= c * a <= c ? (c >> (seed & 31)) + Integer.rotateLeft(c, a & 31)
                        : (n >> (c & 31)) - (a >> (n & 31));
            } while (--d > 0);
            int e = n + (n ^ i);
            // n becomes n + (n ^ i); for n of 5 and i of 2 that is 5 + 7, giving 12.
            n = e + (e - e);
            out.add((long) (Integer.rotateLeft(c, 28) + a ^ n) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose running mix equals target, or -1. Like
     * findIndex, it tests the mix, not the raw element.
     */
    public int findLastIndex(int[] nums, int target) {
        int b = seed ^ target;
        Integer.reverseBytes(b);
        int cnt = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        int d = 259173103;
        for (int i = 0; i < cnt; i++) {
            int v = nums[i];
            int e = d + d;
            int f;
            if (b * e > d) {
                f = d * v ^ Integer.rotateRight(e, b & 31);
                b -= b ^ b;
            } else {
                // d ^ d is 0, so f equals d on this path.
                f = d + (d ^ d);
            }
            int g = 2;
            while (g > 0) {
                e += Integer.reverse(b) ^ e;
                b += (b ^ seed) + (f - seed);
                g--;
            }
            // Parsed as f ^ (e >> (e & 31)).
            d = f ^ e >> (e & 31);
            b += (d + d) * 963;
            if ((Integer.rotateLeft(d, 20) ^ b ^ e) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 32 numbers to an int through registers that carry over between
     * elements, so an output depends on every earlier input.
     */
    public int[] transformInts(int[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xF72AAAB;
        int c = 259173035;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int j = 2;
            // Two passes; a pass that changes a or c can change the condition for the next one.
            while (j > 0) {
                if ((Integer.bitCount(b) ^ a) > 24) {
                    c -= Integer.reverseBytes(b) ^ c;
                } else {
                    a -= (c | c) ^ (c & 111);
                }
                j--;
            }
            int k;
            if ((Integer.highestOneBit(seed) ^ c) >= c) {
                b = (b + c) * 57 ^ Integer.rotateRight(c, seed & 31);
                k = a - (((a | c) ^ a & 958) - (b + b) * 353);
            } else {
                k = a + Integer.rotateLeft(b, a & 31);
            }
            int r = (k + k) * 911;
            b = b ^ Integer.bitCount(seed) ^ r;
            a = k + (k + c ^ k + v) ^ ((b | b) ^ b & 510 ^ (c ^ c));
            int w = c - (Integer.rotateRight(a, v & 31) + (a >>> (seed & 31)));
            c = w + (Integer.reverseBytes(a) ^ w ^ w * w);
            // Parsed as (rotateLeft(c, 11) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 11) + b ^ a;
        }
        return out;
    }

    /**
     * Maps each of the first 32 numbers to rotateLeft(c, 2) ^ a ^ b, with registers carried from
     * element to element.
     */
    public int[] mixInts(int[] nums) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xF72AA36;
        int c = 259172918;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int k = a + c - (b << (c & 31));
            b -= k ^ v ^ k - seed;
            a = k + (c << (seed & 31));
            Integer.rotateRight(c, v & 31);
            // a and b stay fixed in this loop, so it subtracts the same amount from c three times.
            for (int p = 0; p < 3; p++) {
                c -= ((seed | b) ^ (b & 304)) + ((a | b) ^ (a & 763));
            }
            int q = Integer.rotateLeft(c, 2) ^ a ^ b;
            out[i] = q;
        }
        return out;
    }

    /**
     * Mixes two ints with seed; b0 enters only through n, while a0 enters both n and e.
     */
    public int mixPair(int a0, int b0) {
        int n = b0 ^ a0 ^ seed;
        int d = 259173212;
        int c = Integer.reverse(n) ^ 0xF72AB5C;
        Integer.highestOneBit(n);
        for (int i = 0; i < 4; i++) {
            n ^= Integer.rotateRight(d, c & 31) + (seed ^ c);
        }
        // Four passes with i from 4 down to 1; each either adds to n or adds n - c to d, so later
        // passes see the changed d.
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateLeft(d, i & 31) < i) n += (d | c) ^ (d & 543);
            else d += n - c;
        }
        int e = d + (a0 + c);
        int f = e * e - (Integer.reverseBytes(c) ^ e ^ n) - (n ^ n);
        return Integer.rotateLeft(e, 22) ^ n ^ f;
    }

    /**
     * Splits the first 64 characters in reading order into nonempty chunks, returned as an array,
     * cutting when the low two bits of (rotateLeft(c, 19) + b) ^ a are zero.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xF72A8A0;
        int c = 259172512;
        String s = text == null ? "" : text;
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);
            // Parsed as a ^ (c - b) ^ (rotateLeft(c, ch & 31) - (highestOneBit(b) ^ c)).
            a = a ^ c - b ^ Integer.rotateLeft(c, ch & 31) - (Integer.highestOneBit(b) ^ c);
            b = (b + a) * 5;
            int k = 3;
            while (k > 0) {
                c ^= seed + a;
                // c ^ c is 0, so a is XORed with -(c & ~658).
                a ^= (c ^ c) - ((c | c) ^ (c & 658));
                k--;
            }
            switch (b * b & 3) {
                case 0:
                    c = (c + ch) * 513 ^ a >> (a & 31);
                    break;
                case 1:
                    a += c + ch;
                    break;
                case 2:
                    a -= (a | c) ^ (a & 752);
                    break;
                default:
                    // Shifts b left by a & 31; a count of 0 leaves b unchanged.
                    b <<= a & 31;
                    break;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(c, 19) + b ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
}
